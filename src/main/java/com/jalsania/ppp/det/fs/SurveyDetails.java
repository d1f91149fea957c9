/*
 * Holds one survey's settings as string fields plus a PC-mode flag and an item count, and stores
 * them in a Java properties file. save writes every field except the two comment fields under
 * fixed keys, and load reads the same keys back. A null VAT, month or dataflow ID therefore comes
 * back from a round trip as an empty string. Comments live only in memory: free text plus
 * per-type, per-year text. clone gives a shallow copy that shares the comment map with the
 * original.
 */
package com.jalsania.ppp.det.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SurveyDetails implements Cloneable {
	private String name = null, code = null, year = null, country = null, currency = null;
	private String surveyFile = null, structureFile = null, observationsFile = null;
	private String defaultVat = null, defaultMonth = null, exchange = null, dataset = null;
	private String dataflowID = null;
	private boolean isPCMode = false;
	private int numberOfItems = 0;
	private String surveyComments = "";
	/**
	 * Outer key is the caller's comment type and inner key is a year, e.g. type "A", year 2019
	 * maps to that year's text.
	 */
	private Map<String, Map<Integer, String>> surveyCommentsPerYear = new HashMap<>();
			
	/**
	 * Returns "" instead of null, which lets save write this value even when it was never set.
	 */
	public String getDefaultVat() {
		if (defaultVat == null)
			return "";
		return defaultVat;
	}

	public void setDefaultVat(String defaultVat) {
		this.defaultVat = defaultVat;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStructureFile() {
		return structureFile;
	}

	public void setStructureFile(String structureFile) {
		this.structureFile = structureFile;
	}

	public String getSurveyFile() {
		return surveyFile;
	}

	public void setSurveyFile(String surveyFile) {
		this.surveyFile = surveyFile;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public void setDataflowID(String dataflowID) {
		this.dataflowID = dataflowID;
	}
	
	public String getDataflowID() {
		return dataflowID;
	}

	public void setIsPCMode(boolean isPCMode) {
		this.isPCMode = isPCMode;		
	}

	public boolean getIsPCMode() {
		return isPCMode;
	}
	
	public void setNumberOfItems(int numberOfItems) {
		this.numberOfItems = numberOfItems;
	}
	
	public int getNumberOfItems() {
		return numberOfItems;
	}	
	
	/**
	 * Properties rejects null values with a NullPointerException, so name, code, year, country,
	 * currency, the three file names, exchange and dataset must all be set first. VAT, month and
	 * dataflow ID are exempt because they fall back to "".
	 */
	public void save(String path) throws IOException {
		Properties prop = new Properties();

		prop.setProperty("name", getName());
		prop.setProperty("code", getCode());
		prop.setProperty("year", getYear());
		prop.setProperty("country", getCountry());
		prop.setProperty("currency", getCurrency());
		prop.setProperty("surveyFile", getSurveyFile());
		prop.setProperty("structureFile", getStructureFile());
		prop.setProperty("observationsFile", getObservationsFile());
		// Stored under the short keys "vat" and "month", which load must read back with the same
		// names.
		prop.setProperty("vat", getDefaultVat());
		prop.setProperty("month", getDefaultMonth());
		prop.setProperty("exchange", getExchange());
		prop.setProperty("dataset", getDataset());
		prop.setProperty("isPCMode", String.valueOf(getIsPCMode()));
		prop.setProperty("numOfItems", String.valueOf(getNumberOfItems()));
		if (getDataflowID() == null)
			prop.setProperty("dataflowID", "");		
		else
			prop.setProperty("dataflowID", getDataflowID());

		// The file is overwritten in full, and the comment fields are not written to it.
		try (FileOutputStream out = new FileOutputStream(path)) {
			prop.store(out, "Survey details");
		}
	}

	/**
	 * Returns false and leaves every field unchanged when the file does not exist. Otherwise each
	 * field is replaced, and a missing key sets that field to null.
	 */
	public boolean load(String path) throws IOException {
		if (!new File(path).exists())
			return false;
		
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(path)) {
			prop.load(in);
		}

		setName(prop.getProperty("name"));
		setCode(prop.getProperty("code"));
		setYear(prop.getProperty("year"));
		setCountry(prop.getProperty("country"));
		setCurrency(prop.getProperty("currency"));
		setSurveyFile(prop.getProperty("surveyFile"));
		setStructureFile(prop.getProperty("structureFile"));
		setObservationsFile(prop.getProperty("observationsFile"));
		setDefaultVat(prop.getProperty("vat"));
		setDefaultMonth(prop.getProperty("month"));
		setExchange(prop.getProperty("exchange"));
		// A missing or non-"true" value parses to false, so the flag defaults off.
		setIsPCMode(Boolean.parseBoolean(prop.getProperty("isPCMode")));
		setDataflowID(prop.getProperty("dataflowID"));
		setDataset(prop.getProperty("dataset"));
		// Defaults to 0 when the key is absent, but a non-numeric value throws
		// NumberFormatException after the earlier fields have already been overwritten.
		setNumberOfItems(Integer.parseInt(prop.getProperty("numOfItems", "0")));
		
		return true;
	}

	public String getObservationsFile() {
		return observationsFile;
	}

	public void setObservationsFile(String observationsFile) {
		this.observationsFile = observationsFile;
	}

	public String getDefaultMonth() {
		if (defaultMonth == null)
			return "";
		return defaultMonth;
	}

	public void setDefaultMonth(String defaultMonth) {
		this.defaultMonth = defaultMonth;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getSurveyComments() {
		return surveyComments;
	}

	public void setSurveyComments(String surveyComments) {
		this.surveyComments = surveyComments;
	}
	
	/**
	 * Adds to the inner map for the type, creating it on first use. A repeated year for the same
	 * type replaces the earlier text.
	 */
	public void addCommentsForYear(String type, int year, String comments) {
		if (this.surveyCommentsPerYear.containsKey(type)) {
			Map<Integer, String> tmp = this.surveyCommentsPerYear.get(type);
			tmp.put(year, comments);
			this.surveyCommentsPerYear.put(type, tmp);
			
		} else {
			Map<Integer, String> tmp = new HashMap<>();
			tmp.put(year, comments);
			
			this.surveyCommentsPerYear.put(type, tmp);
		}
	}
	
	/**
	 * Returns null for a type that has never been added, and the returned map is the live one held
	 * here.
	 */
	public Map<Integer, String> getSurveyCommentsPerYear(String type) {
		return surveyCommentsPerYear.get(type);
	}

	/**
	 * Keeps the caller's map itself, so later calls to addCommentsForYear change that same map.
	 */
	public void setSurveyCommentsPerYear(Map<String, Map<Integer, String>> surveyCommentsPerYear) {
		this.surveyCommentsPerYear = surveyCommentsPerYear;
	}

	/**
	 * Object.clone copies the field references only, so the clone and the original share one
	 * per-year comment map and its inner maps.
	 */
	public Object clone() throws CloneNotSupportedException{  
	    return super.clone();  
	}
}
