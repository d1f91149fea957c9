/*
 * Shows a modal message or a yes/no/cancel confirmation on a hidden temporary JFrame, then
 * disposes that frame. SIMPLE returns 0 and CONFIRM returns the JOptionPane choice, such as
 * YES_OPTION. Any other type returns 0 and shows nothing.
 */
package com.jalsania.ppp.det.ui.dialogs;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Shows a simple message or a confirmation dialog.
 */
public class SimpleMessageDialog extends JDialog {

    public static String SIMPLE = "SIMPLE";
    public static String CONFIRM = "CONFIRM";

    public int createMessageDialog(String message, String type) {

        JFrame frame = new JFrame("");
        frame.setVisible(false);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        if (type.equals(SIMPLE)) {
            JOptionPane.showMessageDialog(frame, message);
            frame.dispose();
            return 0;
        } else if (type.equals(CONFIRM)) {
            int status = JOptionPane.showConfirmDialog(frame, message);
            frame.dispose();
            return status;
        }

        return 0;
    }
}
