package prirerio.sci.pci.parseQL.utils.variables;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import prirerio.sci.pci.parseQL.parser.ASTEJBQL;

/**
 * <p>
 * Title: Description: is an abstraction of ejbql variables, is responsible to
 * return only one variable if the name is coincident, if it is, the corres.
 * call to visitor is lauched to determine the variables in each context ( for
 * functions the visitor ignores any other variable inside the where clause of
 * the same name, ****EjbQlVariableInFuncVisitor. ; if not the visitor takes the
 * variable and check its type
 * ****EjbQlVariableTypeVisitor.
 * </p>
 */
public class EjbQlVariables {
	/**
	 * getter for variables
	 */
	public HashMap getVariables() {
		return variables;
	}

	/**
	 * map containing variables, giving access to it by the name
	 */
	HashMap variables = new HashMap();

	/**
	 * collects the variables of the query and checks that each one is used
	 * with a single type
	 */
	public void visit(ASTEJBQL ejbql) throws Exception {
		EjbQlVariableInFuncVisitor inFuncVisitor = null;

		EjbQlVariableTypeVisitor typeVisitor = null;

		// Both visitors validate on construction and throw on a name used with two datatypes
		// inside their own context.
		inFuncVisitor = new EjbQlVariableInFuncVisitor(ejbql);
		typeVisitor = new EjbQlVariableTypeVisitor(ejbql);

		EjbQlVariableMember stored = null;
		Iterator iter = typeVisitor.getMembers().iterator();
		while (iter.hasNext()) {
			EjbQlVariableMember mem = (EjbQlVariableMember) iter.next();
			// Copies are stored so later changes to the visitors' members do not affect this map;
			// a later member with the same exact name overwrites an earlier one.
			stored = new EjbQlVariableMember(mem.getVar(), mem.getDatatype());
			variables.put(stored.getVar(), stored);
		}

		iter = inFuncVisitor.getMembers().iterator();
		while (iter.hasNext()) {
			EjbQlVariableMember mem = (EjbQlVariableMember) iter.next();
			// Function members only add names not yet present; a name already present must agree
			// on datatype. The map key is case sensitive, unlike the visitors' checks.
			if ((stored = (EjbQlVariableMember) variables.get(mem.getVar())) == null) {
				variables.put(mem.getVar(), new EjbQlVariableMember(mem
						.getVar(), mem.getDatatype()));
			} else if (stored.getDatatype() != mem.getDatatype())
				throw new Exception(new StringBuffer(" the variable ").append(
						mem.getVar()).append(" is used with differents types ..")
						.toString());
		}

	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[variables] ");
		// HashMap iteration order is unspecified, so the variables print in no fixed order.
		Iterator iter = variables.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			EjbQlVariableMember element = (EjbQlVariableMember) entry.getValue();
			sb.append(element.toString());
		}
		sb.append(" [end-of-variables]");
		return sb.toString();
	}
}
