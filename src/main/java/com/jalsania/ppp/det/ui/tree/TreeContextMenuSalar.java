/*
 * Builds a one-item "Set Weight" popup that opens only on SPD-level tree nodes whose EcpEntryVO
 * code is one of two fixed codes. PopupTrigger checks the node under the mouse, shows the menu and
 * stores that node's path in clickedPath. The menu action then reads clickedPath and opens a
 * SalariesWeightDialog for that node. If the weights changed, it re-shows the node on the Weights
 * tab and marks the data unsaved.
 */
package com.jalsania.ppp.det.ui.tree;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.ui.MainFrame;
import com.jalsania.ppp.det.ui.dialogs.SalariesWeightDialog;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeContextMenuSalar extends TreeContextMenu {

	 /**
	  * Only SPD nodes with one of these two codes get the menu.
	  */
	 private static String publicOrderSafetySPDCode = "14.01.11.2.01";
	 private static String collectiveServicesSPDCode = "14.01.11.2.02";
	 private Action action;
	 private SalariesWeightDialog swd;
	 public List<Integer> relatedYearsForDialog;
	

	public TreeContextMenuSalar(final Controller control, final MainFrame frame) {
		
		// Read once at construction, not on each click.
		this.relatedYearsForDialog = control.getDataModel().getRelatedYears();
		this.contextMenu = new JPopupMenu();
		
		action = new AbstractAction("Set Weight") {
			
			public void actionPerformed(ActionEvent e) {
				// clickedPath is set when the popup is shown, so it names the node the menu was
				// opened on.
				DefaultMutableTreeNode selectedSpdNode = (DefaultMutableTreeNode)clickedPath.getLastPathComponent();
				swd = new SalariesWeightDialog(selectedSpdNode, relatedYearsForDialog);
				// The node is refreshed and the unsaved flag set only when the dialog reports
				// changed weights.
				if(swd.weightsUpdated()){
					frame.setLastSelectedTabName("Weights");
					frame.showECP(selectedSpdNode);
					control.setUnsavedChanges(true);
				}
			}
		};
		this.contextMenu.add(action);
		this.mListener = new PopupTrigger();
	}
	
	private class PopupTrigger extends MouseAdapter{

        public void mousePressed(MouseEvent e) {
            // Both press and release are checked because isPopupTrigger is true on press on some
            // platforms and on release on others.
            if (e.isPopupTrigger()) {
                int x = e.getX();
                int y = e.getY();
                TreePath path = tree.getPathForLocation(x, y);
                // Click outside any node
                if (path == null)
                    return;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                // Assumes every tree node holds an EcpEntryVO as its user object.
                EcpEntryVO nodeObject = (EcpEntryVO)node.getUserObject();
                // A node with code 14.01.11.2.01 at level 2 shows the menu; the same code at level
                // 3 does not.
                if ((node.getLevel() == SPD_LEVEL) && (nodeObject.getCode().equals(publicOrderSafetySPDCode) || nodeObject.getCode().equals(collectiveServicesSPDCode))){
                contextMenu.show(tree, x, y);
                clickedPath = path;
                }
            }
        }

        /**
         * Same check as on press, for platforms that raise the popup on release.
         */
        public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    int x = e.getX();
                    int y = e.getY();
                    TreePath path = tree.getPathForLocation(x, y);
                    // Click outside any node
                    if (path == null)
                        return;
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
                    EcpEntryVO nodeObject = (EcpEntryVO)node.getUserObject();
                    if ((node.getLevel() == SPD_LEVEL) && (nodeObject.getCode().equals(publicOrderSafetySPDCode) || nodeObject.getCode().equals(collectiveServicesSPDCode))){
                    contextMenu.show(tree, x, y);
                    clickedPath = path;
                    }
                }
        }
    }
}
