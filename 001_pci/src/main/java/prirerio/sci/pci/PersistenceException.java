package prirerio.sci.pci;

/**
 * Raised when the database, a plugin's configuration or a generation step fails.
 */
public class PersistenceException extends Exception
{
  public PersistenceException(String message)
  {
    super(message);
  }

  public PersistenceException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
