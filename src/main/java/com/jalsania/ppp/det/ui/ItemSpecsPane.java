package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.tables.AttributesTable;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Panel that contains attributes table and its settings.
 */
public class ItemSpecsPane {

    private JScrollPane specsScrollPane = null;
    private Dimension dimension = null;
    private boolean isLargeAttributesPane;
    private DetModel detModel = null;


    /**Contructor requires surveyCode that decides wide or narrow ui accommodatee for the attributes
     * pane.
     */
    public ItemSpecsPane(String surveyCode, boolean isPcMode, DetModel detModel) {
        // The scroll pane is created here, so the null check in getItemSpecsPane does not fire
        // after construction.
        specsScrollPane = new JScrollPane();
        specsScrollPane.setOpaque(true);
        specsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        this.detModel = detModel;

        // surveyCode must not be null. "SALAR" or PC mode gives an 800x270 pane with the large
        // table layout; otherwise the pane is 470x270.
        if(surveyCode.equals("SALAR")|| isPcMode){
            dimension = new Dimension(800, 270);
            isLargeAttributesPane = true;
        }else{
            dimension = new Dimension(470, 270);
            isLargeAttributesPane = false;
        }
    }

    /**
     * This method creates attributes panel if it does not exist. Returns the panel.
     */
    public JScrollPane getItemSpecsPane() {
        if (specsScrollPane == null) {
            specsScrollPane = new JScrollPane();
            specsScrollPane.setOpaque(true);
            specsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        }
        return specsScrollPane;
    }


    /**
     * Shows attributes and their values in the panel.
     */
    public void showItemSpecsPane(ItemVO item) {
        // Each call builds a new table and replaces the previous viewport view.
        AttributesTable attrTable = new AttributesTable(item, isLargeAttributesPane);
        specsScrollPane.setPreferredSize(dimension);
        specsScrollPane.setViewportView(attrTable);

        // Visibility is read from the model on every call, so a changed setting takes effect on
        // the next item shown.
        if (detModel.getDisplayItemSpecification()) {
            getItemSpecsPane().setVisible(true);
        } else {
            getItemSpecsPane().setVisible(false);
        }
    }
}
