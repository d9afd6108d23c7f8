package prirerio.sci.pci.parseQL.parser;

import java.util.ArrayList;

/**
 * Base of every EJB-QL node: the JJTree SimpleNode plus the values the parser fills in for the
 * visitors.
 */
public class SimpleNode implements Node {
  protected Node parent;
  protected Node[] children;
  protected int id;
  protected EJBQL parser;

  /**
   * Identifier, schema name or path (String), literal (String, Long, Double or Boolean),
   * parameter number (Integer); null on the other nodes.
   */
  public Object value;

  /** Set by NOT on a conditional factor or by NOT LIKE, NOT BETWEEN, IS NOT NULL ... */
  public boolean not;

  /** Token kinds (Integer) of the operators or the function of the node, in source order. */
  public ArrayList ops = new ArrayList();

  public SimpleNode(int i) {
    id = i;
  }

  public SimpleNode(EJBQL p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }

  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
      Node c[] = new Node[i + 1];
      System.arraycopy(children, 0, c, 0, children.length);
      children = c;
    }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  public void jjtSetValue(Object value) { this.value = value; }
  public Object jjtGetValue() { return value; }

  public int getId() {
    return id;
  }

  /** Accept the visitor. */
  public Object jjtAccept(EJBQLVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /** Accept the visitor for each child, with the same data. */
  public Object childrenAccept(EJBQLVisitor visitor, Object data) {
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        children[i].jjtAccept(visitor, data);
      }
    }
    return data;
  }

  /** The node name, e.g. "ComparisonExpression". */
  public String toString() {
    return EJBQLTreeConstants.jjtNodeName[id];
  }

  public String toString(String prefix) {
    StringBuffer sb = new StringBuffer(prefix).append(toString());
    if (not) sb.append(" NOT");
    for (int i = 0; i < ops.size(); i++) {
      sb.append(' ').append(EJBQLConstants.tokenImage[((Integer) ops.get(i)).intValue()]);
    }
    if (value != null) sb.append(" [").append(value).append(']');
    return sb.toString();
  }

  /** Prints the tree, one node a line, indented by depth. */
  public void dump(String prefix) {
    System.out.println(toString(prefix));
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        SimpleNode n = (SimpleNode) children[i];
        if (n != null) {
          n.dump(prefix + " ");
        }
      }
    }
  }
}
