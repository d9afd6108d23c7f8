package prirerio.sci.pci.parseQL.utils.parameters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import prirerio.sci.pci.parseQL.parser.ASTEJBQL;

/**
 * this class will visit the EJBQL to determinate all parameters given in the EJB-QL and also to determinate foreach
 * for this parameter the fied (Column) and the Bean related
 */
public class  EjbQlParameters
{

  /**
   * HashMap <BR>
   * Key = Integer - id of the parameter <BR>
   * Value = EjbQlParameterMember - parameter member infos
   * 
   */
  HashMap parameters = new HashMap();

  /**
   * @return parameters
   */
  public HashMap getParameters()
  {
    return parameters;
  }

  /**
   * visit all arrays of an ASTEJBQL and fill the HashMap
   * 
   * @param ejbql
   *          node
   */
  public void visit(ASTEJBQL ejbql) throws Exception
  {
    // Visiteur
    EjbQlAllParametersVisitor viAll = null;
    // Visiteur
    EjbQlParametersVisitor vi = null;

    // liste tout les parameters
    viAll = new EjbQlAllParametersVisitor(ejbql);

    // The path visitor runs after the all-parameters visitor, but its members are stored first, so
    // a parameter it finds keeps its path value and only takes its type from the later pass.
    vi = new EjbQlParametersVisitor(ejbql);
    // recherche si l'on a une similitude entre un parameter et une colonne
    // et charge la classe EjbQlParameterMember
    // ajoute un element dans le hashmap
    EjbQlParameterMember existing = null;
    Iterator memberIterator = vi.getMembers().iterator();
    while (memberIterator.hasNext())
    {
      // parametre courant
      EjbQlParameterMember mem = (EjbQlParameterMember) memberIterator.next();
      // A fresh member is built instead of storing mem, so a later setDatatype changes only the
      // copy kept in the map.
      existing = new EjbQlParameterMember(new Integer(mem.getPar()),
        mem.getVar(), mem.getDatatype());
      // on ajoute un element dans le hashmap
      parameters.put(new Integer(existing.getPar()), existing);
    }
    // recherche le type de toutes les parameters et les ajoute dans le
    // hashmap
    // si il existe dans le hashmap on ajoute juste le type sinon on
    // ajoute un element dans le hashmap
    Iterator allIterator = viAll.getMembers().iterator();
    // A parameter found only by the all-parameters visitor is added with a null path value; one
    // already present keeps its path and only has its type replaced.
    while (allIterator.hasNext())
    {
      // parametre courant
      EjbQlParameterMember mem = (EjbQlParameterMember) allIterator.next();
      // on verifie si l'element n'existe pas deja dans le hashmap
      if ((existing = (EjbQlParameterMember) parameters.get(new Integer(mem
        .getPar()))) == null)
      {
        // on ajoute l'element dans le hashmap
        parameters.put(new Integer(mem.getPar()),
          new EjbQlParameterMember(new Integer(mem.getPar()), null, mem
            .getDatatype()));
      }
      else
      {
        // on ajoute le type de la variable
        existing.setDatatype(mem.getDatatype());
      }
    }
    Map.Entry entry;
    Iterator entryIterator = parameters.entrySet().iterator();
    // Ids must run without gaps from 1 to the map size: with ?1 and ?3 the size is 2, so id 3
    // throws. Duplicates of one id collapse to a single key before this check.
    while (entryIterator.hasNext())
    {
      entry = (Map.Entry) entryIterator.next();
      // cle courante
      int id = ((Integer) entry.getKey()).intValue();
      // on test
      if (!(id >= 1 && id <= parameters.size()))
        // exception
        throw new Exception(
          new StringBuffer(
            " The id of the parameter ?").append(id).append(
            " is wrong ! (< 1 or > ").append(parameters.size()).append(
            ")").toString());

    }

  }

  /**
   * Lists each member in the HashMap iteration order, which is not sorted by id.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(" [parameters] ");
    // Let's receive an iterator – get all map entries
    Map.Entry ent;
    Iterator iter = parameters.entrySet().iterator();
    while (iter.hasNext())
    {
      ent = (Map.Entry) iter.next();
      EjbQlParameterMember element = (EjbQlParameterMember) ent
        .getValue();
      sb.append(element.toString());
    }
    sb.append(" [end-of-parameters]");
    return sb.toString();
  }

  /**
   * Builds a comma-separated list of "javaType column" entries, one per parameter, sorted by id.
   */
  public String getSignature()
  {
    StringBuffer sb = new StringBuffer(200);

    // The TreeMap orders the ids numerically, so the signature follows ?1, ?2, ... and not the
    // hash order of the HashMap.
    SortedMap map = new TreeMap();
    Iterator iter = getParameters().keySet().iterator();
    while (iter.hasNext())
    {
      Integer element = (Integer) iter.next();
      map.put(element, "");
    }

    HashMap hasDoublon = new HashMap();
    HashMap doublon = new HashMap();
    Map.Entry element;
    EjbQlParameterMember par;
    Iterator iter1 = map.entrySet().iterator();
    while (iter1.hasNext())
    {
      element = (Map.Entry) iter1.next();
      par = (EjbQlParameterMember) parameters.get(element
        .getKey());

      // After this first pass the stored count is 0 for a column used once and n-1 for a column
      // used n times, so non-zero marks a shared column.
      int occurrence = 0;
      Integer count;
      if ((count = (Integer) hasDoublon.get(par.getColumn())) != null)
      {
        occurrence = count.intValue() + 1;
      }
      hasDoublon.put(par.getColumn(), new Integer(occurrence));
    }

    String suffix = null;
    Integer count = null;
    Iterator iter2 = map.entrySet().iterator();
    while (iter2.hasNext())
    {
      element = (Map.Entry) iter2.next();
      par = (EjbQlParameterMember) parameters.get(element
        .getKey());

      if (sb.length() != 0)
        sb.append(", ");

      count = (Integer) hasDoublon.get(par.getColumn());
      // Every use of a shared column gets a suffix, the first included: two parameters on column
      // name give "name_0" and "name_1", while a column used once has no suffix.
      if (count.intValue() != 0)
      {
        suffix = null;
        int occurrence = 0;
        if ((count = (Integer) doublon.get(par.getColumn())) != null)
        {
          occurrence = count.intValue() + 1;
        }
        doublon.put(par.getColumn(), new Integer(occurrence));
        suffix = new StringBuffer("_").append(occurrence).toString();

        sb.append(new StringBuffer(
          String.valueOf(par.getJavaType())).append(" ").append(
          par.getColumn()).append(suffix).toString());
      }
      else
        sb.append(new StringBuffer(
          String.valueOf(par.getJavaType())).append(" ").append(
          par.getColumn()).toString());
    }
    return sb.toString();
  }
}
