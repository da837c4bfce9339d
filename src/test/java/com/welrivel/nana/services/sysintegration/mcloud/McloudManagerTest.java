package com.welrivel.nana.services.sysintegration.mcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.util.MailDTO;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/**
 * Mcloud push of work item notices, to Mcloud's push service and over Cross. McloudMgr reads its
 * switch once, so Mcloud push is on for the whole test JVM from here.
 */
public class McloudManagerTest {

	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		SysIntFixture.switchOn("McloudPush");
		// Must run after switchOn and before restoreSettings, so that the one read of the switch
		// sees it on.
		McloudMgr.getInstance();
		SysIntFixture.restoreSettings();
	}

	private static MailDTO mail(String pWorkItemOID, String pSubject) {
		MailDTO tMail = new MailDTO(pSubject, "", "admin@example.org", 0, "00000000000000000000000Users0001", pWorkItemOID);
		// Every test mail is of the perform kind, which the first test expects to appear as
		// TargetFormKind=PerformableWorkItems.
		tMail.setMcloudType(McloudMgr.FormKind_Perform);
		return tMail;
	}

	/** The pushes that reached Mcloud for that work item. */
	private static List<IntegratedSystemsServer.Call> pushes(String pWorkItemOID) {
		// Walks from the end, so removing an entry does not shift entries not yet checked.
		List<IntegratedSystemsServer.Call> tList = systems.getCalls("push");
		for (int i = tList.size() - 1; i >= 0; i--) {
			if (!tList.get(i).params.get("message").contains("WorkitemOID=" + pWorkItemOID)) {
				tList.remove(i);
			}
		}
		return tList;
	}

	@Test
	public void eachMailIsPushedToItsReceiverDirectlyOrOverCross() throws Exception {
		McloudManagerLocal tManager = ServiceLocator.getInstance().getMcloudManagerLocal();
		// The second mail's subject is empty, and its push is expected to carry
		// McloudMgr.WorkMessage_TW.
		tManager.McloudPushInvoke(Arrays.asList(mail("McT-WI-1", "Approve order 7"), mail("McT-WI-2", "")));
		// Waits on the second mail, since its push is the one this test sends last.
		for (int i = 0; i < 50 && pushes("McT-WI-2").isEmpty(); i++) {
			Thread.sleep(100); // one-way calls
		}
		String tMessage = pushes("McT-WI-1").get(0).params.get("message");
		assertEquals("administrator", pushes("McT-WI-1").get(0).params.get("TargetUser"));
		assertTrue(tMessage, tMessage.contains("<alert>Approve order 7</alert>") && tMessage.contains("TargetFormKind=PerformableWorkItems"));
		assertTrue(pushes("McT-WI-2").get(0).params.get("message").contains(McloudMgr.WorkMessage_TW));
		try {
			SysIntFixture.switchOn("Cross");
			// With Cross switched on, the same call is expected to go by the cross route; this
			// check is made without the wait loop.
			tManager.McloudPushInvoke(Arrays.asList(mail("McT-WI-3", "Over Cross")));
			assertEquals("cross", pushes("McT-WI-3").get(0).params.get("route"));
		} finally {
			SysIntFixture.restoreSettings();
		}
	}

	@Test
	public void aMailWithoutAWorkItemDoesNotStopTheMailsAfterIt() throws Exception {
		// The first mail has no work item OID, and the second must still be pushed exactly once.
		ServiceLocator.getInstance().getMcloudManagerLocal().McloudPushInvoke(Arrays.asList(mail(null, "No work item"),
				mail("McT-WI-4", "Approve order 8")));
		for (int i = 0; i < 50 && pushes("McT-WI-4").isEmpty(); i++) {
			Thread.sleep(100); // one-way calls
		}
		assertEquals(1, pushes("McT-WI-4").size());
	}
}
