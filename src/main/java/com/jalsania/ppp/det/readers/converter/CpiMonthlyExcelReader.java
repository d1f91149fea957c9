/*
 * Turns a monthly CPI workbook into CpiItemVO objects added to the inherited itemsList, with each
 * cell read done by a CpiMonthlyExcelProcessor. readExcelFile opens the file named by
 * ExcelToXmlManager and finds the questionnaire sheets with getQuestionnairesNames. It then reads
 * each sheet's reference year, orders the years newest first, and walks each sheet's rows, turning
 * every coded row into one or two items with monthly values. getReferenceYears reads the Frontpage
 * range instead and overwrites the same years and workbook fields, so the two methods share state.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.CpiItemVO.CpiData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CpiMonthlyExcelReader extends ExcelReader {
	HSSFWorkbook workbook = null;
	HSSFFormulaEvaluator evaluator = null;
	/**
	 * Holds up to three reference years, with -1 meaning none. Its length caps how many
	 * questionnaire sheets readExcelFile processes.
	 */
	protected Integer[] years = new Integer[3];
	protected String country = "";

	/**
	 * One processor serves every sheet; its sheetName is reassigned before each sheet so that
	 * messages name the right one.
	 */
	CpiMonthlyExcelProcessor processor = null;
	
	public CpiMonthlyExcelReader() {
		processor = new CpiMonthlyExcelProcessor();
		years[0] = -1; years[1] = -1; years[2] = -1;
	}
	
	@Override
	public String readExcelFile() {			
		try {
			InputStream fs = new FileInputStream(ExcelToXmlManager.getInputFileName());
			ExcelToXmlManager.writeInfo("Input file " + ExcelToXmlManager.getInputFileName() + " found.");	
			workbook = new HSSFWorkbook(fs, true);
			ExcelToXmlManager.writeInfo("Workbook successfully created.");	
			evaluator = new HSSFFormulaEvaluator(workbook);
			ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE\n\n");
			HSSFSheet sheet = workbook.getSheet("Country comments");
			// Comments are read once from the Country comments sheet and attached to every item.
			String comments = processor.extractComments(sheet);
			List questionnairesNames = getQuestionnairesNames(evaluator, workbook);
			Map<Integer, String> qNamesMap = new HashMap<Integer, String>();
			// Maps each year to its sheet name, so a later sheet with the same year replaces the
			// earlier one and only one sheet per year is processed.
			for (int i=0; i<questionnairesNames.size() && i<years.length; i++) {
				sheet = workbook.getSheet((String)questionnairesNames.get(i));
				years[i] = processor.extractReferenceYearEval(evaluator, sheet);
				qNamesMap.put(years[i], (String)questionnairesNames.get(i));
			}
			// Sorting ascending and then swapping the ends gives descending order for three
			// entries: {2005, 2007, 2006} becomes {2007, 2006, 2005}, and missing years go last,
			// as in {2006, 2005, -1}.
			Arrays.sort(years);
			int temp = years[2];
			years[2] = years[0];
			years[0] = temp;
			for (int i=0; i<years.length; i++) {
				if (years[i] > 0) {
					// remove means a repeated year finds no name the second time and is skipped.
					String qName = qNamesMap.remove(years[i]);
					if (qName == null) {
						continue;
					}
					sheet = workbook.getSheet(qName);
					processor.sheetName = qName;
					int year = years[i];
					ExcelToXmlManager.writeInfo("Worksheet " + processor.sheetName + " successfully created.");
					/*** PROCESSING ANY POSSIBLE DATA FROM THE WORKSHEET ***/
					String currentDataVersion = processor.setDataVersion(year, years);
					ExcelToXmlManager.writeInfo(processor.sheetName  + " - " + "Data version" + ":" + currentDataVersion);
					country = ExcelToXmlManager.getCountryCode();
		
					boolean hasItems = true;
					// Data starts at row index 7. The loop ends only when extractEntryType returns
					// END_OF_FILE, and NA rows create nothing.
					int rowIndex = 7;
					while(hasItems) {
						ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
						String type = processor.extractEntryType(evaluator, sheet, rowIndex);
						if (type.equals("END_OF_FILE")) {
							hasItems = false;
							break;
						}
						String itemCode = "";
						String classCode = "";
						if (type.equals("BH")) {
							itemCode = processor.extractItemCode(evaluator, sheet, rowIndex);
						}
						else if (type.equals("CLASS")) {
							classCode = processor.extractClassCode(evaluator, sheet, rowIndex);
							itemCode = classCode;
						}
						else if (type.equals("BOTH")) {
							itemCode = processor.extractItemCode(evaluator, sheet, rowIndex);
							classCode = processor.extractClassCode(evaluator, sheet, rowIndex);
						}

						
						if (!itemCode.trim().equals("")) {
							// Weight is read as NUM, so parseDouble always succeeds. CLASS items
							// still get weight 0.0.
							String weightStr = processor.extractTerm(evaluator, sheet, "NUM", "Weight", rowIndex);
							double weight = Double.parseDouble(weightStr);
							if (type.equals("BH")) {
								CpiItemVO item = new CpiItemVO();
								item.setCode(itemCode);
								item.setComments(comments);
								CpiData itemData = item.new CpiData();
								itemData.setRefYear(year);
								itemData.setReportingCountry(country);
								itemData.setStatus("O");
								itemData.setDataVersion(Integer.parseInt(currentDataVersion));
								itemData.setWeight(weight);
								item.addRefYearData(itemData, year);
								// Columns 6 to 17 become months 1 to 12 (cellIndex - 5). A value
								// of "0" is not stored, so an empty or zero month stays unset.
								for (int cellIndex=6; cellIndex<=17; cellIndex++) {
									String value = processor.extractTerm(evaluator, sheet, "NUM", cellIndex + "", rowIndex);
									if(!value.equals("0")) {
										itemData.setMonthlyValue(cellIndex-5, Double.parseDouble(value));
									}									
								}
								itemsList.add(item);
							}
							else if (type.equals("CLASS")) {
								CpiItemVO item = new CpiItemVO();
								item.setCode(classCode);
								item.setComments(comments);
								CpiData itemData = item.new CpiData();
								itemData.setRefYear(year);
								itemData.setReportingCountry(country);
								itemData.setStatus("O");
								itemData.setDataVersion(Integer.parseInt(currentDataVersion));
								itemData.setWeight(0.0);
								item.addRefYearData(itemData, year);
								for (int cellIndex=6; cellIndex<=17; cellIndex++) {
									String value = processor.extractTerm(evaluator, sheet, "NUM", cellIndex + "", rowIndex);
									if(!value.equals("0")) {
										itemData.setMonthlyValue(cellIndex-5, Double.parseDouble(value));
									}									
								}
								itemsList.add(item);
							}
							else if (type.equals("BOTH")) {
								//CLASS CODE ENTRY FIRST, WEIGHT 0.0
								CpiItemVO item = new CpiItemVO();
								item.setCode(classCode);
								item.setComments(comments);
								CpiData itemData = item.new CpiData();
								itemData.setRefYear(year);
								itemData.setReportingCountry(country);
								itemData.setStatus("O");
								itemData.setDataVersion(Integer.parseInt(currentDataVersion));
								itemData.setWeight(0.0);
								item.addRefYearData(itemData, year);
								// The class item and the BH item read the same columns, so they
								// carry identical monthly values.
								for (int cellIndex=6; cellIndex<=17; cellIndex++) {
									String value = processor.extractTerm(evaluator, sheet, "NUM", cellIndex + "", rowIndex);
									if(!value.equals("0")) {
										itemData.setMonthlyValue(cellIndex-5, Double.parseDouble(value));
									}									
								}
								itemsList.add(item);								
								//BH CODE YEARLY WEIGHT VALUE
								item = new CpiItemVO();
								item.setCode(itemCode);
								item.setComments(comments);
								itemData = item.new CpiData();
								itemData.setRefYear(year);
								itemData.setReportingCountry(country);
								itemData.setStatus("O");
								itemData.setDataVersion(Integer.parseInt(currentDataVersion));
								itemData.setWeight(weight);
								item.addRefYearData(itemData, year);
								for (int cellIndex=6; cellIndex<=17; cellIndex++) {
									String value = processor.extractTerm(evaluator, sheet, "NUM", cellIndex + "", rowIndex);
									if(!value.equals("0")) {
										itemData.setMonthlyValue(cellIndex-5, Double.parseDouble(value));
									}									
								}
								itemsList.add(item);
							}
						}
						rowIndex++;
					}
				}
			}
			
		} catch (FileNotFoundException e) {
			// Each failure returns the same text it logs instead of the success code.
			ExcelToXmlManager.writeFatalMsg("File " + ExcelToXmlManager.getInputFileName() + " not found!");
			return "File " + ExcelToXmlManager.getInputFileName() + " not found!";
		} catch (IOException e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! " + e.getMessage());
			e.printStackTrace();
			return "Error while parsing xls file! " + e.getMessage();
		} catch (Exception e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! " + e.getMessage());
			e.printStackTrace();
			return "Error while parsing xls file! " + e.getMessage();
		}
		
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
		
	}
	
	/**
	 * Resets years to -1 first, so a failed read returns three -1 entries. It replaces the
	 * workbook field and uses its own local processor.
	 */
	public Integer[] getReferenceYears(String fileName) {
		years[0] = -1; years[1] = -1; years[2] = -1;
		try {
			try {
				InputStream fs = new FileInputStream(fileName);
				workbook = new HSSFWorkbook(fs, true);
				CpiMonthlyExcelProcessor processor = new CpiMonthlyExcelProcessor();
				HSSFSheet sheet = workbook.getSheet("Frontpage");
				// The returned array replaces the field, which readExcelFile later fills and sorts
				// in place.
				years = processor.extractFrontPageReferenceYear(sheet);
			} catch (FileNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (IOException e) {
				System.out.println(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}				
		} catch (Throwable e) {
		}
		return years;
	}
	
	/**
	 * Collects sheets in workbook order whose row 0, column 1 text, literal or computed by a
	 * formula, contains "monthly" (case-sensitive) and whose upper-cased name contains Q_1. The
	 * counter <= 3 check allows four names, but readExcelFile uses only the first three.
	 */
	public List getQuestionnairesNames(HSSFFormulaEvaluator evaluator, HSSFWorkbook workbook) {
		List<String> names = new ArrayList<String>();
		int numberOfSheets = workbook.getNumberOfSheets();
		int counter = 0;
		for (int i=0; i<numberOfSheets && counter <= 3; i++) {
			String name = workbook.getSheetName(i);
			String nameUpperCase = workbook.getSheetName(i).toUpperCase();
			HSSFSheet sheet = workbook.getSheetAt(i);
			HSSFRow row = sheet.getRow(0);
			if (row != null) {
				HSSFCell cell = row.getCell(1);
				if ((cell != null) && (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)) {
					String sheetTitle = ((HSSFCell) cell).getRichStringCellValue().getString();
					if(sheetTitle.contains("monthly")){
						if (nameUpperCase.contains("Q_1")) {
							counter++;
							names.add(name);
						}
					}
				}else if ((cell != null) && (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)) {
					String sheetTitle = evaluator.evaluate(cell).getStringValue();
					if(sheetTitle.contains("monthly")){
						if (nameUpperCase.contains("Q_1")) {
							counter++;
							names.add(name);
						}
					}
				}
			}
			
		}
		return names;
		
	}
	
}
