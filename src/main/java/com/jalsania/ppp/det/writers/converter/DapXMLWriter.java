/*
 * Builds an SDMX cross-sectional XML dataset of DAP survey price data. The constructor fills the
 * namespaces, schema location, document name and dataset id held by the superclass. createDataset
 * then turns itemsList into one Group element, taken from the first item's year and country, with
 * one Section per item. Each Section holds an OBSERVED_PRICE and an OBSERVED_QUANTITY element per
 * observation, both built through createObservationElement. It ends with a VAT attribute averaged
 * over the observations whose VAT value parses.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public class DapXMLWriter extends XMLWriter {

	public DapXMLWriter() {

		super();
		// PPP_survey is later written as the PPP_SURVEY attribute of the Group element.
		PPP_survey = "DAP";
		
		// Namespaces
		xmlns = Namespace
				.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
		xmlns_keyfamily = Namespace
				.getNamespace("rent",
						"urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS_COUNTRY:cross");
		xmlns_cross = Namespace
				.getNamespace("cross",
						"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
		xmlns_xsi = Namespace.getNamespace("xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		xmlns_common = Namespace
				.getNamespace("common",
						"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");

		// The schema location lists three pairs, each a namespace URI followed by its schema file,
		// all separated by spaces.
		xsi_schemaLocation = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS_COUNTRY:cross ESTAT_PPP_CGS_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";

		docName = "test_DAP";

		datasetID = "DAP_DAP_A";
	}

	@Override
	protected Element createDataset() {

		Element datasetElement = new Element("DataSet", xmlns_keyfamily);

		Element groupElement = null;

		// Group attributes come only from the first item. With an empty itemsList no Group is made
		// and the loop below runs zero times, so the null groupElement is never used.
		if (itemsList.size() > 0) {
			ItemVO item = (ItemVO) itemsList.get(0);

			groupElement = createGroupElement(item);
			datasetElement.addContent(groupElement);

		}

		// SECTIONS
		for (int i = 0; i < itemsList.size(); i++) {
			ItemVO item = (ItemVO) itemsList.get(i);

			Element sectionElement = createSectionElement(item);
			// Sections nest inside the single Group, not directly under DataSet.
			groupElement.addContent(sectionElement);
		}

		return datasetElement;
	}

	/**
	 * Creates a DAP GROUP element of the XML file
	 */
	protected Element createGroupElement(ItemVO item) {

		String refYear = String.valueOf(item.getRefYear());

		String PPPsurvey = this.PPP_survey;

		String country = item.getCountry();

		Element groupElement = new Element("Group", xmlns_keyfamily);
		groupElement.setAttribute("REFERENCE_YEAR", refYear);
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", country);

		return groupElement;
	}

	/**
	 * Creates a DAP SECTION element of the XML file
	 */
	protected Element createSectionElement(ItemVO item) {

		Element sectionElement = new Element("Section", xmlns_keyfamily);
		sectionElement.setAttribute("ECP_ITEM", item.getCode());
		sectionElement.setAttribute("FINALIZED", "false");

		sectionElement.setAttribute("REPRESENTATIVITY", (String) item.getAttributeMap().get("representativity"));
		sectionElement.setAttribute("AVG_PRICES", "true");
		sectionElement.setAttribute("ITEM_COMMENT", item.getComments());

		// These are the running sum and count behind the section's VAT average, which is computed
		// after the loop.
		double sumVAT = 0;
		int numOfObsWithVAT = 0;

		// OBSERVATIONS
		for (int j = 0; j < item.getObservationsList().size(); j++) {

			ObservationVO o = (ObservationVO) item.getObservationsList().get(j);

			List<Attribute> attrs = new ArrayList<Attribute>(); // Input attributes

			// Observation numbers start at 1, so j = 0 gives "1". The quantity element below
			// reuses the same number to pair it with this price.
			attrs.add(new Attribute("OBSERVATION_NUMBER", new StringBuilder(String.valueOf(j + 1)).toString()));
			attrs.add(new Attribute("FLAG", "O"));

			// DISCOUNT is read from the measures map, unlike the attributes that follow. OBS_TIME
			// after it is parsed as an int, so "03" with reference year 2015 becomes "2015-3", and
			// a missing or non-numeric value throws.
			attrs.add(new Attribute("DISCOUNT", (String) o.getObservedMeasures().get("DISCOUNT")));
			
			// OBS_TIME must be integer
			attrs.add(new Attribute("OBS_TIME",
					new StringBuilder(String.valueOf(item.getRefYear())).append("-")
					.append(Integer.parseInt((String) o.getObservedAttributes().get("OBS_TIME"))).toString()));

			attrs.add(new Attribute("SHOP_TYPE", (String) o.getObservedAttributes()
					.get("SHOP_TYPE")));
			attrs.add(new Attribute("SHOP_IDENTIFIER", (String) o
					.getObservedAttributes().get("SHOP_IDENTIFIER")));
			attrs.add(new Attribute("NO_OF_OBS", (String) o.getObservedAttributes().get("NO_OF_OBS")));
			attrs.add(new Attribute("VAR_COEFF", (String) o.getObservedAttributes().get("VAR_COEFF")));
			attrs.add(new Attribute("MIN_PRICE", (String) o.getObservedAttributes().get("MIN_PRICE")));
			attrs.add(new Attribute("MAX_PRICE", (String) o.getObservedAttributes().get("MAX_PRICE")));

			// OBS_VAT must be on [0..1] basis
			if (o.getObservedAttributes().get("OBS_VAT") != null && !((String) o.getObservedAttributes().get("OBS_VAT")).equals(""))
			{
				// The percent value becomes a fraction: "20" divided by 100 is 0.2, and scale 6
				// gives "0.200000". A non-numeric value throws here, while a null or empty one
				// leaves the attribute out.
				BigDecimal defXmlVat = new BigDecimal((String) o.getObservedAttributes().get("OBS_VAT"));
				defXmlVat = defXmlVat.divide(new BigDecimal(100));
				defXmlVat = defXmlVat.setScale(6, BigDecimal.ROUND_HALF_UP);
				attrs.add(new Attribute("OBS_VAT", defXmlVat.toString()));
			}

			attrs.add(new Attribute("OBS_COMMENT", (String) o.getObservedAttributes().get("OBS_COMMENT")));
			// The collector key holds a newline. A missing value is appended as the text "null".
			attrs.add(new Attribute("LOCAL_USE", 
					new StringBuilder("OTHER=").append((String) o.getLocalInformation().get("Other"))
							.append("|COLLECTOR=").append((String) o.getLocalInformation().get("Price\nCollector")).toString()));
	
			// Updates VAT
			try {
					// The same value is parsed again for the average, still in percent. A null or
					// non-numeric value is caught, so that observation counts in neither the sum
					// nor the count.
					double d = Double.parseDouble((String) o.getObservedAttributes().get("OBS_VAT"));
					sumVAT += d;
					++numOfObsWithVAT;
				} 
			catch (NumberFormatException | NullPointerException e) {
				}
			
			// PACKED CHARS ===========
			Set obsAtts = o.getObservedAttributes().entrySet();
			// Characteristics are packed in whatever order the attribute map iterates.
			Iterator keyValuePairs1 = obsAtts.iterator();

			String chars = "";

			while (keyValuePairs1.hasNext()) {

				Map.Entry entry = (Map.Entry) keyValuePairs1.next();
				String key = (String) entry.getKey();
				
				// These attribs are NOT packed
				if (key.equals("SHOP_TYPE") || key.equals("SHOP_IDENTIFIER")
						|| key.equals("OBS_TIME") || key.equals("OBS_COMMENT") || key.equals("NO_OF_OBS")
						|| key.equals("VAR_COEFF") || key.equals("MIN_PRICE")
						|| key.equals("MAX_PRICE") || key.equals("OBS_VAT"))
					continue;
				
				String value = (String) entry.getValue();
				// Each remaining pair is appended as "|key=value", so COLOUR=red then SIZE=L gives
				// "|COLOUR=red|SIZE=L".
				chars = new StringBuilder(String.valueOf(chars)).append("|").append(key).append("=").append(value).toString();

			}
			// ========================

			chars = chars.replaceFirst("\\|", "");
			// replaceFirst above drops only the leading bar, giving "COLOUR=red|SIZE=L". With no
			// packed keys the value is empty.
			attrs.add(new Attribute("CHARACTERISTICS", chars));
			Element observedPrice = (Element) createObservationElement(attrs, "OBSERVED_PRICE",
					(String) o.getObservedMeasures().get("OBSERVED_PRICE"));

			// QUANTITY

			attrs = new ArrayList();
			// The quantity element carries only the observation number, not the price attributes.
			attrs.add(new Attribute("OBSERVATION_NUMBER", new StringBuilder(String.valueOf(j+1)).toString()));

			Element observedQuantity = (Element) createObservationElement(attrs,
					"OBSERVED_QUANTITY", (String) o.getObservedMeasures().get("OBSERVED_QUANTITY"));

			sectionElement.addContent(observedPrice);
			sectionElement.addContent(observedQuantity);

		}
		
		// Calculates the VAT avrg. over available values
		BigDecimal sumVATBd = new BigDecimal(String.valueOf(sumVAT));
		// The string form of sumVAT, such as "30.0", fixes the scale that the quotient keeps,
		// because the int argument of divide below is a rounding mode (4 is half up), not a scale.
		BigDecimal numOfObsWithVATBd = new BigDecimal(String.valueOf(numOfObsWithVAT));
		// The average stays 0 when no observation had a parsable VAT.
		BigDecimal avgVat = new BigDecimal(0);
		
		// prevents division by 0
		if (numOfObsWithVAT>0)
			avgVat = sumVATBd.divide(numOfObsWithVATBd,4);
		
		// The average is still in percent, so it is divided by 100 like each OBS_VAT: 30.0 over 2
		// gives 15.0, then 0.150, then 0.150000 after setScale.
		avgVat = avgVat.divide(new BigDecimal(100));
		avgVat = avgVat.setScale(6, BigDecimal.ROUND_HALF_UP);
		sectionElement.setAttribute("VAT", avgVat.toString());
		
		return sectionElement;
	}

}
