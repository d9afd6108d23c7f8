/*
 * Tree node type whose sole behaviour is handing itself to the ASTWhereClause overload of a
 * visitor.
 */
package prirerio.sci.pci.parseQL.parser;

public class ASTWhereClause extends SimpleNode {
  public ASTWhereClause(int id) {
    super(id);
  }

  public ASTWhereClause(EJBQL p, int id) {
    super(p, id);
  }

  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
