package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.DetTableModel;
import com.jalsania.ppp.det.ui.tables.TipValuesTableModel;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Alignment is set only in setValue, so a null value or a row class other than Integer or Double
 * keeps the alignment of the previously rendered cell.
 */
public class TipsCellRenderer extends DefaultTableCellRenderer {
	DetTableModel tableModel;

	int selectedRow = -1;

	int selectedCol = -1;

	public TipsCellRenderer(DetTableModel tableModel) {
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
			// Non-zero columns require a TipValuesTableModel; another model throws
			// ClassCastException.
			if (selectedCol == 0) {
				// Left Align.
				setHorizontalAlignment(SwingConstants.LEFT);
				value = String.valueOf(value);
			} else if ( ((TipValuesTableModel) tableModel).getRowClass(selectedRow).equals(Integer.class) ) {
				// Right Align
				setHorizontalAlignment(SwingConstants.RIGHT);

				NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
				try {
					// Only format if Integer otherwise leave value as passed in.
					value = formatter.format(Integer.parseInt((String) value));
				} catch (Exception e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				}
			} else if ( ((TipValuesTableModel) tableModel).getRowClass(selectedRow).equals(Double.class) ) {
				// Right Align
				setHorizontalAlignment(SwingConstants.RIGHT);

				NumberFormat formatter;
				// Row 3 is shown as a percentage with two decimals: 0.125 becomes "12.50%" in an
				// English locale.
				if (selectedRow == 3) {
					formatter = NumberFormat.getPercentInstance(Locale.getDefault());
					formatter.setMinimumFractionDigits(2);
				} else {
					// Other Double rows: 2.5 becomes "2.50". A String value makes format throw and
					// is shown unchanged.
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
