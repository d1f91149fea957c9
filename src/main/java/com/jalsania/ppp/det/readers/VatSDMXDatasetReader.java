/*
 * Reads a VAT survey dataset in SDMX cross-sectional XML into the items of an existing tree.
 * readDataset parses the stream with JDOM, checks the root element, passes the tree model and the
 * treeNodes map to scanTree, stores the dataset annotation as survey comments and hands the Group
 * elements to parseGroup. parseGroup stores each group's annotation as a comment for its reference
 * year and then calls parseSection. parseSection builds one VatData per Section whose ECP_BH code
 * is a key in treeNodes, fills it through setSectorValue, runs the VatValidator steps and adds it
 * to that item under the group's year. datasetElement and nameSpace are inherited fields that this
 * class reads but does not assign.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.VatValidator;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.VatItemVO;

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

public class VatSDMXDatasetReader extends SDMXReader {

	private Controller controller;

	/**
	 * This method reads the input stream and updates the model and tree
	 * accordingly.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 */
	@Override
	public void readDataset(InputStream in, JTree tree, HashMap<String, ItemVO> treeNodes, boolean isUsedForMerging, SurveyDetails sDetails, Controller controller) throws IOException, JDOMException {

		this.controller = controller;
		surveyCode = "VAT";
		Namespace commonNameSpace = Namespace.getNamespace("common",
				"http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		SAXBuilder parser = new SAXBuilder();
		// External general and parameter entities and loading of an external DTD are switched off,
		// so the document is built only from the stream's own content.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The reader decodes the bytes as UTF-8, so an encoding named in the XML declaration does
		// not change how they are read.
		Document xmlDocument = parser.build(new InputStreamReader(in, "UTF-8"));
		Element rootElement = xmlDocument.getRootElement();
		// Any root other than CrossSectionalData ends the read with a JDOMException before the
		// tree is touched.
		if (!rootElement.getName().equals("CrossSectionalData")) {
			throw new JDOMException("XML is not valid");
		}

		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		// This runs before parseSection looks sections up in treeNodes by their ECP_BH code.
		scanTree(model, (DefaultMutableTreeNode) model.getRoot(), treeNodes);

		List groupElements = datasetElement.getChildren("Group", nameSpace);
		Element annotations = datasetElement.getChild("Annotations", nameSpace);
		// getChild returns the first match, so only the first Annotation and its first
		// AnnotationText are read; if any level is absent, the survey comments stay unchanged.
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
		// With an annotation but a missing or non-numeric REFERENCE_YEAR, Integer.parseInt throws,
		// and with no catch here the exception leaves readDataset, so later groups are not read.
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
		// These group attributes are shared by every section of the group.
		String yearStr = currentGroup.getAttributeValue("REFERENCE_YEAR");
		String reportingCountry = currentGroup.getAttributeValue("REPORTING_COUNTRY");
		String dataVersion = currentGroup.getAttributeValue("DATA_VERSION");
		List sectionElements = currentGroup.getChildren("Section", nameSpace);
		VatItemVO item = null;
		VatItemVO.VatData vatData = null;
		for (int j = 0; j < sectionElements.size(); j++) {
			Element currentSection = (Element) sectionElements.get(j);
			String ecpGroup = currentSection.getAttributeValue("ECP_BH");
			String statusFlag = currentSection.getAttributeValue("FLAG");
			String finalisationFlag = currentSection.getAttributeValue("FINALIZED");
			// FLAG is trimmed before the blank test but FINALIZED is not; a FINALIZED of " " still
			// reads as false, because Boolean.parseBoolean returns true only for "true" in any
			// letter case.
			if (statusFlag == null || statusFlag.trim().equals("")) {
				// a missing FLAG defaults to "O"
				statusFlag = "O";
			}
			if (finalisationFlag == null || finalisationFlag.equals("")) {
				// a missing FINALIZED defaults to "false"
				finalisationFlag = "false";
			}

			// A section whose ECP_BH code is not a key in treeNodes is skipped without a message.
			item = (VatItemVO) treeNodes.get(ecpGroup);
			if (item != null) {
				vatData = item.new VatData();
				// The finalized flag is set before any value is parsed, so it changes even for a
				// section whose data is later dropped.
				item.setFinalized(Boolean.parseBoolean(finalisationFlag));
				// A failure anywhere in this block leaves vatData partly filled. It is then not
				// attached to the item.
				try {

					vatData.setStatus(statusFlag);
					vatData.setRefYear(Integer.parseInt(yearStr));
					// A missing or non-numeric DATA_VERSION throws NumberFormatException, and the
					// catch below then skips this section.
					vatData.setDataVersion(Integer.parseInt(dataVersion));
					vatData.setReportingCountry(reportingCountry);

					String withoutVat = null;
					String withVat = null;
					String rate = null;

					List<Element> withVatElements = currentSection.getChildren("EXP_WITH_VAT", nameSpace);
					// Elements without a value attribute leave the fields untouched; if a sector
					// appears twice, the later element's value wins.
					for (int k = 0; k < withVatElements.size(); k++) {
						Element withVatElement = withVatElements.get(k);
						String sector = withVatElement.getAttributeValue("SECTOR");
						withVat = withVatElement.getAttributeValue("value");
						if (withVat != null) {
							setSectorValue(vatData, withVat, sector, "EXP_WITH_VAT");
						}
					}

					List<Element> withoutVatElements = currentSection.getChildren("EXP_WITHOUT_VAT", nameSpace);
					for (int k = 0; k < withoutVatElements.size(); k++) {
						Element withoutVatElement = withoutVatElements.get(k);
						String sector = withoutVatElement.getAttributeValue("SECTOR");
						withoutVat = withoutVatElement.getAttributeValue("value");
						if (withoutVat != null) {
							setSectorValue(vatData, withoutVat, sector, "EXP_WITHOUT_VAT");
						}
					}

					List<Element> rateElements = currentSection.getChildren("AVG_VAT_RATE", nameSpace);
					for (int k = 0; k < rateElements.size(); k++) {
						Element rateElement = rateElements.get(k);
						String sector = rateElement.getAttributeValue("SECTOR");
						rate = rateElement.getAttributeValue("value");
						if (rate != null) {
							setSectorValue(vatData, rate, sector, "AVG_VAT_RATE");
						}
					}

					// Only the first FULL_RATE element is read, and a blank value leaves the full
					// rate unset.
					Element rateElement = currentSection.getChild("FULL_RATE", nameSpace);
					if (rateElement != null) {
						String fullRate = rateElement.getAttributeValue("value");
						if (fullRate != null && !fullRate.trim().equals("")) {
							vatData.setFullVatRate(Double.parseDouble(fullRate));
						}
					}

					// Derived values are computed on vatData before the S1 checks below compare
					// them; findParentVatValues then works over the whole tree for this year,
					// before this section's data is added to its item.
					VatValidator.findCalculatedValues(vatData);
					VatValidator.findParentVatValues(tree, Integer.parseInt(yearStr));

					// check whether the gross fixed capital formation without VAT
					// is the same as the value in the dataset
					boolean sameValues = true;
					// A false result marks the S1 figure as manually inserted; a true result sets
					// no flag.
					sameValues = VatValidator.checkWithoutVatS1(vatData);
					if (!sameValues) {
						vatData.setGfcfWithoutVatS1ManuallyInserted(true);
					}

					// check whether the gross fixed capital formation with VAT is the same as
					// the value in the dataset
					sameValues = true;
					sameValues = VatValidator.checkWithVatS1(vatData);
					if (!sameValues) {
						vatData.setGfcfWithVatS1ManuallyInserted(true);
					}

					// check whether the non-deductible VAT rate is the same as
					// the value in the dataset
					sameValues = true;
					sameValues = VatValidator.checkVatRateS1(vatData);
					if (!sameValues) {
						vatData.setNonDeductibleVatS1ManuallyInserted(true);
					}

				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// This runs only when the block above completed without an error.
				item.addRefYearData(vatData, Integer.parseInt(yearStr));
			}
		}

	}

	/**
	 * Stores the value in the field selected by type and sector.
	 */
	private void setSectorValue(VatItemVO.VatData vatData, String value, String sector, String type) {
		// A blank or all-space value gives null, which is stored and clears that field; a
		// non-numeric value throws NumberFormatException, and parseSection's catch then drops the
		// section.
		Double v = null;
		if (!value.trim().equals("")) {
			v = Double.parseDouble(value);
		}

		// Only sectors S1, S11, S12, S13 and S14 are stored and any other sector is ignored; a
		// missing SECTOR makes sector.equals throw NullPointerException, which parseSection also
		// catches.
		if (type.equals("EXP_WITHOUT_VAT")) {
			if (sector.equals("S1")) {
				vatData.setGfcfWithoutVatS1(v);
			} else if (sector.equals("S11")) {
				vatData.setGfcfWithoutVatS11(v);
			} else if (sector.equals("S12")) {
				vatData.setGfcfWithoutVatS12(v);
			} else if (sector.equals("S13")) {
				vatData.setGfcfWithoutVatS13(v);
			} else if (sector.equals("S14")) {
				vatData.setGfcfWithoutVatS14(v);
			}

		} else if (type.equals("EXP_WITH_VAT")) {
			if (sector.equals("S1")) {
				vatData.setGfcfWithVatS1(v);
			} else if (sector.equals("S11")) {
				vatData.setGfcfWithVatS11(v);
			} else if (sector.equals("S12")) {
				vatData.setGfcfWithVatS12(v);
			} else if (sector.equals("S13")) {
				vatData.setGfcfWithVatS13(v);
			} else if (sector.equals("S14")) {
				vatData.setGfcfWithVatS14(v);
			}
		} else {
			// Every type other than the two expenditure types lands here, and only S1 is kept:
			// type AVG_VAT_RATE, sector S1 and value "19.5" call setNonDeductibleVatS1(19.5),
			// while sector S11 is dropped.
			if (sector.equals("S1")) {
				vatData.setNonDeductibleVatS1(v);
			}
		}

	}

}
