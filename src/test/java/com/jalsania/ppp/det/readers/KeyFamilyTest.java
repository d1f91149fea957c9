/*
 * Parses an SDMX key family into CodeLists and checks lookups in both directions. It also checks
 * that two kinds of unfit input end in a JDOMException rather than a result. Each input is first
 * written to a file under Desk.HOME, because parseFile takes a path.
 */
package com.jalsania.ppp.det.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.det.model.CodeLists;

import java.io.File;
import java.io.FileWriter;

import org.jdom.JDOMException;
import org.junit.Test;

/** The key family of a survey read through the SDMX structure reader. */
public class KeyFamilyTest {

	@Test
	public void readsTheCodeListsOfTheKeyFamily() throws Exception {
		File file = new File(Desk.HOME, "keyFamily-test.xml");
		Desk.copy(Desk.resource("keyFamily.xml"), file);
		CodeLists codes = SDMXPPPFamilyReader.parseFile(file.getPath());
		// The lookups run in both directions: findCountry maps the name "Belgium" to "BE",
		// findCountryCode maps "BE" back to the name, and findSurveyCode maps a survey code such
		// as "TIPS" to its name "Tips".
		assertEquals("BE", codes.findCountry("Belgium"));
		assertEquals("Belgium", codes.findCountryCode("BE"));
		assertEquals("EUR", codes.findCurrency("Euro"));
		assertEquals("Tips", codes.findSurveyCode("TIPS"));
		assertEquals("Compensation of government employees", codes.findSurveyCode("SALAR"));
		assertEquals(3, codes.getShopTypes().length);
		assertEquals("99", codes.findShopType("All shops"));
	}

	/**
	 * Two inputs are tried on the same file. The first is well formed XML whose root is not a
	 * structure message; the second is an unclosed Structure element. Both must raise
	 * JDOMException.
	 */
	@Test
	public void aFileThatIsNoStructureMessageFails() throws Exception {
		File file = new File(Desk.HOME, "not-a-key-family.xml");
		try (FileWriter w = new FileWriter(file)) {
			w.write("<survey><header/></survey>");
		}
		try {
			SDMXPPPFamilyReader.parseFile(file.getPath());
			fail("an item list was read as a key family");
		} catch (JDOMException e) {
			// refused
		}
		// The same file is overwritten, so the second parse sees only the broken text.
		try (FileWriter w = new FileWriter(file)) {
			w.write("<Structure><CodeLists>");
		}
		try {
			SDMXPPPFamilyReader.parseFile(file.getPath());
			fail("a broken file was read");
		} catch (JDOMException e) {
			// refused
		}
	}
}
