/*
 * Reads a GDP weight survey dataset in SDMX cross-sectional XML into the items of an existing
 * tree. readDataset parses and checks the document, passes the tree model and treeNodes to
 * scanTree, and stores the dataset annotation as survey comments. parseGroup records each group's
 * annotation for its year and calls parseSection. parseSection creates one WeightData per Section
 * whose ECP_BH code is a key in treeNodes, reads its weight, recomputes parent weights and adds
 * the data to the item under the group's year.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.WeightValidator;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;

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

public class WeightSDMXDatasetReader extends SDMXReader {

	/**
	 * This method reads the input stream and updates the model and tree
	 * accordingly.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 */
	@Override
	public void readDataset(InputStream in, JTree tree, HashMap<String, ItemVO> treeNodes, boolean isUsedForMerging, SurveyDetails sDetails, Controller controller) throws IOException, JDOMException {

		// The inherited survey code is set before parsing, so it holds even when the parse then
		// fails.
		surveyCode = "WEIGH";
		Namespace commonNameSpace = Namespace.getNamespace("common",
				"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		SAXBuilder parser = new SAXBuilder();
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Decoding is fixed to UTF-8 by the reader; malformed XML, or a root other than
		// CrossSectionalData, ends the read with a JDOMException.
		Document xmlDocument = parser.build(new InputStreamReader(in, "UTF-8"));
		Element rootElement = xmlDocument.getRootElement();
		if (!rootElement.getName().equals("CrossSectionalData")) {
			throw new JDOMException("XML is not valid");
		}

		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// This runs before sections are looked up in treeNodes by ECP_BH code.
		scanTree(model, (DefaultMutableTreeNode) model.getRoot(), treeNodes);

		List groupElements = datasetElement.getChildren("Group", nameSpace);
		Element annotations = datasetElement.getChild("Annotations", nameSpace);
		if (annotations != null) {
			Element annotation = annotations.getChild("Annotation", commonNameSpace);
			if (annotation != null) {
				Element annotationText = annotation.getChild("AnnotationText", commonNameSpace);
				if (annotationText != null) {
					sDetails.setSurveyComments(annotationText.getText());
				}
			}
		}

		parseGroup(groupElements, treeNodes, tree, sDetails);

	}

	private void parseGroup(List groupElements, HashMap treeNodes, JTree tree, SurveyDetails sDetails) {
		Namespace commonNameSpace = Namespace.getNamespace("common",
				"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");

		// The year comment goes under the key "PA"; a non-numeric REFERENCE_YEAR on an annotated
		// group throws out of readDataset, because nothing here catches it.
		for (int i = 0; i < groupElements.size(); i++) {
			Element currentGroup = (Element) groupElements.get(i);
			Element annotations = currentGroup.getChild("Annotations", nameSpace);
			if (annotations != null) {
				Element annotation = annotations.getChild("Annotation", commonNameSpace);
				if (annotation != null) {
					Element annotationText = annotation.getChild("AnnotationText", commonNameSpace);
					if (annotationText != null) {
						String yearStr = currentGroup.getAttributeValue("REFERENCE_YEAR");
						sDetails.addCommentsForYear("PA", Integer.parseInt(yearStr), annotationText.getText());
					}
				}
			}

			parseSection(currentGroup, treeNodes, tree);
		}
	}

	private void parseSection(Element currentGroup, HashMap treeNodes, JTree tree) {
		// The group's year, country and version apply to every one of its sections.
		String yearStr = currentGroup.getAttributeValue("REFERENCE_YEAR");

		String reportingCountry = currentGroup.getAttributeValue("REPORTING_COUNTRY");
		String dataVersion = currentGroup.getAttributeValue("DATA_VERSION");
		List sectionElements = currentGroup.getChildren("Section", nameSpace);
		WeightItemVO item = null;
		WeightItemVO.WeightData data = null;
		for (int j = 0; j < sectionElements.size(); j++) {
			Element currentSection = (Element) sectionElements.get(j);
			String ecpBH = currentSection.getAttributeValue("ECP_BH");
			String statusFlag = currentSection.getAttributeValue("FLAG");
			String finalisationFlag = currentSection.getAttributeValue("FINALIZED");
			if (statusFlag == null || statusFlag.trim().equals("")) {
				// a missing FLAG defaults to "O"
				statusFlag = "O";
			}
			// FINALIZED is not trimmed, but any value other than "true" in some letter case still
			// parses as false.
			if (finalisationFlag == null || finalisationFlag.equals("")) {
				// a missing FINALIZED defaults to "false"
				finalisationFlag = "false";
			}

			// Sections with an unknown ECP_BH code are skipped silently.
			item = (WeightItemVO) treeNodes.get(ecpBH);
			if (item != null) {
				data = item.new WeightData();
				// The finalized flag is set even if the section's data is later dropped.
				item.setFinalized(Boolean.parseBoolean(finalisationFlag));
				// The year is parsed outside the try, so a bad year throws out of readDataset.
				int year = Integer.parseInt(yearStr);
				try {
					data.setStatus(statusFlag);
					data.setRefYear(year);
					data.setDataVersion(Integer.parseInt(dataVersion));
					data.setReportingCountry(reportingCountry);

					// Only the first EXP_WEIGHT element is read; a missing or blank value leaves
					// the weight unset rather than storing null.
					Element weightElement = currentSection.getChild("EXP_WEIGHT", nameSpace);
					if (weightElement != null) {
						String weight = weightElement.getAttributeValue("value");
						if (weight != null && !weight.trim().equals("")) {
							data.setGdpWeight(Double.parseDouble(weight));
						}
					}

					// Parent weights for this year are recomputed before this section's data is
					// added to its item.
					WeightValidator.findParentWeightValues(tree, year);

				} catch (Exception e) {
					// Errors are printed and not rethrown, so later sections are still read; the
					// failed section adds no data.
					e.printStackTrace();
					continue;
				}
				// Parsing yearStr again cannot fail here, because the same string already parsed
				// before the try.
				item.addRefYearData(data, Integer.parseInt(yearStr));
			}
		}

	}
}
