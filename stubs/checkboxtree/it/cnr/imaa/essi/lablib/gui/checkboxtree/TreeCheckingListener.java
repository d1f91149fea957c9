/*
 * Stand-in for the checkbox-tree library, which no package registry serves: only what the
 * program's Export List dialog calls. Written for this project.
 */
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.util.EventListener;

/** Hears each change of the checked nodes of a CheckboxTree. */
public interface TreeCheckingListener extends EventListener {

	void valueChanged(TreeCheckingEvent e);
}
