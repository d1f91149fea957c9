/*
 * Keeps per-year GDP figures in a map from year to an inner GdpData record, where each quantity is
 * held as a pair of actual and imputed doubles. Callers either replace the whole map with
 * setGdpData or work on it in place through getGdpData. getGdpValuesPerYear reads the same map and
 * hands back an all-zero record for a year with no entry, so that lookup never returns null.
 */
package com.jalsania.ppp.det.model;

import java.util.HashMap;
import java.util.Map;

/**
 *Value object for Prices Data Exchange Tool - Domain Entities - GdpValuesVO.
 */
public class GdpValuesVO {

	//A collection of gdp data for all the available years.
	private Map<Integer,GdpData> gdpValues = new HashMap<Integer,GdpData>();
	
	
	
	/**
	 * Sets the gdp data.
	 *
	 * @param gdpValues the gdp values
	 */
	public void setGdpData(Map<Integer, GdpData> gdpValues) {
		// Keeps the caller's map itself rather than a copy, so later changes the caller makes show
		// up here. Passing null makes getGdpValuesPerYear throw a NullPointerException, since it
		// calls get on this field.
		this.gdpValues = gdpValues;
	}
	
	/**
	 * Gets the gdp data.
	 *
	 * @return the gdp data
	 */
	public Map<Integer, GdpData > getGdpData(){
		// Returns the live map, so callers can add, replace or remove years in place without
		// calling the setter.
		return this.gdpValues;
	}
	
	/**
	 * Gets the gdp values per year.
	 *
	 * @param year the year
	 * @return the gdp values per year
	 */
	public GdpData getGdpValuesPerYear(int year){
		// A year with no entry, or one mapped to null, produces a fresh GdpData whose fields are
		// all zero. For example, if 2010 is absent, getActualValue() on the result gives 0.0. That
		// record is not put into the map, so setting values on it changes nothing stored.
		if (gdpValues.get(year) == null){
			return new GdpData();
		}
		return gdpValues.get(year);
	}
	
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing GdpValuesVO; code outside
	 * it must create one with outer.new GdpData().
	 */
	public class GdpData{
		
		/**
		 * Every field starts at zero, which is what a caller sees for any quantity that was never
		 * set.
		 */
		private double actualValue = 0;
		private double imputedValue = 0;
		private double actualSurfaceDiff = 0;
		private double imputedSurfaceDiff = 0;
		private double actualDwellingDiff = 0;
		private double imputedDwellingDiff = 0;
		private double actualExpendituresSurface = 0;
		private double imputedExpendituresSurface = 0;
		private double actualExpendituresDwellings = 0;
		private double imputedExpendituresDwellings = 0;
		
		
		private double actualDwellWithoutFacilSurface = 0;
		private double imputedDwellWithoutFacilSurface = 0;
		private double actualDwellWithoutFacilDwellings = 0;
		private double imputedDwellWithoutFacilDwellings = 0;
		
		/**
		 * Each accessor below only stores or returns its field, with no validation, rounding or
		 * derivation between the actual and imputed values.
		 */
		public void setActualValue(double actualValue) {
			this.actualValue = actualValue;
		}
		public double getActualValue() {
			return actualValue;
		}
		public void setImputedValue(double imputedValue) {
			this.imputedValue = imputedValue;
		}
		public double getImputedValue() {
			return imputedValue;
		}
		public void setActualSurfaceDifference(double actualSurfaceDiff) {
			this.actualSurfaceDiff = actualSurfaceDiff;
		}
		public double getActualSurfaceDifference() {
			return actualSurfaceDiff;
		}
		public void setImputedSurfaceDifference(double imputedSurfaceDiff) {
			this.imputedSurfaceDiff = imputedSurfaceDiff;
		}
		public double getImputedSurfaceDifference() {
			return imputedSurfaceDiff;
		}
		public void setActualDwellingDifference(double actualDwellingDiff) {
			this.actualDwellingDiff = actualDwellingDiff;
		}
		public double getActualDwellingDifference() {
			return actualDwellingDiff;
		}
		public void setImputedDwellingDifference(double imputedDwellingDiff) {
			this.imputedDwellingDiff = imputedDwellingDiff;
		}
		public double getImputedDwellingDifference() {
			return imputedDwellingDiff;
		}
		public double getActualExpendituresDwellings() {
			return actualExpendituresDwellings;
		}
		public void setActualExpendituresDwellings(double actualExpendituresDwellings) {
			this.actualExpendituresDwellings = actualExpendituresDwellings;
		}
		public double getActualExpendituresSurface() {
			return actualExpendituresSurface;
		}
		public void setActualExpendituresSurface(double actualExpendituresSurface) {
			this.actualExpendituresSurface = actualExpendituresSurface;
		}
		public double getImputedExpendituresDwellings() {
			return imputedExpendituresDwellings;
		}
		public void setImputedExpendituresDwellings(double imputedExpendituresDwellings) {
			this.imputedExpendituresDwellings = imputedExpendituresDwellings;
		}
		public double getImputedExpendituresSurface() {
			return imputedExpendituresSurface;
		}
		public void setImputedExpendituresSurface(double imputedExpendituresSurface) {
			this.imputedExpendituresSurface = imputedExpendituresSurface;
		}
		public double getActualDwellWithoutFacilSurface() {
			return actualDwellWithoutFacilSurface;
		}
		public void setActualDwellWithoutFacilSurface(
				double actualDwellWithoutFacilSurface) {
			this.actualDwellWithoutFacilSurface = actualDwellWithoutFacilSurface;
		}
		public double getImputedDwellWithoutFacilSurface() {
			return imputedDwellWithoutFacilSurface;
		}
		public void setImputedDwellWithoutFacilSurface(
				double imputedDwellWithoutFacilSurface) {
			this.imputedDwellWithoutFacilSurface = imputedDwellWithoutFacilSurface;
		}
		public double getActualDwellWithoutFacilDwellings() {
			return actualDwellWithoutFacilDwellings;
		}
		public void setActualDwellWithoutFacilDwellings(
				double actualDwellWithoutFacilDwellings) {
			this.actualDwellWithoutFacilDwellings = actualDwellWithoutFacilDwellings;
		}
		public double getImputedDwellWithoutFacilDwellings() {
			return imputedDwellWithoutFacilDwellings;
		}
		public void setImputedDwellWithoutFacilDwellings(
				double imputedDwellWithoutFacilDwellings) {
			this.imputedDwellWithoutFacilDwellings = imputedDwellWithoutFacilDwellings;
		}
	}
	
}
