/*
 * Builds the cross-sectional XML DataSet for scanner-data price surveys from the inherited item
 * list. createDataset makes one Group from the first item's year and country, then adds one
 * Section per item under that group. The option string given to the constructor decides which
 * Section layout is used: both layouts write price and quantity elements for each observation, but
 * they carry different attribute sets. The helpers scale VAT, build the LOCAL_USE attribute and
 * build the observation time, and the Section builders share them.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public class ScannerDataXmlWriter extends XMLWriter {
	
	private static final String EQUAL_UTF_CHAR = "\u2261";
	private static final String PIPE_UTF_CHAR = "\u00a6";
	private static final String SEPARATOR = "|";
	
	private String scannerDataOption = null;
	
	/**
	 * Fills the inherited namespace, schema location, document name and dataset id fields. The
	 * option is kept and read later for every Section built.
	 */
	public ScannerDataXmlWriter(String surveyCode, String option) {
		PPP_survey = surveyCode;
		xmlns = Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace.getNamespace("rent", "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS_COUNTRY:cross");
        xmlns_cross = Namespace.getNamespace("cross", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
        xmlns_xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        xmlns_common = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
        xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS_COUNTRY:cross ESTAT_PPP_CGS_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
        docName = "test_cgs_scanner_data";
        datasetID = "CGS_SCANNER_DATA";
        scannerDataOption = option;      
	}
	
	
	/**
    * method that creates DataSet element
    */
    @Override
    protected Element createDataset() {

    	Element datasetElement = new Element("DataSet", xmlns_keyfamily);
    	Element groupElement = null; 
    	// Only the first item's reference year and country go into the Group, even though later
    	// items may differ. With an empty list the DataSet has no Group, and the loop below does
    	// not run.
    	if (itemsList.size() > 0){
    		ItemVO item = (ItemVO) itemsList.get(0);
    		groupElement = createGroupElement(item);
        	datasetElement.addContent(groupElement);
    	}	
    	
        // Every item's Section is added to the single Group made above.
        for (int i = 0; i < itemsList.size(); i++) {
        	ItemVO item = (ItemVO) itemsList.get(i);
        	Element sectionElement = createSectionElement(item);
        	groupElement.addContent(sectionElement);        	
        }

        return datasetElement;
        
    }
    
    /**
     * method that creates Group element
     */
    protected Element createGroupElement(ItemVO item) {
    	String refYear = String.valueOf(item.getRefYear());
    	String PPPsurvey = PPP_survey;
    	String country = item.getCountry();
    	
    	Element groupElement = new Element("Group", xmlns_keyfamily);
    	groupElement.setAttribute("REFERENCE_YEAR", refYear);
    	groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
    	groupElement.setAttribute("REPORTING_COUNTRY", country);    	    	    	
    	return groupElement;
    }
    
    /**
     * method that creates Section element 
     */
    protected Element createSectionElement(ItemVO item){
    	
    	// Only this exact label, compared without case, selects layout A (no average prices). Any
    	// other option value selects layout B.
    	if (scannerDataOption.equalsIgnoreCase("CGS - Transaction Data (without average prices)")){
    		return createSectionElementOptionA(item);
    	}
    	else {
    		return createSectionElementOptionB(item);
    	}  	
    	
    }
    
    
    /**
     * method that creates Section element (option a)
     */
    private Element createSectionElementOptionA(ItemVO item){
    	Element sectionElement = new Element("Section", xmlns_keyfamily);
    	
    	sectionElement.setAttribute("ECP_ITEM", item.getCode());
    	// FINALIZED is always written as false, and SCANNER_DATA is always true in both layouts.
    	sectionElement.setAttribute("FINALIZED", "false");
    	
    	// REPRESENTATIVITY is left out when the item has no such entry, while ITEM_COMMENT below
    	// is always set.
    	if (item.getAttributeMap().get("representativity")!=null){
    		sectionElement.setAttribute("REPRESENTATIVITY", (String) item.getAttributeMap().get("representativity"));
    	}
    	sectionElement.setAttribute("AVG_PRICES", "false");
    	sectionElement.setAttribute("SCANNER_DATA", "true");
    	sectionElement.setAttribute("ITEM_COMMENT", item.getComments());
    	
    	String rawVat = (String) item.getAttributeMap().get("vat");
    	writeItemVAT(rawVat, sectionElement);
    	
    	for (int j = 0; j < item.getObservationsList().size(); j++) {        		
    		ObservationVO o = (ObservationVO) item.getObservationsList().get(j);
    		
    		List<Attribute> attrs = new ArrayList<Attribute>();
    		// OBSERVATION_NUMBER counts from 1 (j = 0 gives "1"). The same number is put on both
    		// the price and the quantity element so that the two can be paired.
    		attrs.add(new Attribute("OBSERVATION_NUMBER", j + 1 + ""));
    		attrs.add(new Attribute("FLAG", "O"));
    		attrs.add(new Attribute("DISCOUNT", (String) o.getObservedMeasures().get("DISCOUNT")));
    		
    		/* OBS_TIME */
    		String obsTime = buildObsTime(o, item.getRefYear());
    		attrs.add(new Attribute("OBS_TIME", obsTime));
    		
    		// Layout A adds shop identity and own-brand flags. Layout B adds aggregate statistics
    		// in their place.
    		attrs.add(new Attribute("SHOP_TYPE", (String) o.getObservedAttributes().get("SHOP_TYPE")));
    		attrs.add(new Attribute("SHOP_IDENTIFIER", (String) o.getObservedAttributes().get("SHOP_IDENTIFIER")));
    		attrs.add(new Attribute("SHOP_OWN_BRAND", (String) o.getObservedAttributes().get("SHOP_OWN_BRAND")));
    		attrs.add(new Attribute("WEIGHT", (String) o.getObservedAttributes().get("WEIGHT")));
    		attrs.add(new Attribute("GTIN_DESCRIPTIONS", (String) o.getObservedAttributes().get("GTIN_DESCRIPTIONS")));
    		attrs.add(new Attribute("OBS_COMMENT", (String) o.getObservedAttributes().get("OBS_COMMENT")));
    		
    		/* LOCAL_USE */
    		Attribute localUseAttr = buildLocalUseAttribute(o);
    		
    		if (localUseAttr != null) attrs.add(localUseAttr);
    		
    		// The price element carries all collected attributes. The list is then replaced, so
    		// the quantity element gets only the observation number.
    		Element observedPrice = createObservationElement(attrs, "OBSERVED_PRICE", (String) o.getObservedMeasures().get("OBSERVED_PRICE"));
    		
    		attrs = new ArrayList<Attribute>();
    		attrs.add(new Attribute("OBSERVATION_NUMBER", j + 1 + ""));
    		Element observedQuantity = createObservationElement(attrs, "OBSERVED_QUANTITY", (String) o.getObservedMeasures().get("OBSERVED_QUANTITY"));
    		
    		sectionElement.addContent(observedPrice);
    		sectionElement.addContent(observedQuantity);
    		
    	}
    	return sectionElement;
    }
    
    
    /**
     * method that creates Section element (option b)
     */
    private Element createSectionElementOptionB(ItemVO item){
    	// Same as layout A except that AVG_PRICES is true, and SHOP_IDENTIFIER and SHOP_OWN_BRAND
    	// are replaced by NO_OF_OBS, VAR_COEFF, MIN_PRICE and MAX_PRICE.
    	Element sectionElement = new Element("Section", xmlns_keyfamily);
    	
    	sectionElement.setAttribute("ECP_ITEM", item.getCode());
    	sectionElement.setAttribute("FINALIZED", "false");
    	
    	if (item.getAttributeMap().get("representativity")!=null){
    		sectionElement.setAttribute("REPRESENTATIVITY", (String) item.getAttributeMap().get("representativity"));
    	}
    	sectionElement.setAttribute("AVG_PRICES", "true");
    	sectionElement.setAttribute("SCANNER_DATA", "true");
    	sectionElement.setAttribute("ITEM_COMMENT", item.getComments());
    	
    	String rawVat = (String) item.getAttributeMap().get("vat");
    	writeItemVAT(rawVat, sectionElement);
    	
    	for (int j = 0; j < item.getObservationsList().size(); j++) {        		
    		ObservationVO o = (ObservationVO) item.getObservationsList().get(j);
    		
    		List<Attribute> attrs = new ArrayList<Attribute>();
    		attrs.add(new Attribute("OBSERVATION_NUMBER", j + 1 + ""));
    		attrs.add(new Attribute("FLAG", "O"));
    		attrs.add(new Attribute("DISCOUNT", (String) o.getObservedMeasures().get("DISCOUNT")));
    		
    		/* OBS_TIME */
    		String obsTime = buildObsTime(o, item.getRefYear());
    		attrs.add(new Attribute("OBS_TIME", obsTime));
    		
    		attrs.add(new Attribute("SHOP_TYPE", (String) o.getObservedAttributes().get("SHOP_TYPE")));
    		attrs.add(new Attribute("NO_OF_OBS", (String) o.getObservedAttributes().get("NO_OF_OBS")));
    		attrs.add(new Attribute("VAR_COEFF", (String) o.getObservedAttributes().get("VAR_COEFF")));
    		attrs.add(new Attribute("WEIGHT", (String) o.getObservedAttributes().get("WEIGHT")));
    		attrs.add(new Attribute("MIN_PRICE", (String) o.getObservedAttributes().get("MIN_PRICE")));
    		attrs.add(new Attribute("MAX_PRICE", (String) o.getObservedAttributes().get("MAX_PRICE")));
    		attrs.add(new Attribute("GTIN_DESCRIPTIONS", (String) o.getObservedAttributes().get("GTIN_DESCRIPTIONS")));
    		attrs.add(new Attribute("OBS_COMMENT", (String) o.getObservedAttributes().get("OBS_COMMENT")));
    		
    		/* LOCAL_USE */
    		Attribute localUseAttr = buildLocalUseAttribute(o);
    		
    		if (localUseAttr != null) attrs.add(localUseAttr);
    		
    		Element observedPrice = createObservationElement(attrs, "OBSERVED_PRICE", (String) o.getObservedMeasures().get("OBSERVED_PRICE"));
    		
    		attrs = new ArrayList<Attribute>();
    		attrs.add(new Attribute("OBSERVATION_NUMBER", j + 1 + ""));
    		Element observedQuantity = createObservationElement(attrs, "OBSERVED_QUANTITY", (String) o.getObservedMeasures().get("OBSERVED_QUANTITY"));
    		
    		sectionElement.addContent(observedPrice);
    		sectionElement.addContent(observedQuantity);
    		
    	}
    	return sectionElement;
    }
    
    /**
     * Turns a percentage string into a fraction with six decimals, for example "20" gives 0.2 and
     * then "0.200000", and "7.5" gives "0.075000". Null or empty input writes no VAT attribute,
     * and a non-numeric string makes the BigDecimal constructor throw NumberFormatException.
     */
    private void writeItemVAT(String rawVat, Element sectionElement){
        if (rawVat!= null && rawVat.length() > 0){
			BigDecimal xmlVat = new BigDecimal(rawVat);
			// Dividing by 100 always ends in a finite decimal, so the divide without a rounding
			// mode cannot throw.
			xmlVat = xmlVat.divide(new BigDecimal(100));
			xmlVat = xmlVat.setScale(6, BigDecimal.ROUND_HALF_UP);
			sectionElement.setAttribute("VAT", xmlVat.toString());
        }
    }
    
    /**
     * Joins selected local-information entries as KEY=value pairs separated by "|", in the map's
     * iteration order. Returns null when no entry qualifies, so the callers skip LOCAL_USE.
     */
    private Attribute buildLocalUseAttribute(ObservationVO obs){
    	Attribute attr = null;
    	String localUse = "";

		Iterator<Map.Entry<String, String>> allExtras = obs.getLocalInformation().entrySet().iterator();
		while (allExtras.hasNext()) {
			Map.Entry<String, String> entry = allExtras.next();
			String key = entry.getKey();
			String value = entry.getValue();
			
			// Null values are skipped, as are values that are still empty after the replacement
			// below.
			if (value == null)
				continue;

			value = value.replace("=", EQUAL_UTF_CHAR);
			value = value.replace(SEPARATOR, PIPE_UTF_CHAR);

			if (value.length() < 1)
				continue;

			// Only the collector key (which contains a newline) and the keys "Other" and "MODEL"
			// are written. "Other" and "MODEL" both map to OTHER, so both can appear as separate
			// OTHER pairs, and every other key is dropped.
			if (key.equals("Price\nCollector")) {
				localUse += "COLLECTOR" + "=" + value + SEPARATOR;
			} else if (key.equals("Other") || key.equals("MODEL")) {
				localUse += ("OTHER" + "=" + value + SEPARATOR);
			}
		}
		
		// Drops the trailing separator, so that collector "A1" and Other "x" give
		// "COLLECTOR=A1|OTHER=x".
		if (!localUse.equals("")){
			localUse = localUse.substring(0, localUse.length() - 1);
			attr = new Attribute("LOCAL_USE", localUse);
		}
    	
		return attr;
    }
    
    /**
     * Combines the reference year with the month held under OBS_TIME. A missing or empty month
     * gives an empty string.
     */
    private String buildObsTime(ObservationVO o, int referenceYear){
		String obsTime = "";
		
		String month = (String) o.getObservedAttributes().get("OBS_TIME");
		if (month == null || month.equals("")){
			// not specified, stay with empty string
			obsTime = "";
		} else {
			// The month is parsed as an int, so a leading zero is removed: "03" becomes "-3" after
			// the year. A non-numeric month throws NumberFormatException.
			obsTime = referenceYear + "-" + Integer.parseInt(month);
		}
    	
		return obsTime;
    }

}
