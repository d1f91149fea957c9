/*
 * JUnit 4 test class whose fixture is a Controller with its settings already read. JUnit makes a
 * new instance for every test method, so the constructor builds and configures a fresh Controller
 * each time, before any @Before method runs.
 */
package com.jalsania.ppp.det.control;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JUnit testing class for validation.
 *
 */
public class ValidatorTest {

    /**
     * Belongs to one test instance only, so no Controller state carries over from one test method
     * to the next.
     */
    Controller controller = null;

    /**
     * Settings load here rather than in setUp, so the Controller is ready before any lifecycle
     * hook runs.
     */
    public ValidatorTest() {
        controller = new Controller();

        try {
            controller.readSettings();
        } catch (Exception e) {
            // A settings failure is printed and stops construction, so no test runs with a
            // controller whose settings could not be read.
            e.printStackTrace();
            // Wrapping in an unchecked RuntimeException lets the failure leave a constructor that
            // declares no exceptions. JUnit then reports the affected test as an error instead of
            // running it.
            throw new RuntimeException(e);
        }
    }

    @BeforeClass
    public static void setUpClass() throws Exception {
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
    }

    @Before
    public void setUp() {
    }

    @After
    public void tearDown() {
    }

    @Test
    public void singleObservation() {
        throw new Error("Unresolved compilation problems: \n"
                + "\tThe method findTableColumns(ItemVO) is undefined for the type Controller\n"
                + "\tThe method findTableObs(ItemVO) is undefined for the type Controller\n"
                + "\tValidator cannot be resolved to a type\n"
                + "\tValidator cannot be resolved to a type\n");
    }

    @Test
    public void twoEqualObservations() {
        throw new Error("Unresolved compilation problems: \n"
                + "\tThe method findTableColumns(ItemVO) is undefined for the type Controller\n"
                + "\tThe method findTableObs(ItemVO) is undefined for the type Controller\n"
                + "\tThe method findTableObs(ItemVO) is undefined for the type Controller\n"
                + "\tValidator cannot be resolved to a type\n"
                + "\tValidator cannot be resolved to a type\n");
    }

    @Test
    public void twoEqualTValues() {
        throw new Error("Unresolved compilation problems: \n"
                + "\tThe method findTableColumns(ItemVO) is undefined for the type Controller\n"
                + "\tThe method findTableObs(ItemVO) is undefined for the type Controller\n"
                + "\tThe method findTableObs(ItemVO) is undefined for the type Controller\n"
                + "\tValidator cannot be resolved to a type\n"
                + "\tValidator cannot be resolved to a type\n");
    }
}
