/*
 * Picks the survey details dialog for a survey code fixed at construction: CPIM, TIPS, VAT, WEIGH,
 * SALAR and RENTS get CpiMonthlySurveyDetailsDialog, and every other code gets
 * CgsSurveyDetailsDialog.
 */
package com.jalsania.ppp.det.factories;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.ui.dialogs.CgsSurveyDetailsDialog;
import com.jalsania.ppp.det.ui.dialogs.CpiMonthlySurveyDetailsDialog;
import com.jalsania.ppp.det.ui.dialogs.SurveyDetailsDialog;

import javax.swing.JFrame;

public class SurveyDetailsDialogFactory 
{
	private String surveyCode = null;

	public SurveyDetailsDialogFactory(String surveyCode)
	{
		this.surveyCode = surveyCode;
	}
	
	/**
	 * Builds a new dialog on each call; surveyCode must be non-null, because equals is called on
	 * it.
	 */
	public SurveyDetailsDialog getSurveyDetailsDialog(JFrame parent, Controller controller)
	{
		if (surveyCode.equals("CPIM") || surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH") || surveyCode.equals("SALAR") || surveyCode.equals("RENTS"))
		{
			return new CpiMonthlySurveyDetailsDialog(parent, controller);
		}
		else
		{
			return new CgsSurveyDetailsDialog(parent, controller);
		}
	}
}
