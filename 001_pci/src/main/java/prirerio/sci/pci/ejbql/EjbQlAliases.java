/*
 * Resolves the aliases of an EJB QL query to CMP 2.0 entity tables and builds its FROM clause,
 * with all state held in static fields shared by every caller. init fills the alias map from
 * name-to-range pairs, resolves a root alias by class name, then resolves the others through
 * relationship roles of aliases already resolved, resolves dotted names through mapTables, and
 * throws if any alias stays unresolved. setPersistence must be called before init or
 * builtAliasProv, and setEjbQlMap before init when dotted aliases are used. aliasesIndexed keeps
 * entry order, which getListeAlias and makeFromClause follow, while getAliases follows hash order.
 */
package prirerio.sci.pci.ejbql;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import prirerio.sci.pci.DbTable;
import prirerio.sci.pci.Persistence;
import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.RelationshipRole;
import prirerio.sci.pci.plugins.entitybean.Entity20Column;
import prirerio.sci.pci.plugins.entitybean.Entity20Table;

public class EjbQlAliases
{
    /**
     * Object names to EjbQl entries; the dotted-alias passes of init read it, and as a sorted map
     * it gives getObjets its order.
     */
    private static SortedMap          mapTables      = new TreeMap();
    private static Persistence        _persistence;
    // Une map qui contient en clef le nom des alias et en valeur un EjbQlALias
    private static java.util.HashMap aliases        = new java.util.HashMap();
    /**
     * Maps a position, written as the decimal string "0", "1", ..., to an alias name; positions
     * must stay contiguous from 0 because readers count up to size().
     */
    private static java.util.HashMap aliasesIndexed = new java.util.HashMap();
    
    public static void addAlias(EjbQlALias alias)
    {
        // A name already present replaces its object here but still gets a new index entry, so
        // getListeAlias then returns that object twice.
        aliases.put(alias.getAlias(),alias);

        //pour etre sur de pouvoir parcourir les alias dans l'ordre ou ils ont ete
        // saisis
        aliasesIndexed.put(""+aliasesIndexed.size(), alias.getAlias());
    }
    
    public static void removeAlias(EjbQlALias alias)
    {
        removeAlias(alias.getAlias());
    }

    public static void removeAlias(String alias)
    {
        aliases.remove(alias);
        // the ordered index is renumbered without it, so that its counters keep no gap
        java.util.ArrayList names = new java.util.ArrayList();
        for (int i=0; i<aliasesIndexed.size(); i++) names.add(aliasesIndexed.get(""+i));
        // Only the first occurrence is dropped; an unknown name leaves the order unchanged.
        names.remove(alias);
        aliasesIndexed.clear();
        for (int i=0; i<names.size(); i++) aliasesIndexed.put(""+i, names.get(i));
    }
    
    public static String[] getAliases()
    {
        // Hash order; getListeAlias gives entry order.
        return (String[]) aliases.keySet().toArray(new String[0]);
    }
        
    public static String[] getObjets()
    {
        return (String[]) mapTables.keySet().toArray(new String[0]);
    }
       
    public static EjbQlALias getAlias(String sKey) throws Exception
    {
        // Returns null for an unknown name instead of throwing, which ctrlVars tests for.
        return (EjbQlALias) aliases.get(sKey);
    }

    /**
     * Reads positions 0 to size()-1; a name in the index with no entry in aliases yields a null
     * element.
     */
    public static java.util.ArrayList getListeAlias()
    {
        java.util.ArrayList ar = new java.util.ArrayList();
        for (int i=0; i<aliasesIndexed.size(); i++)
        {
            String alias = (String)aliasesIndexed.get(""+i);
            ar.add(aliases.get(alias));
        }
        return ar;
    }
    
    /**
     * Aliases whose name holds a dot are skipped. The first alias kept is written as a class range
     * variable, and each later one as a collection member over its range. Example: c on class
     * Client, then v with range c.commandes, give "Client AS c", a line break and indentation,
     * then "IN (c.commandes) AS v".
     */
    public static String makeFromClause()
    {
    	StringBuffer sb = new StringBuffer();
    	java.util.Iterator it = getListeAlias().iterator();
		while(it.hasNext())
		{
            EjbQlALias alias = (EjbQlALias)it.next();
            if (alias.getAlias().indexOf('.') != -1) continue;
    		if (sb.length() == 0)
    		{
                sb.append(alias.getObjet().getBaseClassName())
                  .append(" AS ")
                  .append( alias.getAlias());
    		}
    		else
            {
        		sb.append(",\n             IN (")
        		  .append(alias.getEtendu()).append(")")
        		  .append(" AS ")
        		  .append(alias.getAlias());
            		
            }
		}
        return sb.toString();
    }
    
    /**
     * map holds alias name to range text; indexed becomes the order map itself, so later addAlias
     * and removeAlias calls change the caller's map.
     */
    public static void init(HashMap map, HashMap indexed) throws Exception
    {
        aliases.clear();
        aliasesIndexed.clear();
        aliasesIndexed = indexed;
        EjbQlALias alias = null;

        java.util.Iterator iter = map.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry element = (Map.Entry) iter.next();
            // A null object marks an alias still to be resolved; every pass below tests for it.
            alias = new EjbQlALias();
            alias.setAlias((String)element.getKey());
            alias.setEtendu((String)element.getValue());
            alias.setObjet(null);
            aliases.put(element.getKey(), alias);
        }

        boolean bLoop = true;
        
        // première passe : on calcule le premier ojbet ...
        alias = getRootAlias();
        // The root's range is taken as a class name and matched against the generated tables.
        alias.setObjet(getEn20t(alias.getEtendu()));

		// The pass is repeated while it resolves an alias, so that an alias whose parent comes
		// later in the map is resolved on the next pass; one still unresolved is left to the
		// later passes or the final check.
		while(bLoop)
        {
			bLoop = false;
			iter = aliases.entrySet().iterator();
			while (iter.hasNext())
			{
			    Map.Entry element = (Map.Entry) iter.next();
			    alias = (EjbQlALias)element.getValue();
                if (alias.getAlias().indexOf(".") == -1)
                {
                    if (alias.getObjet() == null)
                    {
                        // The parent is the range minus its last segment, so c.vendeur gives c,
                        // which must be an alias; a range with no dot is looked up whole as an
                        // alias name.
                        String sAlias = getAliasName(alias.getEtendu());
    			        EjbQlALias parentAlias = (EjbQlALias)aliases.get(sAlias);
                        if (parentAlias == null)
                            throw new Exception(" alias not found : "+sAlias);
                        if (parentAlias.getObjet() != null)
                        {
                            // The target of the parent's enabled role whose variable name matches
                            // getObjetName; setting bLoop runs another pass for aliases that
                            // depend on this one.
                            alias.setObjet(getEn20t(alias.getObjetName(),parentAlias.getObjet()));
                            bLoop = true;
                        }
                    }
                }
            }
        }

        // deuxieme vague de boucle : on met à jour tous les alias du genre 'a.b'
		java.util.Iterator iter1 = aliases.entrySet().iterator();
		while (iter1.hasNext())
		{
		    Map.Entry element = (Map.Entry) iter1.next();
		    alias = (EjbQlALias)element.getValue();
            if (alias.getObjet() == null)
            {
                if (alias.getAlias().indexOf(".") != -1)
                {
                   // getSt checks the chain link by link, then the EjbQl under getObjetName is
                   // taken; no entry leaves null for the final check.
                   alias.setObjet(getObjectFromAliasOneRel(alias));
                }
            }
        }
        // derniere vague de boucle : on met à jour tous les alias de type vendeurDuClient.client
        java.util.Iterator iter2 = aliases.entrySet().iterator();
        while (iter2.hasNext())
        {
		    Map.Entry element = (Map.Entry) iter2.next();
		    alias = (EjbQlALias)element.getValue();
            if (alias.getObjet() == null)
            {
                if (alias.getEtendu().indexOf(".") != -1)
                {
                   // Uses the first two path segments: an entry of mapTables, then a getter on its
                   // entity.
                   alias.setObjet(getObjectFromAliasEtendu(alias));
                }
            }
        }

		// Nothing is rolled back, so a failure here leaves the map partly resolved.
		java.util.Iterator iter3 = aliases.entrySet().iterator();
		while (iter3.hasNext())
        {
		    Map.Entry element = (Map.Entry) iter3.next();
		    alias = (EjbQlALias)element.getValue();
            if (alias.getObjet() == null)
            {
                throw new Exception("the alias '"+alias.getAlias()+" ' doesn't match any object ...");
            }
        }
    }

    /**
     * Returns the first alias, in hash order, whose range has no dot; if there is none, the last
     * alias visited is returned.
     */
    public static EjbQlALias getRootAlias()
    {
        EjbQlALias alias = null;
        java.util.Iterator iter = aliases.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry element = (Map.Entry) iter.next();
            alias = (EjbQlALias)element.getValue();
            if (alias.getEtendu().indexOf('.') == -1)
                break;
        }
        return alias;
    }
    
    private static String getAliasName(String s)
    {
        int i = s.lastIndexOf('.');
        if (i == -1) return s;
        return s.substring(0,i);
    }
    
    /**
     * Only tables whose table element is marked for generation are compared, by base class name
     * ignoring case; throws when none matches.
     */
    private static Entity20Table getEn20t(String sObject) throws Exception
    {
        Plugin plugin = EjbQlAliases._persistence.getPlugin("cmp20");
        java.util.Iterator it = EjbQlAliases._persistence.getTables().iterator();
        while (it.hasNext())
        {
            DbTable db = (DbTable)it.next();
            if (db.getTableElement().isGenerate())
            {
                Entity20Table en20t = (Entity20Table)plugin.getTable(db.getName());
                if (en20t.getBaseClassName().equalsIgnoreCase(sObject))
                {
                    return en20t;
                }
            }
        }
        throw new Exception("Impossible to load "+sObject);
    }
    
    /**
     * Disabled roles never match; the variable name is compared ignoring case.
     */
    private static Entity20Table getEn20t(String sObject, Entity20Table en20t) throws Exception
    {
        Plugin plugin = EjbQlAliases._persistence.getPlugin("cmp20");
        java.util.Iterator it = en20t.getRelationshipRoles().iterator();
        while (it.hasNext())
		{
            RelationshipRole role = (RelationshipRole)it.next();
            if (role.isEnabled())
            {
                if (en20t.getVariableName(role).equalsIgnoreCase(sObject))
                    return (Entity20Table)plugin.getTable(role.getTarget().getName());
            }
        }
		throw new Exception("Impossible to laod "+sObject);
    }
    
    public static void setPersistence(Persistence _pers)
    {
    	EjbQlAliases._persistence = _pers;
    }
    
    /**
     * Proposes, without adding them, aliases for each enabled role of sAlias whose target is not
     * an extra table. The range is alias.variable and the name is the target class in lower case,
     * prefixed by "alias." for single targets; a dotted sAlias gets no collection targets.
     * Example: c with many-role commandes to Commande gives commande over c.commandes. Ranges
     * already in use are skipped.
     */
    public static java.util.ArrayList builtAliasProv(String sAlias) throws Exception
    {
        java.util.ArrayList ar = new java.util.ArrayList();
        
        Plugin plugin = EjbQlAliases._persistence.getPlugin("cmp20");
        
        EjbQlALias alias = EjbQlAliases.getAlias(sAlias);
        EjbQlALias tmp = null;
        int index = sAlias.indexOf('.');
        java.util.Iterator it = alias.getObjet().getRelationshipRoles().iterator();
        while(it.hasNext())
        {
            RelationshipRole role = (RelationshipRole)it.next();
            if (!role.isEnabled()) continue;
            Entity20Table en20tmp = (Entity20Table)plugin.getTable(role.getTarget().getName());
            if (en20tmp.isExtraTable()) continue;
                
            String tmpEtendu = alias.getAlias()+"."+alias.getObjet().getVariableName(role);
            String tmpAlias  = null;

            if (index == -1)
            {
                //there is nothing, only the real ejb name, the first variable
                if (role.isTargetMany())
                    tmpAlias = en20tmp.getBaseClassName().toLowerCase();
                else
                    tmpAlias = alias.getAlias()+"."+en20tmp.getBaseClassName().toLowerCase();
            }
            else
            {
                if (role.isTargetMany()) continue;
                tmpAlias = alias.getAlias()+"."+en20tmp.getBaseClassName().toLowerCase();
            }
            if (etenduExists(tmpEtendu)) continue;
            tmp = new EjbQlALias();
            tmp.setAlias(tmpAlias);
            tmp.setEtendu(tmpEtendu);
            tmp.setObjet(en20tmp);
            ar.add(tmp);
        }
        return ar;
    }
    
	private static boolean isColonneInTable(String sAlias, String sColonne) throws Exception
	{
		EjbQlALias alias = getAlias(sAlias);
		
		java.util.Collection col = alias.getObjet().getColumns();

        Iterator it = col.iterator();
        while(it.hasNext())
        {
            Entity20Column column = (Entity20Column)it.next();

            if (column.getVariableName().equalsIgnoreCase(sColonne))
                return true;
        }
        return false;
	}
	
    /**
     * The split is at the last dot, so c.vendeur.nom is column nom of alias c.vendeur; a null
     * array passes.
     */
    public static void ctrlVars(String[] vars) throws Exception
    {
        if (vars == null) return;
        for (int i=0; i<vars.length; i++)
        {
            int index = vars[i].lastIndexOf('.');
            // Each variable must be written as alias.column, with a known alias.
            if (index == -1 || getAlias(vars[i].substring(0, index)) == null)
                throw new Exception(" L'alias "+vars[i]+" est inconnu ...");
            String sAlias = vars[i].substring(0, index);
            EjbQlALias alias = getAlias(sAlias);
            String sCol = vars[i].substring(index+1);
            if (!alias.isColonneInTable(sCol))
                throw new Exception(" Column '"+sCol+"' doesn't not belong to the object aliased by '"+sAlias+"'");
        }
    }
    
    /**
     * getSt throws on a broken link, so null here only means that mapTables lacks the name.
     */
    private static Entity20Table getObjectFromAliasOneRel(EjbQlALias alias) throws Exception
    {
        String sAlias = alias.getAlias();
        getSt(sAlias,true);
        
        EjbQl ejbql = (EjbQl)mapTables.get(alias.getObjetName());
        return (ejbql == null) ? null : ejbql.getEn20t();
    }

    /**
     * The first segment is an alias when bRoot and an object name otherwise; the second must be an
     * object name, linked by a role whose getter equals "get" plus its base class name, ignoring
     * case. For c.vendeur.societe it checks c to Vendeur, then vendeur.societe.
     */
    private static void getSt(String sAlias, boolean bRoot) throws Exception
    {
        Entity20Table en20tPar = null;
        Entity20Table en20tAss = null;
        System.out.println(" entr\u00e9e '"+sAlias+"'");
        // split takes a regular expression, where a bare dot would match any character.
        String sAliasres = sAlias.replace('.',',');
        String[] sRes = sAliasres.split(",");
        if (sRes.length == 0) return;
        System.out.println(" test avec "+ sRes[0]+" "+sRes[1]);

        if (bRoot)
            en20tPar = EjbQlAliases.getAlias(sRes[0]).getObjet();
        else
        {
            try
            {
                en20tPar = EjbQlAliases.getEn20t(sRes[0]);
            }
            catch(Exception ex)
            {
                throw new Exception("Invalid alias '"+sRes[0]+"."+sRes[1]+"',"+sRes[0]+" is unknown !");
            }
        }
        try
        {
            en20tAss = getEn20t(sRes[1]);
        }
        catch(Exception ex)
        {
            throw new Exception("Invalid alias '"+sRes[0]+"."+sRes[1]+"',"+sRes[1]+" is unknown !");
        }
        
        boolean bFound = false;
        java.util.Iterator iter = en20tPar.getRelationshipRoles().iterator();
        while (iter.hasNext())
        {
            RelationshipRole role = (RelationshipRole)iter.next();
            String s = en20tPar.getGetterName(role);
            if (s.equalsIgnoreCase("get"+en20tAss.getBaseClassName())) 
            {
                bFound = true;
                break;
            }
        }
        if (!bFound)
        {
            throw new Exception(" invalid alias '"+sRes[0]+"."+sRes[1]+"',  '"+sRes[1] + "' is not in relation with '"+sRes[0]+"'");
        }
        if (sRes.length > 2)
            getSt(sAlias.substring(sAlias.indexOf('.')+1),false);
    }
    
    /**
     * The first segment, capitalized, must name a mapTables entry, or this throws; returns the
     * target of the first role whose getter is "get" plus the second segment, or null.
     */
    private static Entity20Table getObjectFromAliasEtendu(EjbQlALias alias) throws Exception
    {
        String[] tmp = alias.getPath();
        Plugin plugin = EjbQlAliases._persistence.getPlugin("cmp20");
        
        EjbQl ejbql = (EjbQl)mapTables.get(EjbQlALias.getCapitalizedName(tmp[0]));
        if (ejbql == null)
            throw new Exception("Invalid alias '"+tmp[0]+"' !");

        Entity20Table en20t = ejbql.getEn20t();
        java.util.Iterator iter = en20t.getRelationshipRoles().iterator();
        while (iter.hasNext())
        {
            RelationshipRole role = (RelationshipRole)iter.next();
            String s = en20t.getGetterName(role);
            if (!s.equalsIgnoreCase("get"+tmp[1])) continue;
            en20t = (Entity20Table)plugin.getTable(role.getTarget().getName());
            return en20t;
        }
        return null;
    }
        
    public static void setEjbQlMap(SortedMap map)
    {
        EjbQlAliases.mapTables = map;
    }

    public static SortedMap getEjbQlMap()
    {
        return EjbQlAliases.mapTables;
    }
    
    /**
     * Case-insensitive linear search over every alias range.
     */
    private static boolean etenduExists(String s)
    {
		EjbQlALias alias = null;
        java.util.Iterator iter = aliases.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry element = (Map.Entry) iter.next();
            alias = (EjbQlALias)element.getValue();
            if (alias.getEtendu().equalsIgnoreCase(s))
            {
                return true;
            }
        }
        return false;
    }

    public static Persistence getPersistence()
    {
    	return EjbQlAliases._persistence;
    }
}
