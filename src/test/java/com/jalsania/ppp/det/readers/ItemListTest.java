/*
 * Reads the CGS item list from a file into a Swing tree whose leaves carry ItemVO objects. It then
 * checks the reader's survey code and item count, and one item's characteristics. The file is
 * copied out of the test resources first, because the reader takes a file path.
 */
package com.jalsania.ppp.det.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;

import java.io.File;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/** An item list read into the survey tree, its items with their characteristics. */
public class ItemListTest {

	@Test
	public void readsItemsWithTheirCharacteristics() throws Exception {
		File file = new File(Desk.HOME, "itemList-test.xml");
		// The resource is written to a file under Desk.HOME, and readSurveyTree takes its path
		// rather than a stream.
		Desk.copy(Desk.resource("CGS.xml"), file);
		XMLItemListReader reader = new XMLItemListReader();
		JTree tree = reader.readSurveyTree(file.getPath());
		assertEquals("CGS", reader.getCode());
		assertEquals(3, reader.getNumberOfItems());

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The first leaf of the root is the first item of the list, here the one coded "aa".
		DefaultMutableTreeNode leaf = root.getFirstLeaf();
		ItemVO item = (ItemVO) leaf.getUserObject();
		assertEquals("11.01.11.1.01.aa", item.getCode());
		assertEquals("WKB", item.getBrandType());
		List<ItemCharacteristicVO> characteristics = item.getCharacteristicList();
		assertEquals(3, characteristics.size());
		// Index 1 is the second of the item's three characteristics; its expected type is the
		// number 5 and its value is the string "1".
		ItemCharacteristicVO quantity = characteristics.get(1);
		assertEquals("Quantity", quantity.getName());
		assertEquals("QUANTITY", quantity.getEnName());
		assertEquals("1", quantity.getValue());
		assertEquals(5, quantity.getType());
		assertTrue(item.getSuplementaryCols().contains("Brand"));
	}
}
