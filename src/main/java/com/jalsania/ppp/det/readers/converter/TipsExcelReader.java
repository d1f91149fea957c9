/*
 * Converts a tips workbook (.xls) into TipsItemVO records. readExcelFile opens the file named by
 * ExcelToXmlManager and takes up to three sheets whose names are integers. It reads each sheet's
 * reference year through a TipsExcelProcessor, then walks the sheets from the latest year to the
 * earliest. Rows 8 to 10 of each sheet are read as observations, checked for missing or negative
 * figures, and collected into itemsList. The years array and the workbook are fields shared with
 * getReferenceYears, so each method overwrites what the other left, and problems come back as a
 * returned message string.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.TipsItemVO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class TipsExcelReader extends ExcelReader {
	
	HSSFWorkbook wb = null;
	HSSFFormulaEvaluator evaluator = null;

	/**
	 * Three year slots, where -1 marks a slot with no year; after readExcelFile sorts them they
	 * are in descending order.
	 */
	protected Integer[] years = new Integer[3];

	/**
	 * One processor serves every sheet; its sheetName is reassigned per sheet so its log and error
	 * messages name the right sheet.
	 */
	TipsExcelProcessor p = null;
	
	public TipsExcelReader() {
		this.p = new TipsExcelProcessor();
		years[0] = -1;
		years[1] = -1;
		years[2] = -1;
	}
	
	@Override
	public String readExcelFile() {		
		try {
			InputStream fs = new FileInputStream(ExcelToXmlManager.getInputFileName());
			ExcelToXmlManager.writeInfo("Input file "+ExcelToXmlManager.getInputFileName()+" found.");

			wb = new HSSFWorkbook(fs, true);
			ExcelToXmlManager.writeInfo("Workbook successfully created.");
			evaluator = new HSSFFormulaEvaluator(wb);
			ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE" + "\n\n");
			List questionnairesNames = getQuestionnairesNames(evaluator, wb);			
			// Maps each reference year to its sheet name; if two sheets report the same year, the
			// later put overwrites the earlier, so only one of them is processed.
			Map<Integer, String> qNamesMap = new HashMap<Integer, String>();
			
			for (int i=0; i < questionnairesNames.size(); i++) {
				HSSFSheet q = wb.getSheet((String)questionnairesNames.get(i));
				// Indexing by i is in range because getQuestionnairesNames returns at most three
				// names.
				years[i] = p.extractReferenceYearEval(evaluator, q);
				qNamesMap.put(years[i], (String)questionnairesNames.get(i));
			}
			// Ascending sort followed by swapping the ends gives descending order: [2019, -1,
			// 2017] sorts to [-1, 2017, 2019] and becomes [2019, 2017, -1], so unused -1 slots
			// move to the end.
			Arrays.sort(years);
			int temp = years[2];
			years[2] = years[0];
			years[0] = temp;
			
			boolean fatalErrorFound = false;
			
			for (int i=0; i < years.length; i++) {
				// remove rather than get, so a year that occurs twice in years (such as two -1
				// placeholders) yields a sheet only the first time and null after that.
				String qName = qNamesMap.remove(years[i]);
				if (qName!=null) {
					HSSFSheet q = wb.getSheet(qName);
					this.p.sheetName = qName;
					int year = years[i];
					
					ExcelToXmlManager.writeInfo("Worksheet " + p.sheetName + " successfully created.");
					// Data version: 1/2/3
					String currentDataVersion = this.p.setDataVersion(year,  years);
					ExcelToXmlManager.writeInfo(p.sheetName+ " - " + "Data version" + ":" + currentDataVersion);
					String country = ExcelToXmlManager.getCountryCode();
					
					// Observation rows are the fixed 0-based rows 8, 9 and 10.
					for (int k=8; k<=10; k++) {
						ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
						String bhCode = this.p.extractBHCode(evaluator, q, k);
						// A row with an empty BH code is skipped entirely: no checks, no item.
						if (!bhCode.trim().equals(""))
						{
							String withoutTips = this.p.extractTerm(evaluator, q, "NUM", "Exp. without tips", k);
							String withTips = this.p.extractTerm(evaluator, q, "NUM", "Exp. with tips", k);
							String rate = this.p.extractTerm(evaluator, q, "NUM", "Tips rate", k);
							// Short-circuit evaluation means parseDouble runs only when rate is
							// non-null; for example, rate "0" with both expenditures null is
							// fatal.
							if (rate == null || 
									(withoutTips ==null && withTips==null && Double.parseDouble(rate)==0.0) ){	
								ExcelToXmlManager.writeFatalMsg("The process cannot be completed. CAUSE: No tip rate for year " + years[i] +", BH: " + bhCode);
								fatalErrorFound = true;
							}
							// Failed checks only set the flag and the loop goes on, so every
							// problem in every sheet is logged before the run is declared failed.
							if (withoutTips != null && Double.parseDouble(withoutTips) < 0) {
								ExcelToXmlManager.writeFatalMsg("The process cannot be completed. Exp. without tips cannot be negative. Check year " + years[i]+ ", BH: " + bhCode);
								fatalErrorFound = true;
							}
							if (withTips != null && Double.parseDouble(withTips) < 0) {
								ExcelToXmlManager.writeFatalMsg("The process cannot be completed. Exp. with tips cannot be negative. Check year " + years[i]+ ", BH: " + bhCode);
								fatalErrorFound = true;
							}
							if (rate != null && Double.parseDouble(rate) < 0) {
								ExcelToXmlManager.writeFatalMsg("The process cannot be completed. tip rate cannot be negative. Check year " + years[i]+ ", BH: " + bhCode);
								fatalErrorFound = true;
							}
							
							// create TipsItemVO
							TipsItemVO item = new TipsItemVO();
							item.setCode(bhCode);
							TipsItemVO.TipsData itemData = item.new TipsData();
							itemData.setRefYear(year);
							itemData.setReportingCountry(country);
							itemData.setStatus("O");
							// A version string that is not an integer throws here and ends the run
							// through the generic catch below.
							itemData.setDataVersion(Integer.parseInt(currentDataVersion));
							// o Tips statistical data: Exp. without tips, Exp. with tips, Tips rate  
							if (withoutTips == null ) {
								itemData.setWithoutTipsNcPrice(null);
							} else {
								itemData.setWithoutTipsNcPrice(Double.parseDouble(withoutTips));
							}
							if (withTips == null ) {
								itemData.setWithTipsNcPrice(null);
							} else {
								itemData.setWithTipsNcPrice(Double.parseDouble(withTips));
							}
							if (rate == null ) {
								itemData.setTipsRate(null);
							} else {
								itemData.setTipsRate(Double.parseDouble(rate));
							}
							item.addRefYearData(itemData, year);
							// A row whose three figures are all null is dropped even though its BH
							// code is present.
							if (!(withoutTips==null && withTips == null && rate == null)) {
								itemsList.add(item);
							}

						}
					}
				}
			}

		    // Items built before the failure stay in itemsList; only the returned message signals
		    // that the run failed.
		    if (fatalErrorFound) {
				return "The process cannot be completed! Check log file for details \r\n ("+ExcelToXmlManager.getLogFileName()+")";
			}
		} catch (FileNotFoundException e) {
			ExcelToXmlManager.writeFatalMsg("File " + ExcelToXmlManager.getInputFileName() +" not found!");
			return "File " + ExcelToXmlManager.getInputFileName() +" not found!";
		} catch (IOException e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! " + e.getMessage());
			return "Error while parsing xls file! " + e.getMessage();
		} catch (Exception e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! " + e.getMessage());
			return "Error while parsing xls file! " + e.getMessage();
		}
		
		// success
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}
	
	/**
	 * Resets years to -1, reads the three years from the "Frontpage" sheet, and returns the array;
	 * any failure is printed or ignored, leaving -1 values.
	 */
	public Integer[] getReferenceYears(String fileName) {
		years[0] = -1;
		years[1] = -1;
		years[2] = -1;
		try {
			try {
				InputStream fs = new FileInputStream(fileName);

				wb = new HSSFWorkbook(fs, true);
				// A local processor, separate from the field p, so the field's sheetName is left
				// untouched.
				TipsExcelProcessor p = new TipsExcelProcessor();

				HSSFSheet q = wb.getSheet("Frontpage");
				// Replaces the field with the array the processor returns, and readExcelFile later
				// reuses that array.
				years = p.extractFrontPageReferenceYear(q);

			} catch (FileNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (IOException e) {
				System.out.println(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// any other failure leaves the default years
		}
		return years;
	}
	
    /**
     * Picks sheets whose names parse as an integer, in workbook order, and stops after three
     * matches.
     */
    public List getQuestionnairesNames(HSSFFormulaEvaluator evaluator, HSSFWorkbook wb)
    {
        List<String> names = new ArrayList<String>();
        int numberOfSheets = wb.getNumberOfSheets();
        int counter = 0;
        for (int i=0; i < numberOfSheets && counter<3; i++) {
            String name = wb.getSheetName(i);
            try {
                // Parsed only as a test and the value is discarded: "2019" is selected and
                // "Sheet1" is not.
                Integer.parseInt(name);
                counter++;
                names.add(name);
            } catch(NumberFormatException e) {};
        }
        return names;
    }

}
