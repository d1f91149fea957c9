/*
 * Modal dialog where the user picks the folder that holds all surveys, either to set it or, in
 * migration mode, as the destination for moving the current surveys there. The constructor builds
 * the UI, fills the field with the suggested path and, when migrating, prepares a Migrate object
 * from the controller's stored workspace. actionPerformed handles Browse, OK and Cancel: in normal
 * mode OK stores the trimmed path through the controller and closes, while in migration mode OK
 * closes only after a successful migration and Cancel ends the application. Callers read
 * getNewSurveyFolder after the dialog closes.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.migrate.Migrate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Provides the UI for choosing a survey location.
 */
public class WorkspaceDialog extends JDialog implements ActionListener {

    //Buttons actions
    private static final String BROWSE_ACTION = "browse";
    private static final String OK_ACTION = "ok";
    private static final String CANCEL_ACTION = "cancel";
    private boolean isUsedForMigration = false;
    /**
     * Set only by OK in migration mode; stays null otherwise, including after Cancel.
     */
    private String newSurveyFolder = null;
    private Controller controller = null;
    /**
     * Initial text of the field and starting folder of the file chooser.
     */
    private String defaultPath = null;
    private JTextField workspaceField = null;
    /**
     * Stays null outside migration mode or when loading the current workspace fails; OK checks for
     * this.
     */
    private Migrate migrate = null;

    public WorkspaceDialog(JFrame parent, Controller controller, String suggestion, boolean isUsedForMigration) {
        // Modal, so showing the dialog blocks its caller until dispose.
        super(parent, "Survey Folder Selection", true);

        // Save parameters
        this.controller = controller;
        this.defaultPath = suggestion;
        this.isUsedForMigration = isUsedForMigration;

        // Set content
        createGUI();
        // Runs after createGUI, which creates the text field it fills.
        loadInfo();

        // Setup
        pack();
        setResizable(false);

        // Position on screen
        setLocationRelativeTo(parent);

        if (isUsedForMigration) {
            try {
                // The user needs to provide a new Survey Folder path and the old one will be migrated to the new one
                migrate = new Migrate(controller.loadWorkspace(), controller);
            } catch (IOException ex) {
                // On this failure migrate stays null, so a later OK shows a read error instead of
                // migrating.
                JOptionPane.showMessageDialog(this, "Could not store survey folder selection", "Error during writing", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    private void createGUI() {
        Box all = Box.createVerticalBox();
        all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(all);

        // Info
        JPanel infoPane = new JPanel();
        infoPane.setOpaque(true);
        JLabel info = new JLabel("All surveys managed by the PPP Data Entry Tool are stored in a central file folder");
        infoPane.add(info);
        all.add(infoPane);

        // Survey folder
        JPanel workspacePane = new JPanel();
        workspacePane.setOpaque(true);
        JLabel outLabel = new JLabel("Survey Folder:");
        workspacePane.add(outLabel);
        workspaceField = new JTextField(30);
        workspacePane.add(workspaceField);
        JButton browseButton = new JButton("Browse...");
        browseButton.setActionCommand(BROWSE_ACTION);
        browseButton.addActionListener(this);
        workspacePane.add(browseButton);
        all.add(workspacePane);

        // Button(s)
        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        JButton okButton = new JButton("OK");
        okButton.setActionCommand(OK_ACTION);
        okButton.addActionListener(this);
        buttonPane.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand(CANCEL_ACTION);
        cancelButton.addActionListener(this);
        buttonPane.add(cancelButton);
        all.add(buttonPane);
    }

    // implements java.awt.event.ActionListener
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(OK_ACTION)) {
            if (isUsedForMigration) {
                // newSurveyFolder is only set in migration mode, so getNewSurveyFolder returns
                // null after a normal OK or a cancel. The text is trimmed like in saveInfo.
                this.newSurveyFolder = workspaceField.getText().trim();

                if (migrate == null) {
                    JOptionPane.showMessageDialog(this, "Could not read the current survey folder", "Error during reading", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                boolean isMigrated = false;
                try {
                    isMigrated = migrate.startMigration(newSurveyFolder);
                } catch (IOException ex) {
                    // On an I/O failure the error is logged and shown, and the dialog stays open.
                    Logger.getLogger(WorkspaceDialog.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(this, "Could not migrate the survey folder", "Error during migration", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // A false result means the path points to the old library; the dialog stays open
                // so another path can be entered.
                if (isMigrated == true) {
                    dispose();
                } else { // the directory name given points to the old surveys library
                    JOptionPane.showMessageDialog(this,
                        "The directory name provided points to the old DET surveys library.\nPlease provide a different directory... ",
                        "Warning!", JOptionPane.WARNING_MESSAGE);
                }
            } else {
                saveInfo();
                dispose();
            }
        } else if (e.getActionCommand().equals(CANCEL_ACTION)) {
            dispose();
            // Cancelling a migration closes the dialog and then ends the whole JVM with status 0.
            if (isUsedForMigration == true) {
                System.exit(0);
            }
        } else if (e.getActionCommand().equals(BROWSE_ACTION)) {
            JFileChooser fc = new JFileChooser(defaultPath);
            fc.setDialogTitle("Choose Survey Folder for DET");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); // only allow folder selection
            int returnVal = fc.showSaveDialog(this);
            // Cancelling the chooser, or an error in it, leaves the field unchanged.
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File file = fc.getSelectedFile();
            workspaceField.setText(file.getAbsolutePath());
        }
    }

    // Show current settings
    private void loadInfo() {
        workspaceField.setText(defaultPath);
    }

    public String getNewSurveyFolder() {
        return this.newSurveyFolder;
    }

    // Save current settings
    private void saveInfo() {
        // Trimmed so leading or trailing spaces are not stored as part of the path.
        String newWorkspacePath = workspaceField.getText().trim();
        try {
            // The controller's path is updated even when saving fails, because the update follows
            // the try block; the current session then uses the new folder either way.
            controller.saveWorkspace(newWorkspacePath);
        } catch (IOException e) {
            // Display the error on screen
            JOptionPane.showMessageDialog(this, "Could not store survey folder selection", "Error during writing", JOptionPane.WARNING_MESSAGE);
        }
        // Update the workspace path in the controller
        controller.updateWorkspacePath(newWorkspacePath);
    }
}
