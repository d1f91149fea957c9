/*
 * Builds the SDMX cross-sectional dataset for weight survey items and sets WEIGH-specific
 * namespaces, schema location and identifiers for the inherited createXMLFile. Items are grouped
 * in runs of equal data version, as in the VAT writer, with a "Comments" annotation on a group's
 * closing item. The dataset annotation is taken from the first item's comments. Each Section holds
 * a single EXP_WEIGHT observation built by the base createObservationElement.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.model.WeightItemVO;
import com.jalsania.ppp.det.model.WeightItemVO.WeightData;

import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

public class WeightXMLWriter extends XMLWriter {
	
	
	
		/**
		 * Runs after the base constructor has loaded the items, and overwrites the static
		 * namespace fields shared by all writers.
		 */
		public WeightXMLWriter(){
		PPP_survey ="WEIGH";
		xmlns = Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace.getNamespace("weigh", "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_WEIGH_COUNTRY:cross");
		xmlns_cross = Namespace.getNamespace("cross", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
	    xmlns_xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");				
		xmlns_common = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");				
		xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_WEIGH_COUNTRY:cross ESTAT_PPP_WEIGH_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
		docName = "test_WEIGH";
		datasetID = "PPP_WEIGH_A";
	}	
	
	@Override
	protected Element createDataset() {
		
		Element datasetElement = new Element("DataSet", xmlns_keyfamily);			
		Element groupElement = null;
		int currentDataVersion = 0;
		
		// Only the first item's comments become the dataset annotation. An empty list yields a
		// DataSet with no annotation and no groups.
		if(itemsList.size() > 0){
			WeightItemVO item = (WeightItemVO)itemsList.get(0);
			datasetElement.addContent(createAnnotationElement(item.getComments()));
		}
		
		for(int i = 0; i < itemsList.size(); i++){
			
			WeightItemVO item = (WeightItemVO)itemsList.get(i);
			
			Map<Integer, WeightData> itemData = item.getDataPerYear(); 
			Set keys = itemData.keySet();
			Object[] years = keys.toArray();
			
			// Uses the first year from the key set, so each item needs at least one year of data.
			WeightData data = itemData.get((Integer)years[0]);

			boolean isLastGroupItem = false;
			
			WeightItemVO temp = null;
			
			// The lookahead marks the current item as closing its group when it is last, or when
			// the next item lacks data for this item's year.
			if (i != itemsList.size()-1){
				temp = (WeightItemVO)itemsList.get(i+1);
			}
			
			
			if(temp !=null){
				Map<Integer, WeightData> tempItemData = temp.getDataPerYear(); 
				WeightData tempData = tempItemData.get((Integer)years[0]);
				
	
				if(tempData == null){
					isLastGroupItem = true;
				}
		 
			}else{
				isLastGroupItem = true;
			}
				
			
			Element sectionElement = createSectionElement(data, item);
			// The null check makes the first item always open a Group, even when its data version
			// equals the starting value 0.
			if(groupElement != null && currentDataVersion == data.getDataVersion()){
				groupElement.addContent(sectionElement);
				
				// Adds the "PA" comment for the group's reference year, or empty text when that
				// year has none.
				if(isLastGroupItem && commentsPerYear != null){
					Map<Integer,String> tmp = commentsPerYear.get("PA");
					if(tmp != null){
						String comments = tmp.get(data.getRefYear());
						if(comments == null){
							comments = "";
						}
						groupElement.addContent(createFullAnnotationElement(comments,"Comments"));
					}
				}
				currentDataVersion = data.getDataVersion();
			}
			else{
				
				groupElement = createGroupElement(data);
				groupElement.addContent(sectionElement);
				datasetElement.addContent(groupElement);
			
				currentDataVersion = data.getDataVersion();
			}
		}
		
		return datasetElement;
	}
	
	
	/**
	 * Builds the Group header from the first item of a data-version run.
	 */
	protected Element createGroupElement(WeightData cpiData){
		
		String refYear 		= String.valueOf(cpiData.getRefYear());
		String PPPsurvey 	= PPP_survey;
		String country 		= cpiData.getReportingCountry();
		
		Element groupElement = new Element("Group", xmlns_keyfamily);			
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", country);				
		groupElement.setAttribute("REFERENCE_YEAR", refYear);
		groupElement.setAttribute("DATA_VERSION", String.valueOf(cpiData.getDataVersion()));

		return groupElement;
		
	}

	
	/**
	 * A null GDP weight becomes an empty string, which the inherited createObservationElement
	 * still writes, giving value="" rather than omitting the attribute.
	 */
	protected Element createSectionElement(WeightData data, WeightItemVO item){
				
		Element sectionElement = new Element("Section", xmlns_keyfamily);			

		sectionElement.setAttribute("ECP_BH", item.getCode());
		sectionElement.setAttribute("FINALIZED", "false");				
		
		Element withoutTipsValue = createObservationElement(null ,
				"EXP_WEIGHT", 
				data.getGdpWeight()== null? "" :String.valueOf(data.getGdpWeight()));					
				sectionElement.addContent(withoutTipsValue);
		
		return sectionElement;
		
		
	}
	
	

	
}
