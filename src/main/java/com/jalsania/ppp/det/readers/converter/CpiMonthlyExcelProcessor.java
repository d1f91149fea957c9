/*
 * Reads individual values from the sheets of a monthly CPI workbook through Apache POI: reference
 * years, the front-page year range, the country, per-row item codes, monthly values, weights and
 * free-text comments. Each extractor stores the cell it inspects in the inherited cell field.
 * Problems go to ExcelToXmlManager.proccessError instead of being thrown, with a code that in this
 * file is 0 for a missing row, 1 for a missing cell, 2 for a wrong type or unparseable value and 3
 * for a blank cell. extractEntryType, extractItemCode and extractClassCode all go through
 * extractTerm, which maps a term name to a column and turns the cell into a string.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class CpiMonthlyExcelProcessor extends ExcelProcessor {
	/**
	 * Only labels log and error messages; it stays empty until a caller assigns the sheet being
	 * read.
	 */
	protected String sheetName = "";
	
	@Override
	public int extractReferenceYear(HSSFSheet sheet) {
		final int yearRow = 2;
		final int yearCell = 2;
		HSSFRow row = sheet.getRow(yearRow);
		int year = -1;
		if (row == null) {
			ExcelToXmlManager.proccessError("Year", 0, 0, sheetName);
			return year;
		}
		cell = row.getCell(yearCell);
		if (cell == null) {
			ExcelToXmlManager.proccessError("Year", 1, yearCell, sheetName);
			return year;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError("Year", 3, yearCell, sheetName);

		} 
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			try{
				year =  Integer.parseInt(((HSSFCell) cell).getRichStringCellValue().getString());
			} catch (NumberFormatException nfe) {
				ExcelToXmlManager.proccessError("Year", 2, yearCell, sheetName);
			}
		}else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			year =  (int)cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + yearRow + ". " + "Year" + " : " + year);
		}
		return year;
	}
	
	/**
	 * Same steps as extractReferenceYear, but a formula cell is also accepted: its evaluated
	 * numeric result is truncated to int and is not logged. The reader uses this variant for each
	 * questionnaire sheet.
	 */
	public int extractReferenceYearEval(HSSFFormulaEvaluator evaluator, HSSFSheet sheet) {
		final int yearRow = 2;
		final int yearCell = 2;
		HSSFRow row = sheet.getRow(yearRow);
		int year = -1;
		if (row == null) {
			ExcelToXmlManager.proccessError("Year", 0, 0, sheetName);
			return year;
		}
		
		cell = row.getCell(yearCell);
		if (cell == null) {
			ExcelToXmlManager.proccessError("Year", 1, yearCell, sheetName);
			return year;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError("Year", 3, yearCell, sheetName);

		} 
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			try{
				year =  Integer.parseInt(((HSSFCell) cell).getRichStringCellValue().getString());
			} catch (NumberFormatException nfe) {
				ExcelToXmlManager.proccessError("Year", 2, yearCell, sheetName);
			}
		}else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			year =  (int)cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + yearRow + ". " + "Year" + " : " + year);
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
			year = (int) evaluator.evaluate(cell).getNumberValue();
		}
		return year;
	} 
	
	
	/**
	 * Reads row index 20, column 1 as text such as "2005 - 2006 - 2007", split on hyphens into
	 * years[0]=2005, years[1]=2006 and years[2]=2007. Any entry left unfilled stays -1, so the
	 * result always has three entries.
	 */
	public Integer[] extractFrontPageReferenceYear(HSSFSheet sheet) {
		final int yearRow = 20;
		final int yearCell = 1;
		HSSFRow row = sheet.getRow(yearRow);
		String yearsStr = "";
		Integer[] years = new Integer[3];
		years[0] = -1; years[1] = -1; years[2] = -1;
		if (row == null) {
			ExcelToXmlManager.proccessError("Year", 0, yearRow, sheetName);
			return years;
		}
		
		cell = row.getCell(yearCell);
		if (cell == null) {
			ExcelToXmlManager.proccessError("Year", 1, yearRow, sheetName);
			return years;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError("Year", 3, yearRow, sheetName);

		} 
		else if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
			ExcelToXmlManager.proccessError("Year", 2, yearRow, sheetName);
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			yearsStr = ((HSSFCell) cell).getRichStringCellValue().getString();
			try {
				String temp[] = yearsStr.split("-");
				// The last part is parsed first. With fewer than three parts,
				// ArrayIndexOutOfBoundsException is thrown before any assignment, so all entries
				// stay -1. A bad middle part leaves only years[2] set.
				years[2] = Integer.parseInt(temp[2].trim());
				years[1] = Integer.parseInt(temp[1].trim());
				years[0] = Integer.parseInt(temp[0].trim());
				ExcelToXmlManager.writeInfo(years[2] + "," + years[1] + "," + years[0]);
			} catch (NullPointerException ne) {
				System.out.println(ne.getMessage());
			} catch (NumberFormatException nfe) {
				ExcelToXmlManager.proccessError("Year", 2, yearRow, sheetName);
			} catch (ArrayIndexOutOfBoundsException ae) {
				ExcelToXmlManager.proccessError("Year", 2, yearRow, sheetName);
			}
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			years[2] =  (int) cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(years[2] + "");
		}
			
		return years;
	}
	
	@Override
	public String extractCountry(HSSFSheet sheet) {
		HSSFRow row = sheet.getRow(3);
		String country = "";
		if (row == null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0, 3, sheetName);		
			return country;
		}
		
		cell = row.getCell(2);
		if (cell == null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1, row.getRowNum(), sheetName);		
			return country;
		}

		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3, row.getRowNum(), sheetName);		
			return country;
		} else if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2, row.getRowNum(), sheetName);		
			return country;
		} else {			
			country = ((HSSFCell) cell).getRichStringCellValue().getString().trim();
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + 3 + ". " + "Country" + ": " + country);	
		}
		return country;
	}
	
	/**
	 * Classifies a row from column 1 (BH code) and column 3 (Other code). A BH code containing
	 * OVERALL gives END_OF_FILE. Neither code gives NA, only the Other code gives CLASS, only the
	 * BH code gives BH, and both give BOTH. Codes are read as STR, so a missing row or cell counts
	 * as an absent code.
	 */
	public String extractEntryType(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber) {
		String itemCode = "";
		itemCode = extractTerm(evaluator, sheet, "STR", "BH code", rowNumber);
		if(itemCode.trim().contains("OVERALL")) {
			return "END_OF_FILE";
		}	
		if (itemCode.trim().equals("")) {
			itemCode = extractTerm(evaluator, sheet, "STR", "Other code", rowNumber);
			if (!itemCode.trim().equals("")) {
				return "CLASS";
			} 
			else {
				return "NA";
			}
		}
		else {
			itemCode = extractTerm(evaluator, sheet, "STR", "Other code", rowNumber);
			if(itemCode.trim().equals("")) {
				return "BH";
			}
			else {
				return "BOTH";
			}
		}
	}
	
	public String extractItemCode(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber) {
		String itemCode = "";
		itemCode = extractTerm(evaluator, sheet, "STR", "BH code", rowNumber);
		boolean isBH = true;
		if (itemCode.trim().equals("")) {
			isBH = false;
			itemCode = extractTerm(evaluator, sheet, "STR", "Other code", rowNumber);			
		} 
		// BH codes without dots are reformatted as XX.XX.XX.rest
		if (!itemCode.trim().equals("") && !itemCode.trim().contains("OVERALL") && isBH && !itemCode.contains(".")) {
			String part1 = itemCode.substring(0, 2);
			String part2 = itemCode.substring(2, 4);
			String part3 = itemCode.substring(4, 6);
			String part4 = itemCode.substring(6);
			itemCode = part1 + "." + part2 + "." + part3 + "." + part4;			
		}				
		ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + "BH code" + ":" + itemCode);
		return itemCode;
	}
	
	/**
	 * Returns the Other code from column 3 without the reformatting that extractItemCode applies.
	 */
	public String extractClassCode(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber) {
		String itemCode = "";		
		itemCode = extractTerm(evaluator, sheet, "STR", "Other code", rowNumber);
		ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + "BH code" + ":" + itemCode);
		return itemCode;
	}
	
	@Override
	public String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String termName, int rowNumber) {
		HSSFRow row = sheet.getRow(rowNumber);
		String term = "";
		if (row == null) {
			ExcelToXmlManager.proccessError(termName, 0, rowNumber, sheetName);		
			if (type.equals("NUM") || type.equals("INT")) {
				return "0";
			}
			return term;
		}
		
		if (termName.equals("Country")) {
			cell = row.getCell(2);
		} 
		else if (termName.equals("BH code")) {
			cell = row.getCell(1);
		}
		else if (termName.equals("BH name")) {
			cell = row.getCell(2);
		}
		else if (termName.equals("Other code")) {
			cell = row.getCell(3);
		}
		else if (termName.equals("Other name")) {
			cell = row.getCell(4);
		}
		else if (termName.equals("6")) {
			cell = row.getCell(6);
		}
		else if (termName.equals("7")) {
			cell = row.getCell(7);
		}
		else if (termName.equals("8")) {
			cell = row.getCell(8);
		}
		else if (termName.equals("9")) {
			cell = row.getCell(9);
		}
		else if (termName.equals("10")) {
			cell = row.getCell(10);
		}
		else if (termName.equals("11")) {
			cell = row.getCell(11);
		}
		else if (termName.equals("12")) {
			cell = row.getCell(12);
		}
		else if (termName.equals("13")) {
			cell = row.getCell(13);
		}
		else if (termName.equals("14")) {
			cell = row.getCell(14);
		}
		else if (termName.equals("15")) {
			cell = row.getCell(15);
		}
		else if (termName.equals("16")) {
			cell = row.getCell(16);
		}
		else if (termName.equals("17")) {
			cell = row.getCell(17);
		}
		else if (termName.equals("Weight")) {
			cell = row.getCell(18);
		}
		
		
		
		if (cell == null) {
			ExcelToXmlManager.proccessError(termName, 1, row.getRowNum(), sheetName);		
			if (type.equals("NUM") || type.equals("INT")) {
				return "0";
			}
			return term;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			if (type.equals("STR")) {
				term = String.valueOf((int) cell.getNumericCellValue()); // integer form, no trailing ".0"
			}
			else {
				// NUM keeps the double form, so 12.5 stays "12.5" and 3 becomes "3.0".
				term = String.valueOf(cell.getNumericCellValue());
			}
			// Zero becomes "0" for every type, so "0.0" is never returned and the reader can test
			// for "0" to skip empty months.
			if (cell.getNumericCellValue() == 0.0) {
				term = "0";
			}
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);	
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			if (!type.equals("NUM") && !type.equals("INT")) {
				term = ((HSSFCell) cell).getRichStringCellValue().getString();
				// Line breaks inside a cell become spaces, so a code or name stays on one line.
				term = term.replaceAll("\n", " ");				
				ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);	
			}
			else {
				term = "0";
				ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
			}
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			if (type.equals("NUM") || type.equals("INT")) {
				term = "0";
			}
			ExcelToXmlManager.proccessError(termName, 3, row.getRowNum(), sheetName);
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
			if (type.equals("STR")) {
				// getStringValue is null for a numeric formula result, so the formula is evaluated
				// again and truncated like a plain numeric cell.
				term = evaluator.evaluate(cell).getStringValue();
				if (term == null) {
					term = String.valueOf((int) evaluator.evaluate(cell).getNumberValue());
				}
			}
			else {
				double termValue = evaluator.evaluate(cell).getNumberValue();
				if (termValue == 0.0) {
					term = "0";
				}
				else {
					term = String.valueOf(termValue);
				}
			}
			ExcelToXmlManager.writeInfo(sheetName + " - ROW " + rowNumber + ". " + termName + ": " + term);
		} else {
			// Other cell types, such as boolean or error, are reported with code 2 and give "0"
			// for numeric types or an empty string for STR.
			if (type.equals("NUM") || type.equals("INT")) {
				term = "0";
			}
			ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
		}
		// numeric terms must parse as a number, otherwise "0" is used
		if (type.equals("NUM") || type.equals("INT")) {
			try{
				Double.parseDouble(term);
			} catch (NumberFormatException nfe) {
				ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), sheetName);
				term = "0";
			}
		}
		return term;
	}
	
	/**
	 * Joins the numeric and text cells of row indexes 3 to 99 and columns 0 to 49, with no
	 * separator between cells and a newline after each existing row. For example, a row holding
	 * "Note" and 5 adds "Note5.0\n". Other cell types and missing rows add nothing.
	 */
	public String extractComments(HSSFSheet sheet) {
		HSSFRow row = null;
		StringBuffer comments = new StringBuffer("");
		for (int i=3; i<100; i++) {
			row = sheet.getRow(i);
			if (row != null) {
				for (int j=0; j<50; j++) {
					cell = row.getCell(j);
					if (cell != null) {
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
							comments.append(cell.getNumericCellValue());
						}
						else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
							comments.append(((HSSFCell)cell).getRichStringCellValue().toString());
						}
					}
				}
				comments.append("\n");
			}
		}
		ExcelToXmlManager.writeInfo(sheetName + " - " + "Comments" + ":" + comments.toString());
		return comments.toString();
	}
	
	/**
	 * A year equal to sortedYears[2] gives "3", one equal to sortedYears[1] gives "2", and any
	 * other year gives "1". The Integer entries are unboxed for ==, so none may be null. With the
	 * reader's order {2007, 2006, 2005}, 2005 gives "3" and 2007 gives "1".
	 */
	public String setDataVersion(int year, Integer[] sortedYears) {
		if (year == sortedYears[2]) {
			return "3";
		}
		else if (year == sortedYears[1]) {
			return "2";
		}
		else {
			return "1";
		}
	}
	
	
}
