package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Finaliser for Tips survey.
 *
 */
public class TipsFinaliser extends Finaliser {

    private JTree tree;

    /**
     * The tree passed in is only stored here; finalisation reads the dataset through the nodes
     * handed to each method.
     */
    public TipsFinaliser(Controller controller, JTree tree) {
        super(controller);
        this.tree = tree;
    }

    /**
     * @inheritDoc
     */
    public boolean finaliseItem(ItemVO item, boolean addMessages, boolean ignoreWarnings) {
        // Set message.
        item.setValidationReport(report);
        // Consider item as valid if it is already finalised.
        if (item.isFinalized()) {
            // An item already finalised returns true without being checked again. The validation
            // report is still attached to it first.
            return true;
        }
        // Continue with full validation.
        boolean isFinalised = isItemFinaliseValid(item, addMessages, ignoreWarnings);
        // Update status.
        if (isFinalised) {
            item.setFinalized(true);
            // Unsaved changes are flagged only when an item becomes finalised. A failed check
            // clears the flag without marking the dataset changed.
            controller.setUnsavedChanges(true);
        } else {
            item.setFinalized(false);
        }

        return isFinalised;
    }

    /**
     * @inheritDoc
     */
    public boolean finaliseClass(DefaultMutableTreeNode classNode, boolean addItemMessages, boolean addWeightsMessages,
            boolean ignoreWarnings) {
        // Find and store all items under the classification.
        ArrayList<ItemVO> items = new ArrayList<ItemVO>();
        // Items are collected into a fresh list, so nothing is carried over between calls.
        controller.gatherItems(classNode, items);

        // Starts true, so a classification with no items counts as finalised.
        boolean isFinalised = true;
        // Finalise each item one by one.
        for (int i = 0; i < items.size(); i++) {
            // There is no early exit, so every item is checked and all their messages are
            // collected.
            if (!finaliseItem(items.get(i), addItemMessages, ignoreWarnings)) {
                isFinalised = false;
            }
        }
        return isFinalised;
    }

    /**
     * @inheritDoc
     */
    public boolean finaliseDataset(DefaultMutableTreeNode node, boolean ignoreWarnings) {

        // Clears messages from any earlier run before the empty-heading pass adds new ones.
        report.clear();
        List refYears = controller.getDataModel().getRelatedYears();
        Object[] years = refYears.toArray();
        // Years are sorted ascending. The version-1 count is labelled with the third year and the
        // version-3 count with the first, so at least three related years are needed whenever a
        // count is non-zero.
        Arrays.sort(years);
        int numberOfEmptyBhsV1 = 0;
        int numberOfEmptyBhsV2 = 0;
        int numberOfEmptyBhsV3 = 0;
        // Expected shape: dataset node, then classification nodes, then item nodes whose user
        // objects are TipsItemVO. Any other user object fails the cast.
        int classChildren = node.getChildCount();
        /**** Iterate Tips tree structure to check empty basic headings ****/
        for (int i = 0; i < classChildren; i++) {//iterate classifications(classes)
            DefaultMutableTreeNode classNode = (DefaultMutableTreeNode) node.getChildAt(i);
            int bhChildren = classNode.getChildCount();
            for (int k = 0; k < bhChildren; k++) {//iterate basic headings
                DefaultMutableTreeNode item = (DefaultMutableTreeNode) classNode.getChildAt(k);
                TipsItemVO tipsItem = ((TipsItemVO) item.getUserObject());
                for (int j = 0; j < years.length; j++) {//iterate reference years
                    int year = ((Integer) years[ j]).intValue();
                    TipsItemVO.TipsData data = tipsItem.getDataOfYear(year);
                    // A year with no data object at all is not counted here. isItemFinaliseValid
                    // later creates that data and rejects it as empty.
                    if (data != null) {
                        boolean isItemEmpty = isEmptyItem(data);
                        // Check if dataVersion is equal to 1 and the item is empty
                        if ((data.getDataVersion() == 1) && isItemEmpty) {
                            numberOfEmptyBhsV1++;
                            FinalisationItemRecord fr = new FinalisationItemRecord();
                            fr.setItem(tipsItem);
                            fr.setMessage(" Empty basic heading.");
                            fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);
                            invalidRecords.add(fr);
                        }
                        // Check if dataVersion is equal to 2 and the item is empty
                        if ((data.getDataVersion() == 2) && isItemEmpty) {
                            numberOfEmptyBhsV2++;
                            FinalisationItemRecord fr = new FinalisationItemRecord();
                            fr.setItem(tipsItem);
                            fr.setMessage(" Empty basic heading.");
                            fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);
                            invalidRecords.add(fr);
                        }
                        // Check if dataVersion is equal to 3 and the item is empty
                        if ((data.getDataVersion() == 3) && isItemEmpty) {
                            numberOfEmptyBhsV3++;
                            FinalisationItemRecord fr = new FinalisationItemRecord();
                            fr.setItem(tipsItem);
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
            report.add(String.valueOf(years[ 2]) + ": " + numberOfEmptyBhsV1
                    + " basic headings found empty. All basic headings must be filled in.");
            isValid = false;
        }

        if (numberOfEmptyBhsV2 != 0) {
            report.add(String.valueOf(years[ 1]) + ": " + numberOfEmptyBhsV2
                    + " basic headings found empty. All basic headings must be filled in.");
            isValid = false;
        }

        if (numberOfEmptyBhsV3 != 0) {
            report.add(String.valueOf(years[ 0]) + ": " + numberOfEmptyBhsV3
                    + " basic headings found empty. All basic headings must be filled in.");
            isValid = false;
        }
        // Cannot finalise dataset.
        if (!isValid) {
            // Returns before any item is finalised, so no item is marked finalised while a heading
            // is empty.
            return false;
        }

        boolean isfinaliseBhValid = true;
        boolean isfinaliseItemValid = true;
        int bhChildren = node.getChildCount();
        for (int i = 0; i < bhChildren; i++) {//iterate basic headings
            DefaultMutableTreeNode bh = (DefaultMutableTreeNode) node.getChildAt(i);
            if (!finaliseClass(bh, false, true, ignoreWarnings)) {
                isfinaliseBhValid = false;
            }

            int itemChildren = bh.getChildCount();
            for (int k = 0; k < itemChildren; k++) {//iterate basic headings
                DefaultMutableTreeNode item = (DefaultMutableTreeNode) bh.getChildAt(k);
                if (!finaliseItem((ItemVO) item.getUserObject(), true, ignoreWarnings)) {
                    isfinaliseItemValid = false;
                }
            }
        }

        if (isfinaliseBhValid && isfinaliseItemValid) {
            return true;
        }

        return false;
    }

    /**
     * Check if a given Tips item is finalised.
     *
     * @param item The item to be checked.
     * @param addMessages The flag for adding report messages.
     * @param ignoreWarnings The flag for considering warnings.
     *
     * @return True if the item can be finalised.
     */
    private boolean isItemFinaliseValid(ItemVO item, boolean addMessages, boolean ignoreWarnings) {
        // Only TipsItemVO items are accepted here.
        TipsItemVO tipItem = ((TipsItemVO) item);
        List refYears = controller.getDataModel().getRelatedYears();
        Object[] years = refYears.toArray();

        boolean isValid = true;
        // Iterate over related years.
        for (int i = 0; i < years.length; i++) {
            int year = ((Integer) years[ i]).intValue();
            TipsItemVO.TipsData data = tipItem.getDataOfYear(year);

            // Add empty values for this year's reference area if not created already.
            if (data == null) {
                // Missing year data is created and stored on the item, so this check changes the
                // model. Because the new data has no values, it then fails as empty, which means
                // an item missing any related year cannot be finalised.
                data = tipItem.new TipsData();
                data.setStatus("O");
                // Set reporting country code.
                String countryCode = controller.getDataModel().getCodes()
                        .findCountry(controller.getDataModel().getSurveyDetails().getCountry());
                // If the survey country is not found, the reporting country is left unset.
                if (countryCode != null) {
                    data.setReportingCountry(countryCode);
                }
                int dataVersion = controller.getDataModel().getDataVersion(year);

                data.setDataVersion(dataVersion);
                data.setRefYear(year);
                tipItem.addRefYearData(data, year);
            }

            // Check if item has only NULL values for this year.
            boolean isItemEmpty = isEmptyItem(data);
            // Set finalisation flags.
            if (isItemEmpty) {
                // Set report message.
                if (addMessages) {
                    report.add(item.getLabel() + " - " + item.getCode());
                    report.add("FATAL\n" + year + ": All values missing.");
                    report.add("\n");
                }

                isValid = false;
            } else // If item has data for this year, use this year's reporting area for validation.
            {
                // Every year is checked even after a failure, so all years get their messages.
                if (!getItemValidationReport(tipItem, year, addMessages, ignoreWarnings)) {
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Checks if all the values for the given year are empty.
     *
     * @param data Tips data for the given item and year.
     *
     * @return True if all values are empty.
     */
    private boolean isEmptyItem(TipsItemVO.TipsData data) {
        boolean isEmpty = true;
        if (data == null) {
            return isEmpty;
        }

        // Only the two prices and the rate decide emptiness; TipsNc is not looked at. Null data
        // counts as empty.
        if (data.getWithoutTipsNcPrice() != null) {
            return false;
        }

        if (data.getWithTipsNcPrice() != null) {
            return false;
        }

        if (data.getTipsRate() != null) {
            return false;
        }

        return isEmpty;
    }

    /**
     * For the specified item, check Tips item details against a set of rules.
     *
     * @param item The specified item.
     * @param year The specified year in item to check.
     * @param addMessages Perform also user message generation.
     * @param ignoreWarnings Ignore validation warnings.
     * @return boolean The result of validation (true/false).
     */
    private boolean getItemValidationReport(TipsItemVO item, int year, boolean addMessages, boolean ignoreWarnings) {
        // Messages are held here and copied into the report only if the item ends up invalid. A
        // warning that is ignored leaves nothing in the report, but its record is still added to
        // invalidRecords.
        ArrayList<String> tmpReport = new ArrayList<String>();

        // Non-null here because isItemFinaliseValid creates missing year data before calling.
        TipsItemVO.TipsData data = item.getDataOfYear(year);
        boolean isValid = true;

        // Check for negative values.
        if (data.getWithoutTipsNcPrice() != null && data.getWithoutTipsNcPrice() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Without tips value must not be empty.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Without tips value must not be empty.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }

            isValid = false;
        }

        // Check for negative values.
        if (data.getWithTipsNcPrice() != null && data.getWithTipsNcPrice() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": With tips value must not be empty.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": With tips value must not be empty.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }

            isValid = false;
        }

        // Check for negative values.
        if (data.getTipsNc() != null && data.getTipsNc() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": With tips value must be greater than without tips value.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": With tips value must be greater than without tips value.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }

            isValid = false;
        }

        /*
         * Tips rate field cannot be empty
         */
        boolean tempIsValid = true;//a temp variable to check if the rate is valid
        if (data.getTipsRate() == null) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Rate of tips must not be left empty.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Rate of tips must not be left empty.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }

            isValid = false;
        } else if (data.getTipsRate() < 0 || data.getTipsRate() > 1) {//Must be in the interval 0-1
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Rate of tips must be a percentage [0-100].");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Rate of tips must be a percentage [0-100].");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }

            isValid = false;
            tempIsValid = false;
        }

        /*
         * Check the correctness of Tips Rate formula: Tips rate should be the
         * division of tips to Without value
         */
        double withoutTips = (data.getWithoutTipsNcPrice() == null) ? 0 : data.getWithoutTipsNcPrice().doubleValue();
        double withTips = (data.getWithTipsNcPrice() == null) ? 0 : data.getWithTipsNcPrice().doubleValue();
        double tips = withTips - withoutTips;

        // Skipped when the without-tips price is zero, to avoid dividing by zero. Example: without
        // 100 and with 110 give a rate of 0.10. TipsValidator computes the rate with the same
        // expression, so a calculated rate matches exactly; a stored decimal such as 0.1 for 3 and
        // 3.3 matches within floating point rounding.
        if (withoutTips != 0 && data.getTipsRate() != null) {
            double rate = tips / withoutTips;
            //Compare with the saved TIPS_Rate
            if (!Calculator.sameValue(rate, data.getTipsRate().doubleValue())) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year
                            + ": Rate of tips does not justify equation (tips rate = tips/exp. without tips).");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year
                            + ": Rate of tips does not justify equation (tips rate = tips/exp. without tips).");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }

                isValid = false;
                tempIsValid = false;
            }
        }

        /*
         * Warnings Rate of tips must not be greater than 0.15 (15%). An
         * extreme rate will cause a specific message
         */
        if (tempIsValid && (data.getTipsRate() != null)
                && (data.getTipsRate() >= 0.15)) {
            if (addMessages) {
                tmpReport.add("WARNING\n" + year + ": Rate of tips is greater than "
                        + 15.0 + "%. Please check.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Rate of tips is greater than "
                        + 15.0 + "%. Please check.");
                fr.setType(0);
                invalidRecords.add(fr);
            }

            // A warning fails the item only when warnings are not ignored.
            if (!ignoreWarnings) {
                isValid = false;
            }
        }

        // Add item data to report message if there is a result.
        if (!isValid && addMessages) {
            report.add(item.getCode() + " - " + item.getLabel());
            report.addAll(tmpReport);
            report.add("\n");
        }

        return isValid;
    }

    /**
     * Checks if dataset has any items with values for the specific
     * comparison year.
     *
     * @param node The dataset's node in navigation tree.
     * @param year The specific year to be checked.
     * @return True if dataset has no values for this year.
     */
    public boolean isDatasetYearEmpty(DefaultMutableTreeNode node, int year) {
        // Starts true, so a dataset with no headings or items counts as empty. Item data that is
        // missing for the year also counts as empty.
        boolean isDatasetEmpty = true;
        int bhChildren = node.getChildCount();
        for (int i = 0; i < bhChildren; i++) // iterate basic headings
        {
            DefaultMutableTreeNode bh = (DefaultMutableTreeNode) node.getChildAt(i);
            int itemChildren = bh.getChildCount();
            for (int k = 0; k < itemChildren; k++) {// iterate items of current Tips basic heading
                DefaultMutableTreeNode item = (DefaultMutableTreeNode) bh.getChildAt(k);
                TipsItemVO tipsItem = ((TipsItemVO) item.getUserObject());
                if (!isEmptyItem(tipsItem.getDataOfYear(year))) {
                    isDatasetEmpty = false;
                }
            }
        }
        return isDatasetEmpty;
    }

    /**
     * This method provides a confirmation dialog for Tips dataset.
     *
     * @param message The operator's message.
     * @param itemLabel The kind of value that is dealt with (with/without
     * tips).
     * @param year The expected year.
     *
     * @return The user's answer (yes / no).
     */
    private int showConfirmationDialog(String message, String itemLabel, int year) {
        message = message.concat(" Are you sure you want to continue? ");
        // With a null parent the dialog is not tied to any window. The result is
        // JOptionPane.YES_OPTION, NO_OPTION, or CLOSED_OPTION if the dialog is closed.
        int userChoice = JOptionPane.showConfirmDialog(null, message, year + " -- " + itemLabel,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);

        return userChoice;
    }
}
