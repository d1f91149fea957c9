/*
 * Builds a sortable table of weights, with one row per entry node found in a tree, showing code,
 * name and one weight column for each of up to three related years. The constructor picks a header
 * for zero to three years, gets the rows from scanSpds, installs a DetTableModel behind a
 * TableSorter, and sets a text renderer on the first two columns and a decimal renderer on the
 * others. It then applies stored widths and order through a DetTableColumnModelListener. scanSpds
 * relies on gatherSpds, which walks the tree and collects the user object of every node whose
 * subtree is exactly one level deep.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class SalarWeightsTable extends DetTable {

    private Controller controller = null;

    public SalarWeightsTable(Controller c,DefaultMutableTreeNode root, DetModel detModel) {
        super(detModel,Defs.WEIGHTS_TBL);
        controller = c;

        //header: code and name columns plus one weight column per related year (up to three years)
        List relatedYears = controller.getDataModel().getRelatedYears();
        // With more than three related years, none of the branches below match and the header
        // keeps this single empty label.
        String[] header = {""};
        if(relatedYears.size() == 0){
            header = new String[]{"Code","Name"};
        }
        else if(relatedYears.size() == 1){
            header = new String[]{"Code","Name",(Integer)relatedYears.get(0)+"\nWeight(%)"};
        }
        else if(relatedYears.size() == 2){
            header = new String[]{"Code","Name",(Integer)relatedYears.get(0)+"\nWeight(%)",(Integer)relatedYears.get(1)+"\nWeight(%)"};
        }
        else if(relatedYears.size() == 3){
            header = new String[]{"Code","Name",(Integer)relatedYears.get(0)+"\nWeight(%)",(Integer)relatedYears.get(1)+"\nWeight(%)",(Integer)relatedYears.get(2)+"\nWeight(%)"};
        }

        Object[][] data = scanSpds(root);

        DetTableModel model = new DetTableModel(detModel,Defs.WEIGHTS_TBL,this,"Weights");
        model.setDataVector(data,header);
        // The sorter set just after this replaces the plain model, so the table finally shows the
        // sorter.
        this.setModel(model);
        sorter = new TableSorter(model,Defs.WEIGHTS_TBL,this);
        this.setModel(sorter);

        initData = new Object[this.getModel().getRowCount()][this.getModel().getColumnCount()];
        initData = data;

        getTableHeader().setToolTipText("Click to toggle sorting");
        getTableHeader().addMouseListener(this);
        sorter.setTableHeader(getTableHeader());

        stringRenderer = new DefaultTableCellRenderer();
        doubleRenderer = new DecimalTableCellRenderer();

        WrapRenderer wrapRenderer = new WrapRenderer();
        // The header length decides how many columns get renderers: 0 and 1 are text, and each
        // weight column is decimal.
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
        DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel,this,Defs.WEIGHTS_TBL);
        model.addPropertyChangeListenerToColumns();
        model.initialiseColumnWidths();
        model.reorderColumns(dcl);
        getColumnModel().addColumnModelListener(dcl);
    }

    /**
     * Returns null when no entries are found; otherwise there is one row per entry in tree order,
     * always five columns wide.
     */
    public Object[][] scanSpds(DefaultMutableTreeNode root){
        ArrayList<EcpEntryVO> allSpds = new ArrayList<EcpEntryVO>();
        gatherSpds(root,allSpds);
         int numOfSpds = allSpds.size();
        //get relevant years and fill in matrix
        List yearsList =  controller.getDataModel().getRelatedYears();
        Object[] years = yearsList.toArray();

         if(numOfSpds==0) return null;
         Object[][] data = new Object[numOfSpds][(5)];


        int counter =0;
        for (int j = 0; j < allSpds.size(); j++) {
             EcpEntryVO spd =(EcpEntryVO) allSpds.get(j);
             for (int i = 0; i < years.length; i++) {
                 int year = ((Integer) years[i]);
                 // A zero weight is stored as an empty string rather than 0.0, so a weight cell
                 // holds either a Double or a String.
                 double weight = spd.getWeightForYear(year);
                 data[counter][0] = spd.getCode();
                 data[counter][1] = spd.getLabel();
                 if(i==0){
                     data[counter][2] = weight==0 ? "" : weight;
                 }
                 else if(i==1){
                     data[counter][3] = weight==0 ? "" : weight;
                 }
                 else{
                     data[counter][4] = weight==0 ? "" : weight;
                 }
             }
            counter++;
        }

       return data;
   }

    /**
     * Depth-first walk. A node whose getDepth is 1 has children that are all leaves, and that
     * node's user object is collected without visiting its children. For example, in root, group,
     * entry, leaf, the group has depth 2 and is descended into, while the entry has depth 1 and is
     * collected. Leaves met directly under deeper nodes contribute nothing. The user object must
     * be an EcpEntryVO, or the cast fails.
     */
    public void gatherSpds(DefaultMutableTreeNode node, ArrayList<EcpEntryVO> spdsList){
        if(node.getDepth()!=1){
            int numberOfChildren = node.getChildCount();
            for (int i = 0; i < numberOfChildren; i++) {
                DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
                gatherSpds(childNode, spdsList);
            }
        }
        else {
            EcpEntryVO item = (EcpEntryVO) node.getUserObject();
            spdsList.add(item);
        }
    }
}
