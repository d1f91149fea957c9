/*
 * Table model for the rents observations grid, whose row layout depends on the item's approach.
 * The constructor calls setRowNumbers, which writes the static row indices and NO_OF_ROWS: nine
 * rows for the price approach, four for the quantity indicator and three otherwise, with -1 for
 * measures the approach lacks. Because these fields are static, every instance and the static
 * getRowsNames share the layout of the most recently constructed model.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;

import javax.swing.JTable;

public class RentsItemObservationsTableModel extends DetTableModel {
	/**
	 * These are starting values only; setRowNumbers replaces every one of them when a model is
	 * constructed.
	 */
	public static int STATUS_ROW = 0;
	public static int RENT_PER_SURFACE_ROW = -1;
	public static int SURFACE_ROW = -1;
	public static int AN_EXP_SURFACE_ROW = -1;
	public static int RENT_PER_DWELLING_ROW = -1;
	public static int NO_OF_DWELLINGS_ROW = -1;
	public static int AN_EXP_DWELLINGS_ROW = -1;
	public static int AVG_SIZE_ROW = -1;
	public static int COMMENTS_ROW = -1;
	public static int FIRST_EDITABLE_COLUMN = 1;
	public static int NO_OF_ROWS = 0;
	
	int typeOfApproach = 0;
	
	public RentsItemObservationsTableModel(DetModel detModel, String tableType, JTable table, int typeOfApproach) {
		super(detModel, tableType, table, "Items");
		setFirstEditableColumn(FIRST_EDITABLE_COLUMN);
		this.typeOfApproach = typeOfApproach;
		setRowNumbers();
	}

	/**
	 * Locked cells are the row-name column plus the status, annual-expenditure and average-size
	 * rows; an index of -1 never equals a real row, so it locks nothing.
	 */
	public boolean isCellEditable(int row, int column) 
	{
			//Set the locked cells to not editable
		if(column == 0)
		{
			return false;
		}
		else if(row == STATUS_ROW || row == AN_EXP_SURFACE_ROW || row == AN_EXP_DWELLINGS_ROW || row == AVG_SIZE_ROW)
		{
			return false;
		}		
		else {
			return true;
		}
	}
	//Returns the class of the values in the given row
	public Class getRowClass(int row) {
		if(row == STATUS_ROW || row == COMMENTS_ROW) {
			return String.class;
		}
		else {
			return Double.class;
		}
	}
	
	/**
	 * Returns an empty string for a row that matches no index.
	 */
	public static String getRowsNames(int row) {
		if(row == STATUS_ROW) {
			return "Status";
		}
		if(row == RENT_PER_SURFACE_ROW) {
			return "Monthly rent per m2";
		}
		if(row == SURFACE_ROW) {
			return "Surface (m2)";
		}
		if(row == AN_EXP_SURFACE_ROW) {
			return "Annual expenditure rent per m2";
		}
		if(row == RENT_PER_DWELLING_ROW) {
			return "Monthly rent per dwelling";
		}
		if(row == NO_OF_DWELLINGS_ROW) {
			return "Number of dwellings";
		}
		if(row == AN_EXP_DWELLINGS_ROW) {
			return "Annual expenditure rent per dwelling";
		}
		if(row == AVG_SIZE_ROW) {
			return "Average size";
		}
		if(row == COMMENTS_ROW) {
			return "Comments";
		}
		return "";
	}
	
	private void setRowNumbers() {
		// For the price approach all nine measures are shown, for example comments at row 8 with
		// NO_OF_ROWS at 9.
		if(typeOfApproach == EcpEntryVO.PRICE_APPROACH) {
			STATUS_ROW = 0;
			
			RENT_PER_SURFACE_ROW = 1;
			SURFACE_ROW = 2;
			AN_EXP_SURFACE_ROW = 3;
			RENT_PER_DWELLING_ROW = 4;
			NO_OF_DWELLINGS_ROW = 5;
			AN_EXP_DWELLINGS_ROW = 6;
			AVG_SIZE_ROW = 7;
			COMMENTS_ROW = 8;
			FIRST_EDITABLE_COLUMN = 1;
			NO_OF_ROWS = 9;
		}
		//Status, Surface, No. of Dwellings, Comments
		else if(typeOfApproach == EcpEntryVO.QUANTITY_INDICATOR) {
			STATUS_ROW = 0;
			SURFACE_ROW = 1;
			NO_OF_DWELLINGS_ROW = 2;
			COMMENTS_ROW = 3;
			
			RENT_PER_SURFACE_ROW = -1;
			AN_EXP_SURFACE_ROW = -1;
			RENT_PER_DWELLING_ROW = -1;
			AN_EXP_DWELLINGS_ROW = -1;
			AVG_SIZE_ROW = -1;
			FIRST_EDITABLE_COLUMN = 1;
			NO_OF_ROWS = 4;
		}
		//Status, No. of Dwellings, Comments
		else {
			STATUS_ROW = 0;
			NO_OF_DWELLINGS_ROW = 1;
			COMMENTS_ROW = 2;
			
			RENT_PER_SURFACE_ROW = -1;
			SURFACE_ROW = -1;
			AN_EXP_SURFACE_ROW = -1;
			RENT_PER_DWELLING_ROW = -1;
			AN_EXP_DWELLINGS_ROW = -1;
			AVG_SIZE_ROW = -1;
			FIRST_EDITABLE_COLUMN = 1;
			NO_OF_ROWS = 3;
		}
		
	}
	
}
