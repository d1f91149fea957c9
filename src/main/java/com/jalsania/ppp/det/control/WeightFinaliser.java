package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>
 * Title: WeightFinaliser.java
 * </p>
 * 
 * <p>
 * Description: This class implements the concrete finaliser for the WEIGH tree. It checks that the
 * basic headings are filled in and applies the validation rules.
 * </p>
 * 
 * 
 */
public class WeightFinaliser
    extends Finaliser {
    /**
     * The tree of the dataset.
     */
    private JTree tree;


    /**
     * Constructor method
     * 
     * @param controller
     *            The controller instance, to access model and ui
     * @param tree
     *            The tree of the dataset
     */
    public WeightFinaliser(final Controller controller, final JTree tree) {
        super(controller);
        this.tree = tree;
    }


    /**
     * Controls the finalisation process for the selected item. If the item is already finalized
     * then we are not checking it again, it's assumed that it will be valid.
     * 
     * @param item
     *            The given weight item
     * @param addMessages
     *            If true a detailed report is prepared, otherwise it's only a summary
     * @param ignoreWarnings
     *            controls the validation report when an item is finalised
     * @param ignoreV1
     * @param ignoreV2
     * @param ignoreV3
     * 
     * @return true if this is valid for finalisation process
     */
    public boolean finaliseItem(final ItemVO item,
                                final boolean addMessages,
                                final boolean ignoreWarnings,
                                final boolean ignoreV1,
                                final boolean ignoreV2,
                                final boolean ignoreV3) {
        // The report is attached before the finalised check, so an item that returns early still
        // shares the current report list.
        item.setValidationReport(report);

        // An already finalised item is accepted without rerunning any rule or adding messages.
        if (item.isFinalized()) {
            return true;
        }

        boolean isFinalised = isItemFinaliseValid(item, addMessages, ignoreWarnings, ignoreV1, ignoreV2, ignoreV3);

        if (isFinalised) {
            item.setFinalized(true);
            // Unsaved changes are flagged only when an item newly becomes finalised.
            controller.setUnsavedChanges(true);

        } else {
            // A failed check leaves the item unfinalised and leaves the unsaved flag untouched.
            item.setFinalized(false);
        }

        return isFinalised;
    }


    /**
     * This method prepares the business rules for the dataset finalisation process: <br/>
     * <li>rule1: every leaf basic heading must have a value for each year and version <br/>
     * <li>rule2: each leaf item must pass the item finalisation <br/>
     * 
     * @param rootNode
     *            The root node selected for finalisation
     * @param ignoreWarnings
     * @return true if the file is valid for saving
     */
    public boolean finaliseDataset(final DefaultMutableTreeNode rootNode,
                                   final boolean ignoreWarnings) {
        // empty the report
        report.clear();

        // Each counter rises once per leaf and year, so one leaf empty in two version-1 years adds
        // 2.
        int numberOfEmptyBhsV1 = 0;
        int numberOfEmptyBhsV2 = 0;
        int numberOfEmptyBhsV3 = 0;
        ArrayList<WeightItemVO> leafs = new ArrayList<WeightItemVO>();

        List<Integer> refYears = controller.getDataModel().getRelatedYears();
        Object[] years = refYears.toArray();
        // The years are sorted ascending so the positional indexes in the messages below follow
        // calendar order. Example: 2019, 2017, 2018 becomes 2017, 2018, 2019.
        Arrays.sort(years);
        ArrayList<ItemVO> all = new ArrayList<ItemVO>();

        controller.gatherItems(rootNode, all);

        for (int i = 0; i < all.size(); i++) {
            ItemVO item = all.get(i);

            if (item.isLeaf()) {
                WeightItemVO c = (WeightItemVO) item;
                leafs.add(c);

                for (int j = 0; j < years.length; j++) {
                    int year = (Integer) years[j];
                    WeightItemVO.WeightData data = c.getDataOfYear(year);

                    // A leaf with no record for a year is skipped here and not counted as empty.
                    // The later item pass creates that record, which then fails as empty.
                    if (data != null) {
                        boolean isItemEmpty = isEmptyItem(data);

                        // A record whose version is not 1, 2 or 3 is never counted, even when
                        // empty.
                        if ((data.getDataVersion() == 1) && isItemEmpty) {
                            numberOfEmptyBhsV1++;
                            FinalisationItemRecord fr = new FinalisationItemRecord();
                            fr.setItem(c);
                            fr.setMessage(" Empty basic heading.");
                            fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);

                            invalidRecords.add(fr);
                        }

                        if ((data.getDataVersion() == 2) && isItemEmpty) {
                            numberOfEmptyBhsV2++;
                            FinalisationItemRecord fr = new FinalisationItemRecord();
                            fr.setItem(c);
                            fr.setMessage(" Empty basic heading.");
                            fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);

                            invalidRecords.add(fr);
                        }

                        if ((data.getDataVersion() == 3) && isItemEmpty) {
                            numberOfEmptyBhsV3++;
                            FinalisationItemRecord fr = new FinalisationItemRecord();
                            fr.setItem(c);
                            fr.setMessage(" Empty basic heading.");
                            fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);

                            invalidRecords.add(fr);
                        }
                    }
                }

            }
        }

        boolean isValid = true;

        if (numberOfEmptyBhsV1 != 0) {
            // Version 1 counts are reported against the latest sorted year and version 3 counts
            // against the earliest, so this indexing needs at least three related years whenever a
            // count is non-zero.
            report.add(years[2] + ": " + numberOfEmptyBhsV1
                    + " basic headings found empty. All basic headings must be filled in.");
            isValid = false;
        }

        if (numberOfEmptyBhsV2 != 0) {
            report.add(years[1] + ": " + numberOfEmptyBhsV2
                    + " basic headings found empty. All basic headings must be filled in or left empty.");
            isValid = false;
        }

        if (numberOfEmptyBhsV3 != 0) {
            report.add(years[0] + ": " + numberOfEmptyBhsV3
                    + " basic headings found empty. All basic headings must be filled in or left empty.");
            isValid = false;
        }

        // Any empty basic heading stops the process here, so no per-item messages are produced and
        // no item is finalised.
        if (!isValid) {
            return false;
        }

        boolean isfinaliseItemValid = true;

        for (int i = 0; i < leafs.size(); i++) {
            WeightItemVO item = leafs.get(i);

            // Every leaf is checked even after a failure, so the report lists all failing items.
            // Leaves that pass are finalised even when the dataset result is false.
            if (!finaliseItem(item, true, ignoreWarnings, false, false, false)) {
                isfinaliseItemValid = false;
            }
        }

        return isfinaliseItemValid;
    }


    /**
     * 
     * Validates the weight data of the item for all related years. <br/>
     * 
     * <br/>
     * Missing year records are created; empty records are reported as fatal, non-empty records are
     * validated. <br/>
     * 
     * 
     * @param item
     *            The given item
     * @param addMessages
     *            If true a detailed report is prepared, otherwise it's only a summary
     * @param ignoreWarnings
     *            controls the validation report when an item is finalised
     * @param ignoreV1
     * @param ignoreV2
     * @param ignoreV3
     * 
     * @return true if this item is ready for finalization process otherwise false
     */
    private boolean isItemFinaliseValid(ItemVO item,
                                        boolean addMessages,
                                        boolean ignoreWarnings,
                                        boolean ignoreV1,
                                        boolean ignoreV2,
                                        boolean ignoreV3) {
        /** all the related years of the dataset */
        List<Integer> refYears = controller.getDataModel().getRelatedYears();
        // Unlike the dataset pass, the years are used in the order the data model returns them.
        Object[] years = refYears.toArray();
        boolean isValid = true;

        WeightItemVO weightItem = (WeightItemVO) item;

        for (int i = 0; i < years.length; i++) {
            int year = (Integer) years[i];
            WeightItemVO.WeightData data = weightItem.getDataOfYear(year);

            int version = (data != null) ? data.getDataVersion()
                    : controller.getDataModel().getDataVersion(year);

            if (((ignoreV1 && (version == 1)) || (ignoreV2 && (version == 2)))
                || (ignoreV3 && (version == 3))) {
                continue;
            }

            // A missing year record is created and stored on the item with status "O", the country
            // code when it resolves, and the model's data version for that year. Having no GDP
            // weight, it then fails as empty below.
            if (data == null) {
                data = weightItem.new WeightData();
                data.setStatus("O");

                String countryCode = controller.getDataModel().getCodes().findCountry(
                        controller.getDataModel().getSurveyDetails().getCountry());

                if (countryCode != null) {
                    data.setReportingCountry(countryCode);
                }

                int dataVersion = controller.getDataModel().getDataVersion(year);
                data.setDataVersion(dataVersion);

                data.setRefYear(year);
                weightItem.addRefYearData(data, year);
            }

            boolean isItemEmpty = isEmptyItem(data);

            if (isItemEmpty) {
                if (addMessages) {
                    report.add("FATAL\n" + year + ": All values missing.");
                    report.add("for: " + item.getLabel() + " - " + item.getCode());
                    report.add("\n");
                }

                isValid = false;
                // An empty year skips the value rules, so getItemValidationReport is only reached
                // from here with a non-null GDP weight.
                continue;
            } else {
                // validate
                if (!getItemValidationReport(weightItem, year, addMessages, ignoreWarnings)) {
                    if (addMessages) {
                        report.add("for: " + item.getLabel() + " - " + item.getCode());
                        report.add("\n");
                    }

                    isValid = false;
                }
            }
        }

        return isValid;
    }


    /**
     * Checks if the item is empty
     * 
     * @param data
     *            The item data
     * @return Returns true if this is considered "empty"
     */
    private boolean isEmptyItem(WeightItemVO.WeightData data) {
        // check for null data
        boolean isEmpty = true;

        // A missing record counts as empty. Only the GDP weight decides emptiness; other fields
        // are ignored.
        if (data == null) {
            return isEmpty;
        }

        if (data.getGdpWeight() != null) {
            return false;
        }

        return isEmpty;
    }


    /**
     * Validates the GDP weight value of the item for the given year. The value must not be empty,
     * and for two specific codes it must be less than or equal to zero.
     * 
     * @param item
     *            The item to be validated
     * @param year
     *            The selected year to be validated
     * @return true if the selected year of the item data is valid for save
     */
    private boolean getItemValidationReport(WeightItemVO item,
                                            int year,
                                            boolean addMessages,
                                            boolean ignoreWarnings) {
        WeightItemVO.WeightData data = item.getDataOfYear(year);

        boolean isValid = true;

        if (data.getGdpWeight() == null) {
            if (addMessages) {
                report.add("FATAL\n" + year + ": GDP weight value must not be empty.");

                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": GDP weight value must not be empty.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);

                invalidRecords.add(fr);
            }

            isValid = false;
        }

        // Zero is accepted for these two codes; only a strictly positive weight fails. Both rules
        // record the type FATAL_EMPTY_VALUE.
        if ((item.getCode().equals("13.02.25.1")
                || item.getCode().equals("14.01.15.1")) && (data.getGdpWeight() > 0.0)) {
            if (addMessages) {
                report.add("FATAL\n" + year + ": GDP weight value must be less than or equal to zero.");

                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": GDP weight value must be less than or equal to zero.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);

                invalidRecords.add(fr);
            }

            isValid = false;
        }

        return isValid;
    }


    /**
     * Checks all the items of the dataset in order to find out if the dataset is empty.
     * 
     * @param node
     *            The root node of given data
     * @param year
     *            The year that will be checked
     * @return true if this is empty otherwise false
     */
    public boolean isDatasetYearEmpty(DefaultMutableTreeNode node,
                                      int year) {
        boolean isDatasetEmpty = true;
        ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();

        controller.gatherItems(node, allItems);

        int numOfItems = allItems.size();

        for (int j = 0; j < numOfItems; j++) {
            WeightItemVO item = (WeightItemVO) allItems.get(j);

            // Non-leaf items are ignored, so parent sums never make a year non-empty. With no
            // leaves at all the result is true. Every gathered item is cast to WeightItemVO.
            if (item.isLeaf() && !isEmptyItem(item.getDataOfYear(year))) {
                isDatasetEmpty = false;
            }
        }

        return isDatasetEmpty;
    }

}
