/*
 * Pastes clipboard text into a number field only when it reads as a non-negative decimal. The text
 * is normalised so that the last comma or dot becomes the locale's decimal separator, then parsed
 * with the default NumberFormat and written back in that format. Negative values and unparsable
 * text raise an error dialog and leave the field unchanged.
 */
package com.jalsania.ppp.det.Listeners;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/*This is a listener that checks data input in the double text field.
*/

public class DoubleTxtFieldPasteAction extends AbstractAction{

    private JTextField doubleField;
    
    /**
     * Constructor.
     * @param doubleField
     */
    public DoubleTxtFieldPasteAction(JTextField doubleField){
        this.doubleField = doubleField;
    }
    
    /**
     * check the contents of paste actions and places them in the double text field.
     */
    public void actionPerformed(ActionEvent e) {
        
        NumberFormat nf = NumberFormat.getInstance();
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();

        if ((t != null) && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {

            try {
                String text = (String)t.getTransferData(DataFlavor.stringFlavor);
                if(text != null && !text.trim().equals("")){
                    // The last ',' or '.' becomes the decimal separator and earlier ones are dropped
                    // as grouping; if that last character occurs more than once, all of them are
                    // treated as grouping.
                    int last = Math.max(text.lastIndexOf('.'), text.lastIndexOf(','));
                    if(last >= 0){
                        // For 1.234,56 the last separator is the comma at index 5, which occurs
                        // once, so the result is 1234, then the decimal separator, then 56; for
                        // 1,234,567 the comma repeats, which gives 1234567.
                        String head = text.substring(0, last).replace(".", "").replace(",", "");
                        if(text.indexOf(text.charAt(last)) == last){
                            text = head + dfs.getDecimalSeparator() + text.substring(last + 1);
                        }
                        else{
                            text = head + text.substring(last + 1);
                        }
                    }
                }
                // Empty clipboard text reaches this point unchanged and fails to parse, which
                // shows the invalid-number dialog; NumberFormat.parse reads only a leading number,
                // so any characters after it are ignored.
                Number doubleValue = nf.parse(text.trim());
                double doubleNum = doubleValue.doubleValue();

                // Zero is accepted; only values below zero are refused.
                if(!(doubleNum < 0)){
                    // The field receives the re-formatted value, so grouping and fraction rounding
                    // follow the default NumberFormat rather than the pasted text.
                    doubleField.setText(nf.format(doubleNum));
                }
                else{
                    JOptionPane.showMessageDialog(this.doubleField, "The number you tried to paste is not a decimal number greater than 0!", "Paste error!", JOptionPane.ERROR_MESSAGE);
                }

            } catch (UnsupportedFlavorException ex) {
                Logger.getLogger(VatFieldPasteAction.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(VatFieldPasteAction.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ParseException ex) {
                Logger.getLogger(VatFieldPasteAction.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this.doubleField, "The text you tried to paste is not a valid decimal number!", "Paste error!", JOptionPane.ERROR_MESSAGE);
            }

        }

    }

}
