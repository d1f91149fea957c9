package com.jalsania.ppp.det.cellEditors;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Cell editor for non-negative doubles. Row 13 holds a weight percentage limited to 0 to 100.
 * Other rows only have a lower bound of 0.
 */
public class CpiMonthlyNumberEditor extends DefaultCellEditor {

	JFormattedTextField ftf;

	NumberFormat numberFormat;

	DecimalFormatSymbols dfs = null;

	String string;

	private Integer minimum, maximum;

	private Double mini, maxi;

	private Object valueToRevert;

	NumberFormatter numberFormatter;

	public CpiMonthlyNumberEditor() {
		super(new JFormattedTextField());

		ftf = (JFormattedTextField) getComponent();
		string = "";
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

		// React when the user presses Enter, Tab, Up or Down while the
		// editor is active.
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"check");
		ftf.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				"check");
		ftf.getActionMap().put("check", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!ftf.getText().toString().trim().equals("")) {
					if (!ftf.isEditValid()) { // The text is invalid.
						if (userSaysRevert()) { // reverted
							ftf.postActionEvent(); // inform the editor
						}
					} else
						try { // The text is valid,
							ftf.commitEdit(); // so use it.
							ftf.postActionEvent(); // stop editing
						} catch (java.text.ParseException exc) {
						}
				} else {
					ftf.postActionEvent();
				}
			}
		});
	}

	// Override to keep a reference to the old value
	// and to invoke selectAll on the formatted text field.
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The formatter is rebuilt on every edit because its bounds depend on the row. This
		// pattern shows up to 20 fraction digits and no grouping, using the default locale's
		// symbols.
		dfs = new DecimalFormatSymbols();
		numberFormat = new DecimalFormat("#.####################", dfs);
		if (row == 13) {
			string = "weightValue";
			numberFormatter = new PercentFormatter(numberFormat);
			numberFormatter.setValueClass(Double.class);
			mini = 0.0;
			maxi = 100.0;
			numberFormatter.setMinimum(mini);
			numberFormatter.setMaximum(maxi);
		} else {
			string = "cpiValue";
			numberFormatter = new NumberFormatter(numberFormat);
			numberFormatter.setValueClass(Double.class);
			mini = 0.0;
			maxi = null;
			numberFormatter.setMinimum(mini);
		}
		// The row's formatter is installed before the value is set below, so the value is shown
		// and checked against that row's bounds.
		this.ftf.setFormatterFactory(new DefaultFormatterFactory(
				numberFormatter));
		JFormattedTextField ftf = (JFormattedTextField) super
				.getTableCellEditorComponent(table, value, isSelected, row,
						column);

		valueToRevert = value;

		if (value != null && !value.toString().trim().equals("")) {
			try {
				// A value the formatter cannot take throws, and the field is then left with a null
				// value.
				ftf.setValue(value);
				// Selects all text in the component
				ftf.selectAll();
			} catch (Exception e) {
				// If the value type is invalid,
				// then let the value be null
				ftf.setValue(null);
			}
		}

		return ftf;
	}

	// This method is necessary because the superclass (DefaultCellEditor
	// uses the JFormattedTextField's getValue or getText
	// method, but neither of these return the value that the user
	// typed.
	public Object getCellEditorValue() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		Object o = ftf.getText();

		// Empty text gives "", not null.
		if (o.toString().trim().equals("")) {
			return "";
		}

		try {
			// Both "." and "," become the locale separator before parsing. For example, in a comma
			// locale "1.5" becomes "1,5". Text outside the formatter's bounds also fails
			// stringToValue and gives "".
			if (String.valueOf(dfs.getDecimalSeparator()).equals(",")) {
				o = o.toString().replace(".", ",");
			} else if (String.valueOf(dfs.getDecimalSeparator()).equals(".")) {
				o = o.toString().replace(",", ".");
			}
			return numberFormatter.stringToValue(o.toString());
		} catch (ParseException exc) {
			System.err.println("getCellEditorValue: can't parse o: " + o);
			return "";
		}
	}

	// Override and check if the value can be parsed
	// (but don't deny focus).
	public boolean stopCellEditing() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();

		if (!ftf.getText().trim().equals("")) {
			// isEditValid uses the row's formatter, so an out-of-range number counts as invalid.
			if (ftf.isEditValid()) { // The text is valid,
				try {
					ftf.commitEdit(); // so use it.
				} catch (java.text.ParseException exc) {
				}
			} else { // The text is invalid.
				if (!userSaysRevert()) { // user wants to keep editing
					return false; // don't let the editor stop
				}
			}
		}

		return super.stopCellEditing();
	}

	protected boolean userSaysRevert() {
		// Revert!
		Toolkit.getDefaultToolkit().beep();
		ftf.selectAll();

		int answer = 0;
		if (string.equals("weightValue")) {

			String message = "Weight value is a percentage. It must be between 0 (inclusive) and 100 (inclusive).";

			answer = JOptionPane.showConfirmDialog(
					SwingUtilities.getWindowAncestor(ftf), message,
					"Invalid Text Entered", JOptionPane.DEFAULT_OPTION);

			// The dialog only informs the user. Answer is forced to 1, so an invalid entry is
			// always reverted and editing is never kept open here.
			answer = 1;
		} else {
			if (numberFormat.equals(NumberFormat.getIntegerInstance())) {
				String message = "The value must be a number not smaller than "
						+ minimum
						+ (maximum == null ? "" : " or greater than " + maximum)
						+ ".";

				answer = JOptionPane.showConfirmDialog(
						SwingUtilities.getWindowAncestor(ftf), message,
						"Invalid Text Entered", JOptionPane.DEFAULT_OPTION);

				answer = 1;
			} else {
				String message = "The value must be a number not be smaller than "
						+ mini
						+ (maxi == null ? "" : " or greater than " + maxi)
						+ ".";

				answer = JOptionPane.showConfirmDialog(
						SwingUtilities.getWindowAncestor(ftf), message,
						"Invalid Text Entered", JOptionPane.DEFAULT_OPTION);

				answer = 1;
			}
		}

		if (answer == 1) { // Revert!

			// The previous value is parsed back into a double. A null or blank previous value
			// clears the field.
			if (valueToRevert != null
					&& !valueToRevert.toString().trim().equals("")) {
				Object o = valueToRevert.toString();
				ftf.setValue(Double.parseDouble(o.toString()));
			} else {
				ftf.setText("");
			}

			return true;
		}

		return false;
	}
}
