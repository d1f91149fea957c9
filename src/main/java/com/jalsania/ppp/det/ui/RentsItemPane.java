package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.ExcelExport.ExcelAdapter;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.factories.FinaliserFactory;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTable;
import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Structural divisions:
 * 1. The title panel.
 * 2. The ItemSpecsPane (which can be shown and hidden).
 * 3. The data entry buttons.
 * 4. The actual data entry grid.
 */
public class RentsItemPane extends DetItemPane implements KeyListener	{
	private static final long serialVersionUID = 10L;
	
	/***
	 * Constructor.
	 * @param mnFrame
	 */
	public RentsItemPane(MainFrame mnFrame, Controller controller, DetModel model) {
		super(mnFrame, controller, model); 
		// Layout is built once here, after the superclass has set up titlePane, specsPane and
		// buttonsPane, which createGUI reads.
		createGUI();		
	}
	
	/**
     * Create the GUI layout.
     */
    protected void createGUI() {
    	this.setOpaque(true);	
    	
    	this.setLayout(new GridBagLayout());
    	// One constraints object is reused for every component, so each step has to reset any
    	// field an earlier step changed that it needs different. The specs pane, for example,
    	// inherits fill NONE, LINE_START anchor and zero insets from the steps above it.
    	GridBagConstraints c = new GridBagConstraints();

    	// title panel
    	c.fill = GridBagConstraints.NONE;
    	c.anchor = GridBagConstraints.LINE_START;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        // Title and grid span two grid columns; the button rows use one.
        c.gridwidth = 2;
        c.insets = new Insets(0,0,0,0);
    	this.add(titlePane.getItemTitlePanel(this), c);
    	
    	// hide or show button
    	c.fill = GridBagConstraints.NONE;
    	c.anchor = GridBagConstraints.LINE_START;
    	c.ipady = 0;
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        this.add(titlePane.getShowItemSpecsButton(this), c);
    	
        // item specs pane
        c.ipady = 20;
        c.weightx = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        this.add(this.specsPane.getItemSpecsPane(),c);
        
        // data entry buttons
        c.ipady = 0;
        c.gridx = 0;
        c.gridy = 3;  
        c.gridwidth = 1;
        c.ipadx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        this.add(buttonsPane.getItemButtonsPanel(this),c);
        
    	// data entry grid
    	c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 4;
        c.weightx=1;
        // Only the grid has vertical weight, so it takes all extra height when the pane grows.
        c.weighty=2;
        c.ipady = 0;
        c.gridwidth = 2;
        c.insets = new Insets(0,0,0,0);
    	this.add(getGridScrollPane(), c);
    	
    }

	
	/**
	 * Event handler
	 */
    public void actionPerformed(ActionEvent e)	{
    	
    	// These strings must match the action commands set on the buttons. The command is
    	// "Finalize" even though the button shows "Finalise".
    	if (e.getActionCommand().equals("Clear")) {
    		clearAction();
    		
		} else if (e.getActionCommand().equals("Finalize") ) {
			finalAction();
			
		} else if (e.getActionCommand().equals("Eliminate")) {
			eliminateAction();
			
		} else if (e.getActionCommand().equals("nextItem")) {
			this.navigateSurveyTree(true);
			
		} else if (e.getActionCommand().equals("previousItem")) {
			this.navigateSurveyTree(false);
			
		} else if (e.getActionCommand().equals("toggleItemSpecs")) {
    		toggleItemSpecsAction();		
		}    	
    	
	}


    /***
     *  
     * @param rentsItem
     */
    public void showItem(ItemVO rentsItem) {
    	this.itemShown = rentsItem;
		// showMode is true only while the item is being loaded into the title, specs and table,
		// and false again once this returns.
		this.showMode = true;	
		
		// title
		this.titlePane.getNameCodeLabel().setText(new StringBuilder(String.valueOf(rentsItem.getCode())).append(" - ").append(rentsItem.getLabel()).toString());
		
		// specs	
		specsPane.showItemSpecsPane(rentsItem);
						
		// data entry table
		showObsTable(rentsItem);
		
		// data entry controls
		showDataEntryControls();
				

		this.showMode = false;
	}


	/**
	 * Activate/deactivate data entry controls in the window.
	 */	
	private void showDataEntryControls() {
		// A finalised item is shown read-only until the user presses "Edit again".
		if (this.itemShown.isFinalized()) {
			activateEntrycontrols(false);
		} else {
			activateEntrycontrols(true);
		}		
	}
	
	
	/**
	 * Activate all data entry controls in the window
	 */
	protected void activateEntrycontrols(boolean yes) {		
		this.getTable().setEnabled(yes);
		
		this.buttonsPane.getClearButton(this).setEnabled(yes);	
		this.buttonsPane.getEliminateButton(this).setEnabled(yes);
		
		if (yes) {
			// The finalize button itself is never disabled here, so a finalised item can always be
			// reopened.
			this.buttonsPane.getFinalizeButton(this).setText("Finalise");
		} else {
			this.buttonsPane.getFinalizeButton(this).setText("Edit again");
		}		
    }
		
    /**
     * Also ensure that the data is stored in the ItemVO of the 
     * model. 
     */
    protected void storeChangesNow() {
		// Order matters. The edited table is written into the item first, then the table is
		// rebuilt from the item. Any stored change marks the data unsaved and clears the finalised
		// flag.
		this.storeObservations(this.getTable(), this.itemShown );		
	    showObsTable(this.itemShown );
	    this.controller.setUnsavedChanges(true);
	    this.itemShown.setFinalized(false);	  	  
	    this.getTable().requestFocus();
    }

    

    /***
     * Called when data modifications made in RentsItemObservationsTable
     * should be committed to the object model
     * 
     * @param table
     */
    protected void storeObservations(JTable table, ItemVO rentsItem)	{
    	rentsItem = RentsItemObservationsTable.refreshObservationsList((RentsItemVO)rentsItem, table, this.controller);
    	
    	//refresh the tree
    	SwingUtilities.updateComponentTreeUI(mainFrame.getTree()); 
    	table.requestFocus();
    }

	

	/**
	 * Controls the action associated to the button which clears all data 
	 * in the data entry table.
	 */
	public void clearAction() {
		// Nothing changes if the user declines the confirmation.
		if (! confirmClearAction()) {
			return;
		}
		RentsItemVO rentsItem = ((RentsItemVO)this.itemShown);
		// The emptied item is shown, then stored back through storeChangesNow, which also marks it
		// unsaved and not finalised.
		rentsItem.resetAllData();
		this.itemShown = rentsItem;
		//reload table in window
		showObsTable(this.itemShown);	
	  	
		this.storeChangesNow();
	}
	

	
	/**
	 *  Controls the action associated with the button which eliminates
	 *  data from the table.
	 *  The E/O flag of the selected column is toggled using setValueAt method of table model.
	 */
	protected void eliminateAction() {		
		DefaultTableModel model = (DefaultTableModel) this.table.getModel();			
		int totalCols = this.table.getColumnCount();				
		int[] selectedCols = this.table.getSelectedColumns();
		CellEditor cellEditor = table.getCellEditor();			
				
		// A table with no columns has nothing to toggle.
		if (totalCols==0){
			return;
		} else{
			// A pending edit is committed first, so the typed value is not lost when the flag row
			// changes.
			if (cellEditor != null) {			
				//stop editing and then change table values
					cellEditor.stopCellEditing();
        	}
        	
			//kind of column to be eliminated
			if (selectedCols.length!=1) {
				// Exactly one selected column is required. Both none and several are refused.
				JOptionPane.showMessageDialog(this.mainFrame.getFrame(),"Please select a single column from the table.");
				return;
			}
			
			// Row 0 holds the E/O flag of each column. Any other value is left unchanged.
			String flagValue = (String)this.table.getValueAt(0, this.table.getSelectedColumn());				
			if (flagValue.equalsIgnoreCase("E")) {		
				model.setValueAt("O",0, this.table.getSelectedColumn());
			} else if (flagValue.equalsIgnoreCase("O")) {					
				model.setValueAt("E",0, this.table.getSelectedColumn());
			}									
		}			
	}

	
	  /**
	   * Action to be taken when the "Finalize" button is pressed.     
	   * The selected item has to be finalized.
	   * If finalising succeeds, data entry controls of 
	   * the window are made disabled.  
	   */
	    public void finalizePresentItem() {   
			
			boolean isFinalised = FinaliserFactory.finaliseItem(this.controller, this.mainFrame, this.itemShown);
			
			if (isFinalised) {
				// refresh tree
				SwingUtilities.updateComponentTreeUI(this.mainFrame.getTree());	
				
				// refresh entry controls in window
				activateEntrycontrols(false);
			}
		}
	 
	    
		@Override
		protected void showObsTable(ItemVO item) {
	    	// A new table is built on each call, and the listeners and key bindings below are
	    	// attached to that new table and its model.
	    	JTable obsTable = new RentsItemObservationsTable((RentsItemVO)item, this.controller, this.detModel);
	        new ExcelAdapter(obsTable, this); 
	        // The model keeps a reference to the current table model, so this must run on every
	        // rebuild.
	        this.detModel.setTableModel(obsTable.getModel());
	        this.setTable(obsTable);
	        getGridScrollPane().setViewportView(table);
	        getGridScrollPane().setBorder(BorderFactory.createLoweredBevelBorder());	    
	        obsTable.getModel().addTableModelListener(this);
	    	
	        // putting keyboard actions into observations table
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "right");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "right");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_RIGHT, 0), "right");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "right");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_DOWN, 0), "down");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "left");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_LEFT, 0), "left");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
	        obsTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_KP_UP, 0), "up");
	        
	        obsTable.getActionMap().put("right", new AbstractAction() {
	        	public void actionPerformed(ActionEvent ae) { 
	        	   	
	        	   	// Each move first stops any active cell editor, so the typed value is
	        	   	// committed before the selection moves.
	        	   	if (ae.getSource() instanceof JTable) {
	        	   		JTable table = (JTable) ae.getSource();	        	   		
	        	   		if (table.getCellEditor()!=null) {
	        	   			table.getCellEditor().stopCellEditing();
	        	   		}	 
	        	   		
	        	   		focusNextCellToTheRight(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());        	   			        	   		        	   		
	        	   	}	        	   
	        	}
	        });
	        
	        obsTable.getActionMap().put("left", new AbstractAction() {
	        	public void actionPerformed(ActionEvent ae) { 
	        	   	
	        	   	if (ae.getSource() instanceof JTable) {
	        	   		JTable table = (JTable) ae.getSource();	 
	        	   		
	        	   		if (table.getCellEditor()!=null) {
	        	   			table.getCellEditor().stopCellEditing();
	        	   		}	 
	        	   	
	        	   		focusNextCellToTheLeft(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());        	   			        	   		        	   		
	        	   	}	        	   
	        	}
	        });

	        obsTable.getActionMap().put("down", new AbstractAction() {
	        	public void actionPerformed(ActionEvent ae) { 
	        	   	
	        	   	if (ae.getSource() instanceof JTable) {
	        	   		JTable table = (JTable) ae.getSource();	        	   		
	        	   		if (table.getCellEditor()!=null) {
	        	   			table.getCellEditor().stopCellEditing();
	        	   		}	 
	        	 
	        	   		focusNextCellDownwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());        	   			        	   		        	   		
	        	   	}	        	   
	        	}
	        });            
	        
	        obsTable.getActionMap().put("up", new AbstractAction() {
	        	public void actionPerformed(ActionEvent ae) { 
	        	   	
	        	   	if (ae.getSource() instanceof JTable) {
	        	   		JTable table = (JTable) ae.getSource();	        	   		
	        	   		if (table.getCellEditor()!=null) {
	        	   			table.getCellEditor().stopCellEditing();
	        	   		}	 
	        	   		
	        	   		focusNextCellUpwards(table.getSelectedRow(), table.getSelectedColumn(), table.getColumnCount());         	   		        	   		
	        	   	}	        	   
	        	}
	        });
		}

		
		/**
		 * Move focus to the cell to the right of the currently selected
		 * cell
		 * @param row
		 * @param column
		 * @param maxCols
		 */		
		protected void focusNextCellToTheRight(int row, int column, int maxCols){
			int nextRow = row;
			
			RentsItemVO rentsItem = ((RentsItemVO)this.itemShown);
			int typeOfApproach = rentsItem.getTypeOfApproach();		
			if (typeOfApproach==EcpEntryVO.PRICE_APPROACH) {
				//no rent per surface in the row
				if (row == RentsItemObservationsTableModel.SURFACE_ROW && column==3) {
					nextRow = nextRow + 1;
				} else if (row == RentsItemObservationsTableModel.NO_OF_DWELLINGS_ROW  && column==3) {
					nextRow = nextRow + 2;
				} else if (row == RentsItemObservationsTableModel.COMMENTS_ROW  && column==3) {
					// Column 3 of COMMENTS_ROW is the last cell, so the selection stays there.
					return;
				}				
			} else {
				if (row == RentsItemObservationsTableModel.COMMENTS_ROW  && column==3) {
					return;
				}
			}
			
			int nextColumn = column + 1;
			if(nextColumn >= maxCols) {
				// Wrapping goes to column 1, so column 0 is never entered by this move.
				nextColumn = 1;
				nextRow += 1;
			}
			if(nextRow >= this.table.getRowCount()){
				// Past the last row, the selection is held on the last row.
				nextRow = this.table.getRowCount()-1;
			}
			if (nextRow >= 0 && nextColumn >= 0) {
				table.setRowSelectionInterval(nextRow, nextRow);
				table.setColumnSelectionInterval(nextColumn, nextColumn);        		        	
				table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));	        	
			}
		}
		

		/**
		 * Move focus to the cell to the left of the currently selected cell
		 * @param row
		 * @param column
		 * @param maxCols
		 */
		protected void focusNextCellToTheLeft(int row, int column, int maxCols) {
			int nextRow = row;
			int nextColumn = column - 1;
			
			RentsItemVO rentsItem =  ((RentsItemVO)this.itemShown);
			int typeOfApproach = rentsItem.getTypeOfApproach();			
			if (typeOfApproach==EcpEntryVO.PRICE_APPROACH) {
				//no rent per surface in the row
				if (row == RentsItemObservationsTableModel.COMMENTS_ROW  && column==1) {
					// Mirrors the right move. Under the price approach, Left from COMMENTS_ROW,
					// column 1, goes up three rows to the last column.
					nextRow = nextRow - 3;
					nextColumn = table.getColumnCount()-1;
				} else if (row == RentsItemObservationsTableModel.RENT_PER_DWELLING_ROW  && column==1) {
					nextRow = nextRow - 2;
					nextColumn = table.getColumnCount()-1;
				} else if (row == RentsItemObservationsTableModel.RENT_PER_SURFACE_ROW  && column==1) {
					// RENT_PER_SURFACE_ROW, column 1, is the first reachable cell under the price
					// approach, so nothing moves.
					return;					
				} else if (column == 1)	{
			    	nextRow = row - 1;
			    	nextColumn = table.getColumnCount()-1;
			    } else {		
			    	nextRow = row;
			    	nextColumn = column - 1;
			    }				
			} else if (typeOfApproach==EcpEntryVO.QUANTITY_INDICATOR) {
				//no rent per surface nor dwelling in the row	
				if (row == RentsItemObservationsTableModel.SURFACE_ROW  && column==1) {
					// Under the quantity indicator the first reachable cell is SURFACE_ROW, column
					// 1.
					return;
				} else if (column == 1)	{
			    	nextRow = row - 1;
			    	nextColumn = table.getColumnCount()-1;
			    } else {		
			    	nextRow = row;
			    	nextColumn = column - 1;
			    }
			} else{
				//no surface quantity in the row				
		    	if (row == RentsItemObservationsTableModel.NO_OF_DWELLINGS_ROW  && column==1) {
		    		// In the remaining approach the first reachable cell is NO_OF_DWELLINGS_ROW,
		    		// column 1.
		    		return;
		    	} else if (column == 1)	{
			    	nextRow = row - 1;
			    	nextColumn = table.getColumnCount()-1;
			    } else {		
			    	nextRow = row;
			    	nextColumn = column - 1;
			    }
			}			
			if (nextRow >= 0 && nextColumn >= 0) {
				table.setRowSelectionInterval(nextRow, nextRow);
				table.setColumnSelectionInterval(nextColumn, nextColumn);  
				table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));				
			}
		}
		
		
		/**
		 * Move focus to the cell below the currently selected cell
		 * @param row
		 * @param column
		 * @param maxCols
		 */
		protected void focusNextCellDownwards(int row, int column, int maxCols) {						
			int nextRow = row;
			// Down keeps the column and changes only the row.
			int nextColumn = column;
			
			RentsItemVO rentsItem =  ((RentsItemVO)this.itemShown);
			int typeOfApproach = rentsItem.getTypeOfApproach();			
			if (typeOfApproach==EcpEntryVO.PRICE_APPROACH) {
				//no rent per surface in the row
				if (row == RentsItemObservationsTableModel.SURFACE_ROW) {
					// Under the price approach, Down skips the same rows that Right skips:
					// SURFACE_ROW goes two rows down and NO_OF_DWELLINGS_ROW three.
					nextRow = row + 2;
				} else if (row == RentsItemObservationsTableModel.NO_OF_DWELLINGS_ROW) {
					nextRow = row + 3;
				} else if (row == RentsItemObservationsTableModel.COMMENTS_ROW) {
			    	// From the comments row the selection wraps to row 1.
			    	nextRow = 1;
			    } else {
			        nextRow = row + 1;
			    }					
			} else {//no rent per dwelling in the row	
				if (row == RentsItemObservationsTableModel.COMMENTS_ROW) {
			    	nextRow = 1;
			    } else {
			        nextRow = row + 1;
			    }					
			}	
			
			if (nextRow >= 0 && nextColumn >= 0) {				
				table.setRowSelectionInterval(nextRow, nextRow);
				table.setColumnSelectionInterval(nextColumn, nextColumn);        		        	
				table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));					
			}
		}

						
		/**
		 * Move focus to the cell above the currently selected cell
		 * @param row
		 * @param column
		 * @param maxCols
		 */
		protected void focusNextCellUpwards(int row, int column, int maxCols) {			
			
			int nextRow = row - 1;
			int nextColumn = column;
			
			RentsItemVO rentsItem =  ((RentsItemVO)this.itemShown);
			int typeOfApproach = rentsItem.getTypeOfApproach();			
			if (typeOfApproach==EcpEntryVO.PRICE_APPROACH) {
				//no rent per surface in the row
				if (row == RentsItemObservationsTableModel.COMMENTS_ROW) {
			    	// nextRow is already row - 1 here, so COMMENTS_ROW moves up three rows in
			    	// total, matching Down from NO_OF_DWELLINGS_ROW.
			    	nextRow = nextRow - 2;
			    } else if (row == RentsItemObservationsTableModel.RENT_PER_DWELLING_ROW) {
			    	nextRow = nextRow - 1;			    	
			    } else if (row == RentsItemObservationsTableModel.RENT_PER_SURFACE_ROW) {
			    	// From the first reachable row of each approach, Up wraps to the last row.
			    	nextRow = table.getRowCount() - 1;		    
			    } else {
			        nextRow = row - 1;			        
			    }					
			} else if (typeOfApproach==EcpEntryVO.QUANTITY_INDICATOR) {
				//no rent per surface nor dwelling in the row	
				if (row == RentsItemObservationsTableModel.SURFACE_ROW) {
			    	nextRow = table.getRowCount() - 1;		    
			    } else {
			        nextRow = row - 1;			        
			    }
			} else {//no surface quantity in the row	
				if (row == RentsItemObservationsTableModel.NO_OF_DWELLINGS_ROW) {
			    	nextRow = table.getRowCount() - 1;		    
			    } else {
			        nextRow = row - 1;			        
			    }
			}
			
			// stay put when already at the top row
			if (nextRow >= 0 && nextColumn >= 0) {
		    	table.setRowSelectionInterval(nextRow, nextRow);
				table.setColumnSelectionInterval(nextColumn, nextColumn);        		        	
				table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));							
			}
		}


		/**
		 * Key handling is done through the table's input and action maps, so these listener
		 * methods do nothing.
		 */
		@Override
		public void keyPressed(KeyEvent e) {
		}


		@Override
		public void keyReleased(KeyEvent e) {
		}


		@Override
		public void keyTyped(KeyEvent e) {
		}

}
