package prirerio.sci.pci.ejbql;

import java.util.ArrayList;

import prirerio.sci.pci.DbTable;
import prirerio.sci.pci.plugins.entitybean.Entity20Table;

import org.apache.log4j.Category;

public class EjbQl {
    private Entity20Table en20t;
    private DbTable dbtable;
    private String name;
    private ArrayList parts = new ArrayList();

    private static Category _log = Category.getInstance(EjbQl.class.getName());

    /**
     * @return Returns the dbtable.
     */
    public DbTable getDbtable() {
	return dbtable;
    }

    /**
     * @param table
     *            The dbtable to set.
     */
    public void setDbtable(DbTable table) {
	dbtable = table;
    }

    /**
     * @return Returns the en20t.
     */
    public Entity20Table getEn20t() {
	return en20t;
    }

    /**
     * @param t
     *            The en20t to set.
     */
    public void setEn20t(Entity20Table t) {
	en20t = t;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    
    public String toString() {
	// The result is never null; a name that was not set prints as "{ejbql} null".
	return new String("{ejbql} " + getName());
    }

}
