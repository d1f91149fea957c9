package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.DetTableModel;
import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTableModel;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class used to render the rents item observations tables.
 */
public class RentsValueCellRenderer extends DefaultTableCellRenderer {

	/** The table model. */
	DetTableModel tableModel;

	/** The selected row. */
	int selectedRow = -1;

	/** The selected col. */
	int selectedCol = -1;

	/**
	 * Instantiates a new rents value cell renderer.
	 * 
	 * @param tableModel
	 *            the table model
	 */
	public RentsValueCellRenderer(DetTableModel tableModel) {
		this.tableModel = tableModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Kept for setValue, which super.getTableCellRendererComponent calls without row or
		// column, so these must be set before that call.
		selectedRow = row;
		selectedCol = column;

		if (selectedCol == 0) {
			// Left Align.
			setHorizontalAlignment(SwingConstants.LEFT);
		} else if ( (selectedCol != 0) && (selectedRow != RentsItemObservationsTableModel.COMMENTS_ROW) ) {
			// Right Align
			setHorizontalAlignment(SwingConstants.RIGHT);
		} else if ( (selectedCol != 0) && (selectedRow == RentsItemObservationsTableModel.COMMENTS_ROW) ) {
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
			} else if ( ((RentsItemObservationsTableModel) tableModel).getRowClass(selectedRow).equals(Integer.class) ) {
				// Expects a String. An Integer value fails the cast and, like unparsable text, is
				// shown unchanged. "12345" becomes "12,345" in an English locale.
				NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
				try {
					// Only format if Integer otherwise leave value as passed in.
					value = formatter.format(Integer.parseInt((String) value));
				} catch (Exception e) {
					// Leave value As is!!! I.e. base it to the value/array above.
				}
			} else if ( ((RentsItemObservationsTableModel) tableModel).getRowClass(selectedRow).equals(Double.class) ) {
				// Keeps grouping, so 1234.5 becomes "1,234.50". A String value makes format throw
				// and is shown unchanged.
				NumberFormat formatter = new DecimalFormat("#,##0.00");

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
