/*
 * Writes a monthly CPI cross-sectional SDMX document with one Group for each related year known to
 * the data model. parseSurveyTree flattens the two-level survey tree into an insertion-ordered map
 * of items keyed by code. createDatasetElement then adds, for each year, a Group, a Section per
 * mapped item with one CPI observation per month held for that year, and an optional per-year
 * annotation. The related years are read in the constructor, so the controller's data model must
 * already provide them then. In eDamis mode, years that the finaliser reports as empty are left
 * out.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.control.CpiMonthlyFinaliser;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.CpiItemVO;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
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

public class CpiMonthlyDatasetWriter extends SDMXWriter {
    public static final String CPIM_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CPIM_COUNTRY:cross";
    public static final String SCHEMA_LOCATION =
            "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_CPIM_COUNTRY:cross ESTAT_PPP_CPIM_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";
    public static final String SURVEY_CODE = "CPIM";
    /**
     * Years to emit, taken from the data model when the writer is built; each one becomes a Group
     * unless it is skipped in eDamis mode.
     */
    List<Integer> relatedYears = null;
    /**
     * When true, years with no data under the tree root are left out of the dataset.
     */
    boolean eDamis = false;
    
    public CpiMonthlyDatasetWriter(Controller controller, SurveyDetails sDetails, Contact contact, CodeLists codes, boolean eDamis){
        super(controller, sDetails, contact, codes);
        this.eDamis = eDamis;
        this.schemaLocation = SCHEMA_LOCATION;
        this.datasetNamespace =
                Namespace.getNamespace(
                        "cpi",
                        CPIM_KEY_FAMILY);
        // Requires the controller's data model to be available during construction.
        relatedYears = this.controller.getDataModel().getRelatedYears();
    }
    
    @Override
    public void write(OutputStream out, JTree tree) {
       Element rootElement =  new Element("CrossSectionalData", sdmx);
       rootElement.addNamespaceDeclaration(datasetNamespace);
       rootElement.addNamespaceDeclaration(cross);
	   rootElement.addNamespaceDeclaration(xsi);
	   rootElement.addNamespaceDeclaration(common);
       rootElement.setAttribute(new Attribute("schemaLocation", schemaLocation, xsi));

       // A code that appears twice keeps the position of its first insertion but the value of its
       // last one, because re-putting a key does not reorder a LinkedHashMap.
       Map itemMap = parseSurveyTree(tree);

        Element headerElement = createSDMXHeaderElement();
        rootElement.addContent(headerElement);
        
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();

        // The tree root is passed in so the finaliser can check each year for emptiness across the
        // whole tree.
        rootElement.addContent(createDatasetElement(itemMap, relatedYears, sDetails, codes, root));

        Document document = new Document(rootElement);
        // Any failure is printed and then passed on to the caller.
        try {
        	Format format = Format.getPrettyFormat();
			XMLOutputter outputter = new XMLOutputter(format);        
            outputter.output(document, out);
        } catch (Exception e) {
            System.out.println("Error while writing dataset! " + e.getMessage());
            throw new RuntimeException("Error while writing dataset! " + e.getMessage(), e);
        }
    }
    
    protected Element createDatasetElement(Map<String, CpiItemVO> itemMap, List<Integer> relatedYears,
            SurveyDetails sDetails, CodeLists codes, DefaultMutableTreeNode node) {
        Element datasetElement;
        Element groupElement;
        CpiItemVO itemData;
        
        // The controller's finaliser must be a CpiMonthlyFinaliser; the cast runs even when eDamis
        // is false.
        CpiMonthlyFinaliser finaliser = (CpiMonthlyFinaliser)controller.getFinaliser();
        
        datasetElement = new Element("DataSet", datasetNamespace);
        // A dataset-level annotation with the survey comments comes before every Group.
        datasetElement.addContent(createFullAnnotationElement(sDetails.getSurveyComments(), null));
        
        groupElement = null;
        for (int i = 0; i < relatedYears.size(); i++) {
            int year = relatedYears.get(i);
            
            // Empty years are skipped only in eDamis mode; otherwise every related year gets a
            // Group, even one without data.
            if (eDamis && finaliser.isDatasetYearEmpty(node, year)) {
                continue;
            }
            groupElement = createGroupElement(year, sDetails, codes);
            datasetElement.addContent(groupElement);

            for(Map.Entry<String, CpiItemVO> entry: itemMap.entrySet()) {
                itemData = entry.getValue();
                // Items mapped to null are skipped instead of producing a Section.
                if(itemData == null) {
                    continue;
                }
                groupElement.addContent(createSectionElement(itemData, year));
            }

            // If a per-year "PA" comment map exists, each emitted year gets an annotation, empty
            // when that year has no entry; if the map is null, no group annotation is written.
            if(sDetails.getSurveyCommentsPerYear("PA") != null) {
                    String comments = (String) sDetails.getSurveyCommentsPerYear("PA").get(year);
                    if (comments == null) comments = "";
                    groupElement.addContent(createFullAnnotationElement(comments, null));
            }
        }
        
        return datasetElement;
    }

    protected Element createGroupElement(int year, SurveyDetails sDetails, CodeLists codes) {
        String refYear = String.valueOf(year);
        String PPPsurvey = SURVEY_CODE;
        String country = codes.findCountry(sDetails.getCountry());
        Element groupElement;

        groupElement = new Element("Group", datasetNamespace);
        groupElement.setAttribute("REFERENCE_YEAR", refYear);
        groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
        groupElement.setAttribute("REPORTING_COUNTRY", country);
        // The data version is looked up separately for each year.
        groupElement.setAttribute("DATA_VERSION", Integer.toString(controller.getDataModel().getDataVersion(year)));

        return groupElement;
    }

    protected Element createSectionElement(CpiItemVO item, int year) {
        Element sectionElement;
        CpiItemVO.CpiData cpiData;
        cpiData = item.getDataOfYear(year);
        HashMap<Integer, Double> monthlyValues;

        sectionElement = new Element("Section", datasetNamespace);
        // An item with no data for this year still gets a Section with its code, its finalized
        // flag and WEIGHT "0.0", but no observations.
        if (cpiData == null) {
            sectionElement.setAttribute("ECP_BH", item.getCode());
            sectionElement.setAttribute("FINALIZED", Boolean.toString(item.isFinalized()));
            sectionElement.setAttribute("WEIGHT", Double.toString(0));
            return sectionElement;
        }
        sectionElement.setAttribute("ECP_BH", item.getCode());

        // Class items are always marked finalized; other items report their own flag.
        if(item.isClass())  sectionElement.setAttribute("FINALIZED", "true");
        else sectionElement.setAttribute("FINALIZED", Boolean.toString(item.isFinalized()));
        sectionElement.setAttribute("WEIGHT", String.valueOf(cpiData.getWeight()));

        monthlyValues = cpiData.getMonthlyValue();
        // Observations follow the HashMap's key iteration order, which is not guaranteed to be
        // calendar order.
        Set months = monthlyValues.keySet();
        Object[] monthsArray = months.toArray();
        for(int j = 0; j < monthsArray.length; j++){
            Integer month = (Integer)monthsArray[j];
            double value = monthlyValues.get(month);
            List<Attribute> attr = new ArrayList<Attribute>();
            attr.add(new Attribute("MONTH",  month + ""));
            // One CPI observation per month, for example month 3 with value 101.5 gives MONTH="3"
            // and the value "101.5".
            Element cpiValue = createObservationElement(attr, "CPI", Double.toString(value));

           sectionElement.addContent(cpiValue);
        }

        return sectionElement;
    }
    
    @Override
    protected Map<String, Object> parseSurveyTree(JTree tree) {
        LinkedHashMap<String, Object> itemMap;
        DefaultTreeModel model;
        DefaultMutableTreeNode categoryNode, leafNode;
        CpiItemVO categoryItem;
        
        itemMap = new LinkedHashMap<String, Object>();
        model = (DefaultTreeModel) tree.getModel();

        for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
            categoryNode = (DefaultMutableTreeNode) model.getChild(
                    model.getRoot(), i);
            categoryItem = (CpiItemVO) categoryNode.getUserObject();

            itemMap.put(categoryItem.getCode(), categoryItem);

            for (int j = 0; j < model.getChildCount(categoryNode); j++) {
                leafNode = (DefaultMutableTreeNode) model.getChild(categoryNode, j);
                CpiItemVO item = (CpiItemVO) leafNode.getUserObject();
                
                itemMap.put(item.getCode(), item);
            }
        }
        
        return itemMap;
    }
}
