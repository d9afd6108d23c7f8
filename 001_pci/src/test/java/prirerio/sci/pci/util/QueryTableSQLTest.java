/*
 * Runs the task once so that QueryTableSQL._persistence and the request table exist, then calls
 * the static request methods directly. It saves a new object and method, updates a known one,
 * lists, loads, deletes and loads again. It also checks that an update whose description overflows
 * its column fails and changes nothing, and that load returns the table unchanged once the request
 * table is dropped.
 */
package prirerio.sci.pci.util;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import prirerio.sci.pci.DbTable;
import prirerio.sci.pci.ExampleModel;
import prirerio.sci.pci.ejbql.EjbQlRequest;

/** The request table made by a real run: saving inserts a new object+method and updates a known one; delete removes it. */
public class QueryTableSQLTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void saveInsertsOrUpdatesAndDeleteRemoves() throws Exception
  {
    ExampleModel.run(ExampleModel.task(ExampleModel.createDb("querytable", ""), tmp.getRoot()));
    String byCity = "SELECT OBJECT (c) FROM Client AS c WHERE c.city = ?1";
    // The query is given with a leading space and a trailing newline, and is read back without
    // them.
    QueryTableSQL.update("Client", "findByCity", "CLIENT", "java.lang.String city", " " + byCity + "\n", "by city ", false);
    QueryTableSQL.update("Client", "findAll", "CLIENT", "", "SELECT OBJECT (c) FROM Client AS c", "", false);
    assertEquals(byCity, QueryTableSQL.loadRq("Client", "findByCity").getEjbql());

    String distinct = "SELECT DISTINCT OBJECT (c) FROM Client AS c WHERE c.city = ?1";
    // The same object and method again, so this is an update; the PURCHASE table name passed here
    // is not stored.
    QueryTableSQL.update("Client", "findByCity", "PURCHASE", "java.lang.String city", distinct, "distinct cities", true);
    // findByCity was saved first, yet findAll is listed first.
    assertArrayEquals(new String[] { "findAll", "findByCity" }, QueryTableSQL.getRq("Client"));
    EjbQlRequest rq = QueryTableSQL.loadRq("Client", "findByCity");
    assertEquals(distinct, rq.getEjbql());
    assertEquals("distinct cities", rq.getDescription());
    assertEquals("java.lang.String city", rq.getParameters());
    assertTrue(rq.isDistinct());
    assertEquals("CLIENT", rq.getTableName()); // an update keeps the table name
    DbTable client = QueryTableSQL._persistence.getTable("CLIENT");
    // The in-memory requests are cleared, so the two loaded back must come from the table.
    client.removeAllEjbQlRequests();
    assertEquals(2, QueryTableSQL.load(client).getEjbQlRequests().size());

    QueryTableSQL.deleteRq("Client", "findByCity");
    assertArrayEquals(new String[] { "findAll" }, QueryTableSQL.getRq("Client"));
    assertNull(QueryTableSQL.loadRq("Client", "findByCity"));

    try {
      // A 65-character description is longer than its column; the update fails and findAll keeps
      // its empty description.
      QueryTableSQL.update("Client", "findAll", "CLIENT", "", "SELECT OBJECT (c) FROM Client AS c", new String(new char[65]).replace('\0', 'x'), false);
      fail("a description longer than its column was saved");
    }
    catch (java.sql.SQLException e) {
      assertEquals("", QueryTableSQL.loadRq("Client", "findAll").getDescription());
    }
    // Drops the request table over JDBC with the sa user and an empty password.
    java.sql.DriverManager.getConnection(QueryTableSQL._persistence.getPersistenceTask().getDatabaseURL(), "sa", "")
      .createStatement().execute("DROP TABLE EJBQLREQUEST");
    assertSame(client, QueryTableSQL.load(client)); // the request table is gone: nothing to load
  }
}
