/*
 * Runs the Dataset and Settings menu jobs on a freshly initialised CGS survey and checks their
 * effects on files in the survey directory: Save, Save As, Delete, Export and Import, plus the
 * contact information dialog. Dialog answers are given through Desk before each menu call, and
 * results are checked on disk, on the window title and in the messages Desk saw.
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

/** The jobs of the Dataset and Settings menus on an open survey. */
public class DatasetTest {

	private MainFrame frame;
	private File dir;

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
		frame = Desk.start();
		Desk.initialise(frame, "CGS");
		dir = Desk.surveyDir("CGS");
	}

	/**
	 * The dataset to act on is chosen in the third combo box of the dialog, index 2, before the
	 * given button is clicked.
	 */
	private static Consumer<JDialog> pick(String dataset, String button) {
		return d -> {
			Desk.combos(d).get(2).setSelectedItem(dataset);
			Desk.click(d, button);
		};
	}

	@Test
	public void savedContactGoesIntoTheNextDatasetHeader() throws Exception {
		Desk.menu(frame, "Dataset", "Save");
		// With no contact stored after Desk.fresh, the first save writes an empty Sender id.
		assertTrue(Desk.read(new File(dir, "default.xml")).contains("<Sender id=\"\">"));

		// "OK=ORG42" enters ORG42 in the contact dialog, which stores it as id in
		// contact.properties. The next save writes it into the Sender header.
		Desk.answer("OK=ORG42");
		Desk.menu(frame, "Settings", "Contact Information...");
		assertEquals("ORG42", Desk.load(new File(Desk.DET, "contact.properties")).getProperty("id"));
		Desk.menu(frame, "Dataset", "Save");
		assertTrue(Desk.read(new File(dir, "default.xml")).contains("<Sender id=\"ORG42\">"));
	}

	@Test
	public void saveAsCopiesTheDatasetWhichBecomesTheOpenOneWithTheLock() throws Exception {
		// The name "my copy-1" is saved as mycopy1, with the space and the hyphen dropped. The
		// copy becomes the open dataset, so the lock file moves from default to mycopy1 while
		// default.xml stays.
		Desk.answer("OK=my copy-1");
		Desk.menu(frame, "Dataset", "Save As...");
		assertTrue(new File(dir, "mycopy1.xml").isFile());
		assertTrue(new File(dir, "default.xml").isFile());
		assertTrue(frame.getFrame().getTitle().endsWith("/mycopy1"));
		assertTrue(new File(dir, "mycopy1.detLock").exists());
		assertFalse(new File(dir, "default.detLock").exists());
	}

	@Test
	public void deleteRemovesADatasetButRefusesOneOpenElsewhere() throws Exception {
		Desk.answer("OK=second");
		Desk.menu(frame, "Dataset", "Save As...");
		// After Save As, "second" is the open dataset, so deleting "default" goes through.
		Desk.answer(pick("default", "Delete"), "Delete");
		Desk.menu(frame, "Dataset", "Delete...");
		assertFalse(new File(dir, "default.xml").exists());

		// the survey was closed for the deletion; now another run opens "second"
		assertTrue(new File(dir, "second.detLock").createNewFile());
		// With second.detLock present the deletion is refused; second.xml remains and the "Dataset
		// Locked" message is shown.
		Desk.answer(pick("second", "Delete"), "OK");
		Desk.menu(frame, "Dataset", "Delete...");
		assertTrue(new File(dir, "second.xml").exists());
		assertTrue(Desk.saw("Dataset Locked"));
	}

	@Test
	public void exportCopiesTheDatasetOut() throws Exception {
		File out = new File(Desk.HOME, "exports-" + System.nanoTime());
		out.mkdirs();
		Desk.answer("Yes", new File(out, "mine"));
		Desk.menu(frame, "Dataset", "Export...");
		// The exported file name is built as survey code, year and chosen name: CGS, 2024 and
		// "mine" give CGS2024mine.xml. Its content equals default.xml.
		assertEquals(Desk.read(new File(dir, "default.xml")), Desk.read(new File(out, "CGS2024mine.xml")));
	}

	@Test
	public void importCopiesInADatasetOfAnInitialisedSurveyOnly() throws Exception {
		File source = new File(Desk.HOME, "imports-" + System.nanoTime());
		source.mkdirs();
		File dataset = new File(source, "other.xml");
		Desk.copy(new java.io.FileInputStream(new File(dir, "default.xml")), dataset);
		Desk.answer(dataset, "OK");
		Desk.menu(frame, "Dataset", "Import...");
		assertTrue(new File(dir, "other.xml").isFile());
		assertTrue(Desk.saw("Dataset Successfully Imported!"));

		// Messages are cleared so that the checks below see only the second import.
		Desk.seen.clear();
		// Importing other.xml again meets the existing dataset; the answer "OK=again" gives a new
		// name, and the file is imported as again.xml.
		Desk.answer(dataset, "OK=again", "OK");
		Desk.menu(frame, "Dataset", "Import...");
		assertTrue(Desk.saw("Dataset Already Exists!"));
		assertTrue(new File(dir, "again.xml").isFile());

		File tips = new File(source, "tips.xml");
		// A TIPS dataset is refused because only CGS was initialised, and nothing is written to
		// the TIPS directory.
		Desk.copy(Desk.resource("TIPS-dataset.xml"), tips);
		Desk.answer(tips, "OK");
		Desk.menu(frame, "Dataset", "Import...");
		assertTrue(Desk.saw("Please initialise the survey"));
		assertFalse(new File(Desk.surveyDir("TIPS"), "tips.xml").exists());
	}
}
