/*
 * Parses EJB-QL text with the EJBQL parser and walks the resulting tree by child index to check
 * node kinds, operator codes, NOT and ASC flags, and literal values. Every parse also checks that
 * each node's class agrees with its id. The index paths follow the tree's nesting: the root's
 * children are the select, from, where and order by clauses, and a WHERE predicate sits several
 * wrapper levels below its clause.
 */
package prirerio.sci.pci.parseQL.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

public class EJBQLTest {
	/**
	 * c and p are the aliases every predicate test refers to.
	 */
	private static final String FROM = "SELECT OBJECT(c) FROM Client c, IN (c.purchase) p WHERE ";

	private static ASTEJBQL parse(String q) throws ParseException {
		ASTEJBQL root = new EJBQL(new StringReader(q)).EJBQL();
		checkIds(root);
		return root;
	}

	/** Node ids agree with the node classes (EJBQLTreeConstants). */
	private static void checkIds(SimpleNode n) {
		// A node prints as the name that goes with its id, so a class that differs from AST plus
		// that name means the id and the created class disagree.
		assertEquals(n.getClass().getName(), "prirerio.sci.pci.parseQL.parser.AST" + n);
		for (int i = 0; i < n.jjtGetNumChildren(); i++) checkIds((SimpleNode) n.jjtGetChild(i));
	}

	/** The node reached from n by the child indexes. */
	private static SimpleNode at(Node n, int[] path) {
		// Each index picks a child of the node reached so far; a wrong path fails with a cast or
		// index error.
		for (int i = 0; i < path.length; i++) n = n.jjtGetChild(path[i]);
		return (SimpleNode) n;
	}

	/** The predicate of the i-th AND-ed factor of a one-term WHERE clause. */
	private static SimpleNode pred(ASTEJBQL root, int i) {
		// Path 2, 0, 0, i, 0: the WHERE clause, its conditional expression, its single term, the
		// i-th factor, then the predicate inside that factor.
		return at(root, new int[] {2, 0, 0, i, 0});
	}

	private static int op(SimpleNode n) {
		// The first operator code the node recorded.
		return ((Integer) n.ops.get(0)).intValue();
	}

	@Test
	public void exampleQueryTree() throws Exception {
		ASTEJBQL root = parse("SELECT DISTINCT OBJECT(client) FROM Client AS client, IN (client.purchase) AS purchase"
			+ " WHERE client.name = ?1 AND (purchase.amount > 10 OR NOT (purchase.label LIKE 'a%'))"
			+ " ORDER BY client.city DESC");
		// Select, from, where and order by clauses.
		assertEquals(4, root.jjtGetNumChildren());
		ASTSelectClause select = (ASTSelectClause) root.jjtGetChild(0);
		assertTrue(select.distinct);
		assertEquals("client", ((ASTIdentificationVariable) select.jjtGetChild(0)).value);

		SimpleNode range = at(root, new int[] {1, 0});
		assertTrue(range instanceof ASTRangeVariableDeclaration);
		assertEquals("Client", ((ASTAbstractSchemaName) range.jjtGetChild(0)).value);
		assertEquals("client", ((ASTIdentifier) range.jjtGetChild(1)).value);
		// Path 1, 1, 0, 0 is the collection path of the IN declaration.
		assertEquals("client.purchase", ((ASTPath) at(root, new int[] {1, 1, 0, 0})).value);
		assertEquals("purchase", ((ASTIdentifier) at(root, new int[] {1, 1, 1})).value);

		ASTComparisonExpression eq = (ASTComparisonExpression) pred(root, 0);
		assertEquals(EJBQLConstants.EQ, op(eq));
		assertEquals("client.name", ((ASTPath) at(eq, new int[] {0, 0})).value);
		// A parameter keeps its number as an Integer.
		assertEquals(new Integer(1), ((ASTInputParameter) eq.jjtGetChild(1)).value);

		// The parenthesised group is the second factor's predicate: an OR of two terms.
		ASTConditionalExpression or = (ASTConditionalExpression) pred(root, 1);
		assertEquals(2, or.jjtGetNumChildren());
		ASTComparisonExpression gt = (ASTComparisonExpression) at(or, new int[] {0, 0, 0});
		assertEquals(EJBQLConstants.GT, op(gt));
		// Integer literals are held as Long.
		assertEquals(new Long(10), ((ASTArithmeticLiteral) at(gt, new int[] {1, 0, 0, 0, 0})).value);
		ASTConditionalFactor not = (ASTConditionalFactor) at(or, new int[] {1, 0});
		// The NOT sits on the factor, so the LIKE's own NOT flag stays false.
		assertTrue(not.not);
		ASTLikeExpression like = (ASTLikeExpression) at(not, new int[] {0, 0, 0, 0});
		assertFalse(like.not);
		assertEquals("a%", ((ASTStringLiteral) at(like, new int[] {1, 0})).value);

		ASTOrderByItem item = (ASTOrderByItem) at(root, new int[] {3, 0});
		assertFalse(item.asc);
		assertEquals("client.city", ((ASTPath) at(item, new int[] {0, 0})).value);
	}

	@Test
	public void windowTexts() throws Exception {
		ASTEJBQL root = parse("SELECT  OBJECT (client)\n FROM CLIENT AS client\n WHERE ");
		assertFalse(((ASTSelectClause) root.jjtGetChild(0)).distinct);
		// An empty WHERE still gives a where clause node, with no children.
		assertEquals(0, ((ASTWhereClause) root.jjtGetChild(2)).jjtGetNumChildren());

		root = parse("SELECT  OBJECT (client)\n FROM CLIENT AS client,\n             IN (client.purchase) AS purchase\n"
			+ " WHERE \n order by client.name ASC,\n          client.city DESC");
		// The range declaration and the IN declaration.
		assertEquals(2, root.jjtGetChild(1).jjtGetNumChildren());
		SimpleNode order = (SimpleNode) root.jjtGetChild(3);
		assertEquals(2, order.jjtGetNumChildren());
		assertTrue(((ASTOrderByItem) order.jjtGetChild(0)).asc);
		assertFalse(((ASTOrderByItem) order.jjtGetChild(1)).asc);
	}

	@Test
	public void predicates() throws Exception {
		ASTEJBQL root = parse(FROM + "p.amount NOT BETWEEN ?1 AND -5 AND c.name in ('a', ?2) AND c.city IS NOT NULL"
			+ " AND c.purchase IS NOT EMPTY AND p NOT MEMBER OF c.purchase AND c.vip = TRUE");
		assertTrue(pred(root, 0) instanceof ASTBetweenExpression && pred(root, 0).not);
		// The sign of -5 is folded into the literal.
		assertEquals(new Long(-5), at(pred(root, 0), new int[] {2, 0, 0, 0, 0}).value);
		// The path plus the two list items.
		assertEquals(3, ((ASTInExpression) pred(root, 1)).jjtGetNumChildren());
		assertTrue(pred(root, 2) instanceof ASTNullComparisonExpression && pred(root, 2).not);
		assertTrue(pred(root, 3) instanceof ASTEmptyCollectionComparisonExpression && pred(root, 3).not);
		assertTrue(at(pred(root, 3), new int[] {0, 0}) instanceof ASTPath);
		assertTrue(pred(root, 4) instanceof ASTCollectionMemberExpression && pred(root, 4).not);
		// TRUE becomes Boolean.TRUE.
		assertEquals(Boolean.TRUE, at(pred(root, 5), new int[] {1, 0}).value);
	}

	@Test
	public void functionsAndArithmetic() throws Exception {
		ASTEJBQL root = parse(FROM + "LENGTH(c.name) + 2 * p.amount >= ABS(?1) AND c.name = CONCAT(c.city, 'x')");
		SimpleNode ge = pred(root, 0);
		assertEquals(EJBQLConstants.GE, op(ge));
		ASTArithmeticExpression sum = (ASTArithmeticExpression) ge.jjtGetChild(0);
		assertEquals(EJBQLConstants.PLUS, op(sum));
		// The LENGTH call sits three levels under the sum's left operand.
		assertEquals(EJBQLConstants.LENGTH, op(at(sum, new int[] {0, 0, 0})));
		assertEquals("c.name", at(sum, new int[] {0, 0, 0, 0, 0, 0}).value);
		assertEquals(EJBQLConstants.MULT, op(at(sum, new int[] {1})));
		assertEquals(EJBQLConstants.ABS, op(at(ge, new int[] {1, 0, 0, 0})));
		SimpleNode concat = at(pred(root, 1), new int[] {1, 0});
		assertEquals(EJBQLConstants.CONCAT, op(concat));
		assertEquals("c.city", at(concat, new int[] {0, 0, 0}).value);
	}

	@Test
	public void syntaxErrors() {
		// A missing right operand, a stray character, and a bare variable in SELECT where OBJECT()
		// is expected.
		String[] bad = {FROM + "c.name = ", FROM + "c.name = #", "SELECT c FROM Client c"};
		for (int i = 0; i < bad.length; i++) {
			try {
				parse(bad[i]);
				// The AssertionError from fail is not a ParseException, so it passes the catch and
				// fails the test.
				fail(bad[i]);
			} catch (ParseException expected) {
			}
		}
	}
}
