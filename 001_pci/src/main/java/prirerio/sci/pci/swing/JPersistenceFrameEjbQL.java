/*
 * Provides a dialog for browsing, building, checking and saving EJB QL finder requests for the
 * entity tables marked for generation. The constructor maps each such table to an EjbQl keyed by
 * its base class name and hands the map to EjbQlAliases, then lays out the window and fills the
 * object list. The "Action" tree switches between a load panel (objects and their stored requests)
 * and a tabbed build panel (aliases, predicates, sort order). The query text is rebuilt by showSQL
 * from the predicate list and sort table, and Check parses the text back into them through
 * LoadPredicats. A dirty flag and a stack of editor snapshots drive Save and Undo.
 */
package prirerio.sci.pci.swing;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;

import prirerio.sci.pci.DbTable;
import prirerio.sci.pci.Persistence;
import prirerio.sci.pci.Plugin;
import prirerio.sci.pci.ejbql.EjbQl;
import prirerio.sci.pci.ejbql.EjbQlALias;
import prirerio.sci.pci.ejbql.EjbQlAliases;
import prirerio.sci.pci.ejbql.EjbQlPredicat;
import prirerio.sci.pci.ejbql.EjbQlPredicats;
import prirerio.sci.pci.ejbql.EjbQlRequest;
import prirerio.sci.pci.parseQL.EjbQlReverseVisitor;
import prirerio.sci.pci.parseQL.EjbQlVarPar;
import prirerio.sci.pci.parseQL.parser.ASTEJBQL;
import prirerio.sci.pci.parseQL.parser.EJBQL;
import prirerio.sci.pci.parseQL.utils.orderby.EjbQlOrderBy;
import prirerio.sci.pci.parseQL.utils.orderby.EjbQlOrderByMember;
import prirerio.sci.pci.parseQL.utils.variables.EjbqlVariableVisitor;
import prirerio.sci.pci.plugins.entitybean.Entity20Table;
import prirerio.sci.pci.util.QueryTableSQL;

import org.apache.log4j.Category;

/**
 * Works through static helpers (EjbQlAliases, EjbQlPredicats, QueryTableSQL), so predicate, alias
 * and persistence state lives in those classes, not in the dialog instance. The constructor
 * assigns QueryTableSQL._persistence, so the dialog built last decides which persistence those
 * static calls use.
 */
public class JPersistenceFrameEjbQL extends JDialog {

	/**
	 * Table model for the sort columns: column 0 holds a Boolean ascending flag and column 1 the
	 * attribute name. The model is rebuilt by initSortColumns each time a request is parsed.
	 */
	static class MdgTableModel extends javax.swing.table.DefaultTableModel {
		final JPersistenceFrameEjbQL owner;

		MdgTableModel(JPersistenceFrameEjbQL owner, int rows, int columns) {
			super(rows, columns);
			
			this.owner = owner;
		}

		@SuppressWarnings("unchecked")
	public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0 :
					return java.lang.Boolean.class;
				default :
					return java.lang.Object.class;
			}
		}

		/**
		 * Only the ASC/DESC flag can be edited in place; attribute names change only through the
		 * >> and << buttons, which keep cols and the table in step.
		 */
		public boolean isCellEditable(int row, int column) {
			switch (column) {
				case 0 :
					return true;
				default :
					return false;
			}
		}
	}
	
	private static Category _log4j = Category.getInstance(JPersistenceFrameEjbQL.class.getName());
	
	/**
	 * Replaced by initSortColumns on every parse; the listeners below read this field at event
	 * time, so they always act on the current model.
	 */
	private MdgTableModel jTableSortedColumnsModel;
	/**
	 * The two header titles, reused by every model and by each setDataVector call, so the headers
	 * survive row swaps.
	 */
	private java.util.Vector columnTitles = new java.util.Vector(); 
	private javax.swing.tree.DefaultMutableTreeNode top = new javax.swing.tree.DefaultMutableTreeNode("Main Menu");
	private javax.swing.JTree jTree1 = new javax.swing.JTree(top);
	private javax.swing.JScrollPane treeView = new javax.swing.JScrollPane(jTree1);
	/**
	 * Kept so showTreeLoad and jButtonAddQL can build a selection path to the Load or Build node.
	 */
	private javax.swing.tree.DefaultMutableTreeNode loadNode = null;
	private javax.swing.tree.DefaultMutableTreeNode buildNode = null;	

	/**
	 * Candidate aliases built for the alias selected in jListAggregat; jButtonAddAlias matches the
	 * combo's text against this list. It stays null until an alias has been selected.
	 */
	private java.util.ArrayList arAlias = null;
	/**
	 * Holds the last EjbQl built by the constructor, then the entry looked up by object name on
	 * save or delete.
	 */
	private EjbQl ejbql;
	private java.util.ArrayList sortedColumns = new java.util.ArrayList(); 
	/**
	 * Attribute names not yet in the sort table. They are kept alphabetical, and
	 * jListObjectColumns is refilled from this list after every change.
	 */
	private java.util.ArrayList cols = new java.util.ArrayList(); 
	/**
	 * True only while tab index 1 ("Sort Options") is selected; it gates the table's
	 * property-change listener. JTable.setModel fires a "model" property change, so without this
	 * gate, loading a request on the Query tab would mark it dirty.
	 */
	private boolean bPropChangeEvent;
	
	private Persistence _persistence;

	/**
	 * Set by edits and cleared by clearPanel and initSaveState; canSave refuses while it is false.
	 */
	private boolean bDirty = false;

	/**
	 * Snapshots of the query text, pushed before each editing keystroke and before Arrange, and
	 * popped by doUndo. initSaveState empties it.
	 */
	private Stack stackEditor = new Stack();

	/**
	 * Listeners detached by removeTreeListener and put back by setTreeSelectionListener.
	 */
	private javax.swing.event.TreeSelectionListener[] treeSelectionListener;
	private JLabel  jStatusBarLineCol = new JLabel();

	/**
	 * The look and feel is set before jbInit creates the components, so they are built with it; if
	 * it fails, the error is printed and the current look and feel stays.
	 */
	public JPersistenceFrameEjbQL(Persistence _persistence) {
		try {
			// plain fonts and narrow button margins, so that the labels fit their fixed bounds
			javax.swing.UIManager.put("swing.boldMetal", Boolean.FALSE);
			javax.swing.UIManager.put("Button.margin", new java.awt.Insets(2, 2, 2, 2));
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this._persistence = _persistence;
		// Static assignment: every later QueryTableSQL call (getRq, loadRq, update, deleteRq,
		// load) runs against this persistence.
		QueryTableSQL._persistence = _persistence;
		java.util.SortedMap mapTables = new java.util.TreeMap();
		EjbQlAliases.setPersistence(_persistence);
		// The "cmp20" plugin supplies the Entity20Table for each table name, whose base class name
		// becomes the object name shown in the list.
		Plugin plugin = _persistence.getPlugin("cmp20");
		Entity20Table en20t = null;
		java.util.Iterator it = _persistence.getTables().iterator();
		while (it.hasNext()) {
			DbTable db = (DbTable) it.next();
			// Only tables flagged to generate and not marked extra get an entry. Because the
			// TreeMap is keyed by base class name, two tables with the same base class name leave
			// only the later one.
			if (db.getTableElement().isGenerate() == true && db.isExtraTable() == false) {
				en20t = (Entity20Table) plugin.getTable(db.getName());
				ejbql = new EjbQl();
				ejbql.setDbtable(db);
				ejbql.setEn20t(en20t);
				ejbql.setName(en20t.getBaseClassName());
				_log4j.debug(new StringBuffer(" map put '").append(this.ejbql).append("'").toString());					
				mapTables.put(en20t.getBaseClassName(), this.ejbql);					
			}
		}
		// Save and delete later look this map up by the object name shown in jTextTable or
		// jListTable.
		EjbQlAliases.setEjbQlMap(mapTables);			
		// jbInit creates jListTable, so filling the list has to come after it.
		jbInit();

		jListTable.setListData(EjbQlAliases.getObjets());
	}
	
	/**
	 * Places every component at fixed bounds in a null layout, then attaches the listeners, then
	 * sets the starting state: "Load a request" selected, editing disabled, fields cleared. Only
	 * the component creation is inside the try; an exception there is printed and wiring continues
	 * with whatever was created.
	 */
	private void jbInit() {
		try {
			// The fixed size matches the absolute bounds below, which is why resizing is turned
			// off.
			this.setSize(705,510);
			jLabelStatusbar = new javax.swing.JLabel();
			this.getContentPane().add(jLabelStatusbar);
			jLabelStatusbar.setBounds(2,477,691,20);
			jLabelStatusbar.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			this.setResizable(false);
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			// A null layout means nothing is arranged automatically: each child needs its own
			// setBounds to appear.
			this.getContentPane().setLayout(null);
			buttonGroup1 = new javax.swing.ButtonGroup();
			buttonGroup2 = new javax.swing.ButtonGroup();
			jTree1 = new javax.swing.JTree(top);
			this.getContentPane().add(jTree1);
			jTree1.setBounds(2,16,138,185);
			jTree1.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			jLabel1 = new javax.swing.JLabel();
			this.getContentPane().add(jLabel1);
			jLabel1.setText("Action");
			jLabel1.setBounds(5,2,60,16);
			jPanelSql = new javax.swing.JPanel();
			this.getContentPane().add(jPanelSql);
			jPanelSql.setLayout(null);
			jPanelSql.setBounds(2,246,691,232);
			jPanelSql.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			jTextTable = new javax.swing.JTextField();
			jPanelSql.add(jTextTable);
			jTextTable.setBounds(79,8,138,20);
			jTextTable.setEditable(false);
			jLabel2 = new javax.swing.JLabel();
			jPanelSql.add(jLabel2);
			jLabel2.setText("Object");
			jLabel2.setBounds(5,8,60,17);
			jLabel3 = new javax.swing.JLabel();
			jPanelSql.add(jLabel3);
			jLabel3.setText("Method");
			jLabel3.setBounds(232,8,52,17);
			jTextMethode = new javax.swing.JTextField();
			jPanelSql.add(jTextMethode);
			jTextMethode.setBounds(288,8,255,20);
			jLabel4 = new javax.swing.JLabel();
			jPanelSql.add(jLabel4);
			jLabel4.setText("Signature");
			jLabel4.setBounds(5,32,60,23);
			jTextSignature = new javax.swing.JTextField();
			jPanelSql.add(jTextSignature);
			jTextSignature.setBounds(79,33,608,20);
			jLabel5 = new javax.swing.JLabel();
			jPanelSql.add(jLabel5);
			jLabel5.setText("Description");
			jLabel5.setBounds(5,55,83,23);
			jTextDescription = new javax.swing.JTextField();
			jPanelSql.add(jTextDescription);
			jTextDescription.setBounds(79,56,608,20);
			jButtonClose = new javax.swing.JButton();
			jPanelSql.add(jButtonClose);
			jButtonClose.setText("Close");
			jButtonClose.setBounds(607,205,80,23);
			jButtonUndo = new javax.swing.JButton();
			jPanelSql.add(jButtonUndo);
			jButtonUndo.setText("Undo");
			jButtonUndo.setBounds(607,105,80,23);
			jButtonVerifier = new javax.swing.JButton();
			jPanelSql.add(jButtonVerifier);
			jButtonVerifier.setText("Check");
			jButtonVerifier.setBounds(607,79,80,23);
			jScrollPane1 = new javax.swing.JScrollPane();
			jPanelSql.add(jScrollPane1);
			jScrollPane1.setBounds(79,79,523,150);
			jEditorSQL = new javax.swing.JEditorPane();
			jScrollPane1.setViewportView(jEditorSQL);
			// This text is only temporary; clearPanel empties the editor at the end of jbInit.
			jEditorSQL.setText("jEditorSQL");
			jLabel6 = new javax.swing.JLabel();
			jPanelSql.add(jLabel6);
			jLabel6.setText("Ejb QL");
			jLabel6.setBounds(5,73,60,30);
			jButtonSave = new javax.swing.JButton();
			jPanelSql.add(jButtonSave);
			jButtonSave.setText("Save");
			jButtonSave.setBounds(607,179,80,23);
			jCheckDistinct = new javax.swing.JCheckBox();
			jPanelSql.add(jCheckDistinct);
			jCheckDistinct.setText("Distinct");
			jCheckDistinct.setBounds(553,7,90,20);
			// Hidden here; switchPanel and initEnable show it only while the build panel is on
			// screen.
			jCheckDistinct.setVisible(false);
			jButtonBeautify = new javax.swing.JButton();
			jPanelSql.add(jButtonBeautify);
			jButtonBeautify.setText("Arrange");
			jButtonBeautify.setBounds(607,131,80,23);
			jButtonBeautify.setEnabled(false);
			jPanel1 = new javax.swing.JPanel();
			this.getContentPane().add(jPanel1);
			jPanel1.setLayout(null);
			// jPanel1 (load view) and jTabbedPane1 (build view) cover the same area; switchPanel
			// shows exactly one of them.
			jPanel1.setBounds(147,16,546,227);
			jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			jScrollPane5 = new javax.swing.JScrollPane();
			jPanel1.add(jScrollPane5);
			jScrollPane5.setBounds(9,20,115,200);
			jScrollPane5.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jListTable = new javax.swing.JList();
			jScrollPane5.setViewportView(jListTable);
			jListTable.setPreferredSize(new java.awt.Dimension(115,170));
			jLabel13 = new javax.swing.JLabel();
			jPanel1.add(jLabel13);
			jLabel13.setText("Objects");
			jLabel13.setBounds(9,-3,60,30);
			jLabel14 = new javax.swing.JLabel();
			jPanel1.add(jLabel14);
			jLabel14.setText("Query");
			jLabel14.setBounds(131,-3,60,30);
			jScrollPane4 = new javax.swing.JScrollPane();
			jPanel1.add(jScrollPane4);
			jScrollPane4.setBounds(131,20,324,200);
			jListEjbQL = new javax.swing.JList();
			jScrollPane4.setViewportView(jListEjbQL);
			jButtonAddQL = new javax.swing.JButton();
			jPanel1.add(jButtonAddQL);
			jButtonAddQL.setText("New");
			jButtonAddQL.setBounds(460,46,82,23);
			jButtonDelete = new javax.swing.JButton();
			jPanel1.add(jButtonDelete);
			jButtonDelete.setText("Delete");
			jButtonDelete.setBounds(460,20,82,23);
			javax.swing.text.EditorKit editorKit = new javax.swing.text.StyledEditorKit();
			// Registering a StyledEditorKit for "text/sql" lets the next line switch the editor to
			// that content type with a styled kit.
			jEditorSQL.setEditorKitForContentType("text/sql", editorKit);
			jEditorSQL.setContentType("text/sql");
			jTabbedPane1 = new javax.swing.JTabbedPane();
			this.getContentPane().add(jTabbedPane1);
			jTabbedPane1.setBounds(147,16,545,227);
			jTabbedPane1.setVisible(false);
			// Tab indexes follow the order of addTab below: 0 is "Query" and 1 is "Sort Options".
			jTabbedPane1.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent evt) {
					JTabbedPane pp = (JTabbedPane) evt.getSource();
					int i = pp.getSelectedIndex();
					if (i == 1) {
						bPropChangeEvent = true;						
					} else {
						bPropChangeEvent = false;
					}
				}
			});		
			jPanel2 = new javax.swing.JPanel();
			jTabbedPane1.addTab("Query",null,jPanel2,null);
			jPanel2.setLayout(null);
			jPanel2.setBounds(130,15,526,203);
			jPanel2.setPreferredSize(new java.awt.Dimension(542,199));
			jPanel2.setVisible(false);
			jPanelAlias = new javax.swing.JPanel();
			jPanel2.add(jPanelAlias);
			jPanelAlias.setLayout(null);
			jPanelAlias.setBounds(5,15,128,180);
			jPanelAlias.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			jScrollPane2 = new javax.swing.JScrollPane();
			jPanelAlias.add(jScrollPane2);
			jScrollPane2.setBounds(5,10,120,110);
			jListAggregat = new javax.swing.JList();
			jScrollPane2.setViewportView(jListAggregat);
			jCboAlias = new javax.swing.JComboBox();
			jPanelAlias.add(jCboAlias);
			jCboAlias.setBounds(5,125,120,23);
			// The tooltip tracks the selected alias, including after jListAggregat_valueChanged
			// refills the combo.
			jCboAlias.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					jCboAlias.setToolTipText((String) jCboAlias.getSelectedItem());
				}
			});
			jButtonAddAlias = new javax.swing.JButton();
			jPanelAlias.add(jButtonAddAlias);
			jButtonAddAlias.setText("Add alias");
			jButtonAddAlias.setBounds(5,151,120,23);
			jLabel7 = new javax.swing.JLabel();
			jPanel2.add(jLabel7);
			jLabel7.setText("Alias");
			jLabel7.setBounds(5,-6,60,30);
			jLabel8 = new javax.swing.JLabel();
			jPanel2.add(jLabel8);
			jLabel8.setText("Where clause");
			jLabel8.setBounds(324,-5,94,30);
			jPanel4 = new javax.swing.JPanel();
			jPanel2.add(jPanel4);
			jPanel4.setLayout(null);
			jPanel4.setBounds(138,15,130,180);
			jPanel4.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			jRadioButtonOr = new javax.swing.JRadioButton();
			jPanel4.add(jRadioButtonOr);
			jRadioButtonOr.setText("Or");
			jRadioButtonOr.setBounds(52,4,49,23);
			// The And/Or choice here is the connector that EjbQlPredicats.add puts before a new
			// predicate; And is preselected.
			buttonGroup1.add(jRadioButtonOr);
			jRadioButtonAnd = new javax.swing.JRadioButton();
			jPanel4.add(jRadioButtonAnd);
			jRadioButtonAnd.setText("And");
			jRadioButtonAnd.setBounds(5,4,49,23);
			buttonGroup1.add(jRadioButtonAnd);
			jRadioButtonAnd.setSelected(true);
			jCheckNot = new javax.swing.JCheckBox();
			jPanel4.add(jCheckNot);
			jCheckNot.setText("Not");
			jCheckNot.setBounds(5,24,60,23);
			jLabel9 = new javax.swing.JLabel();
			jPanel4.add(jLabel9);
			jLabel9.setText("Attribute");
			jLabel9.setBounds(7,120,60,30);
			jCboOperator = new javax.swing.JComboBox();
			jPanel4.add(jCboOperator);
			jCboOperator.setBounds(5,104,115,23);
			jLabel10 = new javax.swing.JLabel();
			jPanel4.add(jLabel10);
			jLabel10.setText("Attribute");
			jLabel10.setBounds(7,38,60,30);
			jCboColumns = new javax.swing.JComboBox();
			jPanel4.add(jCboColumns);
			jCboColumns.setBounds(5,62,115,23);
			jLabel11 = new javax.swing.JLabel();
			jPanel4.add(jLabel11);
			jLabel11.setText("Operator");
			jLabel11.setBounds(7,79,60,30);
			jTextValue = new javax.swing.JTextField();
			jPanel4.add(jTextValue);
			jTextValue.setBounds(5,141,116,20);
			jButtonRemovePredicat = new javax.swing.JButton();
			jPanel2.add(jButtonRemovePredicat);
			jButtonRemovePredicat.setText("<<");
			jButtonRemovePredicat.setBounds(272,41,49,23);
			jButtonAddPredicat = new javax.swing.JButton();
			jPanel2.add(jButtonAddPredicat);
			jButtonAddPredicat.setText(">>");
			jButtonAddPredicat.setBounds(272,15,48,23);
			jPanel5 = new javax.swing.JPanel();
			jPanel2.add(jPanel5);
			jPanel5.setLayout(null);
			jPanel5.setBounds(324,15,212,180);
			jPanel5.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			jScrollPane3 = new javax.swing.JScrollPane();
			jPanel5.add(jScrollPane3);
			jScrollPane3.setBounds(8,10,196,110);
			jListPredicats = new javax.swing.JList();
			jScrollPane3.setViewportView(jListPredicats);
			jPanel3 = new javax.swing.JPanel();
			jPanel5.add(jPanel3);
			jPanel3.setLayout(null);
			jPanel3.setBounds(8,124,196,23);
			jPanel3.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			jRadioButtonPredOr = new javax.swing.JRadioButton();
			jPanel3.add(jRadioButtonPredOr);
			jRadioButtonPredOr.setText("Or");
			jRadioButtonPredOr.setBounds(50,2,40,19);
			// This second group edits an existing AND or OR node and is separate from the one used
			// for new predicates.
			buttonGroup2.add(jRadioButtonPredOr);
			jRadioButtonPredAnd = new javax.swing.JRadioButton();
			jPanel3.add(jRadioButtonPredAnd);
			jRadioButtonPredAnd.setText("And");
			jRadioButtonPredAnd.setBounds(2,2,49,19);
			buttonGroup2.add(jRadioButtonPredAnd);
			jCheckBoxPred = new javax.swing.JCheckBox();
			jPanel3.add(jCheckBoxPred);
			jCheckBoxPred.setText("Not");
			jCheckBoxPred.setBounds(90,2,45,19);
			jButtonRemoveAllPredicats = new javax.swing.JButton();
			jPanel5.add(jButtonRemoveAllPredicats);
			jButtonRemoveAllPredicats.setText("Clear");
			jButtonRemoveAllPredicats.setBounds(138,151,66,23);
			jButtonParenthese = new javax.swing.JButton();
			jPanel5.add(jButtonParenthese);
			jButtonParenthese.setText("(..)");
			jButtonParenthese.setBounds(8,151,48,23);
			jButtonClear = new javax.swing.JButton();
			jPanel5.add(jButtonClear);
			jButtonClear.setText("Erase");
			jButtonClear.setBounds(64,151,68,23);
			jLabel12 = new javax.swing.JLabel();
			jPanel2.add(jLabel12);
			jLabel12.setText("Predicat");
			jLabel12.setBounds(138,-7,60,30);
			jPanel6 = new javax.swing.JPanel();
			jTabbedPane1.addTab("Sort Options",null,jPanel6,null);
			jPanel6.setLayout(null);
			jPanel6.setVisible(false);
			jPanel6.setEnabled(false);
			jScrollPane6 = new javax.swing.JScrollPane();
			jPanel6.add(jScrollPane6);
			jScrollPane6.setBounds(5,24,175,165);
			jListObjectColumns = new javax.swing.JList();
			jScrollPane6.setViewportView(jListObjectColumns);
			jListObjectColumns.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			// Adjusting events are skipped, so >> is enabled once per finished selection change.
			jListObjectColumns.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
				public void valueChanged(ListSelectionEvent evt) {
					if (evt.getValueIsAdjusting() == true) {
						return;
					}				
					jButtonAddSortColumn.setEnabled(true);
				}
			});		
			jLabel15 = new javax.swing.JLabel();
			jPanel6.add(jLabel15);
			jLabel15.setText("Available columns");
			jLabel15.setBounds(5,1,108,30);
			jButtonAddSortColumn = new javax.swing.JButton();
			jPanel6.add(jButtonAddSortColumn);
			jButtonAddSortColumn.setText(">>");
			jButtonAddSortColumn.setBounds(188,25,60,30);
			jButtonAddSortColumn.setEnabled(false);
			// Moves the selected available column into the sort table as ascending and selects the
			// new last row. It then reselects the neighbour in the shrunk list: with [a, b, c] and
			// b at index 1 taken, c at index 1 is selected. With c at index 2 taken, index drops
			// to 1 and b is selected. Taking the last column leaves index -1 and no selection.
			jButtonAddSortColumn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					Vector vAdd = new Vector();
					String tmp = (String) jListObjectColumns.getSelectedValue();
					vAdd.add(new Boolean(true));
					vAdd.add(tmp);					
					jTableSortedColumnsModel.addRow(vAdd);
					int index = jTableSortedColumns.getRowCount() - 1;
					if (index == -1) {
						index = 0;
					}			
					jTableSortedColumns.setRowSelectionInterval(index, index);
					index = jListObjectColumns.getSelectedIndex();
					cols.remove(tmp);
					jListObjectColumns.setListData(cols.toArray(new String[0]));
					if (index >= cols.size()) {
						index--;
					}
					if (index >= 0) {
						jListObjectColumns.setSelectedIndex(index);
					}	
					showButtons();
					setDirty(true);
					showSQL();																															
				}
			});		
			jButtonRemoveSortColumn = new javax.swing.JButton();
			jPanel6.add(jButtonRemoveSortColumn);
			jButtonRemoveSortColumn.setText("<<");
			jButtonRemoveSortColumn.setBounds(188,61,60,30);
			jButtonRemoveSortColumn.setEnabled(false);
			// Needs a selected sort row; showButtons enables << only then. The name goes back into
			// cols, and the TreeMap pass re-sorts it (and would fold duplicates). After removeRow,
			// the selection is clamped: removing row 2 of 3 selects row 1, and nothing is selected
			// once the table is empty.
			jButtonRemoveSortColumn.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					int index = jTableSortedColumns.getSelectedRow();
					Vector v =  jTableSortedColumnsModel.getDataVector();
					v = (Vector)v.get(index);
					String tmp = (String) v.get(1);					
					cols.add(tmp); 
					// re-sort the available columns alphabetically
					TreeMap tr = new TreeMap();
					for (Iterator iter = cols.iterator(); iter.hasNext();) {
						String element = (String) iter.next();
						tr.put(element, "");
					}
					cols.clear();					
					for (Iterator it0 = tr.keySet().iterator(); it0.hasNext();) {
						cols.add(it0.next());
					}	
					jListObjectColumns.setListData(cols.toArray(new String[0]));
					jListObjectColumns.setSelectedValue(tmp, true);
					jTableSortedColumnsModel.removeRow(index);
					if (index > jTableSortedColumnsModel.getRowCount() - 1) {
						index = jTableSortedColumnsModel.getRowCount() - 1;
					}		
					if (jTableSortedColumnsModel.getRowCount() != 0) {
						jTableSortedColumns.setRowSelectionInterval(index, index);
					}	
					showButtons();
					setDirty(true);
					showSQL();																															
				}
			});		
			jScrollPane7 = new javax.swing.JScrollPane();
			jPanel6.add(jScrollPane7);
			jScrollPane7.setBounds(255,24,165,165);
			// Starts with no rows; initSortColumns puts in a fresh model sized to the parsed ORDER
			// BY.
			jTableSortedColumnsModel = new MdgTableModel(this, 0, 2);
			columnTitles.add("Asc/Desc");
			columnTitles.add("Attribute");
			jTableSortedColumnsModel.setColumnIdentifiers(columnTitles);			
			jTableSortedColumns = new javax.swing.JTable();
			jTableSortedColumns.setEditingColumn(0);
			jTableSortedColumns.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			javax.swing.table.JTableHeader jth = jTableSortedColumns.getTableHeader();
			jth.setReorderingAllowed(false);
			jth.setResizingAllowed(false);
			jScrollPane7.setViewportView(jTableSortedColumns);			
			// setModel keeps the table's selection model, so the selection listener added next
			// stays attached when initSortColumns swaps models.
			jTableSortedColumns.setModel(jTableSortedColumnsModel);			
			// any change of the selected row, by mouse or keyboard, updates Up and Down
			jTableSortedColumns.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					showButtons();
				}
			});
			jTableSortedColumns.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent evt) {
					// The handler continues only for clicks in column 0, and then either for a
					// single click or for any click while a row is selected. For example, a double
					// click on column 0 with a row selected still counts, while a click on column
					// 1 never does.
					if (    		((evt.getClickCount() != 1) && 
									(jTableSortedColumns.getSelectedRow() == -1)) || 
									(jTableSortedColumns.getSelectedColumn() != 0)) {
						return;
					}
					// The Boolean in column 0 means ascending when true; the check box editor has
					// already flipped it on this click, which showSQL renders as ASC or DESC.
					setDirty(true);	
					showSQL();
				}
			});	
			// Catches table changes that no other listener sees, such as a finished check-box
			// edit, but only on the Sort Options tab.
			jTableSortedColumns.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
				public void propertyChange(java.beans.PropertyChangeEvent evt) {
					if (bPropChangeEvent == false) {
						return;
					}
					showButtons();
					setDirty(true);
					showSQL();																															
				}
			});		
			jButtonSortUp = new javax.swing.JButton();
			jPanel6.add(jButtonSortUp);
			jButtonSortUp.setText("Up");
			jButtonSortUp.setBounds(432,24,80,30);
			jButtonSortUp.setEnabled(false);
			jButtonSortUp.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					int index = jTableSortedColumns.getSelectedRow();
					Vector v =  jTableSortedColumnsModel.getDataVector();
					// Up swaps the selected row with the one above it; showButtons disables the
					// button on row 0 whenever the selection changes, so index - 1 never goes
					// below 0 through the UI.
					Vector cur = (Vector)v.get(index);
					Vector tmp = (Vector)v.get(index - 1);
					v.set(index - 1, cur);
					v.set(index, tmp);    
					// setDataVector fires a structure change that drops the selection, so the
					// moved row is selected again on the next line.
					jTableSortedColumnsModel.setDataVector(v, columnTitles);
					jTableSortedColumns.setRowSelectionInterval(index - 1, index - 1);
					showButtons();
					setDirty(true);
					showSQL();																														
				}
			});		
			jButtonSortDown = new javax.swing.JButton();
			jPanel6.add(jButtonSortDown);
			jButtonSortDown.setText("Down");
			jButtonSortDown.setBounds(432,54,80,30);
			jButtonSortDown.setEnabled(false);
			// Swaps the selected row with the one below it. showButtons disables Down on the last
			// row, so index + 1 stays in range through the UI.
			jButtonSortDown.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					int index = jTableSortedColumns.getSelectedRow();
					Vector v =  jTableSortedColumnsModel.getDataVector();
    				Vector cur = (Vector)v.get(index);
    				Vector tmp = (Vector)v.get(index + 1);
					v.set(index + 1, cur);
					v.set(index, tmp);    
					jTableSortedColumnsModel.setDataVector(v, columnTitles);
					jTableSortedColumns.setRowSelectionInterval(index + 1, index + 1);
					showButtons();
					setDirty(true);
					showSQL();																													
				}
			});																										
		} catch (Exception e) {
			e.printStackTrace();
		}


		// The tree nodes are added after the components exist, since the tree selection handler
		// touches the lists and panels.
		createNodes(top);
		jTree1.setEditable(true);
		jTree1.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		jTree1.setShowsRootHandles(true);
		jTree1.setToolTipText("Select a fonction");
		treeView.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		treeView.setViewportBorder(javax.swing.BorderFactory.createEtchedBorder());

		jCboColumns.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getID() == 256L) {
					return;
				}
				try {
					// loadCboOper refills the operator combo for the column's type; that refill
					// fires the operator listener below, which rechecks whether a predicate can be
					// added.
					loadCboOper((String) jCboColumns.getSelectedItem());
				} catch (Exception e1) {			
					e1.printStackTrace();
				}
				canAddPredicat();							
			}	
		});

		jCboOperator.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getID() == 256L) {
					return;
				}																																				
				String s = (String) jCboOperator.getSelectedItem();
				// For IN and NOT IN, a sample list is filled in with part of the first sample
				// highlighted, so the user can type over it.
				if ("IN".equals(s) || "NOT IN".equals(s)) {
					jTextValue.setText("('sample','sample')");
					jTextValue.setSelectionStart(2);
					jTextValue.setSelectionEnd(7);
					jTextValue.setSelectionColor(Color.BLUE);
				}							
				canAddPredicat();
			}	
		});

		jButtonVerifier.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonVerifier_actionPerformed(e);
			}
		});

		jButtonUndo.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				doUndo();
			}
		});

		jButtonBeautify.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				// The snapshot is pushed before the rewrite, so Undo brings back the text from
				// before Arrange.
				stackEditor.push(jEditorSQL.getText());
				jButtonUndo.setEnabled(true);
				showBeautifySQL();
				jButtonSave.setEnabled(canSave());
			}
		});
		
		jButtonAddQL.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddQL_actionPerformed(e);
			}
		});

		jButtonAddAlias.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonAddAlias_actionPerformed(e);
			}
		});

		jTextValue.addKeyListener(new KeyListener() {	
			public void keyPressed(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				// Each released key rechecks the value against the chosen operator (see
				// canAddPredicat).
				canAddPredicat();		
			}
		});		

		// Any released key, including arrows, marks the request dirty here, because these three
		// fields have no special-key filter, unlike the query editor.
		jTextDescription.addKeyListener(new KeyListener() {	
			public void keyPressed(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				setDirty(true);
				jButtonSave.setEnabled(canSave());	
				jButtonVerifier.setEnabled(true);			
			}
		});

		jTextMethode.addKeyListener(new KeyListener() {	
			public void keyPressed(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				setDirty(true);
				jButtonSave.setEnabled(canSave());	
				jButtonVerifier.setEnabled(true);				
			}
		});

		jTextSignature.addKeyListener(new KeyListener() {	
			public void keyPressed(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				setDirty(true);
				jButtonSave.setEnabled(canSave());
				jButtonVerifier.setEnabled(true);						
			}
		});

		// keyPressed runs before the document changes, so the pushed snapshot is the text before
		// this keystroke. Typing "ab" into an empty editor pushes "" and then "a"; one Undo
		// restores "a".
		jEditorSQL.addKeyListener(new KeyListener() {	
			public void keyPressed(KeyEvent e) {
				System.out.println(new StringBuffer().append(e.getKeyCode())
														.append(" '").append(e.getKeyChar()).append("' ")
														.append(e.getKeyCode() == KeyEvent.VK_CONTROL).append(e.getKeyCode() == KeyEvent.VK_SHIFT));
				// Ctrl+Z pops the undo stack; isSpecialKey also matches this
				// combination, so the keystroke returns right after the undo and never pushes the
				// restored text back onto the stack.
				if (e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_Z)) {
					doUndo();		
				}
				if (isSpecialKey(e)) {
					return;
				}
				System.out.println(new StringBuffer().append(e.getKeyCode()).append(" '").append(e.getKeyChar()).append("'"));
				stackEditor.push(jEditorSQL.getText());
				jButtonUndo.setEnabled(true);
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
				String s = jEditorSQL.getText();
				int pos = jEditorSQL.getCaretPosition();
				char[] b = s.toCharArray();
				int col = 1;
				int lig = 1;
				for (int i = 0; i < pos; i++) {
					if (b[i] == '\n') {
						lig++;
						col = 1;
					} else {
						col++;
					}
				}	
				System.out.println(new StringBuffer("[").append(lig).append(" : ").append(col).append("]"));			
				jStatusBarLineCol.setText(new StringBuffer("[").append(lig).append(" : ").append(col).append("]").toString());
				// Caret moves update the position label, but keys that do not change the text do
				// not mark the request dirty.
				if (isSpecialKey(e)) {
					return;
				}	
				System.out.println(new StringBuffer().append(e.getKeyCode()).append(" '").append(e.getKeyChar()).append("'"));
				setDirty(true);
				jButtonSave.setEnabled(canSave());
				jButtonVerifier.setEnabled(true);								
			}
		});

		jButtonClear.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonClear_actionPerformed(e);
			}
		});

		jButtonDelete.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonDelete_actionPerformed(e);
			}
		});

		jButtonSave.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonSave_actionPerformed(e);
			}
		});

		jButtonRemoveAllPredicats.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonRemoveAllPredicats_actionPerformed(e);
			}
		});

		jButtonAddPredicat.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonAddPredicat_actionPerformed(e);
			}
		});

		jButtonRemovePredicat.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonRemovePredicat_actionPerformed(e);
			}
		});

		jButtonClose.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonClose_actionPerformed(e);
			}
		});

		jButtonParenthese.addActionListener(new java.awt.event.ActionListener() {	public void actionPerformed(java.awt.event.ActionEvent e) {
				jButtonParenthese_actionPerformed(e);
			}
		});

		// These are item listeners, so they fire on both selection and deselection; the handlers
		// filter what they act on.
		jRadioButtonPredAnd.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jRadioButtonPredAnd_actionPerformed(e);
			}
		});

		jRadioButtonPredOr.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jRadioButtonPredOr_actionPerformed(e);
			}
		});

		jCheckBoxPred.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				jCheckBoxPred_actionPerformed(e);
			}
		});

		// setDistinct detaches this listener, so only a user click on Distinct marks the request
		// dirty and rebuilds the text.
		jCheckDistinct.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				setDirty(true);
				showSQL();
			}
		});

		jListTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jListTable.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				jListTable_valueChanged(e);
			}
		});

		jListEjbQL.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jListEjbQL.setPreferredSize(new java.awt.Dimension(299,170));
		jListEjbQL.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				jListEjbQL_valueChanged(e);
			}
		});

		jListAggregat.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		jListAggregat.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				jListAggregat_valueChanged(evt);
			}
		});

		// Multiple selection is needed so a range of predicates can be wrapped in brackets.
		jListPredicats.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jListPredicats.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				jListPredicats_valueChanged(e);
			}
		});

		jTree1.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				jTree1_valueChanged(e);
			}
		});
		// The tree listener is already attached, so selecting "Load a request" here runs
		// jTree1_valueChanged and shows the load panel.
		showTreeLoad();
		jButtonRemovePredicat.setEnabled(false);
		jRadioButtonAnd.setSelected(true);
		jRadioButtonAnd.setEnabled(false);
		jRadioButtonOr.setEnabled(false);
		jButtonParenthese.setEnabled(false);
		jButtonRemoveAllPredicats.setEnabled(false);
		jButtonUndo.setEnabled(false);
		jButtonSave.setEnabled(false);
		jButtonVerifier.setEnabled(false);
		jButtonAddQL.setEnabled(false);
		jButtonDelete.setEnabled(false);
		initEnable(false);
		clearPanel();
		_log4j.debug("fin jbinit");		
	}
	
	/**
	 * true turns on the header fields and the editor for the build view; Save is then
	 * re-evaluated, and canSave still refuses while the request is clean.
	 */
	private void initEnable(boolean b) {
		jTextMethode.setEnabled(b);
		jTextSignature.setEnabled(b);
		jTextDescription.setEnabled(b);
		jEditorSQL.setEnabled(b);
		jCheckDistinct.setVisible(b);
		jButtonSave.setEnabled(canSave());										
	}
  
	/**
	 * The text of the selected node picks the action. "Build a request" needs both an object and a
	 * stored request selected; otherwise it shows an error and falls back to Load. Editing is
	 * turned off at the first selection so the node texts stay as compared.
	 */
	private void jTree1_valueChanged(javax.swing.event.TreeSelectionEvent e) {
		_log4j.debug(" jtree_value changed");
		javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) jTree1.getLastSelectedPathComponent();
		javax.swing.tree.TreePath pathnode = jTree1.getLeadSelectionPath();
		jTree1.setEditable(false);
		// Selections whose path is not visible are ignored.
		if (!jTree1.isVisible(pathnode))
			return;
		// The tree node text picks the action; cancelling the unsaved-changes prompt keeps the
		// edits, still unsaved, and reselects "Load a request".
		if (node.toString().equalsIgnoreCase("Load a request")) {
			if (isDirty() == true) {
				int rep = javax.swing.JOptionPane.showConfirmDialog(null, "You have unsaved modifs", "Warning", javax.swing.JOptionPane.OK_CANCEL_OPTION);
				if (rep == javax.swing.JOptionPane.CANCEL_OPTION) {
					showTreeLoad();
					return;
				}
			}
			// Back on the load panel, fireEvent reruns the object-list handler; it clears the
			// editor and refills the request list, so confirming the dialog throws the edits away.
			switchPanel(false);
			fireEvent();
		} else if (node.toString().equalsIgnoreCase("Build a request")) {
			if (jListTable.getSelectedIndex() == -1) {
				javax.swing.JOptionPane.showMessageDialog(null, "You must first select an Object", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
				showTreeLoad();
				return;
			}
			if (jListEjbQL.getSelectedIndex() == -1) {
				javax.swing.JOptionPane.showMessageDialog(null, "You must first select a Request or create a new one !", "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
				showTreeLoad();
				return;
			}
			this.switchPanel(true);
			jTabbedPane1.setSelectedIndex(0);
			// Loads the selected stored request into the fields and, while the Query tab is
			// showing, parses it into aliases and predicates.
			initPanelFromTable();
		}
		_log4j.debug(" fin jtree_value changed");		
	}

	/**
	 * true shows the tabbed build view and false the load view. jPanel1 first takes the tabbed
	 * pane's bounds so the two stay aligned.
	 */
	private void switchPanel(boolean b) {
		jPanel1.setBounds(jTabbedPane1.getBounds());
		jPanel1.setEnabled(!b);
		jTabbedPane1.setEnabled(b);

		jPanel1.setVisible(!b);
		jTabbedPane1.setVisible(b);
		jCheckDistinct.setVisible(b);
		initEnable(b);

	}

	public void createNodes(javax.swing.tree.DefaultMutableTreeNode top) {
		_log4j.debug(" createNodes");		
		loadNode = new javax.swing.tree.DefaultMutableTreeNode("Load a request");
		top.add(loadNode);
		buildNode = new javax.swing.tree.DefaultMutableTreeNode("Build a request");
		top.add(buildNode);
		_log4j.debug(" fin createNodes");
	}

	/**
	 * Save is reachable only when canSave allows it: the build panel is enabled, the query text is
	 * present, a method name is given and the request is dirty. initSaveState afterwards clears
	 * the dirty flag and the undo stack.
	 */
	public void jButtonSave_actionPerformed(java.awt.event.ActionEvent e) {
		_log4j.debug("jButtonSave_actionPerformed");
		// The request is looked up by the object name in jTextTable; after update, the table's
		// request list is cleared and reloaded so it matches what was stored.
		// A request that could not be stored stays unsaved, with the database's message.
		ejbql = (EjbQl) EjbQlAliases.getEjbQlMap().get(jTextTable.getText());		
		try {
			// Arguments in order: object name, method name, the table's SQL name, signature, query
			// text, description and the distinct flag.
			QueryTableSQL.update(jTextTable.getText(), jTextMethode.getText(), ejbql.getDbtable().getSqlName(), jTextSignature.getText(), jEditorSQL.getText(), jTextDescription.getText(), jCheckDistinct.isSelected());
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
			return;
		}
		DbTable dbtable = ejbql.getDbtable();		
		dbtable.removeAllEjbQlRequests();		
		QueryTableSQL.load(dbtable);

		initSaveState();
		_log4j.debug(" fin jButtonSave_actionPerformed");		
	}

	/**
	 * Erase and << run the same removal of the selected predicate.
	 */
	public void jButtonClear_actionPerformed(java.awt.event.ActionEvent e) {
		_log4j.debug("removePredicat");
		removePredicat();
		_log4j.debug("fin removePredicat");
	}

	public void jButtonRemovePredicat_actionPerformed(java.awt.event.ActionEvent e) {
		removePredicat();
	}

	/**
	 * After removal, the same index is selected again when it still exists; otherwise the first
	 * item is. Removing index 2 of three items leaves two, so index 0 is selected.
	 */
	private void removePredicat() {
		_log4j.debug(" removePredicat ");		
		// getSelectedIndex() is -1 with nothing selected; a failure from remove is only logged and
		// leaves the request as it was.
		int index = jListPredicats.getSelectedIndex();
		try {
			EjbQlPredicats.remove(index);
		} catch (Exception e1) {
			_log4j.debug(new StringBuffer(" err remove ").append(e1.getMessage()).toString());
			return;
		}
		jListPredicats.setListData(EjbQlPredicats.getListePredicats());
		if (index >= jListPredicats.getModel().getSize()) {
			index = 0;
		}
		if (jListPredicats.getModel().getSize() != 0) {
			jListPredicats.setSelectedIndex(index);		
		}
		setDirty(true);
		showSQL();
		_log4j.debug("fin removePredicat");
	}

	/**
	 * Closes without checking for unsaved changes.
	 */
	public void jButtonClose_actionPerformed(java.awt.event.ActionEvent e) {
		_log4j.debug(" ok ");		
		dispose();
		_log4j.debug(" ok ");
	}

	/**
	 * An empty selection returns without touching the buttons. For one item, canAddPredicat and
	 * the remove button are set first; analyzSelPredicats then overrides them by item kind. Two or
	 * more items disable adding and single removal.
	 */
	public void jListPredicats_valueChanged(ListSelectionEvent e) {
		_log4j.debug("jListPredicats_valueChanged");
		if (e.getValueIsAdjusting())	{
			return;
		}
		
		if (jListPredicats.getSelectedIndices().length == 0) {
			return;
		}
		if (jListPredicats.getSelectedIndices().length == 1) {
			canAddPredicat();
			jButtonRemovePredicat.setEnabled(true);
			jButtonParenthese.setEnabled(false);
			_log4j.debug(new StringBuffer(" nbre items dans list where ").append(jListPredicats.getModel().getSize()).toString());					
			if (jListPredicats.getModel().getSize() == 0) {
				jRadioButtonAnd.setEnabled(false);
				jRadioButtonOr.setEnabled(false);
			} else {
				jRadioButtonAnd.setEnabled(true);
				jRadioButtonOr.setEnabled(true);
			}		
		} else {
			jButtonAddPredicat.setEnabled(false);
			jButtonRemovePredicat.setEnabled(false);
		}
		analyzSelPredicats(jListPredicats.getSelectedValues());
		_log4j.debug("fin jListPredicats_valueChanged");
	}

	/**
	 * Picks the button state from the trimmed text of the selection: "(", ")", "NOT (", "OR",
	 * "AND", or an ordinary predicate. The strip with And/Or/Not (jPanel3) is shown only for
	 * bracket openers and connectors, with just the controls that fit that kind.
	 */
	private void analyzSelPredicats(Object[] selected) {
		_log4j.debug("analyzSelPredicats");
		_log4j.debug(new StringBuffer(" nbre elts selectionnés ").append(selected.length).toString());
		jPanel3.setVisible(false);
		if (selected.length == 1) {
			String s = (String) selected[0];
			s = s.trim();
			_log4j.debug(new StringBuffer(" value elt selectionné '").append(s).append("'").toString());
			// For an opening bracket only the Not box is offered; checking it runs
			// jCheckBoxPred_actionPerformed, which turns the node into "NOT (".
			if ("(".equals(s)) {
				_log4j.debug(new StringBuffer(" value elt selectionné '").append(s).append(" trt ad hoc").toString());
				jCheckBoxPred.setEnabled(true);
				jCheckBoxPred.setVisible(true);
				jCheckBoxPred.setSelected(false);
				jRadioButtonPredAnd.setVisible(false);
				jRadioButtonPredOr.setVisible(false);
				jPanel3.setVisible(true);
				jButtonRemovePredicat.setEnabled(false);
				jButtonParenthese.setEnabled(false);
				jButtonClear.setEnabled(true);
				jButtonRemoveAllPredicats.setEnabled(true);
			} else if (")".equals(s)) {
				_log4j.debug(new StringBuffer(" value elt selectionné '").append(s).append(" trt ad hoc").toString());
				jButtonRemovePredicat.setEnabled(false);
				jButtonParenthese.setEnabled(false);
				jButtonClear.setEnabled(false);
				jButtonRemoveAllPredicats.setEnabled(true);
			} else if ("NOT (".equals(s)) {
				_log4j.debug(new StringBuffer(" value elt selectionné '").append(s).append(" trt ad hoc").toString());
				jCheckBoxPred.setSelected(true);				
				jCheckBoxPred.setVisible(true);
				jCheckBoxPred.setEnabled(true);
				jRadioButtonPredAnd.setVisible(false);
				jRadioButtonPredOr.setVisible(false);
				jPanel3.setVisible(true);
				jButtonRemovePredicat.setEnabled(false);
				jButtonParenthese.setEnabled(false);
				jButtonClear.setEnabled(true);
				jButtonRemoveAllPredicats.setEnabled(true);
			} else if ("OR".equals(s)) {
				_log4j.debug(new StringBuffer(" value elt selectionné '").append(s).append(" trt ad hoc").toString());
				jCheckBoxPred.setVisible(false);
				jRadioButtonPredOr.setSelected(true);
				jRadioButtonPredAnd.setVisible(true);
				jRadioButtonPredOr.setVisible(true);				
				jRadioButtonPredAnd.setEnabled(true);
				jRadioButtonPredOr.setEnabled(true);
				jPanel3.setVisible(true);
				jButtonRemovePredicat.setEnabled(false);
				jButtonParenthese.setEnabled(false);
				jButtonClear.setEnabled(false);
				jButtonRemoveAllPredicats.setEnabled(true);
			} else if ("AND".equals(s)) {
				_log4j.debug(new StringBuffer(" value elt selectionné '").append(s).append(" trt ad hoc").toString());
				jRadioButtonPredAnd.setSelected(true);
				jRadioButtonPredAnd.setVisible(true);
				jRadioButtonPredOr.setVisible(true);
				jCheckBoxPred.setVisible(false);
				jRadioButtonPredAnd.setEnabled(true);
				jRadioButtonPredOr.setEnabled(true);
				jPanel3.setVisible(true);
				jButtonRemovePredicat.setEnabled(false);
				jButtonParenthese.setEnabled(false);
				jButtonClear.setEnabled(false);
				jButtonRemoveAllPredicats.setEnabled(true);
			} else {
				jButtonRemovePredicat.setEnabled(true);
				jButtonParenthese.setEnabled(false);
				jButtonClear.setEnabled(true);
				jButtonRemoveAllPredicats.setEnabled(true);
				_log4j.debug(new StringBuffer(" value elt selectionné '").append(s).append("' non trouvé ...").toString());
			}
		} else { // plsrs valeurs selectionnées
			jButtonParenthese.setEnabled(false);
			jButtonRemovePredicat.setEnabled(false);
			jButtonClear.setEnabled(false);
			jButtonRemoveAllPredicats.setEnabled(true);
			// Brackets can be added only around an odd count, such as predicate, AND, predicate.
			// The checks below then veto it when the range already starts with "(" and ends with
			// ")", starts with a connector, contains brackets, or is already enclosed. Selecting
			// "a = 1", "AND", "b = 2" allows it; "AND", "b = 2", "OR" does not.
			if ((selected.length % 2) == 1) {
				int[] ind = jListPredicats.getSelectedIndices();
				jButtonParenthese.setEnabled(true);
				EjbQlPredicat pred = (EjbQlPredicat) EjbQlPredicats.getPredicats().get(ind[0]);
				EjbQlPredicat predF = (EjbQlPredicat) EjbQlPredicats.getPredicats().get(ind[ind.length - 1]);
				if (pred.isParG() == true && predF.isParD() == true) {
					_log4j.debug(" '..) disabled pour debut / ( et fin :)");
					jButtonParenthese.setEnabled(false);
				}
				if (pred.isLogical() == true) {
					_log4j.debug(" (..) disabled pour debut est un logical ..");
					jButtonParenthese.setEnabled(false);
				}	
				if (EjbQlPredicats.getNbPar(ind[0], ind[ind.length - 1]) != 0) {
					_log4j.debug(" (..) disabled pour nbre () inluses non null");
					jButtonParenthese.setEnabled(false);
				}
				if (EjbQlPredicats.isEnclosed(ind[0], ind[ind.length - 1]) == true) {
					_log4j.debug(" (..) disabled pour sélection déjà incluse ds ()");
					jButtonParenthese.setEnabled(false);
				}				
				jButtonRemovePredicat.setEnabled(false);
				jButtonClear.setEnabled(false);
				jButtonRemoveAllPredicats.setEnabled(true);
			}
		}
		_log4j.debug("fin analyzSelPredicats");	
	}

	/**
	 * Returns quietly unless both an object and a request are selected; there is no confirmation
	 * step.
	 */
	public void jButtonDelete_actionPerformed(java.awt.event.ActionEvent e) {
		_log4j.debug("jButtonDelete_actionPerformed");		
		String table = (String) jListTable.getSelectedValue();
		String rq = (String) jListEjbQL.getSelectedValue();
		if (table == null || rq == null)
			return;
		jButtonDelete.setEnabled(true);
		// After deleting, the request list is refilled and the table's cached requests are
		// reloaded from storage; a failed delete only shows the database's message.
		try {
			QueryTableSQL.deleteRq(table, rq);			
		} catch (java.sql.SQLException ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Delete", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Refilling the list selects the first remaining request, which in turn loads it through
		// jListEjbQL_valueChanged.
		affectRqDataList();
		ejbql = (EjbQl) EjbQlAliases.getEjbQlMap().get(table);
		DbTable dbtable = ejbql.getDbtable();		
		dbtable.removeAllEjbQlRequests();		
		QueryTableSQL.load(dbtable);
		_log4j.debug("fin jButtonDelete_actionPerformed");	
	}

	/**
	 * Needs a selected predicate. The list's first selection listener is detached while the list
	 * is rebuilt and reselected, so analyzSelPredicats does not run again and reset the check box
	 * from this same change.
	 */
	public void jCheckBoxPred_actionPerformed(ItemEvent e) {
		_log4j.debug(" ok ");
		
		int index = jListPredicats.getSelectedIndex();
		EjbQlPredicat pred = (EjbQlPredicat) EjbQlPredicats.getPredicats().get(index);
		pred.setToNot(jCheckBoxPred.isSelected());			
		ListSelectionListener[] listsel = jListPredicats.getListSelectionListeners();
		jListPredicats.removeListSelectionListener(listsel[0]);
		jListPredicats.setListData(EjbQlPredicats.getListePredicats());
		jListPredicats.setSelectedIndex(index);
		jListPredicats.addListSelectionListener(listsel[0]);
		setDirty(true);
		showSQL();
		_log4j.debug(" ok ");
	}

	/**
	 * Rewrites the selected connector as AND and rebuilds the list with the same row selected.
	 */
	public void jRadioButtonPredAnd_actionPerformed(java.awt.event.ItemEvent e) {
		_log4j.debug(" ok ");
		int index = jListPredicats.getSelectedIndex();
		EjbQlPredicat pred = (EjbQlPredicat) EjbQlPredicats.getPredicats().get(index);
		// only the radio being chosen counts, and only when it changes the operator
		if (e.getStateChange() != ItemEvent.SELECTED || "AND".equals(pred.getPredicatWithOffset(0))) return;
		pred.setPredicat("AND");
		jListPredicats.setListData(EjbQlPredicats.getListePredicats());
		jListPredicats.setSelectedIndex(index);
		_log4j.debug(" ok ");
		setDirty(true);
		showSQL();
	}

	/**
	 * Same as the AND handler but for OR; deselection events and no-op choices return before
	 * anything changes.
	 */
	public void jRadioButtonPredOr_actionPerformed(java.awt.event.ItemEvent e) {
		_log4j.debug(" ok ");
		int index = jListPredicats.getSelectedIndex();
		EjbQlPredicat pred = (EjbQlPredicat) EjbQlPredicats.getPredicats().get(index);
		if (e.getStateChange() != ItemEvent.SELECTED || "OR".equals(pred.getPredicatWithOffset(0))) return;
		pred.setPredicat("OR");
		jListPredicats.setListData(EjbQlPredicats.getListePredicats());
		jListPredicats.setSelectedIndex(index);
		_log4j.debug(" ok ");
		setDirty(true);
		showSQL();
	}

	/**
	 * Empties both the list and the shared predicate store, then leaves only the add button to
	 * canAddPredicat.
	 */
	public void jButtonRemoveAllPredicats_actionPerformed(java.awt.event.ActionEvent e) {
		_log4j.debug(" ok ");
		jListPredicats.setListData(new Object[0]);
		EjbQlPredicats.clear();
		jRadioButtonAnd.setEnabled(false);
		jRadioButtonOr.setEnabled(false);
		jButtonRemovePredicat.setEnabled(false);
		jButtonRemoveAllPredicats.setEnabled(false);
		jButtonParenthese.setEnabled(false);
		canAddPredicat();
		jPanel3.setVisible(false);
		_log4j.debug(" ok ");
		setDirty(true);
		showSQL();		
	}

	
		/**
		 * Builds "alias.column operator value". For alias c, column name, "=" and abc, the
		 * predicate is c.name = 'abc'. With IS NULL and no value it is "c.name IS NULL " with a
		 * trailing space, which showSQL trims. EjbQlPredicats.add inserts it relative to the
		 * selected row with the chosen And/Or and returns its index.
		 */
		public void jButtonAddPredicat_actionPerformed(java.awt.event.ActionEvent e) {
		_log4j.debug("jButtonAddPredicat_actionPerformed");
		int index = jListAggregat.getSelectedIndex();
		String s = jTextValue.getText();
		// Values starting with "?" (a parameter) or "(" (a list) are left as typed, and so is an
		// empty value (IS NULL); other values for String columns get single quotes added on
		// whichever side is missing, e.g. abc becomes 'abc'.
		if (s != null && s.length() != 0) {
			if (s.startsWith("?") == false) {
				if (s.startsWith("(") == false) {
					try {
						// If the column type cannot be resolved, the error is printed and the
						// value stays unquoted.
						if (getColumnType((String) jCboColumns.getSelectedItem()) == STRING) {
							if (jTextValue.getText().startsWith("'") == false) {
								s = new StringBuffer("'").append(s).toString();
							}
							if (jTextValue.getText().endsWith("'") == false) {
								s = new StringBuffer(s).append("'").toString();						
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
			}
		}
		// String.valueOf turns a missing alias selection into the text "null" instead of throwing.
		String predicat = new StringBuffer(String.valueOf(jListAggregat.getSelectedValue())).append('.')
															.append((String) jCboColumns.getSelectedItem()).append(" ")
															.append((String) jCboOperator.getSelectedItem()).append(" ")
															.append((s != null) ? s : "").toString();	
		EjbQlPredicat pred = new EjbQlPredicat(null, predicat);
		index = EjbQlPredicats.add(jListPredicats.getSelectedIndex(), jRadioButtonAnd.isSelected(), pred);
		jListPredicats.setListData(EjbQlPredicats.getListePredicats());
		jListPredicats.setSelectedIndex(index);
		jRadioButtonAnd.setEnabled(true);
		jRadioButtonOr.setEnabled(true);
		jButtonRemoveAllPredicats.setEnabled(true);
		jButtonRemovePredicat.setEnabled(true);
		setDirty(true);
		showSQL();
		_log4j.debug("jButtonAddPredicat_actionPerformed");						
	}

	/**
	 * Predicates come from the list's display strings, each trimmed, with every AND or OR starting
	 * a new indented line. ORDER BY items use the lower-cased object name as prefix: rows (true,
	 * name) and (false, id) for Customer give "order by customer.name ASC," and then "customer.id
	 * DESC" on the next line.
	 */
	private void showSQL() {
		_log4j.debug("showSQL");
		/*
							SELECT [DISTINCT] OBJECT (Alias)
							FROM Object alias 
							[WHERE]
							[order by] 
		 */
		StringBuffer sb = new StringBuffer(1000);
		// The WHERE keyword is written only when there is a predicate.
		sb.append("SELECT ");
		if (this.jCheckDistinct.isSelected()) {	sb.append("DISTINCT");	}
		sb.append(" OBJECT (");
		sb.append(EjbQlAliases.getRootAlias().getAlias());
		sb.append(")");sb.append("\n");
		sb.append(" FROM ");sb.append(EjbQlAliases.makeFromClause());
		ListModel model = jListPredicats.getModel();
		if (model.getSize() != 0) { sb.append("\n");sb.append(" WHERE "); }
		for (int i = 0; i < model.getSize(); i++) {
			String s = (String) model.getElementAt(i);
			if ("AND".equals(s) || "OR".equals(s)) {
				sb.append("\n          ");
			}			
			sb.append(s.trim());
			sb.append(" ");
		}
		String sObj = this.jTextTable.getText().toLowerCase();			
		
		Vector vOrderBy = this.jTableSortedColumnsModel.getDataVector();
		if (vOrderBy.size() != 0) {
			sb.append("\n order by ");
		}
		for (int i = 0; i < vOrderBy.size(); i++) {
			Vector vOrder = (Vector) vOrderBy.get(i);
			if (i > 0) {
				sb.append(",\n");				
			}
			if (i > 0) {
				sb.append("          ");								
			}
			String orderType = (((Boolean) vOrder.get(0)).booleanValue()) ? " ASC" : " DESC";
			sb.append(sObj).append(".").append((String) vOrder.get(1)).append(orderType);
		}		  
		jEditorSQL.setText(sb.toString());
		jButtonVerifier.setEnabled(true);
		_log4j.debug("fin showSQL");
	}

	/**
	 * Lays the predicates out one per line with an eight-space indent, read straight from
	 * EjbQlPredicats. It covers SELECT, FROM and WHERE only.
	 */
	private void showBeautifySQL() {
		_log4j.debug("showSQL");
		/*
							SELECT [DISTINCT] OBJECT (Alias)
							FROM Object alias 
							[WHERE]
		 */
		StringBuffer sb = new StringBuffer(1000);
		sb.append("SELECT ");
		if (this.jCheckDistinct.isSelected()) {	sb.append("DISTINCT");	}
		sb.append(" OBJECT (");
		sb.append(EjbQlAliases.getRootAlias().getAlias());
		sb.append(")");sb.append("\n");
		sb.append(" FROM ");sb.append(EjbQlAliases.makeFromClause());
		String[] sPredicats = EjbQlPredicats.getListePredicats();
		if (sPredicats.length != 0) sb.append(" WHERE\n");
		for (int i = 0; i < sPredicats.length; i++) {
			sb.append("        ").append(sPredicats[i]).append("\n");
		}		
		jEditorSQL.setText(sb.toString());
		jButtonVerifier.setEnabled(true);
		_log4j.debug("fin showSQL");
	}

	
	/**
	 * getSelectedIndex gives the lowest selected row, so insertPar gets the start of the range and
	 * its length.
	 */
	public void jButtonParenthese_actionPerformed(java.awt.event.ActionEvent e) {
		_log4j.debug(" ok ");		
		int index = jListPredicats.getSelectedIndex();
		EjbQlPredicats.insertPar(index, jListPredicats.getSelectedValues().length);
		jListPredicats.setListData(EjbQlPredicats.getListePredicats());
		jButtonParenthese.setEnabled(false);
		jListPredicats.setSelectedIndex(index);		
		_log4j.debug(" ok ");
		this.showSQL();
	}

	/**
	 * Shows the selected object's stored requests. When there are any, the first is selected,
	 * which fires jListEjbQL_valueChanged and loads it; Delete stays enabled only in that case.
	 */
	private void affectRqDataList() {
		_log4j.debug("affectRQDataList");
		String table = (String) jListTable.getSelectedValue();
		this.jTextTable.setText(table);
		_log4j.debug(new StringBuffer("laodTable ':").append(table).append("'").toString());		
		jButtonDelete.setEnabled(false);
		String[] s = QueryTableSQL.getRq(table);
		jListEjbQL.setListData(s);
		// si il n'y a pas de requêtes existantes, rien à faire
		if (s.length != 0) {
			jListEjbQL.setSelectedIndex(0);
			jButtonDelete.setEnabled(true);
		}

		_log4j.debug("fin affectRQDataList");		
	}

	/**
	 * Clears the editing fields first, so switching objects drops unsaved edits. With nothing
	 * selected in a non-empty list, index 0 is selected, which runs this handler again for that
	 * row.
	 */
	void jListTable_valueChanged(javax.swing.event.ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		clearPanel();
		_log4j.debug("jListTable_valueChanged");				
		if (jListTable.getSelectedIndex() == -1) {
			if (jListTable.getModel().getSize() != 0) {
				jListTable.setSelectedIndex(0);
			}
		}
		jButtonAddQL.setEnabled(true);
		affectRqDataList();
		_log4j.debug("fin jListTable_valueChanged");				
	}

	/**
	 * Builds a non-adjusting event, so jListTable_valueChanged does not return early and does all
	 * its work.
	 */
	private void fireEvent() {
		ListSelectionEvent evt = new ListSelectionEvent(jTree1, 0, 0, false);
		jListTable_valueChanged(evt);
	}

	public void jListEjbQL_valueChanged(ListSelectionEvent e) {
		_log4j.debug("jListEjbQL_valueChanged");
		if (e.getValueIsAdjusting()) {
			return;
		}
		initPanelFromTable();		
	}

	/**
	 * Does nothing unless both an object and a request are selected; otherwise it reads that
	 * request from storage into the query panel.
	 */
	private void initPanelFromTable() {
		String table = (String) jListTable.getSelectedValue();
		String rq = (String) jListEjbQL.getSelectedValue();
		if (table == null || rq == null) {
			return;
		}
		
		jButtonDelete.setEnabled(true);
		EjbQlRequest ejb = QueryTableSQL.loadRq(table, rq);
		initQueryPanel(ejb);																
		_log4j.debug("fin jListEjbQL_valueChanged");			  		
	}

	/**
	 * Fills the column combo with the alias's columns. Item listeners are detached while filling,
	 * because the first addItem selects an item and would load operators too early. Setting index
	 * -1 before reattaching makes the final setSelectedIndex(0) a real change, so the listener
	 * runs once for the first column. The alias combo then gets the candidates reachable from this
	 * alias.
	 */
	public void jListAggregat_valueChanged(javax.swing.event.ListSelectionEvent e) {
		_log4j.debug("jListAggregat_valueChanged");
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (jListAggregat.getModel().getSize() == 0) { return;}
		int index = jListAggregat.getSelectedIndex();
		if (index == -1) { return; }
		String selAlias = (String) jListAggregat.getSelectedValue();
		jCboColumns.removeAllItems();
		EjbQlALias alias = null;
		try {
			alias = EjbQlAliases.getAlias(selAlias);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ItemListener[] tmp = jCboColumns.getItemListeners();
		for (int i = 0; i < tmp.length; i++) {
			jCboColumns.removeItemListener(tmp[i]);
		}
		for (java.util.Iterator it0 = alias.getColumns().keySet().iterator(); it0.hasNext();) {
			String entry = (String) it0.next();
			jCboColumns.addItem(entry);		
		}
		
		jCboColumns.setSelectedIndex(-1);
		for (int i = 0; i < tmp.length; i++) {
			jCboColumns.addItemListener(tmp[i]);
		}
		jCboColumns.setSelectedIndex(0);
		try {
			jCboAlias.removeAllItems();			
			arAlias = EjbQlAliases.builtAliasProv((String) jListAggregat.getSelectedValue());						
			for (java.util.Iterator it = arAlias.iterator(); it.hasNext();) {
				EjbQlALias alias_ = (EjbQlALias) it.next();				
				jCboAlias.addItem(alias_.getAlias());
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		jCboAlias.setToolTipText((String) jCboAlias.getSelectedItem());
		jButtonAddAlias.setEnabled((jCboAlias.getItemCount() != 0));
		_log4j.debug("fin jListAggregat_valueChanged");
	}

	/**
	 * Adds the candidate whose name matches the combo and selects it in jListAggregat. That
	 * selection runs jListAggregat_valueChanged, which replaces arAlias; the loop keeps iterating
	 * the list it started with.
	 */
	void jButtonAddAlias_actionPerformed(ActionEvent e) {
		_log4j.debug("jButtonAddALias_actionPerformed");
		for (java.util.Iterator it = arAlias.iterator(); it.hasNext();) {
			EjbQlALias alias = (EjbQlALias) it.next();
			if (alias.getAlias().equals(jCboAlias.getSelectedItem())) {
				EjbQlAliases.addAlias(alias);
				jListAggregat.setListData(EjbQlAliases.getAliases());
				jListAggregat.setSelectedValue(alias.getAlias(), true);
			}
		}
		_log4j.debug("jButtonAddAlias_actionPerformed");
	}

	/**
	 * Selects the Build node with the tree listeners detached, so jTree1_valueChanged's checks for
	 * a selected request are skipped. The aliases are reset to a single root alias: for Customer,
	 * the map gets {customer: Customer} and the indexed map gets {"0": customer}.
	 */
	void jButtonAddQL_actionPerformed(java.awt.event.ActionEvent e) {
		Object[] path= {top, buildNode};					
		javax.swing.tree.TreePath t = new javax.swing.tree.TreePath(path);						        

		this.removeTreeListener();
		this.jTree1.setSelectionPath(t);
		this.setTreeSelectionListener();
		
		clearPanel();
		disablePredicatPanel();
		
		String sAgg = jListTable.getSelectedValue().toString().toLowerCase();
		java.util.HashMap map = new java.util.HashMap();
		map.put(sAgg, jListTable.getSelectedValue().toString());
		java.util.HashMap mapIndexed = new java.util.HashMap();
		mapIndexed.put("0", sAgg);			
		try {
			EjbQlAliases.init(map, mapIndexed);					
		} catch (Exception e1) { e1.printStackTrace(); }		

		switchPanel(true);			
		// Passing null writes the default query for the selected object and marks it dirty.
		initQueryPanel(null);			
		jListAggregat.setListData(new Object[] {sAgg});
		jListAggregat.setSelectedIndex(0);

		enablePredicatPanel();
	}

	/**
	 * Re-parses the text and then restores the selections the parse reset. The sort row is
	 * restored only if it still exists in the rebuilt table.
	 */
	void jButtonVerifier_actionPerformed(ActionEvent e) {
		_log4j.debug("jButtonVerifier_actionPerformed");
		String sPred = (String)this.jListAggregat.getSelectedValue();		
		String s0 = (String)jListObjectColumns.getSelectedValue();		
		int row = this.jTableSortedColumns.getSelectedRow();
		this.LoadPredicats(true);
		jListAggregat.setSelectedValue(sPred, true);
		jListObjectColumns.setSelectedValue(s0, true);
		if (row != -1) {
			if (row < jTableSortedColumns.getRowCount()) {
				jTableSortedColumns.setRowSelectionInterval(row, row);
			}
		}
		showButtons();
		jButtonVerifier.setEnabled(false);
		jButtonSave.setEnabled(canSave());

		_log4j.debug("fin jButtonVerifier_actionPerformed");
	}

	/**
	 * Resets dirty state and undo first. A stored request fills every field as stored. A new one
	 * gets the default query and is marked dirty, so it becomes savable once a method name is
	 * typed. Predicates are parsed only while the Query tab panel is visible.
	 */
	private void initQueryPanel(EjbQlRequest ejb) {
		initEnable(jTabbedPane1.isVisible());
		initSaveState();
		if (ejb != null) {		
			jTextTable.setText(ejb.getObjectname());
			jTextSignature.setText(ejb.getParameters());
			jTextMethode.setText(ejb.getFunctionName());			
			jTextDescription.setText(ejb.getDescription());
			setDistinct(ejb.isDistinct());
			jEditorSQL.setText(ejb.getEjbql());
		} else {
			String sObjet = (String) jListTable.getSelectedValue();
			this.jTextTable.setText(sObjet);
			jTextMethode.setText("");		
			jEditorSQL.setText(setQLRequest(sObjet));
			setDirty(true);
		}
		if (jPanel2.isVisible() == true) {
			LoadPredicats(false);
			jListAggregat.setSelectedIndex(0);
		}		
	} 

	/**
	 * The local ejbql is the parse tree, not the field. The steps run in this order: parse,
	 * collect aliases and register them with EjbQlAliases, check the variables, derive the
	 * parameter signature, read distinct and predicates, then read ORDER BY into the sort table.
	 * Any exception stops the chain and shows its message.
	 */
	private void LoadPredicats(boolean bMsg) {
		_log4j.debug("LoadPredicats");		
		ASTEJBQL ejbql = null;
		EJBQL parser = new EJBQL(new java.io.CharArrayReader(jEditorSQL.getText().toCharArray()));
		
		this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));  
		boolean bSyntaxeOK = false;
		EjbqlVariableVisitor varVisitor = null;
		java.util.HashMap map = null;
		EjbQlVarPar varpar= null;		
		// This also clears EjbQlPredicats before parsing, so a failed parse leaves the predicate
		// panel disabled and empty.
		disablePredicatPanel();
		
		try {
			ejbql = parser.EJBQL();
			varVisitor = new EjbqlVariableVisitor(ejbql);
			map = varVisitor.getAlias();
			EjbQlAliases.init(map, varVisitor.getOrderedAlias());	
			String[] vars = varVisitor.getVariables();
			EjbQlAliases.ctrlVars(vars);
			varpar = new EjbQlVarPar(ejbql);															
			varpar.checkVariablesType();
			jTextSignature.setText(varpar.getSignature());			
			jListAggregat.setListData(EjbQlAliases.getAliases());
			EjbQlReverseVisitor vi = new EjbQlReverseVisitor(ejbql);						
			setDistinct(vi.isDistinct());			
			EjbQlPredicats.setPredicats(vi.getPredicats());
			EjbQlOrderBy order = new EjbQlOrderBy(ejbql);						
			initSortColumns(order.getOrderByItems());
			
			bSyntaxeOK = true;												
		} catch ( RuntimeException ex) {
			// Runtime and checked failures are reported the same way, in a dialog titled for the
			// syntax check.
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Vérification syntaxe EJB QL", JOptionPane.ERROR_MESSAGE);								
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Vérification syntaxe EJB QL", JOptionPane.ERROR_MESSAGE);								
		} finally {
			this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR)); 	
		}
		if (bSyntaxeOK == true && bMsg == true) {
			JOptionPane.showMessageDialog(null, "Syntaxe correcte", "Vérification syntaxe EJB QL", JOptionPane.INFORMATION_MESSAGE);											
		}		
		if (bSyntaxeOK == true) {
			jListPredicats.setListData(EjbQlPredicats.getListePredicats());
			if (jListPredicats.getModel().getSize() != 0) {
				jListPredicats.setSelectedIndex(0);
			}
			// showSQL rewrites the editor from the parsed parts, so a successful check also
			// normalizes the text layout.
			showSQL();
			enablePredicatPanel();									
		}	
		_log4j.debug("fin LoadPredicats");		
	}

	/**
	 * A request is savable only when all four checks pass. The method name is trimmed but the
	 * query text is not, so whitespace alone counts as text.
	 */
	private boolean canSave() {
		if (this.jPanel2.isEnabled() == false) { return false;}
		if (this.jEditorSQL.getText().length() == 0) { return false; }
		if (this.jTextMethode.getText().trim().length() == 0) { return false; }
		if (this.isDirty() == false) { return false; }
		return true;
	}

	/**
	 * Columns are resolved against the alias selected in jListAggregat, not against the root
	 * object.
	 */
	private EjbQlALias.Column getColumn(String sCol) throws Exception {		
		EjbQlALias alias = EjbQlAliases.getAlias((String)jListAggregat.getSelectedValue());
		return alias.getColumn(sCol);
	}

	private void loadCboOper(String sCol) throws Exception {
		if (sCol != null) {
			EjbQlALias.Column col = getColumn(sCol);
			setcboOper(getType(col.getJavaType()));			
		}
	}

	private int getColumnType(String sCol) throws Exception {
		EjbQlALias.Column col = getColumn(sCol);
		return getType(col.getJavaType());		
	}

	/**
	 * Matching ignores case, and any type not listed falls back to NUMERIC; java.util.Date, for
	 * example, gets the numeric operator list.
	 */
	private int getType(String sJavaType) {
		if (sJavaType.equalsIgnoreCase("java.lang.String")) {
			return STRING;	
		} else if (sJavaType.equalsIgnoreCase("int") || 
								sJavaType.equalsIgnoreCase("float") ||
								sJavaType.equalsIgnoreCase("double") ||
								sJavaType.equalsIgnoreCase("short") ||
								sJavaType.equalsIgnoreCase("java.lang.Integer") ||
								sJavaType.equalsIgnoreCase("java.lang.Long") || 
								sJavaType.equalsIgnoreCase("java.lang.Short") || 
								sJavaType.equalsIgnoreCase("java.lang.Float") || 											
								sJavaType.equalsIgnoreCase("java.lang.Double") || 
								sJavaType.equalsIgnoreCase("java.math.BigDecimal")|| 
								sJavaType.equalsIgnoreCase("java.lang.BigInteger")|| 
								sJavaType.equalsIgnoreCase("java.lang.") || 
								sJavaType.equalsIgnoreCase("java.lang.")) {
			return NUMERIC;
		} else 	if (sJavaType.equalsIgnoreCase("boolean") ||
								sJavaType.equalsIgnoreCase("java.lang.Boolean")) {
			return BOOLEAN;
		} else if (sJavaType.equalsIgnoreCase("bc.lang.collection")) {
			return COLLECTION;		
		} 
		return NUMERIC;						
	}
	/**
	 * Type codes passed from getType to setcboOper.
	 */
	private static final int NUMERIC = 0;
	private static final int STRING = 1;
	private static final int BOOLEAN = 2;
	private static final int COLLECTION = 3;

	/**
	 * Refilling selects the first added operator, which fires the operator listener and rechecks
	 * whether a predicate can be added.
	 */
	private void setcboOper(int type) {
		jCboOperator.removeAllItems();
		switch (type) {
			case BOOLEAN:
				jCboOperator.addItem("=");
				jCboOperator.addItem("<>");
				break;
			case NUMERIC:
				jCboOperator.addItem("=");
				jCboOperator.addItem("<>");
				jCboOperator.addItem("<");
				jCboOperator.addItem(">");
				jCboOperator.addItem("<=");
				jCboOperator.addItem(">=");
				jCboOperator.addItem("IS NULL");								
				jCboOperator.addItem("IS NOT NULL");																	
				jCboOperator.addItem("BETWEEN");
				jCboOperator.addItem("NOT BETWEEN");
				break;
			case STRING:
				jCboOperator.addItem("=");
				jCboOperator.addItem("<>");
				jCboOperator.addItem("<");
				jCboOperator.addItem(">");
				jCboOperator.addItem("<=");
				jCboOperator.addItem(">=");
				jCboOperator.addItem("LIKE");
				jCboOperator.addItem("NOT LIKE");
				jCboOperator.addItem("IS NULL");								
				jCboOperator.addItem("IS NOT NULL");
				jCboOperator.addItem("IN");					
				jCboOperator.addItem("NOT IN");
				break;
			case COLLECTION:
				jCboOperator.addItem("IS EMPTY");
				jCboOperator.addItem("IS NOT EMPTY");
				jCboOperator.addItem("MEMBER");
				jCboOperator.addItem("NOT MEMBER");								
				break;
			default:
				jCboOperator.addItem("=");
				jCboOperator.addItem("<>");
				jCboOperator.addItem("<");
				jCboOperator.addItem(">");
				jCboOperator.addItem("<=");
				jCboOperator.addItem(">=");
				jCboOperator.addItem("LIKE");
				jCboOperator.addItem("NOT LIKE");
				jCboOperator.addItem("IS NULL");								
				jCboOperator.addItem("IS NOT NULL");
				jCboOperator.addItem("BETWEEN");
				jCboOperator.addItem("NOT BETWEEN");
				jCboOperator.addItem("IN");					
				jCboOperator.addItem("NOT IN");				
		}
	}

	/**
	 * Builds the starting query for a new request: Customer gives "SELECT  OBJECT (customer)" with
	 * two spaces, then " FROM CUSTOMER AS customer" on the next line.
	 */
	private String setQLRequest(String sObjet) {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("SELECT ");
		sb.append(" OBJECT (");
		sb.append(sObjet.toLowerCase());
		sb.append(")");sb.append("\n");
		sb.append(" FROM ");
		sb.append(new StringBuffer(sObjet.toUpperCase()).append(" AS ").append(sObjet.toLowerCase()).toString());
		return sb.toString();
	}

	/**
	 * Clears every editable field and the alias and predicate lists, and marks the request clean;
	 * setDistinct keeps the Distinct listener from marking it dirty again.
	 */
	private void clearPanel() {
		jTextMethode.setText("");
		jTextSignature.setText("");		
		jTextDescription.setText("");
		setDistinct(false);
		jEditorSQL.setText("");
		setDirty(false);
		jButtonVerifier.setEnabled(false);		
		jButtonUndo.setEnabled(false);
		jListAggregat.setListData(new Object[0]);
		jListPredicats.setListData(new Object[0]);
		jCboAlias.removeAllItems();
		jCboColumns.removeAllItems();
		jCboOperator.removeAllItems();				
	}

	private boolean isDirty() {
		return this.bDirty;
	}

	/**
	 * Has no side effects; callers update Save themselves through canSave.
	 */
	private void setDirty(boolean dirty) {
		this.bDirty = dirty;
	}

	/**
	 * Besides disabling controls, this clears the shared predicate store, which LoadPredicats and
	 * jButtonAddQL rely on before rebuilding it.
	 */
	private void disablePredicatPanel() {
		jCboColumns.setEnabled(false);
		jCboOperator.setEnabled(false);
		jTextValue.setEnabled(false);
		jButtonAddPredicat.setEnabled(false);
		jButtonParenthese.setEnabled(false);
		jButtonRemoveAllPredicats.setEnabled(false);
		jButtonRemovePredicat.setEnabled(false);
		jButtonClear.setEnabled(false);
		jCheckDistinct.setEnabled(false);
		jListPredicats.setEnabled(false);
		EjbQlPredicats.clear();		
	}

	/**
	 * Only the input controls come back; the predicate buttons follow the selection handlers and
	 * canAddPredicat.
	 */
	private void enablePredicatPanel() {		
		jCboColumns.setEnabled(true);
		jCboOperator.setEnabled(true);
		jTextValue.setEnabled(true);
		jCheckDistinct.setEnabled(true);
		jListPredicats.setEnabled(true);
	}

	/**
	 * Called after loading or saving, so the text on screen becomes the baseline that Undo cannot
	 * go behind.
	 */
	private void initSaveState() {
		setDirty(false);
		stackEditor.clear();		
		jButtonSave.setEnabled(false);
		jButtonUndo.setEnabled(false);		
	}

	/**
	 * Listeners parked while setDistinct changes the box; setDistinctListener must follow
	 * removeDistinctListener, which fills this array.
	 */
	private ItemListener[] itemDistinct; 
	private void removeDistinctListener() {
		itemDistinct =  jCheckDistinct.getItemListeners();
		for (int i = 0; i < itemDistinct.length; i++) {
			jCheckDistinct.removeItemListener(itemDistinct[i]);
		}	
	}
	private void setDistinctListener() {
		for (int i = 0; i < itemDistinct.length; i++) {
			jCheckDistinct.addItemListener(itemDistinct[i]);			
		}		
	}
	
	/**
	 * Changes the check box without firing its listener, so loading a request does not mark it
	 * dirty or rebuild the text.
	 */
	private void setDistinct(boolean bFlag) {
		removeDistinctListener();
		jCheckDistinct.setSelected(bFlag);
		setDistinctListener();				
	}	

	private void removeTreeListener() {
		treeSelectionListener = jTree1.getTreeSelectionListeners();
		for (int i = 0; i < treeSelectionListener.length; i++) {
			jTree1.removeTreeSelectionListener(treeSelectionListener[i]);			
		}			
	}	

	/**
	 * Each listener is removed before being added, so a call without a prior removeTreeListener
	 * does not register it twice.
	 */
	private void setTreeSelectionListener() {
		for (int i = 0; i < treeSelectionListener.length; i++) {
			jTree1.removeTreeSelectionListener(treeSelectionListener[i]);						
			jTree1.addTreeSelectionListener(treeSelectionListener[i]);						
		}
	}

	/**
	 * The add button starts disabled and is enabled only when a column and an operator are chosen,
	 * and a value is present exactly when the operator needs one. For example, "=" with an empty
	 * value, or IS NULL with "x", stays disabled. With no row selected the predicate is appended;
	 * a selected node that isLogical reports blocks adding.
	 */
	private void canAddPredicat() {
		jButtonAddPredicat.setEnabled(false);
		if (jCboColumns.getSelectedIndex() == -1 || jCboOperator.getSelectedIndex() == -1) {
			return;
		}
		if ("".equals(this.jTextValue.getText()) && opsRequiringValue()) {
			return;
		} else if (!("".equals(this.jTextValue.getText())) && !opsRequiringValue()) {
			return;
		}
		
		int i = this.jListPredicats.getSelectedIndex();
		if (i == -1) {
			jButtonAddPredicat.setEnabled(true);
			return;
		} else {
			EjbQlPredicat pred = EjbQlPredicats.getPredicat(i);
			if (pred.isLogical()) {
				return;
			} else {
				jButtonAddPredicat.setEnabled(true);
				return;
			}
		}		
	}	

	/**
	 * Six operators take no value: IS EMPTY, IS NOT EMPTY, MEMBER, NOT MEMBER, IS NULL and IS NOT
	 * NULL.
	 */
	private boolean opsRequiringValue() {
		String oper = (String) this.jCboOperator.getSelectedItem();
		if ("IS EMPTY".equals(oper) || ("IS NOT EMPTY".equals(oper)) || 
			"MEMBER".equals(oper) || ("NOT MEMBER".equals(oper)) ||
			"IS NULL".equals(oper) || ("IS NOT NULL".equals(oper))) {
			return false;
		}
		return true;
	}

	/**
	 * With the listeners attached, this selection runs jTree1_valueChanged whenever the selection
	 * actually changes.
	 */
	private void showTreeLoad() {
		Object[] path= {top, loadNode};					
		javax.swing.tree.TreePath t = new javax.swing.tree.TreePath(path);
		this.jTree1.setSelectionPath(t);
		this.jTree1.setExpandsSelectedPaths(true);		
	}

	/**
	 * Undo restores the last snapshot of the query text; the request stays dirty, since the other
	 * fields may have been changed too.
	 */
	private void doUndo() {
		if (stackEditor.isEmpty() == false) {
			jEditorSQL.setText((String) stackEditor.pop());
		}
		jButtonUndo.setEnabled(!stackEditor.isEmpty());
		setDirty(true);
		jButtonSave.setEnabled(canSave());		
		jButtonVerifier.setEnabled(true);			
	}

	// keys that do not change the edited text
	private boolean isSpecialKey(KeyEvent e) {
		// Key codes 512 and 128 are treated like modifier keys here; Ctrl+Z is also
		// listed so an undo keystroke does not itself push a new undo snapshot.
		if (    e.getKeyCode() == 512 || 
						e.getKeyCode() == 128 ||
						e.getKeyCode() == KeyEvent.VK_CONTROL ||
						e.getKeyCode() == KeyEvent.VK_ALT ||
						e.getKeyCode() == KeyEvent.VK_SHIFT ||
						e.getKeyCode() == KeyEvent.VK_PAUSE ||
						e.getKeyCode() == KeyEvent.VK_ESCAPE ||
						e.getKeyCode() == KeyEvent.VK_CAPS_LOCK ||
						e.getKeyCode() == KeyEvent.VK_CANCEL ||
						e.getKeyCode() == KeyEvent.VK_END ||
						e.getKeyCode() == KeyEvent.VK_HOME ||
						e.getKeyCode() == KeyEvent.VK_LEFT ||
						e.getKeyCode() == KeyEvent.VK_RIGHT ||
						e.getKeyCode() == KeyEvent.VK_DOWN ||
						e.getKeyCode() == KeyEvent.VK_UP ||
						(e.getKeyCode() >= KeyEvent.VK_F1 && e.getKeyCode() <= KeyEvent.VK_F24) ||
						e.getKeyCode() == KeyEvent.VK_PRINTSCREEN ||
						e.getKeyCode() == KeyEvent.VK_INSERT ||
						e.getKeyCode() == KeyEvent.VK_HELP ||
						e.getKeyCode() == KeyEvent.VK_META ||
						e.getKeyCode() == KeyEvent.VK_KP_DOWN ||
						e.getKeyCode() == KeyEvent.VK_KP_LEFT ||
						e.getKeyCode() == KeyEvent.VK_KP_RIGHT ||
						e.getKeyCode() == KeyEvent.VK_KP_UP ||
						(e.isControlDown() && (e.getKeyCode() == KeyEvent.VK_Z))) {
			return true;
		}		  
		return false;
	}

	/**
	 * The alias is looked up by the lower-cased object name, the root alias naming used by
	 * setQLRequest and jButtonAddQL. Its columns are copied into a TreeMap for alphabetical order,
	 * and each ORDER BY name is removed from it. With columns {id, name, city} and ORDER BY name
	 * DESC, the table gets one row (false, name) and cols becomes [city, id].
	 */
	private void initSortColumns(java.util.ArrayList sortedColumns) {
		String selAlias = this.jTextTable.getText().toLowerCase();
	    java.util.SortedMap map = null;
	    EjbQlALias alias = null;
		try {
			alias = EjbQlAliases.getAlias(selAlias);
			map = new java.util.TreeMap(alias.getColumns());
		} catch (Exception e1) {
			e1.printStackTrace();
		}		
		jTableSortedColumnsModel = new MdgTableModel(this, sortedColumns.size(), 2);
		jTableSortedColumnsModel.setColumnIdentifiers(columnTitles);
		
		if (sortedColumns.size() != 0) {
			int i = 0;
			for (java.util.Iterator iter = sortedColumns.iterator(); iter.hasNext();) {
				EjbQlOrderByMember element = (EjbQlOrderByMember) iter.next();
				map.remove(element.getName());
				jTableSortedColumnsModel.setValueAt(new Boolean(element.isAscending()), i, 0);
				jTableSortedColumnsModel.setValueAt(element.getName(), i, 1);				
				++i;
			}	
		}				
		jTableSortedColumns.setModel(jTableSortedColumnsModel);
		cols.clear();

		for (java.util.Iterator it0 = map.keySet().iterator(); it0.hasNext();) {
			cols.add(it0.next());
		}
		jListObjectColumns.setListData(cols.toArray(new String[0]));  

		showButtons();	
		map.clear();
		map = null;						
	}

	/**
	 * Up and Down need a selected row and at least two rows; Up is off on row 0 and Down on the
	 * last row. With three rows, selecting row 0 enables only Down and row 2 only Up. << and >>
	 * need a selected sort row, and >> also needs remaining columns.
	 */
	final void showButtons() {
		int index = jTableSortedColumns.getSelectedRow();
		jButtonSortUp.setEnabled(true);
		jButtonSortDown.setEnabled(true);
		if (index == -1) {
			jButtonSortUp.setEnabled(false);
			jButtonSortDown.setEnabled(false);
		}		
		if (index == 0) {
			jButtonSortUp.setEnabled(false);
		} 		
		if (index == jTableSortedColumns.getRowCount() - 1) {
			jButtonSortDown.setEnabled(false);
		}
		if (jTableSortedColumns.getRowCount() < 2) {
			jButtonSortDown.setEnabled(false);
			jButtonSortUp.setEnabled(false);
		}

		index = jTableSortedColumns.getSelectedRow();
		jButtonRemoveSortColumn.setEnabled(false);
		jButtonAddSortColumn.setEnabled(false);		
		if (index != -1) {
			jButtonRemoveSortColumn.setEnabled(jTableSortedColumnsModel.getRowCount() != 0);
			jButtonAddSortColumn.setEnabled(cols.size() != 0);
		}		
	}
    
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JButton jButtonRemoveAllPredicats;
	/**
	 * Object names from EjbQlAliases.getObjets; the selected value picks whose requests are
	 * listed.
	 */
	private javax.swing.JList jListTable;
	private javax.swing.JCheckBox jCheckBoxPred;
	private javax.swing.JRadioButton jRadioButtonPredAnd;
	private javax.swing.JRadioButton jRadioButtonPredOr;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JScrollPane jScrollPane3;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JButton jButtonAddPredicat;
	private javax.swing.JButton jButtonRemovePredicat;
	private javax.swing.JTextField jTextValue;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JComboBox jCboColumns;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JComboBox jCboOperator;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JCheckBox jCheckNot;
	private javax.swing.JRadioButton jRadioButtonAnd;
	private javax.swing.JRadioButton jRadioButtonOr;
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JButton jButtonAddAlias;
	private javax.swing.JButton jButtonClear;
	private javax.swing.JButton jButtonParenthese;
	private javax.swing.JComboBox jCboAlias;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JPanel jPanelAlias;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JButton jButtonSave;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JButton jButtonVerifier;
	private javax.swing.JButton jButtonUndo;
	private javax.swing.JEditorPane jEditorSQL;
	private javax.swing.JButton jButtonDelete;
	private javax.swing.JButton jButtonAddQL;
	/**
	 * Names of the stored requests for the selected object, as returned by QueryTableSQL.getRq.
	 */
	private javax.swing.JList jListEjbQL;
	private javax.swing.JScrollPane jScrollPane4;
	private javax.swing.JLabel jLabel14;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JScrollPane jScrollPane5;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JButton jButtonClose;
	private javax.swing.JLabel jLabelStatusbar;
	private javax.swing.JTable jTableSortedColumns;
	private javax.swing.JButton jButtonSortDown;
	private javax.swing.JButton jButtonSortUp;
	private javax.swing.JScrollPane jScrollPane7;
	private javax.swing.JButton jButtonRemoveSortColumn;
	private javax.swing.JButton jButtonAddSortColumn;
	private javax.swing.JLabel jLabel15;
	private javax.swing.JList jListObjectColumns;
	private javax.swing.JScrollPane jScrollPane6;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JTabbedPane jTabbedPane1;
	/**
	 * Aliases of the request being built; the selected one supplies the columns for new predicates
	 * and the candidates for Add alias.
	 */
	private javax.swing.JList jListAggregat;
	/**
	 * Display strings of the predicates, connectors and brackets; showSQL builds the WHERE clause
	 * from this list's model.
	 */
	private javax.swing.JList jListPredicats;
	private javax.swing.JButton jButtonBeautify;
	private javax.swing.ButtonGroup buttonGroup2;
	private javax.swing.JCheckBox jCheckDistinct;
	private javax.swing.JTextField jTextDescription;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JTextField jTextSignature;
	private javax.swing.JTextField jTextMethode;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel2;
	/**
	 * Read-only object name; save looks up the EjbQl map by this text and initSortColumns uses its
	 * lower-cased form as the alias.
	 */
	private javax.swing.JTextField jTextTable;
	private javax.swing.JPanel jPanelSql;
}
