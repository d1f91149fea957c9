/*
 * Each transferFile call builds a SOAP 1.1 envelope that gives the destination name and refers to
 * an attachment id, adds the file as a SOAP with Attachments part under that id, sends it in one
 * out-in exchange and reads the text of the response's return element. The instance keeps only the
 * endpoint and the proxy settings. Every call creates its own ServiceClient and releases it in the
 * finally block.
 */
package com.jalsania.ppp.det.ws;

import com.jalsania.ppp.det.model.ProxyConf;

import java.io.File;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.Constants;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.OperationClient;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.context.MessageContext;

/**
 * Uploads a dataset file to the survey server's submit service, as a SOAP with Attachments
 * request, and returns the server's message.
 */
public class SubmitDatasetClient {

	/**
	 * The request's elements are built in this namespace, and the response's elements are looked
	 * up in it, so a reply in another namespace ends in the "Malformed response." exception.
	 */
	private static final String NAMESPACE = "http://service.sample/xsd";

	private EndpointReference targetEPR = null;
	private ProxyConf conf = null;

	public SubmitDatasetClient(String endpoint, ProxyConf conf) {
		targetEPR = new EndpointReference(endpoint);
		this.conf = conf;
	}

	/**
	 * Sends the file as an attachment, to be stored by the server under destinationFile.
	 *
	 * @return the text the server answers.
	 */
	public String transferFile(File file, String destinationFile) throws Exception {
		Options options = new Options();
		options.setTo(targetEPR);
		options.setAction("urn:uploadFile");
		options.setSoapVersionURI("http://schemas.xmlsoap.org/soap/envelope/");
		// With SwA enabled, the file travels as a separate MIME part beside the envelope rather
		// than inside the body.
		options.setProperty(Constants.Configuration.ENABLE_SWA, Constants.VALUE_TRUE);
		ProxyDetector.applyToAxis2(conf, options);
		// The timeout is 30 seconds.
		options.setTimeOutInMilliSeconds(30000);

		ServiceClient sender = new ServiceClient();
		try {
			sender.setOptions(options);
			OperationClient mepClient = sender.createClient(ServiceClient.ANON_OUT_IN_OP);

			MessageContext mc = new MessageContext();
			// The id that addAttachment returns is written into the envelope, which links the body
			// to the file, so the attachment must be added before the envelope is built.
			String attachmentID = mc.addAttachment(new DataHandler(new FileDataSource(file)));
			mc.setEnvelope(createEnvelope(destinationFile, attachmentID));
			mepClient.addMessageContext(mc);

			// execute(true) blocks until the reply has arrived, and the reply is then read from
			// the context labelled "In".
			mepClient.execute(true);
			MessageContext response = mepClient.getMessageContext("In");
			OMElement element = response.getEnvelope().getBody().getFirstChildWithName(new QName(NAMESPACE, "uploadFileResponse"));
			OMElement answer = element == null ? null : element.getFirstChildWithName(new QName(NAMESPACE, "return"));
			if (answer == null) {
				throw new Exception("Malformed response.");
			}
			return answer.getText();
		} finally {
			// This cleanup runs after both success and failure, including the malformed-response
			// case.
			sender.cleanupTransport();
			sender.cleanup();
		}
	}

	private static SOAPEnvelope createEnvelope(String destinationFile, String attachmentID) {
		SOAPFactory fac = OMAbstractFactory.getSOAP11Factory();
		SOAPEnvelope env = fac.getDefaultEnvelope();
		OMNamespace omNs = fac.createOMNamespace(NAMESPACE, "swa");
		OMElement upload = fac.createOMElement("uploadFile", omNs);

		OMElement nameEle = fac.createOMElement("name", omNs);
		nameEle.setText(destinationFile);
		upload.addChild(nameEle);

		OMElement idEle = fac.createOMElement("attchmentID", omNs);
		idEle.setText(attachmentID);
		upload.addChild(idEle);

		env.getBody().addChild(upload);
		return env;
	}
}
