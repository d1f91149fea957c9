/*
 * A modal dialog that lets the user pick a survey archive and start a new survey from it. Browse
 * runs loadFile and then processKeyFamilyFile, which extracts the key family XML from the archive
 * into the controller's workspace. That file is parsed into code lists, and fillInfo uses them to
 * fill the country and currency combos and enable the detail fields. Start runs startSurvey, which
 * extracts the item list and any partial list, checks the entered values and hands everything to
 * the controller. The Start button stays disabled until a key family has been parsed, and each
 * Browse disables it again before loading.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.ZipSupport;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.readers.SDMXPPPFamilyReader;
import com.jalsania.ppp.det.ui.utils.LastPath;
import com.jalsania.ppp.det.ui.utils.SUAFilter;
import com.jalsania.ppp.det.ws.FetchSurveyClient;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdom.JDOMException;

/**
 * The dialog is its own listener for all three buttons and routes each click by the button's
 * action command string.
 */
public class NewSurveyDialog extends JDialog implements ActionListener {

    /**
     * Each name is both the entry looked up inside the archive and the file name it is extracted
     * to in the workspace.
     */
    private static final String KEY_FAMILY = "keyFamily.xml";
    private static final String ITEM_LIST = "itemList.xml";
    private static final String START_ACTION = "start";
    private static final String CANCEL_ACTION = "cancel";
    private static final String BROWSE_ACTION = "browse";
    public static final String ITEM_LIST_SELECT = "TreeSelect";
    public static final String KEY_FAMILY_SELECT = "KeySelect";
    private JTextField treeFileField = null;
    private JTextField keyFileField = null;
    private JTextField suaField = null;
    private JTextField vatField = null;
    private JTextField monthField = null;
    private JTextField exchangeField = null;
    private JComboBox countryComboBox = null;
    private JComboBox currencyComboBox = null;
    private JButton startButton = null;
    private JButton cancelButton = null;
    /**
     * Holds the folder of the last chosen archive, so the next file chooser opens there.
     */
    private LastPath last = null;
    /**
     * Starts empty and is replaced by the lists parsed from the key family; startSurvey passes it
     * on to the controller.
     */
    private CodeLists codes = null;
    private Controller controller = null;

    public NewSurveyDialog(JFrame parent, Controller controller) {
        // The true argument makes the dialog modal, so the parent frame is blocked until it is
        // disposed.
        super(parent, "Start a new Survey", true);
        this.last = new LastPath();
        codes = new CodeLists();
        this.controller = controller;
        createGUI();
        // pack runs after createGUI so the window is sized to the components it now holds.
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    private void createGUI() {
        Box all = Box.createVerticalBox();
        setContentPane(all);

        JPanel selectPanel = new JPanel();
        selectPanel.setOpaque(true);
        selectPanel.setBorder(BorderFactory.createTitledBorder("Select Survey Archive"));
        JLabel outLabel = new JLabel("SUA file:");
        selectPanel.add(outLabel);
        this.suaField = new JTextField(20);
        selectPanel.add(this.suaField);
        JButton browseButton = new JButton("Browse...");
        browseButton.setActionCommand(BROWSE_ACTION);
        browseButton.addActionListener(this);
        selectPanel.add(browseButton);

        JPanel comboBoxesPanel = new JPanel();
        // Zero rows lets the grid add rows as needed, and two columns pair each label with its
        // field, with 5-pixel gaps.
        comboBoxesPanel.setLayout(new GridLayout(0, 2, 5, 5));
        comboBoxesPanel.setBorder(BorderFactory.createTitledBorder("Enter additional details"));
        comboBoxesPanel.add(new JLabel("Default VAT (%) "));
        comboBoxesPanel.add(getVatField());
        comboBoxesPanel.add(new JLabel("Default Month (1-12) "));
        comboBoxesPanel.add(getMonthField());
        comboBoxesPanel.add(new JLabel("Country "));
        comboBoxesPanel.add(getCountryComboBox());
        comboBoxesPanel.add(new JLabel("Currency "));
        comboBoxesPanel.add(getCurrencyComboBox());
        comboBoxesPanel.add(new JLabel("Exchange rate "));
        comboBoxesPanel.add(getExchangeField());

        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        buttonPane.add(getOkButton());
        buttonPane.add(getCancelButton());

        all.add(selectPanel);
        all.add(comboBoxesPanel);

        all.add(buttonPane);

        // Start cannot be used until processKeyFamilyFile has parsed a key family.
        this.startButton.setEnabled(false);
    }

    /**
     * Like the other getters here, this creates the component once and disabled, so fillInfo later
     * enables the same instance that is in the layout.
     */
    private JComboBox getCountryComboBox() {
        if (countryComboBox == null) {
            countryComboBox = new JComboBox();
            countryComboBox.setEnabled(false);
        }
        return countryComboBox;
    }

    private JComboBox getCurrencyComboBox() {
        if (currencyComboBox == null) {
            currencyComboBox = new JComboBox();
            currencyComboBox.setEnabled(false);
        }
        return currencyComboBox;
    }

    private JTextField getVatField() {
        if (vatField == null) {
            vatField = new JTextField();
            vatField.setEnabled(false);
        }
        return vatField;
    }

    private JTextField getMonthField() {
        if (monthField == null) {
            monthField = new JTextField();
            monthField.setEnabled(false);
        }
        return monthField;
    }

    private JTextField getExchangeField() {
        if (exchangeField == null) {
            exchangeField = new JTextField();
            exchangeField.setEnabled(false);
        }
        return exchangeField;
    }

    private JButton getOkButton() {
        if (startButton == null) {
            startButton = new JButton("Start");
            startButton.setActionCommand(START_ACTION);
            startButton.addActionListener(this);
        }
        return startButton;
    }

    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton("Cancel");
            cancelButton.setActionCommand(CANCEL_ACTION);
            cancelButton.addActionListener(this);
        }
        return cancelButton;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(START_ACTION)) {
            this.startSurvey();
        } else if (e.getActionCommand().equals(CANCEL_ACTION)) {
            dispose();
        } else if (e.getActionCommand().equals(BROWSE_ACTION)) {
            // If the chooser was cancelled, nothing is reprocessed, and the previous selection and
            // Start state are kept.
            boolean loaded = loadFile();
            if (!loaded) {
                return;
            }
            processKeyFamilyFile();

        }
    }

    private void processKeyFamilyFile() {
        // Disabling first means a failure while loading a newly chosen archive leaves Start off,
        // even if an earlier archive loaded fine.
        this.startButton.setEnabled(false);

        String suaFileName = this.suaField.getText();
        String workspace = null;
        try {
            workspace = controller.loadWorkspace();
        } catch (IOException ex) {
            // A workspace failure is logged and reported, and processing stops.
            Logger.getLogger(NewSurveyDialog.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Could not load workspace", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // A false return is reported as an invalid key family, and the method stops before the
            // file is parsed.
            boolean hasFamily = ZipSupport.uncompress(KEY_FAMILY, workspace + File.separator + KEY_FAMILY, suaFileName);
            if (!hasFamily) {
                JOptionPane.showMessageDialog(this, "Invalid SDMX Key Family File", "Cound not open selected file", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The code lists are replaced only when parsing succeeds; fillInfo then rebuilds the
            // combos from them.
            this.codes = SDMXPPPFamilyReader.parseFile(workspace + File.separator + KEY_FAMILY);
            this.fillInfo();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Cound not open selected file", JOptionPane.ERROR_MESSAGE);
            return;
        }

        this.startButton.setEnabled(true);
    }

    private void startSurvey() {
        String suaFileName = this.suaField.getText();
        // Only an exactly empty field is rejected; a path of spaces passes on to extraction.
        if (suaFileName.equals("")) {
            JOptionPane.showMessageDialog(this, "Please Select a Survey Archive first", "Incomplete information.", JOptionPane.WARNING_MESSAGE);
            return;
        }

        String workspace = null;
        try {
            workspace = controller.loadWorkspace();
        } catch (IOException ex) {
            Logger.getLogger(NewSurveyDialog.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Could not load workspace", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Both paths point into the workspace; the key family file here is the one
        // processKeyFamilyFile wrote, which Start being enabled ensures.
        String nameOfTree = workspace + File.separator + ITEM_LIST;
        String nameofKey = workspace + File.separator + KEY_FAMILY;
        // The combos hold the code strings added by fillInfo; an empty combo gives null here.
        String country = (String) countryComboBox.getSelectedItem();
        String currency = (String) currencyComboBox.getSelectedItem();
        String vat = this.vatField.getText().trim();
        String month = this.monthField.getText().trim();
        String exchange = this.exchangeField.getText().trim();
        // VAT and month are checked by the shared static check, as the warning says; the exchange
        // rate is passed on unchecked.
        if (!CgsSurveyDetailsDialog.checkValues(vat, month)) {
            JOptionPane.showMessageDialog(this, "Month is 1-12 and Vat is 1-100. Both are optional", "Incorrect Values", JOptionPane.WARNING_MESSAGE);
            return;
        }
        boolean isPartial = false;
        try {
            boolean hasList = ZipSupport.uncompress(ITEM_LIST, nameOfTree, suaFileName);
            if (!hasList) {
                JOptionPane.showMessageDialog(this, "Invalid Item List File", "Cound not open selected file", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The partial list is optional: it goes to a fixed temporary path, and the returned
            // flag decides whether that path is passed to the controller.
            isPartial = ZipSupport.uncompress("partial.list", FetchSurveyClient.TEMP_PARTIAL_LIST, suaFileName);

        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Cound not open selected file", JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            // notify the Controller
            boolean alreadyThere = controller.surveyExists(nameOfTree);
            if (alreadyThere) {
                // Choosing No returns and leaves the dialog open; closing this prompt gives
                // CLOSED_OPTION, not NO_OPTION, so the survey is initialized again.
                int choose = JOptionPane.showConfirmDialog(this, "This survey is already initialized. Do you wish to initialize it again?", "Survey already exists", JOptionPane.YES_NO_OPTION);
                if (choose == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            String partialFile = null;
            if (isPartial) {
                partialFile = FetchSurveyClient.TEMP_PARTIAL_LIST;
            }
            // The dialog is disposed only after initSurvey returns; if it throws, the dialog stays
            // open so the user can retry.
            controller.initSurvey(nameOfTree, nameofKey, partialFile, country, currency, vat, month, exchange, this.codes);
            dispose();
        } catch (JDOMException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "The XML file for the Item List is invalid", "XML Parse error", JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Read error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The parsed code lists replace the combos' contents, and all detail fields become editable.
     */
    private void fillInfo() {
        this.getCountryComboBox().setEnabled(true);
        this.getCurrencyComboBox().setEnabled(true);
        this.getVatField().setEnabled(true);
        this.getMonthField().setEnabled(true);
        this.getExchangeField().setEnabled(true);

        // Clearing first makes a second Browse replace the lists instead of adding to the previous
        // archive's entries.
        this.getCountryComboBox().removeAllItems();
        this.getCurrencyComboBox().removeAllItems();
        String[] countries = this.codes.getCountries();
        for (int i = 0; i < countries.length; i++) {
            this.getCountryComboBox().addItem(countries[i]);
        }
        String[] currency = this.codes.getCurrency();
        for (int i = 0; i < currency.length; i++) {
            this.getCurrencyComboBox().addItem(currency[i]);
        }
    }

    /**
     * Returns true only when the user approves a file, after storing its folder for next time and
     * its full path in the archive field.
     */
    private boolean loadFile() {
        JFileChooser fc = new JFileChooser(this.last.getLastPath());
        fc.setDialogTitle("Opening Survey Archive file");
        fc.setFileFilter(new SUAFilter());
        int option = fc.showOpenDialog(this);
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            this.last.setLastPath(file.getParent());
            this.suaField.setText(file.toString());
            return true;
        }
        return false;
    }
}
