/*
 * Builds an Excel (HSSF) price-collection template from the items under a Swing tree and writes it
 * to a stream. exportTemplate creates the workbook and passes it to createExcelTemplate. That
 * method builds one shared set of named cell styles, writes a three-row survey header, then a
 * column-header row and a twelve-row month block per item, and protects the sheet. getTableColumns
 * fixes the column layout that both the header row and the input rows follow.
 */
package com.jalsania.ppp.det.ExcelExport;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.model.ItemCharacteristicVO;
import com.jalsania.ppp.det.model.ItemVO;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class ExcelTemplateExporter {


	protected Map styleMap = new LinkedHashMap();
	protected Map fontMap = new LinkedHashMap();
	protected Map sheetMap = new LinkedHashMap();
	protected int sheetCount = 0;

	/**
	 * The stream is written and closed only after the whole workbook is built; any failure is
	 * rethrown with its message, and the stream is then left open by this method.
	 */
	public void exportTemplate(
		Controller controller,
		JTree tree,
		OutputStream out) throws Exception {
		   try {

		      // Create Excel
		      HSSFWorkbook wb = new HSSFWorkbook();

		      HSSFDataFormat df = wb.createDataFormat();

		      // create worksheet and fill it with data
		      createExcelTemplate(wb, df, controller, tree);

		      wb.write(out);
		      out.flush();
		      out.close();

		   }
		   catch (Exception e) {
		      throw new Exception("Cannot export template to excel. Cause: " + e.getMessage(), e);
		   }
		}

	private void createExcelTemplate(HSSFWorkbook wb, HSSFDataFormat df, Controller controller, JTree tree)
		throws Exception {

		   try {

	 // excel data styles
				Map tableStyles = (HashMap) createTableStyles(wb, df);

				// The sheet name joins "Summary " with the survey year string from the
				// controller's data model.
				HSSFSheet sheet =
					wb.createSheet(
						"Summary "
							+ controller
								.getDataModel()
								.getSurveyDetails()
								.getYear());

				// Once protected, every cell whose style stays locked is read-only, so only cells
				// whose style createItemInputSection unlocks remain editable.
				sheet.protectSheet("ESTAT");
				// Widths are in 1/256ths of a character, so 20 * 256 gives a column 20 characters
				// wide.
				sheet.setColumnWidth(0, 20 * 256);
				sheet.setColumnWidth(1, 40 * 256);
				sheet.setColumnWidth(2, 10 * 256);
				sheet.setColumnWidth(3, 10 * 256);
				sheet.setColumnWidth(4, (short)6 * 256);
				for (int i = 5; i < 20; i++) {
					sheet.setColumnWidth(i, 12 * 256);
				}

				//create header section
				createHeaderSection(tableStyles,sheet,controller);

				// The controller fills allItems from the tree root; each element is then cast to
				// ItemVO, so any other type fails with a ClassCastException that is rewrapped
				// below.
				ArrayList allItems=new ArrayList();
				DefaultMutableTreeNode root=(DefaultMutableTreeNode) tree.getModel().getRoot();
				controller.gatherItems(root, allItems);

				// Rows 0 to 2 hold the header section and row 3 stays empty, so item output starts
				// at row 4.
				int rowNum=4;
				Iterator listItr=allItems.iterator();
				while(listItr.hasNext()) {
					ItemVO item=(ItemVO) listItr.next();
					// rowNum is 4 only before the first increment, so only the first item writes
					// the column-header row, and its column names come from that item alone.
					if (rowNum==4) {
						HSSFRow row = sheet.createRow(rowNum);
						createItemSection(tableStyles,row,item);
					}
					// Steps past the header row for the first item and past the previous block's
					// last row for later ones: the first item fills rows 5 to 16, 16 is returned,
					// and the second item fills rows 17 to 28.
					rowNum++;

					rowNum=createItemInputSection(tableStyles,sheet,rowNum,item);
				}

		   }
		   catch (Exception e) {
		      throw new Exception("Cannot export template to excel. Cause: " + e.getMessage(), e);
		   }
		}

	/**
	 * Writes label/value pairs for year, survey code and country in rows 0 to 2, with labels in
	 * column 0 and values in column 1.
	 */
	private void createHeaderSection(Map tableStyles, HSSFSheet sheet,Controller controller) {

		String survey=controller.getDataModel().getSurveyDetails().getCode();
		String country=controller.getDataModel().getSurveyDetails().getCountry();
		String year=controller.getDataModel().getSurveyDetails().getYear();

		HSSFRow row = sheet.createRow(0);
		HSSFCell cell = row.createCell(0);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredStyle"));
		cell.setCellValue("Year");

		cell = row.createCell(1);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("stringNumberStyle"));
		cell.setCellValue(year);


		row = sheet.createRow(1);
		cell = row.createCell(0);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredStyle"));
		cell.setCellValue("Survey");

		cell = row.createCell(1);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("stringTextStyle"));
		cell.setCellValue(survey);


		row = sheet.createRow(2);
		cell = row.createCell(0);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredStyle"));
		cell.setCellValue("Country");

		cell = row.createCell(1);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("stringTextStyle"));
		cell.setCellValue(country);

	}

	/**
	 * Writes four fixed headers in columns 0 to 3, then the getTableColumns names from column 4
	 * on; headerStyle wraps text, so the "\n" in the Reference headers shows as a line break.
	 */
	private void createItemSection(Map tableStyles, HSSFRow row, ItemVO item) {

		int col=0;

		//write the table headers
		HSSFCell cell = row.createCell(col);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("headerStyle"));
		cell.setCellValue("Item Code");


		col++;
		cell = row.createCell(col);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("headerStyle"));
		cell.setCellValue("Item Name");

		col++;
		cell = row.createCell(col);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("headerStyle"));
		cell.setCellValue("Reference\nQuantity");

		col++;
		cell = row.createCell(col);
		cell.setCellStyle((HSSFCellStyle)tableStyles.get("headerStyle"));
		cell.setCellValue("Reference\nUnit");
		String[] tableColumns = getTableColumns(item);
		for (int j = 0; j < tableColumns.length ; j++) {
			col++;
			cell = row.createCell(col);
			cell.setCellStyle((HSSFCellStyle)tableStyles.get("headerStyle"));
			String cellValue=tableColumns[j];
			cell.setCellValue(cellValue);
		}
	}

	/**
	 * Writes twelve rows from startRow, each with 4 + getTableColumns(item).length cells, and
	 * returns the index of the last row written.
	 */
	private int createItemInputSection(Map tableStyles, HSSFSheet sheet, int startRow,ItemVO item) {

		String[] tableColumns = getTableColumns(item);
		// If no characteristic has type 5, this stays empty and the reference quantity cells are
		// left without a value. The last type-5 characteristic wins.
		String refQuantity="";
		String refUnit="";
		ArrayList itemsAttributesList = item.getCharacteristicList();
		for (int y = 0; y < itemsAttributesList.size(); y++) {
			ItemCharacteristicVO attributesObject =
						(ItemCharacteristicVO) itemsAttributesList.get(y);

			// Every characteristic's value is trimmed before its type is checked, so a null value
			// throws even when the type is not 5.
			String value=attributesObject.getValue().trim();
			// characteristic type 5 holds the reference quantity
			if (attributesObject.getType()==5) {

				refQuantity=value;
				refUnit=item.getUnitText();

			}
		}
		int counter=1;
		// twelve rows per item, one for each month
		for (int i = startRow; i <= startRow+12-1; i++) {
			HSSFRow row = sheet.createRow(i);

			// From j = 4 on, cell j holds column name j - 4: 4 Month, 5 price per observed
			// quantity, 6 observed quantity, 7 computed price, 8 variation coefficient, 9
			// observations, 10 min, 11 max, 12 VAT, 13 comments, 14 and on supplementary.
			for (int j = 0; j < 4+tableColumns.length; j++) {
				HSSFCell cell = row.createCell(j);
				if (j==0) {
					cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredStyle"));
					cell.setCellValue(item.getCode());
				} else if (j==1) {
					cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredStyle"));
					cell.setCellValue(item.getLabel());
				} else if (j==2) {
					cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredNumberStyle"));
					cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
					// Double.parseDouble throws NumberFormatException for a non-numeric reference
					// quantity, which ends the export through the wrapping catch blocks.
					if (refQuantity.length() > 0) {
						cell.setCellValue(Double.parseDouble(refQuantity));
					}
				} else if (j==3) {
					cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredStyle"));
					cell.setCellValue(refUnit);
				} else if (j==6) {
					// Reference quantity
					cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredInputNumberStyle"));
					cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
					if (refQuantity.length() > 0) {
						cell.setCellValue(Double.parseDouble(refQuantity));
					}

					// Month number
				} else if (j==4) {
					cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredNumberStyle"));
					// Because this column is written once per row, counter runs from 1 to 12 down
					// the block.
					cell.setCellValue(counter);
					counter++;

					// Average price in reference quantity and units
				} else if (j==7) {
					cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredInputStyle2"));
					cell.setCellType(HSSFCell.CELL_TYPE_FORMULA);

					// Excel rows are one-based, hence i+1: for i = 5 the formula is
					// IF(ISNUMBER(F6),F6*C6/G6,0), which multiplies the observed-quantity price by
					// the reference quantity and divides by the observed quantity. The style of
					// this cell is never unlocked, so it stays read-only.
					cell.setCellFormula("IF(ISNUMBER(F"+ (i+1) +"),F"+ (i+1) + "*C" + (i+1) +"/G" + (i+1) + ",0)");

				} else {
					// The earlier branches take j from 0 to 4, 6 and 7, so this branch only sees j
					// of 5 or more and the column list alone selects 5, 8, 10, 11 and 12.
					if ((i <= startRow || j >= 4)
						&& (j==5 ||
						 	j==8 ||
							j==10 ||
							j==11  || j==12)) {
						// User input (float)
						cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
						cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredInputNumberStyle"));
						// getCellStyle returns the style shared through tableStyles, so this
						// unlocks every cell using coloredInputNumberStyle, including the
						// prefilled column 6.
						cell.getCellStyle().setLocked(false);

						cell.setCellValue("");
					} else if (j==9) {
						// Observation number (INTEGER)
						cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredInputNumberStyle"));
						cell.getCellStyle().setLocked(false);

					} else {
						// User input string
						cell.setCellStyle((HSSFCellStyle)tableStyles.get("coloredInputStyle"));
						// This branch covers column 13 and every supplementary column; unlocking
						// the shared coloredInputStyle here affects all of its cells.
						cell.getCellStyle().setLocked(false);
					}


				}

			}
		}
		return startRow + 12-1;
	}

	/**
	 * Returns 10 fixed names followed by the item's supplementary names in list order; a null
	 * supplementary list gives just the 10. The array index, not the order of assignment, sets the
	 * layout, so index 4 is Variation Coefficient and index 5 Number Of Observations, which are
	 * columns 8 and 9 in createItemInputSection.
	 */
	public String[] getTableColumns(ItemVO item) {

		ArrayList<String> suplList = new ArrayList();

		if (item.getSuplementaryCols()!=null) {
			suplList =item.getSuplementaryCols();
		}

		String[] colNamesArray = new String[10+suplList.size()];

		colNamesArray[0] = "Month";
		colNamesArray[1] = "Avg. Price (in observed quantity)";
		colNamesArray[2] = "Observed Quantity (in reference units)";
		colNamesArray[3] = "Avg. Price (in reference quantity and units)";
		colNamesArray[5] = "Number Of Observations";
		colNamesArray[4] = "Variation Coefficient";
		colNamesArray[6] = "Min Price";
		colNamesArray[7] = "Max Price";
		colNamesArray[9] = "Comments";
		colNamesArray[8] = "VAT Rate";

		for (int j=0; j< suplList.size(); j++) {

			String str_suplementary=suplList.get(j);

			colNamesArray[10+j] = str_suplementary;

		}

		return colNamesArray;
	}

	/**
	 * Each style is created once per workbook and shared by every cell that uses it. The header,
	 * row and number styles use the bold 8-point font, the input styles keep the default font, and
	 * the plain text styles use the 9-point font with no fill.
	 */
	private Map createTableStyles(HSSFWorkbook wb, HSSFDataFormat df) throws Exception {
		Map tableStyles = new HashMap();

			HSSFFont boldFont = wb.createFont();
			boldFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			boldFont.setFontHeightInPoints((short)8);
			HSSFFont stringTextFont = wb.createFont();
			stringTextFont.setFontHeightInPoints((short)9);

			HSSFFont instructionsFont = wb.createFont();
			instructionsFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			instructionsFont.setFontHeightInPoints((short)10);

			//create header style
		      HSSFCellStyle headerStyle = wb.createCellStyle();
		      headerStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		      headerStyle.setFillForegroundColor(new HSSFColor.GREY_25_PERCENT().getIndex());
		      headerStyle.setFillPattern((short)1);
		      headerStyle.setWrapText(true);
		      headerStyle.setFont(boldFont);
		      tableStyles.put("headerStyle",headerStyle);

			//create normal row style
		      HSSFCellStyle coloredStyle = wb.createCellStyle();
		      coloredStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		      coloredStyle.setFillForegroundColor(new HSSFColor.WHITE().getIndex());
		      coloredStyle.setFillPattern((short)1);
		      coloredStyle.setWrapText(false);
		      coloredStyle.setFont(boldFont);
		      tableStyles.put("coloredStyle",coloredStyle);

			//create normal number style
			HSSFCellStyle coloredNumberStyle = wb.createCellStyle();
			coloredNumberStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			coloredNumberStyle.setFillForegroundColor(new HSSFColor.WHITE().getIndex());
			coloredNumberStyle.setFillPattern((short)1);
			coloredNumberStyle.setWrapText(false);
			coloredNumberStyle.setFont(boldFont);
			tableStyles.put("coloredNumberStyle",coloredNumberStyle);

		      //input style
		      HSSFCellStyle coloredInputStyle = wb.createCellStyle();;
		      coloredInputStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		      coloredInputStyle.setFillForegroundColor(new HSSFColor.LIGHT_YELLOW().getIndex());
		      coloredInputStyle.setFillPattern((short)1);
		      coloredInputStyle.setWrapText(false);
		      tableStyles.put("coloredInputStyle",coloredInputStyle);

			//input number style
			HSSFCellStyle coloredInputNumberStyle = wb.createCellStyle();;
			coloredInputNumberStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			coloredInputNumberStyle.setFillForegroundColor(new HSSFColor.LIGHT_YELLOW().getIndex());
			coloredInputNumberStyle.setFillPattern((short)1);
			coloredInputNumberStyle.setWrapText(false);
			tableStyles.put("coloredInputNumberStyle",coloredInputNumberStyle);

			//computed value style
			HSSFCellStyle coloredInputStyle2 = wb.createCellStyle();;
			coloredInputStyle2.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			coloredInputStyle2.setFillForegroundColor(new HSSFColor.LIGHT_GREEN().getIndex());
			coloredInputStyle2.setFillPattern((short)1);
			coloredInputStyle2.setWrapText(false);
			tableStyles.put("coloredInputStyle2",coloredInputStyle2);

			//create plain text style
			HSSFCellStyle stringTextStyle = wb.createCellStyle();
			stringTextStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			stringTextStyle.setWrapText(false);
			stringTextStyle.setFont(stringTextFont);
			tableStyles.put("stringTextStyle",stringTextStyle);

			//create plain number style
			HSSFCellStyle stringNumberStyle = wb.createCellStyle();
			stringNumberStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			stringNumberStyle.setWrapText(false);
			stringNumberStyle.setFont(stringTextFont);
			tableStyles.put("stringNumberStyle",stringNumberStyle);

		   return tableStyles;
	}

}
