/*
 * Wraps a Table for the adapter plugin so that its Java name is its base class name.
 * getForeignKeys turns each relationship role whose target side is the primary key into an
 * AdapterFK. The local side is named by this table's base class name and the foreign side by both
 * the target's SQL name and a singularised variable-style name.
 */
package prirerio.sci.pci.plugins.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import prirerio.sci.pci.ColumnMap;
import prirerio.sci.pci.DbNameConverter;
import prirerio.sci.pci.RelationshipRole;
import prirerio.sci.pci.Table;
import prirerio.sci.pci.Util;
import prirerio.sci.pci.javax.JavaTable;

public class AdapterTable extends JavaTable {

  public AdapterTable(Table table) {
    super(table);
  }

  public String getJavaName() {
    return getBaseClassName();
  }

  public Collection getForeignKeys() {
      List keys = new ArrayList();

      Iterator iter = getRelationshipRoles().iterator();
      while (iter.hasNext()) {
          RelationshipRole rel = (RelationshipRole) iter.next();
          if (rel.isTargetPrimaryKey()) {
              System.out.println(" -- "+rel.getName() );
              // Only the first ColumnMap of the target role is read, so for a multi-column key
              // only its first key pair goes into the AdapterFK.
              ColumnMap colMap = rel.getTargetRole().getColumnMaps()[0];
              String localTable = getBaseClassName();
              String localColumn = colMap.getForeignKey();
              String foreignTableSqlName = rel.getTarget(getPlugin()).getSqlName();
              // The target's SQL name is converted to a variable name and then singularised.
              String foreignTableBaseClassName = DbNameConverter.getInstance().tableNameToVariableName(rel.getTarget(getPlugin()).getSqlName());
              foreignTableBaseClassName = Util.singularise(foreignTableBaseClassName);
              String foreignColumn = colMap.getPrimaryKey();
              keys.add(new AdapterFK(localTable, localColumn, foreignTableSqlName, foreignTableBaseClassName, foreignColumn, rel));
          }
      }

      return keys;
  }
}
