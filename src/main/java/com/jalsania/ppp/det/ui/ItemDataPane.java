/*
 * Builds a Swing panel for entering an item's VAT rate and yes/no answers on representativity and
 * seasonality, wiring every input to the CgsItemPane passed in. The constructor triggers lazy
 * construction through getItemDataPanel, which creates the VAT field through getVatField. Both are
 * built once, and later calls return the same components and ignore their argument. VAT text edits
 * reach that pane as document events, the four radio buttons send it action events with distinct
 * command strings, and the getters expose the buttons so their selection can be read or set.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.Listeners.VatFieldPasteAction;
import com.jalsania.ppp.det.Listeners.VatKeyListener;

import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * This is the panel comprising the data registration panels.
 */
public class ItemDataPane {


    /**
     * Stays null until the first getItemDataPanel call, and that null check is what limits
     * construction to a single time.
     */
    private JPanel itemDataPanel = null;
    private JPanel vatPanel = null;
    private JPanel representativityPanel = null;
    private JPanel seasonalityPanel = null;
    private JTextField vatField = null;
    private JRadioButton representative = null;
    private JRadioButton notRepresentative = null;
    private JRadioButton seasonal = null;
    private JRadioButton notSeasonal = null;


    /**
     * Creates the comprising panel.
     */
    public ItemDataPane(CgsItemPane main){
        // Field initializers have already left itemDataPanel null here, so this call always builds
        // the whole panel, and the radio button fields are non-null once the constructor returns.
        itemDataPanel = getItemDataPanel(main);
    }

    public JPanel getItemDataPanel(CgsItemPane main) {
        if (itemDataPanel == null) {

            // creates main panel.
            itemDataPanel = new JPanel();
            itemDataPanel.setOpaque(true);

            // creates VAT data panel.
            vatPanel = new JPanel();
            vatPanel.setOpaque(true);
            vatPanel.setBorder(BorderFactory.createTitledBorder("VAT"));
            vatPanel.add(new JLabel("VAT (%)"));
            vatPanel.add(getVatField(main));
            itemDataPanel.add(vatPanel);

            // creates representativity data panel.
            representativityPanel = new JPanel();
            representativityPanel.setOpaque(true);
            representativityPanel.setBorder(BorderFactory.createTitledBorder("Representativity"));
            representativityPanel.add(new JLabel("Is it representative? "));
            representative = new JRadioButton("Yes");
            // Both buttons start unselected, so neither answer is chosen until the user or a
            // caller picks one.
            representative.setSelected(false);
            // All four radio buttons share one listener, so these command strings are what let it
            // tell the events apart without checking the source.
            representative.setActionCommand("repr");
            representative.addActionListener(main);
            representativityPanel.add(representative);
            notRepresentative = new JRadioButton("No");
            notRepresentative.setSelected(false);
            notRepresentative.setActionCommand("norepr");
            notRepresentative.addActionListener(main);
            representativityPanel.add(notRepresentative);
            itemDataPanel.add(representativityPanel);

            // creates seasonality data panel.
            seasonalityPanel = new JPanel();
            seasonalityPanel.setOpaque(true);
            seasonalityPanel.setBorder(BorderFactory.createTitledBorder("Seasonality"));
            seasonalityPanel.add(new JLabel("Is it seasonal? "));
            seasonal = new JRadioButton("Yes");
            seasonal.setSelected(false);
            seasonal.setActionCommand("seasonal");
            seasonal.addActionListener(main);
            seasonalityPanel.add(seasonal);
            notSeasonal = new JRadioButton("No");
            notSeasonal.setSelected(false);
            notSeasonal.setActionCommand("notSeasonal");
            notSeasonal.addActionListener(main);
            seasonalityPanel.add(notSeasonal);
            itemDataPanel.add(seasonalityPanel);

        }
        return itemDataPanel;
    }


    /**
     * return VAT field, if it does not exist, creates it.
     */
    public JTextField getVatField(CgsItemPane main) {

        // Created only once, so calling again with another pane returns the existing field, still
        // wired to the first pane.
        if (vatField == null) {
            // Four columns sets the preferred width, not a limit on how many characters can be
            // typed.
            vatField = new JTextField(4);
            vatField.getDocument().addDocumentListener(main);

            vatField.addKeyListener(new VatKeyListener(vatField));

            // The final true binds the stroke to key release, so the action registered as "paste"
            // below runs when Ctrl+V is let go while the field has focus.
            vatField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_DOWN_MASK, true), "paste");
            vatField.getActionMap().put("paste", new VatFieldPasteAction(vatField));
        }
        return vatField;
    }

    /**
     * Returns representative radio button.
     */
    public JRadioButton getRepresentative() {
        return representative;
    }

    /**
     * Returns non-representative radio button.
     */
    public JRadioButton getNonRepresentative() {
        return notRepresentative;
    }

    /**
     * Returns seasonal radio button.
     */
    public JRadioButton getSeasonal() {
        return seasonal;
    }

    /**
     * Returns non-seasonal radio button.
     */
    public JRadioButton getNonSeasonal() {
        return notSeasonal;
    }


}
