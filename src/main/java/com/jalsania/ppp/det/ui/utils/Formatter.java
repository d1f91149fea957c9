package com.jalsania.ppp.det.ui.utils;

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
}
