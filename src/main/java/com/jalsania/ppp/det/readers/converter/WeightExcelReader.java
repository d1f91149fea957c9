package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.WeightItemVO;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class WeightExcelReader extends ExcelReader{

	private WeightExcelProcessor processor = null;
	
	public WeightExcelReader(){
		this.processor = new WeightExcelProcessor();
	}
	
	/**
	* Gets reference year from opened xls. For weight reports only the years shown in worksheet Frontpage are checked by special treatment
	*/
	public Integer[] getReferenceYears(String fileName){
		
		// Stays {-1, -1, -1} when the file cannot be opened or read. Errors are only printed.
		Integer[] years = new Integer[3];
		
		years[0] = -1;
		years[1] = -1;
		years[2] = -1;
		
		// opening concatenated file
		try {
			InputStream fs = new FileInputStream(fileName);
			HSSFWorkbook wb = new HSSFWorkbook(fs,true); 
			
			HSSFSheet sheet = wb.getSheet("Frontpage");

			// extracting reference years from frontpage
			years = processor.extractFrontPageReferenceYear(sheet);
			// sort in case it is necessary, from earlier to most recent
			Arrays.sort(years); 
		} 
		catch(FileNotFoundException e){
			System.out.println(e.getMessage());
		}
		catch (IOException e) {
			System.out.println(e.getMessage());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		catch(Throwable e){
			// other errors are ignored
		}
		return years;
	}
	
	/**
	 * Returns a message string on failure and SUCCESS_MGS_CODE only when at least one item was
	 * stored.
	 */
	@Override
	public String readExcelFile(){
		try {
			InputStream fs = new FileInputStream(ExcelToXmlManager.getInputFileName());
			ExcelToXmlManager.writeInfo("Input file "+ExcelToXmlManager.getInputFileName()+" found.");
			HSSFWorkbook wb = new HSSFWorkbook(fs, true); 
			ExcelToXmlManager.writeInfo("Workbook successfully created.");
			HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(wb);
		    ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE\n\n");
		    
			// Years that could not be read stay -1 and sort first, e.g. reading only 2007 gives
			// {-1, -1, 2007}. The loop skips -1.
			Integer[] years = new Integer[3];
			years[0] = -1;
			years[1] = -1;
			years[2] = -1;
			
			// reading worksheet Frontpage
			HSSFSheet sheet = wb.getSheet("Frontpage");
			
			// extracting reference years from frontpage
			years = processor.extractFrontPageReferenceYear(sheet);
			
			// sort in case it is necessary, from earlier to most recent
			Arrays.sort(years);
			
			// reading file for each reference year
			for(int i = 0; i < years.length; i++){
				
				// setting country code
				String country = ExcelToXmlManager.getCountryCode();
				// setting year
				int year = years[i];
				if(year == -1) continue;
				
				// setting current data version
				String currentDataVersion = processor.setDataVersion(year, years);
				ExcelToXmlManager.writeInfo(processor.sheetName+" - "+"Data version"+":"+currentDataVersion);

				// accessing new worksheet
				sheet = wb.getSheet("GDP expenditure weights");
				// This changes the shared processor's name. From the second year on, the
				// data-version line and the comments log name this sheet.
				processor.sheetName = "GDP expenditure weights"; //for log and error files purpose

				ExcelToXmlManager.writeInfo("Worksheet "+processor.sheetName+" successfully created.");

				//going over each item for current year
				for(int k = 6; k <= 459; k++){

					// Item rows 6 to 459 inclusive, 454 rows, are read for every reference year.
					ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
					WeightItemVO item = new WeightItemVO();
					WeightItemVO.WeightData itemData = item.new WeightData();

					// setting year (refYear) we are fetching data for
					itemData.setRefYear(year);
					// country code
					itemData.setReportingCountry(country);
					// set data version
					itemData.setDataVersion(Integer.parseInt(currentDataVersion));
					// Add values to reference year data table
					item.addRefYearData(itemData,year);
					// reading item code
					String code = processor.extractTerm(evaluator, sheet, "STR", "Item code", k);

					// validating item code
					if(!code.equals("")){

						String weight = null;

						// After sorting, the earliest year (i == 0) reads "Weight v3" from column
						// 3, the next "Weight v2" from column 4, and the last "Weight v1" from
						// column 5.
						if(i == 0){
							weight = processor.extractTerm(evaluator, sheet, "NUM", "Weight v3", k);
						}
						else if(i == 1){
							weight = processor.extractTerm(evaluator, sheet, "NUM", "Weight v2", k);
						}
						else {
							weight = processor.extractTerm(evaluator, sheet, "NUM", "Weight v1", k);
						}
						// only if valid item_code is found, values are stored
						item.setCode(code.trim());
						itemData.setGdpWeight((weight==null?null:Double.parseDouble(weight)));
						// validating weight
						if(weight!=null){
							// An item is stored only when its code is non-empty and its weight
							// parsed. Items that fail these checks are dropped.
							itemsList.add(item);
						}						
					}		
				}
				
				// Getting comments for current year - country
				String comments = "";

				sheet = wb.getSheet("Country comments");
				comments = processor.extractComments(sheet,year);

				if (comments == null)  comments = "";
				comments = comments.trim();
				// Comments are stored per year after trimming, as "" when none were found.
				this.addCommentPerYear("PA", year, comments);
			}

			// if we read no items stop extraction
			if(itemsList == null || itemsList.size() == 0){
				return "File "+ExcelToXmlManager.getInputFileName()+" is empty!";
			}
			
		} catch(FileNotFoundException e){
    		ExcelToXmlManager.writeFatalMsg("File "+ExcelToXmlManager.getInputFileName()+" not found!");
    		return "File "+ExcelToXmlManager.getInputFileName()+" not found!";
		}catch (IOException e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "+e.getMessage());
			return "Error while parsing xls file! "+e.getMessage();
		}
		catch(Exception e){
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "+e.getMessage());
			return "Error while parsing xls file! "+e.getMessage();
		}
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}

}
