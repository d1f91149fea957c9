/*
 * Reads header values and data-row fields from a scanner-data worksheet through Apache POI,
 * reporting each outcome to ExcelToXmlManager. Every extractor fetches a fixed row and column and
 * branches on the cell type. Accepted values are logged with writeInfo. Problems go to
 * proccessError with 0 for a missing row, 1 for a missing cell, 2 for a wrong type or unparsable
 * text, and 3 for a blank cell. The year, survey code and country are read from column B of the
 * first three rows. extractTerm maps a term name to a column whose layout depends on the option
 * passed to the constructor. Every method overwrites the inherited cell field, so that field only
 * holds the cell of the latest call.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import java.util.HashMap;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class ScannerDataExcelProcessor extends ExcelProcessor{
	
	/**
	 * Set to "Summary" by the constructor and attached to every error and info message to locate
	 * the problem.
	 */
	public String sheetName = "";
	/**
	 * Compared case-insensitively against two exact labels in extractTerm; any other value leaves
	 * only the shared columns mapped.
	 */
	private String scannerDataOption = "";
	
	public ScannerDataExcelProcessor(String option)
	{
		this.sheetName = "Summary";
		this.scannerDataOption = option;
	}

	/**
	 * Reads the year from row index 0, column index 1, and returns -1 on failure. Numeric cells
	 * are truncated, so 42.9 gives 42. Text must parse exactly, so " 42" fails with code 2.
	 * Formula or boolean cells return -1 with no error reported. Only the numeric path logs the
	 * value.
	 */
	@Override
	public int extractReferenceYear(Sheet sheet) {
		final int yearRow = 0;
		final int yearCell = 1;
		
		Row row = sheet.getRow(yearRow);
		int year = -1;
		if (row == null){
			// Row and column positions in errors and info messages are 0-based, matching the POI
			// indexes used here.
			ExcelToXmlManager.proccessError("Year", 0, 0, sheetName);
			return year;
		}
		cell = row.getCell(yearCell);

		if (cell == null) {
			ExcelToXmlManager.proccessError("Year", 1, row.getRowNum(), sheetName);
			return year;
		}
		CellType cellType = cell.getCellTypeEnum();
		
		if (cellType == CellType.BLANK)
		{
			ExcelToXmlManager.proccessError("Year", 3, row.getRowNum(), sheetName);
		}
		else if (cellType == CellType.STRING)
		{
			try
			{
				year = Integer.parseInt(cell.getRichStringCellValue().getString());
			}
			catch(NumberFormatException ex)
			{
				ExcelToXmlManager.proccessError("Year", 2, row.getRowNum(), sheetName);				
			}
		}
		else if(cellType == CellType.NUMERIC)
		{
			year = (int)cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + 0 + ". " + "Year" + " : " + year);
		}
		
		return year;
	}
	/**
	 * Extract the country field from the worksheet, row 3 column B
	 * @param sheet
	 * @return country name as text
	 */
	@Override
	public String extractCountry(Sheet sheet) {
		// Row index 2 is the third sheet row. Any non-string cell, numeric included, is reported
		// with code 2.
		Row row = sheet.getRow(2);
		String country = "";
		if (row == null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0, 2, sheetName);
			return country;
		}
		
		cell = row.getCell(1);
		
		if(cell == null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1, row.getRowNum(), sheetName);
			return country;
		}
		CellType cellType = cell.getCellTypeEnum();
		
		if ( cellType == CellType.BLANK)
		{
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3, row.getRowNum(), sheetName);
			return country;
		}
		else if(cellType == CellType.STRING)
		{
			country = cell.getRichStringCellValue().getString().trim();
			ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + 2 + ". " + "Country" + ": " + country);
			return country;
		}
		else
		{
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2, row.getRowNum(), sheetName);
			return country;
		}
		
	}
	
	/**
	 * Follows the same pattern as extractCountry on row index 1. It returns trimmed text on
	 * success and "" on every failure.
	 */
	public String extractSurveyCode(Sheet sheet){
		Row row = sheet.getRow(1);
		String surveyCode = "";
		if (row == null) {
			ExcelToXmlManager.proccessError("Survey Code", 0, 1, sheetName);
			return surveyCode;
		}
		
		cell = row.getCell(1);
		
		if(cell == null) {
			ExcelToXmlManager.proccessError("Survey Code", 1, row.getRowNum(), sheetName);
			return surveyCode;
		}
		CellType cellType = cell.getCellTypeEnum();
		
		if ( cellType == CellType.BLANK)
		{
			ExcelToXmlManager.proccessError("Survey Code", 3, row.getRowNum(), sheetName);
			return surveyCode;
		}
		else if(cellType == CellType.STRING)
		{
			surveyCode = cell.getRichStringCellValue().getString().trim();
			ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + 1 + ". " + "Survey code" + ": " + surveyCode);
			return surveyCode;
		}
		else
		{
			ExcelToXmlManager.proccessError("Survey Code", 2, row.getRowNum(), sheetName);
			return surveyCode;
		}		
	}
	
	/**
	 * On a missing row or cell, NUM and INT return null while other types return "". Later
	 * failures return null for NUM and INT.
	 */
	@Override
	/**
	 * Extract the value from a specific term within the scanner data row and return it as
	 * a String. Depending on the term it will check the type: numeric, string or integer
	 * @param evaluator The formule evaluator of the excel workbook
	 * @param sheet The excel sheet
	 * @param type This string specifies the type of the field. The possible values are STR,
	 * NUM and INT (for strings, numbers including fractions and integers).
	 * @param termName The specified name of the term to be read
	 * @return The term value as a String
	 */
	public String extractTerm(FormulaEvaluator evaluator, Sheet sheet, String type, String termName, int rowNumber){
		Row row = sheet.getRow(rowNumber);
		String term = "";
		if (row == null){
			ExcelToXmlManager.proccessError(termName, 0, rowNumber, sheetName);
			if (type.equals("NUM") || type.equals("INT")){
				return null;
			}else{
				return term;
			}
		}

		// temp structure with the number of the column associated with each term in the scanner data fields
		HashMap<String, Integer> termsCells = new HashMap<String, Integer>();
		
		// These shared columns hold the same position in both layouts; column 1 is never mapped.
		termsCells.put("Item Code"                             , 0);
		termsCells.put("Representativity"                      , 2);
		termsCells.put("VAT"                                   , 3);
		termsCells.put("Discount Flag"                         , 4);
		termsCells.put("Month"                                 , 5);
		termsCells.put("Shop Type"                             , 6);
		termsCells.put("Weight"                                , 11);
		
		// In this layout the transaction columns run 7 to 10 and the descriptive columns 12 to 14,
		// around the shared Weight at 11.
		if (scannerDataOption.equalsIgnoreCase("CGS - Transaction Data (without average prices)")) {
			termsCells.put("Shop Id"                         , 7);
			termsCells.put("Observed Price"                        , 8);
			termsCells.put("Observed Quantity (in reference units)", 9);
			termsCells.put("SOB"                                   , 10);
			termsCells.put("GTIN Description"                      , 12);
			termsCells.put("Observation Comments"                  , 13);
			termsCells.put("Price Collector"                       , 14);
			
		} else if (scannerDataOption.equalsIgnoreCase("CGS - Transaction Data (with average prices)")) {
			// The averaged layout inserts count and variation columns at 7 and 8, pushing price
			// and quantity to 9 and 10 and the descriptive columns up by two.
			termsCells.put("Number Of Observations"                , 7);
			termsCells.put("Variation Coefficient"                 , 8);
			termsCells.put("Observed Price"                        , 9);
			termsCells.put("Observed Quantity (in reference units)", 10);
			termsCells.put("Min Price"                             , 12);
			termsCells.put("Max Price"                             , 13);
			termsCells.put("GTIN Description"                      , 14);
			termsCells.put("Observation Comments"                  , 15);
			termsCells.put("Price Collector"                       , 16);
		}
		
		// termName must be mapped for the current option; an unmapped name yields null, which
		// cannot be unboxed to the int column index.
		cell = row.getCell(termsCells.get(termName));
		if (cell == null) {
			ExcelToXmlManager.proccessError(termName, 1, row.getRowNum(), sheetName);
			if (type.equals("NUM") || type.equals("INT")){
				return null;
			}else{
				return term;
			}
		}
			
		CellType cellType = cell.getCellTypeEnum();
		
		// NUM and STR both use the double's text, so 12 becomes "12.0", while INT truncates, so
		// 12.7 becomes "12". An unknown type label leaves "", which the final check turns into
		// null.
		if(cellType == CellType.NUMERIC){
			if (type.equals("NUM")){
				term = String.valueOf(cell.getNumericCellValue());
			}else if (type.equals("INT")){
				term = String.valueOf((int)cell.getNumericCellValue());
			}else if (type.equals("STR")){
				term = String.valueOf(cell.getNumericCellValue());
			}
			ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + rowNumber + ". " + termName + ": " + term);
		}else if(cellType == CellType.STRING){
			// The text is kept untrimmed, and NUM and INT only validate it. For example, "7" stays
			// "7" rather than becoming "7.0".
			term = cell.getRichStringCellValue().getString();
			if (type.equals("NUM")){
				try{
					Double.parseDouble(term);
					ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + rowNumber + ". " + termName + ": " + term);
				}catch(NumberFormatException e){
					term = null;
					ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
				}
				
			}else if (type.equals("INT")){
				try{
					Integer.parseInt(term);
					ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + rowNumber + ". " + termName + ": " + term);
				}catch(NumberFormatException e){
					term = null;
					ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
				}
			}else{
				ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + rowNumber + ". " + termName + ": " + term);
			}
		}else if (cellType == CellType.FORMULA){
			// Zero is written as "0" instead of "0.0". Other results keep the double's text, so 3
			// gives "3.0" even for INT.
			if (type.equals("STR")){
				term = evaluator.evaluate(cell).getStringValue();
			}
			else{
				double termValue = evaluator.evaluate(cell).getNumberValue();
				if (termValue == 0) term = "0";
				else term = String.valueOf(termValue);
			}
			ExcelToXmlManager.writeInfo(sheetName + " - " + "ROW " + rowNumber + ". " + termName + ": " + term);
		}else if (cellType == CellType.BLANK){
			// For STR the term stays "" here and becomes null at the end of the method.
			if (type.equals("NUM") || type.equals("INT")){
				term = null;
			}
			ExcelToXmlManager.proccessError(termName, 3, row.getRowNum(), sheetName);
		}else{
			if (type.equals("NUM") || type.equals("INT")){
				term = null;
			}
			ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
		}
		
		// This parse check runs after every branch, so NUM and INT never return text that Double
		// cannot parse.
		if ((type.equals("NUM") || type.equals("INT")) && term != null){
			try{
				Double.parseDouble(term);
			}catch(NumberFormatException e){
				ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
				term = null;
			}
		}
		
		// Empty or whitespace-only results become null. A blank STR cell therefore returns null,
		// while a missing row or cell returns "".
		if (term != null && term.trim().equals("")) term = null;
		
		return term;
		
	}
	
}
