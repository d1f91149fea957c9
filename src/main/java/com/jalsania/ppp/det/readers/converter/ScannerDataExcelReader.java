/*
 * Reads the first sheet of a scanner-data workbook into items, each with its observations, using
 * one of two column layouts chosen by the option string given to the constructor. readExcelFile
 * picks the layout: the transaction-data option (compared ignoring case) runs readFileOptionA, and
 * any other option runs readFileOptionB. Both walk the rows from index 6 on and group them by item
 * code. The first row with a given code creates the item and sets its item-level attributes, and
 * each row adds one observation. Items that have observations are appended to the itemsList
 * inherited from ExcelReader. The processor, built from the same option, performs every cell
 * lookup by column heading.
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

import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ScannerDataExcelReader extends ExcelReader {

	/**
	 * Built from the same option as scannerDataOption, so the column lookups match the layout that
	 * readExcelFile chooses.
	 */
	private ScannerDataExcelProcessor processor = null;
	/**
	 * readExcelFile calls equalsIgnoreCase on this field, so it must be non-null by the time that
	 * method runs.
	 */
	private String scannerDataOption = null;

	public ScannerDataExcelReader(String option) {
		this.processor = new ScannerDataExcelProcessor(option);
		this.scannerDataOption = option;
	}
	
	/**
	 * Opens the named file on its own workbook, independent of ExcelToXmlManager's input file, and
	 * asks the processor for the code on sheet 0. If opening or extraction throws, the message is
	 * printed and the empty string is returned. FileNotFoundException is caught before IOException
	 * because it is a subclass; the reverse order would not compile.
	 */
	public String getCgsSurveyCode(String fileName){
		
		String code = "";
		InputStream fs = null;
		Workbook workbook = null;
		try {
			fs = new FileInputStream(fileName);
	        workbook = WorkbookFactory.create(fs);
	        
	        Sheet sheet = workbook.getSheetAt(0);
			
			code = processor.extractSurveyCode(sheet);
	        
		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			closeQuietly(workbook, fs);
		}
		
		return code;
	}
	
	/**
	 * Follows the same open, extract and close pattern as getCgsSurveyCode. The result stays -1
	 * when opening the file or extracting the year throws.
	 */
	public int getReferenceYear(String fileName){
		
		int year = -1;
		InputStream fs = null;
		Workbook workbook = null;
		try {
			fs = new FileInputStream(fileName);
	        workbook = WorkbookFactory.create(fs);
	        
	        Sheet sheet = workbook.getSheetAt(0);
			
	        year = processor.extractReferenceYear(sheet);
	        
		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			closeQuietly(workbook, fs);
		}
		
		return year;
	}

	/**
	 * Each close has its own try block, so a failure closing the workbook still lets the stream be
	 * closed. Either argument may be null when the failure happened before it was assigned.
	 */
	private static void closeQuietly(Workbook workbook, InputStream fs) {
		try {
			if (workbook != null) workbook.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		try {
			if (fs != null) fs.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Only an exact, case-insensitive match of the transaction-data option selects layout A. Any
	 * other text, including a slightly different spelling, is read with layout B.
	 */
	@Override
	public String readExcelFile() {
		
		if(scannerDataOption.equalsIgnoreCase("CGS - Transaction Data (without average prices)")){
			return readFileOptionA();
		}else{
			return readFileOptionB();
		}
	}
	
	/**
	 * Reads one observation per row for the transaction layout. Returns SUCCESS_MGS_CODE, an
	 * "empty" message when no item was collected, or an error message when an exception was
	 * caught.
	 */
	private String readFileOptionA(){
		
		// tmp keeps items in the order their codes first appear, because the HashMap alone does
		// not fix an order. tmpMap maps each code to the observation list that grows row by row.
		List<ItemVO> tmp = new ArrayList<ItemVO>();
		Map<String,ArrayList<ObservationVO>> tmpMap = new HashMap<String, ArrayList<ObservationVO>>();
		InputStream fs = null;
		Workbook workbook = null;
		
		try {
			
			// The input file name is static state on ExcelToXmlManager, so it must be set before
			// readExcelFile is called.
			fs = new FileInputStream(ExcelToXmlManager.getInputFileName());
			String infoMsg = "Input file " + ExcelToXmlManager.getInputFileName() + " found.";
			ExcelToXmlManager.writeInfo(infoMsg);
	        workbook = WorkbookFactory.create(fs);
			infoMsg = "Workbook successfully created.";
			ExcelToXmlManager.writeInfo(infoMsg);
	        // Created once per workbook and passed to every extractTerm call below.
	        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			
	        ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE\n\n");
	        Sheet sheet = workbook.getSheetAt(0);
	        
	        //Extract reference year
	        int year = processor.extractReferenceYear(sheet);
	        
	        //Extract country
	        String country = ExcelToXmlManager.getCountryCode();
	        
	        // Both variables are reassigned for each data row before they are used.
	        ArrayList<ObservationVO> obsList = new ArrayList<ObservationVO>();
	        ItemVO item = new ItemVO();
	       
            // Iterate over the rows; data starts at row index 6
            Iterator<Row> rowIterator = sheet.rowIterator();
            // The row iterator yields only rows that exist in the sheet, so fully blank rows
            // between data rows are never visited.
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                if (row == null) {
                	continue;
                }
                // Row numbers are zero-based, so indexes 0 to 5, the first six spreadsheet rows,
                // are never read as data.
                int rowIndex = row.getRowNum();
    			if (rowIndex < 6)
    				continue;
    			
    			infoMsg = "NEW OBSERVATION ENTRY";
    			ExcelToXmlManager.writeInfo(infoMsg);
                
                //Extract item code
    			String code = processor.extractTerm(evaluator, sheet, "STR", "Item Code", rowIndex);
    			// A row with no code is ignored. A row whose code cell holds the heading text
    			// "Item Code" is treated as a repeated header. For example, codes A, B, A on rows
    			// 6, 7 and 8 give tmp = [A, B], with A mapped to two observations and B to one.
    			if(code != null && !code.equals("Item Code")){
	    			obsList = tmpMap.get(code);
	    			// Only the first row of a code reaches this branch. Representativity and VAT
	    			// are therefore taken from that row, and the values on later rows with the
	    			// same code are ignored.
	    			if (obsList == null){
	    				obsList = new ArrayList<ObservationVO>();
			            tmpMap.put(code, obsList);
			            
			            item = new ItemVO();
			    		tmp.add(item);
			    		item.setCode(code);
			    		item.setRefYear(year);
			    		item.setCountry(country);
			    		
			    		String comments = "";
			    		
			    		//Extracting item representativity
			    		String representativity = processor.extractTerm(evaluator, sheet, "STR", "Representativity", rowIndex);
			    		if (representativity != null){
			    			
				    		// Y and N, in either case, become "true" and "false"; any other text
				    		// is stored unchanged. A missing value is stored as null, whereas a
				    		// missing VAT becomes the empty string.
				    		if(representativity.equalsIgnoreCase("Y")){
				    			representativity = "true";
				    		}else if(representativity.equalsIgnoreCase("N")){
				    			representativity = "false";
				    		}
				    		
				    		item.getAttributeMap().put("representativity", representativity);
			    		}else{
			    			item.getAttributeMap().put("representativity", null);
			    		}
			    		
			    		//Extracting item vat
			    		String vat = processor.extractTerm(evaluator, sheet, "NUM", "VAT", rowIndex);
			    		if (vat != null){
				    		item.getAttributeMap().put("vat", vat);
			    		}else{
			    			item.getAttributeMap().put("vat", "");
			    		}
			    		
			    		// Comments is always the empty string here, because no cell is read into
			    		// it.
			    		item.setComments(comments);
	    			}
	    			
	    			//Extracting discount flag
	    			String discount = processor.extractTerm(evaluator, sheet, "STR", "Discount Flag", rowIndex);
	    			
		    		//Extracting month
	    			String month = processor.extractTerm(evaluator, sheet, "INT", "Month", rowIndex);
	    			
		    		//Extracting shop type
	    			String shopType = processor.extractTerm(evaluator, sheet,  "INT", "Shop Type", rowIndex);
	    			
		    		//Extracting shop id
	    			String shopId = processor.extractTerm(evaluator, sheet, "STR", "Shop Id", rowIndex);
	    			
		    		//Extracting observed price
	    			String obsPrice = processor.extractTerm(evaluator, sheet, "NUM", "Observed Price", rowIndex);
	    			
		    		//Extracting observed quantity
	    			String obsQuantity = processor.extractTerm(evaluator, sheet, "NUM", "Observed Quantity (in reference units)", rowIndex);
	    			
	    			//Extracting own brand indicator
	    			String sob = processor.extractTerm(evaluator, sheet, "STR", "SOB", rowIndex);
	    			
	    			//Extracting item weight
	    			String weight = processor.extractTerm(evaluator, sheet, "NUM", "Weight", rowIndex);
	    			
	    			//Extracting item description
	    			String gtinDescription = processor.extractTerm(evaluator, sheet, "STR", "GTIN Description", rowIndex);
	    			
	    			//Extracting observation comments
	    			String obsComments = processor.extractTerm(evaluator, sheet, "STR", "Observation Comments", rowIndex);
	    			
	    			//Extracting price collector
	    			String priceCollector = processor.extractTerm(evaluator, sheet, "STR", "Price Collector", rowIndex);
	    			
		    		// Adding observations
			        ObservationVO obs = new ObservationVO();
			        
			        // The "Price\nCollector" key, which contains a newline, is added only when the
			        // cell has a value. The "Other" key is always set to the empty string.
			        if(priceCollector != null){
			        	obs.getLocalInformation().put("Price\nCollector", priceCollector);
			        }
			        obs.getLocalInformation().put("Other", "");
			        // A missing discount flag is stored as the empty string; layout B instead
			        // fixes this measure to "N".
			        if (discount != null){
			        	obs.getObservedMeasures().put("DISCOUNT", discount);
			        }else{
			        	obs.getObservedMeasures().put("DISCOUNT", "");
			        }
			        if (month != null){
			        	obs.getObservedAttributes().put("OBS_TIME", month);
			        }else{
			        	obs.getObservedAttributes().put("OBS_TIME", "");
			        }
			        if (shopType != null){
			        	obs.getObservedAttributes().put("SHOP_TYPE", shopType);
			        }else{
			        	obs.getObservedAttributes().put("SHOP_TYPE", "");
			        }
			        if (shopId != null){
			        	obs.getObservedAttributes().put("SHOP_IDENTIFIER", shopId);
			        }else{
			        	obs.getObservedAttributes().put("SHOP_IDENTIFIER", "");
			        }
			        // Observed price is the only field whose key is left out entirely when the
			        // cell is missing. Every other field falls back to the empty string.
			        if (obsPrice != null){
			        	obs.getObservedMeasures().put("OBSERVED_PRICE", obsPrice);
			        }
			        if (obsQuantity != null){
			        	obs.getObservedMeasures().put("OBSERVED_QUANTITY", obsQuantity);
			        }else{
			        	obs.getObservedMeasures().put("OBSERVED_QUANTITY", "");
			        }
			        if (sob != null){
			        	obs.getObservedAttributes().put("SHOP_OWN_BRAND", sob);
			        }else{
			        	obs.getObservedAttributes().put("SHOP_OWN_BRAND", "");
			        }
			        if (weight != null){
			        	obs.getObservedAttributes().put("WEIGHT", weight);
			        }else{
			        	obs.getObservedAttributes().put("WEIGHT", "");
			        }
			        if (gtinDescription != null){
			        	obs.getObservedAttributes().put("GTIN_DESCRIPTIONS", gtinDescription);
			        }else{
			        	obs.getObservedAttributes().put("GTIN_DESCRIPTIONS", "");
			        }
			        if (obsComments != null){
			        	obs.getObservedAttributes().put("OBS_COMMENT", obsComments);
			        }else{
			        	obs.getObservedAttributes().put("OBS_COMMENT", "");
			        }
			        // The list is the same instance stored in tmpMap, so adding the observation
			        // here updates the map without another put.
			        obsList.add(obs);
    			}
            }//end while loop
            
    		// Walking tmp rather than the map keeps items in first-appearance order. Each item
    		// receives its own list from the map before it is added to the inherited itemsList.
    		for (int i = 0; i < tmp.size(); i++) {
    			ItemVO it = tmp.get(i);
    			ArrayList<ObservationVO> obs = tmpMap.get(it.getCode());
    			if (obs == null || obs.size() == 0)
    				continue;
    			it.setObservationsList(obs);
    			itemsList.add(it);
    		}
	        
	        // Reached when no row from index 6 on had a usable code. Unlike the catch branches,
	        // this message is returned without being passed to writeFatalMsg.
	        if (itemsList == null || itemsList.size() == 0) {
	        	String errorMsg = "File " + ExcelToXmlManager.getInputFileName() + " is empty!";
				return errorMsg;
	        }
			
		} catch (FileNotFoundException e) {
			// Raised when FileInputStream cannot open the configured input name, so nothing else
			// has been opened and closeQuietly sees two nulls.
			String errorMsg = "File " + ExcelToXmlManager.getInputFileName() + " not found!";
			ExcelToXmlManager.writeFatalMsg(errorMsg);
			return errorMsg;
		} catch (IOException e) {
			String errorMsg = "Error while parsing xls file! " + e.getMessage();
			ExcelToXmlManager.writeFatalMsg(errorMsg);
			return errorMsg;
		}catch (Exception e){
			// Catches runtime exceptions as well, such as those thrown while extracting terms, and
			// turns them into the same kind of returned error text.
			String errorMsg = "Error while parsing xls file! " + e.getMessage();
			ExcelToXmlManager.writeFatalMsg(errorMsg);
			return errorMsg;
		} finally {
			// Runs after every return above, including the empty-file and error returns, so the
			// workbook and stream are closed on every path.
			closeQuietly(workbook, fs);
		}
        
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}
	
	/**
	 * Mirrors readFileOptionA for rows that carry averaged prices. Each row also holds an
	 * observation count, a variation coefficient and minimum and maximum prices. There is no
	 * discount, shop identifier or SOB column; discount and shop identifier are filled with fixed
	 * values instead.
	 */
	private String readFileOptionB(){
		
		List<ItemVO> tmp = new ArrayList<ItemVO>();
		Map<String,ArrayList<ObservationVO>> tmpMap = new HashMap<String, ArrayList<ObservationVO>>();
		InputStream fs = null;
		Workbook workbook = null;
		
		try {
			
			fs = new FileInputStream(ExcelToXmlManager.getInputFileName());
			String infoMsg = "Input file " + ExcelToXmlManager.getInputFileName() + " found.";
			ExcelToXmlManager.writeInfo(infoMsg);
	        workbook = WorkbookFactory.create(fs);
			infoMsg = "Workbook successfully created.";
			ExcelToXmlManager.writeInfo(infoMsg);
	        FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			
	        ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE\n\n");
	        Sheet sheet = workbook.getSheetAt(0);
	        
	        //Extract reference year
	        int year = processor.extractReferenceYear(sheet);
	        
	        //Extract country
	        String country = ExcelToXmlManager.getCountryCode();
	        
	        ArrayList<ObservationVO> obsList = new ArrayList<ObservationVO>();
	        ItemVO item = new ItemVO();
	       
            // Iterate over the rows; data starts at row index 6
            Iterator<Row> rowIterator = sheet.rowIterator();
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                if (row == null) {
                	continue;
                }
                int rowIndex = row.getRowNum();
    			if (rowIndex < 6)
    				continue;
    			
    			infoMsg = "NEW OBSERVATION ENTRY";
    			ExcelToXmlManager.writeInfo(infoMsg);
                
                //Extract item code
    			String code = processor.extractTerm(evaluator, sheet, "STR", "Item Code", rowIndex);
    			// Rows are grouped by item code exactly as in layout A. Representativity and VAT
    			// come only from the first row of each code.
    			if(code != null && !code.equals("Item Code")){
	    			obsList = tmpMap.get(code);
	    			if (obsList == null){
	    				obsList = new ArrayList<ObservationVO>();
			            tmpMap.put(code, obsList);
			            
			            item = new ItemVO();
			    		tmp.add(item);
			    		item.setCode(code);
			    		item.setRefYear(year);
			    		item.setCountry(country);
			    		
			    		String comments = "";
			    		
			    		//Extracting item representativity
			    		String representativity = processor.extractTerm(evaluator, sheet, "STR", "Representativity", rowIndex);
			    		if (representativity != null){
				    		if(representativity.equalsIgnoreCase("Y")){
				    			representativity = "true";
				    		}else if(representativity.equalsIgnoreCase("N")){
				    			representativity = "false";
				    		}
				    		
				    		item.getAttributeMap().put("representativity", representativity);
			    		}else{
			    			item.getAttributeMap().put("representativity", null);
			    		}
			    		
			    		//Extracting item vat
			    		String vat = processor.extractTerm(evaluator, sheet, "NUM", "VAT", rowIndex);
			    		if (vat != null){
			    			item.getAttributeMap().put("vat", vat);
			    		}else{
			    			item.getAttributeMap().put("vat", "");
			    		}
			    		
			    		item.setComments(comments);
	    			}
	    			
		    		//Extracting month
	    			String month = processor.extractTerm(evaluator, sheet, "INT", "Month", rowIndex);
	    			
		    		//Extracting shop type
	    			String shopType = processor.extractTerm(evaluator, sheet,  "INT", "Shop Type", rowIndex);
	    			
		    		//Extracting number of observations
	    			String noOfObs = processor.extractTerm(evaluator, sheet,  "INT", "Number Of Observations", rowIndex);
	    			
		    		//Extracting variation coefficient
	    			String varCoeff = processor.extractTerm(evaluator, sheet, "NUM", "Variation Coefficient", rowIndex);
	    			
		    		//Extracting observed price
	    			String obsPrice = processor.extractTerm(evaluator, sheet, "NUM", "Observed Price", rowIndex);
	    			
		    		//Extracting observed quantity
	    			String obsQuantity = processor.extractTerm(evaluator, sheet, "NUM", "Observed Quantity (in reference units)", rowIndex);
	    			
	    			//Extracting item weight
	    			String weight = processor.extractTerm(evaluator, sheet, "NUM", "Weight", rowIndex);
	    			
	    			//Extracting min price
	    			String minPrice = processor.extractTerm(evaluator, sheet, "NUM", "Min Price", rowIndex);
	    			
	    			//Extracting max price
	    			String maxPrice = processor.extractTerm(evaluator, sheet, "NUM", "Max Price", rowIndex);
	    			
	    			//Extracting item description
	    			String gtinDescription = processor.extractTerm(evaluator, sheet, "STR", "GTIN Description", rowIndex);
	    			
	    			//Extracting observation comments
	    			String obsComments = processor.extractTerm(evaluator, sheet, "STR", "Observation Comments", rowIndex);
	    			
	    			//Extracting price collector
	    			String priceCollector = processor.extractTerm(evaluator, sheet, "STR", "Price Collector", rowIndex);
	    			
		    		// Adding observations
			        ObservationVO obs = new ObservationVO();
			        
			        if(priceCollector != null){
			        	obs.getLocalInformation().put("Price\nCollector", priceCollector);
			        }
			        // Every observation gets discount "N" and an empty shop identifier, so the
			        // keys layout A fills from cells are still present.
			        obs.getObservedMeasures().put("DISCOUNT", "N");
			        obs.getObservedAttributes().put("SHOP_IDENTIFIER", "");
			        obs.getLocalInformation().put("Other", "");
			        if (month != null){
			        	obs.getObservedAttributes().put("OBS_TIME", month);
			        }else{
			        	obs.getObservedAttributes().put("OBS_TIME", "");
			        }
			        if (shopType != null){
			        	obs.getObservedAttributes().put("SHOP_TYPE", shopType);
			        }else{
			        	obs.getObservedAttributes().put("SHOP_TYPE", "");
			        }
			        // A missing count or coefficient becomes the empty string, like the other
			        // optional attributes. Observed price is again the only field whose key is
			        // left out when the cell is missing.
			        if (noOfObs != null){
			        	obs.getObservedAttributes().put("NO_OF_OBS", noOfObs);
			        }else{
			        	obs.getObservedAttributes().put("NO_OF_OBS", "");
			        }
			        if (varCoeff != null){
			        	obs.getObservedAttributes().put("VAR_COEFF", varCoeff);
			        }else{
			        	obs.getObservedAttributes().put("VAR_COEFF", "");
			        }
			        if (obsPrice != null){
			        	obs.getObservedMeasures().put("OBSERVED_PRICE", obsPrice);
			        }
			        if (obsQuantity != null){
			        	obs.getObservedMeasures().put("OBSERVED_QUANTITY", obsQuantity);
			        }else{
			        	obs.getObservedMeasures().put("OBSERVED_QUANTITY", "");
			        }
			        if (weight != null){
			        	obs.getObservedAttributes().put("WEIGHT", weight);
			        }else{
			        	obs.getObservedAttributes().put("WEIGHT", "");
			        }
			        // In this layout, minimum and maximum prices are stored as observed
			        // attributes, not as observed measures.
			        if (minPrice != null){
			        	obs.getObservedAttributes().put("MIN_PRICE", minPrice);
			        }else{
			        	obs.getObservedAttributes().put("MIN_PRICE", "");
			        }
			        if (maxPrice != null){
			        	obs.getObservedAttributes().put("MAX_PRICE", maxPrice);
			        }else{
			        	obs.getObservedAttributes().put("MAX_PRICE", "");
			        }
			        if (gtinDescription != null){
			        	obs.getObservedAttributes().put("GTIN_DESCRIPTIONS", gtinDescription);
			        }else{
			        	obs.getObservedAttributes().put("GTIN_DESCRIPTIONS", "");
			        }
			        if (obsComments != null){
			        	obs.getObservedAttributes().put("OBS_COMMENT", obsComments);
			        }else{
			        	obs.getObservedAttributes().put("OBS_COMMENT", "");
			        }
			        obsList.add(obs);
    			}
            }//end while loop
            
    		// Items are collected as in layout A, and each one is also flagged as having average
    		// prices reported.
    		for (int i = 0; i < tmp.size(); i++) {
    			ItemVO it = tmp.get(i);
    			ArrayList<ObservationVO> obs = tmpMap.get(it.getCode());
    			if (obs == null || obs.size() == 0)
    				continue;
    			it.setObservationsList(obs);
    			it.setAveragePricesReported(true);
    			itemsList.add(it);
    		}
	        
	        // The same empty-file check as layout A. It is returned without a fatal log entry.
	        if (itemsList == null || itemsList.size() == 0) {
	        	String errorMsg = "File " + ExcelToXmlManager.getInputFileName() + " is empty!";
				return errorMsg;
	        }
			
		} catch (FileNotFoundException e) {
			String errorMsg = "File " + ExcelToXmlManager.getInputFileName() + " not found!";
			ExcelToXmlManager.writeFatalMsg(errorMsg);
			return errorMsg;
		} catch (IOException e) {
			String errorMsg = "Error while parsing xls file! " + e.getMessage();
			ExcelToXmlManager.writeFatalMsg(errorMsg);
			return errorMsg;
		}catch (Exception e){
			String errorMsg = "Error while parsing xls file! " + e.getMessage();
			ExcelToXmlManager.writeFatalMsg(errorMsg);
			return errorMsg;
		} finally {
			closeQuietly(workbook, fs);
		}
        
		// Returned only when at least one item was added to itemsList and no exception was caught.
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}

}
