/*
 * Holds the last directory path used, starting at the working directory given by user.dir until
 * setLastPath replaces it.
 */
package com.jalsania.ppp.det.ui.utils;

public class LastPath {

	private String lastPath = null;
	
	public LastPath() {
		super();
		this.lastPath = System.getProperty("user.dir");
	}

	public void setLastPath(String newPath){
		this.lastPath = newPath;
	}
	
	public String getLastPath(){
		return this.lastPath;
	}
}
