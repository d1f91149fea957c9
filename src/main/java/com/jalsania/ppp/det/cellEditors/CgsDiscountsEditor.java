package com.jalsania.ppp.det.cellEditors;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Cell editor for the discount flag. It accepts N, R, Q or T in any case and stores the flag
 * upper-cased.
 */
public class CgsDiscountsEditor extends DefaultCellEditor {

	JFormattedTextField ftf;

	DecimalFormatSymbols dfs = null;

	private Object valueToRevert;

	public CgsDiscountsEditor() {
		super(new JFormattedTextField());

		ftf = (JFormattedTextField) getComponent();

		// Set left alignment
		ftf.setHorizontalAlignment(JTextField.LEFT);

		// PERSIST keeps the typed text when focus leaves, so validation runs in stopCellEditing.
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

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
		
		// Valid text is committed and editing stops. Invalid text asks whether to keep editing or
		// revert. postActionEvent is what makes DefaultCellEditor stop editing.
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
						}
					}
				} else {
					// An empty cell becomes the default flag "N".
					ftf.setText("N");
					ftf.postActionEvent();
				}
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
		// Load the cell's value into the field.
		super.getTableCellEditorComponent(table, value, isSelected, row, column);

		// This is stored even when null. Reverting then sets "N".
		valueToRevert = value;

		if (value != null && !value.toString().trim().equals("")) {
			try {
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
		// For example, "q" is returned as "Q". Any invalid text is returned as "N".
		Object o = ftf.getText();

		if (isValueValid()) {
			return o.toString().trim().toUpperCase();
		}

		// Default return value
		return "N";
	}

	// Override and check if the value can be parsed
	// (but don't deny focus).
	public boolean stopCellEditing() {
		JFormattedTextField ftf = (JFormattedTextField) getComponent();

		if (!ftf.getText().trim().equals("")) {
			if (isValueValid()) { //The text is valid,
				try {
					ftf.commitEdit();	 //so use it.
				} catch (java.text.ParseException exc) {
					System.out.println(exc.getMessage());
				}
			} else { //The text is invalid.
				if (!userSaysRevert()) { //user wants to keep editing
					// Returning false keeps the editor open on the invalid text.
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

		String message = "The discount flag should be one of the following values:\n" +
							"N: Regular price observations for which no discounted prices exist\n" + 
							"R: Regular price observations for which also discounted prices exist\n" +
							"Q: Observations with quantity discounts\n" + 
							"T: Observations with temporary price reductions\n" + 
							"You can either continue editing or revert to the last valid value.";

		// The dialog returns the index of the chosen option: 0 is Edit and 1 is Revert. Closing
		// the dialog returns -1 and is treated like Edit.
		answer = JOptionPane.showOptionDialog(
				SwingUtilities.getWindowAncestor(ftf),
				message,
				"Invalid Text Entered",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.ERROR_MESSAGE,
				null,
				options, options[1]
				);

		if (answer == 1) { 			//Revert!
			if (valueToRevert != null) {
				ftf.setValue(valueToRevert);
			} else {
				ftf.setText("N");
			}

			return true;
		}

		return false;
	}

	/**
	 * 
	 * A discount flag should take one of the following values:
	 * N: Regular price observations for which no discounted prices exist
	 * R: Regular price observations for which also discounted prices exist
	 * Q: Observations with quantity discounts
	 * T: Observations with temporary price reductions
	 * 
	 * @return true if the value of the field is one of the accepted values
	 * 
	 */
	private boolean isValueValid() {
		// Surrounding spaces and case are ignored, so " t " is valid.
		String value = ftf.getText().toString().trim();

		if (value.toUpperCase().equals("N") 
				|| value.toUpperCase().equals("R")
				|| value.toUpperCase().equals("Q")
				|| value.toUpperCase().equals("T"))
			return true;

		return false;
	}
}
