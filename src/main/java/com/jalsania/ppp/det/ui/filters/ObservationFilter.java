/*
 * Holds the filter chosen for each observation column and decides whether a given row value passes
 * it. Each column has a filter string, where NO_FILTER lets everything through, and a selections
 * array that is stored and returned unchanged. Text columns pass on exact string equality.
 * Quantity, observed price, price and ratio values, and brand and model frequencies, are placed
 * into one of three bands by a four-entry limits array. The limits arrays and frequency maps must
 * be set before a band filter is chosen.
 */
package com.jalsania.ppp.det.ui.filters;

import java.util.HashMap;

public class ObservationFilter {
	
	/**
	 * Marker for an inactive filter; every match method returns true at once when its filter
	 * equals this string.
	 */
	public static final String NO_FILTER = "(All)";
	/**
	 * This and the next two markers select a band in matchNumericFilter and matchFreqFilter, which
	 * compare them with equals.
	 */
	public static final String LOWER = "(Lower Quartile)";
	public static final String MIDDLE = "(InterQuartile Range)";
	public static final String UPPER = "(Upper Quartile)";

	private String codeFilter = null;
	private String [] codeSelections = null;
	
	private String labelFilter = null;
	private String [] labelSelections = null;
	
	private String statusFilter = null;
	private String [] statusSelections = null;
	
	private String monthFilter = null;
	private String [] monthSelections = null;
	
	private String shopTypeFilter = null;
	private String [] shopTypeSelections = null;

	private String shopIdFilter = null;
	private String [] shopIdSelections = null;
	
	private String reprFilter = null;
	private String [] reprSelections = null;
	
	private String seasonalityFilter = null;
	private String [] seasonalitySelections = null;
	
	private String quantFilter = null;
	private String [] quantSelections = null;
	/**
	 * Limits arrays hold four bounds: lower band [0]..[1] inclusive, middle band above [1] up to
	 * [2], upper band above [2] up to [3]; the bounds should be ascending for the bands not to
	 * overlap.
	 */
	private int [] quantLimits = null;

	private String obsPriceFilter = null;
	private String [] obsPriceSelections = null;
	private int [] obsPriceLimits = null;
	
	private String brandTypeFilter = null;
	private String [] brandTypeSelections = null;

	private String brandFilter = null;
	private String [] brandSelections = null;
	private int [] brandLimits = null;
	/**
	 * Maps a brand name to its frequency; matchFreqFilter bands that frequency rather than the
	 * name itself.
	 */
	private HashMap<String, Integer> brandFreqs = null;

	private String modelFilter = null;
	private String [] modelSelections = null;
	private int [] modelLimits = null;
	private HashMap<String, Integer> modelFreqs = null;
	
	private String refQFilter = null;
	private String [] refQSelections = null;

	private String refUnitFilter = null;
	private String [] refUnitSelections = null;

	private String discountFilter = null;
	private String [] discountSelections = null;
	
	private String priceFilter = null;
	private String [] priceSelections = null;
	private int [] priceLimits = null;

	private String ratioFilter = null;
	private String [] ratioSelections = null;
	private int [] ratioLimits = null;

	private String tvalueFilter = null;
	private String [] tvalueSelections = null;
	private int [] tvalueLimits = null;
	
	/**
	 * Keeps the caller's map itself, not a copy, so later changes to it change brand matching.
	 */
	public void setBrandFreqs(HashMap<String, Integer> brandFreqs) {
		this.brandFreqs = brandFreqs;
	}

	/**
	 * Stores the array reference, so the caller must supply at least four entries before a band
	 * filter is applied.
	 */
	public void setBrandLimits(int[] brandLimits) {
		this.brandLimits = brandLimits;
	}

	public String[] getCodeSelections() {
		return codeSelections;
	}

	public void setCodeSelections(String[] codeSelections) {
		this.codeSelections = codeSelections;
	}

	/**
	 * Starting every filter at NO_FILTER keeps the match methods from calling equals on null;
	 * selections stay null until set. Limits start as four zeros, so a band filter applied before
	 * real limits are set passes only the value 0, in the lower band, and nothing in the middle or
	 * upper band.
	 */
	public ObservationFilter() {
		codeFilter = NO_FILTER;
		labelFilter = NO_FILTER;
		statusFilter = NO_FILTER;
		monthFilter = NO_FILTER;
		shopTypeFilter = NO_FILTER;
		shopIdFilter = NO_FILTER;
		refQFilter = NO_FILTER;
		refUnitFilter = NO_FILTER;
		discountFilter = NO_FILTER;
		reprFilter = NO_FILTER;
		seasonalityFilter = NO_FILTER;
		quantFilter = NO_FILTER;
		quantLimits = new int [4];
		zeroArray(quantLimits);
		obsPriceFilter = NO_FILTER;
		obsPriceLimits = new int [4];
		zeroArray(obsPriceLimits);
		brandTypeFilter = NO_FILTER;
		brandFilter = NO_FILTER;
		brandFreqs = new HashMap<String, Integer>();
		brandLimits = new int [4];
		zeroArray(brandLimits);
		modelFilter = NO_FILTER;
		modelFreqs = new HashMap<String, Integer>();
		modelLimits = new int [4];
		zeroArray(modelLimits);
		priceFilter = NO_FILTER;
		priceLimits = new int [4];
		zeroArray(priceLimits);
		ratioFilter = NO_FILTER;
		ratioLimits = new int [4];
		zeroArray(ratioLimits);
		tvalueFilter = NO_FILTER;
		tvalueLimits = new int [4];
		zeroArray(tvalueLimits);		
	}

	/**
	 * Works on a shallow clone, so the caller's array is unchanged; each active column's header is
	 * wrapped, e.g. "Code" becomes ">Code<". Positions 0 to 11 and 13 to 16 are tied to fixed
	 * filters, so the array needs an entry at every index whose filter is active, up to 16 for
	 * ratio.
	 */
	public String []getFilterHeaders(String [] original) {
		String [] result = original.clone();
		if (!codeFilter.equals(NO_FILTER)) result[0] = ">"+result[0]+"<";
		if (!labelFilter.equals(NO_FILTER)) result[1] = ">"+result[1]+"<";
		if (!statusFilter.equals(NO_FILTER)) result[2] = ">"+result[2]+"<";
		if (!brandTypeFilter.equals(NO_FILTER)) result[3] = ">"+result[3]+"<";
		if (!monthFilter.equals(NO_FILTER)) result[4] = ">"+result[4]+"<";
		if (!shopTypeFilter.equals(NO_FILTER)) result[5] = ">"+result[5]+"<";
		if (!shopIdFilter.equals(NO_FILTER)) result[6] = ">"+result[6]+"<";
		if (!quantFilter.equals(NO_FILTER)) result[7] = ">"+result[7]+"<";
		if (!obsPriceFilter.equals(NO_FILTER)) result[8] = ">"+result[8]+"<";
		if (!refQFilter.equals(NO_FILTER)) result[9] = ">"+result[9]+"<";
		if (!refUnitFilter.equals(NO_FILTER)) result[10] = ">"+result[10]+"<";
		if (!discountFilter.equals(NO_FILTER)) result[11] = ">"+result[11]+"<";
		if (!reprFilter.equals(NO_FILTER)) result[13] = ">"+result[13]+"<"; 
		if (!seasonalityFilter.equals(NO_FILTER)) result[14] = ">"+result[14]+"<";
		if (!priceFilter.equals(NO_FILTER)) result[15] = ">"+result[15]+"<";
		if (!ratioFilter.equals(NO_FILTER)) result[16] = ">"+result[16]+"<";
		return result;
	}
	
	public String getCodeFilter() {
		return codeFilter;
	}

	public void setCodeFilter(String codeFilter) {
		this.codeFilter = codeFilter;
	}

	/**
	 * The filter must be non-null: the setters accept null, but a null filter makes this call
	 * throw NullPointerException. A null code yields false under any active filter.
	 */
	public boolean matchCode(String code) {
		if (codeFilter.equals(NO_FILTER)) return true;
		return codeFilter.equals(code);
	}

	public String getLabelFilter() {
		return labelFilter;
	}

	public void setLabelFilter(String labelFilter) {
		this.labelFilter = labelFilter;
	}

	/**
	 * Same exact, case-sensitive equality rule as matchCode; this holds for each text column
	 * below.
	 */
	public boolean matchLabel(String label) {
		if (labelFilter.equals(NO_FILTER)) return true;
		return labelFilter.equals(label);
	} 	
	
	public String[] getLabelSelections() {
		return labelSelections;
	}

	public void setLabelSelections(String[] labelSelections) {
		this.labelSelections = labelSelections;
	}

	public String getStatusFilter() {
		return statusFilter;
	}
	
	public void setStatusFilter(String statusFilter) {
		this.statusFilter = statusFilter;
	}

	public boolean matchStatus(String status) {
		if (statusFilter.equals(NO_FILTER)) return true;
		return statusFilter.equals(status);
	}
	
	public String[] getStatusSelections() {
		return statusSelections;
	}
	
	public void setStatusSelections(String[] statusSelections) {
		this.statusSelections = statusSelections;
	}
	
	public String getMonthFilter() {
		return monthFilter;
	}
	
	public void setMonthFilter(String monthFilter) {
		this.monthFilter = monthFilter;
	}
	
	public boolean matchMonth(String month) {
		if (monthFilter.equals(NO_FILTER)) return true;
		return monthFilter.equals(month);
	}
	
	public String[] getMonthSelections() {
		return monthSelections;
	}
	
	public void setMonthSelections(String[] monthSelections) {
		this.monthSelections = monthSelections;
	}
	
	public String getShopTypeFilter() {
		return shopTypeFilter;
	}
	
	public void setShopTypeFilter(String shopTypeFilter) {
		this.shopTypeFilter = shopTypeFilter;
	}
	
	public boolean matchShopType(String shopType) {
		if (shopTypeFilter.equals(NO_FILTER)) return true;
		return shopTypeFilter.equals(shopType);
	}
	
	public String[] getShopTypeSelections() {
		return shopTypeSelections;
	}
	
	public void setShopTypeSelections(String[] shopTypeSelections) {
		this.shopTypeSelections = shopTypeSelections;
	}
	
	public String getShopIdFilter() {
		return shopIdFilter;
	}

	public void setShopIdFilter(String shopIdFilter) {
		this.shopIdFilter = shopIdFilter;
	}

	public boolean matchShopId(String shopId) {
		if (shopIdFilter.equals(NO_FILTER)) return true;
		return shopIdFilter.equals(shopId);
	}

	public String[] getShopIdSelections() {
		return shopIdSelections;
	}

	public void setShopIdSelections(String[] shopIdSelections) {
		this.shopIdSelections = shopIdSelections;
	}

	public String getRefUnitFilter() {
		return refUnitFilter;
	}
	
	public void setRefUnitFilter(String refUnitFilter) {
		this.refUnitFilter = refUnitFilter;
	}
	
	public boolean matchRefUnit(String refUnit) {
		if (refUnitFilter.equals(NO_FILTER)) return true;
		return refUnitFilter.equals(refUnit);
	}
	
	public String[] getRefUnitSelections() {
		return refUnitSelections;
	}
	
	public void setRefUnitSelections(String[] refUnitSelections) {
		this.refUnitSelections = refUnitSelections;
	}
	
	public void setDiscountFilter(String discountFilter) {
		this.discountFilter = discountFilter;
	}
	
	/**
	 * A discount filter that is not NO_FILTER only passes a row whose discount string is identical
	 * to it.
	 */
	public boolean matchDiscount(String discount) {
		if (this.discountFilter.equals(NO_FILTER)) return true;
		return this.discountFilter.equals(discount);
	}
	
	public String []getDiscountSelections() {
		return this.discountSelections;
	}
	
	public void setDiscountSelections(String [] discountSelections) {
		this.discountSelections = discountSelections;
	}
	
	public String getRefQuantityFilter() {
		return refQFilter;
	}

	public void setRefQuantityFilter(String refQFilter) {
		this.refQFilter = refQFilter;
	}

	public boolean matchRefQuantity(String refQuantity) {
		if (refQFilter.equals(NO_FILTER)) return true;
		return refQFilter.equals(refQuantity);
	}

	public String[] getRefQuantitySelections() {
		return refQSelections;
	}

	public void setRefQuantitySelections(String[] refQSelections) {
		this.refQSelections = refQSelections;
	}

	public String getQuantFilter() {
		return quantFilter;
	}
	
	public void setQuantFilter(String quantFilter) {
		this.quantFilter = quantFilter;
	}

	public String[] getQuantSelections() {
		return quantSelections;
	}
	
	public String [] getPriceSelections() {
		return priceSelections;
	}
	
	public void setPriceSelections(String[] priceSelections) {
		this.priceSelections = priceSelections;
	}
	
	public void setQuantSelections(String[] quantSelections) {
		this.quantSelections = quantSelections;
	}
	
	public void setQuantLimits(int [] quantLimits) {
		this.quantLimits = quantLimits;
	}

	/**
	 * The quantity is cut to an int and checked against quantLimits; see matchNumericFilter.
	 */
	public boolean matchQuantity(Double quantity) {
		return matchNumericFilter(quantity,quantFilter,quantLimits);
	}
	
	public boolean matchObsPrice(Double obsPrice) {
		return matchNumericFilter(obsPrice,obsPriceFilter,obsPriceLimits);
	}

	/**
	 * Shared band test for numeric columns. The Double goes through toString and parseDouble; only
	 * NumberFormatException is caught, so a null number throws NullPointerException. intValue
	 * truncates toward zero, so 5.9 becomes 5 and -0.7 becomes 0. With limits {1,5,10,20}: 5 is
	 * lower, 6 and 10 are middle, 11 and 20 are upper, and 21 is in no band. Any filter string
	 * other than the three band markers passes every value.
	 */
	private boolean matchNumericFilter(Double number,String filter,int [] limits) {
		if (filter.equals(NO_FILTER)) return true;
		Double target = null;
		try {
			target = Double.parseDouble(number.toString());
		}
		catch (java.lang.NumberFormatException ne) {
			return false;
		}
		// NaN truncates to 0 here, and values beyond the int range clamp to Integer.MIN_VALUE or
		// MAX_VALUE.
		int targetNumber = target.intValue();
		if (filter.equals(LOWER)) {
			// The lower band includes its low bound; the middle and upper bands exclude their low
			// bound, so a value equal to limits[1] is lower only.
			if ((targetNumber >= limits[0]) && (targetNumber <= limits[1])) return true;
			else return false;
		} else if (filter.equals(MIDDLE)) {
			if ((targetNumber > limits[1]) && (targetNumber <= limits[2])) return true;
			else return false;
		} else if (filter.equals(UPPER)) {
			if ((targetNumber > limits[2]) && (targetNumber <= limits[3])) return true;
			else return false;
		} else {
			return true;
		}
	}
	
	public String getObsPriceFilter() {
		return obsPriceFilter;
	}

	public void setObsPriceFilter(String obsPriceFilter) {
		this.obsPriceFilter = obsPriceFilter;
	}

	public String [] getObsPriceSelections() {
		return obsPriceSelections;
	}

	public void setObsPriceSelections(String [] obsPriceSelections) {
		this.obsPriceSelections = obsPriceSelections;
	}

	public void setObsPriceLimits(int [] obsPriceLimits) {
		this.obsPriceLimits = obsPriceLimits;
	}
	
	public String getBrandFilter() {
		return brandFilter;
	}

	public void setBrandFilter(String brandFilter) {
		this.brandFilter = brandFilter;
	}

	public String[] getBrandSelections() {
		return brandSelections;
	}

	public void setBrandSelections(String[] brandSelections) {
		this.brandSelections = brandSelections;
	}
	
	/**
	 * Brand matching goes through the brand frequency map; an empty or unlisted brand fails any
	 * active filter.
	 */
	public boolean matchBrand(String brand) {
		return matchFreqFilter(brand,brandFilter,brandLimits,brandFreqs);
	}

	public boolean matchModel(String model) {
		return matchFreqFilter(model,modelFilter,modelLimits,modelFreqs);
	}

	/**
	 * Shared band test for name columns. The name's frequency is looked up in freqs. With freqs
	 * {"X":3} and limits {1,2,4,9}, "X" passes MIDDLE because 3 > 2 and 3 <= 4. A null name throws
	 * NullPointerException at the empty check.
	 */
	private boolean matchFreqFilter(String name,String filter,int [] limits,HashMap<String,Integer> freqs) {
		if (filter.equals(NO_FILTER)) return true;
		// Empty names never pass an active filter, even when the filter is a plain name.
		if (name.equals("")) return false; 
		Integer itemFreq = freqs.get(name);
		// Names absent from the map fail every active filter, including an exact-name filter.
		if (itemFreq == null) return false;
		int freqNumber = itemFreq.intValue();
		if (filter.equals(LOWER)) {
			if ((freqNumber >= limits[0]) && (freqNumber <= limits[1])) return true;
			else return false;
		} else if (filter.equals(MIDDLE)) {
			if ((freqNumber > limits[1]) && (freqNumber <= limits[2])) return true;
			else return false;
		} else if (filter.equals(UPPER)) {
			if ((freqNumber > limits[2]) && (freqNumber <= limits[3])) return true;
			else return false;
		} else {
			// A filter that is not a band marker is read as a specific name, so the row passes
			// only if the name equals it and is also present in freqs.
			return filter.equals(name);
		}
	}

	public String getReprFilter() {
		return reprFilter;
	}
	
	public void setReprFilter(String reprFilter) {
		this.reprFilter = reprFilter;
	}
	
	public String getSeasonalityFilter() {
		return seasonalityFilter;
	}
	
	public void setSeasonalityFilter(String seasonalityFilter) {
		this.seasonalityFilter = seasonalityFilter;
	}
	
	public String[] getReprSelections() {
		return reprSelections;
	}

	public void setReprSelections(String[] reprSelections) {
		this.reprSelections = reprSelections;
	}
	
	public String []getSeasonalitySelections() {
		return seasonalitySelections;
	}
	
	public void setSeasonalitySelections(String [] seasonalitySelections) {
		this.seasonalitySelections = seasonalitySelections;
	}
	
	/**
	 * Representativity passes on exact equality with the chosen filter value.
	 */
	public boolean matchRepr(String representativity) {
		if (reprFilter.equals(NO_FILTER)) return true;
		return reprFilter.equals(representativity);
	}

	public boolean matchSeasonality(String seasonality) {
		if (seasonalityFilter.equals(NO_FILTER)) return true;
		return seasonalityFilter.equals(seasonality);
	}
	
	/**
	 * Replaces the model frequency map used by matchModel; the map is kept as given, not copied.
	 */
	public void setModelFreqs(HashMap<String, Integer> modelFreqs) {
		this.modelFreqs = modelFreqs;
	}

	/**
	 * Like the other limits setters, the caller's array is used directly and needs four entries
	 * before MIDDLE or UPPER is tested.
	 */
	public void setModelLimits(int[] modelLimits) {
		this.modelLimits = modelLimits;
	}
	
	public String getModelFilter() {
		return modelFilter;
	}
	
	public void setModelFilter(String modelFilter) {
		this.modelFilter = modelFilter;
	}
	
	public String[] getModelSelections() {
		return modelSelections;
	}

	public void setModelSelections(String[] modelSelections) {
		this.modelSelections = modelSelections;
	}

	public String getPriceFilter() {
		return priceFilter;
	}
	
	public void setPriceFilter(String priceFilter) {
		this.priceFilter = priceFilter;
	}
	
	public void setPriceLimits(int [] priceLimits) {
		this.priceLimits = priceLimits;
	}
	
	/**
	 * Same truncation and banding as matchQuantity, against priceLimits.
	 */
	public boolean matchPrice(Double price) {
		return matchNumericFilter(price,priceFilter,priceLimits);
	}

	public String getRatioFilter() {
		return ratioFilter;
	}
	
	public void setRatioFilter(String ratioFilter) {
		this.ratioFilter = ratioFilter;
	}
	
	public String[] getRatioSelections() {
		return ratioSelections;
	}

	public void setRatioSelections(String[] ratioSelections) {
		this.ratioSelections = ratioSelections;
	}

	/**
	 * Read by matchRatio whenever the ratio filter is a band marker.
	 */
	public void setRatioLimits(int [] ratioLimits) {
		this.ratioLimits = ratioLimits;
	}

	public String getTvalueFilter() {
		return tvalueFilter;
	}

	public void setTvalueFilter(String tvalueFilter) {
		this.tvalueFilter = tvalueFilter;
	}

	public String[] getTvalueSelections() {
		return tvalueSelections;
	}

	public void setTvalueSelections(String[] tvalueSelections) {
		this.tvalueSelections = tvalueSelections;
	}

	/**
	 * Stored as given; no method shown here reads tvalueLimits.
	 */
	public void setTvalueLimits(int[] tvalueLimits) {
		this.tvalueLimits = tvalueLimits;
	}

	/**
	 * Band test on the truncated ratio, so with limits {0,1,2,3} a ratio of 1.8 becomes 1 and
	 * falls in the lower band.
	 */
	public boolean matchRatio(Double ratio) {
		return matchNumericFilter(ratio,ratioFilter,ratioLimits);
	}

	/**
	 * Sets each entry of the given array to 0; the constructor calls it on each limits array.
	 */
	private void zeroArray(int [] target) {
		for (int i=0;i<target.length;i++) target[i] = 0;
	}

	public String getBrandTypeFilter() {
		return brandTypeFilter;
	}

	public void setBrandTypeFilter(String brandTypeFilter) {
		this.brandTypeFilter = brandTypeFilter;
	}

	/**
	 * Brand type uses plain equality, unlike brand, which is banded by frequency.
	 */
	public boolean matchBrandType(String brandType) {
		if (brandTypeFilter.equals(NO_FILTER)) return true;
		return brandTypeFilter.equals(brandType);
	}

	public String[] getBrandTypeSelections() {
		return brandTypeSelections;
	}

	public void setBrandTypeSelections(String[] brandTypeSelections) {
		this.brandTypeSelections = brandTypeSelections;
	}

}
