/*
 * Shows and edits one rents item's yearly data as a grid, with a leading column of row names, one
 * row per measure and one column per reference year. The constructor fills the static headers from
 * the data model's years and builds a RentsItemObservationsTableModel, which fixes the static row
 * indices for the item's approach. Only after that does it call getObservationsArray, which relies
 * on those indices, creates missing yearly records and fills in calculated values.
 * refreshObservationsList copies edited cells back into the item using the static headers left by
 * the last constructed table, so a table must have been built before it is called.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.cellEditors.RentsNumberEditor;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.RentsValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.renderers.GrayColumnRenderer;
import com.jalsania.ppp.det.renderers.RentsValueCellRenderer;
import com.jalsania.ppp.det.renderers.TextWrapRenderer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class RentsItemObservationsTable extends DetTable {
	/**
	 * Static, so every instance, refreshObservationsList and the header tooltips share it, and
	 * each constructor call overwrites it; it holds an empty title followed by one year string per
	 * column, which is later parsed back with Integer.parseInt.
	 */
	static String[] headers = null;
	Controller controller;

	public RentsItemObservationsTable () {

	}

	public RentsItemObservationsTable (RentsItemVO itemVO, Controller controller, DetModel detModel){
		this.detModel = detModel; 
		this.controller = controller;
	
		List years = controller.getDataModel().getRelatedYears();
		
		//Retrieve the header array
		Object[] yearsHeader = years.toArray();

		headers = new String[yearsHeader.length + 1];
		headers[0] = "";
		for(int i = 1; i <= yearsHeader.length; i++) {
			headers[i] = String.valueOf(yearsHeader[i-1]);
		}

		// Built before getObservationsArray because its constructor sets the static row indices
		// and NO_OF_ROWS that the array size and row checks use.
		RentsItemObservationsTableModel tableModel = new RentsItemObservationsTableModel(detModel,Defs.ITEM_OBSERVATIONS_TBL, this, itemVO.getTypeOfApproach());
		Object[][] dataArray = getObservationsArray(itemVO);

		tableModel.setDataVector(dataArray, headers);
		setModel(tableModel);
	
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		TableCellRenderer rentsValueRenderer = new RentsValueCellRenderer(tableModel);
		
		TableCellRenderer grayColorRenderer = new GrayColumnRenderer(itemVO, new RentsValueCellRenderer(tableModel));
		
		TextWrapRenderer textWrapRenderer = new TextWrapRenderer(tableModel, new GrayColumnRenderer(itemVO, new RentsValueCellRenderer(tableModel)));
		 
		RentsNumberEditor anEditor = new RentsNumberEditor();
		// Each column gets several setCellRenderer calls and only the last one takes effect:
		// column 0 ends with the gray-column renderer and the year columns with the text-wrap
		// renderer around it. One editor instance serves all columns.
		for(int i = 0; i < headers.length; i++) 
		{
			getColumnModel().getColumn(i).setCellRenderer(rentsValueRenderer);
			getColumnModel().getColumn(i).setCellRenderer(grayColorRenderer);
			//The TextWrapRenderer is not applied to the first column,
			//which holds the names of the rows.
			if(i > 0) {
				getColumnModel().getColumn(i).setCellRenderer(textWrapRenderer);
			}
			getColumnModel().getColumn(i).setCellEditor(anEditor);
			
		}
			   
		// add the listener to hold the column sizes
		tableModel.addPropertyChangeListenerToColumns();
		tableModel.initialiseColumnWidths();
		
		getTableHeader().setReorderingAllowed(false);
		setRowHeight(getRowHeight() + 4);
		// The comments row gets a fixed height of 200 pixels; every other row keeps the default
		// height plus four.
		setRowHeight(RentsItemObservationsTableModel.COMMENTS_ROW, 200);
		setShowGrid(true);
		setCellSelectionEnabled(true);
	}
	
	private Object[][] getObservationsArray(RentsItemVO item) { 
		
		// The row count is the model's static NO_OF_ROWS, so it follows the approach of the most
		// recently constructed model.
		Object[][] data = new Object[RentsItemObservationsTableModel.NO_OF_ROWS][headers.length];

		for(int i = 0; i < data.length; i++)
		{
			data[i][0] = RentsItemObservationsTableModel.getRowsNames(i);
		}
		
		for(int i = 0; i < data.length; i++ )
		{
			for(int j = 1; j < headers.length; j++) {
				int year = Integer.parseInt(headers[j]);
				RentsItemVO.RentsData itemData = item.getDataOfYear(year);
				// A year with no record gets a new one with status "O", empty comments, the
				// reporting country code when found and that year's data version, and it is
				// attached to the item, so building the grid changes the item.
				if(itemData == null) {
					itemData = item.new RentsData();
					itemData.setStatus("O");
					itemData.setComments("");
					String countryCode = controller.getDataModel().getCodes().findCountry(controller.getDataModel().getSurveyDetails().getCountry()); //get the code and add it to the new item data
					if (countryCode != null) {
        				itemData.setReportingCountry(countryCode);
        			}
					int dataVersion = controller.getDataModel().getDataVersion(year);
    				itemData.setDataVersion(dataVersion);
					item.addRefYearData(itemData, year);
				}
				
				//Calculate and set the non-manually entered values
				RentsValidator.findCalculatedValues(itemData);
				
				//Zero values are shown as empty cells
				if(i == RentsItemObservationsTableModel.STATUS_ROW)
				{
					data[i][j] = itemData.getStatus();
				}
				// A measure whose index is -1 under the current approach never equals i, so it is
				// left out of the grid.
				if(i == RentsItemObservationsTableModel.RENT_PER_SURFACE_ROW)
				{
					data[i][j] = itemData.getMonthlyRentPerSqrMeter() == 0.0 ? "" : itemData.getMonthlyRentPerSqrMeter();
				}
				if(i == RentsItemObservationsTableModel.SURFACE_ROW)
				{
					data[i][j] = itemData.getSurface() == 0.0 ? "" : itemData.getSurface();
				}
				if(i == RentsItemObservationsTableModel.AN_EXP_SURFACE_ROW) 
				{
					data[i][j] = itemData.getAnExpenditureSurface() == 0.0 ? "" : itemData.getAnExpenditureSurface();
				}
				if(i == RentsItemObservationsTableModel.RENT_PER_DWELLING_ROW)
				{
					data[i][j] = itemData.getMonthlyRentDwellings() == 0.0 ? "" : itemData.getMonthlyRentDwellings();
				}
				if(i == RentsItemObservationsTableModel.NO_OF_DWELLINGS_ROW)
				{
					data[i][j] = itemData.getNumberOfDwellings() == 0.0 ? "" : itemData.getNumberOfDwellings();
				}
				if(i == RentsItemObservationsTableModel.AN_EXP_DWELLINGS_ROW)
				{
					data[i][j] = itemData.getAnExpenditureDwellings() == 0.0 ? "" : itemData.getAnExpenditureDwellings();
				}
				if(i == RentsItemObservationsTableModel.AVG_SIZE_ROW)
				{
					data[i][j] = itemData.getAverageSize() == 0.0 ? "" : itemData.getAverageSize();
				}
				if(i == RentsItemObservationsTableModel.COMMENTS_ROW)
				{
					data[i][j] = itemData.getComments();
				}
			}
		}		
		return data;				
	}
	
	/**
	 * Non-null cells overwrite the matching field of that year's record. Numeric rows parse their
	 * text as a double and an empty string becomes 0, so a zero shown as an empty cell goes back
	 * as 0. Text that is not a number makes Double.parseDouble throw NumberFormatException. Null
	 * cells leave the field unchanged, and the same item instance is returned.
	 */
	public static RentsItemVO refreshObservationsList(RentsItemVO item, JTable table, Controller controller) {
		 
		 for(int colNo = 1; colNo < table.getColumnCount(); colNo++) { //starts from second colum no 0
			 int year = Integer.parseInt(headers[colNo]); 
			 RentsItemVO.RentsData itemData = item.getDataOfYear(year);
			 // This new record gets none of the defaults that getObservationsArray sets.
			 if(itemData == null) {
				 itemData = item.new RentsData();
				 item.addRefYearData(itemData, year);
			 }
			 
			 // For each row of this column, copy the value into the item data of the year
			 for(int rowNo = 0; rowNo < table.getRowCount(); rowNo++) {					 
					if(!(table.getValueAt(rowNo, colNo) == null) )
					{
						//Make the appropriate changes to that row/column on the item
						double doubleValue = 0;
						// Status and comments are text and skip parsing; the status cell is cast
						// to String when stored.
						if(!(rowNo == RentsItemObservationsTableModel.COMMENTS_ROW) && !(rowNo == RentsItemObservationsTableModel.STATUS_ROW) && !(String.valueOf(table.getValueAt(rowNo, colNo)).equals("")))
						{
							doubleValue = Double.parseDouble(String.valueOf(table.getValueAt(rowNo, colNo)));
						}
						if(rowNo == RentsItemObservationsTableModel.STATUS_ROW)
						{
							item.getDataOfYear(year).setStatus((String) table.getValueAt(rowNo, colNo));
						}
						if(rowNo == RentsItemObservationsTableModel.RENT_PER_SURFACE_ROW)
						{
							item.getDataOfYear(year).setMonthlyRentPerSqrMeter(doubleValue);
						}
						if(rowNo == RentsItemObservationsTableModel.SURFACE_ROW)
						{
							item.getDataOfYear(year).setSurface(doubleValue);
						}
						if(rowNo == RentsItemObservationsTableModel.AN_EXP_SURFACE_ROW)
						{
							item.getDataOfYear(year).setAnExpenditureSurface(doubleValue);
						}
						if(rowNo == RentsItemObservationsTableModel.RENT_PER_DWELLING_ROW)
						{
							item.getDataOfYear(year).setMonthlyRentDwellings(doubleValue);
						}
						if(rowNo == RentsItemObservationsTableModel.NO_OF_DWELLINGS_ROW)
						{
							item.getDataOfYear(year).setNumberOfDwellings(doubleValue);
						}
						if(rowNo == RentsItemObservationsTableModel.AN_EXP_DWELLINGS_ROW)
						{
							item.getDataOfYear(year).setAnExpenditureDwellings(doubleValue);
						}
						
						if(rowNo == RentsItemObservationsTableModel.AVG_SIZE_ROW)
						{
							item.getDataOfYear(year).setAverageSize(doubleValue);
						}
						if(rowNo == RentsItemObservationsTableModel.COMMENTS_ROW)
						{
							item.getDataOfYear(year).setComments(String.valueOf(table.getValueAt(rowNo, colNo)));
						}
					}
			 } 
		 } 
		return item;
	}
	
	protected JTableHeader createDefaultTableHeader() {
		// The tooltip is the header text of the column under the pointer, looked up by model
		// index. getColumnIndexAtX gives -1 past the last column, and the null tip then shows no
		// tooltip.
		return new JTableHeader(columnModel) {
			public String getToolTipText(MouseEvent e) {
			    String tip = null;
			    Point p = e.getPoint();
			    int index = columnModel.getColumnIndexAtX(p.x);
			    if (index < 0) return tip;
			    int realIndex =
			            columnModel.getColumn(index).getModelIndex();
			    return headers[realIndex];
			}
		};	
	}
}
