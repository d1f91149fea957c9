package com.jalsania.ppp.det.ui.utils;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Formatter {
	
	/**
	 * Always three decimals in the default locale; 1234.5 gives 1,234.500 in English.
	 */
	public static String formatDecimal(double decimal){
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(3);
		return nf.format(decimal);
	}

	/**
	 * True for an optionally signed run of digits, such as "-1" or "12"; false for null, empty
	 * text and decimals. With grouping, the default locale's grouping separators are also let
	 * through ("1,234" in English).
	 */
	public static boolean isInteger(String text, boolean grouping) {
		if (text == null) {
			return false;
		}
		if (grouping) {
			text = text.replace(String.valueOf(new DecimalFormatSymbols().getGroupingSeparator()), "");
		}
		return text.matches("[+-]?[0-9]+");
	}
}
