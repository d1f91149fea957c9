/*
 * Each test drives the main window through the Desk helpers, starting from the frame setUp
 * prepares and a survey opened with Desk.initialise. Clicks and edits run on the event thread
 * inside Desk.edt, and results are read back from the table and its model. One test sorts the CGS
 * Items table by its first column with header clicks, checking the TableSorter's status and
 * view-to-model mapping, and checks that the xls export follows the shown order. The other edits a
 * TIPS rate cell as a percentage.
 */
package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.ui.filters.TableSorter;
import com.jalsania.ppp.det.ui.tables.CgsItemsTable;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/** The sortable tables, their export to Excel and the percentage cells. */
public class TableTest {

	private MainFrame frame;

	/**
	 * JUnit runs this before every test, and Desk.fresh comes before Desk.start, so each test
	 * works on the frame Desk.start returns after the reset.
	 */
	@Before
	public void setUp() throws Exception {
		Desk.fresh();
		frame = Desk.start();
	}

	/**
	 * Sends one MOUSE_CLICKED event to the header at a point 3 pixels inside the column's header
	 * rectangle, with click count 1 and no modifiers, so the header's own mouse listeners react as
	 * to a user click. The column is a view index, as getHeaderRect takes.
	 */
	private static void clickHeader(JTable table, int column) {
		JTableHeader header = table.getTableHeader();
		Rectangle r = header.getHeaderRect(column);
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 3, r.y + 3, 1, false));
	}

	@Test
	public void itemsTableSortsByAColumnAndBackAndExportsWhatItShows() throws Exception {
		Desk.initialise(frame, "CGS");
		JTable items = Desk.first(Desk.rootTab(frame, "Items"), CgsItemsTable.class);
		TableSorter sorter = (TableSorter) items.getModel();
		assertEquals("11.01.11.1.01.aa", items.getValueAt(0, 0));

		// After two clicks on the first column the sorting is descending (status -1): view row 0
		// then holds model row 2, and the code that was first moves to row 2.
		Desk.edt(() -> clickHeader(items, 0));
		Desk.edt(() -> clickHeader(items, 0));
		assertEquals(-1, sorter.getSortingStatus(0));
		assertEquals("11.01.12.1.01.aa", items.getValueAt(0, 0));
		assertEquals("11.01.11.1.01.aa", items.getValueAt(2, 0));
		assertEquals(2, sorter.modelIndex(0));

		// nanoTime keeps each run's file name distinct. The file is handed to Desk.answer before
		// the menu call opens the export, and the test then reads that same file.
		File xls = new File(Desk.HOME, "items-" + System.nanoTime() + ".xls");
		Desk.answer(xls);
		Desk.menu(frame, "Export", "Last viewed table (xls)");
		try (FileInputStream in = new FileInputStream(xls)) {
			HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			StringBuilder codes = new StringBuilder();
			// Rows or first cells that are null are skipped and the codes are joined by spaces.
			// Because indexOf is used, other rows such as a header may surround the three codes,
			// but the three must appear together in the sorted view order.
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				if (sheet.getRow(r) != null && sheet.getRow(r).getCell(0) != null) {
					codes.append(sheet.getRow(r).getCell(0).toString()).append(' ');
				}
			}
			assertTrue(codes.toString(), codes.indexOf("11.01.12.1.01.aa 11.01.11.1.01.ab 11.01.11.1.01.aa") >= 0);
		}

		// A third click on the same header clears the sorting (status 0), and view row 0 maps back
		// to model row 0.
		Desk.edt(() -> clickHeader(items, 0));
		assertEquals(0, sorter.getSortingStatus(0));
		assertEquals("11.01.11.1.01.aa", items.getValueAt(0, 0));
		assertEquals(0, sorter.modelIndex(0));
	}

	@Test
	public void aRateTypedAsAPercentageIsStoredAsAFractionAndOneOutOfRangeRefused() throws Exception {
		Desk.initialise(frame, "TIPS");
		Desk.select(frame, "11.11.11.1");
		JTable table = Desk.table(frame);
		edit(table, 3, 1, "15");
		assertEquals(0.15, ((Number) Desk.table(frame).getValueAt(3, 1)).doubleValue(), 1e-9);

		// seen is cleared so that saw checks only messages from the next edit, and OK is queued
		// before that edit brings up the range message. After 150 is refused, the cell still holds
		// 0.15.
		Desk.seen.clear();
		Desk.answer("OK");
		edit(Desk.table(frame), 3, 1, "150");
		assertTrue(Desk.saw("It must be between 0 (inclusive) and 100 (inclusive)"));
		assertEquals(0.15, ((Number) Desk.table(frame).getValueAt(3, 1)).doubleValue(), 1e-9);
	}

	/** Types the text into the cell's editor and ends the edit, as Enter does. */
	private static void edit(JTable table, int row, int column, String text) throws Exception {
		// editCellAt starts the editor, whose component must be a JFormattedTextField or the cast
		// fails, and stopCellEditing commits the text as Enter would. Desk.settle runs after this
		// block, before the caller reads the cell.
		Desk.edt(() -> {
			table.editCellAt(row, column);
			((JFormattedTextField) table.getEditorComponent()).setText(text);
			table.getCellEditor().stopCellEditing();
		});
		Desk.settle();
	}
}
