/*
 * Reads a salary workbook through Apache POI's HSSF classes. It reads the country and reference
 * year from fixed header cells, reads item terms from fixed columns chosen by term name, finds the
 * first data row and a "Country comments" marker row, and joins the comment cells below it. Each
 * extractor keeps the cell it is checking in the shared cell field. Problems go to
 * ExcelToXmlManager.proccessError with a code and the sheet label, and successful reads are logged
 * through writeInfo. Failures return -1, "" or null rather than throwing.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Contains methods to extract data from the Salary file
 *
 */
public class SalaryExcelProcessor extends ExcelProcessor {

	/**
	 * Label put in front of every error and info message; the constructor sets it to "Comments".
	 */
	public String sheetName = "";

	public SalaryExcelProcessor() {
		this.sheetName = "Comments";
	}
	
	@Override
	public int extractReferenceYear(HSSFSheet sheet) {
		// Stays -1 unless a string or numeric cell gives a year.
		int year = -1;
		// POI indexes are zero-based, so the year is read from the third row, third column (C3).
		HSSFRow row = sheet.getRow(2);
		if (row == null) {
			ExcelToXmlManager.proccessError("Year", 0,0, this.sheetName);
			return year;
		}

		cell = row.getCell(2);
		if (cell == null) {
			ExcelToXmlManager.proccessError("Year", 1,row.getRowNum(), this.sheetName);
			return year;
		}
		
		// A string is parsed as an integer; a numeric cell is truncated, so 7.9 gives 7. Any other
		// cell type returns -1 without reporting an error.
		if (cell.getCellType() == cell.CELL_TYPE_BLANK) 
			ExcelToXmlManager.proccessError("Year", 3,row.getRowNum(), this.sheetName);
		else if (cell.getCellType() == cell.CELL_TYPE_STRING) {
			try {
				year = Integer.parseInt(cell.getRichStringCellValue().getString());				
			}
			catch (NumberFormatException nfe) {
				ExcelToXmlManager.proccessError("Year", 2,row.getRowNum(), this.sheetName);	
			}
		}
		else if (cell.getCellType() == cell.CELL_TYPE_NUMERIC) {
			year = (int)cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + 2 + ". Year : " + year);		
		}
		return year;
	}
	
	@Override
	public String extractCountry(HSSFSheet sheet) {
		// The country comes from cell C2. The code for each failure mirrors extractReferenceYear:
		// 0 for no row, 1 for no cell, 3 for blank, 2 for a non-string cell.
		HSSFRow row = sheet.getRow(1);
		String country = "";
		if (row == null) {		
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0,1, this.sheetName);
			return country;
		}
		cell = row.getCell(2);
		if (cell == null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1,row.getRowNum(), this.sheetName);
			return country;
		}
		if (cell.getCellType() == cell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3,row.getRowNum(), this.sheetName);
			return country;
		}
		if (cell.getCellType() != cell.CELL_TYPE_STRING) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2,row.getRowNum(), this.sheetName);
			return country;
		}
		
		// Only string cells reach this point, and surrounding whitespace is trimmed.
		country = cell.getRichStringCellValue().getString().trim();
		ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + 1 + ". Country: " + country);
		
		return country;
	}
	
	/* Take as type only STR, INT or NUM */
	@Override
	public String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String termName, int rowNumber) {
		// If the row is missing, NUM and INT return null but STR returns "".
		HSSFRow row = sheet.getRow(rowNumber);
		String term = null;
		if (row == null) {
			ExcelToXmlManager.proccessError(termName, 0,rowNumber, this.sheetName);
			if ((type.equals("NUM")) || (type.equals("INT"))) return term;
			else return "";
		}
		
		// Maps each term name to its column; column 7 is never read.
		if (termName.equals("BH code")) 
			cell = row.getCell(1);
		else if (termName.equals("BH name")) 
			cell = row.getCell(2);
		else if (termName.equals("SPD name")) 
			cell = row.getCell(3);
		else if (termName.equals("Percentage weight within the BH")) 
			cell = row.getCell(4);
		else if (termName.equals("Item code")) 
			cell = row.getCell(5);
		else if (termName.equals("Item name")) 
			cell = row.getCell(6);
		else if (termName.equals("Skill level")) 
			cell = row.getCell(8);
		else if (termName.equals("Annual average gross salary")) 
			cell = row.getCell(9);
		else if (termName.equals("Actual account ratio")) 
			cell = row.getCell(10);
		else if (termName.equals("Employer's actual social contribution")) 
			cell = row.getCell(11);
		else if (termName.equals("Imputed account ratio")) 
			cell = row.getCell(12);
		else if (termName.equals("Employer's imputed social contribution")) 
			cell = row.getCell(13);
		else if (termName.equals("Annual average compensation")) 
			cell = row.getCell(14);
		else if (termName.equals("Working hours")) 
			cell = row.getCell(15);
		else if (termName.equals("Holidays")) 
			cell = row.getCell(16);
		else if (termName.equals("Public holidays")) 
			cell = row.getCell(17);
		else if (termName.equals("Annual contractual hours worked")) 
			cell = row.getCell(18);
		else if (termName.equals("Ajdusted annual average compensation")) 
			cell = row.getCell(19);
		
		// A missing cell returns null for every type, including STR.
		if (cell == null) {
			ExcelToXmlManager.proccessError(termName, 1,row.getRowNum(), this.sheetName);				
			return term;
		}
		
		// A numeric cell gives a value only for NUM (e.g. 3 becomes "3.0") or INT (e.g. 3.7
		// becomes "3"); for STR, term stays null.
		if (cell.getCellType() == cell.CELL_TYPE_NUMERIC) {
			
			if (type.equals("NUM")) term = String.valueOf(cell.getNumericCellValue());
			else if (type.equals("INT")) term = String.valueOf((int)cell.getNumericCellValue());
			
			ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName  + ": " + term);
		}
		
		else if (cell.getCellType() == cell.CELL_TYPE_STRING) {
			
			term = cell.getRichStringCellValue().getString();
			// Line breaks inside a cell's text become spaces, so the value fits on one line.
			term = term.replaceAll("\n", " ");
			ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName  + ": " + term);
		}
		
		else if (cell.getCellType() == cell.CELL_TYPE_FORMULA) {
			
			// The formula is evaluated to a number. A nonzero result keeps Java's double form, so
			// 3 becomes "3.0" and 12.5 stays "12.5".
			double termValue = evaluator.evaluate(cell).getNumberValue();
			if (termValue == 0) term = "0"; // In order to avoid .0 being added at the end
			else term = String.valueOf(termValue);
			
			ExcelToXmlManager.writeInfo(this.sheetName + " - ROW " + rowNumber + ". " + termName  + ": " + term);
		}
		
		else if (cell.getCellType() == cell.CELL_TYPE_BLANK)
			ExcelToXmlManager.proccessError(termName, 3,row.getRowNum(), this.sheetName);
		else ExcelToXmlManager.proccessError(termName, 2,row.getRowNum(), this.sheetName);
		
		
		// In case of numeric or integer term, check that the value is a number
		if ((type.equals("NUM")) || (type.equals("INT")))
			try {
				// A null term throws NullPointerException here, so a blank or missing value is
				// reported under code 2 as well, and null is returned.
				Double.parseDouble(term);				
			}
			catch (NumberFormatException nfe) 
			{
				ExcelToXmlManager.proccessError(termName, 2,row.getRowNum(), this.sheetName);
				term = null;
			}
			catch (NullPointerException npe) {
				ExcelToXmlManager.proccessError(termName, 2,row.getRowNum(), this.sheetName);
				term = null;
			}
			
		return term;
	}
	
	public int extractFirstEntryRow(HSSFSheet sheet) {
		// Holds the last row index plus one.
		int maxNumberOfRows = sheet.getLastRowNum() + 1;
		int firstEntryRowNum = -1;
		HSSFRow firstEntryRow=null;
		HSSFRichTextString cellValue;

		// The bound is the last row index, so undefined gap rows do not shorten the scan.
		for (int j = 0; j < maxNumberOfRows; j++) {
			firstEntryRow = sheet.getRow(j);
			if (firstEntryRow!=null) {			
				cell = firstEntryRow.getCell(1);
				// An entry row has a column-B string of exactly 10 characters that includes a dot,
				// for example "12.345.678".
				if (cell!=null && cell.getCellType()==cell.CELL_TYPE_STRING) {
					cellValue = cell.getRichStringCellValue();
					if (cellValue.getString().contains(".")
							&& cellValue.getString().length()==10){ 
						firstEntryRowNum = j;
						break;
					}
				}
			}
			
		}

		// If no row matches, the error row is the number of the last row fetched, or the last
		// index when that row is null.
		if (firstEntryRowNum == -1) ExcelToXmlManager.proccessError(null, 4,(firstEntryRow != null ? firstEntryRow.getRowNum() : maxNumberOfRows - 1), this.sheetName);
		return firstEntryRowNum;
	}
	
	/* Searches the "Country comments" row from start up to row 100 */
	public int extractCommentsRow(HSSFSheet sheet, int start) {
		int commentsRow = -1;
		String value;
		// Stops after row 100 inclusive and skips missing rows and non-string cells in column B.
		// Returns -1 if no marker is found.
		for (int i=start;i<=100;i++) {
			HSSFRow row = sheet.getRow(i);
			if (row==null) continue;
			cell=row.getCell(1);
			if (cell==null || cell.getCellType() != cell.CELL_TYPE_STRING) continue;
			value = cell.getRichStringCellValue().toString();
			if (value.contains("Country comments")) {
				commentsRow = i;
				return commentsRow;
			}
		}
		return commentsRow;
	}
	
	/* Joins the numeric and text cell values from startComments up to row 99 */
	public String extractComments2(HSSFSheet sheet, int startComments) {	
		HSSFRow row = null;
		StringBuffer comments = new StringBuffer("");
		// Reads rows from startComments through 99 and columns 0 through 99. Numbers are appended
		// in double form (5 becomes "5.0 "), each value is followed by a space, each row gets one
		// more space, and other cell types are skipped.
		for (int i=startComments;i<100;i++) {
			row = sheet.getRow(i);

			if (row==null) continue;
			for (int j=0;j<100;j++) {
				cell = row.getCell(j);
				if (cell==null) continue;
				if (cell.getCellType() == cell.CELL_TYPE_NUMERIC)
					comments.append(cell.getNumericCellValue()+" ");
				else if (cell.getCellType() == cell.CELL_TYPE_STRING)
					comments.append(cell.getRichStringCellValue().toString() + " ");
			}
			comments.append(" ");
		}
		ExcelToXmlManager.writeInfo(this.sheetName + " - " + "Comments" + ":" + comments.toString());
		return comments.toString();
	}
	
	public String setDataVersion(int year, Integer[] sortedYears) {
		
		// Integer elements are unboxed for the comparison. For example, with {5, 7, 9}, year 7
		// gives "2", while 9, or any year not among the first two, gives "3".
		if (year == sortedYears[0]) return "1";
		else if (year == sortedYears[1]) return "2";
		else return "3";
	}

	public Integer[] getQuestionnairesIndexes(HSSFWorkbook wb) {
		// Unfilled slots stay -1. For example, sheets [Comments, Questionnaire A, Data,
		// questionnaire B] give {1, 3, -1}.
		Integer[] indexes = new Integer[3];
		indexes[0] = -1;
		indexes[1] = -1;
		indexes[2] = -1;
		int numberOfSheets = wb.getNumberOfSheets();
		int counter = 0;
		String name;
		// The name match ignores case, and the loop stops once three matches are found.
		for (int i=0;i<numberOfSheets && counter < 3;i++) {
			name = wb.getSheetName(i);
			if (name.toLowerCase().contains("questionnaire")) {
					indexes[counter] = i;
					counter++;
			}
		}
		return indexes;
	}
	
	public List getQuestionnairesNames(HSSFFormulaEvaluator evaluator, HSSFWorkbook wb) {
		List<String> names = new ArrayList<String>();
		int numberOfSheets = wb.getNumberOfSheets();
		int counter = 0;
		String name;
		int firstEntryRow;
		int k;
		String itemName;
		String adjAvgAnCompensation;
		// Uses the same first-three, case-insensitive sheet match as getQuestionnairesIndexes, so
		// the names and indexes line up in order.
		for (int i=0;i<numberOfSheets && counter < 3;i++) {
			name = wb.getSheetName(i);
			HSSFSheet sheet = wb.getSheetAt(i);
			if (name.toLowerCase().contains("questionnaire")) {
					counter++;
					firstEntryRow = extractFirstEntryRow(sheet);
					boolean isEmpty = true;
					boolean hasItems = true;
					if (firstEntryRow != (-1)) {
						k = firstEntryRow;
						// Walks down from the first entry row. It stops at a row whose item name
						// is null or empty, or whose adjusted compensation is present and not "0".
						// Each extractTerm call along the way also logs or reports that row.
						while (isEmpty && hasItems) {
							itemName = extractTerm(evaluator, sheet, "STR", "Item name",k);
							if (itemName == null || itemName.equals(""))
								hasItems = false;
							if (hasItems) {
								adjAvgAnCompensation = extractTerm(evaluator, sheet, "STR", "Ajdusted annual average compensation",k);
								if (adjAvgAnCompensation!=null && !adjAvgAnCompensation.equals("0") && !adjAvgAnCompensation.equals(""))
									isEmpty = false;
							}
							k++;
						}
					}
					// The sheet name is added whatever the row scan found.
					names.add(name);
			}
		}
		return names;
	}
}
