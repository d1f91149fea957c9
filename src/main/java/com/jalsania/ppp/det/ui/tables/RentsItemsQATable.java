/*
 * Builds the sortable quantity table for rents items, with one row for each item and reference
 * year under a tree node, showing the number of dwellings and its percentage. When the node is a
 * quantity entry, it also shows surface, surface percentage and average size. The constructor
 * first decides which of the two header layouts to use, then passes that flag to fillTable so the
 * rows match. fillTable counts qualifying item-year pairs before allocating the array and then
 * fills it with the same test. The model is wrapped in a TableSorter and given renderers and the
 * column listener in the same order as the other rents tables.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.RentsValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class RentsItemsQATable extends DetTable {
  private Controller controller = null;

  public RentsItemsQATable(Controller controller, DefaultMutableTreeNode node,
      DetModel detModel) {
    super(detModel, Defs.ITEMS_QA_TBL);

    // Assigned before fillTable, which uses it to gather items and years.
    this.controller = controller;
    boolean isQuantityIndicator = false;

    // The flag is true only when the node's user object is an EcpEntryVO whose approach is
    // QUANTITY_INDICATOR or QUANTITY_APPROACH. Any other user object gets the short header.
    if (node.getUserObject() instanceof EcpEntryVO) {
      EcpEntryVO item = (EcpEntryVO)node.getUserObject();

      if (item.getTypeOfApproach() == EcpEntryVO.QUANTITY_INDICATOR ||
          item.getTypeOfApproach() == EcpEntryVO.QUANTITY_APPROACH)
        isQuantityIndicator = true;
    }

    String[] header = (String[])null;

    // The long header has 9 labels and the short one has 6, while fillTable always allocates rows
    // 10 wide.
    if (isQuantityIndicator)
      header = new String[] {
          "Code", "Name", "Ref. year", "Data version", "No of dwellings", "%",
          "Surface", "%", "Avg. Size"
          };
    else
      header = new String[] {
          "Code", "Name", "Ref. year", "Data version", "No of dwellings", "%"
      };


    Object[][] data = fillTable(node,isQuantityIndicator);

    DetTableModel model = new DetTableModel(detModel, Defs.ITEMS_QA_TBL, this, "Items QA");
    model.setDataVector(data, header);

    sorter = new TableSorter(model, Defs.ITEMS_QA_TBL, this);

    setModel(sorter);

    initData = new Object[getModel().getRowCount()][getModel().getColumnCount()];
    // initData refers to the unsorted array from fillTable.
    initData = data;

    getTableHeader().setToolTipText("Click to toggle sorting");
    getTableHeader().addMouseListener(this);
    sorter.setTableHeader(getTableHeader());

    WrapRenderer wrapRenderer = new WrapRenderer();

    // Runs after setModel(sorter), because setting the model recreates the columns.
    for (int i = 0; i <= header.length - 1; i++) {
      getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
    }


    stringRenderer = new DefaultTableCellRenderer();
    doubleRenderer = new DecimalTableCellRenderer(true);
    integerRenderer = new IntegerTableCellRenderer();

    setDefaultRenderer(String.class, stringRenderer);
    setDefaultRenderer(Integer.class, integerRenderer);
    setDefaultRenderer(Double.class, doubleRenderer);

    // Keeps the restored column widths instead of fitting the columns to the viewport.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel,this, Defs.ITEMS_QA_TBL);

    model.addPropertyChangeListenerToColumns();
    model.initialiseColumnWidths();
    model.reorderColumns(dcl);
    this.getColumnModel().addColumnModelListener(dcl);
  }

/**
    * @param start 
    * @param isQuantityIndicator 
    * @return Object[][]
    */
  public Object[][] fillTable(DefaultMutableTreeNode start,
      boolean isQuantityIndicator) {

    ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
    // Every gathered item is cast to RentsItemVO below.
    controller.gatherItems(start,allItems);
    int numOfItems = allItems.size();
    int numOfValidItems = 0;

    //We need to calculate the number of valid items before we populate the data array
    List yearsList = controller.getDataModel().getRelatedYears();
    Object[] years = yearsList.toArray();

    // The outer loop over years groups the rows by year, with items in gathered order inside each
    // year.
    for (int i=0; i < years.length; i++) {
      int year = (Integer)years[i];

      for (int j=0; j< numOfItems; j++) {
        RentsItemVO item = (RentsItemVO)allItems.get(j);

        RentsItemVO.RentsData rentsData = item.getDataOfYear(year);

        // Only the number of dwellings and the surface are tested here, so a pair whose only
        // nonzero value is a rent field is left out of this table.
        if (rentsData != null && rentsData.getStatus() != null && rentsData.getStatus().equals("O")
            &&
            ((rentsData.getNumberOfDwellings() != 0.0) ||
             (rentsData.getSurface() != 0.0))) {

          numOfValidItems++;
        }
      }
    }

    // When no pair qualifies, null is returned rather than an empty array.
    if (numOfValidItems == 0) {
      return null;
    }
    else {
      Object[][] data = new Object[numOfValidItems][10];
      int counter = 0;

      for (int i=0; i < years.length; i++) {
        int year = (Integer)years[i];

        for (int j=0; j< numOfItems; j++) {
          RentsItemVO item = (RentsItemVO)allItems.get(j);

          RentsItemVO.RentsData rentsData = item.getDataOfYear(year);

          // This test must match the counting pass exactly, or counter would go past the allocated
          // rows.
          if (rentsData != null && rentsData.getStatus() != null && rentsData.getStatus().equals("O") &&
              ((rentsData.getNumberOfDwellings() != 0.0) ||
               (rentsData.getSurface() != 0.0))) {

            // Called before the percentage and average-size getters are read.
            RentsValidator.findCalculatedValues(rentsData);

            data[counter][0] = item.getCode(); //code
            data[counter][1] = item.getLabel(); //name
            data[counter][2] = year; //ref year
            data[counter][3] = rentsData.getDataVersion(); //data version
            data[counter][4] = rentsData.getNumberOfDwellings(); //number of dwellings
            data[counter][5] = rentsData.getPercentDwell(); //% dwell

            // For the short layout, indexes 6 to 9 stay null. Index 9 is never written in either
            // layout.
            if (isQuantityIndicator) {
              data[counter][6] = rentsData.getSurface(); //surface
              data[counter][7] = rentsData.getPercentSurface(); //% surface
              data[counter][8] = rentsData.getAverageSize(); //avg size
            }

            counter++;
          }
        }
      }

      return data;
    }
  }
}
