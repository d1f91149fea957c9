package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.DetTableModel;
import com.jalsania.ppp.det.ui.tables.SalarItemObservationsTableModel;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Column 0 and row 13 are left-aligned text; other cells are right-aligned and formatted by the
 * row's class.
 */
public class SalarValueCellRenderer extends DefaultTableCellRenderer {
	DetTableModel tableModel;

	int selectedRow = -1;

	int selectedCol = -1;

	public SalarValueCellRenderer(DetTableModel tableModel) {
		this.tableModel = tableModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Kept for setValue, which the super call below invokes without row or column, so these
		// must be set first.
		selectedRow = row;
		selectedCol = column;

		if (selectedCol == 0) {
			// Left Align.
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if ( (selectedCol != 0) && (selectedRow != 13) ) {
			// Right Align
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else if ( (selectedCol != 0) && (selectedRow == 13) ) {
			// Left Align
			setHorizontalAlignment(SwingConstants.LEFT);
		}

		Component compo = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return compo;
	}

	@Override
	public void setValue(Object value) {
		if (value != null) {
			// Always format column #0 as a String
			if (selectedCol == 0) {
				value = String.valueOf(value);
			} else if ( ((SalarItemObservationsTableModel) tableModel).getRowClass(selectedRow).equals(Integer.class) ) {
				// Only a String value is parsed. Anything else, or unparsable text, is shown
				// unchanged.
				NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
				try {
					// Only format if Integer otherwise leave value as passed in.
					value = formatter.format(Integer.parseInt((String) value));
				} catch (Exception e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				}
			} else if ( ((SalarItemObservationsTableModel) tableModel).getRowClass(selectedRow).equals(Double.class) ) {
				// Unlike the rents renderer there is no grouping, so 1234.5 becomes "1234.50".
				NumberFormat formatter = new DecimalFormat("0.00");
				formatter.setGroupingUsed(false);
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
