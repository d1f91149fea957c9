package com.jalsania.ppp.det.cellEditors;

import com.jalsania.ppp.det.model.TipsItemVO;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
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
 * This also serves as a formatter for the rate by converting fraction to
 * percent and back
 */
@SuppressWarnings("serial")
public class TipsNumberEditor extends DefaultCellEditor {

	JFormattedTextField ftf;
	NumberFormat numberFormat;
	DecimalFormatSymbols dfs = null;
	String string;
	private Integer minimum, maximum;
	private Double mini, maxi;
	private Object valueToRevert;
	NumberFormatter numberFormatter;
	JTable table;
	/**
	 * -1 until a cell has been opened.
	 */
	int editedRow = -1, editedColumn = -1;
	TipsItemVO item = null;
	String action = "";

	public TipsNumberEditor(TipsItemVO item) {
		super(new JFormattedTextField());
		this.item = item;
		ftf = (JFormattedTextField) getComponent();
		string = "";
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"check");
		ftf.getInputMap()
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
				"check");
		ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.KEY_PRESSED, 0),
				"checkAgain");
		ftf.getActionMap().put("check", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!ftf.getText().toString().trim().equals("")) {
					if (!ftf.isEditValid()) { // The text is invalid.
						if (userSaysRevert()) { // reverted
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
	}

	// Asks before a tips rate is entered over existing expenditure values;
	// returns "REVERT" if the user aborts.
	private String checkTipsRate() {
		// With no item there is nothing to check, so editing always goes ahead.
		if (item == null) return "CONTINUE";
		// Column names are read as years; a name that is not an integer throws
		// NumberFormatException.
		String editedYear = (table.getColumnName(editedColumn));
		if (item.getDataOfYear(Integer.parseInt(editedYear)) == null) {
			return "CONTINUE";
		}
		// Only row 3, the rate row, can need confirmation; other rows just mark the year
		// processed.
		if (editedRow != 3) {
			item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
			return "CONTINUE";
		}
		// Rows 0 and 1 hold the expenditure without and with tips; blank or unparseable cells
		// count as absent.
		Object withoutTipsObj = table.getValueAt(0, editedColumn);
		Object withTipsObj = table.getValueAt(1, editedColumn);
		Double withoutTips = null;
		Double withTips = null;
		try {
			if (!String.valueOf(withoutTipsObj).trim().equals("")) {
				withoutTips = Double.parseDouble(String.valueOf(withoutTipsObj)
						.trim());
			}
			if (!String.valueOf(withTipsObj).trim().equals("")) {
				withTips = Double.parseDouble(String.valueOf(withTipsObj)
						.trim());
			}
		} catch (NumberFormatException ex) {

		}
		// With both absent there is nothing to clear, so no dialog is shown.
		if (withoutTips == null && withTips == null) {
			item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
			return "CONTINUE";
		}
		Object[] options = { "Continue", "Abort" };
		int answer = JOptionPane
				.showOptionDialog(
						null,
						"Tips rate is an auto-calculated field.\nIn order to enter a value manually, expenditure values will be cleared.\nContinue?",
						"Warning", JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE, null, options, options[1]);
		// "Abort" is NO_OPTION; closing the dialog returns CLOSED_OPTION and counts as continuing.
		if (answer == JOptionPane.NO_OPTION) {
			return "REVERT";
		}
		item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
		return "CONTINUE";
	}

	// Override to invoke setValue on the formatted text field.
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		this.table = table;
		editedRow = row;
		editedColumn = column;

		String action = checkTipsRate();
		// A null component gives the table no editor, so the cell is not edited.
		if (action.equals("REVERT")) return null;

		// The rate row stays AMBIGUOUS while edited; getCellEditorValue or userSaysRevert set it
		// back to OK.
		if (editedRow == 3) {
			String editedYear = (table.getColumnName(editedColumn));
			item.getDataOfYear(Integer.parseInt(editedYear)).setState(
					TipsItemVO.AMBIGUOUS);
		}
		dfs = new DecimalFormatSymbols();
		// Allows up to 20 fraction digits with no grouping, e.g. 0.125 shows as "0.125" and 2.0 as
		// "2".
		numberFormat = new DecimalFormat("#.####################", dfs);
		valueToRevert = value;
		if (row == 3) {
			string = "rateValue";
			numberFormatter = new PercentFormatter(numberFormat);
			// With Double as value class, committed values come out as Doubles rather than Longs.
			numberFormatter.setValueClass(Double.class);
			mini = 0.0;
			maxi = 100.0;
			numberFormatter.setMinimum(mini);
			numberFormatter.setMaximum(maxi);
		} else {
			string = "tipValue";
			numberFormatter = new NumberFormatter(numberFormat);
			numberFormatter.setValueClass(Double.class);
			mini = 0.0;

			numberFormatter.setMinimum(mini);
		}
		ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));
		JFormattedTextField ftf = (JFormattedTextField) super
				.getTableCellEditorComponent(table, value, isSelected, row,
						column);
		if (value != null && !value.toString().trim().equals("")) {
			try {
				// The value is passed to the field as it is, without parsing.
				ftf.setValue(value);
				ftf.selectAll();
			} catch (Exception excep) {
				ftf.setValue(null);
			}
		}
		return ftf;
	}

	// Override to ensure that the value remains a Double.
	public Object getCellEditorValue() {
		if (this.ftf == null) {
			return null;
		}
		JFormattedTextField ftf = (JFormattedTextField) getComponent();
		Object o = ftf.getText();
		// Clearing the rate cell ends the AMBIGUOUS state and yields "" rather than a Double.
		if (o.toString().trim().equals("")) {
			if (editedRow == 3) {
				String editedYear = (table.getColumnName(editedColumn));
				item.getDataOfYear(Integer.parseInt(editedYear)).setState(
						TipsItemVO.OK);
			}
			return "";
		}
		try {
			// Both separators are mapped to the locale's one, e.g. with ',' as separator "0.15"
			// becomes "0,15".
			if (String.valueOf(dfs.getDecimalSeparator()).equals(",")) {
				o = o.toString().replace(".", ",");
			} else if (String.valueOf(dfs.getDecimalSeparator()).equals(".")) {
				o = o.toString().replace(",", ".");
			}
			// Editing an expenditure row clears that year's manual-rate flag.
			if (editedRow == 0 || editedRow == 1) {
				String editedYear = (table.getColumnName(editedColumn));
				item.getDataOfYear(Integer.parseInt(editedYear)).setTipsRateManuallyInserted(false);
			}
			if (editedRow == 3) {
				Object withoutTipsObj = table.getValueAt(0, editedColumn);
				Object withTipsObj = table.getValueAt(1, editedColumn);
				Double withoutTips = null;
				Double withTips = null;
				boolean sameValue = true;
				try {
					if (!String.valueOf(withoutTipsObj).trim().equals("")) {
						withoutTips = Double.parseDouble(String.valueOf(
								withoutTipsObj).trim());
					}
					if (!String.valueOf(withTipsObj).trim().equals("")) {
						withTips = Double.parseDouble(String.valueOf(
								withTipsObj).trim());
					}
					// The typed percentage: "15" or "15%" gives 15.
					BigDecimal percentNext = new BigDecimal(o.toString().trim().replace("%", "").replace(",", ".").trim());
					// The typed rate is compared with the one derived from the expenditures, with
					// a missing with-tips value counting as 0. For example, 200 without and 230
					// with gives (230 - 200) / 200 = 0.15, which matches "15". The comparison is
					// made on the decimal values, so floating point rounding does not make a
					// matching rate count as different.
					if (withoutTips != null || withTips != null) {
						if (withoutTips != null && withoutTips > 0) {
							BigDecimal withoutTipsDec = BigDecimal.valueOf(withoutTips);
							BigDecimal tipsDec = BigDecimal.valueOf(withTips == null ? 0 : withTips).subtract(withoutTipsDec);
							if (percentNext.multiply(withoutTipsDec).compareTo(tipsDec.scaleByPowerOfTen(2)) != 0) {
								sameValue = false;
							}
						} else {
							if (withoutTips == null || withoutTips <= 0) {
								sameValue = false;
							}
						}
					}
				} catch (NumberFormatException ex) {
				}
				// A matching rate, or one with no expenditures to compare against, becomes OK, and
				// it is flagged manual only when there are no expenditures. A differing rate is
				// flagged manual, and its state stays as set when editing began.
				if (sameValue) {
					String editedYear = (table.getColumnName(editedColumn));
					item.getDataOfYear(Integer.parseInt(editedYear))
							.setState(TipsItemVO.OK);
					if(withoutTips == null && withTips == null) {
						item.getDataOfYear(Integer.parseInt(editedYear)).setTipsRateManuallyInserted(true);
					}
				} else {
					String editedYear = (table.getColumnName(editedColumn));
					item.getDataOfYear(Integer.parseInt(editedYear)).setTipsRateManuallyInserted(true);
				}
			}
			// The formatter's Double is returned, not the text.
			return numberFormatter.stringToValue(o.toString());
		} catch (ParseException exc) {
			System.err.println("getCellEditorValue: can't parse o: " + o);
			return "";
		}
	}

	// Override to check whether the edit is valid,
	// setting the value if it is and complaining if
	// it isn't. If it's OK for the editor to go
	// away, we need to invoke the superclass's version
	// of this method so that everything gets cleaned up.
	public boolean stopCellEditing() {
		// Without a field there is nothing to validate.
		if (ftf == null)
			return true;
		// Empty text ends editing without validation.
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

	@Override
	public void cancelCellEditing() {
		// The rate row, set AMBIGUOUS when editing began, is set back to OK.
		if (editedRow == 3) {
			String editedYear = (table.getColumnName(editedColumn));
			item.getDataOfYear(Integer.parseInt(editedYear)).setState(
					TipsItemVO.OK);
		}
		super.cancelCellEditing();
	}

	/**
	 * Lets the user know that the text they entered is bad and reverts to the
	 * last good value. Always returns true.
	 */

	protected boolean userSaysRevert() {
		Toolkit.getDefaultToolkit().beep();
		ftf.selectAll();
		// Whatever the message, the value is always reverted and true returned, so stopCellEditing
		// always lets the editor close.
		if (string.equals("rateValue")) {
			String message = "Tips rate is a percentage. It must be between 0 (inclusive) and 100 (inclusive).";
			JOptionPane.showConfirmDialog(SwingUtilities
					.getWindowAncestor(ftf), message, "Invalid Text Entered",
					JOptionPane.DEFAULT_OPTION);
		} else if (numberFormat.equals(NumberFormat.getIntegerInstance())) {
			String message = "The value must be a number not smaller than "
					+ minimum
					+ (maximum == null ? "" : " or greater than " + maximum)
					+ ".";
			JOptionPane.showConfirmDialog(SwingUtilities
					.getWindowAncestor(ftf), message, "Invalid Text Entered",
					JOptionPane.DEFAULT_OPTION);
		} else {
			String message = "The value must be a number not be smaller than "
					+ mini
					+ (maxi == null ? "" : " or greater than " + maxi) + ".";
			JOptionPane.showConfirmDialog(SwingUtilities
					.getWindowAncestor(ftf), message, "Invalid Text Entered",
					JOptionPane.DEFAULT_OPTION);
		}

		if (valueToRevert != null
				&& !valueToRevert.toString().trim().equals("")) {
			Object o = valueToRevert.toString();
			// The last value must be numeric text; it is shown again as a Double.
			ftf.setValue(Double.parseDouble(o.toString()));
		} else {
			ftf.setText("");
		}
		// Reverting the rate row ends its AMBIGUOUS state.
		if (editedRow == 3) {
			String editedYear = (table.getColumnName(editedColumn));
			item.getDataOfYear(Integer.parseInt(editedYear)).setState(
					TipsItemVO.OK);
		}
		return true;
	}
}
