package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * JTable base that toggles sorting when its header is clicked. Subclasses must set sorter and add
 * this table as a header mouse listener.
 */
public class DetTable extends JTable implements MouseListener {

	protected TableSorter sorter = null;

	protected Object[][] initData = null;

	protected DetModel detModel = null;

	protected String tableType = "";

	protected DefaultTableCellRenderer stringRenderer = null;

	protected DefaultTableCellRenderer doubleRenderer = null;

	protected DefaultTableCellRenderer integerRenderer = null;

	{
		// Escape cancels through the cell editor. JTable's own Escape removes the editor without
		// telling it, so the tips and VAT editors could not set back the state they set.
		getActionMap().put("cancel", new AbstractAction() {
			@Override
			public boolean isEnabled() {
				return isEditing();
			}

			public void actionPerformed(ActionEvent e) {
				getCellEditor().cancelCellEditing();
			}
		});
	}

	public DetTable(DetModel detModel, String tableType) {
		this.detModel = detModel;
		this.tableType = tableType;
	}

	public DetTable() {
		super();
	}

	/*
	 * Handle the sorting on mouse clicked.
	 */
	public void mouseClicked(MouseEvent e) {
		// Assumes this listener is registered only on a JTableHeader.
		JTableHeader h = (JTableHeader) e.getSource();
		TableColumnModel colModel = h.getColumnModel();
		int viewColumn = colModel.getColumnIndexAtX(e.getX());
		int column = viewColumn == -1 ? -1 : colModel.getColumn(viewColumn).getModelIndex();

		if (column != -1) {
			int status = sorter.getSortingStatus(column);

			// Click steps through -1 → 0 → 1 → -1; shift-click goes the other way. Adding 4 keeps
			// the operand nonnegative so % never yields a negative; e.g. 1 + 1 gives (2 + 4) % 3 -
			// 1 = -1.
			status = status + (e.isShiftDown() ? -1 : 1);
			status = (status + 4) % 3 - 1;
			sorter.setSortingStatus(column, status);
		}
	}

	/*
	 * Create a new Object array to be used to define the DefaultTableModel for
	 * allowing table sorting
	 */
	protected Object[][] createNewDataForRenderer(Object[][] initData,
			int numOfRows, int numOfCols) {

		// Row x of the result is model row sorter.modelIndex(x), so rows come out in view order.
		// numOfRows must not exceed initData's rows.
		Object[][] newData = new Object[numOfRows][numOfCols];

		for (int x = 0; x < numOfRows; x++) {
			for (int y = 0; y < numOfCols; y++) {
				newData[x][y] = initData[sorter.modelIndex(x)][y];
			}
		}

		return newData;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
