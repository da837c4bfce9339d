package com.welrivel.nana.services.program;

import com.welrivel.nana.domain.module.ModuleDefinition;
import com.welrivel.nana.domain.module.PatternDefinition;
import com.welrivel.nana.domain.module.ProgramAccessRight;
import com.welrivel.nana.domain.module.ProgramDefinition;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.Participant;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean for the program menu (ProgramDefManager, ProgramDefManagerLocal): the tree
 * PatternDefinition - ModuleDefinition - ProgramDefinition, and the ProgramAccessRights that give a
 * user, a group or an organization unit (with or without its sub-units) a program. The menu of a
 * user is built of copies (DTOs) holding only the programs the user may read, named for the
 * locale asked for.
 */
public class ProgramDefManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/** References a merge must not copy from a DTO: the stored objects keep theirs. */
	private static final List<String> REFERENCES = Arrays.asList("container", "ownerObject");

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

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean " + getClass().getName() + " created.");
	}

	public void ejbRemove() {
		getLog().info("Session bean " + getClass().getName() + " removed.");
	}

	public void ejbActivate() throws EJBException {
	}

	public void ejbPassivate() throws EJBException {
	}

	public void setSessionContext(SessionContext pContext) throws EJBException {
		this.ctx = pContext;
	}

	public Collection getAllProgramDefs() throws ServiceException {
		try {
			return getObjectHelper().findCollection("select o from " + ProgramDefinition.class.getName());
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * @param pProgId the id (not the OID) of the program
	 */
	public ProgramDefinition getProgramDefinitionDTO(String pProgId) throws NotFoundException, ServiceException {
		checkLiteral(pProgId);
		String tOQL = "select o from " + ProgramDefinition.class.getName() + " where id = \"" + pProgId + "\"";
		try {
			ProgramDefinition tProgram = (ProgramDefinition) getObjectHelper().findSingleton(tOQL, LockType.NOLOCK);
			// loaded now (size() alone only counts), so the DTO carries them
			tProgram.getProgramAccessRights().iterator();
			return tProgram;
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("ProgramDefinition cannot be found. id = " + pProgId, e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * Stores the program's fields and its access rights as the DTO holds them: rights without an
	 * OID are added, rights the DTO no longer holds are removed, the others are updated.
	 */
	public void update(ProgramDefinition pProgDef)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			ProgramDefinition tStored = (ProgramDefinition) getObjectHelper().findByPrimaryKey(
					ProgramDefinition.class, pProgDef.getOID(), LockType.WRITE);
			getObjectHelper().mergeObject(pProgDef, tStored, REFERENCES);
			Set<String> tKept = new HashSet<String>();
			for (Iterator it = pProgDef.getProgramAccessRights().iterator(); it.hasNext();) {
				ProgramAccessRight tRight = (ProgramAccessRight) it.next();
				if (tRight.getOID() == null) {
					tRight.setContainerOID(tStored.getOID());
					getObjectHelper().create(tRight);
				} else {
					getObjectHelper().mergeObject(tRight, getObjectHelper().findByPrimaryKey(
							ProgramAccessRight.class, tRight.getOID(), LockType.WRITE), REFERENCES);
				}
				tKept.add(tRight.getOID());
			}
			for (Iterator it = tStored.getProgramAccessRights().iterator(); it.hasNext();) {
				String tOID = ((ProgramAccessRight) it.next()).getOID();
				if (!tKept.contains(tOID)) {
					getObjectHelper().remove(ProgramAccessRight.class, tOID);
				}
			}
		} catch (ObjectNotFoundException e) {
			ctx.setRollbackOnly();
			throw new NotFoundException(e.getMessage(), e);
		} catch (DirtyObjectException e) {
			ctx.setRollbackOnly();
			throw new CannotUpdateException(e.getMessage(), e);
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	/**
	 * @return the modules (ModuleDefinition DTOs) holding the programs the user may read
	 */
	public Set getAccessableModules(String pUserId, Locale pLocale) throws ServiceException, NotFoundException {
		return getAccessableModules(findUserById(pUserId), pLocale);
	}

	/**
	 * @return the patterns (PatternDefinition DTOs) holding the modules of getAccessableModules
	 */
	public Set getAccessablePatterns(String pUserId, Locale pLocale) throws ServiceException, NotFoundException {
		return getAccessablePatterns(findUserById(pUserId), pLocale);
	}

	public Set getAccessableModules(User pUser, Locale pLocale) throws ServiceException {
		Set tModules = new LinkedHashSet();
		for (Iterator it = buildMenu(pUser, pLocale).iterator(); it.hasNext();) {
			tModules.addAll(((PatternDefinition) it.next()).getModuleDefinitions());
		}
		return tModules;
	}

	public Set getAccessablePatterns(User pUser, Locale pLocale) throws ServiceException {
		return new LinkedHashSet(buildMenu(pUser, pLocale));
	}

	/**
	 * The user's menu: copies of the patterns and modules above the programs the user may read,
	 * each module holding copies of those programs only.
	 */
	private Collection buildMenu(User pUser, Locale pLocale) throws ServiceException {
		Map<String, PatternDefinition> tPatterns = new LinkedHashMap<String, PatternDefinition>();
		Map<String, ModuleDefinition> tModules = new LinkedHashMap<String, ModuleDefinition>();
		Set<String> tPrograms = new HashSet<String>();
		try {
			User tUser = (User) getObjectHelper().findByPrimaryKey(User.class, pUser.getOID(), LockType.NOLOCK);
			Collection tRights = getObjectHelper().findCollection(
					"select o from " + ProgramAccessRight.class.getName());
			for (Iterator it = tRights.iterator(); it.hasNext();) {
				ProgramAccessRight tRight = (ProgramAccessRight) it.next();
				ProgramDefinition tProgram = tRight.getContainer();
				if (!tRight.isReadable() || tProgram == null || !isOwner(tUser, tRight)
						|| !tPrograms.add(tProgram.getOID())) {
					continue;
				}
				ModuleDefinition tModule = tProgram.getContainer();
				ModuleDefinition tModuleDTO = tModules.get(tModule.getOID());
				if (tModuleDTO == null) {
					PatternDefinition tPattern = tModule.getContainer();
					PatternDefinition tPatternDTO = tPatterns.get(tPattern.getOID());
					if (tPatternDTO == null) {
						tPatternDTO = new PatternDefinition();
						tPatternDTO.markDto();
						tPatternDTO.setOID(tPattern.getOID());
						tPatternDTO.setId(tPattern.getId());
						tPatternDTO.setName(tPattern.getName(pLocale));
						tPatternDTO.setIsDefault(tPattern.getIsDefault());
						tPatterns.put(tPattern.getOID(), tPatternDTO);
					}
					tModuleDTO = new ModuleDefinition();
					tModuleDTO.markDto();
					tModuleDTO.setOID(tModule.getOID());
					tModuleDTO.setId(tModule.getId());
					tModuleDTO.setName(tModule.getName(pLocale));
					tModuleDTO.setIsDefault(tModule.getIsDefault());
					tModuleDTO.setContainerOID(tPattern.getOID());
					tPatternDTO.getModuleDefinitions().add(tModuleDTO);
					tModules.put(tModule.getOID(), tModuleDTO);
				}
				ProgramDefinition tProgramDTO = new ProgramDefinition();
				tProgramDTO.markDto();
				tProgramDTO.setOID(tProgram.getOID());
				tProgramDTO.setId(tProgram.getId());
				tProgramDTO.setName(tProgram.getName(pLocale));
				tProgramDTO.setIsDefault(tProgram.getIsDefault());
				tProgramDTO.setLinkUrl(tProgram.getLinkUrl());
				tProgramDTO.setUrlType(tProgram.getUrlType());
				tProgramDTO.setContainerOID(tModule.getOID());
				tModuleDTO.getProgramDefinitions().add(tProgramDTO);
			}
		} catch (ObjectNotFoundException e) {
			throw new ServiceException("User cannot be found. OID = " + pUser.getOID(), e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
		return tPatterns.values();
	}

	/**
	 * Whether the right is given to the user: to the user, to a group of the user, or to an
	 * organization unit the user holds a function in (or, with isIncludeSubUnit, one above it).
	 */
	private boolean isOwner(User pUser, ProgramAccessRight pRight) throws PersistenceException {
		String tOwnerOID = pRight.getOwnerOID();
		ParticipantType tType = pRight.getOwnerType();
		if (ParticipantType.USER.equals(tType)) {
			return tOwnerOID.equals(pUser.getOID());
		}
		if (ParticipantType.GROUP.equals(tType)) {
			for (Iterator it = pUser.iteratorGroups(); it.hasNext();) {
				if (tOwnerOID.equals(((Participant) it.next()).getOID())) {
					return true;
				}
			}
			return false;
		}
		if (ParticipantType.ORGANIZATION_UNIT.equals(tType)) {
			OrganizationUnit tOwnerUnit = null;
			for (Iterator it = pUser.iteratorOrganizationUnits(); it.hasNext();) {
				String tUnitOID = ((OrganizationUnit) it.next()).getOID();
				if (tOwnerOID.equals(tUnitOID)) {
					return true;
				}
				if (pRight.getIsIncludeSubUnit()) {
					try {
						if (tOwnerUnit == null) {
							tOwnerUnit = (OrganizationUnit) getObjectHelper().findByPrimaryKey(
									OrganizationUnit.class, tOwnerOID, LockType.NOLOCK);
						}
					} catch (ObjectNotFoundException e) {
						return false;
					}
					if (tOwnerUnit.isInSubUnits(tUnitOID)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private User findUserById(String pUserId) throws NotFoundException, ServiceException {
		checkLiteral(pUserId);
		try {
			return (User) getObjectHelper().findSingleton(
					"select o from " + User.class.getName() + " where id = \"" + pUserId + "\"", LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException("User cannot be found. id = " + pUserId, e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * A value put into an OQL string literal may not hold a double quote.
	 */
	private static void checkLiteral(String pValue) {
		if (pValue == null || pValue.indexOf('"') >= 0) {
			throw new IllegalArgumentException("Invalid id: " + pValue);
		}
	}
}
