package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.ui.MainFrame;
import com.jalsania.ppp.det.ui.tree.ContextMenuFactory;
import com.jalsania.ppp.det.ui.tree.TreeContextMenu;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Manages dynamic JTree spreadsheets creation and interaction between JTrees and GUI.
 *
 */
public class TreeManager implements TreeSelectionListener {

    public static final int ROOT_LEVEL = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    private JTree tree = null;
    private MainFrame mainFrame;
    private Controller controller;

    /**
     * TreeManager Constructor class. Registers MainFrame and controller object
     *
     * @param mnFrame Object of main frame
     * @param controller Object of controller.
     */
    public TreeManager(MainFrame mnFrame, Controller controller) {
        this.mainFrame = mnFrame;
        this.controller = controller;
    }

    /**
     * Reacts to selection changes on the JTree and shows the matching
     * window for the selected node.
     */
    public void valueChanged(TreeSelectionEvent e) {
        //Returns the last path element of the selection.
        //This method is useful only when the selection model allows a single selection.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        // Null when the selection is cleared.
        if (node == null) {
            return;
        }
        int treeLevel = node.getLevel();

        // The root check comes before the leaf check, so a root with no children still shows the
        // root window rather than an item.
        if (treeLevel == ROOT_LEVEL) {
            mainFrame.showRootWindow(node);
        } else if (node.isLeaf()) {
            ItemVO selected = getItemObject(node);
            mainFrame.showItem(selected);
        } else if (controller.getDataModel().getSurveyCode().equals("WEIGH")) {
            ItemVO selected = getItemObject(node);
            mainFrame.showItem(selected);
        } else {
            mainFrame.showECP(node);
        }

    }

    /**
     * Returns the JTree object.
     *
     * @return JTree
     */
    public JTree getTree() {
        // Null until setTree is called.
        return tree;
    }

    /**
     * Sets JTree object and registers a selection listener for it.
     *
     * @param tree Tree
     */
    public void setTree(JTree tree) {
        this.tree = tree;
        // Every call adds this manager as a listener again, and the context menu below is added
        // again as well.
        this.tree.addTreeSelectionListener(this);

        // Add created tree context menu.
        addTreeContextMenu();
    }

    /**
     * Based on survey code it returns an inherited or generic ItemVO object
     *
     * @param node Tree Level
     * @return Inherited or generic itemVO object depending on the current
     * survey
     */
    private ItemVO getItemObject(DefaultMutableTreeNode node) {
        ItemVO item = null;
        if (controller.getDataModel().getSurveyCode().equals("SALAR")) {
            // In the SALAR survey, every node that reaches here must hold a SalItemVO, otherwise
            // the cast fails.
            item = (SalItemVO) node.getUserObject();
        } else {
            item = (ItemVO) node.getUserObject();
        }

        return item;
    }

    /**
     * Re-draw the tree of the survey.
     *
     * @param frame Main frame object.
     */
    public void redrawSurveyTree(MainFrame frame) {
        // Re-validate all observations.
        controller.validateObservations(
                ((DefaultTreeModel) getTree().getModel()),
                (DefaultMutableTreeNode) getTree().getModel().getRoot());

        // Update UI.
        SwingUtilities.updateComponentTreeUI(getTree());

        // Select first row.
        tree.setSelectionRow(0);

        // Refresh main panel.
        frame.showRootWindow((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
    }

    /**
     * Re-draw a given tree of the survey.
     *
     * @param tree The tree of the survey to be redrawn.
     * @param frame Main frame object.
     */
    public void redrawSurveyTree(JTree tree, MainFrame frame) {
        // Re-validate all observations.
        controller.validateObservations(
                ((DefaultTreeModel) tree.getModel()),
                (DefaultMutableTreeNode) tree.getModel().getRoot());

        // Update UI.
        SwingUtilities.updateComponentTreeUI(tree);

        // Select first row.
        tree.setSelectionRow(0);

        // Refresh main panel.
        frame.showRootWindow((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
    }

    /**
     * Create and add context menu to tree.
     */
    private void addTreeContextMenu() {
        ContextMenuFactory cmf = new ContextMenuFactory();
        TreeContextMenu contextMenu = cmf.createContextMenu(controller, mainFrame);
        // The context menu and its mouse listener are attached only when the factory returns a
        // menu.
        if (contextMenu != null) {
            tree.add(contextMenu.getContextMenu());
            tree.addMouseListener(contextMenu.getMouseListener(tree));
        }
    }
}
