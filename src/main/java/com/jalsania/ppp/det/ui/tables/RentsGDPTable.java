/*
 * Builds a read-only grid of GDP values with two rows per reference year, actual and imputed, each
 * with expenditure and difference figures. The constructor first passes the tree from start to
 * RentsValidator. fillTable then reads the per-year GdpData held by the controller's data model
 * into rows. The rows are wrapped in a DetTableModel with wrapping headers and one renderer per
 * column.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.RentsValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.GdpValuesVO;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tabular view of the GDP values
 */

public class RentsGDPTable extends DetTable {
	private Controller controller = null;
	
	public RentsGDPTable(Controller controller, DefaultMutableTreeNode start, DetModel detModel){
		super(detModel, Defs.GDP_TBL);
		this.controller = controller;
        // Runs before fillTable, so whatever it sets on the per-year GDP data is in place when the
        // rows are read.
        RentsValidator.calculateGDPValueDifferences(controller, start);	
        
		// The line breaks in the titles are laid out by the WrapRenderer set as header renderer
		// below; the seven titles match the seven cells filled per row.
		String[] header = new String[] {"", "Year", "GDP expenditure\nweights", "Annual expenditure\nper m2", "Difference\n(surface)", "Annual expenditure\nper dwelling", "Difference\n(dwellings)"};
		Object [][] data = fillTable();
		DetTableModel model = new DetTableModel(detModel, Defs.GDP_TBL, this, "GDP Values");
		model.setDataVector(data, header);
		setModel(model);
		
		getTableHeader().setReorderingAllowed(false);
		
		stringRenderer = new DefaultTableCellRenderer();
		
		doubleRenderer = new DecimalTableCellRenderer(true);
		integerRenderer = new IntegerTableCellRenderer();

		WrapRenderer wrapRenderer = new WrapRenderer();
		 
		 for (int i = 0; i <= header.length-1; i++)   {
			  getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
			  // Column 0 holds the Actual/Imputed label, column 1 the year and the rest the
			  // numeric values.
			  if(i==0)
	            	getColumnModel().getColumn(i).setCellRenderer(stringRenderer);
	            else if (i==1)
	            	getColumnModel().getColumn(i).setCellRenderer(integerRenderer);
	            else
	            	getColumnModel().getColumn(i).setCellRenderer(doubleRenderer);
		  }
		 
		  // Columns keep their own widths instead of being squeezed to fit the viewport.
		  setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		  // add the listener to hold the column sizes
		  model.addPropertyChangeListenerToColumns();
		  model.initialiseColumnWidths();
	}
	
	private Object[][] fillTable(){
		GdpValuesVO gdpValues = controller.getDataModel().getGdpValues();
		List<Integer> years = controller.getDataModel().getRelatedYears();
		Object [][] data = new Object[6][7]; //two rows per year
		
		int counter = 0;
		// Years without GdpData leave no gap: with three years and no data for the second, rows
		// 0–1 hold the first year, rows 2–3 the third, and rows 4–5 stay all null.
		for(int i = 0; i < years.size(); i++){
			int year = years.get(i);
			GdpValuesVO.GdpData gdpData = gdpValues.getGdpValuesPerYear(year);
			if(gdpData == null){
				//no GDP values for this year
				continue;
			}
			//ACTUAL
			data[counter][0] = "Actual";
			data[counter][1] = year;
			data[counter][2] = gdpData.getActualValue();
			data[counter][3] = gdpData.getActualExpendituresSurface();
			data[counter][4] = gdpData.getActualSurfaceDifference();
			data[counter][5] = gdpData.getActualExpendituresDwellings();
			data[counter][6] = gdpData.getActualDwellingDifference();
			++counter;
			//IMPUTED
			data[counter][0] = "Imputed";
			data[counter][1] = year;
			data[counter][2] = gdpData.getImputedValue();
			data[counter][3] = gdpData.getImputedExpendituresSurface();
			data[counter][4] = gdpData.getImputedSurfaceDifference();
			data[counter][5] = gdpData.getImputedExpendituresDwellings();
			data[counter][6] = gdpData.getImputedDwellingDifference();
			++counter;
		}
		return data;
	}
}
