/*
 * Builds the SDMX cross-sectional dataset for VAT survey items and sets the base writer's survey
 * code, namespaces, schema location and identifiers, so that the inherited createXMLFile writes a
 * VAT-specific root and header around it. createDataset walks the inherited item list in order. It
 * opens a Group whenever an item's data version differs from the previous item's, and adds one
 * Section per item. Each Section holds twelve observations from the overriding
 * createObservationElement, which leaves the value attribute off when a figure is missing.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.VatItemVO.VatData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public class VatXMLWriter extends XMLWriter {
	
	/**
	 * The superclass constructor runs first and loads items, comments and contact from the
	 * manager. This body then assigns the namespace fields, which are static in the base class, so
	 * constructing any other writer afterwards replaces them for this instance as well.
	 */
	public VatXMLWriter(){
		PPP_survey ="VAT";
		xmlns = Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace.getNamespace("vat", "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_VAT_COUNTRY:cross");
		xmlns_cross = Namespace.getNamespace("cross", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
	    xmlns_xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");				
		xmlns_common = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");				
		xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_VAT_COUNTRY:cross ESTAT_PPP_VAT_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
		docName = "test_VAT";
		datasetID = "PPP_VAT_A";
	}	

	@Override
	protected Element createDataset() {
		
		Element datasetElement = new Element("DataSet", xmlns_keyfamily);			
		Element groupElement =null;
		int currentDataVersion = 0;
		// The dataset always begins with one annotation whose text is the empty string.
		datasetElement.addContent(createAnnotationElement(""));
		for(int i=0; i < itemsList.size(); i++){
			
			// Every element of the inherited item list is cast to VatItemVO, so the list must hold
			// only that type.
			VatItemVO item = (VatItemVO)itemsList.get(i);
			
			Map<Integer, VatData> itemData = item.getDataPerYear(); 
			Set keys = itemData.keySet();
			// Only the first year returned by the key set is used, so each item must carry data
			// for at least one year.
			Object[] years = keys.toArray();
			
			VatData vatData = itemData.get((Integer)years[0]);
			
			boolean isLastGroupItem = false;
			
			VatItemVO temp = null;
			
			// The loop looks one item ahead. The current item closes its group when it is the
			// final item, or when the next item has no data for this item's year.
			if (i != itemsList.size()-1){
				temp = (VatItemVO)itemsList.get(i+1);
			}
			
			
			if(temp !=null){
				Map<Integer, VatData> tempItemData = temp.getDataPerYear(); 
				VatData tempData = tempItemData.get((Integer)years[0]);
	
				if(tempData == null){
					isLastGroupItem = true;
				}
			}else{
				isLastGroupItem = true;
			}
				
			
			Element sectionElement = createSectionElement(vatData, item);
			// Consecutive items with equal data versions share a Group. For versions 1, 1, 2, the
			// first two Sections go into one Group and the third opens another.
			if(currentDataVersion == vatData.getDataVersion()){
				groupElement.addContent(sectionElement);
				// The closing item of a group adds a "Comments" annotation, looked up in the "PA"
				// map by reference year, with empty text when that year has none. If the "PA" map
				// is missing, nothing is added.
				if(isLastGroupItem && commentsPerYear != null){
					Map<Integer,String> tmp = commentsPerYear.get("PA");
					if(tmp != null){
						String comments = tmp.get(vatData.getRefYear());
						if(comments == null){
							comments = "";
						}
						groupElement.addContent(createFullAnnotationElement(comments,"Comments"));
					}
				}
				currentDataVersion = vatData.getDataVersion();
			}
			else{
				 
				// A new data version opens a Group and attaches it to the dataset at once, so
				// later items with the same version are appended to it in place.
				groupElement = createGroupElement(vatData);
				
				groupElement.addContent(sectionElement);
				
				datasetElement.addContent(groupElement);
				
				currentDataVersion = vatData.getDataVersion();
			}

		}
		
		return datasetElement;
	}
	
	
	
	/**
	 * The Group's attributes come from the item that opened it: survey code, reporting country,
	 * reference year and data version, with the last two written as decimal strings.
	 */
	protected Element createGroupElement(VatData data){

		String refYear 		= String.valueOf(data.getRefYear());
		String PPPsurvey 	= PPP_survey;
		String country 		= data.getReportingCountry();
		
		
		Element groupElement = new Element("Group", xmlns_keyfamily);			
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", country);				
		groupElement.setAttribute("REFERENCE_YEAR", refYear);
		groupElement.setAttribute("DATA_VERSION", String.valueOf(data.getDataVersion()));

		return groupElement;
		
	}
	
	
	
/**
 * Emits five EXP_WITHOUT_VAT and five EXP_WITH_VAT observations for sectors S1 and S11 to S14,
 * then AVG_VAT_RATE from the non-deductible S1 figure and FULL_RATE. Each observation carries a
 * SECTOR attribute, and FINALIZED is always "false".
 */
protected Element createSectionElement(VatData vatData, VatItemVO item) {
		
		Element sectionElement = new Element("Section", xmlns_keyfamily);			
		sectionElement.setAttribute("ECP_BH", item.getCode());
		sectionElement.setAttribute("FINALIZED", "false");
		
		List attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S1"));			
		// A null figure stays a null string so the observation has no value attribute; otherwise
		// String.valueOf gives the number's toString form, for example 1234.5 becomes "1234.5".
		String valueString = vatData.getGfcfWithoutVatS1() == null ? null : String.valueOf(vatData.getGfcfWithoutVatS1());
		Element observation = createObservationElement(
				attributes, 
				"EXP_WITHOUT_VAT",
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S11"));			
		valueString = vatData.getGfcfWithoutVatS11() == null ? null : String.valueOf(vatData.getGfcfWithoutVatS11());
		observation = createObservationElement(
				attributes, 
				"EXP_WITHOUT_VAT", 
				valueString);				
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S12"));			
		valueString = vatData.getGfcfWithoutVatS12() == null ? null : String.valueOf(vatData.getGfcfWithoutVatS12());
		observation = createObservationElement(
				attributes, 
				"EXP_WITHOUT_VAT", 
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S13"));			
		valueString = vatData.getGfcfWithoutVatS13() == null ? null : String.valueOf(vatData.getGfcfWithoutVatS13());
		observation = createObservationElement(
				attributes, 
				"EXP_WITHOUT_VAT", 
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S14"));			
		valueString = vatData.getGfcfWithoutVatS14() == null ? null : String.valueOf(vatData.getGfcfWithoutVatS14());
		observation = createObservationElement(
				attributes, 
				"EXP_WITHOUT_VAT", 
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S1"));			
		valueString = vatData.getGfcfWithVatS1() == null ? null : String.valueOf(vatData.getGfcfWithVatS1());
		observation = createObservationElement(
				attributes, 
				"EXP_WITH_VAT",
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S11"));			
		valueString = vatData.getGfcfWithVatS11() == null ? null : String.valueOf(vatData.getGfcfWithVatS11());
		observation = createObservationElement(
				attributes, 
				"EXP_WITH_VAT", 
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S12"));			
		valueString = vatData.getGfcfWithVatS12() == null ? null : String.valueOf(vatData.getGfcfWithVatS12());
		observation = createObservationElement(
				attributes, 
				"EXP_WITH_VAT", 
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S13"));			
		valueString = vatData.getGfcfWithVatS13() == null ? null : String.valueOf(vatData.getGfcfWithVatS13());
		observation = createObservationElement(
				attributes, 
				"EXP_WITH_VAT", 
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S14"));			
		valueString = vatData.getGfcfWithVatS14() == null ? null : String.valueOf(vatData.getGfcfWithVatS14());
		observation = createObservationElement(
				attributes, 
				"EXP_WITH_VAT", 
				valueString); 					
				sectionElement.addContent(observation);
				
		// Average rate is taken from the non-deductible VAT figure for sector S1 only.
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S1"));			
		valueString = vatData.getNonDeductibleVatS1() == null ? null : String.valueOf(vatData.getNonDeductibleVatS1());
		observation = createObservationElement(
				attributes, 
				"AVG_VAT_RATE",
				valueString);					
				sectionElement.addContent(observation);
				
		attributes = new ArrayList();				
		attributes.add(new Attribute("SECTOR", "S1"));			
		valueString = vatData.getFullVatRate()== null ? null : String.valueOf(vatData.getFullVatRate());
		Element rateValue = createObservationElement(
				attributes, 
				"FULL_RATE", 
				valueString);					
				sectionElement.addContent(rateValue);				
		
		
		return sectionElement;
	}		
	
	
	
	/**
	 * Unlike the base version, skips the value attribute when the value is null or only
	 * whitespace, so missing VAT figures still appear as observations carrying their SECTOR
	 * attribute. Only each supplied Attribute's name and value are read and set on the new
	 * element.
	 */
	@Override
	protected Element createObservationElement(List attributes, String name, String value){
		
		Element observationElement;
		Attribute attr;
		
		observationElement = new Element(name, xmlns_keyfamily);
		if (attributes != null){
			for (int i=0; i<attributes.size(); i++){
				attr = (Attribute)attributes.get(i);
				observationElement.setAttribute(attr.getName(), attr.getValue());
			}
		}
	
		if ((value != null) && (!value.trim().equals("")))	{
			observationElement.setAttribute("value", value);					
		}
		
		return observationElement;

	}

	
}
