/*
 * File chooser filter that shows directories and files ending in .txt in any letter case. Its
 * label is the TXT default or a description the caller supplies.
 */
package com.jalsania.ppp.det.ui.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TXTFilter extends FileFilter {

	private String label = null;
	
    public TXTFilter() {
    	super(); 
    	this.label = "TXT Files (*.txt)";
    }
    
    public TXTFilter(String description) {
    	super(); 
    	this.label = description;
    }
    
    /**
     * Directories pass so browsing still works; "notes.TXT" is accepted, "notes.txt.bak" is not.
     */
    public boolean accept(File f) {
		if (f.isDirectory()){
		    return true;
		}
		if(f.getName().toLowerCase().endsWith(".txt"))
		    return true;
		else
		    return false;
    }
    
    public String getDescription() {
    	return this.label;
    }
    
}
