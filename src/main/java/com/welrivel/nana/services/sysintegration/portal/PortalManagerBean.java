package com.welrivel.nana.services.sysintegration.portal;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.util.Crypto;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WrongPasswordException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;
import com.welrivel.nana.services.sysintegration.SysGateWayMgr;
import com.welrivel.nana.services.sysintegration.exception.PortalPwdCodecDecryptingException;
import com.welrivel.nana.services.sysintegration.exception.PortalPwdCodecEncryptingException;
import com.welrivel.nana.services.sysintegration.portal.util.PortalServiceCaller;
import com.welrivel.nana.services.sysintegration.portal.util.codec.PortalPwdCodec;

import java.rmi.RemoteException;

/**
 * Session bean of PortalManager (remote and local view). The portal checks its users' passwords
 * here: the portal user name is the NaNa user id, the password comes encoded with PortalPwdCodec.
 * The users of NaNa are kept in the portal's user service (keyed by mail address, the user id as
 * screen name): created with their user, their password passed on (PortalPwdCodec) as it changes,
 * deactivated when the user has left. Nothing is sent while the portal is not integrated.
 */
public class PortalManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	public boolean checkPortalUserPassword(String pPortalUserName, String pPassword)
			throws ServiceException, NotFoundException, WrongPasswordException {
		User tUser = ServiceLocator.getInstance().getOrgManagerLocal().getUserDTOById(pPortalUserName);
		String tPassword;
		try {
			tPassword = PortalPwdCodec.getInstance().decode(pPassword);
		} catch (PortalPwdCodecDecryptingException e) {
			throw new WrongPasswordException("The password of portal user " + pPortalUserName + " can not be read.", e);
		}
		if (tUser.getPassword() == null || !tUser.getPassword().equals(Crypto.hashSHA1String(tPassword))) {
			throw new WrongPasswordException("Wrong password for portal user " + pPortalUserName + ".");
		}
		return true;
	}

	public void createUser(User pUser) throws CannotCreateException {
		if (!isPortalIntegrated()) {
			return;
		}
		try {
			new PortalServiceCaller().invoke(PortalServiceCaller.USER_SERVICE, "addUser",
					new String[] { "pUserEmailAddress", "pPortalUserName" },
					new Object[] { pUser.getMailAddress(), pUser.getId() }, null);
		} catch (RemoteException e) {
			throw rollback("Portal user " + pUser.getId() + " not created.",
					new CannotCreateException("Portal user " + pUser.getId() + " not created: " + e.getMessage(), e));
		}
	}

	/** pUser's password, when it has one, is the new clear text password. */
	public void updateUser(User pUser) throws CannotUpdateException {
		if (!isPortalIntegrated()) {
			return;
		}
		try {
			if (pUser.isLeave()) {
				new PortalServiceCaller().invoke(PortalServiceCaller.USER_SERVICE, "deactivateUser",
						new String[] { "pUserEmailAddress" }, new Object[] { pUser.getMailAddress() }, null);
			} else if (pUser.getPassword() != null) {
				new PortalServiceCaller().invoke(PortalServiceCaller.USER_SERVICE, "updateUser",
						new String[] { "pUserEmailAddress", "password" },
						new Object[] { pUser.getMailAddress(), PortalPwdCodec.getInstance().encode(pUser.getPassword()) }, null);
			}
		} catch (RemoteException e) {
			throw rollback("Portal user " + pUser.getId() + " not updated.",
					new CannotUpdateException("Portal user " + pUser.getId() + " not updated: " + e.getMessage(), e));
		} catch (PortalPwdCodecEncryptingException e) {
			throw rollback("Portal user " + pUser.getId() + " not updated.",
					new CannotUpdateException("Portal user " + pUser.getId() + " not updated: " + e.getMessage(), e));
		}
	}

	private boolean isPortalIntegrated() {
		return SysGateWayMgr.getInstance().isSysIntegrated(IntegratedSys.SYS_DSC_PORTAL);
	}
}
