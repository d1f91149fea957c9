package com.jalsania.ppp.det.cellEditors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 *Use this on column's cell editor when the data is large.
 * Providing a text area like editor, allowing for scrolling, pop's up when you edit a cell.
 * This class sets up a button in the table cell.  When clicked a dialog pops up which
 * holds a text area with the old string value.
 */
@SuppressWarnings("serial")
public class DialogStringEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

  /**
   * Button-based cell editor that edits long text in a scrollable dialog.
   */
  String dialogTitle = "";

  String oldCellValue;

  String newCellValue;

  JButton button;

  protected static final String EDIT = "edit";


  public DialogStringEditor(String title) {
    this.button = new JButton();
    this.button.setActionCommand(EDIT);
    this.button.setBorderPainted(false);
    this.button.addActionListener(this);
    dialogTitle = title;
  }


  /**
   * Handles edit event.
   */
  public void actionPerformed(ActionEvent e) {

    if (EDIT.equals(e.getActionCommand())) {
      Object[] options = {"Save", "Cancel"};

      JTextArea ta = new JTextArea(10, 40);
      ta.setText(oldCellValue);

      // Save is index 0, matching OK_OPTION, and Cancel is index 1, matching CANCEL_OPTION;
      // closing the dialog returns -1 and keeps the earlier value.
      switch (JOptionPane.showOptionDialog(null,
          new JScrollPane(ta),
          dialogTitle,
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.PLAIN_MESSAGE,
          null,
          options,
          null)) {
        case JOptionPane.OK_OPTION:
          newCellValue = ta.getText();
          break;
        case JOptionPane.CANCEL_OPTION:
          //do nothing;
      }

      // Editing stops on every choice, so after Cancel the cell is written back with its starting
      // value, null becoming "".
      fireEditingStopped(); //Make the renderer reappear.
    }
  }


  /**
   * @see javax.swing.table.TableCellEditor#getCellEditorValue()
   */
  public Object getCellEditorValue() {
    return this.newCellValue;
  }


  /**
   * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int,
   * int)
   */
  public Component getTableCellEditorComponent(
      JTable table,
      Object value,
      boolean isSelected,
      int row,
      int column) {
    // The value must be a String or null; any other type throws ClassCastException.
    newCellValue = (String) value;
    oldCellValue = (String) value;

    if (oldCellValue == null) {
      oldCellValue = "";
    }
    if (newCellValue == null) {
      newCellValue = oldCellValue;
    }

    // The button stands in the cell while editing, and the dialog opens only when it is clicked.
    return this.button;

  }
}
