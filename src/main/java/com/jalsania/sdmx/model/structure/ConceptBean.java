package com.jalsania.sdmx.model.structure;

/**
 * One concept: its id and its name.
 */
public class ConceptBean {

	private final String id;
	private final String name;

	public ConceptBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
