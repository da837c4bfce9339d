/*
 * Checks the integration switches, ProcessMappingKey storage and the dispatch guard of the system
 * gateway. Setup starts the server and the integrated systems through SysIntFixture. After each
 * test, restoreSettings puts back the switches that test changed, so every test starts from the
 * loaded settings, where no system is switched on.
 */
package com.welrivel.nana.services.sysintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.ProcessMappingKey;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The system gateway: integration switches, ProcessMappingKey records, dispatching. */
public class SysGateWayTest {

	@BeforeClass
	public static void start() throws Exception {
		SysIntFixture.start();
	}

	@After
	public void restore() throws Exception {
		// Undoes the switches a test set, so later tests again see every integration off.
		SysIntFixture.restoreSettings();
	}

	private static SysGateWayLocal gateway() {
		return ServiceLocator.getInstance().getSysGateWayLocal();
	}

	@Test
	public void integrationsAreOffUntilSwitchedOn() throws Exception {
		// Holds only because restoreSettings runs after each test.
		assertFalse(gateway().isAnySysIntegrated());
		SysIntFixture.switchOn("Tiptop", "Cross");
		assertTrue(gateway().isSysIntegrated(IntegratedSys.SYS_TIPTOP_GP));
		// With Tiptop and Cross on, the gateway still reports Tiptop alone. Turning on Trinity as
		// well makes that false.
		assertTrue(gateway().isSysIntegratedOnlyWithTiptop());
		SysIntFixture.switchOn("Trinity");
		assertFalse(gateway().isSysIntegratedOnlyWithTiptop());
	}

	@Test
	public void processMappingKeysAreKeptOncePerSystemKeyAndProcess() throws Exception {
		SysGateWay tGateWay = ((SysGateWayHome) EJBHomeFactory.getInstance().lookUpHome(SysGateWayHome.class, "SysGateWay"))
				.create();
		ProcessMappingKey tKey = new ProcessMappingKey();
		// The key is the combination of this system key, the target system and the process serial
		// number. Creating the same object a second time must fail.
		tKey.setSystemKey("SgwT-P1|apmt420|PO-1");
		tKey.setTargetSystem("TIPTOP_GP");
		tKey.setProcessSerialNumber("SgwT-0001");
		String tOID = tGateWay.createProcessMappingKey(tKey);
		assertEquals("SgwT-0001", tGateWay.findProcessMappingKey(tOID).getProcessSerialNumber());
		try {
			// The second create of the same key throws CannotCreateException.
			tGateWay.createProcessMappingKey(tKey);
			fail("the same key was created twice");
		} catch (CannotCreateException e) {
			// a duplicate
		}
		tGateWay.removeProcessMappingKey(tOID);
		// Once the record is removed, the same key is no longer reported as a duplicate.
		assertFalse(tGateWay.isDuplicate(tKey, true));
		// A null OID yields null rather than an exception.
		assertNull(tGateWay.findProcessMappingKey(null));
	}

	@Test
	public void dispatchNeedsTheSystemSwitchedOn() throws Exception {
		try {
			// Trinity is never switched on in this test, so the dispatch is refused with a message
			// containing "not integrated".
			gateway().dispatch(IntegratedSys.SYS_TRINITY, "<x/>", (short) 1);
			fail("dispatched to a system that is off");
		} catch (FailToInvokeAppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("not integrated"));
		}
	}
}
