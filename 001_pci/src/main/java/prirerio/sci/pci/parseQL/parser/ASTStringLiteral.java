/*
 * Tree node for a string literal whose accept call resolves to the visitor overload taking
 * ASTStringLiteral.
 */
package prirerio.sci.pci.parseQL.parser;

public class ASTStringLiteral extends SimpleNode {
  public ASTStringLiteral(int id) {
    super(id);
  }

  public ASTStringLiteral(EJBQL p, int id) {
    super(p, id);
  }

  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
