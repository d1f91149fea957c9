/*
 * Keeps a two-way lookup between concepts and labels, storing each pair in both maps.
 */
package com.jalsania.ppp.det.model;

import java.util.HashMap;

public class ConceptLabelMap {

	private HashMap<Object,Object> conceptLabelMap = new HashMap<Object,Object>();
	private HashMap<Object,Object> labelConceptMap = new HashMap<Object,Object>();
	
	public ConceptLabelMap(){
	}
	
	public void put(Object concept, Object label){
		conceptLabelMap.put(concept, label);
		// Reusing a label overwrites its reverse entry, while the old concept's forward entry
		// stays.
		labelConceptMap.put(label, concept);			
	}
	
	public Object getLabel(Object concept){
		return conceptLabelMap.get(concept);
	}
	
	public Object getConcept(Object label){
		return labelConceptMap.get(label);
	}
}
