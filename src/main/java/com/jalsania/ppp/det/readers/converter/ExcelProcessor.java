/*
 * Abstract base for reading values from an HSSF (.xls) sheet: a reference year, a country, and a
 * named term taken from a given row.
 */
package com.jalsania.ppp.det.readers.converter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public abstract class ExcelProcessor{
	
	protected HSSFCell cell;
	
    public abstract int extractReferenceYear(HSSFSheet sheet);
	
	public abstract String extractTerm(HSSFFormulaEvaluator evaluator, HSSFSheet sheet, String type, String name, int rowNbr);
	
	public abstract String extractCountry(HSSFSheet sheet);
}
