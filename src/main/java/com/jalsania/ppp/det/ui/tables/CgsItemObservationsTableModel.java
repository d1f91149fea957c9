package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.model.DetModel;

import javax.swing.JTable;

/**
 * Class CgsItemObservationsTableModel
 * Table model for the item observations table
 */
public class CgsItemObservationsTableModel  extends DetTableModel  {

  //discount flag values
  public static final String N_DISCOUNT_FLAG = "N";
  public static final String R_DISCOUNT_FLAG = "R";
  public static final String T_DISCOUNT_FLAG = "T";
  public static final String Q_DISCOUNT_FLAG = "Q";

  /**
   * Passed to the base model as the first column it treats as editable: the discount column.
   */
  public static final int FIRST_EDITABLE_COLUMN = 2;
  /**
   * These positions match the order built in CgsItemObservationsTable.findTableColumns.
   */
  public static final int OBS_NUMBER_COL = 0;
  public static final int FLAG_COL = 1;
  public static final int DISCOUNT_COL = 2;
  public static final int MONTH_COL = 3;
  public static final int SHOP_TYPE_COL = 4;
  public static final int SHOP_IDENTIFIER_COL = 5;
  public static final int PRICE_OBS_COL = 6;
  public static final int QUANTITY_COL = 7;
  /**
   * This is the first column after observed quantity.
   */
  public static final int DISCOUNT_QUANTITY_COL = 8;

  private boolean isCanteenItem;

  /**
   * Constructor
   * @param theModel DetModel
   * @param theTableType
   * @param theTable
   * @param isCanteenItem boolean, true - no cell is editable
   */
  public CgsItemObservationsTableModel(DetModel theModel, String theTableType, JTable theTable, boolean isCanteenItem) {
    super(theModel, theTableType, theTable, "Observations");
    setFirstEditableColumn(FIRST_EDITABLE_COLUMN);
    this.isCanteenItem = isCanteenItem;
  }

  /**
   * method to determine if a cell is editable
   * @param row int,
   * @param col int,
   * @return boolean, true - if it is editable
   */
  public boolean isCellEditable(int row, int col) {
	  // Canteen items are read-only in every cell, whatever the column.
	  if (isCanteenItem)
		  return false;
    String columnName = getColumnName(col);
    // Editability is checked by column name, so it holds wherever the column sits.
    if (columnName.equals("Reference\nUnit")) return false;
    if (columnName.equals("Obs No")) return false;
    if (columnName.equals("Flag")) return false;
    if (columnName.equals("Price")) return false;
    if (columnName.equals("Price\nRatio")) return false;
    return true;
  }

  /**
   * Here we need to return whether particular column is a string, integer or double.
   * @param colIndex
   * @return Class, String.class by default
   */
  public Class getColumnClass(int colIndex) {
    String columnName = getColumnName(colIndex);
    // Month and shop type report Integer, and the price columns Double. That lets the table's
    // class-based defaults treat them as numbers.
    if (columnName.equalsIgnoreCase("Month") ) return Integer.class;
    if (columnName.equalsIgnoreCase("Observed\nPrice")) return Double.class;
    // Quantity is matched with contains rather than by exact name.
    if (columnName.contains("Observed Quantity\nin reference units")) return Double.class;
    if (columnName.equalsIgnoreCase("Price") ) return Double.class;
    if (columnName.equalsIgnoreCase("Price\nRatio") ) return Double.class;
    if (columnName.equalsIgnoreCase("Shop Type")) return Integer.class;
    return String.class;
  }
}
