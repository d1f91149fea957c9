/*
 * Holds CPI data for an item, one CpiData per reference year, where each CpiData carries status,
 * version, reporting country, weight, annual averages and three month-keyed value maps. The year
 * map is a LinkedHashMap, so iterating getDataPerYear yields years in the order they were first
 * added.
 */
package com.jalsania.ppp.det.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CpiItemVO extends ItemVO {
	
	/**
	 * Declared as HashMap but built as LinkedHashMap; adding a year that is already present
	 * replaces its data but keeps its original position in iteration.
	 */
	private HashMap<Integer, CpiData> dataPerYear = new LinkedHashMap<Integer, CpiData>();
	
	public void addRefYearData(CpiData cpiData, int refYear){
		dataPerYear.put(refYear, cpiData);	
	}
	
	/**
	 * Returns the live map, so changes made by callers affect this item directly.
	 */
	public HashMap<Integer, CpiData> getDataPerYear(){
		return dataPerYear; 
	}
	
	public CpiData getDataOfYear(int year){
		// Returns null when no data was added for that year.
		return (CpiData) dataPerYear.get(year);
	}
	
	public void resetAllData() { 
		// Replaces the map instead of clearing it, so maps obtained earlier from getDataPerYear
		// keep their old contents.
		dataPerYear = new LinkedHashMap<Integer, CpiData>();
	}
	
	/**
	 * Non-static inner class: every instance needs an enclosing CpiItemVO, for example item.new
	 * CpiData().
	 */
	public class CpiData {
		private int obsNumber;
		private String status;
		private int refYear;
		private int dataVersion;
		private String reportingCountry;
		private HashMap<Integer, Double> monthlyValues = new HashMap<Integer, Double>();
		private HashMap<Integer, Double> parentMonthlyValues = new HashMap<Integer, Double>();
		private HashMap<Integer, Double> sumOfProductsValues = new HashMap<Integer, Double>();
		private double weight;
		private double annualAvg;
		private double parentAnnualAvg;
		
		public void setObsNumber(int obsNumber){
			this.obsNumber = obsNumber;
		}
		
		public int getObsNumber(){
			return obsNumber;
		}
		
		public void setStatus(String status){
			this.status = status;
		}
		
		public String getStatus(){
			return status;
		}
		
		public void setRefYear(int refYear){
			this.refYear = refYear;
		}
		
		public int getRefYear(){
			return refYear;
		}
		
		public void setDataVersion(int dataVersion){
			this.dataVersion = dataVersion;
		}
		
		public int getDataVersion(){
			return dataVersion;
		}
		
		public void setReportingCountry(String reportingCountry){
			this.reportingCountry = reportingCountry;
		}
		
		public String getReportingCountry(){
			return reportingCountry;
		}
		
		public HashMap<Integer, Double> getMonthlyValue(){
			return monthlyValues;
		}
		
		public void setMonthlyValue(int month, Double value){
			monthlyValues.put(month, value);
		}
		
		/**
		 * After this call, setMonthlyValue writes into the caller's own map; the parent and
		 * sum-of-products setters pair up the same way.
		 */
		public void setMonthlyValues(HashMap<Integer, Double> monthlyValues){
			this.monthlyValues = monthlyValues;
		}
		
		public HashMap<Integer, Double> getParentMonthlyValue(){
			return parentMonthlyValues;
		}
		
		public void setParentMonthlyValues(HashMap<Integer, Double> parentMonthlyValues){
			this.parentMonthlyValues = parentMonthlyValues;
		}
		
		public void setParentMonthlyValue(int month, Double value){
			parentMonthlyValues.put(month, value);
		}
		
		public HashMap<Integer, Double> getSumOfProductsValue(){
			return sumOfProductsValues;
		}
		
		public void setSumOfProductsValues(HashMap<Integer, Double> sumOfProductsValues){
			this.sumOfProductsValues = sumOfProductsValues;
		}
		
		public void setSumOfProductsValue(int month, Double value){
			sumOfProductsValues.put(month, value);
		}
		
		public void setWeight(double weight){
			this.weight = weight; 
		}
		
		public double getWeight(){
			return weight;
		}
		
		public void setAnnualAvg(double annualAvg){
			this.annualAvg = annualAvg;
		}
		
		public double getAnnualAvg(){
			return annualAvg;
		}

		public double getParentAnnualAvg() {
			return parentAnnualAvg;
		}

		public void setParentAnnualAvg(double parentAnnualAvg) {
			this.parentAnnualAvg = parentAnnualAvg;
		}
	}
	
}
