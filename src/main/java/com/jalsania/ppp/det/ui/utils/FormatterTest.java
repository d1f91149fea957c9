/*
 * Groups four annotated test methods, and every one of them ends at once by throwing a
 * java.lang.Error with a fixed message, so none reads input, shares state or depends on the order
 * in which they are called.
 */
package com.jalsania.ppp.det.ui.utils;

import unnamed.Test;

public class FormatterTest
{

    /**
     * Runs no checks: the Error is thrown on entry, so a runner that invokes this method sees it
     * end abruptly with that message.
     */
    @Test
    public void testIsNumeric()
    {
        throw new Error("Unresolved compilation problems: " + "\n" + "\tTest cannot be resolved to a type" + "\n" + "\tThe method fail(String) is undefined for the type FormatterTest" + "\n");
    }

    @Test
    public void testParseNummber()
    {
        // The message is joined from one literal per line, each followed by a newline, so it
        // prints as a header line and then twelve tab-indented lines.
        throw new Error("Unresolved compilation problems: " + "\n" + "\tTest cannot be resolved to a type" + "\n"
                + "\tThe method assertTrue(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertTrue(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertTrue(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertFalse(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertFalse(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertFalse(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertTrue(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertTrue(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertTrue(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertTrue(boolean) is undefined for the type FormatterTest" + "\n"
                + "\tThe method assertFalse(boolean) is undefined for the type FormatterTest" + "\n");
    }

    @Test
    public void testLocales()
    {
        // This message has one indented line after its header.
        throw new Error("Unresolved compilation problem: " + "\n" + "\tTest cannot be resolved to a type" + "\n");
    }

    @Test
    public void testIsInteger()
    {
        // Uses the same message text as testIsNumeric and throws it the same way, on entry.
        throw new Error("Unresolved compilation problems: " + "\n" + "\tTest cannot be resolved to a type" + "\n" + "\tThe method fail(String) is undefined for the type FormatterTest" + "\n");
    }
}
