/*
 * Builds a fixed-layout table with one row of counts for each top-level tree node, plus a final
 * TOTAL row. findRootStatistics walks the tree and groups the leaf items under their top-level
 * node. For each group it counts items, priced, discounted, representative, seasonal and flagged
 * items, and observations, then sums these into the last row. The constructor places the rows in a
 * plain table model without a sorter, disables column reordering, sets the header renderers and
 * keeps the rows in initData.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.renderers.RootSummaryRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *
 *	Table of summary statistics per basic heading, with a total row,
 * for the Common Group Statistics.
 *
 */
public class CgsRootSummaryTable
    extends DetTable
{
  public CgsRootSummaryTable(JTree tree, DetModel detModel)
  {
    super(detModel, Defs.ROOT_SUMMARY_TBL);
    Object[][] data = findRootStatistics(tree);
    String[] header = {"BH code", "BH name", "Item count",
        "Priced items", "Items\nwith discounts", "Items\nwith *", "Seasonal\nitems",
        "No of obs.\n(w/o discounts)", 
        "No of obs.\nwith discounts", "Items\nwith ?", "Items\nwith ???"};
    DetTableModel  model = new DetTableModel(detModel, Defs.ROOT_SUMMARY_TBL,
        this, "Summary");
    model.setDataVector(data, header);
    setModel(model);
    // Column positions are fixed, so the header order always matches the order in which values are
    // written into each row.
    this.getTableHeader().setReorderingAllowed(false);
    // A single WrapRenderer instance serves every column header.
    WrapRenderer wrapRenderer = new WrapRenderer();
    //Set Columns Width and wrap the column headers
    for (int j=0; j<header.length; j++){
      if (j==0)
        getColumnModel().getColumn(j).setPreferredWidth(110);
      else if (j==1)
        getColumnModel().getColumn(j).setPreferredWidth(220);
      else getColumnModel().getColumn(j).setPreferredWidth(90);
      getColumnModel().getColumn(j).setHeaderRenderer(wrapRenderer);
      // Each column gets its own RootSummaryRenderer, built on the same data array that backs the
      // model.
      getColumnModel().getColumn(j).setCellRenderer(
          new RootSummaryRenderer(data, new IntegerTableCellRenderer()));
    }
    //retain data for cancel operation
    initData = new Object [getModel().getRowCount()][getModel().getColumnCount()];
    initData = data;
  }
  
  
  /**
   * Top-level nodes must hold EcpEntryVO user objects, and the nodes two levels below them must
   * hold ItemVO. The items under all children of a top-level node are pooled into one list in
   * itemMap, while BHList keeps the tree order for the rows.
   */
  public Object[][] findRootStatistics(JTree tree)
  {
    ArrayList<EcpEntryVO> BHList = new ArrayList<EcpEntryVO>();
    HashMap<EcpEntryVO, ArrayList<ItemVO>> itemMap = 
        new HashMap<EcpEntryVO, ArrayList<ItemVO>>();
    DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
    for(int i=0; i<model.getChildCount(model.getRoot()); i++){
      DefaultMutableTreeNode node =
          (DefaultMutableTreeNode)model.getChild(model.getRoot(), i);
      EcpEntryVO currentBH = (EcpEntryVO)node.getUserObject();
      BHList.add(currentBH);
      ArrayList<ItemVO> leavesList = new ArrayList<ItemVO>();
      itemMap.put(currentBH, leavesList);
      for(int j=0; j<model.getChildCount(node); j++){
        DefaultMutableTreeNode ecpEntryNode =
            (DefaultMutableTreeNode)model.getChild(node, j);
        for(int x=0; x<model.getChildCount(ecpEntryNode); x++){
          DefaultMutableTreeNode leafNode =
              (DefaultMutableTreeNode)model.getChild(ecpEntryNode, x);
          ItemVO currentItem = (ItemVO)leafNode.getUserObject();
          leavesList.add(currentItem);
        }
      }
    }

    // There is one row per top-level node and the TOTAL row sits at index BHList.size(). With no
    // top-level nodes, only an all-zero TOTAL row is produced.
    Object[][] data = new Object [BHList.size()+1][11];
    
    int totalItems = 0;
    int totalQItems = 0;
    int totalEQItems = 0;
    int totalpricedItems = 0;
    int totalrepresItems = 0;
    int totalSeasonalItems = 0;
    int totalDiscountItems = 0;
    int totalbhObs = 0;
    int totalbhObsWithDiscounts = 0;
    for(int i=0; i<BHList.size(); i++){
      EcpEntryVO currentBH = BHList.get(i);
      data[i][0] = currentBH.getCode();
      data[i][1] = currentBH.getLabel();
      ArrayList<ItemVO> allItems = itemMap.get(currentBH);
      
      // The item count includes items whose observations are all eliminated, whereas every other
      // column skips those items.
      data[i][2] = allItems.size();
      int QItems = 0;
      int EQItems = 0;
      int pricedItems = 0;
      int represItems = 0;
      int seasonalItems = 0;
      int discountItems = 0;
      int bhObs = 0;
      int bhObsWithDiscounts = 0;
      for(int j=0; j<allItems.size(); j++){
        ItemVO item = allItems.get(j);
        if(!item.areAllObsEliminated()){
          Map attributeMap = item.getAttributeMap();
          // Boolean.parseBoolean returns false for a missing attribute, so such an item is not
          // counted.
          if(Boolean.parseBoolean((String)attributeMap.get("representativity")))represItems++;
          if(Boolean.parseBoolean((String)attributeMap.get("seasonality")))seasonalItems++;          
          ArrayList observationsList = item.getObservationsList();
          // Counts observations net of eliminated and discounted ones, as the problematic items
          // table does; discounted observations are summed separately.
          bhObs += observationsList.size() - item.getNoOfEliminatedObs() - item.getNoOfDiscountObs();
          bhObsWithDiscounts += item.getNoOfDiscountObs();
          // An item counts as priced once, at its first observation whose Observed Price measure
          // parses as a number. Non-numeric values are swallowed by the catch, and the loop moves
          // on to the next observation.
          for(int x=0; x<observationsList.size(); x++){
            ObservationVO obs = (ObservationVO)observationsList.get(x);        
            try{
              if(obs.getObservedMeasures().get(Defs.getConceptMap().get("Observed\nPrice")) != null){
                Double.parseDouble(((String)obs.getObservedMeasures()
                    .get(Defs.getConceptMap().get("Observed\nPrice"))).toString());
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
      data[i][3] = pricedItems;
      data[i][4] = discountItems;
      // Column 5, headed "Items with *", holds the count of representative items.
      data[i][5] = represItems;
      data[i][6] = seasonalItems;
      data[i][7] = bhObs;
      data[i][8] = bhObsWithDiscounts;
      data[i][9] = QItems;
      data[i][10] = EQItems;
      totalItems +=allItems.size();
      totalQItems += QItems;
      totalEQItems +=EQItems;
      totalpricedItems += pricedItems;
      totalDiscountItems += discountItems;
      totalrepresItems += represItems;
      totalSeasonalItems += seasonalItems;
      totalbhObs +=bhObs;
      totalbhObsWithDiscounts += bhObsWithDiscounts;
    }
    // The TOTAL row leaves the code cell empty and holds, in each column, the sum of the rows
    // above.
    data[BHList.size()][0] = "";
    data[BHList.size()][1] = "TOTAL";
    data[BHList.size()][2] = totalItems;
    data[BHList.size()][3] = totalpricedItems;
    data[BHList.size()][4] = totalDiscountItems;
    data[BHList.size()][5] = totalrepresItems;
    data[BHList.size()][6] = totalSeasonalItems;
    data[BHList.size()][7] = totalbhObs;
    data[BHList.size()][8] = totalbhObsWithDiscounts;
    data[BHList.size()][9] = totalQItems;
    data[BHList.size()][10] = totalEQItems;
    return data;
  }
  
}
