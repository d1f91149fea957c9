package com.jalsania.ppp.det;

/**
 * A <code>SalaryDefs</code> has fixed public constants.
 * 
 */
public class SalaryDefs {

	/**
	 * These are compile-time constants, so Java copies their values into every class that uses
	 * them. After changing one, recompile all users or they keep the old text.
	 */
	public static final String BH_CODE = "BH code";
	public static final String BH_NAME = "BH name";
	/**
	 * Its cell index is GROUP_CELL (3); no constant named SPD_CODE_CELL exists. No cell index is
	 * defined here for SPD_NAME.
	 */
	public static final String SPD_CODE = "SPD code";
	public static final String SPD_NAME = "SPD name";
	/**
	 * The matching cell index is WEIGHT_CELL (4).
	 */
	public static final String WEIGHT = "Percentage weight within the BH";
	public static final String ITEM_CODE = "Item code";
	/**
	 * No cell index is defined for this label. Cells 6 and 8 hold item name and skill level, which
	 * leaves cell 7 without a constant in this class.
	 */
	public static final String ITEM_CODE_NEW = "New item code";
	public static final String ITEM_NAME = "Item name";
	public static final String SKILL_LEVEL = "Skill level";
	public static final String GROSS_SALARY = "Annual average gross salary";
	public static final String ACTUAL_ACCOUNT_RATIO = "Actual account ratio";
	public static final String ACTUAL_SOCIAL_CONTRIBUTION = "Employer's actual social contribution";
	public static final String IMPUTED_ACCOUNT_RATIO = "Imputed account ratio";
	public static final String IMPUTED_SOCIAL_CONTRIBUTION = "Employer's imputed social contribution";
	public static final String AN_AVG_COMPENSATION = "Annual average compensation";
	public static final String WORK_HOURS = "Working hours";
	public static final String HOLIDAYS = "Holidays";
	public static final String PUBLIC_HOLIDAYS = "Public holidays";
	public static final String AN_HOURS_WORKED = "Annual contractual hours worked";
	public static final String ADJ_AN_AVG_COMPENSATION = "Ajdusted annual average compensation";
	/**
	 * Has the same text as the DATA_VERSION labels in TipsDefs, VatDefs and WeighDefs. Each class
	 * defines its own copy.
	 */
	public static final String DATA_VERSION = "Data version";
	public static final String COMMENTS = "Comments";
	/**
	 * Has the same text as WeighDefs.COMMENT_SHEET, but it is a separate constant in another
	 * class.
	 */
	public static final String COMMENTS_PER_YEAR = "Country comments";
	/**
	 * Holds the same text as COMMENTS. The two are separate constants, so editing one leaves the
	 * other unchanged.
	 */
	public static final String COMMENT_SHEET = "Comments";
	
	/**
	 * Versions are kept as strings, not numbers, so they match only by exact text: "01" or "1.0"
	 * is not version 1. The same three values are also defined in TipsDefs, VatDefs and WeighDefs.
	 */
	public static final String DATA_VERSION_V1 = "1";
	public static final String DATA_VERSION_V2 = "2";
	public static final String DATA_VERSION_V3 = "3";	
	
	/**
	 * Row index in which country reference code is stored.
	 */
	public static final int COUNTRY_ROW = 1;
	
	/**
	 * Row index in which year is stored.
	 */
	public static final int YEAR_ROW = 2;
	
	/**
	 * Row index in which country comments is stored.
	 */
	public static final int COMMENTS_ROW = 3;
	
	/**
	 * Cell index in row where year is stored.
	 */
	public static final int YEAR_CELL = 2;
	
	/**
	 * Cell index in row where country reference is stored.
	 */
	public static final int COUNTRY_CELL = 2;
	
	/**
	 * Cell index in row where BH code is stored.
	 */
	public static final int BH_CODE_CELL = 1;
	
	/**
	 * Cell index in row where BH name is stored.
	 */
	public static final int BH_NAME_CELL = 2;
	
	/**
	 * Cell index in row where SPD code is stored.
	 */	
	public static final int GROUP_CELL = 3;
	
	/**
	 * Cell index in row where weight is stored.
	 */	
	public static final int WEIGHT_CELL = 4;
	
	/**
	 * Cell index in row where item code is stored.
	 */	
	public static final int ITEM_CODE_CELL = 5;
	
	/**
	 * Cell index in row where item name is stored.
	 */	
	public static final int ITEM_NAME_CELL = 6;
	
	/**
	 * Cell index in row where skill level is stored.
	 */	
	public static final int SKILL_LEVEL_CELL = 8;
	
	/**
	 * Cell index in row where gross salary is stored.
	 */	
	public static final int GROSS_SALARY_CELL = 9;
	
	/**
	 * Cell index in row where actual account ratio is stored.
	 */	
	public static final int ACTUAL_ACCOUNT_RATIO_CELL = 10;
	
	/**
	 * Cell index in row where actual social contribution is stored.
	 */	
	public static final int ACTUAL_SOCIAL_CONTRIBUTION_CELL = 11;
	
	/**
	 * Cell index in row where imputed account ratio is stored.
	 */	
	public static final int IMPUTED_ACCOUNT_RATIO_CELL = 12;
	
	/**
	 * Cell index in row where imputed social contribution is stored.
	 */	
	public static final int IMPUTED_SOCIAL_CONTRIBUTION_CELL = 13;
	
	/**
	 * Cell index in row where annual average compensation is stored.
	 */	
	public static final int AN_AVG_COMPENSATION_CELL = 14;
	
	/**
	 * Cell index in row where working hours is stored.
	 */	
	public static final int WORK_HOURS_CELL = 15;
	
	/**
	 * Cell index in row where holidays is stored.
	 */	
	public static final int HOLIDAYS_CELL = 16;
	
	/**
	 * Cell index in row where public holidays is stored.
	 */	
	public static final int PUBLIC_HOLIDAYS_CELL = 17;
	
	/**
	 * Cell index in row where annual contractual hours worked is stored.
	 */	
	public static final int AN_HOURS_WORKED_CELL = 18;
	
	/**
	 * Cell index in row where adjusted annual average compensation is stored.
	 */	
	public static final int ADJ_AN_AVG_COMPENSATION_CELL = 19;
	
	/**
	 * Cell index in row where country comments is stored.
	 */	
	public static final int COMMENTS_CELL = 1;
	
	/**
	 * BH code length (digits).
	 */
	public static final int SALARY_BH_LENGTH = 10;
	
	/**
	 * Maximum number of rows for comments.
	 */	
	public static final int MAX_NUMBER_OF_COMMENT_ROWS = 100;
	
	/**
	 * Maximum number of comments per row.
	 */
	public static final int MAX_NUMBER_OF_COMMENT_CELLS = 100;
	
	/**
	 * Maximum number of SPDs per BH.
	 */
	public static final int MAX_NUMBER_OF_SPDS_PER_BH = 10;

	/**
     * Survey name
     */
    public static final String SURVEY_NAME = "SALAR";

    /**
     * Dataset ID for SDMX 2.0
     */
    public static final String DATASET_ID = "PPP_" + SURVEY_NAME + "_" + "A";

    /**
     * Document name for SDMX 1.5.
     */
    public static final String DOC_NAME = null;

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
