/*
 * Right-aligned table renderer that shows numbers either as locale percentages or through a
 * DecimalFormat pattern. A constructor fixes the mode, fraction digits and pattern. setValue,
 * which the Swing base class calls while rendering, formats the value in the current mode. For a
 * VatSummaryTable, getTableCellRendererComponent sets percent mode on rows at or after
 * startPercent.
 */
package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.VatSummaryTable;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class PercentangeOrDecimalTableCellRenderer extends DefaultTableCellRenderer {

	private int numberofFractionDigits;
	private boolean isPercentage = false;
	private String pattern = null;
	private int startPercent = 0;

	public PercentangeOrDecimalTableCellRenderer(final int numberOfFractionDigits, final String pattern,
			final boolean useGrouping, final int startPercent) {
		super();
		this.setHorizontalAlignment(JLabel.RIGHT);
		numberofFractionDigits = numberOfFractionDigits;
		this.startPercent = startPercent;
		isPercentage = false;
		if (useGrouping) {
			// Grouping prefixes the pattern, so 0.00 becomes #,##0.00 and 1234.5 shows as 1,234.50
			// in an English locale.
			this.pattern = new StringBuilder("#,##").append(pattern).toString();
		} else {
			this.pattern = pattern;
		}
	}

	public PercentangeOrDecimalTableCellRenderer(final int numberOfFractionDigits, final String pattern,
			final boolean useGrouping, final boolean isPercentage) {
		super();
		this.setHorizontalAlignment(JLabel.RIGHT);
		// In percent mode no pattern is stored; in decimal mode the fraction digits stay 0 and the
		// pattern alone decides the output.
		if (isPercentage) {
			this.isPercentage = isPercentage;
			numberofFractionDigits = numberOfFractionDigits;
		} else {
			if (useGrouping) {
				this.pattern = new StringBuilder("#,##").append(pattern).toString();
			} else {
				this.pattern = pattern;
			}
		}
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable , java.lang.Object, boolean, boolean, int, int)
	 * 
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		final Component compo = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);

		if (table instanceof VatSummaryTable) {
			if (row >= startPercent) {

				this.isPercentage = true;
			} else {
				this.isPercentage = false;
			}
		}

		return compo;

	}

	@Override
	public void setValue(Object value) {

		if (isPercentage) {
			if (value != null && !String.valueOf(value).equals("")) {

				// The percent format multiplies by 100: with one fraction digit, 0.125 shows as
				// 12.5% in an English locale, while null or blank shows as empty.
				final NumberFormat formatter = NumberFormat.getPercentInstance(Locale.getDefault());
				formatter.setMinimumFractionDigits(numberofFractionDigits);
				try {
					value = formatter.format(value);
				} catch (final IllegalArgumentException ex) {
					System.err.println("Unable to format the number as percentage.");
				}
			} else {
				value = "";
			}

			super.setValue(value);
		} else {
			if (value != null && !String.valueOf(value).equals("")) {
				final NumberFormat formatter = new DecimalFormat(pattern);
				try {
					// DecimalFormat only accepts Number objects, so a String value throws here and
					// is shown unformatted.
					value = formatter.format(value);
				} catch (final IllegalArgumentException e) {
				}
			} else {
				value = "";
			}
			super.setValue(value);
		}

	}
}
