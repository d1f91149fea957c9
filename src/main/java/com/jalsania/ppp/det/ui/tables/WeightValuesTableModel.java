package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.ui.MainFrame;

import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Weight Values TableModel
 * <p>
 * The class implements the model of the "Weight Values" table
 * 
 * 
 */
public class WeightValuesTableModel extends DetTableModel {

    /**
     * Column 0, added below to the non-editable columns.
     */
    public static final int WEIGHT = 0;

    public static int FIRST_EDITABLE_COLUMN = 1;
    public static int NO_OF_ROWS = 1;
    public static ArrayList<Integer> NON_EDITABLE_COLUMNS = new ArrayList<Integer>();
    private Controller controller = null;
    private MainFrame mainFrame = null;

    /**
     * constructor
     * 
     * @param detModel
     * @param tableType
     * @param table
     * @param controller
     * @param mainFrame
     */
    public WeightValuesTableModel(DetModel detModel, String tableType, JTable table, Controller controller, MainFrame mainFrame) {
        super(detModel, tableType, table, "Weight Values");

        this.controller = controller;
        this.mainFrame = mainFrame;

        // NON_EDITABLE_COLUMNS is static, so columns 0 and 1 are added only once.
        setFirstEditableColumn(WeightValuesTableModel.FIRST_EDITABLE_COLUMN);

        // add ECP_ITEM code to list of uneditable cells
        if (!NON_EDITABLE_COLUMNS.contains(WeightValuesTableModel.WEIGHT))
            NON_EDITABLE_COLUMNS.add(WeightValuesTableModel.WEIGHT);

        if (!NON_EDITABLE_COLUMNS.contains(1))
            NON_EDITABLE_COLUMNS.add(1);
    }

    @Override
    /**
     * Defines which cells of the table are editable
     */
    public boolean isCellEditable(int row, int column) {
        if (column == 0)
            return false;
        if (column == 1)
            return false;

        // The code is read from view column 0 of the table.
        String code = String.valueOf(table.getValueAt(row, 0));
        // Codes ending in ".0" are never editable.
        if (code.endsWith(".0"))
            return false;

        // if it's finalized then not editable
        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
        // Items are gathered again from the current tree selection on every call. A code not found
        // among them stays editable.
        controller.gatherItems((DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent(), allItems);
        for (int j = 0; j < allItems.size(); j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);
            if (code.equals(item.getCode())) {
                if (item.isFinalized()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Method which returns the name of a row that matches its index
     */
    public static String getRowsNames(int row) {
        if (row == 0) {
            return "Expenditure (in NC)";
        }

        return "";
    }
    

}
