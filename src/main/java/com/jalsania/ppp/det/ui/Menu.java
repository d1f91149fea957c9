package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.Listeners.ExcelExportListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.factories.FinaliserFactory;
import com.jalsania.ppp.det.factories.SurveyDetailsDialogFactory;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.dialogs.ContactDialog;
import com.jalsania.ppp.det.ui.dialogs.ConvertExcelToXmlDialog;
import com.jalsania.ppp.det.ui.dialogs.CountryVerificationDialog;
import com.jalsania.ppp.det.ui.dialogs.CrucialValuesDialog;
import com.jalsania.ppp.det.ui.dialogs.DetJavaHelpDialog;
import com.jalsania.ppp.det.ui.dialogs.ExportDialog;
import com.jalsania.ppp.det.ui.dialogs.IconLegendDialog;
import com.jalsania.ppp.det.ui.dialogs.MergeDatasetDialog;
import com.jalsania.ppp.det.ui.dialogs.NewSurveyDialog;
import com.jalsania.ppp.det.ui.dialogs.RentsGDPValuesDialog;
import com.jalsania.ppp.det.ui.dialogs.SalariesWeightDialog;
import com.jalsania.ppp.det.ui.dialogs.ShopTypeDialog;
import com.jalsania.ppp.det.ui.dialogs.SurveyDeleteDialog;
import com.jalsania.ppp.det.ui.dialogs.SurveyDetailsDialog;
import com.jalsania.ppp.det.ui.dialogs.SurveySelectDialog;
import com.jalsania.ppp.det.ui.online.ListSurveysNetDialog;
import com.jalsania.ppp.det.ui.online.OptionsDialog;
import com.jalsania.ppp.det.ui.online.ProxyDialog;
import com.jalsania.ppp.det.ui.online.SubmitDatasetNetDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is part of the UI responsible for controlling the application's menus.
 *
 * It holds references to the UI and the Model Java classes so as to implement
 * each menu option's responsibilities on its own.
 *
 * This class also implements the ActionListener interface, since all menu options
 * are attached to a listener which routes the events to the proper UI events.
 *
 */
public class Menu implements ActionListener {

    /**
     * The controller and model are null when the single-argument constructor is used.
     */
    private Controller controller = null;
    private DetModel detModel = null;
    /**
     * This field is package-visible, unlike the others, so classes in this package can reach the
     * frame through it.
     */
    MainFrame mainFrame = null;
    private JMenuBar aMenuBar = null;
    //DATASET menu
    private JMenu dataMenu = null;
    //PPP SURVEY menu
    private JMenu surveyMenu = null;
    //EDIT menu
    private JMenu editMenu = null;
    //VIEW menu
    private JMenu viewMenu = null;
    //EXPORT menu
    private JMenu exportMenu = null;
    //SETTINGS menu
    private JMenu settingsMenu = null;
    //NETWORK menu
    private JMenu networkMenu = null;
    //HELP menu
    private JMenu helpMenu = null;
    //sub-menus
    private JMenu initMenu = null;
    private JMenu treeDisplayMenu = null;
    private JMenu surveyExportMenu = null;
    private JMenu finalizeMenu = null;
    private JMenu submitMenu = null;
    //other
    private JMenuItem openMenuItem = null;
    private JMenuItem saveMenuItem = null;
    private JMenuItem saveAsMenuItem = null;
    private JMenuItem closeMenuItem = null;
    private JMenuItem deleteMenuItem = null;
    private JMenuItem convertMenuItem = null;
    private JMenuItem importMenuItem = null;
    private JMenuItem exportMenuItem = null;
    private JMenuItem mergeMenuItem = null;
    private JMenuItem suaImportMenuItem = null;
    private JMenuItem suaPartialExportMenuItem = null;
    private JMenuItem setSPDWeightsMenuItem = null;
    private JMenuItem setGDPValuesMenuItem = null;
    private JMenuItem finalizeItemMenuItem = null;
    private JMenuItem finalizeSPDMenuItem = null;
    private JMenuItem finalizeBHMenuItem = null;
    private JMenuItem finalizeDatasetMenuItem = null;
    private JMenuItem exitMenuItem = null;
    private JMenuItem edamisMenuItem = null;
    private JMenuItem copyMenuItem = null;
    private JMenuItem pasteMenuItem = null;
    private JMenuItem copyRowMultipleTimesMenuItem=null;
    private JMenuItem addObservationMenuItem = null;
    private JMenuItem removeObservationMenuItem = null;
    private JMenuItem clearMenuItem = null;
    private JMenuItem legendMenuItem = null;
    private JMenuItem shopsMenuItem = null;
    private JMenuItem limitsMenuItem = null;
    private JMenuItem contactMenuItem = null;
    private JMenuItem workspaceMenuItem = null;
    private JMenuItem surveyDetailsMenuItem = null;
    private JMenuItem problematicMenuItem = null;
    private JMenuItem codeMenuItem = null;
    private JMenuItem labelMenuItem = null;
    private JMenuItem bothMenuItem = null;
    private JMenuItem fetchSurveyMenuItem = null;
    private JMenuItem sendDatasetMenuItem = null;
    private JMenuItem netOptionsMenuItem = null;
    private JMenuItem proxyMenuItem = null;
    private JMenuItem helpContentsMenuItem = null;
    private JMenuItem helpStartMenuItem = null;
    private JMenuItem helpCollectMenuItem = null;
    private JMenuItem helpValidateMenuItem = null;
    private JMenuItem helpProblematicMenuItem = null;
    private JMenuItem helpFinishMenuItem = null;
    private JMenuItem bugMenuItem = null;
    private JMenuItem aboutMenuItem = null;
    private JMenuItem excelExportMenuItem = null;
    private JMenuItem rtfExportMenuItem = null;

    /**
     * Takes the controller, the model and a pointer to the MainFrame component so as
     * to apply needed operations on it and uses it as parent component of any dialog fired.
     *
     * @param controller The application's controller.
     * @param detModel The application's model.
     * @param mainFrame A pointer to the application's MainFrame.
     */
    public Menu(Controller controller, DetModel detModel, MainFrame mainFrame) {
        // The frame given here is the parent of every dialog opened from the menus.
        this.controller = controller;
        this.detModel = detModel;
        this.mainFrame = mainFrame;
    }

    /**
     * Very basic constructor taking only a pointer to the MainFrame and using it
     * throughout this class's lifetime.
     *
     * @param mainFrame A pointer to the application's MainFrame.
     */
    public Menu(MainFrame mainFrame) {
        // Controller and model stay null with this constructor. The methods that build or
        // customise the menus read the controller, so they need the other constructor.
        this.mainFrame = mainFrame;
    }

    /**
     * Returns a customized JMenuBar intented to be used from the calling frame/ui.
     *
     * When menus are requested from this method by calling frame, they are already
     * activated and populated, baring also all necessary option items in the menu tree.
     *
     * @return The menu bar containing all different menus, some of which contain items
     * which may be not visible depending on the survey code.
     */
    public JMenuBar getMenuBar() {
        // The bar is built only once. Later calls return the same instance, so visibility changes
        // must go through customizeMenuItems rather than through rebuilding.
        if (aMenuBar == null) {
            aMenuBar = new JMenuBar();
            //dataset menu
            dataMenu = new JMenu("Dataset");
            dataMenu.setMnemonic(KeyEvent.VK_D);
            //survey menu
            surveyMenu = new JMenu("Survey");
            surveyMenu.setMnemonic(KeyEvent.VK_S);
            //edit menu
            editMenu = new JMenu("Edit");
            // T is used because E is already the Settings mnemonic and X the Export one. Mnemonics
            // must stay unique across the bar.
            editMenu.setMnemonic(KeyEvent.VK_T);
            //view menu
            viewMenu = new JMenu("View");
            viewMenu.setMnemonic(KeyEvent.VK_V);
            //export menu
            exportMenu = new JMenu("Export");
            exportMenu.setMnemonic(KeyEvent.VK_X);
            //settings menu
            settingsMenu = new JMenu("Settings");
            settingsMenu.setMnemonic(KeyEvent.VK_E);
            //network menu
            networkMenu = new JMenu("Network");
            networkMenu.setMnemonic(KeyEvent.VK_N);
            //help menu
            helpMenu = new JMenu("Help");
            helpMenu.setMnemonic(KeyEvent.VK_H);
            //add top-level menus
            aMenuBar.add(surveyMenu);
            aMenuBar.add(dataMenu);
            aMenuBar.add(editMenu);
            aMenuBar.add(viewMenu);
            aMenuBar.add(exportMenu);
            aMenuBar.add(settingsMenu);
            aMenuBar.add(helpMenu);
            //add items
            createSurveyMenu();
            createDatasetMenu();
            createEditMenu();
            createSettingsMenu();
            createViewMenu();
            createExcelExportMenu();
            createNetworkMenu();
            createHelpMenu();
            //customize menu
            customizeMenuItems(false);
        }
        return aMenuBar;
    }

    /**
     * Change the visibility of some items grouped up in menus, depending on the
     * current survey code and mode.
     *
     * @param isPCmode Indicates whether the operations are called in PC mode to hide items
     * which are deactivated.
     */
    public void customizeMenuItems(boolean isPCmode) {
        // This may only be called after getMenuBar has built the items, since every customise
        // method dereferences them without null checks. It also requires a controller with a data
        // model, so the three-argument constructor is needed.
        customizeSurveyMenu(isPCmode);
        customizeDatasetMenu(isPCmode);
        customizeEditMenu();
        customizeExcelExportMenu();
        customizeViewMenu(isPCmode);
        customizeNetworkMenu(isPCmode);
        customizeSettingsMenu(isPCmode);
    }

    /**
     * Creates JMenuItems and sub-menus in the survey menu, without any customizations:
     * They are visible.
     *
     * To set them up with proper visibility, please call the equivalent method in this class:
     * <i>customizeSurveyMenu()</i>.
     */
    private void createSurveyMenu() {
        {
            //the 3 items: one of initMenu, the exportMenu and the exit
            //init menu items
            this.initMenu = new JMenu("Initialise List");
            this.fetchSurveyMenuItem = new JMenuItem("Fetch from ILMT...");
            this.fetchSurveyMenuItem.setActionCommand("NetworkList");
            this.fetchSurveyMenuItem.addActionListener(this);
            // Fetching the survey list starts disabled. Nothing in this class enables it.
            this.fetchSurveyMenuItem.setEnabled(false);
            this.suaImportMenuItem = new JMenuItem("Manually from SUA...");
            this.suaImportMenuItem.setActionCommand("Init");
            this.suaImportMenuItem.addActionListener(this);
            this.initMenu.add(fetchSurveyMenuItem);
            this.initMenu.add(suaImportMenuItem);
            //export menu items
            this.surveyExportMenu = new JMenu("Export List");
            this.suaPartialExportMenuItem = new JMenuItem("Item list...");
            this.suaPartialExportMenuItem.setActionCommand("ListExport");
            this.suaPartialExportMenuItem.addActionListener(this);
            this.surveyExportMenu.add(suaPartialExportMenuItem);
            //exit menu items
            this.exitMenuItem = new JMenuItem("Exit");
            this.exitMenuItem.setActionCommand("Exit");
            this.exitMenuItem.addActionListener(this);
            this.surveyMenu.add(initMenu);
            this.surveyMenu.add(surveyExportMenu);
            this.surveyMenu.add(exitMenuItem);
        }
    }

    /**
     * Customizes the survey menu items that can appear and disappear.
     *
     * To create them please call the method <i>createSurveyMenu()</i> in this class.
     *
     * @param isPCmode Whether the application runs in PC mode.
     */
    private void customizeSurveyMenu(boolean isPCmode) {
        String surveyCode = controller.getDataModel().getSurveyCode();
        // The item list export is hidden for these five codes. A null code, meaning no survey is
        // open, leaves it visible.
        if (surveyCode != null && (surveyCode.equals("SALAR") || surveyCode.equals("CPIM") || surveyCode.equals("VAT") || surveyCode.equals("TIPS") || surveyCode.equals("WEIGH"))) {
            this.surveyExportMenu.setVisible(false);
        } else {
            this.surveyExportMenu.setVisible(true);
        }
        // In PC mode, fetching over the network and partial list export are hidden. Other items
        // keep the visibility set above.
        this.fetchSurveyMenuItem.setVisible(!isPCmode);
        this.suaPartialExportMenuItem.setVisible(!isPCmode);
    }

    /**
     * Creates JMenuItems and sub-menus in the Dataset menu, without any customizations:
     * They are visible.
     *
     * To set them up with proper visibility, please call the equivalent method in this class:
     * <i>customizeDatasetMenu()</i>.
     */
    private void createDatasetMenu() {
        //Dataset menu items
        this.openMenuItem = new JMenuItem("Open...");
        this.openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, java.awt.Event.CTRL_MASK));
        this.openMenuItem.setActionCommand("Open");
        this.openMenuItem.addActionListener(this);
        //
        this.saveMenuItem = new JMenuItem("Save");
        this.saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, java.awt.Event.CTRL_MASK));
        this.saveMenuItem.setActionCommand("Save");
        this.saveMenuItem.addActionListener(this);
        //
        this.saveAsMenuItem = new JMenuItem("Save As...");
        this.saveAsMenuItem.setActionCommand("SaveAs");
        this.saveAsMenuItem.addActionListener(this);
        //
        this.closeMenuItem = new JMenuItem("Close");
        this.closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, java.awt.Event.CTRL_MASK));
        this.closeMenuItem.setActionCommand("Close");
        this.closeMenuItem.addActionListener(this);
        //
        this.deleteMenuItem = new JMenuItem("Delete...");
        this.deleteMenuItem.setActionCommand("Delete");
        this.deleteMenuItem.addActionListener(this);
        //
        this.convertMenuItem = new JMenuItem("Convert and Import");
        this.convertMenuItem.setActionCommand("Convert");
        this.convertMenuItem.addActionListener(this);
        //
        this.importMenuItem = new JMenuItem("Import...");
        this.importMenuItem.setActionCommand("Import");
        this.importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, java.awt.Event.CTRL_MASK));
        this.importMenuItem.addActionListener(this);
        //
        this.exportMenuItem = new JMenuItem("Export...");
        this.exportMenuItem.setActionCommand("Export");
        this.exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, java.awt.Event.CTRL_MASK));
        this.exportMenuItem.addActionListener(this);
        // Export starts disabled and is enabled only through enableSurveyMenus once a survey is
        // open.
        this.exportMenuItem.setEnabled(false);
        //
        this.mergeMenuItem = new JMenuItem("Merge...");
        this.mergeMenuItem.setActionCommand("Merge");
        this.mergeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, java.awt.Event.CTRL_MASK));
        this.mergeMenuItem.addActionListener(this);
        //
        this.setSPDWeightsMenuItem = new JMenuItem("Set Weights");
        this.setSPDWeightsMenuItem.setActionCommand("SetWeights");
        this.setSPDWeightsMenuItem.addActionListener(this);
        //
        this.setGDPValuesMenuItem = new JMenuItem("Set GDP expenditure weights");
        this.setGDPValuesMenuItem.setActionCommand("SetGDPValues");
        this.setGDPValuesMenuItem.addActionListener(this);
        //finalize
        this.finalizeMenu = new JMenu("Finalise");
        // The label is chosen once, from the survey code at creation time. Opening a survey with a
        // different code later does not change it, because customizeDatasetMenu only toggles
        // visibility.
        String surveyCode = controller.getDataModel().getSurveyCode();
        if (surveyCode!=null && (surveyCode.equals("CPIM") || surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH"))) {
            this.finalizeItemMenuItem = new JMenuItem("Selected BH");
        } else {
            this.finalizeItemMenuItem = new JMenuItem("Selected item");
        }
        this.finalizeItemMenuItem.setActionCommand("FinalizeItem");
        this.finalizeItemMenuItem.addActionListener(this);
        finalizeMenu.add(finalizeItemMenuItem);
        //
        this.finalizeSPDMenuItem = new JMenuItem("Selected SPD");
        this.finalizeSPDMenuItem.setActionCommand("FinalizeSPD");
        this.finalizeSPDMenuItem.addActionListener(this);
        finalizeMenu.add(finalizeSPDMenuItem);
        this.finalizeBHMenuItem = new JMenuItem("Selected BH");
        this.finalizeBHMenuItem.setActionCommand("FinalizeBH");
        this.finalizeBHMenuItem.addActionListener(this);
        finalizeMenu.add(finalizeBHMenuItem);
        this.finalizeDatasetMenuItem = new JMenuItem("Whole Dataset");
        this.finalizeDatasetMenuItem.setActionCommand("FinalizeDataset");
        // Ctrl+F finalises the whole dataset directly, with no confirmation in this class.
        this.finalizeDatasetMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, java.awt.Event.CTRL_MASK));
        this.finalizeDatasetMenuItem.addActionListener(this);
        finalizeMenu.add(finalizeDatasetMenuItem);
        //
        this.submitMenu = new JMenu("Submit to EuroStat");
        this.sendDatasetMenuItem = new JMenuItem("Automatically...");
        this.sendDatasetMenuItem.setActionCommand("NetworkSend");
        this.sendDatasetMenuItem.addActionListener(this);
        // Automatic submission starts disabled. enableSurveyMenus toggles it together with the
        // other survey-dependent items.
        this.sendDatasetMenuItem.setEnabled(false);
        //
        this.edamisMenuItem = new JMenuItem("Manually via eDAMIS...");
        this.edamisMenuItem.setActionCommand("ExportToEDamis");
        this.edamisMenuItem.addActionListener(this);
        // The submit submenu starts enabled. enableSurveyMenus switches it together with the other
        // survey items.
        this.submitMenu.setEnabled(true);
        //
        this.submitMenu.add(edamisMenuItem);
        //
        dataMenu.add(openMenuItem);
        dataMenu.add(saveMenuItem);
        dataMenu.add(saveAsMenuItem);
        dataMenu.add(closeMenuItem);
        dataMenu.add(deleteMenuItem);
        //
        dataMenu.add(new JSeparator());
        //
        dataMenu.add(convertMenuItem);
        dataMenu.add(importMenuItem);
        dataMenu.add(exportMenuItem);
        dataMenu.add(mergeMenuItem);
        dataMenu.add(setSPDWeightsMenuItem);
        dataMenu.add(setGDPValuesMenuItem);
        //
        dataMenu.add(new JSeparator());
        //
        dataMenu.add(finalizeMenu);
        dataMenu.add(submitMenu);
    }

    /**
     * Customizes the dataset menu items that can appear and disappear.
     *
     * To create them please call the method <i>createDatasetMenu()</i> in this class.
     *
     * @param isPCmode Whether the application runs in PC mode.
     */
    private void customizeDatasetMenu(boolean isPCmode) {
        String surveyCode = controller.getDataModel().getSurveyCode();
        // Visibility by survey code. SALAR shows Set Weights, RENTS shows the GDP weights, and the
        // CPIM, TIPS, VAT and WEIGH group hides merging and all partial finalisation. Any other
        // code, or none, shows merge and the three partial finalise items.
        if (surveyCode != null && surveyCode.equals("SALAR")) {
            this.mergeMenuItem.setVisible(false);
            this.setSPDWeightsMenuItem.setVisible(true);
            this.setGDPValuesMenuItem.setVisible(false);
            this.finalizeSPDMenuItem.setVisible(true);
            this.finalizeBHMenuItem.setVisible(true);
            this.finalizeItemMenuItem.setVisible(true);
        } else if (surveyCode!= null && surveyCode.equals("RENTS")) {
            this.mergeMenuItem.setVisible(false);
            this.setSPDWeightsMenuItem.setVisible(false);
            this.setGDPValuesMenuItem.setVisible(true);
            this.finalizeSPDMenuItem.setVisible(true);
            this.finalizeBHMenuItem.setVisible(true);
            this.finalizeItemMenuItem.setVisible(true);
        } else if (surveyCode != null && (surveyCode.equals("CPIM") || surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH"))) {
            this.mergeMenuItem.setVisible(false);
            this.setSPDWeightsMenuItem.setVisible(false);
            this.setGDPValuesMenuItem.setVisible(false);
            this.finalizeSPDMenuItem.setVisible(false);
            this.finalizeBHMenuItem.setVisible(false);
            this.finalizeItemMenuItem.setVisible(false);
        } else {
            this.mergeMenuItem.setVisible(true);
            this.setSPDWeightsMenuItem.setVisible(false);
            this.setGDPValuesMenuItem.setVisible(false);
            this.finalizeSPDMenuItem.setVisible(true);
            this.finalizeBHMenuItem.setVisible(true);
            this.finalizeItemMenuItem.setVisible(true);

        }
        // PC mode hides the whole Finalise and Submit submenus, whatever the survey-specific
        // settings above.
        this.finalizeMenu.setVisible(!isPCmode);
        this.submitMenu.setVisible(!isPCmode);
    }

    /**
     * Creates JMenuItems and sub-menus in the edit menu, without any customizations:
     * They are visible.
     *
     * To set them up with proper visibility, please call the equivalent method in this class:
     * <i>customizeEditMenu()</i>.
     */
    private void createEditMenu() {
        this.copyMenuItem = new JMenuItem("Copy");
        this.copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, java.awt.Event.CTRL_MASK));
        this.copyMenuItem.setActionCommand("CopyRows");
        this.copyMenuItem.addActionListener(this);
        //
        this.pasteMenuItem = new JMenuItem("Paste");
        this.pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, java.awt.Event.CTRL_MASK));
        this.pasteMenuItem.setActionCommand("PasteRows");
        this.pasteMenuItem.addActionListener(this);
        //
        this.copyRowMultipleTimesMenuItem = new JMenuItem("Copy Row N Times");
        this.copyRowMultipleTimesMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, java.awt.Event.CTRL_MASK));
        this.copyRowMultipleTimesMenuItem.setActionCommand("CopyRowsNTimes");
        this.copyRowMultipleTimesMenuItem.addActionListener(this);
        //
        this.addObservationMenuItem = new JMenuItem("Add Row(s)");
        this.addObservationMenuItem.setActionCommand("AddRow");
        this.addObservationMenuItem.addActionListener(this);
        //
        this.removeObservationMenuItem = new JMenuItem("Remove Row");
        this.removeObservationMenuItem.setActionCommand("RemoveRow");
        this.removeObservationMenuItem.addActionListener(this);
        //
        this.clearMenuItem = new JMenuItem("Clear All...");
        this.clearMenuItem.setActionCommand("ClearObs");
        this.clearMenuItem.addActionListener(this);
        //
        this.editMenu.add(copyMenuItem);
        this.editMenu.add(pasteMenuItem);
        this.editMenu.add(new JSeparator());
        this.editMenu.add(clearMenuItem);
        this.editMenu.setEnabled(true);
        this.editMenu.add(copyMenuItem);
        this.editMenu.add(pasteMenuItem);
        this.editMenu.add(copyRowMultipleTimesMenuItem);
        this.editMenu.add(new JSeparator());
        this.editMenu.add(addObservationMenuItem);
        this.editMenu.add(removeObservationMenuItem);
        this.editMenu.add(clearMenuItem);
        this.editMenu.setEnabled(true);
    }

    /**
     * Customizes the edit menu items that can appear and disappear.
     *
     * To create them please call the method <i>createEditMenu()</i> in this class.
     */
    private void customizeEditMenu() {
        String surveyCode = controller.getDataModel().getSurveyCode();
        // The row-editing items (copy N times, add, remove) are hidden for these six survey codes.
        // Plain copy, paste and clear stay visible for every code.
        if (surveyCode != null && (surveyCode.equals("SALAR") || surveyCode.equals("RENTS")|| surveyCode.equals("CPIM") || surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH"))) {
            this.copyRowMultipleTimesMenuItem.setVisible(false);
            this.addObservationMenuItem.setVisible(false);
            this.removeObservationMenuItem.setVisible(false);
        } else {
            this.copyRowMultipleTimesMenuItem.setVisible(true);
            this.addObservationMenuItem.setVisible(true);
            this.removeObservationMenuItem.setVisible(true);
        }

    }

    /**
     * Creates JMenuItems and sub-menus in the settings menu, without any customizations:
     * They are visible.
     *
     * To set them up with proper visibility, please call the equivalent method in this class:
     * <i>customizeSettingsMenu()</i>.
     */
    private void createSettingsMenu() {
        this.surveyDetailsMenuItem = new JMenuItem("Survey Details...");
        this.surveyDetailsMenuItem.setActionCommand("Details");
        this.surveyDetailsMenuItem.addActionListener(this);
        this.settingsMenu.add(surveyDetailsMenuItem);
        //
        this.contactMenuItem = new JMenuItem("Contact Information...");
        this.contactMenuItem.setActionCommand("Contacts");
        this.contactMenuItem.addActionListener(this);
        this.settingsMenu.add(contactMenuItem);
        //
        this.workspaceMenuItem = new JMenuItem("Change Survey Folder...");
        this.workspaceMenuItem.setActionCommand("Workspace");
        this.workspaceMenuItem.addActionListener(this);
        this.settingsMenu.add(workspaceMenuItem);
    }
    /**
     * In PC mode only the survey details item is hidden. Contacts and the folder change stay
     * available.
     */
    private void customizeSettingsMenu(boolean isPCmode){
        this.surveyDetailsMenuItem.setVisible(!isPCmode);
    }

    /**
     * Creates JMenuItems and sub-menus in the view menu, without any customizations:
     * They are visible.
     *
     * To set them up with proper visibility, please call the equivalent method in this class:
     * <i>customizeViewMenu()</i>.
     */
    private void createViewMenu() {
        this.legendMenuItem = new JMenuItem("Icon Legend...");
        this.legendMenuItem.setActionCommand("Legend");
        this.legendMenuItem.addActionListener(this);
        this.viewMenu.add(legendMenuItem);
        //
        this.shopsMenuItem = new JMenuItem("Shop Types...");
        this.shopsMenuItem.setActionCommand("Shops");
        this.shopsMenuItem.addActionListener(this);
        this.viewMenu.add(shopsMenuItem);
        //
        this.limitsMenuItem = new JMenuItem("Crucial Values...");
        this.limitsMenuItem.setActionCommand("Limits");
        this.limitsMenuItem.addActionListener(this);
        this.viewMenu.add(limitsMenuItem);
        //
        this.problematicMenuItem = new JMenuItem("Problematic Items");
        this.problematicMenuItem.setActionCommand("Problematics");
        this.problematicMenuItem.addActionListener(this);
        this.viewMenu.add(problematicMenuItem);
        //
        //tree menus
        this.treeDisplayMenu = new JMenu("Item Display");
        this.viewMenu.add(treeDisplayMenu);
        //
        String defaultTreeView = controller.getUserOptions().getTreeView();
        this.codeMenuItem = new JRadioButtonMenuItem("Code");
        if (defaultTreeView != null && defaultTreeView.equals("Code")) {
            this.codeMenuItem.setSelected(true);
        } else {
            this.codeMenuItem.setSelected(false);
        }
        this.codeMenuItem.setActionCommand("Code");
        this.codeMenuItem.addActionListener(this);
        this.treeDisplayMenu.add(codeMenuItem);
        //
        this.labelMenuItem = new JRadioButtonMenuItem("Name");
        if (defaultTreeView != null && defaultTreeView.equals("Name")) {
            this.labelMenuItem.setSelected(true);
        } else {
            this.labelMenuItem.setSelected(false);
        }
        this.labelMenuItem.setActionCommand("Name");
        this.labelMenuItem.addActionListener(this);
        this.treeDisplayMenu.add(labelMenuItem);
        //
        this.bothMenuItem = new JRadioButtonMenuItem("Code-Name");
        // When no tree view has been stored, Code-Name is the default.
        if (defaultTreeView==null) {
            this.bothMenuItem.setSelected(true);
        }else if (defaultTreeView != null && defaultTreeView.equals("Code-Name")) {
            this.bothMenuItem.setSelected(true);
        } else {
            this.bothMenuItem.setSelected(false);
        }
        this.bothMenuItem.setActionCommand("Code-Name");
        this.bothMenuItem.addActionListener(this);
        this.treeDisplayMenu.add(bothMenuItem);
        //group menu radios
        ButtonGroup group = new ButtonGroup();
        group.add(codeMenuItem);
        group.add(labelMenuItem);
        group.add(bothMenuItem);
    }

    /**
     * Customizes the view menu items that can appear and disappear.
     *
     * To create them please call the method <i>createViewMenu()</i> in this class.
     *
     * @param isPCmode Whether the application runs in PC mode.
     */
    private void customizeViewMenu(boolean isPCmode) {
        String surveyCode = controller.getDataModel().getSurveyCode();
        this.legendMenuItem.setVisible(true);
        if (surveyCode != null && (surveyCode.equals("SALAR") ||  surveyCode.equals("RENTS"))) {
            this.shopsMenuItem.setVisible(false);
            this.limitsMenuItem.setVisible(false);
            this.problematicMenuItem.setVisible(false);
        } else if (surveyCode != null && (surveyCode.equals("CPIM") || surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH"))) {
            this.shopsMenuItem.setVisible(false);
            this.limitsMenuItem.setVisible(false);
            this.problematicMenuItem.setVisible(false);
            this.legendMenuItem.setVisible(false);
        } else {
            this.shopsMenuItem.setVisible(true);
            this.limitsMenuItem.setVisible(!isPCmode);
            this.problematicMenuItem.setVisible(!isPCmode);
        }
    }

    /**
     * Creates JMenuItems and sub-menus in the Excel (shown under Export menu header)
     * without any customizations:
     * They are visible.
     *
     * To set them up with proper visibility, please call the equivalent method in this class:
     * <i>customizeExcelExportMenu()</i>.
     */
    private void createExcelExportMenu() {
        this.excelExportMenuItem = new JMenuItem("Last viewed table (xls)");
        this.excelExportMenuItem.setActionCommand("ExcelExport");
        // These two items use their own ExcelExportListener, not this class, so their action
        // commands have no branch in actionPerformed. The format string passed in selects the
        // output.
        this.excelExportMenuItem.addActionListener(new ExcelExportListener(detModel, mainFrame, controller,"EXCEL"));
        this.exportMenu.add(excelExportMenuItem);
        //
        this.rtfExportMenuItem = new JMenuItem("Comments (rtf)");
        this.rtfExportMenuItem.setActionCommand("RtfExport");
        this.rtfExportMenuItem.addActionListener(new ExcelExportListener(detModel, mainFrame, controller,"RTF"));
        this.exportMenu.add(rtfExportMenuItem);
    }

    /**
     * Customizes the Excel Export menu items that can appear and disappear.
     *
     * To create them please call the method <i>createExcelExportMenu()</i> in this class.
     */
    private void customizeExcelExportMenu() {
        String surveyCode = controller.getDataModel().getSurveyCode();
        // The Excel export is always visible. The RTF comments export appears only for the six
        // listed codes.
        if (surveyCode != null && (surveyCode.equals("CPIM") || surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH") || surveyCode.equals("SALAR") || surveyCode.equals("RENTS"))) {
            this.excelExportMenuItem.setVisible(true);
            this.rtfExportMenuItem.setVisible(true);
        } else {
            this.excelExportMenuItem.setVisible(true);
            this.rtfExportMenuItem.setVisible(false);
        }
    }

    /**
     * Creates JMenuItems and sub-menus in the network menu, without any customizations:
     * They are visible.
     *
     * To set them up with proper visibility, please call the equivalent method in this class:
     * <i>customizeNetworkMenu()</i>.
     */
    private void createNetworkMenu() {
        this.netOptionsMenuItem = new JMenuItem("View URLs...");
        this.netOptionsMenuItem.setActionCommand("NetworkOptions");
        this.netOptionsMenuItem.addActionListener(this);
        //
        this.proxyMenuItem = new JMenuItem("Define Proxy...");
        this.proxyMenuItem.setActionCommand("ProxySettings");
        this.proxyMenuItem.addActionListener(this);
        this.networkMenu.add(netOptionsMenuItem);
        this.networkMenu.add(proxyMenuItem);
    }

    /**
     * Customizes the Network menu items that can appear and disappear.
     *
     * To create them please call the method <i>createNetworkMenu()</i> in this class.
     */
    private void customizeNetworkMenu( boolean isPCmode) {
        // PC mode hides the whole Network menu.
        this.networkMenu.setVisible(!isPCmode);
    }

    /**
     * Creates JMenuItems in the help menu and binds them to the corresponding
     * help topics.
     */
    private void createHelpMenu() {
        // This item has no action command. The help system handles it through the binding below,
        // not through actionPerformed.
        this.helpContentsMenuItem = new JMenuItem("Help Contents");
        this.helpMenu.add(helpContentsMenuItem);
        //
        DetJavaHelpDialog javahelp = new DetJavaHelpDialog();
        javahelp.bindToHelp(helpContentsMenuItem);
        //
        this.helpMenu.add(new JSeparator());
        this.helpStartMenuItem = new JMenuItem("Starting a survey");
        this.helpMenu.add(helpStartMenuItem);
        this.helpCollectMenuItem = new JMenuItem("Entering observations");
        this.helpMenu.add(helpCollectMenuItem);
        this.helpValidateMenuItem = new JMenuItem("Validating Items");
        this.helpMenu.add(helpValidateMenuItem);
        this.helpProblematicMenuItem = new JMenuItem("Problematic items");
        this.helpMenu.add(helpProblematicMenuItem);
        this.helpFinishMenuItem = new JMenuItem("Finalization");
        this.helpMenu.add(helpFinishMenuItem);
        //
        javahelp.bindToHelp(helpStartMenuItem, "tasks.start");
        javahelp.bindToHelp(helpCollectMenuItem, "tasks.collect");
        javahelp.bindToHelp(helpValidateMenuItem, "tasks.validate");
        javahelp.bindToHelp(helpProblematicMenuItem, "tasks.problematic");
        javahelp.bindToHelp(helpFinishMenuItem, "tasks.finish");
        //
        this.helpMenu.add(new JSeparator());
        this.bugMenuItem = new JMenuItem("Report a Problem");
        this.bugMenuItem.setActionCommand("Bug");
        this.bugMenuItem.addActionListener(this);
        // Alt+B activates About while the Help menu is open.
        this.aboutMenuItem = new JMenuItem("About",KeyEvent.VK_B);
        this.aboutMenuItem.setActionCommand("About");
        this.aboutMenuItem.addActionListener(this);
        this.helpMenu.add(bugMenuItem);
        this.helpMenu.add(aboutMenuItem);
    }

    /**
     * Enables or disables groups of menu items when necessary.
     *
     * @param isEnabled Boolean value indicating the enablement of specific menu items.
     */
    public void enableSurveyMenus(boolean isEnabled) {
        // The null checks let this run before getMenuBar has created the items. In that case the
        // missing items are simply skipped.
        if (saveMenuItem != null) {
            this.saveMenuItem.setEnabled(isEnabled);
        }
        if (saveAsMenuItem != null) {
            this.saveAsMenuItem.setEnabled(isEnabled);
        }
        if (closeMenuItem != null) {
            this.closeMenuItem.setEnabled(isEnabled);
        }
        if (finalizeMenu != null) {
            this.finalizeMenu.setEnabled(isEnabled);
        }
        if (editMenu != null) {
            this.editMenu.setEnabled(isEnabled);
        }
        if (exportMenuItem != null) {
            this.exportMenuItem.setEnabled(isEnabled);
        }
        if (edamisMenuItem != null) {
            this.edamisMenuItem.setEnabled(isEnabled);
        }
        if (surveyExportMenu != null) {
            this.submitMenu.setEnabled(isEnabled);
        }
        if (surveyExportMenu != null) {
            this.surveyExportMenu.setEnabled(isEnabled);
        }
        if (shopsMenuItem != null) {
            this.shopsMenuItem.setEnabled(isEnabled);
        }
        if (surveyDetailsMenuItem != null) {
            this.surveyDetailsMenuItem.setEnabled(isEnabled);
        }
        if (problematicMenuItem!=null){
            this.problematicMenuItem.setEnabled(isEnabled);
        }
        if (treeDisplayMenu!=null){
            this.treeDisplayMenu.setEnabled(isEnabled);
        }
        if (excelExportMenuItem != null) {
            this.excelExportMenuItem.setEnabled(isEnabled);
        }
        if (sendDatasetMenuItem!=null){
            this.sendDatasetMenuItem.setEnabled(isEnabled);
        }
    }

    /**
     * Implemented ActionListener interface method.
     * Fetches a new event action and attaches proper operations and interactions to the GUI
     * in order to carry out the corresponding functionality.
     *
     * In order to track down where in this method any functionality is injected,
     * please refer to the 'setActionCommand' used to describe each item.
     *
     * @param e The menu action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        //init
        if (e.getActionCommand().equals("Init")) {
            //1. CHECK: retain state
            boolean closed = mainFrame.closeCurrentSurvey();
            if (!closed) {
                return;
            }
            //2. ASK FOR: new survey
            NewSurveyDialog surveyDialog = new NewSurveyDialog(mainFrame.getFrame(), controller);
            surveyDialog.setVisible(true);
            // The survey details dialog follows only when the new-survey dialog left a model with
            // details that are not in PC mode. Cancelling the new survey leaves no details, so no
            // follow-up dialog appears.
            if (controller.getDataModel() != null && controller.getDataModel().getSurveyDetails() != null && !controller.getDataModel().getSurveyDetails().getIsPCMode()) {
                SurveyDetailsDialogFactory surveyDetailsFactory = new SurveyDetailsDialogFactory(controller.getDataModel().getSurveyCode());
                SurveyDetailsDialog surveyDetailsDialog = surveyDetailsFactory.getSurveyDetailsDialog(mainFrame.getFrame(), controller);
                surveyDetailsDialog.setVisible(true);
            }
        } else if (e.getActionCommand().equals("ListExport")) {
            //1. CHECK: Save Dataset?
            boolean ok = mainFrame.saveDatasetNow(null);
            if (!ok) {
                return;
            }

            //2. PREPARE: Item list
            JTree selectTree = null;
            try {
                // Any exception while building the export tree is reported as one generic error
                // and the export stops.
                selectTree = controller.loadExportTree();
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Could not create Survey tree", "Error during reading", JOptionPane.ERROR_MESSAGE);
                return;
            }
            //3. ASK FOR: Item list export dialog
            ExportDialog exportDialog = new ExportDialog(mainFrame.getFrame(), mainFrame.getLast(), controller, selectTree);
            exportDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Open")) {
            // Opening another survey first gives the user the chance to save the current one.
            // Cancelling keeps the current survey open.
            boolean proceed = mainFrame.askForSaving();
            if (!proceed) {
                return;
            }
            new SurveySelectDialog(mainFrame, mainFrame.getFrame(), controller);
        } else if (e.getActionCommand().equals("Save")) {
            // The save result is ignored here, since nothing follows the save.
            mainFrame.saveDatasetNow(null);
        } else if (e.getActionCommand().equals("SaveAs")) {
            //1. CHECK: Save Dataset?
            boolean ok = mainFrame.saveDatasetNow(null);
            if (!ok) {
                return;
            }
            mainFrame.saveAsDataset();
        } else if (e.getActionCommand().equals("Close")) {
            // The last opened survey is recorded before closing, so it can be reopened later.
            controller.storeLastOpenedSurvey();
            mainFrame.closeCurrentSurvey();

        } else if (e.getActionCommand().equals("Delete")) {
            // Deleting a survey first gives the user the chance to save the current one.
            boolean proceed = mainFrame.askForSaving();
            if (!proceed) {
                return;
            }
            new SurveyDeleteDialog(mainFrame, mainFrame.getFrame(), controller);
        } else if (e.getActionCommand().equals("FinalizeItem")) {
            //1. CHECK: Item displayed on screen?
            if (!mainFrame.isShowingItem()) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an item first from the tree or the search tab", "No item selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Finalisation job
            mainFrame.getItemPane().finalizePresentItem();
            // After a single item is finalised, the finaliser's lists are cleared for SALAR and
            // RENTS only. The survey code must be non-null here, or the comparison throws.
            if (controller.getDataModel().getSurveyCode().equals("SALAR") || controller.getDataModel().getSurveyCode().equals("RENTS")) {
                controller.getFinaliser().clearLists();
            }
        } else if (e.getActionCommand().equals("FinalizeSPD")) {
            //1. CHECK: SPD selected?
            DefaultMutableTreeNode node = ((DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent());
            // SPD nodes sit two levels below the tree root and Basic Heading nodes one level
            // below, so the level check tells them apart. The action is refused while an item pane
            // is showing, because then the tree selection may not match what is on screen.
            if (mainFrame.isShowingItem() || node == null || node.getLevel() != 2) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an SPD node first from the tree", "No SPD selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Finalisation job
            FinaliserFactory.finaliseSPD(controller, mainFrame, node);
        } else if (e.getActionCommand().equals("FinalizeBH")) {
            //1. CHECK: BH selected?
            DefaultMutableTreeNode node = ((DefaultMutableTreeNode) mainFrame.getTree().getLastSelectedPathComponent());
            // Basic Heading nodes are the direct children of the root (level 1). Any other level,
            // no selection, or an open item pane shows a warning and finalises nothing.
            if (mainFrame.isShowingItem() || node == null || node.getLevel() != 1) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select a Basic Heading node first from the tree", "No BH selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Finalisation job
            FinaliserFactory.finaliseBH(controller, mainFrame, node);
        } else if (e.getActionCommand().equals("FinalizeDataset")) {
            //1. PERFORM: Finalisation of the whole dataset
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) mainFrame.getTree().getModel().getRoot();
            FinaliserFactory.finaliseDataset(controller, mainFrame, root);
        } else if (e.getActionCommand().equals("Export")) {
            //1. CHECK: Reporting country
            //Asks for country code confirmation...
            String c = controller.getDataModel().getSurveyDetails().getCountry();
            String info1 = "Before proceeding with data export, please ensure that you have correctly filled in the reporting country.\n"
                    + "The currently defined reporting country is " + c.toUpperCase() + ".\nIs this the right country?\n"
                    + "Click No to re-define the reporting country.\n"
                    + "Click Yes in order to finish data export.";
            String info2 = "Selected country: " + c.toUpperCase();
            int n = JOptionPane.showConfirmDialog(mainFrame.getFrame(), info1, info2, JOptionPane.YES_NO_OPTION);
            // Only an explicit No opens the country correction dialog. Yes, or closing the prompt,
            // goes straight on. After the correction dialog the export continues without asking
            // again, and the country string shown earlier is not re-read.
            switch (n) {
                case JOptionPane.NO_OPTION:
                    SurveyDetailsDialog countryDialog = new CountryVerificationDialog(mainFrame.getFrame(), controller);
                    countryDialog.setVisible(true);
                default:
            }
            //CHECK: Save?
            boolean ok = mainFrame.saveDatasetNow(null);
            if (!ok) {
                return;
            }
            //File selection
            File selected = mainFrame.selectSaveFile();
            // A null file means the user cancelled selection, so nothing is exported.
            if (selected == null) {
                return;
            }
            //Actual export happens in the next try statement
            try {
                controller.exportObservations(selected);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Could not export SDMX dataset to file system.", "Error during writing", JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("ExportToEDamis")) {
            //1. CHECK: Reporting country
            //Asks for country code confirmation...
            String c = controller.getDataModel().getSurveyDetails().getCountry();
            String info1 = "Before proceeding with data export, please ensure that you have correctly filled in the reporting country.\n"
                    + "The currently defined reporting country is " + c.toUpperCase() + ".\nIs this the right country?\n"
                    + "Click No to re-define the reporting country.\n"
                    + "Click Yes in order to finish data export.";
            String info2 = "Selected country: " + c.toUpperCase();
            int n = JOptionPane.showConfirmDialog(mainFrame.getFrame(), info1, info2, JOptionPane.YES_NO_OPTION);
            switch (n) {
                case JOptionPane.NO_OPTION:
                    SurveyDetailsDialog countryDialog = new CountryVerificationDialog(mainFrame.getFrame(), controller);
                    countryDialog.setVisible(true);
                default:
            }
            //2. CHECK: Contact details
            boolean areContactDetailsFilled = controller.checkContactDetails();
            if (!areContactDetailsFilled) {
                return;
            }

            //3. perform dataset finalisation and verify it has a valid state
            boolean isFinalisationComplete = FinaliserFactory.eDamisFinalisation(controller, mainFrame);
            if (!isFinalisationComplete) {
                return;
            }

            //4. CHECK: Confirm saving
            boolean ok = mainFrame.saveDatasetNow(null);
            if (!ok) {
                return;
            }
            //Ask for target file
            File selected = mainFrame.selectSaveFile();
            if (selected == null) {
                return;
            }
            // Writing the dataset to the chosen file is the eDAMIS export itself. No separate
            // export call is made.
            ok = mainFrame.saveDatasetNow(selected);
            if (!ok) {
                return;
            }
        } else if (e.getActionCommand().equals("Exit")) {
            //1. CHECK: Been saved?
            boolean proceed = mainFrame.askForSaving();
            // The exit order matters. The last survey and table properties are stored, and the
            // dataset lock is released, before the frame is disposed and the JVM stops. Anything
            // placed after System.exit never runs.
            if (proceed) {
                controller.storeLastOpenedSurvey();
                controller.saveTableProperties(detModel);
                //2. UNLOCK: Current dataset lock
                controller.unlockDataset();
                mainFrame.getFrame().dispose();
                System.exit(0);
            }
        } else if (e.getActionCommand().equals("Convert")) {
            // Conversion needs an open dataset, because its survey details supply the country code
            // used during conversion.
            if(controller.getDataModel().getSurveyDetails()==null){
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please open a dataset of the survey for which you are trying to convert the Excel file, \nso that the proper country code can be used.", "Information Message...", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            new ConvertExcelToXmlDialog(mainFrame.getFrame(), controller);
        } else if (e.getActionCommand().equals("SetWeights")) {
            new SalariesWeightDialog(mainFrame, controller);
        } else if (e.getActionCommand().equals("SetGDPValues")) {
            new RentsGDPValuesDialog(mainFrame, controller);
        } else if (e.getActionCommand().equals("Import")) {
            //1. CHECK: Information saved?
            boolean proceed = mainFrame.askForSaving();
            if (!proceed) {
                return;
            }
            //2. PERFORM: Dataset import
            try {
                // Import failures are logged and reported to the user.
                controller.datasetImport(mainFrame.getLast());
            } catch (Exception ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Could not import dataset.", "Error during reading", JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("Merge")) {
            //1. CHECK: Has dataset been saved?
            boolean proceed = mainFrame.askForSaving();
            if (!proceed) {
                return;
            }
            //2. PERFORM: Dataset merge
            new MergeDatasetDialog(mainFrame.getFrame(), controller);
        } else if (e.getActionCommand().equals("CopyRows")) {
            //1. CHECK: Item displayed on screen?
            if (!mainFrame.isShowingItem()) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an item first from the tree or the search tab", "No item selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Copy function
            mainFrame.getItemPane().copyRows();
        } else if (e.getActionCommand().equals("PasteRows")) {
            //1. CHECK: Item displayed on screen?
            if (!mainFrame.isShowingItem()) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an item first from the tree or the search tab", "No item selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Paste function
            mainFrame.getItemPane().pasteRows();
        } else if (e.getActionCommand().equals("CopyRowsNTimes")) {
            //1. CHECK: Item displayed on screen?
            if (!mainFrame.isShowingItem()) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an item first from the tree or the search tab", "No item selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Nth rows paste function
            mainFrame.getItemPane().copyRowMultipleTimes();
        } else if (e.getActionCommand().equals("AddRow")) {
            //1. CHECK: Item displayed on screen?
            if (!mainFrame.isShowingItem()) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an item first from the tree or the search tab", "No item selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Add function
            mainFrame.getItemPane().plusAction();
        } else if (e.getActionCommand().equals("RemoveRow")) {
            //1. CHECK: Item displayed on screen?
            if (!mainFrame.isShowingItem()) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an item first from the tree or the search tab", "No item selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM Remove function
            mainFrame.getItemPane().minusAction();
        } else if (e.getActionCommand().equals("ClearObs")) {
            //1. CHECK: Item displayed on screen?
            if (!mainFrame.isShowingItem()) {
                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Please select an item first from the tree or the search tab", "No item selected", JOptionPane.WARNING_MESSAGE);
                return;
            }
            //2. PERFORM: Clear function
            mainFrame.getItemPane().clearAction();


        } else if (e.getActionCommand().equals("Code")) {
            // The search pane and the tree are both switched to the format named by the radio
            // item's action command. These strings must match those the panes and controller
            // expect.
            mainFrame.getSearchPane().changeFormat("Code");
            //PERFORM: Tree labels modification
            controller.changeTreeAppearance(mainFrame.getTree(), "Code");
        } else if (e.getActionCommand().equals("Name")) {
            mainFrame.getSearchPane().changeFormat("Name");
            //PERFORM: Tree labels modification
            controller.changeTreeAppearance(mainFrame.getTree(), "Name");
        } else if (e.getActionCommand().equals("Code-Name")) {
            mainFrame.getSearchPane().changeFormat("Code-Name");
            //PERFORM: Tree labels modification
            controller.changeTreeAppearance(mainFrame.getTree(), "Code-Name");
        } else if (e.getActionCommand().equals("Details")) {
            // The details dialog type depends on the survey code, so the code must be set before
            // this runs.
            SurveyDetailsDialogFactory surveyDetailsFactory = new SurveyDetailsDialogFactory(controller.getDataModel().getSurveyCode());
            SurveyDetailsDialog surveyDetailsDialog = surveyDetailsFactory.getSurveyDetailsDialog(mainFrame.getFrame(), controller);
            surveyDetailsDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Legend")) {
            //1. CREATE a legend pop-up dialog (new instance every time)
            IconLegendDialog legendDialog = new IconLegendDialog(mainFrame.getFrame());
            //2. SHOW
            legendDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Shops")) {
            // The shop type dialog shows the codes of the current data model, so a survey must be
            // open.
            ShopTypeDialog shopDialog = new ShopTypeDialog(mainFrame.getFrame(), controller.getDataModel().getCodes());
            shopDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Limits")) {
            //1. CREATE a pop-up crucial values dialog
            JDialog crucialValuesDialog = mainFrame.getLimitsFrame();
            // A new crucial values dialog is built on every request from the current settings.
            crucialValuesDialog = new CrucialValuesDialog(mainFrame.getFrame(), controller.getSettings());
            //2. SHOW
            crucialValuesDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Contacts")) {
            //1. CREATE contact information dialog
            ContactDialog conDialog = new ContactDialog(mainFrame.getFrame(), controller);
            //2. SHOW
            conDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Workspace")) {
            //1. PERFORM: Workspace selection
            String surveyFolderPath = null;
            try {
                // A failure while choosing the folder is only printed. The action stops without
                // closing the current survey.
                surveyFolderPath = controller.loadWorkspace();
            } catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
            // A null path means no folder was chosen, so the current survey stays open.
            if (surveyFolderPath == null) {
                //No workspace selected
                return;
            }
            // The current survey is closed before the workspace dialog opens, and the result of
            // the close is not checked.
            mainFrame.closeCurrentSurvey();
            //2. SHOW workspace dialog
            com.jalsania.ppp.det.ui.dialogs.WorkspaceDialog wsDialog = new com.jalsania.ppp.det.ui.dialogs.WorkspaceDialog(mainFrame.getFrame(), controller, surveyFolderPath, false);
            wsDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Problematics")) {
            controller.findProblematic(mainFrame.getTree());
        } else if (e.getActionCommand().equals("NetworkList")) {
            //1. Ask for saving before continuing...
            boolean proceed = mainFrame.askForSaving();
            if (!proceed) {
                return;
            }
            //2. Fetch the survey list over the network
            new ListSurveysNetDialog(mainFrame.getFrame(), controller);
        } else if (e.getActionCommand().equals("NetworkSend")) {
            //1. Finalize the whole dataset, letting the user make his mind
            ArrayList<ItemVO> failed = controller.finalizeAllItems(mainFrame.getTree());
            SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
            // Any failed item triggers the prompt. An empty list goes straight to saving.
            if (failed.size() > 0) {
                int choose = JOptionPane.showConfirmDialog(mainFrame.getFrame(), "Dataset has failed finalisation." + "Do you still want to submit it?", "Dataset could not be finalised", JOptionPane.YES_NO_OPTION);
                // Only an explicit No cancels. Closing the prompt counts as going ahead with a
                // dataset that failed finalisation.
                if (choose == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            //2. Save
            boolean ok = mainFrame.saveDatasetNow(null);
            if (!ok) {
                return;
            }
            //3. Submit the dataset over the network
            boolean passed = false;
            // The submit dialog is told whether the dataset passed. This is true only when no item
            // failed, including when the user chose to submit anyway.
            if (failed.size() == 0) {
                passed = true;
            }
            new SubmitDatasetNetDialog(mainFrame.getFrame(), controller, passed);
        } else if (e.getActionCommand().equals("NetworkOptions")) {
            // The network options and proxy dialogs work on the controller's settings and do not
            // need an open survey.
            OptionsDialog optionsDialog = new OptionsDialog(mainFrame.getFrame(), controller);
            optionsDialog.setVisible(true);
        } else if (e.getActionCommand().equals("ProxySettings")) {
            ProxyDialog proxyDialog = new ProxyDialog(mainFrame.getFrame(), controller);
            proxyDialog.setVisible(true);
        } else if (e.getActionCommand().equals("Bug")) {
            JOptionPane.showMessageDialog(mainFrame.getFrame(), "Visit us at http://www.bugtracker.example/bugzilla to submit a bug report.",
                    "Report a Problem/Bug", JOptionPane.INFORMATION_MESSAGE);
        } else if (e.getActionCommand().equals("About")) {
            JOptionPane.showMessageDialog(mainFrame.getFrame(), "PPP Data Entry Tool. Version v8.0 b01 - 20120827",
                    "Application version", JOptionPane.INFORMATION_MESSAGE);
        }
    } //end of Actionperformed()
}
