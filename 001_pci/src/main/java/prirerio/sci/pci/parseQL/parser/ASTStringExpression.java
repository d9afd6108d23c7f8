/*
 * Tree node for a string expression that forwards accept calls to the ASTStringExpression overload
 * of EJBQLVisitor, returning its result.
 */
package prirerio.sci.pci.parseQL.parser;

public class ASTStringExpression extends SimpleNode {
  public ASTStringExpression(int id) {
    super(id);
  }

  public ASTStringExpression(EJBQL p, int id) {
    super(p, id);
  }

  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
