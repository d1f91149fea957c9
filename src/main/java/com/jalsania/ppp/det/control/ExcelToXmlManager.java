/*
 * Runs one spreadsheet-to-XML conversion using only static shared state. Callers set the survey
 * name, file names, reference year, contact and country code through the setters and call
 * initializeErrorHandler. Then startProcessing picks a reader for the survey, keeps its item list
 * and per-year comments, and, if the read succeeded, runs the matching XML writer and shows its
 * result in a dialog. Any failure shows the reader's message instead. The static logging methods
 * send lines to the shared handler and ignore every failure, including a handler that was never
 * created. finaliseErrorHandler closes the log.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.readers.converter.CpiMonthlyExcelReader;
import com.jalsania.ppp.det.readers.converter.ExcelReader;
import com.jalsania.ppp.det.readers.converter.RentsExcelReaderPriceApproach;
import com.jalsania.ppp.det.readers.converter.RentsExcelReaderQuantityApproach;
import com.jalsania.ppp.det.readers.converter.SalaryExcelReader;
import com.jalsania.ppp.det.readers.converter.TipsExcelReader;
import com.jalsania.ppp.det.readers.converter.VatExcelReader;
import com.jalsania.ppp.det.readers.converter.WeightExcelReader;
import com.jalsania.ppp.det.ui.dialogs.SimpleMessageDialog;
import com.jalsania.ppp.det.ui.utils.ItemListConverterUnion;
import com.jalsania.ppp.det.writers.converter.CpiMonthlyXMLWriter;
import com.jalsania.ppp.det.writers.converter.RentsXMLWriter;
import com.jalsania.ppp.det.writers.converter.SalaryXMLWriter;
import com.jalsania.ppp.det.writers.converter.TipsXMLWriter;
import com.jalsania.ppp.det.writers.converter.VatXMLWriter;
import com.jalsania.ppp.det.writers.converter.WeightXMLWriter;
import com.jalsania.ppp.det.writers.converter.XMLWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelToXmlManager {

	private static ExcelToXmlErrorHandler errorHandler = null;
	private static String inputFileName = "";
	private static String outputFileName = "";
	private static String logFileName = "";
	private static String survey = "";
	private static Contact contact = null;
	private static String countryCode = "";
	/**
	 * Stays -1 until setReferenceYear is called; the Rents check below looks up data for this
	 * year.
	 */
	private static int referenceYear = -1;
	private static List itemsList = null;
	/**
	 * Keyed "PA" or "QA". It is never cleared, so entries survive between runs and a run only
	 * overwrites the keys it puts.
	 */
	private static Map<String, Map<Integer, String>> commentsPerYear = new HashMap<>();

	public ExcelToXmlManager() {

	}

	public static void initializeErrorHandler(String logFileStr) {
		logFileName = logFileStr;
		errorHandler = new ExcelToXmlErrorHandler(logFileStr);
	}

	/**
	 * Must follow initializeErrorHandler; while errorHandler is null, this call throws
	 * NullPointerException.
	 */
	public static void finaliseErrorHandler() {
		errorHandler.closeWriter();
	}

	public static void startProcessing() {
		String message = "";
		ExcelReader reader = null;
		// Reset so every run starts from an empty list. If survey matches none of the names,
		// message stays empty and is not the success code, so the else branch shows a dialog with
		// an empty message.
		itemsList = new ArrayList<>();

		// Process CoGE survey
		if (survey.equals("Compensation of government employees")) {
			reader = new SalaryExcelReader();
			message = reader.readExcelFile();
			if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
				itemsList = reader.getItemList();
				commentsPerYear.put("PA", reader.getCommentsPerYear());
			}
		} // Process Rents survey
		else if (survey.equals("Rents")) {
			// Process rents with PA approach
			reader = new RentsExcelReaderPriceApproach();
			// Rents needs two reads: the quantity-approach reader runs only if the price-approach
			// read returned the success code, and only when both succeed are the lists merged.
			message = reader.readExcelFile();

			if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
				List tempItemList1 = new ArrayList();
				tempItemList1 = reader.getItemList();
				commentsPerYear.put("PA", reader.getCommentsPerYear());

				// Process rents with QA approach
				reader = new RentsExcelReaderQuantityApproach();
				message = reader.readExcelFile();

				if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
					List tempItemList2 = new ArrayList();
					tempItemList2 = reader.getItemList();

					// The merged list replaces itemsList. The two temporary lists are only inputs
					// to ItemListConverterUnion.
					itemsList = ItemListConverterUnion.uniteRentListOrderByDataVersion(tempItemList1, tempItemList2);

					// Check if data exists for the selected reference year
					// before importing list
					if (itemsList == null || itemsList.size() == 0) {
						// Replacing message with any text other than "0" makes the writer step
						// below skip and show this text as the error.
						message = "File " + getInputFileName() + " is empty!";
					} else {
						// Stops at the first item with data for referenceYear. For example, with
						// referenceYear 2020 and items holding only 2019 data, no item matches, so
						// message becomes "No data provided for year 2020! Please fill in at least
						// one item."
						boolean isLastYearEmpty = true;
						for (int i = 0; i < itemsList.size(); i++) {
							RentsItemVO item = (RentsItemVO) itemsList.get(i);
							RentsItemVO.RentsData data = item.getDataOfYear(referenceYear);

							if (data != null) {
								isLastYearEmpty = false;
								break;
							}
						}

						if (isLastYearEmpty) {
							message = "No data provided for year " + referenceYear + "! Please fill in at least one item.";
						}

						// QA comments are stored only when the merged list is non-empty, even if
						// the year check above failed.
						commentsPerYear.put("QA", reader.getCommentsPerYear());
					}
				}
			}
		} // Process CPIs survey
		else if (survey.equals("CPIs")) {

			// CPIs and Tips store no comments, so commentsPerYear keeps whatever earlier runs put
			// there.
			reader = new CpiMonthlyExcelReader();
			message = reader.readExcelFile();
			if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
				itemsList = reader.getItemList();
			}

		} // Process Tips Survey
		else if (survey.equals("Tips")) {

			reader = new TipsExcelReader();
			message = reader.readExcelFile();
			if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
				itemsList = reader.getItemList();
			}
		} // Process VAT Survey
		else if (survey.equals("VAT")) {

			reader = new VatExcelReader();
			message = reader.readExcelFile();
			if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
				itemsList = reader.getItemList();
				commentsPerYear.put("PA", reader.getCommentsPerYear());
			}
		} // Process GDP Weights Survey
		else if (survey.equals("GDP Weights")) {

			reader = new WeightExcelReader();
			message = reader.readExcelFile();
			if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
				itemsList = reader.getItemList();
				commentsPerYear.put("PA", reader.getCommentsPerYear());
			}
		}

		// Process items
		if (message.equals(ExcelToXmlErrorHandler.SUCCESS_MGS_CODE)) {
			// Appended only to the success message; error dialogs do not point to the log.
			String logInfoMessage = " To view the log file open " + logFileName;
			XMLWriter writer = null;

			if (survey.equals("Compensation of government employees")) {

				writer = new SalaryXMLWriter();

			} else if (survey.equals("Rents")) {

				writer = new RentsXMLWriter();

			} else if (survey.equals("CPIs")) {

				writer = new CpiMonthlyXMLWriter();

			} else if (survey.equals("Tips")) {

				writer = new TipsXMLWriter();

			} else if (survey.equals("VAT")) {

				writer = new VatXMLWriter();

			} else if (survey.equals("GDP Weights")) {

				writer = new WeightXMLWriter();

			}

			// writer is non-null here: message can equal "0" only when one of the six reader
			// branches above ran, and each has a matching writer branch.
			message = writer.createXMLFile();
			SimpleMessageDialog m = new SimpleMessageDialog();
			m.createMessageDialog(message + logInfoMessage, "SIMPLE");
		} else {
			// display error message
			SimpleMessageDialog m = new SimpleMessageDialog();
			m.createMessageDialog(message, "SIMPLE");
		}
	}

	/**
	 * The caught NullPointerException covers both a handler that was never initialised and a null
	 * target inside the handler.
	 */
	public static void proccessError(String target, int errorCode, int rowNumber, String sheetName) {
		try {
			errorHandler.proccessError(target, errorCode, rowNumber, sheetName);
		} catch (NullPointerException e) {
		}
	}

	public static void writeInfo(String info) {
		try {
			// Writes straight to the handler's package-visible writer and ends lines with LF, not
			// the CRLF used by proccessError. A closed writer throws IOException, which is ignored
			// like a missing handler.
			errorHandler.fileWriter.write("INFO " + info + "\n");
		} catch (IOException | NullPointerException e) {
		}
	}

	public static void writeWarning(String warning) {
		try {
			errorHandler.fileWriter.write("WARN " + warning + "\n");
		} catch (IOException | NullPointerException e) {
		}
	}

	public static void writeFatalMsg(String fatalMsg) {
		try {
			errorHandler.fileWriter.write("FATAL " + fatalMsg + "\n");
		} catch (IOException | NullPointerException e) {
		}
	}

	public static Contact getContact() {
		return ExcelToXmlManager.contact;
	}

	public static void setContact(Contact contactParam) {
		ExcelToXmlManager.contact = contactParam;
	}

	public static String getInputFileName() {
		return inputFileName;
	}

	public static void setInputFileName(String inputFileNameParam) {
		ExcelToXmlManager.inputFileName = inputFileNameParam;
	}

	public static String getLogFileName() {
		return logFileName;
	}

	public static void setLogFileName(String logFileNameParam) {
		ExcelToXmlManager.logFileName = logFileNameParam;
	}

	public static String getOutputFileName() {
		return outputFileName;
	}

	public static void setOutputFileName(String outputFileNameParam) {
		ExcelToXmlManager.outputFileName = outputFileNameParam;
	}

	public static String getSurvey() {
		return survey;
	}

	public static void setSurvey(String surveyParam) {
		ExcelToXmlManager.survey = surveyParam;
	}

	public static List getItemsList() {
		return itemsList;
	}

	public static Map<String, Map<Integer, String>> getCommentsPerYear() {
		return commentsPerYear;
	}

	public static void setCountryCode(String countryCodeParam) {
		ExcelToXmlManager.countryCode = countryCodeParam;
	}

	public static String getCountryCode() {
		return countryCode;
	}

	public static void setReferenceYear(int year) {
		ExcelToXmlManager.referenceYear = year;
	}

	public static int getReferenceYear() {
		return referenceYear;
	}
}
