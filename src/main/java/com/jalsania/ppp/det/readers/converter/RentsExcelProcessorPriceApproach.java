/*
 * Reads the price-approach rents sheets, where each row describes one dwelling type. extractTerm
 * picks the column for a named field and turns the cell into text. It substitutes "0" for numeric
 * fields ("NUM" or "INT") that are missing, blank or not numbers. extractItemCode calls it four
 * times on one row and builds a classification code, or returns a marker for the summary rows that
 * close a block.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class RentsExcelProcessorPriceApproach extends RentsExcelProcessor {

	@Override
	public String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String name, int rowNbr){
		HSSFRow row = sheet.getRow(rowNbr); 
		String term = "";
		
		if (row == null){
			ExcelToXmlManager.proccessError(name, 0, rowNbr, sheetName);
			if (type.equals("NUM") || type.equals("INT")) term="0";
			return term;
		}
		
		// Zero-based columns: "Surface", "Actual rents" and "Imputed rents" all read column 7 (the
		// eighth), and "Year" reads column 0.
		if (name.equals("Actual/Imputed")){
			cell = row.getCell(2);
		}
		else if (name.equals("Flat/House")){
			cell = row.getCell(3);
		}
		else if (name.equals("Rooms")){
			cell = row.getCell(4);
		}
		else if (name.equals("Central heating")){
			cell = row.getCell(5);
		}
		else if (name.equals("Monthly rent per square meter")){
			cell = row.getCell(6);
		}
		else if (name.equals("Surface")){
			cell = row.getCell(7);
		}
		else if (name.equals("Monthly rent per dwelling")){
			cell = row.getCell(9);
		}
		else if (name.equals("Number of dwellings")){
			cell = row.getCell(10);
		}
		else if (name.equals("Actual rents")){
			cell = row.getCell(7);
		}
		else if (name.equals("Imputed rents")){
			cell = row.getCell(7);
		}
		else if (name.equals("Year")){
			cell = row.getCell(0);
		}
		
		if (cell == null){
			ExcelToXmlManager.proccessError(name, 1, row.getRowNum(), sheetName);
			if (type.equals("NUM") || type.equals("INT")) term="0";
			return term;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
			term = String.valueOf(cell.getNumericCellValue());
			// Numbers become Double text, so 45 gives "45.0" and 12.5 gives "12.5". Zero is the
			// exception and gives "0" rather than "0.0".
			if (cell.getNumericCellValue()==0d)	term="0";
			ExcelToXmlManager.writeInfo(sheetName + " - ROW "+rowNbr+". "+name+": "+term);
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
			// Text in a numeric field is reported with code 2 and replaced by "0".
			if (type.equals("NUM") || type.equals("INT")){
				term="0";
					ExcelToXmlManager.proccessError(name, 2, row.getRowNum(), sheetName);
			}
			else{
				term = cell.getRichStringCellValue().getString();
				// Line breaks inside the cell text are flattened to spaces.
				term = term.replaceAll("\n", " ");
				ExcelToXmlManager.writeInfo(sheetName + " - ROW "+rowNbr+". "+name+": "+term);
			}
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
			if (type.equals("NUM") || type.equals("INT")) term = "0";
			ExcelToXmlManager.proccessError(name, 3, row.getRowNum(), sheetName);
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA){
			// Formulas are evaluated and read as numbers, with the same zero rule as plain numeric
			// cells.
			double termValue =  evaluator.evaluate(cell).getNumberValue();
			if (termValue==0d) term="0";
			else
				term = String.valueOf(termValue);
			
			ExcelToXmlManager.writeInfo(sheetName + " - ROW "+rowNbr+". "+name+": "+term);
		} else {
			if (type.equals("NUM") || type.equals("INT")) term = "0";
			ExcelToXmlManager.proccessError(name, 2, row.getRowNum(), sheetName);
		}
				
		// Final guard: a numeric field whose text does not parse as a double is reported and reset
		// to "0".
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
	
	@Override
	public String extractItemCode(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber){
		String itemCode ="";
		
			String isActual = extractTerm(evaluator, sheet, "STR", "Actual/Imputed", rowNumber);	
			String isFlat = extractTerm(evaluator, sheet, "STR", "Flat/House", rowNumber);
			String rooms = extractTerm(evaluator, sheet, "STR", "Rooms", rowNumber);
			String hasHeating = extractTerm(evaluator, sheet, "STR", "Central heating", rowNumber);
			
			// An empty first column ends the row with "" before the other fields are examined; any
			// unrecognised value later does the same.
			if (isActual.trim().equals("")){
				return itemCode;
			}
			else
				if (isActual.trim().equals("Actual"))
					itemCode += "11.04.11.1";
				else
					if (isActual.trim().equals("Imputed"))
						itemCode += "11.04.21.1";
					else
						if(isActual.trim().contains("Imputed rents: average / total"))
							return "ITEMS_FINISHED";
						else
							if(isActual.trim().contains("Actual rents: average / total"))
								return "ACTUAL_FINISHED";
							else
								if(isActual.trim().equals("Actual rents - dwellings without facilities*"))
									return "11.04.11.1.01.ea";
								else
									if(isActual.trim().equals("Imputed rents - dwellings without facilities*"))
										return "11.04.21.1.01.ea";
									else
										return "";
				
			if (isFlat.trim().equals("") || rooms.trim().equals("")){
				return "";
			}
			else
				if (isFlat.trim().equals("Flat") && rooms.trim().equals("1-2"))
					itemCode += ".01.a";
				else
					if (isFlat.trim().equals("Flat") && (rooms.trim().equals("3") || rooms.trim().equals("3.0")))
						itemCode += ".01.b";
					else
						if (isFlat.trim().equals("Flat") && rooms.trim().equals(">=4"))
							itemCode += ".01.c";
						else
							if (isFlat.trim().equals("House") && rooms.trim().equals("All"))
								itemCode += ".01.d";
							else
								return "";
			
			if (hasHeating.trim().equals("")){
				return "";
			}
			else
				if (hasHeating.trim().equals("No"))
					itemCode += "a";
				else
					if (hasHeating.trim().equals("Yes"))
						itemCode += "b";
					else
						return "";
		
		// Only a complete three-part code reaches this log line.
		ExcelToXmlManager.writeInfo(sheetName + " - ROW "+rowNumber+". "+"Item code"+":"+itemCode);
		
		return itemCode;
	}
	
	/**
	 * Types 2 to 4 name the three price sheets and 0 names the front page; any other value keeps
	 * the current name.
	 */
	@Override
	public void setSheetName(int type){
		if (type == 2)	sheetName = "Questionnaire Price Approach 1";
		else if (type == 3)	sheetName = "Questionnaire Price Approach 2";
		else if (type == 4)	sheetName = "Questionnaire Price Approach 3";
		else if (type == 0) sheetName = "frontpage";
	}
}
