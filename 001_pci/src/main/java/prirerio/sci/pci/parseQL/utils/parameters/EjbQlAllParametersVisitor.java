/*
 * Collects every input parameter of a parsed query tree and records for each whether it sits in a
 * string or an arithmetic context. It rejects a query that uses one parameter number in both. All
 * node visits share a Stack passed as data; only the input-parameter visit pushes onto it, and
 * every other overload here forwards to the generic SimpleNode visit. The constructor does the
 * whole job: it walks the tree, turns the popped nodes into EjbQlParameterMember objects, then
 * checks them in pairs, so getMembers is complete once construction returns without an exception.
 */
package prirerio.sci.pci.parseQL.utils.parameters;

import java.util.ArrayList;
import java.util.Iterator;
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
import prirerio.sci.pci.parseQL.parser.ASTFromClause;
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

public class EjbQlAllParametersVisitor extends EjbqlAbstractVisitor {
	/**
	 * One member per parameter occurrence, so a number used twice appears twice; the list is
	 * filled in the reverse of the order in which the nodes were pushed.
	 */
	private ArrayList members = new ArrayList();

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList getMembers() {
		return members;
	}

	public EjbQlAllParametersVisitor(ASTEJBQL ejbql) throws Exception {
		// The root visit's result is cast to Stack and drained; each entry is read as a parameter
		// node whose value is its number as an Integer.
		Stack st = (Stack) visit(ejbql);
		Iterator iter;
		while (!st.empty()) {
		    // Popping gives the last pushed node first, so ?1 then ?2 in the query are added as
		    // ?2, ?1.
		    SimpleNode node = (SimpleNode) st.pop();
		    SimpleNode par = (SimpleNode) node.jjtGetParent();
		    // 0 = string context, 1 = arithmetic context
		    int datatype = 0;
		    // Only the immediate parent decides: a LIKE or string-expression parent gives 0, and
		    // any other parent, such as a comparison or arithmetic node, gives 1.
		    if (par instanceof ASTLikeExpression) {
			datatype = 0;
		    } else if (par instanceof ASTStringExpression) {
			datatype = 0;
		    } else {
			datatype = 1;
		    }
		    // The variable name is left null, so the member's column falls back to param_ plus its
		    // number.
		    EjbQlParameterMember mem = new EjbQlParameterMember((Integer)node.value, null, datatype);
		    members.add(mem);
		}
		EjbQlParameterMember mem1, mem2;
		Iterator iter1;
		// Compares every member with every other, n squared pairs. The reference check skips a
		// member against itself, while two occurrences with the same number and datatype pass.
		// Example: ?1 under LIKE gives 0 and ?1 in a comparison gives 1, so the pair throws and
		// construction fails.
		iter = members.iterator();
		while (iter.hasNext()) {
		    mem1 = (EjbQlParameterMember) iter.next();
		    iter1 = members.iterator();
		    while (iter1.hasNext()) {
			mem2 = (EjbQlParameterMember) iter1.next();
			if ((mem1 != mem2) && (mem1.getPar() == mem2.getPar()) && (mem1.getDatatype() != mem2.getDatatype())) {
			    // The message names the number of the first member found in a clash, in list
			    // order.
			    throw new Exception(new StringBuffer(" Use of parameter ?").append(mem1.getPar()).
						append(" in # context ( string and arithmetic !").toString());
			}
		    }
		}
	}
	
	public void verifyParametersSequence() {
		
	}
	
	/**
	 * The FROM clause and its declarations are forwarded like any node with data unchanged; a
	 * parameter below them is still pushed.
	 */
	public Object visit(ASTFromClause node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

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

	/**
	 * Visits the node's subtree but returns null instead of the generic visit's result.
	 */
	public Object visit(ASTEmptyCollectionComparisonExpression node, Object data) {
		this.visit((SimpleNode) node, data);
		return null;
	}

	public Object visit(ASTCollectionMemberExpression node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	/**
	 * Comparison nodes push nothing; a parameter directly below one gets datatype 1 in the
	 * constructor.
	 */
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

	/**
	 * A parameter directly under this node gets datatype 0; one nested deeper is judged by its own
	 * parent instead.
	 */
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

	public Object visit(ASTFunctionsReturningNumerics node, Object data) {
		return this.visit((SimpleNode) node, data);
	    }

	/**
	 * ORDER BY nodes are walked too, so a parameter there is collected and gets datatype 1 unless
	 * its parent is a LIKE or string-expression node.
	 */
	public Object visit(ASTOrderByClause node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTOrderByItem node, Object data) {
		return this.visit((SimpleNode) node, data);
	}

	public Object visit(ASTInputParameter node, Object data) {
		((Stack) data).push(node);
		return this.visit((SimpleNode) node, data);
	}

}
