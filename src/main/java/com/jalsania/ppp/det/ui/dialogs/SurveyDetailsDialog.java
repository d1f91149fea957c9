/*
 * Edits the country, currency and exchange rate of the survey loaded in the data model, then
 * writes them back through the controller. The constructor only sets up a modal dialog. createGUI
 * must run next: it builds the fields and fills both combos from the model's code lists. Only
 * after that can loadInfo copy the stored values in. createGUI adds no buttons, so the caller adds
 * one of the two button panels and shows the dialog; their OK and Cancel commands are handled by
 * actionPerformed.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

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

/**
 * Dialog class for saving and reading survey properties
 */
public class SurveyDetailsDialog
  extends JDialog
  implements ActionListener {

	/** This is the GUI field for the country */
	protected JComboBox country = null;

	/** This is the GUI field for the currency */
	protected JComboBox currency = null;

	/** This is the GUI field for the exchange rate */
	protected JTextField exchange = null;

	/**
	 * Vertical content pane that holds the details grid. It is null until createGUI runs, and a
	 * button panel can be added below the grid.
	 */
	protected Box surveyDetailsBox = null;

	/**
	 * Two-column grid of label and field pairs. GridLayout with zero rows grows by one row for
	 * every two components added.
	 */
	protected JPanel surveyDetailsPane = null;

	/** The system controller */
	protected Controller controller = null;

	/** The top level java.awt.Frame */
	protected JFrame parent = null;

	/**
	 * Constructor for the Survey Details Dialog
	 */
	public SurveyDetailsDialog(JFrame parent, Controller controller) {
		super( parent, "Survey Details" );
		this.controller = controller;
		this.parent = parent;
		// Because the dialog is modal, setVisible(true) blocks the caller until OK or Cancel
		// disposes it.
		setModal( true );
	}

	protected void createGUI() {
		surveyDetailsBox = Box.createVerticalBox();
		surveyDetailsBox.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
		this.setContentPane( surveyDetailsBox );

		surveyDetailsPane = new JPanel();
		surveyDetailsPane.setLayout( new GridLayout( 0, 2, 5, 5 ) );
		surveyDetailsPane.setOpaque( true );
		surveyDetailsPane.setBorder( BorderFactory.createTitledBorder( "Specify details for current Survey" ) );
		surveyDetailsBox.add( surveyDetailsPane );

		surveyDetailsPane.add( new JLabel( "Country" ) );
		country = new JComboBox();
		surveyDetailsPane.add( country );

		surveyDetailsPane.add( new JLabel( "Currency" ) );
		currency = new JComboBox();
		surveyDetailsPane.add( currency );

		surveyDetailsPane.add( new JLabel( "Exchange Rate" ) );
		exchange = new JTextField( 7 );
		surveyDetailsPane.add( exchange );

		// The combos are filled here, so loadInfo, which selects the stored values, has to run
		// after createGUI. On a non-editable combo, a stored value missing from these lists leaves
		// the selection unchanged.
		fillCountryCombo();
		fillCurrencyCombo();
	}

	protected void fillCountryCombo() {
		CodeLists codes = controller.getDataModel().getCodes();
		String[] countryOptions = codes.getCountries();
		for ( int i = 0; i < countryOptions.length; i++ ) {
			country.addItem( countryOptions[i] );
		}
	}

	protected void fillCurrencyCombo() {
		CodeLists codes = controller.getDataModel().getCodes();
		String[] currencyOptions = codes.getCurrency();
		for ( int i = 0; i < currencyOptions.length; i++ ) {
			currency.addItem( currencyOptions[i] );
		}
	}

	/**
	 * Both buttons route to actionPerformed through their "ok" and "cancel" action commands.
	 */
	protected JPanel getButtonsPanel() {
		JPanel buttonPane = new JPanel();
		buttonPane.setOpaque( true );

		JButton okButton = new JButton( "OK" );
		okButton.setActionCommand( "ok" );
		okButton.addActionListener( this );
		buttonPane.add( okButton );

		JButton cancelButton = new JButton( "Cancel" );
		cancelButton.setActionCommand( "cancel" );
		cancelButton.addActionListener( this );
		buttonPane.add( cancelButton );

		return buttonPane;
	}

	/**
	 * Offers only OK, so the buttons always call saveInfo. Closing the window frame still bypasses
	 * it.
	 */
	protected JPanel getButtonsPanelLimited() {
		JPanel buttonPane = new JPanel();
		buttonPane.setOpaque( true );

		JButton okButton = new JButton( "OK" );
		okButton.setActionCommand( "ok" );
		okButton.addActionListener( this );
		buttonPane.add( okButton );

		return buttonPane;
	}

	/**
	 * OK disposes the dialog even when saving fails. Any exception from saveInfo, not only
	 * IOException, is first reported in a message box.
	 */
	public void actionPerformed(ActionEvent e) {
		if ( e.getActionCommand().equals( "ok" ) ) {
			try {
				saveInfo();
			} catch ( Exception ex ) {
				JOptionPane.showMessageDialog(
				                               parent,
				                               "Could not write the property file for the current survey",
				                               "Error saving Survey Information",
				                               JOptionPane.ERROR_MESSAGE );
			}
			dispose();

		} else if ( e.getActionCommand().equals( "cancel" ) ) {
			dispose();
		}
	}

	protected void loadInfo() {
		SurveyDetails sDetails = controller.getDataModel().getSurveyDetails();
		country.setSelectedItem( sDetails.getCountry() );
		currency.setSelectedItem( sDetails.getCurrency() );
		// The exchange rate is shown as the stored string, without formatting.
		exchange.setText( sDetails.getExchange() );
	}

	/**
	 * Method to save the info displayed in this dialog
	 */
	protected void saveInfo() throws IOException {
		// The data model's own SurveyDetails object is changed in place. The new values are
		// therefore in memory before saveSurveyDetails writes them, and the model keeps them even
		// if that call throws.
		SurveyDetails sDetails = controller.getDataModel().getSurveyDetails();
		String updatedCountry = (String) country.getSelectedItem();
		String updatedCurrency = (String) currency.getSelectedItem();
		// Only surrounding whitespace is removed. The rate is stored as text and is not checked
		// here to be a number.
		String updatedRate = exchange.getText().trim();
		sDetails.setCountry( updatedCountry );
		sDetails.setCurrency( updatedCurrency );
		sDetails.setExchange( updatedRate );

		controller.saveSurveyDetails( sDetails );
	}
}
