package prirerio.sci.pci;

/**
 * Small string helpers shared by the plugins.
 */
public class Util
{
  /**
   * "Purchases" gives "Purchase", "Categories" gives "Category"; "Address" stays as it is.
   */
  public static String singularise(String s)
  {
    if (s.endsWith("ies") && s.length() > 3) {
      return s.substring(0, s.length() - 3) + "y";
    }
    if (s.endsWith("s") && !s.endsWith("ss")) {
      return s.substring(0, s.length() - 1);
    }
    return s;
  }

  public static String capitalise(String s)
  {
    if (s == null || s.length() == 0) {
      return s;
    }
    return s.substring(0, 1).toUpperCase() + s.substring(1);
  }

  public static String string(boolean b)
  {
    return b ? "true" : "false";
  }

  /**
   * Only "true" (any case) is true; null and anything else are false.
   */
  public static boolean bool(String s)
  {
    return "true".equalsIgnoreCase(s);
  }
}
