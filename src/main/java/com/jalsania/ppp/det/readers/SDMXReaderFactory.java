package com.jalsania.ppp.det.readers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Creates the survey-specific SDMXReader for an SDMX-ML dataset.
 */
public class SDMXReaderFactory {
	/**
	 * The reader's state is kept in these fields.
	 */
	private Logger logger = org.apache.log4j.Logger.getLogger(SDMXReaderFactory.class);

	/**
	 * These fields are cleared at the start of each parse and only assigned when the matching
	 * element is found.
	 */
	protected Element headerElement;
	protected Element datasetElement;
	protected Element groupElement;
	protected Namespace nameSpace;

	/**
	 * Parses the source and returns the reader matching its dataflow ID.
	 *
	 * @param source The InputStream to read from.
	 * @return the reader for the dataset
	 * @throws Exception if the header or the dataflow ID is missing
	 */
	public SDMXReader createReader (InputStream source) throws Exception {
		SDMXReader reader = null;
		//  instance the parser and parse the input stream
		String dataFlowId = null;
		// Parse errors are thrown to the caller.
		parse(source);
		//	read the dataflow ID for determining the reader
		dataFlowId = readDataFlowID(headerElement);
		if(dataFlowId == null || dataFlowId.trim().equals("")){
			dataFlowId = "PPP_SALAR_A";
			throw new Exception("dataflow id not found. Cannot determine the type of the dataset");
		}else if(dataFlowId.equals("PPP_SALAR_A")){
			reader = new SalSDMXDatasetReader();
		}else if(dataFlowId.equals("PPP_RENTS_A")){
			reader = new RentsSDMXDatasetReader();
		}else if(dataFlowId.equals("PPP_CPIS_A")){
		    reader = new CpiMonthlySDMXDatasetReader();
		}else if(dataFlowId.equals("PPP_TIPS_A")){
			reader = new TipsSDMXDatasetReader();
		}else if(dataFlowId.equals("PPP_VAT_A")){
		    reader = new VatSDMXDatasetReader();
		}else if(dataFlowId.equals("PPP_WEIGH_A")){
		    reader = new WeightSDMXDatasetReader();
		}else{
			reader = new CgsSDMXDatasetReader();
		}
		//	set the parsed elements into the reader for reading its content
		reader.datasetElement = datasetElement;
		reader.nameSpace = nameSpace;
		
		return reader;
	}

	/**
	 * Parses a <CrossSectionalData> document and keeps its header, dataset and group elements.
	 *
	 * @param source The InputStream to read from.
	 */
	private void parse (InputStream source) throws Exception {
		headerElement = null; datasetElement = null; groupElement = null; nameSpace = null;
		try {
			/* Get the document's root XML Element */
			SAXBuilder parser = new SAXBuilder();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document xmlDocument = parser.build(source);
			Element rootElement = xmlDocument.getRootElement();
			
			/* Check that the current document is indeed an SDMX CrossSectionalData element */
			if (! rootElement.getName().equals("CrossSectionalData")) return;
			List<Element> rootChildren = rootElement.getChildren();
			for (Element element : rootChildren) {
				if(element.getName().equals("Header")){
					headerElement = element;
				}else if(element.getName().equals("DataSet")){
					datasetElement = element;
					// Only the first Group under the dataset is kept.
					groupElement = datasetElement.getChild("Group", element.getNamespace());
				}else if(element.getName().equals("Dataset")){
					datasetElement = element;
					groupElement = datasetElement.getChild("Group", element.getNamespace());
				}
				// Runs for every root child, so this ends as the namespace of the last child,
				// which need not be the dataset's.
				nameSpace = element.getNamespace();
			}
		} catch (JDOMException e) {
			throw new Exception("SDMX-ML dataset could not be parsed", e);
		} catch (IOException e) {
			throw new Exception("SDMX-ML dataset could not be read", e);
		}
	}
	
	/**
	 * Returns the value of the last ID element found in the header.
	 *
	 * @param headerElement The SDMX-ML header element.
	 * @return the dataflow ID
	 * @throws Exception if the header or its ID element is missing
	 */
	private String readDataFlowID(Element headerElement) throws Exception{
		String dataFlowID = null;
		if(headerElement == null){
			throw new Exception("SDMX-ML header NOT found");
		}else{
			// Searches the whole header subtree for elements named ID. When several match, the
			// last one in document order wins.
			Iterator headerIDFilterIter = headerElement.getDescendants(new ElementFilter("ID"));
			if(headerIDFilterIter == null || !headerIDFilterIter.hasNext()){
				throw new Exception("ID element NOT found in the Header of the SDMX-ML dataset");
			}
			while(headerIDFilterIter.hasNext()){
				Element iDElement = (Element)headerIDFilterIter.next();
				// getValue joins the text of all descendants of the element.
				dataFlowID = iDElement.getValue().trim();
			}
		}
		return dataFlowID;
	}
}
