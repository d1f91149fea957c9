/*
 * Stand-in for the checkbox-tree library, which no package registry serves: only what the
 * program's Export List dialog calls. Written for this project.
 */
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Which paths of a tree are checked. Checking a node checks all its descendants; unchecking one
 * unchecks its descendants and its ancestors, so a parent is checked only while all its children
 * are. Only PROPAGATE_PRESERVING_UNCHECK is offered.
 */
public class TreeCheckingModel {

	public enum CheckingMode {
		PROPAGATE_PRESERVING_UNCHECK
	}

	private final TreeModel model;
	private final Set<TreePath> checked = new LinkedHashSet<TreePath>();
	private CheckingMode checkingMode = CheckingMode.PROPAGATE_PRESERVING_UNCHECK;

	public TreeCheckingModel(TreeModel model) {
		this.model = model;
	}

	public void setCheckingMode(CheckingMode mode) {
		this.checkingMode = mode;
	}

	public boolean isPathChecked(TreePath path) {
		return checked.contains(path);
	}

	public TreePath[] getCheckingPaths() {
		return checked.toArray(new TreePath[0]);
	}

	/** Checks the path with its descendants, or unchecks it with its descendants and ancestors. */
	public void toggleCheckingPath(TreePath path) {
		boolean check = !checked.contains(path);
		setSubtree(path, check);
		for (TreePath parent = path.getParentPath(); parent != null; parent = parent.getParentPath()) {
			if (check && allChildrenChecked(parent)) {
				checked.add(parent);
			} else if (!check) {
				checked.remove(parent);
			}
		}
	}

	private void setSubtree(TreePath path, boolean check) {
		if (check) {
			checked.add(path);
		} else {
			checked.remove(path);
		}
		Object node = path.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(node); i++) {
			setSubtree(path.pathByAddingChild(model.getChild(node, i)), check);
		}
	}

	private boolean allChildrenChecked(TreePath path) {
		Object node = path.getLastPathComponent();
		for (int i = 0; i < model.getChildCount(node); i++) {
			if (!checked.contains(path.pathByAddingChild(model.getChild(node, i)))) {
				return false;
			}
		}
		return true;
	}
}
