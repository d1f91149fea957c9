package com.jalsania.sdmx.model.structure;

import java.util.ArrayList;
import java.util.List;

/**
 * A code list of a structure message: its id and its codes.
 */
public class CodeListBean {

	private final String id;
	private final List<CodeBean> items = new ArrayList<CodeBean>();

	public CodeListBean(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<CodeBean> getItems() {
		return items;
	}
}
