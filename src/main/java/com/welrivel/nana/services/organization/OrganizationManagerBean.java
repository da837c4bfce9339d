package com.welrivel.nana.services.organization;

import com.welrivel.nana.data_transfer.OrganizationForListDTO;
import com.welrivel.nana.data_transfer.OrganizationUnitTreeDTO;
import com.welrivel.nana.data_transfer.UserProfileForManagerDTO;
import com.welrivel.nana.data_transfer.enumTypes.OrgNodeType;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.organization.AbsenceRecord;
import com.welrivel.nana.domain.organization.ApprovalLevelType;
import com.welrivel.nana.domain.organization.AutoAgent;
import com.welrivel.nana.domain.organization.DefaultSubstituteDefinition;
import com.welrivel.nana.domain.organization.Employee;
import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.FunctionDefinition;
import com.welrivel.nana.domain.organization.FunctionLevel;
import com.welrivel.nana.domain.organization.Group;
import com.welrivel.nana.domain.organization.IApprovalLevel;
import com.welrivel.nana.domain.organization.OrgManagerConstants;
import com.welrivel.nana.domain.organization.Organization;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.OrganizationUnitLevel;
import com.welrivel.nana.domain.organization.OrganizationUnitProperty;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.domain.organization.Participant;
import com.welrivel.nana.domain.organization.ProcessSubstituteDefinition;
import com.welrivel.nana.domain.organization.Relationship;
import com.welrivel.nana.domain.organization.Resource;
import com.welrivel.nana.domain.organization.Role;
import com.welrivel.nana.domain.organization.RoleDefinition;
import com.welrivel.nana.domain.organization.Title;
import com.welrivel.nana.domain.organization.TitleDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.organization.VerifyPasswordType;
import com.welrivel.nana.domain.util.Crypto;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_engine.IAssignee;
import com.welrivel.nana.domain.workflow_engine.notification.MailingFrequencyType;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IUserDAO;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.CannotUpdateLDAPPWException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WrongPasswordException;
import com.welrivel.nana.services.webservice.DefaultSubstituteInfo;
import com.welrivel.nana.services.webservice.DefaultSubstituteList;
import com.welrivel.nana.services.webservice.OrganizationService;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.beans.PropertyDescriptor;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.ojb.broker.metadata.MetadataManager;
import org.apache.openejb.core.ThreadContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Session bean and shared core of the organization model: organizations, units (departments and
 * projects) and their tree, groups, function/title/role definitions, approval levels, unit
 * properties, users with their functions, titles, roles, employee ids and substitutes, absences,
 * and working time through a user's work calendar. It serves OrganizationManager (remote and
 * local); OrganizationManagerAPIBean and OrgIntegrationBean add their batch and by-object views
 * on top of it.
 * <p>
 * Arguments: a lone String key of an organization, unit, group or user is taken as its OID when
 * one matches, else as its business id (the views name the same argument an id in one interface
 * and an OID in another). Definitions, levels and unit properties are keyed by OID or by name.
 * The two-argument finders take (id or name of the object, key of its organization).
 * Working time is counted in seconds. Due dates are counted in the unit the view names: working
 * days through the remote OrganizationManager, working minutes through the local views.
 * </p>
 */
public class OrganizationManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** Package of the domain classes, as OQL names them. */
	private static final String DOMAIN = "com.welrivel.nana.domain.organization.";

	private static final int OID_LENGTH = 32;

	/** Date format of the exported leave dates (the one the organization import reads). */
	private static final String EXPORT_DATE_FORMAT = "yyyy/MM/dd";

	protected SessionContext ctx;

	private PersistentObjectHelper objectHelper = null;

	private IUserDAO userDAO = null;

	private NaNaLog log;

	protected NaNaLog getLog() {
		if (log == null) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}

	protected PersistentObjectHelper getObjectHelper() {
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	private IUserDAO getUserDAO() {
		if (userDAO == null) {
			userDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getUserDAO();
		}
		return userDAO;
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

	// ---------------------------------------------------------------- persistence helpers

	/**
	 * Marks the transaction for rollback, logs the failure and hands the exception back to be
	 * thrown.
	 */
	protected <T extends Exception> T rollback(T pEx) {
		if (ctx != null) {
			try {
				ctx.setRollbackOnly();
			} catch (IllegalStateException e) {
				getLog().debug("No transaction to roll back.");
			}
		}
		getLog().error(pEx.getMessage());
		return pEx;
	}

	private static String name(Class pClass) {
		String tName = pClass.getName();
		return tName.substring(tName.lastIndexOf('.') + 1);
	}

	protected static boolean isEmpty(String pValue) {
		return pValue == null || pValue.trim().length() == 0;
	}

	/** Whether the OJB repository maps the class. */
	private static boolean isMapped(Class pClass) {
		return MetadataManager.getInstance().getRepository().hasDescriptorFor(pClass);
	}

	/**
	 * A value quoted for an OQL literal. Values holding a quote or a backslash cannot be put into
	 * the literal and are refused.
	 */
	private static String quote(String pValue) {
		if (pValue == null || pValue.indexOf('"') >= 0 || pValue.indexOf('\\') >= 0) {
			throw new IllegalArgumentException("Invalid value in an organization query: " + pValue);
		}
		return "\"" + pValue + "\"";
	}

	/** Objects of a domain class matching an OQL condition (or all of them for a null one). */
	protected List query(Class pClass, String pWhere) {
		String tOQL = "select o from " + pClass.getName() + (pWhere == null ? "" : " where " + pWhere);
		try {
			return new ArrayList(getObjectHelper().findCollection(tOQL));
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to query " + name(pClass) + ": " + tOQL, e);
		}
	}

	/** Objects of a domain class whose attribute equals the value. */
	protected List queryBy(Class pClass, String pAttribute, String pValue) {
		return query(pClass, pAttribute + " = " + quote(pValue));
	}

	/** The object with the OID, read or locked for writing. */
	protected Object load(Class pClass, String pOID, LockType pLock) throws NotFoundException {
		try {
			return getObjectHelper().findByPrimaryKey(pClass, pOID, pLock);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException(name(pClass) + "(OID=" + pOID + ") cannot be found.");
		} catch (PersistenceException e) {
			throw new ServiceException("Fail to read " + name(pClass) + "(OID=" + pOID + ").", e);
		}
	}

	/**
	 * The object named by a key: its OID when one matches, else the first one whose
	 * pKeyAttribute equals the key.
	 */
	protected Object findByKey(Class pClass, String pKey, String pKeyAttribute) throws NotFoundException {
		if (isEmpty(pKey)) {
			throw new NotFoundException(name(pClass) + " key cannot be empty.");
		}
		if (pKey.length() == OID_LENGTH) {
			try {
				return getObjectHelper().findByPrimaryKey(pClass, pKey, LockType.NOLOCK);
			} catch (ObjectNotFoundException e) {
				getLog().debug(name(pClass) + " has no OID " + pKey + ", trying " + pKeyAttribute + ".");
			} catch (PersistenceException e) {
				throw new ServiceException("Fail to read " + name(pClass) + "(OID=" + pKey + ").", e);
			}
		}
		if (pKey.indexOf('"') < 0 && pKey.indexOf('\\') < 0) {
			List tFound = queryBy(pClass, pKeyAttribute, pKey);
			if (!tFound.isEmpty()) {
				return tFound.get(0);
			}
		}
		throw new NotFoundException(name(pClass) + "(" + pKey + ") cannot be found.");
	}

	protected Organization findOrg(String pKey) throws NotFoundException {
		return (Organization) findByKey(Organization.class, pKey, "id");
	}

	protected OrganizationUnit findUnit(String pKey) throws NotFoundException {
		return (OrganizationUnit) findByKey(OrganizationUnit.class, pKey, "id");
	}

	protected User findUserByKey(String pKey) throws NotFoundException {
		return (User) findByKey(User.class, pKey, "id");
	}

	protected Group findGroup(String pKey) throws NotFoundException {
		return (Group) findByKey(Group.class, pKey, "id");
	}

	/** A definition, level or unit property of an organization by OID or by name. */
	private Object findNamed(Class pClass, String pKey, String pOrgKey) throws NotFoundException {
		if (pOrgKey == null) {
			return findByKey(pClass, pKey, "name");
		}
		Organization tOrg = findOrg(pOrgKey);
		Iterator tIter = queryBy(pClass, "organizationOID", tOrg.getOID()).iterator();
		while (tIter.hasNext()) {
			Object tObj = tIter.next();
			if (pKey != null && (pKey.equals(((PersistentObject) tObj).getOID()) || pKey.equals(property(tObj, "name")))) {
				return tObj;
			}
		}
		throw new NotFoundException(name(pClass) + "(" + pKey + ") cannot be found in Organization(" + pOrgKey + ").");
	}

	private static Object property(Object pBean, String pName) {
		try {
			return PropertyUtils.getSimpleProperty(pBean, pName);
		} catch (Exception e) {
			throw new ServiceException("Fail to read property '" + pName + "' of " + pBean, e);
		}
	}

	private static void setProperty(Object pBean, String pName, Object pValue) {
		try {
			PropertyUtils.setSimpleProperty(pBean, pName, pValue);
		} catch (Exception e) {
			throw new ServiceException("Fail to set property '" + pName + "' of " + pBean, e);
		}
	}

	/**
	 * Points every reference of a persistent object (a property xxx beside a String property
	 * xxxOID) at the stored object, so that a DTO copy in a reference is replaced by it. Which of
	 * the pair counts: against the stored state pStored, the one the caller changed (the OID when
	 * both were); for a new object the OID, or the reference's OID when the OID is empty.
	 */
	protected void bindReferences(Object pObject, Object pStored) throws NotFoundException {
		PropertyDescriptor[] tProps = PropertyUtils.getPropertyDescriptors(pObject);
		for (int i = 0; i < tProps.length; i++) {
			Class tType = tProps[i].getPropertyType();
			String tName = tProps[i].getName();
			if (tType == null || !PersistentObject.class.isAssignableFrom(tType)
					|| tProps[i].getReadMethod() == null || tProps[i].getWriteMethod() == null
					|| !PropertyUtils.isWriteable(pObject, tName + "OID")) {
				continue;
			}
			PersistentObject tRef = (PersistentObject) property(pObject, tName);
			String tRefOID = tRef == null ? null : tRef.getOID();
			String tOID = (String) property(pObject, tName + "OID");
			if (pStored == null) {
				if (isEmpty(tOID)) {
					tOID = tRefOID;
				}
			} else {
				String tStoredOID = (String) property(pStored, tName + "OID");
				boolean tOIDChanged = tOID == null ? tStoredOID != null : !tOID.equals(tStoredOID);
				if (!tOIDChanged && tRefOID != null && !tRefOID.equals(tStoredOID)) {
					tOID = tRefOID;
				}
			}
			setProperty(pObject, tName + "OID", tOID);
			if (!isEmpty(tOID) && isMapped(tType)) {
				setProperty(pObject, tName, load(tType, tOID, LockType.NOLOCK));
			} else if (isEmpty(tOID) && tRefOID != null) {
				setProperty(pObject, tName, null);
			}
		}
	}

	/** Makes a new object persistent; a duplicate or a failure becomes CannotCreateException. */
	protected void store(Object pObject) throws CannotCreateException {
		try {
			bindReferences(pObject, null);
			getObjectHelper().create(pObject);
		} catch (NotFoundException e) {
			throw rollback(new CannotCreateException("Cannot create " + pObject + ": " + e.getMessage(), e));
		} catch (PersistenceException e) {
			throw rollback(new CannotCreateException("Cannot create " + pObject + ".", e));
		}
	}

	/**
	 * Copies a DTO onto its stored object (write-locked). The objectVersion check applies unless
	 * the extra exclusions name it.
	 */
	protected Object merge(Class pClass, PersistentObject pDTO, String[] pExcluded)
			throws NotFoundException, CannotUpdateException {
		if (pDTO == null || pDTO.getOID() == null) {
			throw rollback(new NotFoundException("Cannot update a " + name(pClass) + " without OID."));
		}
		Object tStored = load(pClass, pDTO.getOID(), LockType.WRITE);
		try {
			bindReferences(pDTO, tStored);
			getObjectHelper().mergeObject(pDTO, tStored, pExcluded == null ? null : Arrays.asList(pExcluded));
		} catch (NotFoundException e) {
			throw rollback(new CannotUpdateException("Cannot update " + pDTO + ": " + e.getMessage(), e));
		} catch (PersistenceException e) {
			throw rollback(new CannotUpdateException("Cannot update " + pDTO + ".", e));
		} catch (DirtyObjectException e) {
			throw rollback(new CannotUpdateException(e.getMessage(), (PersistentObject) tStored));
		}
		return tStored;
	}

	/** Removes the object with the OID; an unknown OID gives NotFoundException. */
	protected void delete(Class pClass, String pOID) throws NotFoundException, CannotDeleteException {
		load(pClass, pOID, LockType.NOLOCK);
		try {
			getObjectHelper().remove(pClass, pOID);
		} catch (PersistenceException e) {
			throw rollback(new CannotDeleteException("Cannot delete " + name(pClass) + "(OID=" + pOID + ").", e));
		}
	}

	/** Removes every object of a class whose attribute equals the value. */
	private void deleteAll(Class pClass, String pAttribute, String pValue) throws CannotDeleteException {
		Iterator tIter = queryBy(pClass, pAttribute, pValue).iterator();
		while (tIter.hasNext()) {
			String tOID = ((PersistentObject) tIter.next()).getOID();
			try {
				getObjectHelper().remove(pClass, tOID);
			} catch (PersistenceException e) {
				throw rollback(new CannotDeleteException("Cannot delete " + name(pClass) + "(OID=" + tOID + ").", e));
			}
		}
	}

	/** Refuses a delete while objects of a class still refer to the target. */
	private void checkUnreferenced(String pTarget, Class pClass, String pAttribute, String pOID)
			throws CannotDeleteException {
		List tRefs = queryBy(pClass, pAttribute, pOID);
		if (!tRefs.isEmpty()) {
			Map tClients = new HashMap();
			tClients.put(name(pClass), tRefs);
			throw rollback(new CannotDeleteException(pTarget + "(OID=" + pOID + ") is still used by "
					+ tRefs.size() + " " + name(pClass) + ".", tClients));
		}
	}

	/** Runs one parameterized SQL update in the current transaction. */
	private int executeUpdate(String pSql, String[] pValues) {
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tHelper.createPrepareStatement(pSql);
			for (int i = 0; i < pValues.length; i++) {
				tStmt.setString(i + 1, pValues[i]);
			}
			return tStmt.executeUpdate();
		} catch (Exception e) {
			throw new ServiceException("Fail to execute: " + pSql, e);
		} finally {
			tHelper.releaseResource();
		}
	}

	// ---------------------------------------------------------------- organizations

	public Organization getOrgDTO(String pKey) throws NotFoundException {
		return findOrg(pKey);
	}

	public Organization getOrgDTOById(String pId) throws NotFoundException {
		try {
			return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getOrganizationDAO().findOrg(pId);
		} catch (DAOException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * The organization with the parts named by OrgManagerConstants (INCLUDE_*) read in, so they
	 * also travel to a remote caller.
	 */
	public Organization getOrgDTO(String pKey, Set<String> pFieldsToBeFetched) throws NotFoundException {
		return fetchParts(findOrg(pKey), pFieldsToBeFetched);
	}

	public Organization getOrgDTOById(String pId, Set<String> pFieldsToBeFetched) throws NotFoundException {
		return fetchParts(getOrgDTOById(pId), pFieldsToBeFetched);
	}

	private Organization fetchParts(Organization pOrg, Set<String> pFields) {
		if (pFields == null || pFields.contains(OrgManagerConstants.ORG_ONLY)) {
			return pOrg;
		}
		if (pFields.contains(OrgManagerConstants.INCLUDE_APPROVEL_LEVELS)) {
			Collection tLevels = new HashSet(queryBy(FunctionLevel.class, "organizationOID", pOrg.getOID()));
			tLevels.addAll(queryBy(OrganizationUnitLevel.class, "organizationOID", pOrg.getOID()));
			pOrg.setApprovalLevels(tLevels);
		}
		String[][] tParts = { { OrgManagerConstants.INCLUDE_FUNCTION_DEFS, "functionDefinitions" },
				{ OrgManagerConstants.INCLUDE_GROUPS, "groups" },
				{ OrgManagerConstants.INCLUDE_ORG_UNITS, "organizationUnits" },
				{ OrgManagerConstants.INCLUDE_ORG_UNIT_PROPERTIES, "orgUnitProperties" },
				{ OrgManagerConstants.INCLUDE_RESOURCES, "resources" },
				{ OrgManagerConstants.INCLUDE_ROLE_DEFS, "roleDefinitions" },
				{ OrgManagerConstants.INCLUDE_TITLE_DEFS, "titleDefinitions" },
				{ OrgManagerConstants.INCLUDE_EMPLOYEES, "employees" } };
		fetchParts(pOrg, pFields, tParts);
		return pOrg;
	}

	/** Reads in the collections whose option is asked for. */
	private static void fetchParts(Object pObject, Set<String> pFields, String[][] pParts) {
		for (int i = 0; i < pParts.length; i++) {
			if (pFields.contains(pParts[i][0])) {
				Object tPart = property(pObject, pParts[i][1]);
				if (tPart instanceof Collection) {
					// iterator(), not size(): an OJB proxy answers size() by a count query unloaded
					((Collection) tPart).iterator();
				}
			}
		}
	}

	public String getOrganizationIdByOID(String pOID) throws ServiceException {
		try {
			return ((Organization) load(Organization.class, pOID, LockType.NOLOCK)).getId();
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public OrganizationForListDTO getOrganizationForListDTO(String pKey) throws NotFoundException {
		Organization tOrg = findOrg(pKey);
		OrganizationForListDTO tDTO = new OrganizationForListDTO();
		tDTO.setOID(tOrg.getOID());
		tDTO.setId(tOrg.getId());
		tDTO.setName(tOrg.getName());
		return tDTO;
	}

	public void create(Organization pOrg) throws ServiceException, CannotCreateException {
		if (pOrg == null || isEmpty(pOrg.getId())) {
			throw rollback(new CannotCreateException("An organization needs an id."));
		}
		if (!queryBy(Organization.class, "id", pOrg.getId()).isEmpty()) {
			throw rollback(new CannotCreateException("Organization id '" + pOrg.getId() + "' is already used."));
		}
		store(pOrg);
	}

	public void update(Organization pOrg) throws ServiceException, CannotUpdateException, NotFoundException {
		checkIdFree(Organization.class, pOrg, "id", pOrg.getId(), null);
		merge(Organization.class, pOrg, null);
	}

	public void update(OrganizationForListDTO pOrg) throws ServiceException, NotFoundException {
		Organization tOrg = (Organization) load(Organization.class, pOrg.getOID(), LockType.WRITE);
		try {
			checkIdFree(Organization.class, tOrg, "id", pOrg.getId(), null);
		} catch (CannotUpdateException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		tOrg.setId(pOrg.getId());
		tOrg.setName(pOrg.getName());
	}

	/**
	 * Refuses an update that gives an object a key another object of its scope (the same
	 * organization when pOrgOID is given) already has.
	 */
	private void checkIdFree(Class pClass, PersistentObject pObject, String pAttribute, String pValue, String pOrgOID)
			throws CannotUpdateException {
		if (isEmpty(pValue)) {
			throw rollback(new CannotUpdateException(name(pClass) + " " + pAttribute + " cannot be empty."));
		}
		Iterator tIter = queryBy(pClass, pAttribute, pValue).iterator();
		while (tIter.hasNext()) {
			PersistentObject tOther = (PersistentObject) tIter.next();
			if (!tOther.getOID().equals(pObject.getOID())
					&& (pOrgOID == null || pOrgOID.equals(property(tOther, "organizationOID")))) {
				throw rollback(new CannotUpdateException(name(pClass) + " " + pAttribute + " '" + pValue + "' is already used."));
			}
		}
	}

	/** Deletes an empty organization with its definitions, levels, groups and unit properties. */
	public void deleteOrg(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		Organization tOrg = findOrg(pKey);
		checkUnreferenced("Organization", OrganizationUnit.class, "organizationOID", tOrg.getOID());
		checkUnreferenced("Organization", Employee.class, "organizationOID", tOrg.getOID());
		executeUpdate("delete from Group_User where GroupOID in (select OID from Groups where organizationOID = ?)",
				new String[] { tOrg.getOID() });
		Class[] tParts = { Group.class, FunctionDefinition.class, TitleDefinition.class, RoleDefinition.class,
				FunctionLevel.class, OrganizationUnitLevel.class, OrganizationUnitProperty.class };
		for (int i = 0; i < tParts.length; i++) {
			deleteAll(tParts[i], "organizationOID", tOrg.getOID());
		}
		delete(Organization.class, tOrg.getOID());
	}

	// ---------------------------------------------------------------- units and the tree

	public OrganizationUnit getOrgUnitDTO(String pKey) throws NotFoundException {
		return findUnit(pKey);
	}

	/** The unit with the parts named by OrgManagerConstants (INCLUDE_UNIT_*) read in. */
	public OrganizationUnit getOrgUnitDTO(String pKey, Set<String> pFieldsToBeFetched)
			throws NotFoundException, ServiceException {
		return fetchParts(findUnit(pKey), pFieldsToBeFetched);
	}

	private OrganizationUnit fetchParts(OrganizationUnit pUnit, Set<String> pFields) {
		if (pFields == null || pFields.contains(OrgManagerConstants.ORG_UNIT_ONLY)) {
			return pUnit;
		}
		if (pFields.contains(OrgManagerConstants.INCLUDE_UNIT_ORG_ONLY) && pUnit.getOrganization() != null) {
			pUnit.getOrganization().getId();
		}
		String[][] tParts = { { OrgManagerConstants.INCLUDE_UNIT_PROPERTIES, "properties" },
				{ OrgManagerConstants.INCLUDE_UNIT_FUNCTIONS, "functions" },
				{ OrgManagerConstants.INCLUDE_UNIT_ROLES, "roles" },
				{ OrgManagerConstants.INCLUDE_UNIT_SUB_UNITS, "subUnits" },
				{ OrgManagerConstants.INCLUDE_UNIT_TITLES, "titles" } };
		fetchParts(pUnit, pFields, tParts);
		return pUnit;
	}

	/** The unit with the id (else the name) in the organization, of the type when one is given. */
	public OrganizationUnit getOrgUnitDTO(String pId, String pOrgKey, OrganizationUnitType pType)
			throws NotFoundException, ServiceException {
		Organization tOrg = findOrg(pOrgKey);
		OrganizationUnit tNamed = null;
		Iterator tIter = queryBy(OrganizationUnit.class, "organizationOID", tOrg.getOID()).iterator();
		while (tIter.hasNext()) {
			OrganizationUnit tUnit = (OrganizationUnit) tIter.next();
			if (pType != null && !pType.equals(tUnit.getType())) {
				continue;
			}
			if (pId != null && (pId.equals(tUnit.getId()) || pId.equals(tUnit.getOID()))) {
				return tUnit;
			}
			if (tNamed == null && pId != null && pId.equals(tUnit.getName())) {
				tNamed = tUnit;
			}
		}
		if (tNamed == null) {
			throw new NotFoundException("OrganizationUnit(" + pId + ", type " + pType + ") cannot be found in Organization(" + pOrgKey + ").");
		}
		return tNamed;
	}

	/** The units of an organization, of the type when one is given. */
	public List getOrgUnitDTO(String pOrgKey, OrganizationUnitType pType) throws NotFoundException, ServiceException {
		List tRtn = new ArrayList();
		Iterator tIter = queryBy(OrganizationUnit.class, "organizationOID", findOrg(pOrgKey).getOID()).iterator();
		while (tIter.hasNext()) {
			OrganizationUnit tUnit = (OrganizationUnit) tIter.next();
			if (pType == null || pType.equals(tUnit.getType())) {
				tRtn.add(tUnit);
			}
		}
		return tRtn;
	}

	public List getOrgUnitDTOviaOJB(String pOrgKey, OrganizationUnitType pType)
			throws ServiceException, NotFoundException {
		return getOrgUnitDTO(pOrgKey, pType);
	}

	public OrganizationUnit getOrgUnitDTOviaOJB(String pId, String pOrgKey, OrganizationUnitType pType)
			throws ServiceException, NotFoundException {
		return getOrgUnitDTO(pId, pOrgKey, pType);
	}

	/** The unit with the id and type in the organization, with the asked-for parts read in. */
	public OrganizationUnit getOrgUnitDTOById(String pId, OrganizationUnitType pType, String pOrgKey,
			Set<String> pFieldsToBeFetched) throws NotFoundException, ServiceException {
		return fetchParts(getOrgUnitDTO(pId, pOrgKey, pType), pFieldsToBeFetched);
	}

	public void create(OrganizationUnit pUnit) throws ServiceException, CannotCreateException {
		if (pUnit == null || isEmpty(pUnit.getId()) || pUnit.getType() == null) {
			throw rollback(new CannotCreateException("An organization unit needs an id and a type."));
		}
		String tOrgOID = pUnit.getOrganization() != null ? pUnit.getOrganization().getOID() : pUnit.getOrganizationOID();
		try {
			tOrgOID = ((Organization) load(Organization.class, tOrgOID, LockType.NOLOCK)).getOID();
			if (pUnit.getSuperUnitOID() != null) {
				OrganizationUnit tSuper = (OrganizationUnit) load(OrganizationUnit.class, pUnit.getSuperUnitOID(), LockType.NOLOCK);
				if (!tOrgOID.equals(tSuper.getOrganizationOID())) {
					throw rollback(new CannotCreateException("Super unit " + tSuper.getId() + " belongs to another organization."));
				}
			}
		} catch (NotFoundException e) {
			throw rollback(new CannotCreateException("Cannot create unit " + pUnit.getId() + ": " + e.getMessage(), e));
		}
		if (!query(OrganizationUnit.class, "id = " + quote(pUnit.getId()) + " and organizationOID = " + quote(tOrgOID)).isEmpty()) {
			throw rollback(new CannotCreateException("OrganizationUnit id '" + pUnit.getId() + "' is already used in the organization."));
		}
		pUnit.setOrganizationOID(tOrgOID);
		store(pUnit);
	}

	public void update(OrganizationUnit pUnit) throws ServiceException, CannotUpdateException, NotFoundException {
		OrganizationUnit tStored = (OrganizationUnit) load(OrganizationUnit.class, pUnit.getOID(), LockType.NOLOCK);
		checkIdFree(OrganizationUnit.class, pUnit, "id", pUnit.getId(), tStored.getOrganizationOID());
		checkSuperUnit(tStored, pUnit.getSuperUnitOID());
		merge(OrganizationUnit.class, pUnit, null);
	}

	/** Refuses a super unit that is missing, of another organization, the unit itself or below it. */
	private void checkSuperUnit(OrganizationUnit pUnit, String pSuperOID) throws CannotUpdateException, NotFoundException {
		String tWrong = wrongSuperUnit(pUnit, pSuperOID);
		if (tWrong != null) {
			throw rollback(new CannotUpdateException(tWrong));
		}
	}

	/** Why the super unit cannot take the unit, or null when it can; an empty super unit always can. */
	private String wrongSuperUnit(OrganizationUnit pUnit, String pSuperOID) throws NotFoundException {
		if (isEmpty(pSuperOID)) {
			return null;
		}
		OrganizationUnit tSuper = (OrganizationUnit) load(OrganizationUnit.class, pSuperOID, LockType.NOLOCK);
		if (!pUnit.getOrganizationOID().equals(tSuper.getOrganizationOID())) {
			return "Unit " + tSuper.getId() + " belongs to another organization.";
		}
		if (fetchUnitOIDsBelow(pUnit.getOID()).contains(pSuperOID)) {
			return "Unit " + tSuper.getId() + " is " + pUnit.getId() + " or below it.";
		}
		return null;
	}

	/** OIDs of the unit and every unit below it. */
	private Set fetchUnitOIDsBelow(String pUnitOID) {
		Set tRtn = new LinkedHashSet();
		List tOpen = new ArrayList();
		tOpen.add(pUnitOID);
		while (!tOpen.isEmpty()) {
			String tOID = (String) tOpen.remove(0);
			if (tRtn.add(tOID)) {
				Iterator tIter = queryBy(OrganizationUnit.class, "superUnitOID", tOID).iterator();
				while (tIter.hasNext()) {
					tOpen.add(((OrganizationUnit) tIter.next()).getOID());
				}
			}
		}
		return tRtn;
	}

	/**
	 * Deletes a unit. A unit that still has members (functions), titles, roles or sub-units is
	 * deleted only with cascade, which removes them and the sub-units too.
	 */
	public void deleteOrgUnit(String pKey, boolean pCascade)
			throws ServiceException, CannotDeleteException, NotFoundException {
		OrganizationUnit tUnit = findUnit(pKey);
		List tBelow = new ArrayList(fetchUnitOIDsBelow(tUnit.getOID()));
		if (!pCascade) {
			checkUnreferenced("OrganizationUnit", Function.class, "organizationUnitOID", tUnit.getOID());
			checkUnreferenced("OrganizationUnit", Title.class, "organizationUnitOID", tUnit.getOID());
			checkUnreferenced("OrganizationUnit", Role.class, "organizationUnitOID", tUnit.getOID());
			checkUnreferenced("OrganizationUnit", OrganizationUnit.class, "superUnitOID", tUnit.getOID());
		}
		Collections.reverse(tBelow);
		for (Iterator tIter = tBelow.iterator(); tIter.hasNext();) {
			String tOID = (String) tIter.next();
			deleteAll(Function.class, "organizationUnitOID", tOID);
			deleteAll(Title.class, "organizationUnitOID", tOID);
			deleteAll(Role.class, "organizationUnitOID", tOID);
			deleteAll(ProcessSubstituteDefinition.class, "invokeOrganizationUnitOID", tOID);
			delete(OrganizationUnit.class, tOID);
		}
	}

	/** Sets whether a unit is valid. */
	public void validOrganizationUnit(String pUnitKey, boolean pIsValid)
			throws ServiceException, CannotUpdateException, NotFoundException {
		OrganizationUnit tUnit = (OrganizationUnit) load(OrganizationUnit.class, findUnit(pUnitKey).getOID(), LockType.WRITE);
		tUnit.setValid(pIsValid);
	}

	/** For each unit key, whether the unit is valid. */
	public Map validOrganizationUnits(Map pUnitKeys) throws ServiceException, NotFoundException {
		Map tRtn = new HashMap();
		for (Iterator tIter = pUnitKeys.keySet().iterator(); tIter.hasNext();) {
			Object tKey = tIter.next();
			tRtn.put(tKey, Boolean.valueOf(findUnit(String.valueOf(tKey)).isValid()));
		}
		return tRtn;
	}

	/** Puts a unit below another one (its approval target); an empty target makes it a top unit. */
	public void updateUnitRelation(String pUnitKey, String pSuperUnitKey)
			throws ServiceException, CannotUpdateException, NotFoundException {
		OrganizationUnit tUnit = findUnit(pUnitKey);
		String tSuperOID = isEmpty(pSuperUnitKey) ? null : findUnit(pSuperUnitKey).getOID();
		checkSuperUnit(tUnit, tSuperOID);
		tUnit = (OrganizationUnit) load(OrganizationUnit.class, tUnit.getOID(), LockType.WRITE);
		tUnit.setSuperUnitOID(tSuperOID);
	}

	/**
	 * Runs updateUnitRelation for each entry (unit key to super unit key); the result maps each
	 * entry that failed to its message.
	 */
	public Map batchUpdateRelation(Map pRelations) throws ServiceException {
		Map tFailed = new HashMap();
		for (Iterator tIter = pRelations.entrySet().iterator(); tIter.hasNext();) {
			Map.Entry tEntry = (Map.Entry) tIter.next();
			try {
				// A wrong super unit is reported here: checkSuperUnit would roll back the entries that passed.
				String tSuperKey = (String) tEntry.getValue();
				String tWrong = wrongSuperUnit(findUnit((String) tEntry.getKey()),
						isEmpty(tSuperKey) ? null : findUnit(tSuperKey).getOID());
				if (tWrong != null) {
					tFailed.put(tEntry.getKey(), tWrong);
					continue;
				}
				updateUnitRelation((String) tEntry.getKey(), (String) tEntry.getValue());
			} catch (Exception e) {
				tFailed.put(tEntry.getKey(), e.getMessage());
			}
		}
		return tFailed;
	}

	/** OIDs of every unit above the given one, nearest first. */
	public Set fetchSuperOrgUnitOIDs(String pUnitKey) throws ServiceException {
		Set tRtn = new LinkedHashSet();
		try {
			OrganizationUnit tUnit = findUnit(pUnitKey);
			while (!isEmpty(tUnit.getSuperUnitOID()) && tRtn.add(tUnit.getSuperUnitOID())) {
				tUnit = (OrganizationUnit) load(OrganizationUnit.class, tUnit.getSuperUnitOID(), LockType.NOLOCK);
			}
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		return tRtn;
	}

	/** The top units of an organization and its groups. */
	public Set getOrgNodes(String pOrgKey) throws ServiceException {
		Set tRtn = new LinkedHashSet();
		tRtn.addAll(getFirstLevelChildrenOfOrg(pOrgKey, OrgNodeType.DEPARTMENT));
		tRtn.addAll(getFirstLevelChildrenOfOrg(pOrgKey, OrgNodeType.PROJECT));
		tRtn.addAll(getFirstLevelChildrenOfOrg(pOrgKey, OrgNodeType.GROUP));
		return tRtn;
	}

	/** The top departments, the top projects or the groups of an organization. */
	public Set getFirstLevelChildrenOfOrg(String pOrgKey, OrgNodeType pNodeType) throws ServiceException {
		Organization tOrg;
		try {
			tOrg = findOrg(pOrgKey);
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		if (OrgNodeType.GROUP.equals(pNodeType)) {
			return new LinkedHashSet(queryBy(Group.class, "organizationOID", tOrg.getOID()));
		}
		Set tRtn = new LinkedHashSet();
		Iterator tIter = queryBy(OrganizationUnit.class, "organizationOID", tOrg.getOID()).iterator();
		while (tIter.hasNext()) {
			OrganizationUnit tUnit = (OrganizationUnit) tIter.next();
			if (isEmpty(tUnit.getSuperUnitOID()) && pNodeType != null && tUnit.getType() != null
					&& tUnit.getType().getValue() == pNodeType.getValue()) {
				tRtn.add(tUnit);
			}
		}
		return tRtn;
	}

	/** The sub-units of a unit node, or the members of a group node. */
	public List getSubNodesOfOrgNode(String pNodeKey, OrgNodeType pNodeType) throws ServiceException, NotFoundException {
		if (OrgNodeType.GROUP.equals(pNodeType)) {
			return new ArrayList(findGroup(pNodeKey).getMembers());
		}
		return queryBy(OrganizationUnit.class, "superUnitOID", findUnit(pNodeKey).getOID());
	}

	/**
	 * The tree below a unit; for an organization key, the organization is the root and its top
	 * units its children.
	 */
	public OrganizationUnitTreeDTO getOrgUnitTree(String pKey) throws ServiceException {
		OrganizationUnitTreeDTO tRoot = new OrganizationUnitTreeDTO();
		List tChildren;
		try {
			OrganizationUnit tUnit = findUnit(pKey);
			fillTreeNode(tRoot, tUnit);
			tChildren = queryBy(OrganizationUnit.class, "superUnitOID", tUnit.getOID());
		} catch (NotFoundException e) {
			Organization tOrg;
			try {
				tOrg = findOrg(pKey);
			} catch (NotFoundException ex) {
				throw new ServiceException("No unit or organization " + pKey + ".", ex);
			}
			tRoot.setOID(tOrg.getOID());
			tRoot.setId(tOrg.getId());
			tRoot.setName(tOrg.getName());
			tRoot.setValidType(1);
			tChildren = new ArrayList();
			tChildren.addAll(getFirstLevelChildrenOfOrg(pKey, OrgNodeType.DEPARTMENT));
			tChildren.addAll(getFirstLevelChildrenOfOrg(pKey, OrgNodeType.PROJECT));
		}
		for (Iterator tIter = tChildren.iterator(); tIter.hasNext();) {
			tRoot.addSubUnit(buildTree((OrganizationUnit) tIter.next(), new HashSet()));
		}
		return tRoot;
	}

	private OrganizationUnitTreeDTO buildTree(OrganizationUnit pUnit, Set pVisited) {
		OrganizationUnitTreeDTO tNode = new OrganizationUnitTreeDTO();
		fillTreeNode(tNode, pUnit);
		if (pVisited.add(pUnit.getOID())) {
			Iterator tIter = queryBy(OrganizationUnit.class, "superUnitOID", pUnit.getOID()).iterator();
			while (tIter.hasNext()) {
				tNode.addSubUnit(buildTree((OrganizationUnit) tIter.next(), pVisited));
			}
		}
		return tNode;
	}

	private static void fillTreeNode(OrganizationUnitTreeDTO pNode, OrganizationUnit pUnit) {
		pNode.setOID(pUnit.getOID());
		pNode.setId(pUnit.getId());
		pNode.setName(pUnit.getName());
		pNode.setValidType(pUnit.getValidType());
		pNode.setUnitType(pUnit.getType());
	}

	/** XML of the project tree of an organization (OrganizationService.fetchProjects). */
	public String getProjectsWithOrganizationId(String pOrgKey) throws ServiceException {
		try {
			return new OrganizationService().fetchProjects(findOrg(pOrgKey).getOID());
		} catch (Exception e) {
			throw new ServiceException("Fail to fetch the projects of " + pOrgKey + ".", e);
		}
	}

	// ---------------------------------------------------------------- groups

	public Group getGroupDTO(String pKey) throws NotFoundException {
		return withMembers(findGroup(pKey));
	}

	/** The group with its members read in: update(Group) takes them as the whole desired state. */
	private static Group withMembers(Group pGroup) {
		pGroup.getMembers().iterator();
		return pGroup;
	}

	/** The group with the id (else the name) in the organization. */
	public Group getGroupDTO(String pId, String pOrgKey) throws NotFoundException, ServiceException {
		Organization tOrg = findOrg(pOrgKey);
		Group tGroup = tOrg.findGroup(pId);
		for (Iterator tIter = tOrg.getGroups().iterator(); tGroup == null && tIter.hasNext();) {
			Group tOther = (Group) tIter.next();
			tGroup = pId.equals(tOther.getName()) ? tOther : null;
		}
		if (tGroup == null) {
			throw new NotFoundException("Group(" + pId + ") cannot be found in Organization(" + pOrgKey + ").");
		}
		return withMembers(tGroup);
	}

	public Group getGroupDTOviaOJB(String pOrgKey, String pId) throws ServiceException, NotFoundException {
		return getGroupDTO(pId, pOrgKey);
	}

	public void create(Group pGroup) throws ServiceException, CannotCreateException {
		if (pGroup == null || isEmpty(pGroup.getId())) {
			throw rollback(new CannotCreateException("A group needs an id."));
		}
		String tOrgOID = pGroup.getOrganization() != null ? pGroup.getOrganization().getOID() : pGroup.getOrganizationOID();
		if (tOrgOID == null || !query(Group.class, "id = " + quote(pGroup.getId()) + " and organizationOID = " + quote(tOrgOID)).isEmpty()) {
			throw rollback(new CannotCreateException("Group id '" + pGroup.getId() + "' is already used or has no organization."));
		}
		Collection tMembers = new ArrayList(pGroup.getMembers());
		pGroup.setMembers(new HashSet());
		store(pGroup);
		for (Iterator tIter = tMembers.iterator(); tIter.hasNext();) {
			executeUpdate("insert into Group_User (GroupOID, UserOID) values (?, ?)",
					new String[] { pGroup.getOID(), ((User) tIter.next()).getOID() });
		}
	}

	/** Updates a group's own fields and makes its members those of the DTO. */
	public void update(Group pGroup) throws ServiceException, CannotUpdateException, NotFoundException {
		Group tStored = (Group) load(Group.class, pGroup.getOID(), LockType.NOLOCK);
		checkIdFree(Group.class, pGroup, "id", pGroup.getId(), tStored.getOrganizationOID());
		Set tWanted = new HashSet();
		for (Iterator tIter = pGroup.getMembers().iterator(); tIter.hasNext();) {
			tWanted.add(((User) tIter.next()).getOID());
		}
		Set tHeld = fetchGroupUserOIDs("GroupOID", pGroup.getOID());
		Set tAdded = new HashSet(tWanted);
		tAdded.removeAll(tHeld);
		tHeld.removeAll(tWanted);
		changeGroupUsers(pGroup.getOID(), tAdded, tHeld);
		merge(Group.class, pGroup, null);
	}

	/** Adds and removes group members given by user key. */
	public void updateGroupUser(String pGroupKey, Set<String> pAddedUserKeys, Set<String> pRemovedUserKeys)
			throws ServiceException, CannotUpdateException, NotFoundException {
		Group tGroup = findGroup(pGroupKey);
		Set tAdded = new HashSet();
		Set tRemoved = new HashSet();
		for (Iterator tIter = (pAddedUserKeys == null ? Collections.EMPTY_SET : pAddedUserKeys).iterator(); tIter.hasNext();) {
			tAdded.add(findUserByKey((String) tIter.next()).getOID());
		}
		for (Iterator tIter = (pRemovedUserKeys == null ? Collections.EMPTY_SET : pRemovedUserKeys).iterator(); tIter.hasNext();) {
			tRemoved.add(findUserByKey((String) tIter.next()).getOID());
		}
		tAdded.removeAll(fetchGroupUserOIDs("GroupOID", tGroup.getOID()));
		changeGroupUsers(tGroup.getOID(), tAdded, tRemoved);
	}

	/** The other side of the Group_User rows of a group (GroupOID) or a user (UserOID). */
	private Set fetchGroupUserOIDs(String pColumn, String pOID) {
		String tOther = "GroupOID".equals(pColumn) ? "UserOID" : "GroupOID";
		Set tRtn = new HashSet();
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		try {
			PreparedStatement tStmt = tHelper.createPrepareStatement("select " + tOther + " from Group_User where " + pColumn + " = ?");
			tStmt.setString(1, pOID);
			ResultSet tRS = tStmt.executeQuery();
			while (tRS.next()) {
				tRtn.add(tRS.getString(1));
			}
			tRS.close();
		} catch (Exception e) {
			throw new ServiceException("Fail to read the members of " + pOID + ".", e);
		} finally {
			tHelper.releaseResource();
		}
		return tRtn;
	}

	private void changeGroupUsers(String pGroupOID, Set pAddedUserOIDs, Set pRemovedUserOIDs) {
		for (Iterator tIter = pAddedUserOIDs.iterator(); tIter.hasNext();) {
			executeUpdate("insert into Group_User (GroupOID, UserOID) values (?, ?)", new String[] { pGroupOID, (String) tIter.next() });
		}
		for (Iterator tIter = pRemovedUserOIDs.iterator(); tIter.hasNext();) {
			executeUpdate("delete from Group_User where GroupOID = ? and UserOID = ?", new String[] { pGroupOID, (String) tIter.next() });
		}
	}

	public void deleteGroup(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		Group tGroup = findGroup(pKey);
		executeUpdate("delete from Group_User where GroupOID = ?", new String[] { tGroup.getOID() });
		delete(Group.class, tGroup.getOID());
	}

	// ---------------------------------------------------------------- definitions, levels, unit properties

	/** Creates a definition, level or unit property of an organization; names are unique in it. */
	private void createNamed(Class pClass, PersistentObject pObject) throws CannotCreateException {
		String tName = pObject == null ? null : (String) property(pObject, "name");
		String tOrgOID = pObject == null ? null : (String) property(pObject, "organizationOID");
		if (isEmpty(tName) || isEmpty(tOrgOID)) {
			throw rollback(new CannotCreateException("A " + name(pClass) + " needs a name and an organization."));
		}
		try {
			load(Organization.class, tOrgOID, LockType.NOLOCK);
		} catch (NotFoundException e) {
			throw rollback(new CannotCreateException(e.getMessage(), e));
		}
		if (!query(pClass, "name = " + quote(tName) + " and organizationOID = " + quote(tOrgOID)).isEmpty()) {
			throw rollback(new CannotCreateException(name(pClass) + " name '" + tName + "' is already used in the organization."));
		}
		store(pObject);
	}

	private void updateNamed(Class pClass, PersistentObject pObject) throws CannotUpdateException, NotFoundException {
		PersistentObject tStored = (PersistentObject) load(pClass, pObject.getOID(), LockType.NOLOCK);
		checkIdFree(pClass, pObject, "name", (String) property(pObject, "name"), (String) property(tStored, "organizationOID"));
		merge(pClass, pObject, null);
	}

	public void create(FunctionDefinition pDef) throws ServiceException, CannotCreateException {
		createNamed(FunctionDefinition.class, pDef);
	}

	public void create(TitleDefinition pDef) throws ServiceException, CannotCreateException {
		createNamed(TitleDefinition.class, pDef);
	}

	public void create(RoleDefinition pDef) throws ServiceException, CannotCreateException {
		createNamed(RoleDefinition.class, pDef);
	}

	public void create(FunctionLevel pLevel) throws ServiceException, CannotCreateException {
		createNamed(FunctionLevel.class, pLevel);
	}

	public void create(OrganizationUnitLevel pLevel) throws ServiceException, CannotCreateException {
		createNamed(OrganizationUnitLevel.class, pLevel);
	}

	public void create(OrganizationUnitProperty pProperty) throws ServiceException, CannotCreateException {
		createNamed(OrganizationUnitProperty.class, pProperty);
	}

	public void update(FunctionDefinition pDef) throws ServiceException, CannotUpdateException, NotFoundException {
		updateNamed(FunctionDefinition.class, pDef);
	}

	public void update(TitleDefinition pDef) throws ServiceException, CannotUpdateException, NotFoundException {
		updateNamed(TitleDefinition.class, pDef);
	}

	public void update(RoleDefinition pDef) throws ServiceException, CannotUpdateException, NotFoundException {
		updateNamed(RoleDefinition.class, pDef);
	}

	public void update(FunctionLevel pLevel) throws ServiceException, CannotUpdateException, NotFoundException {
		updateNamed(FunctionLevel.class, pLevel);
	}

	public void update(OrganizationUnitLevel pLevel) throws ServiceException, CannotUpdateException, NotFoundException {
		updateNamed(OrganizationUnitLevel.class, pLevel);
	}

	public void update(OrganizationUnitProperty pProperty) throws ServiceException, CannotUpdateException, NotFoundException {
		updateNamed(OrganizationUnitProperty.class, pProperty);
	}

	/** Deletes a definition or level that nothing uses any more. */
	private void deleteNamed(Class pClass, String pKey, Class pUser, String pAttribute)
			throws CannotDeleteException, NotFoundException {
		PersistentObject tObject = (PersistentObject) findNamed(pClass, pKey, null);
		if (pUser != null) {
			checkUnreferenced(name(pClass), pUser, pAttribute, tObject.getOID());
		}
		delete(pClass, tObject.getOID());
	}

	public void deleteFunctionDef(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteNamed(FunctionDefinition.class, pKey, Function.class, "definitionOID");
	}

	public void deleteTitleDef(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteNamed(TitleDefinition.class, pKey, Title.class, "definitionOID");
	}

	public void deleteRoleDef(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteNamed(RoleDefinition.class, pKey, Role.class, "definitionOID");
	}

	public void deleteFunctionLevel(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteNamed(FunctionLevel.class, pKey, Function.class, "approvalLevelOID");
	}

	public void deleteOrgUnitLevel(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteNamed(OrganizationUnitLevel.class, pKey, OrganizationUnit.class, "levelOID");
	}

	public void deleteOrgUnitProperty(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		deleteNamed(OrganizationUnitProperty.class, pKey, null, null);
	}

	public FunctionDefinition getFunctionDef(String pKey) throws NotFoundException, ServiceException {
		return (FunctionDefinition) findNamed(FunctionDefinition.class, pKey, null);
	}

	public FunctionDefinition getFunctionDef(String pName, String pOrgKey) throws NotFoundException, ServiceException {
		return (FunctionDefinition) findNamed(FunctionDefinition.class, pName, pOrgKey);
	}

	public TitleDefinition getTitleDef(String pKey) throws NotFoundException, ServiceException {
		return (TitleDefinition) findNamed(TitleDefinition.class, pKey, null);
	}

	public TitleDefinition getTitleDef(String pName, String pOrgKey) throws NotFoundException, ServiceException {
		return (TitleDefinition) findNamed(TitleDefinition.class, pName, pOrgKey);
	}

	public RoleDefinition getRoleDef(String pKey) throws NotFoundException, ServiceException {
		return (RoleDefinition) findNamed(RoleDefinition.class, pKey, null);
	}

	public RoleDefinition getRoleDef(String pName, String pOrgKey) throws NotFoundException, ServiceException {
		return (RoleDefinition) findNamed(RoleDefinition.class, pName, pOrgKey);
	}

	public OrganizationUnitProperty getOrgUnitPropertyDTO(String pKey) throws NotFoundException {
		return (OrganizationUnitProperty) findNamed(OrganizationUnitProperty.class, pKey, null);
	}

	public OrganizationUnitProperty getOrgUnitPropertyDTO(String pName, String pOrgKey)
			throws NotFoundException, ServiceException {
		return (OrganizationUnitProperty) findNamed(OrganizationUnitProperty.class, pName, pOrgKey);
	}

	/** The objects of a class an organization owns. */
	private List ownedBy(Class pClass, String pOrgKey) throws ServiceException {
		try {
			return queryBy(pClass, "organizationOID", findOrg(pOrgKey).getOID());
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	public List getFunctionDefs(String pOrgKey) throws ServiceException {
		return ownedBy(FunctionDefinition.class, pOrgKey);
	}

	public List getTitleDefs(String pOrgKey) throws ServiceException {
		return ownedBy(TitleDefinition.class, pOrgKey);
	}

	public List getRoleDefs(String pOrgKey) throws ServiceException {
		return ownedBy(RoleDefinition.class, pOrgKey);
	}

	public List getFunctionLevels(String pOrgKey) throws ServiceException {
		return ownedBy(FunctionLevel.class, pOrgKey);
	}

	public List getOrgUnitLevels(String pOrgKey) throws ServiceException {
		return ownedBy(OrganizationUnitLevel.class, pOrgKey);
	}

	/** The unit properties an organization defines. */
	public List getOrgUnitProperties(String pOrgKey) throws ServiceException {
		return ownedBy(OrganizationUnitProperty.class, pOrgKey);
	}

	// ---------------------------------------------------------------- approval levels and participants

	/**
	 * The approval level an organization defines, as a DecisionLevel names it: the organization
	 * key, the level kind (ApprovalLevelType value or class name of FunctionLevel /
	 * OrganizationUnitLevel) and the level name (or OID).
	 */
	public IApprovalLevel findApprovelLvl(String pOrgKey, String pLevelType, String pLevelName)
			throws ServiceException, NotFoundException {
		Class tClass = FunctionLevel.class;
		if (pLevelType != null && (pLevelType.endsWith(ApprovalLevelType.ORG_UNIT_LEVEL_TYPE))) {
			tClass = OrganizationUnitLevel.class;
		} else if (pLevelType != null && !pLevelType.endsWith(ApprovalLevelType.FUNCTIONLEVEL_TYPE)) {
			throw new NotFoundException("Unknown approval level type " + pLevelType + ".");
		}
		return (IApprovalLevel) findNamed(tClass, pLevelName, pOrgKey);
	}

	/**
	 * The approval level value of a unit of an organization: the value of its unit level, or for
	 * FUNCTIONLEVEL that of its manager's function there. A missing level gives the default
	 * (lowest) value.
	 */
	public int getApprovalLevelValue(String pOrgKey, String pUnitKey, ApprovalLevelType pType) throws ServiceException {
		try {
			OrganizationUnit tUnit = isEmpty(pOrgKey) ? findUnit(pUnitKey) : getOrgUnitDTO(pUnitKey, pOrgKey, null);
			if (ApprovalLevelType.ORG_UNIT_LEVEL.equals(pType)) {
				return tUnit.getLevel() == null ? 0 : tUnit.getLevel().getLevel();
			}
			if (tUnit.getManagerOID() != null) {
				Function tFunction = tUnit.findFunctionByOccupantOID(tUnit.getManagerOID());
				if (tFunction != null && tFunction.getApprovalLevel() != null) {
					return tFunction.getApprovalLevel().getLevel();
				}
			}
			return FunctionLevel.DEFAULT_FUNCTION_LEVEL_VALUE;
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** The user, unit, group or resource with the OID. */
	public Participant findParticipant(String pOID) throws NotFoundException {
		return (Participant) findFirst(new Class[] { User.class, OrganizationUnit.class, Group.class, Resource.class,
				AutoAgent.class }, pOID);
	}

	/** The user, resource or auto agent with the OID. */
	public IAssignee findIAssignee(String pOID) throws NotFoundException {
		return (IAssignee) findFirst(new Class[] { User.class, Resource.class, AutoAgent.class }, pOID);
	}

	private Object findFirst(Class[] pClasses, String pOID) throws NotFoundException {
		for (int i = 0; i < pClasses.length; i++) {
			if (isMapped(pClasses[i])) {
				try {
					return load(pClasses[i], pOID, LockType.NOLOCK);
				} catch (NotFoundException e) {
					getLog().debug(e.getMessage());
				}
			}
		}
		throw new NotFoundException("No participant has the OID " + pOID + ".");
	}

	/** The users acting a role definition (OID or name) in a unit, with sub-units when asked. */
	public Set fetchActorsOfRoleDef(String pRoleDefKey, String pNodeKey, boolean pIsIncludeSubOrgNode)
			throws NotFoundException {
		Set tRtn = new HashSet();
		for (Iterator tIter = fetchRoles(pNodeKey, pRoleDefKey, null, pIsIncludeSubOrgNode).iterator(); tIter.hasNext();) {
			Role tRole = (Role) tIter.next();
			tRtn.add(tRole.getActor() != null ? tRole.getActor() : load(User.class, tRole.getActorOID(), LockType.NOLOCK));
		}
		return tRtn;
	}

	/**
	 * The roles of a role definition in a unit (and below it when asked); a node key naming an
	 * organization, or none with an organization given, means all its units.
	 */
	private List fetchRoles(String pNodeKey, String pRoleDefKey, String pOrgKey, boolean pIncludeSub)
			throws NotFoundException {
		OrganizationUnit tUnit = null;
		if (!isEmpty(pNodeKey)) {
			try {
				tUnit = isEmpty(pOrgKey) ? findUnit(pNodeKey) : getOrgUnitDTO(pNodeKey, pOrgKey, null);
			} catch (NotFoundException e) {
				if (!isEmpty(pOrgKey)) {
					throw e;
				}
			}
		}
		Set tUnitOIDs = null;
		String tOrgOID;
		if (tUnit != null) {
			tOrgOID = tUnit.getOrganizationOID();
			tUnitOIDs = pIncludeSub ? fetchUnitOIDsBelow(tUnit.getOID()) : Collections.singleton(tUnit.getOID());
		} else {
			tOrgOID = findOrg(isEmpty(pOrgKey) ? pNodeKey : pOrgKey).getOID();
		}
		RoleDefinition tDef = (RoleDefinition) findNamed(RoleDefinition.class, pRoleDefKey, tOrgOID);
		List tRtn = new ArrayList();
		for (Iterator tIter = queryBy(Role.class, "definitionOID", tDef.getOID()).iterator(); tIter.hasNext();) {
			Role tRole = (Role) tIter.next();
			if (tUnitOIDs == null || tUnitOIDs.contains(tRole.getOrganizationUnitOID())) {
				tRtn.add(tRole);
			}
		}
		return tRtn;
	}

	/** OIDs of the users acting a role definition in a unit, each mapped to that unit's OID. */
	public Map fetchUserAndOrgUnitOID(String pUnitKey, String pRoleDefKey) throws ServiceException {
		return fetchUserAndOrgUnitOIDByOrgId(pUnitKey, pRoleDefKey, null);
	}

	/** As fetchUserAndOrgUnitOID, the role definition and unit taken in the organization. */
	public Map fetchUserAndOrgUnitOIDByOrgId(String pUnitKey, String pRoleDefKey, String pOrgKey)
			throws ServiceException {
		Map tRtn = new HashMap();
		try {
			for (Iterator tIter = fetchRoles(pUnitKey, pRoleDefKey, pOrgKey, false).iterator(); tIter.hasNext();) {
				Role tRole = (Role) tIter.next();
				tRtn.put(tRole.getActorOID(), tRole.getOrganizationUnitOID());
			}
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		return tRtn;
	}

	/** Ids of the users whose functions name the user as their specified manager. */
	public List isSpecifiedManager(String pUserKey) {
		List tRtn = new ArrayList();
		try {
			Iterator tIter = queryBy(Function.class, "specifiedManagerOID", findUserByKey(pUserKey).getOID()).iterator();
			while (tIter.hasNext()) {
				Function tFunction = (Function) tIter.next();
				if (tFunction.getOccupant() != null && !tRtn.contains(tFunction.getOccupant().getId())) {
					tRtn.add(tFunction.getOccupant().getId());
				}
			}
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		return tRtn;
	}

	// ---------------------------------------------------------------- users

	public User findUser(String pKey) throws NotFoundException, ServiceException {
		return findUserByKey(pKey);
	}

	public User getUserDTO(String pKey) throws NotFoundException {
		return withRelations(findUserByKey(pKey));
	}

	/** The user with the relations update(User) writes read in, so that a DTO sent back keeps them. */
	private User withRelations(User pUser) {
		new UserParts(pUser, false);
		return pUser;
	}

	/** The user with the id among the employees of the organization. */
	public User getUserDTO(String pId, String pOrgKey) throws NotFoundException, ServiceException {
		User tUser = findOrg(pOrgKey).findUser(pId);
		if (tUser == null) {
			throw new NotFoundException("User(" + pId + ") is no employee of Organization(" + pOrgKey + ").");
		}
		return withRelations(tUser);
	}

	public User getUserDTOById(String pId) throws NotFoundException {
		try {
			return withRelations(getUserDAO().findUserById(pId));
		} catch (DAOException e) {
			if (e.getCause() instanceof ObjectNotFoundException) {
				throw new NotFoundException("User(id=" + pId + ") cannot be found.");
			}
			throw new ServiceException(e);
		}
	}

	public User getUserDTOByLdapId(String pLdapId) throws NotFoundException {
		List tFound = isEmpty(pLdapId) ? Collections.EMPTY_LIST : queryBy(User.class, "ldapUid", pLdapId);
		if (tFound.isEmpty()) {
			throw new NotFoundException("User(ldapId=" + pLdapId + ") cannot be found.");
		}
		return (User) tFound.get(0);
	}

	/**
	 * Creates a user with the functions, titles, roles, employee ids, groups, substitutes and
	 * relationships the DTO holds. A password is stored hashed.
	 */
	public void create(User pUser) throws ServiceException, CannotCreateException {
		if (pUser == null || isEmpty(pUser.getId())) {
			throw rollback(new CannotCreateException("A user needs an id."));
		}
		if (!queryBy(User.class, "id", pUser.getId()).isEmpty()) {
			throw rollback(new CannotCreateException("User id '" + pUser.getId() + "' is already used."));
		}
		UserParts tParts = new UserParts(pUser, true);
		if (pUser.getPassword() != null) {
			pUser.passwordEncrypt();
			pUser.setLastUptPwdDate(DateTimeUtil.getGMTNow());
		}
		store(pUser);
		try {
			tParts.save(pUser, true);
		} catch (NotFoundException e) {
			throw rollback(new CannotCreateException(e.getMessage(), e));
		} catch (CannotUpdateException e) {
			throw rollback(new CannotCreateException(e.getMessage(), e));
		}
	}

	/** Updates a user's own fields and all its relations. */
	public void update(User pUser) throws ServiceException, CannotUpdateException, NotFoundException {
		updateUser(pUser, true, UserParts.ALL);
	}

	/** Updates a user's own fields and relations, keeping the roles it acts. */
	public void updateUserWithOriginalRoles(User pUser) throws ServiceException, CannotUpdateException, NotFoundException {
		updateUser(pUser, true, UserParts.ALL & ~UserParts.ROLES);
	}

	/**
	 * Updates a user's own fields only.
	 *
	 * @return whether a new password was set
	 */
	public boolean updateUserOnly(User pUser) throws ServiceException, CannotUpdateException, NotFoundException {
		return updateUser(pUser, true, 0);
	}

	/** Makes a user's functions, titles and roles those of the DTO. */
	public void updateUserUnitRelation(User pUser) throws ServiceException, CannotUpdateException, NotFoundException {
		updateUser(pUser, false, UserParts.FUNCTIONS | UserParts.TITLES | UserParts.ROLES);
	}

	/** Makes a user's employee ids and groups those of the DTO. */
	public void updateUserOrgRelation(User pUser) throws ServiceException, CannotUpdateException, NotFoundException {
		updateUser(pUser, false, UserParts.EMPLOYEES | UserParts.GROUPS);
	}

	/**
	 * @param pOwnFields whether the user's own fields are written
	 * @param pParts UserParts flags of the relations written
	 * @return whether a new password was set
	 */
	private boolean updateUser(User pUser, boolean pOwnFields, int pParts)
			throws CannotUpdateException, NotFoundException {
		User tStored = (User) load(User.class, pUser.getOID(), LockType.NOLOCK);
		boolean tNewPassword = false;
		UserParts tParts = new UserParts(pUser, false);
		if (pOwnFields) {
			checkIdFree(User.class, pUser, "id", pUser.getId(), null);
			tStored = (User) merge(User.class, pUser, new String[] { "password" });
			if (pUser.getPassword() != null && !pUser.getPassword().equals(tStored.getPassword())) {
				tStored.setPassword(pUser.getPassword());
				tStored.passwordEncrypt();
				tStored.setLastUptPwdDate(DateTimeUtil.getGMTNow());
				tNewPassword = true;
			}
		}
		tParts.mask = pParts;
		tParts.save(tStored, false);
		return tNewPassword;
	}

	/**
	 * Deletes a user with its own relations. A user who still manages a unit or is some
	 * function's specified manager is refused.
	 */
	public void deleteUser(String pKey) throws ServiceException, CannotDeleteException, NotFoundException {
		User tUser = findUserByKey(pKey);
		String tOID = tUser.getOID();
		checkUnreferenced("User", OrganizationUnit.class, "managerOID", tOID);
		checkUnreferenced("User", Function.class, "specifiedManagerOID", tOID);
		String[][] tOwned = { { "Function", "occupantOID" }, { "Title", "occupantOID" }, { "Role", "actorOID" },
				{ "Employee", "userOID" }, { "DefaultSubstituteDefinition", "ownerOID" },
				{ "DefaultSubstituteDefinition", "substituteOID" }, { "ProcessSubstituteDefinition", "ownerOID" },
				{ "ProcessSubstituteDefinition", "substituteOID" }, { "Relationship", "ownerOID" },
				{ "Relationship", "relationalManOID" }, { "AbsenceRecord", "ownerOID" } };
		for (int i = 0; i < tOwned.length; i++) {
			try {
				deleteAll(Class.forName(DOMAIN + tOwned[i][0]), tOwned[i][1], tOID);
			} catch (ClassNotFoundException e) {
				throw new ServiceException(e);
			}
		}
		executeUpdate("delete from Group_User where UserOID = ?", new String[] { tOID });
		delete(User.class, tOID);
	}

	/**
	 * Changes a password after checking the old one (passwords are kept as SHA-1 hashes). Users
	 * checked by LDAP change it there.
	 */
	public void updateUserPassword(String pUserKey, String pOldPassword, String pNewPassword)
			throws ServiceException, NotFoundException, WrongPasswordException, CannotUpdateLDAPPWException {
		User tUser = (User) load(User.class, findUserByKey(pUserKey).getOID(), LockType.WRITE);
		if (VerifyPasswordType.LDAP.equals(tUser.getIdentificationType())) {
			throw rollback(new CannotUpdateLDAPPWException("The password of LDAP user " + tUser.getId() + " is kept by LDAP."));
		}
		if (tUser.getPassword() != null && !tUser.validatePassword(Crypto.hashSHA1String(pOldPassword == null ? "" : pOldPassword))) {
			throw rollback(new WrongPasswordException("Wrong password of user " + tUser.getId() + "."));
		}
		if (isEmpty(pNewPassword)) {
			throw rollback(new WrongPasswordException("The new password cannot be empty."));
		}
		tUser.setPassword(pNewPassword);
		tUser.passwordEncrypt();
		tUser.setLastUptPwdDate(DateTimeUtil.getGMTNow());
	}

	/** Employee id of the user in each organization, keyed by organization id. */
	public Map fetchEmployeeIdByUserId(String pUserKey) throws ServiceException {
		try {
			return findUserByKey(pUserKey).fetchOrganizationEmployeeIds();
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** OID of the unit of the user's main function (or of its first one), null without any. */
	public String fetchOrgUnitOfUserId(String pUserKey) throws ServiceException {
		String tRtn = null;
		try {
			Iterator tIter = queryBy(Function.class, "occupantOID", findUserByKey(pUserKey).getOID()).iterator();
			while (tIter.hasNext()) {
				Function tFunction = (Function) tIter.next();
				if (tRtn == null || tFunction.getIsMain()) {
					tRtn = tFunction.getOrganizationUnitOID();
				}
				if (tFunction.getIsMain()) {
					break;
				}
			}
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		return tRtn;
	}

	public UserProfileForManagerDTO getUserProfileForManagerDTO(String pUserKey) throws NotFoundException, ServiceException {
		User tUser = findUserByKey(pUserKey);
		UserProfileForManagerDTO tDTO = new UserProfileForManagerDTO();
		tDTO.setOID(tUser.getOID());
		tDTO.setId(tUser.getId());
		tDTO.setName(tUser.getName());
		if (tUser.getPassword() != null) {
			tDTO.setPassword(tUser.getPassword());
		}
		tDTO.setPhoneNumber(tUser.getPhoneNumber());
		tDTO.setMailAddress(tUser.getMailAddress());
		tDTO.setLocale(tUser.getLocale());
		tDTO.setWorkflowServer(tUser.getWorkflowServer());
		tDTO.setEnableSubstitute(tUser.getEnableSubstitute());
		tDTO.setStartSubstituteTime(tUser.getStartSubstituteTime());
		tDTO.setEndSubstituteTime(tUser.getEndSubstituteTime());
		if (VerifyPasswordType.LDAP.equals(tUser.getIdentificationType())) {
			tDTO.setIdentificationType(VerifyPasswordType.LDAP);
		}
		if (MailingFrequencyType.BATCH.equals(tUser.getMailingFrequencyType())) {
			tDTO.setMailingFrequencyType(MailingFrequencyType.BATCH);
		}
		for (Iterator tIter = tUser.getGroups().iterator(); tIter.hasNext();) {
			tDTO.addGroup(((Group) tIter.next()).getOID());
		}
		for (Iterator tIter = tUser.iteratorOrganizationUnits(); tIter.hasNext();) {
			OrganizationUnit tUnit = (OrganizationUnit) tIter.next();
			(OrganizationUnitType.PROJECT.equals(tUnit.getType()) ? tDTO.getProjects() : tDTO.getDepartments())
					.put(tUnit.getId(), tUnit.getName());
		}
		tDTO.getDefaultSubstituteDefinitions().addAll(tUser.getDefaultSubstituteDefinitions());
		tDTO.getProcessSubstituteDefinitions().addAll(tUser.getProcessSubstituteDefinitions());
		tDTO.getRelationships().addAll(tUser.getRelationships());
		return tDTO;
	}

	/**
	 * Writes a profile: contact data, locale, login and mail settings, the substitution period,
	 * the default and process substitutes and relationships; a changed password is stored hashed.
	 */
	public void update(UserProfileForManagerDTO pProfile) throws NotFoundException, ServiceException {
		User tUser = (User) load(User.class, pProfile.getOID(), LockType.WRITE);
		tUser.setName(pProfile.getName());
		tUser.setPhoneNumber(pProfile.getPhoneNumber());
		tUser.setMailAddress(pProfile.getMailAddress());
		tUser.setLocale(pProfile.getLocale());
		// The profile knows DATABASE/LDAP and IMMEDIATE/BATCH only: a stored DEFAULT or
		// SYSTEM_DEFAULT is kept unless the profile asks for LDAP or BATCH.
		if (VerifyPasswordType.LDAP.equals(pProfile.getIdentificationType())
				|| VerifyPasswordType.LDAP.equals(tUser.getIdentificationType())) {
			tUser.setIdentificationType(pProfile.getIdentificationType());
		}
		if (MailingFrequencyType.BATCH.equals(pProfile.getMailingFrequencyType())
				|| MailingFrequencyType.BATCH.equals(tUser.getMailingFrequencyType())) {
			tUser.setMailingFrequencyType(pProfile.getMailingFrequencyType());
		}
		tUser.setEnableSubstitute(pProfile.getEnableSubstitute());
		tUser.setStartSubstituteTime(pProfile.getStartSubstituteTime());
		tUser.setEndSubstituteTime(pProfile.getEndSubstituteTime());
		if (pProfile.getPassword() != null && !pProfile.getPassword().equals(tUser.getPassword())) {
			tUser.setPassword(pProfile.getPassword());
			tUser.passwordEncrypt();
			tUser.setLastUptPwdDate(DateTimeUtil.getGMTNow());
		}
		UserParts tParts = new UserParts(tUser, false);
		tParts.given[UserParts.DEFAULT_SUBSTITUTES_INDEX] = new ArrayList(pProfile.getDefaultSubstituteDefinitions());
		tParts.given[UserParts.PROCESS_SUBSTITUTES_INDEX] = new ArrayList(pProfile.getProcessSubstituteDefinitions());
		tParts.given[UserParts.RELATIONSHIPS_INDEX] = new ArrayList(pProfile.getRelationships());
		tParts.mask = UserParts.DEFAULT_SUBSTITUTES | UserParts.PROCESS_SUBSTITUTES | UserParts.RELATIONSHIPS;
		try {
			tParts.save(tUser, false);
		} catch (CannotUpdateException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * XML of every user in the vocabulary of the organization import: Users/User elements with
	 * id, name, mail, LDAP id, phone, leave date, language and substitution flag, and one
	 * Organization element (id, employeeId) per employee id.
	 */
	public String exportUserXml() throws ServiceException {
		try {
			Document tDoc = XmlHelper.getInstance().createEmptyDoc();
			Element tUsers = tDoc.createElement(ImportConstants.USERS);
			tDoc.appendChild(tUsers);
			SimpleDateFormat tFormat = new SimpleDateFormat(EXPORT_DATE_FORMAT);
			for (Iterator tIter = query(User.class, null).iterator(); tIter.hasNext();) {
				User tUser = (User) tIter.next();
				Element tElem = tDoc.createElement(ImportConstants.USER);
				setAttribute(tElem, ImportConstants.ATTRIBUTE_ID, tUser.getId());
				setAttribute(tElem, ImportConstants.ATTRIBUTE_NAME, tUser.getName());
				setAttribute(tElem, ImportConstants.ATTRIBUTE_MAILADDRESS, tUser.getMailAddress());
				setAttribute(tElem, ImportConstants.ATTRIBUTE_LDAP_ID, tUser.getLdapUid());
				setAttribute(tElem, ImportConstants.ATTRIBUTE_PHONE, tUser.getPhoneNumber());
				setAttribute(tElem, ImportConstants.ATTRIBUTE_LEAVE_DATE,
						tUser.getLeaveDate() == null ? null : tFormat.format(tUser.getLeaveDate()));
				setAttribute(tElem, ImportConstants.ATTRIBUTE_LANGUAGE, tUser.getLocale().toString());
				setAttribute(tElem, ImportConstants.ARRTIBUTE_ENABLE_SUB, String.valueOf(tUser.getEnableSubstitute()));
				for (Iterator tEmps = tUser.getEmployees().iterator(); tEmps.hasNext();) {
					Employee tEmp = (Employee) tEmps.next();
					Element tOrg = tDoc.createElement(ImportConstants.ORGANIZATION);
					setAttribute(tOrg, ImportConstants.ATTRIBUTE_ID, tEmp.getOrganization() == null ? null : tEmp.getOrganization().getId());
					setAttribute(tOrg, ImportConstants.ATTRIBUTE_EMPLOYEE_ID, tEmp.getId());
					tElem.appendChild(tOrg);
				}
				tUsers.appendChild(tElem);
			}
			return XmlHelper.getInstance().getXmlString(tDoc);
		} catch (ServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new ServiceException("Fail to export the users.", e);
		}
	}

	private static void setAttribute(Element pElem, String pName, String pValue) {
		pElem.setAttribute(pName, pValue == null ? "" : pValue);
	}

	/**
	 * The relations of a user held apart while the user itself is written, then made the stored
	 * ones: stored rows the DTO no longer holds are removed, new ones created, the others merged.
	 */
	private class UserParts {
		static final int FUNCTIONS = 1, TITLES = 2, ROLES = 4, EMPLOYEES = 8, GROUPS = 16, DEFAULT_SUBSTITUTES = 32,
				PROCESS_SUBSTITUTES = 64, RELATIONSHIPS = 128, ALL = 255;
		static final int DEFAULT_SUBSTITUTES_INDEX = 5, PROCESS_SUBSTITUTES_INDEX = 6, RELATIONSHIPS_INDEX = 7;
		/** class, owner reference, owner OID attribute of each relation (index = flag bit). */
		final String[][] kinds = { { "Function", "occupant", "occupantOID" }, { "Title", "occupant", "occupantOID" },
				{ "Role", "actor", "actorOID" }, { "Employee", "user", "userOID" }, null,
				{ "DefaultSubstituteDefinition", null, "ownerOID" }, { "ProcessSubstituteDefinition", null, "ownerOID" },
				{ "Relationship", null, "ownerOID" } };
		final Collection[] given = new Collection[8];
		int mask = ALL;

		/** Takes the relations out of the DTO (they are emptied when pDetach is set). */
		UserParts(User pUser, boolean pDetach) {
			Collection[] tHeld = { pUser.getOccupiedFunctions(), pUser.getOccupiedTitles(), pUser.getActedRoles(),
					pUser.getEmployees(), pUser.getGroups(), pUser.getDefaultSubstituteDefinitions(),
					pUser.getProcessSubstituteDefinitions(), pUser.getRelationships() };
			for (int i = 0; i < tHeld.length; i++) {
				given[i] = new ArrayList(tHeld[i]);
				if (pDetach) {
					tHeld[i].clear();
				}
			}
		}

		void save(User pStored, boolean pIsNew) throws CannotUpdateException, NotFoundException {
			for (int i = 0; i < kinds.length; i++) {
				if ((mask & (1 << i)) == 0) {
					continue;
				}
				if (i == 4) {
					saveGroups(pStored, pIsNew);
					continue;
				}
				Class tClass;
				try {
					tClass = Class.forName(DOMAIN + kinds[i][0]);
				} catch (ClassNotFoundException e) {
					throw new ServiceException(e);
				}
				Map tStored = new HashMap();
				if (!pIsNew) {
					for (Iterator tIter = queryBy(tClass, kinds[i][2], pStored.getOID()).iterator(); tIter.hasNext();) {
						PersistentObject tObj = (PersistentObject) tIter.next();
						tStored.put(tObj.getOID(), tObj);
					}
				}
				for (Iterator tIter = given[i].iterator(); tIter.hasNext();) {
					PersistentObject tPart = (PersistentObject) tIter.next();
					if (kinds[i][1] != null) {
						setProperty(tPart, kinds[i][1], pStored);
					}
					setProperty(tPart, kinds[i][2], pStored.getOID());
					if (tPart.getOID() != null && tStored.remove(tPart.getOID()) != null) {
						merge(tClass, tPart, new String[] { "objectVersion" });
					} else {
						try {
							store(tPart);
						} catch (CannotCreateException e) {
							throw rollback(new CannotUpdateException(e.getMessage(), e));
						}
					}
				}
				for (Iterator tIter = tStored.keySet().iterator(); tIter.hasNext();) {
					try {
						getObjectHelper().remove(tClass, (String) tIter.next());
					} catch (PersistenceException e) {
						throw rollback(new CannotUpdateException("Cannot remove a " + kinds[i][0] + " of " + pStored.getId(), e));
					}
				}
			}
		}

		private void saveGroups(User pStored, boolean pIsNew) {
			Set tWanted = new HashSet();
			for (Iterator tIter = given[4].iterator(); tIter.hasNext();) {
				tWanted.add(((Group) tIter.next()).getOID());
			}
			Set tHeld = pIsNew ? new HashSet() : fetchGroupUserOIDs("UserOID", pStored.getOID());
			for (Iterator tIter = tWanted.iterator(); tIter.hasNext();) {
				String tGroupOID = (String) tIter.next();
				if (!tHeld.remove(tGroupOID)) {
					executeUpdate("insert into Group_User (GroupOID, UserOID) values (?, ?)", new String[] { tGroupOID, pStored.getOID() });
				}
			}
			for (Iterator tIter = tHeld.iterator(); tIter.hasNext();) {
				executeUpdate("delete from Group_User where GroupOID = ? and UserOID = ?", new String[] { (String) tIter.next(), pStored.getOID() });
			}
		}
	}

	// ---------------------------------------------------------------- presence, absence and working time

	public boolean isPresence(String pUserKey) throws ServiceException, NotFoundException {
		return findUserByKey(pUserKey).isPresence();
	}

	/**
	 * Marks a user absent from start to end: one AbsenceRecord a day, the first from the start
	 * time, the last up to the end time, the days between whole.
	 */
	public void setUserAbsence(String pUserKey, Timestamp pStart, Timestamp pEnd) throws NotFoundException {
		User tUser = findUserByKey(pUserKey);
		if (pStart == null || pEnd == null || !pStart.before(pEnd)) {
			throw new IllegalArgumentException("An absence needs a start before its end.");
		}
		Timestamp tDay = DateTimeUtil.eraseTime(pStart);
		Timestamp tLastDay = DateTimeUtil.eraseTime(pEnd);
		while (!tDay.after(tLastDay)) {
			Timestamp tNextDay = addDays(tDay, 1);
			AbsenceRecord tRecord = new AbsenceRecord();
			tRecord.setOwnerOID(tUser.getOID());
			tRecord.setAbsenceDay(tDay);
			tRecord.setStartTime(tDay.equals(DateTimeUtil.eraseTime(pStart)) ? pStart : tDay);
			tRecord.setEndTime(tDay.equals(tLastDay) ? pEnd : new Timestamp(tNextDay.getTime() - 1000));
			try {
				store(tRecord);
			} catch (CannotCreateException e) {
				throw new ServiceException(e.getMessage(), e);
			}
			tDay = tNextDay;
		}
	}

	/** Cancels the absence records of a user on the days from start to end. */
	public void removeAbsenceRecord(String pUserKey, Timestamp pStart, Timestamp pEnd) throws NotFoundException {
		User tUser = findUserByKey(pUserKey);
		Timestamp tFirst = DateTimeUtil.eraseTime(pStart);
		Timestamp tLast = DateTimeUtil.eraseTime(pEnd);
		for (Iterator tIter = queryBy(AbsenceRecord.class, "ownerOID", tUser.getOID()).iterator(); tIter.hasNext();) {
			AbsenceRecord tRecord = (AbsenceRecord) tIter.next();
			Timestamp tDay = DateTimeUtil.eraseTime(tRecord.getAbsenceDay());
			if (!tDay.before(tFirst) && !tDay.after(tLast)) {
				try {
					getObjectHelper().remove(AbsenceRecord.class, tRecord.getOID());
				} catch (PersistenceException e) {
					throw new ServiceException("Fail to remove absence " + tRecord.getOID() + ".", e);
				}
			}
		}
	}

	private static Timestamp addDays(Timestamp pDay, int pDays) {
		Calendar tCal = Calendar.getInstance();
		tCal.setTime(pDay);
		tCal.add(Calendar.DATE, pDays);
		return new Timestamp(tCal.getTimeInMillis());
	}

	/**
	 * Working seconds of a user between two times by its work calendar, less the working time its
	 * absence records cover.
	 */
	public long countWorkingTime(String pUserKey, Timestamp pStart, Timestamp pEnd) throws NotFoundException {
		return countWorkingTime(findUserByKey(pUserKey), pStart, pEnd);
	}

	private long countWorkingTime(User pUser, Timestamp pStart, Timestamp pEnd) throws NotFoundException {
		if (pStart == null || pEnd == null || !pStart.before(pEnd)) {
			return 0L;
		}
		long tRtn;
		try {
			tRtn = pUser.countWorkingTime(pStart, pEnd);
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		}
		for (Iterator tIter = pUser.getAbsenceRecords().iterator(); tIter.hasNext();) {
			AbsenceRecord tRecord = (AbsenceRecord) tIter.next();
			Timestamp tFrom = onDay(tRecord.getAbsenceDay(), tRecord.getStartTime());
			Timestamp tTo = onDay(tRecord.getAbsenceDay(), tRecord.getEndTime());
			if (tFrom.before(pStart)) {
				tFrom = pStart;
			}
			if (tTo.after(pEnd)) {
				tTo = pEnd;
			}
			if (tFrom.before(tTo)) {
				tRtn -= pUser.getReferCalendar().countWorkingTime(tFrom, tTo);
			}
		}
		return Math.max(tRtn, 0L);
	}

	/** The clock time of pTime on the date of pDay. */
	private static Timestamp onDay(Timestamp pDay, Timestamp pTime) {
		Calendar tDay = Calendar.getInstance();
		tDay.setTime(pDay);
		Calendar tTime = Calendar.getInstance();
		tTime.setTime(pTime);
		tDay.set(Calendar.HOUR_OF_DAY, tTime.get(Calendar.HOUR_OF_DAY));
		tDay.set(Calendar.MINUTE, tTime.get(Calendar.MINUTE));
		tDay.set(Calendar.SECOND, tTime.get(Calendar.SECOND));
		tDay.set(Calendar.MILLISECOND, 0);
		return new Timestamp(tDay.getTimeInMillis());
	}

	/** Working days of a user between two times by its work calendar. */
	public int countWorkingDays(String pUserKey, Timestamp pStart, Timestamp pEnd) throws NotFoundException {
		User tUser = findUserByKey(pUserKey);
		if (tUser.getReferCalendar() == null) {
			throw new NotFoundException("User(id= " + tUser.getId() + ") does not set WorkCalendar.");
		}
		return tUser.getReferCalendar().countWorkingDays(pStart, pEnd);
	}

	/**
	 * The due date of a user's work from the start: through the remote view the day after so many
	 * working days (days), through the local views the time at which so many working minutes
	 * (WorkingTimeInMinutes) have passed.
	 */
	public Timestamp fetchDueDate(String pUserKey, Timestamp pStart, int pWorkingTime) throws NotFoundException {
		if (!isRemoteCall()) {
			return fetchDueTime(pUserKey, pStart, pWorkingTime * 60L);
		}
		try {
			return findUserByKey(pUserKey).fetchDueDate(pStart, pWorkingTime);
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		}
	}

	/** Whether the running call came in through the remote view (the views share the bean's methods). */
	protected static boolean isRemoteCall() {
		ThreadContext tContext = ThreadContext.getThreadContext();
		return tContext != null && tContext.getInvokedInterface() != null
				&& EJBObject.class.isAssignableFrom(tContext.getInvokedInterface());
	}

	/**
	 * The time at which a user has worked the given seconds from the start, over the working hours
	 * of its calendar (rules and particular days) less its absences.
	 */
	protected Timestamp fetchDueTime(String pUserKey, Timestamp pStart, long pSeconds) throws NotFoundException {
		User tUser = findUserByKey(pUserKey);
		if (tUser.getReferCalendar() == null) {
			throw new NotFoundException("User(id= " + tUser.getId() + ") does not set WorkCalendar.");
		}
		Timestamp tFrom = DateTimeUtil.eraseMilliSecond(pStart);
		long tLeft = pSeconds;
		for (int tIdleDays = 0; tLeft > 0; tFrom = addDays(DateTimeUtil.eraseTime(tFrom), 1)) {
			Timestamp tDayEnd = addDays(DateTimeUtil.eraseTime(tFrom), 1);
			long tDay = countWorkingTime(tUser, tFrom, tDayEnd);
			if (tDay >= tLeft) {
				// the first second of the day by which the time left is worked
				long tLow = tFrom.getTime() / 1000, tHigh = tDayEnd.getTime() / 1000;
				while (tHigh - tLow > 1) {
					long tMid = (tLow + tHigh) / 2;
					if (countWorkingTime(tUser, tFrom, new Timestamp(tMid * 1000)) >= tLeft) {
						tHigh = tMid;
					} else {
						tLow = tMid;
					}
				}
				return new Timestamp(tHigh * 1000);
			}
			tIdleDays = tDay == 0 ? tIdleDays + 1 : 0;
			if (tIdleDays > 366) {
				throw new NotFoundException("The WorkCalendar of " + tUser.getId() + " has no working time in the year after " + tFrom + ".");
			}
			tLeft -= tDay;
		}
		return tFrom;
	}

	// ---------------------------------------------------------------- substitutes

	/**
	 * The substitute who acts for a user in a process package: the substitute of the user's
	 * process substitute definition for the package, else (when pIsIncludeFirstLevel) the first
	 * present default substitute, or failing that the first-order one. A substitute who is not
	 * present is followed on to his own substitute. pUsers collects the OIDs of the users passed,
	 * so that no one is taken twice.
	 */
	public User findSubstituteOfProcessPackage(User pUser, String pProcPkgId, String pProcessPackageOID,
			boolean pIsIncludeFirstLevel, Set pUsers) throws NotFoundException {
		Set tPassed = pUsers == null ? new HashSet() : pUsers;
		User tUser = findUserByKey(pUser.getOID());
		tPassed.add(tUser.getOID());
		User tSubstitute = null;
		for (Iterator tIter = tUser.iteratorProcessSubstituteDefinitions(); pProcPkgId != null && tIter.hasNext() && tSubstitute == null;) {
			ProcessSubstituteDefinition tDef = (ProcessSubstituteDefinition) tIter.next();
			if (pProcPkgId.equals(tDef.getProcessPackageId()) && !tPassed.contains(tDef.getSubstituteOID())) {
				tSubstitute = findUserByKey(tDef.getSubstituteOID());
			}
		}
		if (tSubstitute == null && pIsIncludeFirstLevel) {
			try {
				tSubstitute = tUser.fetchDefaultSubstitute(tPassed);
			} catch (com.welrivel.nana.domain.NotFoundException e) {
				DefaultSubstituteDefinition tFirst = null;
				for (Iterator tIter = tUser.iteratorDefaultSubstituteDefinitions(); tIter.hasNext();) {
					DefaultSubstituteDefinition tDef = (DefaultSubstituteDefinition) tIter.next();
					if (!tPassed.contains(tDef.getSubstituteOID()) && (tFirst == null || tDef.getOrder() < tFirst.getOrder())) {
						tFirst = tDef;
					}
				}
				tSubstitute = tFirst == null ? null : findUserByKey(tFirst.getSubstituteOID());
			}
		}
		if (tSubstitute == null) {
			throw new NotFoundException("User " + tUser.getId() + " has no substitute for " + pProcPkgId + ".");
		}
		if (!tSubstitute.isPresence()) {
			return findSubstituteOfProcessPackage(tSubstitute, pProcPkgId, pProcessPackageOID, pIsIncludeFirstLevel, tPassed);
		}
		tPassed.add(tSubstitute.getOID());
		return tSubstitute;
	}

	/** As the five-argument form, default substitutes included. */
	public User findSubstituteOfProcessPackage(User pUser, String pProcessId, String pProcessPackageId)
			throws NotFoundException {
		return findSubstituteOfProcessPackage(pUser, pProcessPackageId, null, true, new HashSet());
	}

	/**
	 * XML (DefaultSubstituteList) of a user's default substitutes in order, from the given
	 * position, at most pCount of them (all when pCount is not positive).
	 */
	public String fetchDefaultSubstituteInfo(String pUserKey, int pStartIndex, int pCount) {
		try {
			User tOwner = findUserByKey(pUserKey);
			List tDefs = new ArrayList(tOwner.getDefaultSubstituteDefinitions());
			Collections.sort(tDefs, new java.util.Comparator() {
				public int compare(Object pA, Object pB) {
					return ((DefaultSubstituteDefinition) pA).getOrder() - ((DefaultSubstituteDefinition) pB).getOrder();
				}
			});
			DefaultSubstituteList tList = new DefaultSubstituteList();
			tList.setDescription(tOwner.getId());
			SimpleDateFormat tFormat = new SimpleDateFormat(EXPORT_DATE_FORMAT);
			for (int i = Math.max(pStartIndex, 0); i < tDefs.size() && (pCount <= 0 || i < pStartIndex + pCount); i++) {
				DefaultSubstituteDefinition tDef = (DefaultSubstituteDefinition) tDefs.get(i);
				DefaultSubstituteInfo tInfo = new DefaultSubstituteInfo(tDef.getSubstitute(), tOwner, tDef.getOrder());
				if (tDef.getSubstitute() != null && tDef.getSubstitute().getLeaveDate() != null) {
					tInfo.setLeaveDate(tFormat.format(tDef.getSubstitute().getLeaveDate()));
				}
				tList.addForm(tInfo);
			}
			return XmlHelper.getInstance().object2Xml(tList);
		} catch (Exception e) {
			throw new ServiceException("Fail to fetch the default substitutes of " + pUserKey + ".", e);
		}
	}

	/**
	 * Substitution state of a user at a time: DISABLED when the user cannot be substituted,
	 * PRESENT when on duty, else SUBSTITUTED.
	 */
	public String getSubstituteState(String pUserKey, Timestamp pTime) throws NotFoundException {
		User tUser = findUserByKey(pUserKey);
		if (!tUser.getEnableSubstitute()) {
			return "DISABLED";
		}
		return tUser.isPresence(pTime == null ? DateTimeUtil.getGMTNow() : pTime) ? "PRESENT" : "SUBSTITUTED";
	}

	/** Makes the substitute the user's first-order default substitute. */
	public void updateFirstOrderDefSubstitute(String pUserKey, String pSubstituteKey)
			throws ServiceException, NotFoundException {
		User tUser = findUserByKey(pUserKey);
		User tSubstitute = findUserByKey(pSubstituteKey);
		DefaultSubstituteDefinition tFirst = null;
		try {
			tFirst = tUser.fetchDefaultSubstitute(false);
		} catch (com.welrivel.nana.domain.NotFoundException e) {
			getLog().debug("User " + tUser.getId() + " has no default substitute yet.");
		}
		if (tFirst == null) {
			addDefaultSubstitute(tUser, tSubstitute, 1);
		} else {
			if (tUser.getOID().equals(tSubstitute.getOID())) {
				throw new ServiceException("User " + tUser.getId() + " cannot substitute himself.");
			}
			tFirst = (DefaultSubstituteDefinition) load(DefaultSubstituteDefinition.class, tFirst.getOID(), LockType.WRITE);
			tFirst.setSubstitute(tSubstitute);
			tFirst.setSubstituteOID(tSubstitute.getOID());
		}
	}

	/** Makes the substitute the user's only default substitute. */
	public void updateDefaultSubstitute(String pUserKey, String pSubstituteKey) throws NotFoundException, ServiceException {
		User tUser = findUserByKey(pUserKey);
		User tSubstitute = findUserByKey(pSubstituteKey);
		try {
			deleteAll(DefaultSubstituteDefinition.class, "ownerOID", tUser.getOID());
		} catch (CannotDeleteException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		addDefaultSubstitute(tUser, tSubstitute, 1);
	}

	private void addDefaultSubstitute(User pOwner, User pSubstitute, int pOrder) {
		if (pOwner.getOID().equals(pSubstitute.getOID())) {
			throw new ServiceException("User " + pOwner.getId() + " cannot substitute himself.");
		}
		DefaultSubstituteDefinition tDef = new DefaultSubstituteDefinition();
		tDef.setOwnerOID(pOwner.getOID());
		tDef.setSubstitute(pSubstitute);
		tDef.setSubstituteOID(pSubstitute.getOID());
		tDef.setOrder(pOrder);
		try {
			store(tDef);
		} catch (CannotCreateException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/** Resolves the keys of the organization and the user for callers such as the import. */
	protected Employee createEmployee(Employee pEmployee, String pOrgKey) throws NotFoundException, CannotCreateException {
		Organization tOrg = isEmpty(pOrgKey) ? (Organization) load(Organization.class, pEmployee.getOrganizationOID(), LockType.NOLOCK)
				: findOrg(pOrgKey);
		User tUser = pEmployee.getUser() != null ? findUserByKey(pEmployee.getUser().getOID() != null
				? pEmployee.getUser().getOID() : pEmployee.getUser().getId()) : findUserByKey(pEmployee.getUserOID());
		if (!query(Employee.class, "organizationOID = " + quote(tOrg.getOID()) + " and userOID = " + quote(tUser.getOID())).isEmpty()) {
			throw rollback(new CannotCreateException("User " + tUser.getId() + " is already an employee of " + tOrg.getId() + "."));
		}
		pEmployee.setOrganization(tOrg);
		pEmployee.setOrganizationOID(tOrg.getOID());
		pEmployee.setUser(tUser);
		pEmployee.setUserOID(tUser.getOID());
		store(pEmployee);
		return pEmployee;
	}
}
