package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.ItemVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * SDMXDatasetReader
 *
 * The abstract parent Class of all the survey-specific SDMXReaders.
 */

public abstract class SDMXReader {
	
	/**
	 * One static logger is shared by all reader subclasses.
	 */
	protected static Logger logger = org.apache.log4j.Logger.getLogger(SDMXReader.class);

	/**
	 * datasetElement and nameSpace are set by SDMXReaderFactory before readDataset is called.
	 * Subclasses rely on them being set.
	 */
	protected Element headerElement;
	protected Element datasetElement;
	protected Namespace nameSpace;
    	/**
    	 * Stays 0 until a subclass sets it.
    	 */
    	protected int referenceYear;
    	/**
    	 * Stays empty until a subclass's readDataset sets it.
    	 */
    	protected String surveyCode = "";

	public abstract void readDataset (InputStream in, JTree tree, HashMap<String, ItemVO> treeNodes, boolean isUsedForMerging, SurveyDetails sDetails, Controller controller) throws IOException, JDOMException;
	
	/**
	 * Checks if a file is a SDMX file of type <CrossSectionalData>...</CrossSectionalData>
	 *
	 * @param in The InputStream to read from.
	 * @return	boolean True : <CrossSectionalData>
	 * 		False : otherwise
	 * @throws IOException
	 */
	public boolean isFileDataset (InputStream in) throws IOException, JDOMException {
		// Consumes the stream. A parse failure gives false, but an IOException still reaches the
		// caller.
		boolean isDataset = false;
		try {
			/* Get the document's root XML Element */
			SAXBuilder parser = new SAXBuilder();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Forces UTF-8 here, while readDatasetData lets the parser detect the encoding from
			// the bytes.
			Document xmlDocument = parser.build(new InputStreamReader(in, "UTF-8"));
			Element rootElement = xmlDocument.getRootElement();
			if (rootElement != null && rootElement.getName().equals("CrossSectionalData")) isDataset= true;
			else isDataset = false;
		}catch (JDOMException je) {
			isDataset = false;
		}
		return isDataset;
	}

	/**
	 * Reads the survey code and the reference year of the data set.
	 *
	 * @param in The InputStream to read from.
	 * @return the survey code and survey year, or null if the document is not a CrossSectionalData
	 * @throws IOException
	 */
	public HashMap<String, String> readDatasetData (InputStream in) throws IOException, JDOMException {
		HashMap<String, String> datasetInfo = new HashMap<String, String>();
		/* Get the document's root XML Element */
		SAXBuilder parser = new SAXBuilder();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document xmlDocument = parser.build(in);
		Element rootElement = xmlDocument.getRootElement();
		
		/* Check that the current document is indeed an SDMX CrossSectionalData element */
		if (! rootElement.getName().equals("CrossSectionalData")) return null;
		
		// Both spellings, DataSet and Dataset, are accepted. Lookup uses the nameSpace field, so
		// it must already be set. If neither element exists, the next line throws.
		Element dataElement = rootElement.getChild("DataSet", nameSpace);
		if (dataElement == null){
			dataElement = rootElement.getChild("Dataset", nameSpace);
		}
		// Only the first Group is read. Its survey code and year stand for the whole file.
		Element groupElement = dataElement.getChild("Group", nameSpace);
		
		// A missing attribute is stored as a null value.
		datasetInfo.put("surveyCode", groupElement.getAttributeValue("PPP_SURVEY"));
		datasetInfo.put("surveyYear", groupElement.getAttributeValue("REFERENCE_YEAR"));
		return datasetInfo;
	}
	
	/**
	 * Iterates through the tree structure and gets all the nodes (leaf information) 
	 * into the item variable. Stores the information in the treeNodes hash map.
	 *
	 * @param model The DefaultTreeModel object.
	 * @param currentNode The currently selected tree node.
	 * @param treeNodes Any previous data that exist on the current data tree.
	 */
	protected void scanTree (DefaultTreeModel model, DefaultMutableTreeNode currentNode, HashMap<String, ItemVO> treeNodes) {
		// Recurses to any depth, and only leaves are stored. Key clashes keep the last item seen.
		for (int i=0; i<model.getChildCount(currentNode); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getChild(currentNode, i);
			if (node.isLeaf()) {
				ItemVO item = (ItemVO) node.getUserObject();
				String key = item.getCode();
				treeNodes.put(key, item);
			} else {
				scanTree(model, node, treeNodes);
			}
		}
	}
	/**returns read reference year*/
	public int getReferenceYear() {
	    return referenceYear;
	}
	
	/**returns read survey code*/
	public String getSurveyCode() {
	    return surveyCode;
	}
}
