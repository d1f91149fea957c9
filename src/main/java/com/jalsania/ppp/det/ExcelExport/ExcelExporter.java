/*
 * Builds an Excel workbook in the older binary format from an ExcelTable and writes it to a
 * caller's stream. exportTable makes a fresh workbook, gets a named set of shared cell styles from
 * createTableStyles, then lets createTable fill one sheet: page setup, a page-number footer,
 * legend rows, optional info lines and the data rows. Each data cell is typed and styled by
 * decideCellValue, which calls decideSigfigCellStyle when a value asks for significant-figure
 * formatting. The protected helpers build or reuse fonts and styles through string keys cached in
 * fontMap and styleMap. They also restyle existing cells, add in-workbook links and headers, and
 * clean titles into sheet names. Styles, fonts and cached indexes belong to one workbook, so they
 * must come from the workbook the cells live in.
 */
package com.jalsania.ppp.det.ExcelExport;

import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Each instance carries the font and style caches below, so helper calls on the same instance
 * share them.
 */
public class ExcelExporter {

/**
 * Maps a style key, laid out as
 * borderLeft_borderRight_borderTop_borderBottom_align_valign_indent_wrap_fontKey, to the Short
 * index of that style in the workbook. It is filled by createExcelCellStyle and setFontStyle and
 * never cleared, so its indexes only hold for the workbook that first created them.
 */
protected Map styleMap = new LinkedHashMap();
/**
 * Maps a font key in getFontKey's order to the HSSFFont object, shared by getExcelFont and
 * setFontStyle and tied to the workbook that created each font.
 */
protected Map fontMap = new LinkedHashMap();
protected Map sheetMap = new LinkedHashMap();
protected int sheetCount = 0;

static Logger logger = Logger.getLogger(ExcelExporter.class);

//TABLES
	
	public void exportTable(ExcelTable exportTable, OutputStream out) throws Exception { 
		try	{

			// Each call builds its own workbook, so the styles from createTableStyles and the one
			// sheet createTable adds all belong to it.
			HSSFWorkbook wb = new HSSFWorkbook();
			
			HSSFDataFormat df = wb.createDataFormat();
			
			// Styles are created once and looked up by name for every cell, instead of each cell
			// getting a style of its own.
			Map tableStyles = (HashMap) createTableStyles(wb, df);
			
			createTable (exportTable, tableStyles, wb);
			
			// The caller's stream is flushed and closed here, so nothing can be written to it
			// after the workbook.
			wb.write(out);
			out.flush();
			out.close(); 

            } catch (Exception e) {
					// Any failure, including those rethrown by createTable, is wrapped with the
					// table title and keeps the original exception as cause.
					throw new Exception("Cannot export " + exportTable.getTableTitle() + " to excel. Cause: " +e.getMessage(), e); 
		    } 
	}

//PRIVATE SECTION

	//		create table
	private void createTable(ExcelTable exportTable, Map tableStyles,HSSFWorkbook wb) throws Exception {
		try {
			ExcelCell vtCell = null;
			ExcelRow vtRow = null;
			ArrayList rowCells = null;
			ArrayList tableRows = null;
			ArrayList addInfo = null;
			
			HSSFRow row;
			HSSFSheet sheet;
			HSSFCell cell;
			HSSFRichTextString richTxt;

			// Row numbers are zero-based and only ever grow; skipped numbers become blank rows in
			// the sheet.
			int currentRow = 0;
			
			// The timestamp uses the JVM's default time zone and goes into the legend as text, not
			// as a date cell.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			java.util.Date date = new java.util.Date();
			String currentDate = dateFormat.format(date);
			
			// addInfo may be null and is checked below, but tableRows is used without a check, so
			// getTable must not return null.
			addInfo = (ArrayList) exportTable.getAdditionalInfo();
			tableRows = (ArrayList) exportTable.getTable();
			
			//NEW WORKSHEET FOR NEW TABLE
			sheet = wb.createSheet(getValidSheetName(exportTable
					.getTableTitle()));

			//PAGE SETUP
			this.configSheetPageSetup(sheet, (short) 9,
					false,
					Short.parseShort("78"),
					false,
					false,
					new Short("1"),
					new Short("100"),
					0.4, 0.4, 0.8, 0.8
					);
			
			//ADDING FOOTER TO SHEET
			addSheetFooter(sheet);

//			TABLE LEGEND
			currentRow = 0;
			// Legend labels go in column 0 and their values in column 2, leaving column 1 empty.
			// Rows 0, 1 and 2 hold title, survey and creation time.
			row = sheet.createRow(currentRow);
			
			richTxt = new HSSFRichTextString("");
			
			cell = row.createCell(0);
			cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
			richTxt = new HSSFRichTextString("Table title:");
			cell.setCellValue(richTxt);
			cell = row.createCell(2);
			cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
			richTxt = new HSSFRichTextString(exportTable.getTableTitle());
			cell.setCellValue(richTxt);
			
			currentRow++;
			row = sheet.createRow(currentRow);
			cell = row.createCell(0);
			cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
			richTxt = new HSSFRichTextString("Survey:");
			cell.setCellValue(richTxt);
			cell = row.createCell(2);
			cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
			// String concatenation turns a null survey title or year into the text null rather
			// than failing.
			richTxt = new HSSFRichTextString(exportTable.getTableSurveyTitle()+" - "+exportTable.getTableSurveyYear());
			cell.setCellValue(richTxt);
			
			currentRow++;
			row = sheet.createRow(currentRow);
			cell = row.createCell(0);
			cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
			richTxt = new HSSFRichTextString("Table created: ");
			cell.setCellValue(richTxt);
			cell = row.createCell(2);
			cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
			richTxt = new HSSFRichTextString(currentDate);
			cell.setCellValue(richTxt);
			
			// With info lines, one blank row comes first and each line then gets its own row in
			// column 0. After the legend rows 0 to 2, two info lines land on rows 4 and 5.
			if (addInfo != null){
				currentRow++;
				for (int i = 0; i < addInfo.size(); i++){
					currentRow++;
					row = sheet.createRow(currentRow);
					cell = row.createCell(0);
					cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
					richTxt = new HSSFRichTextString((String) addInfo.get(i));
					cell.setCellValue(richTxt);
				}
			}
			
			// Without info lines currentRow is 2 here and becomes 3, which stays blank; the loop
			// pre-increments, so the first data row is 4. With two info lines the blank row is 6
			// and data starts at 7.
			currentRow++; //INSERT SPACE BETWEEN INFO AND DATA TABLE
			
			//TABLE			
			for (int i = 0; i < tableRows.size(); i++) {
				currentRow++;
				row = sheet.createRow(currentRow);
				vtRow = (ExcelRow) tableRows.get(i);
				rowCells = (ArrayList) vtRow.getRow();
				// The sheet column equals the cell's position in the row's list, so rows of
				// different lengths stay ragged. The row's header and info flags apply to every
				// cell in it.
				for (int j = 0; j < vtRow.getRow().size(); j++) {
					vtCell = (ExcelCell) rowCells.get(j);

					cell = row.createCell(j);
					//decide cell 'type'
					decideCellValue (vtCell, cell, tableStyles, vtRow.getIsHeader(), vtRow.getIsAddInfo());
				}
			}
		}
		catch (Exception e) {
			// The new exception carries the message but not the original exception as cause;
			// exportTable then adds the table title around it.
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
	}
	
//	create all table styles
	private Map createTableStyles(HSSFWorkbook wb, HSSFDataFormat df) throws Exception {
		
		// All styles share the two fonts below, and cells find their style by the exact key string
		// used here. A renamed key leaves the lookups in decideCellValue and decideSigfigCellStyle
		// with null.
		Map tableStyles = new HashMap();

		// The header font differs from the body font only by the weight set here; both are 8
		// point, and the legend style also uses this font.
		HSSFFont tableHeaderFont = wb.createFont();
		tableHeaderFont.setBoldweight((short) 700);
		tableHeaderFont.setFontHeightInPoints((short) 8);
		HSSFFont tableBodyFont = wb.createFont();
		tableBodyFont.setFontHeightInPoints((short) 8);


		//		 Table Legend -- left align
		HSSFCellStyle tableLegendStyle = wb.createCellStyle();
		tableLegendStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		tableLegendStyle.setWrapText(false);
		tableLegendStyle.setFont(tableHeaderFont);
		tableStyles.put("tableLegendStyle", tableLegendStyle);
		
		//		table header -- centered and wrapped
		HSSFCellStyle tableHeaderStyle = wb.createCellStyle();
		tableHeaderStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		// Header cells get border value 2 on every side and wrapped text, while every body style
		// uses border value 1 and no wrapping.
		tableHeaderStyle.setBorderTop((short) 2);
		tableHeaderStyle.setBorderBottom((short) 2);
		tableHeaderStyle.setBorderLeft((short) 2);
		tableHeaderStyle.setBorderRight((short) 2);
		tableHeaderStyle.setWrapText(true);
		tableHeaderStyle.setFont(tableHeaderFont);
		tableStyles.put("tableHeaderStyle", tableHeaderStyle);			
		
		//	 table body cell style - center align
		HSSFCellStyle tableBodyStyle = wb.createCellStyle();
		tableBodyStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		tableBodyStyle.setBorderTop((short) 1);
		tableBodyStyle.setBorderBottom((short) 1);
		tableBodyStyle.setBorderLeft((short) 1);
		tableBodyStyle.setBorderRight((short) 1);
		tableBodyStyle.setWrapText(false);
		tableBodyStyle.setFont(tableBodyFont);
		tableStyles.put("tableBodyStyle", tableBodyStyle);
		
//		 table body cell style - right align - for Integer values
		HSSFCellStyle tableBodyNumberStyle = wb.createCellStyle();
		tableBodyNumberStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBodyNumberStyle.setBorderTop((short) 1);
		tableBodyNumberStyle.setBorderBottom((short) 1);
		tableBodyNumberStyle.setBorderLeft((short) 1);
		tableBodyNumberStyle.setBorderRight((short) 1);
		tableBodyNumberStyle.setWrapText(false);
		tableBodyNumberStyle.setFont(tableBodyFont);
		tableStyles.put("tableBodyNumberStyle", tableBodyNumberStyle);
		
//		 table body cell style - right align, one decimal
		HSSFCellStyle tableBody1DecStyle = wb.createCellStyle();
		tableBody1DecStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody1DecStyle.setBorderTop((short) 1);
		tableBody1DecStyle.setBorderBottom((short) 1);
		tableBody1DecStyle.setBorderLeft((short) 1);
		tableBody1DecStyle.setBorderRight((short) 1);
		tableBody1DecStyle.setWrapText(false);
		tableBody1DecStyle.setFont(tableBodyFont);
		// Dec keys exist for 1, 2 and 3 digits and DecPercentage keys for 2 and 3. decideCellValue
		// builds these names from getNumOfDigits, so only those digit counts find a style.
		tableBody1DecStyle.setDataFormat(df.getFormat("0.0"));
		tableStyles.put("tableBody1DecStyle", tableBody1DecStyle);
		
		//		 table body cell style - right align, two decimals
		HSSFCellStyle tableBody2DecStyle = wb.createCellStyle();
		tableBody2DecStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody2DecStyle.setBorderTop((short) 1);
		tableBody2DecStyle.setBorderBottom((short) 1);
		tableBody2DecStyle.setBorderLeft((short) 1);
		tableBody2DecStyle.setBorderRight((short) 1);
		tableBody2DecStyle.setWrapText(false);
		tableBody2DecStyle.setFont(tableBodyFont);
		tableBody2DecStyle.setDataFormat(df.getFormat("0.00"));
		tableStyles.put("tableBody2DecStyle", tableBody2DecStyle);

		//		 table body cell style - right align, two decimals percentage
		HSSFCellStyle tableBody2DecPercentageStyle = wb.createCellStyle();
		tableBody2DecPercentageStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody2DecPercentageStyle.setBorderTop((short) 1);
		tableBody2DecPercentageStyle.setBorderBottom((short) 1);
		tableBody2DecPercentageStyle.setBorderLeft((short) 1);
		tableBody2DecPercentageStyle.setBorderRight((short) 1);
		tableBody2DecPercentageStyle.setWrapText(false);
		tableBody2DecPercentageStyle.setFont(tableBodyFont);
		// A percent format makes Excel show the stored value times 100, so 0.1234 is displayed as
		// 12.34%.
		tableBody2DecPercentageStyle.setDataFormat(df.getFormat("0.00%"));
		tableStyles.put("tableBody2DecPercentageStyle", tableBody2DecPercentageStyle);

		//		 table body cell style - right align, three decimals
		HSSFCellStyle tableBody3DecStyle = wb.createCellStyle();
		tableBody3DecStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody3DecStyle.setBorderTop((short) 1);
		tableBody3DecStyle.setBorderBottom((short) 1);
		tableBody3DecStyle.setBorderLeft((short) 1);
		tableBody3DecStyle.setBorderRight((short) 1);
		tableBody3DecStyle.setWrapText(false);
		tableBody3DecStyle.setFont(tableBodyFont);
		tableBody3DecStyle.setDataFormat(df.getFormat("0.000"));
		tableStyles.put("tableBody3DecStyle", tableBody3DecStyle);

		//		 table body cell style - right align, three decimals percentage
		HSSFCellStyle tableBody3DecPercentageStyle = wb.createCellStyle();
		tableBody3DecPercentageStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody3DecPercentageStyle.setBorderTop((short) 1);
		tableBody3DecPercentageStyle.setBorderBottom((short) 1);
		tableBody3DecPercentageStyle.setBorderLeft((short) 1);
		tableBody3DecPercentageStyle.setBorderRight((short) 1);
		tableBody3DecPercentageStyle.setWrapText(false);
		tableBody3DecPercentageStyle.setFont(tableBodyFont);
		tableBody3DecPercentageStyle.setDataFormat(df.getFormat("0.000%"));
		tableStyles.put("tableBody3DecPercentageStyle", tableBody3DecPercentageStyle);
		
		
		//		 table body cell style - right align, 1sigfig
		HSSFCellStyle tableBody1SigStyle = wb.createCellStyle();
		tableBody1SigStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody1SigStyle.setBorderTop((short) 1);
		tableBody1SigStyle.setBorderBottom((short) 1);
		tableBody1SigStyle.setBorderLeft((short) 1);
		tableBody1SigStyle.setBorderRight((short) 1);
		tableBody1SigStyle.setWrapText(false);
		tableBody1SigStyle.setFont(tableBodyFont);
		tableBody1SigStyle.setDataFormat(df.getFormat("0.0"));
		tableStyles.put("tableBody1SigStyle", tableBody1SigStyle);

		//		 table body cell style - right align, 2sigfig
		HSSFCellStyle tableBody2SigStyle = wb.createCellStyle();
		tableBody2SigStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody2SigStyle.setBorderTop((short) 1);
		tableBody2SigStyle.setBorderBottom((short) 1);
		tableBody2SigStyle.setBorderLeft((short) 1);
		tableBody2SigStyle.setBorderRight((short) 1);
		tableBody2SigStyle.setWrapText(false);
		tableBody2SigStyle.setFont(tableBodyFont);
		tableBody2SigStyle.setDataFormat(df.getFormat("0.00"));
		tableStyles.put("tableBody2SigStyle", tableBody2SigStyle);

		//		 table body cell style - right align, 3sigfig
		HSSFCellStyle tableBody3SigStyle = wb.createCellStyle();
		tableBody3SigStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody3SigStyle.setBorderTop((short) 1);
		tableBody3SigStyle.setBorderBottom((short) 1);
		tableBody3SigStyle.setBorderLeft((short) 1);
		tableBody3SigStyle.setBorderRight((short) 1);
		tableBody3SigStyle.setWrapText(false);
		tableBody3SigStyle.setFont(tableBodyFont);
		tableBody3SigStyle.setDataFormat(df.getFormat("0.000"));
		tableStyles.put("tableBody3SigStyle", tableBody3SigStyle);
		
		//		 table body cell style - right align, 4sigfig
		HSSFCellStyle tableBody4SigStyle = wb.createCellStyle();
		tableBody4SigStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody4SigStyle.setBorderTop((short) 1);
		tableBody4SigStyle.setBorderBottom((short) 1);
		tableBody4SigStyle.setBorderLeft((short) 1);
		tableBody4SigStyle.setBorderRight((short) 1);
		tableBody4SigStyle.setWrapText(false);
		tableBody4SigStyle.setFont(tableBodyFont);
		tableBody4SigStyle.setDataFormat(df.getFormat("0.0000"));
		tableStyles.put("tableBody4SigStyle", tableBody4SigStyle);
		
		//		 table body cell style - right align, 5sigfig
		HSSFCellStyle tableBody5SigStyle = wb.createCellStyle();
		tableBody5SigStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody5SigStyle.setBorderTop((short) 1);
		tableBody5SigStyle.setBorderBottom((short) 1);
		tableBody5SigStyle.setBorderLeft((short) 1);
		tableBody5SigStyle.setBorderRight((short) 1);
		tableBody5SigStyle.setWrapText(false);
		tableBody5SigStyle.setFont(tableBodyFont);
		tableBody5SigStyle.setDataFormat(df.getFormat("0.00000"));
		tableStyles.put("tableBody5SigStyle", tableBody5SigStyle);
		
		//		 table body cell style - right align, 6sigfig
		HSSFCellStyle tableBody6SigStyle = wb.createCellStyle();
		tableBody6SigStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		tableBody6SigStyle.setBorderTop((short) 1);
		tableBody6SigStyle.setBorderBottom((short) 1);
		tableBody6SigStyle.setBorderLeft((short) 1);
		tableBody6SigStyle.setBorderRight((short) 1);
		tableBody6SigStyle.setWrapText(false);
		tableBody6SigStyle.setFont(tableBodyFont);
		tableBody6SigStyle.setDataFormat(df.getFormat("0.000000"));
		tableStyles.put("tableBody6SigStyle", tableBody6SigStyle);
		
		// A HashMap is built here, so the cast to HashMap in exportTable holds.
		return tableStyles;
	}

//	decide cell value: String or Int or Double 
	private void decideCellValue(ExcelCell vtCell, HSSFCell cell, Map tableStyles, boolean isHeader, boolean isAddInfo) throws Exception {
		HSSFRichTextString richTxt = new HSSFRichTextString("");
		
		// Header and info rows are always written as text whatever their content type, so
		// numeric-looking headings stay strings.
		if (isHeader) {
			richTxt = new HSSFRichTextString(vtCell.getCellContents());
			cell.setCellValue(richTxt);
			cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableHeaderStyle"));
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
		}
		else {
			if (isAddInfo) {
				richTxt = new HSSFRichTextString(vtCell.getCellContents());
				cell.setCellValue(richTxt);
				cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableLegendStyle"));
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			}
			else {
				// right align 'int
				if (vtCell.getContentType().equals(Integer.class)) {
					// An empty integer becomes an empty text cell with the centered body style.
					// Any other text goes to Integer.parseInt, whose NumberFormatException ends
					// the whole export.
					if (vtCell.getCellContents().equals("")) {
						richTxt = new HSSFRichTextString("");
						cell.setCellValue(richTxt);
						cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBodyStyle"));				
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					}
					else {
						cell.setCellValue(Integer.parseInt(vtCell.getCellContents()));
						cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBodyNumberStyle"));
						cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
					}
				}
				// right align 'double
				else {
					if (vtCell.getContentType().equals(Double.class)) {
						String number = "";
						if (vtCell.getCellContents().equalsIgnoreCase("")) {
							richTxt = new HSSFRichTextString("");
							cell.setCellValue(richTxt);
							cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBodyStyle"));				
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						}
						else {
							// A comma is read as the decimal separator: "1,25" becomes "1.25"
							// before parsing, and that dotted text also drives the sig-fig count.
							// replace swaps every comma, and Double.parseDouble rejects text with
							// two dots, which aborts the export.
							if (vtCell.getCellContents().contains(",")) {
								number = vtCell.getCellContents().replace(",", ".");
								cell.setCellValue(Double.parseDouble(number));
								// The sig-fig flag takes precedence over the percentage flag. The
								// other two styles are chosen by name from getNumOfDigits, which
								// must match a key stored by createTableStyles.
								if (vtCell.getIsSigNum()) {
									// SIGNIFICANT FIGURES FORMAT
									cell.setCellStyle(decideSigfigCellStyle(number, tableStyles));									
								}
								else {
									if (vtCell.isPercentage()) {
										cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBody" + vtCell.getNumOfDigits() + "DecPercentageStyle"));
									}
									else {
										// NORMAL FORMAT
										cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBody" + vtCell.getNumOfDigits() + "DecStyle"));										
									}
								}
								cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
							}
							else {
								// Dotted text gets the same style choice as the comma case, with
								// the sig-fig count taken from the text as given.
								if (vtCell.getCellContents().contains(".")) {
									cell.setCellValue(Double.parseDouble(vtCell.getCellContents()));
									if (vtCell.getIsSigNum()) {
										// SIGNIFICANT FIGURES FORMAT
										cell.setCellStyle(decideSigfigCellStyle(vtCell.getCellContents(), tableStyles));
									}
									else {
										if (vtCell.isPercentage()) {
											cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBody" + vtCell.getNumOfDigits() + "DecPercentageStyle"));
										}
										else {
											// NORMAL FORMAT
											cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBody" + vtCell.getNumOfDigits() + "DecStyle"));										
										}
									}
									cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
								}
								else {
									if (vtCell.getCellContents().equals("")) {
										richTxt = new HSSFRichTextString("");
										cell.setCellValue(richTxt);
										cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBodyNumberStyle"));				
										cell.setCellType(HSSFCell.CELL_TYPE_STRING);
									}
									else {
										// Text with neither comma nor dot is a whole number: "42"
										// is stored as 42.0 with the Dec style for getNumOfDigits,
										// so with 2 digits it shows as 42.00. The sig-fig and
										// percentage flags are not consulted on this path.
										cell.setCellValue(Double.parseDouble(vtCell.getCellContents()));
										cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBody" + vtCell.getNumOfDigits() + "DecStyle"));
										cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
									}
								}
							}
						}
					}
					// center align String
					else {
						// Any other content type is written as centered text, unchanged.
						richTxt = new HSSFRichTextString(vtCell.getCellContents());
						cell.setCellValue(richTxt);
						cell.setCellStyle((HSSFCellStyle) tableStyles.get("tableBodyStyle"));				
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					}
				}
			}
		}
	}

	//	returns the cell style to use for sig fig format
	private HSSFCellStyle decideSigfigCellStyle (String number, Map tableStyles) throws Exception {
		// The US symbols fix the separator to a dot, so commas must already be converted, as
		// decideCellValue does before calling here.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
		char decSeparator = dfs.getDecimalSeparator();
		String cellStyle = "";
		String decPartStr = "";
		int numOfDecimals = 0;
		
		// Counts the characters after the first decimal separator (a dot), e.g.
		// "12.3456" gives 4 and tableBody4SigStyle.
		if (number.contains(String.valueOf(decSeparator))){
			decPartStr = number.substring(number.indexOf(decSeparator) + 1);
			numOfDecimals = decPartStr.length();
		}
		else {
			numOfDecimals = 0;
		}
		// More than six decimals, as in "0.1234567" with seven, falls back to the right-aligned
		// style that has no decimal format set. No decimals, as in "12.", leaves the key empty;
		// createTableStyles never stores that key, so the lookup gives null.
		if (numOfDecimals > 6) {
			cellStyle = "tableBodyNumberStyle"; //NORMAL FORMAT
		}
		else{
			if (numOfDecimals == 6) {
				cellStyle = "tableBody6SigStyle";
			}
			else {
				if (numOfDecimals == 5){
					cellStyle = "tableBody5SigStyle";
				}
				else {
					if (numOfDecimals == 4) {
						cellStyle = "tableBody4SigStyle";
					}
					else {
						if (numOfDecimals == 3) {
							cellStyle = "tableBody3SigStyle";
						}
						else {
							if (numOfDecimals == 2) {
								cellStyle = "tableBody2SigStyle";
							}
							else {
								if (numOfDecimals == 1) {
									cellStyle = "tableBody1SigStyle";
								}
							}
						}
					}
				}
			}
		}
		return (HSSFCellStyle) tableStyles.get(cellStyle);
	}
	
	/**
	 * Writes a HYPERLINK formula that jumps inside the workbook: with sheet Data, cell B2 and
	 * label Total it is HYPERLINK("#Data!B2", "Total"). Double quotes in the label become single
	 * quotes because the label sits inside a quoted formula string. The sheet and cell text are
	 * inserted as given.
	 */
	protected void createLink(HSSFCell cell, String targetSheet,
			String targetCell, String linkLabel) throws Exception {
		try {
			linkLabel = linkLabel.replaceAll("\"",
			"'");
			String linkFormula =
			"HYPERLINK(\"#" + targetSheet + "!" + targetCell +
			"\", \"" +linkLabel +"\")";
			cell.setCellFormula(linkFormula);
		} catch (Exception e) {
			throw new Exception("Cannot create link. " + "Cause: " +
					e.getMessage(), e);
		}				
	}

	/**
	 * Returns a style with the given borders, alignment, indent, wrap and font, reusing the
	 * workbook's existing one when styleMap already holds the same key. The key puts the values in
	 * getCellStyleKey's order, so setFontStyle can find styles made here. A null font is keyed as
	 * plain FontKey and sets no font on a new style.
	 */
	protected HSSFCellStyle createExcelCellStyle( HSSFWorkbook book, int
			borderLeft, int borderRight, int borderTop,
			int borderBottom, int align, int valign,
			int indent, boolean wrap, HSSFFont font) throws Exception {
		HSSFCellStyle style =
		null;
		java.lang.Short styleIndex = null;
		try {
			String fontKey = "FontKey";
			if (font!= null) {
				fontKey = getFontKey(font);
			}
			String styleKey = borderLeft + "_" +borderRight + "_" +
			borderTop + "_" +
			borderBottom + "_" +
			align + "_" +
			valign + "_" +
			indent + "_" +
			wrap + "_" +fontKey;
		if (styleMap.containsKey(styleKey)) {
			styleIndex =
			(java.lang.Short) styleMap.get(styleKey);
			style = book.getCellStyleAt(styleIndex);
		} else {
			style= book.createCellStyle();
			// The new style was just appended, so its index is the style count minus one: with 25
			// styles after createCellStyle, index 24 is cached.
			short ind = (short) book.getNumCellStyles();
			ind--;
			styleIndex = new Short(ind);
			styleMap.put(styleKey, styleIndex);
			style.setBorderBottom((short) borderBottom);
			style.setBorderTop( (short) borderTop);
			style.setBorderLeft((short) borderLeft);
			style.setBorderRight((short) borderRight);
			style.setAlignment( (short) align);
			style.setVerticalAlignment((short) valign);
			style.setIndention( (short) indent);
			style.setWrapText( wrap);
			if (font != null) {
				style.setFont(font);
			}
		}
		return style;
		} catch (Exception e) {
			throw new Exception("Could not create style for excel cell. " +
			"Cause: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Builds the font part of a key from the font's own attributes, in the order getExcelFont and
	 * setFontStyle also use, so a font read back from a style matches its cache entry.
	 */
	protected String getFontKey(HSSFFont font) {
		StringBuffer buf = new StringBuffer();
		buf.append("FontKey_");
		buf.append(font.getBoldweight()+"_");
		buf.append(font.getColor()+"_");
		buf.append(font.getFontHeightInPoints()+"_");
		buf.append(font.getFontName()+"_");
		buf.append(font.getItalic()+"_");
		buf.append(font.getStrikeout()+"_");
		buf.append(font.getTypeOffset()+"_");
		buf.append(font.getUnderline());
		return buf.toString();
	}
	
	/**
	 * Fit width and height, with automatic page breaks, apply only when fitPage is true. Scale,
	 * paper size, orientation, gridlines and the four margins are always set. createTable passes
	 * fitPage false, so its fit values 1 and 100 have no effect there.
	 */
	public void configSheetPageSetup (HSSFSheet sheet, short paperSize, 
			boolean isLandscape, short scale, boolean showGridlines,
			boolean fitPage, short fitWidth, short fitHeight,
			double leftMargin, double rightMargin, double topMargin,
			double bottomMargin) throws Exception {
		try {
			sheet.setDisplayGridlines(showGridlines);
			sheet.getPrintSetup().setLandscape(isLandscape);
			sheet.getPrintSetup().setPaperSize(paperSize);
			if (fitPage) {
				sheet.setAutobreaks(true);
				sheet.getPrintSetup().setFitHeight(fitHeight);
				sheet.getPrintSetup().setFitWidth(fitWidth);
                }
			sheet.getPrintSetup().setScale(scale);
			sheet.setMargin(HSSFSheet.LeftMargin, leftMargin);
			sheet.setMargin(HSSFSheet.RightMargin,
			rightMargin);
			sheet.setMargin(HSSFSheet.TopMargin, topMargin);
			sheet.setMargin(HSSFSheet.BottomMargin, bottomMargin);
		} catch (Exception e) {
			throw new Exception("Cannot configure sheet's page setup. " +
			"Cause: " + e.getMessage(), e);
		}
	}
	
	protected void addSheetFooter(HSSFSheet sheet) throws Exception {
		try {
			// Puts a page counter in the right footer section, printed like 3 of 7. The font and
			// size codes affect the text that follows them, so they come before the page fields.
			HSSFFooter footer = sheet.getFooter();
			footer.setRight(HSSFHeader.font("Verdana", "Normal") +
			HSSFHeader.fontSize((short) 10) +
			HSSFFooter.page() + " of " + HSSFFooter.numPages());
		} catch (Exception e) {
			throw new Exception("Cannot configure sheet's footer. " +
			"Cause: " + e.getMessage(), e);
		}
	}

	/**
	 * Returns the cached font for this combination of attributes, or creates and caches a new one.
	 * Repeated requests therefore share one font record, and the key order matches getFontKey.
	 */
	protected HSSFFont getExcelFont(HSSFWorkbook book, String fontName,
			boolean italic, byte underline,
			short fontSize, short color,
			short weight, short typeOffset,
			boolean strikeout) {
		HSSFFont font = null;
		String fontKey = "FontKey_" +weight +"_" +
		color +"_" +fontSize +"_" +fontName +"_" +italic +
		"_" +strikeout +"_" +typeOffset + "_" +underline;
		if (fontMap.containsKey(fontKey)) {
			font = (HSSFFont)fontMap.get(fontKey);
		} else {
			font = book.createFont();
			fontMap.put(fontKey, font);
			font.setFontName(fontName);
			font.setFontHeightInPoints(fontSize);
			font.setItalic(italic);
			font.setColor(color);
			font.setUnderline(underline);
			font.setBoldweight(weight);
			font.setStrikeout(strikeout);
			font.setTypeOffset(typeOffset);
		}
		return font;
	}

	/**
	 * Gives the cell a style that keeps its current borders, alignment, indent and wrap but uses
	 * the requested font, with strikeout off and no type offset. The font comes from fontMap or is
	 * created. The style key is the cell style's key with its font part replaced, and that key
	 * finds or creates the style in styleMap.
	 */
	protected void setFontStyle(HSSFWorkbook book, HSSFCell cell,
			String fontName, boolean italic, byte underline,
			short fontSize, short color, short weight
			) throws Exception {
		try {
			HSSFCellStyle style = cell.getCellStyle();
			HSSFFont font = null;
			String fontKey = "FontKey_" +weight +"_" +
			color +"_" +fontSize +"_" +fontName +"_" +italic +
			"_" +false +"_" +0+ "_" +underline;
			if (fontMap.containsKey(fontKey)) {
				font = (HSSFFont)fontMap.get(fontKey);
			} else {
				font = book.createFont();
				fontMap.put(fontKey, font);
				font.setFontName(fontName);
				font.setFontHeightInPoints(fontSize);
				font.setItalic(italic);
				font.setColor(color);
				font.setUnderline(underline);
				font.setBoldweight(weight);
				font.setStrikeout(false);
				font.setTypeOffset((short) 0);
			}
			String styleKey = getCellStyleKey(book, style);
			// getCellStyleKey always ends with getFontKey's output, which starts with FontKey_, so
			// indexOf finds where the font part begins. For example,
			// 1_1_1_1_2_0_0_false_FontKey_... keeps 1_1_1_1_2_0_0_false_ and gets the new font key
			// appended.
			styleKey = styleKey.substring(0, styleKey.indexOf("FontKey_"))
			+ getFontKey(font);
			java.lang.Short styleIndex = null;
			HSSFCellStyle newstyle = null;
			if (styleMap.containsKey(styleKey)) {
				styleIndex = (java.lang.Short)
				styleMap.get(styleKey);
				newstyle = book.getCellStyleAt(styleIndex);
			} else {
				newstyle = book.createCellStyle();
				short ind = (short) book.getNumCellStyles();
				ind--;
				styleIndex = new Short(ind);
				styleMap.put(styleKey, styleIndex);
				// Only the borders, alignments, indent, wrap and font are set on the new style;
				// other attributes of the old style are not carried over.
				newstyle.setBorderBottom(style.getBorderBottom());
				newstyle.setBorderTop(style.getBorderTop());
				newstyle.setBorderLeft(style.getBorderLeft());
				newstyle.setBorderRight(style.getBorderRight());
				newstyle.setAlignment(style.getAlignment());
				newstyle.setVerticalAlignment(style.
				getVerticalAlignment());
				newstyle.setIndention(style.getIndention());
				newstyle.setWrapText(style.getWrapText());
				newstyle.setFont(font);
			}
            cell.setCellStyle(newstyle);
		} catch (Exception e) {
			throw new Exception("Could not set font style. " +
			"Cause: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Replaces the cell's horizontal and vertical alignment, indent and wrap while keeping its
	 * four borders and font. The call goes through createExcelCellStyle, so an equal style is
	 * reused rather than created again.
	 */
	protected void setCellAlignment( HSSFWorkbook book, HSSFCell cell, int
			align, int valign, int indent, boolean wrap) throws Exception {
		try {
			HSSFCellStyle style = cell.getCellStyle();
			HSSFCellStyle newstyle = createExcelCellStyle( book,
					style.
					getBorderLeft(),
					style. getBorderRight(),
					style. getBorderTop(),
					style. getBorderBottom(),
					align, valign,
					indent, wrap,
					book.getFontAt(style.getFontIndex()) );
			cell.setCellStyle(newstyle);
		} catch (Exception e) {
			throw new Exception("Could not set cell alignment. " +
			"Cause: " +e.getMessage(), e);
		}
	}

	/**
	 * Reads a style back into the key layout createExcelCellStyle writes, ending with the key of
	 * the style's font as fetched from the workbook. Any failure is rethrown with its cause.
	 */
	protected String getCellStyleKey(HSSFWorkbook book,
			HSSFCellStyle style) throws Exception {
		StringBuffer buf = new StringBuffer();
		try {
			buf.append(style.getBorderLeft()+"_");
			buf.append(style.getBorderRight()+"_");
			buf.append(style.getBorderTop()+"_");
			buf.append(style.getBorderBottom()+"_");
			buf.append(style.getAlignment()+"_");
			buf.append(style.getVerticalAlignment()+"_");
			buf.append(style.getIndention()+"_");
			buf.append(style.getWrapText()+"_");
			buf.append(getFontKey(book.getFontAt(style.getFontIndex())));
			} catch (Exception e) {
				throw new Exception("Could not get cell style. " +
				"Cause: " +
				e.getMessage(), e);
				}
				return buf.toString();

	}

	/**
	 * Turns a title into a sheet name. Each run of one character listed below becomes a single
	 * underscore, so "Sales by region - A/B" becomes "Sales_by_region___A_B", because space, dash
	 * and space are three separate runs.
	 */
	protected String getValidSheetName(String originalLabel) throws Exception {
		String sheetLabel = null;
		try {
			java.lang.CharSequence inputStr = originalLabel;
			String patternStr = "((\\s+)|(\\\\+)|(/+)|(\\?+)|((\\*)+)|(\\[+)|(\\]+)|('+)|(,+)|(-+)|(\\(+)|(\\)+)|(\"+)|(:+))";

			// replaces whitespace and \ / ? * [ ] ' , - ( ) " :

			String replacementStr = "_";

			// Compile regular expression
			Pattern pattern = Pattern.compile(patternStr);

			// Replace all occurrences of pattern in input
			Matcher matcher = pattern.matcher(inputStr);
			sheetLabel = matcher.replaceAll(replacementStr);


			// Names longer than 31 characters are cut to their first 30; a name of exactly 31
			// characters is kept whole.
			if (sheetLabel.length() > 31) {
				sheetLabel = sheetLabel.substring(0, 30);
			}
		}
		catch (Exception e) {
			throw new Exception("Could not create a valid sheet name. " +
					"Cause: " +e.getMessage(), e);
		}
		return sheetLabel;
	}

	/**
	 * Puts the given title in the centre header section in bold 10 point Verdana; createTable does
	 * not call this, so the header is added only where a caller asks for it.
	 */
	protected void addSheetHeader(HSSFSheet sheet, String headerTitle) throws Exception {
		try {
			HSSFHeader header = sheet.getHeader();
			header.setCenter(HSSFHeader.font("Verdana", "Bold") + HSSFHeader.fontSize((short) 10) + headerTitle);
		} 
		catch (Exception e) {
			throw new Exception("Cannot configure sheet's header. " +
					"Cause: " + e.getMessage(), e);
		}
	}
}
