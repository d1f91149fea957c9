/*
 * Drives Dataset > Convert and Import in a started MainFrame for each survey type: Tips, VAT, GDP
 * Weights, CPIs, compensation of government employees and Rents. Each test builds an .xls
 * questionnaire cell by cell with Book, then lets convert answer the dialog. It checks the closing
 * message, the written converted.xml and, for some surveys, the log file or how the converted
 * dataset shows in the item pane. The cell positions used in each test are the ones that survey's
 * converter reads.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.model.CpiItemVO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/** Dataset > Convert and Import: an Excel questionnaire of each survey becomes a dataset. */
public class ConvertTest {

	/** A workbook filled cell by cell: strings as text, numbers as numbers. */
	static class Book {
		/**
		 * A single workbook collects every put; sheets and rows are created on first use, and a
		 * later put on the same cell replaces it.
		 */
		final HSSFWorkbook wb = new HSSFWorkbook();

		Book put(String sheetName, int row, int col, Object value) {
			// A sheet is looked up by name and created only when missing, so repeated puts on one
			// sheet name fill that sheet.
			HSSFSheet sheet = wb.getSheet(sheetName) == null ? wb.createSheet(sheetName) : wb.getSheet(sheetName);
			HSSFRow r = sheet.getRow(row) == null ? sheet.createRow(row) : sheet.getRow(row);
			// Numbers are written as numeric cells through doubleValue, so the year 2024 becomes
			// the number 2024.0. Codes such as "111111.1" are passed as strings and stay text
			// cells.
			if (value instanceof Number) {
				r.createCell(col).setCellValue(((Number) value).doubleValue());
			} else {
				r.createCell(col).setCellValue(String.valueOf(value));
			}
			return this;
		}

		File save(String name) throws Exception {
			// System.nanoTime in the name gives each saved workbook its own file under Desk.HOME,
			// so a test does not read a file left by another.
			File file = new File(Desk.HOME, name + System.nanoTime() + ".xls");
			try (FileOutputStream out = new FileOutputStream(file)) {
				wb.write(out);
			}
			return file;
		}
	}

	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		// A fresh desk is prepared, then contact.properties with id ORG1 is stored under Desk.DET
		// before the frame starts.
		Desk.fresh();
		Properties contact = new Properties();
		contact.setProperty("id", "ORG1");
		Desk.store(contact, new File(Desk.DET, "contact.properties"));
		frame = Desk.start();
	}

	/** Converts the file as the survey named, into the dataset "converted"; the closing message. */
	private String convert(String code, String survey, File xls) throws Exception {
		// The survey is initialised before conversion, so the survey directory that dataset and
		// logged read exists.
		Desk.initialise(frame, code);
		// Clearing Desk.seen first makes its last entry, returned below, the message closing this
		// conversion.
		Desk.seen.clear();
		// The dialog answer picks the survey in the first combo, clicks Browse (the xls file is
		// passed along with this answer), names the output "converted" and starts the conversion.
		// "OK" closes the final message.
		Desk.answer((Consumer<JDialog>) d -> {
			Desk.combos(d).get(0).setSelectedItem(survey);
			Desk.click(d, "Browse");
			((javax.swing.JTextField) Desk.field(d, "outputFileName")).setText("converted");
			Desk.click(d, "Convert and Import");
		}, xls, "OK");
		Desk.menu(frame, "Dataset", "Convert and Import");
		return Desk.seen.get(Desk.seen.size() - 1);
	}

	private static String dataset(String code) throws Exception {
		// The output name "converted" set in convert is written as converted.xml in the survey
		// directory.
		return Desk.read(new File(Desk.surveyDir(code), "converted.xml"));
	}

	private static boolean logged(String code) {
		// Only the file name suffix is checked; any .log file in the survey directory counts.
		for (String f : Desk.surveyDir(code).list()) {
			if (f.endsWith(".log")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tips() throws Exception {
		// The Frontpage cell at row 20, column 1 holds the reference years as one string. Each
		// year gets its own sheet named after it, with the year at row 0, the country at row 1 and
		// the item row at row 8.
		Book book = new Book().put("Frontpage", 20, 1, "2022 - 2023 - 2024");
		for (int year = 2022; year <= 2024; year++) {
			String s = String.valueOf(year);
			book.put(s, 0, 1, year).put(s, 1, 1, "BE").put(s, 8, 0, "111111.1").put(s, 8, 2, 100).put(s, 8, 3, 110).put(s, 8, 5, 0.1);
		}
		String message = convert("TIPS", "Tips", book.save("tips"));
		assertTrue(message, message.contains("To view the log file"));
		assertTrue(dataset("TIPS").contains("TIPS_RATE value=\"0.1\""));
		assertTrue(logged("TIPS"));
	}

	@Test
	public void aRejectedSheetIsReportedAndWritesNoDataset() throws Exception {
		Book book = new Book().put("Frontpage", 20, 1, "2022 - 2023 - 2024");
		// This input differs from tips() in three ways: it has only the 2024 sheet, no country
		// cell, and the price -100 at row 8, column 2 where tips() has 100. The expected result is
		// a refusal message, a log file and no converted.xml.
		book.put("2024", 0, 1, 2024).put("2024", 8, 0, "111111.1").put("2024", 8, 2, -100).put("2024", 8, 3, 110).put("2024", 8, 5, 0.1);
		String message = convert("TIPS", "Tips", book.save("tips-negative"));
		assertTrue(message, message.contains("The process cannot be completed! Check log file"));
		assertFalse(new File(Desk.surveyDir("TIPS"), "converted.xml").exists());
		assertTrue(logged("TIPS"));
	}

	@Test
	public void aFileWithoutReferenceYearsIsRefused() throws Exception {
		// The Frontpage cell holds "no years" instead of a year range, and the conversion is
		// expected to stop with "Reference years not found!".
		String message = convert("TIPS", "Tips", new Book().put("Frontpage", 20, 1, "no years").save("tips-years"));
		assertTrue(message, message.contains("Reference years not found!"));
	}

	@Test
	public void vat() throws Exception {
		Book book = new Book().put("Frontpage", 20, 1, "2022 - 2023 - 2024");
		for (int year = 2022; year <= 2024; year++) {
			String s = String.valueOf(year);
			// VAT data sits at row 11; the 121 placed in column 7 is the value looked for in the
			// dataset.
			book.put(s, 0, 1, year).put(s, 11, 0, "15.01.11.1").put(s, 11, 2, 100).put(s, 11, 7, 121).put(s, 11, 12, 0.21).put(s, 11, 17, 0.21);
		}
		String message = convert("VAT", "VAT", book.save("vat"));
		assertTrue(message, message.contains("To view the log file"));
		assertTrue(dataset("VAT"), dataset("VAT").contains("value=\"121"));
	}

	@Test
	public void gdpWeights() throws Exception {
		// In this questionnaire the year range is at Frontpage row 19, not row 20, and the
		// comments sheet starts with the year 2024.
		Book book = new Book().put("Frontpage", 19, 1, "2022 - 2023 - 2024").put("Country comments", 0, 0, 2024)
				.put("Country comments", 1, 0, "weights as published");
		// Columns 3 to 5 hold 1.5, 2.5 and 3.5, and the dataset is expected to carry 3.5 as
		// EXP_WEIGHT.
		book.put("GDP expenditure weights", 6, 1, "11.01.11.1").put("GDP expenditure weights", 6, 3, 1.5)
				.put("GDP expenditure weights", 6, 4, 2.5).put("GDP expenditure weights", 6, 5, 3.5);
		String message = convert("WEIGH", "GDP Weights", book.save("weights"));
		assertTrue(message, message.contains("To view the log file"));
		assertTrue(dataset("WEIGH"), dataset("WEIGH").contains("EXP_WEIGHT value=\"3.5\""));
	}

	@Test
	public void cpis() throws Exception {
		Book book = new Book().put("Frontpage", 20, 1, "2022 - 2023 - 2024").put("Country comments", 3, 0, "monthly CPIs");
		for (int year = 2022; year <= 2024; year++) {
			String s = "Q_1_" + year;
			book.put(s, 0, 1, "monthly CPIs").put(s, 2, 2, year).put(s, 7, 3, "01.1").put(s, 8, 1, "11.01.11.1");
			book.put(s, 9, 1, "11.01.12.1");
			// Columns 6 to 17 hold twelve monthly values. The class row gets 100 + column, so 106
			// through 117; the two headings get a flat 101.25 and 102.5.
			for (int month = 6; month <= 17; month++) {
				book.put(s, 7, month, 100 + month).put(s, 8, month, 101.25).put(s, 9, month, 102.5);
			}
			// Column 18 holds 0.5 for both headings, and row 10 is marked OVERALL.
			book.put(s, 8, 18, 0.5).put(s, 9, 18, 0.5).put(s, 10, 1, "OVERALL");
		}
		String message = convert("CPIM", "CPIs", book.save("cpis"));
		assertTrue(message, message.contains("To view the log file"));
		assertTrue(dataset("CPIM"), dataset("CPIM").contains("value=\"101.25\""));

		// the converted BH takes the values of its HICP class on "Use HICP values"
		Desk.open(frame, null, "converted");
		Desk.select(frame, "11.01.12.1");
		CpiItemVO bh = (CpiItemVO) frame.getItemPane().getShownItem();
		assertEquals(102.5, bh.getDataOfYear(2024).getMonthlyValue().get(1), 0);
		Desk.answer("Yes");
		Desk.edt(() -> Desk.click(frame.getItemPane(), "Use HICP values"));
		Desk.settle();
		assertEquals(106.0, bh.getDataOfYear(2024).getMonthlyValue().get(1), 0);
		assertEquals(102.5, bh.getDataOfYear(2023).getMonthlyValue().get(1), 0);
	}

	@Test
	public void salaries() throws Exception {
		Book book = new Book();
		for (int year = 2022; year <= 2024; year++) {
			String s = "Questionnaire " + year;
			// The salary questionnaire has no Frontpage. Each year's sheet "Questionnaire <year>"
			// carries the year at row 2, column 2, and the item row at row 6 with gross salary
			// 30000 in column 9.
			book.put(s, 0, 0, "Compensation of government employees").put(s, 3, 0, "Basic heading").put(s, 4, 0, "Code")
					.put(s, 5, 0, "Name").put(s, 1, 2, "BE").put(s, 2, 2, year).put(s, 6, 1, "13.01.01.1").put(s, 6, 2, "Collective services")
					.put(s, 6, 3, "Administration").put(s, 6, 4, 60).put(s, 6, 5, "13.01.01.1.aa").put(s, 6, 6, "Clerk")
					.put(s, 6, 8, 2).put(s, 6, 9, 30000).put(s, 6, 10, 0.2).put(s, 6, 12, 0.1).put(s, 6, 15, 38)
					.put(s, 6, 16, 25).put(s, 6, 17, 10).put(s, 6, 19, 36000);
		}
		String message = convert("SALAR", "Compensation of government employees", book.save("salaries"));
		assertTrue(message, message.contains("To view the log file"));
		assertTrue(dataset("SALAR"), dataset("SALAR").contains("AVG_AN_GROSS_SALARY value=\"30000"));

		Desk.open(frame, null, "converted");
		// Opening "converted" makes the window title end with "/converted".
		assertTrue(frame.getFrame().getTitle().endsWith("/converted"));
		Desk.select(frame, "13.01.01.1.01.aa");
		javax.swing.JTable table = Desk.table(frame);
		boolean shown = false;
		// The salary is looked for in table column 3 of any row and is shown there as the double
		// text "30000.0".
		for (int row = 0; row < table.getRowCount(); row++) {
			shown |= "30000.0".equals(String.valueOf(table.getValueAt(row, 3)));
		}
		assertTrue(shown);
	}

	@Test
	public void rents() throws Exception {
		// Rents use a lower case "frontpage" with the years at row 13, column 0, and an empty
		// comments sheet.
		Book book = new Book().put("frontpage", 13, 0, "2022 - 2023 - 2024").put("comments", 0, 0, "");
		for (int year = 2022; year <= 2024; year++) {
			String s = "PA " + year;
			// Each year sheet "PA <year>" holds one dwelling row at row 8; its 500 in column 9 is
			// expected as RENT_PER_DWELLING.
			book.put(s, 0, 0, "Part 1 - price approach").put(s, 3, 2, year).put(s, 8, 2, "Actual").put(s, 8, 3, "Flat")
					.put(s, 8, 4, "1-2").put(s, 8, 5, "Yes").put(s, 8, 6, 10).put(s, 8, 7, 50).put(s, 8, 9, 500)
					.put(s, 8, 10, 1000).put(s, 9, 2, "Imputed rents: average / total");
		}
		String message = convert("RENTS", "Rents", book.save("rents"));
		assertTrue(message, message.contains("To view the log file"));
		assertTrue(dataset("RENTS"), dataset("RENTS").contains("RENT_PER_DWELLING value=\"500"));
	}
}
