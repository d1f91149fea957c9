/*
 * Holds a translated and an English text, both null until set. Note the pairs are
 * setTranslatedSpecifyChar/getTranslatedSpecify and setEnglishSpecifyChar/getEnglishSpecifyChar.
 */
package com.jalsania.ppp.det.model;

public class SpecifyAttributeVO 
{
	private String translatedSpecify = null;
	private String englishSpecify = null;
	
	public void setTranslatedSpecifyChar(String s){
		this.translatedSpecify = s;
	}
	public String getTranslatedSpecify(){
		return this.translatedSpecify;
	}
	public void setEnglishSpecifyChar(String s){
		this.englishSpecify = s;
	}
	public String getEnglishSpecifyChar(){
		return this.englishSpecify;
	}
}
