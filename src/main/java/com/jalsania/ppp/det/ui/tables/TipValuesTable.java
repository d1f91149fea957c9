/*
 * Shows an editable grid of tip figures for one TipsItemVO, with the four rows defined by
 * TipValuesTableModel and one column per related year after a label column. The constructor sets
 * the static headers, and getObservationsArray fills the grid from the item's data for each year,
 * creating and attaching data for any missing year. It then sets a renderer and a number editor on
 * every column and fixes the column order. refreshObservationsList works in the opposite
 * direction, copying the edited cells back into the item year by year. It maps columns to years
 * through the same static headers, so it matches the most recently built table. The header tooltip
 * also reads those headers.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.cellEditors.TipsNumberEditor;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.TipsValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.renderers.GrayColumnRenderer;
import com.jalsania.ppp.det.renderers.TipsCellRenderer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class TipValuesTable extends DetTable{
    /**
     * Static, so it is shared by all instances and overwritten by each constructor call. Index 0
     * is the empty label-column title, and the other entries are year numbers as strings, parsed
     * back with Integer.parseInt.
     */
    static String[] headers = null ;
    Controller controller;
    JTree tree = null;

    /**
     * Leaves the headers, controller and tree untouched.
     */
    public TipValuesTable() {
    }

    public TipValuesTable(final TipsItemVO itemVO, Controller c, DetModel detModel, JTree tree) {
        // The implicit super() call is DetTable's no-argument constructor, so detModel is assigned
        // here directly.
        this.detModel = detModel;
        controller = c;
        this.tree = tree;

        //create the header + first column of the table
        List years = controller.getDataModel().getRelatedYears();
        Object[]  yearsHeader = years.toArray();
        // Two related years give a header array of length 3: the blank label column plus two year
        // columns.
        headers = new String[yearsHeader.length + 1]; //+1 because of first column
        headers[0] = "";

        for(int i=0; i<yearsHeader.length; i++){
                headers[i+1] = String.valueOf(yearsHeader[i]);
        }

        //create an array with the validated values
        Object[][] dataArray = getObservationsArray(itemVO);

        TipValuesTableModel tableModel = new TipValuesTableModel(detModel,Defs.TIP_VALUES_TBL,this);
        tableModel.setDataVector(dataArray,headers);
        this.setModel(tableModel);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);

        TableCellRenderer tipValueRenderer = new TipsCellRenderer(tableModel);
        TableCellRenderer grayColorRenderer = new GrayColumnRenderer(itemVO, new TipsCellRenderer(tableModel));
        TipsNumberEditor anEditor = new TipsNumberEditor(itemVO);
        for(int i = 0; i < headers.length; i++){
            getColumnModel().getColumn(i).setCellRenderer(tipValueRenderer);
            // setCellRenderer replaces the previous one, so every column ends up with the gray
            // renderer, which wraps its own TipsCellRenderer; one editor instance serves all
            // columns.
            getColumnModel().getColumn(i).setCellRenderer(grayColorRenderer);
            getColumnModel().getColumn(i).setCellEditor(anEditor);
        }

        tableModel.addPropertyChangeListenerToColumns();
        tableModel.initialiseColumnWidths();
        // Columns cannot be moved, so view indices equal model indices, which
        // refreshObservationsList relies on when it reads table.getValueAt(row, col) and
        // headers[col] with the same index.
        getTableHeader().setReorderingAllowed(false);
        setRowHeight(getRowHeight()+4);

        setShowGrid(true);
        setCellSelectionEnabled(true);

    }


    //Put the tips num data into the array so that they are visible
    private Object[][] getObservationsArray(TipsItemVO item){
        // Four rows by the header length; column 0 holds the row labels.
        Object[][] data = new Object[TipValuesTableModel.NO_OF_ROWS][headers.length];

        //populate the first column with labels, i.e. "exp. without tips", "exp. with tips" etc.
        for(int i = 0; i < data.length; i++){
            data[i][0] = TipValuesTableModel.getRowsNames(i);
        }

        for(int j = 1; j < headers.length; j++){
            int year = Integer.parseInt(headers[j]);
            TipsItemVO.TipsData itemData = item.getDataOfYear(year);
            // A missing year is filled in on the item itself, with status "O", the reporting
            // country when found, the data version and the reference year. Building the table
            // therefore changes the item.
            if(itemData==null){
                itemData = item.new TipsData();
                itemData.setStatus("O");

                //set the reporting country
                String countryCode = controller.getDataModel().getCodes().findCountry(controller.getDataModel().getSurveyDetails().getCountry());
                if(countryCode!=null) itemData.setReportingCountry(countryCode);

                //set the data version
                int dataVersion = controller.getDataModel().getDataVersion(year);
                itemData.setDataVersion(dataVersion);

                itemData.setRefYear(year);
                item.addRefYearData(itemData,year);
            }
            // Runs on each year's data before its values are copied into the grid.
            TipsValidator.findCalculatedValues(itemData);
            for(int i = 0; i < data.length; i++){
                if(i == TipValuesTableModel.WITHOUT_TIPS){
                    // Null values are shown as empty strings, so a cell holds either a Double or
                    // "".
                    data[i][j] = itemData.getWithoutTipsNcPrice()==null ? "" : itemData.getWithoutTipsNcPrice(); //row 0: exp without tips
                }else if (i == TipValuesTableModel.WITH_TIPS){
                    data[i][j] = itemData.getWithTipsNcPrice()==null ? "" : itemData.getWithTipsNcPrice(); //row 1: exp with tips
                }else if (i == TipValuesTableModel.TIPS){
                    data[i][j] = itemData.getTipsNc()==null ? "" : itemData.getTipsNc(); //row 2: tips-calculated
                }else{
                    data[i][j] = itemData.getTipsRate()==null ? "" : itemData.getTipsRate(); //row 3: rate
                }
            }
        }
        return data;
    }


    /**
     * For each year column, this parses every non-null cell. An empty string becomes null, and any
     * other non-numeric text throws NumberFormatException. Rows WITHOUT_TIPS and WITH_TIPS set the
     * prices, or clear them to null when the data's state is AMBIGUOUS; row TIPS_RATE sets the
     * rate; and row TIPS is not copied back. The item is changed in place and also returned.
     */
    public static TipsItemVO refreshObservationsList(TipsItemVO item, JTable table, Controller controller){
        for(int col = TipValuesTableModel.FIRST_EDITABLE_COLUMN; col < table.getColumnCount(); col++){
            if(TipValuesTableModel.NON_EDITABLE_COLUMNS.contains(col)) continue;
            int year = Integer.parseInt(headers[col]);
            TipsItemVO.TipsData itemData = item.getDataOfYear(year);
            if(itemData==null){
                // A data object created here is only attached to the item, with no fields set
                // before the validator runs.
                itemData = item.new TipsData();
                item.addRefYearData(itemData,year);
            }
            // The state checked for the rows below is read after this call.
            TipsValidator.findCalculatedValues(itemData);

            for(int row = 0; row < table.getRowCount(); row++){
                // Null cells are skipped, leaving the existing field unchanged, while an empty
                // string clears it to null.
                if(table.getValueAt(row, col)!=null){
                    Double val = null;
                    if(!String.valueOf(table.getValueAt(row, col)).equals("")){
                        val = Double.parseDouble(String.valueOf(table.getValueAt(row, col)));
                    }

                    if(row == TipValuesTableModel.WITHOUT_TIPS){
                        if(itemData.getState() == TipsItemVO.AMBIGUOUS){ //ambiguous values are cleared
                            itemData.setWithoutTipsNcPrice(null);
                        }else{
                            itemData.setWithoutTipsNcPrice(val);
                        }

                    }else if (row == TipValuesTableModel.WITH_TIPS){
                        if(itemData.getState() == TipsItemVO.AMBIGUOUS){ //ambiguous values are cleared
                            itemData.setWithTipsNcPrice(null);
                        }else{
                            itemData.setWithTipsNcPrice(val);
                        }
                    }else if (row == TipValuesTableModel.TIPS_RATE){
                        itemData.setTipsRate(val);
                    }
                }
            }
            // The reset happens once per year, after all rows have been read, so both price fields
            // are cleared for that year before the state returns to OK.
            if(itemData.getState() == TipsItemVO.AMBIGUOUS) itemData.setState(TipsItemVO.OK);
        }
        return item;
    }

    //This header overrides the method getToolTipText in order to show a tip to the user
    //in order to let him know which year is each column.
    protected JTableHeader createDefaultTableHeader() {
        // Shows the header text of the column under the mouse: a year string for year columns and
        // "" for the label column. getColumnIndexAtX gives -1 past the last column, which yields a
        // null tooltip.
        return new JTableHeader(columnModel) {
            public String getToolTipText(MouseEvent e) {
                String tip = null;
                Point p = e.getPoint();
                int index = columnModel.getColumnIndexAtX(p.x);
                if (index < 0) return tip;
                int realIndex = columnModel.getColumn(index).getModelIndex();
                return headers[realIndex];
            }
        };
    }
}
