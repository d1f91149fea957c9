/*
 * Loads a CGS cross-sectional SDMX price file into the ItemVO objects already held by a Swing
 * tree. readDataset first indexes the tree's items by code into the caller's treeNodes map. It
 * then walks each Section of the dataset's Group, matches it to an item by ECP_ITEM, and copies
 * VAT, representativity, seasonality, comments and observations onto that item. With mergeDBdata
 * set, values the item already holds are compared with the file's, and any differences are written
 * to the item's validation report. loadObservation turns each child element of a Section into
 * fields of an ObservationVO, using the observation number to decide when to open a new one.
 */
package com.jalsania.ppp.det.readers;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.SurveyDetails;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.model.ObservationVO;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class CgsSDMXDatasetReader extends SDMXReader {

	@Override
	public void readDataset(InputStream in, JTree itemsTree, HashMap<String, ItemVO> treeNodes, boolean mergeDBdata, SurveyDetails surveyDetails,Controller controller) throws IOException, JDOMException {

		// Set on the inherited surveyCode field before parsing, so it holds "CGS" even when the
		// file is rejected.
		surveyCode = "CGS";

		SAXBuilder parser = new SAXBuilder();
		// External entities and external DTD loading are turned off, so the builder reads only the
		// supplied stream and fetches no other resources.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The stream is decoded as UTF-8 whatever the XML declaration says, because the builder is
		// given a Reader rather than raw bytes.
		Document xmlDocument = parser.build(new InputStreamReader(in,"UTF-8"));

		Element rootElement = xmlDocument.getRootElement();

		// Only a CrossSectionalData root is accepted; any other message type stops the read before
		// the tree or map is touched.
		if (!rootElement.getName().equals("CrossSectionalData")) {
			throw new JDOMException("XML is not valid");
		}

		// Both the DataSet and Dataset spellings are accepted; of the Group elements, only the
		// first is read, because getChild returns the first match.
		Element dataElement = rootElement.getChild("DataSet", nameSpace);

		if (dataElement == null) {
			dataElement = rootElement.getChild("Dataset", nameSpace);
		}

		Element groupElement = dataElement.getChild("Group", nameSpace);

		DefaultTreeModel model = (DefaultTreeModel) itemsTree.getModel();	

		DefaultMutableTreeNode rootNode = null;
		DefaultMutableTreeNode childNode = null;
		DefaultMutableTreeNode dataNode = null;
		ItemVO item = null;
		String code = null;

		// Only nodes exactly three levels below the tree root are indexed, and their user objects
		// must be ItemVO. A code met twice keeps the last node visited, and entries already in
		// treeNodes stay unless a tree code overwrites them.
		for (int i=0;i<model.getChildCount(model.getRoot());i++) {
			rootNode = (DefaultMutableTreeNode) model.getChild(model.getRoot(), i);

			for (int j=0;j<model.getChildCount(rootNode);j++) {
				childNode = (DefaultMutableTreeNode) model.getChild(rootNode, j);

				for (int x=0;x<model.getChildCount(childNode);x++) {
					dataNode = (DefaultMutableTreeNode) model.getChild(childNode, x);

					item = (ItemVO) dataNode.getUserObject();
					code = item.getCode();
					treeNodes.put(code, item);

				}
			}
		}

		List itemElements = groupElement.getChildren("Section", nameSpace);

		ItemVO targetItem = null;

		for (int i=0;i<itemElements.size();i++) {

			ArrayList<String> reportArray = null;

			Element currentItem = (Element) itemElements.get(i);

			String eCode = currentItem.getAttributeValue("ECP_ITEM");

			// A Section whose ECP_ITEM matches no indexed item is skipped without any report.
			targetItem = (ItemVO) treeNodes.get(eCode);

			if (targetItem != null) {

				String vat = currentItem.getAttributeValue("VAT");
				String representativity = currentItem.getAttributeValue("REPRESENTATIVITY");
				String seasonality = currentItem.getAttributeValue("SEASONALITY");

				// A missing REPRESENTATIVITY becomes "undefined". A missing SEASONALITY ends as
				// "false" after the next two steps, so from here on seasonality is never
				// "undefined".
				if (representativity== null) {
					representativity="undefined";
				}

				if (seasonality == null) {
					seasonality = "undefined";
				}

				if (seasonality.equals("undefined")) {
					seasonality = "false";
				}

				// In merge mode each matched section starts a fresh report list and clears
				// finalized. Otherwise finalized is only ever switched on, by a FINALIZED of
				// "true", and never switched off.
				if (mergeDBdata == true) {
					targetItem.setFinalized(false);
					reportArray = new ArrayList<String>();
				} else {
					String finalized = currentItem.getAttributeValue("FINALIZED");
					if (finalized !=null && finalized.equals("true")) {
						targetItem.setFinalized(true);
					}
				}

				if (vat !=null) {

					try {
						// The file holds VAT as a fraction and it is stored as a percentage:
						// "0.25" becomes 25.0 and is saved as "25.0". An unparsable value is
						// caught below, printed, and leaves the stored vat unchanged.
						Float xmlVat= new Float(vat);
						xmlVat= xmlVat*100;

						// Values are compared through this formatter, so values that agree to two
						// decimals count as equal. For example, a stored "25.0" and an incoming
						// 0.25 both format as "25"; both sides use the default locale.
						NumberFormat nf = DecimalFormat.getInstance();
						nf.setMaximumFractionDigits(2);

						if (mergeDBdata) {
							// The stored vat is already a percentage from an earlier load, so it
							// is compared with the scaled xmlVat directly. If it cannot be parsed,
							// the catch below skips storing the new value.
							String targetVAT = (String) targetItem.getAttributeMap().get("vat");

							if (targetVAT!=null) {
								Float targetVat= new Float(targetVAT);

								if (!nf.format(targetVat).equals(nf.format(xmlVat))) {

									String custString = "Varying VAT values between datasets. Values were: " + nf.format(targetVat) + " and " + xmlVat;
									reportArray.add(custString);

									targetItem.setValidationReport(reportArray);
								}
							} else {
								// With no stored VAT, the survey's default VAT is taken unscaled
								// as the reference. A blank or missing default is itself reported
								// as a difference.
								if (surveyDetails.getDefaultVat()!=null && !surveyDetails.getDefaultVat().trim().equals("")) {
									Float defVat= new Float(surveyDetails.getDefaultVat());

									if (!nf.format(defVat).equals(nf.format(xmlVat))) {

										String custString = "Varying VAT values between datasets. Values were: " + nf.format(defVat) + " and " + xmlVat;
										reportArray.add(custString);

										targetItem.setValidationReport(reportArray);
									}
								} else {
									String custString = "Varying VAT values between datasets. Values were: Empty VAT and " + xmlVat;
									reportArray.add(custString);
									targetItem.setValidationReport(reportArray);
								}
							}
						}

						// This line is reached only when parsing succeeded. The scaled value
						// replaces the item's vat even after a reported mismatch.
						targetItem.getAttributeMap().put("vat", xmlVat.toString());

					} catch (NumberFormatException nfev) {
						nfev.printStackTrace();
						System.out.println("Error with vat: " + nfev.getMessage());
					}
				}

				if (mergeDBdata) {
					String targetRepresentativity= (String) targetItem.getAttributeMap().get("representativity");
					// A difference is reported only when both values are defined; a stored null or
					// "undefined" is filled in without a report.
					if (targetRepresentativity!=null && (!targetRepresentativity.equals("undefined") && !representativity.equals("undefined") && !targetRepresentativity.equals(representativity))) {
						String custString = "Varying representativity values between datasets. Values were: " + targetRepresentativity + " and " + representativity;
						reportArray.add(custString);						
						targetItem.setValidationReport(reportArray);
					}

					// The stored value is kept only when it is defined and the incoming one is
					// "undefined". For example, stored "X" with incoming "undefined" keeps "X";
					// stored "X" with incoming "Y" is reported and becomes "Y".
					if (targetRepresentativity==null) {
						targetItem.getAttributeMap().put("representativity", representativity);
					} else if (targetRepresentativity.equals("undefined")) {
						targetItem.getAttributeMap().put("representativity", representativity);
					} else if (!targetRepresentativity.equals("undefined") && representativity.equals("undefined")) {
						targetItem.getAttributeMap().put("representativity", targetRepresentativity);
					} else {
						targetItem.getAttributeMap().put("representativity", representativity);
					}
					
					String targetSeasonable=(String) targetItem.getAttributeMap().get("seasonality");

					if (targetSeasonable!=null  && (!targetSeasonable.equals("undefined") && !seasonality.equals("undefined") && !targetSeasonable.equals(seasonality))) {

						String custString = "Varying seasonality values between datasets. Values were: " + targetSeasonable + " and " + seasonality;
						reportArray.add(custString);
						targetItem.setValidationReport(reportArray);
					}
					
					// Because seasonality cannot be "undefined" here, the third branch is never
					// taken and the file's value is always stored.
					if (targetSeasonable==null) {
						targetItem.getAttributeMap().put("seasonality", seasonality);
					} else if (targetSeasonable.equals("undefined")) {
						targetItem.getAttributeMap().put("seasonality", seasonality);
					} else if (!targetSeasonable.equals("undefined") && seasonality.equals("undefined")) {
						targetItem.getAttributeMap().put("seasonality", targetSeasonable);
					} else {
						targetItem.getAttributeMap().put("seasonality", seasonality);
					}
				} else {
					// Without merging, the file's values simply replace the item's.
					targetItem.getAttributeMap().put("representativity", representativity);
					targetItem.getAttributeMap().put("seasonality", seasonality);
				}

				String comments = currentItem.getAttributeValue("ITEM_COMMENT");

				if (mergeDBdata) {
					
					if (comments!=null) {
						// When merging, each dataset's comment is prefixed with the survey's
						// dataset name and appended on a new line. For example, stored "D1: late"
						// plus comment "ok" from dataset D2 gives "D1: late\nD2: ok". A blank
						// comment after a non-empty one still adds a "D2: " line.
						if (targetItem.getComments().equals("") && !comments.trim().equals("")) {
							targetItem.setComments(surveyDetails.getDataset() + ": " + comments);
						} else if (targetItem.getComments().equals("") && comments.trim().equals(""))	{
							//Do nothing
						} else {
							targetItem.setComments(targetItem.getComments().trim().concat("\n" + surveyDetails.getDataset() + ": " + comments));
						}						
					}
					
				} else {
					if (comments!=null) {
						targetItem.setComments(comments);	
					}
				}

				String itemOther = currentItem.getAttributeValue("OTHER");

				if (itemOther!=null) {
					// Only an OTHER value of the form "LOCALCOMMENTS=text" is used. A value with a
					// second "=" splits into three parts and is ignored, as is "LOCALCOMMENTS=",
					// because split drops trailing empty strings.
					String keyValues[] = itemOther.split("=");
					if (keyValues.length==2) {
						if (keyValues[0].equals("LOCALCOMMENTS")) {
							targetItem.setLocalComments(keyValues[1]);
						}	
					}
				}

				// All child elements are passed on, whatever their name or namespace.
				// lastObservation carries the previous element's number, so consecutive elements
				// sharing a number fill one ObservationVO.
				List obsElements = currentItem.getChildren();


				int lastObservation = 0;

				for (int j=0;j<obsElements.size();j++) {
					Element currentObs = (Element) obsElements.get(j);	
					lastObservation = loadObservation(currentObs, targetItem,  lastObservation);
				}

				// The count includes observations the item already held, so in merge mode it
				// covers every dataset loaded so far.
				int actualObservations = targetItem.getObservationsList().size();

				// More than ten observations sets both row counts to the exact size; ten or fewer
				// leaves them untouched, and an item with none is excluded.
				if (actualObservations>10) {
					targetItem.setNoRows(actualObservations);
					targetItem.setPreviousNoRows(actualObservations);
				}

				if (actualObservations == 0) {
					targetItem.setIsIncluded(false);
				}

			}

		}



	}

	/**
	 * Returns the element's OBSERVATION_NUMBER for the next call. A missing or non-numeric number
	 * throws NumberFormatException out of readDataset.
	 */
	private int loadObservation(Element obs, ItemVO targetItem, int lastObservation) throws UnsupportedEncodingException {

		int obsNumber = Integer.parseInt(obs.getAttributeValue("OBSERVATION_NUMBER"));

		ArrayList<ObservationVO> existingObs = targetItem.getObservationsList();
		ArrayList<ItemCharacteristicVO> itemCharList = targetItem.getCharacteristicList();	

		ObservationVO targetObs = null;

		// A number above the previous one appends a new ObservationVO; otherwise the element adds
		// to the item's last observation. For example, OBSERVED_QUANTITY 1, OBSERVED_PRICE 1,
		// OBSERVED_PRICE 2 give two observations. The new observation is added before the
		// element's name is checked, so an element of any other name still creates an empty one.
		if (obsNumber > lastObservation) {
			targetObs = new ObservationVO();
			existingObs.add(targetObs);
		} else {
			int allOfThem = existingObs.size();
			targetObs = (ObservationVO) existingObs.get(allOfThem-1);
		}

		String type = obs.getName();

		ItemCharacteristicVO itemChar;

		if (type.equals("OBSERVED_QUANTITY")) {
			String quantity = obs.getAttributeValue("value");
			if (quantity != null) {
				targetObs.getObservedMeasures().put("OBSERVED_QUANTITY", quantity);
			}
			// The unit comes from the item's unit text, not from the element.
			String unitName = targetItem.getUnitText();
			if (unitName != null) {
				targetObs.getObservedAttributes().put("UNIT", unitName);
			}
		}
		
		
		else if (type.equals("OBSERVED_PRICE")) {

			String shopTypeCode = obs.getAttributeValue("SHOP_TYPE");
			if (shopTypeCode !=null) {
				targetObs.getObservedAttributes().put("SHOP_TYPE", shopTypeCode);
			}

			String shop_id = obs.getAttributeValue("SHOP_IDENTIFIER");
			if (shop_id !=null) {
				targetObs.getObservedAttributes().put("SHOP_IDENTIFIER", shop_id);
			}

			String price = obs.getAttributeValue("value");
			if (price != null) {
				targetObs.getObservedMeasures().put("OBSERVED_PRICE", price);
			}

			String discount = obs.getAttributeValue("DISCOUNT");
			// DISCOUNT is stored upper-cased; a missing or blank one defaults to "N".
			if (discount != null && !discount.trim().equals("")) {
				targetObs.getObservedMeasures().put("DISCOUNT_FLAG", discount.toUpperCase());
			} else {
				targetObs.getObservedMeasures().put("DISCOUNT_FLAG", "N");
			}

			String time = obs.getAttributeValue("OBS_TIME");
			if (time != null) {
				// Keeps the text after the first "-", so "A-05" gives "05". With no "-", indexOf
				// returns -1 and the whole string is kept.
				String actualTime=time.substring(time.indexOf("-")+1);
				targetObs.getObservedAttributes().put("OBS_TIME", actualTime);
			}

			String comment = obs.getAttributeValue("OBS_COMMENT");
			if (comment != null) {
				targetObs.getObservedAttributes().put("COMMENTS", comment);
			}		

			String flag = obs.getAttributeValue("FLAG");
			if (flag !=null) {
				targetObs.getObservedAttributes().put("FLAG", flag);
			} else {
				// A missing FLAG defaults to "O".
				targetObs.getObservedAttributes().put("FLAG", "O");
			}

			String brand = obs.getAttributeValue("BRAND");
			if (brand !=null) {
				// BRAND and MODEL are stored under the name of every characteristic whose English
				// name matches, ignoring case; with no such characteristic the value is dropped.
				for (int o=0;o<itemCharList.size();o++) {
					itemChar = (ItemCharacteristicVO) itemCharList.get(o);
					if ("BRAND".equalsIgnoreCase(itemChar.getEnName())) {
						targetObs.getObservedAttributes().put(itemChar.getName(), brand);
					}
				}
			}

			String model = obs.getAttributeValue("MODEL");
			if (model !=null) {
				for (int o=0;o<itemCharList.size();o++) {
					itemChar=(ItemCharacteristicVO) itemCharList.get(o);
					if ("MODEL".equalsIgnoreCase(itemChar.getEnName())) {
						targetObs.getObservedAttributes().put(itemChar.getName(), model);
					}								
				}				
			}

			String extra = obs.getAttributeValue("CHARACTERISTICS");
			if (extra !=null) {

				String sep = obs.getAttributeValue("CHARS_SEPARATOR");

				// The separator is prefixed with a backslash so that a single metacharacter such
				// as "|" matches literally. For example, with "|" the text "COLOUR=red|SIZE=L"
				// yields two pairs; a part without "=" gets an empty value.
				String charValues[] = extra.split("\\" + sep);

				String keyValues[];

				for (int k=0;k<charValues.length;k++) {

					keyValues = charValues[k].split("=");

					String key=keyValues[0];
					String value="";

					if (keyValues.length==2) {
						value=keyValues[1];
					}

					for (int o=0;o<itemCharList.size();o++) {
						itemChar=(ItemCharacteristicVO) itemCharList.get(o);
						// Keys that match no characteristic's English name are dropped.
						if (key.equalsIgnoreCase(itemChar.getEnName())) {
							targetObs.getObservedAttributes().put(itemChar.getName(), value);
						}								
					}
				}
			}

			String localUse = obs.getAttributeValue("LOCAL_USE");

			if (localUse != null) {

				// LOCAL_USE always uses "|" as its separator. Keys and values are trimmed, and
				// only COLLECTOR and OTHER are kept, under the labels "Price\nCollector" and
				// "Other".
				String SEPARATOR = "|";
				String localValues[] = localUse.split("\\" + SEPARATOR);

				String keyValues[];

				for (int k=0;k<localValues.length;k++) {

					keyValues = localValues[k].split("=");

					String key=keyValues[0].trim();
					String value="";

					if (keyValues.length==2) {
						value=keyValues[1].trim();
					}
					if (key.equals("COLLECTOR")) {
						targetObs.getLocalInformation().put("Price\nCollector", value);
					}else if (key.equals("OTHER")) {
						targetObs.getLocalInformation().put("Other", value);
					}
				}
			}

		}
		
		return obsNumber;
	}

}
