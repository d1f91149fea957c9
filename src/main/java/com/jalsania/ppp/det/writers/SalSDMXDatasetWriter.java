/*
 * Writes the salary survey as an SDMX cross-sectional message. write first flattens the survey
 * tree into a code-ordered map, copying each ECP entry's yearly weights onto its salary items. It
 * then adds the inherited header and a DataSet built for each related year. Within a year,
 * consecutive items sharing an SPD code form one Group carrying year, country, SPD, weight and
 * data version, and each item adds a Section of observations. Per-year PA comments follow as
 * annotations, and the document is pretty-printed to the stream.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.SalItemVO;

import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SalSDMXDatasetWriter extends SDMXWriter {

	/**
	 * This URN serves as the dataset namespace URI and also as a schemaLocation entry, where it is
	 * paired with its schema file.
	 */
	public static final String SALAR_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_SALAR_COUNTRY:cross";
	public static final String SCHEMA_LOCATION = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_SALAR_COUNTRY:cross ESTAT_PPP_SALAR_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
	public static final String SURVEY_CODE = "SALAR";
	
	/**
	 * The reference years to export are fetched once, in the constructor, and each year produces
	 * its own run of groups.
	 */
	List<Integer> relatedYears = null;

	public SalSDMXDatasetWriter(Controller controller, SurveyDetails sDetails, Contact contact, CodeLists codes){
		super(controller, sDetails, contact, codes);
		this.schemaLocation = SCHEMA_LOCATION;
		this.datasetNamespace = Namespace.getNamespace("salar",SALAR_KEY_FAMILY);
		
		relatedYears = this.controller.getDataModel().getRelatedYears();
	}
	
	@Override
	public void write(OutputStream outputStream, JTree tree) {
		Element rootElement = new Element("CrossSectionalData",sdmx);
			rootElement.addNamespaceDeclaration(datasetNamespace);
			rootElement.addNamespaceDeclaration(cross);
			rootElement.addNamespaceDeclaration(xsi);
			rootElement.addNamespaceDeclaration(common);
		// The schemaLocation attribute belongs to the xsi namespace declared just above.
		rootElement.setAttribute(new Attribute("schemaLocation",schemaLocation,xsi));
		Map itemMap = parseSurveyTree(tree);

		// The header is added before the DataSet because the SDMX message schema requires that
		// order.
		rootElement.addContent(createSDMXHeaderElement());
		rootElement.addContent(createDatasetElement(itemMap, relatedYears,sDetails,codes));

		Document document = new Document(rootElement);

		// A failure while writing is printed and rethrown as an unchecked exception, so the caller
		// can tell that the output is incomplete.
		try {
			Format format = Format.getPrettyFormat();
			XMLOutputter outputter = new XMLOutputter(format);
			outputter.output(document, outputStream);
		} catch (Exception e) {
			System.out.println("Error while writing dataset! " + e.getMessage());
			throw new RuntimeException("Error while writing dataset!", e);
		}
		
	}
	
	/**
	 * The outer loop runs over years and the inner loop over items in map order. previousItem
	 * resets for each year, so the first item of every year opens a new group. Grouping compares
	 * an item only with its immediate predecessor, so non-adjacent items with the same SPD code
	 * land in separate groups: the SPD order A, A, B, A gives three groups.
	 */
	protected Element createDatasetElement(Map<String, SalItemVO> itemMap, 
			List<Integer> relatedYears,SurveyDetails sDetails,CodeLists codes){
		Element datasetElement = new Element("DataSet",datasetNamespace);		
		
		int year;
		Element groupElement=null;
		
		for (int i = 0; i < relatedYears.size(); i++) {
			year = relatedYears.get(i);
			
			SalItemVO itemData;
			SalItemVO previousItem = null;
			for (Map.Entry<String, SalItemVO> entry : itemMap.entrySet()) {
				
				itemData = entry.getValue();				
				// A null entry is skipped without resetting previousItem, so the next item is
				// compared with the last non-null one.
				if (itemData == null) {
					continue;
				}
			
				if(previousItem==null){
					groupElement = createGroupElement(itemData, year, sDetails, codes);
					datasetElement.addContent(groupElement);
					groupElement.addContent(createSectionElement(itemData, year));
				}else{
					boolean belongToTheSameGroup = belongToTheSameGroup(previousItem,itemData);
					if(belongToTheSameGroup){
						groupElement.addContent(createSectionElement(itemData, year));
					}else{
						groupElement = createGroupElement(itemData, year, sDetails, codes);
						datasetElement.addContent(groupElement);
						groupElement.addContent(createSectionElement(itemData, year));
					}
				}	
				previousItem = itemData;
			}
		}
				
		// The Annotations element is always added after the groups, so it is empty when there are
		// no PA comments.
		Element combinedAnnotationsElement = createAnnotationsElement();
		datasetElement.addContent(combinedAnnotationsElement);
		if(sDetails.getSurveyCommentsPerYear("PA")!=null){
			Set keyset = sDetails.getSurveyCommentsPerYear("PA").keySet();
			Object[] keys = keyset.toArray();
			
			for (int i = 0; i < keys.length; i++) {
				try{
					// Each key is parsed through its string form, and keys that are not integers
					// are skipped by the catch below. A missing or null comment becomes an empty
					// annotation titled with the year.
					int year2 = Integer.parseInt(String.valueOf(keys[i]));
					String comments = (String)sDetails.getSurveyCommentsPerYear("PA").get(year2);
					if(comments==null){
						comments="";
					}			
					combinedAnnotationsElement.addContent(createAnnotationElement(comments,
											new StringBuilder().append(year2).toString()));
				}catch(NumberFormatException nfe){
					continue;
				}
			}
		}
		return datasetElement;
	}
	
	private Element createGroupElement(SalItemVO itemData, int year, SurveyDetails sDetails, CodeLists codes) {
				
		// The data version counts back from the survey year: survey year Y with reference year Y-2
		// gives 3, and the survey year itself gives 1. A non-numeric sDetails.getYear throws
		// NumberFormatException.
		int dataVersion = Integer.parseInt(sDetails.getYear()) - year +1;
		String PPPsurvey = SURVEY_CODE;
		String countryCode = codes.findCountry(sDetails.getCountry());
		String spdCode = itemData.getSpdCode();
		
		Element groupElement = new Element("Group", datasetNamespace);
		groupElement.setAttribute("REFERENCE_YEAR", Integer.toString(year));
		groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
		groupElement.setAttribute("REPORTING_COUNTRY", countryCode);
		groupElement.setAttribute("ECP_SPD", spdCode);
		// The weight comes from the item's per-year weights, which parseSurveyTree set from the
		// parent ECP entry.
		groupElement.setAttribute("WEIGHT",Double.toString(itemData.getWeightForYear(year)));
		groupElement.setAttribute("DATA_VERSION", Integer.toString(dataVersion));
		
		return groupElement;
	}
	
	
	/**
	 * With no data for the year, the section carries FLAG O, an empty comment and no observations.
	 * Otherwise it takes the year's status and comments and adds seven observations in a fixed
	 * order.
	 */
	protected Element createSectionElement(SalItemVO item, int year){		
		SalItemVO.SalData data = item.getDataOfYear(year);
		
		Element sectionElement = new Element("Section", datasetNamespace);
		
		if (data == null) {
			sectionElement.setAttribute("ECP_ITEM", item.getCode());
			sectionElement.setAttribute("FLAG", "O");
			sectionElement.setAttribute("FINALIZED",Boolean.toString(item.isFinalized()));
			sectionElement.setAttribute("ITEM_COMMENT","");
			return sectionElement;
		}
		
		sectionElement.setAttribute("ECP_ITEM", item.getCode());
		sectionElement.setAttribute("FLAG", data.getStatus());
		sectionElement.setAttribute("FINALIZED",Boolean.toString(item.isFinalized()));
		sectionElement.setAttribute("ITEM_COMMENT",data.getComments());
		
		Element skillLevel = createObservationElement(null, "OBS_SKILL_LEVEL", Integer.toString(data.getObsSkillLevel()));
		
		Element grossSalary = createObservationElement(null,"AVG_AN_GROSS_SALARY",Double.toString(data.getAvgAnGrossSalary()));

		// Contribution ratios are held as percentages and written as fractions, so 25.0 becomes
		// 0.25.
		Element actualRatio = createObservationElement(null, "EMPL_SOCIAL_CONTR_ACTUAL_RATIO", 
				Double.toString(data.getEmplActualContrRatio()/100.0));

		Element imputedRatio = createObservationElement(null, "EMPL_SOCIAL_CONTR_IMPUTED_RATIO", 
				Double.toString(data.getEmplImputedContrRatio()/100.0));

		Element workHours = createObservationElement(null, "HOURS_PER_WEEK", Double.toString(data.getHoursPerWeek()));

		Element holidays = createObservationElement(null, "HOLIDAY_ENTITLEMENT", Double.toString(data.getHolidayEntitlement()));

		Element publicHolidays = createObservationElement(null, "PUBLIC_HOLIDAYS", Double.toString(data.getPublicHolidays()));
		
		sectionElement.addContent(skillLevel);
		sectionElement.addContent(grossSalary);
		sectionElement.addContent(actualRatio);
		sectionElement.addContent(imputedRatio);
		sectionElement.addContent(workHours);
		sectionElement.addContent(holidays);
		sectionElement.addContent(publicHolidays);
		
		return sectionElement;
	}
	
	/**
	 * Compares SPD codes with equals, so the current item's SPD code must not be null.
	 */
	private boolean belongToTheSameGroup(SalItemVO previousItem, SalItemVO item){
		String previousItemSPD = previousItem.getSpdCode();
		String itemSPD = item.getSpdCode();
		
		if(itemSPD.equals(previousItemSPD))
			return true;
		else 
			return false;
			
	}
	
	/**
	 * Parse the tree model and add all items to a map
	 * 
	 * @param tree the JTree
	 * @return a map containing the items
	 */
	@Override
	protected Map<String, Object> parseSurveyTree(JTree tree) {		
		// Unlike the base recursion, this reads exactly three levels below the root. Each
		// second-level node must hold an EcpEntryVO, and each of its children a SalItemVO. Deeper
		// nodes are ignored, and a second-level node without children adds nothing.
		LinkedHashMap<String, Object> itemMap = new LinkedHashMap<String, Object>();		
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

		//the root node is not important
		DefaultMutableTreeNode node;
		DefaultMutableTreeNode ecpEntryNode;
		DefaultMutableTreeNode leafNode;
		EcpEntryVO spdNode;
		SalItemVO item;
		
		for(int i = 0; i < model.getChildCount(model.getRoot()); i++){
			node = (DefaultMutableTreeNode) model.getChild(model.getRoot(), i);
			for(int j = 0; j < model.getChildCount(node); j++){
				ecpEntryNode = (DefaultMutableTreeNode) model.getChild(node, j);				 
				for(int x = 0; x < model.getChildCount(ecpEntryNode); x++){
					spdNode = (EcpEntryVO)ecpEntryNode.getUserObject();
					leafNode = (DefaultMutableTreeNode) model.getChild(ecpEntryNode, x);
					item = (SalItemVO) leafNode.getUserObject(); 
					
					//copy the weight of the spd to all its salar items
					item.setWeightsPerYear(spdNode.getWeightsPerYear());
					
					// A repeated item code replaces the earlier value but keeps its first position
					// in iteration order.
					itemMap.put(item.getCode(), item);
				}
			}
		}		

		return itemMap;
	}

}
