package prirerio.sci.pci.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A tree of flags. A node with children is completely true when all of them are, partially true
 * when one of them is; setting it sets all of them. Every change notifies the node's observers and
 * those of its parents.
 */
public class BooleanNode extends java.util.Observable
{
  private boolean _value;
  private BooleanNode _parent;
  private ArrayList _children = new ArrayList();

  public BooleanNode(boolean value)
  {
    _value = value;
  }

  public BooleanNode createChild(boolean value)
  {
    BooleanNode child = new BooleanNode(value);
    child._parent = this;
    _children.add(child);
    return child;
  }

  public void setValue(boolean value)
  {
    for (Iterator i = _children.iterator(); i.hasNext();) {
      ((BooleanNode)i.next()).setValue(value);
    }
    _value = value;
    changed();
  }

  private void changed()
  {
    setChanged();
    notifyObservers();
    if (_parent != null) {
      _parent.changed();
    }
  }

  public boolean isCompletelyTrue()
  {
    if (_children.isEmpty()) {
      return _value;
    }
    for (Iterator i = _children.iterator(); i.hasNext();) {
      if (!((BooleanNode)i.next()).isCompletelyTrue()) {
        return false;
      }
    }
    return true;
  }

  public boolean isPartiallyTrue()
  {
    if (_children.isEmpty()) {
      return _value;
    }
    for (Iterator i = _children.iterator(); i.hasNext();) {
      if (((BooleanNode)i.next()).isPartiallyTrue()) {
        return true;
      }
    }
    return false;
  }
}
