package prirerio.sci.pci;

import java.util.ArrayList;
import java.util.Collection;

import prirerio.sci.pci.ejbql.EjbQlRequest;

/**
 * A table of the schema with its columns, the relationship roles that start at it and the stored
 * requests of its objects.
 */
public class DbTable implements Table
{
  private String _schema;
  private String _sqlName;
  private TableElement _tableElement;
  private boolean _extraTable;
  private ArrayList _columns = new ArrayList();
  private ArrayList _relationshipRoles = new ArrayList();
  private ArrayList _ejbQlRequests = new ArrayList();

  /**
   * @param tableElement the &lt;table&gt; element naming it; an extra table gets one that does not
   *          generate
   */
  public DbTable(String schema, String sqlName, TableElement tableElement, boolean extraTable)
  {
    _schema = schema;
    _sqlName = sqlName;
    _tableElement = tableElement;
    _extraTable = extraTable;
  }

  public String getName()
  {
    return _sqlName;
  }

  public String getSqlName()
  {
    return _sqlName;
  }

  /**
   * @param withSchema true to prefix the name with the schema
   */
  public String getSqlName(boolean withSchema)
  {
    if (withSchema && _schema != null) {
      return _schema + "." + _sqlName;
    }
    return _sqlName;
  }

  public TableElement getTableElement()
  {
    return _tableElement;
  }

  /**
   * True when no &lt;table&gt; element names this table.
   */
  public boolean isExtraTable()
  {
    return _extraTable;
  }

  public Collection getColumns()
  {
    return _columns;
  }

  public DbColumn getColumn(String sqlName)
  {
    for (int i = 0; i < _columns.size(); i++) {
      DbColumn column = (DbColumn)_columns.get(i);
      if (column.getSqlName().equalsIgnoreCase(sqlName)) {
        return column;
      }
    }
    return null;
  }

  void addColumn(DbColumn column)
  {
    _columns.add(column);
  }

  public Collection getRelationshipRoles()
  {
    return _relationshipRoles;
  }

  void addRelationshipRole(RelationshipRole role)
  {
    _relationshipRoles.add(role);
  }

  public void addEjbQL(EjbQlRequest request)
  {
    _ejbQlRequests.add(request);
  }

  public void removeAllEjbQlRequests()
  {
    _ejbQlRequests.clear();
  }

  public Collection getEjbQlRequests()
  {
    return _ejbQlRequests;
  }

  public String toString()
  {
    return getSqlName(true);
  }
}
