package com.jalsania.ppp.ws;

/**
 * The answer of the survey server's list service: the titles of the surveys it offers and their
 * ids, in parallel arrays.
 */
public class SurveyInfo {

	private String[] titles = new String[0];
	private long[] ids = new long[0];

	public String[] getTitles() {
		return titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public long[] getIds() {
		return ids;
	}

	public void setIds(long[] ids) {
		this.ids = ids;
	}
}
