/*
 * Describes one ECP entry with a code, a label, nominal weights per year and an approach type. The
 * year-based constructor gives the reference year and the two years before it a weight of 100,
 * except for the two collective-services codes. The basic-heading constructor derives the approach
 * type and the actual-rent flag from the basic-heading code and the entry's own code.
 * getWeightForYear reports 0.0 for any year without a weight.
 */
package com.jalsania.ppp.det.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Element of the EcpObjectVO object
 *
 */
public class EcpEntryVO {
	
	/**
	 * These codes are matched case-insensitively by the basic-heading constructor to choose the
	 * approach type.
	 */
	private static String qaBHCode = "11.04.91.1";
	private static String qaQtSPDCode = "11.04.91.1.01";
	private static String qaQlSPDCode = "11.04.91.1.02";
	private static String actualBHCode = "11.04.11.1";
	/*
	 * ECP 11.04.21.1 Imputed
	 */
	private static String imputedBHCode = "11.04.21.1";
	
	/*
	 * ECP 14.01.11.2.01 Public order and safety services
	 */
	private static String PUBLIC_ORDER_SAFETY_SPD = "14.01.11.2.01";
	
	/*
	 *  ECP 14.01.11.2.02 Collective services not elsewhere classified 
	 */
	private static String COLLECTIVE_SERVICES_SPD = "14.01.11.2.02";
	
	/**
	 * Values stored in typeOfApproach; the no-argument and year-based constructors leave it at 0,
	 * which matches none of them.
	 */
	public static int PRICE_APPROACH = 1;
	public static int QUANTITY_APPROACH = 2;
	public static int QUANTITY_INDICATOR = 3;
	public static int QUALITY_INDICATOR = 4;
	
	private String label=null;
	private String code;
	private String type;
	private Map<Integer, Double> weightsPerYear;
	private String userObj;
	protected boolean isActual;
	protected int typeOfApproach;	
	protected String parentEcpCode;
	protected String parentEcpLabel;
	
	/**
	 * Initiates the private variables.
	 *
	 */
	public EcpEntryVO() {
		weightsPerYear = new LinkedHashMap<Integer, Double>();
	}
	
	/**
	 * Initiates the private variables.
	 *
	 */
	public EcpEntryVO(int referenceYear, String code, String label) {
		weightsPerYear = new LinkedHashMap<Integer, Double>();
		// Example: referenceYear 2011 with any other code gives weights {2011=100, 2010=100,
		// 2009=100}, while the two collective codes start with no weights. A null code throws
		// NullPointerException here.
		if(!code.equals(COLLECTIVE_SERVICES_SPD) && !code.equals(PUBLIC_ORDER_SAFETY_SPD)){
			weightsPerYear.put(referenceYear, new Double(100)); 
		    weightsPerYear.put(referenceYear-1, new Double(100));
		    weightsPerYear.put(referenceYear-2, new Double(100));
		}				
		this.setCode(code);
		this.setLabel(label);
	}
	
	public EcpEntryVO(String bhCode, String code, String label){
		weightsPerYear = new LinkedHashMap<Integer, Double>();
		this.setCode(code);
		this.setLabel(label);
		
		// The three special cases apply only under the quantity-approach heading: the heading
		// itself, its quantity indicator and its quality indicator; isActual then keeps its
		// default of false.
		if (bhCode.equalsIgnoreCase(qaBHCode) && code.equalsIgnoreCase(qaBHCode)) {					
			setTypeOfApproach(EcpEntryVO.QUANTITY_APPROACH);
		} else if (bhCode.equalsIgnoreCase(qaBHCode) && code.equalsIgnoreCase(qaQtSPDCode)){
			setTypeOfApproach(EcpEntryVO.QUANTITY_INDICATOR);
		} else if (bhCode.equalsIgnoreCase(qaBHCode) && code.equalsIgnoreCase(qaQlSPDCode)){
			setTypeOfApproach(EcpEntryVO.QUALITY_INDICATOR);
		} else {				
			// Every other entry uses the price approach, and isActual is true only under the
			// actual-rent heading code.
			if (bhCode.equalsIgnoreCase(actualBHCode)) {
				this.setIsActual(true);
			} else {
				this.setIsActual(false);
			}
			
			setTypeOfApproach(EcpEntryVO.PRICE_APPROACH);	
		}
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setWeightsPerYear(Map<Integer, Double> weightsPerYear) {
		this.weightsPerYear = weightsPerYear;
	}
	
	/**
	 * Weights per year Map (year, nominal weight) 
	 */
	public Map<Integer, Double> getWeightsPerYear() {
		return this.weightsPerYear;
	}
	
	/**
	 * Sets the nominal weight for the specific year
	 */
	public void setWeightForYear(int year, double weight) {
		this.weightsPerYear.put(year, weight);
	}
	
	/**
	 * Indicates whether this is an actual rent or not
	 * @param isActual
	 */
	public void setIsActual(boolean isActual) {
		this.isActual = isActual;
	}
	
	/**
	 * Indicates whether this is an actual rent or not
	 * @return
	 */
	public boolean isActual() {
		return isActual;
	}
	
	public int getTypeOfApproach() {
		return typeOfApproach;
	}
	
	public void setTypeOfApproach(int typeOfApproach) {
		this.typeOfApproach = typeOfApproach;
	}
	
	public double getWeightForYear(int year) {
		// A year with no weight yields 0.0 rather than null.
		if (this.weightsPerYear.get(year) == null) return 0.0;
		else return this.weightsPerYear.get(year).doubleValue();
	}

	public String getUserObj() {
		return userObj;
	}

	public void setUserObj(String userObj) {
		this.userObj = userObj;
	}
	
	@Override
	public String toString(){
		// Returns userObj, which is null until setUserObj is called; anything that displays the
		// entry shows this text.
		return userObj;
	}

	public String getParentEcpCode() {
		return parentEcpCode;
	}

	public void setParentEcpCode(String parentEcpCode) {
		this.parentEcpCode = parentEcpCode;
	}

	public String getParentEcpLabel() {
		return parentEcpLabel;
	}

	public void setParentEcpLabel(String parentEcpLabel) {
		this.parentEcpLabel = parentEcpLabel;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	

}
