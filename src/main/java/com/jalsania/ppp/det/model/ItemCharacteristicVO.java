package com.jalsania.ppp.det.model;

/**
 * One characteristic of an item as the item list describes it: the local and English names, the
 * value, whether it is a property, and its type (5 reference quantity, 6 reference unit).
 */
public class ItemCharacteristicVO {

	private String name;
	private String enName;
	private String value;
	private boolean property;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isProperty() {
		return property;
	}

	public void setProperty(boolean property) {
		this.property = property;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
