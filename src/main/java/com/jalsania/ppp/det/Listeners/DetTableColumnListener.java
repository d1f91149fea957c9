package com.jalsania.ppp.det.Listeners;

import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.MainFrame;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/*this is a listener for adjustments to column widths*/
public class DetTableColumnListener implements PropertyChangeListener {

    /*data members*/
    private DetModel detModel = null;
    private MainFrame mainFrame = null;
    private JTable table = null;
    private String tableType = "";

    /**
     * Constructor.
     * @param detModel, the data model
     * @param table, the JTable object to handle
     * @param tableType, the type of the handled JTable object
     */
    public DetTableColumnListener(DetModel detModel, JTable table, String tableType) {

        // The listener is meant for TableColumn property changes, because the event source is cast
        // to TableColumn.
        this.detModel = detModel;
        this.table = table;
        this.tableType = tableType;

    }

    /**
     * @see PropertyChangeListener
     * react to a variation in the property of an object
     */
    public void propertyChange(PropertyChangeEvent evt) {

        // Only width changes are stored, and the property name is compared case-insensitively.
        if (evt.getPropertyName().equalsIgnoreCase("width")) {

            TableColumn column = (TableColumn) evt.getSource();
            // The width is stored under the column's header text and the table type. The header
            // value must not be null, and the new value must be integer text.
            this.detModel.addTableColWidth(column.getHeaderValue().toString(), Integer.parseInt(evt.getNewValue().toString()),this.tableType);
        }
    }
}
