/*
 * Builds the summary table for price-approach rents items under a tree node, with one row per item
 * and, for each related year, a column pair of monthly rent per square metre and expenditure
 * share. The constructor builds the header from the related years, and fillTable first has
 * RentsValidator compute shares over the subtree before reading any values. fillTable counts items
 * that have at least one qualifying year, then places each qualifying year's values into the
 * column pair chosen by that year's position in the list. Renderers are assigned per column after
 * the sorter is installed, and the column listener is added last.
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
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class RentsSummaryPATable extends DetTable {
  /**
   * Must be set before fillTable, which calls the controller.
   */
  private Controller controller = null;

  public RentsSummaryPATable(Controller controller, DefaultMutableTreeNode node,
      DetModel detModel) {
    super(detModel, Defs.SUMMARY_PA_TBL);

    this.controller = controller;

    // With three related years, the header has 2 + 3 × 2 = 8 columns, which matches the row width
    // in fillTable.
    List relatedYears = controller.getDataModel().getRelatedYears();
    List columnList = new ArrayList();

    columnList.add("Code");
    columnList.add("Name");

    for (int i = 0; i < relatedYears.size(); i++) {
      // Each label starts with the year number, followed by a line break for WrapRenderer.
      columnList.add(new String((Integer)relatedYears.get(i) + "\nMonthly Rent (m2)"));
      columnList.add(new String((Integer)relatedYears.get(i) + "\nExp. Shares (%)"));
    }

    String[] header = (String[])columnList.toArray(new String[columnList.size()]);
    Object[][] data = fillTable(node);

    DetTableModel model = new DetTableModel(detModel, Defs.SUMMARY_PA_TBL, this, "Summary PA");
    model.setDataVector(data, header);

    this.setModel(model);

    sorter = new TableSorter(model, Defs.SUMMARY_PA_TBL,this);
    // The sorter replaces the plain model set just above, so the table ends up showing the sorter.
    this.setModel(sorter);

    initData = new Object[getModel().getRowCount()][getModel().getColumnCount()];
    initData = data;

    getTableHeader().setToolTipText("Click to toggle sorting");
    getTableHeader().addMouseListener(this);
    sorter.setTableHeader(getTableHeader());

    stringRenderer = new DefaultTableCellRenderer();
    doubleRenderer = new DecimalTableCellRenderer(true);

    WrapRenderer wrapRenderer = new WrapRenderer();

    // Renderers are set on each column rather than by class: columns 0 and 1 use strings and every
    // later column uses decimals. This must happen after the final setModel, because setting the
    // model rebuilds the columns.
    for (int i = 0; i <= header.length - 1; i++) {
      this.getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);

      if (i == 0 || i == 1) {
        this.getColumnModel().getColumn(i).setCellRenderer(stringRenderer);
      }
      else {
        this.getColumnModel().getColumn(i).setCellRenderer(doubleRenderer);
      }
    }

    this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel,this, Defs.SUMMARY_PA_TBL);

    model.addPropertyChangeListenerToColumns();
    model.initialiseColumnWidths();
    model.reorderColumns(dcl);
    this.getColumnModel().addColumnModelListener(dcl);

  }

/**
    * fillTable method
    * Creates the data to display
    *
    * @param start 
    * @return Object[][]
    */
  public Object[][] fillTable(DefaultMutableTreeNode start) {

    // Computes shares over the subtree before any getExpenditureShares value is read below.
    RentsValidator.calculateShares(controller,start);

    ArrayList<ItemVO> allItems = new ArrayList();
    controller.gatherItems(start,allItems);

    int numOfItems = allItems.size();
    int numOfValidItems = 0;

    List yearsList = controller.getDataModel().getRelatedYears();
    Object[] years = yearsList.toArray();

    for (int j=0; j< numOfItems; j++) {
      RentsItemVO item = (RentsItemVO)allItems.get(j);

      // Only PRICE_APPROACH items are counted, and each counted item needs at least one qualifying
      // year. This gives one row per item, not one per item-year pair.
      if (item.getTypeOfApproach() == EcpEntryVO.PRICE_APPROACH) {
        int yearsCompleted = 0;

        for (int i=0; i < years.length; i++) {
          int year = (Integer)years[i];
          RentsItemVO.RentsData rentsData = item.getDataOfYear(year);

          if (rentsData != null && rentsData.getStatus() != null && rentsData.getStatus().equals("O") && ((rentsData.getMonthlyRentPerSqrMeter() != 0.0) ||
              (rentsData.getSurface() != 0.0) ||
              (rentsData.getMonthlyRentDwellings() != 0.0) ||
              (rentsData.getNumberOfDwellings() != 0.0))) {
            yearsCompleted++;
          }
        }

        if (yearsCompleted != 0)
          numOfValidItems++;
      }
    }

    if (numOfValidItems == 0) {
      return null;
    }
    else {
      // Code, name and rent/shares columns for three ref years
      Object[][] data = new Object[numOfValidItems][8];
      int counter = 0;

      for (int j=0; j< numOfItems; j++) {
        RentsItemVO item = (RentsItemVO)allItems.get(j);
        // Counts this item's qualifying years. counter moves on only if at least one year
        // qualified.
        int added = 0;

        // Populate the line
        for (int i=0; i < years.length; i++) {
          int year = (Integer)years[i];
          RentsItemVO.RentsData rentsData = item.getDataOfYear(year);

          if (rentsData != null && rentsData.getStatus() != null && rentsData.getStatus().equals("O") && ((rentsData.getMonthlyRentPerSqrMeter() != 0.0) ||
              (rentsData.getSurface() != 0.0) ||
              (rentsData.getMonthlyRentDwellings() != 0.0) ||
              (rentsData.getNumberOfDwellings() != 0.0))) {

            // Code and name are rewritten for each qualifying year, always with the same values.
            data[counter][0] = item.getCode();

            data[counter][1] = item.getLabel();

            // The year's position picks the column pair: 0 gives columns 2 and 3, 1 gives 4 and 5,
            // and any later position gives 6 and 7. For example, an item that qualifies only in
            // the second year has nulls in columns 2, 3, 6 and 7.
            if (i == 0) {
              data[counter][2] = rentsData.getMonthlyRentPerSqrMeter();
              data[counter][3] = rentsData.getExpenditureShares();
            }
            else if (i == 1) {
              data[counter][4] = rentsData.getMonthlyRentPerSqrMeter();
              data[counter][5] = rentsData.getExpenditureShares();
            }
            else {
              data[counter][6] = rentsData.getMonthlyRentPerSqrMeter();
              data[counter][7] = rentsData.getExpenditureShares();
            }
            added++;
          }
        }
        if (added != 0)
          counter++; // Only increase the counter if we added a line
      }

      // Returns null instead when no item qualified.
      return data;
    }
  }
}
