/*
 * Converts the first sheet of an .xls workbook into ItemVO objects with ObservationVO lists, using
 * DapExcelProcessor for every cell read. readExcelFile scans rows 5 to 3000, groups rows by item
 * code, creates one item per new code and one observation per row, then moves into the inherited
 * itemsList only items that gained at least one observation with a positive price. It returns
 * ExcelToXmlErrorHandler.SUCCESS_MGS_CODE on success or a message string describing the failure.
 * getReferenceYear opens a named file separately only to read the year.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * Reads excel files for DAP countries
 */
public class DapExcelReader extends ExcelReader {
	
	/**
	 * Single processor shared by both reads; its cell field is overwritten on every extract call.
	 */
	private DapExcelProcessor processor = null;
	
	public DapExcelReader() {
		this.processor = new DapExcelProcessor();
	}
	
	public int getReferenceYear(String fileName) {
		// Remains -1 when the file cannot be opened or read; exceptions are printed and not
		// rethrown.
		int year = -1;
		try {
			InputStream fs = new FileInputStream(fileName);

			HSSFWorkbook wb = new HSSFWorkbook(fs, true);
			HSSFSheet sheet = wb.getSheetAt(0);			
			
			year = processor.extractReferenceYear(sheet);
					
		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch(Exception e) {
			e.printStackTrace();
		} catch(Throwable e) {
			// any other failure leaves the year unknown
		}
		return year;
		
	}
	
	@Override
	public String readExcelFile() {
		
		// tmp keeps items in the order their codes first appear; tmpMap maps each code to its
		// observation list.
		List<ItemVO> tmp = new ArrayList<ItemVO>();
		Map<String, ArrayList<ObservationVO>> tmpMap = new HashMap<String, ArrayList<ObservationVO>>();
		try {
			InputStream fs = new FileInputStream(ExcelToXmlManager.getInputFileName());
			ExcelToXmlManager.writeInfo("Input file " + ExcelToXmlManager.getInputFileName() + " found.");

			HSSFWorkbook wb = new HSSFWorkbook(fs, true);
			ExcelToXmlManager.writeInfo("Workbook successfully created.");

			HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(wb);			
			ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE\n\n");			
			
			HSSFSheet sheet = wb.getSheetAt(0);
						
			int year = processor.extractReferenceYear(sheet);

			// Country comes from the manager, not from the sheet.
			String country = ExcelToXmlManager.getCountryCode();
			
			String code = "";
			ItemVO item = null;
			ArrayList<ObservationVO> obsList = new ArrayList<ObservationVO>();
			Map<String, Integer> specify = new HashMap<String, Integer>();
			Map<String, Map<String, Integer>> specifyMap = new HashMap<String, Map<String, Integer>>();
			
			// Rows 5 to 3000 inclusive are always scanned, with no early stop on empty rows.
			for (int i=5; i<=3000;i++) {
				ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
				
				code = processor.extractTerm(evaluator, sheet, "STR", "Item Code", i);
				
				// A blank code cell gives null and a repeated header row gives "Item Code"; both
				// are skipped. A missing row or cell gives "" instead, so an entry for code "" can
				// be created, but it gets no observations because its price is null, and the final
				// filter drops it.
				if (code == null || code.equals("Item Code")) {
					continue;
				}
				
				obsList = tmpMap.get(code);
				specify = specifyMap.get(code);
				
				if (obsList == null) {
					
					obsList = new ArrayList<ObservationVO>();
					tmpMap.put(code, obsList);
					
					item = new ItemVO();
					tmp.add(item);
					
					
					// Characteristic names come from the row just above a code's first row.
					// Each code keeps the columns read at its first row, so later rows of that
					// code use the same columns.
					specify = processor.extractSpecifyCharacteristics(sheet, i-1);
					specifyMap.put(code, specify);
					
					item.setCode(code);
					item.setRefYear(year);
					item.setCountry(country);
					
					String vat = "";
					String comments = "";
					
					item.getAttributeMap().put("vat", vat);
					item.getAttributeMap().put("representativity", "true");
					item.setComments(comments);					
				}
				
				
				String month = processor.extractTerm(evaluator, sheet, "INT", "Month", i);				
				String noOfObs = processor.extractTerm(evaluator, sheet, "INT", "Number Of Observations", i);
				String varCoeff = processor.extractTerm(evaluator, sheet, "NUM", "Variation Coefficient", i);				
				String obsPrice = processor.extractTerm(evaluator, sheet, "NUM", "Avg. Price (in observed quantity)",i);
				String obsQuantity = processor.extractTerm(evaluator, sheet, "NUM", "Observed Quantity (in reference units)", i);
				String minPrice = processor.extractTerm(evaluator, sheet, "NUM", "Min Price", i);
				String maxPrice = processor.extractTerm(evaluator, sheet, "NUM", "Max Price", i);
				String obsVAT = processor.extractTerm(evaluator, sheet, "NUM", "VAT Rate", i);
				String obsComments = processor.extractTerm(evaluator, sheet, "STR", "Observation Comments", i);
				
				ObservationVO obs = new ObservationVO();
				// Defaults give every observation the same keys before the row values are added.
				obs.getObservedMeasures().put("DISCOUNT", "N"); // default value
				obs.getObservedAttributes().put("SHOP_TYPE", "99"); // default value "99"
				obs.getObservedAttributes().put("SHOP_IDENTIFIER", "");
				obs.getLocalInformation().put("Other", "");
				obs.getLocalInformation().put("Price\nCollector", "");
				// Missing values are stored as "" so the keys are always present; only
				// OBSERVED_PRICE is left out when absent.
				if (month != null) {
					obs.getObservedAttributes().put("OBS_TIME", month); 
				} else {
					obs.getObservedAttributes().put("OBS_TIME", ""); 					
				}
				if (noOfObs != null) {
					obs.getObservedAttributes().put("NO_OF_OBS", noOfObs); 
				} else {
					obs.getObservedAttributes().put("NO_OF_OBS", ""); 					
				}
				if (varCoeff != null) {
					obs.getObservedAttributes().put("VAR_COEFF", varCoeff); 
				} else {
					obs.getObservedAttributes().put("VAR_COEFF", ""); 					
				}
				if (obsPrice != null) {
					obs.getObservedMeasures().put("OBSERVED_PRICE", obsPrice);
				}
				
				if (obsQuantity != null) {
					obs.getObservedMeasures().put("OBSERVED_QUANTITY", obsQuantity); 					
				} else {
					obs.getObservedMeasures().put("OBSERVED_QUANTITY", ""); 					
				}
				if (minPrice != null) {
					obs.getObservedAttributes().put("MIN_PRICE", minPrice);				
				} else {
					obs.getObservedAttributes().put("MIN_PRICE", ""); 					
				}
				if (maxPrice != null) {
					obs.getObservedAttributes().put("MAX_PRICE", maxPrice);				
				} else {
					obs.getObservedAttributes().put("MAX_PRICE", ""); 					
				}
				if (obsVAT != null) {
					obs.getObservedAttributes().put("OBS_VAT", obsVAT);				
				} else {
					obs.getObservedAttributes().put("OBS_VAT", ""); 					
				}
				if (obsComments != null) {
					obs.getObservedAttributes().put("OBS_COMMENT", obsComments);				
				} else {
					obs.getObservedAttributes().put("OBS_COMMENT", ""); 					
				}
								
				// iterating through specs
				Iterator spIterator = specify.keySet().iterator();
				while (spIterator.hasNext()) {
					String specifyName = (String)spIterator.next();
					
					int columnPos = specify.get(specifyName);
					
					String specifyValue = null;
					specifyValue = processor.extractSpecifyValue(evaluator, sheet, specifyName, i, columnPos);

					if (specifyValue != null) {
						obs.getObservedAttributes().put(specifyName, specifyValue); 
					}					
				}							
			
				// Only observations with a parsable price above zero are kept, so "0" or "-2.5"
				// drops the row.
				if (obsPrice != null) {
					
					double d = 0.0d;
					try {
						d = Double.parseDouble(obsPrice);
						if (d > 0.0d) {
							obsList.add(obs);
						}						
					} catch (NumberFormatException e) {
						// unparseable price, observation is skipped
					}
					
				}
			}

						
			// Walking tmp keeps the first-seen order of codes in itemsList.
			for (int i=0;i<tmp.size();i++) {
				ItemVO it = tmp.get(i);
				ArrayList<ObservationVO> obs = tmpMap.get(it.getCode());
				if (obs != null && obs.size() != 0) {
					it.setObservationsList(obs);
					it.setAveragePricesReported(true);
					itemsList.add(it);
				}
				
			}
			
			// No priced observation anywhere in the sheet is reported as an empty file.
			if (itemsList == null || itemsList.size() == 0) {
				return "File " + ExcelToXmlManager.getInputFileName() + " is empty!";
				
			}

			
		} catch (FileNotFoundException e) {
			ExcelToXmlManager.writeFatalMsg("File " + ExcelToXmlManager.getInputFileName() + " not found!");

			return "File " + ExcelToXmlManager.getInputFileName() + " not found!";
		} catch (IOException e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! " + e.getMessage());

			return "Error while parsing xls file! " + e.getMessage();
		} catch(Exception e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! " + e.getMessage());

			return "Error while parsing xls file! " + e.getMessage();
		}
		
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}
	
}
