package prirerio.sci.pci.parseQL.utils.variables;

/**
 * <p>
 * Title: Description: is a dataset represents a member of the where clause
 * </p>
 */
public class EjbQlVariableMember {
	private int type = 0;
	private String var = null;
	private int datatype = 0; // 0 - string or 1- arithmetic

	/**
	 * Every member created here gets type 1; datatype is 0 for string and 1 for arithmetic.
	 */
	public EjbQlVariableMember(String var, int datatype) {
		this.type = 1;
		this.var = var;
		this.datatype = datatype;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getAlias() {
		// For "o.name" the alias is "o"; a var with no dot makes lastIndexOf return -1 and
		// substring throws.
		return var.substring(0, var.lastIndexOf('.'));
	}

	public String getColumn() {
		// For "o.name" this returns "name"; with no dot the whole var is returned.
		return var.substring(var.lastIndexOf('.') + 1);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name = '").append(getVar()).append("', ").append(
				"type '" + getDatatype() + "', ");
		return sb.toString();
	}
}
