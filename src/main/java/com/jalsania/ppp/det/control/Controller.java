package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.fs.SurveyManager;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.DataModel;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.NetworkOptions;
import com.jalsania.ppp.det.model.ObservationVO;
import com.jalsania.ppp.det.model.ProxyConf;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.model.Settings;
import com.jalsania.ppp.det.model.UserOptionsVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.readers.SDMXPPPFamilyReader;
import com.jalsania.ppp.det.readers.SDMXReader;
import com.jalsania.ppp.det.readers.SDMXReaderFactory;
import com.jalsania.ppp.det.readers.SettingsReader;
import com.jalsania.ppp.det.readers.XMLItemListReader;
import com.jalsania.ppp.det.ui.MainFrame;
import com.jalsania.ppp.det.ui.dialogs.BHFinaliseCheckReportDialog;
import com.jalsania.ppp.det.ui.dialogs.FinalizeReportDialog;
import com.jalsania.ppp.det.ui.tables.CgsItemObservationsTable;
import com.jalsania.ppp.det.ui.tables.CgsSummaryTable;
import com.jalsania.ppp.det.ui.utils.LastPath;
import com.jalsania.ppp.det.ui.utils.TXTFilter;
import com.jalsania.ppp.det.ui.utils.XMLFilter;
import com.jalsania.ppp.det.writers.SDMXWriter;
import com.jalsania.ppp.det.writers.SDMXWriterFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdom.JDOMException;

public class Controller {

	private MainFrame mainFrame = null;

	private static final String DET_DIR = System.getProperty("user.home")
			+ File.separator + "DET_Data";
	private static final String conPropFile = DET_DIR + File.separator
			+ "contact.properties";
	private static final String wsPropFile = DET_DIR + File.separator
			+ "workspace.properties";
	private static final String userOptionsPropFile = DET_DIR + File.separator
			+ "userOptions.properties";
	private static final String proxyPropFile = DET_DIR + File.separator
			+ "proxy.properties";
	private static final String tablePropFile = DET_DIR + File.separator
			+ "table.properties";

	private DataModel dataModel = null;
	private SurveyManager surveyManager = null;
	private Settings settings = null;
	private boolean fullCheck = true;
	private Finaliser finaliser = null;
	private UserOptionsVO userOptions = null;
	private FileLocker fl = null;
        /**
         * readAllItems returns one of these three values, and callers compare them with equals.
         */
        public static String DATASET_OPEN = "open";
	public static String DATASET_MISSING = "missing";
	public static String DATASET_LOCKED = "locked";

        /**
         * Set by finalizeItem and cleared by restart.
         */
        private boolean unsavedChanges = false;

        public boolean hasUnsavedChanges() {
            return unsavedChanges;
        }

        public void setUnsavedChanges(boolean unsavedChanges) {
            this.unsavedChanges = unsavedChanges;
        }

	public Controller() {
		// Create the DET_Data directory if it doesn't exist already
		File dataDir = new File(DET_DIR);
		// mkdir creates only the last directory, so the user's home directory must already exist.
		// A failed mkdir is not reported, and later property files under DET_DIR then fail to save
		// or load.
		if (!dataDir.exists()) {
			dataDir.mkdir();
		}

		fl = new FileLocker();
		dataModel = new DataModel();
		userOptions = new UserOptionsVO();
		try {
			// If the options file cannot be written or read, the defaults of UserOptionsVO stay in
			// place.
			loadUserOptions();
		} catch (IOException e) {
			// no op
		}
	}

	public void readSettings() throws Exception {
		// The path is resolved from the class loader root.
		ClassLoader cl = this.getClass().getClassLoader();
		settings = SettingsReader.read(cl
				.getResourceAsStream("resources/settings.xml"));
	}

	public Settings getSettings() {
		return settings;
	}

	public void associate(MainFrame mnfm) {
		mainFrame = mnfm;
	}

	public Finaliser getFinaliser() {
		return finaliser;
	}

	public UserOptionsVO getUserOptions() {
		return userOptions;
	}

        /**
         * Initialises a survey using the "default" dataset only.
         */
	public void initSurvey(String treeFile, String keyFile, String partialFile,
			String country, String currency, String vat, String month,
			String exchange, CodeLists codes) throws Exception {
		System.out.println("Survey Initialisation...");
		XMLItemListReader treeReader = new XMLItemListReader();
		treeReader.readSurveyTree(treeFile);
		String code = treeReader.getCode(); // survey code
		String year = treeReader.getYear(); // reference year
		String name = codes.findSurveyCode(code); // survey name
		String dataflowId = treeReader.getDataflowID(); // dataflow
		boolean isPCMode = treeReader.getIsPCMode(); // get information whether
														// the survey is PC or
														// NC mode
		HashMap canteensSourceTargetMap = treeReader
				.getCanteensSourceTargetItems(); // source to target map for
													// canteen items

		getDataModel().setSurveyCode(code);
		// A non-numeric year in the tree file throws NumberFormatException here, before the survey
		// is created.
		getDataModel().setReferenceYear(Integer.parseInt(year));
		getDataModel().setCanteensSourceTargetItems(canteensSourceTargetMap);

                // Create survey details information according to what the user has typed / selected + 
                // information from the XML survey tree file i.e. country, currency, exchange
		SurveyDetails sDetails = new SurveyDetails();
		// Below, country and currency from the tree file win only when the code lists know them.
		// Exchange, month and VAT from the tree file win whenever they are present, even over
		// values the user entered.
		String xmlCountryCode = treeReader.getCountryCode();
		String xmlCurrencyCode = treeReader.getCurrencyCode();
		String xmlExchange = treeReader.getExchange();
		String xmlMonth = treeReader.getDefaultMonth();
		String xmlVat = treeReader.getDefaultVat();

		sDetails.setName(name);
		System.out.println("name=" + name);
		sDetails.setCode(code);
		System.out.println("code=" + code);
		sDetails.setYear(year);
		System.out.println("year=" + year);
		sDetails.setDataflowID(dataflowId);
		System.out.println("id=" + dataflowId);
		sDetails.setIsPCMode(isPCMode);
                
		sDetails.setNumberOfItems(treeReader.getNumberOfItems());

                // If the country code in the XML Survey Tree is present and known,
                // it is used instead of the one given by the user.
		if (xmlCountryCode != null
				&& codes.findCountryCode(xmlCountryCode) != null)
			sDetails.setCountry(codes.findCountryCode(xmlCountryCode));
		else
			sDetails.setCountry(country);

                // If the currency in the XML Survey Tree is present and known,
                // it is used instead of the one given by the user.
		if (xmlCurrencyCode != null
				&& codes.findCurrencyCode(xmlCurrencyCode) != null)
			sDetails.setCurrency(codes.findCurrencyCode(xmlCurrencyCode));
		else
			sDetails.setCurrency(currency);

                // If the exchange is present in the XML Survey Tree, the value on the XML prevails!
		if (xmlExchange != null)
			sDetails.setExchange(xmlExchange);
		else
			sDetails.setExchange(exchange);

                // If the month is present in the XML Survey Tree, the value on the XML prevails!
		if (xmlMonth != null)
			sDetails.setDefaultMonth(xmlMonth);
		else
			sDetails.setDefaultMonth(month);

                // If the vat is present in the XML Survey Tree, the value on the XML prevails!
		if (xmlVat != null)
			sDetails.setDefaultVat(xmlVat);
		else
			sDetails.setDefaultVat(vat);

		sDetails.setSurveyFile(treeFile);
		sDetails.setStructureFile(keyFile);

                // set the default dataset name
		sDetails.setDataset("default");
                // calculate the full path of the observations file for the default dataset
                // the default dataset name will be appended to the observations file name
		String observationsFile = surveyManager
				.createObservationsFileName(sDetails.getDataset());
		sDetails.setObservationsFile(observationsFile);

		// surveyManager must already be set through updateWorkspacePath. The survey is created
		// before it is loaded, because loadSurvey finds its key and tree files through the
		// manager.
		surveyManager.createSurvey(sDetails);
		loadSurvey(sDetails);
                
		// by default we always use the default dataset
		String result = readAllItems(mainFrame.getTree());
		// loadSurvey has already put these survey details into the data model. readAllItems(tree)
		// uses them to find the observations file.
		if(result.equals(DATASET_OPEN)) {
                    // Proceed normally. The user is allowed to edit data
                    mainFrame.getTreeManager().redrawSurveyTree(mainFrame);
                } else
                if ( result.equals(DATASET_MISSING) ) {
                    // Create an empty observations file and then read it again
                    writeAllItems(mainFrame.getTree(), null);
                    // Writing first creates the observations file, so this second read finds it
                    // and goes through the lock step.
                    readAllItems(mainFrame.getTree());
                    mainFrame.getTreeManager().redrawSurveyTree(mainFrame.getTree(), mainFrame);
                }  else
                if (result.equals(DATASET_LOCKED)) {
                	// The survey just loaded is closed before the message is shown.
                	mainFrame.closeCurrentSurvey();
                	JOptionPane.showMessageDialog(mainFrame.getFrame(), "The 'default' dataset is locked for editing. This survey has already been initialised by another user." , "Dataset Locked!", JOptionPane.ERROR_MESSAGE);
                }
	}

        public boolean surveyExists(String treeFile) throws IOException, JDOMException {
            
            XMLItemListReader treeReader = new XMLItemListReader();
	    treeReader.readSurveyTree(treeFile);

            String code = treeReader.getCode(); // survey code
	    String year = treeReader.getYear(); // reference year

            // This replaces the data model's canteen map as a side effect, even though only the
            // existence check is returned.
            HashMap canteensSourceTargetMap = treeReader
				.getCanteensSourceTargetItems(); // source to target map for
													// canteen items

            getDataModel().setCanteensSourceTargetItems(canteensSourceTargetMap);

	    SurveyDetails sDetails = new SurveyDetails();
	    sDetails.setCode(code);
	    sDetails.setYear(year);
            // Only code, year and the "default" dataset identify the survey for this check.
            sDetails.setDataset("default");

            return surveyManager.surveyExists(sDetails);
        }

        /**
         * Finds the specific survey based on its name, year and dataset, and then loads it
         */
	public void loadSurvey(String surveyName, String year,
			String dataset) throws Exception {

		SurveyDetails selected = surveyManager.findSurvey(surveyName,
				year, dataset);
		loadSurvey(selected);
	}

        /**
         * Loads a specific survey given its details. It reads the Survey Tree and code List and
         * loads them to main memory.
         * @param selected
         * @throws Exception
         */
	public void loadSurvey(SurveyDetails selected) throws Exception {
            // The key file is parsed only after the tree has loaded, and the tree load has already
            // updated the data model's year, code and canteen map.
            String keyFile = surveyManager.findKeyFile(selected);
            JTree tree = loadTreeOnly(selected);

		CodeLists codes = SDMXPPPFamilyReader.parseFile(keyFile);
		loadSurveyTree(tree, selected, codes);
	}

        /**
         * Loads the Survey Tree and Code List to Main Memory
         * @param tree
         * @param sDetails
         * @param codes
         */
	private void loadSurveyTree(JTree tree, SurveyDetails sDetails,
			CodeLists codes) {
		dataModel.setSurveyDetails(sDetails);
		dataModel.setCodes(codes);

		String[] shopTypes = codes.getShopTypes();
		dataModel.setShopTypes(shopTypes);

		mainFrame.showCurrentSurvey(tree);
                // Switch to the according survey mode (PC Mode = true, NC Mode = false)
		mainFrame.changeGUIMode(sDetails.getIsPCMode());

		// The finaliser is chosen by survey code. Any other code leaves the finaliser field
		// unchanged.
		if (dataModel.getSurveyCode().equals("SALAR"))
			finaliser = new SalarFinaliser(this);
		else if (dataModel.getSurveyCode().equals("RENTS"))
			finaliser = new RentsFinaliser(this);
		else if (dataModel.getSurveyCode().equals("CPIM"))
			finaliser = new CpiMonthlyFinaliser(this, mainFrame.getTree());
		else if (dataModel.getSurveyCode().equals("TIPS"))
			finaliser = new TipsFinaliser(this, mainFrame.getTree());
		else if (dataModel.getSurveyCode().equals("VAT"))
			finaliser = new VatFinaliser(this, mainFrame.getTree());
		else if (dataModel.getSurveyCode().equals("WEIGH"))
			finaliser = new WeightFinaliser(this, mainFrame.getTree());
	}

        /**
         * Attempts to load the last opened survey.
         * @return false if there is no survey to restore
         * @throws Exception
         */
	public boolean restoreLastSurvey() throws Exception {
            // Null means nothing was remembered, and no survey is loaded.
            SurveyDetails possible = surveyManager.restoreSurveyDetails();

            if (possible == null) return false;

            loadSurvey(possible);
            return true;
	}

	public void changeTreeAppearance(JTree tree, String mode) {

		// The root's own label is never changed, only its descendants.
		changeTreeAppearance((DefaultTreeModel) tree.getModel(),
				(DefaultMutableTreeNode) tree.getModel().getRoot(), mode);
		SwingUtilities.updateComponentTreeUI(tree);

                // Store this mode selection in userOptions and persist it
		userOptions.setTreeView(mode);
		// The chosen mode still applies for this session if saving it fails.
		try {
			saveUserOptions();
		} catch (IOException e) {
			// no op
		}
	}

	public void changeTreeAppearance(DefaultTreeModel model,
			DefaultMutableTreeNode currentNode, String mode) {
		// Nodes are visited depth first. Each node is relabelled before its children.
		for (int i = 0; i < model.getChildCount(currentNode); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model
					.getChild(currentNode, i);
			changeNodeAppearance(node, mode);

			if (model.getChildCount(node) > 0)
				changeTreeAppearance(model, node, mode);
		}

	}

	/**
	 * Every non-root node must hold an EcpEntryVO. The modes are "Code", "Name" and "Code-Name";
	 * any other mode leaves only the group suffix as the label.
	 */
	private void changeNodeAppearance(DefaultMutableTreeNode node, String mode) {
		String textShown = "";
		EcpEntryVO entryVO = (EcpEntryVO) node.getUserObject();
		if (mode.equals("Code"))
			textShown = entryVO.getCode();
		else if (mode.equals("Name"))
			textShown = entryVO.getLabel();
		else if (mode.equals("Code-Name"))
			textShown = entryVO.getCode() + " - " + entryVO.getLabel();

		if (entryVO instanceof ItemVO) {
			ItemVO casted = (ItemVO) entryVO;
			if (casted.getGroupAssignment() != null) {
				// Group names are joined without a separator: groups A and B give " ( AB )".
				String groups = " ( ";
				for (String group : casted.getGroupAssignment()) {
					groups += group;
				}
				groups += " )";
				textShown += groups;
			}

		}
		entryVO.setUserObj(textShown);
	}

        /**
         * A review mechanism in order to quickly mark those items in the tree which one needs
         * to see and handle
         * @param tree
         */
	public void findProblematic(JTree tree) {
		ArrayList<TreePath> tobeCollapsed = new ArrayList<TreePath>();
		ArrayList<TreePath> tobeExpanded = new ArrayList<TreePath>();
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// Three levels are assumed under the root: group, entry, leaf. Every leaf must hold an
		// ItemVO.
		for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model
					.getChild(model.getRoot(), i);
			for (int j = 0; j < model.getChildCount(node); j++) {
				DefaultMutableTreeNode ecpEntryNode = (DefaultMutableTreeNode) model
						.getChild(node, j);
				for (int x = 0; x < model.getChildCount(ecpEntryNode); x++) {
					DefaultMutableTreeNode leafNode = (DefaultMutableTreeNode) model
							.getChild(ecpEntryNode, x);
					ItemVO item = (ItemVO) leafNode.getUserObject();
					// The first questionable leaf adds its entry for expanding and skips the
					// entry's other leaves. Each unquestionable leaf checked before it adds its
					// group for collapsing, so the same path can be added many times.
					if (item.isQuestionable() || item.isEQuestionable()) {
						DefaultMutableTreeNode parent = (DefaultMutableTreeNode) leafNode
								.getParent();
						TreePath treePath = new TreePath(parent.getPath());
						tobeExpanded.add(treePath);
						break;
					} else {
						DefaultMutableTreeNode parent = (DefaultMutableTreeNode) leafNode
								.getParent().getParent();
						TreePath treePath = new TreePath(parent.getPath());
						tobeCollapsed.add(treePath);
					}
				}
			}
		}
		// Collapsing runs first so that expanding wins. JTree.expandPath also makes the path
		// viewable, which reopens a group collapsed here.
		for (TreePath treePath : tobeCollapsed)
			tree.collapsePath(treePath);

		for (TreePath treePath : tobeExpanded)
			tree.expandPath(treePath);
	}

	public ArrayList<String> findEmptyBH(JTree tree) {
            ArrayList<String> emptyBH = new ArrayList<String>();
            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
            for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
                    DefaultMutableTreeNode ecpEntryNode = (DefaultMutableTreeNode) model
                                    .getChild(model.getRoot(), i);
                    EcpEntryVO bhNodeObj = (EcpEntryVO) ecpEntryNode.getUserObject();
            // Each top-level child of the root is treated as a basic heading. Index 1 of the
            // summary data is read as its number of priced items and must parse as an integer; any
            // non-zero count keeps the heading off the list.
            Object[] itemData = new CgsSummaryTable(this).findSummaryStatistics(ecpEntryNode);
            int numOfPricedItems = Integer.parseInt(itemData[1].toString());
            if (numOfPricedItems != 0)
                    continue;
            else
                emptyBH.add(bhNodeObj.getLabel() + " - " + bhNodeObj.getCode());
        }

            return emptyBH;
        }

	/**
	 * A null file writes to the current dataset's own observations file and reloads the survey
	 * list. A given file is written without the reload. The two paths pass different final flags
	 * to the writer factory.
	 */
	public void writeAllItems(JTree tree, File xmlFile) throws IOException {
		if (xmlFile == null)
			writeAllItems(tree, getDataModel().getSurveyDetails(),
					getDataModel().getCodes());

		else
			writeAllItems(tree, getDataModel().getSurveyDetails(),
					getDataModel().getCodes(), xmlFile);
	}

	public void writeAllItems(JTree tree, SurveyDetails sDetails, CodeLists codes)
			throws IOException {
            // The dataset name in the details selects the target file.
            String SDXMpath = surveyManager.findObservationsFile(sDetails);
            File xmlFile = new File(SDXMpath);
            Contact localContact = loadLocalContact();
            if (localContact == null)
                        localContact = new Contact();
            SDMXWriterFactory swf = new SDMXWriterFactory();
            SDMXWriter writer = swf.createWriter(getDataModel().getSurveyCode(),
				this, sDetails, localContact, codes, false);
            writer.write(new FileOutputStream(xmlFile), tree);
            surveyManager.reloadAllSurveys();
	}

	public void writeAllItems(JTree tree, SurveyDetails sDetails,
			CodeLists codes, File selectedFile) throws IOException {
		Contact localContact = loadLocalContact();
		if (localContact == null)
			localContact = new Contact();
		SDMXWriterFactory swf = new SDMXWriterFactory();
		SDMXWriter writer = swf.createWriter(getDataModel().getSurveyCode(),
				this, sDetails, localContact, codes, true);
		writer.write(new FileOutputStream(selectedFile), tree);
	}

	public String readAllItems(JTree tree) throws IOException, JDOMException {
		return readAllItems(tree, getDataModel().getSurveyDetails(), false);
	}

	public String readAllItems(JTree tree, SurveyDetails sDetails,
			boolean isUsedForMerging) throws IOException, JDOMException {
		// get the observations file from the survey details
		String SDMXpath = surveyManager.findObservationsFile(sDetails);
                // open the file to look at whether it exists
		File xmlFile = new File(SDMXpath);
                String result;
                // A missing file returns before any lock step. initSurvey reacts by writing an
                // empty file and reading again.
                if( !xmlFile.exists() ) {
                    // The dataset file does not exist; the caller decides whether
                    // to create an empty survey observations file for this dataset
                    result = DATASET_MISSING;
                    return result;
                } 
		// true if the file has been locked for this user
		boolean isLockAcquired;
		// when merging, do not lock the dataset
		if (isUsedForMerging)
			isLockAcquired = true;
                else
                    // the dataset has not been locked for writing.. do it
                    isLockAcquired = fl.acquireLock(xmlFile);

                // When merging, no lock step runs and the dataset always counts as open. This lets
                // several datasets be read into one tree.
                if( isLockAcquired ) {
                    result = DATASET_OPEN;
                    SDMXReaderFactory srf = new SDMXReaderFactory();
                    SDMXReader reader = null;
                    // Any failure while reading is printed, the lock taken here is released and
                    // the failure is thrown as an IOException. A failure before setItems leaves
                    // the data model's items and survey code as they were.
                    try {
                        // The file is opened twice: one stream goes to the factory, a second to
                        // readDataset.
                        reader = srf.createReader(new FileInputStream(xmlFile));
                        HashMap<String, ItemVO> allItems = new HashMap<String, ItemVO>();
                        // Read the contents of the dataset and put it inside the allItems hashmap.
                        reader.readDataset(new FileInputStream(xmlFile), tree, allItems, isUsedForMerging,
                                        sDetails, this);
                        getDataModel().setItems(allItems);
                        // The survey code is taken from the dataset file, replacing the one set
                        // from the tree file.
                        getDataModel().setSurveyCode(reader.getSurveyCode());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (!isUsedForMerging)
                            fl.releaseLock();
                        throw new IOException(ex.toString());
                    }
                } else
                    result = DATASET_LOCKED;

                return result;
	}

	/**
	 * Only leaves are re-evaluated, and only if they hold an ItemVO. Finalisation flags are kept,
	 * since removeFinalisation is false.
	 */
	public void validateObservations(DefaultTreeModel model,
			DefaultMutableTreeNode currentNode) {

		for (int i = 0; i < model.getChildCount(currentNode); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model
					.getChild(currentNode, i);
			if (model.getChildCount(node) == 0) {

				Object o = node.getUserObject();
				if (o instanceof ItemVO) {
					ItemVO item = (ItemVO) o;
					reEvaluateItem(item, false);
				}

			} else {
				validateObservations(model, node);
			}
		}
	}

        /**
         * Revalidates the entire observation table of an item.
         * @param target
         * @param removeFinalisation
         */
	public void reEvaluateItem(ItemVO target, boolean removeFinalisation) {
                // make sure the item observation table is filled up with data
		new CgsItemObservationsTable().findTableObs(target);
                // create a new Validator given the item and system/user settings
		CgsValidator validator = new CgsValidator(target, settings);
                // check if all observations are valid
		validator.performCheck(fullCheck);
                // eventually evaluate their corresponding canteen item!
		evaluateCanteenItem(target, removeFinalisation);
	}

        /**
         * If an item that has a related canteen item has been revalidated,
         * then its related canteen item must be revalidated as well.
         * @param target
         * @param removeFinalisation
         */
	public void evaluateCanteenItem(ItemVO target, boolean removeFinalisation) {
            // The canteen map goes from a source item code to its canteen item code. Items without
            // an entry need no further work. removeFinalisation acts only on the canteen item; the
            // source item's own flag is not touched here.
            if ((this.getDataModel().getCanteensSourceTargetItems().isEmpty())
                                || !(this.getDataModel().getCanteensSourceTargetItems()
                                                .containsKey(target.getCode())))
                    return;

            // at this point we know that our item has a related canteen item!
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) mainFrame
                            .getTree().getModel().getRoot();
            // Items are gathered from the whole main tree, not from the target's subtree, so the
            // canteen item may sit under any heading.
            ArrayList allItems = new ArrayList();
            gatherItems(root, allItems);

            String canteenItemCode = (String) this.getDataModel()
                            .getCanteensSourceTargetItems().get(target.getCode());

            for (int i = 0; i < allItems.size(); i++) {
                    ItemVO currentItem = (ItemVO) allItems.get(i);
                    // Only the first item with the canteen code is updated. An excluded canteen
                    // item is left exactly as it was, including its finalisation flag.
                    if (currentItem.getCode().equals(canteenItemCode)) {
                            // do nothing if canteen item is not included.
                            if (currentItem.isIncluded() == false)
                                return;

                            // copy the observations and comments to the canteen item
                            if (removeFinalisation == true)
                                currentItem.setFinalized(false);
                            currentItem.setComments(target.getComments());
                            currentItem.setLocalComments(target.getLocalComments());

                            // The canteen item gets a list of its own, but it holds the same
                            // observation objects as the source item, so a later edit to an
                            // observation shows in both.
                            ArrayList canteenObs = new ArrayList();
                            canteenObs.addAll(target.getObservationsList());
                            currentItem.setObservationsList(canteenObs);
                            new CgsItemObservationsTable()
                                            .findTableObs(currentItem);
                            // and validate the canteen item
                            CgsValidator canteenValidator = new CgsValidator(
                                            currentItem, settings);
                            canteenValidator.performCheck(fullCheck);
                            return;
                    }

            }
	}

        /**
         * Deletes all the observations from the item
         * @param target
         */
	public void deleteAllObservations(ItemVO target) {
                // empty the arraylist with the observations
		target.setObservationsList(new ArrayList<ObservationVO>());
                // recalculate whatever needs to be recalculated and revalidate
		reEvaluateItem(target, true);
	}

	/**
	 * Collects items depth first. A leaf ItemVO, including any subtype, is taken by the first
	 * test. CPI, VAT and weight items are also collected when they have children, and those
	 * children are traversed. Any other node, including a plain ItemVO with children, is only
	 * traversed.
	 */
	public void gatherItems(DefaultMutableTreeNode current,
                            ArrayList<ItemVO> collected) {
            // The leaf test must stay first. A leaf CPI, VAT or weight item is collected here,
            // once, without reaching the branches below.
            if (current.isLeaf() && (current.getUserObject() instanceof ItemVO))
            {
                ItemVO item = (ItemVO) current.getUserObject();
                collected.add(item);
            } else
            if (current.isLeaf()
                                && (current.getUserObject() instanceof SalItemVO)) {
                    SalItemVO item = (SalItemVO) current.getUserObject();
                    collected.add(item);

            } else
                    // A CPI item is collected itself and its children are
                    // traversed as well
                    if (current.getUserObject() instanceof CpiItemVO) {
                            CpiItemVO item = (CpiItemVO) current.getUserObject();
                            collected.add(item);
                            int children = current.getChildCount();
                            for (int i = 0; i < children; i++) {
                                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) current
                                                    .getChildAt(i);
                                    gatherItems(child, collected);
                            }

                    } else
                            if (current.getUserObject() instanceof VatItemVO) {
                                    VatItemVO item = (VatItemVO) current.getUserObject();
                                    collected.add(item);
                                    int children = current.getChildCount();
                                    for (int i = 0; i < children; i++) {
                                            DefaultMutableTreeNode child = (DefaultMutableTreeNode) current
                                                            .getChildAt(i);
                                            gatherItems(child, collected);
                                    }
                            } else
                            // A weight item is collected itself and its children are
                            // traversed as well
                            if (current.getUserObject() instanceof WeightItemVO) {
                                    WeightItemVO item = (WeightItemVO) current.getUserObject();
                                    collected.add(item);
                                    int children = current.getChildCount();
                                    for (int i = 0; i < children; i++) {
                                            DefaultMutableTreeNode child = (DefaultMutableTreeNode) current
                                                            .getChildAt(i);
                                            gatherItems(child, collected);
                                    }
                            } else {
                                    // in any other case simply expand
                                    // the node and parse all the items 
                                    // contained
                                    int children = current.getChildCount();
                                    for (int i = 0; i < children; i++) {
                                            DefaultMutableTreeNode child = (DefaultMutableTreeNode) current
                                                            .getChildAt(i);
                                            gatherItems(child, collected);
                                    }
                            }
	}

        /**
         * User view settings in tables must be saved and restored upon opening of the software
         * @param detModel
         */
        public void saveTableProperties(DetModel detModel) {
            // collect the table properties and describe them in the prop Object
            Properties prop = detModel.storeTableProperties();
            try {
                // physically store them to the sys directory
                FileOutputStream out = new FileOutputStream(tablePropFile);
                try {
                    prop.store(out, "Table Column Properties");
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.err.println("Error while writing the table properties file.");
            }
        }

        /**
         * Read from the properties file in the sys directory the table properties related to
         * the column views etc. in order to restore the last state.
         * @param detModel
         */
        public void loadTableProperties(DetModel detModel) {
            if(! (new File(tablePropFile).exists()) ) {
                System.err.println("Table properties file does not exist. Could not load table properties.");
                return;
            }

            Properties prop = new Properties();
            try {
                FileInputStream in = new FileInputStream(tablePropFile);
                try {
                    prop.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.err.println("Error loading DET table properties.");
                return;
            }
            // pass them to the DetModel
            detModel.loadTableProperties(prop);
        }

	public void saveUserOptions() throws IOException {
            // save the user option for the type of view used for the different nodes in the tree
		Properties prop = new Properties();
		prop.setProperty("treeView", userOptions.getTreeView());
		FileOutputStream out = new FileOutputStream(userOptionsPropFile);
		try {
			prop.store(out, "DET Survey Folder");
		} finally {
			out.close();
		}
	}

	/**
	 * On a first run, "Code-Name" is written as the tree view and then read back like any stored
	 * value.
	 */
	public void loadUserOptions() throws IOException {
            // in case the file does not exist, create a default file
            if(! (new File(userOptionsPropFile).exists()) ) {
                new File(userOptionsPropFile);
                Properties prop = new Properties();
                prop.setProperty("treeView", "Code-Name");
                FileOutputStream out = new FileOutputStream(userOptionsPropFile);
                try {
                    prop.store(out, "DET Survey Folder");
                } finally {
                    out.close();
                }
            }

            Properties prop = new Properties();
            FileInputStream in = new FileInputStream(userOptionsPropFile);
            try {
                prop.load(in);
            } finally {
                in.close();
            }

            // load the type of tree view used
            String treeView = prop.getProperty("treeView");
            // A file without the treeView key sets the tree view to null.
            userOptions.setTreeView(treeView);
	}

	public void saveLocalContact(Contact con) {
		Properties prop = new Properties();
		// Every field must be non-null. Properties rejects a null value with a
		// NullPointerException, which is not caught here.
		prop.setProperty("id", con.getId());
		prop.setProperty("orgName", con.getOrgName());
		prop.setProperty("name", con.getName());
		prop.setProperty("department", con.getDepartment());
		prop.setProperty("role", con.getRole());
		prop.setProperty("phone", con.getPhone());
		prop.setProperty("fax", con.getFax());
		prop.setProperty("email", con.getEmail());
		// Write errors are ignored, so the caller is not told the contact was not stored.
		try {
			FileOutputStream out = new FileOutputStream(conPropFile);
			try {
				prop.store(out, "Local Contact Information");
			} finally {
				out.close();
			}
		} catch (IOException e) {
            // Silences problem with saving the contact details
		}
	}

	/**
	 * Returns null when the file is missing or unreadable; the writers then fall back to an empty
	 * Contact. Keys absent from the file give null fields.
	 */
	public Contact loadLocalContact() {

            if(! (new File(conPropFile).exists()) )
                    return null;

            Properties prop = new Properties();
            try {
                    FileInputStream in = new FileInputStream(conPropFile);
                    try {
                        prop.load(in);
                    } finally {
                        in.close();
                    }
            } catch (IOException e) {
                    return null;
            }
            Contact con = new Contact();
            con.setId(prop.getProperty("id"));
            con.setOrgName(prop.getProperty("orgName"));
            con.setName(prop.getProperty("name"));
            con.setDepartment(prop.getProperty("department"));
            con.setRole(prop.getProperty("role"));
            con.setPhone(prop.getProperty("phone"));
            con.setFax(prop.getProperty("fax"));
            con.setEmail(prop.getProperty("email"));
            return con;
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public SurveyManager getSurveyManager() {
		return surveyManager;
	}

	public void saveSurveyDetails(SurveyDetails sDetails) throws IOException {
		surveyManager.saveSurveyDetails(sDetails);
	}
        
        /**
         * Returns true if the item is, or becomes, finalised. An already finalised item returns at
         * once, without re-sorting and without marking unsaved changes. On false, the validation
         * report holds the reason, except for an item that is simply not valid, whose report is
         * left unchanged.
         */
        public boolean finalizeItem(ItemVO selected) {
            // already finalised items need no further work
            if (selected.isFinalized() == true)
                return true;

            // An item with no observations, or with all of them eliminated, can be finalised only
            // with representativity undefined. A defined seasonality does not block; it is reset
            // to "false".
            if ((selected.getObservationsList().size() == 0)
                            || (selected.areAllObsEliminated() == true)) {
                    if (selected.isRepresentativityDefined()) {
                            selected.getValidationReport().clear();
                            selected
                                            .getValidationReport()
                                            .add(
                                                            "An empty item cannot be finalised if its representativity is defined."
                                                                            + "\nPlease set representativity to undefined.");
                            return false;
                    }
                    if (selected.isSeasonalityDefined()) {
                            selected.getAttributeMap().put("seasonality", "false");
                    }

            } else {
                    // an item that failed its checks cannot be finalised
                    if (selected.isValidNode() == false)
                            return false;
                    // Comments must be non-null here. An empty comment blocks only extremely
                    // questionable items.
                    if ((selected.isEQuestionable() == true)
                                    && (selected.getComments().length() < 1)) {
                            selected.getValidationReport().clear();
                            selected
                                            .getValidationReport()
                                            .add(
                                                            "The item is extremely questionable but does not have item comments."
                                                                            + "\nPlease add an item comment and finalise.");
                            return false;
                    }
            }
            // Observations are sorted before the flag is set. Every newly finalised item marks the
            // survey as having unsaved changes.
            sortObservations(selected);
            selected.setFinalized(true);
            setUnsavedChanges(true);
            return true;
	}

	public void exportObservations(File target) throws IOException {
		surveyManager.exportObservations(getDataModel().getSurveyDetails(),
				target);
	}

        /**
         * Tests all items for finalisation and returns the items that have not
         * been finalised successfully, together with their validation report.
         * @param tree
         * @return
         */
        public ArrayList<ItemVO> finalizeAllItems(JTree tree) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                return finalizeTreeSubset(root);
        }

        /**
         * Given a subset of the survey tree, this method returns a list of invalid items
         * unable to be finalised and their report.
         * @param start tree subset to perform finalisation on
         * @return list of invalid items that could not be finalised in that subset of the tree
         */
        public ArrayList<ItemVO> finalizeTreeSubset(DefaultMutableTreeNode start) {
            ArrayList<ItemVO> result = new ArrayList<ItemVO>();
	
            // get all contained items of this subtree
            ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
            gatherItems(start, allItems);

            Iterator<ItemVO> listItr = allItems.iterator();
            while (listItr.hasNext()) {
                    ItemVO current = listItr.next(); // One item at a time
                    // Each item is tried independently. A failure does not stop the loop, and
                    // items that pass stay finalised.
                    boolean ok = finalizeItem(current);
                    if (ok == false)
                        result.add(current);
            }

            return result; // Anything that's not OK is collected for reporting
        }

        /**
         * Returns any BH that do not satisfy the necessary conditions for successful finalisation
         * @param tree
         * @return HashMap of problematic BH against their items that have representativity info
         * preventing finalisation!
         */
        public HashMap<String, ArrayList<ItemVO>> problematicBHForFinalisationCheck(JTree tree) {
            HashMap<String, ArrayList<ItemVO>> problematicBH = new HashMap<String, ArrayList<ItemVO>>();

            DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

            for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
                DefaultMutableTreeNode ecpEntryNode = (DefaultMutableTreeNode) model
                                .getChild(model.getRoot(), i);
                EcpEntryVO bhNodeObj = (EcpEntryVO) ecpEntryNode.getUserObject();
                ArrayList<ItemVO> bhItems = new ArrayList<ItemVO>();
                bhItems = finaliseBH(ecpEntryNode);
                if (!bhItems.isEmpty()) {
                // Keys are "label - code". Two headings with the same label and code share one
                // entry, and the later one wins.
                problematicBH.put(bhNodeObj.getLabel() + " - " + bhNodeObj.getCode(), bhItems);
                }
            }
            return problematicBH;
        }

        /**
         * A check performed at the end of the finalisation procedure. A BH
         * fails it if it contains items whose representativity is defined as
         * 'false' (and not all of their observations are eliminated) but no
         * such item whose representativity is defined as 'true'.
         * 
         * The method returns the failing items, or an empty list if the BH
         * passes the check.
         */
        public ArrayList<ItemVO> finaliseBH(DefaultMutableTreeNode bhNode) {
            ArrayList<ItemVO> bhItems = new ArrayList<ItemVO>();
            ArrayList<ItemVO> probItems = new ArrayList<ItemVO>();
            gatherItems(bhNode, bhItems);

            String repr;

            // The early return makes the result order dependent. The first item set to "true" that
            // still has observations clears the list and ends the check, whatever follows. Items
            // false, true give an empty list; items false, false return both. Items with all
            // observations eliminated never count either way.
            Iterator<ItemVO> itemItr = bhItems.iterator();
            while (itemItr.hasNext()) {
                    ItemVO current = itemItr.next(); // One item at a time
                    if (current.isRepresentativityDefined()) {
                            // the following will have null values if it is not
                            // found on the attributes...
                            repr = (String) current.getAttributeMap().get(
                                            "representativity");

                            // An item reported as having representativity defined, but with no
                            // such attribute in its map, is skipped.
                            if (repr == null)
                                    continue;
                            // a non representative item with observations left
                            if (repr.equalsIgnoreCase("false")
                                            && !current.areAllObsEliminated()) {
                                    probItems.add(current);

                            } else {
                                            // If at least one representative item step out!
                                    if (repr.equalsIgnoreCase("true")
                                                    && !current.areAllObsEliminated()) {
                                            probItems.clear();
                                            return probItems;
                                    }
                            }
                    }
            }
            return probItems;
    }

	public void finaliseDataset() {

                //check for any empty BH and prompt user if wishes to proceed with finalisation
                ArrayList<String> emptyBH = new ArrayList<String>();
                emptyBH = findEmptyBH(mainFrame.getTree());
                if (!emptyBH.isEmpty()) {
                        String emptyBHStr = "";
                        for (int i = 0; i < emptyBH.size(); i++) {
                                emptyBHStr = emptyBHStr.concat((i + 1) + ". " + emptyBH.get(i) + "\n");
                        }
                        int choose = JOptionPane.showConfirmDialog(mainFrame.getFrame(),
                                "The following BH are empty (no priced items).\n" + emptyBHStr + "\nDo you want to proceed with finalisation?",
                                        "Empty BH exist...", JOptionPane.YES_NO_OPTION);
                        // Only the No button stops finalisation. Closing the dialog proceeds.
                        if (choose == JOptionPane.NO_OPTION)
                                return;
                }

                // Items that pass are finalised even when others fail; failures are only reported.
                ArrayList<ItemVO> failed = finalizeAllItems(mainFrame.getTree());
                SwingUtilities.updateComponentTreeUI(mainFrame.getTree());

                if (failed.size() > 0) {
                    FinalizeReportDialog finalReport = new FinalizeReportDialog(mainFrame.getFrame(),
                            mainFrame, failed);
                    finalReport.setVisible(true);
                }
                else {
                    // check for the CRITICAL check if BH has no representativity info
                    HashMap<String,ArrayList<ItemVO>> bhCheckMap = new HashMap<String,ArrayList<ItemVO>>();
                    // The heading check runs only when every item was finalised.
                    bhCheckMap = problematicBHForFinalisationCheck(mainFrame.getTree());
                    if(!bhCheckMap.isEmpty()) {
                        BHFinaliseCheckReportDialog finalBHReport = new BHFinaliseCheckReportDialog(mainFrame.getFrame(),
                            mainFrame, bhCheckMap);
                        finalBHReport.setVisible(true);
                    }
                }
	}

	/**
	 * Returns true only when no item failed finalisation and every heading passes finaliseBH.
	 * Items that passed stay finalised even when false is returned.
	 */
	public boolean exportToEDmamisFinalisation() {

		// check for any empty BH and prompt user if wishes to proceed with finalisation
		ArrayList<String> emptyBH = new ArrayList<String>();
		emptyBH = findEmptyBH(mainFrame.getTree());
		if (!emptyBH.isEmpty()) {
			String emptyBHStr = "";
			for (int i = 0; i < emptyBH.size(); i++) {
				emptyBHStr = emptyBHStr.concat((i + 1) + ". " + emptyBH.get(i)
						+ "\n");
			}
			int choose = JOptionPane.showConfirmDialog(mainFrame.getFrame(),
					"The following BH are empty (no priced items).\n"
							+ emptyBHStr + "\nDo you want to proceed with finalisation?",
					"Empty BH exist...", JOptionPane.YES_NO_OPTION);
			// Closing the dialog counts as proceeding; only No aborts the export.
			if (choose == JOptionPane.NO_OPTION)
				return false; // terminate export procedure
                }

		// ensure finalisation is successful before export
		ArrayList<ItemVO> failed = finalizeAllItems(mainFrame.getTree());
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());

		if(failed.size()>0) {
			// there are items not validated - display warning and return false!
			JOptionPane.showMessageDialog(mainFrame.getFrame(), "Dataset has failed finalisation. Therefore it cannot be exported. Please finalise the dataset properly.", "Dataset could not be finalised", JOptionPane.WARNING_MESSAGE);
			return false;
		}

		// check for the CRITICAL check if BH has no representativity info
		HashMap<String,ArrayList<ItemVO>> bhCheckMap = new HashMap<String,ArrayList<ItemVO>>();
		bhCheckMap = problematicBHForFinalisationCheck(mainFrame.getTree());
        if(!bhCheckMap.isEmpty()) {
			JOptionPane.showMessageDialog(mainFrame.getFrame(), "Finalisation could not be completed. \nThis is due to the fact that"
					+ " each Basic Heading must contain at least one priced item \n" +
							"with its representativity defined (set to 'YES'). \n" +
							"During finalisation, the following Basic Headings were found to contain \n" +
							"priced items, but none of these items had its representativity defined. \n" +
							"Before proceeding, please define at least one item per Basic Heading as representative." , "Dataset could not be finalised", JOptionPane.WARNING_MESSAGE);
			BHFinaliseCheckReportDialog finalBHReport = new BHFinaliseCheckReportDialog(mainFrame.getFrame(),
					mainFrame, bhCheckMap);
			finalBHReport.setVisible(true);
			return false;
        }

		// if we reach at this point, all validation checks have been passed and export should initiate
		return true;
	}

	public void exportSurvey(String target) throws IOException {
		surveyManager.exportSurvey(getDataModel().getSurveyDetails(), target);
	}

        public void exportList(String target) throws IOException {
            String detMode = "";
            if (getDataModel().getSurveyDetails().getIsPCMode())
                    detMode = "PC";
            else
                    detMode = "NC";

                // The full list is exported: no selection, not partial. The mode is "PC" or "NC"
                // from the current survey.
                surveyManager.exportList(getDataModel(), target, null, detMode, false);
        }

        public void exportList(String target, ArrayList<String> selected, String detMode,
			boolean isListPartial) throws IOException {
		surveyManager.exportList(getDataModel(), target, selected, detMode,
				isListPartial);
	}

        /**
         * Returns "DatasetExists", "DatasetDoesNotExist" or "SurveyNotInitialised"; datasetImport
         * compares against these strings ignoring case.
         */
        public String checkDatasetImport(File datasetFile, String newDatasetName) throws IOException, JDOMException, Exception {

            String checkOutcome = null;
            HashMap<String,String> datasetInfo = null;
            // get the details of the survey and the dataset being imported!

            datasetInfo = getInfoFromImportDataset(datasetFile);

            String surveyCode = datasetInfo.get("surveyCode");
            String surveyYear = datasetInfo.get("surveyYear");

            SurveyDetails sd = new SurveyDetails();
            sd.setCode(surveyCode);
            sd.setYear(surveyYear);

            // ensure the survey already exists
            boolean isSurveyInitialised = surveyManager.surveyExists(sd);
            boolean datasetExists = false;
            if(isSurveyInitialised) {
                // survey already exists
                datasetExists = surveyManager.checkIfDatasetExists(datasetFile, surveyCode, surveyYear, newDatasetName);
                if(datasetExists)
                    checkOutcome = "DatasetExists";
                else
                    checkOutcome = "DatasetDoesNotExist";
                
                return checkOutcome;
            } else {
                checkOutcome = "SurveyNotInitialised";
                return checkOutcome;
            }


        }

        public boolean importDataset(File datasetFile, String newDatasetName) throws IOException, JDOMException, Exception {
            boolean success = false;

            HashMap<String,String> datasetInfo = null;

            datasetInfo = getInfoFromImportDataset(datasetFile);

            String surveyCode = datasetInfo.get("surveyCode");
            String surveyYear = datasetInfo.get("surveyYear");

            SurveyDetails sd = new SurveyDetails();
            sd.setCode(surveyCode);
            sd.setYear(surveyYear);

            success = surveyManager.importDataset(datasetFile, surveyCode, surveyYear, newDatasetName);

            // The survey list is reloaded only after a successful import.
            if(success)
                surveyManager.reloadAllSurveys();

            return success;
        }


        private HashMap<String,String> getInfoFromImportDataset(File datasetFile) throws IOException, JDOMException, Exception {

                HashMap<String,String> datasetInfo = null;
                //get the reader and retrieve specific 'info' for this document

                SDMXReader reader = null;

                SDMXReaderFactory srf = new SDMXReaderFactory();
                // The file is opened twice, as in readAllItems. The returned map must hold
                // "surveyCode" and "surveyYear".
                reader = srf.createReader(new FileInputStream(datasetFile));
                datasetInfo = reader.readDatasetData(new FileInputStream(datasetFile));
                return datasetInfo;
        }

        public SurveyDetails importSurvey(String target, String dataset) throws IOException,
			JDOMException {
		return surveyManager.importSurvey(target, dataset);

	}

        public boolean copySurvey(String newName) throws IOException {
            SurveyDetails currentSurvey = getDataModel().getSurveyDetails();
            boolean copyResult = surveyManager.copyDataset(currentSurvey, newName);

            // if the result of the copy operation is true, ensure the current dataset
            // is locked.
            if (copyResult == true) {
                fl.releaseLock();
                // find the observations file of the current survey details and lock it.
                String SDMXpath = surveyManager
                                .findObservationsFile(getDataModel().getSurveyDetails());
                File xmlFile = new File(SDMXpath);
                fl.acquireLock(xmlFile);
            }
            // return the flag in order to acknowledge whether operation was successful
            return copyResult;
        }

	public JTree loadExportTree() throws JDOMException, IOException {
            SurveyDetails selected = getDataModel().getSurveyDetails();
            JTree tree = loadTreeOnly(selected);
            changeTreeAppearance(tree, "Code-Name");
            return tree;
	}

        /**
         * Loads the survey tree into main memory and returns a reference to the
         * Jtree.
         *
         * @param selected
         * @return
         * @throws JDOMException
         * @throws IOException
         */
	private JTree loadTreeOnly(SurveyDetails selected) throws JDOMException,
			IOException {

		String treeFile = surveyManager.findSurveyFile(selected);
		XMLItemListReader treeReader = null;
		treeReader = new XMLItemListReader();

		// Besides returning the tree, this overwrites the data model's reference year, survey code
		// and canteen map. loadExportTree and mergeSurveys change them too. The year in the tree
		// file must be numeric.
		JTree tree = treeReader.readSurveyTree(treeFile);
		getDataModel().setReferenceYear(Integer.parseInt(treeReader.getYear()));
		getDataModel().setSurveyCode(treeReader.getCode());
		getDataModel().setCanteensSourceTargetItems(
				treeReader.getCanteensSourceTargetItems());

		return tree;
	}

	public void mergeSurveys(SurveyDetails[] candidates, String targetDataset)
			throws Exception {
		// the last candidate is used as the base of the merged survey and the
		// candidates are read from the last to the first
		int count = candidates.length;
		// The last candidate's details are the template for the merged dataset. An empty
		// candidates array fails here with an index error.
		SurveyDetails mergedSurvey = (SurveyDetails) candidates[count - 1]
				.clone();

		mergedSurvey.setStructureFile(mergedSurvey.getStructureFile());
		mergedSurvey.setSurveyFile(mergedSurvey.getSurveyFile());
		// mergedSurvey contains the information that will be used for the
		// merged dataset
		mergedSurvey.setDataset(targetDataset);
		// The tree load below also overwrites the data model's reference year, survey code and
		// canteen map with the values from the merged survey's tree file.
		surveyManager.reloadAllSurveys();
		// new merged survey contains the survey that will be used as a survey
		// structure.
		JTree resultTree = loadTreeOnly(mergedSurvey);
		String keyFile = surveyManager.findKeyFile(mergedSurvey);
		CodeLists codes = SDMXPPPFamilyReader.parseFile(keyFile);

		// Candidates are read from last to first into the one result tree, with merging set so no
		// lock step runs. Each read hands the reader a fresh map and then replaces the data
		// model's item map, so after the loop the model holds the map from the read of
		// candidates[0], and that map is what the merging report below receives.
		for (int i = count - 1; i >= 0; i--)
			readAllItems(resultTree, candidates[i], true);

		// write at the end the dataset
		mergedSurvey.setObservationsFile(surveyManager
				.createObservationsFileName(mergedSurvey.getDataset()));

		String mergingResult = surveyManager.createMergingReport(mergedSurvey,
				this.getDataModel().getItems());

		// if there is a result, show the dialog to save the text!
		if (!(mergingResult == null || mergingResult.trim().equals(""))) {
			// first try and handle the merging results.
			File mergingReportFile = showMerginReportFileDialog();
			// This is reached only for a non-null, non-blank report. If the file dialog is
			// cancelled, the report is not saved.
			if (mergingReportFile != null) {
				boolean ok = surveyManager.saveMergingReportFile(
						mergingReportFile, mergingResult);
				if (!ok) {
					JOptionPane.showMessageDialog(mainFrame.getFrame(),
							"The merging report could not be saved!",
							"Merging Report", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// The merged dataset is written whether or not the report was saved.
		writeAllItems(resultTree, mergedSurvey, codes);
	}

	private File showMerginReportFileDialog() {
		File candidate;
		JFileChooser fc = new JFileChooser();
		fc
				.setDialogTitle("The merging procedure caused conflicts! Saving the merging report...");
		TXTFilter xmlFilter = new TXTFilter("Text files (.txt)");
		fc.setFileFilter(xmlFilter);
		int returnVal = fc.showSaveDialog(mainFrame.getFrame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			candidate = fc.getSelectedFile();
			// Only ".txt" and ".TXT" are recognised, so "report.Txt" becomes "report.Txt.txt".
			if (!(candidate.getAbsolutePath().endsWith(".txt") || candidate
					.getAbsolutePath().endsWith(".TXT")))
				candidate = new File(candidate.getAbsolutePath() + ".txt");
			// The overwrite check runs on the name after the extension is added.
			if (candidate.exists()) {
				Object[] options = { "Replace", "Cancel" };
				int n = JOptionPane.showOptionDialog(mainFrame.getFrame(),
						candidate.getName()
								+ " already exists!\nDo you want to replace it?",
						"Save As", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, null, options,
						options[1]);
				// Index 1 is Cancel. Closing the dialog returns -1 and keeps the file, which is
				// then replaced.
				if (n == 1)
					return null;
			}
		} else {
			return null;
		}
		return candidate;
	}

	public NetworkOptions loadNetOptions() throws IOException {

		ClassLoader cl = this.getClass().getClassLoader();
		Properties prop = new Properties();
		// The resource path is resolved from the class loader root.
		prop.load(cl.getResourceAsStream("resources/network.properties"));

		NetworkOptions netOptions = new NetworkOptions();
		netOptions.setListSurveysURL(prop.getProperty("listSurveysURL"));
		netOptions.setFetchSurveyURL(prop.getProperty("fetchSurveyURL"));
		netOptions.setSubmitDatasetURL(prop.getProperty("submitDatasetURL"));
		return netOptions;
	}

        // Stores the value of the last used / opened workspace for the applications
	public void saveWorkspace(String path) throws IOException {
		Properties prop = new Properties();
		prop.setProperty("workspace", path);
		prop.setProperty("migrated", "done"); // flag for migration
		FileOutputStream out = new FileOutputStream(wsPropFile);
		try {
			prop.store(out, "DET Survey Folder");
		} finally {
			out.close();
		}
	}

	public String loadWorkspace() throws IOException {
		// Returns null when the file or the workspace key is missing. getDefaultWorkspace supplies
		// a path under DET_DIR.
		if(! (new File(wsPropFile).exists()) )
			return null;
		Properties prop = new Properties();
		FileInputStream in = new FileInputStream(wsPropFile);
		try {
			prop.load(in);
		} finally {
			in.close();
		}
		String fullPath = prop.getProperty("workspace");
		return fullPath;
	}

	public String getDefaultWorkspace() {
		String defaultPath = DET_DIR + File.separator + "surveys";
		return defaultPath;
	}

	public void updateWorkspacePath(String fullPath) {
		// Replaces the manager. Every survey operation in this class goes through it, so this must
		// run before any of them.
		surveyManager = new SurveyManager(fullPath);
	}

	public void restart() {
		// The dataset is unlocked before the data model is dropped. Settings, user options,
		// workspace and finaliser are kept.
		unlockDataset();
        setUnsavedChanges(false);
		dataModel = new DataModel();
	}

	public void setFullCheck(boolean fullCheck) {
		this.fullCheck = fullCheck;
	}

	public void saveProxySettings(ProxyConf prox) throws IOException {

		Properties prop = new Properties();
		// The host must be non-null, since Properties rejects null values.
		prop.setProperty("host", prox.getHost());
		prop.setProperty("port", (new Integer(prox.getPort())).toString());
		prop.setProperty("active", (new Boolean(prox.isActive())).toString());
		FileOutputStream out = new FileOutputStream(proxyPropFile);
		prop.store(out, "Proxy Settings");
		out.close();
	}

	public ProxyConf loadProxySettings() throws IOException {
        if(!(new File(proxyPropFile)).exists())
			return null;

		Properties prop = new Properties();
		FileInputStream in = new FileInputStream(proxyPropFile);
		prop.load(in);
		in.close();
		ProxyConf conf = new ProxyConf();
		conf.setHost(prop.getProperty("host"));
		// A missing or non-numeric port throws NumberFormatException.
		conf.setPort(Integer.parseInt(prop.getProperty("port")));
		// Active is true only for "true" in any letter case. Anything else, including a missing
		// key, gives false.
		conf.setActive((new Boolean(prop.getProperty("active"))).booleanValue());

		return conf;

	}

	public void storeLastOpenedSurvey() {
		SurveyDetails sDetails = dataModel.getSurveyDetails();
		try {
			surveyManager.rememberSurveyDetails(sDetails);
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	public void unlockDataset() {
		fl.releaseLock();
	}

	public boolean isDatasetLocked(String datasetToCheck) {
		boolean isLocked = false;
		String result = fl.isDatasetLocked(new File(datasetToCheck));
		// Both LOCK_SELF and LOCK_UNLOCKED count as not locked; any other result counts as locked.
		if (result.equals(FileLocker.LOCK_SELF)
				|| result.equals(FileLocker.LOCK_UNLOCKED))
			isLocked = false;
		else
			isLocked = true;
		return isLocked;
	}

	public boolean checkContactDetails() {
		boolean areContactDetailsFilled = false;
		Contact contact = new Contact();
		//get the contact details stored so far.
		contact = loadLocalContact();
		if (contact == null) {
			areContactDetailsFilled = false;
		} else {
			// Only the organisation id is required. A null, empty or blank id fails and shows the
			// warning.
			if ((contact.getId() == null) || (contact.getId().trim().equals("")))
				areContactDetailsFilled = false;
			else
				// at this point we are sure that organisation ID has been filled in
				// returning true
				areContactDetailsFilled = true;
		}

		if (areContactDetailsFilled == false)
			JOptionPane.showMessageDialog(mainFrame.getFrame(),
					"Please use the 'Settings->Contact Information' menu to fill-in contact details.\n" +
					"The organisation id info is mandatory.\n" +
					"Other fields are optional." , "Please fill-in contact details." , JOptionPane.WARNING_MESSAGE);
		return areContactDetailsFilled;
	}

        /**
         * This sort is performed on all observations that are highlighted with
         * the attributed representative and eliminated. Both sets are sorted in
         * ascending order but the representatives are displayed first.
         *
         * @param selected
         */
	public void sortObservations(ItemVO selected) {

		String priceStr = "Price";
		double current;
		double next;
		ArrayList<ObservationVO> originalObs = null;
		ArrayList<ObservationVO> eliminatedObs = null;
		ObservationVO currentObs = null;
		ObservationVO nextObs = null;

		ArrayList<ObservationVO> observationsList = null;
		HashMap<String, String> observedCalculations = null;

		// get the observations list from the item
		observationsList = selected.getObservationsList();
		// one or none is sorted - return.
		if (observationsList.size() <= 1)
			return;

		// now sort them in ascending order but keep the highlights.
		// first of all segment them into two groups: Original and Eliminated!

		originalObs = new ArrayList<ObservationVO>();
		eliminatedObs = new ArrayList<ObservationVO>();
		for (int k = 0; k < observationsList.size(); k++) {
			currentObs = observationsList.get(k);
			// Every observation needs a FLAG attribute. Only "O" puts it in the first group; any
			// other value puts it in the second group, which is placed after the whole first
			// group.
			if (((String) currentObs.getObservedAttributes().get("FLAG"))
					.equals("O"))
				originalObs.add(currentObs);
			else
				eliminatedObs.add(currentObs);
		}

		// Exchange sort: after pass i, position i holds the lowest remaining price. A missing or
		// empty Price counts as 0, so prices 5, "", 3 end up as "", 3, 5, and a non-numeric price
		// throws NumberFormatException. Equal prices can change their relative order: 2a, 2b, 1
		// becomes 1, 2b, 2a.
		for (int i = 0; i < originalObs.size() - 1; i++) {
			for (int j = i + 1; j < originalObs.size(); j++) {
				currentObs = originalObs.get(i); // get the ith observation
				observedCalculations = currentObs.getObservedCalculations();
				current = ((observedCalculations.get(priceStr) != null) && (!observedCalculations
						.get(priceStr).equals(""))) ? Double
						.parseDouble(observedCalculations.get(priceStr)) : 0;
				nextObs = originalObs.get(j); // get the jth observation
				observedCalculations = nextObs.getObservedCalculations();
				next = ((observedCalculations.get(priceStr) != null) && (!observedCalculations
						.get(priceStr).equals(""))) ? Double
						.parseDouble(observedCalculations.get(priceStr)) : 0;
				if (current > next) {
					Collections.swap(originalObs, i, j);
				}

			}
		}

		for (int i = 0; i < eliminatedObs.size() - 1; i++) {
			for (int j = i + 1; j < eliminatedObs.size(); j++) {

				currentObs = eliminatedObs.get(i); // get the ith observation
				observedCalculations = currentObs.getObservedCalculations();
				current = ((observedCalculations.get(priceStr) != null) && (!observedCalculations
						.get(priceStr).equals(""))) ? Double
						.parseDouble(observedCalculations.get(priceStr)) : 0;

				nextObs = eliminatedObs.get(j); // get the jth observation
				observedCalculations = nextObs.getObservedCalculations();
				next = ((observedCalculations.get(priceStr) != null) && (!observedCalculations
						.get(priceStr).equals(""))) ? Double
						.parseDouble(observedCalculations.get(priceStr)) : 0;
				if (current > next) {
					Collections.swap(eliminatedObs, i, j);

				}

			}
		}
		// The list returned by getObservationsList is refilled in place rather than replaced. Both
		// sorted groups go back in, so no observation is lost or duplicated.
		observationsList.clear();
		observationsList.addAll(originalObs);
		observationsList.addAll(eliminatedObs);

                // reduce capacity of the arraylist to just contain its required elements.
		observationsList.trimToSize();
        }

        public void datasetImport(LastPath last) throws Exception {
            boolean isDatasetImportSuccessful = false;
            String newDatasetName = null;
            JFileChooser fc = new JFileChooser(last.getLastPath());
            fc.setDialogTitle("Select a Dataset File to Import...");
            XMLFilter xmlFilter = new XMLFilter("SDMX Dataset Archive (.xml)");
            fc.setFileFilter(xmlFilter);
            int returnVal = fc.showOpenDialog(mainFrame.getFrame());
            File selectedFile;
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                selectedFile = fc.getSelectedFile();
                last.setLastPath(selectedFile.getParent());
            } else {
                return;
            }
            String importCheck = null;
            try {
                importCheck = checkDatasetImport(selectedFile, newDatasetName);
                if (importCheck.equalsIgnoreCase("SurveyNotInitialised")) {
                    JOptionPane.showMessageDialog(mainFrame.getFrame(),
                        "Could not import dataset! Please initialise the survey and try again.", "Dataset Import", JOptionPane.ERROR_MESSAGE);
                    // The flag is set here only to mark this case as handled.
                    isDatasetImportSuccessful = true;
                } else if (importCheck.equalsIgnoreCase("DatasetExists")) {
                    boolean doesNewDatasetExist = true;
                    String datasetCheck = null;
                    // Keeps asking for a name until one not yet used is imported. A failed import
                    // asks again.
                    while (doesNewDatasetExist) {
                        newDatasetName = JOptionPane.showInputDialog(mainFrame.getFrame(),
                                "Dataset Already Exists! \n Please Provide a different dataset name...", "Dataset Import", JOptionPane.WARNING_MESSAGE);
                        if (newDatasetName == null || newDatasetName.equalsIgnoreCase("")) {
                            doesNewDatasetExist = false;
                        }
                        datasetCheck = checkDatasetImport(selectedFile, newDatasetName);
                        if (datasetCheck.equalsIgnoreCase("DatasetExists")) {
                        } else if (datasetCheck.equalsIgnoreCase("DatasetDoesNotExist")) {
                            boolean importDataset = false;
                            importDataset = importDataset(selectedFile, newDatasetName);
                            if (importDataset) {
                                doesNewDatasetExist = false;
                                isDatasetImportSuccessful = true;
                                JOptionPane.showMessageDialog(mainFrame.getFrame(), "Dataset Successfully Imported!", "Dataset Import", JOptionPane.INFORMATION_MESSAGE);
                            } else {
                                doesNewDatasetExist = true;
                            }
                        }
                    }
                    if (!isDatasetImportSuccessful) {
                        return;
                    }
                } else if (importCheck.equalsIgnoreCase("DatasetDoesNotExist")) {
                    isDatasetImportSuccessful = importDataset(selectedFile,
                            newDatasetName);
                    if (!isDatasetImportSuccessful) {
                        JOptionPane.showMessageDialog(mainFrame.getFrame(), "Error Importing Dataset!", "Dataset Import", JOptionPane.ERROR_MESSAGE);
                    } else {
                        JOptionPane.showMessageDialog(mainFrame.getFrame(), "Dataset Successfully Imported!", "Dataset Import", JOptionPane.INFORMATION_MESSAGE);
                    }

                    // Once a message has been shown, the case counts as handled, whether the
                    // import succeeded or not.
                    isDatasetImportSuccessful = true;
                }
            } catch (IOException ex) {
                System.out.println("Error while importing dataset. Cause: "
                        + ex);
            } catch (JDOMException ex) {
                System.out.println("Error while importing dataset. Cause: "
                        + ex);
            }
        }

       
}
