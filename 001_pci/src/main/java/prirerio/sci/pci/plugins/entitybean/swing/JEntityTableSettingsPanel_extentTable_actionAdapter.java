/*
 * Forwards the extends combo's action events to the panel's extentTable_actionPerformed, which
 * stores the selected parent table name.
 */
package prirerio.sci.pci.plugins.entitybean.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JEntityTableSettingsPanel_extentTable_actionAdapter implements ActionListener
{
	JEntityTableSettingsPanel adaptee;

	JEntityTableSettingsPanel_extentTable_actionAdapter( JEntityTableSettingsPanel adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( ActionEvent e )
	{
		adaptee.extentTable_actionPerformed( e );
	}
}
