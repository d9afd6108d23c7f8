package prirerio.sci.pci.parseQL.utils.parameters;

/**
 * One input parameter: its number, an optional related variable path, and an assumed data type, 0
 * for string and 1 for arithmetic.
 */
public class EjbQlParameterMember {
	
	private int type = 0;
	private String var = null;
	private int datatype = 0;
	private int par = 0;
	private String javaType;

	/** Constructeur pour paramètre type nom de paramètre
	 *  sans tenir compte du datatype
	 * @param par le numéro du paramètre
	 * @param var le nom du paramètre
	 */
	public EjbQlParameterMember(Integer par, String var) {
		// type 0 marks a member built without a data type; datatype then keeps its default 0,
		// string.
		this.type = 0;
		this.var = var;
		this.par = par.intValue();
	}

	/** Constructeur pour paramètre type nom de paramètre
	 * @param par le numéro du paramètre
	 * @param var le nom du paramètre
	 * @param datatype le type supposé des données (0 chaîne / 1 arithmétique)
	 */
	public EjbQlParameterMember(Integer par, String var, int datatype) {
		this.type = 1;
		this.var = var;
		this.par = par.intValue();
		this.datatype = datatype;
	}
	
	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public int getPar() {
		return par;
	}

	public void setPar(int par) {
		this.par = par;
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
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("parameter = '?").append(getPar()).append("', ");
		sb.append("type '").append(getDatatype()).append("', ");
		sb.append("related variable '").append(getVar()==null?"null":getVar()).append("', ");
		return sb.toString();
	}
	
	/**
	 * var must hold a dot: "o.name" gives alias "o". A null var throws, and no dot makes
	 * substring(0, -1) throw.
	 */
	public String getAlias() {
		return var.substring(0, var.lastIndexOf('.'));
	}
	
	public String getColumn() {
		if (var == null) {
			return new StringBuffer("param_").append(par).toString();
		}
		// Without a dot lastIndexOf gives -1, so the whole var is returned.
		return var.substring(var.lastIndexOf('.')+1);
	}

	/**
	 * The value is computed once and cached; a later setDatatype does not change it unless
	 * setJavaType(null) is called first.
	 */
	public String getJavaType() {
		if (javaType == null) {
			if (datatype == 0) {
				javaType = "java.lang.String";
			} else if (datatype == 1) {
				javaType = "int";
			} else {
				javaType = "unknown type ";
			}
		}
		return javaType;
	}

	public void setJavaType(String javaType) {
		this.javaType = javaType;
	}

}
