/*
 * Constants describing a scanner-data spreadsheet and the defaults for an SDMX cross-sectional XML
 * message. The integers give the zero-based sheet, row and column positions, and the strings give
 * the column header labels. Columns 0–6 and the weight column 11 are shared by two row layouts.
 * The GTIN layout uses the _A suffixes plus SHOP_ID_CELL and SOB_CELL, and the global average
 * layout uses the _B suffixes plus its own statistics columns.
 */
package com.jalsania.ppp.det;

public class ScannerDataDefs {
	/*
	 * Cells where the information is kept
	 */
	public final static int DATA_SHEET = 0;
	
	/**
	 * The reference year, survey and country each sit in their own header row, paired with column
	 * 1 by REF_YEAR_CELL, SURVEY_CELL and COUNTRY_CELL.
	 */
	public final static int REF_YEAR_ROW = 0;
	public final static int SURVEY_ROW = 1;
	public final static int COUNTRY_ROW = 2;
	
	public final static int FIRST_DATA_ROW = 6;
	
	/*
	 * GTIN
	 */
	public final static String ITEM_CODE = "Item Code";		
	public final static String REPRESENTATIVITY = "Representativity";
	public final static String DISCOUNT_FLAG = "Discount Flag";
	public final static String MONTH = "Month";
	public final static String SHOP_TYPE = "Shop Type";
	public final static String OBS_PRICE = "Observed Price";
	public final static String OBS_QUANTITY = "Observed Quantity (in reference units)";
	public final static String WEIGHT = "Weight";
	public final static String VAT = "VAT";
	public final static String GTIN_DESCRIPTION = "GTIN Description";
	public final static String OBS_COMMENTS = "Observation Comments";
	public final static String PRICE_COLLECTOR = "Price Collector";	
	
	/*
	 * GLOBAL AVERAGE		
	 */
	public final static String SHOP_ID = "Shop Id";
	public final static String SOB = "SOB";
	public final static String NO_OF_OBS = "Number Of Observations";		
	public final static String VAR_COEFF = "Variation Coefficient"; 
	public final static String OBS_MIN_PRICE = "Min Price";			
	public final static String OBS_MAX_PRICE = "Max Price";	
	
	

	
	/**
	 * These positions apply to both layouts, so a change here moves the column for GTIN and global
	 * average rows alike.
	 */
	public final static int REF_YEAR_CELL = 1;
	public final static int SURVEY_CELL = 1;
	public final static int COUNTRY_CELL = 1;
	public final static int ITEM_CODE_CELL = 0;
	public final static int ITEM_LABEL_CELL = 1;
	public final static int REPRESENTATIVITY_CELL = 2;
	public final static int VAT_CELL = 3;
	public final static int DISCOUNT_FLAG_CELL = 4;
	public final static int MONTH_CELL = 5;
	public final static int SHOP_TYPE_CELL = 6;
	/**
	 * Column 11 is free in both layouts: the GTIN columns run 7–14 around it, and the global
	 * average columns use 7–10 and 12–16.
	 */
	public final static int WEIGHT_CELL = 11;

	/*
	 * GTIN
	 */
	public final static int SHOP_ID_CELL = 7;
	public final static int OBS_PRICE_CELL_A = 8;
	public final static int OBS_QUANTITY_CELL_A = 9;
	public final static int SOB_CELL = 10;
	public final static int GTIN_DESCRIPTION_CELL_A = 12;
	public final static int OBS_COMMENTS_CELL_A = 13;
	public final static int PRICE_COLLECTOR_CELL_A = 14;
	

	
	/*
	 * GLOBAL AVERAGE		
	 */
	public final static int NO_OF_OBS_CELL = 7;
	public final static int VAR_COEFF_CELL = 8; 
	public final static int OBS_PRICE_CELL_B = 9;
	public final static int OBS_QUANTITY_CELL_B = 10;
	public final static int MIN_PRICE_CELL = 12;			
	public final static int MAX_PRICE_CELL = 13;
	public final static int GTIN_DESCRIPTION_CELL_B = 14;
	public final static int OBS_COMMENTS_CELL_B = 15;
	public final static int PRICE_COLLECTOR_CELL_B = 16;
		
	
	
	
	
	
	
	
	/*
	 * XML Defaults
	 */

	public final static String DATASET_ID = "CGS_SCANNER_DATA";
	public final static String DOC_NAME = "test_cgs_scanner_data";
	public final static String XMLNS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message";
	/**
	 * The same key family URN appears again inside SCHEMA_LOCATION, so both must change together.
	 */
	public final static String XMLNS_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:" + "PPP_CGS_COUNTRY" + ":cross";
	public final static String XMLNS_CROSS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross";
	public final static String XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public final static String XMLNS_COMMON = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common";
	/**
	 * The schema location holds three whitespace-separated pairs, each a namespace followed by its
	 * schema file.
	 */
	public final static String SCHEMA_LOCATION = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message"
			+ " " + "SDMXMessage.xsd" 
			+ " " + "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:" +  "PPP_CGS_COUNTRY" + ":cross"
			+ " " + "ESTAT_" +  "PPP_CGS_COUNTRY" + "_Cross.xsd"
			+ " " + "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross"
			+ " " + "SDMXCrossSectionalData.xsd";
	
	
}
