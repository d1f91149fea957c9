/*
 * Reads a SALAR cross-sectional SDMX XML stream into the item objects already held in a Swing
 * tree. readDataset first indexes the tree: each depth-two EcpEntryVO goes into spdCodes by code,
 * and each leaf ItemVO goes into the caller's treeNodes by code. Later lookups by ECP_SPD and
 * ECP_ITEM therefore reach the same objects the tree shows. It then passes the Group elements of
 * datasetElement to parseGroup, which calls parseSection once per group, and finally stores yearly
 * annotations as survey comments. parseSection records a weight per year on the SPD entry and adds
 * one SalData per section to the matching SalItemVO.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.SalarValidator;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.SalItemVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class SalSDMXDatasetReader extends SDMXReader{
	
	@Override
	public void readDataset(InputStream in, JTree tree, HashMap<String, ItemVO> treeNodes, 
			boolean isUsedForMerging, SurveyDetails sDetails, Controller controller) throws IOException, JDOMException {
		// surveyCode is set before parsing, so it holds SALAR even when the read later fails.
		surveyCode = "SALAR" ;
		
		// Local index from SPD code to its tree entry, filled from the tree and read only by
		// parseSection; when a code repeats, the last node met wins.
		HashMap<String, EcpEntryVO> spdCodes = new HashMap<String, EcpEntryVO>();
		
		// Annotation children use this SDMX common namespace, while Group, Section and Annotations
		// use the nameSpace field.
		Namespace commonNameSpace = Namespace.getNamespace("common", "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/common");
		
		
		SAXBuilder parser = new SAXBuilder();
		// do not resolve external entities of the imported file
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Because a Reader is passed, JDOM decodes the stream as UTF-8 whatever encoding the XML
		// declaration names.
		Document xmlDocument = parser.build(new InputStreamReader(in,"UTF-8")) ;
		Element rootElement = xmlDocument.getRootElement();
		// Only the root's local name is checked; any other root ends the read with a JDOMException
		// before the tree is touched.
		if(!rootElement.getName().equals("CrossSectionalData")){
			throw new JDOMException("XML is not valid");
		}
		
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		
		//go through the tree and collect the spd entries of the parent nodes
		
		for(int i = 0; i < model.getChildCount(model.getRoot());i++){
			// Depth-one nodes are only walked through. Depth-two nodes must carry an EcpEntryVO
			// and leaves an ItemVO, or the casts throw ClassCastException.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.getChild(model.getRoot(), i);
			for(int j = 0; j < model.getChildCount(node);j++){
				DefaultMutableTreeNode ecpEntryNode = (DefaultMutableTreeNode)model.getChild(node,j);
				EcpEntryVO spdNode = (EcpEntryVO) ecpEntryNode.getUserObject();
				spdCodes.put(spdNode.getCode(), spdNode);
				//go on to childs for ecp items
				for(int x = 0; x < model.getChildCount(ecpEntryNode); x++){
					DefaultMutableTreeNode leafNode = (DefaultMutableTreeNode) model.getChild(ecpEntryNode, x);
					ItemVO item = (ItemVO) leafNode.getUserObject();
					
					String key;
					key = item.getCode();
					
					// The caller's map is not cleared first, so an item with a code already
					// present replaces the earlier entry.
					treeNodes.put(key, item);
				}
			}
		}
		
		
		// Groups are parsed only after the index is complete, because parseSection resolves every
		// ECP_SPD and ECP_ITEM through it.
		List groupElements = datasetElement.getChildren("Group",nameSpace);
		parseGroup(groupElements, treeNodes,spdCodes);
		
		/*Extract survey comments*/
		Element annotations = datasetElement.getChild("Annotations",nameSpace);
		List annotationList = annotations == null ? null : annotations.getChildren("Annotation",commonNameSpace);
		for(int i = 0; annotationList != null && i < annotationList.size(); i++){
			Element annotation = (Element)annotationList.get(i);
			Element annotationText = annotation.getChild("AnnotationText", commonNameSpace);
			Element annotationTitle = annotation.getChild("AnnotationTitle", commonNameSpace);
			if(annotationTitle == null || annotationText == null){
				continue;
			}
			try{
				// Only titles that parse as an int count as year comments: an integer title N
				// stores the text for year N under key PA.
				int year = Integer.parseInt(annotationTitle.getText());
				sDetails.addCommentsForYear("PA", year, annotationText.getText());
			}catch(NumberFormatException e){
				//it is a general Annotation
			}
		}
		
		
	}
	
	private void parseGroup(List groupElements,HashMap treeNodes,HashMap<String,
			EcpEntryVO> spdCodes){
		// Groups are handled in document order, all sharing the same two indexes.
		for(int i = 0; i < groupElements.size(); i++){
			Element currentGroup = (Element)groupElements.get(i);
			parseSection(currentGroup,treeNodes,spdCodes);
		}
	}
	
	
	/**
	 * Group attributes apply to every Section inside the group. REFERENCE_YEAR and WEIGHT must be
	 * numeric, since they are parsed outside any try and a failure propagates out of readDataset.
	 */
	private void parseSection(Element currentGroup,HashMap treeNodes,HashMap<String,EcpEntryVO> spdCodes){
		String yearStr = currentGroup.getAttributeValue("REFERENCE_YEAR");
		String reportingCountry = currentGroup.getAttributeValue("REPORTING_COUNTRY");
		String ecpSPD= currentGroup.getAttributeValue("ECP_SPD");
		String weight = currentGroup.getAttributeValue("WEIGHT");
		String dataVersion = currentGroup.getAttributeValue("DATA_VERSION");
		
		EcpEntryVO spdNode = spdCodes.get(ecpSPD);
		// The group weight is recorded on the SPD entry for its reference year before any section
		// is read.
		spdNode.setWeightForYear(Integer.parseInt(yearStr), Double.parseDouble(weight));
		
		List sectionElements = currentGroup.getChildren("Section",nameSpace);
		
		
		for(int j = 0; j < sectionElements.size(); j++){
			Element currentSection = (Element)sectionElements.get(j);
			String ecpItem = currentSection.getAttributeValue("ECP_ITEM");
			String statusFlag = currentSection.getAttributeValue("FLAG");
			String finalisationFlag =   currentSection.getAttributeValue("FINALIZED");
			String itemComment = currentSection.getAttributeValue("ITEM_COMMENT");
			
			// A missing or blank FLAG becomes status O.
			if(statusFlag == null || statusFlag.trim().equals("")){
				statusFlag = "O";
			}
			// A missing or empty FINALIZED becomes false. Boolean.parseBoolean also yields false
			// for any text other than true in any letter case.
			if(finalisationFlag == null || finalisationFlag.equals("")){
				finalisationFlag = "false";
			}
			
			SalItemVO item = (SalItemVO) treeNodes.get(ecpItem);
			SalItemVO.SalData salData = item.new SalData();
			// The SPD code and the finalized flag are written before the checks below. They stay
			// set even when the section has no child elements or its data is skipped.
			item.setSpdCode(ecpSPD);
			
			item.setFinalized(Boolean.parseBoolean(finalisationFlag));
			// A section with no child elements adds no SalData.
			if(!currentSection.getChildren().isEmpty()){
				// All seven elements are looked up before any setter runs. A missing element or a
				// bad number skips the section, so no partly filled salData is added.
				try{
					Element obsSkillLevelElement = currentSection.getChild("OBS_SKILL_LEVEL", nameSpace);	
					String obsSkillLevel = obsSkillLevelElement.getAttributeValue("value");
					
					Element avgAnGrossSalaryElement = currentSection.getChild("AVG_AN_GROSS_SALARY", nameSpace);
					String avgAnGrossSalary = avgAnGrossSalaryElement.getAttributeValue("value");
					
					Element emplContrActualRatioElement = currentSection.getChild("EMPL_SOCIAL_CONTR_ACTUAL_RATIO", nameSpace);
					String emplContrActualRatio = emplContrActualRatioElement.getAttributeValue("value");
					
					Element emplContrImputedRatioElement = currentSection.getChild("EMPL_SOCIAL_CONTR_IMPUTED_RATIO", nameSpace);
					String emplContrImputedRatio = emplContrImputedRatioElement.getAttributeValue("value");
					
					Element hoursPerWeekElement = currentSection.getChild("HOURS_PER_WEEK", nameSpace);
					String hoursPerWeek = hoursPerWeekElement.getAttributeValue("value");
					
					Element holidayEntitlementElement = currentSection.getChild("HOLIDAY_ENTITLEMENT", nameSpace);
					String holidayEntitlement = holidayEntitlementElement.getAttributeValue("value");
					
					Element publicHolidaysElement = currentSection.getChild("PUBLIC_HOLIDAYS", nameSpace);
					String publicHolidays = publicHolidaysElement.getAttributeValue("value");
					
					// An ITEM_COMMENT child element, when present, overrides the ITEM_COMMENT
					// attribute read above; with neither, the comment becomes an empty string.
					Element itemCommentsElement = currentSection.getChild("ITEM_COMMENT", nameSpace);
					if(itemCommentsElement != null){
						itemComment = itemCommentsElement.getAttributeValue("value");
					}
					
					
					if(itemComment == null){
						itemComment = "";
					}
					
					salData.setStatus(statusFlag);
					salData.setRefYear(Integer.parseInt(yearStr));
					salData.setDataVersion(Integer.parseInt(dataVersion));
					salData.setReportingCountry(reportingCountry);
					salData.setWeight(Double.parseDouble(weight));
					salData.setObsSkillLevel(Integer.parseInt(obsSkillLevel));
					salData.setAvgAnGrossSalary(Double.parseDouble(avgAnGrossSalary));
					// Both contribution ratios are stored as percentages: a value of 0.25 becomes
					// 25.0.
					salData.setEmplActualContrRatio(Double.parseDouble(emplContrActualRatio)*100.0);
					salData.setEmplImputedContrRatio(Double.parseDouble(emplContrImputedRatio)*100.0);
					salData.setHoursPerWeek(Double.parseDouble(hoursPerWeek));
					salData.setHolidayEntitlement(Double.parseDouble(holidayEntitlement));
					salData.setPublicHolidays(Double.parseDouble(publicHolidays));
					salData.setComments(itemComment);
					
					// Derived values are computed once every field read from the section is set;
					// the required skill level below is not yet set when this runs.
					SalarValidator.findCalculatedValues(salData);
					
					ArrayList itemsAttributesList = item.getCharacteristicList();
					if(itemsAttributesList.size() != 0){
						// Only the first characteristic is used, as the required skill level. A
						// non-integer value leaves that level unset, but the section is still
						// added.
						ItemCharacteristicVO attributesObject = (ItemCharacteristicVO) itemsAttributesList.get(0);
						try{
							salData.setReqSkillLevel(Integer.parseInt(attributesObject.getValue()));
						}catch(NumberFormatException e){
							//ignore
						}
					}
				}catch(Exception e){
					// The loop moves on to the next section, leaving the item's SPD code and
					// finalized flag as already set.
					e.printStackTrace();
					continue;
				}
				
				// Stored under REFERENCE_YEAR.
				item.addRefYearData(salData, Integer.parseInt(yearStr));
			}
			
		}
	}
}
