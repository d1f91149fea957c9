/*
 * Runs the finalisation menus and the item panes' Finalise and Edit again buttons against several
 * survey codes. The outcome is read from the finaliser's invalid records, the Report tab, report
 * dialogs and the items' finalised flags. Each test types values with Desk.type and gives dialog
 * answers through Desk.answer before the menu or button that raises them. The recursive helpers
 * walk a component tree to collect button labels, list entries and label text.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

/** Dataset > Finalise and the item panes' Finalise / Edit again for each survey code. */
public class FinaliseTest {

	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
		frame = Desk.start();
	}

	/** The Report tab shown after a failed finalisation, or null. */
	private FinalisationPane report() {
		// indexOfTab gives -1 when there is no Report tab, which report turns into null.
		int tab = frame.getTreePanel().indexOfTab("Report");
		return tab < 0 ? null : (FinalisationPane) frame.getTreePanel().getComponentAt(tab);
	}

	private static List<String> buttons(Container c) {
		List<String> labels = new ArrayList<String>();
		// Buttons are listed by their text, and other containers are searched recursively; a
		// button's own children are never visited.
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton) {
				labels.add(((AbstractButton) child).getText());
			} else if (child instanceof Container) {
				labels.addAll(buttons((Container) child));
			}
		}
		return labels;
	}

	private void tipsValues(int year, double without, double with, double rate) throws Exception {
		// Row 0 takes the value without tips, row 1 the value with tips and row 3 the rate, all in
		// the given year column; row 2 is never typed.
		Desk.type(frame, without, 0, year);
		Desk.type(frame, with, 1, year);
		Desk.type(frame, rate, 3, year);
	}

	@Test
	public void tipsBasicHeadingEmptyInAYearIsReportedAsFatal() throws Exception {
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		// Only the first year is filled, with the consistent rate (110 - 100) / 100 = 0.1, so the
		// other years of the basic heading stay empty.
		tipsValues(1, 100, 110, 0.1);
		Desk.answer("OK");
		Desk.menu(frame, "Dataset", "Finalise", "Whole Dataset");
		FinalisationPane pane = report();
		assertTrue(Desk.labels(pane), Desk.labels(pane).contains("Empty BHs found"));
		// A fatal report offers no Finalise button.
		assertFalse(buttons(pane).contains("Finalise"));
		assertEquals(FinalisationItemRecord.FATAL_EMPTY_BH, Desk.controller(frame).getFinaliser().getInvalidRecords().get(0).getType());
		// The report's list names the basic heading by its code and its label.
		assertEquals("11.11.11.1 - Restaurants BH", ((JList<?>) Desk.first(pane, JList.class)).getModel().getElementAt(0));
	}

	@Test
	public void tipsWarningsOnlyMayBeForcedThroughTheReport() throws Exception {
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		ItemVO item = frame.getItemPane().getShownItem();
		for (int year = 1; year <= 3; year++) {
			// All three years get 100, 120 and 0.2, which agree because (120 - 100) / 100 = 0.2,
			// so every record is a warning of type 0.
			tipsValues(year, 100, 120, 0.2);
		}
		Desk.answer("OK");
		Desk.menu(frame, "Dataset", "Finalise", "Whole Dataset");
		FinalisationPane pane = report();
		assertTrue(Desk.labels(pane), Desk.labels(pane).contains("Deal with the following warnings."));
		for (FinalisationItemRecord record : Desk.controller(frame).getFinaliser().getInvalidRecords()) {
			assertEquals(0, record.getType());
		}
		assertFalse(item.isFinalized());
		// Yes is given before Finalise is clicked in the report, and the item is then finalised
		// despite the warnings.
		Desk.answer("Yes");
		Desk.edt(() -> Desk.click(pane, "Finalise"));
		Desk.settle();
		assertTrue(item.isFinalized());
	}

	@Test
	public void tipsItemWithAnInconsistentRateIsAnEmptyValueAndTryAgainPassesOnceMended() throws Exception {
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		ItemVO item = frame.getItemPane().getShownItem();
		for (int year = 1; year <= 3; year++) {
			// Year 2's rate of 0.12 disagrees with (110 - 100) / 100 = 0.1, and that single year
			// makes the whole run fail.
			tipsValues(year, 100, 110, year == 2 ? 0.12 : 0.1);
		}
		tipsValues(1, 3, 3.3, 0.1); // (3.3 - 3) / 3 is 0.1 but for the last floating point bit
		// The header of column 1, the first year, is kept so that year's summary tab can be found
		// after finalisation.
		String year = Desk.table(frame).getColumnName(1);
		// After the retyping, the year-1 rate cell must not be painted red.
		Desk.edt(() -> assertNotEquals(Color.RED, rateColour(Desk.table(frame), 3, 1)));
		Desk.answer("OK");
		Desk.menu(frame, "Dataset", "Finalise", "Whole Dataset");
		assertTrue(Desk.labels(report()).contains("Empty or invalid values found"));
		// An inconsistent rate is reported as an empty value, FATAL_EMPTY_VALUE.
		assertEquals(FinalisationItemRecord.FATAL_EMPTY_VALUE, Desk.controller(frame).getFinaliser().getInvalidRecords().get(0).getType());

		Desk.select(frame, "11.11.11.1");
		// Year 2 is mended to 0.1 while the Report tab stays open, so Try again reruns the
		// finalisation from the same pane.
		tipsValues(2, 100, 110, 0.1);
		FinalisationPane pane = report();
		Desk.edt(() -> Desk.click(pane, "Try again"));
		Desk.settle();
		assertTrue(item.isFinalized());
		JTable summary = Desk.first(Desk.rootTab(frame, year), JTable.class);
		// Row 0 of the Rate column in that year's summary table must not be red either.
		Desk.edt(() -> assertNotEquals(Color.RED, rateColour(summary, 0, summary.getColumnModel().getColumnIndex("Rate"))));
	}

	private static Color rateColour(JTable table, int row, int column) {
		// prepareRenderer sets up the cell's component as the table would paint it, so its
		// foreground is the colour shown.
		return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getForeground();
	}

	@Test
	public void cgsItemIsFinalisedOnlyWhenCompleteAndEditAgainReopensIt() throws Exception {
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.11.1.01.aa");
		ItemVO item = frame.getItemPane().getShownItem();
		// Only the count in column 7 and the price in column 6 are typed, which is not enough to
		// finalise the item.
		Desk.type(frame, "1", 0, 7);
		Desk.type(frame, "2.5", 0, 6);
		Desk.answer("OK");
		Desk.menu(frame, "Dataset", "Finalise", "Selected item");
		assertTrue(Desk.saw("Finalisation could not be completed"));
		assertFalse(item.isFinalized());

		// Columns 3, 4 and 8, the VAT field and a representativity choice complete the item; the
		// pane's data part is reached through its itemDataPane field.
		Desk.type(frame, "5", 0, 3);
		Desk.type(frame, "1", 0, 4);
		Desk.type(frame, "Acme", 0, 8);
		ItemDataPane data = (ItemDataPane) Desk.field(frame.getItemPane(), "itemDataPane");
		Desk.edt(() -> {
			data.getVatField((CgsItemPane) frame.getItemPane()).setText("21");
			data.getRepresentative().doClick(0);
		});
		Desk.menu(frame, "Dataset", "Finalise", "Selected item");
		// The text of Desk.seen is the failure message, so a failed finalisation shows what the
		// run displayed.
		assertTrue(Desk.seen.toString(), item.isFinalized());
		// A finalised item's pane offers Edit again, which makes the item unfinalised once more.
		assertTrue(buttons(frame.getItemPane()).contains("Edit again"));
		Desk.edt(() -> Desk.click(frame.getItemPane(), "Edit again"));
		Desk.settle();
		assertFalse(item.isFinalized());
	}

	@Test
	public void salariesItemWithMissingValuesIsReported() throws Exception {
		Desk.initialise(frame, "SALAR");
		Desk.select(frame, "13.01.01.1.01.aa");
		// Only one value is typed, in row 2 of the first year, so the rest stays empty.
		Desk.type(frame, 30000.0, 2, 1);
		Desk.menu(frame, "Dataset", "Finalise", "Selected item");
		assertTrue(Desk.labels(report()), Desk.labels(report()).contains("Empty or invalid values found"));
	}

	@Test
	public void anEmptyDatasetOfEachOtherSurveyIsNotFinalised() throws Exception {
		for (String code : new String[] {"RENTS", "CPIM", "VAT", "WEIGH"}) {
			// No is supplied only while unsaved changes remain, since initialising another survey
			// then raises one more dialog.
			if (Desk.controller(frame).hasUnsavedChanges()) {
				Desk.answer("No");
			}
			Desk.initialise(frame, code);
			// Clearing what was seen makes the check below depend on this survey's run alone.
			Desk.seen.clear();
			Desk.answer("OK");
			Desk.menu(frame, "Dataset", "Finalise", "Whole Dataset");
			assertTrue(code, Desk.saw("Finalisation could not be completed"));
			// A null item map counts as no finalised item; otherwise firstFinalised must find
			// none.
			assertNull(code, Desk.controller(frame).getDataModel().getItems() == null ? null
					: firstFinalised(Desk.controller(frame).getDataModel().getItems().values()));
		}
	}

	@Test
	public void weightsSavedAfterAFailedFinalisationOpenAgain() throws Exception {
		Desk.initialise(frame, "WEIGH");
		Desk.select(frame, "11.01.11.1");
		for (int column = 2; column < 5; column++) { // Rice of every year; Bread stays empty
			Desk.type(frame, "100", 0, column);
		}
		Desk.answer("OK");
		// Finalisation fails on the empty Bread row, and saving after that failure must still give
		// a dataset that reopens with its Shares in GDP tab.
		Desk.menu(frame, "Dataset", "Finalise", "Whole Dataset");
		Desk.menu(frame, "Dataset", "Save");
		String name = Desk.controller(frame).getDataModel().getSurveyDetails().getName();
		Desk.menu(frame, "Dataset", "Close");
		Desk.open(frame, name, null);
		assertNotNull(Desk.rootTab(frame, "Shares in GDP"));
	}

	private static ItemVO firstFinalised(Iterable<ItemVO> items) {
		// Returns the first finalised item in iteration order, or null when there is none,
		// including for an empty collection.
		for (ItemVO item : items) {
			if (item.isFinalized()) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void cgsSpdWithAnIncompleteItemIsReported() throws Exception {
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.11.1.01.aa");
		// Only a price is typed on item aa, so it is incomplete, while its sibling ab is left
		// untouched.
		Desk.type(frame, "2.5", 0, 6);
		Desk.select(frame, "11.01.11.1.01");
		String[] report = new String[1];
		Desk.answer((Consumer<JDialog>) d -> {
			// The dialog's title and text are recorded, and then the dialog is disposed.
			report[0] = d.getTitle() + ":" + listed(d);
			d.dispose();
		});
		Desk.menu(frame, "Dataset", "Finalise", "Selected SPD");
		assertTrue(report[0], report[0].startsWith("Finalization Report:"));
		assertTrue(report[0], report[0].contains("11.01.11.1.01.aa"));
		// The SPD report lists the incomplete item aa and not ab.
		assertFalse(report[0], report[0].contains("11.01.11.1.01.ab"));
	}

	@Test
	public void cgsBasicHeadingWithoutARepresentativeItemFailsTheBhCheck() throws Exception {
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.12.1.01.aa");
		ItemVO item = frame.getItemPane().getShownItem();
		Desk.type(frame, "1", 0, 7);
		Desk.type(frame, "2.5", 0, 6);
		Desk.type(frame, "5", 0, 3);
		Desk.type(frame, "1", 0, 4);
		ItemDataPane data = (ItemDataPane) Desk.field(frame.getItemPane(), "itemDataPane");
		Desk.edt(() -> {
			data.getVatField((CgsItemPane) frame.getItemPane()).setText("21");
			data.getNonRepresentative().doClick(0);
		});
		Desk.select(frame, "11.01.12.1");
		String[] report = new String[1];
		Desk.answer((Consumer<JDialog>) d -> {
			report[0] = d.getTitle() + ":" + listed(d);
			d.dispose();
		});
		Desk.menu(frame, "Dataset", "Finalise", "Selected BH");
		// The item itself finalises, yet the BH check still shows its own report dialog.
		assertTrue(item.isFinalized());
		assertTrue(report[0], report[0].startsWith("BH Finalisation Check Report:"));
	}

	/** The text of the lists and labels of a report dialog. */
	private static String listed(Container c) {
		// Starts from the text Desk.labels gives for the container, then adds each JList entry on
		// its own line and recurses into other child containers.
		StringBuilder b = new StringBuilder(Desk.labels(c));
		for (Component child : c.getComponents()) {
			if (child instanceof JList) {
				for (int i = 0; i < ((JList<?>) child).getModel().getSize(); i++) {
					b.append(((JList<?>) child).getModel().getElementAt(i)).append('\n');
				}
			} else if (child instanceof Container) {
				b.append(listed((Container) child));
			}
		}
		return b.toString();
	}
}
