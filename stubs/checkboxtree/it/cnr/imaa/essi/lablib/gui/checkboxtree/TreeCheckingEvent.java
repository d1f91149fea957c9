/*
 * Stand-in for the checkbox-tree library, which no package registry serves: only what the
 * program's Export List dialog calls. Written for this project.
 */
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.util.EventObject;

/** A change of the checked nodes of a CheckboxTree, its source. */
public class TreeCheckingEvent extends EventObject {

	public TreeCheckingEvent(Object source) {
		super(source);
	}
}
