package com.jalsania.ppp.det.factories;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.MainFrame;
import com.jalsania.ppp.det.ui.tables.CgsItemsTable;
import com.jalsania.ppp.det.ui.tables.CgsLiteObservationsTable;
import com.jalsania.ppp.det.ui.tables.CgsObservationsTable;
import com.jalsania.ppp.det.ui.tables.CgsRootSummaryTable;
import com.jalsania.ppp.det.ui.tables.CgsSummaryTable;
import com.jalsania.ppp.det.ui.tables.CpiMonthlySummaryTable;
import com.jalsania.ppp.det.ui.tables.DetTable;
import com.jalsania.ppp.det.ui.tables.GdpSharesSummaryTable;
import com.jalsania.ppp.det.ui.tables.RentsGDPTable;
import com.jalsania.ppp.det.ui.tables.RentsItemsPATable;
import com.jalsania.ppp.det.ui.tables.RentsItemsQATable;
import com.jalsania.ppp.det.ui.tables.RentsSummaryPATable;
import com.jalsania.ppp.det.ui.tables.RentsSummaryQATable;
import com.jalsania.ppp.det.ui.tables.SalarItemsTable;
import com.jalsania.ppp.det.ui.tables.SalarSummaryTable;
import com.jalsania.ppp.det.ui.tables.SalarWeightsTable;
import com.jalsania.ppp.det.ui.tables.TipsRateSummaryTable;
import com.jalsania.ppp.det.ui.tables.TipsSummaryTable;
import com.jalsania.ppp.det.ui.tables.VatRateSummaryTable;
import com.jalsania.ppp.det.ui.tables.VatSummaryTable;
import com.jalsania.ppp.det.ui.tables.WeightSummaryTable;
import com.jalsania.ppp.det.ui.tables.WeightValuesTable;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * <p>
 * Title: DetTableFactory.java
 * </p>
 * 
 * <p>
 * Description: The responsibility of this class is to instantiate the tables that fit the survey
 * of the file.
 * </p>
 * 
 * 
 */
public class DetTableFactory {
    /** The survey code of the file */
    private String surveyCode = null;

    /** Used as a flag for the PC mode */
    private boolean isPCmode = false;


    /**
     * Constructor method
     * 
     * @param surveyCode
     *            The survey code of the file.
     * @param isPCmode
     *            Flag for the PC mode
     */
    public DetTableFactory(String surveyCode,
                           boolean isPCmode) {
        // surveyCode must not be null, because the summary and items methods call equals on it.
        // Codes match exactly and case-sensitively, and any code not matched falls through to the
        // CGS tables.
        this.surveyCode = surveyCode;
        this.isPCmode = isPCmode;
    }


    /**
     * This method creates a class that hosts all the features of a Summary Table record.
     * 
     * @param controller
     *            The application's controller
     * @param mainFrame
     *            The application's main frame interface
     * @param dmTreeNode
     *            The node that will be checked in order to create an instance of it
     * @param detModel
     *            The application model
     * @param isRoot
     *            Used as a flag if this is the root node of the tree
     * @param tableType
     *            The type of the table
     * @return The instance of the class, as a type of abstract class
     */
    public DetTable getSummaryTable(Controller controller,
                                    MainFrame mainFrame,
                                    DefaultMutableTreeNode dmTreeNode,
                                    DetModel detModel,
                                    boolean isRoot,
                                    String tableType) {
        // the tree is passed to some of the tables
        JTree tree = mainFrame.getTree();

        // depending on the survey code
        if (surveyCode.equals("SALAR")) {
            DetTable summaryTable = new SalarSummaryTable(controller, dmTreeNode, detModel);
            return summaryTable;
        } else if (surveyCode.equals("RENTS")) {
            DetTable summaryTable;
            // Any table type other than SUMMARY_PA_TBL yields the QA table.
            if (tableType.equals(Defs.SUMMARY_PA_TBL)) {
                summaryTable = new RentsSummaryPATable(controller, dmTreeNode, detModel);
            } else {
                summaryTable = new RentsSummaryQATable(controller, dmTreeNode, detModel);
            }
            return summaryTable;
        } else if (surveyCode.equals("CPIM")) {
            int year = -1;

            // Versions 1, 2 and 3 map to related years at positions 0, 1 and 2 in the model's list
            // order, which is not sorted here. Any unrecognised type falls to the third year, and
            // the list needs at least three entries.
            if (tableType.equals(Defs.CPI_SUMMARY_V1_TBL)) {
                year = controller.getDataModel().getRelatedYears().get(0);
            } else if (tableType.equals(Defs.CPI_SUMMARY_V2_TBL)) {
                year = controller.getDataModel().getRelatedYears().get(1);
            } else {
                year = controller.getDataModel().getRelatedYears().get(2);
            }

            DetTable summaryTable =
                    new CpiMonthlySummaryTable(controller, dmTreeNode, detModel, isRoot, tableType, year);
            return summaryTable;
        } else if (surveyCode.equals("TIPS")) {
            // depending on the version the year is set
            int year = -1;

            // serves the TIPS v1
            if (tableType.equals(Defs.TIP_SUMMARY_V1_TBL)) {
                // TIPS uses the same version-to-position mapping. An unrecognised type builds the
                // rate table, which takes no year.
                year = controller.getDataModel().getRelatedYears().get(0);
                DetTable summaryTable =
                        new TipsSummaryTable(controller, dmTreeNode, detModel, isRoot, tableType, year);
                return summaryTable;
                // serves the TIPS v2
            } else if (tableType.equals(Defs.TIP_SUMMARY_V2_TBL)) {
                year = controller.getDataModel().getRelatedYears().get(1);
                DetTable summaryTable =
                        new TipsSummaryTable(controller, dmTreeNode, detModel, isRoot, tableType, year);
                return summaryTable;
            } else if (tableType.equals(Defs.TIP_SUMMARY_V3_TBL)) {
                // serves the TIPS v3
                year = controller.getDataModel().getRelatedYears().get(2);
                DetTable summaryTable =
                        new TipsSummaryTable(controller, dmTreeNode, detModel, isRoot, tableType, year);
                return summaryTable;
            } else {
                // serves the TIPS rates
                DetTable summaryTable = new TipsRateSummaryTable(controller, dmTreeNode, detModel, isRoot, tableType);
                return summaryTable;
            }

        } else if (surveyCode.equals("VAT")) {
            // depending on the version the year is set
            int year = -1;
            // serves the VAT v1
            if (tableType.equals(Defs.VAT_SUMMARY_V1_TBL)) {
                // VAT uses the same version-to-position mapping, and its tables also receive the
                // tree. An unrecognised type builds the rate table without a year.
                year = controller.getDataModel().getRelatedYears().get(0);
                DetTable summaryTable =
                        new VatSummaryTable(controller, dmTreeNode, detModel, tree, isRoot, tableType, year);
                return summaryTable;
                // serves the VAT v2
            } else if (tableType.equals(Defs.VAT_SUMMARY_V2_TBL)) {
                year = controller.getDataModel().getRelatedYears().get(1);
                DetTable summaryTable =
                        new VatSummaryTable(controller, dmTreeNode, detModel, tree, isRoot, tableType, year);
                return summaryTable;
                // serves the Vat v3
            } else if (tableType.equals(Defs.VAT_SUMMARY_V3_TBL)) {
                year = controller.getDataModel().getRelatedYears().get(2);
                DetTable summaryTable =
                        new VatSummaryTable(controller, dmTreeNode, detModel, tree, isRoot, tableType, year);
                return summaryTable;
                // serves the VAT rates
            } else {
                DetTable summaryTable =
                        new VatRateSummaryTable(controller, dmTreeNode, detModel, tree, isRoot, tableType);
                return summaryTable;
            }
            // serves the WEIGHT files
        } else if (surveyCode.equals("WEIGH")) {

            // Every non-root WEIGH node gets the values table whatever the table type, and the
            // selected node is not passed to it.
            if (!isRoot) {
                return new WeightValuesTable(controller, mainFrame, detModel, isRoot);
            }

            // serves the GDP weight summary table
            else if (tableType.equals(Defs.GDP_WEIGHT_SUMMARY_TBL)) {
                // At the root, any type other than GDP_WEIGHT_SUMMARY_TBL yields the GDP shares
                // table.
                return new WeightSummaryTable(controller, dmTreeNode, detModel, tree, isRoot, tableType);
            } else {
                // serves the GDP shares summary table
                return new GdpSharesSummaryTable(controller, dmTreeNode, detModel, tree, isRoot, tableType);
            }
        }
        // serves the CGS file
        else {
            // depending on whether this is the root node or not
            if (isRoot) {
                // Every survey code not matched above, unknown ones included, is served as CGS.
                // The root table receives neither the controller nor the node.
                return new CgsRootSummaryTable(tree, detModel);
            } else {
                return new CgsSummaryTable(controller, dmTreeNode, detModel, isPCmode);
            }
        }
    }


    /**
     * This method producing an instance of table that hosts the data of the selected items.
     * 
     * @param controller
     *            The application's controller
     * @param dmTreeNode
     *            The selected node
     * @param detModel
     *            The application's model
     * @param tableType
     *            The type of the table
     * @return The table model that hosts the items
     */
    public DetTable getItemsTable(Controller controller,
                                  DefaultMutableTreeNode dmTreeNode,
                                  DetModel detModel,
                                  String tableType) {
        DetTable itemsTable = null;

        // Only SALAR and RENTS have their own items tables; every other survey code, WEIGH
        // included, gets the CGS items table.
        if (surveyCode.equals("SALAR")) {
            itemsTable = new SalarItemsTable(controller, dmTreeNode, detModel);
        } else if (surveyCode.equals("RENTS")) {
            // Any table type other than ITEMS_PA_TBL yields the QA table.
            if (tableType.equals(Defs.ITEMS_PA_TBL)) {
                itemsTable = new RentsItemsPATable(controller, dmTreeNode, detModel);
            } else {
                itemsTable = new RentsItemsQATable(controller, dmTreeNode, detModel);
            }
        } else {
            itemsTable = new CgsItemsTable(controller, dmTreeNode, detModel);
        }

        return itemsTable;
    }


    /**
     * This method producing an instance of table that hosts the observations of the selected node.
     * 
     * @param controller
     *            The application's controller
     * @param dmTreeNode
     *            The selected node
     * @param detModel
     *            The application's model
     * @return The table model that hosts the observations
     */

    public DetTable getObservationsTable(Controller controller,
                                         DefaultMutableTreeNode dmTreeNode,
                                         DetModel detModel) {
        DetTable table;

        // The observations table depends only on PC mode, not on the survey code.
        if (isPCmode) {
            table = new CgsLiteObservationsTable(controller, dmTreeNode, detModel);
        } else {
            table = new CgsObservationsTable(controller, dmTreeNode, detModel);
        }

        return table;
    }


    /**
     * This method producing an instance of table that hosts the weight values of the selected node.
     * 
     * 
     * 
     * @param controller
     *            The application's controller
     * @param dmTreeNode
     *            The selected node
     * @param detModel
     *            The application's model
     * @return The table model that hosts the weight values.
     */
    public DetTable getWeightsTable(Controller controller,
                                    DefaultMutableTreeNode dmTreeNode,
                                    DetModel detModel) {
        // This is always the SALAR weights table, whatever the survey code.
        DetTable table = new SalarWeightsTable(controller, dmTreeNode, detModel);
        return table;
    }


    /**
     * This method producing an instance of table that hosts gdp weight values.
     * 
     * @param controller
     *            The application's controller
     * @param dmTreeNode
     *            The selected node
     * @param detModel
     *            The application's model
     * @return The table model that hosts the gdp weight values.
     */
    public DetTable getGDPTable(Controller controller,
                                DefaultMutableTreeNode dmTreeNode,
                                DetModel detModel) {
        // This is always the RENTS GDP table, whatever the survey code.
        DetTable table = new RentsGDPTable(controller, dmTreeNode, detModel);
        return table;
    }

}
