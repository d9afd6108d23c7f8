/*
 * Tree node for a SELECT clause that holds a public DISTINCT flag and passes itself to the visitor
 * overload taking ASTSelectClause.
 */
package prirerio.sci.pci.parseQL.parser;

public class ASTSelectClause extends SimpleNode {
  /** SELECT DISTINCT. */
  public boolean distinct;

  public ASTSelectClause(int id) {
    super(id);
  }

  public ASTSelectClause(EJBQL p, int id) {
    super(p, id);
  }

  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    // Here `this` has the static type ASTSelectClause, so Java binds the call to that overload
    // when compiling and not to the SimpleNode fallback.
    return visitor.visit(this, data);
  }
}
