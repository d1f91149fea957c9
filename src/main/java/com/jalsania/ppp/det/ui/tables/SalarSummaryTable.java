/*
 * Builds a sortable table with one row per salary item that qualifies in at least one related
 * year: code, name, then the adjusted annual compensation for each year. The constructor builds
 * the header from the related years, fills the data with scanItems, installs a DetTableModel
 * behind a TableSorter, and assigns a text renderer to the first two columns and a decimal
 * renderer to the rest. It then applies stored widths and order through a
 * DetTableColumnModelListener. scanItems counts qualifying items in one pass and fills the rows in
 * a second pass using the same filter.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class SalarSummaryTable extends DetTable {

    private Controller controller = null;

    public SalarSummaryTable(Controller c,DefaultMutableTreeNode root, DetModel detModel) {
        super(detModel,Defs.SUMMARY_TBL);
        controller = c;

        //header: code and name columns plus one column per related year
        List relatedYears = controller.getDataModel().getRelatedYears();
        // Header length is two plus the number of related years; for three years that gives Code,
        // Name and three price columns.
        String[] header = new String[2+relatedYears.size()];
        header[0] = new String("Code");
        header[1] = new String("Name");
        for(int i=0;i<(relatedYears.size());i++){
            header[i+2] = new String((Integer)relatedYears.get(i) + "\nNC price");
        }

        Object[][] data = scanItems(root);

        DetTableModel model = new DetTableModel(detModel,Defs.SUMMARY_TBL,this,"Summary");
        model.setDataVector(data,header);
        this.setModel(model);
        sorter = new TableSorter(model,Defs.SUMMARY_TBL,this);
        // The sorter replaces the model set just above, so the table shows the sorter.
        this.setModel(sorter);

        initData = new Object[this.getModel().getRowCount()][this.getModel().getColumnCount()];
        initData = data;

        getTableHeader().setToolTipText("Click to toggle sorting");
        getTableHeader().addMouseListener(this);
        sorter.setTableHeader(getTableHeader());

        stringRenderer = new DefaultTableCellRenderer();
        doubleRenderer = new DecimalTableCellRenderer();

        WrapRenderer wrapRenderer = new WrapRenderer();
        // Renderers are set per column by position: columns 0 and 1 are text, and every later
        // column is decimal.
        for(int i=0;i<=header.length-1;i++){
            getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
            if(i==0 || i==1){
               getColumnModel().getColumn(i).setCellRenderer(stringRenderer);
            }
            else{
               getColumnModel().getColumn(i).setCellRenderer(doubleRenderer);
            }
        }

        this.setAutoResizeMode(AUTO_RESIZE_OFF);

        //add a tablecolumn model listener that will respond when the columns in the table move
        DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel,this,Defs.SUMMARY_TBL);
        model.addPropertyChangeListenerToColumns();
        model.initialiseColumnWidths();
        model.reorderColumns(dcl);
        getColumnModel().addColumnModelListener(dcl);
    }

    /**
     * An item gives exactly one row when any year passes the filter; years that fail leave their
     * cell null. For example, item A qualifying in years one and two, item B in none and item C in
     * year three give two rows: A with columns 2 and 3 filled, and C with column 4 filled. Returns
     * null when no item qualifies.
     */
    public Object[][] scanItems(DefaultMutableTreeNode root){
        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
        controller.gatherItems(root,allItems);
         int numOfItems = allItems.size();
         int numOfValidItems = 0;
         //get relevant years and fill in matrix
          List yearsList =  controller.getDataModel().getRelatedYears();
          Object[] years = yearsList.toArray();
          for (int j = 0; j < numOfItems; j++) {
             SalItemVO item =(SalItemVO) allItems.get(j);
             // Counts this item's qualifying years; only whether the count is non-zero matters.
             int yearsCompleted = 0;
             for (int i = 0; i < years.length; i++) {
                int year = ((Integer) years[i]);
                SalItemVO.SalData salData = item.getDataOfYear(year);
                if(salData!=null && salData.getAdjAvgAnCompensation()!=0 && salData.getStatus()!=null && salData.getStatus().equalsIgnoreCase("O")){
                    yearsCompleted++;
                }
            }
            if(yearsCompleted!=0){
                numOfValidItems++;
            }

          }
          if(numOfValidItems==0) return null;
          // Six columns per row regardless of the header length; only indices 0 to 4 are written
          // below.
          Object[][] data = new Object[numOfValidItems][6];

        int counter =0;
        for (int j = 0; j < numOfItems; j++) {
             SalItemVO item =(SalItemVO) allItems.get(j);
           int added = 0;
             for (int i = 0; i < years.length; i++) {
                 int year = ((Integer) years[i]);
                 SalItemVO.SalData salData = item.getDataOfYear(year);
                 if(salData!=null && salData.getAdjAvgAnCompensation()!=0 && salData.getStatus()!=null && salData.getStatus().equalsIgnoreCase("O")){
                     // Code and name are rewritten for every qualifying year of the same item,
                     // always with the same values.
                     data[counter][0] = item.getCode();
                     data[counter][1] = item.getLabel();
                     if(i==0){
                         data[counter][2] = salData.getAdjAvgAnCompensation();
                     }
                     else if(i==1){
                         data[counter][3] = salData.getAdjAvgAnCompensation();
                     }
                     else{
                         data[counter][4] = salData.getAdjAvgAnCompensation();
                     }
                     added++;
                 }
             }
             // The row index advances only for items that filled at least one cell, matching the
             // count from the first pass.
             if(added!=0){
                 counter++;
             }
        }

       return data;
   }
}
