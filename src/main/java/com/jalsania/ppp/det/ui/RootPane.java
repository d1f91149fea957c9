/*
 * Builds the tabbed pane for the survey tree's root node: the constructor picks a tab set by PC
 * mode and survey code, and each tab is a table built by DetTableFactory or a comments pane. Each
 * tab title is recorded in tabNames with its tab index. Every table that gets built becomes
 * detModel's current table model in turn, so the constructor finishes by setting the current model
 * back to the first tab's table. For the default survey path, a "Problematic Items" tab holds four
 * linked check boxes; each click rebuilds that tab's table with a new filter list.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.factories.DetTableFactory;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.ui.tables.CgsProblematicItemsTable;
import com.jalsania.ppp.det.ui.tables.DetTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tabbed pane for the ROOT node of the survey tree
 * @see com.jalsania.ppp.det.ui.DetPane
 * @see com.jalsania.ppp.det.model.DetModel
 */
public class RootPane extends DetPane implements ActionListener
{
	/**
	 * Supplies the navigation tree: createPane reads its root for the observations table, and the
	 * problematic items table is built from it.
	 */
	protected MainFrame mainFrame = null;
	private JPanel problematicsPanel = null;
	private JPanel limitsPanel = null;
	private JPanel quotPanel = null;
	/**
	 * Holds the scroll pane for the current problematic items table, so actionPerformed can remove
	 * it before adding a rebuilt one.
	 */
	private JScrollPane problematicsScroll = null;
	/**
	 * The four filter boxes are created lazily and only once, so their selection stays in place
	 * while the problematic items table is rebuilt.
	 */
	private JCheckBox QBox = null;
	private JCheckBox EQBox =  null;
	private JCheckBox QuotBox =  null;
	private JCheckBox noQuotBox =  null;
	private JTable problematicsTable = null;
	/**
	 * Tree node this pane shows; passed to most table factory calls, but the observations table
	 * uses the tree root instead.
	 */
	private DefaultMutableTreeNode node = null;
	

	/** Constructor */
	public RootPane()
	{
	}

	public RootPane(MainFrame mnFrame, Controller controller, DetModel detModel, DefaultMutableTreeNode node)
	{
		this();
		// Registers a change listener that this class does not declare itself.
		this.addChangeListener(changeListener);
		mainFrame = mnFrame;
		this.controller = controller;
		this.detModel = detModel;
		this.node = node;
		// isPCmode and surveyCode must be set before the tab builders run, because getPCModeTabs,
		// getTabs and createPane all branch on them.
		isPCmode = controller.getDataModel().getSurveyDetails().getIsPCMode();
		surveyCode = controller.getDataModel().getSurveyCode();
		
		// PC mode ignores every survey code except SALAR and gives at most two tabs.
		if (isPCmode) {
			getPCModeTabs();
		} else {
			getTabs();
		}
		
		setVisible(true);
		
		//Initialize current table model with the first table of the survey
		
		if (isPCmode) {
			// Each createPane call leaves its own table as detModel's current model, so after
			// building the tabs the last one built is current; these branches reset it to the
			// model of the first tab each survey code shows. PC mode and any survey without its
			// own branch start on Summary.
			detModel.setTableModel(this.getSummaryTableModel());
		}
		else if (surveyCode.equals("RENTS")) {
			detModel.setTableModel(this.getGDPTableModel());
		}
		else if (surveyCode.equals("CPIM")) {
			detModel.setTableModel(this.getCpiSummaryV1TableModel());
		}
		else if (surveyCode.equals("TIPS")) {
			detModel.setTableModel(this.getTipSummaryV1TableModel());
		}
		else if (surveyCode.equals("VAT")) {
			detModel.setTableModel(this.getVatSummaryV1TableModel());
		}
		else if (surveyCode.equals("WEIGH")) {
			detModel.setTableModel(this.getWeightSummaryTableModel());
		}	
		else {
			detModel.setTableModel(this.getSummaryTableModel());
		}
	}

	
	/**
	 * In PC mode, SALAR gets Summary and Weights; every other survey gets Summary and
	 * Observations.
	 */
	private void getPCModeTabs() {
		if (surveyCode.equals("SALAR")) {
			this.addTab("Summary", createPane(Defs.SUMMARY_TBL));
			this.addTab("Weights", createPane(Defs.WEIGHTS_TBL));
			// tabNames indices must follow the order of the addTab calls above, since each index
			// is the tab's position.
			tabNames.put("Summary", 0);
			tabNames.put("Weights", 1);
		}
		else {
			this.addTab("Summary", createPane(Defs.SUMMARY_TBL));
			this.addTab("Observations", createPane(Defs.ROOT_OBSERVATIONS_TBL));
			tabNames.put("Summary", 0);
			tabNames.put("Observations", 1);
		}
	}

	/**
	 * Builds the non-PC tab set for each known survey code; any other code falls through to the
	 * general set with Problematic Items.
	 */
	private void getTabs() {
		if (surveyCode.equals("SALAR")) {
			this.addTab("Summary", createPane(Defs.SUMMARY_TBL));
			this.addTab("Items", createPane(Defs.ITEMS_TBL));
			this.addTab("Weights", createPane(Defs.WEIGHTS_TBL));
			tabNames.put("Summary", 0);
			tabNames.put("Items", 1);
			tabNames.put("Weights", 2);
			// Comments tabs wrap a VatCommentsPane of the given kind ("PA" or "QA") in a scroll
			// pane with both scroll bars always shown and a small preferred size, so the pane
			// scrolls instead of growing the tab area.
			JScrollPane s = new JScrollPane(
					new VatCommentsPane(mainFrame, controller, detModel,"PA"), 
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			s.setPreferredSize(new Dimension(200,100));
			this.addTab("Comments", s);
			tabNames.put("Comments", 3);
		}
		else if (surveyCode.equals("RENTS")) {
			this.addTab("GDP Values", createPane(Defs.GDP_TBL));
			tabNames.put("GDP Values", 0);
			JScrollPane s = new JScrollPane(
					new VatCommentsPane(mainFrame, controller, detModel,"PA"), 
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			s.setPreferredSize(new Dimension(200,100));
			this.addTab("PA Comments", s);
			tabNames.put("PA Comments", 1);
			s = new JScrollPane(
					new VatCommentsPane(mainFrame, controller, detModel,"QA"),
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			s.setPreferredSize(new Dimension(200,100));
			this.addTab("QA Comments", s);
			tabNames.put("QA Comments", 2);
		}
		else if (surveyCode.equals("CPIM")) {		
			// With four related years, the tabs are indices 0 to 3, using the V1, V2, V3 and V3
			// tables, and Comments goes at index 4. Every year after the second reuses the V3
			// table type.
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			// Create a tab for each period, plus the Comments tab
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					this.addTab(relatedYears.get(i) + "", createPane(Defs.CPI_SUMMARY_V1_TBL));
				}
				else if(i == 1) {
					this.addTab(relatedYears.get(i) + "", createPane(Defs.CPI_SUMMARY_V2_TBL));
				}
				
				else
					this.addTab(relatedYears.get(i) + "", createPane(Defs.CPI_SUMMARY_V3_TBL));
				tabNames.put(relatedYears.get(i) + "",i);
			}
			this.addTab("Comments", new CpiMonthlyCommentsPane(mainFrame, controller, detModel));
			tabNames.put("Comments",relatedYears.size());
		}
		else if (surveyCode.equals("TIPS")) {
			// Same per-year scheme as CPIM. With three related years, the year tabs are 0 to 2,
			// Tip Rates is 3 and Comments is 4.
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			// Create a tab for each period, plus the Tip Rates tab and the Comments tab
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					this.addTab(relatedYears.get(i) + "", createPane(Defs.TIP_SUMMARY_V1_TBL));
				}
				else if(i == 1) {
					this.addTab(relatedYears.get(i) + "", createPane(Defs.TIP_SUMMARY_V2_TBL));
				}
				
				else
					this.addTab(relatedYears.get(i) + "", createPane(Defs.TIP_SUMMARY_V3_TBL));
				tabNames.put(relatedYears.get(i) + "",i);
			}
			// Tip Rates and Comments are indexed relative to relatedYears.size(), so their
			// positions shift with the number of years.
			this.addTab("Tip Rates", createPane(Defs.TIP_RATE_SUMMARY_TBL));
			tabNames.put("Tip Rates",relatedYears.size());
			this.addTab("Comments", new CpiMonthlyCommentsPane(mainFrame, controller, detModel));
			tabNames.put("Comments",relatedYears.size()+1);
		}
		else if (surveyCode.equals("VAT")) {
			// Same per-year scheme, followed by Vat Rates at index size() and a PA comments pane
			// at size()+1.
			List<Integer> relatedYears = controller.getDataModel().getRelatedYears();
			// Create a tab for each period, plus the Vat Rates tab and the Comments tab
			for (int i = 0; i < relatedYears.size(); i++) {
				if (i == 0) {
					this.addTab(relatedYears.get(i) + "", createPane(Defs.VAT_SUMMARY_V1_TBL));
				}
				else if(i == 1) {
					this.addTab(relatedYears.get(i) + "", createPane(Defs.VAT_SUMMARY_V2_TBL));
				}
				else
					this.addTab(relatedYears.get(i) + "", createPane(Defs.VAT_SUMMARY_V3_TBL));
				tabNames.put(relatedYears.get(i) + "",i);
			}
			this.addTab("Vat Rates", createPane(Defs.VAT_RATE_SUMMARY_TBL));
			tabNames.put("Vat Rates",relatedYears.size());
			JScrollPane s = new JScrollPane(
					new VatCommentsPane(mainFrame, controller, detModel,"PA"), 
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			s.setPreferredSize(new Dimension(200,100));
			this.addTab("Comments", s);
			tabNames.put("Comments", relatedYears.size()+1);
		}
		else if (surveyCode.equals("WEIGH")) {
			
			this.addTab("GDP Weights", createPane(Defs.GDP_WEIGHT_SUMMARY_TBL));
			this.addTab("Shares in GDP", createPane(Defs.GDP_SHARES_SUMMARY_TBL));
			tabNames.put("GDP Weights",0);
			tabNames.put("Shares in GDP", 1);
			JScrollPane s = new JScrollPane(new VatCommentsPane(mainFrame, controller, detModel,"PA"), 
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
					JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			s.setPreferredSize(new Dimension(200,100));
			this.addTab("Comments", s);
			tabNames.put("Comments",2);
		}
		else {
			// Each argument is built before its addTab call, so the problematic items table is
			// created after the Summary table and becomes the current model until the next
			// createPane call.
			this.addTab("Summary", createPane(Defs.SUMMARY_TBL));
			this.addTab("Problematic Items", getProblematicsPanel());
			this.addTab("Items", createPane(Defs.ITEMS_TBL));
			this.addTab("Observations", createPane(Defs.ROOT_OBSERVATIONS_TBL));
			tabNames.put("Summary", 0);
			tabNames.put("Problematic Items", 1);
			tabNames.put("Items", 2);
			tabNames.put("Observations", 3);
		}
	}

	/**
	 * Asks a new DetTableFactory for the table matching tableType, makes its model detModel's
	 * current model, stores it in the DetPane setter for that type, and returns the table in a
	 * scroll pane filling a BorderLayout panel.
	 */
	protected JPanel createPane(String tableType)
	{
		JPanel pane = new JPanel();
		pane.setOpaque(true);
		
		pane.setLayout(new BorderLayout());

		DetTable detTable = null;
		
		if (tableType.equals(Defs.SUMMARY_TBL)) {
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getSummaryTable(controller, mainFrame, node, detModel, true, tableType);
			detModel.setTableModel(detTable.getModel());
			setSummaryTableModel(detTable.getModel());
		}
		else if (tableType.equals(Defs.ROOT_OBSERVATIONS_TBL)) {
			// The observations table is built from the root of the main frame's tree model, not
			// from this pane's node.
			JTree tree = mainFrame.getTree();
			DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getObservationsTable(controller, root, detModel);
			detModel.setTableModel(detTable.getModel());
			setObservationsTableModel(detTable.getModel());
		}
		else if (tableType.equals(Defs.ITEMS_TBL)) {
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getItemsTable(controller, node, detModel,tableType);
			detModel.setTableModel(detTable.getModel());
			setItemsTableModel(detTable.getModel());
		}
		else if (tableType.equals(Defs.WEIGHTS_TBL)) {
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getWeightsTable(controller, node, detModel);
			detModel.setTableModel(detTable.getModel());
			setWeightsTableModel(detTable.getModel());
		}
		else if (tableType.equals(Defs.GDP_TBL)) {
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getGDPTable(controller, node, detModel);
			detModel.setTableModel(detTable.getModel());
			setGDPTableModel(detTable.getModel());
		}
		else if (tableType.contains(Defs.CPI_SUMMARY_V1_TBL) || 
				tableType.contains(Defs.CPI_SUMMARY_V2_TBL) ||
				tableType.contains(Defs.CPI_SUMMARY_V3_TBL)) {
			// Every summary-style type uses getSummaryTable with the same arguments; tableType
			// alone tells the factory which table to build.
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getSummaryTable(controller, mainFrame, node, detModel, true, tableType);
			detModel.setTableModel(detTable.getModel());
			if(tableType.contains(Defs.CPI_SUMMARY_V1_TBL)){
				setCpiSummaryV1TableModel(detTable.getModel());
			} else if(tableType.contains(Defs.CPI_SUMMARY_V2_TBL)){
				setCpiSummaryV2TableModel(detTable.getModel());
			} else if(tableType.contains(Defs.CPI_SUMMARY_V3_TBL)){
				setCpiSummaryV3TableModel(detTable.getModel());
			}			
		}
		else if (tableType.contains(Defs.TIP_SUMMARY_V1_TBL) 
				|| tableType.contains(Defs.TIP_SUMMARY_V2_TBL) 
				|| tableType.contains(Defs.TIP_SUMMARY_V3_TBL)
				|| tableType.contains(Defs.TIP_RATE_SUMMARY_TBL)) {
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getSummaryTable(controller, mainFrame, node, detModel, true, tableType);
			detModel.setTableModel(detTable.getModel());
			if (tableType.contains(Defs.TIP_SUMMARY_V1_TBL)) {
				setTipSummaryV1TableModel(detTable.getModel());
			}
			else if (tableType.contains(Defs.TIP_SUMMARY_V2_TBL)) {
				setTipSummaryV2TableModel(detTable.getModel());
			}
			else if (tableType.contains(Defs.TIP_SUMMARY_V3_TBL)) {
				setTipSummaryV3TableModel(detTable.getModel());
			}
			else if (tableType.contains(Defs.TIP_RATE_SUMMARY_TBL)) {
				setTipRateSummaryTableModel(detTable.getModel());
			}
		}
		else if (tableType.contains(Defs.VAT_SUMMARY_V1_TBL) 
				|| tableType.contains(Defs.VAT_SUMMARY_V2_TBL) 
				|| tableType.contains(Defs.VAT_SUMMARY_V3_TBL)
				|| tableType.contains(Defs.VAT_RATE_SUMMARY_TBL) 
				|| tableType.equals(Defs.GDP_WEIGHT_SUMMARY_TBL)
				|| tableType.equals(Defs.GDP_SHARES_SUMMARY_TBL)) {
			detTable = new DetTableFactory(this.surveyCode, this.isPCmode).
				getSummaryTable(controller, mainFrame, node, detModel, true, tableType);
			detModel.setTableModel(detTable.getModel());
			if (tableType.contains(Defs.VAT_SUMMARY_V1_TBL)) {
				setVatSummaryV1TableModel(detTable.getModel());
			}
			else if (tableType.contains(Defs.VAT_SUMMARY_V2_TBL)) {
				setVatSummaryV2TableModel(detTable.getModel());
			}
			else if (tableType.contains(Defs.VAT_SUMMARY_V3_TBL)) {
				setVatSummaryV3TableModel(detTable.getModel());
			}
			else if (tableType.contains(Defs.VAT_RATE_SUMMARY_TBL)) {
				setVatRateSummaryTableModel(detTable.getModel());
			}
			else if (tableType.equals(Defs.GDP_WEIGHT_SUMMARY_TBL)) {
				setWeightSummaryTableModel(detTable.getModel());
			}
			else if (tableType.equals(Defs.GDP_SHARES_SUMMARY_TBL)){
				setGdpSharesSummaryTableModel(detTable.getModel());
			}
		}

		JScrollPane scroll = new JScrollPane(detTable);
		pane.add(scroll, BorderLayout.CENTER);
		return pane;
	}
	
	/**
	 * Lays out the problematic items tab on a GridBagLayout. The limits boxes go at column 0 and
	 * the quotation boxes at column 1, both in row 0. The table goes in row 2, spanning four
	 * columns with weight 1 both ways, so it takes all the extra space.
	 */
	private JPanel getProblematicsPanel(){
		
		problematicsPanel = new JPanel();
		problematicsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 0, 0, 40);			
		problematicsPanel.add(getLimitsPanel(), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 40, 0, 0);			
		problematicsPanel.add(getQuotPanel(), gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 4;
		gbc.insets = new Insets(10, 0, 0, 0);			
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;	
		problematicsPanel.add(getProblematicsScroll(), gbc);
		
		return problematicsPanel;
	}
	
	/**
	 * Turns the selected boxes into filter keys. With the default selections (first three on,
	 * no-quotation off) the list is ["questionable", "eQuestionable", "quot"]. If all boxes are
	 * off, the list is empty.
	 */
	private JScrollPane getProblematicsScroll() {
		ArrayList<String> strList = new ArrayList<String>(); 
		if(getQBox().isSelected()){
			strList.add("questionable");
		}
		if(getEQBox().isSelected()){
			strList.add("eQuestionable");
		}
	
		if(getQuotBox().isSelected()){
			strList.add("quot");
		}
		
		if(getNoQuotBox().isSelected()){
			strList.add("noQuot");
		}
		

			// A new table is built on every call and made the current table model, so a filter
			// change also changes which model detModel holds.
			problematicsTable = 
				new CgsProblematicItemsTable(mainFrame.getTree(), 
						strList, 
						detModel);
			detModel.setTableModel(problematicsTable.getModel());
			setProbItemsTableModel(problematicsTable.getModel());
	
				
				
		problematicsScroll = new JScrollPane(problematicsTable);
		
		return problematicsScroll;
	}

	/**
	 * Repeats the problematic panel layout, with a PA VatCommentsPane in place of the table; the
	 * code shown never calls it.
	 */
	private JPanel getCommentsScroll(){
		problematicsPanel = new JPanel();
		problematicsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 0, 0, 40);			
		problematicsPanel.add(getLimitsPanel(), gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(10, 40, 0, 0);			
		problematicsPanel.add(getQuotPanel(), gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 4;
		gbc.insets = new Insets(10, 0, 0, 0);			
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;	
		VatCommentsPane pane = new VatCommentsPane(mainFrame, controller, detModel,"PA");
		JScrollPane s = new JScrollPane(pane);
		s.setViewportView(pane);
		s.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		s.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		problematicsPanel.add(pane, gbc);
		return problematicsPanel;
	}
	
	/**
	 * Builds a new panel each call, holding the two question-mark boxes stacked in one column.
	 */
	private JPanel getLimitsPanel(){
		limitsPanel = new JPanel();
		limitsPanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.FIRST_LINE_START;
		g.gridx = 0;
		g.gridy= 0;

		limitsPanel.add(getQBox(),g);
		g.gridx = 0;
		g.gridy= 1;
		limitsPanel.add(getEQBox(),g);
		return limitsPanel;
	}
	
	private JCheckBox getQBox(){
		// The listener is attached only on first creation, so each click reaches actionPerformed
		// once.
		if(QBox == null){
			QBox = new JCheckBox("Items with ?", true);
			QBox.addActionListener(this);
		}
		return QBox;
	}
	
	private JCheckBox getEQBox(){
		if(EQBox == null){
			EQBox = new JCheckBox("Items with ???", true);
			EQBox.addActionListener(this);
		}
		return EQBox;
	}
	
	/**
	 * Builds a new panel each call, holding the two observation-count boxes stacked in one column.
	 */
	private JPanel getQuotPanel(){
		quotPanel = new JPanel();
		quotPanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.anchor = GridBagConstraints.FIRST_LINE_START;
		g.gridx = 0;
		g.gridy= 0;
		quotPanel.add(getQuotBox(),g);
		g.gridx = 0;
		g.gridy= 1;
		quotPanel.add(getNoQuotBox(),g);
		return quotPanel;
	}
	
	private JCheckBox getQuotBox(){
		if(QuotBox == null){
			QuotBox = new JCheckBox("Items with less than 5 observartions", true);
			QuotBox.addActionListener(this);
		}
		return QuotBox;
	}
	
	private JCheckBox getNoQuotBox(){
		if(noQuotBox == null){
			// Starts unselected, the only box that does, because selecting it clears the other
			// three.
			noQuotBox = new JCheckBox("Items with no observartions", false);
			noQuotBox.addActionListener(this);
		}
		return noQuotBox;
	}
	
	/**
	 * Keeps "no observations" exclusive of the other three boxes, then rebuilds the problematic
	 * table with the new filters. Checking "no observations" clears the rest, and checking any
	 * other box clears "no observations". Unchecking a box changes no other box.
	 */
	public void actionPerformed(ActionEvent e) {
		
		if(e.getSource()==noQuotBox){
			if(getNoQuotBox().isSelected()){
				getQuotBox().setSelected(false);
				getQBox().setSelected(false);
				getEQBox().setSelected(false);
			}
		}
		else if((e.getSource()==QuotBox && getQuotBox().isSelected()) ||
					(e.getSource()==QBox && getQBox().isSelected()) ||
					(e.getSource()==EQBox && getEQBox().isSelected())){
			getNoQuotBox().setSelected(false);
		}
		// The old scroll pane must be removed before the new one is added, or both would sit in
		// the same grid cell.
		problematicsPanel.remove(problematicsScroll);
		GridBagLayout l = (GridBagLayout) problematicsPanel.getLayout();
		// After removal the layout no longer holds the component's constraints, so every field the
		// table cell needs is set again below.
		GridBagConstraints g = l.getConstraints(problematicsScroll);
		g.gridx = 0;
		g.gridy = 2;
		g.gridwidth = 4;
		g.insets = new Insets(10, 0, 0, 0);			
		g.fill = GridBagConstraints.BOTH;
		g.weightx = 1.0D;
		g.weighty = 1.0D;	
		problematicsPanel.add(getProblematicsScroll(), g);
		// validate re-lays out the panel so the new scroll pane is sized and shown in place of the
		// old one.
		problematicsPanel.validate();
	}
	
}
