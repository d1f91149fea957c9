/*
 * Provides a borderless modal box with an indeterminate progress bar and a Cancel button, shown
 * while a network worker runs.
 */
package com.jalsania.ppp.det.ui.online;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog implements ActionListener{
	
	private static final String CANCEL_ACTION = "cancel";
	private JDialog parent = null;
	
	public ProgressDialog(JDialog parent) {
		// Modal, so the caller's setVisible(true) blocks until this dialog is disposed, either by
		// the worker's done() or by Cancel.
		super(parent, "Network Operation", true);
		setUndecorated(true);
		this.parent = parent;
		createGUI();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
	}
	
	private void createGUI(){
		Box all = Box.createVerticalBox();
		all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(all);
		all.add(new JLabel("Calling web service"));
		all.add(Box.createRigidArea(new Dimension(0,10)));
		JProgressBar status = new JProgressBar();
		status.setIndeterminate(true);
		all.add(status);
		all.add(Box.createRigidArea(new Dimension(0,10)));
		JPanel buttonPane = new JPanel();
		all.add(buttonPane);
		buttonPane.setOpaque(true);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL_ACTION);
		cancelButton.addActionListener(this);
		buttonPane.add(cancelButton);
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(CANCEL_ACTION)){
			// Disposing only ends the caller's wait; the caller then cancels its worker itself.
			dispose();
		}
		
	}
}
