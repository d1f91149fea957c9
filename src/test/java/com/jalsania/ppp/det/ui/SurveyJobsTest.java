/*
 * Runs the Dataset and Settings menu jobs whose result depends on the open survey, and checks each
 * one by what it writes. That may be the saved dataset XML, survey.properties,
 * workspace.properties or an exported file. Input dialogs are answered through Desk.answer with
 * strings of the form OK=value, or with a Consumer that drives a whole dialog. In every test these
 * answers are set before the menu call. The last test prepares an old folder layout and lets the
 * next start migrate it.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.migrate.Migrate;

import java.io.File;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Dataset and Settings jobs that depend on the survey: weights, eDAMIS, merge, details, folder. */
public class SurveyJobsTest {

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
	}

	@Test
	public void spdWeightsOfSalariesAreWrittenOnSave() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "SALAR");
		// The 12.5 given with OK is the weight that Set Weights takes; it reaches the file only
		// through the Save that follows.
		Desk.answer("OK=12.5");
		Desk.menu(frame, "Dataset", "Set Weights");
		Desk.menu(frame, "Dataset", "Save");
		assertTrue(Desk.read(new File(Desk.surveyDir("SALAR"), "default.xml")).contains("WEIGHT=\"12.5\""));
	}

	@Test
	public void gdpWeightsOfRentsAreWrittenOnSave() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "RENTS");
		Desk.answer("OK=345.5");
		Desk.menu(frame, "Dataset", "Set GDP expenditure weights");
		Desk.menu(frame, "Dataset", "Save");
		// GDP_ACTUAL_RENTS in the saved XML carries the value 345.5 given to the dialog.
		assertTrue(Desk.read(new File(Desk.surveyDir("RENTS"), "default.xml")).contains("GDP_ACTUAL_RENTS=\"345.5\""));
	}

	@Test
	public void edamisNeedsTheContactAndAFinalisedDataset() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "TIPS");
		// A new, empty target folder lets the test show that failed submissions write nothing.
		File target = new File(Desk.HOME, "edamis-" + System.nanoTime());
		target.mkdirs();

		Desk.answer("Yes", "OK");
		Desk.menu(frame, "Dataset", "Submit to EuroStat", "Manually via eDAMIS...");
		// Without contact details, the submission stops at a message asking for them.
		assertTrue(Desk.saw("Please fill-in contact details."));

		// ORG7 fills in the contact dialog and later appears as the Sender id in the written file.
		Desk.answer("OK=ORG7");
		Desk.menu(frame, "Settings", "Contact Information...");
		Desk.answer("Yes", "OK");
		Desk.menu(frame, "Dataset", "Submit to EuroStat", "Manually via eDAMIS...");
		assertTrue(Desk.saw("Finalisation could not be completed"));
		// With the contact set, the empty dataset fails finalisation and the target folder stays
		// empty.
		assertEquals(0, target.list().length);

		Desk.select(frame, "11.11.11.1");
		// Three years of consistent values, with rate 0.1 = (110 - 100) / 100, let finalisation
		// pass.
		for (int year = 1; year <= 3; year++) {
			Desk.type(frame, 100.0, 0, year);
			Desk.type(frame, 110.0, 1, year);
			Desk.type(frame, 0.1, 3, year);
		}
		Desk.answer("Yes", new File(target, "final"));
		Desk.menu(frame, "Dataset", "Submit to EuroStat", "Manually via eDAMIS...");
		// The written file's name joins the survey code, its year and the chosen name, final.
		String written = Desk.read(new File(target, "TIPS2024final.xml"));
		assertTrue(written.contains("<Sender id=\"ORG7\">"));
		assertTrue(written.contains("TIPS_RATE value=\"0.1\""));
	}

	@Test
	public void mergeKeepsTheHigherDatasetsObservationAndReportsTheConflict() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.11.1.01.aa");
		Desk.type(frame, "2.5", 0, 6);
		// The default dataset gets the price 2.5 and is marked not representative; after Save As,
		// second is the open dataset and gets 3.75 and is marked representative.
		representative(frame, "No");
		Desk.menu(frame, "Dataset", "Save");
		Desk.answer("OK=second");
		Desk.menu(frame, "Dataset", "Save As...");
		Desk.select(frame, "11.01.11.1.01.aa");
		Desk.type(frame, "3.75", 0, 6);
		representative(frame, "Yes");
		Desk.menu(frame, "Dataset", "Save");
		Desk.menu(frame, "Dataset", "Close");

		File report = new File(Desk.HOME, "merge-" + System.nanoTime() + ".txt");
		Desk.answer((Consumer<JDialog>) d -> {
			JList<?> all = (JList<?>) Desk.field(d, "allDatasets");
			// second is moved to the chosen datasets before default.
			for (String name : new String[] {"second", "default"}) {
				all.setSelectedValue(name, false);
				Desk.click(d, ">");
			}
			((JTextField) Desk.field(d, "mergeField")).setText("merged");
			Desk.click(d, "Merge");
		}, report, "OK");
		Desk.menu(frame, "Dataset", "Merge...");
		File dir = Desk.surveyDir("CGS");
		String merged = Desk.read(new File(dir, "merged.xml"));
		// Both prices are kept in merged.xml, and the representativity kept is true, the value of
		// second.
		assertTrue(merged.contains("value=\"3.75\""));
		assertTrue(merged.contains("value=\"2.5\""));
		assertTrue(merged.contains("REPRESENTATIVITY=\"true\""));
		// The differing representativity between the datasets is written to the report file.
		assertTrue(Desk.read(report).contains("Varying representativity values between datasets"));
	}

	/** Clicks Yes or No of the shown CGS item's representativity. */
	private static void representative(MainFrame frame, String answer) throws Exception {
		ItemDataPane pane = (ItemDataPane) Desk.field(frame.getItemPane(), "itemDataPane");
		// Only Yes selects the representative button; any other answer selects the
		// not-representative one.
		Desk.edt(() -> (answer.equals("Yes") ? pane.getRepresentative() : pane.getNonRepresentative()).doClick(0));
	}

	@Test
	public void surveyDetailsAreSavedWithTheSurvey() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CGS");
		Desk.answer((Consumer<JDialog>) d -> {
			Desk.combos(d).get(0).setSelectedItem("Luxembourg");
			Desk.click(d, Desk.combos(d).get(0).getItemCount() == 2 ? "OK" : "Cancel"); // each country once
		});
		Desk.menu(frame, "Settings", "Survey Details...");
		// The country is stored by name in survey.properties but written to the dataset as the
		// code LU.
		assertEquals("Luxembourg", Desk.load(new File(Desk.surveyDir("CGS"), "survey.properties")).getProperty("country"));
		Desk.menu(frame, "Dataset", "Save");
		assertTrue(Desk.read(new File(Desk.surveyDir("CGS"), "default.xml")).contains("REPORTING_COUNTRY=\"LU\""));
	}

	@Test
	public void changeSurveyFolderClosesTheSurveyAndRecordsTheNewFolder() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CGS");
		File other = new File(Desk.HOME, "other-folder-" + System.nanoTime());
		// The folder given with OK does not exist yet, and the job creates it.
		Desk.answer("OK=" + other.getPath());
		Desk.menu(frame, "Settings", "Change Survey Folder...");
		assertEquals(other.getPath(), Desk.load(new File(Desk.DET, "workspace.properties")).getProperty("workspace"));
		assertTrue(other.isDirectory());
		// The title falls back to MainFrame.windowName, showing that no survey is open any longer.
		assertEquals(MainFrame.windowName, frame.getFrame().getTitle());
	}

	@Test
	public void migrationMovesEachOldDatasetIntoItsYearFolder() throws Exception {
		File old = Desk.surveys;
		// The old layout keeps each dataset in a folder of its own, here CGS/2011/default, holding
		// SDMXdata.xml, itemList.xml and partial.list.
		File dataset = new File(old, "CGS/2011/default");
		dataset.mkdirs();
		Desk.copy(Desk.resource("TIPS-dataset.xml"), new File(dataset, "SDMXdata.xml"));
		Desk.copy(Desk.resource("CGS.xml"), new File(dataset, "itemList.xml"));
		new File(dataset, "partial.list").createNewFile();
		Properties ws = new Properties();
		ws.setProperty("workspace", old.getAbsolutePath());
		// workspace.properties points at the old folder, so the start finds the unmigrated layout.
		Desk.store(ws, new File(Desk.DET, "workspace.properties"));

		File migrated = new File(Desk.HOME, "migrated-" + System.nanoTime());
		// The second answer names the folder that the migration writes into.
		Desk.answer("OK", "OK=" + migrated.getPath());
		Desk.start();
		File year = new File(migrated, "CGS/2011");
		// The dataset's content appears unchanged in CGS/2011 as CGS2011default.xml; itemList.xml
		// is carried over too, but partial.list is not.
		assertEquals(Desk.read(new File(dataset, "SDMXdata.xml")), Desk.read(new File(year, "CGS2011default.xml")));
		assertTrue(new File(year, "itemList.xml").isFile());
		assertFalse(new File(year, "partial.list").exists());
		Properties after = Desk.load(new File(Desk.DET, "workspace.properties"));
		assertEquals(migrated.getAbsolutePath(), after.getProperty("workspace"));
		// Afterwards the workspace points at the new folder, and Migrate reports that folder as
		// migrated.
		assertTrue(new Migrate(migrated.getPath(), null).checkIsMigrated());
	}
}
