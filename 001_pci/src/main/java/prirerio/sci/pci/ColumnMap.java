package prirerio.sci.pci;

/**
 * One column pair of a foreign key: the referenced primary key column and the foreign key column.
 */
public class ColumnMap
{
  private String _primaryKey;
  private String _foreignKey;

  public ColumnMap(String primaryKey, String foreignKey)
  {
    _primaryKey = primaryKey;
    _foreignKey = foreignKey;
  }

  public String getPrimaryKey()
  {
    return _primaryKey;
  }

  public String getForeignKey()
  {
    return _foreignKey;
  }
}
