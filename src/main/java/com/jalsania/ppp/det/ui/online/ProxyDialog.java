/*
 * Edits the proxy settings through the controller. loadInfo fills the checkbox, host and port from
 * the stored ProxyConf, and OK builds a new ProxyConf from the form and saves it. Toggling the
 * checkbox enables or disables the host and port controls. The constructor loads and packs but
 * does not show the dialog, so the caller must make it visible.
 */
package com.jalsania.ppp.det.ui.online;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.ProxyConf;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog to configure the proxy for the DET application
 * 
 *
 */
public class ProxyDialog extends JDialog implements ActionListener{

	private static final String OK_ACTION = "ok";
	private static final String CANCEL_ACTION = "cancel";
	private static final String PROXY_ACTION = "proxy";

	private Controller controller = null;	
	private JFrame parent = null;
	private JCheckBox enableProxy = null;
	private JTextField hostField = null;
	private JTextField portField = null;
	private JLabel hostLabel = null;
	private JLabel portLabel = null;
	
	public ProxyDialog(JFrame parent, Controller controller) {
		super(parent, "Proxy Settings");
		this.controller = controller;
		this.parent = parent;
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
		
		JPanel enablePane = new JPanel();
		enablePane.setOpaque(true);
		enableProxy = new JCheckBox("Enable Proxy for DET");
		enableProxy.setActionCommand(PROXY_ACTION);
		enableProxy.addActionListener(this);
		enablePane.add(enableProxy);
		all.add(enablePane);
		
		JPanel infoPane = new JPanel();
		infoPane.setOpaque(true);
		hostLabel = new JLabel("Host: ");
		infoPane.add(hostLabel);
		hostField = new JTextField(15);
		infoPane.add(hostField);
		portLabel = new JLabel("Port: ");
		infoPane.add(portLabel);
		portField = new JTextField(5);
		infoPane.add(portField);
		all.add(infoPane);		
		
	//  Buttonbar
		JPanel buttonPane = new JPanel();
		all.add(buttonPane);
		buttonPane.setOpaque(true);
		JButton okButton = new JButton("OK");
		okButton.setActionCommand(OK_ACTION);
		okButton.addActionListener(this);
		buttonPane.add(okButton);		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL_ACTION);
		cancelButton.addActionListener(this);
		buttonPane.add(cancelButton);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(OK_ACTION)){
			// save the information and close
			try {
				// Host and port are saved even when the proxy is disabled; a non-empty port field
				// must hold an integer.
				saveInfo();
				
			} catch (NumberFormatException ex) {
				// A non-numeric port keeps the dialog open so the user can correct it.
				JOptionPane.showMessageDialog(this, 
						"The port must be a whole number", 
						"Error saving Proxy Information", JOptionPane.ERROR_MESSAGE);
				return;
			} catch (IOException ex) {
				// A write failure is reported over the parent frame, but the dialog still closes
				// below and the entries are not saved.
				JOptionPane.showMessageDialog(this.parent, 
						"Could not write the property file for the proxy settings", 
						"Error saving Proxy Information", JOptionPane.ERROR_MESSAGE);
			}
			dispose();
		}
		else if (e.getActionCommand().equals(PROXY_ACTION)){
			// Enabling follows the checkbox, so host and port are greyed out while the proxy is
			// off.
			enableControls(enableProxy.isSelected());
		}
		else if (e.getActionCommand().equals(CANCEL_ACTION)){
			dispose();
		}
	}
	
	private void loadInfo(){
		try {
			ProxyConf conf = controller.loadProxySettings();
			// No stored settings yet, so the proxy starts unchecked with host and port disabled.
			if (conf == null){// no info yet
				enableProxy.setSelected(false);
				enableControls(false);
			}
			else{
				enableProxy.setSelected(conf.isActive());
				enableControls(conf.isActive());
				hostField.setText(conf.getHost());
				// The stored port is shown as its decimal text.
				portField.setText(Integer.valueOf(conf.getPort()).toString());				
			}
		} catch (IOException ex) {
			// A read failure is reported over the parent frame and leaves the fields blank.
			JOptionPane.showMessageDialog(this.parent, 
			"Could not read the property file for the proxy settings", 
			"Error reading Proxy Information", JOptionPane.ERROR_MESSAGE);
		}
	}
	private void saveInfo() throws IOException{
		
		// Built from a fresh ProxyConf, not the loaded one; only the active flag, the host and,
		// when given, the port are set here.
		ProxyConf conf = new ProxyConf();
		conf.setActive(enableProxy.isSelected());
		conf.setHost(hostField.getText().trim());
		// An empty port is left unset while the proxy is disabled. parseInt throws
		// NumberFormatException for a non-numeric port, which actionPerformed reports.
		String port = portField.getText().trim();
		// For example, an empty port with the proxy checked still reaches parseInt and is
		// rejected, while an empty port with it unchecked skips the call.
		if (port.length() > 0 || conf.isActive()){
			conf.setPort(Integer.parseInt(port));
		}
		controller.saveProxySettings(conf);
		
	}
	private void enableControls(boolean yes){
		hostLabel.setEnabled(yes);
		hostField.setEnabled(yes);
		portLabel.setEnabled(yes);
		portField.setEnabled(yes);
	}
}
