package com.jalsania.ppp.det.Listeners;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * Filters typed characters so the field only takes a number from 0 to 100 with at most one decimal
 * separator.
 */
public class VatKeyListener extends KeyAdapter {

	private JTextField vatField = null;

	public VatKeyListener(JTextField vatField) {
		this.vatField = vatField;
	}

	DecimalFormatSymbols dfs = new DecimalFormatSymbols();

	NumberFormat nf = NumberFormat.getInstance();

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();

		// First check if it's a "." or a ",". If it is, turn it into the
		// appropriate symbol
		if (c == ',' || c == '.') {
			// Changing the event's character makes the field insert the locale's separator instead
			// of the key that was typed.
			e.setKeyChar(dfs.getDecimalSeparator());
			c = dfs.getDecimalSeparator();
		}

		// Only allow numbers, dots, commas, backspaces or delete buttons
		if (
		// NUMBERS 0-9
		!Character.isDigit(c) &&
				// BACKSPACE
						c != '\b' &&
						// DELETE BUTTON
						c != '\u007F' &&
						// DECIMAL SYMBOL
						c != dfs.getDecimalSeparator()) {
			e.consume();
		} else {
			// If there is already a decimal separator, do not allow another
			if (!vatField.getText().trim().equals("")) {
				if (c == dfs.getDecimalSeparator()
						&& vatField.getText().trim().contains(String.valueOf(dfs.getDecimalSeparator()))) {
					e.consume();
				}

				try {
					// Checks the text as it would be with this key replacing the selection at the
					// caret. A backspace or delete is checked against the current number. For
					// example, "10" plus "5" parses to 105 and is rejected.
					String text = vatField.getText();
					String candidate = (c == '\b' || c == '\u007F') ? text
							: text.substring(0, vatField.getSelectionStart()) + c
									+ text.substring(vatField.getSelectionEnd());
					Number number = nf.parse(candidate.trim());
					double vat = Double.parseDouble(number.toString());

					if (vat > 100 || vat < 0) {
						e.consume();
					}
				} catch (ParseException ex) {
					System.out.println("Error while inputing VAT value. Cause: " + ex.getMessage());
				}
			} else {
				// If there is no text prior to the key event, the first
				// character cannot be the decimal separator
				if (c == dfs.getDecimalSeparator()) {
					e.consume();
				}
			}

		}
	}
}
