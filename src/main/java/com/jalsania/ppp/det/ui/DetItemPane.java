package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.factories.FinaliserFactory;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.tables.CgsItemObservationsTable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Item panel with a data grid of observations.
 * This panel appears in the right description panel of the whole survey frame.
 */

public class DetItemPane extends JPanel implements ActionListener, DocumentListener, TableModelListener, FocusListener{

	/**
	 * Replaced on every showObsTable call, so do not keep references to it.
	 */
	protected JTable table = null;
	
	/**
	 * Null until the first showItem; most actions dereference it.
	 */
	protected ItemVO itemShown = null;

	protected MainFrame mainFrame;

	/** navigation tree of the survey */
	protected JTree tree = null;
	
	/** CGS client controller */
	protected Controller controller = null;
	
	/** API model for CGS client */
	protected DetModel detModel = null;
	
	/**
	 * True only while showItem fills the subpanels. storeItemProperties returns early while it is
	 * set, so the setText calls made while showing an item do not count as user edits.
	 */
	protected boolean showMode = false;

	/** If true display item specification panel, flase otherwise */
	protected boolean displayItemSpecs = true;

	protected boolean isPCmode = false;
	
	protected String surveyCode = null;
	
	protected ItemTitlePane titlePane = null;
	
	protected ItemSpecsPane specsPane = null;
	
	protected ItemButtonsPane buttonsPane = null;
	
	protected ItemCommentsPane commentsPane = null;
	
	protected ItemCommentsPane localCommentsPane = null;
	
	//init code for grid table
	/** the grid scroll pane */
	protected JScrollPane gridScrollPane = null;
	
	
	/**
	 * The column that was being edited when the table last lost focus; focusGained reads it.
	 */
	private int columnToFocus;
	
	/**
	 * Methods creates a detItemPanel - the right one of the whole surveyPane - and stores all the data
	 * already created under fields.
	 * @param mnFrame the frame of whole application
	 * @param controller  the controller of CGS
	 * @param detModel  the model of CGS
	 */
	public DetItemPane(MainFrame mnFrame, Controller controller, DetModel detModel) {
		super();
		this.mainFrame = mnFrame;
		this.controller = controller;
		this.detModel = detModel;
		// Read once here, so later changes to the survey's PC mode are not seen by this pane.
		isPCmode = controller.getDataModel().getSurveyDetails().getIsPCMode();
		surveyCode = controller.getDataModel().getSurveyCode();
		
		this.titlePane = new ItemTitlePane(this, detModel);
		this.specsPane = new ItemSpecsPane(controller.getDataModel().getSurveyCode(), isPCmode, detModel);
		this.buttonsPane = new ItemButtonsPane(this, surveyCode, isPCmode);
		this.commentsPane = new ItemCommentsPane(this, false);
		this.localCommentsPane = new ItemCommentsPane(this, true);
	}
	
	/**
	 * @return returns the item shown at the right panel at any given time
	 */
	public ItemVO getShownItem() {
		return this.itemShown;
	}

	/**
	 * public method to show the "detItemPanel" and all of its subpanels - encapsulates all item's data 
	 * @param selectedItem - the item that will be refreshed at the right panel 
	 */
	public void showItem(ItemVO selectedItem) {

		this.itemShown = selectedItem;

		// This must be set before any setText below. Otherwise the document events from the
		// comment panes would store the comments, mark unsaved changes and clear the finalised
		// flag.
		this.showMode = true;

		titlePane.getNameCodeLabel().setText(
				selectedItem.getCode()+" - "+selectedItem.getLabel());

		specsPane.showItemSpecsPane(selectedItem);

		showItemProperties(selectedItem);

		showObsTable(selectedItem);
		
		controller.reEvaluateItem(selectedItem,false);

		showDataEntryControls();

		this.showMode = false;
	}
	
	/**
	 * Used to show the comments and local comments of the item being shown
	 * @param itemVo
	 */
	protected void showItemProperties(ItemVO itemVo){
		commentsPane.getItemComments().setText(itemVo.getComments());
		localCommentsPane.getItemComments().setText(itemVo.getLocalComments());
	}


	/**
	 * Sets gui for data entry
	 */
	private void showDataEntryControls(){
		commentsPane.getItemCommentsPane(this).setVisible(true);
		localCommentsPane.getItemCommentsPane(this).setVisible(true);

		if(this.itemShown.isFinalized()){
			activateEntrycontrols(false);
		}else{
			activateEntrycontrols(true);
		}
	}

	/**
	 * No action events are handled here.
	 */
	public void actionPerformed(ActionEvent e){

	}

	/**
	 * Inverts view of item specifications panel
	 */
	protected void toggleItemSpecsAction(){
		// The state is read from and written to detModel, so the specification panel stays shown
		// or hidden from one item to the next.
		if(detModel.getDisplayItemSpecification()){
			specsPane.getItemSpecsPane().setVisible(false);
			titlePane.getShowItemSpecsButton(this).setText("Show Item Specs");

			titlePane.getShowItemSpecsButton(this).setToolTipText("Show Item Specs");
			detModel.setDisplayItemSpecification(false);
		}else{
			specsPane.getItemSpecsPane().setVisible(true);

			titlePane.getShowItemSpecsButton(this).setText("Hide Item Specs");
			titlePane.getShowItemSpecsButton(this).setToolTipText("Hide Item Specs");
			detModel.setDisplayItemSpecification(true);
		}
	}

	/**
	 * The three methods here are the implemented methods from <code> DocumentListener </code> interface. 
	 * Generated when the itemPane describes one item that shows text fields
	 */
	public void insertUpdate(DocumentEvent e) {
		// Every keystroke in a comment field stores the comments, marks unsaved changes and clears
		// the finalised flag.
		storeItemProperties(this.itemShown);
	}
	public void removeUpdate(DocumentEvent e) {
		storeItemProperties(this.itemShown);
	}
	public void changedUpdate(DocumentEvent e) {
		storeItemProperties(this.itemShown);
	}

	/**
	 * Stores item properties as comments,...etc when any component setShown is changed
	 * @param item of survey
	 */
	protected void storeItemProperties(ItemVO item){
		//skip while the item is just being shown, as setText on the
		//components treated in this method fires document events
		if(showMode) return;
	
		ItemVO targetItem = item;
		
		targetItem.setComments(commentsPane.getItemComments().getText());
		targetItem.setLocalComments(localCommentsPane.getItemComments().getText());

		controller.reEvaluateItem(targetItem,false);
		controller.setUnsavedChanges(true);

		// Any comment edit makes the item non-finalised.
		targetItem.setFinalized(false);

	}

	/******************** GETTERS AND SETTERS FROM NOW ON ********************/

	/**
	 * @return the grid scroll pane of the CgsItemObservations Table
	 */
	protected JScrollPane getGridScrollPane(){
		if(gridScrollPane == null){
			//the table panel
			gridScrollPane = new JScrollPane();
			gridScrollPane.setOpaque(true);
			gridScrollPane.setPreferredSize(new Dimension(300, 300));
			gridScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
		}
		return gridScrollPane;
	}

	/**
	 * @return the corresponding table
	 */
	protected JTable getTable(){
		return table;
	}
	/**
	 * @param table sets the corresponding table
	 */
	protected void setTable(JTable table){
		this.table = table;
	}

	/** methods from the implementation of the <code> TableModelListener </code> interface. Listener to the cgs item observation
	 * table. when a cell is changed (after editing) <code>store changes</code> is called
	 */
	public void tableChanged(TableModelEvent e) {
		storeChangesNow();
	}

	/**
	 * method to store the changes on this item to the global survey model
	 */
	protected void storeChangesNow(){
		
		// Observations are stored twice. showObsTable replaces this.table with a new table and
		// model, so the second storeObservations reads the rebuilt table. The finalised flag is
		// cleared last.
		ItemVO targetItem = this.itemShown;

		storeObservations(getTable(), targetItem);
		controller.reEvaluateItem(targetItem,true);
		// After this call, getTable() returns the new table, not the one just stored.
		showObsTable(targetItem);
		
		storeObservations(getTable(), targetItem);
		controller.reEvaluateItem(targetItem,true);
		
		controller.setUnsavedChanges(true);
		// store item changes
		targetItem.setFinalized(false);
	}

	/**
	 * @param table  of one item
	 * @param itemVO  the actual item of the item pane
	 */
	protected void storeObservations(JTable table, ItemVO itemVO){
		// The row count is recorded before refreshObservationsList reads the table.
		itemVO.setPreviousNoRows(table.getRowCount());

		CgsItemObservationsTable.refreshObservationsList(itemVO,table,controller);
		
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		
		//give the focus back to the table
		table.requestFocus();
	}


	/**
	 * method shows the observations table and all its methods
	 * @param item  the item that is going to be shown
	 */
	protected void showObsTable(ItemVO item){

		// Every call builds a new table and model. Listeners, key bindings and the Excel adapter
		// are attached to the new table only, and detModel is pointed at its model.
		CgsItemObservationsTable obsTable = new CgsItemObservationsTable(
				item,detModel,
				controller.getDataModel().getSurveyDetails().getIsPCMode());
		
		detModel.setTableModel(obsTable.getModel());
		
		//add the excel Adapter
		new ExcelAdapter(obsTable, this);

		setTable(obsTable);
		
		getGridScrollPane().setViewportView(table);
		getGridScrollPane().setBorder(BorderFactory.createLoweredBevelBorder());

		// moveNextAction focusListener
		obsTable.addFocusListener(this);

		// listens for changed cells
		obsTable.getModel().addTableModelListener(this);
		
		// Declaring keybords actions for cell moving
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"right");
		// These bindings go in the WHEN_FOCUSED input map. Enter and Tab are bound to "right", so
		// they move one cell right instead of using the JTable defaults.
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0),"right");//normal key
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,0),"right");//numpad
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),"right");
		
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0),"down");//normal key
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,0),"down");//num pad
		
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0),"left");//normal key
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,0),"left");//num pad
		
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0),"up");//normal key
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,0),"up");//num pad
		
		
		//		action for the right
		obsTable.getActionMap().put("right", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if(e.getSource() instanceof JTable){
					JTable table = (JTable) e.getSource();
					if(table.getCellEditor() != null){
						// Right moves only when the edit commits, so a value the editor rejects
						// keeps the cursor in place. The other three directions move even if
						// stopCellEditing fails.
						if(table.getCellEditor().stopCellEditing()){
						focusNextCellToTheRight(
								table.getSelectedRow(),
								table.getSelectedColumn(),
								table.getColumnCount());
						}
					}else{
					focusNextCellToTheRight(
							table.getSelectedRow(),
							table.getSelectedColumn(),
							table.getColumnCount());
					}
				}
			}
		});
		//		same action for the left
		obsTable.getActionMap().put("left", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if(e.getSource() instanceof JTable){
					JTable table = (JTable) e.getSource();
					if(table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellToTheLeft(
							table.getSelectedRow(),
							table.getSelectedColumn(),
							table.getColumnCount());
				}
			}
		});
		//same action for down
		obsTable.getActionMap().put("down", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if(e.getSource() instanceof JTable){
					JTable table = (JTable) e.getSource();
					if(table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellDownwards(
							table.getSelectedRow(),
							table.getSelectedColumn(),
							table.getColumnCount());
				}
			}
		});
		//same action for up
		obsTable.getActionMap().put("up", new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				if(e.getSource() instanceof JTable){
					JTable table = (JTable) e.getSource();
					if(table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellUpwards(
							table.getSelectedRow(),
							table.getSelectedColumn(),
							table.getColumnCount());
				}
			}
		});

	}

	/**
	 * method: go to next cell on the right
	 * @param row  the selected row of the table
	 * @param column  the selected column of the table
	 * @param maxCols the table columns
	 */
	protected void focusNextCellToTheRight(int row, int column,
			int maxCols){

		int nextRow = row;
		int nextColumn = column + 1;

		// Past the last column, the cursor wraps to column 2 of the next row. For example, with 6
		// columns, row 3, column 5 goes to row 4, column 2, or to row 0 if row 4 does not exist.
		// Columns 0 and 1 are never reached this way.
		if (nextColumn >= maxCols) {
			//if out of bounds down to next row 
			//(column=2 is the index of column that observations start)
			nextColumn = 2;
			nextRow++;
		}
		if (nextRow >= table.getRowCount()) {
			//if out of bounds return to first row
			nextRow = 0;
		}

		// The guard skips selection when nothing was selected, because getSelectedRow() returns
		// -1.
		if (nextRow >= 0 && nextColumn >= 0) {
			//select the row, column interval
			table.setRowSelectionInterval(nextRow, nextRow);
			table.setColumnSelectionInterval(nextColumn,
					nextColumn);
			table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn,
					true));
		}
	}

	/**
	 * method: go to next cell on the left
	 * @param row  selected row
	 * @param column  selected column
	 * @param maxCols the columns of the table
	 */
	protected void focusNextCellToTheLeft(int row, int column,
			int maxCols) {

		int nextRow = row;
		int nextColumn = column - 1;

		// Column 1 is the flag column, so moving left from column 2 goes to the last column of the
		// previous row. From row 0 it goes to the last row. With an empty table nextRow becomes -1
		// and the guard skips.
		if (nextColumn <= 1) {
			//if before the first observation column go to the last column of the previous row
			nextColumn = maxCols - 1;
			nextRow--;
		}
		if (nextRow < 0) {
			//if out of bounds return to last row
			nextRow = table.getRowCount() - 1;
		}

		if (nextRow >= 0 && nextColumn >= 0) {
			//select the cell
			table.setRowSelectionInterval(nextRow, nextRow);
			table.setColumnSelectionInterval(nextColumn,
					nextColumn);
			table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn,
					true));
		}
	}

	/**
	 * method: go to next cell downwards
	 * @param row  selected row
	 * @param column  selected column
	 * @param maxCols
	 */

	protected void focusNextCellDownwards(int row, int column,
			int maxCols){
		int nextRow = row+1;
		int nextColumn = column;
		// maxCols is not used; only the row wraps, from the last row back to 0.
		if (nextRow >= table.getRowCount()) {
			//if out of bounds return to first row
			nextRow = 0;
		}
		if (nextRow >= 0 && nextColumn >= 0) {
			//select the table according to the above instructions
			table.setRowSelectionInterval(nextRow, nextRow);
			table.setColumnSelectionInterval(nextColumn,
					nextColumn);
			table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn,
					true));
		}
	}

	/**
	 * method: go to next cell upwards
	 * @param row  selected row
	 * @param column  selected column
	 * @param maxCols  cols of table
	 */
	protected void focusNextCellUpwards(int row, int column, int maxCols) {
		int nextRow = row-1;
		int nextColumn = column;
		// From row 0, this wraps to the last row.
		if (nextRow < 0) {
			//if out of bounds return to last row
			nextRow = table.getRowCount() -1;
		}
		if (nextRow < 0 || nextColumn < 0) return;
		//select table accordingly
		table.setRowSelectionInterval(nextRow, nextRow);
		table.setColumnSelectionInterval(nextColumn,
				nextColumn);
		table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn,
				true));

	}
	/**
	 * Actions taken according to boolean value. If true, looking for the next item in the survey, if false looking
	 * for the previous one
	 * @param isNextItem
	 */
	@SuppressWarnings("unchecked")
	public void navigateSurveyTree(boolean isNextItem){

		//first get the knowledge of the tree
		tree = mainFrame.getTree();
		// Precondition: the tree has a lead selection path, its model is a DefaultTreeModel and
		// its nodes are DefaultMutableTreeNodes. Only leaves are visited.
		DefaultMutableTreeNode root = null;
		DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();

		//get the actually shown leaf (right hand part)
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getSelectionModel().getLeadSelectionPath()
				.getLastPathComponent();

		//the node that will be using to select new item to be shown
		DefaultMutableTreeNode nextNode = null;

		//if user wants to move the next we get the next leaf
		if(isNextItem){
			nextNode = node.getNextLeaf();
		}else{
			//or the previous
			nextNode = node.getPreviousLeaf();
		}

		//if next node null then this means that we are at the end of survey
		//choose the first item, or the last one when moving backwards
		if(nextNode == null ){
			// At either end of the tree, navigation wraps to the first or the last leaf.
			root = (DefaultMutableTreeNode) treeModel.getRoot();
			if(isNextItem){
			nextNode = root.getFirstLeaf();
			}else{
				nextNode = root.getLastLeaf();
			}
		}

		//this part of code selects the next item in the survey
		TreePath nextItemTreepath = new TreePath(treeModel.getPathToRoot(nextNode));
		tree.scrollPathToVisible(nextItemTreepath);
		// The new selection replaces the old one; the path is scrolled into view first.
		tree.setSelectionPath(nextItemTreepath);



	}

	/************
	 * ACTIONS *
	 ************/

	/**
	 * Action adds the number of empty rows the user asks for
	 */
	public void plusAction(){
		String numberOfRowsStr = null;

		int numberOfRows = 0;

		//ask the user for the number of rows to insert

		numberOfRowsStr = JOptionPane
				.showInputDialog(
						this,
						"Please provide the number of rows you want to insert",
						Integer.valueOf(1));

		//we take the given number of rows and then insert that many empty rows
		if ((numberOfRowsStr != null) && (!numberOfRowsStr.equalsIgnoreCase(""))){

			// On a parse error the method asks again recursively. When that call returns, this
			// call continues with numberOfRows still 0, so it adds no rows itself. Zero or
			// negative input adds nothing.
			try{
				//extract th exact number of rows to be added
				numberOfRows = Integer.parseInt(numberOfRowsStr);

			} catch (Exception e) {
				//if we are not using a legal value, we want to report the problem
				//with an exception and an informative message to the user
				//providing him the possibility to insert a nex value through a recursive action
				JOptionPane
						.showMessageDialog(
								this,
								"The number you provided is not an integer. Please try again...",
								"Wrong number input!",
								JOptionPane.ERROR_MESSAGE);

				numberOfRowsStr = null;
				// asks the user again
				plusAction();

				e.printStackTrace();
			}

			DefaultTableModel model = (DefaultTableModel) table.getModel();

			for (int i = 0; i < numberOfRows; i++) {
				//create a dummy array to accept a row full of empty cell
				Object aRow[] = new Object[table.getColumnCount()];
				// The row count is resynced from the shown table on each pass, since
				// storeChangesNow below rebuilds the table.
				itemShown.setNoRows(table.getRowCount()); //just to be sure....

				for (int j = 0; j < aRow.length; j++) {
					aRow[j] = null;
				}
				//create a row that will be added in the table
				model.addRow(aRow);
				itemShown.setNoRows(itemShown.getNoRows() + 1);// increase number of rows of this item by one

				String[] cols = new CgsItemObservationsTable().findTableColumns(itemShown);

				int colN = cols.length;

				// The observation count is resized to the new row count, using the column count
				// from findTableColumns.
				itemShown.changeObsNumber(itemShown.getNoRows(), colN);

				if (table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();

				// Saves change to cgsmodel with observation list of this item
				storeChangesNow();

			}
			model.fireTableCellUpdated(table.getRowCount()-1,table.getColumnCount()-1);
		}

	}
	
	
	/**
	 * Action subtracts an observation - the single selected row is removed
	 */
	public void minusAction(){
		//create a table model in order to handle the rows of the table
		DefaultTableModel model = (DefaultTableModel) table.getModel();

		int totalRows = table.getRowCount();

		int[] selRows = table.getSelectedRows();
		CellEditor cellEditor = table.getCellEditor();
		boolean removedSuccessfully = false;
		
		if (totalRows != 0) {

			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}

			// Exactly one selected row is required; zero or several rows show a message and
			// nothing is removed.
			if (selRows.length != 1) {
				JOptionPane
						.showMessageDialog(mainFrame.getFrame(),
								"Please select a single observation from the table.");
				return;
			}

			// removeRow also notifies this pane as a table model listener. The row counter is
			// decremented only after that.
			model.removeRow(table.getSelectedRow());
			itemShown.setNoRows(itemShown.getNoRows() - 1); // decrease the number of rows for this item by one
			removedSuccessfully = true;

		}

		if(removedSuccessfully){
			String[] cols = new CgsItemObservationsTable().findTableColumns(itemShown);
			
			int colN = cols.length;
		
			itemShown.changeObsNumber(itemShown.getNoRows(), colN);
			
			// Saves change to controller with observation list of this item
			storeChangesNow();
		}
	}

	/**
	 * Eliminates observation. The flag column of the selected observation
	 * is toggled between "E" and "O"
	 *
	 */
	protected void eliminateAction(){
		//only one row may be selected, the one to eliminate
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int totalRows = table.getRowCount();
		int[] selRows = table.getSelectedRows();
		CellEditor cellEditor = table.getCellEditor();
		if (totalRows != 0) {
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
			if(selRows.length != 1){
				JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select a single observation from the table.");
				return;  //if not one row is selected then we stop here
			}
			//check the value of the selected row's FLAG column
			//if it's E then set it to O and vice versa
			String flagValue = (String)table.getValueAt(table.getSelectedRow(), 1);
			if(flagValue.equalsIgnoreCase("E")){
				model.setValueAt("O", table.getSelectedRow(), 1);
			}else if(flagValue.equalsIgnoreCase("O")){
				model.setValueAt("E", table.getSelectedRow(), 1);
			}
		}
		//if all obs eliminated then set representativity to undefined.
		if(itemShown.areAllObsEliminated()||itemShown.areAllDiscountObs()){
			itemShown.getAttributeMap().put("representativity", "undefined");
		}
}

	
	/**
	 * sets representativity to undefined and eliminates all the obs of the item
	 */
	protected void eliminateAllAction(){
		// Representativity is set to "undefined" even when there are no rows.
		itemShown.getAttributeMap().put("representativity", "undefined");
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int totalRows = table.getRowCount();
		CellEditor cellEditor = table.getCellEditor();
		if (totalRows != 0) {
			if (cellEditor != null) {
				cellEditor.stopCellEditing();
			}
			// The listener is detached so that each flag write does not trigger storeChangesNow.
			// The single fireTableDataChanged after re-adding it stores everything once.
			model.removeTableModelListener(this);
			//sets all flags to E
			for (int i=0;i<(itemShown.getNumOfObservations());i++)
				{
				model.setValueAt("E", i, 1);
				}
			model.addTableModelListener(this);
			model.fireTableDataChanged();
		}
}
	
	

	
	/**
	 * Removes all observations.
	 */
	public void clearAction(){

		if(!(this.confirmClearAction())) return;
		itemShown.getAttributeMap().put("representativity", "undefined");
		controller.deleteAllObservations(this.itemShown);
		showObsTable(this.itemShown);
		controller.setUnsavedChanges(true);
	}

	/**
	 * @return true if user confirms so.
	 */
	protected boolean confirmClearAction() {
		int choose = JOptionPane.showConfirmDialog(null,
				"This action will delete all observations. Are you sure?",
				"Clear all item observations", JOptionPane.YES_NO_OPTION);
		// 0 is JOptionPane.YES_OPTION. No, or closing the dialog, returns false.
		if (choose == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * To give user capability of correcting obs.
	 * when the item is finalised the button shows "Edit again", which makes
	 * the item observation list etc editable again
	 */
	protected void finalAction() {

		// This toggles: a finalised item becomes editable again and is marked unsaved; otherwise
		// the finaliser runs.
		if (itemShown.isFinalized()) {
			activateEntrycontrols(true);
			itemShown.setFinalized(false);
			controller.setUnsavedChanges(true);
			SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		} else {
			finalizePresentItem();
		}
	}

	/**
	 * Finalises the item shown and, if successful, refreshes the pane
	 * and disables the entry controls.
	 */
	public void finalizePresentItem() {

		ItemVO selected = this.itemShown;


			boolean isFinalised = FinaliserFactory.finaliseItem(controller, mainFrame, itemShown);

			// The pane is refreshed and locked only when the finaliser reports success.
			if (isFinalised) {

				SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
				//update the values and so on
				showObsTable(selected);
				controller.reEvaluateItem(selected,false);
				activateEntrycontrols(false);
			}
		
	}

	protected void activateEntrycontrols(boolean yes) {
		getTable().setEnabled(yes);
		// Canteen items use their own control set. For other items the include button is hidden
		// and the observation and comment controls follow yes.
		if(itemShown.isCanteenItem()){
			activateCanteenItemControls(yes);
		}else{
			buttonsPane.getIncludeItemButton(this).setVisible(false);
		
			buttonsPane.getMinusButton(this).setEnabled(yes);
			buttonsPane.getPlusButton(this).setEnabled(yes);
		
			buttonsPane.getClearButton(this).setEnabled(yes);
			buttonsPane.getEliminateButton(this).setEnabled(yes);
			buttonsPane.getEliminateAllButton(this).setEnabled(yes);
		
			commentsPane.getItemComments().setEnabled(yes);
			localCommentsPane.getItemComments().setEnabled(yes);
			
		}
		if (yes) {
			buttonsPane.getFinalizeButton(this).setText("Finalise");
		} else {
			buttonsPane.getFinalizeButton(this).setText("Edit again");
		}

	}
	
	/**
	 * no table to display observations, and no need for observation's buttons nor properties
	 * @param isEditable 
	 */
	protected void activateCanteenItemControls(boolean isEditable){
		//cell editing forbidden.
		getTable().setEnabled(false);
		//no needed obs controls
		buttonsPane.getMinusButton(this).setVisible(false);
		buttonsPane.getPlusButton(this).setVisible(false);
		buttonsPane.getClearButton(this).setVisible(false);
		buttonsPane.getEliminateButton(this).setVisible(false);
		buttonsPane.getEliminateAllButton(this).setVisible(false);
	
		//enable or disable "Include Item or Exclude Item" button
		buttonsPane.getIncludeItemButton(this).setEnabled(isEditable);
		//comments not allowed
		commentsPane.getItemComments().setEnabled(false);
		this.localCommentsPane.getItemComments().setEnabled(false);
		//button text depends on whether the item is included
		if(itemShown.isIncluded()){
			buttonsPane.getIncludeItemButton(this).setText("Exclude Item");
		}else{
			buttonsPane.getIncludeItemButton(this).setText("Include Item");
		}
		
	}
	
	/**
	 * method copies multiple times the selected row, both with empty and with values
	 */
	public void copyRowMultipleTimes(){
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// The listener is detached so that the writes below do not each trigger storeChangesNow.
		// Every exit path must re-add it, as at the early return, after saving and in the else
		// branch.
		model.removeTableModelListener(this);
		
		// Copies are written starting just after the last observation row, filling empty rows
		// before new ones.
		int startRow = itemShown.getNumOfObservations();
		             
		int[] selectedRows = table.getSelectedRows(); 
		
		int numberOfRows = model.getRowCount();

		int numberOfColumns = model.getColumnCount();
		
		String numberOfCopiesStr = "";
		
		int numberOfCopies = 0;
		

		
		// if no rows are selected then an informative message is displayed to
		// the user asking him to select row(s)
		if (selectedRows.length == 0) {
			JOptionPane.showMessageDialog(this,
					"Please select the rows to copy...", "No rows selected!",
					JOptionPane.ERROR_MESSAGE);
			model.addTableModelListener(this);
			return;
		}

		// if there are rows selected then a number of the selected rows copies
		// are created

		// ask the user for the number of copies to create

		numberOfCopiesStr = JOptionPane.showInputDialog(this,
				"How many copies of the row(s) do you want to create?",
				Integer.valueOf(1));

		// we take the selection of the number of rows and then copy the
		// selected rows the specified number of times
		if ((numberOfCopiesStr != null)
				&& (!numberOfCopiesStr.equalsIgnoreCase(""))) {

			// On a parse error the method asks again recursively. This call then continues with
			// numberOfCopies 0, so it copies nothing.
			try {
				numberOfCopies = Integer.parseInt(numberOfCopiesStr);

			} catch (Exception e) {
				// if we are not using a legal value, we want to report the
				// problem
				// with an exception and an informative message to the user
				// providing him the possibility to insert a nex value through a
				// recursive action
				JOptionPane
						.showMessageDialog(
								this,
								"The number you provided is not an integer. Please try again...",
								"Wrong number input!",
								JOptionPane.ERROR_MESSAGE);
				
				numberOfCopiesStr = null;
				e.printStackTrace();
				// calls the method that provides the selected row "multiplier"
				copyRowMultipleTimes();
			}


			// The selected rows are snapshotted before rows are added or overwritten, so the
			// original values are copied.
			Object[][] row = new Object[selectedRows.length][numberOfColumns];
			for (int rowIndex = 0; rowIndex < selectedRows.length; rowIndex++) {
				for (int colIndex = 0; colIndex < numberOfColumns; colIndex++) {
					row[rowIndex][colIndex] = table.getModel().getValueAt(
							selectedRows[rowIndex], colIndex);
				}
			}

			// take the total number of not used rows (not filled with
			// observations, all values are set to null
			// 
			int numberOfEmptyRows = 0;
			
			// Worked example: 10 rows, 7 observations, 2 selected rows and 3 copies need 6 rows. 3
			// are empty, so 3 are created and the copies fill rows 7 to 12.
			numberOfEmptyRows = numberOfRows - itemShown.getNumOfObservations();

			int numberOfEmptyRowsToCreate = 0;

			if (numberOfEmptyRows == 0) {
				numberOfEmptyRowsToCreate =  numberOfCopies * selectedRows.length;
			}else if(numberOfCopies * selectedRows.length > numberOfEmptyRows){
				numberOfEmptyRowsToCreate = numberOfCopies * selectedRows.length
						- numberOfEmptyRows;
			}
			
			//create a dummy array to accept a row full of empty cell
			Object emptyRow[] = new Object[numberOfColumns];
			 
			
			for (int i = 0; i < numberOfEmptyRowsToCreate; i++) {
				for (int j = 0; j < emptyRow.length; j++)
					emptyRow[j] = null;
				
				//create an empty row to add in the table
				model.addRow(emptyRow);
				
				//increase item's number of rows by one
				itemShown.setNoRows(itemShown.getNoRows() + 1);
				
				itemShown.changeObsNumber(itemShown.getNoRows(),numberOfColumns);
				
				if (table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();
			}

			for (int totalRows = 0; totalRows < numberOfCopies; totalRows++) {
				for (int rowIndex = 0; rowIndex < row.length; rowIndex++) {
					for (int colIndex = 0; colIndex < row[rowIndex].length; colIndex++) {

						
						if (table.isCellEditable(rowIndex, colIndex)) {
							table.setValueAt(row[rowIndex][colIndex], startRow,
									colIndex);
						}
					}
					// The target row advances once per copied source row, across all copies.
					startRow++;
				}
			}
			
			//stopped listening to this component because storeChanges is called below
			
			
			// Saves change to cgsmodel with observation list of this item
			storeChangesNow();

			model.addTableModelListener(this);
			
			// This fires only after the listener is re-added, so listeners hear about the change
			// once.
			model.fireTableCellUpdated(table.getRowCount()-1,table.getColumnCount()-1);
		} else {
			model.addTableModelListener(this);
		}

	}
	
	/** 
	 * copies rows of table, using Excel adapter
	 */
	public void copyRows(){
		// A new adapter is built over the current table, since showObsTable replaces the table.
		ExcelAdapter ad = new ExcelAdapter(this.table, this);
		ad.copyRows();
	}
	
	
	/**
	 * pastes rows in table, using Excel adapter
	 */
	public void pasteRows(){
		ExcelAdapter ad = new ExcelAdapter(this.table, this);
		ad.pasteRows();
	}
	
	/**
	 * Set by focusLost only when a cell editor was active. It stays set until a later focusLost
	 * happens without an editor.
	 */
	private boolean focusAfterEdit = false;


	/**
	 * Temporary focus changes are ignored. After an edit, focus returns to columnToFocus - 1 + 1,
	 * which is the edited column, with a column limit of getColumnCount() - 2. For example, with 8
	 * columns, editing column 4 stays on column 4, while editing column 6 wraps to column 2 of the
	 * next row.
	 */
	@Override
	public void focusGained(FocusEvent e) {
	    if (e.isTemporary()) {
	      return;
	    }
	    
	    JTable jt = (JTable) e.getSource(); 
	    	if (focusAfterEdit) {	        // Go to next column only when the user has finished editing
	        	focusNextCellToTheRight(jt.getSelectedRow(),
	        			columnToFocus-1,
	    	        	jt.getColumnCount()-2);
	    	    
	    	}
	}


	@Override
	public void focusLost(FocusEvent e) {
		
	    if (e.isTemporary()) {
	      return;
	    }
	    
	    
		JTable jt = (JTable) e.getSource();
		
	    CellEditor cellEditor = jt.getCellEditor ();

	    if (cellEditor != null) {
	    	// Remembers the edited column so that focusGained can reposition after the edit.
	    	columnToFocus = jt.getSelectedColumn();
	        
	    	// The user is editing a cell - the next focusGained event will be the 
	        // one we are interested in
	        focusAfterEdit = true;

	            // no value was entered, so the editing is canceled
	            if (cellEditor.getCellEditorValue() == null){
	                // An editor holding no value is cancelled rather than committed.
	                cellEditor.cancelCellEditing();
	            }
	    }else{
	    	focusAfterEdit = false;
	    }
	}

}
