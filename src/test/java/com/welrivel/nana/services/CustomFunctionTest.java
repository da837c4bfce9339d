/*
 * Starts the embedded server and looks up the remote CustomFunction bean through its home. It then
 * checks the bean's execute overloads and its administrator rename against the Users table. The
 * rename test reads the current name first and writes it back in a finally block, so later tests
 * see the seeded name whatever fails.
 */
package com.welrivel.nana.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.util.EJBHomeFactory;

import java.rmi.RemoteException;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample CustomFunction bean an activity can call.
 */
public class CustomFunctionTest {

    /**
     * Shared by both tests and set once in start.
     */
    private static CustomFunction function;

    @BeforeClass
    public static void start() throws Exception {
        NaNaServer.start();
        function = ((CustomFunctionHome) EJBHomeFactory.getInstance().lookUpHome(CustomFunctionHome.class,
                "CustomFunction")).create();
    }

    @Test
    public void theCallbacksWorkOnTheirArguments() throws Exception {
        // The string result is the argument trimmed and upper-cased.
        assertEquals("APPROVED", function.execute(" approved "));
        // 86400000 ms is one day, so the date comes back moved forward one day: epoch 0 gives
        // epoch plus 24 hours.
        assertEquals(new Date(86400000L), function.execute(new Date(0L)));
        // 2.5 times 3 gives 7.5, returned as a Float.
        assertEquals(Float.valueOf(7.5f), function.execute("items", Float.valueOf(2.5f), Integer.valueOf(3)));
        // A null Float argument gives null instead of an exception.
        assertEquals(null, function.execute("items", null, Integer.valueOf(3)));
    }

    @Test
    public void theAdministratorIsRenamed() throws Exception {
        // The old name is saved so the finally block can restore it even when an assertion in
        // between fails.
        String tName = (String) SqlSeed.first("SELECT userName FROM Users WHERE OID = ?", User.SYSTEM_ADMINISTRATOR_OID);
        try {
            function.updateAdminName("Chief");
            assertEquals("Chief", SqlSeed.first("SELECT userName FROM Users WHERE OID = ?", User.SYSTEM_ADMINISTRATOR_OID));
            try {
                // A name of one space counts as empty and is refused with a RemoteException, so
                // the stored name stays "Chief" until finally.
                function.updateAdminName(" ");
                fail("an empty name");
            } catch (RemoteException e) {
                // refused
            }
        } finally {
            function.updateAdminName(tName);
        }
    }
}
