/*
 * File chooser filter that shows directories and files ending in .zip in any letter case. Its
 * label is the ZIP default or a description the caller supplies.
 */
package com.jalsania.ppp.det.ui.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ZipFilter extends FileFilter {

	private String label = null;
	
    public ZipFilter() {
    	super(); 
    	this.label = "ZIP Files (*.zip)";
    }
    
    public ZipFilter(String description) {
    	super(); 
    	this.label = description;
    }
    
    /**
     * Directories pass so browsing still works; "pack.ZIP" is accepted.
     */
    public boolean accept(File f) {
		if (f.isDirectory()){
		    return true;
		}
		if(f.getName().toLowerCase().endsWith(".zip"))
		    return true;
		else
		    return false;
    }
    
    public String getDescription() {
    	return this.label;
    }

}
