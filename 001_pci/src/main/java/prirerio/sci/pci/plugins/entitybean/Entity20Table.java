/*
 * Decorates a Table with entity settings: the abstract, shared and sequence flags, the pool size,
 * the extends name and the integrite table. Each flag is held in a BooleanNode child of the
 * plugin's matching node and mirrored into a preference value. init must run before any flag
 * getter or setter, because the nodes are null until it creates them. The extends name resolves to
 * a parent table through this table's own relationship roles. getSuperClasses walks that chain and
 * feeds the constructor-parameter builders, while the relationship and finder methods render
 * enabled roles or column tuples as comma-separated Java and query text.
 */
package prirerio.sci.pci.plugins.entitybean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.Vector;

import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.RelationshipRole;
import prirerio.sci.pci.Table;
import prirerio.sci.pci.Util;
import prirerio.sci.pci.util.BooleanNode;

import org.apache.log4j.Category;

public class Entity20Table
  extends Entity11Table
  implements Observer
{
  /**
   * Cached "extends" preference; null means not loaded yet, and getExtentTableName turns a missing
   * preference into "".
   */
  private String _extentTableName = null;
  private BooleanNode _hasSequence;
  private String _integriteTable;
  private BooleanNode _isAbstract;
  private BooleanNode _isLocal;
  private BooleanNode _isShared;
  private String _poolSize;
  private Table _subject;
  /**
   * Name set filled by getCommonFields (values are empty strings); isFieldInHeritageList reads it,
   * so getCommonFields must run first.
   */
  private HashMap mapHerit = null;
  static final String MAPPING_LOCAL = "Local";
  static final String MAPPING_NONE = "none";
  static final String MAPPING_REMOTE = "Remote";
  static final String MAPPING_UNDEFINED = "undefined";
  private static Category _log;
  
  static
  {
    _log = Category.getInstance(Entity20Table.class.getName());
  }
  
  public Entity20Table(Table subject)
  {
    super(subject);
    _subject = subject;
  }
  
  /**
   * The node gets the value only when it differs, while the preference is written every time; the
   * check also ends the round trip when update() calls back here after the node itself changed.
   */
  public void setAbstract(boolean flag)
  {
    if (flag != _isAbstract.isCompletelyTrue()) {
      _isAbstract.setValue(flag);
    }
    setPrefsValue("abstract", Util.string(flag));
    
    _log.debug("Entity20Table abstract : " + flag);
  }
  
  /**
   * Nothing checks that a table of this name exists; posExtentTable resolves it later through the
   * relationship roles.
   */
  public void setExtentTableName(String extentTableName)
  {
    setPrefsValue("extends", extentTableName);
    _extentTableName = extentTableName;
    
    _log.debug("Entity20Table setExtentable : " + _extentTableName);
  }
  
  public void setHasSequence(boolean flag)
  {
    if (flag != _hasSequence.isCompletelyTrue()) {
      _hasSequence.setValue(flag);
    }
    setPrefsValue("sequence", Util.string(flag));
    _log.debug("Entity20Table hasSequence : " + flag);
  }
  
  public void setIntegriteTable(String integriteTable) {
    setPrefsValue("integrite", integriteTable);
    _integriteTable = integriteTable;
    _log.debug("Entity20Table set_integriteTable : " + integriteTable);
  }
  
  /**
   * Unlike the other flag setters, this writes no preference, and init does not observe this node,
   * so the value is not persisted.
   */
  public void setLocal(boolean flag)
  {
    _isLocal.setValue(flag);
  }
  
  public void setPoolSize(String poolSize)
  {
    setPrefsValue("poolsize", poolSize);
    _poolSize = poolSize;
    _log.debug("Entity20Table setPoolSize : " + _poolSize);
  }
  
  public void setShared(boolean flag)
  {
    if (flag != _isShared.isCompletelyTrue()) {
      _isShared.setValue(flag);
    }
    setPrefsValue("shared", Util.string(flag));
    _log.debug("Entity20Table shared : " + flag);
  }
  
  public BooleanNode getAbstract()
  {
    return _isAbstract;
  }
  
  public String getBeanNameSingularise()
  {
    return Util.singularise(getBeanName());
  }
  
  /**
   * Uses partial truth of the local and remote nodes, so a flag true on only some levels of the
   * node tree still counts.
   */
  public String getBeanViewType()
  {
    boolean isLocal = getLocal().isPartiallyTrue();
    boolean isRemote = getRemote().isPartiallyTrue();
    
    return Entity20Column.viewType(isLocal, isRemote);
  }
  
  /**
   * Rebuilds mapHerit on each call with the variable names that both this table and its direct
   * parent declare; with no resolvable parent it stays empty. Example: parent columns id, name and
   * own columns id, age give {id}.
   */
  public HashMap getCommonFields() {
    mapHerit = new HashMap();
    HashMap mapEx = new HashMap();
    Entity20Table en20Ext = posExtentTable();
    if (en20Ext == null) {
      return mapHerit;
    }
    Iterator it = en20Ext.getColumns().iterator();
    while (it.hasNext()) {
      Entity20Column col = (Entity20Column)it.next();
      mapEx.put(col.getVariableName(), "");
    }
    
    Iterator it1 = getColumns().iterator();
    while (it1.hasNext()) {
      Entity20Column col = (Entity20Column)it1.next();
      if (mapEx.get(col.getVariableName()) == null) continue;
      mapHerit.put(col.getVariableName(), "");
    }
    
    return mapHerit;
  }
  
  /**
   * Builds the typed constructor parameters of every level, root first. For each level, any
   * parameter an ancestor already added that this level's own list declares again with the same
   * type and name is removed before that list is appended. Only a whole parameter is deleted, and
   * only the first one. For example, "int a, String b" plus a level declaring String b gives "int
   * a" and then that level's list.
   */
  public String getConstructorVO() {
    _log.debug(" entréee getConstructorVO()");
    StringBuffer sb = new StringBuffer();
    ArrayList ar = getSuperClasses();
    for (int i = 0; i < ar.size(); i++) {
      _log.debug(" balayage noeud " + i + " taille des noeuds " + ar.size());
      String s = ((Entity20Table)ar.get(i)).getTypedConstructorVO();
      _log.debug(" ctor en cours '" + sb.toString() + "' ctor partiel '" + s + "'");
      Collection columns = ((Entity20Table)ar.get(i)).getColumns();
      Iterator ite = columns.iterator();
      // drop parameters already contributed by a superclass that this level appends again
      while (ite.hasNext()) {
        Entity20Column column = (Entity20Column)ite.next();
        // Built exactly as getTypedConstructorVO formats a parameter, so a match means the same
        // type and the same name.
        String typeAndAttribute = column.getJavaType() + " " + column.getVariableName();
        // the whole parameter, between separators or at either end of the list
        int at = (", " + sb + ", ").indexOf(", " + typeAndAttribute + ", ");
        if (column.isCtor() && at != -1)
        {
          // Removed with the ", " before it, or with the one after it when it comes first.
          sb.delete(Math.max(at - 2, 0), at + typeAndAttribute.length() + (at == 0 ? 2 : 0));
        }
      }
      
      // A level without constructor columns adds nothing, but the removals above have already been
      // applied for it.
      if ((s == null) || ("".equals(s)))
        continue;
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(s);
    }
    
    _log.debug(" ctor complet : '" + sb.toString() + "'");
    
    return sb.toString();
  }
  
  /**
   * Root-first names of every level's constructor columns; unlike getConstructorVO, no parameter
   * is dropped between levels.
   */
  public String getConstructorVOWithoutType() {
    _log.debug(" entréee getConstructorVOWithoutType()");
    StringBuffer sb = new StringBuffer();
    ArrayList ar = getSuperClasses();
    for (int i = 0; i < ar.size(); i++) {
      _log.debug(" balayage noeud " + i + " taille des noeuds " + ar.size());
      String s = ((Entity20Table)ar.get(i)).getUntypedConstructorVO();
      _log.debug(" ctor en cours '" + sb.toString() + "' ctor partiel '" + s + "'");
      if ((s == null) || ("".equals(s)))
        continue;
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(s);
    }
    
    _log.debug(" ctor complet : '" + sb.toString() + "'");
    
    return sb.toString();
  }
  
  /**
   * Collects the enabled role targets whose extends name equals this table's name exactly, case
   * included, unlike the case-insensitive match in posExtentTable; each target must be an
   * Entity20Table or the cast throws.
   */
  public Vector getExtendsBy(Collection relationshipRoles, Plugin plugin)
  {
    Iterator it = relationshipRoles.iterator();
    Vector vec = new Vector();
    while (it.hasNext()) {
      RelationshipRole rr = (RelationshipRole)it.next();
      if (!rr.isEnabled()) {
        continue;
      }
      
      Entity20Table ent20Table = (Entity20Table)rr.getTarget(plugin);
      
      if (ent20Table.getExtentTableName().equals(getName())) {
        vec.add(ent20Table);
      }
    }
    
    return vec;
  }
  
  /**
   * Lazily reads the "extends" preference and caches "" when it is absent, so callers can compare
   * with "" instead of checking null.
   */
  public String getExtentTableName()
  {
    if (_extentTableName == null) {
      _extentTableName = getPrefsValue("extends");
      if (_extentTableName == null) {
        _extentTableName = "";
      }
    }
    
    _log.debug("Entity20Table Name / getExtentable : '" + _extentTableName);
    
    return _extentTableName;
  }
  
  public Table getExtentTable()
  {
    Table extentTable = posExtentTable();
    _log.debug("Entity20Table Name / getExtentable : '" + _extentTableName + "'/");
    return extentTable;
  }
  
  /**
   * Returns the ancestors, nearest first. The walk stops at an extends name that resolves to no
   * table.
   */
  public Collection getAllExtendTablesOfThisTable()
  {
    String extendOfTable = getExtentTableName();
    Entity20Table table = this;
    Collection col = new ArrayList();
    while (!"".equals(extendOfTable)) {
      table = (Entity20Table)table.getExtentTable();
      // A name that no longer matches a relationship role ends the chain, so the result holds only
      // the ancestors that resolve.
      if (table == null) break;
      col.add(table);
      extendOfTable = table.getExtentTableName();
    }
    return col;
  }
  
  /**
   * Reads the field directly, so it yields "" only while the name is still unloaded, and it does
   * not fall back to the preference; the name is lower-cased before capitalising and
   * singularising.
   */
  public String getExtentTableSingCapit() {
    _log.debug("Entity20Table getExtentable : " + _extentTableName);
    if (_extentTableName == null) {
      return "";
    }
    
    String s = _extentTableName.toLowerCase();
    s = Util.capitalise(s);
    s = Util.singularise(s);
    
    return s;
  }
  
  /**
   * Appends the capitalised variable names in tuple order; an empty tuple gives just "findBy".
   */
  public String getFinderNameFor(Collection uniqueTuple) {
    StringBuffer sb = new StringBuffer("findBy");
    
    for (Iterator i = uniqueTuple.iterator(); i.hasNext();) {
      Entity20Column c = (Entity20Column)i.next();
      sb.append(c.getCapitalisedVariableName());
    }
    return sb.toString();
  }
  
  /**
   * Parameters are numbered ?1, ?2, … in tuple order and joined with AND. Example: columns a, b
   * give "… WHERE o.a = ?1 AND o.b = ?2 " with a trailing space; an empty tuple leaves the text
   * ending in "WHERE ".
   */
  public String getFinderQueryFor(Collection uniqueTuple) {
    StringBuffer sb = new StringBuffer("SELECT DISTINCT OBJECT(o) FROM " + getBeanName() + " o WHERE ");
    int index = 1;
    
    for (Iterator i = uniqueTuple.iterator(); i.hasNext();) {
      Entity20Column c = (Entity20Column)i.next();
      sb.append("o." + c.getVariableName() + " = ?" + index + " ");
      if (i.hasNext()) {
        sb.append("AND ");
      }
      index++;
    }
    return sb.toString();
  }
  
  /**
   * Lists "type name" in the same order as the ?n indices of getFinderQueryFor, so the arguments
   * line up with the query.
   */
  public String getFinderSignatureFor(Collection uniqueTuple) {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = uniqueTuple.iterator(); i.hasNext();) {
      Entity20Column c = (Entity20Column)i.next();
      sb.append(c.getJavaType()).append(" ").append(c.getVariableName());
      if (i.hasNext()) {
        sb.append(", ");
      }
    }
    return sb.toString();
  }
  
  /**
   * Same lazy load-and-default-to-"" pattern as getExtentTableName, for the "integrite"
   * preference.
   */
  public String getIntegriteTable() {
    if (_integriteTable == null) {
      _integriteTable = getPrefsValue("integrite");
      if (_integriteTable == null) {
        _integriteTable = "";
      }
    }
    _log.debug("Entity20Table Name / getintegriteTable : '" + _integriteTable);
    return _integriteTable;
  }
  
  public BooleanNode getLocal()
  {
    return _isLocal;
  }
  
  /**
   * Requires the plugin to be an Entity20Plugin; the suffix comes from the plugin and is appended
   * to the qualified interface base name.
   */
  public String getLocalClassName()
  {
    return getQualifiedInterfaceBaseClassName() + ((Entity20Plugin)getPlugin()).getLocalsuffix();
  }
  
  public String getLocalClassPackage()
  {
    return getInterfacePackage();
  }
  
  public String getLocalHomeClassName()
  {
    return getQualifiedInterfaceBaseClassName() + ((Entity20Plugin)getPlugin()).getLocalhomesuffix();
  }
  
  /**
   * With a plugin prefix, the result is prefix + "/" + base class name + local home suffix;
   * otherwise the qualified local home class name with dots turned into slashes, as "x.y.Z"
   * becomes "x/y/Z".
   */
  public String getLocalJNDIName()
  {
    String result = null;
    Entity20Plugin plugin = (Entity20Plugin)getPlugin();
    if (plugin.getJNDIPrefix() != null) {
      result = plugin.getJNDIPrefix() + "/" + getBaseClassName() + plugin.getLocalhomesuffix();
    }
    else {
      result = getLocalHomeClassName().replace('.', '/');
    }
    
    return result;
  }
  
  public Plugin getPlugin()
  {
    return super.getPlugin();
  }
  
  /**
   * Set by init from the "poolsize" preference, or "1000" when the preference is absent.
   */
  public String getPoolSize()
  {
    return _poolSize;
  }
  
  public String getQualifiedDestinationClassName()
  {
    return getLocalClassName();
  }
  
  /**
   * Renders each enabled role as "LocalClassName variableName", taking the name from the origin
   * table; a target or origin that is not an Entity20Table turns the cast failure into an
   * IllegalStateException.
   */
  public String getRelationSignature(Collection relationshipRoles)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = relationshipRoles.iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (!role.isEnabled()) {
        continue;
      }
      Entity20Table target = null;
      Entity20Table origin = null;
      
      Table t = role.getTarget(getPlugin());
      Table o = role.getOrigin(getPlugin());
      try {
        target = (Entity20Table)t;
        origin = (Entity20Table)o;
      }
      catch (ClassCastException e) {
        throw new IllegalStateException(getPlugin().getClass().getName() + 
          " must override getTableDecoratorClass() and return a class which is " + 
          Entity20Table.class.getName() + " (or a subclass). It was " + t.getClass().getName());
      }
      
      if (sb.length() != 0) {
        sb.append(", ");
      }
      
      String targetType = target.getLocalClassName();
      String targetName = origin.getVariableName(role);
      sb.append(targetType).append(" ").append(targetName);
    }
    
    return sb.toString();
  }
  
  /**
   * Keyed by target name in a TreeMap, so the result is sorted by target name and the first role
   * seen for each target wins. A role pointing at the parent table also adds the parent's enabled
   * roles, except those to extra tables, to tables that extend the parent, to the parent's own
   * parent, or to targets already present.
   */
  public Collection getRelationshipRolesOnceTime()
  {
    TreeMap hmap = new TreeMap();
    
    Collection roles = getRelationshipRolesOnce();
    for (Iterator iter = roles.iterator(); iter.hasNext();) {
      RelationshipRole role = (RelationshipRole)iter.next();
      
      if (hmap.get(role.getTarget().getName()) != null) {
        continue;
      }
      
      hmap.put(role.getTarget().getName(), role);
      
      // roles of the extended table are inherited too
      if ((getExtentTable() == null) || 
        (!role.getTarget().getName().equals(getExtentTable().getName())))
        continue;
      Table extendsTable = role.getTarget();
      for (Iterator iter2 = extendsTable.getRelationshipRoles().iterator(); iter2.hasNext();) {
        RelationshipRole roleExtends = (RelationshipRole)iter2.next();
        Entity20Table targetExtends = (Entity20Table)roleExtends.getTarget(getPlugin());
        Entity20Table targetTable = (Entity20Table)role.getTarget(getPlugin());
        if ((!roleExtends.isEnabled()) || 
          (targetExtends.isExtraTable()) || 
          (targetTable.getName().equals(targetExtends.getExtentTableName())) || 
          (targetTable.getExtentTable() == targetExtends) || 
          (hmap.get(roleExtends.getTarget().getName()) != null))
          continue;
        hmap.put(roleExtends.getTarget().getName(), roleExtends);
      }
    }
    
    return hmap.values();
  }
  
  /**
   * Same rendering as getRelationSignature, but skips roles to this table's parent, roles whose
   * target extends the origin, and FK-PK roles.
   */
  public String getRelationSignatureWithoutExtendsBeans(Collection relationshipRoles)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = relationshipRoles.iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (!role.isEnabled())
        continue;
      Entity20Table target = null;
      Entity20Table origin = null;
      
      Table t = role.getTarget(getPlugin());
      Table o = role.getOrigin(getPlugin());
      try {
        target = (Entity20Table)t;
        origin = (Entity20Table)o;
      }
      catch (ClassCastException e) {
        throw new IllegalStateException(
          getPlugin().getClass().getName() + 
          " must override getTableDecoratorClass() and return a class which is " + 
          Entity20Table.class.getName() + " (or a subclass). It was " + t.getClass().getName());
      }
      
      if ((target.getName().equals(getExtentTableName())) || 
        (target.getExtentTableName().equals(origin.getName())) || 
        (role.isFkPk()))
        continue;
      if (sb.length() != 0) {
        sb.append(", ");
      }
      
      String targetType = target.getLocalClassName();
      String targetName = origin.getVariableName(role);
      origin.getRelationSignatureWithoutFKPK(relationshipRoles);
      
      sb.append(targetType).append(" ").append(targetName);
    }
    return sb.toString();
  }
  
  /**
   * Same as getRelationSignature, except the type is the unqualified base class name plus the
   * local suffix.
   */
  public String getRelationSignatureWithoutPackage(Collection relationshipRoles)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = relationshipRoles.iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (!role.isEnabled()) {
        continue;
      }
      Entity20Table target = null;
      Entity20Table origin = null;
      
      Table t = role.getTarget(getPlugin());
      Table o = role.getOrigin(getPlugin());
      try {
        target = (Entity20Table)t;
        origin = (Entity20Table)o;
      }
      catch (ClassCastException e) {
        throw new IllegalStateException(getPlugin().getClass().getName() + 
          " must override getTableDecoratorClass() and return a class which is " + 
          Entity20Table.class.getName() + " (or a subclass). It was " + t.getClass().getName());
      }
      
      if (sb.length() != 0) {
        sb.append(", ");
      }
      
      String targetType = target.getBaseClassName() + ((Entity20Plugin)getPlugin()).getLocalsuffix();
      String targetName = origin.getVariableName(role);
      sb.append(targetType).append(" ").append(targetName);
    }
    
    return sb.toString();
  }

  /**
   * Lists only the variable names, for the same enabled roles in the same order as
   * getRelationSignature.
   */
  public String getRelationSignatureWithoutType(Collection relationshipRoles)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = relationshipRoles.iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (!role.isEnabled()) {
        continue;
      }
      Entity20Table target = null;
      Entity20Table origin = null;
      
      Table t = role.getTarget(getPlugin());
      Table o = role.getOrigin(getPlugin());
      try {
        target = (Entity20Table)t;
        origin = (Entity20Table)o;
      }
      catch (ClassCastException e) {
        throw new IllegalStateException(getPlugin().getClass().getName() + 
          " must override getTableDecoratorClass() and return a class which is " + 
          Entity20Table.class.getName() + " (or a subclass). It was " + t.getClass().getName());
      }
      
      if (sb.length() != 0) {
        sb.append(", ");
      }
      
      String targetName = origin.getVariableName(role);
      sb.append(targetName);
    }
    
    return sb.toString();
  }
  
  /**
   * Same filter as getRelationSignatureWithoutExtendsBeans, with only the variable names written.
   */
  public String getRelationSignatureWithoutTypeWithoutExtendsBeans(Collection relationshipRoles)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator i = relationshipRoles.iterator(); i.hasNext();) {
      RelationshipRole role = (RelationshipRole)i.next();
      if (!role.isEnabled())
        continue;
      Entity20Table target = null;
      Entity20Table origin = null;
      
      Table t = role.getTarget(getPlugin());
      Table o = role.getOrigin(getPlugin());
      try {
        target = (Entity20Table)t;
        origin = (Entity20Table)o;
      }
      catch (ClassCastException e) {
        throw new IllegalStateException(getPlugin().getClass().getName() + 
          " must override getTableDecoratorClass() and return a class which is " + 
          Entity20Table.class.getName() + " (or a subclass). It was " + t.getClass().getName());
      }
      
      if ((target.getName().equals(getExtentTableName())) || 
        (target.getExtentTableName().equals(origin.getName())) || 
        (role.isFkPk())) {
        continue;
      }
      
      if (sb.length() != 0) {
        sb.append(", ");
      }
      
      String targetName = origin.getVariableName(role);
      origin.getPkClassName();
      sb.append(targetName);
    }
    return sb.toString();
  }
  
  /**
   * Both local and remote give "none", remote alone gives "Remote", local alone gives "Local", and
   * neither gives "undefined"; partial truth counts as set.
   */
  public String getResultTypeMapping()
  {
    boolean isLocal = getLocal().isPartiallyTrue();
    boolean isRemote = getRemote().isPartiallyTrue();
    if (isRemote) {
      if (isLocal) {
        return "none";
      }
      return "Remote";
    }
    
    if (isLocal) {
      return "Local";
    }
    
    return "undefined";
  }
  
  public BooleanNode getSequence()
  {
    return _hasSequence;
  }
  
  public BooleanNode getShared()
  {
    return _isShared;
  }
  
  /**
   * Names from every level except the last, which is this table, root first. Example: root A(x),
   * then B(y), then this C(z) gives "x, y"; a table with no parent gives "".
   */
  public String getSuperConstructorVO() {
    _log.debug(" entréee getSuperConstructorVO()");
    StringBuffer sb = new StringBuffer();
    ArrayList ar = getSuperClasses();
    if (ar.size() == 1) {
      return "";
    }
    
    for (int i = 0; i < ar.size() - 1; i++) {
      _log.debug(" balayage noeud " + i + " taille des noeuds " + ar.size());
      String s = ((Entity20Table)ar.get(i)).getUntypedConstructorVO();
      _log.debug(" ctor en cours '" + sb.toString() + "' ctor partiel '" + s + "'");
      if ((s == null) || ("".equals(s)))
        continue;
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(s);
    }
    
    _log.debug(" retour superCtor : " + sb.toString());
    
    return sb.toString();
  }
  
  public boolean isAbstract()
  {
    return _isAbstract.isCompletelyTrue();
  }
  
  /**
   * Throws NullPointerException until getCommonFields has built mapHerit.
   */
  public boolean isFieldInHeritageList(String col)
  {
    return mapHerit.get(col) != null;
  }
  
  public boolean isLocal() {
    return _isLocal.isCompletelyTrue();
  }
  
  public boolean isReadOnly()
  {
    boolean readonly = super.isReadOnly();
    boolean allLinks = true;
    
    // a column with a local setter makes the table writable
    if (readonly) {
      Iterator columns = getColumns().iterator();
      while (columns.hasNext()) {
        Entity20Column column = (Entity20Column)columns.next();
        if (!column.isFk())
          allLinks = false;
        if (column.isLocalSet()) {
          readonly = false;
          break;
        }
      }
    }
    
    // True only when the superclass says read-only, no column has a local setter, and at least one
    // column is not a foreign key; a read-only table with only FK columns, or with no columns, is
    // reported writable.
    return (readonly) && (!allLinks);
  }
  
  public boolean isShared()
  {
    return _isShared.isCompletelyTrue();
  }
  
  public boolean hasSequence()
  {
    return _hasSequence.isCompletelyTrue();
  }
  
  /**
   * Finds the changed node by identity and routes its value through the matching setter so the
   * preference follows; the local node is not observed.
   */
  public void update(Observable o, Object arg)
  {
    if (o == _hasSequence) {
      setHasSequence(_hasSequence.isCompletelyTrue());
    }
    else if (o == _isAbstract) {
      setAbstract(_isAbstract.isCompletelyTrue());
    }
    else if (o == _isShared) {
      setShared(_isShared.isCompletelyTrue());
    }
  }
  
  /**
   * super.init runs first, so preferences and the plugin are available. Each node is created as a
   * child of the plugin node with false, then loaded from preferences, with shared defaulting to
   * "true" and pool size to "1000". Observers are added only after these values are set, so
   * loading does not pass through update().
   */
  protected void init()
  {
    _log.debug(" init table : " + getName());
    super.init();
    Entity20Plugin plugin = (Entity20Plugin)getPlugin();
    _isLocal = plugin.getLocal().createChild(false);
    
    _hasSequence = plugin.hasSequence().createChild(false);
    _isAbstract = plugin.getAbstract().createChild(false);
    _isShared = plugin.getShared().createChild(false);
    
    _log.debug(" init sequence with : " + getPrefsValue("sequence"));
    setHasSequence(Util.bool(getPrefsValue("sequence")));
    _log.debug(" init abstract with : " + getPrefsValue("abstract"));
    setAbstract(Util.bool(getPrefsValue("abstract")));
    _log.debug(" init shared with : " + getPrefsValue("shared", "true"));
    setShared(Util.bool(getPrefsValue("shared", "true")));
    _log.debug(" init pool size with : " + getPrefsValue("poolsize"));
    String pool = getPrefsValue("poolsize");
    if (pool == null) {
      pool = "1000";
    }
    setPoolSize(pool);
    
    _hasSequence.addObserver(this);
    _isAbstract.addObserver(this);
    _isShared.addObserver(this);
    // Stored raw and may stay null; getExtentTableName later turns null into "".
    _extentTableName = getPrefsValue("extends");
    
    _log.debug(" table : " + getName() + " extends : " + _extentTableName);
  }
  
  /**
   * Walks from this table through getExtentTable until no parent resolves, then reverses, so the
   * list runs root first with this table last and is never empty.
   */
  private ArrayList getSuperClasses() {
    ArrayList ar = new ArrayList();
    ArrayList arOrd = new ArrayList();
    
    for (Entity20Table en20t = this; en20t != null; en20t = (Entity20Table)en20t.getExtentTable()) {
      ar.add(en20t);
    }
    
    if (ar.size() == 0) {
      _log.debug(" retour pile superclass = " + ar);
      return ar;
    }
    
    _log.debug(" retour pile superclass pour = " + getName());
    for (int i = ar.size() - 1; i >= 0; i--) {
      _log.debug(" empilage pile superclass :  i = " + i + " " + ((Entity20Table)ar.get(i)).getName());
      arOrd.add(ar.get(i));
    }
    
    _log.debug(" retour pile superclass = " + arOrd.size());
    
    return arOrd;
  }
  
  /**
   * Gives "Type name" for each constructor column in column order, joined by ", ".
   */
  private String getTypedConstructorVO() {
    StringBuffer sb = new StringBuffer();
    for (Iterator columns = getColumns().iterator(); columns.hasNext();) {
      Entity20Column column = (Entity20Column)columns.next();
      if (!column.isCtor())
        continue;
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(column.getJavaType());
      sb.append(" ");
      sb.append(column.getVariableName());
    }
    
    return sb.toString();
  }
  
  /**
   * Same selection and order as getTypedConstructorVO, with names only.
   */
  private String getUntypedConstructorVO() {
    StringBuffer sb = new StringBuffer();
    for (Iterator columns = getColumns().iterator(); columns.hasNext();) {
      Entity20Column column = (Entity20Column)columns.next();
      if (!column.isCtor()) {
        continue;
      }
      if (sb.length() != 0) {
        sb.append(", ");
      }
      sb.append(column.getVariableName());
    }
    
    return sb.toString();
  }
  
  /**
   * Returns the target of the first role that is not to-many and whose target name equals the
   * extends name, ignoring case; returns null when no role matches.
   */
  private Entity20Table posExtentTable()
  {
    for (Iterator it = getRelationshipRoles().iterator(); it.hasNext();) {
      RelationshipRole role = (RelationshipRole)it.next();
      
      if ((role.isTargetMany()) || 
        (!role.getTarget().getName().equalsIgnoreCase(getExtentTableName())))
        continue;
      return (Entity20Table)role.getTarget(getPlugin());
    }
    
    return null;
  }
}
