/*
 * Gathers constants describing a spreadsheet layout and an SDMX 2.0 cross-sectional XML message:
 * column header labels, sheet, row and cell indexes, survey and dataset identifiers, and namespace
 * URIs with their schema locations. All members are static final values.
 */
package com.jalsania.ppp.det;

public class DapDefs {
	/**
	 * Index of the sheet holding the data.
	 */
	public static final int DATA_SHEET = 0; 
	/**
	 * Header text for each column; the matching *_CELL constants below give the column positions.
	 */
	public static final String ITEM_CODE = "Item Code";
	public static final String REF_QUANTITY = "Reference Quantity";
	public static final String REF_UNIT = "Reference Unit";
	public static final String NO_OF_OBS = "Number Of Observations";
	public static final String VAR_COEFF = "Variation Coefficient";
	public static final String MONTH = "Month";
	public static final String OBS_PRICE = "Avg. Price (in observed quantity)";
	public static final String AVG_PRICE = "Avg. Price (in reference quantity and units)";
	public static final String OBS_QUANTITY = "Observed Quantity (in reference units)";
	public static final String OBS_COMMENTS = "Observation Comments";
	public static final String OBS_MIN_PRICE = "Min Price";
	public static final String OBS_MAX_PRICE = "Max Price";
	public static final String OBS_VAT = "VAT Rate";


	/**
	 * The reference year and the country each sit at a fixed position, given as a row index
	 * followed by a cell index.
	 */
	public static final int REF_YEAR_ROW = 0;
	public static final int REF_YEAR_CELL = 1;

	public static final int COUNTRY_ROW = 2;
	public static final int COUNTRY_CELL = 1;

	/**
	 * Item columns use indexes 0 to 3 and observation columns use 4 to 13. The counts below follow
	 * from these: 4 item cells, and 13 - 4 + 1 = 10 observation cells. Moving or adding a column
	 * means updating those counts as well.
	 */
	public static final int ITEM_CODE_CELL = 0;
	public static final int ITEM_LABEL_CELL = 1;
	public static final int REF_QUANTITY_CELL = 2;
	public static final int REF_UNIT_CELL = 3;
	public static final int MONTH_CELL = 4;
	public static final int OBS_PRICE_CELL = 5;
	public static final int OBS_QUANTITY_CELL = 6;
	public static final int AVG_PRICE_CELL = 7;
	public static final int VAR_COEFF_CELL = 8;
	public static final int NO_OF_OBS_CELL = 9;
	public static final int MIN_PRICE_CELL = 10;
	public static final int MAX_PRICE_CELL = 11;
	public static final int OBS_VAT_CELL = 12;
	public static final int OBS_COMMENTS_CELL = 13;

	public static final int NUM_OF_ITEM_CELLS = 4;
	public static final int NUM_OF_OBS_CELLS = 10;
	
	public static final int MAX_NUM_OF_OBS = 12;
	/**
	 * Row index bounds of the data area, from 5 up to 3000.
	 */
	public static final int FIRST_DATA_ROW = 5;
	public static final int LAST_DATA_ROW = 3000;

	public static final String SURVEY_NAME = "DAP";
	public static final String DATASET_ID = "DAP_DAP_A";
	public static final String DOC_NAME = "test_DAP";

	/**
	 * Namespace URIs for the SDMX 2.0 message, key family, cross-sectional, XML Schema instance
	 * and common schemas.
	 */
	public static final String XMLNS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message";
	public static final String XMLNS_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS_COUNTRY:cross";
	public static final String XMLNS_CROSS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross";
	public static final String XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XMLNS_COMMON = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common";
	/**
	 * Space-separated pairs of a namespace URI and its schema file, as xsi:schemaLocation expects.
	 * The three pairs cover the message, key family and cross namespaces, and each URI repeats the
	 * matching constant above.
	 */
	public static final String SCHEMA_LOCATION = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd "+
	"urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS_COUNTRY:cross ESTAT_PPP_CGS_COUNTRY_Cross.xsd "+
	"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";

}
