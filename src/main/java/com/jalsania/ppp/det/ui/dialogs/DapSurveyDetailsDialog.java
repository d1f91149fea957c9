/*
 * Survey-details dialog for the DAP survey: the constructor builds the inherited form, adds the
 * button panel, fills the country and currency combos and loads stored values. An "ok" action
 * saves through the parent class, then hands the data model's survey details to the controller.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Dialog for entering the 'Survey Details' information about particular survey,
 * for the DAP survey
 *
 */
public class DapSurveyDetailsDialog extends SurveyDetailsDialog {

    /**
     * Creates a new instance of DapSurveyDetailsDialog
     */
    public DapSurveyDetailsDialog(JFrame parent, Controller controller) {
        super(parent, controller);
        // createGUI runs before loadInfo and pack, so the components exist when they are loaded
        // and measured.
        createGUI();
        loadInfo();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    @Override
    protected void createGUI() {
        super.createGUI();


        surveyDetailsBox.add(getButtonsPanel());

        fillCountryCombo();
        fillCurrencyCombo();


    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("ok")) {
            try {
                saveInfo();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(parent, "Could not write the property file for the current survey", "Error saving Survey Information", JOptionPane.ERROR_MESSAGE);
            }
            // The dialog closes even when saving failed; the error message is the only feedback.
            dispose();
        } else if (e.getActionCommand().equals("cancel")) {
            dispose();
        }
    }

    @Override
    protected void loadInfo() {
        super.loadInfo();
    }

    @Override
    protected void saveInfo() throws IOException {
        super.saveInfo();

        // The details are read after the parent's save, so the controller persists the model's
        // state at that point.
        SurveyDetails sDetails = controller.getDataModel().getSurveyDetails();
        controller.saveSurveyDetails(sDetails);

    }
}
