/*
 * Builds a read-only yearly summary grid of CPI items under a tree node. Each row is an item whose
 * data for the year has status "O" and at least one nonzero monthly value, showing its version,
 * annual average, months and weight. fillTable sizes and fills the rows in two passes over the
 * items the controller gathers, and for the root node adds a weight-averaged total row.
 * getColouredElementCodes splits codes into WHITE and YELLOW lists that every column's
 * ColouredRowsSummaryRenderer uses to tint rows.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.CpiMonthlyValidator;
import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.renderers.PercentangeOrDecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class CpiMonthlySummaryTable extends DetTable {

	/**
	 * Both fillTable and getColouredElementCodes collect items through it, so it is assigned
	 * before fillTable is first called.
	 */
	private Controller controller = null;

	/**
	 * Constructor.
	 */
	public CpiMonthlySummaryTable(Controller controller,
			DefaultMutableTreeNode node, DetModel detModel, boolean isRoot,
			String tableType, int year) {

		super(detModel, tableType);

		this.controller = controller;

		// Month m is written to column m + 3, so JAN to DEC sit at 4 to 15, with the annual
		// average at 3 and the weight at 16.
		String[] header = { "Code", "Name", "Data version", "Annual Avg.",
				"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP",
				"OCT", "NOV", "DEC", "Weight" };

		Object[][] data = fillTable(node, isRoot, year);

		DetTableModel model = new DetTableModel(detModel, tableType, this,
				"Summary " + year);

		model.setDataVector(data, header);

		// The sorter wraps the data model and becomes the table's model;
		// DetTable.createNewDataForRenderer maps sorted rows back to initData through
		// sorter.modelIndex.
		sorter = new TableSorter(model, tableType, this);

		setModel(sorter);

		initData = new Object[getModel().getRowCount()][getModel()
				.getColumnCount()];

		initData = data;

		getTableHeader().setToolTipText("Click to toggle sorting");
		// Header clicks reach DetTable.mouseClicked, which steps the column's sort status 0 → 1 →
		// -1 → 0, or backwards with Shift.
		getTableHeader().addMouseListener(this);

		sorter.setTableHeader(getTableHeader());

		WrapRenderer wrapRenderer = new WrapRenderer();
		// Built from all items under the node, whatever their year or status, so every code that
		// can appear in a row is classified.
		Map<String, List<String>> d = getColouredElementCodes(node, isRoot);

		for (int i = 0; i <= header.length - 1; i++) {
			getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);

			if (i == 0 || i == 1) {
				getColumnModel().getColumn(i).setCellRenderer(
						new ColouredRowsSummaryRenderer(d,
								new DefaultTableCellRenderer()));
			} else if (i == 2) { // data version formatting
				getColumnModel().getColumn(i).setCellRenderer(
						new ColouredRowsSummaryRenderer(d,
								new IntegerTableCellRenderer()));
			} else if (i == header.length - 1) { // weight formatting
				getColumnModel().getColumn(header.length - 1).setCellRenderer(
						new ColouredRowsSummaryRenderer(
								d,
								new PercentangeOrDecimalTableCellRenderer(3,
										null, false, true)));
			} else {
				getColumnModel().getColumn(i).setCellRenderer(
						new ColouredRowsSummaryRenderer(
								d,
								new PercentangeOrDecimalTableCellRenderer(0,
										"0.00", false, false)));
			}
		}
		setAutoResizeMode(AUTO_RESIZE_OFF);

		DetTableColumnModelListener dcl = new DetTableColumnModelListener(
				detModel, this, tableType);
		model.addPropertyChangeListenerToColumns();
		model.initialiseColumnWidths();
		model.reorderColumns(dcl);
		// The listener is added to the column model only after widths and order are set up.
		getColumnModel().addColumnModelListener(dcl);
	}

	public Map<String, List<String>> getColouredElementCodes(
			DefaultMutableTreeNode start, boolean isRoot) {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> whiteElement = new ArrayList<String>();
		List<String> yellowElement = new ArrayList<String>();

		ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
		controller.gatherItems(start, allItems);
		int numOfItems = allItems.size();
		for (int j = 0; j < numOfItems; j++) {
			CpiItemVO item = (CpiItemVO) allItems.get(j);
			if (item.isClass()) {
				whiteElement.add(item.getCode());
			} else {
				yellowElement.add(item.getCode());
			}
		}
		map.put("WHITE", whiteElement);
		map.put("YELLOW", yellowElement);
		return map;
	}

	/**
	 * Fill the table data.
	 */
	public Object[][] fillTable(DefaultMutableTreeNode start, boolean isRoot,
			int year) {

		// Retrieve items from tree

		ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();
		controller.gatherItems(start, allItems);
		int numOfItems = allItems.size();

		// calculate how many items with data & status OPEN
		// exist for this year
		int numOfValidItems = 0;
		// This counting pass only sizes the array; its test must match the filling pass exactly,
		// or rows stay null or the array overflows.
		for (int j = 0; j < numOfItems; j++) {
			CpiItemVO item = (CpiItemVO) allItems.get(j);
			CpiItemVO.CpiData cpiData = item.getDataOfYear(year);
			if (cpiData != null && cpiData.getStatus() != null
					&& cpiData.getStatus().equals("O")) {
				if (!allMonthlyValuesMissing(cpiData)) {
					numOfValidItems++;
				}
			}
		}

		// if none items found, exit
		if (numOfValidItems == 0) {
			// No qualifying item returns null rather than an empty array, even for the root node,
			// so no total row is built.
			return null;
		}

		Object[][] data = (Object[][]) null;

		if (isRoot) {
			data = new Object[numOfValidItems + 1][17]; // 1 is because of extra
			// row with the total
		} else {
			data = new Object[numOfValidItems][17];
		}

		int counter = 0; // counter to populate the table properly is needed
		// because not all of the items have status OPEN
		// and not all of them have a value for the current
		// year
		double[] sumOfProducts = new double[12]; // array to hold
		// the summary of the
		// weight * monthly
		// values in order to
		// calculate the
		// monthly average
		// (overall)

		double overallAvg = 0; // this value will be used to calculate the
		// overall annual average

		double sumWeights = 0; // will be used to hold the weights summary for
		// all
		// elements

		int dataVersion = -1; // will be used to hold dataVersion value

		for (int j = 0; j < numOfItems; j++) {
			CpiItemVO item = (CpiItemVO) allItems.get(j);
			CpiItemVO.CpiData cpiData = item.getDataOfYear(year);
			if (cpiData != null && cpiData.getStatus() != null
					&& cpiData.getStatus().equals("O")) {

				if (!allMonthlyValuesMissing(cpiData)) {

					// calculate annual average for department
					CpiMonthlyValidator.findCalculatedValues(cpiData);

					// Overwritten on each row, so the total row carries the version of the last
					// qualifying item.
					dataVersion = cpiData.getDataVersion();

					sumWeights = sumWeights + cpiData.getWeight();

					data[counter][0] = item.getCode();
					data[counter][1] = item.getLabel();
					data[counter][2] = cpiData.getDataVersion();
					data[counter][3] = cpiData.getAnnualAvg();

					if (isRoot) {
						// Weights 2 and 3 with averages 100 and 110 add up to 200 + 330 = 530,
						// which the total row divides by 5 to give 106.
						overallAvg = overallAvg
								+ cpiData.getAnnualAvg() * cpiData.getWeight();
					}

					// now get monthly values
					HashMap<Integer, Double> monthlyValues = null;
					monthlyValues = cpiData.getMonthlyValue();
					Set months = monthlyValues.keySet();
					Object[] monthsArray = months.toArray();

					// Only months present in the map are written, and a missing month leaves its
					// cell null; keys must run 1 to 12, key 1 going to column 4 and key 12 to
					// column 15.
					for (int k = 0; k < monthsArray.length; k++) {
						Integer month = (Integer) monthsArray[k];
						double value = monthlyValues.get(month).doubleValue();
						data[counter][month.intValue() + 3] = value;
						if (isRoot) {
							// multiply each monthly value with the weight of
							// the department
							HashMap<Integer, Double> sumProd = null;
							// Adds the item's stored sum-of-products value for the month into slot
							// month - 1; a month absent from that map adds 0.
							sumProd = cpiData.getSumOfProductsValue();
							sumOfProducts[month.intValue() - 1] = sumOfProducts[month
									.intValue() - 1]
									+ (sumProd.get(month) == null ? 0
											: sumProd.get(month)
													.doubleValue());
						}
					}
					data[counter][16] = cpiData.getWeight();
					counter++;
				}
			}
		}

		// After the loop counter equals numOfValidItems, the extra slot reserved for the total.
		if (isRoot) {
			data[counter][0] = "Overall Average";
			data[counter][1] = "Weighted arithmetic mean";
			data[counter][2] = dataVersion;
			// A zero weight total writes 0.0 instead of dividing, which would give NaN or
			// infinity.
			if (sumWeights != 0) {
				data[counter][3] = overallAvg / sumWeights;
			} else {
				data[counter][3] = 0.0;
			}

			for (int i = 0; i < sumOfProducts.length; i++) {
				if (sumWeights != 0) {
					// Summed products over summed weights, e.g. 530 / 5 = 106, written to month
					// column i + 4.
					data[counter][i + 4] = sumOfProducts[i] / sumWeights;
				} else {
					data[counter][i + 4] = 0.0;
				}
			}
			data[counter][16] = sumWeights;
			return data;
		}

		return data;
	}

	/**
	 * Check if all of the monthly values are missing
	 */
	private boolean allMonthlyValuesMissing(CpiItemVO.CpiData cpiData) {
		boolean valuesMissing = true;
		HashMap<Integer, Double> monthlyValues = null;
		monthlyValues = cpiData.getMonthlyValue();
		Set months = monthlyValues.keySet();
		Object[] monthsArray = months.toArray();

		for (int k = 0; k < monthsArray.length; k++) {
			Integer month = (Integer) monthsArray[k];
			double value = monthlyValues.get(month).doubleValue();
			// A month holding 0.0 counts as missing, and so does an empty map; the first nonzero
			// value ends the scan.
			if (value != 0) {
				valuesMissing = false;
				break;
			}
		}
		return valuesMissing;
	}
}
