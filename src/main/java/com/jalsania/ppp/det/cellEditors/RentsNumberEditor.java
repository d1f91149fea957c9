package com.jalsania.ppp.det.cellEditors;

import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTableModel;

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
 * This class is used to edit double numbers and the comments row.
 */
public class RentsNumberEditor extends DefaultCellEditor {
	JFormattedTextField ftf;
	NumberFormat numberFormat;
	DecimalFormatSymbols dfs = null; // We decide how to parse the numbers
	String kind;
	private Integer minimum, maximum;
	private Double mini, maxi;
	private Object valueToRevert;

	/**
	 * The formatter is built per row in getTableCellEditorComponent. Until a number row is edited,
	 * numberFormat is null and getCellEditorValue returns the raw text.
	 */
	public RentsNumberEditor() {
		super(new JFormattedTextField());
		ftf = (JFormattedTextField) getComponent();
		kind = "";
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

		// React when the user presses certain keys
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "check");
		ftf.getActionMap().put("check", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!ftf.getText().toString().trim().equals("")) { // the cell is not empty
					if (!ftf.isEditValid()) { // The text is invalid.
						if (userSaysRevert()) { // reverted
							ftf.postActionEvent(); // inform the editor
						}
					} else {
						try { // The text is valid, so use it.
							ftf.commitEdit();
							ftf.postActionEvent(); // stop editing
						} catch (ParseException exc) {}
					}
				} else {
					ftf.postActionEvent(); // allow to leave the cell empty
				}
			}
		});

		// when a user presses ',' or '.' a decimal separator is
		// automatically added...
		ftf.getActionMap().put("decimalSeparator", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				String cellValue = ftf.getText(); // Get the current value
				cellValue = cellValue.concat(String.valueOf(dfs.getDecimalSeparator())); // concatenate the decimal separator
				ftf.setText(cellValue); // set the new value
			}
		});
	}

	// Override to invoke setValue on the formatted text field.
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// The comments row gets plain text editing. kind "Comments" makes userSaysRevert return
		// true without a dialog, so stopCellEditing always lets that row finish.
		if (row == RentsItemObservationsTableModel.COMMENTS_ROW) { // comments
			kind = "Comments";
			numberFormat = null;
			Component compo = super.getTableCellEditorComponent(table, value, isSelected, row, row);
			return compo;
		} else { // other rows

			// React when the user presses certain keys
			ftf.getInputMap().put(KeyStroke.getKeyStroke(','), "decimalSeparator");
			ftf.getInputMap().put(KeyStroke.getKeyStroke('.'), "decimalSeparator");

			// Every number-row edit builds a fresh format and formatter from the default locale.
			numberFormat = NumberFormat.getNumberInstance();
			if (numberFormat instanceof DecimalFormat) {
				dfs = new DecimalFormatSymbols();
			}

			// Set up the editor
			NumberFormatter numberFormatter = new NumberFormatter(numberFormat);
			numberFormatter.setFormat(numberFormat);

			kind = "doubleValue";
			// The minimum is 0 and there is no maximum, so negative values fail isEditValid and
			// any positive value passes.
			mini = (double) 0; // Set a minimum for the double fields
			numberFormatter.setMinimum(mini);
			ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
		}

		// The table's value is loaded as a Double, and the previous value is kept for "Revert".
		JFormattedTextField ftf = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row,
						column);
		valueToRevert = value;
		if ((value == null) || value.toString().trim().equals("")) {
			// Do nothing
		} else {
			try {
				ftf.setValue(Double.parseDouble(value.toString()));
				ftf.selectAll();
			} catch (Exception e) {
				ftf.setValue(null);
			}
		}
		return ftf;
	}

	@Override
	public Object getCellEditorValue() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		Object o = ftf.getText();
		// With no format yet, as on the comments row, the typed text is returned unchanged.
		if (numberFormat == null) {
			return String.valueOf(o);
		}
		// numberFormat is only ever getNumberInstance, which is configured differently from the
		// integer instance, so number rows take the Doubles branch.
		if (numberFormat.equals(NumberFormat.getIntegerInstance())) { // Integers
			if (o instanceof Integer) {
				return o.toString();
			}
			else if (o instanceof Number) {
				return new Integer(((Number) o).intValue()).toString();
			}
			else {
				// Empty text returns "" so a number cell can be cleared.
				if (o.toString().trim().equals("")) {
					return "";
				}
				try {
					if (o.toString().trim().equals("")) {
						return "";
					} else {
						return numberFormat.parseObject(o.toString()).toString();
					}
				} catch (ParseException exc) {
					System.err.println("getCellEditorValue: can't parse o: " + o);
					return "";
				}
			}
		} 
		else { // Doubles
			if (o instanceof Double) {
				return o.toString();
			}
			else if (o instanceof Number) {
				return new Double(((Number) o).doubleValue()).toString();
			}
			else {
				if (o.toString().trim().equals("")) {
					return "";
				}
				try {
					if (o.toString().trim().equals("")) {
						return "";
					}
					else {
						// Whole numbers come back as Long, so "5.0" returns "5" and "2.5" returns
						// "2.5".
						return numberFormat.parseObject(o.toString()).toString();
					}
				} catch (ParseException exc) {
					System.err.println("getCellEditorValue: can't parse o: " + o);
					return "";
				}
			}
		}
	}

	/**
	 * Override to invoke your own chek methods before
	 * allowing the editor to continue
	 */
	@Override
	public boolean stopCellEditing() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		if (ftf.getText().trim().equals("")) {
			// Do nothing
		} else {
			if (ftf.isEditValid()) {
				try {
					ftf.commitEdit();
				} catch (ParseException exc) {}
			} else { // Text was invalid.
				if (!userSaysRevert()) {
					return false;
				}
			}
		}
		return super.stopCellEditing();
	}

	/**
	 * Lets the user know that the text they entered is bad.
	 * Returns true if the user elects to revert to the last
	 * good value. Otherwise, returns false, indicating that
	 * the user wants to continue editing.
	 */
	protected boolean userSaysRevert() {
		Toolkit.getDefaultToolkit().beep();
		ftf.selectAll();
		Object[] options = {"Edit", "Revert"};
		String message;
		int answer = 0;
		// A true result means "accept", so comment text is never rejected.
		if (kind.equals("Comments")) { // for comments: allow users to edit anything they want
			return true;
		} else if (kind.equals("Observed skill level")) { // for the observed skill level
			message = "Observed skill level must be an integer between 1 and 4.";
			JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(ftf), message, "Invalid Text Entered",
							JOptionPane.DEFAULT_OPTION);
			// These fields give no choice to keep editing. Setting answer to 1 always runs the
			// revert branch below.
			answer = 1; // for this field: always revert
		} else if (kind.equals("Percentage")) { // for percentages
			message = "The value is a percentage. It must be between 0 (inclusive) and 100 (inclusive).";
			JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(ftf), message, "Invalid Text Entered",
							JOptionPane.DEFAULT_OPTION);
			answer = 1; // for this field: always revert
		} else if (numberFormat.equals(NumberFormat.getIntegerInstance())) { // other integer fields
			message = "The value must not be smaller than " + minimum + ".\n"
							+ "You can either continue editing " + "or revert to the last valid value.";
			answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(ftf), message,
							"Invalid Text Entered", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
							null,
							options,
							options[1]);
		} else { // other double fields
			message = "The value must not be smaller than " + mini + ".\n"
							+ "You can either continue editing " + "or revert to the last valid value.";
			answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(ftf), message,
							"Invalid Text Entered", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
							null,
							options,
							options[1]);
		}
		// Reverting to an empty or null previous value clears the field instead of parsing it.
		if (answer == 1) { // Revert!
			if (valueToRevert != null && ! valueToRevert.toString().trim().equals("")) {
				Object o = valueToRevert.toString();
				ftf.setValue(Double.parseDouble(o.toString()));
			}
			else {
				ftf.setText("");
			}
			return true;
		}
		return false; // Edit
	}
}
