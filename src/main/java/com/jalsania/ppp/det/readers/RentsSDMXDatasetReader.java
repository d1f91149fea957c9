package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.RentsValidator;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.GdpValuesVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * Reads RENTS survey datasets from an SDMX-ML source.
 */
public class RentsSDMXDatasetReader extends SDMXReader {
	
	/**
	 * Keyed by reference year, so a later Group with the same REFERENCE_YEAR replaces the earlier
	 * one's GDP values.
	 */
	private HashMap<Integer, GdpValuesVO.GdpData> gdpValuesMap = new HashMap<Integer, GdpValuesVO.GdpData>();
	private GdpValuesVO gdpValues = new GdpValuesVO();
	private GdpValuesVO.GdpData dataPerYear = null;
	
	private Controller controller;
	/**
	 * Reads the data set from an SDMX XML source.
	 * 
	 * @param in The InputStream to read from.
	 * @param tree The JTree object whose items receive the read data.
	 * @param treeNodes Map that is filled with the items of the current data tree, keyed by item code.
	 * @throws IOException
	 */
	@Override
	public void readDataset (InputStream in, JTree tree, HashMap<String, ItemVO> treeNodes, boolean isUsedForMerging, SurveyDetails sDetails, Controller controller) throws IOException, JDOMException  {
		// Kept so parseGroup can publish the GDP values to the data model once every Group is
		// read.
		this.controller = controller;
		surveyCode = "RENTS";
		Namespace commonNameSpace = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		
		/* Get the document's root XML Element */
		SAXBuilder parser = new SAXBuilder();
		// With these three features off, the parser never fetches files or URLs named by external
		// entities or a DOCTYPE.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document xmlDocument;
		// Decoding is forced to UTF-8 through a Reader, so an encoding named in the XML
		// declaration does not change how the bytes are read.
		xmlDocument = parser.build(new InputStreamReader(in, "UTF-8"));
		Element rootElement = xmlDocument.getRootElement();

		/* Check that the current document is indeed an SDMX CrossSectionalData element */
		if (! rootElement.getName().equals("CrossSectionalData")) throw new JDOMException("XML is not valid");
		
		/* Collect the items of the displayed data tree */
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		
		// Walks exactly three levels below the root (group, ECP entry, leaf). Every node at the
		// third level must hold an ItemVO. A later duplicate code replaces the earlier item.
		for (int i=0; i<model.getChildCount(model.getRoot()); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getChild(model.getRoot(), i);
			for (int j=0; j<model.getChildCount(node); j++) {
				DefaultMutableTreeNode ecpEntryNode = (DefaultMutableTreeNode) model.getChild(node, j);
				for(int x=0; x< model.getChildCount(ecpEntryNode); x++){
					DefaultMutableTreeNode leafNode = (DefaultMutableTreeNode) model.getChild(ecpEntryNode, x);
					ItemVO item = (ItemVO) leafNode.getUserObject();
					String key = item.getCode();
					treeNodes.put(key, item);
				}
			}
		}
		
		// Find all the Group elements in the current doc
		List groupElements = datasetElement.getChildren("Group", nameSpace);
		// Groups come from datasetElement and nameSpace, which must already be set on this reader.
		// The document parsed above is used only to check the root name.
		parseGroup(groupElements, treeNodes, sDetails);
	}
	
	/**
	 * For each Group, stores its GDP values and year comments and reads its Sections. The GDP
	 * values are published only after the loop ends.
	 */
	private void parseGroup(List groupElements, HashMap treeNodes, SurveyDetails sDetails) {
		Namespace commonNameSpace = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		Element currentGroup, annotations;
		for (int i=0; i<groupElements.size(); i++) {
			/* Get the current <Group> element */
			currentGroup = (Element) groupElements.get(i);
			// A new GdpData is made for each Group, so each map entry keeps its own values even
			// though the field is reused.
			dataPerYear = gdpValues.new GdpData();
			String yearStr = currentGroup.getAttributeValue("REFERENCE_YEAR");

			String actualValueStr = currentGroup.getAttributeValue("GDP_ACTUAL_RENTS");
			String imputedValueStr = currentGroup.getAttributeValue("GDP_IMPUTED_RENTS");
			
			// A missing or non-numeric year or GDP attribute throws here. Nothing catches it, so
			// the read stops and the GDP values of earlier groups are never published.
			int year = Integer.parseInt(yearStr);
			double actualValue = Double.parseDouble(actualValueStr);
			double imputedValue = Double.parseDouble(imputedValueStr);
			
			dataPerYear.setActualValue(actualValue);
			dataPerYear.setImputedValue(imputedValue);
			
			gdpValuesMap.put(year, dataPerYear);
			//the group annotation contains the year level comments
			annotations = currentGroup.getChild("Annotations", nameSpace);
			if(annotations!=null){
				List annotationList = annotations.getChildren("Annotation", commonNameSpace);
				if(annotationList!=null){
					for(int m=0; m<annotationList.size(); m++ ){
						Element annotation = (Element)annotationList.get(m);
						Element annotationTitle = annotation.getChild("AnnotationTitle", commonNameSpace);
						Element annotationText = annotation.getChild("AnnotationText", commonNameSpace);
						// An annotation needs both a title and a text. The title text is the key
						// under which the comment is stored for the year.
						if(annotationText!= null && annotationTitle!=null){
							if(annotationTitle.getText()!=null){					
								sDetails.addCommentsForYear(annotationTitle.getText(), Integer.parseInt(yearStr), annotationText.getText());	
							}
						
						}
						
					}
				}
			}
			
			
			//for each Group we must find all the Section elements
			parseSection(currentGroup, treeNodes);
		}
		// Runs only when every Group parsed without an exception.
		gdpValues.setGdpData(gdpValuesMap);
		controller.getDataModel().setGdpValues(gdpValues);
	}
	
	/**
	 * REFERENCE_YEAR, REPORTING_COUNTRY and DATA_VERSION come from the Group and apply to every
	 * Section in it.
	 */
	private void parseSection(Element currentGroup, HashMap treeNodes) {
		String yearStr = currentGroup.getAttributeValue("REFERENCE_YEAR");
		String reportingCountry = currentGroup.getAttributeValue("REPORTING_COUNTRY");
		String dataVersion = currentGroup.getAttributeValue("DATA_VERSION");
		List sectionElements = currentGroup.getChildren("Section", nameSpace);
		Element currentSection;
		/* For each year, cycle all the items (elements under that year's group) */
		for (int j=0; j<sectionElements.size(); j++) {
			/* Get the current section */
			currentSection = (Element) sectionElements.get(j);
			
			/* Get the current <ITEM/> node's name */
			String ecpItem = currentSection.getAttributeValue("ECP_ITEM");
			
			/* Get the flag.
			 * 
			 *  If not found, set status flag to "O"
			 */
			String statusFlag = currentSection.getAttributeValue("FLAG");
			String finalisationFlag = currentSection.getAttributeValue("FINALIZED");
			String itemComment = currentSection.getAttributeValue("ITEM_COMMENT");
			if (statusFlag == null || statusFlag.trim().equals("")) {
				statusFlag = "O";
			}

			// Unlike FLAG, this is not trimmed. Boolean.parseBoolean gives true only for "true" in
			// any letter case, so anything else means not finalized.
			if (finalisationFlag == null || finalisationFlag.equals("")) {
				finalisationFlag = "false";
			}
			
			if (itemComment == null) {
				itemComment = "";
			}
			/* the item node for which we will set all the parameters */
			
			
			RentsItemVO item = ((RentsItemVO) treeNodes.get(ecpItem));
			if (item == null) {
				continue;
			}
			RentsItemVO.RentsData rentsData = item.new RentsData();
			// Set even when the section has no child elements and so gets no year data.
			item.setFinalized(Boolean.parseBoolean(finalisationFlag));
			
			/* Find the section's children and read data */
			if (!currentSection.getChildren().isEmpty()) {

		        // A bad number, or a missing DATA_VERSION, is caught and printed, and the section is
		        // skipped. A bad year throws out of readDataset.
		        rentsData.setRefYear(Integer.parseInt(yearStr));
		        try {
		        	// A measure element that is absent leaves its value at 0.
		        	double rentPerSqrMeterDBL=0, rentPerDwellingDBL=0, surfaceDBL=0, noOfDwellingsDBL=0;
		        	Element rentPerSqrMeterElement = currentSection.getChild("RENT_PER_SQUARE_METER", nameSpace);
		        	if(rentPerSqrMeterElement != null){
		        		String rentPerSqrMeter = rentPerSqrMeterElement.getAttributeValue("value");
		        		rentPerSqrMeterDBL = Double.parseDouble(rentPerSqrMeter);
		        	}
		        	Element surfaceElement = currentSection.getChild("SURFACE", nameSpace);
		        	if(surfaceElement != null){
		        		String surface = surfaceElement.getAttributeValue("value");
		        		surfaceDBL = Double.parseDouble(surface);
		        	}
		        	Element rentPerDwElement = currentSection.getChild("RENT_PER_DWELLING", nameSpace);
		        	if(rentPerDwElement != null){
		        		String rentPerDw = rentPerDwElement.getAttributeValue("value");
		        		rentPerDwellingDBL = Double.parseDouble(rentPerDw);
		        	}
		        	Element noOfDwellingsElement = currentSection.getChild("NO_OF_DWELLINGS", nameSpace);
		        	if(noOfDwellingsElement != null){
		        		String noOfDwellings = noOfDwellingsElement.getAttributeValue("value");
		        		noOfDwellingsDBL = Double.parseDouble(noOfDwellings);
		        	}

		        	

					rentsData.setStatus(statusFlag);
					rentsData.setDataVersion(Integer.parseInt(dataVersion));
					rentsData.setReportingCountry(reportingCountry);
					rentsData.setMonthlyRentPerSqrMeter(rentPerSqrMeterDBL);
					rentsData.setMonthlyRentDwellings(rentPerDwellingDBL);
					rentsData.setSurface(surfaceDBL);
					rentsData.setNumberOfDwellings(noOfDwellingsDBL);
					rentsData.setComments(itemComment);
	
					
					//Once all the data has been read, the calculated items are derived from the other values
					RentsValidator.findCalculatedValues(rentsData);
	
		        	
		        } catch (Exception e) {
		            e.printStackTrace();
		            continue;
		        }

					
				//here atach the part to the corresponding year of data
				item.addRefYearData(rentsData, Integer.parseInt(yearStr));
			}
					
		}

	}
}
