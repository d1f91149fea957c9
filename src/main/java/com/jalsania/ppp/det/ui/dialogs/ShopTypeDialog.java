/*
 * Displays a non-resizable dialog that lists each shop type code from CodeLists with its
 * description, one per row in ascending numeric order. A centred Close button below the list
 * disposes the dialog. The constructor builds the content, packs it to fit and centres it on the
 * parent.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.model.CodeLists;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShopTypeDialog extends JDialog implements ActionListener {

    private CodeLists codes = null;

    public ShopTypeDialog(JFrame parent, CodeLists codes) {

        super(parent, "Shop Types");
        this.codes = codes;
        createGUI();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    private void createGUI() {

        Box all = Box.createVerticalBox();
        setContentPane(all);

        // Construct the code panel    
        JPanel shopDescPane = new JPanel();
        shopDescPane.setLayout(new GridLayout(0, 1, 5, 5));
        shopDescPane.setOpaque(true);
        shopDescPane.setBorder(BorderFactory.createTitledBorder("Description of each shop type code"));

        Map shopTypeCodes = codes.getShopTypeCodes();
        // Keys are parsed to Integer so that sorting is numeric, giving 2 before 10 instead of
        // "10" before "2". A key that is not a whole number makes parseInt throw
        // NumberFormatException.
        List shopTypeCodesList = new ArrayList();
        Iterator keyIt = shopTypeCodes.keySet().iterator();
        while (keyIt.hasNext()) {
            shopTypeCodesList.add(Integer.parseInt(keyIt.next().toString()));
        }
        Collections.sort(shopTypeCodesList);
        for (int i = 0; i < shopTypeCodesList.size(); i++) {
            // The description is looked up by the Integer's string form, so a code 7 finds the
            // entry stored under "7".
            shopDescPane.add(new JLabel(shopTypeCodesList.get(i) + " \t" +
                    shopTypeCodes.get(shopTypeCodesList.get(i).toString())));
        }

        all.add(shopDescPane);

        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Glue on both sides of the button centres it in the row.
        buttonPane.add(Box.createHorizontalGlue());

        // create the Close button
        JButton closeButton = new JButton("Close");
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);
        buttonPane.add(closeButton);

        buttonPane.add(Box.createHorizontalGlue());

        all.add(buttonPane);
    }

    /**
     * Only the "close" command is handled, and it disposes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("close")) {
            dispose();
        }
    }
}
