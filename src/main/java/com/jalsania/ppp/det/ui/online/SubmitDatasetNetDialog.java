package com.jalsania.ppp.det.ui.online;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.fs.SurveyManager;
import com.jalsania.ppp.det.model.NetworkOptions;
import com.jalsania.ppp.det.model.ProxyConf;
import com.jalsania.ppp.det.ws.SubmitDatasetClient;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Dialog that sends the survey observations back to the server and shows
 * the upload status.
 */
public class SubmitDatasetNetDialog  extends JDialog implements ActionListener {
	
	 /** Defines the close command */
    private static final String CLOSE_ACTION = "cancel";
	
	private JLabel statusLabel = null;
	private JLabel serverLabel = null;
	
	private Controller controller;
	private boolean passed = false;
	
	private SurveyDetails sDetails = null; 
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * Constructor.
	 * 
	 * @param controller
	 */
	public SubmitDatasetNetDialog(JFrame parent, Controller controller, boolean passed) {
		// This constructor makes a non-modal dialog, so setVisible(true) below returns at once and
		// loadInfo() runs right after the window appears.
		super(parent, "Send back survey observations");
		this.controller = controller;
		this.passed = passed;
		
	    // Must be loaded before createGUI(), which reads the survey name, year and dataset from
	    // it.
	    sDetails = controller.getDataModel().getSurveyDetails(); 			
	    
		createGUI();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
		setVisible(true);
		loadInfo();
	}
	
	/**
	 * Creates the GUI and layout it.
	 */
    private void createGUI() {
    	
    	Box all = Box.createVerticalBox();
    	all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    	this.setContentPane(all);
    	
    	//Add a pane with survey details
    	JPanel surveyPane = new JPanel();
    	surveyPane.setBorder(BorderFactory.createTitledBorder("Download a Survey"));
    	
    	//Create details panel    	
    	JPanel infoPane = new JPanel();
    	// Zero rows and two columns, so labels must be added in name/value pairs to line up.
    	infoPane.setLayout(new GridLayout(0,2,5,5));
    	infoPane.setOpaque(true);
    	infoPane.setBorder(BorderFactory.createTitledBorder("Survey Information"));
    	all.add(infoPane);    	
    	
    	//Populate details panel
    	infoPane.add(new JLabel("Name: "));
    	infoPane.add(new JLabel(sDetails.getName() + " - " + sDetails.getYear()));	
    	infoPane.add(new JLabel("Dataset: "));
    	infoPane.add(new JLabel(sDetails.getDataset()));    	
    	
    	//Finalization
    	infoPane.add(new JLabel("Finalization: "));   	
    	JLabel finalized = new JLabel();    	
    	if(this.passed){
    		finalized.setText("PASSED");
    		finalized.setForeground(java.awt.Color.GREEN);
    	}
    	else {
    		finalized.setText("FAILED");
    		finalized.setForeground(java.awt.Color.RED);
    	}
    	infoPane.add(finalized);
    	
    	infoPane.add(new JLabel("Upload status: "));   	
    	statusLabel = new JLabel("Sending...");
    	infoPane.add(statusLabel);    	   	
    	
    	
    	//Add a pane with defaults
    	JPanel defaultsPane = new JPanel();
    	defaultsPane.setLayout(new GridLayout(0,2,5,5));
    	defaultsPane.setOpaque(true);
    	defaultsPane.setBorder(BorderFactory.createTitledBorder("Upload information"));
    	all.add(defaultsPane);    	
    	
    	defaultsPane.add(new JLabel("Time Submitted"));
    	// Shows when the dialog was built, just before the upload starts.
    	defaultsPane.add(new JLabel(new Date().toString()));
    	defaultsPane.add(new JLabel("Server Message"));
    	serverLabel = new JLabel();
    	defaultsPane.add(serverLabel);
    	
    	
    	//Add the Close button
        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));   
        buttonPane.add(Box.createHorizontalGlue());
        
        JButton closeButton = new JButton("Close");
        closeButton.setActionCommand(CLOSE_ACTION);
    	closeButton.addActionListener(this);
        buttonPane.add(closeButton);
        
        buttonPane.add(Box.createHorizontalGlue());
        
        all.add(buttonPane);
    }
        

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(CLOSE_ACTION)) {
            dispose();            
        }
    }
    
    /**
     * Starts the upload in the background and shows the progress dialog
     * until it is closed.
     */
    private void loadInfo() {
    	
    	// execute() returns at once; doInBackground() runs on a worker thread.
    	final WSthread wsThread = new WSthread(); 
    	wsThread.execute();
    	
		// Assigned before it is shown so that done(), which disposes it, finds the field set.
		progressDialog = new ProgressDialog(this);
	    progressDialog.setVisible(true);  
	    // Runs after the progress dialog's setVisible call returns. If the upload has already
	    // finished this does nothing; otherwise it interrupts the worker, and done() then reports
	    // "Stopped".
	    wsThread.cancel(true);
    	
    }
    
    
    /**
     * Internal ws query interaction thread
     */
    private class WSthread extends SwingWorker<String, Void> {

		/** The upload status, shown by done() on the event thread. */
		private String status;
		private java.awt.Color statusColour;

		/**
		 * Every Exception is caught here, so done() normally gets a result; get() throws only on
		 * cancellation or interruption.
		 */
		@Override
		public String doInBackground() {	
			String message = null;
	       	try {
	 	    	//Send back survey observations to the server
	 	    	SurveyManager surveyManager = controller.getSurveyManager();

	 	    	//Path to SDMX file
	 	    	String SDXMpath = surveyManager.findObservationsFile(sDetails);
	 	    	
	 	    	//Get persistent dataset used in the mobile data entry
	 	    	File SDMXdataset = new File(SDXMpath);
	 	    		    					
				//Configure proxy and network settings before sending back the observations
				NetworkOptions netOptions = controller.loadNetOptions();
				ProxyConf conf = controller.loadProxySettings();			

				SubmitDatasetClient wsClient = new SubmitDatasetClient(netOptions.getSubmitDatasetURL(), conf);
				// The reply from the server becomes the worker's result, which done() puts in the
				// server message label.
				message = wsClient.transferFile(SDMXdataset, "dumped.xml");
				
				status = "Success";	
				statusColour = java.awt.Color.GREEN;

				return message; 
	       	}
	       	catch(Exception e){
	       		// A null exception message leaves the status label blank.
	       		status = e.getMessage();	
	       		statusColour = java.awt.Color.RED;
	       		e.printStackTrace();
	       		// This text is shown as the server message in place of a reply.
	       		return "Upload Failed";
	       	}

		}
		
		@Override
		protected void done() {

            try {
                String message = get();
                progressDialog.dispose();
                serverLabel.setText(message);
                statusLabel.setText(status);
                statusLabel.setForeground(statusColour);
                
            } catch (Exception e) {
	       		// After the cancel in loadInfo(), whatever the worker found is not shown.
	       		statusLabel.setText("Stopped");	
	       		statusLabel.setForeground(java.awt.Color.BLACK);
            	e.printStackTrace();
            }

		
		}
		
	}
    
}
