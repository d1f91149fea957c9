package com.jalsania.ppp.det.model;

import com.jalsania.ppp.det.fs.SurveyDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is a central point where the data will be stored in the application.
 *
 */
public class DataModel {
	
	private String surveyCode=null;
	private int referenceYear;
	private String[] shopTypes = null;
	private CodeLists codes;
	
	private SurveyDetails surveyDetails = null;

	private HashMap<String, ItemVO>items = null;	//Item Code, ItemVO object
	private GdpValuesVO gdpValues = null;
	
	/**
	 * Stays null until setCanteensSourceTargetItems is called.
	 */
	private HashMap<String, String> canteensSourceTargetItems = null;
	
	/**
	 * The constructor creates all the needed Objects.
	 */
	public DataModel() {
		// Only gdpValues gets a default. Items, codes, shop types and survey details stay null
		// until they are set.
		gdpValues = new GdpValuesVO();
	}
	
	public SurveyDetails getSurveyDetails() {
		return surveyDetails;
	}

	public void setSurveyDetails(SurveyDetails surveyDetails) {
		this.surveyDetails = surveyDetails;
	}

	/**
	 * Returns the shopTypes used for this survey.
	 * @return
	 */
	public String[] getShopTypes() {
		return shopTypes;
	}

	/**
	 * Sets the shopTypes to be used for this survey.
	 * @param measurements
	 */
	public void setShopTypes(String[] measurements) {
		this.shopTypes = measurements;
	}
	
	/**
	 * Returns all the codes that are used in this application.
	 * @return
	 */
	public CodeLists getCodes() {
		return codes;
	}
	
	/**
	 * Sets all the codes that will be used in this application.
	 * @param codes
	 */
	public void setCodes(CodeLists codes) {
		this.codes = codes;
	}

	/**
	 * Returns all the itemVO objects with the string inside the map
	 * @return
	 */
	public HashMap<String, ItemVO> getItems() {
		return items;
	}

	/**
	 * Will set the ItemVO objects that will be stored in this application.
	 * @param items
	 */
	public void setItems(HashMap<String, ItemVO> items) {
		this.items = items;
	}
	
	
	/**
	 * returns code of the survey chosen
	 * @return survey code
	 */
	public String getSurveyCode() {
		return surveyCode;
	}
	public void setSurveyCode(String surveyCode) {
		this.surveyCode = surveyCode;
	}


	public void setReferenceYear(int referenceYear) {
		this.referenceYear = referenceYear;
	}

	
	public int getReferenceYear() {
		return this.referenceYear;
	}

	/**
	 * Index 0 is the reference year, followed by the two years before it. Reference year 2011
	 * gives [2011, 2010, 2009].
	 */
	public List<Integer> getRelatedYears() {
		int refYear = getReferenceYear();
		List<Integer> salariesYears = new ArrayList<Integer>();
		salariesYears.add(0, Integer.valueOf(refYear));
		salariesYears.add(1, Integer.valueOf(refYear-1));
		salariesYears.add(2, Integer.valueOf(refYear-2));
		return salariesYears;
	}
	
	/**
	 * Matches the position in getRelatedYears plus one. With reference year 2011: 2011 gives 1,
	 * 2010 gives 2, 2009 gives 3, and any other year gives 0.
	 */
	public int getDataVersion(int year) {
		
		if (year==this.referenceYear){
			return 1;
		}
		else if (year==this.referenceYear-1) {
			return 2;
		}
		else if (year==this.referenceYear-2) {
			return 3;	
		}
		return 0;
	}
	
	/**
	 * @param gdpValues The gdpValues to set.
	 */
	public void setGdpValues(GdpValuesVO gdpValues) {
		this.gdpValues = gdpValues;
	}

	/**
	 * @return Returns the gdpValues.
	 */
	public GdpValuesVO getGdpValues() {
		return gdpValues;
	}
	
	/**
	 * Returns list of items used by the Canteens algorithm
	 */
	public HashMap<String, String> getCanteensSourceTargetItems() {
		return canteensSourceTargetItems;
	}
	
	/**
	 *  Sets list of items to be used by the Canteens algorithm
	 */
	public void setCanteensSourceTargetItems(HashMap<String, String> canteensSourceTargetItems) {
		this.canteensSourceTargetItems = canteensSourceTargetItems;
	}
}
