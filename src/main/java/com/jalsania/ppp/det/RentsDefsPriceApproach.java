/*
 * Adds the layout of the three price-approach questionnaire sheets to the inherited rent
 * constants: their names and positions, the first data row, the column of each value, and the code
 * fragments and item-name words for actual or imputed rent, flat or house, room count and central
 * heating. Only values live here; code elsewhere reads the sheets and builds item codes from these
 * fields by name.
 */
package com.jalsania.ppp.det;

public class RentsDefsPriceApproach extends RentsDefs{
    
    //Column labels
    public static final String PRICE_APPROACH = "price approach";
    
    public static final String IS_ACTUAL = "Actual/Imputed";
    
    public static final String IS_FLAT = "Flat/House";
    
    public static final String ROOMS = "Rooms";
    
    public static final String HAS_CENTRAL_HEATING = "Central heating" ;
    
    public static final String RENT_PER_SQUARE_METER = "Monthly rent per square meter";
    
    public static final String SURFACE = "Surface";

    public static final String RENT_PER_DWELLING = "Monthly rent per dwelling";
    
    public static final String NUM_OF_DWELLINGS = "Number of dwellings";

    public static final String ACTUAL_RENTS = "Actual rents";

    public static final String IMPUTED_RENTS = "Imputed rents";
    
    
    public static final String SHEET_TITLE = "Part 1";
//SHEETS
    public static final String Q1_SHEET = "Questionnaire Price Approach 1" ;
    
    public static final String Q2_SHEET = "Questionnaire Price Approach 2" ;
    
    public static final String Q3_SHEET = "Questionnaire Price Approach 3" ;
    
    /**
     * The three sheets sit at consecutive positions 2, 3 and 4, before the quantity-approach
     * sheets at 5 to 7.
     */
    public static final int Q1_SHEET_POSITION = 2;
    public static final int Q2_SHEET_POSITION = 3;
    public static final int Q3_SHEET_POSITION = 4;
    
    public static final int FIRST_ENTRY_ROW = 8;
    
 //Cells
    public static final int IS_ACTUAL_CELL = 2;
    public static final int IS_FLAT_CELL = 3;
    public static final int NO_OF_ROOMS_CELL = 4;
    public static final int HAS_HEATING_CELL = 5;
    public static final int RENT_PER_SQUARE_METER_CELL = 6;
    public static final int SURFACE_CELL = 7;
    
    public static final int RENT_PER_DWELLING_CELL = 9;
    public static final int NUM_OF_DWELLINGS_CELL = 10;

    /**
     * SURFACE_CELL, ACTUAL_RENTS_CELL and IMPUTED_RENTS_CELL all equal 7, so on any one row they
     * read the same column. Column 8 has no name in this class.
     */
    public static final int ACTUAL_RENTS_CELL = 7;
    public static final int IMPUTED_RENTS_CELL = 7;
    

//BH_CODE
    public static final String ACTUAL_BH_CODE = "11.04.11.1";
    public static final String IMPUTED_BH_CODE = "11.04.21.1";
//SPD_CODE
    public static final String FLAT_1_2_SPD_CODE = ".01";
    /**
     * All four SPD codes are ".01", so only the initial item code letters .a to .d tell the
     * dwelling types apart. Appending ".01" to ACTUAL_BH_CODE gives "11.04.11.1.01", which is how
     * ACTUAL_DWELL_WITHOUT_FACILITIES_CODE begins.
     */
    public static final String FLAT_1_2_INITIAL_ITEM_CODE = ".a";
    public static final String FLAT_3_SPD_CODE = ".01";
    public static final String FLAT_3_INITIAL_ITEM_CODE = ".b";
    public static final String FLAT_GR_4_SPD_CODE = ".01";
    public static final String FLAT_GR_4_INITIAL_ITEM_CODE = ".c";
    public static final String HOUSE_ALL_SPD_CODE = ".01";
    public static final String HOUSE_ALL_INITIAL_ITEM_CODE = ".d";
    
    /**
     * The heating letters have no leading dot, unlike the initial item codes above.
     */
    public static final String HEATING_YES_ITEM_CODE = "b";
    public static final String HEATING_NO_ITEM_CODE = "a";
//ITEM_CODE
    public static final String ACTUAL_DWELL_WITHOUT_FACILITIES_CODE = "11.04.11.1.01.ea";
    public static final String IMPUTED_DWELL_WITHOUT_FACILITIES_CODE = "11.04.21.1.01.ea";
    
//ITEM_NAME   
    public static final String ACTUAL = "Actual";
    public static final String IMPUTED = "Imputed";
    public static final String FLAT = "Flat";
    public static final String HOUSE = "House";
    public static final String ROOMS_1_2 = "1-2";
    public static final String ROOMS_3 = "3";
    public static final String ROOMS_GR_4 = ">=4";
    public static final String ROOMS_ALL = "All";
    public static final String HEATING_NO = "No";
    public static final String HEATING_YES = "Yes";

    public static final String ACTUAL_DWELL_WITHOUT_FACILITIES = "Actual rents - dwellings without facilities*";
    public static final String IMPUTED_DWELL_WITHOUT_FACILITIES = "Imputed rents - dwellings without facilities*";
 }
