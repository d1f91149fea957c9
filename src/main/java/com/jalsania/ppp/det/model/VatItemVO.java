/*
 * Holds VAT figures for one item as VatData records, one per reference year, in a map on the item.
 * Callers create a VatData through an item instance, because it is an inner class. They fill it
 * with setters and store it with addRefYearData under a year key, then read records back with
 * getDataOfYear or the live map from getDataPerYear. Each record carries GFCF amounts with and
 * without VAT and non-deductible VAT amounts for S1 and S11 to S14. It also holds a full VAT rate,
 * processing and manual-entry flags, and an integer state code that starts at OK.
 */
package com.jalsania.ppp.det.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class VatItemVO extends ItemVO {
	
	/**
	 * State codes 0 to 3 used with VatData.state; OK is read when each VatData is constructed, so
	 * every new record starts at 0.
	 */
	public static int OK = 0;
	public static int AMBIGUOUS_RATE = 1;
	public static int AMBIGUOUS_WITHOUT_VAT_GFCF_SUM = 2;
	public static int AMBIGUOUS_WITH_VAT_GFCF_SUM = 3;
	
	/**
	 * Keyed by reference year. The LinkedHashMap behind the HashMap type makes iteration follow
	 * the order years were first added, not numeric order: adding 2012 then 2010 iterates 2012,
	 * 2010.
	 */
	private HashMap<Integer, VatData> dataPerYear = new LinkedHashMap<Integer, VatData>();
	
	public VatItemVO() {
		super();
	}
	
	public VatItemVO(String bhcode, String spdCode) {
		super();
	}

	/**
	 * Replaces any record already stored for refYear, and that year keeps its original position in
	 * iteration order. The key is not compared with data.getRefYear(), so the two can differ if a
	 * caller passes another year.
	 */
	public void addRefYearData(VatData data, int refYear) {
		dataPerYear.put(refYear, data);
	}

	/**
	 * Returns the item's own map, not a copy, so puts or removes by the caller change this item;
	 * after resetAllData a map returned earlier is no longer the item's.
	 */
	public HashMap<Integer, VatData> getDataPerYear() {
		return dataPerYear;
	}	
	
	/**
	 * Returns null when no record was added for year since the last resetAllData; the int is boxed
	 * to an Integer key for the lookup.
	 */
	public VatData getDataOfYear(int year) {
		return(dataPerYear.get(year));
	}

	/**
	 * Swaps in a new empty map rather than clearing the old one, so maps handed out earlier by
	 * getDataPerYear keep their entries.
	 */
	public void resetAllData() {
		dataPerYear = new LinkedHashMap<Integer, VatData>();	
	}
	

	/**
	 * Non-static inner class, so each instance is created through an enclosing VatItemVO (item.new
	 * VatData()) and holds a reference to it.
	 */
	public class VatData {

		private int obsNumber;
		private String status;
		private int refYear;
		private int dataVersion;
		private String reportingCountry;
		
		/**
		 * Amounts are boxed Doubles, so null marks a value never set, distinct from 0.0; unboxing
		 * a null amount into arithmetic throws NullPointerException.
		 */
		private Double gfcfWithoutVatS1;
		private Double gfcfWithoutVatS11;
		private Double gfcfWithoutVatS12;
		private Double gfcfWithoutVatS13;
		private Double gfcfWithoutVatS14;
		private Double gfcfWithVatS1;
		private Double gfcfWithVatS11;
		private Double gfcfWithVatS12;
		private Double gfcfWithVatS13;
		private Double gfcfWithVatS14;
		
		private Double nonDeductibleVatS1;
		private Double nonDeductibleVatS11;
		private Double nonDeductibleVatS12;
		private Double nonDeductibleVatS13;
		private Double nonDeductibleVatS14;
		
		private Double vatFullRate;

		/**
		 * Flags default to false. Only the three S1 amounts have a manual-entry flag, and setting
		 * an amount leaves its flag unchanged.
		 */
		private boolean isProcessed;
		private boolean isGfcfWithoutVatS1ManuallyInserted;
		private boolean isGfcfWithVatS1ManuallyInserted;
		private boolean isNonDeductibleVatS1ManuallyInserted;
		
		private int state;
		
		/**
		 * Only state is set explicitly (to OK); every other field keeps its Java default of null,
		 * 0 or false.
		 */
		public VatData() {
			super();
			state = OK;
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
		
		public Double getFullVatRate() {
			return vatFullRate;
		}

		public void setFullVatRate(Double vatRate) {
			this.vatFullRate = vatRate;
		}

		public Double getGfcfWithVatS14() {
			return gfcfWithVatS14;
		}

		public void setGfcfWithVatS14(Double gfcfWithVatS14) {
			this.gfcfWithVatS14 = gfcfWithVatS14;
		}

		public Double getGfcfWithVatS1() {
			return gfcfWithVatS1;
		}

		public void setGfcfWithVatS1(Double gfcfWithVatS1) {
			this.gfcfWithVatS1 = gfcfWithVatS1;
		}

		public Double getGfcfWithVatS11() {
			return gfcfWithVatS11;
		}

		public void setGfcfWithVatS11(Double gfcfWithVatS11) {
			this.gfcfWithVatS11 = gfcfWithVatS11;
		}

		public Double getGfcfWithVatS12() {
			return gfcfWithVatS12;
		}

		public void setGfcfWithVatS12(Double gfcfWithVatS12) {
			this.gfcfWithVatS12 = gfcfWithVatS12;
		}

		public Double getGfcfWithVatS13() {
			return gfcfWithVatS13;
		}

		public void setGfcfWithVatS13(Double gfcfWithVatS13) {
			this.gfcfWithVatS13 = gfcfWithVatS13;
		}

		public Double getGfcfWithoutVatS1() {
			return gfcfWithoutVatS1;
		}

		public void setGfcfWithoutVatS1(Double gfcfWithoutVatS1) {
			this.gfcfWithoutVatS1 = gfcfWithoutVatS1;
		}

		public Double getGfcfWithoutVatS11() {
			return gfcfWithoutVatS11;
		}

		public void setGfcfWithoutVatS11(Double gfcfWithoutVatS11) {
			this.gfcfWithoutVatS11 = gfcfWithoutVatS11;
		}

		public Double getGfcfWithoutVatS12() {
			return gfcfWithoutVatS12;
		}

		public void setGfcfWithoutVatS12(Double gfcfWithoutVatS12) {
			this.gfcfWithoutVatS12 = gfcfWithoutVatS12;
		}

		public Double getGfcfWithoutVatS13() {
			return gfcfWithoutVatS13;
		}

		public void setGfcfWithoutVatS13(Double gfcfWithoutVatS13) {
			this.gfcfWithoutVatS13 = gfcfWithoutVatS13;
		}

		public Double getGfcfWithoutVatS14() {
			return gfcfWithoutVatS14;
		}

		public void setGfcfWithoutVatS14(Double gfcfWithoutVatS14) {
			this.gfcfWithoutVatS14 = gfcfWithoutVatS14;
		}

		public Double getNonDeductibleVatS1() {
			return nonDeductibleVatS1;
		}

		public void setNonDeductibleVatS1(Double nonDeductibleVatS1) {
			this.nonDeductibleVatS1 = nonDeductibleVatS1;
		}

		public Double getNonDeductibleVatS11() {
			return nonDeductibleVatS11;
		}

		public void setNonDeductibleVatS11(Double nonDeductibleVatS11) {
			this.nonDeductibleVatS11 = nonDeductibleVatS11;
		}

		public Double getNonDeductibleVatS12() {
			return nonDeductibleVatS12;
		}

		public void setNonDeductibleVatS12(Double nonDeductibleVatS12) {
			this.nonDeductibleVatS12 = nonDeductibleVatS12;
		}

		public Double getNonDeductibleVatS13() {
			return nonDeductibleVatS13;
		}

		public void setNonDeductibleVatS13(Double nonDeductibleVatS13) {
			this.nonDeductibleVatS13 = nonDeductibleVatS13;
		}

		public Double getNonDeductibleVatS14() {
			return nonDeductibleVatS14;
		}

		public void setNonDeductibleVatS14(Double nonDeductibleVatS14) {
			this.nonDeductibleVatS14 = nonDeductibleVatS14;
		}

		public boolean isProcessed() {
			return isProcessed;
		}

		public void setProcessed(boolean isProcessed) {
			this.isProcessed = isProcessed;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public boolean isGfcfWithVatS1ManuallyInserted() {
			return isGfcfWithVatS1ManuallyInserted;
		}

		public void setGfcfWithVatS1ManuallyInserted(
				boolean isGfcfWithVatS1ManuallyInserted) {
			this.isGfcfWithVatS1ManuallyInserted = isGfcfWithVatS1ManuallyInserted;
		}

		public boolean isGfcfWithoutVatS1ManuallyInserted() {
			return isGfcfWithoutVatS1ManuallyInserted;
		}

		public void setGfcfWithoutVatS1ManuallyInserted(
				boolean isGfcfWithoutVatS1ManuallyInserted) {
			this.isGfcfWithoutVatS1ManuallyInserted = isGfcfWithoutVatS1ManuallyInserted;
		}

		public boolean isNonDeductibleVatS1ManuallyInserted() {
			return isNonDeductibleVatS1ManuallyInserted;
		}

		public void setNonDeductibleVatS1ManuallyInserted(
				boolean isNonDeductibleVatS1ManuallyInserted) {
			this.isNonDeductibleVatS1ManuallyInserted = isNonDeductibleVatS1ManuallyInserted;
		}
		
	}

}
