/*
 * Abstract holder for what an Excel read collects: a raw list of items and comment text keyed by
 * year. The reading itself is left to subclasses.
 */
package com.jalsania.ppp.det.readers.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ExcelReader{

	protected List					itemsList			= new ArrayList();
	protected Map<Integer, String>	commentsPerYear	= new HashMap();

	public List getItemList(){
		return itemsList;
	}
	
	public abstract String readExcelFile();

	public Map<Integer, String> getCommentsPerYear(){
		return commentsPerYear;
	}

	/**
	 * Comments are keyed by year alone, so a second call for the same year replaces the earlier
	 * text.
	 */
	public void addCommentPerYear(String country, int year, String comments){
		commentsPerYear.put(year,comments);
	}
}
