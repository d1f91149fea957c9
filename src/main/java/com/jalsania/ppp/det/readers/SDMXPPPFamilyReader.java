/*
 * Loads an SDMX structure file and copies its code lists into a CodeLists object. The file is
 * parsed once by StructureReader, and the stream is closed whether or not parsing throws. Each
 * code list is then routed by its ID: the country, currency and shop-type lists fill their own
 * entries, while the seven survey lists all feed one survey collection. Lists with any other ID
 * are passed over, and every entry is added as description first, then ID.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.ConceptLabelMap;
import com.jalsania.sdmx.model.structure.CodeBean;
import com.jalsania.sdmx.model.structure.CodeListBean;
import com.jalsania.sdmx.model.structure.ConceptBean;
import com.jalsania.sdmx.model.structure.ConceptSchemeBean;
import com.jalsania.sdmx.model.structure.StructureBean;
import com.jalsania.sdmx.readers.StructureReader;

import java.io.FileInputStream;
import java.util.List;
import java.util.ListIterator;

/**
 * Reads the code lists and the structures from an SDMX resource file.
 * 
 */
public class SDMXPPPFamilyReader {
	/**
	 * Code list IDs that parseFile compares against; the survey IDs are grouped together in a
	 * single branch.
	 */
	private static final String SURVEY_CGS = "CL_PPP_CGS_SURVEY";
	private static final String SURVEY_SALAR = "CL_PPP_SALAR_SURVEY";
	private static final String SURVEY_RENTS = "CL_PPP_RENTS_SURVEY";
	private static final String SURVEY_CPIM = "CL_PPP_CPIM_SURVEY";
	private static final String SURVEY_TIPS = "CL_PPP_TIPS_SURVEY";
	private static final String SURVEY_VAT = "CL_PPP_VAT_SURVEY";
	private static final String SURVEY_WEIGH = "CL_PPP_WEIGH_SURVEY";
	private static final String COUNTRY = "CL_PPP_COUNTRY";
	private static final String ITEM_LIST = "CL_PPP_ITEM_LIST";
	private static final String CGS_COU_MT = "CL_PPP_CGS_COU_MT";
	private static final String CURRENCY = "CL_PPP_CURRENCY";
	private static final String SHOP_TYPE = "CL_PPP_SHOP_TYPE";
	private static final String FLAG = "CL_PPP_FLAG";


	/**
	 * Parses the SDMX file and sets the appropriate CodeLists object
	 * 
	 * @param filename The name of the SDMX resource file to parse.
	 * @return CodeLists
	 */
	public static CodeLists parseFile (String filename) throws Exception {
		// The stream is opened outside the try, so a missing file throws before any parsing starts
		// and leaves nothing to close.
		FileInputStream fileInputStream = new FileInputStream(filename);
		CodeLists result = new CodeLists();
		
		StructureReader parser = new StructureReader();
		StructureBean reqMsg = null;
		try {
			reqMsg = parser.doparseStructure(fileInputStream);
		} finally {
			// Closing in finally releases the file even when doparseStructure throws; that
			// exception still reaches the caller.
			fileInputStream.close();
		}
		
		List codelists = reqMsg.getCodelists();
		ListIterator lit = codelists.listIterator();
		while (lit.hasNext()) {
			CodeListBean codelist = (CodeListBean) lit.next();
			List items = codelist.getItems();
			ListIterator i = items.listIterator();
			// For each list only the first matching branch runs, and a list whose ID matches no
			// branch is skipped without reading its items.
			if(codelist.getId().equals(COUNTRY)){
				while(i.hasNext()){
					CodeBean item = (CodeBean) i.next();
					result.addCountry(item.getDescription(), item.getId());
				}
			}
			else if(codelist.getId().equals(CURRENCY)){
				while(i.hasNext()){
					CodeBean item = (CodeBean) i.next();
					result.addCurrency(item.getDescription(), item.getId());
				}
			} else if(codelist.getId().equals(SHOP_TYPE)){
				while(i.hasNext()){
					CodeBean item = (CodeBean) i.next();
					result.addShopType(item.getDescription(), item.getId());
				}
			} else if(codelist.getId().equals(SURVEY_CGS) || codelist.getId().equals(SURVEY_SALAR) || 
					codelist.getId().equals(SURVEY_RENTS) || codelist.getId().equals(SURVEY_CPIM) ||
					codelist.getId().equals(SURVEY_TIPS) || codelist.getId().equals(SURVEY_VAT)  || 
					codelist.getId().equals(SURVEY_WEIGH)){
				// Codes from different survey lists end up in one collection, so a RENTS code and
				// a TIPS code both go through addSurvey.
				while(i.hasNext()){
					CodeBean item = (CodeBean) i.next();
					result.addSurvey(item.getDescription(), item.getId());
				} 
			}
		}
		
		// Concept names are gathered from every concept scheme, keyed by concept ID.
		ConceptLabelMap conceptLabelMap = new ConceptLabelMap();
		List conceptSchemes = reqMsg.getConcepts();
		ListIterator cit = conceptSchemes.listIterator();
		while (cit.hasNext()) {
			ConceptSchemeBean conScheme = (ConceptSchemeBean) cit.next();
			List items = conScheme.getItems();
			ListIterator it = items.listIterator();
			while (it.hasNext()) {
				ConceptBean concept = (ConceptBean) it.next();
				conceptLabelMap.put(concept.getId(), concept.getName());
			}
		}
		return result;		
	}
	
}
