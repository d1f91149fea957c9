/*
 * Builds a data-entry panel for a tips item: a title row, a buttons row and a scrollable value
 * table, laid out in a grid-bag. showItem is the entry point: it records the item in itemShown,
 * rebuilds the table through showObsTable and then enables or disables controls from the item's
 * finalised and reference flags. Button commands go to actionPerformed, which clears, reopens or
 * navigates items. Edits are written back by storeChangesNow, which also marks the item
 * unfinalised and the session unsaved. Arrow, Enter and Tab keys move the cell selection around
 * rows 0, 1 and 3, always stepping over row 2.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.ui.tables.TipValuesTable;
import com.jalsania.ppp.det.ui.tables.TipValuesTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TipItemPane extends DetItemPane implements KeyListener {
	

	
	public TipItemPane(final MainFrame mnFrame, Controller controller,
			DetModel detModel) {
		super(mnFrame, controller, detModel);
		this.mainFrame = mnFrame; 
        createGUI();        
	}

	protected void createGUI() {
		setOpaque(true); //content panes must be opaque		
				
		setLayout(new GridBagLayout());		
		
		// add title panel				
        GridBagConstraints c = new GridBagConstraints();
        // Title row: the title spans both grid columns, anchored left and not stretched.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;     
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.gridwidth=2;   
        c.insets = new Insets(0,0,0,0);
        add(titlePane.getItemTitlePanel(this), c);
        
        // add buttons panel
        c.ipady = 0;       // reset to default
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.ipadx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;     
        add(buttonsPane.getItemButtonsPanel(this), c);
        
        // add grid panel
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 1.0;   
        c.weighty = 2.0;
        c.ipady = 0; 
        c.gridwidth=2;     
        c.insets = new Insets(0,0,0,0);
        add(getGridScrollPane(), c);

	}

		
	
	

	/**
	 * This is the default implementation for a method in the ActionListener interface.
	 */
	public void actionPerformed(ActionEvent e) {
        
        // The "Finalize" command reopens the item, matching the "Edit Again" label that
        // activateEntrycontrols puts on that button.
        if (e.getActionCommand().equals("Clear")) {
            clearAction();
            
        } else if (e.getActionCommand().equals("Finalize")) {
            editAgain();
        
        } else if (e.getActionCommand().equals("nextItem")) {
        	navigateSurveyTree(true);
                                          
        } else if (e.getActionCommand().equals("previousItem")) {
            navigateSurveyTree(false);
            
        } else if (e.getActionCommand().equals("toggleItemSpecs")) {
            toggleItemSpecsAction();
        }		
	}
	
	


	/**
	 * showMode stays true only while the table is rebuilt and the controls are set, then it is set
	 * back to false for editing.
	 */
	public void showItem(ItemVO selectedItem) {
		// set item to be shown
		itemShown=selectedItem;
		showMode=true;

			
		// update name 
		titlePane.getNameCodeLabel().setText(selectedItem.getCode() + " - " + selectedItem.getLabel());
	
        //Display the selected item 
        showObsTable(selectedItem);
        
        // set up buttons according to finalised status
        showDataEntryControls();

//      set edit mode
        showMode=false;		
	}



	
	private void showDataEntryControls() {
		// activate/deactivate controls according to finalised status
		activateEntrycontrols(itemShown.isFinalized());
	}




	/**
	 * The finalise button always reads "Edit Again". For a reference item, every entry control is
	 * disabled whatever isFinalised says. Otherwise the table and Clear are usable only while the
	 * item is not finalised, and Edit Again only once it is.
	 */
	protected void activateEntrycontrols(boolean isFinalised) {
		// set finalise button text 
		buttonsPane.getFinalizeButton(this).setText("Edit Again");
		
		if (itemShown.isIsReferenceBH()) {
			getTable().setEnabled(false);
			buttonsPane.getClearButton(this).setEnabled(false);
			buttonsPane.getFinalizeButton(this).setEnabled(false);
		} else {
			getTable().setEnabled(!isFinalised);
			buttonsPane.getClearButton(this).setEnabled(!isFinalised);
			buttonsPane.getFinalizeButton(this).setEnabled(isFinalised);
		}
	}
	
	/**
	 * Stores the new entries of the table into the shown item now. 
	 * It's to be called from the 
	 * methods which do a calculation with the new entries
	 */
	protected void storeChangesNow() {
		// The table is written back into the item and then rebuilt from it, so the display shows
		// the stored values.
		storeObservations(getTable(), itemShown);
		showObsTable(itemShown);
		// set unsaved changes.		
		controller.setUnsavedChanges(true);
		// removed finalised mark 
		itemShown.setFinalized(false);
		getTable().requestFocus();
	}
	
    /**
     * The survey tree is redrawn so that it reflects the item's new state, and focus goes back to
     * the table.
     */
    protected void storeObservations(JTable table, ItemVO itemVO) {
    	itemVO = TipValuesTable.refreshObservationsList((TipsItemVO)itemVO,  table, controller);
        SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
        table.requestFocus();
    }
	
	/**
    * Removes all data of the shown item, after the user has confirmed it.
    */    

   public void clearAction() {

       // confirm removing all data for this item
       if (!confirmClearAction()) {
           return;
       }
       
       // The cast assumes this pane only ever shows TipsItemVO items.
       TipsItemVO item = (TipsItemVO)itemShown;
       
       // reset selected item
       item.resetAllData();
       
       itemShown = item;
       
       // rebuild the observations table in clear mode
       showObsTable(itemShown);
       
       // store the cleared data
       storeChangesNow();
   }

	   /**
	    * This reverses finalisation: the tree is redrawn for the new flag and the controls are
	    * enabled as if the item were never finalised.
	    */
	   public void editAgain() {
		   itemShown.setFinalized(false);
		   SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
		   activateEntrycontrols(false);
	   }
		

	   /**
	    * Builds the data entry table for the given item and sets up its keyboard navigation.
	    */
	   protected void showObsTable(ItemVO item) {
				// A new table is built on every call. detModel and this pane's table field are
				// both pointed at it, and this pane is registered as a listener on its model.
				JTable deTable = new TipValuesTable((TipsItemVO)item, controller, detModel, mainFrame.getTree());
				new ExcelAdapter(deTable, this);
				detModel.setTableModel(deTable.getModel());
				
			setTable(deTable);
			getGridScrollPane().setViewportView(table);
			getGridScrollPane().setBorder(BorderFactory.createLoweredBevelBorder());
			
			deTable.getModel().addTableModelListener(this);
			

			// assign keyStrokes to movement of focus. the first 4 keys are for right navigation
			deTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "right");
			// The bare numeric key codes are bound to the same four movement actions as the named
			// keys.
			deTable.getInputMap().put(KeyStroke.getKeyStroke(39, 0), "right");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(227, 0), "right");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "right");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(40, 0), "down");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(225, 0), "down");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(226, 0), "left");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
			deTable.getInputMap().put(KeyStroke.getKeyStroke(224, 0), "up");
			
			
							
			// handle key pressed events for  right navigation
			deTable.getActionMap().put("right", new AbstractAction(){

				// Any open cell editor is stopped first, so the typed value is committed before
				// the selection moves away.
				public void actionPerformed(ActionEvent e) {
					if (e.getSource() instanceof JTable) {
						JTable table = (JTable)e.getSource();
						if(table.getCellEditor()!=null){
							table.getCellEditor().stopCellEditing();	
						}												
						focusNextCellToTheRight(table.getSelectedRow(),table.getSelectedColumn(),table.getColumnCount());
					}					
				}
			});
			// handle key pressed events for left navigation
			deTable.getActionMap().put("left", new AbstractAction(){

				public void actionPerformed(ActionEvent e) {
					if (e.getSource() instanceof JTable) {
						JTable table = (JTable)e.getSource();
						if(table.getCellEditor()!=null){
							table.getCellEditor().stopCellEditing();	
						}												
						focusNextCellToTheLeft(table.getSelectedRow(),table.getSelectedColumn(),table.getColumnCount());
					}					
				}
			});
			// handle key pressed events for down navigation
			deTable.getActionMap().put("down", new AbstractAction(){

				public void actionPerformed(ActionEvent e) {
					if (e.getSource() instanceof JTable) {
						JTable table = (JTable)e.getSource();
						if(table.getCellEditor()!=null){
							table.getCellEditor().stopCellEditing();	
						}												
						focusNextCellDownwards(table.getSelectedRow(),table.getSelectedColumn(),table.getColumnCount());
					}					
				}
			});	
			// handle key pressed events for up navigation
			deTable.getActionMap().put("up", new AbstractAction(){

				public void actionPerformed(ActionEvent e) {
					if (e.getSource() instanceof JTable) {
						JTable table = (JTable)e.getSource();
						if(table.getCellEditor()!=null){
							table.getCellEditor().stopCellEditing();	
						}												
						focusNextCellUpwards(table.getSelectedRow(),table.getSelectedColumn(),table.getColumnCount());
					}					
				}
			});	
			

		}
   
   /**
    * This moves right, stepping over one non-editable column. Past the last column, row 1
    * continues at row 3, row 3 wraps to row 0 and any other row goes on to the next row, each at
    * the first editable column. Example: from row 1 in the last column, nextColumn equals the
    * column count, so the selection lands on row 3, FIRST_EDITABLE_COLUMN.
    */
   protected void focusNextCellToTheRight(int row, int column,int maxCols){
   	int nextRow = row;
   	int nextColumn = column + 1;
   	
   	//skip non-editable columns
   	if(TipValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)){
   		nextColumn++;
   	}
   	
   	if(nextColumn == table.getColumnCount() && nextRow==1){
   			nextRow = row + 2;
       		nextColumn = TipValuesTableModel.FIRST_EDITABLE_COLUMN;
   	} else if (nextColumn>=table.getColumnCount() && nextRow==3) {
   			nextRow = 0;
   			nextColumn = TipValuesTableModel.FIRST_EDITABLE_COLUMN;
   	}else if (nextColumn>=table.getColumnCount()){
   			nextRow = row + 1;
   			nextColumn = TipValuesTableModel.FIRST_EDITABLE_COLUMN;
   	}	
   	table.setRowSelectionInterval(nextRow,nextRow);
   	table.setColumnSelectionInterval(nextColumn,nextColumn);
   	table.scrollRectToVisible(table.getCellRect (table.getSelectedRow(),0,true));
   }
   
   /**
    * This mirrors the right move. Before the first editable column on row 0 nothing happens, row 3
    * goes back to the last column of row 1, and other rows go to the last column of the row above.
    */
   protected void focusNextCellToTheLeft(int row, int column,int maxCols){
   	int nextRow = row;
   	int nextColumn = column - 1;
   	
   //	skip non-editable columns
   	if(TipValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)){
   		nextColumn--;
   	}
   		
   	if (nextColumn<TipValuesTableModel.FIRST_EDITABLE_COLUMN && nextRow==0) {
   		return;
   	} else if (nextColumn<TipValuesTableModel.FIRST_EDITABLE_COLUMN && nextRow==3){
   		nextRow = row - 2;
   		nextColumn = table.getColumnCount() - 1;
   	} else if (nextColumn<TipValuesTableModel.FIRST_EDITABLE_COLUMN){
   		nextRow = row - 1;
   		nextColumn = table.getColumnCount() - 1;
   	}
   	
   	table.setRowSelectionInterval(nextRow,nextRow);
   	table.setColumnSelectionInterval(nextColumn,nextColumn);
   	table.scrollRectToVisible(table.getCellRect (table.getSelectedRow(),0,true));		
   }
   
   /**
    * The row cycle is 0→1→3→0, with row 2 skipped. On a non-editable column the selection does not
    * move.
    */
   protected void focusNextCellDownwards(int row, int column,int maxCols){
   	int nextRow = row + 1;
   	int nextColumn = column;
   	
   	//non editable column
   	if(TipValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)){
   		return;
   	} else if (nextRow==2){
   		nextRow = 3;
   	} else if (nextRow>3){
   		nextRow = 0;
   	}
   	table.setRowSelectionInterval(nextRow,nextRow);
   	table.setColumnSelectionInterval(nextColumn,nextColumn);
   	table.scrollRectToVisible(table.getCellRect (table.getSelectedRow(),0,true));
   	
   }
   
   /**
    * The row cycle is 3→1→0→3: from row 3, nextRow 2 becomes 1, and from row 0, nextRow -1 wraps
    * to 3.
    */
   protected void focusNextCellUpwards(int row, int column,int maxCols){
   	int nextRow = row - 1;
   	int nextColumn = column;
   	
   	//non editable column
   	if(TipValuesTableModel.NON_EDITABLE_COLUMNS.contains(nextColumn)){
   		return;
   	} else if (nextRow==2){
   		nextRow = 1;
   	} else if (nextRow<0){
   		nextRow = 3;
   	}
   	table.setRowSelectionInterval(nextRow,nextRow);
   	table.setColumnSelectionInterval(nextColumn,nextColumn);
   	table.scrollRectToVisible(table.getCellRect (table.getSelectedRow(),0,true));
   	
   }

	public void keyPressed(KeyEvent e) {
		
	}

	public void keyReleased(KeyEvent e) {
		
	}

	public void keyTyped(KeyEvent e) {
		
	}	
	
}
