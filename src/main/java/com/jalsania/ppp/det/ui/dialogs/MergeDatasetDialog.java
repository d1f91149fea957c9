package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.fs.SurveyManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog that merges several datasets of one survey and year into a new named dataset. Both combos
 * and both lists fire back into this class, so each user action becomes one branch of
 * actionPerformed or valueChanged. The constructor shows the dialog itself, and the dialog is not
 * modal.
 */
public class MergeDatasetDialog extends JDialog implements ActionListener, ListSelectionListener {

    private static final String MERGE_ACTION = "merge";
    private static final String CANCEL_ACTION = "cancel";
    private static final String NAME_ACTION = "name";
    private static final String YEAR_ACTION = "year";
    private static final String UP_ACTION = "up";
    private static final String DOWN_ACTION = "down";
    private static final String ADD_ACTION = "add";
    private static final String REMOVE_ACTION = "remove";
    private JComboBox surveyCombo = null;
    private JComboBox yearCombo = null;
    private JButton mergeButton = null;
    private JTextField mergeField = null;
    private Controller controller = null;
    private SurveyManager surveyManager = null;
    private JFrame parent = null;
    private JList allDatasets = null;
    private JList mergedDatasets = null;
    private DefaultListModel allModel = null;
    private DefaultListModel mergeModel = null;
    private JButton up = null;
    private JButton down = null;
    private JButton add = null;
    private JButton remove = null;

    /**
     * When no survey names can be loaded, the dialog is disposed without ever being shown, so
     * callers never see an empty dialog.
     */
    public MergeDatasetDialog(JFrame parent, Controller controller) {
        super(parent, "Merge Surveys");
        this.controller = controller;
        this.surveyManager = controller.getSurveyManager();
        this.parent = parent;
        createGUI();
        // Adding the first survey name selects it and fires NAME_ACTION. That fills the year
        // combo, and its first year fires YEAR_ACTION, which fills the dataset list. Loading
        // therefore fills the whole chain before pack().
        boolean ok = loadInfo();
        if (ok) {
            // pack() runs after loading so that combo widths fit the loaded names.
            pack();
            setResizable(false);

            setLocationRelativeTo(parent);

            setVisible(true);
        } else {
            dispose();
        }
    }

    private void createGUI() {
        Box all = Box.createVerticalBox();
        all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(all);

        JPanel surveyPane = new JPanel();
        surveyPane.setLayout(new GridLayout(0, 2, 5, 5));
        surveyPane.setOpaque(true);
        surveyPane.setBorder(BorderFactory.createTitledBorder("Choose a Survey"));
        surveyPane.add(new JLabel("Survey Name"));
        surveyCombo = new JComboBox();
        surveyCombo.setActionCommand(NAME_ACTION);
        surveyCombo.addActionListener(this);
        surveyPane.add(surveyCombo);
        surveyPane.add(new JLabel("Survey Year"));
        yearCombo = new JComboBox();
        yearCombo.setActionCommand(YEAR_ACTION);
        yearCombo.addActionListener(this);
        surveyPane.add(yearCombo);

        all.add(surveyPane);

        JPanel mergePane = new JPanel();
        mergePane.setOpaque(true);
        mergePane.setBorder(BorderFactory.createTitledBorder("Select datasets that will be merged."));
        mergePane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        Insets pad = new Insets(4, 10, 4, 10);
        c.insets = pad;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.ipadx = 3;
        c.ipady = 3;
        c.anchor = GridBagConstraints.LINE_START;
        JLabel infoLabel = new JLabel("In case of data conflicts, the higher listed dataset in the 'Merged Datasets' list takes precedence. A report on each conflict will be created.");
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        c.gridheight = 1;
        mergePane.add(infoLabel, c);

        JLabel allLabel = new JLabel("Available datasets");
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        mergePane.add(allLabel, c);
        allModel = new DefaultListModel();
        allDatasets = new JList(allModel);
        allDatasets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        allDatasets.addListSelectionListener(this);
        JScrollPane allScroller = new JScrollPane(allDatasets);
        allScroller.setPreferredSize(new Dimension(80, 130));
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 4;
        mergePane.add(allScroller, c);

        add = new JButton(">");
        add.setActionCommand(ADD_ACTION);
        add.addActionListener(this);
        add.setEnabled(false);
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        mergePane.add(add, c);

        remove = new JButton("<");
        remove.setActionCommand(REMOVE_ACTION);
        remove.addActionListener(this);
        remove.setEnabled(false);
        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        mergePane.add(remove, c);

        up = new JButton("Up");
        up.setActionCommand(UP_ACTION);
        up.addActionListener(this);
        up.setEnabled(false);
        c.gridx = 1;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        mergePane.add(up, c);

        down = new JButton("Down");
        down.setActionCommand(DOWN_ACTION);
        down.addActionListener(this);
        down.setEnabled(false);
        c.gridx = 1;
        c.gridy = 5;
        c.gridwidth = 1;
        c.gridheight = 1;
        mergePane.add(down, c);

        JLabel selLabel = new JLabel("Merged Datasets");
        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        mergePane.add(selLabel, c);
        mergeModel = new DefaultListModel();
        mergedDatasets = new JList(mergeModel);
        // The merged list starts with no selection, so remove, up and down stay disabled until
        // valueChanged enables them.
        mergedDatasets.setSelectedIndex(-1);
        mergedDatasets.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mergedDatasets.addListSelectionListener(this);
        JScrollPane refScroller = new JScrollPane(mergedDatasets);
        refScroller.setPreferredSize(new Dimension(80, 130));
        c.gridx = 2;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 4;
        mergePane.add(refScroller, c);
        all.add(mergePane);

        JPanel targetPane = new JPanel();
        targetPane.setOpaque(true);
        targetPane.setBorder(BorderFactory.createTitledBorder("Enter target dataset name"));
        targetPane.add(new JLabel("Merged result will be named:"));
        mergeField = new JTextField(20);
        targetPane.add(mergeField);
        all.add(targetPane);

        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        mergeButton = new JButton("Merge");
        mergeButton.setEnabled(false);
        mergeButton.setActionCommand(MERGE_ACTION);
        mergeButton.addActionListener(this);
        buttonPane.add(mergeButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand(CANCEL_ACTION);
        cancelButton.addActionListener(this);
        buttonPane.add(cancelButton);
        all.add(buttonPane);
    }

    public void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();

        // The result name must be non-blank and must not match any dataset of the selected survey
        // and year, whichever list holds it.
        if (actionCommand.equals(MERGE_ACTION)) {
            String resultDataset = this.mergeField.getText().trim();
            if (resultDataset.equals("")) {
                JOptionPane.showMessageDialog(this.parent, "Please fill in the result dataset for the merge operation", "Missing Information", JOptionPane.WARNING_MESSAGE);
                return;
            }
            if (allModel.contains(resultDataset) || mergeModel.contains(resultDataset)) {
                JOptionPane.showMessageDialog(this.parent, "Dataset named " + resultDataset + " already exists. Please enter an alternative name", "Invalid target dataset", JOptionPane.WARNING_MESSAGE);
                return;
            }
            String targetSurvey = (String) surveyCombo.getSelectedItem();
            String targetYear = (String) yearCombo.getSelectedItem();
            // The array keeps the top-to-bottom order of the merged list. Index 0 is the dataset
            // the info label says takes precedence in a conflict.
            int candidates = mergeModel.size();
            SurveyDetails[] toBeMerged = new SurveyDetails[candidates];
            for (int i = 0; i < candidates; i++) {
                String thisDataset = (String) mergeModel.get(i);
                SurveyDetails current = surveyManager.findSurvey(targetSurvey, targetYear, thisDataset);
                toBeMerged[i] = current;
            }
            // On failure the dialog stays open with its choices intact, so the user can change
            // them and try again.
            try {
                this.controller.mergeSurveys(toBeMerged, resultDataset);
            } catch (Exception ex) {
                ex.printStackTrace();

                JOptionPane.showMessageDialog(this.parent, "Reason:" + ex.getMessage(), "Merging process failed", JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(this.parent, "The merged survey is now saved as: " + resultDataset, "Merging process finished", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        } else if (actionCommand.equals(CANCEL_ACTION)) {
            dispose();
        } else if (actionCommand.equals(NAME_ACTION)) {
            String targetSurvey = (String) surveyCombo.getSelectedItem();
            String[] surveyYears = surveyManager.getYears(targetSurvey);
            // Once the old years are cleared, adding the first new year selects it and fires
            // YEAR_ACTION, so the dataset lists follow the new survey.
            yearCombo.removeAllItems();
            for (int i = 0; i < surveyYears.length; i++) {
                yearCombo.addItem(surveyYears[i]);
            }
        } else if (actionCommand.equals(YEAR_ACTION)) {
            String targetSurvey = (String) surveyCombo.getSelectedItem();
            String targetYear = (String) yearCombo.getSelectedItem();
            String[] surveyDatasets = surveyManager.getDatasets(targetSurvey, targetYear);
            // Both lists are rebuilt because dataset names only mean something within one survey
            // and year. Merge choices made under the previous year are dropped.
            this.allModel.removeAllElements();
            this.mergeModel.removeAllElements();
            for (int i = 0; i < surveyDatasets.length; i++) {
                allModel.addElement(surveyDatasets[i]);
            }
        } else if (actionCommand.equals(ADD_ACTION)) {
            // This branch is reachable only while the available list has a selection, because
            // valueChanged keeps the '>' button disabled otherwise.
            String selected = (String) allDatasets.getSelectedValue();
            // we need to check for locked datasets.
            String targetSurvey = (String) surveyCombo.getSelectedItem();
            String targetYear = (String) yearCombo.getSelectedItem();
            SurveyDetails current = surveyManager.findSurvey(targetSurvey, targetYear, selected);
            // A locked dataset is refused here and never reaches the merged list. The check is
            // made only at the moment a dataset is added.
            boolean isDatasetLocked = controller.isDatasetLocked(surveyManager.findObservationsFile(current));
            if (isDatasetLocked) {
                displayLockedDatasetMessage(selected);
                return;
            }

            allModel.removeElement(selected);
            mergeModel.addElement(selected);
            // Selecting the moved entry fires valueChanged, which enables remove, up and down for
            // its position.
            mergedDatasets.setSelectedValue(selected, true);
            checkMergeStatus();
        } else if (actionCommand.equals(REMOVE_ACTION)) {
            String selected = (String) mergedDatasets.getSelectedValue();
            mergeModel.removeElement(selected);
            this.allModel.addElement(selected);
            this.allDatasets.setSelectedValue(selected, true);
            checkMergeStatus();
        } else if (actionCommand.equals(UP_ACTION)) {
            // Up is enabled only for indices above 0, so selected - 1 is always a valid index. The
            // two entries swap places, e.g. [A, B, C] with B selected becomes [B, A, C].
            int selected = mergedDatasets.getSelectedIndex();
            String old = (String) mergeModel.get(selected);
            mergeModel.set(selected, mergeModel.get(selected - 1));
            mergeModel.set(selected - 1, old);
            // Re-selecting the moved entry lets valueChanged recompute up and down for its new
            // position.
            mergedDatasets.setSelectedIndex(selected - 1);
        } else if (actionCommand.equals(DOWN_ACTION)) {
            // Down is enabled only when the selection is not the last entry, so selected + 1 stays
            // within the list.
            int selected = mergedDatasets.getSelectedIndex();
            String old = (String) mergeModel.get(selected);
            mergeModel.set(selected, mergeModel.get(selected + 1));
            mergeModel.set(selected + 1, old);
            mergedDatasets.setSelectedIndex(selected + 1);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events are skipped so that buttons update once, after the selection
        // settles.
        if (e.getValueIsAdjusting()) {
            return;
        }
        if (e.getSource().equals(this.allDatasets)) {
            if (allDatasets.getSelectedIndex() == -1) {
                add.setEnabled(false);
            } else {
                add.setEnabled(true);
            }
        } else if (e.getSource().equals(this.mergedDatasets)) {
            if (mergedDatasets.getSelectedIndex() == -1) {
                remove.setEnabled(false);
                up.setEnabled(false);
                down.setEnabled(false);
            } else {
                remove.setEnabled(true);
                int selected = mergedDatasets.getSelectedIndex();
                if (selected == 0) {
                    up.setEnabled(false);
                } else {
                    up.setEnabled(true);
                }
                // With a single entry, index 0 is also the last index, so up and down are both
                // disabled.
                int lastIndex = mergeModel.size() - 1;
                if (selected == lastIndex) {
                    down.setEnabled(false);
                } else {
                    down.setEnabled(true);
                }
            }
        }
    }

    private boolean loadInfo() {

        String[] surveyNames = surveyManager.getSurveyNames();
        // An empty survey list makes the constructor dispose the dialog instead of showing it.
        if (surveyNames.length == 0) {
            JOptionPane.showMessageDialog(this.parent, "There are no surveys available. Please use the Survey -> Initialise menu", "No initialized surveys", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        for (int i = 0; i < surveyNames.length; i++) {
            surveyCombo.addItem(surveyNames[i]);
        }
        return true;
    }

    private void checkMergeStatus() {
        // A merge needs at least two datasets. With one entry the button stays disabled.
        if (mergeModel.size() > 1) {
            mergeButton.setEnabled(true);
        } else {
            mergeButton.setEnabled(false);
        }
    }

    /**
     * A non-editable, wrapping text area is used instead of a label so that a long dataset name
     * wraps. Its background is copied from the box so it reads like plain text.
     */
    private void displayLockedDatasetMessage(String selected) {
        String message = "The dataset '" + selected + "' is open for editing by another user. \nPlease select another dataset.";
        Box all = Box.createVerticalBox();
        all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel messagePane = new JPanel();
        messagePane.setOpaque(true);
        JTextArea errorMessageArea = new JTextArea();
        errorMessageArea.setEditable(false);
        // Setting a width before display gives the wrapping area a width to lay out lines against
        // when the option pane sizes it.
        errorMessageArea.setSize(new Dimension(500, 20));
        Color background = all.getBackground();
        errorMessageArea.setBackground(background);
        errorMessageArea.setLineWrap(true);
        errorMessageArea.setWrapStyleWord(true);
        errorMessageArea.setText(message);
        messagePane.add(errorMessageArea);
        all.add(messagePane);
        JOptionPane.showMessageDialog(this, all, "Dataset Locked", JOptionPane.INFORMATION_MESSAGE);
    }
}
