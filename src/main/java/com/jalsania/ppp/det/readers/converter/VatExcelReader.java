/*
 * Converts the VAT questionnaire workbook named by ExcelToXmlManager into VatItemVO entries.
 * readExcelFile uses getQuestionnairesNames to find up to three sheets whose names are integers,
 * reads each sheet's reference year, and processes the sheets from the latest year to the
 * earliest. For each sheet it reads the observation rows, checks the non-deductible VAT figures
 * and builds one item per row that has a BH code, adding it to the inherited itemsList. It then
 * stores the sheet's comments for that year. The workbook and the years array are fields shared by
 * readExcelFile and getReferenceYears, and getReferenceYears takes its years from the Frontpage
 * sheet instead.
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.VatItemVO;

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

/**
 *
 * Extracts the data from Excel file and populates the corresponding
 * items list
 */

public class VatExcelReader extends ExcelReader
{
	/**
	 * Workbook loaded by the most recent readExcelFile or getReferenceYears call; each call
	 * replaces it.
	 */
	HSSFWorkbook wb = null;
	HSSFFormulaEvaluator evaluator = null;
	/**
	 * One slot per questionnaire sheet, with -1 marking a slot that no sheet filled; after the
	 * reordering in readExcelFile it runs from the latest year to the earliest.
	 */
	protected Integer[] years = new Integer[3];

	/**
	 * Shared by all sheets; its sheetName is reset before each sheet is processed.
	 */
	VatExcelProcessor processor = null;

	/**
	 * Starts all three years at -1 so that unused slots sort below any real year.
	 */
	public VatExcelReader(){
		processor = new VatExcelProcessor();
		years[0]=-1;
		years[1]=-1;
		years[2]=-1;
	}


	/**
	 * Returns ExcelToXmlErrorHandler.SUCCESS_MGS_CODE when every sheet passes, or otherwise a
	 * message saying why not; every problem is also logged through ExcelToXmlManager.
	 */
	@Override
	public String readExcelFile()
	{
		try {

			InputStream inputStream = new FileInputStream(ExcelToXmlManager.getInputFileName());

			ExcelToXmlManager.writeInfo("Input file " + ExcelToXmlManager.getInputFileName() + " found.");

			// The true argument asks POI to preserve the nodes it reads rather than discard the
			// ones it does not model.
			wb = new HSSFWorkbook(inputStream, true);


			ExcelToXmlManager.writeInfo("Workbook successfully created.");
			// Handed to every processor extraction call below, so formula cells can be evaluated
			// while reading.
			evaluator = new HSSFFormulaEvaluator(wb);



			ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE\n\n");
			HSSFSheet sheet = null;
			List questionnairesNames = getQuestionnairesNames(evaluator, wb);


			Map<Integer, String> qNamesMap = new HashMap<Integer, String>();

			for (int i=0; i<questionnairesNames.size(); i++) {
				sheet = wb.getSheet((String)questionnairesNames.get(i));
				// Keys the sheet name by its reference year so the years can be sorted and each
				// sheet found again afterwards; if two sheets report the same year, the later name
				// replaces the earlier one and only that sheet is processed.
				years[i] = processor.extractReferenceYearEval(evaluator, sheet);
				qNamesMap.put(years[i],(String) questionnairesNames.get(i));
			}
			// Sorting ascending and then swapping the ends gives descending order for three slots:
			// {2011, 2013, 2012} sorts to {2011, 2012, 2013} and becomes {2013, 2012, 2011}. With
			// two sheets, {2012, 2013, -1} becomes {-1, 2012, 2013} and then {2013, 2012, -1},
			// leaving the unused slot last.
			Arrays.sort(years);
			int temp = years[2];
			years[2] = years[0];
			years[0] = temp;

			boolean fatalErrorFound = false;

			for (int i=0; i<years.length; i++) {

				// Using remove() rather than get() makes a repeated year return null the second
				// time, and the -1 slots match no sheet, so both cases are skipped.
				String qName = qNamesMap.remove(years[i]);

				if (qName!=null) {

					sheet = wb.getSheet(qName);

					// Set before any extraction so the log lines below name the right sheet.
					processor.sheetName = qName;
					int year = years[i];

					ExcelToXmlManager.writeInfo("Worksheet "+processor.sheetName + " successfully created.");

					// Returns the version as text, which is later parsed with Integer.parseInt; a
					// non-numeric value therefore ends the run in the generic catch below.
					String currentDataVersion = processor.setDataVersion(year,years);
					ExcelToXmlManager.writeInfo(processor.sheetName+" - " + "Data version" + ":" +  currentDataVersion);
					String country = ExcelToXmlManager.getCountryCode();

					// Reads observation rows 11 to 17 and skips 13, giving six candidate rows per
					// sheet.
					for (int j=11; j<=17; j++) {

						if(j!=13)		// exclude the row with index 13
						{
							ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");

							String bhCode = processor.extractBHCode(evaluator,sheet, j);
							// A blank BH code marks an unused row, which produces no item and no
							// validation message.
							if (!bhCode.trim().equals("")) {

								// Each term is fetched by its label for the current row; a null
								// result means the processor returned no value for that cell.
								String withoutVatS1 = processor.extractTerm(evaluator,sheet,"NUM","GFCF without vat s1",j);
								String withoutVatS11 = processor.extractTerm(evaluator,sheet,"NUM","GFCF without vat s11",j);
								String withoutVatS12 = processor.extractTerm(evaluator,sheet,"NUM","GFCF without vat s12",j);
								String withoutVatS13 = processor.extractTerm(evaluator,sheet,"NUM","GFCF without vat s13",j);
								String withoutVatS14 = processor.extractTerm(evaluator,sheet,"NUM","GFCF without vat s14",j);
								String withVatS1 = processor.extractTerm(evaluator,sheet,"NUM","GFCF with vat s1",j);
								String withVatS11 = processor.extractTerm(evaluator,sheet,"NUM","GFCF with vat s11",j);
								String withVatS12 = processor.extractTerm(evaluator,sheet,"NUM","GFCF with vat s12",j);
								String withVatS13 = processor.extractTerm(evaluator,sheet,"NUM","GFCF with vat s13",j);
								String withVatS14 = processor.extractTerm(evaluator,sheet,"NUM","GFCF with vat s14",j);

								String avgVatS1 = processor.extractTerm(evaluator,sheet,"NUM","Total s1",j);
								String rate = processor.extractTerm(evaluator,sheet,"NUM","Vat rate",j);

								// A missing total is logged as fatal but the loop goes on, so
								// every such row in every sheet is reported before the failure
								// result is returned.
								if (avgVatS1==null) {
									ExcelToXmlManager.writeFatalMsg("The process cannot be completed. CAUSE: No Avg. VAT rate (S1) for year "+years[i]+", BH: "+bhCode);
									fatalErrorFound = true;

								}

								// Each figure becomes a number here only for the checks below,
								// with null or non-numeric text counted as 0; the item itself is
								// later filled from the original strings.
								double withoutVS1 = 0;
								try {
									withoutVS1 = Double.parseDouble(withoutVatS1);
								} catch (NumberFormatException e) {
									withoutVS1 = 0;
								}catch (NullPointerException e) {
									withoutVS1 = 0;
								}

								double withoutVS11 = 0;
								try {
									withoutVS11 = Double.parseDouble(withoutVatS11);
								} catch (NumberFormatException e) {
									withoutVS11 = 0;
								}catch (NullPointerException e) {
									withoutVS11 = 0;
								}
								double withoutVS12 = 0;
								try {
									withoutVS12 = Double.parseDouble(withoutVatS12);
								} catch (NumberFormatException e) {
									withoutVS12 = 0;
								}catch (NullPointerException e) {
									withoutVS12 = 0;
								}
								double withoutVS13 = 0;
								try {
									withoutVS13 = Double.parseDouble(withoutVatS13);
								} catch (NumberFormatException e) {
									withoutVS13 = 0;
								}catch (NullPointerException e) {
									withoutVS13 = 0;
								}

								double withoutVS14 = 0;
								try {
									withoutVS14 = Double.parseDouble(withoutVatS14);
								} catch (NumberFormatException e) {
									withoutVS14 = 0;
								}catch (NullPointerException e) {
									withoutVS14 = 0;
								}


								double withVS1 = 0;
								try {
									withVS1 = Double.parseDouble(withVatS1);
								} catch (NumberFormatException e) {
									withVS1 = 0;
								}catch (NullPointerException e) {
									withVS1 = 0;
								}


								double withVS11 = 0;
								try {
									withVS11 = Double.parseDouble(withVatS11);
								} catch (NumberFormatException e) {
									withVS11 = 0;
								}catch (NullPointerException e) {
									withVS11 = 0;
								}

								double withVS12 = 0;
								try {
									withVS12 = Double.parseDouble(withVatS12);
								} catch (NumberFormatException e) {
									withVS12 = 0;
								}catch (NullPointerException e) {
									withVS12 = 0;
								}

								double withVS13 = 0;
								try {
									withVS13 = Double.parseDouble(withVatS13);
								} catch (NumberFormatException e) {
									withVS13 = 0;
								}catch (NullPointerException e) {
									withVS13 = 0;
								}

								double withVS14 = 0;
								try {
									withVS14 = Double.parseDouble(withVatS14);
								} catch (NumberFormatException e) {
									withVS14 = 0;
								}catch (NullPointerException e) {
									withVS14 = 0;
								}


								double avg = 0;
								try {
									avg = Double.parseDouble(avgVatS1);
								} catch (NumberFormatException e) {
									avg = 0;
								}catch (NullPointerException e) {
									avg = 0;
								}

								// Fatal when the total and every without-VAT figure are zero or
								// missing, for example when all the cells are blank for a row that
								// has a BH code.
								if (withoutVS1==0 && withoutVS11==0 && withoutVS12==0 && withoutVS12==0 && withoutVS13==0 && withoutVS14==0 && avg==0)  {
									ExcelToXmlManager.writeFatalMsg("The process cannot be completed. CAUSE: No Avg. VAT rate (S1) for year "+years[i]+", BH: "+bhCode);
									fatalErrorFound = true;

								}
								else {

									if (avgVatS1!=null) {

										// When the total is present, the row is fatal only if the
										// total and both S1 figures are all zero.
										if (avg==0 && withVS1==0 && withoutVS1==0) {
											ExcelToXmlManager.writeFatalMsg("The process cannot be completed. CAUSE: No Avg. VAT rate (S1) for year "+years[i]+", BH: "+bhCode);
											fatalErrorFound = true;
										}else {

											// Example: total 5.2, S1 with and without VAT both 0,
											// without-VAT S11 at 100 and the other without-VAT
											// subsectors at 0. Both S1 values become null, the
											// without-VAT subsectors stay because one of them is
											// nonzero, and the with-VAT subsectors are nulled only
											// if all four are zero.
											if (avg!=0 && withVS1==0 && withoutVS1==0) {
												// missing S1 values: leave S1 empty, and the subsectors too when all of them are zero

												withoutVatS1 = null;

												if (withoutVS11==0 && withoutVS12==0 && withoutVS13==0 && withoutVS14==0) {
													withoutVatS11=null;
													withoutVatS12=null;
													withoutVatS13=null;
													withoutVatS14=null;
												}

												withVatS1 = null;

												if (withVS11==0 && withVS12==0 && withVS13==0 && withVS14==0) {
													withVatS11=null;
													withVatS12=null;
													withVatS13=null;
													withVatS14=null;
												}

											}
										}
									}
								}






								// Status is fixed to "O", and the reference year, country and data
								// version are the same for every item from this sheet.
								VatItemVO item = new VatItemVO();
								item.setCode(bhCode);

								VatItemVO.VatData itemData = item.new VatData();
								itemData.setRefYear(year);
								itemData.setReportingCountry(country);
								itemData.setStatus("O");
								itemData.setDataVersion(Integer.parseInt(currentDataVersion));


								// Null strings stay null in the item, but any other string is
								// parsed again here. Text that is not a number throws
								// NumberFormatException, which the generic catch turns into an
								// error return for the whole file, instead of the 0 used in the
								// checks above.
								if (withoutVatS1==null) {
									itemData.setGfcfWithoutVatS1(null);
								}
								else{
									itemData.setGfcfWithoutVatS1(Double.parseDouble(withoutVatS1));
								}

								if (withoutVatS11==null) {
									itemData.setGfcfWithoutVatS11(null);
								}
								else{
									itemData.setGfcfWithoutVatS11(Double.parseDouble(withoutVatS11));
								}

								if (withoutVatS12==null) {
									itemData.setGfcfWithoutVatS12(null);
								}
								else{
									itemData.setGfcfWithoutVatS12(Double.parseDouble(withoutVatS12));
								}

								if (withoutVatS13==null) {
									itemData.setGfcfWithoutVatS13(null);
								}
								else{
									itemData.setGfcfWithoutVatS13(Double.parseDouble(withoutVatS13));
								}

								if (withoutVatS14==null) {
									itemData.setGfcfWithoutVatS14(null);
								}
								else{
									itemData.setGfcfWithoutVatS14(Double.parseDouble(withoutVatS14));
								}

								if (withVatS1==null) {
									itemData.setGfcfWithVatS1(null);
								}
								else{
									itemData.setGfcfWithVatS1(Double.parseDouble(withVatS1));
								}

								if (withVatS11==null) {
									itemData.setGfcfWithVatS11(null);
								}
								else{
									itemData.setGfcfWithVatS11(Double.parseDouble(withVatS11));
								}

								if (withVatS12==null) {
									itemData.setGfcfWithVatS12(null);
								}
								else{
									itemData.setGfcfWithVatS12(Double.parseDouble(withVatS12));
								}

								if (withVatS13==null) {
									itemData.setGfcfWithVatS13(null);
								}
								else{
									itemData.setGfcfWithVatS13(Double.parseDouble(withVatS13));
								}

								if (withVatS14==null) {
									itemData.setGfcfWithVatS14(null);
								}
								else{
									itemData.setGfcfWithVatS14(Double.parseDouble(withVatS14));
								}

								if (avgVatS1==null) {
									itemData.setNonDeductibleVatS1(null);
								}
								else {
									itemData.setNonDeductibleVatS1(Double.parseDouble(avgVatS1));
								}


								if (rate==null) {
									itemData.setFullVatRate(null);
								}
								else {
									itemData.setFullVatRate(Double.parseDouble(rate));
								}

								item.addRefYearData(itemData,year);

								// Rows without a total are still validated and built but are left
								// out of itemsList.
								if (avgVatS1!=null)
									itemsList.add(item);
							}
						}
					}

					//adding comments for year
					String comments = processor.extractComments(sheet);
					// A sheet without comments is stored as an empty string, so every processed
					// year gets an entry under "PA".
					if (comments==null) {
						comments = "";
					}
					comments = comments.trim();
					addCommentPerYear("PA",year, comments);

				}
			}


			// Returned only after all sheets are processed, so the log holds every fatal message;
			// itemsList may already hold items from valid rows.
			if (fatalErrorFound) {
				return "The process cannot be completed! Check log file for details \r\n ("+ExcelToXmlManager.getLogFileName()+")";
			}


		} catch (FileNotFoundException e) {
			// Each catch logs the problem and returns the same text to the caller, so no exception
			// leaves the method.
			ExcelToXmlManager.writeFatalMsg("File "+ExcelToXmlManager.getInputFileName()+" not found!");
			return "File "+ExcelToXmlManager.getInputFileName()+" not found!";
		} catch (IOException e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "+ e.getMessage());
			return "Error while parsing xls file! "+ e.getMessage();
		} catch (Exception e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "+ e.getMessage());
			return "Error while parsing xls file! "+ e.getMessage();
		}

		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;

	}

	/**
	 * Resets the shared years to -1, opens the given file into the shared wb, and reads the years
	 * from its "Frontpage" sheet with the CPI monthly processor.
	 */
	public Integer[] getReferenceYears(String fileName) {

		years[0]=-1;
		years[1]=-1;
		years[2]=-1;
		try
		{
			InputStream inputStream = new FileInputStream(fileName);
			wb = new HSSFWorkbook(inputStream, true);

			CpiMonthlyExcelProcessor cpiProcessor = new CpiMonthlyExcelProcessor();
			final HSSFSheet frontPageSheet = wb.getSheet("Frontpage");
			// The returned array replaces the field itself, so its length is whatever the CPI
			// processor produces rather than the three slots set up in the constructor.
			years = cpiProcessor.extractFrontPageReferenceYear(frontPageSheet);

		} catch (FileNotFoundException e) {
			System.out.println(e.getMessage());
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (final Exception e){
			e.printStackTrace();
		} catch (Throwable e) {
		}
		// Because Throwable is caught as well, nothing escapes; when reading fails before the
		// assignment above, callers receive the three -1 entries.
		return years;

	}


	/**
	 * Collects, in workbook order, the names of the first three sheets whose names parse as
	 * integers, and skips all other sheets.
	 */
	public List getQuestionnairesNames(HSSFFormulaEvaluator evaluator, HSSFWorkbook wb) {
		List<String> names = new ArrayList<String>();
		int numberOfSheets = wb.getNumberOfSheets();

		int counter=0;

		// Stops after three matches because readExcelFile stores the years in a three-slot array.
		for ( int i=0; i<numberOfSheets && counter<3 ; i++ ) {

			String sheetName = wb.getSheetName(i);
			try {
				// Integer.parseInt also accepts a leading sign, so a sheet named "-5" counts,
				// while "2012 " with a trailing space does not.
				Integer.parseInt(sheetName);
				counter++;
				names.add(sheetName);
			}
			catch (NumberFormatException e) {
			}
		}
		return names;
	}


}
