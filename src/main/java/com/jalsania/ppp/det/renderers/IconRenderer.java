/*
 * Picks a tree node icon from an item's state or, for grouping nodes, from the node's depth and
 * the survey code. getTreeCellRendererComponent lets the default renderer draw the node, then
 * getImageIcon chooses an icon loaded from the classpath images folder. When getImageIcon returns
 * null, the default icon stays.
 */
package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A tree cell renderer choosing an icon per node.
 * 
 */
public class IconRenderer extends DefaultTreeCellRenderer {

	/**
	 * Decides which tree levels get icons; it must be non-null whenever a non-item node is drawn,
	 * since equals is called on it.
	 */
	private String surveyCode = null;

	/**
	 * @param s
	 *            the survey code
	 */
	public IconRenderer(final String s) {
		super();
		surveyCode = s;
	}

	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean isSelected,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {

		// The default renderer returns itself, so setIcon below changes the component that is
		// returned.
		final Component compo = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row,
				hasFocus);

		// The tree must hold DefaultMutableTreeNode values, or this cast fails.
		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		// Select an icon depending on the item node status
		final ImageIcon icon = getImageIcon(node);

		if (icon != null) {
			setIcon(icon);
		}

		return compo;
	}

	/**
	 * @param node
	 *            a node to examinate
	 * @return an image icon depending on its type and validation status
	 */
	private ImageIcon getImageIcon(final DefaultMutableTreeNode node) {
		// All seven icons are read from the class loader's resources on every call, before the
		// choice is made.
		final ClassLoader cl = this.getClass().getClassLoader();

		final ImageIcon invalidIcon = new ImageIcon(cl.getResource("images/item-incomplete.png"));
		final ImageIcon emptyIcon = new ImageIcon(cl.getResource("images/item-empty.png"));
		final ImageIcon finalIcon = new ImageIcon(cl.getResource("images/item-final.png"));
		final ImageIcon itemIcon = new ImageIcon(cl.getResource("images/item.png"));
		final ImageIcon bhIcon = new ImageIcon(cl.getResource("images/bh.png"));
		final ImageIcon spdIcon = new ImageIcon(cl.getResource("images/spd.png"));
		final ImageIcon rootIcon = new ImageIcon(cl.getResource("images/root.png"));

		ImageIcon icon = null;
		if (node.isLeaf() && node.getUserObject() instanceof ItemVO) {
			final ItemVO item = (ItemVO) node.getUserObject();
			// Finalized wins over type. VAT, tips and weight items never show the empty or
			// incomplete icons. Other items show empty with no observations, incomplete when not
			// valid, and the plain item icon otherwise.
			if (item.isFinalized()) {
				icon = finalIcon;
			} else if (item instanceof VatItemVO || item instanceof TipsItemVO || item instanceof WeightItemVO) {
				icon = bhIcon;
			} else {
				icon = itemIcon;
				if (item.getObservationsList().size() == 0) {
					icon = emptyIcon;
				} else if (!item.isValidNode()) {
					icon = invalidIcon;
				}
			}
		} else {
			final int level = node.getLevel();
			// TIPS, VAT and WEIGH surveys give an icon only to the root; other surveys map levels
			// 0 to 3 to the root, bh, spd and item icons, and deeper nodes keep the default.
			if (surveyCode.equals("TIPS") || surveyCode.equals("VAT")
					|| surveyCode.equals("WEIGH")) {
				if (level == 0) {
					icon = rootIcon;
				}
			} else {
				if (level == 0) {
					icon = rootIcon;
				} else if (level == 1) {
					icon = bhIcon;
				} else if (level == 2) {
					icon = spdIcon;
				} else if (level == 3) {
					icon = itemIcon;
				}
			}

		}

		return icon;
	}

}
