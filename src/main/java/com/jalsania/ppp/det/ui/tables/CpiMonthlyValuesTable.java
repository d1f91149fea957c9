/*
 * Shows one CPI item as a 14-row grid of annual average, twelve months and weight, with two
 * columns per related year: a "HICP Class" column for the parent's figures and a column for the
 * item's own. The constructor builds the static headers array, getObservationsArray fills each
 * column from the item's data for that year, creating and registering an open CpiData for a year
 * that has none, and refreshObservationsList later copies edited cells back into the item. Because
 * headers is static, the last constructed table sets the year layout that refreshObservationsList
 * and the header tooltips read.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.cellEditors.CpiMonthlyNumberEditor;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.CpiMonthlyValidator;
import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.renderers.CpiMonthlyCellRenderer;
import com.jalsania.ppp.det.renderers.GrayColumnRenderer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class CpiMonthlyValuesTable extends DetTable {

	/**
	 * Holds the bare year for both columns of each year, so Integer.parseInt can read a year back
	 * from any column index from 1 up; index 0 is "".
	 */
	static String[] headers = null;
	Controller controller;
	JTree tree = null;

	public CpiMonthlyValuesTable() {
	}

	/*
	 * Constructor
	 */
	public CpiMonthlyValuesTable(CpiItemVO itemVO, Controller controller,
			DetModel detModel, JTree tree) {

		this.detModel = detModel;
		this.controller = controller;
		this.tree = tree;

		List years = controller.getDataModel().getRelatedYears();

		Object[] yearsHeader = years.toArray();

		// One label column plus two per year: with years A and B, headers becomes "", "A", "A",
		// "B", "B", while the shown headers add " HICP Class" to columns 1 and 3.
		headers = new String[(2 * yearsHeader.length) + 1];
		String[] shownHeaders = new String[(2 * yearsHeader.length) + 1];

		headers[0] = "";
		shownHeaders[0] = "";

		for (int i = 0; i < yearsHeader.length; i++) {
			headers[(2 * i) + 1] = String.valueOf(yearsHeader[i]);
			shownHeaders[(2 * i) + 1] = String.valueOf(yearsHeader[i])
					+ " HICP Class";
			headers[(2 * i) + 2] = String.valueOf(yearsHeader[i]);
			shownHeaders[(2 * i) + 2] = String.valueOf(yearsHeader[i]);
		}

		Object[][] dataArray = getObservationsArray(itemVO);

		CpiMonthlyValuesTableModel tableModel = new CpiMonthlyValuesTableModel(
				detModel, Defs.CPI_VALUES_TBL, this);
		tableModel.setDataVector(dataArray, shownHeaders);

		setModel(tableModel);

		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		TableCellRenderer cpiValueRenderer = new CpiMonthlyCellRenderer(
				tableModel);
		TableCellRenderer grayColorRenderer = new GrayColumnRenderer(itemVO,
				new CpiMonthlyCellRenderer(tableModel));
		// One editor instance serves every column.
		CpiMonthlyNumberEditor anEditor = new CpiMonthlyNumberEditor();

		for (int i = 0; i < headers.length; i++) {
			getColumnModel().getColumn(i).setCellRenderer(cpiValueRenderer);
			getColumnModel().getColumn(i).setCellRenderer(grayColorRenderer);
			getColumnModel().getColumn(i).setCellEditor(anEditor);
		}

		tableModel.addPropertyChangeListenerToColumns();
		tableModel.initialiseColumnWidths();

		// With reordering off, view and model column indices stay equal, so looking up the year by
		// column index in refreshObservationsList and the tooltip stays aligned.
		getTableHeader().setReorderingAllowed(false);

		setRowHeight(getRowHeight() + 4);

		setShowGrid(true);

		setCellSelectionEnabled(true);

	}

	private Object[][] getObservationsArray(CpiItemVO item) {

		// Row indices follow CpiMonthlyValuesTableModel, so for month rows the row index is also
		// the key read from the monthly maps.
		Object[][] data = new Object[CpiMonthlyValuesTableModel.NO_OF_ROWS][headers.length];

		for (int i = 0; i < data.length; i++) {
			data[i][0] = CpiMonthlyValuesTableModel.getRowsNames(i);
		}

		// Both columns of a year are visited, so a missing year is created on its first column and
		// found again on the second.
		for (int j = 1; j < headers.length; j++) {
			int year = Integer.parseInt(headers[j]);
			CpiItemVO.CpiData itemData = item.getDataOfYear(year);
			if (itemData == null) {
				// The new year is open ("O") and carries the survey's country code when one is
				// found, plus the year's data version and reference year; it is added to the item
				// and its parent values are fetched from the tree before display.
				itemData = item.new CpiData();
				itemData.setStatus("O");
				String countryCode = controller.getDataModel().getCodes()
						.findCountry(
								controller.getDataModel().getSurveyDetails()
										.getCountry());
				if (countryCode != null) {
					itemData.setReportingCountry(countryCode);
				}
				int dataVersion = controller.getDataModel().getDataVersion(
						year);
				itemData.setDataVersion(dataVersion);
				itemData.setRefYear(year);
				item.addRefYearData(itemData, year);
				CpiMonthlyValidator.findParentCpiValues(tree, item, itemData);
			}

			CpiMonthlyValidator.findCalculatedValues(itemData);

			for (int i = 0; i < data.length; i++) {
				// Columns in NON_EDITABLE_COLUMNS show the parent's annual average and months with
				// a blank weight; the other columns show the item's own figures.
				if (i == CpiMonthlyValuesTableModel.WEIGHT_ROW) {
					if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS
							.contains(j)) {
						data[i][j] = "";
					} else {
						data[i][j] = itemData.getWeight();
					}
				} else if (i == CpiMonthlyValuesTableModel.ANNUAL_AVG_ROW) {
					if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS
							.contains(j)) {
						data[i][j] = itemData.getParentAnnualAvg();
					} else {
						data[i][j] = itemData.getAnnualAvg();
					}

				} else if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS
						.contains(j)) {
					if (itemData.getParentMonthlyValue() != null
							&& itemData.getParentMonthlyValue().get(i) != null) {
						// A stored 0.0 is shown as an empty cell, the same as a month with no
						// value.
						data[i][j] = itemData.getParentMonthlyValue().get(i)
								.doubleValue() == 0.0 ? ""
								: itemData.getParentMonthlyValue().get(i);
					} else {
						data[i][j] = "";
					}
				} else if (itemData.getMonthlyValue() != null
						&& itemData.getMonthlyValue().get(i) != null) {
					data[i][j] = itemData.getMonthlyValue().get(i)
							.doubleValue() == 0.0 ? "" : itemData
							.getMonthlyValue().get(i);
				} else {
					data[i][j] = "";
				}
			}
		}

		return data;
	}

	/*
	 * Populate hash map with data.
	 */
	public static CpiItemVO refreshObservationsList(CpiItemVO item,
			JTable table, Controller controller) {

		// Starting at column 2 and skipping NON_EDITABLE_COLUMNS means only the item's own columns
		// are written back.
		for (int col = CpiMonthlyValuesTableModel.FIRST_EDITABLE_COLUMN; col < table
				.getColumnCount(); col++) {
			if (!CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(col)) {
				int year = Integer.parseInt(headers[col]);
				CpiItemVO.CpiData itemData = item.getDataOfYear(year);
				// Unlike getObservationsArray, a year created here gets no status, country,
				// version or reference year.
				if (itemData == null) {
					itemData = item.new CpiData();
					item.addRefYearData(itemData, year);
				}
				for (int row = 0; row < table.getRowCount(); row++) {
					// Null cells are skipped and keep the stored value; "" is stored as 0.0, and
					// any other text must parse as a double or NumberFormatException is thrown.
					if (table.getValueAt(row, col) != null) {
						double val = 0.0;
						if (!String.valueOf(table.getValueAt(row, col))
								.equals("")) {
							val = Double.parseDouble(String.valueOf(table
									.getValueAt(row, col)));
						}
						if (row == CpiMonthlyValuesTableModel.WEIGHT_ROW) {
							itemData.setWeight(val);
						} else if (row == CpiMonthlyValuesTableModel.ANNUAL_AVG_ROW) {
							itemData.setAnnualAvg(val);
						} else {
							// Months are keyed by row index, JAN_ROW 1 to DEC_ROW 12; an existing
							// key is removed and set again, and an empty cell stores 0.0, which
							// getObservationsArray shows back as blank.
							if (item.getDataOfYear(year).getMonthlyValue()
									.containsKey(row)) {
								item.getDataOfYear(year)
										.getMonthlyValue()
										.remove(
												Integer
														.valueOf((row == CpiMonthlyValuesTableModel.DEC_ROW ? CpiMonthlyValuesTableModel.DEC_ROW
																: row)));
								if (String.valueOf(table.getValueAt(row, col))
										.equals("")) {
									item
											.getDataOfYear(year)
											.setMonthlyValue(
													row == CpiMonthlyValuesTableModel.DEC_ROW ? CpiMonthlyValuesTableModel.DEC_ROW
															: row, 0.0);
								} else {
									item
											.getDataOfYear(year)
											.setMonthlyValue(
													row == CpiMonthlyValuesTableModel.DEC_ROW ? CpiMonthlyValuesTableModel.DEC_ROW
															: row, val);
								}
							} else {
								item
										.getDataOfYear(year)
										.setMonthlyValue(
												row == CpiMonthlyValuesTableModel.DEC_ROW ? CpiMonthlyValuesTableModel.DEC_ROW
														: row, val);
							}
						}
					}
				}
			}
		}
		// The same item is returned, changed in place.
		return item;
	}

	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			public String getToolTipText(MouseEvent e) {
				String tip = null;
				Point p = e.getPoint();
				// Both columns of a year give the same bare year as their tooltip, and column 0
				// gives "".
				int index = columnModel.getColumnIndexAtX(p.x);
				int realIndex = columnModel.getColumn(index).getModelIndex();

				return headers[realIndex];
			}
		};
	}
}
