/*
 * Shares constants used across surveys: export column labels, the concept names those labels
 * translate to, database table names, survey codes and display names. getConceptMap ties the label
 * and concept groups together, keyed by label. The table names are static but, unlike every other
 * field here, not final.
 */
package com.jalsania.ppp.det;

import java.util.HashMap;
import java.util.Map;

public class Defs {
    
    /* -------------------------------------------------------------------------
     * Export Dataset Labels
     * -------------------------------------------------------------------------
     */
    public static final String OBS_NUMBER_LABEL = "Obs No";
    
    public static final String FLAG_LABEL = "Flag";
    
    public static final String MONTH_LABEL = "Month";
    
    public static final String SHOP_TYPE_LABEL = "Shop Type";
    
    /**
     * Several labels contain a newline, and a lookup through getConceptMap matches only the exact
     * text, so "Shop\nIdentifier" finds SHOP_IDENTIFIER but "Shop Identifier" finds nothing.
     */
    public static final String SHOP_IDENTIFIER_LABEL = "Shop\nIdentifier";

    public static final String PRICE_OBS_LABEL = "Observed\nPrice";

    public static final String QUANTITY_LABEL = "Observed Quantity\nin reference units";

    public static final String DISCOUNT_LABEL = "Discount\nFlag";
    
    public static final String UNIT_LABEL = "Reference\nUnit";
    
    public static final String COMMENTS_LABEL = "Comments";

    public static final String COLLECTOR_LABEL = "Price\nCollector";

    public static final String OTHER_LABEL = "Other";

    public static final String PRICE_REQ_LABEL ="Price";
    
    public static final String PRICE_RATIO_LABEL ="Price\nRatio";
    /* -------------------------------------------------------------------------
     * Export Column Labels
     * -------------------------------------------------------------------------
     */
    public static final String CODE = "Code";

    public static final String LABEL = "Name";

    /**
     * Built from CODE and LABEL, giving "Code-Name".
     */
    public static final String CODE_LABEL = CODE + "-" + LABEL;
    
   /* -------------------------------------------------------------------------
     * Concept Conversion
     * -------------------------------------------------------------------------
     */
    public static final String OBS_NUMBER_CONCEPT = "OBSERVATION_NUMBER";
    public static final String FLAG_CONCEPT = "FLAG"; 
    public static final String TIME_OBS_CONCEPT = "OBS_TIME";
    public static final String SHOP_TYPE_CONCEPT = "SHOP_TYPE";
    public static final String SHOP_IDENTIFIER_CONCEPT = "SHOP_IDENTIFIER";
    public static final String PRICE_OBS_CONCEPT = "OBSERVED_PRICE";
    public static final String QUANTITY_CONCEPT = "OBSERVED_QUANTITY";
    public static final String DISCOUNT_CONCEPT = "DISCOUNT_FLAG";
    public static final String UNIT_CONCEPT = "UNIT";

    public static final String COMMENTS_CONCEPT = "COMMENTS";
    public static final String MODEL_CONCEPT = "MODEL";
    public static final String BRAND_CONCEPT = "BRAND";
    
    /* -----------------------------------------------
     * Database Tables
     * -----------------------------------------------
     */
    //Entry tables
    public static String ITEMS_TBL = "ITEMS";
    /**
     * These table names are not final, so they are not compile-time constants: readers get the
     * field's current value at run time, and any code may assign a new name.
     */
    public static String ITEMS_PA_TBL = "ITEMS_PA";
    public static String ITEMS_QA_TBL =  "ITEMS_QA";
    public static String PROBLEMATIC_TBL = "PROBLEMATIC";
    public static String ROOT_SUMMARY_TBL  = "ROOT_SUMMARY";
    public static String SUMMARY_TBL  = "SUMMARY";
    public static String SUMMARY_PA_TBL  = "SUMMARY_PA";
    public static String SUMMARY_QA_TBL  = "SUMMARY_QA";
    public static String WEIGHTS_TBL = "WEIGHTS";
    public static String GDP_TBL = "GDP";
    //Agregating tables
    public static String ROOT_OBSERVATIONS_TBL = "ROOT_OBSERVATIONS";
    public static String ITEM_OBSERVATIONS_TBL = "OBSERVATIONS";
    public static String CPI_VALUES_TBL = "CPI_VALUES";
    public static String CPI_SUMMARY_V1_TBL = "CPI_SUMMARY_V1";
    public static String CPI_SUMMARY_V2_TBL = "CPI_SUMMARY_V2";
    public static String CPI_SUMMARY_V3_TBL = "CPI_SUMMARY_V3";
    public static String TIP_VALUES_TBL = "TIP_VALUES";
    public static String TIP_SUMMARY_V1_TBL = "TIP_SUMMARY_V1";
    public static String TIP_SUMMARY_V2_TBL = "TIP_SUMMARY_V2";
    public static String TIP_SUMMARY_V3_TBL = "TIP_SUMMARY_V3";
    public static String TIP_RATE_SUMMARY_TBL = "TIP_RATE_SUMMARY";
    public static String VAT_VALUES_TBL = "VAT_VALUES";
    public static String VAT_SUMMARY_V1_TBL = "VAT_SUMMARY_V1";
    public static String VAT_SUMMARY_V2_TBL = "VAT_SUMMARY_V2";
    public static String VAT_SUMMARY_V3_TBL = "VAT_SUMMARY_V3";
    public static String VAT_RATE_SUMMARY_TBL = "VAT_RATE_SUMMARY";
    public static String GDP_WEIGHT_SUMMARY_TBL = "GDP_WEIGHT_SUMMARY";
    public static String GDP_SHARES_SUMMARY_TBL = "GDP_SHARES_SUMMARY";
    public static String WEIGH_VALUES_TBL = "WEIGH_VALUES";
    
    
    /* -----------------------------------------------
     * Survey Codes
     * -----------------------------------------------
     */
    public static final String SALAR_SURVEY_CODE = "SALAR";
    public static final String RENTS_SURVEY_CODE = "RENTS";
    /**
     * The value here is "CPIM"; CpiMonthlyDefs.SURVEY_NAME holds the same literal, as
     * RentsDefs.SURVEY_NAME does for RENTS_SURVEY_CODE, so each pair must change together.
     */
    public static final String CPIS_SURVEY_CODE = "CPIM";
    public static final String EGS_SURVEY_CODE = "EGS";
    public static final String CGS_SURVEY_CODE = "CGS";
    public static final String TIPS_SURVEY_CODE = "TIPS";
    public static final String VAT_SURVEY_CODE = "VAT";
    public static final String WEIGH_SURVEY_CODE = "WEIGH";
    
    /*
     * ------------------------------------------------
     * Survey Names
     * ------------------------------------------------
     */
    public static final String EGS = "Equipment Goods";
    /**
     * Display names; the field CPIM here holds the readable text "CPIs", separate from the code
     * value in CPIS_SURVEY_CODE.
     */
    public static final String SALARY = "Compensation of government employees";
    public static final String RENT = "Rents";
    public static final String CPIM = "CPIs";
    public static final String TIPS = "Tips";
    public static final String VAT = "VAT";
    public static final String WEIGH = "GDP Weights";
    
    public static final String ROOT = "root";
    public static final String MAIN_AGGREGATE = "main aggregate";

    public static final String CATEGORY = "ECP_CATEGORY";
    
    /**
     * Builds a new HashMap on every call, so a caller may change its copy without affecting other
     * callers. All fourteen label keys are distinct, so each put adds an entry and the result has
     * 14 entries. The raw Map type hands callers Object keys and values, which they must cast to
     * String.
     */
    public static Map getConceptMap() {
        Map map = new HashMap<String, String>();
        
        map.put(OBS_NUMBER_LABEL, OBS_NUMBER_CONCEPT);
        map.put(FLAG_LABEL, FLAG_CONCEPT);
        map.put(MONTH_LABEL, TIME_OBS_CONCEPT);
        map.put(SHOP_TYPE_LABEL, SHOP_TYPE_CONCEPT);
        map.put(SHOP_IDENTIFIER_LABEL, SHOP_IDENTIFIER_CONCEPT);
        map.put(PRICE_OBS_LABEL, PRICE_OBS_CONCEPT);
        map.put(QUANTITY_LABEL, QUANTITY_CONCEPT);
        map.put(DISCOUNT_LABEL, DISCOUNT_CONCEPT);
        map.put(UNIT_LABEL, UNIT_CONCEPT);
        map.put(COMMENTS_LABEL, COMMENTS_CONCEPT);
        // The last four labels have no concept constant and map to themselves: get("Price\nRatio")
        // returns "Price\nRatio", while get("Month") returns "OBS_TIME".
        map.put(COLLECTOR_LABEL, COLLECTOR_LABEL);
        map.put(OTHER_LABEL, OTHER_LABEL);
        map.put(PRICE_REQ_LABEL, PRICE_REQ_LABEL);
        map.put(PRICE_RATIO_LABEL, PRICE_RATIO_LABEL);
        return map;
        
    }
    
}
