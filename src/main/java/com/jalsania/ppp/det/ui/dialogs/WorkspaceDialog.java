/*
 * Shows a modal dialog where the user types or browses for the central folder holding all surveys.
 * A flag fixed at construction picks one of two modes. In normal mode, OK saves the trimmed path
 * through the controller, updates the controller's workspace path and closes. In migration mode,
 * OK passes the path to a Migrate object built from the controller's loaded workspace and closes
 * only once migration reports success; the path can then be read through getNewSurveyFolder.
 * Cancel closes the dialog and, in migration mode, also ends the program.
 */
package com.jalsania.ppp.det.ui.dialogs;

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

public class WorkspaceDialog extends JDialog implements ActionListener {

    private static final String BROWSE_ACTION = "browse";
    private static final String OK_ACTION = "ok";
    private static final String CANCEL_ACTION = "cancel";
    private boolean isUsedForMigration = false;
    /**
     * Set only when OK is pressed in migration mode; it stays null otherwise, including after
     * Cancel.
     */
    private String newSurveyFolder = null;
    private Controller controller = null;
    private String defaultPath = null;
    private JTextField workspaceField = null;
    /**
     * Created once and reused by every later OK press in migration mode.
     */
    private Migrate migrate = null;

    public WorkspaceDialog(JFrame parent, Controller controller, String suggestion, boolean isUsedForMigration) {
        super(parent, "Survey Folder Selection", true);
        this.controller = controller;
        this.defaultPath = suggestion;
        this.isUsedForMigration = isUsedForMigration;

        createGUI();
        // Must follow createGUI, which creates the text field that loadInfo fills with the
        // suggested path.
        loadInfo();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
        if (isUsedForMigration) {
            try {
                // On IOException migrate stays null and the warning is shown; actionPerformed
                // builds it again on the next OK.
                migrate = new Migrate(controller.loadWorkspace(), controller);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "Could not store survey folder selection", "Error during writing", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    private void createGUI() {
        Box all = Box.createVerticalBox();
        all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(all);

        JPanel infoPane = new JPanel();
        infoPane.setOpaque(true);
        JLabel info = new JLabel("All surveys managed by the PPP Data Entry Tool are stored in a central file folder");
        infoPane.add(info);
        all.add(infoPane);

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

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(OK_ACTION)) {
            if (isUsedForMigration) {
                // Trimmed like in saveInfo, so surrounding spaces do not reach startMigration.
                newSurveyFolder = workspaceField.getText().trim();
                boolean isMigrated = false;               
                try {
                    if (migrate == null) {
                        migrate = new Migrate(controller.loadWorkspace(), controller);
                    }
                    // isMigrated starts false, so the first pass always calls startMigration. If
                    // that returns true, the next pass closes the dialog and returns; if false,
                    // the loop ends and the warning below keeps the dialog open for another path.
                    do {
                        if (isMigrated) {
                            if (isMigrated) {
                                dispose();
                            }
                            return;
                        }

                        isMigrated = migrate.startMigration(newSurveyFolder);

                    } while (isMigrated);

                    JOptionPane.showMessageDialog(this, "The directory name provided points to the old DET surveys library.\nPlease provide a different directory... ", "Warning!", JOptionPane.WARNING_MESSAGE);
                    return;

                } catch (IOException ex) {
                    // An IOException from loading the workspace or from migrating is only logged,
                    // and the dialog stays open.
                    Logger.getLogger(WorkspaceDialog.class.getName()).log(Level.SEVERE, null, ex);
                }
                return;
            }
            // In normal mode the path is stored and the dialog then closes, even if storing
            // failed.
            this.saveInfo();
            
            dispose();


        } else if (e.getActionCommand().equals(CANCEL_ACTION)) {
            this.dispose();
            if (this.isUsedForMigration) {
                // Cancelling in migration mode terminates the whole application with status 0,
                // after the dialog is disposed.
                System.exit(0);
            }
        } else if (e.getActionCommand().equals(BROWSE_ACTION)) {
            // The chooser starts at the suggestion given to the constructor, not at the text
            // currently in the field.
            JFileChooser fc = new JFileChooser(defaultPath);
            fc.setDialogTitle("Choose Survey Folder for DET");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnVal = fc.showSaveDialog(WorkspaceDialog.this);

            // Cancelling or closing the chooser leaves the field unchanged.
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File file = fc.getSelectedFile();

            workspaceField.setText(file.getAbsolutePath());
        }
    }

    private void loadInfo() {
        workspaceField.setText(defaultPath);
    }

    public String getNewSurveyFolder() {
        return this.newSurveyFolder;
    }

    private void saveInfo() {
        String newWorkspacePath = workspaceField.getText().trim();
        try {
            // A write failure only shows a warning; the next step still applies the new path to
            // the controller.
            controller.saveWorkspace(newWorkspacePath);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Could not store survey folder selection", "Error during writing", JOptionPane.WARNING_MESSAGE);
        }

        controller.updateWorkspacePath(newWorkspacePath);

    }


}
