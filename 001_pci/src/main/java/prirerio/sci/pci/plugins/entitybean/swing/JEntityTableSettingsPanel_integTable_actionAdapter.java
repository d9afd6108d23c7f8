/*
 * Forwards the integrity combo's action events to the panel's integTable_actionPerformed, which
 * stores the selected column variable name.
 */
package prirerio.sci.pci.plugins.entitybean.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JEntityTableSettingsPanel_integTable_actionAdapter implements ActionListener
{
	JEntityTableSettingsPanel adaptee;

	JEntityTableSettingsPanel_integTable_actionAdapter( JEntityTableSettingsPanel adaptee )
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed( ActionEvent e )
	{
		adaptee.integTable_actionPerformed( e );
	}
}
