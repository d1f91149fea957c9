/*
 * Lets the user enter one item's monthly CPI values in a table. showItem sets the inherited
 * itemShown, rebuilds the table from it and sets which controls are enabled from the item's
 * finalized and reference flags. Button commands pass through actionPerformed to clear, prefill
 * from the parent class, edit again or move through the survey tree. Clear and prefill go through
 * storeChangesNow, which writes the table back into the item, redraws the table, marks unsaved
 * changes and unfinalizes the item. Each rebuilt table gets Enter, Tab and arrow keys bound to
 * actions that commit the open edit and move the selection.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.tables.CpiMonthlyValuesTable;
import com.jalsania.ppp.det.ui.tables.CpiMonthlyValuesTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 *<p>Description: <b>CpiMonthlyItemPane</b> implements the pane and its functions where users enter the monthly CPI data for an item.</p>
 *
 */

public class CpiMonthlyItemPane extends DetItemPane implements KeyListener {

	/**
	 * The GUI is built at once, so the inherited titlePane, buttonsPane and grid scroll pane must
	 * be usable as soon as the superclass constructor returns.
	 */
	public CpiMonthlyItemPane(final MainFrame mnFrame, final Controller controller, final DetModel detModel) {
		super(mnFrame, controller, detModel);
		mainFrame = mnFrame;
		createGUI();
	}

	/**
	 * The title sits in row 0 across two columns, the buttons in row 3 and the table in row 4;
	 * rows 1 and 2 hold nothing.
	 */
	protected void createGUI(){

		setOpaque(true);
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;

		// title
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.5;
		c.gridwidth = 2;
		c.insets = new Insets(0,0,0,0);
		add(titlePane.getItemTitlePanel(this), c);

		// buttons
		c.ipady = 0;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.ipadx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		add(buttonsPane.getItemButtonsPanel(this), c);

		// scroll pane with table
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 1;
		c.weighty = 2;
		c.ipady = 0;
		c.gridwidth = 2;
		c.insets = new Insets(0,0,0,0);
		add(getGridScrollPane(), c);
	}

	/*******************************************************************************************************************************************************************
	 * ActionListener implementation
	 */

	public void actionPerformed(ActionEvent e)
	{
		// "Finalize" calls editAgain because the finalize button is relabelled "Edit Again" and is
		// enabled only for finalized items; unknown commands are ignored.
		if (e.getActionCommand().equals("Clear"))  { clearAction(); }
		else if (e.getActionCommand().equals("Prefill"))  { prefillWithClassValuesAction(); }
		else if (e.getActionCommand().equals("Finalize"))  { editAgain(); }
		else if (e.getActionCommand().equals("nextItem")) { navigateSurveyTree(true); }
		else if (e.getActionCommand().equals("previousItem")) { navigateSurveyTree(false); }
		else if (e.getActionCommand().equals("toggleItemSpecs")) { toggleItemSpecsAction(); }
	}

	/*******************************************************************************************************************************************************************
	 * Methods for item observation handling
	 */

	/************************************************************************************************************************
	 * Displays the code, label and values entered so far for a particular Item
	 * @param selectedItem
	 */
	public void showItem(final ItemVO selectedItem){
		// showMode is true only while the table is rebuilt and the controls are set, and is reset
		// afterwards.
		itemShown = selectedItem;
		showMode = true;
		titlePane.getNameCodeLabel().setText(selectedItem.getCode() + " - " + selectedItem.getLabel());
		showObsTable(selectedItem);
		showDataEntryControls();
		showMode = false;
	}

	private void showDataEntryControls() {
		activateEntrycontrols(itemShown.isFinalized());
	}

	protected void activateEntrycontrols(final boolean isFinalised){
		// The label is set on every call, whatever the finalized state.
		buttonsPane.getFinalizeButton(this).setText("Edit Again");

		// Reference basic-heading items are read-only: table and all three buttons are disabled
		// whether or not the item is finalized.
		if(itemShown.isIsReferenceBH() == true){
			this.getTable().setEnabled(false);
			buttonsPane.getClearButton(this).setEnabled(false);
			buttonsPane.getPrefillButton(this).setEnabled(false);
			buttonsPane.getFinalizeButton(this).setEnabled(false);
		}
		else{
			// Otherwise the table, Clear and Prefill are enabled only while the item is open, and
			// the Edit Again button only once it is finalized.
			this.getTable().setEnabled(!isFinalised);
			buttonsPane.getClearButton(this).setEnabled(!isFinalised);
			buttonsPane.getPrefillButton(this).setEnabled(!isFinalised);
			// For the only basic heading of an HICP class, the table and Clear stay disabled, but
			// Prefill still follows the finalized flag; for example an open item of this kind can
			// be prefilled but not typed into.
			if(itemShown.isIsOnlyBHOfHICPclass()){
				this.getTable().setEnabled(false);
				buttonsPane.getClearButton(this).setEnabled(false);
			}
			buttonsPane.getFinalizeButton(this).setEnabled(isFinalised);
		}
	}
	/************************************************************************************************************************
	 * Store changes to survey immediately, redraw the current report table.
	 */
	protected void storeChangesNow(){
		// Values are stored before the redraw so the new table shows them; getTable then returns
		// the new table, which gets the focus.
		storeObservations(getTable(), itemShown);
		this.showObsTable(itemShown);
		controller.setUnsavedChanges(true);
		// Any stored change reopens the item, so a finalized state never covers edited data.
		itemShown.setFinalized(false);
		getTable().requestFocus();
	}

	/************************************************************************************************************************
	 * Store the values entered in the table into the item and refresh the tree.
	 * @param table
	 * @param itemVO
	 */
	protected void storeObservations(final JTable table, ItemVO itemVO){
		// Table values are copied into the item, then the tree is redrawn so its display reflects
		// the item's new state.
		itemVO = CpiMonthlyValuesTable.refreshObservationsList((CpiItemVO) itemVO, table, controller);
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		table.requestFocus();
	}

	/************************************************************************************************************************
	 * Clear any entered data for an Item
	 */
	public void clearAction(){

		// Nothing changes if the user declines the confirmation.
		if (!confirmClearAction()) { return; }

		CpiItemVO item = (CpiItemVO) itemShown;
		// The emptied item is shown first so that storeChangesNow reads the empty table back into
		// the item.
		item.resetAllData();
		itemShown = (ItemVO) item;
		this.showObsTable(itemShown);
		storeChangesNow();
	}


    /************************************************************************************************************************
	 * Prefill the monthly values of the given years for current Item with the values of its parent class
	 * @param years
	 */
	public void prefillWithClassValues(final List<Integer> years){

		CpiItemVO c = (CpiItemVO) itemShown;

		// An open cell edit is committed before values are overwritten; with no years nothing is
		// overwritten and the edit is left open.
		if(years.size()>0){
			CellEditor cellEditor = this.table.getCellEditor();
			if (cellEditor != null) {cellEditor.stopCellEditing();}
		}

		for(int i=0;i<years.size();i++){
			CpiItemVO.CpiData data = c.getDataOfYear(years.get(i));

			HashMap<Integer, Double> parentValues = data.getParentMonthlyValue();
			HashMap<Integer, Double> values = data.getMonthlyValue();
			// Parent values overwrite only matching months: values {1: 100.0, 2: 101.0} with
			// parent {1: 99.5} become {1: 99.5, 2: 101.0}.
			values.putAll(parentValues);
		}
		this.showObsTable(itemShown);
		storeChangesNow();
		// The table built by showObsTable starts enabled, so it is disabled again for an item that
		// is the only basic heading of its class.
		if(c.isIsOnlyBHOfHICPclass()) {this.table.setEnabled(false);}
	}

	protected void prefillWithClassValuesAction(){
		// Only the first entry of the related years is prefilled, and the dialog names that year.
		int lastYear = (Integer) controller.getDataModel().getRelatedYears().get(0);
		int choice = JOptionPane.showConfirmDialog(mainFrame.getFrame(), "Use HICP values for " + lastYear + "?",
	             "Confirmation", JOptionPane.YES_NO_OPTION);
		// Any answer other than No proceeds, including closing the dialog, which returns
		// CLOSED_OPTION.
		if (choice != JOptionPane.NO_OPTION)  {
			List<Integer> years = new ArrayList<Integer>();
			years.add(lastYear);
			this.prefillWithClassValues(years);
		}
	}
	/************************************************************************************************************************
	 * Makes it possible for user to edit data again for an Item. The Item is marked unfinalised in the survey model and the controls are enabled
	 */
	public void editAgain(){

		// Only the item's flag and the controls change; unsaved changes are not marked here.
		itemShown.setFinalized(false);
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		activateEntrycontrols(false);

	}

	/************************************************************************************************************************
	 * Adds the table of data entry fields and labels to the main screen
	 * and binds the navigation keys of the table.
	 * @param item
	 */
	protected void showObsTable(final ItemVO item){

		// A new table is built from the item on each call and replaces the previous one in the
		// scroll pane; detModel keeps its model as the current one.
		JTable obsTable = new CpiMonthlyValuesTable((CpiItemVO) item, controller, detModel, mainFrame.getTree());
		new ExcelAdapter(obsTable, this);
		detModel.setTableModel(obsTable.getModel());
		this.setTable(obsTable);
		getGridScrollPane().setViewportView(table);
		getGridScrollPane().setBorder(BorderFactory.createLoweredBevelBorder());

		// The pane listens to every new model, since the old model is dropped with the old table.
		obsTable.getModel().addTableModelListener(this);
		// Enter and Tab are mapped to the same "right" action as the arrow, replacing the table's
		// own bindings for these keys.
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "right");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), "right");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "right");

		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), "down");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), "left");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), "up");

		// Each action commits any open edit before moving, so the typed value is kept when the
		// selection changes.
		obsTable.getActionMap().put("right", new AbstractAction() {
		@Override
		public void actionPerformed(final ActionEvent e) {
				if (e.getSource() instanceof JTable){
					JTable table = (JTable)e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					// The passed column count is not used; the focus methods read
					// table.getColumnCount() themselves.
					focusNextCellToTheRight(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
		obsTable.getActionMap().put("left", new AbstractAction() {
		@Override
		public void actionPerformed(final ActionEvent e) {
				if (e.getSource() instanceof JTable){
					JTable table = (JTable)e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellToTheLeft(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
		obsTable.getActionMap().put("down", new AbstractAction() {
		@Override
		public void actionPerformed(final ActionEvent e) {
				if (e.getSource() instanceof JTable){
					JTable table = (JTable)e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellDownwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
		obsTable.getActionMap().put("up", new AbstractAction() {
		@Override
		public void actionPerformed(final ActionEvent e) {
				if (e.getSource() instanceof JTable){
					JTable table = (JTable)e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellUpwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
	}

	/**
	 * Moves one cell right, skipping a non-editable column, and wraps from the last column to
	 * FIRST_EDITABLE_COLUMN of the next row.
	 */
	protected void focusNextCellToTheRight(final int row, final int column, final int maxCols){

		int nextRow = row;
		int nextColumn = column + 1;

		// Only one column is skipped, so two adjacent non-editable columns would land on the
		// second.
		if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)) {
			nextColumn = nextColumn + 1;
		}

		// stay on the last cell of the last row
		if ((nextColumn >= table.getColumnCount()) && (nextRow >= table.getRowCount() - 1)) return;

		// Example: from the last column of row 2 in a table with more rows, the selection moves to
		// row 3, FIRST_EDITABLE_COLUMN.
		if (nextColumn >= table.getColumnCount()) {
			nextRow = row + 1;
			nextColumn = CpiMonthlyValuesTableModel.FIRST_EDITABLE_COLUMN;
		}

		table.setRowSelectionInterval(nextRow,nextRow);
		table.setColumnSelectionInterval(nextColumn,nextColumn);
		// Scrolling targets column 0 of the selected row, so only the vertical position follows
		// the selection.
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	/**
	 * Mirrors moving right: one non-editable column is skipped and the move wraps to the last
	 * column of the previous row.
	 */
	protected void focusNextCellToTheLeft(final int row, final int column, final int maxCols){

		int nextRow = row;
		int nextColumn = column -1;

		if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn))
			nextColumn = nextColumn - 1;

		// Rows 0 and 1 do not wrap left, so row 0 is never reached this way.
		if ((nextColumn < CpiMonthlyValuesTableModel.FIRST_EDITABLE_COLUMN) && (nextRow <= 1)) return;

		if (nextColumn < CpiMonthlyValuesTableModel.FIRST_EDITABLE_COLUMN) {
			nextRow = row - 1;
			// The last column is taken without a check against NON_EDITABLE_COLUMNS.
			nextColumn = table.getColumnCount() - 1;
		}

		table.setRowSelectionInterval(nextRow,nextRow);
		table.setColumnSelectionInterval(nextColumn,nextColumn);
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	protected void focusNextCellDownwards(final int row, final int column, final int maxCols){
		int nextRow = row + 1;
		int nextColumn = column;

		// Down does nothing in a non-editable column.
		if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)) return;
		// Past the last row the selection wraps to row 1, skipping row 0.
		if (nextRow >= table.getRowCount()) { nextRow = 1; }

		table.setRowSelectionInterval(nextRow,nextRow);
		table.setColumnSelectionInterval(nextColumn,nextColumn);
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	protected void focusNextCellUpwards(final int row, final int column, final int maxCols){
		int nextRow = row - 1;
		int nextColumn = column;

		// Up likewise does nothing in a non-editable column.
		if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)) return;
		// Moving up from row 1 or row 0 wraps to the last row, skipping row 0 as downward moves do.
		if (nextRow <= 0) { nextRow = table.getRowCount() - 1;	}

		table.setRowSelectionInterval(nextRow,nextRow);
		table.setColumnSelectionInterval(nextColumn,nextColumn);
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	public void keyPressed(KeyEvent e) {}

	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e) {}
}
