/*
 * Pastes clipboard text into a VAT field only when it parses as a number from 0 to 100 inclusive.
 * Every comma and dot is first turned into the locale's decimal separator, and the text is then
 * parsed and re-formatted with the default NumberFormat. Out-of-range or unparsable input shows an
 * error dialog instead of changing the field.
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

/*This is a listener that checks data input in the vat text field.
 It makes sure that the value inputed is a decimal number between 0
 and 100.
 */
public class VatFieldPasteAction extends AbstractAction {

    private JTextField vatField;

    /**
     * Constructor.
     * @param vatField
     */
    public VatFieldPasteAction(JTextField vatField) {
        this.vatField = vatField;
    }

    /**
     * check the contents of paste actions and places them in the vat text field.
     */
    public void actionPerformed(ActionEvent e) {

        NumberFormat nf = NumberFormat.getInstance();
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();

        if ((t != null) && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {

            try {
                String text = (String) t.getTransferData(DataFlavor.stringFlavor);
                if (text != null && !text.trim().equals("")) {
                    // Unlike the double-field paste action, this replaces every dot and comma, so
                    // 12,5 and 12.5 both become 12, then the decimal separator, then 5; grouping
                    // separators are not told apart.
                    text = text.replace('.', dfs.getDecimalSeparator());
                    text = text.replace(',', dfs.getDecimalSeparator());
                }
                Number vatValue = nf.parse(text.trim());
                double vat = vatValue.doubleValue();

                // Both bounds are inclusive: 0 and 100 are accepted, while 100.5 or -1 are
                // refused.
                if (!(vat < 0) && !(vat > 100)) {
                    // The stored text is re-formatted by the default NumberFormat, not copied from
                    // the clipboard.
                    vatField.setText(nf.format(vat));
                } else {
                    JOptionPane.showMessageDialog(this.vatField, "The number you tried to paste is not a decimal number smaller than 100 and greater than 0!", "Paste error!", JOptionPane.ERROR_MESSAGE);
                }

            } catch (UnsupportedFlavorException ex) {
                Logger.getLogger(VatFieldPasteAction.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(VatFieldPasteAction.class.getName()).log(Level.SEVERE, null, ex);
            } catch (ParseException ex) {
                Logger.getLogger(VatFieldPasteAction.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(this.vatField, "The text you tried to paste is not a valid decimal number!", "Paste error!", JOptionPane.ERROR_MESSAGE);
            }

        }

    }
}
