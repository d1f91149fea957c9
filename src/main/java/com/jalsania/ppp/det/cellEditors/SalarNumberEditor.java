/*
 * Edits numeric table cells in a JFormattedTextField, choosing a number format and range by row.
 * The comments row takes free text, the observed skill level row an integer from 1 to 4, rows 3
 * and 5 a percentage from 0 to 100, and other rows a number of at least 0.
 * getTableCellEditorComponent sets the formatter, the label in string and the value to revert to.
 * The key-bound "check" action and stopCellEditing both test the text and call userSaysRevert when
 * it is invalid, and getCellEditorValue always hands the table a String.
 */
package com.jalsania.ppp.det.cellEditors;

import com.jalsania.ppp.det.ui.tables.SalarItemObservationsTableModel;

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

@SuppressWarnings("serial")
public class SalarNumberEditor extends DefaultCellEditor {
	JFormattedTextField ftf;
	NumberFormat numberFormat;
	/**
	 * Set whenever a DecimalFormat is chosen; the "decimalSeparator" action reads it to insert the
	 * locale's separator.
	 */
	DecimalFormatSymbols dfs = null;
	/**
	 * Row label that userSaysRevert matches to pick its message, or to skip asking at all.
	 */
	String string;
	private Integer minimum, maximum;
	private Double mini, maxi;
	/**
	 * The cell's value when editing began; userSaysRevert parses it back as a Double, or clears
	 * the text when it is null or blank.
	 */
	private Object valueToRevert;

	public SalarNumberEditor() {
		super(new JFormattedTextField());
		ftf = (JFormattedTextField) getComponent();
		string = "";
		// PERSIST keeps invalid text when focus is lost instead of reverting it, so
		// stopCellEditing still sees it and can warn.
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);
		// Enter, Tab, Up and Down all go through "check", so leaving the cell by keyboard
		// validates first.
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"check");
		ftf.getInputMap()
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				"check");

		ftf.getActionMap().put("check", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Blank text skips validation and just ends editing, so a cell can be emptied.
				if (!ftf.getText().toString().trim().equals("")) {
					if (!ftf.isEditValid()) { // The text is invalid.
						if (userSaysRevert()) { // reverted
							// postActionEvent reaches DefaultCellEditor's listener on the text
							// field, which calls stopCellEditing; after a revert the text is valid
							// and editing ends. If the user picks Edit, nothing is posted and the
							// cell stays open.
							ftf.postActionEvent(); // inform the editor
						}
					} else {
						try { // The text is valid,
							ftf.commitEdit(); // so use it.
							ftf.postActionEvent(); // stop editing
						} catch (ParseException exc) {

						}
					}
				} else
					ftf.postActionEvent(); // stop editing
			}
		});
		// In number rows both ',' and '.' are bound to this action, so either key appends the
		// locale's separator at the end of the text, wherever the caret is; with a comma
		// separator, typing "12." gives "12,".
		ftf.getActionMap().put("decimalSeparator", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				String cellValue = ftf.getText();
				cellValue = cellValue.concat(String.valueOf(dfs
						.getDecimalSeparator()));
				ftf.setText(cellValue);
			}
		});
	}

	// Override to invoke setValue on the formatted text field.
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The comments row skips the number formatter and range setup entirely.
		if (row == SalarItemObservationsTableModel.COMMENTS_ROW) {
			string = "Comments";
			numberFormat = null;
			ftf.setFormatterFactory(null);
			Component compo = super.getTableCellEditorComponent(table, value,
					isSelected, row, row);
			return compo;
		}
		if (row == SalarItemObservationsTableModel.OBS_SKILL_LEVEL_ROW) {
			string = "Observed skill level";
			numberFormat = NumberFormat.getIntegerInstance();
		} else {
			ftf.getInputMap().put(KeyStroke.getKeyStroke(','),
					"decimalSeparator");
			ftf.getInputMap().put(KeyStroke.getKeyStroke('.'),
					"decimalSeparator");
			numberFormat = NumberFormat.getNumberInstance();
		}
		if (numberFormat instanceof DecimalFormat) {
			dfs = new DecimalFormatSymbols();
		}
		NumberFormatter numberFormatter = new NumberFormatter(numberFormat);
		numberFormatter.setFormat(numberFormat);
		// Rows 3 and 5 are the percentage rows; the skill row keeps its label set above, and other
		// rows get only a lower bound.
		if (row == 3 || row == 5) {
			string = "Percentage";
			mini = 0.0;
			maxi = 100.0;
			numberFormatter.setMinimum(mini);
			numberFormatter.setMaximum(maxi);
		} else if (row == SalarItemObservationsTableModel.OBS_SKILL_LEVEL_ROW) {
			minimum = 1;
			maximum = 4;
			numberFormatter.setMinimum(minimum);
			numberFormatter.setMaximum(maximum);
		} else {
			string = "doubleValue";
			mini = 0.0;
			numberFormatter.setMinimum(mini);
		}
		// The formatter has to be in place before setValue below, which formats the parsed Double
		// with it.
		ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
		JFormattedTextField ftf = (JFormattedTextField) super
				.getTableCellEditorComponent(table, value, isSelected, row,
						column);
		valueToRevert = value;
		if (value != null && !value.toString().trim().equals("")) {
			try {
				// The stored value is parsed as a Double on every row, including the integer skill
				// row; if it doesn't parse, the field value is set to null.
				ftf.setValue(Double.parseDouble(value.toString()));
				ftf.selectAll();
			} catch (Exception excep) {
				ftf.setValue(null);
			}
		}
		return ftf;
	}

	// Returns the edited text, normalized through the current number format.
	public Object getCellEditorValue() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		Object o = ftf.getText();
		if (numberFormat == null) {
			return String.valueOf(o);
		}
		// DecimalFormat equality compares settings, so a fresh integer instance matches only the
		// format chosen for the skill row.
		if (numberFormat.equals(NumberFormat.getIntegerInstance())) {
			if (o instanceof Integer) {
				return o.toString();
			} else if (o instanceof Number) {
				return new Integer(((Number) o).intValue()).toString();
			} else if (o.toString().trim().equals("")) {
				return "";
			}
			try {
				if (o.toString().trim().equals("")) {
					return "";
				} else {
					// parseObject stops at the first character it can't use, so with the integer
					// format "2.7" yields 2 and returns "2"; text such as "x" goes to the catch
					// and yields "".
					return numberFormat.parseObject(o.toString()).toString();
				}
			} catch (ParseException exc) {
				System.err.println("getCellEditorValue: can't parse o: " + o);
				return "";
			}
		} else {
			if (o instanceof Double) {
				return o.toString();
			} else if (o instanceof Number) {
				return new Double(((Number) o).doubleValue()).toString();
			} else if (o.toString().trim().equals("")) {
				return "";
			}
			try {
				if (o.toString().trim().equals("")) {
					return "";
				} else {
					// Whole values parse to a Long and others to a Double, so "12" gives "12" and,
					// in a locale using a dot, "12.5" gives "12.5".
					return numberFormat.parseObject(o.toString()).toString();
				}
			} catch (ParseException exc) {
				System.err.println("getCellEditorValue: can't parse o: " + o);
				return "";
			}
		}
	}

	// Override to check whether the edit is valid,
	// setting the value if it is and complaining if
	// it isn't. If it's OK for the editor to go
	// away, we need to invoke the superclass's version
	// of this method so that everything gets cleaned up.
	public boolean stopCellEditing() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		// Blank text is accepted without a check, so the table can store "".
		if (!ftf.getText().trim().equals("")) {
			if (ftf.isEditValid()) {
				try {
					ftf.commitEdit();
				} catch (ParseException exc) {
				}
			} else { // text is invalid
				if (!userSaysRevert()) { // user wants to edit
					return false; // don't let the editor go away
				}
			}
		}
		return super.stopCellEditing();
	}

	/**
	 * Lets the user know that the text they entered is bad. Returns true if the
	 * user elects to revert to the last good value. Otherwise, returns false,
	 * indicating that the user wants to continue editing.
	 */

	protected boolean userSaysRevert() {
		Toolkit.getDefaultToolkit().beep();
		ftf.selectAll();
		Object[] options = { "Edit", "Revert" };
		int answer = JOptionPane.YES_OPTION;
		// The comments row has no formatter, so a rejection there reverts without a dialog.
		if (string.equals("Comments")) {
			return true;
		} else if (string.equals("Observed skill level")) {
			String message = "Observed skill level must be an integer between 1 and 4.";
			JOptionPane.showConfirmDialog(
					SwingUtilities.getWindowAncestor(ftf), message,
					"Invalid Text Entered", JOptionPane.DEFAULT_OPTION);
			// These rows offer only OK, and the answer is then forced to Revert, so the user can't
			// go on editing the invalid text.
			answer = JOptionPane.NO_OPTION;
		} else if (string.equals("Percentage")) {
			String message = "The value is a percentage. It must be between 0 (inclusive) and 100 (inclusive).";
			JOptionPane.showConfirmDialog(
					SwingUtilities.getWindowAncestor(ftf), message,
					"Invalid Text Entered", JOptionPane.DEFAULT_OPTION);
			answer = JOptionPane.NO_OPTION;
		} else if (numberFormat.equals(NumberFormat.getIntegerInstance())) {
			String message = "The value must not be smaller than "
					+ minimum
					+ ".\n"
					+ "You can either continue editing "
					+ "or revert to the last valid value.";
			// Option index 0 is "Edit" (YES_OPTION) and 1 is "Revert" (NO_OPTION), with Revert
			// preselected; closing the dialog returns CLOSED_OPTION, which counts as Edit.
			answer = JOptionPane.showOptionDialog(SwingUtilities
					.getWindowAncestor(ftf), message, "Invalid Text Entered",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
					null, options, options[1]);
		} else {
			String message = "The value must not be smaller than "
					+ mini
					+ ".\n"
					+ "You can either continue editing "
					+ "or revert to the last valid value.";
			answer = JOptionPane.showOptionDialog(SwingUtilities
					.getWindowAncestor(ftf), message, "Invalid Text Entered",
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
					null, options, options[1]);
		}
		if (answer == JOptionPane.NO_OPTION) {
			if (valueToRevert != null
					&& !valueToRevert.toString().trim().equals("")) {
				Object o = valueToRevert.toString();
				// Restoring the starting value makes the text valid again, so the stopCellEditing
				// that follows can close the editor.
				ftf.setValue(Double.parseDouble(o.toString()));
			} else {
				ftf.setText("");
			}
			return true;
		} else { // user chose "Edit"
			return false;
		}
	}
}
