/*
 * Formats weight-table cells: columns 0 and 2 show as left-aligned text, and all other columns as
 * right-aligned numbers with two decimals and no grouping. getTableCellRendererComponent stores
 * the row and column before calling the superclass, which calls setValue, so setValue depends on
 * that order to know the column.
 */
package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.DetTableModel;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class WeightsCellRenderer extends DefaultTableCellRenderer {
	DetTableModel tableModel;

	int selectedRow = -1;

	int selectedCol = -1;

	public WeightsCellRenderer(DetTableModel tableModel) {
		this.tableModel = tableModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		selectedRow = row;
		selectedCol = column;

		Component compo = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return compo;
	}

	@Override
	public void setValue(Object value) {
		if (value != null) {
			if ( (selectedCol == 0) || (selectedCol == 2) ) {
				// Left Align.
				setHorizontalAlignment(SwingConstants.LEFT);
				value = String.valueOf(value);
			} else {
				// Right Align
				setHorizontalAlignment(SwingConstants.RIGHT);

				NumberFormat formatter = new DecimalFormat("0.00");
				formatter.setGroupingUsed(false); // No grouping separators.

				try {
					// DecimalFormat accepts only Number values. A Double 3.456 shows as 3.46 in
					// the default locale's separator, while a String or other object throws
					// IllegalArgumentException and is shown unchanged.
					value = formatter.format(value);
				} catch (NumberFormatException e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				} catch (IllegalArgumentException e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				}
			}
		} else {
			value = "";
		}

		super.setValue(value);
	}
}
