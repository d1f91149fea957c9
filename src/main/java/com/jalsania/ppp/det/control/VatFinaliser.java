/*
 * Validates the VAT data of items held in a two-level Swing tree (root, then child nodes, then
 * item nodes whose user objects are cast to VatItemVO) and marks each passing item as finalised.
 * finaliseDataset first scans every item for every related year and fails at once if any year's
 * data is empty, counting those by data version. Only when nothing is empty does it run
 * finaliseItem on each item. finaliseItem skips items already finalised and otherwise calls
 * isItemFinaliseValid, which fills in missing yearly data and then applies either the emptiness
 * test or the sum, range and rate rules in getItemValidationReport. Messages build up in the
 * inherited report, which finaliseDataset clears at its start, and in invalidRecords, which this
 * class only appends to.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.VatItemVO.VatData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Uses the controller, report and invalidRecords members that come from Finaliser; none of them is
 * declared in this class.
 */
public class VatFinaliser extends Finaliser {

    private JTree tree;

    /**
     * The controller goes to Finaliser and is later used for the data model (related years, codes,
     * survey country, data versions) and to flag unsaved changes.
     */
    public VatFinaliser(Controller controller, JTree tree) {
        super(controller);
        this.tree = tree;
    }

    /**
     * Returns true at once for an item already finalised, so its data is not checked again.
     * Otherwise the finalised flag is set to the validation result, and only a success marks the
     * model as having unsaved changes. addMessages controls whether failures write text into
     * report and records into invalidRecords; ignoreWarnings lets a negative S1 rate pass.
     */
    public boolean finaliseItem(ItemVO item, boolean addMessages, boolean ignoreWarnings) {

        // Done before the early return, so an already finalised item is still handed the shared
        // report.
        item.setValidationReport(report);
        if (item.isFinalized()) {
            return true;
        }
        boolean isFinalised = isItemFinaliseValid(item, addMessages, ignoreWarnings);
        if (isFinalised) {
            item.setFinalized(true);
            controller.setUnsavedChanges(true);
        } else {
            item.setFinalized(false);
        }

        return isFinalised;
    }

    /**
     * Checks the whole dataset under node in two passes: an emptiness scan that can end the run,
     * then per-item validation. Returns false when any item has empty data for any related year,
     * without validating anything else; otherwise returns true only if every item passes
     * finaliseItem.
     */
    public boolean finaliseDataset(DefaultMutableTreeNode node, boolean ignoreWarnings) {
        // Only report is cleared; records added to invalidRecords by earlier runs stay in place.
        report.clear();
        List refYears = controller.getDataModel().getRelatedYears();
        Object[] years = refYears.toArray();
        // Sorted ascending by Integer natural order, because the summary lines below pick their
        // year labels by position in this array.
        Arrays.sort(years);
        int numberOfEmptyBhsV1 = 0;
        int numberOfEmptyBhsV2 = 0;
        int numberOfEmptyBhsV3 = 0;

        // Walks root, then child, then item; every item node's user object must be a VatItemVO or
        // the cast throws ClassCastException.
        int classChildren = node.getChildCount();
        for(int i = 0; i < classChildren; i++){
            DefaultMutableTreeNode classNode = (DefaultMutableTreeNode) node.getChildAt(i);
            int bhChildren = classNode.getChildCount();
            for(int k = 0; k < bhChildren; k++){
                DefaultMutableTreeNode item = (DefaultMutableTreeNode) classNode.getChildAt(k);
                VatItemVO vatItem = (VatItemVO) item.getUserObject();
                for(int j = 0; j < years.length; j++){
                    int year = (Integer) years[j];
                    VatData data = vatItem.getDataOfYear(year);
                    // A year with no data object is skipped here, so it never counts as empty in
                    // this pass; isItemFinaliseValid creates data for such years later.
                    if (data != null) {
                        boolean isItemEmpty = isEmptyItem(data);
                        // Each empty year adds one FATAL_EMPTY_BH record and raises the counter
                        // for its data version, so an item empty in two years yields two records.
                        // Versions other than 1, 2 and 3 are not counted.
                        if (data.getDataVersion() == 1){
                            if (isItemEmpty){
                                numberOfEmptyBhsV1++;
                                FinalisationItemRecord fr = new FinalisationItemRecord();
                                fr.setItem(vatItem);
                                fr.setMessage(" Empty basic heading.");
                                fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);
                                invalidRecords.add(fr);
                            }
                        }
                        if (data.getDataVersion() == 2){
                            if (isItemEmpty){
                                numberOfEmptyBhsV2++;
                                FinalisationItemRecord fr = new FinalisationItemRecord();
                                fr.setItem(vatItem);
                                fr.setMessage(" Empty basic heading.");
                                fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);
                                invalidRecords.add(fr);
                            }
                        }
                        if (data.getDataVersion() == 3){
                            if (isItemEmpty){
                                numberOfEmptyBhsV3++;
                                FinalisationItemRecord fr = new FinalisationItemRecord();
                                fr.setItem(vatItem);
                                fr.setMessage(" Empty basic heading.");
                                fr.setType(FinalisationItemRecord.FATAL_EMPTY_BH);
                                invalidRecords.add(fr);
                            }
                        }
                    }
                }
            }
        }

        // Each version's count becomes one summary line labelled with a year taken by index from
        // the sorted array: version 1 with years[2], version 2 with years[1], version 3 with
        // years[0]. With related years 2017, 2018, 2019 and three empty version 1 items the line
        // reads "2019: 3 basic headings found empty...". A non-zero version 1 count needs at least
        // three years, or years[2] throws ArrayIndexOutOfBoundsException.
        boolean isValid = true;

        if (numberOfEmptyBhsV1 != 0){
            report.add(years[2] + ": " + numberOfEmptyBhsV1 + " basic headings found empty. All basic headings must be filled in.");
            isValid = false;
        }
        if (numberOfEmptyBhsV2 != 0){
            report.add(years[1] + ": " + numberOfEmptyBhsV2 + " basic headings found empty. All basic headings must be filled in.");
            isValid = false;
        }
        if (numberOfEmptyBhsV3 != 0){
            report.add(years[0] + ": " + numberOfEmptyBhsV3 + " basic headings found empty. All basic headings must be filled in.");
            isValid = false;
        }

        // Any empty data ends the run here, so no item is finalised and no per-item messages are
        // produced.
        if(!isValid){
            return false;
        }

        boolean isfinaliseItemValid = true;
        
        // Second pass over the same tree. A failure does not stop the loop, so every item gets its
        // messages and every passing item is finalised even when another item fails.
        int bhChildren = node.getChildCount();
            for(int i = 0; i < bhChildren; i++){
                DefaultMutableTreeNode bh = (DefaultMutableTreeNode) node.getChildAt(i);
                int itemChildren = bh.getChildCount();
                for(int k = 0; k < itemChildren; k++){
                    DefaultMutableTreeNode item = (DefaultMutableTreeNode) bh.getChildAt(k);
                    // Messages are always requested here, whatever the caller passed to
                    // finaliseDataset.
                    if(!finaliseItem((ItemVO)item.getUserObject(), true, ignoreWarnings)){
                        isfinaliseItemValid = false;
                    }
                }
            
        }
        return isfinaliseItemValid;
    }

    

    /**
     * Checks every related year of the item and returns false if any fails; it never stops early,
     * so messages cover all years. A year with no data gets a new VatData added to the item first,
     * so calling this changes the item even when the check fails.
     */
    private boolean isItemFinaliseValid(ItemVO item, boolean addMessages, boolean ignoreWarnings) {

        VatItemVO vatItem = (VatItemVO) item;

        // Years are used in list order here, unsorted, so messages follow the order the data model
        // returns.
        List refYears = controller.getDataModel().getRelatedYears();
        Object[] years = refYears.toArray();
        boolean isValid = true;

        for(int i = 0; i < years.length; i++){
            int year = (Integer) years[i];

            VatData data = vatItem.getDataOfYear(year);
            if (data == null) {
                // The new data gets status "O", the country code found for the survey's country
                // when the lookup returns one, the data model's version for that year and the year
                // itself, and is stored on the item so later reads find it.
                data = vatItem.new VatData();
                data.setStatus("O");
                String countryCode = controller.getDataModel().getCodes().findCountry(
                        controller.getDataModel().getSurveyDetails().getCountry());
                if (countryCode != null) {
                    data.setReportingCountry(countryCode);
                }
                int dataVersion = controller.getDataModel().getDataVersion(year);
                data.setDataVersion(dataVersion);
                data.setRefYear(year);
                vatItem.addRefYearData(data, year);
            }
            // Empty data produces one FATAL block and skips the arithmetic rules for that year; a
            // non-empty year goes through getItemValidationReport, which writes its own block.
            boolean isItemEmpty = isEmptyItem(data);

            if (isItemEmpty) {
                if (addMessages) {
                    report.add(item.getLabel() + " - " + item.getCode());
                    report.add("FATAL" + "\n" + year + ": All values missing.");
                    report.add("\n");
                }
                isValid = false;
            } else {
                if (!getItemValidationReport(vatItem, year, addMessages, ignoreWarnings)) {
                    isValid = false;
                }
            }
        }
        return isValid;
    }

    /**
     * Data counts as empty when it is null or when both the S1 average rate and the full VAT rate
     * are null; the GFCF amounts are not examined. Data with GFCF with VAT S1 = 500 but neither
     * rate filled in is therefore empty.
     */
    private boolean isEmptyItem(VatData data){
        boolean isEmpty = true;
        if (data == null) {
            return isEmpty;
        }
        if (data.getNonDeductibleVatS1() == null
                && data.getFullVatRate() == null ){
            return isEmpty;
        }
        return false;        
    }

    
/**
 * Applies all rules for one year and returns false if any fatal rule fails, or if the negative S1
 * rate warning fires while ignoreWarnings is false. Text is collected in tmpReport and copied into
 * report only when the year fails; records go into invalidRecords as each rule fails. The year's
 * data must exist, which isItemFinaliseValid ensures before calling.
 */
private boolean getItemValidationReport(VatItemVO item, int year, boolean addMessages, boolean ignoreWarnings) {

        ArrayList<String> tmpReport = new ArrayList<String>();
        double rate;
        double withoutVat;
        double withVat;
        double vat;

        VatData data = item.getDataOfYear(year);
        boolean isValid = true;

        // S1 totals must equal the sum of S11, S12, S13 and S14
        if ((data.getGfcfWithVatS11() != null) || (data.getGfcfWithVatS12() != null) ||
                    (data.getGfcfWithVatS13() != null) || (data.getGfcfWithVatS14() != null)) {

            // Runs only when at least one of S11 to S14 is filled, and empty parts count as 0: S11
            // = 40 and S13 = 60 with S12 and S14 empty need S1 = 100. When all four parts are
            // empty, S1 is not checked against anything.
            double sum = ((data.getGfcfWithVatS11() == null) ? 0d : data.getGfcfWithVatS11()) +
                        ((data.getGfcfWithVatS12() == null) ? 0d : data.getGfcfWithVatS12()) +
                        ((data.getGfcfWithVatS13() == null) ? 0d : data.getGfcfWithVatS13()) +
                        ((data.getGfcfWithVatS14() == null) ? 0d : data.getGfcfWithVatS14());


            if(data.getGfcfWithVatS1() != null ){
                double totaVatS1 = data.getGfcfWithVatS1();
                // Totals are compared with a small relative tolerance, so S11 = 0.1 and S12 = 0.2
                // (summing to 0.30000000000000004) match an entered S1 of 0.3.
                if (!Calculator.sameValue(sum, totaVatS1)) {
                    if (addMessages) {
                        tmpReport.add("FATAL" + "\n" + year + ": GFCF with VAT - S1 must be equal to the sum of GFCF with VAT (S11, S12, S13, S14).");
                        FinalisationItemRecord fr = new FinalisationItemRecord();
                        fr.setItem(item);
                        fr.setMessage(year + ": GFCF with VAT - S1 must be equal to the sum of GFCF with VAT (S11, S12, S13, S14).");
                        fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                        invalidRecords.add(fr);
                    }
                    isValid = false;
                }
            } else {
                    // Filled parts with an empty S1 total fail with the same message as a
                    // mismatch.
                    if (addMessages) {
                        tmpReport.add("FATAL" + "\n" + year + ": GFCF with VAT - S1 must be equal to the sum of GFCF with VAT (S11, S12, S13, S14).");
                        FinalisationItemRecord fr = new FinalisationItemRecord();
                        fr.setItem(item);
                        fr.setMessage(year + ": GFCF with VAT - S1 must be equal to the sum of GFCF with VAT (S11, S12, S13, S14).");
                        fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                        invalidRecords.add(fr);
                    }
                    isValid = false;
            }
        }
        // Same rule for the amounts without VAT, with the same handling of empty parts and of an
        // empty total.
        if ((data.getGfcfWithoutVatS11() != null) || (data.getGfcfWithoutVatS12() != null) ||
                    (data.getGfcfWithoutVatS13() != null) || (data.getGfcfWithoutVatS14() != null)) {

            double sum = ((data.getGfcfWithoutVatS11() == null) ? 0d : data.getGfcfWithoutVatS11()) +
                        ((data.getGfcfWithoutVatS12() == null) ? 0d : data.getGfcfWithoutVatS12()) +
                        ((data.getGfcfWithoutVatS13() == null) ? 0d : data.getGfcfWithoutVatS13()) +
                        ((data.getGfcfWithoutVatS14() == null) ? 0d : data.getGfcfWithoutVatS14());


            if(data.getGfcfWithoutVatS1() != null ){
                double totaVatS1 = data.getGfcfWithoutVatS1();
                if (!Calculator.sameValue(sum, totaVatS1)) {
                    if (addMessages) {
                        tmpReport.add("FATAL" + "\n" + year + ": GFCF without VAT - S1 must be equal to the sum of GFCF without VAT (S11, S12, S13, S14).");
                        FinalisationItemRecord fr = new FinalisationItemRecord();
                        fr.setItem(item);
                        fr.setMessage(year + ": GFCF without VAT - S1 must be equal to the sum of GFCF without VAT (S11, S12, S13, S14).");
                        fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                        invalidRecords.add(fr);
                    }
                    isValid = false;
                }
            } else {
                    if (addMessages) {
                        tmpReport.add("FATAL" + "\n" + year + ": GFCF without VAT - S1 must be equal to the sum of GFCF without VAT (S11, S12, S13, S14).");
                        FinalisationItemRecord fr = new FinalisationItemRecord();
                        fr.setItem(item);
                        fr.setMessage(year + ": GFCF without VAT - S1 must be equal to the sum of GFCF without VAT (S11, S12, S13, S14).");
                        fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                        invalidRecords.add(fr);
                    }
                    isValid = false;
            }
        }

        // ( S1 ) non deductible rate between [0-100]

        rate = data.getNonDeductibleVatS1() == null ? 0 : data.getNonDeductibleVatS1() * 100;
        // The S1 rate is the only rate that must be filled. A stored 0 passes only when the S1
        // total with or without VAT is non-zero; with both totals empty or 0 it fails with the
        // "must not be left empty" message.
        if ((data.getNonDeductibleVatS1() == null)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT - S1 must not be left empty.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT - S1 must not be left empty.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (rate == 0) {
            Double withV = data.getGfcfWithVatS1() == null ? 0d : data.getGfcfWithVatS1();
            Double withoutV = data.getGfcfWithoutVatS1() == null ? 0d : data.getGfcfWithoutVatS1();
            if (withV == 0d && withoutV == 0d) {
                if (addMessages) {
                    tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT - S1 must not be left empty.");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Avg. rate of VAT - S1 must not be left empty.");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        } else if (data.getNonDeductibleVatS1() != null && (rate < -100 || rate > 100)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S1 must be between [0-100], positive or negative.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S1 must be between [0-100], positive or negative.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (data.getNonDeductibleVatS1() != null && (rate < 0)) {
            if (addMessages) {
                tmpReport.add("WARNING" + "\n" + year + ": Avg. rate of VAT S1 is negative.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S1 is negative.");
                fr.setType(0);
                invalidRecords.add(fr);
            }
            if (!ignoreWarnings) {
                isValid = false;
            }
        }
        // ( S1 ) ( try to verify that VatValue S1 is alighed with non deductible rate S1 )
        withoutVat = data.getGfcfWithoutVatS1() == null ? 0 : data.getGfcfWithoutVatS1();
        withVat = data.getGfcfWithVatS1() == null ? 0 : data.getGfcfWithVatS1();
        vat = withVat - withoutVat;

        // If the rate and the with-VAT total are both filled but the without-VAT total is empty or
        // 0, no rate can be derived and the year fails; the next branch runs only for a non-zero
        // divisor.
        if (((data.getGfcfWithoutVatS1() == null) || (withoutVat == 0)) && 
        (data.getGfcfWithVatS1() != null) && (data.getNonDeductibleVatS1() != null)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S1 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S1 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (withoutVat != 0) {
            // The stored rate is a fraction, not a percentage, so it is compared unscaled here.
            // Without VAT 100 and with VAT 120 give VAT 20 and a rate of 0.2, which must equal the
            // stored value within a small relative tolerance.
            double calcRate = (vat / withoutVat);
            // An empty rate is compared as 0, so without VAT 100 and an empty with-VAT total give
            // VAT -100, a derived rate of -1 and a failure.
            rate = data.getNonDeductibleVatS1() == null ? 0 : data.getNonDeductibleVatS1();
            if (!Calculator.sameValue(calcRate, rate)) {
                if (addMessages) {
                    tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S1 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Avg. rate of VAT S1 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        }
        // ( S11 ) non deductible rate between [0-100]
        rate = data.getNonDeductibleVatS11() == null ? 0 : data.getNonDeductibleVatS11() * 100;
        // S11 to S14 follow the S1 pattern with three differences: an empty rate is allowed and
        // draws no message, 0 has no special case, and a negative rate raises no warning.
        if ((data.getNonDeductibleVatS11() != null) && (rate < -100 || rate > 100)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S11 must be between [0-100], positive or negative.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S11 must be between [0-100], positive or negative.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }
        // ( S11 ) ( try to verify that VatValue S11 is alighed with non deductible rate S11 )
        withoutVat = data.getGfcfWithoutVatS11() == null ? 0 : data.getGfcfWithoutVatS11();
        withVat = data.getGfcfWithVatS11() == null ? 0 : data.getGfcfWithVatS11();
        vat = withVat - withoutVat;

        // As for S1, a filled S11 rate and with-VAT amount with no usable without-VAT amount fail,
        // since the rate cannot be derived.
        if (((data.getGfcfWithoutVatS11() == null) || (withoutVat == 0)) && 
        (data.getGfcfWithVatS11() != null) && (data.getNonDeductibleVatS11() != null)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S11 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S11 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (withoutVat != 0) {
            double calcRate = (vat / withoutVat);
            // Without VAT 200 and with VAT 250 give 50 / 200 = 0.25, which must match the stored
            // S11 rate.
            rate = data.getNonDeductibleVatS11() == null ? 0 : data.getNonDeductibleVatS11();
            if (!Calculator.sameValue(calcRate, rate)) {
                if (addMessages) {
                    tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S11 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Avg. rate of VAT S11 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        }
        // ( S12 ) non deductible rate between [0-100]
        rate = data.getNonDeductibleVatS12() == null ? 0 : data.getNonDeductibleVatS12() * 100;
        // A stored 0.3 scales to 30 and passes; 1.1 scales to 110 and fails.
        if ((data.getNonDeductibleVatS12() != null) && (rate < -100 || rate > 100)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S12 must be between [0-100], positive or negative.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S12 must be between [0-100], positive or negative.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }
        // ( S12 ) ( try to verify that VatValue S12 is alighed with non deductible rate S12 )
        withoutVat = data.getGfcfWithoutVatS12() == null ? 0 : data.getGfcfWithoutVatS12();
        withVat = data.getGfcfWithVatS12() == null ? 0 : data.getGfcfWithVatS12();
        vat = withVat - withoutVat;

        // When none of the S12 amounts or rate is filled, neither branch applies and the equation
        // is not checked.
        if (((data.getGfcfWithoutVatS12() == null) || (withoutVat == 0)) && 
        (data.getGfcfWithVatS12() != null) && (data.getNonDeductibleVatS12() != null)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S12 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S12 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (withoutVat != 0) {
            double calcRate = (vat / withoutVat);
            // Without VAT 50 and with VAT 60 give 10 / 50 = 0.2, so a stored S12 rate of 0.2
            // passes.
            rate = data.getNonDeductibleVatS12() == null ? 0 : data.getNonDeductibleVatS12();
            if (!Calculator.sameValue(calcRate, rate)) {
                if (addMessages) {
                    tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S12 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Avg. rate of VAT S12 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        }
        // ( S13 ) non deductible rate between [0-100]
        rate = data.getNonDeductibleVatS13() == null ? 0 : data.getNonDeductibleVatS13() * 100;
        // The bounds are inclusive: a stored -1.0 scales to -100 and passes.
        if ((data.getNonDeductibleVatS13() != null) && (rate < -100 || rate > 100)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S13 must be between [0-100], positive or negative.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S13 must be between [0-100], positive or negative.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }
        // ( S13 ) ( try to verify that VatValue S13 is alighed with non deductible rate S13 )
        withoutVat = data.getGfcfWithoutVatS13() == null ? 0 : data.getGfcfWithoutVatS13();
        withVat = data.getGfcfWithVatS13() == null ? 0 : data.getGfcfWithVatS13();
        vat = withVat - withoutVat;

        if (((data.getGfcfWithoutVatS13() == null) || (withoutVat == 0)) && 
                (data.getGfcfWithVatS13() != null) && (data.getNonDeductibleVatS13() != null)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S13 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S13 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (withoutVat != 0) {
            // Without VAT 80 and with VAT 80 give a derived rate of 0, so a stored S13 rate of 0
            // passes and any clearly non-zero rate fails.
            double calcRate = (vat / withoutVat);
            rate = data.getNonDeductibleVatS13() == null ? 0 : data.getNonDeductibleVatS13();
            if (!Calculator.sameValue(calcRate, rate)) {
                if (addMessages) {
                    tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S13 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Avg. rate of VAT S13 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        }
        // ( S14 ) non deductible rate between [0-100]
        rate = data.getNonDeductibleVatS14() == null ? 0 : data.getNonDeductibleVatS14() * 100;
        // An empty S14 rate scales to 0, but the null test keeps it out of the range rule.
        if ((data.getNonDeductibleVatS14() != null) && (rate < -100 || rate > 100)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S14 must be between [0-100], positive or negative.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S14 must be between [0-100], positive or negative.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }
        // ( S14 ) ( try to verify that VatValue S14 is alighed with non deductible rate S14 )
        withoutVat = data.getGfcfWithoutVatS14() == null ? 0 : data.getGfcfWithoutVatS14();
        withVat = data.getGfcfWithVatS14() == null ? 0 : data.getGfcfWithVatS14();
        vat = withVat - withoutVat;

        // When S14 without VAT is 0 but the with-VAT amount or rate is empty, neither branch
        // applies and S14 is not checked.
        if (((data.getGfcfWithoutVatS14() == null) || (withoutVat == 0)) && 
                (data.getGfcfWithVatS14() != null) && (data.getNonDeductibleVatS14() != null)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S14 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Avg. rate of VAT S14 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        } else if (withoutVat != 0) {
            double calcRate = (vat / withoutVat);
            rate = data.getNonDeductibleVatS14() == null ? 0 : data.getNonDeductibleVatS14();
            if (!Calculator.sameValue(calcRate, rate)) {
                if (addMessages) {
                    tmpReport.add("FATAL" + "\n" + year + ": Avg. rate of VAT S14 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    FinalisationItemRecord fr = new FinalisationItemRecord();
                    fr.setItem(item);
                    fr.setMessage(year + ": Avg. rate of VAT S14 does not justify equation (Avg. VAT rate = VAT/GFCF without VAT).");
                    fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                    invalidRecords.add(fr);
                }
                isValid = false;
            }
        }
        // ( Full Vat Rate ) full Vat Rate between [0-100]

        rate = data.getFullVatRate() == null? 0: data.getFullVatRate()*100;
        // The full VAT rate is checked for range only; no equation ties it to the GFCF amounts and
        // an empty value raises no message. Besides this rule it is used only by isEmptyItem.
        if ((data.getFullVatRate() !=  null) && (rate < -100 || rate > 100)) {
            if (addMessages) {
                tmpReport.add("FATAL" + "\n" + year + ": Full VAT rate must be between [0-100], positive or negative.");
                FinalisationItemRecord fr = new FinalisationItemRecord();
                fr.setItem(item);
                fr.setMessage(year + ": Full VAT rate must be between [0-100], positive or negative.");
                fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
                invalidRecords.add(fr);
            }
            isValid = false;
        }
        // The heading here is code - label, while the empty-data block in isItemFinaliseValid uses
        // label - code. A failing year writes its heading and messages once; a passing year writes
        // nothing, not even its warnings.
        if (!isValid && addMessages) {
            report.add(item.getCode() + " - " + item.getLabel());
            report.addAll(tmpReport);
            report.add("\n");
        }
        return isValid;

    }

    /**
     * Returns true when every item under node has empty data for the given year by the isEmptyItem
     * test, where missing data counts as empty; a node with no children yields true. It only
     * reads, adding no data to the items, and does not stop at the first non-empty item.
     */
    public boolean isDatasetYearEmpty(DefaultMutableTreeNode node, int year){
        boolean isDatasetEmpty = true;

        int bhChildren = node.getChildCount();
            for(int i = 0; i < bhChildren; i++){
                DefaultMutableTreeNode bh = (DefaultMutableTreeNode) node.getChildAt(i);
                int itemChildren = bh.getChildCount();
                for(int k = 0; k < itemChildren; k++){
                    DefaultMutableTreeNode item = (DefaultMutableTreeNode) bh.getChildAt(k);
                    VatItemVO vatItem = (VatItemVO)item.getUserObject();
                    if (!isEmptyItem(vatItem.getDataOfYear(year))) {
                        isDatasetEmpty = false;
                    }
                }
            }
            return isDatasetEmpty;
    }

    /**
     * Appends the question to the message and shows a modal yes/no warning dialog with no parent
     * component, titled "year -- label". Returns the JOptionPane option chosen, such as
     * YES_OPTION, or CLOSED_OPTION when the dialog is closed without a choice.
     */
    private int showConfirmationDialog(String message, String itemLabel, int year) {
        message = message.concat(" Are you sure you want to continue? ");
        int userChoice = JOptionPane.showConfirmDialog(null, message, year + " -- " + itemLabel,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null);
        return userChoice;
    }

}
