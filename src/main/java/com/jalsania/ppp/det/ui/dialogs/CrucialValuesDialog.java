/*
 * Shows a read-only two-part table of the questionable and extremely questionable thresholds held
 * in the Settings crucial values, with a Close button. Observation values (price ratio and
 * t-value) and item values (variation coefficient and max/min price ratio) each get a three-column
 * grid. Infinite bounds appear as blank cells.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.model.Settings;
import com.jalsania.ppp.det.model.VariableVO;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class that implements a dialog to display the observation and item
 * crucial values.
 * 
 * 
 */

public class CrucialValuesDialog extends JDialog implements ActionListener {	
	
	/** The settings holding the crucial values displayed by the dialog. */
	
	private Settings settings = null;

 /**
	 * Creates the CrucialValuesDialog with the specified parent 
	 * @param parent the parent JFrame of the dialog
	 * @param settings the client settings
	 */

	public CrucialValuesDialog(JFrame parent, Settings settings) {		
		// The constructor lays out and packs the dialog but does not show it; the caller must make
		// it visible.
		super(parent, "Crucial Values");
		this.settings = settings;		
		initialize();
		pack();
		setResizable(false);
		setLocationRelativeTo(parent);		
	}
	
	/**
	 * Initialize the dialog.
	 */
	private void initialize() {
		Box all = Box.createVerticalBox();
		all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.setContentPane(all);	
		
		// Observation crucial values panel.
		
		JPanel obsCrucialPane = new JPanel();
		// Zero rows means GridLayout adds as many rows as needed; labels fill the grid row by row,
		// so each group of three adds is one row: condition, questionable, extremely questionable.
		obsCrucialPane.setLayout(new GridLayout(0, 3, 5, 5));
		obsCrucialPane.setOpaque(true);
		obsCrucialPane.setBorder(BorderFactory.createTitledBorder("Observation Crucial Values"));		
		obsCrucialPane.add(new JLabel("Condition"));
		obsCrucialPane.add(new JLabel("Questionable"));
		obsCrucialPane.add(new JLabel("Extremely Questionable"));
		obsCrucialPane.add(new JLabel("Price Ratio larger than"));
		// The "larger than" row uses the Q_max and Xq_max bounds and the "smaller than" row uses
		// Q_min and Xq_min.
		VariableVO priceRatio = this.settings.getCrucialValues().getPriceRatio();
		obsCrucialPane.add(new JLabel(format(priceRatio.getQ_max())));
		obsCrucialPane.add(new JLabel(format(priceRatio.getXq_max())));
		obsCrucialPane.add(new JLabel("Price Ratio smaller than"));
		obsCrucialPane.add(new JLabel(format(priceRatio.getQ_min())));
		obsCrucialPane.add(new JLabel(format(priceRatio.getXq_min())));
		// Only upper bounds are shown for the t-value, variation coefficient and max/min ratio
		// rows.
		VariableVO tValue = settings.getCrucialValues().getTValue();
		obsCrucialPane.add(new JLabel("t-value larger than"));
		obsCrucialPane.add(new JLabel(format(tValue.getQ_max())));
		obsCrucialPane.add(new JLabel(format(tValue.getXq_max())));
		
		// Item crucial values panel.
		
		JPanel itemCrucialPane = new JPanel();
		itemCrucialPane.setLayout(new GridLayout(0, 3, 5, 5));
		itemCrucialPane.setOpaque(true);
		itemCrucialPane.setBorder(BorderFactory.createTitledBorder("Item Crucial Values"));
		itemCrucialPane.add(new JLabel("Condition"));
		itemCrucialPane.add(new JLabel("Questionable"));
		itemCrucialPane.add(new JLabel("Extremely Questionable"));
		VariableVO varCoef = settings.getCrucialValues().getVarCoef();
		itemCrucialPane.add(new JLabel("Var. Coef. (%) larger than"));
		itemCrucialPane.add(new JLabel(format(varCoef.getQ_max())));
		itemCrucialPane.add(new JLabel(format(varCoef.getXq_max())));
		VariableVO minMaxPriceRatio = settings.getCrucialValues().getMinMaxPriceRatio();
		itemCrucialPane.add(new JLabel("Max/Min price ratio larger than"));
		itemCrucialPane.add(new JLabel(format(minMaxPriceRatio.getQ_max())));
		itemCrucialPane.add(new JLabel(format(minMaxPriceRatio.getXq_max())));		
		
		all.add(obsCrucialPane);
		all.add(itemCrucialPane);

		// Buttons panel.
		
		JPanel buttonPane = new JPanel();
		buttonPane.setOpaque(true);
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));
		// Glue on both sides of the button centres it horizontally in the row.
		buttonPane.add(Box.createHorizontalGlue());
		
		JButton closeButton = new JButton("Close");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		buttonPane.add(closeButton);
		buttonPane.add(Box.createHorizontalGlue());

		all.add(buttonPane);
	}

	public void actionPerformed(ActionEvent e) {
		// The only action wired here is Close, which disposes the dialog.
		if(e.getActionCommand().equals("close")) dispose();
	}

	/**
	 * An infinite bound, either negative or positive, is shown as an empty cell; any other value
	 * uses Double.toString, so 1.5 shows as "1.5" and 2 as "2.0".
	 */
	private String format(Double input) {
		
		if(input == Double.NEGATIVE_INFINITY) {
			return "";
		} else if(input == Double.POSITIVE_INFINITY) {
			return "";
		} else return input.toString();
	}

}
