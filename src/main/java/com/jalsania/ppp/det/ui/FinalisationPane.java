/*
 * Builds the finalisation result panel from the check records. If any record is a fatal empty BH
 * or empty value, only items with fatal records are listed and forcing is not offered. Otherwise
 * every flagged item is listed and a Finalise button is added. Close, Try again and Finalise act
 * on the level given at construction, calling FinaliserFactory with startNode or startItem. The
 * pane is expected to be the third component of the main frame's tree panel. Picking a list entry
 * selects that item in the main tree and records the previous tree selection, which Close
 * restores.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.factories.FinaliserFactory;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * 
 * This window appears when an attempt to finalise the data takes place
 * before the finalisation can complete a set of rules is checked on
 * the data.
 * 
 * Possible fatal outcomes are missing BH or unknown values on the data
 * values. All errors and warnings found are presented on a list.
 * 
 * The data specialist may select each item found and the tree will 
 * show the selected item. This will allow the user to view more information
 * about the erroneous element of the data. 
 */
public class  FinalisationPane extends JPanel implements ActionListener, ListSelectionListener{
	
	private JList results = null;
	private DefaultListModel resultModel = null;
	private Controller controller = null;
	private MainFrame mainFrame = null;
	/**
	 * Parallel to resultModel: list entry i is invalidItems.get(i), and valueChanged depends on
	 * this.
	 */
	private ArrayList<ItemVO> invalidItems = null;
	boolean eDamis = false;
	/**
	 * One of DATASET, BH, SPD or ITEM. Any other value gives an empty second title, an empty
	 * confirmation text and no finaliser call.
	 */
	private String level = "";
	/**
	 * The BH and SPD finalisers start from this tree node. startItem is used only at ITEM level.
	 */
	private DefaultMutableTreeNode startNode = null;
	private ItemVO startItem = null;
	/**
	 * The tree node selected just before the latest list click moved the selection. It stays null
	 * if no entry was ever picked, and Close then only closes the pane.
	 */
	private DefaultMutableTreeNode lastSelectedNode = null;

	public FinalisationPane(
			MainFrame mainFrame, Controller controller,
			ArrayList<FinalisationItemRecord> invalid,
			String level, DefaultMutableTreeNode startNode,
			ItemVO startItem){
		super();
		
		this.level = level;
		this.startNode = startNode;
		this.startItem = startItem;
		
		this.controller = controller;
		this.mainFrame = mainFrame;		
		resultModel = new DefaultListModel();
		invalidItems = new ArrayList<ItemVO>();
	
		//Find if we have fatal errors (empty BH or empty value)
		boolean fatalErrorsEmptyBH = false;
		boolean fatalErrorsEmptyValue = false;
		// The scan stops at the first empty-BH record because that outranks empty values, while an
		// empty-value record only sets its flag. Example: types [EMPTY_VALUE, EMPTY_BH] set both
		// flags, but [EMPTY_BH, EMPTY_VALUE] set only the BH flag.
		for(int i = 0; i<invalid.size(); i++){
			FinalisationItemRecord rec = invalid.get(i);
			if(rec.getType()==FinalisationItemRecord.FATAL_EMPTY_BH){
				fatalErrorsEmptyBH = true;
				break;
			}else if(rec.getType()==FinalisationItemRecord.FATAL_EMPTY_VALUE){
				fatalErrorsEmptyValue = true;
			}
		}
		
		//First, add unique elements on the list
		for(int i = 0; i<invalid.size(); i++){
			
			FinalisationItemRecord rec = invalid.get(i);
			// With no fatal record, each item is listed once. With any fatal record, warnings are
			// dropped and only items that have a fatal record are kept. The contains check uses
			// ItemVO.equals, so an item with several records appears once.
			if(!fatalErrorsEmptyBH&&!fatalErrorsEmptyValue){
				if(!invalidItems.contains(rec.getItem())){
					invalidItems.add(rec.getItem());
				}
			}else{
				if(!invalidItems.contains(rec.getItem()) &&
						(
							rec.getType() == FinalisationItemRecord.FATAL_EMPTY_BH ||
							rec.getType() == FinalisationItemRecord.FATAL_EMPTY_VALUE
						)
					){
					invalidItems.add(rec.getItem());
				}
			}
		}
		
		// Entries read "code - label", in the same order as invalidItems.
		for(int i = 0; i<invalidItems.size(); i++){
			ItemVO item = invalidItems.get(i);
			String itemResult = item.getCode() + " - " + item.getLabel();
			resultModel.addElement(itemResult);
		}
		
		// Stage 1 is empty BH, stage 2 is empty value, and stage 3 is warnings only. Only stage 3
		// gets a Finalise button.
		if(fatalErrorsEmptyBH){
			createGUI(1);
		}else if(fatalErrorsEmptyValue){
			createGUI(2);
		}else{
			createGUI(3);
		}
		
	}

	/**
	 * Stacks the two title rows, the button row and the result list from top to bottom. The stage
	 * picks the titles and decides whether Finalise appears.
	 */
	private void createGUI(int stage){
		
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		JPanel pane0 = new JPanel();
		pane0.setOpaque(true);
		pane0.setLayout(new FlowLayout());
		
		String title1 = "";
		String title2 = "";
		
		if(stage==1){
			title1 = "Finalisation cannot proceed. Empty BHs found.";
			title2 = "Correct the following errors first.";
		}else if(stage==2){
			title1 = "Finalisation cannot proceed. Empty or invalid values found.";
			title2 = "Correct the following errors first.";
		}else{
			title1 = "Deal with the following warnings.";
			if(this.level.equals("DATASET")){
				title2 = "You may press 'Finalise' to force dataset finalisation.";
			}else if(this.level.equals("BH")){
				title2 = "You may press 'Finalise' to force BH finalisation.";
			}else if(this.level.equals("SPD")){
				title2 = "You may press 'Finalise' to force SPD finalisation.";
			}else if(this.level.equals("ITEM")){
				title2 = "You may press 'Finalise' to force item finalisation.";
			}
		}
		
		JPanel pane1 = new JPanel();
		pane1.setOpaque(true);
		pane1.setLayout(new BoxLayout(pane1,BoxLayout.LINE_AXIS) );
		pane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		pane1.add(new JLabel(title1));
		add(pane1);
		
		JPanel pane2 = new JPanel();
		pane2.setOpaque(true);
		pane2.setLayout(new BoxLayout(pane2,BoxLayout.LINE_AXIS) );
		pane2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		pane2.add(new JLabel(title2));
		add(pane2);
		
		
		JPanel pane3 = new JPanel();
		pane3.setOpaque(true);
		pane3.setLayout(new BoxLayout(pane3,BoxLayout.LINE_AXIS) );
		pane3.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		JButton closeButton = new JButton("Close");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		pane3.add(closeButton);
		
		JButton tryAgainButton = new JButton("Try again");
		tryAgainButton.setActionCommand("try");
		tryAgainButton.addActionListener(this);
		pane3.add(tryAgainButton);
	
		if(stage==3){
			JButton finaliseButton = new JButton("Finalise");
			finaliseButton.setActionCommand("finalise");
			finaliseButton.addActionListener(this);
			pane3.add(finaliseButton);
			pane3.add(Box.createHorizontalGlue());
		}
		
		pane0.add(pane3);
		pane0.setMinimumSize(new Dimension(270, 35));
		pane0.setPreferredSize(new Dimension(270, 35));
		add(pane0);
		
		results = new JList(resultModel);
		results.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		results.addListSelectionListener(this);
		
		JScrollPane resultPane = new JScrollPane(results);
		// A preferred height of 32767, Short.MAX_VALUE, makes the list ask for as much of the
		// remaining vertical space as the box layout gives.
		resultPane.setPreferredSize(new Dimension(200,32767));
		resultPane.setOpaque(true);
		
		add(resultPane);
	}
	
	/**
	 * Handles the finalise, try and close commands. Each of them removes this pane from the tree
	 * panel only when that panel holds exactly three components.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(e.getActionCommand().equals("finalise")){
			
			String msg = "";
			if(this.level.equals("DATASET")){
				msg = "Ignore warnings and finalise dataset?";
			}else if(this.level.equals("BH")){
				msg = "Ignore warnings and finalise BH?";
			}else if(this.level.equals("SPD")){
				msg = "Ignore warnings and finalise SPD?";
			}else if(this.level.equals("ITEM")){
				msg = "Ignore warnings and finalise item?";
			}
			
			//Ask for confirmation
			int userChoice = JOptionPane.showConfirmDialog(
					null,
					msg,
					"Finalisation",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);
		
			// 0 is JOptionPane.YES_OPTION. Choosing No or closing the dialog leaves everything as
			// it was.
			if(userChoice == 0){ //Yes
				if(this.level.equals("DATASET")){
					//Force finalisation
					FinaliserFactory.forceFinalisation(controller, mainFrame);
				}else if(this.level.equals("BH")){
					FinaliserFactory.forceFinalisationBH(controller, mainFrame, startNode);							
				}else if(this.level.equals("SPD")){
					FinaliserFactory.forceFinalisationSPD(controller, mainFrame, startNode);
				}else if(this.level.equals("ITEM")){
					//Just one Item
					FinaliserFactory.forceFinalisationItem(controller, mainFrame, startItem);
				}
				
				// After forcing, the shown item's entry controls are switched off if that item now
				// reports itself finalised.
				if(mainFrame.getItemPane()!=null){
					ItemVO currentItem = mainFrame.getItemPane().getShownItem();
					if(currentItem!=null && currentItem.isFinalized()){
						mainFrame.getItemPane().activateEntrycontrols(false);
					}
				}
				
				//Close Finalisation pane
				if(mainFrame.getTreePanel().getComponentCount()==3){
					mainFrame.getTreePanel().remove(2);
					mainFrame.getTreePanel().setSelectedIndex(0);
				}
			}
		}else if(e.getActionCommand().equals("try")){
			//Close Finalisation pane
			if(mainFrame.getTreePanel().getComponentCount()==3){
				mainFrame.getTreePanel().remove(2);
				mainFrame.getTreePanel().setSelectedIndex(0);
			}
			//Try Finalisation again
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)mainFrame.getTree().getModel().getRoot();

			if(this.level.equals("DATASET")){
				FinaliserFactory.finaliseDataset(controller, mainFrame, root);
			}else if(this.level.equals("BH")){
				FinaliserFactory.finaliseBH(controller, mainFrame, startNode);
			}else if(this.level.equals("SPD")){
				FinaliserFactory.finaliseSPD(controller, mainFrame, startNode);
			}else if(this.level.equals("ITEM")){
				//Just one Item
				FinaliserFactory.finaliseItem(controller, mainFrame, startItem);
			}
			
			if(mainFrame.getItemPane()!=null){
				ItemVO currentItem = mainFrame.getItemPane().getShownItem();
				if(currentItem!=null && currentItem.isFinalized()){
					mainFrame.getItemPane().activateEntrycontrols(false);
				}
			}
		}else if(e.getActionCommand().equals("close")){
			//Close Finalisation pane
			if(mainFrame.getTreePanel().getComponentCount()==3){
				mainFrame.getTreePanel().remove(2);
				mainFrame.getTreePanel().setSelectedIndex(0);
			}

			
			// Restores the view for the earlier node: the root window for the root, the item pane
			// for an ItemVO leaf, and the ECP pane for inner nodes. A leaf holding any other
			// object shows nothing.
			if(lastSelectedNode!=null){
				//Go back to selected node
				int treeLevel = lastSelectedNode.getLevel();
				if ( treeLevel == 0 ){
					// if root is selected, show root window pane
					mainFrame.showRootWindow(lastSelectedNode);
				} else if (lastSelectedNode.isLeaf()) {
					// if leaf is selected, show item pane
					if (lastSelectedNode.getUserObject() instanceof ItemVO) {
						ItemVO selected = (ItemVO) lastSelectedNode.getUserObject();
						mainFrame.showItem(selected);
					}
				} else {
					// if non leaf is selected, show element pane
					mainFrame.showECP(lastSelectedNode);
				}
			}
		}
		
	}

	public void valueChanged(ListSelectionEvent e) {
		//Ignore extra messages.
        if (e.getValueIsAdjusting()) return;
        // Returns early when the selection has been cleared, which gives an index of -1.
        if (results.getSelectedIndex() == -1) return;
        
		int selectedIndex = results.getSelectedIndex();
		ItemVO selectedItem = invalidItems.get(selectedIndex);
		
		JTree tree = mainFrame.getTree();
		// Captured before showSelectedElement changes the tree selection, so Close can return to
		// it.
		lastSelectedNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		
		showSelectedElement(root, selectedItem);
		
		mainFrame.showItem(selectedItem);
	}

	/**
	 * Depth-first search for a leaf whose ItemVO or EcpEntryVO code equals the item's code, then
	 * selects that leaf's path. The return ends only the current call, so a match inside a subtree
	 * does not stop the callers from scanning later siblings.
	 */
	private void showSelectedElement(DefaultMutableTreeNode root, ItemVO selectedItem){
		JTree tree = mainFrame.getTree();
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		int bhChildren = root.getChildCount();
		
		for (int i = 0; i < bhChildren; i++) {
			DefaultMutableTreeNode bh = (DefaultMutableTreeNode) root.getChildAt(i);
			if (bh.isLeaf()&&bh.getUserObject() instanceof ItemVO) {
				ItemVO item = (ItemVO) bh.getUserObject();
				if (item.getCode().equals(selectedItem.getCode())) {
					 TreePath tp = new TreePath(treeModel.getPathToRoot(bh));
					 this.mainFrame.getTree().setSelectionPath(tp);
					 return;
				}
			}else if(bh.isLeaf()&&bh.getUserObject() instanceof EcpEntryVO){
				EcpEntryVO item = (EcpEntryVO) bh.getUserObject();
				if (item.getCode().equals(selectedItem.getCode())) {
					 TreePath tp = new TreePath(treeModel.getPathToRoot(bh));
					 this.mainFrame.getTree().setSelectionPath(tp);
					 return;
				}
			}else{
				// A leaf holding neither type also lands here, and the call returns at once
				// because the leaf has no children.
				showSelectedElement(bh, selectedItem);
			}
		}
	}
}
