/*
 * Converts the price-approach questionnaire sheets of a rents workbook into RentsItemVO entries,
 * one per item row and reference year. readExcelFile relies on the inherited
 * readCommentsCountryYearsFile to open the workbook, build the evaluator and fill years and
 * country, then matches each questionnaire sheet to a year through the processor. Years are
 * visited latest first; for each sheet, item rows are read from row 8 until an end marker, actual
 * and imputed rents from a GDP table below them are copied into the items, and a comment block
 * after that is stored under the tag "PA".
 */
package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.RentsItemVO;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * 
 * 
 * This class provides functions for reading the Excel file for Rents -
 * according to the price approach.
 * 
 * 
 */
public class RentsExcelReaderPriceApproach extends RentsExcelReader {

	private RentsExcelProcessorPriceApproach processor = null;

	public RentsExcelReaderPriceApproach() {
		this.processor = new RentsExcelProcessorPriceApproach();
	}

	/**
	 * 
	 * This method is for reading the excel file, itmes sheets and putting the
	 * information in the internal objects
	 * 
	 */
	@Override
	public String readExcelFile() {
		
		// Any result other than the success code is the error message built during setup, passed
		// back unchanged.
		String setupResult = readCommentsCountryYearsFile(this.processor);
		if (!setupResult.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
			return setupResult;
		}

		// Ascending sort, so the swap below can put the three years in descending order.
		Arrays.sort(this.years);

		/* Get the questionnaires names */
		List questionnairesNames = getQuestionnairesNames(this.evaluator,
				this.wb, "price approach");
		/* Process the questionnaires here */

		/*
		 * Create and intialize a HashMap with referent years as keys and
		 * questionnaire names as values
		 */
		Map<Integer, String> qNamesMap = new HashMap<Integer, String>();
		for (int i = 0; i < questionnairesNames.size(); i++) {
			HSSFSheet sheet = this.wb.getSheet((String) questionnairesNames
					.get(i));
			int year = this.processor.extractReferenceYear(sheet);
			// A later sheet reporting the same year replaces an earlier one, so at most one sheet
			// per year is read.
			qNamesMap.put(year, (String) questionnairesNames.get(i));
		}

		/* Change the first and the last element in the array */
		int temp = this.years[2];
		// Swapping first and last of the sorted three gives descending order, e.g. {2009, 2010,
		// 2011} becomes {2011, 2010, 2009}; setDataVersion receives this reordered array.
		this.years[2] = this.years[0];
		this.years[0] = temp;
		for (int i = 0; i < this.years.length; i++) {
			// A year with no matching sheet is skipped.
			String qName = qNamesMap.get(this.years[i]);
			if (qName != null) {
				HSSFSheet sheet = this.wb.getSheet(qName);
				processor.sheetName = qName;
				int year = (int) this.years[i];

				ExcelToXmlManager.writeInfo("Worksheet " + processor.sheetName
						+ " successfully created.");
				String currentDataVersion = processor.setDataVersion(year,
						this.years);

				ExcelToXmlManager.writeInfo(processor.sheetName + " - "
						+ "Data version" + ":" + currentDataVersion);
				// first item row
				int rowIndex = 8;
				boolean hasItems = true;
				// Counts rows consumed from row 8 (each read item row plus the end marker) and is
				// the start row for the GDP and comments searches; ACTUAL_FINISHED rows are not
				// counted. E.g. items on rows 8 to 10 and the marker on row 11 leave counter at
				// 12.
				int counter = 8;
				while (hasItems) {

					ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
					// create actual item
					RentsItemVO item = new RentsItemVO();
					RentsItemVO.RentsData itemData = item.new RentsData();

					// -1.0 marks rents not read yet; the GDP pass below fills only entries still
					// holding this marker.
					itemData.setActualRents(-1.0);
					itemData.setImputedRents(-1.0);
					itemData.setRefYear(year);
					itemData.setReportingCountry(country);
					itemData.setStatus("O");
					itemData.setComments("");
					item.addRefYearData(itemData, year);

					// extract the code of the item
					String itemCode = processor.extractItemCode(this.evaluator,
							sheet, rowIndex);
					// An ACTUAL_FINISHED row yields no item; only rowIndex advances.
					if (!itemCode.equals("ACTUAL_FINISHED")) {

						item.setCode(itemCode);
						// The end marker stops the loop before any value is read from that row.
						if (itemCode.trim().equals("ITEMS_FINISHED")) {
							hasItems = false;
							counter++;
							break;
						}

						String rentPerSqareMeter = processor.extractTerm(
								this.evaluator, sheet, "NUM",
								"Monthly rent per square meter", rowIndex);
						itemData.setMonthlyRentPerSqrMeter(Double
								.parseDouble(rentPerSqareMeter));

						String surface = processor.extractTerm(this.evaluator,
								sheet, "NUM", "Surface", rowIndex);
						itemData.setSurface(Double.parseDouble(surface));

						String rentPerDwelling = processor.extractTerm(
								this.evaluator, sheet, "NUM",
								"Monthly rent per dwelling", rowIndex);
						itemData.setMonthlyRentDwellings(Double
								.parseDouble(rentPerDwelling));

						String numOfDwellings = processor.extractTerm(
								this.evaluator, sheet, "NUM",
								"Number of dwellings", rowIndex);
						itemData.setNumberOfDwellings(Double
								.parseDouble(numOfDwellings));

						counter++;

						itemData.setDataVersion(Integer.parseInt(currentDataVersion));
						item.setTypeOfApproach(1); // for price approach

						boolean addItem = true;
						if(itemCode.equals("")) {
							addItem = false;
						}
						// Items with an empty code, or whose four values are all exactly the
						// string "0", are dropped.
						if(rentPerSqareMeter.equals("0") && surface.equals("0") && rentPerDwelling.equals("0") && numOfDwellings.equals("0")) {
							addItem = false;
						}
						
						if(addItem) {
							this.itemsList.add(item);
						}
					}

					rowIndex++;
				}

				// Read GDP table for the Actual and the Imputed rents
				int gdpRentsRow = processor.extractGDPTableRow(sheet, counter);
				String actualRents = "0";
				String imputedRents = "0";
				// -1 means no GDP table was found, so both rents stay "0"; otherwise actual rents
				// are read one row below the row found and imputed rents two rows below.
				if (gdpRentsRow != -1) {
					actualRents = processor.extractTerm(this.evaluator, sheet,
							"NUM", "Actual rents", gdpRentsRow + 1);
					imputedRents = processor.extractTerm(this.evaluator, sheet,
							"NUM", "Imputed rents", gdpRentsRow + 2);
				}

				// Walks the whole itemsList, which may also hold items from years handled earlier;
				// getDataOfYear returning null leaves those untouched, while comments is set on
				// every item.
				for (int itemIndex = 0; itemIndex < this.itemsList.size(); itemIndex++) {
					RentsItemVO item = (RentsItemVO) this.itemsList.get(itemIndex);
					item.setComments(comments);
					RentsItemVO.RentsData itemData = item.getDataOfYear(year);
					if (itemData != null && (itemData.getActualRents() == -1.0 || itemData.getImputedRents() == -1.0)) {
						itemData.setActualRents(Double.parseDouble(actualRents));
						itemData.setImputedRents(Double.parseDouble(imputedRents));
					}
				}

				int commentsRow = processor.extractCommentsRow(sheet, counter);

				// -1 means no comment section; otherwise the text is taken from the row after the
				// one found.
				if (commentsRow != -1) {
					String commentText = processor.extractComments2(sheet,
							commentsRow + 1);
					this.addCommentPerYear("PA", year, commentText);
				}

			}

		}

		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}

}
