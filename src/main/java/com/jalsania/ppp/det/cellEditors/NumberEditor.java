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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * This class is used to manage 2 types of numbers: Integer and Double.
 */
public class NumberEditor extends DefaultCellEditor {
	
	private static final long serialVersionUID = 20L;
	JFormattedTextField ftf;
	NumberFormat numberFormat;
	DecimalFormatSymbols dfs = null; // We decide how to parse the numbers
	String kind;
	private Integer minimum, maximum;
	private Double mini, maxi;
	private Object valueToRevert;

	/**
	 * Bounds and alignment depend on the arguments: when nFormat equals the default integer
	 * instance, min and max become inclusive Integer bounds, otherwise inclusive Double bounds. A
	 * kind of "month" aligns left, and "shop" also accepts 99 when editing stops.
	 */
	public NumberEditor(int min, int max, NumberFormat nFormat, String kind) {
		super(new JFormattedTextField());
		ftf = (JFormattedTextField) getComponent();

		this.kind = kind;
		numberFormat = nFormat;
		if (numberFormat instanceof DecimalFormat) {
			dfs = new DecimalFormatSymbols();
		}
		// Set up the editor
		NumberFormatter numberFormatter = new NumberFormatter(numberFormat);
		numberFormatter.setFormat(numberFormat);

		// DecimalFormat.equals compares pattern and settings, not identity, so any format
		// configured like the default-locale integer instance takes this branch.
		if (numberFormat.equals(NumberFormat.getIntegerInstance())) { // Is it an Integer field?
			minimum = new Integer(min);
			maximum = new Integer(max);
			numberFormatter.setMinimum(minimum);
			numberFormatter.setMaximum(maximum);
		} 
		else {
			mini = new Double(min);
			maxi = new Double(max);
			numberFormatter.setMinimum(mini);
			numberFormatter.setMaximum(maxi);
		}
		ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
		if (kind.equals("month")) {
			ftf.setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			ftf.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		// PERSIST keeps invalid text when focus leaves, so stopCellEditing can show the revert
		// dialog instead of the field silently dropping the edit.
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

		// React when the user presses certain keys
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "check");
		// Both ',' and '.' insert the default locale's separator. In a ',' locale, typing "3."
		// produces "3,".
		ftf.getInputMap().put(KeyStroke.getKeyStroke(','), "decimalSeparator");
		ftf.getInputMap().put(KeyStroke.getKeyStroke('.'), "decimalSeparator");
		ftf.getActionMap().put("check", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!ftf.getText().toString().trim().equals("")) { // the cell is not empty
					if (!ftf.isEditValid()) { // The text is invalid.
						if (userSaysRevert()) { // reverted
							// postActionEvent notifies DefaultCellEditor's listener, which calls
							// stopCellEditing to end the edit.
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
			public void actionPerformed(ActionEvent e) {
				String cellValue = ftf.getText(); // Get the current value
				cellValue = cellValue.concat(String.valueOf(dfs.getDecimalSeparator())); // concatenate the decimal separator
				ftf.setText(cellValue); // set the new value
			}
		});
	}

	// Override to invoke setValue on the formatted text field.
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JFormattedTextField ftf = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// This keeps the value the cell had before editing, which the "Revert" choice restores.
		valueToRevert = value;
		if ((value == null) || value.toString().trim().equals("")) {
			// Do nothing
		} else {
			try {
				// The value is always parsed as a Double, even for integer editors. Text that is
				// not a number clears the field.
				ftf.setValue(Double.parseDouble(value.toString()));
				ftf.selectAll();
			} catch (Exception e) {
				ftf.setValue(null);
			}
		}
		return ftf;
	}

	public Object getCellEditorValue() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		// The result is always a String, and empty or unparsable text becomes "". DecimalFormat
		// returns a Long for whole numbers, so "3.0" comes back as "3". The integer instance stops
		// at the separator, so "12.7" gives "12".
		Object o = ftf.getText();
		if (numberFormat.equals(NumberFormat.getIntegerInstance())) { // Integers
			if (o instanceof Integer) {
				return o.toString();
			} 
			else if (o instanceof Number) {
				return new Integer(((Number) o).intValue()).toString();
			} 
			else {
				try {
					if (o.toString().trim().equals("")) {
						return "";
					} else {
						return numberFormat.parseObject(o.toString()).toString();
					}
				} catch (ParseException exc) {
					return "";
				}
			}
		} else { // Doubles
			if (o instanceof Double) {
				return o.toString();
			} 
			else if (o instanceof Number) {
				return new Double(((Number) o).doubleValue()).toString();
			} 
			else {
				try {
					if (o.toString().trim().equals("")) {
						return "";
					} else {
						return numberFormat.parseObject(o.toString()).toString();
					}
				} catch (ParseException exc) {
					return "";
				}
			}
		}
	}

	/**
	 * Override to invoke your own chek methods before
	 * allowing the editor to continue
	 */
	public boolean stopCellEditing() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		if (ftf.getText().trim().equals("")) {
			// Do nothing
		} else {
			if (kind.equals("shop")) {
				// A shop value of 99 is accepted even outside min..max. commitEdit then throws and
				// the exception is ignored, so the text "99" stays as typed for
				// getCellEditorValue.
				if (ftf.isEditValid() || ftf.getText().trim().equals("99")) { // See  if it's valid or if it is equal to 99
					try {
						ftf.commitEdit();
					} catch (ParseException exc) {}
				} else { // Text was invalid.
					if (!userSaysRevert()) {
						return false;
					}
				}
			} 
			else if (ftf.isEditValid()) { // Make sure the ftf value is committed.
				try {
					ftf.commitEdit();
				} catch (ParseException exc) {}
			} else { // Text was invalid.
				if (!userSaysRevert()) { // Keep editing
					return false;
				}
			}
		}
		// This fires editingStopped, after which the table reads getCellEditorValue.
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
		if (kind.equals("month")) {
			message = "The value must be an integer between " + minimum + " and " + maximum + ".\n" 
							+ "You can either continue editing " + "or revert to the last valid value.";
		} 
		else if (kind.equals("shop")) {
			message = "Shop types are between " + minimum + " and " + maximum + " or 99" + 
								".\nYou can either continue editing or revert to the last valid value.";
		} 
		else if (numberFormat.equals(NumberFormat.getIntegerInstance())) {
			message = "The value must not be smaller than " + minimum + ".\n" + 
							"You can either continue editing " + "or revert to the last valid value.";
		} 
		else {
			message = "The value must not be smaller than " + mini + ".\n" + 
								"You can either continue editing " + "or revert to the last valid value.";
		}
		int answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(ftf), message, "Invalid Text Entered", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
						null,
						options,
						options[1]);
		if (answer == 1) { // Revert!
			if (valueToRevert != null && ! valueToRevert.toString().trim().equals("")) {
				Object o = valueToRevert.toString();
				ftf.setValue(Double.parseDouble(o.toString()));
			} else {
				ftf.setText("");
			}
			return true;
		}
		return false; // Edit
	}
}
