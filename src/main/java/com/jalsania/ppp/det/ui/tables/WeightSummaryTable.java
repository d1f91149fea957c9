package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.WeightValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class WeightSummaryTable extends DetTable {
    /**
     * Only items whose tree level is below 4 become rows.
     */
    private static final int UP_TO_LEVEL = 4;
    private Controller controller = null;

    private JTree tree = null;
    //Get <colour , all codes of rows to be of "colour" colour>
    private Map<String, List<String>> colourMap;

    /**
     * Constructor
     * 
     * @param controller
     * @param node
     *            - the start node from which the tree should be traversed
     * @param detModel
     * @param tree
     * @param isRoot
     * @param tableType
     */
    public WeightSummaryTable(Controller controller, DefaultMutableTreeNode node, DetModel detModel, JTree tree,
            boolean isRoot, String tableType) {
        super(detModel, tableType);

        this.controller = controller;
        this.tree = tree;

        /* headers */
        String[] header = new String[5];
        header[0] = "Code";
        header[1] = "Name";
        // The header has five slots (code, name, years), so a fourth related year would index past
        // the array.
        for (int i = 0; i < controller.getDataModel().getRelatedYears().size(); i++) {
            int year = controller.getDataModel().getRelatedYears().get(i);
            header[i + 2] = new StringBuilder(String.valueOf(year)).toString();
        }

        /* data */
        Object[][] data = fillTable(node, isRoot);

        /* container */
        DetTableModel model = new DetTableModel(detModel, tableType, this, "Summary");
        model.setDataVector(data, header);

        /* set the table model */
        sorter = new TableSorter(model, tableType, this);
        // After this, getModel() returns the sorter rather than the DetTableModel.
        setModel(sorter);

        /* init data */
        initData = new Object[getModel().getRowCount()][getModel().getColumnCount()];
        // initData ends up as the array built by fillTable, and the array allocated just above is
        // discarded.
        initData = data;

        /* wrap the column headers */
        WrapRenderer wrapRenderer = new WrapRenderer();
        /* set cell renderer to columns */
        for (int i = 0; i <= header.length - 1; i++) {
            getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);

           // colourMap was built by fillTable above. If fillTable returned early, the renderers
           // get a null map.
           if(i==0 || i==1){
        	   getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(colourMap, new DefaultTableCellRenderer()));
           }else{
        	   getColumnModel().getColumn(i).setCellRenderer(
                       new ColouredRowsSummaryRenderer(colourMap, new DecimalTableCellRenderer(false)));
           }
        }

        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        /* set the column model listener */
        DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel, this, tableType);

        /* add listeners to columns */
        model.addPropertyChangeListenerToColumns();
        /* initilise column width etc */
        model.initialiseColumnWidths();
        /* try to reorder columns if necessary */
        model.reorderColumns(dcl);
        /* add the column model listener to the table */
        getColumnModel().addColumnModelListener(dcl);

    }

    /**
     * Method which fills the data array with weight summary values
     */
    public Object[][] fillTable(DefaultMutableTreeNode start, boolean isRoot) {
        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
        controller.gatherItems(start, allItems);
        int numOfItems = allItems.size();

        /*
         * find how many objects can be submitted in the ECP_ITEM, NH and EH trees
         */
        int numOfValidItems = 0;
        /*
         * Get all weights of parents
         */
        for (int k = 0; k < controller.getDataModel().getRelatedYears().size(); k++) {
            int year = controller.getDataModel().getRelatedYears().get(k);
            // Parent weights are recalculated for every related year before any item's weights are
            // read below.
            WeightValidator.findParentWeightValues(tree, year);
        }

        /* check for number of valid rows */
        for (int j = 0; j < numOfItems; j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);
            // Every item under the level limit is counted whatever its status, so the count equals
            // the rows written by the second loop.
            if (item.getTreeLevel() < UP_TO_LEVEL) {
                for (int k = 0; k < controller.getDataModel().getRelatedYears().size(); k++) {
                    int year = controller.getDataModel().getRelatedYears().get(k);
                    WeightItemVO.WeightData weightData = item.getDataOfYear(year);
                    // check if object is valid right here
                    if ((weightData != null) && (weightData.getStatus() != null)
                            && (weightData.getStatus().equals("O"))) {
                        // good object
                    }
                }
                numOfValidItems++;
            }
        }
        // With no qualifying item the table data is null and colourMap is left unset.
        if (numOfValidItems == 0) {
            return null;
        }

        /* fill table */
        Object[][] data = new Object[numOfValidItems][5];
        /* map which stores the colour => all codes of elements that will be coloured in that colour */
        colourMap = new HashMap<String, List<String>>();
        List<String> rootRows = new ArrayList<String>();
        List<String> mainAggregatesRows = new ArrayList<String>();
        List<String> categoriesRows = new ArrayList<String>();
        int counter = 0;
        for (int j = 0; j < numOfItems; j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);
            if (item.getTreeLevel() < UP_TO_LEVEL) {
                // Types are matched exactly. Items of any other type get no colour entry but still
                // get a row.
                if (item.getType().equals("root")) {
                    rootRows.add(item.getCode());
                } else if (item.getType().equals("main aggregate")) {
                    mainAggregatesRows.add(item.getCode());
                } else if (item.getType().equals("ECP_CATEGORY")) {
                    categoriesRows.add(item.getCode());
                }

                // counter only advances for items passing the same level test as the counting
                // loop, so it stays below numOfValidItems.
                data[counter][0] = item.getCode();
                data[counter][1] = item.getLabel();

                for (int k = 0; k < controller.getDataModel().getRelatedYears().size(); k++) {
                    int year = controller.getDataModel().getRelatedYears().get(k);
                    WeightItemVO.WeightData weightData = item.getDataOfYear(year);
                    // check if object is valid right here
                    if ((weightData != null) && (weightData.getStatus() != null)
                            && (weightData.getStatus().equals("O"))) {
                        // Year k goes to column 2 + k. Cells without data or with a status other
                        // than "O" stay null.
                        data[counter][2 + k] = weightData.getGdpWeight();
                    }
                }
                counter++;
            }
        }
        // Colour names are the keys read by ColouredRowsSummaryRenderer. Each maps to the codes of
        // rows drawn in that colour.
        colourMap.put("GREY", rootRows);
        colourMap.put("VERY_LIGHT_BLUE", mainAggregatesRows);
        colourMap.put("WHITE", categoriesRows);
        
        return data;
    }

}
