package com.welrivel.nana.services.sysintegration.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.WrongPasswordException;
import com.welrivel.nana.services.sysintegration.SysIntFixture;
import com.welrivel.nana.services.sysintegration.portal.util.codec.PortalPwdCodec;
import com.welrivel.nana.util.EJBHomeFactory;

import java.sql.Timestamp;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import sysintserver.IntegratedSystemsServer;

/** The portal: its users' password check, and NaNa's users kept in the portal's user service. */
public class PortalManagerTest {

	private static IntegratedSystemsServer systems;

	@BeforeClass
	public static void start() throws Exception {
		systems = SysIntFixture.start();
		User tUser = new User();
		tUser.setId("PortalT-U1");
		tUser.setName("portal user");
		tUser.setPassword("secret-1");
		// The user must exist before the password test, because the check looks it up by id.
		ServiceLocator.getInstance().getOrgManagerLocal().create(tUser);
	}

	@After
	public void restore() throws Exception {
		SysIntFixture.restoreSettings();
	}

	@Test
	public void thePortalChecksItsUsersEncodedPassword() throws Exception {
		PortalManager tManager = ((PortalManagerHome) EJBHomeFactory.getInstance().lookUpHome(PortalManagerHome.class,
				"PortalManager")).create();
		// The check takes the encoded form of the password, so the test encodes with the same
		// codec.
		assertTrue(tManager.checkPortalUserPassword("PortalT-U1", PortalPwdCodec.getInstance().encode("secret-1")));
		try {
			tManager.checkPortalUserPassword("PortalT-U1", PortalPwdCodec.getInstance().encode("secret-2"));
			fail("a wrong password passed");
		} catch (WrongPasswordException e) {
			// refused
		}
		try {
			tManager.checkPortalUserPassword("PortalT-nobody", PortalPwdCodec.getInstance().encode("secret-1"));
			fail("an unknown user passed");
		} catch (NotFoundException e) {
			// refused
		}
	}

	@Test
	public void usersAreCreatedUpdatedAndDeactivatedInThePortal() throws Exception {
		PortalManagerLocal tManager = ServiceLocator.getInstance().getPortalManagerLocal();
		User tUser = new User();
		tUser.setId("PortalT-U2");
		tUser.setMailAddress("portal.u2@example.org");
		// This first create runs while the portal switch is still off, so the portal must not
		// receive the user.
		tManager.createUser(tUser);
		assertNull("sent while the portal is off", systems.getPortal().getUser("portal.u2@example.org"));
		SysIntFixture.switchOn("Portal");
		tManager.createUser(tUser);
		assertEquals("PortalT-U2", systems.getPortal().getUser("portal.u2@example.org").screenName);
		try {
			// A second create with the same mail address is expected to be refused by the portal
			// as a CannotCreateException.
			tManager.createUser(tUser);
			fail("the portal took the mail address twice");
		} catch (CannotCreateException e) {
			// refused by the portal
		}
		tUser.setPassword("new-secret");
		tManager.updateUser(tUser);
		// The portal keeps the password encoded, so decoding it must give back the new password.
		assertEquals("new-secret", PortalPwdCodec.getInstance().decode(systems.getPortal().getUser("portal.u2@example.org").password));
		// A leave date one day (86400000 ms) in the past is expected to make the portal user
		// inactive.
		tUser.setLeaveDate(new Timestamp(System.currentTimeMillis() - 86400000L));
		tManager.updateUser(tUser);
		assertFalse(systems.getPortal().getUser("portal.u2@example.org").active);
	}
}
