package com.jalsania.ppp.det.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Header renderer that draws a column name over several lines, breaking it at each \n. The value
 * itself is left as it is.
 */
public class WrapRenderer extends JTextArea implements TableCellRenderer {

	public WrapRenderer() {
		setEditable(false);
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		JTableHeader header = table == null ? null : table.getTableHeader();
		if (header != null) {
			setFont(header.getFont());
			setForeground(header.getForeground());
			setBackground(header.getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		setText(value == null ? "" : value.toString());
		return this;
	}
}
