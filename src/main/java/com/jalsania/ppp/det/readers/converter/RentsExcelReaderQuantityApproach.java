/*
 * Converts the quantity-approach questionnaire sheets of a rents workbook into RentsItemVO entries
 * for each reference year that has a matching sheet. After the inherited setup opens the workbook
 * and fills evaluator, country and comments, the years are read again through getReferenceYears,
 * sorted and reordered latest first, and each sheet is matched to its year through the processor.
 * Each sheet has two fixed tables, rows 8 to 13 by room count and rows 19 to 22 by amenity, and
 * every row yields a flat item and a house item. Known row labels map to fixed item codes; unknown
 * labels or zero values give no item, and a comment block after row 22 is stored under the tag
 * "QA".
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
 * according to the quantity approach.
 *
 *
 */
public class RentsExcelReaderQuantityApproach extends RentsExcelReader {

	private RentsExcelProcessorQuantityApproach processor = null;

	public RentsExcelReaderQuantityApproach() {
		this.processor = new RentsExcelProcessorQuantityApproach();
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

		/* Get the questionnaires names */
		List questionnairesNames = getQuestionnairesNames(this.evaluator,
				this.wb, "quantity approach");

		// getReferenceYears reopens the input file and assigns this.wb a new workbook of it, so
		// the getSheet calls below read that copy while this.evaluator was built on the first one;
		// it also presets all three entries to -1, which stay if the file cannot be read.
		this.years = getReferenceYears(ExcelToXmlManager.getInputFileName());

		// Ascending sort; the swap below then gives descending order, e.g. {2009, 2010, 2011}
		// becomes {2011, 2010, 2009}.
		Arrays.sort(this.years);

		/* Process the questionnaires here */
		Map<Integer, String> qNamesMap = new HashMap<Integer, String>();

		for (int i = 0; i < questionnairesNames.size(); i++) {
			HSSFSheet sheet = this.wb.getSheet((String) questionnairesNames
					.get(i));
			int year = this.processor.extractReferenceYear(sheet);
			// A later sheet reporting the same year replaces an earlier one in the map.
			qNamesMap.put(year, (String) questionnairesNames.get(i));
		}

		/* Change the first and the last element in the array */
		int temp = this.years[2];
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
				/* First table in the Excel file: flats and houses by number of rooms */
				for (int rowIndex = 8; rowIndex <= 13; rowIndex++) {

					// Each of the six rows builds two items from one label: first the flat item
					// with codes ending in a, then the house item with codes ending in b, e.g. "3
					// rooms" gives 11.04.91.1.01.ca and 11.04.91.1.01.cb.
					ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
					// create actual item
					RentsItemVO item = new RentsItemVO();
					RentsItemVO.RentsData itemData = item.new RentsData();

					itemData.setRefYear(year);
					itemData.setReportingCountry(country);
					itemData.setStatus("O");
					itemData.setComments("");
					item.addRefYearData(itemData, year);

					/* get the Code: */
					String itemCode = "";
					// The label is read as text from the Item code column and compared exactly
					// after trimming, so any other spelling or case leaves the code empty.
					String itemName = processor.extractTerm(this.evaluator,
							sheet, "STR", "Item code", rowIndex);

					itemName = itemName.trim();
					if (itemName.equals("1 room")) {
						itemCode = "11.04.91.1.01.aa";
					} else if (itemName.equals("2 rooms")) {
						itemCode = "11.04.91.1.01.ba";
					} else if (itemName.equals("3 rooms")) {
						itemCode = "11.04.91.1.01.ca";
					} else if (itemName.equals("4 rooms")) {
						itemCode = "11.04.91.1.01.da";
					} else if (itemName.equals("5 rooms")) {
						itemCode = "11.04.91.1.01.ea";
					} else if (itemName.equals(">5 rooms")) {
						itemCode = "11.04.91.1.01.fa";
					}

					item.setCode(itemCode);

					String surfaceFlat = processor.extractTerm(this.evaluator,
							sheet, "NUM", "Surface (Flat)", rowIndex);
					// Surface and dwelling values must come back as numeric strings for
					// Double.parseDouble.
					itemData.setSurface(Double.parseDouble(surfaceFlat));

					String numOfDwellings = processor.extractTerm(
							this.evaluator, sheet, "NUM",
							"Number of dwellings (Flat qt)", rowIndex);
					itemData.setNumberOfDwellings(Double.parseDouble(numOfDwellings));
					itemData.setDataVersion(Integer.parseInt(currentDataVersion));

					item.setComments(comments);

					// Type 2 marks room-count items; the amenity items below use 3.
					item.setTypeOfApproach(2); // for quantity approach

					boolean addItem = true;
					if(itemCode.equals("")) {
						addItem = false;
					}
					// The flat item is dropped when its code is empty or both values are exactly
					// the string "0".
					if(surfaceFlat.equals("0") && numOfDwellings.equals("0")) {
						addItem = false;
					}
					
					if(addItem) {
						this.itemsList.add(item);
					}
					
					
					// The house item reuses itemName from the same row but reads the House
					// columns.
					ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");

					// create actual item
					item = new RentsItemVO();
					itemData = item.new RentsData();

					itemData.setRefYear(year);
					itemData.setReportingCountry(country);
					itemData.setStatus("O");
					itemData.setComments("");
					item.addRefYearData(itemData, year);

					/* get the Code: */
					if (itemName.equals("1 room")) {
						itemCode = "11.04.91.1.01.ab";
					} else if (itemName.equals("2 rooms")) {
						itemCode = "11.04.91.1.01.bb";
					} else if (itemName.equals("3 rooms")) {
						itemCode = "11.04.91.1.01.cb";
					} else if (itemName.equals("4 rooms")) {
						itemCode = "11.04.91.1.01.db";
					} else if (itemName.equals("5 rooms")) {
						itemCode = "11.04.91.1.01.eb";
					} else if (itemName.equals(">5 rooms")) {
						itemCode = "11.04.91.1.01.fb";
					}

					item.setCode(itemCode);

					String surfaceHouse = processor.extractTerm(this.evaluator,
							sheet, "NUM", "Surface (House)", rowIndex);
					itemData.setSurface(Double.parseDouble(surfaceHouse));

					numOfDwellings = processor.extractTerm(
							this.evaluator, sheet, "NUM",
							"Number of dwellings (House qt)", rowIndex);
					itemData.setNumberOfDwellings(Double.parseDouble(numOfDwellings));

					itemData.setDataVersion(Integer.parseInt(currentDataVersion));

					item.setComments(comments);

					item.setTypeOfApproach(2); // for quantity approach

					addItem = true;
					if(itemCode.equals("")) {
						addItem = false;
					}
					// Same drop rule as the flat item, applied to the house values.
					if(surfaceHouse.equals("0") && numOfDwellings.equals("0")) {
						addItem = false;
					}
					
					if(addItem) {
						this.itemsList.add(item);
					}

				}
				
				/* Second table in the Excel file */
				for (int rowIndex = 19; rowIndex <= 22; rowIndex++) {

					// Each amenity row again gives a flat and a house item, carrying only a
					// dwelling count and no surface.
					ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
					// create actual item
					RentsItemVO item = new RentsItemVO();
					RentsItemVO.RentsData itemData = item.new RentsData();

					itemData.setRefYear(year);
					itemData.setReportingCountry(country);
					itemData.setStatus("O");
					itemData.setComments("");
					item.addRefYearData(itemData, year);

					String itemCode = "";
					String itemName = processor.extractTerm(this.evaluator,
							sheet, "STR", "Item code", rowIndex);

					itemName = itemName.trim();
					
					// The letter before the last is fixed per amenity: electricity a, running
					// water b, inside toilet c, central heating d; the house variants below end in
					// b instead of a.
					if (itemName.equals("electricity")) {
						itemCode = "11.04.91.1.02.aa";
					} else if (itemName.equals("central heating")) {
						itemCode = "11.04.91.1.02.da";
					} else if (itemName.equals("running water")) {
						itemCode = "11.04.91.1.02.ba";
					} else if (itemName.equals("inside toilet")) {
						itemCode = "11.04.91.1.02.ca";
					}

					item.setCode(itemCode);

					String numOfDwellings = processor.extractTerm(
							this.evaluator, sheet, "NUM",
							"Number of dwellings (Flat ql)", rowIndex);
					itemData.setNumberOfDwellings(Double.parseDouble(numOfDwellings));

					itemData.setDataVersion(Integer.parseInt(currentDataVersion));

					item.setComments(comments);

					item.setTypeOfApproach(3); // for quantity approach

					boolean addItem = true;
					if(itemCode.equals("")) {
						addItem = false;
					}
					// Amenity items are dropped when the code is empty or the count is exactly the
					// string "0".
					if(numOfDwellings.equals("0")) {
						addItem = false;
					}
					
					if(addItem) {
						this.itemsList.add(item);
					}

					// create actual item
					ExcelToXmlManager.writeInfo("NEW OBSERVATION ENTRY");
					item = new RentsItemVO();
					itemData = item.new RentsData();

					itemData.setRefYear(year);
					itemData.setReportingCountry(country);
					itemData.setStatus("O");
					itemData.setComments("");
					item.addRefYearData(itemData, year);

					if (itemName.equals("electricity")) {
						itemCode = "11.04.91.1.02.ab";
					} else if (itemName.equals("central heating")) {
						itemCode = "11.04.91.1.02.db";
					} else if (itemName.equals("running water")) {
						itemCode = "11.04.91.1.02.bb";
					} else if (itemName.equals("inside toilet")) {
						itemCode = "11.04.91.1.02.cb";
					}

					item.setCode(itemCode);

					numOfDwellings = processor.extractTerm(this.evaluator,
							sheet, "NUM", "Number of dwellings (House ql)",
							rowIndex);
					itemData.setNumberOfDwellings(Double.parseDouble(numOfDwellings));
					
					itemData.setDataVersion(Integer.parseInt(currentDataVersion));

					item.setComments(comments);

					item.setTypeOfApproach(3); // for quantity approach

					addItem = true;
					if(itemCode.equals("")) {
						addItem = false;
					}
					if(numOfDwellings.equals("0")) {
						addItem = false;
					}
					
					if(addItem) {
						this.itemsList.add(item);
					}
				}

				// The comment search starts at row 22, the last row of the second table; -1 means
				// none was found, otherwise the text is taken from the next row.
				int commentsRow = processor.extractCommentsRow(sheet, 22);

				if (commentsRow != -1) {
					String commentText = processor.extractComments2(sheet,
							commentsRow + 1);
					this.addCommentPerYear("QA", year, commentText);
				}

			}

		}

		// Success is returned once setup succeeded, even if no sheet matched a year and nothing
		// was added.
		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}

}
