/*
 * Collects every path found inside the arguments of string-returning or numeric-returning
 * functions of a parsed query and tags each one 0 or 1. It rejects the query when one path is
 * tagged both ways. The constructor does all the work. It walks the tree from the query root, and
 * each function node opens a fresh Stack that the ASTPath visits fill; buildMember then drains
 * that stack into the members list. Paths are pushed only when a non-null stack was passed down,
 * which the function visits provide. The list is filled once per instance, and getMembers hands
 * out that same list.
 */
package prirerio.sci.pci.parseQL.utils.variables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import prirerio.sci.pci.parseQL.EjbqlAbstractVisitor;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticFactor;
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
import prirerio.sci.pci.parseQL.parser.ASTEntityBeanExpression;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningNumerics;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningStrings;
import prirerio.sci.pci.parseQL.parser.ASTInExpression;
import prirerio.sci.pci.parseQL.parser.ASTInputParameter;
import prirerio.sci.pci.parseQL.parser.ASTLikeExpression;
import prirerio.sci.pci.parseQL.parser.ASTNullComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTPath;
import prirerio.sci.pci.parseQL.parser.ASTStringExpression;
import prirerio.sci.pci.parseQL.parser.ASTWhereClause;
import prirerio.sci.pci.parseQL.parser.SimpleNode;

/**
 * <p>
 * Title: Description: responsible to determine all variables that are inside
 * arguments of functions that return strings or numerics
 * </p>
 */
public class EjbQlVariableInFuncVisitor extends EjbqlAbstractVisitor {
	/**
	 * representation of members that are inside functions that return strings
	 * or numerics
	 * 
	 */
	private ArrayList members = new ArrayList();

	/**
	 * getter members
	 */
	public ArrayList getMembers() {
		// Returns the field itself, so changes a caller makes to the list show up here too.
		return members;
	}

	public EjbQlVariableInFuncVisitor(ASTEJBQL ejbql) throws Exception {
		members.clear();
		// The walk must finish filling members before the check below, which compares every
		// collected pair.
		visit(ejbql);

		EjbQlVariableMember mem = null;
		EjbQlVariableMember inner = null;
		// Compares each member with every other one. The identity test skips a member paired with
		// itself. Names match ignoring case, so 'O.Name' tagged 0 next to 'o.name' tagged 1
		// throws. The same name tagged the same way any number of times passes.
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
		// Only a stack handed down from a function visit collects paths; with null data the path
		// is just walked.
		if (data != null) {
			((Stack) data).push(node);
		}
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

	public Object visit(ASTBetweenExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTInExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTLikeExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

	public Object visit(ASTNullComparisonExpression node, Object data) {
		return visit((SimpleNode) node, data);
	}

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
	 * methode overriden for caching any variable inside functions returnings
	 * strings
	 */
	public Object visit(ASTFunctionsReturningStrings node, Object data) {
		// The incoming data is replaced, so this function's argument paths go only to this stack.
		// A function nested inside another collects its own paths into its own stack.
		data = new Stack();
		visit((SimpleNode) node, data);
		if (data != null) {
			buildMember((Stack) data);
		}
		return null;
	}

	/**
	 * methode overriden for caching any variable inside functions returnings
	 * numerics
	 */
	public Object visit(ASTFunctionsReturningNumerics node, Object data) {
		// Same pattern as the string-function visit: a fresh stack, a walk of the arguments, then
		// one member per path found.
		data = new Stack();
		visit((SimpleNode) node, data);
		if (data != null) {

			buildMember((Stack) data);
		}
		return null;
	}

	public Object visit(ASTInputParameter node, Object data) {
		return visit((SimpleNode) node, data);
	}

	/**
	 * method for building members
	 */
	private void buildMember(Stack data) {
		Stack stack = data;
		SimpleNode node = null;
		// Pops until empty, so paths come out in reverse visiting order. Each pop becomes its own
		// member, duplicates included.
		while (!stack.empty()) {
			node = (SimpleNode) stack.pop();
			String name = (String) node.value;
			// The tag is read from two levels up. A path whose grandparent is an
			// ASTStringExpression gets 0, and a grandparent of any other kind gives 1.
			SimpleNode par = (SimpleNode) node.jjtGetParent().jjtGetParent();
			int datatype = (par instanceof ASTStringExpression ? 0 : 1);
			EjbQlVariableMember mem = new EjbQlVariableMember(name, datatype);
			members.add(mem);
		}
	}
}
