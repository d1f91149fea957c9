/*
 * Paints a whole row light yellow when its flag cell qualifies, otherwise in the table background,
 * and lets the selection colour win over both.
 */
package com.jalsania.ppp.det.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that highlights rows whose flag in column 11 is neither 'N' nor 'R'
 */
public class CgsCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component compo = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Column 11 is a view index, so moving columns changes which cell is tested; a null flag
		// keeps the plain background.
		String d = (String)table.getValueAt(row, 11);
		if (d != null && !d.equals("N") && !d.equals("R")) {
			compo.setBackground(new Color(255, 255, 205));
		} else {
		    compo.setBackground(table.getBackground());			
		}
		
		//Selected row
		if (isSelected) compo.setBackground(table.getSelectionBackground());		
		return compo;
    }
}
