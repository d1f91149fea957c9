/*
 * Lets the user pick a locally stored survey by name, year and dataset, then opens it into the
 * main frame's tree. The three combos form a cascade: filling or changing the name combo fires the
 * name command, which refills the year combo; that in turn fires the year command, which refills
 * the dataset combo. When the data model already holds survey details, each step preselects the
 * open survey's value, so the dialog starts on the current dataset. The Open command unlocks the
 * current dataset, loads the chosen one, and reports a locked or unreadable dataset.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyManager;
import com.jalsania.ppp.det.ui.MainFrame;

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

/**
 * Dialog class for selecting a dataset
 */
public class SurveySelectDialog extends JDialog implements ActionListener {
	
	/** The open survey button action command */
	private static final String OPEN_ACTION = "open";
	
	/** The cancel button action command */
	private static final String CANCEL_ACTION = "cancel";
	
	/** The survey name combo action command */
	private static final String NAME_ACTION = "name";
	
	/** The survey year combo action command */
	private static final String YEAR_ACTION = "year";
	
	/** The combo box holding the name of the survey */
	private JComboBox surveyCombo = null;
	
	/** The combo box holding the year of the survey */
	private JComboBox yearCombo = null; 
	
	/** The combo box holding the name of the dataset */
	private JComboBox datasetCombo = null;
	
	/** The survey controller object */
	private Controller controller;
	
	/** The survey manager object */
	private SurveyManager surveyManager = null;
	
	/** The main frame */
	private MainFrame mainFrame = null;
	
	/** The parent frame */
	private JFrame parent = null;
	
	/**
	 * Constructor
	 * 
	 * @param mnframe
	 * @param parent
	 * @param controller
	 */
	public SurveySelectDialog(MainFrame mnframe, JFrame parent, Controller controller) {
		// This constructor makes a non-modal dialog, so setVisible returns at once and the real
		// work happens later in actionPerformed.
		super( parent, "Select a local Dataset" );
		this.controller = controller;
		surveyManager = controller.getSurveyManager();
		mainFrame = mnframe;
		this.parent = parent;
		createGUI();
		// loadInfo adds the survey names. Adding the first one to the empty combo selects it and
		// fires the cascade, so the year and dataset combos are already filled when pack sizes the
		// window.
		boolean ok = loadInfo();
		if (ok) {
			pack();
			setResizable( false );
			setLocationRelativeTo( parent );
			setVisible( true );
		} else {
			// With no surveys, the dialog is disposed without ever being shown.
			dispose();
		}
	}

	/**
	 * Creates the GUI
	 */
	private void createGUI() {
		Box all = Box.createVerticalBox();
		all.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		setContentPane( all );

		JPanel surveyPane = new JPanel();
		surveyPane.setLayout( new GridLayout( 0, 2, 5, 5 ) );
		surveyPane.setOpaque( true );
		surveyPane.setBorder( BorderFactory.createTitledBorder( "Available Survey Datasets" ) );

	    surveyPane.add( new JLabel( "Survey Name" ) );
		surveyCombo = new JComboBox();
		surveyCombo.setActionCommand( NAME_ACTION );
		surveyCombo.addActionListener( this );	
		surveyPane.add( surveyCombo );
			
		surveyPane.add( new JLabel( "Survey Year" ) );			
		yearCombo = new JComboBox();
		yearCombo.setActionCommand( YEAR_ACTION );
		yearCombo.addActionListener( this );
		surveyPane.add( yearCombo );

		surveyPane.add( new JLabel( "Dataset" ) );
		datasetCombo = new JComboBox();
		surveyPane.add( datasetCombo );
		
		all.add( surveyPane );
		
		JPanel buttonPane = new JPanel();
		all.add( buttonPane );
		buttonPane.setOpaque( true );
		
		JButton openButton = new JButton( "Open" );
		openButton.setActionCommand( OPEN_ACTION );
		openButton.addActionListener( this );
		buttonPane.add( openButton );
		
		JButton cancelButton = new JButton( "Cancel" );
		cancelButton.setActionCommand( CANCEL_ACTION );
		cancelButton.addActionListener( this );
		buttonPane.add( cancelButton );

		all.add( buttonPane );				         
	}


	/**
	 * Standard actionPerformed method to respond the SelectDialog events
	 */
	public void actionPerformed(ActionEvent e) {
		if ( e.getActionCommand().equals( OPEN_ACTION ) ) {
			String targetSurvey = ( String ) surveyCombo.getSelectedItem();
		    String targetYear = ( String ) yearCombo.getSelectedItem();
		    String targetDataset = ( String ) datasetCombo.getSelectedItem();
		    try {
		    	// 1) Unlocks the opened dataset
		    	controller.unlockDataset();
		    	
		    	// 2) Reading & checking dataset
				controller.loadSurvey( targetSurvey, targetYear, targetDataset );
				// readAllItems fills the main frame's tree and returns a status string that
				// decides what happens next.
				String result = controller.readAllItems( mainFrame.getTree() );

				// DATASET_OPEN redraws the tree. DATASET_LOCKED closes the survey just loaded
				// before warning, so a locked dataset does not stay open. Any other status falls
				// through to dispose with no message.
				if ( result.equals( Controller.DATASET_OPEN ) ) {
					// Dataset loaded successfully
					mainFrame.getTreeManager().redrawSurveyTree( mainFrame );

				} else if ( result.equals( Controller.DATASET_LOCKED ) ) {
					// Dataset is locked - display error message!
					mainFrame.closeCurrentSurvey();
					JOptionPane.showMessageDialog( parent,
				    			"The dataset you tried to open is locked for editing. " +
				    			"Please open another dataset...",				                
				                "Dataset Locked!",
				                JOptionPane.ERROR_MESSAGE
		    		);
				}
				
			} catch (Exception ex) {
				// A failure in unlocking, loading or reading lands here and is reported as an SDMX
				// read error, whichever step threw.
				ex.printStackTrace();
				JOptionPane.showMessageDialog( parent,
			            "Could not read observations from SDMX file",
			            "SDMX Reader Error",
			            JOptionPane.ERROR_MESSAGE);
			}
			// Reached on every path, so Open closes the dialog whether the dataset opened, was
			// locked or failed.
			dispose();
			
		} else if ( e.getActionCommand().equals( CANCEL_ACTION ) ) {
			dispose();
			
		} else if ( e.getActionCommand().equals( NAME_ACTION ) ) {
			/* Populate the Year drop-down */
			String targetSurvey = ( String ) surveyCombo.getSelectedItem();
		    String[] surveyYears = surveyManager.getYears( targetSurvey );
		    // Clearing the years drops the selection, and refilling selects the first year; each
		    // change fires the year command, so the dataset combo follows whichever year ends up
		    // selected.
		    yearCombo.removeAllItems();
		    for (int i=0; i<surveyYears.length; i++) {
		    	yearCombo.addItem( surveyYears[i] );	    	
		    }			
		    	
		    // Preselects the open survey's year. setSelectedItem fires the year command again,
		    // which then preselects its dataset. A year missing from this survey's list leaves the
		    // first year selected.
		    if ( controller.getDataModel().getSurveyDetails() != null ) {
		    	// Load Year
		    	yearCombo.setSelectedItem( controller.getDataModel().getSurveyDetails().getYear() );
		    }
			return;
		} else if ( e.getActionCommand().equals( YEAR_ACTION ) ) {
			/* Populate the Dataset drop-down */
		    String targetSurvey = ( String ) surveyCombo.getSelectedItem();
		    String targetYear = ( String ) yearCombo.getSelectedItem();
		    // The dataset list depends on both the selected name and the selected year.
		    String[] surveyDatasets = surveyManager.getDatasets( targetSurvey, targetYear );
		    datasetCombo.removeAllItems();
		    for (int i=0; i<surveyDatasets.length; i++) {
		    	datasetCombo.addItem( surveyDatasets[i] );	    	
		    }
		    
		    // Same preselection for the dataset. A name missing from the list leaves the first
		    // dataset selected.
		    if ( controller.getDataModel().getSurveyDetails() != null ) {
		    	// Load Dataset
		    	datasetCombo.setSelectedItem( controller.getDataModel().getSurveyDetails().getDataset() );
		    }
			
			return;
		}
	}	
	
	/**
	 * Populates the survey drop-down of the SurveySelectDialog
	 */
	private boolean loadInfo() {
		String[] surveyNames = surveyManager.getSurveyNames();
		
		// An empty list from the survey manager means none are initialised, so the message points
		// the user to the Initialise menu.
		if ( surveyNames.length == 0 ) {
			JOptionPane.showMessageDialog( parent,				                
					"There are no surveys available. Please use the Survey -> Initialise menu",
					"No initialized surveys",
					JOptionPane.INFORMATION_MESSAGE
			);
			return false;
		} else {
			for ( int i=0; i<surveyNames.length; i++ ) {
				surveyCombo.addItem( surveyNames[i] );
			}
			// Selecting the current survey name re-runs the cascade for that name, so the year and
			// dataset are preselected too. A name missing from the list keeps the first survey.
			if ( controller.getDataModel().getSurveyDetails() != null ) {
				surveyCombo.setSelectedItem( controller.getDataModel().getSurveyDetails().getName() );
			}
			return true;
		}
	}	
}
