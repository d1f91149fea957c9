/*
 * Writes problems found while reading spreadsheet rows to a text log file and, for fatal ones,
 * shows a message dialog. The constructor opens the writer, proccessError turns an error code into
 * a FATAL or WARN line, and closeWriter flushes and closes it, so calls should follow that order.
 * If the log file cannot be opened, fileWriter stays null and every later write is skipped without
 * notice.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.ui.dialogs.SimpleMessageDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ExcelToXmlErrorHandler {

	/**
	 * Readers return this code for a successful read; ExcelToXmlManager compares their message
	 * with it to decide whether to write XML.
	 */
	public static String SUCCESS_MGS_CODE = "0";
	public static String EMPTY_MGS_CODE = "-1";
	/**
	 * A problem with either the Country or the Year target is reported as FATAL; any other target
	 * is logged only as WARN.
	 */
	public static String COUNTRY = "Country";
	public static final String YEAR = "Year";
	/**
	 * The error codes 0 to 4 select the message in proccessError; any other code writes and shows
	 * nothing.
	 */
	public static final int ROW_NULL = 0;
	public static final int CELL_NULL = 1;
	public static final int UNEXPECTED_TYPE = 2;
	public static final int CELL_BLANK = 3;
	public static final int INVALID_FILE = 4;
	private static String logFileName = "";
	FileWriter fileWriter = null;
	File f = null;

	public ExcelToXmlErrorHandler(String logFileStr) {
		this.logFileName = logFileStr;

		try {
			f = new File(logFileStr);

			if (!f.exists()) {
				f.createNewFile();
			}

			// FileWriter opened without the append flag truncates an existing file, so each
			// handler starts an empty log.
			fileWriter = new FileWriter(f);
		} catch (IOException e) {
		}
	}

	public void closeWriter() {
		if (fileWriter == null) {
			return;
		}
		try {
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds every message, then picks one by errorCode. For example, target "Price", ROW_NULL,
	 * row 12, sheet "Data" writes "WARN Data - ROW 12. Price : not found. CAUSE: Row found null!"
	 * plus CRLF, while target "Year" writes FATAL and opens a dialog. For codes 0 to 3, target
	 * must not be null because equals is called on it.
	 */
	public void proccessError(String target, int errorCode, int rowNumber, String sheetName) {

		String ROW_NULL_MSG = sheetName + " - ROW " + rowNumber + ". " + target + " : not found. CAUSE: Row found null!" + "\r\n";
		String CELL_NULL_MSG = sheetName + " - ROW " + rowNumber + ". " + target + " : not found. CAUSE: Cell null!" + "\r\n";
		String CELL_BLANK_MSG = sheetName + " - ROW " + rowNumber + ". " + target + " : not found. CAUSE: Cell blank!" + "\r\n";
		String UNEXPECTED_TYPE_MSG = sheetName + " - ROW " + rowNumber + ". " + target + " : not found."
				+ " CAUSE: Unexpected type of data found in cell " + "\r\n";
		// Unlike the row messages, this one has no line terminator and ignores target, row and
		// sheet.
		String INVALID_FILE_MSG = "The process cannot be completed. CAUSE: Invalid input file!";
		try {
			if (errorCode == ROW_NULL) {
				if (target.equals(YEAR) || target.equals(COUNTRY)) {
					writeLine("FATAL " + ROW_NULL_MSG);
					SimpleMessageDialog m = new SimpleMessageDialog();
					String message = "The process cannot be completed. " + ROW_NULL_MSG + " To view the log file open " + logFileName + " file.";
					m.createMessageDialog(message, "SIMPLE");
				} else {
					writeLine("WARN " + ROW_NULL_MSG);
				}
			} else if (errorCode == CELL_NULL) {
				if (target.equals(YEAR) || target.equals(COUNTRY)) {
					writeLine("FATAL " + CELL_NULL_MSG);
					SimpleMessageDialog m = new SimpleMessageDialog();
					String message = "The process cannot be completed. " + CELL_NULL_MSG + " To view the log file open " + logFileName + " file.";
					m.createMessageDialog(message, "SIMPLE");
				} else {
					writeLine("WARN " + CELL_NULL_MSG);
				}
			} else if (errorCode == CELL_BLANK) {
				if (target.equals(YEAR) || target.equals(COUNTRY)) {
					writeLine("FATAL " + CELL_BLANK_MSG);
					SimpleMessageDialog m = new SimpleMessageDialog();
					String message = "The process cannot be completed. " + CELL_BLANK_MSG + " To view the log file open " + logFileName + " file.";
					m.createMessageDialog(message, "SIMPLE");
				} else {
					writeLine("WARN " + CELL_BLANK_MSG);
				}
			} else if (errorCode == UNEXPECTED_TYPE) {
				if (target.equals(YEAR) || target.equals(COUNTRY)) {
					writeLine("FATAL " + UNEXPECTED_TYPE_MSG);
					SimpleMessageDialog m = new SimpleMessageDialog();
					String message = "The process cannot be completed. " + UNEXPECTED_TYPE_MSG + " To view the log file open " + logFileName + " file.";
					m.createMessageDialog(message, "SIMPLE");
				} else {
					writeLine("WARN " + UNEXPECTED_TYPE_MSG);
				}
			} else if (errorCode == INVALID_FILE) {
				writeLine("FATAL " + INVALID_FILE_MSG);
				SimpleMessageDialog m = new SimpleMessageDialog();
				m.createMessageDialog(INVALID_FILE_MSG, "SIMPLE");
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Adds no terminator of its own; the line ends as the caller formatted it.
	 */
	private void writeLine(String line) throws IOException {
		if (fileWriter != null) {
			fileWriter.write(line);
		}
	}
}
