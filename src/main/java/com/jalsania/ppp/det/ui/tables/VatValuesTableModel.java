/*
 * Defines the table model for a fixed 19-row VAT grid made of three six-row blocks, each a heading
 * row followed by five sector rows, plus a final full-rate row. The row constants index those
 * rows. isCellEditable uses them to lock the code column, the three heading rows and the sector
 * rate rows below S.1. getRowsNames supplies the label for each row index, and getRowClass types
 * every row as Double.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.DetModel;

import java.util.ArrayList;

import javax.swing.JTable;

/**
 * 
 * VAT TableModel
 * <p>
 * The class implements the model of the "Vat Values" table
 * 
 * 
 */
public class VatValuesTableModel extends DetTableModel {

    /**
     * Rows 0 to 5 hold expenditure without VAT: row 0 is the heading and rows 1 to 5 are S.1,
     * S.11, S.12, S.13 and S.14. The with-VAT block at rows 6 to 11 and the rate block at rows 12
     * to 17 repeat that pattern.
     */
    public static final int WITHOUT_VAT = 0;
    public static final int WITHOUT_VAT_S1 = 1;
    public static final int WITHOUT_VAT_S11 = 2;
    public static final int WITHOUT_VAT_S12 = 3;
    public static final int WITHOUT_VAT_S13 = 4;
    public static final int WITHOUT_VAT_S14 = 5;
    public static final int WITH_VAT = 6;
    public static final int WITH_VAT_S1 = 7;
    public static final int WITH_VAT_S11 = 8;
    public static final int WITH_VAT_S12 = 9;
    public static final int WITH_VAT_S13 = 10;
    public static final int WITH_VAT_S14 = 11;
    public static final int RATE_VAT = 12;
    public static final int RATE_VAT_S1 = 13;
    public static final int RATE_VAT_S11 = 14;
    public static final int RATE_VAT_S12 = 15;
    public static final int RATE_VAT_S13 = 16;
    public static final int RATE_VAT_S14 = 17;
    public static final int FULL_RATE_VAT = 18;

    public static int FIRST_EDITABLE_COLUMN = 1;
    /**
     * Equals the 19 row constants, 0 through FULL_RATE_VAT at 18.
     */
    public static int NO_OF_ROWS = 19;
    public static ArrayList<Integer> NON_EDITABLE_COLUMNS = new ArrayList<Integer>();

    /**
     * Constructor
     * 
     * @param detModel
     * @param tableType
     * @param table
     */
    public VatValuesTableModel(DetModel detModel, String tableType, JTable table) {
        super(detModel, tableType, table, "VAT Values");

        setFirstEditableColumn(VatValuesTableModel.FIRST_EDITABLE_COLUMN);
        
        NON_EDITABLE_COLUMNS.add(0);
    }
    
    @Override
     /**
     * Defines which cells of the table are editable
     */
    public boolean isCellEditable(int row, int column) {
         if (column == 0){ // code cell
           return false;
          }
        else if (row == RATE_VAT_S11 || row == RATE_VAT_S12 || row == RATE_VAT_S13 || row == RATE_VAT_S14 || row == WITH_VAT ||row == WITHOUT_VAT || row == RATE_VAT) {
            return false;
        }

        
        return true;
    }
   
    public Class getRowClass(int row) {
        return Double.class;
    }

   

         
    /**
     * Method which returns the name of a row that matches its index
     */
    public static String getRowsNames(int row) {
        // Sector labels repeat in each block, so rows 1, 7 and 13 all read S.1 Total Econ. Any
        // index outside 0 to 18 falls through to an empty string.
        if (row == 1) {
            return "S.1 Total Econ";
        } else if (row == 2) {
            return "S.11 NF Corp's";
        } else if (row == 3) {
            return "S.12 F Corp's";
        } else if (row == 4) {
            return "S.13 GG S.15 NPISH";
        } else if (row == 5) {
            return "S.14 HH";
        } else if (row == 7) {
            return "S.1 Total Econ";
        } else if (row == 8) {
            return "S.11 NF Corp's";
        } else if (row == 9) {
            return "S.12 F Corp's";
        } else if (row == 10) {
            return "S.13 GG S.15 NPISH";
        } else if (row == 11) {
            return "S.14 HH";
        } else if (row == 13) {
            return "S.1 Total Econ";
        } else if (row == 14) {
            return "S.11 NF Corp's";
        } else if (row == 15) {
            return "S.12 F Corp's";
        } else if (row == 16) {
            return "S.13 GG S.15 NPISH";
        } else if (row == 17) {
            return "S.14 HH";
        } else if (row == 18) {
            return "Full VAT Rate";
        } else if (row == 6) {
            return "Expenditures with VAT (mio. NC)";
        } else if (row == 0) {
            return "Expenditures without VAT (mio. NC)";
        } else if (row == 12) {
            return "Average VAT rate";
        }

        return "";
    }
}
