/*
 * Base for survey-specific tree popups. Subclasses fill contextMenu and mListener. The level
 * constants give node depths below the root (root 0, BH 1, SPD 2, item 3).
 */
package com.jalsania.ppp.det.ui.tree;

import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeContextMenu extends JPopupMenu {
	protected static final int ROOT_LEVEL = 0;
	protected static final int BH_LEVEL = ROOT_LEVEL + 1;
	protected static final int SPD_LEVEL = BH_LEVEL + 1;
	protected static final int ITEM_LEVEL = SPD_LEVEL + 1;
	
	protected JPopupMenu contextMenu;
	protected TreePath clickedPath;
	protected MouseListener mListener;
	protected JTree tree; 
	
	public JPopupMenu getContextMenu(){
		return this.contextMenu;
	}
	
	/**
	 * Call this with the tree before the listener can fire, because the listener looks up clicked
	 * nodes through the stored tree field.
	 */
	public MouseListener getMouseListener(JTree tree){
		this.tree = tree;
		return this.mListener;
	}
	
}
