/*
 * Reads values from fixed positions of a VAT questionnaire sheet: the reference year in B1, the
 * country in B2, a "year-year-year" text in B21 of a front page, per-row terms whose column is
 * chosen by name, and comment text from row 29 down. The extractors report problems through
 * ExcelToXmlManager.proccessError with a code (0 missing row, 1 missing cell, 2 wrong type or
 * unparsable value, 3 blank cell), the term name, a position and sheetName. They then return a
 * fallback: -1, an empty string, or null for numeric terms. Every extractor writes the inherited
 * cell field, so it holds state only between its own lines. setDataVersion ranks a year against
 * three given years.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class VatExcelProcessor extends ExcelProcessor {
	/**
	 * Used only in log and error messages; it stays empty until same-package code assigns it.
	 */
	protected String sheetName = "";
	
	/**
	 * Reads the year from B1 (0-based row 0, column 1). A text cell is parsed as an integer and a
	 * numeric cell is truncated. A formula or any other cell type returns -1 without an error
	 * report.
	 */
	@Override
	public int extractReferenceYear(HSSFSheet q) {
		int yearRow = 0;
		int yearCell = 1;
		
		HSSFRow row = q.getRow(yearRow);
		int year = -1;
		
		if (row==null) {
			ExcelToXmlManager.proccessError("Year", 0, 0, this.sheetName);
			return year;
		}
		cell = row.getCell(yearCell);
		if (cell==null) 
		{
			ExcelToXmlManager.proccessError("Year", 1, yearCell, this.sheetName);
			return year;
		}
		
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError("Year", 3, yearCell, this.sheetName);
		} else if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
			try {
				year = Integer.parseInt(cell.getRichStringCellValue().getString());
			} catch (NumberFormatException e) {
				ExcelToXmlManager.proccessError("Year", 2, yearCell, this.sheetName);
			}
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			// The cast truncates, so 2019.9 becomes 2019; only this branch logs the year.
			year = (int)cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(this.sheetName+" - "+"ROW " + yearRow + ". "+"Year" + " : " + year);
		}
		return year;
	}
	
	/**
	 * Same as extractReferenceYear, but a formula cell is evaluated with the given evaluator
	 * instead of falling through to -1.
	 */
	public int extractReferenceYearEval(HSSFFormulaEvaluator evaluator, HSSFSheet q) {
		int yearRow = 0;
		int yearCell = 1;
		
		HSSFRow row = q.getRow(yearRow);
		int year = -1;
		
		if (row==null) {
			ExcelToXmlManager.proccessError("Year", 0, 0, this.sheetName);
			return year;
		}
		cell = row.getCell(yearCell);
		if (cell==null) 
		{
			ExcelToXmlManager.proccessError("Year", 1, yearCell, this.sheetName);
			return year;
		}
		
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError("Year", 3, yearCell, this.sheetName);
		} else if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
			try {
				year = Integer.parseInt(cell.getRichStringCellValue().getString());
			} catch (NumberFormatException e) {
				ExcelToXmlManager.proccessError("Year", 2, yearCell, this.sheetName);
			}
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			year = (int)cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(this.sheetName+" - "+"ROW " + yearRow + ". "+"Year" + " : " + year);
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
		{
			// The formula result is read as a number and truncated like a numeric cell.
			year = (int) (evaluator.evaluate(cell).getNumberValue()) ;
		}
		return year;
	}
	
	// Reads the "year-year-year" text on the front page
	public Integer[] extractFrontPageReferenceYear(HSSFSheet q) {
		// B21: 0-based row 20, column 1. Unlike the other year readers, error reports pass the row
		// number as the position.
		int yearRow = 20;
		int yearCell = 1;
		
		HSSFRow row = q.getRow(yearRow);
		String yearsStr = "";
		Integer[] years = new Integer[3];
		years[0] = -1;
		years[1] = -1;
		years[2] = -1;
				
		if (row == null) {
			ExcelToXmlManager.proccessError("Year", 0, yearRow, this.sheetName);			
			return years;
		}
		cell = row.getCell((int) yearCell);
		if (cell == null) {
			ExcelToXmlManager.proccessError("Year", 1, yearRow, this.sheetName);
			return years;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError("Year", 3, yearRow, this.sheetName);
			return years;
		} else if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING) {
			ExcelToXmlManager.proccessError("Year", 2, yearRow, this.sheetName);
			return years;
		} 
		yearsStr = cell.getRichStringCellValue().getString();
		
		try {
			// Splitting "2017 - 2018 - 2019" gives ["2017 ", " 2018 ", " 2019"], which are trimmed
			// and parsed into years [2017, 2018, 2019].
			String[] temp = yearsStr.split("-");
			// Parts are parsed from last to first, so if a middle part fails to parse, the entries
			// already parsed keep their values and the rest stay -1.
			years[2] = Integer.parseInt(temp[2].trim());
			years[1] = Integer.parseInt(temp[1].trim());
			years[0] = Integer.parseInt(temp[0].trim());
			ExcelToXmlManager.writeInfo(years[2] + "," + years[1] + "," + years[0]);			
		} catch (NullPointerException e) {
			System.out.println(e.getMessage());
		} catch (NumberFormatException e) {
			System.out.println(e.getMessage());
		}
		return years;
	}
	
	
	/**
	 * Reads the country from B2 (0-based row 1, column 1), accepting only text, which is trimmed;
	 * any failure returns "" after reporting the code.
	 */
	@Override
	public String extractCountry(HSSFSheet q) {
		HSSFRow row = q.getRow(1);
		String country = "";
		
		if (row==null) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0, 1, this.sheetName);
			return country;
		}
		cell = row.getCell(1);
		if (cell==null) 
		{
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1, row.getRowNum(), this.sheetName);
			return country;
		}
		
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3, row.getRowNum(), this.sheetName);
			return country;
		}
		else if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING){
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2, row.getRowNum(), this.sheetName);
			return country;
		}
		
		country = (cell.getRichStringCellValue().getString()).trim();
		
		ExcelToXmlManager.writeInfo(this.sheetName+" - ROW 1. Country: " + country);
		
		return country;
	}


	public String extractBHCode(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber) {

		// Codes of at least six characters without dots are expanded to the "xx.xx.xx.0" form
		String bhCode = this.extractTerm(evaluator, sheet, "STR", "BH code", rowNumber);
		if (!bhCode.trim().equals("") && !bhCode.contains(".") && bhCode.length() >= 6) {
			String part1 = bhCode.substring(0, 2);
			String part2 = bhCode.substring(2, 4);
			String part3 = bhCode.substring(4, 6);					
			bhCode = part1 + "." + part2 + "." + part3 + ".0";
		}

		ExcelToXmlManager.writeInfo(this.sheetName+" - "+"ROW " + rowNumber + ". "+"BH code" + ":" + bhCode);
		return bhCode;

	}

	
	/**
	 * Returns a cell's value as a string. For type "NUM" or "INT", every failure yields null and
	 * any non-null result parses as a double. For other types, such as "STR", failures yield ""
	 * unless a string formula gives another result.
	 */
	@Override
	public String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String termName, int rowNumber) {
		HSSFRow row = sheet.getRow(rowNumber);
		String term = "";
		
		if (row == null) {
			ExcelToXmlManager.proccessError(termName, 0, rowNumber, this.sheetName);
			if (type.equals("NUM") || type.equals("INT")) return null;
			else return term;
		}

		// Column by term name: BH code A, Country B, "without vat" s1, s11, s12, s13, s14 in C to
		// G, "with vat" s1 to s14 in H to L, Total s1 in M, and Vat rate in R.
		if (termName.equals("Country")) 
		{				
			cell = row.getCell(1);
	    } else 
	    	if (termName.equals("GFCF without vat s1")) 
	    	{
	    		cell = row.getCell(2);	    			    		
	    } else 
	    	if (termName.equals("GFCF without vat s11")) 
	    	{
	    		cell = row.getCell(3);	    				    		
	    } else 
	    	if (termName.equals("GFCF without vat s12")) 
	    	{
	    		cell = row.getCell(4);	    				    		
	    } else 
	    	if (termName.equals("GFCF without vat s13")) 
	    	{
	    		cell = row.getCell(5);	    				    		
	    } else 
	    	if (termName.equals("GFCF without vat s14")) 
	    	{
	    		cell = row.getCell(6);	    				    		
	    } else 
	    	if (termName.equals("GFCF with vat s1")) 
	    	{
	    		cell = row.getCell(7);	    				    		
	    } else 
	    	if (termName.equals("GFCF with vat s11")) 
	    	{
	    		cell = row.getCell(8);	    				    		
	    } else 
	    	if (termName.equals("GFCF with vat s12")) 
	    	{
	    		cell = row.getCell(9);	    				    		
	    } else 
	    	if (termName.equals("GFCF with vat s13")) 
	    	{
	    		cell = row.getCell(10);	    				    		
	    } else 
	    	if (termName.equals("GFCF with vat s14")) 
	    	{
	    		cell = row.getCell(11);	    				    		
	    } else 
	    	if (termName.equals("Total s1")) 
	    	{
	    		cell = row.getCell(12);	    				    		
	    } else 
	        if (termName.equals("Vat rate")) 
	        {
	        	cell = row.getCell(17);
	        } 
	        else 
	        {
	        	if (termName.equals("BH code")) 
				{				
					cell = row.getCell(0);
	            }
	        }
		
		if (cell==null) 
		{
			ExcelToXmlManager.proccessError(termName, 1, row.getRowNum(), this.sheetName);
			if (type.equals("NUM") || type.equals("INT")) return null;
			else return term;			
		}
		// Numbers become Java double text, so 3 gives "3.0" and 12.5 gives "12.5"; an exact zero
		// (including -0.0) becomes "0".
		if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
            if (type.equals("STR")) {  
            	term = String.valueOf(cell.getNumericCellValue());
            } else {
            	term = String.valueOf(cell.getNumericCellValue());
            }
            if (cell.getNumericCellValue() == (double)0.0)
            	term="0";
			ExcelToXmlManager.writeInfo(this.sheetName+" - "+"ROW " + rowNumber + ". " + termName + ": " + term);
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			// Text is accepted only for non-numeric types; a numeric term in a text cell is
			// reported with code 2 and returns null.
			if (!type.equals("NUM") && !type.equals("INT")) {
				term = cell.getRichStringCellValue().getString();
				// Line breaks inside the cell become spaces, so "Food\nbeverages" becomes "Food
				// beverages".
				term = term.replaceAll("\n", " ");
				ExcelToXmlManager.writeInfo(this.sheetName+" - "+"ROW " + rowNumber + ". " + termName + ": " + term);
			} else {
				term = null;
				ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), this.sheetName);
			}
		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			// A blank cell is reported with code 3 for every type; numeric types return null and
			// text types return "".
			if ((type.equals("NUM") || type.equals("INT"))) term = null;
			ExcelToXmlManager.proccessError(termName, 3, row.getRowNum(), this.sheetName);
		} 
		else 
			if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)
		{
			    // "STR" takes the formula's string result; other types take its number, with zero
			    // rendered as "0" as for plain numeric cells.
			    if (type.equals("STR"))
			    {
			    	term = evaluator.evaluate(cell).getStringValue();
			    } else
			    {
			    	double termValue = evaluator.evaluate(cell).getNumberValue();
			    	if (termValue == (double)0.0) 
			    		term = "0";
			    	else
			    		term = String.valueOf(termValue);
			    }
			        ExcelToXmlManager.writeInfo(this.sheetName+" - "+"ROW " + rowNumber + ". "+termName+": "+term);
		}
		else 
	    {
	       // Remaining cell types, such as boolean or error cells, are reported with code 2.
	       if (type.equals("NUM") || type.equals("INT")) term = null;
	       ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), this.sheetName);
	    }
		
		// Last guard for numeric types: a term that does not parse as a double is reported with
		// code 2 and returned as null.
		if ((type.equals("NUM") || type.equals("INT")) && term != null) {
			try {
				Double.parseDouble(term);
			} catch (NumberFormatException e) {
				ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(), this.sheetName);
				term = null;
			}
		}
		return term;
	}
	
	/**
	 * Joins the text of the comment area into one string: each existing row adds its numeric and
	 * text cells, each followed by a space, then a newline.
	 */
	public String extractComments(HSSFSheet sheet) {
		HSSFRow row = null;
		StringBuffer comments = new StringBuffer("");
		// 0-based rows 28 to 99 and columns 0 to 14 (A to O); missing rows add nothing.
		for (int i=28; i<100; i++){
			row = sheet.getRow(i);
			if (row!=null) {
				int startCol = 0;
				// On the first comment row, column A is skipped and reading starts at column B.
				if (i==28) startCol = 1;
				for (int j=startCol; j<15; j++) 
				{
					cell = row.getCell((int)j);
					if (cell!=null) {
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
							// Numbers appear as double text, so a cell holding 5 adds "5.0 ".
							comments.append(String.valueOf(cell.getNumericCellValue()).trim() + " ");
						} else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
							comments.append(cell.getRichStringCellValue().toString().trim() + " ");
						}
					}
				}
				// The newline is added for every existing row, even one without any numeric or
				// text cells.
				comments.append("\n");
			}
		}
		ExcelToXmlManager.writeInfo(this.sheetName+" - "+"Comments" + ":" + comments.toString());
		return comments.toString();
	}
	
	/**
	 * Returns "3" for the year in slot 2, "2" for slot 1, and "1" otherwise. With [2017, 2018,
	 * 2019], 2019 gives "3", 2018 gives "2", and 2017 or any unlisted year gives "1".
	 */
	public String setDataVersion(int year, Integer[] sortedYears) {
		// The Integer is unboxed, so the comparison is by value.
		if (year == sortedYears[2]) {
			return "3";
		} else if (year == sortedYears[1]) {
			return "2";
		} else {
			return "1";
		}
	}
}
