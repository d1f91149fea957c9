/*
 * Builds a lighter observations table for one tree node. It reuses its parent's scanning, filter
 * and menus, and sets up the fields itself instead of going through the parent's full constructor.
 * fillTable scans the node through the filter, loads the rows under the filter's headers and wraps
 * them in a TableSorter. The constructor then applies column widths and a single coloured
 * renderer, and reorders the columns.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.ui.filters.FilterMath;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class CgsLiteObservationsTable extends CgsObservationsTable implements
		MouseListener, ActionListener {


	public CgsLiteObservationsTable(Controller controller, DefaultMutableTreeNode target,
			DetModel model) {
		// The inherited fields are set here, after the no-argument parent constructor, because
		// fillTable reads start and needs the table model built below.
		super();
		this.start=target;
		this.controller=controller;
		this.detModel = model;
		detTableModel = new DetTableModel(model,Defs.ROOT_OBSERVATIONS_TBL, this,"Observations");

		// Menus are created before fillTable, which calls prepareMenus on them.
		createMenus();
		fillTable(detTableModel);
		
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);		
		DetTableColumnModelListener dcl = new DetTableColumnModelListener(model, this, Defs.ROOT_OBSERVATIONS_TBL);
		
		detTableModel.addPropertyChangeListenerToColumns();
		// set index and widths for the first or last time
		detTableModel.initialiseColumnWidths();
		
		ColouredRowsSummaryRenderer renderer = new ColouredRowsSummaryRenderer();
		// One shared renderer goes on each of the first HEADERS.length view columns, which must
		// exist; a column's own renderer takes precedence over the class defaults set in
		// fillTable.
		for (int i = 0; i <HEADERS.length; i++)
		{
			getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		
		// reorder columns
		detTableModel.reorderColumns(dcl);
		this.getColumnModel().addColumnModelListener(dcl);
	}

	@Override 
	protected void fillTable(DetTableModel model) {

		// A new FilterMath is made for each fill and passed to the scan along with the filter.
		filterMath = new FilterMath();
		//populate table
		data = scanObservations( start,filter,filterMath);
		
		// Column labels are whatever the filter derives from HEADERS.
		String[] FILTER_HEADERS = filter.getFilterHeaders(HEADERS);
		model.setDataVector(data, FILTER_HEADERS);

		// Chop off the hidden columns. Should be last two
		int newSize = FILTER_HEADERS.length-2; 
		String [] cappedColumns = new String[newSize];
		System.arraycopy(FILTER_HEADERS, 0, cappedColumns, 0, newSize); 
		
		//set sorted table
		sorter = new TableSorter(model, Defs.ROOT_OBSERVATIONS_TBL, this);
		setModel(sorter);
		sorter.setTableHeader(this.getTableHeader());

		prepareMenus();		
		setDefaultRenderer(String.class,new DefaultTableCellRenderer());
		setDefaultRenderer(Integer.class,new IntegerTableCellRenderer());
		setDefaultRenderer(Double.class,new DecimalTableCellRenderer());
	}

	
}
