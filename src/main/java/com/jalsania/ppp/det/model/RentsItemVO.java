package com.jalsania.ppp.det.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Rents item with its data kept per reference year. The constructor fixes whether the item is
 * actual and which approach type it uses.
 */
public class RentsItemVO extends ItemVO
  
{
   
	private static String qaBHCode = "11.04.91.1";
	private static String qaQtSPDCode = "11.04.91.1.01";
	private static String qaQlSPDCode = "11.04.91.1.02";
	private static String actualBHCode = "11.04.11.1";
	private static String imputedBHCode = "11.04.21.1";
	
	
	/**
	 * Declared as HashMap, but a LinkedHashMap is built, so iteration follows the order in which
	 * years were first added.
	 */
	@SuppressWarnings("unused")
	private HashMap<Integer, RentsData> dataPerYear= new LinkedHashMap<Integer, RentsData>();
	private boolean isFlat;
	private String indicatorName;
	
	//some default constructor
	public RentsItemVO() {}
	/**
	 * A bhCode equal to qaBHCode, ignoring case, gives a non-actual item. Its approach is
	 * QUANTITY_INDICATOR only for qaQtSPDCode and QUALITY_INDICATOR for any other spdCode. Every
	 * other bhCode gives PRICE_APPROACH, and the item is actual only for actualBHCode. A null
	 * bhCode throws NullPointerException. A null spdCode throws only on the QA branch.
	 */
	public RentsItemVO(String bhCode, String spdCode)
	{
		if(bhCode.equalsIgnoreCase(qaBHCode)){
			setIsActual(false);
			// Unlike the bhCode test, this comparison is case-sensitive.
			if(spdCode.equals(qaQtSPDCode))
				setTypeOfApproach(ItemVO.QUANTITY_INDICATOR);
			else
				setTypeOfApproach(ItemVO.QUALITY_INDICATOR);
		}else{
			// imputedBHCode and any unknown code both land on the non-actual branch.
			if(bhCode.equalsIgnoreCase(actualBHCode))
				setIsActual(true);
			else
				setIsActual(false);
			setTypeOfApproach(ItemVO.PRICE_APPROACH);
		}
	}
	

	
	/**
	 * Adds year data to the map. If the key already exists, it just overwrites the previous data.
	 * @param rentsData
	 * @param refYear
	 */
	public void addRefYearData(RentsData rentsData, int refYear)
	{
		// Re-adding an existing year replaces its value but keeps that year's original position in
		// the iteration order.
		this.dataPerYear.put(refYear, rentsData);
	}
				
	/**
	 * Returns all the data for this item.
	 * @return	HashMap<Integer, RentsData>
	 */
	public HashMap<Integer, RentsData> getDataPerYear()
	{
		// Returns the internal map itself, so a caller's changes alter this item.
		return this.dataPerYear;
	}

	/**
	 * Returns all the data for a spcific year.
	 * @return	RentsData
	 */
	public RentsData getDataOfYear(int year)
	{
		// Null when no data was added for that year.
		return this.dataPerYear.get(year);
	}
	
	/**
	 * Removes all data for this item.
	 */			 
	
	public void resetAllData()
	{
		
		// Swaps in a new map instead of clearing the old one. A map obtained earlier from
		// getDataPerYear still holds the old entries.
		this.dataPerYear= new LinkedHashMap<Integer, RentsData>();
		
	}
	
	/**
	 * The setter name gives bean property "isFlat" while the getter isFlat() gives "flat", so
	 * introspection sees two separate properties.
	 */
	public void setIsFlat(boolean isFlat){
		this.isFlat = isFlat;
	}
	public boolean isFlat(){
		return isFlat;
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorName(String indicatorName) {
		this.indicatorName = indicatorName;
	}
	// == INNER CLASS DATA VO == //

	public class RentsData
	{
		
		/**
		 * Non-static inner class: each instance needs an enclosing RentsItemVO, e.g. item.new
		 * RentsData(). Numeric fields start at 0 and strings start null.
		 */
		private int obsNumber;
		private String status;
		private int refYear;
		private int dataVersion;
		
		private double surface;
		private double monthlyRentPerDwelling;
		private double monthlyRentPerSqrMeter;
		private double noOfDwellings;
		private String reportingCountry;
		private String comments;
		// == quality attributes ==
		private double avgSize;
		
		// == flat and qa ==
		private double actualRents;
		private double imputedRents;
		
		// == expenditure and shares VO ==
		private double anExpenditureSurface;
		private double anExpenditureDwelling;
		
		// == rents weight VO == //
		private double weight;
		
		private double allIndTotalSurface;
		private double percentSurface;
		private double allIndTotalDwell;
		/**
		 * Boxed unlike its sibling fields, so it stays null until set. Unboxing it first throws
		 * NullPointerException.
		 */
		private Double percentDwell;
		private double allIndTotalAvgSize;
		private double allIndTotalAnExpSurface;
		private double expenditureShares; 
		
		
		
		/**
		 * Sets the obsNumber of this data.
		 * @param obsNumber	int
		 */
		public void setObsNumber(int obsNumber)
		{
			this.obsNumber = obsNumber;
		}

		/**
		 * Returns obsNumber value.
		 * @return	int
		 */
		public int getObsNumber() {
			return obsNumber;
		}
		
		public void setStatus(String status)
		{
			this.status = status;
		}
		
		public String getStatus()
		{
			return status;
		}
		
		/**
		 * Sets the refYear of this data.
		 * @param refYear	int
		 */
		public void setRefYear(int refYear)
		{
			this.refYear = refYear;
		}

		/**
		 * Returns refYear value.
		 * @return	int
		 */
		public int getRefYear() {
			return refYear;
		}
		
		/**
		 * Sets the dataVersion of this data.
		 * @param dataVersion	int
		 */
		public void setDataVersion(int dataVersion)
		{
			this.dataVersion = dataVersion;
		}

		/**
		 * Returns dataVersion value.
		 * @return	int
		 */
		public int getDataVersion() {
			return dataVersion;
		}
		
		/**
		 * Sets the surface of this data.
		 * @param surface	double
		 */
		public void setSurface(double surface)
		{
			this.surface = surface;
		}

		/**
		 * Returns surface value.
		 * @return	double
		 */
		public double getSurface() {
			return surface;
		}
		/**
		 * The accessors use the name NumberOfDwellings while the field is noOfDwellings.
		 * Property-name lookups must use numberOfDwellings.
		 */
		public void setNumberOfDwellings(double noOfDwellings)
		{
			this.noOfDwellings = noOfDwellings;
		}
		

		/**
		 * Returns noOfDwellings value.
		 * @return	double
		 */
		public double getNumberOfDwellings() {
			return noOfDwellings;
		}
		
		/**
		 * Sets the monthlyRentDwell of this data.
		 * @param monthlyRentDwell	double
		 */
		public void setMonthlyRentDwellings(double monthlyRentDwell)
		{
			// The accessor name MonthlyRentDwellings differs from the field
			// monthlyRentPerDwelling. Property-name lookups go by the accessor name.
			this.monthlyRentPerDwelling = monthlyRentDwell;
		}

		/**
		 * Returns monthlyRentPerDwelling value.
		 * @return	double
		 */
		public double getMonthlyRentDwellings() {
			return monthlyRentPerDwelling;
		}
		
		/**
		 * Sets the monthlyRentPerSqrMeter of this data.
		 * @param monthlyRentPerSqrMeter	double
		 */
		public void setMonthlyRentPerSqrMeter(double monthlyRentPerSqrMeter)
		{
			this.monthlyRentPerSqrMeter = monthlyRentPerSqrMeter;
		}

		/**
		 * Returns monthlyRentPerSqrMeter value.
		 * @return	double
		 */
		public double getMonthlyRentPerSqrMeter() {
			return monthlyRentPerSqrMeter;
		}
		
		/**
		 * Sets the reportingCountry of this data.
		 * @param reportingCountry	String
		 */
		public void setReportingCountry(String reportingCountry)
		{
			this.reportingCountry = reportingCountry;
		}

		/**
		 * Returns reportingCountry value.
		 * @return	String
		 */
		public String getReportingCountry() {
			return reportingCountry;
		}
		
		/**
		 * Sets the AnExpenditureDwell of this data.
		 * @param anExpenditureDwell	double
		 */
		public void setAnExpenditureDwellings(double anExpenditureDwell)
		{
			this.anExpenditureDwelling = anExpenditureDwell;
		}

		/**
		 * Returns anExpenditureDwelling value.
		 * @return	double
		 */
		public double getAnExpenditureDwellings() {
			return anExpenditureDwelling;
		}
		/**
		 * @return the actualRents
		 */
		public double getActualRents() {
			return actualRents;
		}

		/**
		 * @param actualRents the actualRents to set
		 */
		public void setActualRents(double actualRents) {
			this.actualRents = actualRents;
		}

		/**
		 * @return the imputedRents
		 */
		public double getImputedRents() {
			return imputedRents;
		}

		/**
		 * @param imputedRents the imputedRents to set
		 */
		public void setImputedRents(double imputedRents) {
			this.imputedRents = imputedRents;
		}
		
		/**
		 * Sets the AnExpenditureSurface of this data.
		 * @param anExpenditureSurf	double
		 */
		public void setAnExpenditureSurface(double anExpenditureSurf)
		{
			this.anExpenditureSurface = anExpenditureSurf;
		}

		/**
		 * Returns anExpenditureSurface value.
		 * @return	double
		 */
		public double getAnExpenditureSurface() {
			return anExpenditureSurface;
		}
		
		/**
		 * Exposed as property averageSize although the field is avgSize.
		 */
		public void setAverageSize(double avgSize)
		{
			this.avgSize = avgSize;
		}
		
		public double getAverageSize()
		{
			return avgSize;
		}
		/**
		 * @return the weight
		 */
		public double getWeight() {
			return weight;
		}
		/**
		 * @param weight the weight to set
		 */
		public void setWeight(double weight) {
			this.weight = weight;
		}
		/**
		 * @return the allIndTotalAvgSize
		 */
		public double getAllIndTotalAvgSize() {
			return allIndTotalAvgSize;
		}
		/**
		 * @param allIndTotalAvgSize the allIndTotalAvgSize to set
		 */
		public void setAllIndTotalAvgSize(double allIndTotalAvgSize) {
			this.allIndTotalAvgSize = allIndTotalAvgSize;
		}
		/**
		 * @return the allIndTotalDwell
		 */
		public double getAllIndTotalDwell() {
			return allIndTotalDwell;
		}
		/**
		 * @param allIndTotalDwell the allIndTotalDwell to set
		 */
		public void setAllIndTotalDwell(double allIndTotalDwell) {
			this.allIndTotalDwell = allIndTotalDwell;
		}
		/**
		 * @return the allIndTotalSurface
		 */
		public double getAllIndTotalSurface() {
			return allIndTotalSurface;
		}
		/**
		 * @param allIndTotalSurface the allIndTotalSurface to set
		 */
		public void setAllIndTotalSurface(double allIndTotalSurface) {
			this.allIndTotalSurface = allIndTotalSurface;
		}
		/**
		 * @return the percentDwell
		 */
		public Double getPercentDwell() {
			return percentDwell;
		}
		/**
		 * @param percentDwell the percentDwell to set
		 */
		public void setPercentDwell(Double percentDwell) {
			this.percentDwell = percentDwell;
		}
		/**
		 * @return the percentSurface
		 */
		public double getPercentSurface() {
			return percentSurface;
		}
		/**
		 * @param percentSurface the percentSurface to set
		 */
		public void setPercentSurface(double percentSurface) {
			this.percentSurface = percentSurface;
		}
		
		/**
		 * @return the allIndTotalAnExpSurface
		 */
		public double getAllIndTotalAnExpSurface() {
			return allIndTotalAnExpSurface;
		}

		/**
		 * @param allIndTotalAnExpSurface the allIndTotalAnExpSurface to set
		 */
		public void setAllIndTotalAnExpSurface(double allIndTotalAnExpSurface) {
			this.allIndTotalAnExpSurface = allIndTotalAnExpSurface;
		}

		/**
		 * @return the expenditureShares
		 */
		public double getExpenditureShares() {
			return expenditureShares;
		}
		/**
		 * @param expenditureShares the expenditureShares to set
		 */
		public void setExpenditureShares(double expenditureShares) {
			this.expenditureShares = expenditureShares;
		}
		
		/**
		 * @param comments
		 * 			Il metodo imposta i commenti
		 */
		public void setComments(String comments) {
			this.comments = comments;
		}
		
		/**
		 * @return Il metodo ritorna i commenti associati
		 */
		public String getComments() {
			return comments;
		}
		
	}
	
}
