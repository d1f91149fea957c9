/*
 * Reads single values from a workbook sheet laid out with the year at row 0 column 1, the country
 * at row 2 column 1, per-row observation fields at fixed columns chosen by term name, and
 * characteristic headers in columns 14 to 23. Each extractor fetches the row, then the cell,
 * stores the cell in the inherited cell field, and reports problems through
 * ExcelToXmlManager.proccessError with a code: 0 for a missing row, 1 for a missing cell, 2 for a
 * wrong type or unparsable text, 3 for a blank cell. Successful reads are logged with writeInfo.
 * extractSpecifyCharacteristics builds the header-to-column map that extractSpecifyValue then
 * reads from on each data row.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class DapExcelProcessor extends ExcelProcessor{
	
	/**
	 * Label used in every error and info message this class writes; the constructor sets it to
	 * "Summary".
	 */
	public String sheetName = ""; 
	
	public DapExcelProcessor() {
		sheetName = "Summary";
	}
	
	@Override
	public int extractReferenceYear(Sheet sheet) {
		
		int yearRow = 0;
		int yearCell = 1;
		// get reference year
		Row row = sheet.getRow(yearRow);
		// Stays -1 unless a string or numeric cell yields a number, so callers get -1 for a
		// missing row, a missing cell, a blank cell, unparsable text or any other cell type.
		int year = -1;
		
		if (row == null) {
			ExcelToXmlManager.proccessError("Year", 0, yearRow, this.sheetName);
			return year;
		}
		
		this.cell = row.getCell(yearCell);
		if (this.cell == null) {
			ExcelToXmlManager.proccessError("Year", 1, row.getRowNum(), this.sheetName);
			return year;
		}

		if (this.cell.getCellType() == Cell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError("Year", 3, row.getRowNum(), this.sheetName);
		} else {
			if (this.cell.getCellType() == Cell.CELL_TYPE_STRING) {
				try {
					// Text is parsed as is, so "2011" gives 2011, while " 2011" with spaces fails
					// and reports code 2.
					year = Integer.parseInt(this.cell.getRichStringCellValue().getString());
					
				} catch (NumberFormatException e) {
					ExcelToXmlManager.proccessError("Year", 2, row.getRowNum(), this.sheetName);
				}
				
			} else if (this.cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
				// The cast truncates a numeric cell, so 2011.0 becomes 2011.
				year = (int) this.cell.getNumericCellValue();
				ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + yearRow + ". " + "Year" + " : " + year);				
				
			}
		}
		
		return year;
		
	}

	@Override
	public String extractCountry(Sheet sheet) {
		// Country is read from row 2, column 1; a non-string cell, such as a number, reports code
		// 2 and leaves the result "".
		Row row = sheet.getRow(2);
		String country = "";
		if (row == null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0, 2, this.sheetName);
			return country;
		}
		
		this.cell = row.getCell(1);
		if (this.cell == null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1, row.getRowNum(), this.sheetName);
			return country;
		}

		if (this.cell.getCellType() == Cell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3, row.getRowNum(), this.sheetName);
		} else {
			if (this.cell.getCellType() == Cell.CELL_TYPE_STRING) {
				country = this.cell.getRichStringCellValue().getString().trim();
				ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + 2 + ". " + "Country" + ": " + country);				
				
			} else {
				ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2, row.getRowNum(), this.sheetName);
			}
		}

		return country;
	}

	@Override
	public String extractTerm(FormulaEvaluator evaluator, Sheet sheet, String type, String termName, int rowNumber) {
		
		// type is compared with "NUM", "INT" or "STR"; it decides both how a cell is turned into
		// text and whether a missing value comes back as null or "".
		Row row = sheet.getRow(rowNumber);
		String term = "";
		if (row == null) {
			ExcelToXmlManager.proccessError(termName, 0, rowNumber, this.sheetName);
			if (type.equals("NUM") || type.equals("INT")) {
				// we don't want to confuse a not provided with a null value
				term = null;
			}
			return term;
		}

		// Column is chosen by termName, e.g. "Month" reads column 4 and "Min Price" reads column
		// 10.
		if (termName.equals("Item Code")) {
			this.cell = row.getCell(0);
		} else if (termName.equals("Number Of Observations")) {
			this.cell = row.getCell(9);
		} else if (termName.equals("Variation Coefficient")) {
			this.cell = row.getCell(8);
		} else if (termName.equals("Month")) {
			this.cell = row.getCell(4);
		} else if (termName.equals("Avg. Price (in observed quantity)")) {
			this.cell = row.getCell(5);
		} else if (termName.equals("Observed Quantity (in reference units)")) {
			this.cell = row.getCell(6);
		} else if (termName.equals("Min Price")) {
			this.cell = row.getCell(10);
		} else if (termName.equals("Max Price")) {
			this.cell = row.getCell(11);
		} else if (termName.equals("Observation Comments")) {
			this.cell = row.getCell(13);
		} else if (termName.equals("VAT Rate")) {
			this.cell = row.getCell(12);
		}
			
		if (this.cell == null) {
			ExcelToXmlManager.proccessError(termName, 1, row.getRowNum(), this.sheetName);
			if (type.equals("NUM") || type.equals("INT")) {
				// we don't want to confuse a not provided with a null value
				term = null;
			}
			return term;
		}

		// INT truncates through the cast, so 3.7 gives "3"; NUM and STR use Java's double text, so
		// 12 gives "12.0".
		if (this.cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			if (type.equals("NUM")) {
				term = String.valueOf(this.cell.getNumericCellValue());
			} else if (type.equals("INT")) {
				term = String.valueOf((int) this.cell.getNumericCellValue());
			} else if (type.equals("STR")) {
				term = String.valueOf(this.cell.getNumericCellValue());
			}

			ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
		} else if (this.cell.getCellType() == Cell.CELL_TYPE_STRING) {
			term = this.cell.getRichStringCellValue().getString();
			// Line breaks inside the cell become spaces so multi-line text ends up on one line.
			term = term.replaceAll("\n", " ");
			if (type.equals("NUM")) {
				try {
					// The parse only validates: the text is kept unchanged, and text such as
					// "12,5" fails, giving null and code 2.
					Double.parseDouble(term);
					ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
				} catch (NumberFormatException e) { 
					term = null;
					ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), this.sheetName);					
				}
				
			} else if (type.equals("INT")) {
				try {
					Integer.parseInt(term);
					ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
				} catch (NumberFormatException e) { 
					term = null;
					ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), this.sheetName);								
				}
				
			} else {
				ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);				
			}

		} else if (this.cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
			// STR takes the evaluated string value; NUM and INT take the evaluated number.
			if (type.equals("STR")) {
				term = evaluator.evaluate(this.cell).getStringValue();
			} else {
				double termValue = evaluator.evaluate(this.cell).getNumberValue();
				// A zero result is written as "0" instead of "0.0".
				if (termValue == 0) {
					term = "0";
				} else {
					term = String.valueOf(termValue);
				}
			}
			ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
		} else if (this.cell.getCellType() == Cell.CELL_TYPE_BLANK) {
			if (type.equals("NUM") || type.equals("INT")) {
				// we don't want to confuse a not provided with a null value
				term = null;
			}
			ExcelToXmlManager.proccessError(termName, 3, row.getRowNum(), this.sheetName);
			
		} else {
			
			if (type.equals("NUM") || type.equals("INT")) {
				// we don't want to confuse a not provided with a null value
				term = null;
			}
			ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), this.sheetName);			
		}

		// Every non-null NUM or INT result is checked once more as a double; "3" passes, and a
		// failure gives code 2 and null.
		if (type.equals("NUM") || type.equals("INT")) {
			
			if (term != null) {
				try {
					Double.parseDouble(term);
				} catch (NumberFormatException e) { 					
					ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), this.sheetName);	
					term = null;
				}
			}
			
		}		
		
		
		// Blank text collapses to null, so a STR term from a blank cell ends as null even though
		// it starts as "". The early returns above skip this step, so a missing row or cell still
		// gives "" for STR.
		if (term != null && term.trim().equals("")) {
			term = null;
		}
			
		return term;

	}
	
	/**
	 * Reads any given column, with no type argument: numbers come back as double text such as
	 * "5.0", and formulas are evaluated as strings. A missing row or cell returns "", while blank
	 * or unparsable cells end as null at the check below.
	 */
	public String extractSpecifyValue(FormulaEvaluator evaluator, Sheet sheet, String termName, int rowNumber, int colNumber) {
		
		Row row = sheet.getRow(rowNumber);
		String term = "";
		if (row == null) {
			ExcelToXmlManager.proccessError(termName, 0, rowNumber, this.sheetName);
			return term;
		}
				
		cell = row.getCell(colNumber);
		
		if (cell == null) {
			ExcelToXmlManager.proccessError(termName, 1, row.getRowNum(), sheetName);
			return term;
		}

		if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			term = String.valueOf(cell.getNumericCellValue());
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
		} else if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			term = cell.getRichStringCellValue().getString();
			term = term.replaceAll("\n", " ");
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
		} else if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
			term = evaluator.evaluate(cell).getStringValue();
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
		} else if (cell.getCellType() == Cell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError(termName, 3, row.getRowNum(), sheetName);
		} else {
			ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
		}
		
		if (term != null && term.trim().equals("")) {
			term = null;
		}
		
		return term;
		
	}	

	

	/**
	 * Maps each header text in columns 14 to 23 of the given row to its column index. Reading
	 * stops at the first missing, blank or other-type cell, so only a contiguous run of headers
	 * counts. A numeric header 5 becomes the key "5.0", a repeated header keeps the later column,
	 * and a missing row gives an empty map.
	 */
	public Map<String, Integer> extractSpecifyCharacteristics(Sheet sheet, int rowNumber) {
		Row row = sheet.getRow(rowNumber);
		
		Map<String, Integer> specify = new HashMap<String, Integer>();
		
		if (row == null) {
			return specify;
		}

		for (int i=14; i<=23;i++) {
			
			cell = row.getCell(i);
			if (cell == null) {
				// encountered a null cell, we're done iterating through the specs
				break;
			} else {
				
				if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					specify.put(String.valueOf(cell.getNumericCellValue()), i);					
				} else if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
					specify.put(cell.getRichStringCellValue().getString(), i);
				} else if (cell.getCellType() == Cell.CELL_TYPE_BLANK) {
					// blank cell, we're done iterating through the specs
					break;					
				} else {
					// error,  we're done iterating through the specs
					break;
				}
			}
			
		}
		
		
		return specify;
	}
}
