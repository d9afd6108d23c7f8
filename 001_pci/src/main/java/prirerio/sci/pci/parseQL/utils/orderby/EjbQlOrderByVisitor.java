/*
 * Walks a parsed query tree and collects the ORDER BY item nodes in the order they appear. The
 * node visits share one stack, orderStack, which they pass as the data argument. The ORDER BY
 * clause clears it and hands it down, each item pushes itself, and an input parameter pushes
 * itself only when the stack is not empty. Every other overload here passes the node on unchanged
 * to the generic SimpleNode visit. The constructor runs the whole walk and then moves the stack
 * into orderitems, so getOrderItems is ready as soon as construction returns.
 */
package prirerio.sci.pci.parseQL.utils.orderby;

import java.util.ArrayList;
import java.util.Stack;

import prirerio.sci.pci.parseQL.EjbqlAbstractVisitor;
import prirerio.sci.pci.parseQL.parser.ASTAbstractSchemaName;
import prirerio.sci.pci.parseQL.parser.ASTAggregateSelectExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticFactor;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticTerm;
import prirerio.sci.pci.parseQL.parser.ASTBetweenExpression;
import prirerio.sci.pci.parseQL.parser.ASTBooleanExpression;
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
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningNumerics;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningStrings;
import prirerio.sci.pci.parseQL.parser.ASTIdentificationVariable;
import prirerio.sci.pci.parseQL.parser.ASTIdentifier;
import prirerio.sci.pci.parseQL.parser.ASTInExpression;
import prirerio.sci.pci.parseQL.parser.ASTInputParameter;
import prirerio.sci.pci.parseQL.parser.ASTLikeExpression;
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
import prirerio.sci.pci.parseQL.parser.ASTWhereClause;
import prirerio.sci.pci.parseQL.parser.SimpleNode;

public class EjbQlOrderByVisitor extends EjbqlAbstractVisitor {
	/**
	 * Order items in query order, filled only by the constructor; the list stays empty when the
	 * query has no ORDER BY items.
	 */
	private ArrayList orderitems = new ArrayList();
	/**
	 * Shared stack that the ORDER BY visits push onto; the constructor empties it once the walk
	 * ends.
	 */
	private Stack orderStack = new Stack();

	public EjbQlOrderByVisitor(ASTEJBQL ejbql) throws Exception {
		visit(ejbql);
		// When no items were found, orderitems is left empty.
		if (orderStack.isEmpty()) return;
		// Popping twice restores push order: items a, b, c come off as c, b, a onto inverse, then
		// off inverse as a, b, c into orderitems, which matches the query.
		Stack inverse = new Stack();
		while(!orderStack.isEmpty()) {
			ASTOrderByItem order = (ASTOrderByItem)orderStack.pop();
			inverse.push(order);
		}
		while(!inverse.isEmpty()) {
			orderitems.add(inverse.pop());
		}
	}
	
	/**
	 * Each overload like this one casts to SimpleNode only to select the generic visit, and passes
	 * the same data so that a stack handed down from the ORDER BY clause reaches nested nodes.
	 */
	public Object visit(ASTCollectionMemberDeclaration node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTRangeVariableDeclaration node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTCollectionValuedPathExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTAbstractSchemaName node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTIdentifier node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTPath node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTSelectClause node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTSelectExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTAggregateSelectExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTIdentificationVariable node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTSingleValuedPathExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTSingleValuedCmrPathExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	/**
	 * The path node under an order item is reached through this overload with the order stack as
	 * data; nothing is pushed for it.
	 */
	public Object visit(ASTCmpPathExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTWhereClause node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTConditionalExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTConditionalTerm node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTConditionalFactor node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	/**
	 * Range tests such as BETWEEN push nothing themselves and only pass data along.
	 */
	public Object visit(ASTBetweenExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTInExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTLikeExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTNullComparisonExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTEmptyCollectionComparisonExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTCollectionMemberExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTComparisonExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticTerm node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticFactor node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTStringExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTDatetimeExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTBooleanExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTEntityBeanExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTFunctionsReturningStrings node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	/**
	 * Function nodes are likewise handed on with data unchanged, so any parameters they hold reach
	 * the input-parameter visit.
	 */
	public Object visit(ASTFunctionsReturningNumerics node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTOrderByClause node, Object data) {
		// Because the stack is cleared first, only the items of the last ORDER BY clause visited
		// are kept.
		orderStack.clear();
		// Handing orderStack down as data is what lets the item and parameter visits below push
		// onto the shared stack.
		Object obj = this.visit((SimpleNode) node, orderStack);
		return obj;

	}

	public Object visit(ASTOrderByItem node, Object data) {
		((Stack)data).push(node);
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTInputParameter node, Object data) {
		// Pushes only when the stack already holds something, so a parameter met before the first
		// order item is not kept; data must be a Stack for the size check.
		if (((Stack)data).size() != 0) {
			((Stack) data).push(node);
		}
		return this.visit((SimpleNode) node, data);
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList getOrderItems() {
		return orderitems;
	}

}
