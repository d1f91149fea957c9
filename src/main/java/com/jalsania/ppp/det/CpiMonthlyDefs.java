/*
 * Holds, as public static final values, the sheet names, row and column positions, version strings
 * and SDMX namespace and schema strings for the CPIM survey workbook and its XML output. Other
 * classes read these fields by name, so changing a value changes every place that reads it.
 * Several row and column numbers share a value, so each makes sense only paired with its matching
 * ROW or CELL constant.
 */
package com.jalsania.ppp.det;

public class CpiMonthlyDefs {
    
    //CPI summary Sheets
    public static final String REF_YEAR = "Year";
    public static final String BH_CODE = "BH code";
    public static final String BH_NAME = "BH name";
    public static final String CODE = "Other code";  
    public static final String NAME = "Other name";
    public static final String DATA_VERSION = "Data version";
    public static final String COMMENTS = "Comments";
    public static final String COUNTRY = "Country";
    public static final String WEIGHT = "Weight";
    
    public static final String SHEET_TITLE = "monthly";
    public static final String FRONTPAGE_SHEET = "Frontpage";
    public static final String COMMENT_SHEET = "Country comments";
    public static final int FRONTPAGE_SHEET_POSITION = 0;
    
    public static final int FIRST_ENTRY_ROW = 7;
    
    /**
     * Versions are kept as strings, and there are three of them, the same count as the
     * CPI_SUMMARY_V1, V2 and V3 table names in Defs.
     */
    public static final String DATA_VERSION_V1 = "1";
    public static final String DATA_VERSION_V2 = "2";
    public static final String DATA_VERSION_V3 = "3";
    
    /**
     * COUNTRY_ROW and COMMENTS_ROW are both 3, and YEAR_CELL and COUNTRY_CELL are both 2, so year
     * and country sit in the same column and differ only by row (2 versus 3).
     */
    public static final int COUNTRY_ROW = 3;
    public static final int  YEAR_ROW = 2;
    public static final int REF_YEAR_ROW = 20;
    public static final int COMMENTS_ROW = 3;
    public static final int TITLE_ROW = 0;


    public static final int YEAR_CELL = 2;
    public static final int REF_YEAR_CELL = 1;
    public static final int COUNTRY_CELL = 2;
    public static final int TITLE_CELL = 1;
    public static final int BH_CODE_CELL = 1;
    public static final int CODE_CELL = 3;
    public static final int BH_NAME_CELL = 2;
    public static final int NAME_CELL = 4;
    public static final int COMMENTS_CELL = 0;
    
    public static final int MAX_NUMBER_OF_COMMENTS_CELLS = 50;
    public static final int MAX_NUMBER_OF_COMMENT_ROWS = 100;

    
    public static final String FINAL_ROW_TEXT = "OVERALL" ;
    
    
    //Columns of numeric values
    public static final int JAN_CELL = 6;
    /**
     * With JAN_CELL at 6, the twelve month columns run without a gap to DEC_CELL at 17, so month m
     * from 1 to 12 sits at 6 + m - 1, for example May at 10; WEIGHT_CELL 18 follows December
     * directly.
     */
    public static final int FEB_CELL = 7;
    public static final int MAR_CELL = 8;
    public static final int APR_CELL = 9;
    public static final int MAY_CELL = 10;
    public static final int JUN_CELL = 11;
    public static final int JUL_CELL = 12;
    public static final int AUG_CELL = 13;
    public static final int SEP_CELL = 14;
    public static final int OCT_CELL = 15;
    public static final int NOV_CELL = 16;
    public static final int DEC_CELL = 17;
    public static final int WEIGHT_CELL = 18;
    
    /* -------------------------------------------------------------------------
     * Definitions for the CpiMonthly Output
     * -------------------------------------------------------------------------
     */
    public static final String SURVEY_NAME = "CPIM";
    
    /**
     * SURVEY_NAME holds the same literal as Defs.CPIS_SURVEY_CODE, so the two must be changed
     * together.
     */
    public static final String DATASET_ID = "PPP_CPIS_A";
    
    public static final String DOC_NAME = "test_CPI";
    
    //Schema Locations in the xml
    public static final String XMLNS = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message";
    public static final String XMLNS_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CPIM_COUNTRY:cross";
    public static final String  XMLNS_CROSS= "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross";
    public static final String XMLNS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XMLNS_COMMON = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common";
    /**
     * Space-separated namespace and schema-file pairs, the form xsi:schemaLocation expects. The
     * XMLNS, XMLNS_KEY_FAMILY and XMLNS_CROSS values are written out again as literals here, so an
     * edit to any of those fields needs the same edit in this string.
     */
    public static final String SCHEMA_LOCATION = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CPIM_COUNTRY:cross ESTAT_PPP_CPIM_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
    
}
