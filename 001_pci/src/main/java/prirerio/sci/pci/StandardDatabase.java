/*
 * Implements Database with the four settings given at construction: each getConnection loads the
 * driver class by name, then asks DriverManager for a new connection, and either failure becomes a
 * PersistenceException.
 */
package prirerio.sci.pci;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens a new connection through DriverManager on each call.
 */
public class StandardDatabase implements Database
{
  private String _driver;
  private String _url;
  private String _user;
  private String _password;

  public StandardDatabase(String driver, String url, String user, String password)
  {
    _driver = driver;
    _url = url;
    _user = user;
    _password = password;
  }

  public Connection getConnection() throws PersistenceException
  {
    try {
      // Loading the class lets the driver register with DriverManager; on repeat calls the class
      // is already loaded.
      Class.forName(_driver);
    }
    catch (ClassNotFoundException e) {
      throw new PersistenceException("Couldn't load the JDBC driver " + e.getMessage(), e);
    }
    try {
      return DriverManager.getConnection(_url, _user, _password);
    }
    catch (SQLException e) {
      // The SQL message is kept as it is, so the build shows the database's own text.
      throw new PersistenceException(e.getMessage(), e);
    }
  }
}
