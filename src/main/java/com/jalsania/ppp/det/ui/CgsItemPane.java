/*
 * Edits one survey item in a form made of a title bar, a specification panel beside a statistics
 * panel, VAT, representativity and seasonality controls, action buttons, an observations grid and
 * two comment boxes, all in a GridBagLayout. Button commands arrive in actionPerformed, which
 * dispatches to inherited or local actions. Each toggle command ends in storeItemProperties, which
 * copies the form back into the shown item, asks the controller to re-evaluate it and redraws the
 * statistics and VAT highlight. showItemProperties and showObsTable work the other way, filling
 * the controls and rebuilding the table from the item. itemShown, showMode and the shared panes
 * come from the superclass and are read throughout.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.tables.CgsItemObservationsTable;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The KeyListener methods are empty, so key events delivered to this pane have no effect; table
 * keys are handled instead through the input and action maps set up in showObsTable.
 */
public class CgsItemPane extends DetItemPane implements KeyListener {

    private static final long serialVersionUID = 10L;
    /**
     * Created lazily by getItemStatsPane, so its first visibility follows the model's
     * specification-display flag.
     */
    private ItemStatsPane itemStatsPane = null;
    /**
     * Holds the VAT field and the two pairs of representativity and seasonality toggles that the
     * getters, setters and storeItemProperties read and write.
     */
    private ItemDataPane itemDataPane = null;
    public CgsItemPane(MainFrame mnFrame, Controller controller,
        DetModel detModel) {
        super(mnFrame, controller, detModel);
        // Must run before createGUI, which adds this pane's panel; reversing the two would hand
        // createGUI a null itemDataPane.
        this.itemDataPane = new ItemDataPane(this);
        createGUI();
    }

    /**
     * Places components on grid rows 0 to 6: the title across two columns, the specs button, specs
     * and stats side by side in row 2, the data and button panels spanning two columns, the
     * observations scroll pane in row 5, and the two comment panes side by side in row 6. The
     * constraints object is reused, so any field not reset for a component keeps the value set for
     * the one before.
     */
    protected void createGUI() {
        setOpaque(true); //content panes must be opaque

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.gridwidth = 2;
        c.insets = new Insets(0, 0, 0, 0);
        add(titlePane.getItemTitlePanel(this), c);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START; //align left
        c.ipady = 0;       //reset to default
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        add(titlePane.getShowItemSpecsButton(this), c);

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START; //align left
        c.ipady = 0;       //reset to default
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        add(specsPane.getItemSpecsPane(), c);

        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 0, 0);
        c.ipady = 0;       //reset to default
        c.gridwidth = 1;
        c.gridx = 1;
        c.gridy = 2;
        add(getItemStatsPane(), c);

        c.gridx = 0;
        c.gridwidth = 2;   //2 spaces wide
        c.ipady = 0;
        c.gridy = 3;
        c.insets = new Insets(0, 0, 0, 0);
        add(this.itemDataPane.getItemDataPanel(this), c);

        c.gridx = 0;
        c.gridwidth = 2;   //2 spaces wide
        c.ipady = 0;
        c.gridy = 4;
        c.insets = new Insets(0, 0, 0, 0);
        add(buttonsPane.getItemButtonsPanel(this), c);

        // Only this row gets a nonzero weighty, so extra vertical space goes to the observations
        // table, and weightx 1.0 lets it widen too.
        c.fill = GridBagConstraints.BOTH; //resize grid
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 1.0;
        c.weighty = 2.0;
        c.ipady = 0;
        c.gridwidth = 4;
        c.insets = new Insets(0, 0, 0, 0);
        add(getGridScrollPane(), c);

        c.fill = GridBagConstraints.BOTH; //resize box
        c.gridx = 0;
        c.gridy = 6;
        c.weightx = 1.0;
        // weighty returns to 0 so the comment boxes keep their preferred height while the grid
        // takes the slack.
        c.weighty = 0.0;
        c.ipady = 0;
        c.ipadx = 0;
        c.gridwidth = 1;
        c.insets = new Insets(0, 0, 0, 0);
        add(commentsPane.getItemCommentsPane(this), c);

        c.fill = GridBagConstraints.BOTH; //resize box
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.ipady = 0;
        c.ipadx = 0;
        c.gridwidth = 1;
        c.insets = new Insets(0, 0, 0, 0);
        add(localCommentsPane.getItemCommentsPane(this), c);
    }

    /**
     * Builds the stats pane on the first call and shows it only if the model currently displays
     * item specifications, matching the specs pane. Later calls return the same instance, so
     * showItemStats and toggleItemSpecsAction act on the panel already in the layout.
     */
    private ItemStatsPane getItemStatsPane() {
        if (this.itemStatsPane == null) {
            this.itemStatsPane = new ItemStatsPane();

            if (detModel.getDisplayItemSpecification()) {
                this.itemStatsPane.setVisible(true);
            } else {
                this.itemStatsPane.setVisible(false);
            }
        }
        return itemStatsPane;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Commands are matched against fixed names; an unmatched command does nothing.
        if (e.getActionCommand().equals("Plus")) {
            plusAction();
        } else if (e.getActionCommand().equals("Minus")) {
            minusAction();
        } else if (e.getActionCommand().equals("Clear")) {
            clearAction();
        } else if (e.getActionCommand().equals("Finalize")) {
            finalAction();
        } else if (e.getActionCommand().equals("Eliminate")) {
            eliminateAction();
            // After eliminating, if every observation is eliminated, or every observation is a
            // discount one, the toggles fall back to undefined representativity and non-seasonal,
            // the defaults used by Clear.
            if (this.itemShown.areAllObsEliminated() || itemShown.areAllDiscountObs()) { //Eliminate all is activated
                setRepresentativity("undefined");
                setSeasonality("false");
            }
        } else if (e.getActionCommand().equals("EliminateAll")) {
            // Here the toggles are reset before eliminateAllAction runs, while the Eliminate
            // branch resets them only after checking the result.
            setRepresentativity("undefined");
            setSeasonality("false");
            eliminateAllAction();
        } else if (e.getActionCommand().equals("repr")) {
            // The representative and non-representative toggles behave as an exclusive pair:
            // choosing one clears the other, and then the whole form is written back to the item.
            if (this.itemDataPane.getNonRepresentative().isSelected()) {
                this.itemDataPane.getNonRepresentative().setSelected(false);
            } else if (!this.itemDataPane.getRepresentative().isSelected()) {
                this.itemDataPane.getRepresentative().setSelected(false);
            }
            storeItemProperties(itemShown);
        } else if (e.getActionCommand().equals("norepr")) {
            if (this.itemDataPane.getRepresentative().isSelected()) {
                this.itemDataPane.getRepresentative().setSelected(false);
            } else if (!this.itemDataPane.getNonRepresentative().isSelected()) {
                this.itemDataPane.getNonRepresentative().setSelected(false);
            }
            storeItemProperties(itemShown);
        } else if (e.getActionCommand().equals("seasonal")) {
            // The seasonal pair follows the same exclusive pattern as the representativity pair.
            if (this.itemDataPane.getNonSeasonal().isSelected()) {
                this.itemDataPane.getNonSeasonal().setSelected(false);
            } else if (!this.itemDataPane.getSeasonal().isSelected()) {
                this.itemDataPane.getSeasonal().setSelected(false);
            }
            storeItemProperties(itemShown);
        } else if (e.getActionCommand().equals("notSeasonal")) {
            if (this.itemDataPane.getSeasonal().isSelected()) {
                this.itemDataPane.getSeasonal().setSelected(false);
            } else if (!this.itemDataPane.getNonSeasonal().isSelected()) {
                this.itemDataPane.getNonSeasonal().setSelected(false);
            }
            storeItemProperties(itemShown);
        } else if (e.getActionCommand().equals("nextItem")) {
            // true moves to the next item in the survey tree, false to the previous one.
            navigateSurveyTree(true);
        } else if (e.getActionCommand().equals("previousItem")) {
            navigateSurveyTree(false);
        } else if (e.getActionCommand().equals("toggleItemSpecs")) {
            toggleItemSpecsAction();
        } else if (e.getActionCommand().equals("IncludeItem")) {
            includeItemAction();
        }
    }//actionPerformed

    @Override
    public void clearAction() {
        // If confirmClearAction returns false, nothing is changed.
        if(!confirmClearAction()) return;
        //Set default values
        this.itemShown.getAttributeMap().put("representativity", "undefined");
        this.itemShown.getAttributeMap().put("seasonality", "false");
        //Delete all observations
        controller.deleteAllObservations(this.itemShown);
        // Both the attribute map and the form controls are reset, so a later storeItemProperties,
        // which reads the controls, writes the same defaults back.
        setRepresentativity("undefined");
        //Set default values
        setSeasonality("false");
        //Show empty table
        showObsTable(itemShown);
        //Inform the controller
        controller.setUnsavedChanges(true);
    }

    /**
     * Maps the toggles to the strings stored under representativity: representative selected gives
     * true, otherwise non-representative selected gives false, and neither gives undefined.
     * Representative wins if both are selected.
     */
    protected String getRepresentativity() {
        if (this.itemDataPane.getRepresentative().isSelected()) {
            return "true";
        } else if (this.itemDataPane.getNonRepresentative().isSelected()) {
            return "false";
        } else {
            return "undefined";
        }
    }

    /**
     * Inverse of getRepresentativity; any string other than true or false, including undefined,
     * clears both toggles. A null status throws because equals is called on it.
     */
    protected void setRepresentativity(String status) {
        if (status.equals("true")) {
            this.itemDataPane.getRepresentative().setSelected(true);
            this.itemDataPane.getNonRepresentative().setSelected(false);
        } else if (status.equals("false")) {
            this.itemDataPane.getRepresentative().setSelected(false);
            this.itemDataPane.getNonRepresentative().setSelected(true);
        } else { //undefined
            this.itemDataPane.getRepresentative().setSelected(false);
            this.itemDataPane.getNonRepresentative().setSelected(false);
        }
    }

    /**
     * Uses the same three-way mapping as getRepresentativity, applied to the seasonal pair.
     */
    protected String getSeasonality() {
        if (this.itemDataPane.getSeasonal().isSelected()) {
            return "true";
        } else if (this.itemDataPane.getNonSeasonal().isSelected()) {
            return "false";
        } else {
            return "undefined";
        }
    }

    /**
     * Any value other than true or false clears both seasonal toggles, although callers in this
     * class pass false, not undefined, as their default.
     */
    protected void setSeasonality(String status) {
        if (status.equals("true")) {
            this.itemDataPane.getSeasonal().setSelected(true);
            this.itemDataPane.getNonSeasonal().setSelected(false);
        } else if (status.equals("false")) {
            this.itemDataPane.getSeasonal().setSelected(false);
            this.itemDataPane.getNonSeasonal().setSelected(true);
        } else { //undefined
            this.itemDataPane.getSeasonal().setSelected(false);
            this.itemDataPane.getNonSeasonal().setSelected(false);
        }
    }

    @Override
    protected void activateEntrycontrols(boolean yes) {
        super.activateEntrycontrols(yes);

        this.itemDataPane.getVatField(this).setEnabled(yes);
        this.itemDataPane.getRepresentative().setEnabled(yes);
        this.itemDataPane.getNonRepresentative().setEnabled(yes);
        this.itemDataPane.getSeasonal().setEnabled(yes);
        this.itemDataPane.getNonSeasonal().setEnabled(yes);
    }

     /**
      * The check marker is ? when isQuestionable is true and ??? when only isEQuestionable is
      * true; the order means ? wins when both hold, and the marker is blank otherwise.
      */
     private void showItemStats(ItemVO item) {
        String checking = "";

        if (item.isQuestionable()){
            checking = "?";
        } else if (item.isEQuestionable()){
            checking = "???";
        }

        getItemStatsPane().showAvgPrice(item.getAvgPriceReq());
        getItemStatsPane().showMinPrice(item.getMinPriceReq());
        getItemStatsPane().showMaxPrice(item.getMaxPriceReq());
        getItemStatsPane().showVarCoef(item.getVariationCoef());
        getItemStatsPane().showNetPrice(item.getNetPrice());
        // Eliminated and discount observations are left out of the count: 10 observations with 2
        // eliminated and 1 discount show 7.
        getItemStatsPane().showObsNumber(item.getObservationsList().size() - item.getNoOfEliminatedObs() - item.getNoOfDiscountObs());
        getItemStatsPane().showEliminatedObsNumber(item.getNoOfEliminatedObs());
        getItemStatsPane().showDiscountObsNumber(item.getNoOfDiscountObs());
        getItemStatsPane().showAddCheck(checking);
        getItemStatsPane().repaint();
    }

    @Override
    protected void showItemProperties(ItemVO itemVo) {
        super.showItemProperties(itemVo);
        NumberFormat nf = NumberFormat.getInstance();
        String vat = (String) itemVo.getAttributeMap().get("vat");
        // An item with no VAT, or with no observations, takes the survey's default VAT, which is
        // also written into its map, so a stored VAT is replaced whenever the observation count is
        // zero.
        if (vat == null || itemVo.getNumOfObservations()==0) { //Set the default for the survey
            vat = this.controller.getDataModel().getSurveyDetails().getDefaultVat();
            itemVo.getAttributeMap().put("vat", vat);
        }
        // A non-empty VAT is parsed as a Java double and reformatted with the default locale's
        // NumberFormat, so 17.5 shows as 17,5 in a comma-decimal locale; a non-numeric string
        // throws NumberFormatException.
        if (!vat.equals("")) {
            vat = nf.format(Double.parseDouble(vat));
        }
        this.itemDataPane.getVatField(this).setText(vat);
        String represent = (String) itemVo.getAttributeMap().get("representativity");
        // A missing representativity shows as undefined, while a missing seasonality below shows
        // as non-seasonal.
        if (represent != null) {
            setRepresentativity(represent);
        } else {
            setRepresentativity("undefined");
        }
        String seasonable = (String) itemVo.getAttributeMap().get("seasonality");
        if (seasonable != null) {
            setSeasonality(seasonable);
        } else {
            setSeasonality("false");
        }
    }

    @Override
    protected void showObsTable(ItemVO item) {
        // Builds a fresh table for the item on every call, passing the survey's PC-mode flag, and
        // registers its model with detModel.
        JTable obsTable = new CgsItemObservationsTable(item, detModel, this.controller.getDataModel().getSurveyDetails().getIsPCMode());//copy data to jtable
        // The adapter is created for its effect on the table; no reference to it is kept.
        new ExcelAdapter(obsTable, this);
        detModel.setTableModel(obsTable.getModel());
        this.setTable(obsTable);
        getGridScrollPane().setViewportView(table);
        getGridScrollPane().setBorder(BorderFactory.createLoweredBevelBorder());
        obsTable.addFocusListener(this);
        showItemStats(item);
        // This pane listens both to model changes and, from above, to table focus.
        obsTable.getModel().addTableModelListener(this);

        //move focus to the next cell: enter, right, down, left, up
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "right");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0), "right");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT,0), "right");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0), "right"); //TAB

        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,0), "down");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN,0), "down");

        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0), "left");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT,0), "left");

        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP,0), "up");
        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP,0), "up");

        // Right moves only when no editor is active or the active editor accepts its value, so an
        // invalid entry keeps focus in its cell.
        obsTable.getActionMap().put("right", new AbstractAction() {
           public void actionPerformed(ActionEvent e) {
               // The source check keeps the action from running when it is fired by something
               // other than a table.
               if(e.getSource() instanceof JTable) {
                   JTable table=(JTable)e.getSource();
                   if (table.getCellEditor() != null) {
                       //Finish editing the current cell; if that is unsuccessful, don't move focus
                       if (table.getCellEditor().stopCellEditing()) {
                          focusNextCellToTheRight(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount()-2);
                       }
                    }
                    else { //move focus to the next cell as no editor was active in this cell
                        focusNextCellToTheRight(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount()-2);
                    }
               }
           }
        });

        // Unlike right, left ignores the result of stopCellEditing, so the selection moves even
        // when the edit is rejected; down and up behave the same way.
        obsTable.getActionMap().put("left", new AbstractAction() {
           public void actionPerformed(ActionEvent e) {
               if(e.getSource() instanceof JTable) {
                   JTable table=(JTable)e.getSource();
                   if (table.getCellEditor() != null) {
                       table.getCellEditor().stopCellEditing();
                   }
                   focusNextCellToTheLeft(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount()-2);
               }
           }
        });

        obsTable.getActionMap().put("down", new AbstractAction() {
           public void actionPerformed(ActionEvent e) {
               if(e.getSource() instanceof JTable) {
                   JTable table=(JTable)e.getSource();
                   if (table.getCellEditor() != null) {
                       table.getCellEditor().stopCellEditing();
                   }
                   focusNextCellDownwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount()-2);
               }
           }
        });

        obsTable.getActionMap().put("up", new AbstractAction() {
           public void actionPerformed(ActionEvent e) {
               if(e.getSource() instanceof JTable) {
                   JTable table=(JTable)e.getSource();
                   if (table.getCellEditor() != null) {
                       table.getCellEditor().stopCellEditing();
                   }
                   focusNextCellUpwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount()-2);
               }
           }
        });
    }//showObsTable

    @Override
    protected void storeItemProperties(ItemVO item) {
       boolean removeFinalisation=false;
       if(showMode) return;
       
       ItemVO targetItem = item;
       String previousItemComments = targetItem.getComments();
       targetItem.setComments(commentsPane.getItemComments().getText());
       targetItem.setLocalComments(localCommentsPane.getItemComments().getText());
       
       // Clearing comments that were non-empty asks reEvaluateItem to remove finalisation: a
       // previous "price doubtful" now blank sets the flag, while comments that were already empty
       // never do.
       if (!previousItemComments.trim().equals("")) {
           if (targetItem.getComments().trim().equals("")) {
               removeFinalisation = true;
           }
       }

       // The old VAT is saved before the map is replaced with an empty HashMap. It is needed on a
       // parse failure, and every other attribute the map held is dropped, leaving only vat,
       // representativity and seasonality.
       String previousVat = (String) targetItem.getAttributeMap().get("vat");
       targetItem.setAttributeMap(new HashMap());
       NumberFormat nf = NumberFormat.getInstance();
             String vat = "";
            // A blank field is stored as the empty string. Otherwise the text is parsed in the
            // default locale and stored as a Java double string, so 16 becomes 16.0. Parsing stops
            // at the first character it cannot use, so 16abc also stores 16.0; only text with no
            // leading number reaches the catch.
            if (this.itemDataPane.getVatField(this).getText().trim().equals("")) {
                targetItem.getAttributeMap().put("vat", this.itemDataPane.getVatField(this).getText().trim());
            } else {
                vat = this.itemDataPane.getVatField(this).getText().trim();
                try {
                    double vatD = nf.parse(vat).doubleValue();
                    targetItem.getAttributeMap().put("vat", String.valueOf(vatD));
                } catch (ParseException ex) {
                    // On failure the previous VAT is kept, which is null if the item had none.
                    Logger.getLogger(CgsItemPane.class.getName()).log(Level.SEVERE, null, ex);
                    targetItem.getAttributeMap().put("vat", previousVat);
                }
            }

       String repr = getRepresentativity();
       targetItem.getAttributeMap().put("representativity",repr);

       String seasonable = getSeasonality();
       targetItem.getAttributeMap().put("seasonality",seasonable);

       // The re-evaluation runs before the VAT highlight and the stats are redrawn from the item.
       controller.reEvaluateItem(targetItem,removeFinalisation);
       showValidVat(targetItem);
       showItemStats(targetItem);
        controller.setUnsavedChanges(true);
        // The finalized flag is cleared after every store, whatever removeFinalisation was.
        targetItem.setFinalized(false);
    }

    /**
     * A VAT the item reports as invalid gets a yellow background and a tooltip; a valid one gets a
     * white background. The VAT field and the survey tree are then repainted.
     */
    private void showValidVat(ItemVO target) {
        if (!target.hasValidVat()){
                this.itemDataPane.getVatField(this).setBackground(Color.yellow);
                this.itemDataPane.getVatField(this).setToolTipText("This field must be an integer between 0 - 100");
            } else {
                this.itemDataPane.getVatField(this).setBackground(Color.white);
            }
            this.itemDataPane.getVatField(this).repaint();
            mainFrame.getTree().repaint();
    }
    

    @Override
    protected void toggleItemSpecsAction() {
        if (detModel.getDisplayItemSpecification()) {
            this.getItemStatsPane().setVisible(false);
        } else {
            this.getItemStatsPane().setVisible(true);
        }
        super.toggleItemSpecsAction();
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * The button caption carries the state: Include Item copies data from the source item, and any
     * other caption is treated as Exclude Item.
     */
    public void includeItemAction() {
        if (this.buttonsPane.getIncludeItemButton(this).getText().equalsIgnoreCase("Include Item")) {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) mainFrame.getTree().getModel().getRoot();
            ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
            // Collects every item under the tree root, then takes the first whose code matches the
            // shown item's source item code, ignoring case.
            controller.gatherItems(root, allItems);
            for (int i = 0; i < allItems.size(); i++) {
                ItemVO parentItem = allItems.get(i);
                if (parentItem.getCode().equalsIgnoreCase(itemShown.getSourceItemCode())) {
                    itemShown.setComments(parentItem.getComments());
                    itemShown.setLocalComments(parentItem.getLocalComments());
                    // Only the superclass part of showItemProperties runs for the parent, so this
                    // pane's VAT and toggles are not loaded from it.
                    super.showItemProperties(parentItem);
                    // The parent's observations go into a new list, but the observation objects in
                    // that list are the same ones the parent holds.
                    ArrayList parentObs = new ArrayList();
                    parentObs.addAll(parentItem.getObservationsList());
                    itemShown.setObservationsList(parentObs);
                    itemShown.setIsIncluded(true);
                    showObsTable(itemShown);
                    storeChangesNow();
                    break;
                }
            }
            // The caption switches to Exclude Item even when no matching source item was found.
            this.buttonsPane.getIncludeItemButton(this).setText("Exclude Item");
        } else { //if exclude condition i.e. ("Exclude Item")
            // Excluding asks for confirmation, then resets the toggles and attributes to the
            // clearAction defaults, empties the comments on the item and in both boxes, and
            // deletes every observation.
            if (!confirmClearAction()) return;
            setRepresentativity("undefined");
            this.itemShown.getAttributeMap().put("representativity","undefined");
            setSeasonality("false");
            this.itemShown.getAttributeMap().put("seasonality","false");

            this.itemShown.setIsIncluded(false);
            this.itemShown.setComments("");
            this.itemShown.setLocalComments("");

            //Delete all observations for this item
            controller.deleteAllObservations(itemShown);
            //show empty table
            showObsTable(itemShown);
            //Set empty fields
            commentsPane.getItemComments().setText("");
            localCommentsPane.getItemComments().setText("");
            //Inform the controller
            controller.setUnsavedChanges(true);
            this.buttonsPane.getIncludeItemButton(this).setText("Include Item");
        }
    }//includeItemAction
}
