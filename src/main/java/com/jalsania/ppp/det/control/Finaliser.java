/*
 * Holds the result of a finalisation check. Report lines go into report and rejected items into
 * invalidRecords, both protected lists, and the class offers two views of them: a plain text
 * string or a coloured, scrollable warning dialog. clearLists empties both lists so results do not
 * carry over between runs.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.ui.ColorPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Finaliser {

	protected ArrayList<String> report = new ArrayList<String>();
	protected ArrayList<FinalisationItemRecord> invalidRecords = new ArrayList<FinalisationItemRecord>();
	Controller controller;
	/**
	 * Status and text strings shared with code that fills the lists; displayErrorReport classifies
	 * each report entry by whether it contains "FATAL" or "WARNING".
	 */
	protected final String SUCCESS = "Valid completed item";
	protected final String SUCCESS_EMPTY_ENTRIES = "Valid empty item";
	protected final String FAILURE_INCOMPLETE_ENTRIES = "Invalid element. Cannot be finalised";
	protected final String WARNING_ENTRIES = "Check element before finalisation";
	protected final String STATUS_WARNING = "WARNING";
	protected final String TEXT_WARNING = "Check element before finalisation.";
	protected final String STATUS_FATAL = "FATAL";
	protected final String TEXT_FATAL = "Invalid element. Cannot be finalised";
	protected final String STATUS_SUCCESS = "SUCCESS";
	/**
	 * The RGB orange used for the WARNING label in the dialog.
	 */
	public static final Color COLOR_WARNING = new Color(228, 125, 20);
	public static final Color COLOR_FATAL = Color.red;
	public static final Color COLOR_DEFAULT = Color.black;

	public Finaliser(Controller controller) {
		this.controller = controller;
	}

	/**
	 * Joins the entries under a heading, one per line. For example, entries "A" and "B" give "The
	 * following issues occurred: \nA\nB\n", and an empty report gives just the heading line.
	 */
	public String getReport() {
		String validationReportForDialog = "The following issues occurred: " + "\n";

		for (int i = 0; i < report.size(); i++) {
			validationReportForDialog = validationReportForDialog.concat(report.get(i) + "\n");
		}

		return validationReportForDialog;
	}

	public ArrayList<FinalisationItemRecord> getInvalidRecords() {
		return invalidRecords;
	}

	public void clearLists() {
		report.clear();
		invalidRecords.clear();
	}

	public void displayErrorReport(JFrame frame) {
		Box all = Box.createVerticalBox();
		all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		ColorPane pane = new ColorPane();

		pane.append(COLOR_DEFAULT, false, "The following issues occurred: " + "\n\n");

		for (int i = 0; i < report.size(); i++) {

			// An entry containing both words is shown as FATAL because that test runs first.
			// Tagged entries must contain a newline: only the text after the first one, parts[1],
			// is shown, and without it indexing throws ArrayIndexOutOfBoundsException.
			if (report.get(i).contains("FATAL")) {
				String[] parts = report.get(i).split("\n");
				pane.append(COLOR_FATAL, true, "FATAL: ");
				pane.append(COLOR_DEFAULT, false, "Invalid element. Cannot be finalised" + "\n");
				pane.append(COLOR_DEFAULT, false, parts[1] + "\n");
			} else if (report.get(i).contains("WARNING")) {
				String[] parts = report.get(i).split("\n");
				pane.append(COLOR_WARNING, true, "WARNING: ");
				pane.append(COLOR_DEFAULT, false, "Check element before finalisation." + "\n");
				pane.append(COLOR_DEFAULT, false, parts[1] + "\n");
			} else
				pane.append(COLOR_DEFAULT, true, report.get(i) + "\n");
		}

		JPanel messagePane = new JPanel();
		messagePane.setOpaque(true);

		messagePane.setPreferredSize(new Dimension(500, 400));

		// Both scrollbars are always shown, and the 480x380 scroll pane sits inside the 500x400
		// panel to leave a margin.
		JScrollPane pScroll = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		pScroll.setPreferredSize(new Dimension(480, 380));

		messagePane.add(pScroll, BorderLayout.CENTER);

		all.add(messagePane);

		// JOptionPane.showMessageDialog is modal, so the caller blocks until the user closes the
		// report.
		JOptionPane.showMessageDialog(frame, all, "Finalisation could not be completed", JOptionPane.WARNING_MESSAGE);
	}
}
