package com.jalsania.ppp.det;

/**
 * A <code>WeighDefs</code> has fixed public constants.
 * 
 */
public class WeighDefs {
	
	/**
     * Country comments sheet name.
     */
    public static final String COMMENT_SHEET = "Country comments";
	
	/**
     * Frontpage sheet name.
     */
    public static final String FRONTPAGE_SHEET = "Frontpage";
    
    /**
     * GDP expenditure weights sheet name.
     */
    public static final String DATA_SHEET = "GDP expenditure weights";
    
    /**
     * Version of data sheet template. (value of frontpage)
     */
    public static final String DATA_VERSION = "Data version";
    
    /**
     * Country comments. (value of frontpage)
     */
    public static final String COMMENTS = "Comments";
    
    /**
     * Item code. (value of frontpage)
     */
    public static final String ITEM_CODE = "Item code";
    
    /**
     * Weight v3. (value of frontpage)
     */
    public static final String WEIGHT_V3 = "Weight v3";
    
    /**
     * Weight v2. (value of frontpage)
     */
    public static final String WEIGHT_V2 = "Weight v2";
    
    /**
     * Weight v1. (value of frontpage)
     */
    public static final String WEIGHT_V1 = "Weight v1";
    
    /**
     * Year v3. (value of frontpage)
     */
    public static final String YEAR_V3 = "Year v3";
    
    /**
     * Year v2. (value of frontpage)
     */
    public static final String YEAR_V2 = "Year v2";
    
    /**
     * Year v1. (value of frontpage)
     */
    public static final String YEAR_V1 = "Year v1";
    
    /**
     * Row index in which the reference year is stored.
     */
    public static final int REF_YEAR_ROW = 19;
    
    /**
     * First cell index in row to read.
     */
    public static final int REF_YEAR_CELL = 1;

    /**
     * Row index in which country name is stored.
     */
    public static final int COUNTRY_ROW = 13;
    
    /**
     * Cell index in row where year is stored.
     */
    public static final int YEAR_CELL_V1 = 5;
    
    /**
     * Cell index in row where year is stored.
     */
    public static final int YEAR_CELL_V2 = 4;
    
    /**
     * Cell index in row where year is stored.
     */
    public static final int YEAR_CELL_V3 = 3;
    
    /**
     * First cell index in row to read.
     */
    public static final int WEIGHT_CELL_V3 = 3;
    
    /**
     * First cell index in row to read.
     */
    public static final int WEIGHT_CELL_V2 = 4;
    
    /**
     * First cell index in row to read.
     */
    public static final int WEIGHT_CELL_V1 = 5;

    /**
     * Cell index in row where country name is stored.
     */
    public static final int COUNTRY_CELL = 1;
    
    /**
     * Cell index in row where item code is stored.
     */
    public static final int ITEM_CODE_CELL = 1;
    
    /**
     * First row index to read results.
     */
    public static final int FIRST_DATA_S1_ROW = 6;
    
    /**
     * Last row index to read results.
     */
    public static final int LAST_DATA_S1_ROW = 459;
    
    /**
     * First row index to read comments.
     */
    public static final int FIRST_COMMENT_ROW = 0;
    
    /**
     * First cell index in row to read comments.
     */
    public static final int FIRST_COMMENT_CELL = 0;
    
    /**
     * Maximum number of comments per row.
     */
    public static final int MAX_NUMBER_OF_COMMENT_CELLS = 15;
    
    /**
     * Maximum number of rows for comments.
     */
    public static final int MAX_NUMBER_OF_COMMENT_ROWS = 100;
    
    /**
     * Version 1.
     */    
    public static final String DATA_VERSION_V1 = "1";
    
    /**
     * Version 2.
     */
    public static final String DATA_VERSION_V2 = "2";
    
    /**
     * Version 3.
     */    
    public static final String DATA_VERSION_V3 = "3";
    
    /**
     * Code of Receitas from sales of goods and rendering of services.
     */
    public static final String RECEITS_FROM_SALES_1_CODE = "13.02.25.1";
    
    /**
     * Code of Receitas from sales of goods and rendering of services.
     */
    public static final String RECEITS_FROM_SALES_2_CODE = "14.01.15.1";
    
    /**
     * Survey name.
     */
    public static final String SURVEY_NAME = "WEIGH";

    /**
     * Dataset ID for SDMX 2.0.
     */
    public static final String DATASET_ID = "PPP_" + SURVEY_NAME + "_" + "A";

    /**
     * Document name for SDMX 1.5.
     */
    public static final String DOC_NAME = "test_" + SURVEY_NAME;

    /**
     * Main xml tag to add the correct namespace.
     */
    public static final String XMLNS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message";

    /**
     * XML namespace for key family.
     */
    public static final String XMLNS_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_" + SURVEY_NAME + "_COUNTRY:cross";
    
    /**
     * Cross xml tag to add the correct namespace.
     */
    public static final String XMLNS_CROSS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross";
    
    /**
     * Xsi namespace.
     */
    public static final String XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    
    /**
     * Common namespace.
     */
    public static final String XMLNS_COMMON = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common";
    
    /**
     * Schema locations.
     */
    public static final String SCHEMA_LOCATION = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd " + XMLNS_KEY_FAMILY + " ESTAT_PPP_"+SURVEY_NAME+"_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
}
