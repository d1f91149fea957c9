package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.model.ItemVO;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Colours the label of the survey tree's items as the icon legend describes: questionable items
 * orange, extremely questionable items red. Icon and text come from the delegate.
 */
public class TreeNodesColorRenderer implements TreeCellRenderer {

	public static final Color QUESTIONABLE = new Color(255, 101, 0);

	private final TreeCellRenderer delegate;

	public TreeNodesColorRenderer(TreeCellRenderer delegate) {
		this.delegate = delegate;
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Component compo = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (!selected && userObject instanceof ItemVO) {
			ItemVO item = (ItemVO) userObject;
			if (item.isEQuestionable()) {
				compo.setForeground(Color.RED);
			} else if (item.isQuestionable()) {
				compo.setForeground(QUESTIONABLE);
			}
		}
		return compo;
	}
}
