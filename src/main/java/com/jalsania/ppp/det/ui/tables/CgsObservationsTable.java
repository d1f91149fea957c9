/*
 * Builds a Swing table listing one row per price observation found under a tree node, with a
 * sort/filter popup menu on each of the first sixteen column headers. The constructor creates the
 * menus, then fillTable calls scanObservations, which gathers items through the Controller, keeps
 * observations that pass every ObservationFilter test, and records the accepted values in a fresh
 * FilterMath. Those values are pushed back into the filter as its selection lists, and
 * prepareMenus turns them into menu items. A header click opens the menu for that model column;
 * choosing an item either sorts through the TableSorter or narrows the filter and rescans. The
 * filter persists across rescans, while filterMath and the sorter are replaced on every fillTable.
 */
package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.Listeners.DetTableColumnModelListener;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;
import com.jalsania.ppp.det.renderers.ColouredRowsSummaryRenderer;
import com.jalsania.ppp.det.ui.filters.FilterMath;
import com.jalsania.ppp.det.ui.filters.ObservationFilter;
import com.jalsania.ppp.det.ui.filters.TableSorter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**============================================================
 * Represents observations per Product
 *============================================================*/

public class CgsObservationsTable extends DetTable implements  ActionListener 
{	
	/**
	 * Shared with HEADERS, where it sits at index 11, the discount column.
	 */
	public static final String DISCOUNT_COLUMN_LABEL = "Discount Flag";	
	/**
	 * Order fixes the model column index used everywhere: row slots in scanObservations, cases in
	 * mouseClicked and the column numbers passed to sortColumn. Index 16, "Specify Chars", has no
	 * popup menu.
	 */
	public static final String[] HEADERS = 	{
		"Code", 
		"Name", 
		"Status",
		"BrandType", 
		"Month", 
		"ShopType", 
		"ShopID",  
		"Obs.Quantity", 
		"Obs.Price", 
		"Ref.Quantity",
		"Ref.Unit",
		DISCOUNT_COLUMN_LABEL,
		"Representative",
		"Seasonality",
		"Price",
		"Price Ratio",
		"Specify Chars"
		};


	/**
	 * Result of the most recent scan, replaced on every fillTable.
	 */
	protected Object[][] data = null; 
	/**
	 * Created once in the no-argument constructor and reused by every rescan, so filter choices
	 * carry over from one refill to the next.
	 */
	protected ObservationFilter filter = null; 
	/**
	 * Replaced on each fillTable; actionPerformed reads its value ranges, which therefore describe
	 * the rows of the previous scan.
	 */
	protected FilterMath filterMath = null;
	protected Controller controller = null;
	/**
	 * Tree node whose items scanObservations gathers.
	 */
	protected DefaultMutableTreeNode start = null;
	protected DetTableModel detTableModel = null;

	//--- Sorting popup menus ------------------------------------------------	
	private static final String SORT_UP         = "Sort Ascending";	
	/**
	 * These three labels are also compared in sortColumn, so a column value spelled the same way
	 * would be taken as a sort command rather than a filter choice.
	 */
	private static final String SORT_DOWN       = "Sort Descending";		
	private static final String NO_SORT         = "No Sorting";	
		
	//--- Filtering popup menus ----------------------------------------------	
	private JPopupMenu codeMenu = null;	
	private JPopupMenu labelMenu = null;	
	private JPopupMenu statusMenu = null;
	private JPopupMenu monthMenu = null;	
	private JPopupMenu shopTypeMenu = null;	
	private JPopupMenu shopIdMenu = null;	
	private JPopupMenu quantMenu = null;
	private JPopupMenu obsPriceMenu = null;
	private JPopupMenu reprMenu = null;
	private JPopupMenu seasonalityMenu = null;
	private JPopupMenu brandTypeMenu = null;
	private JPopupMenu priceMenu = null;
	private JPopupMenu ratioMenu = null;
	private JPopupMenu refQuantityMenu = null;
	private JPopupMenu refUnitMenu = null;
	private JPopupMenu discountMenu = null;



/**==========================================================================
 * Constructs an empty CgsObservationsTable table
 *==========================================================================*/
public CgsObservationsTable()
{	
	super();	

	// Built before any scan so scanObservations can test and update it.
	filter = new ObservationFilter();
		
	//Mouse listener to pop-up menu
	getTableHeader().setToolTipText("Click for filter/sort menu");
	// Header clicks reach mouseClicked through this listener.
	getTableHeader().addMouseListener(this);
	
} 


/**==========================================================================
 * Constructs a CgsObservationsTable table based on rootNode
 *==========================================================================*/
public CgsObservationsTable(Controller controller, DefaultMutableTreeNode target, DetModel detModel)
{ 
	// Runs the no-argument constructor first, so the filter and the header listener already exist.
	this(); 
	start = target;
	this.controller = controller;
	this.detModel = detModel;
	
	// Model wrapped by the TableSorter that fillTable creates.
	detTableModel = new DetTableModel( detModel, Defs.ROOT_OBSERVATIONS_TBL, this, "Observations" );
	
	// Must run before fillTable: fillTable calls prepareMenus, which would hit null menus
	// otherwise.
	createMenus();  

	fillTable(detTableModel);
	
	// Columns keep their own widths instead of being stretched to the viewport.
	setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	DetTableColumnModelListener dcl = new DetTableColumnModelListener(detModel,this, Defs.ROOT_OBSERVATIONS_TBL );
	detTableModel.addPropertyChangeListenerToColumns();
	detTableModel.initialiseColumnWidths();
	
	// Gives all seventeen columns one shared renderer.
	ColouredRowsSummaryRenderer renderer = new ColouredRowsSummaryRenderer();
	for(int i = 0; i < HEADERS.length; i ++)
		getColumnModel().getColumn(i).setCellRenderer (renderer);	

	// dcl is registered as a column model listener only after the column order has been applied.
	detTableModel.reorderColumns( dcl );
	getColumnModel().addColumnModelListener( dcl );


} 

//=====================================================================
/**
 * Creates popup menus
 *=====================================================================*/

protected void createMenus()
{
	// Only empty menus are made here; prepareMenus fills them after each scan.
	codeMenu = new JPopupMenu();
	labelMenu = new JPopupMenu();
	statusMenu = new JPopupMenu();
	brandTypeMenu = new JPopupMenu();
	monthMenu = new JPopupMenu();
	shopTypeMenu = new JPopupMenu();
	shopIdMenu = new JPopupMenu();
	quantMenu = new JPopupMenu();
	obsPriceMenu = new JPopupMenu();
	reprMenu = new JPopupMenu();
	seasonalityMenu = new JPopupMenu();
	refQuantityMenu = new JPopupMenu();
	refUnitMenu = new JPopupMenu();
	discountMenu = new JPopupMenu();
	priceMenu = new JPopupMenu();
	ratioMenu = new JPopupMenu();
}


//=====================================================================
/**
 * Adds menus items to the provided menu
 * 
 * @param menu The JPopupMenu to be populated
 * @param labels The list of labels for the menu items
 * @param prefix String to be used in the action command of each item
 * to identify the menu
 *=====================================================================*/

private void populateMenu(JPopupMenu menu, String[] labels, String prefix)
{
	// Clears earlier items so repeated calls after each rescan do not pile up entries.
	menu.removeAll();
	
	// Every item's action command is "prefix:label", e.g. "month:Sort Ascending", which
	// actionPerformed splits to find the column and the choice.
	JMenuItem sortIt = new JMenuItem(SORT_UP); 
	sortIt.setActionCommand(prefix + ":" + SORT_UP);
	sortIt.addActionListener(this); 
	menu.add(sortIt);
	
	sortIt = new JMenuItem(SORT_DOWN); 
	sortIt.setActionCommand(prefix + ":" + SORT_DOWN);
	sortIt.addActionListener(this); 
	menu.add(sortIt);	
	
	sortIt = new JMenuItem(NO_SORT); 
	sortIt.setActionCommand(prefix + ":" + NO_SORT);
	sortIt.addActionListener(this); 
	menu.add(sortIt);	
	
	// Separates the three sort commands from the value choices below.
	menu.add(new JSeparator()); 	
	
	// Each selection label becomes a filter choice, e.g. label "S1" in the shop id menu gives
	// command "shopId:S1".
	for(int i = 0; i < labels.length; i ++)
	{
		JMenuItem current = new JMenuItem(labels[i]); 
		current.setActionCommand(prefix + ":" + labels[i]);
		current.addActionListener(this); 
		menu.add(current); 
	}	 
}



/**==========================================================================
 * Scans the given start node returning the Table values to a visible config
 *==========================================================================*/

protected void fillTable(DetTableModel detTableModel)
{
	// A fresh FilterMath means the next menus list only values from rows that pass the current
	// filter.
	filterMath = new FilterMath(); 
	data = scanObservations(start, filter, filterMath);
	// Header texts come from the filter, derived from HEADERS.
	String[] FILTER_HEADERS = filter.getFilterHeaders(HEADERS);

	detTableModel.setDataVector(data, FILTER_HEADERS);
	// A new sorter wraps the refreshed model on every fill; sorter is inherited from DetTable.
	sorter = new TableSorter(detTableModel, Defs.ROOT_OBSERVATIONS_TBL, this);
	setModel(sorter);
	sorter.setTableHeader(getTableHeader()); // ensure proper header behaviour
	
	// Must follow the scan, which has just replaced the filter's selection lists.
	prepareMenus();

	//Renderers
	ColouredRowsSummaryRenderer renderer = new ColouredRowsSummaryRenderer();
	// Renderers are set again after setModel because the columns now belong to the new model.
	for(int i = 0; i < HEADERS.length; i ++)
		getColumnModel().getColumn(i).setCellRenderer (renderer);	
}


/**
 * Traverses the given start node returning all items' observations that pass the given filter
 *
 * @param start the given start node
 * @param filter the given filter
 * @param filterMath a filter math object
 * 
 * @return two dimensional array of items' Observations details as Object[][] data and HEADERS
 */

public Object[][] scanObservations(DefaultMutableTreeNode start, ObservationFilter filter, FilterMath filterMath)
{	
	// Accepted rows, copied into the returned array at the end.
	ArrayList<Object[]> items = new ArrayList<Object[]>();
	ArrayList<ItemVO> allItems = new ArrayList<ItemVO>();   	
	
	ItemVO item = null;
	Object[][] tableData = null;
	Object[] row = null;

	String status = null;
	Double quantity = null;
	Double obsPrice = null;
	String month = null;
	String shopType = null;
	String shopId = null;
	String brand = null;
	String modelType = null;
	String refUnit = null;
	Double refQuantity = null;
	String discount = null;
	String repr = null;
	String seasonality = null;
	Double price = null;
	Double ratio = null;
	String specifyChars = null;
	
	// Counts accepted rows, so it always equals items.size().
	int numOfObs = 0; 

	// Fills allItems with the items found under start.
	controller.gatherItems(start, allItems);
	
	for(int i = 0; i< allItems.size(); i ++) 
	{
		item = (ItemVO)allItems.get(i);

		// Item-level tests run first so a rejected item's observations are never read.
		if(filter.matchCode(item.getCode()) && 
			filter.matchLabel(item.getLabel()) &&
			filter.matchBrandType(item.getBrandType()))
		{ 
			// An item with no observations adds no rows.
			if(item.getObservationsList().size() > 0) 
			{ 
				//Assume that the extra columns are common to all obs in the item.
				repr = (String) item.getAttributeMap().get("representativity");
				seasonality = (String) item.getAttributeMap().get("seasonality");

				// "true" becomes " * ", "false" becomes two spaces, null becomes "undefined"; any
				// other text is kept as is.
				if(repr != null){
					if(repr.equals("true")){
						repr = " * ";
					}
					else if(repr.equals("false")){
						repr = "  ";
					}
				}
				else repr = "undefined";

				// "true" becomes "Y", "false" becomes "N " with a trailing space, null becomes
				// "undefined"; other text is kept.
				if(seasonality != null){
					if(seasonality.equals("true")) seasonality = "Y";
					else if(seasonality.equals("false")) seasonality = "N ";
				}
				else seasonality = "undefined";

				//Find the referenceQuantity characteristic of the item (Note: refUnit == item.getUnitText() )
				//(Assume that the referenceQuantity and referenceUnit are common to all obs in the item)
				ArrayList itemsAttributesList = item.getCharacteristicList();
				// Reset for each item so the previous item's reference values do not leak into
				// this one.
				refQuantity = null;
				refUnit = "";
				// Takes the characteristic whose type is 5; if several match, the last one wins. A
				// value that is not numeric makes parseDouble throw NumberFormatException and ends
				// the scan.
				for(int k=0; k<itemsAttributesList.size(); k++){
					ItemCharacteristicVO attributesObject = (ItemCharacteristicVO)itemsAttributesList.get(k);
					if(attributesObject.getType() == 5){
						refQuantity = Double.parseDouble(attributesObject.getValue().trim());
						refUnit = item.getUnitText();
					}
				}

				ArrayList obs = item.getObservationsList();

				for(int m = 0; m < obs.size(); m ++ )		
				{ 
					ObservationVO current = (ObservationVO) obs.get(m);

					// May be null; it is replaced by "" further down.
					status = (String)current.getObservedAttributes().get("FLAG");

					// Each measure is reset per observation; a missing or empty string stays null,
					// anything else is parsed, and non-numeric text throws NumberFormatException.
					quantity = null;
					if((current.getObservedMeasures().get("OBSERVED_QUANTITY")) != null &&
							(!((String)current.getObservedMeasures().get("OBSERVED_QUANTITY")).equals("")) )
						quantity = Double.parseDouble((String) current.getObservedMeasures().get("OBSERVED_QUANTITY"));

					obsPrice = null;
					if( (current.getObservedMeasures().get("OBSERVED_PRICE")) != null &&
							(!((String)current.getObservedMeasures().get("OBSERVED_PRICE")).equals("")) )
						obsPrice = Double.parseDouble((String) current.getObservedMeasures().get("OBSERVED_PRICE"));

					// Discount is kept as text, not parsed.
					discount = null;
					if( (current.getObservedMeasures().get("DISCOUNT_FLAG")) != null &&
							(!((String)current.getObservedMeasures().get("DISCOUNT_FLAG")).equals("")) )
						discount = (String) current.getObservedMeasures().get("DISCOUNT_FLAG");

					// Attribute values may be null here; they are defaulted and trimmed below.
					month = (String) current.getObservedAttributes().get("OBS_TIME");
					shopType = (String) current.getObservedAttributes().get("SHOP_TYPE");
					shopId = (String) current.getObservedAttributes().get("SHOP_IDENTIFIER");
					brand = (String) current.getObservedAttributes().get("BRAND");
					modelType = (String) current.getObservedAttributes().get("MODEL");

					price = null;
					if( (current.getObservedCalculations().get("Price")) != null &&
							(!((String)current.getObservedCalculations().get("Price")).equals("")) )
						price = Double.parseDouble((String) current.getObservedCalculations().get("Price"));
						
					ratio = null;
					// The lookup key contains a newline and must match the stored key exactly.
					if( (current.getObservedCalculations().get("Price\nRatio")) != null &&
							(!((String)current.getObservedCalculations().get("Price\nRatio")).equals("")) )
						ratio = Double.parseDouble((String) current.getObservedCalculations().get("Price\nRatio"));

					specifyChars = "";
					// Built from the item's supplementary columns.
					specifyChars = current.getSpecifyCharsAndValuesAsString(item.getSuplementaryCols());

					//treat nulls as zeros in calculating statistics
					if(status == null) status = "";
					// Nulls become "" or 0.0 so the filter tests and the row cells never see null;
					// a missing price thus shows as 0.0 and is counted in the statistics.
					if(quantity == null) quantity = 0.;
					if(obsPrice == null) obsPrice = 0.;
					if(month == null) month = "";
					if(shopType == null) shopType = "";
					if(shopId == null) shopId = "";
					if(brand == null) brand = "";
					if(modelType == null) modelType = "";
					if(refUnit == null) refUnit = "";
					// refQuantity and refUnit are per-item values, so this default persists for
					// the item's later observations.
					if(refQuantity == null) refQuantity = 0.;
					if(price == null) price = 0.;
					if(ratio == null) ratio = 0.;
					if(specifyChars == null) specifyChars = "";
					if(discount == null) discount = "";

					// Trimming makes values that differ only by spaces match one filter entry;
					// repr, seasonality and discount are not trimmed.
					month = month.trim();
					shopType = shopType.trim();
					shopId = shopId.trim();
					brand = brand.trim();
					modelType = modelType.trim();
					refUnit = refUnit.trim();
					status = status.trim();


					// All fifteen observation tests must pass. Reference quantity is tested as
					// text, e.g. 0.0 is passed as "0.0".
					if( filter.matchMonth(month) &&
							filter.matchShopType(shopType) &&
							filter.matchShopId(shopId) &&
							filter.matchQuantity(quantity) &&
							filter.matchObsPrice(obsPrice) &&
							filter.matchRefQuantity(refQuantity.toString()) &&
							filter.matchRefUnit(refUnit) &&
							filter.matchRepr(repr) &&
							filter.matchSeasonality(seasonality) &&
							filter.matchBrand(brand) &&
							filter.matchModel(modelType) &&
							filter.matchPrice(price) &&
							filter.matchRatio(ratio) &&
							filter.matchStatus(status) && 
							filter.matchDiscount(discount)  )
					{
						// Cell positions follow the HEADERS indices.
						row = new Object[HEADERS.length]; 		

						// Code, label and brand type are wrapped directly, so a null from the item
						// would throw NullPointerException here.
						row[0] = new String(item.getCode());
						row[1] = new String(item.getLabel());
						row[2] = new String(status);
						row[3] = new String(item.getBrandType());
						row[4] = new String(month);
						row[5] = new String(shopType);
						row[6] = new String(shopId);
						row[7] = new Double(quantity.doubleValue());
						row[8] = new Double(obsPrice.doubleValue());
						row[9] = new Double(refQuantity.doubleValue());
						row[10] = new String(refUnit);
						row[11] = new String(discount);					
						row[12] = new String(repr);
						row[13] = new String(seasonality);
						row[14] = new Double(price.doubleValue());
						row[15] = new Double(ratio.doubleValue());

						row[16] = new String(specifyChars);			

						items.add(row); 	

						// Only values of accepted rows are recorded, so the next menus offer just
						// the values currently visible.
						filterMath.addItemCode(item.getCode());
						filterMath.addItemLabel(item.getLabel());
						filterMath.addObStatus(status);
						filterMath.addObsMonth(month);
						filterMath.addShopType(shopType);
						filterMath.addShopId(shopId);
						filterMath.addQuantity(quantity);
						filterMath.addObsPrice(obsPrice);
						filterMath.addRefQuantity(refQuantity);
						filterMath.addRefUnit(refUnit);
						filterMath.addDiscount(discount);					
						filterMath.addRepr(repr);
						filterMath.addSeasonality(seasonality);
						filterMath.addBrandType(item.getBrandType());
						filterMath.addPrice(price);
						filterMath.addRatio(ratio);

						numOfObs ++;	
					} 
				}
			}	
		}
	}  
	
	// Replaces the filter's selection lists with the values gathered in this scan; prepareMenus
	// reads them back to build the menus.
	filter.setCodeSelections(filterMath.getSelectedCodes());
	filter.setLabelSelections(filterMath.getSelectedLabels());
	filter.setStatusSelections(filterMath.getSelectedStatus());
	filter.setMonthSelections(filterMath.getSelectedMonths());
	filter.setShopTypeSelections(filterMath.getSelectedShopTypes());
	filter.setShopIdSelections(filterMath.getSelectedShopIds());
	filter.setQuantSelections(filterMath.getSelectedQuantities());
	filter.setObsPriceSelections(filterMath.getSelectedObsPrices());
	filter.setReprSelections(filterMath.getSelectedRepr());
	filter.setSeasonalitySelections(filterMath.getSelectedSeasonality());
	filter.setBrandTypeSelections(filterMath.getSelectedBrandTypes());
	filter.setRefQuantitySelections(filterMath.getSelectedRefQuantities());
	filter.setRefUnitSelections(filterMath.getSelectedRefUnits());
	filter.setDiscountSelections(filterMath.getSelectedDiscounts());
	filter.setPriceSelections(filterMath.getSelectedPrices());
	filter.setRatioSelections(filterMath.getSelectedRatios());
	
	
 	// Sized exactly to the accepted rows; with none it is a zero-row array.
 	tableData = new Object[numOfObs][HEADERS.length];
 	row = null; 

 	// Copies each stored row cell by cell into the result array.
 	for(int i = 0; i< items.size(); i ++)
 	{
 		row = (Object[]) items.get(i); 
 		
 		for(int y = 0; y < HEADERS.length; y ++)
 			tableData[i][y] = row[y]; 
 	}	
 	
	return tableData;
} 



	/**
	 * Populates the various menus with menu items that match the options
	 * in the filter. This is to be invoked every time a filter item changes.
	 */
	
	protected void prepareMenus()
	{
		// Each prefix must match a branch in actionPerformed; "refQ" and "refU" are the short
		// forms used there.
		populateMenu(codeMenu, filter.getCodeSelections(), "code");
		populateMenu(labelMenu, filter.getLabelSelections(), "label");
		populateMenu(statusMenu, filter.getStatusSelections(), "status");
		populateMenu(brandTypeMenu, filter.getBrandTypeSelections(), "brandType");
		populateMenu(monthMenu, filter.getMonthSelections(), "month");
		populateMenu(shopTypeMenu, filter.getShopTypeSelections(), "shopType");
		populateMenu(shopIdMenu, filter.getShopIdSelections(), "shopId");
		populateMenu(quantMenu, filter.getQuantSelections(), "quant");
		populateMenu(obsPriceMenu, filter.getObsPriceSelections(), "obsPrice");
		populateMenu(refQuantityMenu, filter.getRefQuantitySelections(), "refQ");
		populateMenu(refUnitMenu, filter.getRefUnitSelections(), "refU");
		populateMenu(discountMenu, filter.getDiscountSelections(), "discount");
		populateMenu(reprMenu, filter.getReprSelections(), "repr");
		populateMenu(seasonalityMenu, filter.getSeasonalitySelections(), "seasonality");
		populateMenu(priceMenu, filter.getPriceSelections(), "price");
		populateMenu(ratioMenu, filter.getRatioSelections(), "ratio");
		
	}

	/**
	 * Invoked when a menu item is selected
	 */
	
	public void actionPerformed(ActionEvent e)
	{		
		//Action command has the form "menuPrefix:selection"
		String command = e.getActionCommand(); 

		// Limit 2 keeps any colon inside the label, e.g. "shopId:A:1" gives "shopId" and "A:1".
		String[] filterAction = command.split(":", 2);
		
		// The prefix picks the column; each branch first tries a sort, then treats the text as a
		// filter value.
		if(filterAction[0].equals("code")) 
		{
			// A sort command returns here, so the filter is untouched and no rescan happens.
			if(sortColumn(0, filterAction[1])) return;
			filter.setCodeFilter(filterAction[1]);		   
		} 	 
		else if(filterAction[0].equals("label")) 
		{ 	
			if(sortColumn(1, filterAction[1])) return;
			filter.setLabelFilter(filterAction[1]);		   
		}
		else if(filterAction[0].equals("status")) 
		{ 	
			if(sortColumn(2, filterAction[1])) return;
			filter.setStatusFilter(filterAction[1]);			   
		}
		else if(filterAction[0].equals("brandType")) 
		{ 	
			if(sortColumn(3, filterAction[1])) return;
			filter.setBrandTypeFilter(filterAction[1]);			   
		}
		else if(filterAction[0].equals("month")) 
		{ 	
			if(sortColumn(4, filterAction[1])) return;
			filter.setMonthFilter(filterAction[1]);			    
		}
		else if(filterAction[0].equals("shopType")) 
		{ 
			if(sortColumn(5, filterAction[1])) return;
			filter.setShopTypeFilter(filterAction[1]);			    
		}
		else if(filterAction[0].equals("shopId")) 
		{ 
			if(sortColumn(6, filterAction[1])) return;
			filter.setShopIdFilter(filterAction[1]);			    
		}
		else if(filterAction[0].equals("quant")) 
		{ 
			if(sortColumn(7, filterAction[1])) return;
			filter.setQuantFilter(filterAction[1]);		
			// Numeric columns also get value ranges from the last scan's FilterMath.
			filter.setQuantLimits(filterMath.getQuantityRanges());
		}
		else if(filterAction[0].equals("obsPrice")) 
		{ 
			if(sortColumn(8, filterAction[1])) return;
			filter.setObsPriceFilter(filterAction[1]);		
			filter.setObsPriceLimits(filterMath.getObsPriceRanges());
		}
		else if(filterAction[0].equals("refQ")) 
		{ 
			// Column 9 sort, otherwise sets the reference quantity filter.
			if(sortColumn(9, filterAction[1])) return;
			filter.setRefQuantityFilter(filterAction[1]);			   
		}
		else if(filterAction[0].equals("refU")) 
		{ 
			if(sortColumn(10, filterAction[1])) return;
			filter.setRefUnitFilter(filterAction[1]);			    
		}
		else if(filterAction[0].equals("discount")) 
		{ 
			if(sortColumn(11, filterAction[1])) return;
			filter.setDiscountFilter(filterAction[1]);			    
		}
		else if(filterAction[0].equals("repr")) 
		{ 
			if(sortColumn(12, filterAction[1])) return;
			filter.setReprFilter(filterAction[1]);			    
		}
		else if(filterAction[0].equals("seasonality")) 
		{ 
			if(sortColumn(13, filterAction[1])) return;
			filter.setSeasonalityFilter(filterAction[1]);			    
		}
		else if(filterAction[0].equals("price")) 
		{ 
			if(sortColumn(14, filterAction[1])) return;
			filter.setPriceFilter(filterAction[1]);		
			filter.setPriceLimits(filterMath.getPriceRanges());
		}
		else if(filterAction[0].equals("ratio")) 
		{ 
			if(sortColumn(15, filterAction[1])) return;
			filter.setRatioFilter(filterAction[1]);	
			filter.setRatioLimits(filterMath.getRatioRanges());
		}

		// Any filter choice, or an unknown prefix, triggers a full rescan and menu rebuild.
		fillTable(detTableModel);
	}
	

			
	/**
	 * Shows the filter/sort popup menu of the clicked header column
	 *@param e
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{		
        // Converts the click position to a view column and then to a model index, so a moved
        // column still opens its own menu.
        int viewColumn = getColumnModel().getColumnIndexAtX(e.getX());
        // Negative when the click lies beyond the last column.
        if (viewColumn < 0) return;
        int column = getColumnModel().getColumn(viewColumn).getModelIndex();
 
        // Cases follow the HEADERS order; model column 16 falls to default and opens nothing.
        switch (column) 
        {
        	case 0:    codeMenu.show(e.getComponent(), e.getX(), e.getY());           break;
        	case 1:    labelMenu.show(e.getComponent(), e.getX(), e.getY());          break;
        	case 2:    statusMenu.show(e.getComponent(), e.getX(), e.getY());         break;
        	case 3:    brandTypeMenu.show(e.getComponent(), e.getX(), e.getY());      break;
			case 4:    monthMenu.show(e.getComponent(), e.getX(), e.getY());          break;
        	case 5:    shopTypeMenu.show(e.getComponent(), e.getX(), e.getY());       break;
        	case 6:    shopIdMenu.show(e.getComponent(), e.getX(), e.getY());         break;
        	case 7:    quantMenu.show(e.getComponent(), e.getX(), e.getY());          break;
        	case 8:    obsPriceMenu.show(e.getComponent(), e.getX(), e.getY());       break;
        	case 9:    refQuantityMenu.show(e.getComponent(), e.getX(), e.getY());    break;
        	case 10:    refUnitMenu.show(e.getComponent(), e.getX(), e.getY());  	  break;
        	case 11:    discountMenu.show(e.getComponent(), e.getX(), e.getY());      break;
        	case 12:    reprMenu.show(e.getComponent(), e.getX(), e.getY());      	  break;
        	case 13:    seasonalityMenu.show(e.getComponent(), e.getX(), e.getY());      break;
        	case 14:    priceMenu.show(e.getComponent(), e.getX(), e.getY());          break;
        	case 15:    ratioMenu.show(e.getComponent(), e.getX(), e.getY());          break;
        	default:                                                       		   break;
        }		
	}

	/**
	 * Applies a sort directive to the given column.
	 * Returns false if the directive is not a sort command.
	 */
	private boolean sortColumn(int columnNumber, String sortDirective)
	{
		// 1 is ascending, -1 descending, 0 removes sorting; anything else is a filter value.
		int whatToDo;
		if(sortDirective.equals(SORT_UP)) whatToDo = 1;
		else if(sortDirective.equals(SORT_DOWN)) whatToDo = -1;
		else if(sortDirective.equals(NO_SORT)) whatToDo = 0;
		else return false;
		
		// columnNumber is a model index, matching the HEADERS order.
		sorter.setSortingStatus(columnNumber, whatToDo);  
		return true;
	}

} // end CgsObservationsTable class
