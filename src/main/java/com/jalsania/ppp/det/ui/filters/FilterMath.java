package com.jalsania.ppp.det.ui.filters;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.math.stat.StatUtils;

/**
 * This class is responsible for the Maths of DET Filters for QC
 */
public class FilterMath {

    /**
     * Each selected list keeps distinct values in first-seen order. Its getter returns them behind
     * an "(All)" entry at index 0.
     */
    private ArrayList<String> selectedCodes = null;
    private ArrayList<String> selectedLabels = null;
    private ArrayList<String> selectedStatus = null;
    private ArrayList<String> selectedMonths = null;
    private ArrayList<String> selectedShopTypes = null;
    private ArrayList<String> selectedShopIds = null;
    private ArrayList<String> selectedRefUnits = null;
    private ArrayList<String> selectedDiscounts = null;
    private ArrayList<String> selectedRefQuantities = null;
    private ArrayList<String> selectedRepr = null;
    private ArrayList<String> selectedSeasonality = null;
    private ArrayList<String> selectedBrandTypes = null;
    private ArrayList<Double> allQuantities = null;
    private ArrayList<Double> allObsPrices = null;
    private ArrayList<Double> allPrices = null;
    private ArrayList<Double> allRatios = null;
    /**
     * Raw numeric samples. They are never deduplicated, so repeated values weigh on the quartiles.
     */
    private ArrayList<Float> allTvalues = null;
    // In the frequency maps the key is the brand/model name and the value is its frequency
    private HashMap<String, Integer> brandFrequencies = null;
    private HashMap<String, Integer> modelFrequencies = null;

    public FilterMath() {
        this.selectedCodes = new ArrayList<String>();
        this.selectedLabels = new ArrayList<String>();
        this.selectedStatus = new ArrayList<String>();
        this.selectedMonths = new ArrayList<String>();
        this.selectedShopTypes = new ArrayList<String>();
        this.selectedShopIds = new ArrayList<String>();
        this.selectedRefUnits = new ArrayList<String>();
        this.selectedDiscounts = new ArrayList<String>();
        this.selectedRefQuantities = new ArrayList<String>();
        this.selectedRepr = new ArrayList<String>();
        this.selectedSeasonality = new ArrayList<String>();
        this.selectedBrandTypes = new ArrayList<String>();
        this.allQuantities = new ArrayList<Double>();
        this.allObsPrices = new ArrayList<Double>();
        this.allPrices = new ArrayList<Double>();
        this.allRatios = new ArrayList<Double>();
        this.allTvalues = new ArrayList<Float>();
        this.brandFrequencies = new HashMap<String, Integer>();
        this.modelFrequencies = new HashMap<String, Integer>();

    }

    /**
     * Adds a product code to the selected codes list
     * @param code
     */
    public void addItemCode(String code) {
        if (selectedCodes.contains(code)) {
            return;
        }

        selectedCodes.add(code);
    }

    /**
     * Returns an array of all the product codes as retrieved
     * from current workbench survey
     * @return
     */
    public String[] getSelectedCodes() {
        // One extra slot for "(All)". With 3 codes the result has length 4, and code i sits at
        // index i+1.
        String[] result = new String[selectedCodes.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedCodes.size() + 1; i++) {
            result[i] = selectedCodes.get(i - 1);
        }

        return result;
    }

    /** Adds a product label to the selected labels list
     *
     * @param label
     */
    public void addItemLabel(String label) {
        if (selectedLabels.contains(label)) {
            return;
        }

        selectedLabels.add(label);
    }

    /**
     * Returns an array of all the product labels as retrieved
     * from current workbench survey
     * @return
     */
    public String[] getSelectedLabels() {
        String[] result = new String[selectedLabels.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedLabels.size() + 1; i++) {
            result[i] = selectedLabels.get(i - 1);
        }

        return result;
    }

    /** Adds a quality status to the selected quality status list
     *
     * @param status
     */
    public void addObStatus(String status) {
        if (selectedStatus.contains(status)) {
            return;
        }

        selectedStatus.add(status);
    }

    /**
     * Returns an array of all the quality status
     * as retrieved from the current workbench survey
     * @return
     */
    public String[] getSelectedStatus() {
        String[] result = new String[selectedStatus.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedStatus.size() + 1; i++) {
            result[i] = selectedStatus.get(i - 1);
        }

        return result;
    }

    /**
     *  Adds an observation month to the selected months list
     * @param month
     */
    public void addObsMonth(String month) {

        // Blank months are skipped so the filter lists no empty choice. A null month throws
        // NullPointerException.
        if (month.equals("")) {
            return;
        }

        if (selectedMonths.contains(month)) {
            return;
        }

        selectedMonths.add(month);
    }

    /**
     * Returns an array of all observation months as retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedMonths() {
        String[] result = new String[selectedMonths.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedMonths.size() + 1; i++) {
            result[i] = selectedMonths.get(i - 1);
        }

        return result;
    }

    /**
     *  Adds a shop type to the selected shop types list
     * @param shopType
     */
    public void addShopType(String shopType) {
        if (shopType.equals("")) {
            return;
        }

        if (selectedShopTypes.contains(shopType)) {
            return;
        }

        selectedShopTypes.add(shopType);
    }

    /**
     * Returns an array of all shop types as retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedShopTypes() {
        String[] result = new String[selectedShopTypes.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedShopTypes.size() + 1; i++) {
            result[i] = selectedShopTypes.get(i - 1);
        }

        return result;
    }

    /**
     *  Adds a shop id to the selected shop ids list
     * @param shopId
     */
    public void addShopId(String shopId) {
        if (shopId.equals("")) {
            return;
        }

        if (selectedShopIds.contains(shopId)) {
            return;
        }

        selectedShopIds.add(shopId);
    }

    /**
     * Returns an array of all shop ids as retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedShopIds() {
        String[] result = new String[selectedShopIds.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedShopIds.size() + 1; i++) {
            result[i] = selectedShopIds.get(i - 1);
        }

        return result;
    }

    /**
     *  Adds a reference unit to the selected ref units list
     * @param refUnit
     */
    public void addRefUnit(String refUnit) {
        if (refUnit.equals("")) {
            return;
        }

        if (selectedRefUnits.contains(refUnit)) {
            return;
        }

        selectedRefUnits.add(refUnit);
    }

    /**
     * Returns an array of all reference units as retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedRefUnits() {
        String[] result = new String[selectedRefUnits.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedRefUnits.size() + 1; i++) {
            result[i] = selectedRefUnits.get(i - 1);
        }

        return result;
    }

    /**
     *  Adds a discount to the selected discounts list
     * @param discount
     */
    public void addDiscount(String discount) {
        if (discount.equals("")) {
            return;
        }

        if (selectedDiscounts.contains(discount)) {
            return;
        }

        selectedDiscounts.add(discount);
    }

    /**
     * Returns an array of all discounts as retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedDiscounts() {
        String[] result = new String[selectedDiscounts.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedDiscounts.size() + 1; i++) {
            result[i] = selectedDiscounts.get(i - 1);
        }

        return result;
    }

    /**
     *  Adds a reference quantity to the selected ref quantities list
     * @param refQ
     */
    public void addRefQuantity(Double refQ) {
        // Only positive zero is skipped, because -0.0 prints as "-0.0". Values are compared by
        // their string form, so equal doubles count as one entry.
        if (refQ.toString().equals("0.0")) {
            return;
        }

        if (selectedRefQuantities.contains(refQ.toString())) {
            return;
        }

        selectedRefQuantities.add(refQ.toString());
    }

    /**
     * Returns an array of all reference quantities as retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedRefQuantities() {
        String[] result = new String[selectedRefQuantities.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedRefQuantities.size() + 1; i++) {
            result[i] = selectedRefQuantities.get(i - 1);
        }

        return result;
    }

    /**
     * Add a quantity to the quantity list
     * It also works as a ranges builder because the ranges of quantities
     * are computed based on all the entered quantities
     * @param quantity
     */
    public void addQuantity(Double quantity) {

        // Zero is treated as "no quantity" and kept out of the quartile data.
        if (quantity.toString().equals("0.0")) {
            return;
        }

        try {
            Double quant = Double.parseDouble(quantity.toString());
            allQuantities.add(quant);
        } catch (NumberFormatException e) {
            return;
        }

    }

    /**
     * Add an observation price to the observation price list
     * It also works as a ranges builder because the ranges of prices
     * are computed based on all the entered observation prices
     * @param obsPrice
     */
    public void addObsPrice(Double obsPrice) {

        if (obsPrice.toString().equals("0.0")) {
            return;
        }

        try {
            Double price = Double.parseDouble(obsPrice.toString());
            allObsPrices.add(obsPrice);
        } catch (NumberFormatException e) {
            return;
        }

    }

    /**
     * Returns the quartile ranges of the quantities entered for the survey
     * It computes 
     * Lower Quartile from minimum quantity upto first quartile
     * Inter Quartile from first quartile to third quartile
     * Upper Quartile from third quartile to maximum quantity
     * @return
     */
    public int[] getQuantityRanges() {
        return findDoubleRanges(allQuantities);
    }

    /**
     * Returns the quartile ranges of the observation prices entered for survey
     * It computes:
     * Lower Quartile from minimum price upto first quartile
     * InterQuartile from first quartile to third quartile
     * Upper Quartile from third quartile to maximum price
     * @return
     */
    public int[] getObsPriceRanges() {
        return findDoubleRanges(allObsPrices);
    }

    /**
     * Result order is {min, first quartile, third quartile, max}. Each value is truncated toward
     * zero by the int cast. Commons Math gives {1,2,3,4} a Q1 of 1.25 and a Q3 of 3.75, stored as
     * 1 and 3. An empty list makes every statistic NaN, and the cast turns NaN into 0, giving
     * {0,0,0,0}.
     */
    private int[] findDoubleRanges(ArrayList<Double> target) {
        int[] result = new int[4];
        double[] rawData = new double[target.size()];

        for (int i = 0; i < target.size(); i++) {
            rawData[i] = target.get(i).doubleValue();
        }

        result[1] = (int) StatUtils.percentile(rawData, 25);
        result[2] = (int) StatUtils.percentile(rawData, 75);
        result[0] = (int) StatUtils.min(rawData);
        result[3] = (int) StatUtils.max(rawData);

        return result;
    }

    /**
     * Same layout and truncation as findDoubleRanges, applied to integer counts.
     */
    private int[] findIntRanges(ArrayList<Integer> target) {
        int[] result = new int[4];
        double[] rawData = new double[target.size()];

        for (int i = 0; i < target.size(); i++) {
            rawData[i] = target.get(i).intValue();
        }

        result[1] = (int) StatUtils.percentile(rawData, 25);
        result[2] = (int) StatUtils.percentile(rawData, 75);
        result[0] = (int) StatUtils.min(rawData);
        result[3] = (int) StatUtils.max(rawData);

        return result;
    }

    /**
     * Quantity, observed price, price and ratio filters all share the same four fixed labels.
     * Slots 1 to 3 line up with the bounds from the matching get...Ranges method.
     */
    public String[] getSelectedQuantities() {
        return this.createQuartileFilter();
    }

    public String[] getSelectedObsPrices() {
        return this.createQuartileFilter();
    }

    private String[] createQuartileFilter() {
        String[] result = new String[4];
        result[0] = "(All)";
        result[1] = "(Lower Quartile)";
        result[2] = "(InterQuartile Range)";
        result[3] = "(Upper Quartile)";

        return result;
    }

    /**
     * Adds a brand type to the selected brand types list
     * @param brandType
     */
    public void addBrandType(String brandType) {

        // Unlike months and shop types, an empty string is not skipped here and becomes a listed
        // choice.
        if (selectedBrandTypes.contains(brandType)) {
            return;
        }
        selectedBrandTypes.add(brandType);
    }

    /**
     * Returns an array of all brand types as retrieved from the survey
     * @return
     */
    public String[] getSelectedBrandTypes() {
        String[] result = new String[selectedBrandTypes.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedBrandTypes.size() + 1; i++) {
            result[i] = selectedBrandTypes.get(i - 1);
        }

        return result;
    }

    /**
     * Add a brand to the brand frequencies. If the brand is mentioned
     * before, a counter is increased
     * @param brand
     */
    public void addBrand(String brand) {

        if (brand.equals("")) {
            return;
        }

        // Each distinct brand keeps a count of how often it was added. getBrandRanges computes its
        // quartiles over these counts, not over the names.
        if (brandFrequencies.containsKey(brand)) {
            Integer freq = brandFrequencies.get(brand);
            freq++;
            brandFrequencies.put(brand, freq);
        } else {
            brandFrequencies.put(brand, 1);
        }
    }

    /**
     * Returns an array of all brands retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedBrands() {
        // Four fixed quartile labels come first, and brand names start at index 4. Names follow
        // HashMap key order, which is not insertion order.
        String[] result = new String[4 + brandFrequencies.size()];

        result[0] = "(All)";
        result[1] = "(Lower Quartile)";
        result[2] = "(InterQuartile Range)";
        result[3] = "(Upper Quartile)";

        String[] brands = brandFrequencies.keySet().toArray(new String[0]);
        System.arraycopy(brands, 0, result, 4, brands.length);

        return result;
    }

    /**
     * Returns the ranges of brand frequencies found in the survey
     * It computes:
     * Lower Quartile from the minimum upto the first quartile frequency
     * InterQuartile from the first to third quartile
     * Upper Quartile from third quartile to maximum frequency
     * @return
     */
    public int[] getBrandRanges() {
        // A brand with no entries never appears in the map, so every count is at least 1. With no
        // brands at all, the ranges are {0,0,0,0}.
        ArrayList<Integer> freqs = new ArrayList<Integer>(brandFrequencies.values());
        return findIntRanges(freqs);
    }

    /**
     * Returns the map held by this object, so a caller's changes alter later counts and ranges.
     */
    public HashMap<String, Integer> getBrandFrequencies() {
        return brandFrequencies;
    }

    /**
     * Add a model to the model frequencies. If the model is mentioned
     * before, a counter is increased
     * @param model
     */
    public void addModel(String model) {

        if (model.equals("")) {
            return;
        }

        if (modelFrequencies.containsKey(model)) {
            Integer freq = modelFrequencies.get(model);
            freq++;
            modelFrequencies.put(model, freq);
        } else {
            modelFrequencies.put(model, 1);
        }
    }

    /**
     * Returns an array of all models retrieved
     * from the current workbench survey
     * @return
     */
    public String[] getSelectedModels() {
        // Same layout as getSelectedBrands: four labels, then model names from index 4 in HashMap
        // key order.
        String[] result = new String[4 + modelFrequencies.size()];

        result[0] = "(All)";
        result[1] = "(Lower Quartile)";
        result[2] = "(InterQuartile Range)";
        result[3] = "(Upper Quartile)";

        String[] models = modelFrequencies.keySet().toArray(new String[0]);
        System.arraycopy(models, 0, result, 4, models.length);

        return result;
    }
    
    /**
     * Returns the ranges of model frequencies found in the survey
     * It computes:
     * Lower Quartile from the minimum upto the first quartile frequency
     * InterQuartile from the first to third quartile
     * Upper Quartile from third quartile to maximum frequency
     * @return
     */
    public int[] getModelRanges() {
        ArrayList<Integer> freqs = new ArrayList<Integer>(modelFrequencies.values());
        return findIntRanges(freqs);
    }

    public HashMap<String, Integer> getModelFrequencies() {
        return modelFrequencies;
    }

    /**
     * Empty strings are kept as choices, as in addBrandType.
     */
    public void addRepr(String representativity) {
        if (selectedRepr.contains(representativity)) {
            return;
        }

        selectedRepr.add(representativity);
    }

    public String[] getSelectedRepr() {
        String[] result = new String[selectedRepr.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedRepr.size() + 1; i++) {
            result[i] = selectedRepr.get(i - 1);
        }

        return result;
    }

    public void addSeasonality(String seasonality) {
        if (selectedSeasonality.contains(seasonality)) {
            return;
        }

        selectedSeasonality.add(seasonality);
    }

    public String[] getSelectedSeasonality() {
        String[] result = new String[selectedSeasonality.size() + 1];

        result[0] = "(All)";
        for (int i = 1; i < selectedSeasonality.size() + 1; i++) {
            result[i] = selectedSeasonality.get(i - 1);
        }

        return result;
    }

    /**
     * Zero is treated as "no price" and kept out of the quartile data.
     */
    public void addPrice(Double price) {
        if (price.toString().equals("0.0")) {
            return;
        }

        try {
            Double P = Double.parseDouble(price.toString());
            allPrices.add(P);
        } catch (NumberFormatException e) {
            return;
        }

    }

    public int[] getPriceRanges() {
        return findDoubleRanges(allPrices);
    }

    public String[] getSelectedPrices() {
        return this.createQuartileFilter();
    }

    /**
     * Zero is treated as "no ratio" and kept out of the quartile data. Negative ratios are kept
     * and can lower the minimum.
     */
    public void addRatio(Double ratio) {
        if (ratio.toString().equals("0.0")) {
            return;
        }

        try {
            Double R = Double.parseDouble(ratio.toString());
            allRatios.add(R);
        } catch (NumberFormatException e) {
            return;
        }
    }

    public int[] getRatioRanges() {
        return findDoubleRanges(allRatios);
    }

    public String[] getSelectedRatios() {
        return this.createQuartileFilter();
    }
}
