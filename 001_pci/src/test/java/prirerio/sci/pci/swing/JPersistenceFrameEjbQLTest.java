/*
 * Drives the EJB-QL window through a full request life: build, check, save, reload, edit, undo and
 * delete, checking the saved request through QueryTableSQL. Components are found by type and index
 * in layout order through all(), so the index constants and the numbers passed to c() depend on
 * the window's layout. Every action goes through edt, which runs it on the event thread and also
 * closes any dialog it opens, returning that dialog's message. The test builds a WHERE clause with
 * a bracket, NOT, an added alias and two sort keys, then compares the editor text with the
 * expected query.
 */
package prirerio.sci.pci.swing;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import java.util.List;
import javax.swing.*;
import javax.swing.text.JTextComponent;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import prirerio.sci.pci.*;
import prirerio.sci.pci.plugins.entitybean.Entity20Plugin;
import prirerio.sci.pci.util.QueryTableSQL;

/** A request built, checked, saved, reloaded and deleted in the EJB-QL window, as a user does. */
public class JPersistenceFrameEjbQLTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /** Text components in layout order. */
  private static final int METHOD = 1, SIGNATURE = 2, DESCRIPTION = 3, EDITOR = 4, VALUE = 5;
  /**
   * Created on the event thread by the test and disposed after each test.
   */
  private JPersistenceFrameEjbQL w;

  @After public void close() { w.dispose(); }

  /** The n-th component of that type in layout order. */
  private Object c(Class type, int n) { return all(w.getContentPane(), type, new ArrayList()).get(n); }

  /** The components of that type under c, in layout order. */
  static List all(Container c, Class type, List found)
  {
    // Depth-first with each parent before its children, so the position in the list follows layout
    // order.
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      // A matching component is still searched, since containers can hold matching children.
      if (type.isInstance(children[i])) found.add(children[i]);
      if (children[i] instanceof Container) all((Container)children[i], type, found);
    }
    return found;
  }

  private AbstractButton button(String text, int n)
  {
    // No upper bound: when no matching button exists, c fails on the list index; n picks among
    // buttons with the same text, e.g. (">>", 1) is the second ">>" button.
    for (int i = 0;; i++) {
      AbstractButton b = (AbstractButton)c(AbstractButton.class, i);
      if (b.getText().equals(text) && n-- == 0) return b;
    }
  }

  /** Runs r on the event thread; returns the message of the dialog it opens, closed at once. */
  private String edt(final Runnable r) throws Exception
  {
    // A one-element array lets the anonymous Runnable set the flag that the loop below reads.
    final boolean[] done = { false };
    SwingUtilities.invokeLater(new Runnable() { public void run() { r.run(); done[0] = true; } });
    // Polls every 20 ms; a modal dialog keeps r from returning, so the loop finds the showing
    // JDialog, reads its JOptionPane message and disposes it, which lets the call that opened it
    // return.
    while (!done[0]) {
      Thread.sleep(20);
      Window[] ws = Window.getWindows();
      for (int i = 0; i < ws.length; i++)
        if (ws[i] != w && ws[i].isShowing() && ws[i] instanceof JDialog) {
          // Expects the dialog's first content component to be the JOptionPane.
          JOptionPane pane = (JOptionPane)((JDialog)ws[i]).getContentPane().getComponent(0);
          ws[i].dispose();
          return String.valueOf(pane.getMessage());
        }
    }
    // Null when r finished without opening a dialog.
    return null;
  }

  private String press(final String text, final int n) throws Exception
  {
    return edt(new Runnable() { public void run() { button(text, n).doClick(); } });
  }

  private void select(final Class type, final int n, final Object value) throws Exception
  {
    edt(new Runnable() { public void run() {
      if (type == JList.class) ((JList)c(type, n)).setSelectedValue(value, false);
      else ((JComboBox)c(type, n)).setSelectedItem(value);
    } });
  }

  private void predicates(final int[] rows) throws Exception
  {
    // JList 3 is the predicate list.
    edt(new Runnable() { public void run() { ((JList)c(JList.class, 3)).setSelectedIndices(rows); } });
  }

  /** Row 1 of the action tree: load a request; row 2: build it. */
  private void action(final int row) throws Exception
  {
    edt(new Runnable() { public void run() { ((JTree)c(JTree.class, 0)).setSelectionRow(row); } });
  }

  /** Types into a text component as the keyboard does. */
  private void type(final int n, final String text) throws Exception
  {
    edt(new Runnable() { public void run() {
      JTextComponent t = (JTextComponent)c(JTextComponent.class, n);
      // Key events around setText let listeners that react to typing, such as those enabling ">>",
      // run as they would for a real keystroke.
      t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
      t.setText(text);
      t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    } });
  }

  private void predicate(String column, String operator, String value) throws Exception
  {
    // Combo 2 picks the column, combo 1 the operator, then the value is typed and ">>" adds the
    // predicate.
    select(JComboBox.class, 2, column);
    select(JComboBox.class, 1, operator);
    type(VALUE, value);
    press(">>", 0);
  }

  private String text(int n) { return ((JTextComponent)c(JTextComponent.class, n)).getText(); }

  @Test public void requestIsBuiltCheckedSavedReloadedAndDeleted() throws Exception
  {
    PersistenceTask task = ExampleModel.task(ExampleModel.createDb("ejbqlframe", ""), tmp.getRoot());
    Entity20Plugin cmp20 = new Entity20Plugin();
    cmp20.setPackage("example.ejb");
    cmp20.setDestinationDir(tmp.getRoot());
    task.addConfiguredCmp20(cmp20);
    final Persistence persistence = ExampleModel.run(task);
    edt(new Runnable() { public void run() { (w = new JPersistenceFrameEjbQL(persistence)).setVisible(true); } });
    select(JList.class, 0, "Client");
    press("New", 0);
    assertEquals("SELECT  OBJECT (client)\n FROM Client AS client", text(EDITOR)); // no WHERE without a predicate
    predicate("name", "=", "");
    // With "=" and an empty value, ">>" stays disabled, so the press inside predicate added
    // nothing; typing ?1 enables it.
    assertFalse(button(">>", 0).isEnabled());
    type(VALUE, "?1");
    press(">>", 0);
    press("Or", 0);
    predicate("city", "IS NULL", "");
    // Rows 0 to 2 are the name predicate, Or and the city predicate; bracketing them and applying
    // the second Not gives NOT ( ... ) in the query.
    predicates(new int[] { 0, 1, 2 });
    press("(..)", 0);
    predicates(new int[] { 0 }); // the bracket
    press("Not", 1);
    // The chosen relation becomes the alias clause "IN (client.purchase) AS purchase".
    select(JComboBox.class, 0, "purchase");
    press("Add alias", 0);
    predicates(new int[] { 4 });
    press("And", 0);
    predicate("amount", ">", "10");
    // Tab 1 holds the sort options.
    edt(new Runnable() { public void run() { ((JTabbedPane)c(JTabbedPane.class, 0)).setSelectedIndex(1); } });
    select(JList.class, 4, "city");
    press(">>", 1);
    final JTable sorted = (JTable)c(JTable.class, 0);
    // Event ids 500 + (i + 1) % 3 give 501, 502, 500: pressed, released, clicked at (20, 8) on the
    // first row, turning city from ASC to DESC.
    edt(new Runnable() { public void run() { // click on city's box
      for (int i = 0; i < 3; i++)
        sorted.dispatchEvent(new MouseEvent(sorted, 500 + (i + 1) % 3, 0, 0, 20, 8, 1, false, MouseEvent.BUTTON1));
    } });
    select(JList.class, 4, "name");
    press(">>", 1);
    // With city in row 0, Up is disabled; selecting name in row 1 and pressing Up puts name first
    // in the order by clause.
    edt(new Runnable() { public void run() { sorted.setRowSelectionInterval(0, 0); } }); // as the arrow keys do
    assertFalse(button("Up", 0).isEnabled());
    edt(new Runnable() { public void run() { sorted.setRowSelectionInterval(1, 1); } });
    press("Up", 0);
    String query = "SELECT  OBJECT (client)\n FROM Client AS client,\n             IN (client.purchase) AS purchase\n"
      + " WHERE NOT ( client.name = ?1 OR client.city IS NULL ) \n          AND purchase.amount > 10 \n"
      + " order by client.name ASC,\n          client.city DESC";
    assertEquals(query, text(EDITOR));

    // Check opens a dialog whose message edt returns; the signature is filled from the ?1
    // parameter compared with name.
    assertEquals("Syntaxe correcte", press("Check", 0));
    assertEquals("java.lang.String name", text(SIGNATURE));
    type(METHOD, "findByNameOrCity");
    type(DESCRIPTION, "without city");
    press("Distinct", 0);
    press("Save", 0);
    // Distinct adds the keyword in the double space after SELECT, giving "SELECT DISTINCT OBJECT".
    String distinct = query.replaceFirst("  ", " DISTINCT ");
    assertEquals(distinct, QueryTableSQL.loadRq("Client", "findByNameOrCity").getEjbql());

    action(1);
    // JList 1 lists the saved requests of the chosen bean.
    assertEquals("findByNameOrCity", ((JList)c(JList.class, 1)).getModel().getElementAt(0));
    // Switching to another bean and back reloads CLIENT's requests from storage.
    select(JList.class, 0, "Purchase");
    select(JList.class, 0, "Client"); // its first request is chosen
    assertEquals(distinct, text(EDITOR));
    assertEquals("java.lang.String name", text(SIGNATURE));
    assertEquals("without city", text(DESCRIPTION));
    assertTrue(button("Distinct", 0).isSelected());

    action(2); // from Sort Options, the last tab shown: the stored aliases and predicates come back
    // JList 2 holds the two aliases, client and purchase, and row 6 of the predicate list is the
    // amount predicate.
    assertEquals(2, ((JList)c(JList.class, 2)).getModel().getSize());
    assertEquals("purchase.amount > 10", ((JList)c(JList.class, 3)).getModel().getElementAt(6).toString().trim());
    // Typing replaces the editor text, and Undo brings back the saved query.
    type(EDITOR, "SELECT");
    press("Undo", 0);
    assertEquals(distinct, text(EDITOR));

    action(1);
    press("Delete", 0);
    // Delete empties the request list and removes the row from the request table.
    assertEquals(0, ((JList)c(JList.class, 1)).getModel().getSize());
    assertNull(QueryTableSQL.loadRq("Client", "findByNameOrCity"));
  }
}
