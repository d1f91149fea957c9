/*
 * Loads a monthly CPI cross-sectional SDMX file into CpiItemVO items held by a Swing tree.
 * readDataset indexes the tree's first two levels by item code into treeNodes, copies a
 * dataset-level annotation into the survey comments, and hands every Group to parseGroup.
 * parseGroup stores each group's annotation as a comment for its reference year. parseSection then
 * builds one CpiData per matched Section from the group's year, country and data version plus the
 * section's flag, weight and monthly CPI values. It lets CpiMonthlyValidator derive further values
 * and attaches the result to the item under that year.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.CpiMonthlyValidator;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.ItemVO;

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

public class CpiMonthlySDMXDatasetReader extends SDMXReader {

	private Controller controller;

	@Override
	@SuppressWarnings("rawtypes")
	public void readDataset(InputStream in, JTree itemsTree, HashMap<String, ItemVO> treeNodes, boolean mergeDBdata, SurveyDetails sDetails, Controller controller) throws IOException, JDOMException {

		this.controller = controller;
		surveyCode = "CPIM";

		// Annotation and AnnotationText are looked up in the SDMX common namespace, while
		// Annotations itself uses the reader's nameSpace.
		Namespace commonNameSpace = Namespace.getNamespace("common","http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");

		SAXBuilder parser = new SAXBuilder();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document xmlDocument = parser.build(new InputStreamReader(in,"UTF-8"));
		Element rootElement = xmlDocument.getRootElement();

		if (!rootElement.getName().equals("CrossSectionalData")) {
			throw new JDOMException("XML is not valid");
		}

		DefaultTreeModel model = (DefaultTreeModel) itemsTree.getModel();	

		DefaultMutableTreeNode rootNode = null;
		DefaultMutableTreeNode dataNode = null;		
		ItemVO item = null;
		String code = null;

		// Both top-level nodes and their direct children are indexed, so a Section may target an
		// item at either level; a code seen twice keeps the last node.
		for (int i=0;i<model.getChildCount(model.getRoot());i++) {

			rootNode = (DefaultMutableTreeNode) model.getChild(model.getRoot(), i);
			item = (ItemVO) rootNode.getUserObject();
			code = item.getCode();
			treeNodes.put(code, item);

			for (int j=0;j<model.getChildCount(rootNode);j++) {
				dataNode = (DefaultMutableTreeNode) model.getChild(rootNode, j);
				item = (ItemVO) dataNode.getUserObject();
				code = item.getCode();
				treeNodes.put(code,item);

			}	
		}

		List groupElements=datasetElement.getChildren("Group", nameSpace);

		Element annotations = (Element)datasetElement.getChild("Annotations", nameSpace);

		if (annotations!=null) {
			// Only the first Annotation and its first AnnotationText are read, and that text
			// replaces the survey comments.
			Element annotation = (Element)annotations.getChild("Annotation", commonNameSpace);
			if (annotation!=null) {
				Element annotationText = (Element)annotation.getChild("AnnotationText", commonNameSpace);
				if (annotationText!=null) {
					sDetails.setSurveyComments(annotationText.getText());
				}
			}
		}

		this.parseGroup(groupElements, treeNodes,itemsTree, sDetails);
	}

	@SuppressWarnings("rawtypes")
	private void parseGroup(List groupElements, HashMap treeNodes,JTree tree, SurveyDetails sDetails) {
		Element currentGroup;
		Namespace commonNameSpace = Namespace.getNamespace("common","http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		for(int i=0;i<groupElements.size();i++){
			currentGroup = (Element) groupElements.get(i);
			String yearStr=currentGroup.getAttributeValue("REFERENCE_YEAR");

			Element annotations = (Element)currentGroup.getChild("Annotations", nameSpace);
			if (annotations!=null) {
				Element annotation = (Element)annotations.getChild("Annotation", commonNameSpace);
				if (annotation!=null) {
					Element annotationText = (Element)annotation.getChild("AnnotationText", commonNameSpace);
					if (annotationText!=null) {
						// The year is parsed only when a group annotation exists; a missing or
						// non-numeric REFERENCE_YEAR then throws out of readDataset.
						sDetails.addCommentsForYear("PA", Integer.parseInt(yearStr), annotationText.getText());
					}
				}
			}

			parseSection(currentGroup, treeNodes,tree);
		}
	}

	@SuppressWarnings("rawtypes")
	private void parseSection(Element currentGroup, HashMap treeNodes,JTree tree){
		String yearStr=currentGroup.getAttributeValue("REFERENCE_YEAR");
		String reportingCountry = currentGroup.getAttributeValue("REPORTING_COUNTRY");
		String dataVersion = currentGroup.getAttributeValue("DATA_VERSION");    	        

		List sectionElements=currentGroup.getChildren("Section", nameSpace);

		Element currentSection;
		String ecpBH;
		String statusFlag;
		String finalisationFlag;
		String weight;

		CpiItemVO item = null;
		CpiItemVO.CpiData cpiData = null;

		for (int j=0;j<sectionElements.size();j++) {
			currentSection = (Element) sectionElements.get(j);

			ecpBH = currentSection.getAttributeValue("ECP_BH");
			statusFlag =  currentSection.getAttributeValue("FLAG");
			finalisationFlag = currentSection.getAttributeValue("FINALIZED");
			weight = currentSection.getAttributeValue("WEIGHT");

			// A missing or blank FLAG becomes "O". FINALIZED defaults to "false", and
			// Boolean.parseBoolean treats anything but "true", in any case, as false.
			if (statusFlag==null || statusFlag.trim().equals("")) {
				statusFlag="O";
			}


			if (finalisationFlag == null || finalisationFlag.equals("")) {
				finalisationFlag = "false";
			}

			// A section whose ECP_BH matches no indexed item is skipped; a matched item must be a
			// CpiItemVO, or the cast throws.
			item = (CpiItemVO) treeNodes.get(ecpBH);

			if (item!=null) {

				cpiData = item.new CpiData();

				// Finalized is set before the try block, so it changes even when the section is
				// later skipped.
				item.setFinalized(Boolean.parseBoolean(finalisationFlag));
				// A parse failure skips the section, so no partly filled cpiData is added.
				cpiData.setRefYear(Integer.parseInt(yearStr));
				try {
					cpiData.setStatus(statusFlag);
					// A missing or non-numeric DATA_VERSION, WEIGHT, MONTH or CPI value throws
					// inside the try block, which prints the error and moves to the next section.
					cpiData.setDataVersion(Integer.parseInt(dataVersion));
					cpiData.setReportingCountry(reportingCountry);
					cpiData.setWeight(Double.parseDouble(weight));

					List obsElements=currentSection.getChildren("CPI", nameSpace);
					for (int k=0;k<obsElements.size();k++) {

						Element currentObs = (Element) obsElements.get(k);

						String month = currentObs.getAttributeValue("MONTH");
						String cpi = currentObs.getAttributeValue("value");
						cpiData.setMonthlyValue(Integer.parseInt(month), Double.parseDouble(cpi));

					}
					// The validator runs only after every month is set, and calculated values are
					// filled in before parent values are looked up in the tree.
					CpiMonthlyValidator.findCalculatedValues(cpiData);
					CpiMonthlyValidator.findParentCpiValues(tree,item,cpiData);
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// A year that is missing or not a number throws above, outside the try.
				item.addRefYearData(cpiData,Integer.parseInt(yearStr));
			}
		}	
	}
}
