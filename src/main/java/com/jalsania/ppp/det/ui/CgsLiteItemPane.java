/*
 * Lighter item editor with the same title, specs, buttons, observations grid and comment boxes as
 * the full item pane, but with no statistics or data panel, so it has no VAT, representativity or
 * seasonality controls. Its actionPerformed handles a subset of the commands, and the elimination
 * commands are accepted but do nothing.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

public class CgsLiteItemPane extends DetItemPane {

    public CgsLiteItemPane(MainFrame mnFrame, Controller controller,
            DetModel detModel) {
        super(mnFrame, controller, detModel);
        createGUI();
    }

    /**
     * Lays out rows 0 to 5 with one reused constraints object, so any field not reset carries over
     * from the previous component.
     */
    protected void createGUI() {
        setOpaque(true); //content panes must be opaque

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 0, 0);
        add(titlePane.getItemTitlePanel(this), c);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START; //align left
        c.ipady = 0;       //reset to default
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        add(titlePane.getShowItemSpecsButton(this), c);

        // The specs pane gets 40 pixels of extra internal height, and ipady is reset for the next
        // component.
        c.ipady = 40;       //make this component tall
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        add(specsPane.getItemSpecsPane(), c);

        c.ipady = 0;       //reset to default
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.ipadx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        add(buttonsPane.getItemButtonsPanel(this), c);

        // Only the grid has weighty, so it takes the vertical slack; it spans both columns above
        // the two comment panes.
        c.fill = GridBagConstraints.BOTH; //resize grid
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 1.0;
        c.weighty = 2.0;
        c.ipady = 0;
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 0, 0);
        add(getGridScrollPane(), c);

        c.fill = GridBagConstraints.BOTH; //resize box
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.ipady = 0;
        c.ipadx = 0;
        c.gridwidth = 1;
        add(commentsPane.getItemCommentsPane(this), c);

        c.fill = GridBagConstraints.BOTH; //resize box
        c.gridx = 1;
        c.gridy = 5;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.ipady = 0;
        c.ipadx = 0;
        c.gridwidth = 1;
        add(localCommentsPane.getItemCommentsPane(this), c);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Plus")) {
            plusAction();
        } else if (e.getActionCommand().equals("Minus")) {
            minusAction();
        } else if (e.getActionCommand().equals("Clear")) {
            clearAction();
        } else if (e.getActionCommand().equals("Finalize")) {
            finalAction();
        } else if (e.getActionCommand().equals("Eliminate")) {
            // The elimination commands are matched so they do nothing. IncludeItem and the toggle
            // commands have no branch here and are ignored.
            ; // elimination is not available in this pane
        } else if (e.getActionCommand().equals("EliminateAll")) {
            ;
        } else if (e.getActionCommand().equals("nextItem")) {
            navigateSurveyTree(true);
        } else if (e.getActionCommand().equals("previousItem")) {
            navigateSurveyTree(false);
        } else if (e.getActionCommand().equals("toggleItemSpecs")) {
            toggleItemSpecsAction();
        }
    }
}
