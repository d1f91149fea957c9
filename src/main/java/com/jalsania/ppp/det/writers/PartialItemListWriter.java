/*
 * Reads an item-list XML file from disk and builds a new survey document that keeps only the items
 * whose codes the caller asks for. Header values prefer the DataModel's survey details, with
 * country and currency resolved through its code lists, and fall back to the values in the input
 * header when the model gives nothing. The tree keeps the root, ecp, ecp, item nesting, copies
 * each kept item's characteristics and groups, and drops any SPD or BH grouping left with no
 * items. The result is pretty-printed into an in-memory byte stream that is returned to the
 * caller. Header values are written into instance fields on every call, so each call overwrites
 * the previous call's values.
 */
package com.jalsania.ppp.det.writers;

import com.jalsania.ppp.det.model.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class PartialItemListWriter {
    private static final String SURVEY_NODE = "survey";

    private static final String HEADER_NODE = "header";

    private static final String CODE_NODE = "code";

    private static final String YEAR_NODE = "year";

    private static final String DATAFLOWID_NODE = "dataflowID";

    private static final String COUNTRY_NODE = "country";

    private static final String EXCHANGE_NODE = "exchange";

    private static final String CURRENCY_NODE = "currency";

    private static final String DEFAULT_VAT_NODE = "defaultVat";

    private static final String DEFAULT_MONTH_NODE = "defaultMonth";

    private static final String CRUCIAL_VALUES = "crucialValues";

    private static final String TREE_NODE = "tree";

    private static final String ROOT_NODE = "root";

    private static final String ECP_NODE = "ecp";

    private static final String ITEM_NODE = "item";

    private static final String MODE_ATTR = "mode";

    private static final String ISPARTIAL_ATTR = "isPartial";

    private static final String TYPE_ATTR = "type";

    private static final String LABEL_ATTR = "label";

    private static final String CODE_ATTR = "code";

    private static final String UNIT_ATTR = "unit";

    private static final String IDENTITY_NODE = "identity";

    private static final String CHAR_NODE = "characteristic";

    private static final String NAME_ATTR = "name";

    private static final String EN_NAME_ATTR = "enName";

    private static final String GROUPS_NODE = "groups";

    private static final String GROUP_NODE = "group";

    private static final String SPECIFY_ATTR = "specify";

    private static final String PROPERTY_ATTR = "isProperty";

    private DefaultMutableTreeNode root = null;

    /**
     * Header values read from the input file; createPartialItemList sets this and the following
     * four fields on each call, and the output falls back to them when the DataModel has no value.
     */
    private String code = null;

    private String year = null;

    private String dataflowID = null;

    private String exchange = null;

    private String countryCode = null;

    private String currencyCode = null;

    private boolean partialMode = false;

    private boolean isPCMode = false;

    /**
     * The input must contain header and tree elements under survey, and a root element under tree;
     * getChild returns null for a missing one, and the next call on it throws
     * NullPointerException. itemCodes is matched by exact string equality through a linear
     * contains per item, and detMode and isListPartial only set attributes on the output tree
     * element.
     */
    public ByteArrayOutputStream createPartialItemList(String itemListFile, ArrayList<String> itemCodes, String detMode,
            boolean isListPartial, DataModel dataModel) throws IOException, JDOMException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SAXBuilder parser = new SAXBuilder();
        // Do not resolve external entities from the item list file
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The stream is closed in the finally block, so the file handle is released even when
        // parsing fails.
        FileInputStream itemListStream = new FileInputStream(itemListFile);
        Document xmlDocument;
        try {
            xmlDocument = parser.build(itemListStream);
        } finally {
            itemListStream.close();
        }

        Element surveyElement = xmlDocument.getRootElement();
        // Only the root element's name is checked; the rest of the structure is not validated
        // before it is read.
        if (!surveyElement.getName().equals(SURVEY_NODE)) {
            throw new JDOMException("XML is not valid");
        }

        Element headerElement = surveyElement.getChild(HEADER_NODE);

        // getChildText returns null when the child element is absent, so any of these fields can
        // be null.
        code = headerElement.getChildText(CODE_NODE);
        year = headerElement.getChildText(YEAR_NODE);
        dataflowID = headerElement.getChildText(DATAFLOWID_NODE);
        countryCode = headerElement.getChildText(COUNTRY_NODE);
        exchange = headerElement.getChildText(EXCHANGE_NODE);
        currencyCode = headerElement.getChildText(CURRENCY_NODE);


        Element treeElement = surveyElement.getChild(TREE_NODE);
        String treeLanguageAttr = treeElement.getAttributeValue("language");
        String treeListTypeAttr = null;
        if (treeElement.getAttributeValue("listType") != null) {
            treeListTypeAttr = treeElement.getAttributeValue("listType");
        }

        String detModeAttr = detMode;

        Element outSurveyElement = new Element(surveyElement.getName());
        Document outDocument = new Document(outSurveyElement);

        // Header
        Element outHeaderElement = new Element(headerElement.getName());
        outSurveyElement.addContent(outHeaderElement);
        // Code
        Element outCodeElement = new Element(CODE_NODE);
        outCodeElement.addContent(code);
        outHeaderElement.addContent(outCodeElement);
        // Year
        Element outYearElement = new Element(YEAR_NODE);
        outYearElement.addContent(year);
        outHeaderElement.addContent(outYearElement);
        // country
        Element outCountryElement = new Element(COUNTRY_NODE);
        // The country code from the survey details is looked up in the code lists, and the lookup
        // runs again to fetch the value. If the lookup yields null, the country read from the
        // input header is used instead.
        if (dataModel.getCodes().findCountry(dataModel.getSurveyDetails().getCountry()) != null) {
            outCountryElement.addContent(dataModel.getCodes().findCountry(dataModel.getSurveyDetails().getCountry()));
        } else {
            outCountryElement.addContent(countryCode);
        }
        outHeaderElement.addContent(outCountryElement);
        // exchange
        Element outExchangeElement = new Element(EXCHANGE_NODE);
        // Unlike country and currency, the exchange is taken from the survey details as is, with
        // no code-list lookup.
        if (dataModel.getSurveyDetails().getExchange() != null) {
            outExchangeElement.addContent(dataModel.getSurveyDetails().getExchange());
        } else {
            outExchangeElement.addContent(exchange);
        }
        outHeaderElement.addContent(outExchangeElement);
        // currency
        Element outCurrencyElement = new Element(CURRENCY_NODE);
        if (dataModel.getCodes().findCurrency(dataModel.getSurveyDetails().getCurrency()) != null) {
            outCurrencyElement.addContent(dataModel.getCodes().findCurrency(dataModel.getSurveyDetails().getCurrency()));
        } else {
            outCurrencyElement.addContent(currencyCode);
        }
        outHeaderElement.addContent(outCurrencyElement);
        // defaultVat
        if (dataModel.getSurveyDetails().getDefaultVat() != null) {
            Element defaultVatElement = new Element(DEFAULT_VAT_NODE);
            defaultVatElement.addContent(dataModel.getSurveyDetails().getDefaultVat());
            outHeaderElement.addContent(defaultVatElement);
        }
        // defaultMonth
        if (dataModel.getSurveyDetails().getDefaultMonth() != null) {
            Element defaultMonthElement = new Element(DEFAULT_MONTH_NODE);
            defaultMonthElement.addContent(dataModel.getSurveyDetails().getDefaultMonth());
            outHeaderElement.addContent(defaultMonthElement);
        }
        // Crucial values
        Element outCrucialValuesElement = new Element(CRUCIAL_VALUES);
        outHeaderElement.addContent(outCrucialValuesElement);
        // DataflowID
        Element outDataflowIDElement = new Element(DATAFLOWID_NODE);
        // A missing dataflowID still produces the element, with empty text, so it is always
        // present in the output header.
        if (dataflowID == null) {
            outDataflowIDElement.addContent("");
        } else {
            outDataflowIDElement.addContent(dataflowID);
        }
        outHeaderElement.addContent(outDataflowIDElement);

        Element outTreeElement = new Element(TREE_NODE);
        outTreeElement.setAttribute("language", treeLanguageAttr);
        if (treeListTypeAttr != null) {
            outTreeElement.setAttribute("listType", treeListTypeAttr);
        }
        // When no mode is passed, the tree's mode attribute defaults to "NC".
        if (detModeAttr != null) {
            outTreeElement.setAttribute(MODE_ATTR, detModeAttr);
        } else {
            outTreeElement.setAttribute(MODE_ATTR, "NC");
        }
        // Written as the literal "true" or "false".
        outTreeElement.setAttribute(ISPARTIAL_ATTR, String.valueOf(isListPartial));
        outSurveyElement.addContent(outTreeElement);
        Element rootNode = treeElement.getChild(ROOT_NODE);
        String surveyName = rootNode.getAttributeValue(LABEL_ATTR);

        Element outRootElement = new Element(ROOT_NODE);
        outRootElement.setAttribute(LABEL_ATTR, surveyName);
        outTreeElement.addContent(outRootElement);

        // Outer level of the walk: each ecp directly under root is treated as a BH grouping.
        List<Element> allBHs = rootNode.getChildren(ECP_NODE);
        Iterator<Element> bhit = allBHs.iterator();
        while (bhit.hasNext()) {
            Element BHElement = bhit.next();
            String BH_code = BHElement.getAttributeValue(CODE_ATTR);
            String BH_label = BHElement.getAttributeValue(LABEL_ATTR);

            Element outBhElement = new Element(ECP_NODE);
            // The type attribute is fixed to "BH" here, and to "SPD" one level down, whatever the
            // input element carries.
            outBhElement.setAttribute(TYPE_ATTR, "BH");
            outBhElement.setAttribute(LABEL_ATTR, BH_label);
            outBhElement.setAttribute(CODE_ATTR, BH_code);
            List<Element> allSPDS = BHElement.getChildren(ECP_NODE);
            Iterator<Element> spdit = allSPDS.iterator();
            while (spdit.hasNext()) {
                Element SPDElement = spdit.next();
                String SPD_code = SPDElement.getAttributeValue(CODE_ATTR);
                String SPD_label = SPDElement.getAttributeValue(LABEL_ATTR);

                Element outSpdElement = new Element(ECP_NODE);
                outSpdElement.setAttribute(TYPE_ATTR, "SPD");
                outSpdElement.setAttribute(LABEL_ATTR, SPD_label);
                outSpdElement.setAttribute(CODE_ATTR, SPD_code);

                // Only item children of an SPD are read; any other child elements of the SPD are
                // not carried over.
                List<Element> allitems = SPDElement.getChildren(ITEM_NODE);
                Iterator<Element> itemit = allitems.iterator();
                while (itemit.hasNext()) {
                    Element itemElement = itemit.next();
                    String item_code = itemElement.getAttributeValue(CODE_ATTR);
                    String item_label = itemElement.getAttributeValue(LABEL_ATTR);
                    String item_unit = itemElement.getAttributeValue(UNIT_ATTR);
                    // Filters items by code: with itemCodes ["A1"] and an SPD holding items A1 and
                    // A2, only A1 is written. An item with no code attribute gives a null code and
                    // is kept only if the list contains null.
                    if (!itemCodes.contains(item_code)) {
                        continue;
                    }

                    Element outItemElement = new Element(ITEM_NODE);
                    outItemElement.setAttribute(LABEL_ATTR, item_label);
                    outItemElement.setAttribute(CODE_ATTR, item_code);
                    // If the input item has no unit attribute, getAttributeValue returns null
                    // here.
                    outItemElement.setAttribute(UNIT_ATTR, item_unit);

                    Element outIdentityElement = new Element(IDENTITY_NODE);
                    outItemElement.addContent(outIdentityElement);

                    /* First let's add the specification part */
                    Element identityElement = itemElement.getChild(IDENTITY_NODE);
                    List<Element> allCharacteristics = identityElement.getChildren(CHAR_NODE);
                    Iterator<Element> charIt = allCharacteristics.iterator();
                    while (charIt.hasNext()) {
                        Element charElement = charIt.next();
                        // Every attribute of the characteristic is copied verbatim, followed by
                        // its text, so whatever attributes the input holds pass straight through.
                        List charAttributes = charElement.getAttributes();

                        Element outCharElement = new Element(CHAR_NODE);
                        Iterator<Attribute> charAttIt = charAttributes.iterator();
                        while (charAttIt.hasNext()) {
                            Attribute attribute = charAttIt.next();
                            outCharElement.setAttribute(attribute.getName(), attribute.getValue());
                        }
                        outCharElement.addContent(charElement.getText());
                        outIdentityElement.addContent(outCharElement);
                    }

                    // groups is optional. Each group keeps only its text; attributes on the input
                    // group elements are not copied.
                    Element groupsElement = itemElement.getChild(GROUPS_NODE);
                    if (groupsElement != null) {
                        Element outGroupsElement = new Element(GROUPS_NODE);
                        outItemElement.addContent(outGroupsElement);
                        List<Element> allGroups = groupsElement.getChildren(GROUP_NODE);
                        Iterator<Element> git = allGroups.iterator();
                        while (git.hasNext()) {
                            Element singleGroupElement = git.next();
                            Element outGroupElement = new Element(GROUP_NODE);
                            outGroupElement.addContent(singleGroupElement.getText());
                            outGroupsElement.addContent(outGroupElement);
                        }
                    }

                    outSpdElement.addContent(outItemElement);
                }
                // Prunes empty levels: an SPD is attached only if at least one item matched, and a
                // BH only if at least one SPD survived. A BH with no matching items therefore
                // disappears from the output.
                if (outSpdElement.getChildren().size() > 0) {
                    outBhElement.addContent(outSpdElement);
                }
            }
            if (outBhElement.getChildren().size() > 0) {
                outRootElement.addContent(outBhElement);
            }

        }
        itemListStream.close();

        // An IOException while serialising is printed and swallowed, so the returned stream may
        // hold partial output. Closing a ByteArrayOutputStream has no effect, so the caller can
        // still read its bytes.
        try {
            Format format = Format.getPrettyFormat();
            XMLOutputter outputter = new XMLOutputter(format);
            outputter.output(outDocument, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return out;
    }
}
