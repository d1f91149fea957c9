package com.jalsania.ppp.det.model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/** PPP Detailed entry VO*/
public class ItemVO extends EcpEntryVO {

	/** The number of observations to add, or to not take them into consideration. */
	public static final int DEFAULT_OBSERVATIONS = 10;

	/** The characteristic list. */
	//This list is used for sorting purposes.
	private ArrayList<ItemCharacteristicVO> characteristicList = new ArrayList<ItemCharacteristicVO>();

	/** Map of characteristic code (Greek) / English Description */
	private HashMap<String, String> translatedToEnglishCharMap = new HashMap<String, String>();

	/** The observations list. */
	private ArrayList<ObservationVO> observationsList = new ArrayList<ObservationVO>();

	/** The suplementary columns*/
	private ArrayList<String> suplementaryCols = null;

	/** Whether the item belongs to a specific group*/
	private ArrayList<String> groupAssignment = null;
	/** The unit text*/
	private String unitText = null;

	/** The brand type.*/
	private String brandType = null;
	//the following were added in order to contain the values got from SUMMARY TAB in ECP	
	/** The value for comments field */
	private String comments = "";
	/** The value for the local comments  field*/
	private String localComments = "";

	/**
	 * Keeps track of an entry's attributes, including those attributes that do not correspond
	 * to a characteristic and thus have been excluded from the characteristic list.
	 */
	private HashMap<String, String> attributeMap = new HashMap<String, String>();

	/** Number of rows in Detailed Entry tab's table.*/
	private int noRows = DEFAULT_OBSERVATIONS;

	/** The no rows that where before the conversion. */
	private int previousNoRows = DEFAULT_OBSERVATIONS;

	/** The no of eliminated observations. A Observation with FLAG=E is an eliminated observation */ 
	private int noOfEliminatedObs;
	/** The number of discount observations.*/
	private int noOfDiscountObs;
	/** Which observations variables are valid. */
	private boolean[][] validatedVals = null;

	/** A data structure containing the column names for visualization. */
	private HashMap<String, Integer> colNames = new HashMap<String, Integer>();

	/** Whether the node is valid.*/
	private boolean validNode = true;

	/** True if the Item Supplementary list contains a valid VAT.*/
	private boolean validVat = false;

	/** True if the item has defined a value for representativity.*/
	private boolean isReprDefined = false;

	/** True if the item has defined a value for seasonality. */
	private boolean isSeasonalityDefined = false;

	/** Source ItemCode for a canteen item*/
	private String sourceItemCode = "";

	/** Parameterization property for a cateen item. True if item was parameterized as a canteen item. */
	private boolean isCanteenItem = false;

	/** Parameterization property for a cateen item. True if item should be included into the output file. */
	private boolean includeCanteenItem = true;

	/** Parameterization property for a basket holder item. True if item is a reference one. */
	private boolean isReferenceBH = false;

	/** Parameterization property for a basket holder item. True if item is the unique member of the hicp class. */
	private boolean isOnlyBHOfHICPclass = false;

	/** Property that classifies the the ItemVO node as a leaf or not. */
	
	private boolean isLeaf = false;

	/*Gui related properties*/
	/** It represents the TreeLevel of the ItemVO node. */
	private int treeLevel;
	/** The foreground colors. */
	private Color[][] foregroundColors = null;
	/** It represents the color of the VariationCoefficient. */
	private Color[][] varCoefColor ;
	/** The average price per requirement. */
	private Double avgPriceReq;
	/** The min price per requirement. */
	private Double minPriceReq;
	/** The max price per requirement. */
	private Double maxPriceReq;
	/** The variation coefficient. */
	private Double variationCoef;
	/** The net price. */
	private Double netPrice;
	/** The max price ratio. */
	private Double maxPriceRatio;
	/** The min price ratio. */
	private Double minPriceRatio;
	/** Flag: signifies the major question mark */
	private boolean Questionable = false;
	/** Flag: signifies the minor*/
	private boolean EQuestionable = false;
	/** True if item is finalized. */
	private boolean finalized = false;

	/** True always for class level item, false otherwise*/
	private boolean isClass = false;
	/** Whether each calculation is valid. */
	private boolean calculationsValids[][] = new boolean[6][1];
	/** Messages for each invalid calculation. */
	private String[][] calculationsTooltips = new String[6][1];
	/** Keeps a report of any validation problems. */
	private ArrayList<String> validationReport = new ArrayList<String>();

	/** Mapping for Item Attributes with a concrete significance versus the presentational mappings found at PPT*/
	public static final String VAT = "vat";
	/**
	 * These keys are the same strings looked up in attributeMap by isRepresentativityDefined and
	 * isSeasonalityDefined. Those methods use the literals, so renaming a constant does not change
	 * the lookup.
	 */
	public static final String REPRESENTATIVITY = "representativity";
	public static final String SEASONALITY = "seasonality";

	/** Constructor.*/
	public ItemVO() {
		// Without this call every calculation would start out invalid, because boolean arrays
		// default to false.
		initializeCalculations();		
	}
	/**
	 * Initializes valid calculations and tooltips.
	 */
	private void initializeCalculations() {
		// This count must match the first dimension of calculationsValids and
		// calculationsTooltips. A larger value throws ArrayIndexOutOfBoundsException, and a
		// smaller one leaves later rows false and null.
		int calculationsRows = 6;
		for (int x = 0; x < calculationsRows; x++){
			calculationsTooltips[x][0] = null;
			calculationsValids[x][0] = true;
		}
	}

	/**
	 * Changes items observations.
	 * TODO Maybe no need to have two separate change values for the validated values.
	 *
	 * @param rows how many rows
	 * @param columns how many columns
	 * TODO Check and revise whether this method can be implemented elsewhere
	 */
	public void changeObsNumber(final int rows, final int columns) {
		// Both tables are sized from getNoRows(), so the new row count must be stored with
		// setNoRows before this call. Every validation flag is reset to true and the earlier flags
		// are discarded.
		setValidatedVals(new boolean[getNoRows()][columns]);
		for (int x = 0; x < getNoRows(); x++) {
			for (int y = 0; y < columns; y++) {
				getValidatedVals()[x][y] = true;
			}
		}

		// The old colour table is copied for every row except the last, which becomes black. For
		// example, going from 10 to 11 rows copies rows 0 to 9 and blackens row 10. The old table
		// must exist and hold at least getNoRows() - 1 rows of at least the given column count,
		// otherwise a NullPointerException or ArrayIndexOutOfBoundsException is thrown.
		Color previousColorTable[][] = getForegroundColors(); 
		setForegroundColors(new Color[getNoRows()][columns]);
		for (int x = 0; x < getNoRows(); x++) {
			for (int y = 0; y < columns; y++) {
				// Only the last row is reset, even when the count shrinks and that row already had
				// a colour.
				if(x != getNoRows()- 1)
					getForegroundColors()[x][y] = previousColorTable[x][y];
				else
					getForegroundColors()[x][y] = Color.black; 
			}
		}	

	}	
	
	/**
	 * Getter method for the characteristic list of an EntryVO.
	 * 
	 * @return a HashMap with keys the unique language independent characteristic codes, and
	 * values the language dependent description 
	 */
	public HashMap<String,String> getTranslatedToEnglishCharMap() {
		// Returns the live map, so callers fill and edit it in place.
		return translatedToEnglishCharMap;
	}

	/**
	 * Getter method for the characteristic list of an EntryVO.
	 * 
	 * @return a list of all the EntryVO's characteristics
	 */	
	public ArrayList<ItemCharacteristicVO> getCharacteristicList() {
		// Returns the live list; sorting or editing it changes this item directly.
		return characteristicList;
	}
	/**
	 * Sets the characteristic list.
	 *
	 * @param attributesList the new characteristic list
	 */
	public void setCharacteristicList(final ArrayList<ItemCharacteristicVO> attributesList) {
		this.characteristicList = attributesList;
	}

	/**
	 * Gets the list of observations.
	 *
	 * @return the observationslist
	 */
	public ArrayList<ObservationVO> getObservationsList() {
		// Returns the live list that getNumOfObservations and the elimination and discount checks
		// read.
		return observationsList;
	}
	/**
	 * Sets the list of observations.
	 *
	 * @param observationslist the observationslist to set
	 */
	public void setObservationsList(final ArrayList<ObservationVO> observationslist) {
		this.observationsList = observationslist;
	}


	/**
	 * Getter method for the attribute map of an EntryVO.
	 * 
	 * @return a HashMap with keys the Attributes codes and values the Attribute values
	 */

	public HashMap<String,String> getAttributeMap() {
		// Returns the live map that the representativity and seasonality checks read on every
		// call.
		return attributeMap;
	}
	
	/**
	 * Setter method for the attribute map of an EntryVO.
	 * 
     * @param attributeMap a hashmap used to store the item atributes
	 */
	public void setAttributeMap(final HashMap<String,String> attributeMap) {
		this.attributeMap = attributeMap;
	}

	/**
	 * Gets the no rows.
	 *
	 * @return the noRows
	 */
	public int getNoRows() {
		// Starts at DEFAULT_OBSERVATIONS (10). It is kept apart from the observation list, so it
		// can differ from getNumOfObservations().
		return noRows;
	}
	/**
	 * Sets the no rows.
	 *
	 * @param noRows the noRows to set
	 */
	public void setNoRows(final int noRows) {
		this.noRows = noRows;
	}

	/**
	 * Sets the no of eliminated obs.
	 *
	 * @param noOfElObs the new no of eliminated obs
	 */
	public void setNoOfEliminatedObs(final int noOfElObs){
		//use it in case the item contains ONLY eliminated obs
		this.noOfEliminatedObs = noOfElObs;
	}

	/**
	 * Gets the no of eliminated obs.
	 *
	 * @return the no of eliminated obs
	 */
	public int getNoOfEliminatedObs(){
		//use it in case the item contains ONLY eliminated obs		
		return noOfEliminatedObs ;
	}
	
	/**
	 * Sets the no of discount obs.
	 *
	 * @param noOfObs the new no of discount obs
	 */
	public void setNoOfDiscountObs(final int noOfObs){
		this.noOfDiscountObs = noOfObs;
	}
	
	/**
	 * Gets the no of discount obs.
	 *
	 * @return the no of discount obs
	 */
	public int getNoOfDiscountObs(){
		return noOfDiscountObs ;
	}

	/**
	 * Gets the validated vals.
	 *
	 * @return the validatedVals
	 */
	public boolean[][] getValidatedVals() {
		return validatedVals;
	}
	/**
	 * Sets the validated vals.
	 *
	 * @param validatedVals the validatedVals to set
	 */
	public void setValidatedVals(final boolean[][] validatedVals) {
		this.validatedVals = validatedVals;
	}

	/**
	 * Checks if is valid node.
	 *
	 * @return the validNode
	 */
	public boolean isValidNode() {
		return validNode;
	}

	/**
	 * Sets the valid node.
	 *
	 * @param validNode the validNode to set
	 */
	public void setValidNode(final boolean validNode) {
		this.validNode = validNode;
	}

	/**
	 * Gets the calculations tooltips.
	 *
	 * @return the calculationsTooltips
	 */
	public String[][] getCalculationsTooltips() {
		return calculationsTooltips;
	}
	/**
	 * Sets the calculations tooltips.
	 *
	 * @param calculationsTooltips the calculationsTooltips to set
	 */
	public void setCalculationsTooltips(final String[][] calculationsTooltips) {
		this.calculationsTooltips = calculationsTooltips;
	}
	/**
	 * Gets the calculations valids.
	 *
	 * @return the calculationsValids
	 */
	public boolean[][] getCalculationsValids() {
		return calculationsValids;
	}
	/**
	 * Sets the calculations valids.
	 *
	 * @param calculationsValids the calculationsValids to set
	 */
	public void setCalculationsValids(final boolean[][] calculationsValids) {
		this.calculationsValids = calculationsValids;
	}

	/**
	 * Gets the col names.
	 *
	 * @return the colNames
	 */
	public HashMap<String, Integer> getColNames() {
		return colNames;
	}

	/**
	 * Sets the col names.
	 *
	 * @param colNames the new col names
	 */
	public void setColNames(final HashMap<String, Integer> colNames) {
		this.colNames = colNames;
	}
	/**
	 * Gets the avg price req.
	 *
	 * @return the avgPriceReq
	 */
	public Double getAvgPriceReq() {
		return avgPriceReq;
	}
	/**
	 * Sets the avg price req.
	 *
	 * @param avgPriceReq the avgPriceReq to set
	 */
	public void setAvgPriceReq(final Double avgPriceReq) {
		this.avgPriceReq = avgPriceReq;
	}
	/**
	 * Gets the max price req.
	 *
	 * @return the maxPriceReq
	 */
	public Double getMaxPriceReq() {
		return maxPriceReq;
	}
	/**
	 * Sets the max price req.
	 *
	 * @param maxPriceReq the maxPriceReq to set
	 */
	public void setMaxPriceReq(final Double maxPriceReq) {
		this.maxPriceReq = maxPriceReq;
	}
	/**
	 * Gets the min price req.
	 *
	 * @return the minPriceReq
	 */
	public Double getMinPriceReq() {
		return minPriceReq;
	}
	/**
	 * Sets the min price req.
	 *
	 * @param minPriceReq the minPriceReq to set
	 */
	public void setMinPriceReq(final Double minPriceReq) {
		this.minPriceReq = minPriceReq;
	}

	/**
	 * Gets the net price.
	 *
	 * @return the netPrice
	 */
	public Double getNetPrice() {
		return netPrice;
	}

	/**
	 * Sets the net price.
	 *
	 * @param netPrice the netPrice to set
	 */
	public void setNetPrice(final Double netPrice) {
		this.netPrice = netPrice;
	}

	/**
	 * Gets the variation coef.
	 *
	 * @return the variationCoef
	 */
	public Double getVariationCoef() {
		return variationCoef;
	}

	/**
	 * Sets the variation coef.
	 *
	 * @param variationCoef the variationCoef to set
	 */
	public void setVariationCoef(final Double variationCoef) {
		this.variationCoef = variationCoef;
	}

	/**
	 * Gets the foreground colors.
	 *
	 * @return the foregroundColors
	 */
	public Color[][] getForegroundColors() {
		return foregroundColors;
	}
	/**
	 * Sets the foreground colors.
	 *
	 * @param backroundColors the backroundColors to set
	 */
	public void setForegroundColors(final Color[][] backroundColors) {
		this.foregroundColors = backroundColors;
	}

	/**
	 * Gets the var coef color.
	 *
	 * @return the varCoefColor
	 */
	public Color[][] getVarCoefColor() {
		return varCoefColor;
	}

	/**
	 * Sets the var coef color.
	 *
	 * @param varCoefColor the varCoefColor to set
	 */
	public void setVarCoefColor(final Color[][] varCoefColor) {
		this.varCoefColor = varCoefColor;
	}

	/**
	 * Gets the max price ratio.
	 *
	 * @return the maxPriceRatio
	 */
	public Double getMaxPriceRatio() {
		return maxPriceRatio;
	}

	/**
	 * Sets the max price ratio.
	 *
	 * @param maxPriceRatio the maxPriceRatio to set
	 */
	public void setMaxPriceRatio(final Double maxPriceRatio) {
		this.maxPriceRatio = maxPriceRatio;
	}

	/**
	 * Gets the min price ratio.
	 *
	 * @return the minPriceRatio
	 */
	public Double getMinPriceRatio() {
		return minPriceRatio;
	}

	/**
	 * Sets the min price ratio.
	 *
	 * @param minPriceRatio the minPriceRatio to set
	 */
	public void setMinPriceRatio(final Double minPriceRatio) {
		this.minPriceRatio = minPriceRatio;
	}

	/**
	 * Gets the effex questionable true.
	 *
	 * @return the EQuestionable
	 */
	public boolean isEQuestionable() {
		return EQuestionable;
	}

	/**
	 * Sets the effex questionable true.
	 *
	 * @param questionable the EQuestionable to set
	 */
	public void setEQuestionable(final boolean questionable) {
		EQuestionable = questionable;
	}

	/**
	 * Checks if is questionable.
	 *
	 * @return the questionable
	 */
	public boolean isQuestionable() {
		return Questionable;
	}

	/**
	 * Sets the questionable.
	 *
	 * @param questionable the questionable to set
	 */
	public void setQuestionable(final boolean questionable) {
		Questionable = questionable;
	}

	/**
	 * Gets the previous no rows.
	 *
	 * @return the previousNoRows
	 */
	public int getPreviousNoRows() {
		return previousNoRows;
	}

	/**
	 * Sets the previous no rows.
	 *
	 * @param previousNoRows the previousNoRows to set
	 */
	public void setPreviousNoRows(final int previousNoRows) {
		this.previousNoRows = previousNoRows;
	}

	/**
	 * Checks for valid vat.
	 *
	 * @return validVat.
	 */
	public boolean hasValidVat() {
		return validVat;
	}

	/**
	 * Sets vat flag.
	 *
	 * @param validVat vat validation flag.
	 */
	public void setValidVat(final boolean validVat) {
		this.validVat = validVat;
	}
	/**
	 * Gets fianlized flag.
	 *
	 * @return finalized. 
	 */	public boolean isFinalized() {
		return finalized;
	}

	/**
	 * Sets fianlized flag.
	 *
	 * @param finalized. 
	 */	public void setFinalized(final boolean finalized) {
		this.finalized = finalized;
	}
	/**
	 * Gets supplementary cols.
	 *
	 * @return suplementaryCols. 
	 */	public ArrayList<String> getSuplementaryCols() {
		return suplementaryCols;
	}

	/**
	 * Sets supplementary cols.
	 *
	 * @param suplementaryCols. 
	 */	public void setSuplementaryCols(final ArrayList<String> suplementaryCols) {
		this.suplementaryCols = suplementaryCols;
	}

	/**
	 * Gets the group assignment.
	 *
	 * @return groupAssignment. 
	 */
	public ArrayList<String> getGroupAssignment() {
		return groupAssignment;
	}

	/**
	 * Sets the group assignment.
	 *
	 * @param groupAssignment. 
	 */
	public void setGroupAssignment(final ArrayList<String> groupAssignment) {
		this.groupAssignment = groupAssignment;
	}

	/**
	 * Gets unit text.
	 *
	 * @return unitText. 
	 */	public String getUnitText() {
		return unitText;
	}

	/**
	 * Sets unit text.
	 *
	 * @param unitText. 
	 */	public void setUnitText(final String unitText) {
		this.unitText = unitText;
	}
	
	/**
	 * Gets the comments.
	 *
	 * @return the comments. 
	 */
	public String getComments() {
		return comments;
	}

	/**
	 * Sets the comments.
	 *
	 * @param comments the comments. 
	 */
	public void setComments(final String comments) {
		this.comments = comments;
	}

	/**
	 * Gets the brand type.
	 *
	 * @return the brandType. 
	 */
	public String getBrandType() {
		return brandType;
	}

	/**
	 * Sets the brand type.
	 *
	 * @param brandType the brandType. 
	 */
	public void setBrandType(final String brandType) {
		this.brandType = brandType;
	}

	/**
	 * Gets the local comments.
	 *
	 * @return the localComments. 
	 */
	public String getLocalComments() {
		return localComments;
	}

	/**
	 * Sets the local comments.
	 *
	 * @param localComments the new local comments. 
	 */
	public void setLocalComments(final String localComments) {
		this.localComments = localComments;
	}

	/**
	 * Gets the num of observations.
	 *
	 * @return the num of observations
	 */
	public int getNumOfObservations() {
		// Counted from the observation list, not from noRows.
		return observationsList.size();
	}
	/**
	 * Checks if is class.
	 *
	 * @return the isClass
	 */
	public boolean isClass() {
		return isClass;
	}
	/**
	 * Sets the class property.
	 *
	 * @param isClass the isClass to set
	 */
	public void setIsClass(final boolean isClass) {
		this.isClass = isClass;
	}

	/**
	 * Sets the source item code.
	 *
	 * @param sourceItemCode the sourceItemCode to set
	 */
	public void setSourceItemCode(final String sourceItemCode) {
		// Setting any source code marks the item as a canteen item. No method sets that flag back
		// to false.
		this.sourceItemCode = sourceItemCode;
		// Also set the isCanteenItem property.
		this.isCanteenItem = true;
	}

	/**
	 * Gets the source item code.
	 *
	 * @return the sourceItemCode
	 */
	public String getSourceItemCode() {
		return sourceItemCode;
	}
	/**
	 * Returns true if the item is a canteen (created) item..
	 *  
	 * @return a boolean indicating if it is a canteen item or not.
	 */
	public boolean isCanteenItem() {
		return isCanteenItem;
	}

	/**
	 * Gets whether the canteen item will be included in the output file..
	 *  
	 * @return the includeCanteenItem
	 */
	public boolean isIncluded() {
		// Defaults to true, so an item is included unless this is switched off.
		return includeCanteenItem;
	}

	/**
	 * Sets whether the canteen item will be included in the output file..
	 * 
	 * @param isIncluded the includeCanteenItem to set
	 */
	public void setIsIncluded(final boolean isIncluded) {
		this.includeCanteenItem = isIncluded;
	}
	/**
	 * Gets whether this is the reference basket holder item..
	 *  
	 * @return the isReferenceBH
	 */
	public boolean isIsReferenceBH() {
		return isReferenceBH;
	}

	/**
	 * Sets whether this is the reference basket holder item..
	 * 
	 * @param isReferenceBH the isReferenceBH to set
	 */
	public void setIsReferenceBH(final boolean isReferenceBH) {
		this.isReferenceBH = isReferenceBH;
	}
	/**
	 * Gets whether this is the only basket holder item in the hicp class..
	 *  
	 * @return the isOnlyBHOfHICPclass
	 */
	public boolean isIsOnlyBHOfHICPclass() {
		return isOnlyBHOfHICPclass;
	}

	/**
	 * Sets whether this is the only basket holder item in the hicp class.
	 * 
	 * @param isOnlyBHOfHICPclass the isOnlyBHOfHICPclass to set
	 */
	public void setIsOnlyBHOfHICPclass(final boolean isOnlyBHOfHICPclass) {
		this.isOnlyBHOfHICPclass = isOnlyBHOfHICPclass;
	}
	/**
	 * Gets the tree level of the ItemVO.
	 *  
	 * @return the treeLevel.
	 */
	public int getTreeLevel() {
		return treeLevel;
	}

	/**
	 * Sets the tree level of the ItemVO.
	 * 
	 * @param treeLevel the treeLevel to set
	 */
	public void setTreeLevel(final int treeLevel) {
		this.treeLevel = treeLevel;
	}
	/**
	 * Gets whether this node is a leaf or not.
	 *  
	 * @return the isLeaf.
	 */
	public boolean isLeaf() {
		return isLeaf;
	}

	/**
	 * Sets whether the TreeNode object is a leaf or not.
	 * 
	 * @param isLeaf the isLeaf to set
	 */
	public void setLeaf(final boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	/**
	 * Checks if all the observations are eliminated.
	 *
	 * @return true, if successful
	 */
	public boolean areAllObsEliminated(){
		// An empty observation list returns true. Each observation must carry a FLAG attribute, or
		// isObservationEliminated throws a NullPointerException.
		ObservationVO obs = null;
		boolean isEliminated = false;

		for (int i=0; i < getNumOfObservations() ;i++){
			obs = observationsList.get(i);
			isEliminated = obs.isObservationEliminated();

			if  (!isEliminated){
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if all the non eliminated observations include a discount.
	 *
	 * @return true, if successful
	 */
	public boolean areAllDiscountObs(){
		// Eliminated observations are skipped. An empty list, or one where every observation is
		// eliminated, returns true.
		ObservationVO obs = null;
		for (int i=0; i < getNumOfObservations() ;i++){
			obs = observationsList.get(i);
			if  (!obs.isObservationEliminated() && !obs.isDiscountIncluded()){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Gets the validation report.
	 *
	 * @return the validationReport
	 */
	public ArrayList<String> getValidationReport() {
		return validationReport;
	}

	/**
	 * Sets the validation report.
	 *
	 * @param validationReport the new validation report
	 */
	public void setValidationReport(final ArrayList<String> validationReport) {
		this.validationReport = validationReport;
	}

	/**
	 * Returns all the items validation errors formatted as a list.
	 *
	 * @return the validation report for dialog
	 */
	public String getValidationReportForDialog() {
		// Entries are numbered from 1. For example, a report of ["a", "b"] gives the header
		// followed by "1. a\n2. b\n". An empty report still returns the header line.
		String validationReportForDialog = "The following issues occured: \n";
		for (int i = 0; i < getValidationReport().size(); i++) {
			validationReportForDialog = validationReportForDialog.concat(String.valueOf(i + 1) + ". " + getValidationReport().get(i) + "\n");	
		}
		return validationReportForDialog;
	}

	/**
	 * Checks whether the representativity item flag is defined or not.
	 *
	 * @return true, if is repr defined
	 */
	public boolean isRepresentativityDefined() {
		// A missing key or the exact, case-sensitive text "undefined" counts as not defined, and
		// any other value counts as defined. The field is recomputed on each call, so it only
		// reflects the map as of the last call.
		String repr = getAttributeMap().get("representativity");
		if (repr != null && !repr.equals("undefined")){
			isReprDefined = true;
		} else {
			isReprDefined = false;
		}
		return isReprDefined;
	}

	/**
	 * Checks whether the seasonality item flag is defined or not.
	 *
	 * @return true, if is seasonality defined
	 */
	public boolean isSeasonalityDefined() {
		// Same rule as representativity: absent or "undefined" means not defined.
		String seasonable = getAttributeMap().get("seasonality");
		if (seasonable != null && !seasonable.equals("undefined")){
			isSeasonalityDefined = true;
		} else{
			isSeasonalityDefined = false;
		}
		return isSeasonalityDefined;
	}
	
}
