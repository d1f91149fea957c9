package com.jalsania.ppp.det.cellEditors;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Formatter of the rate cells: the model holds a fraction, which is shown and typed as a
 * percentage (0.15 is shown as 15, and "15" or "15%" gives 0.15). The minimum and maximum are
 * given in percent.
 */
public class PercentFormatter extends NumberFormatter {

	public PercentFormatter(NumberFormat format) {
		super(format);
	}

	@Override
	public String valueToString(Object value) throws ParseException {
		if (value instanceof Number) {
			return super.valueToString(((Number) value).doubleValue() * 100);
		}
		return value == null ? "" : value.toString();
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		String percent = text == null ? "" : text.replace("%", "").trim();
		if (percent.length() == 0) {
			return null;
		}
		Object value = super.stringToValue(percent);
		return ((Number) value).doubleValue() / 100;
	}
}
