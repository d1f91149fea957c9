package com.jalsania.ppp.det.cellEditors;

import com.jalsania.ppp.det.model.VatItemVO;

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
 * Cell editor for a table whose columns are named by year and whose rows have fixed roles. Rows 1
 * and 7 are totals of rows 2-5 and 8-11, row 13 is the VAT rate derived from rows 1 and 7, and
 * rows 13-18 hold rates. Editing a derived cell asks the user first, and the committed text
 * updates the year's state and manually-inserted flags in item.
 */
@SuppressWarnings("serial")
public class VatNumberEditor extends DefaultCellEditor
{
   JFormattedTextField ftf;
   NumberFormat numberFormat;
   /**
    * Recreated at each edit from the default locale; getCellEditorValue reads its decimal
    * separator.
    */
   DecimalFormatSymbols dfs = null;

   String valueKind;

   private Integer minimum;
   private Integer maximum;

   private Double mini;
   private Double maxi;

   private Object valueToRevert;

   NumberFormatter numberFormatter;

   // Table and cell being edited; they are only known once getTableCellEditorComponent() is called,
   // so they are stored here to be used by the other methods of the editor
   JTable table;
   /**
    * These stay -1 until the first call to getTableCellEditorComponent; the other methods rely on
    * table, row and column having been set by it.
    */
   int editedRow = -1;
   int editedColumn = -1;

   /**
    * When null, the check methods allow every edit without prompting.
    */
   VatItemVO item = null;

   public VatNumberEditor(VatItemVO item)
   {
      super(new JFormattedTextField());
      this.item = item;
      ftf = (JFormattedTextField) getComponent();
      valueKind = "";

      //Set up the editor for the number /rate cell.
      ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

      // React when the user presses Enter, Tab, Up or Down while the editor is active.
      ftf.getInputMap().put(KeyStroke.getKeyStroke(
                                           KeyEvent.VK_ENTER, 0),
                                           "check");
       ftf.getInputMap().put(KeyStroke.getKeyStroke(
            KeyEvent.VK_TAB, 0),
            "check");
       ftf.getInputMap().put(KeyStroke.getKeyStroke(
            KeyEvent.VK_UP, 0),
            "check");
       ftf.getInputMap().put(KeyStroke.getKeyStroke(
            KeyEvent.VK_DOWN, 0),
            "check");

      // Bound to Enter, Tab, Up and Down. Each one ends editing through postActionEvent, which
      // DefaultCellEditor turns into stopCellEditing.
      ftf.getActionMap().put("check", new AbstractAction()
                                {
        public void actionPerformed(ActionEvent e)
        {
          // Blank text needs no parsing; the editor closes and getCellEditorValue returns "".
          if (!ftf.getText().toString().trim().equals("")) {

            // Invalid text is reverted by userSaysRevert, which returns true here, so editing then
            // stops as well.
            if (!ftf.isEditValid()) {   //The text is invalid.

                if (userSaysRevert()) { //reverted
                  ftf.postActionEvent(); //inform the editor
                }
            } else try {              //The text is valid,
                // isEditValid was true, so commitEdit is not expected to throw; the exception is
                // ignored.
                ftf.commitEdit();     //so use it.
                ftf.postActionEvent(); //stop editing
            } catch (java.text.ParseException exc) { }

          } else { // no parsing needed

            ftf.postActionEvent(); //stop editing
          }
        }
      });
   }

    /**
     * Returns "REVERT" only when the user aborts a manual rate on row 13 while row 1 or row 7
     * holds a number; otherwise it returns "CONTINUE". Every CONTINUE for a year that has data
     * marks it processed, so an edit outside row 13 is marked here and again by the two other
     * checks.
     */
    private String checkVatRate ()
    {

        // Without an item there is nothing to check against, so every edit is allowed.
        if (item == null) return "CONTINUE";

        // Column names are years; a name that is not an integer makes parseInt throw
        // NumberFormatException.
        String editedYear = table.getColumnName(editedColumn);
        // Check if data for this year exists, otherwise no control needed
        if (item.getDataOfYear(Integer.parseInt(editedYear)) == null) return "CONTINUE";

        // If the change is not in the Vat rate, no control needed
        if (editedRow != 13) {
            item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
            return "CONTINUE";
        }

        // If the Vat rate has been changed, we must warn the user before manually change the value
        // Except in case the Vat rate has been selected as redundant column with the others two details

        // Check if the data is redundant (it has became redundant a moment ago, but value has not been set yet)
        Object withoutVatObj = table.getValueAt(1, editedColumn);
        Object withVatObj    = table.getValueAt(7, editedColumn);
        Double withoutVat    = null;
        Double withVat       = null;

        // String.valueOf turns a null cell into "null", which fails to parse. The first failure
        // ends the try and leaves the later values null, so a null or non-numeric total is treated
        // like a blank one.
        try {
            if (!String.valueOf(withoutVatObj).trim().equals("")) {
                withoutVat = Double.parseDouble(String.valueOf(withoutVatObj).trim());
            }

            if (!String.valueOf(withVatObj).trim().equals("")) {
                withVat = Double.parseDouble(String.valueOf(withVatObj).trim());
            }
        } catch (NumberFormatException nfe) {
            // no control, it's ok
        }

        // if the Vat rate column is set as redundant, no message to be shown, change allowed
        if (withoutVat == null && withVat == null) {
            item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
            return "CONTINUE";
        }

        Object obj[] = {"Continue",  "Abort"};
        int    answ  = JOptionPane.showOptionDialog(null,
                "Average vat rate (S1) is an auto-calculated field.\n" +
                        "In order to enter a value manually, expenditures (Without Vat S1, With Vat S1) have to be cleared first.\n"+
                        "Continue?",
                "Warning",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                obj,
                obj[1]);

            // Index 1 is "Abort" and is also the default button. Closing the dialog returns -1,
            // which counts as Continue.
            if (answ == 1) {
                // Revert value
                return "REVERT";
            }

            item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
        return "CONTINUE";
    }

    /**
     * Works like checkVatRate, but for total row 1, checked against sector rows 2 to 5.
     */
    private String checkWithoutVatSum()
    {

        if (item == null) return "CONTINUE";

        String editedYear = table.getColumnName(editedColumn);
        // Check if data for this year exists, otherwise no control needed
        if (item.getDataOfYear(Integer.parseInt(editedYear)) == null) return "CONTINUE";

        // If the change is not in the total without Vat, no control needed
        if (editedRow != 1) {
            item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
            return "CONTINUE";
        }

        // If the total without Vat has been changed, we must warn the user before manually change the value
        // Except in case the total has been selected as redundant column with the sector details

        // Checks if the data is redundant (it has became redundant a moment ago, but value has not been set yet)
        Object withoutVatS11Obj = table.getValueAt(2, editedColumn);
        Object withoutVatS12Obj = table.getValueAt(3, editedColumn);
        Object withoutVatS13Obj = table.getValueAt(4, editedColumn);
        Object withoutVatS14Obj = table.getValueAt(5, editedColumn);
        Double withoutVatS11    = null;
        Double withoutVatS12    = null;
        Double withoutVatS13    = null;
        Double withoutVatS14    = null;

        try {
            if (!String.valueOf(withoutVatS11Obj).trim().equals("")) {
                withoutVatS11 = Double.parseDouble(String.valueOf(withoutVatS11Obj).trim());
            }

            if (!String.valueOf(withoutVatS12Obj).trim().equals("")) {
                withoutVatS12 = Double.parseDouble(String.valueOf(withoutVatS12Obj).trim());
            }

            if (!String.valueOf(withoutVatS13Obj).trim().equals("")) {
                withoutVatS13 = Double.parseDouble(String.valueOf(withoutVatS13Obj).trim());
            }

            if (!String.valueOf(withoutVatS14Obj).trim().equals("")) {
                withoutVatS14 = Double.parseDouble(String.valueOf(withoutVatS14Obj).trim());
            }

        } catch (NumberFormatException nfe) {
            // no control, it's ok
        }

        // If the Gfcf without vat S1 column is set as redundant, no message to be shown, change allowed
        if (withoutVatS11 == null && withoutVatS12 == null && withoutVatS13 == null && withoutVatS14 == null) {
            item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
            return "CONTINUE";
        }

        Object obj[] = {"Continue",  "Abort"};
        int    answ  = JOptionPane.showOptionDialog(null,
                "GFCF without vat S1 is an auto-calculated field.\n" +
                        "In order to enter a value manually, GFCF expenditures by sector (S11, S12, S13, S14) have to be cleared first.\n"+
                        "Continue?",
                "Warning",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                obj,
                obj[1]);

        if (answ == 1) {
            // Revert value
            return "REVERT";
        }

        item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
        return "CONTINUE";
    }

    /**
     * Works like checkVatRate, but for total row 7, checked against sector rows 8 to 11.
     */
    private String checkWithVatSum()
    {

        if (item == null) return "CONTINUE";

        String editedYear = table.getColumnName(editedColumn);
        // Check if data for this year exists, otherwise no control needed
        if (item.getDataOfYear(Integer.parseInt(editedYear)) == null) return "CONTINUE";

        // If the change is not in the total with Vat, no control needed
        if (editedRow != 7) {
            item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
            return "CONTINUE";
        }

        // If the total with Vat has been changed, we must warn the user before manually change the value
        // Except in case the total has been selected as redundant column with the sector details

        // Check if the data is redundant (it has became redundant a moment ago, but value has not been set yet)
        Object withVatS11Obj = table.getValueAt(8, editedColumn);
        Object withVatS12Obj = table.getValueAt(9, editedColumn);
        Object withVatS13Obj = table.getValueAt(10, editedColumn);
        Object withVatS14Obj = table.getValueAt(11, editedColumn);

        Double withVatS11    = null;
        Double withVatS12    = null;
        Double withVatS13    = null;
        Double withVatS14    = null;

        try {
            if (!String.valueOf(withVatS11Obj).trim().equals("")) {
                withVatS11 = Double.parseDouble(String.valueOf(withVatS11Obj).trim());
            }

            if (!String.valueOf(withVatS12Obj).trim().equals("")) {
                withVatS12 = Double.parseDouble(String.valueOf(withVatS12Obj).trim());
            }

            if (!String.valueOf(withVatS13Obj).trim().equals("")) {
                withVatS13 = Double.parseDouble(String.valueOf(withVatS13Obj).trim());
            }

            if (!String.valueOf(withVatS14Obj).trim().equals("")) {
                withVatS14 = Double.parseDouble(String.valueOf(withVatS14Obj).trim());
            }

        } catch (NumberFormatException nfe) {
            // no control, it's ok
        }

        // If the Gfcf with vat S1 column is set as redundant, no message to be shown, change allowed
        if (withVatS11 == null && withVatS12 == null && withVatS13 == null && withVatS14 == null) {
            item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
            return "CONTINUE";
        }

        Object obj[] = {"Continue",  "Abort"};
        int    answ  = JOptionPane.showOptionDialog(null,
                "GFCF with Vat S1 is an auto-calculated field.\n" +
                        "In order to enter a value manually, GFCF expenditures by sector (S11, S12, S13, S14) have to be cleared first.\n"+
                        "Continue?",
                "Warning",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE,
                null,
                obj,
                obj[1]);

        if (answ == 1) {
            // Revert value
            return "REVERT";
        }

        item.getDataOfYear(Integer.parseInt(editedYear)).setProcessed(true);
        return "CONTINUE";
    }


    //Override to invoke setValue on the formatted text field.
    @Override
   public Component getTableCellEditorComponent(JTable table,
                                       Object value,
                                       boolean isSelected,
                                       int row, int column)
   {
      // according with the kind of cell whose editing starts, we must change properly the formatter,
      // distinguishing by row whether the value is a number or a rate;
      // so the numberFormatter for the proper kind of value is created at each call

      this.table = table;
      editedRow = row;
      editedColumn = column;

      // Before to start edit of the cell, it must be checked if values in the sums must
      // be changed as unverified
      // If the cell is the Vat rate one, we must ask the user if values in the sums have to be changed
      String action = checkVatRate();
       // JTable drops the edit when the editor component is null, so the cell keeps its old value.
       // The three checks run in this order, and each one prompts only for its own row.
       if (action.equals("REVERT")) { // change not allowed, cancel editing
           return null;
       }
      //  else, notice that the change has been allowed, as now can be saved
       if (editedRow == 13) {
           String editedYear = table.getColumnName(editedColumn);
           item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.AMBIGUOUS_RATE);
       }

      // another check is needed, just for the Details column 'TOTAL WITHOUT VAT' that becomes
      // redundant when value for the correspondent S1 (Gfcf without vat) is to be entered
       action = checkWithoutVatSum();
       if (action.equals("REVERT")) { // change not allowed, cancel editing
           return null;
       }
       //  else, notice that the change has been allowed, as now can be saved
       if (editedRow == 1) {
           String editedYear = table.getColumnName(editedColumn);
           item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.AMBIGUOUS_WITHOUT_VAT_GFCF_SUM);
       }

      // another check needed for the Details column 'TOTAL WITH VAT' that becomes
      // redundant when value for the correspondent S1 (Gfcf with vat) is to be entered
       action = checkWithVatSum();
       if (action.equals("REVERT")) { // change not allowed, cancel editing
           return null;
       }
       //  else, notice that the change has been allowed, as now can be saved
       if (editedRow == 7) {
           String editedYear = table.getColumnName(editedColumn);
           item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.AMBIGUOUS_WITH_VAT_GFCF_SUM);
       }

      // The symbols come from the default locale and are kept in dfs for the separator swap in
      // getCellEditorValue. The pattern has no grouping and keeps up to 20 fraction digits.
      dfs = new DecimalFormatSymbols();
      numberFormat = new DecimalFormat(  "#.####################", dfs );

      // rows 13 to 18 hold rates, so they get a percent formatter
      if ( row == 13 || row == 14 || row == 15
              || row == 16 || row == 17 || row == 18
              ) {

          valueKind = "rateValue";
          numberFormatter = new PercentFormatter(  numberFormat );
          numberFormatter.setValueClass(Double.class);

          // rates are limited between -100 and 100
          mini = -100.0;
          maxi = 100.0;
          numberFormatter.setMinimum(mini);
          numberFormatter.setMaximum(maxi);

      } else {
          valueKind = "vatValue";
          numberFormatter = new NumberFormatter(  numberFormat );
          numberFormatter.setValueClass(Double.class);
      }

      // "assign" the little formatter just created to the formatted text field
       this.ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));

      JFormattedTextField ftf =
              (JFormattedTextField) super.getTableCellEditorComponent(
                 table, value, isSelected, row, column);

      //we preserve value for a while, to be able to revert to it just in case of error
      valueToRevert = value;

      //    If there is a value, set it in the text field and select it
      if (value != null && !value.toString().trim().equals("")) {
        try {
            // setValue replaces the plain text set by the superclass with the formatted value; if
            // it throws, the field is left with no value.
            ftf.setValue(value);
            ftf.selectAll();
        } catch (Exception e) {
           ftf.setValue(null);
        }
      }
      return ftf;
   }

    //Override to ensure that the value remains an Double.
    @Override
    public Object getCellEditorValue() {

        if (ftf == null) {
            return null;
        }

        JFormattedTextField ftf = (JFormattedTextField) getComponent();
        // here we must do the check of Locale to correctly parse values from / to cells / DB
        Object o = ftf.getText();

        String editedYear = table.getColumnName(editedColumn);
        // Editing a sector detail clears the manual flags of the matching total and of the
        // non-deductible value, since these are derived again from the details. Editing total 1 or
        // 7 clears only the non-deductible flag.
        if (editedRow == 2 || editedRow == 3 || editedRow == 4 || editedRow == 5) {
            // manual value inserted just now is due to redundant details or because of manually inserted too
            item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithoutVatS1ManuallyInserted(false);
            item.getDataOfYear(Integer.parseInt(editedYear)).setNonDeductibleVatS1ManuallyInserted(false);
        } else if (editedRow == 8 || editedRow == 9 || editedRow == 10 || editedRow == 11) {
            // manual value inserted just now is due to redundant details or because of manually inserted too
            item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithVatS1ManuallyInserted(false);
            item.getDataOfYear(Integer.parseInt(editedYear)).setNonDeductibleVatS1ManuallyInserted(false);
        } else if (editedRow == 7 || editedRow == 1) {
            // manual value inserted just now is due to redundant details or because of manually inserted too
            item.getDataOfYear(Integer.parseInt(editedYear)).setNonDeductibleVatS1ManuallyInserted(false);
        }

        //    If value is blank, an empty string is returned so that the cell is shown empty
        if (o.toString().trim().equals("")) {
            // next simple statement means: if vat rate or details sums are manually set (e.g. no value in the vatrate
            // row or in the sums, because we are just removing both the data in just one cell), we must set vat status
            // back to OK
            if (editedRow == 13
                    || editedRow == 1
                    || editedRow == 7) {
                item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.OK);

                // manual value inserted just now is due to redundant details or because of manually inserted too
                switch (editedRow) {
                    case 13 :
                        item.getDataOfYear(Integer.parseInt(editedYear)).setNonDeductibleVatS1ManuallyInserted(false);
                        break;
                    case 1 :
                        item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithoutVatS1ManuallyInserted(false);
                        break;
                    case 7 :
                        item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithVatS1ManuallyInserted(false);
                        break;
                }

            }
            return "";
        } else {

            try {
                // both dots and commas are turned into the decimal separator of the current locale
                // before the text is parsed
                if (String.valueOf(dfs.getDecimalSeparator()).equals(",")) {
                    o = o.toString().replace(".", ",");
                } else if (String.valueOf(dfs.getDecimalSeparator()).equals(".")) {
                    o = o.toString().replace(",", ".");
                }

                // in case we are entering a manual Vat rate (in Vat rate row Details), we must check if the set
                // rate corresponds Automatically calculated one, in order to set 'exclude from non deductible'
                // in correct manner (at the Vat rate's value or at null)
                if (editedRow == 13) {

                    // check if the Details sums are all void. If so, then equality is forced
                    Object withoutVatObj = table.getValueAt(1, editedColumn);
                    Object withVatObj    = table.getValueAt(7, editedColumn);
                    Double withoutVat    = null;
                    Double withVat       = null;
                    boolean sameValue   = true;

                    try {
                        if (!String.valueOf(withoutVatObj).trim().equals("")) {
                            withoutVat = Double.parseDouble(String.valueOf(withoutVatObj).trim());
                        }

                        if (!String.valueOf(withVatObj).trim().equals("")) {
                            withVat = Double.parseDouble(String.valueOf(withVatObj).trim());
                        }
                        // note that the rate (averaged) is entered in Vat rate row, as percentage
                        BigDecimal percentNext = new BigDecimal(o.toString().trim().replace("%", "").replace(",", ".").trim());

                        if (withoutVat == null && withVat == null) {
                            // Details are redundant, comparison can't be done, so we force sameValue
                        } else {

                           if (withoutVat == null) {
                               // Without Vat value is null, comparison can't be done
                               sameValue = false;
                           } else if (withoutVat != 0.0 ) {
                               // The derived rate is (with VAT - without VAT) / without VAT, with
                               // a blank with-VAT counted as 0. For example, 100 and 120 give 0.2,
                               // which matches an entered "20". The comparison is made on the
                               // decimal values, so floating point rounding does not make a
                               // matching rate count as different.
                               BigDecimal withoutVatDec = BigDecimal.valueOf(withoutVat);
                               BigDecimal vatDec = BigDecimal.valueOf(withVat == null ? 0.0 : withVat).subtract(withoutVatDec);
                               if (percentNext.multiply(withoutVatDec).compareTo(vatDec.scaleByPowerOfTen(2)) != 0) {
                                   sameValue = false;
                               }
                           } else if (withoutVat == 0.0) {
                                // Without Vat is 0, no rate can be compared with the auto-calculated one
                                sameValue = false;
                           }
                        }

                    } catch (NumberFormatException nfe) {
                        // the comparison... let's says it's ok :)
                    }

                    // The manual flag is set only when both totals are blank, since the rate then
                    // cannot be derived. A rate matching the derived one leaves the flag as it
                    // was.
                    if (sameValue) {
                        // value corresponds so no special exclude from non deductibly field set, as the system's one will do fine
                        item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.OK);
                       // with redundant details the value is kept as manually inserted
                       if (withoutVat == null && withVat == null) {
                           item.getDataOfYear(Integer.parseInt(editedYear)).setNonDeductibleVatS1ManuallyInserted(true);
                       }
                    } else {
                        // rate is different from the auto calculated one, so it is marked as manually inserted
                        item.getDataOfYear(Integer.parseInt(editedYear)).setNonDeductibleVatS1ManuallyInserted(true);
                    }
                } else if (editedRow == 1) {

                    // check if the entered total corresponds to the sum of the sector values

                    Object s11Obj    = table.getValueAt(2, editedColumn);
                    Object s12Obj    = table.getValueAt(3, editedColumn);
                    Object s13Obj    = table.getValueAt(4, editedColumn);
                    Object s14Obj    = table.getValueAt(5, editedColumn);

                    Double s11Vat    = null;
                    Double s12Vat    = null;
                    Double s13Vat    = null;
                    Double s14Vat    = null;

                    double sumNext     = 0.0;
                    double sumCorrect  = 0.0;
                    boolean sameValue = true;

                    try {
                        if (!String.valueOf(s11Obj).trim().equals("")) {
                            s11Vat = Double.parseDouble(String.valueOf(s11Obj).trim());
                        }

                        if (!String.valueOf(s12Obj).trim().equals("")) {
                            s12Vat = Double.parseDouble(String.valueOf(s12Obj).trim());
                        }

                        if (!String.valueOf(s13Obj).trim().equals("")) {
                            s13Vat = Double.parseDouble(String.valueOf(s13Obj).trim());
                        }

                        if (!String.valueOf(s14Obj).trim().equals("")) {
                            s14Vat = Double.parseDouble(String.valueOf(s14Obj).trim());
                        }

                        sumNext = Double.parseDouble(o.toString().trim().replace(",", "."));

                        if (s11Vat == null && s12Vat == null && s13Vat == null && s14Vat == null) {
                            // Details are redundant, comparison can't be done, so we force sameValue
                        } else {
                            // Blank sectors count as 0: 10, blank, 5, blank give 15, so entering
                            // 15 keeps the state OK.
                            sumCorrect = (s11Vat == null ? 0.0 : s11Vat) + (s12Vat == null ? 0.0 : s12Vat)
                                    + (s13Vat == null ? 0.0 : s13Vat) + (s14Vat == null ? 0.0 : s14Vat);

                            if (sumNext != sumCorrect) {
                                sameValue = false;
                            }
                        }

                    } catch (NumberFormatException nfe) {
                        // the comparison... let's says it's ok :)
                    }

                    // As for the rate, with all sectors blank the total is kept as manually
                    // inserted.
                    if (sameValue) {
                        // value corresponds to the sum of the details
                        item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.OK);
                        // with redundant details the value is kept as manually inserted
                        if (s11Vat == null && s12Vat == null && s13Vat == null && s14Vat == null) {
                            item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithoutVatS1ManuallyInserted(true);
                        }
                    } else {
                        // sum is different from the auto calculated one, so it is marked as manually inserted
                        item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithoutVatS1ManuallyInserted(true);
                    }
                } else if (editedRow == 7) {

                    // check if the entered total corresponds to the sum of the sector values

                    Object s11Obj    = table.getValueAt(8, editedColumn);
                    Object s12Obj    = table.getValueAt(9, editedColumn);
                    Object s13Obj    = table.getValueAt(10, editedColumn);
                    Object s14Obj    = table.getValueAt(11, editedColumn);

                    Double s11Vat    = null;
                    Double s12Vat    = null;
                    Double s13Vat    = null;
                    Double s14Vat    = null;

                    double sumNext     = 0.0;
                    double sumCorrect  = 0.0;
                    boolean sameValue = true;

                    try {
                        if (!String.valueOf(s11Obj).trim().equals("")) {
                            s11Vat = Double.parseDouble(String.valueOf(s11Obj).trim());
                        }

                        if (!String.valueOf(s12Obj).trim().equals("")) {
                            s12Vat = Double.parseDouble(String.valueOf(s12Obj).trim());
                        }

                        if (!String.valueOf(s13Obj).trim().equals("")) {
                            s13Vat = Double.parseDouble(String.valueOf(s13Obj).trim());
                        }

                        if (!String.valueOf(s14Obj).trim().equals("")) {
                            s14Vat = Double.parseDouble(String.valueOf(s14Obj).trim());
                        }

                        sumNext = Double.parseDouble(o.toString().trim().replace(",", "."));

                        if (s11Vat == null && s12Vat == null && s13Vat == null && s14Vat == null) {
                            // Details are redundant, comparison can't be done, so we force sameValue
                        } else {
                            sumCorrect = (s11Vat == null ? 0.0 : s11Vat) + (s12Vat == null ? 0.0 : s12Vat)
                                    + (s13Vat == null ? 0.0 : s13Vat) + (s14Vat == null ? 0.0 : s14Vat);

                            if (sumNext != sumCorrect) {
                                sameValue = false;
                            }
                        }

                    } catch (NumberFormatException nfe) {
                        // the comparison... let's says it's ok :)
                    }

                    if (sameValue) {
                        // value corresponds to the sum of the details
                        item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.OK);
                        // with redundant details the value is kept as manually inserted
                        if (s11Vat == null && s12Vat == null && s13Vat == null && s14Vat == null) {
                            item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithVatS1ManuallyInserted(true);
                        }
                    } else {
                        // sum is different from the auto calculated one, so it is marked as manually inserted
                        item.getDataOfYear(Integer.parseInt(editedYear)).setGfcfWithVatS1ManuallyInserted(true);
                    }
                }
                // State and flags have already been changed by the time parsing can fail. On
                // failure the error is printed and "" is returned, which leaves the cell empty.
                // For rate rows stringToValue also enforces the -100..100 bounds and throws
                // ParseException outside them.
                return numberFormatter.stringToValue(o.toString());
            } catch (ParseException exc) {
                System.err.println("getCellEditorValue: can't parse o: " + o);
                return "";
            }
        }

    }



   //Override to check whether the edit is valid,
   //setting the value if it is and complaining if
   //it isn't.  If it's OK for the editor to go
   //away, we need to invoke the superclass's version
   //of this method so that everything gets cleaned up.
   @Override
   public boolean stopCellEditing() {

       if (ftf == null) {
         return true;
       }

       JFormattedTextField ftf = (JFormattedTextField)getComponent();

       // Blank text is not committed; the editor closes and getCellEditorValue returns "".
       if (!ftf.getText().trim().equals("")) {

           if (ftf.isEditValid()) {
             try {
                 ftf.commitEdit();
             } catch (ParseException exc) { }

         } else { //text is invalid, the user is told and the value is reverted
             // userSaysRevert as written here always returns true, so invalid text is reverted and
             // editing stops.
             if (!userSaysRevert()) { //user wants to edit
                 return false; //don't let the editor go away
             }
         }
       }

       return super.stopCellEditing();
   }

   @Override
   public void cancelCellEditing() {
       // the state of the sums, set as ambiguous when editing of the cell started, is reset
       if (editedRow == 13 || editedRow == 1 || editedRow == 7) {
           String editedYear = table.getColumnName(editedColumn);
           item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.OK);
       }
       super.cancelCellEditing();
   }


   /**
    * Lets the user know that the text they entered is
    * bad and reverts to the last good value.
    * Always returns true.
    */
   protected boolean userSaysRevert() {

      Toolkit.getDefaultToolkit().beep();

      ftf.selectAll();

       String message;
      // Rate rows get a fixed message; the bounds set on their formatter are -100 and 100.
      if (valueKind.equals("rateValue")) {

          message = "Rate is a percentage. It must " +
                  "be between 0 (inclusive) and 100 (inclusive), positive or negative.";

          JOptionPane.showConfirmDialog(
                 SwingUtilities.getWindowAncestor(ftf),
                 message,
                 "Invalid Text Entered",
                 -1); // a simple "ok" button
      } else {
          if (numberFormat.equals(NumberFormat.getIntegerInstance())) {
              message = "The value must be a number"
                   + (minimum == null ? "" :
                    " not smaller than " + minimum)
                   + (maximum == null ? "" :
                    " or greater than " + maximum) + ".";


            JOptionPane.showConfirmDialog(
                   SwingUtilities.getWindowAncestor(ftf),
                   message,
                   "Invalid Text Entered",
                   -1); // a simple "ok" button
          } else {
              message = "The value must be a number"
                      + (mini == null ? "" :
                      " not smaller than " + mini)
                      + (maxi == null ? "" :
                      " or greater than " + maxi) + ".";

              JOptionPane.showConfirmDialog(
                      SwingUtilities.getWindowAncestor(ftf),
                      message,
                      "Invalid Text Entered",
                      -1); // a simple "ok" button
          }
      }

      // The original value is restored as a Double; with no original value the field is cleared.
      if ((valueToRevert != null) && (!valueToRevert.toString().trim().equals(""))) {
        Object o = valueToRevert.toString();
        ftf.setValue(Double.parseDouble(o.toString()));

      } else { // there was no value to revert to
        ftf.setText("");
      }

     // the state of the sums, set as ambiguous when editing of the cell started, is reset
     if (editedRow == 13 || editedRow == 1 || editedRow == 7) {
         String editedYear = table.getColumnName(editedColumn);
         item.getDataOfYear(Integer.parseInt(editedYear)).setState(VatItemVO.OK);
     }

      return true;
   }

}
