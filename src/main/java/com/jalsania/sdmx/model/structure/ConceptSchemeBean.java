package com.jalsania.sdmx.model.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * A concept scheme of a structure message: its concepts.
 */
public class ConceptSchemeBean {

	private final List<ConceptBean> items = new ArrayList<ConceptBean>();

	public List<ConceptBean> getItems() {
		return items;
	}
}
