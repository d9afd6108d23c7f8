/*
 * Records the type each path is compared against in the conditions of a parsed query: 0 when the
 * other operand is a string literal or string function, 1 for other literals, boolean expressions
 * and numeric functions. Each comparison, BETWEEN, IN, LIKE and null-comparison node opens a fresh
 * Stack. Paths, literals, boolean expressions and, once something is already stacked, function
 * nodes are pushed onto it, and buildMember reduces that stack to at most one member. Function
 * arguments are not walked here. The constructor then throws when one name ends up typed both 0
 * and 1.
 */
package prirerio.sci.pci.parseQL.utils.variables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import prirerio.sci.pci.parseQL.EjbqlAbstractVisitor;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticFactor;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticLiteral;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticTerm;
import prirerio.sci.pci.parseQL.parser.ASTBetweenExpression;
import prirerio.sci.pci.parseQL.parser.ASTBooleanExpression;
import prirerio.sci.pci.parseQL.parser.ASTCmpPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTConditionalExpression;
import prirerio.sci.pci.parseQL.parser.ASTConditionalFactor;
import prirerio.sci.pci.parseQL.parser.ASTConditionalTerm;
import prirerio.sci.pci.parseQL.parser.ASTDatetimeExpression;
import prirerio.sci.pci.parseQL.parser.ASTEJBQL;
import prirerio.sci.pci.parseQL.parser.ASTEmptyCollectionComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningNumerics;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningStrings;
import prirerio.sci.pci.parseQL.parser.ASTInExpression;
import prirerio.sci.pci.parseQL.parser.ASTLikeExpression;
import prirerio.sci.pci.parseQL.parser.ASTNullComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTPath;
import prirerio.sci.pci.parseQL.parser.ASTStringExpression;
import prirerio.sci.pci.parseQL.parser.ASTStringLiteral;
import prirerio.sci.pci.parseQL.parser.ASTWhereClause;
import prirerio.sci.pci.parseQL.parser.SimpleNode;

/**
 * <p>
 * Title: Description: responsible to determine all variables and their types
 * inside the where clause
 * </p>
 * 
 */
public class EjbQlVariableTypeVisitor extends EjbqlAbstractVisitor {
	/** representation of members that are inside the where clause */
	private ArrayList members = new ArrayList();

	/** getter for members */
	public ArrayList getMembers() {
		// Returns the field itself, not a copy.
		return members;
	}

	public EjbQlVariableTypeVisitor(ASTEJBQL ejbql) throws Exception {
		members.clear();
		// members must be complete before the pairwise check below.
		visit(ejbql);

		EjbQlVariableMember mem = null;
		EjbQlVariableMember inner = null;
		// Every pair of distinct members is compared with names matched ignoring case. 'o.age'
		// typed 1 next to 'O.AGE' typed 0 throws, while repeats with the same type pass.
		Iterator iter = members.iterator();
		while (iter.hasNext()) {
			mem = (EjbQlVariableMember) iter.next();
			Iterator innerIter = members.iterator();
			while (innerIter.hasNext()) {
				inner = (EjbQlVariableMember) innerIter.next();
				if (mem != inner
						&& mem.getVar().equalsIgnoreCase(inner.getVar())
						&& mem.getDatatype() != inner.getDatatype())
					throw new Exception(new StringBuffer(" Use of variable ")
							.append(mem.getVar())
							.append(
									" in # context ( string and arithmetic or .. !")
							.toString());
			}

		}
	}

	public Object visit(ASTPath node, Object data) {
		((Stack) data).push(node);
		// The push above casts data straight to Stack, so a path is expected only below a node
		// that has opened one.
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTCmpPathExpression node, Object data) {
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

	/** reimplemented for building members */
	public Object visit(ASTBetweenExpression node, Object data) {
		// A new stack per condition keeps the operands of separate conditions apart; the data
		// passed in is discarded.
		data = new Stack();
		visit((SimpleNode) node, data);
		buildMember((Stack) data);
		return null;
	}

	/** reimplemented for building members */
	public Object visit(ASTInExpression node, Object data) {
		// Same pattern: the IN operands are collected on their own stack, then reduced to one
		// member.
		data = new Stack();
		visit((SimpleNode) node, data);
		buildMember((Stack) data);
		return null;
	}

	/** reimplemented for building members */
	public Object visit(ASTLikeExpression node, Object data) {
		// Same pattern: the LIKE operands share one fresh stack.
		data = new Stack();
		visit((SimpleNode) node, data);
		buildMember((Stack) data);
		return null;
	}

	/** reimplemented for building members */
	public Object visit(ASTNullComparisonExpression node, Object data) {
		// When only the path gets pushed, the single entry is ignored by buildMember and no type
		// is recorded.
		data = new Stack();
		visit((SimpleNode) node, data);
		buildMember((Stack) data);
		return null;
	}

	public Object visit(ASTEmptyCollectionComparisonExpression node,
			Object data) {
		// Opens no stack of its own; it passes on whatever data it was given.
		return visit((SimpleNode) node, data);
	}

	/** reimplemented for building members */
	public Object visit(ASTComparisonExpression node, Object data) {
		// For o.name = 'x' the path is pushed, then the string literal, and buildMember records
		// o.name with type 0.
		data = new Stack();
		visit((SimpleNode) node, data);
		buildMember((Stack) data);
		return null;
	}

	public Object visit(ASTArithmeticExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/** reimplemented for building members */
	public Object visit(ASTArithmeticLiteral node, Object data) {
		((Stack) data).push(node);
		// The literal is pushed before its children are walked, so stack order follows source
		// order.
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticTerm node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTArithmeticFactor node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/** reimplemented for building members */
	public Object visit(ASTStringLiteral node, Object data) {
		((Stack) data).push(node);
		// A string literal on the stack is what later yields type 0.
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTStringExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTDatetimeExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/** reimplemented for building members */
	public Object visit(ASTBooleanExpression node, Object data) {
		((Stack) data).push(node);
		// Pushed like a literal, so as the last node it gives type 1.
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTFunctionsReturningStrings node, Object data) {
		// Pushed only when a path or literal is already stacked, so a function on the left-hand
		// side is dropped.
		if (!((Stack) data).isEmpty()) {
			((Stack) data).push(node);
		}
		// Returning null without calling the generic visit means the function's arguments are
		// never walked. That leaves their paths to EjbQlVariableInFuncVisitor.
		return null;
	}

	public Object visit(ASTFunctionsReturningNumerics node, Object data) {
		if (!((Stack) data).isEmpty()) {
			((Stack) data).push(node);
		}
		return null;
	}

	/** helper method for creating members */
	private void buildMember(Stack data) {
		if (data == null)
			return;
		// Fewer than two entries means no path-and-operand pair, so a lone path or lone literal
		// records nothing.
		if (data.isEmpty() || data.size() == 1)
			return;

		int datatype = 0; // string
		// The last node pushed is the first type candidate.
		SimpleNode nodeType = (SimpleNode) data.pop();
		SimpleNode node = null;

		Stack stack = data;
		// Draining the rest leaves node holding the first node pushed, and anything in between is
		// discarded. For o.a BETWEEN 1 AND 10 the stack holds path, literal, literal, so node is
		// the path and nodeType the second literal, giving type 1.
		while (!stack.empty()) {
			node = (SimpleNode) stack.pop();
		}
		// A literal written before the path types it as well.
		if (nodeType instanceof ASTPath && !(node instanceof ASTPath)) {
			SimpleNode tmp = node;
			node = nodeType;
			nodeType = tmp;
		}
		// The other side, then the last node pushed, decides the type: a string literal or string
		// function gives 0, another path no type at all (its column gives it), any other node 1.
		if (nodeType instanceof ASTPath || !(node instanceof ASTPath))
			return;
		datatype = (nodeType instanceof ASTStringLiteral || nodeType instanceof ASTFunctionsReturningStrings ? 0 : 1);
		// The path's value, such as 'o.name', is the member name. The same path in several
		// conditions yields several members.
		String name = (String) node.value;
		EjbQlVariableMember mem = new EjbQlVariableMember(name, datatype);
		members.add(mem);
	}
}
