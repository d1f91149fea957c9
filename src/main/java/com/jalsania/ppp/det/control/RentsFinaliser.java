package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.model.RentsItemVO.RentsData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Finaliser for rents items. It checks each item's data for every related year and marks the item
 * finalised only if the checks pass. Validation text goes to the shared report, and per-problem
 * records go to invalidRecords.
 */
public class RentsFinaliser extends Finaliser{

    public RentsFinaliser(Controller controller) {
       super(controller);
    }

    /**
     * Finalise a data item: - check the consistency of it's data for all given
     * years
     *
     * @param item VO, ItemVO to be finalized
     * @param addMessages boolean, flag indicating whether validation messages
     * should be added to the comments of each item
     * @param ignoreWarnings boolean, flag to ignore all warnings thrown
     * @return boolean, indicating success or failure
 */
    public boolean finaliseItem(ItemVO item, boolean addMessages, boolean ignoreWarnings) {
        // The shared report is attached before the early return, so an item that is already
        // finalised still points at the current report.
        item.setValidationReport(report);

        // An item that is already finalised is not checked again. Later passes over the same item
        // return true at once and add no messages.
        if (item.isFinalized()) { // don't finalise it again
            return true;
        }

        boolean isFinalised = isItemFinaliseValid(item, addMessages, ignoreWarnings);

        // The unsaved flag is raised only when an item changes to finalised. A failed item is
        // reset to not finalised without raising it.
        if (isFinalised) {
            item.setFinalized(true);
            controller.setUnsavedChanges(true);
        } else {
            item.setFinalized(false);
        }
        return isFinalised;
    }

    /**
     * Every item under the SPD node is finalised, even after one fails. This lets one call collect
     * results for all of them. The result is true only if all items pass. An SPD with no items
     * returns true.
     */
    public boolean finaliseSPD(DefaultMutableTreeNode spdNode, boolean addMessages, boolean ignoreWarnings) {
        ArrayList<ItemVO> items = new ArrayList<ItemVO>();
        controller.gatherItems(spdNode, items);

        boolean isFinalised = true;
        // There is no early exit, so a single failure does not stop the remaining items from being
        // finalised.
        for (int i = 0; i < items.size(); i++) {
            if (!finaliseItem(items.get(i), addMessages, ignoreWarnings)) {
                isFinalised = false;
            }
        }
        return isFinalised;
    }

    /**
     * Finalise all items of a BH and its sons
     *
     * @param bhNode DefaultMutableTreeNode, bh node
     * @param addItemMessages boolean, flag indicating whether validation messages
     * should be added to the comments of each item
     * @param addWeightsMessages boolean, not used for rents
     * @param ignoreWarnings boolean, flag to ignore all warnings thrown
     * @return boolean, indicating success or failure
     */
    public boolean finaliseBH(DefaultMutableTreeNode bhNode, boolean addItemMessages, boolean addWeightsMessages, boolean ignoreWarnings) {

        // The items are gathered from the whole BH subtree. addWeightsMessages is not read here.
        ArrayList<ItemVO> items = new ArrayList<ItemVO>();
        controller.gatherItems(bhNode, items);

        boolean isFinalised = true;
        for (int i = 0; i < items.size(); i++) {
            if (!finaliseItem((items.get(i)), addItemMessages, ignoreWarnings)) {
                isFinalised = false;
            }
        }

        return isFinalised;
    }

    /**
     * Performs the dataset validation, i.e. checks the validity of all items
     * and BHs
     *
     * @param node DefaultMutableTreeNode, root node of the dataset
 * @param ignoreWarnings boolean, flag to ignore all warnings thrown
     * @return boolean, indicating success or failure

     */
     public boolean finaliseDataset(DefaultMutableTreeNode node, boolean ignoreWarnings) {
        // The report is cleared first, so it only holds the messages of this run.
        report.clear();

        boolean isfinaliseBhValid = true;
        boolean isfinaliseSpdValid = true;
        boolean isfinaliseItemValid = true;
        int numberOfEmptyItemsV1 = 0;
        int numberOfItems = 0;



        int i, j, k;
        DefaultMutableTreeNode bh;
        DefaultMutableTreeNode spd;
        DefaultMutableTreeNode item;

        // At least one related year is required. Only the first year is used for the empty-dataset
        // check below.
        List refYears = controller.getDataModel().getRelatedYears(); // get all related years for the selected data collection
        int year = (Integer) refYears.get(0);

        int bhChildren = node.getChildCount();  // number of BHs

        for (i = 0; i < bhChildren; i++) {   // for all the BHs
            bh = (DefaultMutableTreeNode) node.getChildAt(i);
            int spdChildren = bh.getChildCount(); // get number of SPD of this BH

            for (j = 0; j < spdChildren; j++) { // for all the SPDs
                spd = (DefaultMutableTreeNode) bh.getChildAt(j);
                int itemChildren = spd.getChildCount(); // get number of items of this SPD
                for (k = 0; k < itemChildren; k++) { // for all the items
                    item = (DefaultMutableTreeNode) spd.getChildAt(k);
                    // Every node on the third level must carry a RentsItemVO, or this cast fails.
                    RentsItemVO rentsItem = (RentsItemVO) item.getUserObject();
                    RentsData data = rentsItem.getDataOfYear(year);
                    if (isEmptyItem(data, rentsItem.getTypeOfApproach())) {      // if item is totally empty
                        numberOfEmptyItemsV1++;                                  // then count it as empty
                    }
                    numberOfItems++;                                             // count it
                }

            }

                
        }
        // The dataset counts as empty when every item is empty in the first year. For example, 3
        // items with 3 empty gives 3 == 3. A tree with no items also matches, because 0 == 0. Data
        // in later years does not prevent this outcome.
        if (numberOfEmptyItemsV1 == numberOfItems) { // totally empty dataset: at least one item must be filled in
            report.add(year + ": Empty dataset found. At least one item must be filled in.");

            for (i = 0; i < bhChildren; i++) {   // for all the BHs
                bh = (DefaultMutableTreeNode) node.getChildAt(i);

                int spdChildren = bh.getChildCount(); // get number of SPD of this BH

                for (j = 0; j < spdChildren; j++) { // for all the SPDs
                    spd = (DefaultMutableTreeNode) bh.getChildAt(j);

                    int itemChildren = spd.getChildCount(); // get number of items of this SPD
                



                    for (k = 0; k < itemChildren; k++) { // for all the items
                        item = (DefaultMutableTreeNode) spd.getChildAt(k);
                        // Every item is set back to not finalised, so none keeps an earlier
                        // finalised state while the dataset as a whole is rejected.
                        RentsItemVO rentsItem = (RentsItemVO) item.getUserObject();  // invalidate all indicators. User must go and check data;

                        rentsItem.setFinalized(false);

                    }
                }
            }
            
            // The unsaved flag is raised because the finalised flags above may have changed.
            controller.setUnsavedChanges(true);
            return false;
        }

        // There are three passes: per BH, per SPD, then per item. The BH and SPD passes run
        // without messages, and items that pass there are finalised. In the item pass those items
        // return true at once. Only items that are still failing are checked again, this time with
        // messages. As a result, each failing item's messages reach the report once.
        for (i = 0; i < bhChildren; i++) {   // for all the BHs
            bh = (DefaultMutableTreeNode) node.getChildAt(i);  // get the i bhChild
            if (!finaliseBH(bh, false, true, ignoreWarnings)) {  // finalise all items of this BH
                isfinaliseBhValid = false;
            }

            int spdChildren = bh.getChildCount(); // get number of SPD of this BH

            for (j = 0; j < spdChildren; j++) { // for all the SPDs
                spd = (DefaultMutableTreeNode) bh.getChildAt(j);
                if (!finaliseSPD(spd, false, ignoreWarnings)) { // finalise all items of this SPD
                    isfinaliseSpdValid = false;
                }


                int itemChildren = spd.getChildCount(); // get number of items of this SPD


                for (k = 0; k < itemChildren; k++) { // for all the items
                    item = (DefaultMutableTreeNode) spd.getChildAt(k);


                    if (!RentsFinaliser.this.finaliseItem((ItemVO) item.getUserObject(), true, ignoreWarnings)) {  // check data consistency
                        isfinaliseItemValid = false;
                    }
                }

            }
        }

        // The dataset is valid only if all three passes succeeded.
        if (isfinaliseBhValid && isfinaliseSpdValid && isfinaliseItemValid) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Check whether the data entered for the item are valid for all related
     * years, skipping empty years
     *
     * @param item ItemVO, the item to be checked
 * @param addMessages boolean, flag indicating whether validation messages
     * should be added to the comments of each item
     * @param ignoreWarnings boolean, flag to ignore all warnings thrown
     *
     * @return boolean, true if the item's data are valid
     */
    
    
    private boolean isItemFinaliseValid(ItemVO item, boolean addMessages, boolean ignoreWarnings) {
        int i;
        RentsItemVO rentsItem = (RentsItemVO) item;

        List refYears = controller.getDataModel().getRelatedYears(); // get all related years for the selected data collection
        Object[] years = refYears.toArray();
        boolean isValid = true;

        // Years with no data, or with no relevant value filled in, are skipped. An item that is
        // empty in every year therefore counts as valid and can be finalised. Every year is
        // checked, even after one fails.
        for (i = 0; i < years.length; i++) {
            int year = (Integer) years[i]; // get the year
            RentsData data = rentsItem.getDataOfYear(year);
            if (data != null && !isEmptyItem(data, rentsItem.getTypeOfApproach())) {
                if (!getItemValidationReport(rentsItem, year, addMessages, ignoreWarnings)) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }


    /*
     * Auxilliary method to determine whether the data of an item
     * have no value filled in for the given type of approach
     *
     * @param data RentsData, the data of one year
     * @param typeOfApproach int, the item's type of approach
     * @return boolean, true if all relevant values are empty
     */


    private boolean isEmptyItem(RentsData data, int typeOfApproach) {
        
        boolean isEmpty = true;

        // A missing year's data counts as empty.
        if (data == null) {
            return isEmpty;
        }
        // Which fields count depends on the approach. The price approach uses rent per m2,
        // surface, rent for dwellings and number of dwellings. The quantity indicator uses surface
        // and number of dwellings. Any other approach uses only the number of dwellings. Any
        // non-zero value, including a negative one, makes the year non-empty, so that value is
        // then validated and rejected.
        if (typeOfApproach == EcpEntryVO.PRICE_APPROACH && data.getMonthlyRentPerSqrMeter() != 0) {
            //is not empty price
            isEmpty = false;
            return isEmpty;
        } else if ((typeOfApproach == EcpEntryVO.PRICE_APPROACH || typeOfApproach == EcpEntryVO.QUANTITY_INDICATOR) && data.getSurface() != 0) {
            //is not empty surface
            isEmpty = false;
            return isEmpty;
        } else if (typeOfApproach == EcpEntryVO.PRICE_APPROACH && data.getMonthlyRentDwellings() != 0) {
            //is not empty monthly rent for dwellings
                isEmpty = false;
                return isEmpty;
            } else if (data.getNumberOfDwellings() != 0) {
            //is not empty number of dwellings
            isEmpty = false;
            return isEmpty;
        }
        return isEmpty;
    }

    /**
     * Get the item's error message
     *
     * @param item VO, table item to be checked for the specified indicator
     * @param year int, the year of the data to be validated
     * @param addMessages boolean, flag indicating whether validation messages
     * should be added to the comments of each item
     * @param ignoreWarnings boolean, flag to ignore all warnings thrown
     * @return boolean, indicating success or failure
     */

    private boolean getItemValidationReport(RentsItemVO item, int year, boolean addMessages, boolean ignoreWarnings) {
        // Messages are first gathered in tmpReport. They are copied to the report only if the item
        // fails and addMessages is set. invalidRecords, however, receive an entry for each problem
        // whenever addMessages is set, including warnings on an item that passes.
        ArrayList<String> tmpReport = new ArrayList<String>();
        RentsData data = item.getDataOfYear(year);

        int typeOfApproach = item.getTypeOfApproach();
        String rooms = item.getIndicatorName();
        boolean isValid = true;

        // The branch order matters: zero, then between 0 and 1, then negative. For example, 0 is
        // fatal because it is empty, 0.5 is a warning, and -1 is fatal. 1.00 and above pass.
        if (typeOfApproach == EcpEntryVO.PRICE_APPROACH) {
            if (data.getMonthlyRentPerSqrMeter() == 0) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year + ": Monthly rent per square meter value must not be empty.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Monthly rent per square meter value must not be empty.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            } else if (data.getMonthlyRentPerSqrMeter() < 1 && data.getMonthlyRentPerSqrMeter() > 0) {
                if (addMessages) {
                    tmpReport.add("WARNING\n" + year + ": The Monthly rent per square meter value is smaller than 1.00.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": The Monthly rent per square meter value is smaller than 1.00.");
                    fr.setType(0);
                    invalidRecords.add(fr);
                }
                if (!ignoreWarnings) {
                    isValid = false;
                }
            } else if (data.getMonthlyRentPerSqrMeter() < 0) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year + ": Monthly rent per square meter value must not be smaller than 0.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Monthly rent per square meter value must not be smaller than 0.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        }


        // Surface is required and must be non-negative for both the price approach and the
        // quantity indicator.
        if (typeOfApproach == EcpEntryVO.PRICE_APPROACH || typeOfApproach == EcpEntryVO.QUANTITY_INDICATOR) {
            if (data.getSurface() == 0) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year + ": Surface value must not be empty.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Surface value must not be empty.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            } else if (data.getSurface() < 0) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year + ": Surface value must be a positive decimal number.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Surface value must be a positive decimal number.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }

        }
        if (typeOfApproach == EcpEntryVO.PRICE_APPROACH) {
            if (data.getMonthlyRentDwellings() == 0) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year + ": Monthly rent per number of dwellings value must not be empty.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Monthly rent per number of dwellings value must not be empty.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
            else if (data.getMonthlyRentDwellings() < 0) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year + ": Monthly rent per number of dwellings value must be a positive decimal number.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Monthly rent per number of dwellings value must be a positive decimal number.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        }

        // The number of dwellings is required for every approach. Zero is treated as empty and is
        // fatal.
        if (data.getNumberOfDwellings() == 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Number of dwellings value must not be empty.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Number of dwellings value must not be empty.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }
        else if (data.getNumberOfDwellings() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Number of dwellings value must be a positive decimal number.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Number of dwellings value must be a positive decimal number.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }

        // The average size is optional here, since zero raises no message for any indicator name.
        // A null indicator name gets only the negative check. The listed names get a warning below
        // a minimum size: 20 m2 for "1-2", 40 m2 for "3" and "All", and 60 m2 for ">=4". For
        // example, an average of 15 for "1-2" is a warning. Names that are not listed are not
        // checked.
        if (rooms == null) {
            if (data.getAverageSize() < 0) {
                if (addMessages) {
                    tmpReport.add("FATAL\n" + year + ": Average size of dwellings must not be smaller than 0 m2.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Average size of dwellings must not be smaller than 0 m2.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        } else if (rooms.equals("1-2") && data.getAverageSize() < 20 && data.getAverageSize() > 0) {
            if (addMessages) {
                tmpReport.add("WARNING\n" + year + ": The average size of dwellings is smaller than 20 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": The average size of dwellings is smaller than 20 m2.");
                fr.setType(0);
                invalidRecords.add(fr);
            }
            if (!ignoreWarnings) {
                isValid = false;
            }
        } else if (rooms.equals("1-2") && data.getAverageSize() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Average size of dwellings must not be smaller than 0 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Average size of dwellings must not be smaller than 0 m2.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (rooms.equals("3") && data.getAverageSize() < 40 && data.getAverageSize() > 0) {
            if (addMessages) {
                tmpReport.add("WARNING\n" + year + ": The average size of dwellings is smaller than 40 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": The average size of dwellings is smaller than 40 m2.");
                fr.setType(0);
                invalidRecords.add(fr);
            }
            if (!ignoreWarnings) {
                isValid = false;
            }
        } else if (rooms.equals("3") && data.getAverageSize() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Average size of dwellings must not be smaller than 0 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Average size of dwellings must not be smaller than 0 m2.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (rooms.contains(">=4") && data.getAverageSize() < 60 && data.getAverageSize() > 0) {
            if (addMessages) {
                tmpReport.add("WARNING\n" + year + ": The average size of dwellings is smaller 60 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": The average size of dwellings is smaller 60 m2.");
                fr.setType(0);
                invalidRecords.add(fr);
            }
            if (!ignoreWarnings) {
                isValid = false;
            }
        } else if (rooms.equals(">=4") && data.getAverageSize() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Average size of dwellings must not be smaller than 0 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Average size of dwellings must not be smaller than 0 m2.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (rooms.equals("All") && data.getAverageSize() < 40 && data.getAverageSize() > 0) {
            if (addMessages) {
                tmpReport.add("WARNING\n" + year + ": The average size of dwellings is smaller 40 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": The average size of dwellings is smaller 40 m2.");
                fr.setType(0);
                invalidRecords.add(fr);
            }
            if (!ignoreWarnings) {
                isValid = false;
            }
        } else if (rooms.equals("All") && data.getAverageSize() < 0) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": Average size of dwellings must not be smaller than 0 m2.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Average size of dwellings must not be smaller than 0 m2.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }

        // For the quality indicator, the number of dwellings must not exceed the total from the
        // quantity indicators. For example, 120 against a total of 100 is fatal.
        if (typeOfApproach == EcpEntryVO.QUALITY_INDICATOR && data.getNumberOfDwellings() > data.getAllIndTotalDwell()) {
            if (addMessages) {
                tmpReport.add("FATAL\n" + year + ": The number of dwellings must not be greater than the sum of number of dwellings for the quantity indicators.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": The number of dwellings must not be greater than the sum of number of dwellings for the quantity indicators.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }


        // A failing item's block in the report has a code and label header, then one severity line
        // plus message per problem, then a blank separator.
        if (!isValid && addMessages) {
            report.add(item.getCode() + " - " + item.getLabel());
            report.addAll(tmpReport);
            report.add("\n");

        }

        return isValid;
    }

    /*
     * Shows a confirmation dialog.
     *
     * @param message String, Message to display
     * @return int, indicating the user's choice
     */

    private int showConfirmationDialog(String message, String itemLabel, int year) {
        // The question is appended to the message. The dialog title is "year -- label".
        int userChoice;
        message = message.concat(" Are you sure you want to continue? ");

        userChoice = JOptionPane.showConfirmDialog(null, message, year
                + " -- " + itemLabel, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);

        // The return value is the JOptionPane choice constant, either YES_OPTION or NO_OPTION, or
        // CLOSED_OPTION if the dialog is dismissed.
        return userChoice;
    }

}
