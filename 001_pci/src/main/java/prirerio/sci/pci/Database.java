package prirerio.sci.pci;

import java.sql.Connection;

/**
 * Source of JDBC connections for the schema reader and the request table.
 */
public interface Database
{
  public Connection getConnection() throws PersistenceException;
}
