/*
 * Keeps the where clause being edited as one static flat list of EjbQlPredicat entries. In it,
 * predicates alternate with AND or OR entries, and parentheses are entries of their own. add
 * inserts a predicate with its connector, insertPar wraps a range in parentheses, remove drops a
 * predicate with one connector or a parenthesis pair, and getListePredicats renders the list
 * indented by depth. The list is changed in place and is shared with callers through getPredicats
 * and setPredicats.
 */
package prirerio.sci.pci.ejbql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class EjbQlPredicats
{
    // les operations (toujours en clair) ont pour valeurs des class EjbQlPredicat
    // les predicats qui sont en fait des class simpleNode...
    private static java.util.ArrayList predicats = new java.util.ArrayList();
    private static org.apache.log4j.Category _log = org.apache.log4j.Category.getInstance(prirerio.sci.pci.ejbql.EjbQlPredicats.class.getName());
    
    public static java.util.ArrayList getPredicats()
    {
        return EjbQlPredicats.predicats;
    }

    public static EjbQlPredicat getPredicat(int i)
    {
        return (EjbQlPredicat)EjbQlPredicats.predicats.get(i);
    }
    
    public static java.util.HashMap getUsedParts()
    {
        HashMap map = new HashMap(); 
        return map;
    }
    
    public static void clear()
    {
        EjbQlPredicats.predicats.clear();
    }

    public static String[] getListePredicats()
    {
        java.util.ArrayList ar = new java.util.ArrayList();
        int par=0;

        java.util.Iterator it = predicats.iterator();
        while(it.hasNext())
        {
            EjbQlPredicat pred = (EjbQlPredicat)it.next();
            // Depth drops before ")" and rises after "(", so the parentheses line up with the
            // entries outside them: [(, a, AND, b, )] renders "(", then a, AND and b indented,
            // then ")".
            if (pred.isParD()) par--;
            ar.add(pred.getPredicatWithOffset(par));
            if (pred.isParG()) par++;
        }
        return (String[]) ar.toArray(new String[0]);
    }
        
    /**
     * Copies three slices around a new "(" and ")"; index+length must not exceed size(). Example:
     * [a, AND, b] with (0, 3) gives [(, a, AND, b, )]. The result is refilled into the same list
     * object.
     */
    public static void insertPar(int index, int length)
    {
        ArrayList ar = new ArrayList();
        for (int i=0; i<index; i++)
        {
            ar.add(predicats.get(i));
        }
        EjbQlPredicat pred = new EjbQlPredicat(null,"(");
        ar.add(pred);
        int i = index;
        int j = i+length;
        while (i<j)
        {
            ar.add(predicats.get(i++)); 
        }
        pred = new EjbQlPredicat(null,")");
        ar.add(pred);
        while (j<predicats.size())
        {
            ar.add(predicats.get(j++));
        }              
        
        EjbQlPredicats.predicats.clear();
        for (i=0; i<ar.size(); i++)
            EjbQlPredicats.predicats.add(ar.get(i));
        ar.clear();
        ar = null; 
    }
        
    public static void remove(int index) throws Exception
    {
        _log.debug(" remove '(' ou predicat");
        EjbQlPredicat pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(index);
        // Any other entry, a ")" included, goes through removePredicat.
        if (pred.isParG())
        {
            removePar(index);
        }
        else
        {
            removePredicat(index);
        }
    }

    private static void removePredicat(int index) throws Exception
    {
        EjbQlPredicat pred = null;
        // A lone predicate empties the list.
        if (EjbQlPredicats.predicats.size() == 1)
        {
            EjbQlPredicats.predicats.clear();
            return;
        }
        // on cherche le prochain ou le précedant OR ou AND !!!
        if (index == 0)
        {
            // Entry 1 goes first so that index 0 still holds the predicate: [a, AND, b] becomes
            // [b].
            EjbQlPredicats.predicats.remove(1);
            EjbQlPredicats.predicats.remove(0);
            return;
        }
        
        pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(index-1);
        if (pred.isLogical())
        {
            // The connector before it goes too: [a, AND, b] at 2 becomes [a].
            EjbQlPredicats.predicats.remove(index--);
            EjbQlPredicats.predicats.remove(index);
            return;
        }
        
        if (index+1 < EjbQlPredicats.predicats.size())
        {
            pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(index+1);
            if (pred.isLogical())
            {
                EjbQlPredicats.predicats.remove(index+1);
                EjbQlPredicats.predicats.remove(index);
                return;
            }

            // Both neighbours are parentheses here; three entries can only be [(, a, )].
            if (EjbQlPredicats.predicats.size() == 3)
            {
                EjbQlPredicats.predicats.clear();
                return;
            }

            // The predicate goes with its parentheses and the connector before them, removed from
            // the right: [x, AND, (, a, )] at 3 becomes [x].
            if (index-2 > 0)
            {
                pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(index-2);
                if (pred.isLogical())
                {
                    EjbQlPredicats.predicats.remove(index+1);
                    EjbQlPredicats.predicats.remove(index--);
                    EjbQlPredicats.predicats.remove(index--);
                    EjbQlPredicats.predicats.remove(index);
                    return;
                }
            }

            if (index+2 < EjbQlPredicats.predicats.size())
            {
                // Or with the connector after its ")": [(, a, ), AND, y] at 1 becomes [y].
                index = index+2;
                pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(index);
                if (pred.isLogical())
                {
                    EjbQlPredicats.predicats.remove(index--);
                    EjbQlPredicats.predicats.remove(index--);
                    EjbQlPredicats.predicats.remove(index--);
                    EjbQlPredicats.predicats.remove(index);
                    return;
                }
            }
            // No case matched, so the list is left unchanged.
            _log.debug(" in  a hole ?");
        }
        else
        {
            // Reached by a last predicate with no connector before it.
            throw new Exception(" erreur de structure ...");
        }
    }

    /**
     * Counts depth from index to find the matching ")", removes it before the "(" so index stays
     * valid, and keeps the entries between; with no match nothing is removed.
     */
    private static void removePar(int index)
    {
        _log.debug(" remove '('");
        // on cherche la parenthese fermante !
        // on parcours evidemment de l'index vers la droite
        // on compte toutes les parenthese ouvrantes et fermantes en considérant quelles sont imbriquées ...
        int par = 0;
        int i=index;
        for (i=index; i<EjbQlPredicats.predicats.size(); i++)
        {
            EjbQlPredicat pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(i);
            if (pred.isParG()) par++;
            if (pred.isParD()) par--;
            if (par == 0) break;
        }
        _log.debug(" nbre pars = 0 ? "+par);
        if (par != 0) return;
        // alors bingo !
        EjbQlPredicats.predicats.remove(i);
        EjbQlPredicats.predicats.remove(index);
    }
    
    /**
     * Net depth over deb..fin inclusive, clipped at the list end: [(, a, )] gives 0 over 0..2 and
     * 1 over 0..1.
     */
    public static int getNbPar(int deb, int fin)
    {
        int par = 0;
        for (int i=deb; (i <= fin && i<predicats.size()); i++)
        {
            EjbQlPredicat pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(i);
            if (pred.isParG()) par++;
            if (pred.isParD()) par--;
        }
        return par;
    }
    
    /**
     * Only the two immediate neighbours are looked at.
     */
    public static boolean isEnclosed(int deb, int fin)
    {
        // si deb est le premier ou fin le dernier on renvoie false
        if (deb == 0) return false;
        if (fin+1 >= predicats.size()) return false;
        
        EjbQlPredicat pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(deb-1);
        if (!pred.isParG()) return false;
        
        pred = (EjbQlPredicat)EjbQlPredicats.predicats.get(fin+1);
        if (!pred.isParD()) return false;

        return true;
    }
    
    public static void add(EjbQlPredicat pred)
    {
        predicats.add(pred);
    }

    /**
     * Place le predicat pred au sein de la where clause
     * @param index : l'index ou est le predicat en cours
     * @param  bAnd : true pour AND, false pour OR
     * @param  pred : le predicat a ajouter
     * @return : l'index du predicat ajouté ...
     */
    public static int add(int index, boolean bAnd, EjbQlPredicat pred)
    {
        if (predicats.size() == 0)
        {
            // si c'était la premiere fois on rajoute juste le predicat
            predicats.add(pred);
            return 0;
        }
        
        // si on se trouve a la fin de la liste !?
        EjbQlPredicat logPred = buildANDorOR(bAnd);

        if (predicats.size()-1 == index)
        {
            predicats.add(logPred);
            predicats.add(pred);
            return predicats.size()-1;
        }
        

                
        // si on est au milieu
        EjbQlPredicat courant = (EjbQlPredicat)predicats.get(index);
        int index_retour = 0;

        // After "(" the predicate comes first, then its connector: [(, a, )] at 0 with AND gives
        // [(, b, AND, a, )] and returns 1.
        if (courant.isParG())
        {
            predicats.add(index+1,pred);
            predicats.add(index+2, logPred);
            index_retour = index+1;
        }
        else
        {
            // [a, AND, b] at 0 with OR gives [a, OR, c, AND, b] and returns 2.
            predicats.add(index+1,logPred);
            predicats.add(index+2, pred);
            index_retour = index+2;
        }
        return index_retour;
    }

    /**
     * Renvoie la signature des paramètres ?x ; toujours vide.
     **/
     
    public static String getParamsSignature()
    {
        _log.debug("signature // param\u00e8tres ?x");
        
        StringBuffer sb = new StringBuffer();
        
        _log.debug("fin signature // param\u00e8tres ?x : "+sb.toString());
        
        return sb.toString(); 
    }
    
    private static EjbQlPredicat buildANDorOR(boolean bAnd)
    {
        String s = bAnd ? "AND" : "OR";
        EjbQlPredicat andpred = new EjbQlPredicat(null, s);
        return andpred;
    }

    private static String[] split(String s, String sep)
    {
        _log.debug(" predicat split with "+sep+" in '"+s);
        String[] res = new String[2];
        
        int index = s.indexOf(sep);
        
        res[0] = s.substring(0,index-1);
        if (index+sep.length() < s.length())
            res[1] = s.substring(index+sep.length());
        _log.debug(" predicat split with "+sep+" in '"+s+"' equals "+res[0]+" ");
        if (res[0] != null) 
            res[0].trim();
        if (res[1] != null)
            res[1].trim();
        
        return res;
    }
    
    public static void debug()
    {
        _log.debug("liste de controle");
        Iterator it = predicats.iterator();
        while (it.hasNext())
        {
            EjbQlPredicat pred = (EjbQlPredicat)it.next();
            _log.debug("pred : " + pred);
        }
    }
        
    private static String getAliasString(String s)
    {
        //le dernier . est le séparateur
        int index = s.lastIndexOf('.');
        // Needs a dot: c.vendeur.nom gives c.vendeur.
        return s.substring(0,index);
    }

    private static String getColumnNameString(String s)
    {
        //le dernier . est le séparateur
        int index = s.lastIndexOf('.');
        // With no dot the whole string is returned.
        return s.substring(index+1);
    }
    
    public static void setPredicats(java.util.ArrayList ar)
    {
        predicats = ar;
    }
}
