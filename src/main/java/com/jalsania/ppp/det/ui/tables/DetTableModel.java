/*
 * Serves as the Swing table model behind the application's read-only data tables, and keys every
 * table-specific behaviour on the tableType string. It reads stored column widths and column
 * positions from the DetModel and applies them to the JTable's header columns, matching columns by
 * header name. After reordering, it writes the resulting positions back. toExcel copies the header
 * names and cell values into an ExcelTable. It tags each cell with a content class, and for Double
 * cells adds decimal digits and a percentage flag chosen by survey code, table type and cell
 * position. The width and order methods use detModel, so they need the four-argument constructor
 * and a table whose columns already exist.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.ExcelExport.ExcelCell;
import com.jalsania.ppp.det.ExcelExport.ExcelRow;
import com.jalsania.ppp.det.ExcelExport.ExcelTable;
import com.jalsania.ppp.det.Listeners.DetTableColumnListener;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.MainFrame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class DetTableModel extends DefaultTableModel
{
    /**
     * Source of the stored width and order maps and the target of addTableColOrder. The
     * three-argument constructor leaves it null.
     */
    protected DetModel detModel;
    /**
     * One of the Defs table keys. It selects which stored width and order maps apply and, in
     * isPercentage, which cells count as percentages.
     */
    protected String   tableType;
    /**
     * The view this model feeds. Its header column model is used for widths and moves because view
     * order can differ from model order, and its row count drives getColumnClass and isPercentage.
     */
    protected JTable   table;
    
    /**
     * Only stored and read back through the accessors below; isCellEditable does not consult it.
     */
    protected int      firstEditableColumn = 0;
    
    /**
     * Used by toExcel as the title suffix whenever no item is being shown.
     */
    protected String   modelTitle = "";

    /**
     * Creates a new table model.
     */
    public DetTableModel(String tableType, JTable table, String modelTitle)
    {
        // detModel stays null with this constructor, so initialiseColumnWidths and reorderColumns
        // can only be used on models built with the four-argument form.
        super();
        this.tableType = tableType;
        this.table = table;
        this.modelTitle = modelTitle;
    }

    /**
     * Creates a new table model.
     *
     * @param detModel
     */
    public DetTableModel(DetModel detModel, String tableType, JTable table, String modelTitle)
    {
        super();
        
        this.tableType = tableType;
        this.detModel = detModel;
        this.table = table;
        this.modelTitle = modelTitle;
    }
    
    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Every cell is read-only, whatever firstEditableColumn holds.
        return false;
    }
    
    @Override
    public Class getColumnClass(int col)
    {
        // Scans column col from the top and returns the class of the first non-null value. For
        // example, null at row 0 and a Double at row 1 gives Double.class. If there are no rows or
        // every value is null, the result stays String.class. The loop bound is the JTable's row
        // count.
        Class cls = String.class;
        
        for (int i=0;i< table.getRowCount();i++)
        {
            Object obj = getValueAt(i, col);
            
            if (obj != null)
            {
                cls = getValueAt(i, col).getClass();
                if (cls != null )
                    return cls;
            }
        }
        
        return cls;
    }

    public int getFirstEditableColumn()
    {
        return firstEditableColumn;
    }

    public void setFirstEditableColumn(int firstEditableColNumber)
    {
        this.firstEditableColumn = firstEditableColNumber;
    }

    public String getModelTitle()
    {
        return modelTitle;
    }

    public void setModelTitle(String modelTitle)
    {
        this.modelTitle = modelTitle;
    }

    public void addPropertyChangeListenerToColumns()
    {
        // register a PropertyChangeListener on each column
        JTableHeader header = table.getTableHeader();
        
        // Adds a fresh DetTableColumnListener to each header column, indexing the header by model
        // column index, so the header must hold at least getColumnCount() columns. Calling this
        // twice leaves two listeners on every column.
        for (int i = 0; i < getColumnCount(); i++)
        {
            header.getColumnModel().getColumn(i).addPropertyChangeListener(
                new DetTableColumnListener(detModel, table, tableType));
        }        
    }
    
    
    public void initialiseColumnWidths()
    {
        // Stays null unless tableType equals one of the keys tested below, and the loop after the
        // chain calls map.containsKey, so tableType must be one of them.
        HashMap<String, Integer> map = null;
      
        if (tableType.equals(Defs.PROBLEMATIC_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getProblematicTableColWidths();
        }
        else if (tableType.equals(Defs.ITEMS_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getItemsTableColWidths();
        }
        else if (tableType.equals(Defs.ITEMS_PA_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getItemsPATableColWidths();
        }
        else if (tableType.equals(Defs.ITEMS_QA_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getItemsQATableColWidths();
        }
        else if (tableType.equals(Defs.ROOT_OBSERVATIONS_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getRootObsTableColWidths();
        }
        else if (tableType.equals(Defs.ITEM_OBSERVATIONS_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getObsTableColWidths();
        }
        else if (tableType.equals(Defs.SUMMARY_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getSummaryTableColWidths();
        }
        else if (tableType.equals(Defs.SUMMARY_PA_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getSummaryPATableColWidths();
        }
        else if (tableType.equals(Defs.SUMMARY_QA_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getSummaryQATableColWidths();
        }
        else if (tableType.equals(Defs.WEIGHTS_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getWeightsTableColWidths();
        }
        else if (tableType.equals(Defs.GDP_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getGDPTableColWidths();
        }
        else if (tableType.equals(Defs.CPI_VALUES_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getCpiValuesTableColWidths();
        }
        else if (tableType.equals(Defs.CPI_SUMMARY_V1_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getCpiSummaryV1TableColWidths();
        }
        else if (tableType.equals(Defs.CPI_SUMMARY_V2_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getCpiSummaryV2TableColWidths();
        }
        else if (tableType.equals(Defs.CPI_SUMMARY_V3_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getCpiSummaryV3TableColWidths();
        }
        else if (tableType.equals(Defs.TIP_VALUES_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getTipValuesTableColWidths();
        }
        else if (tableType.equals(Defs.TIP_SUMMARY_V1_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getTipSummaryV1TableColWidths();
        }
        else if (tableType.equals(Defs.TIP_SUMMARY_V2_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getTipSummaryV2TableColWidths();
        }
        else if (tableType.equals(Defs.TIP_SUMMARY_V3_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getTipSummaryV3TableColWidths();
        }
        else if (tableType.equals(Defs.TIP_RATE_SUMMARY_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getTipRateSummaryTableColWidths();
        }
        else if (tableType.equals(Defs.VAT_VALUES_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getVatValuesTableColWidths();
        }
        else if (tableType.equals(Defs.VAT_SUMMARY_V1_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getVatSummaryV1TableColWidths();
        }
        else if (tableType.equals(Defs.VAT_SUMMARY_V2_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getVatSummaryV2TableColWidths();
        }
        else if (tableType.equals(Defs.VAT_SUMMARY_V3_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getVatSummaryV3TableColWidths();
        }
        else if (tableType.equals(Defs.VAT_RATE_SUMMARY_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getVatRateSummaryTableColWidths();
        }
        else if (tableType.equals(Defs.WEIGH_VALUES_TBL))
        { 
            map = (HashMap<String, Integer> ) detModel.getWeightValuesTableColWidths();
        }
        else if (tableType.equals(Defs.GDP_WEIGHT_SUMMARY_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getWeightSummaryTableColWidths();
        }
        else if (tableType.equals(Defs.GDP_SHARES_SUMMARY_TBL))
        {
            map = (HashMap<String, Integer> ) detModel.getGdpSharesSummaryTableColWidths();
        }            
		
        JTableHeader header = table.getTableHeader();
        
        // Have to do it this way because the table column order
        // might not be the same as the model column order
        for (int i = 0; i < header.getColumnModel().getColumnCount(); i++)
        {
            // The width map is keyed by header text, so columns are found by name rather than
            // position.
            String column = header.getColumnModel().getColumn(i).getHeaderValue().toString();
            
            // Columns with no stored width keep their current preferred width.
            if (!map.containsKey(column)){
                continue;
            }
            // The stored value goes through toString and parseInt, so a stored 120 becomes a
            // preferred width of 120.
            header.getColumnModel().getColumn(i).setPreferredWidth(Integer.parseInt(map.get(column).toString()));
                        
        }
        
    }
    
    /**
     * Load and Set Column order for the table
     */
    public void reorderColumns(DetTableColumnModelListener dcl)
    {        
        // The moves below fire column-moved events. This method never re-adds dcl, so a caller
        // that still needs those events must register it again afterwards.
        String colName;
        JTableHeader header = table.getTableHeader();
        
        // remove column model listener
        // so that this works
        header.getColumnModel().removeColumnModelListener(dcl);
        
        // Maps column name to target view index. It stays null unless tableType matches one of the
        // keys below, and the iteration after the chain dereferences it.
        HashMap<String, Integer> columnsOrder = null;
      
        if (tableType.equals(Defs.PROBLEMATIC_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getProblematicItemsTableColOrder();
        }
        else if (tableType.equals(Defs.ITEMS_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getItemsTableColOrder();
        }
        else if (tableType.equals(Defs.ITEMS_PA_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getItemsPATableColOrder();
        }
        else if (tableType.equals(Defs.ITEMS_QA_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getItemsQATableColOrder();
        }
        else if (tableType.equals(Defs.ROOT_OBSERVATIONS_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getRootObsTableColOrder();
        }
        // The summary and weights tables keep no column order (addTableColOrder stores none for
        // them), so they are not reordered.
        else if (tableType.equals(Defs.SUMMARY_TBL) || tableType.equals(Defs.SUMMARY_PA_TBL)
                || tableType.equals(Defs.SUMMARY_QA_TBL) || tableType.equals(Defs.WEIGHTS_TBL))
        {
            columnsOrder = new HashMap<String, Integer>();
        }
        else if (tableType.equals(Defs.CPI_VALUES_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getCpiValuesTableColOrder();
        }
        else if (tableType.equals(Defs.CPI_SUMMARY_V1_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getCpiSummaryV1TableColOrder();
        }
        else if (tableType.equals(Defs.CPI_SUMMARY_V2_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getCpiSummaryV2TableColOrder();
        }
        else if (tableType.equals(Defs.CPI_SUMMARY_V3_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getCpiSummaryV3TableColOrder();
        }
        else if (tableType.equals(Defs.TIP_VALUES_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getTipValuesTableColOrder();
        }
        else if (tableType.equals(Defs.TIP_SUMMARY_V1_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getTipSummaryV1TableColOrder();
        }
        else if (tableType.equals(Defs.TIP_SUMMARY_V2_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getTipSummaryV2TableColOrder();
        }
        else if (tableType.equals(Defs.TIP_SUMMARY_V3_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getTipSummaryV3TableColOrder();
        }
        else if (tableType.equals(Defs.TIP_RATE_SUMMARY_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getTipRateSummaryTableColOrder();
        }
        else if (tableType.equals(Defs.VAT_VALUES_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getVatValuesTableColOrder();
        }
        else if (tableType.equals(Defs.VAT_SUMMARY_V1_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getVatSummaryV1TableColOrder();
        }
        else if (tableType.equals(Defs.VAT_SUMMARY_V2_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getVatSummaryV2TableColOrder();
        }
        else if (tableType.equals(Defs.VAT_SUMMARY_V3_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getVatSummaryV3TableColOrder();
        }
        else if (tableType.equals(Defs.VAT_RATE_SUMMARY_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getVatRateSummaryTableColOrder();
        }
        else if (tableType.equals(Defs.WEIGH_VALUES_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getWeightValuesTableColOrder();
        }
        else if (tableType.equals(Defs.GDP_WEIGHT_SUMMARY_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getWeightSummaryTableColOrder();
        }
        else if (tableType.equals(Defs.GDP_SHARES_SUMMARY_TBL))
        {
            columnsOrder = (HashMap<String, Integer> ) detModel.getGdpSharesSummaryTableColOrder();
        }
        
        Iterator it = null;
        int modelIndex;
        int newIndex; 
        
        // HashMap iteration order is unspecified, and each moveColumn shifts the columns in
        // between. When targets overlap, the final layout can depend on the order the entries come
        // out in.
        it = columnsOrder.entrySet().iterator();
        
        while (it.hasNext()) 
        {
            Map.Entry pairs = (Map.Entry)it.next();
            colName = pairs.getKey().toString();
            
            try 
            {
                // getColumnIndex returns the current view index of the column whose identifier
                // equals colName. It throws IllegalArgumentException when there is none, and
                // moveColumn throws the same for an out-of-range target.
                modelIndex = header.getColumnModel().getColumnIndex(colName);
                // A stored value that does not parse raises NumberFormatException, a subclass of
                // IllegalArgumentException. Such an entry is skipped by the same catch.
                newIndex = Integer.parseInt(pairs.getValue().toString());
                table.moveColumn(modelIndex, newIndex);
            }
            catch (IllegalArgumentException e) 
            {
                // The column doesn't exist or the index is out of range;
                // continue the loop
                continue;
            }
        }
        
        // store the resulting column positions
        Iterator it2 = null;        
        // A second pass reads each column's actual index after all moves and saves that. The
        // stored order then matches what is displayed even when a move was skipped or later moves
        // displaced earlier ones. An empty map stores nothing.
        it2 = columnsOrder.entrySet().iterator();
        while (it2.hasNext()) 
        {
            Map.Entry pairs = (Map.Entry)it2.next();
            colName = pairs.getKey().toString();
            
            try 
            {
                modelIndex = header.getColumnModel().getColumnIndex(colName);
                detModel.addTableColOrder(colName, modelIndex, tableType);
            }
            catch (IllegalArgumentException e) 
            {
                // A column named colName doesn't exist;
                // continue the loop
                continue;
            }
        }
    }
    
    /**
     * Builds an Excel table from the current table contents
     */
    public ExcelTable toExcel(Controller controller, MainFrame mainFrame)
    {
        // Counts come from this model, so header names and cells are exported in model column
        // order, not the order the user has dragged the view into.
        int columnCount = this.getColumnCount();
        int rowCount = this.getRowCount();
        ExcelTable excelTable = new ExcelTable();
        ExcelRow row = new ExcelRow();
        ExcelCell cell = null;
        
        // The title starts with the dataset name. For example, dataset "D" with no item shown and
        // modelTitle "Summary" gives "D - Summary".
        String tableTitle = controller.getDataModel().getSurveyDetails().getDataset();
         
        // The item code and label are used only when the frame is showing an item and that item is
        // non-null. Otherwise modelTitle is appended.
        if (mainFrame.isShowingItem() && mainFrame.getItemPane().getShownItem() != null)
            tableTitle += " - " + mainFrame.getItemPane().getShownItem().getCode() + " " + mainFrame.getItemPane().getShownItem().getLabel();
        else
            tableTitle += " - " + this.modelTitle;
        
        excelTable.setTableTitle(tableTitle);
        
        mainFrame.getLastSelectedTabName();
        
        excelTable.setTableSurveyTitle(controller.getDataModel().getSurveyDetails().getName());
        
        excelTable.setTableSurveyYear(controller.getDataModel().getSurveyDetails().getYear());
        
        // set headers
        for (int i = 0; i < columnCount; i++)
        {
            // Every column name becomes one String cell in a single row flagged as the header.
            // That row is added to the table once, after the loop, so it comes first.
            cell = new ExcelCell();
            cell.setContentType(String.class);
            cell.setCellContents(this.getColumnName(i));
            
            row.setIsHeader(true);
            row.setCellInRow(cell);
        }
        excelTable.setTableRow(row);
        
        // Copy data into table cell
        for (int row_ = 0; row_ < rowCount; row_++)
        {
            // Each data row gets its own ExcelRow, added after all of its cells.
            row = new ExcelRow();
            
            for (int col = 0; col < columnCount; col++)
            {
                cell = new ExcelCell();
                
                // Double cells take their decimal digits and percentage flag from the survey code
                // and the cell position. All other cells take only the class reported by
                // getValueClassType.
                if (this.getValueClassType(row_, col).equals(Double.class))
                {
                    boolean isPercentage = isPercentage(controller.getDataModel().getSurveyCode(),
                                                        row_, col);
                    cell.setContentType(Double.class, false , 
                                        getValueDecDigits(controller.getDataModel().getSurveyCode(),
                                                          row_, col), isPercentage);
                }
                else
                {
                    cell.setContentType(this.getValueClassType(row_, col));
                    
                }
                
                // Null values export as an empty string and everything else as its toString text.
                // The cell contents are therefore always text, with the type carried by the
                // content type.
                if (this.getValueAt(row_, col) == null)
                {
                    cell.setCellContents("");
                }
                else
                {
                    cell.setCellContents(this.getValueAt(row_, col).toString());
                }
                
                row.setCellInRow(cell);
               
            }
            excelTable.setTableRow(row);
        }
        
        return excelTable;
    }
    
    /*
     * Returns the class of the value in the given cell
     */
    private Class getValueClassType(int row, int col)
    {
        // Five row-typed models report the class per row through getRowClass, with column 0 always
        // String. A VatSummaryTable view gets fixed column classes. Any other model falls back to
        // getColumnClass, which takes the first non-null value in the column.
        Class classType;
         
        // These models give the value class per row;
        // column 0 holds the row labels
        if (this instanceof SalarItemObservationsTableModel)
        {
            if (col == 0)
            {
                return String.class;
            }
                
            SalarItemObservationsTableModel salarTableModel = 
            (SalarItemObservationsTableModel) this;
            
            classType = salarTableModel.getRowClass(row);
        }
        else if (this instanceof RentsItemObservationsTableModel)
        {
            if (col == 0)
            {
                return String.class;
            }
                
            RentsItemObservationsTableModel rentsTableModel = 
            (RentsItemObservationsTableModel) this;
            
            classType = rentsTableModel.getRowClass(row);
        }
        else if (this instanceof CpiMonthlyValuesTableModel)
        {
            if (col == 0)
            {
                return String.class;
            }
            
            CpiMonthlyValuesTableModel cpiTableModel =
                            (CpiMonthlyValuesTableModel) this;
            
            classType = cpiTableModel.getRowClass(row);
        }
        else if (this instanceof TipValuesTableModel)
        {
            if (col == 0)
            {
                return String.class;
            }
            
            TipValuesTableModel tipTableModel =
                            (TipValuesTableModel) this;
            
            classType = tipTableModel.getRowClass(row);
        }
        else if (this instanceof VatValuesTableModel)
        {
            if (col == 0)
            {
                return String.class;
            }
            
            VatValuesTableModel vatTableModel =
                            (VatValuesTableModel) this;
            
            classType = vatTableModel.getRowClass(row);
        }
        else
        {
            // This case tests the JTable, not the model. Columns 0 and 1 are String and column 2
            // is Integer, so a call for column 5 returns Double.class.
            if (this.table instanceof VatSummaryTable)
            {
                if (col == 0 || col == 1)
                    return String.class;
                else if (col == 2)
                    return Integer.class;
                else
                    return Double.class;
            }
            
            // This path inherits getColumnClass's behaviour, so a column with no non-null value
            // reports String.class even when toExcel is exporting numbers.
            classType = this.getColumnClass(col);
        }
        
        return classType;
    }
    
    private int getValueDecDigits(String survey, int row, int col)
    {
        // Two digits is the default. Only survey "CPIM" yields 3: at row 13 of a
        // CpiMonthlyValuesTableModel, and at column 16 of any other model. For example, CPIM, a
        // non-monthly model and column 16 give 3.
        int decDigits = 2;
        
        if (survey.equals("CPIM"))
        {
            if (this instanceof CpiMonthlyValuesTableModel)
            {
                if (row == 13)
                    decDigits = 3;
                else
                    decDigits = 2;
            }
            else
            {
                if (col == 16)
                    decDigits = 3;
                else
                    decDigits = 2;
            }
        }
        else
        {
            decDigits = 2;
        }
        
        return decDigits;
    }
    
    private boolean isPercentage(String survey, int row, int col)
    {
        // toExcel asks this only for Double cells. The answer depends on survey code, then
        // tableType, then the cell's row or column, and any combination not matched below stays
        // false.
        boolean isPercentage = false;
        int avgRows;
        
        if (survey.equals("CPIM"))
        {
            // For "CPIM" the percentage cells are the same ones that get 3 decimal digits: row 13
            // for the monthly values model, column 16 otherwise.
            if (this instanceof CpiMonthlyValuesTableModel)
            {
                if (row == 13)
                    isPercentage = true;
            }
            else
            {
                if (col == 16)
                    isPercentage = true;
            }
        }
        else if (survey.equals("TIPS"))
        {
            // For "TIPS", the values table marks a whole row, while the summary and rate tables
            // mark whole columns.
            if (this.tableType.equals(Defs.TIP_VALUES_TBL))
            {
                if (row == 3)
                    isPercentage = true;
            }
            else if (this.tableType.equals(Defs.TIP_SUMMARY_V1_TBL) ||
                     this.tableType.equals(Defs.TIP_SUMMARY_V2_TBL) ||
                     this.tableType.equals(Defs.TIP_SUMMARY_V3_TBL) )
            {
                if (col == 6)
                    isPercentage = true;
            }
            else if (this.tableType.equals(Defs.TIP_RATE_SUMMARY_TBL))
            {
                if (col == 2 || col == 3 || col == 4)
                    isPercentage = true;
            }
        }
        else if (survey.equals("VAT"))
        {
            // For "VAT", the values table marks rows 13 through 18, whatever column they fall in.
            if (this.tableType.equals(Defs.VAT_VALUES_TBL))
            {
                if (row == 13 || row == 14 || row == 15
                        || row == 16 || row == 17 || row == 18)
                    isPercentage = true;
            }
            else if (this.tableType.equals(Defs.VAT_SUMMARY_V1_TBL) ||
                     this.tableType.equals(Defs.VAT_SUMMARY_V2_TBL) ||
                     this.tableType.equals(Defs.VAT_SUMMARY_V3_TBL) )
            {
                // last third of the rows
                avgRows = 2 * (table.getRowCount() / 3);
                
                // Integer division rounds the split down. With 10 rows, 10 / 3 is 3 and avgRows is
                // 6, so rows 6 to 9 are percentages. With 2 rows avgRows is 0 and every row is.
                if (row >= avgRows)
                    isPercentage = true;
            }
            else if (this.tableType.equals(Defs.VAT_RATE_SUMMARY_TBL))
            {
                // The VAT rate summary uses the same columns as the TIPS rate summary: 2, 3 and 4.
                if (col == 2 || col == 3 || col == 4)
                    isPercentage = true;
            }
        }
        else if (survey.equals("WEIGH"))
        {
            // For "WEIGH", only the GDP shares summary has percentages, in every column from index
            // 2 onwards. Other tables under that survey have none.
            if (this.tableType.equals(Defs.GDP_SHARES_SUMMARY_TBL) && col >= 2)
            {
                isPercentage = true;
            }
        }
        
        return isPercentage;
    }
} // End of class DetTableModel
