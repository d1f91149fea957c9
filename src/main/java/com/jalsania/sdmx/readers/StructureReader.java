package com.jalsania.sdmx.readers;

import com.jalsania.sdmx.model.structure.CodeBean;
import com.jalsania.sdmx.model.structure.CodeListBean;
import com.jalsania.sdmx.model.structure.ConceptBean;
import com.jalsania.sdmx.model.structure.ConceptSchemeBean;
import com.jalsania.sdmx.model.structure.StructureBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

/**
 * Reads an SDMX-ML 2.0 structure message: the code lists with their codes, and the concept
 * schemes with their concepts. Elements are matched on their local names.
 */
public class StructureReader {

	/**
	 * Parses the structure message that the stream holds. The stream is not closed.
	 *
	 * @throws JDOMException when the stream holds no well-formed structure message.
	 */
	public StructureBean doparseStructure(InputStream in) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = builder.build(in).getRootElement();
		if (!root.getName().equals("Structure")) {
			throw new JDOMException("Not an SDMX structure message: the root element is " + root.getName());
		}
		StructureBean structure = new StructureBean();
		for (Element codeLists : children(root, "CodeLists")) {
			for (Element codeList : children(codeLists, "CodeList")) {
				CodeListBean bean = new CodeListBean(codeList.getAttributeValue("id"));
				for (Element code : children(codeList, "Code")) {
					bean.getItems().add(new CodeBean(code.getAttributeValue("value"), text(code, "Description")));
				}
				structure.getCodelists().add(bean);
			}
		}
		for (Element concepts : children(root, "Concepts")) {
			ConceptSchemeBean loose = new ConceptSchemeBean();
			for (Element concept : children(concepts, "Concept")) {
				loose.getItems().add(concept(concept));
			}
			if (!loose.getItems().isEmpty()) {
				structure.getConcepts().add(loose);
			}
			for (Element scheme : children(concepts, "ConceptScheme")) {
				ConceptSchemeBean bean = new ConceptSchemeBean();
				for (Element concept : children(scheme, "Concept")) {
					bean.getItems().add(concept(concept));
				}
				structure.getConcepts().add(bean);
			}
		}
		return structure;
	}

	private static ConceptBean concept(Element concept) {
		return new ConceptBean(concept.getAttributeValue("id"), text(concept, "Name"));
	}

	/** The children of the element with the given local name, whatever their namespace. */
	@SuppressWarnings("unchecked")
	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		for (Element child : (List<Element>) parent.getChildren()) {
			if (child.getName().equals(name)) {
				found.add(child);
			}
		}
		return found;
	}

	/** The trimmed text of the child with the given local name, the English one where there are several. */
	private static String text(Element parent, String name) {
		String text = null;
		for (Element child : children(parent, name)) {
			String lang = child.getAttributeValue("lang", Namespace.XML_NAMESPACE);
			if (text == null || "en".equals(lang)) {
				text = child.getTextTrim();
			}
		}
		return text;
	}
}
