/*
 * Builds the row of item action buttons for a DetItemPane. The constructor stores the PC-mode flag
 * and survey code, then builds the panel once, choosing the buttons by mode and survey code. Each
 * getter creates its button on the first call, with the shared bold font, a label, a tooltip and
 * an action command. It registers the given pane as the button's ActionListener, so the pane
 * receives commands such as "Clear" or "Finalize" when the button is clicked. Later calls return
 * the cached button or panel and ignore the pane argument.
 */
package com.jalsania.ppp.det.ui;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ItemButtonsPane {

	private boolean isPCmode = false;
	private String  surveyCode = null;
	private JPanel buttonPanel = null;
	private JButton plusButton = null;
	private JButton minusButton = null;
	private JButton eliminateButton = null;
	private JButton eliminateAllButton = null;
	private JButton finalizeButton = null;
	
	private JButton clearButton = null;
	private JButton includeItemButton = null;
	private JButton prefillButton = null;
	/**
	 * One static font, shared by every instance and every button.
	 */
	private static Font boldFont = new Font("TimesRoman", Font.BOLD, 13);
	
	
	/**
	 * isPCmode and surveyCode must be set before the panel is built, because they decide which
	 * buttons it gets. surveyCode must be non-null.
	 */
	public ItemButtonsPane(DetItemPane pane, String surveyCode, boolean isPCmode) {
		this.isPCmode = isPCmode;
		this.surveyCode = surveyCode;
		buttonPanel = getItemButtonsPanel(pane);
	}
	
	/**
	 * Builds the panel only while buttonPanel is null. After construction it always returns the
	 * panel already built, so passing a different pane has no effect.
	 */
	public JPanel getItemButtonsPanel(DetItemPane pane) {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.setOpaque(true);
			buttonPanel.setLayout(new FlowLayout());
			if (isPCmode) {
				addLiteItemButtons(pane);
			}
			else {
				addItemButtons(pane);
			}
		}
		return buttonPanel;
	}
	
	/**
	 * In PC mode the six listed surveys get only Clear All; any other code gets +, - and Clear
	 * All, in that order.
	 */
	public void addLiteItemButtons(DetItemPane pane) {
		if((surveyCode.equals("SALAR"))||(surveyCode.equals("RENTS"))||(surveyCode.equals("CPIM"))||(surveyCode.equals("TIPS"))||(surveyCode.equals("VAT"))||(surveyCode.equals("WEIGH"))) {
			buttonPanel.add(getClearButton(pane));
		}
		else {
			buttonPanel.add(getPlusButton(pane));
			buttonPanel.add(getMinusButton(pane));
			buttonPanel.add(getClearButton(pane));
			
		}
	}
	
	/**
	 * In full mode, SALAR and RENTS get Clear All, Eliminate/Restore and Finalise. CPIM gets the
	 * HICP prefill button in place of Eliminate. TIPS, VAT and WEIGH get Clear All and Finalise.
	 * Any other code gets seven buttons, every one except prefill.
	 */
	public void addItemButtons(DetItemPane pane) {
		if((surveyCode.equals("SALAR"))||(surveyCode.equals("RENTS"))) {
			buttonPanel.add(getClearButton(pane));
			buttonPanel.add(getEliminateButton(pane));
			buttonPanel.add(getFinalizeButton(pane));
		}
		else if(surveyCode.equals("CPIM")) {
			buttonPanel.add(getClearButton(pane));
			buttonPanel.add(getPrefillButton(pane));
			buttonPanel.add(getFinalizeButton(pane));
		}else if((surveyCode.equals("TIPS"))||(surveyCode.equals("VAT"))||(surveyCode.equals("WEIGH"))) {
			buttonPanel.add(getClearButton(pane));
			buttonPanel.add(getFinalizeButton(pane));
		}
		else {
			buttonPanel.add(getPlusButton(pane));
			buttonPanel.add(getMinusButton(pane));
			buttonPanel.add(getClearButton(pane));
			buttonPanel.add(getEliminateButton(pane));
			buttonPanel.add(getEliminateAllButton(pane));
			buttonPanel.add(getFinalizeButton(pane));
			buttonPanel.add(getIncludeItemButton(pane));
		}
	}
	
	/**
	 * The pane sees the command string, not the label: this button sends "Clear" although it reads
	 * "Clear All".
	 */
	public JButton getClearButton(DetItemPane pane) {
		if (clearButton == null) {
			clearButton = new JButton("Clear All");
			clearButton.setFont(boldFont);
			clearButton.setActionCommand("Clear");
			clearButton.setToolTipText("Clear the contents of the table");
			clearButton.addActionListener(pane);
		}
		return clearButton;
	}
	
	public JButton getEliminateButton(DetItemPane pane) {
		if (eliminateButton == null) {
			eliminateButton = new JButton("Eliminate/Restore");
			eliminateButton.setFont(boldFont);
			eliminateButton.setActionCommand("Eliminate");
			eliminateButton.setToolTipText("Mark this item as Eliminated or Original");
			eliminateButton.addActionListener(pane);
		}
		return eliminateButton;
	}
	
	public JButton getEliminateAllButton(DetItemPane pane) {
		if (eliminateAllButton == null) {
			eliminateAllButton = new JButton("Eliminate All");
			eliminateAllButton.setFont(boldFont);
			eliminateAllButton.setActionCommand("EliminateAll");
			eliminateAllButton.setToolTipText("Mark all item observations as Eliminated");
			eliminateAllButton.addActionListener(pane);
		}
		return eliminateAllButton;
	}
	
	public JButton getFinalizeButton(DetItemPane pane) {
		if (finalizeButton == null) {
			finalizeButton = new JButton("Finalise");
			finalizeButton.setFont(boldFont);
			finalizeButton.setActionCommand("Finalize");
			finalizeButton.setToolTipText("Mark this item as done");
			finalizeButton.addActionListener(pane);
		}
		return finalizeButton;
	}
	
	public JButton getPlusButton(DetItemPane pane) {
		if (plusButton == null) {
			plusButton = new JButton("+");
			plusButton.setFont(boldFont);
			plusButton.setActionCommand("Plus");
			plusButton.setToolTipText("Add a row");
			plusButton.addActionListener(pane);
		}
		return plusButton;
	}
	
	public JButton getMinusButton(DetItemPane pane) {
		if (minusButton == null) {
			minusButton = new JButton("-");
			minusButton.setFont(boldFont);
			minusButton.setActionCommand("Minus");
			minusButton.setToolTipText("Remove the selected row/rows");
			minusButton.addActionListener(pane);
		}
		return minusButton;
	}
	
	public JButton getPrefillButton(DetItemPane pane) {
		if (prefillButton == null) {
			prefillButton = new JButton("Use HICP values");
			prefillButton.setFont(boldFont);
			prefillButton.setActionCommand("Prefill");
			prefillButton.setToolTipText("Select a single column to to filled with HICP class values");
			prefillButton.addActionListener(pane);
		}
		return prefillButton;
	}
	
	/**
	 * Clicks send the command "IncludeItem", while the label reads "Exclude Item".
	 */
	public JButton getIncludeItemButton(DetItemPane pane) {
		if (includeItemButton == null) {
			includeItemButton = new JButton("Exclude Item");
			includeItemButton.setFont(boldFont);
			includeItemButton.setActionCommand("IncludeItem");
			includeItemButton.setToolTipText("Include Canteen Item In Calculations");
			includeItemButton.addActionListener(pane);
		}
		return includeItemButton;
	}

}
