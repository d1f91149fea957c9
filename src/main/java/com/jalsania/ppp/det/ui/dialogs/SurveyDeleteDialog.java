package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.fs.SurveyManager;
import com.jalsania.ppp.det.ui.MainFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Dialog class for deleting datasets
 */
public class SurveyDeleteDialog extends JDialog implements ActionListener {
	
	/** The delete dataset button action command */
	private static final String DELETE_ACTION = "delete";
	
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
	 * Constructor for the dataset delete dialog
	 * 
	 * @param mnframe
	 * @param parent
	 * @param controller
	 */
	public SurveyDeleteDialog(MainFrame mnframe, JFrame parent, Controller controller) {
		// The constructor builds, fills and shows the dialog itself. The dialog is not modal, so
		// the constructor returns while it is still open. When there are no surveys it is disposed
		// and never shown.
		super( parent, "Select a local Dataset for deletion" );
		this.controller = controller;
		surveyManager = controller.getSurveyManager();
		mainFrame = mnframe;
		this.parent = parent;
		createGUI();
		// Must run after createGUI, whose listeners are already on the combos. Adding the first
		// name selects it and fires NAME_ACTION, which fills the years, which in turn fires
		// YEAR_ACTION and fills the datasets.
		boolean ok = loadInfo();
		if ( ok ) {
			pack();
			setResizable( false );
			setLocationRelativeTo( parent );
			setVisible( true );
		} else {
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
		
		JButton openButton = new JButton( "Delete" );
		openButton.setActionCommand( DELETE_ACTION );
		openButton.addActionListener( this );
		buttonPane.add( openButton );
		
		JButton cancelButton = new JButton( "Cancel" );
		cancelButton.setActionCommand( CANCEL_ACTION );
		cancelButton.addActionListener( this );
		buttonPane.add( cancelButton );

		all.add( buttonPane );				         
	}


	/**
	 * Standard actionPerformed method to respond the DeleteDialog events
	 */
	public void actionPerformed(ActionEvent e) {
		// The open survey is closed first, so it stays closed even if the dataset is locked or the
		// user then cancels.
		if ( e.getActionCommand().equals( DELETE_ACTION ) ) {
			/* 1) Close the current open dataset if one is selected */
			mainFrame.closeCurrentSurvey();

			/* 2) Get the combo box selections */
		    String targetSurvey = ( String ) surveyCombo.getSelectedItem();
		    String targetYear = ( String ) yearCombo.getSelectedItem();
		    String targetDataset = ( String ) datasetCombo.getSelectedItem();

		    /* 3) Find the associated dataset file and check if it is locked */
		    SurveyDetails sd = controller.getSurveyManager().findSurvey( targetSurvey, targetYear, targetDataset );
		    // The lock check and the deletion both use this file path, not the names chosen in the
		    // combos.
		    String datasetToDelete = controller.getSurveyManager().findObservationsFile( sd );
		    boolean isDatasetLocked = controller.isDatasetLocked( datasetToDelete );

		    /* 4) If it is locked show a message */
			if ( isDatasetLocked ) {
				// A locked dataset is never deleted, and the dialog stays open so another can be
				// chosen.
				displayLockedDatasetMessage( datasetToDelete );
				return;
			}

			/* 5) If the dataset can be deleted and it exists, then ask for confirmation */
			File file = new File( datasetToDelete );
			// No confirmation is asked for a missing file. delete() then returns false and the
			// error message below is shown.
			if ( file.exists() ) {
				String[] options = new String[2];
				options[0] = "Delete";
				options[1] = "Cancel";
				
				int n = JOptionPane.showOptionDialog( parent, "You are about to delete the dataset named '" + targetDataset + "'\n" +
						"of survey '" + targetSurvey + " " + targetYear + "'.",                              
						"Confirm Deletion of the '" + targetDataset + "' dataset...",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,
						options,
						options[1] );
				// Index 0 is "Delete". Cancel (1) or closing the prompt (CLOSED_OPTION, -1) both
				// abort and leave the dialog open.
				if ( n!=0 ) {
					return;
				}
			}

			/* 6) Perform the actual file deletion */
			try {
				boolean succeeded = file.delete();
				
				if ( succeeded ) {
					// Reloaded only after a successful delete, so the manager's survey lists no
					// longer include the removed dataset.
					controller.getSurveyManager().reloadAllSurveys();
				} else {
					JOptionPane.showMessageDialog( this, "File could not be deleted.", "Could not delete file", JOptionPane.ERROR_MESSAGE );
				}
			} catch( Exception ioe ) {
				// Errors are only printed; the dialog still closes below.
				ioe.printStackTrace();
			}
			
			/* 7) Close the dialog */
			dispose();
			
		} else if ( e.getActionCommand().equals( CANCEL_ACTION ) ) {
			dispose();
			
		} else if ( e.getActionCommand().equals( NAME_ACTION ) ) {
			/* Populate the Year drop-down */
			String targetSurvey = ( String ) surveyCombo.getSelectedItem();
		    String[] surveyYears = surveyManager.getYears( targetSurvey );
		    // Adding the first year selects it and fires YEAR_ACTION, so the dataset list follows
		    // every change of survey.
		    yearCombo.removeAllItems();
		    for (int i=0; i<surveyYears.length; i++) {
		    	yearCombo.addItem( surveyYears[i] );	    	
		    }			
		    	
			return;
		} else if ( e.getActionCommand().equals( YEAR_ACTION ) ) {
			/* Populate the Dataset drop-down */
		    String targetSurvey = ( String ) surveyCombo.getSelectedItem();
		    String targetYear = ( String ) yearCombo.getSelectedItem();
		    String[] surveyDatasets = surveyManager.getDatasets( targetSurvey, targetYear );
		    // Cleared before refilling, so datasets from the previous year never remain.
		    datasetCombo.removeAllItems();
		    for (int i=0; i<surveyDatasets.length; i++) {
		    	datasetCombo.addItem( surveyDatasets[i] );	    	
		    }
			
			return;
		}
	}	
	
	/**
	 * Populates the survey drop-down of this dialog
	 */
	private boolean loadInfo() {
		String[] surveyNames = surveyManager.getSurveyNames();
		
		// An empty survey list makes the constructor dispose the dialog instead of showing it.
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
			return true;
		}
	}
	
	/**
	 * Displays a message informing that the 'selected' dataset is locked<br>
	 * and that another one needs to be selected.
	 * @param selected
	 */
	private void displayLockedDatasetMessage( String selected ) {
		
		String message = "The dataset '" + selected + "' is open for editing by another user. \n"+
        "Please select another dataset.";

		Box all = Box.createVerticalBox();
		all.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		JPanel messagePane = new JPanel();
		messagePane.setOpaque( true );

		JTextArea errorMessageArea = new JTextArea();
		errorMessageArea.setEditable( false );		
		// Gives the area a fixed 500 pixel width, so word wrapping has a width to break lines
		// against.
		errorMessageArea.setSize( new Dimension( 500, 20 ) );
		Color background = all.getBackground();
		// Uses the box background so the read-only text looks like a label rather than an input
		// field.
		errorMessageArea.setBackground( background );
		errorMessageArea.setLineWrap( true );
		errorMessageArea.setWrapStyleWord( true );
		errorMessageArea.setText( message );
		
		messagePane.add( errorMessageArea );
		all.add( messagePane );
		
		// Shown with this dialog as owner, so the delete dialog stays open behind the message.
		JOptionPane.showMessageDialog( this,
				                all,
				                "Dataset Locked",
				                JOptionPane.INFORMATION_MESSAGE);
	}
}
