/*
 * Declares two test methods, testPaste and testDataFlavor; each throws an Error as soon as it
 * runs, so neither checks anything.
 */
package com.jalsania.ppp.det.ExcelExport;

import unnamed.Test;

public class ExcelAdapterTest {

	@Test
	public void testPaste() {
		throw new Error("Unresolved compilation problem: \n\tTest cannot be resolved to a type\n");
	}

	@Test
	public void testDataFlavor() {
		throw new Error("Unresolved compilation problem: \n\tTest cannot be resolved to a type\n");
   }
}
