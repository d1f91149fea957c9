package com.jalsania.ppp.det.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Used to render the problematic items table, colouring rows by their validity flag.
 */
public class ProblematicItemsRenderer extends DefaultTableCellRenderer {

	/** The raw data. */
	private Object[][] rawData = null;

	/** The validity column index. */
	private int validityColumnIndex;

	/** The delegate. */
	protected TableCellRenderer delegate;

	/**
	 * Instantiates a new problematic items renderer.
	 * 
	 * @param data
	 *            the data
	 * @param anotherRender
	 *            the another render
	 * @param validityIndex
	 *            the validity column index
	 */
	public ProblematicItemsRenderer(final Object[][] data, final TableCellRenderer anotherRender, final int validityIndex) {
		rawData = data;
		delegate = anotherRender;
		validityColumnIndex = validityIndex;
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		Component compo = null;
		compo = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// Row is used directly as an index into rawData, so rawData must match the table's row
		// order and count. A null flag becomes "null" and gets the default colour.
		String check = String.valueOf(rawData[row][validityColumnIndex]);

		if (check != null && check.equals("?")) {
			compo.setBackground(Color.yellow);
		} else if (check != null && check.equals("???")) {
			compo.setBackground(Color.red);
		} else {
			// Reset needed because the delegate's component is shared by every cell and keeps the
			// last colour set.
			compo.setBackground(table.getBackground());
		}
		if (isSelected) {
			compo.setBackground(table.getSelectionBackground());
		}
		return compo;
	}
}
