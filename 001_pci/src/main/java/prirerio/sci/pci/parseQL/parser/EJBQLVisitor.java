/*
 * Declares one visit method per parse-tree node class, plus a SimpleNode fallback, so that a tree
 * walker implements this interface and each node's jjtAccept calls back into the overload for its
 * own class. The data argument passes unchanged from jjtAccept into visit. Whatever visit returns
 * becomes jjtAccept's result, letting an implementation carry state down the tree and results back
 * up.
 */
package prirerio.sci.pci.parseQL.parser;

public interface EJBQLVisitor {
  /**
   * Java picks an overload by the argument's compile-time type. A call made through a
   * SimpleNode-typed reference lands here, even when the object is, for example, an
   * ASTWhereClause.
   */
  public Object visit(SimpleNode node, Object data);

  /**
   * 42 class-specific overloads follow, one for each name in jjtNodeName except "void". Adding a
   * node class needs a new overload here, and every class implementing this interface then fails
   * to compile until it supplies that method.
   */
  public Object visit(ASTEJBQL node, Object data);

  public Object visit(ASTFromClause node, Object data);

  public Object visit(ASTCollectionMemberDeclaration node, Object data);

  public Object visit(ASTRangeVariableDeclaration node, Object data);

  public Object visit(ASTSingleValuedPathExpression node, Object data);

  public Object visit(ASTCmpPathExpression node, Object data);

  public Object visit(ASTSingleValuedCmrPathExpression node, Object data);

  public Object visit(ASTCollectionValuedPathExpression node, Object data);

  /**
   * An implementation can read node.distinct here to tell SELECT DISTINCT apart from a plain
   * SELECT.
   */
  public Object visit(ASTSelectClause node, Object data);

  public Object visit(ASTSelectExpression node, Object data);

  public Object visit(ASTAggregateSelectExpression node, Object data);

  public Object visit(ASTOrderByClause node, Object data);

  public Object visit(ASTOrderByItem node, Object data);

  public Object visit(ASTWhereClause node, Object data);

  public Object visit(ASTConditionalExpression node, Object data);

  public Object visit(ASTConditionalTerm node, Object data);

  public Object visit(ASTConditionalFactor node, Object data);

  public Object visit(ASTBetweenExpression node, Object data);

  public Object visit(ASTInExpression node, Object data);

  public Object visit(ASTLikeExpression node, Object data);

  public Object visit(ASTNullComparisonExpression node, Object data);

  public Object visit(ASTEmptyCollectionComparisonExpression node, Object data);

  public Object visit(ASTCollectionMemberExpression node, Object data);

  public Object visit(ASTComparisonExpression node, Object data);

  public Object visit(ASTArithmeticExpression node, Object data);

  public Object visit(ASTArithmeticTerm node, Object data);

  public Object visit(ASTArithmeticFactor node, Object data);

  public Object visit(ASTStringExpression node, Object data);

  public Object visit(ASTDatetimeExpression node, Object data);

  public Object visit(ASTBooleanExpression node, Object data);

  public Object visit(ASTEntityBeanExpression node, Object data);

  public Object visit(ASTFunctionsReturningStrings node, Object data);

  public Object visit(ASTFunctionsReturningNumerics node, Object data);

  public Object visit(ASTAbstractSchemaName node, Object data);

  public Object visit(ASTIdentificationVariable node, Object data);

  public Object visit(ASTIdentifier node, Object data);

  public Object visit(ASTPath node, Object data);

  public Object visit(ASTLiteral node, Object data);

  public Object visit(ASTStringLiteral node, Object data);

  public Object visit(ASTArithmeticLiteral node, Object data);

  public Object visit(ASTBooleanLiteral node, Object data);

  public Object visit(ASTInputParameter node, Object data);

}
