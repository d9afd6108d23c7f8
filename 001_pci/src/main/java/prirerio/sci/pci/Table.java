package prirerio.sci.pci;

import java.util.Collection;

/**
 * A table of the model, either as read from the database or as a plugin decorated it.
 */
public interface Table
{
  public String getName();

  public String getSqlName();

  public Collection getColumns();

  public Collection getRelationshipRoles();
}
