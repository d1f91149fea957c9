/*
 * Shows a modal-less dialog that lists every shop type code from the given code lists with its
 * description, one per row in numeric order, above a centred Close button. The constructor builds
 * the content first and only then packs, fixes the size and centres the dialog on the parent, so
 * the window fits the labels.
 */
package com.jalsania.ppp.det.ui;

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

/**
 * <p>Show a pop up dialog that will be a pane
 * that describes the Shop Type codes</p>
 */
public class ShopPane extends JDialog implements ActionListener {

	private CodeLists codes = null;

	public ShopPane(JFrame parent, CodeLists codes) {
		super(parent,"Shop Types");
		this.codes = codes;
		createGUI();
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
	}

	private void createGUI() {
		Box all = Box.createVerticalBox();
		this.setContentPane(all);

		JPanel shopDescPane = new JPanel();
		// Zero rows with one column lets the grid grow one row per added label.
		shopDescPane.setLayout(new GridLayout(0, 1, 5, 5));
		shopDescPane.setOpaque(true);
		shopDescPane.setBorder(BorderFactory
				.createTitledBorder("Description of each shop type code"));
		Map shopTypeCodes = codes.getShopTypeCodes();
		List shopTypeCodesList = new ArrayList();
		Iterator keyIt = shopTypeCodes.keySet().iterator();
		while (keyIt.hasNext()) {
			 // Keys are parsed to integers so the sort is numeric, for example "10" and "2" sort
			 // as 2 then 10 rather than lexically; a non-numeric key throws NumberFormatException.
			 shopTypeCodesList.add(Integer.parseInt(keyIt.next().toString()));
		}
		Collections.sort(shopTypeCodesList);
		for (int i=0;i<shopTypeCodesList.size();i++) {
			// The description is looked up by the integer's own text, so keys must match how
			// Integer.toString writes them.
			shopDescPane.add(new JLabel(shopTypeCodesList.get(i) + " \t"
					+ shopTypeCodes.get(shopTypeCodesList.get(i).toString())));
		}
		all.add(shopDescPane);

		JPanel buttonPane = new JPanel();
		buttonPane.setOpaque(true);
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPane.add(Box.createHorizontalGlue());
		JButton closeButton = new JButton("Close");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		buttonPane.add(closeButton);
		buttonPane.add(Box.createHorizontalGlue());
		all.add(buttonPane);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("close")) {
			// Disposing releases the dialog.
			this.dispose();
		}
	}
}
