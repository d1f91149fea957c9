/*
 * File chooser filter that shows directories and files ending in .sua in any letter case. Its
 * label is the survey archive default or a description the caller supplies.
 */
package com.jalsania.ppp.det.ui.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class SUAFilter extends FileFilter {

	private String label = null;
	
    public SUAFilter() {
    	super(); 
    	this.label = "Survey Archive Files (*.sua)";
    }
    
    public SUAFilter(String description) {
    	super(); 
    	this.label = description;
    }
    
    /**
     * Directories pass so browsing still works; "x.SUA" is accepted, "x.sua.old" is not.
     */
    public boolean accept(File f) {
		if (f.isDirectory()){
		    return true;
		}
		if(f.getName().toLowerCase().endsWith(".sua"))
		    return true;
		else
		    return false;
    }
    
    public String getDescription() {
    	return this.label;
    }
}
