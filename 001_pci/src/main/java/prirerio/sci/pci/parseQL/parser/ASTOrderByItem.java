package prirerio.sci.pci.parseQL.parser;

public class ASTOrderByItem extends SimpleNode {
  /** true unless the item is followed by DESC. */
  public boolean asc = true;

  public ASTOrderByItem(int id) {
    super(id);
  }

  public ASTOrderByItem(EJBQL p, int id) {
    super(p, id);
  }

  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }
}
