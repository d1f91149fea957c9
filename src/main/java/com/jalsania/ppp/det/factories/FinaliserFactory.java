/*
 * Routes finalisation requests from the UI to the finaliser that matches the current survey code,
 * at dataset, BH, SPD or single-item level. Each survey-specific branch casts
 * controller.getFinaliser() to its concrete type, calls clearLists(), runs the finalise call, then
 * hands the outcome and the finaliser's invalid records to handleFinalisationResult. That method
 * shows the error report and manages the Report tab in the tree panel. Survey codes without a
 * dedicated branch fall back to Controller methods, and for SPD and BH they report failures
 * through FinalizeReportDialog or BHFinaliseCheckReportDialog. The force variants cover fewer
 * surveys and pass true in the last argument where the matching normal call passes false.
 */
package com.jalsania.ppp.det.factories;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.CpiMonthlyFinaliser;
import com.jalsania.ppp.det.control.RentsFinaliser;
import com.jalsania.ppp.det.control.SalarFinaliser;
import com.jalsania.ppp.det.control.TipsFinaliser;
import com.jalsania.ppp.det.control.VatFinaliser;
import com.jalsania.ppp.det.control.WeightFinaliser;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.FinalisationItemRecord;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.ui.FinalisationPane;
import com.jalsania.ppp.det.ui.MainFrame;
import com.jalsania.ppp.det.ui.dialogs.BHFinaliseCheckReportDialog;
import com.jalsania.ppp.det.ui.dialogs.FinalizeReportDialog;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * All methods are static and keep no state of their own; per-run state lives in the finaliser
 * object that the controller returns, so that one object is shared by every call made through this
 * class.
 */
public class FinaliserFactory {

	/**
	 * Forced dataset finalisation, always started from the tree root, for CPIM, TIPS, VAT and
	 * RENTS only; any other code, including SALAR and WEIGH, returns without doing anything or
	 * showing a message.
	 */
	public static void forceFinalisation(Controller controller, MainFrame mainFrame) {
		boolean finalisationComplete = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) mainFrame.getTree().getModel().getRoot();

		// getSurveyCode() must not return null here or in any method below, because equals is
		// called on it.
		if (controller.getDataModel().getSurveyCode().equals("CPIM")) {
			CpiMonthlyFinaliser finaliser = (CpiMonthlyFinaliser) controller.getFinaliser();
			// In every branch of this class clearLists() runs before the finalise call and
			// getInvalidRecords() is read only after it; keep that order when adding a survey.
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseDataset(root, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "DATASET", root, null);
		} else
		if (controller.getDataModel().getSurveyCode().equals("TIPS")) {
			TipsFinaliser finaliser = (TipsFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseDataset(root, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "DATASET", root, null);
		} else
		if (controller.getDataModel().getSurveyCode().equals("VAT")) {
			VatFinaliser finaliser = (VatFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseDataset(root, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "DATASET", root, null);
		}
		else
			if (controller.getDataModel().getSurveyCode().equals("RENTS")) {
				RentsFinaliser finaliser = (RentsFinaliser) controller.getFinaliser();
				finaliser.clearLists();
				finalisationComplete = finaliser.finaliseDataset(root, true);
				handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "DATASET", root, null);

			};
	}

	/**
	 * Forced SPD finalisation exists only for RENTS; the third argument to finaliseSPD is true
	 * here and false in finaliseSPD below.
	 */
	public static void forceFinalisationSPD(Controller controller, MainFrame mainFrame, DefaultMutableTreeNode node)
	{
		boolean finalisationComplete = false;

		if (controller.getDataModel().getSurveyCode().equals("RENTS")) {

			RentsFinaliser finaliser = ((RentsFinaliser) controller.getFinaliser());
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseSPD(node, true, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "SPD", node, null);

		};
	}

	/**
	 * Forced BH finalisation exists only for RENTS; the fourth argument to finaliseBH is true here
	 * and false in finaliseBH below.
	 */
	public static void forceFinalisationBH(Controller controller, MainFrame mainFrame, DefaultMutableTreeNode node)
	{
		boolean finalisationComplete = false;

		if (controller.getDataModel().getSurveyCode().equals("RENTS")) {

			RentsFinaliser finaliser = ((RentsFinaliser) controller.getFinaliser());
			finaliser.clearLists();
			
			finalisationComplete = finaliser.finaliseBH(node, true, true,true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "BH", node, null);

		};
	}

	/**
	 * Forced item finalisation exists only for RENTS; it passes a null start node and the item
	 * itself, so the Report tab is scoped to that one item.
	 */
	public static void forceFinalisationItem(Controller controller, MainFrame mainFrame, ItemVO item)
	{
		boolean finalisationComplete = false;
		if (controller.getDataModel().getSurveyCode().equals("RENTS"))
		{
			RentsFinaliser finaliser = ((RentsFinaliser) controller.getFinaliser());
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseItem(item, true, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "ITEM", null, item);

		};
	}

	/**
	 * Returns whether the item was finalised. SALAR and RENTS report through
	 * handleFinalisationResult and the Report tab; any other survey uses controller.finalizeItem
	 * and, on failure, shows the item's own validation report in a warning dialog instead.
	 */
	public static boolean finaliseItem(Controller controller, MainFrame mainFrame, ItemVO item)
	{
		boolean finalisationComplete = false;
		if (controller.getDataModel().getSurveyCode().equals("SALAR"))
		{
			SalarFinaliser finaliser = (SalarFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseItem(item, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "ITEM", null, item);
			return finalisationComplete;
		}
		else
			if (controller.getDataModel().getSurveyCode().equals("RENTS"))
			{
				RentsFinaliser finaliser = (RentsFinaliser) controller.getFinaliser();
				finaliser.clearLists();
				// The last argument is false here and true in forceFinalisationItem.
				finalisationComplete = finaliser.finaliseItem(item, true, false);
				handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "ITEM", null, item);
				return finalisationComplete;
			}
			else
			{

				boolean ok = controller.finalizeItem(item);
				if (!ok)
				{
					String errorMessage = item.getValidationReportForDialog();

					JOptionPane.showMessageDialog(mainFrame.getFrame(), errorMessage, "Finalisation could not be completed", JOptionPane.WARNING_MESSAGE);

					return false;
				}
				else return true;
			}
	}

	/**
	 * Finalises the SPD at node. SALAR and RENTS go through their finalisers; other surveys
	 * finalise the subtree through the controller and list failed items in a dialog, with no
	 * Report tab.
	 */
	public static void finaliseSPD(Controller controller, MainFrame mainFrame, DefaultMutableTreeNode node) {

		boolean finalisationComplete = false;

		if (controller.getDataModel().getSurveyCode().equals("SALAR")) {

			SalarFinaliser finaliser = (SalarFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseSPD(node, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "SPD", node, null);
		}
		else
			if (controller.getDataModel().getSurveyCode().equals("RENTS")) {

				RentsFinaliser finaliser = (RentsFinaliser) controller.getFinaliser();

				finaliser.clearLists();
				finalisationComplete = finaliser.finaliseSPD(node, true, false);
				handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "SPD", node, null);
			}

			else
			{
				// finalizeTreeSubset returns the items below node that failed; an empty list means
				// nothing is reported and no dialog is shown.
				ArrayList<ItemVO> failed = controller.finalizeTreeSubset(node);

				// Reapplies the UI delegates across the whole tree so that nodes whose state
				// changed are repainted.
				SwingUtilities.updateComponentTreeUI(mainFrame.getTree());

				if (failed.size() > 0)
				{
					FinalizeReportDialog finalReport = new FinalizeReportDialog(mainFrame.getFrame(), mainFrame, failed);
					finalReport.setVisible(true);
				}
			}
	}

	/**
	 * Finalises the BH at node. Without a dedicated finaliser this is a two-stage check: the
	 * subtree must finalise first, and only then is the BH-level check run.
	 */
	public static void finaliseBH(Controller controller, MainFrame mainFrame, DefaultMutableTreeNode node)
	{
		boolean finalisationComplete = false;

		if (controller.getDataModel().getSurveyCode().equals("SALAR"))
		{
			SalarFinaliser finaliser = (SalarFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			finalisationComplete = finaliser.finaliseBH(node, true, true);
			handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "BH", node, null);
		}
		else
			if (controller.getDataModel().getSurveyCode().equals("RENTS"))
			{
				RentsFinaliser finaliser = (RentsFinaliser) controller.getFinaliser();
				finaliser.clearLists();
				finalisationComplete = finaliser.finaliseBH(node, true, true, false);
				handleFinalisationResult(controller, mainFrame, finalisationComplete, finaliser.getInvalidRecords(), "BH", node, null);
			}
			else
			{
				// Finalise the items and SPDs below this node first
				ArrayList<ItemVO> failed = controller.finalizeTreeSubset(node);

				SwingUtilities.updateComponentTreeUI(mainFrame.getTree());

				if (failed.size() > 0)
				{
					// Any failure in the subtree stops here, so controller.finaliseBH is never
					// called for a BH with unfinalised items.
					FinalizeReportDialog finalReport = new FinalizeReportDialog(mainFrame.getFrame(), mainFrame, failed);
					finalReport.setVisible(true);
				}
				else
				{
					// Reached only when every item below node finalised.
					ArrayList<ItemVO> failedItems = controller.finaliseBH(node);

					// finaliseBH returns the items that fail the check; if there are none, finalisation is complete.

					if (failedItems.size() != 0)
					{

				    	// The node's user object must be an EcpEntryVO, otherwise this cast throws
				    	// ClassCastException.
				    	EcpEntryVO bhNode = (EcpEntryVO) node.getUserObject();

						HashMap<String, ArrayList<ItemVO>> bhCheckMap = new HashMap<String, ArrayList<ItemVO>>();
						// The dialog takes a map keyed by a heading; here it has one entry, e.g.
						// label Bread and code 0111 give the key "Bread - 0111".
						bhCheckMap.put(bhNode.getLabel() + " - " + bhNode.getCode(), failedItems);
						BHFinaliseCheckReportDialog finalBHReport = new BHFinaliseCheckReportDialog(mainFrame.getFrame(), mainFrame, bhCheckMap);
						finalBHReport.setVisible(true);
					}
				}
			}
	}

	/**
	 * Finalises the whole dataset, starting from the tree root taken from mainFrame rather than
	 * from node.
	 */
	public static void finaliseDataset(Controller controller, MainFrame mainFrame, DefaultMutableTreeNode node)
	{
		String surveyCode = controller.getDataModel().getSurveyCode();
		boolean finalisationComplete = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) mainFrame.getTree().getModel().getRoot();
		// Stays null on the fallback path; handleFinalisationResult calls size() on it when
		// finalisation failed, which is why it is only called for the six surveys with dedicated
		// finalisers.
		ArrayList<FinalisationItemRecord> invalidRecords = null;

		if (surveyCode.equals("SALAR"))
		{
			SalarFinaliser finaliser = (SalarFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			// SALAR's finaliseDataset takes only the root, while the other five take a flag that
			// is true in forceFinalisation and false here.
			finalisationComplete = finaliser.finaliseDataset(root);
			invalidRecords = finaliser.getInvalidRecords();
		}
		else
			if (surveyCode.equals("RENTS"))
			{
				RentsFinaliser finaliser = (RentsFinaliser) controller.getFinaliser();
				finaliser.clearLists();
				finalisationComplete = finaliser.finaliseDataset(root, false);
				invalidRecords = finaliser.getInvalidRecords();
			} else
				if (surveyCode.equals("CPIM"))
				{
					CpiMonthlyFinaliser finaliser = (CpiMonthlyFinaliser) controller.getFinaliser();
					finaliser.clearLists();
					finalisationComplete = finaliser.finaliseDataset(root, false);
					invalidRecords = finaliser.getInvalidRecords();
				} else
					if (surveyCode.equals("TIPS"))
					{
						TipsFinaliser finaliser = (TipsFinaliser) controller.getFinaliser();
						finaliser.clearLists();
						finalisationComplete = finaliser.finaliseDataset(root, false);
						invalidRecords = finaliser.getInvalidRecords();
					} else

						if (surveyCode.equals("VAT"))
						{
							VatFinaliser finaliser = (VatFinaliser) controller.getFinaliser();
							finaliser.clearLists();
							finalisationComplete = finaliser.finaliseDataset(root, false);
							invalidRecords = finaliser.getInvalidRecords();
						}

						else 
							if (surveyCode.equals("WEIGH"))
							{
								WeightFinaliser finaliser = (WeightFinaliser) controller.getFinaliser();
								finaliser.clearLists();
								finalisationComplete = finaliser.finaliseDataset(root, false);
								invalidRecords = finaliser.getInvalidRecords();
							}
							else
							{
								// The fallback returns nothing to this method, so
								// finalisationComplete stays false and only the tree refresh below
								// follows.
								controller.finaliseDataset();
							}

		// These six codes must match the branches above; a code added to one list and not the
		// other would either skip the report or pass a null invalidRecords.
		if (surveyCode.equals("SALAR") || surveyCode.equals("RENTS") || surveyCode.equals("CPIM") || 
				surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH")) {	
			handleFinalisationResult(controller, mainFrame, finalisationComplete, invalidRecords, "DATASET", root, null);



		}
		// Runs for every survey, including the fallback, so the tree always shows the new node
		// states.
		SwingUtilities.updateComponentTreeUI(mainFrame.getTree());
	}

	/**
	 * Same dispatch as finaliseDataset but returns the outcome; for surveys without a dedicated
	 * finaliser the result comes from controller.exportToEDmamisFinalisation and the Report tab is
	 * left untouched. Unlike finaliseDataset, it does not refresh the tree afterwards.
	 */
	public static boolean eDamisFinalisation(Controller controller, MainFrame mainFrame) 
	{
		String surveyCode = controller.getDataModel().getSurveyCode();
		boolean isFinalisationComplete = false;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) mainFrame.getTree().getModel().getRoot();
		ArrayList<FinalisationItemRecord> invalidRecords = null;

		if (surveyCode.equals("SALAR")) 
		{
			SalarFinaliser finaliser = (SalarFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			isFinalisationComplete = finaliser.finaliseDataset(root);
			invalidRecords = finaliser.getInvalidRecords();
		}
		else if (surveyCode.equals("RENTS"))
		{
			RentsFinaliser finaliser = (RentsFinaliser) controller.getFinaliser();			
			finaliser.clearLists();
			isFinalisationComplete = finaliser.finaliseDataset(root, false);
			invalidRecords = finaliser.getInvalidRecords();
		} 
		else if (surveyCode.equals("CPIM"))
		{
			CpiMonthlyFinaliser finaliser = (CpiMonthlyFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			isFinalisationComplete = finaliser.finaliseDataset(root, false);
			invalidRecords = finaliser.getInvalidRecords();
		} 
		else if (surveyCode.equals("TIPS"))
		{
			TipsFinaliser finaliser = (TipsFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			isFinalisationComplete = finaliser.finaliseDataset(root, false);
			invalidRecords = finaliser.getInvalidRecords();
		} 
		else if (surveyCode.equals("VAT"))
		{
			VatFinaliser finaliser = (VatFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			isFinalisationComplete = finaliser.finaliseDataset(root, false);
			invalidRecords = finaliser.getInvalidRecords();
		}
		else if (surveyCode.equals("WEIGH"))
		{
			WeightFinaliser finaliser = (WeightFinaliser) controller.getFinaliser();
			finaliser.clearLists();
			isFinalisationComplete = finaliser.finaliseDataset(root, false);
			invalidRecords = finaliser.getInvalidRecords();
		}
		else
		{
			isFinalisationComplete = controller.exportToEDmamisFinalisation();
		}

		// As in finaliseDataset, this list must match the branches above or a null invalidRecords
		// could reach handleFinalisationResult.
		if (surveyCode.equals("SALAR") || surveyCode.equals("RENTS") || surveyCode.equals("CPIM") || surveyCode.equals("TIPS") || surveyCode.equals("VAT") || surveyCode.equals("WEIGH")) 
		{
			handleFinalisationResult(controller, mainFrame, isFinalisationComplete, invalidRecords, "DATASET", root, null);
		};
		return isFinalisationComplete;
	}
	
	/**
	 * Applies the outcome to the UI. On failure the finaliser's error report is shown; if there
	 * are invalid records, any earlier Report tab is replaced by a new FinalisationPane and
	 * selected. With no records, or on success, any Report tab is removed and the first tab
	 * selected. A component count of 3 is taken to mean the Report tab sits at index 2 after two
	 * fixed tabs. type plus startNode or startItem tell the pane what scope was finalised;
	 * invalidRecords must be non-null whenever isFinalisationComplete is false.
	 */
	private static void handleFinalisationResult(Controller controller, MainFrame mainFrame, boolean isFinalisationComplete, ArrayList<FinalisationItemRecord> invalidRecords, String type, DefaultMutableTreeNode startNode, ItemVO startItem) 
	{
		if (!isFinalisationComplete) 
		{
			// Display dialog informing of error.
			controller.getFinaliser().displayErrorReport(mainFrame.getFrame());

			// Copy 'finalisation transaction error' data into new tab
			if (invalidRecords.size() > 0) 
			{
				// Remove finalisation error tab if present.
				if (mainFrame.getTreePanel().getComponentCount() == 3) 
				{
					// Removing before adding keeps at most one Report tab, so the new tab lands at
					// index 2, where the selection below expects it.
					mainFrame.getTreePanel().remove(2);
				}
				// Add finalisation error tab.
				mainFrame.getTreePanel().addTab("Report", new FinalisationPane(mainFrame, controller, invalidRecords,type, startNode, startItem));
				// Select Finalisation error tab.
				mainFrame.getTreePanel().setSelectedIndex(2);
			}
			else
			{
				// Remove finalisation error tab if present.
				if (mainFrame.getTreePanel().getComponentCount() == 3) 
				{
					mainFrame.getTreePanel().remove(2);
					// Selecting index 0 only happens when a tab was removed, so the user's current
					// tab is kept otherwise.
					mainFrame.getTreePanel().setSelectedIndex(0);
				}
			}
		}
		else
		{
			// Remove finalisation error tab if present.
			if (mainFrame.getTreePanel().getComponentCount() == 3) 
			{
				mainFrame.getTreePanel().remove(2);
				// Same removal as the failure branch with no records, so a successful run clears
				// an earlier run's report.
				mainFrame.getTreePanel().setSelectedIndex(0);
			}
		}
	}

}
