/*
 * Holds the sheet names, row and column positions, approach selectors and SDMX namespace strings
 * shared by both rent questionnaire layouts. RentsDefsPriceApproach and RentsDefsQuantityApproach
 * extend this class to inherit these static fields, so RentsDefsPriceApproach.COUNTRY_ROW resolves
 * here to 2. Positions cannot be swapped with CpiMonthlyDefs, where COUNTRY_ROW is 3 and YEAR_ROW
 * is 2, the reverse of here.
 */
package com.jalsania.ppp.det;

public class RentsDefs {
    
    //Dwellings Price Approach & Quantity Approach Sheets
    public static final String REF_YEAR = "Year";
    public static final String ITEM_CODE = "Item code";
    public static final String SPD_CODE = "Spd code";
    public static final String ITEM_NAME = "Item name";
    public static final String DATA_VERSION = "Data version";
    public static final String COMMENTS = "Comments";
    public static final String COMMENTS_PER_YEAR = "Country comments";
    public static final String GDP_TITLE1 = "table 24";
    public static final String GDP_TITLE2 = "GDP expenditure weights";
    
    public static final String COMMENT_SHEET = "comments";
    public static final String FRONTPAGE_SHEET = "frontpage";
    public static final int FRONTPAGE_SHEET_POSITION = 0;

    
    public static final String DATA_VERSION_V1 = "1";
    public static final String DATA_VERSION_V2 = "2";
    public static final String DATA_VERSION_V3 = "3";
    
    public static final int COUNTRY_ROW = 2;
    public static final int  YEAR_ROW = 3;
    public static final int REF_YEAR_ROW = 13;
    /**
     * COMMENTS_ROW and COMMENTS_PER_YEAR_ROW are both 1, and COMMENTS_CELL and TITLE_CELL are both
     * 0.
     */
    public static final int COMMENTS_ROW = 1;
    public static final int COMMENTS_PER_YEAR_ROW = 1;
    public static final int TITLE_ROW = 0;

    public static final int YEAR_CELL = 2;
    public static final int REF_YEAR_CELL = 0;
    public static final int COUNTRY_CELL = 2;
    public static final int COMMENTS_CELL = 0;
    public static final int TITLE_CELL = 0;
    public static final int GDP_CELL = 5;
    
    
    public static final int MAX_NUMBER_OF_COMMENTS_CELLS = 50;
    public static final int MAX_NUMBER_OF_COMMENT_ROWS = 100;

    /**
     * Three distinct selector values, 1, 2 and 3; any comparison against them depends on the
     * values staying distinct.
     */
    public static final int PRICE_APPR = 1 ;
    public static final int QUANTITY_IND = 2;
    public static final int QUALITY_IND = 3;
    
    /* -------------------------------------------------------------------------
     * Definitions for the Rents Output
     * -------------------------------------------------------------------------
     */
 
    public static final String SURVEY_NAME = "RENTS";
    
    public static final String DATASET_ID = "PPP_RENTS_A";
        
    public static final String DOC_NAME = "test_RENT";
        
    //Schema Locations in the xml
    public static final String XMLNS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message";
    public static final String XMLNS_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_RENTS_COUNTRY:cross";
    public static final String  XMLNS_CROSS= "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross";
    public static final String XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XMLNS_COMMON = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common";
    /**
     * The same three namespace and schema-file pairs as in CpiMonthlyDefs, but with the RENTS key
     * family. It is written out again here rather than built from XMLNS_KEY_FAMILY, so both fields
     * must be edited together.
     */
    public static final String SCHEMA_LOCATION = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_RENTS_COUNTRY:cross ESTAT_PPP_RENTS_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
    
}
