/*
 * Builds the main window: a list of the tables marked for generation and, beside it, the
 * table-settings panel of each plugin that supplies one. Choosing a table hands each panel that
 * plugin's view of the chosen table. The calling thread waits in showAndWait on a lock until the
 * window closes; Generate disposes the window, and the windowClosed handler sets the flag and
 * wakes the waiter. A static reference to the shown frame lets setStatusBarText reach its status
 * bar from any code.
 */
package prirerio.sci.pci.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import prirerio.sci.pci.DbTable;
import prirerio.sci.pci.Persistence;
import prirerio.sci.pci.Plugin;

import org.apache.log4j.Category;

/**
 * The main window: the generated tables, and for the chosen one the settings panel of every plugin
 * that has one. The run goes on to generate once the window is closed or Generate is pressed.
 */
public class JPersistenceFrame extends JFrame
{
  /** The frame being shown, written to by setStatusBarText. */
  private static JPersistenceFrame _current;

  private Persistence _persistence;
  /** Plugins with a settings panel, and their panels at the same index. */
  private ArrayList _plugins = new ArrayList();
  private ArrayList _panels = new ArrayList();
  private JList _tableList;
  private JLabel _statusBar = new JLabel(" ");
  /**
   * Guards _closed, which the event thread sets and showAndWait waits on.
   */
  private Object _lock = new Object();
  private boolean _closed = false;

  private static Category _log = Category.getInstance(JPersistenceFrame.class.getName());

  public JPersistenceFrame(Persistence persistence)
  {
    super("Persistence");
    _persistence = persistence;
    // Disposing is what fires windowClosed; with a close that only hid the window, the waiting
    // thread would never be released.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    Vector names = new Vector();
    for (Iterator i = persistence.getTables().iterator(); i.hasNext();) {
      DbTable table = (DbTable)i.next();
      // Tables whose element turns generation off, such as extra tables, never reach the list.
      if (table.getTableElement().isGenerate()) {
        names.add(table.getName());
      }
    }
    _tableList = new JList(names);
    _tableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _tableList.addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          // Skips the intermediate events of a drag, so the panels are set once per final choice.
          if (!e.getValueIsAdjusting()) {
            showTable((String)_tableList.getSelectedValue());
          }
        }
      });
    JScrollPane tableScroll = new JScrollPane(_tableList);
    tableScroll.setBorder(BorderFactory.createTitledBorder("Tables"));

    // the panels are added before any setTable, which needs their parent
    JPanel settings = new JPanel();
    settings.setLayout(new BoxLayout(settings, BoxLayout.Y_AXIS));
    for (Iterator i = persistence.getPlugins().iterator(); i.hasNext();) {
      Plugin plugin = (Plugin)i.next();
      JTableSettingsPanel panel = plugin.getTableSettingsPanel();
      // A plugin without a panel is skipped in both lists, so _plugins and _panels stay aligned by
      // index.
      if (panel == null) {
        continue;
      }
      panel.setBorder(BorderFactory.createTitledBorder(plugin.getDisplayName()));
      settings.add(panel);
      _plugins.add(plugin);
      _panels.add(panel);
    }
    settings.add(Box.createVerticalGlue());

    JButton ejbQlButton = new JButton("EJB-QL...");
    ejbQlButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          JPersistenceFrameEjbQL dialog = new JPersistenceFrameEjbQL(_persistence);
          dialog.setLocationRelativeTo(JPersistenceFrame.this);
          dialog.setVisible(true);
        }
      });
    JButton generateButton = new JButton("Generate");
    generateButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Disposing fires windowClosed and so ends showAndWait: Generate and the window's close
          // box take the same path.
          dispose();
        }
      });
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(ejbQlButton);
    buttons.add(generateButton);

    _statusBar.setBorder(BorderFactory.createLoweredBevelBorder());
    // wide enough for the messages of the settings panels
    _statusBar.setPreferredSize(new Dimension(760, _statusBar.getPreferredSize().height));
    JPanel south = new JPanel(new BorderLayout());
    south.add(buttons, BorderLayout.CENTER);
    south.add(_statusBar, BorderLayout.SOUTH);

    getContentPane().add(tableScroll, BorderLayout.WEST);
    getContentPane().add(settings, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);

    addWindowListener(new WindowAdapter()
      {
        public void windowClosed(WindowEvent e)
        {
          // Clears the static reference only while it still points at this frame, so another frame
          // shown later keeps its status bar.
          if (_current == JPersistenceFrame.this) {
            _current = null;
          }
          // Setting the flag under the lock before notifyAll means a waiter that checks the flag
          // after this point never starts waiting.
          synchronized (_lock) {
            _closed = true;
            _lock.notifyAll();
          }
        }
      });
  }

  /**
   * Shows the window and blocks the calling thread (not the event thread) until it is closed.
   */
  public void showAndWait()
  {
    // If this were called on the event thread, the wait below would keep this runnable from ever
    // running and the window would never appear.
    SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Set on the event thread before the window shows, so status messages from the panels
          // reach this frame.
          _current = JPersistenceFrame.this;
          if (_tableList.getModel().getSize() > 0) {
            // Selecting the first table fires valueChanged, which fills every panel before pack
            // sizes the window; with no tables the panels keep whatever they held.
            _tableList.setSelectedIndex(0);
          }
          pack();
          setLocationRelativeTo(null);
          setVisible(true);
        }
      });
    synchronized (_lock) {
      // The loop re-checks the flag after each wakeup, and skips waiting when the window closed
      // before the lock was taken.
      while (!_closed) {
        try {
          _lock.wait();
        }
        catch (InterruptedException e) {
          // An interrupt ends the wait at once, even though the window may still be open.
          return;
        }
      }
    }
    _log.debug("main window closed");
  }

  /**
   * Writes the status bar of the window being shown; does nothing when none is.
   */
  public static void setStatusBarText(String text)
  {
    if (_current != null) {
      // an empty label would lose its height
      _current._statusBar.setText(text == null || text.length() == 0 ? " " : text);
    }
  }

  private void showTable(String name)
  {
    _log.debug("table chosen: " + name);
    if (name == null) {
      return;
    }
    // Index i pairs each plugin with the panel the constructor added together with it.
    for (int i = 0; i < _plugins.size(); i++) {
      Plugin plugin = (Plugin)_plugins.get(i);
      ((JTableSettingsPanel)_panels.get(i)).setTable(plugin.getTable(name));
    }
    // The panels may change their contents and sizes, so the layout is redone and repainted.
    validate();
    repaint();
  }
}
