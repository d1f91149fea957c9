/*
 * Reads the settings through a fresh Controller and checks that the crucial value limits arrive
 * with the exact numbers stored in the settings.
 */
package com.jalsania.ppp.det.control;

import static org.junit.Assert.assertEquals;

import com.jalsania.ppp.det.model.CrucialValuesVO;

import org.junit.Test;

/** View > Crucial Values... shows the limits the controller reads from resources/settings.xml. */
public class CrucialValuesTest {

	@Test
	public void controllerReadsTheCrucialValuesOfTheSettings() throws Exception {
		Controller controller = new Controller();
		controller.readSettings();
		CrucialValuesVO values = controller.getSettings().getCrucialValues();
		// A delta of 0 asks for exact equality, so any rounding or unit change in reading the
		// settings fails the test; the int 20 below is compared as a double.
		assertEquals(0.5, values.getPriceRatio().getQ_min(), 0);
		assertEquals(3.0, values.getPriceRatio().getXq_max(), 0);
		assertEquals(20, values.getVarCoef().getQ_max(), 0);
		assertEquals(4.0, values.getMinMaxPriceRatio().getXq_max(), 0);
		assertEquals(-2.0, values.getTValue().getQ_min(), 0);
	}
}
