/*
 * Holds one foreign key link from a column of the local table to a column of a foreign table,
 * along with the RelationshipRole it was built from. The foreign table is named twice: once by its
 * SQL name and once by a singularised class-style name. Because the constructor is
 * package-private, instances are made only inside the adapter package, as
 * AdapterTable.getForeignKeys does. The setters let callers change any part afterwards.
 */
package prirerio.sci.pci.plugins.adapter;

import prirerio.sci.pci.RelationshipRole;

public class AdapterFK {

    private String localTable;
    /**
     * The column in the local table that holds the key value; it pairs with foreignColumn.
     */
    private String localColumn;
    private String foreignTableSqlName;
    /**
     * The class-style name of the foreign table, kept apart from its SQL name so generated code
     * can use either form.
     */
    private String foreignTableBaseClassName;
    private String foreignColumn;

    private RelationshipRole relationshipRole;

    /**
     * Stores every argument as given, without any checks, so null values stay null.
     */
    AdapterFK(String localTable, String localColumn, String foreignTableSqlName, String foreignTableBaseClassName, String foreignColumn, RelationshipRole relationshipRole) {
        this.localTable = localTable;
        this.localColumn = localColumn;
        this.foreignTableSqlName = foreignTableSqlName;
        this.foreignTableBaseClassName = foreignTableBaseClassName;
        this.foreignColumn = foreignColumn;
        this.relationshipRole = relationshipRole;

    }

    public void setForeignColumn(String foreignColumnName) {
        foreignColumn = foreignColumnName;
    }

    public void setForeignTableSqlName(String foreignTableSqlName) {
        this.foreignTableSqlName = foreignTableSqlName;
    }

    public void setForeignTableBaseClassName(String foreignTableBaseClassName) {
        this.foreignTableBaseClassName = foreignTableBaseClassName;
    }
    
    public void setLocalColumn(String localColumnName){
        localColumn = localColumnName;
    }
    
    public void setLocalTable(String localTableName){
        localTable = localTableName;
    }

    public void setRelationshipRole(RelationshipRole relationshipRole){
        this.relationshipRole = relationshipRole;
    }

    public String getForeignColumn() {
        return foreignColumn;
    }

    public String getForeignTableSqlName() {
        return foreignTableSqlName;
    }

    public String getForeignTableBaseClassName() {
        return foreignTableBaseClassName;
    }

    public String getLocalColumn() {
        return localColumn;
    }

    public String getLocalTable() {
        return localTable;
    }

    public RelationshipRole getRelationshipRole() {
        return relationshipRole;
    }




}
