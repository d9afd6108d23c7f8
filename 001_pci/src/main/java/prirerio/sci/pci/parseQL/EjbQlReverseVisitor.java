/*
 * Turns the WHERE clause of a parsed EJB QL tree back into a flat, ordered list of EjbQlPredicat
 * objects. The constructor visits the tree once. The conditional expression, term and factor
 * visits push bracket, NOT, AND and OR marker strings onto a shared Stack, and each simple
 * condition visit pushes its own node, so the stack holds the condition in source order.
 * getPredicats later replays that stack: it turns each node into text through the decode methods
 * and the recursive dump, and wraps each marker as a predicate with no node. The FROM, SELECT and
 * ORDER BY visits push nothing; the SELECT visit only records DISTINCT.
 */
package prirerio.sci.pci.parseQL;

import java.util.ArrayList;
import java.util.Stack;

import prirerio.sci.pci.ejbql.EjbQlPredicat;
import prirerio.sci.pci.parseQL.parser.ASTAbstractSchemaName;
import prirerio.sci.pci.parseQL.parser.ASTAggregateSelectExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticFactor;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticLiteral;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticTerm;
import prirerio.sci.pci.parseQL.parser.ASTBetweenExpression;
import prirerio.sci.pci.parseQL.parser.ASTBooleanExpression;
import prirerio.sci.pci.parseQL.parser.ASTBooleanLiteral;
import prirerio.sci.pci.parseQL.parser.ASTCmpPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTCollectionMemberDeclaration;
import prirerio.sci.pci.parseQL.parser.ASTCollectionMemberExpression;
import prirerio.sci.pci.parseQL.parser.ASTCollectionValuedPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTConditionalExpression;
import prirerio.sci.pci.parseQL.parser.ASTConditionalFactor;
import prirerio.sci.pci.parseQL.parser.ASTConditionalTerm;
import prirerio.sci.pci.parseQL.parser.ASTDatetimeExpression;
import prirerio.sci.pci.parseQL.parser.ASTEJBQL;
import prirerio.sci.pci.parseQL.parser.ASTEmptyCollectionComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTEntityBeanExpression;
import prirerio.sci.pci.parseQL.parser.ASTFromClause;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningNumerics;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningStrings;
import prirerio.sci.pci.parseQL.parser.ASTIdentificationVariable;
import prirerio.sci.pci.parseQL.parser.ASTIdentifier;
import prirerio.sci.pci.parseQL.parser.ASTInExpression;
import prirerio.sci.pci.parseQL.parser.ASTInputParameter;
import prirerio.sci.pci.parseQL.parser.ASTLikeExpression;
import prirerio.sci.pci.parseQL.parser.ASTLiteral;
import prirerio.sci.pci.parseQL.parser.ASTNullComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTOrderByClause;
import prirerio.sci.pci.parseQL.parser.ASTOrderByItem;
import prirerio.sci.pci.parseQL.parser.ASTPath;
import prirerio.sci.pci.parseQL.parser.ASTRangeVariableDeclaration;
import prirerio.sci.pci.parseQL.parser.ASTSelectClause;
import prirerio.sci.pci.parseQL.parser.ASTSelectExpression;
import prirerio.sci.pci.parseQL.parser.ASTSingleValuedCmrPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTSingleValuedPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTStringExpression;
import prirerio.sci.pci.parseQL.parser.ASTStringLiteral;
import prirerio.sci.pci.parseQL.parser.ASTWhereClause;
import prirerio.sci.pci.parseQL.parser.EJBQLConstants;
import prirerio.sci.pci.parseQL.parser.SimpleNode;

public class EjbQlReverseVisitor extends EjbqlAbstractVisitor
{
	private int nbOpNot;
	/**
	 * Number of OR separators still owed by the conditional expression being visited. Each term
	 * takes one after its contents, so a three-term expression starts at 2 and gets OR after its
	 * first two terms only.
	 */
	private int nbreOr = 0;
	/**
	 * The same count for AND between the factors of the current term.
	 */
	private int nbreAnd = 0;
	/**
	 * Saved outer counts, so a bracketed sub-condition can reset nbreOr and nbreAnd and give the
	 * outer values back when it ends.
	 */
	private Stack stOr = new Stack();
	private Stack stAnd = new Stack();
	/**
	 * Visit result: simple condition nodes and marker strings, with the last one pushed on top.
	 */
	private Stack stPred = new Stack();
	/**
	 * Set by a NOT factor whose operand is a bracketed expression, and cleared by the nested
	 * ConditionalExpression visit, which turns it into "NOT (".
	 */
	private boolean bNOT = false;
	private boolean bDistinct = false;

	/**
	 * Negation text for the predicate being decoded, either " NOT " or a single space. With it, "
	 * IS" + sNot + "NULL" gives either " IS NULL" or " IS NOT NULL".
	 */
	String sNot = "";

	private static final byte NAVOP_IN = 1;
	private static final byte NAVOP_NAV = 2;
	private static final byte NAVOP_MEMBER_OF = 3;
	private static final byte NAVOP_IS_EMPTY = 4;
	private static final byte NAVOP_IS_NOT_EMPTY = 5;

	/**
	 * Runs the whole visit at construction. The result of visiting the root must be a Stack, or
	 * the cast fails with ClassCastException.
	 */
	public EjbQlReverseVisitor(ASTEJBQL ejbql) throws Exception
	{
		stPred = (Stack)this.visit(ejbql);
	}

	/**
	 * Empties stPred while it builds the list, so a second call returns an empty list.
	 */
	public ArrayList getPredicats()
	{
		// reverse the stack so the predicates come out in visiting order
		Stack stOrder = new Stack();
		while (!stPred.empty()) stOrder.push(stPred.pop());
		System.out.println ("");

		ArrayList al = new ArrayList();
		while(!stOrder.empty())
		{
			Object obj = stOrder.pop();
			if(obj instanceof SimpleNode)
			{
				// Must run before the decode call below, because every decoder reads sNot instead
				// of taking the flag as an argument; marker strings leave it untouched.
				sNot = ((SimpleNode)obj).not ? " NOT " : " ";
			}

			if (obj instanceof ASTComparisonExpression)
			{
				al.add( new EjbQlPredicat((SimpleNode)obj,decode((ASTComparisonExpression)obj)));
			}
			else if(obj instanceof ASTBetweenExpression)
			{
				al.add(new EjbQlPredicat((SimpleNode)obj, decodeBetween((ASTBetweenExpression)obj)));
			}
			else if(obj instanceof ASTInExpression)
			{
				al.add(new EjbQlPredicat((SimpleNode)obj, decodeIn((ASTInExpression)obj)));
			}
			else if(obj instanceof ASTLikeExpression)
			{
				al.add(new EjbQlPredicat((SimpleNode)obj, decodeLike((ASTLikeExpression)obj)));
			}
			else if(obj instanceof ASTNullComparisonExpression)
			{
				al.add(new EjbQlPredicat((SimpleNode)obj, decodeNullComp((ASTNullComparisonExpression)obj)));
			}
			else if(obj instanceof ASTEmptyCollectionComparisonExpression)
			{
				al.add(new EjbQlPredicat((SimpleNode)obj, decodeEmptyCollectionComparisonExpression((ASTEmptyCollectionComparisonExpression)obj)));
			}
			else if(obj instanceof ASTCollectionMemberExpression)
			{
				al.add(new EjbQlPredicat((SimpleNode)obj, decodeMember((ASTCollectionMemberExpression)obj)));
			}
			else
			{
				// Anything that is not one of the nodes above is a marker string such as "(", "NOT
				// (", ")", "AND" or "OR", kept with no node.
				al.add( new EjbQlPredicat(null,(String)obj));
			}
		}

		return al;
	}

	private String decodeNullComp(ASTNullComparisonExpression node)
	{
		// A path o.name gives "o.name IS NULL", or "o.name IS NOT NULL" when the node is negated.
		return new StringBuffer ( String.valueOf(dump(
											(SimpleNode)node.jjtGetChild(0)
									   ))
								).append(" IS").append(sNot).append("NULL").toString();
	}

	private String decodeEmptyCollectionComparisonExpression(ASTEmptyCollectionComparisonExpression node)
	{
		// The collection operand sits one level down, so the grandchild is what gets rendered,
		// e.g. "o.items IS EMPTY".
		SimpleNode child = ((SimpleNode)node.jjtGetChild(0));
		return new StringBuffer ( String.valueOf(dump(
											(SimpleNode)child.jjtGetChild(0)
									   ))
								).append(" IS").append(sNot).append("EMPTY").toString();
	}

	private String decodeMember(ASTCollectionMemberExpression node)
	{
		// Child 0 is the candidate and child 1 the collection: "x MEMBER OF o.items", or with NOT
		// "x NOT MEMBER OF o.items".
		return new StringBuffer (
			String.valueOf(dump((SimpleNode)node.jjtGetChild(0)))
		).append(sNot).append("MEMBER OF ").append( dump((SimpleNode)node.jjtGetChild(1))).toString();
	}

	private String decodeIn(ASTInExpression node)
	{
		// Child 0 is the tested value and children 1 onward are the list. With children o.status,
		// 'A', 'B' the loop builds "'A', 'B'" and the result is "o.status IN ('A', 'B')".
		StringBuffer sb=new StringBuffer(512);
		int i=1;
		while(i<node.jjtGetNumChildren())
		{
			if(sb.length()!=0) sb.append(", ");
			sb.append( dump((SimpleNode)node.jjtGetChild(i++)));
		}

		return new StringBuffer (
			String.valueOf(dump((SimpleNode)node.jjtGetChild(0)))).append(sNot).append ( "IN (").append(sb.toString()).append(")").toString();
	}

	private String decodeLike(ASTLikeExpression node)
	{
		// Renders e.g. "o.name LIKE 'A%'"; only the first two children are used.
		return new StringBuffer (
			String.valueOf(dump((SimpleNode)node.jjtGetChild(0)))
		).append(sNot).append("LIKE ").append( dump((SimpleNode)node.jjtGetChild(1))).toString();
	}

	private String decodeBetween(ASTBetweenExpression node)
	{
		// The children are the value, the low bound and the high bound: "o.age BETWEEN 18 AND 65".
		return new StringBuffer (
			String.valueOf(dump((SimpleNode)node.jjtGetChild(0)))
		).append(sNot).append( "BETWEEN " ).append( dump((SimpleNode)node.jjtGetChild(1)))
		.append( " AND " ).append( dump((SimpleNode)node.jjtGetChild(2))).toString();
	}

	private String decode(ASTComparisonExpression node)
	{
		// The operator comes from the node's first op, e.g. "o.age >= 18".
		return new StringBuffer (
			String.valueOf(dump((SimpleNode)node.jjtGetChild(0)))
		).append(" ").append(getToken(node)).append(" ").append(dump((SimpleNode)node.jjtGetChild(1))).toString();
	}

	/**
	 * Renders an expression subtree as EJB QL text. Wrapper nodes pass through to their first
	 * child, and leaves give their stored value. A node kind not handled here returns null, which
	 * the callers' String.valueOf and StringBuffer.append write as the text null.
	 */
	private String dump(SimpleNode node)
	{
		if (node instanceof ASTCmpPathExpression)
		{
			return dump((SimpleNode)node.jjtGetChild(0));
		}
		else if(node instanceof ASTSingleValuedPathExpression)
		{
			return dump((SimpleNode)node.jjtGetChild(0));
		}
		else if(node instanceof ASTArithmeticExpression || node instanceof ASTArithmeticTerm)
		{
			// The operands joined by the operators of ops, e.g. "a + 2 - b" or "a * 2 / b".
			StringBuffer sb = new StringBuffer(String.valueOf(dump((SimpleNode)node.jjtGetChild(0))));
			// Operator i-1 sits between operands i-1 and i, so children a, 2, b with ops +, - give
			// "a + 2 - b".
			for (int i = 1; i < node.jjtGetNumChildren(); i++)
				sb.append(" ").append(getToken(node, i - 1)).append(" ").append(dump((SimpleNode)node.jjtGetChild(i)));
			return sb.toString();
		}
		else if(node instanceof ASTArithmeticFactor)
		{
			// a sign from ops, and the brackets of a nested expression, are written back
			String s = String.valueOf(dump((SimpleNode)node.jjtGetChild(0)));
			// Without the brackets, a negated nested expression would come back as "-a + b"
			// instead of "-(a + b)".
			if (node.jjtGetChild(0) instanceof ASTArithmeticExpression) s = "(" + s + ")";
			return node.ops.isEmpty() ? s : getToken(node) + s;
		}
		else if(node instanceof ASTLiteral)
		{
			return dump((SimpleNode)node.jjtGetChild(0));
		}
		else if(node instanceof ASTStringExpression)
		{
			return dump((SimpleNode)node.jjtGetChild(0));
		}
		else if(node instanceof ASTArithmeticExpression)
		{
			return dump((SimpleNode)node.jjtGetChild(0));
		}
		else if(node instanceof ASTArithmeticLiteral)
		{
			// the parser stores a Long, or a Double for a floating point literal
			return node.value.toString();
		}
		else if(node instanceof ASTBooleanLiteral)
		{
			return ((Boolean)node.value).booleanValue() ? "TRUE" : "FALSE";
		}
		else if(node instanceof ASTStringLiteral)
		{
			// The stored text is wrapped in single quotes as it is, so abc becomes 'abc'.
			return new StringBuffer("'").append((String)node.value).append("'").toString();
		}
		else if(node instanceof ASTPath)
		{
			return (String)node.value;
		}
		else if(node instanceof ASTInputParameter)
		{
			// A parameter whose value is 1 gives "?1".
			return new StringBuffer("?").append(node.value).toString();
		}
		else if(node instanceof ASTFunctionsReturningStrings)
		{
			return funcString(node);
		}
		else if(node instanceof ASTFunctionsReturningNumerics)
		{
			return funcString(node);
		}
		else if(node instanceof ASTDatetimeExpression || node instanceof ASTBooleanExpression
			|| node instanceof ASTEntityBeanExpression || node instanceof ASTSingleValuedCmrPathExpression
			|| node instanceof ASTCollectionValuedPathExpression)
		{
			return dump((SimpleNode)node.jjtGetChild(0));
		}
		else if(node instanceof ASTIdentificationVariable)
		{
			return (String)node.value;
		}
		else return null;
	}

	/**
	 * Function name from the node's first op, followed by every child rendered and comma-joined,
	 * e.g. "LENGTH (o.name)", with a space before the bracket.
	 */
	private String funcString(SimpleNode node)
	{
		StringBuffer sb = new StringBuffer(512);
		int i = 0;
		while(i<node.jjtGetNumChildren())
		{
			if(sb.length()!=0) sb.append(", ");
			sb.append(dump((SimpleNode)node.jjtGetChild(i++)));
		}

		return new StringBuffer(String.valueOf(getToken(node))).append(" (").append(sb.toString()).append(")").toString();
	}

	private String splitAlias(String s)
	{
		int index = s.indexOf('.');
		return s.substring(0,index);
	}

	/**
	 * Returning null without visiting the children keeps the FROM clause, declarations, paths and
	 * schema names off the predicate stack.
	 */
	public Object visit(ASTFromClause node, Object data) { return null; }

	public Object visit(ASTCollectionMemberDeclaration node, Object data) { return null; }

	public Object visit(ASTRangeVariableDeclaration node, Object data) { return null; }

	public Object visit(ASTCollectionValuedPathExpression node, Object data) { return null; }

	public Object visit(ASTAbstractSchemaName node, Object data) { return null; }

	public Object visit(ASTIdentifier node, Object data) { return null; }

	public Object visit(ASTPath node, Object data)
	{
		return null;
	}

	/**
	 * Records DISTINCT but does not descend, so nothing in the select list is pushed.
	 */
	public Object visit(ASTSelectClause node, Object data)
	{
		bDistinct = node.distinct;
		return null;
	}

	public Object visit(ASTSelectExpression node, Object data)
	{
		return null;
	}

	/**
	 * These pass on to the generic SimpleNode visit so that the children are reached.
	 */
	public Object visit(ASTAggregateSelectExpression node, Object data) { return visit((SimpleNode) node, data);}

	public Object visit(ASTIdentificationVariable node, Object data) { return visit((SimpleNode) node, data); }

	public Object visit(ASTSingleValuedPathExpression node, Object data) { return visit((SimpleNode) node, data); }

	public Object visit(ASTSingleValuedCmrPathExpression node, Object data) { return visit((SimpleNode) node, data); }

	public Object visit(ASTCmpPathExpression node, Object data) { return visit((SimpleNode) node, data); }

	/**
	 * Visits the conditions for what they push onto data; the value they return is dropped.
	 */
	public Object visit(ASTWhereClause node, Object data)
	{
		visit((SimpleNode) node, data);
		return null;

	}

	/**
	 * A ConditionalExpression directly under WHERE is the top-level condition and gets no
	 * brackets; any other one is a bracketed sub-condition.
	 */
	public Object visit(ASTConditionalExpression node, Object data)
	{
		if(!(node.jjtGetParent() instanceof ASTWhereClause)) {
			String s = bNOT ? "NOT (" : "(";
			bNOT = false;
			((Stack)data).push(s);
		}

		// Saves the enclosing count and sets how many ORs this expression owes, one less than its
		// terms. For "a OR (b OR c) OR d" the bracket sets 1 and then gives the outer value back,
		// so the stack becomes a OR ( b OR c ) OR d.
		stOr.push (new Integer(nbreOr));
		this.nbreOr = node.jjtGetNumChildren()-1;
		Object obj = visit((SimpleNode) node, data);

		Integer i = (Integer)stOr.pop();
		nbreOr = i.intValue();

		if(!(node.jjtGetParent() instanceof ASTWhereClause)) {
			((Stack)data).push(")");
		}
		return obj;
	}

	public Object visit(ASTConditionalTerm node, Object data)
	{
		// Writes each term to standard output as it is visited.
		System.out.print(new StringBuffer(" ").append(node).toString());
		stAnd.push(new Integer(nbreAnd));
		this.nbreAnd = node.jjtGetNumChildren() - 1;

		Object obj = visit((SimpleNode) node, data);
		// The OR follows the term's contents and is checked against the enclosing expression's
		// count, which is current again here because any nested expression has restored it. The
		// last term finds 0 and pushes nothing.
		if(nbreOr-- > 0 ) {
			System.out.print(" OR ");
			((Stack)data).push("OR");
		}

		Integer i = (Integer)stAnd.pop();
		nbreAnd = i.intValue();
		return obj;
	}

	public Object visit(ASTConditionalFactor node, Object data)
	{
		// A NOT on a bracket is taken over by the nested ConditionalExpression; a NOT on a simple
		// condition gets a bracket of its own, so that it never reaches a later group.
		boolean bBracket = node.not && !(node.jjtGetChild(0) instanceof ASTConditionalExpression);
		// For "a AND NOT b" the term sets nbreAnd to 1, and the stack gets a, AND, NOT (, b, ).
		if(bBracket) ((Stack)data).push("NOT (");
		else if(node.not) bNOT = true;

		Object obj = visit((SimpleNode) node, data);
		if(bBracket) ((Stack)data).push(")");

		// Post-decrement, so every factor except the last one is followed by AND.
		if (nbreAnd-- > 0 ) {
			((Stack)data).push("AND");
		}
		return obj;
	}

	/**
	 * The node goes on the stack before its children are visited, so it sits in source order among
	 * the markers; decoding it later reads the children from the node itself.
	 */
	public Object visit(ASTBetweenExpression node, Object data)
	{
		((Stack)data).push(node);
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTInExpression node, Object data)
	{
		((Stack)data).push(node);
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTLikeExpression node, Object data)
	{
		((Stack)data).push(node);
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTNullComparisonExpression node, Object data)
	{
		((Stack)data).push(node);
		return visit((SimpleNode) node, data);
	}

	/**
	 * Pushes like the other conditions, but returns null instead of the children's result.
	 */
	public Object visit(ASTEmptyCollectionComparisonExpression node, Object data)
	{
		((Stack)data).push(node);

		visit((SimpleNode) node, data);
		return null;
	}

	public Object visit(ASTCollectionMemberExpression node, Object data)
	{
		((Stack)data).push(node);
		visit((SimpleNode) node, data);
		return null;
	}

	public Object visit(ASTComparisonExpression node, Object data)
	{
		((Stack)data).push(node);
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticExpression node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	public Object visit(ASTArithmeticTerm node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	public Object visit(ASTArithmeticFactor node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	public Object visit(ASTStringExpression node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	public Object visit(ASTDatetimeExpression node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	public Object visit(ASTBooleanExpression node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	public Object visit(ASTEntityBeanExpression node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	/**
	 * Function nodes are not descended; dump renders them from the node when the enclosing
	 * condition is decoded.
	 */
	public Object visit(ASTFunctionsReturningStrings node, Object data) { return null; }

	public Object visit(ASTFunctionsReturningNumerics node, Object data) { return null; }

	public Object visit(ASTOrderByClause node, Object data) { return null; }

	public Object visit(ASTOrderByItem node, Object data) { return null; }

	public Object visit(ASTInputParameter node, Object data)
	{
		return visit( (SimpleNode)node, data);
	}

	private String getToken(SimpleNode node)
	{
		return getToken(node, 0);
	}

	/**
	 * ops holds token kinds as Integer, and index must be within it. The JavaCC tokenImage entry
	 * for a kind is the quoted literal, so the double quotes are stripped to get e.g. >=.
	 */
	private String getToken(SimpleNode node, int index)
	{
		Integer i = (Integer)node.ops.get(index);
		return EJBQLConstants.tokenImage[i.intValue()].replaceAll("\"","");
	}

	/**
	 * Set only when the constructor's visit reaches the SELECT clause; otherwise false.
	 */
	public boolean isDistinct()
	{
		return bDistinct;
	}
}
