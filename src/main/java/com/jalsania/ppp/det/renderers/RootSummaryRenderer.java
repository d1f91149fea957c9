/*
 * Paints summary-table cells by row, looking up each row in the raw data array. Code and name
 * cells come from this renderer's own label and other columns from the delegate. Then the row's
 * name, priced flag and represented flag pick one background for the whole row, and selection
 * overrides it.
 */
package com.jalsania.ppp.det.renderers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders differently the text if a line is priced or not, and represented or not.
 */
public class RootSummaryRenderer extends DefaultTableCellRenderer {

	private static final int BH_CODE = 0;

	private static final int BH_NAME = 1;

	private static final int BH_PRICED = 3;

	private static final int BH_ASTERISK = 4;

	private Object[][] rawData = null;

	protected TableCellRenderer delegate;

	public RootSummaryRenderer(Object[][] data, TableCellRenderer anotherRender) {
		rawData = data;
		delegate = anotherRender;
		this.setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component compo = null;
		if ( (column == BH_CODE) || (column == BH_NAME) ) {
			compo = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else {
			compo = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}

		// Rows are read by the view row index, so the array must match the table's row order. The
		// name must be a non-null String and both flags Integers.
		Integer priced = (Integer) rawData[row][BH_PRICED];
		Integer repr = (Integer) rawData[row][BH_ASTERISK];

		String possibleTotal = (String) rawData[row][BH_NAME];

		if (possibleTotal.equals("TOTAL")) {
			Font boldFont = new Font("TimesRoman", Font.BOLD, 13);
			compo.setFont(boldFont);
			compo.setBackground(table.getBackground());
		} else if (priced.intValue() == 0) {
			compo.setBackground(new Color(0xCC99FF));
		} else if (repr.intValue() == 0) {
			compo.setBackground(new Color(0x66CCFF));
		} else {
			compo.setBackground(table.getBackground());
		}
		if (isSelected) {
			compo.setBackground(table.getSelectionBackground());
		}
		return compo;
	}
}
