/*
 * Tree node for one select expression whose only behaviour is handing itself, plus data, to the
 * matching visitor overload.
 */
package prirerio.sci.pci.parseQL.parser;

public class ASTSelectExpression extends SimpleNode {
  public ASTSelectExpression(int id) {
    super(id);
  }

  public ASTSelectExpression(EJBQL p, int id) {
    super(p, id);
  }

  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
