package com.jalsania.ppp.det.ui;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class ColorPane extends JTextPane {
    /**
     * Appends s at the end of the document in colour c, bold or not. Any existing selection is
     * discarded.
     */
    public void append(Color c, boolean isBold, String s) {
        StyleContext sc = StyleContext.getDefaultStyleContext();
        SimpleAttributeSet sas=new SimpleAttributeSet();
        sas.addAttribute(StyleConstants.Bold, isBold );
        sas.addAttribute( StyleConstants.Foreground, c );
        AttributeSet aset = sc.addAttributes( sas, sas );
        int len = getDocument().getLength(); // same value as
                                                // getText().length();
        setCaretPosition( len );  // place caret at the end (with no selection)
        // With no selection, this sets the input attributes used by the next inserted text. The
        // false keeps other attributes instead of replacing them all.
        setCharacterAttributes( aset, false );
        replaceSelection( s );    // there is no selection, inserts at caret
    }
}
