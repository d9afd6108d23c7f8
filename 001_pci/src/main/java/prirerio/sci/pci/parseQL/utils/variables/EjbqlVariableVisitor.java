package prirerio.sci.pci.parseQL.utils.variables;

import java.util.HashMap;
import java.util.Stack;

import prirerio.sci.pci.parseQL.EjbqlAbstractVisitor;
import prirerio.sci.pci.parseQL.parser.ASTAbstractSchemaName;
import prirerio.sci.pci.parseQL.parser.ASTAggregateSelectExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticExpression;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticFactor;
import prirerio.sci.pci.parseQL.parser.ASTArithmeticTerm;
import prirerio.sci.pci.parseQL.parser.ASTBetweenExpression;
import prirerio.sci.pci.parseQL.parser.ASTBooleanExpression;
import prirerio.sci.pci.parseQL.parser.ASTCmpPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTCollectionMemberDeclaration;
import prirerio.sci.pci.parseQL.parser.ASTCollectionMemberExpression;
import prirerio.sci.pci.parseQL.parser.ASTCollectionValuedPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTConditionalExpression;
import prirerio.sci.pci.parseQL.parser.ASTConditionalFactor;
import prirerio.sci.pci.parseQL.parser.ASTConditionalTerm;
import prirerio.sci.pci.parseQL.parser.ASTDatetimeExpression;
import prirerio.sci.pci.parseQL.parser.ASTEJBQL;
import prirerio.sci.pci.parseQL.parser.ASTEmptyCollectionComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTEntityBeanExpression;
import prirerio.sci.pci.parseQL.parser.ASTFromClause;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningNumerics;
import prirerio.sci.pci.parseQL.parser.ASTFunctionsReturningStrings;
import prirerio.sci.pci.parseQL.parser.ASTIdentificationVariable;
import prirerio.sci.pci.parseQL.parser.ASTIdentifier;
import prirerio.sci.pci.parseQL.parser.ASTInExpression;
import prirerio.sci.pci.parseQL.parser.ASTInputParameter;
import prirerio.sci.pci.parseQL.parser.ASTLikeExpression;
import prirerio.sci.pci.parseQL.parser.ASTNullComparisonExpression;
import prirerio.sci.pci.parseQL.parser.ASTOrderByClause;
import prirerio.sci.pci.parseQL.parser.ASTOrderByItem;
import prirerio.sci.pci.parseQL.parser.ASTPath;
import prirerio.sci.pci.parseQL.parser.ASTRangeVariableDeclaration;
import prirerio.sci.pci.parseQL.parser.ASTSelectClause;
import prirerio.sci.pci.parseQL.parser.ASTSelectExpression;
import prirerio.sci.pci.parseQL.parser.ASTSingleValuedCmrPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTSingleValuedPathExpression;
import prirerio.sci.pci.parseQL.parser.ASTStringExpression;
import prirerio.sci.pci.parseQL.parser.ASTWhereClause;
import prirerio.sci.pci.parseQL.parser.SimpleNode;

/**
 * visitor qui liste les variables d'un ASTEJBQL.
 */
public class EjbqlVariableVisitor extends EjbqlAbstractVisitor {

  /** conteneur d'alias lors de la recherche dans le from. */
  private Stack stack_alias = new Stack();
  /** conteneur de variables lors de la recherche dans le where. */
  private Stack stack_vars = new Stack();
  /** conteneur de l'alias courant. (select) */
  private String varId;
  /** Le nombre de range variable declaration est de 1. */
  private int nbRangeVarDecl = 0;
  /** catch variable are set here. */
  private String[] vars = null;
  /** Map of couple alias-variable name. */
  private HashMap map = new HashMap();

  /** Same map with key as a position in the visit and result is alias. */
  private HashMap mapIndexed = new HashMap();

  /** Constructeur. */
  public EjbqlVariableVisitor(ASTEJBQL ejbql) throws Exception {
    // The visit must finish before checking, because checkVariables reads the alias and variable
    // stacks that the visit fills.
    visit(ejbql);
    checkVariables();
  }

  /** remove path from alias. */
  private String splitAlias(String s) {
    // If the string has no '.', indexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException, so every value passed here must contain a path separator.
    int i = s.indexOf('.');
    return s.substring(0, i);
  }

  /** visite le from clause, from [Client as cli], [Employee as emp] ... */
  @Override
  public Object visit(ASTFromClause node, Object data) {
    // A fresh stack replaces whatever the caller passed, so the FROM aliases never mix with SELECT
    // or WHERE entries.
    data = new Stack();
    visit((SimpleNode) node, data);
    // The stack holds pairs pushed in visit order, schema or path first and alias second, which is
    // the pairing checkVariables pops back out.
    stack_alias = (Stack) data;

    return null;
  }

  /** visite la declaration d'un parcours de collection ( from [cli.addresses] as add ...). */
  @Override
  public Object visit(ASTCollectionMemberDeclaration node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** Visit range variable : from Client as ?. */
  @Override
  public Object visit(ASTRangeVariableDeclaration node, Object data) {
    // Only one range variable is accepted; every other FROM entry must be a collection member
    // declaration rooted in that alias.
    nbRangeVarDecl++;
    if (nbRangeVarDecl > 1) {
      throw new RuntimeException(" too many RangeVariable declaration in From clause ( only one object as alias is supported !)");
    }
    return visit((SimpleNode) node, data);

  }

  /** visite un chemin de collection ( [cli.addresses] ). */
  @Override
  public Object visit(ASTCollectionValuedPathExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite le nom du schema ( Address ) */
  @Override
  public Object visit(ASTAbstractSchemaName node, Object data) {

    ((Stack) data).push(node.value);
    return data;
  }

  /** visite l'id ( add ) */
  @Override
  public Object visit(ASTIdentifier node, Object data) {
    ((Stack) data).push(node.value);
    return data;
  }

  /** visite le chemin (cli.addresses) */
  @Override
  public Object visit(ASTPath node, Object data) {
    ((Stack) data).push(node.value);
    return data;
  }

  /** visite la select clause select cli, cli.prenom ... */
  @Override
  public Object visit(ASTSelectClause node, Object data) {
    ((Stack) data).push(node.value);

    visit((SimpleNode) node, data);
    return null;
  }

  /** visite les select Expression. */
  @Override
  public Object visit(ASTSelectExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** cas d'une clause Aggregate select expression. */
  @Override
  public Object visit(ASTAggregateSelectExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** séparé l'identification variable. */
  @Override
  public Object visit(ASTIdentificationVariable node, Object data) {
    // An identification variable is only accepted directly under the SELECT clause; anywhere else
    // the query is rejected.
    if (!(node.jjtGetParent() instanceof ASTSelectClause)) {
      throw new RuntimeException("use of variable is not allowed in the context of EJB QL ! ( variable found '" + node.value + "')");
    } else {
      // The SELECT alias kept here must equal the first FROM alias, or checkVariables throws.
      varId = (String) node.value;
    }
    return visit((SimpleNode) node, data);
  }

  /** single valued path 1..1 [cli.phone]. */
  @Override
  public Object visit(ASTSingleValuedPathExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** Single valued path 1..1 [cli.addresses.client] .. [cli.address] ... */
  @Override
  public Object visit(ASTSingleValuedCmrPathExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** Single valued path ( cli.nom ... ). */
  @Override
  public Object visit(ASTCmpPathExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite la clause where ( suite de condition ).  */
  @Override
  public Object visit(ASTWhereClause node, Object data) {
    ((Stack) data).clear();
    visit((SimpleNode) node, data);
    stack_vars = (Stack) data;
    return null;
  }

  /** visite une expression conditionnelle ( a 'or' b ... ). */
  @Override
  public Object visit(ASTConditionalExpression node, Object data) {

    System.out.println("(");
    return visit((SimpleNode) node, data);
  }

  /** visite un terme d'expression ( a  .. ). */
  @Override
  public Object visit(ASTConditionalTerm node, Object data) {

    if (node.jjtGetParent().jjtGetNumChildren() > 0) {
      System.out.println(" OR ");
    }
    return visit((SimpleNode) node, data);
  }

  /** visite un Facteur d'expression ( not a ). */
  @Override
  public Object visit(ASTConditionalFactor node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un between ( a between 10 and 20 ). */
  @Override
  public Object visit(ASTBetweenExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un in ( x in (..)). */
  @Override
  public Object visit(ASTInExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite une exprssion du type a like 'Jia%'. */
  @Override
  public Object visit(ASTLikeExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un null comparaison ( a is not null ) . */
  @Override
  public Object visit(ASTNullComparisonExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un is empty ( .. is empty ). */
  @Override
  public Object visit(ASTEmptyCollectionComparisonExpression node, Object data) {
    visit((SimpleNode) node, data);
    return null;
  }

  /** visite un collection member of ( a not member of B ). */
  @Override
  public Object visit(ASTCollectionMemberExpression node, Object data) {

    // only the paths below it are variables
    visit((SimpleNode) node, data);

    return null;
  }

  /** visite une expression de comparaison (a = b). */
  @Override
  public Object visit(ASTComparisonExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite une Exp. arithmetique (a+b). */
  @Override
  public Object visit(ASTArithmeticExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un terme arithmetic (a*b). */
  @Override
  public Object visit(ASTArithmeticTerm node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un facteur arithmetique (a+b). */
  @Override
  public Object visit(ASTArithmeticFactor node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite une exp String ( concat( a, b ) ).
   */
  @Override
  public Object visit(ASTStringExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite une expresion de date ( current_date, a, b, ..). */
  @Override
  public Object visit(ASTDatetimeExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite une expression booleenne (true).
   */
  @Override
  public Object visit(ASTBooleanExpression node,
      Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un composant d'entity  ( cmp2.cmp2). */
  @Override
  public Object visit(ASTEntityBeanExpression node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite une fonction chaine de caractere substring,string .. */
  @Override
  public Object visit(ASTFunctionsReturningStrings node, Object data) {
    // Children are not visited, so paths used inside string functions are never collected or
    // checked.
    return null;
  }

  /** visite une fonction qui renvoie des nombre ( size, length ..). */
  @Override
  public Object visit(ASTFunctionsReturningNumerics node, Object data) {
    // Children are not visited, so paths inside numeric functions such as size or length are not
    // checked either.
    return null;
  }

  /** visite l'ordre par. */
  @Override
  public Object visit(ASTOrderByClause node, Object data) {
    visit((SimpleNode) node, data);
    return null;
  }

  /** visite une composants de l'ordre par ( order by a, order by b desc ). */
  @Override
  public Object visit(ASTOrderByItem node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** visite un parametre d'entre ( :param3 ). */
  @Override
  public Object visit(ASTInputParameter node, Object data) {
    return visit((SimpleNode) node, data);
  }

  /** verifie que les declarations de variables dans le FROM sont correctement
   * appliquer dans la partie WHERE
   *
   * @throws Exception si un alias ne correspond pas ou est inconnu
   */
  private void checkVariables() throws Exception {
    String alias = null;
    String objet = null;

    // construit l'ensemble des correspondances de la clause FROM.
    // Client.cli, Address as addr
    Stack inverse = new Stack();
    // This aliases stack_alias rather than copying it, so the loop below empties the field.
    Stack st = stack_alias;

    // inverse les collections
    while (st.empty() == false) {
      alias = (String) st.pop();
      objet = (String) st.pop();
      inverse.push(objet);
      inverse.push(alias);
    }

    if (!inverse.isEmpty()) {

      // fait correspondre : cli -> Client
      alias = (String) inverse.pop();
      objet = (String) inverse.pop();
      // varId is null when no SELECT identification variable was seen, and this call then throws
      // NullPointerException.
      if (varId.equals(alias)) {
        map.put(alias, objet);
        // Keys are decimal strings of visit position, "0" being the SELECT alias, then "1", "2"
        // and so on.
        mapIndexed.put("0", alias);
      } else {
        throw new Exception(" Pas de correspondance ... attendu " + varId + " trouvé " + alias);
      }

      int i = 1;
      st = inverse;

      // va chercher les alias suivants
      while (st.empty() == false) {
        alias = (String) st.pop();
        objet = (String) st.pop();

        // on verifie que le path origine existe ( pour les beans internes ! )
        String alias_ = splitAlias(objet);
        if (map.get(alias_) == null) {
          throw new Exception(" .. not found " + alias_);
        }

        map.put(alias, objet); // alias -> objet
        mapIndexed.put(i++ + "", alias);
      }
    }

    // on verifie les variables du WHERE
    if (!stack_vars.isEmpty()) {

      // copie dans un tableau
      vars = new String[stack_vars.size()];
      // The array is copied before the loop below pops the stack empty, since getVariables returns
      // it afterwards.
      stack_vars.copyInto(vars);

      st = stack_vars;
      String touche;

      //parcours la pile
      while (st.empty() == false) {

        // essaie un premier niveau ( l'alias )
        alias = (String) st.pop();
        // Only the first segment is checked; a WHERE entry with no '.' makes splitAlias throw.
        touche = splitAlias(alias);
        Object o = map.get(touche);
        if (o == null) {
          throw new Exception(" L'alias " + touche + " est inconnu ...");

        }
      }

      // enregistre les chemins intermediaires style cli.addresses ...
      for (int i = 0; i < vars.length; i++) {

        int index = vars[i].indexOf('.');
        int last = vars[i].lastIndexOf('.');
        // Paths with two or more dots register their prefix, e.g. cli.addresses.city maps
        // cli.addresses to itself.
        if (index != last) {
          String sAlias = vars[i].substring(0, last);
          map.put(sAlias, sAlias);
        }
      }
    }
  }

  /** retourne la table des alias et de nom de variables. Donc que le premier
   * element soit l'element retirer du Select ( qui doit être le même ! )
   */
  public HashMap getAlias() throws Exception  {

    return map;
  }

  /** retourne les alias indexes par leur position de visite, "0" etant
   * l'alias du Select.
   */
  public HashMap getOrderedAlias() throws Exception  {

    return mapIndexed;
  }

  /** retourne la liste des variables.
   */
  public String[] getVariables() {

    return vars;
  }
}
