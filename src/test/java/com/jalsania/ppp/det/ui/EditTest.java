/*
 * Exercises the Edit menu and the buttons of a CGS item pane on one item. setUp types a row whose
 * price the tests read back through the ObservationVO list. Table selections are made on the Swing
 * event thread through Desk.edt before each menu action. Results are checked on the item's
 * observations, not on the table alone.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;

import java.awt.event.KeyEvent;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/** The Edit menu and the buttons of a CGS item pane. */
public class EditTest {

	private MainFrame frame;
	private ItemVO item;

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
		frame = Desk.start();
		Desk.initialise(frame, "CGS");
		// Row 0 gets "1" in column 7 and "2.5" in column 6; price() reads the 2.5 back as
		// OBSERVED_PRICE. This single observation is the starting state of each test.
		Desk.select(frame, "11.01.11.1.01.aa");
		item = frame.getItemPane().getShownItem();
		Desk.type(frame, "1", 0, 7);
		Desk.type(frame, "2.5", 0, 6);
	}

	private void selectRows(int first, int last) throws Exception {
		// A row is selected across every column, from 0 to the last.
		selectCells(first, last, 0, Desk.table(frame).getColumnCount() - 1);
	}

	private void selectCells(int firstRow, int lastRow, int firstColumn, int lastColumn) throws Exception {
		// Selections change Swing components, so they run through Desk.edt.
		Desk.edt(() -> {
			JTable table = Desk.table(frame);
			table.setRowSelectionInterval(firstRow, lastRow);
			table.setColumnSelectionInterval(firstColumn, lastColumn);
		});
	}

	private String price(int observation) {
		return (String) ((ObservationVO) item.getObservationsList().get(observation)).getObservedMeasures().get("OBSERVED_PRICE");
	}

	@Test
	public void rowsAreAddedAndRemoved() throws Exception {
		int rows = Desk.table(frame).getRowCount();
		// "OK=3" adds three rows. Removing row 1 afterwards leaves rows + 2.
		Desk.answer("OK=3");
		Desk.menu(frame, "Edit", "Add Row(s)");
		assertEquals(rows + 3, Desk.table(frame).getRowCount());
		selectRows(1, 1);
		Desk.menu(frame, "Edit", "Remove Row");
		assertEquals(rows + 2, Desk.table(frame).getRowCount());
	}

	@Test
	public void aRowIsCopiedNTimes() throws Exception {
		selectRows(0, 0);
		// Copying observation 0 twice gives 1 + 2 = 3 observations, and the last copy, at index 2,
		// keeps the price 2.5.
		Desk.answer("OK=2");
		Desk.menu(frame, "Edit", "Copy Row N Times");
		assertEquals(3, item.getObservationsList().size());
		assertEquals("2.5", price(2));
	}

	@Test
	public void copiedRowsArePastedExcelStyle() throws Exception {
		// The copied block runs from column 2 to columnCount - 3, so it excludes the last two,
		// calculated, columns.
		int lastInput = Desk.table(frame).getColumnCount() - 3; // the price columns are calculated
		selectCells(0, 0, 2, lastInput);
		Desk.menu(frame, "Edit", "Copy");
		// Pasting at row 3, column 2 gives a second observation with the copied price 2.5 at index
		// 1.
		selectCells(3, 3, 2, 2);
		Desk.menu(frame, "Edit", "Paste");
		assertEquals(2, item.getObservationsList().size());
		assertEquals("2.5", price(1));
	}

	@Test
	public void theCopyShortcutCopiesRowsAndLeavesTheSurveyOpen() throws Exception {
		selectCells(0, 0, 2, Desk.table(frame).getColumnCount() - 3);
		// The Ctrl+C key binding is fired on the item pane. isShowingItem then confirms the
		// shortcut left the item shown, and the paste proves the row was copied.
		Desk.edt(() -> SwingUtilities.processKeyBindings(new KeyEvent(frame.getItemPane(), KeyEvent.KEY_PRESSED, 0,
				KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED)));
		Desk.settle();
		assertTrue(frame.isShowingItem());
		selectCells(3, 3, 2, 2);
		Desk.menu(frame, "Edit", "Paste");
		assertEquals("2.5", price(1));
	}

	@Test
	public void anObservationIsEliminatedAndRestored() throws Exception {
		selectRows(0, 0);
		// The same button toggles: a first click eliminates observation 0, and a second click on
		// the same row restores it.
		Desk.edt(() -> Desk.click(frame.getItemPane(), "Eliminate/Restore"));
		assertTrue(((ObservationVO) item.getObservationsList().get(0)).isObservationEliminated());
		selectRows(0, 0);
		Desk.edt(() -> Desk.click(frame.getItemPane(), "Eliminate/Restore"));
		assertTrue(!((ObservationVO) item.getObservationsList().get(0)).isObservationEliminated());
	}

	@Test
	public void clearAllDeletesTheObservationsOnceConfirmed() throws Exception {
		// Answering "No" keeps the one observation; "Yes" removes it, leaving zero.
		Desk.answer("No");
		Desk.menu(frame, "Edit", "Clear All...");
		assertEquals(1, item.getObservationsList().size());
		Desk.answer("Yes");
		Desk.menu(frame, "Edit", "Clear All...");
		assertEquals(0, item.getObservationsList().size());
	}

	@Test
	public void itemCommentsAreKeptWithTheItem() throws Exception {
		// The text written into the first JTextArea of the pane becomes the item's comments.
		Desk.edt(() -> Desk.write(Desk.first(frame.getItemPane(), JTextArea.class), "bought at the market"));
		assertEquals("bought at the market", item.getComments());
	}

	@Test
	public void nextAndPreviousItemFollowTheTree() throws Exception {
		// " >> " moves from 11.01.11.1.01.aa to its tree neighbour 11.01.11.1.01.ab, and " << "
		// moves back.
		Desk.edt(() -> Desk.click(frame.getItemPane(), " >> "));
		assertEquals("11.01.11.1.01.ab", frame.getItemPane().getShownItem().getCode());
		Desk.edt(() -> Desk.click(frame.getItemPane(), " << "));
		assertEquals("11.01.11.1.01.aa", frame.getItemPane().getShownItem().getCode());
	}
}
