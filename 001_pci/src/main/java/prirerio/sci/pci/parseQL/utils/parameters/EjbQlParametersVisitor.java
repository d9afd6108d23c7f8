package prirerio.sci.pci.parseQL.utils.parameters;

import java.util.ArrayList;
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
 * Visitor not for all parameters, used to detect if a comparison or like expression
 * matches a parameter : example cm.clienName = ?1 <br>
 * will return a member with the parameter ?1 and the path value
 * 
 */
public class  EjbQlParametersVisitor extends EjbqlAbstractVisitor
{
  /**
   * the member liste with parameter & corespondance
   * 
   */
  private ArrayList members = new ArrayList(); // List<EjbQlParameterMember>

  /**
   * @return Returns the parameterMemberList.
   */
  public ArrayList getMembers()
  {
    return members;
  }

  /**
   * EjbQlParametersVisitor Constructor
   * 
   * @param ejbql
   */
  public EjbQlParametersVisitor(ASTEJBQL ejbql) throws Exception
  {
    // Visiting starts in the constructor, so getMembers is already filled once the object exists.
    visit(ejbql);
  }

  public Object visit(ASTFromClause node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTCollectionMemberDeclaration node,
    Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTRangeVariableDeclaration node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTCollectionValuedPathExpression node,
    Object data)
  {
    // relation
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTAbstractSchemaName node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTIdentifier node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  /**
   * Paths are pushed before their children are visited, so a path met before a parameter sits
   * below it on the stack.
   */
  public Object visit(ASTPath node, Object data)
  {
    // node EJB
    ((Stack) data).push(node);
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTSelectClause node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTSelectExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTAggregateSelectExpression node,
    Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTIdentificationVariable node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTSingleValuedPathExpression node,
    Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTSingleValuedCmrPathExpression node,
    Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTCmpPathExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTWhereClause node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTConditionalExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTConditionalTerm node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTConditionalFactor node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTBetweenExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTInExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTLikeExpression node, Object data)
  {
    // A new Stack is started for each LIKE expression, so paths and parameters found outside it
    // are never paired with its parameter.
    data = new Stack();
    visit((SimpleNode) node, data);
    // The result of the child visit is dropped and null is returned; members are collected only
    // through buildMember.
    buildMember((Stack) data);
    return null;
  }

  public Object visit(ASTNullComparisonExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTEmptyCollectionComparisonExpression node,
    Object data)
  {
    // The incoming data is passed on unchanged and no member is built here.
    visit((SimpleNode) node, data);

    return null;
  }

  public Object visit(ASTCollectionMemberExpression node,
    Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTComparisonExpression node, Object data)
  {
    // stack
    data = new Stack();
    visit((SimpleNode) node, data);

    // For "cm.clienName = ?1" the stack is [path, parameter], which has an even size and becomes
    // one member; a comparison with no parameter adds nothing.
    buildMember((Stack) data);
    return null;
  }

  public Object visit(ASTArithmeticExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTArithmeticTerm node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTArithmeticFactor node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTStringExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTDatetimeExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTBooleanExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTEntityBeanExpression node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  /**
   * Children of string functions are not visited, so a parameter inside such a function is never
   * recorded by this visitor.
   */
  public Object visit(ASTFunctionsReturningStrings node, Object data)
  {
    return null;
  }

  /**
   * Children of numeric functions are skipped as well, so parameters inside them are left to the
   * all-parameters visitor.
   */
  public Object visit(ASTFunctionsReturningNumerics node, Object data)
  {
    return null;
  }

  public Object visit(ASTOrderByClause node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTOrderByItem node, Object data)
  {
    return visit((SimpleNode) node, data);
  }

  public Object visit(ASTInputParameter node, Object data)
  {
    // only kept when a path was pushed before
    if (((Stack) data).size() != 0)
    {
      ((Stack) data).push(node);
    }
    return visit((SimpleNode) node, data);
  }

  /**
   * No check is done here.
   */
  public void verifyParametersSequence()
  {
  }

  /**
   * Builds a member when the stack holds an even, non-zero number of nodes :
   * <BR>
   * the top node gives the parameter id, the next one the path value.
   * 
   * @param data
   *          stack whith all path elements
   * 
   */
  private void buildMember(Stack data)
  {
    // Pairs are read from the top: an Integer parameter id, then a String path. A top that is no
    // parameter, as in a path compared with a path, makes no member. With four nodes only the top
    // pair is used and the rest are dropped.
    if (data.size() % 2 == 0 && data.size() != 0 && data.peek() instanceof ASTInputParameter)
    {
      EjbQlParameterMember mem = new EjbQlParameterMember(
        (Integer) ((SimpleNode) data.pop()).value,
        (String) ((SimpleNode) data.pop()).value);
      members.add(mem);
    }
  }
}
