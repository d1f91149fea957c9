package com.jalsania.ppp.det.model;

/**
 * One entry of a finaliser's report: the item that failed, the message and the kind of failure.
 * A type of 0 is a warning; the two fatal types stop the finalisation.
 */
public class FinalisationItemRecord {

	/** The basic heading (or class) holds no value at all. */
	public static final int FATAL_EMPTY_BH = 1;
	/** A required value of the item is missing. */
	public static final int FATAL_EMPTY_VALUE = 2;

	private ItemVO item;
	private String message;
	private int type;

	public ItemVO getItem() {
		return item;
	}

	public void setItem(ItemVO item) {
		this.item = item;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
