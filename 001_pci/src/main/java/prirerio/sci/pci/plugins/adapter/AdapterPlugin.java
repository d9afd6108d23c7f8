/*
 * Generates delegate classes that connect an action layer plugin to a persistence layer plugin,
 * both found by name through getPersistence(). validate checks, in order, that both names are set,
 * that both plugins exist and that six persistence templates can be found; the first missing item
 * stops it with a PersistenceException. registerFileProducers adds one delegate producer, whose
 * file name takes a {0} per table, and one producer for TranslatorUtil.java. Per-table VO syntax
 * and comment text are kept in maps and read back through their getters.
 */
package prirerio.sci.pci.plugins.adapter;

import java.net.URL;
import java.util.HashMap;

import prirerio.sci.pci.FileProducer;
import prirerio.sci.pci.PersistenceException;
import prirerio.sci.pci.javax.JavaPlugin;

/**
 * Plugin generating delegates that connect an action layer to a persistence layer.
 */
public class AdapterPlugin extends JavaPlugin {

  private String persistenceLayerName = null;
  private String actionLayerName = null;
  private String voPrefix = null;
  private String voSuffix = null;
  /**
   * Maps a table name to a StringBuffer that grows with appendLineToCommentForTable.
   */
  private HashMap comments = new HashMap();
  /**
   * Maps a table name to its VO syntax string; a table with no entry reads back as "".
   */
  private HashMap voSyntax = new HashMap();

  public AdapterPlugin() {
    super();
    setDisplayName("Adapter");
  }


  public void setVoSyntaxForTable(String syntax, String tableName) {
    voSyntax.put(tableName, syntax);
  }

  public void setVoPrefix(String prefix) {
    voPrefix = prefix;
  }

  public void setVoSuffix(String suffix) {
    voSuffix = suffix;
  }


  public void setPersistenceLayerName(String name) {
    persistenceLayerName = name;
  }

  public void setActionLayerName(String name) {
    actionLayerName = name;
  }

  /**
   * Needs a non-empty action layer name, because its first letter is upper-cased. For example,
   * package "a.b", action layer "struts" and table "Client" give "a.b.StrutsClientDelegate", the
   * same name the delegate file producer uses.
   */
  public String getDelegateClassNameForTable(String tableName) {
    return getPackage() + "." + actionLayerName.substring(0, 1).toUpperCase() + actionLayerName.substring(1) + tableName + "Delegate";
  }

  /**
   * Returns syntax to be used in generating VOs for given table
   *
   * @param tableName the table name
   * @return the syntax to be used
   */
  public String getVoSyntaxForTable(String tableName) {
    String syntax = (String) voSyntax.get(tableName);
    // A table that was never configured gets an empty string, so callers never get null.
    if (syntax == null) {
      syntax = "";
    }
    return syntax;
  }


  public String getPersistenceLayerComment(String tableName) {
    StringBuffer comment = (StringBuffer) comments.get(tableName);
    // A table with no appended lines yields "" rather than null.
    if (comment == null) {
      return "";
    }
    return comment.toString();
  }

  public String getVoPrefix() {
    return voPrefix;
  }

  public String getVoSuffix() {
    return voSuffix;
  }


  public String getPersistenceLayerName() {
    return persistenceLayerName;
  }

  public String getActionLayerName() {
    return actionLayerName;
  }

  public boolean isCopyToPresent() {
    // A resource name takes '/' on every platform, as in validate.
    if (getRes(persistenceLayerName + '/' + persistenceLayerName + "-copyTo.vm") != null) {
      // Only says whether the optional copyTo template exists; validate does not require it.
      return true;
    } else {
      return false;
    }
  }

  public boolean isCopyFromPresent() {
    if (getRes(persistenceLayerName + '/' + persistenceLayerName + "-copyFrom.vm") != null) {
      return true;
    } else {
      return false;
    }
  }

  public Class getTableDecoratorClass() {
    return AdapterTable.class;
  }

  /**
   * The first text for a table goes in with no separator, and each later text is preceded by "\n".
   * For example, appending "a" and then "b" gives "a\nb". If the buffer is still empty, as after
   * appending "", the next text gets no newline.
   */
  public void appendLineToCommentForTable(String newComment, String tableName) {
    StringBuffer comment = null;
    if (!comments.containsKey(tableName)) {
      comment = new StringBuffer("");
      comments.put(tableName, comment);
    } else {
      comment = (StringBuffer) comments.get(tableName);
    }

    if (!comment.toString().equals("")) {
      comment.append("\n");
    }
    comment.append(newComment);
  }

  /**
   * @throws PersistenceException if a layer name, a layer plugin or a template is missing
   */
  public void validate() throws PersistenceException {
    // Both names must be set before the plugin lookups below, which use them as keys.
    if ((persistenceLayerName == null) || (actionLayerName == null)) {
      throw new PersistenceException("No layer names defined for Adapter pluggin");
    }

    // check that the plugins exist
    if (getPersistence().getPlugin(actionLayerName) == null) {
      throw new PersistenceException("There is no " + actionLayerName + " plugin defined");
    }

    if (getPersistence().getPlugin(persistenceLayerName) == null) {
      throw new PersistenceException("There is no " + persistenceLayerName + " plugin defined");
    }

    // All templates are looked up under a folder named after the persistence layer. For example,
    // the layer "ejb" gives "ejb/ejb-create.vm".
    String pre = persistenceLayerName + '/' + persistenceLayerName + "-";

    if (getRes(pre + "create.vm") == null) {
      throw new PersistenceException("Missing file " + pre + "create.vm");
    }
    if (getRes(pre + "edit.vm") == null) {
      throw new PersistenceException("Missing file " + pre + "edit.vm");
    }
    if (getRes(pre + "update.vm") == null) {
      throw new PersistenceException("Missing file " + pre + "update.vm");
    }
    if (getRes(pre + "remove.vm") == null) {
      throw new PersistenceException("Missing file " + pre + "remove.vm");
    }
    if (getRes(pre + "select.vm") == null) {
      throw new PersistenceException("Missing file " + pre + "select.vm");
    }
    if (getRes(pre + "findAll.vm") == null) {
      throw new PersistenceException("Missing file " + pre + "findAll.vm");
    }

  }

  protected void registerFileProducers() {
    // The {0} in the file name pattern is filled in by FileProducer, once per table; the delegates
    // go in the directory of their package, as TranslatorUtil does.
    addConfiguredFileproducer(new FileProducer(getDestinationDir(), getPackage().replace('.', '/') + "/" + actionLayerName.substring(0, 1).toUpperCase() + actionLayerName.substring(1) + "{0}Delegate.java", getRes("delegate.vm")));
    addConfiguredFileproducer(new FileProducer(getDestinationDir(), getPackage().replace('.', '/') + "/TranslatorUtil.java", getRes("translator.vm")));
  }

  /**
   * Class.getResource resolves a relative name against the package of the runtime class and
   * returns null when nothing is found, which is what the checks above test for.
   */
  private URL getRes(String name) {
    return getClass().getResource(name);
  }


}
