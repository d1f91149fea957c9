package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Reads terms from fixed cell positions of a sheet and reports each problem through
 * ExcelToXmlManager together with the sheet name.
 */
public class TipsExcelProcessor extends ExcelProcessor {

	//used for error logging
	protected String sheetName = "";
	
	/**
     * Retrieve the reference year
     * @param sheet
     * @return
     */
    @Override
    public int extractReferenceYear(HSSFSheet sheet) {
        // The year sits at B1 (zero-based row 0, column 1).
        final int yearRow = 0;
        final int yearCell = 1;
        
        final HSSFRow row = sheet.getRow(yearRow);
        
        int year = -1;
        
        if (row == null) {
        	// Error codes used across this class: 0 missing row, 1 missing cell, 2 wrong type or
        	// not a number, 3 blank.
        	ExcelToXmlManager.proccessError("Year", 0, 0,
        			sheetName);
        	return year;
        }
        cell = row.getCell(yearCell);
        if (cell == null) {
        	ExcelToXmlManager.proccessError("Year", 1, yearCell,
            		sheetName);
        	return year;
        }
        if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
        	ExcelToXmlManager.proccessError("Year", 3, yearCell,
            		sheetName);
        }
        else {
	        if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
	        	try {
	        		year = Integer.parseInt(cell.getRichStringCellValue().getString());
	        	}catch (final NumberFormatException e) {
	        		ExcelToXmlManager.proccessError("Year", 2, yearCell,
		            		sheetName);
	        	}
	        }
	        else {
	        	// Numeric years are truncated to int. Cells of other types leave -1 without an
	        	// error.
	        	if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
	        		year =  (int) cell.getNumericCellValue();
	        		ExcelToXmlManager.writeInfo(sheetName+" - ROW "+yearRow+". Year : "+year);
	        	}
	        }
        }
        return year;
    }
    
    /**
     * Same as extractReferenceYear, but also accepts formula cells, evaluated and truncated like
     * numeric ones.
     */
    public int extractReferenceYearEval(HSSFFormulaEvaluator evaluator, HSSFSheet sheet) {
        final int yearRow = 0;
        final int yearCell = 1;
        
        final HSSFRow row = sheet.getRow(yearRow);
        
        int year = -1;
        
        if (row == null) {
        	ExcelToXmlManager.proccessError("Year", 0, 0,
        			sheetName);
        	return year;
        }
        cell = row.getCell(yearCell);
        if (cell == null) {
        	ExcelToXmlManager.proccessError("Year", 1, yearCell,
            		sheetName);
        	return year;
        }
        if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
        	ExcelToXmlManager.proccessError("Year", 3, yearCell,
            		sheetName);
        }
        else {
	        if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
	        	try {
	        		year = Integer.parseInt(cell.getRichStringCellValue().getString());
	        	}catch (final NumberFormatException e) {
	        		ExcelToXmlManager.proccessError("Year", 2, yearCell,
		            		sheetName);
	        	}
	        }
	        else {
	        	if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
	        		year =  (int) cell.getNumericCellValue();
	        		ExcelToXmlManager.writeInfo(sheetName+" - ROW "+yearRow+". Year : "+year);
	        	}
	        	//the case when the cell contains a formula
	        	else {
	        		if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
	        			year = (int) evaluator.evaluate(cell).getNumberValue();
	        		}
	        	}
	        }
        }
        return year;
    }
    
    /**
     * Retrieve all reference years specified on the front page.
     * @param sheet - the front page
     * @return an Integer[3] containing the following values: {year-2, year-1, year} at the corresponding indeces
     */
    public Integer[] extractFrontPageReferenceYear(HSSFSheet sheet) {
        // Front page row 21, column B (zero-based 20, 1) holds all three years in one
        // dash-separated string: "2008 - 2009 - 2010" gives {2008, 2009, 2010}.
        final int yearRow = 20;
        final int yearCell = 1;
        
        final HSSFRow row = sheet.getRow(yearRow);
        
        String yearsStr = "";
        
        Integer[] years = new Integer[3];
        years[0] = -1; years[1] = -1; years [2] = -1;
        
        if (row == null) {
        	ExcelToXmlManager.proccessError("Year", 0, yearRow,
        			sheetName);
        	return years;
        }
        cell = row.getCell(yearCell);
        if (cell == null) {
        	ExcelToXmlManager.proccessError("Year", 1, yearRow,
            		sheetName);
        	return years;
        }
        if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
        	ExcelToXmlManager.proccessError("Year", 3, yearRow,
            		sheetName);
        	return years;
        }
        else {
	        if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING) {       	
	        	// the year(s) has/have to be string, not integers
	        	ExcelToXmlManager.proccessError("Year", 2, yearRow,
	            		sheetName);
	        	return years;
	        }
        }
        yearsStr = cell.getRichStringCellValue().getString();
        
        try {
        	//extract reference years (e.g. 2008 - 2009 - 2010)
 			String[] temp = yearsStr.split("-");
 			// convert to integer
 			years[2] = Integer.parseInt(temp[2].trim());
 			// Parsed from the last part down, so a bad middle part leaves only years[2] set and
 			// the rest at -1. Only null, number-format and missing-part failures are caught here.
 			years[1] = Integer.parseInt(temp[1].trim());
 			years[0] = Integer.parseInt(temp[0].trim());
 			
 			//log years found
 			ExcelToXmlManager.writeInfo(years[2]+","+years[1]+","+years[0]);
        }catch(NullPointerException e) {
        	System.out.println(e.getMessage());
        }
        catch(NumberFormatException e){
        	System.out.println(e.getMessage());
        }
        catch(ArrayIndexOutOfBoundsException e){
        	ExcelToXmlManager.proccessError("Year", 2, yearRow,
            		sheetName);
        }
        
        return years;
    }
    
    @Override
    public String extractCountry(HSSFSheet sheet) {
        // The country sits at B2. Every failure logs an error and returns "".
        final int countryRow = 1;
        final int countryCell = 1;
        
        HSSFRow row = sheet.getRow(countryRow);
        
        String country = "";
        
        if (row == null) {
        	ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0, countryRow,
        			sheetName);
        	return country;
        }
        cell = row.getCell(countryCell);
        if (cell == null) {
        	ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1, row.getRowNum(),
            		sheetName);
        	return country;
        }	
        if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
        	ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3, row.getRowNum(),
            		sheetName);
        	return country;
        }
        if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING) {        	
        	ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2, row.getRowNum(),
            		sheetName);
        	return country;
        }
        
    	// Trimmed so that spaces around the value in the cell are dropped.
    	country = cell.getRichStringCellValue().getString().trim();
    	ExcelToXmlManager.writeInfo(sheetName+" - ROW "+countryRow+". Country: "+country);
    	
        return country;
   }
    
    public String extractBHCode(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber) {
    	String bhCode = extractTerm(evaluator, sheet, "STR", "BH code", rowNumber);
		// Joins characters 0-1, 2-3, 4-5 and 7 with dots and drops index 6, so "aabbccXd" gives
		// "aa.bb.cc.d". The code needs at least 8 characters.
		if (! bhCode.trim().equals("") && bhCode.length() < 8) {
			ExcelToXmlManager.proccessError("BH code", 2, rowNumber,
					sheetName);
		}
		else if (! bhCode.trim().equals("")) {
			//format BH code: join the parts of the input code with dots
			String part1 = bhCode.substring(0, 2);
			String part2 = bhCode.substring(2, 4);
			String part3 = bhCode.substring(4, 6);
			String part4 = bhCode.substring(7, 8);
			
			bhCode = part1+"."+part2+"."+part3+"."+part4;
			
		}
		ExcelToXmlManager.writeInfo(sheetName+" - ROW "+rowNumber+". "+"BH code"+":"+bhCode);
		return bhCode;
    }
    
    /**
     * Retrieve a cell value based on a cell type.
     * @param evaluator
     * 			Used to evaluate formula cells.
     * @param sheet
     * 			The sheet where the data is read.
     * @param type	
     * 			The type is identifying the type of the term that is to be extracted: numeric(NUM), integer(INT) or string (STR)
     * @param termName
     * 			The name of the term, used to select the cell.
     * @param rowNumber
     * 			The input row number.
     * @return
     * 			A string value/number value/formula value representing the term,
     * 			null for a missing or invalid numeric term, or an empty string for a missing string term.
     */
    @Override
    public String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String termName, int rowNumber) {
        
        HSSFRow row = sheet.getRow(rowNumber);
        //holds the retrieved data. Default value is the one extracted in case of null values.
        //this value will be modified with each information found.
        String term = "";
        // A missing row gives null for numeric types and "" for strings, the same as the
        // missing-cell case below.
        if (row == null) {
        	ExcelToXmlManager.proccessError(termName, 0,
        			rowNumber, sheetName);
        	if (type.equals("NUM") || type.equals("INT")) {
        		return null;
        	}else {
        		return term;
        	}
        }
        
        // Each term name selects a fixed zero-based column. Any other name leaves cell as it was
        // set by the previous read.
        if (termName.equals("Country")) cell = row.getCell(1);
        if (termName.equals("Exp. without tips")) cell = row.getCell(2);
        if (termName.equals("Exp. with tips")) cell = row.getCell(3);
        if (termName.equals("Tips rate")) cell = row.getCell(5);
        if (termName.equals("BH code")) cell = row.getCell(0);
        
        if (cell == null) {
        	ExcelToXmlManager.proccessError(termName, 1, row.getRowNum(),
            		sheetName);
        	if (type.equals("NUM") || type.equals("INT")) {
        		return null;
        	}else {
        		return term;
        	}
        }
        else {
	        // Numeric cells give Java's double text for every type, so 12 gives "12.0"; zero is
	        // written as "0".
	        if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
	        	//if it's an integer or a string then convert it
	        	if (! type.equals("STR")){
	        		term = String.valueOf(cell.getNumericCellValue());
	        	}else {
	        		term = String.valueOf(cell.getNumericCellValue());
	        	}
	        	if (cell.getNumericCellValue() == 0.0) {
	        		term = "0";
	        	}
        		ExcelToXmlManager.writeInfo(sheetName+" - ROW "+rowNumber+". "+termName+": "+term);
	        }
	        else {
	        	if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
	        		if (type.equals("NUM") || type.equals("INT")) {
	        			//if it's expected to be a numeric type, 
	        			term = null;
	        			ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(),
	                    		sheetName);
	        		}
	        		else {
	        			term = cell.getRichStringCellValue().getString();
	    	    		// Line breaks within a cell become spaces so the term stays on one line.
	    	    		term = term.replaceAll("\n", " ");
	            		ExcelToXmlManager.writeInfo(sheetName+" - ROW "+rowNumber+". "+termName+": "+term);
	        		}
	    		}
	        	else {
	        		// A blank cell yields null for NUM and INT, but "" for STR.
	        		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
	            		if (type.equals("NUM") || type.equals("INT")) {
	            			//if it's expected to be a numeric type, 
	            			term = null;
	            		}
	        			ExcelToXmlManager.proccessError(termName, 3, row.getRowNum(),
	                    		sheetName);
	            	}
	        		else {
	        			if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
		        			if (type.equals("STR")) {
		        				term = evaluator.evaluate(cell).getStringValue();
		        				if (term == null) {
		        					term = "";
		        					ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(),
		        							sheetName);
		        				}
	        				}
		        			else {
		        				// the case of formulae
		        				double termValue = evaluator.evaluate(cell).getNumberValue();
		        				if (termValue == 0.0) {
		        					term = "0";
		        				}else {
		        					term = String.valueOf(termValue);
		        				}
		        			}
		        			ExcelToXmlManager.writeInfo(sheetName+" - ROW "+rowNumber+". "+termName+": "+term);
		        		}
		        		else {
		            		if (type.equals("NUM") || type.equals("INT")) {
		            			//if it's expected to be a numeric type, 
		            			term = null;
		            		}
		            		ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(),
		                    		sheetName);
		        		}
	        		}
	        	}
	        }
	        //check if the extracted data is always expected to be a numeric value ( or empty, containing or not a number)
	        if (type.equals("NUM") || type.equals("INT")){
	        	//if the value has been extracted (or is empty), but has other type than numeric
	        	 if (term != null) {
	        		 try {
	        			 Double.parseDouble(term);
	        		 }catch (NumberFormatException e) {
	        			 ExcelToXmlManager.proccessError(termName, 2, row.getRowNum(),
	        					 sheetName);
	        			 term = null;
	        		 }
	        	 }
	        	
	        }
	        return term;
        }
    }
   
    
    /**
     * Depending on the reference year and on the questionnaire existence, an automatically assigned version attribute 
     * is attached to the corresponding items
     * @param year
     * @param sortedYears
     * @return
     */
    public String setDataVersion(int year, Integer[] sortedYears) {
    	// assign the version attribute 
    	if (year == sortedYears[2]) return "3";
    	if (year == sortedYears[1]) return "2";
    	return "1";
    }
}
