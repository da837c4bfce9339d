/*
 * Stores form definitions as numbered versions inside a FormDefinitionCmItem container, with one
 * per-user design temp file per draft. Each definition is saved with an XML snapshot in
 * defSerialize, written with the script removed. Readers rebuild definitions from that XML through
 * transToDTO and keep them in FormDefCacheSingletonMap. Every write that changes a stored
 * definition also rewrites the XML and evicts the cache entry, so the next read rebuilds it. Most
 * persistence goes through one lazily created PersistentObjectHelper. The latest released,
 * currently valid version is found with a direct JDBC query.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.domain.form.DesignTempFile;
import com.welrivel.nana.domain.form.FormCategory;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.persistence.util.PrintfFormat;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.util.FormHandler;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This implementation of the IFormDefinitionDAO uses OJB
 * to make the objects persistent.
 */
public class OJBFormDefDAO implements IFormDefinitionDAO {

    /** The system's log sink */
    private static final NaNaLog log = NaNaLogFactory.getLog(OJBFormDefDAO.class);
    
    /**
     * Helper object for persistence operations.
     */
    private PersistentObjectHelper objectHelper;
    
    /**
     * Adds a new version to an existing container. It loads the container with a write lock, takes
     * a version number from it, clears its checkout, stamps the check-in time, then stores an
     * XML-snapshotted clone of the given definition as a new version.
     */
    @Override
    public void addFormDef(String pFormDefCmItemOID, FormDefinition pFormDefinition) throws NotFoundException, DAOException {

        FormDefinitionCmItem tFormDefCmItem;
        try {
            // The write lock covers the version increment and checkout reset made on this item
            // below. A missing OID becomes NotFoundException, and other persistence failures
            // become DAOException.
            tFormDefCmItem = (FormDefinitionCmItem) getObjectHelper().findByPrimaryKey(FormDefinitionCmItem.class, pFormDefCmItemOID,
                    LockType.WRITE);
        } catch (PersistenceException ex) {
            throw new DAOException(ex);
        } catch (ObjectNotFoundException ex) {
            String tErrMsg = "FormDefinitionCmItem cannot be found by OID. OID = '" + pFormDefCmItemOID + "'";            
            throw new NotFoundException(tErrMsg);
        }

        // update form definition version
        int tNewVersion = tFormDefCmItem.propagateVersion();
        // The version and created time are set on the argument before cloning, so the clone that
        // gets persisted carries both values.
        pFormDefinition.setVersion(tNewVersion);
        
        // reset checkout fields
        tFormDefCmItem.setCheckoutUserOID(null);
        tFormDefCmItem.setCheckoutTime(null);
        
        // update the check in time
        Timestamp tNow = DateTimeUtil.getGMTNow();
        tFormDefCmItem.setCheckInTime(tNow);
        pFormDefinition.setCreatedTime(tNow);

        // persistent form definition
        FormDefinition tModifiedFormDefinition = null;
        try {
            // The caller's object is not the one stored; only this clone is added to the container
            // and created.
            tModifiedFormDefinition = FormDefCacheSingletonMap.getInstance().cloneDef(pFormDefinition,true);
        } catch (SystemException e) {
            throw new DAOException(e);
        }
        // If cloneDef returns null, no definition is stored, yet the container keeps its new
        // version number, cleared checkout and check-in time.
        if (tModifiedFormDefinition != null) {
            String tFrmScript = tModifiedFormDefinition.getScript();
            // The script is removed only while the XML snapshot is written and then restored, so
            // it lives in its own field; transToDTO copies it back from that field on every read.
            tModifiedFormDefinition.setScript(null);
            try {
                tModifiedFormDefinition.setDefSerialize(XmlHelper.getInstance().object2Xml(
                        tModifiedFormDefinition));
            } catch (SystemException e) {
                throw new DAOException(e);
            }
            tModifiedFormDefinition.setScript(tFrmScript);
            // The clone joins the container's version list before it is created.
            tFormDefCmItem.addVersion(tModifiedFormDefinition);
            
            try {
                // Here the definition itself is created, whereas createFormDef creates only the
                // container.
                getObjectHelper().create(tModifiedFormDefinition);
            } catch (PersistenceException e) {
                throw new DAOException(e);
            }
        }
        return;
    }

    /**
     * Creates a new container holding a first version built from a clone of the given definition.
     * It rejects an id that any stored FormDefinition already uses, and it places the container in
     * the given category or in the root category.
     */
    @Override
    public FormDefinitionCmItem createFormDef(FormDefinition pFormDefinition, String pFormCategoryOID)
            throws DAOException, CannotCreateException {
        // A null category fails with an unchecked exception before anything is cloned or queried.
        if (pFormCategoryOID == null) {
            throw new IllegalArgumentException("The argument 'pFormCategoryOID' cannot be null.");
        }

        // persistent form definition
        FormDefinition tNewFormDef = null;
        try {
            // cloneDef failures are logged and wrapped. A non-null clone is assumed on the next
            // line.
            tNewFormDef = FormDefCacheSingletonMap.getInstance().cloneDef(pFormDefinition,true);
        } catch (SystemException e) {
            log.error(e);
            throw new DAOException(e);
        }
            // The duplicate check matches the id against every stored FormDefinition, across all
            // containers and versions. The check uses the clone's id, while the message shows the
            // argument's id.
            if(isFormDefDuplicate(tNewFormDef.getId()) == true){
                // Fail to create FormDefinition because of id is Duplicate.
                String tErrMsg = "Fail to create FormDefinition because of id is Duplicate.(id:" + pFormDefinition.getId() + ")";
                log.error(tErrMsg);
                throw new CannotCreateException(tErrMsg);     
        }

        //new formdef cm item
        FormDefinitionCmItem tFormDefCmItem = new FormDefinitionCmItem();
        tFormDefCmItem.setId(tNewFormDef.getId());
        // The root category OID is accepted without a lookup. Any other OID is read-locked to
        // check that it exists, and a missing category quietly falls back to the root instead of
        // failing.
        if("9999999999999999FormCategoryRoot".equals(pFormCategoryOID))
            tFormDefCmItem.setCategoryOID(pFormCategoryOID);
        else
        {
            try{
                getObjectHelper().findByPrimaryKey(FormCategory.class, pFormCategoryOID, LockType.READ);
            }catch(ObjectNotFoundException e)
            {
                log.debug("Specified category(OID=" + pFormCategoryOID + ") is not exist. New ProcessPackage will be put into Root category.");
                pFormCategoryOID = "9999999999999999FormCategoryRoot";
            } catch (PersistenceException e) {
                // Persistence errors during the category lookup surface as CannotCreateException,
                // not as DAOException.
                throw new CannotCreateException(e);
            }
            tFormDefCmItem.setCategoryOID(pFormCategoryOID);
        }

        // The first version number is whatever a freshly constructed container reports as its last
        // version.
        int tLastVersion = tFormDefCmItem.getLastVersion();
        tNewFormDef.setVersion(tLastVersion);
        Timestamp tNow = DateTimeUtil.getGMTNow();
        tNewFormDef.setCreatedTime(tNow);
        tFormDefCmItem.setCheckInTime(tNow);

        
        // When the definition already has an OID, design temp files saved under that OID for any
        // user are deleted. A NotFoundException from that step is only logged, so creation still
        // goes on; a DAOException propagates.
        if (tNewFormDef.getOID() != null && tNewFormDef.getOID().length() != 0) {
            try {
                removeDesignTempFile(tNewFormDef.getOID());
            } catch (NotFoundException ex) {
                log.warn("Cannot remove temp file for the FormDefinition.(OID:" + tNewFormDef.getOID() + ")");
            }
        }
        
        // The publication status is corrected before serialization, so the XML snapshot and the
        // stored fields agree.
        FormHandler.getInstance().correctFormDefinitionPublishStatus(tNewFormDef);
        
        // persistent form definition
        String tFrmScript = tNewFormDef.getScript();
        tNewFormDef.setScript(null);
        try {
            tNewFormDef.setDefSerialize(XmlHelper.getInstance().object2Xml(tNewFormDef));
        } catch (SystemException e) {
            throw new DAOException("Can not serialize Document.", e);
        }
        tNewFormDef.setScript(tFrmScript);
        tFormDefCmItem.addVersion(tNewFormDef);
        
        try {
            // The definition reaches storage only through the container's version list.
            getObjectHelper().create(tFormDefCmItem);
            // The log shows the argument's OID, not the clone's.
            log.debug("FormDefinition has been created successfully. FormDefinition OID = '"
                    + pFormDefinition.getOID() + "'.");
            return tFormDefCmItem;
        } catch (PersistenceException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Saves a user's working copy of a definition as a DesignTempFile. A definition without an OID
     * gets a time-based OID. One that has an OID gets a temp file only if that user does not
     * already have one for it.
     */
    @Override
    public void createFormDesignTemp(FormDefinition pFormDef, String pCategoryOID, String pUserOID)
            throws DAOException {
        // Without an OID, the temp key is the current GMT millisecond count zero-padded to 32
        // digits. For example, 1234 ms gives 28 zeros followed by 1234.
        if (pFormDef.getOID() == null) {
            long tNewTime = DateTimeUtil.getGMTNow().getTime();
            PrintfFormat tPrintfFormat = new PrintfFormat("%032d");
            String tTempFormDefinitionOID = tPrintfFormat.sprintf(tNewTime);
            DesignTempFile tDesignTempFile = new DesignTempFile(pFormDef, tTempFormDefinitionOID,
                    pUserOID);
            tDesignTempFile.setId(pFormDef.getId());
            tDesignTempFile.setName(pFormDef.getName());
            tDesignTempFile.setCreatedTime(pFormDef.getCreatedTime());
            tDesignTempFile.setCategoryOID(pCategoryOID);
            try {
                getObjectHelper().create(tDesignTempFile);
            } catch (PersistenceException e) {
                throw new DAOException(e);
            }
        } else {
            // With an OID, the temp file is keyed by the definition's own OID.
            DesignTempFile tDesignTempFile = new DesignTempFile(pFormDef, pFormDef.getOID(),
                    pUserOID);
            tDesignTempFile.setId(pFormDef.getId());
            tDesignTempFile.setName(pFormDef.getName());
            tDesignTempFile.setCreatedTime(pFormDef.getCreatedTime());
            tDesignTempFile.setCategoryOID(pCategoryOID);
            Object tObjectOldDesignTempFile = null;
            // 找旧的designtempfile
            StringBuilder tOQL = new StringBuilder();
            // The definition OID and user OID are placed inside double quotes in the OQL text
            // rather than bound as parameters.
            tOQL.append(
                    "select o from com.welrivel.nana.domain.form.DesignTempFile where (formDefinitionOID = \"")
                    .append(pFormDef.getOID()).append("\" and userOID = \"").append(pUserOID)
                    .append("\")");
            try {
                tObjectOldDesignTempFile = getObjectHelper().findSingleton(tOQL.toString(),
                        LockType.NOLOCK);
            } catch (PersistenceException e) {
                log.error(e);
                throw new DAOException(e);
            } catch (ObjectNotFoundException e) {
                log.warn("DesignTempFile cannot be found.(OID:" + pFormDef.getOID() + ", UserOID:"
                        + pUserOID + "). A new tempfile will be created.");
            }
            // When one already exists, it is left untouched and the temp file built above is
            // discarded, so a second save does not replace the stored content.
            if (tObjectOldDesignTempFile == null) {
                try {
                    getObjectHelper().create(tDesignTempFile);
                } catch (PersistenceException e) {
                    log.error(e);
                    throw new DAOException(e);
                }
            }
        }
    }

    /**
     * The cache entry is evicted by OID only after the database removal succeeds. A failed removal
     * therefore leaves the cache as it was.
     */
    @Override
    public void deleteFormDef(String pFormDefOID) throws DAOException {
        try {
            getObjectHelper().remove(FormDefinition.class, pFormDefOID);
            FormDefCacheSingletonMap.getInstance().removeFromCache(pFormDefOID, null, -1);
        } catch (PersistenceException e) {
            throw new DAOException(e);
        }        
    }

    /**
     * Removes a container and then evicts every cached definition tied to that container's OID.
     */
    @Override
    public void deleteFormDefCmItem(String pFormDefCmItemOID) throws DAOException {
        try {
            getObjectHelper().remove(FormDefinitionCmItem.class, pFormDefCmItemOID);
            FormDefCacheSingletonMap.getInstance().removeFromCacheByCmItemOID(pFormDefCmItemOID);
        } catch (PersistenceException e) {
            throw new DAOException(e);
        }
        
    }

    /**
     * Returns the FormInstance objects whose definitionOID matches, with the OID quoted inline in
     * the OQL. A persistence failure is logged and rethrown as an unchecked IllegalStateException.
     */
    @Override
    public Collection fetchFormInstances(String pFormDefOID) {
        Collection tFormInstances = null;
        StringBuilder tOQL = new StringBuilder();
        tOQL.append("select o from com.welrivel.nana.domain.form.FormInstance where ( definitionOID =\"")
                .append(pFormDefOID).append("\")");
        try {
            tFormInstances = getObjectHelper().findCollection(tOQL.toString());
        } catch (PersistenceException ex) {
            log.warn(ex);
            throw new IllegalStateException("Fail to fetch FormInstances.(definitionOID:" + pFormDefOID + ")", ex);
        }
        return tFormInstances;
    }

    /**
     * The form id is bound as parameter $1. Failures surface as an unchecked
     * IllegalStateException, as in fetchFormInstances.
     */
    @Override
    public Collection fetchFormTypes(String pFormId) {
        Collection tFormTypes = null;
        StringBuilder tOQL = new StringBuilder();
        tOQL = new StringBuilder();
        tOQL.append(
                "select o from com.welrivel.nana.domain.workflow_definition.FormType where (formDefinitionId=$1)");
        try {
            tFormTypes = getObjectHelper().findCollection(tOQL.toString(), pFormId);
        } catch (PersistenceException ex) {
            log.warn(ex);
            throw new IllegalStateException("Fail to fetch FormTypes.(formDefinitionId:" + pFormId + ")", ex);
        }
        return tFormTypes;
    }

    /**
     * Checks the cache first. On a miss, it loads the row without a lock, rebuilds the definition
     * from its XML, caches the rebuilt object and returns it. On a hit, the cached instance itself
     * is returned, which is why getFormDefDTO clones it before making changes.
     */
    @Override
    public FormDefinition findFormDef(String pFormDefOID) throws DAOException, NotFoundException {
        FormDefinition tFormDef = FormDefCacheSingletonMap.getInstance().findFormDefByOID(pFormDefOID);
        if(tFormDef == null){
            try {
                tFormDef= (FormDefinition) getObjectHelper().findByPrimaryKey(FormDefinition.class,
                        pFormDefOID, LockType.NOLOCK);
                // The cache holds the object rebuilt from XML, never the loaded persistent row.
                tFormDef = transToDTO(tFormDef);
                FormDefCacheSingletonMap.getInstance().putToCache(tFormDef);
            } catch (PersistenceException ex) {
                throw new DAOException(ex);
            } catch (ObjectNotFoundException ex) {
                String tErrMsg = "Cannot find the FormDefinitionCmItem. OID = '" + pFormDefOID + "'";
                if (log.isErrorEnabled()) {
                    log.error(tErrMsg, ex);
                }
                throw new NotFoundException(tErrMsg);
            }

        }
        return tFormDef;
    }

    /**
     * A detached copy of the cm item holding the given versions, so the stored item (which later
     * write-locked loads in the same transaction get back) keeps its own versions.
     */
    private FormDefinitionCmItem toDTO(FormDefinitionCmItem pItem, List pVersions) {
        // Only container-level fields are copied. The versions list is replaced wholesale by the
        // caller's rebuilt list.
        FormDefinitionCmItem tDTO = new FormDefinitionCmItem();
        tDTO.setOID(pItem.getOID());
        tDTO.setObjectVersion(pItem.getObjectVersion());
        tDTO.setId(pItem.getId());
        tDTO.setCheckoutUserOID(pItem.getCheckoutUserOID());
        tDTO.setCheckoutTime(pItem.getCheckoutTime());
        tDTO.setCheckInTime(pItem.getCheckInTime());
        tDTO.setLastVersion(pItem.getLastVersion());
        tDTO.setCategoryOID(pItem.getCategoryOID());
        tDTO.setVersions(pVersions);
        return tDTO;
    }

    /**
     * Loads the container without a lock and rebuilds each FormDefinition in its versions from
     * XML. Entries of any other type are dropped, and a detached container holding the rebuilt
     * list is returned.
     */
    @Override
    public FormDefinitionCmItem findFormDefCmItem(String pFormDefCmItemOID) throws DAOException,
            NotFoundException {
        FormDefinitionCmItem tFormDefCmItem = null;
        try {
            tFormDefCmItem = (FormDefinitionCmItem) getObjectHelper().findByPrimaryKey(
                    FormDefinitionCmItem.class, pFormDefCmItemOID, LockType.NOLOCK);
            List tDTOList = new ArrayList();
            // A failing rebuild of any one version aborts the whole call with DAOException or
            // NotFoundException.
            for (Object tObj : tFormDefCmItem.getVersions()) {
                if (tObj instanceof FormDefinition) {
                    FormDefinition tDTO = this.transToDTO((FormDefinition) tObj);
                    tDTOList.add(tDTO);
                }
            }
            tFormDefCmItem = toDTO(tFormDefCmItem, tDTOList);
        } catch (PersistenceException ex) {
            throw new DAOException(ex);
        } catch (ObjectNotFoundException ex) {
            StringBuilder tErrMsg = new StringBuilder(
                    "Cannot find the FormDefinitionCmItem. OID = '").append(pFormDefCmItemOID)
                    .append("'");
            if (log.isErrorEnabled()) {
                log.error(tErrMsg, ex);
            }
            throw new NotFoundException(tErrMsg.toString());
        }
        return tFormDefCmItem;
    }

    /**
     * Does the same work as findFormDefCmItem, but finds the container by its form id, bound as
     * $1, through a singleton query. A missing container becomes NotFoundException.
     */
    @Override
    public FormDefinitionCmItem findFormDefCmItemById(String pFormId) throws DAOException,
            NotFoundException {
        StringBuilder tOQL = new StringBuilder();
        FormDefinitionCmItem tFormDefCmItem = null;
        tOQL.append(
                "select o from com.welrivel.nana.domain.form.FormDefinitionCmItem where ( id = $1 )");
        try {
            tFormDefCmItem = (FormDefinitionCmItem) getObjectHelper().findSingleton(
                    tOQL.toString(), LockType.NOLOCK, pFormId);
            List tDTOList = new ArrayList();
            for (Object tObj : tFormDefCmItem.getVersions()) {
                if (tObj instanceof FormDefinition) {
                    FormDefinition tDTO = this.transToDTO((FormDefinition) tObj);
                    tDTOList.add(tDTO);
                }
            }
            tFormDefCmItem = toDTO(tFormDefCmItem, tDTOList);
        } catch (PersistenceException e) {
            throw new DAOException(e);
        } catch (ObjectNotFoundException e) {
            StringBuilder tErrMsg = new StringBuilder(
                    "Fail to find the FormDefinitionCmItem by Id. Id = '").append(pFormId).append(
                    "'.");
            if (log.isErrorEnabled()) {
                log.error(tErrMsg, e);
            }
            throw new NotFoundException(tErrMsg.toString());
        }
        return tFormDefCmItem;
    }

    /**
     * Finds the single temp file for one definition OID and one user. Both values are quoted
     * inline in the OQL. A missing file is logged as an error and thrown as NotFoundException.
     */
    @Override
    public DesignTempFile findFormDesignTempFile(String pFormDefOID, String pUserOID)
            throws DAOException, NotFoundException {
        DesignTempFile tDesignTempFile = null;
        StringBuilder tOQL = new StringBuilder();
        tOQL.append(
                "select o from com.welrivel.nana.domain.form.DesignTempFile where (formDefinitionOID = \"")
                .append(pFormDefOID).append("\" and userOID = \"").append(pUserOID).append("\")");
        try {
            tDesignTempFile = (DesignTempFile) getObjectHelper().findSingleton(tOQL.toString(),
                    LockType.NOLOCK);
        } catch (PersistenceException e) {
            throw new DAOException(e);
        } catch (ObjectNotFoundException e) {
            String tErrMsg = new StringBuilder("Cannot find DesignTempFile by formDefinitionOID = '")
                .append(pFormDefOID).append("', and userOID = '")
                .append(pUserOID).append("'").toString();
            log.error(tErrMsg,e);
            throw new NotFoundException(tErrMsg);
        }
        return tDesignTempFile;
    }
    
    /**
     * Goes through findFormDef, so the cache is used. DAOException is converted to
     * NotFoundException, and the script returned is the one transToDTO copied from the stored
     * field.
     */
    @Override
    public String findFormScript(String pFormDefinitionOID) throws NotFoundException{
        FormDefinition tFrmDef = null;
        try {
            tFrmDef = findFormDef(pFormDefinitionOID);
        } catch (DAOException ex) {
            throw new NotFoundException("Fail to find the FormDefinition.(OID:" + pFormDefinitionOID
                    + ")",ex);
        }
        return tFrmDef.getScript();
    }

    /**
     * Despite its name, this looks up exactly version pVerNo of the given id, first in the cache
     * and then in the database.
     */
    @Override
    public FormDefinition findTheLatestVersion(String pFormCmItemOID, String pFormId, int pVerNo)
            throws DAOException {
        FormDefinition tFormDef = FormDefCacheSingletonMap.getInstance().findFormDefByIdAndVer(pFormId, pVerNo);
        if(tFormDef == null)
        {
           // The container OID and id are bound as $1 and $2. The version is an int appended
           // directly to the query.
           StringBuilder tOQL = new StringBuilder("select o from ").append(
                    FormDefinition.class.getName()).append(
                    " where containerOID = $1 and id = $2 and version = ").append(pVerNo);
            try {
                // A database hit is returned as loaded, without transToDTO and without being
                // cached. Any exception, including not-found, is wrapped in DAOException.
                tFormDef = (FormDefinition) getObjectHelper().findSingleton(tOQL.toString(),
                        LockType.NOLOCK, pFormCmItemOID, pFormId);
            } catch (Exception ex) {
                log.error(ex);
                throw new DAOException(ex);
            }            
        }

        return tFormDef;

    }

    /**
     * Returns a copy of the cached definition that the caller may change. The script is dropped
     * unless requested, and global data access entries get their connection settings from the
     * system configuration.
     */
    @Override
    public FormDefinition getFormDefDTO(String pFormDefOID, boolean pFetchScript) throws NotFoundException,
            DAOException {
        FormDefinition tFormDef = findFormDef(pFormDefOID);
        FormDefinition tRtnFormDef = null;
        try {
            // Cloning keeps changes made below out of the shared cached instance that findFormDef
            // returned.
            tRtnFormDef = FormDefCacheSingletonMap.getInstance().cloneDef(tFormDef, false);
        } catch (SystemException e) {
            StringBuilder tMsg = new StringBuilder("Fail to clone FormDefinition:" + tFormDef);
            if(log.isErrorEnabled()){
                log.error(tMsg,e);
            }
            throw new DAOException(tMsg.toString(),e);
        }

        if (!pFetchScript) {
            tRtnFormDef.setScript(null);
        }

        //更新dataAccessDefinition
        ISystemConfigDAO tDAO = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getSystemConfigDAO();
        
        // Only entries marked global are refreshed, matched by their id. When the configuration
        // returns null for an id, the entry keeps its own settings.
        for(Iterator tIterator = tRtnFormDef.getDataAccessDefinitions().iterator();tIterator.hasNext();){
            DataAccessDefinition tDataAccessDef = (DataAccessDefinition)tIterator.next();
            if(tDataAccessDef.isGlobal()){
                DataAccessDefinition tGlobalDataAccessDef = tDAO.findDatabaseCfg(tDataAccessDef.getId());
                if(tGlobalDataAccessDef != null){
                    tDataAccessDef.setDataBaseName(tGlobalDataAccessDef.getDataBaseName());
                    tDataAccessDef.setDataBaseType(tGlobalDataAccessDef.getDataBaseType());
                    tDataAccessDef.setHostName(tGlobalDataAccessDef.getHostName());
                    tDataAccessDef.setName(tGlobalDataAccessDef.getName());
                    tDataAccessDef.setOracleServiceName(tGlobalDataAccessDef.getOracleServiceName());
                    tDataAccessDef.setPassword(tGlobalDataAccessDef.getPassword());
                    tDataAccessDef.setPortNumber(tGlobalDataAccessDef.getPortNumber());
                    tDataAccessDef.setUser(tGlobalDataAccessDef.getUser());
                }
            }
        }
        
        
        return tRtnFormDef;
    }

    /**
     * Returns true when at least one stored FormDefinition has the given id, whatever its
     * container or version.
     */
    @Override
    public boolean isFormDefDuplicate(String pFormId) throws DAOException {
        StringBuilder tOQL = new StringBuilder(
        "select o from com.welrivel.nana.domain.form.FormDefinition where (id = $1)");

        try {
            Collection tFormDefinitionsOfIdEqual = getObjectHelper().findCollection(
                    tOQL.toString(), pFormId);
            if (tFormDefinitionsOfIdEqual.size() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (PersistenceException e) {
            throw new DAOException(e);
        }
        
    }

    /**
     * Deletes every temp file saved under the definition OID, for all users. Each file's erase
     * step runs before its row is removed.
     */
    @Override
    public void removeDesignTempFile(String pFormDefinitionOID) throws NotFoundException,
            DAOException {
        Collection tDesignTempFiles = null;
        Iterator tItertDesignTempFiles;
        StringBuilder tOQL = new StringBuilder(
                "select o from com.welrivel.nana.domain.form.DesignTempFile where ( formDefinitionOID = \"");
        tOQL.append(pFormDefinitionOID).append("\")");
        try {
            // A failed query is reported as NotFoundException. A failed removal further down is
            // reported as DAOException instead.
            tDesignTempFiles = getObjectHelper().findCollection(tOQL.toString());
        } catch (PersistenceException e) {
            log.error(e);
            throw new NotFoundException(e);
        }

        // A null or empty result means nothing to delete, and the method returns normally.
        if (tDesignTempFiles != null && tDesignTempFiles.size() > 0) {
            tItertDesignTempFiles = tDesignTempFiles.iterator();
            while (tItertDesignTempFiles.hasNext()) {
                DesignTempFile tDesignTempFile = (DesignTempFile) tItertDesignTempFiles.next();
                tDesignTempFile.eraseTempFile();
                try {
                    getObjectHelper().remove(DesignTempFile.class, tDesignTempFile.getOID());
                } catch (PersistenceException e) {
                    throw new DAOException(e);
                }
            }
        }
        
    }

    /**
     * Sets the checkout user and last version on a write-locked container. Any failure during the
     * load, not only a missing row, is reported as NotFoundException.
     */
    @Override
    public void updateFormCmItemForAddVer(String pFormDefCmItemOID, String pUserOID, Integer pVerNo)
            throws NotFoundException {
        FormDefinitionCmItem tFormDefCmItem = null;
           
        try {
            tFormDefCmItem = (FormDefinitionCmItem) getObjectHelper().findByPrimaryKey(
                    FormDefinitionCmItem.class, pFormDefCmItemOID, LockType.WRITE);
        } catch (Exception e) {
            String tErrMsg = "Cannot find the FormDefinitionCmItem by OID. OID = '"
                    + pFormDefCmItemOID + "'.";
            log.error(tErrMsg, e);
            throw new NotFoundException(tErrMsg);
        }
        
        // A null user clears the checkout user. A different user replaces it, and the same user
        // leaves it untouched.
        if (pUserOID == null) {
            tFormDefCmItem.setCheckoutUserOID(null);
        } else if (!pUserOID.equals(tFormDefCmItem.getCheckoutUserOID())) {
            tFormDefCmItem.setCheckoutUserOID(pUserOID);
        }
       
        // 设置version
        tFormDefCmItem.setLastVersion(pVerNo);
                
        return;
        
    }
 
    /**
     * Sets or clears the checkout user and the checkout time on a write-locked container. Each
     * field follows the same rule: null clears it, a different value replaces it, an equal value
     * leaves it alone.
     */
    @Override
    public void updateFormCmItemForCheckout(String pFormDefCmItemOID, String pUserOID,
            Timestamp pCheckoutTime) throws NotFoundException {
        FormDefinitionCmItem tFormDefCmItem = null;
        try {
            tFormDefCmItem = (FormDefinitionCmItem) getObjectHelper().findByPrimaryKey(
                    FormDefinitionCmItem.class, pFormDefCmItemOID, LockType.WRITE);
        } catch (Exception e) {
            String tErrMsg = "Cannot find the FormDefinitionCmItem by OID. OID = '"
                    + pFormDefCmItemOID + "'.";
            log.error(tErrMsg, e);
            throw new NotFoundException(tErrMsg);
        }

        if (pUserOID == null) {
            tFormDefCmItem.setCheckoutUserOID(null);
        } else if (!pUserOID.equals(tFormDefCmItem.getCheckoutUserOID())) {
            tFormDefCmItem.setCheckoutUserOID(pUserOID);
        }
        
        if (pCheckoutTime == null) {
            tFormDefCmItem.setCheckoutTime(null);
        } else if (!pCheckoutTime.equals(tFormDefCmItem.getCheckoutTime())) {
            tFormDefCmItem.setCheckoutTime(pCheckoutTime);
        }
        
    }

    /**
     * Changes the publication status only when it differs from the stored one. The status is
     * written both to the row field and to the XML snapshot, because readers rebuild definitions
     * from the XML. The cache entry is then evicted.
     */
    @Override
    public void updateFormDef(String pFormDefOID, PublicationStatusType pPublicationStatusType)
            throws NotFoundException {
        FormDefinition tFormDef = null;
        
        try {
            tFormDef = (FormDefinition)getObjectHelper().findByPrimaryKey(FormDefinition.class,pFormDefOID, LockType.WRITE);
            
            // A null status throws at equals(). The broad catch below reports that, like every
            // other failure here, as NotFoundException.
            if (!pPublicationStatusType.equals(tFormDef.getPublicationStatus())) {
                FormDefinition tOrginFormDef = (FormDefinition) XmlHelper.getInstance()
                .xml2Object(tFormDef.getDefSerialize());

                tFormDef.setPublicationStatus(pPublicationStatusType);
                tOrginFormDef.setPublicationStatus(pPublicationStatusType);
                tFormDef.setDefSerialize(XmlHelper.getInstance().object2Xml(tOrginFormDef));
                
                FormDefCacheSingletonMap.getInstance().removeFromCache(pFormDefOID, null, -1);

            }
            
        } catch (Exception e) {
            String tErrMsg = "Cannot find the formDefinition (OID:" + pFormDefOID + ").";
            log.error(tErrMsg, e);
            throw new NotFoundException(tErrMsg);
        }
    }

    /**
     * Does the same as the two-argument updateFormDef, but also sets the valid-from and valid-to
     * dates. The dates change only when the status differs, so passing the current status leaves
     * the dates unchanged.
     */
    @Override
    public void updateFormDef(String pFormDefOID,
    						PublicationStatusType pPublicationStatusType,
    						Timestamp pValidFrom,
    						Timestamp pValidTo)
    		throws NotFoundException {
        FormDefinition tFormDef = null;
        
        try {
			tFormDef = (FormDefinition)getObjectHelper().findByPrimaryKey(FormDefinition.class,pFormDefOID, LockType.WRITE);
            
            if (!pPublicationStatusType.equals(tFormDef.getPublicationStatus())) {
                FormDefinition tOrginFormDef = (FormDefinition) XmlHelper.getInstance().xml2Object(tFormDef.getDefSerialize());
                tFormDef.setPublicationStatus(pPublicationStatusType);
                tFormDef.setValidFrom(pValidFrom);
                tFormDef.setValidTo(pValidTo);
                tOrginFormDef.setPublicationStatus(pPublicationStatusType);
                tOrginFormDef.setValidFrom(pValidFrom);
                tOrginFormDef.setValidTo(pValidTo);
                // The correction runs after the new dates are set, on both the row and the XML
                // copy, so both may end with a status other than the one passed in.
                FormHandler.getInstance().correctFormDefinitionPublishStatus(tFormDef);
                FormHandler.getInstance().correctFormDefinitionPublishStatus(tOrginFormDef);
                
                tFormDef.setDefSerialize(XmlHelper.getInstance().object2Xml(tOrginFormDef));
                FormDefCacheSingletonMap.getInstance().removeFromCache(pFormDefOID, null, -1);
            }

        } catch (SystemException e) {
        	// Serialization errors, a missing row and persistence errors are each logged
        	// separately, but all are thrown as NotFoundException.
        	String tErrMsg = "Document operation exception:" + e.getMessage();
        	if (log.isErrorEnabled()) {
        		log.error(tErrMsg, e);
        	}
            throw new NotFoundException(tErrMsg, e);
        } catch (ObjectNotFoundException e) {
        	String tErrMsg = "Cannot find the formDefinition by OID:" + pFormDefOID;
        	if (log.isErrorEnabled()) {
        		log.error(tErrMsg, e);
        	}
        	throw new NotFoundException(tErrMsg, e);
        } catch (PersistenceException e) {
        	String tErrMsg = "Error while finding formDefinition by OID:" + pFormDefOID;
        	if (log.isErrorEnabled()) {
        		log.error(tErrMsg, e);
        	}
        	throw new NotFoundException(tErrMsg, e);
        }
    }

    /**
     * Writes the script into the row field and into the XML copy, then evicts the cache entry. On
     * later reads, transToDTO takes the script from the row field.
     */
    @Override
    public void updateFormScript(String pFormDefOID, String pEventScript) throws NotFoundException {
        FormDefinition tFormDef = null;

        try {
            tFormDef = (FormDefinition) getObjectHelper().findByPrimaryKey(FormDefinition.class,
                    pFormDefOID, LockType.WRITE);
        	if (log.isInfoEnabled()) {
        		// The full XML snapshot is logged at info level before it is parsed.
        		log.info("DefSerialize:" + tFormDef.getDefSerialize());
        	}
            FormDefinition tOrginFormDef = (FormDefinition) XmlHelper.getInstance().xml2Object(
                    tFormDef.getDefSerialize());
            tFormDef.setScript(pEventScript);
            tOrginFormDef.setScript(pEventScript);
            tFormDef.setDefSerialize(XmlHelper.getInstance().object2Xml(tOrginFormDef));

            FormDefCacheSingletonMap.getInstance().removeFromCache(pFormDefOID, null, -1);
        } catch (Exception e) {
            String tErrMsg = "Fail to find the formDefinition. The formDefinition OID = '"
                    + pFormDefOID + "'";
            if(log.isErrorEnabled()){
                log.error(tErrMsg,e);
            }
            throw new NotFoundException(tErrMsg, e);
        }
        return;
        
    }
    
    /**
     * The helper is created on first use and then reused by every call on this DAO instance.
     */
    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }
    
    /**
     * 从一个临时对象中获得formDef还原DO
     */
    private FormDefinition transToDTO(FormDefinition tFormDef) throws DAOException,NotFoundException{
        FormDefinition tRtnFormDef = null;
        try {
            // The definition's content comes from the XML snapshot. A parse failure becomes
            // DAOException.
            tRtnFormDef = (FormDefinition) XmlHelper.getInstance().xml2Object(
                    tFormDef.getDefSerialize());
        } catch (SystemException e) {
            throw new DAOException(e);
        }
        // Identity, container link and script are taken from the stored row, not from the XML. The
        // XML was written with the script removed, so it cannot supply the script.
        tRtnFormDef.setObjectVersion(tFormDef.getObjectVersion());
        tRtnFormDef.setOID(tFormDef.getOID());
        tRtnFormDef.setContainerOID(tFormDef.getContainerOID());
        tRtnFormDef.setScript(tFormDef.getScript());
        
        if (log.isDebugEnabled()) {
        	log.debug(" trans to DTO :" + tRtnFormDef);
        }

        return tRtnFormDef;
    }

    /**
     * 从数据中查询表单ID对应的最后一个发布版本,
     * 必须是在有效日期有效期内
     */
    @Override
    public FormDefinition fetchTheLastVersionFormDefById(String pFormId)throws NotFoundException, DAOException
    {
        // Resolves the OID with the JDBC query, then loads it through findFormDef so the cache
        // applies. Either step may throw NotFoundException.
        String tOID = fetchTheLastVersionFormDefOIDById(pFormId);
        return findFormDef(tOID);
    }
    
    /**
     * 从数据中查询表单ID对应的最后一个发布版本,
     * 必须是在有效日期有效期内
     */
    @Override
    public String fetchTheLastVersionFormDefOIDById(String pFormId)throws NotFoundException, DAOException
    {
        // A null or empty form id skips the query and ends in the NotFoundException at the bottom.
        if (pFormId != null && !"".equals(pFormId))
        {
            String tRtn = null;
            StringBuffer tSQLCommand = new StringBuffer();
            // A row counts as valid now if it has started with no end or an end not yet passed, if
            // its end is not yet passed with no start or a start already passed, or if both bounds
            // are null. For example, validFrom null and validTo in the future matches the second
            // branch.
            tSQLCommand.append("select OID, version from FormDefinition ")
                       .append(" where id = ? and publicationStatus = ? and ")
                       .append(" ((validFrom <= ? and (validTo is Null or validTo >= ?)) ")
                       .append(" or (validTo >= ? and (validFrom is Null or validFrom <= ?)) ")
                       .append(" or (validTo is Null and validFrom is Null) )");
    
    
            JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
            PreparedStatement tPrepStmt = null;
            ResultSet tRS = null;
            try
            {
                try
                {
                    tPrepStmt = tJdbcHelper.createPrepareStatement(tSQLCommand.toString());                   
                }
                catch (PersistenceException e)
                {
                    throw new DAOException("JDBCReadingHelper", 
                            "createPrepareStatement(String)", e);
                }

                // The same timestamp fills all four date placeholders, so every bound is compared
                // against one instant.
                Timestamp tNow = new Timestamp(System.currentTimeMillis());
                tPrepStmt.setString(1, pFormId);
                tPrepStmt.setString(2, "RELEASED");
                tPrepStmt.setTimestamp(3, tNow);
                tPrepStmt.setTimestamp(4, tNow);
                tPrepStmt.setTimestamp(5, tNow);
                tPrepStmt.setTimestamp(6, tNow);
    
    
                tRS = tPrepStmt.executeQuery();
                // Scans every matching row and keeps the OID with the highest version. Because the
                // test uses <=, a row tied with the current best replaces it, and a version 0 row
                // can still be picked. For example, versions 2, 5 and 3 end with the OID of
                // version 5.
                int tCurrentVersion = 0;
    
                while (tRS.next())
                {
                    // The version is read as text and parsed. A non-numeric value throws an
                    // unchecked NumberFormatException.
                    String tTempVersion = tRS.getString("version");
                    if (tCurrentVersion <= Integer.parseInt(tTempVersion))
                    {
                        tCurrentVersion = Integer.parseInt(tTempVersion);
                        tRtn = tRS.getString("OID");
                    }
                }
                tRS.close();
                tPrepStmt.close();
    
                // No qualifying row leads to NotFoundException, with the query time in short time
                // format.
                if (tRtn == null)
                {
                    DateFormat tSimpleFormat = 
                        DateFormat.getTimeInstance(DateFormat.SHORT);
                    String tDateStr = tSimpleFormat.format(tNow);
                    
                    throw new NotFoundException("Can't find the last release version" +
                        " and valid date between now("+ tDateStr +") form OID by formId = "  + pFormId);
                }
                return tRtn;                
            }
            catch (SQLException e)
            {
                throw new DAOException(e);
            } finally 
            {              
                // Resources are released in every outcome, including when the statement cannot be
                // created or the query fails.
                tJdbcHelper.releaseResource();
            }
        }
        throw new NotFoundException("Can't find the last release version" +
            " and valid date formOID by formId is null or empty.");
    }
}
