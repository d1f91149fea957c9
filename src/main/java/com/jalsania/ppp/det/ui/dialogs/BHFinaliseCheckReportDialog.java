/*
 * Builds a modal report listing, for each BH key of the supplied map, the items stored under it,
 * with an Examine button per item that closes the report and asks the main frame to show that
 * item. createGUI walks the map once and copies every item list into allItems in the same order in
 * which it numbers the buttons. Each button's action command therefore carries its item's index in
 * allItems, and actionPerformed reads that index back.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.MainFrame;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;

public class BHFinaliseCheckReportDialog extends JDialog implements ActionListener{

    /**
     * Maps each BH name to the items listed under it; every value must be a non-null list, since
     * createGUI adds it to allItems and reads its size without checking.
     */
    private HashMap<String, ArrayList<ItemVO>> bhCheckMap = null;
    /**
     * Flattened copy of all listed items, indexed by the number in each Examine button's action
     * command.
     */
    private ArrayList<ItemVO> allItems = null;
    private MainFrame mainFrame = null;

    public BHFinaliseCheckReportDialog(JFrame parent, MainFrame mainFrame, HashMap<String, ArrayList<ItemVO>> bhCheckMap)
    {
        // The true flag makes the dialog modal, so once shown it blocks input to the parent until
        // disposed.
        super(parent, "BH Finalisation Check Report", true);
        this.bhCheckMap = bhCheckMap;
        this.mainFrame = mainFrame;
        this.allItems = new ArrayList<ItemVO>();
        createGUI();
        pack();
        setResizable(false);
        setLocationRelativeTo(parent);
    }

    private void createGUI() {
        // lineCounter is the next grid row across all nodes; itemCounter is the running index into
        // allItems and is never reset between nodes. Example: node A with two items and node B
        // with one give rows 0 (A), 1 to 2 (failed:0, failed:1), 3 (B) and 4 (failed:2).
        int lineCounter = 0;
        int itemCounter = 0;
        Box all = Box.createVerticalBox();
        all.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(all);

        final JPanel itemPane = new JPanel();
        itemPane.setLayout(new GridBagLayout());
        itemPane.setOpaque(true);

        Iterator bhIter = bhCheckMap.keySet().iterator();
        ArrayList<ItemVO> failed = null;
        //constraints
        GridBagConstraints c = new GridBagConstraints();
        Insets pad = new Insets(3, 2, 3, 2);
        c.insets = pad;
        c.weighty = 0;
        c.ipadx = 1; c.ipady = 1;
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.NONE;

        while (bhIter.hasNext()) {
            String bhNode = bhIter.next().toString();
            failed = bhCheckMap.get(bhNode);
            // Appending before the item loop keeps the positions in allItems aligned with
            // itemCounter for this node's buttons.
            allItems.addAll(failed);

            c.gridx = 0;
            c.gridy = lineCounter;
            c.weightx = 0.2;
            // Node names longer than 30 characters are cut to 27 plus "..."; each node label takes
            // a row of its own in column 0.
            itemPane.add(new JLabel(StringUtils.abbreviate(bhNode, 30)), c);
            lineCounter++;

            for (int i = 0; i < failed.size(); i++) {
                ItemVO current = failed.get(i);
                int obsNumber = current.getObservationsList().size();

                c.gridx = 0;
                c.gridy = lineCounter;
                c.weightx = 0.2;
                // The shown numbering restarts at 1 for each node, unlike the zero-based
                // itemCounter used in the action command.
                itemPane.add(new JLabel((i+1) + ".  " + current.getCode()), c);

                c.gridx = 1;
                c.weightx = 0.2;
                itemPane.add(new JLabel(StringUtils.abbreviate(current.getLabel(), 20)), c);

                c.gridx = 2;
                c.weightx = 0.2;
                itemPane.add(new JLabel(obsNumber + " observation(s)"), c);

                c.gridx = 3;
                c.weightx = 0.1;
                JButton goButton = new JButton("Examine");
                goButton.setActionCommand("failed:" + itemCounter);
                goButton.addActionListener(this);
                itemPane.add(goButton, c);

                itemCounter++;
                lineCounter++;
            }
        }
        JScrollPane fullPane = new JScrollPane(itemPane);
        String title = "The following BH(s) contain(s) no representative item. Please check the following items.";
        fullPane.setBorder(BorderFactory.createTitledBorder(title));
        fullPane.setPreferredSize(new Dimension(600, 300));
        fullPane.setOpaque(true);
        all.add(fullPane);

        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(true);
        buttonPane.setLayout(new BoxLayout(buttonPane,
                                                BoxLayout.LINE_AXIS));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));

        buttonPane.add(Box.createHorizontalGlue());
        JButton closeButton = new JButton("Close");
        closeButton.setActionCommand("close");
        closeButton.addActionListener(this);
        buttonPane.add(closeButton);
        buttonPane.add(Box.createHorizontalGlue());
        
        all.add(buttonPane);
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("close")) {
            dispose();
        } else if (e.getActionCommand().startsWith("failed")) {
            // The report is disposed before the main frame shows the item, so the modal dialog no
            // longer holds input.
            dispose();

            String[] tokens = e.getActionCommand().split(":");
            // For "failed:2" the split gives ["failed", "2"], so position is 2, the third item
            // appended across all nodes.
            int position = Integer.parseInt(tokens[1].trim());
            ItemVO examined = allItems.get(position);
            mainFrame.showItem(examined);
        } else if (e.getActionCommand().startsWith("force")) {
            String[] tokens = e.getActionCommand().split(":");
            Integer.parseInt(tokens[1].trim());
            SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
        }
    }

}
