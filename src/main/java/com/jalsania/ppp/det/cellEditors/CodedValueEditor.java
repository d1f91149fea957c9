package com.jalsania.ppp.det.cellEditors;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Coded Value Editor
 * Accepts only the codes that are keys of the allowed values map.
 */
public class CodedValueEditor extends DefaultCellEditor {
  JFormattedTextField ftf;

  DecimalFormatSymbols dfs = null;

  private Object valueToRevert;

  private String fieldLabel = null;

  private String defaultValidValue = null;

  Map<String, String> allowedValues = null;


  /**
   * allowedValues must not be null for validation, and its keys must be upper-case, because input
   * is upper-cased before lookup; a key "a" can never match.
   */
  public CodedValueEditor(String fieldLabel, Map<String, String> allowedValues, String defaultValidValue) {
    super(new JFormattedTextField());

    this.fieldLabel = fieldLabel;
    this.allowedValues = allowedValues;
    this.defaultValidValue = defaultValidValue;

    ftf = (JFormattedTextField) getComponent();
    ftf.setHorizontalAlignment(SwingConstants.LEFT);
    // PERSIST keeps the typed text when focus leaves, so the check action and stopCellEditing
    // still see what the user entered.
    ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

    // Enter, Tab, Up and Down all run the same check action, so leaving the cell by keyboard
    // always validates first.
    ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
    ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
    ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "check");
    ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "check");

    ftf.getActionMap().put("check", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        if (!ftf.getText().toString().trim().equals("")) { //The text field is not empty.

          if (!isValueValid()) { //The text is invalid.
            if (userSaysRevert()) { //reverted
              ftf.postActionEvent(); //inform the editor
            }
          } else
            try { //The text is valid,
              ftf.commitEdit(); //so use it.
              ftf.postActionEvent(); //stop editing
            } catch (ParseException exc) {
            }
        } else { //The text field is empty.
          // An empty field becomes defaultValidValue before editing stops.
          ftf.setText(defaultValidValue);
          ftf.postActionEvent();
        }
      }
    });
  }


  //Remembers the value to revert to and selects the current text.
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    ftf = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
    ftf.setValue(value);
    valueToRevert = value;

    /* This handles if the user enters an invalid entry, indicating they want to revert and then double clicks on an editor.  They would get an invalid text entered exception */
    if (value != null && !value.toString().trim().equals("")) {
      try {
        ftf.selectAll();
      } catch (Exception e) {
        ftf.setValue(null);
      }
    }
    return ftf;
  }


  //Returns the upper-cased code, or the default value if the text is not an allowed code.
  public Object getCellEditorValue() {
    Object o = ftf.getText();

    if (this.isValueValid())
      return o.toString().toUpperCase();
    // Any text that is not an allowed code yields defaultValidValue, not the text.
    return defaultValidValue;
  }


  //Override to check whether the edit is valid,
  //setting the value if it is and complaining if
  //it isn't.  If it's OK for the editor to go
  //away, we need to invoke the superclass's version
  //of this method so that everything gets cleaned up.
  public boolean stopCellEditing() {

    if (ftf.getText().trim().equals("")) { //The field is empty.
      return super.stopCellEditing();
    }

    // A valid code is committed even when the formatter itself rejects the edit.
    if (!this.isValueValid()) { //The text is invalid.
      if (!userSaysRevert()) { //user wants to edit
        // Returning false keeps the editor open so the user can keep typing.
        return false; //don't let the editor go away
      }
    } else {
      try { //Now it's fine to commit the value.
        ftf.commitEdit();
      } catch (ParseException exc) {
        System.out.println(exc.getMessage());
      }
    }

    return super.stopCellEditing();
  }


  /**
   * Allows the user to choose to revert to the last valid value stored in the cellEditor if
   * the value they are trying to save is invalid.
   */
  @SuppressWarnings("deprecation")
  protected boolean userSaysRevert() {
    Toolkit.getDefaultToolkit().beep();
    ftf.selectAll();
    Object[] options = {"Edit", "Revert"};

    int answer = 0;
    String message = "The " + fieldLabel + " should be one of the following values:"
        + "\n";
    if (allowedValues != null) {

      // Each code is listed with its label, in the map's iteration order.
      for (Iterator it2 = allowedValues.keySet().iterator(); it2.hasNext();) {
        String code = (String) it2.next();
        String label = (String) allowedValues.get(code);

        message += code + ": " + label + "\n";
      }
    }
    message += "You can either continue editing " + "or revert to the last valid value.";

    answer = JOptionPane.showOptionDialog(
        SwingUtilities.getWindowAncestor(ftf),
        message,
        "Invalid Text Entered",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.ERROR_MESSAGE,
        null,
        options,
        options[1]);

    // Index 1 is "Revert"; "Edit" and closing the dialog (-1) both mean continue editing.
    if (answer == 1) { //Revert!
      if (valueToRevert != null) {
        ftf.setValue(valueToRevert);
      } else {

        //if the value to revert is null (this is the case when the cell is null
        //or empty) replace the bad value with the default value.
        ftf.setText(defaultValidValue);
      }
      return true;
    }

    return false;
  }


  /**
   * Determines whether the text value is one of the allowed codes.
   */
  private boolean isValueValid() {

    String value = ftf.getText().toString();
    // Input is upper-cased but not trimmed, so " a" fails even when "A" is a key.
    if (allowedValues.containsKey(value.toUpperCase()))
      return true;
    return false;
  }

}
