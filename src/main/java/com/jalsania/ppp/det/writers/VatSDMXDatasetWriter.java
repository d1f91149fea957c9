/*
 * Serialises the VAT survey as an SDMX cross-sectional XML message. write assembles the root,
 * parses the survey JTree into an item map, adds the header and delegates to createDatasetElement,
 * which emits one Group per related year, skipping years the VatFinaliser reports empty when
 * eDamis is set. Each group gets a Section for every non-null item, then an annotation from the
 * "PA" per-year comments. Sections hold a fixed grid of sector observations, and the overridden
 * createObservationElement writes a value attribute only for non-blank values, so missing figures
 * still appear as empty elements.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.VatFinaliser;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.VatItemVO;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class VatSDMXDatasetWriter extends SDMXWriter {

	/**
	 * Key family URN, used both as the "vat" namespace URI and as the key family entry in
	 * SCHEMA_LOCATION.
	 */
	public static final String VAT_KEY_FAMILY = 
		"urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_VAT_COUNTRY:cross";
	
	/**
	 * Space-separated pairs of namespace URI and schema file for xsi:schemaLocation: message, VAT
	 * key family and cross-sectional namespaces each map to their XSD.
	 */
	public static final String SCHEMA_LOCATION = 
		"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd "+
		VAT_KEY_FAMILY + " " +
		"ESTAT_PPP_VAT_COUNTRY_Cross.xsd " +
		"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
	
	/**
	 * Written into every Group as its PPP_SURVEY attribute.
	 */
	public static final String SURVEY_CODE = "VAT";
	
	/**
	 * Years to export, read from the data model once, in the constructor; each yields at most one
	 * Group.
	 */
	List<Integer> relatedYears = null;
	
	/**
	 * When true, years the finaliser reports as empty get no Group.
	 */
	boolean eDamis = false;
	
	/**
	 * @param controller
	 * @param sDetails
	 * @param contact
	 * @param codes
	 * @param eDamis
	 */
    public VatSDMXDatasetWriter(
    		Controller controller,
    		SurveyDetails sDetails, 
    		Contact contact, 
            CodeLists codes ,boolean eDamis) {
    	super(controller, sDetails, contact, codes);
		
    	this.eDamis = eDamis;
    	
    	this.schemaLocation = SCHEMA_LOCATION;
		
    	// Must be set before write runs, since the root declarations and every created element use
    	// this namespace.
    	this.datasetNamespace = Namespace.getNamespace("vat", VAT_KEY_FAMILY);

    	relatedYears = this.controller.getDataModel().getRelatedYears();
		
    }
    
    /**
     * @see com.jalsania.ppp.det.writers.SDMXWriter#write(java.io.OutputStream, javax.swing.JTree)
     */
    @Override
    public void write( OutputStream out, JTree tree) {

    	
    	// Create SDMX wrapper document
		Element rootElement = new Element("CrossSectionalData", sdmx);
		// Declaring all namespaces on the root lets every descendant reuse these prefixes instead
		// of redeclaring them.
		rootElement.addNamespaceDeclaration(datasetNamespace);
		rootElement.addNamespaceDeclaration(cross);
		rootElement.addNamespaceDeclaration(xsi);
		rootElement.addNamespaceDeclaration(common);
		rootElement.setAttribute(new Attribute("schemaLocation", schemaLocation, xsi));

		// Create data structure
		Map itemMap = parseSurveyTree(tree);

		// Create SDMX header
		rootElement.addContent(createSDMXHeaderElement());

		// Create dataset section
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		// The tree root is passed along because the eDamis emptiness check works on the tree,
		// while the item map supplies the values.
		rootElement.addContent(
    		createDatasetElement(itemMap, relatedYears, sDetails, codes,root));

		
		// Write XML document
		//
		Document document = new Document( rootElement );

		// Output failures are printed and passed to the caller as an unchecked exception; part of
		// the document may already be in the stream.
		try {
		    // Pretty format indents the output; the stream is not closed here, so the caller keeps
		    // ownership of it.
		    Format format = Format.getPrettyFormat();			
			
			XMLOutputter outputter = new XMLOutputter( format );
            outputter.output(document,out);
        } catch (Exception e) {
        	// Prints the message before rethrowing; the wrapped exception keeps the original
        	// cause, and part of the document may already be in the stream.
        	System.out.println("Error while writing dataset! "+ e.getMessage());
        	throw new RuntimeException("Error while writing dataset!", e);
        }
		
    }
    
    
    
    
    /**
     * @param itemMap
     * @param relatedYears
     * @param sDetails
     * @param codes
     * @param node
     * @return
     */
    protected Element createDatasetElement(
    		Map<String, VatItemVO> itemMap, 
    		List<Integer> relatedYears,
			SurveyDetails sDetails,
            CodeLists codes, DefaultMutableTreeNode node) {
    	
    	// The cast requires the controller's finaliser to be a VatFinaliser even when eDamis is
    	// false and it is never consulted.
    	VatFinaliser f = (VatFinaliser)controller.getFinaliser();
    	// No dataset-level annotation is added here; comments appear only inside groups.
    	Element datasetElement = new Element("DataSet", datasetNamespace);

    	
		Element groupElement = null;
		
		for (int i=0; i < relatedYears.size();i++) {
			int year = ((Integer)relatedYears.get(i)).intValue();

			if ( eDamis == false || f.isDatasetYearEmpty(node, year) == false ) { 
			
			// For example, years [2008, 2009] with eDamis true and 2009 reported empty give a
			// single 2008 Group; with eDamis false the finaliser is not called and both appear.
			groupElement = 
				createGroupElement(
					year, 
					sDetails, 
					codes);
			datasetElement.addContent(groupElement); 

					        	
			// Add sections for each item
	        for(Map.Entry<String, VatItemVO> entry: itemMap.entrySet()) {
	        	VatItemVO itemData = (VatItemVO) entry.getValue();
	        	// Every non-null item gets a Section for each emitted year, even without data for
	        	// that year; such sections carry only ECP_BH and FINALIZED.
	        	if (itemData != null) {
	        			groupElement.addContent(
	        					createSectionElement(itemData, year));
	        		}
	        }
			// Create full annotation and append it to group either
			// if it is for eDamis or eStat cases
			if (sDetails.getSurveyCommentsPerYear("PA") != null) {
				// When the "PA" map exists, every emitted group gets an annotation, with "" for
				// years absent from the map; when the map is null no group gets one. The map is
				// looked up by boxed Integer year.
				String comments = (String)sDetails.getSurveyCommentsPerYear("PA").get(new Integer(year));
				if (comments == null) {
					comments = "";
				}
				// Added after the sections, so the annotation is the group's last child.
				groupElement.addContent(createFullAnnotationElement(comments, null));
			}

			}
        }
		
		// With eDamis true and every year empty, the DataSet is returned with no children.
		return datasetElement;
    }

    /**
     * @param year
     * @param sDetails
     * @param codes
     * @return
     */
    protected Element createGroupElement(
    		int year, 
    		SurveyDetails sDetails,
            CodeLists codes) {
    	String refYear = String.valueOf(year);
    	String PPPsurvey = SURVEY_CODE;
    	// The survey's country is translated through the code lists before being written as
    	// REPORTING_COUNTRY.
    	String country = codes.findCountry(sDetails.getCountry());
    	
    	Element groupElement = new Element("Group", datasetNamespace);

    	groupElement.setAttribute("REFERENCE_YEAR", refYear);
    	groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
    	groupElement.setAttribute("REPORTING_COUNTRY", country);
        // DATA_VERSION is looked up per year, so groups of different years may carry different
        // versions.
        groupElement.setAttribute("DATA_VERSION", 
        		Integer.toString(controller.getDataModel().getDataVersion(year)));
    	
        return groupElement;
	}

    
   
    
	/**
     * @param item
     * @param year
     * @return
     */
    protected Element createSectionElement(
					VatItemVO item,
					int year) {
    	// A null result means the item has no figures for this year.
    	VatItemVO.VatData vatData = item.getDataOfYear(year);
    	
    	Element sectionElement = new Element("Section", datasetNamespace);
    		
    	if (vatData == null) {
    		sectionElement.setAttribute("ECP_BH", item.getCode());
    	    // A class item counts as finalised even without year data.
    	    sectionElement.setAttribute("FINALIZED", java.lang.Boolean.toString(item.isClass() || item.isFinalized()));
	    	return sectionElement;
    	}
    	
    	sectionElement.setAttribute("ECP_BH", item.getCode());
    	// Class containers are always reported as finalized
    	if (item.isClass()) {
    		// Class items are reported as finalised regardless of their own finalised flag.
    		sectionElement.setAttribute("FINALIZED", "true");
    	}
    	else {
    		sectionElement.setAttribute("FINALIZED", java.lang.Boolean.toString(item.isFinalized()));
    	}
    	// add without Vat value  	
     	List attributes = new ArrayList();
    	Element el;
     	attributes.add(new Attribute("SECTOR", "S1"));
     	// A null figure becomes a null string, which createObservationElement turns into an
     	// element without a value attribute, so all five sectors S1, S11, S12, S13 and S14 are
     	// always present.
     	String str = (vatData.getGfcfWithoutVatS1() == null ) ? null : String.valueOf(vatData.getGfcfWithoutVatS1());
     	el = createObservationElement(attributes, "EXP_WITHOUT_VAT", str);
     	sectionElement.addContent(el);
     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S11"));
     	str = (vatData.getGfcfWithoutVatS11() == null ) ? null : String.valueOf(vatData.getGfcfWithoutVatS11());
     	el = createObservationElement(attributes, "EXP_WITHOUT_VAT", str);
     	sectionElement.addContent(el);
     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S12"));
     	str = (vatData.getGfcfWithoutVatS12() == null ) ? null : String.valueOf(vatData.getGfcfWithoutVatS12());
     	el = createObservationElement(attributes, "EXP_WITHOUT_VAT", str);
     	sectionElement.addContent(el);
     	     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S13"));
     	str = (vatData.getGfcfWithoutVatS13() == null ) ? null : String.valueOf(vatData.getGfcfWithoutVatS13());
     	el = createObservationElement(attributes, "EXP_WITHOUT_VAT", str);
     	sectionElement.addContent(el);
     	     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S14"));
     	str = (vatData.getGfcfWithoutVatS14() == null ) ? null : String.valueOf(vatData.getGfcfWithoutVatS14());
     	el = createObservationElement(attributes, "EXP_WITHOUT_VAT", str);
     	sectionElement.addContent(el);
    
     	// add with Vat value
     	attributes = new ArrayList();
     	// The same five sectors repeat for EXP_WITH_VAT, giving ten sector observations before the
     	// two S1-only rates.
     	attributes.add(new Attribute("SECTOR", "S1"));
     	str = (vatData.getGfcfWithVatS1() == null ) ? null : String.valueOf(vatData.getGfcfWithVatS1());
     	el = createObservationElement(attributes, "EXP_WITH_VAT", str);
     	sectionElement.addContent(el);
     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S11"));
     	str = (vatData.getGfcfWithVatS11() == null ) ? null : String.valueOf(vatData.getGfcfWithVatS11());
     	el = createObservationElement(attributes, "EXP_WITH_VAT", str);
     	sectionElement.addContent(el);
     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S12"));
     	str = (vatData.getGfcfWithVatS12() == null ) ? null : String.valueOf(vatData.getGfcfWithVatS12());
     	el = createObservationElement(attributes, "EXP_WITH_VAT", str);
     	sectionElement.addContent(el);
     	     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S13"));
     	str = (vatData.getGfcfWithVatS13() == null ) ? null : String.valueOf(vatData.getGfcfWithVatS13());
     	el = createObservationElement(attributes, "EXP_WITH_VAT", str);
     	sectionElement.addContent(el);
     	     	
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S14"));
     	str = (vatData.getGfcfWithVatS14() == null ) ? null : String.valueOf(vatData.getGfcfWithVatS14());
     	el = createObservationElement(attributes, "EXP_WITH_VAT", str);
     	sectionElement.addContent(el);
    
    	// add Avg value
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S1"));
     	// AVG_VAT_RATE takes its figure from the non-deductible VAT getter and is reported for
     	// sector S1 only.
     	str = (vatData.getNonDeductibleVatS1() == null ) ? null : String.valueOf(vatData.getNonDeductibleVatS1());
    	el = createObservationElement(attributes, "AVG_VAT_RATE", str);
    	sectionElement.addContent(el);
    	
		// add Full Rate value
     	attributes = new ArrayList();
     	attributes.add(new Attribute("SECTOR", "S1"));
	    // FULL_RATE, also tagged S1, is the twelfth and last observation of every section that has
	    // year data.
	    str = (vatData.getFullVatRate() == null ) ? null : String.valueOf(vatData.getFullVatRate());
		Element rateValue = 
			createObservationElement(attributes, "FULL_RATE",str);
		sectionElement.addContent(rateValue);
		
		return sectionElement;
    }
    
    /**
     * @see SDMXWriter#createObservationElement(java.util.List, java.lang.String, java.lang.String)
     */
    @Override
    protected Element createObservationElement(List attributes, String name, String value) {
		// The element is named after the measure, for example EXP_WITH_VAT, and placed in the
		// dataset namespace.
		Element observationElement = new Element(name, datasetNamespace);
    
		if(attributes!= null) {
			for(int i=0;i < attributes.size(); i++) {
				Attribute attr = (Attribute)attributes.get(i);
				// Only name and value are copied onto the new element, so any namespace on the
				// supplied Attribute is dropped; every list entry must be an Attribute or the cast
				// fails.
				observationElement.setAttribute(attr.getName(), attr.getValue());
			}
		}
		// For example, "12.5" gives value="12.5", while null, "" or "   " leave the element with
		// its other attributes only.
		if(value!= null && value.trim().equals("") == false) {
			observationElement.setAttribute("value", value);
		} 
        return observationElement;
    }

}
