/*
 * Lists the surveys offered by the network service and lets the user pick one to download. The
 * constructor builds the list with a disabled Download button, shows the dialog and calls
 * loadInfo, which runs WSthread behind a modal ProgressDialog. done() copies the returned titles
 * into the list model and enables Download. Choosing Download closes this dialog and opens
 * FetchSurveyNetDialog for the selected title and id.
 */
package com.jalsania.ppp.det.ui.online;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.NetworkOptions;
import com.jalsania.ppp.det.model.ProxyConf;
import com.jalsania.ppp.det.ws.ListSurveysClient;
import com.jalsania.ppp.ws.SurveyInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingworker.SwingWorker;

/**
 * A non modal dialog that lists the surveys available from the network
 * and lets the user pick one to download.
 * 
 *
 */
public class ListSurveysNetDialog extends JDialog implements ActionListener{

	private static final String OPEN_ACTION = "open";
	private static final String CANCEL_ACTION = "cancel";

	private DefaultListModel surveyModel = null;
	private JList surveyList = null;
	private JButton openButton = null;
	/**
	 * Set only by done() on success; its title and id arrays are read by the same index.
	 */
	private SurveyInfo surveyInfo = null;
			
	private Controller controller;
	/**
	 * Kept so the next dialog can be parented to the frame after this one is disposed.
	 */
	private JFrame parent = null;
	private ProgressDialog progressDialog = null;
	
	public ListSurveysNetDialog(JFrame parent, Controller controller) {
		super(parent, "Surveys available from the Network");
		this.controller = controller;
		this.parent = parent;
		createGUI();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
		setVisible(true);
		loadInfo();
	}	
	private void createGUI(){
		
		Box all = Box.createVerticalBox();
		all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(all);
	
		JPanel surveyPane = new JPanel();
		surveyPane.setBorder(BorderFactory.createTitledBorder("Download a Survey"));	
		surveyModel = new DefaultListModel();
		surveyList = new JList(surveyModel);	
		JScrollPane nlistScroller = new JScrollPane(surveyList);
		nlistScroller.setPreferredSize(new Dimension(400, 200));
		surveyPane.add(nlistScroller);	
		all.add(surveyPane);
	// Buttonbar
		JPanel buttonPane = new JPanel();
		all.add(buttonPane);
		buttonPane.setOpaque(true);
		openButton = new JButton("Download");
		openButton.setActionCommand(OPEN_ACTION);
		openButton.addActionListener(this);
		buttonPane.add(openButton);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL_ACTION);
		cancelButton.addActionListener(this);
		buttonPane.add(cancelButton);
		all.add(buttonPane);
		
		openButton.setEnabled(false);
	}	
// ActionListener implementation 
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(OPEN_ACTION)){
			
			// Titles were added in the order returned, so list index i maps to getTitles()[i] and
			// getIds()[i]; Download is enabled only once the list holds at least one title.
			int position = surveyList.getSelectedIndex();
			long[] ids = surveyInfo.getIds();
			String[] names = surveyInfo.getTitles();
			String title = names[position];
			long surveyInstanceID = ids[position];
			
			System.out.println("Downloading...");
			
			dispose();
			new FetchSurveyNetDialog(this.parent, controller, title, surveyInstanceID);				
		}
		else if (e.getActionCommand().equals(CANCEL_ACTION)){
			dispose();
		}
	}
	
//  When we get info from the server we actually need to offload to a new thread
	private void loadInfo(){
		WSthread wsThread = new WSthread();
		wsThread.execute();
		progressDialog = new ProgressDialog(this);
		progressDialog.setVisible(true);
		// Runs after the progress dialog closes; it stops an unfinished worker and leaves a
		// finished one unaffected.
		wsThread.cancel(true);
	}
	private class WSthread extends SwingWorker<SurveyInfo, Void>{

		public SurveyInfo doInBackground(){
			try {
				NetworkOptions netOptions = controller.loadNetOptions();
				ProxyConf conf = controller.loadProxySettings();
				ListSurveysClient wsClient = new ListSurveysClient(netOptions.getListSurveysURL(), conf);
				return wsClient.listSurveys();
			} catch (Exception e) {
				e.printStackTrace();
				// The failure message appears as a list entry, and returning null makes done()
				// leave Download disabled.
				surveyModel.addElement(e.getMessage());
				return null;
			}
			
		}
		protected void done() {
	        try {
	        	SurveyInfo result = (SurveyInfo) get();
	        	progressDialog.dispose();
	        	if (result == null)
	        		return;
	        	surveyInfo = result;
	        	String[] names = result.getTitles();
	        	System.out.println("We have "+ names.length);
	        	for (int i=0; i < names.length; i++){
					surveyModel.addElement(names[i]);
	        	}
	        	// With at least one title the first is preselected, so Download starts out with a
	        	// selection.
	        	if (names.length > 0){
					surveyList.setSelectedIndex(0);
		        	openButton.setEnabled(true);
		        }
	        } catch(Exception e) {
				// Reached when get() fails, for example after a cancel; Download stays disabled.
				surveyModel.addElement("Stopped by User");
	            e.printStackTrace();
	        }
		}
		
	} // end of inner class
}
