package com.jalsania.ppp.det.ui.filters;

import com.jalsania.ppp.det.ui.tables.DetTableModel;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;

/**
 * The model of the sortable tables: shows the rows of the wrapped model, in model order until a
 * column is sorted. One column is sorted at a time, ascending (1), descending (-1) or not at all
 * (0). Header clicks are handled by the tables, which call setSortingStatus.
 */
public class TableSorter extends DetTableModel implements TableModelListener {

	private DetTableModel model;
	private JTableHeader tableHeader;
	private int sortColumn = -1;
	private int sortStatus = 0;
	/** viewToModel[i] is the model row shown at view row i; null while unsorted. */
	private Integer[] viewToModel;

	/** Orders nulls and empty text first, numbers by value, same-class values naturally, the rest by text. */
	private static final Comparator<Object> VALUE_ORDER = new Comparator<Object>() {
		@SuppressWarnings("unchecked")
		public int compare(Object a, Object b) {
			boolean aEmpty = a == null || a.toString().length() == 0;
			boolean bEmpty = b == null || b.toString().length() == 0;
			if (aEmpty || bEmpty) {
				return aEmpty == bEmpty ? 0 : (aEmpty ? -1 : 1);
			}
			if (a instanceof Number && b instanceof Number) {
				return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			}
			if (a.getClass() == b.getClass() && a instanceof Comparable) {
				return ((Comparable<Object>) a).compareTo(b);
			}
			return a.toString().compareTo(b.toString());
		}
	};

	public TableSorter(DetTableModel model, String tableType, JTable table) {
		super(tableType, table, model.getModelTitle());
		this.model = model;
		model.addTableModelListener(this);
	}

	public void setTableHeader(JTableHeader tableHeader) {
		this.tableHeader = tableHeader;
	}

	public int getSortingStatus(int column) {
		return column == sortColumn ? sortStatus : 0;
	}

	public void setSortingStatus(int column, int status) {
		sortColumn = status == 0 ? -1 : column;
		sortStatus = status;
		sort();
		fireTableDataChanged();
		if (tableHeader != null) {
			tableHeader.repaint();
		}
	}

	/** The model row shown at the given view row. */
	public int modelIndex(int viewIndex) {
		return viewToModel == null ? viewIndex : viewToModel[viewIndex];
	}

	private void sort() {
		if (sortColumn < 0 || sortColumn >= model.getColumnCount()) {
			viewToModel = null;
			return;
		}
		viewToModel = new Integer[model.getRowCount()];
		for (int i = 0; i < viewToModel.length; i++) {
			viewToModel[i] = i;
		}
		Arrays.sort(viewToModel, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return sortStatus * VALUE_ORDER.compare(model.getValueAt(a, sortColumn), model.getValueAt(b, sortColumn));
			}
		});
	}

	public void tableChanged(TableModelEvent e) {
		if (viewToModel == null && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
			return;
		}
		sort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			fireTableStructureChanged();
		} else {
			fireTableDataChanged();
		}
	}

	// The DefaultTableModel constructor asks for the row count before the wrapped model is set.
	@Override
	public int getRowCount() {
		return model == null ? 0 : model.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return model == null ? 0 : model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(modelIndex(row), column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return model.getValueAt(modelIndex(row), column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, modelIndex(row), column);
	}

	@Override
	public int getFirstEditableColumn() {
		return model.getFirstEditableColumn();
	}
}
