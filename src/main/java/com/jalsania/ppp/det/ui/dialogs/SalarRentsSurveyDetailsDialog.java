package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;

import javax.swing.JFrame;

/**
 * Survey details dialog with an added buttons panel.
 */


public class SalarRentsSurveyDetailsDialog extends SurveyDetailsDialog {

    
    public SalarRentsSurveyDetailsDialog(JFrame parent, Controller controller) {
        
        super(parent, controller);
        // The buttons panel is added inside createGUI, so pack runs after it and the dialog size
        // includes it.
        createGUI();
        loadInfo();       // load the existing information
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }


    /**
     * Creates the contents of each dialog
     */
    @Override
    protected void createGUI() {
        super.createGUI();
        // The buttons panel is appended below the base survey details content.
        surveyDetailsBox.add(getButtonsPanel());
    }


}
