package com.jalsania.ppp.det.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.renderers.TreeNodesColorRenderer;

import java.awt.Color;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.Test;

/** The survey tree, its panes and the item panes of each survey code. */
public class EntryTest {

	@Before
	public void setUp() throws Exception {
		Desk.fresh();
	}

	@Test
	public void everyNodeOfEverySurveyShowsItsPane() throws Exception {
		String[][] panes = {{"CGS", "CgsItemPane"}, {"SALAR", "SalarItemPane"}, {"RENTS", "RentsItemPane"},
				{"CPIM", "CpiMonthlyItemPane"}, {"TIPS", "TipItemPane"}, {"VAT", "VatItemPane"}, {"WEIGH", "WeightItemPane"}};
		MainFrame frame = Desk.start();
		for (String[] pane : panes) {
			Desk.initialise(frame, pane[0]);
			Desk.edt(() -> {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.getTree().getModel().getRoot();
				Enumeration<?> nodes = root.preorderEnumeration();
				while (nodes.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
					frame.getTree().clearSelection();
					frame.getTree().setSelectionPath(new TreePath(node.getPath()));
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
		observe(frame, 0, "1.0");
		observe(frame, 1, "1.7");
		assertTrue(item.isQuestionable());
		assertEquals(TreeNodesColorRenderer.QUESTIONABLE, foreground(frame, item));

		observe(frame, 2, "10");
		assertTrue(item.isEQuestionable());
		assertEquals(Color.RED, foreground(frame, item));

		Desk.select(frame, "11.01.11.1.01.ab");
		observe(frame, 0, "1.0");
		observe(frame, 1, "1.05");
		ItemVO valid = frame.getItemPane().getShownItem();
		assertFalse(valid.isQuestionable() || valid.isEQuestionable());
	}

	/** Types a CGS observation's price, for one reference quantity, into the row. */
	private static void observe(MainFrame frame, int row, String price) throws Exception {
		Desk.type(frame, "1", row, 7);
		Desk.type(frame, price, row, 6);
	}

	/** The colour the survey tree draws the item's label in, unselected. */
	private static Color foreground(MainFrame frame, ItemVO item) throws Exception {
		Color[] colour = new Color[1];
		Desk.edt(() -> {
			JTree tree = frame.getTree();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			Enumeration<?> nodes = root.preorderEnumeration();
			while (nodes.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				if (node.getUserObject() == item) {
					colour[0] = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false).getForeground();
				}
			}
		});
		return colour[0];
	}
}
