package prirerio.sci.pci.ejbql;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import prirerio.sci.pci.RelationshipRole;
import prirerio.sci.pci.plugins.entitybean.Entity20Column;
import prirerio.sci.pci.plugins.entitybean.Entity20Table;

public class EjbQlALias {
    public static final String COLLECTION = "bc.lang.collection";

    /**
     * Assigning a table fills the column map from its columns and relationship roles. A null table
     * leaves the map as it was, and a failure while filling is printed and ignored, so the map may
     * be partly filled.
     */
    public void setObjet(Entity20Table alias) {
	this.objet = alias;
	if (this.objet == null) return;
	try {
	    setColumns();
	} catch (Exception e) {	    
	    e.printStackTrace();
	}
    }

    private String etendu;

    private String aliased;

    private Entity20Table objet;

    private String alias;

    private String objetName;

    private SortedMap columns = new TreeMap();

    private boolean many;

    /**
     * @return Returns the objetName.
     */
    public String getObjetName() {
	return objetName;
    }

    /**
     * @return Returns the many flag.
     */
    public boolean isMany() {
	return many;
    }

    /**
     * @param bMany
     *            The many flag to set.
     */
    public void setMany(boolean bMany) {
	this.many = bMany;
    }

    /**
     * @return Returns the alias.
     */
    public String getAlias() {
	return alias;
    }

    /**
     * @param alias
     *            The alias to set.
     */
    public void setAlias(String alias) {
	this.alias = alias;
    }

    /**
     * @return Returns the aliased.
     */
    public String getAliased() {
	return aliased;
    }

    /**
     * @param aliased
     *            The aliased to set.
     */
    public void setAliased(String aliased) {
	this.aliased = aliased;
    }

    /**
     * @return Returns the etendu.
     */
    public String getEtendu() {
	return etendu;
    }

    /**
     * @param etendu
     *            The etendu to set.
     */
    public void setEtendu(String etendu) {
	this.etendu = etendu;
	// The object name is the last dotted segment of etendu, capitalized. For example
	// "o.lignes.produit" gives "Produit". A null etendu throws here.
	objetName = getObjectName(etendu);
	objetName = getCapitalizedName(objetName);	
    }

    /**
     * @return Returns the objet.
     */
    public Entity20Table getObjet() {
	return objet;
    }

    public String[] getPath() {
	String tmp = etendu;
	// Dots become commas before splitting, so "a.b.c" yields {"a", "b", "c"}.
	tmp = tmp.replace('.', ',');
	return tmp.split(",");  
    }

    public Column getColumn(String sCol) {
	if (sCol == null) return null;
	return (Column) columns.get(sCol);
    }

    private static String getObjectName(String s) {
	String tmp = s.replace('.', ',');
	String[] x = tmp.split(",");
	// Because split drops trailing empty strings, an input made only of dots gives an empty array,
	// and the whole input is returned unchanged.
	return (x.length == 0 ? s : x[x.length - 1]);
    }

    public static String getCapitalizedName(String s) {
	// The first character is upper-cased and the rest lower-cased, so "orderLine" becomes
	// "Orderline". An empty string throws StringIndexOutOfBoundsException.
	return s.substring(0,1).toUpperCase() + s.substring(1).toLowerCase(); 
    }

    /**
     * 
     * Remplir les colonnes (variables membres) de l'EJB cible.
     *
     * @throws Exception 
     */
    private void setColumns() throws Exception {
	Column col_;
	Iterator it = objet.getColumns().iterator();
	while (it.hasNext()) {
	    Entity20Column col = (Entity20Column) it.next();
	    col_ = new Column(col.getVariableName(), col);
	    // Columns are keyed by variable name; a later duplicate replaces the earlier entry.
	    columns.put(col.getVariableName(), col_);
	}
	// add to columns, rel as CMR 
        for (Iterator iter = objet.getRelationshipRoles().iterator(); iter.hasNext();) {
            RelationshipRole role = (RelationshipRole) iter.next();
            // Only enabled roles whose target side is many become collection entries. The key is
            // the role's variable name, the one paths are written with, so "getOrderLine" gives
            // "orderLine". It may overwrite a plain column with the same key.
            if (role.isEnabled() && role.isTargetMany()) {
        	String sName = objet.getVariableName(role);
        	col_ = new Column(sName, true);
        	columns.put(sName, col_);
            }
        }
    }

    public class Column {
	private Entity20Column col;
	private boolean cmr;
	private String name;
	private String javaType;

	/**
	 * constructeur EjbQlALias.Column
	 * 
	 * @param n
	 * @param c
	 */
	public Column(String n, Entity20Column c) {
	    super();
	    name = n;
	    col = c;
	    cmr = false;
	}
	
	/**
	 * The boolean argument is ignored; this constructor always marks the column as a relationship
	 * with no underlying column.
	 */
	public Column(String n, boolean bc) {
	    this(n, null);
	    cmr = true;
	}
	public String getJavaType() {
	    // Relationship columns report the collection marker type, because their underlying column
	    // is null.
	    return (cmr ? EjbQlALias.COLLECTION : col.getJavaType());
	}

	public boolean isCmr() {
	    return cmr;
	}

	public Entity20Column getCol() {
	    return col;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
	    return name;
	}
    }

    public String toString() {
	return new StringBuffer(" {alias}, alias = '").append(alias).append(
		"' aliased '").append(aliased).append("'  objet '").append(
		objet).append("objet name '").append(objetName).append("' etendu '").append(etendu).append(
		"' manyRel ' ").append(many).append("'").toString();
    }

    /**
     * @return Returns the columns.
     */
    public SortedMap getColumns() {
	return columns;
    }

    /**
     * Indique si la colonne existe dans l'EJB cible
     */
    public boolean isColonneInTable(String sColonne) throws Exception {
	// Membership is tested by variable name or lower-cased relationship name, and the test is
	// case-sensitive.
	return columns.get(sColonne) != null; 
    }

}
