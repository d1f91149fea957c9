/*
 * Bridges a JTable and the system clipboard so that Ctrl+C and Ctrl+V move tab-separated text
 * between the table and a spreadsheet. Copy reads a contiguous selected block cell by cell into
 * text joined by tabs and line ends. Paste splits the clipboard text into lines and tabs and lays
 * it over the table from the first selected cell, adding rows past the end. Each pasted cell goes
 * through validateSetValue, which picks a check by table, row or column; each check either writes
 * the cell or opens an error dialog whose corrected input is fed back into validateSetValue. The
 * three action strings carry the outcome back to pasteRows, and the DetItemPane listener is
 * detached for the paste and re-attached with one update event.
 */
package com.jalsania.ppp.det.ExcelExport;

import com.jalsania.ppp.det.ui.DetItemPane;
import com.jalsania.ppp.det.ui.tables.CgsItemObservationsTable;
import com.jalsania.ppp.det.ui.tables.CpiMonthlyValuesTable;
import com.jalsania.ppp.det.ui.tables.CpiMonthlyValuesTableModel;
import com.jalsania.ppp.det.ui.tables.DetTableModel;
import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTable;
import com.jalsania.ppp.det.ui.tables.RentsItemObservationsTableModel;
import com.jalsania.ppp.det.ui.tables.SalarItemObservationsTable;
import com.jalsania.ppp.det.ui.tables.SalarItemObservationsTableModel;
import com.jalsania.ppp.det.ui.tables.TipValuesTable;
import com.jalsania.ppp.det.ui.tables.TipValuesTableModel;
import com.jalsania.ppp.det.ui.tables.VatValuesTable;
import com.jalsania.ppp.det.ui.tables.VatValuesTableModel;
import com.jalsania.ppp.det.ui.tables.WeightValuesTable;
import com.jalsania.ppp.det.ui.tables.WeightValuesTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * The Excel Adapter maps the Copy and Paste keyboard actions of a JTable
 * to the system clipboard, using tab separated rows that an external
 * spreadsheet application understands.
 *
 * <p>Pasted values are validated per table before they are set.</p>
 */
public class ExcelAdapter implements ActionListener
{
    /**
     * Current clipboard line and current token while pasteRows runs; they hold no meaning between
     * pastes.
     */
    private String rowstring;
    private Object value;
    private Clipboard system;
    private StringSelection stsel;
    /**
     * Table being served; the constructor registers the key actions on it, so a table set later
     * through setJTable gets no Copy or Paste bindings from this class.
     */
    private JTable jTable1 = null;
    /**
     * Model listener that is removed while pasting and re-added at the end.
     */
    private DetItemPane panel = null;
	/**
	 * Sentinel strings returned by the validators: abort ends the whole paste, cancel skips one
	 * cell, and validated means the cell was written. Any other returned object is a corrected
	 * value that still has to be checked.
	 */
	private static final String ABORT_ACTION = "abort";
	private static final String CANCEL_ACTION = "cancel";
	private static final String VALIDATED_ACTION = "validated";

    /**
     * The Excel Adapter is constructed with a
     * JTable on which it enables Copy-Paste.
     *
     * @param myJTable JTable
     * @param monitor pane listening to the table model
     */
    public ExcelAdapter(JTable myJTable, DetItemPane monitor)
    {
        jTable1 = myJTable;
        this.panel = monitor;
        // Identifying the copy KeyStroke user can modify this
        // to copy on some other Key combination.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
        // Identifying the Paste KeyStroke user can modify this
        // to paste on some other Key combination.
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
        // WHEN_FOCUSED means the shortcuts act only while the table itself has keyboard focus; the
        // command strings are matched in actionPerformed.
        jTable1.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
        jTable1.registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public JTable getJTable() {
        return jTable1;
    }

    public void setJTable(JTable jTable1) {
        this.jTable1 = jTable1;
    }


    /**
     * The platform line separator ends each copied row; pasteRows splits on both \r and \n, so
     * either form is read back.
     */
    private static final String newline = System.getProperty("line.separator");
    /**
     * Copies the current selection to the system clipboard as tab separated rows.
     * Selections comprising non-adjacent cells result in invalid selection and
     * then copy action cannot be performed.
     */
    public void copyRows()
    {

        StringBuffer sbf = new StringBuffer();

        // Check to ensure we have selected only a contiguous block of cells
        int numcols = jTable1.getSelectedColumnCount();
        int numrows = jTable1.getSelectedRowCount();
        if ((numcols == 0) || (numrows == 0))
            return;

        int[] rowsselected = jTable1.getSelectedRows();
        int[] colsselected = jTable1.getSelectedColumns();

        // A block is contiguous when the first-to-last index span equals the count minus one and
        // the count matches the index array. For example, rows {2,3,4} give 3-1 == 4-2 and pass,
        // while rows {2,4} give 2-1 != 4-2 and show the error.
        if (!((numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0]
               && numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length - 1] -
               colsselected[0] && numcols == colsselected.length)))
        {
            JOptionPane.showMessageDialog(null, "Invalid Copy Selection",
                                          "Invalid Copy Selection",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        for (int i = 0; i < numrows; i++)
        {
            for (int j = 0; j < numcols; j++)
            {
                // Values are appended in their string form, so a null cell is copied as the text
                // "null"; validateSetValue turns "null" back into an empty cell on paste.
                sbf.append(jTable1.getValueAt(rowsselected[i], colsselected[j]));
                if (j < numcols - 1)
                    sbf.append("\t");
            }
            sbf.append(newline);
        }
        // The selection object serves as both the clipboard content and its owner.
        stsel = new StringSelection(sbf.toString());
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
        system.setContents(stsel, stsel);
    }

    /**
     * Pastes the clipboard contents by aligning its upper left corner with the
     * first cell of the current selection, adding rows when needed.
     */
    public void pasteRows()
    {
    	// Paste expects the model to be both a DefaultTableModel and a DetTableModel; with any
    	// other model the casts throw.
    	DefaultTableModel dmodel = (DefaultTableModel)jTable1.getModel();
    	if (jTable1.getSelectedRowCount() == 0 || jTable1.getSelectedColumnCount() == 0)
    		return;
    	// The pane is detached so that each setValueAt during the paste does not notify it; every
    	// path out of this method below re-attaches it and fires one update.
    	dmodel.removeTableModelListener(panel);
    	
    	// Position of the last cell written, which the single final update event refers to; it
    	// stays at 0,0 if nothing is written.
    	int lastRowChanged = 0;
    	int lastColumnChanged = 0;
    	
        int startRow = (jTable1.getSelectedRows())[0];
        int startCol = (jTable1.getSelectedColumns())[0];
        
		DetTableModel detModel = ((DetTableModel)jTable1.getModel());
		// Columns to the left of the first editable column are skipped by shifting the anchor
		// right. For example, selecting column 0 when the first editable column is 2 starts the
		// paste at column 2.
		if (startCol < detModel.getFirstEditableColumn()) {
			startCol = detModel.getFirstEditableColumn();
		}
		        
        try
        {
            // Reads the clipboard as plain text; a clipboard without text ends in the catch below.
            String trstring = (String) (system.getContents(this).getTransferData(DataFlavor.stringFlavor));
            // StringTokenizer treats \r and \n as separate delimiters and skips empty tokens, so
            // CRLF line ends work and blank lines are dropped rather than pasted as empty rows.
            StringTokenizer st1 = new StringTokenizer(trstring, "\r\n");
            for (int i = 0; st1.hasMoreTokens(); i++)
            {
                rowstring = st1.nextToken();
                // split drops trailing empty strings, so empty cells at the end of a line are not
                // pasted; inner empty fields stay and clear their cell.
                String[] tokens = rowstring.split("\t");
                for (int j = 0; j < tokens.length; j++)
                {
                    value = tokens[j];
                    // The target lies inside the table: only editable cells are validated and
                    // written, and read-only cells keep their value.
                    if (startRow + i < jTable1.getRowCount() && startCol + j < jTable1.getColumnCount())
                    {
                        if (jTable1.getModel().isCellEditable(startRow + i, startCol + j))
                        {
                        	Object validationResult = validateSetValue(value, startRow + i, startCol + j); 
                        	// Cancel skips only this cell. Abort re-attaches the pane, fires the
                        	// update for the cells written so far and leaves the rest of the
                        	// clipboard unpasted.
                        	if (validationResult.equals(CANCEL_ACTION)) {
                        		continue;
                        	} else if (validationResult.equals(ABORT_ACTION)) {
                        		dmodel.addTableModelListener(this.panel);
                        		dmodel.fireTableCellUpdated(lastRowChanged, lastColumnChanged);
                        		return;
                        	}
                        	
                        	lastRowChanged = startRow + i;
                        	lastColumnChanged = startCol + j; 
                                 
                        }
                    } else {
                    	// The target lies outside the current rows or columns: a row of nulls is
                    	// appended before validating, which lets a paste extend the table
                    	// downward.
                    	if (jTable1.getModel().isCellEditable(startRow + i, startCol + j))
                        {
                    		
                    		Object[] aRow = new Object[jTable1.getColumnCount()];
                    		for(int k=0; k < aRow.length; k++){
                    			aRow[k]=null;
                    		}
                    		dmodel.addRow(aRow);
                    		Object validationResult = validateSetValue(value, startRow + i, startCol + j); 
                        	if (validationResult.equals(CANCEL_ACTION)) {
                        		continue;
                        	} else if (validationResult.equals(ABORT_ACTION)) {
                        		dmodel.addTableModelListener(this.panel);
                        		dmodel.fireTableCellUpdated(lastRowChanged, lastColumnChanged);
                        		return;
                        	}
                    		
                    		lastRowChanged = startRow + i;
                    		lastColumnChanged = startCol + j; 
                            
                        	
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure stops the paste at that point, but the listener is still restored below.
            ex.printStackTrace();
        }
        //fire a modification event in order to refresh the table and trigger the underlying objects update
 	    dmodel.addTableModelListener(this.panel);
        // One event for the last changed cell refreshes the view and lets the pane update its
        // underlying objects.
        dmodel.fireTableCellUpdated(lastRowChanged, lastColumnChanged);
    }

    /**
     * Dispatches the Copy and Paste keyboard actions.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Both commands are checked independently, and any other command does nothing.
        if (e.getActionCommand().compareTo("Copy") == 0)
        {
            copyRows();
        }
        if (e.getActionCommand().compareTo("Paste") == 0)
        {
            pasteRows();
        }
    }
    
    /*
     * Validates the value sent to the "setValueAt" method based on the column inwhich its being set
     * and replaces the old value if the new value is correct 
     */
    private Object validateSetValue(Object value, int rowIndex, int colIndex){
		// The column class and the table type select the validator; the validators write the cell
		// themselves when the value passes.
		Class colClass = jTable1.getColumnClass(colIndex);
		// A fresh default-locale formatter is created on each call, because the validators change
		// its settings.
		NumberFormat nf = NumberFormat.getInstance();

		// Stays "" when no branch below assigns it; pasteRows treats that like a written cell.
		Object result = "";

		//empty values clear the cell
		if(value == null || value.equals("null") || value.equals("")){
			value = null;
			jTable1.setValueAt(value, rowIndex, colIndex);
			return VALIDATED_ACTION;
		}
		else if(jTable1 instanceof CgsItemObservationsTable){
			//if this was an Integer type column - for example 	
			if (colClass.getCanonicalName().equalsIgnoreCase(Integer.class.getCanonicalName())){
				result = validateIntegerValue(nf, jTable1.getColumnName(colIndex), value, rowIndex, colIndex);

			}
			else if(colClass.getCanonicalName().equalsIgnoreCase(Double.class.getCanonicalName())){
				result = validateDoubleValue(nf, jTable1.getColumnName(colIndex),value, rowIndex, colIndex);
			}
			//exceptional case - when processed value class is String but this is the shop type column - so it must contain integer. 
			//So a second validation is performed and this time it is possible to parse the string into integer
			else if(jTable1.getColumnName(colIndex).equals("Shop Type")){
				result = validateIntegerValue(nf, jTable1.getColumnName(colIndex), value, rowIndex, colIndex);
			}
			else if(jTable1.getColumnName(colIndex).equals("Discount\nFlag")){
				result = validateStringValue(jTable1.getColumnName(colIndex), value, rowIndex, colIndex);
			}
			else{
				jTable1.setValueAt(value, rowIndex, colIndex);
				return VALIDATED_ACTION;
			}


		}
		else if(jTable1 instanceof SalarItemObservationsTable) {
			// The salary, rents and CPI tables hold one kind of value per row, so the check is
			// chosen by the model's row class. The label "row name - column name" is shown in
			// errors and later split to recover the row name.
			String label = SalarItemObservationsTableModel.getRowsNames(rowIndex) + " - " + jTable1.getColumnName(colIndex);
			if (((SalarItemObservationsTableModel)jTable1.getModel()).getRowClass(rowIndex).equals(Integer.class)){
				result = validateIntegerValue(nf, label, value, rowIndex, colIndex);
			}
			else if(((SalarItemObservationsTableModel)jTable1.getModel()).getRowClass(rowIndex).equals(Double.class)){
				result = validateDoubleValue(nf, label, value, rowIndex, colIndex);
			}

			else{
				jTable1.setValueAt(value, rowIndex, colIndex);
				return VALIDATED_ACTION;
			}	

		}
		else if(jTable1 instanceof RentsItemObservationsTable) {
			String label = RentsItemObservationsTableModel.getRowsNames(rowIndex) + " - " + jTable1.getColumnName(colIndex);
			if (((RentsItemObservationsTableModel)jTable1.getModel()).getRowClass(rowIndex).equals(Integer.class)){
				result = validateIntegerValue(nf, label, value, rowIndex, colIndex);
			}
			else if(((RentsItemObservationsTableModel)jTable1.getModel()).getRowClass(rowIndex).equals(Double.class)){
				result = validateDoubleValue(nf, label, value, rowIndex, colIndex);
			}
			else{
				jTable1.setValueAt(value, rowIndex, colIndex);
				return VALIDATED_ACTION;
			}

		}
		else if(jTable1 instanceof CpiMonthlyValuesTable) {
			String label = CpiMonthlyValuesTableModel.getRowsNames(rowIndex) + " - " + jTable1.getColumnName(colIndex);
			if (((CpiMonthlyValuesTableModel)jTable1.getModel()).getRowClass(rowIndex).equals(Integer.class)){
				result = validateIntegerValue(nf, label, value, rowIndex, colIndex);
			}
			else if(((CpiMonthlyValuesTableModel)jTable1.getModel()).getRowClass(rowIndex).equals(Double.class)){
				// Row 13 of the CPI table goes through the percentage parser, so text such as
				// "25%" is accepted there.
				if(rowIndex == 13){
					result = validatePercentageValue(nf, label, value, rowIndex, colIndex);
				}else{
					result = validateDoubleValue(nf, label, value, rowIndex, colIndex);
				}
			}
			else{
				jTable1.setValueAt(value, rowIndex, colIndex);
				return VALIDATED_ACTION;
			}

		}
		else if(jTable1 instanceof TipValuesTable) {
			String label = TipValuesTableModel.getRowsNames(rowIndex) + " - " + jTable1.getColumnName(colIndex);
			// Row 3 of this table goes through the percentage parser; every other row uses the
			// plain decimal check.
			if(rowIndex == 3){
				result = validatePercentageValue(nf, label, value, rowIndex, colIndex);
			}
			else{
				result = validateDoubleValue(nf, label, value, rowIndex, colIndex);
			}

		}
		else if(jTable1 instanceof VatValuesTable) {
			String label = VatValuesTableModel.getRowsNames(rowIndex) + " - " + jTable1.getColumnName(colIndex);
			// VAT rows 13 to 18 go through the percentage parser, and the range check in
			// validateAllSurveysDoubleValues allows -100 to 100 for them.
			if((rowIndex == 18) || (rowIndex == 13) || (rowIndex == 14) || (rowIndex == 15) || (rowIndex == 16) || (rowIndex == 17)){
				result = validatePercentageValue(nf, label, value, rowIndex, colIndex);
			}
			else{
				result = validateDoubleValue(nf, label, value, rowIndex, colIndex);
			}

		}
		else if(jTable1 instanceof WeightValuesTable) {
			String label = WeightValuesTableModel.getRowsNames(rowIndex) + " - " + jTable1.getColumnName(colIndex);
			// Only columns from index 2 onward are checked and written; pastes into the first two
			// columns leave the cell unchanged.
			if (colIndex >= 2){
				result = validateDoubleValue(nf, label, value, rowIndex, colIndex);
			}

		}

		return result;
	}
    
    
    /*
     * Validates the Month column values of the CGS observations table and repopulates 
     * the value of the table (after it is validated) by calling setValueAt(value, rowIndex, colIndex)
     */
    private Object validateCgsMonthValues(Integer value, int rowIndex, int colIndex){
		Object result = null;

		// Month accepts 1 to 12 inclusive, so 0 or 13 opens the error dialog; the value is stored
		// in its string form.
		if ((value <= 12) && (value >= 1)){
			jTable1.setValueAt(value.toString(), rowIndex, colIndex);
			result = VALIDATED_ACTION;						
		}
		else{
			String errorMessage = "The value for 'Month' must be a positive integer from 1 to 12.";

			result = displayPasteErrorMessage(errorMessage, rowIndex);
		} 

		return result;
	}
    
    /*
     * Validates the ShopType column values of the CGS observations table and repopulates 
     * the value of the table (after it is validated) by calling setValueAt(value, rowIndex, colIndex)
     */
    private Object validateCgsShopTypeValues(Integer value, int rowIndex, int colIndex){
		Object result = null;

		// Shop type accepts 1 to 12 or exactly 99. For example, 0 and 13 are rejected and 99
		// passes.
		if ((value >= 1) && ((value <= 12) || (value == 99))){
			jTable1.setValueAt(value.toString(), rowIndex, colIndex);
			result = VALIDATED_ACTION;						
		}
		else{
			String errorMessage = "The value for 'Shop type' must be between 1 and 12 or 99.";

			result = displayPasteErrorMessage(errorMessage, rowIndex);
		} 

		return result;
			
	}

    /*
     * Validates the Discount values of the CGS observations table and repopulates 
     * the value of the table (after it is validated) by calling setValueAt(value, rowIndex, colIndex)
     */
    private Object validateCgsDiscountValues(String value, int rowIndex, int colIndex){
		Object result = null;
		
		// The comparison ignores case and the flag is stored in upper case, so "r" becomes "R".
		if (value.toUpperCase().equals("N") ||
		  (value.toUpperCase().equals("R")) ||
		  (value.toUpperCase().equals("T")) ||
		  (value.toUpperCase().equals("Q"))){		
			jTable1.setValueAt(value.toString().toUpperCase(), rowIndex, colIndex);
			result = VALIDATED_ACTION;						
		}
		else{
			String errorMessage = "The value for 'Discount Flag' must be among N, R, Q, T";
			
			result = displayPasteErrorMessage(errorMessage, rowIndex);
		} 

		return result;

		
	}
    /**skill Level is an integer > 0
    */
    private Object validateSalarSkillLevelValues(Integer value, int rowIndex, int colIndex){
		Object result = null;
		
		// Zero and negative values are rejected: 0 fails and 1 passes.
		if (value <= 0) {
			String errorMessage = "The value for 'Observed skill level' must be a positive integer.";
			
			result = displayPasteErrorMessage(errorMessage, rowIndex);
		} 
		else{
			jTable1.setValueAt(value.toString(), rowIndex, colIndex);
			result = VALIDATED_ACTION;			
		}


		return result;

		
	}
    
     /*
     * Validates the double values values for all surveys that allow double input and repopulates 
     * the value of the table (after it is validated) by calling setValueAt(value, rowIndex, colIndex)
     */
    private Object validateAllSurveysDoubleValues(double value, String label, int rowIndex, int colIndex){
		Object result = null;
		String errorMessage = "";
		
		//take the row's name
		String labels[] = label.split("-");
		labels[0] = labels[0].trim();
		
		//salary observation percentage values validation
		if(labels[0].equals(SalarItemObservationsTableModel.getRowsNames(3)) || 
		   labels[0].equals(SalarItemObservationsTableModel.getRowsNames(5))) {
				if ((value < 0.0) || (value > 100.0)){
					errorMessage = "The value for '"+label+"' must be a percentage (0 - 100)";
					
					result = displayPasteErrorMessage(errorMessage, rowIndex);
				}
				else{
					jTable1.setValueAt(value, rowIndex, colIndex);
					result = VALIDATED_ACTION;						
				}
			}

		//CPI Monthly values validation
		else if(labels[0].equals(CpiMonthlyValuesTableModel.getRowsNames(13))) {
			// CPI row 13 is a fraction from 0 to 1, so "25%" parsed as 0.25 passes while 25 fails.
			if ((value < 0.0) || (value > 1.0)){
				errorMessage = "The value for '"+label+"' must be a percentage (0 - 1)";

				result = displayPasteErrorMessage(errorMessage, rowIndex);
			}
			else{
				jTable1.setValueAt(value, rowIndex, colIndex);
				result = VALIDATED_ACTION;						
			}
		}
		
		//VAT values validation
		else if((labels[0].equals(VatValuesTableModel.getRowsNames(18)))||
				(labels[0].equals(VatValuesTableModel.getRowsNames(13))) ||
				(labels[0].equals(VatValuesTableModel.getRowsNames(14))) || 
				(labels[0].equals(VatValuesTableModel.getRowsNames(15))) || 
				(labels[0].equals(VatValuesTableModel.getRowsNames(16))) || 
				(labels[0].equals(VatValuesTableModel.getRowsNames(17)))){
			
			if ((value < -100.0) || (value > 100.0)){
				errorMessage = "The value for '"+label+"' must be a percentage [0 - 100], positive or negative";
				
				result = displayPasteErrorMessage(errorMessage, rowIndex);
			}
			else{
				jTable1.setValueAt(value, rowIndex, colIndex);
				result = VALIDATED_ACTION;						
			}
		}
		
		//other values must not be negative, except in the weight values table
		else if (value < 0.0 && !(jTable1 instanceof WeightValuesTable)){
			errorMessage = "The value for '"+label+"' must be a positive decimal number.";
			result = displayPasteErrorMessage(errorMessage, rowIndex);
		}
		
		else{
			// Doubles are stored boxed, while the integer checks store strings.
			jTable1.setValueAt(value, rowIndex, colIndex);
			result = VALIDATED_ACTION;						
		}
		

		return result;

		
	}
	private Object validateIntegerValue(NumberFormat nf, String label, Object value, int rowIndex, int colIndex){
		// With grouping off, a separator ends parsing, and NumberFormat.parse reads only the
		// leading number, so "1,234" gives 1 and "12abc" gives 12. Only text with no leading
		// number raises ParseException, and intValue truncates, so "7.9" becomes 7.
		nf.setGroupingUsed(false);
		Object result = null;

		try {
			Number valueNum = nf.parse(value.toString());
			Integer valueInt = valueNum.intValue();
			
			//first validate month values
			if (label.equals("Month")){
				result = validateCgsMonthValues(valueInt, rowIndex, colIndex);
			}
			//then validate shop type values
			else if (label.equals("Shop Type")){
				result = validateCgsShopTypeValues(valueInt, rowIndex, colIndex);
			}
			else if (rowIndex == SalarItemObservationsTableModel.OBS_SKILL_LEVEL_ROW){
				result = validateSalarSkillLevelValues(valueInt, rowIndex, colIndex);
			}
			
		
		
		
			// A string other than the three actions is the user's corrected input. It goes back
			// through validateSetValue for the same cell, so the dialog repeats until the value is
			// valid or the user cancels or aborts.
			if (result.equals(ABORT_ACTION) || result.equals(CANCEL_ACTION)) {
				return result;
			}
			else {
				if (result.equals(VALIDATED_ACTION)) {
					return result;
				}
				else {
					return validateSetValue(result, rowIndex, colIndex);
				}
			}
		} catch (ParseException ex) {
			String errorMessage = "The value for "+label+" must be an integer. " + 
			"\nThe value you entered contained text.";
			
			result=displayPasteErrorMessage(errorMessage, rowIndex);
			if (result.equals(ABORT_ACTION) || result.equals(CANCEL_ACTION)) {
				return result;
			}
			else {
				return validateSetValue(result, rowIndex, colIndex);
			}
			
		}
		
	}
	
	private Object validateDoubleValue(NumberFormat nf, String label, Object value, int rowIndex, int colIndex){
		
		nf.setParseIntegerOnly(false);
		Object result = null;
			
		try {

			String valueStr = value.toString();
			
			if(value == null){
				value.toString().equals("");
			}
			
			//accept a comma as the decimal separator
			if(value.toString().contains(",")){
				// Commas become dots, so "3,5" parses as 3.5; Double.parseDouble rejects any text
				// that is not entirely a number, and that case lands in the catch.
				valueStr = value.toString().replace(',', '.');
			}
			
			double valueDouble = Double.parseDouble(valueStr);
			result = validateAllSurveysDoubleValues(valueDouble, label, rowIndex, colIndex);
			
			if (result.equals(ABORT_ACTION) || result.equals(CANCEL_ACTION)) {
				return result;
			}
			else {
				if (result.equals(VALIDATED_ACTION)) {
					return result;
				}
				else {
					return validateSetValue(result, rowIndex, colIndex);
				}
			}
		} catch (Exception ex) {
			String errorMessage = "The value for '"+label+"' must be a decimal number."+
			"\nThe value you entered contained text.";
			
			result=displayPasteErrorMessage(errorMessage, rowIndex);
			if (result.equals(ABORT_ACTION) || result.equals(CANCEL_ACTION)) {
				return result;
			}
			else {
				return validateSetValue(result, rowIndex, colIndex);
			}
			
		}
	}	
	
	private Object validatePercentageValue(NumberFormat nf, String label, Object value, int rowIndex, int colIndex){
		
		nf.setParseIntegerOnly(false);
		Object result = null;
			
		try {
			
			String valueStr = value.toString();
			double valueDouble = 0.0;
			
			if(value == null){
				value.toString().equals("");
			}
			
			//accept a comma as the decimal separator
			if(value.toString().contains(",")){
				valueStr = value.toString().replace(',', '.');
			}
			
			// A percent sign switches to the locale's percent format, which divides by 100, so
			// "25%" gives 0.25; without the sign "25" stays 25.
			if(valueStr.contains("%")){
				nf = NumberFormat.getPercentInstance();
				Number n = nf.parse(valueStr);
				valueDouble = n.doubleValue();
			} 
			else{
				valueDouble = Double.valueOf(valueStr);
			}
			
			result = validateAllSurveysDoubleValues(valueDouble, label, rowIndex, colIndex);
			
			if (result.equals(ABORT_ACTION) || result.equals(CANCEL_ACTION)) {
				return result;
			}
			else {
				if (result.equals(VALIDATED_ACTION)) {
					return result;
				}
				else {
					return validateSetValue(result, rowIndex, colIndex);
				}
			}
		} catch (Exception ex) {
			String errorMessage = "The value for '"+label+"' must be a decimal number."+
			"\nThe value you entered contained text.";
			
			result=displayPasteErrorMessage(errorMessage, rowIndex);
			if (result.equals(ABORT_ACTION) || result.equals(CANCEL_ACTION)) {
				return result;
			}
			else {
				return validateSetValue(result, rowIndex, colIndex);
			}
			
		}
	}
	private Object validateStringValue(String label, Object value, int rowIndex, int colIndex){
		Object result = null;
		
		if (label.equals("Discount\nFlag")){
			// validateSetValue has already cleared null and empty values before this point, so
			// only real text reaches the flag check.
			result = validateCgsDiscountValues(String.valueOf(value), rowIndex, colIndex);
		}
		if (result.equals(ABORT_ACTION) || result.equals(CANCEL_ACTION)) {
			return result;
		}
		else {
			if (result.equals(VALIDATED_ACTION)) {
				return result;
			}
			else {
				return validateSetValue(result, rowIndex, colIndex);
			}
		}
	}

	
	
	

    /*
     * Shows the paste error dialog and returns the abort or cancel action,
     * or the corrected value entered by the user
     */
    private Object displayPasteErrorMessage(String message, int rowIndex){
		Object result = null;
		// Rows are reported one-based, so model row 0 appears as "Row: 1".
		String header = "Error while pasting at Row: "+String.valueOf(rowIndex + 1) +" !";

		Box all = Box.createVerticalBox(); 
		all.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		//create textarea to display error message
		JPanel messagePane = new JPanel();
		messagePane.setOpaque(true);
		JTextArea errorMessageArea = new JTextArea();
		errorMessageArea.setEditable(false);
		errorMessageArea.setSize(new Dimension(500, 20));
		Color background = all.getBackground();
		errorMessageArea.setBackground(background); 
		errorMessageArea.setLineWrap(true);
		errorMessageArea.setWrapStyleWord(true);
		errorMessageArea.setText(message);
		messagePane.add(errorMessageArea);
		all.add(messagePane);


		JPanel infoPane = new JPanel();
		infoPane.setOpaque(true);
		JLabel cancelLbl = new JLabel("Press 'Cancel' to not paste the value...");
		JLabel abortLbl = new JLabel("Press 'Abort' to abort pasting altogether...");
		infoPane.add(cancelLbl);
		infoPane.add(abortLbl);
		all.add(infoPane);

		//create the input for a corrected value
		JPanel inputPane = new JPanel();
		inputPane.setOpaque(true);
		JLabel inputLbl = new JLabel("Please provide a correct value: ");
		JTextField userInputTxtField = new JTextField(10);
		inputPane.add(inputLbl);
		inputPane.add(userInputTxtField);
		all.add(inputPane);

		// Button indices 0, 1 and 2 map to Abort, Cancel and OK, and OK is the default.
		Object[] options = {"Abort", "Cancel", "OK"};

		int dialogAction = JOptionPane.showOptionDialog(
				jTable1,
				all,
				header,
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.ERROR_MESSAGE,
				null, //do not use a custom Icon
				options, //the titles of buttons
				options[2]); //default button title 

		// Closing the dialog from the window (-1) is treated as abort.
		if (dialogAction == -1) { //close operation
			result = ABORT_ACTION;
		}
		else if (dialogAction == 0) { //Abort button
			result = ABORT_ACTION;
		}
		else if (dialogAction == 1){
			result = CANCEL_ACTION;
		}
		else if (dialogAction == 2){
			// OK returns the typed text, which may be empty; an empty reply makes validateSetValue
			// clear the cell.
			result = userInputTxtField.getText();
		}

		return result;

	}
}
