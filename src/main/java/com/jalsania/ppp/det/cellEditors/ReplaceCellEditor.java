package com.jalsania.ppp.det.cellEditors;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Text editor for the observation columns without a special editor. The cell's text is selected
 * when editing starts, so typing replaces it; the value is returned as a String.
 */
public class ReplaceCellEditor extends DefaultCellEditor {

	private final JTextField field;

	public ReplaceCellEditor() {
		super(new JTextField());
		field = (JTextField) getComponent();
		field.setHorizontalAlignment(JTextField.LEFT);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		super.getTableCellEditorComponent(table, value, isSelected, row, column);
		field.setText(value == null ? "" : value.toString());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				field.selectAll();
			}
		});
		return field;
	}

	@Override
	public Object getCellEditorValue() {
		return field.getText();
	}
}
