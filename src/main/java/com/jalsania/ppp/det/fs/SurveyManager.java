package com.jalsania.ppp.det.fs;

import com.jalsania.ppp.det.model.DataModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.readers.SDMXReader;
import com.jalsania.ppp.det.readers.SDMXReaderFactory;
import com.jalsania.ppp.det.writers.PartialItemListWriter;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

import org.jdom.JDOMException;

/**
 * This class accesses the file system and is responsible for foding, exporting
 * etc surveys. It is the only one who crates the directory structure. It also
 * scans the file system for available surveys. If the wrong location is selected
 * then no workable surveys will be shown to the user.
 *
 */

public class SurveyManager {

    /**
     * The detfault dataset;
     */
    public static final String DEFAULT_DATASET = "default";


    /**
     * The location of the data set file.
     */
    public static final String DATASET_FILE = "SDMXdata.xml";

    /**
     * This property file contains details regarding the survey. Think name,
     * country, year etc.
     */
    private static final String surveyPropFile = "survey.properties";

    /**
     * This file holds the details of the partial file.
     */
    public static final String PARTIAL_FILE = "partial.list";

    /**
     * This is the name of the file that is created when a partial list is being
     * exported, out of a larger survey file. It is called "itemList.xml".
     */
    public static final String SURVEY_FILE = "itemList.xml";

    /**
     * This file records the last survey that was opened.
     */
    private static final String lastSurvey = "lastSurvey.prop";

    /**
     * This structure will all back details known of available surveys (name,
     * year, dataset etc).
     */
    private ArrayList<SurveyDetails> allSurveys = null;

    /**
     * This stored the directory that is the root for all survey files.
     */
    private String surveyDir = null;

    /**
     * This constructor creates the survey manager instance.
     *
     * @param selected the directory to be the survey manager's hot dir.
     */
    public SurveyManager(String selected) {
        surveyDir = selected;
        try {
            reloadAllSurveys();
        } catch (IOException e) {
            System.out.println("Your survey directory is unreadable or corrupt.");
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * This scans the hot directory for all available survey details. It also
     * collects all details for the available surveys.
     *
     * @throws IOException in case the survey root hot directory cannot be
     * created.
     */
    public void reloadAllSurveys() throws IOException {
        allSurveys = scanForSurveys();
    }

    /**
     * This scanns the surveys directory for information. This scan assumes a
     * strict hierarchical arrangemnt of files.
     *
     * @return a list that contains all details about all available surveys.
     * @throws IOException in case the survey root hot directory cannot be
     * created.
     */
    private ArrayList<SurveyDetails> scanForSurveys()
            throws IOException {
        // Start by finding all the sub-directories
        ArrayList<SurveyDetails> localSurveys = new ArrayList<SurveyDetails>();

        File start = new File(surveyDir);
        if (!start.exists()) {
            boolean created = start.mkdir();
            if (!created) {
                throw new IOException ("Could not create survey directory");
            }
        }



        File[] surveys = readDirectory(start);

        if (surveys == null) {
            throw new IOException();
        }

        for (int i = 0; i < surveys.length; i++) {
            // Try to read the next level
            File[] years = readDirectory(surveys[i]);

            if (years == null) {
                continue;
            }

            // We have hit the position where
            // the sub-sub+dir has been found. It should contain
            // Survey + year details
            for (int k = 0; k < years.length; k++) {
                File[] possibleDatasets = readDirectory(years[k]);
                ArrayList<File> datasets = getAvailableDatasets(possibleDatasets);
                String surveyPath = makeSurveyPath(surveys[i].getName(), years[k].getName());
                File possibleSurveyDir = new File(surveyPath);
                String propPath = possibleSurveyDir.getAbsolutePath()
                        + File.separator + surveyPropFile;

                if (datasets != null && !datasets.isEmpty()) {               
                    // Found some datasets
                    for (int l = 0; l < datasets.size(); l++) {
                        SurveyDetails current = new SurveyDetails();
                        boolean ok = current.load(propPath);

                        if (ok) {
                            current.setObservationsFile(datasets.get(l).getName());
                            current.setDataset(extractDatasetName(current.getObservationsFile()));
                            localSurveys.add(current);
                        }
                    }
                } else {
                    SurveyDetails current = new SurveyDetails();
                    boolean ok = current.load(propPath);
                    if (ok) {
                        current.setObservationsFile(createObservationsFileName(DEFAULT_DATASET));
                        current.setDataset(DEFAULT_DATASET);
                        localSurveys.add(current);
                    }

                }
            }

        }



        return localSurveys;
    }

    /**
     * This method reads the contents of a directory and returns an array of
     * Files. It makes sure that if it is a directory, its contets need not be
     * exposes. Also hidden directories are not exposed to the cleanr.
     *
     * @param target the directory targted for reading.
     *
     * @return the contents of the targeted directory. These can be further down
     * directories or files.
     */
    private File[] readDirectory(File target) {
        if (target.getName().startsWith(".")) {
            return null;
        }
        if (target.isDirectory() && target.canRead()) {
            File[] result = target.listFiles();
            return result;
        }

        return null;
    }

    /**
     * Picks out the XML files of a directory listing that are SDMX datasets.
     * Files that cannot be read as SDMX are skipped.
     *
     * @param directoryListing the files to check, may be null.
     *
     * @return the dataset files, or null if the listing was null.
     */
    private ArrayList<File> getAvailableDatasets(File[] directoryListing) throws IOException {
        if (directoryListing == null) {
            return null;
        }

        // Create SDMX reader factory
        SDMXReaderFactory srf = new SDMXReaderFactory();
        SDMXReader reader = null;


        ArrayList<File> datasets = new ArrayList<File>();


           boolean isDataset = false;


        for (int i = 0; i < directoryListing.length; i++) {
            try {
                if (directoryListing[i].getName().endsWith(".xml") ||
                    directoryListing[i].getName().endsWith(".XML")){
                    FileInputStream readerIn = new FileInputStream(directoryListing[i]);
                    FileInputStream datasetIn = null;
                    try {
                        reader = srf.createReader(readerIn);
                        datasetIn = new FileInputStream(directoryListing[i]);
                        isDataset = reader.isFileDataset(datasetIn);
                    } finally {
                        readerIn.close();
                        if (datasetIn != null) {
                            datasetIn.close();
                        }
                    }
                    if (isDataset){
                       datasets.add(directoryListing[i]);
                    }
                }
            } catch (org.jdom.JDOMException e) {
            } catch (Exception e){
            }
        }

        return datasets;
    }

    /**
     * This method checks if the survey specified does already exist in the hot
     * directory of survey manager.
     *
     * @param sDetails The details of the survey whose existance is queried.
     *
     * @return true for yes and false for no.
     */
    public boolean surveyExists(SurveyDetails sDetails) {

        String code = sDetails.getCode();
        String year = sDetails.getYear();
        String dataset = sDetails.getDataset();


        String surveyPath = makeSurveyPath(code, year);

        File tempSurveyDir = new File(surveyPath);
        return tempSurveyDir.exists();
    }

    /**
     * This method creates a survey in the hot directory of survey manager by
     * copying its survey and structure files there. It also makes the survey
     * available to check as existing.
     *
     * @param sDetails The details of the survey to create.
     */
    public void createSurvey(SurveyDetails sDetails)
            throws IOException, JDOMException {

        String code = sDetails.getCode();
        String year = sDetails.getYear();
        String dataset = sDetails.getDataset();         

        // Create survey directories
        String surveyPath = makeSurveyPath(code, year);
        File currentSurveyDir = new File(surveyPath);
        currentSurveyDir.mkdirs();
        if (!currentSurveyDir.exists()) {
            throw new IOException("Could not create survey directories");
        }

        File srcSurveyFile = new File(sDetails.getSurveyFile());
        File srcKeyFile= new File(sDetails.getStructureFile());

        // Now copy files
        File destSurveyFile = new File(surveyPath + File.separator + srcSurveyFile.getName());
        File destKeyFile = new File(surveyPath + File.separator + srcKeyFile.getName());

        // Copy files
        copy(srcSurveyFile, destSurveyFile);
        copy(srcKeyFile, destKeyFile);

        sDetails.setSurveyFile(destSurveyFile.getName());
        sDetails.setStructureFile(destKeyFile.getName());

        // Now save properties
        String propPath = currentSurveyDir.getAbsolutePath() + File.separator + surveyPropFile;
        sDetails.save(propPath);

        // Reload all
        reloadAllSurveys();
    }

    /**
     * This is the method used for copying.
     * @param src the source file.
     * @param dst the destination file.
     * @throws IOException
     */
    private void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * This returns an array with all available survey names.
     *
     * @return the array with all available survey names.
     */
    public String[] getSurveyNames() {
        ArrayList<String> found = new ArrayList<String>();

        for (int i = 0; i < allSurveys.size(); i++) {
            SurveyDetails current = allSurveys.get(i);
            if (!found.contains(current.getName())) {
                found.add(current.getName());
            }
        }

        String[] result = found.toArray(new String[0]);
        return result;

    }

    /**
     * This returns an array with all available years for a given survey.
     *
     * @param surveyName the survey of interest.
     *
     * @return an array of survey years from the available surveys.
     */
    public String[] getYears(String surveyName) {
        ArrayList<String> found = new ArrayList<String>();

        for (int i = 0; i < allSurveys.size(); i++) {
            SurveyDetails current = allSurveys.get(i);
            if (current.getName().equals(surveyName)) {
                if (!found.contains(current.getYear())) {
                    found.add(current.getYear());
                }
            }
        }

        String[] result = found.toArray(new String[0]);
        return result;
    }

    /**
     * This returns an array with all available datasets for a given survey/year.
     *
     * @param surveyName the survey of interest.
     * @param year the year of interest.
     *
     * @return an array of datasets from the available surveys.
     */
    public String[] getDatasets(String surveyName, String year) {
        ArrayList<String> found = new ArrayList<String>();

        for (int i = 0; i < allSurveys.size(); i++) {
            SurveyDetails current = allSurveys.get(i);
            if (current.getName().equals(surveyName) &&
                    current.getYear().equals(year)) {
                found.add(current.getDataset());
            }

        }
        String[] result = found.toArray(new String[0]);
        return result;
    }

    /**
     * This compiles a full path out of a root hot directort, a survey name and
     * a survey year.
     *
     * @param code the unique identifier of the survey.
     * @param year the year targeted by the survey.
     *
     * @return the full path that matches the above details.
     */
    public String makeSurveyPath(String code, String year) {

            String result = surveyDir + File.separator + code +
                    File.separator + year;



        return result;
    }

    /**
     * This finds the actual location of the structure file.
     *
     * @param sDetails the desired survey details.
     *
     * @return the location of the structure file.
     */
    public String findKeyFile(SurveyDetails sDetails) {
        return findAnyFile(sDetails, sDetails.getStructureFile());
    }

    /**
     * This finds the actual location of the survey file.
     *
     * @param sDetails the desired survey details.
     *
     * @return the location of the survey file.
     */
    public String findSurveyFile(SurveyDetails sDetails) {
        return findAnyFile(sDetails, sDetails.getSurveyFile());
    }

    public String findObservationsFile(SurveyDetails sDetails) {
        return findAnyFile(sDetails, sDetails.getObservationsFile());
    }

    private String findAnyFile(SurveyDetails sDetails, String filename) {

        String code = sDetails.getCode();
        String year = sDetails.getYear();
        String surveyPath = surveyDir + File.separator + code + File.separator + year;
        File possibleSurveyDir = new File(surveyPath);
        String filePath = possibleSurveyDir.getAbsolutePath() + File.separator + filename;
        return filePath;
    }

    /**
     * This locates the details of a full markup-specified survey.
     *
     * @param surveyName the identifier for this survey.
     * @param year the year targeted by this survey.
     * @param dataset the dataset for this survey.
     *
     * @return the details for this survey.
     */
    public SurveyDetails findSurvey(String surveyName, String year, String dataset) {

        for (int i = 0; i < allSurveys.size(); i++) {
            SurveyDetails current = allSurveys.get(i);
            if (current.getName().equalsIgnoreCase(surveyName) &&
                    current.getYear().equalsIgnoreCase(year) &&
                    current.getDataset().equalsIgnoreCase(dataset)) {
                return current;
            }
        }
        return null;
    }

    /**
     * This method locates the first occurance of a survey given only its code
     * and year.
     *
     * @param surveyCode the survey code.
     * @param year the year targeted by this survey.
     *
     * @return the details for this survey.
     */
    public SurveyDetails findSurveyByCode(String surveyCode, String year) {

        for (int i = 0; i < allSurveys.size(); i++) {
            SurveyDetails current = allSurveys.get(i);
            if (current.getCode().equalsIgnoreCase(surveyCode) &&
                    current.getYear().equalsIgnoreCase(year)) {
                return current;
            }
        }
        return null;
    }

    /**
     * This method stores the details of the last opened survey.
     *
     * @param sDetails the details of interest for storing.
     *
     * @throws FileNotFoundException
     * @throws IOException
     */
    public void rememberSurveyDetails(SurveyDetails sDetails)
            throws FileNotFoundException, IOException {

        Properties prop = new Properties();

        try {

            String lastOne = makeSurveyPath(sDetails.getCode(), sDetails.getYear());
            String lastDataset = sDetails.getDataset();

            prop.setProperty("last", lastOne);
            prop.setProperty("lastDataset", lastDataset);
            String lastPath = surveyDir + File.separator + lastSurvey;
            FileOutputStream lastOut = new FileOutputStream(lastPath);
            try {
                prop.store(lastOut, "Last survey Opened");
            } finally {
                lastOut.close();
            }

        } catch (Exception e) {
            System.out.println("Last opened survey details could not be stored.");
        }

    }

    /**
     * This method restores the previously used survey details. These are
     * details essential for the survey instantiation.
     *
     * @return the required proeperties for this survey.
     */
    public SurveyDetails restoreSurveyDetails()
            throws IOException {

        String lastPath = surveyDir + File.separator + lastSurvey;

        // Check if this file id there in the first place
        if (!new File(lastPath).exists()) {
            return null;
        }

        Properties prop = new Properties();

        FileInputStream lastIn = new FileInputStream(lastPath);
        try {
            prop.load(lastIn);
        } finally {
            lastIn.close();
        }
        String lastOne = prop.getProperty("last");
        String lastDataset = prop.getProperty("lastDataset");

        // For now lest assume that it is well written
        File possibleSurveyDir = new File(lastOne);
        String propPath = possibleSurveyDir.getAbsolutePath() + File.separator + surveyPropFile;
        SurveyDetails sDetails = new SurveyDetails();
        sDetails.load(propPath);
        sDetails.setDataset(lastDataset);

        sDetails.setObservationsFile(createObservationsFileName(sDetails.getDataset()));

        return sDetails;

    }

    /**
     * This writes the survey details to the config file for this survey. This
     * one will be used in restorations.
     *
     * @param sDetails the details that are to be stored.
     */
    public void saveSurveyDetails(SurveyDetails sDetails)
            throws IOException {

        // Now access this survey and write the detaisl
        String surveyPath = makeSurveyPath(sDetails.getCode(), sDetails.getYear());
        File possibleSurveyDir = new File(surveyPath);
        String propPath = possibleSurveyDir.getAbsolutePath() + File.separator + surveyPropFile;

        sDetails.save(propPath);

    }

    /**
     * This method export the xml file of observations data.
     *
     * @param sDetails the details of the survey to be exported.
     * @param where where to save it.
     * @throws IOException should the target not be a writable location.
     */
    public void exportObservations(SurveyDetails sDetails, File where)
            throws IOException {

        // First find the data file
        String SDXMpath = findObservationsFile(sDetails);
        File xmlFile = new File(SDXMpath);
        copy(xmlFile, where);

    }

    /**
     * This method export the group of files that model the survey to the target
     * location.
     *
     * @param sDetails the details of the survey to be exported.
     * @param target where to save it.
     * @throws IOException should the target not be a writable location.
     */
    public void exportSurvey(SurveyDetails sDetails, String target)
            throws IOException {

        if (!target.endsWith(".zip")) {
            target = target + ".zip";
        }
        System.out.println("Exporting current survey to " + target);

        // Find the property file
        ArrayList<String> filesToStore = new ArrayList<String>();
        filesToStore.add(findAnyFile(sDetails, surveyPropFile));
        filesToStore.add(findKeyFile(sDetails));
        filesToStore.add(findSurveyFile(sDetails));
        filesToStore.add(findObservationsFile(sDetails));

        String[] sourceFiles = filesToStore.toArray(new String[0]);
        ZipSupport.zipFiles(sourceFiles, target);


    }

    /**
     * This method exports a bundle of files with the .sua extansion (Survey
     * Update Archive). It holds the structure file of the survey and its item
     * list: the whole survey file when nothing is selected, otherwise a
     * partial item list stored as itemList.xml.
     *
     * @param dataModel the model of the survey to be exported.
     * @param target where to save it.
     * @param selected the selected items, or null for the whole list.
     * @throws IOException should the target not be a writable location.
     */
    public void exportList(DataModel dataModel, String target,  ArrayList<String> selected, String detMode, boolean isListPartial) throws IOException {

        ByteArrayOutputStream partialListBos = null;

        if (!target.endsWith(".sua")) {
            target = target + ".sua";
        }
        System.out.println("Exporting current item list to " + target);

        ByteArrayInputStream partialListBis = null;


        ArrayList<String> filesToStore = new ArrayList<String>();


        filesToStore.add(findKeyFile(dataModel.getSurveyDetails()));

        if (selected == null) {
            filesToStore.add(findSurveyFile(dataModel.getSurveyDetails()));
        } else {
            PartialItemListWriter writer = new PartialItemListWriter();

            try {
                partialListBos = writer.createPartialItemList(findSurveyFile(dataModel.getSurveyDetails()), selected, detMode, isListPartial, dataModel);
            } catch (JDOMException ex) {
                Logger.getLogger(SurveyManager.class.getName()).log(Level.SEVERE, null, ex);
                throw new IOException(ex);
            }

            partialListBis = new ByteArrayInputStream(partialListBos.toByteArray());
        }


        FileOutputStream zipFile = new FileOutputStream(target);
        try {
            ZipOutputStream zout = new ZipOutputStream(zipFile);
            try {
                zout.setComment("Data Entry tool Survey Bundle");
                for (String additionalFile : filesToStore) {

                    File file = new File(additionalFile);
                    FileInputStream fis = new FileInputStream(additionalFile);
                    try {
                        ZipSupport.addToZip(fis, zout, file.getName());
                    } finally {
                        fis.close();
                    }
                }

                if (selected != null) {
                    ZipSupport.addToZip(partialListBis, zout, SURVEY_FILE);
                }


            } finally {
                zout.close();
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * This will actually import an existing dataset into the survey directory.
     * The file keeps its name, unless a new dataset name is given.
     *
     * @param datasetFile the dataset file to import.
     * @return true once the file has been copied.
     */
    public boolean importDataset(File datasetFile, String code, String year, String newDatasetName) throws IOException {
        boolean importSucceeded = false;
        String datasetPath = null;

        String surveyPath = makeSurveyPath(code, year);

        if (newDatasetName == null) {
            datasetPath = surveyPath + File.separator + datasetFile.getName();
        } else {
            // So, there was a new name
            newDatasetName = createObservationsFileName(newDatasetName);

            datasetPath = surveyPath + File.separator + newDatasetName;
        }

        // Now we are on the desired location
        File destinationFile = new File(datasetPath);
        File sourceFile = new File(datasetFile.getAbsolutePath());

        copy(sourceFile, destinationFile);

        importSucceeded = true;

        return importSucceeded;

    }

    /**
     * This checks whether importing a dataset into the survey directory would
     * meet an already existing file.
     *
     * @param datasetFile the dataset file to import.
     * @return true if the destination file already exists.
     */
    public boolean checkIfDatasetExists(File datasetFile, String code, String year, String newDatasetName) throws IOException {
        boolean datasetExists = true;
        String datasetPath = null;

        String surveyPath = makeSurveyPath(code, year);

        if (newDatasetName == null) {
            datasetPath = surveyPath + File.separator + datasetFile.getName();
        } else {
            // So, there was a new name
            newDatasetName = createObservationsFileName(newDatasetName);

            datasetPath = surveyPath + File.separator + newDatasetName;
        }

        // Now we are on the desired location
        File destinationFile = new File(datasetPath);

        if (destinationFile.exists()) {
            return datasetExists;
        }

        datasetExists = false;



        return datasetExists;
    }

    /**
     * This method imports a survey bundle created by exportSurvey(). If the
     * survey directory already exists, nothing will be done. In any other case
     * a new directory will be created and the bundle unpacked into it.
     *
     * @param source the place from which to import the survey.
     * @param dataset the dataset to set on the imported survey.
     *
     * @return the new survey details, or null if the survey already exists.
     *
     * @throws IOException in case the source is not readable.
     * @throws JDOMException in case the file is not recognised a a survey
     * structure file.
     */
    public SurveyDetails importSurvey(String source, String dataset) throws IOException, JDOMException {

        // Create a temp location i order to read the location details
        String tempLocation = System.getProperty("java.io.tmpdir") +
                File.separator + "survey.properties";

        boolean validZip = ZipSupport.uncompress("survey.properties", tempLocation, source);

        if (!validZip) {
            throw new IOException("Zip file does not contain a file named survey.properties");
        }

        SurveyDetails sDetails = new SurveyDetails();
        boolean exists = sDetails.load(tempLocation);

        if (!exists) {
            throw new IOException("Survey info could not be extracted");
        }

        File temp = new File(tempLocation);
        temp.delete();

        String code = sDetails.getCode();
        String year = sDetails.getYear();

        // Create survey directories
        String surveyPath = makeSurveyPath(code, year);

        File possibleSurveyDir = new File(surveyPath);
        if (!isInsideSurveyDir(possibleSurveyDir)) {
            throw new IOException("Survey code and year do not name a directory inside the survey directory");
        }
        if (possibleSurveyDir.exists()) {
            return null;
        }

        boolean created = possibleSurveyDir.mkdirs();
        if (!created) {
            throw new IOException("Could not create filesystem tree");
        }


        ZipSupport.uncompress(surveyPath, source);
        sDetails.setDataset(dataset);

        saveSurveyDetails(sDetails);

        // Reload all
        reloadAllSurveys();
        return sDetails;

    }

    /**
     * Checks that a directory lies below the root directory of all surveys.
     *
     * @param dir the directory to check.
     * @return true if the directory is inside the survey root.
     * @throws IOException if a path cannot be resolved.
     */
    private boolean isInsideSurveyDir(File dir) throws IOException {
        String base = new File(surveyDir).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return dir.getCanonicalPath().startsWith(base);
    }

    /**
     * This method duplicated a target dataset on the local file system. The
     * destination file must not exist to allow the operation.
     *
     * @param sDetails the survey whose dataset is to be copied.
     *
     * @param datasetName the name of the new dataset.
     *
     * @return true is successful and false for failures.
     */
    public boolean copyDataset(SurveyDetails sDetails, String datasetName)
            throws IOException {


        String code = sDetails.getCode();
        String year = sDetails.getYear();
        String newDatasetName = createObservationsFileName(datasetName);

        String surveyPath = makeSurveyPath(code, year);
        String surveyAndDatasetPath = surveyPath + File.separator + newDatasetName;
        File possibleSurveyDataset = new File(surveyAndDatasetPath);
        if (possibleSurveyDataset.exists()) {
            return false;
        }

        // Find the data file
        File srcObservationsFile = new File(findObservationsFile(sDetails));
        File destObservationsFile = new File(surveyAndDatasetPath);
        copy(srcObservationsFile, destObservationsFile);

        // Change details to this dataset

        sDetails.setObservationsFile(newDatasetName);
        sDetails.setDataset(datasetName);

        saveSurveyDetails(sDetails);

        // Reload all
        reloadAllSurveys();

        return true;
    }

    /**
     * This nethod will create a new observations file, according to the
     * convention in the application.
     *
     * @param dataset the dataset name.
     *
     * @return the name of the dataset file
     */
    public String createObservationsFileName(String dataset) {
        String observationsFile = dataset + ".xml";
        return observationsFile;
    }

    /**
     * This will isolate the dataset from the datafile.
     *
     * @param observationsFilename the file from which to read.
     * @return the extsted dataset name.
     *
     */
    public String extractDatasetName(String observationsFilename) {
        String datasetName = observationsFilename;
        datasetName = datasetName.substring(0, datasetName.lastIndexOf("."));
        return datasetName;
    }

    public String createMergingReport(SurveyDetails mergedSurvey, HashMap<String, ItemVO> allItems) throws IOException{

        HashMap<String, ItemVO>myAllItems = new HashMap<String, ItemVO>();

        myAllItems = allItems;

        Iterator iter =  myAllItems.keySet().iterator();
        ItemVO itemMerge = null;
        String mergingResultString = "";

        while (iter.hasNext()){
            itemMerge = myAllItems.get(iter.next());
            if ( !itemMerge.getValidationReport().isEmpty() ) {
                mergingResultString = mergingResultString.concat(itemMerge.getCode()+ " - " + itemMerge.getLabel()+"\n");
                mergingResultString = mergingResultString.concat(itemMerge.getValidationReportForDialog()+"\n");
            }
        }

        return mergingResultString;
    }

    public boolean saveMergingReportFile(File mergingReportFile, String contents) throws IOException{

        Writer output = null;

        try {
            output = new BufferedWriter(new FileWriter(mergingReportFile));
            output.write(contents);
        }catch(IOException e){
            System.out.println("Error creating the merging report!");
            e.printStackTrace();
            return false;
        }finally {
            if (output != null) {
                output.close();
            }
        }
        
        return true;
    }


}
