package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.WeightValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.PercentangeOrDecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tabular view of shares values in GDP
 */

public class GdpSharesSummaryTable extends DetTable {
    //*************************************************//
	// The max level up to which the shares will
	//get displayed in the summary report
	private static final int UP_TO_LEVEL = 4;
	//*************************************************//
	
	private Controller controller = null;
	private JTree tree = null;
	
	public GdpSharesSummaryTable(Controller controller, DefaultMutableTreeNode start, DetModel detModel, JTree tree, boolean collapsed, String tblType){
		super(detModel, tblType);
		this.controller = controller;
		this.tree = tree;
		// The header has UP_TO_LEVEL+1 = 5 slots: code, name and one column per related year, so
		// it fits at most three years.
		String[] header = new String[UP_TO_LEVEL+1]; //not 2 columns, but 3 additionally
		header[0] = "Code";
		header[1] = "Name";
	
		for (int i=0;i<controller.getDataModel().getRelatedYears().size(); i++){ //get years
			int year = ((Integer)controller.getDataModel().getRelatedYears().get(i)).intValue();
			header[2+i] = year +"";
		}
		
		 Map colourMap = new HashMap<String,List>();
         
		// fillTable puts the codes to colour for each row type into colourMap. This same map
		// object is handed to every cell renderer below.
		Object [][] data = fillTable(start, collapsed, colourMap);
		
		DetTableModel model = new DetTableModel(detModel, tblType, this, "Shares in GDP");
		model.setDataVector(data, header);
		
		// The table's model is the sorter wrapping the data model, not the data model itself.
		sorter = new TableSorter(model, tblType, this);
		setModel(sorter);
		
		initData = new Object[getModel().getRowCount()][getModel().getColumnCount()];
		initData = data;
		
		WrapRenderer wrapRenderer = new WrapRenderer();
		 
		for (int i = 0; i <= header.length-1; i++)   {
			  getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
			  // Code and name columns keep plain text rendering. The year columns hold share
			  // ratios and use the percentage-or-decimal renderer.
			  if (i==0 || i== 1)
	            	getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(colourMap,new DefaultTableCellRenderer()));
	            else
	            	getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(colourMap,new PercentangeOrDecimalTableCellRenderer(2,"#.####################",false,true)));
		  }
		  		  
		  setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);  
		  // add the listener to hold the column sizes
		  DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel, this, tblType);
		  // The column listener is added last, so width setup and column reordering here do not
		  // reach it through the column model.
		  model.addPropertyChangeListenerToColumns();
		  model.initialiseColumnWidths();
          model.reorderColumns(dcl);
          getColumnModel().addColumnModelListener(dcl);
	}     
		   
	/**
	 * populate the table starting from the given node
	 * @param start
	 * @param saveExpansionLevel
	 * @param colourTable
	 * @return
	 */
	public Object[][] fillTable(DefaultMutableTreeNode start, boolean saveExpansionLevel, Map<String, List<String>> colourTable){
		// gather items in expansion 
		ArrayList items = new ArrayList();
		// Returns one row per gathered item whose tree level is below UP_TO_LEVEL, or null when
		// there is none. Each year column holds the item's GDP weight divided by the root's weight
		// for that year.
		List rootRows = new ArrayList<String>();
		List mainAggregatesRows = new ArrayList<String>();
		List categoriesRows = new ArrayList<String>();
		// Row order follows the order of the items in this list.
		controller.gatherItems(start, items);
		int sz = items.size(); // this is the maximum size of the table
		int realSize = 0;
		int j=0;
		
		//find first the parent weight values
		for (int k=0;k<controller.getDataModel().getRelatedYears().size(); k++){ //for all years
			int year = ((Integer)controller.getDataModel().getRelatedYears().get(k)).intValue();
			// for each year we need to make sure that the weight values of the parent consistent are found in order to proceed
			WeightValidator.findParentWeightValues(tree, year);
		}
		// This first pass only counts rows so the array can be sized exactly. The second pass must
		// use the same level test or it runs past the end of data.
		for (j=0; j<sz; j++){
			WeightItemVO item = (WeightItemVO)items.get(j);
			//only items upto level n (setting to 4 in this case)
			if(item.getTreeLevel() < UP_TO_LEVEL) {
				for (int k=0;k<controller.getDataModel().getRelatedYears().size(); k++){
					int year = ((Integer)controller.getDataModel().getRelatedYears().get(k)).intValue();
					WeightItemVO.WeightData weightData = (WeightItemVO.WeightData)item.getDataOfYear(year);
					if (weightData != null && weightData.getStatus() != null && weightData.getStatus().equals("O")) {
						// the status is not filtered here
					}
				}
				realSize++;
			}
		}	
	     if (realSize == 0)  return null; // none of the observations made is for valid items, no need to proceed
	     int newSize=0;
		 Object [][] data = new Object[realSize][UP_TO_LEVEL+1];
	     
	     // keep the root GDP value of each year
	     Map gdpValues = new HashMap();
	     
	     for (int k=0;k<controller.getDataModel().getRelatedYears().size(); k++){
			 int year = ((Integer)controller.getDataModel().getRelatedYears().get(k)).intValue();
			 // The root is the first child of start, not start itself. A root without data for a
			 // year is stored as 0.
			 DefaultMutableTreeNode node = (DefaultMutableTreeNode) start.getChildAt(0); //always root
			 WeightItemVO item = (WeightItemVO)node.getUserObject();
			 WeightItemVO.WeightData rootData = (WeightItemVO.WeightData)item.getDataOfYear(year); // root GDPData
			 if (rootData == null){
				 gdpValues.put(new Integer(year),new Double(0)); // no value initialised
			 }
			 else {
				 gdpValues.put(new Integer(year),new Double(rootData.getGdpWeight()));
			 }
		 }

	     //find all the observations in the tree on and below the root node of that selection
	     for (j=0;j<sz; j++){
	         WeightItemVO item = (WeightItemVO)items.get(j);
	         
	         // Row types are collected for colouring whatever their level, so codes of deeper
	         // items can also appear in the colour lists.
	         if(item.getType().equals("root"))
	        	 rootRows.add(item.getCode());
	         else if(item.getType().equals("main aggregate"))
	        	 mainAggregatesRows.add(item.getCode());
	         else if(item.getType().equals("ECP_CATEGORY"))
	        	 categoriesRows.add(item.getCode());
			//only items upto level n (setting to 4 in this case)
			if(item.getTreeLevel() < UP_TO_LEVEL) {
		      data[newSize][0] = item.getCode();
		      data[newSize][1] = item.getLabel(); 
			  
		      for (int k=0;k<controller.getDataModel().getRelatedYears().size(); k++){
		         int year = ((Integer)controller.getDataModel().getRelatedYears().get(k)).intValue();
		         Object obj = item.getDataOfYear(year);
		         WeightItemVO.WeightData weightData = (WeightItemVO.WeightData)obj;
		       	 if ( !(weightData == null)) {
		        	// Only cells with status "O" get a value. Any other status, or missing year
		        	// data or weight, leaves the cell null.
		        	if (weightData.getStatus() != null && weightData.getStatus().equals("O") && weightData.getGdpWeight() != null) {
		        		// A zero or missing root value gives 0 instead of dividing by zero.
		        		if (((Double)gdpValues.get(year) == null) || ((Double)gdpValues.get(year)).doubleValue() == 0 ) {
		                   data[newSize][2+k] = 0;
		       	        }
		                else {
                			Double number1 = new Double(weightData.getGdpWeight());
		        	    	Double number2 = (Double)gdpValues.get(year);
                            // This is the share of the root value. For example, a weight of 250
                            // with a root of 1000 gives 0.25.
                            data[newSize][2+k] = number1.doubleValue() / number2.doubleValue();
		                }   
		        	}
		          }
		       }
		      // newSize advances only for rows written, which keeps it in step with realSize.
		      newSize++;
		   }
		}
		colourTable.put("GREY", rootRows);
		colourTable.put("VERY_LIGHT_BLUE", mainAggregatesRows);
		colourTable.put("WHITE", categoriesRows);
		return data;
	}
	
}
