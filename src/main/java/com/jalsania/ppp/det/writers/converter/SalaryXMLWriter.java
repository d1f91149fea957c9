/*
 * Writes the salary survey DataSet. Each item becomes a Section of seven observations. Consecutive
 * items share one Group as long as belongToTheSameGroup finds the same spd code and the same first
 * year key as the item before. The Group and Section builders each read the item's data from the
 * first key of its per-year map. After the Groups, createDataset appends one Annotations element
 * that holds a PA comment for each year found in commentsPerYear.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.SalaryDefs;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.model.SalItemVO.SalData;

import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * XMLWriter for the salary survey
 */
public class SalaryXMLWriter extends XMLWriter {
	
	public SalaryXMLWriter() {
		super();
		PPP_survey = "SALAR";
		
		xmlns = Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace.getNamespace("salar", "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_SALAR_COUNTRY:cross");
		xmlns_cross = Namespace.getNamespace("cross", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
		xmlns_xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
		xmlns_common = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		
		xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_SALAR_COUNTRY:cross ESTAT_PPP_SALAR_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
		
		// The document name comes from the SalaryDefs constant rather than a literal, unlike the
		// other survey writers.
		docName = SalaryDefs.DOC_NAME;
		datasetID = "PPP_SALAR_A";
	}

	@Override
	protected Element createDataset() {
		SalItemVO item;
		Element sectionElement;
		
		Element datasetElement = new Element("DataSet", xmlns_keyfamily);

		Element groupElement = null;
		// if there is only one item, then we don't have to check for belonging to the same group
		if(itemsList.size() == 1) {
			// Both branches place the first item the same way, so item 0 always opens the first
			// Group and the loop below extends from index 1.
			item = (SalItemVO)itemsList.get(0);
			sectionElement = createSectionElement(item);
			groupElement = createGroupElement(item);
			groupElement.addContent(sectionElement);
			datasetElement.addContent(groupElement);
		}
		else {
			//otherwise check it...
			item = (SalItemVO)itemsList.get(0);
			sectionElement = createSectionElement(item);
			
			groupElement = createGroupElement(item);
			groupElement.addContent(sectionElement);
			datasetElement.addContent(groupElement);
		}
		
		// Starts at 1 because item 0 is already placed; since only neighbours are compared, spd
		// codes A, B, A in the same year give three Groups.
		for(int i=1; i<itemsList.size(); i++) {
			item = (SalItemVO) itemsList.get(i);
			SalItemVO previousItem = (SalItemVO) itemsList.get(i-1);
			// The Section is built before the group decision so that it can go into either the
			// current Group or a new one.
			sectionElement = createSectionElement(item);
			boolean belongToTheSameGroup = belongToTheSameGroup(previousItem, item);
			
			if(belongToTheSameGroup) {
				groupElement.addContent(sectionElement);
			}
			else {
				
				// A new Group takes its attributes from the item that breaks the run.
				groupElement = createGroupElement(item);
				groupElement.addContent(sectionElement);
				datasetElement.addContent(groupElement);
			}
			
		}
		
		// The Annotations element is appended after all Groups and stays empty when
		// commentsPerYear is null or has no PA entry.
		Element annotationsElement = createAnnotationsElement();
		datasetElement.addContent(annotationsElement);
		if(commentsPerYear != null) {
			// Only the PA map is read here; each of its year keys becomes one annotation labelled
			// with that year as text.
			Map<Integer, String>tmp = commentsPerYear.get("PA");
			if(tmp != null) {
				Set keyset = tmp.keySet(); 
				Object[] keys = keyset.toArray();
				for(int i=0; i<keys.length; i++) {
					try {
						// Keys are converted back to int through their text form; a key whose text
						// is not a number throws NumberFormatException, is skipped and yields no
						// annotation.
						int year = Integer.parseInt(String.valueOf(keys[i]));
						// year is autoboxed to an Integer to match the map's key type; a null
						// stored comment becomes an empty annotation.
						String comments = tmp.get(year);
						if(comments == null) {
							comments = "";
						}
						annotationsElement.addContent(createAnnotationElement(comments, year+""));
					}
					catch(NumberFormatException nfe) { }//Do nothing in this case
				}
			 }			
		}
		
		return datasetElement;
	}
	
	protected Element createGroupElement(SalItemVO item) {
		Map<Integer, SalData> itemData = item.getDataPerYear();
		Set keys = itemData.keySet();
		Object[] years = keys.toArray();
		// The Group's WEIGHT and DATA_VERSION come only from the first item of the run; later
		// items in the same Group do not change them.
		SalData salData = itemData.get((Integer)years[0]);
		String refYear = String.valueOf(salData.getRefYear());
		String PPPsurvey = PPP_survey;
		String country = salData.getReportingCountry();
		
		Element groupElement = new Element("Group", xmlns_keyfamily);
		groupElement.setAttribute("REFERENCE_YEAR", refYear);
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", country);
		// ECP_SPD is the same code that belongToTheSameGroup compares, so every Section in a Group
		// shares this value.
		groupElement.setAttribute("ECP_SPD", item.getSpdCode());
		groupElement.setAttribute("WEIGHT",salData.getWeight()+"");
		groupElement.setAttribute("DATA_VERSION", salData.getDataVersion()+"");
		
		
		return groupElement;
	}
	
	protected Element createSectionElement(SalItemVO item) {
		Map<Integer, SalData> itemData = item.getDataPerYear();
		Set keys = itemData.keySet();
		Object[] years = keys.toArray();
		SalData salData = itemData.get((Integer)years[0]);
		
		Element sectionElement = new Element("Section", xmlns_keyfamily);
		
		sectionElement.setAttribute("ECP_ITEM", item.getCode());
		sectionElement.setAttribute("FLAG", salData.getStatus());
		sectionElement.setAttribute("FINALIZED", "false");
		sectionElement.setAttribute("ITEM_COMMENT", salData.getComments());
		
		// Values are turned to text by string concatenation, so each one is printed in Java's
		// default form for its type.
		Element skillLevel = createObservationElement(null, "OBS_SKILL_LEVEL", salData.getObsSkillLevel()+"");
		Element grossSalary = createObservationElement(null, "AVG_AN_GROSS_SALARY", salData.getAvgAnGrossSalary()+"");
		Element actualRatio = createObservationElement(null, "EMPL_SOCIAL_CONTR_ACTUAL_RATIO", salData.getEmplActualContrRatio()+"");
		Element imputedRatio = createObservationElement(null, "EMPL_SOCIAL_CONTR_IMPUTED_RATIO", salData.getEmplImputedContrRatio()+"");
		Element workHours = createObservationElement(null, "HOURS_PER_WEEK", salData.getHoursPerWeek()+"");
		Element holidays = createObservationElement(null, "HOLIDAY_ENTITLEMENT", salData.getHolidayEntitlement()+"");			
		Element publicHolidays = createObservationElement(null, "PUBLIC_HOLIDAYS", salData.getPublicHolidays()+"");
		
		// The seven observations are always added in this fixed order, whatever their values.
		sectionElement.addContent(skillLevel);
		sectionElement.addContent(grossSalary);
		sectionElement.addContent(actualRatio);
		sectionElement.addContent(imputedRatio);
		sectionElement.addContent(workHours);
		sectionElement.addContent(holidays);
		sectionElement.addContent(publicHolidays);
		
		return sectionElement;
	}

	/**
	 * Returns true only when the spd codes are equal and the first year keys match. The data
	 * version is not compared, unlike the grouping in the other survey writers. For example, codes
	 * "X" and "X" with years 2010 and 2011 give false.
	 */
	private boolean belongToTheSameGroup(SalItemVO previousItem, SalItemVO item) {
		/*We consider that  2 consecutive items belongs to the same group if they have
		 * the same spd code and the same reference year
		 */
		
		String previousItemSPD = previousItem.getSpdCode();
		String itemSPD = item.getSpdCode();
		Map<Integer, SalData> previousItemData = previousItem.getDataPerYear();
		Set previousItemKeys = previousItemData.keySet();
		Object[] previousItemYears = previousItemKeys.toArray();
		// Which year counts as first depends on the key set's iteration order; an empty map has no
		// element 0 to read.
		int previousItemYear = ((Integer)previousItemYears[0]).intValue();
		
		Map<Integer, SalData> itemData = item.getDataPerYear();
		Set itemKeys = itemData.keySet();
		Object[] itemYears = itemKeys.toArray();
		int itemYear = ((Integer)itemYears[0]).intValue();
		
		if(itemSPD.equals(previousItemSPD) && (itemYear == previousItemYear)) {
			return true;
		}
		return false;
	}
	
}
