package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.SalItemVO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Converts the salary workbook into itemsList, one item per data row, reading the questionnaire
 * sheets from the latest reference year back.
 */
public class SalaryExcelReader extends ExcelReader {
	
	/** This will handle all low-level Excel reading work
	 * 
	 */
	private SalaryExcelProcessor processor = null;
	
	/** 
	 * Default constructor for this instances
	 */
	public SalaryExcelReader () {		
		processor = new SalaryExcelProcessor();
	}
	
	/**
	 * Helper method. Retrieves the country code from the input file 
	 * @param fileName
	 * 					the name of the input file
	 * @return the country code
	 */
	public String getCountryCode(String fileName) {
		
		// Returned unchanged when there is no questionnaire or reading fails.
		String country = "";
		try {
			//this will retrieve the files,path included
		    InputStream inputStream = new FileInputStream (fileName);
		    
		    
		    //this instance will contain the reference to the xls file opened as an HSSFWorkbook
		    HSSFWorkbook workbook = new HSSFWorkbook(inputStream, true);
		    
		    //this will take care of type checking for dynamic cells
			HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(workbook);
		    
		    List questionnairesNames =  processor.getQuestionnairesNames (evaluator, workbook);
		    String qName = "";
		    if (questionnairesNames != null && questionnairesNames.size() != 0) {
			    //retrieve the latest questionnaire 
			    qName = (String) questionnairesNames.get(0);
			    // Only the first listed questionnaire is consulted for the country.
			    HSSFSheet sheet = workbook.getSheet(qName);
			    
			    country = processor.extractCountry(sheet);
		    }
		    
		}catch (FileNotFoundException e) {
			System.out.println (e.getMessage ());		
		} catch (IOException e) {
			System.out.println (e.getMessage ());		
		} catch (Exception e) {
			System.out.println (e.getMessage ());
		} catch (Throwable e) {
			//errors are ignored, the default country is returned
		}
		return country;
	}
	
	/**
	 * Helper method. Retrieves the referer years the input file contains
	 * @param fileName
	 * 					the name of the input file
	 * @return the coresponding reference years sorted in ascending order
	 */
	public Integer[] getReferenceYears(String fileName) {
		// Three slots preset to -1. Sheets fill them in order, and the sort moves unfilled slots
		// to the front: years 2010 and 2008 give {-1, 2008, 2010}. There is room for three
		// questionnaires only.
		Integer[] years = new Integer[3];
		years[0] = -1; years[1] = -1; years [2] = -1;
		
		try {
			//this will retrieve the files,path included
		    InputStream inputStream = new FileInputStream (fileName);
		    
		    //this instance will contain the reference to the xls file opened as an HSSFWorkbook
		    HSSFWorkbook workbook = new HSSFWorkbook(inputStream, true);
		    
		    //this will take care of type checking for dynamic cells
		    HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(workbook);
			    
	        List questionnairesNames =  processor.getQuestionnairesNames (evaluator, workbook);
	
	        //retrieve all years
	        for (int i = 0; i < questionnairesNames.size(); i++) {
	        	HSSFSheet sheet = workbook.getSheet((String) questionnairesNames.get(i));
	            
	        	years[i] = processor.extractReferenceYear(sheet); 
	        }
	        
	        Arrays.sort(years);
	    } catch (FileNotFoundException e) {
			System.out.println (e.getMessage ());		
		} catch (IOException e) {
			System.out.println (e.getMessage ());		
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			//errors are ignored, the years read so far are returned
		}
		// After an exception, the years read so far are returned, unsorted if the sort was not
		// reached.
		return years;
	}
	
	
	/**
	 * Iterates a xls workbook and creates the coresponding items list
	 * @return
	 * 			an error message or the success code of the conversion
	 */
	@Override
	public String readExcelFile() {

		try {
			InputStream inputStream = new FileInputStream (ExcelToXmlManager.getInputFileName());
			ExcelToXmlManager.writeInfo ("Input file "+ExcelToXmlManager.getInputFileName()+" found.");
		    //this instance will contain the reference to the xls file opened as an HSSFWorkbook
		    HSSFWorkbook workbook = new HSSFWorkbook(inputStream, true);
		    ExcelToXmlManager.writeInfo ("Workbook successfully created.");
		    //this will take care of type checking for dynamic cells
			HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(workbook);
			    
			ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE\n\n");
			//used for each item from the list in order to group to SDP item
			String currentSPDcode, currentSPDname, currentBHcode, currentBHweight;
			int numberOfSPDs;
			
			String comments = "";
			

	        List questionnairesNames = processor.getQuestionnairesNames(evaluator, workbook);
	
	        //sort all years in ascending order for setting the data versions
	        Integer[] years = new Integer[3];
	        years[0] = -1; years[1] = -1; years [2] = -1;
	        
	        Map <Integer, String> qNamesMap = new HashMap <Integer, String>();
	        //retrieve all years
	        for (int i = 0; i < questionnairesNames.size(); i++) {
	        	HSSFSheet sheet = workbook.getSheet((String) questionnairesNames.get(i));
	        	
	        	// this is important !!!! - because years might not be set in the same order in all questionnaires
	        	years[i] = processor.extractReferenceYear(sheet);
	        	// Keyed by year so the sheets can be visited in year order, whatever their
	        	// position in the workbook. If two sheets share a year, only the later one is
	        	// kept.
	        	qNamesMap.put ( years[i], (String) questionnairesNames.get(i));
	        }
	        
	        // sort ascending
	        Arrays.sort(years);
	        //swap the first and last element so the first element is the latest year, which is the LAST reference year
	        int temp = years[2];
	        // Sorting and then swapping the first and last slot reverses the three years, so index
	        // 0 holds the latest. {2008, 2009, 2010} becomes {2010, 2009, 2008}; with two
	        // questionnaires, {-1, 2009, 2010} becomes {2010, 2009, -1}.
	        years[2] = years[0];
            years[0] = temp;
            
            String qName = "";
            //set the flag until one row from the latest year is parsed 
            boolean isLatestYearEmpty = true;
	        for (int i = 0; i < years.length; i++){
	        	qName = (String) qNamesMap.remove(years[i]);
	        	// Slots still at -1 have no sheet and are skipped.
	        	if (qName == null) continue;
	            HSSFSheet sheet = workbook.getSheet(qName);
	            
		        // Set before any extraction so the processor's log and error messages name this
		        // sheet.
		        processor.sheetName = qName;
		        //THE WORKSHEET NAME IS THE CURRENT QUESTIONNAIRE NAME - cannot be retrieved with workbook.getSheetName(workbook.getSheetIndex(sheet))
		        ExcelToXmlManager.writeInfo ("Worksheet "+processor.sheetName+" successfully created.");

		        
	            //retrieve the country code
		        String country = ExcelToXmlManager.getCountryCode();
	            
	            //depending on the year order (ascending) a quality indicator is assigned to each observation.
	            //this value will be set as the data version attribute value in the final xml file
		        String currentDataVersion = processor.setDataVersion(years[i], years);
		        ExcelToXmlManager.writeInfo (processor.sheetName + " - " + "Data version" + ":"+currentDataVersion);
		        
	            //used for each item from the list in order to group to SDP item
	            currentSPDcode = ""; currentSPDname = ""; currentBHcode = "";
	            // Starting at "0" gives rows before the first BH code a weight of 0.0.
	            currentBHweight = "0";
	            numberOfSPDs = 0;
	            
	            boolean hasItems = true;
	            
	            //retrieve the number of the first row where a new observation/item is found
	        	int rowNumber = processor.extractFirstEntryRow (sheet);
	        	// -1 means the sheet has no entry row, so the whole sheet is skipped.
	        	if (rowNumber == -1) continue;
	            	
	        	
	            //if there is at least one observation, initialize an item
	        	SalItemVO item = null;
	        	
	            while (hasItems) {
	            	
	            	ExcelToXmlManager.writeInfo ("NEW OBSERVATION ENTRY");
	            	
	            	// Every row starts a new item that inherits the current SPD code and weight,
	            	// so rows without their own BH code or SPD name share those of the row above.
	            	item = new SalItemVO();
	            	item.setSpdCode(currentSPDcode);
	            	
	            	SalItemVO.SalData itemData = item.new SalData();
	            	itemData.setRefYear(years[i]);
    				itemData.setReportingCountry(country);
    				// A weight that is null or not a number is stored as 0.0 instead of failing
    				// the row.
    				try {
						itemData.setWeight(Double.parseDouble(currentBHweight));
					} catch (final NumberFormatException e) {
						itemData.setWeight(0.0);
					} catch (final NullPointerException e) {
						itemData.setWeight(0.0);
					} 
					item.addRefYearData(itemData, years[i]);	                            

	            	String BHcode = processor.extractTerm(evaluator, sheet, "STR", "BH code", rowNumber);           	
	            	// A BH code that differs from the current one opens a new group and restarts
	            	// SPD numbering at 1, so BH "X" gives "X.01". Empty or repeated BH codes fall
	            	// through to the SPD name check.
	            	if (BHcode != null && !BHcode.equals("") && !BHcode.equals(currentBHcode))  {
	            		//set the new BH code
	            		currentBHcode = BHcode;
	            		//format the SPD code - BH-code.01
	            		currentSPDcode = currentBHcode+".01";
	            		item.setSpdCode(currentSPDcode);
	            		ExcelToXmlManager.writeInfo (processor.sheetName+" - ROW "+rowNumber+". "+"SPD code"+": "+currentSPDcode);
	            		//reset the spd counter
	            		numberOfSPDs = 1;
		            	String SPDname = processor.extractTerm(evaluator, sheet, "STR", "SPD name", rowNumber);
		            	currentSPDname = SPDname;
	            		
	            		String BHweight = processor.extractTerm(evaluator, sheet, "NUM", "Percentage weight within the BH", rowNumber);
	            		currentBHweight = BHweight;
	            		try {
							itemData.setWeight(Double.parseDouble(currentBHweight));
						} catch (final NumberFormatException e) {
							itemData.setWeight(0.0);
						} catch (final NullPointerException e) {
							itemData.setWeight(0.0);
						}
	            	}
	            	else {
		            	String SPDname = processor.extractTerm(evaluator, sheet, "STR", "SPD name", rowNumber);
		            	//update only if the SPD name is filled in!
		            	if (SPDname != null && !SPDname.equals("") && !SPDname.equals(currentSPDname)) {
		            		currentSPDname = SPDname;
		            		//SPD code - BH code.0x
		            		numberOfSPDs ++;
		            		if (numberOfSPDs < 10) {
		            			currentSPDcode = currentBHcode+".0"+numberOfSPDs;
		            		}else {
		            			currentSPDcode = currentBHcode+"."+numberOfSPDs;
		            		}
		            		item.setSpdCode(currentSPDcode);
		            		ExcelToXmlManager.writeInfo (processor.sheetName+" - ROW "+rowNumber+". "+"SPD code"+": "+currentSPDcode);
		            		//get the percentage weight if a new SPD is found
		            		String BHweight = processor.extractTerm(evaluator, sheet, "NUM", "Percentage weight within the BH", rowNumber);
		            		currentBHweight = BHweight;
				    		try {
								itemData.setWeight(Double.parseDouble(BHweight));
							} catch (final NumberFormatException e) {
								itemData.setWeight(0.0);
							} catch (final NullPointerException e) {
								itemData.setWeight(0.0);
							}
		            	}
	            	}
	            	
		        	String itemCode = processor.extractTerm(evaluator, sheet, "STR", "Item code", rowNumber);
		        	String itemCodeLastNumbers = "";
	            	if (itemCode == null || itemCode.equals("")) {
	            		//stop parsing, but save what was found so far.
	            		hasItems = false;
	            	}
	            	else {
	            		// Only a 13-character code passes here. Its characters 12 and 13 are
	            		// appended to the current SPD code, so SPD "X.01" and a code ending in
	            		// "05" give "X.01.05". A shorter or longer one is kept as read.
	            		if (itemCode.length() == 13) {
	            			itemCodeLastNumbers = itemCode.substring(11,13);
	            			itemCode = currentSPDcode+"."+itemCodeLastNumbers;
			        	}
	            	}
	            	
	            	//set data for the item only if there is an item code
	            	if (hasItems) {
	            		item.setCode(itemCode);
		        		ExcelToXmlManager.writeInfo  (processor.sheetName+" - ROW "+rowNumber+". "+"New item code"+": "+itemCode);
		            	String itemName = processor.extractTerm (evaluator, sheet, "STR", "Item name", rowNumber);
	            		item.setLabel (itemName);
		        		itemData.setStatus("O");
		        		itemData.setComments("");
	            	

	            		//retrieve the reported data
			    		String skillLevel, grossSalary, actualAccountRatio, imputedAccountRatio, 
							workHours, holidays, publicHolidays, adjAnAvgCompensation;
						boolean include = true;  
		    			skillLevel = processor.extractTerm(evaluator, sheet, "INT", "Skill level", rowNumber);
		    			grossSalary = processor.extractTerm(evaluator, sheet, "NUM", "Annual average gross salary", rowNumber);
		    			actualAccountRatio = processor.extractTerm(evaluator, sheet, "NUM", "Actual account ratio", rowNumber);
		    			imputedAccountRatio = processor.extractTerm(evaluator, sheet, "NUM", "Imputed account ratio", rowNumber);
		    			workHours = processor.extractTerm(evaluator, sheet, "NUM", "Working hours", rowNumber);
		    			holidays = processor.extractTerm(evaluator, sheet, "NUM", "Holidays", rowNumber);
		    			publicHolidays = processor.extractTerm(evaluator, sheet, "NUM", "Public holidays", rowNumber);
		    			adjAnAvgCompensation = processor.extractTerm(evaluator, sheet, "NUM", "Ajdusted annual average compensation", rowNumber);
		    			// if all fields are empty, the item is not included
		    			if (skillLevel == null && grossSalary == null && actualAccountRatio == null
		    					&& imputedAccountRatio == null && workHours == null && holidays == null
		    					&& publicHolidays == null) {
		    				include = false;
		    			}
		    			else {
		    				// One missing term among these seven aborts the whole conversion, not
		    				// just this item.
		    				if (skillLevel == null || grossSalary == null || actualAccountRatio == null
		    					|| imputedAccountRatio == null || workHours == null || holidays == null
		    					|| publicHolidays == null) {
			    				ExcelToXmlManager.writeFatalMsg("Item "+itemCode+" for year "+years[i]+" is incomplete! Conversion cannot be completed.");
			    				return "Item "+itemCode+" for year "+years[i]+"  is incomplete! Conversion cannot be completed";
		    				}
		    				else {
		    					itemData.setObsSkillLevel(Integer.parseInt(skillLevel));
		    					itemData.setAvgAnGrossSalary(Double.parseDouble(grossSalary));
		    					itemData.setEmplActualContrRatio(Double.parseDouble(actualAccountRatio));
		    					itemData.setEmplImputedContrRatio(Double.parseDouble(imputedAccountRatio));
		    					itemData.setHoursPerWeek(Double.parseDouble(workHours));
		    					itemData.setHolidayEntitlement(Double.parseDouble(holidays));
		    					itemData.setPublicHolidays(Double.parseDouble(publicHolidays));
		    					// This term is not in the null checks above; a null value leaves it
		    					// unset, so the item is not kept.
		    					if (adjAnAvgCompensation != null)
		    						itemData.setAdjAvgAnCompensation(Double.parseDouble(adjAnAvgCompensation));
		    					include = true;
		    				}
		    				
		    			}
		    		
		    		item.setComments(comments);
		        	// currentDataVersion must be an integer string, otherwise this throws into the
		        	// generic catch.
		        	itemData.setDataVersion(Integer.parseInt(currentDataVersion));
	            	
	            	}
	            	//verify if the comment on the previous rows is to be added for the current row
	            	//the first row of the comment (contains the indicator) is provided
	            	int commentsRow = processor.extractCommentsRow(sheet, rowNumber);
	            	if (commentsRow != -1) {
		            	final String comment = processor.extractComments2(sheet, commentsRow + 1);
		            	//add the comment to the prepared HashMap where each index is a concatenation between the indicator and the reference year. 
		            	addCommentPerYear("PA", years[i], comment);
	            	}
	            	

	            	// Only rows with an item code and a non-zero adjusted compensation become
	            	// items; other rows still advance the row counter below.
	            	if (hasItems && itemData.getAdjAvgAnCompensation() != 0) {
		            	//add the new item to the list
		            	itemsList.add(item);
		            	//if at least one item is added, then it means that the latest year it's not empty.
		            	if (i == 0)
		            		isLatestYearEmpty = false;
	            	} 
	            	
	            	rowNumber ++;
	            }
	        }
	        
	        if (itemsList == null || itemsList.size() == 0) {
	        	return "File "+ExcelToXmlManager.getInputFileName()+" is empty!";
	        }
	        // The latest year must contribute at least one kept item, even when earlier years have
	        // data.
	        if (isLatestYearEmpty) {
	        	return "No data provided for year "+years[0]+"! Please fill in at least one item.";
	        }
		

    	} catch (FileNotFoundException e) {
    		ExcelToXmlManager.writeFatalMsg("File "+ExcelToXmlManager.getInputFileName()+" not found!");
			return "File "+ExcelToXmlManager.getInputFileName()+" not found!"; 
				
		} catch (IOException e) {
			   ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "+e.getMessage());
			    e.printStackTrace();
				return "Error while parsing xls file! "+e.getMessage();
		} catch (Exception e) {
		   ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "+e.getMessage());
		    e.printStackTrace();
			return "Error while parsing xls file! "+e.getMessage();
		}
		// Reached only when no check above returned a message.
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}
}
