/*
 * Base for writers that turn spreadsheet items into an SDMX cross-sectional XML file with JDOM.
 * The constructor reads the output file name, items, per-year comments and sender contact from the
 * manager's static getters, so those must be set before any writer is built; subclass constructors
 * then fill in the survey code, namespaces and identifiers. createXMLFile builds the root with its
 * namespace declarations, a Header from these fields and the contact, and the dataset from the
 * subclass. It then pretty-prints the document to the file and returns the outcome as a message
 * string instead of throwing.
 */
package com.jalsania.ppp.det.writers.converter;

import com.jalsania.ppp.det.control.ExcelToXmlManager;
import com.jalsania.ppp.det.model.Contact;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract  class XMLWriter {
	
	protected String outputXMLFile = "";
	
	protected String PPP_survey = "";
	
	/**
	 * These namespaces are static and shared by all writer instances. Each subclass constructor
	 * overwrites them, so the values in use are those of the most recently constructed writer.
	 */
	protected static Namespace	xmlns = null;
	protected static Namespace  xmlns_keyfamily = null;
	protected static Namespace  xmlns_cross = null;
	protected static Namespace  xmlns_xsi = null;
	protected static Namespace  xmlns_common = null;
	protected String	xsi_schemaLocation = "";

	protected String receiverID 		= "EUROSTAT";
	protected String	receiverName	= "Eurostat";
	protected String	docName = "";
	protected String	datasetID = "";
	
	/**
	 * Raw list filled by the manager; each subclass casts its elements to its own item type.
	 */
	public List itemsList;
	/**
	 * Keyed first by a code (the subclasses read "PA"), then by reference year, giving comment
	 * text.
	 */
	public Map<String,Map<Integer,String>> commentsPerYear;
	/**
	 * Sender contact, read by the header and contact builders; it must be non-null when the file
	 * is built.
	 */
	protected Contact con;
	
	protected XMLWriter(){
		this.outputXMLFile = ExcelToXmlManager.getOutputFileName();
		this.itemsList = ExcelToXmlManager.getItemsList();
		this.commentsPerYear = ExcelToXmlManager.getCommentsPerYear();
		this.con = ExcelToXmlManager.getContact();
	}
	
	
	public String createXMLFile() {
		FileOutputStream outputStream = null;
		
		
		try{
		
		// The file is opened before the document is built, so it is created or truncated even if
		// building later fails.
		outputStream= new FileOutputStream(outputXMLFile);
		
			Element  rootElement = new Element("CrossSectionalData", xmlns);			
			rootElement.addNamespaceDeclaration(xmlns_keyfamily);
			rootElement.addNamespaceDeclaration(xmlns_cross);
			rootElement.addNamespaceDeclaration(xmlns_xsi);
			// Only the salary dataset declares the common namespace on the root. For the others,
			// the outputter declares it on the annotation elements that use it.
			if(datasetID.equals("PPP_SALAR_A") ){
				rootElement.addNamespaceDeclaration(xmlns_common);
				
			}
			rootElement.setAttribute(new Attribute ("schemaLocation", xsi_schemaLocation,xmlns_xsi));
			rootElement.addContent(createHeaderElement());
			rootElement.addContent(createDataset());
			
			
				
		Document document = new Document(rootElement);
		
		Format format = Format.getPrettyFormat();			
		XMLOutputter outputter = new XMLOutputter(format);
			
		// Writes the whole document in pretty format straight to the opened stream.
		outputter.output(document,  outputStream);
		

		
		return "The operation completed successfully!\n";
		
		}catch(FileNotFoundException f){
			return "File " + outputXMLFile + " could not be found!";
		}catch(IOException i){
			return "Error while processing input file!";
		}catch(Exception e){
			return "Error while parsing xls file! " + e.getMessage();		
		}finally{
			// The stream is closed on every path. A failure while closing is ignored, because the
			// return message is already decided.
			if(outputStream != null){
				try{
					outputStream.close();
				}catch(IOException c){
					// Nothing more to report once the outcome is known.
				}
			}
		}
	}
	
	protected Element createHeaderElement() {
		
		// A local timestamp without offset, appended to the dataset ID so that files built in
		// different seconds get different DataSetID values.
		SimpleDateFormat dateForDTFlowID  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		
		Element headerElement = new Element("Header", xmlns);
		
		Element idElement = new Element("ID", xmlns);
		idElement.setText(datasetID);
		headerElement.addContent(idElement);
		
		Element testElement = new Element("Test", xmlns);
		testElement.addContent("false");
		headerElement.addContent(testElement);

		Element truncElement = new Element("Truncated", xmlns);
		truncElement.addContent("false");
		headerElement.addContent(truncElement);		
		
	
		
		// Name is written only when a document name is set.
		if ((docName != null) && (!docName.equals(""))){
			Element nameElement = new Element("Name", xmlns);
			nameElement.addContent(docName);
			headerElement.addContent(nameElement);
		}
		
		
		Element prepElement = new Element("Prepared", xmlns);
		// Prepared and Extracted call the formatter separately, so they can differ by one second
		// if the clock ticks between the calls.
		prepElement.addContent(getFormattedDateAndTimeZone());
		headerElement.addContent(prepElement);

		Element senderElement = new Element("Sender", xmlns);
		// Sender id and organisation name come from the contact, followed by its Contact block.
		senderElement.setAttribute("id", con.getId());
		Element senderNameElement = new Element("Name", xmlns);
		senderNameElement.addContent(con.getOrgName());
		senderElement.addContent(senderNameElement);
		Element contactSender = createContactElement();
		senderElement.addContent(contactSender);
		headerElement.addContent(senderElement);
		
		
		Element recElement = new Element("Receiver", xmlns);
		recElement.setAttribute("id", receiverID);
		Element recNameElement = new Element("Name", xmlns);
		recNameElement.addContent(receiverName);
		recElement.addContent(recNameElement);
		headerElement.addContent(recElement);
		
		Element datasetIDElement = new Element("DataSetID", xmlns);
		datasetIDElement.addContent(datasetID + "-" + dateForDTFlowID.format(new Date()));
		headerElement.addContent(datasetIDElement);
		
		Element actionElement = new Element("DataSetAction", xmlns);
		actionElement.addContent("Append");
		headerElement.addContent(actionElement);
		
		Element exElement = new Element("Extracted", xmlns);
		exElement.addContent(getFormattedDateAndTimeZone());
		headerElement.addContent(exElement);
		
	     
		 
		// The reporting period is fixed text and does not depend on the items' reference years.
		Element begElement = new Element("ReportingBegin", xmlns);
		begElement.addContent("2009-01-01");
		headerElement.addContent(begElement);

		Element endElement = new Element("ReportingEnd", xmlns);
		endElement.addContent("2009-12-31");
		headerElement.addContent(endElement);
		
		return headerElement;
	}	
	

	/**
	 * Copies six contact fields into child elements in a fixed order: name, department, role,
	 * telephone, fax and email.
	 */
	protected Element createContactElement(){
		
		Element headerElement = new Element("Contact", xmlns);
		
		Element nameElement = new Element("Name", xmlns);
		nameElement.setText(this.con.getName());
		headerElement.addContent(nameElement);

		Element deptElement = new Element("Department", xmlns);
		deptElement.setText(this.con.getDepartment());
		headerElement.addContent(deptElement);
		
		Element roleElement = new Element("Role", xmlns);
		roleElement.setText(this.con.getRole());
		headerElement.addContent(roleElement);
 
		Element phoneElement = new Element("Telephone", xmlns);
		phoneElement.setText(this.con.getPhone());
		headerElement.addContent(phoneElement);
		
		Element faxElement = new Element("Fax", xmlns);
		faxElement.setText(this.con.getFax());
		headerElement.addContent(faxElement);
		
		
		Element mailElement = new Element("Email", xmlns);
		mailElement.setText(this.con.getEmail());
		headerElement.addContent(mailElement);		
		
		return headerElement;
	}
	
	/**
	 * Each survey writer supplies its own DataSet element, built from the shared item list.
	 */
	protected abstract Element createDataset();


	
/**
 * The base version always sets the value attribute. The VAT writer overrides this to omit blank
 * values, while the weight writer relies on it.
 */
protected Element createObservationElement(List attributes, String name, String value){
		
		Element observationElement;
		Attribute attr;
		
		observationElement = new Element(name, xmlns_keyfamily);
		if (attributes != null){
			for (int i=0; i<attributes.size(); i++){
				attr = (Attribute)attributes.get(i);
				observationElement.setAttribute(attr.getName(), attr.getValue());
			}
		}
	
		observationElement.setAttribute("value", value);
			
		return observationElement;
		
	}

	/**
	 * Returns local time followed by the zone offset as ±HH:MM. For a +5:30 zone, the offset of
	 * 19800000 ms gives 330 minutes, hours 5 and mins 30, producing "+05:30".
	 */
	protected String getFormattedDateAndTimeZone(){
		
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String dateString = df.format(date);
		TimeZone tz = TimeZone.getDefault();
		int ofsFull = tz.getOffset(date.getTime());
		// Milliseconds become minutes. Integer division truncates the hours toward zero, and the
		// minutes are made positive, so a -3:30 zone gives hours -3 and mins 30, producing
		// "-03:30".
		int ofs = ofsFull/60000;
		int hours = ofs/60;
		int mins = Math.abs(ofs%60);
		
		StringBuffer tzString = new StringBuffer();	
		// Picks the sign and zero padding: -10 prints as "-10", -3 as "-03", 11 as "+11" and 4 as
		// "+04".
		if(hours < -9){
			tzString.append(hours);
		}
		else if (  hours < 0 ){
			tzString.append("-0").append(-hours);
		}
		else if(hours > 9){
			tzString.append('+').append(hours);
		}
		else{
			tzString.append("+0").append(hours);
		}
		tzString.append(':');
		if(mins < 10){
			tzString.append('0');
		}
		tzString.append(mins);
		String setTZ = tzString.toString();
		return dateString + setTZ;
	}


	/**
	 * Wraps a single annotation titled "Comment" in an Annotations element of the survey
	 * namespace; the inner elements use the common namespace.
	 */
	protected Element createAnnotationElement(String text){
		
		Element annotationsElement = new Element("Annotations", xmlns_keyfamily);
		
		Element annotationElement = new Element("Annotation", xmlns_common);
		
		Element annotationTitleElement = new Element("AnnotationTitle", xmlns_common);
		annotationTitleElement.addContent("Comment");

		Element annotationTextElement = new Element("AnnotationText", xmlns_common);
		annotationTextElement.addContent(text);
		
		annotationElement.addContent(annotationTitleElement);
		annotationElement.addContent(annotationTextElement);
		annotationsElement.addContent(annotationElement);
		
		return annotationsElement;
	}
	
	/**
	 * Returns an empty Annotations container in the survey namespace.
	 */
	protected Element createAnnotationsElement(){
		
		Element annotationsElement = new Element("Annotations", xmlns_keyfamily);
		
		return annotationsElement;
	}
	
	/**
	 * Builds one unwrapped Annotation. A null title falls back to "Comment" and null text to the
	 * empty string.
	 */
	protected Element createAnnotationElement(String text, String title){
		Element annotationElement = new Element("Annotation", xmlns_common);
		
		Element annotationTitleElement = new Element("AnnotationTitle", xmlns_common);
		if(title == null)
			annotationTitleElement.addContent("Comment");
		else
			annotationTitleElement.addContent(title);
		
		Element annotationTextElement = new Element("AnnotationText", xmlns_common);
		annotationTextElement.addContent(text == null ? "" : text);
		
		annotationElement.addContent(annotationTitleElement);
		annotationElement.addContent(annotationTextElement);
		
		return annotationElement;
	}
	
	/**
	 * Same as the two-argument createAnnotationElement, but wrapped in an Annotations element. The
	 * subclasses use it for per-group comments.
	 */
	protected Element createFullAnnotationElement(String text, String title){
		
		Element annotationsElement = new Element("Annotations", xmlns_keyfamily);
		
		Element annotationElement = new Element("Annotation", xmlns_common);
		
		Element annotationTitleElement = new Element("AnnotationTitle", xmlns_common);
		if(title == null)
			annotationTitleElement.addContent("Comment");
		else
			annotationTitleElement.addContent(title);
		
		Element annotationTextElement = new Element("AnnotationText", xmlns_common);
		annotationTextElement.addContent(text == null ? "" : text);
		
		annotationElement.addContent(annotationTitleElement);
		annotationElement.addContent(annotationTextElement);
		annotationsElement.addContent(annotationElement);
		
		return annotationsElement;
	}

	
}
