/*
 * Formats cells by row type: the renderer call records the cell being painted, and the inherited
 * rendering then calls setValue, which uses that position to pick alignment and format. Column 0
 * is left-aligned text; other columns follow the model's class for that row.
 */
package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.ui.tables.CpiMonthlyValuesTableModel;
import com.jalsania.ppp.det.ui.tables.DetTableModel;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CpiMonthlyCellRenderer extends DefaultTableCellRenderer {
	DetTableModel tableModel; 
	int selectedRow = -1, selectedCol = -1;
	
	public CpiMonthlyCellRenderer(DetTableModel tableModel) {
		this.tableModel = tableModel;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Must be set before the super call, since that call runs setValue, which reads these
		// fields.
		selectedRow = row; selectedCol = column;
		Component compo = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return compo;
	}
	
    @Override
	public void setValue(Object value) {
    	if (value != null) { 
    		if (selectedCol == 0) {
    			setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
    			value = String.valueOf(value);
    		} else if (((CpiMonthlyValuesTableModel)tableModel).getRowClass(selectedRow).equals(Integer.class)) {
    			setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
	       		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
	    		// In an English locale "1234567" becomes "1,234,567"; a non-String or non-integer
	    		// value is shown unchanged.
	    		try { value =formatter.format(Integer.parseInt((String)value)); }
	    		catch(Exception e) { }
    		} else if (((CpiMonthlyValuesTableModel)tableModel).getRowClass(selectedRow).equals(Double.class)) {
	    		setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
	    		NumberFormat formatter = null;
    			// Row 13 becomes a percentage with at least three decimals, such as 0.0123 shown
    			// as 1.230%; other rows use two decimals, so 3.14159 shows 3.14.
    			if (selectedRow == 13) {
    				formatter = NumberFormat.getPercentInstance(Locale.getDefault()); 
    				formatter.setMinimumFractionDigits(3);
    			} else {
    				formatter = new DecimalFormat("0.00");
    			}
        		formatter.setGroupingUsed(false);
	    		// A value that is not a Number makes format throw and is shown unchanged.
	    		try { value = formatter.format(value); }
		    	catch(NumberFormatException e) { }	
		    	catch(IllegalArgumentException e) { }
    		} else {
    			value = String.valueOf(value);
    		}
    	} 
    	else value = "";
    	super.setValue(value);
    }	
}
