/*
 * Shows the weight (BH) values of the item selected in the main frame's tree as an editable table,
 * and handles the pane's buttons. Button commands arrive in actionPerformed and lead to clearing
 * values, reopening finalised items, or moving the tree selection. Clear and edit-again gather
 * every item under the selected tree node through the controller, change them, then rebuild the
 * table with showObsTable and write it back to the model with storeChangesNow. Each rebuild also
 * rebinds Enter, Tab and the arrow keys so that each key stops any active edit and moves the
 * selection with wrap-around, skipping rows whose first-column code ends in .0.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.ui.tables.WeightValuesTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** The panel where the BH items are shown, and where the user enters / edits the BH values. */
public class WeightItemPane extends DetItemPane implements KeyListener {

    /**
     * Constructor.
     * @param mnFrame The main frame.
     * @param controller The controller.
     * @param detModel The item model.
     */
    public WeightItemPane(MainFrame mnFrame, Controller controller, DetModel detModel) {
        super(mnFrame, controller, detModel);
        // The frame is kept for tree lookups and as the parent of the warning dialog.
        this.mainFrame = mnFrame;

        // The layout is built once, here; later rebuilds only replace the table inside the grid
        // scroll pane.
        createGUI();
    }

    /**
     * Creates the items GUI.
     */
    protected void createGUI() {
        setOpaque(true);
        setLayout(new GridBagLayout());
        // One constraints object is reused for all three adds, so each block sets only what
        // differs and inherits the rest, e.g. the buttons keep weightx 0.5 from the title.
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.NONE;  //reset to default
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.gridwidth = 2;
        c.insets = new Insets(0,0,0,0);
        // Title at row 0, spanning two cells; rows 1 and 2 are left empty, so the buttons at row 3
        // sit directly below.
        add(titlePane.getItemTitlePanel(this), c);

        c.ipady = 0;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.ipadx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        add(buttonsPane.getItemButtonsPanel(this), c);

        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 1.0;
        // Only the table row has vertical weight, so it takes all extra height when the pane
        // grows.
        c.weighty = 2.0;
        c.ipady = 0;
        c.gridwidth = 2;
        c.insets = new Insets(0,0,0,0);
        add(getGridScrollPane(),c);
    }

    /**
     * Handles the actions of the pane's buttons.
     * @param e The action performed.
     */
    public void actionPerformed(ActionEvent e) {
        // Commands are matched by exact string and unknown ones are ignored; the "Finalize"
        // command runs editAgain, matching the "Edit Again" text that showItem puts on that
        // button.
        if (e.getActionCommand().equals("Clear")) {
            clearAction();
        } else if (e.getActionCommand().equals("Finalize")) {
            editAgain();
        } else if (e.getActionCommand().equals("nextItem")) {
            navigateSurveyTree(true);
        } else if (e.getActionCommand().equals("previousItem")) {
            navigateSurveyTree(false);
        } else if (e.getActionCommand().equals("toggleItemSpecs")) {
            toggleItemSpecsAction();
        }
    }

    /** Set the item to show. */
    public void showItem(ItemVO selectedItem) {
        showMode = true; // don't fire storing events
        titlePane.getNameCodeLabel().setText(selectedItem.getCode() + " - " + selectedItem.getLabel());
        // The table is rebuilt from the model while showMode is set, which the existing note marks
        // as the window where storing events are not fired.
        showObsTable();
        buttonsPane.getFinalizeButton(this).setText("Edit Again");
        buttonsPane.getFinalizeButton(this).setEnabled(true);
        // Cleared only after the rebuild and the button update, so edits made in the new table are
        // stored again.
        showMode = false;
    }
    
    /** 
     * Navigates the items in the survey tree.
     * @param isNextItem If true, it goes to the next item, otherwise to the previous one.
     */
    public void navigateSurveyTree(boolean isNextItem) {
        tree = mainFrame.getTree();
        DefaultMutableTreeNode root = null;
        
        DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();      
        // Requires a current tree selection, since the lead selection path is used without a null
        // check. getNextNode and getPreviousNode walk the whole tree in preorder, so they step
        // into children and across branches, not only among siblings.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionModel().getLeadSelectionPath().getLastPathComponent();
        DefaultMutableTreeNode nextNode = null;
        if (isNextItem) nextNode = node.getNextNode(); else nextNode = node.getPreviousNode();
        // At either end the walk wraps: past the last node it restarts at the root, and before the
        // root it jumps to the last leaf; e.g. "previous" on the root gets null from
        // getPreviousNode, so the last leaf is chosen.
        if (nextNode == null) {
            root = (DefaultMutableTreeNode) treeModel.getRoot();
            if(isNextItem) nextNode = root; else nextNode = (DefaultMutableTreeNode) root.getLastLeaf();
        }
        
        // Select the next/previous item
        TreePath nextItemTreepath = new TreePath(treeModel.getPathToRoot(nextNode));
        tree.scrollPathToVisible(nextItemTreepath);
        tree.setSelectionPath(nextItemTreepath);
    }

    /**
     * Writes the shown table back to the model, rebuilds the table from the result, marks the
     * survey as changed and focuses the new table; getTable() is called again each time because
     * showObsTable replaces it.
     */
    protected void storeChangesNow() {
        storeObservations(getTable());
        showObsTable();
        controller.setUnsavedChanges(true);
        getTable().requestFocus();
    }

    /** Read items from UI and store values to model. */
    protected void storeObservations(JTable table) {
        // The values go to the items under the currently selected tree node; updateComponentTreeUI
        // then re-applies the look and feel to the tree, which repaints its nodes.
        WeightValuesTable.refreshObservationsList(
            table, 
            controller,
            (DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent()
            );
        SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
        table.requestFocus();
    }

    /** Clear all observations */
    public void clearAction() {
        // Row count and editor are read before asking, and the confirmation comes first, so an
        // empty table still shows the dialog and then does nothing.
        int totalRows = table.getRowCount();
        CellEditor cellEditor = table.getCellEditor();

        if (confirmClearAction()) {
            if (totalRows == 0) {
                return;
            }

            // Committing the open edit first ensures no typed value is left in the editor of a
            // table that is about to be replaced.
            if (cellEditor != null) {
                cellEditor.stopCellEditing();
            }

            WeightItemVO item;
            boolean finalisedItemsFound = false;
            ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
            // gatherItems fills allItems with the items under the selected node; each is cast to
            // WeightItemVO, so the list must hold only weight items.
            controller.gatherItems(
                    (DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent(), 
                    allItems);

            for (int j = 0; j < allItems.size(); j++) {
                item = (WeightItemVO) allItems.get(j);
                // Finalised items keep their values and are reported once, after the loop, instead
                // of once per item.
                if (item.isFinalized() == true) {
                    // Don't clear finalised items
                    finalisedItemsFound = true;
                } else {
                    itemShown = item; // required before calling resetAllData()
                    item.resetAllData();
                }
            }

            // reset selected cell 
            int selectedRow = table.getSelectedRow();
            int selectedColumn = table.getSelectedColumn();
            showObsTable();
            // storeChangesNow writes the freshly reset table back to the model and rebuilds the
            // table a second time.
            storeChangesNow();
            try {
                table.setRowSelectionInterval(selectedRow, selectedRow);
                table.setColumnSelectionInterval(selectedColumn, selectedColumn);
                table.scrollRectToVisible(table.getCellRect(selectedRow, selectedColumn, true));            
            } catch (IllegalArgumentException iaex) {
                // The previous selection may not exist in the rebuilt table
            }
            
            if (finalisedItemsFound) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Some finalised BHs were found.\nTo clear these BH you should first click 'Edit Again' in order to manage editing.");
            }
        }
    }

    /** Show a confirmation box before clearing all values. */
    protected boolean confirmClearAction() {
        // A null parent centres the dialog on screen, not on the frame; any answer but Yes,
        // including closing the dialog, counts as No.
        int choose = JOptionPane.showConfirmDialog(null,
            "This action will delete all the BHs values under the selected node. Are you sure?", "Clear BHs", JOptionPane.YES_NO_OPTION);
        return (choose == JOptionPane.YES_OPTION);
    }

    protected boolean confirmEditAgainAction() {
        int choose = JOptionPane.showConfirmDialog(null,
            "This action will reverse finalisation for all the BHs under the selected node. Are you sure?", "Edit Again", JOptionPane.YES_NO_OPTION);
        return (choose == JOptionPane.YES_OPTION);
    }

    /** Set all questions & table back to edit mode. */
    public void editAgain() {
        // Same flow as clearAction: confirm, return on an empty table, commit any edit, change the
        // gathered items, store, then restore the selection.
        int totalRows = table.getRowCount();
        CellEditor cellEditor = table.getCellEditor();

        if (confirmEditAgainAction()) {
            if (totalRows == 0) {
                return;
            }
            if (cellEditor != null) {
                cellEditor.stopCellEditing();
            }

            WeightItemVO item;
            ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
            controller.gatherItems(
                    (DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent(), 
                    allItems);
            // Every gathered item is unfinalised, whatever its current state, and itemShown ends
            // as the last item in the list.
            for (int j = 0; j < allItems.size(); j++) {
                item = (WeightItemVO) allItems.get(j);
                itemShown = item;
                itemShown.setFinalized(false);
            }

            // reset selected cell 
            int selectedRow = table.getSelectedRow();
            int selectedColumn = table.getSelectedColumn();
            showObsTable();
            storeChangesNow();
            // The tree is repainted once more after storing, so its nodes reflect the items' new
            // state.
            SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
            try {
                table.setRowSelectionInterval(selectedRow, selectedRow);
                table.setColumnSelectionInterval(selectedColumn, selectedColumn);
                table.scrollRectToVisible(table.getCellRect(selectedRow, selectedColumn, true));
            } catch (IllegalArgumentException iaex) {
                // The previous selection may not exist in the rebuilt table
            }
        }
    }

    /**
     * Each call builds a new WeightValuesTable and swaps it into detModel, the inherited table
     * reference and the scroll pane, so references to the previous table are stale afterwards.
     */
    protected void showObsTable() {
        // Create the observation table UI
        final JTable obsTable = new WeightValuesTable(controller, mainFrame, detModel, false);

        new ExcelAdapter(obsTable, this); // Add support for cut, copy & paste

        detModel.setTableModel(obsTable.getModel());
        setTable(obsTable);
        getGridScrollPane().setViewportView(table);
        getGridScrollPane().setBorder(BorderFactory.createLoweredBevelBorder());
        // This pane listens to the model of the new table only; the old table's model is dropped
        // with it.
        obsTable.getModel().addTableModelListener(this);

        // Customise the event management
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "right");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), "right");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "right");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), "down");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), "left");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), "up");

        // Each action commits an open edit before moving, so the typed value reaches the model
        // before the selection changes.
        obsTable.getActionMap().put("right", new AbstractAction() { // trapping ENTER, TAB or Right Arrow
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof JTable) {
                    JTable table = (JTable) e.getSource();
                    if (table.getCellEditor() != null) {
                        table.getCellEditor().stopCellEditing();
                    }
                    focusNextCellToTheRight(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
                }
            }
        });

        obsTable.getActionMap().put("left", new AbstractAction() { // trapping Left Arrow
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof JTable) {
                    JTable table = (JTable) e.getSource();
                    if (table.getCellEditor() != null) {
                        table.getCellEditor().stopCellEditing();
                    }
                    focusNextCellToTheLeft(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
                }
            }
        });

        obsTable.getActionMap().put("down", new AbstractAction() { // trapping Down Arrow
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof JTable) {
                    JTable table = (JTable) e.getSource();
                    if (table.getCellEditor() != null) {
                        table.getCellEditor().stopCellEditing();
                    }
                    focusNextCellDownwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
                }
            }
        });

        obsTable.getActionMap().put("up", new AbstractAction() { // trapping Up Arrow
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() instanceof JTable) {
                    JTable table = (JTable) e.getSource();
                    if (table.getCellEditor() != null) {
                        table.getCellEditor().stopCellEditing();
                    }
                    focusNextCellUpwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());
                }
            }
        });
    }

    /**
     * Moves one column right; past the last column it goes to column 2 of the next row, or from
     * the last row back to row 0. E.g. in a 5-column, 3-row table, (0,4) goes to (1,2) and (2,4)
     * goes to (0,2).
     */
    protected void focusNextCellToTheRight(int row, int column, int maxCols) {
        int nextRow = row;
        int nextColumn = column + 1;
        if (nextColumn >= table.getColumnCount() && nextRow < (table.getRowCount() - 1)) {
            nextRow = row + 1;
            nextColumn = 2; // skip the first two columns
        } else if (nextColumn >= table.getColumnCount() && nextRow >= (table.getRowCount() - 1)) {
            nextRow = 0;
            nextColumn = 2; // skip the first two columns
        }

        // Skip rows whose code in the first column ends with .0
        String code = "";
        // Rows whose first-column value ends in .0 are skipped downward, wrapping to row 0, while
        // the chosen column is kept; e.g. with codes 1.0 then 1.1, landing on 1.0 moves on to 1.1.
        while ((code = String.valueOf(table.getValueAt(nextRow, 0))).endsWith(".0")) {
            nextRow = nextRow + 1;
            if (nextRow >= table.getRowCount()) {
                nextRow = 0;
            }
        }

        table.setRowSelectionInterval(nextRow, nextRow);
        table.setColumnSelectionInterval(nextColumn, nextColumn);
        table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn, true));
    }

    /**
     * Moves one column left; stepping onto column 1, or past column 0, goes to the last column of
     * the previous row, and from row 0 to the last row. E.g. with 5 columns, (1,2) goes to (0,4).
     */
    protected void focusNextCellToTheLeft(int row, int column, int maxCols) {
        int nextRow = row;
        int nextColumn = column - 1;
        if ((nextColumn == 1 || nextColumn < 0) && nextRow > 0) {
            nextRow = row - 1;
            nextColumn = table.getColumnCount() - 1;
        } else if ((nextColumn == 1 || nextColumn < 0) && nextRow <= 0) {
            nextRow = table.getRowCount() - 1;
            nextColumn = table.getColumnCount() - 1;
        }

        // Skip rows whose code in the first column ends with .0
        String code = "";
        // Skipped rows are passed upward here, wrapping from row 0 to the last row.
        while ((code = String.valueOf(table.getValueAt(nextRow, 0))).endsWith(".0")) {
            nextRow = nextRow - 1;
            if (nextRow < 0) {
                nextRow = table.getRowCount() - 1;
            }
        }

        table.setRowSelectionInterval(nextRow, nextRow);
        table.setColumnSelectionInterval(nextColumn, nextColumn);
        table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn, true));
    }

    /**
     * Keeps the column and moves one row down, wrapping from the last row to row 0, then passes .0
     * rows in the same direction.
     */
    protected void focusNextCellDownwards(int row, int column, int maxCols) {
        int nextRow = row + 1;
        int nextColumn = column;
        if (nextRow >= table.getRowCount()) {
            nextRow = 0;
        }

        // Skip rows whose code in the first column ends with .0
        String code = "";
        while ((code = String.valueOf(table.getValueAt(nextRow, 0))).endsWith(".0")) {
            nextRow = nextRow + 1;
            if (nextRow >= table.getRowCount()) {
                nextRow = 0;
            }
        }

        table.setRowSelectionInterval(nextRow, nextRow);
        table.setColumnSelectionInterval(nextColumn, nextColumn);
        table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn, true));
    }

    /**
     * Keeps the column and moves one row up, wrapping from row 0 to the last row, then passes .0
     * rows upward.
     */
    protected void focusNextCellUpwards(int row, int column, int maxCols) {
        int nextRow = row - 1;
        int nextColumn = column;
        if (nextRow < 0) {
            nextRow = table.getRowCount() - 1;
        }

        // Skip rows whose code in the first column ends with .0
        String code = "";
        while ((code = String.valueOf(table.getValueAt(nextRow, 0))).endsWith(".0")) {
            nextRow = nextRow - 1;
            if (nextRow < 0) {
                nextRow = table.getRowCount() - 1;
            }
        }

        table.setRowSelectionInterval(nextRow, nextRow);
        table.setColumnSelectionInterval(nextColumn, nextColumn);
        table.scrollRectToVisible(table.getCellRect(nextRow, nextColumn, true));
    }

    /**
     * The KeyListener methods do nothing; key handling goes through the table's input and action
     * maps set in showObsTable.
     */
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
