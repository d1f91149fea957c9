/*
 * Builds the DataSet for the tips survey. createDataset walks itemsList, takes one year's data
 * from each item and builds a Section with up to three observations. Each Section goes into a
 * Group that lasts while consecutive items share a data version. The Group carries survey,
 * country, reference year and data version, and the DataSet also gets the first item's comments as
 * an annotation.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.model.TipsItemVO.TipsData;

import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

public class TipsXMLWriter extends XMLWriter {
	
	public TipsXMLWriter() {
		super();
		PPP_survey = "TIPS";
		
		xmlns = Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace.getNamespace("tip", "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_TIPS_COUNTRY:cross");
		xmlns_cross = Namespace.getNamespace("cross", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
		xmlns_xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		xmlns_common = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		
		xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_TIPS_COUNTRY:cross ESTAT_PPP_TIPS_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
		
		docName = "test_TIPS";
		datasetID = "PPP_TIPS_A";
	}

	@Override
	protected Element createDataset() {
		Element datasetElement = new Element("DataSet", xmlns_keyfamily);

		Element groupElement = null;
		// Holds the data version of the Group opened last; it starts at 0.
		int currentDataVersion = 0;
		
		//add the comments of the first item as an annotation
		if(itemsList.size() > 0) {
			// Only the first item's comments become the DataSet annotation; the size check avoids
			// get(0) on an empty list.
			TipsItemVO item = (TipsItemVO)itemsList.get(0);
			datasetElement.addContent(createAnnotationElement(item.getComments()));
		}
		
		// A Group lasts only while neighbouring items share a version: versions 2, 2, 5 give two
		// Groups.
		for(int i=0; i<itemsList.size(); i++) {
			TipsItemVO item = (TipsItemVO) itemsList.get(i);
			Map<Integer, TipsData> itemData = item.getDataPerYear();
			Set keys = itemData.keySet();
			// Only the first key of the per-year map is used, as ordered by the key set; other
			// years of the item are not written.
			Object[] years = keys.toArray();
			TipsData cpiData = itemData.get((Integer)years[0]);
            
			Element sectionElement = createSectionElement(cpiData, item);
			
			if(currentDataVersion == cpiData.getDataVersion()) {
				groupElement.addContent(sectionElement);
				currentDataVersion = cpiData.getDataVersion();
			}
			else {
				
				// The item that changes the version opens the new Group and supplies all of its
				// attributes.
				groupElement = createGroupElement(cpiData);
				groupElement.addContent(sectionElement);
				datasetElement.addContent(groupElement);
				currentDataVersion = cpiData.getDataVersion();
			}
			
		}
		
		return datasetElement;
	}

	protected Element createGroupElement(TipsData cpiData) {
		// The reference year and data version are written as text through String.valueOf.
		String refYear = String.valueOf(cpiData.getRefYear());
		String PPPsurvey = PPP_survey;
		String country = cpiData.getReportingCountry();
		
		Element groupElement = new Element("Group", xmlns_keyfamily);
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", country);
		groupElement.setAttribute("REFERENCE_YEAR", refYear);
		groupElement.setAttribute("DATA_VERSION",String.valueOf(cpiData.getDataVersion()));
		
		
		return groupElement;
	}
	
	protected Element createSectionElement(TipsData tipData, TipsItemVO item) {
		Element sectionElement = new Element("Section", xmlns_keyfamily);
		sectionElement.setAttribute("ECP_BH", item.getCode());
		// FINALIZED is always written as false.
		sectionElement.setAttribute("FINALIZED", "false");
		
		// Each observation is written only when its value is not null, so a Section holds zero to
		// three observations; with only a tips rate set, it holds just TIPS_RATE.
		if (tipData.getWithoutTipsNcPrice()!=null) {
			Element withoutTipsValue = createObservationElement(null, "EXP_WITHOUT_TIPS", String.valueOf(tipData.getWithoutTipsNcPrice()));
			sectionElement.addContent(withoutTipsValue);
		}
		
		if (tipData.getWithTipsNcPrice()!=null) {
			Element withTipsValue = createObservationElement(null, "EXP_WITH_TIPS", String.valueOf(tipData.getWithTipsNcPrice()));
			sectionElement.addContent(withTipsValue);
		}

		if (tipData.getTipsRate()!=null) {
			Element rateValue = createObservationElement(null, "TIPS_RATE", String.valueOf(tipData.getTipsRate()));
			sectionElement.addContent(rateValue);
		}
		
		return sectionElement;
	}
	
	
	
	
	
}
