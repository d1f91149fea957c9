package com.jalsania.ppp.det.ui.dialogs;

import java.net.URL;

import javax.help.BadIDException;
import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenuItem;

/**
 * This class encapsulates the JavaHelp interface for the entire DET. 
 * It loads the proper help topic on the menu items it is bound to.
 *
 */
public class DetJavaHelpDialog {
    
	// Map the tree nodes to their specific help topics
	public static final String TOPIC_START = "tasks.start";
	public static final String TOPIC_COLLECT = "tasks.collect";
	public static final String TOPIC_VALIDATE = "tasks.validate";
	public static final String TOPIC_PROBLEMATIC = "tasks.problematic";
	public static final String TOPIC_FINISH = "tasks.finish";
	
	// HelpSet info
	private static final String helpsetName = "dethelp";

	private HelpSet mainHS = null;
    private HelpBroker mainHB;

	/**
	 * On any failure while loading the help set the constructor returns early, so mainHS and
	 * mainHB both stay null.
	 */
	public DetJavaHelpDialog(){
		
        try {
            // The help set is looked up through this class's own class loader, so it has to sit on
            // the same classpath as this class.
            ClassLoader cl = DetJavaHelpDialog.class.getClassLoader();
            URL url = HelpSet.findHelpSet(cl, helpsetName);
            mainHS = new HelpSet(cl, url);
        } catch (Exception ee) {
            System.out.println("Help Set " + helpsetName + " not found");
            return;
        } catch (ExceptionInInitializerError ex) {
            System.err.println("initialization error:");
            ex.getException().printStackTrace();
            return;
        }
        mainHB = mainHS.createHelpBroker();
        
        // Handle the BadIDException that occurs if the HelpSet
        // does not contain the initial ID
        try {
        	// The broker starts on "surveys.surveys". If the map lacks that ID, the BadIDException
        	// is only logged and construction goes on.
        	mainHB.setCurrentID("surveys.surveys");
        } catch(BadIDException bie) {
            System.err.println("Error setting current ID in HelpBroker");
        }
	}
	
	/**
	 * Binds the pressing of the menu item to an action associated with displaying help.
	 * The topic is used to load the proper help page. It should respect the target attribute in "map.jhm".
	 * IDs are unique in these maps.
	 * @param target the menu item you want to bind to "help" context.
	 * @param topic the unique ID for the help. It should respect the target in "map.jhm".
	 */
	public void bindToHelp(JMenuItem target, String topic ){
    	// The topic is stored on the menu item itself. When clicked, DisplayHelpFromSource reads
    	// the help ID from the event source, so each bound item opens its own page.
    	CSH.setHelpIDString(target, topic);
    	target.addActionListener(new CSH.DisplayHelpFromSource(mainHB));
	}
	
	/**
	 * @see DetJavaHelpDialog#bindToHelp(JMenuItem, String)
	 * @param target the menu item you want to bind to "help" context.
	 */
	public void bindToHelp(JMenuItem target ){
		// No ID is attached here, so the page shown depends on whatever help ID the item already
		// carries.
		target.addActionListener(new CSH.DisplayHelpFromSource(mainHB));
	}
	
}
