/*
 * Keeps the column layout of the application's tables as maps from column name to an Integer, one
 * width map per table and a position map for most of them, alongside the current table model and a
 * display flag. Layout enters through addTableColWidth and addTableColOrder, which choose the
 * target map by comparing a table-type string with the Defs names while ignoring case.
 * storeTableProperties flattens all maps into one Properties object under keys made of a prefix,
 * the table name and the column name. loadTableProperties decodes such keys by substring tests and
 * sends each part back through the same two add methods. The constructor allocates every map, and
 * this class only adds to or overwrites their entries, never clears them.
 */
package com.jalsania.ppp.det.model;

import com.jalsania.ppp.det.Defs;
import com.jalsania.ppp.det.ui.tables.DetTableModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.table.TableModel;

public class DetModel
{
    /**
     * Held only so other code can share one table model through this object; it is null until
     * setTableModel is called and plays no part in storing or loading the column layout.
     */
    private TableModel currentTableModel = null;
    /**
     * Widths for the table typed Defs.ITEM_OBSERVATIONS_TBL; unlike most tables this one has no
     * position map, so only its widths are saved and restored.
     */
    private Map<String, Integer> obsTableColumnWidths = null;
    /**
     * Every map below is keyed by column name and holds an Integer: the Widths maps hold a column
     * width and the Order maps a column index, and a later put for the same column replaces the
     * earlier value.
     */
    private Map<String, Integer> problematicTableColumnWidths = null;
    private Map<String, Integer> problematicTableColumnOrder = null;
    private Map<String, Integer> itemsTableColumnWidths = null;
    private Map<String, Integer> itemsTableColumnOrder = null;
    private Map<String, Integer> itemsPATableColumnOrder = null;
    private Map<String, Integer> itemsQATableColumnOrder = null;
    private Map<String, Integer> cpiValuesTableColumnOrder = null;
    private Map<String, Integer> cpiSummaryV1TableColumnOrder = null;
    private Map<String, Integer> cpiSummaryV2TableColumnOrder = null;
    private Map<String, Integer> cpiSummaryV3TableColumnOrder = null;
    private Map<String, Integer> tipValuesTableColumnOrder = null;
    private Map<String, Integer> tipSummaryV1TableColumnOrder = null;
    private Map<String, Integer> tipSummaryV2TableColumnOrder = null;
    private Map<String, Integer> tipSummaryV3TableColumnOrder = null;
    private Map<String, Integer> tipRateSummaryTableColumnOrder = null;
    private Map<String, Integer> vatValuesTableColumnOrder = null;
    private Map<String, Integer> vatSummaryV1TableColumnOrder = null;
    private Map<String, Integer> vatSummaryV2TableColumnOrder = null;
    private Map<String, Integer> vatSummaryV3TableColumnOrder = null;
    private Map<String, Integer> vatRateSummaryTableColumnOrder = null;
    private Map<String, Integer> weightValuesTableColumnOrder = null;
    private Map<String, Integer> weightSummaryTableColumnOrder = null;
    private Map<String, Integer> gdpSharesSummaryTableColumnOrder = null;
    /**
     * Root observation widths keep the column name exactly as passed in, whereas the root
     * observation position map stores it with any '<' and '>' removed, so one column can be
     * spelled differently in the two maps.
     */
    private Map<String, Integer> rootObsTableColumnWidths = null;
    private Map<String, Integer> rootObsTableColumnOrder = null;
    /**
     * The summary, summary PA, summary QA, weights and GDP tables have width maps only; no Order
     * field exists for any of them.
     */
    private Map<String, Integer> summaryTableColumnWidths = null;
    private Map<String, Integer> summaryPATableColumnWidths = null;
    private Map<String, Integer> summaryQATableColumnWidths = null;
    private Map<String, Integer> weightsTableColumnWidths = null;
    private Map<String, Integer> gdpTableColumnWidths = null;
    private Map<String, Integer> itemsPATableColumnWidths = null;
    private Map<String, Integer> itemsQATableColumnWidths = null;
    private Map<String, Integer> cpiValuesTableColumnWidths = null;
    private Map<String, Integer> cpiSummaryV1TableColumnWidths = null;
    private Map<String, Integer> cpiSummaryV2TableColumnWidths = null;
    private Map<String, Integer> cpiSummaryV3TableColumnWidths = null;
    private Map<String, Integer> tipValuesTableColumnWidths = null;
    private Map<String, Integer> tipSummaryV1TableColumnWidths = null;
    private Map<String, Integer> tipSummaryV2TableColumnWidths = null;
    private Map<String, Integer> tipSummaryV3TableColumnWidths = null;
    private Map<String, Integer> tipRateSummaryTableColumnWidths = null;
    private Map<String, Integer> vatValuesTableColumnWidths = null;
    private Map<String, Integer> vatSummaryV1TableColumnWidths = null;
    private Map<String, Integer> vatSummaryV2TableColumnWidths = null;
    private Map<String, Integer> vatSummaryV3TableColumnWidths = null;
    private Map<String, Integer> vatRateSummaryTableColumnWidths = null;
    private Map<String, Integer> weightValuesTableColumnWidths = null;
    private Map<String, Integer> weightSummaryTableColumnWidths = null;
    private Map<String, Integer> gdpSharesSummaryTableColumnWidths = null;
    
    /**
     * Prefixes that storeTableProperties puts in front of every key and that loadTableProperties
     * searches for; renaming either one makes properties saved under the old text match no branch
     * on reload, so those saved layouts would be ignored.
     */
    private static final String PROPERTY_WIDTH = "WIDTH";
    private static final String PROPERTY_POSITION = "POSITION";
    
    /**
     * Starts true for each new model; only the getter and setter below touch it, and it is not
     * part of the properties written by storeTableProperties.
     */
    private boolean displayItemSpecification = true;

	/**
	 * Creates an empty HashMap for each of the width and position fields, replacing their null
	 * initialisers, so the add methods, the getters and the store and load loops can all use the
	 * maps without null checks from the moment the object exists.
	 */
	public DetModel() {
        obsTableColumnWidths = new HashMap<String, Integer>();
        problematicTableColumnWidths = new HashMap<String, Integer>();
        itemsTableColumnWidths = new HashMap<String, Integer>();
        rootObsTableColumnWidths = new HashMap<String, Integer>();
        summaryTableColumnWidths = new HashMap<String, Integer>();
        summaryPATableColumnWidths = new HashMap<String, Integer>();
        summaryQATableColumnWidths = new HashMap<String, Integer>();
        weightsTableColumnWidths = new HashMap<String, Integer>();
        gdpTableColumnWidths = new HashMap<String, Integer>();
        itemsPATableColumnWidths = new HashMap<String, Integer>();
        itemsQATableColumnWidths = new HashMap<String, Integer>();
        cpiValuesTableColumnWidths = new HashMap<String, Integer>();
        cpiSummaryV1TableColumnWidths = new HashMap<String, Integer>();
        cpiSummaryV2TableColumnWidths = new HashMap<String, Integer>();
                            cpiSummaryV3TableColumnWidths = new HashMap<String, Integer>();
                            tipValuesTableColumnWidths = new HashMap<String, Integer>();
                            tipSummaryV1TableColumnWidths = new HashMap<String, Integer>();
                            tipSummaryV2TableColumnWidths = new HashMap<String, Integer>();
                            tipSummaryV3TableColumnWidths = new HashMap<String, Integer>();
                            tipRateSummaryTableColumnWidths = new HashMap<String, Integer>();
                            vatValuesTableColumnWidths = new HashMap<String, Integer>();
                            vatSummaryV1TableColumnWidths = new HashMap<String, Integer>();
                            vatSummaryV2TableColumnWidths = new HashMap<String, Integer>();
                            vatSummaryV3TableColumnWidths = new HashMap<String, Integer>();
                            vatRateSummaryTableColumnWidths = new HashMap<String, Integer>();
                            weightValuesTableColumnWidths = new HashMap<String, Integer>();
                            weightSummaryTableColumnWidths = new HashMap<String, Integer>();
                            gdpSharesSummaryTableColumnWidths = new HashMap<String, Integer>();
                            // Position maps are created next; there are none for the item
                            // observations, summary, weights and GDP tables, matching the field
                            // list above.
                            itemsTableColumnOrder = new HashMap<String, Integer>();
                            itemsPATableColumnOrder = new HashMap<String, Integer>();
                            itemsQATableColumnOrder = new HashMap<String, Integer>();
                            rootObsTableColumnOrder = new HashMap<String, Integer>();
                            problematicTableColumnOrder = new HashMap<String, Integer>();
                            cpiValuesTableColumnOrder = new HashMap<String, Integer>();
                            cpiSummaryV1TableColumnOrder = new HashMap<String, Integer>();
                            cpiSummaryV2TableColumnOrder = new HashMap<String, Integer>();
                            cpiSummaryV3TableColumnOrder = new HashMap<String, Integer>();
                            tipValuesTableColumnOrder = new HashMap<String, Integer>();
                            tipSummaryV1TableColumnOrder = new HashMap<String, Integer>();
                            tipSummaryV2TableColumnOrder = new HashMap<String, Integer>();
                            tipSummaryV3TableColumnOrder = new HashMap<String, Integer>();
                            tipRateSummaryTableColumnOrder = new HashMap<String, Integer>();
                            vatValuesTableColumnOrder = new HashMap<String, Integer>();
                            vatSummaryV1TableColumnOrder = new HashMap<String, Integer>();
                            vatSummaryV2TableColumnOrder = new HashMap<String, Integer>();
                            vatSummaryV3TableColumnOrder = new HashMap<String, Integer>();
                            vatRateSummaryTableColumnOrder = new HashMap<String, Integer>();
                            weightValuesTableColumnOrder = new HashMap<String, Integer>();
                            weightSummaryTableColumnOrder = new HashMap<String, Integer>();
                            gdpSharesSummaryTableColumnOrder = new HashMap<String, Integer>();
	}
    
	/**
	 * Gets display item specification
	 */
    public boolean getDisplayItemSpecification() {
    	return displayItemSpecification;
    }
   
	/**
	 * Sets display item specification
	 */
    public void setDisplayItemSpecification(boolean displayItemSpecification) {
    	this.displayItemSpecification = displayItemSpecification;
    }

	/**
	 * @param tableModel
	 *            The tableModel to set.
	 */
	public void setTableModel(TableModel tableModel) {
		// The reference is stored as given, with no copy; passing null is allowed and makes
		// getTableModel return null.
		this.currentTableModel = tableModel;
	}

	/**
	 * @return Returns the tableModel.
	 */
	public TableModel getTableModel() {
		// The stored model is cast to DetTableModel on the way out, so whatever was passed to
		// setTableModel must be a DetTableModel or null, otherwise this call throws
		// ClassCastException even though the declared return type is the plain TableModel
		// interface.
		return (DetTableModel) currentTableModel;
	}
	

////////////////////////////////// GETTERS /////////////////////////////////////////////////////////////	
	
	public Map getObsTableColWidths() {
	    // Each getter in this block hands back the live HashMap held by the model as a raw Map,
	    // not a copy, so entries a caller puts or removes through it are exactly what
	    // storeTableProperties will write on its next call.
	    return obsTableColumnWidths;
	}
	
	public Map getProblematicTableColWidths() {
	    return problematicTableColumnWidths;
	}
	
	/**
	 * Filled under Defs.ITEMS_TBL; the PA and QA item tables have their own maps, and
	 * loadTableProperties uses exclusion tests to keep their keys out of this one.
	 */
	public Map getItemsTableColWidths() {
	    return itemsTableColumnWidths;
	}
	
	public Map getItemsPATableColWidths() {
	    return itemsPATableColumnWidths;
	}
	
	public Map getItemsQATableColWidths() {
	    return itemsQATableColumnWidths;
	}
	
	public Map getRootObsTableColWidths() {
	    return rootObsTableColumnWidths;
	}
	
	/**
	 * Filled under Defs.SUMMARY_TBL only; the PA and QA summary maps below are separate, and
	 * reload keeps their keys apart in the same way as for the item tables.
	 */
	public Map getSummaryTableColWidths() {
	    return summaryTableColumnWidths;
	}
    
	public Map getSummaryPATableColWidths() {
	    return summaryPATableColumnWidths;
	}
    
	public Map getSummaryQATableColWidths() {
	    return summaryQATableColumnWidths;
	}
	
	/**
	 * Position maps hold, for each column name, the index that was passed to addTableColOrder;
	 * storeTableProperties writes them under the POSITION prefix.
	 */
	public Map getItemsTableColOrder() {
	    return itemsTableColumnOrder;
	}
	
	public Map getItemsPATableColOrder() {
	    return itemsPATableColumnOrder;
	}
	
	public Map getItemsQATableColOrder() {
	    return itemsQATableColumnOrder;
	}
	
	/**
	 * Returns the map that addTableColOrder fills for Defs.PROBLEMATIC_TBL, the same table whose
	 * widths getProblematicTableColWidths returns.
	 */
	public Map getProblematicItemsTableColOrder() {
	    return problematicTableColumnOrder;
	}
	
	/**
	 * Names in this map never contain '<' or '>', because addTableColOrder strips them before the
	 * put for this table type.
	 */
	public Map getRootObsTableColOrder() {
	    return rootObsTableColumnOrder;
	}
	
	/**
	 * The weights and GDP tables expose widths only; neither has a position getter.
	 */
	public Map getWeightsTableColWidths() {
	    return weightsTableColumnWidths;
	}
	
	public Map getGDPTableColWidths() {
	    return gdpTableColumnWidths;
	}
	
	/**
	 * CPI, TIP and VAT each have a values table and three summary variants, V1 to V3, and TIP and
	 * VAT also have a rate summary table; each of these tables has both a width getter and a
	 * position getter.
	 */
	public Map getCpiValuesTableColWidths() {
            return cpiValuesTableColumnWidths;
        }
	
	public Map getCpiSummaryV1TableColWidths() {
            return cpiSummaryV1TableColumnWidths;
        }
	
	public Map getCpiSummaryV2TableColWidths() {
            return cpiSummaryV2TableColumnWidths;
        }
	
	public Map getCpiSummaryV3TableColWidths() {
            return cpiSummaryV3TableColumnWidths;
        }
	
	public Map getCpiValuesTableColOrder() {
            return cpiValuesTableColumnOrder;
        }
	
	public Map getCpiSummaryV1TableColOrder() {
            return cpiSummaryV1TableColumnOrder;
        }
	
	public Map getCpiSummaryV2TableColOrder() {
            return cpiSummaryV2TableColumnOrder;
        }
	
	public Map getCpiSummaryV3TableColOrder() {
            return cpiSummaryV3TableColumnOrder;
        }
	
	public Map getTipValuesTableColWidths() {
            return tipValuesTableColumnWidths;
        }
	
	public Map getTipSummaryV1TableColWidths() {
            return tipSummaryV1TableColumnWidths;
        }
	
	public Map getTipSummaryV2TableColWidths() {
            return tipSummaryV2TableColumnWidths;
        }
	
	public Map getTipSummaryV3TableColWidths() {
            return tipSummaryV3TableColumnWidths;
        }
	
	/**
	 * Rate summary maps exist for TIP and VAT; there is no CPI rate summary map.
	 */
	public Map getTipRateSummaryTableColWidths() {
            return tipRateSummaryTableColumnWidths;
        }
	
	public Map getTipValuesTableColOrder() {
            return tipValuesTableColumnOrder;
        }
	
	public Map getTipSummaryV1TableColOrder() {
            return tipSummaryV1TableColumnOrder;
        }
	
	public Map getTipSummaryV2TableColOrder() {
            return tipSummaryV2TableColumnOrder;
        }
	
	public Map getTipSummaryV3TableColOrder() {
            return tipSummaryV3TableColumnOrder;
        }
	
	public Map getTipRateSummaryTableColOrder() {
            return tipRateSummaryTableColumnOrder;
        }
	
	public Map getVatValuesTableColWidths() {
            return vatValuesTableColumnWidths;
        }
	
	public Map getVatSummaryV1TableColWidths() {
            return vatSummaryV1TableColumnWidths;
        }
	
	public Map getVatSummaryV2TableColWidths() {
            return vatSummaryV2TableColumnWidths;
        }
	
	public Map getVatSummaryV3TableColWidths() {
            return vatSummaryV3TableColumnWidths;
        }
	
	public Map getVatRateSummaryTableColWidths() {
            return vatRateSummaryTableColumnWidths;
        }
	
	public Map getVatValuesTableColOrder() {
            return vatValuesTableColumnOrder;
        }
	
	public Map getVatSummaryV1TableColOrder() {
            return vatSummaryV1TableColumnOrder;
        }
	
	public Map getVatSummaryV2TableColOrder() {
            return vatSummaryV2TableColumnOrder;
        }
	
	public Map getVatSummaryV3TableColOrder() {
            return vatSummaryV3TableColumnOrder;
        }
	
	public Map getVatRateSummaryTableColOrder() {
            return vatRateSummaryTableColumnOrder;
        }
	
	/**
	 * These weight and GDP share maps correspond to Defs.WEIGH_VALUES_TBL,
	 * Defs.GDP_WEIGHT_SUMMARY_TBL and Defs.GDP_SHARES_SUMMARY_TBL in the add methods and in the
	 * stored keys.
	 */
	public Map getWeightValuesTableColWidths() {
            return weightValuesTableColumnWidths;
        }
	
	public Map getWeightSummaryTableColWidths() {
            return weightSummaryTableColumnWidths;
        }
	
	public Map getGdpSharesSummaryTableColWidths() {
            return gdpSharesSummaryTableColumnWidths;
        }
	
	public Map getWeightValuesTableColOrder() {
            return weightValuesTableColumnOrder;
        }
	
	public Map getWeightSummaryTableColOrder() {
            return weightSummaryTableColumnOrder;
        }
	
	public Map getGdpSharesSummaryTableColOrder() {
            return gdpSharesSummaryTableColumnOrder;
        }
	
	
	/* ********************************  SETTERS  ******************************************************/
	
	
	public void addTableColWidth(String colName, int widthValue, String tableType ) {
	    
	    // The branches compare tableType with each Defs name in turn, and the first equal one,
	    // ignoring case, receives the width, boxed to Integer and replacing any earlier width for
	    // colName. A table type matching no branch leaves every map untouched and raises no error,
	    // and a null tableType throws NullPointerException on this first comparison. For example
	    // addTableColWidth("Price", 80, Defs.ITEMS_TBL) leaves the items width map holding Price
	    // mapped to 80, and a second call with 95 changes it to 95.
	    if (tableType.equalsIgnoreCase(Defs.PROBLEMATIC_TBL)) {
		problematicTableColumnWidths.put(colName, widthValue );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.ITEMS_TBL)) {
		itemsTableColumnWidths.put(colName, widthValue );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.ITEMS_PA_TBL)) {
		itemsPATableColumnWidths.put(colName, widthValue );
	    }   
	    else if (tableType.equalsIgnoreCase(Defs.ITEMS_QA_TBL)) {
		itemsQATableColumnWidths.put(colName, widthValue );
	    }   
	    else if (tableType.equalsIgnoreCase(Defs.ROOT_OBSERVATIONS_TBL)) {
		rootObsTableColumnWidths.put(colName, widthValue );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.ITEM_OBSERVATIONS_TBL)) {
		// The item observations type fills obsTableColumnWidths, the map getObsTableColWidths
		// returns and storeTableProperties writes under Defs.ITEM_OBSERVATIONS_TBL.
		obsTableColumnWidths.put(colName, widthValue );
	    }  
	    else if (tableType.equalsIgnoreCase(Defs.WEIGHTS_TBL)) {
		weightsTableColumnWidths.put(colName, widthValue );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.SUMMARY_TBL)) {
		summaryTableColumnWidths.put(colName, widthValue );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.SUMMARY_PA_TBL)) {
		summaryPATableColumnWidths.put(colName, widthValue );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.SUMMARY_QA_TBL)) {
		summaryQATableColumnWidths.put(colName, widthValue );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.GDP_TBL)) {
		// These are whole-string comparisons, so unlike the contains tests in loadTableProperties
		// a table type cannot be caught by an earlier branch whose Defs name is only part of it.
		gdpTableColumnWidths.put(colName, widthValue );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.CPI_VALUES_TBL)) {
                cpiValuesTableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.CPI_SUMMARY_V1_TBL)) {
                cpiSummaryV1TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.CPI_SUMMARY_V2_TBL)) {
                cpiSummaryV2TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.CPI_SUMMARY_V3_TBL)) {
                cpiSummaryV3TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.TIP_VALUES_TBL)) {
                tipValuesTableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.TIP_SUMMARY_V1_TBL)) {
                tipSummaryV1TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.TIP_SUMMARY_V2_TBL)) {
                tipSummaryV2TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.TIP_SUMMARY_V3_TBL)) {
                tipSummaryV3TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.TIP_RATE_SUMMARY_TBL)) {
                tipRateSummaryTableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.VAT_VALUES_TBL)) {
                vatValuesTableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.VAT_SUMMARY_V1_TBL)) {
                vatSummaryV1TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.VAT_SUMMARY_V2_TBL)) {
                vatSummaryV2TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.VAT_SUMMARY_V3_TBL)) {
                vatSummaryV3TableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.VAT_RATE_SUMMARY_TBL)) {
                vatRateSummaryTableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.WEIGH_VALUES_TBL)) {
                // WEIGH_VALUES_TBL fills the weight values map and GDP_WEIGHT_SUMMARY_TBL the
                // weight summary map, the two that getWeightValuesTableColWidths and
                // getWeightSummaryTableColWidths return.
                weightValuesTableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.GDP_WEIGHT_SUMMARY_TBL)) {
                weightSummaryTableColumnWidths.put(colName, widthValue );
            }
	    else if (tableType.equalsIgnoreCase(Defs.GDP_SHARES_SUMMARY_TBL)) {
                gdpSharesSummaryTableColumnWidths.put(colName, widthValue );
            }
	}
	
	
	/**
	 * Stores a column position the same way addTableColWidth stores a width: the first
	 * case-insensitive match on tableType wins, the index replaces any earlier one for colName,
	 * and a null tableType throws NullPointerException. There is no branch for the item
	 * observations, summary, summary PA, summary QA, weights or GDP types, so a call naming one of
	 * those changes no map. For example addTableColOrder("Price", 2, Defs.ITEMS_TBL) records Price
	 * at index 2 in the items position map.
	 */
	public void addTableColOrder(String colName, int index, String tableType ) {
	    if (tableType.equalsIgnoreCase(Defs.PROBLEMATIC_TBL)) {
		problematicTableColumnOrder.put(colName, index );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.ITEMS_TBL)) {
		itemsTableColumnOrder.put(colName, index );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.ITEMS_PA_TBL)) {
		itemsPATableColumnOrder.put(colName, index );
	    }
	    else if (tableType.equalsIgnoreCase(Defs.ITEMS_QA_TBL)) {
		itemsQATableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.ROOT_OBSERVATIONS_TBL)) {
		// For root observation columns every '>' and '<' is removed before the put, so a name such
		// as "<Qty>" is stored as "Qty". The contains check only skips the two replace calls when
		// neither character is present, since replacing an absent character returns the same text.
		if (colName.contains(">") || colName.contains("<")) {
		    colName = colName.replace(">", "");
		    colName = colName.replace("<", "");
		}
		// Names that become equal after stripping, such as "<Qty>" and "Qty", share one entry, and
		// the index from the later call is the one kept.
		rootObsTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.CPI_VALUES_TBL)) {
                // The CPI, TIP, VAT and weight branches mirror those in addTableColWidth one for
                // one, each writing to the Order map of the same table.
                cpiValuesTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.CPI_SUMMARY_V1_TBL)) {
                cpiSummaryV1TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.CPI_SUMMARY_V2_TBL)) {
                cpiSummaryV2TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.CPI_SUMMARY_V3_TBL)) {
                cpiSummaryV3TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.TIP_VALUES_TBL)) {
                tipValuesTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.TIP_SUMMARY_V1_TBL)) {
                tipSummaryV1TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.TIP_SUMMARY_V2_TBL)) {
                tipSummaryV2TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.TIP_SUMMARY_V3_TBL)) {
                tipSummaryV3TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.TIP_RATE_SUMMARY_TBL)) {
                tipRateSummaryTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.VAT_VALUES_TBL)) {
                vatValuesTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.VAT_SUMMARY_V1_TBL)) {
                vatSummaryV1TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.VAT_SUMMARY_V2_TBL)) {
                vatSummaryV2TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.VAT_SUMMARY_V3_TBL)) {
                vatSummaryV3TableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.VAT_RATE_SUMMARY_TBL)) {
                vatRateSummaryTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.WEIGH_VALUES_TBL)) {
                weightValuesTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.GDP_WEIGHT_SUMMARY_TBL)) {
                weightSummaryTableColumnOrder.put(colName, index );
	    } 
	    else if (tableType.equalsIgnoreCase(Defs.GDP_SHARES_SUMMARY_TBL)) {
                gdpSharesSummaryTableColumnOrder.put(colName, index );
	    } 
	}

	/**
	 * Collects the column widths and positions of all tables into a Properties object.
	 */
	public Properties storeTableProperties()
	{
	    // A new Properties object is built on each call, so it reflects the maps at this moment
	    // and later adds do not reach it. Each entry of each map becomes one property whose key is
	    // the WIDTH or POSITION prefix, an underscore, the table's Defs name, an underscore and
	    // the column name, with the Integer's decimal text as value. For example width 80 for
	    // column Price in the items table becomes the key WIDTH_, Defs.ITEMS_TBL and _Price
	    // joined, with value "80". Empty maps add nothing, so a new model yields an empty object.
	    Properties prop = new Properties();
	    
	    // One map variable and one iterator are reused for every table: each block assigns the
	    // next map and takes a fresh iterator before its loop, since an iterator that has run
	    // through its map returns no more entries.
	    Map tableProps = null;
	    Iterator it = null;
	    
	    /* ************** TABLE WIDTHS PROPERTIES ****************** */
	    tableProps = getSummaryTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		// getKey joins the key string as the column name, and getValue().toString() turns the
		// stored Integer into the decimal text that loadTableProperties later reads back with
		// Integer.parseInt.
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.SUMMARY_TBL + "_" + entry.getKey(), entry.getValue().toString() );
	    }        

	    tableProps = getSummaryPATableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.SUMMARY_PA_TBL + "_" + entry.getKey(), entry.getValue().toString() );
	    }        

	    tableProps = getSummaryQATableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.SUMMARY_QA_TBL + "_" + entry.getKey(), entry.getValue().toString() );
	    }        

	    // Problematic table widths are written under Defs.PROBLEMATIC_TBL and read back by the
	    // branch that follows the three summary branches in loadTableProperties.
	    tableProps = getProblematicTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.PROBLEMATIC_TBL + "_" + entry.getKey(), entry.getValue().toString() );
	    }        

	    tableProps = getItemsTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.ITEMS_TBL + "_" + entry.getKey(), entry.getValue().toString() );
	    }        
	    
	    tableProps = getItemsPATableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.ITEMS_PA_TBL + "_" + entry.getKey(), entry.getValue().toString() );
	    }   
	    
	    tableProps = getItemsQATableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.ITEMS_QA_TBL + "_" + entry.getKey(), entry.getValue().toString() );
	    }   
	            	    
	    // Root observation widths are written with column names exactly as stored, which may
	    // include '<' or '>' because addTableColWidth does not strip them.
	    tableProps = getRootObsTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.ROOT_OBSERVATIONS_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }     
	    
	    // Saved under Defs.ITEM_OBSERVATIONS_TBL, the same name addTableColWidth uses to fill
	    // obsTableColumnWidths, so a reload returns these widths to this map.
	    tableProps = getObsTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.ITEM_OBSERVATIONS_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }
	    
	    /* ************** TABLE COLUMN POSITION PROPERTIES ****************** */
	    tableProps = getItemsTableColOrder();
	    // From here the POSITION prefix is used, so the same column of one table can have a width
	    // key and a position key side by side without one overwriting the other.
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_POSITION + "_" + Defs.ITEMS_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }

	    tableProps = getItemsPATableColOrder();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_POSITION + "_" + Defs.ITEMS_PA_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }

	    tableProps = getItemsQATableColOrder();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_POSITION + "_" + Defs.ITEMS_QA_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }

	    // Positions for the problematic table come from the map getProblematicItemsTableColOrder
	    // returns and are saved under Defs.PROBLEMATIC_TBL.
	    tableProps = getProblematicItemsTableColOrder();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_POSITION + "_" + Defs.PROBLEMATIC_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }            
	    
	    tableProps = getRootObsTableColOrder();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		// Each key here uses a name already stripped of '<' and '>' by addTableColOrder.
		prop.setProperty(PROPERTY_POSITION + "_" + Defs.ROOT_OBSERVATIONS_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }     
	    
	    
	    // Width blocks resume for the weights and GDP tables; Properties keeps no insertion order,
	    // so the order of the blocks here does not show in the result.
	    tableProps = getWeightsTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.WEIGHTS_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }  
	    
	    tableProps = getGDPTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.GDP_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }  
	    
	    // Each CPI, TIP and VAT table is written twice, once from its width map under WIDTH and
	    // once from its position map under POSITION, each time under that table's own Defs name.
	    tableProps = getCpiValuesTableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.CPI_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }  
	    
	    tableProps = getCpiSummaryV1TableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V1_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }  
	    
	    tableProps = getCpiSummaryV2TableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V2_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }  
	            
	    tableProps = getCpiSummaryV3TableColWidths();
	    it = tableProps.entrySet().iterator();
	    while (it.hasNext()) {
		Map.Entry entry = (Map.Entry) it.next();
		prop.setProperty(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V3_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }  
	    
	    
        tableProps = getCpiValuesTableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.CPI_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }
    
        tableProps = getCpiSummaryV1TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V1_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
    
        tableProps = getCpiSummaryV2TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V2_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
    
        tableProps = getCpiSummaryV3TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V3_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
	    
        tableProps = getTipValuesTableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.TIP_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
    
        tableProps = getTipSummaryV1TableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V1_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
    
        tableProps = getTipSummaryV2TableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V2_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
                    
        tableProps = getTipSummaryV3TableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V3_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
           
        // The rate summary blocks for TIP, and below for VAT, are written like the others and read
        // back by their own branches near the end of loadTableProperties.
        tableProps = getTipRateSummaryTableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.TIP_RATE_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
                
            
        tableProps = getTipValuesTableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.TIP_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }
    
        tableProps = getTipSummaryV1TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V1_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
    
        tableProps = getTipSummaryV2TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V2_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
    
        tableProps = getTipSummaryV3TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V3_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
        
        tableProps = getTipRateSummaryTableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.TIP_RATE_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
            
       	    
        tableProps = getVatValuesTableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.VAT_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
    
        tableProps = getVatSummaryV1TableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V1_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
    
        tableProps = getVatSummaryV2TableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V2_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
                    
        tableProps = getVatSummaryV3TableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V3_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
           
        tableProps = getVatRateSummaryTableColWidths();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_WIDTH + "_" + Defs.VAT_RATE_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
                
            
        tableProps = getVatValuesTableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.VAT_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    }
    
        tableProps = getVatSummaryV1TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V1_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
    
        tableProps = getVatSummaryV2TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V2_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
    
        tableProps = getVatSummaryV3TableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V3_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }  
        
        tableProps = getVatRateSummaryTableColOrder();
        it = tableProps.entrySet().iterator();
        while (it.hasNext()) {
        	Map.Entry entry = (Map.Entry) it.next();
        	prop.setProperty(PROPERTY_POSITION + "_" + Defs.VAT_RATE_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
        }
            
                  
	    		// The weight values and GDP weight summary tables are written under
	    		// Defs.WEIGH_VALUES_TBL and Defs.GDP_WEIGHT_SUMMARY_TBL, the names
	    		// addTableColWidth and addTableColOrder use to fill these maps.
	    		tableProps = getWeightValuesTableColWidths();
	    		it = tableProps.entrySet().iterator();
	    		while (it.hasNext()) {
	    			Map.Entry entry = (Map.Entry) it.next();
	    			prop.setProperty(PROPERTY_WIDTH + "_" + Defs.WEIGH_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    		}  

	    		tableProps = getWeightSummaryTableColWidths();
	    		it = tableProps.entrySet().iterator();
	    		while (it.hasNext()) {
	    			Map.Entry entry = (Map.Entry) it.next();
	    			prop.setProperty(PROPERTY_WIDTH + "_" + Defs.GDP_WEIGHT_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    		}  
	    		
	    		tableProps = getWeightValuesTableColOrder();
	    		it = tableProps.entrySet().iterator();
	    		while (it.hasNext()) {
	    			Map.Entry entry = (Map.Entry) it.next();
	    			prop.setProperty(PROPERTY_POSITION + "_" + Defs.WEIGH_VALUES_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
			    }
		    
	    		tableProps = getWeightSummaryTableColOrder();
	    		it = tableProps.entrySet().iterator();
	    		while (it.hasNext()) {
	    			Map.Entry entry = (Map.Entry) it.next();
	    			prop.setProperty(PROPERTY_POSITION + "_" + Defs.GDP_WEIGHT_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    		}
	            
	    		// GDP shares widths and positions close the list; with them, each of the width and
	    		// position maps created in the constructor has been written exactly once.
	    		tableProps = getGdpSharesSummaryTableColWidths();
	    		it = tableProps.entrySet().iterator();
	    		while (it.hasNext()) {
	    			Map.Entry entry = (Map.Entry) it.next();
	    			prop.setProperty(PROPERTY_WIDTH + "_" + Defs.GDP_SHARES_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    		}  
	    		
	    		tableProps = getGdpSharesSummaryTableColOrder();
	    		it = tableProps.entrySet().iterator();
	    		while (it.hasNext()) {
	    			Map.Entry entry = (Map.Entry) it.next();
	    			prop.setProperty(PROPERTY_POSITION + "_" + Defs.GDP_SHARES_SUMMARY_TBL  + "_" + entry.getKey(), entry.getValue().toString() );
	    		}
	            
	    // The filled object is only returned; this method does not write it to any file or stream.
	    return prop;
	}
	
	
	/**
	 * Reads the column widths and positions from the given properties into the map of each table.
	 */
	public void loadTableProperties(Properties prop ) {
	    
	    // Entries are decoded one at a time: the value is parsed as an int, then the first branch
	    // whose prefix-and-table text occurs anywhere in the key wins, that text and the following
	    // underscore are cut out, and the rest is passed as the column name to addTableColWidth or
	    // addTableColOrder. Maps are not cleared first, so columns absent from prop keep their
	    // current values, and a key matching no branch is skipped. Each key family written by
	    // storeTableProperties has a branch here.
	    String key = "";
	    
	    // entrySet covers only entries held directly in this Properties object; values it would
	    // supply only through a defaults list are not visited.
	    Iterator it = prop.entrySet().iterator();
	    int value = 0;
	    
	    while( it.hasNext() ) {
		Map.Entry entry = (Map.Entry) it.next();
		key = entry.getKey().toString();
		// The value is parsed before the key is looked at, so a non-numeric value in any entry,
		// even one no branch would use, throws NumberFormatException and stops the load with the
		// earlier entries already applied.
		value = Integer.parseInt(entry.getValue().toString());
		
		
		// Because contains is a substring test, this branch rejects keys holding the summary PA or
		// QA text so that the two branches below receive them; if the plain summary text also
		// occurs inside those keys, removing the exclusions would file PA and QA widths under the
		// plain summary table with a column name still carrying part of the key.
		if ( key.contains(PROPERTY_WIDTH + "_" + Defs.SUMMARY_TBL) &&
			 !key.contains(PROPERTY_WIDTH + "_" + Defs.SUMMARY_PA_TBL) &&
 			 !key.contains(PROPERTY_WIDTH + "_" + Defs.SUMMARY_QA_TBL) ) {
		    
			// replace removes every occurrence of the prefix, table name and underscore, leaving
			// the column name: a key made of WIDTH_, Defs.SUMMARY_TBL and _Total becomes Total,
			// which is stored with its parsed width.
			key = key.replace(PROPERTY_WIDTH + "_" + Defs.SUMMARY_TBL + "_", "");
			addTableColWidth(key, value, Defs.SUMMARY_TBL );
		}
		else if (key.contains(PROPERTY_WIDTH + "_" + Defs.SUMMARY_PA_TBL) ) {
		    key = key.replace(PROPERTY_WIDTH + "_" + Defs.SUMMARY_PA_TBL + "_", "");
		    addTableColWidth(key, value, Defs.SUMMARY_PA_TBL );
		}
		else if (key.contains(PROPERTY_WIDTH + "_" + Defs.SUMMARY_QA_TBL) ) {
		    key = key.replace(PROPERTY_WIDTH + "_" + Defs.SUMMARY_QA_TBL + "_", "");
		    addTableColWidth(key, value, Defs.SUMMARY_QA_TBL );
		}
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.PROBLEMATIC_TBL)) {
					key = key.replace(PROPERTY_WIDTH + "_" + Defs.PROBLEMATIC_TBL + "_", "");
					addTableColWidth(key, value, Defs.PROBLEMATIC_TBL);
		}
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.ITEMS_TBL) &&
			 !entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.ITEMS_PA_TBL) &&
			 !entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.ITEMS_QA_TBL) ) {
		    
		    key = key.replace(PROPERTY_WIDTH + "_" + Defs.ITEMS_TBL + "_", "");
			addTableColWidth(key, value, Defs.ITEMS_TBL );
		}
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.ITEMS_PA_TBL) ) {
			key = key.replace(PROPERTY_WIDTH + "_" + Defs.ITEMS_PA_TBL + "_", "");
			addTableColWidth(key, value, Defs.ITEMS_PA_TBL );
		}	
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.ITEMS_QA_TBL) ) {
			key = key.replace(PROPERTY_WIDTH + "_" + Defs.ITEMS_QA_TBL + "_", "");
			addTableColWidth(key, value, Defs.ITEMS_QA_TBL );
		}	 	
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.ROOT_OBSERVATIONS_TBL)) {
		    key = key.replace(PROPERTY_WIDTH + "_" + Defs.ROOT_OBSERVATIONS_TBL + "_", "");
		    addTableColWidth(key, value, Defs.ROOT_OBSERVATIONS_TBL );
		}
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.ITEM_OBSERVATIONS_TBL)) {
            key = key.replace(PROPERTY_WIDTH + "_" + Defs.ITEM_OBSERVATIONS_TBL + "_", "");
            addTableColWidth(key, value, Defs.ITEM_OBSERVATIONS_TBL );
        }        
        else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.ITEMS_TBL ) &&
			 ! entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.ITEMS_PA_TBL) &&
			 ! entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.ITEMS_QA_TBL)) {
		    
			key = key.replace(PROPERTY_POSITION + "_" + Defs.ITEMS_TBL + "_", "");
			addTableColOrder(key, value, Defs.ITEMS_TBL );
		}
		else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.ITEMS_PA_TBL) ) {
		    key = key.replace(PROPERTY_POSITION + "_" + Defs.ITEMS_PA_TBL + "_", "");
		    addTableColOrder(key, value, Defs.ITEMS_PA_TBL );
		}
		else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.ITEMS_QA_TBL) ) {
		    key = key.replace(PROPERTY_POSITION + "_" + Defs.ITEMS_QA_TBL + "_", "");
		    addTableColOrder(key, value, Defs.ITEMS_QA_TBL );
		}	
		else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.PROBLEMATIC_TBL) ) {
		    key = key.replace(PROPERTY_POSITION + "_" + Defs.PROBLEMATIC_TBL + "_", "");
		    addTableColOrder(key, value, Defs.PROBLEMATIC_TBL );
		}	
		else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.ROOT_OBSERVATIONS_TBL) ) {
		    key = key.replace(PROPERTY_POSITION + "_" + Defs.ROOT_OBSERVATIONS_TBL + "_", "");
		    addTableColOrder(key, value, Defs.ROOT_OBSERVATIONS_TBL );
		}	
		else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.WEIGHTS_TBL) ) {
		    key = key.replace(PROPERTY_POSITION + "_" + Defs.WEIGHTS_TBL + "_", "");
		    addTableColOrder(key, value, Defs.WEIGHTS_TBL );
		}	
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.WEIGHTS_TBL)) {
		    key = key.replace(PROPERTY_WIDTH + "_" + Defs.WEIGHTS_TBL + "_", "");
		    addTableColWidth(key, value, Defs.WEIGHTS_TBL );
		}	
	        else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.CPI_VALUES_TBL)) {
	            key = key.replace(PROPERTY_WIDTH + "_" + Defs.CPI_VALUES_TBL + "_", "");
	            addTableColWidth(key, value, Defs.CPI_VALUES_TBL );
	        }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V1_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V1_TBL + "_", "");
                    addTableColWidth(key, value, Defs.CPI_SUMMARY_V1_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V2_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V2_TBL + "_", "");
                    addTableColWidth(key, value, Defs.CPI_SUMMARY_V2_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V3_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.CPI_SUMMARY_V3_TBL + "_", "");
                    addTableColWidth(key, value, Defs.CPI_SUMMARY_V3_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.CPI_VALUES_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.CPI_VALUES_TBL + "_", "");
                    addTableColOrder(key, value, Defs.CPI_VALUES_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V1_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V1_TBL + "_", "");
                    addTableColOrder(key, value, Defs.CPI_SUMMARY_V1_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V2_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V2_TBL + "_", "");
                    addTableColOrder(key, value, Defs.CPI_SUMMARY_V2_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V3_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.CPI_SUMMARY_V3_TBL + "_", "");
                    addTableColOrder(key, value, Defs.CPI_SUMMARY_V3_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.TIP_VALUES_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.TIP_VALUES_TBL + "_", "");
                    addTableColWidth(key, value, Defs.TIP_VALUES_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V1_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V1_TBL + "_", "");
                    addTableColWidth(key, value, Defs.TIP_SUMMARY_V1_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V2_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V2_TBL + "_", "");
                    addTableColWidth(key, value, Defs.TIP_SUMMARY_V2_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V3_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.TIP_SUMMARY_V3_TBL + "_", "");
                    addTableColWidth(key, value, Defs.TIP_SUMMARY_V3_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.TIP_VALUES_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.TIP_VALUES_TBL + "_", "");
                    addTableColOrder(key, value, Defs.TIP_VALUES_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V1_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V1_TBL + "_", "");
                    addTableColOrder(key, value, Defs.TIP_SUMMARY_V1_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V2_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V2_TBL + "_", "");
                    addTableColOrder(key, value, Defs.TIP_SUMMARY_V2_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V3_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.TIP_SUMMARY_V3_TBL + "_", "");
                    addTableColOrder(key, value, Defs.TIP_SUMMARY_V3_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.VAT_VALUES_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.VAT_VALUES_TBL + "_", "");
                    addTableColWidth(key, value, Defs.VAT_VALUES_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V1_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V1_TBL + "_", "");
                    addTableColWidth(key, value, Defs.VAT_SUMMARY_V1_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V2_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V2_TBL + "_", "");
                    addTableColWidth(key, value, Defs.VAT_SUMMARY_V2_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V3_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.VAT_SUMMARY_V3_TBL + "_", "");
                    addTableColWidth(key, value, Defs.VAT_SUMMARY_V3_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.VAT_VALUES_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.VAT_VALUES_TBL + "_", "");
                    addTableColOrder(key, value, Defs.VAT_VALUES_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V1_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V1_TBL + "_", "");
                    addTableColOrder(key, value, Defs.VAT_SUMMARY_V1_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V2_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V2_TBL + "_", "");
                    addTableColOrder(key, value, Defs.VAT_SUMMARY_V2_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V3_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.VAT_SUMMARY_V3_TBL + "_", "");
                    addTableColOrder(key, value, Defs.VAT_SUMMARY_V3_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.GDP_SHARES_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.GDP_SHARES_SUMMARY_TBL + "_", "");
                    addTableColWidth(key, value, Defs.GDP_SHARES_SUMMARY_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.GDP_SHARES_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.GDP_SHARES_SUMMARY_TBL + "_", "");
                    addTableColOrder(key, value, Defs.GDP_SHARES_SUMMARY_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.TIP_RATE_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.TIP_RATE_SUMMARY_TBL + "_", "");
                    addTableColWidth(key, value, Defs.TIP_RATE_SUMMARY_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.TIP_RATE_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.TIP_RATE_SUMMARY_TBL + "_", "");
                    addTableColOrder(key, value, Defs.TIP_RATE_SUMMARY_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.VAT_RATE_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.VAT_RATE_SUMMARY_TBL + "_", "");
                    addTableColWidth(key, value, Defs.VAT_RATE_SUMMARY_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.VAT_RATE_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.VAT_RATE_SUMMARY_TBL + "_", "");
                    addTableColOrder(key, value, Defs.VAT_RATE_SUMMARY_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.WEIGH_VALUES_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.WEIGH_VALUES_TBL + "_", "");
                    addTableColWidth(key, value, Defs.WEIGH_VALUES_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.WEIGH_VALUES_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.WEIGH_VALUES_TBL + "_", "");
                    addTableColOrder(key, value, Defs.WEIGH_VALUES_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.GDP_WEIGHT_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_WIDTH + "_" + Defs.GDP_WEIGHT_SUMMARY_TBL + "_", "");
                    addTableColWidth(key, value, Defs.GDP_WEIGHT_SUMMARY_TBL);
                }
                else if (entry.getKey().toString().contains(PROPERTY_POSITION + "_" + Defs.GDP_WEIGHT_SUMMARY_TBL)) {
                    key = key.replace(PROPERTY_POSITION + "_" + Defs.GDP_WEIGHT_SUMMARY_TBL + "_", "");
                    addTableColOrder(key, value, Defs.GDP_WEIGHT_SUMMARY_TBL);
                }
                // Last, as the GDP prefix also begins the GDP shares and GDP weight summary keys.
		else if (entry.getKey().toString().contains(PROPERTY_WIDTH + "_" + Defs.GDP_TBL)) {
		    // A plain GDP width key arrives here after failing every earlier test; the cut leaves
		    // its column name, and addTableColWidth files it in gdpTableColumnWidths.
		    key = key.replace(PROPERTY_WIDTH + "_" + Defs.GDP_TBL + "_", "");
		    addTableColWidth(key, value, Defs.GDP_TBL );
		}
	    }
	}



}
