/*
 * Extends the survey details dialog with two optional fields, a default VAT percentage and a
 * default month, that are read from and written back to the current survey's SurveyDetails through
 * the controller. The constructor builds the fields before loadInfo fills them, because loadInfo
 * writes into them. On OK the values go through checkValues before saveInfo runs, so an invalid
 * entry keeps the dialog open. VAT is stored as Double.toString text but shown in the default
 * locale's number format, and loadInfo and saveInfo each convert between the two.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.Listeners.VatFieldPasteAction;
import com.jalsania.ppp.det.Listeners.VatKeyListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class CgsSurveyDetailsDialog extends SurveyDetailsDialog {

    private JTextField vat = null;
    private JTextField month = null;

    public CgsSurveyDetailsDialog(JFrame parent, Controller controller) {
        super(parent, controller);
        createGUI();
        loadInfo();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    @Override
    protected void createGUI() {
        super.createGUI();

        // ROW: VAT - TEXTFIELD
        surveyDetailsPane.add(new JLabel("Default VAT (%)"));
        vat = new JTextField(2);
        vat.addKeyListener(new VatKeyListener(vat));
        // Binds the release of Ctrl+V to the "paste" action key; the next line replaces that key's
        // action for this field only with VatFieldPasteAction.
        vat.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK, true), "paste");
        vat.getActionMap().put("paste", new VatFieldPasteAction(vat));
        surveyDetailsPane.add(vat);

        // ROW: Month - TEXTFIELD
        surveyDetailsPane.add(new JLabel("Default Month (1-12)"));
        month = new JTextField(2);
        surveyDetailsPane.add(month);

        // The buttons panel is added after the VAT and month rows, placing it below them in the
        // vertical box.
        surveyDetailsBox.add(getButtonsPanel());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("ok")) {
            if (!checkValues(vat.getText(), month.getText())) {
                JOptionPane.showMessageDialog(parent, "Month is 1-12 and Vat is 0-100. Both are optional", "Incorrect Values", JOptionPane.WARNING_MESSAGE);
                // Returning here leaves the dialog open so the user can correct the values.
                return;
            }
            try {
                saveInfo();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(parent, "Could not write the property file for the current survey", "Error saving Survey Information", JOptionPane.ERROR_MESSAGE);
            }
            dispose();
        } else if (e.getActionCommand().equals("cancel")) {
            dispose();
        }
    }

    /**
     * Loads information for the current survey
     */
    @Override
    protected void loadInfo() {
        super.loadInfo();
        SurveyDetails sDetails = controller.getDataModel().getSurveyDetails();
        NumberFormat nf = NumberFormat.getInstance();
        String defaultVat = sDetails.getDefaultVat();
        if (defaultVat != null && !defaultVat.equals("")) {
            // For example, a stored "12.3456" is shown as "12.346" in an English locale, because
            // the default NumberFormat keeps at most three fraction digits; in a comma-decimal
            // locale "17.5" shows as "17,5".
            defaultVat = nf.format(Double.parseDouble(sDetails.getDefaultVat()));
        }
        vat.setText(defaultVat);
        month.setText(sDetails.getDefaultMonth());

    }


    /**
     * Saves information for the current survey
     */
    @Override
    protected void saveInfo() throws IOException {
        super.saveInfo();
        NumberFormat nf = NumberFormat.getInstance();
        SurveyDetails sDetails = controller.getDataModel().getSurveyDetails();
        String updatedVat = vat.getText().trim();
        String updatedMonth = month.getText().trim();
        // Locale text is parsed back and rewritten with Double.toString, so "17,5" in a
        // comma-decimal locale is saved as "17.5"; if parsing fails, the error is logged and the
        // trimmed text is saved unchanged.
        if (updatedVat != null && !updatedVat.equals("")) {
            try {
                Number vatDbl = nf.parse(updatedVat);
                updatedVat = Double.toString(vatDbl.doubleValue());
            } catch (ParseException ex) {
                Logger.getLogger(CgsSurveyDetailsDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        sDetails.setDefaultVat(updatedVat);
        sDetails.setDefaultMonth(updatedMonth);
        controller.saveSurveyDetails(sDetails);
    }

    /**
     * Checks the month and vat values
     * @param textVat : double value between 0 and 100
     * @param textMonth: between 1 and 12
     * @return true if all ok. false otherwise
     */
    public static boolean checkValues(String textVat, String textMonth) {
        String updatedVat = textVat.trim();
        String updatedMonth = textMonth.trim();
        // VAT
        if (!updatedVat.equals("")) {
            try {
                NumberFormat nf = NumberFormat.getInstance();
                // NumberFormat.parse reads a leading number and may ignore trailing text, so
                // "12abc" passes as 12, while "150" or "-1" fails the range test.
                Number temp = nf.parse(updatedVat);
                double vatNumber = temp.doubleValue();
                if (vatNumber < 0 || vatNumber > 100) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // MONTH
        if (!updatedMonth.equals("")) {
            try {
                Integer monthNumber = Integer.parseInt(updatedMonth);
                // Month is checked last, so its result is returned directly; Integer.parseInt
                // accepts only whole numbers, so "13" and "1.5" both give false.
                return (monthNumber >= 1 && monthNumber <= 12);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
