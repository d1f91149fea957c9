/*
 * Builds a sortable Swing table summarising each gathered tips item for one given year: code,
 * name, data version, expenditures without and with tips, tips amount and rate. fillTable makes
 * two passes over the gathered items. The first counts items that have data for the year and are
 * not wholly empty, as judged by allMonthlyValuesMissing. The second fills an array of exactly
 * that size. The constructor hands the rows to a DetTableModel, wraps it in a TableSorter and sets
 * per-column renderers, then sets up widths, column order and a column model listener.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.TipsValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.renderers.PercentangeOrDecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class define the Tips Summary Table
 */
public class TipsSummaryTable extends DetTable
{
    public static final String RATE_COL = "Rate";
    public static final String CODE_COL = "Code";
    public static final String NAME_COL = "Name";
    public static final String WITH_TIPS_COL = "Expenditures\nwith tips\n(mio. NC)";
    public static final String WITHOUT_TIPS_COL = "Expenditures\nwithout tips\n(mio. NC)";
    private Controller controller = null;


    public TipsSummaryTable(Controller controller, DefaultMutableTreeNode node, 
                            DetModel detModel, boolean isRoot, String tableType, 
                            int year)
    {
        super(detModel, tableType);
        this.controller = controller;
        // Seven labels, matching the row width of 7 allocated in fillTable; the renderer choice
        // below goes by these column indexes.
        String[] header = new String[] { CODE_COL, NAME_COL, "Data version", WITHOUT_TIPS_COL, WITH_TIPS_COL, "Tips (NC)", RATE_COL };
        Object[][] data = fillTable(node, isRoot, year);
        // The model title carries the year, as "Summary " followed by the year number.
        DetTableModel model = new DetTableModel(detModel, tableType, this, "Summary " + year);
        model.setDataVector(data, header);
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
            // Every column gets a ColouredRowsSummaryRenderer with no colour map around a
            // type-specific renderer. Code and name get a default renderer and data version an
            // integer one. The three money columns get PercentangeOrDecimalTableCellRenderer(0,
            // "0.00", false, false), and the rate gets (2, null, false, true), as in the rate
            // table.
            if (i == 0 || i == 1)
            {
                getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(null, new DefaultTableCellRenderer()));
            }
            else if (i == 2)
            {
                getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(null, new IntegerTableCellRenderer()));
            }
            else if (i == 3 || i == 4 || i == 5)
            {
                getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(null, new PercentangeOrDecimalTableCellRenderer(0, "0.00", false, false)));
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
        // after widths and column listeners are set.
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
     * @param year The year of data to be used
     * @return a 2D array for use in the data table, null if there is no data
     */
    public Object[][] fillTable(DefaultMutableTreeNode node, boolean isRoot,
                                int year)
    {
        ArrayList<ItemVO> allItems = new ArrayList();
        controller.gatherItems(node, allItems);
        int numOfItems = allItems.size();
        // Counting valid items first lets the array be allocated at its exact size, so unlike the
        // tips rate table no trimming is needed afterwards.
        int numOfValidItems = 0;
        for (int j = 0; j < numOfItems; j++)
        {
            TipsItemVO item = (TipsItemVO)allItems.get(j);
            TipsItemVO.TipsData tipData = item.getDataOfYear(year);
            if (tipData != null && !allMonthlyValuesMissing(tipData))
            {
                numOfValidItems++;
            }
        }
        // When no item qualifies, null is returned instead of an empty array, and the constructor
        // passes that value straight to setDataVector.
        if (numOfValidItems == 0)
        {
            return null;
        }
        Object[][] data = new Object[numOfValidItems][7];
        int counter = 0;
        for (int j = 0; j < numOfItems; j++)
        {
            TipsItemVO item = (TipsItemVO)allItems.get(j);
            TipsItemVO.TipsData tipData = item.getDataOfYear(year);
            // This test must stay identical to the one in the counting loop; if it accepted more
            // items, counter would run past numOfValidItems and index outside the array.
            if (tipData != null && !allMonthlyValuesMissing(tipData))
            {
                // Calculated values are found before any value is read, so every cell reflects the
                // data object after the validator has processed it.
                TipsValidator.findCalculatedValues(tipData);
                data[counter][0] = item.getCode();
                data[counter][1] = item.getLabel();
                // The data version is stored as returned, while the four value columns below map
                // null to an empty string.
                data[counter][2] = tipData.getDataVersion();
                data[counter][3] = (tipData.getWithoutTipsNcPrice() == null ? "" : tipData.getWithoutTipsNcPrice());
                data[counter][4] = (tipData.getWithTipsNcPrice() == null ? "" : tipData.getWithTipsNcPrice());
                data[counter][5] = (tipData.getTipsNc() == null ? "" : tipData.getTipsNc());
                data[counter][6] = (tipData.getTipsRate() == null ? "" : tipData.getTipsRate());
                counter++;
            }
        }
        return data;
    }


    /**
     * Determines whether all of the values for a yearly tip summary
     * are missing.
     *
     * @param tipD the tips summary data vo
     * @return a boolean flag - set TRUE if the with tips, without tips and
     * rate values are all missing
     */
    private boolean allMonthlyValuesMissing(TipsItemVO.TipsData tipD)
    {
        // Returns false as soon as the with-tips price, the without-tips price or the rate is
        // non-null, checked in that order; the tips amount is never checked. E.g. a null with-tips
        // price with a without-tips price of 12.5 returns false and the item gets a row, while all
        // three null returns true and the item is skipped.
        boolean valuesMissing = true;
        if (!(tipD.getWithTipsNcPrice() == null))
        {
            valuesMissing = false;
            return valuesMissing;
        }
        else if (!(tipD.getWithoutTipsNcPrice() == null))
        {
            valuesMissing = false;
            return valuesMissing;
        }
        else if (!(tipD.getTipsRate() == null))
        {
            valuesMissing = false;
            return valuesMissing;
        }
        else
        {
            return valuesMissing;
        }
    }
}
