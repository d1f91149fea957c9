/*
 * Holds a GDP weight per reference year for one item, as WeightData records in a map that keeps
 * insertion order. Records are created through an item instance, filled with setters and stored
 * with addRefYearData. getDataOfYear and getDataPerYear read them back; resetData clears one
 * year's weight and resetAllData drops every record. A WeightData can point to another WeightData
 * as its parent, and it carries processing and manual-entry flags.
 */
package com.jalsania.ppp.det.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WeightItemVO extends ItemVO {
	
	/**
	 * Iteration follows the order in which years were first added; a put for an existing year
	 * replaces the record but keeps its position.
	 */
	private HashMap<Integer, WeightData> dataPerYear = new LinkedHashMap<Integer, WeightData>();
	
	public WeightItemVO() {
		super();
	}
	
	public WeightItemVO(String bhcode, String spdCode) {
		super();
	}

	/**
	 * Overwrites any record for refYear; the key is not compared with data.getRefYear().
	 */
	public void addRefYearData(WeightData data, int refYear) {
		dataPerYear.put(refYear, data);
	}

	public HashMap<Integer, WeightData> getDataPerYear() {
		return dataPerYear;
	}	
	
	public WeightData getDataOfYear(int year) {
		return(dataPerYear.get(year));
	}

	/**
	 * A new map replaces the old one, so maps returned earlier by getDataPerYear are no longer the
	 * item's.
	 */
	public void resetAllData() {
		dataPerYear = new LinkedHashMap<Integer, WeightData>();	
	}
	
	/**
	 * Clears only gdpWeight of that year's record, leaving the record in the map with its other
	 * fields and flags. A year with no record is a no-op: resetData(2015) on an empty map changes
	 * nothing.
	 */
	public void resetData(int year) {
		if ( dataPerYear.get(year) != null ) {
			dataPerYear.get(year).setGdpWeight(null);
		}
	}
	
	
	public class WeightData {

		private int obsNumber;
		private String status;
		private int refYear;
		private int dataVersion;
		private String reportingCountry;
		
		private Double gdpWeight; 
		
		/**
		 * Null until setParentData is called; nothing in this class reads it beyond the getter.
		 */
		private WeightData parentData;
		private boolean isBalanceImportsExportsManuallyInserted;
		private boolean isNetPurchasesManuallyInserted;
		private boolean isActualRentslManuallyInserted;
		private boolean isImputedRentslManuallyInserted;
		
		private boolean isProcessed = false;
		
		/**
		 * Sets three flags to false explicitly; isNetPurchasesManuallyInserted is false by default
		 * and isProcessed by its initializer, so all flags start false.
		 */
		public WeightData() {
			super();
			
			isBalanceImportsExportsManuallyInserted = false;
			isActualRentslManuallyInserted = false;
			isImputedRentslManuallyInserted = false;

		}

		public void setObsNumber(int obsNumber) {
			this.obsNumber = obsNumber;
		}

		public int getObsNumber() {
			return obsNumber;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}

		public void setRefYear(int refYear) {
			this.refYear = refYear;
		}

		public int getRefYear() {
			return refYear;
		}

		public void setDataVersion(int dataVersion) {
			this.dataVersion = dataVersion;
		}

		public int getDataVersion() {
			return dataVersion;
		}

		public void setReportingCountry(String reportingCountry) {
			this.reportingCountry = reportingCountry;
		}

		public String getReportingCountry() {
			return reportingCountry;
		}

		public Double getGdpWeight() {
			return gdpWeight;
		}

		public void setGdpWeight(Double weight) {
			this.gdpWeight = weight;
		}

		public WeightData getParentData() {
			return parentData;
		}

		public void setParentData(WeightData parentData) {
			this.parentData = parentData;
		}

		public boolean isBalanceImportsExportsManuallyInserted() {
			return isBalanceImportsExportsManuallyInserted;
		}

		public void setBalanceImportsExportsManuallyInserted(
				boolean isBalanceImportsExportsManuallyInserted) {
			this.isBalanceImportsExportsManuallyInserted = isBalanceImportsExportsManuallyInserted;
		}

		public boolean isActualRentslManuallyInserted() {
			return isActualRentslManuallyInserted;
		}

		public void setActualRentslManuallyInserted(
				boolean isActualRentslManuallyInserted) {
			this.isActualRentslManuallyInserted = isActualRentslManuallyInserted;
		}

		public boolean isImputedRentslManuallyInserted() {
			return isImputedRentslManuallyInserted;
		}

		public void setImputedRentslManuallyInserted(
				boolean isImputedRentslManuallyInserted) {
			this.isImputedRentslManuallyInserted = isImputedRentslManuallyInserted;
		}

		public boolean isNetPurchasesManuallyInserted() {
			return isNetPurchasesManuallyInserted;
		}

		public void setNetPurchasesManuallyInserted(
				boolean isNetPurchasesManuallyInserted) {
			this.isNetPurchasesManuallyInserted = isNetPurchasesManuallyInserted;
		}

		public boolean isProcessed() {
			return isProcessed;
		}

		public void setProcessed(boolean isProcessed) {
			this.isProcessed = isProcessed;
		}
		
	}

}
