package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.factories.FinaliserFactory;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.ui.tables.SalarItemObservationsTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Panel that holds the elements related to the salaried items
 * in the general item panel for the application.</p>
 */
public class SalarItemPane extends DetItemPane implements KeyListener {

	/**
	 * <p>Constructor of the class to set the specific salaried item
	 * pane to show item information</p>
	 *
	 * @param mnFrame - reference to the Main frame of the application
	 * @param controller - reference the the application controller
	 * @param detModel - the model that holds all the data of processing in
	 * the app
	 */
	public SalarItemPane(MainFrame mnFrame, Controller controller,
			DetModel detModel) {
		super(mnFrame, controller, detModel);
		createGUI();
	}

	/**
	 * <p>Shows the given salaried item in the pane.</p>
	 */
	public void showItem(ItemVO item) {
		this.itemShown = item;
		showItem();
	}

	/**
	 * Lays the pane out with one GridBagConstraints object that is reused. Every field set for one
	 * component carries over to the next unless it is reset. Row 1 is left empty.
	 */
	protected void createGUI() {
		setOpaque(true);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.5;
		c.gridwidth = 2;
		c.insets = new Insets(0, 0, 0, 0);
		add(titlePane.getItemTitlePanel(this), c);
		// ipady 20 gives the specs pane 20 extra pixels of height. It is reset to 0 before the
		// buttons row.
		c.ipady = 20;
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		add(specsPane.getItemSpecsPane(), c);
		c.ipady = 0;
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.ipadx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		add(buttonsPane.getItemButtonsPanel(this), c);
		// Only the table scroll pane has a non-zero weighty, so it takes all spare height. With
		// weightx 1.0 and BOTH fill it also stretches across both columns.
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 1.0;
		c.weighty = 2.0;
		c.ipady = 0;
		c.gridwidth = 2;
		c.insets = new Insets(0, 0, 0, 0);
		add(getGridScrollPane(), c);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Commands not listed here are ignored. "Finalize" serves both finalising and editing
		// again, and the item's finalised flag decides which one runs.
		if (e.getActionCommand().equals("Clear")) {
			clearAction();
		} else if (e.getActionCommand().equals("Finalize")) {
			finaliseOrEditAgainAction();
		} else if (e.getActionCommand().equals("Eliminate")) {
			eliminateAction();
		} else if (e.getActionCommand().equals("nextItem")) {
			navigateSurveyTree(true);
		} else if (e.getActionCommand().equals("previousItem")) {
			navigateSurveyTree(false);
		} else if (e.getActionCommand().equals("toggleItemSpecs")) {
			toggleItemSpecsAction();
		}
	}

	/**
	 * <p> Method to show a salaried item information in the item pane.
	 * It requests each sub pane to show the information of the item. It
	 * also leaves the controls active only if the item isn't finalised.</p>
	 */
	public void showItem() {

		// showMode is true only while the sub panes are filled from the item. It is cleared once
		// the entry controls are set.
		this.showMode = true;

		titlePane.getNameCodeLabel().setText(
				itemShown.getCode() + " - " + itemShown.getLabel());
		specsPane.showItemSpecsPane(itemShown);
		showObsTable(itemShown);

		showDataEntryControls();
		this.showMode = false;
	}

	/**
	 * <p>This method is responsible for know if the item has been
	 * finalised. If not so then leaves the data entry
	 * controls active, else leaves them inactive.</p>
	 */
	private void showDataEntryControls() {
		if (itemShown.isFinalized())
			activateEntrycontrols(false);
		else
			activateEntrycontrols(true);
	}

	/**
	 * <p>This method is responsible of enable or disable the data
	 * entry controls.</p>
	 *
	 * @param yes - flag to active or disable the controls
	 */
	protected void activateEntrycontrols(boolean yes) {
		getTable().setEnabled(yes);
		buttonsPane.getClearButton(this).setEnabled(yes);
		buttonsPane.getEliminateButton(this).setEnabled(yes);
		// Only the button label follows the state. The action still goes through
		// finaliseOrEditAgainAction, which decides by the item's finalised flag.
		if (yes) {
			buttonsPane.getFinalizeButton(this).setText("Finalise");
		} else {
			buttonsPane.getFinalizeButton(this).setText("Edit again");
		}

	}

	/**
	 * <p>Method to request table bridging data to store entered items in
	 * the main model, and request to show the table data again in the
	 * panel.</p>
	 */
	protected void storeChangesNow() {
		// Storing must come before showObsTable, which builds a new table from the item; in the
		// other order the edits in the current table would be lost. Any stored change also drops
		// the finalised state and marks the data unsaved.
		storeObservations(getTable(), itemShown);
		showObsTable(itemShown);
		controller.setUnsavedChanges(true);
		itemShown.setFinalized(false);
		// getTable() now returns the table created by showObsTable, so focus goes to the new one.
		getTable().requestFocus();
	}

	/**
	 * <p>This method bridges the data on the table model to
	 * the item model. It also request that the tree refresh
	 * its UI to show the updated information.</p>
	 *
	 * @param table - reference to the table that has the data
	 * @param itemVO - object that holds the Item value
	 * objects
	 */
	protected void storeObservations(JTable table, ItemVO itemVO) {
		itemVO = SalarItemObservationsTable.refreshObservationsList(
				(SalItemVO) itemVO, table, controller);
		// Update the tree with new node colours
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		table.requestFocus();
	}

	/**
	 * <p>This method is responsible for finalising or editing again an
	 * item. It checks if the item is finalised or no. If it's not
	 * finalised it launches the validation process, else it allows the edit
	 * again functionality.</p>
	 */
	protected void finaliseOrEditAgainAction() {
		if (itemShown.isFinalized()) {
			editAgainAction();
		} else {
			finalizeAction();
		}
	}

	/**
	 * <p>Method to allow in the item pane the data editing after
	 * this item has been finalised. It marks the item as not
	 * finalised and refreshes the tree.</p>
	 */
	protected void editAgainAction() {

		// Editing again asks for no confirmation. It clears the finalised flag, marks unsaved
		// changes and recolours the tree.
		activateEntrycontrols(true);
		itemShown.setFinalized(false);
		controller.setUnsavedChanges(true);
		SwingUtilities.updateComponentTreeUI((mainFrame).getTree());

	}

	/**
	 * <p>Method to request item finalisation by passing reference to the finalisation
	 * factory class and update the tree information.</p>
	 */
	public void finalizeAction() {
		boolean isFinalised = FinaliserFactory.finaliseItem(controller,
				mainFrame, itemShown);
		// Controls are locked and the tree recoloured only when the finaliser reports success.
		// Otherwise the item stays editable.
		if (isFinalised) {
			SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
			activateEntrycontrols(false);
		}
	}

	/**
	 * <p>Method to request the clear data in the salaried table. It requests
	 * confirmation to the user first, and finally clear all the data in the
	 * controls.</p>
	 */
	public void clearAction() {
		// Nothing changes if the user declines the confirmation.
		if (!confirmClearAction())
			return;

		SalItemVO salItem = (SalItemVO) itemShown;
		salItem.resetAllData();
		itemShown = salItem;
		showObsTable(itemShown);
		// storeChangesNow writes the emptied table back to the item, marks the data unsaved and
		// clears the finalised flag.
		this.storeChangesNow();
	}

	/**
	 * <p>Method to implement the eliminate functionality for
	 * a selected column in the table. It switches the
	 * status flag between Observed (O) or Eliminated (E)</p>
	 */
	protected void eliminateAction() {
		// Row 0 holds each column's status flag, O for observed or E for eliminated.
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		int totalCols = table.getColumnCount();
		int[] selectedCols = table.getSelectedColumns();
		CellEditor cellEditor = table.getCellEditor();
		if (totalCols == 0)
			return;
		// Commits a pending edit first, so the flag read below is the value the user last typed.
		if (cellEditor != null)
			cellEditor.stopCellEditing();
		// Exactly one column must be selected. None or several shows a message and changes
		// nothing.
		if (selectedCols.length != 1) {
			JOptionPane
					.showMessageDialog((mainFrame).getFrame(),
							"Please select a single column from the table.");
			return;
		}

		String flagValue = (String) table.getValueAt(0,
				table.getSelectedColumn());
		// The comparison ignores case, but the value written is always upper case. Any other value
		// is left as it is.
		if (flagValue.equalsIgnoreCase("E")) {
			model.setValueAt("O", 0, table.getSelectedColumn());
		} else if (flagValue.equalsIgnoreCase("O")) {
			model.setValueAt("E", 0, table.getSelectedColumn());
		}

	}

	/**
	 * <p>Method to create a new panel instance and show it in parent</p>
	 *
	 * @param item
	 */
	protected void showObsTable(ItemVO item) {
		// Every call builds a new table and model. The model listener, the key bindings and the
		// model held by detModel all belong to this new instance.
		JTable obsTable = new SalarItemObservationsTable((SalItemVO) item,
				this.controller, detModel);
		ExcelAdapter excelAdapter = new ExcelAdapter(obsTable, this);
		detModel.setTableModel(obsTable.getModel());
		setTable(obsTable);

		getGridScrollPane().setViewportView(table);
		getGridScrollPane().setBorder(
				BorderFactory.createLoweredBevelBorder());
		obsTable.getModel().addTableModelListener(this);

		// These entries replace JTable's own handling in the focused input map. Enter and Tab move
		// right, and the keypad arrows act like the main arrows.
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"right");
		obsTable.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
		obsTable.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), "right");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				"right");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				"down");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0),
				"down");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
				"left");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0),
				"left");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				"up");
		obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0),
				"up");

		// Each action commits the cell being edited before moving, so the typed value is kept.
		obsTable.getActionMap().put("right", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellToTheRight(table.getSelectedRow(),
							table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});

		obsTable.getActionMap().put("left", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellToTheLeft(table.getSelectedRow(),
							table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});

		obsTable.getActionMap().put("down", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellDownwards(table.getSelectedRow(),
							table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});

		obsTable.getActionMap().put("up", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellUpwards(table.getSelectedRow(),
							table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
	}

	/**
	 * <p>Method that receives a row and column that is located
	 * in the table, and set the next cell in the same row, if
	 * no possible, sets the first cell of the next row. In any
	 * case it scroll the table pane to show the cell in view</p>
	 *
	 * @param row - reference to the row of the cell
	 * @param column - reference to the column of the cell
	 * @param maxCols - total columns in the table
	 */
	protected void focusNextCellToTheRight(int row, int column, int maxCols) {
		// Keyboard moves never reach row 0 or column 0, and they skip rows 4, 6, 7, 11 and 12. Row
		// 13, column 3 is the last stop.
		int nextRow = row;

		// These jumps assume four columns. For example, row 3, column 3 becomes row 4, column 4,
		// which wraps to row 5, column 1.
		if (row == 3 && column == 3) {
			nextRow = nextRow + 1;
		} else if (row == 5 && column == 3) {
			nextRow = nextRow + 2;
		} else if (row == 10 && column == 3) {
			nextRow = nextRow + 2;
		} else if (row == 13 && column == 3) {
			return;
		}

		int nextColumn = column + 1;
		// Past the last column the move wraps to column 1 of the next row.
		if (nextColumn >= maxCols) {
			nextColumn = 1;
			nextRow++;
		}

		// Past the last row the selection stays on the last row. For an empty table this gives -1,
		// and the guard below then selects nothing.
		if (nextRow >= table.getRowCount()) {
			nextRow = table.getRowCount() - 1;
		}

		if (nextRow >= 0 && nextColumn >= 0) {
			table.setRowSelectionInterval(nextRow, nextRow);
			table.setColumnSelectionInterval(nextColumn, nextColumn);
			// Scrolls to the row's first cell, so the view follows the selected row and returns to
			// column 0 horizontally.
			table.scrollRectToVisible(table.getCellRect(
							table.getSelectedRow(), 0, true));
		}
	}

	/**
	 * <p>Method that receives a row and column that is located
	 * in the table, and set the previous cell in the same row, if
	 * no possible, sets the last cell of the previous row. In any
	 * case it scroll the table pane to show the cell in view</p>
	 *
	 * @param row - reference to the row of the cell
	 * @param column - reference to the column of the cell
	 * @param maxCols - total columns in the table
	 */
	protected void focusNextCellToTheLeft(int row, int column, int maxCols) {
		int nextRow = row;
		int nextColumn = column - 1;

		// Mirrors the right-hand moves: from column 1, rows 13, 8 and 5 go to the last column of
		// rows 10, 5 and 3. Row 1, column 1 is the first stop and goes nowhere.
		if (row == 13 && column == 1) {
			nextRow = nextRow - 3;
			nextColumn = table.getColumnCount() - 1;
		} else if (row == 8 && column == 1) {
			nextRow = nextRow - 3;
			nextColumn = table.getColumnCount() - 1;
		} else if (row == 5 && column == 1) {
			nextRow = nextRow - 2;
			nextColumn = table.getColumnCount() - 1;
		} else if (row == 1 && column == 1) {
			return;
		} else if (column == 1) {
			nextRow = row - 1;
			nextColumn = table.getColumnCount() - 1;
		} else {
			nextRow = row;
			nextColumn = column - 1;
		}

		// From column 0 the target column is -1, so nothing is selected.
		if (nextRow >= 0 && nextColumn >= 0) {
			table.setRowSelectionInterval(nextRow, nextRow);
			table.setColumnSelectionInterval(nextColumn, nextColumn);
			table.scrollRectToVisible(table.getCellRect(
							table.getSelectedRow(), 0, true));
		}
	}

	protected void focusNextCellDownwards(int row, int column, int maxCols) {
		int nextRow = row;
		int nextColumn = column;

		// Down moves 3 to 5, 5 to 8, 10 to 13 and wraps 13 to 1, skipping the same rows as the
		// right-hand moves. The column does not change.
		if (row == 3) {
			nextRow = row + 2;
		} else if (row == 5) {
			nextRow = row + 3;
		} else if (row == 10) {
			nextRow = row + 3;
		} else if (row == 13) {
			nextRow = 1;
		} else {
			nextRow = row + 1;
		}

		if (nextRow >= 0 && nextColumn >= 0) {
			table.setRowSelectionInterval(nextRow, nextRow);
			table.setColumnSelectionInterval(nextColumn, nextColumn);
			table.scrollRectToVisible(table.getCellRect(
							table.getSelectedRow(), 0, true));
		}
	}

	protected void focusNextCellUpwards(int row, int column, int maxCols) {
		int nextRow = row - 1;
		int nextColumn = column;

		// Up mirrors the down moves: 13 to 10, 8 to 5, 5 to 3, and row 1 wraps to the last row.
		if (row == 13) {
			nextRow = nextRow - 2;
		} else if (row == 8) {
			nextRow = nextRow - 2;
		} else if (row == 5) {
			nextRow = nextRow - 1;
		} else if (row == 1) {
			nextRow = table.getRowCount() - 1;
		} else {
			nextRow = row - 1;
		}

		if (nextRow >= 0 && nextColumn >= 0) {
			table.setRowSelectionInterval(nextRow, nextRow);
			table.setColumnSelectionInterval(nextColumn, nextColumn);
			table.scrollRectToVisible(table.getCellRect(
							table.getSelectedRow(), 0, true));
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
	}
}
