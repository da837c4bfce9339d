/*
 * Persists AuthorityGroup objects and their nested rights, scope slots and units through a lazily
 * built PersistentObjectHelper. Every method gets the helper from getObjectHelper, and each
 * PersistenceException handler discards it so the next call builds a new one. create and update
 * first call isDuplicate, which builds an OQL query on groupId after checkOQLLiteral rejects
 * double quotes. update loads the stored group, merges its fields, then handles each right and
 * scope slot by its DTO state and finally merges the units. findByPK and listAll can return deep
 * clones and point each clone's AuthorityUnits back at that clone.
 */
package com.welrivel.nana.services.dao.module;

import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityScopeSlot;
import com.welrivel.nana.domain.module.AuthorityUnits;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.persistence.collections.ManageableSet;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OJBAuthorityGroupDAO implements IAuthorityGroupDAO {

    /** logger */
    private static final NaNaLog log = NaNaLogFactory.getLog(OJBAuthorityGroupDAO.class);

    /**
     * Built on first use by getObjectHelper and set back to null after a PersistenceException, so
     * every call on this instance shares one helper until a failure.
     */
    private PersistentObjectHelper objectHelper = null;

    /**
     * After a reset this builds a new helper, so a helper that has thrown PersistenceException is
     * never used again.
     */
    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }

        return objectHelper;
    }

    private void setObjectHelper(PersistentObjectHelper pPersistentObjectHelper) {
        this.objectHelper = pPersistentObjectHelper;
    }

    public void create(AuthorityGroup pAuthorityGroup) throws DAOException {
        if (log.isDebugEnabled()) {
            log.debug(" Create new AuthorityGroup:" + pAuthorityGroup.getGroupId());
        }

        // With pIsForNewInstance set to true, any stored group with the same groupId counts,
        // because the query applies no OID exclusion.
        if (isDuplicate(pAuthorityGroup, true)) {
            throw new DAOException("AuthorityGroup id :" + pAuthorityGroup.getGroupId()
                    + " is duplicate.");
        }

        try {
            // Keeps the caller's rights collection and installs an empty ManageableSet in its
            // place, so each right is added again through addAuthorityRight; elements that are not
            // AuthorityRight are dropped.
            Collection tOringinalRights = pAuthorityGroup.getAuthorityRights();
            ManageableSet tSet = new ManageableSet();
            pAuthorityGroup.setAuthorityRights(tSet);
            for (Object tObj : tOringinalRights) {
                if (tObj instanceof AuthorityRight) {
                    pAuthorityGroup.addAuthorityRight((AuthorityRight) tObj);
                }
            }
            getObjectHelper().create(pAuthorityGroup);
        } catch (PersistenceException e) {
            // Dropping the helper makes the next getObjectHelper call build a new one.
            setObjectHelper(null);
            throw new DAOException("Fail to create AuthorityGroup:" + pAuthorityGroup, e);
        }
    }

    /**
     * With pIsToDTO the loaded group is deep-cloned with an empty exclusion list; otherwise the
     * loaded instance itself is returned.
     */
    public AuthorityGroup findByPK(String pOID, boolean pIsToDTO) throws DAOException {
        AuthorityGroup tReturn = null;
        try {
            AuthorityGroup tAuthorityGroupInDB = (AuthorityGroup) getObjectHelper()
                    .findByPrimaryKey(AuthorityGroup.class, pOID, LockType.NOLOCK);
            if (pIsToDTO) {
                BeanUtil tBeanUtil = new BeanUtil();
                tReturn = (AuthorityGroup) tBeanUtil.cloneNestObject(tAuthorityGroupInDB,
                        new ArrayList<String>());
            } else {
                tReturn = tAuthorityGroupInDB;
            }
            
            // The units' back-reference is set on whichever object is returned, so a clone's units
            // point at the clone and carry its OID.
            AuthorityUnits tAuthorityUnits = tReturn.getAuthorityUnits();
            tAuthorityUnits.setAuthorityGroupOID(tReturn.getOID());
            tAuthorityUnits.setGroupNonPersistent(tReturn);

            return tReturn;
        } catch (ObjectNotFoundException e) {
            // This branch comes before the general PersistenceException handler and, unlike that
            // handler, keeps the current helper.
            throw new DAOException("Can not found AuthorityGroup in DB by OID:" + pOID, e);
        } catch (PersistenceException e) {
            setObjectHelper(null);
            throw new DAOException("Can not found AuthorityGroup in DB by OID:" + pOID, e);
        } catch (SystemException e){
            // Raised only by the clone step, so it only occurs when pIsToDTO is true.
            throw new DAOException("Can not trans AuthorityGroup to DTO object.OID:" + pOID, e);
        }

    }

    public List<? extends Object> isReferencedByObj(String pOID) throws DAOException {
        return new ArrayList();
    }

    public void removeByPK(String pOID) throws DAOException {
        // A null or exactly empty OID returns silently; update, by contrast, throws on a blank
        // OID.
        if (pOID == null || "".equals(pOID)) {
            return;
        }
        try {
            getObjectHelper().remove(AuthorityGroup.class, pOID);
        } catch (PersistenceException e) {
            setObjectHelper(null);
            throw new DAOException("Fail to remove AuthorityGroup by OID:" + pOID, e);
        }
    }

    public void update(AuthorityGroup pAuthorityGroup) throws DAOException {
        // The OID is trimmed before the check, so an OID of spaces only is rejected too.
        if (pAuthorityGroup.getOID() == null || "".equals(pAuthorityGroup.getOID().trim())) {
            throw new DAOException("OID of AuthorityGroup to UPDATE can not be null neither "
                    + "empty!");
        }
        
        AuthorityGroup tAuthorityGroupInDB = null;
        try {
            // The stored group must load before anything else; it is both the merge target and the
            // source used to look up rights and units.
            tAuthorityGroupInDB = (AuthorityGroup) getObjectHelper().findByPrimaryKey(
                    AuthorityGroup.class, pAuthorityGroup.getOID(), LockType.NOLOCK);
        } catch (ObjectNotFoundException e) {
            throw new DAOException("Fail to update AuthorityGroup , can not found object in DB by "
                    + "OID:" + pAuthorityGroup.getOID(), e);
        } catch (PersistenceException e) {
            setObjectHelper(null);
            throw new DAOException("Fail to update AuthorityGroup:" + pAuthorityGroup, e);
        }

        // With pIsForNewInstance set to false, only other groups with the same groupId count,
        // because the group's own OID is excluded.
        if (isDuplicate(pAuthorityGroup, false)) {
            throw new DAOException("AuthorityGroup id:" + pAuthorityGroup.getGroupId()
                    + " is duplicate.");
        }

        // The group-level altered flag gates the whole update, including the rights and units
        // handled below, even if only a right changed.
        if (! pAuthorityGroup.isAltered()) {
            throw new DAOException("AuthorityGroup id:" + pAuthorityGroup.getGroupId()
                    + " is not altered, please mark DtoStatusType to Altered if you want to "
                    + "modify it.");
        }

        try {
            // authorityUnits is left out of the field merge; the units are merged on their own at
            // the end, and only when they are marked altered.
            List<String> tList = new ArrayList<String>();
            tList.add("authorityUnits");
            // The stored group is write-locked before the DTO's fields are merged onto it; rights,
            // slots and units are each locked the same way before their own merge.
            getObjectHelper().lock(tAuthorityGroupInDB, LockType.WRITE);
            getObjectHelper().mergeObject(pAuthorityGroup, tAuthorityGroupInDB, tList);
        } catch (PersistenceException e) {
            setObjectHelper(null);
            throw new DAOException("Fail to update AuthorityGroup:" + pAuthorityGroup, e);
        } catch (DirtyObjectException e) {
            throw new DAOException("Fail to update AuthorityGroup:" + pAuthorityGroup
                    + ", object is Dirty.", e);
        }
        // Each right is classified by its DTO state, tested in the order altered, deleted, new;
        // any other state is only logged, and elements that are not AuthorityRight are skipped.
        for (Object tObj : pAuthorityGroup.getAuthorityRights()) {
            if (tObj instanceof AuthorityRight) {
                AuthorityRight tRightDTO = (AuthorityRight) tObj;
                AuthorityRight tRightInDB = null;
                try {
                    if (tRightDTO.isAltered()) {
                        List<String> tNonMergerPropties = new ArrayList<String>();
                        tNonMergerPropties.add("scopeSlots");
                        // An altered right must already exist in the stored group under the same
                        // OID; if it is missing, the loop stops with a DAOException.
                        tRightInDB = tAuthorityGroupInDB.findAuthorityRightByOID(tRightDTO
                                .getOID());
                        if (tRightInDB != null) {
                            getObjectHelper().lock(tRightInDB, LockType.WRITE);
                            getObjectHelper().mergeObject(tRightDTO, tRightInDB, tNonMergerPropties);
                            // Slots are visited only when their right is altered, and each slot's
                            // state is tested in the order altered, new, deleted.
                            for (Object tSObj : tRightDTO.getScopeSlots()) {
                                if (tSObj instanceof AuthorityScopeSlot) {
                                    AuthorityScopeSlot tSlot = (AuthorityScopeSlot) tSObj;
                                    if (tSlot.isAltered()) {
                                        // Stored slots are matched by slot number, not OID, and an
                                        // altered slot with no match is skipped without error;
                                        // only scope, includeSubUnits and ownerOID are copied.
                                        AuthorityScopeSlot tSlotInDB = tRightInDB
                                                .findScopeSlotBySlotNumber(tSlot.getSlotNumber());
                                        if (tSlotInDB != null) {
                                            getObjectHelper().lock(tSlotInDB, LockType.WRITE);
                                            tSlotInDB.setAuthorityScope(tSlot.getAuthorityScope());
                                            tSlotInDB.setIncludeSubUnits(tSlot.isIncludeSubUnits());
                                            tSlotInDB.setOwnerOID(tSlot.getOwnerOID());
                                        }
                                    } else if (tSlot.isNew()) {
                                        // A new slot is created as passed in, whereas a new right
                                        // is first given this group's OID as its container.
                                        getObjectHelper().create(tSlot);
                                    } else if (tSlot.isDeleted()) {
                                        getObjectHelper().remove(AuthorityScopeSlot.class,
                                                tSlot.getOID());
                                    } else {
                                        if (log.isDebugEnabled()) {
                                            log.debug("AuthorityScopeSlot:" + tSlot
                                                    + " DtoState is unchange, we do nothing");
                                        }
                                    }
                                }
                            }
                        } else {
                            throw new DAOException("Can not find matched AuthorityRight in Group:"
                                    + tAuthorityGroupInDB.getGroupId() + " by OID:"
                                    + tRightDTO.getOID());
                        }
                    } else if (tRightDTO.isDeleted()) {
                        // A deleted right is removed by its OID alone, without checking that the
                        // stored group holds it.
                        getObjectHelper().remove(AuthorityRight.class, tRightDTO.getOID());
                    } else if (tRightDTO.isNew()) {
                        // new right belongs to this group
                        tRightDTO.setContainerOID(pAuthorityGroup.getOID());
                        getObjectHelper().create(tRightDTO);
                    } else {
                        if (log.isDebugEnabled()) {
                            log.debug("AuthorityRight:" + tRightDTO
                                    + " DtoState is unchange, we do nothing");
                        }
                    }

                } catch (PersistenceException e) {
                    // Same reset as above; a DirtyObjectException below keeps the helper and
                    // reports the stored right that was being merged.
                    setObjectHelper(null);
                    throw new DAOException("Fail to update AuthorityGroup:" + pAuthorityGroup, e);
                } catch (DirtyObjectException e) {
                    throw new DAOException("Fail to update AuthorityGroup:" + pAuthorityGroup
                            + ", AuthorityRight:" + tRightInDB + " is Dirty.", e);
                }
            }
        }

        AuthorityUnits tUnitsDTO = pAuthorityGroup.getAuthorityUnits();

        if (tUnitsDTO.isAltered()) {
            try {
                AuthorityUnits tUnitsDB = tAuthorityGroupInDB.getAuthorityUnits();
                getObjectHelper().lock(tUnitsDB, LockType.WRITE);
                // The two-argument merge is used here, so no units property is left out.
                getObjectHelper().mergeObject(tUnitsDTO, tUnitsDB);
            } catch (PersistenceException e) {
                setObjectHelper(null);
                throw new DAOException("Fail to update AuthorityGroup:" + pAuthorityGroup, e);
            } catch (DirtyObjectException e) {
                throw new DAOException("Fail to update AuthorityGroup:" + pAuthorityGroup
                        + ", AuthorityUnits:" + tUnitsDTO + " is Dirty.", e);
            }
        }

    }

    /**
     * Shared empty list passed to cloneNestObject in listAll as the exclusion list, so no property
     * is left out of the clones.
     */
    private List<String> emptyStringList = Collections.emptyList();

    public List listAll(boolean isToDTO) throws DAOException {
        // The OQL query has no where clause, so every stored AuthorityGroup is loaded.
        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select o from ");
        tOQL.append(AuthorityGroup.class.getName());
        if (log.isDebugEnabled()) {
            log.debug("Start to listAll():" + tOQL);
        }
        AuthorityGroup tAuthorityGroup = null;
        try {
            BeanUtil tBeanUtil = new BeanUtil();
            Collection tCol = getObjectHelper().findCollection(tOQL.toString());
            // The result is copied into an ArrayList so that each entry can be replaced in place
            // by its clone.
            List tList = new ArrayList();
            tList.addAll(tCol);
            if (log.isDebugEnabled()) {
                log.debug("Finish to listAll().");
            }

            if (isToDTO) {
                for (int i = 0; i < tList.size(); i++) {
                    tAuthorityGroup = (AuthorityGroup) tList.get(i);
                    try {
                        AuthorityGroup tAuthorityGroupDTO = (AuthorityGroup) tBeanUtil
                                .cloneNestObject(tAuthorityGroup, emptyStringList);

                        AuthorityUnits tAuthorityUnits = tAuthorityGroupDTO.getAuthorityUnits();
                        tAuthorityUnits.setAuthorityGroupOID(tAuthorityGroupDTO.getOID());
                        tAuthorityUnits.setGroupNonPersistent(tAuthorityGroupDTO);
                        // Each stored group at index i is replaced by its clone; for example, a
                        // list of three groups becomes three clones in the same order.
                        tList.set(i, tAuthorityGroupDTO);
                    } catch (SystemException e) {
                        // A clone failure is wrapped in ServiceException rather than DAOException,
                        // so the PersistenceException handler below does not catch it.
                        throw new ServiceException(e);
                    }

                }
            }

            return tList;
        } catch (PersistenceException e) {
            setObjectHelper(null);
            throw new DAOException("Error while listAll(), message:" + e.getMessage(), e);
        }

    }

    public boolean isDuplicate(AuthorityGroup pAuthorityGroup, boolean pIsForNewInstance)
            throws DAOException {
        // A null group is never reported as a duplicate, and no query is run.
        if (pAuthorityGroup == null) {
            return false;
        }

        // Values are placed inside double quotes in the OQL, so they are checked for quotes first;
        // the OID is checked only when it goes into the query.
        checkOQLLiteral("groupId", pAuthorityGroup.getGroupId());
        if (! pIsForNewInstance) {
            checkOQLLiteral("OID", pAuthorityGroup.getOID());
        }

        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select O from ");
        tOQL.append(AuthorityGroup.class.getName());
        // For groupId G1 and OID 42 in an update, the finished query reads: select O from the
        // AuthorityGroup class where groupId = "G1" and OID <> "42".
        tOQL.append(" where groupId = \"");
        tOQL.append(pAuthorityGroup.getGroupId());
        tOQL.append("\" ");

        if (! pIsForNewInstance) {
            tOQL.append(" and OID <> \"");
            tOQL.append(pAuthorityGroup.getOID());
            tOQL.append("\"");
        }

        if (log.isDebugEnabled()) {
            log.debug("Start to check isDuplicate(AuthorityGroup, boolean):" + tOQL.toString());
        }
        try {
            Collection tResult = getObjectHelper().findCollection(tOQL.toString());
            // A null or empty result means no duplicate; any single match makes this true.
            boolean tResultB = ((tResult != null && tResult.size() > 0)) ? true : false;
            if (log.isDebugEnabled()) {
                log.debug("Check isDuplicate(AuthorityGroup, boolean) for:" + pAuthorityGroup
                        + " finished, result:" + tResultB);
            }
            return tResultB;
        } catch (PersistenceException e) {
            setObjectHelper(null);
            throw new DAOException("Fail to check duplicate for AuthorityGroup:" + pAuthorityGroup
                    + ", OQL:" + tOQL.toString(), e);
        }
    }

    private void checkOQLLiteral(String pName, String pValue) throws DAOException {
        // A null value passes; any value that contains a double quote throws a DAOException naming
        // the field.
        if (pValue != null && pValue.indexOf('"') >= 0) {
            throw new DAOException("AuthorityGroup " + pName
                    + " contains an invalid character: \"");
        }
    }

}
