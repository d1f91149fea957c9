/*
 * Renders table cells in two passes: a background picked by looking up the row's Code cell in
 * named colour lists, then a foreground picked by the concrete table class. The base component
 * comes from a wrapped renderer when one is given, otherwise from the inherited default rendering.
 * The selection colour replaces the code colour, and some table types then recompute or reset the
 * background themselves. Numeric checks parse the cell text, and unparsable values fall back to
 * black text.
 */
package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.control.Calculator;
import com.jalsania.ppp.det.ui.tables.CgsItemsTable;
import com.jalsania.ppp.det.ui.tables.CgsObservationsTable;
import com.jalsania.ppp.det.ui.tables.CgsProblematicItemsTable;
import com.jalsania.ppp.det.ui.tables.TipsRateSummaryTable;
import com.jalsania.ppp.det.ui.tables.TipsSummaryTable;
import com.jalsania.ppp.det.ui.tables.WeightSummaryTable;
import com.jalsania.ppp.det.ui.tables.WeightValuesTable;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColouredRowsSummaryRenderer extends DefaultTableCellRenderer {
	
	/**
	 * Maps colour keys such as YELLOW or LIGHT_BLUE to lists of code strings; null turns code
	 * highlighting off.
	 */
	private Map<String, List<String>> colouredCodes = null;
	/**
	 * When null, the inherited default rendering supplies the component.
	 */
	protected TableCellRenderer delegate;

	public ColouredRowsSummaryRenderer(Map<String, List<String>> colouredCodes, TableCellRenderer anotherRenderer) {
		this.colouredCodes = colouredCodes;
		this.delegate = anotherRenderer;
		this.setOpaque(true);
	}
	
	public ColouredRowsSummaryRenderer() {
		this.setOpaque(true);
	}
	
	@Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component compo = null;
        if (delegate == null) compo = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        else compo = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		//Highlight rows using code criteria
        if (colouredCodes != null) {
	        int codeIndex = 0;
	        // Uses the first column whose trimmed header is exactly Code, or column 0 if there is
	        // none.
	        for (int i=0; i<table.getColumnCount(); i++) { if (table.getColumnName(i).trim().equals("Code")) { codeIndex = i; break; }}
	        Object code = table.getValueAt(row, codeIndex);
	        List<String> whiteList = colouredCodes.get("WHITE"); List<String> lightYellowList = colouredCodes.get("LIGHT_YELLOW"); List<String> yellowList = colouredCodes.get("YELLOW"); 
	        List<String> greyList = colouredCodes.get("GREY"); List<String> veryLightBlueList = colouredCodes.get("VERY_LIGHT_BLUE"); List<String> lightBlueList = colouredCodes.get("LIGHT_BLUE");
			// These checks have no else, so a code listed under several keys ends with the last
			// match; a code in both YELLOW and LIGHT_BLUE ends light blue. Codes are compared as
			// text, so 12 matches "12".
			if (whiteList != null && whiteList.contains(String.valueOf(code))) {compo.setBackground(table.getBackground());}
			if (lightYellowList != null && lightYellowList.contains(String.valueOf(code))) {compo.setBackground(new Color(255, 255, 230));}
			if (yellowList != null && yellowList.contains(String.valueOf(code))) {compo.setBackground(Color.YELLOW);}
			if (greyList != null && greyList.contains(String.valueOf(code))) {compo.setBackground(Color.LIGHT_GRAY);}		
			if (veryLightBlueList != null && veryLightBlueList.contains(String.valueOf(code))) {compo.setBackground(GrayColumnRenderer.VERY_LIGHT_BLUE);}
			if (lightBlueList != null && lightBlueList.contains(String.valueOf(code))) {compo.setBackground(GrayColumnRenderer.LIGHT_BLUE);}
        }
        
        //Selected row
		if (isSelected) compo.setBackground(table.getSelectionBackground());
		
        //Different handlings depending on the source table
		if (table instanceof TipsSummaryTable) {
			try {
				// Each index stays 0 if its header is missing; the expenditure headers must match
				// exactly, embedded line breaks included.
				int rateIndex = 0, withVIndex = 0, withoutVIndex = 0;
				for (int i=0; i<table.getColumnCount(); i++) {
					if (table.getColumnName(i).trim().equals("Rate")) rateIndex = i;
					else if (table.getColumnName(i).trim().equals("Expenditures\nwith tips\n(mio. NC)")) withVIndex = i;
					else if (table.getColumnName(i).trim().equals("Expenditures\nwithout tips\n(mio. NC)")) withoutVIndex = i;
				}
				
				//Check only 'rate' column values
				if (column != rateIndex) {
					// Only the Rate column gets coloured text; the other columns of this table are
					// always black.
					compo.setForeground(Color.black);
					return compo;
				}
				
				//Check formulas and rate invalid intervals
				boolean invalid = false;
				// A non-numeric rate throws here, and the catch paints it black.
				double rate = Double.parseDouble(String.valueOf(value));
				Object d1 = table.getValueAt(row, withoutVIndex), d2 = table.getValueAt(row, withVIndex);
				Double withoutTips = null, withTips = null;
				// A blank cell stays null and counts as missing; a null cell becomes the text
				// "null", fails to parse and turns the whole cell black.
				if (!String.valueOf(d1).trim().equals("")) withoutTips = Double.parseDouble(String.valueOf(d1));
				if (!String.valueOf(d2).trim().equals("")) withTips = Double.parseDouble(String.valueOf(d2));
				// Checks the stored rate against its formula. For example, 115 with tips and 100
				// without gives (115 - 100) / 100 = 0.15. An empty "with tips" value counts as 0.
				// A zero or empty "without tips" value skips this check. Only floating point
				// rounding is tolerated.
				if (withoutTips != null && withoutTips != 0) {
					double tips = (withTips == null ? 0 : withTips) - withoutTips;
					double calcRate = tips / withoutTips;
					if (!Calculator.sameValue(calcRate, rate)) invalid = true;
				}
				// The range check applies even when the formula matches, so 1.2 is red, while
				// exactly 0 and 1 pass.
				if ((rate < 0) || (rate > 1)) invalid = true;				
				if (invalid) {
					compo.setForeground(Color.red);
					return compo;
				}
				// Valid rates from 0.15 up are orange, such as 0.15 or 0.4; 0.149 stays black.
				if (rate >= 0.15) {
					compo.setForeground(GrayColumnRenderer.DEEP_ORANGE);
					return compo;
				}
				compo.setForeground(Color.black);
    		} catch(NumberFormatException e) {
    			compo.setForeground(Color.black);
    		}
		}
		else if (table instanceof TipsRateSummaryTable) {
			try {
				// Code and Name stay black; every other column is read as a rate with the same
				// thresholds, without the formula check.
				if (table.getColumnName(column).trim().equals("Code") || table.getColumnName(column).trim().equals("Name")) {
					compo.setForeground(Color.black);					
				} else {
					double rate = Double.parseDouble(String.valueOf(value));
					if ((rate < 0) || (rate > 1)) compo.setForeground(Color.red);
					else if (rate >= 0.15) compo.setForeground(GrayColumnRenderer.DEEP_ORANGE);
					else compo.setForeground(Color.black);
				}
    		} catch(NumberFormatException e) {
    			compo.setForeground(Color.black);
    		}			
		} 
		else if (table instanceof WeightSummaryTable || table instanceof WeightValuesTable) {
			try {
				double v = Double.parseDouble(String.valueOf(value));
				// Any negative value is red, such as -0.01; zero is black.
				if (v < 0) compo.setForeground(Color.red); else compo.setForeground(Color.black);
    		} catch(NumberFormatException e) {
    			compo.setForeground(Color.black);
    		}			
		}
		else if (table instanceof CgsObservationsTable) {
			try {
				int discountIndex = 0;
				// Takes the first column whose header contains Discount Flag, or column 0.
				for (int i=0; i<table.getColumnCount(); i++) {if (table.getColumnName(i).trim().contains("Discount Flag")) {discountIndex = i; break;}}
				String d = (String)table.getValueAt(row, discountIndex);
				
				//Discounts 
				if (isSelected) {
					// This branch recomputes the background from the discount flag, replacing any
					// code colour, so selection is checked first to keep the selected row
					// highlighted.
					compo.setBackground(table.getSelectionBackground());
				} else if (d != null && !d.equals("N") && !d.equals("R")) {
					compo.setBackground(new Color(255, 255, 205));
				} else {
				    compo.setBackground(table.getBackground());			
				}
				compo.setForeground(Color.black);
			} catch(NumberFormatException e) {
				compo.setForeground(Color.black);
    		}
		}
		else if (table instanceof CgsProblematicItemsTable || table instanceof CgsItemsTable) {
			try {
				int flagIndex = 0;
				for (int i=0; i<table.getColumnCount(); i++) {
					// The flag header depends on the table type; column 0 is used when none
					// matches.
					if (table instanceof CgsProblematicItemsTable && table.getColumnName(i).trim().equals("?/???")) {flagIndex = i; break;}
					else 
					if (table instanceof CgsItemsTable && table.getColumnName(i).trim().equals("Add. Check")) {flagIndex = i; break;}
				}
				String d = (String)table.getValueAt(row, flagIndex);
				
				//'?' and '???' flags 
				if (d != null && d.equals("?")) {
					// "?" gives orange and "???" red; any other value, null included, gives black.
					compo.setForeground(GrayColumnRenderer.DEEP_ORANGE);
				} 
				else if (d != null && d.equals("???")) {
					compo.setForeground(Color.red);
				} 
				else
					compo.setForeground(Color.black);

			} catch(NumberFormatException e) {
				compo.setForeground(Color.black);
    		}
            // Reset for every cell here, so neither code colours nor the selection background show
            // in these tables.
            compo.setBackground(table.getBackground());
		}
		return compo;
    }
}
