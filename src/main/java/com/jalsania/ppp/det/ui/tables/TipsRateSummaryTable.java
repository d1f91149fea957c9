/*
 * Builds a sortable Swing table that lists each item gathered under a tree node, with its code,
 * its name and its tip rate in each of the model's related years. The constructor builds the
 * header from the related years and calls fillTable for the rows. It wraps the resulting
 * DetTableModel in a TableSorter, then installs header and cell renderers and a column model
 * listener. fillTable reads related years at indexes 0, 1 and 2, so it needs at least three, and
 * the five-entry header has room for exactly three year columns.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.TipsValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.PercentangeOrDecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class define the Tips Rate Summary Table
 */
public class TipsRateSummaryTable extends DetTable
{
    public static final String CODE_COL = "Code";
    public static final String NAME_COL = "Name";
    /**
     * Supplies the gathered items and the related years; it is assigned in the constructor before
     * fillTable, which reads it, is called.
     */
    private Controller controller = null;


    public TipsRateSummaryTable(Controller controller, DefaultMutableTreeNode node, 
                                DetModel detModel, boolean isRoot, String tableType)
    {
        super(detModel, tableType);
        this.controller = controller;
        String[] header = new String[5];
        header[0] = CODE_COL;
        header[1] = NAME_COL;
        //Set the remaining column labels to be the related years
        for (int i = 0; i < controller.getDataModel().getRelatedYears().size(); i++)
        {
            // Each year becomes its string form through concatenation with "", so the first
            // related year labels column 2, the second column 3 and the third column 4.
            header[2 + i] = controller.getDataModel().getRelatedYears().get(i) + "";
        }
        Object[][] data = fillTable(node, isRoot);
        DetTableModel model = new DetTableModel(detModel, tableType, this, "Tip Rates");
        model.setDataVector(data, header);
        // The JTable's model is the sorter rather than the DetTableModel, so row and column counts
        // read afterwards come through TableSorter.
        sorter = new TableSorter(model, tableType, this);
        setModel(sorter);
        initData = new Object[getModel().getRowCount()][getModel().getColumnCount()];
        initData = data;
        getTableHeader().setToolTipText("Click to toggle sorting");
        getTableHeader().addMouseListener(this);
        sorter.setTableHeader(getTableHeader());
        // add renderers to columns
        WrapRenderer wrapRenderer = new WrapRenderer();
        for (int i = 0; i <= header.length - 1; i++)
        {
            getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
            // Code and name columns get a plain default renderer; every year column gets a
            // ColouredRowsSummaryRenderer with no colour map, wrapping
            // PercentangeOrDecimalTableCellRenderer(2, null, false, true).
            if (i == 0 || i == 1)
            {
                getColumnModel().getColumn(i).setCellRenderer(new DefaultTableCellRenderer());
            }
            else
            {
                getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(null, new PercentangeOrDecimalTableCellRenderer(2, null, false, true)));
            }
        }
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Column model listener
        DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel, this, tableType);
        // dcl is passed to reorderColumns and is added to the column model only as the last step,
        // so column model events raised before then do not reach it through that registration.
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
        // gatherItems fills allItems in place from node; every entry is cast to TipsItemVO below,
        // so the items under node must all be tips items.
        controller.gatherItems(node, allItems);
        int numOfItems = allItems.size();
        int numOfColumns = 2 + controller.getDataModel().getRelatedYears().size();
        Object[][] data;
        // create space in the data array for all gathered items
        data = new Object[numOfItems][numOfColumns];
        int counter = 0;
        for (int j = 0; j < numOfItems; j++)
        {
            TipsItemVO item = (TipsItemVO)allItems.get(j);
            int year0 = (Integer)controller.getDataModel().getRelatedYears().get(0);
            int year1 = (Integer)controller.getDataModel().getRelatedYears().get(1);
            int year2 = (Integer)controller.getDataModel().getRelatedYears().get(2);
            TipsItemVO.TipsData tipData0 = item.getDataOfYear(year0);
            TipsItemVO.TipsData tipData1 = item.getDataOfYear(year1);
            TipsItemVO.TipsData tipData2 = item.getDataOfYear(year2);
            // An item with no data for the first related year gets no row at all; missing data for
            // the second or third year only blanks that cell.
            if (tipData0 != null)
            {
                // findCalculatedValues runs on each year's data before its rate is read, so every
                // rate shown is taken after the validator has processed that data object.
                TipsValidator.findCalculatedValues(tipData0);
                if (tipData1 != null)
                {
                    TipsValidator.findCalculatedValues(tipData1);
                }
                if (tipData2 != null)
                {
                    TipsValidator.findCalculatedValues(tipData2);
                }
                data[counter][0] = item.getCode();
                data[counter][1] = item.getLabel();
                // A null rate is shown as an empty string rather than null.
                data[counter][2] = (tipData0.getTipsRate() == null ? "" : tipData0.getTipsRate());
                if (tipData1 != null)
                {
                    data[counter][3] = (tipData1.getTipsRate() == null ? "" : tipData1.getTipsRate());
                }
                else
                {
                    data[counter][3] = "";
                }
                if (tipData2 != null)
                {
                    data[counter][4] = (tipData2.getTipsRate() == null ? "" : tipData2.getTipsRate());
                }
                else
                {
                    data[counter][4] = "";
                }
                counter++;
            }
        }
        // Trims the array to the rows actually filled; e.g. 5 gathered items of which 2 lack
        // first-year data give counter 3 and a 3-row result, with arraycopy copying row
        // references.
        Object[][] filled = new Object[counter][];
        System.arraycopy(data, 0, filled, 0, counter);
        return filled;
    }
}
