/*
 * Stand-in for the checkbox-tree library, which no package registry serves: only what the
 * program's Export List dialog calls. Written for this project.
 */
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** A tree whose nodes carry a check box; a click on an enabled tree toggles the node. */
public class CheckboxTree extends JTree {

	private final TreeCheckingModel checkingModel;

	public CheckboxTree(TreeModel model) {
		super(model);
		checkingModel = new TreeCheckingModel(model);
		setCellRenderer(new CheckRenderer());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				TreePath path = getPathForLocation(e.getX(), e.getY());
				if (path != null && isEnabled()) {
					toggle(path);
				}
			}
		});
	}

	public TreeCheckingModel getCheckingModel() {
		return checkingModel;
	}

	public void addTreeCheckingListener(TreeCheckingListener listener) {
		listenerList.add(TreeCheckingListener.class, listener);
	}

	public TreePath[] getCheckingPaths() {
		return checkingModel.getCheckingPaths();
	}

	/** Toggles the path, then tells the listeners. */
	private void toggle(TreePath path) {
		checkingModel.toggleCheckingPath(path);
		repaint();
		TreeCheckingEvent event = new TreeCheckingEvent(this);
		for (TreeCheckingListener listener : listenerList.getListeners(TreeCheckingListener.class)) {
			listener.valueChanged(event);
		}
	}

	private class CheckRenderer extends JPanel implements TreeCellRenderer {

		private final JCheckBox box = new JCheckBox();
		private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

		CheckRenderer() {
			super(new BorderLayout());
			setOpaque(false);
			box.setOpaque(false);
			add(box, BorderLayout.WEST);
			add(label, BorderLayout.CENTER);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			TreePath path = tree.getPathForRow(row);
			// A box here is only checked or unchecked, with no partly checked look for a parent
			// with only some checked children, unlike the library, whose renderer also shows such
			// greyed paths.
			box.setSelected(path != null && checkingModel.isPathChecked(path));
			box.setEnabled(tree.isEnabled());
			return this;
		}
	}
}
