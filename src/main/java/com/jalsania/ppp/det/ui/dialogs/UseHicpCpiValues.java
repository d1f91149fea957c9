/*
 * Asks which of the model's related years should have their HICP values overwritten, and hands the
 * ticked years to the CPI pane. Everything runs inside the constructor: it builds a grid with one
 * label and checkbox per year, shows it in a blocking OK/Cancel option dialog, and then applies
 * the choice. Creating an instance is therefore the whole action.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.ui.CpiMonthlyItemPane;
import com.jalsania.ppp.det.ui.MainFrame;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UseHicpCpiValues {

    private Box box = null;

    private JLabel v1Label = null;
    private JLabel v2Label = null;
    private JLabel v3Label = null;
    
    private JCheckBox v1Year = null;
    private JCheckBox v2Year = null;
    private JCheckBox v3Year = null;

    private JPanel useClassValuesPane = null;
    
    /**
     * Must hold at least three entries. Only the first three are shown, and fewer makes
     * initialiseGUI throw an IndexOutOfBoundsException.
     */
    private List<Integer> relatedYears;
    
    /**
     * Result of the option dialog: OK_OPTION, CANCEL_OPTION or CLOSED_OPTION.
     */
    int dialogAction;
    
    private MainFrame mainFrame;
    private Controller controller;
    
    // CPI-PANEL
    private CpiMonthlyItemPane cpiPane;
    
    public UseHicpCpiValues(MainFrame mainFrame, Controller controller, CpiMonthlyItemPane pane) {
    	
    	this.mainFrame = mainFrame;
    	this.controller = controller;
    	this.cpiPane = pane;
    	
    	this.relatedYears = this.controller.getDataModel().getRelatedYears();
    	
    	initialiseGUI();
    }
    
    private void initialiseGUI() {
    	
    	box = Box.createVerticalBox();
    	
        useClassValuesPane = new JPanel();
        useClassValuesPane.setOpaque( true );
        useClassValuesPane.setLayout(new GridLayout(3,2));
		
        // Each label carries its year as text, which useHICPValues parses back into an Integer.
        v1Label = new JLabel("" + relatedYears.get(0));
        v2Label = new JLabel("" + relatedYears.get(1));
        v3Label = new JLabel("" + relatedYears.get(2));
        
        v1Year  = new JCheckBox();
        v2Year  = new JCheckBox();
        v3Year  = new JCheckBox();

        useClassValuesPane.add( v1Label );
        useClassValuesPane.add( v1Year );
        
        useClassValuesPane.add( v2Label );
        useClassValuesPane.add( v2Year );
        
        useClassValuesPane.add( v3Label );
        useClassValuesPane.add( v3Year );

        box.add( useClassValuesPane );
        
        String dialogHeader = "Please check the years for which to overwrite HICP values";
        this.dialogAction = JOptionPane
			.showOptionDialog(
					null,
					box,
					dialogHeader,
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,    // no custom icon
					null,    // no custom options list
					null);   // default value		
		
        // Runs only after showOptionDialog returns, so the checkbox states are the user's final
        // choice.
        useHICPValues();
    }
    
	private void useHICPValues() {
		
		if ( ( dialogAction == JOptionPane.CANCEL_OPTION ) || ( dialogAction == JOptionPane.CLOSED_OPTION ) ) {
			// 1) Nothing to do...
			return;
		}
		
		// Years are collected in display order. For example, with the first and third boxes
		// ticked, the list holds the first and third related years. OK with no box ticked passes
		// an empty list.
		List<Integer> years = new ArrayList<Integer>();
		
		if (v1Year.isSelected()) {
			years.add( Integer.parseInt( v1Label.getText() ) );
		}
		if (v2Year.isSelected()) {
			years.add( Integer.parseInt( v2Label.getText() ) );
		}
		if (v3Year.isSelected()) {
			years.add( Integer.parseInt( v3Label.getText() ) );
		}
		
		cpiPane.prefillWithClassValues( years );
	}
}
