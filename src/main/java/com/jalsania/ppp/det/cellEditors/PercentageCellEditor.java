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
 * This class is used to edit personalized Percentage fields.
 * The minimum and maximum can be included or excluded, as
 * described in the parametres passed by the classes that
 * instantiate it.
 */

public class PercentageCellEditor extends DefaultCellEditor {
	
	JFormattedTextField ftf;
	NumberFormat numberFormat;
	DecimalFormatSymbols dfs = null; // We decide how to parse the numbers
	private Object valueToRevert;
	private Double cellValue;
	private Double minimum, maximum;
	private boolean includeLowerBound, includeUpperBound;
	private boolean minExists = true, maxExists = true;
	NumberFormatter numberFormatter;
	JTable table;

	/**
	 * A null min or max means that side is unbounded. It becomes -Double.MAX_VALUE or
	 * Double.MAX_VALUE, and minExists or maxExists records the absence so the error message can
	 * leave that side out.
	 */
	public PercentageCellEditor(Double min, Double max, boolean lowerBound, boolean upperBound) {
		super(new JFormattedTextField());
		includeLowerBound = lowerBound;
		includeUpperBound = upperBound;
		ftf = (JFormattedTextField) getComponent();
		ftf.setHorizontalAlignment(SwingConstants.RIGHT);
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);
		// Use the decimal separator of the default locale
		dfs = new DecimalFormatSymbols();
		// There is no grouping and there are up to 20 fraction digits, so 0.125 is shown as 0.125
		// with the locale separator, not rounded.
		numberFormat = new DecimalFormat("#.####################", dfs);

		numberFormatter = new PercentFormatter(numberFormat);
		// With Double as the value class, the formatter converts committed text to a Double.
		numberFormatter.setValueClass(Double.class);

		if (min == (null)) {
			minExists = false;
			minimum = new Double(-Double.MAX_VALUE);
		} else {
			minExists = true;
			minimum = new Double(min);
		}
		if (max == (null)) {
			maxExists = false;
			maximum = new Double(Double.MAX_VALUE);
		} else {
			maxExists = true;
			maximum = new Double(max);
		}
		// These limits drive isEditValid. Exclusive bounds are applied only by isValueValid in
		// getCellEditorValue, so an excluded boundary value passes here but yields "".
		numberFormatter.setMinimum(minimum);
		numberFormatter.setMaximum(maximum);
		ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));

		// React when the user presses certain keys
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "check");
		ftf.getActionMap().put("check", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!ftf.getText().toString().trim().equals("")) { // The cell is not empty
					if (!ftf.isEditValid()) { // The text is invalid.
						if (userSaysRevert()) { // Reverted
							ftf.postActionEvent(); // Inform the editor
						}
					} else
						try {
							ftf.commitEdit(); // Commit the edit
							ftf.postActionEvent(); // The text is valid, so allow editing to stop
						} catch (ParseException exc) {}
				} else {
					ftf.postActionEvent(); // allow to leave the cell empty
				}
			}
		});
	}

	public Object getCellEditorValue() {
		if (ftf == null) {
			return null;
		}
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		Object o = ftf.getText();

		if (o.toString().trim().equals("")) { // Allow to leave the cell empty
			return "";
		}
		// Let's support use with both ',' and '.' as
		// decimal separator...
		if (String.valueOf(dfs.getDecimalSeparator()).equals(",")) {
			o = o.toString().replace(".", ",");
		} else if (String.valueOf(dfs.getDecimalSeparator()).equals(".")) {
			o = o.toString().replace(",", ".");
		}
		// Remove the % char.
		String v = o.toString().trim().replace("%", "");
		try {
			// DecimalFormat parses a leading number and stops at the first character it can't use,
			// so "12%" gives 12. cellValue must be set before isValueValid runs.
			v = numberFormat.parseObject(o.toString()).toString();
			cellValue = Double.parseDouble(v);
		} catch (ParseException e) {
			return "";
		}
		if (isValueValid()) {
			try {
				// A value in range returns the formatter's converted object, while empty,
				// unparsable or out-of-range text returns "".
				return numberFormatter.stringToValue(o.toString());
			} catch (ParseException e) {
				System.err.println("getCellEditorValue: can't parse o: " + o);
				return "";
			}
		} else {
			return "";
		}
	}

	/**
	 * Override to invoke your own check methods before
	 * allowing the editor to continue.
	 */
	public boolean stopCellEditing() {
		if (ftf == null) {
			return true;
		}
		if (ftf.getText().trim().equals("")) { // allow to leave an empty cell
		} else {
			if (ftf.isEditValid()) { // Make sure the ftf value is committed.
				try {
					ftf.commitEdit();
				} catch (ParseException exc) {}
			} else { // Text was invalid.
				if (!userSaysRevert()) { // Keep editing
					return false;
				}
			}
		}
		return super.stopCellEditing();
	}

	// Override to invoke setValue on the formatted text field.
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// An empty cell stores null, so choosing "Revert" clears the field instead of parsing
		// text.
		if ((value == null) || value.toString().trim().equals("")) {
			valueToRevert = null;
		} else {
			valueToRevert = (Object) value;
		}
		if ((value == null) || value.toString().trim().equals("")) {
			ftf.setValue(null);
		} else {
			try {
				ftf.setValue(value);
				ftf.selectAll();
			} catch (Exception e) {
				ftf.setValue(null);
			}
		}
		return ftf;
	}

	/**
	 * @return Boolean True whether the value is valid, false otherwise.
	 */
	private boolean isValueValid() {
		try {
			// A true include flag lets the bound itself through. With an exclusive lower bound of
			// 0, 0 is rejected and 0.0001 is accepted.
			if (includeLowerBound == true && cellValue < minimum) {
				return false;
			} else if (includeLowerBound == false && cellValue <= minimum) {
				return false;
			} else if (includeUpperBound == true && cellValue > maximum) {
				return false;
			} else if (includeUpperBound == false && cellValue >= maximum) {
				return false;
			}
		} catch (NumberFormatException ex) {
			return false;
		} catch (NullPointerException ex) {
			return false;
		}
		return true;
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
		String message = "";
		// The wording follows which bounds were supplied and whether each is inclusive. An
		// unbounded side is never printed as ±Double.MAX_VALUE.
		if (minExists && maxExists) {
			if (!includeLowerBound && !includeUpperBound) {
				message =
								"The value must be greater than " + minimum + " and less than " + maximum + "." + "\n";
			} else if (!includeLowerBound && includeUpperBound) {
				message =
								"The value must be greater than " + minimum + " and less than or equal to " + maximum + "."
												+ "\n";
			} else if (includeLowerBound && !includeUpperBound) {
				message =
								"The value must be greater than or equal to " + minimum + " and less than " + maximum + "."
												+ "\n";
			} else if (includeLowerBound && includeUpperBound) {
				message =
								"The value must be greater than or equal to " + minimum + " and less than or equal to "
												+ maximum + ".\n";
			}
		} else if (minExists && !maxExists) {
			if (includeLowerBound) {
				message = "The value must be equal to or greater than " + minimum + "." + "\n";
			} else {
				message = "The value must be greater than " + minimum + ".\n";
			}
		} else if (!minExists && maxExists) {
			if (includeUpperBound) {
				message = "The value must be equal to or lower than " + maximum + "." + "\n";
			} else {
				message = "The value must be lower than " + maximum + ".\n";
			}
		} else {
			message = "The value entered is invalid.\n";
		}
		message +=
						"You can either continue editing or revert to the last valid value.";
		int answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(ftf), message,
						"Invalid Text Entered",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE,
						null,
						options,
						options[1]);
		if (answer == 1) { // Revert!
			if (valueToRevert != null) {
				try {
					// A previous value that cannot be parsed leaves the text as it is, but still
					// counts as reverted.
					ftf.setValue(Double.parseDouble(String.valueOf(valueToRevert)));
				} catch (NumberFormatException e) {
					// If it is not possible to parse it do not throw any error
				}
			} else {
				ftf.setValue(null);
			}
			return true;
		}
		return false; // Edit
	}
}
