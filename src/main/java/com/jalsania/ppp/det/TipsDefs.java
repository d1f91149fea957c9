package com.jalsania.ppp.det;

/**
 * A <code>TipsDefs</code> has fixed public constants.
 */
public class TipsDefs {
    
    /**
     * Maximum rate to be inserted.
     */
    public static final double RATE_MAX  = 15.0D/100.0D;
    
    /**
     * Frontpage sheet name.
     */
    public static final String FRONTPAGE_SHEET = "Frontpage";
    
    /**
     * Version of data sheet template. (value of frontpage)
     */
    public static final String DATA_VERSION = "Data version";
    
    /**
     * Country name. (value of frontpage)
     */
    public static final String COUNTRY = "Country";
    
    /**
     * Exp. without TIPS. (value of frontpage)
     */
    public static final String WITHOUT_TIPS = "Exp. without tips";
    
    /**
     * Exp. with TIPS. (value of frontpage)
     */
    public static final String WITH_TIPS = "Exp. with tips";
    
    /**
     * Tips rate. (value of frontpage)
     */
    public static final String TIPS_RATE = "Tips rate";

    /**
     * BH code. (value of frontpage)
     */
    public static final String BH_CODE = "BH code";
    
    /**
     * Row index in which the reference year is stored.
     */
    public static final int REF_YEAR_ROW = 20;
    
    /**
     * First cell index in row to read.
     */
    public static final int REF_YEAR_CELL = 1;
    
    /**
     * Row index in which year is stored.
     */
    public static final int YEAR_ROW = 0;
    
    /**
     * First cell index in row to read.
     */
    public static final int YEAR_CELL = 1;
    
    /**
     * Row index in which country reference code is stored.
     */
    public static final int COUNTRY_ROW = 1;
    
    /**
     * First cell index in row to read.
     */
    public static final int COUNTRY_CELL = 1;
    
    /**
     * Cell index in row where "exp without tips" is stored.
     */
    public static final int WITHOUT_TIPS_CELL = 2;
    
    /**
     * Cell index in row where "exp with tips" is stored.
     */
    public static final int WITH_TIPS_CELL = 3;
    
    /**
     * Cell index in row where "tips rate" is stored.
     */
    public static final int TIPS_RATE_CELL = 5;

    /**
     * Cell index in row where the PPP COICOP code is stored.
     */
    public static final int BH_CODE_CELL = 0;
    
    /**
     * First row index to read results.
     */
    public static final int FIRST_ENTRY_ROW = 8; 
    
    /**
     * Last row index to read results.
     */
    public static final int LAST_ENTRY_ROW = 10; 
    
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
     * Survey name
     */
    public static final String SURVEY_NAME = "TIPS";

    /**
     * Dataset ID for SDMX 2.0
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
