/*
 * File chooser filter that shows directories and files ending in .xml in any letter case. Its
 * label is either the dataset default or a description the caller supplies.
 */
package com.jalsania.ppp.det.ui.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DatasetFilter extends FileFilter {

	private String label = null;
	
    public DatasetFilter() {
    	super(); 
    	this.label = "Dataset XML Files (*.xml)";
    }
    
    public DatasetFilter(String description) {
    	super(); 
    	this.label = description;
    }
    
    /**
     * Directories pass so the user can still browse into them; "data.XML" is accepted,
     * "data.xml.bak" is not.
     */
    public boolean accept(File f) {
		if (f.isDirectory()){
		    return true;
		}
		if(f.getName().toLowerCase().endsWith(".xml"))
		    return true;
		else
		    return false;
    }
    
    public String getDescription() {
    	return this.label;
    }
    
}
