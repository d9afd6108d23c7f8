package prirerio.sci.pci;

/**
 * One direction of a relation, from its origin table to its target table.
 */
public class RelationshipRole
{
  private Relation _relation;
  private DbTable _origin;
  private DbTable _target;
  private boolean _targetMany;
  private boolean _targetPrimaryKey;
  private boolean _enabled;

  RelationshipRole(Relation relation, DbTable origin, DbTable target, boolean targetMany,
    boolean targetPrimaryKey, boolean enabled)
  {
    _relation = relation;
    _origin = origin;
    _target = target;
    _targetMany = targetMany;
    _targetPrimaryKey = targetPrimaryKey;
    _enabled = enabled;
  }

  /**
   * The relation name and the origin table, e.g. "FK_PURCHASE_CLIENT.PURCHASE"; the prefs key of
   * the role is built on it.
   */
  public String getName()
  {
    return roleName(_relation.getName(), _origin.getName());
  }

  static String roleName(String relationName, String originName)
  {
    return relationName + "." + originName;
  }

  public Relation getRelation()
  {
    return _relation;
  }

  public DbTable getOrigin()
  {
    return _origin;
  }

  public DbTable getTarget()
  {
    return _target;
  }

  /**
   * @return the origin table as the given plugin decorated it
   */
  public Table getOrigin(Plugin plugin)
  {
    return plugin.getTable(_origin.getName());
  }

  public Table getTarget(Plugin plugin)
  {
    return plugin.getTable(_target.getName());
  }

  public boolean isEnabled()
  {
    return _enabled;
  }

  public boolean isTargetMany()
  {
    return _targetMany;
  }

  /**
   * True when the target side holds the referenced primary key.
   */
  public boolean isTargetPrimaryKey()
  {
    return _targetPrimaryKey;
  }

  public boolean isFkPk()
  {
    return _relation.isFkPk();
  }

  /**
   * @return the role going back from the target to the origin
   */
  public RelationshipRole getTargetRole()
  {
    return _relation.getLeftRole() == this ? _relation.getRightRole() : _relation.getLeftRole();
  }

  public ColumnMap[] getColumnMaps()
  {
    return _relation.getColumnMaps();
  }

  public String toString()
  {
    return getName();
  }
}
