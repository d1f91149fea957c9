/*
 * Exports checked parts of a CGS survey's item list through the Survey > Export List dialog and
 * reads back the archive it writes. setUp initialises CGS on a fresh frame and makes a new output
 * folder. Each test hands Desk.answer the dialog steps as a Consumer of the dialog, then the
 * target file, and only then opens the menu. readList pulls itemList.xml out of the archive with
 * ZipSupport and parses it, and one test opens an exported archive as a new survey.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.fs.ZipSupport;
import com.jalsania.ppp.det.readers.XMLItemListReader;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** Survey > Export List > Item list...: the checked items written to a survey archive. */
public class ExportListTest {

	private MainFrame frame;
	private File out;

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
		frame = Desk.start();
		Desk.initialise(frame, "CGS");
		// The nanoTime suffix gives each test its own output folder under Desk.HOME.
		out = new File(Desk.HOME, "lists-" + System.nanoTime());
		out.mkdirs();
	}

	/** Clicks the check boxes of the rows, then exports in the mode to the file chosen next. */
	private static Consumer<JDialog> export(String mode, int... rows) {
		return d -> {
			CheckboxTree tree = Desk.first(d, CheckboxTree.class);
			for (int row : rows) {
				// Each press 5 pixels inside a row's bounds toggles that row's check box.
				Rectangle r = tree.getRowBounds(row);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, false));
			}
			for (JRadioButton b : new JRadioButton[] {Desk.first(d, JRadioButton.class)}) {
				if (!b.getText().startsWith(mode)) {
					((JRadioButton) Desk.field(d, "pcModeRadioButton")).setSelected(true);
				}
			}
			Desk.click(d, "Browse...");
			Desk.click(d, "Export");
		};
	}

	private static XMLItemListReader readList(File sua) throws Exception {
		// The entry is unpacked next to the archive, at the archive's path plus .itemList.xml, and
		// uncompress must report success before the reader parses it.
		File list = new File(sua.getPath() + ".itemList.xml");
		assertTrue(ZipSupport.uncompress("itemList.xml", list.getPath(), sua.getPath()));
		XMLItemListReader reader = new XMLItemListReader();
		reader.readSurveyTree(list.getPath());
		return reader;
	}

	@Test
	public void checkedGroupIsExportedAsAPartialListThatInitialisesASurvey() throws Exception {
		File sua = new File(out, "partial.sua");
		// The consumer drives the dialog, and sua is the file that the Browse... step receives.
		Desk.answer(export("Price Collector", 1), sua);
		Desk.menu(frame, "Survey", "Export List", "Item list...");
		assertTrue(ZipSupport.uncompress("keyFamily.xml", new File(out, "kf.xml").getPath(), sua.getPath()));
		XMLItemListReader list = readList(sua);
		// Checking row 1 alone exports 2 items, and the list records the price collector mode.
		assertEquals(2, list.getNumberOfItems());
		assertTrue(list.getIsPCMode());

		// A second fresh start, initialised from the archive, gives a price collector's survey,
		// which is saved under the CGS survey folder.
		Desk.fresh();
		MainFrame other = Desk.start();
		Desk.initialise(other, sua);
		Desk.select(other, "11.01.11.1.01.ab");
		assertTrue(Desk.controller(other).getDataModel().getSurveyDetails().getIsPCMode());
		// a price collector enters prices only: the calculated price columns are not shown
		assertEquals("Other", Desk.table(other).getColumnName(Desk.table(other).getColumnCount() - 1));
		Desk.observe(other, 0, "3.2");
		Desk.menu(other, "Dataset", "Save");
		assertTrue(Desk.read(new File(Desk.surveyDir("CGS"), "default.xml")).contains("value=\"3.2\""));
	}

	@Test
	public void checkedRootIsExportedAsTheFullList() throws Exception {
		// The name has no extension; the archive is read back as full.sua, so the export adds
		// .sua.
		File sua = new File(out, "full");
		Desk.answer(export("National", 0), sua);
		Desk.menu(frame, "Survey", "Export List", "Item list...");
		XMLItemListReader list = readList(new File(out, "full.sua"));
		// Checking the root exports all 3 items.
		assertEquals(3, list.getNumberOfItems());
	}

	@Test
	public void theTreeChecksAGroupWithItsItemsAndAParentOnlyWithAllItsChildren() throws Exception {
		CheckboxTree[] tree = new CheckboxTree[1];
		// The consumer only keeps the dialog's tree and clicks nothing, so the clicks below act on
		// the open dialog.
		Desk.answer((Consumer<JDialog>) d -> tree[0] = Desk.first(d, CheckboxTree.class));
		Desk.menu(frame, "Survey", "Export List", "Item list...");
		Desk.edt(() -> {
			CheckboxTree t = tree[0];
			Rectangle rice = t.getRowBounds(1);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, rice.x + 5, rice.y + 5, 1, false));
			TreePath[] checked = t.getCheckingPaths();
			// Checking row 1 checks 4 paths; the 2 with a path count of 4 are items below the root
			// and two group levels.
			assertEquals(4, checked.length);
			int items = 0;
			for (TreePath p : checked) {
				items += p.getPathCount() == 4 ? 1 : 0;
			}
			assertEquals(2, items);
			Rectangle bread = t.getRowBounds(2);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, bread.x + 5, bread.y + 5, 1, false));
			assertEquals(8, t.getCheckingPaths().length);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, rice.x + 5, rice.y + 5, 1, false));
			// Checking row 2 as well gives 8 checked paths; unchecking row 1 then leaves 3, so a
			// parent loses its check once not all its children are checked.
			assertEquals(3, t.getCheckingPaths().length);
		});
	}
}
