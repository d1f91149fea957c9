/*
 * Displays nine item statistics as caption/value label pairs in a two-column grid, with captions
 * fixed at construction and values filled in later by the show methods. The constructor sets up
 * the panel, creates a shared two-decimal formatter and then builds the labels, so the value
 * labels exist before any show method can run. Price-like values arriving as Double are formatted
 * to two decimals and other objects are shown through toString, while the three observation counts
 * accept only Integer. Passing null to any show method clears that value.
 */
package com.jalsania.ppp.det.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This is the panel containing item and survey statistiscs.
 */
public class ItemStatsPane extends JPanel {

    /**
     * Captions for the left column, and the order in which createGUI adds them fixes the row
     * order.
     */
    private static final String avgText = "Average Price:";
    private static final String minText = "Min Price:";
    private static final String maxText = "Max Price:";
    private static final String varText = "Var. Coef.:";
    private static final String netText = "Net Price:";

    private static final String obsText = "No Of Obs. (w/o discounts):";
    private static final String eliminatedObsText = "No Of Eliminated Obs.:";
    private static final String discountObsText = "No Of Obs. with discounts:";
    private static final String checkText = "Add. Check:";

    /**
     * Right-hand value labels, empty until a show method sets them, and each show method writes to
     * exactly one of them.
     */
    private JLabel avgLabel = null;
    private JLabel minLabel = null;
    private JLabel maxLabel = null;
    private JLabel varLabel = null;
    private JLabel netLabel = null;
    private JLabel obsLabel = null;
    private JLabel eliminatedObsLabel = null;
    private JLabel discountObsLabel = null;
    private JLabel checkLabel = null;

    private NumberFormat formatter = null;


    /**
     * Constructor creates labels. But lables do not contain any text.
     * Texts are assigned later.
     */
    public ItemStatsPane() {
        super();

        // main settings
        setOpaque(true);
        setBorder(BorderFactory.createTitledBorder("Item Statistics"));
        setPreferredSize(new Dimension(400, 200));
        // Zero rows lets the grid grow as needed, so with two columns each caption/value pair
        // added in createGUI fills one row, nine rows in all, with 5 pixel gaps between cells.
        setLayout(new GridLayout(0, 2, 5, 5));

        // The pattern always gives at least one integer digit and exactly two decimals, so 0.5
        // becomes "0.50" and 1234.5 becomes "1234.50" with no grouping separator, while the
        // decimal mark follows the default locale.
        formatter = new DecimalFormat("0.00");
        formatter.setGroupingUsed(false);

        // creating components.
        createGUI();
    }

    /**
     * Creates necessary labels for each statistics.
     */
    private void createGUI() {
        // Adding caption then value keeps the pairs aligned, and a single unpaired label would
        // shift every later row by one cell.
        add(new JLabel(avgText));
        // Right alignment lines the numbers up against the right edge of the value column.
        avgLabel = new JLabel("", SwingConstants.RIGHT);
        add(avgLabel);

        add(new JLabel(minText));
        minLabel = new JLabel("", SwingConstants.RIGHT);
        add(minLabel);

        add(new JLabel(maxText));
        maxLabel = new JLabel("", SwingConstants.RIGHT);
        add(maxLabel);

        add(new JLabel(varText));
        varLabel = new JLabel("", SwingConstants.RIGHT);
        add(varLabel);

        add(new JLabel(netText));
        netLabel = new JLabel("", SwingConstants.RIGHT);
        add(netLabel);

        add(new JLabel(obsText));
        obsLabel = new JLabel("", SwingConstants.RIGHT);
        add(obsLabel);

        add(new JLabel(eliminatedObsText));
        eliminatedObsLabel = new JLabel("", SwingConstants.RIGHT);
        add(eliminatedObsLabel);

        add(new JLabel(discountObsText));
        discountObsLabel = new JLabel("", SwingConstants.RIGHT);
        add(discountObsLabel);

        add(new JLabel(checkText));
        checkLabel = new JLabel("", SwingConstants.RIGHT);
        add(checkLabel);
    }

    /**
     * Average price is assigned to corresponding statistics label.
     */
    public void showAvgPrice(Object value) {
        // A Double such as 3.14159 is shown as "3.14", while any other type goes through toString
        // unformatted, so an Integer 5 shows as "5", not "5.00".
        if (value == null) {
            avgLabel.setText("");
        } else if (value instanceof Double) {
            avgLabel.setText(formatter.format(((Double) value).doubleValue()));
        } else {
            avgLabel.setText(value.toString());
        }
    }

    /**
     * Minimum price is assigned to corresponding statistics label.
     */
    public void showMinPrice(Object value) {
        if (value == null) {
            minLabel.setText("");
        } else if (value instanceof Double) {
            minLabel.setText(formatter.format(((Double) value).doubleValue()));
        } else {
            minLabel.setText(value.toString());
        }
    }

    /**
     * Maximum price is assigned to corresponding statistics label.
     */
    public void showMaxPrice(Object value) {
        if (value == null) {
            maxLabel.setText("");
        } else if (value instanceof Double) {
            maxLabel.setText(formatter.format(((Double) value).doubleValue()));
        } else {
            maxLabel.setText(value.toString());
        }
    }

    /**
     * Variance coeficient is assigned to corresponding label.
     */
    public void showVarCoef(Object value) {
        if (value == null) {
            varLabel.setText("");
        } else if (value instanceof Double) {
            varLabel.setText(formatter.format(((Double) value).doubleValue()));
        } else {
            varLabel.setText(value.toString());
        }
    }

    /**
     * Net price is assigned to corresponding label.
     */
    public void showNetPrice(Object value) {
        if (value == null) {
            netLabel.setText("");
        } else if (value instanceof Double) {
            netLabel.setText(formatter.format(((Double) value).doubleValue()));
        } else {
            netLabel.setText(value.toString());
        }
    }

    /**
     * Observation numer is assigned to corresponding label.
     */
    public void showObsNumber(Object value) {
        // Only Integer values are displayed, and a non-null value of any other type, such as a
        // Long or a String, leaves the previous text unchanged.
        if (value == null) {
            obsLabel.setText("");
        } else if (value instanceof Integer) {
            obsLabel.setText(value.toString());
        }
    }

    /**
     * Eliminated observation numer is assigned to corresponding label.
     */
    public void showEliminatedObsNumber(Object value) {
        if (value == null) {
            eliminatedObsLabel.setText("");
        } else if (value instanceof Integer) {
            eliminatedObsLabel.setText(value.toString());
        }
    }


    /**
     * Discount observation numer is assigned to corresponding label.
     */
    public void showDiscountObsNumber(Object value) {
        if (value == null) {
            discountObsLabel.setText("");
        } else if (value instanceof Integer) {
            discountObsLabel.setText(value.toString());
        }
    }


    /**
     * Additional check text is assigned to corresponding label.
     */
    public void showAddCheck(Object value) {
        // Unlike the count methods, any non-null value is accepted here and shown through
        // toString.
        if (value == null) {
            checkLabel.setText("");
        } else {
            checkLabel.setText(value.toString());
        }
    }

}
