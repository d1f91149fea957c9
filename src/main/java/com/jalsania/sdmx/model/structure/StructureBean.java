package com.jalsania.sdmx.model.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an SDMX-ML structure message that are read: its code lists and concept schemes.
 */
public class StructureBean {

	private final List<CodeListBean> codelists = new ArrayList<CodeListBean>();
	private final List<ConceptSchemeBean> concepts = new ArrayList<ConceptSchemeBean>();

	/** The code lists, in document order; empty when the message has none. */
	public List<CodeListBean> getCodelists() {
		return codelists;
	}

	/** The concept schemes, in document order; empty when the message has none. */
	public List<ConceptSchemeBean> getConcepts() {
		return concepts;
	}
}
