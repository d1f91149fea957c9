/*
 * Shows a modal grid of actual and imputed GDP weights for each related year, filled from the data
 * model's GdpValuesVO, and writes the edited numbers back when the user presses OK. All of the
 * work runs from the constructor: initialiseGUI builds the rows and blocks on JOptionPane, then
 * updateGdpValues reads the text fields by their component names, passes a new per-year map to
 * setGdpData, refreshes the main frame's root view and flags unsaved changes. The same
 * NumberFormat both formats and parses the values, so the text shown goes back in the current
 * locale.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.Listeners.DoubleTxtFieldKeyListener;
import com.jalsania.ppp.det.Listeners.DoubleTxtFieldPasteAction;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.GdpValuesVO;
import com.jalsania.ppp.det.model.GdpValuesVO.GdpData;
import com.jalsania.ppp.det.ui.MainFrame;

import java.awt.Component;
import java.awt.GridLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class contains the method that retrieves the GDP values information from
 * the user.
 */

public class RentsGDPValuesDialog {

    private Box gdpBox = null;
    private JLabel emptyLbl = null, actualLbl = null, imputedLbl = null;
    private JLabel gdpInputLbl = null;
    private JTextField gdpActualTxtFld = null, gdpImputedTxtFld = null;
    private JPanel gdpPane = null;
    private List<Integer> relatedYearsForDialog;
    private GdpValuesVO gdpValues;
    private NumberFormat nf;
    /**
     * Holds the result of showOptionDialog. updateGdpValues commits only when this is neither
     * CANCEL_OPTION nor CLOSED_OPTION.
     */
    int dialogAction;
    private MainFrame mainFrame;
    private Controller controller;


    public RentsGDPValuesDialog(MainFrame mainFrame, Controller controller) {
        this.mainFrame = mainFrame;
        this.controller = controller;
        this.gdpValues = controller.getDataModel().getGdpValues();
        relatedYearsForDialog = this.controller.getDataModel().getRelatedYears();
        nf = NumberFormat.getInstance();
        // Lifts NumberFormat's default limit of three fraction digits, so a stored 0.123456 is
        // shown and parsed back as 0.123456 rather than 0.123.
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        initialiseGUI();
    }

    /**
     * Consructs the contents of the GDP values dialog
     */
    private void initialiseGUI()
    {
        gdpBox = Box.createVerticalBox();
        gdpBox.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        gdpPane = new JPanel();
        gdpPane.setOpaque(true);
        // Each row has three columns: the year label, the actual field and the imputed field. Zero
        // rows lets the grid grow with the number of years.
        gdpPane.setLayout(new GridLayout(0,3,5,5));
        gdpPane.setBorder(BorderFactory.createTitledBorder("Please provide GDP expenditure weights for each year:"));
        emptyLbl = new JLabel(" ");
        actualLbl = new JLabel("Actual");
        imputedLbl = new JLabel("Imputed");
        // Header row. The blank label sits above the year column.
        gdpPane.add(emptyLbl);
        gdpPane.add(actualLbl);
        gdpPane.add(imputedLbl);
        String dialogHeader = " Please enter GDP values...";
        createGDPValuesInputFields();
        gdpBox.add(gdpPane);
        // Blocks until the user closes the dialog, so the fields are read only after editing ends.
        dialogAction = JOptionPane.showOptionDialog(null, gdpBox, dialogHeader,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
        updateGdpValues();
    }    

    /**
     * Creates the GDP values input fields
     */
    private void createGDPValuesInputFields()
    {        
        for(int i=0;i<relatedYearsForDialog.size();i++)
        {
            GdpData data  = gdpValues.getGdpValuesPerYear(relatedYearsForDialog.get(i));
            double actualValueToDisplay = data.getActualValue();
            double imputedValueToDisplay = data.getImputedValue();
            String actualValueStr = nf.format(actualValueToDisplay);
            String imputedValueStr = nf.format(imputedValueToDisplay);
            gdpInputLbl = new JLabel(Integer.toString(relatedYearsForDialog.get(i))+": ");            
            gdpActualTxtFld = new JTextField(15);
            gdpActualTxtFld.setText(actualValueStr);
            // The names, such as "2011actual" and "2011imputed", are the only link getGdpValues
            // uses to map a field back to its year and type.
            gdpActualTxtFld.setName(Integer.toString(relatedYearsForDialog.get(i))+"actual");
            gdpActualTxtFld.addKeyListener(new DoubleTxtFieldKeyListener(gdpActualTxtFld));
            // Paste is routed through DoubleTxtFieldPasteAction, just as typed keys go through
            // DoubleTxtFieldKeyListener.
            gdpActualTxtFld.getActionMap().put("paste", new DoubleTxtFieldPasteAction(gdpActualTxtFld));
            gdpImputedTxtFld = new JTextField(15);
            gdpImputedTxtFld.setText(imputedValueStr);
            gdpImputedTxtFld.setName(Integer.toString(relatedYearsForDialog.get(i))+"imputed");
            gdpImputedTxtFld.addKeyListener(new DoubleTxtFieldKeyListener(gdpImputedTxtFld));
            gdpImputedTxtFld.getActionMap().put("paste", new DoubleTxtFieldPasteAction(gdpImputedTxtFld));

            gdpPane.add(gdpInputLbl);
            gdpPane.add(gdpActualTxtFld);
            gdpPane.add(gdpImputedTxtFld);
        }
    }

    /**
     * Retrieves GDP values and places them in the relevant entry in the data model
     */
    private void getGdpValues() {

        // The header and year labels carry no name and are skipped by the null check below, so
        // only the text fields are read.
        Component[] gdpInputComponents = gdpPane.getComponents();
        Map<Integer, GdpData> gdpValuesMap = new HashMap<Integer, GdpData>();
        double value = 0.0;

        // The whole component list is scanned once for each year, so the work grows as years times
        // components.
        for (int y = 0; y < relatedYearsForDialog.size(); y++){
            int year = relatedYearsForDialog.get(y);
            // A fresh GdpData is made for each year. Only the two fields named for that year set
            // its values.
            GdpData data = gdpValues.new GdpData();
            for (int i = 0; i < gdpInputComponents.length; i++) {

                if (gdpInputComponents[i].getName() != null) {
                    // The first four characters are the year and the rest is the type, so
                    // "2011imputed" splits into "2011" and "imputed".
                    String yearPart = gdpInputComponents[i].getName().substring(0,4);
                    String typePart = gdpInputComponents[i].getName().substring(4);
                    if (year == Integer.parseInt(yearPart)){
                        JTextField inputField = (JTextField) gdpInputComponents[i];
                        String input = inputField.getText();
                        // An empty field is stored as 0.0.
                        if (input.equals("")) {
                            value = Double.valueOf(0.0);
                        } else {
                            try {
                                // parse reads from the start of the text and may stop before its
                                // end. With '.' as the decimal separator, "12.5x" gives 12.5. A
                                // ParseException comes only when no number starts the text.
                                Number gdpDbl = nf.parse(input);
                                value = Double.valueOf(gdpDbl.doubleValue());
                            } catch (ParseException ex) {
                                Logger.getLogger(this.getClass().getName()).log(Level.WARN, "Could not parse GDP value: " + input, ex);
                                // Text that cannot be parsed keeps the value currently stored for
                                // that year and type.
                                GdpData stored = gdpValues.getGdpValuesPerYear(year);
                                value = typePart.equals("actual") ? stored.getActualValue() : stored.getImputedValue();
                            }
                        }
                        if (typePart.equals("actual")) {
                            data.setActualValue(value);
                        } else {
                            data.setImputedValue(value);
                        }
                    }
                }
            }
            gdpValuesMap.put(year, data);
        }
        // The map for all years is handed over in a single call.
        gdpValues.setGdpData(gdpValuesMap);

    }

    /**
     * Updates GDP values in gdp values entry
     */
    private void updateGdpValues(){
        // Any result other than cancel or close, that is OK, falls through to the commit branch.
        if (dialogAction == JOptionPane.CANCEL_OPTION || dialogAction == JOptionPane.CLOSED_OPTION) {
            return;
        } else {
            JTree tree = mainFrame.getTree();
            // Selects the first tree row, so the node passed to showRootWindow below is that row's
            // node.
            tree.setSelectionRow(0);
            getGdpValues();
            mainFrame.setLastSelectedTabName("GDP Values");
            mainFrame.showRootWindow((DefaultMutableTreeNode)tree.getLastSelectedPathComponent());

            // set changes to true, so the user can save the changes
            controller.setUnsavedChanges(true);
        }
    }

}
