/*
 * Lays out a class diagram of two stub tables and checks the positions and sizes it computes. An
 * anonymous plugin upper-cases the requested name, so "ab" resolves to AB with ID and LONGEST, and
 * any other name to a table with column X. calculateDimensions must run before any dimensions are
 * read.
 */
package prirerio.sci.pci.plugins.xmi;

import static org.junit.Assert.assertEquals;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import prirerio.sci.pci.DbColumn;
import prirerio.sci.pci.Table;

/**
 * The layout on this module's own ClassdiagramElement and GraphNodeDimensions: tables "AB" (ID,
 * LONGEST) and "C" (X) of a stub model.
 */
public class ClassdiagramElementTest
{
  @Test
  public void laysOutTheClassNodes()
  {
    XmiPlugin plugin = new XmiPlugin() {
      public Table getTable(String name)
      {
        return table(name.toUpperCase(), name.equals("ab") ? new String[] { "ID", "LONGEST" } : new String[] { "X" });
      }
    };
    ClassdiagramElement diagram = new ClassdiagramElement();
    // The asserts show the padded name trimmed and its inner space turned into a hyphen in the
    // node id.
    diagram.setName(" My Diagram ");
    diagram.addConfiguredTable(element("ab"));
    diagram.addConfiguredTable(element("c"));
    diagram.calculateDimensions(plugin);

    assertEquals("Diagram:My-Diagram", diagram.getDimensions().getNodeId());
    Iterator tables = diagram.getTables().iterator();
    GraphNodeDimensions first = ((TableElement)tables.next()).getDimensions();
    GraphNodeDimensions second = ((TableElement)tables.next()).getDimensions();
    assertGeometry(first, 20, 20, first.getWidth(), first.getHeight());
    // The second node sits 70 to the right of the first node's width.
    assertGeometry(second, first.getWidth() + 70, 44, second.getWidth(), second.getHeight());

    // AB is found by name, so the checks below do not depend on which table the set returns first.
    GraphNodeDimensions ab = first.getName().equals("AB") ? first : second;
    assertEquals("AB:Diagram:My-Diagram", ab.getNodeId());
    // 7 per character plus 5 on each side: LONGEST gives 59; rows of 18 spaced by 2
    assertGeometry(ab, ab.getOriginx(), ab.getOriginy(), 59, 58);
    // A title row comes first, then one row per column: three rows of 18 with gaps of 2 give AB's
    // height of 58.
    List rows = ab.getContained();
    // The title "AB" is 2 × 7 + 10 = 24 wide and is centred: (59 − 24) / 2 = 17.5.
    assertGeometry((GraphNodeDimensions)rows.get(0), (59 - 24) / 2f, 0, 24, 18);
    assertGeometry((GraphNodeDimensions)rows.get(1), 0, 20, 59, 18);
    assertGeometry((GraphNodeDimensions)rows.get(2), 0, 40, 59, 18);
    // Each node id is its own name followed by its parent's id, joined by a colon.
    assertEquals("LONGEST:AB:Diagram:My-Diagram", ((GraphNodeDimensions)rows.get(2)).getNodeId());
  }

  private static void assertGeometry(GraphNodeDimensions node, float x, float y, float w, float h)
  {
    // A delta of 0 demands exact float equality, and the node name in the message shows which node
    // failed.
    assertEquals(node.getName() + " x", x, node.getOriginx(), 0);
    assertEquals(node.getName() + " y", y, node.getOriginy(), 0);
    assertEquals(node.getName() + " width", w, node.getWidth(), 0);
    assertEquals(node.getName() + " height", h, node.getHeight(), 0);
  }

  private static TableElement element(String name)
  {
    TableElement element = new TableElement();
    element.setName(name);
    return element;
  }

  private static Table table(final String name, String[] columns)
  {
    final ArrayList list = new ArrayList();
    for (int i = 0; i < columns.length; i++) {
      // The last constructor flag is true only for the first column.
      list.add(new DbColumn(null, columns[i], Types.INTEGER, false, i == 0));
    }
    // The stub returns the same column list on every call and no relationship roles.
    return new Table() {
      public String getName()
      {
        return name;
      }

      public String getSqlName()
      {
        return name;
      }

      public Collection getColumns()
      {
        return list;
      }

      public Collection getRelationshipRoles()
      {
        return Collections.EMPTY_LIST;
      }
    };
  }
}
