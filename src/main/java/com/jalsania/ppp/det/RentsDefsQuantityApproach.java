package com.jalsania.ppp.det;

public class RentsDefsQuantityApproach extends RentsDefs {
    
      //Column labels
    public static final String QUANTITY_APPROACH = "quantity approach";       
    public static final String SURFACE_FLAT = "Surface (Flat)" ;
    public static final String SURFACE_HOUSE = "Surface (House)" ;
    public static final String NUM_OF_DWELLINGS_FLAT_QT = "Number of dwellings (Flat qt)";
    public static final String NUM_OF_DWELLINGS_HOUSE_QT = "Number of dwellings (House qt)";
    public static final String NUM_OF_DWELLINGS_FLAT_QL = "Number of dwellings (Flat ql)";
    public static final String NUM_OF_DWELLINGS_HOUSE_QL = "Number of dwellings (House ql)";
    public static final String ROOM_1 = "1 room";
    public static final String ROOM_2 = "2 rooms";
    public static final String ROOM_3 = "3 rooms";
    public static final String ROOM_4 = "4 rooms";
    public static final String ROOM_5 = "5 rooms";
    public static final String ROOM_GR_5 = ">5 rooms";    
    
    public static final String ELECTRICITY= "electricity";
    public static final String RUNNING_WATER = "running water";
    public static final String INSIDE_TOILET = "inside toilet";
    public static final String CENTRAL_HEATING = "central heating";
    
    
    public static final String SHEET_TITLE = "Part 2";
//SHEETS
    public static final String Q1_SHEET = "Questionnaire Quantity Approach 1" ;
    public static final String Q2_SHEET = "Questionnaire Quantity Approach 2" ;
    public static final String Q3_SHEET = "Questionnaire Quantity Approach 3" ;
    
    /**
     * These positions continue after the price-approach sheets at 2 to 4.
     */
    public static final int Q1_SHEET_POSITION = 5;
    public static final int Q2_SHEET_POSITION = 6;
    public static final int Q3_SHEET_POSITION = 7;
    
    /**
     * Rows 8 to 13 give six row numbers, the same count as the room codes a to f; rows 19 to 22
     * give four, as do the facility codes a to d.
     */
    public static final int FIRST_ENTRY_ROW_QT = 8;
    public static final int LAST_ENTRY_ROW_QT = 13;
    public static final int FIRST_ENTRY_ROW_QL = 19;
    public static final int LAST_ENTRY_ROW_QL = 22;

    
 //Cells
    public static final int ITEM_CODE_CELL = 1;

    public static final int SURFACE_FLAT_CELL = 4;
    public static final int SURFACE_HOUSE_CELL = 8;
  
    public static final int NUM_OF_DWELLINGS_FLAT_QT_CELL=  2;
    public static final int NUM_OF_DWELLINGS_HOUSE_QT_CELL = 6;

    /**
     * The flat column is 2 in both blocks, while the house column moves from 6 to 4.
     */
    public static final int NUM_OF_DWELLINGS_FLAT_QL_CELL = 2;
    public static final int NUM_OF_DWELLINGS_HOUSE_QL_CELL = 4;

//Item Codes
    
    public static final String QUANTITY_SPD_CODE = "11.04.91.1.01";
    public static final String QUALITY_SPD_CODE = "11.04.91.1.02";
    
    public static final String ROOMS_1_CODE = "a";
    public static final String ROOMS_2_CODE = "b";
    public static final String ROOMS_3_CODE = "c";
    public static final String ROOMS_4_CODE= "d";
    public static final String ROOMS_5_CODE = "e";
    public static final String ROOMS_GR_5_CODE = "f";
    
    /**
     * The facility, room and flat or house codes reuse the letters a to d, so a letter identifies
     * an item only together with its SPD code.
     */
    public static final String ELECTRICITY_CODE = "a";
    public static final String RUNNING_WATER_CODE = "b";
    public static final String INSIDE_TOILET_CODE = "c";
    public static final String CENTRAL_HEATING_CODE = "d";
    
    public static final String FLAT_CODE = "a"; 
    public static final String HOUSE_CODE = "b";

 }
