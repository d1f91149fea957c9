package com.jalsania.ppp.det.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The Class ObservationVO.
 */
public class ObservationVO {


	
	/** 
	 * A hashmap containing different observations. The key is the observation's name as it has been selected during 
	 * datasets extraction. Indicative observation names are "OBS1", "PRATE" etc.
	 */
	private HashMap<String, String> observedMeasures;
	/** A hashmap containing different computed ONLY  properties of an observation.*/
	private HashMap<String, String> observedCalculations;
	/** A Map containing all the measures values (but also attributes values) as parameterized by an Observation Provider */
	private HashMap<String, String> observedAttributes ;
	
	/** A map containing the values of the localInformation property, which contains observation level information which is not part of the standard information of PPP observations,
	 * like marchant or obs group !! For eurostat these are only for presentational puproses, not storable. */
	private HashMap<String, String> localInformation = null;
	
	/** Constructor.*/
	public ObservationVO() {
		// All four maps exist from construction, so the getters can be used at once. The setters
		// may later replace any of them with null.
		observedAttributes = new HashMap<String, String>();
		observedCalculations = new HashMap<String, String>();
		observedMeasures = new HashMap<String, String>();
		localInformation = new HashMap<String, String>();
	}

	/**
	 * Gets the observed attributes.
	 *
	 * @return the observedAttributes
	 */
	public HashMap<String, String> getObservedAttributes() {
		return observedAttributes;
	}

	/**
	 * Sets the observed attributes.
	 *
	 * @param observedAttributes the observedAttributes to set
	 */
	public void setObservedAttributes(final HashMap<String, String> observedAttributes) {
		this.observedAttributes = observedAttributes;
	}

	/**
	 * Gets the observed measures.
	 *
	 * @return the observedMeasures
	 */
	public HashMap<String, String> getObservedMeasures() {
		return observedMeasures;
	}

	/**
	 * Sets the observed measures.
	 *
	 * @param observedMeasures the observedMeasures to set
	 */
	public void setObservedMeasures(final HashMap<String, String> observedMeasures) {
		this.observedMeasures = observedMeasures;
	}

	/**
	 * Gets the observed calculations.
	 *
	 * @return the observedCalculations
	 */
	public HashMap<String, String> getObservedCalculations() {
		return observedCalculations;
	}

	/**
	 * Sets the Calculations.
	 *
	 * @param observedCalculations the observedCalculations
	 */
	public void setObservedCalculations(final HashMap<String, String> observedCalculations) {
		this.observedCalculations = observedCalculations;
	}

	/**
	 * Checks if is discount included.
	 *
	 * @return true, if is discount included
	 */
	public boolean isDiscountIncluded(){
		//Do not consider pairing (D) 
		if (this.getObservedMeasures().get("DISCOUNT_FLAG")!= null){
			// Only Q and T count as a discount. Surrounding whitespace is ignored, but the
			// comparison is case-sensitive.
			String d = this.getObservedMeasures().get("DISCOUNT_FLAG");
			if ((d.trim().equals("Q"))||(d.trim().equals("T"))) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks if is discount valid.
	 * 
	 * @return true, if the discount flag is valid
	 */
	public boolean isDiscountValid(){
		if ((this.getObservedMeasures().get("DISCOUNT_FLAG")!= null)){
			String d = this.getObservedMeasures().get("DISCOUNT_FLAG");
			// Q, T, R and N are accepted, so R and N are valid without counting as a discount. A
			// missing flag is invalid.
			if ((d.trim().equals("Q"))||(d.trim().equals("T"))||(d.trim().equals("R"))||(d.trim().equals("N"))) {
				return true;
			}
		}
		return false;
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only attributes and measures are printed; calculations and local information are left
		// out. Entries follow HashMap iteration order, which is not stable between runs.
		StringBuffer sb  = new StringBuffer();
		sb.append("attributes").append("\n");		
		Iterator mapAttrIt = getObservedAttributes().entrySet().iterator();
		while (mapAttrIt.hasNext()){
			Map.Entry entry = (Map.Entry)mapAttrIt.next();
			sb.append("\t").append(entry.getKey()).append(",").append(entry.getValue()).append("\n");
		}
		
		sb.append("\n").append("measures").append("\n");
		Iterator mapMsrIt = getObservedMeasures().entrySet().iterator();
		while (mapMsrIt.hasNext()){
			Map.Entry entry = (Map.Entry)mapMsrIt.next();
			sb.append("\t").append(entry.getKey()).append(",").append(entry.getValue()).append("\n");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Gets the observations local information.
	 *
	 * @return the localInformation
	 */
	public HashMap<String, String> getLocalInformation() {
		return localInformation;
	}

	/**
	 * Sets the observations local information.
	 *
	 * @param localInformation the localInformation to set
	 */
	public void setLocalInformation(final HashMap<String, String> localInformation) {
		this.localInformation = localInformation;
	}

	/**
	 * Checks if is observation eliminated.<br>
	 * An elimination is marked through the E flag.
	 *
	 * @return true, if is observation eliminated
	 */
	public boolean isObservationEliminated(){
		// The FLAG attribute must be present, or toString() on the missing value throws a
		// NullPointerException. The match is case-insensitive but not trimmed, so " E" does not
		// count as eliminated.
		String flagValue = getObservedAttributes().get("FLAG").toString();
		if (flagValue.equalsIgnoreCase("E")){
			return true;
		}
		return false;
	}
	
	/**
	 * The method stores all the Specify Characteristics as char-value into an string. E.g. material: paper | weight:500 | etc
	 *
	 * @param specifyChars list of the char code which in Detailed entry contains a string value (i.e. white, wooden etc.)
	 * @return the string with all the char-value pairs
	 */
	public String getSpecifyCharsAndValuesAsString(ArrayList<String> specifyChars){

		// Every pair ends with " | ", including the last. For example, material = paper and weight
		// = 500 give "material: paper | weight: 500 | ". Keys that are absent or hold null are
		// skipped, and a null list throws a NullPointerException.
		String charValuePairs = "";
		String specifyValue = "";
		
		if (!specifyChars.isEmpty()){
			for (String specifyCharacteristic : specifyChars) {
				
				if (this.getObservedAttributes().containsKey(specifyCharacteristic)){
					specifyValue = this.getObservedAttributes().get(specifyCharacteristic);
					if (specifyValue != null){
						charValuePairs = charValuePairs + specifyCharacteristic + ": " + specifyValue + " | ";
					}
				}
			}
			// An empty list or no matching keys gives "", the same as the path below.
			return charValuePairs;
		}
		
		return charValuePairs;
	}

	
}
