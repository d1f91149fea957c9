/*
 * Reads the quantity-approach rents sheets, using the same cell-to-text conversion as the price
 * approach with its own mapping of field names to columns. Unlike the price version, a missing row
 * or cell returns an empty string even for numeric fields. No item codes are built here.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class RentsExcelProcessorQuantityApproach extends RentsExcelProcessor {

	@Override
	public String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String name, int rowNbr){
		HSSFRow row = sheet.getRow(rowNbr); 
		String term = "";
		
		if (row == null){
			ExcelToXmlManager.proccessError(name, 0, rowNbr, sheetName); 
			return term;
		}
		
		// "Number of dwellings (Flat qt)" and "(Flat ql)" both read column 2, and "(House ql)"
		// shares column 4 with "Surface (Flat)". The item code sits in column 1.
		if (name.equals("Surface (Flat)")){
			cell = row.getCell(4);
		}
		else if (name.equals("Surface (House)")){
			cell = row.getCell(8);
		}
		else if (name.equals("Number of dwellings (Flat qt)")){
			cell = row.getCell(2);
		}
		else if (name.equals("Number of dwellings (Flat ql)")){
			cell = row.getCell(2);
		}
		else if (name.equals("Number of dwellings (House qt)")){
			cell = row.getCell(6);
		}
		else if (name.equals("Number of dwellings (House ql)")){
			cell = row.getCell(4);
		}
		else if (name.equals("Item code")){
			cell = row.getCell(1);
		}
		
		// Returns "" here, not "0", whatever the requested type.
		if (cell == null){
			ExcelToXmlManager.proccessError(name, 1, row.getRowNum(), sheetName);
			return term;			 
		}
		// Same number formatting as the price approach: 8 becomes "8.0" and zero becomes "0".
		if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
			term = String.valueOf(cell.getNumericCellValue());
			if (cell.getNumericCellValue()==0d)	term="0";
			ExcelToXmlManager.writeInfo(sheetName + " - ROW "+rowNbr+". "+name+": "+term);
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
			if (type.equals("NUM") || type.equals("INT")){
				term="0";
					ExcelToXmlManager.proccessError(name, 2, row.getRowNum(), sheetName);
			}
			else{
				term = cell.getRichStringCellValue().getString();
				term = term.replaceAll("\n", " ");
				ExcelToXmlManager.writeInfo(sheetName + " - ROW "+rowNbr+". "+name+": "+term);
			}
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
			if (type.equals("NUM") || type.equals("INT")) term = "0";
			ExcelToXmlManager.proccessError(name, 3, row.getRowNum(), sheetName);
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA){
			double termValue =  evaluator.evaluate(cell).getNumberValue();
			if (termValue==0d)	term="0";
			else
				term = String.valueOf(termValue);
			
			ExcelToXmlManager.writeInfo(sheetName + " - ROW "+rowNbr+". "+name+": "+term);
		} else {
			if (type.equals("NUM") || type.equals("INT")) term = "0";
			ExcelToXmlManager.proccessError(name, 2, row.getRowNum(), sheetName);			
		}
				
		// A numeric field that does not parse as a double is reported and set to "0".
		if (type.equals("NUM") || type.equals("INT"))
		{
			try
			{
				Double.parseDouble(term);
			}catch(NumberFormatException er)	{
				ExcelToXmlManager.proccessError(name, 2, row.getRowNum(), sheetName);	
				term="0";
			}
		}
		
		return term;
	}
	
	/**
	 * Always returns an empty string for this approach.
	 */
	@Override
	public String extractItemCode(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber){
		String itemCode ="";
		
		return itemCode;
	}
	
	/**
	 * Types 5 to 7 name the three quantity sheets and 0 names the front page; other values leave
	 * sheetName as it is.
	 */
	@Override
	public void setSheetName(int type){
		if (type == 5)	sheetName = "Questionnaire Quantity Approach 1";
		else if (type == 6)	sheetName = "Questionnaire Quantity Approach 2";
		else if (type == 7)	sheetName = "Questionnaire Quantity Approach 3";
		else if (type == 0) sheetName = "frontpage";
	}
}
