/*
 * Shared logic for the rents questionnaire sheets. It provides fixed-position lookups for the
 * country and reference year, a parse of the front page's three reference years, and scans that
 * find the GDP table and country-comments rows. A collector joins every numeric or text cell into
 * one comment string. Problems go to ExcelToXmlManager.proccessError with a field name, a code,
 * the row and sheetName, and found values are logged with writeInfo. Subclasses set sheetName
 * through setSheetName and supply the per-row term and item-code extraction. Every method writes
 * the inherited cell field, so it holds whatever cell was read last.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public abstract class RentsExcelProcessor extends ExcelProcessor{
	
	protected String sheetName = "";

	public RentsExcelProcessor(){
		super();
		// Label used in log and error messages until a subclass's setSheetName replaces it.
		sheetName = "comments";
	}
	
	public abstract void setSheetName(int type);

	@Override
	public int extractReferenceYear(HSSFSheet sheet){
		// Indexes are zero-based, so the year is read from the fourth row, third column. Error
		// code 0 marks a missing row, 1 a missing cell, 2 a wrong type or unparseable value, and 3
		// a blank cell.
		int rowNumber = 3;
		int yearcellnum = 2;
		HSSFRow row = sheet.getRow(rowNumber);
		int year = -1;
		
		if (row == null){
			ExcelToXmlManager.proccessError("Year", 0, rowNumber, sheetName);
			return year;
		}
		cell = row.getCell(yearcellnum);
		if (cell == null){
			ExcelToXmlManager.proccessError("Year", 1, rowNumber, sheetName);
			return year;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
			ExcelToXmlManager.proccessError("Year", 3, rowNumber, sheetName);
		}else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
			try{
				year = Integer.parseInt(cell.getRichStringCellValue()
						.getString());
			}catch (NumberFormatException ex){
				ExcelToXmlManager.proccessError("Year", 2, rowNumber, sheetName);
			}
		}else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
			// The numeric value is cast, dropping any fraction: 2011.0 becomes 2011. A formula or
			// other cell type matches no branch, logs nothing and leaves -1.
			year = (int) cell.getNumericCellValue();
			ExcelToXmlManager.writeInfo(sheetName+" - ROW " + rowNumber+ ". Year : " + year);
		}
		return year;
	}
	
	public Integer[] extractFrontPageReferenceYear(HSSFSheet sheet){
		int rowNumber = 13;
		int yearcellnum = 0;
		HSSFRow row = sheet.getRow(rowNumber);
		String years = "";
		// All three slots start at -1 and keep it for any year that could not be read.
		Integer[] refYears = new Integer[3];
		refYears[0] = -1;
		refYears[1] = -1;
		refYears[2] = -1;
		
		if (row == null){
			ExcelToXmlManager.proccessError("Year", 0, rowNumber, sheetName);
			return refYears;
		}
		cell = row.getCell(yearcellnum);
		if (cell == null){
			ExcelToXmlManager.proccessError("Year", 1, rowNumber, sheetName);
			return refYears;
		}
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
			ExcelToXmlManager.proccessError("Year", 3, rowNumber, sheetName);
			return refYears;
		}else if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING){
			ExcelToXmlManager.proccessError("Year", 2, rowNumber, sheetName);
			return refYears;
		}
		
		years = cell.getRichStringCellValue().getString();
		
		try{
			// Two layouts are accepted. "2009 - 2010 - 2011" splits on dashes, and "2009, 2010 and
			// 2011" splits on the comma and then on "and"; both give {2009, 2010, 2011}. Slots
			// fill from 2 down to 0, so a bad first year leaves slots 2 and 1 set and slot 0 at
			// -1.
			if (years.contains("-")){
				String[] arYears = years.split("-");
				refYears[2] = Integer.parseInt(arYears[2].trim());
				refYears[1] = Integer.parseInt(arYears[1].trim());
				refYears[0] = Integer.parseInt(arYears[0].trim());
			}else{
				String[] arYears = years.split(",");
				String[] arYears2 = arYears[1].split("and");
				refYears[2] = Integer.parseInt(arYears2[1].trim());
				refYears[1] = Integer.parseInt(arYears2[0].trim());
				refYears[0] = Integer.parseInt(arYears[0].trim());
			}
			ExcelToXmlManager.writeInfo(refYears[2] + "," + refYears[1] + "," + refYears[0]);
		}catch (NullPointerException ex){
			System.out.println(ex.getMessage());
		}catch(NumberFormatException ex){
			System.out.println(ex.getMessage());
		}catch(ArrayIndexOutOfBoundsException ex){
			System.out.println(ex.getMessage());
		}
		return refYears;
	}
	
	public int extractGDPTableRow(HSSFSheet sheet, int frRow){
		int rowWithTable = -1;
		// Scans from frRow through row 100 inclusive, looking only at the sixth column. The first
		// text cell containing either phrase wins; -1 means none was found, which includes frRow
		// above 100.
		for (int j = frRow; j <= 100; j++){
			HSSFRow row = sheet.getRow(j);
			if (row != null){
				cell = row.getCell(5);
				if (cell != null){
					if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
						String strValue = cell.getRichStringCellValue()
								.toString();
						if (strValue.contains("table 24") || strValue.contains("GDP expenditure weights")){
							rowWithTable = j;
							return rowWithTable;
						}
					}
				}
			}
		}		
		return rowWithTable;
	}

	public int extractCommentsRow(HSSFSheet sheet, int frRow){
		int rowWithTable = -1;
		// Same scan as extractGDPTableRow, but on the first column, looking for the country
		// comments heading.
		for (int j = frRow; j <= 100; j++){
			HSSFRow row = sheet.getRow(j);
			if (row != null){
				cell = row.getCell(0);
				if (cell != null){
					if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
						String strValue = cell.getRichStringCellValue()
								.toString();
						if (strValue.contains("Country comments")){
							rowWithTable = j;
							return rowWithTable;
						}
					}
				}
			}
		}
		return rowWithTable;
	}
	
	@Override
	public String extractCountry(HSSFSheet sheet){
		//ROW:2
		//COLUMN:2
		HSSFRow row = sheet.getRow(2);
		// Every failure path returns this empty string after reporting the error.
		String country = "";
		if (row == null){
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 0, 2, sheetName);
			return country; 
		}
		
		cell = row.getCell(2);
		if (cell == null){
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 1, row.getRowNum(), sheetName); 
			return country;
		}
		else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK){
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 3, row.getRowNum(), sheetName); 
			return country;
		}
		else if (cell.getCellType() != HSSFCell.CELL_TYPE_STRING){
			ExcelToXmlManager.proccessError(ExcelToXmlErrorHandler.COUNTRY, 2, row.getRowNum(), sheetName);
			return country;
		}
		
		country = cell.getRichStringCellValue().getString().trim();		
		ExcelToXmlManager.writeInfo(sheetName + " - ROW "+2+". Country: " + country);
		
		return country;
	}
	
	/**
	 * Collects text from commentsRow up to row 99, columns 0 to 49. Numbers are appended in double
	 * form (7 becomes "7.0 "), text as is, and other cell types are skipped. Each present row adds
	 * one extra space as a separator.
	 */
	public String extractComments2(HSSFSheet sheet, int commentsRow){
		HSSFRow row = null;
		StringBuffer comments = new StringBuffer("");
		int maxCells = 50;
		int maxRows = 100;
		
		for (int j = commentsRow; j < maxRows; j++){
			row = sheet.getRow(j); 
			if (row != null){
				for (int i = 0; i<maxCells; i++){
					cell = row.getCell(i);
					if (cell != null){
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
							comments.append(cell.getNumericCellValue()+" ");
						}
						else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
							comments.append(cell.getRichStringCellValue().toString()+" ");
						}
					}
				}
				comments.append(" ");
			}
		}
		ExcelToXmlManager.writeInfo(sheetName + " - "+ "Comments" +":"+ comments.toString());
		
		return comments.toString();
	}
	
	/**
	 * Same collector as extractComments2, but always starting at the second row (index 1).
	 */
	public String extractComments(HSSFSheet sheet){
		HSSFRow row = null;
		StringBuffer comments = new StringBuffer("");
		int maxCells = 50;
		int maxRows = 100;
		
		for (int j = 1; j < maxRows; j++){
			row = sheet.getRow(j); 
			if (row != null){
				for (int i = 0; i<maxCells; i++){
					cell = row.getCell(i);
					if (cell != null){
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC){
							comments.append(cell.getNumericCellValue()+" ");
						}
						else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING){
							comments.append(cell.getRichStringCellValue().toString()+" ");
						}
					}
				}
				comments.append(" ");
			}
		}
		ExcelToXmlManager.writeInfo(sheetName + " - "+ "Comments" +":"+ comments.toString());
		
		return comments.toString();
	}
	
	/**
	 * Maps a year to a version using the array from extractFrontPageReferenceYear: a match on slot
	 * 2 gives "3", slot 1 gives "2", anything else "1". With {2009, 2010, 2011}, 2010 yields "2"
	 * and 2009 yields "1".
	 */
	public String setDataVersion(int year, Integer[] ref) {
		String version = "1";
		if (year == ref[2]) {
			version = "3";
		} else if (year == ref[1]) {
			version = "2";
		}
			
		return version;
	}
	
	@Override
	public abstract String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String name, int rowNbr); 
	
	public abstract String extractItemCode(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, int rowNumber);
}
