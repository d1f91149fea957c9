package com.jalsania.ppp.det.renderers;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Right-aligned renderer that formats cell values with a decimal pattern
 */
public class DecimalTableCellRenderer extends DefaultTableCellRenderer {
	
	private String pattern;

	/**
	 * Initialize the class with default pattern
	 */
	public DecimalTableCellRenderer() {
		setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
		pattern = "0.00";
	}
	
	/**
	 * Initialize the class with custom pattern
	 * @param pattern the DecimalFormat pattern used for the values
	 */
	public DecimalTableCellRenderer(String pattern) {
		setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
		// The pattern is not checked here. An invalid one fails when DecimalFormat is built in
		// setValue.
		this.pattern = pattern;
	}

	/**
	 * Initialize the class
	 * @param useGrouping whether the values are formatted with grouping separators
	 */
    public DecimalTableCellRenderer(boolean useGrouping) {
		setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
		// For example, 1234.5 shows as 1,234.50 with grouping and 1234.50 without.
		if (useGrouping) pattern = "#,##0.00";
		else pattern = "0.00";
	}
    
    /**
     * Set the value of the cell
     */
    @Override
	public void setValue(Object value) {
    	// Null and empty text render blank instead of being formatted.
    	if (value == null || String.valueOf(value).equals("")) {
    		value = "";
    	} else {
    		NumberFormat formatter = new DecimalFormat(pattern);
    		try { value =formatter.format(value); }
    		catch(IllegalArgumentException e) { }
    	}
    	super.setValue(value);
    }
}
