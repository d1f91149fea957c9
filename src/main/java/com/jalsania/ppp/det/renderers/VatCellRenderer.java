package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.DetTableModel;
import com.jalsania.ppp.det.ui.tables.VatValuesTableModel;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Alignment is set only in setValue, so null values and rows of other classes keep the previous
 * cell's alignment.
 */
public class VatCellRenderer extends DefaultTableCellRenderer {
	DetTableModel tableModel;

	int selectedRow = -1;

	int selectedCol = -1;

	public VatCellRenderer(DetTableModel tableModel) {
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
			// Non-zero columns require a VatValuesTableModel; another model throws
			// ClassCastException.
			if (selectedCol == 0) {
				// Left Align.
				setHorizontalAlignment(SwingConstants.LEFT);
				value = String.valueOf(value);
			} else if ( ((VatValuesTableModel) tableModel).getRowClass(selectedRow).equals(Integer.class) ) {
				// Right Align
				setHorizontalAlignment(SwingConstants.RIGHT);

				// Only a String value is parsed and grouped. An Integer or unparsable text is
				// shown unchanged.
				NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
				try {
					// Only format if Integer otherwise leave value as passed in.
					value = formatter.format(Integer.parseInt((String) value));
				} catch (Exception e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				}
			} else if ( ((VatValuesTableModel) tableModel).getRowClass(selectedRow).equals(Double.class) ) {
				// Right Align
				setHorizontalAlignment(SwingConstants.RIGHT);

				NumberFormat formatter;
				// Rows 13 to 18 are percentages. The percent format multiplies by 100, so 0.2
				// becomes "20.00%" in an English locale.
				if ( (selectedRow == 13) || (selectedRow == 14) || (selectedRow == 15) || (selectedRow == 16) || (selectedRow == 17)
						|| (selectedRow == 18) ) {
					formatter = NumberFormat.getPercentInstance(Locale.getDefault());
					formatter.setMinimumFractionDigits(2);
				} else {
					formatter = new DecimalFormat("0.00");
				}
				formatter.setGroupingUsed(false); // No grouping separators.
				try {
					value = formatter.format(value);
				} catch (NumberFormatException e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				} catch (IllegalArgumentException e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				}
			} else {
				value = String.valueOf(value);
			}
		} else {
			value = "";
		}

		super.setValue(value);
	}
}
