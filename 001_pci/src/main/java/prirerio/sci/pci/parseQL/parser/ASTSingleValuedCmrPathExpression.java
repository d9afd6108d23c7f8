/*
 * Tree node type for a single-valued CMR path expression, which dispatches to its own EJBQLVisitor
 * overload and returns whatever that overload returns.
 */
package prirerio.sci.pci.parseQL.parser;

public class ASTSingleValuedCmrPathExpression extends SimpleNode {
  public ASTSingleValuedCmrPathExpression(int id) {
    super(id);
  }

  public ASTSingleValuedCmrPathExpression(EJBQL p, int id) {
    super(p, id);
  }

  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
