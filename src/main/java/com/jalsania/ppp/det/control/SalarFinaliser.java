/*
 * Finalises salary items held in a three-level tree: BH nodes, SPD nodes under them, and item
 * nodes under those. An item is marked finalised only when every related year with non-empty data
 * passes the field checks. finaliseDataset drives a full pass. It clears the inherited report,
 * checks the first related year for an all-empty dataset, and otherwise calls finaliseBH,
 * finaliseSPD and finaliseItem for each node. Failure text goes into the shared report, and when
 * messages are on, FinalisationItemRecord entries go into invalidRecords.
 */
package com.jalsania.ppp.det.control;

import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.SalItemVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class SalarFinaliser extends Finaliser {

	public SalarFinaliser(Controller controller) {
		super(controller);
	}

	/**
	 * Returns true at once for an item that is already finalised, so it is not re-checked until
	 * something clears its flag. Otherwise it validates every related year and stores the outcome
	 * in the item's finalised flag.
	 */
	public boolean finaliseItem(ItemVO item, boolean addMessages) {
		
		// Runs before the early return, so already finalised items are also given the report.
		item.setValidationReport(report);
		
		if (item.isFinalized()) { // If item is already finalised, no more checks are required
			return true;
		}
		
		boolean isFinalised = isItemFinaliseValid(item, addMessages);
		
		if (isFinalised) {
			item.setFinalized(true);
			// Only success marks unsaved changes. On failure the flag was already false, because
			// finalised items return earlier.
			controller.setUnsavedChanges(true);
		}
		else {
			item.setFinalized(false);
		}
		
		return isFinalised;
	}

	/**
	 * Gathers every item below the node through the controller and finalises each one. It returns
	 * false if any item fails.
	 */
	public boolean finaliseSPD(DefaultMutableTreeNode spdNode, boolean addMessages) {
		
		ArrayList<ItemVO> items = new ArrayList<ItemVO>();
		controller.gatherItems(spdNode, items);
		
		boolean isFinalised = true;
		
		// Does not stop at the first failure, so every item is checked and every item that passes
		// gets finalised.
		for (int i=0; i<items.size(); i++) {
			if (!finaliseItem(items.get(i), addMessages)) {
				isFinalised = false;
			}
		}
		
		return isFinalised;
	}

	/**
	 * Combines the item results with the SPD weight check for this BH. Both are needed for true.
	 */
	public boolean finaliseBH(DefaultMutableTreeNode bhNode, boolean addItemMessages, boolean addWeightsMessages) {
		
		// Gather all items below the BH node and finalise them
		ArrayList<ItemVO> items = new ArrayList<ItemVO>();
		controller.gatherItems(bhNode, items);
		
		boolean isFinalised = true;
		
		for (int i=0; i<items.size(); i++) {
			if (!finaliseItem(items.get(i), addItemMessages)) {
				isFinalised = false;
			}
		}
		
		// Runs even when items have failed, so weight messages are still produced for a BH with
		// invalid items.
		boolean isWeightValid = isSpdWeightValid(bhNode, addWeightsMessages);
		
		if (isFinalised && isWeightValid) {
			return true;
		}
		
		return false;
	}

	/**
	 * Runs a full finalisation pass over the dataset tree. It expects exactly BH, SPD and item
	 * levels below the node, with SalItemVO user objects on the items. Other user objects cause a
	 * ClassCastException.
	 */
	public boolean finaliseDataset(DefaultMutableTreeNode node) {
		
		// The report is cleared here only. All nested calls below append to it.
		report.clear();
		
		boolean isfinaliseBhValid = true;
		boolean isfinaliseSpdValid = true;
		boolean isfinaliseItemValid = true;
		int numberOfEmptyItemsV1 = 0;
		int numberOfItems = 0;
		
		List refYears = controller.getDataModel().getRelatedYears();
		// Only the first related year decides emptiness. An empty year list makes get(0) throw.
		int year = (Integer) refYears.get(0);
		
		int bhChildren = node.getChildCount();
		for (int i=0; i<bhChildren; i++) {
			DefaultMutableTreeNode bh = (DefaultMutableTreeNode) node.getChildAt(i);
			
			int spdChildren = bh.getChildCount();
			for (int j=0; j<spdChildren; j++) {
				DefaultMutableTreeNode spd = (DefaultMutableTreeNode) bh.getChildAt(j);
				
				int itemChildren = spd.getChildCount();
				for (int k=0; k<itemChildren; k++) {
					DefaultMutableTreeNode item = (DefaultMutableTreeNode) spd.getChildAt(k);
					
					SalItemVO salItem = (SalItemVO) item.getUserObject();
					SalItemVO.SalData data = salItem.getDataOfYear(year);
					if (isEmptyItem(data)) {
						numberOfEmptyItemsV1++;
					}
					
					numberOfItems++;
				}
			}
		}
		
		// With no items at all, both counts are 0, so the dataset is treated as empty and the
		// method returns false. Example: 4 items, all with null or all-zero data for the year,
		// gives 4 == 4.
		if (numberOfEmptyItemsV1 == numberOfItems) {
			report.add(year +": Empty dataset found. At least one item must be filled in.");
			
			// Unfinalise ALL items
			for (int i=0; i<bhChildren; i++) {
				DefaultMutableTreeNode bh = (DefaultMutableTreeNode) node.getChildAt(i);
				
				int spdChildren = bh.getChildCount();
				for (int j=0; j<spdChildren; j++) {
					DefaultMutableTreeNode spd = (DefaultMutableTreeNode) bh.getChildAt(j);
					
					int itemChildren = spd.getChildCount();
					for (int k=0; k<itemChildren; k++) {
						DefaultMutableTreeNode item = (DefaultMutableTreeNode) spd.getChildAt(k);
						
						SalItemVO salItem = (SalItemVO) item.getUserObject();
						salItem.setFinalized(false);
					}
				}
			}
			
			// Set even if every item was already unfinalised.
			controller.setUnsavedChanges(true);
			
			return false;
		}
		
		// Not an empty dataset
		
		for (int i=0; i<bhChildren; i++) {
			DefaultMutableTreeNode bh = (DefaultMutableTreeNode) node.getChildAt(i);
			
			// Order matters. finaliseBH (item messages off, weight messages on) finalises the
			// items that pass, so the later finaliseSPD and finaliseItem calls return true for
			// them at once. Failing items stay unfinalised and are checked again. Only the last
			// call, with messages on, reports them, so each failing item's messages appear once
			// per pass.
			if (!finaliseBH(bh, false, true)) {
				isfinaliseBhValid = false;
			}
			
			int spdChildren = bh.getChildCount();
			for (int j=0; j<spdChildren; j++) {
				DefaultMutableTreeNode spd = (DefaultMutableTreeNode) bh.getChildAt(j);
				
				if (!finaliseSPD(spd, false)) {
					isfinaliseSpdValid = false;
				}
				
				int itemChildren = spd.getChildCount();
				for (int k=0; k<itemChildren; k++) {
					DefaultMutableTreeNode item = (DefaultMutableTreeNode) spd.getChildAt(k);
					
					if (!finaliseItem((ItemVO) item.getUserObject(), true)) {
						isfinaliseItemValid = false;
					}
				}
			}
		}

		if (isfinaliseBhValid && isfinaliseSpdValid && isfinaliseItemValid) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Sums the SPD weights under a BH for each related year and requires a total of 100. A year is
	 * exempt when the BH has no item data for it. BigDecimal.valueOf keeps decimal inputs exact.
	 * Example: 33.3 + 33.3 + 33.4 gives exactly 100.0, and the != 100 test below needs that exact
	 * value.
	 */
	private boolean isSpdWeightValid(DefaultMutableTreeNode bhNode, boolean addMessages) {
		
		boolean isValid = true;
		
		// Both the BH node and its SPD children must carry EcpEntryVO user objects.
		EcpEntryVO bhEcp = (EcpEntryVO) bhNode.getUserObject();
		List refYears = controller.getDataModel().getRelatedYears();
		Object[] years = refYears.toArray();
		// for(each related year)
		//   determine the sum of all SPD weights.
		double[] weightsSum = new double[years.length];
		for (int j = 0; j < weightsSum.length; j++) {
			weightsSum[j] = 0.0;
		}
		
		int children = bhNode.getChildCount();
		for (int i=0; i<children; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) bhNode.getChildAt(i);
			EcpEntryVO spd = (EcpEntryVO) child.getUserObject();
			
			for (int j=0; j<years.length; j++) {
				int year = (Integer) years[j];
				// weightsSum[j] lines up with years[j], so the array order follows the
				// related-years list.
				weightsSum[j] = BigDecimal.valueOf(weightsSum[j]).add(BigDecimal.valueOf(spd.getWeightForYear(year))).doubleValue();
			}
		}
		
		// Validate weight sum against BH node (skip if BH node is "empty")
		for (int j = 0; j < years.length; j++) {
			int year = (Integer) years[j];
			
			// A year passes only when the SPD weights, added as decimals, total exactly 100, or when no
			// item under the BH has non-empty data for that year. Each failing year adds three
			// report lines.
			if (weightsSum[j] != 100 && !isBHEmptyForYear(bhNode, year)) {
				isValid = false;
				if (addMessages) {
					// The year still fails when messages are off; only the report lines are left
					// out.
					report.add("year: " + year + " Weights do not add up to 100");
					report.add("for BH: " + bhEcp.getLabel() + " - " + bhEcp.getCode());
					report.add("\n");
				}
			}
			
		}
		
		return isValid;
	}
	
	/**
	 * Returns true if all BH items are "empty" for a given year.
	 */
	private boolean isBHEmptyForYear(DefaultMutableTreeNode bhNode, int year) {
		
		// Starts as true, so a BH with no items counts as empty for every year.
		boolean isEmpty = true;
		
		ArrayList<ItemVO> items = new ArrayList<ItemVO>();
		controller.gatherItems(bhNode, items);
		
		// for(each item)
		//   stop at the first item that has data for the year with at least one non-empty value.
		for (int i=0; i<items.size(); i++) {
			SalItemVO salItem = (SalItemVO) items.get(i);
			SalItemVO.SalData salData = salItem.getDataOfYear(year);
			
			// An item with no data for the year leaves the result unchanged. The result is still
			// true at that point, because the loop stops as soon as it turns false.
			if (salData != null) {
				isEmpty = isEmptyItem(salData);
			}
			
			if (!isEmpty) {
				break;
			}
		}
		
		return isEmpty;
	}
	
	/**
	 * Years with no data or all-zero data are skipped, so an item empty in every year passes and
	 * is finalised. All years are checked without stopping, so each failing year can add its own
	 * messages.
	 */
	private boolean isItemFinaliseValid(ItemVO item, boolean addMessages) {
		
		SalItemVO salItem = (SalItemVO) item;
		
		List refYears = controller.getDataModel().getRelatedYears();
		Object[] years = refYears.toArray();
		
		boolean isValid = true;
		
		for (int i=0; i<years.length; i++) {
			int year = (Integer) years[i];
			SalItemVO.SalData data = salItem.getDataOfYear(year);
			// Any year that has at least one non-zero input must pass every field check, even if
			// other fields are still zero.
			if (data != null && !isEmptyItem(data)) {
				if (!getItemValidationReport(salItem, year, addMessages)) {
					isValid = false;
				}
			}
		}
		
		return isValid;
	}
	
	/**
	 * Only the seven entered fields are tested. Calculated fields such as adjAvgAnCompensation do
	 * not count. Any non-zero value, including a negative one, makes the record non-empty.
	 */
	private boolean isEmptyItem(SalItemVO.SalData data) {
		
		boolean isEmpty = true;
		
		if (data == null) {
			return true;
		}
		
		if (data.getObsSkillLevel() != 0) {
			isEmpty = false;
			return isEmpty;
		}
		if (data.getAvgAnGrossSalary() != 0.0) {
			isEmpty = false;
			return isEmpty;
		}
		if (data.getEmplActualContrRatio() != 0.0) {
			isEmpty = false;
			return isEmpty;
		}
		if (data.getEmplImputedContrRatio() != 0.0) {
			isEmpty = false;
			return isEmpty;
		}
		if (data.getHoursPerWeek() != 0.0) {
			isEmpty = false;
			return isEmpty;
		}
		if (data.getHolidayEntitlement() != 0.0) {
			isEmpty = false;
			return isEmpty;
		}
		if (data.getPublicHolidays() != 0.0) {
			isEmpty = false;
			return isEmpty;
		}
		
		return isEmpty;
	}
	
	/**
	 * Checks one year's data. Message lines collect in tmpReport and are copied into the shared
	 * report only if something failed, so a valid year adds nothing. Records go into
	 * invalidRecords as soon as each failure is found. The caller guarantees that data is
	 * non-null.
	 */
	private boolean getItemValidationReport(SalItemVO item, int year, boolean addMessages) {
		
		ArrayList<String> tmpReport = new ArrayList<String>();
		
		SalItemVO.SalData data = item.getDataOfYear(year);
		
		boolean isValid = true;
		
		// Zero means empty and gives only the empty message. Any other value must lie in 1 to 4.
		// Example: 5 gives the range message, while 3 passes.
		if (data.getObsSkillLevel() == 0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Observed skill level value must not be empty.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Observed skill level value must not be empty.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		else if (data.getObsSkillLevel() < 1 || data.getObsSkillLevel() > 4) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Observed skill level value must be greater or equal to 1 and smaller or equal to 4.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Observed skill level value must be greater or equal to 1 and smaller or equal to 4.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		// The salary, hours, holiday and public-holiday checks follow one pattern: exactly 0.0 is
		// reported as empty, and a negative value is reported as not positive.
		if (data.getAvgAnGrossSalary() == 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Avg. annual gross salary value must not be empty.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Avg. annual gross salary value must not be empty.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		else if (data.getAvgAnGrossSalary() < 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Avg. annual gross salary value must be a positive decimal number.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Avg. annual gross salary value must be a positive decimal number.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		// The contribution ratios have no empty check, so 0.0 is accepted. The range is inclusive:
		// 100.0 passes and 100.5 fails.
		if (data.getEmplActualContrRatio() < 0.0 || data.getEmplActualContrRatio() > 100.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Employer's actual contribution ratio value must be between 0 and 100 (inclusive).");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Employer's actual contribution ratio value must be between 0 and 100 (inclusive).");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		if (data.getEmplImputedContrRatio() < 0.0 || data.getEmplImputedContrRatio() > 100.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Employer's imputed contribution ratio value must be between 0 and 100 (inclusive).");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Employer's imputed contribution ratio value must be between 0 and 100 (inclusive).");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		if (data.getHoursPerWeek() == 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Hours per week value must not be empty.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Hours per week value must not be empty.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		else if (data.getHoursPerWeek() < 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Hours per week value must be a positive decimal.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Hours per week value must be a positive decimal.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		if (data.getHolidayEntitlement() == 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Holiday entitlement value must not be empty.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Holiday entitlement value must not be empty.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		else if (data.getHolidayEntitlement() < 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Holiday entitlement value must be a positive decimal.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Holiday entitlement value must be a positive decimal.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		if (data.getPublicHolidays() == 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Public holidays value must not be empty.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Public holidays value must not be empty.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		else if (data.getPublicHolidays() < 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Public holidays value must be a positive decimal.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Public holidays value must be a positive decimal.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		// This value is read as stored and is not recomputed here.
		// SalarValidator.findCalculatedValues is what sets it. It goes negative when holiday days
		// exceed five per week of the year. Example: 40 hours a week with 200 + 70 days gives 2080
		// - 8 * 270 = -80 contract hours, so a positive compensation becomes negative.
		if (data.getAdjAvgAnCompensation() < 0.0) {
			if (addMessages) {
				tmpReport.add("FATAL\n" + year +": Adj. Avg. An. Compensation must be a positive decimal value. Please revise the values you entered.");
				
				FinalisationItemRecord fr = new FinalisationItemRecord();
				fr.setItem(item);
				fr.setMessage(year +": Adj. Avg. An. Compensation must be a positive decimal value. Please revise the values you entered.");
				fr.setType(FinalisationItemRecord.FATAL_EMPTY_VALUE);
				invalidRecords.add(fr);
			}
			isValid = false;
		}
		
		// Each failing year writes its own block: an item code and label header, the collected
		// lines, then a blank separator line.
		if (!isValid && addMessages) {
			report.add(item.getCode() + " - " + item.getLabel());
			report.addAll(tmpReport);
			report.add("\n");
		}
		
		return isValid;
	}
	
}
