package com.jalsania.ppp.det.cellEditors;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Cell editor for double values within an optional range.
 * Typing "." or "," appends the decimal separator of the default locale.
 */
public class DoubleCellEditor extends DefaultCellEditor {

	JFormattedTextField ftf;

	NumberFormat numberFormat;

	DecimalFormatSymbols dfs = null;

	private Double minimum, maximum;

	/**
	 * These flags only choose the wording of the error message. minimum and maximum always hold a
	 * number.
	 */
	private boolean minExists = true, maxExists = true;

	private Object valueToRevert;

	/**
	 * @param min
	 *            Minimum value, or null for no minimum
	 *            (Integer.MIN_VALUE is used then)
	 * @param max
	 *            Maximum value, or null for no maximum
	 *            (Integer.MAX_VALUE is used then)
	 * @param nFormat
	 *            Format used to parse and display the value
	 */
	public DoubleCellEditor(Integer min, Integer max, NumberFormat nFormat) {
		super(new JFormattedTextField());

		ftf = (JFormattedTextField) getComponent();
		
		//Set right alignment
		ftf.setHorizontalAlignment(JTextField.RIGHT);
		
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

		numberFormat = nFormat;
		dfs = new DecimalFormatSymbols();
		NumberFormatter numberFormatter = new NumberFormatter(numberFormat);
		numberFormatter.setFormat(numberFormat);

		// A missing bound is replaced with the int limits so the range check always has a number.
		// For example, with no maximum any value up to 2147483647 is accepted.
		if (min == null) {
			minExists = false;
			minimum = new Double(Integer.MIN_VALUE);
		} else {
			minExists = true;
			minimum = new Double(min.intValue());
		}
		if (max == null) {
			maxExists = false;
			maximum = new Double(Integer.MAX_VALUE);
		} else {
			maxExists = true;
			maximum = new Double(max.intValue());
		}

		numberFormatter.setMinimum(minimum);
		numberFormatter.setMaximum(maximum);
		
		ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));

		// React when the user presses Enter, Tab, Up or Down while the
		// editor is active.
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				"check");
		
		// Validity is decided by isValueValid, which applies the bounds. Empty text just stops
		// editing.
		ftf.getActionMap().put("check", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!ftf.getText().toString().trim().equals("")) {
					if (!isValueValid()) { //The text is invalid.
						if (userSaysRevert()) { //reverted
							ftf.postActionEvent(); //inform the editor
						}
					} else {
						try {              //The text is valid,
							ftf.commitEdit(); //so use it.
							ftf.postActionEvent(); //stop editing
						} catch (java.text.ParseException exc) {
							ftf.postActionEvent(); //stop editing
						}
					}
				} else {
					ftf.postActionEvent();
				}
			}
		});

		// Both the comma and the dot key append the locale's decimal separator
		ftf.getInputMap().put(KeyStroke.getKeyStroke(','),
				"decimalSeparator");
		ftf.getInputMap().put(KeyStroke.getKeyStroke('.'),
				"decimalSeparator");
		ftf.getActionMap().put("decimalSeparator", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				String cellValue = ftf.getText();
				// The separator is always appended at the end of the text, whatever the caret
				// position or selection. For example, "12" becomes "12." in a dot locale.
				cellValue = cellValue.concat(String.valueOf(dfs.getDecimalSeparator()));

				ftf.setText(cellValue);
			}
		});

	}

	// Override to keep a reference to the old value
	// and to invoke selectAll on the formatted text field.
	public Component getTableCellEditorComponent(JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		// A blank value is stored as null, so reverting then clears the field.
		if (value != null && !value.toString().trim().equals(""))
			valueToRevert = value;
		else
			valueToRevert = null;

		if (value != null && !value.toString().trim().equals("")) {
			try {
				// The value is read through its string form. Text that is not a number leaves the
				// field with a null value.
				ftf.setValue(Double.parseDouble(value.toString()));
				// Selects all text in the component
				ftf.selectAll();
			} catch (Exception e) {
				// If the value type is invalid,
				// then let the value be null
				ftf.setValue(null);
			}
		} else {
			ftf.setValue(null);
		}

		return ftf;
	}

	// This method is necessary because the superclass (DefaultCellEditor
	// uses the JFormattedTextField's getValue or getText
	// method, but neither of these return the value that the user
	// typed.
	public Object getCellEditorValue() {
		Object o = ftf.getText();

		if (o.toString().trim().equals("")) {
			return "";
		}

		// Valid text is returned as a Double. Text that parses but is out of range is returned as
		// a String, e.g. "150" with a maximum of 100. Unparsable text gives "".
		if (isValueValid()) {
			try {
				String v = numberFormat.parseObject(o.toString()).toString();

				return Double.parseDouble(v);
			} catch (ParseException ex) {
				return "";
			}
		} else {
			try {
				return numberFormat.parseObject(o.toString()).toString();
			} catch (ParseException ex) {
				return "";
			}
		}
	}

	// Override and check if the value can be parsed
	// (but don't deny focus).
	public boolean stopCellEditing() {
		if (!ftf.getText().trim().equals("")) {
			// If commitEdit fails, the error is only printed and editing still stops.
			if (isValueValid()) { //The text is valid,
				try {
					ftf.commitEdit();	 //so use it.
				} catch (java.text.ParseException exc) {
					System.out.println(exc.getMessage());
				}
			} else { //The text is invalid.
				if (!userSaysRevert()) { //user wants to keep editing
					return false;		 //don't let the editor stop
				}
			}
		}

		return super.stopCellEditing();
	}

	protected boolean userSaysRevert() {
		//Revert!
		Toolkit.getDefaultToolkit().beep();
		ftf.selectAll();

		Object[] options = {"Edit", "Revert"};
		int answer = 0;

		String message = "";
		if (minExists && maxExists) {
			message = "The value must be between " + minimum + " and " + maximum + ".\n" +
					"You can either continue editing or revert to the last valid value.";
		} else if (minExists && !maxExists) {
			message = "The value must be greater than " + minimum + ".\n" +
					"You can either continue editing or revert to the last valid value.";
		} else if (!minExists && maxExists) {
			message = "The value must be lower than " + maximum + ".\n" +
					"You can either continue editing or revert to the last valid value.";
		} else {
			message = "The value entered is invalid.\n" +
					"You can either continue editing or revert to the last valid value.";
		}

		answer = JOptionPane.showOptionDialog(
				SwingUtilities.getWindowAncestor(ftf),
				message,
				"Invalid Text Entered",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE,
				null,
				options, options[1]);

		// Index 1 is Revert. Closing the dialog returns -1 and keeps editing.
		if (answer == 1) { //Revert!
			if (valueToRevert != null) {
				try {
					// set 'valueToRevert' value to be parsed instead so allowing
					// JFormattedTextField to complete parsing
					ftf.setValue(Double.parseDouble(String.valueOf(valueToRevert)));
				} catch (NumberFormatException exception) {
					ftf.setValue(null);
				}
			} else {
				ftf.setValue(null);
			}

			return true;
		}

		return false;
	}

	private boolean isValueValid() {
		String value = ftf.getText().toString().trim();

		try {
			// parseObject reads only the leading number, so "12abc" counts as 12. Any parse
			// failure makes the text invalid.
			value = numberFormat.parseObject(value).toString();

			//Parse the value to check if it is between the allowed range
			double v = Double.parseDouble(value);
			// Both bounds are inclusive, so a value equal to the maximum is valid.
			if (v < minimum || v > maximum)
				return false;

			return true;
		} catch (NumberFormatException e) {
			return false;
		} catch (NullPointerException e) {
			return false;
		} catch (ParseException e) {
			return false;
		}
	}
}
