/*
 * Colors item table cells by the flags in columns 1 and 2 and by the item's validation matrix, on
 * top of a delegate's rendering. The steps run in order so later ones win: Q or T rows are pale
 * yellow, unvalidated cells are yellow, and selected cells take the table's selection color. Rows
 * flagged E get grey text.
 */
package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.model.ItemVO;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ItemsTableRenderer extends DefaultTableCellRenderer {

	private ItemVO itemVO;
	private TableCellRenderer delegate = null;

	public ItemsTableRenderer(final ItemVO it, final TableCellRenderer parent) {
		super();
		itemVO = it;
		delegate = parent;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		Component compo = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);

		// Columns 1 and 2 must hold Strings or null, or these casts throw.
		final String d = (String) table.getValueAt(row, 2);
		if (d != null && (d.equals("Q") || d.equals("T")))
			compo.setBackground(new Color(255, 255, 205));
		else
			compo.setBackground(table.getBackground());

		if (!itemVO.getValidatedVals()[row][column]) {
			compo.setBackground(Color.yellow);
		}

		if (isSelected) {
			compo.setBackground(table.getSelectionBackground());
		}

		final String f = (String) table.getValueAt(row, 1);
		if (f != null && f.equals("E"))
			compo.setForeground(new Color(120, 120, 120));
		else
			compo.setForeground(new Color(0, 0, 0));

		return compo;
	}
}
