package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemVO;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * <p>Pane to show the search area for items in the application.
 * It consists of a text field where by default, it only
 * search in the item codes and names. It has a list control
 * which will hold all the result items with the formatting
 * analysis. It also register listeners on the control. The
 * class also has a reference to the main pane.</p>
 */
public class SearchPane extends JPanel implements DocumentListener, ActionListener, ListSelectionListener {
	/**
	 * Text shorter than this after trimming leaves the list empty, without even "No Matches". For
	 * example, " a " becomes "a" and is ignored.
	 */
	private static final int MINIMUM_CHARACTERS = 2;
	private JList results = null;
	private DefaultListModel resultModel = null;
	private JTextField searchBox = null;
	private JTree tree = null;
	private Controller controller = null;
	private MainFrame mainFrame = null;
	private ArrayList<ItemVO> found = new ArrayList<ItemVO>();
	private String itemFormat = null;
	private boolean elementSelected = false;

	/**
	 * <p>Constructor of the class that sets the tree reference and
	 * creates the pane GUI to show the elements.</p>
	 *
	 * @param tree - reference to the tree of nodes
	 */
	public SearchPane(JTree tree, MainFrame mainFrame, Controller controller) {
		this.tree = tree;
		this.controller = controller;
		this.mainFrame = mainFrame;
		// Results show item names until changeFormat picks another format.
		itemFormat = "Name";
		createGUI();
	}

	/**
	 * <p>Method responsible of creating and displaying the whole UI of the component.
	 * It creates the label and box controls and add the box document listener.
	 * It also creates the result list and register itself as listener</p>
	 */
	private void createGUI() {
		this.setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		
		JPanel searchPane = new JPanel();
		searchPane.setOpaque(true);
		searchPane.setLayout(new FlowLayout());
		searchBox = new JTextField(15);
		searchPane.add(searchBox);
		searchBox.getDocument().addDocumentListener(this);
		JButton searchNowButton = new JButton("Search");
		searchNowButton.setActionCommand("search");
		searchNowButton.addActionListener(this);
		searchPane.add(searchNowButton);
		searchPane.setMinimumSize(new Dimension(270, 35));
		searchPane.setPreferredSize(new Dimension(270, 35));
		
		add(searchPane);

		resultModel = new DefaultListModel();
		results = new JList(resultModel);
		results.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		results.addListSelectionListener(this);
		JScrollPane resultPane = new JScrollPane(results);
		// A preferred height of Short.MAX_VALUE makes the result list claim the remaining height
		// of the vertical box.
		resultPane.setPreferredSize(new Dimension(200, Short.MAX_VALUE));
		resultPane.setOpaque(true);
		add(resultPane);
	}


	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		actionPerformed(new ActionEvent(searchBox, ActionEvent.ACTION_PERFORMED, "search"));
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		insertUpdate(e);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();
		if (actionCommand.equals("search") ) {
			if (resultModel != null) {
				resultModel.clear();
				// found must be emptied before every search. getMatchingItems only appends to it,
				// and valueChanged maps list positions straight onto it.
				found = new ArrayList<ItemVO>();
			}
			searchItems(searchBox.getText());
		}
	}

	/**
	 * <p>Method to change the format of the item
	 * that is shown in the search result</p>
	 *
	 * @param format - one of Name, Code or Code-Name
	 */
	public void changeFormat(String format){
		itemFormat = format;
		if (resultModel != null) {
			resultModel.clear();
			found = new ArrayList<ItemVO>();
		}
		// Reruns the current text so the list is rebuilt in the new format. A format other than
		// Name, Code or Code-Name shows the label.
		searchItems(searchBox.getText());
	}

	/**
	 * <p>Method to search items matching the given text.
	 * It trims the text and ignores case, and if the length of the text
	 * is lower than the minimum specified, doesn't show results.</p>
	 *
	 *
	 * @param text - the value of the document text
	 */
	private void searchItems(String text) {
		resultModel.clear();
		text = text.trim();
		text = text.toLowerCase();
		if (text.length() < MINIMUM_CHARACTERS) return;

		getMatchingItems((DefaultTreeModel) tree.getModel(),
				(DefaultMutableTreeNode) tree.getModel().getRoot(), found,
				text);

		// With no match, the list gets one "No Matches" entry at index 0. valueChanged ignores it
		// because found is empty.
		if (found .size() < 1) {
			resultModel.addElement("No Matches");
			return;
		} else {
			// Entries are added in the same order as found, so list index i is found.get(i).
			for (int i = 0; i < found.size(); i++) {
				ItemVO current = found.get(i);
				String itemResult = current.getLabel();
				if (itemFormat.equals("Name")) {
					itemResult = current.getLabel();
				} else if (itemFormat.equals("Code")) {
					itemResult = current.getCode();
				} else if (itemFormat.equals("Code-Name")) {
					itemResult = current.getCode() + " - " + current.getLabel();
				}
				resultModel.addElement(itemResult);
			}
		}
	}

	/**
	 * <p>Helper method that will be used in
	 * the search pane to get recursively from the model
	 * the items.</p>
	 *
	 * @param model - tree model that holds the data
	 * @param currentNode - current node in the model that is being inspected
	 * @param results - list to store here the results if any
	 * @param text - text to look for in item codes and labels
	 */
	private void getMatchingItems(DefaultTreeModel model,
			DefaultMutableTreeNode currentNode, ArrayList<ItemVO> results, String text) {

		// Walks the tree depth first and tests only leaves that hold an ItemVO; inner nodes are
		// only searched through. text is already lower case, so the test ignores case. An item
		// matching on both code and label is added once.
		for (int i = 0; i < model.getChildCount(currentNode); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model
					.getChild(currentNode, i);
			if (node.isLeaf()) {
				Object o = node.getUserObject();
				if (o instanceof ItemVO) {
					ItemVO item = (ItemVO) o;
					String code = item.getCode().toLowerCase();
					String label = item.getLabel().toLowerCase();
					if (code.indexOf(text) > -1) {
						results.add(item);
					} else if (label.indexOf(text) > -1) {
						results.add(item);
					}
				}
			} else {
				getMatchingItems(model, node, results, text);
			}
		}
	}

	/**
	 * <p>Method to show the selected item in the table pane</p>
	 *
	 * @param e - List selection event reference
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Ignores the intermediate events fired while the selection is still changing, so each
		// pick is handled once.
		if (e.getValueIsAdjusting()) {
			return;
		}
		if (results.getSelectedIndex() == -1) {
			return;
		}
		int selectedIndex = results.getSelectedIndex();
		// The "No Matches" entry has no item behind it
		if (selectedIndex >= found.size()) {
			return;
		}

		ItemVO selectedItem = found.get(selectedIndex);
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		elementSelected = false;
		showSelectedElement(root, selectedItem);
		mainFrame.showItem(selectedItem);
	}

	/**
	 * Finds a leaf, ItemVO or EcpEntryVO, whose code equals the selected item's code, and selects
	 * its path in the main frame's tree.
	 */
	private void showSelectedElement(DefaultMutableTreeNode root, ItemVO selectedItem) {
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		int bhChildren = root.getChildCount();
		for (int i = 0; i < bhChildren; i++) {
			DefaultMutableTreeNode bh = (DefaultMutableTreeNode) root
					.getChildAt(i);
			if (bh.isLeaf() && (bh.getUserObject()instanceof ItemVO)) {
				ItemVO item = (ItemVO) bh.getUserObject();
				if (item.getCode().equals(selectedItem.getCode())) {
					TreePath tp = new TreePath(treeModel.getPathToRoot(bh));
					mainFrame.getTree().setSelectionPath(tp);
					elementSelected = true;
					return;
				}
			} else if (bh.isLeaf() && (bh.getUserObject()instanceof EcpEntryVO)) {
				EcpEntryVO item = (EcpEntryVO) bh.getUserObject();
				if (item.getCode().equals(selectedItem.getCode())) {
					TreePath tp = new TreePath(treeModel.getPathToRoot(bh));
					mainFrame.getTree().setSelectionPath(tp);
					elementSelected = true;
					return;
				}
			} else {
				showSelectedElement(bh, selectedItem);
				if (elementSelected) {
					return;
				}
			}
		}
	}

}
