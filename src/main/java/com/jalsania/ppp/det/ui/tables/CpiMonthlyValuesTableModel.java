/*
 * Fixes the 14-row layout shared with CpiMonthlyValuesTable: row 0 holds the annual average, rows
 * 1 to 12 the months, so a row index equals its month key, and row 13 the weight. isCellEditable
 * locks cells by column and row. The static NON_EDITABLE_COLUMNS list is what the table consults,
 * when filling and when writing back, to tell class columns from the item's own.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.DetModel;

import java.util.ArrayList;

import javax.swing.JTable;

public class CpiMonthlyValuesTableModel extends DetTableModel {

	public static final int ANNUAL_AVG_ROW = 0; // this is correct - the AA
	// row is always 0
	public static final int JAN_ROW = 1;
	public static final int FEB_ROW = 2;
	public static final int MAR_ROW = 3;
	public static final int APR_ROW = 4;
	public static final int MAY_ROW = 5;
	public static final int JUN_ROW = 6;
	public static final int JUL_ROW = 7;
	public static final int AUG_ROW = 8;
	public static final int SEP_ROW = 9;
	public static final int OCT_ROW = 10;
	public static final int NOV_ROW = 11;
	public static final int DEC_ROW = 12;
	public static final int WEIGHT_ROW = 13; // this is correct = the weight row
	// is always 13

	public static int FIRST_EDITABLE_COLUMN = 2;

	public static int NO_OF_ROWS = 14; // 12 months + annual average + weight
	/**
	 * Static and shared by every instance; each constructor appends 0, 1, 3 and 5 again, which
	 * leaves contains checks unchanged.
	 */
	public static ArrayList<Integer> NON_EDITABLE_COLUMNS = new ArrayList<Integer>();

	/*
	 * Constructor
	 */
	public CpiMonthlyValuesTableModel(DetModel detModel, String tableType,
			JTable table) {

		super(detModel, tableType, table, "CPI Monthly values");
		setFirstEditableColumn(FIRST_EDITABLE_COLUMN);
		NON_EDITABLE_COLUMNS.add(0); // empty column
		NON_EDITABLE_COLUMNS.add(1); // HICP class column of the first year
		NON_EDITABLE_COLUMNS.add(3); // HICP class column of the second year
		NON_EDITABLE_COLUMNS.add(5); // HICP class column of the third year
	}

	public boolean isCellEditable(int row, int column) {
		// With three years (columns 0 to 6) only column 2 stays editable, and only in rows JAN to
		// Weight; columns from 7 on would be editable too.
		if (column == 0 || column == 1 || column == 3 || column == 5) {
			return false;
		} else if (column == 4 || column == 6) {
			return false;
		} else if (row == ANNUAL_AVG_ROW) {
			return false;
		}
		return true;
	}

	public Class getRowClass(int row) {
		return Double.class;
	}

	/**
	 * Maps a row index to its label; an index outside 0 to 13 gives "".
	 */
	public static String getRowsNames(int row) {
		if (row == JAN_ROW)
			return "JAN";
		if (row == FEB_ROW)
			return "FEB";
		if (row == MAR_ROW)
			return "MAR";
		if (row == APR_ROW)
			return "APR";
		if (row == MAY_ROW)
			return "MAY";
		if (row == JUN_ROW)
			return "JUN";
		if (row == JUL_ROW)
			return "JUL";
		if (row == AUG_ROW)
			return "AUG";
		if (row == SEP_ROW)
			return "SEP";
		if (row == OCT_ROW)
			return "OCT";
		if (row == NOV_ROW)
			return "NOV";
		if (row == DEC_ROW)
			return "DEC";
		if (row == WEIGHT_ROW)
			return "Weight";
		if (row == ANNUAL_AVG_ROW)
			return "An. Avg";
		return "";
	}
}
