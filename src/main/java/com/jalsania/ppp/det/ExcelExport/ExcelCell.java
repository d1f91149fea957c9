/*
 * Holds one exported cell's text with its format settings (content type, sign flag, digit count
 * and percentage flag), which are read back through getters.
 */
package com.jalsania.ppp.det.ExcelExport;

public class ExcelCell {

    /**
     *Excel Cell Contents
     */
    private String cellContents = "";

    //Format settings
    private boolean isSigNum = false;
    private int numOfDigits = 0;
    private Class contentType = null;
    private boolean isPercentage = false;

    public void setCellContents(String cellContents) {
        this.cellContents = cellContents;
    }

    public String getCellContents() {
        return cellContents;
    }

    /**
     * Sets only the type; the sign, digit count and percentage settings keep their current values,
     * which are false and 0 until the four-argument form sets them.
     */
    public void setContentType(Class contentType){
    	this.contentType=contentType;
    }
    
    public void setContentType(Class contentType, boolean isSigNum, int numOfDigits, boolean isPercentage) {
		this.contentType = contentType;
		this.isSigNum = isSigNum;
		this.numOfDigits = numOfDigits;
		this.isPercentage = isPercentage;	
    	
    }
   
    public Class getContentType(){
    	return this.contentType;
    }

    public boolean getIsSigNum(){
    	return this.isSigNum;
    }

    public int getNumOfDigits(){
    	return this.numOfDigits;
    }
    
    public boolean isPercentage() {
    	return isPercentage;
    }

}
