/*
 * Runs the whole task with its gui on in a background thread and drives the main window as a user
 * would. start waits for the JPersistenceFrame and selects a table. The tests then read and change
 * the settings panel by component type and layout index. finish presses Generate or closes the
 * window, waits for the thread to end and rethrows anything it threw. The first test checks that
 * the chosen settings are written to persistence.properties under cmp20.TABLE.key and are shown
 * again by a second run on the same database and folder. The second test checks that ticking
 * abstract on CLIENT opens a warning.
 */
package prirerio.sci.pci.swing;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import prirerio.sci.pci.*;
import prirerio.sci.pci.plugins.entitybean.Entity20Plugin;

/** The main window, driven as a user would during a real gui run of the task. */
public class JPersistenceFrameTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private Thread run;
  /**
   * Set by the task thread and read by the test thread once that thread has ended.
   */
  private Throwable failure;
  private JPersistenceFrame frame;

  @After public void close()
  {
    // Null when start failed before the window showed.
    if (frame != null) frame.dispose();
  }

  /** Runs the example task with gui on in a thread; returns once its window shows, with that table chosen. */
  private void start(String db, final String table) throws Exception
  {
    final PersistenceTask task = ExampleModel.task(db, tmp.getRoot());
    task.setGui(true);
    Entity20Plugin cmp20 = new Entity20Plugin();
    cmp20.setDestinationDir(tmp.getRoot());
    task.addConfiguredCmp20(cmp20);
    run = new Thread() {
      // Catching Throwable carries any error of the task thread, assertion failures included, back
      // to the test thread.
      public void run() { try { task.execute(); } catch (Throwable e) { failure = e; } }
    };
    run.start();
    frame = (JPersistenceFrame)showing(JPersistenceFrame.class);
    // invokeAndWait makes sure the table is selected before the settings are read; JList 0 is the
    // table list.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { ((JList)all(JList.class).get(0)).setSelectedValue(table, true); } });
  }

  /** Waits for a shown window of that type while the run goes on. */
  private Window showing(Class type) throws Exception
  {
    // Up to 100 polls 100 ms apart, about ten seconds, failing at once with the run's error if its
    // thread has already ended.
    for (int n = 0; n < 100; n++, Thread.sleep(100)) {
      if (!run.isAlive()) throw new AssertionError(failure);
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++)
        if (type.isInstance(w[i]) && w[i].isShowing()) return w[i];
    }
    throw new AssertionError("no " + type);
  }

  /** Presses Generate (the last button), or closes the window; the run must then end. */
  private void finish(boolean generate) throws Exception
  {
    if (generate) ((JButton)last(JButton.class)).doClick();
    else frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    // Waits up to 20 seconds, then fails if the run is still going.
    run.join(20000);
    assertFalse(run.isAlive());
    if (failure != null) throw new AssertionError(failure);
  }

  /** The components of that type in the window, in layout order. */
  private List all(Class type)
  {
    return JPersistenceFrameEjbQLTest.all(frame.getContentPane(), type, new ArrayList());
  }

  private Object last(Class type)
  {
    return all(type).get(all(type).size() - 1);
  }

  /** Field texts, combo choices and the unnamed flags of the settings panel, in layout order. */
  private String settings()
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = all(JComponent.class).iterator(); i.hasNext();) {
      Object c = i.next();
      if (c instanceof JTextField) sb.append(((JTextField)c).getText()).append('|');
      if (c instanceof JComboBox) sb.append(((JComboBox)c).getSelectedItem()).append('|');
      // Only the unnamed BooleanNodeCheckBoxes are read; those with a label are skipped.
      if (c instanceof BooleanNodeCheckBox && ((JCheckBox)c).getText().length() == 0)
        sb.append(((JCheckBox)c).isSelected()).append('|');
    }
    return sb.toString();
  }

  @Test public void settingsOfTheChosenTableAreKeptInThePrefs() throws Exception
  {
    String db = ExampleModel.createDb("frame", "");
    start(db, "EMPLOYEE");
    // In order: bean name, key class combo, extends and integrity combos (empty), the three
    // unnamed flags, then pool size.
    assertEquals("Employee|java.lang.Integer|||false|false|true|1000|", settings());
    final List fields = all(JTextField.class), combos = all(JComboBox.class), boxes = all(BooleanNodeCheckBox.class);
    assertEquals(2, ((JComboBox)combos.get(0)).getItemCount());
    // PERSON is offered at index 1 of the extends combo because EMPLOYEE has a 1-1 relation to it,
    // as the label reports.
    assertEquals("PERSON", ((JComboBox)combos.get(1)).getItemAt(1));
    assertTrue(((JLabel)last(JLabel.class)).getText().startsWith("Relation 1-1, héritage possible de EMPLOYEE vers PERSON"));
    SwingUtilities.invokeAndWait(new Runnable() { public void run() {
      ((JComboBox)combos.get(1)).setSelectedItem("PERSON");
      ((JComboBox)combos.get(2)).setSelectedItem("salary");
      // Boxes 2 to 4 are the three flags in the settings string; clicking them turns false, false,
      // true into true, true, false.
      for (int i = 2; i < 5; i++) ((JCheckBox)boxes.get(i)).doClick();
      ((JTextField)fields.get(0)).setText("Worker");
      ((JTextField)fields.get(1)).setText("50");
    } });
    // Generate ends the run, so the prefs file can be read afterwards.
    finish(true);

    Properties prefs = new Properties();
    InputStream in = new FileInputStream(new File(tmp.getRoot(), "persistence.properties"));
    prefs.load(in);
    in.close();
    String[] expected = { "extends", "PERSON", "integrite", "salary", "sequence", "true", "abstract", "true",
      "shared", "false", "poolsize", "50", "beanname", "Worker" };
    for (int i = 0; i < expected.length; i += 2)
      assertEquals(expected[i], expected[i + 1], prefs.getProperty("cmp20.EMPLOYEE." + expected[i]));
    // A second run on the same database and folder shows the stored values instead of the
    // defaults.
    start(db, "EMPLOYEE");
    assertEquals("Worker|java.lang.Integer|PERSON|salary|true|true|false|50|", settings());
    finish(true);
  }

  @Test public void abstractOnATableNothingExtendsIsWarned() throws Exception
  {
    start(ExampleModel.createDb("abstract", ""), "CLIENT");
    final JCheckBox box = (JCheckBox)all(BooleanNodeCheckBox.class).get(3);
    // invokeLater rather than invokeAndWait, because the modal warning keeps the click handler
    // busy until showing() finds and disposes it.
    SwingUtilities.invokeLater(new Runnable() { public void run() {
      int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
      for (int i = 0; i < 3; i++)
        box.dispatchEvent(new MouseEvent(box, ids[i], 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    } });
    JDialog warning = (JDialog)showing(JDialog.class);
    assertEquals("Erreur classe abstraite", warning.getTitle());
    // The box stays ticked although a warning is shown.
    assertTrue(box.isSelected());
    warning.dispose();
    // Closing the window ends the run without generating.
    finish(false);
  }
}
