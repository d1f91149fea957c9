/*
 * Checks the program's start: choosing and recording the survey folder, ending with status 1 when
 * none is chosen, keeping a dataset across save, close and reopen, the save prompt on exit, and
 * the lock on an open dataset. Each test deletes or prepares files under Desk.DET and the survey
 * folder and gives dialog answers before Desk.start or the menu step. The program's end is caught
 * as Desk.Exit, with its status.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;

import java.io.File;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.junit.Before;
import org.junit.Test;

/** The start: the survey folder, initialising a survey, saving, reopening and the lock. */
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
	}

	@Test
	public void firstStartAsksForTheSurveyFolderAndRecordsIt() throws Exception {
		// Deleting workspace.properties leaves no recorded survey folder, as on a first start.
		new File(Desk.DET, "workspace.properties").delete();
		Desk.answer("OK");
		Desk.start();
		File folder = new File(Desk.DET, "surveys");
		assertEquals(folder.getAbsolutePath(), Desk.load(new File(Desk.DET, "workspace.properties")).getProperty("workspace"));
		assertTrue(folder.isDirectory());
	}

	@Test
	public void cancellingTheSurveyFolderEndsTheProgram() throws Exception {
		new File(Desk.DET, "workspace.properties").delete();
		// Cancel answers the folder dialog and OK the message that follows it.
		Desk.answer("Cancel", "OK");
		try {
			Desk.start();
			// Reaching this line means start returned normally; this AssertionError is not a
			// Desk.Exit, so it escapes the catch and fails the test.
			throw new AssertionError("the program went on without a survey folder");
		} catch (Desk.Exit e) {
			assertEquals(1, e.status);
		}
		assertTrue(Desk.saw("cannot function without a survey folder"));
	}

	@Test
	public void aMissingSurveyFolderSendsTheUserToTheFolderDialog() throws Exception {
		Desk.delete(Desk.surveys);
		// Two OK answers cover the incorrect-folder message and the folder dialog.
		Desk.answer("OK", "OK");
		Desk.start();
		assertTrue(Desk.saw("Incorrect Survey Folder"));
		assertTrue(new File(Desk.DET, "surveys").isDirectory());
	}

	@Test
	public void initialisedSurveyKeepsAnObservationAcrossSaveCloseAndOpen() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CGS");
		File dir = Desk.surveyDir("CGS");
		// Initialising alone writes survey.properties and default.xml into the survey's folder.
		assertTrue(new File(dir, "survey.properties").isFile());
		assertTrue(new File(dir, "default.xml").isFile());

		Desk.select(frame, "11.01.11.1.01.aa");
		Desk.type(frame, "2.5", 0, 6);
		Desk.menu(frame, "Dataset", "Save");
		assertTrue(Desk.read(new File(dir, "default.xml")).contains("value=\"2.5\""));

		Desk.menu(frame, "Dataset", "Close");
		Desk.open(frame, null, null);
		Desk.select(frame, "11.01.11.1.01.aa");
		// The value typed before closing must come back after the dataset is reopened.
		assertEquals("2.5", String.valueOf(Desk.table(frame).getValueAt(0, 6)));
	}

	@Test
	public void closingTheSavePromptOfExitKeepsTheProgramAndItsChanges() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		Desk.type(frame, 100.0, 0, 1);
		// The prompt is disposed without any choice, which must neither end the program nor drop
		// the unsaved change.
		Desk.answer((Consumer<JDialog>) JDialog::dispose);
		Desk.menu(frame, "Survey", "Exit");
		assertTrue(Desk.controller(frame).hasUnsavedChanges());
	}

	@Test
	public void exitSavesAndStoresTheSurveyThatTheNextStartReopens() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		Desk.type(frame, 100.0, 0, 1);
		Desk.answer("Yes");
		try {
			Desk.menu(frame, "Survey", "Exit");
			throw new AssertionError("Exit did not end the program");
		} catch (Desk.Exit e) {
			// After Yes, Exit saves and then ends with status 0, and it removes the
			// default.detLock file.
			assertEquals(0, e.status);
		}
		File dir = Desk.surveyDir("TIPS");
		assertTrue(Desk.read(new File(dir, "default.xml")).contains("EXP_WITHOUT_TIPS value=\"100"));
		assertFalse(new File(dir, "default.detLock").exists());

		MainFrame again = Desk.start();
		// The next start reopens the stored dataset without being asked, as its title ends with
		// the survey's year and dataset name.
		assertTrue(again.getFrame().getTitle().endsWith("/2024/default"));
		Desk.select(again, "11.11.11.1");
		assertEquals(100.0, ((Number) Desk.table(again).getValueAt(0, 1)).doubleValue(), 0);
	}

	@Test
	public void aDatasetOpenInAnotherRunIsRefused() throws Exception {
		MainFrame first = Desk.start();
		Desk.initialise(first, "CGS");
		// Storing the first run's survey as the last one opened makes the next start try that
		// dataset while the first run still holds its lock.
		Desk.controller(first).storeLastOpenedSurvey();
		Desk.start();
		assertTrue(Desk.saw("Dataset Locked!"));
		assertTrue(new File(Desk.surveyDir("CGS"), "default.detLock").exists());
	}
}
