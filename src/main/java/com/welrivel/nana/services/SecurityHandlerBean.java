/*
 * Authenticates users, keeps the online-session rows that the licence limit counts, manages
 * licence and guard-server registrations, and builds the security DTO that is returned after a
 * login. The four login and register entry points all end in registerUser, which checks the
 * licences, then the guard key, then the free seats, and only then writes a ConnectedUserInfo row
 * and calls recordLicenseStat. The online-user methods read and delete those same rows. Licence
 * and guard data are read through DAOs and through the LicenseRegCacheSingletonMap and
 * GuardServiceRegCacheSingletonMap singletons, which outlive any bean instance. The write paths
 * that fail mark the container transaction rollback-only through ctx, so setSessionContext must
 * come first.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.data_transfer.UserForSecurityDTO;
import com.welrivel.nana.data_transfer.license.LicenseRegTO;
import com.welrivel.nana.domain.LdapConfig;
import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.license.ConnectedUserInfo;
import com.welrivel.nana.domain.license.GuardServiceReg;
import com.welrivel.nana.domain.license.GuardServiseServer;
import com.welrivel.nana.domain.license.LicenseStatRcd;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.OrgWizardAuthorityScope;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.organization.VerifyPasswordType;
import com.welrivel.nana.domain.organization.WizardAuthority;
import com.welrivel.nana.domain.organization.WizardType;
import com.welrivel.nana.domain.util.Crypto;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.GuardServiceRegCacheSingletonMap;
import com.welrivel.nana.services.dao.IConnectedUserInfoDAO;
import com.welrivel.nana.services.dao.IGuardServiceRegDAO;
import com.welrivel.nana.services.dao.IGuardServiseServerDAO;
import com.welrivel.nana.services.dao.ILicenseRegDAO;
import com.welrivel.nana.services.dao.IUserDAO;
import com.welrivel.nana.services.dao.LicenseRegCacheSingletonMap;
import com.welrivel.nana.services.exception.CannotConnectLDAPException;
import com.welrivel.nana.services.exception.CannotFindLDAPUidException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.DuplicateLDAPIdException;
import com.welrivel.nana.services.exception.GuardServiceVerificationException;
import com.welrivel.nana.services.exception.LicenseNotEnoughException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.UserHasLeftException;
import com.welrivel.nana.services.exception.WrongPasswordException;
import com.welrivel.nana.services.listreader.ConnectedUserInfoListReader;
import com.welrivel.nana.services.module.AuthoritySingletonCache;
import com.welrivel.nana.services.util.GuardServiceUtil;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Session bean for login, the online-user registry, licences and the guard service (remote
 * SecurityHandler, local SecurityHandlerLocal).
 * <p>
 * A login finds the user (ids compared case-insensitively when
 * nana.SecurityLogin.Login.IdCaseInsensitive is true), refuses a user who has left, checks the
 * password (SHA-1 against the database, or an LDAP bind when the user's identification type, or
 * for DEFAULT the system's, is LDAP; a user with no stored password has the empty password) and
 * then registers the session. Registering is where the licence decides:
 * <ul>
 * <li>no licence row passes OJBLicenseRegDAO's checks (MAC of this host and install password):
 * LicenseNotEnoughException PUODUCT_NOT_REGISTERED;</li>
 * <li>on a virtual machine (GuardServiceUtil.isVM, asked once a process) the guard server must
 * have handed this workflow server a hardware key (reGetGuardServiceReq), else
 * GuardServiceVerificationException;</li>
 * <li>the distinct users online other than this one already fill the licensed user count:
 * LicenseNotEnoughException LICENSE_NOT_ENOUGH. A user already online takes no further seat.</li>
 * </ul>
 * A registered session is a ConnectedUserInfo row; each registration and unregistration writes a
 * LicenseStatRcd with the number of distinct users then online and the VIP users among them.
 * <p>
 * Guard protocol (a project decision, nothing in the code states one): the request sent to the
 * guard server is "wfServerId~~MAC"; the reply, decoded with GuardServiceUtil.XorFunction keyed
 * by the request, must read "request~~hardwareKey". Anything else is refused.
 */
public class SecurityHandlerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** Separator of the guard request and reply parts. */
	private static final String GUARD_SEPARATOR = "~~";

	/**
	 * Set by the container in setSessionContext and used only to mark the transaction
	 * rollback-only when something fails.
	 */
	private SessionContext ctx;
	private PersistentObjectHelper objectHelper = null;
	private NaNaLog log;

	private NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	private PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	private DAOFactory getDAOFactory() {
		// Always the OJB factory; the DAO getters below ask it again on every call instead of
		// keeping a DAO.
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY);
	}

	private IUserDAO getUserDAO() {
		return getDAOFactory().getUserDAO();
	}

	private IConnectedUserInfoDAO getConnectedUserDAO() {
		return getDAOFactory().getConnectedUserInfoDAO();
	}

	private ILicenseRegDAO getLicenseRegDAO() {
		return getDAOFactory().getLicenseRegDAO();
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
		log = null;
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	// ------------------------------------------------------------------ login

	public UserForSecurityDTO login(String pUserId, String pPassword, boolean pIsForceLogin,
			ConnectedUserInfo pUserInfo) throws NotFoundException, WrongPasswordException, UserHasLeftException,
			CannotFindLDAPUidException, CannotConnectLDAPException, LicenseNotEnoughException,
			GuardServiceVerificationException {
		// The order matters: the id is first mapped to its stored spelling, a user who has left is
		// refused before any password is checked, and only a verified user reaches the licence
		// checks and gets a session row.
		User tUser = findUserById(caseLoginID(pUserId));
		checkNotLeft(tUser);
		checkPassword(tUser, pPassword);
		return registerUser(tUser, pUserInfo, pIsForceLogin);
	}

	public UserForSecurityDTO login(String pUserId, String pPassword, ConnectedUserInfo pUserInfo)
			throws NotFoundException, WrongPasswordException, UserHasLeftException, CannotFindLDAPUidException,
			CannotConnectLDAPException, LicenseNotEnoughException, GuardServiceVerificationException {
		// Without force login, the user's existing sessions are kept and the new one is added
		// beside them.
		return login(pUserId, pPassword, false, pUserInfo);
	}

	public UserForSecurityDTO register(String pUserId, ConnectedUserInfo pUserInfo) throws NotFoundException,
			LicenseNotEnoughException, GuardServiceVerificationException {
		// Skips the left-user and password checks that login makes; only the licence checks and
		// the session row remain.
		return registerUser(findUserById(caseLoginID(pUserId)), pUserInfo, false);
	}

	public UserForSecurityDTO registerByLDAPId(String pLdapId, ConnectedUserInfo pUserInfo) throws NotFoundException,
			DuplicateLDAPIdException, LicenseNotEnoughException, GuardServiceVerificationException {
		// Looks the user up by LDAP uid after the case mapping and registers them, with no
		// left-user or password check.
		return registerUser(findUserByLdapId(caseLdapLoginID(pLdapId)), pUserInfo, false);
	}

	public UserForSecurityDTO loginByLDAPId(String pLdapId, String pPassword, ConnectedUserInfo pUserInfo)
			throws NotFoundException, DuplicateLDAPIdException, WrongPasswordException, UserHasLeftException,
			CannotFindLDAPUidException, CannotConnectLDAPException, LicenseNotEnoughException,
			GuardServiceVerificationException {
		User tUser = findUserByLdapId(caseLdapLoginID(pLdapId));
		checkNotLeft(tUser);
		// Always checks against LDAP with the stored LDAP uid, whatever the user's identification
		// type is; checkPassword is not used on this path.
		verifyByLdap(tUser, tUser.getLdapUid(), pPassword);
		return registerUser(tUser, pUserInfo, false);
	}

	/**
	 * Serves the remote view (a user id) and the local view (a user OID): the key is tried as an
	 * OID first, then as an id.
	 */
	public void verifyPassword(String pUserKey, String pPassword) throws NotFoundException, WrongPasswordException {
		// findUserByKey treats a key of exactly User.OID_LENGTH characters as an OID first; a key
		// of another length, or one that matches no OID, is case-mapped and looked up as a login
		// id.
		User tUser = findUserByKey(pUserKey);
		try {
			checkPassword(tUser, pPassword);
		} catch (CannotFindLDAPUidException e) {
			throw new WrongPasswordException(e.getMessage(), e);
		} catch (CannotConnectLDAPException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public void verifyPasswordByUserId(String pUserOid, String pPassword) throws NotFoundException,
			WrongPasswordException {
		// Uses the same lookup as verifyPassword, so despite the parameter name it also accepts a
		// login id.
		verifyPassword(pUserOid, pPassword);
	}

	public boolean isValidUser(String pUserId, String pPassword) {
		// Any failure yields false: a user who is not found, has left or gives a wrong password,
		// and also a database or LDAP error. Only the debug log tells these cases apart.
		try {
			User tUser = findUserById(caseLoginID(pUserId));
			checkNotLeft(tUser);
			checkPassword(tUser, pPassword);
			return true;
		} catch (Exception e) {
			getLog().debug("Not a valid user: " + pUserId + ", " + e.getMessage());
			return false;
		}
	}

	public boolean verifyLDAPConfig(String pAdminUid, String pAdminPswd, LdapConfig pLdapConfig)
			throws CannotFindLDAPUidException, CannotConnectLDAPException, WrongPasswordException {
		// Runs the full search and password bind, with the admin account as the user being looked
		// up; it never returns false, and failure is reported only by an exception.
		authenticate(pLdapConfig, pAdminUid, pAdminPswd);
		return true;
	}

	/**
	 * The authority groups whose units hold one of the user's employees, groups, organization
	 * units or function definitions (each as organizationId~~id).
	 */
	public String[] findAuthorityByUserOID(String pUserOid) throws NotFoundException {
		return findAuthorityByUser(findUserByKey(pUserOid));
	}

	public String caseLoginID(String pLoginId) {
		// caseId pastes the column name into the SQL text, so it must stay one of the fixed Users
		// column literals used here.
		return caseId("id", pLoginId);
	}

	public String caseLdapLoginID(String pLdapLoginId) {
		return caseId("ldapid", pLdapLoginId);
	}

	// ------------------------------------------------------------------ online users

	public void connectedUserUnregister(String pUserOID) {
		try {
			// Scans every listed session instead of querying by user and deletes each one whose
			// userOID matches, so all of the user's sessions go at once; a null userOID never
			// matches.
			for (Iterator it = getConnectedUserDAO().findConnectedUser().iterator(); it.hasNext();) {
				ConnectedUserInfo tInfo = (ConnectedUserInfo) it.next();
				if (tInfo.getUserOID() != null && tInfo.getUserOID().equals(pUserOID)) {
					getConnectedUserDAO().deleteConnectedUser(tInfo.getOID());
				}
			}
			// The statistic is written even when no session was deleted.
			recordLicenseStat();
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * The OIDs of the users online, each once.
	 */
	public Collection listOfConnectedUser() {
		// These are the keys of mapOfConnectedUser, so a user with several sessions appears once,
		// in the order that user first appears in the DAO's list.
		return new ArrayList(mapOfConnectedUser().keySet());
	}

	/**
	 * User OID to that user's latest session.
	 */
	public Map mapOfConnectedUser() {
		Map tRtn = new LinkedHashMap();
		for (Iterator it = findConnectedUsers().iterator(); it.hasNext();) {
			ConnectedUserInfo tInfo = (ConnectedUserInfo) it.next();
			ConnectedUserInfo tHeld = (ConnectedUserInfo) tRtn.get(tInfo.getUserOID());
			// Keeps the session with the largest connected time for each user, and on a tie the
			// one earlier in the list stays. Example: sessions at 100 and 250 for one user leave
			// the one at 250. A null userOID becomes a key like any other.
			if (tHeld == null || tHeld.getConnectedTime() < tInfo.getConnectedTime()) {
				tRtn.put(tInfo.getUserOID(), tInfo);
			}
		}
		return tRtn;
	}

	/**
	 * Marks the session (pSessionId) of the user as still alive.
	 */
	public void updateConnectedUserInfo(String pUserOid, String pSessionId) {
		// The session is checked before any update, so an unknown session id raises
		// ServiceException and nothing is written.
		if (getConnectedUserDAO().findConnectedUserInfoBySessionId(pUserOid, pSessionId) == null) {
			throw new ServiceException("Session " + pSessionId + " of user " + pUserOid + " is not online.");
		}
		try {
			getConnectedUserDAO().updateConnectedUserInfo(pUserOid, pSessionId, Boolean.FALSE);
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	public String getConnectedUserInfoCount() {
		try {
			// Any failure of the reader, checked or unchecked, becomes a ServiceException; nothing
			// is marked for rollback because nothing is written here.
			return String.valueOf(new ConnectedUserInfoListReader().getTtlCnt(""));
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException("Fail to count the users online.", e);
		}
	}

	/**
	 * Removes the sessions not marked alive for nana.removed.time minutes (NaNaEJB.properties);
	 * without that setting nothing is removed.
	 */
	public void removeNotOnlineUser() {
		String tMinutes = getProperty(PropertyKey.REMOVED_TIME);
		// A null or blank setting turns the cleanup off entirely.
		if (tMinutes == null || "".equals(tMinutes.trim())) {
			getLog().info("No " + PropertyKey.REMOVED_TIME_KEY + " set, no session is removed.");
			return;
		}
		// The cutoff is in GMT milliseconds. Example: a setting of 30 gives now minus 1,800,000
		// ms. A setting that is not a number throws NumberFormatException before any row is
		// touched.
		long tLimit = DateTimeUtil.getGMTNow().getTime() - Long.parseLong(tMinutes.trim()) * 60000L;
		try {
			boolean tRemoved = false;
			for (Iterator it = findConnectedUsers().iterator(); it.hasNext();) {
				ConnectedUserInfo tInfo = (ConnectedUserInfo) it.next();
				// A session survives while either its last alive mark or its connect time is
				// inside the window, so a session that was never marked alive still counts from
				// the moment it connected.
				if (Math.max(tInfo.getEffectiveUpdateTime(), tInfo.getConnectedTime()) < tLimit) {
					getConnectedUserDAO().deleteConnectedUser(tInfo.getOID());
					tRemoved = true;
				}
			}
			// Unlike connectedUserUnregister, this writes the statistic only when at least one
			// session was removed.
			if (tRemoved) {
				recordLicenseStat();
			}
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * True when a licence is registered and the session is online.
	 */
	public boolean checkLicense(ConnectedUserInfo pUserInfo) {
		// Both a registered licence and a live session row are needed; a null session is refused
		// without touching the database.
		if (pUserInfo == null || findLicenses().isEmpty()) {
			return false;
		}
		return getConnectedUserDAO().findConnectedUserInfoBySessionId(pUserInfo.getUserOID(),
				pUserInfo.getConnectedSessionId()) != null;
	}

	// ------------------------------------------------------------------ licences

	public Collection getLicenseRegAll() {
		return findLicenses();
	}

	/**
	 * Registers a licence: pLicenseKey is the install serial number, pLicenseValue the install
	 * password, pLicenseType the MAC address of this host the licence is bound to. OJBLicenseRegDAO
	 * refuses duplicates, foreign MACs and wrong passwords; a malformed serial is refused too.
	 */
	public void addLicenseReg(String pLicenseKey, String pLicenseValue, String pLicenseType) {
		LicenseRegTO tLicense = new LicenseRegTO();
		tLicense.setInstallSerNo(pLicenseKey);
		tLicense.setInstallPassword(pLicenseValue);
		tLicense.setMac(pLicenseType);
		try {
			// the registered licences are loaded first, so the cache holds them all afterwards
			findLicenses();
			// The licensed user count is the serial number from its sixteenth character on.
			// Example: a serial whose characters after index 14 read 0050 yields 50. A serial of
			// 15 characters or fewer, or one with a tail that is not a number, throws and is
			// refused below.
			tLicense.setLicenseCount(Integer.parseInt(pLicenseKey.substring(15)));
			getLicenseRegDAO().addLicenseReg(tLicense);
		} catch (DAOException e) {
			refuseLicence(pLicenseKey, e);
		} catch (RuntimeException e) {
			refuseLicence(pLicenseKey, e);
		}
	}

	/**
	 * Never returns normally: it logs, marks the transaction for rollback and always throws.
	 */
	private void refuseLicence(String pSerNo, Exception pCause) {
		getLog().error("Licence " + pSerNo + " refused: " + pCause.getMessage());
		ctx.setRollbackOnly();
		throw new ServiceException("Licence " + pSerNo + " refused: " + pCause.getMessage(), pCause);
	}

	/**
	 * Deletes the licence registration with the OID pLicenseKey.
	 */
	public void deleteLicenseReg(String pLicenseKey) {
		try {
			// As in addLicenseReg, the registered licences are read before the DAO deletes the
			// row.
			findLicenses();
			getLicenseRegDAO().deleteLicenseReg(pLicenseKey);
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * Module code to whether it is licensed, and "UserCount" to the licensed number of users.
	 */
	public Map getModuleLicense() {
		// As in addLicenseReg, the licences are read before the cache flags below are consulted.
		findLicenses();
		LicenseRegCacheSingletonMap tCache = LicenseRegCacheSingletonMap.getInstance();
		Map tRtn = new LinkedHashMap();
		tRtn.put("DMS", Boolean.valueOf(tCache.isDMSLicence()));
		tRtn.put("OSM", Boolean.valueOf(tCache.isOSMLicence()));
		tRtn.put("CAM", Boolean.valueOf(tCache.isCAMLicence()));
		tRtn.put("ADM", Boolean.valueOf(tCache.isADMLicence()));
		tRtn.put("MTS", Boolean.valueOf(tCache.isMTSLicence()));
		tRtn.put("FBM", Boolean.valueOf(tCache.isFBMLicence()));
		tRtn.put("TTS", Boolean.valueOf(tCache.isTTSLicence()));
		// UserCount is the same total that registerUser compares with the users online.
		tRtn.put("UserCount", Integer.valueOf(tCache.getTtlCount()));
		return tRtn;
	}

	public List getMacAddress() {
		try {
			List tMacs = getLicenseRegDAO().getMacAddress();
			// A null list from the DAO becomes an empty one, so reGetGuardServiceReq can test it
			// with isEmpty.
			return (tMacs == null) ? new ArrayList() : tMacs;
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException("Fail to read the MAC addresses of this host.", e);
		}
	}

	// ------------------------------------------------------------------ guard service

	public GuardServiseServer getGuardServiceServer() {
		try {
			return getDAOFactory().getGuardServiseServerDAO().findGuardServiseServer();
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * Sets where the guard server runs: pServerAddress is "host:port"; pServerName only names it
	 * in the log.
	 */
	public void updateGuardServiceServer(String pServerName, String pServerAddress) {
		// The check refuses a null address, a missing host (no colon, or the colon first) and a
		// missing port (colon last); the port is not checked to be a number. Example: "a:b:8123"
		// gives host "a:b" and port "8123".
		int tColon = (pServerAddress == null) ? -1 : pServerAddress.lastIndexOf(':');
		if (tColon <= 0 || tColon == pServerAddress.length() - 1) {
			throw new ServiceException("The guard server address must be host:port, not " + pServerAddress);
		}
		String tHost = pServerAddress.substring(0, tColon);
		String tPort = pServerAddress.substring(tColon + 1);
		getLog().info("Guard server " + pServerName + " at " + tHost + ":" + tPort);
		IGuardServiseServerDAO tDAO = getDAOFactory().getGuardServiseServerDAO();
		try {
			GuardServiseServer tServer = tDAO.findGuardServiseServer();
			// The first call adds a row; later calls update the row that findGuardServiseServer
			// returns.
			if (tServer == null) {
				tServer = new GuardServiseServer();
				tServer.setServerAddress(tHost);
				tServer.setServerPort(tPort);
				tDAO.addGuardServiseServer(tServer);
			} else {
				tDAO.updateGuardServiseServer(tServer.getOID(), tHost, tPort);
			}
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * Asks the guard server for this workflow server's hardware key and keeps it.
	 */
	public void reGetGuardServiceReq() throws GuardServiceVerificationException {
		// getGuardServiceServer turns a DAO failure into ServiceException, so this check only sees
		// a configuration that is missing.
		GuardServiseServer tServer = getGuardServiceServer();
		if (tServer == null) {
			throw guardException(GuardServiceVerificationException.GUARD_SERVICE_SERVER_DATA_NOTFOUND,
					"No guard server is set.");
		}
		List tMacs = getMacAddress();
		String tWfServerId = getWfServerId();
		// Only the first MAC address is sent; with no address, the request ends in the separator
		// with nothing after it.
		String tRequest = tWfServerId + GUARD_SEPARATOR + (tMacs.isEmpty() ? "" : tMacs.get(0));
		GuardServiceUtil tUtil = new GuardServiceUtil();
		String tReply = null;
		try {
			tReply = tUtil.getHardwareKey(tServer.getServerAddress(), tServer.getServerPort(), tRequest);
		} catch (Exception e) {
			getLog().error("Guard server " + tServer.getServerAddress() + ":" + tServer.getServerPort()
					+ " cannot be reached: " + e);
		}
		if (tReply == null) {
			throw guardException(GuardServiceVerificationException.GUARD_SERVICE_VERIFICATION_ERROR,
					"The guard server gave no reply.");
		}
		String tPrefix = tRequest + GUARD_SEPARATOR;
		// The decoded reply must begin with the request and the separator and carry at least one
		// more character; that remainder becomes the hardware key, and the request itself is
		// stored as the guard info.
		String tDecoded = tUtil.XorFunction(tRequest, tReply);
		if (!tDecoded.startsWith(tPrefix) || tDecoded.length() == tPrefix.length()) {
			throw guardException(GuardServiceVerificationException.GUARD_SERVICE_VERIFICATION_FAILURE,
					"The guard server refused workflow server " + tWfServerId + ".");
		}
		GuardServiceReg tReg = new GuardServiceReg();
		tReg.setWfServerId(tWfServerId);
		tReg.setGuardServiceInfoEncoding(tRequest);
		tReg.setHardwareKeyEncoding(tDecoded.substring(tPrefix.length()));
		IGuardServiceRegDAO tDAO = getDAOFactory().getGuardServiceRegDAO();
		try {
			// One registration is kept per workflow server id: it is added the first time and
			// updated after that.
			if (tDAO.findGuardServiceRegByWfId(tWfServerId) == null) {
				tDAO.addGuardServiceReg(tReg);
			} else {
				tDAO.updateGuardServiceReg(tReg);
			}
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
		// The registration is cached only after the database write succeeds, so checkGuardService
		// then finds it without a DAO read.
		GuardServiceRegCacheSingletonMap.getInstance().putToCache(tReg);
	}

	public boolean isVM() {
		// Asks the host anew on every call, unlike checkGuardService, which keeps the answer in
		// the cache.
		return new GuardServiceUtil().isVM();
	}

	public boolean checkGuardServiceCacheExist() {
		// Looks only at the in-memory cache, so it stays false in a new process until
		// reGetGuardServiceReq or checkGuardService has put the registration there.
		return GuardServiceRegCacheSingletonMap.getInstance().findGuardServiceRegByWfId(getWfServerId()) != null;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * The licence decision, then the session row (see the class comment).
	 */
	private UserForSecurityDTO registerUser(User pUser, ConnectedUserInfo pUserInfo, boolean pIsForceLogin)
			throws LicenseNotEnoughException, GuardServiceVerificationException {
		// An empty licence collection refuses everyone before the guard and seat checks run.
		if (findLicenses().isEmpty()) {
			throw licenceException(LicenseNotEnoughException.PUODUCT_NOT_REGISTERED,
					"No licence is registered for this server; user " + pUser.getId() + " is refused.");
		}
		checkGuardService();
		// The sessions are split into this user's own rows and the distinct user ids of everyone
		// else, so another user with several sessions takes only one seat.
		Collection tOnline = findConnectedUsers();
		Set tOthers = new HashSet();
		List tOwn = new ArrayList();
		for (Iterator it = tOnline.iterator(); it.hasNext();) {
			ConnectedUserInfo tInfo = (ConnectedUserInfo) it.next();
			if (pUser.getOID().equals(tInfo.getUserOID())) {
				tOwn.add(tInfo);
			} else {
				tOthers.add(tInfo.getUserId());
			}
		}
		int tLicensed = LicenseRegCacheSingletonMap.getInstance().getTtlCount();
		// Seat rule: a user who is already online always gets in, and a new user needs a free
		// seat. Example: with 5 licensed and 5 other users online, a new user is refused; with 4
		// online the user is admitted, making 5; a user who is already online with 5 others is
		// admitted too.
		if (tOwn.isEmpty() && tOthers.size() >= tLicensed) {
			throw licenceException(LicenseNotEnoughException.LICENSE_NOT_ENOUGH,
					tOthers.size() + " of " + tLicensed + " licensed users are online; user " + pUser.getId()
							+ " is refused.");
		}
		try {
			// Force login drops the user's earlier sessions before the new one is added; without
			// it they stay, and the user holds several sessions.
			if (pIsForceLogin) {
				for (Iterator it = tOwn.iterator(); it.hasNext();) {
					getConnectedUserDAO().deleteConnectedUser(((ConnectedUserInfo) it.next()).getOID());
				}
			}
			ConnectedUserInfo tSession = new ConnectedUserInfo();
			// Client details are copied only when they are given; the user's identity, the server
			// id and the times are always set here.
			if (pUserInfo != null) {
				tSession.setClientIP(pUserInfo.getClientIP());
				tSession.setConnectedSessionId(pUserInfo.getConnectedSessionId());
				tSession.setLoginLocale(pUserInfo.getLoginLocale());
				tSession.setLoginTimeZone(pUserInfo.getLoginTimeZone());
				tSession.setLoginType(pUserInfo.getLoginType());
				tSession.setWebServerIp(pUserInfo.getWebServerIp());
				tSession.setWebServerPort(pUserInfo.getWebServerPort());
				tSession.setIsVip(pUserInfo.getIsVip());
			}
			tSession.setUserOID(pUser.getOID());
			tSession.setUserId(pUser.getId());
			tSession.setUserName(pUser.getName());
			tSession.setWfServerId(getWfServerId());
			// The connect time and the last alive time start equal, so removeNotOnlineUser
			// measures the timeout from this moment.
			long tNow = DateTimeUtil.getGMTNow().getTime();
			tSession.setConnectedTime(tNow);
			tSession.setEffectiveUpdateTime(tNow);
			getConnectedUserDAO().addConnectedUser(tSession);
			// Written after the row is added, so the count includes this user.
			recordLicenseStat();
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
		// The DTO is built only after the session row exists, and it reports the licensed count
		// used in the seat check.
		return buildSecurityDTO(pUser, pUserInfo, tLicensed);
	}

	/**
	 * On a virtual machine the guard server must have handed this workflow server a hardware key.
	 */
	private void checkGuardService() throws GuardServiceVerificationException {
		GuardServiceRegCacheSingletonMap tCache = GuardServiceRegCacheSingletonMap.getInstance();
		// The host is asked only while the cache flag requests it; the answer then stays in the
		// shared cache for all later calls.
		if (tCache.getNeedToCheckForVM()) {
			tCache.setIsVMEnvironment(new GuardServiceUtil().isVM());
			tCache.setNeedToCheckForVM(false);
		}
		if (!tCache.getIsVMEnvironment()) {
			return;
		}
		String tWfServerId = getWfServerId();
		// A cached registration passes without a database read; one that is found in the database
		// is cached for next time.
		if (tCache.findGuardServiceRegByWfId(tWfServerId) != null) {
			return;
		}
		GuardServiceReg tReg = null;
		try {
			tReg = getDAOFactory().getGuardServiceRegDAO().findGuardServiceRegByWfId(tWfServerId);
		} catch (DAOException e) {
			// A database failure is reported as a guard verification error, so registerUser
			// refuses the login instead of failing with ServiceException.
			throw guardException(GuardServiceVerificationException.GUARD_SERVICE_VERIFICATION_ERROR, e.getMessage());
		}
		if (tReg == null) {
			throw guardException(GuardServiceVerificationException.GUARD_SERVICE_VERIFICATION_FAILURE,
					"This server runs on a virtual machine and has no key from the guard server.");
		}
		tCache.putToCache(tReg);
	}

	/**
	 * Builds, logs and returns the exception without throwing it, so callers write throw
	 * licenceException(...).
	 */
	private LicenseNotEnoughException licenceException(int pKey, String pMessage) {
		getLog().warn(pMessage);
		LicenseNotEnoughException tEx = new LicenseNotEnoughException(pMessage);
		tEx.setExceptionKey(pKey);
		return tEx;
	}

	/**
	 * Follows the same pattern as licenceException, for the guard exception type.
	 */
	private GuardServiceVerificationException guardException(int pKey, String pMessage) {
		getLog().warn(pMessage);
		GuardServiceVerificationException tEx = new GuardServiceVerificationException(pMessage);
		tEx.setExceptionKey(pKey);
		return tEx;
	}

	/**
	 * Every call reads through the DAO; this bean keeps no copy of the result.
	 */
	private Collection findLicenses() {
		try {
			return getLicenseRegDAO().findLicenseRegAll();
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException("Fail to read the licences.", e);
		}
	}

	private Collection findConnectedUsers() {
		try {
			return getConnectedUserDAO().findConnectedUser();
		} catch (DAOException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * Writes the number of distinct users online now, and the VIPs among them.
	 */
	private void recordLicenseStat() throws DAOException {
		// The sets hold user ids, so several sessions of one user count once; a user counts as a
		// VIP if any of their sessions has isVip equal to 1.
		Set tUsers = new HashSet();
		Set tVips = new HashSet();
		for (Iterator it = findConnectedUsers().iterator(); it.hasNext();) {
			ConnectedUserInfo tInfo = (ConnectedUserInfo) it.next();
			tUsers.add(tInfo.getUserId());
			if (tInfo.getIsVip() == 1) {
				tVips.add(tInfo.getUserId());
			}
		}
		LicenseStatRcd tRcd = new LicenseStatRcd();
		tRcd.setCreatedTime(DateTimeUtil.getGMTNow());
		tRcd.setCurrentUserCount(tUsers.size());
		tRcd.setVipUsers((String[]) tVips.toArray(new String[tVips.size()]));
		tRcd.setWfServerId(getWfServerId());
		// A DAOException goes back to the caller; the three callers each mark the rollback.
		getDAOFactory().getLicenseStatRcdDAO().addLicenseStatRcd(tRcd);
	}

	private UserForSecurityDTO buildSecurityDTO(User pUser, ConnectedUserInfo pUserInfo, int pLicensed) {
		UserForSecurityDTO tDTO = new UserForSecurityDTO();
		tDTO.setOID(pUser.getOID());
		tDTO.setId(pUser.getId());
		tDTO.setName(pUser.getName());
		tDTO.setClientIP(pUserInfo == null ? null : pUserInfo.getClientIP());
		tDTO.setServerHost(pUserInfo == null ? null : pUserInfo.getWebServerIp());
		tDTO.setLicenseControl(pLicensed);
		// The authority groups, the employee ids for each organization and the wizard scopes below
		// all derive from the user's organization memberships.
		tDTO.setAuthorityGroupOIDs(findAuthorityByUser(pUser));
		Map tEmployeeIds = pUser.fetchOrganizationEmployeeIds();
		tDTO.setOrganizationEmployeeIds(tEmployeeIds);
		try {
			for (Iterator it = getObjectHelper().findCollection("select o from " + WizardAuthority.class.getName())
					.iterator(); it.hasNext();) {
				WizardAuthority tWizard = (WizardAuthority) it.next();
				// Each WizardAuthority row sets the flag for its type, so if several rows share a
				// type, the last one read wins; a type with no row leaves the DTO's default.
				boolean tCan = tWizard.canUseThis(pUser);
				if (WizardType.FORM_WIZARD.equals(tWizard.getWizardType())) {
					tDTO.setCanUseFormWizard(tCan);
				} else if (WizardType.PROCESS_WIZARD.equals(tWizard.getWizardType())) {
					tDTO.setCanUseProcessWizard(tCan);
				} else if (WizardType.ORGANIZATION_WIZARD.equals(tWizard.getWizardType())) {
					tDTO.setCanUseOrganizationWizard(tCan);
				}
			}
			// The system administrator gets all three wizards and the administrator scope,
			// whatever the rows read above say.
			if (User.SYSTEM_ADMINISTRATOR_OID.equals(pUser.getOID())) {
				tDTO.setCanUseFormWizard(true);
				tDTO.setCanUseProcessWizard(true);
				tDTO.setCanUseOrganizationWizard(true);
				tDTO.getOrganizationWizardScopes().add(OrgWizardAuthorityScope.getAdministratorScope());
			}
			for (Iterator it = getObjectHelper().findCollection(
					"select o from " + OrgWizardAuthorityScope.class.getName()).iterator(); it.hasNext();) {
				OrgWizardAuthorityScope tScope = (OrgWizardAuthorityScope) it.next();
				// A scope is added when its owner id equals the user's employee id in the scope's
				// organization; a scope with a null owner never matches.
				if (tScope.getOwnerId() != null && tScope.getOwnerId().equals(tEmployeeIds.get(tScope.getOrganizationId()))) {
					tDTO.getOrganizationWizardScopes().add(tScope);
				}
			}
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException("Fail to read the wizard authorities of user " + pUser.getId(), e);
		}
		String tDuration = getProperty(PropertyKey.PASSWORD_EXPRIED_DURATION);
		Timestamp tLastUpdate = pUser.getLastUptPwdDate();
		tDTO.setIsLastUptPwdDateNull(tLastUpdate == null);
		// The change-password prompt shows only when forced change is switched on and no password
		// change was ever recorded for the user.
		tDTO.setIsDisplayChangePassword("true".equalsIgnoreCase(getProperty(PropertyKey.FORCE_CHANGE_PASSWORD))
				&& tLastUpdate == null);
		// PasswordExpriedDuration is in days; 0 or none: passwords do not expire
		long tDays = (tDuration == null || "".equals(tDuration.trim())) ? 0 : Long.parseLong(tDuration.trim());
		// Example: a change 91 days ago with a duration of 90 gives true, and the same change with
		// a duration of 100 gives false. A duration that is not a number throws
		// NumberFormatException.
		tDTO.setIsPasswordExpired(tLastUpdate != null && tDays > 0
				&& tLastUpdate.getTime() + tDays * 86400000L < System.currentTimeMillis());
		// These are passed on as the raw property strings, or null when the property cannot be
		// read.
		tDTO.setPasswordLength(getProperty(PropertyKey.PASSWORD_LENGTH));
		tDTO.setDenySamePassword(getProperty(PropertyKey.DENY_SAME_PASSWORD));
		return tDTO;
	}

	private String[] findAuthorityByUser(User pUser) {
		// Four sets of keys, each made of the organization id and a member id; the sets drop
		// duplicates before the cache looks the keys up.
		Set tUsers = new HashSet();
		Set tUnits = new HashSet();
		Set tGroups = new HashSet();
		Set tFunctions = new HashSet();
		for (Iterator it = pUser.getEmployees().iterator(); it.hasNext();) {
			Employee tEmployee = (Employee) it.next();
			tUsers.add(tEmployee.getOrganization().getId() + GUARD_SEPARATOR + tEmployee.getId());
		}
		for (Iterator it = pUser.iteratorOrganizationUnits(); it.hasNext();) {
			OrganizationUnit tUnit = (OrganizationUnit) it.next();
			tUnits.add(tUnit.getOrganization().getId() + GUARD_SEPARATOR + tUnit.getId());
		}
		for (Iterator it = pUser.iteratorGroups(); it.hasNext();) {
			Group tGroup = (Group) it.next();
			tGroups.add(tGroup.getOrganization().getId() + GUARD_SEPARATOR + tGroup.getId());
		}
		for (Iterator it = pUser.iteratorOccupiedFunctions(); it.hasNext();) {
			Function tFunction = (Function) it.next();
			// A function is keyed by its definition name under its unit's organization, not by its
			// own id, so every holder of the same definition in one organization gets the same
			// key.
			tFunctions.add(tFunction.getOrganizationUnit().getOrganization().getId() + GUARD_SEPARATOR
					+ tFunction.getDefinition().getName());
		}
		return AuthoritySingletonCache.getInstance().findAuthorityByUser(tUsers, tUnits, tGroups, tFunctions);
	}

	private void checkNotLeft(User pUser) throws UserHasLeftException {
		// isLeave decides; the leave date travels in the exception so the caller can show it.
		if (pUser.isLeave()) {
			throw new UserHasLeftException(pUser.getId(), pUser.getName(), pUser.getLeaveDate(),
					"User " + pUser.getId() + " has left.");
		}
	}

	private void checkPassword(User pUser, String pPassword) throws WrongPasswordException,
			CannotFindLDAPUidException, CannotConnectLDAPException {
		VerifyPasswordType tType = pUser.getIdentificationType();
		// A null or DEFAULT identification type falls back to the system-wide type; only LDAP
		// leads away from the database check.
		if (tType == null || VerifyPasswordType.DEFAULT.equals(tType)) {
			tType = getSystemConfig().getVerifyPasswordType();
		}
		if (VerifyPasswordType.LDAP.equals(tType)) {
			verifyByLdap(pUser, pUser.getLdapUid(), pPassword);
			return;
		}
		// When a password is stored, the SHA-1 hash of the input is what validatePassword is
		// given.
		boolean tMatch = (pUser.getPassword() == null) ? (pPassword == null || "".equals(pPassword))
				: pUser.validatePassword(Crypto.hashSHA1String(pPassword));
		if (!tMatch) {
			throw new WrongPasswordException("Wrong password for user " + pUser.getId() + ".");
		}
	}

	/**
	 * Tries the LDAP configurations of the user's organizations in their order; a wrong password
	 * ends the search at once.
	 */
	private void verifyByLdap(User pUser, String pLdapId, String pPassword) throws WrongPasswordException,
			CannotFindLDAPUidException, CannotConnectLDAPException {
		SystemConfig tSysCfg = getSystemConfig();
		List tConfigs = new ArrayList();
		// Configurations are gathered for each organization the user belongs to, the keys of
		// fetchOrganizationEmployeeIds, in that map's iteration order.
		for (Iterator it = pUser.fetchOrganizationEmployeeIds().keySet().iterator(); it.hasNext();) {
			tConfigs.addAll(tSysCfg.findLdapCfgs((String) it.next()));
		}
		// Having no configuration at all is reported as a connection problem, not as a wrong
		// password.
		if (tConfigs.isEmpty()) {
			throw new CannotConnectLDAPException("No LDAP configuration for the organizations of user " + pUser.getId());
		}
		Exception tLast = null;
		for (Iterator it = tConfigs.iterator(); it.hasNext();) {
			try {
				authenticate((LdapConfig) it.next(), pLdapId, pPassword);
				// The first successful bind ends the search.
				return;
			} catch (CannotConnectLDAPException e) {
				tLast = e;
			} catch (CannotFindLDAPUidException e) {
				tLast = e;
			}
		}
		// When every configuration failed, the last failure decides the exception type. Example:
		// with two configurations, the first unreachable and the second without the uid, the
		// result is CannotFindLDAPUidException.
		if (tLast instanceof CannotFindLDAPUidException) {
			throw (CannotFindLDAPUidException) tLast;
		}
		throw (CannotConnectLDAPException) tLast;
	}

	/**
	 * Binds with the configuration's account, finds the entry whose account attribute is pUid
	 * under the base DN, then binds as that entry with pPassword.
	 */
	private void authenticate(LdapConfig pConfig, String pUid, String pPassword) throws CannotConnectLDAPException,
			CannotFindLDAPUidException, WrongPasswordException {
		String tDN = null;
		DirContext tContext = null;
		try {
			// The first bind uses the configuration's own account, which must be allowed to search
			// under the base DN.
			tContext = new InitialDirContext(ldapEnvironment(pConfig, pConfig.getUserDN(), pConfig.getPasswd()));
			SearchControls tControls = new SearchControls();
			tControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			// The uid is passed as the filter argument {0}, so JNDI escapes it instead of splicing
			// it into the filter text.
			NamingEnumeration tFound = tContext.search(pConfig.getBaseDN(), "(" + pConfig.getAccountAttr() + "={0})",
					new Object[] {pUid}, tControls);
			if (!tFound.hasMore()) {
				throw new CannotFindLDAPUidException("LDAP " + pConfig.getLdapUrl() + " has no entry for " + pUid, pUid);
			}
			// Only the first match is used, even if several entries carry the uid; its full DN is
			// what the second bind needs.
			tDN = ((SearchResult) tFound.next()).getNameInNamespace();
		} catch (NamingException e) {
			throw new CannotConnectLDAPException("Cannot search LDAP " + pConfig.getLdapUrl() + ": " + e, e);
		} finally {
			// The search context is closed in every case before the password bind.
			closeQuietly(tContext);
		}
		// an empty password would make an anonymous bind succeed
		if (pPassword == null || "".equals(pPassword)) {
			throw new WrongPasswordException("Empty LDAP password for " + pUid);
		}
		try {
			// The second bind, as the found DN, is the password check itself; a successful context
			// is closed at once because nothing is read from it.
			closeQuietly(new InitialDirContext(ldapEnvironment(pConfig, tDN, pPassword)));
		} catch (AuthenticationException e) {
			throw new WrongPasswordException("Wrong LDAP password for " + pUid, e);
		} catch (NamingException e) {
			throw new CannotConnectLDAPException("Cannot bind to LDAP " + pConfig.getLdapUrl() + ": " + e, e);
		}
	}

	private Hashtable ldapEnvironment(LdapConfig pConfig, String pPrincipal, String pCredentials) {
		Hashtable tEnv = new Hashtable();
		// Uses the JDK's JNDI LDAP provider with a simple bind; a null principal or null
		// credentials become empty strings below.
		tEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		tEnv.put(Context.PROVIDER_URL, pConfig.getLdapUrl());
		tEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
		tEnv.put(Context.SECURITY_PRINCIPAL, pPrincipal == null ? "" : pPrincipal);
		tEnv.put(Context.SECURITY_CREDENTIALS, pCredentials == null ? "" : pCredentials);
		// Switches the connection to LDAP over SSL when the configuration asks for it.
		if (pConfig.isEnableSSL()) {
			tEnv.put(Context.SECURITY_PROTOCOL, "ssl");
		}
		return tEnv;
	}

	private void closeQuietly(DirContext pContext) {
		if (pContext != null) {
			try {
				pContext.close();
			} catch (NamingException e) {
				// A close failure is logged only at debug level, so it never hides the caller's
				// result or exception.
				getLog().debug(e);
			}
		}
	}

	private User findUserById(String pUserId) throws NotFoundException {
		try {
			return getUserDAO().findUserById(pUserId);
		} catch (DAOException e) {
			// A not-found or illegal-argument cause means there is no such user; any other DAO
			// failure becomes a ServiceException.
			if (e.getCause() instanceof ObjectNotFoundException || e.getCause() instanceof IllegalArgumentException) {
				throw new NotFoundException("User(id:" + pUserId + ") cannot be found.");
			}
			throw new ServiceException(e);
		}
	}

	/**
	 * A user by OID, else by id.
	 */
	private User findUserByKey(String pKey) throws NotFoundException {
		// Only a key of exactly the OID length is tried as an OID; a miss there is logged and
		// falls through to the id lookup, while any other failure stops at once.
		if (pKey != null && pKey.length() == User.OID_LENGTH) {
			try {
				return (User) getObjectHelper().findByPrimaryKey(User.class, pKey, LockType.NOLOCK);
			} catch (ObjectNotFoundException e) {
				getLog().debug("No user with OID " + pKey + ", trying it as an id.");
			} catch (Exception e) {
				throw new ServiceException(e);
			}
		}
		return findUserById(caseLoginID(pKey));
	}

	private User findUserByLdapId(String pLdapId) throws NotFoundException, DuplicateLDAPIdException {
		// An id that contains a double quote or a backslash is refused as not found, because the
		// id is placed between double quotes in the query text below.
		if (pLdapId == null || pLdapId.indexOf('"') >= 0 || pLdapId.indexOf('\\') >= 0) {
			throw new NotFoundException("User(LDAP id:" + pLdapId + ") cannot be found.");
		}
		Collection tUsers = null;
		try {
			tUsers = getObjectHelper().findCollection("select o from " + User.class.getName()
					+ " where ldapUid = \"" + pLdapId + "\"");
		} catch (Exception e) {
			throw new ServiceException(e);
		}
		if (tUsers.isEmpty()) {
			throw new NotFoundException("User(LDAP id:" + pLdapId + ") cannot be found.");
		}
		// More than one user with the same LDAP id is refused rather than picking one of them.
		if (tUsers.size() > 1) {
			throw new DuplicateLDAPIdException(tUsers.size() + " users have the LDAP id " + pLdapId, pLdapId);
		}
		return (User) tUsers.iterator().next();
	}

	/**
	 * The stored spelling of an id (column id or ldapid of Users) when ids are case-insensitive.
	 */
	private String caseId(String pColumn, String pId) {
		// Without the case-insensitive setting, or for a null id, the id is used as given.
		if (pId == null || !"true".equalsIgnoreCase(getProperty(PropertyKey.ID_CASE_INSENSITIVE))) {
			return pId;
		}
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			// Example: with case-insensitivity on and a stored id AbC, an input of abc returns
			// AbC. With several matches the first row returned wins, and with none the input is
			// returned, so the user lookup then reports not found.
			PreparedStatement tStmt = tHelper.createPrepareStatement("SELECT " + pColumn + " FROM Users WHERE UPPER("
					+ pColumn + ") = UPPER(?)");
			tStmt.setString(1, pId);
			ResultSet tRS = tStmt.executeQuery();
			String tRtn = tRS.next() ? tRS.getString(1) : pId;
			tRS.close();
			return tRtn;
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException("Fail to read the stored spelling of " + pId, e);
		} finally {
			// The helper's resources are released in every case; on the success path the result
			// set has already been closed.
			tHelper.releaseResource();
		}
	}

	private SystemConfig getSystemConfig() {
		try {
			return getDAOFactory().getSystemConfigDAO().getSysCfgDTO();
		} catch (Exception e) {
			throw new ServiceException("Fail to read the system configuration.", e);
		}
	}

	/**
	 * WorkflowServerId (NaNaEJB.properties), else the default workflow server of the system.
	 */
	private String getWfServerId() {
		String tId = getProperty(PropertyKey.WORKFLOW_SERVER_ID);
		if (tId == null || "".equals(tId.trim())) {
			// A missing or blank WorkflowServerId falls back to the system's default workflow
			// server; the id is trimmed in both cases.
			tId = getSystemConfig().getDefaultWorkflowServer().getId();
		}
		return tId.trim();
	}

	private String getProperty(PropertyKey pKey) {
		try {
			// Any failure to read a property is logged and yields null, which the callers treat
			// like a missing setting.
			return NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.EJB, pKey);
		} catch (Exception e) {
			getLog().warn("Cannot read " + pKey.getValue() + ": " + e.getMessage());
			return null;
		}
	}
}
