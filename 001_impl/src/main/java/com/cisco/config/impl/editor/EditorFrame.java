/*
 * Presents a two-pane editor for configuration objects: a list of object types on the left, a
 * sortable table of the selected type's objects on the right, a hidden expression-evaluation pane
 * on the east, and a status bar. Field initializers build every component, the table model and its
 * TableSorter before the constructor body runs; the constructor then creates the
 * ConfigEditorAdapter and calls jbInit, which lays out the window, registers one
 * EditorEventHandler on the menus, popups, list, table, search field and button, asks for
 * confirmation and loads the type list. Data comes from configAdapter into editorTableModel, which
 * the sorter wraps as the table's model, so every selected view row is turned into a model row
 * through sorter.modelIndex before it is read. Create, modify, delete, notify and export actions
 * call configAdapter first and change the table model and status label only afterwards.
 */
package com.cisco.config.impl.editor;

import com.cisco.expression.ClassExpressionVetoer;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.TextExpression;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.swing.table.DefaultTableSorterCellRenderer;
import com.cisco.swing.table.TableSorter;
import com.cisco.text.ThrowableFormat;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.Position;

/**
 * Implementing LogLevels lets level constants such as XDEBUG be used without qualification in the
 * log calls below.
 */
public class EditorFrame
		extends JFrame
		implements LogLevels {
	private static final long serialVersionUID = 1L;
	/**
	 * Two copies of the platform line separator make up lineTerminator2, which puts a blank line
	 * between an error message and its stack trace in the error dialogs; where the separator is
	 * "\n", lineTerminator2 is "\n\n".
	 */
	static final Object lineTerminator =
			System.getProperty("line.separator");
	static final String lineTerminator2 =
			lineTerminator.toString() + lineTerminator.toString();

	/**
	 * The same Log is passed to the adapter and to the expression context, so their output shares
	 * this frame's log.
	 */
	Log log;

	// Data ConfigEditorAdapter
	ConfigEditorAdapter configAdapter;

	// Event handler
	EditorEventHandler eventHandler;

	//Construct the frame
	public EditorFrame(Log log, String[] args) {
		this.log = log;
		// Enabling window events makes processWindowEvent receive the closing event even though no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		log.debug("inside EditorFrame constructor");
		// Any failure while building the adapter or the components is logged and thrown, so no
		// partly built frame is handed to the caller.
		try {
			log.debug("before calling configadapter cet");
			// The adapter must exist before jbInit, because jbInit ends with reload(), which asks
			// configAdapter for the class names.
			configAdapter =
					new ConfigEditorAdapter(log, args);
			log.debug("after calling configadapter cet");
			log.debug("before calling jbinit cet");
			jbInit();
			log.debug("exiting from EditorFrame constructor");
		} catch (Exception e) {
			log.debug("Failed to initialize editor frame", e);
			// Any failure is wrapped and rethrown, so the caller gets an exception instead of a
			// frame whose adapter or components are only partly set up.
			throw new com.cisco.lang.IllegalStateException("Failed to initialize editor frame", e);
		}
	}
	/**
	 * Assigned in jbInit from getContentPane; loadConfigObjects sets the wait cursor on it.
	 */
	JPanel contentPane;
	JMenuBar editorMenuBar = new JMenuBar();
	JMenu fileMenu =                              new JMenu();
	JMenuItem reloadMenuItem =                    new JMenuItem();
	JMenuItem exitMenuItem =                      new JMenuItem();
	JMenu editMenu =                              new JMenu();
	JMenuItem cutMenuItem =                       new JMenuItem();
	JMenuItem copyMenuItem =                      new JMenuItem();
	JMenuItem pasteMenuItem =                     new JMenuItem();
	JMenu viewMenu =                              new JMenu();
	JMenuItem exprMenuItem =                      new JMenuItem();
	JMenu objectMenu =                            new JMenu();
	JMenuItem newMenuItem =                       new JMenuItem();
	JMenuItem modifyMenuItem =                    new JMenuItem();
	JMenuItem deleteMenuItem =                    new JMenuItem();
	JMenuItem exportMenuItem =                    new JMenuItem();
	JMenuItem refreshMenuItem =                   new JMenuItem();
	JMenu helpMenu =                              new JMenu();
	JMenuItem aboutMenuItem =                     new JMenuItem();
	JPopupMenu createMenu= new JPopupMenu();
	JPopupMenu updateMenu= new JPopupMenu();
	JSplitPane jSplitPane =                       new JSplitPane();
	JPanel leftPanel =                            new JPanel();
	JLabel findLabel =                            new JLabel();
	JTextField searchTextField =                  new JTextField();
	JList configClassList =                       new JList();
	/**
	 * This table and the EditorTableModel below receive this frame while the fields are being
	 * initialized, which is before the constructor body runs, so configAdapter and eventHandler
	 * are still null at that time.
	 */
	JTable configObjTable =                       new ConfigObjTable(this);
	JPanel leftTopPanel =                         new JPanel();
	JScrollPane configClassScrollPane =           new JScrollPane();

	JPanel statusPanel =                          new JPanel();
	JLabel  statusLabel =                         new JLabel();
	JLabel objCountLabel = new JLabel();
	JPanel rightPanel =                           new JPanel();
	JScrollPane configObjTableScrollPane =        new JScrollPane();
	JPanel exprBasePane =                         new JPanel();
	JPanel evalPane =                             new JPanel();
	ExpressionPanel exprPane =           new ExpressionPanel();
	JButton evalButton =                          new JButton();
	JScrollPane resultScrollPane =                new JScrollPane();
	JTextArea resultPane =                        new JTextArea();

	/**
	 * editorTableModel holds the ConfigObjData rows, and the sorter wraps it as the table's model;
	 * view row numbers differ from model row numbers once the table is sorted, which is why every
	 * lookup goes through sorter.modelIndex.
	 */
	EditorTableModel editorTableModel =           new EditorTableModel(this);

	/**
	 * Built from editorTableModel, so the model field above must be declared and initialized
	 * first.
	 */
	TableSorter sorter =new TableSorter(editorTableModel);
	//Component initialization
	private void jbInit() {
		log.debug("inside jbinit() cet");
		// Event handler
		eventHandler = new EditorEventHandler(this);
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout());

		// Window layout
		setLocale(Locale.getDefault());
		setJMenuBar(editorMenuBar);
		// pack() at the end of jbInit resizes the frame to its preferred layout size, so this size
		// holds only until then.
		setSize(new Dimension(850, 500));
		setTitle("Configuration Object Editor");
		editorMenuBar.setAlignmentX( (float) 0.5);
		editorMenuBar.setAlignmentY((float) 0.0);

		// Menus
		// *File* ****************************************************
		// File
		editorMenuBar.add(fileMenu);
		editorMenuBar.add(viewMenu);
		editorMenuBar.add(objectMenu);
		editorMenuBar.add(helpMenu);
		// File->
		fileMenu.setText("File");
		// File->Reload
		reloadMenuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_R,
				InputEvent.CTRL_MASK));
		// Action command strings are what the shared handler receives from each item; the menu
		// items and the popup items below use the same strings, so both routes reach the same
		// action.
		reloadMenuItem.setActionCommand("Reload");
		reloadMenuItem.setText("Reload");
		reloadMenuItem.addActionListener(eventHandler);
		// File->Exit
		exitMenuItem.setActionCommand("Exit");
		exitMenuItem.setText("Exit");
		exitMenuItem.addActionListener(eventHandler);
		// File->
		fileMenu.add(reloadMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);

		//Edit
		editMenu.setActionCommand("Edit");
		editMenu.setText("Edit");
		// Edit->Cut
		cutMenuItem.setActionCommand("Cut");
		cutMenuItem.setText("Cut");
		// Edit->Copy
		copyMenuItem.setText("Copy");
		// Edit->Paste
		pasteMenuItem.setActionCommand("Paste");
		pasteMenuItem.setText("Paste");
		// Edit->
		editMenu.add(cutMenuItem);
		editMenu.add(copyMenuItem);
		editMenu.add(pasteMenuItem);

		//View
		viewMenu.setText("View");
		viewMenu.add(exprMenuItem);
		// View -> ShowExpr
		exprMenuItem.setText("Show Expression");
		exprMenuItem.setActionCommand("ShowExpr");
		exprMenuItem.addActionListener(eventHandler);

		// Object
		objectMenu.setActionCommand("Object");
		objectMenu.setText("Object");
		// Object -> New
		newMenuItem.setActionCommand("Create");
		newMenuItem.setText("Create...");
		newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				InputEvent.CTRL_MASK));
		newMenuItem.addActionListener(eventHandler);
		// Object -> Modify
		modifyMenuItem.setActionCommand("Modify");
		modifyMenuItem.setText("Modify");
		modifyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M,
				InputEvent.CTRL_MASK));
		modifyMenuItem.addActionListener(eventHandler);
		// Object -> Delete
		deleteMenuItem.setActionCommand("Delete");
		deleteMenuItem.setText("Delete");
		// Delete takes no modifier key, so the plain Delete key triggers the item while the menu
		// bar is installed.
		deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
				0));
		deleteMenuItem.addActionListener(eventHandler);
		// Object -> Export
		exportMenuItem.setActionCommand("Export");
		exportMenuItem.setText("Export...");
		exportMenuItem.addActionListener(eventHandler);
		// Object -> Refresh
		refreshMenuItem.setActionCommand("Refresh");
		refreshMenuItem.setText("Notify/Refresh");
		refreshMenuItem.addActionListener(eventHandler);

		// Object ->
		objectMenu.add(newMenuItem);
		objectMenu.add(modifyMenuItem);
		objectMenu.add(deleteMenuItem);
		objectMenu.addSeparator();
		objectMenu.add(exportMenuItem);
		objectMenu.addSeparator();
		objectMenu.add(refreshMenuItem);

		helpMenu.setText("Help");
		aboutMenuItem.setText("About");
		aboutMenuItem.addActionListener(this.eventHandler);
		helpMenu.add(aboutMenuItem);

		// Popup items use the same command strings as the Object menu; createMenu holds only
		// Create, and updateMenu holds the actions that need selected objects.
		JMenuItem popupNew=new JMenuItem();
		popupNew.setText("Create");
		popupNew.setActionCommand("Create");
		popupNew.addActionListener(this.eventHandler);
		
		JMenuItem popupRefresh=new JMenuItem();
		popupRefresh.setText("Notify/Refresh");
		popupRefresh.setActionCommand("Refresh");
		popupRefresh.addActionListener(this.eventHandler);
		
		JMenuItem popupModify=new JMenuItem();
		popupModify.setText("Modify");
		popupModify.setActionCommand("Modify");
		popupModify.addActionListener(this.eventHandler);
		
		JMenuItem popupDelete=new JMenuItem();
		popupDelete.setText("Delete");
		popupDelete.setActionCommand("Delete");
		popupDelete.addActionListener(this.eventHandler);
		
		JMenuItem popupExport=new JMenuItem();
		popupExport.setText("Export");
		popupExport.setActionCommand("Export");
		popupExport.addActionListener(this.eventHandler);

		createMenu.add(popupNew);
		updateMenu.add(popupModify);
		updateMenu.add(popupDelete);
		updateMenu.add(popupExport);
		updateMenu.addSeparator();
		updateMenu.add(popupRefresh);
		
		// Main Panel Layout
		contentPane.add(jSplitPane, BorderLayout.CENTER);
		contentPane.add(exprBasePane, BorderLayout.EAST);
		contentPane.add(statusPanel, BorderLayout.SOUTH);
		// The divider starts 200 pixels from the left, which gives the type list its initial
		// width.
		jSplitPane.setDividerLocation(200);

		jSplitPane.add(leftPanel, "left");
		jSplitPane.add(rightPanel, "right");
		// Left panel layout
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(leftTopPanel, BorderLayout.NORTH);
		leftPanel.add(configClassScrollPane, BorderLayout.CENTER);

		// Left top panel layout
		leftTopPanel.setLayout(new BorderLayout());
		// The compound border keeps whatever border the panel already has and adds 10 pixels of
		// padding on every side.
		leftTopPanel.setBorder(new CompoundBorder(leftTopPanel.getBorder(),
				new EmptyBorder(10, 10, 10, 10)));
		leftTopPanel.add(findLabel, BorderLayout.WEST);
		leftTopPanel.add(searchTextField, BorderLayout.CENTER);
		findLabel.setText("Find:");
		searchTextField.setPreferredSize(new Dimension(50, 20));
		searchTextField.setRequestFocusEnabled(true);
		// The document listener reports every edit of the search text, and the action command
		// reports Enter; showClassList offers a scroll-only mode and a full mode that also selects
		// the matching type.
		searchTextField.getDocument().addDocumentListener(eventHandler);
		searchTextField.setActionCommand("SearchEnter");
		searchTextField.addActionListener(this.eventHandler);

		// Left Configuration object class
		configClassScrollPane.getViewport().setView(configClassList);
		configClassScrollPane.setBorder(new TitledBorder(
				"Configuration Object Type:"));
		configClassList.setToolTipText("Configuration Object Type");
		configClassList.setSelectionForeground(Color.white);
		configClassList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// loadConfigTypes casts the list model to DefaultListModel, so this model must stay a
		// DefaultListModel.
		configClassList.setModel(new DefaultListModel());
		configClassList.addListSelectionListener(eventHandler);
		configClassList.addMouseListener(eventHandler);

		// Right panel layout
		rightPanel.setLayout(new BorderLayout());
		rightPanel.add(configObjTableScrollPane, BorderLayout.CENTER);
		configObjTableScrollPane.getViewport().setView(configObjTable);
		configObjTableScrollPane.setBorder(
				new TitledBorder("Configuration Objects:"));
		// Mouse listeners go on both the scroll pane and the table, so clicks on the empty area
		// below the rows also reach the handler.
		configObjTableScrollPane.addMouseListener(eventHandler);
		configObjTable.setToolTipText("Configuuration Object");
		configObjTable.setCellSelectionEnabled(true);
		configObjTable.setColumnSelectionAllowed(true);
		// The sorter, not editorTableModel, is the table's model, so the table shows rows in
		// sorted order.
		configObjTable.setModel(sorter);
		configObjTable.setColumnSelectionAllowed(false);
		// Renderers are registered per column class, not per column, so the sorter renderer covers
		// every column class the model reports at this point.
		int count =configObjTable.getColumnCount();
		for(int i=0;i<count;i++){
			configObjTable.setDefaultRenderer(configObjTable.getColumnClass(i),
					new DefaultTableSorterCellRenderer());
		}
		// Attaching the header lets the sorter react to header clicks.
		sorter.setTableHeader(configObjTable.getTableHeader());		
		configObjTable.addMouseListener(eventHandler);

		// Expression presentation layout
		exprBasePane.setLayout(new BorderLayout());
		// Hidden at start; showExpr switches it on and off.
		exprBasePane.setVisible(false);
		exprBasePane.add(evalPane, BorderLayout.NORTH);
		exprBasePane.add(resultScrollPane, BorderLayout.CENTER);
		// --- evaluation
		evalPane.setLayout(new BorderLayout());
		evalPane.add(exprPane, BorderLayout.CENTER);
		evalPane.add(evalButton, BorderLayout.SOUTH);
		evalPane.setBorder(new TitledBorder("Enter Expression: "));
		evalButton.setText("Evaluate");
		evalButton.setActionCommand("Eval");
		evalButton.addActionListener(this.eventHandler);
		// ------- expression panel --------------
		exprPane.setValidator(
				new ExpressionValidator(
						new Class[] {
								Object.class, Void.class},
								false, true));
		// The context starts without a row binding; updateExprContext adds or removes the "row"
		// entry later.
		exprPane.setContext(new CETSimpleExpressionContext(null, log));
		//--- result ---
		resultScrollPane.setBorder(new TitledBorder("Result: "));
		resultScrollPane.getViewport().setView(resultPane);
		resultPane.setEditable(false);
		resultPane.setWrapStyleWord(true);
		resultPane.setLineWrap(true);
		resultPane.setColumns(40);

		statusLabel.setText("Status:");
		// Status panel layout
		statusPanel.setLayout(new BorderLayout());
		statusPanel.setBorder(
				new CompoundBorder(new BevelBorder(BevelBorder.LOWERED),
						new EmptyBorder(3,4,3,4)));
		statusPanel.add(statusLabel, BorderLayout.CENTER);
		statusPanel.add(objCountLabel,BorderLayout.EAST);
		// pack() runs before the confirmation dialog so the frame has its layout size when the
		// dialog is placed relative to it.
		this.pack();

		String nl = System.getProperty("line.separator");
		// The dialog is modal; answering Yes ends the JVM before any type or object is loaded, and
		// any other answer goes on to reload.
		int select = JOptionPane.showConfirmDialog(this,
				"Using this tool may corrupt CRS configuration and render CRS in a non-recoverable state." + nl +
				"This tool is reserved for the Northwind TAC use only." +
				nl + nl + "Do you want to exit now?",
				"Warning",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if (select == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
		log.debug("before call to reload: cet");
		reload();
		log.debug("after call to reload: cet");
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The superclass handles the event first; on WINDOW_CLOSING a modal message is shown and
		// the JVM exits only after it is dismissed.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			JOptionPane.showMessageDialog(null, "Close cmd to exit CET");
			System.exit(0);
		}
	}

	/**
	 * Error messages are shown in red and all others in black, so every call resets the colour.
	 */
	void updateStatus(String status, boolean bError) {
		statusLabel.setText("Status: " + status);
		statusLabel.setForeground(bError ? Color.RED : Color.BLACK);
	}
/**
 * With zero rows the label is emptied instead of showing a total of 0.
 */
void updateCountLabel(){
	
		if(this.editorTableModel.getRowCount()>0){
			this.objCountLabel.setText("Total configuration objects: "+this.editorTableModel.getRowCount());
		}
		else{
			this.objCountLabel.setText("");
		}
	}
	/**
	 * For each selected row, finds the object through sorter.modelIndex and looks among this
	 * frame's owned windows for a CustomizerFrame whose data has the same object id; a match is
	 * shown and brought to front, otherwise a new CustomizerFrame opens on the object returned by
	 * configAdapter.clone, not on the table's own row object.
	 */
	void openCustomizers() {
		int[] indices = configObjTable.getSelectedRows();
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "EditorFrame.openCustomizers: " + indices.length +
					" opened");
		}
		for (int i = 0; i < indices.length; i++) {

			// Before viewing select config object from table,
			// check if view for this config obj is already open
			CustomizerFrame existFrame = null;
			log.debug(" Before getObj");
			ConfigObjData objData =
					editorTableModel.getObj(sorter.modelIndex(indices[i]));
			log.debug(" After getObj");
			Window[] frames = this.getOwnedWindows();
			try{
				for (int j = 0; j < frames.length; j++) {        
					if (frames[j] instanceof CustomizerFrame) {
						CustomizerFrame customizer = (CustomizerFrame) frames[j];
						ConfigObjData data = customizer.getData();
						if (data != null) {
							if (objData.getObjId() == data.getObjId()) {
								existFrame = customizer;
								break;
							}
						}
					}
				}
				if (existFrame != null) {
					log.debug(" inside if existframe! = null");
					existFrame.setVisible(true);
					existFrame.toFront();
				} else {
					log.debug(" inside else existframe! = null");
					log.debug(" before clone(objData)");
					ConfigObjData cloneObj = configAdapter.clone(objData);
					log.debug(" after clone(objData)");
					new CustomizerFrame(this, cloneObj,false);
					log.debug(" after opening Customizer frame");
				}
			} catch (Exception e) {
				log.debug("Unable to modify configuration object " + objData.getObjDesc(), e);
				String msg = "Unable to modify configuration object " +
						objData.getObjDesc() + " due to exception: " + lineTerminator2 +
						ThrowableFormat.getStackTrace(e);
				JOptionPane.showMessageDialog(this, msg, "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * JList.getNextMatch finds the first type, from index 0, whose text starts with the search
	 * text, ignoring case, and scrolls to it; in full mode the match is selected only if it equals
	 * the text exactly. Example: with types "a.B" and "a.Bc" and text "a.b", index 0 is scrolled
	 * into view, but a full search reports an error because "a.b" does not equal "a.B".
	 */
	void showClassList(boolean bFullSearch) {
		if (configClassList.getModel().getSize() > 0) {
			String text = searchTextField.getText();
			if (text != null) {
				int matchIndex = configClassList.getNextMatch(text, 0,
						Position.Bias.Forward);
				if (matchIndex >= 0) {
					configClassList.ensureIndexIsVisible(matchIndex);
				}
				if (bFullSearch == true) {
					if (matchIndex >= 0 && text.equals(configClassList.getModel().getElementAt(matchIndex))) {
						configClassList.setSelectedIndex(matchIndex);
					} else {
						JOptionPane.showMessageDialog(this,
								"Unable to find configuration object type - " + text,
								"Search Configuration Object Type",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}

	/**
	 * Puts up the wait cursor, replaces the table's data with every object of the selected type
	 * from configAdapter and reports the row count; the cursor is restored at the end.
	 */
	void loadConfigObjects() {
		Cursor cursor = getCursor();
		contentPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "EditorFrame.loadConfigObjects");
		}
		String clazzType = (String) configClassList.getSelectedValue();
		// With no type selected, the table keeps its current rows and only the count label is
		// refreshed.
		if (clazzType != null) {
			((TitledBorder) configObjTableScrollPane.getBorder()).setTitle(
					"Configuration Objects for " + clazzType + ": ");
			configObjTableScrollPane.repaint();
			try {
				log.debug("before calling getAllObjData for value change"+clazzType);
				editorTableModel.setData(configAdapter.getAllObjData(clazzType));
				log.debug("after calling getAllObjData for value change"+clazzType);
				updateStatus("Loaded " + editorTableModel.getRowCount() +
						" object(s)", false);
			} catch (Exception e) {
				log.debug("Unable to get configuration objects", e);
				String msg = "Unable to get configuration objects due to exception:" +
						lineTerminator2 +
						ThrowableFormat.getStackTrace(e);
				JOptionPane.showMessageDialog(this, msg, "Error",
						JOptionPane.ERROR_MESSAGE);
				// On failure the table keeps its previous rows while the status shows the error.
				updateStatus("Failed to load configuration object(s)", true);
			}
		}
		updateCountLabel();
		contentPane.setCursor(cursor);
	}

	/**
	 * Keeps the selected type, clears the list and refills it from configAdapter.getAllClassNames,
	 * selecting the first entry equal to the old selection again; a type that has disappeared
	 * leaves nothing selected.
	 */
	void loadConfigTypes() {
		log.debug("inside loadconfigTypes: cet");
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "EditorFrame.loadConfigTypes");
		}
		DefaultListModel model = (DefaultListModel)configClassList.getModel();
		Object selectedType = configClassList.getSelectedValue();
		model.clear();
		try {
			log.debug("before call to configAdapter.getAllClassNames(): cet");
			Object[] classList = configAdapter.getAllClassNames();
			// An empty result ends the JVM after the message is dismissed, so the editor never
			// runs without any types.
			if (classList.length<=0){
				log.debug("Could not load the Config Types. Exiting the CET.");
				JOptionPane.showMessageDialog(null,"Could not load the Config Types. Close cmd to exit CET.");
				System.exit(0);
			}
			log.debug("after call to configAdapter.getAllClassNames(): cet");
			for (int i = 0; i < classList.length; i++) {
				log.debug("lenght of classlist: cet");
				Object clazzType = classList[i];
				model.addElement(clazzType);
				// Set selected type
				if (selectedType != null &&
						clazzType.equals(selectedType)) {
					// Selecting the index notifies the list selection listeners, just as a user
					// selection would.
					configClassList.setSelectedIndex(i);
				}
			}
			updateStatus("Loaded " + classList.length + " object type(s)",
					false);
		} catch (Exception e) {
			log.debug("Unable to get configuration types", e);
			String msg = "Unable to get configuration types due to exception:" +
					lineTerminator2 +
					ThrowableFormat.getStackTrace(e);
			JOptionPane.showMessageDialog(this, msg, "Error",
					JOptionPane.ERROR_MESSAGE);
			updateStatus("Failed to load configuration object types", true);
		}
		log.debug("before call to configClassList.repaint(): cet");
		configClassList.repaint();
		log.debug("after call to configClassList.repaint(): cet");
	}

	/**
	 * Reloads only the type list; the object table changes only if the type selection changes.
	 */
	void reload() {
		log.debug("before call to loadconfigTypes: cet");
		loadConfigTypes();
		log.debug("after call to loadconfigTypes: cet");
	}

	/**
	 * Loads the selected type name as a class and asks for an implementation class through an
	 * expression dialog pre-filled with "<type>.class". The result is used only if it is a Class
	 * assignable to that type: for type "x.Foo", entering "x.FooImpl.class" is accepted when
	 * FooImpl extends or implements Foo. The new object opens in a CustomizerFrame and is not
	 * stored here.
	 */
	void createObject() {
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "EditorFrame.createObject");
		}
		try {
			String schemaClazz = null;
			Class implClazz = null;
			schemaClazz = (String) configClassList.getSelectedValue();
			if (schemaClazz != null) {
				try {
					Class acceptedClass = Class.forName(schemaClazz);
					ExpressionPanel expr = new ExpressionPanel(
							"Configuration Object Implementation Class",
							new ExpressionValidator(Class.class, true, false ));
					ClassExpressionVetoer vetoer = new ClassExpressionVetoer(acceptedClass);
					expr.setPreferredSize(new Dimension(500, 25));
					TextExpression txt = expr.getExpression();
					if (txt != null) {
						txt.addVetoer(vetoer);
						txt.setText( schemaClazz + ".class" );
					}
					if (ExpressionPanel.showDialog(expr, "Create Object", JOptionPane.INFORMATION_MESSAGE)) {

						Object ret = expr.evaluate();
						// A result that is not an acceptable class is dropped without a message.
						if (ret != null &&
								ret instanceof Class &&
								acceptedClass.isAssignableFrom(
										(Class) ret)) {
							implClazz = (Class) ret;
							ConfigObjData newObj = configAdapter.createObject(
									schemaClazz, implClazz);
							if (newObj != null) {
								new CustomizerFrame(this, newObj,true);
							}
						}
					}
				} catch (Exception except) {
					log.debug("Unable to create a configuration object for (" +
							schemaClazz + ", " + implClazz, except);
					String msg =
							"Unable to create a configuration object for (" +
							schemaClazz + ", " + implClazz +
							") due to exception:" +
							lineTerminator2 +
							ThrowableFormat.getStackTrace(except);
					JOptionPane.showMessageDialog(this, msg, "Error",
							JOptionPane.ERROR_MESSAGE);
					// The status is set only on failure; success changes the status only if the
					// object is later stored.
					updateStatus("Faield to create a configuration object",
							true);
				}
			}
		} catch (HeadlessException except) {
			log.debug("Unable to create a configuration object due to headlessException", except);
		}
		updateCountLabel();
	}

	/**
	 * The row is added only after configAdapter.storeObject returns true; with bClone the table
	 * receives the object returned by clone instead of the caller's. A false result leaves the
	 * table unchanged, and exceptions pass to the caller.
	 */
	boolean storeNewObject(ConfigObjData objData,boolean bClone) throws Exception {
		if (configAdapter.storeObject(objData)) {
			if(bClone){
				objData=configAdapter.clone(objData);
			}
			this.editorTableModel.addData(objData);
			updateStatus("Created a new configuration object", false);
			return true;
		}
		return false;
	}

	/**
	 * Asks once for confirmation, then deletes each selected object through the adapter before
	 * removing its model row.
	 */
	void deleteObjects() {
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "EditorFrame.deleteObjects");
		}
		int select = JOptionPane.showConfirmDialog(this,
				"Do you really want to delete these objects?",
				"Delete Object",
				JOptionPane.YES_NO_OPTION);
		if (select == JOptionPane.YES_OPTION) {

			int[] indices = configObjTable.getSelectedRows();
			// Remove from the last selected row so earlier model indices stay valid
			for (int i = indices.length - 1; i >= 0; i--) {
				int modIndex = sorter.modelIndex(indices[i]);			
				ConfigObjData objData = editorTableModel.getObj(modIndex);
				try {
					configAdapter.deleteObject(objData);
					editorTableModel.removeRow(modIndex);
					updateStatus("Deleted configuration object(s)", false);
				} catch (Exception e) {
					log.debug("Unable to delete configation object " + objData.getObjDesc(), e);
					String msg = "Unable to delete configation object " +
							objData.getObjDesc() + " due to " + lineTerminator2 +
							ThrowableFormat.getStackTrace(e) + ". Terminate delete operation.";
					JOptionPane.showMessageDialog(this, msg, "Error",
							JOptionPane.ERROR_MESSAGE);
					updateStatus("Failed to delete configuration object(s)",
							true);
					break;
				}				
			}
		}
		updateCountLabel();
	}

	/**
	 * Works like storeNewObject but calls saveObject and replaces the existing row through
	 * updateData instead of adding one.
	 */
	boolean updateObj(ConfigObjData objData,boolean bClone) throws Exception {
		log.debug("EditorFrame.updateObj");
		if (configAdapter.saveObject(objData)) {
			if(bClone){
				objData=configAdapter.clone(objData);				
			}
			this.editorTableModel.updateData(objData);
			updateStatus("Updated a configuration object", false);
			return true;
		}
		return false;
	}

	/**
	 * Notifies the adapter's listeners for each selected object; a failure shows a dialog and the
	 * loop goes on, so several failures show several dialogs.
	 */
	void notifyObjects() {
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "EditorFrame.notifyObjects");
		}
		int[] indices = configObjTable.getSelectedRows();
		for (int i = indices.length - 1; i >= 0; i--) {
			ConfigObjData objData =
					editorTableModel.getObj(sorter.modelIndex(indices[i]));
			try {
				configAdapter.notifyListeners(objData);
				updateStatus("Notified configuration object(s)", false);
			} catch (Exception e) {
				log.debug("failed to notify listeners", e);
				JOptionPane.showMessageDialog(this,
						"Notification/refresh failed. " +
						"Please restart system for changes to take effect.",
						"Error", JOptionPane.ERROR_MESSAGE);
				updateStatus("Restart system for changes to take effect", true);
			}
		}
	}

	/**
	 * Collects the selected objects in selection order through sorter.modelIndex and writes them
	 * with one adapter call; with nothing selected nothing is written.
	 */
	void exportData(File file) {
		if (log.isEnabled(XDEBUG)) {
			log.debug(XDEBUG, "EditorFrame.exportData");
		}
		int[] rows = configObjTable.getSelectedRows();
		if (rows != null && rows.length > 0) {
			List data = new ArrayList(rows.length);
			for (int i = 0; i < rows.length; i++) {
				data.add(editorTableModel.getObj(sorter.modelIndex(rows[i])));
			}
			try {
				configAdapter.exportToFile(file, data);
				updateStatus("Exported configuration object(s) to a file", false);
			} catch (Exception e) {
				log.debug("Unable to export configuration objects", e);
				String msg = "Unable to export configuration objects due to exception:" +
						lineTerminator2 +
						ThrowableFormat.getStackTrace(e);
				JOptionPane.showMessageDialog(this, msg,
						"Error", JOptionPane.ERROR_MESSAGE);
				updateStatus("Failed to export configuration object(s)", true);
			}
		}
	}

	/**
	 * When parse() returns false, nothing is evaluated and the result pane keeps its old text; a
	 * null result is shown as "null".
	 */
	void eval() {
		try {
			if (exprPane.parse()) {
				Object ret = exprPane.evaluate();
				if (ret != null) {
					resultPane.setText(ret.toString());
				} else {
					resultPane.setText("null");
				}
			}
		} catch (Exception e) {
			// Errors go to the result pane rather than a dialog, with a single line separator
			// before the stack trace.
			String msg = "Unable to evaluate expression: " +
					exprPane.getExpression().getText() +
					" due to exception:" + lineTerminator +
			ThrowableFormat.getStackTrace(e);
			resultPane.setText(msg);
			updateStatus("Failed to evalute expression", true);
			log.debug("Unable to evaluate expression: ", e);
		}
	}

	/**
	 * The menu item's text holds the toggle state, so changing these labels in one place only
	 * breaks the switch.
	 */
	void showExpr() {
		if ("Show Expression".equals(exprMenuItem.getText())) {
			exprBasePane.setVisible(true);
			exprMenuItem.setText("Hide Expression");
		} else {
			exprBasePane.setVisible(false);
			exprMenuItem.setText("Show Expression");
		}
	}

	/**
	 * Removes the previous "row" binding and, for non-null data, binds it under its runtime class;
	 * null data leaves "row" unbound. The cast relies on the context set in jbInit.
	 */
	void updateExprContext(Object data) {
		CETSimpleExpressionContext context = (CETSimpleExpressionContext)
				exprPane.getContext(); 
		context.cetRemove("row");
		if (data != null) {
			context.put("row", data.getClass(), data, true);
		}
	}

}
