/*
 * Builds a sortable table of the tree's items that match at least one chosen problem criterion,
 * one row per item with its code, name, reference quantity, observation count and price
 * statistics. The constructor calls findProblematicItems for the rows, wraps the table model in a
 * TableSorter and keeps the rows in initData. Header clicks reach mouseClicked, which steps the
 * clicked column's sort status. Both the constructor and mouseClicked install the coloured-row
 * renderers for each cell class.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *
 *	Table listing the problematic items of the Common Group Statistics.
 *
 */
public class CgsProblematicItemsTable 
    extends DetTable
{
  /**
   * Model index of the column holding the question mark markers; it must match the position of
   * VALIDITY_COLUMN_LABEL in the header array.
   */
  private static final int    VALIDITY_COLUMN = 8;
  public static final String  VALIDITY_COLUMN_LABEL = "?/???";
  
  
  public CgsProblematicItemsTable(JTree tree, ArrayList choices,
      DetModel detModel)
  {
    super(detModel, Defs.PROBLEMATIC_TBL);
    this.detModel = detModel;
    Object[][] data = findProblematicItems(tree, choices);
    String[] header = {"Code", "Name", "Ref. Quantity", 
        "No of obs. (w/o discounts)", "Euro Avg.", "Max. Price", "Min. Price", 
        "Var. Coef.", VALIDITY_COLUMN_LABEL, "VAT", "Net Price"};
    DetTableModel  model = new DetTableModel(detModel, Defs.PROBLEMATIC_TBL, 
        this, "Problematic Items");
    model.setDataVector(data, header);
    // The sorter wraps the data model and becomes the table's model, so the view shows rows in
    // sorted order while the data model keeps its original order.
    sorter = new TableSorter(model, Defs.PROBLEMATIC_TBL, this);
    setModel(sorter);
    initData = new Object [getModel().getRowCount()][getModel().getColumnCount()];
    initData = data;
    //retain data for cancel operation
    getTableHeader().setToolTipText("Click to toggle sorting");
    // The table itself handles header clicks through mouseClicked.
    getTableHeader().addMouseListener(this);
    sorter.setTableHeader(getTableHeader());
    stringRenderer = new ColouredRowsSummaryRenderer(null,
        new DefaultTableCellRenderer());
    doubleRenderer = new ColouredRowsSummaryRenderer(null,
        new DecimalTableCellRenderer());
    integerRenderer = new ColouredRowsSummaryRenderer(null,
        new IntegerTableCellRenderer());
    // JTable picks among these renderers by the column class the model reports.
    setDefaultRenderer(String.class, stringRenderer);
    setDefaultRenderer(Integer.class, integerRenderer);
    setDefaultRenderer(Double.class, doubleRenderer);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel, 
          this, Defs.PROBLEMATIC_TBL);
    model.addPropertyChangeListenerToColumns();
    model.initialiseColumnWidths();
    model.reorderColumns(dcl);
    getColumnModel().addColumnModelListener(dcl);
  }
  
  
  /**
   * Walks the root's children, their children and then the leaves, whose user objects must be
   * ItemVO. It collects each item that meets at least one criterion named in strList, and an empty
   * strList yields an empty array.
   */
  public Object[][] findProblematicItems(JTree tree, ArrayList strList)
  {
    ArrayList<ItemVO> selectedItemsList = new ArrayList<ItemVO>();
    DefaultTreeModel  model = (DefaultTreeModel)tree.getModel();
    for(int i=0; i < model.getChildCount(model.getRoot()); i++){
      DefaultMutableTreeNode node = 
          (DefaultMutableTreeNode)model.getChild(model.getRoot(), i);
      for(int j=0; j < model.getChildCount(node); j++){
        DefaultMutableTreeNode ecpEntryNode = 
            (DefaultMutableTreeNode)model.getChild(node, j);
        for(int x=0; x < model.getChildCount(ecpEntryNode); x++){
          DefaultMutableTreeNode leafNode = 
              (DefaultMutableTreeNode)model.getChild(ecpEntryNode, x);
          ItemVO item = (ItemVO)leafNode.getUserObject();
          // The break adds an item only once even when several criteria match. Example for "quot":
          // 6 observations with 2 eliminated leave 4, which is below 5, so the item is selected.
          for (int z = 0; z < strList.size(); z++) {
            if (((strList.get(z).equals("questionable") && item.isQuestionable()  ||
              strList.get(z).equals("eQuestionable") && item.isEQuestionable() ||
              strList.get(z).equals("quot") && 
              ((item.getObservationsList().size() - item.getNoOfEliminatedObs()) < 5) || 
              strList.get(z).equals("noQuot") && item.getObservationsList().size()==0))){
              selectedItemsList.add(item);
              break;
            }
          }
        }
      }
    }
    // Eleven columns, in the same order as the header array in the constructor.
    Object[][] data = new Object [selectedItemsList.size()][11];
    for(int i=0; i<selectedItemsList.size(); i++){
      ItemVO item = selectedItemsList.get(i);
      data[i][0] = item.getCode();
      data[i][1] = item.getLabel();
      ArrayList itemCharactList = item.getCharacteristicList();      
      // Only a characteristic of type 5 fills the reference quantity. If several exist the last
      // one wins, and if none exists the cell stays null.
      for(int x=0; x<itemCharactList.size(); x++){
        ItemCharacteristicVO itemCharacteristic = (ItemCharacteristicVO)itemCharactList.get(x);
        if(itemCharacteristic.getType() == 5){
           data[i][2] = new Double(itemCharacteristic.getValue());
        }    
      }
      // Example: 10 observations, of which 2 are eliminated and 3 have discounts, give 5.
      int noOfOriginalObs = (item.getObservationsList().size()-item.getNoOfEliminatedObs()-item.getNoOfDiscountObs());
      data[i][3] =  noOfOriginalObs;
      // When every observation is eliminated the statistics are blanked, and the validity cell
      // gets an empty string rather than null.
      if (item.areAllObsEliminated()){
        data[i][4] = null;
        data[i][5] = null;
        data[i][6] = null;
        data[i][7] = null;
        data[i][8] = new String("");  
        data[i][9] = null;
        data[i][10] = null;
      }
      else{
        if(item.getAvgPriceReq() != null)data[i][4] = item.getAvgPriceReq();
        else data[i][4] = null;
        if(item.getMaxPriceReq() != null)data[i][5] = item.getMaxPriceReq();
        else data[i][5] = null;
        if(item.getMinPriceReq() != null)data[i][6] = item.getMinPriceReq();
        else data[i][6] = null;
        if(item.getVariationCoef() != null)data[i][7] = item.getVariationCoef();
        else data[i][7] = null;
        // An item flagged "???" shows only "???" even if it is also questionable; an item with
        // neither flag leaves the cell null.
        if (item.isEQuestionable()) {
          data[i][VALIDITY_COLUMN] = "???";
        }
        else if(item.isQuestionable()){
          data[i][VALIDITY_COLUMN] = "?";        
        }
        // VAT is held as a string attribute. A missing or empty value leaves the cell null;
        // otherwise the string is parsed into a Double.
        if(item.getAttributeMap().get("vat")!=null && 
            !((String)item.getAttributeMap().get("vat")).equals(""))
          data[i][9] = new Double((String)item.getAttributeMap().get("vat"));
        else data[i][9] = null; 
        if(item.getNetPrice()!= null)data[i][10] = item.getNetPrice();
        else data[i][10] = null; 
      }
    }
    return data;
  }
  
  
  /**
   * Steps the clicked column's sort status through the cycle -1, 0, 1, forward on a plain click
   * and backward with Shift.
   */
  @Override
  public void mouseClicked(MouseEvent e)
  {
    JTableHeader h = (JTableHeader)e.getSource();
    TableColumnModel colModel = h.getColumnModel();
    int viewColumn = colModel.getColumnIndexAtX(e.getX());
    // Converts the view position to the model index, because the user may have dragged the columns
    // into another order; a click outside any column gives -1 and is ignored.
    int column = (viewColumn == -1) ? -1 : colModel.getColumn(viewColumn).getModelIndex();
    if (column != -1){
      int status = sorter.getSortingStatus(column);
      status += (e.isShiftDown()) ? -1 : 1;
      // Adding 4 keeps the operand positive before the modulo. From 1 a plain click gives 2, and
      // (2+4)%3-1 = -1. From -1 a Shift click gives -2, and (-2+4)%3-1 = 1.
      status = (status+4) %3 - 1;
      sorter.setSortingStatus(column, status);
      stringRenderer = new ColouredRowsSummaryRenderer(null,
          new DefaultTableCellRenderer());
      doubleRenderer = new ColouredRowsSummaryRenderer(null,
          new DecimalTableCellRenderer());
      integerRenderer = new ColouredRowsSummaryRenderer(null,
          new IntegerTableCellRenderer());
      setDefaultRenderer(String.class, stringRenderer);
      setDefaultRenderer(Integer.class, integerRenderer);
      setDefaultRenderer(Double.class, doubleRenderer);
    }
  }
  
}
