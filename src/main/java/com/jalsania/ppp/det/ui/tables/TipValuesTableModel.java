/*
 * Defines the fixed four-row layout for the tips grid: the row index constants, their labels, and
 * which cells may be edited. The label column and the calculated tips row are read-only. The
 * static NON_EDITABLE_COLUMNS list gets a 0 added by every constructor call, so it can hold
 * duplicates, but contains(0) holds either way.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.DetModel;

import java.util.ArrayList;

import javax.swing.JTable;

public class TipValuesTableModel extends DetTableModel{
    public static final int WITHOUT_TIPS = 0;
    public static final int WITH_TIPS = 1;
    public static final int TIPS = 2;
    public static final int TIPS_RATE = 3;
    
    public static int FIRST_EDITABLE_COLUMN = 1;
    public static int NO_OF_ROWS = 4;
    public static ArrayList<Integer> NON_EDITABLE_COLUMNS = new ArrayList<Integer>();

    public TipValuesTableModel(DetModel detModel, String tableType, JTable table) {
        super(detModel,tableType, table, "Tip Values");
        setFirstEditableColumn(FIRST_EDITABLE_COLUMN);
        NON_EDITABLE_COLUMNS.add(0); //labels column
    }

    /**
     * Only column 0 (labels) and row 2, the calculated tips row, are read-only; both price rows
     * and the rate row are editable.
     */
    public boolean isCellEditable(int row, int column) {
        if(column == 0){ //labels column
            return false;
        }
        if(row == 2){ //tips-calculated cell
            return false;
        }
        return true;
    }

    /**
     * Every row reports Double, whatever its index.
     */
    public Class getRowClass(int row){
        return java.lang.Double.class;
    }

    /**
     * Maps the four row constants to labels; any other index gives "".
     */
    public static String getRowsNames(int row){
       if(row == WITHOUT_TIPS) return "Exp. without tips (mio. NC)";
       else if(row == WITH_TIPS) return "Exp. with tips (mio. NC)";
       else if(row == TIPS) return "Tips (NC)";
       else if(row == TIPS_RATE) return "Rate";
       else return "";
    }


}
