/*
 * Builds a sortable Swing table with one row for each rents item and reference year found under a
 * tree node, showing rent per square metre, surface, rent per dwelling, number of dwellings, the
 * derived annual expenditures and the average size. The constructor calls fillTable, which
 * collects the items through the controller. fillTable counts the qualifying item-year pairs in a
 * first pass so it can size the array, then fills the rows in a second pass using the same test.
 * The array is loaded into a DetTableModel, which is wrapped in a TableSorter, and the column
 * listener is set up last, against the sorter's column model.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.RentsValidator;
import com.jalsania.ppp.det.model.DetModel;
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

public class RentsItemsPATable extends DetTable {
  /**
   * Used by fillTable, so it must be assigned before fillTable runs.
   */
  private Controller controller = null;

  public RentsItemsPATable(Controller controller, DefaultMutableTreeNode node,
      DetModel detModel) {
    super(detModel, Defs.ITEMS_PA_TBL);

    // Assigned before the fillTable call below, because fillTable calls gatherItems and
    // getDataModel on it.
    this.controller = controller;

    // Each "\n" breaks the label over lines in the WrapRenderer headers. The order of these eleven
    // labels must match the indexes 0 to 10 written in fillTable.
    String[] header = new String[] {
        "Code", "Name", "Ref. year", "Data version", "Monthly Rent\nper m2", "Surface(m2)", "An. Expenditure\n(surface)",
        "Monthly Rent\nper dwelling", "No Of Dwellings", "An. Expenditure\n(dwelling)", "Avg. Size"
        };

    Object[][] data = fillTable(node);

    DetTableModel model = new DetTableModel(detModel, Defs.ITEMS_PA_TBL, this, "Items PA");
    model.setDataVector(data, header);

    sorter = new TableSorter(model, Defs.ITEMS_PA_TBL, this);

    // After this the table's model is the sorter, so view row indexes can differ from the order
    // built in fillTable.
    setModel(sorter);

    // initData ends up referring to the array returned by fillTable, with rows in build order.
    initData = new Object[getModel().getRowCount()][getModel().getColumnCount()];
    initData = data;

    getTableHeader().setToolTipText("Click to toggle sorting");
    getTableHeader().addMouseListener(this);
    sorter.setTableHeader(getTableHeader());

    WrapRenderer wrapRenderer = new WrapRenderer();

    // Done after setModel, because JTable rebuilds its columns when the model changes and would
    // drop header renderers set earlier.
    for (int i = 0; i <= header.length - 1; i++) {
      getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
    }

    stringRenderer = new DefaultTableCellRenderer();
    doubleRenderer = new DecimalTableCellRenderer(true);
    integerRenderer = new IntegerTableCellRenderer();

    // These renderers apply only to columns whose model class is String, Integer or Double.
    setDefaultRenderer(String.class, stringRenderer);
    setDefaultRenderer(Integer.class, integerRenderer);
    setDefaultRenderer(Double.class, doubleRenderer);

    // With auto-resize off, the widths restored by initialiseColumnWidths are not stretched to fit
    // the viewport.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel,this, Defs.ITEMS_PA_TBL);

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

    // gatherItems fills this list from the subtree under start. Every entry is later cast to
    // RentsItemVO.
    ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
    controller.gatherItems(start,allItems);
    int numOfItems = allItems.size();
    int numOfValidItems = 0;

    //We need to calculate the number of valid items before we populate the data array
    List yearsList = controller.getDataModel().getRelatedYears();
    Object[] years = yearsList.toArray();

    // Years form the outer loop, so rows are grouped by year. For example, with two years and
    // items A and B the order is A/year1, B/year1, A/year2, B/year2.
    for (int i=0; i < years.length; i++) {
      int year = (Integer)years[i];

      for (int j=0; j< numOfItems; j++) {
        RentsItemVO item = (RentsItemVO)allItems.get(j);

        RentsItemVO.RentsData rentsData = item.getDataOfYear(year);

        // A pair qualifies only if it has data with status "O" and at least one of the four
        // entered values is nonzero. A pair with status "O" and all four values at zero is
        // skipped.
        if (rentsData != null && rentsData.getStatus() != null && rentsData.getStatus().equals("O") &&
            ((rentsData.getMonthlyRentPerSqrMeter() != 0.0) ||
             (rentsData.getSurface() != 0.0) ||
             (rentsData.getMonthlyRentDwellings() != 0.0) ||
             (rentsData.getNumberOfDwellings() != 0.0))) {
          numOfValidItems++;
        }
      }
    }


    // When nothing qualifies, null is returned rather than an empty array, and the constructor
    // passes it straight to setDataVector.
    if (numOfValidItems == 0) {
      return null;
    }
    else {
      Object[][] data = new Object[numOfValidItems][11];
      int counter = 0;

      for (int i=0; i < years.length; i++) {
        int year = (Integer)years[i];

        for (int j=0; j< numOfItems; j++) {
          RentsItemVO item = (RentsItemVO)allItems.get(j);

          RentsItemVO.RentsData rentsData = item.getDataOfYear(year);

          // This test must stay identical to the counting test above. If it accepted more pairs,
          // counter would run past numOfValidItems.
          if (rentsData != null && rentsData.getStatus() != null && rentsData.getStatus().equals("O") &&
              ((rentsData.getMonthlyRentPerSqrMeter() != 0.0) ||
               (rentsData.getSurface() != 0.0) ||
               (rentsData.getMonthlyRentDwellings() != 0.0) ||
               (rentsData.getNumberOfDwellings() != 0.0))) {

            // Runs before columns 6, 9 and 10 are read from the getters, and only for rows that
            // are shown.
            RentsValidator.findCalculatedValues(rentsData);

            data[counter][0] = item.getCode(); //code
            data[counter][1] = item.getLabel(); //name
            data[counter][2] = year; //ref year
            data[counter][3] = rentsData.getDataVersion(); //data version
            data[counter][4] = rentsData.getMonthlyRentPerSqrMeter(); //monthly rent per m2
            data[counter][5] = rentsData.getSurface(); //surface
            data[counter][6] = rentsData.getAnExpenditureSurface(); //a. expend (surface)
            data[counter][7] = rentsData.getMonthlyRentDwellings(); //monthly rent per d.
            data[counter][8] = rentsData.getNumberOfDwellings(); //no of dwellings
            data[counter][9] = rentsData.getAnExpenditureDwellings(); //a. expend (d)
            data[counter][10] = rentsData.getAverageSize(); //avg. size

            counter++;
          }
        }
      }

      return data;
    }
  }
}
