/*
 * Shows the three web service endpoint URLs from the controller's network options, read-only, with
 * a single Close button. The constructor builds the form, fills the labels through loadInfo and
 * packs, but does not show the dialog, so the caller must make it visible. loadInfo runs before
 * pack, so the layout is sized to fit the URLs.
 */
package com.jalsania.ppp.det.ui.online;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.NetworkOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A dialog that allows to display configurable options in the
 * DET application.
 * 
 *
 */
public class OptionsDialog extends JDialog implements ActionListener{

	private static final String CLOSE_ACTION = "close";

	private Controller controller = null;	
	private JLabel listSurveysText = null;
	private JLabel fetchSurveyText = null;
	private JLabel submitDatasetText = null;
	
	public OptionsDialog(JFrame parent, Controller controller) {
		super(parent, "Network Configuration");
		this.controller = controller;
		createGUI();
		loadInfo();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
	}
	private void createGUI(){
		
		Box all = Box.createVerticalBox();		
		all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(all);
		JPanel urlPane = new JPanel();
		urlPane.setLayout(new GridBagLayout());
		urlPane.setOpaque(true);		
		// One constraints object is reused for every cell because GridBagLayout copies it on add.
		// Only gridx and gridy change between calls, giving names in column 0 and values in column
		// 1 across rows 0 to 2.
		GridBagConstraints c = new GridBagConstraints();
		Insets pad = new Insets(3, 2, 3, 2);
		c.insets = pad;	
		c.weighty = 0.0;
		c.ipadx = 1;
		c.ipady = 1;
		// Cells sit at the leading edge and keep their preferred size, so URLs of different length
		// stay left aligned.
		c.anchor = GridBagConstraints.LINE_START;	
		c.fill = GridBagConstraints.NONE;	
		urlPane.setBorder(BorderFactory.createTitledBorder("Web Service Endpoints"));
		c.gridx = 0;
		c.gridy = 0;
		urlPane.add(new JLabel("List Surveys Service URL"), c);
		listSurveysText = new JLabel();	
		c.gridx = 1;
		c.gridy = 0;
		urlPane.add(listSurveysText, c);
		c.gridx = 0;
		c.gridy = 1;
		urlPane.add(new JLabel("Fetch Survey Service URL"), c);
		fetchSurveyText = new JLabel();
		c.gridx = 1;
		c.gridy = 1;
		urlPane.add(fetchSurveyText, c);
		c.gridx = 0;
		c.gridy = 2;
		urlPane.add(new JLabel("Submit Dataset Service URL"), c);
		submitDatasetText = new JLabel();
		c.gridx = 1;
		c.gridy = 2;
		urlPane.add(submitDatasetText, c);
		all.add(urlPane);
	//  Buttonbar
		JPanel buttonPane = new JPanel();
		buttonPane.setOpaque(true);
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
		// Glue on both sides centers the Close button.
		buttonPane.add(Box.createHorizontalGlue());
		JButton closeButton = new JButton("Close");
		closeButton.setActionCommand(CLOSE_ACTION);
		closeButton.addActionListener(this);
		buttonPane.add(closeButton);
		buttonPane.add(Box.createHorizontalGlue());
		all.add(buttonPane);
	}
	/**
	 * From the ActionListener
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(CLOSE_ACTION)){
			dispose();
		}
		
	}
	/**
	 * A helper method to load the URL's that call the web services
	 */
	private void loadInfo(){
		NetworkOptions netOptions = null;
		try {
			netOptions = controller.loadNetOptions();
			
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Could not read web service configuration", "File read Error", JOptionPane.ERROR_MESSAGE);
			// On a read failure the dialog is still built, with the three value labels left empty.
			return;
		}		
		listSurveysText.setText(netOptions.getListSurveysURL());
		fetchSurveyText.setText(netOptions.getFetchSurveyURL());
		submitDatasetText.setText(netOptions.getSubmitDatasetURL());
	}
	
}
