/*
 * Serialises rents survey data held in a Swing tree into an SDMX cross-sectional XML message
 * written to a caller-supplied stream. write gathers rent items from the tree into an
 * insertion-ordered map, then adds the SDMX header built by the parent writer. It then adds one
 * Group per related year, each holding a Section per item and an annotations block with PA and QA
 * comments. Related years and GDP values are read from the controller's data model once, in the
 * constructor. createGroupElement stores each year's GDP data in a shared field before reading it.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.Contact;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.GdpValuesVO;
import com.jalsania.ppp.det.model.RentsItemVO;

import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class RentsSDMXDatasetWriter extends SDMXWriter {

    /**
     * Used as the URI of the dataset namespace, with prefix "rent", for the DataSet, Group and
     * Section elements.
     */
    public static final String RENTS_KEY_FAMILY = "urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_RENTS_COUNTRY:cross";

    /**
     * Space-separated namespace and schema-file pairs, written as xsi:schemaLocation on the root
     * element.
     */
    public static final String SCHEMA_LOCATION = "http://www.SDMX.org/resources/SDMXML/schemas/v2_0/message SDMXMessage.xsd urn:sdmx:org.sdmx.infomodel.keyfamily.KeyFamily=ESTAT:PPP_RENTS_COUNTRY:cross ESTAT_PPP_RENTS_COUNTRY_Cross.xsd http://www.SDMX.org/resources/SDMXML/schemas/v2_0/cross SDMXCrossSectionalData.xsd";

    public static final String SURVEY_CODE = "RENTS";

    /**
     * The order of this list decides the order of the Group elements in the output.
     */
    List<Integer> relatedYears = null;

    GdpValuesVO gdpValues = null;

    /**
     * Holds the GDP data of the year most recently passed to createGroupElement.
     */
    GdpValuesVO.GdpData gdpDataPerYear = null;

    public RentsSDMXDatasetWriter(Controller controller, SurveyDetails sDetails, Contact contact, CodeLists codes) {
        super(controller, sDetails, contact, codes);
        this.schemaLocation = SCHEMA_LOCATION;
        this.datasetNamespace = Namespace.getNamespace("rent", RENTS_KEY_FAMILY);
        this.relatedYears = this.controller.getDataModel().getRelatedYears();
        this.gdpValues = this.controller.getDataModel().getGdpValues();
    }

    @Override
    public void write(OutputStream out, JTree tree) {
        Element rootElement = new Element("CrossSectionalData", sdmx);
        rootElement.addNamespaceDeclaration(this.datasetNamespace);
        rootElement.addNamespaceDeclaration(cross);
        rootElement.addNamespaceDeclaration(xsi);
        rootElement.addNamespaceDeclaration(common);
        rootElement.setAttribute(new Attribute("schemaLocation", this.schemaLocation, xsi));

        // The raw map is passed where Map<String, RentsItemVO> is expected; every value is a
        // RentsItemVO, because parseSurveyTree casts each leaf to that type.
        Map itemMap = this.parseSurveyTree(tree);

        rootElement.addContent(this.createSDMXHeaderElement());

        rootElement.addContent(createDatasetElement(itemMap, this.relatedYears, this.sDetails, this.codes));

        Document document = new Document(rootElement);
        // Failures are logged and rethrown unchecked with the cause attached. The output stream is
        // not closed here, so closing it is the caller's job.
        try {
            Format format = Format.getPrettyFormat();
            XMLOutputter outputter = new XMLOutputter(format);
            outputter.output(document, out);

        } catch (Exception e) {
            System.out.println(new StringBuilder("Error while writing dataset! ").append(e.getMessage()).toString());
            throw new RuntimeException("Error while writing dataset!", e);
        }
    }

    protected Element createDatasetElement(Map<String, RentsItemVO> itemMap, List<Integer> relatedYears,
            SurveyDetails sDetails, CodeLists codeLists) {
        Element datasetElement = new Element("DataSet", this.datasetNamespace);
        Element groupElement = null;
        // One Group per year, each holding a Section for every item in map order. For example,
        // years [2020, 2021] with three items give two groups of three sections each.
        for (int i = 0; i < relatedYears.size(); i++) {
            int year = (relatedYears.get(i)).intValue();
            groupElement = createGroupElement(year, sDetails, codeLists);
            datasetElement.addContent(groupElement);

            for (Map.Entry<String, RentsItemVO> entry : itemMap.entrySet()) {
                RentsItemVO itemData = entry.getValue();
                if (itemData == null) {
                    continue;
                }
                groupElement.addContent(createSectionElement(itemData, year));
            }

            Element annotations = createAnnotationsElement();
            // An annotation is added only for comment types whose per-year map exists. If that map
            // has no entry for the year, an empty annotation is still written, so the element
            // stays present.
            if (sDetails.getSurveyCommentsPerYear("PA") != null) {
                String comments = (String) sDetails.getSurveyCommentsPerYear("PA").get(Integer.valueOf(year));
                if (comments == null) {
                    comments = "";
                }
                annotations.addContent(createAnnotationElement(comments, "PA"));
            }
            if (sDetails.getSurveyCommentsPerYear("QA") != null) {
                String comments = (String) sDetails.getSurveyCommentsPerYear("QA").get(Integer.valueOf(year));
                if (comments == null) {
                    comments = "";
                }
                annotations.addContent(createAnnotationElement(comments, "QA"));
            }
            groupElement.addContent(annotations);
        }
        return datasetElement;
    }

    protected Element createGroupElement(int year, SurveyDetails sDetails, CodeLists codes) {
        String refYear = String.valueOf(year);
        String PPPsurvey = "RENTS";
        String country = codes.findCountry(sDetails.getCountry());
        this.gdpDataPerYear = this.gdpValues.getGdpValuesPerYear(year);
        Element groupElement = new Element("Group", this.datasetNamespace);
        groupElement.setAttribute("REFERENCE_YEAR", refYear);
        groupElement.setAttribute("PPP_SURVEY", PPPsurvey);
        groupElement.setAttribute("REPORTING_COUNTRY", country);
        // GDP figures are printed with Double.toString; for example, 1234.5 becomes "1234.5".
        groupElement.setAttribute("GDP_ACTUAL_RENTS", Double.toString(this.gdpDataPerYear.getActualValue()));
        groupElement.setAttribute("GDP_IMPUTED_RENTS", Double.toString(this.gdpDataPerYear.getImputedValue()));
        groupElement.setAttribute("DATA_VERSION", Integer.toString(this.controller.getDataModel().getDataVersion(year)));
        return groupElement;
    }

    protected Element createSectionElement(RentsItemVO item, int year) {
        RentsItemVO.RentsData rentsData = item.getDataOfYear(year);
        Element sectionElement = new Element("Section", this.datasetNamespace);
        // With no data for the year, the section gets FLAG "O", an empty comment and no
        // observations. Otherwise the flag is the data's status and four observations follow.
        if (rentsData == null) {
            sectionElement.setAttribute("ECP_ITEM", item.getCode());
            sectionElement.setAttribute("FLAG", "O");
            sectionElement.setAttribute("FINALIZED", Boolean.toString(item.isFinalized()));
            sectionElement.setAttribute("ITEM_COMMENT", "");

        } else {
            sectionElement.setAttribute("ECP_ITEM", item.getCode());
            sectionElement.setAttribute("FLAG", rentsData.getStatus());
            sectionElement.setAttribute("FINALIZED", Boolean.toString(item.isFinalized()));
            sectionElement.setAttribute("ITEM_COMMENT", rentsData.getComments());

            // All four values are printed with Double.toString, so the dwelling count also appears
            // in decimal form; for example, 12 becomes "12.0".
            Element rentPerSquareMeter = createObservationElement(null, "RENT_PER_SQUARE_METER",
                    Double.toString(rentsData.getMonthlyRentPerSqrMeter()));
            Element surface = createObservationElement(null, "SURFACE", Double.toString(rentsData.getSurface()));
            Element rentPerDwelling = createObservationElement(null, "RENT_PER_DWELLING",
                    Double.toString(rentsData.getMonthlyRentDwellings()));
            Element noOfDwellings = createObservationElement(null, "NO_OF_DWELLINGS",
                    Double.toString(rentsData.getNumberOfDwellings()));

            sectionElement.addContent(rentPerSquareMeter);
            sectionElement.addContent(surface);
            sectionElement.addContent(rentPerDwelling);
            sectionElement.addContent(noOfDwellings);
        }
        return sectionElement;
    }

    @Override
    protected Map<String, Object> parseSurveyTree(JTree tree) {
        Map<String, Object> itemMap = new LinkedHashMap<String, Object>();
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

        // Walks three levels: children of the root, then their children, which carry an
        // EcpEntryVO, then the leaves, which carry a RentsItemVO. Each leaf item receives its
        // parent's per-year weights. Items are keyed by code, so a repeated code replaces the
        // earlier item's value while keeping the first insertion position in the LinkedHashMap.
        for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getChild(model.getRoot(), i);
            for (int j = 0; j < model.getChildCount(node); j++) {
                DefaultMutableTreeNode ecpEntryNode = (DefaultMutableTreeNode) model.getChild(node, j);
                for (int x = 0; x < model.getChildCount(ecpEntryNode); x++) {
                    EcpEntryVO spdNode = (EcpEntryVO) ecpEntryNode.getUserObject();
                    DefaultMutableTreeNode leafNode = (DefaultMutableTreeNode) model.getChild(ecpEntryNode, x);
                    RentsItemVO item = (RentsItemVO) leafNode.getUserObject();
                    item.setWeightsPerYear(spdNode.getWeightsPerYear());
                    itemMap.put(item.getCode(), item);
                }
            }
        }
        return itemMap;
    }
}
