package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.model.CpiItemVO;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.RentsItemVO;
import com.jalsania.ppp.det.model.SalItemVO;
import com.jalsania.ppp.det.model.TipsItemVO;
import com.jalsania.ppp.det.model.VatItemVO;
import com.jalsania.ppp.det.model.WeightItemVO;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Class that reads all item list parts and construct the item list tree
 */
public class XMLItemListReader
{
    protected static final String SURVEY_NODE = "survey";
    protected static final String HEADER_NODE = "header";
    protected static final String CODE_NODE = "code";
    protected static final String YEAR_NODE = "year";
    protected static final String DATAFLOWID_NODE = "dataflowID";
    protected static final String COUNTRY_NODE = "country";
    protected static final String EXCHANGE_NODE = "exchange";
    protected static final String CURRENCY_NODE = "currency";
    protected static final String DEFAULT_VAT_NODE = "defaultVat";
    protected static final String DEFAULT_MONTH_NODE = "defaultMonth";
    protected static final String TREE_NODE = "tree";
    protected static final String ROOT_NODE = "root";
    protected static final String ECP_NODE = "ecp";
    protected static final String ITEM_NODE = "item";
    // attributes names
    protected static final String MODE_ATTR = "mode";
    protected static final String ISPARTIAL_ATTR = "isPartial";
    protected static final String LISTTYPE_ATTR = "listType";
    protected static final String LABEL_ATTR = "label";
    protected static final String CODE_ATTR = "code";
    protected static final String UNIT_ATTR = "unit";

    protected static final String IDENTITY_NODE = "identity";
    protected static final String CHAR_NODE = "characteristic";
    protected static final String NAME_ATTR = "name";
    protected static final String EN_NAME_ATTR = "enName";
    protected static final String GROUPS_NODE = "groups";
    protected static final String GROUP_NODE = "group";
    protected static final String SPECIFY_ATTR = "specify";
    protected static final String PROPERTY_ATTR = "isProperty";
    protected static final String TYPE_ATTR = "type";
    protected static final String IS_REFERENCE_ATTR = "IS_REFERENCE";

    // root itemlist tree node
    protected DefaultMutableTreeNode root = null;
    // the survey code
    protected String code = null;
    // the reference year
    protected String year = null;
    // the survey dataflow ID
    protected String dataflowID = null;
    // the list type of the tree
    protected String listType = null;
    // the survey exchange rate field
    protected String exchange = null;
    // the survey country code
    protected String countryCode = null;
    // the survey currency code
    protected String currencyCode = null;
    // the survey default vat code
    protected String defaultVat = null;
    // the survey default month name
    protected String defaultMonth = null;
    // list of valid item codes
    protected ArrayList<String> validCodes = null;
    // boolean variable that denotes if the survey is partial
    protected boolean partialMode = false;
    // boolean variable that denotes if the detailed itemlist is for NewClient or PriceComparison survey
    protected boolean isPCMode = false;
    // keeps track of the number of items in the parsed list
    protected int numberOfItems = 0;
    // holds in a collection the codes of the source items and their correppsonding target items
    protected HashMap<String, String> canteensSourceTargetItems = null;

    /**
     * Default constructor
     */
    public XMLItemListReader(){
        super();
        this.partialMode = false;
        this.canteensSourceTargetItems = new HashMap<String, String>();
    }

    /**
     * Constructor used when a partial itemlist is requested
     * @param valid list of valid codes
     */
    public XMLItemListReader(ArrayList<String> valid){
        // This constructor also creates canteensSourceTargetItems. readSurveyTree later sets
        // partialMode from the file's isPartial attribute in every case.
        this.partialMode = true;
        this.validCodes = valid;
        this.canteensSourceTargetItems = new HashMap<String, String>();
    }

    /**
     * This method assigns all item characteristics to the specified item
     *
     * @param item the ItemVO object to add the characteristics
     * @param itemElement the XML element that represents the survey item. This is the parent element of the characteristic elements
     */
    private void readCharacteristics(ItemVO item, Element itemElement){
        item.setUnitText(itemElement.getAttributeValue(XMLItemListReader.UNIT_ATTR));
        Element identityElement = itemElement.getChild(XMLItemListReader.IDENTITY_NODE);
        if( identityElement == null ){
            // if there is no survey data element exit now no data will be readed
            return;
        }
        // get all characteristic elements
        List<Element> allCharacteristics = identityElement.getChildren(XMLItemListReader.CHAR_NODE);
        if( allCharacteristics == null ){
            // if there is no valid survey data exit now no data will be readed
            return;
        }
        // holds the supplementary columns of the item
        ArrayList<String> extraColumns = new ArrayList<String>();

        // read all characteristics
        Iterator<Element> it = allCharacteristics.iterator();
        while( it.hasNext() ){
            Element charElement = (Element)it.next();
            String char_name = charElement.getAttributeValue(XMLItemListReader.NAME_ATTR);
            String en_char_name = charElement.getAttributeValue(XMLItemListReader.EN_NAME_ATTR);
            String char_value = charElement.getTextTrim();
            ItemCharacteristicVO itemAttribute = new ItemCharacteristicVO();
            itemAttribute.setName(char_name);
            itemAttribute.setEnName(en_char_name);
            itemAttribute.setValue(char_value);
            // This is keyed by the local name, so a repeated characteristic name keeps the English
            // name of the last one.
            item.getTranslatedToEnglishCharMap().put(char_name, en_char_name);

            String isPropery = charElement.getAttributeValue(XMLItemListReader.PROPERTY_ATTR);
            if( isPropery != null && isPropery.equals("true") ){
                itemAttribute.setProperty(true);
            }
            else{
                itemAttribute.setProperty(false);
            }
            String typeS = charElement.getAttributeValue(XMLItemListReader.TYPE_ATTR);
            // The type attribute must be present and numeric. Otherwise parseInt throws
            // NumberFormatException and the whole read stops.
            int type = Integer.parseInt(typeS);
            itemAttribute.setType(type);
            // Type 26 holds the source item code. The map is keyed by source code, so two items
            // naming the same source keep only the last target.
            if( type == 26 ){
                item.setSourceItemCode(char_value);
                this.canteensSourceTargetItems.put(char_value, item.getCode());
            }
            String isSpecify = charElement.getAttributeValue(XMLItemListReader.SPECIFY_ATTR);
            if( isSpecify != null ){
                // Type 11 never becomes a supplementary column, even when marked specify.
                if( isSpecify.equals("true") && ( type != 11) ){
                    extraColumns.add(char_name);
                }
            }
            // characteristics of type 9 are not added to the list
            if (type != 9 ){

                item.getCharacteristicList().add(itemAttribute);
            }
            // Matching is by lowercase prefix. A value matching none of the four prefixes sets an
            // empty brand type rather than leaving the previous one.
            if( type == 4 ){
                // set the brand type
                String compareIt = char_value.toLowerCase();
                if (compareIt.startsWith("well known")) {
                    item.setBrandType("WKB");
                }
                else if (compareIt.startsWith("single")) {
                    item.setBrandType("SB");
                }
                else if (compareIt.startsWith("brandless")) {
                    item.setBrandType("BL");
                }
                else if (compareIt.startsWith("brand not relevant")) {
                    item.setBrandType("BNR");
                }
                else{
                    item.setBrandType("");
                }
            }

            // This runs after type 4 and overwrites it, so the final brand type depends on the
            // order of characteristics in the XML. HIGH is tested before MED and LOW, so
            // "HIGH/LOW" gives WKB-H. No match leaves the brand type unchanged.
            if( type == 7 ){
                // set the brand type
                if( char_value.toUpperCase().indexOf("HIGH") != -1 ){
                    item.setBrandType("WKB-H");
                }
                else if( char_value.toUpperCase().indexOf("MED") != -1 ){
                    item.setBrandType("WKB-M");
                }
                else if( char_value.toUpperCase().indexOf("LOW") != -1 ){
                    item.setBrandType("WKB-L");
                }
            }
            // Type 22 requires the item to be a RentsItemVO; any other item class throws
            // ClassCastException here.
            if( type == 22 ){
                // set the flat flag
                if( char_value.toUpperCase().indexOf("FLAT") != -1 ){
                    ((RentsItemVO)item).setIsFlat(true);
                }
                else{
                    ((RentsItemVO)item).setIsFlat(false);
                }
            }

            // The comparison is case-sensitive, so only the exact id "PPP_RENTS_A" sets the
            // indicator name. The cast again requires a RentsItemVO.
            if( this.getDataflowID().equals("PPP_RENTS_A") &&
                    (type == 23 ||
                            type == 25) ){
                // set the indicator name
                ((RentsItemVO)item).setIndicatorName(char_value);
            }
        }
        item.setSuplementaryCols(extraColumns);

        Element groupsElement = itemElement.getChild(XMLItemListReader.GROUPS_NODE);
        // No groups element gives a null assignment, while an empty groups element gives an empty
        // list.
        if( groupsElement == null ){
            item.setGroupAssignment(null);
            return;
        }
        else{
            // read all groups
            ArrayList<String> groupsFound = new ArrayList<String>();
            List<Element> allGroups = groupsElement.getChildren(XMLItemListReader.GROUP_NODE);
            Iterator<Element> git = allGroups.iterator();
            while( git.hasNext() ){
                Element singleGroupElement = git.next();
                groupsFound.add(singleGroupElement.getText());
            }
            item.setGroupAssignment(groupsFound);
        }
    }

    /**
     * Get the XML survey code
     */
    public String getCode(){
        return this.code;
    }

    public String getYear(){
        return this.year;
    }

    public String getExchange(){
        return this.exchange;
    }

    /**
     * Get the survey country code
     */
    public String getCountryCode(){
        return this.countryCode;
    }

    /**
     * Get the survey currency code
     */
    public String getCurrencyCode(){
        return this.currencyCode;
    }

    /**
     * Get the dataflow ID code
     */
    public String getDataflowID(){
        return this.dataflowID;
    }

    /**
     * Get the surveys default vat code
     */
    public String getDefaultVat(){
        return this.defaultVat;
    }

    /**
     * Get the surveys default month
     */
    public String getDefaultMonth(){
        return this.defaultMonth;
    }

    /**
     * returns true if the enumerated itemlist is partial
     */
    public boolean getIsPartialList(){
        return this.partialMode;
    }

    /**
     * Returns true if the enumerated itemlist is for price comparison detailed lists
     */
    public boolean getIsPCMode(){
        return this.isPCMode;
    }

    /**
     * Returns the number of items of the parsed itemlist
     */
    public int getNumberOfItems(){
        return this.numberOfItems;
    }

    /**
     * returns a map with the source items and their target items
     * this map is necessary in external canteens lists
     */
    public HashMap getCanteensSourceTargetItems(){
        return this.canteensSourceTargetItems;
    }

    private EcpEntryVO createBHObject(String dataflowID, EcpEntryVO BHvo, String bhCode, String bhLabel) {
        // For rents, the heading code is passed both as the parent key and as the code. The
        // incoming BHvo argument is always replaced.
        if (dataflowID.equalsIgnoreCase("PPP_RENTS_A")) {
            BHvo = new EcpEntryVO( bhCode, bhCode, bhLabel);
        } else {
            BHvo = new EcpEntryVO();
            BHvo.setCode(bhCode);
            BHvo.setLabel(bhLabel);
        }
        return BHvo;

    }

    /**
     * Creates the entry object of a Sector/Product/Division node for the given dataflow
     */
    protected EcpEntryVO createSPDObject(String dataflowID, String referenceYear, EcpEntryVO SPDvo, String SPD_code, String SPD_label, String bhCode) {
        // SALAR and VAT need a numeric reference year; a missing or non-numeric year throws
        // NumberFormatException.
        if (dataflowID.equalsIgnoreCase("PPP_SALAR_A")) {
            SPDvo = new EcpEntryVO(Integer.parseInt(referenceYear), SPD_code, SPD_label);
        } else if (dataflowID.equalsIgnoreCase("PPP_RENTS_A")) {
            // Rents entries are keyed by their basic heading code.
            SPDvo = new EcpEntryVO(bhCode, SPD_code, SPD_label);
        } else if (dataflowID.equalsIgnoreCase("PPP_VAT_A")) {
            SPDvo = new EcpEntryVO(Integer.parseInt(referenceYear), SPD_code, SPD_label);
        } else {
            SPDvo = new EcpEntryVO();
            SPDvo.setCode(SPD_code);
            SPDvo.setLabel(SPD_label);
        }
        return SPDvo;
    }

    /**
     * Builds the tree object
     */
    protected void readAllEcpNodes(Element rootNode){
        ItemVO itemvo = null;
        EcpEntryVO BHvo = null;
        EcpEntryVO SPDvo = null;

        List<Element> allBHs = rootNode.getChildren(XMLItemListReader.ECP_NODE);
        Iterator<Element> bhit = allBHs.iterator();

        // read all Basic Heading Nodes
        while( bhit.hasNext() ){

            Element BHElement = bhit.next();
            String BH_code = BHElement.getAttributeValue(XMLItemListReader.CODE_ATTR);
            String BH_label = BHElement.getAttributeValue(XMLItemListReader.LABEL_ATTR);

            DefaultMutableTreeNode currentBH = null;
            // In CPI, classes are counted in numberOfItems as well as their children.
            if( this.getDataflowID().equalsIgnoreCase("PPP_CPIS_A") ){
                // in CPI dataflow there is only one level
                // where bhs are actual itemvos

                // increment the number of all Items in this itemlist
                this.numberOfItems++;

                itemvo = new CpiItemVO();
                itemvo.setCode(BH_code);
                itemvo.setLabel(BH_label);
                itemvo.setIsClass(true);
                currentBH = createNode(itemvo);
            }
            else{
                BHvo = createBHObject( getDataflowID(), BHvo, BH_code, BH_label);

                // create new tree node and add conection point object
                currentBH = createNode(BHvo);
            }

            List<Element> allSPDS = BHElement.getChildren(XMLItemListReader.ECP_NODE);
            Iterator<Element> spdit = allSPDS.iterator();

            // read all Sector/Product/Divisions
            while( spdit.hasNext() ){
                Element SPDElement = spdit.next();
                String SPD_code = SPDElement.getAttributeValue(XMLItemListReader.CODE_ATTR);
                String SPD_label = SPDElement.getAttributeValue(XMLItemListReader.LABEL_ATTR);
                String isReference = SPDElement.getAttributeValue(XMLItemListReader.IS_REFERENCE_ATTR);
                DefaultMutableTreeNode currentSPD = null;
                if( !this.getDataflowID().equalsIgnoreCase("PPP_CPIS_A") ){

                    SPDvo = createSPDObject(getDataflowID(), year, SPDvo, SPD_code, SPD_label, BH_code);
                    // create new tree node and add it to ECP list
                    currentSPD = createNode(SPDvo);

                    List<Element> allitems = SPDElement.getChildren(XMLItemListReader.ITEM_NODE);
                    Iterator<Element> itemit = allitems.iterator();

                    // read all items for current SPD
                    while( itemit.hasNext() ){
                        DefaultMutableTreeNode currentItem = null;
                        this.numberOfItems++;
                        Element itemElement = itemit.next();
                        String item_code = itemElement.getAttributeValue(XMLItemListReader.CODE_ATTR);
                        String item_label = itemElement.getAttributeValue(XMLItemListReader.LABEL_ATTR);
                        if( this.getDataflowID().equalsIgnoreCase("PPP_SALAR_A") ){
                            // SalItemVO and RentsItemVO take the codes of the enclosing heading
                            // entries. This relies on BHvo and SPDvo being set earlier in this
                            // same pass.
                            itemvo = new SalItemVO(SPDvo.getCode());
                        }
                        else if( this.getDataflowID().equalsIgnoreCase("PPP_RENTS_A") ){
                            itemvo = new RentsItemVO(BHvo.getCode(), SPDvo.getCode());
                        }
                        else{
                            itemvo = new ItemVO();
                        }
                        itemvo.setCode(item_code);
                        itemvo.setLabel(item_label);
                        currentItem = createNode(itemvo);

                        // The child is attached before its characteristics are read. A
                        // characteristic failure therefore aborts with the node already in the
                        // tree.
                        currentSPD.add(currentItem);
                        // now its time to read item's attributes
                        this.readCharacteristics(itemvo, itemElement);
                    }
                    // first check if in partial mode
                    // and then if current SPD has no valid items
                    if( this.partialMode && currentSPD.getChildCount() <= 0 ){
                        // we don't add this node in this TREE
                    }
                    else{
                        currentBH.add(currentSPD);
                    }
                }
                else{
                    // This is the count of sibling ecp elements under the class. A value of 1
                    // marks this heading as the only one in its class.
                    int numOfClassItems = allSPDS.size();

                    this.numberOfItems++;

                    itemvo = new CpiItemVO();
                    itemvo.setCode(SPD_code);
                    itemvo.setLabel(SPD_label);
                    if(isReference !=null){

                        // parseBoolean treats anything but case-insensitive "true" as false.
                        itemvo.setIsReferenceBH(Boolean.parseBoolean(isReference));
                    }else{

                        itemvo.setIsReferenceBH(false);
                    }
                    if(numOfClassItems==1)
                        itemvo.setIsOnlyBHOfHICPclass(true);
                    else{
                        itemvo.setIsOnlyBHOfHICPclass(false);
                    }
                    itemvo.setIsClass(false);
                    DefaultMutableTreeNode currentItem = createNode(itemvo);
                    currentBH.add(currentItem);
                }

                // The heading is attached from inside the division loop, so a heading with no
                // child ecp elements never reaches the tree. Repeated add calls re-append the same
                // node and do not duplicate it.
                if( this.partialMode && currentBH.getChildCount() <= 0 ){
                    // we don't add this node in this TREE
                }
                else{
                    // finally add the root node of the tree
                    root.add(currentBH);
                }
            }
        }
    }

    /**
     * Builds the tree object
     */
    protected void readAllEcpNodes(Element node, DefaultMutableTreeNode parentNode ){
        List<Element> allEcpNodes = node.getChildren(XMLItemListReader.ECP_NODE);

        Iterator<Element> ecpIt = allEcpNodes.iterator();
        // read all ecps
        while( ecpIt.hasNext() ){
            Element ecpNodeElement = (Element)ecpIt.next();

            String ecpCode = ecpNodeElement.getAttributeValue(CODE_ATTR);
            String ecpLabel = ecpNodeElement.getAttributeValue(LABEL_ATTR);
            String ecpType = ecpNodeElement.getAttributeValue(TYPE_ATTR);

            List<Element> allEcpChildNodes = ecpNodeElement.getChildren(XMLItemListReader.ECP_NODE);

            if( allEcpChildNodes.size() == 0 ){
                // no more ecp nodes
                // just items

                ItemVO item = null;
                if( getDataflowID().equalsIgnoreCase("PPP_TIPS_A") ){
                    item = new TipsItemVO();
                }
                else if( getDataflowID().equalsIgnoreCase("PPP_VAT_A") ){
                    item = new VatItemVO();
                }
                else if( getDataflowID().equalsIgnoreCase("PPP_WEIGH_A") ){
                    item = new WeightItemVO();
                }

                item.setCode(ecpCode);
                item.setLabel(ecpLabel);
                item.setType(ecpType);
                item.setLeaf(true);
                // The root has level 0, so a top-level ecp gets tree level 1, its children level
                // 2, and so on.
                item.setTreeLevel(parentNode.getLevel()+1);

                this.numberOfItems++;
                DefaultMutableTreeNode currentNodeItem = createNode(item);

                parentNode.add(currentNodeItem);
            }
            else{
                ItemVO item = null;
                EcpEntryVO ecpEntry = null;
                DefaultMutableTreeNode currentNodeEcp = null;
                // In TIPS, inner nodes are plain entries that need a numeric year, while leaves
                // are TipsItemVO. VAT and WEIGH use item objects at every level.
                if( getDataflowID().equalsIgnoreCase("PPP_TIPS_A") ){
                    ecpEntry = new EcpEntryVO(Integer.parseInt(year), ecpCode, ecpLabel);
                    currentNodeEcp = createNode(ecpEntry);
                }
                else if( getDataflowID().equalsIgnoreCase("PPP_VAT_A") ){
                    item = new VatItemVO();
                    item.setCode(ecpCode);
                    item.setLabel(ecpLabel);
                    item.setLeaf(false);
                    item.setTreeLevel(parentNode.getLevel()+1);
                    item.setType(ecpType);
                    currentNodeEcp = createNode(item);
                }
                else if( getDataflowID().equalsIgnoreCase("PPP_WEIGH_A") ){
                    item = new WeightItemVO();
                    item.setCode(ecpCode);
                    item.setLabel(ecpLabel);
                    item.setLeaf(false);
                    item.setTreeLevel(parentNode.getLevel()+1);
                    item.setType(ecpType);
                    currentNodeEcp = createNode(item);
                }
                parentNode.add(currentNodeEcp);
                // call recursively
                readAllEcpNodes(ecpNodeElement, currentNodeEcp);
            }

        }
    }

    /**
     * Creates a new tree node that holds a single object
     */
    private DefaultMutableTreeNode createNode(EcpEntryVO childObject){
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(childObject);
        // The label is copied into the entry's userObj before the entry becomes the node's user
        // object.
        childObject.setUserObj(childObject.getLabel());
        child.setUserObject(childObject);
        return child;
    }

    /**
     * Reads the survey itemlist defined in an XML file. Returns a tree object
     */
    public JTree readSurveyTree(String filename) throws IOException, JDOMException{
        // Read the document and create the JDOM
        SAXBuilder parser = new SAXBuilder();
        // do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Both external entity features are switched off before build() is called, so the parser
        // never fetches entity content from outside the item list file.
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        FileInputStream itemListStream = new FileInputStream(filename);
        Document xmlDocument;
        try{
            xmlDocument = parser.build(itemListStream);
        }
        finally{
            itemListStream.close();
        }
        // get the root node
        Element surveyElement = xmlDocument.getRootElement();
        // check if we have a valid node
        if( !surveyElement.getName().equals(XMLItemListReader.SURVEY_NODE) ){
            throw new JDOMException("XML is not valid");
        }
        // The header, tree and root elements are required. If one is missing, getChild returns
        // null and the next call on it throws a NullPointerException.
        Element headerElement = surveyElement.getChild(XMLItemListReader.HEADER_NODE);
        this.code = headerElement.getChildText(XMLItemListReader.CODE_NODE);
        this.year = headerElement.getChildText(XMLItemListReader.YEAR_NODE);
        // A missing dataflowID becomes "", so the later equals and equalsIgnoreCase calls never
        // run on null. An empty id is read by the two-level reader.
        if( headerElement.getChildText(XMLItemListReader.DATAFLOWID_NODE) == null ){
            // no dataflowID element: use an empty dataflowID
            this.dataflowID = "";
        }
        else{
            this.dataflowID = headerElement.getChildText(XMLItemListReader.DATAFLOWID_NODE);
        }
        this.countryCode = headerElement.getChildText(XMLItemListReader.COUNTRY_NODE);
        this.exchange = headerElement.getChildText(XMLItemListReader.EXCHANGE_NODE);
        this.currencyCode = headerElement.getChildText(XMLItemListReader.CURRENCY_NODE);
        this.defaultVat = headerElement.getChildText(XMLItemListReader.DEFAULT_VAT_NODE);
        this.defaultMonth = headerElement.getChildText(XMLItemListReader.DEFAULT_MONTH_NODE);

        Element treeElement = surveyElement.getChild(XMLItemListReader.TREE_NODE);
        this.listType = treeElement.getAttributeValue(XMLItemListReader.LISTTYPE_ATTR);
        String detMode = treeElement.getAttributeValue(XMLItemListReader.MODE_ATTR);
        // A mode value other than null, "NC" or "PC" leaves isPCMode as it was before this call.
        if( detMode == null ){
            // if no mode attribute is present set detailed mode to NC
            this.isPCMode = false;
        }
        else if( detMode.equals("NC") ){
            this.isPCMode = false;
        }
        else if( detMode.equals("PC") ){
            this.isPCMode = true;
        }



        String listMode = treeElement.getAttributeValue(XMLItemListReader.ISPARTIAL_ATTR);
        // Only a missing attribute or the exact text "false" clears partial mode. Any other value,
        // "False" included, turns it on and overrides the mode set by the constructor.
        if( listMode == null ){
            this.partialMode = false;
        }
        else if( listMode.equals("false") ){
            this.partialMode = false;
        }
        else{
            this.partialMode = true;
        }

        Element rootNode = treeElement.getChild(XMLItemListReader.ROOT_NODE);
        String surveyName = rootNode.getAttributeValue(XMLItemListReader.LABEL_ATTR);

        // Worked example: label "Survey", listType "Detailed", country "BE", partial gives "Survey
        // Partial Detailed for BE". A missing listType is concatenated as "null".
        if( countryCode != null && !countryCode.equals("") ){
            if( this.partialMode ){
                surveyName = surveyName.concat(" Partial "+listType+" for " + countryCode);
            }
            else{
                surveyName = surveyName.concat(" "+listType+" for " + countryCode);
            }
        }
        else{
            // if we have no country assigned them there is no reason to use the name of the country

            if( this.partialMode ){
                surveyName = surveyName.concat(" Partial "+listType);
            }
            else{
                surveyName = surveyName.concat(" "+listType);
            }
        }
        root = new DefaultMutableTreeNode(surveyName);
        JTree tree = new JTree(root);

        // Read all basic heading nodes elements
        if( dataflowID.equals("PPP_TIPS_A") ||
                dataflowID.equals("PPP_VAT_A") ||
                dataflowID.equals("PPP_WEIGH_A") ){
            // Read all TREE Nodes
            readAllEcpNodes(rootNode, root);
        }
        else{
            readAllEcpNodes(rootNode);
        }

        itemListStream.close();

        // return the built tree
        return tree;
    }

}
