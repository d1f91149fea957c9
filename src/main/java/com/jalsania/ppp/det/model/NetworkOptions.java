package com.jalsania.ppp.det.model;

/**
 *Value object for Prices Data Exchange Tool - Domain Entities - NetworkOptions
 */
public class NetworkOptions {

	/** The URL request for getting the list of surveys. */
	private String listSurveysURL =  null;
	/** The URL request for fetching a survey. */
	private String fetchSurveyURL =  null;
	/** The URL request for submitting a dataset. */
	private String submitDatasetURL =  null;

	/** Default Constructor. */
	public NetworkOptions(){
		
		// The fields start as empty strings so the getters do not return null unless a setter
		// stores null.
		listSurveysURL =  "";
		fetchSurveyURL =  "";
		submitDatasetURL =  "";
	}
	
	/**
	 * Returns the URL request for getting the list of surveys..
	 * 
	 * @return the listSurveysURL
	 */
	public String getListSurveysURL() {
		return listSurveysURL;
	}

	/**
	 * Sets the URL request for getting the list of surveys..
	 * 
	 * @param listSurveysURL the listSurveysURL to set
	 */
	public void setListSurveysURL(final String listSurveysURL) {
		// No format check is made here. Any string, including null, is kept as given.
		this.listSurveysURL = listSurveysURL;
	}

	/**
	 * Returns the URL request for fetching the survey..
	 * 
	 * @return the fetchSurveyURL
	 */
	public String getFetchSurveyURL() {
		return fetchSurveyURL;
	}

	/**
	 * Sets the URL request for fetching the survey..
	 * 
	 * @param fetchSurveyURL the fetchSurveyURL to set
	 */
	public void setFetchSurveyURL(final String fetchSurveyURL) {
		this.fetchSurveyURL = fetchSurveyURL;
	}

	/**
	 * Returns the URL request for submitting the survey..
	 * 
	 * @return the submitDatasetURL
	 */
	public String getSubmitDatasetURL() {
		return submitDatasetURL;
	}

	/**
	 * Sets the URL request for submitting the survey..
	 * 
	 * @param submitDatasetURL the submitDatasetURL to set
	 */
	public void setSubmitDatasetURL(final String submitDatasetURL) {
		this.submitDatasetURL = submitDatasetURL;
	}
}
