package com.jalsania.ppp.det;

/**
 * A <code>VatDefs</code> holds defines for Vat
 * 
 */
public class VatDefs {
    
   
    /**
     * Character to use as separator between comments of the same column.
     */
    public static final String COMMENT_SEPARATOR = "#";
    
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
     * Comments. (value of frontpage)
     */
    public static final String COMMENTS = "Comments";
    
    /**
     * Gfcf without vat s1. (value of frontpage)
     */
    public static final String WITHOUT_VAT_S1 = "GFCF without vat s1";
    
    /**
     * Gfcf without vat s11. (value of frontpage)
     */
    public static final String WITHOUT_VAT_S11 = "GFCF without vat s11";
    
    /**
     * Gfcf without vat s12. (value of frontpage)
     */
    public static final String WITHOUT_VAT_S12 = "GFCF without vat s12";
    
    /**
     * Gfcf without vat s13. (value of frontpage)
     */
    public static final String WITHOUT_VAT_S13 = "GFCF without vat s13";
    
    /**
     * Gfcf without vat s14. (value of frontpage)
     */
    public static final String WITHOUT_VAT_S14 = "GFCF without vat s14";
    
    /**
     * Gfcf with vat s1. (value of frontpage)
     */
    public static final String WITH_VAT_S1 = "GFCF with vat s1";
    
    /**
     * Gfcf with vat s11. (value of frontpage)
     */
    public static final String WITH_VAT_S11 = "GFCF with vat s11";
    
    /**
     * Gfcf with vat s12. (value of frontpage)
     */
    public static final String WITH_VAT_S12 = "GFCF with vat s12";
    
    /**
     * Gfcf with vat s13. (value of frontpage)
     */
    public static final String WITH_VAT_S13 = "GFCF with vat s13";
    
    /**
     * Gfcf with vat s14. (value of frontpage)
     */
    public static final String WITH_VAT_S14 = "GFCF with vat s14";
    
    /**
     * Total s1. (value of frontpage)
     */
    public static final String TOTAL_S1 = "Total s1";
    
    /**
     * Vat rate. (value of frontpage)
     */
    public static final String VAT_RATE = "Vat rate";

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
     * Cell index in row where BH code is stored.
     */
    public static final int BH_CODE_CELL = 0;
    
    /**
     * Cell index in row where GFCF without vat s1 is stored.
     */
    public static final int WITHOUT_VAT_S1_CELL = 2;
    
    /**
     * Cell index in row where GFCF without vat s11 is stored.
     */
    public static final int WITHOUT_VAT_S11_CELL = 3;
    
    /**
     * Cell index in row where GFCF without vat s12 is stored.
     */
    public static final int WITHOUT_VAT_S12_CELL = 4;
    
    /**
     * Cell index in row where GFCF without vat s13 is stored.
     */
    public static final int WITHOUT_VAT_S13_CELL = 5;
    
    /**
     * Cell index in row where GFCF without vat s14 is stored.
     */
    public static final int WITHOUT_VAT_S14_CELL = 6;
    
    /**
     * Cell index in row where GFCF with vat s1 is stored.
     */
    public static final int WITH_VAT_S1_CELL = 7;
    
    /**
     * Cell index in row where GFCF with vat s11 is stored.
     */
    public static final int WITH_VAT_S11_CELL = 8;
    
    /**
     * Cell index in row where GFCF with vat s12 is stored.
     */
    public static final int WITH_VAT_S12_CELL = 9;
    
    /**
     * Cell index in row where GFCF with vat s13 is stored.
     */
    public static final int WITH_VAT_S13_CELL = 10;
    
    /**
     * Cell index in row where GFCF with vat s14 is stored.
     */
    public static final int WITH_VAT_S14_CELL = 11;
    
    /**
     * Cell index in row where total s1 is stored.
     */
    public static final int TOTAL_S1_CELL = 12;
    
    /**
     * Cell index in row where vat rate is stored.
     */
    public static final int VAT_RATE_CELL = 17;
    
    /**
     * First row index to read results.
     */
    public static final int FIRST_ENTRY_ROW = 11; 
    
    /**
     * Last row index to read results.
     */
    public static final int LAST_ENTRY_ROW = 17;
    
    /**
     * First row index to read comments.
     */
    public static final int FIRST_COMMENT_ROW = 28;
    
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
     *  The length of the ITEM level.
     */
    public static final int ITEM_LEVEL = 2;
    
    /**
     * Survey name
     */
    public static final String SURVEY_NAME = "VAT";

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
