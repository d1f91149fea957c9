/*
 * Shows the counts for one tree node as a two-column label and value table with no visible header.
 * findSummaryStatistics collects the node's items through the Controller and computes nine counts
 * using the same rules as the root summary table. The four-argument constructor pairs those counts
 * with labels, dropping the last two in the lite form, and keeps the rows in initData.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * Table of node summary statistics on the Common Group Statistics screen.
 *
 */
public class CgsSummaryTable 
    extends DetTable 
{
  /**
   * findSummaryStatistics uses this to gather the node's items, so it must be set before that
   * method runs.
   */
  Controller controller = null;
  
  
  /**
   * Only stores the controller and sets up no model or columns, yet findSummaryStatistics can
   * still be called on the result.
   */
  public CgsSummaryTable(Controller controller)
  {
        this.controller = controller;
  }
  
  
  /**
   * Constructor to create a summary table for the given node.
   * @param controller
   * @param node
   * @param detModel
   * @param isLite When TRUE, the question mark validity
   * fields are not displayed.
   */
  public CgsSummaryTable(Controller controller, DefaultMutableTreeNode node, 
      DetModel detModel, boolean isLite)
  {
    super(detModel, Defs.SUMMARY_TBL);
    this.controller = controller;
    Object[] data = findSummaryStatistics(node);
    String[] labels =
       {"Item Count", "Priced Items", "Items with discounts", "Items with *", "Seasonal items",
        "No of obs. (w/o discounts)", "No of obs. with discounts", "Items with ?", "Items with ???"};
    // The lite labels are the first seven of the full list, so the loop below reads only data[0]
    // to data[6] and leaves out the two question mark counts.
    if(isLite){
      labels = 
        new String[] {"Item Count", "Priced Items", "Items with discounts", "Items with *", "Seasonal items",
                      "No of obs. (w/o discounts)", "No of obs. with discounts"};
    }  
    // Each row pairs a label with the value at the same index, so the labels and the data array
    // must keep the same order.
    Object[][] newData = new Object [labels.length][2];
    for (int i=0; i<labels.length; i++){
      newData[i][0] = labels[i];
      newData[i][1] = data[i]; 
    }
    String[] header = {"", ""};
    DetTableModel  model = new DetTableModel(detModel, Defs.SUMMARY_TBL, this, "Summary");
    model.setDataVector(newData, header);
    setModel(model);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    getColumnModel().getColumn(0).setPreferredWidth(200);
    getColumnModel().getColumn(1).setPreferredWidth(100);
    getColumnModel().getColumn(1).setCellRenderer(new IntegerTableCellRenderer());
    setBackground(Color.white);
    // The header is hidden because the labels in column 0 already name the values.
    getTableHeader().setVisible(false);
    setRowHeight(getRowHeight()+4);
    //retain data for cancel operation
    initData = new Object [getModel().getRowCount()][getModel().getColumnCount()];
    initData = newData;
  }
  
  
  /**
   * The item count takes every gathered item, while each other count skips items whose
   * observations are all eliminated.
   */
  public Object[] findSummaryStatistics(DefaultMutableTreeNode bhNode)
  {
    ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
    controller.gatherItems(bhNode, allItems);
    Object[] data = new Object [9];
    int QItems = 0;
    int EQItems = 0;
    int pricedItems = 0;
    int discountItems = 0;
    int represItems = 0;
    int seasonalItems = 0;
    int bhObs = 0;
    int bhObsWithDiscounts = 0;
    
    for(int j=0; j<allItems.size(); j++){
      ItemVO item = allItems.get(j);
      if(!item.areAllObsEliminated()){
        Map attributeMap = item.getAttributeMap();
        if(Boolean.parseBoolean((String)attributeMap.get("representativity")))represItems++;
        if(Boolean.parseBoolean((String)attributeMap.get("seasonality")))seasonalItems++;          
        ArrayList observationsList = item.getObservationsList();
        bhObs += observationsList.size() - item.getNoOfEliminatedObs() - item.getNoOfDiscountObs();
        bhObsWithDiscounts += item.getNoOfDiscountObs();
        // The first observation with a numeric Observed Price marks the item as priced, and the
        // break limits each item to one count.
        for(int x=0; x<observationsList.size(); x++){
          ObservationVO obs = (ObservationVO)observationsList.get(x);        
          try{
            if(obs.getObservedMeasures().get(Defs.getConceptMap().get("Observed\nPrice")) != null){
              Double.parseDouble(((String)obs.getObservedMeasures().
                 get(Defs.getConceptMap().get("Observed\nPrice"))).toString());
              pricedItems ++;
              break;
            }
          }
          catch(NumberFormatException e){
          }
        }
        if(item.getNoOfDiscountObs() > 0)discountItems++;
        if(item.isQuestionable())QItems++;
        if(item.isEQuestionable())EQItems++;
      }
    }
      
    data[0] = allItems.size();
    data[1] = pricedItems;
    data[2] = discountItems;
    data[3] = represItems;
    data[4] = seasonalItems;
    data[5] = bhObs;
    data[6] = bhObsWithDiscounts;
    data[7] = QItems;
    data[8] = EQItems;
    return data;
  }
  
}
