/*
 * Shows one VAT item's values as an editable grid, with a label column plus one column per related
 * year, and copies edited cells back into the item. The constructor fills the static headers array
 * with the years, builds the cells through getObservationsArray, and installs renderers, one
 * shared editor, and a header whose tooltips read headers. getObservationsArray creates and
 * attaches any missing year record, so opening the table can add data to the item.
 * refreshObservationsList is static and reads the same headers, so it expects the layout of the
 * most recently built table.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.cellEditors.VatNumberEditor;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.VatValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.renderers.GrayColumnRenderer;
import com.jalsania.ppp.det.renderers.VatCellRenderer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class VatValuesTable extends DetTable{
	/**
	 * This field is static, so all instances share it. Each construction replaces it, and
	 * refreshObservationsList and every instance's header tooltips see the latest years.
	 */
	static 	String[] headers = null;
	Controller controller;
	JTree tree = null;
	
	public VatValuesTable(){
		
	}

	public VatValuesTable(VatItemVO itemVO, Controller controller, DetModel detModel, JTree tree) {		
		this.detModel = detModel;
		this.controller = controller;
		this.tree = tree;
		List years = controller.getDataModel().getRelatedYears();
		
		Object[] yearsHeader = years.toArray();
		// Column 0 is the row-label column with a blank header. With two related years the array
		// has three entries: a blank one, then the two years as strings, which
		// getObservationsArray parses back with Integer.parseInt.
		headers = new String[yearsHeader.length+1];
		int i=0;
		headers[0] = "";
		for (i=0; i< yearsHeader.length; i++){
			headers[i+1] = String.valueOf(yearsHeader[i]);
		}
		Object[][] dataArray = getObservationsArray(itemVO);
		
		VatValuesTableModel tableModel = new VatValuesTableModel(detModel, Defs.VAT_VALUES_TBL, this);

		tableModel.setDataVector(dataArray,headers);
		setModel(tableModel);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		
		//Set the cell renderers and the cell editor for the table's columns
		TableCellRenderer vatValueRenderer = new VatCellRenderer(tableModel);
		TableCellRenderer grayColorRenderer = new GrayColumnRenderer(itemVO, new VatCellRenderer(tableModel));
		VatNumberEditor cellEditor = new VatNumberEditor(itemVO);
		// The gray renderer, which wraps its own VatCellRenderer, is the one each column keeps
		// because it is set second. A single VatNumberEditor serves every column.
		for (int h=0; h<headers.length; h++){
			getColumnModel().getColumn(h).setCellRenderer(vatValueRenderer);
			getColumnModel().getColumn(h).setCellRenderer(grayColorRenderer);
			getColumnModel().getColumn(h).setCellEditor(cellEditor);
		}
		
		tableModel.addPropertyChangeListenerToColumns();
		tableModel.initialiseColumnWidths();
		// A fixed column order keeps view indices equal to model indices. refreshObservationsList
		// relies on this when it pairs table column col with headers[col].
		getTableHeader().setReorderingAllowed(false);
		setRowHeight(getRowHeight() + 4);
		
		//show lines in table
		setShowGrid(true);
		setCellSelectionEnabled(true);
		
	}


	/**
	 * Column 0 of row j gets its label from VatValuesTableModel. Rows 1-5 hold GFCF without VAT
	 * for S.1 and S.11 to S.14, rows 7-11 the same with VAT, rows 13-17 non-deductible VAT, and
	 * row 18 the full rate. Rows 0, 6 and 12 keep only their label.
	 */
	private Object[][] getObservationsArray(VatItemVO item) {
		Object[][] data = new Object[VatValuesTableModel.NO_OF_ROWS][headers.length];
		
		//Add the rows labels to have the cells ready when we attach the values
		int j=0; //rows
		int i=0; //columns
		for (j=0; j<data.length; j++){
			data[j][0] =VatValuesTableModel.getRowsNames(j);
		}
		
		for (i=1; i<headers.length; i++){
			int year = Integer.parseInt(headers[i]);
			VatItemVO.VatData itemData = item.getDataOfYear(year);
			// A year with no record gets a new one with status "O", the reporting country when the
			// survey country resolves to a code, that year's data version, and the year. The
			// record is added to the item, so this method changes the item as well as reading it.
			if (itemData == null){
				itemData = (item.new VatData());
				itemData.setStatus("O");
				//add the reporting country code
				String countryCode = controller.getDataModel().getCodes().findCountry(controller.getDataModel().getSurveyDetails().getCountry());
				if (countryCode!=null){
					itemData.setReportingCountry(countryCode);
				}
				int dataVersion = controller.getDataModel().getDataVersion(year);
				itemData.setDataVersion(dataVersion);
				//add the year
				itemData.setRefYear(year);
				item.addRefYearData(itemData, year);
				
			}
			//make sure that the calculated values are also present
			VatValidator.findCalculatedValues(itemData);
			VatValidator.findParentVatValues(tree, year);
			for (j=0; j<data.length; j++){
				if (j == 1)
					data[j][i] = itemData.getGfcfWithoutVatS1() == null ? "" : itemData.getGfcfWithoutVatS1();
				else if (j == 2)
					data[j][i] = itemData.getGfcfWithoutVatS11() == null ? "" : itemData.getGfcfWithoutVatS11();
				else if (j == 3)
					data[j][i] = itemData.getGfcfWithoutVatS12() == null ? "" : itemData.getGfcfWithoutVatS12();
				else if (j == 4)
					data[j][i] = itemData.getGfcfWithoutVatS13() == null ? "" : itemData.getGfcfWithoutVatS13();
				else if (j == 5)
					data[j][i] = itemData.getGfcfWithoutVatS14() == null ? "" : itemData.getGfcfWithoutVatS14();
				else if (j == 7)
					data[j][i] = itemData.getGfcfWithVatS1() == null ? "" : itemData.getGfcfWithVatS1();
				else if (j == 8)
					data[j][i] = itemData.getGfcfWithVatS11() == null ? "" : itemData.getGfcfWithVatS11();
				else if (j == 9)
					data[j][i] = itemData.getGfcfWithVatS12() == null ? "" : itemData.getGfcfWithVatS12();
				else if (j == 10)
					data[j][i] = itemData.getGfcfWithVatS13() == null ? "" : itemData.getGfcfWithVatS13();
				else if (j == 11)
					data[j][i] = itemData.getGfcfWithVatS14() == null ? "" : itemData.getGfcfWithVatS14();
				else if (j == 13)
					data[j][i] = itemData.getNonDeductibleVatS1() == null ? "" : itemData.getNonDeductibleVatS1();
				else if (j == 14)
					data[j][i] = itemData.getNonDeductibleVatS11() == null ? "" : itemData.getNonDeductibleVatS11();
				else if (j == 15)
					data[j][i] = itemData.getNonDeductibleVatS12() == null ? "" : itemData.getNonDeductibleVatS12();
				else if (j == 16)
					data[j][i] = itemData.getNonDeductibleVatS13() == null ? "" : itemData.getNonDeductibleVatS13();
				else if (j == 17)
					data[j][i] = itemData.getNonDeductibleVatS14() == null ? "" : itemData.getNonDeductibleVatS14();
				else if (j == 18)
					data[j][i] = itemData.getFullVatRate() == null ? "" : itemData.getFullVatRate();
			}
		}
		return data;
	}
	
	/**
	 * Updates the Vat Item with the values currently shown in the table
	 * 
	 * @param item the item to update
	 * @param table the table holding the values
	 * @param controller the controller
	 * @return the updated item
	 */
	public static VatItemVO refreshObservationsList(VatItemVO item, JTable table, Controller controller) {
		// Walks each editable year column and writes its cells into that year's record, creating
		// an empty record if the year has none. A null cell is skipped and an empty string clears
		// the field. Any other text goes through Double.parseDouble, which throws
		// NumberFormatException if the text is not numeric.
		int columnCount = table.getColumnCount();
		for (int col=VatValuesTableModel.FIRST_EDITABLE_COLUMN; col<columnCount; col++){
			if (!VatValuesTableModel.NON_EDITABLE_COLUMNS.contains(col)){
				// The year comes from the static headers, so the table passed in must have the
				// column layout of the latest constructed instance.
				int year = Integer.parseInt(headers[col]);
				VatItemVO.VatData itemData = item.getDataOfYear(year);
				if (itemData == null){
					itemData = item.new VatData();
					item.addRefYearData(itemData, year);
				}
				int rowCount = table.getRowCount();
				for (int row=0; row<rowCount; row++){
					if (table.getValueAt(row, col)!= null){
						Double val = null;
						if (!(String.valueOf(table.getValueAt(row, col)).equals(""))){
							val = Double.parseDouble(String.valueOf(table.getValueAt(row, col)));
						}
						// The record's state decides whether a GFCF cell is stored or cleared.
						// AMBIGUOUS_RATE clears rows 1-5 and 7-11. AMBIGUOUS_WITHOUT_VAT_GFCF_SUM
						// clears rows 2-5 and keeps row 1, and AMBIGUOUS_WITH_VAT_GFCF_SUM clears
						// rows 8-11 and keeps row 7. For example, under
						// AMBIGUOUS_WITHOUT_VAT_GFCF_SUM, "12.5" in row 3 leaves S.12 null, while
						// "40" in row 1 sets S.1 to 40.0.
						if (row == 1){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithoutVatS1(null);
							}
							else{
								itemData.setGfcfWithoutVatS1(val);
							}
						}
						else if (row == 2){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITHOUT_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithoutVatS11(null);
							}
							else{
								itemData.setGfcfWithoutVatS11(val);
							}
						}
						else if (row == 3){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITHOUT_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithoutVatS12(null);
							}
							else{
								itemData.setGfcfWithoutVatS12(val);
							}
						}
						else if (row == 4){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITHOUT_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithoutVatS13(null);
							}
							else{
								itemData.setGfcfWithoutVatS13(val);
							}
						}
						else if (row == 5){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITHOUT_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithoutVatS14(null);
							}
							else{
								itemData.setGfcfWithoutVatS14(val);
							}
						}
						else if (row == 7){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithVatS1(null);
							}
							else{
								itemData.setGfcfWithVatS1(val);
							}
						}
						else if (row == 8){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITH_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithVatS11(null);
							}
							else{
								itemData.setGfcfWithVatS11(val);
							}
						}
						else if (row == 9){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITH_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithVatS12(null);
							}
							else{
								itemData.setGfcfWithVatS12(val);
							}
						}
						else if (row == 10){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITH_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithVatS13(null);
							}
							else{
								itemData.setGfcfWithVatS13(val);
							}
						}
						else if (row == 11){
							if (itemData.getState() == VatItemVO.AMBIGUOUS_WITH_VAT_GFCF_SUM || itemData.getState() == VatItemVO.AMBIGUOUS_RATE){
								itemData.setGfcfWithVatS14(null);
							}
							else{
								itemData.setGfcfWithVatS14(val);
							}
						}
						else if (row == 13){
							itemData.setNonDeductibleVatS1(val);
						}
						else if(row == 18){
							itemData.setFullVatRate(val);
						}
					}	
				}
				// The state is reset after the whole column is processed, so the clearing above
				// applies only once and the next refresh stores the cell values.
				if (itemData.getState() != VatItemVO.OK){
					//remove the flag
					itemData.setState(VatItemVO.OK);
				}
			}
		}
		return item;
		
	}
	
	@Override
	protected JTableHeader createDefaultTableHeader() {
	    // The tooltip is the headers entry at the column's model index, which is the year for a
	    // year column and blank for the label column. getColumnIndexAtX returns -1 past the last
	    // column, and that case gives no tooltip.
	    return new JTableHeader(columnModel) {
	        @Override
	        public String getToolTipText(MouseEvent e) {
	            String tip = null;
	            Point p = e.getPoint();
	            int index = columnModel.getColumnIndexAtX(p.x);
	            if (index < 0) return tip;
	            int realIndex = columnModel.getColumn(index).getModelIndex();
	            return headers[realIndex];
	        }
	    };
	}
	
}
