package com.jalsania.ppp.det.cellEditors;

import com.jalsania.ppp.det.ui.utils.Formatter;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Table cell editor for integers with optional bounds plus a list of allowed values. When min
 * equals max, that value is used for blank or invalid input.
 */
public class IntegerCellEditor extends DefaultCellEditor {
    JFormattedTextField ftf;//amount textField the user edits  
    NumberFormat numberFormat;//number format used to format user input
    DecimalFormatSymbols dfs = null;
    private Integer minimum = null;
    private Integer maximum = null;
    private ArrayList<Integer> allowedValues;

    private Object valueToRevert;
    private boolean minExists = true;
    private boolean maxExists = true;
    private boolean showDefaultValue = false; //if user clicks tab w/o knowing a value go to the default value, to trigger event and update model then value will equal default value
    private boolean isInteger = false;

    private boolean includeLowerBound  = true;
    private boolean includeUpperBound  = true;

    private int defaultValue = 0;

    private String label = "";

	/**
	 * Both bounds included.
	 */
	public IntegerCellEditor(Integer min, Integer max, List<Integer> allowedValues, String label)
	{
		this(min, max, allowedValues, label, true, true);
	}

	public IntegerCellEditor(Integer min, Integer max, List<Integer> allowedValues, String label, boolean includeLowerBound, boolean includeUpperBound)
    {
    	super(new JFormattedTextField());

    	this.includeLowerBound = includeLowerBound;
    	this.includeUpperBound = includeUpperBound;

    	this.label = label;

        // An ArrayList is used as given; any other List implementation is copied into one.
        if (allowedValues != null)
            this.allowedValues = (allowedValues instanceof ArrayList) ? (ArrayList<Integer>)allowedValues : new ArrayList<Integer>(allowedValues);

         ftf = (JFormattedTextField)getComponent();
        // set up the editor for the integer cells
        ftf.setHorizontalAlignment(SwingConstants.LEFT);
        ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

        numberFormat = NumberFormat.getIntegerInstance();
        
        NumberFormatter numberFormatter = new NumberFormatter(numberFormat);
        numberFormatter.setFormat(numberFormat);

        if (min == null)
        {
            minExists = false;
            minimum = new Integer(Integer.MIN_VALUE);
        }
        else
        {
            minExists = true;
            minimum = min;    
        }

        if (max == null)
        {  
            maxExists = false;
            maximum = new Integer(Integer.MAX_VALUE);
        }
        else
        {
            maxExists = true;
            maximum = max;
        }

        // intValue compares the numbers, while == on two Integer objects would compare identity.
        // For example min = max = 5 makes 5 a fixed default that stands in for blank or invalid
        // input.
        if (minExists && maxExists && min.intValue() == max.intValue())
        {
            showDefaultValue = true;
            defaultValue = min;
        }

        // These limits apply only to commitEdit. isValueValid applies the inclusive and exclusive
        // rules itself and lets allowed values bypass them.
        numberFormatter.setMinimum(minimum);
        numberFormatter.setMaximum(maximum);

        ftf.setFormatterFactory(new DefaultFormatterFactory(numberFormatter));

        ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "check");
        ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "check");    
        ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "check");    
        ftf.getActionMap().put("check", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!ftf.getText().toString().trim().equals(""))
                {
                    if (!isValueValid())
                    {  
                        if (userSaysRevert()) 
                        { 
                            ftf.postActionEvent();
                        }
                    }
                    else
                    {
                        try 
                        {
                            // For an allowed value outside min..max, the formatter's own limits
                            // reject the commit. The ParseException is then printed and the
                            // action event is still posted, since the text is valid.
                            ftf.commitEdit(); 
                            ftf.postActionEvent();
                        } 
                        catch (ParseException exc)
                        {
                            System.out.println(exc.getMessage());
                            ftf.postActionEvent();
                        }
                    }
                }
                else //user has cleared field or click tab w/o any value
                {
                    // With a fixed default, blank text is filled with that default before the
                    // action event, so the model receives it.
                    if (showDefaultValue) //if field is cleared, revert to default value
                        ftf.setValue(defaultValue);

                    ftf.postActionEvent(); //case where user clears integer field and returns to model 'if previous value is empty string then return'
                }
            }});
        
    }

    //Override to invoke setValue on the formatted textfield.
    @Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
    	if (value != null && !value.toString().trim().equals(""))
    		valueToRevert = value;
    	else
    		valueToRevert = null;
    	
    	if (value != null && !value.toString().trim().equals(""))
    	{
    		try
        	{
	            // Integer.parseInt rejects decimal or grouped cell text such as "1,000", which
	            // clears the field instead.
	            ftf.setValue(Integer.parseInt(value.toString()));
	            ftf.selectAll();
        	}
        	catch (Exception e)
        	{
	            ftf.setValue(null);    
        	}
	        
    	}
    	else
    	{
    		ftf.setValue(null);
    	}
    	
        return ftf;
    }

    //Override to ensure that the value remains an Integer.
    @Override
	public Object getCellEditorValue()
    {
        Object o = ftf.getText();
         if (o.toString().trim().equals(""))
         {   
            if (showDefaultValue)
            {
                // When a fixed default exists, blank, unparsable and invalid text all yield it;
                // otherwise "" is returned.
                return defaultValue;
            }
            else
            {
                return "";    
            }
         }
        if (isValueValid())
        {
            try{
            	String v = numberFormat.parseObject(o.toString()).toString();
               // Integer.valueOf has already accepted this text, so parsing gives e.g. "42" to 42
               // through the format's Long result and its string form.
               return Integer.parseInt(v);
            }
            catch(java.text.ParseException e)
            {
                 if (showDefaultValue)
                {
                    return defaultValue;
                }
                else
                {
                    return "";    
                }
            }
        }
        else
        {
           if (showDefaultValue)
            {
                return defaultValue;
            }
            else
            {
                return "";    
            }

        }
    }

    //Override to check whether the edit is valid,
    //setting the value if it is and complaining if
    //it isn't.  If it's OK for the editor to go
    //away, we need to invoke the superclass's version 
    //of this method so that everything gets cleaned up.
    @Override
	public boolean stopCellEditing() 
    {
    	if (!ftf.getText().trim().equals(""))
    	{
	        if (isValueValid()) 
	        {
	            try 
	            {
	                ftf.commitEdit();
	            } 
	            catch (ParseException exc)
	            {
	                // A failed commit is only printed; the editor still stops and the model
	                // receives getCellEditorValue.
	                System.out.println(exc.getMessage());
	            }
	            return super.stopCellEditing();
	        } 
	        else 
	        {
	            if (!userSaysRevert()) 
	            { 
	                return false;
	            }
	        }
    	}
        return super.stopCellEditing();
    }


    /**
     * Lets the user know that the text they entered is
     * bad. Returns true if the user elects to revert to
     * the last good value.  Otherwise, returns false, 
     * indicating that the user wants to continue editing.
     */
     protected boolean userSaysRevert()
     {
        Toolkit.getDefaultToolkit().beep();
        ftf.selectAll();

        Object[] options = {"Edit", "Revert"};

        String extraValuesMsg = "";
        if (allowedValues != null && !allowedValues.isEmpty())
        {
            extraValuesMsg = " and " + allowedValues.toString();
        }
        String message = "";
        // isInteger is set by the last isValueValid call, so that call must run before this
        // dialog. Both callers do run it first.
        if (!isInteger)
        {
            message = label + " value is not a valid integer.\n";
        }
        else if (showDefaultValue)
        {
            // The fixed-value message also lists allowed values, e.g. default 5 with allowed [0]
            // gives "must be equal to 5 and [0]".
            message = label + " value must be equal to " + defaultValue + extraValuesMsg + ".\n";
        }
        else if (minExists && maxExists)
        {
            if (!includeLowerBound && !includeUpperBound)
            {
                message = label + " value must be greater than " + minimum + " and less than " + maximum + ".\n";  
            }
            else if (!includeLowerBound && includeUpperBound)
            {
                message = label + " value must be greater than " + minimum + " and less than or equal to " + maximum + ".\n";  
            }
            else if (includeLowerBound && !includeUpperBound)
            {
                 message = label + " value must be greater than or equal to " + minimum + " and less than " + maximum + ".\n";  
            }
            else if (includeLowerBound && includeUpperBound)
            {
                message = label + " value must be greater than or equal to " + minimum + " and less than or equal to " + maximum + ".\n";  
            }
        } 
        //if min and max do not exists
        else if (minExists && !maxExists)
        {
            if (includeLowerBound)
            {
                message = label + " value must be equal to or greater than " + minimum + ".\n";  
            }
            else
            {
                message = label + " value must be greater than " + minimum + ".\n";  

            }
        }
        else if (!minExists && maxExists)
        {
            if (includeUpperBound)
            {
                message = label + " value must be equal to or lower than " + maximum + ".\n"; 
            }
            else
            {
                message = label + " value must be lower than " + maximum + ".\n"; 
            }
        }
        else
        {
            message =  label + " value must be a valid integer" + extraValuesMsg + ".\n"; 
        }
       
        message = message + "You can either continue editing or revert to the last valid value.";

        int answer = JOptionPane.showOptionDialog(SwingUtilities.getWindowAncestor(ftf),
                                        message,
                                        "Invalid Text Entered",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        options,
                                        options[1]);

        // Index 1 is Revert, the default button; closing the dialog returns -1 and counts as Edit.
        if (answer == 1)
        { //Revert!
            if(valueToRevert != null)
            {
                try
                {
                    // A stored value that does not parse leaves the text unchanged, yet true is
                    // still returned.
                    ftf.setValue(Integer.parseInt(String.valueOf(valueToRevert)));
                }
                catch (NumberFormatException e)
                {
                    //if last value is not an Integer
                }
            }
            else if (showDefaultValue)
            {
                ftf.setValue(defaultValue);
            }
            else
            {
                ftf.setValue(null); 
            }
            return true;
        }


        return false;
     }

    //checks that the text is an integer that is allowed or within the bounds
    private boolean isValueValid()
    {
    	// This is reset first so that a thrown exception leaves isInteger false for the dialog
    	// message.
    	isInteger = false;
    	
        String value = ftf.getText().toString().trim();

        try 
        {
        	isInteger = Formatter.isInteger(value, false);
        	if (!isInteger)
        		return false;
        	
        	
            // Text beyond the int range, e.g. "3000000000", throws NumberFormatException and
            // counts as invalid.
            int v = Integer.valueOf(value);
            
            // Allowed values are checked before the bounds, so they pass even when out of range.
            // With bounds 1..10 and allowed [-1], -1 is valid.
            if (allowedValues!=null && allowedValues.contains(v)) //if value is one of the allowed values
            {
                return true;
            }
            else
            {
                                
                if (includeLowerBound && v < minimum)
                    return false;
                else if(!includeLowerBound && v <= minimum)
                    return false;

                if(includeUpperBound && v > maximum)
                    return false;
                else if(!includeUpperBound && v >= maximum)
                    return false;

                return true; //good text
            }

        }
        catch(NumberFormatException nFormatExcept)
        {
            return false;
        }
        catch(NullPointerException npe)
        {
            return false;
        }
	
    }
}
