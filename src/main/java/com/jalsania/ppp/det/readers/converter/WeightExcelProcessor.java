/*
 * Reads a weight report from an .xls workbook cell by cell: the reference years, the country, one
 * value per item row, and a block of comments per year, and it maps a year to a data version. Each
 * extractor looks at a fixed row and column and reports a problem through
 * ExcelToXmlManager.proccessError with the term name, the row and sheetName. The error code is 0
 * for a missing row, 1 for a missing cell, 3 for a blank cell and 2 for a wrong type or a value
 * that won't parse. On failure it returns a fallback: -1, "" or null. Every method writes to the
 * inherited cell field, so no value survives from one call to the next. WeightExcelReader first
 * calls extractFrontPageReferenceYear and sorts the result. Then, for each year, it calls
 * setDataVersion, calls extractTerm once per item row, and calls extractComments.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class WeightExcelProcessor extends ExcelProcessor {

	/**
	 * Used only to label log and error messages; the reader changes it when it moves to another
	 * worksheet.
	 */
	public String sheetName = "";
	
	public WeightExcelProcessor(){
		this.sheetName = "Country comments";
	}
	
	// Reads the reference year from column 5 of row 19
	@Override
	public int extractReferenceYear(HSSFSheet sheet){
		HSSFRow row = sheet.getRow(19);
		int year = -1;

		if(row == null){
			ExcelToXmlManager.proccessError("Year", 0, 0, sheetName);
			return year;
		}
		
		cell = row.getCell(5);
		if(cell == null){
			ExcelToXmlManager.proccessError("Year", 1, row.getRowNum(), sheetName);
			return year;
		}
		// Only blank, string and numeric cells are handled; any other cell type returns -1 and
		// reports no error.
		if(cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
			ExcelToXmlManager.proccessError("Year", 3, row.getRowNum(), sheetName);
		}
		else if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
			try{
				year = Integer.parseInt(cell.getRichStringCellValue().getString());				
			}
			catch(NumberFormatException e){
				ExcelToXmlManager.proccessError("Year", 2, row.getRowNum(), sheetName);
			}			
		}
		// if numeric 
		else if(cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
			// A numeric cell is truncated, so 2011.0 gives 2011.
			year = (int) cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(sheetName+" - "+"ROW "+19+". "+"Year"+" : "+year);
		}
		return year;
	}

	// Gets the reference years from the Frontpage worksheet
	// Returns an array with one entry per reference period
	public Integer[] extractFrontPageReferenceYear(HSSFSheet sheet) {
		int yearRow = 19; 
		int yearCell = 1;
		HSSFRow row = sheet.getRow(yearRow);

		String yearsStr = "";
		// Each slot stays -1 unless parsing reaches it, and -1 sorts first in the caller's
		// Arrays.sort.
		Integer[] years = new Integer[3];
		years[0] = -1;
		years[1] = -1;
		years[2] = -1;

		if (row == null) {
			ExcelToXmlManager
					.proccessError(
							"Year",
							0,
							yearRow,
							sheetName);
			return years;
		}

		cell = row.getCell(yearCell);
		if (cell == null) {
			ExcelToXmlManager
					.proccessError(
							"Year",
							1,
							yearRow,
							sheetName);
			return years;
		} else {
			// A blank cell reports code 3 but does not return, so parsing is still attempted and
			// normally leaves the slots at -1.
			if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
				ExcelToXmlManager
						.proccessError(
								"Year",
								3,
								yearRow,
								sheetName);
			} else if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
				ExcelToXmlManager
						.proccessError(
								"Year",
								2,
								yearRow,
								sheetName);
				return years;
			}
		}

		yearsStr = cell.getRichStringCellValue().getString();

		try {
			// "2005-2008-2011" splits into {2005, 2008, 2011}; spaces around the dashes are
			// removed by trim().
			String[] temp = yearsStr.split("-");
			
			// reference years are expected as three values separated by "-"
			years[2] = Integer.parseInt(temp[2].trim());
			years[1] = Integer.parseInt(temp[1].trim());
			years[0] = Integer.parseInt(temp[0].trim());
			
			ExcelToXmlManager.writeInfo(years[2] + "," + years[1] + ","
					+ years[0]);

		} catch (NullPointerException e) {
			// Control for empty years
			System.out.println(e.getMessage());
		} catch (ArrayIndexOutOfBoundsException e) {
			// Control for fewer than three years
			System.out.println(e.getMessage());
		} catch (NumberFormatException e) {
			// Control for years not correctly formatted
			System.out.println(e.getMessage());
		}

		return years;
	}
	
	// Reads the country from column 1 of row 13
	@Override
	public String extractCountry(HSSFSheet sheet){
		HSSFRow row = sheet.getRow(13);
		String country="";

		if(row == null){
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0, 13, sheetName);
			return country;
		}
		
		cell = row.getCell(1);
		if(cell == null){
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1, row.getRowNum(), sheetName);
			return country;
		}
		else{
			if(cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
				ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3, row.getRowNum(), sheetName);
				return country;
			}

			if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
				// Surrounding spaces are trimmed, so " Spain " is logged and returned as "Spain".
				country = cell.getRichStringCellValue().getString().trim();
			}		
			else{
				ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2, row.getRowNum(), sheetName);
				return country;
			}
		}
		ExcelToXmlManager.writeInfo(sheetName+" - "+"ROW "+13+". "+"Country"+": "+country);
		
		return country;
	}

	@Override
	public String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String termName, int rowNumber){

		HSSFRow row = sheet.getRow(rowNumber);
		String term = "";	

		// NUM and INT callers get null on every failure, while STR callers get "". The reader
		// relies on "" to skip rows with no item code.
		if(row == null){
			ExcelToXmlManager.proccessError(termName, 0, rowNumber, sheetName);
			if(type.equals("NUM") || type.equals("INT")){
				return null;
			}
			return term;
		}
		// The weight and year terms share columns: v1 reads column 5, v2 column 4 and v3 column 3.
		// The item code is read from column 1.
		if(termName.equals("Weight v1")){
			cell = row.getCell(5);
		}
		else if(termName.equals("Weight v2")){
			cell = row.getCell(4);
		}
		else if(termName.equals("Weight v3")){
			cell = row.getCell(3);
		}
		else if(termName.equals("Year v1")){
			cell = row.getCell(5);
		}
		else if(termName.equals("Year v2")){
			cell = row.getCell(4);
		}
		else if(termName.equals("Year v3")){
			cell = row.getCell(3);
		}
		else if(termName.equals("Item code")){
			cell = row.getCell(1);
		}
		
		if(cell == null){
			ExcelToXmlManager.proccessError(termName, 1, row.getRowNum(), sheetName);	
			if(type.equals("NUM") || type.equals("INT")){
				return null;
			}
			return term;
		}		
		if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
			if(type.equals("NUM")){ 
				// With a value of 12.7, NUM and STR both give "12.7" and INT truncates it to "12".
				term = String.valueOf(cell.getNumericCellValue());
			} 
			else if(type.equals("INT")){
				term = String.valueOf((int)cell.getNumericCellValue());
			}
			else if(type.equals("STR")){
				term = String.valueOf(cell.getNumericCellValue());
			}						
			ExcelToXmlManager.writeInfo(sheetName+" - "+"ROW "+rowNumber+". "+termName+": "+term);	
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
			if(type.equals("NUM") || type.equals("INT")){ 
				term = null;
				ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
			} 			
			else{
				term = cell.getRichStringCellValue().getString(); 
				// Line breaks inside a cell are replaced by spaces, so the value stays on one line
				// in the log and the output.
				term = term.replaceAll("\n", " ");
				ExcelToXmlManager.writeInfo(sheetName+" - "+"ROW "+rowNumber+". "+termName+": "+term);
			}		
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA){
			if(type.equals("STR")) term = evaluator.evaluate(cell).getStringValue();
			else {
				double termValue = evaluator.evaluate(cell).getNumberValue();
				// A zero result becomes "0" rather than "0.0". When the type is not STR, the
				// formula result is always taken as a number.
				if (termValue == 0) term = "0";
				else term = String.valueOf(termValue);
			}
			ExcelToXmlManager.writeInfo(sheetName+" - "+"ROW "+rowNumber+". "+termName+": "+term);		
		}
		// BLANK TYPE
		else if(cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
			if(type.equals("NUM") || type.equals("INT")){
				term = null;
			} 
			ExcelToXmlManager.proccessError(termName, 3, row.getRowNum(), sheetName);
		}
		// ANY OTHER TYPE
		else {
			if(type.equals("NUM") || type.equals("INT")){
				term = null;
			} 					
			ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
		}		
		// This is a final check that NUM and INT values parse as numbers; any value that fails is
		// turned into null with error code 2.
		if(type.equals("NUM") || type.equals("INT")){ 
			try{
				if(term!= null){
					Double.parseDouble(term);
				}
			}
			catch(NumberFormatException e){
				ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);	
				term = null;
			}
		}			
		return term;
	}	

	public String extractComments(HSSFSheet sheet, int year) {
		HSSFRow row = null;
		int startRow = 0;
		int tmpYear = 0;
		StringBuffer comments = new StringBuffer("");

		// Getting starting row for current year
		for (int i = 0; i < 100; i++) {
			row = sheet.getRow(i);
			if (row != null) {
				cell = row.getCell(0);
				if (cell != null) {
					if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
						// Getting year from concatenated input file cell
						tmpYear = (int) cell.getNumericCellValue();
					} 
					else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
						try{
							tmpYear =  Integer.parseInt(cell.getRichStringCellValue().toString());
						}
						catch(NumberFormatException e){
							// not a year, ignored
						}
					}
					// tmpYear keeps its value from earlier rows, because a cell that isn't a year
					// doesn't reset it.
					if (tmpYear == year) {
						startRow = i;
						break;
					}
				}
			}
		}

		// Getting all comments for desired year

		for (int i = startRow + 1; i < startRow + 100; i++) {
			row = sheet.getRow(i);
			if (row != null) {
				cell = row.getCell(0);
				if (cell != null) {
					if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
						// Getting year from concatenated input file cell
						tmpYear = (int) cell.getNumericCellValue();
					} 
					else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
						try{
							tmpYear =  Integer.parseInt(cell.getRichStringCellValue().toString());
						}
						catch(NumberFormatException e){
							// not a year, ignored
						}
					}
					if (tmpYear == (year-1)) {
						break;
					}
				}
				// Joins the first 15 columns of each row with spaces, and each row ends with a
				// newline. Numbers come out as doubles, so 5 becomes "5.0 ".
				for (int j = 0; j < 15; j++) {
					cell = row.getCell(j);
					if (cell != null) {
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
							comments.append(cell.getNumericCellValue()+" ");
						} 
						else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
							comments.append(cell.getRichStringCellValue().toString()+" ");
						}
					}
				}
				comments.append("\n");
			}

		}

		ExcelToXmlManager.writeInfo(this.sheetName + " - " + "Comments"+":"+ comments.toString());
		return comments.toString();
	}
	
	/**
	 * Expects the years in ascending order. With {2005, 2008, 2011}, 2005 gives "1", 2008 gives
	 * "2" and 2011 gives "3". Any year that matches neither of the first two slots, including -1,
	 * gives "3".
	 */
	public String setDataVersion(int year, Integer[] sortedYears){
		// data version follows the position of the year in the sorted years
		if (year == sortedYears[0]){
			return "1";
		}
		else if (year == sortedYears[1]){
			return "2";
		}
		else {
			return "3";
		}
	}	
}
