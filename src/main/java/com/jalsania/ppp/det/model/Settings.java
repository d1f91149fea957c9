/*
 * Pairs an exchange rate with a CrucialValuesVO. The rate reads 0.0 and the crucial values null
 * until their setters are called.
 */
package com.jalsania.ppp.det.model;

public class Settings {
    
    private double exchangeRate;
    private CrucialValuesVO  crucialValues;

    public CrucialValuesVO getCrucialValues() {
        return crucialValues;
    }

    public void setCrucialValues(CrucialValuesVO crucialValues) {
        this.crucialValues = crucialValues;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
