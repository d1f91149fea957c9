/*
 * Builds a Settings object from an XML stream with Commons Digester rules registered by element
 * path before parsing. The Settings, crucialValues and variable elements each create an object,
 * and each variable's child element texts are copied into bean properties of the same names. When
 * an element closes, addSetNext hands its object to the parent. read closes the stream after a
 * successful parse; main loads resources/settings.xml and prints the parsed values.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.model.CrucialValuesVO;
import com.jalsania.ppp.det.model.Settings;
import com.jalsania.ppp.det.model.VariableVO;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;

public class SettingsReader {
	
	public static Settings read(InputStream input) throws SAXException, IOException{
		Settings settings = null;

        Digester digester = new Digester();
        // The document is not validated against a DTD.
        digester.setValidating(false);

        digester.addObjectCreate( "Settings", Settings.class);
        
        
        digester.addObjectCreate("Settings/crucialValues", CrucialValuesVO.class);
        digester.addObjectCreate("Settings/crucialValues/variable",VariableVO.class);
        digester.addBeanPropertySetter("Settings/crucialValues/variable/name","name");
        digester.addBeanPropertySetter("Settings/crucialValues/variable/name");
        digester.addBeanPropertySetter("Settings/crucialValues/variable/q_min");
        digester.addBeanPropertySetter("Settings/crucialValues/variable/q_max");
        digester.addBeanPropertySetter("Settings/crucialValues/variable/xq_min");
        digester.addBeanPropertySetter("Settings/crucialValues/variable/xq_max");
        // SetNext fires when variable closes, so addVariable receives a fully filled VariableVO.
        // In the same way, crucialValues reaches setCrucialValues on Settings only once complete.
        digester.addSetNext("Settings/crucialValues/variable", "addVariable");
        digester.addSetNext("Settings/crucialValues", "setCrucialValues");
        
        // The text of exchangeRate is set on the Settings object through its exchangeRate
        // property.
        digester.addBeanPropertySetter("Settings/exchangeRate");
        

        // parse returns the root object created by the first rule, the Settings instance.
        settings = (Settings) digester.parse(input);

        input.close();
        
        return settings;
	}
	
	public static void main(String args[]) throws Exception{
		FileInputStream test = new FileInputStream("resources/settings.xml");
		Settings settings = SettingsReader.read(test);
		System.out.println("exch. rate: "+settings.getExchangeRate());
		
		CrucialValuesVO crucialValues = settings.getCrucialValues();
		System.out.println(crucialValues.getPriceRatio().toString());
		System.out.println(crucialValues.getTValue().toString());
		System.out.println(crucialValues.getVarCoef().toString());
		System.out.println(crucialValues.getMinMaxPriceRatio().toString());
	}



}
