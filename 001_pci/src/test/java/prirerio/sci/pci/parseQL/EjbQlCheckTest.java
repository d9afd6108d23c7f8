/*
 * Drives the EJB-QL checking steps on a model the task builds from the example schema plus an
 * ACTIVE column and an ORDER_LINE table: parsing, alias registration, variable and parameter type
 * checks, and the extraction of predicates and ORDER BY items. EjbQlAliases gets the model and the
 * bean map once for the class, while each check re-initialises the aliases and clears the static
 * predicate list. Refusals are matched on the leading text of each error message.
 */
package prirerio.sci.pci.parseQL;

import static org.junit.Assert.*;

import java.io.CharArrayReader;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import prirerio.sci.pci.*;
import prirerio.sci.pci.ejbql.*;
import prirerio.sci.pci.parseQL.parser.ASTEJBQL;
import prirerio.sci.pci.parseQL.parser.EJBQL;
import prirerio.sci.pci.parseQL.utils.orderby.*;
import prirerio.sci.pci.parseQL.utils.variables.EjbqlVariableVisitor;
import prirerio.sci.pci.plugins.entitybean.*;

/** The Check button of the EJB-QL window, on the example model built by the task. */
public class EjbQlCheckTest
{
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static final String FROM = "SELECT OBJECT(client) FROM Client AS client, IN (client.purchase) AS purchase WHERE ";
  /**
   * Results of the last check, kept static so that assertOrder and the tests can read them.
   */
  private static boolean distinct;
  private static ArrayList orderBy;

  /** The model of the task, handed to EjbQlAliases as JPersistenceFrameEjbQL's constructor does. */
  @BeforeClass
  public static void model() throws Exception
  {
    // ACTIVE serves the boolean literal test; ORDER_LINE, pointing at both CLIENT and PURCHASE,
    // serves the chained-alias test.
    PersistenceTask task = ExampleModel.task(ExampleModel.createDb("ejbqlcheck", "ALTER TABLE CLIENT ADD ACTIVE BOOLEAN;"
      + "CREATE TABLE ORDER_LINE (ID INTEGER PRIMARY KEY, CLIENT_ID INTEGER REFERENCES CLIENT(ID), PURCHASE_ID INTEGER REFERENCES PURCHASE(ID));"), tmp.getRoot());
    Entity20Plugin cmp20 = new Entity20Plugin();
    cmp20.setPackage("example.ejb");
    cmp20.setDestinationDir(tmp.getRoot());
    task.addConfiguredCmp20(cmp20);
    Persistence persistence = ExampleModel.run(task);
    EjbQlAliases.setPersistence(persistence);
    SortedMap map = new TreeMap();
    for (Iterator it = persistence.getTables().iterator(); it.hasNext();) {
      DbTable db = (DbTable)it.next();
      // Only generated, non-extra tables get an EjbQl entry, keyed by the bean base class name
      // such as Client; the TreeMap keeps the keys sorted.
      if (db.getTableElement().isGenerate() && !db.isExtraTable()) {
        Entity20Table en20t = (Entity20Table)cmp20.getTable(db.getName());
        EjbQl ejbql = new EjbQl();
        ejbql.setDbtable(db);
        ejbql.setEn20t(en20t);
        ejbql.setName(en20t.getBaseClassName());
        map.put(en20t.getBaseClassName(), ejbql);
      }
    }
    EjbQlAliases.setEjbQlMap(map);
  }

  /** What the Check button runs (JPersistenceFrameEjbQL.LoadPredicats); returns the signature. */
  private static String check(String text) throws Exception
  {
    // EjbQlPredicats is static, so without this the previous query's predicates would still be in
    // the list.
    EjbQlPredicats.clear();
    ASTEJBQL ejbql = new EJBQL(new CharArrayReader(text.toCharArray())).EJBQL();
    EjbqlVariableVisitor varVisitor = new EjbqlVariableVisitor(ejbql);
    // Aliases of this query are registered before the variables are checked against them.
    EjbQlAliases.init(varVisitor.getAlias(), varVisitor.getOrderedAlias());
    EjbQlAliases.ctrlVars(varVisitor.getVariables());
    EjbQlVarPar varpar = new EjbQlVarPar(ejbql);
    varpar.checkVariablesType();
    EjbQlReverseVisitor reverse = new EjbQlReverseVisitor(ejbql);
    distinct = reverse.isDistinct();
    EjbQlPredicats.setPredicats(reverse.getPredicats());
    orderBy = new EjbQlOrderBy(ejbql).getOrderByItems();
    // Parameter declarations joined with commas; empty when the query has no parameter.
    return varpar.getSignature();
  }

  private static String table(String alias) throws Exception
  {
    // Resolves an alias of the last check to the SQL name of its table.
    return EjbQlAliases.getAlias(alias).getObjet().getSqlName();
  }

  private static ArrayList predicates()
  {
    ArrayList list = new ArrayList();
    String[] shown = EjbQlPredicats.getListePredicats();
    for (int i = 0; i < shown.length; i++) {
      // Trimmed, so the assertions ignore any leading spaces the display list adds.
      list.add(shown[i].trim());
    }
    return list;
  }

  private static void assertOrder(int i, String name, boolean ascending)
  {
    EjbQlOrderByMember item = (EjbQlOrderByMember)orderBy.get(i);
    assertEquals("client", item.getObject());
    assertEquals(name, item.getName());
    assertEquals(ascending, item.isAscending());
  }

  @Test
  public void checksTheWindowTexts() throws Exception
  {
    // FROM names the table CLIENT, yet makeFromClause writes it back with the bean name Client.
    assertEquals("", check("SELECT  OBJECT (client)\n FROM CLIENT AS client"));
    assertEquals("Client AS client", EjbQlAliases.makeFromClause());
    // An empty WHERE is accepted.
    check("SELECT  OBJECT (client)\n FROM Client AS client\n WHERE ");

    // ?1 compared with client.name yields one String parameter named after the column.
    assertEquals("java.lang.String name", check("SELECT DISTINCT OBJECT(client) FROM Client AS client,"
      + " IN (client.purchase) AS purchase WHERE client.name = ?1 AND (purchase.amount > 10 OR"
      + " NOT (purchase.label LIKE 'a%')) ORDER BY client.city DESC"));
    assertTrue(distinct);
    assertEquals(2, EjbQlAliases.getAliases().length);
    assertEquals("CLIENT", table("client"));
    assertEquals("PURCHASE", table("purchase"));
    // Grouping is flattened: an opening "(" or "NOT (" and a closing ")" are entries of their own
    // around the predicates inside.
    assertEquals(Arrays.asList(new String[] {"client.name = ?1", "AND", "(", "purchase.amount > 10", "OR",
      "NOT (", "purchase.label LIKE 'a%'", ")", ")"}), predicates());
    assertEquals(1, orderBy.size());
    assertOrder(0, "city", false);

    // the text showSQL writes back, sort columns in lower case
    check("SELECT  OBJECT (client)\n FROM " + EjbQlAliases.makeFromClause() + "\n WHERE "
      + "\n order by client.name ASC,\n          client.city DESC");
    // The rewritten text has no DISTINCT and an empty WHERE, so both results reset on this check.
    assertFalse(distinct);
    assertTrue(predicates().isEmpty());
    assertOrder(0, "name", true);
    assertOrder(1, "city", false);
  }

  @Test
  public void twoParametersOnOneColumnAreNumbered() throws Exception
  {
    // Both parameters compare with name, so they are numbered name_0 and name_1 in order.
    assertEquals("java.lang.String name_0, java.lang.String name_1",
      check(FROM + "client.name = ?1 OR client.name LIKE ?2"));
  }

  @Test
  public void decimalAndBooleanLiteralsAreWrittenBackAsTyped() throws Exception
  {
    // 10.5 and TRUE come back exactly as written.
    check(FROM + "purchase.amount > 10.5 AND client.active = TRUE");
    assertEquals(Arrays.asList(new String[] {"purchase.amount > 10.5", "AND", "client.active = TRUE"}), predicates());
  }

  @Test
  public void aliasOnTheRelationOfALaterAliasIsResolvedAndAnAliasRemoved() throws Exception
  {
    // "line" comes before "buy" in the alias map
    check("SELECT OBJECT(client) FROM Client AS client, IN (client.purchase) AS buy, IN (buy.orderLine) AS line WHERE line.id = ?1");
    // line resolves through buy, declared before it in the text, to ORDER_LINE.
    assertEquals("ORDER_LINE", table("line"));
    EjbQlAliases.removeAlias(EjbQlAliases.getAlias("line"));
    // The remaining declarations are joined by a comma, a line break and the window's indentation.
    assertEquals("Client AS client,\n             IN (client.purchase) AS buy", EjbQlAliases.makeFromClause());
  }

  @Test
  public void predicatesAreWrittenBackWhole() throws Exception
  {
    // A NOT without parentheses is still shown as "NOT (" ... ")", and the arithmetic stays inside
    // one predicate.
    check(FROM + "NOT client.name = ?1 AND (client.city = ?2 OR purchase.amount + 1 > 10)");
    assertEquals(Arrays.asList(new String[] {"NOT (", "client.name = ?1", ")", "AND", "(", "client.city = ?2", "OR",
      "purchase.amount + 1 > 10", ")"}), predicates());
    check(FROM + "?1 MEMBER OF client.purchase AND client.orderLine IS EMPTY");
    assertEquals(Arrays.asList(new String[] {"?1 MEMBER OF client.purchase", "AND", "client.orderLine IS EMPTY"}), predicates());
  }

  @Test
  public void pathComparedWithAPathOrAStringFunction() throws Exception
  {
    // No parameters, so the signature is empty.
    assertEquals("", check(FROM + "client.name = client.city AND client.city = CONCAT(client.name, 'x') AND client.city = 'x'"));
  }

  @Test
  public void refusals()
  {
    // Each case pairs a WHERE tail with the start of its expected message; ?3 next to ?1 is out of
    // range because the query has two parameters, the relation client.purchase is refused as a
    // column whether compared with a literal or a parameter, and the last message comes from the
    // parser.
    String[][] cases = {
      {"client.name = ?1 AND client.city = ?3", " The id of the parameter ?3 is wrong ! (< 1 or > 2)"},
      {"vendor.name = ?1", " L'alias vendor est inconnu ..."},
      {"purchase.name = ?1", " Column 'name' doesn't not belong to the object aliased by 'purchase'"},
      {"client.name = 10", " client.name has wrong type, used  'numeric type'  expected 'java.lang.String' !"},
      {"client.purchase = 5", " Column 'purchase' doesn't not belong to the object aliased by 'client'"},
      {"client.purchase = ?1", " Column 'purchase' doesn't not belong to the object aliased by 'client'"},
      {"client.name = ", "Encountered \"<EOF>\" at line 1"},
    };
    for (int i = 0; i < cases.length; i++) {
      try {
        check(FROM + cases[i][0]);
        fail(cases[i][0]);
      } catch (Exception e) {
        // Messages keep their leading space, so the prefixes do too.
        assertTrue(e.getMessage(), e.getMessage().startsWith(cases[i][1]));
      }
    }
  }
}
