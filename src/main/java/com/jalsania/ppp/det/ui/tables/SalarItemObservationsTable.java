/*
 * Shows one salary item's observations as a grid of fourteen fixed rows by one column per related
 * year, and writes edited cells back to the item. The constructor fills the static headers with
 * the years and builds cell values through getObservationsArray, which creates missing year
 * records and runs SalarValidator.findCalculatedValues before reading. refreshObservationsList
 * goes the other way, parsing each cell into the item's record for that year. headers is static,
 * so it holds the years of the most recently built table, and both refreshObservationsList and the
 * header tooltips read it.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.cellEditors.SalarNumberEditor;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.SalarValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.renderers.GrayColumnRenderer;
import com.jalsania.ppp.det.renderers.SalarValueCellRenderer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class SalarItemObservationsTable extends DetTable {

	/**
	 * Column 0 is an empty label column, and each later entry is a year as text. Year columns are
	 * parsed back to ints by column index.
	 */
	static String[] headers = null;
	Controller controller;

	public SalarItemObservationsTable() {
		super();
	}

	public SalarItemObservationsTable(SalItemVO itemVO,
			Controller controller, DetModel detModel) {
		super();
		this.detModel = detModel;
		
		this.controller = controller;
		List years = controller.getDataModel().getRelatedYears();
		Object[] yearsHeader = years.toArray();
		// For example, years 2010 and 2011 give {"", "2010", "2011"}.
		headers = new String[yearsHeader.length + 1];
		headers[0] = "";
		for (int i = 1; i <= yearsHeader.length; i++) {
			headers[i] = String.valueOf(yearsHeader[i - 1]);
		}

		// Must follow the header setup, because getObservationsArray takes its width and years
		// from headers.
		Object[][] dataArray = getObservationsArray(itemVO);

		SalarItemObservationsTableModel tableModel = new SalarItemObservationsTableModel(
				detModel, Defs.ITEM_OBSERVATIONS_TBL, this);
		tableModel.setDataVector(dataArray, headers);
		this.setModel(tableModel);

		this.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Create renderers
		TableCellRenderer salarValueRenderer = new SalarValueCellRenderer(
				tableModel);
		TableCellRenderer grayColorRenderer = new GrayColumnRenderer(itemVO,
				new SalarValueCellRenderer(tableModel));

		// Create an editor for all columns
		SalarNumberEditor anEditor = new SalarNumberEditor();

		// Assign renderers and editor to columns
		for (int i = 0; i < headers.length; i++) {
			this.getColumnModel().getColumn(i).setCellRenderer(
					salarValueRenderer);
			// This replaces the renderer set just above, so the gray renderer, which wraps its own
			// SalarValueCellRenderer, is the one in effect.
			this.getColumnModel().getColumn(i).setCellRenderer(
					grayColorRenderer);
			this.getColumnModel().getColumn(i).setCellEditor(anEditor);
		}
		
	    tableModel.addPropertyChangeListenerToColumns();
	    tableModel.initialiseColumnWidths();
		this.getTableHeader().setReorderingAllowed(false);
		this.setRowHeight(this.getRowHeight() + 4);
		this.setShowGrid(true);
		this.setCellSelectionEnabled(true);

	}

	/**
	 * Builds a NO_OF_ROWS by headers.length array. Column 0 holds the row labels, and each year
	 * column holds that year's values in the row order fixed by the table model's constants.
	 */
	private Object[][] getObservationsArray(SalItemVO item) {

		Object[][] data = new Object[SalarItemObservationsTableModel.NO_OF_ROWS][headers.length];
		
		for (int i=0; i<data.length; i++ ) {
			data[i][0] = SalarItemObservationsTableModel.getRowsNames(i);
		}

		for (int i=0; i<data.length; i++ ) {
			for (int j=1; j<headers.length; j++ ) {

				int year = Integer.parseInt(headers[j]);
				SalItemVO.SalData itemData = item.getDataOfYear(year);
				// A missing year gets a record with status "O", the reporting country when it is
				// found, the skill level from the first characteristic and the year's data
				// version. It is then stored on the item, so the year has a record from now on.
				if(itemData==null){ // no data for this year, create an empty object
					itemData = item.new SalData();
					itemData.setStatus("O");
					itemData.setComments("");

					// set the reporting country
					String countryCode = controller.getDataModel().getCodes()
							.findCountry(
									controller.getDataModel().getSurveyDetails().getCountry());
					if(countryCode != null)itemData.setReportingCountry(countryCode);

					// set the required skill level
					ArrayList itemsAttributesList = item.getCharacteristicList();
					if(itemsAttributesList.size() != 0){
						ItemCharacteristicVO attributesObject = (ItemCharacteristicVO)itemsAttributesList.get(0);
						try{
							// A characteristic value that is not an integer leaves the required
							// skill level unset.
							itemData.setReqSkillLevel(Integer.parseInt(attributesObject.getValue()));
						}catch(NumberFormatException nfe){}
					}
					int dataVersion = controller.getDataModel().getDataVersion(year);
					itemData.setDataVersion(dataVersion);
					item.addRefYearData(itemData, year);
				}
				
				//item data exist, so calc values
				SalarValidator.findCalculatedValues(itemData);
				
				if(i==0){
					data[i][j] = itemData.getStatus();
				}

				if(i==1)
					data[i][j] = itemData.getObsSkillLevel() == 0 ? "" : Integer.valueOf(itemData.getObsSkillLevel());

				if(i==2)
					data[i][j] = itemData.getAvgAnGrossSalary() == 0 ? "" : Double.valueOf(itemData.getAvgAnGrossSalary());

				if(i==3)
					data[i][j] = itemData.getEmplActualContrRatio(); 

				if(i==4)
					data[i][j] = itemData.getEmplActualContr();

				if(i==5)
					data[i][j] = itemData.getEmplImputedContrRatio();

				if(i==6)
					data[i][j] = itemData.getEmplImputedContr();

				if(i==7)
					data[i][j] = itemData.getAvgAnCompensation() == 0 ? "" : Double.valueOf(itemData.getAvgAnCompensation());

				if(i==8)
					data[i][j] = itemData.getHoursPerWeek() == 0 ? "" : Double.valueOf(itemData.getHoursPerWeek());

				if(i==9)
					data[i][j] = itemData.getHolidayEntitlement() == 0 ? "" : Double.valueOf(itemData.getHolidayEntitlement());

				if(i==10)
					data[i][j] = itemData.getPublicHolidays() == 0 ? "" : Double.valueOf(itemData.getPublicHolidays());

				if(i==11)
					data[i][j] = itemData.getAnContrHoursWorked() == 0 ? "" : Double.valueOf(itemData.getAnContrHoursWorked());

				if(i==12)
					data[i][j] = itemData.getAdjAvgAnCompensation() == 0 ? "" : Double.valueOf(itemData.getAdjAvgAnCompensation());

				if(i==13){
					data[i][j] = itemData.getComments();
				}

			}
		}

		return data;
	}

	/**
	 * Writes every non-null cell back into the item's record for the column's year, creating a
	 * bare record if one is missing. Columns are read by view index, which matches the model order
	 * because header reordering is turned off.
	 */
	public static SalItemVO refreshObservationsList(SalItemVO item, JTable table,
			Controller controller) {

		//skip the attributes column
		for (int col = 1; col < table.getColumnCount(); col++) {

			int year = Integer.parseInt(headers[col]);
			SalItemVO.SalData itemData = item.getDataOfYear(year);
			if(itemData==null){ // no data for this year, create an empty object
				itemData = item.new SalData();
				item.addRefYearData(itemData, year);
			}
			
			for (int row = 0; row < table.getRowCount(); row++) {
				// A null cell leaves the matching field unchanged.
				if (table.getValueAt(row, col) != null) {
					
					double doubleValue = 0;
					int intValue = 0;
						
					// Row 1 is parsed as an int and rows 2 to 12 as doubles. An empty string
					// stores 0, and text that is not a number throws NumberFormatException out of
					// this method.
					if(row!=13 && row!=0)
						if(!(String.valueOf(table.getValueAt(row, col)).equals(""))){
							if(row==1)
								intValue = Integer.parseInt(String.valueOf(table.getValueAt(row, col)));
							else 
								doubleValue = Double.parseDouble(String.valueOf(table.getValueAt(row, col)));
						}
					
					if(row==0)
						item.getDataOfYear(year).setStatus((String) table.getValueAt(row, col));
					
					if(row==1){
						item.getDataOfYear(year).setObsSkillLevel(intValue);
					}
					
					if(row==2)
						item.getDataOfYear(year).setAvgAnGrossSalary(doubleValue);

					if(row==3)
						item.getDataOfYear(year).setEmplActualContrRatio(doubleValue);

					if(row==4)
						item.getDataOfYear(year).setEmplActualContr(doubleValue);


					if(row==5)
						item.getDataOfYear(year).setEmplImputedContrRatio(doubleValue);


					if(row==6)
						item.getDataOfYear(year).setEmplImputedContr(doubleValue);

					if(row==7)
						item.getDataOfYear(year).setAvgAnCompensation(doubleValue);

					if(row==8)
						item.getDataOfYear(year).setHoursPerWeek(doubleValue);

					if(row==9)
						item.getDataOfYear(year).setHolidayEntitlement(doubleValue);

					if(row==10)
						item.getDataOfYear(year).setPublicHolidays(doubleValue);


					if(row==11)
						item.getDataOfYear(year).setAnContrHoursWorked(doubleValue);

					if(row==12)
						item.getDataOfYear(year).setAdjAvgAnCompensation(doubleValue);

					if(row==13)
						item.getDataOfYear(year).setComments(String.valueOf(table.getValueAt(row, col)));

				}
			}
		}
		return item;
	}

	protected JTableHeader createDefaultTableHeader() {

		return new JTableHeader(columnModel) {
			// Shows the full header text of the model column under the pointer, for example
			// "2011". It returns null when the pointer is not over a column.
			public String getToolTipText(MouseEvent e) {

				String tip = null;
				Point p = e.getPoint();// get the location of mouse pointer
				int index = columnModel.getColumnIndexAtX(p.x);
				if (index < 0) return tip;

				int realIndex = columnModel.getColumn(index).getModelIndex();
				return headers[realIndex];
			}
		};
	}
}
