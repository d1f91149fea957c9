/*
 * Listens to a JTable's column model and stores each drag of a column in the data model as a
 * column-order entry, keyed by header text and table type. The added, removed, margin and
 * selection events are ignored.
 */
package com.jalsania.ppp.det.Listeners;

import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.MainFrame;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/*this is a listener for adjustments to column positions*/
public class DetTableColumnModelListener implements TableColumnModelListener {

    /*data members*/
    private DetModel detModel = null;
    private MainFrame mainFrame = null;
    private JTable table = null;
    private String tableType = "";

    public DetTableColumnModelListener(DetModel detModel, JTable table, String tableType) {

        this.detModel = detModel;
        this.table = table;
        this.tableType = tableType;
    }

    public void columnAdded(TableColumnModelEvent e) {
    }

    public void columnRemoved(TableColumnModelEvent e) {
    }

    /*listen for column movement events*/
    public void columnMoved(TableColumnModelEvent e) {

        // The header's dragged column identifies which column moved, and getToIndex gives its new
        // view position; for example, dragging the Price column into the first slot records Price,
        // 0 and the table type.
        this.detModel.addTableColOrder(table.getTableHeader().getDraggedColumn().getHeaderValue().toString(), e.getToIndex(),this.tableType);
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
