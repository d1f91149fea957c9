/*
 * Converts a survey Excel file into an SDMX XML file inside the matching survey folder and then
 * reloads the surveys. Browse sets the input file and proposes an output name. Convert calls
 * findAndProcessOutputFolder, which reads the reference year from the file with the reader for the
 * chosen survey and fills in the survey code and year. It also sets referenceYear, logFile and
 * writeFile. actionPerformed then checks the contact and the survey, passes these values to the
 * static ExcelToXmlManager setters, and runs processing between initializeErrorHandler and
 * finaliseErrorHandler.
 */
package com.jalsania.ppp.det.ui.dialogs;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.readers.converter.CpiMonthlyExcelReader;
import com.jalsania.ppp.det.readers.converter.RentsExcelReader;
import com.jalsania.ppp.det.readers.converter.SalaryExcelReader;
import com.jalsania.ppp.det.readers.converter.TipsExcelReader;
import com.jalsania.ppp.det.readers.converter.VatExcelReader;
import com.jalsania.ppp.det.readers.converter.WeightExcelReader;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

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

/**
 * Dialog that invokes the xml file processing.
 *
 */
public class ConvertExcelToXmlDialog extends JDialog implements ActionListener {

    /**
     * Action command strings that link each button to its branch in actionPerformed.
     */
    private String CONVERT = "convert";
    private String BROWSE_IN = "browse_in";
    private String CANCEL = "cancel";

    /**
     * The text in inputFile is only displayed; conversion uses readFile, which is set only by the
     * Browse chooser.
     */
    JTextField inputFile;
    JTextField outputFileName;
    JComboBox surveyCombo;

    private JFrame parentFrame;
    JFileChooser xlsFileChooser;
    /**
     * readFileName is the bare file name chosen in Browse and is the base for the proposed output
     * name and the log file name; readFile is its absolute path.
     */
    private String readFileName = "";
    private String readFile = "";
    private String writeFile = "";
    /**
     * logFile is logFileDirectory plus logFileName, which starts with File.separator; writeFile is
     * the full XML path; both are set only when findAndProcessOutputFolder reaches its last
     * branch.
     */
    private String logFile = "";
    private String logFileDirectory = "";
    private String logFileName = "";        
    private String lastPath;
    
    /**
     * Holds -1 until findAndProcessOutputFolder copies element 2 of the reader's years array into
     * it; that value is later passed to ExcelToXmlManager.setReferenceYear.
     */
    private int referenceYear = -1;
    private Controller controller;

    /**
     * Construct the ConvertExcelToXmlDialog.
     * @param parent the parent frame of the dialog
     * @param controller the top level controller
     */
    public ConvertExcelToXmlDialog(JFrame parent, Controller controller) {
        // Builds the whole form and makes it visible at the end, so a caller only has to construct
        // the dialog.
        super(parent, "Excel to SDMX Converter");
        this.controller = controller;
        this.parentFrame = parent;
        this.setPreferredSize(new Dimension(600, 200));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);        
        Box excelToXmlBox = Box.createVerticalBox();
        excelToXmlBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setContentPane(excelToXmlBox);

        JPanel excelToXmlPane = new JPanel();

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        excelToXmlPane.setLayout(layout);        
        excelToXmlPane.setOpaque(true);
        excelToXmlPane.setBorder(BorderFactory.createTitledBorder("Excel to SDMX Converter"));
        excelToXmlBox.add(excelToXmlPane);
        
        JLabel surveyLabel = new JLabel("Survey:");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        excelToXmlPane.add(surveyLabel, c);

        // These labels must match the strings compared in findAndProcessOutputFolder exactly, and
        // the selected label is passed unchanged to ExcelToXmlManager.setSurvey.
        String[] surveys = {"Compensation of government employees", "Rents", "CPIs", "Tips", "VAT", "GDP Weights"};
        surveyCombo = new JComboBox(surveys);
        surveyCombo.setEditable(false);
        c.fill = GridBagConstraints.HORIZONTAL;
        // c is reused for every later component and ipadx is never reset, so every component after
        // this one also gets 20 pixels of extra internal width.
        c.ipadx = 20;
        c.gridx = 1;
        c.gridy = 0;
        excelToXmlPane.add(surveyCombo, c);

        // Empty filler in the third column keeps each row three cells wide, lined up with the
        // Browse button below.
        JLabel emptyLabel = new JLabel("");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipadx = 20;
        c.gridx = 2;
        c.gridy = 0;
        excelToXmlPane.add(emptyLabel, c);
        
        JLabel excelLabel = new JLabel("Input Excel file:");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        excelToXmlPane.add(excelLabel, c);

        inputFile = new JTextField(60);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 1;
        excelToXmlPane.add(inputFile, c);

        JButton browseButtonIn = new JButton("Browse");
        browseButtonIn.setActionCommand(BROWSE_IN);
        browseButtonIn.addActionListener(this);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 2;
        c.gridy = 1;
        excelToXmlPane.add(browseButtonIn, c); 
         
        JLabel outputFileNameLabel = new JLabel("Output dataset name:");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 2;
        excelToXmlPane.add(outputFileNameLabel, c);

        outputFileName = new JTextField(60);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 1;
        c.gridy = 2;
        excelToXmlPane.add(outputFileName, c);

        JLabel emptyLabel3 = new JLabel("");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 2;
        c.gridy = 2;
        excelToXmlPane.add(emptyLabel3, c);
        

        JPanel buttonPane = new JPanel();
        buttonPane.setOpaque(false);
        JButton okButton = new JButton("Convert and Import");
        okButton.setActionCommand(CONVERT);
        okButton.addActionListener(this);
        buttonPane.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand(CANCEL);
        cancelButton.addActionListener(this);
        buttonPane.add(cancelButton);
        excelToXmlBox.add(buttonPane);
        
        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(parent);
        this.setVisible(true);
        
    }

    public void actionPerformed(ActionEvent e) {
        // Two checks run before any file is read: an input must have been chosen with Browse, and
        // the output name must be non-empty; a name of spaces only passes here and is trimmed
        // later.
        if (e.getActionCommand().equals(CONVERT)) {
            String survey = (String)this.surveyCombo.getSelectedItem();
            String country = "";            
            SurveyDetails sDetails = new SurveyDetails();
            String message = "";
            SimpleMessageDialog m = new SimpleMessageDialog();
            if(readFile.equals("")) {
                message = "Please select input file!";
                m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);                
            } else if(this.outputFileName.getText().equals("")){
                message = "Please specify a name for the xml file!";
                m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
            } else {
             // On success this call has already filled sDetails with the survey code and year and
             // set referenceYear, logFile and writeFile. On false (no years found, survey not
             // initialised, or overwrite declined) the dialog closes.
             boolean convertAllowed = this.findAndProcessOutputFolder(sDetails, survey);
             if(convertAllowed == false) {
                 this.dispose();
             } else {
                 //initialize ErrorHandler
                ExcelToXmlManager.initializeErrorHandler(logFile);
                //set survey
                ExcelToXmlManager.setSurvey(survey);                
                //set input file name
                ExcelToXmlManager.setInputFileName(readFile);                            
                //set output file name
                ExcelToXmlManager.setOutputFileName(writeFile);               
                  // The contact is required before conversion; it is fetched again below and
                  // passed to ExcelToXmlManager.setContact.
                  if (controller.loadLocalContact() == null) {
                      message = "Please select 'Settings' from the menu and fill in"
                              + " contact information first!";
                      m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
                      this.dispose();
                  } else {
                        // The code and year come from sDetails, filled in by
                        // findAndProcessOutputFolder; a missing survey ends the action before any
                        // processing starts.
                        SurveyDetails importSd = controller.getSurveyManager().findSurveyByCode(sDetails.getCode(),
                                    sDetails.getYear());
                        if(importSd == null) {
                            message = "The survey is not initialised!\nPlease initialise the survey first!";
                            m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
                            this.dispose();
                            return;
                        } 
                        // The survey's stored country is translated by the codes table into the
                        // code passed to setCountryCode.
                        country = importSd.getCountry();                      
                       country = controller.getDataModel().getCodes()
                                  .findCountry(country);
                 //set main contact
                    ExcelToXmlManager.setContact(controller.loadLocalContact());          
                 //set country code
                    ExcelToXmlManager.setCountryCode(country); 
                 //set reference year
                    ExcelToXmlManager.setReferenceYear(this.referenceYear);
                 //perform Excel to Xml conversion   
                    ExcelToXmlManager.startProcessing();
                 //finalize and print exceptions   
                    ExcelToXmlManager.finaliseErrorHandler();
                 //reload all surveys 
                    try {
                        // A failed reload is ignored; the conversion has already finished and the
                        // dialog still closes.
                        controller.getSurveyManager().reloadAllSurveys();
                    } catch (IOException ex) {
                                    //continue        
                   }
                 //close ui
                    this.dispose();        
                }
            }                        
            }            
        } else if (e.getActionCommand().equals(CANCEL)) {
            // Cancel closes the dialog without converting.
            this.dispose();
        } else if (e.getActionCommand().equals(BROWSE_IN)) {
            // Browse only selects the input and proposes an output name; nothing is converted
            // until Convert is pressed.
            createSimpleFileChooser();            
        }
        
    }

    /**
     * The chooser is created and given its filter only once, then reused, so later Browse clicks
     * reopen the same chooser instance.
     */
    private void createSimpleFileChooser() {
        if (xlsFileChooser == null) {
		xlsFileChooser = new JFileChooser();
                xlsFileChooser.addChoosableFileFilter(new xlsFileFilter());
	}
        xlsFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	
	int returnVal = xlsFileChooser.showOpenDialog(this);
	
	// On approval the path is stored and the output name is proposed by removing every ".xls" and
	// ".XLS"; for example "prices.xls" becomes "prices", "data.xlsx" becomes "datax", and
	// "prices.Xls" stays unchanged.
	if(returnVal == JFileChooser.APPROVE_OPTION) {
		File file = xlsFileChooser.getSelectedFile();
		this.inputFile.setText(file.getAbsolutePath());
                this.lastPath = file.getAbsolutePath();
                this.readFileName = file.getName();
                this.readFile = this.inputFile.getText();
                String fileName = this.readFileName.replace(".xls", "");
                fileName = fileName.replace(".XLS", "");
                this.outputFileName.setText(fileName);                
	}
        
    }
    
    /**
     * Maps each of the six combo labels to its Excel reader and survey code, for example "Rents"
     * to RentsExcelReader and "RENTS". Only element 2 of the returned years array is used, and -1
     * there means no reference year was found. Returns true only when the survey exists and the
     * output file is new or the user agrees to overwrite it.
     */
    private boolean findAndProcessOutputFolder(SurveyDetails sDetails, String survey) {
        Integer[] years = new Integer[3];
        String surveyCode = "";
        if(survey.equals("Compensation of government employees")) {
                SalaryExcelReader r = new SalaryExcelReader();
                years = r.getReferenceYears(this.readFile);
                surveyCode = "SALAR";
            } else if(survey.equals("Rents")) {
                RentsExcelReader r = new RentsExcelReader();
                years = r.getReferenceYears(this.readFile);  
                surveyCode = "RENTS";
            } else if(survey.equals("CPIs")) {
                CpiMonthlyExcelReader r = new CpiMonthlyExcelReader();
                years = r.getReferenceYears(this.readFile);   
                surveyCode = "CPIM";
            } else if(survey.equals("Tips")) {
                TipsExcelReader r = new TipsExcelReader();
                years = r.getReferenceYears(this.readFile);
                surveyCode = "TIPS";
            } else if(survey.equals("VAT")) {                
                VatExcelReader r = new VatExcelReader();
                years = r.getReferenceYears(this.readFile);              
                surveyCode = "VAT";
            } else if(survey.equals("GDP Weights")) {
                WeightExcelReader r = new WeightExcelReader();
                years = r.getReferenceYears(this.readFile);
                surveyCode = "WEIGH";
            }
            // Element 2 is unboxed to int here and then written, as a string, as the year in
            // sDetails.
            this.referenceYear = years[2];
            sDetails.setCode(surveyCode);
            sDetails.setYear(String.valueOf(years[2]));
            String message = "";
            SimpleMessageDialog m = new SimpleMessageDialog();
            boolean convertAllowed = false;
            // The two rejection branches close the dialog here, and the caller disposes again when
            // it gets false.
            if(years[2] == -1) {
                message = "Reference years not found! File conversion cannot be completed.";
                m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
                this.dispose();
                convertAllowed = false;
            } else if(!controller.getSurveyManager().surveyExists(sDetails)) {
                message = "You must initialise the survey first!";
                m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
                this.dispose();
                convertAllowed = false;
            } else {
                 // The log name is the input name without ".xls" or ".XLS" plus a yyyyMMdd_HHmmss
                 // timestamp, so "prices.xls" gives a separator followed by
                 // "prices_<timestamp>.log". Each run therefore gets its own log.
                 Date date = new Date();            
                 SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");            
                 String dateString = df.format(date);
                 String fileName = this.readFileName.replace(".xls", "");
                 fileName = fileName.replace(".XLS", "");
                 this.logFileName = File.separator + fileName + "_" + dateString + ".log";                
                 // Both the log and the XML file go into the folder that makeSurveyPath returns
                 // for this survey code and year.
                 this.logFileDirectory = controller.getSurveyManager().makeSurveyPath(surveyCode, String.valueOf(years[2]));
                 this.logFile = logFileDirectory + this.logFileName;   
                 String outFileName = this.outputFileName.getText().trim();
                 // Every ".xml" or ".XML" is removed before ".xml" is appended once, so both
                 // "march" and "march.xml" give "march.xml".
                 outFileName = outFileName.replace(".xml", "");
                 outFileName = outFileName.replace(".XML", "");
                 this.writeFile = controller.getSurveyManager().makeSurveyPath(surveyCode, String.valueOf(years[2])) 
                       + File.separator + outFileName + ".xml";  
                 File outputFile = new File(this.writeFile);
                 // For an existing file the confirm dialog decides: YES allows, NO or CANCEL
                 // refuses, and any other result leaves convertAllowed false.
                 if(outputFile.exists()) {
                     message = "The file " + outFileName + ".xml already exists. " 
                           + "Would you like to overwrite it?";    
                            int result = m.createMessageDialog(message,SimpleMessageDialog.CONFIRM);
                            if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.NO_OPTION) {
                                convertAllowed = false;
                            } else if (result == JOptionPane.YES_OPTION) {
                                convertAllowed = true;
                            }                    
                 } else {
                      convertAllowed = true;
                 }
            }
            return convertAllowed;  
    }
    
    /**
     * Reads a country from the input with SalaryExcelReader and resolves it in both directions. If
     * findCountry returns a code, the file value is treated as a name. Otherwise, if
     * findCountryCode matches, the file value is already the code. Returns that code, or null
     * after a message and closing the dialog when the value is blank, unknown, or no survey
     * details are loaded.
     */
    private String findAndProcessCountryCode() {
        SalaryExcelReader r = new SalaryExcelReader();
        String country = r.getCountryCode(this.readFile);
        String message = "";
        SimpleMessageDialog m = new SimpleMessageDialog();
        String code = null;
        if(country.trim().equals("")) {
            message = "Country code not found! File conversion cannot be completed.";
            m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
            this.dispose();
            code = null;
        } else {
            String countryName = controller.getDataModel().getCodes().findCountryCode(country);                       
            String countryCode = controller.getDataModel().getCodes().findCountry(country);
            if(countryName == null && countryCode == null) {
                message = "The country specified in the excel file is not valid!"
                        + " Please check the input excel file.";
                m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
                this.dispose();
                code = null;
            } else {
                if(countryCode != null) {
                    code = countryCode;
                    countryName = country;
                } else if (countryName != null) {
                    code = country;
                }
                if(controller.getDataModel().getSurveyDetails() == null) {
                    message = "Please fill in the survey details dialog first!";
                    m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
                    this.dispose();
                    code = null;
                } else if(!controller.getDataModel().getSurveyDetails().getCountry().equals(countryName)) {
                     message = "The country code found in the input excel file \n" +
                             "does not match the country you have specified in the survey details. \n" + 
                             "Please confirm (press OK) the information in the survey details.";
                     int answer = m.createMessageDialog(message,SimpleMessageDialog.SIMPLE);
                     if(answer != JOptionPane.OK_OPTION) {
                          this.dispose();
                          code = null;
                     }
                     // The survey details dialog is opened on every mismatch, after the answer has
                     // been handled.
                     SalarRentsSurveyDetailsDialog ssdd = new SalarRentsSurveyDetailsDialog(this.parentFrame, controller);
                     ssdd.setVisible(true);
                }
            }        
        }
        return code;
    }
}
