/*
 * Supplies the shared pieces that the concrete survey writers use to build an SDMX 2.0 XML message
 * with JDOM. A subclass sets datasetNamespace and schemaLocation in its constructor and implements
 * write, which parses the survey JTree into an ordered code-to-item map, adds the header built
 * here and its own DataSet element, and serialises the document. The header takes the sender from
 * the Contact and takes the dataflow ID and year from SurveyDetails. parseSurveyTree asks the
 * Controller's data model for the survey code to decide which item type its leaves hold. The
 * observation and annotation helpers place elements in datasetNamespace, so it must be set before
 * they run.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public abstract class SDMXWriter {

	/**
	 * These namespaces are shared by every subclass: xsi carries schemaLocation, the unprefixed
	 * sdmx namespace holds the message and header elements, and common holds the annotation
	 * content.
	 */
	protected static final Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	protected static final Namespace sdmx =	Namespace.getNamespace("http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message");
	protected static final Namespace cross = Namespace.getNamespace("cross","http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross");
	protected static final Namespace common = Namespace.getNamespace("common","http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
			
	/**
	 * This stays null here and must be assigned by the subclass constructor before any observation
	 * or annotation helper is called.
	 */
	protected Namespace datasetNamespace = null;
	protected String schemaLocation = null;
	protected Contact contact = null;
	protected SurveyDetails sDetails = null;
	protected Controller controller = null;
	protected CodeLists codes = null;	
	

	public SDMXWriter(Controller controller, SurveyDetails sDetails, Contact contact, CodeLists codes) {
		this.contact = contact;
		this.controller = controller;
		this.sDetails = sDetails;
		this.codes = codes;
	}

	public abstract void write(OutputStream outputStream, JTree tree);
	
	
	/**
	 * Prepared and Extracted both receive the zone-qualified timestamp. DataSetID appends a
	 * zone-less local timestamp to the dataflow ID, giving the form ID-yyyy-MM-ddTHH:mm:ss. The
	 * reporting period always spans 1 January to 31 December of sDetails.getYear().
	 */
	protected Element createSDMXHeaderElement(){
		// The clock is read twice, so the prepared time and the dataset-ID time can fall in
		// different seconds.
		String date = getFormattedDateAndTimeZone();
		Date dataFlowDate = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String dataFlowDateString = df.format(dataFlowDate);
		
		Element headerElement = new Element("Header",sdmx);
		
		Element idElement = new Element("ID",sdmx);
			idElement.addContent(sDetails.getDataflowID());
		headerElement.addContent(idElement);
		
		Element testElement = new Element("Test",sdmx);
			testElement.addContent("false");
		headerElement.addContent(testElement);
		
		Element truncElement = new Element("Truncated",sdmx);
			truncElement.addContent("false");
		headerElement.addContent(truncElement);
		
		Element nameElement = new Element("Name",sdmx);
			nameElement.addContent("PPP Dataset");
		headerElement.addContent(nameElement);
		
		Element prepElement = new Element("Prepared",sdmx);
			prepElement.addContent(date);
		headerElement.addContent(prepElement);
		
		Element senderElement = new Element("Sender",sdmx);
			// The sender id, the organisation name and the contact block all come from the Contact
			// given to the constructor.
			senderElement.setAttribute("id",contact.getId());
			
			Element senderNameElement = new Element("Name",sdmx);
				senderNameElement.addContent(contact.getOrgName());
			senderElement.addContent(senderNameElement);
			
			Element localCon = createContactElement(contact.getName(), contact.getDepartment(), contact.getRole(), 
					contact.getPhone(), contact.getFax(), contact.getEmail());
			senderElement.addContent(localCon);
			
		headerElement.addContent(senderElement);
		
		// The receiver id and name are fixed literals, whatever the survey.
		Element recElement = new Element("Receiver",sdmx);
			recElement.setAttribute("id","EUROSTAT");
			
			Element recNameElement = new Element("Name",sdmx);
				recNameElement.addContent("Eurostat");
			recElement.addContent(recNameElement);	
			
		headerElement.addContent(recElement);
		
		Element datasetidElement = new Element("DataSetID",sdmx);
			datasetidElement.addContent(sDetails.getDataflowID()+"-"+dataFlowDateString);
		headerElement.addContent(datasetidElement);
		
		Element actionElement = new Element("DataSetAction",sdmx);
			actionElement.addContent("Append");
		headerElement.addContent(actionElement);
		
		Element exElement = new Element("Extracted",sdmx);
			exElement.addContent(date);
		headerElement.addContent(exElement);
		
		Element begElement = new Element("ReportingBegin",sdmx);
			begElement.addContent(sDetails.getYear()+"-01-01");
		headerElement.addContent(begElement);
		
		Element endElement = new Element("ReportingEnd",sdmx);
			endElement.addContent(sDetails.getYear()+"-12-31");
		headerElement.addContent(endElement);
		
		return headerElement;
	}
	
	
	/**
	 * Wraps the six contact values in this fixed order as sdmx child elements of a single Contact
	 * element.
	 */
	private Element createContactElement(String name, String dep, String role, 
			String phone,String fax, String email){
		Element conElement = new Element("Contact",sdmx);
		
		Element nameElement = new Element("Name",sdmx);
			nameElement.addContent(name);
		conElement.addContent(nameElement);
		
		Element depElement = new Element("Department",sdmx);
			depElement.addContent(dep);
		conElement.addContent(depElement);
		
		Element roleElement = new Element("Role",sdmx);
			roleElement.addContent(role);
		conElement.addContent(roleElement);
		
		Element phoneElement = new Element("Telephone",sdmx);
			phoneElement.addContent(phone);
		conElement.addContent(phoneElement);
		
		Element faxElement = new Element("Fax",sdmx);
			faxElement.addContent(fax);
		conElement.addContent(faxElement);
		
		Element mailElement = new Element("Email",sdmx);
			mailElement.addContent(email);
		conElement.addContent(mailElement);
		
		return conElement;
	}
	
	
	/**
	 * Creates an element named by name in the dataset namespace. It copies only the local name and
	 * value of each JDOM Attribute in the list, so attribute namespaces are dropped. The value
	 * attribute is set last, so a list entry called value is overwritten. A null list yields just
	 * the value attribute, and non-Attribute entries throw ClassCastException.
	 */
	protected Element createObservationElement(List attributes, String name, String value){
		Element observationElement = new Element(name,datasetNamespace);
		
		Attribute attr;
		if(attributes!=null){
			for(int i=0;i<attributes.size();i++){
			    attr = (Attribute) attributes.get(i);
			    observationElement.setAttribute(attr.getName(), attr.getValue());
			}
		}
		
		observationElement.setAttribute("value", value);
		
		return observationElement;
	}
	
	
	/**
	 * Returns a dataset-namespace Annotations wrapper holding one common-namespace Annotation. A
	 * null title becomes Comment, and a null text becomes an empty string.
	 */
	protected Element createFullAnnotationElement(String text, String title){
		Element annotationsElement = new Element("Annotations",datasetNamespace);
		Element annotationElement = new Element("Annotation",common);
		
		Element annotationTitleElement = new Element("AnnotationTitle",common);
		if(title == null)
			annotationTitleElement.addContent("Comment");
		else
			annotationTitleElement.addContent(title);	
		
		Element annotationTextElement = new Element("AnnotationText",common);
		annotationTextElement.addContent(text==null?"":text);

		annotationElement.addContent(annotationTitleElement);
		annotationElement.addContent(annotationTextElement);
		annotationsElement.addContent(annotationElement);
		return annotationsElement;
	}
	
	
	/**
	 * Returns an empty wrapper, so callers can gather several createAnnotationElement results
	 * under one Annotations element.
	 */
	protected Element createAnnotationsElement(){
		Element annotationsElement = new Element("Annotations",datasetNamespace);
		return annotationsElement;
	}
	
	
	/**
	 * Uses the same null defaults as createFullAnnotationElement but returns the bare Annotation,
	 * for adding to a shared wrapper.
	 */
	protected Element createAnnotationElement(String text, String title){
		Element annotationElement = new Element("Annotation",common);
		
		Element annotationTitleElement = new Element("AnnotationTitle",common);
		if(title == null)
			annotationTitleElement.addContent("Comment");
		else
			annotationTitleElement.addContent(title);	
		
		Element annotationTextElement = new Element("AnnotationText",common);
		annotationTextElement.addContent(text==null?"":text);

		annotationElement.addContent(annotationTitleElement);
		annotationElement.addContent(annotationTextElement);
	
		return annotationElement;
	}
	
	
	
	/**
	 * Formats the current local time as yyyy-MM-ddTHH:mm:ss followed by the default zone's offset
	 * as a signed HH:MM. It uses the offset in force at that instant, so daylight saving is
	 * included.
	 */
	protected String getFormattedDateAndTimeZone(){
		Date date = new Date();
		SimpleDateFormat  df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String dateString = df.format(date);
		
		TimeZone tz = TimeZone.getDefault();
		int ofsFull = tz.getOffset(date.getTime());
		// Converts milliseconds to minutes. Integer division truncates toward zero, so hours keeps
		// the sign and mins is made non-negative. An offset of minus three and a half hours gives
		// ofs -210, hours -3 and mins 30, which becomes -03:30.
		int ofs=(ofsFull/60000);
		int hours = ofs/60;
		int mins = Math.abs(ofs%60);		
		
		StringBuffer tzString = new StringBuffer();
		// Pads the hours to two digits: 5 gives +05 and -4 gives -04, while -10 already carries
		// its own sign from append.
		if(hours < -9){
			tzString.append(hours);
		}else if(hours < 0){
			tzString.append("-0");
			tzString.append(-hours);
		}else if(hours > 9){
			tzString.append('+');
			tzString.append(hours);
		}else{
			tzString.append("+0");
			tzString.append(hours);
		}
	
		tzString.append(':');
	
		if(mins < 10){
			tzString.append('0');
		}
		tzString.append(mins);
		
		String setTZ = tzString.toString();
		return dateString+setTZ;
	}
	
	/**
	 * Flattens the whole tree into a LinkedHashMap keyed by item code, so iteration follows the
	 * depth-first order of the leaves.
	 */
	protected Map<String, Object> parseSurveyTree(JTree tree) {
		LinkedHashMap<String, Object> itemMap = new LinkedHashMap<String, Object>();
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		parseSurveySubTree(model, (DefaultMutableTreeNode) model.getRoot(),	itemMap);

		return itemMap;
	}	
	

	/**
	 * Recurses into every non-leaf child and stores each leaf's user object under its code,
	 * casting by survey code VAT, TIPS or WEIGH. Under any other survey code, no leaf is added. A
	 * repeated code replaces the value but keeps its first position. A user object of the wrong
	 * type throws ClassCastException.
	 */
	protected void parseSurveySubTree(DefaultTreeModel model,							
			DefaultMutableTreeNode currentNode, LinkedHashMap<String, Object> map) {
		DefaultMutableTreeNode node;

		VatItemVO item;
		TipsItemVO titem;
		WeightItemVO witem;
		
		for (int i = 0; i < model.getChildCount(currentNode); i++) {
			node = (DefaultMutableTreeNode) model.getChild(currentNode, i);

			if (node.isLeaf()) {
				if (controller.getDataModel().getSurveyCode().equals("VAT")) {
					item = (VatItemVO) node.getUserObject();
					map.put(item.getCode(), item);
				} else if (controller.getDataModel().getSurveyCode().equals("TIPS")) {
					titem = (TipsItemVO) node.getUserObject();
					map.put(titem.getCode(), titem);
				} else if (controller.getDataModel().getSurveyCode().equals("WEIGH")) {
					witem = (WeightItemVO) node.getUserObject();
					map.put(witem.getCode(), witem);
				}
			} else {
				parseSurveySubTree(model, node, map);
			}
		}
	}
	
}
