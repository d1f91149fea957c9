/*
 * Builds a cross-sectional SDMX document from a three-level survey tree and writes it
 * pretty-printed to the given stream. write creates the root, the inherited header, a DataSet and
 * a single Group holding the year, survey code, country code and currency code. It then turns
 * every ItemVO found three levels below the root into a Section through createSectionElement. Each
 * Section holds, per observation, an OBSERVED_PRICE element followed by an OBSERVED_QUANTITY
 * element with the same 1-based OBSERVATION_NUMBER. Free text that goes into the packed
 * "key=value|key=value" attributes has '=' and '|' replaced by look-alike Unicode characters, so
 * that only the real separators appear as those characters.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class is responsible for creating the new CGS format dataset. This is a
 * cross sectional SDMX file with some specific extensions. 
 */
public class CgsSDMXDatasetWriter extends SDMXWriter {
	private static final String SCHEMA_LOCATION =
			"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS:cross ESTAT_PPP_CGS_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
	private static final String PIPE_UTF_CHAR = "\u00a6";
	private static final String EQUAL_UTF_CHAR = "\u2261";
	/**
	 * Joins key=value pairs in CHARACTERISTICS and LOCAL_USE; it is also written out as
	 * CHARS_SEPARATOR so a reader knows the delimiter.
	 */
	private static final String SEPARATOR = "|";
	
	/**
	 * Constructor
	 * @param 	controller
	 * @param 	sDetails
	 * @param 	contact
	 * @param 	codes
	 */
	public CgsSDMXDatasetWriter(Controller controller, SurveyDetails sDetails, Contact contact, CodeLists codes) {
		super(controller, sDetails, contact, codes);
		// These inherited fields are set after super, so they replace anything the superclass
		// constructor put there; write and createSectionElement read them for every element and
		// for the root's xsi:schemaLocation.
		datasetNamespace =
			Namespace.getNamespace(	"cgs", 
					"urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CGS:cross");
		schemaLocation = SCHEMA_LOCATION;
	}

	@Override
	public void write(OutputStream out, JTree tree) {
		
		Element crossElement =
			new Element("CrossSectionalData", sdmx);
		crossElement.addNamespaceDeclaration(datasetNamespace);
		crossElement.addNamespaceDeclaration(cross);
		crossElement.addNamespaceDeclaration(xsi);
		crossElement.setAttribute(new Attribute("schemaLocation", schemaLocation, xsi));
		Document crossDocument = new Document(crossElement);
		// The tree's model must be a DefaultTreeModel, or this cast throws ClassCastException
		// before anything is written.
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		
		Element headerElement = createSDMXHeaderElement();
		Element dataElement = new Element("DataSet" , datasetNamespace);
		Element groupElement = new Element("Group" , datasetNamespace);
		
		crossElement.addContent(headerElement);
		crossElement.addContent(dataElement);
		dataElement.addContent(groupElement);
		// All sections go into this one Group, so the year, survey, country and currency apply to
		// every item in the file.
		groupElement.setAttribute("REFERENCE_YEAR", sDetails.getYear());
		groupElement.setAttribute("PPP_SURVEY", sDetails.getCode());
		// Country and currency are written as codes looked up in the code lists, not as the raw
		// values from the survey details.
		String countryCode = codes.findCountry(sDetails.getCountry());
		groupElement.setAttribute("REPORTING_COUNTRY" , countryCode);
		String currencyCode = codes.findCurrency(sDetails.getCurrency());
		groupElement.setAttribute("CURRENCY" , currencyCode);
			
		//starting from BHs
		for(int i=0;i<model.getChildCount(model.getRoot());i++) {			
			// Walks exactly three levels: root children, their children, then their leaves. Only
			// depth-three nodes become sections, and a branch that stops earlier adds nothing.
			DefaultMutableTreeNode node = 
				(DefaultMutableTreeNode)model.getChild(model.getRoot(), i);
			//eventually any class
			for(int j=0;j<model.getChildCount(node);j++) {
				DefaultMutableTreeNode ecpEntryNode = 
					(DefaultMutableTreeNode)model.getChild(node, j);
				for(int x=0;
						x<model.getChildCount(ecpEntryNode);
						x++) {
					DefaultMutableTreeNode leafNode = 
						(DefaultMutableTreeNode)model.getChild(ecpEntryNode, x);
					// Each depth-three node must carry an ItemVO as its user object, or the cast
					// fails.
					ItemVO item = (ItemVO)leafNode.getUserObject();
					Element sectionElement = createSectionElement(item, codes, sDetails);
					groupElement.addContent(sectionElement);
				}
			}
		}
			
		// An IO failure is printed and passed to the caller as an unchecked exception, so the
		// caller can tell that the output is incomplete.
		try {
            // The whole document is built in memory before this single output call, so nothing
            // reaches the stream until the tree walk has finished.
            Format format = Format.getPrettyFormat();
			XMLOutputter outputter = new XMLOutputter(format);
			outputter.output(crossDocument, out);
		} catch (IOException e) {
			
			e.printStackTrace();
			throw new RuntimeException("Error while writing dataset!", e);
		}
		
	}

	/**
	 * Builds one Section for an item, first with item-level attributes and then with price and
	 * quantity elements for each observation. VAT precedence is the item's own non-empty "vat"
	 * value, then the survey default in PC mode for items that have observations; otherwise no VAT
	 * is written.
	 */
	private Element createSectionElement(ItemVO item, CodeLists codes, SurveyDetails sDetails) {
		Element itemElement = new Element("Section" , datasetNamespace);
		itemElement.setAttribute("ECP_ITEM", item.getCode());
		String rawVat = (java.lang.String)item.getAttributeMap().get("vat");
        //if vat set, convert it from percentage to decimal format
        if (rawVat != null && rawVat.length() > 0) {
            try {
                Float xmlVat = Float.parseFloat(rawVat);
                // Percentage to fraction, for example "20" becomes 0.2f and is written as "0.2". A
                // non-numeric value is reported and no VAT is set.
                xmlVat = xmlVat/100;
                itemElement.setAttribute("VAT", xmlVat.toString());
            } catch (NumberFormatException e) {
                //TODO: send error with error handler
                System.out.println("Error with vat: " + e.getMessage());
            }
        }
        //else if is in the pcmode, take the default Vat and set it in decimal format 0,185
        else if(sDetails.getIsPCMode() && item.getNumOfObservations() != 0){
            try {
                // Uses the JVM's default-locale number format, so the decimal separator in the
                // default VAT follows that locale. The default VAT must be non-null because it is
                // trimmed.
                NumberFormat nf = DecimalFormat.getInstance();
                nf.setMaximumFractionDigits(2);
                Number defVatNumber = nf.parse(sDetails.getDefaultVat().trim());
                Float defXmlVat = defVatNumber.floatValue();
                defXmlVat = defXmlVat/100;
                itemElement.setAttribute("VAT", defXmlVat.toString());

            } catch (ParseException e) {
                 //TODO: send error with error handler
                System.out.println("Error with vat: " + e.getMessage());
            }
        }
		String representativity = (String)item.getAttributeMap().get("representativity");
		// The value "undefined" counts as not set, so the attribute is omitted.
		if (representativity != null && !representativity.equals("undefined")) {
			itemElement.setAttribute("REPRESENTATIVITY", representativity);
		}
		String seasonality =
			(String)item.getAttributeMap().get("seasonality");
		// Seasonality is only written for an item that has observations and at least one
		// observation that is not eliminated.
		if (item.getObservationsList().size() != 0 &&
				!item.areAllObsEliminated() &&
                (seasonality != null && !seasonality.equals("undefined"))) {
			itemElement.setAttribute("SEASONALITY", seasonality);
		}
		
		if (item.getComments()!= null) {
			itemElement.setAttribute("ITEM_COMMENT", item.getComments());
		}
		if (item.isFinalized())
			itemElement.setAttribute("FINALIZED", "true");
		String itemOther = "";
		// Local comments must be non-null; an empty string leaves OTHER off.
		if (item.getLocalComments().length() > 0) {
			itemOther = "LOCALCOMMENTS=" + item.getLocalComments();
			itemElement.setAttribute("OTHER", itemOther);
		}
		
		// The loop index gives the observation number, so the first observation gets
		// OBSERVATION_NUMBER "1" on both its price and quantity elements.
		ArrayList obs = item.getObservationsList();
		for (int i=0; i < obs.size(); i++) {
			ObservationVO current = (ObservationVO)obs.get(i);
			
			String quantity = (String) current.getObservedMeasures().get("OBSERVED_QUANTITY");
			String price = (String)current.getObservedMeasures().get("OBSERVED_PRICE");
			String shopTypeCode = (String)current.getObservedAttributes().get("SHOP_TYPE");
			String shop_id = (String)current.getObservedAttributes().get("SHOP_IDENTIFIER");
			String time = (String) current.getObservedAttributes().get("OBS_TIME");
			String comment = (String) current.getObservedAttributes().get("COMMENTS");
			String flag = (String) current.getObservedAttributes().get("FLAG");
			String discount = (String)current.getObservedMeasures().get("DISCOUNT_FLAG");
			
			/*
			 * The following fields cannot be null, so if one of them is null,
			 * set to empty string!
			 */			
			if (quantity == null)
				quantity = "";
			if (price == null)
				price = "";
			if (shopTypeCode == null)
				shopTypeCode = "";
            if (shop_id == null)
                shop_id = "";
			if (time == null)
				time = "";
			if (comment == null)
				comment = "";
			if (flag == null)
				flag = "";			
			if (discount == null)
				discount = "";

			
			Element priceElement = 
				new Element("OBSERVED_PRICE" , datasetNamespace);
			priceElement.setAttribute("OBSERVATION_NUMBER", new Integer(i+1).toString());
			// Prefixes the survey year: a year Y and time "03" give "Y-03", and a missing time
			// gives "Y-".
			priceElement.setAttribute("OBS_TIME", sDetails.getYear() + "-" + time);
			priceElement.setAttribute("SHOP_TYPE", shopTypeCode);			
			priceElement.setAttribute("SHOP_IDENTIFIER", shop_id);
			// Escapes the comment like the packed attributes, even though it is a separate
			// attribute.
			comment = comment.replace("=", EQUAL_UTF_CHAR);
			comment = comment.replace("|", PIPE_UTF_CHAR);
			priceElement.setAttribute("OBS_COMMENT", comment);			
			priceElement.setAttribute("FLAG", flag);
			priceElement.setAttribute("DISCOUNT", discount);	
			priceElement.setAttribute("value", price);
			
			itemElement.addContent(priceElement);
			// Scans every observed attribute. The ones already written as their own attributes are
			// skipped, and UNIT is dropped entirely. The rest are matched case-insensitively
			// against the item's characteristic names.
			int mapsize = current.getObservedAttributes().size();
			String extraCharacteristics = "";
			Iterator keyValuePairs = 
				current.getObservedAttributes().entrySet().iterator();			
			
			for (int k=0; k<mapsize; k++) {
				Map.Entry entry = (Map.Entry)keyValuePairs.next();
				String key = (String)entry.getKey();
				if (key.equals("UNIT") ||
						key.equals("COMMENTS") ||
						key.equals("OBS_TIME") ||
						key.equals("UNIT") ||
						key.equals("SHOP_TYPE") ||
						key.equals("SHOP_IDENTIFIER") ||						
						key.equals("FLAG"))
					continue;
												
				String value = (String)entry.getValue();
				if (value == null)
					value = "";
				ArrayList<ItemCharacteristicVO> itemCharacteristics = item.getCharacteristicList();
				/*
				 * The following checkings are done in order to distinguish
				 * any characteristic with a specific name!
				 * For example, if we know that brands and models can be in any
				 * language we take the English value in order to allocate it to the
				 * correct XML attribute!
				 */
				for (int y=0; y<itemCharacteristics.size(); y++){
					ItemCharacteristicVO itemCharVO = itemCharacteristics.get(y);
					if (key.equalsIgnoreCase(itemCharVO.getName()) && itemCharVO.getEnName().equalsIgnoreCase("BRAND")) {
						if (value!= null){
							value = value.replace("=", EQUAL_UTF_CHAR);
							value = value.replace("|", PIPE_UTF_CHAR);
						}
						priceElement.setAttribute("BRAND", value);
					}
					else if(key.equalsIgnoreCase(itemCharVO.getName()) && itemCharVO.getEnName().equalsIgnoreCase("MODEL")){
						if (value!= null){
							value = value.replace("=", EQUAL_UTF_CHAR);
							value = value.replace("|", PIPE_UTF_CHAR);
						}
						priceElement.setAttribute("MODEL", value);
					}
					else {
						itemCharacteristics = item.getCharacteristicList();
						if (key.equalsIgnoreCase(itemCharVO.getName())
								&& !(itemCharVO.getEnName().equalsIgnoreCase("BRAND") || itemCharVO.getEnName().equalsIgnoreCase("MODEL"))) {
							if (value != null) {
								value = value.replace("=", EQUAL_UTF_CHAR);
								value = value.replace("|", PIPE_UTF_CHAR);
								extraCharacteristics += itemCharVO.getEnName() + "=" + value + SEPARATOR;
							}
						}
					}
				}				
			}	
			
			if (!extraCharacteristics.equals("")) {
				// Removes the trailing separator, for example "COLOUR=red|SIZE=L|" becomes
				// "COLOUR=red|SIZE=L".
				extraCharacteristics = extraCharacteristics.substring(0, extraCharacteristics.length()-1);
				priceElement.setAttribute("CHARACTERISTICS", extraCharacteristics);
				priceElement.setAttribute("CHARS_SEPARATOR", SEPARATOR);
			}
			
			String localUse = "";			
			// Packs local information into LOCAL_USE. Null values and values empty after escaping
			// are skipped. The key "Price\nCollector" (with an embedded newline) maps to
			// COLLECTOR, and "Other" and "MODEL" map to OTHER. Other keys are dropped, and the
			// entry order follows the map's iteration order.
			Iterator allExtras = 
				current.getLocalInformation().entrySet().iterator();			
			while (allExtras.hasNext()) {
				Map.Entry entry = (Map.Entry)allExtras.next();
				String key = (String)entry.getKey();
				String value = (String)entry.getValue();
				if (value == null)
					continue;
				/*
				 * Check if the characteristics contain symbols and if so
				 * then replace them with their UTF correspondents!
				 */
				value = value.replace("=", EQUAL_UTF_CHAR);
				value = value.replace("|", PIPE_UTF_CHAR);
				if ( value.length() < 1 )
					continue;
				if(key.equals("Price\nCollector")) {
					localUse += "COLLECTOR" + "=" + value + SEPARATOR;
				}
				else if(key.equals("Other")|| key.equals("MODEL")){
					localUse += "OTHER" + "=" + value + SEPARATOR;
				}
			}
			
			if (!localUse.equals("")) {
				localUse = localUse.substring(0, localUse.length()-1);
				priceElement.setAttribute("LOCAL_USE", localUse);
			}	
			// The quantity element is added right after its price element and shares its
			// observation number, which pairs them in the output.
			Element quantElement =
				new Element("OBSERVED_QUANTITY" , datasetNamespace);
			quantElement.setAttribute("OBSERVATION_NUMBER",  new Integer(i+1).toString());
			quantElement.setAttribute("value", quantity);
			itemElement.addContent(quantElement);
		}
		return itemElement;
	}

}
