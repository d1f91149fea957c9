/*
 * Calls a SOAP 1.1 service for one survey instance and saves two attachments from its reply as
 * files in the system temp directory. getSurveyResources builds the request with createEnvelope
 * and sends it as a blocking out-in Axis2 call, through a proxy when one is configured. It then
 * passes the reply to processResponse, which turns the keyFamily and xmlList hrefs into attachment
 * IDs and writes each attachment to disk. A missing part of the reply ends the call with an
 * exception, and the transport is released either way.
 */
package com.jalsania.ppp.det.ws;

import com.jalsania.ppp.det.model.ProxyConf;

import java.io.File;
import java.io.FileOutputStream;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPBody;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.MessageContext;

public class FetchSurveyClient {

	/**
	 * The file names are fixed, so each successful fetch overwrites the files from the one before.
	 */
	public static final String TEMP_KEY_FAMILY = System.getProperty("java.io.tmpdir") + File.separator + "keyFamily.xml";
	public static final String TEMP_ITEM_LIST = System.getProperty("java.io.tmpdir") + File.separator + "itemList.xml";
	public static final String TEMP_PARTIAL_LIST = System.getProperty("java.io.tmpdir") + File.separator +"partial.list";
	
	private EndpointReference targetEPR = null;
	/**
	 * May be null, in which case ProxyDetector adds no proxy settings to the call.
	 */
	private ProxyConf conf = null;
	
	/**
	 * Main method to use on command line
	 */
	public static void main(String[] args) {
		try {
			FetchSurveyClient testClient = new FetchSurveyClient ("http://localhost:8080/PPPdb/services/FetchSurveyService");
			testClient.getSurveyResources("6");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}	
	
	

	public FetchSurveyClient(String endpoint) {
		this(endpoint, null);		
	}
	
	public FetchSurveyClient(String endpoint, ProxyConf conf) {
		targetEPR = new EndpointReference(endpoint);
		this.conf = conf;
	}
	
	

	public void getSurveyResources(String surveyInstanceID) throws Exception {
		
		// Prepare CallPoint
		Options options = new Options();
		options.setTo(targetEPR);
		options.setAction("urn:getSurveyRes");
		options.setSoapVersionURI("http://schemas.xmlsoap.org/soap/envelope/");
		// Proxy settings are added before sending, and a reply slower than the 30-second timeout
		// set next fails the call.
		ProxyDetector.applyToAxis2(conf, options);
		options.setTimeOutInMilliSeconds(30000);
			
		// Prepare Sender
		ServiceClient  sender = new ServiceClient();
		try {
		sender.setOptions(options);
		
		// In the anonymous out-in operation, one request goes out and the reply is read back from
		// the "In" message context after the blocking execute.
		OperationClient mepClient = sender.createClient(ServiceClient.ANON_OUT_IN_OP);
		MessageContext mc = new MessageContext();
		SOAPEnvelope env = createEnvelope(surveyInstanceID);
		mc.setEnvelope(env);
		mepClient.addMessageContext(mc);
		
		// Dispatch call
		mepClient.execute(true);
		MessageContext response = mepClient.getMessageContext("In");
		SOAPBody body = response.getEnvelope().getBody();
		
		// Extract response
		OMElement element = body.getFirstChildWithName(new QName("http://service.sample/xsd", "getSurveyResResponse"));
		// The reply is processed only if its body holds getSurveyResResponse in the service
		// namespace.
		if (element != null) {
			processResponse(response, element);
		} 
		else {
			throw new Exception("Malformed response.");
		}
		} finally {
			// This runs on both success and failure, so the connection and client resources are
			// always released.
			sender.cleanupTransport();
			sender.cleanup();
		}
	}
	
	

	private static void processResponse(MessageContext response, OMElement element) throws Exception
	{
		System.out.println("Requested ID was : " + element.getFirstChildWithName(new QName("http://service.sample/xsd", "surveyInstanceID")).getText() );
		
		// Extract KeyFamily
		OMElement keyFamilyElement = element.getFirstChildWithName(new QName("http://service.sample/xsd", "keyFamily"));
		String keyFamilyCID = keyFamilyElement.getAttributeValue(new QName("href"));
		// Drops the first four characters of the href, so "cid:abc" becomes "abc", which is the ID
		// getAttachment looks up.
		keyFamilyCID = keyFamilyCID.substring(4);
		System.out.println(keyFamilyCID);
	
		// If no attachment has this ID, the method throws before the item list is read.
		DataHandler dataHandler = response.getAttachment(keyFamilyCID);
			
		if (dataHandler != null) 
		{
			File keyFamilyFile = new File(TEMP_KEY_FAMILY);
			// The stream is closed in finally even when writing fails, so a partly written file
			// may be left behind.
			FileOutputStream outputStream = new FileOutputStream(keyFamilyFile);
				
			try {
				dataHandler.writeTo(outputStream);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
				
			System.out.println("Key Family file was saved to :" + keyFamilyFile.getAbsolutePath());
		}
		else
		{
			throw new Exception("Cannot find the data handler.");
		}
		
		// Extract Item List
		OMElement xmlListElement = element.getFirstChildWithName(new QName("http://service.sample/xsd", "xmlList"));
		String xmlListCID = xmlListElement.getAttributeValue(new QName("href"));
		xmlListCID = xmlListCID.substring(4);
		System.out.println(xmlListCID);
	
		// Same steps as for the key family, applied to the xmlList element and the item list file.
		dataHandler = response.getAttachment(xmlListCID);
			
		if (dataHandler != null) 
		{
			File xmlListFile = new File(TEMP_ITEM_LIST);
			FileOutputStream xmlListOutputStream = new FileOutputStream(xmlListFile);
				
			try {
				dataHandler.writeTo(xmlListOutputStream);
				xmlListOutputStream.flush();
			} finally {
				xmlListOutputStream.close();
			}
				
			System.out.println("Item List file was saved to :" + xmlListFile.getAbsolutePath());
		}
		else
		{
			throw new Exception("Cannot find the data handler.");
		}
	}
	
	
	/**
	 * The argument is the survey instance ID, set as the text of one surveyInstanceID child under
	 * getSurveyRes, with the swa prefix in the service namespace.
	 */
	private static SOAPEnvelope createEnvelope(String destinationFile)
	{
		 SOAPFactory fac = OMAbstractFactory.getSOAP11Factory();
	     SOAPEnvelope env = fac.getDefaultEnvelope();
	     OMNamespace omNs = fac.createOMNamespace("http://service.sample/xsd", "swa");
	     OMElement statsElement = fac.createOMElement("getSurveyRes", omNs);

	      OMElement nameEle = fac.createOMElement("surveyInstanceID", omNs);
	      nameEle.setText(destinationFile);
	      statsElement.addChild(nameEle);
	    
	      env.getBody().addChild(statsElement);
	      return env;
	   }
	
	

}
