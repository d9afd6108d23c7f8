/*
 * Keeps a check box in step with a BooleanNode both ways: the action listener writes the box's
 * state into the node, and as the node's observer the box reselects itself after every change of
 * the node or of any node below it.
 */
package prirerio.sci.pci.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;

import prirerio.sci.pci.util.BooleanNode;

/**
 * A check box showing a BooleanNode: clicking it sets the node, a change of the node updates it.
 */
public class BooleanNodeCheckBox extends JCheckBox implements Observer
{
  private BooleanNode _node;

  public BooleanNodeCheckBox(String text, BooleanNode node)
  {
    super(text);
    setBooleanNode(node);
    addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (_node != null) {
            _node.setValue(isSelected());
          }
        }
      });
  }

  public void setBooleanNode(BooleanNode node)
  {
    if (_node != null) {
      _node.deleteObserver(this);
    }
    _node = node;
    if (_node != null) {
      _node.addObserver(this);
    }
    // Syncs the box at once, so a null node or a newly set node shows its state without waiting
    // for a change.
    update(null, null);
  }

  public void update(Observable o, Object arg)
  {
    // A node whose children are only partly set shows unchecked, since every leaf must be true.
    setSelected(_node != null && _node.isCompletelyTrue());
  }
}
