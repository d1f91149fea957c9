package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.DetTableModel;
import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTableModel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * Wraps the free text of the comments row of the RENTS observations table over several lines, with
 * the colours and font the delegate gives that cell. Other rows are left to the delegate.
 */
public class TextWrapRenderer extends JTextArea implements TableCellRenderer {

	private final TableCellRenderer delegate;

	public TextWrapRenderer(DetTableModel model, TableCellRenderer delegate) {
		this.delegate = delegate;
		setLineWrap(true);
		setWrapStyleWord(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component compo = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (row != RentsItemObservationsTableModel.COMMENTS_ROW) {
			return compo;
		}
		setText(value == null ? "" : value.toString());
		setBackground(compo.getBackground());
		setForeground(compo.getForeground());
		setFont(compo.getFont());
		return this;
	}
}
