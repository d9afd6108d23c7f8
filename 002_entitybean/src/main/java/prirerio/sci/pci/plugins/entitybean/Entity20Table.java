/*
 * Wraps a Table with entity-bean settings kept in the table's preferences: abstract, sequence,
 * shared, pool size, parent table ("extends") and "integrite". It also builds the code fragments
 * generated from them, such as constructor parameter lists, finder names, queries and signatures,
 * relationship parameter lists and JNDI names. A parent is found through a to-one relationship
 * role whose target name matches "extends", and getSuperClasses walks that chain root first so
 * each constructor builder can join every level's columns. init must run before the flag
 * accessors, because it creates the BooleanNode flags as children of the plugin's nodes and
 * subscribes this table to them. After that, changes made through a node come back through update
 * and are written to preferences.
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

/**
 * Observes its own sequence, abstract and shared nodes so that a change made on a node is written
 * back to preferences.
 */
public class Entity20Table extends Entity11Table implements Observer {
	/**
	 * Null means not loaded yet; getExtentTableName reads the "extends" preference on demand and
	 * keeps "" when it is absent, meaning no parent.
	 */
	private String _extentTableName=null;
	private BooleanNode _hasSequence;
	/**
	 * Loaded on demand from the "integrite" preference by getIntegriteTable, with "" when absent.
	 */
	private String _integriteTable;
	private BooleanNode _isAbstract;
	private BooleanNode _isLocal;
	private BooleanNode _isShared;
	/**
	 * Kept as text; init sets it from "poolsize" or to "1000".
	 */
	private String _poolSize;
	private Table _subject;
	/**
	 * Names of this table's columns that the parent also declares, as keys with "" values; null
	 * until getCommonFields first runs.
	 */
	private HashMap mapHerit=null;
	/**
	 * These four strings are the same values that getResultTypeMapping returns.
	 */
	static final String MAPPING_LOCAL = "Local";
	static final String MAPPING_NONE = "none";
	static final String MAPPING_REMOTE = "Remote";
	static final String MAPPING_UNDEFINED = "undefined";
	private static Category _log = Category.getInstance(Entity20Table.class.getName());

	public Entity20Table(Table table) {
		super(table);
		_subject = table;
	}

	/**
	 * The node is set only when it differs. When update calls back with the node's own value, the
	 * comparison is false, so the call just writes the preference and does not set the node again.
	 */
	public void setAbstract(boolean flag) {
		if (flag != _isAbstract.isCompletelyTrue())
			_isAbstract.setValue(flag);
		setPrefsValue("abstract", Util.string(flag));
		_log.debug(new StringBuffer().append("Entity20Table abstract : ").append(flag).toString());
	}

	public void setExtentTableName(String extentTableName) {
		setPrefsValue("extends", extentTableName);
		_extentTableName=extentTableName;
		_log.debug(new StringBuffer().append("Entity20Table setExtentable : ").append(_extentTableName).toString());
	}

	/**
	 * Same guard as setAbstract. The preference is written on every call, even when the node
	 * already held the value.
	 */
	public void setHasSequence(boolean flag) {
		if (flag != _hasSequence.isCompletelyTrue())
			_hasSequence.setValue(flag);
		setPrefsValue("sequence", Util.string(flag));
		_log.debug(new StringBuffer().append("Entity20Table hasSequence : ").append(flag).toString());
	}

	public void setIntegriteTable(String integriteTable) {
		setPrefsValue("integrite", integriteTable); 
		_integriteTable = integriteTable;
		_log.debug(new StringBuffer().append("Entity20Table set_integriteTable : ").append(integriteTable).toString());
	}

	/**
	 * Unlike the other flag setters, this writes no preference and does no comparison.
	 */
	public void setLocal(boolean flag) {
		_isLocal.setValue(flag);
	}

	public void setPoolSize(String poolSize) {
		setPrefsValue("poolsize", poolSize); 
		_poolSize = poolSize;
		_log.debug(new StringBuffer().append("Entity20Table setPoolSize : ").append(_poolSize).toString());
	}

	public void setShared(boolean flag) {
		if (flag != _isShared.isCompletelyTrue())
			_isShared.setValue(flag);
		setPrefsValue("shared", Util.string(flag));
		_log.debug(new StringBuffer().append("Entity20Table shared : ").append(flag).toString());
	}

	public BooleanNode getAbstract() {
		return _isAbstract;
	}

	public String getBeanNameSingularise() {
		return Util.singularise(getBeanName());
	}

	/**
	 * Passes the local and remote flags, each read with isPartiallyTrue, to the column-level view
	 * type rule.
	 */
	public String getBeanViewType() {
		return Entity20Column.viewType(getLocal().isPartiallyTrue(), getRemote().isPartiallyTrue());
	}

	/**
	 * Rebuilds mapHerit on every call, so isFieldInHeritageList reflects the latest call. Example:
	 * parent columns id and name, this table's columns id and age, gives the keys {id}. Without a
	 * resolvable parent the map is empty.
	 */
	public HashMap getCommonFields() {
		mapHerit = new HashMap();
		HashMap hashmap = new HashMap();
		Entity20Table table = posExtentTable();
		if (table == null)
			return mapHerit;
		Entity20Column column;
		// First collects the parent's variable names, so the second loop tests membership with a
		// map lookup.
		for (Iterator iterator = table.getColumns().iterator(); iterator.hasNext();) {
			column = (Entity20Column)iterator.next();
			hashmap.put(column.getVariableName(), "");
		}

		for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
			 column  = (Entity20Column)iterator.next();
			if (hashmap.get(column.getVariableName()) == null)
				continue;
			mapHerit.put(column.getVariableName(), "");
		}

		return mapHerit;
	}

	/**
	 * Builds the typed constructor parameter list from the root table down to this one. When a
	 * table's own part declares again a parameter "Type name" that an earlier table already added,
	 * that whole entry is cut out before the table's own part is appended. Example: root gives "int a, String b"
	 * and the child declares String b with ctor part "String b". The result is "int a, String b",
	 * not a duplicate.
	 */
	public String getConstructorVO() {
		_log.debug(" entr\u00e9ee getConstructorVO()");
		StringBuffer stringbuffer = new StringBuffer();
		// Root table first, this table last, so parameters follow the inheritance order.
		ArrayList arraylist = getSuperClasses();
		for (int i = 0; i < arraylist.size(); i++) {
			_log.debug(new StringBuffer().append(" balayage noeud ").append(i).append(" taille des noeuds ").append(arraylist.size()).toString());
			String s = ((Entity20Table)arraylist.get(i)).getTypedConstructorVO();
			_log.debug(new StringBuffer().append(" ctor en cours '").append(stringbuffer.toString()).append("' ctor partiel '").append(s).append("'").toString());
			for (Iterator iterator = ((Entity20Table)arraylist.get(i)).getColumns().iterator(); iterator.hasNext();) {
				Entity20Column entity20column = (Entity20Column)iterator.next();
				String typeAndAttribute = (new StringBuffer()).append(entity20column.getJavaType()).append(" ").append(entity20column.getVariableName()).toString();
				// The whole entry is found between separators or at either end of the list, and is
				// deleted with the ", " before it, or with the one after it when it comes first.
				int at = (new StringBuffer(", ")).append(stringbuffer).append(", ").indexOf((new StringBuffer()).append(", ").append(typeAndAttribute).append(", ").toString());
				// at is an index in the padded copy, which is two characters longer at the front.
				// Example: buffer "int a, String b" pads to ", int a, String b, ", where ", String
				// b, " is at 7. delete(5, 15) removes ", String b" and leaves "int a". Only
				// columns marked for the constructor are removed.
				if (entity20column.isCtor() && at != -1)
					stringbuffer.delete(Math.max(at - 2, 0), at + typeAndAttribute.length() + (at == 0 ? 2 : 0));
			}

			// Levels with no constructor columns add nothing, so no empty ", " entries appear.
			if (s != null && !"".equals(s)) {
				if (stringbuffer.length() != 0)
					stringbuffer.append(", ");
				stringbuffer.append(s);
			}
		}

		_log.debug((new StringBuffer()).append(" ctor complet : '").append(stringbuffer.toString()).append("'").toString());
		return stringbuffer.toString();
	}


	/**
	 * Gives the names only, root first, joined with ", ". Levels without constructor columns are
	 * skipped.
	 */
	public String getConstructorVOWithoutType() {
		_log.debug(" entr\u00e9ee getConstructorVOWithoutType()");
		StringBuffer stringbuffer = new StringBuffer();
		ArrayList arraylist = getSuperClasses();
		for (int i = 0; i < arraylist.size(); i++) {
			_log.debug(new StringBuffer().append(" balayage noeud ").append(i).append(" taille des noeuds ").append(arraylist.size()).toString());
			String s = ((Entity20Table)arraylist.get(i)).getUntypedConstructorVO();
			_log.debug(new StringBuffer().append(" ctor en cours '").append(stringbuffer.toString()).append("' ctor partiel '").append(s).append("'").toString());
			if (s != null && !"".equals(s)) {
				if (stringbuffer.length() != 0)
					stringbuffer.append(", ");
				stringbuffer.append(s);
			}
		}
		_log.debug((new StringBuffer()).append(" ctor complet : '").append(stringbuffer.toString()).append("'").toString());
		return stringbuffer.toString();
	}

	/**
	 * Returns the enabled role targets whose "extends" names this table, which are its direct
	 * subtables. This comparison is case-sensitive, while posExtentTable ignores case.
	 */
	public Vector getExtendsBy(Collection relationshipRoles, Plugin plugin) {
		Iterator iterator = relationshipRoles.iterator();
		Vector vector = new Vector();
		while (iterator.hasNext()) {
			RelationshipRole relationshiprole = (RelationshipRole)iterator.next();
			if (relationshiprole.isEnabled()) {
				Entity20Table entity20table = (Entity20Table)relationshiprole.getTarget(plugin);
				if (entity20table.getExtentTableName().equals(getName()))
					vector.add(entity20table);
			}
		}
		return vector;
	}

	/**
	 * After the first call the value is cached, so a later preference change is seen only through
	 * setExtentTableName.
	 */
	public String getExtentTableName() {
		if ( _extentTableName==null) {
			_extentTableName = getPrefsValue("extends");
			if (_extentTableName == null)
				_extentTableName = "";
		}
		_log.debug(new StringBuffer().append("Entity20Table Name / getExtentable : '").append(_extentTableName).toString());
		return _extentTableName;
	}
	
	/**
	 * Resolves the parent through the relationship roles each time and returns null when no to-one
	 * role matches.
	 */
	public Table getExtentTable() {
		Entity20Table entity20table = posExtentTable();
		_log.debug((new StringBuffer()).append("Entity20Table Name / getExtentable : '").append(_extentTableName).append("'/").toString());
		return entity20table;
	}


	/**
	 * Walks up the chain until a table with an empty "extends", or one that resolves to no table,
	 * is reached. The list runs from the direct parent to the root and does not include this table.
	 */
	public Collection getAllExtendTablesOfThisTable() {
		String extendOfTable = getExtentTableName();
		Entity20Table entity20table = this;
		Collection col = new ArrayList();
		while ( !extendOfTable.equals("")) {
			entity20table =(Entity20Table) entity20table.getExtentTable();
			if (entity20table == null)
				break;
			col.add(entity20table);
			extendOfTable = entity20table.getExtentTableName();
		}
		return col;
	}
	
	/**
	 * Reads the field directly rather than through the lazy getter, so before any load it returns
	 * "" even when a preference exists.
	 */
	public String getExtentTableSingCapit() {
		_log.debug(new StringBuffer().append("Entity20Table getExtentable : ").append(_extentTableName).toString());
		if (_extentTableName == null)
			return "";
		else
			return Util.singularise(Util.capitalise(_extentTableName.toLowerCase()));
	}

	/**
	 * Appends each column's capitalised name in iteration order after "findBy"; an empty tuple
	 * gives just "findBy".
	 */
	public String getFinderNameFor(Collection uniqueTuple) {
		StringBuffer stringbuffer = new StringBuffer("findBy");
		for (Iterator iterator = uniqueTuple.iterator(); iterator.hasNext();) {
			Entity20Column entity20column = (Entity20Column)iterator.next();
			stringbuffer.append(entity20column.getCapitalisedVariableName());
		}

		return stringbuffer.toString();
	}

	/**
	 * Builds an EJB QL query with positional parameters numbered from 1 in iteration order.
	 * Example: bean Person with columns name and age gives "SELECT DISTINCT OBJECT(o) FROM Person
	 * o WHERE o.name = ?1 AND o.age = ?2 " with a trailing space.
	 */
	public String getFinderQueryFor(Collection uniqueTuple) {
		StringBuffer stringbuffer = new StringBuffer((new StringBuffer()).append("SELECT DISTINCT OBJECT(o) FROM ").append(getBeanName()).append(" o WHERE ").toString());
		int i = 1;
		Iterator iterator = uniqueTuple.iterator();
		while (iterator.hasNext()) {
			Entity20Column entity20column = (Entity20Column)iterator.next();
			stringbuffer.append((new StringBuffer()).append("o.").append(entity20column.getVariableName()).append(" = ?").append(i).append(" ").toString());
			if (iterator.hasNext())
				stringbuffer.append("AND ");
			i++;
		}
		return stringbuffer.toString();
	}

	/**
	 * Lists "Type name" pairs in the same order as the query's ?1..?n parameters, so the finder
	 * arguments line up with them.
	 */
	public String getFinderSignatureFor(Collection uniqueTuple) {
		StringBuffer stringbuffer = new StringBuffer();
		for (Iterator iterator = uniqueTuple.iterator(); iterator.hasNext();) {
			Entity20Column entity20column = (Entity20Column)iterator.next();
			stringbuffer.append(entity20column.getJavaType()).append(" ").append(entity20column.getVariableName());
			if (iterator.hasNext())
				stringbuffer.append(", ");
		}
		return stringbuffer.toString();
	}

	/**
	 * Same lazy load-and-cache pattern as getExtentTableName.
	 */
	public String getIntegriteTable() {
		if (_integriteTable == null) {
			_integriteTable = getPrefsValue("integrite");
			if (_integriteTable == null)
				_integriteTable = "";
		}
		_log.debug(new StringBuffer().append("Entity20Table Name / getintegriteTable : '").append(_integriteTable).toString());
		return _integriteTable;
	}

	public BooleanNode getLocal() {
		return _isLocal;
	}

	/**
	 * Qualified interface base name followed by the plugin's local suffix.
	 */
	public String getLocalClassName() {
		return (new StringBuffer()).append(getQualifiedInterfaceBaseClassName()).append(((Entity20Plugin)getPlugin()).getLocalsuffix()).toString();
	}

	public String getLocalClassPackage() {
		return getInterfacePackage();
	}

	public String getLocalHomeClassName() {
		return (new StringBuffer()).append(getQualifiedInterfaceBaseClassName()).append(((Entity20Plugin)getPlugin()).getLocalhomesuffix()).toString();
	}

	/**
	 * With a JNDI prefix, for example prefix "ejb", base "Order" and suffix "LocalHome", gives
	 * "ejb/OrderLocalHome". Without one, the qualified local home name has its dots replaced by
	 * slashes, so "a.b.OrderLocalHome" becomes "a/b/OrderLocalHome".
	 */
	public String getLocalJNDIName() {
		Entity20Plugin plugin = (Entity20Plugin)getPlugin();
		String result;
		if (plugin.getJNDIPrefix() != null)
			result = (new StringBuffer()).append(plugin.getJNDIPrefix()).append("/").append(getBaseClassName()).append(plugin.getLocalhomesuffix()).toString();
		else
			result = getLocalHomeClassName().replace('.', '/');
		return result;
	}

	public Plugin getPlugin() {
		return super.getPlugin();
	}

	/**
	 * Null until init has run.
	 */
	public String getPoolSize() {
		return _poolSize;
	}

	public String getQualifiedDestinationClassName() {
		return getLocalClassName();
	}

	/**
	 * For each enabled role, appends the target's local class name and the origin's variable name
	 * for that role, joined with ", ". A decorator of the wrong class is reported as an
	 * IllegalStateException that names the plugin class.
	 */
	public String getRelationSignature(Collection relationshipRoles) {
		Iterator iterator = relationshipRoles.iterator();
		StringBuffer stringbuffer = new StringBuffer();
		while (iterator.hasNext()) {
			RelationshipRole role = (RelationshipRole)iterator.next();
			if (role.isEnabled()) {
				Table t = role.getTarget(getPlugin());
				Table o = role.getOrigin(getPlugin());
				Entity20Table target;
				Entity20Table origin;
				try {
					target = (Entity20Table)t;
					origin = (Entity20Table)o;
				}
				catch (ClassCastException e) {
					throw new IllegalStateException((new StringBuffer()).append(getPlugin().getClass().getName()).append(" must override getTableDecoratorClass() and return a class which is ").append(Entity20Table.class.getName()).append(" (or a subclass). It was ").append(t.getClass().getName()).toString());
				}
				if (stringbuffer.length() != 0)
					stringbuffer.append(", ");
				String targetType = target.getLocalClassName();
				String targetName = origin.getVariableName(role);
				stringbuffer.append(targetType).append(" ").append(targetName);
			}
		}
		return stringbuffer.toString();
	}
	
	/**
	 * Keeps one role per target name, the first one seen. For the role that points at the parent
	 * table, it also adds the parent's own enabled roles whose target is not an extra table, does
	 * not extend the parent and is not the parent's own parent. The TreeMap returns the roles
	 * sorted by target name.
	 */
	public Collection getRelationshipRolesOnceTime() {

		TreeMap map = new TreeMap();
		for (Iterator iterator = getRelationshipRolesOnce().iterator(); iterator.hasNext();) {
			RelationshipRole relationshiprole = (RelationshipRole) iterator.next();
			 // Skips a target name already present, so earlier roles win over later ones.
			 if ( (null != map.get(relationshiprole.getTarget().getName() ) ) ) continue;
			 map.put( relationshiprole.getTarget().getName() ,  relationshiprole);

			 if  (getExtentTable() != null && relationshiprole.getTarget().getName().equals(getExtentTable().getName())) {
					for (Iterator iterator1 = relationshiprole.getTarget().getRelationshipRoles().iterator(); iterator1.hasNext();) {
						RelationshipRole sousClasse  = (RelationshipRole) iterator1.next();
						Entity20Table sousTable = (Entity20Table) sousClasse.getTarget(getPlugin());
						Entity20Table grandMere = (Entity20Table) relationshiprole.getTarget(getPlugin());
						if ( 	( sousClasse.isEnabled() )  &&
								(  !sousTable.isExtraTable() ) &&
								(  !grandMere.getName().equals( sousTable.getExtentTableName()   )   )  &&  
								(  grandMere.getExtentTable() != sousTable   )
								) 
						{
										// A parent role is added only when this table has no role
										// to the same target yet.
										if (   
												(   map.get(sousClasse.getTarget().getName()) == null    )   
										) 	{
											 	map.put(sousClasse.getTarget().getName(), sousClasse);
								   			}
					    }
					}
				}
		}
		return  map.values();			

	}	
	
	
	/**
	 * Same output as getRelationSignature, except that it leaves out roles to this table's parent,
	 * roles whose target extends the origin, and FK-PK roles.
	 */
	public String getRelationSignatureWithoutExtendsBeans(Collection relationshipRoles) {
		Iterator iterator = relationshipRoles.iterator();
		StringBuffer stringbuffer = new StringBuffer();
		while (iterator.hasNext()) {
			RelationshipRole role = (RelationshipRole)iterator.next();
			if (role.isEnabled()) {
				Table t = role.getTarget(getPlugin());
				Table o = role.getOrigin(getPlugin());
				Entity20Table target;
				Entity20Table origin;
				try {
					target = (Entity20Table)t;
					origin = (Entity20Table)o;
				}
				catch (ClassCastException e) {
					throw new IllegalStateException((new StringBuffer()).append(getPlugin().getClass().getName()).append(" must override getTableDecoratorClass() and return a class which is ").append(Entity20Table.class.getName()).append(" (or a subclass). It was ").append(t.getClass().getName()).toString());
				}
				
				if (!(   	   (target.getName().equals(getExtentTableName() ) ) 
						|| (  target.getExtentTableName().equals( origin.getName() ) ) 
						|| (role.isFkPk() )  ) ) 	
				{
					
					if (stringbuffer.length() != 0)
						stringbuffer.append(", ");
					String targetType = target.getLocalClassName();
					String targetName = origin.getVariableName(role);
					origin.getRelationSignatureWithoutFKPK(relationshipRoles);
					stringbuffer.append(targetType).append(" ").append(targetName);
				}
			}
		}
		return stringbuffer.toString();
	}	
	
	

	/**
	 * Like getRelationSignature, but the type is the unqualified base class name plus the local
	 * suffix.
	 */
	public String getRelationSignatureWithoutPackage(Collection relationshipRoles) {
		Iterator iterator = relationshipRoles.iterator();
		StringBuffer stringbuffer = new StringBuffer();
		while (iterator.hasNext()) {
			RelationshipRole role = (RelationshipRole)iterator.next();
			if (role.isEnabled()) {
				Table t = role.getTarget(getPlugin());
				Table o = role.getOrigin(getPlugin());
				Entity20Table target;
				Entity20Table origin;
				try {
					target = (Entity20Table)t;
					origin = (Entity20Table)o;
				}
				catch (ClassCastException e) {
					throw new IllegalStateException((new StringBuffer()).append(getPlugin().getClass().getName()).append(" must override getTableDecoratorClass() and return a class which is ").append(Entity20Table.class.getName()).append(" (or a subclass). It was ").append(t.getClass().getName()).toString());
				}
				if (stringbuffer.length() != 0)
					stringbuffer.append(", ");
				String targetType = (new StringBuffer()).append(target.getBaseClassName()).append(((Entity20Plugin)getPlugin()).getLocalsuffix()).toString();
				String targetName = origin.getVariableName(role);
				stringbuffer.append(targetType).append(" ").append(targetName);
			}
		}
		return stringbuffer.toString();
	}


	/**
	 * Only the origin's variable names, in role order, joined with ", ".
	 */
	public String getRelationSignatureWithoutType(Collection relationshipRoles) {
		Iterator iterator = relationshipRoles.iterator();
		StringBuffer stringbuffer = new StringBuffer();
		while (iterator.hasNext()) {
			RelationshipRole role = (RelationshipRole)iterator.next();
			if (role.isEnabled()) {
				Table t = role.getTarget(getPlugin());
				Table o = role.getOrigin(getPlugin());
				Entity20Table target;
				Entity20Table origin;
				try {
					target = (Entity20Table)t;
					origin = (Entity20Table)o;
				}
				catch (ClassCastException e) {
					throw new IllegalStateException((new StringBuffer()).append(getPlugin().getClass().getName()).append(" must override getTableDecoratorClass() and return a class which is ").append(Entity20Table.class.getName()).append(" (or a subclass). It was ").append(t.getClass().getName()).toString());
				}
				if (stringbuffer.length() != 0)
					stringbuffer.append(", ");
				String targetName = origin.getVariableName(role);
				stringbuffer.append(targetName);
			}
		}
		return stringbuffer.toString();
	}

	/**
	 * Names only, with the same filtering as getRelationSignatureWithoutExtendsBeans.
	 */
	public String getRelationSignatureWithoutTypeWithoutExtendsBeans(Collection relationshipRoles) {
		Iterator iterator = relationshipRoles.iterator();
		StringBuffer stringbuffer = new StringBuffer();
		while (iterator.hasNext()) {
			RelationshipRole role = (RelationshipRole)iterator.next();
			if (role.isEnabled()) {
				Table t = role.getTarget(getPlugin());
				Table o = role.getOrigin(getPlugin());
				Entity20Table target;
				Entity20Table origin;
				try {
					target = (Entity20Table)t;
					origin = (Entity20Table)o;
				}
				catch (ClassCastException e) {
					throw new IllegalStateException((new StringBuffer()).append(getPlugin().getClass().getName()).append(" must override getTableDecoratorClass() and return a class which is ").append(Entity20Table.class.getName()).append(" (or a subclass). It was ").append(t.getClass().getName()).toString());
				}
				if (!(   	   (target.getName().equals(getExtentTableName() ) ) 
						|| (  target.getExtentTableName().equals( origin.getName() ) ) 
						|| (role.isFkPk() )  ) ) 	
				{
					if (stringbuffer.length() != 0)
						stringbuffer.append(", ");
					String targetName = origin.getVariableName(role);
					origin.getPkClassName();
					stringbuffer.append(targetName);
				}
			}
		}
		return stringbuffer.toString();
	}


	/**
	 * Remote and local gives "none", remote only gives "Remote", local only gives "Local", and
	 * neither gives "undefined". Each flag is read with isPartiallyTrue.
	 */
	public String getResultTypeMapping() {
		boolean isLocal = getLocal().isPartiallyTrue();
		if (getRemote().isPartiallyTrue())
			if (isLocal)
				return "none";
			else
				return "Remote";
		if (isLocal)
			return "Local";
		else
			return "undefined";
	}

	public BooleanNode getSequence() {
		return _hasSequence;
	}

	public BooleanNode getShared() {
		return _isShared;
	}

	/**
	 * Joins the untyped constructor names of every level except this one, root first. Example:
	 * A(a) ← B(b) ← this(c) gives "a, b". Without a parent the list holds only this table, so it
	 * returns "".
	 */
	public String getSuperConstructorVO() { 
		_log.debug(" entr\u00e9ee getSuperConstructorVO()");
		StringBuffer stringbuffer = new StringBuffer();
		
		ArrayList arraylist = getSuperClasses();
		if (arraylist.size() == 1 ) {
			return "";
		}
		
		for (int i = 0; i < arraylist.size() -1; i++) {
			_log.debug(new StringBuffer().append(" balayage noeud ").append(i).append(" taille des noeuds ").append(arraylist.size()).toString());
			String s = ((Entity20Table)arraylist.get(i)).getUntypedConstructorVO();
			_log.debug(new StringBuffer().append(" ctor en cours '").append(stringbuffer.toString()).append("' ctor partiel '").append(s).append("'").toString());
			if (s != null && !"".equals(s)) {
				if (stringbuffer.length() != 0)
					stringbuffer.append(", ");
				stringbuffer.append(s);
			}
		}
		_log.debug(new StringBuffer().append(" retour superCtor : ").append(stringbuffer.toString()).toString());
		return stringbuffer.toString();
	}

	public boolean isAbstract() {
		return _isAbstract.isCompletelyTrue();
	}

	/**
	 * getCommonFields must have run first; until then mapHerit is null.
	 */
	public boolean isFieldInHeritageList(String s) {
		return mapHerit.get(s) != null;
	}

	public boolean isLocal() {
		return _isLocal.isCompletelyTrue();
	}

	/**
	 * True only when the superclass reports read-only, no column is local-set, and at least one
	 * column is not a foreign key. Example: columns id (FK) and name, neither local-set, gives
	 * true; only FK columns, or no columns, gives false.
	 */
	public boolean isReadOnly() {
		boolean readonly = super.isReadOnly();
		boolean allLinks = true;
		if (readonly) {
			for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
				Entity20Column entity20column = (Entity20Column)iterator.next();
				if (!entity20column.isFk())
					allLinks = false;
				// A local-set column makes the result false at once, so the loop stops there.
				if (entity20column.isLocalSet()) {
					readonly = false;
					break;
				}
			}

		}
		return readonly && !allLinks;
	}

	public boolean isShared() {
		return _isShared.isCompletelyTrue();
	}

	public boolean hasSequence() {
		return _hasSequence.isCompletelyTrue();
	}

	/**
	 * Matches the notifying node by identity. Re-applying its current value only writes the
	 * preference, because the setters' comparison then fails. _isLocal is never subscribed, so it
	 * has no branch here.
	 */
	public void update(Observable o, Object arg) {
		if (o == _hasSequence)
			setHasSequence(_hasSequence.isCompletelyTrue());
		else
		if (o == _isAbstract)
			setAbstract(_isAbstract.isCompletelyTrue());
		else
		if (o == _isShared)
			setShared(_isShared.isCompletelyTrue());
	}

	protected void init() {
		_log.debug((new StringBuffer()).append(" init table : ").append(getName()).toString());
		// The superclass setup runs first, since the plugin and preferences read below come
		// through it.
		super.init();
		Entity20Plugin entity20plugin = (Entity20Plugin)getPlugin();
		// Each flag is a child of the plugin-wide node, created with false.
		_isLocal = entity20plugin.getLocal().createChild(false);
		_hasSequence = entity20plugin.hasSequence().createChild(false);
		_isAbstract = entity20plugin.getAbstract().createChild(false);
		_isShared = entity20plugin.getShared().createChild(false);
		_log.debug((new StringBuffer()).append(" init sequence with : ").append(getPrefsValue("sequence")).toString());
		// A missing "sequence" or "abstract" preference goes through Util.bool, while "shared"
		// defaults to "true". Each setter also writes the value back to preferences.
		setHasSequence(Util.bool(getPrefsValue("sequence")));
		_log.debug((new StringBuffer()).append(" init abstract with : ").append(getPrefsValue("abstract")).toString());
		setAbstract(Util.bool(getPrefsValue("abstract")));
		_log.debug((new StringBuffer()).append(" init shared with : ").append(getPrefsValue("shared", "true")).toString());
		setShared(Util.bool(getPrefsValue("shared", "true")));
		_log.debug((new StringBuffer()).append(" init pool size with : ").append(getPrefsValue("pool size")).toString());
		String pool = getPrefsValue("poolsize");
		if (pool == null ) {
			pool = "1000";
		}
		setPoolSize(pool);
		// Observers are added only after the initial loads, so loading does not notify this table.
		_hasSequence.addObserver(this);
		_isAbstract.addObserver(this);
		_isShared.addObserver(this);
		// May be null when "extends" is unset; getExtentTableName turns that into "" on first use.
		_extentTableName = getPrefsValue("extends");
		_log.debug((new StringBuffer()).append(" table : ").append(getName()).append(" extends : ").append(_extentTableName).toString());
	}

	/**
	 * Follows getExtentTable from this table until no parent resolves, then reverses the list.
	 * Example: C extends B extends A collects [C, B, A] and returns [A, B, C]. The list always
	 * holds at least this table.
	 */
	private ArrayList getSuperClasses() {
		ArrayList ar = new ArrayList();
		ArrayList arOrd = new ArrayList() ;
		for (Entity20Table en20t = this; en20t != null; en20t = (Entity20Table)en20t.getExtentTable()) {
			ar.add(en20t);
			
		}
		if (ar.size() == 0) {
			_log.debug((new StringBuffer()).append(" retour pile superclass = ").append(ar).toString());
			return ar;
		}
		_log.debug((new StringBuffer()).append(" retour pile superclass pour = ").append(getName()).toString());
		for (int i = ar.size() -1; i >= 0; i--) {
			_log.debug((new StringBuffer()).append(" empilage pile superclass :  i = ").append(i).append(" ").append(((Entity20Table)ar.get(i)).getName()).toString());
			arOrd.add(ar.get(i));
		}
		_log.debug((new StringBuffer()).append(" retour pile superclass = ").append(arOrd.size()).toString());
		return arOrd;
	}

	/**
	 * "Type name" of each constructor column in column order, joined with ", "; "" when none is
	 * marked.
	 */
	private String getTypedConstructorVO() {
		StringBuffer stringbuffer = new StringBuffer();
		for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
			Entity20Column entity20column = (Entity20Column)iterator.next();
			if (!entity20column.isCtor())
				continue;
			if (stringbuffer.length() != 0)
				stringbuffer.append(", ");
			stringbuffer.append(entity20column.getJavaType());
			stringbuffer.append(" ");
			stringbuffer.append(entity20column.getVariableName());
		}

		return stringbuffer.toString();
	}

	/**
	 * Same selection and order as getTypedConstructorVO, with names only.
	 */
	private String getUntypedConstructorVO() {
		StringBuffer stringbuffer = new StringBuffer();
		for (Iterator iterator = getColumns().iterator(); iterator.hasNext();) {
			Entity20Column entity20column = (Entity20Column)iterator.next();
			if (!entity20column.isCtor())
				continue;
			if (stringbuffer.length() != 0)
				stringbuffer.append(", ");
			stringbuffer.append(entity20column.getVariableName());
		}

		return stringbuffer.toString();
	}

	/**
	 * Returns the first to-one role whose target name equals "extends" ignoring case, decorated
	 * for this plugin, or null when none matches.
	 */
	private Entity20Table posExtentTable() {
		Iterator iterator = getRelationshipRoles().iterator();
		while (iterator.hasNext()) {
			RelationshipRole role = (RelationshipRole)iterator.next();
			if (!role.isTargetMany() && role.getTarget().getName().equalsIgnoreCase(getExtentTableName()))
				return (Entity20Table)role.getTarget(getPlugin());
		}
		return null;
	}
}
