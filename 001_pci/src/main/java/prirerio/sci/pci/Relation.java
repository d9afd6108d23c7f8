package prirerio.sci.pci;

/**
 * One foreign key. The left table holds the foreign key, the right table the referenced primary
 * key; the left role starts at the left table and the right role at the right table.
 */
public class Relation
{
  private String _name;
  private DbTable _leftTable;
  private DbTable _rightTable;
  private RelationshipRole _leftRole;
  private RelationshipRole _rightRole;
  private ColumnMap[] _columnMaps;
  private boolean _fkPk;

  /**
   * @param fkPk true when the foreign key columns are also the primary key of the left table, which
   *          makes the relation one-to-one
   */
  Relation(String name, DbTable leftTable, DbTable rightTable, ColumnMap[] columnMaps, boolean fkPk,
    boolean leftEnabled, boolean rightEnabled)
  {
    _name = name;
    _leftTable = leftTable;
    _rightTable = rightTable;
    _columnMaps = columnMaps;
    _fkPk = fkPk;
    _leftRole = new RelationshipRole(this, leftTable, rightTable, false, true, leftEnabled);
    _rightRole = new RelationshipRole(this, rightTable, leftTable, !fkPk, false, rightEnabled);
    leftTable.addRelationshipRole(_leftRole);
    rightTable.addRelationshipRole(_rightRole);
  }

  public String getName()
  {
    return _name;
  }

  public DbTable getLeftTable()
  {
    return _leftTable;
  }

  public DbTable getRightTable()
  {
    return _rightTable;
  }

  public RelationshipRole getLeftRole()
  {
    return _leftRole;
  }

  public RelationshipRole getRightRole()
  {
    return _rightRole;
  }

  public ColumnMap[] getColumnMaps()
  {
    return _columnMaps;
  }

  public boolean isFkPk()
  {
    return _fkPk;
  }
}
