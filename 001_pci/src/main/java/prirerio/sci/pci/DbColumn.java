/*
 * Holds one column's metadata as PersistenceTask.readSchema builds it: the owning table, name,
 * java.sql.Types code, nullability and primary key flag come through the constructor, while the
 * foreign key flag starts false and is set later, once an imported key names the column.
 */
package prirerio.sci.pci;

/**
 * A column as read from the database metadata.
 */
public class DbColumn
{
  private DbTable _table;
  private String _sqlName;
  private int _sqlType;
  private boolean _nullable;
  private boolean _primaryKey;
  private boolean _foreignKey;

  public DbColumn(DbTable table, String sqlName, int sqlType, boolean nullable, boolean primaryKey)
  {
    _table = table;
    _sqlName = sqlName;
    _sqlType = sqlType;
    _nullable = nullable;
    _primaryKey = primaryKey;
  }

  public DbTable getTable()
  {
    return _table;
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
   * @return the java.sql.Types code of the column
   */
  public int getSqlType()
  {
    return _sqlType;
  }

  public boolean isNullable()
  {
    return _nullable;
  }

  public boolean isPrimaryKey()
  {
    return _primaryKey;
  }

  public boolean isForeignKey()
  {
    return _foreignKey;
  }

  /**
   * Package-private, so only code of this package marks columns; readSchema calls it for each
   * column of a foreign key whose referenced table is in the model.
   */
  void setForeignKey(boolean foreignKey)
  {
    _foreignKey = foreignKey;
  }
}
