/*
 * Drives the plug-ins configured for PlugInTarget. The remote bean reloads the configuration and
 * hands out a copy without class plug-ins, while the local bean calls the handlers at the begin or
 * end of a method and returns their message. greet(String) is looked up once and used by every
 * test. Results depend on the parameter passed; "fail" makes the handlers fail.
 */
package com.welrivel.nana.services.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.plugin.IPlugInEvent;
import com.welrivel.nana.domain.plugin.PlugInConfig;
import com.welrivel.nana.domain.plugin.enumTypes.OnEventType;
import com.welrivel.nana.services.NaNaServer;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.PlugInRollBackException;
import com.welrivel.nana.util.EJBHomeFactory;

import java.lang.reflect.Method;

import javax.ejb.EJBException;

import org.junit.BeforeClass;
import org.junit.Test;

/** Plug-ins of the test NaNaPlugIn.xml: refreshed through the remote bean, invoked through the local one. */
public class PlugInManagerTest {

    /**
     * Remote bean for refreshing and reading the configuration.
     */
    private static PlugInManager remote;

    /**
     * Local bean that invokes class plug-ins.
     */
    private static PlugInManagerLocal local;

    private static Method greet;

    @BeforeClass
    public static void startServer() throws Exception {
        NaNaServer.start();
        remote = ((PlugInManagerHome) EJBHomeFactory.getInstance().lookUpHome(PlugInManagerHome.class,
                "PlugInManager")).create();
        local = ServiceLocator.getInstance().getPlugInManagerLocal();
        // Looked up by reflection once for the class; every invoke call passes it.
        greet = PlugInTarget.class.getMethod("greet", String.class);
    }

    @Test
    public void refreshedAndInvokedAroundAMethod() throws Exception {
        // refresh reloads the configuration before the copy is read.
        remote.refresh();
        PlugInConfig tConfig = remote.getClonedCfgWithOutClassPlugIn();
        assertTrue(tConfig.isEnabled());
        assertNotNull(tConfig.getHandlerObj("recorder"));
        // Handlers such as "recorder" are in the copy, but no class plug-in for PlugInTarget is.
        assertNull("the copy holds no class plug-ins", tConfig.getClassPlugIn(PlugInTarget.class));

        Object[] tParams = { "Ann" };
        // The begin and end handlers each put their event name in front of the first parameter.
        assertEquals("begin:Ann", local.invokeClassPlugIn(PlugInTarget.class, greet, tParams, OnEventType.BEGIN)
                .getMessageFromPlugInImpl());
        assertEquals("end:Ann", local.invokeClassPlugIn(PlugInTarget.class, greet, tParams, OnEventType.END)
                .getMessageFromPlugInImpl());
        // toString has no plug-in, so the call returns a result with no message instead of
        // failing.
        assertNull("no plug-in around toString", local.invokeClassPlugIn(PlugInTarget.class,
                PlugInTarget.class.getMethod("toString"), tParams, OnEventType.BEGIN).getMessageFromPlugInImpl());
    }

    @Test
    public void aFailingHandlerStopsTheCallUnlessIgnored() throws Exception {
        Object[] tParams = { "fail" };
        try {
            // With "fail" the begin handler throws, and the local bean reports this as an
            // EJBException.
            local.invokeClassPlugIn(PlugInTarget.class, greet, tParams, OnEventType.BEGIN);
            fail("the begin handler throws by default");
        } catch (EJBException expected) {
        }
        // The end handler given the same parameter throws nothing, and its result carries no
        // message.
        assertNull(local.invokeClassPlugIn(PlugInTarget.class, greet, tParams, OnEventType.END)
                .getMessageFromPlugInImpl());
    }

    @Test
    public void aRollBackKeepsTheEventItFailedOn() throws Exception {
        try {
            // A null source class fails; the cause is a PlugInRollBackException whose target is
            // the event being handled.
            local.invokeClassPlugIn(null, greet, new Object[] { "Ann" }, OnEventType.BEGIN);
            fail("an event without a source class");
        } catch (EJBException expected) {
            assertTrue(((PlugInRollBackException) expected.getCause()).getTarget() instanceof IPlugInEvent);
        }
    }
}
