/*
 * Serialises the weights survey as SDMX cross-sectional XML. write builds the root with the
 * inherited namespaces, turns the survey JTree into an item map, adds the header and the dataset
 * from createDatasetElement, and pretty-prints the document to the stream. The dataset holds the
 * survey-wide annotation and one Group for every related year, with no emptiness check, each
 * holding a Section per non-null item and, when "PA" per-year comments exist, a trailing
 * annotation. Each Section with year data carries a single EXP_WEIGHT observation.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.WeightItemVO;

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

public class WeightSDMXDatasetWriter extends SDMXWriter {

	/**
	 * Key family URN, used both as the "weigh" namespace URI and as the key family entry in
	 * SCHEMA_LOCATION.
	 */
	public static final String WEIGH_KEY_FAMILY = 
		"urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_WEIGH_COUNTRY:cross";

	/**
	 * Space-separated pairs of namespace URI and schema file for xsi:schemaLocation: message,
	 * weights key family and cross-sectional namespaces each map to their XSD.
	 */
	public static final String SCHEMA_LOCATION = 
		"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd " +
		 WEIGH_KEY_FAMILY + " " +
		  "ESTAT_PPP_WEIGH_COUNTRY_Cross.xsd " +
		  "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";

	/**
	 * Written into every Group as its PPP_SURVEY attribute.
	 */
	public static final String SURVEY_CODE = "WEIGH";
	
	
	/**
	 * Years to export, read from the data model once, in the constructor; each yields exactly one
	 * Group.
	 */
	List<Integer> relatedYears = null;
	
	/**
	 * Stored from the constructor; createDatasetElement emits every year whatever its value.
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
    public WeightSDMXDatasetWriter(
    		Controller controller,
    		SurveyDetails sDetails, 
    		Contact contact, 
             CodeLists codes, boolean eDamis) {
    	super(controller, sDetails, contact, codes);
    	
    	this.eDamis = eDamis;
    	
    	this.schemaLocation = SCHEMA_LOCATION;
    	
    	// Must be set before write runs, since the root declarations and every created element use
    	// this namespace.
    	this.datasetNamespace = Namespace.getNamespace("weigh", WEIGH_KEY_FAMILY);
    	
    	relatedYears = this.controller.getDataModel().getRelatedYears();
	
    }

    
   
    /**
     * @see com.jalsania.ppp.det.writers.SDMXWriter#write(java.io.OutputStream, javax.swing.JTree)
     */
    @Override
    public void write( OutputStream out, JTree tree) {

    	
    	// Create SDMX wrapper document
		Element rootElement = new Element("CrossSectionalData", sdmx);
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
		// The tree root is passed for signature parity; createDatasetElement here works only from
		// the item map and survey details.
		rootElement.addContent(
    		createDatasetElement(itemMap, relatedYears, sDetails, codes,root));

		// Write XML document
		//
		Document document = new Document( rootElement );

		// Output failures are passed to the caller as an unchecked exception, and part of the
		// document may already be in the stream.
		try {
			Format format = Format.getPrettyFormat();
			
			XMLOutputter outputter = new XMLOutputter( format );
            outputter.output(document,out);
        } catch (Exception e) {
        	// Nothing is printed here; the cause's message is appended to the exception text and
        	// the cause is kept, and part of the document may already be in the stream.
        	throw new RuntimeException("Error while writing dataset! " + e.getMessage(), e);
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
    		Map<String, WeightItemVO> itemMap, 
    		List<Integer> relatedYears,
			SurveyDetails sDetails,
            CodeLists codes, DefaultMutableTreeNode node) {

    	// Survey-wide comments go into a single annotation at dataset level, placed before all
    	// groups.
    	Element datasetElement = new Element("DataSet", datasetNamespace);

    	// Create full annotation
    	datasetElement.addContent(
        		createFullAnnotationElement(
        			sDetails.getSurveyComments(),
        			null));
    	
		Element groupElement = null;

		for (int i=0; i < relatedYears.size();i++) {
			int year = ((Integer)relatedYears.get(i)).intValue();

				// For example, years [2008, 2009] always give two Groups in that order, each
				// listing every non-null item.
				groupElement = 
					createGroupElement(
						year, 
						sDetails, 
						codes);
				datasetElement.addContent(groupElement); 

				// Add sections
				//
		        for(Map.Entry<String, WeightItemVO> entry: itemMap.entrySet()) {
		        	WeightItemVO itemData = (WeightItemVO) entry.getValue();
		        	// Items without data for the year still get a Section, though an empty one.
		        	if (itemData != null ) { 
			        	groupElement.addContent(
			        			createSectionElement(itemData, year));
			        }
			    }
	        	
				// Create full annotation and append it to group either
				// if it is for eDamis or eStat cases
				if (sDetails.getSurveyCommentsPerYear("PA") != null) {
					// When the "PA" map exists, every group gets an annotation, with "" for years
					// absent from it; a null map means no group annotations.
					String comments = (String)sDetails.getSurveyCommentsPerYear("PA").get(new Integer(year));
					if (comments == null) {
						comments = "";
					}
					groupElement.addContent(createFullAnnotationElement(comments, null));
				}
			
	        	
        }
		
		// With no related years the DataSet holds only the survey-wide annotation.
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
    		WeightItemVO item, 
    		int  year) {
    	WeightItemVO.WeightData data = item.getDataOfYear(year);
    	
    	Element sectionElement = new Element("Section", datasetNamespace);
    		
    	// Without data for the year the Section is returned bare, with no ECP_BH or FINALIZED
    	// attribute and no observation.
    	if (data != null) {
    		sectionElement.setAttribute("ECP_BH", item.getCode());
    	    sectionElement.setAttribute("FINALIZED", java.lang.Boolean.toString(item.isFinalized()));
    	
    		// add weight value  	
        	Element withoutTipsValue = 
        		createObservationElement(null, "EXP_WEIGHT",
        				(data.getGdpWeight() == null ) ? "" : String.valueOf(data.getGdpWeight()));
        	// A missing weight is passed as "" rather than null, so the observation element is
        	// still written; how an empty value is rendered is left to the inherited
        	// createObservationElement.
        	sectionElement.addContent(withoutTipsValue);
    	}
		 
		return sectionElement;
    }
    
    
    
}
