/*
 * Builds a sortable Swing table that lists one row per item found under a tree node, with prices,
 * observation counts and an item check status. The constructor asks scanItems for the row data.
 * scanItems gathers items through the controller and turns each one into 15 display values,
 * including a euro average worked out from the survey exchange rate. The rows are then wrapped in
 * a TableSorter. Column widths and order are applied before the column listener is attached.
 * Header clicks go to mouseClicked, which moves the clicked column to its next sort state and
 * rebuilds the coloured renderers.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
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
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class CgsItemsTable extends DetTable {


	private static final int VALIDITY_COLUMN = 11;
	/**
	 * Header text for the check column, which holds "OK", "?" or "???" for each item as set in
	 * scanItems.
	 */
	public static final String VALIDITY_COLUMN_LABEL = "Add. Check"; 

	/**
	 * Used by scanItems to gather items and read the survey exchange rate, so it must be set
	 * before scanItems runs.
	 */
	Controller controller ;


	public CgsItemsTable(Controller controller, DefaultMutableTreeNode root, DetModel model)
	{
		super(model, Defs.ITEMS_TBL);
		// Assigned before scanItems because scanning calls the controller; swapping these two
		// lines would leave the field null during the scan.
		this.controller = controller ;
		Object[][] initData = scanItems(root);
		String[] headers = new String[] { "Code", "Name", "*", 
				"Seasonality", "No of obs. (w/o discounts)", "No of obs. with discounts", 
				"Ref Q.", "Ref Unit", "Average Price", "Euro Avg", "Min Price", 
				"Max Price", "Var. Coef.", VALIDITY_COLUMN_LABEL, "Comments"};

		// Raw data model in scan order; the sorter built below wraps it, so the table shows sorted
		// rows while the underlying data keeps its order.
		DetTableModel detTableModel = new DetTableModel(
				model,Defs.ITEMS_TBL, this,"Items");
		detTableModel.setDataVector(initData, headers);


		// SORTER
		sorter = new TableSorter(detTableModel,Defs.ITEMS_TBL,this);
		setModel(sorter);

		this.initData = new Object[this.getModel().getRowCount()][this.getModel().getColumnCount()];
		this.initData = initData;


		//		 Adjust Table Header
		getTableHeader().setToolTipText("Click to toggle sorting");
		// The table listens to header clicks itself; mouseClicked below turns each click into a
		// change of sort state.
		getTableHeader().addMouseListener(this);
		sorter.setTableHeader(getTableHeader());

		//      Set Table Cell Renderers
		stringRenderer = new ColouredRowsSummaryRenderer(null, new DefaultTableCellRenderer());
		doubleRenderer = new ColouredRowsSummaryRenderer(null, new DecimalTableCellRenderer());
		integerRenderer = new ColouredRowsSummaryRenderer(null, new IntegerTableCellRenderer());

		// Default renderers are picked by column class, so String, Integer and Double cells each
		// get their own coloured wrapper.
		this.setDefaultRenderer(String.class, stringRenderer);
		this.setDefaultRenderer(Integer.class, integerRenderer);
		this.setDefaultRenderer(Double.class, doubleRenderer);

		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		DetTableColumnModelListener dcl = new DetTableColumnModelListener(model, this,
		Defs.ITEMS_TBL);
		detTableModel.addPropertyChangeListenerToColumns();
		// set index and widths for the first or last time
		detTableModel.initialiseColumnWidths();
		// reorder columns
		detTableModel.reorderColumns(dcl);
		// Added after reorderColumns, so the reordering done during construction is not reported
		// to this listener, but later moves by the user are.
		this.getColumnModel().addColumnModelListener(dcl);

	}

	/**
	 * Returns one row of 15 values for each gathered item, in the header order set in the
	 * constructor; if no items are gathered, it returns a zero-row array.
	 */
	public Object[][] scanItems(DefaultMutableTreeNode nd) {

		ArrayList<ItemVO> itemsList = new ArrayList<ItemVO>(); 
		int  numOfValidItems=0;

		//get the list of items
		controller.gatherItems(nd, itemsList);	
		numOfValidItems = itemsList.size();	
		for (int  i = 0; i < itemsList.size(); i++) 
		{
			ItemVO curItem = (ItemVO) itemsList.get(i);
			if (curItem.areAllObsEliminated()){numOfValidItems--;}
		}				
		Object[][] data = new Object[itemsList.size()][15];

		for (int  i = 0; i < itemsList.size(); i++) 
		{
			ItemVO current = (ItemVO) itemsList.get(i);

			String checking ="OK";

			// Questionable takes precedence, so an item flagged both ways shows "?" rather than
			// "???".
			if (current.isQuestionable()){
				checking ="?";
			}
			else if (current.isEQuestionable()){
				checking ="???";
			}			

			String code = current.getCode();
			String label = current.getLabel();

			String repr = (String) current.getAttributeMap().get("representativity");					
			String seasonality = (String) current.getAttributeMap().get("seasonality");											

			Double refQuantity = null;
			String refUnit = "";

			Double avg = current.getAvgPriceReq();
			Double min = current.getMinPriceReq();
			Double max = current.getMaxPriceReq();				
			Double var = current.getVariationCoef();				
			String check = checking;
			
			// Counts plain observations only: for example, 10 observations with 2 eliminated and 3
			// discounted gives 5.
			Integer noOfObs =  current.getObservationsList().size()
			-   current.getNoOfEliminatedObs()
			-   current.getNoOfDiscountObs()  ;

			Integer noOfDiscounts =  current.getNoOfDiscountObs();  

			String comments =  current.getComments();

			// When every observation is eliminated, the flags show "undefined" and the count shows
			// 0, whatever the attributes hold.
			if ((current.areAllObsEliminated()))
			{

				repr = "undefined";					
				seasonality = "undefined";            			
				noOfObs = 0;

			}
			else
			{
				if (repr!=null)
				{
					// Only the exact strings "true" and "false" are mapped; any other value is
					// shown as stored, and null becomes "undefined".
					if (repr.toString().equals("true")) repr = " * " ;
					else if (repr.toString().equals("false")) repr = "  ";
				}
				else repr = "undefined" ; 

				if (seasonality!=null)
				{
					if (seasonality.toString().equals("true")) seasonality = "Y" ;
					else if (seasonality.toString().equals("false")) seasonality = "N";
				}
				else seasonality = "undefined" ; 					
			}						


			ArrayList itemsAttributesList = current.getCharacteristicList();
			// Type 5 feeds Ref Q. and type 6 feeds Ref Unit; if several characteristics share a
			// type, the last one in the list wins, and values are trimmed before use.
			for (int y = 0; y < itemsAttributesList.size(); y++)
			{
				ItemCharacteristicVO attributesObject = (ItemCharacteristicVO) itemsAttributesList.get(y);

				if (attributesObject.getType() == 5) refQuantity= Double.parseDouble(attributesObject.getValue().trim());
				if (attributesObject.getType() == 6) refUnit = attributesObject.getValue().trim();
			}

			Double euroAvg=null;
			// calculate euro average from the survey exchange rate
			try
			{
				String raw =	controller.getDataModel().getSurveyDetails().getExchange();   
				// The euro average divides the local average by this rate, for example 200.0 / 4.0
				// = 50.0; exchange text that fails to parse leaves the column empty.
				Double rate = Double.parseDouble(raw) ;  

				if (current.areAllObsEliminated())	{
					euroAvg = null;
				}
				else if (current.getAvgPriceReq()!=null)
				{
					euroAvg = current.getAvgPriceReq() / rate;
				}     			        				        			
			}
			catch (NumberFormatException e)
			{
				euroAvg = null;
			}


			// set together the values array

			data[i][0] = code;
			data[i][1] = label;
			data[i][2] = repr;
			data[i][3] = seasonality;

			// From column 4 onward, a running index writes each header's cell in turn and ends at
			// 14 for Comments.
			int col = 4;
			data[i][col] = new Integer(noOfObs.intValue());
			col ++;
			// A missing discount count is shown as 0 rather than left blank.
			if (noOfDiscounts == null)
			{ data[i][col] = 0 ;} 	
			else
			{ data[i][col] = new Integer(noOfDiscounts.intValue());}
			col ++;			
			if (refQuantity == null)
			{ data[i][col] = null ;} 	
			else
			{ data[i][col] = new Double(refQuantity.doubleValue());}

			col ++;			
			if (refUnit == null)
			{ data[i][col] = "" ;} 	
			else
			{ data[i][col] = refUnit.toString();}
			col ++;
			if	(avg == null)
			{ data[i][col] = null;}
			else
			{data[i][col] = new Double(avg.doubleValue()); }			
			col ++;
			if	(euroAvg == null)
			{ data[i][col] = null ;}
			else
			{data[i][col] = new Double(euroAvg.doubleValue());}
			col ++;						
			if	(min == null)
			{data[i][col] = null ;}
			else
			{data[i][col] = new Double(min.doubleValue());}
			col ++;						
			if (max == null)
			{data[i][col] = null ;}
			else
			{data[i][col] = new Double(max.doubleValue());}
			col ++;						
			if (var == null)
			{data[i][col] = null ;}
			else
			{data[i][col] = new Double(var.doubleValue());}
			col ++;
			data[i][col] = new String(check);
			col ++;						
			if (comments == null)
			{ data[i][col] =  "" ; }
			else
			{ data[i][col] =  new String(comments.toString()); }			
			col ++;						

		}

		return data;
	}


	/**
	 * The clicked view column is mapped to its model index, so sorting acts on the right data even
	 * after columns have been dragged into a new order.
	 */
	public void mouseClicked(MouseEvent e) {

		JTableHeader h = (JTableHeader) e.getSource();
		TableColumnModel colModel = h.getColumnModel();
		int viewColumn = colModel.getColumnIndexAtX(e.getX());
		int column = viewColumn == -1 ? -1 : colModel.getColumn(viewColumn).getModelIndex();

		if (column == -1)
			return;

		int status = sorter.getSortingStatus(column);

		//Click with shift down decrease sort ...
		status += e.isShiftDown() ? -1 : 1;
		// Adding 4 keeps the value positive before the modulo: a state of 1 plus a click gives 2,
		// and (2 + 4) % 3 - 1 = -1; a state of -1 with shift gives -2, and (-2 + 4) % 3 - 1 = 1.
		status = ((status + 4) % 3) - 1; // signed mod, returning {-1, 0, 1}
		sorter.setSortingStatus(column, status);

		//      Set Table Cell Renderers
		stringRenderer = new ColouredRowsSummaryRenderer(null, new DefaultTableCellRenderer());
		doubleRenderer = new ColouredRowsSummaryRenderer(null, new DecimalTableCellRenderer());
		integerRenderer = new ColouredRowsSummaryRenderer(null, new IntegerTableCellRenderer());

		this.setDefaultRenderer(String.class, stringRenderer);
		this.setDefaultRenderer(Integer.class, integerRenderer);
		this.setDefaultRenderer(Double.class, doubleRenderer);
	}


}
