/*
 * File chooser filter that shows directories and files ending in .xml in any letter case. It
 * accepts the same files as DatasetFilter; only its default label differs.
 */
package com.jalsania.ppp.det.ui.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class XMLFilter extends FileFilter {

	private String label = null;
	
    public XMLFilter() {
    	super(); 
    	this.label = "XML Files (*.xml)";
    }
    
    public XMLFilter(String description) {
    	super(); 
    	this.label = description;
    }
    
    /**
     * Directories pass so browsing still works; "a.Xml" is accepted.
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
