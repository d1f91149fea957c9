/*
 * Builds and runs the main window of a Swing data entry tool. The constructor creates the
 * Controller and DetModel, builds the frame, settles the survey folder (asking the user or
 * migrating if needed) and then tries to reopen the last survey. The left side is a tabbed pane
 * holding the survey tree and a search tab. The right side is one scroll pane whose viewport is
 * swapped between item panes, info panes and root panes as the user selects nodes. Several panes
 * are built lazily and rebuilt when their fields are set to null, which closeCurrentSurvey and
 * showCurrentSurvey rely on. Closing the window or the survey goes through askForSaving, which can
 * cancel the action.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.Listeners.DatasetNameKeyListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.DetShutDownThread;
import com.jalsania.ppp.det.control.TreeManager;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.migrate.Migrate;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.renderers.IconRenderer;
import com.jalsania.ppp.det.renderers.TreeNodesColorRenderer;
import com.jalsania.ppp.det.ui.dialogs.CrucialValuesDialog;
import com.jalsania.ppp.det.ui.dialogs.WorkspaceDialog;
import com.jalsania.ppp.det.ui.utils.LastPath;
import com.jalsania.ppp.det.ui.utils.XMLFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The class listens for window events so that closing the frame goes through the save prompt. It
 * listens for tab changes on the panes built in showECP and showRootWindow so that the chosen tab
 * can be remembered.
 */
public class MainFrame implements WindowListener, ChangeListener {

    /** Constants **/

    public static final String VERSION = "v8.0 b01 - 20120827";
    /**
     * Used as the plain frame title; updateWindowTitle uses it as the prefix, and
     * closeCurrentSurvey resets the title to it.
     */
    public static final String windowName = "PPP Data Entry Tool";

    /** Variables **/

    private JFrame frame = null;

    private JTabbedPane treePanel = null;  // The tree tab with the JTree
    /**
     * Stays null until setTree is called from showCurrentSurvey, so the first build of the tree
     * panel in the constructor wraps and passes a null tree.
     */
    private JTree tree = null;             // The JTree, containing the Survey branches

    /**
     * Right-hand pane whose viewport content is replaced by showItem, showECP and showRootWindow.
     * Unlike the other panes it is never reset to null, so the same instance is reused each time
     * the split pane is rebuilt.
     */
    private JScrollPane jScrollPane = null;

    /**
     * Null makes getHorizontalSplitPane build a fresh split pane around the current tree panel.
     */
    private JSplitPane horizontalSplitPane = null;

    private JScrollPane treeScrollPane = null;

    /**
     * Only stored and returned here; nothing in this class creates it.
     */
    private CrucialValuesDialog limitsFrame = null; // For establishing Minimum and Maximum values

    private DetItemPane itemPane;          // Here, the observation fields are presented
    private SearchPane searchPane = null;  // Here, all observation fields are presented in an inline search tree
    private FinalisationPane finalisationPane = null;
    private TreeManager treeManager = null;

    /**
     * Set to true by showItem and back to false by showECP and showRootWindow.
     */
    private boolean showingItem = false;  // True while an item pane is shown

    /**
     * Switched by changeGUIMode. It chooses between the full and lite item panes for generic
     * surveys, picks the tree renderer, and is pushed to the controller through setFullCheck.
     */
    private boolean fullGUI = true;       // The GUI mode: Full Edit or Observations Edit only

    private LastPath last = null;                    // our last selected directory
    private Controller controller = null;            // our controller
    private DetModel detModel = null;                // Holds the table model data, shown in item panes
    

    /**
     * The name, not the index, carries the choice across panes: showECP and showRootWindow turn it
     * back into an index for whichever tab set the new pane has.
     */
    private String lastSelectedTabName = "";  // Remember name of the last selected tab. 
    private int lastSelectedTab = 0;          // Remember the last selected tab, for viewing the same tab next time


    private Menu menu = null;

    /**
     * Default constructor
     */
    public MainFrame() {

        // Controller and model come first because every later step, including the menu and the
        // shutdown hook, is handed one or both of them.
        controller = new Controller();
        detModel = new DetModel();

        // A failure to read settings is only printed, and construction carries on with whatever
        // state the controller then holds.
        try {
            controller.readSettings();
        } catch(Exception  e) {
            e.printStackTrace();
        } 

        last = new LastPath();
        // bidirectional reference (controller <--> GUI)
        controller.associate(this) ;
        
        // Set the full/PC check state to the MainFrame instance
        controller.setFullCheck(fullGUI);
        
        // Built before any call to setTree, which forwards the tree to this manager.
        treeManager = new TreeManager(this, controller);
        
        // Load table properties
        controller.loadTableProperties(detModel);

        // The menu must exist before initializeMainFrame, which takes the menu bar from it.
        menu = new Menu(controller, detModel, this);

        // The frame has to exist before decideOnStartup, because its dialogs use it as parent and
        // it is made visible there.
        initializeMainFrame();
        decideOnStartup();
        
        // Add shutdown hook
        Runtime.getRuntime().addShutdownHook(new DetShutDownThread(controller, this, detModel));
    }


    /**************/
    /*** METHODS **/
    /**************/

    private void initializeMainFrame() {

        // Only the window is set up here; it stays hidden until decideOnStartup has settled the
        // survey folder.
        frame = new JFrame(windowName);

        frame.setJMenuBar(menu.getMenuBar());
        frame.setContentPane(getHorizontalSplitPane());
        
        frame.pack();
        
        // pack lays out the components, then this fixed size of 1260 by 860 replaces the packed
        // size.
        frame.setSize(1260, 860);

        // With this setting the window does not close by itself; windowClosing decides, so the
        // user can cancel when asked to save.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(this);
    }

    private JSplitPane getHorizontalSplitPane() {
        
        if (horizontalSplitPane == null) {
            // Left component is the tabbed tree panel and right component is the shared item
            // scroll pane; both getters build their parts on first use.
            horizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getTreePanel(), getJScrollPane());
            horizontalSplitPane.setOneTouchExpandable(true);
            horizontalSplitPane.setDividerSize(7);
            // The divider starts 300 pixels from the left edge, giving the tree that width.
            horizontalSplitPane.setDividerLocation(300);
        }
        return horizontalSplitPane;
    }

    private JScrollPane getJScrollPane() {
        
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
        }
        return jScrollPane;
    }


    /**
     * Each new build also creates a new SearchPane over the current tree and replaces the
     * searchPane field. After showCurrentSurvey resets treePanel to null, the rebuilt search tab
     * therefore works on the newly set tree.
     */
    public JTabbedPane getTreePanel() {
        if (treePanel == null) {
            treePanel = new JTabbedPane();
            treePanel.setOpaque(true);
            treePanel.addTab("Survey Tree", getTreeScrollPane());
            
            // Initialize the SearchPane object
            searchPane = new SearchPane(getTree(), this, controller);
            
            // And show it as a new tab...
            treePanel.addTab("Item Search", searchPane);
        }
        return treePanel;
    }

    private JScrollPane getTreeScrollPane() {

        if (treeScrollPane == null) {
            // The scroll pane wraps the tree present at build time, which is why showCurrentSurvey
            // clears this field before rebuilding.
            treeScrollPane = new JScrollPane(getTree());
            treeScrollPane.setOpaque(true);
        }
        return treeScrollPane;
    }



    /** Change listener interface **/
    
    public void stateChanged(ChangeEvent e) {
        // The cast requires every component this listener is registered on to be a JTabbedPane.
        JTabbedPane source = (JTabbedPane)e.getSource();
        lastSelectedTab = source.getSelectedIndex();
        lastSelectedTabName = source.getTitleAt(lastSelectedTab);
    }


    /** Getters / Setters **/

    public JFrame getFrame() {
        return frame;
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Keeps the tree manager pointing at the same tree as this frame.
     */
    public void setTree(JTree tree) {
        this.tree = tree;
        treeManager.setTree(tree);
    }

    /**
     * Passing null here, as closeCurrentSurvey and showCurrentSurvey do, makes the lazy getter
     * build a new split pane next time.
     */
    public void setHorizontalSplitPane(JSplitPane horizontalSplitPane) {
        this.horizontalSplitPane = horizontalSplitPane;
    }

    public void setTreePanel(JTabbedPane treePanel) {
        this.treePanel = treePanel;
    }

    public void setTreeScrollPane(JScrollPane treeScrollPane) {
        this.treeScrollPane = treeScrollPane;
    }

    public DetItemPane getItemPane() {
        return itemPane;
    }

    public void setItemPane(DetItemPane itemPane) {
        this.itemPane = itemPane;
    }
    
    public LastPath getLast() {
        return last;
    }

    public void setLast(LastPath last) {
        this.last = last;
    }

    public CrucialValuesDialog getLimitsFrame() {
        return limitsFrame;
    }

    public void setLimitsFrame(CrucialValuesDialog limitsFrame) {
        this.limitsFrame = limitsFrame;
    }
    
    public SearchPane getSearchPane() {
        return searchPane;
    }
    
    public void setSearchPane(SearchPane searchPane) {
        this.searchPane = searchPane;
    }
    
    public FinalisationPane getFinalisationPane() {
        return this.finalisationPane;
    }
    
    public void setFinalisationPane(FinalisationPane finalisationPane) {
        this.finalisationPane = finalisationPane;
    }
    
    public boolean isShowingItem() {
        return showingItem;
    }

    public void setShowingItem(boolean showingItem) {
        this.showingItem = showingItem;
    }
    
    public TreeManager getTreeManager() {
        return treeManager;
    }

    public String getLastSelectedTabName() {
        return lastSelectedTabName;
    }

    public void setLastSelectedTabName(String tabName) {
        lastSelectedTabName = tabName;
    }
    
    /** Main **/

    public static void main(String[] args) {

        // A failed look-and-feel switch is only printed; Swing then keeps its default look.
        try {
            // Set System L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } 
        catch (UnsupportedLookAndFeelException e3) 
        {
            e3.printStackTrace();
        } 
        catch (ClassNotFoundException e3) {
            e3.printStackTrace();
        } catch (InstantiationException e3) {
            e3.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
        // Put into the defaults so that every table created afterwards uses gray grid lines.
        UIManager.getDefaults().put("Table.gridColor", Color.gray);
        // The constructor does all the work, including showing the window, so the instance is not
        // kept.
        new MainFrame();
    }




    /** Find out whether or not to ask for Preferred Workspace **/

    private void decideOnStartup() {
        
        String surveyFolderPath = null;
        Migrate migrate = null;
        boolean isMigrated;
        
        try {
            // Returns the stored survey folder path, or null when none has been stored yet.
            surveyFolderPath = controller.loadWorkspace();
            
            if (null != surveyFolderPath) {
                File f = new File(surveyFolderPath);
                // A stored path that is missing or is not a directory is reported and then handled
                // as if no folder had been stored.
                if (!f.exists() || !f.isDirectory()) {
                    // Cannot find surveyFolderPath, start like usual. However: WARN USER!!
                    JOptionPane.showMessageDialog(this.frame, "The survey folder does not exist or is invalid. Press OK to define the survey folder", "Incorrect Survey Folder", JOptionPane.ERROR_MESSAGE);

                    surveyFolderPath = null;
                } 
            }
        } catch (IOException e) { e.printStackTrace(); surveyFolderPath = null;}

        // Reached both when no folder was stored and when the stored one was rejected above.
        if (null==surveyFolderPath) { // No workspace yet, will ask user to provide one...
            String defaultPath = controller.getDefaultWorkspace();

            WorkspaceDialog wsDialog = new WorkspaceDialog(this.frame, controller, defaultPath, false);

            wsDialog.setVisible(true);

            // Check if the controller's SurveyManager has indeed been initialized

            if (controller.getSurveyManager()==null) {
                // Without a survey manager the tool cannot go on: it unlocks the dataset and exits
                // with status 1. The shutdown hook is never registered on this path, since the
                // constructor has not reached it.
                JOptionPane.showMessageDialog(this.frame, "The DET application cannot function without a survey folder", "No Survey Folder defined", JOptionPane.ERROR_MESSAGE);
                controller.unlockDataset();
                System.exit(1);
            }
        }  else {   // Check if preferred workspace has been migrated to the datasets folder
            
            migrate = new Migrate(surveyFolderPath, controller);
            
            try {
                // An unmigrated folder triggers the notice and a second workspace dialog, this
                // time started from the current folder path.
                isMigrated = migrate.checkIsMigrated();
            
                if (!isMigrated) {
                    final String splashStringMessage = 
                        "This new version of DET will reorganise the current DET library.\n"
                        + "The old library will be migrated to a new directory.\n"
                        + "The old DET library will still be accessible using the previous version of the DET.\n"
                        + "You will be prompted to provide a location for the new DET library.\n";
                
                    JOptionPane.showMessageDialog(this.frame, splashStringMessage);
                
                    WorkspaceDialog wsDialog = new WorkspaceDialog(this.frame, controller, surveyFolderPath, true);

                    wsDialog.setVisible(true);
                }
            } catch (IOException e) {
                // A migration error is only printed; startup goes on and the path is read again
                // below.
                System.out.println("MAINFRAME.decideOnStartup - Migration EXCEPTION: " + e);
            }
            
            // Read the preferred workspace path again
            try { surveyFolderPath = controller.loadWorkspace(); } catch (IOException e) { e.printStackTrace(); surveyFolderPath = null;}
            // The path handed on here is whatever the second read returned, which is null if that
            // read failed.
            controller.updateWorkspacePath(surveyFolderPath);
        }
        // Shown only after the survey folder question is settled, so the earlier dialogs appear
        // without the main window.
        this.frame.setVisible(true);

        tryLastSurvey();
        
    }

    private void tryLastSurvey() {
        boolean openedLast = false;
        try {
            // Any exception while restoring is reported as a warning, and openedLast stays false,
            // so the no-survey branch below runs.
            openedLast = controller.restoreLastSurvey();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this.getFrame() , "Cound not load last opened dataset!", "File not found",
                    JOptionPane.WARNING_MESSAGE);
        }

        if (!openedLast) {
            // With nothing opened, the content pane is emptied and the survey menus are disabled
            // until a survey is chosen.
            this.getFrame().getContentPane().removeAll();
            menu.enableSurveyMenus(false);

            String surveyNames[] = controller.getSurveyManager().getSurveyNames();
            if(surveyNames.length == 0) {
                JOptionPane.showMessageDialog(this.getFrame()
                        ,"There are no surveys available. Please use the Survey -> Initialise menu",
                        "No initialized surveys",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else
        {
            try {
                // The status string decides the outcome. If it matches neither constant, the
                // window is left as it is. A null result would throw on equals and end in the SDMX
                // error dialog below.
                String result = controller.readAllItems(getTree());
                if (result.equals(Controller.DATASET_OPEN)){
                    treeManager.redrawSurveyTree(this);
                } else if (result.equals(Controller.DATASET_LOCKED)){
                    // closeCurrentSurvey may first ask whether to save changes before clearing the
                    // window.
                    this.closeCurrentSurvey();
                    JOptionPane.showMessageDialog(this.getFrame()
                            ,"The dataset you tried to open is locked for editing. Please open another dataset...",
                            "Dataset Locked!", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this.getFrame()
                        ,"Could not read observations from SDMX file",
                        "SDMX Reader Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /** Gives the java.io.File for saving the data to a XML file **/
    public File selectSaveFile() {
        
        // The chooser starts in the last directory the user picked.
        JFileChooser fc = new JFileChooser(last.getLastPath());

        fc.setDialogTitle("Saving Data file with Observations");
        fc.setFileFilter(new XMLFilter("SDMX Cross Dataset (.xml)"));

        int returnVal = fc.showSaveDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            
            File candidate = fc.getSelectedFile();
            String datasetName = candidate.getName();
            
            // Keeps only letters, digits and underscores, so the dot of any extension is removed
            // as well: "my file.xml" becomes "myfilexml".
            datasetName = datasetName.replaceAll("[^a-zA-Z0-9_]+","");
            
            SurveyDetails sd = controller.getDataModel().getSurveyDetails();
            
            // The saved name is the survey code, then the year, then the cleaned name, in the
            // folder the user picked. For example, "my file.xml" chosen in folder D gives
            // D/<code><year>myfilexml.xml.
            String full = candidate.getParent() + File.separator + 
                            sd.getCode() +
                            sd.getYear() +
                            datasetName;

            // Because the dot was stripped above, this test almost always passes and ".xml" is
            // added. If it fails, candidate stays the file the user picked, without the prefixes.
            if (!full.endsWith(".xml"))
            {
                candidate = new File(full + ".xml");
            }
            // The existence check uses the final candidate, although the message shows the path
            // without the ".xml" ending.
            if (candidate.exists()) {
                Object[] options = {"Replace", "Cancel"};
                int n = JOptionPane.showOptionDialog(this.getFrame(),
                                full + " already exists!\nDo you want to replace it?",
                                "Save As",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE,
                                null,
                                options,
                                options[1]);

                // "Replace" is option 0, which equals YES_OPTION; choosing Cancel or closing the
                // dialog returns null and nothing is saved.
                if (n != JOptionPane.YES_OPTION) { // CANCEL
                    return null;
                }
            }
            return candidate;
        }
        else
        {
            return null;
        }
    }

    /** WINDOWLISTENER interface **/
    
    public void windowClosing(WindowEvent e) {
        // A false answer means the user cancelled or saving failed, and the window stays open.
        boolean proceed = askForSaving();
        if (proceed) {
            // The last survey is stored, table settings are saved and the dataset lock is released
            // before exit. System.exit then also runs the shutdown hook registered in the
            // constructor.
            controller.storeLastOpenedSurvey();
            
            // Save table properties
            controller.saveTableProperties(detModel);
            
            // Make sure to unlock currently opened dataset when application ends
            controller.unlockDataset();
            
            // And exit the application
            this.getFrame().dispose();
            System.exit(0);  
        }
    }

    public void windowClosed(WindowEvent e) {/* IGNORE EVENT */}
  
    public void windowOpened(WindowEvent e) {/* IGNORE EVENT */}
  
    public void windowIconified(WindowEvent e) {/* IGNORE EVENT */}
      
    public void windowDeiconified(WindowEvent e) {/* IGNORE EVENT */}
  
    public void windowActivated(WindowEvent e) {/* IGNORE EVENT */}
  
    public void windowDeactivated(WindowEvent e) {/* IGNORE EVENT */}
    
    public void windowGainedFocus(WindowEvent e) {/* IGNORE EVENT */}
    
    public void windowLostFocus(WindowEvent e) {/* IGNORE EVENT */}

    
    // Saves the dataset if called from menu or window closing while having unsaved changes.
    public boolean saveDatasetNow(File xmlFile) {
        
        try {
            // The unsaved-changes flag is cleared only once the write has returned without
            // throwing.
            controller.writeAllItems(getTree(), xmlFile);
            controller.setUnsavedChanges(false);
            return true;
        } catch (IOException | RuntimeException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this.frame
                , "Could not save observations at SDMX file"
                , "SDMX Writer Error"
                , JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
    }
    
    public boolean askForSaving() {
        
        // Without unsaved changes no question is asked and the caller may proceed.
        if (controller.hasUnsavedChanges()) {
            int choose = JOptionPane.showConfirmDialog(getFrame(),  "Do you want to save the changes you made in the present survey dataset?",
                    "Changes in Dataset",
                    JOptionPane.YES_NO_CANCEL_OPTION);
            if (choose == JOptionPane.CANCEL_OPTION || choose == JOptionPane.CLOSED_OPTION) { // CANCEL
                return false;
            } else if (choose == JOptionPane.YES_OPTION) { // YES
                // Yes only lets the caller proceed when saving succeeded; a failed save counts as
                // a cancel.
                boolean done = saveDatasetNow(null);
                if (!done) {
                    return false;
                }
                return true;
            } else if (choose == JOptionPane.NO_OPTION) {// NO
                return true;                
            }      
        }
        // Also reached for any answer that matches none of the options above.
        return true;
    }

    public void showItem(ItemVO selectedItem) {

        // The survey code picks the pane class. The codes are compared exactly, and any code not
        // listed falls to the generic panes below.
        String surveyCode = controller.getDataModel().getSurveyCode();

        // Set before the pane is built, so any code that checks isShowingItem while the pane is
        // being filled already sees true.
        showingItem = true;
        
        if (surveyCode.equals("SALAR")) {
            itemPane = new SalarItemPane(this, controller, detModel);
            
        } else if (surveyCode.equals("RENTS")) {
            itemPane = new RentsItemPane(this, controller, detModel);
        } else if (surveyCode.equals("CPIM")) {
            itemPane = new CpiMonthlyItemPane(this, controller, detModel);
        } else if (surveyCode.equals("TIPS")) {
            itemPane = new TipItemPane(this, controller, detModel);
        } else if (surveyCode.equals("VAT")) {
            itemPane = new VatItemPane(this, controller, detModel);
        } else if (surveyCode.equals("WEIGH")) {
            itemPane = new WeightItemPane(this, controller, detModel);
        } else {  // All other surveys
            // Only generic surveys depend on the GUI mode; the surveys listed above always get
            // their own pane.
            if (this.fullGUI)
                itemPane = new CgsItemPane(this, controller, detModel);
            else itemPane = new CgsLiteItemPane(this, controller, detModel);
        }

        // The pane is filled with the item before it is placed in the viewport.
        itemPane.showItem(selectedItem);
            
        getJScrollPane().setViewportView(itemPane);
        // Item panes may be larger than the viewport, so scroll bars appear when needed; the tab
        // panes below turn them off.
        getJScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        getJScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }


    public void showECP(DefaultMutableTreeNode node) {
        // Ctor receives the selected node as param
        InfoPane infoPane = new InfoPane(this, controller, node, detModel);
        
        // Turns the remembered tab name into an index for this pane, so the user returns to the
        // same kind of tab when moving between nodes.
        this.lastSelectedTab = infoPane.getSelectedIndexByName(this.lastSelectedTabName);
        
        infoPane.setSelectedIndex(lastSelectedTab);
        // The listener is added after the tab is selected, so this selection does not pass through
        // stateChanged; only later clicks by the user update the remembered tab.
        infoPane.addChangeListener(this);
        
        getJScrollPane().setViewportView(infoPane);

        getJScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        getJScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        showingItem = false;
    }

    public void showRootWindow(DefaultMutableTreeNode node) {

        RootPane rootPane = new RootPane(this, controller, detModel, node);

        // Same tab restore as in showECP, using the tab set of the root pane.
        this.lastSelectedTab = rootPane.getSelectedIndexByName(this.lastSelectedTabName);
        
        rootPane.setSelectedIndex(lastSelectedTab);
        rootPane.addChangeListener(this);
        
        getJScrollPane().setViewportView(rootPane);

        getJScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        getJScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        showingItem = false;
    }

    public boolean closeCurrentSurvey() {
        
        // First, check for unsaved changes
        boolean proceed = askForSaving();
        // If the user cancels or saving fails, the survey stays open and false is returned.
        if (!proceed) {
            return proceed;
        }

        // Clearing these fields makes the lazy getters build new panes when the next survey is
        // shown.
        setHorizontalSplitPane(null);
        setTreeScrollPane(null);
        setTreePanel(null);
        controller.restart();
        getFrame().setTitle(windowName);
        // Leaves an empty window with survey menus disabled until another survey is opened.
        getFrame().getContentPane().removeAll();
        menu.enableSurveyMenus(false);
        return true;
    }

    /** TREE OPERATIONS **/

    public void showCurrentSurvey(JTree tree) {

        // The size is kept so that it can be restored after the content pane is replaced below.
        Dimension dim = this.getFrame().getSize();

        String surveyCode = controller.getDataModel().getSurveyCode();
        if (fullGUI) {
            // Full mode wraps the icon renderer in a colouring renderer; the lite mode uses icons
            // only.
            tree.setCellRenderer(new TreeNodesColorRenderer(new IconRenderer(surveyCode)));
        } else { // Set TreeNodes appearance on PC
            tree.setCellRenderer(new IconRenderer(surveyCode));
        }

        // Allow for single node selection
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
//      "Line style" can be 'None', 'Horizontal', 'Angled'. See constants in javax.swing.JTree
        tree.putClientProperty("JTree.lineStyle", "Angled");

        // Must come before the redraw, because setTree also hands the tree to the tree manager
        // that draws it.
        setTree(tree);
        controller.changeTreeAppearance(tree, controller.getUserOptions().getTreeView());
        treeManager.redrawSurveyTree(this);
        
        // Resetting these makes the getters below wrap the new tree and build a new search tab for
        // it.
        setHorizontalSplitPane(null);
        setTreeScrollPane(null);
        setTreePanel(null);

        getFrame().setContentPane(getHorizontalSplitPane());
        // Restores the size taken at the start, so swapping the content pane does not change the
        // window size.
        getFrame().setSize(dim.width, dim.height);
        getFrame().setVisible(true);
        updateWindowTitle();
        // Survey menus are enabled only once a survey tree is on screen; closing the survey
        // disables them again.
        menu.enableSurveyMenus(true);   
    }

    /*
     * Updates the title of the frame to: window name - survey name/year/dataset
     */
    public void updateWindowTitle() {
        // For example, name "Prices" and dataset "default" give "PPP Data Entry Tool -
        // Prices/<year>/default".
        SurveyDetails sDetails = controller.getDataModel().getSurveyDetails();

        String title = windowName + " - " + sDetails.getName() +"/"+ sDetails.getYear()
               + "/" + sDetails.getDataset();
        
        getFrame().setTitle(title);
    }

    /*
    * This method is used to set the PC mode on or off
    */
    public void changeGUIMode(boolean isPCMode) {
        // Toggle PC mode. Also change the TreeView and redraw the tree
        if (isPCMode) {
            // PC mode is the lite mode, so fullGUI is always the opposite of isPCMode.
            this.fullGUI = false;
        } else
            fullGUI = true;
        
        getFrame().getContentPane().removeAll();

        // Change Full/Lite check mode at Controller level
        controller.setFullCheck(fullGUI);
        // Showing the current tree again applies the renderer for the new mode and rebuilds the
        // panes; the menu items are then adjusted to match.
        this.showCurrentSurvey(this.getTree());        
        menu.customizeMenuItems(isPCMode);
    }

    public void saveAsDataset() {
        try {

            // Used only in the dialog title, so the first prompt reads "default already exists".
            String datasetName = "default";
            
            // Repeats until the user cancels, leaves the name empty, or copySurvey reports
            // success.
            while(true) {
                
                // Setup the panel structure
                Box all = Box.createVerticalBox();
                all.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                
                JPanel lblPane = new JPanel();
                lblPane.setOpaque(true);
                
                JLabel lbl = new JLabel("Please provide a file name...");
                lblPane.add(lbl);
                
                JPanel txtFldPane = new JPanel();
                txtFldPane.setOpaque(true);
                
                JTextField nameTxtFld = new JTextField(30);
                nameTxtFld.addKeyListener(new DatasetNameKeyListener());
                txtFldPane.add(nameTxtFld);
            
                // add the panels to the 'all' panel;
                all.add(lblPane);
                all.add(txtFldPane);
                
                // Show the dialog and get result...
                int result = JOptionPane.showConfirmDialog(this.getFrame(),
                        all, datasetName + " already exists", JOptionPane.OK_CANCEL_OPTION);
                
                // Cancelling or closing the dialog ends the loop without copying anything.
                if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
                    break;
              
                if (result == JOptionPane.OK_OPTION) {
                    // An empty or all-blank name also ends the loop without copying.
                    if (nameTxtFld.getText() == null || nameTxtFld.getText().trim().equals(""))
                        break;
                        
                    datasetName = nameTxtFld.getText().trim();
                    // The same cleaning as in selectSaveFile; a name such as "---" becomes an
                    // empty string and is passed on as it is.
                    datasetName = datasetName.replaceAll("[^a-zA-Z0-9_]+","");
                    
                    // When the copy does not finish, the loop asks again, and the title now shows
                    // the name that was just tried.
                    boolean finished = controller.copySurvey(datasetName);
                    if (finished)
                        break;
                }
            }
        } catch (IOException ex) { 
            // An I/O error ends the loop at once with this message.
            JOptionPane.showMessageDialog(this.getFrame(), "Could not create new Dataset", 
                "Error during writing", JOptionPane.ERROR_MESSAGE);
        }
        
        // update survey name in survey details and tree
        updateWindowTitle();
    }
    
}
