/*
 * Builds the item header strip: previous and next buttons followed by a large bold label whose
 * text starts empty, laid out in a flow layout, plus a separately fetched button for toggling the
 * item specification display. Each component is created lazily by its getter and cached. The
 * buttons report to the given DetItemPane with the commands "previousItem", "nextItem" and
 * "toggleItemSpecs". The constructor builds the panel before storing the model, so
 * getShowItemSpecsButton, which reads the model, must only be called after construction.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.model.DetModel;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Contains item code label and next/previous item navigation buttons.
 */
public class ItemTitlePane {

    private JPanel titlePanel = null;
    private JLabel nameCodeLabel = null;
    private JButton nextItemButton = null;
    private JButton previousItemButton = null;
    private JButton showItemSpecsButton = null;
    private DetModel detModel = null;


    /**
     * Shared by all three buttons, while the name label uses its own larger 18-point bold font.
     */
    protected static Font boldFont = new Font("TimesRoman", Font.BOLD, 13);

    public ItemTitlePane(DetItemPane main, DetModel detModel) {
        this.titlePanel = getItemTitlePanel(main);
        // Returns the label already created while building the panel, so this assignment does not
        // replace it.
        nameCodeLabel = getNameCodeLabel();

        this.detModel = detModel;
    }

    /**
     * Lazy initiation of the title panel containing item code and navigation buttons.
     */
    public JPanel getItemTitlePanel(DetItemPane main) {
        if (titlePanel == null) {
            titlePanel = new JPanel();
            titlePanel.setOpaque(true);
            titlePanel.setLayout(new FlowLayout());

            titlePanel.add(getPreviousItemButton(main));
            titlePanel.add(getNextItemButton(main));
            titlePanel.add(getNameCodeLabel());

        }
        return titlePanel;
    }

    public JButton getPreviousItemButton(DetItemPane main) {
        if (previousItemButton == null) {
            previousItemButton = new JButton(" << ");
            previousItemButton.setFont(boldFont);
            previousItemButton.setActionCommand("previousItem");
            previousItemButton.setToolTipText("Select Previous Item");
            previousItemButton.addActionListener(main);
        }
        return previousItemButton;
    }

    public JButton getNextItemButton(DetItemPane main) {
        if (nextItemButton == null) {
            nextItemButton = new JButton(" >> ");
            nextItemButton.setFont(boldFont);
            nextItemButton.setActionCommand("nextItem");
            nextItemButton.setToolTipText("Select Next Item");
            nextItemButton.addActionListener(main);
        }
        return nextItemButton;
    }

    public JLabel getNameCodeLabel() {
        if (nameCodeLabel == null) {
            nameCodeLabel = new JLabel("");
            nameCodeLabel.setFont(new Font("TimesRoman", Font.BOLD, 18));
        }
        return nameCodeLabel;
    }

    public JButton getShowItemSpecsButton(DetItemPane main) {
        // This button is not added to the title panel, so the caller has to place it, and its
        // caption follows the model flag only at creation and is not changed afterwards by this
        // class.
        if (showItemSpecsButton == null) {
            if (detModel.getDisplayItemSpecification()) {
                showItemSpecsButton = new JButton("Hide Item Specs");
                showItemSpecsButton.setToolTipText("Hide Item Specs");
            } else {
                showItemSpecsButton = new JButton("Show Item Specs");
                showItemSpecsButton.setToolTipText("Show Item Specs");
            }
            showItemSpecsButton.setFont(boldFont);
            showItemSpecsButton.setActionCommand("toggleItemSpecs");
            showItemSpecsButton.addActionListener(main);
        }
        return showItemSpecsButton;
    }
}
