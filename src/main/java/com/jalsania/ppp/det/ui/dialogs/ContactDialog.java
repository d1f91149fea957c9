/*
 * Shows an editable form for the local organisation and contact record, filled from
 * controller.loadLocalContact and written back as a new Contact through
 * controller.saveLocalContact when OK is pressed. createGUI must run before loadInfo, because
 * loadInfo writes into the text fields that createGUI creates. Cancel closes the window without
 * touching the stored record. The dialog is constructed without a modal flag, so it does not block
 * the parent frame while open.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.Contact;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ContactDialog extends JDialog implements ActionListener {
    private JTextField id = null;
    private JTextField orgName = null;
    private JTextField conName = null;
    private JTextField department = null;
    private JTextField role = null;
    private JTextField phone = null;
    private JTextField fax = null;
    private JTextField email = null;
    private Controller controller = null;

    public  ContactDialog(JFrame parent, Controller controller) {
        super(parent, "Contact Information");
        this.controller = controller;
        createGUI();
        loadInfo();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }
    
    private void createGUI() {
        // Create main pane
        Box all = Box.createVerticalBox();
        setContentPane(all);

        // Create organization pane
        final JPanel orgPane = new JPanel();
        orgPane.setLayout(new GridBagLayout());
        orgPane.setOpaque(true);
        orgPane.setBorder(BorderFactory.createTitledBorder(
                                    "Enter your organization details"));
        // One constraints object serves both panes; each pane has its own grid, so rows restart at
        // 0 in the contact pane.
        GridBagConstraints c = new GridBagConstraints();
        Insets pad = new Insets(10, 10, 10, 10);
        c.insets = pad;
        c.weightx = 0.1; c.weighty = 0.1;
        c.ipadx = 3; c.ipady = 3;
        // LINE_START aligns each label and field to the leading edge of its cell, and with fill
        // left at its default of NONE, each field keeps the width given by its column count.
        c.anchor = GridBagConstraints.LINE_START;
        all.add(orgPane);

        // Organization ID
        JLabel idLabel = new JLabel("Organization ID");
        c.gridx = 0; c.gridy = 0;
        orgPane.add(idLabel, c);
        // Column counts set preferred widths only; they do not limit how much text can be typed.
        id = new JTextField(8);
        c.gridx = 1; c.gridy = 0;
        orgPane.add(id, c);
        JLabel orgLabel = new JLabel("Organization Name");
        c.gridx = 0; c.gridy = 1;
        orgPane.add(orgLabel, c);
        orgName = new JTextField(20);
        c.gridx = 1; c.gridy = 1;
        orgPane.add(orgName, c);

        // Create person pane
        final JPanel conPane = new JPanel();
        conPane.setLayout(new GridBagLayout());
        conPane.setOpaque(true);
        conPane.setBorder(BorderFactory.createTitledBorder(
                                    "Enter your contact details"));
        // These assignments repeat the values already set for the organisation pane, so both panes
        // share the same padding and weights.
        c.insets = pad;
        c.weightx = 0.1; c.weighty = 0.1;
        c.ipadx = 3; c.ipady = 3;
        c.anchor = GridBagConstraints.LINE_START;
        all.add(conPane);

        // Contact Name
        JLabel conLabel = new JLabel("Contact Name");
        c.gridx = 0; c.gridy = 0;
        conPane.add(conLabel, c);
        conName = new JTextField(20);
        c.gridx = 1; c.gridy = 0;
        conPane.add(conName, c);
        // Department
        JLabel depLabel = new JLabel("Department");
        c.gridx = 0; c.gridy = 1;
        conPane.add(depLabel, c);
        department = new JTextField(20);
        c.gridx = 1; c.gridy = 1;
        conPane.add(department, c);
        // Role
        JLabel roleLabel = new JLabel("Role");
        c.gridx = 0; c.gridy = 2;
        conPane.add(roleLabel, c);
        role = new JTextField(20);
        c.gridx = 1; c.gridy = 2;
        conPane.add(role, c);
        // Telephone
        JLabel phoneLabel = new JLabel("Telephone");
        c.gridx = 0; c.gridy = 3;
        conPane.add(phoneLabel, c);
        phone = new JTextField(15);
        c.gridx = 1; c.gridy = 3;
        conPane.add(phone, c);
        // Fax number
        JLabel faxLabel = new JLabel("Fax Number");
        c.gridx = 0; c.gridy = 4;
        conPane.add(faxLabel, c);
        fax = new JTextField(15);
        c.gridx = 1; c.gridy = 4;
        conPane.add(fax, c);
        // Email address
        JLabel mailLabel = new JLabel("Email Address");
        c.gridx = 0; c.gridy = 5;
        conPane.add(mailLabel, c);
        email = new JTextField(20);
        c.gridx = 1; c.gridy = 5;
        conPane.add(email, c);

        // Create buttons pane
        JPanel buttonPane = new JPanel();
        // The button pane is added last to the vertical box, placing it below both forms even
        // though its buttons are added afterwards.
        all.add(buttonPane);
        buttonPane.setOpaque(true);
        JButton okButton = new JButton("OK");
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        buttonPane.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        buttonPane.add(cancelButton);
    }

    /**
     * Only the "ok" and "cancel" commands are handled; closing the window from its frame fires
     * neither, so nothing is saved.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("ok")) {
            // Saving runs without any validation, so any field may be left empty.
            saveInfo();
            dispose();
        } else if (e.getActionCommand().equals("cancel")) {
            dispose();
        }
    }

    /** Loads the local register contact information */
    private void loadInfo() {
        Contact con = controller.loadLocalContact();
        // With no stored contact, every field stays empty as created.
        if (con == null) return;
        id.setText(con.getId());
        orgName.setText(con.getOrgName());
        conName.setText(con.getName());
        department.setText(con.getDepartment());
        role.setText(con.getRole());
        phone.setText(con.getPhone());
        fax.setText(con.getFax());
        email.setText(con.getEmail());
    }

    /** Saves the local contact information to the register */
    private void saveInfo() {
        // A fresh Contact is built from all eight fields exactly as typed, untrimmed, so an empty
        // field is passed on as an empty string.
        Contact con = new Contact();
        con.setId(id.getText());
        con.setOrgName(orgName.getText());
        con.setName(conName.getText());
        con.setDepartment(department.getText());
        con.setRole(role.getText());
        con.setPhone(phone.getText());
        con.setFax(fax.getText());
        con.setEmail(email.getText());
        controller.saveLocalContact(con);
    }
}
