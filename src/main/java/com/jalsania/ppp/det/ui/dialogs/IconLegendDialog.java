/*
 * Builds a non-modal legend that pairs four item-state icons with their captions and shows the two
 * text colours used for questionable items, with a Close button that disposes the dialog.
 */
package com.jalsania.ppp.det.ui.dialogs;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog showing icon-color legend.
 *
 */
public class IconLegendDialog extends JDialog implements ActionListener {
	
	public IconLegendDialog(JFrame parent) {
		super(parent, "Icon and Colour Legend");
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
        JPanel legendPane = new JPanel();
        // Zero rows and one column lets any number of entries stack vertically, one per row, with
        // 5-pixel gaps.
        legendPane.setLayout(new GridLayout(0,1,5,5));
        legendPane.setOpaque(true);
        legendPane.setBorder(BorderFactory.createTitledBorder("Item states"));
        
        ImageIcon invalidIcon = null;
        ImageIcon emptyIcon = null;
        ImageIcon finalIcon = null;
        ImageIcon completeNonFinalIcon = null;
		
		// Load the icons through this class's classloader
		ClassLoader cl = this.getClass().getClassLoader();
		invalidIcon = new ImageIcon(cl.getResource("images/item-incomplete.png"));
		emptyIcon = new ImageIcon(cl.getResource("images/item-empty.png"));
		finalIcon = new ImageIcon(cl.getResource("images/item-final.png"));
		completeNonFinalIcon = new ImageIcon(cl.getResource("images/item.png"));
		
		JLabel empty = new JLabel("Item with no observations", emptyIcon, SwingConstants.LEFT);
        legendPane.add(empty);
        JLabel marked = new JLabel("Item with incomplete data", invalidIcon, SwingConstants.LEFT);
        legendPane.add(marked);
        JLabel completeNonFinalised = new JLabel("Complete, non finalised item", completeNonFinalIcon, SwingConstants.LEFT);
        legendPane.add(completeNonFinalised);
        JLabel finalized = new JLabel("Finalised item", finalIcon, SwingConstants.LEFT);
        legendPane.add(finalized);
        JLabel question = new JLabel("Questionable item");
        // The questionable states are shown by text colour alone, with no icon: orange here and
        // red for the extreme case below.
        question.setForeground(new Color(255,101,0));
        legendPane.add(question);
        JLabel Xquestion = new JLabel("Extremely Questionable item");
        Xquestion.setForeground(Color.RED);
        legendPane.add(Xquestion);
        
        
        all.add(legendPane);
		
		// Create a box for holding the close button
        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
        buttonPane.setBorder(
                BorderFactory.createEmptyBorder(5, 0, 5, 5));

        // Glue on both sides of Close keeps it centred in the button row.
        buttonPane.add(Box.createHorizontalGlue());
        
        JButton closeButton = new JButton("Close");
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);
        buttonPane.add(closeButton);
 
        buttonPane.add(Box.createHorizontalGlue());
 
        // Add the pane to the dialog
        all.add(buttonPane);
		
	}
	
	/**
	 * Close is the only button wired to this listener, and its command disposes the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("close")) {
			this.dispose();
		}
	}

}
