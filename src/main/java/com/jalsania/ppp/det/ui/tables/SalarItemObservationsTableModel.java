/*
 * Fixes the row layout of the salary observation grid: row index constants, row labels, the value
 * class of each row and which cells may be edited. Column 0 holds the labels and year columns
 * start at 1. The table class fills and reads rows by these same indices, so changing a constant
 * moves data between rows in both directions.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.DetModel;

import javax.swing.JTable;

public class SalarItemObservationsTableModel extends DetTableModel {


	public static final int STATUS_ROW = 0;

	public static final int OBS_SKILL_LEVEL_ROW = 1; 
	public static final int AVG_AN_GROSS_SALARY_ROW = 2;
	public static final int EMPL_ACTUAL_CONTR_RATIO_ROW = 3;
	public static final int EMPL_ACTUAL_CONTR_ROW = 4; 
	public static final int EMPL_IMPUTED_CONTR_RATIO_ROW = 5;
	public static final int EMPL_IMPUTED_CONTR_ROW = 6;
	public static final int AVG_AN_COMP_ROW = 7; 
	public static final int HOURS_PER_WEEK_ROW = 8;
	public static final int HOLIDAY_ENTITLEMENT_ROW = 9;
	public static final int PUBLIC_HOLIDAYS_ROW = 10; 
	public static final int AN_CONTR_HOURS_WORKED_ROW = 11; 
	public static final int ADJ_AVG_AN_COMP_ROW = 12;
	public static final int COMMENTS_ROW = 13;

	public static final int FIRST_EDITABLE_COLUMN = 1; 
	/**
	 * Must equal the number of row constants, 0 to 13, because the table sizes its data array with
	 * it.
	 */
	public static final int NO_OF_ROWS = 14; 

    public SalarItemObservationsTableModel(DetModel detModel, String tableType,
    		JTable table) {
    	
        super(detModel, tableType, table, "Items");
        setFirstEditableColumn(FIRST_EDITABLE_COLUMN);
    }

	/**
	 * Label cells are never editable. Among the value rows, status and the contribution,
	 * compensation, contractual-hours and adjusted-compensation rows are read-only. For example,
	 * row 3 in column 1 is editable but row 4 is not.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 0)
			return false;
		else{
			if(rowIndex == SalarItemObservationsTableModel.STATUS_ROW || rowIndex == SalarItemObservationsTableModel.EMPL_ACTUAL_CONTR_ROW
					|| rowIndex == SalarItemObservationsTableModel.EMPL_IMPUTED_CONTR_ROW || rowIndex == SalarItemObservationsTableModel.AVG_AN_COMP_ROW
					|| rowIndex == SalarItemObservationsTableModel.AN_CONTR_HOURS_WORKED_ROW || rowIndex == SalarItemObservationsTableModel.ADJ_AVG_AN_COMP_ROW)
				return false;
			else
				return true;
		}
		
    }

    /**
     * Status and comments hold text and the observed skill level holds an Integer. Every other
     * row, including unknown indices, is treated as Double.
     */
    public Class getRowClass(int rowIndex) {
        if (rowIndex == SalarItemObservationsTableModel.STATUS_ROW 
        		|| rowIndex == SalarItemObservationsTableModel.COMMENTS_ROW)
        	return String.class;
        else if (rowIndex == SalarItemObservationsTableModel.OBS_SKILL_LEVEL_ROW)
        	return Integer.class;
        else
            return Double.class;
    }

    /**Rows names to be shown in the Salar item Table*/
	public static String getRowsNames(int rowIndex){
		
			
		// Each row constant maps to one label. Any other index returns an empty string.
		if(rowIndex == SalarItemObservationsTableModel.STATUS_ROW)
			return  "Status";
		else if(rowIndex == SalarItemObservationsTableModel.OBS_SKILL_LEVEL_ROW)
			return "Observed skill level";
		else if(rowIndex == SalarItemObservationsTableModel.AVG_AN_GROSS_SALARY_ROW)
			return  "Avg. annual gross salary";
		else if(rowIndex == SalarItemObservationsTableModel.EMPL_ACTUAL_CONTR_ROW)
			return "Employer's actual social contributions";
		 else if(rowIndex == SalarItemObservationsTableModel.EMPL_ACTUAL_CONTR_RATIO_ROW)
			return "Employer's actual social contributions (NA ratio) %";
		else if(rowIndex == SalarItemObservationsTableModel.EMPL_IMPUTED_CONTR_ROW)
			return    "Employer's imputed social contributions";
		else if(rowIndex == SalarItemObservationsTableModel.EMPL_IMPUTED_CONTR_RATIO_ROW)
			return   "Employer's imputed social contributions (NA ratio) %";
		else if(rowIndex == SalarItemObservationsTableModel.AVG_AN_COMP_ROW)
			return "Annual avg. compensation";
		else if(rowIndex == SalarItemObservationsTableModel.HOURS_PER_WEEK_ROW)
			return "Hours per week";
		else if(rowIndex == SalarItemObservationsTableModel.HOLIDAY_ENTITLEMENT_ROW)
			return "Holiday entitlement";
		else if(rowIndex == SalarItemObservationsTableModel.PUBLIC_HOLIDAYS_ROW)
			return   "Public holidays";
		else if(rowIndex == SalarItemObservationsTableModel.AN_CONTR_HOURS_WORKED_ROW)
			return "Annual contractual hours worked";
		else if(rowIndex == SalarItemObservationsTableModel.ADJ_AVG_AN_COMP_ROW)
			return"Adj. annual avg. compensation (NC price)";
		else if(rowIndex == SalarItemObservationsTableModel.COMMENTS_ROW)
			return    "Comments";
		 else return "";
	}
	
}
