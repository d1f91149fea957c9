/*
 * Produces the DataSet element for the rents survey. The constructor fixes namespaces and
 * identifiers. createDataset walks itemsList, builds a Section for each item from one year's data,
 * and groups consecutive items that share a data version. Each Group also carries the actual and
 * imputed rent totals and, when commentsPerYear is set, an Annotations child with the PA and QA
 * comments for the Group's reference year. Which observations a Section holds depends on the
 * item's type of approach.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.model.RentsItemVO.RentsData;

import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

public class RentsXMLWriter extends XMLWriter {
	
	/**
	 * Sets the inherited fields that the build methods read; xmlns_keyfamily must be set here
	 * because every element below is created in it.
	 */
	public RentsXMLWriter() {
		super();
		PPP_survey = "RENTS";
		
		xmlns = Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace.getNamespace("rent", "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_RENTS_COUNTRY:cross");
		xmlns_cross = Namespace.getNamespace("cross", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
		xmlns_xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		xmlns_common = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		
		xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_RENTS_COUNTRY:cross ESTAT_PPP_RENTS_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
		
		docName = "test_RENT";
		datasetID = "PPP_RENTS_A";
	}

	@Override
	protected Element createDataset() {
		Element datasetElement = new Element("DataSet", xmlns_keyfamily);

		Element groupElement = null;
		int currentDataVersion = 0;
		
		//add the comments of the first item as an annotation
		if(itemsList.size() > 0) {
			// Only the first item's comments go into the DataSet annotation; the size check avoids
			// get(0) on an empty list.
			RentsItemVO item = (RentsItemVO)itemsList.get(0);
			datasetElement.addContent(createAnnotationElement(item.getComments()));
		}
		
		// Each item is compared only with the one before it: versions 3, 3, 4 give two Groups,
		// while 3, 4, 3 give three.
		for(int i=0; i<itemsList.size(); i++) {
			RentsItemVO item = (RentsItemVO) itemsList.get(i);
			Map<Integer, RentsData> itemData = item.getDataPerYear();
			Set keys = itemData.keySet();
			// Only the first key of the per-year map is used, as ordered by the key set, so any
			// further years of an item are ignored.
			Object[] years = keys.toArray();
			RentsData renData = itemData.get((Integer)years[0]);
            
			Element sectionElement = createSectionElement(renData, item);
			
			// The null test makes the first item always open a Group, even when its data version
			// equals the starting 0.
			if(groupElement != null && currentDataVersion == renData.getDataVersion()) {
				groupElement.addContent(sectionElement);
				currentDataVersion = renData.getDataVersion();
			}
			else {
				
				groupElement = createGroupElement(renData);
				groupElement.addContent(sectionElement);
				datasetElement.addContent(groupElement);
				currentDataVersion = renData.getDataVersion();
			}
			
		}
		
		return datasetElement;
	}

	protected Element createGroupElement(RentsData renData) {
		String refYear = String.valueOf(renData.getRefYear());
		String PPPsurvey = PPP_survey;
		String country = renData.getReportingCountry();
		
		Element groupElement = new Element("Group", xmlns_keyfamily);
		groupElement.setAttribute("REFERENCE_YEAR", refYear);
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", country);
		// The rent totals on a Group come only from the item that opened it; later items added to
		// the same Group do not change them.
		groupElement.setAttribute("GDP_ACTUAL_RENTS",String.valueOf(renData.getActualRents()));
		groupElement.setAttribute("GDP_IMPUTED_RENTS",String.valueOf(renData.getImputedRents()));
		groupElement.setAttribute("DATA_VERSION", String.valueOf(renData.getDataVersion()));
		
		
		// The Annotations element is created for every Group but attached only when
		// commentsPerYear is not null; if neither a PA nor a QA map exists, it is attached empty.
		Element annotationsElement = createAnnotationsElement();
		
		if(commentsPerYear != null) {
			Map<Integer, String>tmp = commentsPerYear.get("PA");
			if(tmp != null) {
				// The comment is looked up by the reference year parsed back from the text built
				// above, so refYear "2011" gives key 2011; a missing year gives an empty
				// annotation rather than none.
				String comments = tmp.get(Integer.parseInt(refYear));
				
				if(comments == null) {
					comments = "";
				}
				annotationsElement.addContent(createAnnotationElement(comments, "PA"));
			}
			
			tmp = commentsPerYear.get("QA");
			if(tmp != null) {
				String comments = tmp.get(Integer.parseInt(refYear));
				
				if(comments == null) {
					comments = "";
				}
				annotationsElement.addContent(createAnnotationElement(comments, "QA"));
			}
			groupElement.addContent(annotationsElement);
		}
		return groupElement;
	}
	
	protected Element createSectionElement(RentsData renData, RentsItemVO item) {
		Element sectionElement = new Element("Section", xmlns_keyfamily);
		// FLAG and ITEM_COMMENT are copied straight from the year data, and FINALIZED is always
		// written as false.
		sectionElement.setAttribute("ECP_ITEM", item.getCode());
		sectionElement.setAttribute("FLAG", renData.getStatus());
		sectionElement.setAttribute("FINALIZED", "false");
		sectionElement.setAttribute("ITEM_COMMENT", renData.getComments());
		
		// All four observations are built up front, but only those that match the approach are
		// added to the Section.
		Element rentPerAquareMeter = createObservationElement(null, "RENT_PER_SQUARE_METER", String.valueOf(renData.getMonthlyRentPerSqrMeter()));
		Element surface = createObservationElement(null, "SURFACE", String.valueOf(renData.getSurface()));
		
		Element rentPerDwelling= createObservationElement(null, "RENT_PER_DWELLING", String.valueOf(renData.getMonthlyRentDwellings()));
		Element noOfDwellings= createObservationElement(null, "NO_OF_DWELLINGS", String.valueOf(renData.getNumberOfDwellings()));
	
		//approach is square_meter
		if (item.getTypeOfApproach()==1) {
			 sectionElement.addContent(rentPerAquareMeter);
			 sectionElement.addContent(surface);
			 sectionElement.addContent(rentPerDwelling);
			 sectionElement.addContent(noOfDwellings);
		} else if (item.getTypeOfApproach()==2) { // approach is rent_per_dwelling
			 sectionElement.addContent(rentPerDwelling);
			 sectionElement.addContent(noOfDwellings);
		} else { //approach is number of dwellings
			 sectionElement.addContent(noOfDwellings);
		}
		
		return sectionElement;
		
	}
	
	
	
}
