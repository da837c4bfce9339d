/*
 * Every public method reads and writes through four private helpers, find, findByOID, store and
 * removeAll, which share one lazily built PersistentObjectHelper. find turns name/value pairs into
 * an OQL query. store picks create, remove or merge from the DTO's OID and a remove flag. Write
 * failures mark the container's transaction rollback-only before they throw, while read failures
 * only translate the exception. buildMenu copies stored patterns, modules and programs into new
 * objects marked as DTOs, so callers get a nested tree and never the stored objects themselves.
 */
package com.welrivel.nana.services.cuzProgram;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.module.CuzModuleDefinition;
import com.welrivel.nana.domain.module.CuzPatternDefinition;
import com.welrivel.nana.domain.module.CuzProgramDefinition;
import com.welrivel.nana.domain.module.CuzProgramRefProcess;
import com.welrivel.nana.domain.organization.User;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.ComparatorUtils;

/**
 * Session bean for the menus users make themselves (CuzProgramDefManager): a user's
 * CuzPatternDefinitions (ownerOID = the user's OID), the CuzModuleDefinitions under a pattern
 * (containerID = the pattern's id), the user's CuzProgramDefinitions under a module (containerID =
 * the module's id) and the processes a program refers to (CuzProgramRefProcess.cuzProgramId = the
 * program's id). The update methods store what a DTO says: no OID creates it, the DELETED state
 * removes it, anything else updates it.
 */
public class CuzProgramDefManagerBean implements SessionBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the container through setSessionContext. store and removeAll call setRollbackOnly on
	 * it, so writes depend on it being set.
	 */
	private SessionContext ctx;

	/**
	 * Built on first use by getObjectHelper. Every query and write of this bean goes through this
	 * single instance.
	 */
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

	/**
	 * @param pOrderBy "fieldName", "asc.fieldName" or "desc.fieldName"; null keeps the stored order
	 */
	public Collection getAllCuzProgramDefs(String pOrderBy) throws ServiceException {
		// Copied into a new list so the sort below never changes the collection that find
		// returned.
		List tPrograms = new ArrayList(find(CuzProgramDefinition.class));
		if (pOrderBy != null) {
			// "desc.name" gives tDot 4, tMethod "desc" and property "name". "name" gives tDot -1,
			// and Math.max turns that into tMethod "" with property "name". "a.b.name" gives
			// tMethod "a.b", which is rejected.
			int tDot = pOrderBy.lastIndexOf('.');
			String tMethod = pOrderBy.substring(0, Math.max(tDot, 0));
			if (!"".equals(tMethod) && !"asc".equalsIgnoreCase(tMethod) && !"desc".equalsIgnoreCase(tMethod)) {
				throw new IllegalArgumentException("Invalid orderBy: " + pOrderBy);
			}
			// BeanComparator reads the property through its getter, and nullLowComparator puts
			// null values first. Reversing the list afterwards puts them last for "desc" and also
			// reverses the order of equal elements.
			Collections.sort(tPrograms, new BeanComparator(pOrderBy.substring(tDot + 1),
					ComparatorUtils.nullLowComparator(ComparatorUtils.NATURAL_COMPARATOR)));
			if ("desc".equalsIgnoreCase(tMethod)) {
				Collections.reverse(tPrograms);
			}
		}
		return tPrograms;
	}

	public CuzProgramDefinition getCuzProgramDefinitionDTO(String pOID) throws NotFoundException, ServiceException {
		return (CuzProgramDefinition) findByOID(CuzProgramDefinition.class, pOID);
	}

	/**
	 * A new program's id must not be taken by another program of the same owner.
	 */
	public void update(CuzProgramDefinition pCuzProgramDef)
			throws ServiceException, CannotUpdateException, NotFoundException {
		// The duplicate check applies only to new programs and only within the same owner. A null
		// ownerOID matches programs whose owner is undefined.
		if (pCuzProgramDef.getOID() == null
				&& !find(CuzProgramDefinition.class, "id", pCuzProgramDef.getId(), "ownerOID",
						pCuzProgramDef.getOwnerOID()).isEmpty()) {
			throw new CannotUpdateException("CuzProgramDefinition id is duplicate: " + pCuzProgramDef.getId());
		}
		// Becomes true when any other stored program, of any owner, has the same id. References
		// are keyed by program id alone, so they are kept in that case. Example: if owners A and B
		// both have "p1", deleting A's "p1" leaves the references in place.
		boolean tIdInUse = false;
		if (pCuzProgramDef.isDeleted()) {
			for (Iterator it = find(CuzProgramDefinition.class, "id", pCuzProgramDef.getId()).iterator(); it.hasNext();) {
				tIdInUse |= !((PersistentObject) it.next()).getOID().equals(pCuzProgramDef.getOID());
			}
		}
		// Storing comes first. If it throws, the references are never touched.
		store(pCuzProgramDef, pCuzProgramDef.isDeleted());
		if (pCuzProgramDef.isDeleted() && !tIdInUse) {
			removeAll(find(CuzProgramRefProcess.class, "cuzProgramId", pCuzProgramDef.getId()));
		}
	}

	/**
	 * Stores the pattern and the modules it holds; a removed pattern takes its modules along.
	 * Modules are found by pattern id, so a new pattern's id must not be taken by any owner's
	 * pattern.
	 */
	public void update(CuzPatternDefinition pPattern)
			throws ServiceException, CannotUpdateException, NotFoundException {
		// Unlike programs, a new pattern's id is checked against all owners.
		if (pPattern.getOID() == null && !find(CuzPatternDefinition.class, "id", pPattern.getId()).isEmpty()) {
			throw new CannotUpdateException("CuzPatternDefinition id is taken: " + pPattern.getId());
		}
		store(pPattern, pPattern.isDeleted());
		if (pPattern.isDeleted()) {
			removeAll(find(CuzModuleDefinition.class, "containerID", pPattern.getId()));
			return;
		}
		for (Iterator it = pPattern.getCuzModuleDefinitions().iterator(); it.hasNext();) {
			CuzModuleDefinition tModule = (CuzModuleDefinition) it.next();
			// Each module is pointed at this pattern's id before it is stored, whatever container
			// the DTO carried. A module marked deleted is removed instead.
			tModule.setContainerID(pPattern.getId());
			store(tModule, tModule.isDeleted());
		}
	}

	/**
	 * @return the user's patterns, with their modules and the user's programs, named for the locale
	 */
	public Set getAccessableCuzPatterns(User pUser, Locale pLocale) throws ServiceException {
		return buildMenu(pUser.getOID(), pLocale);
	}

	public Collection getCuzProgramRefProcesses(String pCuzOid) throws ServiceException {
		try {
			// pCuzOid is the program's OID, and it is resolved to the program's id because
			// references are keyed by id. NotFoundException is wrapped because this method does
			// not declare it.
			return find(CuzProgramRefProcess.class, "cuzProgramId", getCuzProgramDefinitionDTO(pCuzOid).getId());
		} catch (NotFoundException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}

	/**
	 * Entries marked isDelete are removed, entries without an OID created, the others updated.
	 */
	public void updateCuzProgramRefProcesses(List<CuzProgramRefProcess> pRefProcesses)
			throws ServiceException, CannotUpdateException, NotFoundException {
		for (CuzProgramRefProcess tRef : pRefProcesses) {
			// An entry marked isDelete that has no OID is skipped, so nothing is stored for it.
			store(tRef, tRef.getIsDelete());
		}
	}

	public CuzProgramRefProcess getCuzProgramRefProcess(String pOID) throws NotFoundException, ServiceException {
		return (CuzProgramRefProcess) findByOID(CuzProgramRefProcess.class, pOID);
	}

	/**
	 * @return the user's patterns with their modules and the user's programs
	 */
	public Set getCuzPatternsByUserOID(String pUserOID) throws ServiceException {
		return buildMenu(pUserOID, null);
	}

	/**
	 * @return the user's patterns as stored, without modules
	 */
	public Set getCuzPatternDefinitionByUserOID(String pUserOID) throws ServiceException {
		// LinkedHashSet keeps the order the query returned.
		return new LinkedHashSet(find(CuzPatternDefinition.class, "ownerOID", pUserOID));
	}

	/**
	 * Runs one query for each pattern and one for each module. Modules are matched by pattern id
	 * alone, while programs are also filtered by the user's OID. A null locale uses the stored
	 * name; otherwise the locale's name is used.
	 */
	private Set buildMenu(String pUserOID, Locale pLocale) throws ServiceException {
		Set tPatterns = new LinkedHashSet();
		for (Iterator it = find(CuzPatternDefinition.class, "ownerOID", pUserOID).iterator(); it.hasNext();) {
			CuzPatternDefinition tPattern = (CuzPatternDefinition) it.next();
			CuzPatternDefinition tPatternDTO = new CuzPatternDefinition();
			tPatternDTO.markDto();
			tPatternDTO.setOID(tPattern.getOID());
			tPatternDTO.setId(tPattern.getId());
			tPatternDTO.setName(pLocale == null ? tPattern.getName() : tPattern.getName(pLocale));
			tPatternDTO.setIsDefault(tPattern.getIsDefault());
			tPatternDTO.setOwnerOID(pUserOID);
			for (Iterator itM = find(CuzModuleDefinition.class, "containerID", tPattern.getId()).iterator(); itM.hasNext();) {
				CuzModuleDefinition tModule = (CuzModuleDefinition) itM.next();
				CuzModuleDefinition tModuleDTO = new CuzModuleDefinition();
				tModuleDTO.markDto();
				tModuleDTO.setOID(tModule.getOID());
				tModuleDTO.setId(tModule.getId());
				tModuleDTO.setName(pLocale == null ? tModule.getName() : tModule.getName(pLocale));
				tModuleDTO.setIsDefault(tModule.getIsDefault());
				tPatternDTO.addCuzModuleDefinition(tModuleDTO);
				for (Iterator itP = find(CuzProgramDefinition.class, "containerID", tModule.getId(), "ownerOID",
						pUserOID).iterator(); itP.hasNext();) {
					CuzProgramDefinition tProgram = (CuzProgramDefinition) itP.next();
					CuzProgramDefinition tProgramDTO = new CuzProgramDefinition();
					tProgramDTO.markDto();
					tProgramDTO.setOID(tProgram.getOID());
					tProgramDTO.setId(tProgram.getId());
					tProgramDTO.setName(pLocale == null ? tProgram.getName() : tProgram.getName(pLocale));
					tProgramDTO.setIsDefault(tProgram.getIsDefault());
					tProgramDTO.setLinkUrl(tProgram.getLinkUrl());
					tProgramDTO.setUrlType(tProgram.getUrlType());
					tProgramDTO.setOwnerOID(pUserOID);
					tModuleDTO.addCuzProgramDefinition(tProgramDTO);
				}
			}
			tPatterns.add(tPatternDTO);
		}
		return tPatterns;
	}

	/**
	 * Creates (no OID), removes (pRemove) or updates the stored object.
	 */
	private void store(PersistentObject pDTO, boolean pRemove)
			throws ServiceException, CannotUpdateException, NotFoundException {
		try {
			// A new object that is already flagged for removal is silently dropped.
			if (pDTO.getOID() == null) {
				if (!pRemove) {
					getObjectHelper().create(pDTO);
				}
			} else if (pRemove) {
				getObjectHelper().remove(pDTO.getClass(), pDTO.getOID());
			} else {
				// The stored object is loaded under a WRITE lock, and the DTO is merged into it.
				getObjectHelper().mergeObject(pDTO, getObjectHelper().findByPrimaryKey(
						pDTO.getClass(), pDTO.getOID(), LockType.WRITE));
			}
		} catch (ObjectNotFoundException e) {
			// Marking rollback-only undoes writes already made in this call, such as a pattern
			// stored before one of its modules fails.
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

	private void removeAll(Collection pObjects) throws ServiceException {
		try {
			// The first failure stops the loop and the transaction is marked rollback-only, so the
			// removals before it are rolled back too.
			for (Iterator it = pObjects.iterator(); it.hasNext();) {
				PersistentObject tObject = (PersistentObject) it.next();
				getObjectHelper().remove(tObject.getClass(), tObject.getOID());
			}
		} catch (PersistenceException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
	}

	private PersistentObject findByOID(Class pClass, String pOID) throws NotFoundException, ServiceException {
		try {
			// The read uses NOLOCK and writes nothing, so a failure here does not mark the
			// transaction for rollback.
			return (PersistentObject) getObjectHelper().findByPrimaryKey(pClass, pOID, LockType.NOLOCK);
		} catch (ObjectNotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}

	/**
	 * The objects of the class whose attributes equal the values, given as name, value pairs; a
	 * null value matches a null attribute.
	 */
	private Collection find(Class pClass, String... pNamesAndValues) throws ServiceException {
		// For example, find(CuzProgramDefinition.class, "id", "p1", "ownerOID", null) gives
		// "select o from <class> where id = \"p1\" and is_undefined(ownerOID)". Arguments must
		// come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		StringBuilder tOQL = new StringBuilder("select o from ").append(pClass.getName());
		for (int i = 0; i < pNamesAndValues.length; i += 2) {
			String tValue = pNamesAndValues[i + 1];
			// A value containing a double quote would end the OQL string literal early, so it is
			// refused.
			if (tValue != null && tValue.indexOf('"') >= 0) {
				throw new IllegalArgumentException("Invalid " + pNamesAndValues[i] + ": " + tValue);
			}
			tOQL.append(i == 0 ? " where " : " and ").append(tValue == null
					? "is_undefined(" + pNamesAndValues[i] + ")" : pNamesAndValues[i] + " = \"" + tValue + "\"");
		}
		try {
			return getObjectHelper().findCollection(tOQL.toString());
		} catch (PersistenceException e) {
			getLog().error(e);
			throw new ServiceException(e);
		}
	}
}
