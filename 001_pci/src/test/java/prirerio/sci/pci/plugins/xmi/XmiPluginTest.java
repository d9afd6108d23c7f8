/*
 * Runs the task with an xmi plugin whose class diagram "Example" holds CLIENT and PURCHASE, then
 * checks the layout on the diagram's table elements and the written Example.xmi. Expected widths,
 * heights and attribute names come from NODES. Each UML:Class and its diagram GraphNode are found
 * by xmi.id, and their attribute names and four geometry fields are compared with the laid-out
 * dimensions.
 */
package prirerio.sci.pci.plugins.xmi;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import prirerio.sci.pci.ExampleModel;
import prirerio.sci.pci.PersistenceTask;

public class XmiPluginTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Name, width (longest name CLIENT_ID: 9 * 7 + 2 * 5), height (rows of 18 spaced by 2). */
  private static final Object[][] NODES = {
    { "CLIENT", new float[] { 52, 78 }, "ID NAME CITY" },
    { "PURCHASE", new float[] { 73, 98 }, "ID CLIENT_ID LABEL AMOUNT" } };

  @Test
  public void writesTheLaidOutClassDiagram() throws Exception
  {
    File dir = tmp.getRoot();
    // No extra tables; the temporary folder is both the prefs directory and the output directory.
    PersistenceTask task = ExampleModel.task(ExampleModel.createDb("xmiplugin", ""), dir);
    XmiPlugin xmi = new XmiPlugin();
    xmi.setDestinationDir(dir);
    ClassdiagramElement diagram = new ClassdiagramElement();
    diagram.setName("Example");
    for (int i = 0; i < NODES.length; i++) {
      TableElement table = new TableElement();
      // The table names are given in lower case, while the ids in the written XML are checked in
      // upper case.
      table.setName(((String)NODES[i][0]).toLowerCase());
      diagram.addConfiguredTable(table);
    }
    xmi.addConfiguredClassdiagram(diagram);
    task.addConfiguredXmi(xmi);
    task.execute();

    // the diagram's order (its tables are hashed by name), not the order they were added
    Iterator tables = diagram.getTables().iterator();
    GraphNodeDimensions first = ((TableElement)tables.next()).getDimensions();
    GraphNodeDimensions second = ((TableElement)tables.next()).getDimensions();
    // The first node sits at (20, 20), and the second starts 70 to the right of the first's width,
    // at y 44.
    assertEquals(20, first.getOriginx(), 0);
    assertEquals(20, first.getOriginy(), 0);
    assertEquals(first.getWidth() + 70, second.getOriginx(), 0);
    assertEquals(44, second.getOriginy(), 0);

    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "Example.xmi"));
    for (int i = 0; i < NODES.length; i++) {
      String name = (String)NODES[i][0];
      // The iteration order differs from NODES, so the node is matched by name.
      GraphNodeDimensions node = name.equals(first.getName()) ? first : second;
      float[] size = (float[])NODES[i][1];
      // Width is the longest name times 7 plus 10, e.g. CLIENT's six characters give 52; height
      // grows 20 per row, 78 for three columns and 98 for four.
      assertEquals(size[0], node.getWidth(), 0);
      assertEquals(size[1], node.getHeight(), 0);

      Element cls = byId(doc, "UML:Class", name);
      NodeList attributes = cls.getElementsByTagName("UML:Attribute");
      String names = "";
      for (int a = 0; a < attributes.getLength(); a++) {
        names += (a == 0 ? "" : " ") + ((Element)attributes.item(a)).getAttribute("name");
      }
      assertEquals(NODES[i][2], names);

      // The graph node's id joins the table name with ":Diagram:" and the diagram name.
      NodeList fields = byId(doc, "UML:GraphNode", name + ":Diagram:Example").getElementsByTagName("XMI.field");
      float[] geometry = { node.getOriginx(), node.getOriginy(), size[0], size[1] };
      // The first four XMI.field values are taken in order as x, y, width and height.
      for (int f = 0; f < 4; f++) {
        assertEquals(geometry[f], Float.parseFloat(fields.item(f).getTextContent()), 0);
      }
    }
  }

  /**
   * Searches linearly by xmi.id and throws an AssertionError naming the tag and id, so a missing
   * element fails with a clear message.
   */
  private static Element byId(Document doc, String tag, String id)
  {
    NodeList list = doc.getElementsByTagName(tag);
    for (int i = 0; i < list.getLength(); i++) {
      if (((Element)list.item(i)).getAttribute("xmi.id").equals(id)) {
        return (Element)list.item(i);
      }
    }
    throw new AssertionError("no " + tag + " " + id);
  }
}
