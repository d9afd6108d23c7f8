/*
 * Supplies a default walk over EJB-QL parse trees, so that a subclass overrides only the node
 * types it cares about. Each node's jjtAccept calls visitor.visit(this, data), which picks the
 * overload by the node's own class. Every typed overload here forwards to the SimpleNode overload,
 * which only recurses into the children. childrenAccept drops the values its children return, so a
 * subclass can pass results only by pushing and popping on the one Stack shared by the whole walk.
 */
package prirerio.sci.pci.parseQL;

import java.util.Stack;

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
import prirerio.sci.pci.parseQL.parser.EJBQLVisitor;
import prirerio.sci.pci.parseQL.parser.SimpleNode;

/**
 * Base of the EJB-QL visitors: the root hands a new Stack down the whole tree and returns it;
 * every node a subclass does not handle is walked by visit(SimpleNode, Object), which visits its
 * children with the same data.
 */
public abstract class EjbqlAbstractVisitor implements EJBQLVisitor {

	/** Visits the whole tree; returns the Stack passed down as data. */
	public Object visit(ASTEJBQL node) {
		// Entry point for callers with no data of their own; the null is never read, because the
		// two-argument root overload replaces it.
		return visit(node, null);
	}

	/** data is ignored: a new Stack is passed down and returned. */
	public Object visit(ASTEJBQL node, Object data) {
		// One Stack for the whole tree: every node below receives this same object, so whatever a
		// subclass leaves on it after the last child is the result of the walk.
		Stack stack = new Stack();
		node.childrenAccept(this, stack);
		return stack;
	}

	/**
	 * Children are visited depth-first in the order of the children array, and the node itself
	 * contributes nothing. Because the typed overloads reach this method through a virtual call,
	 * overriding it in a subclass changes the default for every node type that has no override of
	 * its own.
	 */
	public Object visit(SimpleNode node, Object data) {
		node.childrenAccept(this, data);
		return data;
	}

	/**
	 * The cast is what sends the call to the SimpleNode overload; without it, overload resolution
	 * would pick this same method and recurse until the stack overflows.
	 */
	public Object visit(ASTFromClause node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTCollectionMemberDeclaration node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTRangeVariableDeclaration node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTSingleValuedPathExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTCmpPathExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTSingleValuedCmrPathExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTCollectionValuedPathExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTSelectClause node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTSelectExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTAggregateSelectExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTOrderByClause node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * An override that does not call super or childrenAccept skips the whole subtree of the node;
	 * the DESC flag is read from the node's asc field, not from a child.
	 */
	public Object visit(ASTOrderByItem node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTWhereClause node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTConditionalExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTConditionalTerm node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTConditionalFactor node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTBetweenExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTInExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTLikeExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * The NOT of IS NOT NULL is the node's not flag rather than a child node, so the default walk
	 * never sees it; a subclass must read it here.
	 */
	public Object visit(ASTNullComparisonExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTEmptyCollectionComparisonExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTCollectionMemberExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * The comparison operator is kept as a token kind in the node's ops list, not as a child, so
	 * the default walk reaches only the operands.
	 */
	public Object visit(ASTComparisonExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticTerm node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticFactor node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTStringExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTDatetimeExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTBooleanExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTEntityBeanExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * The function itself is stored as a token kind in ops; only its arguments are visited as
	 * children.
	 */
	public Object visit(ASTFunctionsReturningStrings node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTFunctionsReturningNumerics node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTAbstractSchemaName node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTIdentificationVariable node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTIdentifier node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * The path text is the String in the node's value field, which the default walk leaves unread.
	 */
	public Object visit(ASTPath node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * When a node has no children, childrenAccept does nothing and data is returned as it came, so
	 * without an override the literal is ignored.
	 */
	public Object visit(ASTLiteral node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTStringLiteral node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticLiteral node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTBooleanLiteral node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * The parameter number is an Integer in the node's value field; a subclass must override this
	 * method to use it, since the default only visits children.
	 */
	public Object visit(ASTInputParameter node, Object data) {
		return visit((SimpleNode) node, data);
	}
}
