package com.jalsania.ppp.det.renderers;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer for an integer.
 * 
 */
public class IntegerTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * This constructor defines the horizontal aligment
	 */
	public IntegerTableCellRenderer() {
		setHorizontalAlignment(JLabel.RIGHT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object )
	 */
	@Override
	public void setValue(Object value) {

		if (value != null) {
			// A String holding an int is regrouped for the default locale, so "1234567" shows as
			// 1,234,567 in an English locale. Other objects or unparsable text fail the cast or
			// parse and pass through unchanged.
			final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
			try {
				final int v = Integer.parseInt((String) value);
				value = formatter.format(v);
			} catch (final Exception e) {
			}
		}
		super.setValue(value);
	}

}
