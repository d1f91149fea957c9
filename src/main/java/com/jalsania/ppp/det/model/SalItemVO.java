/*
 * Keeps one item's salary records, one SalData per reference year, plus the item's SPD code.
 * Callers build a SalData through an existing item (item.new SalData()), fill it with setters and
 * store it with addRefYearData under a year. They read it back through getDataOfYear or the whole
 * map through getDataPerYear. resetAllData swaps in a fresh empty map, so the item can be filled
 * again from scratch.
 */
package com.jalsania.ppp.det.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * <p>
 * Avg Salaries item details VO class.
 * </p>
 */

public class SalItemVO extends ItemVO {

	/**
	 * A LinkedHashMap, so iterating the map gives years in the order they were first added.
	 * Re-adding an existing year replaces the value but keeps the year's original position.
	 */
	private HashMap<Integer, SalData> dataPerYear = new LinkedHashMap<Integer, SalData>();

	// non-salary fields
	private String spdCode;

	// some default constructor
	public SalItemVO() {
	}

	/**
	 * Only the code is set here; the year map starts empty either way.
	 */
	public SalItemVO(String spdCode) {
		setSpdCode(spdCode);
	}

	/**
	 * Adds year data to the map. If the key already exists, it just overwrites
	 * the previous data.
	 * 
	 * @param salData
	 * @param refYear
	 */

	public void addRefYearData(SalData salData, int refYear) {
		// The int year is autoboxed to an Integer key, and an existing entry for that year is
		// replaced. The old SalData is then dropped.
		this.dataPerYear.put(refYear, salData);

	}

	/**
	 * Returns all the data for this item.
	 * 
	 * @return HashMap<Integer, SalData>
	 */
	public HashMap<Integer, SalData> getDataPerYear() {
		// Returns the live map, not a copy, so puts or removes made by the caller change this
		// item's data directly.
		return this.dataPerYear;
	}

	/**
	 * Returns all the data for a spcific year.
	 * 
	 * @return SalData
	 */
	public SalData getDataOfYear(int year) {
		// Gives null for any year that was never added or was lost through resetAllData.
		return this.dataPerYear.get(year);
	}

	/**
	 * Returns the SPDCode of this item.
	 * 
	 * @return String
	 */
	public String getSpdCode() {
		return spdCode;
	}

	public void setSpdCode(String spdCode) {
		this.spdCode = spdCode;
	}

	/**
	 * Removes all data for this item.
	 */

	public void resetAllData() {

		// A new map replaces the old one rather than clearing it, so a map obtained earlier from
		// getDataPerYear keeps its old entries. It is no longer linked to this item.
		this.dataPerYear = new LinkedHashMap<Integer, SalData>();
	}

	/**
	 * A non-static inner class, so every instance is tied to an enclosing SalItemVO and holds a
	 * reference to it. Numeric fields start at 0, and status and reportingCountry start as null.
	 */
	public class SalData {

		private int refYear;
		private int dataVersion;
		private int obsSkillLevel;
		private int reqSkillLevel;
		private int obsNumber;
		private double avgAnGrossSalary;
		private double emplActualContrRatio;
		private double emplImputedContrRatio;
		private double emplActualContr;
		private double emplImputedContr;
		private double avgAnCompensation;
		private double hoursPerWeek;
		private double holidayEntitlement;
		private double publicHolidays;
		private double anContrHoursWorked;
		private double adjAvgAnCompensation;
		private double weight;
		private String status;
		private String reportingCountry;
		/**
		 * Starts as an empty string so getComments returns "" rather than null. The exception is
		 * when setComments(null) is called.
		 */
		private String comments="";

		public int getRefYear() {
			return refYear;
		}

		public void setRefYear(int refYear) {
			this.refYear = refYear;
		}
		public int getDataVersion() {
			return dataVersion;
		}

		public void setDataVersion(int dataVersion) {
			this.dataVersion = dataVersion;
		}
		public double getAvgAnGrossSalary() {
			return avgAnGrossSalary;
		}

		public void setAvgAnGrossSalary(double avgAnGrossSalary) {
			this.avgAnGrossSalary = avgAnGrossSalary;
		}

		public double getEmplActualContrRatio() {
			return emplActualContrRatio;
		}

		public void setEmplActualContrRatio(double emplActualContrRatio) {
			this.emplActualContrRatio = emplActualContrRatio;
		}

		public double getEmplImputedContrRatio() {
			return emplImputedContrRatio;
		}

		public void setEmplImputedContrRatio(double emplImputedContrRatio) {
			this.emplImputedContrRatio = emplImputedContrRatio;
		}

		public double getEmplActualContr() {
			return emplActualContr;
		}

		public void setEmplActualContr(double emplActualContr) {
			this.emplActualContr = emplActualContr;
		}

		public double getEmplImputedContr() {
			return emplImputedContr;
		}

		public void setEmplImputedContr(double emplImputedContr) {
			this.emplImputedContr = emplImputedContr;
		}

		public double getAvgAnCompensation() {
			return avgAnCompensation;
		}

		public void setAvgAnCompensation(double avgAnCompensation) {
			this.avgAnCompensation = avgAnCompensation;
		}

		public double getHolidayEntitlement() {
			return holidayEntitlement;
		}

		public void setHolidayEntitlement(double holidayEntitlement) {
			this.holidayEntitlement = holidayEntitlement;
		}

		public double getHoursPerWeek() {
			return hoursPerWeek;
		}

		public void setHoursPerWeek(double hoursPerWeek) {
			this.hoursPerWeek = hoursPerWeek;
		}

		public double getAnContrHoursWorked() {
			return anContrHoursWorked;
		}

		public void setAnContrHoursWorked(double anContrHoursWorked) {
			this.anContrHoursWorked = anContrHoursWorked;
		}

		public int getObsSkillLevel() {
			return obsSkillLevel;
		}

		public void setObsSkillLevel(int obsSkillLevel) {
			this.obsSkillLevel = obsSkillLevel;
		}

		public int getReqSkillLevel() {
			return reqSkillLevel;
		}

		public void setReqSkillLevel(int reqSkillLevel) {
			this.reqSkillLevel = reqSkillLevel;
		}

		public double getPublicHolidays() {
			return publicHolidays;
		}

		public void setPublicHolidays(double publicHolidays) {
			this.publicHolidays = publicHolidays;
		}

		public double getWeight() {
			return weight;
		}

		public void setWeight(double weight) {
			this.weight = weight;
		}

		public int getObsNumber() {
			return obsNumber;
		}

		public void setObsNumber(int obsNumber) {
			this.obsNumber = obsNumber;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getReportingCountry() {
			return reportingCountry;
		}

		public void setReportingCountry(String reportingCountry) {
			this.reportingCountry = reportingCountry;
		}

		public double getAdjAvgAnCompensation() {
			return adjAvgAnCompensation;
		}

		public void setAdjAvgAnCompensation(double adjAvgAnCompensation) {
			this.adjAvgAnCompensation = adjAvgAnCompensation;
		}

		public String getComments() {
			return this.comments;
		}

		public void setComments(String comments)
		{
			this.comments = comments;
		}
	}

}
