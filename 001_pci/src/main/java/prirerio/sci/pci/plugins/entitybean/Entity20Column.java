package prirerio.sci.pci.plugins.entitybean;

import prirerio.sci.pci.DbColumn;
import prirerio.sci.pci.Util;
import prirerio.sci.pci.javax.JavaTable;

/**
 * A column of a 2.0 entity bean.
 */
public class Entity20Column extends Entity11Column
{
  public Entity20Column(DbColumn column, JavaTable table)
  {
    super(column, table);
  }

  public String getSqlName()
  {
    return getDbColumn().getSqlName();
  }

  /**
   * CLIENT_ID gives ClientId.
   */
  public String getCapitalisedVariableName()
  {
    return Util.capitalise(getVariableName());
  }

  /**
   * True when the column is a parameter of the value-object constructor: every column but the
   * foreign keys, which come through the relations. The primary key of a table extending another
   * one is a foreign key to it, so along an extends chain the key is given once, by the root.
   */
  public boolean isCtor()
  {
    return !isFk();
  }

  public boolean isFk()
  {
    return getDbColumn().isForeignKey();
  }

  /**
   * True when the local interface has a setter for the column: the table has a local view and the
   * column is neither part of the primary key nor a foreign key (those are set at creation and
   * through the relations).
   */
  public boolean isLocalSet()
  {
    return ((Entity20Table)getTable()).getLocal().isPartiallyTrue() && !getDbColumn().isPrimaryKey() && !isFk();
  }

  /**
   * The view-type for both flags: "both", "local", "remote", or null when there is no view.
   */
  public static String viewType(boolean local, boolean remote)
  {
    if (local && remote) {
      return "both";
    }
    if (local) {
      return "local";
    }
    if (remote) {
      return "remote";
    }
    return null;
  }
}
