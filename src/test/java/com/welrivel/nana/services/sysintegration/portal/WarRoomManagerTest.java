package com.welrivel.nana.services.sysintegration.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.util.EJBHomeFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/** Flow events of forms in the war room. */
public class WarRoomManagerTest {

	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
	}

	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

	@Test
	public void aFormsFlowEventIsInsertedThenUpdated() throws Exception {
		// The war room is reached through the portal setting.
		SysIntFixture.switchOn("Portal");
		WarRoomManager tManager = ((WarRoomManagerHome) EJBHomeFactory.getInstance().lookUpHome(WarRoomManagerHome.class,
				WarRoomManagerHome.JNDI_NAME)).create();
		FormInstance tForm = new FormInstance();
		tForm.setSerialNumber("WRT-77123");
		// The field values' root element WrTLeave appears with the serial number in the event
		// description checked below.
		tForm.setFieldValues("<WrTLeave/>");
		tForm.setCreatorOID("00000000000000000000000Users0001");
		tForm.setLastModifiedUserOID("00000000000000000000000Users0001");
		tManager.insertFlowEvent(tForm);
		// The event is keyed by the number in the serial, 77123, and a new event has status 0.
		assertEquals("0", systems.getPortal().getEvent("77123").status);
		assertEquals("WrTLeave WRT-77123", systems.getPortal().getEvent("77123").description);
		tManager.updateFlowEvent(tForm);
		assertEquals("1", systems.getPortal().getEvent("77123").status);
		// Only the serial changes, so the war room has no event for 77999.
		tForm.setSerialNumber("WRT-77999");
		try {
			tManager.updateFlowEvent(tForm);
			fail("an event the war room does not have was updated");
		} catch (Exception e) {
			// refused by the war room
		}
	}
}
