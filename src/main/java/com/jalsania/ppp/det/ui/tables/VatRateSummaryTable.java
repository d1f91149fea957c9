/*
 * Builds a sortable Swing table of non-deductible VAT values for each gathered VAT item across the
 * model's related years, with rows coloured by item kind. fillTable first has
 * VatValidator.findParentVatValues work over the whole tree for each of the first three related
 * years. It then reads each item's per-year data after VatValidator.findCalculatedValues.
 * getColouredElementCodes sorts item codes into parent, leaf and fixed grey lists, and the
 * constructor hands that map to the ColouredRowsSummaryRenderer on every column. As in the tips
 * rate table, three related years are read by index and the header has room for three.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.VatValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.PercentangeOrDecimalTableCellRenderer;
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

/**
 * This class defines the Summary Table
 */
public class VatRateSummaryTable extends DetTable
{
    private Controller controller = null;
    /**
     * The whole JTree handed to findParentVatValues, not just the node being tabled; it must be
     * set before fillTable runs.
     */
    private JTree tree = null;


    public VatRateSummaryTable(Controller controller, 
                               DefaultMutableTreeNode node,
                               DetModel detModel, JTree tree, boolean isRoot,
                               String tableType)
    {
        super(detModel, tableType);
        this.controller = controller;
        this.tree = tree;
        String[] header = new String[5];
        header[0] = "Code";
        header[1] = "Name";
        //Set the remaining column labels to be the related years
        for (int i = 0; i < controller.getDataModel().getRelatedYears().size(); i++)
        {
            header[2 + i] = controller.getDataModel().getRelatedYears().get(i) + "";
        }
        // fillTable uses both controller and tree, so the two assignments above must stay ahead of
        // this call.
        Object[][] data = fillTable(node, isRoot);
        DetTableModel model = new DetTableModel(detModel, tableType, this, "VAT Rates");
        model.setDataVector(data, header);
        sorter = new TableSorter(model, tableType, this);
        setModel(sorter);
        initData = new Object[getModel().getRowCount()][getModel().getColumnCount()];
        initData = data;
        // add renderers to columns
        WrapRenderer wrapRenderer = new WrapRenderer();
        // The colour map comes from a second gatherItems call on the same node, so it covers the
        // same items as the rows as long as the tree is unchanged in between.
        Map<String, List<String>> d = getColouredElementCodes(node, isRoot);
        for (int i = 0; i <= header.length - 1; i++)
        {
            getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
            // Every column shares the same colour map d; code and name wrap a default renderer,
            // year columns wrap PercentangeOrDecimalTableCellRenderer(2, null, false, true).
            if (i == 0 || i == 1)
            {
                getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(d, new DefaultTableCellRenderer()));
            }
            else
            {
                getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(d, new PercentangeOrDecimalTableCellRenderer(2, null, false, true)));
            }
        }
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Column model listener
        DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel, this, tableType);
        model.addPropertyChangeListenerToColumns();
        model.initialiseColumnWidths();
        model.reorderColumns(dcl);
        getColumnModel().addColumnModelListener(dcl);
    }


    /**
     * Populates the data table with item data.
     *
     * @param node the top node of the tree to be included in the table from
     * @param isRoot true if the node is the root
     * @return a 2D array for use in the data table
     */
    public Object[][] fillTable(DefaultMutableTreeNode node, boolean isRoot)
    {
        ArrayList<ItemVO> allItems = new ArrayList();
        controller.gatherItems(node, allItems);
        int numOfItems = allItems.size();
        // Parent values are worked out over the tree for each of the first three related years
        // before any item is read; the same call is repeated below for each year in which an item
        // has data.
        VatValidator.findParentVatValues(tree, ((Integer)controller.getDataModel().getRelatedYears().get(0)));
        VatValidator.findParentVatValues(tree, ((Integer)controller.getDataModel().getRelatedYears().get(1)));
        VatValidator.findParentVatValues(tree, ((Integer)controller.getDataModel().getRelatedYears().get(2)));
        int numOfColumns = 2 + controller.getDataModel().getRelatedYears().size();
        Object[][] data;
        // create space in the data array for all gathered items
        data = new Object[numOfItems][numOfColumns];
        int counter = 0;
        // Unlike the tips rate table, every gathered item gets a row, so counter always equals j
        // and the array needs no trimming.
        for (int j = 0; j < numOfItems; j++)
        {
            VatItemVO item = (VatItemVO)allItems.get(j);
            int year0 = (Integer)controller.getDataModel().getRelatedYears().get(0);
            int year1 = (Integer)controller.getDataModel().getRelatedYears().get(1);
            int year2 = (Integer)controller.getDataModel().getRelatedYears().get(2);
            VatItemVO.VatData vatData0 = item.getDataOfYear(year0);
            VatItemVO.VatData vatData1 = item.getDataOfYear(year1);
            VatItemVO.VatData vatData2 = item.getDataOfYear(year2);
            // Calculated values for a year are found only when the item has data in that year; a
            // year without data is never passed to the validator.
            if (vatData0 != null)
            {
                VatValidator.findCalculatedValues(vatData0);
                VatValidator.findParentVatValues(tree, year0);
            }
            if (vatData1 != null)
            {
                VatValidator.findCalculatedValues(vatData1);
                VatValidator.findParentVatValues(tree, year1);
            }
            if (vatData2 != null)
            {
                VatValidator.findCalculatedValues(vatData2);
                VatValidator.findParentVatValues(tree, year2);
            }
            data[counter][0] = item.getCode();
            data[counter][1] = item.getLabel();
            if (vatData0 != null)
            {
                // The shown value is the non-deductible VAT S1 figure; a null value, or no data
                // for that year, becomes an empty string.
                data[counter][2] = (vatData0.getNonDeductibleVatS1() == null ? "" : vatData0.getNonDeductibleVatS1());
            }
            else
            {
                data[counter][2] = "";
            }
            if (vatData1 != null)
            {
                data[counter][3] = (vatData1.getNonDeductibleVatS1() == null ? "" : vatData1.getNonDeductibleVatS1());
            }
            else
            {
                data[counter][3] = "";
            }
            if (vatData2 != null)
            {
                data[counter][4] = (vatData2.getNonDeductibleVatS1() == null ? "" : vatData2.getNonDeductibleVatS1());
            }
            else
            {
                data[counter][4] = "";
            }
            counter++;
        }
        return data;
    }


    /**
     * Returns a map keyed "WHITE", "YELLOW" and "GREY": each gathered item's code goes to YELLOW
     * if the item is a leaf and to WHITE otherwise. E.g. if gatherItems returns a parent and its
     * two leaf children, WHITE holds one code and YELLOW two.
     */
    public Map<String, List<String>> getColouredElementCodes(DefaultMutableTreeNode node, boolean isRoot)
    {
        Map<String, List<String>> map = new HashMap();
        List<String> whiteElement = new ArrayList(); //for parents
        List<String> yellowElement = new ArrayList(); //for leaves
        List<String> greyElement = new ArrayList(); //for grey row
        // The grey list always holds these two fixed entries, whatever items were gathered.
        greyElement.add("GFCF");
        greyElement.add("Average");
        ArrayList<ItemVO> allItems = new ArrayList();
        controller.gatherItems(node, allItems);
        int numOfItems = allItems.size();
        for (int j = 0; j < numOfItems; j++)
        {
            // The cast requires every gathered item to be a VatItemVO, the same rule fillTable
            // relies on.
            VatItemVO item = (VatItemVO)allItems.get(j);
            if (item.isLeaf())
            {
                yellowElement.add(item.getCode());
            }
            else
            {
                whiteElement.add(item.getCode());
            }
        }
        map.put("WHITE", whiteElement);
        map.put("YELLOW", yellowElement);
        map.put("GREY", greyElement);
        return map;
    }
}
