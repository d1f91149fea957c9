/*
 * Handles an export button. Depending on the type given at construction, it either writes survey
 * comments to an RTF file through RtfExporter, or converts the current table model into an
 * ExcelTable and writes it through ExcelExporter. Both paths ask for a target file in a save
 * dialog, append the expected extension, confirm before overwriting, open the stream, run the
 * export and close the stream. Each outcome is reported in a dialog, and failures are logged.
 */
package com.jalsania.ppp.det.Listeners;

import com.jalsania.ppp.det.ExcelExport.ExcelExporter;
import com.jalsania.ppp.det.ExcelExport.ExcelTable;
import com.jalsania.ppp.det.ExcelExport.RtfExporter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.MainFrame;
import com.jalsania.ppp.det.ui.tables.DetTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/*this is a listener for the clicking and selection of the EXCEL export button*/
public class ExcelExportListener implements ActionListener {

    /*constants*/
    public static final String EXCEL = "EXCEL";
    /**
     * These are the type values passed to the constructor; actionPerformed compares the type only
     * against RTF, case-sensitively, so every other value, EXCEL included, takes the Excel path.
     */
    public static final String RTF = "RTF";

    /*data members*/
    private DetModel detModel = null;
    private MainFrame mainFrame = null;
    private Controller controller = null;

    private String type = "";

    /**
     * Constructor.
     * @param detModel, the data model
     * @param mainFrame, the main frame of the application
     * @param controller, the controller of the application
     * @param type, the export type (EXCEL or RTF)
     */
    public ExcelExportListener(DetModel detModel, MainFrame mainFrame, Controller controller, String type) {

        this.detModel = detModel;
        this.mainFrame = mainFrame;
        this.controller = controller;
        this.type = type;
    }

    /**
     * @see ActionListener
     */
    public void actionPerformed(ActionEvent e) {

        if( this.type.equals(RTF) ){

            saveRtfExport();
        }
        else{
        // The cast requires the model's table model to be a DetTableModel; the Excel data is built
        // before the save dialog opens, so it reflects the table as it was at the click.
        ExcelTable excelTable = ((DetTableModel) this.detModel.getTableModel()).toExcel( this.controller, this.mainFrame );
        saveExcelExport( excelTable );
        }
    }

    private void saveRtfExport(){

        // The exporter is created before the dialog, so it reports on the survey code that is
        // current at click time.
        RtfExporter rtfExporter = new RtfExporter( controller );
        JFileChooser fc = new JFileChooser();

        fc.setDialogTitle("Save comments in RTF format...");
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter only narrows what the dialog lists; it does not enforce the typed name, which
        // is why the extension is added below.
        fc.addChoosableFileFilter(this.new rtfFileFilter());

        int returnVal = fc.showSaveDialog(this.mainFrame.getFrame());

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File candidate = fc.getSelectedFile();
            // The extension check is case-insensitive: notes becomes notes.rtf, while Notes.RTF is
            // kept as typed.
            String full = candidate.getParent() + File.separator + candidate.getName();
            if (!full.toLowerCase().endsWith(".rtf")) {
                    candidate = new File(full + ".rtf");
                }
            // Overwriting is confirmed only for an existing file; Replace is option index 0 and
            // Cancel, index 1, is preselected, so only an explicit Replace continues.
            if( candidate.exists() ){
                Object[] options = {"Replace", "Cancel"};
                int n = JOptionPane.showOptionDialog(this.mainFrame.getFrame(),
                                           full + " already exists!\nDo you want to replace it?",
                                           "Save As",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.WARNING_MESSAGE,
                                           null,
                                           options,
                                           options[1]);
                //Cancel button clicked or dialog closed
                if(n != 0)
                    return;
            }
            FileOutputStream os = null;
            try {
                // A file that cannot be opened for writing shows an error and ends the save before
                // any export runs.
                os = new FileOutputStream(candidate);
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(this.mainFrame.getFrame(), "The RTF file could not be created!", "Error creating file...", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(ExcelExportListener.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }

            try{
                // Any exception from the export is caught here; the finally block still closes the
                // stream before the early return, and the success message appears only when no
                // exception occurred.
                rtfExporter.createCountryCommentsReport( os );
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this.mainFrame.getFrame(), "The contents of the RTF file could not be created!", "Error creating file...", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(ExcelExportListener.class.getName()).log(Level.SEVERE, null, ex);
                return;
            } finally {
                try {
                    // Because this close runs after both success and failure, the stream is
                    // released either way; an error while closing is only logged.
                    os.close();
                } catch (IOException ex) {
                    Logger.getLogger(ExcelExportListener.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            JOptionPane.showMessageDialog(this.mainFrame.getFrame(), "The RTF file was successfully created!", "RTF file exported...", JOptionPane.INFORMATION_MESSAGE);
            }
    }

    private void saveExcelExport( ExcelTable excelTable ){
        // Follows saveRtfExport step for step, with .xls as the extension and ExcelExporter
        // writing the prepared table to the stream.
        ExcelExporter excelExporter = new ExcelExporter();
        JFileChooser fc = new JFileChooser();
        
        fc.setDialogTitle("Save selected table to Excel format ... ");
        fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
        fc.addChoosableFileFilter(this.new xlsFileFilter());

        int returnVal = fc.showSaveDialog(this.mainFrame.getFrame());

        if (returnVal == JFileChooser.APPROVE_OPTION) {


            File candidate = fc.getSelectedFile();
            String full = candidate.getParent() + File.separator + candidate.getName();
            // The same rule as on the RTF path applies: table becomes table.xls, while Table.XLS
            // is kept as typed.
            if (!full.toLowerCase().endsWith(".xls")) {
                    candidate = new File(full + ".xls");
                }
            if( candidate.exists() ){
                Object[] options = {"Replace", "Cancel"};
                int n = JOptionPane.showOptionDialog(this.mainFrame.getFrame(),
                                           full + " already exists!\nDo you want to replace it?",
                                           "Save As",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.WARNING_MESSAGE,
                                           null,
                                           options,
                                           options[1]);
                //Cancel button clicked or dialog closed
                if(n != 0)
                    return;
            }
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(candidate);
            } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(this.mainFrame.getFrame(), "The EXCEL file could not be created!", "Error creating file...", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(ExcelExportListener.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }

            try{
                // Any exception from exportTable leads to the content-error dialog, and the stream
                // is still closed in finally.
                excelExporter.exportTable(excelTable, os);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this.mainFrame.getFrame(), "The contents of the EXCEL file could not be created!", "Error creating file...", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(ExcelExportListener.class.getName()).log(Level.SEVERE, null, ex);
                return;
            } finally {
                try {
                    os.close();
                } catch (IOException ex) {
                    Logger.getLogger(ExcelExportListener.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            JOptionPane.showMessageDialog(this.mainFrame.getFrame(), "The EXCEL file was successfully created!", "EXCEL file exported...", JOptionPane.INFORMATION_MESSAGE);
            }
    }

    /**
     * Directories are accepted so the user can move between folders while only .xls files are
     * listed; the name match is case-insensitive.
     */
    class xlsFileFilter extends FileFilter
    {
        @Override
        public boolean accept( File file )
        {
                String filename = file.getName();
                if (file.isDirectory() || filename.toLowerCase().endsWith(".xls"))
                    return true;

                return false;
        }

        @Override
        public String getDescription()
        {
        return "*.xls";
        }
    }

    /**
     * Uses the same filter logic as xlsFileFilter, but for .rtf names.
     */
    class rtfFileFilter extends FileFilter
    {
        @Override
        public boolean accept( File file )
        {
                String filename = file.getName();
                if (file.isDirectory() || filename.toLowerCase().endsWith(".rtf"))
                    return true;

                return false;
        }

        @Override
        public String getDescription()
        {
        return "*.rtf";
        }
    }

}
