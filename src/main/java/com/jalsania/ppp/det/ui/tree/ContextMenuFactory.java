/*
 * Chooses the tree popup for the current survey. Only the survey code "SALAR" gets a menu; EGS,
 * RENTS and any other code return null, so callers must allow for no menu.
 */
package com.jalsania.ppp.det.ui.tree;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.ui.MainFrame;

public class ContextMenuFactory {

	public TreeContextMenu createContextMenu(Controller control, MainFrame frame){
		TreeContextMenu contextMenu = null;
		
		String surveyCode = control.getDataModel().getSurveyCode();
		
		if(surveyCode.equals("EGS")){
			// No tree context menu
		}
		else if(surveyCode.equals("RENTS")){
			// No tree context menu
		}
		else if(surveyCode.equals("SALAR")){
			contextMenu = new TreeContextMenuSalar(control, frame);
		}
		
		return contextMenu;
		
	}
}
