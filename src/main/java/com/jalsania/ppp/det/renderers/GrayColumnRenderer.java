/*
 * Colors the cells of data-entry tables by the kind of item being edited and flags doubtful
 * values. A wrapped renderer draws each cell first. A branch for SAL, rents, CPI, tips, VAT or
 * weight items then recolors it, and any other item type takes its colors from per-cell validation
 * and color matrices held by the item. The VAT and tips branches read neighboring cells through
 * the table to cross-check computed rates and totals, using Calculator.sameValue or exact
 * BigDecimal sums. A selected cell always ends with the look-and-feel selection background, which
 * is applied last.
 */
package com.jalsania.ppp.det.renderers;

import com.jalsania.ppp.det.control.Calculator;
import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.ui.tables.CpiMonthlyValuesTableModel;
import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTableModel;
import com.jalsania.ppp.det.ui.tables.TipValuesTableModel;
import com.jalsania.ppp.det.ui.tables.VatValuesTableModel;
import com.jalsania.ppp.det.ui.tables.WeightValuesTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Decorates another renderer: it never draws text itself and only changes colors and font on the
 * component the delegate returns, so whatever a branch leaves unset stays as the delegate left it.
 */
public class GrayColumnRenderer extends DefaultTableCellRenderer {

	/**
	 * Shared colors: the very light grey backs the computed VAT and tips rows, and the deep orange
	 * marks a tips rate of 15% or more.
	 */
	public final static Color VERY_LIGHT_GREY = new Color(237, 237, 237);
	public final static Color DEEP_ORANGE = new Color(228, 125, 20);
	public final static Color VERY_LIGHT_BLUE = new Color(232, 255, 255);
	public final static Color LIGHT_BLUE = new Color(134, 211, 255);

	/**
	 * The item's runtime type picks the branch in getTableCellRendererComponent; for other item
	 * types its validation and color matrices are read by row and column.
	 */
	private ItemVO itemVO;
	private TableCellRenderer delegate = null;

	/**
	 * Neither argument may be null: every render calls parent, and a null item falls through to
	 * the last branch, which dereferences it.
	 */
	public GrayColumnRenderer(final ItemVO it, final TableCellRenderer parent) {
		super();
		itemVO = it;
		delegate = parent;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		// Base rendering (text, font, default colors) comes from the delegate; everything below
		// only overrides colors and font on that component.
		Component compo = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
				column);
		if (itemVO instanceof SalItemVO) {
			// SAL

			if (column == 0) {
				// always first column line are grey
				compo.setBackground(Color.lightGray);
			}

			// Column 0 is already grey from the test above; these rows are also grey in every
			// other column, and the remaining data cells are set to white only when unselected.
			if ((row == 0 || row == 4 || row == 6 || row == 11 || row == 12 || row == 7) && column != 0) {
				compo.setBackground(Color.lightGray);
			} else if ((column != 0) && !isSelected) {
				compo.setBackground(Color.white);
			}
		} else if (itemVO instanceof RentsItemVO) {
			// RENTS
			if (column == 0) {
				// always first column line are grey
				compo.setBackground(Color.lightGray);
			}

			// The status row and the computed rows named by the table model constants are grey
			// across the data columns; other unselected data cells are white.
			if ((row == RentsItemObservationsTableModel.STATUS_ROW
					|| row == RentsItemObservationsTableModel.AN_EXP_SURFACE_ROW
					|| row == RentsItemObservationsTableModel.AN_EXP_DWELLINGS_ROW
					|| row == RentsItemObservationsTableModel.AVG_SIZE_ROW) && column != 0) {
				compo.setBackground(Color.lightGray);
			} else if ((column != 0) && !isSelected) {
				compo.setBackground(Color.white);
			}
		} else if (itemVO instanceof CpiItemVO) {
			// CPI
			if (CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(column)) {
				// Columns the CPI table model lists as non-editable are grey with black text in
				// every row.
				compo.setBackground(Color.lightGray);
				compo.setForeground(Color.black);
			}

			// Row 0 is grey in the editable columns too; the coloring of the remaining editable
			// cells below applies only while they are unselected.
			if (row == 0 && !CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(column)) {
				// row 0 is grey
				compo.setBackground(Color.lightGray);
				compo.setForeground(Color.black);
			} else if (!CpiMonthlyValuesTableModel.NON_EDITABLE_COLUMNS.contains(column) && !isSelected) {
				// A blank editable cell is yellow to ask for input; row 13 is white with no range
				// check.
				if (String.valueOf(value).equals("")) {
					compo.setBackground(Color.yellow);
					compo.setForeground(Color.black);
				} else if (row == 13) {
					compo.setBackground(Color.white);
					compo.setForeground(Color.black);
				} else {
					// value compared to the value of the previous column, red outside +/- 25%
					final Object d = table.getValueAt(row, column - 1);
					double parentValue, upperBound, lowerBound, bhValue;
					try {
						// With 100 in the left cell the band is 75 to 125, so 130 turns red and 80
						// stays black.
						parentValue = Double.parseDouble(String.valueOf(d));
						upperBound = 1.25 * parentValue;
						lowerBound = 0.75 * parentValue;
						bhValue = Double.parseDouble(String.valueOf(table.getValueAt(row, column)));

						// Zero or a negative value is red whatever the band is.
						if (bhValue <= 0) {
							compo.setBackground(Color.white);
							compo.setForeground(Color.RED);
						} else {
							if (bhValue > upperBound || bhValue < lowerBound) {
								compo.setBackground(Color.white);
								compo.setForeground(Color.RED);
							} else {
								compo.setBackground(Color.white);
								compo.setForeground(Color.black);
							}
						}

					} catch (final NumberFormatException e) {
						// format is not correct!
						compo.setBackground(Color.white);
						// If either cell fails to parse, for example when the left column holds
						// text, the cell shows black on white rather than being flagged.
						compo.setForeground(Color.black);
					}
				}
			}
		} else if (itemVO instanceof TipsItemVO) {
			// TIPS

			if (TipValuesTableModel.NON_EDITABLE_COLUMNS.contains(column)) {
				// Non-editable columns take precedence over every row rule below and are grey in
				// every row.
				compo.setBackground(Color.lightGray);
				compo.setForeground(Color.black);
			} else if (row == 2) {
				// row 2 is grey
				compo.setBackground(Color.lightGray);
				compo.setForeground(Color.black);

			} else if (row == 3) {
				// row 3 holds the rate and has validation rules
				try {
					// The rate must match (row 1 - row 0) / row 0 up to floating point rounding.
					// Example: 100 and 110 give 0.1, so a typed 0.1 is black and 0.10001 is red.
					boolean invalid = false;
					// A blank or non-numeric rate throws here and falls to the catch, which shows
					// black on grey without flagging.
					final double rate = Double.parseDouble(String.valueOf(value));
					final Object d1 = table.getValueAt(0, column);
					final Object d2 = table.getValueAt(1, column);
					// A blank row 0 leaves withoutTips null and skips the formula check; a blank
					// row 1 counts as 0, so with 100 in row 0 the expected rate is -1 and a typed
					// 0.1 turns red.
					Double withoutTips = null;
					Double withTips = null;
					if (!String.valueOf(d1).trim().equals("")) {
						withoutTips = Double.parseDouble(String.valueOf(d1));
					}

					if (!String.valueOf(d2).trim().equals("")) {
						withTips = Double.parseDouble(String.valueOf(d2));
					}

					// Zero in row 0 also skips the check, which avoids dividing by zero.
					if (withoutTips != null && withoutTips != 0) {
						final double tips = (withTips == null ? 0 : withTips) - withoutTips;
						// we obtain the rate
						final double calcRate = tips / withoutTips;
						if (!Calculator.sameValue(calcRate, rate)) {
							invalid = true;
						}
					}

					// Independently of the formula, a rate outside 0 to 1 is red, for example 1.2
					// or -0.05.
					if (rate < 0 || rate > 1) {
						invalid = true;
					}

					if (invalid) {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.RED);
					} else if (rate >= 0.15) {
						// A valid rate of 0.15 or more, such as 0.2, is shown in deep orange; 0.14
						// stays black.
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(DEEP_ORANGE);
					} else {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.black);
					}

				} catch (final NumberFormatException e) {
					// format is not correct!
					compo.setBackground(VERY_LIGHT_GREY);
					compo.setForeground(Color.black);
				}
			} else if (column != 0 && !isSelected) {
				// In other rows of unselected data columns, a blank cell is yellow and a filled
				// one is white.
				if (String.valueOf(value).equals("")) {
					compo.setBackground(Color.yellow);
					compo.setForeground(Color.black);
				} else {
					compo.setBackground(Color.white);
					compo.setForeground(Color.black);
				}
			}
		} else if (itemVO instanceof VatItemVO) {
			// VAT
			if (VatValuesTableModel.NON_EDITABLE_COLUMNS.contains(column)) {
				// In non-editable columns, rows 0, 6 and 12 are also bold; the whole column is
				// grey.
				if (row == 6 || row == 0 || row == 12) {
					compo.setFont(compo.getFont().deriveFont(Font.BOLD));
				}
				compo.setBackground(Color.lightGray);
				compo.setForeground(Color.black);
			} else if (row == 6 || row == 0 || row == 12) {
				// rows 0, 6 and 12 are grey
				compo.setBackground(Color.lightGray);
				compo.setForeground(Color.black);
			} else if (row == 14 || row == 15 || row == 16 || row == 17) {
				// row 14, 15, 16 and 17 are grey and has checks of values
				compo.setBackground(Color.lightGray);

				try {
					// Rows 14 to 17 only need to lie between -1 and 1: 1.5 or -1.2 is red and -0.3
					// is black; blank or text fails to parse and stays black.
					final double rate = Double.parseDouble(String.valueOf(value));

					if (rate < -1 || rate > 1) {
						compo.setForeground(Color.RED);
					} else {
						compo.setForeground(Color.black);
					}
				} catch (final NumberFormatException e) {
					// format is not correct!
					compo.setForeground(Color.black);
				}

			} else if (row == 13) {
				// row 13 calculated rate
				try {

					compo.setFont(compo.getFont().deriveFont(Font.BOLD));

					// The rate is checked against (row 7 - row 1) / row 1, up to floating point
					// rounding. Example: 200 and 240 give 0.2. A blank or zero row 1 skips the
					// check.
					boolean invalid = false;
					final double rate = Double.parseDouble(String.valueOf(value));
					final Object d1 = table.getValueAt(1, column);
					final Object d2 = table.getValueAt(7, column);
					Double withoutVat = null;
					// A blank row 7 counts as 0, so with 200 in row 1 the expected rate is -1.
					Double withVat = null;
					if (!String.valueOf(d1).trim().equals("")) {
						withoutVat = Double.parseDouble(String.valueOf(d1));
					}

					if (!String.valueOf(d2).trim().equals("")) {
						withVat = Double.parseDouble(String.valueOf(d2));
					}

					if (withoutVat != null && withoutVat != 0) {
						final double vat = (withVat == null ? 0 : withVat) - withoutVat;
						// we obtain the rate
						final double calcRate = vat / withoutVat;
						if (!Calculator.sameValue(calcRate, rate)) {
							invalid = true;
						}
					}

					// A rate outside -1 to 1 is red even when no formula check ran.
					if (rate < -1 || rate > 1) {
						invalid = true;
					}

					if (invalid) {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.RED);
					} else {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.black);
					}

				} catch (final NumberFormatException e) {
					// format is not correct!
					compo.setBackground(VERY_LIGHT_GREY);
					compo.setForeground(Color.black);
				}
			} else if (row == 1) {
				try {

					compo.setFont(compo.getFont().deriveFont(Font.BOLD));

					boolean invalid = false;
					// Row 1 must equal the sum of rows 2 to 5 in the same column; blank parts
					// count as zero, and when all four are blank no check runs.
					final double withoutVatS1 = Double.parseDouble(String.valueOf(value));
					final Object d1 = table.getValueAt(2, column);
					final Object d2 = table.getValueAt(3, column);
					final Object d3 = table.getValueAt(4, column);
					final Object d4 = table.getValueAt(5, column);
					Double withoutVatS11 = null;
					Double withoutVatS12 = null;
					Double withoutVatS13 = null;
					Double withoutVatS14 = null;

					if (!String.valueOf(d1).trim().equals("")) {
						withoutVatS11 = Double.parseDouble(String.valueOf(d1));
					}

					if (!String.valueOf(d2).trim().equals("")) {
						withoutVatS12 = Double.parseDouble(String.valueOf(d2));
					}

					if (!String.valueOf(d3).trim().equals("")) {
						withoutVatS13 = Double.parseDouble(String.valueOf(d3));
					}

					if (!String.valueOf(d4).trim().equals("")) {
						withoutVatS14 = Double.parseDouble(String.valueOf(d4));
					}

					// Summing in BigDecimal avoids double rounding: parts holding 0.1 and 0.2 sum
					// to exactly 0.3 and match a typed 0.3, whereas double addition gives
					// 0.30000000000000004.
					if (withoutVatS11 != null || withoutVatS12 != null || withoutVatS13 != null || withoutVatS14 != null) {

						final BigDecimal sum = toDecimal(withoutVatS11).add(toDecimal(withoutVatS12))
								.add(toDecimal(withoutVatS13)).add(toDecimal(withoutVatS14));
						// compareTo ignores scale, so parts 10.25 and 20.25 give 30.50, which
						// counts as equal to a typed 30.5.
						if (sum.compareTo(BigDecimal.valueOf(withoutVatS1)) != 0) {
							invalid = true;
						}
					}

					if (invalid) {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.RED);
					} else {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.black);
					}

				} catch (final NumberFormatException e) {
					// format is not correct!
					compo.setBackground(VERY_LIGHT_GREY);
					// Any unparseable value among the five cells aborts the check and shows black
					// on grey.
					compo.setForeground(Color.black);
				}
			} else if (row == 7) {
				try {

					compo.setFont(compo.getFont().deriveFont(Font.BOLD));

					boolean invalid = false;
					// Row 7 follows the same rule as row 1, totalling rows 8 to 11.
					final double withVatS1 = Double.parseDouble(String.valueOf(value));
					final Object d1 = table.getValueAt(8, column);
					final Object d2 = table.getValueAt(9, column);
					final Object d3 = table.getValueAt(10, column);
					final Object d4 = table.getValueAt(11, column);
					Double withVatS11 = null;
					Double withVatS12 = null;
					Double withVatS13 = null;
					Double withVatS14 = null;

					if (!String.valueOf(d1).trim().equals("")) {
						withVatS11 = Double.parseDouble(String.valueOf(d1));
					}

					if (!String.valueOf(d2).trim().equals("")) {
						withVatS12 = Double.parseDouble(String.valueOf(d2));
					}

					if (!String.valueOf(d3).trim().equals("")) {
						withVatS13 = Double.parseDouble(String.valueOf(d3));
					}

					if (!String.valueOf(d4).trim().equals("")) {
						withVatS14 = Double.parseDouble(String.valueOf(d4));
					}

					if (withVatS11 != null || withVatS12 != null || withVatS13 != null || withVatS14 != null) {

						final BigDecimal sum = toDecimal(withVatS11).add(toDecimal(withVatS12))
								.add(toDecimal(withVatS13)).add(toDecimal(withVatS14));
						if (sum.compareTo(BigDecimal.valueOf(withVatS1)) != 0) {
							invalid = true;
						}
					}

					if (invalid) {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.RED);
					} else {
						compo.setBackground(VERY_LIGHT_GREY);
						compo.setForeground(Color.black);
					}

				} catch (final NumberFormatException e) {
					// format is not correct!
					compo.setBackground(VERY_LIGHT_GREY);
					compo.setForeground(Color.black);
				}
			} else if (row == 18) {
				// Row 18 is colored whether or not the cell is selected: blank is yellow,
				// otherwise white, with red text outside -1 to 1.
				if (String.valueOf(value).trim().equals("")) {
					compo.setBackground(Color.yellow);
					compo.setForeground(Color.black);
				} else {
					compo.setBackground(Color.white);
					try {
						final double rate = Double.parseDouble(String.valueOf(value));
						if (rate < -1 || rate > 1) {
							compo.setForeground(Color.RED);
						} else {
							compo.setForeground(Color.black);
						}
					} catch (final NumberFormatException e) {
						// format is not correct!
						compo.setForeground(Color.black);
					}
				}

			} else if (column != 0 && !isSelected) {
				// Unselected data cells in the input rows are yellow when blank; any other row is
				// plain white.
				if (row == 2 || row == 3 || row == 4 || row == 5 || row == 8 || row == 9 || row == 10
						|| row == 11 || row == 18) {
					if (String.valueOf(value).equals("")) {
						compo.setBackground(Color.yellow);
						compo.setForeground(Color.black);
					} else {
						compo.setBackground(Color.white);
						compo.setForeground(Color.black);
					}
				} else {
					compo.setBackground(Color.white);
					compo.setForeground(Color.black);
				}
			}
		} else if (itemVO instanceof WeightItemVO) {
			// This test and the next are separate ifs, so an unselected non-editable column other
			// than 0 is recolored below, while column 0 keeps grey.
			if (WeightValuesTableModel.NON_EDITABLE_COLUMNS.contains(column)) {
				compo.setBackground(Color.lightGray);
				compo.setForeground(Color.black);
			}

			if (column != 0 && !isSelected) {
				if (String.valueOf(value).equals("")) {
					compo.setBackground(Color.yellow);
					compo.setForeground(Color.black);
				} else {
					try {
						// Negative weights are red; a non-numeric value is not flagged.
						final double v = Double.parseDouble(String.valueOf(value));
						if (v < 0) {
							compo.setBackground(Color.white);
							compo.setForeground(Color.RED);
						} else {
							compo.setBackground(Color.white);
							compo.setForeground(Color.black);
						}
					} catch (final NumberFormatException e) {
						// format is not correct!
						compo.setBackground(Color.white);
						compo.setForeground(Color.black);
					}
				}
			}
		} else {
			// Other item types are colored from the item's own per-cell matrices, which must cover
			// every row and column of the table.
			if (!itemVO.getValidatedVals()[row][column]) {
				compo.setBackground(Color.yellow);
			} else {
				compo.setBackground(Color.lightGray);
			}

			// Black text on the selection background is switched to white; any other stored color
			// is kept.
			if (isSelected && itemVO.getForegroundColors()[row][column] == Color.black) {
				compo.setForeground(Color.white);
			} else {
				compo.setForeground(itemVO.getForegroundColors()[row][column]);
			}
		}

		// This runs after all branches, so selection wins over every background chosen above;
		// foregrounds are left as set.
		if (isSelected) {
			compo.setBackground(UIManager.getColor("Table.selectionBackground"));
		}

		return compo;
	}

	/**
	 * Treats a blank (null) part as zero; BigDecimal.valueOf goes through Double.toString, so 0.1
	 * becomes exactly 0.1 rather than its binary expansion.
	 */
	private static BigDecimal toDecimal(final Double d) {
		return d == null ? BigDecimal.ZERO : BigDecimal.valueOf(d);
	}
}
