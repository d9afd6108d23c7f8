package prirerio.sci.pci.plugins.entitybean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import prirerio.sci.pci.RelationshipRole;
import prirerio.sci.pci.Table;
import prirerio.sci.pci.Util;
import prirerio.sci.pci.javax.JavaPlugin;
import prirerio.sci.pci.javax.JavaTable;
import prirerio.sci.pci.util.BooleanNode;

/**
 * Table decorator for entity beans: bean name, remote view and primary key class, kept in the
 * prefs under "beanname" and "generatepkclass".
 */
public class Entity11Table extends JavaTable
{
  private BooleanNode _remote;

  public Entity11Table(Table subject)
  {
    super(subject);
  }

  /**
   * The logical EJB name; the base class name unless one was set.
   */
  public String getBeanName()
  {
    String name = getPrefsValue("beanname");
    return (name == null || name.trim().length() == 0) ? getBaseClassName() : name;
  }

  public void setBeanName(String beanName)
  {
    setPrefsValue("beanname", beanName);
  }

  /**
   * The remote view flag, false at first.
   */
  public BooleanNode getRemote()
  {
    return _remote;
  }

  /**
   * The package of the interfaces: the plugin's package, "" when it has none.
   */
  public String getInterfacePackage()
  {
    String pkg = ((JavaPlugin)getPlugin()).getPackage();
    return pkg == null ? "" : pkg;
  }

  /**
   * The base class name in the interface package, e.g. com.acme.Client.
   */
  public String getQualifiedInterfaceBaseClassName()
  {
    String pkg = getInterfacePackage();
    return pkg.length() == 0 ? getBaseClassName() : pkg + "." + getBaseClassName();
  }

  /**
   * The type other beans see for this one in relation signatures.
   */
  public String getQualifiedDestinationClassName()
  {
    return getQualifiedInterfaceBaseClassName();
  }

  /**
   * The primary key class written for the bean, e.g. com.acme.ClientPK.
   */
  public String getGeneratedPkClassName()
  {
    return getQualifiedInterfaceBaseClassName() + "PK";
  }

  /**
   * The class of the single primary key column (a wrapper for a primitive type), or null when
   * the primary key has no column or several.
   */
  public String getSimplePkClassName()
  {
    Entity11Column pk = null;
    for (Iterator i = getColumns().iterator(); i.hasNext();) {
      Entity11Column column = (Entity11Column)i.next();
      if (column.getDbColumn().isPrimaryKey()) {
        if (pk != null) {
          return null;
        }
        pk = column;
      }
    }
    return pk == null ? null : Entity11Column.objectType(pk.getJavaType());
  }

  /**
   * The generated class when asked for, or when there is no simple one; by default the simple
   * class when the key has a single column.
   */
  public String getPkClassName()
  {
    String simple = getSimplePkClassName();
    boolean generate = Util.bool(getPrefsValue("generatepkclass", Util.string(simple == null)));
    return (generate || simple == null) ? getGeneratedPkClassName() : simple;
  }

  public void setGeneratePkClass(boolean generate)
  {
    setPrefsValue("generatepkclass", Util.string(generate));
  }

  /**
   * The columns that must be given a value and are neither primary nor foreign key.
   */
  public Collection getMandatoryBasicColumns()
  {
    ArrayList result = new ArrayList();
    for (Iterator i = getColumns().iterator(); i.hasNext();) {
      Entity11Column column = (Entity11Column)i.next();
      if (!column.getDbColumn().isNullable() && !column.getDbColumn().isPrimaryKey()
        && !column.getDbColumn().isForeignKey()) {
        result.add(column);
      }
    }
    return result;
  }

  /**
   * The enabled roles to generated beans (targets that are not extra tables), each relation once:
   * of the two roles of a relation from this table to itself only the first is kept.
   */
  public Collection getRelationshipRolesOnce()
  {
    ArrayList result = new ArrayList();
    HashSet relations = new HashSet();
    for (Iterator i = getRelationshipRoles().iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (!role.isEnabled() || role.getTarget().isExtraTable() || !relations.add(role.getRelation())) {
        continue;
      }
      result.add(role);
    }
    return result;
  }

  /**
   * "Type name" pairs, joined by ", ", of the enabled roles that are not one-to-one extends
   * relations (foreign key also primary key). The type is the target's destination class name.
   */
  public String getRelationSignatureWithoutFKPK(Collection relationshipRoles)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = relationshipRoles.iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (!role.isEnabled() || role.isFkPk()) {
        continue;
      }
      Entity11Table target = (Entity11Table)role.getTarget(getPlugin());
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(target.getQualifiedDestinationClassName()).append(" ").append(getVariableName(role));
    }
    return sb.toString();
  }

  /**
   * True unless the remote view has a setter: a column neither primary nor foreign key.
   */
  public boolean isReadOnly()
  {
    if (!_remote.isPartiallyTrue()) {
      return true;
    }
    for (Iterator i = getColumns().iterator(); i.hasNext();) {
      Entity11Column column = (Entity11Column)i.next();
      if (!column.getDbColumn().isPrimaryKey() && !column.getDbColumn().isForeignKey()) {
        return false;
      }
    }
    return true;
  }

  protected void init()
  {
    super.init();
    _remote = new BooleanNode(false);
  }
}
