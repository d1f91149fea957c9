/*
 * Shows a modal report of the items that failed finalization, one grid row per item with its code,
 * a shortened label, its observation count and an Examine button. Each button carries its row
 * index in its action command. actionPerformed parses that index back into the failed list, closes
 * the report and asks the main frame to show that item.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.MainFrame;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class FinalizeReportDialog extends JDialog implements ActionListener {
	
	/**
	 * Must not be null; its order fixes the row numbers and so the indices encoded in the button
	 * commands.
	 */
	private ArrayList<ItemVO> failed= null;
	private MainFrame mainFrame = null;

	public FinalizeReportDialog(JFrame parent, MainFrame mainFrame, ArrayList<ItemVO> failed) {
		super(parent, "Finalization Report", true);
		this.failed = failed;
		this.mainFrame = mainFrame;
		createGUI();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);

	}
	
	/**
	 * Build the GUI
	 */
	private void createGUI() {
		
        // Create the main panel, containing all others
		Box all = Box.createVerticalBox();
        all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        setContentPane(all);
        // Put some elements in this container
        JPanel itemPane = new JPanel();
        itemPane.setLayout(new GridBagLayout());
        itemPane.setOpaque(true);
        
        GridBagConstraints c = new GridBagConstraints();
        Insets pad = new Insets(3, 2, 3, 2);
        c.insets = pad;
        c.weighty = 0;
        c.ipadx = 1;
        c.ipady = 1;
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.NONE;
        /*
         * Fill the table with a widget for each failed item
         */
        for(int i = 0; i < this.failed.size(); i++){
        	ItemVO current = this.failed.get(i);
        	// Each failed item must have a non-null observations list, or building the row throws.
        	int obsNumber = current.getObservationsList().size();
        	/*
        	 * [Code	Label	# obs][Go to button]
        	 */ 
        	c.gridx = 0;
        	// Row i of the grid holds failed item i, which keeps the grid, the list and the
        	// command indices aligned.
        	c.gridy = i;
        	c.weightx = 0.3;
        	
        	c.gridx = 1;
        	c.gridy = i;
        	c.weightx = 0.2;
        	itemPane.add(new JLabel(current.getCode()), c);
        	
        	c.gridx = 2;
        	c.weightx = 0.2;
        	// Labels of up to 20 characters show unchanged; a 25-character label shows its first
        	// 17 characters followed by "...".
        	itemPane.add(new JLabel(StringUtils.abbreviate(current.getLabel(), 20)), c);
        	
        	c.gridx = 3;
        	c.weightx = 0.2;
        	itemPane.add(new JLabel(obsNumber + " observation(s)"), c);
        	
        	c.gridx = 4;
        	c.weightx = 0.1;
        	JButton goButton = new JButton("Examine");
        	// For example, the button on the third row gets the command "failed:2".
        	goButton.setActionCommand("failed:" + i);
        	goButton.addActionListener(this);
        	itemPane.add(goButton, c);
        }
        
        
        JScrollPane failedPane = new JScrollPane(itemPane);
        // The title repeats the list size, so an empty list still opens a report reading "0
        // item(s) failed finalization".
        String title = this.failed.size()+ " item(s) failed finalization";
        failedPane.setBorder(
                BorderFactory.createTitledBorder(title));
        failedPane.setPreferredSize(new Dimension(600, 300));
        failedPane.setOpaque(true);
        all.add(failedPane);

        // Second element
        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(
                BorderFactory.createEmptyBorder(5, 0, 5, 5));

        buttonPane.add(Box.createHorizontalGlue());
        
        JButton closeButton = new JButton("Close");
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);
        buttonPane.add(closeButton);
 
        buttonPane.add(Box.createHorizontalGlue());
 
        // Add the pane to the dialog
        all.add(buttonPane);

	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("close")) {
			this.dispose();
			return;
		}
		if(e.getActionCommand().startsWith("failed")){
			// The modal report is closed before the item is shown, so it no longer blocks the main
			// frame.
			this.dispose();
			String[] tokens = e.getActionCommand().split(":");
			// The text after ':' is the row index set when the button was built; it is used
			// directly as the position in the failed list.
			int position = Integer.parseInt(tokens[1].trim());
			ItemVO examined = this.failed.get(position);
			this.mainFrame.showItem(examined);
		}else if(e.getActionCommand().startsWith("force")){
			// The user forcing the finalization. Toggle the "finalized" status
			String[] tokens = e.getActionCommand().split(":");
			int position = Integer.parseInt(tokens[1].trim());
			ItemVO examined = this.failed.get(position);
			boolean now = examined.isFinalized();
			now = !  now; // toggle the selection
			examined.setFinalized(now);
			this.mainFrame.showItem(examined);
			// Refresh the tree
			SwingUtilities.updateComponentTreeUI(this.mainFrame.getTree());
		}
	}

}
