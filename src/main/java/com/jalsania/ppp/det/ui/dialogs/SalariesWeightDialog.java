package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.Listeners.VatFieldPasteAction;
import com.jalsania.ppp.det.Listeners.VatKeyListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.ui.MainFrame;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class contains the method that retrieves the weight information from
 * the user.
 */

public class SalariesWeightDialog {
    
    private Box weightBox = null;
    private JLabel spdLbl = null;
    private JComboBox spdCmbBox = null;
    private JLabel weightInputLbl = null;
    private JTextField weightTxtFld = null;
    private JPanel weightPane = null;
    private EcpEntryVO spdEntryNode = null;
    private DefaultMutableTreeNode treeNode = null;
    private List<Integer> relatedYearsForDialog;
    private NumberFormat nf;
    int dialogAction;
    private MainFrame mainFrame;
    private Controller controller;
    private boolean isForMenu = false;
    private HashMap<String, DefaultMutableTreeNode> spdNodes; // map of all the spd nodes
    
    
    /**
     * Constructor is called when clicking a spd node
     * @param selectedSpdNode
     * @param relatedYears
     */
    public SalariesWeightDialog(DefaultMutableTreeNode selectedSpdNode, List<Integer> relatedYears) {

        // This path only shows the dialog. The caller must call weightsUpdated to read the fields
        // and store them in the entry.
        this.relatedYearsForDialog = relatedYears;
        this.treeNode = selectedSpdNode;
        this.spdEntryNode = (EcpEntryVO) treeNode.getUserObject();
        this.isForMenu = false;
        nf = NumberFormat.getInstance();        
        initialiseGUI(isForMenu);
    }

    
    /**
     * Constructor is called whne using the menu
     * @param mainFrame
     * @param controller
     */
    public SalariesWeightDialog(MainFrame mainFrame, Controller controller) {

        // The menu path stores the values and refreshes the main window itself, inside
        // initialiseGUI.
        this.mainFrame = mainFrame;
        this.controller = controller;
        this.isForMenu = true;
        spdNodes  = new HashMap<String, DefaultMutableTreeNode>();
        // find out what the related years are
        relatedYearsForDialog = this.controller.getDataModel().getRelatedYears();
        nf = NumberFormat.getInstance();
        initialiseGUI(isForMenu);
    }

    /**
     * Returns whether the weights have been updated or not
     * @return
     */
    public boolean weightsUpdated(){
        // On OK this reads the fields and overwrites the entry's weights each time it is called.
        // Cancel or close returns false and changes nothing.
        if (dialogAction == JOptionPane.CANCEL_OPTION || dialogAction == JOptionPane.CLOSED_OPTION) {
            return false;
        } else {
           getWeightValues();
           return true;
        }
    }
    
    
    /**
     * Initialises the weight dialog and calls the updateWeights metho to store 
     * the information entered by the user
     * @param isForMenu
     */
    private void initialiseGUI(boolean isForMenu) {        
        weightBox = Box.createVerticalBox();
        weightBox.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        weightPane = new JPanel();
        weightPane.setOpaque(true);
        // Label and field pairs, one per row. In menu mode the SPD label and combo box take the
        // first row.
        weightPane.setLayout(new GridLayout(0,2,5,5));
        weightPane.setBorder(BorderFactory.createTitledBorder("Please provide weight values for each year:"));
        weightBox.add(weightPane);
        String dialogHeader;
        if (isForMenu) {
            // The combo box must be built before the fields, because createWeightInputFields reads
            // spdEntryNode. In menu mode spdEntryNode is set only by the combo box.
            createSPDComboBox();
            if (spdEntryNode == null) {
                JOptionPane.showMessageDialog(null, "No SPD with siblings is available.");
                dialogAction = JOptionPane.CANCEL_OPTION;
                return;
            }
            dialogHeader = " Please enter SPD weights...";
        } else {
            dialogHeader = " Please enter SPD weights "+spdEntryNode.getLabel();            
        }   
        createWeightInputFields();
        weightBox.add(weightPane);
        dialogAction = JOptionPane.showOptionDialog(null, weightBox, dialogHeader,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
        if (isForMenu) {
            updateWeights();
        }
    }

    /**
     * Creates the SPD combo box used to choose alternative SPD
     */
    private void createSPDComboBox() {
        spdLbl = new JLabel("Select SPD: ");
        spdCmbBox = new JComboBox();
        spdCmbBox.setEditable(false);
        spdCmbBox.addItemListener(new ItemListener() {
            /**
             * Updates weight fileds accordingly when changing spd items
             * @param e
             */
            public void itemStateChanged(ItemEvent e) {
                // Item events fire for both deselection and selection; only the newly selected
                // entry is used.
                if (e.getStateChange() == ItemEvent.SELECTED){
                    spdEntryNode = (EcpEntryVO)e.getItem();
                    updateWeightFields();
                }
            }
        });
        // The listener is already attached, so adding the first item selects it and fires
        // SELECTED. At that point the pane has no named fields yet, so updateWeightFields changes
        // nothing.
        fillSpdComboBox();
        // This requires at least one SPD with a sibling. Otherwise the combo box is empty and
        // spdEntryNode becomes null.
        spdEntryNode = (EcpEntryVO)spdCmbBox.getItemAt(0);
        weightPane.add(spdLbl);
        weightPane.add(spdCmbBox);
    }

    /**
     * Fills the combo box with all the available spds. The ones without siblings are not allowed to be selected since
     * their weight value is based on their sibling value.
     */
    private void fillSpdComboBox() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)mainFrame.getTree().getModel().getRoot();
        // loop through all the bh
        for(int i=0;i<root.getChildCount();i++)
        {
            DefaultMutableTreeNode bhNode = (DefaultMutableTreeNode)root.getChildAt(i);
            // loop through all the spd nodes of a bh
            for (int j = 0; j < bhNode.getChildCount(); j++) {
                DefaultMutableTreeNode spdNode = (DefaultMutableTreeNode) bhNode.getChildAt(j);
                // add the spd entry to the combo box if the sibling count (including itself) is at least 2
                if (spdNode.getSiblingCount() >= 2) {            
                    EcpEntryVO spdEntry = (EcpEntryVO) spdNode.getUserObject();
                    // Keyed by code so updateWeights can find the tree node of the chosen entry.
                    // If two entries share a code, the later one wins.
                    spdNodes.put(spdEntry.getCode(), spdNode);
                    spdCmbBox.addItem(spdEntry);
                }
            }
        }
    }

    /**
     * Creates the input fields for the weight dialog
     */
    private void createWeightInputFields()
    {        
        for(int i=0;i<relatedYearsForDialog.size();i++)
        {
            double weightToDisplay = spdEntryNode.getWeightForYear(relatedYearsForDialog.get(i));

            // With grouping, for example, 1234.5 shows as "1,234.5" in an English locale, and
            // nf.parse reads the same form back.
            nf.setGroupingUsed(true);
            String weight = nf.format(weightToDisplay);
            weightInputLbl = new JLabel(Integer.toString(relatedYearsForDialog.get(i))+": ");
            weightTxtFld = new JTextField(10);
            weightTxtFld.setText(weight);
            // The name is the year alone and is parsed back with Integer.parseInt. The label and
            // combo box have no name, so they are skipped.
            weightTxtFld.setName(Integer.toString(relatedYearsForDialog.get(i)));
            weightTxtFld.addKeyListener(new VatKeyListener(weightTxtFld));
            weightTxtFld.getActionMap().put("paste", new VatFieldPasteAction(weightTxtFld));
            weightPane.add(weightInputLbl);
            weightPane.add(weightTxtFld);
        }
    }

    /**
     * Updates the weight fields according to the new spd item selected
     */
    private void updateWeightFields()
    {
        Component[] weightInputComponents = weightPane.getComponents();
        
        for(int i=0;i<weightInputComponents.length;i++)
        {
            if(weightInputComponents[i].getName()!=null 
                    && relatedYearsForDialog.contains(Integer.parseInt(weightInputComponents[i].getName())))
            {
                JTextField inputField = (JTextField)weightInputComponents[i];
                double weightToDisplay = spdEntryNode.getWeightForYear(
                        Integer.parseInt(weightInputComponents[i].getName()));
                nf.setGroupingUsed(true);
                String weight = nf.format(weightToDisplay);
                inputField.setText(weight);
            }
        }
    }

    /**
     * Retrieves weight values and places them in the relevant entry in the data model
     */
    private void getWeightValues() {

        Component[] weightInputComponents = weightPane.getComponents();
        Map<Integer, Double> weightValues = new HashMap<Integer, Double>();

        for (int i = 0; i < weightInputComponents.length; i++) {

            if (weightInputComponents[i].getName() != null &&
                    relatedYearsForDialog.contains(Integer.parseInt(weightInputComponents[i].getName()))) {
                JTextField inputField = (JTextField) weightInputComponents[i];
                String input = inputField.getText();
                // An empty field is stored as 0.0. Text that fails to parse keeps that year's
                // current weight.
                if (input.equals("")) {
                    weightValues.put(Integer.parseInt(inputField.getName()), 0.0);
                } else {
                    try {
                        Number weightDbl = nf.parse(input);
                        weightValues.put(Integer.parseInt(inputField.getName()), weightDbl.doubleValue());
                    } catch (ParseException ex) {
                        Logger.getLogger(this.getClass().getName()).log(Level.ERROR, null, ex);
                        int year = Integer.parseInt(inputField.getName());
                        weightValues.put(year, spdEntryNode.getWeightForYear(year));
                    }
                }
            }
        }
        // The map passed here holds one entry per field that was read.
        spdEntryNode.setWeightsPerYear(weightValues);

    }

    /**
     * Updates weight values in spd entry
     */
    private void updateWeights(){
        if (dialogAction == JOptionPane.CANCEL_OPTION || dialogAction == JOptionPane.CLOSED_OPTION) {
            return;
        } else {            
            getWeightValues();        
            // update weights label in main window
            mainFrame.setLastSelectedTabName("Weights");
            // spdNodes is filled only by the menu constructor, which is the only path that reaches
            // this method.
            mainFrame.showECP(spdNodes.get(spdEntryNode.getCode()));
            // set changes to true, so the user can save the changes
            controller.setUnsavedChanges(true);
        }
    }
    
}
