package com.jalsania.ppp.det.model;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Tips item with its data kept per reference year. The static constants are the values used for
 * TipsData state.
 */
public class TipsItemVO extends ItemVO
{
	/**
	 * Not final, so the values can be reassigned at runtime.
	 */
	public static int AMBIGUOUS=1;
	public static int OK=0;
	
	@SuppressWarnings("unused")
	private HashMap<Integer, TipsData> dataPerYear= new LinkedHashMap<Integer, TipsData>();
	
	/**
	 * Adds year data to the map. If the key already exists, it just overwrites the previous data.
	 * @param cpiData
	 * @param refYear
	 */
	public void addRefYearData(TipsData cpiData, int refYear)
	{
		// An existing year is replaced in place and keeps its position in iteration order.
		this.dataPerYear.put(refYear, cpiData);
	}

	/**
	 * Returns all the data for this item.
	 * @return	HashMap<Integer, TipsData>
	 */
	public HashMap<Integer, TipsData> getDataPerYear()
	{
		// Returns the internal map itself.
		return this.dataPerYear;
	}
	
	/**
	 * Returns all the data for a spcific year.
	 * @return	TipsData
	 */
	public TipsData getDataOfYear(int year)
	{
		// Null when the year is absent.
		return this.dataPerYear.get(year);
	}
	
	/**
	 * Removes all data for this item.
	 */			 
	
	public void resetAllData()
	{
		
		// A new map replaces the old one. Maps handed out earlier keep their entries.
		this.dataPerYear= new LinkedHashMap<Integer, TipsData>();
		
	}
	
	/*** Data Value Object ***/
	public class TipsData
	{
		private int obsNumber;
		private String status;
		private int refYear;
		private int dataVersion;
		
		private String reportingCountry;
		/**
		 * Boxed prices and rates stay null until set. Unboxing them to double before then throws
		 * NullPointerException.
		 */
		private Double withTipsNcPrice;
		private Double withoutTipsNcPrice;
		private Double tipsNc;
		private Double tipsRate;

		/**
		 * Both flags start false.
		 */
		private boolean isProcessed;
		private boolean isTipsRateManuallyInserted;

		/**
		 * Copies the value of OK when the instance is created. A later change to OK does not
		 * affect existing instances.
		 */
		private int state=OK;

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

		public void setReportingCountry(String reportingCountry)
		{
			this.reportingCountry = reportingCountry;
		}
		
		public String getReportingCountry()
		{
			return this.reportingCountry;
		}


		public Double getWithTipsNcPrice()
		{
			return this.withTipsNcPrice;
		}


		public void setWithTipsNcPrice(Double price)
		{
			this.withTipsNcPrice=price;
		}


		public Double getWithoutTipsNcPrice()
		{
			return this.withoutTipsNcPrice;
		}


		public void setWithoutTipsNcPrice(Double price)
		{
			this.withoutTipsNcPrice=price;
		}


		public Double getTipsNc()
		{
			return this.tipsNc;
		}


		public void setTipsNc(Double tip)
		{
			this.tipsNc=tip;
		}


		public Double getTipsRate()
		{
			return this.tipsRate;
		}


		public void setTipsRate(Double tipsRate)
		{
			this.tipsRate = tipsRate;
		}

		public boolean isProcessed()
		{
			return this.isProcessed;
		}

		public void setProcessed(boolean isProcessed)
		{
			this.isProcessed = isProcessed;
		}

		public int getState()
		{
			return state;
		}

		public void setState(int state)
		{
			this.state = state;
		}

		public boolean isTipsRateManuallyInserted()
		{
			return this.isTipsRateManuallyInserted;
		}

		public void setTipsRateManuallyInserted(boolean isTipsRateManuallyInserted)
		{
			this.isTipsRateManuallyInserted = isTipsRateManuallyInserted;
		}
	}

}
