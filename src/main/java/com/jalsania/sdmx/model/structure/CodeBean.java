package com.jalsania.sdmx.model.structure;

/**
 * One code of a code list: its value and its description.
 */
public class CodeBean {

	private final String id;
	private final String description;

	public CodeBean(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
