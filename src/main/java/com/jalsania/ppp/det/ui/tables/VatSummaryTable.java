/*
 * Builds a read-only summary grid of VAT figures for one year, covering every item gathered below
 * a tree node, and sets up sorting, per-column renderers and column-width listeners. The
 * constructor calls fillTable to get the row array and puts it in a DetTableModel behind a
 * TableSorter. It passes the same node to getColouredElementCodes so the renderers can colour each
 * row by its code. fillTable lays out three blocks (GFCF without VAT, GFCF with VAT, and VAT
 * rates), each a header row followed by one row per qualifying item, in the same item order.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.VatValidator;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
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

public class VatSummaryTable extends DetTable {
	private Controller controller  = null;
	private JTree tree = null;
	
	public VatSummaryTable(Controller controller, DefaultMutableTreeNode node, DetModel detModel, JTree tree, boolean isRoot, String tableType, int year){
		super(detModel, tableType);
		// Both fields must be set before fillTable runs, because it uses controller to gather the
		// items and tree to compute parent values.
		this.controller = controller;
		this.tree = tree;
		
		// The "\n" in these names is rendered through the WrapRenderer set on every header below.
		// These nine names fix the column count that fillTable's rows must match.
		String[] header = {"Code", "Name", "Data version", "S.1\nTotal Econ", "S.11\nNF Corp's", "S.12\nF Corp's", "S.13\nGG S.15 NPISH", "S.14\nHH", "Full Rate"};
		
		Object[][] data = fillTable(node, isRoot, year);
		DetTableModel model = new DetTableModel(detModel, tableType, this, "Summary " + year);
		model.setDataVector(data,header);
		sorter = new TableSorter(model,tableType, this);
		setModel(sorter);
		
		// fillTable returns 3n+3 rows for n qualifying items, so this gives 2n+2, the index of the
		// "Average / VAT rates" header row. With n = 2 there are 9 rows and the value is 6, so
		// rows 6 onward are the rate block.
		int avgValues = (getModel().getRowCount()/3) * 2;
		
		WrapRenderer wrapRenderer = new WrapRenderer();
		Map<String, List<String>> colouredCodes = getColouredElementCodes(node, isRoot);
		
		for (int i=0; i<= header.length-1; i++){
			getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
			// Code and name use plain rendering, column 2 uses integer rendering, and columns 3 to
			// 8 use two-decimal rendering that is given the rate-block boundary. Each is wrapped
			// so the row colour comes from the code map.
			if (i == 0 || i == 1){
				getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(colouredCodes, new DefaultTableCellRenderer()));	
			}
			else if (i == 2){
				getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(colouredCodes, new IntegerTableCellRenderer()));
			}
			else {
				getColumnModel().getColumn(i).setCellRenderer(new ColouredRowsSummaryRenderer(colouredCodes, new PercentangeOrDecimalTableCellRenderer(2, "0.00", false, avgValues)));
			}
		}
		
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The listener is added to the column model only after reorderColumns, so the reordering
		// done there does not reach it.
		DetTableColumnModelListener columnListener = new DetTableColumnModelListener(detModel, this, tableType);
		model.addPropertyChangeListenerToColumns();
		model.initialiseColumnWidths();
		model.reorderColumns(columnListener);
		getColumnModel().addColumnModelListener(columnListener);
	}
	
	/**
	 * An item qualifies when it has data for the year with status "O" and at least one of the four
	 * values checked by isEmpty. The test is repeated in every loop and must stay identical to the
	 * counting pass, or counter would run past the array or leave trailing rows null. Returns null
	 * when no item qualifies.
	 */
	public Object[][] fillTable(DefaultMutableTreeNode start, boolean isRoot, int year){
		ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
		controller.gatherItems(start,allItems);
		
		int numOfItems = allItems.size();
		int numOfValidItems = 0;
		
		VatItemVO item;
		VatItemVO.VatData vatData;
		// Parent values for this year are computed from the whole tree field, not only from the
		// start node, before any item is read.
		VatValidator.findParentVatValues(tree, year);
		//getting the number of items in order to create the table for the display of the values
		for (int j=0; j< numOfItems; j++){
			// The cast throws ClassCastException if gatherItems yields an item that is not a
			// VatItemVO.
			item = (VatItemVO)allItems.get(j);
			vatData = item.getDataOfYear(year);
			if(vatData != null && vatData.getStatus()!=null && vatData.getStatus().equals("O")  && !isEmpty(vatData)){
				numOfValidItems++;
			}
		}
		
		if (numOfValidItems == 0){
			return null;
		}
		else{
			//3 rows for each item + 3 section header rows
			Object[][] data = new Object[numOfValidItems*3 + 3][9];
			int counter = 0;
			//without VAT values
			data[counter][0] = "GFCF";
			data[counter][1] = "without VAT (mio. NC)";
			data[counter][2] = "";
			data[counter][3] = "";
			data[counter][4] = "";
			data[counter][5] = "";
			data[counter][6] = "";
			data[counter][7] = "";
			data[counter][8] = "";
			counter++;

			//Check which records had the required status and fill in the table for them
			for (int j=0; j< numOfItems; j++){
				item = (VatItemVO)allItems.get(j);
				vatData = item.getDataOfYear(year);
				if(vatData != null && vatData.getStatus()!=null && vatData.getStatus().equals("O")  && !isEmpty(vatData)){
					// Derived values are filled in before the getters are read. A missing value is
					// shown as an empty string, not null.
					VatValidator.findCalculatedValues(vatData);
					data[counter][0] = item.getCode();
					data[counter][1] = item.getLabel();
					data[counter][2] = vatData.getDataVersion();
					data[counter][3] = vatData.getGfcfWithoutVatS1()== null? "":vatData.getGfcfWithoutVatS1();
					data[counter][4] = vatData.getGfcfWithoutVatS11()== null? "":vatData.getGfcfWithoutVatS11();
					data[counter][5] = vatData.getGfcfWithoutVatS12()== null? "":vatData.getGfcfWithoutVatS12();
					data[counter][6] = vatData.getGfcfWithoutVatS13()== null? "":vatData.getGfcfWithoutVatS13();
					data[counter][7] = vatData.getGfcfWithoutVatS14()== null? "":vatData.getGfcfWithoutVatS14();
					// Full Rate stays blank outside the rate block.
					data[counter][8] = "";

					counter++;
				}
			}
			
			//With VAT values
			data[counter][0] = "GFCF";
			data[counter][1] = "with VAT (mio. NC)";
			data[counter][2] = "";
			data[counter][3] = "";
			data[counter][4] = "";
			data[counter][5] = "";
			data[counter][6] = "";
			data[counter][7] = "";
			data[counter][8] = "";
			counter++;

			//Check which records had the required status and fill in the table for them
			for (int j=0; j< numOfItems; j++){
				item = (VatItemVO)allItems.get(j);
				vatData = item.getDataOfYear(year);
				if(vatData != null && vatData.getStatus()!=null && vatData.getStatus().equals("O")  && !isEmpty(vatData)){
					VatValidator.findCalculatedValues(vatData);
					data[counter][0] = item.getCode();
					data[counter][1] = item.getLabel();
					data[counter][2] = vatData.getDataVersion();
					data[counter][3] = vatData.getGfcfWithVatS1()== null? "":vatData.getGfcfWithVatS1();
					data[counter][4] = vatData.getGfcfWithVatS11()== null? "":vatData.getGfcfWithVatS11();
					data[counter][5] = vatData.getGfcfWithVatS12()== null? "":vatData.getGfcfWithVatS12();
					data[counter][6] = vatData.getGfcfWithVatS13()== null? "":vatData.getGfcfWithVatS13();
					data[counter][7] = vatData.getGfcfWithVatS14()== null? "":vatData.getGfcfWithVatS14();
					data[counter][8] = "";

					counter++;
				}
			}
			
			//VAT rates 
			data[counter][0] = "Average";
			data[counter][1] = "VAT rates";
			data[counter][2] = "";
			data[counter][3] = "";
			data[counter][4] = "";
			data[counter][5] = "";
			data[counter][6] = "";
			data[counter][7] = "";
			data[counter][8] = "";
			counter++;
			
			//Check which records had the required status and fill in the table for them
			for (int j=0; j< numOfItems; j++){
				item = (VatItemVO)allItems.get(j);
				vatData = item.getDataOfYear(year);
				if(vatData != null && vatData.getStatus()!=null && vatData.getStatus().equals("O")  && !isEmpty(vatData)){
					VatValidator.findCalculatedValues(vatData);
					data[counter][0] = item.getCode();
					data[counter][1] = item.getLabel();
					data[counter][2] = vatData.getDataVersion();
					data[counter][3] = vatData.getNonDeductibleVatS1()== null? "":vatData.getNonDeductibleVatS1();
					data[counter][4] = vatData.getNonDeductibleVatS11()== null? "":vatData.getNonDeductibleVatS11();
					data[counter][5] = vatData.getNonDeductibleVatS12()== null? "":vatData.getNonDeductibleVatS12();
					data[counter][6] = vatData.getNonDeductibleVatS13()== null? "":vatData.getNonDeductibleVatS13();
					data[counter][7] = vatData.getNonDeductibleVatS14()== null? "":vatData.getNonDeductibleVatS14();
					// Only the rate block fills column 8, with the full VAT rate.
					data[counter][8] = vatData.getFullVatRate()== null? "":vatData.getFullVatRate();

					counter++;
				}
			}
			return data;
		}
	    
	}
	
	/**
	 * Splits every gathered item, whether it qualified for the table or not, into non-leaf codes
	 * (WHITE) and leaf codes (YELLOW). GREY holds the column-0 text of the three block header
	 * rows, so header rows are matched on the same column as item rows.
	 */
	public Map<String, List<String>> getColouredElementCodes(DefaultMutableTreeNode start, boolean isRoot) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> whiteElement = new ArrayList<String>();
		List<String> yellowElement = new ArrayList<String>();
		List<String> greyElement = new ArrayList<String>();
		greyElement.add("GFCF");
		greyElement.add("Average");
		VatItemVO item;
		
		ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
		controller.gatherItems(start,allItems);
		int numOfItems = allItems.size();
		
		for (int j=0; j< numOfItems; j++){
			item = (VatItemVO)allItems.get(j);
			if (!item.isLeaf()){
				whiteElement.add(item.getCode());
			}
			else{
				yellowElement.add(item.getCode());
			}
		}	
	
		map.put("WHITE", whiteElement);
		map.put("YELLOW", yellowElement);
		map.put("GREY", greyElement);
		return map;
	}
	
	/**
	 * Checks only the S.1 totals and the full rate. An item with only sector values (S.11 to S.14)
	 * set counts as empty and is left out of the summary.
	 */
	private boolean isEmpty(VatItemVO.VatData vatData) {
		boolean valuesMissing = true;
		if (vatData.getGfcfWithVatS1() != null || vatData.getGfcfWithoutVatS1()!= null || vatData.getNonDeductibleVatS1() != null || vatData.getFullVatRate() != null){
			valuesMissing = false;
		}
		return valuesMissing;
	}
	
}
