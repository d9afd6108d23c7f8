package prirerio.sci.pci;

/**
 * Turns SQL names into Java names: words are split on underscores.
 */
public class DbNameConverter
{
  private static DbNameConverter _instance = new DbNameConverter();

  public static DbNameConverter getInstance()
  {
    return _instance;
  }

  /**
   * "ORDER_LINES" gives "OrderLines".
   */
  public String tableNameToVariableName(String tableName)
  {
    StringBuffer sb = new StringBuffer();
    String[] words = tableName.toLowerCase().split("_");
    for (int i = 0; i < words.length; i++) {
      sb.append(Util.capitalise(words[i]));
    }
    return sb.toString();
  }

  /**
   * "CLIENT_ID" gives "clientId".
   */
  public String columnNameToVariableName(String columnName)
  {
    String s = tableNameToVariableName(columnName);
    return s.length() == 0 ? s : s.substring(0, 1).toLowerCase() + s.substring(1);
  }
}
