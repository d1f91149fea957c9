/*
 * Derives and checks the S1 totals and non-deductible VAT ratios held in `VatData` records of
 * `VatItemVO` rows. `findCalculatedValues` fills the S1 with-VAT and without-VAT fields from their
 * four sub-fields S11 to S14, then sets each ratio (with − without) / without for S11 to S14 and
 * for S1. `findParentVatValues` sums, for one year, the data of every child of each first-level
 * tree node into that node's own `VatData`, then runs `findCalculatedValues` on it. The three
 * check methods report whether stored S1 values and the S1 ratio agree with what the sub-fields
 * give. Derived fields are rewritten only when the record is processed or the field is still null,
 * and never when flagged as manually inserted.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.VatItemVO.VatData;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Holds no state; every method is static and works on the `VatData` or tree passed in.
 */
public class VatValidator {

	public VatValidator() {
		// donothing
	}

	/**
	 * Mutates the given record in place. A null sub-field counts as 0 in the sums, but each S1
	 * total becomes null only when all four of its sub-fields are null. The S1 totals are written
	 * before they are read back for the S1 ratio, so this order must be kept.
	 */
	public static void findCalculatedValues(VatData currentYearVatData) {

		double withoutVatS11 = currentYearVatData.getGfcfWithoutVatS11() == null ? 0d
				: currentYearVatData.getGfcfWithoutVatS11().doubleValue();
		double withoutVatS12 = currentYearVatData.getGfcfWithoutVatS12() == null ? 0d
				: currentYearVatData.getGfcfWithoutVatS12().doubleValue();
		double withoutVatS13 = currentYearVatData.getGfcfWithoutVatS13() == null ? 0d
				: currentYearVatData.getGfcfWithoutVatS13().doubleValue();
		double withoutVatS14 = currentYearVatData.getGfcfWithoutVatS14() == null ? 0d
				: currentYearVatData.getGfcfWithoutVatS14().doubleValue();

		double withVATS11 = currentYearVatData.getGfcfWithVatS11() == null ? 0d
				: currentYearVatData.getGfcfWithVatS11().doubleValue();
		double withVATS12 = currentYearVatData.getGfcfWithVatS12() == null ? 0d
				: currentYearVatData.getGfcfWithVatS12().doubleValue();
		double withVATS13 = currentYearVatData.getGfcfWithVatS13() == null ? 0d
				: currentYearVatData.getGfcfWithVatS13().doubleValue();
		double withVATS14 = currentYearVatData.getGfcfWithVatS14() == null ? 0d
				: currentYearVatData.getGfcfWithVatS14().doubleValue();

		// without vat S1
		double withoutVAT = withoutVatS11 + withoutVatS12 + withoutVatS13 + withoutVatS14;

		// Recompute a field when the record is processed, or when the field is still null on an
		// unprocessed record; an existing value on an unprocessed record is left as is.
		boolean calculateField = false;
		if (currentYearVatData.isProcessed()) {
			calculateField = true;
		} else if (currentYearVatData.getGfcfWithoutVatS1() == null && !currentYearVatData.isProcessed()) {
			calculateField = true;
		}

		if (calculateField && !currentYearVatData.isGfcfWithoutVatS1ManuallyInserted()) {

			// Example: S11=100, S12=null, S13=50, S14=null gives S1=150, while four nulls give
			// null rather than 0.
			if (currentYearVatData.getGfcfWithoutVatS11() == null && currentYearVatData.getGfcfWithoutVatS12() == null
					&& currentYearVatData.getGfcfWithoutVatS13() == null
					&& currentYearVatData.getGfcfWithoutVatS14() == null) {
				// Si S11, S12, S13 et S14 toutes vides alors S1 doit être
				// vide.

				currentYearVatData.setGfcfWithoutVatS1(null);
			} else {
				currentYearVatData.setGfcfWithoutVatS1(withoutVAT);
			}
		}

		// with vat S1
		withoutVAT = withVATS11 + withVATS12 + withVATS13 + withVATS14;

		calculateField = false;
		if (currentYearVatData.isProcessed()) {
			calculateField = true;
		} else if (currentYearVatData.getGfcfWithVatS1() == null && !currentYearVatData.isProcessed()) {
			calculateField = true;
		}

		if (calculateField && !currentYearVatData.isGfcfWithVatS1ManuallyInserted()) {

			if (currentYearVatData.getGfcfWithVatS11() == null && currentYearVatData.getGfcfWithVatS12() == null
					&& currentYearVatData.getGfcfWithVatS13() == null && currentYearVatData.getGfcfWithVatS14() == null) {
				// Si S11, S12, S13 et S14 toutes vides alors S1 doit être
				// vide.

				currentYearVatData.setGfcfWithVatS1(null);
			} else {
				currentYearVatData.setGfcfWithVatS1(withoutVAT);
			}
		}

		// non deductible vat
		calculateField = false;
		if (currentYearVatData.isProcessed()) {
			calculateField = true;
		} else if (currentYearVatData.getNonDeductibleVatS11() == null && !currentYearVatData.isProcessed()) {
			calculateField = true;
		}

		// Unlike the S1 fields, the four sub-field ratios have no manual-insert flag and are
		// overwritten whenever `calculateField` holds.
		if (calculateField) {
			// non deductible vat (si Gfcf without VAT != 0)

			if (currentYearVatData.getGfcfWithoutVatS11() != null && withoutVatS11 != 0) {

				// Example: with VAT 120 and without VAT 100 gives (120−100)/100 = 0.2; a null
				// with-VAT value counts as 0, so without VAT 100 gives −1.
				double valueOfsum = ((withVATS11 - withoutVatS11) / withoutVatS11);
				currentYearVatData.setNonDeductibleVatS11(valueOfsum);
			} else {
				// A null or zero without-VAT value yields a null ratio, so no division by zero
				// happens.
				currentYearVatData.setNonDeductibleVatS11(null);
			}
		}

		calculateField = false;
		if (currentYearVatData.isProcessed()) {
			calculateField = true;
		} else if (currentYearVatData.getNonDeductibleVatS12() == null && !currentYearVatData.isProcessed()) {
			calculateField = true;
		}

		if (calculateField) {
			// non deductible vat (si Gfcf without VAT != 0)

			if (currentYearVatData.getGfcfWithoutVatS12() != null && withoutVatS12 != 0) {
				double valueOfsum = ((withVATS12 - withoutVatS12) / withoutVatS12);
				currentYearVatData.setNonDeductibleVatS12(valueOfsum);
			} else {
				currentYearVatData.setNonDeductibleVatS12(null);
			}
		}

		calculateField = false;
		if (currentYearVatData.isProcessed()) {
			calculateField = true;
		} else if (currentYearVatData.getNonDeductibleVatS13() == null && !currentYearVatData.isProcessed()) {
			calculateField = true;
		}

		if (calculateField) {
			// non deductible vat (si Gfcf without VAT != 0)

			if (currentYearVatData.getGfcfWithoutVatS13() != null && withoutVatS13 != 0) {
				double valueOfsum = ((withVATS13 - withoutVatS13) / withoutVatS13);
				currentYearVatData.setNonDeductibleVatS13(valueOfsum);
			} else {
				currentYearVatData.setNonDeductibleVatS13(null);
			}
		}

		calculateField = false;
		if (currentYearVatData.isProcessed()) {
			calculateField = true;
		} else if (currentYearVatData.getNonDeductibleVatS14() == null && !currentYearVatData.isProcessed()) {
			calculateField = true;
		}

		if (calculateField) {
			// non deductible vat (si Gfcf without VAT != 0)

			if (currentYearVatData.getGfcfWithoutVatS14() != null && withoutVatS14 != 0) {
				double valueOfsum = ((withVATS14 - withoutVatS14) / withoutVatS14);
				currentYearVatData.setNonDeductibleVatS14(valueOfsum);
			} else {
				currentYearVatData.setNonDeductibleVatS14(null);
			}
		}

		// the S11 variables now hold the S1 totals
		withoutVatS11 = currentYearVatData.getGfcfWithoutVatS1() == null ? 0d
				: currentYearVatData.getGfcfWithoutVatS1().doubleValue();
		// Reads the S1 totals as they stand after the steps above, either freshly computed or kept
		// because they were manually inserted.
		withVATS11 = currentYearVatData.getGfcfWithVatS1() == null ? 0d
				: currentYearVatData.getGfcfWithVatS1().doubleValue();
		calculateField = false;
		if (currentYearVatData.isProcessed()) {
			calculateField = true;
		} else if (currentYearVatData.getNonDeductibleVatS1() == null && !currentYearVatData.isProcessed()) {
			calculateField = true;
		}

		// non deductible vat S1
		if (calculateField && !currentYearVatData.isNonDeductibleVatS1ManuallyInserted()) {

			// A null S1 gives a null ratio, and so does an S1 of exactly 0, which would otherwise
			// divide by zero.
			if (currentYearVatData.getGfcfWithoutVatS1() == null) {
				// Si S1 est vide alors S19 est vide
				currentYearVatData.setNonDeductibleVatS1(null);
			} else if ((currentYearVatData.getGfcfWithoutVatS1() != null) && withoutVatS11 != 0d) {
				double valueOfsum = ((withVATS11 - withoutVatS11) / withoutVatS11);
				currentYearVatData.setNonDeductibleVatS1(valueOfsum);
			} else if ((currentYearVatData.getGfcfWithoutVatS1() != null) && withoutVatS11 == 0d) {
				currentYearVatData.setNonDeductibleVatS1(null);
			}
		}

	}

	/**
	 * Visits only the root's direct children as parents and their direct children as sources;
	 * deeper nodes are not read. Each user object must be a `VatItemVO`, or the casts throw.
	 */
	public static void findParentVatValues(JTree gfcfsJTree_p, int year) {

		DefaultTreeModel treeModel = (DefaultTreeModel) gfcfsJTree_p.getModel();

		for (int i = 0; i < treeModel.getChildCount(treeModel.getRoot()); i++) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeModel.getChild(treeModel.getRoot(), i);
			VatItemVO vatItem = (VatItemVO) node.getUserObject();

			double originalS1 = 0d;
			double s11 = 0d;
			double s12 = 0d;
			double s13 = 0d;
			double s14 = 0d;
			double withOriginalS1 = 0d;
			double withS11 = 0d;
			double withS12 = 0d;
			double withS13 = 0d;
			double withS14 = 0d;

			boolean manuallyFilledWithVatS1 = false;
			boolean manuallyFilledWithOutVatS1 = false;

			// Ends up as the data version of the last child that has data for the year, or 0 if
			// none has any.
			int version = 0;

			for (int j = 0; j < treeModel.getChildCount(node); j++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) treeModel.getChild(node, j);
				VatItemVO vatItemVOChild = (VatItemVO) childNode.getUserObject();
				VatData vatDataOfYear = vatItemVOChild.getDataOfYear(year);

				// Children without data for the year add nothing. Sums stay 0, not null, so a
				// parent with no contributing child gets 0 in every sub-field.
				if (vatDataOfYear != null) {

					version = vatDataOfYear.getDataVersion();

					originalS1 = originalS1 + (vatDataOfYear.getGfcfWithoutVatS1() == null ? 0d
							: vatDataOfYear.getGfcfWithoutVatS1().doubleValue());
					s11 = s11 + (vatDataOfYear.getGfcfWithoutVatS11() == null ? 0d
							: vatDataOfYear.getGfcfWithoutVatS11().doubleValue());
					s12 = s12 + (vatDataOfYear.getGfcfWithoutVatS12() == null ? 0d
							: vatDataOfYear.getGfcfWithoutVatS12().doubleValue());
					s13 = s13 + (vatDataOfYear.getGfcfWithoutVatS13() == null ? 0d
							: vatDataOfYear.getGfcfWithoutVatS13().doubleValue());
					s14 = s14 + (vatDataOfYear.getGfcfWithoutVatS14() == null ? 0d
							: vatDataOfYear.getGfcfWithoutVatS14().doubleValue());
					withOriginalS1 = withOriginalS1 + (vatDataOfYear.getGfcfWithVatS1() == null ? 0d
							: vatDataOfYear.getGfcfWithVatS1().doubleValue());
					withS11 = withS11 + (vatDataOfYear.getGfcfWithVatS11() == null ? 0d
							: vatDataOfYear.getGfcfWithVatS11().doubleValue());
					withS12 = withS12 + (vatDataOfYear.getGfcfWithVatS12() == null ? 0d
							: vatDataOfYear.getGfcfWithVatS12().doubleValue());
					withS13 = withS13 + (vatDataOfYear.getGfcfWithVatS13() == null ? 0d
							: vatDataOfYear.getGfcfWithVatS13().doubleValue());
					withS14 = withS14 + (vatDataOfYear.getGfcfWithVatS14() == null ? 0d
							: vatDataOfYear.getGfcfWithVatS14().doubleValue());

					// A manual flag on any single child marks the parent's total as manual too.
					if (vatDataOfYear.isGfcfWithVatS1ManuallyInserted()) {
						manuallyFilledWithVatS1 = true;
					}
					if (vatDataOfYear.isGfcfWithoutVatS1ManuallyInserted()) {
						manuallyFilledWithOutVatS1 = true;
					}
				}
			}

			VatData newParentVatData = vatItem.getDataOfYear(year);

			if (newParentVatData == null) {
				// `VatData` is an inner class, so it is created through the owning item.
				newParentVatData = vatItem.new VatData();
			}

			newParentVatData.setStatus("O");
			newParentVatData.setDataVersion(version);
			// Setting processed to true makes `findCalculatedValues` rewrite every derived field
			// of the parent. Summed S1 totals are replaced by the sum of the summed sub-fields
			// unless a child set the matching manual flag.
			newParentVatData.setProcessed(true);
			newParentVatData.setGfcfWithVatS1ManuallyInserted(manuallyFilledWithVatS1);
			newParentVatData.setGfcfWithoutVatS1ManuallyInserted(manuallyFilledWithOutVatS1);
			// The parent's S1 ratio is never manual, so it is always recomputed from the parent's
			// S1 totals.
			newParentVatData.setNonDeductibleVatS1ManuallyInserted(false);
			newParentVatData.setGfcfWithVatS1(withOriginalS1);
			newParentVatData.setGfcfWithVatS11(withS11);
			newParentVatData.setGfcfWithVatS12(withS12);
			newParentVatData.setGfcfWithVatS13(withS13);
			newParentVatData.setGfcfWithVatS14(withS14);
			newParentVatData.setGfcfWithoutVatS1(originalS1);
			newParentVatData.setGfcfWithoutVatS11(s11);
			newParentVatData.setGfcfWithoutVatS12(s12);
			newParentVatData.setGfcfWithoutVatS13(s13);
			newParentVatData.setGfcfWithoutVatS14(s14);

			vatItem.addRefYearData(newParentVatData, year);

			// Calculating the derived values (S1, non deductible vat) of the parent row.
			findCalculatedValues(newParentVatData);

		}

	}

	/**
	 * Returns true when S1 and all four sub-fields are null, or when S1 equals their sum. It
	 * returns false when only one side is empty or the values differ; the comparison is exact,
	 * with no tolerance.
	 */
	public static boolean checkWithoutVatS1(VatData vatData_p) {

		Double s1 = vatData_p.getGfcfWithoutVatS1();

		if (s1 == null && (vatData_p.getGfcfWithoutVatS11() != null || vatData_p.getGfcfWithoutVatS12() != null
				|| vatData_p.getGfcfWithoutVatS13() != null || vatData_p.getGfcfWithoutVatS14() != null)) {
			return false;
		}

		if (s1 != null && (vatData_p.getGfcfWithoutVatS11() == null && vatData_p.getGfcfWithoutVatS12() == null
				&& vatData_p.getGfcfWithoutVatS13() == null && vatData_p.getGfcfWithoutVatS14() == null)) {
			return false;
		}

		if (s1 == null && (vatData_p.getGfcfWithoutVatS11() == null && vatData_p.getGfcfWithoutVatS12() == null
				&& vatData_p.getGfcfWithoutVatS13() == null && vatData_p.getGfcfWithoutVatS14() == null)) {
			return true;
		}

		double withoutVatS11 = vatData_p.getGfcfWithoutVatS11() == null ? 0d
				: vatData_p.getGfcfWithoutVatS11().doubleValue();
		double withoutVatS12 = vatData_p.getGfcfWithoutVatS12() == null ? 0d
				: vatData_p.getGfcfWithoutVatS12().doubleValue();
		double withoutVatS13 = vatData_p.getGfcfWithoutVatS13() == null ? 0d
				: vatData_p.getGfcfWithoutVatS13().doubleValue();
		double withoutVatS14 = vatData_p.getGfcfWithoutVatS14() == null ? 0d
				: vatData_p.getGfcfWithoutVatS14().doubleValue();
		double withoutVAT = withoutVatS11 + withoutVatS12 + withoutVatS13 + withoutVatS14;

		// Unboxing cannot fail here: every path with a null S1 has already returned.
		double valueOfs1 = s1;

		if (valueOfs1 != withoutVAT) {
			return false;
		}

		return true;
	}

	/**
	 * Same rules as `checkWithoutVatS1`, applied to the with-VAT fields; the local names reuse
	 * "without" but hold with-VAT sub-fields.
	 */
	public static boolean checkWithVatS1(VatData vatData_p) {

		Double s1 = vatData_p.getGfcfWithVatS1();

		if (s1 == null && (vatData_p.getGfcfWithVatS11() != null || vatData_p.getGfcfWithVatS12() != null
				|| vatData_p.getGfcfWithVatS13() != null || vatData_p.getGfcfWithVatS14() != null)) {
			return false;
		}

		if (s1 != null && (vatData_p.getGfcfWithVatS11() == null && vatData_p.getGfcfWithVatS12() == null
				&& vatData_p.getGfcfWithVatS13() == null && vatData_p.getGfcfWithVatS14() == null)) {
			return false;
		}

		if (s1 == null && (vatData_p.getGfcfWithVatS11() == null && vatData_p.getGfcfWithVatS12() == null
				&& vatData_p.getGfcfWithVatS13() == null && vatData_p.getGfcfWithVatS14() == null)) {
			return true;
		}

		double withoutVatS11 = vatData_p.getGfcfWithVatS11() == null ? 0d
				: vatData_p.getGfcfWithVatS11().doubleValue();
		double withoutVatS12 = vatData_p.getGfcfWithVatS12() == null ? 0d
				: vatData_p.getGfcfWithVatS12().doubleValue();
		double withoutVatS13 = vatData_p.getGfcfWithVatS13() == null ? 0d
				: vatData_p.getGfcfWithVatS13().doubleValue();
		double withoutVatS14 = vatData_p.getGfcfWithVatS14() == null ? 0d
				: vatData_p.getGfcfWithVatS14().doubleValue();
		double withVAT = withoutVatS11 + withoutVatS12 + withoutVatS13 + withoutVatS14;

		double valueOfs1 = s1;

		if (valueOfs1 != withVAT) {
			return false;
		}

		return true;
	}

	/**
	 * Checks the S1 ratio. A null ratio passes only when the without-VAT S1 is null or zero and
	 * the with-VAT S1 is null. A non-null ratio must equal the value recomputed from the summed
	 * sub-fields, not from the S1 fields themselves.
	 */
	public static boolean checkVatRateS1(VatData vatData_p) {

		Double s19 = vatData_p.getNonDeductibleVatS1();

		if (s19 == null && vatData_p.getGfcfWithoutVatS1() != null && vatData_p.getGfcfWithoutVatS1().doubleValue() != 0d) {
			return false;
		}

		// A ratio is present, but there is neither a with-VAT S1 nor a nonzero without-VAT S1 to
		// derive it from.
		if (s19 != null && vatData_p.getGfcfWithVatS1() == null
				&& (vatData_p.getGfcfWithoutVatS1() == null || vatData_p.getGfcfWithoutVatS1().doubleValue() == 0d)) {
			return false;
		}

		if (s19 == null && vatData_p.getGfcfWithVatS1() == null
				&& (vatData_p.getGfcfWithoutVatS1() == null || vatData_p.getGfcfWithoutVatS1().doubleValue() == 0d)) {
			return true;
		}

		double withoutVatS11 = vatData_p.getGfcfWithVatS11() == null ? 0d
				: vatData_p.getGfcfWithVatS11().doubleValue();
		double withoutVatS12 = vatData_p.getGfcfWithVatS12() == null ? 0d
				: vatData_p.getGfcfWithVatS12().doubleValue();
		double withoutVatS13 = vatData_p.getGfcfWithVatS13() == null ? 0d
				: vatData_p.getGfcfWithVatS13().doubleValue();
		double withoutVatS14 = vatData_p.getGfcfWithVatS14() == null ? 0d
				: vatData_p.getGfcfWithVatS14().doubleValue();
		double s11 = vatData_p.getGfcfWithoutVatS11() == null ? 0d
				: vatData_p.getGfcfWithoutVatS11().doubleValue();
		double s12 = vatData_p.getGfcfWithoutVatS12() == null ? 0d
				: vatData_p.getGfcfWithoutVatS12().doubleValue();
		double s13 = vatData_p.getGfcfWithoutVatS13() == null ? 0d
				: vatData_p.getGfcfWithoutVatS13().doubleValue();
		double s14 = vatData_p.getGfcfWithoutVatS14() == null ? 0d
				: vatData_p.getGfcfWithoutVatS14().doubleValue();
		double withVAT = withoutVatS11 + withoutVatS12 + withoutVatS13 + withoutVatS14;
		double withoutVAT = s11 + s12 + s13 + s14;

		// Example: without-VAT sub-fields 100 and 0 and with-VAT sub-fields 110 give (110−100)/100
		// = 0.1, which the stored ratio must match exactly.
		if (withoutVAT != 0d && s19 != null) {
			double sum = ((withVAT - withoutVAT) / withoutVAT);
			double valueOfs1 = s19;

			if (valueOfs1 != sum) {
				return false;
			}
		} else {
			// Reached when the summed without-VAT sub-fields are 0 or the ratio is null. For
			// example, a null ratio with a without-VAT S1 of 0 and a with-VAT S1 of 50 passes the
			// earlier tests and fails here.
			return false;
		}

		return true;
	}
}
