/*
 * Builds a sortable, read-only-style table with one row per combination of salary item and related
 * year, taken from the items under a tree node. The constructor calls scanItems for the data
 * matrix, puts it in a DetTableModel behind a TableSorter, sets wrapping header renderers and
 * per-type cell renderers, and then applies the stored column widths and order through a
 * DetTableColumnModelListener. scanItems makes two passes over the same years-by-items loops with
 * the same filter. The first pass counts rows so the array can be sized, and the second fills it,
 * so the two conditions must stay identical.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class SalarItemsTable extends DetTable {

    /**
     * Used by scanItems to gather the items and the related years, so it must be set before
     * scanItems runs.
     */
    private Controller controller = null;

    public SalarItemsTable(Controller c,DefaultMutableTreeNode root, DetModel detModel) {
        super(detModel,Defs.ITEMS_TBL);
        controller = c;

        // Seventeen labels whose positions must match the column indices 0 to 16 written by
        // scanItems; the line breaks split each label over several header lines.
        String[] header = {"Code","Name","Ref. year","Data version","Required\nskill level",
                                "Observed\nskill level","Avg. annual\ngross salary",
                                "Employer's\nactual social\ncontribution %","Employer's\nactual social\ncontribution",
                                "Employer's\nimputed social\ncontribution %","Employer's\nimputed social\ncontribution",
                                "Annual avg.\ncompensation","Hours\nper week","Holiday\nentitlement","Public\nholidays",
                                "Annual\nhours worked", "Adj. annual avg.\ncompensation" };
        // Runs after the controller is assigned above; it returns null when no item has a
        // qualifying year.
        Object[][] data = scanItems(root);

        DetTableModel model = new DetTableModel(detModel,Defs.ITEMS_TBL,this,"Items");
        model.setDataVector(data,header);
        // The table's own model is the sorter, not the DetTableModel, so row indices seen through
        // the table are the sorter's.
        sorter = new TableSorter(model,Defs.ITEMS_TBL,this);
        this.setModel(sorter);

        initData = new Object[this.getModel().getRowCount()][this.getModel().getColumnCount()];
        // initData ends up referring to the scanned array itself, keeping the rows in their scan
        // order before any sorting.
        initData = data;

        getTableHeader().setToolTipText("Click to toggle sorting");
        getTableHeader().addMouseListener(this);
        sorter.setTableHeader(getTableHeader());

        WrapRenderer wrapRenderer = new WrapRenderer();
        // Covers every column index from 0 to 16, one per header label, and all of them share one
        // WrapRenderer instance.
        for(int i=0;i<=header.length-1;i++){
            getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
        }

        stringRenderer = new DefaultTableCellRenderer();
        doubleRenderer = new DecimalTableCellRenderer();
        integerRenderer = new IntegerTableCellRenderer();

        // Cell renderers are chosen by the class the model reports for each column, not set per
        // column as in the other salary tables.
        setDefaultRenderer(String.class, stringRenderer);
        setDefaultRenderer(Integer.class, integerRenderer);
        setDefaultRenderer(Double.class, doubleRenderer);
        // With resizing off, the columns keep their set widths and the 17 columns scroll
        // horizontally instead of being squeezed into the viewport.
        this.setAutoResizeMode(AUTO_RESIZE_OFF);

        //add a tablecolumn model listener that will respond when the columns in the table move
        DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel,this,Defs.ITEMS_TBL);
        // The stored widths and order are applied first, and the listener is added to the column
        // model last, after the column moves made by reorderColumns.
        model.addPropertyChangeListenerToColumns();
        model.initialiseColumnWidths();
        model.reorderColumns(dcl);
        getColumnModel().addColumnModelListener(dcl);
    }

    /**
     * Rows come out year-major. For example, with two years where item A qualifies in both and
     * item B only in the second, the rows are A for year one, then A and B for year two. Each
     * gathered item is cast to SalItemVO, so gatherItems must only yield salary items.
     */
    public Object[][] scanItems(DefaultMutableTreeNode root){
        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
        controller.gatherItems(root,allItems);
        int numOfItems = allItems.size();
        int numOfValidItems = 0;
        //get relevant years and fill in matrix
        List yearsList =  controller.getDataModel().getRelatedYears();
        Object[] years = yearsList.toArray();
        for (int i = 0; i < years.length; i++) {
            int year = ((Integer) years[i]);
            for (int j = 0; j < numOfItems; j++) {
               SalItemVO item =(SalItemVO) allItems.get(j);
               SalItemVO.SalData salData = item.getDataOfYear(year);
               // A row qualifies only if data exists for that year, its adjusted compensation is
               // non-zero, and its status equals "O" ignoring case.
               if(salData!=null && salData.getAdjAvgAnCompensation()!=0 && salData.getStatus()!=null && salData.getStatus().equalsIgnoreCase("O")){
                   numOfValidItems++;
               }
            }
        }
        if(numOfValidItems==0) return null;
        // Seventeen columns, matching the header; counter never exceeds numOfValidItems because
        // the filter below is the same.
        Object[][] data = new Object[numOfValidItems][17];

        int counter =0;
        for (int i = 0; i < years.length; i++) {
            int year = ((Integer) years[i]);
            for (int j = 0; j < numOfItems; j++) {
               SalItemVO item =(SalItemVO) allItems.get(j);
               SalItemVO.SalData salData = item.getDataOfYear(year);
               if(salData!=null && salData.getAdjAvgAnCompensation()!=0 && salData.getStatus()!=null && salData.getStatus().equalsIgnoreCase("O")){
                   data[counter][0] = item.getCode();
                   data[counter][1] = item.getLabel();
                   // The int year is boxed to Integer, so that column holds Integer values.
                   data[counter][2] = year;
                   data[counter][3] = salData.getDataVersion();
                   data[counter][4] = salData.getReqSkillLevel();
                   data[counter][5] = salData.getObsSkillLevel();
                   data[counter][6] = salData.getAvgAnGrossSalary();
                   data[counter][7] = salData.getEmplActualContrRatio();
                   data[counter][8] = salData.getEmplActualContr();
                   data[counter][9] = salData.getEmplImputedContrRatio();
                   data[counter][10] = salData.getEmplImputedContr();
                   data[counter][11] = salData.getAvgAnCompensation();
                   data[counter][12] = salData.getHoursPerWeek();
                   data[counter][13] = salData.getHolidayEntitlement();
                   data[counter][14] = salData.getPublicHolidays();
                   data[counter][15] = salData.getAnContrHoursWorked();
                   data[counter][16] = salData.getAdjAvgAnCompensation();
                   counter++;
               }
            }
        }
        return data;
    }
}
