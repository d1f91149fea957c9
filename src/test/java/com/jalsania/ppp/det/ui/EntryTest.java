/*
 * Drives the main window through each survey code as a user would, then checks the item panes, the
 * tree's label colours and what a saved dataset file holds. Every test starts a frame with
 * Desk.start and initialises a survey on it with Desk.initialise. Only after that does it select
 * tree nodes by code and type into the item pane's table. Reads and writes of Swing components are
 * made inside Desk.edt blocks. Answers for dialogs are handed to Desk.answer before the step that
 * raises them.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.renderers.TreeNodesColorRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import java.util.Enumeration;

import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** The survey tree, its panes and the item panes of each survey code. */
public class EntryTest {

	/**
	 * JUnit calls this before each test method; each test then starts its own frame with
	 * Desk.start.
	 */
	@Before
	public void setUp() throws Exception {
		Desk.fresh();
	}

	@Test
	public void everyNodeOfEverySurveyShowsItsPane() throws Exception {
		// Pairs of survey code and the simple class name of the item pane that its leaves must
		// show; the rows run in turn on one frame.
		String[][] panes = {{"CGS", "CgsItemPane"}, {"SALAR", "SalarItemPane"}, {"RENTS", "RentsItemPane"},
				{"CPIM", "CpiMonthlyItemPane"}, {"TIPS", "TipItemPane"}, {"VAT", "VatItemPane"}, {"WEIGH", "WeightItemPane"}};
		// One frame serves all seven surveys, re-initialised for each code in turn.
		MainFrame frame = Desk.start();
		for (String[] pane : panes) {
			Desk.initialise(frame, pane[0]);
			Desk.edt(() -> {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.getTree().getModel().getRoot();
				// Preorder visits the root first and every descendant after its parent, so each
				// node of the survey tree is selected once.
				Enumeration<?> nodes = root.preorderEnumeration();
				while (nodes.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
					// Clearing first makes every setSelectionPath a change of selection, so the
					// tree's selection listeners run even for a path that was already selected.
					frame.getTree().clearSelection();
					frame.getTree().setSelectionPath(new TreePath(node.getPath()));
					// Only leaves are checked; inner nodes are selected, but nothing is asserted
					// about what they show.
					if (node.isLeaf()) {
						assertTrue(pane[0], frame.isShowingItem());
						assertEquals(pane[1], frame.getItemPane().getClass().getSimpleName());
						if (!pane[0].equals("WEIGH")) { // the weights pane shows the selected node's whole table
							assertEquals(node.getUserObject(), frame.getItemPane().getShownItem());
						}
					}
				}
			});
		}
	}

	@Test
	public void cgsPricesAreValidatedAtOnceAndTheTreeColoursTheItem() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.11.1.01.aa");
		ItemVO item = frame.getItemPane().getShownItem();
		// Two prices of 1.0 and 1.7 for the same item are far enough apart to mark it questionable
		// at once, without any save.
		Desk.observe(frame, 0, "1.0");
		Desk.observe(frame, 1, "1.7");
		assertTrue(item.isQuestionable());
		// The colour is read from the tree's own renderer, so this proves the tree draws the item
		// in the questionable colour.
		assertEquals(TreeNodesColorRenderer.QUESTIONABLE, foreground(frame, item));

		// A third price of 10 moves the item to the other flag, isEQuestionable, and its label
		// turns red instead.
		Desk.observe(frame, 2, "10");
		assertTrue(item.isEQuestionable());
		assertEquals(Color.RED, foreground(frame, item));

		// Prices of 1.0 and 1.05 on the next item stay close enough that neither flag is set.
		Desk.select(frame, "11.01.11.1.01.ab");
		Desk.observe(frame, 0, "1.0");
		Desk.observe(frame, 1, "1.05");
		ItemVO valid = frame.getItemPane().getShownItem();
		assertFalse(valid.isQuestionable() || valid.isEQuestionable());
	}

	/** The colour the survey tree draws the item's label in, unselected. */
	private static Color foreground(MainFrame frame, ItemVO item) throws Exception {
		// A one-element array carries the colour out of the lambda, whose captured locals must be
		// effectively final.
		Color[] colour = new Color[1];
		Desk.edt(() -> {
			JTree tree = frame.getTree();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			Enumeration<?> nodes = root.preorderEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				// Nodes are matched by identity with the item; if none matches, the method returns
				// null, and if several matched, the last in preorder would win.
				if (node.getUserObject() == item) {
					// The renderer is asked for an unselected, collapsed, unfocused leaf at row 0,
					// so the colour depends on the item alone and not on the tree's selection.
					colour[0] = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false).getForeground();
				}
			}
		});
		return colour[0];
	}

	@Test
	public void theExtraShopTypeIsTakenWithEnter() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CGS");
		Desk.select(frame, "11.01.11.1.01.aa");
		Desk.edt(() -> {
			JTable table = Desk.table(frame);
			// The column is found by its header identifier, so the test does not depend on where
			// Shop Type sits; getColumnIndex throws IllegalArgumentException if no column has it.
			int column = table.getColumnModel().getColumnIndex("Shop Type");
			table.editCellAt(0, column);
			enter((JFormattedTextField) table.getEditorComponent(), "99");
			// Editing must have stopped and 99 must have reached the table, showing that the check
			// action commits the edit as Enter would.
			assertFalse(table.isEditing());
			assertEquals("99", String.valueOf(table.getValueAt(0, column)));
		});
	}

	@Test
	public void aTipsRateMatchingTheExpendituresOrLeftWithEscapeKeepsThem() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		// Row 0 takes the expenditure without tips and row 1 the one with tips, in the first year
		// column; 3 and 3.6 give a rate of (3.6 - 3) / 3 = 0.2.
		Desk.type(frame, "3", 0, 1);
		Desk.type(frame, "3.6", 1, 1);
		Desk.answer("Continue", "Continue");
		Desk.edt(() -> {
			JTable table = Desk.table(frame);
			// Row 3 is the rate; 20 is committed there first, then the same cell is edited again
			// and left with Escape.
			table.editCellAt(3, 1);
			enter((JFormattedTextField) table.getEditorComponent(), "20");
			table.editCellAt(3, 1);
			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// The action bound to Escape is looked up in the table's
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map and run through
			// SwingUtilities.notifyAction, so the table handles it as it would a real key press.
			SwingUtilities.notifyAction(table.getActionMap().get(table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(escape)), escape,
					new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED), table, 0);
		});
		// After the rate edits, retyping the with-tips value as 3.3 must leave both expenditures
		// exactly as typed: 3.0 without tips and 3.3 with them.
		Desk.type(frame, "3.3", 1, 1);
		TipsItemVO item = (TipsItemVO) frame.getItemPane().getShownItem();
		// The header of column 1 is the year number, which getDataOfYear takes as its key.
		int year = Integer.parseInt(Desk.table(frame).getColumnName(1));
		assertEquals(3.0, item.getDataOfYear(year).getWithoutTipsNcPrice(), 0);
		assertEquals(3.3, item.getDataOfYear(year).getWithTipsNcPrice(), 0);
	}

	@Test
	public void aVatRateMatchingTheExpendituresIsNotShownRed() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "VAT");
		Desk.select(frame, "15.01.11.1");
		// 3.0 and 3.3 are the expenditures that the rate in row 13 is checked against.
		Desk.type(frame, 3.0, 1, 1);
		Desk.type(frame, 3.3, 7, 1);
		Desk.type(frame, 0.1, 13, 1); // (3.3 - 3) / 3 is 0.1 but for the last floating point bit
		Desk.edt(() -> {
			JTable table = Desk.table(frame);
			// prepareRenderer returns the component set up as the table would paint cell (13, 1),
			// so its foreground is the colour the user sees.
			assertNotEquals(Color.RED, table.prepareRenderer(table.getCellRenderer(13, 1), 13, 1).getForeground());
		});
	}

	/** Types the text into a cell editor's field and presses Enter. */
	private static void enter(JFormattedTextField field, String text) {
		// Setting the text commits nothing by itself; the action stored under check then does what
		// Enter does, and a NullPointerException follows if the field has no such action.
		field.setText(text);
		field.getActionMap().get("check").actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, "check"));
	}

	@Test
	public void valuesTypedIntoEachSurveyAreSavedAndReadBack() throws Exception {
		// Each item here must have an empty editable cell, or firstEmptyInput fails the test.
		String[][] items = {{"SALAR", "13.01.01.1.01.aa"}, {"RENTS", "11.04.11.1.01.ab"}, {"CPIM", "11.01.11.1"},
				{"VAT", "15.01.11.1"}, {"WEIGH", "11.01.11.1"}};
		MainFrame frame = Desk.start();
		for (String[] item : items) {
			Desk.initialise(frame, item[0]);
			Desk.select(frame, item[1]);
			// An empty cell is chosen so that 123 is new, and finding it after the reopen proves
			// the value went through the file.
			int[] cell = firstEmptyInput(Desk.table(frame));
			Desk.type(frame, "123", cell[0], cell[1]);
			Desk.menu(frame, "Dataset", "Save");
			// Matching value="123 without the closing quote accepts 123 however the number is
			// written out, for example 123.0.
			assertTrue(item[0], Desk.read(new File(Desk.surveyDir(item[0]), "default.xml")).contains("value=\"123"));
			// The dataset name is read before Close, while the data model still describes the open
			// dataset, and Desk.open reopens that same one.
			String name = Desk.controller(frame).getDataModel().getSurveyDetails().getName();
			Desk.menu(frame, "Dataset", "Close");
			Desk.open(frame, name, null);
			Desk.select(frame, item[1]);
			// The value is compared as a number after a fresh open, so 123 and 123.0 count as
			// equal.
			assertEquals(item[0], 123.0, Double.parseDouble(String.valueOf(Desk.table(frame).getValueAt(cell[0], cell[1]))), 0);
		}
	}

	@Test
	public void aSectionThatCannotBeReadIsLeftOutWhenOpened() throws Exception {
		String[][] items = {{"SALAR", "13.01.01.1.01.aa"}, {"RENTS", "11.04.11.1.01.ab"}, {"CPIM", "11.01.11.1"},
				{"TIPS", "11.11.11.1"}, {"WEIGH", "11.01.11.1"}};
		MainFrame frame = Desk.start();
		for (String[] survey : items) {
			Desk.initialise(frame, survey[0]);
			Desk.select(frame, survey[1]);
			int[] cell = firstEmptyInput(Desk.table(frame));
			Desk.type(frame, "123", cell[0], cell[1]);
			Desk.menu(frame, "Dataset", "Save");
			File dataset = new File(Desk.surveyDir(survey[0]), "default.xml");
			// The regular expression replaces every DATA_VERSION attribute value in the saved file
			// with x, a version the reader must refuse.
			Files.writeString(dataset.toPath(), Desk.read(dataset).replaceAll("DATA_VERSION=\"[^\"]*\"", "DATA_VERSION=\"x\""));
			String name = Desk.controller(frame).getDataModel().getSurveyDetails().getName();
			Desk.menu(frame, "Dataset", "Close");
			Desk.open(frame, name, null);
			// The item is taken by code from the reopened data model, so its stored data is
			// checked directly rather than through the pane.
			ItemVO item = Desk.controller(frame).getDataModel().getItems().get(survey[1]);
			for (Object year : Desk.controller(frame).getDataModel().getRelatedYears()) {
				// getDataOfYear is found by reflection on the item's runtime class, so one loop
				// serves each survey's item type; every related year must be empty, showing that
				// the unreadable section was skipped and the open still went on.
				assertNull(survey[0], item.getClass().getMethod("getDataOfYear", int.class).invoke(item, year));
			}
		}
	}

	/** The first editable cell of the table that holds no value yet. */
	private static int[] firstEmptyInput(JTable table) {
		// Rows are scanned before columns, so the topmost empty editable cell is returned, and the
		// leftmost one within that row.
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				Object value = table.getValueAt(row, col);
				// A cell counts as empty when the model holds null or a value whose string form is
				// empty.
				if (table.isCellEditable(row, col) && (value == null || value.toString().isEmpty())) {
					return new int[] {row, col};
				}
			}
		}
		// Throwing an AssertionError fails the calling test when the item has no free input cell.
		throw new AssertionError("no empty input cell");
	}

	@Test
	public void aCanteenItemTakesItsSourceObservationsWhileIncluded() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CANTEEN");
		Desk.select(frame, "11.11.12.1.01.aa");
		// On the source item, column 7 gets 1 and column 6 the price 8.5, which gives it one
		// observation.
		Desk.type(frame, "1", 0, 7);
		Desk.type(frame, "8.5", 0, 6);
		Desk.select(frame, "11.11.12.1.01.ab");
		ItemVO canteen = frame.getItemPane().getShownItem();
		// The second item is the canteen item; while it is excluded, it holds none of the source
		// item's observations.
		assertTrue(canteen.isCanteenItem());
		assertFalse(canteen.isIncluded());
		assertEquals(0, canteen.getObservationsList().size());

		// Including the item brings in the source item's one existing observation.
		Desk.edt(() -> Desk.click(frame.getItemPane(), "Include Item"));
		assertTrue(canteen.isIncluded());
		assertEquals(1, canteen.getObservationsList().size());
		Desk.select(frame, "11.11.12.1.01.aa");
		// A second source row, typed while the canteen item is included, raises the canteen item's
		// count to 2 without another click.
		Desk.type(frame, "1", 1, 7);
		Desk.type(frame, "9.5", 1, 6);
		assertEquals(2, canteen.getObservationsList().size());

		Desk.select(frame, "11.11.12.1.01.ab");
		// Yes is supplied before Exclude Item is clicked; after the click the canteen item is
		// excluded and holds no observations again.
		Desk.answer("Yes");
		Desk.edt(() -> Desk.click(frame.getItemPane(), "Exclude Item"));
		Desk.settle();
		assertFalse(canteen.isIncluded());
		assertEquals(0, canteen.getObservationsList().size());
	}

	@Test
	public void itemSearchListsTheMatchesAndShowsTheOneChosen() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "CGS");
		Desk.edt(() -> {
			SearchPane search = frame.getSearchPane();
			// Setting the search text already fills the result list with the two matches for ric,
			// before the Search button is clicked.
			Desk.first(search, JTextField.class).setText("ric");
			JList<?> results = Desk.first(search, JList.class);
			assertEquals(2, results.getModel().getSize());
			Desk.click(search, "Search");
			assertEquals(2, results.getModel().getSize());
			// Selecting the second result must show that item in the item pane, which is checked
			// once the block has run.
			results.setSelectedIndex(1);
		});
		assertEquals("11.01.11.1.01.ab", frame.getItemPane().getShownItem().getCode());
	}

	@Test
	public void salariesSpdWeightIsSetFromTheTreeContextMenu() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "SALAR");
		// Desk.select returns the node, whose bounds place the right click; the 7.5 given with OK
		// becomes the weight written for this SPD.
		DefaultMutableTreeNode spd = Desk.select(frame, "14.01.11.2.01");
		Desk.answer("OK=7.5");
		Desk.edt(() -> {
			JTree tree = frame.getTree();
			List<JPopupMenu> menus = new ArrayList<JPopupMenu>();
			// The tree's popup menus are gathered from its child components before the click, and
			// the one visible afterwards is the menu that the click opened.
			for (Component c : tree.getComponents()) {
				if (c instanceof JPopupMenu) {
					menus.add((JPopupMenu) c);
				}
			}
			java.awt.Rectangle r = tree.getPathBounds(new TreePath(spd.getPath()));
			// A right-button press 5 pixels inside the node's bounds, with popupTrigger set to
			// true, opens the node's context menu.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
			// If no menu became visible, shown stays null and clicking its first entry fails the
			// test.
			JPopupMenu shown = null;
			for (JPopupMenu menu : menus) {
				shown = menu.isVisible() ? menu : shown;
			}
			((JMenuItem) shown.getComponent(0)).doClick(0);
		});
		Desk.settle();
		Desk.menu(frame, "Dataset", "Save");
		// ECP_SPD and WEIGHT must stand together, in that order, on one element, so the weight 7.5
		// is tied to this SPD.
		assertTrue(Desk.read(new File(Desk.surveyDir("SALAR"), "default.xml")).contains("ECP_SPD=\"14.01.11.2.01\" WEIGHT=\"7.5\""));
	}

	@Test
	public void surveyCommentsOfTheRootAreSavedWithTheDataset() throws Exception {
		MainFrame frame = Desk.start();
		Desk.initialise(frame, "TIPS");
		// Comments is a tab of the root, not of an item, so the text belongs to the whole survey.
		Container comments = Desk.rootTab(frame, "Comments");
		Desk.edt(() -> Desk.write(Desk.first(comments, JTextArea.class), "Tips are included in the menu prices"));
		Desk.menu(frame, "Dataset", "Save");
		assertTrue(Desk.read(new File(Desk.surveyDir("TIPS"), "default.xml")).contains("Tips are included in the menu prices"));
	}
}
