/*
 * Keeps one table model for each kind of data view and, when a tab is chosen, passes the matching
 * model to the shared DetModel through its change listener. Fixed titles such as Summary, Items,
 * Weights or GDP Values map straight to one model each. Any other title is compared with the data
 * model's related years, and the survey code then picks the CPI, tips or VAT summary for the
 * first, second or third year. Every model starts as null and is filled only through its setter.
 * tabNames lets callers look up a tab's index by its title.
 */
package com.jalsania.ppp.det.ui;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

/**
 * Tabbed pane whose selected tab decides which of the held table models DetModel shows.
 */
public class DetPane extends JTabbedPane {
	
	/**
	 * Raw map from tab title to its index. getSelectedIndexByName casts each value to Integer, so
	 * any other value type throws ClassCastException there.
	 */
	protected Map tabNames = new HashMap();
	/**
	 * Source of the survey code and related years used when a tab title matches none of the fixed
	 * names.
	 */
	protected Controller controller = null;
	/**
	 * Receives every setTableModel call made by the change listener. The pane only decides which
	 * model it gets.
	 */
	protected DetModel detModel = null;
	
	/**
	 * Each model below stays null until its setter runs. Selecting its tab before then passes null
	 * to DetModel.setTableModel.
	 */
	protected TableModel summaryTableModel = null;
	protected TableModel observationsTableModel = null;
	protected TableModel itemsTableModel = null;
	protected TableModel probItemsTableModel = null;
	protected TableModel weightsTableModel = null;
	protected TableModel gdpTableModel = null;
	/**
	 * In each survey, the V1, V2 and V3 models belong to the first, second and third entries of
	 * the related years list.
	 */
	protected TableModel cpiSummaryV1TableModel = null;
	protected TableModel cpiSummaryV2TableModel = null;
	protected TableModel cpiSummaryV3TableModel = null;
	protected TableModel tipSummaryV1TableModel = null;
	protected TableModel tipSummaryV2TableModel = null;
	protected TableModel tipSummaryV3TableModel = null;
	protected TableModel tipRateSummaryTableModel = null;
	protected TableModel vatSummaryV1TableModel = null;
	protected TableModel vatSummaryV2TableModel = null;
	protected TableModel vatSummaryV3TableModel = null;
	protected TableModel vatRateSummaryTableModel = null;
	protected TableModel weightSummaryTableModel = null;
	protected TableModel gdpSharesSummaryTableModel = null;
	
	protected String surveyCode = null;
	protected boolean isPCmode = false;
	
	/**
	 * Tabs run along the top, and opacity makes the pane paint its own background.
	 */
	public DetPane(){
		super(SwingConstants.TOP);
		setOpaque(true);
	}
    
    /**
     * An unknown title, or one never put into tabNames, yields 0, the first tab, rather than -1.
     * Callers therefore cannot tell a miss from a real match on the first tab.
     */
    public int getSelectedIndexByName(String tabName) {
    	Integer index = (Integer)tabNames.get(tabName);
    	if (index == null) {
    		return 0;
    	} else {
    		return index.intValue();
    	}
    }
	
	/**
	 * Titles are matched ignoring case, and "Summary", "Summary PA" and "Summary QA" share one
	 * model, as do the three Items titles. detModel and controller must be set before any tab
	 * change. getSelectedIndex gives -1 when no tab is selected, and the listener then does nothing.
	 */
	ChangeListener changeListener = new ChangeListener() {
		// Titles are compared with each fixed name in turn and the first match wins. Only a title
		// matching none of them reaches the year comparison in the final branch.
		public void stateChanged(ChangeEvent changeEvent) {
			JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent
					.getSource();
			int index = sourceTabbedPane.getSelectedIndex();
			if (index < 0) {
				return;
			}
			if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Summary")
					|| sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
							"Summary PA")
					|| sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
							"Summary QA")) {
				detModel.setTableModel(getSummaryTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Observations")) {
				detModel.setTableModel(getObservationsTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Items")
					|| sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
							"Items PA")
					|| sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
							"Items QA")) {
				detModel.setTableModel(getItemsTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Problematic Items")) {
				detModel.setTableModel(getProbItemsTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Weights")) {
				detModel.setTableModel(getWeightsTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"GDP Values")) {
				detModel.setTableModel(getGDPTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Tip Rates")) {
				detModel.setTableModel(getTipRateSummaryTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Vat Rates")) {
				detModel.setTableModel(getVatRateSummaryTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"GDP Weights")) {
				detModel.setTableModel(getWeightSummaryTableModel());
			} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(
					"Shares in GDP")) {
				detModel.setTableModel(getGdpSharesSummaryTableModel());
			} else {
				// Read from the controller on every change, so a new survey code or year list
				// takes effect at the next tab switch. The code must be non-null, as equals is
				// called on it below.
				String surveyCode = controller.getDataModel().getSurveyCode();
				List<Integer> relatedYears = controller.getDataModel().getRelatedYears();

				if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(relatedYears.get(0).toString())) {
					// A survey code other than CPIM, TIPS or VAT leaves the DetModel's table model
					// unchanged. Example: years [10, 20, 30], code TIPS and a tab titled "20" fail
					// the first check, pass the second and pick the V2 tips model.
					if (surveyCode.equals("CPIM")) {
						detModel.setTableModel(getCpiSummaryV1TableModel());
					} else if (surveyCode.equals("TIPS")) {
						detModel.setTableModel(getTipSummaryV1TableModel());
					} else if (surveyCode.equals("VAT")) {
						detModel.setTableModel(getVatSummaryV1TableModel());
					}
				} else if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(	relatedYears.get(1).toString())) {
					if (surveyCode.equals("CPIM")) {
						detModel.setTableModel(getCpiSummaryV2TableModel());
					} else if (surveyCode.equals("TIPS")) {
						detModel.setTableModel(getTipSummaryV2TableModel());
					} else if (surveyCode.equals("VAT")) {
						detModel.setTableModel(getVatSummaryV2TableModel());
					}
				} 
				
				// This is a separate if rather than an else-if, so it runs even after a first- or
				// second-year match. Because get(2) runs for every title that reaches this branch,
				// relatedYears must hold at least three entries.
				if (sourceTabbedPane.getTitleAt(index).equalsIgnoreCase(	relatedYears.get(2).toString())) {
					if (surveyCode.equals("CPIM")) {
						detModel.setTableModel(getCpiSummaryV3TableModel());
					} else if (surveyCode.equals("TIPS")) {
						detModel.setTableModel(getTipSummaryV3TableModel());
					} else if (surveyCode.equals("VAT")) {
						detModel.setTableModel(getVatSummaryV3TableModel());
					}
				} 
			}
		}
	};
	
	public TableModel getSummaryTableModel() {
		return summaryTableModel;
	}

	public void setSummaryTableModel(TableModel summaryTableModel) {
		this.summaryTableModel = summaryTableModel;
	}

	public TableModel getObservationsTableModel() {
		return observationsTableModel;
	}

	public void setObservationsTableModel(TableModel observationsTableModel) {
		this.observationsTableModel = observationsTableModel;
	}

	public TableModel getItemsTableModel() {
		return itemsTableModel;
	}
	
	public void setItemsTableModel(TableModel itemsTableModel) {
		this.itemsTableModel = itemsTableModel;
	}
	
	public void setProbItemsTableModel(TableModel probItemsTableModel) {
		this.probItemsTableModel = probItemsTableModel;
	}
	
	public TableModel getProbItemsTableModel() {
		return this.probItemsTableModel;
	}
	
	/**
	 * Backs the Weights tab. It is separate from weightSummaryTableModel, which backs GDP Weights.
	 */
	public TableModel getWeightsTableModel() {
		return weightsTableModel;
	}
	
	public void setWeightsTableModel(TableModel weightsTableModel) {
		this.weightsTableModel = weightsTableModel;
	}
	
	/**
	 * Backs the GDP Values tab.
	 */
	public void setGDPTableModel(TableModel gdpTableModel){
		this.gdpTableModel = gdpTableModel;
	}
	
	public TableModel getGDPTableModel(){
		return this.gdpTableModel;
	}

	public TableModel getCpiSummaryV1TableModel() {
		return cpiSummaryV1TableModel;
	}

	public void setCpiSummaryV1TableModel(TableModel cpiSummaryV1TableModel) {
		this.cpiSummaryV1TableModel = cpiSummaryV1TableModel;
	}

	public TableModel getCpiSummaryV2TableModel() {
		return cpiSummaryV2TableModel;
	}

	public void setCpiSummaryV2TableModel(TableModel cpiSummaryV2TableModel) {
		this.cpiSummaryV2TableModel = cpiSummaryV2TableModel;
	}
	
	public TableModel getCpiSummaryV3TableModel() {
		return cpiSummaryV3TableModel;
	}

	public void setCpiSummaryV3TableModel(TableModel cpiSummaryV3TableModel) {
		this.cpiSummaryV3TableModel = cpiSummaryV3TableModel;
	}

	public TableModel getTipSummaryV1TableModel() {
		return tipSummaryV1TableModel;
	}

	public void setTipSummaryV1TableModel(TableModel tipSummaryV1TableModel) {
		this.tipSummaryV1TableModel = tipSummaryV1TableModel;
	}

	public TableModel getTipSummaryV2TableModel() {
		return tipSummaryV2TableModel;
	}
	
	public void setTipSummaryV2TableModel(TableModel tipSummaryV2TableModel) {
		this.tipSummaryV2TableModel = tipSummaryV2TableModel;
	}
	
	public TableModel getTipSummaryV3TableModel() {
		return tipSummaryV3TableModel;
	}

	public void setTipSummaryV3TableModel(TableModel tipSummaryV3TableModel) {
		this.tipSummaryV3TableModel = tipSummaryV3TableModel;
	}

	/**
	 * Backs the Tip Rates tab, whatever the survey code.
	 */
	public TableModel getTipRateSummaryTableModel() {
		return tipRateSummaryTableModel;
	}

	public void setTipRateSummaryTableModel(TableModel tipRateSummaryTableModel) {
		this.tipRateSummaryTableModel = tipRateSummaryTableModel;
	}

	public TableModel getVatSummaryV1TableModel() {
		return vatSummaryV1TableModel;
	}

	public void setVatSummaryV1TableModel(TableModel vatSummaryV1TableModel) {
		this.vatSummaryV1TableModel = vatSummaryV1TableModel;
	}
	
	public TableModel getVatSummaryV2TableModel() {
		return vatSummaryV2TableModel;
	}

	public void setVatSummaryV2TableModel(TableModel vatSummaryV2TableModel) {
		this.vatSummaryV2TableModel = vatSummaryV2TableModel;
	}
	
	public TableModel getVatSummaryV3TableModel() {
		return vatSummaryV3TableModel;
	}

	/**
	 * Sets only the V3 VAT summary model, whatever the parameter is called. The VAT rate model is
	 * set solely by setVatRateSummaryTableModel.
	 */
	public void setVatSummaryV3TableModel(TableModel vatRateSummaryTableModel) {
		this.vatSummaryV3TableModel = vatRateSummaryTableModel;
	}
	
	/**
	 * Backs the Vat Rates tab, whatever the survey code.
	 */
	public TableModel getVatRateSummaryTableModel() {
		return vatRateSummaryTableModel;
	}

	public void setVatRateSummaryTableModel(TableModel vatRateSummaryTableModel) {
		this.vatRateSummaryTableModel = vatRateSummaryTableModel;
	}

	/**
	 * Backs the GDP Weights tab.
	 */
	public TableModel getWeightSummaryTableModel() {
		return weightSummaryTableModel;
	}

	public void setWeightSummaryTableModel(TableModel weightSummaryTableModel) {
		this.weightSummaryTableModel = weightSummaryTableModel;
	}

	/**
	 * Backs the Shares in GDP tab.
	 */
	public TableModel getGdpSharesSummaryTableModel() {
		return gdpSharesSummaryTableModel;
	}

	public void setGdpSharesSummaryTableModel(TableModel gdpSharesSummaryTableModel) {
		this.gdpSharesSummaryTableModel = gdpSharesSummaryTableModel;
	}
}
