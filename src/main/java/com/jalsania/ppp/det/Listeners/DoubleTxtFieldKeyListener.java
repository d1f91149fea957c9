package com.jalsania.ppp.det.Listeners;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import javax.swing.JTextField;

/**
 * This is a listener that checks input data for the double text field.
 * It makes sure that the value inputed is a decimal number.
 */
public class DoubleTxtFieldKeyListener extends KeyAdapter{
    
    private JTextField doubleField = null;

    /**
     * Constructor.
     * @param doubleField
     */
    public DoubleTxtFieldKeyListener(JTextField doubleField) {
        this.doubleField = doubleField;
    }
    
    /**
     * Uses the default locale at construction, so a later locale change is not picked up.
     */
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    NumberFormat nf = NumberFormat.getInstance();

    
    /* check the data inputed on key typed. If it isn't a decimal number the
    event is consumed, so the character wouldn't be added to the text of the field.
    */
    @Override
    public void keyTyped(KeyEvent e){
        
        char c = e.getKeyChar();

        // Lets the user type either ',' or '.'; both are rewritten to the locale's decimal
        // separator.
        if ( c == ','  || c == '.' ) {
            e.setKeyChar(this.dfs.getDecimalSeparator());
            c = this.dfs.getDecimalSeparator();
            }

        // Only digits, backspace, delete and the separator pass; any other key is consumed.
        if( !Character.isDigit(c) && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE && c != this.dfs.getDecimalSeparator() )
            e.consume();

        else if(!this.doubleField.getText().trim().equals("")){

            // Rejects a second separator. The check looks at the whole text, not the selection
            // being replaced.
            if(c == this.dfs.getDecimalSeparator() && doubleField.getText().trim().contains(String.valueOf(this.dfs.getDecimalSeparator())))
                e.consume();

            }
        else if( c == this.dfs.getDecimalSeparator())
            e.consume();
        
        }
    
}
