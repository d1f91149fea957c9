/*
 * Shows the details of one network survey, downloads its resources on a background worker and then
 * lets the user initialize the survey locally. The constructor builds the form with every entry
 * control disabled, shows the dialog and calls loadInfo. loadInfo starts WSthread and then blocks
 * in a modal ProgressDialog until either the worker's done() or the Cancel button closes it. On
 * success done() parses the key family file into codes, fills the country and currency combos and
 * enables the form. The Initialize button then validates VAT and month and hands the form values
 * and codes to the controller.
 */
package com.jalsania.ppp.det.ui.online;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.NetworkOptions;
import com.jalsania.ppp.det.model.ProxyConf;
import com.jalsania.ppp.det.readers.SDMXPPPFamilyReader;
import com.jalsania.ppp.det.ui.dialogs.CgsSurveyDetailsDialog;
import com.jalsania.ppp.det.ws.FetchSurveyClient;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.swingworker.SwingWorker;

/**
 * A dialog used to retrieve an existing Survey from the server
 * 
 *
 */
public class FetchSurveyNetDialog extends JDialog implements ActionListener{

	private static final String OPEN_ACTION = "initialize";
	private static final String CANCEL_ACTION = "cancel";

	private JComboBox countryCombo = null;
	private JComboBox currencyCombo = null;
	private JTextField exchangeField = null;
	private JTextField vatField = null;
	private JTextField monthField = null;
	private JLabel statusLabel = null;
	private JButton openButton = null;
	/**
	 * Shown as the survey name; the constructor sets it before createGUI reads it into a label.
	 */
	private String surveyTitle = null;
	/**
	 * Server id of the survey, sent as its decimal text to getSurveyResources.
	 */
	private long surveyInstanceID = -1;
	/**
	 * Filled by done() from the key family file; it stays null if that parse fails, and it is
	 * passed as is to initSurvey.
	 */
	private CodeLists codes = null;
	
	private Controller controller;
	/**
	 * Created in loadInfo; done() disposes it to end the modal wait.
	 */
	private ProgressDialog progressDialog = null;
	
	public FetchSurveyNetDialog(JFrame parent, Controller controller, String title, long sIid) {
		super(parent, "Start a new Survey");
		this.controller = controller;
		this.surveyTitle = title;
		this.surveyInstanceID = sIid;
		createGUI();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
		setVisible(true);
		// The dialog is not modal, so setVisible returns at once and the download starts with the
		// form already on screen.
		loadInfo();
	}	
	private void createGUI(){
		
		Box all = Box.createVerticalBox();
		all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(all);
		JPanel surveyPane = new JPanel();
		surveyPane.setBorder(BorderFactory.createTitledBorder("Download a Survey"));
		JPanel infoPane = new JPanel();
		infoPane.setLayout(new GridLayout(0, 2, 5, 5));
		infoPane.setOpaque(true);
		infoPane.setBorder(BorderFactory.createTitledBorder("Survey Information"));
		all.add(infoPane);
		infoPane.add(new JLabel("Name: "));
		infoPane.add(new JLabel(surveyTitle));
		infoPane.add(new JLabel("Download status: "));
		statusLabel = new JLabel("Retrieving...");
		infoPane.add(statusLabel);
		JPanel defaultsPane = new JPanel();
		defaultsPane.setLayout(new GridLayout(0, 2, 5, 5));
		defaultsPane.setOpaque(true);
		defaultsPane.setBorder(BorderFactory.createTitledBorder("Specify details for this Survey"));
		all.add(defaultsPane);
		defaultsPane.add(new JLabel("Country"));
		countryCombo = new JComboBox();
		defaultsPane.add(countryCombo);
		defaultsPane.add(new JLabel("Currency"));
		currencyCombo = new JComboBox();
		defaultsPane.add(currencyCombo);
		defaultsPane.add(new JLabel("Exchange Rate"));
		exchangeField = new JTextField(7);
		defaultsPane.add(exchangeField);
		defaultsPane.add(new JLabel("Default VAT (%)"));
		vatField = new JTextField(2);
		defaultsPane.add(vatField);
		defaultsPane.add(new JLabel("Default Month (1-12)"));
		monthField = new JTextField(2);
		defaultsPane.add(monthField);
		
		JPanel buttonPane = new JPanel();
		all.add(buttonPane);
		buttonPane.setOpaque(true);
		openButton = new JButton("Initialize");
		openButton.setActionCommand(OPEN_ACTION);
		openButton.addActionListener(this);
		buttonPane.add(openButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL_ACTION);
		cancelButton.addActionListener(this);
		buttonPane.add(cancelButton);
		all.add(buttonPane);
		
		// Inputs and the Initialize button stay off until done() sees a successful download.
		activateEntrycontrols(false);
	}
// ActionListener implementation 
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(OPEN_ACTION)){
			System.out.println("Starting Survey...");
			String country = (String)countryCombo.getSelectedItem();
			String currency = (String)currencyCombo.getSelectedItem();
			String vat = vatField.getText().trim();
			String month = monthField.getText().trim();
			String exchange = exchangeField.getText().trim();
			// A rejected VAT or month shows a warning and leaves the dialog open for correction.
			if (!CgsSurveyDetailsDialog.checkValues(vat, month)) {
				JOptionPane.showMessageDialog(this, "Month is 1-12 and Vat is 1-100"
						+ ". Both are optional"
				+ "", "Incorrect Values", JOptionPane.WARNING_MESSAGE);
				return;
			}			
			try{
				boolean alreadyThere = controller.surveyExists(FetchSurveyClient.TEMP_ITEM_LIST);
				if (alreadyThere) {
					int choose = JOptionPane.showConfirmDialog(this, 
							"This survey is already initialized. Do you wish to initialize it again?", 
							"Survey already exists",
							JOptionPane.YES_NO_OPTION);
					// 1 is JOptionPane.NO_OPTION, so only No aborts; closing the question box
					// returns -1 and initialization goes ahead.
					if (choose ==1)
						return;
				}
				// The item list and key family names and the null third argument are passed
				// straight through; on success the dialog closes.
				controller.initSurvey(
						FetchSurveyClient.TEMP_ITEM_LIST, FetchSurveyClient.TEMP_KEY_FAMILY, null,
						country, currency, vat, month, exchange, codes) ;
				dispose();
				return;
			}
			catch(Exception ex){
				// A failure in either the existence check or the initialization is shown, and the
				// dialog stays open.
				JOptionPane.showMessageDialog(this, ex.getMessage() , "Read error", JOptionPane.ERROR_MESSAGE);
				return;
			}			
		}
		else if (e.getActionCommand().equals(CANCEL_ACTION)){
			dispose();
		}
	}
	private void activateEntrycontrols(boolean yes){
		countryCombo.setEnabled(yes);
		currencyCombo.setEnabled(yes);
		exchangeField.setEnabled(yes);
		vatField.setEnabled(yes);
		monthField.setEnabled(yes);
		openButton.setEnabled(yes);			
	}	
//  When we get info from the server we actually need to offload to a new thread
	private void loadInfo(){
		// execute runs doInBackground off the event thread; the modal progress dialog below then
		// blocks until done() or its own Cancel button disposes it.
		WSthread wsThread = new WSthread();
		wsThread.execute();
		progressDialog = new ProgressDialog(this);
		progressDialog.setVisible(true);
		// If the worker already finished, this cancel has no effect; after a user cancel it
		// interrupts the worker, and get() in done() then throws, so the status shows Stopped.
		wsThread.cancel(true);
	}	
		
	private class WSthread extends SwingWorker<Integer, Void>{

		/**
		 * Returns 0 on success and 1 on any failure, after writing the failure message in red to
		 * the status label.
		 */
		public Integer doInBackground(){
			try {
				NetworkOptions netOptions = controller.loadNetOptions();
				ProxyConf conf = controller.loadProxySettings();
				FetchSurveyClient wsClient = new FetchSurveyClient(netOptions.getFetchSurveyURL(), conf);
				wsClient.getSurveyResources(surveyInstanceID + "");
			} catch (Exception e) {
				statusLabel.setText(e.getMessage());
				statusLabel.setForeground(Color.RED);
				e.printStackTrace();
				return 1;
			}
			return 0;
		}
		protected void done() {
	        try {
	        	// get() throws when the worker was cancelled, which lands in the outer catch.
	        	Integer result = (Integer) get();
	        	progressDialog.dispose();
	        	// On failure the status already holds the error message and the form stays
	        	// disabled.
	        	if (result == 1)
	        		return;
	        	statusLabel.setText("Success");
				statusLabel.setForeground(Color.GREEN);
				// parse the KeyFamily file and build the codeLists
				try {
					codes = SDMXPPPFamilyReader.parseFile(FetchSurveyClient.TEMP_KEY_FAMILY);
					String[] countries = codes.getCountries();
					for (int i =0; i < countries.length ; i++)
						countryCombo.addItem(countries[i]);
					String[] currencies = codes.getCurrency();
					for (int i =0; i < currencies.length ; i++)
						currencyCombo.addItem(currencies[i]);
				} catch (Exception ex) {
					statusLabel.setText("Invalid SDMX Key Family File");
					statusLabel.setForeground(Color.RED);
				}
				// Also reached after a parse failure, so the form is enabled even with empty
				// combos and a null codes.
				activateEntrycontrols(true);
	        } catch(Exception e) {
	        	statusLabel.setText("Stopped");
	    		statusLabel.setForeground(Color.BLACK);
	            e.printStackTrace();
	        }
		}
		
	} // end of inner class
}
