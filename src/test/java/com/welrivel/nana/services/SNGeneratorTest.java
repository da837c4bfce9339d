/*
 * Gets process serial numbers from the local SNGenerator bean, found through ServiceLocator, and
 * checks that each definition id counts on its own and that the last number is stored in
 * InstanceSerialNumber.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;

import java.text.DecimalFormat;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Serial numbers through the local SNGenerator bean.
 */
public class SNGeneratorTest {

    private static SNGeneratorLocal numbers;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        numbers = ServiceLocator.getInstance().getSNGeneratorLocal();
    }

    @Test
    public void processNumbersCountUpPerDefinition() throws Exception {
        DecimalFormat tFormat = new DecimalFormat("0000");
        // The number is the id followed by the counter in the given format: "0000" pads 1 to
        // "0001".
        assertEquals("SecT-PKG0001", numbers.getProcessSerialNumber("SecT-PKG", tFormat));
        assertEquals("SecT-PKG0002", numbers.getProcessSerialNumber("SecT-PKG", tFormat));
        // A new id starts again at 1, whatever the other ids have reached.
        assertEquals("SecT-PKH0001", numbers.getProcessSerialNumber("SecT-PKH", tFormat));
        // After two calls the stored lastNumber of "SecT-PKG" is 2, in the row with
        // serialNumberType 0.
        assertEquals(2, ((Number) SqlSeed.first(
                "SELECT lastNumber FROM InstanceSerialNumber WHERE definitionId = 'SecT-PKG' AND serialNumberType = 0"))
                .intValue());
    }
}
