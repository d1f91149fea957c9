/*
 * Builds the tabbed information view for one tree node. The constructor reads the PC-mode flag and
 * survey code from the controller's data model, then getPCModeTabs or getTabs adds the tabs,
 * choosing titles and table types by survey code. Each tab's content comes from createPane, which
 * asks a new DetTableFactory for the table, makes its model detModel's current table model and
 * also stores it through a type-specific setter. Every createPane call overwrites detModel's table
 * model, so the constructor sets it once more at the end, after all tabs exist. tabNames records
 * each tab title against the index it was added at.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.factories.DetTableFactory;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.ui.tables.DetTable;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class InfoPane extends DetPane {

	
	
	/**
	 * Tree node whose data the tables show; every factory call receives it, and for RENTS getTabs
	 * casts its user object to EcpEntryVO.
	 */
	protected DefaultMutableTreeNode node = null;
	/**
	 * Used only by the summary-table factory calls in createPane.
	 */
	protected MainFrame mainFrame = null;

	
	public InfoPane() {
		super();
	}
	
	/**
	 * The fields must be assigned before any tab is built, because createPane reads controller,
	 * node, detModel and mainFrame. surveyCode must be non-null, since every branch calls equals
	 * on it.
	 */
	public InfoPane(MainFrame mnFrame, Controller controller, DefaultMutableTreeNode node, DetModel detModel) {
		this();
		addChangeListener(changeListener);
		this.controller = controller;
		this.node=node;
		this.detModel = detModel;
		this.mainFrame = mnFrame;

		isPCmode = controller.getDataModel().getSurveyDetails().getIsPCMode();
		surveyCode = controller.getDataModel().getSurveyCode();

		// PC mode builds a shorter tab set: it has no Items tab, and RENTS falls into the default
		// Summary and Observations tabs instead of the QA/PA pair.
		if (isPCmode) {
			getPCModeTabs();
		}
		else {
			getTabs();
		}
		
		// Choose the correct Summary Table Model
		if(surveyCode.equals("CPIM")){
			// Each createPane call left its own model current, so without this step the last tab
			// built would win. For CPIM with years 2019, 2020 and 2021, the V3 model would be
			// current; this step picks V1 instead. The V1 model is only set by this class when at
			// least one related year produced a tab.
			detModel.setTableModel(getCpiSummaryV1TableModel());
		}else if(surveyCode.equals("TIPS")){
			detModel.setTableModel(getTipSummaryV1TableModel());
		}else if(surveyCode.equals("VAT")){
			detModel.setTableModel(getVatSummaryV1TableModel());
		}else if(surveyCode.equals("WEIGH")){
			detModel.setTableModel(getWeightSummaryTableModel());
		}else{
			detModel.setTableModel(getSummaryTableModel());
		}
		
	}

	/**
	 * The index written to tabNames for each title follows the order of the addTab calls, so the
	 * two must change together if tabs are added or reordered.
	 */
	private void getPCModeTabs() {
		if(surveyCode.equals("SALAR")) {
			// create the Summary Pane
			addTab("Summary",createPane(Defs.SUMMARY_TBL));
			// create the Weights Pane
			addTab("Weights",createPane(Defs.WEIGHTS_TBL));

			tabNames.put("Summary", 0);
			tabNames.put("Weights", 1);
		}else if(surveyCode.equals("CPIM")) {
			//get the related years for this item, create the sumary table for each year
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			// Year tabs are titled with the related years in list order. Index 0 uses the V1
			// table, index 1 the V2 table, and every later index the V3 table. With 2020, 2021,
			// 2022 and 2023, the tabs use V1, V2, V3, V3, and tabNames maps "2023" to 3.
			// setCpiSummaryV3TableModel is called twice, last with the 2023 model. An empty list
			// adds no tabs.
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.CPI_SUMMARY_V1_TBL));
				}else if (i == 1) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.CPI_SUMMARY_V2_TBL));
				}else {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.CPI_SUMMARY_V3_TBL));
				}

				tabNames.put(relatedYears.get(i) + "", i);
			}
		}else if(surveyCode.equals("TIPS")) {
			//get the related years for this item, create the sumary table for each year
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			// Same year-to-table mapping as the CPIM loop, using the TIP tables.
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.TIP_SUMMARY_V1_TBL));
				}else if (i == 1) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.TIP_SUMMARY_V2_TBL));
				}else {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.TIP_SUMMARY_V3_TBL));
				}

				tabNames.put(relatedYears.get(i) + "", i);
			}	
		}else if(surveyCode.equals("VAT")) {
			//get the related years for this item, create the sumary table for each year
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			// Same year-to-table mapping, using the VAT tables.
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.VAT_SUMMARY_V1_TBL));
				}else if (i == 1) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.VAT_SUMMARY_V2_TBL));
				}else {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.VAT_SUMMARY_V3_TBL));
				}

				tabNames.put(relatedYears.get(i) + "", i);
			}	
		}else if(surveyCode.equals("WEIGH")) {
			// WEIGH has this single tab in both modes.
			addTab("GDP Weights",createPane(Defs.GDP_WEIGHT_SUMMARY_TBL));
			tabNames.put("GDP Weights", 0);
		}
		else {
			// create the Summary Pane
			addTab("Summary",createPane(Defs.SUMMARY_TBL));
			// create the Observations Pane
			addTab("Observations",createPane(Defs.ROOT_OBSERVATIONS_TBL));
			
			
			tabNames.put("Summary", 0);
			tabNames.put("Observations", 1);
		}
	}

	/**
	 * Tab layout outside PC mode. Most surveys get an extra Items tab, and RENTS picks QA or PA
	 * tables from the node's approach type.
	 */
	private void getTabs() {
		if(surveyCode.equals("SALAR")) {
			// create the Summary Pane
			addTab("Summary",createPane(Defs.SUMMARY_TBL));
			// create the Items Pane
			addTab("Items",createPane(Defs.ITEMS_TBL));
			// create the Weights Pane
			addTab("Weights",createPane(Defs.WEIGHTS_TBL));

			tabNames.put("Summary", 0);
			tabNames.put("Items", 1);
			tabNames.put("Weights", 2);
		}
		
		else if(surveyCode.equals("RENTS")) {
			
			
			
			String summaryTabTitle, itemsTabTitle, summaryTableType, itemsTabType ;
			// The node's user object must be an EcpEntryVO here, or the cast throws
			// ClassCastException.
			EcpEntryVO nodeObj = (EcpEntryVO) node.getUserObject();
			
			// Quantity approach, quantity indicator and quality indicator entries get the QA
			// tables and titles; any other approach type gets the PA ones.
			if (nodeObj.getTypeOfApproach() == EcpEntryVO.QUANTITY_APPROACH || nodeObj.getTypeOfApproach() == EcpEntryVO.QUANTITY_INDICATOR|| nodeObj.getTypeOfApproach() == EcpEntryVO.QUALITY_INDICATOR)
			{
				summaryTabTitle = "Summary QA";
				summaryTableType = Defs.SUMMARY_QA_TBL;
				itemsTabTitle = "Items QA";
				itemsTabType = Defs.ITEMS_QA_TBL;
				
			}else {
				summaryTabTitle = "Summary PA";
				summaryTableType = Defs.SUMMARY_PA_TBL;
				itemsTabTitle = "Items PA";
				itemsTabType = Defs.ITEMS_PA_TBL;
			}
			
			// create the Summary Pane
			addTab(summaryTabTitle, createPane(summaryTableType));
			// create the Items Pane
			addTab(itemsTabTitle, createPane(itemsTabType));

			// The titles depend on the approach, so tabNames is keyed by whichever title was
			// chosen.
			tabNames.put(summaryTabTitle, 0);
			tabNames.put(itemsTabTitle, 1);
		}
		
		
		
		
		else if(surveyCode.equals("CPIM")) {
			//get the related years for this item, create the sumary table for each year
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			// Same year mapping as in PC mode: V1 for the first year, V2 for the second, V3 for
			// all later ones.
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.CPI_SUMMARY_V1_TBL));
				}else if (i == 1) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.CPI_SUMMARY_V2_TBL));
				}else {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.CPI_SUMMARY_V3_TBL));
				}

				tabNames.put(relatedYears.get(i) + "", i);
			}
		}else if(surveyCode.equals("TIPS")) {
			//get the related years for this item, create the sumary table for each year
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.TIP_SUMMARY_V1_TBL));
				}else if (i == 1) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.TIP_SUMMARY_V2_TBL));
				}else {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.TIP_SUMMARY_V3_TBL));
				}

				tabNames.put(relatedYears.get(i) + "", i);
			}	
		}else if(surveyCode.equals("VAT")) {
			//get the related years for this item, create the sumary table for each year
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.VAT_SUMMARY_V1_TBL));
				}else if (i == 1) {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.VAT_SUMMARY_V2_TBL));
				}else {
					addTab(relatedYears.get(i)+"",
							createPane(Defs.VAT_SUMMARY_V3_TBL));
				}

				tabNames.put(relatedYears.get(i) + "", i);
			}	
		}else if(surveyCode.equals("WEIGH")) {
			addTab("GDP Weights",createPane(Defs.GDP_WEIGHT_SUMMARY_TBL));
			tabNames.put("GDP Weights", 0);
		}else {
			// create the Summary Pane
			addTab("Summary",createPane(Defs.SUMMARY_TBL));
			// create Items Pane
			addTab("Items",createPane(Defs.ITEMS_TBL));
			// create the Observations Pane
			addTab("Observations",createPane(Defs.ROOT_OBSERVATIONS_TBL));

			
			// Indices follow the addTab order above: Summary 0, Items 1, Observations 2.
			tabNames.put("Summary", 0);
			tabNames.put("Items", 1);
			tabNames.put("Observations", 2);
		}
	}
	
	/**
	 * Puts one table in a scroll pane centred in a BorderLayout panel. Observations, items,
	 * summary and weights types are matched with equals. The CPI, TIP, VAT and GDP weight types
	 * are matched with contains, in that order, and the first test that holds decides the branch.
	 */
	protected JPanel createPane(String tableType) {
		
		JPanel pane = new JPanel();
		pane.setOpaque(true);
		pane.setLayout(new BorderLayout());
		
		DetTable detTable = null;
		
		if (tableType.equals(Defs.ROOT_OBSERVATIONS_TBL)) {
			detTable = new DetTableFactory(surveyCode,isPCmode).getObservationsTable(controller, node, detModel);
			
			// The model is also kept through the matching setter, so it can still be fetched by
			// type after later tabs overwrite detModel's current model.
			detModel.setTableModel(detTable.getModel());	
			setObservationsTableModel(detTable.getModel());

		}
		else if (tableType.equals(Defs.ITEMS_TBL) || tableType.equals(Defs.ITEMS_PA_TBL) || tableType.equals(Defs.ITEMS_QA_TBL)) {
			detTable = new DetTableFactory(surveyCode,isPCmode).getItemsTable(controller, node, detModel, tableType);
			detModel.setTableModel(detTable.getModel());
			setItemsTableModel(detTable.getModel());
		}
		else if (tableType.equals(Defs.SUMMARY_TBL) || tableType.equals(Defs.SUMMARY_PA_TBL) || tableType.equals(Defs.SUMMARY_QA_TBL)) {
			// Plain, PA and QA summary types share one factory call and one stored model; the type
			// string is passed on to the factory.
			detTable = new DetTableFactory(surveyCode,isPCmode).getSummaryTable(controller, mainFrame, node, detModel, false, tableType);
			detModel.setTableModel(detTable.getModel());
			setSummaryTableModel(detTable.getModel());
		}
		else if (tableType.equals(Defs.WEIGHTS_TBL)) {
			detTable = new DetTableFactory(surveyCode,isPCmode).getWeightsTable(controller, node, detModel);
			detModel.setTableModel(detTable.getModel());
			setWeightsTableModel(detTable.getModel());
		}
		else if (tableType.contains(Defs.CPI_SUMMARY_V1_TBL) || tableType.contains(Defs.CPI_SUMMARY_V2_TBL) || tableType.contains(Defs.CPI_SUMMARY_V3_TBL)) {
			detTable = new DetTableFactory(surveyCode,isPCmode).getSummaryTable(controller, mainFrame, node, detModel, false, tableType);
			detModel.setTableModel(detTable.getModel());
			
			// contains is checked again, V1 first, to choose which CPI setter stores the model.
			if (tableType.contains(Defs.CPI_SUMMARY_V1_TBL)){
				setCpiSummaryV1TableModel(detTable.getModel());				
			}else if(tableType.contains(Defs.CPI_SUMMARY_V2_TBL)){
				setCpiSummaryV2TableModel(detTable.getModel());				
			}else if(tableType.contains(Defs.CPI_SUMMARY_V3_TBL)){
				setCpiSummaryV3TableModel(detTable.getModel());				
			}
		}
		else if (tableType.contains(Defs.TIP_SUMMARY_V1_TBL) || tableType.contains(Defs.TIP_SUMMARY_V2_TBL) || tableType.contains(Defs.TIP_SUMMARY_V3_TBL)) {
			detTable = new DetTableFactory(surveyCode,isPCmode).getSummaryTable(controller,mainFrame,node,detModel, false, tableType);
			detModel.setTableModel(detTable.getModel());
			
			if (tableType.contains(Defs.TIP_SUMMARY_V1_TBL)){
				setTipSummaryV1TableModel(detTable.getModel());				
			}else if(tableType.contains(Defs.TIP_SUMMARY_V2_TBL)){
				setTipSummaryV2TableModel(detTable.getModel());				
			}else if(tableType.contains(Defs.TIP_SUMMARY_V3_TBL)){
				setTipSummaryV3TableModel(detTable.getModel());				
			}
		}else if (tableType.contains(Defs.VAT_SUMMARY_V1_TBL) || tableType.contains(Defs.VAT_SUMMARY_V2_TBL) || tableType.contains(Defs.VAT_SUMMARY_V3_TBL)) {
			detTable = new DetTableFactory(surveyCode,isPCmode).getSummaryTable(controller,mainFrame,node,detModel, false, tableType);
			detModel.setTableModel(detTable.getModel());
			
			if (tableType.contains(Defs.VAT_SUMMARY_V1_TBL)){
				setVatSummaryV1TableModel(detTable.getModel());				
			}else if(tableType.contains(Defs.VAT_SUMMARY_V2_TBL)){
				setVatSummaryV2TableModel(detTable.getModel());				
			}else if(tableType.contains(Defs.VAT_SUMMARY_V3_TBL)){
				setVatSummaryV3TableModel(detTable.getModel());				
			}
		}else if (tableType.contains(Defs.GDP_WEIGHT_SUMMARY_TBL)){
			// GDP weight summaries are built through the summary factory method, not
			// getWeightsTable, and are stored apart from the WEIGHTS_TBL model.
			detTable = new DetTableFactory(surveyCode,isPCmode).getSummaryTable(controller,mainFrame,node,detModel, false, tableType);
			detModel.setTableModel(detTable.getModel());
			setWeightSummaryTableModel(detTable.getModel());
		}
		JScrollPane scroll = new JScrollPane(detTable);
		pane.add(scroll, BorderLayout.CENTER);
		
		return pane;
	}
}
