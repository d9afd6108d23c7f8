/*
 * Swing form that edits one Entity20Table, writing each change straight into it. setTable must run
 * before the form is used: it stores the table in _currentTable and loads every widget from it.
 * While it refills the primary-key, extends and integrity combos, it detaches their action
 * listeners and reattaches them afterwards, so the refill does not write back into the table. The
 * extends combo offers tables linked to this one by a one-to-one relation. Checking the abstract
 * box raises a warning when isExtendable finds no table that could inherit from this one.
 */
package prirerio.sci.pci.plugins.entitybean.swing;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import prirerio.sci.pci.RelationshipRole;
import prirerio.sci.pci.Table;
import prirerio.sci.pci.plugins.entitybean.Entity20Column;
import prirerio.sci.pci.plugins.entitybean.Entity20Table;
import prirerio.sci.pci.swing.BooleanNodeCheckBox;
import prirerio.sci.pci.swing.JPersistenceFrame;
import prirerio.sci.pci.swing.JTableSettingsPanel;

import org.apache.log4j.Category;

public class JEntityTableSettingsPanel extends JTableSettingsPanel
{

    /**
     * Index 0 always holds the generated PK class name, because setTable adds it first; any other
     * index is the simple PK class name. Selecting index 0 turns PK class generation on.
     */
    ActionListener        _pkListener          = new ActionListener()
                                               {
                                                   public void actionPerformed( ActionEvent evt )
                                                   {
                                                       if (_primaryKeyTypeComboBox.getSelectedIndex() == 0)
                                                       {
                                                           _currentTable.setGeneratePkClass(true);
                                                       }
                                                       else
                                                       {
                                                           _currentTable.setGeneratePkClass(false);
                                                       }
                                                   }
                                               };

    /**
     * Adapters created by extentTable and setTable; they are kept so the next setTable call can
     * detach them before refilling the combos.
     */
    ActionListener        _extListener         = null;
    ActionListener        _integListener       = null;

    private final JLabel  _ejbNameLabel        = new JLabel("Logical EJB name");
    private final JTextField _ejbNameField     = new JTextField();

    private final JLabel _viewTypeLabel        = new JLabel("View type");
    private final BooleanNodeCheckBox _localCheckBox      = new BooleanNodeCheckBox( "Local", null );
    private final BooleanNodeCheckBox _remoteCheckBox     = new BooleanNodeCheckBox( "Remote", null );

    private final JLabel _primaryKeyTypeLabel     = new JLabel("Primary key class");
    private final JLabel _extendsTableLabel       = new JLabel("Extends");
    private final DefaultComboBoxModel _extendsTableComboModel = new DefaultComboBoxModel();
    private final JComboBox _extendsTableComboBox = new JComboBox( _extendsTableComboModel );
    
    private final JLabel _integriteTableLabel       = new JLabel("Intégrité");
    private final DefaultComboBoxModel _integriteTableComboModel = new DefaultComboBoxModel();
    private final JComboBox _integriteTableComboBox = new JComboBox( _integriteTableComboModel );

    private final DefaultComboBoxModel _primaryKeyComboModel = new DefaultComboBoxModel();
    private final JComboBox _primaryKeyTypeComboBox   = new JComboBox( _primaryKeyComboModel );
    
    private final JLabel _sequenceLabel       = new JLabel("Utilisation Sequence (Pk)");
    private final BooleanNodeCheckBox _sequenceCheckBox = new BooleanNodeCheckBox( "", null );

    private final JLabel _abstractLabel         = new JLabel("Classe abstraite (Value-object)");
    final BooleanNodeCheckBox _abstractCheckBox = new BooleanNodeCheckBox( "", null );
    
    private final JLabel _sharedLabel         = new JLabel("Shared politic");
    private final BooleanNodeCheckBox _sharedCheckBox = new BooleanNodeCheckBox( "", null );

    private final JLabel _poolLabel = new JLabel("Poolsize of EJB");
    private final JTextField _poolSizeField = new JTextField( );

    /**
     * Writes the bean name into the current table on every insert, removal or attribute change, so
     * the table tracks each keystroke. It dereferences _currentTable, so it relies on setTable
     * having set that field.
     */
    private final DocumentListener _documentListener = new DocumentListener()
            {
                public void changedUpdate( DocumentEvent event )
                {
                    update();
                }
            
                public void insertUpdate( DocumentEvent event )
                {
                    update();        
                }
            
                public void removeUpdate( DocumentEvent event )
                {
                    update();
                }        
                
                private void update()
                {
                    updateTable( _ejbNameField.getText( ) );        
                }        
            };


    /**
     * Passes the raw field text to setPoolSize with no parsing or check, so an empty or
     * non-numeric entry goes through unchanged.
     */
    private final DocumentListener _documentListenerPool = new DocumentListener()
            {
                public void changedUpdate( DocumentEvent event )
                {
                    update();
                }
            
                public void insertUpdate( DocumentEvent event )
                {
                    update();        
                }
            
                public void removeUpdate( DocumentEvent event )
                {
                    update();
                }        
                
                private void update()
                {
                    _currentTable.setPoolSize( _poolSizeField.getText( ) );
                }        
            };



            
    /**
     * Table being edited, set only by setTable. Every listener here writes into it.
     */
    Entity20Table _currentTable;
    
    static Category _log = Category.getInstance( JEntityTableSettingsPanel.class.getName() );

	public JEntityTableSettingsPanel() {
		super();
		
		// Zero rows means rows are added as needed across two columns, so each label pairs with
		// the component added right after it. Changing the order of the add calls breaks the
		// pairs.
		GridLayout layout = new GridLayout(0, 2, 4, 8);
		setLayout(layout);
		add(_ejbNameLabel);
		add(_ejbNameField);
        
        add( _primaryKeyTypeLabel );
        add( _primaryKeyTypeComboBox );
        
        add( _viewTypeLabel );
        {
            // The two view-type boxes share one sub-panel so they fill a single grid cell next to
            // their label.
            JPanel getterPanel = new JPanel();
            getterPanel.add( _localCheckBox );
            getterPanel.add( _remoteCheckBox );
            add( getterPanel );
        }
        
        add( _extendsTableLabel );
        add( _extendsTableComboBox );
        
        add( _integriteTableLabel );
        add( _integriteTableComboBox );
        
        add( _sequenceLabel );
        add( _sequenceCheckBox );
        
        add( _abstractLabel );
        add( _abstractCheckBox );

        add( _sharedLabel );
        add( _sharedCheckBox );
        
        add( _poolLabel );
        add( _poolSizeField );

        // Runs after the click has toggled the box. It warns only when the box is now checked and
        // isExtendable returns false, and it leaves the box checked either way.
        _abstractCheckBox.addMouseListener( new MouseAdapter()
            {
                public void mouseClicked( MouseEvent e )
                {
                    _log.debug( "_abstractCheckBox has been clicked ! "+_abstractCheckBox.isSelected() );
                    if( _abstractCheckBox.isSelected() == false )
                    {
                        return;
                    }
                    if( isExtendable() == true )
                    {
                        return;
                    }
                    JOptionPane.showMessageDialog( null, "Attention, apparemment la classe " + _currentTable.getName() + " est déclarée abstraite alors qu'elle ne peut être étendue par aucune autre classe !", "Erreur classe abstraite", JOptionPane.ERROR_MESSAGE );
                    return;
                }
            }
        );        
		_ejbNameField.getDocument().addDocumentListener( _documentListener );
		_poolSizeField.getDocument().addDocumentListener( _documentListenerPool );
	}

	public void setTable( Table table ) {
        _log.debug( "parent de JEntityTableSettingsPanel : " + getParent( ).getClass() );
        _log.debug( "entrée danns setTable de JEntityTableSettingsPanel ..." );
		// Must come before the setText calls below: these fire the document listeners, which write
		// the text back into _currentTable.
		_currentTable = (Entity20Table)table;
		_ejbNameField.setText( _currentTable.getBeanName() );
		_remoteCheckBox.setBooleanNode(_currentTable.getRemote());
		_localCheckBox.setBooleanNode(_currentTable.getLocal());
		_sequenceCheckBox.setBooleanNode( _currentTable.getSequence() );
        
		_abstractCheckBox.setBooleanNode( _currentTable.getAbstract( ) );
		_sharedCheckBox.setBooleanNode( _currentTable.getShared( ) );

		_poolSizeField.setText( "" + _currentTable.getPoolSize( ) );

		// The listener is detached while the model is cleared and refilled. Otherwise the
		// selection changes fired by removeAllElements, addElement and setSelectedItem would call
		// setGeneratePkClass.
		_primaryKeyTypeComboBox.removeActionListener( _pkListener );
		_primaryKeyComboModel.removeAllElements();
        _primaryKeyComboModel.addElement( _currentTable.getGeneratedPkClassName() );
        String simplePkClassName = _currentTable.getSimplePkClassName();
        if (simplePkClassName != null) {
            _primaryKeyComboModel.addElement( simplePkClassName );
        }		
		// In a non-editable combo, a name not in the list leaves the selection unchanged. The
		// first entry (the generated class) was auto-selected when it was added, so it stays
		// selected in that case.
		_primaryKeyTypeComboBox.setSelectedItem(_currentTable.getPkClassName());
		_primaryKeyTypeComboBox.addActionListener( _pkListener );

		extentTable( );

		// Only the removal depends on the null check; the refill below runs on every call.
		if( _integListener != null )
			_integriteTableComboBox.removeActionListener( _integListener );

			_integriteTableComboModel.removeAllElements();
			Collection obj = _currentTable.getMandatoryBasicColumns( );
			for( Iterator it = obj.iterator(); it.hasNext(); )
			{
				Entity20Column en20c = (Entity20Column)it.next();
				_log.debug( " colums mandatory : " + en20c.getClass().getName( ) );
				// A blank first entry is added only once a column exists, so a table with no
				// mandatory basic columns leaves the combo empty.
				if( _integriteTableComboModel.getSize() == 0 )
				{
					_integriteTableComboModel.addElement( "" );
				}
				_integriteTableComboModel.addElement( en20c.getVariableName() );
			}
			// With no stored integrity value, the blank entry auto-selected by the first
			// addElement stays selected.
			if( _currentTable.getIntegriteTable() != null )
				_integriteTableComboBox.setSelectedItem( _currentTable.getIntegriteTable( ) );

			// Attached only after filling and selecting, so loading the combo never calls
			// setIntegriteTable. The previous adapter was removed above, so only one is attached.
			_integListener = new JEntityTableSettingsPanel_integTable_actionAdapter( this );
			_integriteTableComboBox.addActionListener( _integListener );
	}

	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// Preferred size is tied to minimum size so the panel asks for no extra room.
		return getMinimumSize();
	}

	void extentTable_actionPerformed( ActionEvent e )
	{
		_log.debug( "" + e.getActionCommand( ) + " " + _extendsTableComboBox.getSelectedIndex() + " " + _extendsTableComboBox.getSelectedItem() );
		// Only "comboBoxChanged" events write to the table. Picking the blank first entry stores
		// an empty string as the extent table name.
		if( e.getActionCommand().equalsIgnoreCase( "comboBoxChanged" ) )
		{
			_currentTable.setExtentTableName( (String)_extendsTableComboBox.getSelectedItem() );
		}

	}

	void integTable_actionPerformed( ActionEvent e )
	{
		_log.debug( "" + e.getActionCommand( ) + " " + _integriteTableComboBox.getSelectedIndex() + " " + _integriteTableComboBox.getSelectedItem() );
		// Same rule as for the extends combo. The blank entry stores an empty string.
		if( e.getActionCommand().equalsIgnoreCase( "comboBoxChanged" ) )
		{
			_currentTable.setIntegriteTable( (String)_integriteTableComboBox.getSelectedItem() );
		}

	}

	/**
	 * Scans the current table's roles and returns true at the first relation that meets the tests
	 * below, or false if none does, including when the table has no roles.
	 */
	final boolean isExtendable()
	{
		boolean retour = false;
		Collection obj = _currentTable.getRelationshipRoles();
		for( Iterator it = obj.iterator(); it.hasNext(); )
		{
			RelationshipRole r = (RelationshipRole)it.next( );
			RelationshipRole roleR = null, roleL = null;
			
			// Table names are compared case-insensitively. When the current table is the
			// relation's right side, roleR is the right role and roleL the left. Otherwise the two
			// are swapped.
			if( _currentTable.getName( ).equalsIgnoreCase( r.getRelation().getRightTable().getName() ) )
			{
				roleR = r.getRelation().getRightRole();
				roleL = r.getRelation().getLeftRole();
			}
			else
			{
				_log.debug( "inversion des rôles ..." );
				roleL = r.getRelation().getRightRole();
				roleR = r.getRelation().getLeftRole();
			}

			_log.debug( " table " + _currentTable.getName() );
			_log.debug( " role abstrait right " + r.getRelation().getRightRole().getName() );
			_log.debug( " role abstrait right enabled ? " + r.getRelation().getRightRole().isEnabled() );
			_log.debug( " role abstrait right targetmany ? " + r.getRelation().getRightRole().isTargetMany() );
			_log.debug( " table abstrait right " + r.getRelation().getRightTable().getName() );
			_log.debug( " role abstrait left " + r.getRelation().getLeftRole().getName() );
			_log.debug( " role abstrait left enabled ? " + r.getRelation().getLeftRole().isEnabled() );
			_log.debug( " role abstrait left targetmany ? " + r.getRelation().getLeftRole().isTargetMany() );
			_log.debug( " table abstrait left " + r.getRelation().getLeftTable().getName() );

			_log.debug( " roleR.enabled " + roleR.isEnabled() + " many " + roleR.isTargetMany() + " o/t"+ roleR.getOrigin().getName() + "/" + roleR.getTarget().getName() );    
			_log.debug( " roleL.enabled " + roleL.isEnabled() + " many " + roleL.isTargetMany() + " o/t"+ roleL.getOrigin().getName() + "/" + roleL.getTarget().getName() );    
			// A candidate needs the role at roleL enabled and the role at roleR disabled.
			if( roleL.isEnabled() && roleR.isEnabled() == false )
			{
				if(	roleL.isTargetMany() == false && roleL.isTargetMany() == false )
				{
					{                    
						_log.debug( " candidat à héritage ... "+ roleR.getTarget().getName() + " peut hériter de : " + _currentTable.getName( ) );
						retour = true;
						break;
					}
				}
			}
		}

		return retour;
	}

	/**
	 * Refills the extends combo with the target of each enabled, single-valued role whose target
	 * has a single-valued role pointing back to this table. For example, roles A→B (single) and
	 * B→A (single) list B for A.
	 */
	private void extentTable( )
	{
		// Cleared first; each qualifying table below overwrites the message, so only the last
		// match stays shown.
		JPersistenceFrame.setStatusBarText( "" );
		if( _extListener != null )
			_extendsTableComboBox.removeActionListener( _extListener );

		_extendsTableComboModel.removeAllElements( );

		// Calculs de la possibilite d'utilisation de l'héritage sur le bean
		// et remplissage de la combo extends
		Collection obj = _currentTable.getRelationshipRoles();
		for( Iterator it = obj.iterator(); it.hasNext(); )
		{
			RelationshipRole role = (RelationshipRole)it.next( );
			_log.debug( " role/many/enabled/origine/target  many:" + role.isTargetMany() + "/e:" + role.isEnabled() + "/" + role.getOrigin().getName() + "/" + role.getTarget().getName( ) );
			if( role.isEnabled() == false )
			{
				_log.debug( " Le role est disabled, la table " + role.getTarget().getName() + " ne peut être étendue ..." );
				continue;
			}
			if( role.isTargetMany() )
			{
				_log.debug( " Le role est many, la table " + role.getTarget().getName() + " ne peut être étendue ..." );
				continue;
			}
			Table _targetTable = role.getTarget();
			Collection obj2 = _targetTable.getRelationshipRoles();
			boolean one2one = false;
			_log.debug( " réciproque , examen de target : "+ _targetTable.getName() );
			// Looks through the target's own roles for one whose target matches the current table
			// by name, ignoring case. The first single-valued one marks the pair as one-to-one.
			for( Iterator it2 = obj2.iterator(); it2.hasNext(); )
			{
				RelationshipRole roleTarget = (RelationshipRole)it2.next( );
				_log.debug( " balayages target : "+ roleTarget.getTarget().getName() );
				if( roleTarget.getTarget().getName().equalsIgnoreCase( _currentTable.getName() ) == false )
				{
					_log.debug( " ignorer car pas la même table ! " + roleTarget.getTarget().getName() );
					continue;
				}
				_log.debug( " target " + _targetTable.getName( ) + " role targetMany ?" + roleTarget.isTargetMany( ) );
				if( roleTarget.isTargetMany( ) == false )
				{
					_log.debug( " avt setstausbar" );
					one2one = true;
					break;
				}
			}
			if( one2one == true )
			{
				// ajout du nom
				JPersistenceFrame.setStatusBarText( "Relation 1-1, héritage possible de " + _currentTable.getName() + " vers " + _targetTable.getName() + ". Utilisez la combo Extends !" );
				// The blank first entry lets the user choose no parent. It is added only when at
				// least one candidate exists.
				if( _extendsTableComboModel.getSize() == 0 )
					_extendsTableComboModel.addElement( "" );
				_log.debug( "Table : " + role.getTarget().getName( ) );
				_extendsTableComboModel.addElement( role.getTarget().getName( ) );

			}
		}

		_log.debug( "possibilité de 'extend' table : " + _currentTable.getExtentTableName() + " for " + _currentTable.getName() );

		String szExtendTable = "";
		if( _extendsTableComboModel.getSize() != 0 )
		{
			// Restores the stored parent if it is in the list. Otherwise the auto-selected blank
			// entry stays.
			if( _currentTable.getExtentTableName() != null )
				_extendsTableComboBox.setSelectedItem( _currentTable.getExtentTableName() );

			String _tmp = (String)_extendsTableComboBox.getSelectedItem( );
			if( _tmp.equalsIgnoreCase( szExtendTable ) == false )
				szExtendTable = "";
		}
		else
			szExtendTable = "";

		_log.debug( " valeur de extends pour " + _currentTable.getName() + " '" + szExtendTable + "' class " + _currentTable.getClass( ) );
		// Attached only after the combo is filled and its selection restored, so loading never
		// calls setExtentTableName.
		_extListener = new JEntityTableSettingsPanel_extentTable_actionAdapter( this );
		_extendsTableComboBox.addActionListener(_extListener);
	}
    
    private void updateTable( String beanName )
    {
        _currentTable.setBeanName(beanName);
    }        

}
