/*
 * Lets the user check items in a copy of the survey tree, choose a DET mode and a destination SUA
 * file, then hands the checked item codes to the controller for export. The checkbox tree wraps
 * the survey tree's own model, so it shows the same nodes. Each checking change calls
 * valueChanged, which recounts the checked item paths for the info label. Export stays disabled
 * until Browse succeeds. Export then gathers codes through getSelectedItems, compares their count
 * with totalNumberOfItems to flag a partial list, and disposes the dialog once the controller call
 * returns or fails with an IOException.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.ui.utils.LastPath;
import com.jalsania.ppp.det.ui.utils.SUAFilter;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingEvent;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingListener;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ExportDialog extends JDialog implements ActionListener, TreeCheckingListener {
    
	/**
	 * Each button's action command picks the branch actionPerformed runs, so these values must
	 * stay distinct.
	 */
	private final static String EXPORT_ACTION = "export";
    private final static String CANCEL_ACTION = "cancel";
    private final static String BROWSE_ACTION = "browse";

    /**
     * Shared directory holder: Browse opens the chooser there, and Export writes the destination's
     * parent directory back into it.
     */
    private LastPath last = null;
    private Controller controller = null;
    private CheckboxTree tree = null;
    private JLabel infoLabel = null;
    private JRadioButton pcModeRadioButton = null;
    private JRadioButton ncModeRadioButton = null;
    private ButtonGroup group = null;
   
    private JTextField outField = null;
    private JButton exportButton = null;
    
    /**
     * Reference count for telling a full export from a partial one; it is set once in the
     * constructor and not updated while the dialog is open.
     */
    private int totalNumberOfItems = 0;

	public ExportDialog(JFrame parent, LastPath last, Controller controller, JTree surveyTree) {
		super(parent, "Export Item List");
		this.last = last;
		this.controller = controller;
		// A loaded list counts even when empty: with 0 loaded items, every non-empty selection
		// differs from the total and is exported as partial.
		if(this.controller.getDataModel().getItems() != null){
			this.totalNumberOfItems = this.controller.getDataModel().getItems().size();
		}else{
			/*
			 * No items loaded: use the number of items declared in the survey
			 * details, so a partial export can be told from a full one
			 */
			this.totalNumberOfItems = this.controller.getDataModel().getSurveyDetails().getNumberOfItems();
		}
		
		TreeModel root = surveyTree.getModel();
		// The new tree reuses surveyTree's model, so it shows the very same node objects;
		// expansion, selection and checking state belong to this tree alone.
		this.tree = new CheckboxTree(root);
		this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// In this propagating mode, checking a node also checks its descendants, so checking a
		// group yields checking paths for the items beneath it, which valueChanged and
		// getSelectedItems then count.
		this.tree.getCheckingModel().setCheckingMode(TreeCheckingModel.CheckingMode.PROPAGATE_PRESERVING_UNCHECK);
		this.tree.addTreeCheckingListener(this);
		
		createGUI();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);

	}
	
	private void createGUI() {
		
        // Create the main panel, containing all others
		Box all = Box.createVerticalBox();
        all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        setContentPane(all);
        // Put some elements in this container
        JPanel treePane = new JPanel();
        treePane.setOpaque(true);
        treePane.setBorder(BorderFactory.createTitledBorder("Parts to export"));
        treePane.setLayout(new BoxLayout(treePane, BoxLayout.PAGE_AXIS));
        
        JScrollPane scrollTree = new JScrollPane(this.tree);
        scrollTree.setPreferredSize(new Dimension(400, 300));
        
        // The tree stays disabled while the rest of the dialog is built and is enabled again at
        // the end of createGUI; the root is folded here and expanded there.
        this.tree.setEnabled(false);
        this.tree.collapseRow(0);
        treePane.add(scrollTree);
        
        this.infoLabel = new JLabel();
        infoLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        treePane.add(Box.createRigidArea(new Dimension(0,5)));
        treePane.add(infoLabel);
        treePane.add(Box.createRigidArea(new Dimension(0,5)));
        all.add(treePane);
		
		// Pane to select DET mode(NC/PC)
        JPanel detModePane = new JPanel();
        detModePane.setOpaque(true);
        detModePane.setBorder(BorderFactory.createTitledBorder("Select DET Mode (NC/PC)"));
        
        this.ncModeRadioButton = new JRadioButton("National Coordinator Mode");
        // NC is preselected and both buttons share one group, so exactly one mode is always
        // selected; Export maps anything other than NC to PC.
        this.ncModeRadioButton.setSelected(true);
        this.pcModeRadioButton =new JRadioButton("Price Collector Mode");
        detModePane.add(this.ncModeRadioButton);
        detModePane.add(this.pcModeRadioButton);
        // Add the two radio buttons to the button group
        this.group = new ButtonGroup();
        this.group.add(this.ncModeRadioButton);
        this.group.add(this.pcModeRadioButton);
        
        all.add(detModePane);
        
        // Create a box for selecting the outile file...
        JPanel targetPane = new JPanel();
        targetPane.setOpaque(true);
        targetPane.setBorder(BorderFactory.createTitledBorder("Select Export Destination"));
        // Label and Outfile field
        JLabel outLabel = new JLabel("SUA file:");
        targetPane.add(outLabel);
        // The field accepts typing, but typing alone never enables Export; only an approved Browse
        // does.
        this.outField = new JTextField(20);
		targetPane.add(this.outField);
				
		// ...Browse button		
        JButton browseButton = new JButton("Browse...");
        browseButton.setActionCommand(BROWSE_ACTION);
        browseButton.addActionListener(this);
        targetPane.add(browseButton);
		// Add the pane to the dialog
        all.add(targetPane);
        
        // Create a box for holding the ok and cancel buttons...
        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        
        this.exportButton = new JButton("Export");
        this.exportButton.setEnabled(false); // Enabled once a destination file has been chosen
        this.exportButton.setActionCommand(EXPORT_ACTION);
        this.exportButton.addActionListener(this);
        buttonPane.add(this.exportButton);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand(CANCEL_ACTION);
        cancelButton.addActionListener(this);
        buttonPane.add(cancelButton);

		// Add the pane to the dialog
       all.add(buttonPane);
       // Re-enable the tree before expanding its first row
       this.tree.setEnabled(true);

       this.tree.expandRow(0);

       // Starts at zero; later values come only from valueChanged.
       this.infoLabel.setText("Total number of selected items: " + 0);
	}
	
	public void actionPerformed(ActionEvent e) {

		if (e.getActionCommand().equals(CANCEL_ACTION)) {
			this.dispose();
		} else if (e.getActionCommand().equals(BROWSE_ACTION)) {
			// Browse for target SUA file...
			 final JFileChooser fc = new JFileChooser(this.last.getLastPath());
			 fc.setDialogTitle("Saving a partial Survey List");
			 
			 // Add the SUA file filter
			 fc.setFileFilter(new SUAFilter());
	         // Cancelling or closing the chooser returns early, leaving the field and the Export
	         // button unchanged.
	         int returnVal = fc.showSaveDialog(this);
	         if(returnVal != JFileChooser.APPROVE_OPTION){
	        	 return;
	         }
	         File file = fc.getSelectedFile();
	         // This is the new destination path
	         this.outField.setText(file.getAbsolutePath());
	         this.exportButton.setEnabled(true);
		}else if(e.getActionCommand().equals(EXPORT_ACTION)){
			// Check the selected items and invoke the controller!
			// Check that the outfile and the selected mode has been defined
			String target = this.outField.getText().trim();
			String detMode = "";
			boolean isListPartial = false;
			if(this.ncModeRadioButton.isSelected()){
				detMode = "NC";
			}else{
				detMode = "PC";
			}
			// Export is only enabled after Browse fills the field, so an empty value here means
			// the path was cleared by hand afterwards.
			if(target.equals("")){
				JOptionPane.showMessageDialog(this, "Please define the export Destination " +
						"first.", "Missing information", JOptionPane.WARNING_MESSAGE);
				return;
			}
			File file = new File(target);
            if (file.exists()) {
                Object[] options = { "Replace", "Cancel" };
                int n = JOptionPane.showOptionDialog(this,
                                file.getName() + " already exists!\nDo you want to replace it?",
                                "Save As", JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
                // Only the "Replace" option (index 0) goes on and overwrites the file. Any other
                // result, including closing the prompt, aborts.
                if (n != 0) {
                        return;
                }
            }
            // The directory is stored before the selection check, so it is remembered even if the
            // export then stops for an empty selection.
            this.last.setLastPath(file.getParent()); 
            // Get the list of selected items
            ArrayList<String> exportedItems = this.getSelectedItems();
            if(exportedItems.size() == 0){
            	JOptionPane.showMessageDialog(this,
                        "Select items from the tree or click on Full Item list",
                        "No items selected", JOptionPane.WARNING_MESSAGE);
            	return;
            }
            
            // Check if the list is full or partial
            if(this.totalNumberOfItems != exportedItems.size()){
            	// Any difference in count marks the list partial, e.g. 30 codes checked out of 120
            	// items gives partial, while 120 of 120 gives full; the else branch below always
            	// holds when this test fails.
            	isListPartial = true;
            	System.out.println("Partial export");
            }else if(this.totalNumberOfItems == exportedItems.size()){
            	isListPartial = false;
            	System.out.println("Full export");
            }

			// Start the export!
            try {
				this.controller.exportList(file.getAbsolutePath(), exportedItems, detMode, isListPartial);
			} catch (IOException ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this,
                        "Could not export List to a SUA file",
                        "Error during writing", JOptionPane.WARNING_MESSAGE);
			}
			// Reached both after a successful export and after the IOException warning, so the
			// dialog closes either way.
			this.dispose();
		}
	}

	public void valueChanged(TreeCheckingEvent e) {
		// Recounts from every checking path on each event rather than adjusting by the event's
		// change. It uses the same four-node depth test as getSelectedItems, so the label matches
		// what Export would send.
		TreePath[] tp = this.tree.getCheckingPaths();
		int selected = 0;
		if(tp.length > 0){
			for(int i = 0; i < tp.length; i++){
				// A path of four nodes is the root, two intermediate levels and the item; checked
				// nodes at shallower depths are skipped.
				if(tp[i].getPathCount() == 4){
					// This corresponds to an item
					selected++;
					
				}
			}
		}
		this.infoLabel.setText("Total number of selected items: " + selected);
	}
	
	/**
	 * Returns the codes in the order getCheckingPaths lists them, or an empty list when no item
	 * path is checked, which Export rejects with a warning.
	 */
	private ArrayList<String> getSelectedItems(){
		ArrayList<String> selected = new ArrayList<String>();
		
		TreePath[] tp = this.tree.getCheckingPaths();
		if(tp.length > 0){
			for(int i = 0; i < tp.length; i++){
				if(tp[i].getPathCount() == 4){
					// This corresponds to an item
					DefaultMutableTreeNode item = (DefaultMutableTreeNode) tp[i].getLastPathComponent();
					// Every node at depth four must carry an EcpEntryVO as its user object, or
					// this cast throws ClassCastException.
					EcpEntryVO entryVO = (EcpEntryVO) item.getUserObject();
					selected.add(entryVO.getCode());
				}
			}
		}
		
		return selected;
		
	}

}
