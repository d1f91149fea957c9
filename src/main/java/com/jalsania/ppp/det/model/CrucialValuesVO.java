/*
 * Holds named check variables in one map keyed by name. The typed getters and setters for price
 * ratio, t-value, variation coefficient and min/max price ratio are shortcuts into that same map
 * under fixed keys.
 */
package com.jalsania.ppp.det.model;

import java.util.Hashtable;
import java.util.Map;

public class CrucialValuesVO {
	
	public static final String PRICE_RATIO_VAR = "price ratio"; 
	public static final String T_VALUE_VAR = "t-value";
	public static final String VAR_COEF_VAR = "variation coefficient"; 
	public static final String MIN_MAX_PRICE_RATIO_VAR = "min/max price ratio";
	
	/**
	 * While this default Hashtable is in place, a null variable or a variable with a null name
	 * throws NullPointerException.
	 */
	Map<String, VariableVO> variableMap = new Hashtable<String, VariableVO>();
	

	public CrucialValuesVO() {}
	
	public VariableVO getPriceRatio() {
		return getVariableMap().get(PRICE_RATIO_VAR);
	}
	
	public VariableVO getTValue() {
		return getVariableMap().get(T_VALUE_VAR);			
	}
	
	public VariableVO getVarCoef() {
		return getVariableMap().get(VAR_COEF_VAR);			
	}
	
	public VariableVO getMinMaxPriceRatio() {
		return getVariableMap().get(MIN_MAX_PRICE_RATIO_VAR);	
	}

	public void setPriceRatio(VariableVO priceRatio) {
		getVariableMap().put(PRICE_RATIO_VAR, priceRatio);
	}

	public void setTValue(VariableVO tValue) {
		getVariableMap().put(T_VALUE_VAR, tValue);
	}

	public void setVarCoef(VariableVO varCoef) {
		getVariableMap().put(VAR_COEF_VAR, varCoef);
	}

	public void setMinMaxPriceRatio(VariableVO minMaxPriceRatio) {
		getVariableMap().put(MIN_MAX_PRICE_RATIO_VAR, minMaxPriceRatio);
	}
	
	public void addVariable(VariableVO variable) {
		// Keys by the variable's own name, so a variable named "t-value" is what getTValue
		// returns.
		variableMap.put(variable.getName(), variable);
	}

	public Map<String, VariableVO> getVariableMap() {
		return variableMap;
	}

	public void setVariableMap(Map<String, VariableVO> variableMap) {
		this.variableMap = variableMap;
	}
	

}
