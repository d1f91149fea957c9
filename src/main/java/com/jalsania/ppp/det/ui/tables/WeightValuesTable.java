/*
 * Builds the editable grid of GDP weights for the items under the tree node selected in the main
 * window, with columns for code, name and each related year. The constructor fills the rows
 * through fillTable, which first gives every item a weight record for each year. It then installs
 * a WeightValuesTableModel, colour renderers keyed by getColouredElementCodes and a decimal editor
 * for the year columns. refreshObservationsList later writes grid values back into the items by
 * row position and reruns the parent weight calculation. The tree and header fields are static, so
 * the most recently built table decides what the static method and the tooltips use.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.cellEditors.DoubleCellEditor;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.WeightValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WeightsCellRenderer;
import com.jalsania.ppp.det.ui.MainFrame;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * WeightValues Table
 * <p>
 * The class is the representation of the "Weight Values" table.
 * 
 * 
 */
public class WeightValuesTable extends DetTable {

    /** Table headers */
    static String[] headers = null;
    /** controller */
    Controller controller;
    /** main frame */
    private MainFrame mainFrame;    
    /** JTree */
    private static JTree tree = null;

    /**
     * Leaves controller unset, while fillTable and getColouredElementCodes both call through it;
     * only the other constructor assigns it.
     */
    public WeightValuesTable() {
    }

    public WeightValuesTable(Controller controller, MainFrame mainFrame, DetModel detModel, boolean isRoot) {

        this.detModel = detModel;
        this.controller = controller;
        this.mainFrame = mainFrame;  
        // refreshObservationsList recalculates against this static tree, so this constructor must
        // have run before that static method is called.
        tree = mainFrame.getTree();
        // Rows come from the node selected at construction time, while WeightValuesTableModel
        // reads the current selection again each time it decides whether a cell is editable.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent();

        /* headers */
        List years = controller.getDataModel().getRelatedYears();
        Object[] yearsHeader = years.toArray();
        // Two fixed columns plus one per related year, so two related years give four headers.
        headers = new String[yearsHeader.length + 2];
        headers[0] = "Code";
        headers[1] = "Name";
        for (int i = 0; i < yearsHeader.length; i++) {
            headers[i + 2] = String.valueOf(yearsHeader[i]);
        }
        /* data */
        Object[][] dataArray = fillTable(node, isRoot);

        WeightValuesTableModel tableModel = new WeightValuesTableModel(detModel, Defs.WEIGH_VALUES_TBL, this, controller, mainFrame);
        tableModel.setDataVector(dataArray, headers);

        setModel(tableModel);

        setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        TableCellRenderer weightValueRenderer = new WeightsCellRenderer(tableModel);
        // The format pattern allows up to twenty fraction digits, so edited weights keep their
        // precision.
        DoubleCellEditor anEditor = new DoubleCellEditor(null, null, new DecimalFormat("#.####################"));

        Map<String, List<String>> d = getColouredElementCodes(node, isRoot);
        
        for (int i = 0; i < headers.length; i++) {
            getColumnModel().getColumn(i).setCellRenderer(weightValueRenderer);
            // Code and name columns get plain text rendering and no editor. Year columns get
            // decimal rendering and the shared DoubleCellEditor. Every column is wrapped in a
            // colour renderer built from map d.
            if(i==0 || i==1){
         	   getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(d, new DefaultTableCellRenderer()));
            }else{
            	 getColumnModel().getColumn(i).setCellRenderer(
               		 new ColouredRowsSummaryRenderer(d, new DecimalTableCellRenderer(false)));
            	 getColumnModel().getColumn(i).setCellEditor(anEditor);
            }

        }

        /* add property change listeners to columns */
        tableModel.addPropertyChangeListenerToColumns();

        /* init column data */
        tableModel.initialiseColumnWidths();

        // View columns must stay in model order because refreshObservationsList reads
        // table.getValueAt(j, k + 2) by view position and treats it as year k.
        getTableHeader().setReorderingAllowed(false);
        setRowHeight(getRowHeight() + 4);

        setShowGrid(true);

        setCellSelectionEnabled(true);
    }

    /**
     * Method which fills the data array with the weight values of the items
     */
    public Object[][] fillTable(DefaultMutableTreeNode start, boolean isRoot) {
        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
        controller.gatherItems(start, allItems);
        int numOfItems = allItems.size();

        /* find how many objects can be submitted in the ECP_ITEM, NH and EH trees */
        int numOfValidItems = 0;
        /* Get all weights of parents */
        for (int k = 0; k < controller.getDataModel().getRelatedYears().size(); k++) {
            int year = controller.getDataModel().getRelatedYears().get(k);
            // Parent weights are recalculated over the whole tree for every related year before
            // any row is read.
            WeightValidator.findParentWeightValues(tree, year);
        }
        /* check for number of valid rows */
        for (int j = 0; j < numOfItems; j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);
            for (int k = 0; k < controller.getDataModel().getRelatedYears().size(); k++) {
                int year = controller.getDataModel().getRelatedYears().get(k);
                WeightItemVO.WeightData weightData = item.getDataOfYear(year);
                // A missing year gets a new record with status O, the country found from the
                // survey details, that year's data version and the year itself. This lets the fill
                // loop below read every year without a null check.
                if (weightData == null) {
                    weightData = item.new WeightData();
                    weightData.setStatus("O");

                    // read country from the survey details
                    String countryCode = controller.getDataModel().getCodes().findCountry(controller.getDataModel().getSurveyDetails().getCountry());
                    // When the country lookup returns null, the record keeps no reporting country.
                    if (countryCode != null ) {
                        weightData.setReportingCountry(countryCode);
                    }
                    int dataVersion = controller.getDataModel().getDataVersion(year);
                    weightData.setDataVersion(dataVersion);
                    weightData.setRefYear(year);
                    
                    item.addRefYearData(weightData,year);
                }
            }
            // Every gathered item is counted, so numOfValidItems equals numOfItems and null is
            // returned only when the node has no items.
            numOfValidItems++;

        }
        if (numOfValidItems == 0) {
            return null;
        }
        /* fill table */
        Object[][] data = new Object[numOfValidItems][5];
        // Rows follow gather order, the same order refreshObservationsList relies on. The row
        // width is fixed at five: code, name and three year slots.
        int counter = 0;
        for (int j = 0; j < numOfItems; j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);
               data[counter][0] = item.getCode();
               data[counter][1] = item.getLabel();
               for (int k = 0; k < controller.getDataModel().getRelatedYears().size(); k++) {
                   int year = controller.getDataModel().getRelatedYears().get(k);
                   WeightItemVO.WeightData weightData = item.getDataOfYear(year);
                   data[counter][2 + k] = weightData.getGdpWeight();
               }
            counter++;
        }
        return data;
    }

    public static WeightItemVO refreshObservationsList(JTable table, Controller controller, DefaultMutableTreeNode start) {
        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
        controller.gatherItems(start, allItems);
        int numOfItems = allItems.size();
        for (int j = 0; j < numOfItems; j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);
            for (int k = 0; k < controller.getDataModel().getRelatedYears().size(); k++) {
                int year = controller.getDataModel().getRelatedYears().get(k);

                WeightItemVO.WeightData weightData = item.getDataOfYear(year);
                if (weightData == null) {
                    weightData = item.new WeightData();
                    item.addRefYearData(weightData, year);
                }
                // Row j is taken to be the j-th gathered item and column k + 2 the k-th related
                // year. A null cell leaves the stored weight untouched, and an empty string clears
                // it to null. Any other text goes through Double.parseDouble, which throws on
                // non-numeric text.
                if (table.getValueAt(j, k + 2) != null) {
                    Double val = null;
                    if (!String.valueOf(table.getValueAt(j, k + 2)).equals("")) {
                        val = Double.parseDouble(String.valueOf(table.getValueAt(j, k + 2)));
                    }
                    weightData.setGdpWeight(val);

                    /* Recalculate weights of parents */
                    WeightValidator.findParentWeightValues(tree, year);
                }

            }
        }
        // Always returns null; callers get only the changes made to the items.
        return null;
    }

    public Map<String, List<String>> getColouredElementCodes(DefaultMutableTreeNode start, boolean isRoot) {

        Map<String, List<String>> map = new HashMap<String, List<String>>();
        List<String> parentElement = new ArrayList<String>();
        List<String> finalisedBH = new ArrayList<String>();
        List<String> notFinalisedBH = new ArrayList<String>();

        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
        controller.gatherItems(start, allItems);
        int numOfItems = allItems.size();
        for (int j = 0; j < numOfItems; j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);
            // Non-leaf items are listed under WHITE. Leaves go under VERY_LIGHT_BLUE when
            // finalised and LIGHT_BLUE otherwise, recorded by item code.
            if (!(item.isLeaf())) {
                parentElement.add(item.getCode());
            } else {
                if (item.isFinalized()) {
                    finalisedBH.add(item.getCode());
                } else {
                    notFinalisedBH.add(item.getCode());
                }
            }
        }

        map.put("WHITE", parentElement);
        map.put("VERY_LIGHT_BLUE", finalisedBH);
        map.put("LIGHT_BLUE", notFinalisedBH);
        return map;
    }

    /**
     * Creates a table header whose tooltips show the column headers
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {

        return new JTableHeader(columnModel) {


            @Override
            public String getToolTipText(MouseEvent e) {

                Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                // getColumnIndexAtX gives -1 past the last column, and no tooltip is shown there.
                // Otherwise the view index is mapped to the model index so the tooltip shows the
                // matching header.
                if (index < 0) return null;
                int realIndex = columnModel.getColumn(index).getModelIndex();
                return headers[realIndex];
            }
        };
    }

}
