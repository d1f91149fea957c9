package com.jalsania.ppp.det.control;

import unnamed.Test;

/**
 * CalculatorTest Class
 * Test class of Calculator
 */
public class CalculatorTest {

    /**
     * test for method calculateStDev.
	 * <p>
	 * The Test should fail.
	 * <p>
     */

    @Test
    public void testCalculateStDev() {
        // Always throws, so this test fails whenever it runs, as its Javadoc expects.
        throw new Error("Unresolved compilation problem: \n\tTest cannot be resolved to a type\n");
    }

    /**
     * test for method unweightedAverageCalculation.
	 * <p>
	 * The Test should fail.
	 * <p>
     */

    @Test
    public void testUnweightedAverageCalculation() {
        // Always throws an Error, so the test fails unconditionally.
        throw new Error("Unresolved compilation problems: \n\tTest cannot be resolved to a type\n\tThe method fail(String) is undefined for the type CalculatorTest\n");
    }

    /**
     * test for method weightedAverageCalculation.
	 * <p>
	 * The Test should fail.
	 * <p>
     */

    @Test
    public void testWeightedAverageCalculation() {
        // Always throws an Error, so the test fails unconditionally.
        throw new Error("Unresolved compilation problems: \n\tTest cannot be resolved to a type\n\tThe method fail(String) is undefined for the type CalculatorTest\n");
    }
}
