/*
 * Builds a summary table of dwelling counts and surfaces per indicator, with each value's share of
 * the all-indicator total, for every related year below a rents tree node. The constructor decides
 * from the start node's approach whether surface columns appear, builds the wrapped header text
 * and calls fillTable for the rows. It then wraps the model in a TableSorter and installs header
 * and decimal renderers and the column-model listener. fillTable recalculates shares, gathers the
 * items under the node through the Controller and merges consecutive items with the same indicator
 * name into one row.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.RentsValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class RentsSummaryQATable extends DetTable{
	/**
	 * Assigned in the constructor before fillTable is called, since fillTable reads the data model
	 * and gathers items through it.
	 */
	private Controller controller=null;
	public RentsSummaryQATable(Controller controller, DefaultMutableTreeNode start, DetModel detModel){
		super(detModel, Defs.SUMMARY_QA_TBL);
		boolean isQuantityIndicator = false;
		this.controller = controller;
		if(start.getUserObject() instanceof EcpEntryVO){
			EcpEntryVO item = (EcpEntryVO)start.getUserObject();
			// Either quantity type turns on the two extra surface columns per year; any other
			// type, or a start node whose user object is not an EcpEntryVO, gives two columns per
			// year.
			if(item.getTypeOfApproach() == EcpEntryVO.QUANTITY_INDICATOR || item.getTypeOfApproach() == EcpEntryVO.QUANTITY_APPROACH){
				isQuantityIndicator = true;
			}
		}
		List relatedYears = controller.getDataModel().getRelatedYears();
		List columnList = new ArrayList();
		columnList.add("Name");
		// Each year adds its block of columns after "Name". For example, years 2010 and 2011
		// without surface give five columns: Name, then count and percent for each year.
		for(int i=0; i<relatedYears.size(); i++){
				columnList.add(new String(((Integer)relatedYears.get(i) + "\nNo of Dwellings")));
				columnList.add(new String(((Integer)relatedYears.get(i) + "\nNo of Dwellings (%)")));
				if(isQuantityIndicator){
					columnList.add(new String(((Integer)relatedYears.get(i) + "\nSurface")));
					columnList.add(new String(((Integer)relatedYears.get(i) + "\nSurface (%)")));
				}
		}
		String[] header = (String[]) columnList.toArray(new String[columnList.size()]);
		// fillTable returns null when the node has no items or no year yields any indicator row.
		Object[][] data = fillTable(start, isQuantityIndicator);
		DetTableModel model = new DetTableModel(detModel, Defs.SUMMARY_QA_TBL, this, "Summary QA");
		model.setDataVector(data, header);
		this.setModel(model);
		sorter = new TableSorter(model, Defs.SUMMARY_QA_TBL, this);
		// From here on the table's model is the sorter, which wraps the DetTableModel built above.
		this.setModel(sorter);
		this.getTableHeader().setReorderingAllowed(false);
		initData = new Object[getModel().getRowCount()][getModel()
				.getColumnCount()];
		// initData refers to the same array that fillTable built and that was passed to the model.
		initData = data;
		this.getTableHeader().setToolTipText("Click to toggle sorting");
		this.getTableHeader().addMouseListener(this);
		sorter.setTableHeader(getTableHeader());
		//set column headers wrapping
		WrapRenderer wrapRenderer = new WrapRenderer();
		// apply renderer to the columns
		for(int i=0; i<=header.length-1; i++){
			this.getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
		}
		//set cell renderer for columns
		stringRenderer = new DefaultTableCellRenderer();
		doubleRenderer = new DecimalTableCellRenderer(true);
		this.getColumnModel().getColumn(0).setCellRenderer(stringRenderer);
		int step = 0;
		if(isQuantityIndicator){ 
			step = 4;
		}
		else{
			step = 2;
		}
		// Every column after Name holds a number. With three years and surface columns that is
		// columns 1 to 12.
		for(int i=0; i<step*relatedYears.size(); i++){
			this.getColumnModel().getColumn(i+1).setCellRenderer(doubleRenderer);
		}
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel, this, Defs.SUMMARY_QA_TBL);
		model.addPropertyChangeListenerToColumns();
		model.initialiseColumnWidths();
		model.reorderColumns(dcl);
		// The listener is attached only after column listeners, widths and order have been applied
		// to the model.
		this.getColumnModel().addColumnModelListener(dcl);
	}
	/**
	 * Makes two passes over the gathered items. The first sizes the rows and adds missing year
	 * records. The second sums values per row and year. Rows are matched across years by position,
	 * not by indicator name. Price-approach items are skipped in both passes.
	 */
	public Object[][] fillTable(DefaultMutableTreeNode start, boolean isQuantityIndicator){
		RentsValidator.calculateShares(controller, start);
		ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
		controller.gatherItems(start, allItems);
		int numOfItems = allItems.size();
		if(numOfItems == 0){
			return null;
		}
		List yearsList = controller.getDataModel().getRelatedYears();
		Object[] years = yearsList.toArray();
		int[] rows = new int[years.length];//rows for each year
		String indicator = "";
		// First pass: for each year, counts runs of consecutive items with the same indicator
		// name. For example, names A, A, B give 2 rows.
		for(int i=0; i<years.length; i++){
			rows[i] = 0;
			indicator = "";
			int year = ((Integer)years[i]).intValue();
			for(int j=0; j<numOfItems; j++){
				RentsItemVO item = (RentsItemVO)allItems.get(j);
				if(item != null){
					if(item.getTypeOfApproach() == EcpEntryVO.PRICE_APPROACH)continue;
					RentsItemVO.RentsData rentsData = item.getDataOfYear(year);
					
					// The new record has status "O" and is stored on the item, so the second pass
					// finds a record for every non-price item and year.
					if(rentsData==null){ // if no data for specific item and year then create an empty object
						rentsData = item.new RentsData();
						rentsData.setStatus("O");
						rentsData.setComments("");

						String countryCode = controller.getDataModel().getCodes().findCountry(controller.getDataModel().getSurveyDetails().getCountry());
						if(countryCode != null)rentsData.setReportingCountry(countryCode);

						int dataVersion = controller.getDataModel().getDataVersion(year);
						rentsData.setDataVersion(dataVersion);

						item.addRefYearData(rentsData, year);
					}
					//get items of quantity, flat, house, total
					if(!item.getIndicatorName().equals(indicator)){
						rows[i] ++;
						indicator = item.getIndicatorName();
					}
				}
			}
		}
		/*since for each year different number of rows */
		/*find out the max number of rows, introduce relevant counters*/
		Arrays.sort(rows);
		if(rows[rows.length-1]==0)return null;
		int rowsMax = rows[rows.length-1];
		String[] indicators = new String[rowsMax];
		double[][] flatHouseNoOfDwellings = new double[years.length][rowsMax];
		double[][] flatHouseSurface = new double[years.length][rowsMax];
		// hasData is shared by all years. A row is kept if any year has a nonzero count or surface
		// for it.
		boolean[] hasData = new boolean[rowsMax];
		for(int j=0; j<rowsMax; j++)hasData[j] = false;
		double[] totalNoOfDwellings = new double[years.length];
		double[] totalSurface = new double[years.length];
		int counter = 0;
		for(int i=0; i<years.length; i++){
			counter=0;
			indicator="";
			int year = ((Integer)years[i]).intValue();
			for(int j=0; j<numOfItems; j++){
				RentsItemVO item = (RentsItemVO)allItems.get(j);
				if(item != null){
					if(item.getTypeOfApproach() == EcpEntryVO.PRICE_APPROACH)continue;
					RentsItemVO.RentsData rentsData = item.getDataOfYear(year);
					if(rentsData != null){
						// Only status "O" records add their values. A new indicator name opens the
						// next row index, and a repeated name adds into the previous one.
						if(rentsData.getStatus()!=null && rentsData.getStatus().equalsIgnoreCase("O")){
							if(item.getIndicatorName().equals(indicator)){
								flatHouseNoOfDwellings[i][counter-1] += rentsData.getNumberOfDwellings();
								flatHouseSurface[i][counter-1] += rentsData.getSurface();
								if(flatHouseNoOfDwellings[i][counter-1] != 0 || flatHouseSurface[i][counter-1] != 0)hasData[counter-1] = true;
							}
							else{
								flatHouseNoOfDwellings[i][counter] = rentsData.getNumberOfDwellings();
								flatHouseSurface[i][counter] = rentsData.getSurface();
								indicators[counter] = item.getIndicatorName();
								if(flatHouseNoOfDwellings[i][counter] != 0 || flatHouseSurface[i][counter] != 0)hasData[counter] = true;
								indicator = item.getIndicatorName();
								counter++;
							}
							// Totals are overwritten by each record, so a year uses the
							// all-indicator totals of the last record it processes.
							totalNoOfDwellings[i] = rentsData.getAllIndTotalDwell();
							totalSurface[i] = rentsData.getAllIndTotalSurface();
						}
						else{
							// Records with another status still open a row when the name changes,
							// which keeps the positions aligned across years. They add nothing and
							// never set hasData.
							if(item.getIndicatorName().equals(indicator)){
								flatHouseNoOfDwellings[i][counter-1] += 0;
								flatHouseSurface[i][counter-1] += 0;
							}
							else{
								flatHouseNoOfDwellings[i][counter] = 0;
								flatHouseSurface[i][counter] = 0;
								indicators[counter] = item.getIndicatorName();
								indicator = item.getIndicatorName();
								counter++;
							}
							totalNoOfDwellings[i] = rentsData.getAllIndTotalDwell();
							totalSurface[i] = rentsData.getAllIndTotalSurface();
						}
					}
				}
			}
		}
		/*calculate the percentages*/
		int rowsWithData = 0;
		for(int i=0; i<rowsMax; i++){
			if(hasData[i])rowsWithData++;
		}
		// Width 13 fits Name plus four values for three years. Any year index of 2 or more writes
		// into the same last group of cells.
		Object[][] data = new Object[rowsWithData][13];
		counter = -1;
		// counter advances only for rows that have data, so rows with all zeros are dropped from
		// the output.
		for(int i=0; i<rowsMax; i++){
			if(hasData[i]){
				counter ++;
				data[counter][0] = indicators[i];
			}
			for(int j=0; j<years.length && hasData[i]; j++){
				if(isQuantityIndicator){
					Object flatHouseDw = new Double(flatHouseNoOfDwellings[j][i]);
					// The share is a percentage of the year's total. For example, 30 dwellings out
					// of 120 gives 25.0, and a zero total gives 0.
					Object flatHouseDwPercent = totalNoOfDwellings[j] == 0 ? new Double(0) : new Double(flatHouseNoOfDwellings[j][i]/totalNoOfDwellings[j]*100);
					Object flatHouseSr = new Double(flatHouseSurface[j][i]); 
					Object flatHouseSrPercent = totalSurface[j] == 0 ? new Double(0) : new Double(flatHouseSurface[j][i]/totalSurface[j]*100);
					
					if(j==0){
						data[counter][1] = flatHouseDw;
						data[counter][2] = flatHouseDwPercent;
						data[counter][3] = flatHouseSr;
						data[counter][4] = flatHouseSrPercent;
					}
					else if(j==1){
						data[counter][5] = flatHouseDw;
						data[counter][6] = flatHouseDwPercent;
						data[counter][7] = flatHouseSr;
						data[counter][8] = flatHouseSrPercent;
					}
					else{
						data[counter][9] = flatHouseDw;
						data[counter][10] = flatHouseDwPercent;
						data[counter][11] = flatHouseSr;
						data[counter][12] = flatHouseSrPercent;
					}
				}
				else{
					Object flatHouseDw = new Double(flatHouseNoOfDwellings[j][i]);
					Object flatHouseDwPercent = totalNoOfDwellings[j] == 0 ? new Double(0) : new Double(flatHouseNoOfDwellings[j][i]/totalNoOfDwellings[j]*100);
					if(j==0){
						data[counter][1] = flatHouseDw;
						data[counter][2] = flatHouseDwPercent;
					}
					else if(j==1){
						data[counter][3] = flatHouseDw;
						data[counter][4] = flatHouseDwPercent;
					}
					else{
						data[counter][5] = flatHouseDw;
						data[counter][6] = flatHouseDwPercent;
					}
				}
			}
		}
		return data;
	}

}
