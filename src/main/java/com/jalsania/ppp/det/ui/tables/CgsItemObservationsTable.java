package com.jalsania.ppp.det.ui.tables;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.cellEditors.CgsDiscountsEditor;
import com.jalsania.ppp.det.cellEditors.DoubleCellEditor;
import com.jalsania.ppp.det.cellEditors.IntegerCellEditor;
import com.jalsania.ppp.det.cellEditors.ReplaceCellEditor;
import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.DetModel;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;
import com.jalsania.ppp.det.renderers.DecimalTableCellRenderer;
import com.jalsania.ppp.det.renderers.GrayColumnRenderer;
import com.jalsania.ppp.det.renderers.IntegerTableCellRenderer;
import com.jalsania.ppp.det.renderers.ItemsTableRenderer;
import com.jalsania.ppp.det.renderers.WrapRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Class CgsItemObservationsTable
 */
public class CgsItemObservationsTable extends DetTable {


	String[] headers = null;


	/**
	 * default constructor
	 */
	public CgsItemObservationsTable() {

	}


	/**
	 * public constructor
	 * @param itemVO
	 * @param detModel
	 * @param isPcMode
	 */
	public CgsItemObservationsTable(ItemVO itemVO, DetModel detModel, boolean isPcMode) {

		// Initialise the inherited table before any model or column work below.
		super();

		this.detModel = detModel;



		//get table contents and column names

		Object[][] dataArray = findTableObs(itemVO);
		// The headers are kept in full, even in PC mode, so the header tooltip can look up any
		// model index.
		headers = findTableColumns(itemVO);

		// This stays null unless PC mode is on, and it is only read inside isPcMode branches.
		String[] cappedColumns = (String[]) null;
		if (isPcMode) {
			// PC mode drops the last two names, "Price" and "Price\nRatio", so those calculated
			// columns are never shown.
			int newSize = headers.length - 2;
			cappedColumns = new String[newSize];
			System.arraycopy(headers, 0, cappedColumns, 0, newSize);
		}

		//Create a table model
		CgsItemObservationsTableModel tableModel = new CgsItemObservationsTableModel(detModel , Defs.ITEM_OBSERVATIONS_TBL, this , itemVO.isCanteenItem());



		if (isPcMode) {
			tableModel.setDataVector(dataArray, cappedColumns);
		} else {
			tableModel.setDataVector(dataArray, headers);
		}

		//Set the table's model
		setModel(tableModel);

		//Customize the header of this table
		//		Set preferred height of headers
		JLabel headerLabel = (JLabel)this.getTableHeader().getDefaultRenderer();
		// A height of 40 leaves room for names split across two lines at "\n" by the wrap
		// renderer.
		headerLabel.setPreferredSize(new Dimension(0,40));

		//		Don't let the columns resize by slack space automatically
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		//		Set column headers visible horizontally
		WrapRenderer wrapRenderer = new WrapRenderer();
		if( isPcMode){
			// In PC mode the last two shown columns are "Price\nCollector" and "Other", and they
			// get plain rendering.
			for (int i = cappedColumns.length-2; i <cappedColumns.length; i++) {
				this.getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
				this.getColumnModel().getColumn(i).setCellRenderer(new DefaultTableCellRenderer());
			}
		}
		else{
			// Otherwise the last two are "Price" and "Price\nRatio", greyed and shown as decimals.
			for (int i = headers.length-2; i <headers.length; i++) {
				this.getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
				this.getColumnModel().getColumn(i).setCellRenderer(new GrayColumnRenderer(itemVO, new DecimalTableCellRenderer ()));
			}
		}

		// wrap the following headers
		// obs no
		this.getColumnModel().getColumn(0).setHeaderRenderer(wrapRenderer);
        // flag
		this.getColumnModel().getColumn(1).setHeaderRenderer(wrapRenderer);
		// discount flag
		this.getColumnModel().getColumn(2).setHeaderRenderer(wrapRenderer);
		// month
		this.getColumnModel().getColumn(3).setHeaderRenderer(wrapRenderer);
		// shop type
		this.getColumnModel().getColumn(4).setHeaderRenderer(wrapRenderer);
		// Shop Identifier
		this.getColumnModel().getColumn(5).setHeaderRenderer(wrapRenderer);
		// observed price
		this.getColumnModel().getColumn(6).setHeaderRenderer(wrapRenderer);
		// observed quantity
		this.getColumnModel().getColumn(7).setHeaderRenderer(wrapRenderer);
		// first column after observed quantity
		this.getColumnModel().getColumn(8).setHeaderRenderer(wrapRenderer);

		// This stops two short of the full header count, which in PC mode is the capped count, so
		// it never goes past the last shown column.
		for (int i = 9; i < headers.length-2; i++) {
			this.getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
		}


		//Customise rendering of cells by type (specify which cells can be edited)
		//Keep same renderer for displayable and editable columns
		ItemsTableRenderer colRenderer = new ItemsTableRenderer(itemVO, new DefaultTableCellRenderer() );
		ItemsTableRenderer colIntegerRenderer = new ItemsTableRenderer(itemVO, new IntegerTableCellRenderer() );
		//Make the first 2 columns (model index) grey to signify non-editable
		this.getColumnModel().getColumn(0).setCellRenderer(new GrayColumnRenderer(itemVO, new DefaultTableCellRenderer ()));
		this.getColumnModel().getColumn(1).setCellRenderer(new GrayColumnRenderer(itemVO, new DefaultTableCellRenderer ()));
		CgsDiscountsEditor discountEditor = new CgsDiscountsEditor();
		this.getColumnModel().getColumn(2).setCellEditor(discountEditor);
		this.getColumnModel().getColumn(2).setCellRenderer(colRenderer);

		this.getColumnModel().getColumn(3).setCellRenderer(colIntegerRenderer);
		this.getColumnModel().getColumn(4).setCellRenderer(colIntegerRenderer);
		// Month accepts 1 to 12.
		IntegerCellEditor monthEditor = new IntegerCellEditor(1, 12, null, "Month");
		this.getColumnModel().getColumn(3).setCellEditor(monthEditor);

        //above has associated table model with listener
 		tableModel.addPropertyChangeListenerToColumns();

		tableModel.initialiseColumnWidths();


		// This pass overrides the earlier setup for column 4 onward, so its editors and renderers
		// win for those columns.
		for (int i = 4; i < headers.length-2; i++) {
			if (headers[i].equals("Reference\nUnit")) {
				this.getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
				//the table cell renderers are applied earlier so no need to do it here
			} else if (headers[i].equals("Shop Type")){
				//editor for shop type values, with 99 as an extra allowed value
				ArrayList<Integer> allowedValues = new ArrayList<Integer>();
				// 99 is accepted for shop type on top of the range 1 to 12.
				allowedValues.add(99);
				IntegerCellEditor shopTypeEditor = new IntegerCellEditor(1, 12, allowedValues,"Shop type");
				this.getColumnModel().getColumn(i).setCellEditor(shopTypeEditor);

				//shop type should be wrapped
				this.getColumnModel().getColumn(i).setHeaderRenderer(wrapRenderer);
			} else {
				if (headers[i].equals("Observed\nPrice")) {
					//need to set up a number editor for the observed price
					DoubleCellEditor doubleEditor = new DoubleCellEditor(0, null, NumberFormat.getNumberInstance( Locale.getDefault() ));
					this.getColumnModel().getColumn(i).setCellEditor(doubleEditor);
				} else if (headers[i].equals("Observed Quantity\nin reference units")) {
					//need to set up a number editor for the quantity columns
					DoubleCellEditor doubleEditor = new DoubleCellEditor(0, null, NumberFormat.getNumberInstance( Locale.getDefault() ));
					this.getColumnModel().getColumn(i).setCellEditor(doubleEditor);
			    } else {
					ReplaceCellEditor rEditor = new ReplaceCellEditor();
					this.getColumnModel().getColumn(i).setCellEditor(rEditor);
				}
				// Columns 6 and 7 get this renderer here, but it is replaced below.
				this.getColumnModel().getColumn(i).setCellRenderer(colRenderer);
			}
		}

		// Column positions stay fixed, so the index-based setup above and the model's *_COL
		// constants keep matching what is shown.
		getTableHeader().setReorderingAllowed(false);
		//Make row height slightly larger than standard to improve legibility of numbers
		this.setRowHeight(getRowHeight()+4);
		this.setShowGrid(true);

		// This must stay after the loop above, or the loop would put the plain renderer back on
		// price and quantity.
		ItemsTableRenderer  layered = new ItemsTableRenderer (itemVO, new DecimalTableCellRenderer () );
		this.getColumnModel().getColumn(6).setCellRenderer(layered);
		this.getColumnModel().getColumn(7).setCellRenderer(layered);
		//Select cells not rows
		this.setCellSelectionEnabled(true);

	}


    /**
	 * Get column headings
	 * @param item Vo
	 * @return String[]
	 */
	public String[] findTableColumns(ItemVO item) {
		// Eight fixed leading names, the supplementary names, then five fixed trailing names.
		ArrayList<String> suplList = new ArrayList<String>();
		//		 get supplementary attribute columns if there are any

		if(item.getSuplementaryCols() != null) {
			suplList = item.getSuplementaryCols();
		}

		//size the column name array from the concept dictionary and the supplementary columns
		String[] colNamesArray = new String[Defs.getConceptMap().size() + suplList.size() -1 ];
		//add the non Concept Table columns first (these always go before the Observation concepts)
		colNamesArray[0] = "Obs No";
		colNamesArray[1] = "Flag";
		colNamesArray[2] = "Discount\nFlag";
		colNamesArray[3] = "Month";
		colNamesArray[4] = "Shop Type";
		colNamesArray[5] = "Shop\nIdentifier";
		colNamesArray[6] = "Observed\nPrice";
		colNamesArray[7] = "Observed Quantity\nin reference units";
		for (int j = 0; j < suplList.size(); j = j + 1) {
			//add on the supplementary columns
			String str = (String) suplList.get(j);
			colNamesArray[8 + j] = str;
		}
		//add the columns that always go at the end of the table
		colNamesArray[colNamesArray.length - 5] = "Comments";
		colNamesArray[colNamesArray.length - 4] = "Price\nCollector";
		colNamesArray[colNamesArray.length - 3] = "Other";
		colNamesArray[colNamesArray.length - 2] = "Price";
		colNamesArray[colNamesArray.length - 1] = "Price\nRatio";


 		//Make a hashmap of the column names (concept names where they exist) and their positions.
 		for (int i = 0; i < colNamesArray.length; i++) {
 			// This has a side effect on the item: each column's position is recorded under its
 			// concept name, or under its display name when it has no concept. Repeat calls rewrite
 			// the same entries.
 			if (Defs.getConceptMap().get(colNamesArray[i]) != null)
 			    item.getColNames().put(((String) Defs.getConceptMap().get(colNamesArray[i])), new Integer(i));
 			else
 			    item.getColNames().put(colNamesArray[i], new Integer(i));
 		}
 		return colNamesArray;
	}

	/**
	 * Create a table form of the data
	 * @param item
	 * @return
	 */
	private Object[][] getObservationsArray(ItemVO item) {
		String[] colNamesArray = findTableColumns(item);
		ArrayList observationsList = item.getObservationsList();
		// The row count is the larger of the item's row count and its observation count. Rows past
		// the observations stay entirely null, giving blank rows to type into.
		int rows = item.getNoRows();
		if (item.getObservationsList().size() > rows) {
			rows = item.getObservationsList().size();
		}
		Object[][] dataArray = new Object[rows][colNamesArray.length];
		if (observationsList.size() != 0) {
			for (int x = 0; x < observationsList.size(); x++) {
				ObservationVO observationVO = (ObservationVO)observationsList.get(x);
				for (int y = 0; y < colNamesArray.length; y++) {
					Object value = null;
					String concept = "";
					//look up the value by the column's concept name where one exists
					if( Defs.getConceptMap().get(colNamesArray[y]) != null ){
						concept = (String) Defs.getConceptMap().get(colNamesArray[y]);
						if (concept.equals("OBSERVATION_NUMBER")) {
							// The observation number is the 1-based row position, not a stored
							// value.
							value = String.valueOf(x+1);
						}
						else if (concept.equals("FLAG") || concept.equals("SHOP_TYPE") || concept.endsWith("SHOP_IDENTIFIER") || concept.equals("COMMENTS")){
							value = (String) observationVO.getObservedAttributes().get(concept);
						}
						else if (concept.equals("OBS_TIME")) {
							if(observationVO.getObservedAttributes().get(concept) != null && !((String)observationVO.getObservedAttributes().get(concept)).equals("")){
								// A blank or missing month gives null. Any other value must parse
								// as an integer or a NumberFormatException is thrown.
								value = Integer.parseInt((String) observationVO.getObservedAttributes().get(concept));
							}
						}
						else if (concept.equals("OBSERVED_PRICE") || concept.equals("OBSERVED_QUANTITY")) {
							if(observationVO.getObservedMeasures().get(concept) != null && !((String)observationVO.getObservedMeasures().get(concept)).equals("")){
								value = Double.parseDouble((String) observationVO.getObservedMeasures().get(concept));
							}
						} else if(concept.equals("DISCOUNT_FLAG")){
							value = (String) observationVO.getObservedMeasures().get(concept);
						}
						else if(concept.equals("Price\nCollector") || concept.equals("Other")){
							value = (String) observationVO.getLocalInformation().get(concept);
						}
						else if(concept.equals("Price") || concept.equals("Price\nRatio")){
							if(observationVO.getObservedCalculations().get(concept) != null && !((String)observationVO.getObservedCalculations().get(concept)).equals("")){
								value = Double.parseDouble((String) observationVO.getObservedCalculations().get(concept));
							}
						}
					}
					else if(colNamesArray[y].equalsIgnoreCase("Observed Quantity\nin reference units")){
						if(observationVO.getObservedMeasures().get(Defs.getConceptMap().get("Observed Quantity\nin reference units")) != null && !((String)observationVO.getObservedMeasures().get(Defs.getConceptMap().get("Observed Quantity\nin reference units"))).equals("")){
							value = Double.parseDouble((String) observationVO.getObservedMeasures().get(Defs.getConceptMap().get("Observed Quantity\nin reference units")));
						}
					}
					else {
						value = (String) observationVO.getObservedAttributes().get(colNamesArray[y]);
					}
					dataArray[x][y] = value;
				}
			}
			//add in the blanks
			for (int x = observationsList.size(); x < rows; x++) {
				for (int y = 0; y < colNamesArray.length; y++) {
					dataArray[x][y] = null;
				}
			}
			return dataArray;
		} else {
			//add in the blanks
			for (int x = 0; x < rows; x++) {
				for (int y = 0; y < colNamesArray.length; y++) {
					dataArray[x][y] = null;
				}
			}
			return dataArray;
		}
	}

	/**
	 * find observed values for all rows and columns in the selected item
	 * @param item ItemVO
	 * @return Object[][]
	 */
	public Object[][] findTableObs(ItemVO item) {
		Object[][] dataArray = getObservationsArray(item);
		// With no rows there is nothing to index as dataArray[0], so the validation and colour
		// arrays are left as they were.
		if (dataArray.length == 0) return dataArray;
   		//set up the boolean array for the observations
		item.setValidatedVals(new boolean[dataArray.length][dataArray[0].length ]);
		//initialise the array
   		for ( int y= 0; y< dataArray.length; y++){
			for ( int x=0; x < dataArray[0].length; x++){
				item.getValidatedVals()[y][x] = true;
			}
		}

		// There are six summary row labels, and the variation-coefficient colours are sized to
		// match, all starting black.
		String[][] rowHeaderNames = new String[6 ][1];
		rowHeaderNames[0][0] = "Average Price:";
		rowHeaderNames[1][0] = "Min Price:";
		rowHeaderNames[2][0] = "Max Price:";
		rowHeaderNames[3][0] = "Var. Coef.:";
		rowHeaderNames[4][0] = "Net Price:";
		rowHeaderNames[5][0] = "Add. Check:";
		item.setVarCoefColor( new Color[rowHeaderNames.length][1]);
		for ( int y= 0; y< rowHeaderNames.length; y++){
			item.getVarCoefColor()[y][0] = Color.black;
		}
		item.setForegroundColors(new Color[dataArray.length][dataArray [0].length]);
		for ( int y= 0; y< dataArray.length; y++){
			for ( int x=0; x < dataArray[0].length; x++){
				item.getForegroundColors()[y][x] = Color.black;
			}
		}
		return dataArray;
	}

 	/**
	 * rewrite observations list to reflect any changes made to the table
	 * @param itemVO ItemVO
	 * @param table JTable
	 * @param controller Controller
	 * @return int
	 */
	public static int refreshObservationsList(ItemVO itemVO, JTable table, Controller controller){
		// The list is rebuilt from scratch from the table's current contents.
		itemVO.setObservationsList(new ArrayList());
		int emptyRows = 0;
		for (int i = 0; i < table.getRowCount(); i = i + 1) {
			//need to take note of how many blank rows we have because we don't want to make an observationsVO for them
			int cols = 0;
			for (int j = 0; j < table.getColumnCount(); j = j + 1) {
				Object tableEntry = table.getValueAt(i, j);
				// A cell counts as blank if it is null or only whitespace.
				if (tableEntry == null || tableEntry.toString().trim().equals("")) cols++;
			}
			// Rows where every cell is blank make no observation and are counted instead. That
			// count is what this method returns.
			if (cols != table.getColumnCount()) {
				ObservationVO anObs = new ObservationVO();
				for (int j = 0; j < table.getColumnCount(); j = j + 1) {
					//use the concept name in place of the column name where one exists
					String concept_name;
					if (Defs.getConceptMap().get(table.getColumnName(j)) != null) {
						
						//switch column names to their concept name
						concept_name = Defs.getConceptMap().get(table.getColumnName(j)).toString();
					} else if (table.getColumnName(j).equals("Observed Quantity\nin reference units")) {
						concept_name = "OBSERVED_QUANTITY";
					} else {
						concept_name = table.getColumnName(j);
					}

					// Price and quantity are stored only when present. Blank ones are left out,
					// not stored as empty.
					if (table.getColumnName(j).equals("Observed\nPrice")
					     || table.getColumnName(j).equals("Observed Quantity\nin reference units")) {
						if (table.getValueAt(i, j) != null && !table.getValueAt(i, j).equals("")) {
							anObs.getObservedMeasures().put(concept_name, String.valueOf(table.getValueAt(i, j)));
						}
					} else if(table.getColumnName(j).equals("Discount\nFlag")){
						if (table.getValueAt(i, j) != null && !table.getValueAt(i, j).equals("")) {
							anObs.getObservedMeasures().put(concept_name, String.valueOf(table.getValueAt(i, j)));
						}
						else anObs.getObservedMeasures().put(concept_name, "N");
					}else if (table.getColumnName(j).equals("Price\nRatio") ||
						      table.getColumnName(j).equals("Price") ) {
						if (table.getValueAt(i, j) != null && ! table.getValueAt(i, j).equals("")) {
							anObs.getObservedCalculations().put(concept_name, String.valueOf(table.getValueAt(i, j)));
						}
					} else if (table.getColumnName(j).equals("Reference\nUnit")) {
						//add in the unit
						String unitName = itemVO.getUnitText();
						// The unit always comes from the item, whatever the cell holds.
						anObs.getObservedAttributes().put("UNIT", unitName);
					} else if (table.getColumnName(j).equals("Shop Type")){
						if (table.getValueAt(i, j) != null && !table.getValueAt(i, j).equals("")) {
							anObs.getObservedAttributes().put("SHOP_TYPE",  String.valueOf(table.getValueAt(i, j)));
						}
						else anObs.getObservedAttributes().put("SHOP_TYPE",   "");
					} else if (table.getColumnName(j).equals("Month")){
						String defaultMonth = controller.getDataModel().getSurveyDetails().getDefaultMonth();
						if (table.getValueAt(i, j) != null && !table.getValueAt(i, j).equals("")) {
							String givenMonth = String.valueOf(table.getValueAt(i, j));
							// A blank month falls back to the survey's default month.
							if (givenMonth == null || givenMonth.equals("")) anObs.getObservedAttributes().put("OBS_TIME", defaultMonth);
							else anObs.getObservedAttributes().put("OBS_TIME",  givenMonth);
						}
						else anObs.getObservedAttributes().put("OBS_TIME",   defaultMonth);
					} else if (table.getColumnName(j).equals("Price\nCollector")){
						String priceCollector = (String) table.getValueAt(i, j);
						if (priceCollector != null && !priceCollector.equals("")){
							anObs.getLocalInformation().put("Price\nCollector", priceCollector);
						}		
						else anObs.getLocalInformation().put("Price\nCollector", "");
					} else if (table.getColumnName(j).equals("Other")){
						String otherInfo = (String) table.getValueAt(i, j);
						if (otherInfo != null && !otherInfo.equals("")){
							anObs.getLocalInformation().put("Other", otherInfo);
						}		
						else anObs.getLocalInformation().put("Other", "");
					} else {
						if(concept_name.equalsIgnoreCase("FLAG") )
						{
							String flagValue  = (String) table.getValueAt(i, j);
							if ( flagValue != null && !flagValue.equals("")){
								anObs.getObservedAttributes().put(
										concept_name, flagValue);
							}
							else 	anObs.getObservedAttributes().put(					concept_name, "O");
						}
						else anObs.getObservedAttributes().put(			concept_name, (String) table.getValueAt(i, j));
					}
				}
				itemVO.getObservationsList().add(anObs);
			} else {
				emptyRows++;
			}
		}
		return emptyRows;
	}


	/**
	 * Header that shows the full column name as its tooltip
	 * @return JTableHeader
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			public String getToolTipText(MouseEvent e) {
				String tip = null;
				Point p = e.getPoint();
				int index = columnModel.getColumnIndexAtX(p.x);
				if (index < 0) return tip;
				int realIndex =
				    columnModel.getColumn(index).getModelIndex();
				// The view position is mapped to the model index, so the tooltip shows the full
				// name, line breaks included.
				return headers[realIndex];
			}
		};
	}
}
// end of class
