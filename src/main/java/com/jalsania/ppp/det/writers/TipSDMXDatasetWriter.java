/*
 * Serialises the tips survey as an SDMX cross-sectional XML message and writes it to a stream.
 * write builds the CrossSectionalData root, turns the survey JTree into an item map through
 * parseSurveyTree, adds the inherited header, then has createDatasetElement emit one Group per
 * related year, each filled with Section elements from createSectionElement. The constructor
 * replaces the inherited schemaLocation and datasetNamespace, so every element created afterwards
 * lands in the "tip" namespace. With eDamis set, years the finaliser reports as empty are left
 * out.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.TipsFinaliser;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.TipsItemVO;

import java.io.OutputStream;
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

public class TipSDMXDatasetWriter extends SDMXWriter {

	/**
	 * Key family URN, used both as the "tip" namespace URI and as the key family entry in
	 * SCHEMA_LOCATION.
	 */
	public static final String TIPS_KEY_FAMILY = 
		"urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_TIPS_COUNTRY:cross";

	/**
	 * Space-separated pairs of namespace URI and schema file, as xsi:schemaLocation expects:
	 * message, tips key family and cross-sectional namespaces each map to their XSD.
	 */
	public static final String SCHEMA_LOCATION = 
		"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd "+
		  TIPS_KEY_FAMILY + " " +
		  "ESTAT_PPP_TIPS_COUNTRY_Cross.xsd " +
		  "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
	
	
	/**
	 * Written into every Group as its PPP_SURVEY attribute.
	 */
	public static final String SURVEY_CODE = "TIPS";

	/**
	 * Years to export, read from the data model once, in the constructor; each yields at most one
	 * Group.
	 */
	List<Integer> relatedYears = null;
	
	/**
	 * When true, createDatasetElement asks the finaliser whether a year is empty and skips that
	 * year.
	 */
	boolean eDamis = false;
	
	/**
	 * Constructor.
	 * 
	 * @param controller
	 * @param sDetails
	 * @param contact
	 * @param codes
	 * @param eDamis
	 */
    public TipSDMXDatasetWriter(
    		Controller controller,
    		SurveyDetails sDetails, 
    		Contact contact, 
            CodeLists codes , boolean eDamis) {
    	super(controller, sDetails, contact, codes);
    	
    	this.eDamis = eDamis;
    	
    	// Must run before write, since the root element and its schemaLocation attribute are built
    	// from these inherited fields.
    	this.schemaLocation = SCHEMA_LOCATION;
    	
    	this.datasetNamespace = Namespace.getNamespace("tip", TIPS_KEY_FAMILY);
	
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
		// while the item map only supplies the values.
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
        	System.out.println("Error while writing dataset! "+ e.getMessage());
        	throw new RuntimeException("Error while writing dataset", e);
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
    		Map<String, TipsItemVO> itemMap, 
    		List<Integer> relatedYears,
			SurveyDetails sDetails,
            CodeLists codes, DefaultMutableTreeNode node) {
    	// The cast requires the controller's finaliser to be a TipsFinaliser even when eDamis is
    	// false and it is never consulted.
    	TipsFinaliser f = (TipsFinaliser)controller.getFinaliser();
    	
    	// Survey-wide comments go into a single annotation at dataset level, placed before all
    	// groups.
    	Element datasetElement = new Element("DataSet", datasetNamespace);

    	// Add full annotation
    	datasetElement.addContent(
        		createFullAnnotationElement(
        			sDetails.getSurveyComments(),
        			null));
    	
		Element groupElement = null;

		for (int i=0; i < relatedYears.size();i++) {
			int year = ((Integer)relatedYears.get(i)).intValue();
			
			// in case of damis we must include only the relative elements that contain
			// non-empty data
			
			if ( eDamis == false || f.isDatasetYearEmpty(node, year) == false ) { 

			// For example, years [2008, 2009] with eDamis false give two Groups in that order;
			// with eDamis true and 2008 reported empty, only the 2009 Group is written.
			groupElement = 
				createGroupElement(
					year, 
					sDetails, 
					codes);
			datasetElement.addContent(groupElement); 

			// Add sections
			//
	        for(Map.Entry<String, TipsItemVO> entry: itemMap.entrySet()) {
	        	TipsItemVO itemData = (TipsItemVO) entry.getValue();
	        	
	        	// Only items having at least one value for the year are added
	        if (itemData != null && 
	        	itemData.getDataOfYear(year) != null &&
	        		(itemData.getDataOfYear(year).getWithTipsNcPrice() != null ||
							itemData.getDataOfYear(year).getWithoutTipsNcPrice() != null ||
		            itemData.getDataOfYear(year).getTipsRate() != null)) {
		        		// Because of the filter above, createSectionElement's branch for missing
		        		// year data is never reached from this loop.
		        		groupElement.addContent(
		        			createSectionElement(itemData, year));
	        	}
	        }
			}
	        	
        }
		
		// With eDamis true and every year empty, the DataSet holds only the annotation.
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

    	// For example, year 2009 gives REFERENCE_YEAR "2009"; DATA_VERSION is looked up per year,
    	// so groups of different years may carry different versions.
    	groupElement.setAttribute("REFERENCE_YEAR", refYear);
    	groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
    	groupElement.setAttribute("REPORTING_COUNTRY", country);
    	groupElement.setAttribute("DATA_VERSION", Integer.toString(controller.getDataModel().getDataVersion(year)));
    
    	return groupElement;
	}

    
   
	/**
     * @param item
     * @param year
     * @return
     */
    protected Element createSectionElement(
    		TipsItemVO item, 
    		int  year) {
    	
    	TipsItemVO.TipsData tipData = item.getDataOfYear(year);
    	String val = "";
    	
    	Element sectionElement = new Element("Section", datasetNamespace);
    		
    	// Without year data the Section carries only its code and finalised flag and no
    	// observations.
    	if (tipData == null) {
    		sectionElement.setAttribute("ECP_BH", item.getCode());
    	    sectionElement.setAttribute("FINALIZED", java.lang.Boolean.toString(item.isFinalized()));
	    	return sectionElement;
    	}
    	
    	// Observations follow in a fixed order, without tips, with tips, then rate, and each null
    	// value is omitted, so a section holds zero to three of them.
    	sectionElement.setAttribute("ECP_BH", item.getCode());
    	sectionElement.setAttribute("FINALIZED", java.lang.Boolean.toString(item.isFinalized()));
    	
      	// add without TIPS value  	
    	if (tipData.getWithoutTipsNcPrice() != null) {
        	// The number is written in its own string form through String.valueOf.
        	val = String.valueOf(tipData.getWithoutTipsNcPrice());
        	Element withoutTipsValue = 
        		createObservationElement(null, "EXP_WITHOUT_TIPS",val);
        	sectionElement.addContent(withoutTipsValue);
    	} 
    	

    	// add with TIPS value
       	if (tipData.getWithTipsNcPrice() != null) {
        	val = String.valueOf(tipData.getWithTipsNcPrice());
    		Element withTipsValue = 
    			createObservationElement(null, "EXP_WITH_TIPS",val);
    		sectionElement.addContent(withTipsValue);
    	} 
		 
		 
    	// add rate value
       	if (tipData.getTipsRate() != null) {
        	val = String.valueOf(tipData.getTipsRate());
    		Element rateValue = 
    			createObservationElement(null, "TIPS_RATE",val);
    		sectionElement.addContent(rateValue);
    	} 
		
		return sectionElement;
    }
    
    
    
}
