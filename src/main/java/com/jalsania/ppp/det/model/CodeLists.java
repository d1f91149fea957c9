package com.jalsania.ppp.det.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores all the codes of the application.
 *
 */
public class CodeLists {
	
	/**
	 * Each category is kept twice, description to code and code to description, so lookups work
	 * both ways. Every add method must write both maps.
	 */
	private HashMap<String, String> shopTypes = null;
	private HashMap<String, String> countries = null;
	private HashMap<String, String> currency = null;
	private HashMap<String, String> surveys = null;
	
	private HashMap<String, String> shopTypeCodes = null;
	private HashMap<String, String> countryCodes = null;
	private HashMap<String, String> currencyCodes = null;
	private HashMap<String, String> surveyCodes = null;
	
	/**
	 * The constructor creates all the needed HashMaps.
	 */
	public CodeLists() {
		shopTypes = new HashMap<String, String>();
		countries = new HashMap<String, String>();
		currency = new HashMap<String, String>();
		surveys = new HashMap<String, String>();
		
		shopTypeCodes = new HashMap<String, String>();
		countryCodes = new HashMap<String, String>();
		currencyCodes = new HashMap<String, String>();
		surveyCodes = new HashMap<String, String>();
	}
	
	/**
	 * Adds a single shoptype to the list.
	 * @param description
	 * @param code
	 */
	public void addShopType(String description, String code) {
		// A repeated description or code replaces only that map's earlier entry, so reusing a key
		// with a different partner leaves the two maps out of step.
		shopTypes.put(description, code);
		shopTypeCodes.put(code, description);
	}
	
	/**
	 * Adds a single country to the list.
	 * @param description
	 * @param code
	 */
	public void addCountry(String description, String code) {
		countries.put(description, code);
		countryCodes.put(code, description);
	}
	
	/**
	 * Adds a single currency to the list.
	 * @param description
	 * @param code
	 */
	public void addCurrency(String description, String code) {
		currency.put(description, code);
		currencyCodes.put(code, description);
	}
	
	/**
	 * Add a survey to the survey list.
	 * @param description
	 * @param code
	 */
	public void addSurvey(String description, String code) {
		surveys.put(description, code);
		surveyCodes.put(code, description);
	}
	
	/**
	 * Looks for a shoptype.
	 * @param description
	 * @return								The code of the shoptype.
	 */
	public String findShopType(String description) {
		// Returns null for an unknown description.
		return shopTypes.get(description);
	}

	/**
	 * Looks for a country.
	 * @param description
	 * @return								The code of the country.
	 */
	public String findCountry(String description) {
		return countries.get(description);
	}
	
	/**
	 * Looks for a currency.
	 * @param description
	 * @return								The code of the currency.
	 */
	public String findCurrency(String description) {
		return currency.get(description);
	}
	
	/**
	 * Looks for a survey.
	 * @param description
	 * @return								The code of the survey.
	 */
	public String findSurvey(String description) {
		return surveys.get(description);
	}
	
	/**
	 * Looks for a shoptype description.
	 * @param code
	 * @return								The description of the shoptype.
	 */
	public String findShopTypeCode(String code) {
		// Takes a code and returns its description, the reverse of findShopType.
		return shopTypeCodes.get(code);
	}

	/**
	 * Looks for a country description.
	 * @param code
	 * @return								The description of the country.
	 */
	public String findCountryCode(String code) {
		return countryCodes.get(code);
	}
	
	/**
	 * Looks for a currency description.
	 * @param code
	 * @return								The description of the currency.
	 */
	public String findCurrencyCode(String code) {
		return currencyCodes.get(code);
	}
	
	/**
	 * Looks for a survey description.
	 * @param code
	 * @return								The description of the survey.
	 */
	public String findSurveyCode(String code) {
		return surveyCodes.get(code);
	}

	/**
	 * Returns the shoptypes.
	 * @return
	 */
	public String[] getShopTypes() {
		// Order follows HashMap iteration, not insertion order. Countries and currencies are
		// sorted below; shop types and surveys are not.
		return (String[]) shopTypes.keySet().toArray(new String[0]);
	}
	
	/**
	 * Returns the shoptype codes.
	 * @return
	 */
	public Map getShopTypeCodes() {
		// Returns the live code-to-description map, so changes made by callers show up here.
		return shopTypeCodes;
	}
	
	/**
	 * Returns the countries.
	 * @return
	 */
	public String[] getCountries() {
		String[] sortedCountries = (String[]) countries.keySet().toArray(new String[0]);
		// Natural String order, which is case-sensitive: "Zambia" sorts before "albania".
		Arrays.sort(sortedCountries);
		return sortedCountries;
	}
	
	/**
	 * Returns the currency.
	 * @return
	 */
	public String[] getCurrency() {
		String[] sortedCurrenty = (String[]) currency.keySet().toArray(new String[0]);
		Arrays.sort(sortedCurrenty);
		return sortedCurrenty;
	}

	/**
	 * Returns the surveys.
	 * @return
	 */
	public String[] getSurveys() {
		return (String[]) surveys.keySet().toArray(new String[0]);
	}

}
