/*
 * Builds the SDMX cross-sectional DataSet element for the monthly survey. The constructor fills
 * the namespaces, schema location and identifiers inherited from XMLWriter. createDataset then
 * turns each item of the shared itemsList into a Section through createSectionElement and places
 * it in a Group made by createGroupElement. A new Group is opened whenever the data version
 * differs from the previous item's.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.CpiItemVO.CpiData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public class CpiMonthlyXMLWriter extends XMLWriter {

	
	/**
	 * These inherited fields are set only here, and createDataset needs xmlns_keyfamily, so the
	 * writer must be constructed through this constructor before any output is built.
	 */
	public CpiMonthlyXMLWriter() {
		super();
		PPP_survey = "CPIM";
		
		// The message namespace has no prefix, so it acts as the default namespace; the key-family
		// namespace (prefix cpi) qualifies every DataSet, Group and Section element built below.
		xmlns = Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace.getNamespace("cpi", 
				"urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CPIM_COUNTRY:cross");
		xmlns_cross = Namespace.getNamespace("cross", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
		xmlns_xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		xmlns_common = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		
		// Pairs each namespace URI with its schema file, in the space-separated URI-then-location
		// form that xsi:schemaLocation uses.
		xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CPIM_COUNTRY:cross ESTAT_PPP_CPIM_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
		
		docName = "test_CPI";
		datasetID = "PPP_CPIS_A";
	}

	@Override
	protected Element createDataset() {
		Element datasetElement = new Element("DataSet", xmlns_keyfamily);

		Element groupElement = null;
		int currentDataVersion = 0;
		//add the comments of the first item as an annotation
		if(itemsList.size() > 0) {
			// Only the first item's comments become the DataSet annotation; the size check keeps
			// get(0) from running on an empty list.
			CpiItemVO item = (CpiItemVO)itemsList.get(0);
			datasetElement.addContent(createAnnotationElement(item.getComments()));
		}
		
		// Groups are formed only from consecutive items: a run of items with the same data version
		// shares one Group, so versions 1, 1, 2, 1 give three Groups, not two.
		for(int i=0; i<itemsList.size(); i++) {
			CpiItemVO item = (CpiItemVO) itemsList.get(i);
			Map<Integer, CpiData> itemData = item.getDataPerYear();
			Set keys = itemData.keySet();
			// Only the year at index 0 of the key array is used; which year that is depends on the
			// map's iteration order, and any other years of the item are not written.
			Object[] years = keys.toArray();
			CpiData cpiData = itemData.get((Integer)years[0]);
            
            Element sectionElement = createSectionElement(cpiData, item);
			
			// groupElement is null for the first item, so the null test forces a new Group then,
			// even when its version equals the starting value 0.
			if(groupElement != null && currentDataVersion == cpiData.getDataVersion()) {
				groupElement.addContent(sectionElement);
				currentDataVersion = cpiData.getDataVersion();
			}
			else {
				
				groupElement = createGroupElement(cpiData);
				groupElement.addContent(sectionElement);
				datasetElement.addContent(groupElement);
				currentDataVersion = cpiData.getDataVersion();
			}
			
		}
		
		return datasetElement;
	}
	
	protected Element createGroupElement(CpiData cpiData) {
		// Every Group attribute comes from the year data of the item that opened the Group, except
		// PPP_SURVEY, which is the constant set in the constructor.
		String refYear = String.valueOf(cpiData.getRefYear());
		String PPPsurvey = PPP_survey;
		String country = cpiData.getReportingCountry();
		
		Element groupElement = new Element("Group", xmlns_keyfamily);
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", country);
		groupElement.setAttribute("REFERENCE_YEAR", refYear);
		groupElement.setAttribute("DATA_VERSION", String.valueOf(cpiData.getDataVersion()));
		
		return groupElement;
	}
	
	protected Element createSectionElement(CpiData cpiData, CpiItemVO item) {
		Element sectionElement = new Element("Section", xmlns_keyfamily);
		sectionElement.setAttribute("ECP_BH", item.getCode());
		sectionElement.setAttribute("FINALIZED", "false");
		sectionElement.setAttribute("WEIGHT", cpiData.getWeight()+"");
		
		// Writes one CPI observation per month key, tagged with a MONTH attribute; observations
		// follow the key set's iteration order.
		HashMap<Integer, Double> monthlyValues = cpiData.getMonthlyValue();
		Set months = monthlyValues.keySet();
		Object[] monthsArray = months.toArray();
		for(int j=0; j<monthsArray.length; j++) {
			Integer month = (Integer)monthsArray[j];
			double value = monthlyValues.get(month).doubleValue();
			
			List<Attribute> attr = new ArrayList<Attribute>();
			attr.add(new Attribute("MONTH", month+""));
			// The double is turned to text by String.valueOf, so a value of 101.5 is written as
			// "101.5".
			Element cpiValue = createObservationElement(attr, "CPI", String.valueOf(value));
			sectionElement.addContent(cpiValue);
		}
		
		return sectionElement;
	}

	
}
