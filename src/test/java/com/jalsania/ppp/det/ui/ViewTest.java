/*
 * Tests the View, Export, Help and Survey menus and the Problematic Items and Observations tabs
 * through the Desk helpers, from the frame setUp prepares and, where needed, a survey opened with
 * Desk.initialise. Answers to dialogs and file choosers are queued with Desk.answer before the
 * menu call that shows them. Direct clicks, tree changes and text entry go through Desk.edt.
 * Results are read back as dialog labels, tree expansion, table rows in view order, written files
 * and messages Desk recorded.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.ui.tables.CgsObservationsTable;
import com.jalsania.ppp.det.ui.tables.CgsProblematicItemsTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.help.JHelp;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** The View, Export and Help menus, and leaving the program. */
public class ViewTest {

	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
		frame = Desk.start();
	}

	/** The labels of the dialog the menu entry opens, which is then closed. */
	private String dialogOf(String... menu) throws Exception {
		// A one-element array lets the lambda store the labels, and it stays null if no dialog
		// reaches the answer. The consumer is queued before the menu call and disposes the dialog
		// once it has read it.
		String[] text = new String[1];
		Desk.answer((Consumer<JDialog>) d -> {
			text[0] = Desk.labels(d);
			d.dispose();
		});
		Desk.menu(frame, menu);
		return text[0];
	}

	@Test
	public void viewDialogsShowTheLegendTheShopTypesAndTheCrucialValues() throws Exception {
		Desk.initialise(frame, "CGS");
		assertTrue(dialogOf("View", "Icon Legend...").contains("Extremely Questionable item"));
		String shops = dialogOf("View", "Shop Types...");
		assertTrue(shops, shops.contains("Hypermarket") && shops.contains("99"));
		// The expected text puts | after the row label and after each of its two values, 2.0 and
		// 3.0.
		String limits = dialogOf("View", "Crucial Values...");
		assertTrue(limits, limits.contains("Price Ratio larger than|2.0|3.0|"));
	}

	@Test
	public void problematicItemsOpensTheTreeAtTheSpdsHoldingQuestionableItems() throws Exception {
		Desk.initialise(frame, "CGS");
		// Two observations, 1.0 in row 0 and 10 in row 1, are entered for item aa before the tree
		// is arranged.
		Desk.select(frame, "11.01.11.1.01.aa");
		Desk.observe(frame, 0, "1.0");
		Desk.observe(frame, 1, "10");
		JTree tree = frame.getTree();
		DefaultMutableTreeNode rice = Desk.select(frame, "11.01.11.1.01");
		DefaultMutableTreeNode bread = Desk.select(frame, "11.01.12.1.01");
		// The tree is first put in the opposite state, rice collapsed and bread expanded. The
		// assertions then show that Problematic Items expands the rice SPD and collapses the path
		// to bread's parent.
		Desk.edt(() -> {
			tree.collapsePath(new TreePath(rice.getPath()));
			tree.expandPath(new TreePath(bread.getPath()));
		});
		Desk.menu(frame, "View", "Problematic Items");
		assertTrue(tree.isExpanded(new TreePath(rice.getPath())));
		assertFalse(tree.isExpanded(new TreePath(((DefaultMutableTreeNode) bread.getParent()).getPath())));
	}

	@Test
	public void itemDisplayChangesTheTreeLabelsAndIsKept() throws Exception {
		Desk.initialise(frame, "CGS");
		DefaultMutableTreeNode node = Desk.select(frame, "11.01.11.1.01.aa");
		// Each choice relabels the node at once and is written under the treeView key of
		// userOptions.properties in Desk.DET. Name shows the item's name instead of its code.
		Desk.menu(frame, "View", "Item Display", "Code");
		assertEquals("11.01.11.1.01.aa", node.getUserObject().toString());
		assertEquals("Code", Desk.load(new File(Desk.DET, "userOptions.properties")).getProperty("treeView"));
		Desk.menu(frame, "View", "Item Display", "Name");
		assertEquals("Long grain rice", node.getUserObject().toString());
		Desk.menu(frame, "View", "Item Display", "Code-Name");
		assertEquals("Code-Name", Desk.load(new File(Desk.DET, "userOptions.properties")).getProperty("treeView"));
	}

	@Test
	public void problematicItemsTabFiltersTheItemsByTheirState() throws Exception {
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.11.1.01.aa");
		Desk.observe(frame, 0, "1.0");
		Desk.observe(frame, 1, "10");
		Container root = Desk.rootTab(frame, "Problematic Items");
		// codes ends every code with a space, so the expected text ends with one. With no filter,
		// all three items are listed.
		assertEquals("11.01.11.1.01.aa 11.01.11.1.01.ab 11.01.12.1.01.aa ", codes(root));
		// Button texts are matched exactly as they stand. Picking ??? unselects the
		// no-observations button, so the two filters do not combine.
		Desk.edt(() -> Desk.button(root, "Items with no observartions").doClick(0));
		assertEquals("11.01.11.1.01.ab 11.01.12.1.01.aa ", codes(root));
		Desk.edt(() -> Desk.button(root, "Items with ???").doClick(0));
		assertFalse(Desk.button(root, "Items with no observartions").isSelected());
		assertEquals("11.01.11.1.01.aa ", codes(root));
		// Clicking ??? again drops that filter before ? is chosen. With the observations entered
		// above, no item is listed under ?, so the table is empty.
		Desk.edt(() -> Desk.button(root, "Items with ???").doClick(0));
		Desk.edt(() -> Desk.button(root, "Items with ?").doClick(0));
		assertEquals("", codes(root));
	}

	/**
	 * Reads column 0 of the tab's problematic-items table in view order, each value followed by a
	 * space. An empty table gives the empty string.
	 */
	private static String codes(Container tab) {
		JTable table = Desk.first(tab, CgsProblematicItemsTable.class);
		StringBuilder b = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++) {
			b.append(table.getValueAt(row, 0)).append(' ');
		}
		return b.toString();
	}

	@Test
	public void commentsOfTheSurveyAreExportedToRtf() throws Exception {
		Desk.initialise(frame, "SALAR");
		// In a SALAR survey the Shop Types entry of the View menu is hidden.
		assertFalse(Desk.find(Desk.find(frame.getFrame().getJMenuBar(), "View"), "Shop Types...").isVisible());
		Container comments = Desk.rootTab(frame, "Comments");
		Desk.edt(() -> Desk.write(Desk.first(comments, JTextArea.class), "Salaries as of the collective agreement"));
		// The chosen name has no extension, and the test reads the file with .rtf appended. The
		// file must open with the RTF header {\rtf and carry the typed text.
		File rtf = new File(Desk.HOME, "comments-" + System.nanoTime());
		Desk.answer(rtf);
		Desk.menu(frame, "Export", "Comments (rtf)");
		String written = Desk.read(new File(rtf.getPath() + ".rtf"));
		assertTrue(written.startsWith("{\\rtf"));
		assertTrue(written, written.contains("Salaries as of the collective agreement"));
	}

	@Test
	public void helpEntriesOpenTheViewerAtTheirPages() throws Exception {
		// Each pair maps a Help menu label to the help ID the viewer must show after it. The
		// entries run in order against whichever viewer is on screen.
		String[][] entries = {{"Starting a survey", "tasks.start"}, {"Entering observations", "tasks.collect"},
				{"Validating Items", "tasks.validate"}, {"Problematic items", "tasks.problematic"},
				{"Finalization", "tasks.finish"}};
		for (String[] entry : entries) {
			Desk.menu(frame, "Help", entry[0]);
			assertEquals(entry[1], viewer().getModel().getCurrentID().id);
		}
		Desk.menu(frame, "Help", "Help Contents");
		assertTrue(viewer().isShowing());

		// These two entries show messages rather than the viewer, and saw checks their texts.
		Desk.menu(frame, "Help", "Report a Problem");
		Desk.menu(frame, "Help", "About");
		assertTrue(Desk.saw("Report a Problem/Bug"));
		assertTrue(Desk.saw("PPP Data Entry Tool. Version v8.0 b01 - 20120827"));
	}

	/** The help viewer on the screen. */
	private static JHelp viewer() {
		// Looks through every window AWT knows, skipping those not on screen, and returns the
		// first JHelp found inside one. If there is none, the AssertionError fails the test.
		for (Window w : Window.getWindows()) {
			JHelp help = w.isShowing() ? Desk.first(w, JHelp.class) : null;
			if (help != null) {
				return help;
			}
		}
		throw new AssertionError("no help viewer shown");
	}

	@Test
	public void leavingAsksToSaveAndCancelStays() throws Exception {
		// Typing 100.0 in row 0, column 1 gives the survey an unsaved change, so Exit asks whether
		// to save. Cancel must leave the frame displayable.
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		Desk.type(frame, 100.0, 0, 1);
		Desk.answer("Cancel");
		Desk.menu(frame, "Survey", "Exit");
		assertTrue(frame.getFrame().isDisplayable());

		// With No, closing the window must end the program. The test expects Desk.Exit with status
		// 0, and reaching the next line means the program did not end.
		Desk.answer("No");
		try {
			Desk.edt(() -> frame.windowClosing(null));
			throw new AssertionError("closing the window did not end the program");
		} catch (Desk.Exit e) {
			assertEquals(0, e.status);
		}
		// After leaving without saving, the typed value is absent from default.xml and the lock
		// file is gone. table.properties also exists in Desk.DET, and lastSurvey.prop names this
		// survey's folder under the key last.
		File dir = Desk.surveyDir("TIPS");
		assertFalse(Desk.read(new File(dir, "default.xml")).contains("EXP_WITHOUT_TIPS value=\"100"));
		assertFalse(new File(dir, "default.detLock").exists());
		assertTrue(new File(Desk.DET, "table.properties").isFile());
		assertEquals(dir.getAbsolutePath(), Desk.load(new File(Desk.surveys, "lastSurvey.prop")).getProperty("last"));
	}

	@Test
	public void observationsTabIsSortedAndFilteredFromItsHeaderMenus() throws Exception {
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.11.1.01.aa");
		Desk.observe(frame, 0, "2.5");
		Desk.observe(frame, 1, "4.0");
		Desk.select(frame, "11.01.11.1.01.ab");
		Desk.observe(frame, 0, "1.0");
		// Three observations are listed: two for aa (2.5 and 4.0) and one for ab (1.0). Column 8
		// holds the entered values, and the popup fields are named after the columns they belong
		// to.
		CgsObservationsTable[] table = {Desk.first(Desk.rootTab(frame, "Observations"), CgsObservationsTable.class)};
		headerMenu(table[0], 8, "obsPriceMenu", "Sort Descending");
		assertEquals("4.0 2.5 1.0 ", column(table[0], 8));
		headerMenu(table[0], 0, "codeMenu", "11.01.11.1.01.ab");
		assertEquals("1.0 ", column(table[0], 8));
		// (All) lifts the code filter and brings back all three rows. The filter 0.5 on column 9
		// then leaves only the row with 1.0.
		headerMenu(table[0], 0, "codeMenu", "(All)");
		assertEquals(3, table[0].getRowCount());
		headerMenu(table[0], 9, "refQuantityMenu", "0.5");
		assertEquals("1.0 ", column(table[0], 8));
	}

	/** Clicks the column's header, then the entry of the filter and sort menu it opens. */
	private static void headerMenu(JTable table, int column, String menuField, String entry) throws Exception {
		// On the event thread, a click 3 pixels inside the header opens the column's popup, which
		// is read from the table's field named menuField by Desk.field and must then be visible.
		// The first JMenuItem whose text equals entry is clicked, and if none matches the test
		// fails.
		Desk.edt(() -> {
			JTableHeader header = table.getTableHeader();
			java.awt.Rectangle r = header.getHeaderRect(column);
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 3, r.y + 3, 1, false));
			JPopupMenu menu = (JPopupMenu) Desk.field(table, menuField);
			assertTrue(menu.isVisible());
			for (Component c : menu.getComponents()) {
				if (c instanceof JMenuItem && entry.equals(((JMenuItem) c).getText())) {
					((JMenuItem) c).doClick(0);
					return;
				}
			}
			throw new AssertionError("no menu entry " + entry);
		});
	}

	/**
	 * Works like codes but for any column: the values in view order, each followed by a space.
	 */
	private static String column(JTable table, int column) {
		StringBuilder b = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++) {
			b.append(table.getValueAt(row, column)).append(' ');
		}
		return b.toString();
	}
}
