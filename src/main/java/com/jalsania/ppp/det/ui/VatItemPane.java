/*
 * Shows one VAT item as an editable values table, with a title panel, a button panel and a scroll
 * pane placed in a grid. Each time an item is shown, showObsTable builds a new VatValuesTable for
 * it and hands its model to DetModel. It also remaps Enter, Tab and the arrow keys so the
 * selection skips columns listed as non-editable and the fixed row gaps. Edits go through
 * storeChangesNow, which writes the table back into the item, rebuilds the table, flags unsaved
 * changes and clears the finalized flag. The shown item's reference and finalized flags decide
 * which controls are enabled.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.ui.tables.VatValuesTable;
import com.jalsania.ppp.det.ui.tables.VatValuesTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class VatItemPane extends DetItemPane implements KeyListener {
	public VatItemPane(MainFrame mnFrame, Controller controller, DetModel detModel) {
		super(mnFrame, controller, detModel);
		mainFrame = mnFrame;
		createGUI();
	}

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
		c.insets = new Insets(0, 0, 0, 0); // No top space please
		// Title goes in grid row 0 and the buttons in row 3. Rows 1 and 2 hold nothing.
		add(titlePane.getItemTitlePanel(this), c);

		c.ipady = 0; // reset to default
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.ipadx = 0; // reset to default
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.LINE_START;
		add(buttonsPane.getItemButtonsPanel(this), c);
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 1.0;
		// Earlier components keep the default weighty of 0, so the table's scroll pane takes all
		// extra vertical space.
		c.weighty = 2.0;
		c.ipady = 0; // reset to default
		c.gridwidth = 2; // 2 columns wide
		c.insets = new Insets(0, 0, 0, 0); // No top space please
		add(getGridScrollPane(), c);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Commands not listed here are ignored. "Finalize" reopens the item because this pane's
		// finalize button only ever reads "Edit Again".
		if (e.getActionCommand().equals("Clear")) {
			clearAction();
		} else if (e.getActionCommand().equals("Finalize")) {
			editAgain();
		} else if (e.getActionCommand().equals("nextItem")) {
			navigateSurveyTree(true);
		} else if (e.getActionCommand().equals("previousItem")) {
			navigateSurveyTree(false);
		} else if (e.getActionCommand().equals("toggleItemSpecs")) {
			toggleItemSpecsAction();
		}

	}

	@Override
	public void showItem(ItemVO selectedItem) {
		this.itemShown = selectedItem;
		// showMode is true only while the table is rebuilt and the controls are set, then it is
		// reset.
		showMode = true;
		titlePane.getNameCodeLabel().setText(selectedItem.getCode() + " - " + selectedItem.getLabel());
		showObsTable(selectedItem);
		showDataEntryControls();
		showMode = false;
	}

	private void showDataEntryControls() {
		activateEntrycontrols(itemShown.isFinalized());
	}

	@Override
	protected void activateEntrycontrols(boolean isFinalised) {
		// The button only unlocks an item: it is enabled when the item is finalized and not a
		// reference item. A reference item has the table, Clear and this button disabled whatever
		// its finalized state.
		buttonsPane.getFinalizeButton(this).setText("Edit Again");
		if (itemShown.isIsReferenceBH()) {
			getTable().setEnabled(false);
			buttonsPane.getClearButton(this).setEnabled(false);
			buttonsPane.getFinalizeButton(this).setEnabled(false);
		} else {
			// if finalised, nothing can be entered
			getTable().setEnabled(!isFinalised);
			buttonsPane.getClearButton(this).setEnabled(!isFinalised);
			buttonsPane.getFinalizeButton(this).setEnabled(isFinalised);
		}
	}

	@Override
	protected void storeChangesNow() {
		// Values must be read from the table before showObsTable rebuilds it from the item, or the
		// edits would be lost. Any stored edit also unfinalizes the item.
		storeObservations(getTable(), itemShown);
		showObsTable(itemShown);
		controller.setUnsavedChanges(true);
		itemShown.setFinalized(false);
		getTable().requestFocus();
	}

	@Override
	protected void storeObservations(JTable table, ItemVO itemVO) {
		itemVO = VatValuesTable.refreshObservationsList((VatItemVO) itemVO, table, controller);
		// The tree is redrawn so that it reflects the item's changed values.
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		table.requestFocus();
	}

	@Override
	public void clearAction() {
		// If the user declines, nothing is reset.
		if (!confirmClearAction())
			return;
		VatItemVO item = (VatItemVO) itemShown;
		// The item is emptied and shown, then storeChangesNow rebuilds the table again and flags
		// unsaved changes.
		item.resetAllData();
		itemShown = item;
		showObsTable(itemShown);
		storeChangesNow();
	}

	public void editAgain() {
		itemShown.setFinalized(false);
		// Amend tree to show item no longer finalised
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		// With false, the table and Clear are enabled and the Edit Again button is disabled.
		activateEntrycontrols(false);
	}

	@Override
	protected void showObsTable(ItemVO item) {
		// A new table is made on every call, so the Excel adapter, the model listener and the key
		// bindings below are set up again each time.
		JTable obsTable = new VatValuesTable((VatItemVO) item, controller, detModel, mainFrame.getTree());
		new ExcelAdapter(obsTable, this);
		detModel.setTableModel(obsTable.getModel());
		setTable(obsTable);
		getGridScrollPane().setViewportView(table);

		getGridScrollPane().setBorder(BorderFactory.createLoweredBevelBorder());

		obsTable.getModel().addTableModelListener(this);
		// Enter and Tab are bound to "right", so both move across the row instead of using the
		// table's default moves.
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

		obsTable.getActionMap().put("right", new AbstractAction() {
			 @Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					// Commits the value being typed before the selection moves, so it is kept.
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellToTheRight(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
	
		obsTable.getActionMap().put("left", new AbstractAction() {
			 @Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellToTheLeft(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
		obsTable.getActionMap().put("down", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellDownwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});
		obsTable.getActionMap().put("up", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof JTable) {
					JTable table = (JTable) e.getSource();
					if (table.getCellEditor() != null)
						table.getCellEditor().stopCellEditing();
					focusNextCellUpwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
				}
			}
		});

	}

	@Override
	protected void focusNextCellToTheRight(int row, int column, int maxCols) {
		// Editable rows are 2–5, 8–11 and 18 onward. Only one non-editable column is skipped per
		// step. Example: from row 5 past the last column the selection goes to row 8, column 1.
		// From row 3 past the last column it goes to row 4 at FIRST_EDITABLE_COLUMN.
		int nextRow = row;
		int nextColumn = column + 1;
		if (VatValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)) {
			nextColumn++;
		}
		if (nextColumn >= table.getColumnCount()) {
			if (nextRow == 5) {
				nextRow = 8;
				nextColumn = 1;
			}
		}
		if (nextColumn >= table.getColumnCount()) {
			if (nextRow == 11) {
				nextRow = 18;
				nextColumn = 1;
			}
		}
		// At row 18 or below, past the last column, the selection does not move.
		if (nextColumn >= table.getColumnCount()) {
			if (nextRow >= 18)
				return; // last editable cell reached, focus stays
		}
		if (nextColumn >= table.getColumnCount()) {
			nextRow = row + 1;
			nextColumn = VatValuesTableModel.FIRST_EDITABLE_COLUMN;
		}

		table.setRowSelectionInterval(nextRow, nextRow);
		table.setColumnSelectionInterval(nextColumn, nextColumn);
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	@Override
	protected void focusNextCellToTheLeft(int row, int column, int maxCols) {
		int nextRow = row;
		// Mirrors the move to the right. From row 18 before the first editable column the
		// selection goes to row 11, last column. From row 8 it goes to row 5, last column. At row
		// 2 or above it does not move.
		int nextColumn = column - 1;

		if (VatValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)) {
			nextColumn--;
		}

		if (nextColumn < VatValuesTableModel.FIRST_EDITABLE_COLUMN) {
			if (nextRow == 18) {
				nextRow = 11;
				nextColumn = table.getColumnCount() - 1;
			}
		}

		if (nextColumn < VatValuesTableModel.FIRST_EDITABLE_COLUMN) {
			if (nextRow == 8) {
				nextRow = 5;
				nextColumn = table.getColumnCount() - 1;
			}
		}

		if (nextColumn < VatValuesTableModel.FIRST_EDITABLE_COLUMN) {
			if (nextRow <= 2)
				return;
		}

		if (nextColumn < VatValuesTableModel.FIRST_EDITABLE_COLUMN) {
			// Otherwise it wraps to the last column of the row above.
			nextRow = row - 1;
			nextColumn = table.getColumnCount() - 1;
		}

		table.setRowSelectionInterval(nextRow, nextRow);
		table.setColumnSelectionInterval(nextColumn, nextColumn);
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	@Override
	protected void focusNextCellDownwards(int row, int column, int maxCols) {
		// Vertical moves do nothing in a non-editable column. Example: from row 11 the next row is
		// 12, which becomes 18. Past the last row the selection wraps to row 2.
		int nextRow = row + 1;
		int nextColumn = column;
		if (VatValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn))
			return;
		if (nextRow == 6)
			nextRow = 8;
		if (nextRow == 12)
			nextRow = 18;
		if (nextRow >= table.getRowCount())
			nextRow = 2;

		table.setRowSelectionInterval(nextRow, nextRow);
		table.setColumnSelectionInterval(nextColumn, nextColumn);
		// Scrolls to column 0 of the selected row, so only the vertical position is brought into
		// view.
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	@Override
	protected void focusNextCellUpwards(int row, int column, int maxCols) {
		// From row 8 the next row is 7, which becomes 5. From row 18 it is 17, which becomes 11.
		// From row 2 it is 1, which wraps to 18. The check for 1 comes before the check for 17,
		// and 18 is not 17, so the wrap is not redirected again.
		int nextRow = row - 1;
		int nextColumn = column;
		if (VatValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn))
			return;
		if (nextRow == 7)
			nextRow = 5;
		if (nextRow == 1)
			nextRow = 18;
		if (nextRow == 17)
			nextRow = 11;

		table.setRowSelectionInterval(nextRow, nextRow);
		table.setColumnSelectionInterval(nextColumn, nextColumn);
		table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
	}

	/**
	 * The KeyListener methods are empty. Key handling is done through the table's input and action
	 * maps.
	 */
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
