package com.jalsania.ppp.det.readers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlErrorHandler;
import com.jalsania.ppp.det.control.ExcelToXmlManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * 
 * This class provides utility functions to the extended classes in order to be
 * read the Excel file.
 * 
 * 
 */
public class RentsExcelReader extends ExcelReader {

	/**
	 * Shared with the subclasses: readCommentsCountryYearsFile sets wb and evaluator, and
	 * readExcelFile reads sheets from them afterwards.
	 */
	HSSFWorkbook wb = null;
	HSSFFormulaEvaluator evaluator = null;
	protected String comments = "";
	/**
	 * Holds three reference years. getReferenceYears uses -1 for a year that could not be read.
	 */
	protected Integer[] years = new Integer[3];
	protected String country = "";

	@Override
	public String readExcelFile() {
		return null;
	}

	/**
	 * Reads all questionnaires names from the given workbook (workbook) which
	 * are appropriate according to the given type of approach (sheets titled
	 * "Part 1" are appropriate for price approach, "Part 2" for quantity
	 * approach; summary sheets are skipped)
	 * 
	 * @param evaluator
	 *            - HSSF formula evaluator
	 * 
	 * @param wb
	 *            - HSSF workbook
	 * 
	 * @param approach
	 *            - string representation of the type of approach
	 * 
	 * @return list of the qualified questionnaires names
	 */
	public List getQuestionnairesNames(HSSFFormulaEvaluator evaluator,
			HSSFWorkbook wb, String approach) {
		List<String> names = new ArrayList<String>();
		int numberOfSheets = wb.getNumberOfSheets();
		int counter = 0;
		for (int i = 0; i < numberOfSheets && (counter <= 3); i++) {
			String name = wb.getSheetName(i);
			String nameUpperCase = wb.getSheetName(i).toUpperCase();
			HSSFSheet sheet = wb.getSheetAt(i);
			HSSFRow row = sheet.getRow(0);
			if (row != null) {
				HSSFCell cell = row.getCell(0);
				// Only text cells are checked for a title. In HSSF, cell type 1 is the string
				// type.
				if (cell != null && cell.getCellType() == 1) {
					String sheetTitle = cell.getRichStringCellValue()
							.getString();

					// The summary check uses the upper-cased sheet name, so it ignores case. The
					// "Part 1"/"Part 2" title match does not.
					if (approach.equals("price approach")
							&& sheetTitle.contains("Part 1")
							&& !nameUpperCase.contains("SUMM")) {
						counter++;
						names.add(name);
					} else if (approach.equals("quantity approach")
							&& sheetTitle.contains("Part 2")
							&& !nameUpperCase.contains("SUMM")) {
						counter++;
						names.add(name);
					}
				}

			}
		}
		return names;
	}

	/**
	 * Reads reference years from the given file (full path with filename)
	 * 
	 * @return array of the three reference years
	 */
	public Integer[] getReferenceYears(String fileName) {

		// The -1 placeholders stay in place if the file cannot be opened or the front page cannot
		// be read.
		years[0] = -1;
		years[1] = -1;
		years[2] = -1;
		try {
			try {
				InputStream inputStream = new FileInputStream(fileName);
				wb = new HSSFWorkbook(inputStream, true);
				// The front page is read with the price-approach processor whichever approach the
				// caller uses.
				RentsExcelProcessor processor = new RentsExcelProcessorPriceApproach();
				HSSFSheet frontPageSheet = wb.getSheet("frontpage");
				processor.setSheetName(0);
				years = processor.extractFrontPageReferenceYear(frontPageSheet);

			} catch (java.io.FileNotFoundException e) {
				System.out.println(e.getMessage());
			} catch (IOException e) {
				System.out.println(e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		// Returns the field itself, so the caller and this object share one array.
		return years;
	}

	/**
	 * 
	 * Reads comments, country and years of data. To be used when much of the
	 * data is the same for different approaches. Functions uses
	 * RentsExcelProcessor for reading.
	 * 
	 * @param processor
	 *            - processor used to read the front page
	 * 
	 * 
	 */

	public String readCommentsCountryYearsFile(RentsExcelProcessor processor) {

		// On success, wb, evaluator, years and country are all set. On any failure, the message is
		// returned and those fields keep their earlier values.
		try {

			InputStream inputStream = new FileInputStream(
					ExcelToXmlManager.getInputFileName());
			ExcelToXmlManager.writeInfo("Input file "
					+ ExcelToXmlManager.getInputFileName() + " found.");
			wb = new HSSFWorkbook(inputStream, true);
			ExcelToXmlManager.writeInfo("Workbook successfully created.");

			this.evaluator = new HSSFFormulaEvaluator(wb);

			ExcelToXmlManager.writeInfo("STARTING TO PROCCESS FILE"
					+ "\n\n");

			/* Get the comments */
			HSSFSheet commentsSheet = wb.getSheet("comments");

			ExcelToXmlManager
					.writeInfo("Worksheet Comments successfully created.");
			// Comments start empty on every read.
			comments = "";
			/* Get the reference years */
			HSSFSheet frontPageSheet = wb.getSheet("frontpage");
			processor.setSheetName(0);
			years = processor.extractFrontPageReferenceYear(frontPageSheet);
			// The country comes from the manager, not from the workbook.
			country = ExcelToXmlManager.getCountryCode();

		} catch (java.io.FileNotFoundException e) {
			ExcelToXmlManager.writeFatalMsg("File "
					+ ExcelToXmlManager.getInputFileName() + " not found!");
			return "File " + ExcelToXmlManager.getInputFileName()
					+ " not found!";
		} catch (IOException e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "
					+ e.getMessage());
			return "Error while parsing xls file! " + e.getMessage();
		} catch (Exception e) {
			ExcelToXmlManager.writeFatalMsg("Error while parsing xls file! "
					+ e.getMessage());
			return "Error while parsing xls file! " + e.getMessage();
		}

		return ExcelToXmlErrorHandler.SUCCESS_MGS_CODE;
	}
}
