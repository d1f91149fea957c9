package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;

import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class that implements a dialog for country verification/specification for a
 * new or an existing survey .
 * 
 * 
 */
public class CountryVerificationDialog extends SurveyDetailsDialog {
		
	/**
	 * Creates a new CountryVerificationDialog
	 * 
	 * @param parent
	 *            the parent JFrame
	 * @param controller
	 *            the top level controller
	 */
	public CountryVerificationDialog(JFrame parent, Controller controller) {
		// Order matters here. createGUI builds and fills the country combo, loadInfo then selects
		// the stored country in it, and pack sizes the finished layout.
		super(parent, controller);
		createGUI();
		loadInfo();
		pack();
		this.setResizable(false);
		this.setLocationRelativeTo(parent);
	
	}
	
	protected void createGUI() {
		// Vertical container containing the details panel and a
		// panel with buttons.
		surveyDetailsBox = Box.createVerticalBox();
		surveyDetailsBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setContentPane(surveyDetailsBox);

		// Panel containing the country selection.

		surveyDetailsPane = new JPanel();
		surveyDetailsPane.setLayout(new GridLayout(0, 2, 5, 5));
		surveyDetailsPane.setOpaque(true);
		surveyDetailsPane.setBorder(BorderFactory
				.createTitledBorder("Specify details for current Survey"));
		surveyDetailsBox.add(surveyDetailsPane);

		surveyDetailsPane.add(new JLabel("Country"));
		country = new JComboBox();
		surveyDetailsPane.add(country);

		surveyDetailsBox.add(getButtonsPanelLimited());
        
        // The combo must be filled before loadInfo runs. A non-editable JComboBox ignores
        // setSelectedItem for a value that is not in its list.
        fillCountryCombo();
	
	}
	

	/**
	 * Loads the survey information into the appropriate fields.
	 */
	protected void loadInfo() {

		SurveyDetails sDetails = this.controller.getDataModel().getSurveyDetails();
		country.setSelectedItem(sDetails.getCountry());
	}

	/**
	 * Get the updated info from the various components and utilise the 
	 * FS controller to save/update the survey details.
	 * @throws IOException in case of saving error
	 */
	protected void saveInfo() throws IOException {
		// Changes the survey details object held by the data model in place, then saves it. The
		// model and the saved file therefore end up with the same country.
		SurveyDetails sDetails = this.controller.getDataModel().getSurveyDetails();
		String updatedCountry = (String) country.getSelectedItem();
		sDetails.setCountry(updatedCountry);
        // save survey details
		controller.saveSurveyDetails(sDetails);
	}
	
}
