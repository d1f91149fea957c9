/*
 * Reads a TIPS cross-sectional SDMX XML stream into the TipsItemVO objects held in a Swing tree.
 * readDataset checks the root and passes the tree model's root and treeNodes to scanTree. It then
 * takes the first annotation text as the survey comment and hands each Group, via parseGroup, to
 * parseSection. parseSection turns each Section whose ECP_BH matches a treeNodes entry into a
 * TipsData for the group's reference year. It fills in the three tips values and the computed
 * values, then adds the TipsData to the item.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.TipsValidator;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;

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

public class TipsSDMXDatasetReader extends SDMXReader{
	
	/**
	 * Holds the controller passed to the latest readDataset call.
	 */
	private Controller controller;

	@Override
	public void readDataset(InputStream in, JTree tree, HashMap<String, ItemVO> treeNodes, boolean isUsedForMerging,
			SurveyDetails sDetails, Controller controller) throws IOException, JDOMException {
		
		this.controller = controller;
		
		
		surveyCode = "TIPS";
		
		Namespace commonNameSpace = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		
		SAXBuilder parser = new SAXBuilder();
		// do not resolve external entities of the imported file
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Because a Reader is passed, JDOM decodes the stream as UTF-8 whatever encoding the XML
		// declaration names.
		Document xmlDocument = parser.build(new InputStreamReader(in,"UTF-8")) ;
		Element rootElement = xmlDocument.getRootElement();
		if(!rootElement.getName().equals("CrossSectionalData")){
			throw new JDOMException("XML is not valid");
		}
		
		
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		scanTree(model,(DefaultMutableTreeNode)model.getRoot(), treeNodes);
		
		
		List groupElements = datasetElement.getChildren("Group",nameSpace);
		
		/*Extract survey comments*/
		Element annotations = datasetElement.getChild("Annotations",nameSpace);
		
		
		// Only the first Annotation's text is kept as the survey comment. If Annotations, Annotation
		// or AnnotationText is missing, no comment is set.
		Element annotation = annotations == null ? null : annotations.getChild("Annotation",commonNameSpace);
		Element annotationText = annotation == null ? null : annotation.getChild("AnnotationText", commonNameSpace);
		if(annotationText != null)
			sDetails.setSurveyComments(annotationText.getText());
		
		// Comments are read before groups.
		parseGroup(groupElements, treeNodes,tree);
		
	}

	private void parseGroup(List groupElements,HashMap treeNodes,JTree tree){
		for(int i = 0; i < groupElements.size(); i++){
			Element currentGroup = (Element)groupElements.get(i);
			parseSection(currentGroup,treeNodes,tree);
		}
	}
	
	private void parseSection(Element currentGroup,HashMap treeNodes,JTree tree){
		// Year, country and version come from the Group and apply to all its sections.
		// REFERENCE_YEAR must be an int, since it is parsed outside the try and a failure ends the
		// whole read.
		String yearStr = currentGroup.getAttributeValue("REFERENCE_YEAR");
		String reportingCountry = currentGroup.getAttributeValue("REPORTING_COUNTRY");
		String dataVersion = currentGroup.getAttributeValue("DATA_VERSION");
		
		List sectionElements = currentGroup.getChildren("Section",nameSpace);
		
		
		// Both are reassigned for every matched section, so nothing carries over from a skipped
		// one.
		TipsItemVO item = null;
		
		TipsItemVO.TipsData tipsData=null;
		
		for(int j = 0; j < sectionElements.size(); j++){
			Element currentSection = (Element)sectionElements.get(j);
			String ecpBH = currentSection.getAttributeValue("ECP_BH");
			String statusFlag = currentSection.getAttributeValue("FLAG");
			String finalisationFlag =   currentSection.getAttributeValue("FINALIZED");
			

			// A missing or blank FLAG becomes status O, and a missing or empty FINALIZED becomes
			// false.
			if(statusFlag == null || statusFlag.trim().equals("")){
				statusFlag = "O";
			}
			if(finalisationFlag == null || finalisationFlag.equals("")){
				finalisationFlag = "false";
			}
			
			item = (TipsItemVO) treeNodes.get(ecpBH);
			// sections without a matching tree item are skipped
			if(item != null){
				tipsData = item.new TipsData();
			
				// The finalized flag is written to the item even when the section's data is later
				// skipped.
				item.setFinalized(Boolean.parseBoolean(finalisationFlag));

						
				tipsData.setRefYear(Integer.parseInt(yearStr));
				try{
					tipsData.setStatus(statusFlag);
					tipsData.setDataVersion(Integer.parseInt(dataVersion));
					tipsData.setReportingCountry(reportingCountry);
					
					// All three values follow the same rule. A missing element leaves the field as
					// the new TipsData has it, a blank value sets null, and otherwise the value is
					// parsed: " 12.5 " gives 12.5. An element without a value attribute makes trim
					// throw, which skips the section.
					Element withTipsElement = currentSection.getChild("EXP_WITH_TIPS", nameSpace);
					if(withTipsElement != null){
						String withTips = withTipsElement.getAttributeValue("value");
						if(withTips.trim().equals(""))
							tipsData.setWithTipsNcPrice(null);
						else
							tipsData.setWithTipsNcPrice(Double.parseDouble(withTips));
					}
					

					Element withoutTipsElement = currentSection.getChild("EXP_WITHOUT_TIPS", nameSpace);
					if(withoutTipsElement != null){
						String withoutTips = withoutTipsElement.getAttributeValue("value");
						if(withoutTips.trim().equals(""))
							tipsData.setWithoutTipsNcPrice(null);
						else
							tipsData.setWithoutTipsNcPrice(Double.parseDouble(withoutTips));
					}
					

					Element rateElement = currentSection.getChild("TIPS_RATE", nameSpace);
					if(rateElement != null){
						String rate = rateElement.getAttributeValue("value");
						if(rate.trim().equals(""))
							tipsData.setTipsRate(null);
						else
							tipsData.setTipsRate(Double.parseDouble(rate));
					}
					
					// Calculated values are derived only after all three inputs have been read.
					TipsValidator.findCalculatedValues(tipsData);
				}catch(Exception e){
					// A failure partway skips the section, so no partly filled tipsData is added.
					e.printStackTrace();
					continue;
				}
				
				// Data is added under REFERENCE_YEAR only when every step above succeeded.
				item.addRefYearData(tipsData, Integer.parseInt(yearStr));
			}
		}
	}
}
