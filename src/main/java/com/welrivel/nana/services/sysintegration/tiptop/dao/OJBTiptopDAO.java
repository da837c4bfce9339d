/*
 * Loads and saves the one TiptopModel record and the global WebServicesApplication records it
 * refers to, all through a lazily created PersistentObjectHelper. getModel takes the first stored
 * model and resolves each app-list entry to a WebServicesApplication by OID through
 * getWebServiceDefByOID. updateModel first confirms that a model exists. It then saves or creates
 * each application in the DTO's app list and removes the listed OIDs. Finally it copies the DTO's
 * fields onto a freshly loaded, write-locked model. The helper is shared instance state and is set
 * to null after several kinds of failure, so the next call builds a new one. Every value placed
 * inside an OQL string literal first passes through toQueryLiteral.
 */
package com.welrivel.nana.services.sysintegration.tiptop.dao;

import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *  concrete class OJBTiptopDAO
 */
public class OJBTiptopDAO implements ITiptopDao {

    /**
     * Created on first use by getObjectHelper and cleared by setObjectHelper(null) in the error
     * paths.
     */
    private PersistentObjectHelper objectHelper;

    private NaNaLog log = NaNaLogFactory.getLog(OJBTiptopDAO.class);

    /**
     * get tiptop web service def object.
     */
    public WebServicesApplication getWebServiceDefByOID(String pOID) throws DAOException {

        // The IllegalArgumentException is unchecked and thrown outside the try, so it is not
        // wrapped in a ServiceException.
        if (pOID == null || "".equals(pOID)) {
            throw new IllegalArgumentException("The arguement 'pOID' can not be null neither empty!");
        } else {

            WebServicesApplication tDef = null;

            // Checked before being placed between double quotes in the OQL below.
            String tOIDLiteral = toQueryLiteral(pOID);

            try {

                // Only records flagged globalApplication = 1 match, so a non-global application
                // with the same OID is not returned here.
                String tOQL = "select o from com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication " +
                        " where ( OID = \"" + tOIDLiteral + "\" and globalApplication = 1 )";

                tDef = (WebServicesApplication) this.getObjectHelper().findSingleton(tOQL, LockType.NOLOCK);

                return tDef;
            } catch (PersistenceException e) {
                // Drops the helper after a persistence failure so the next call starts with a new
                // one.
                setObjectHelper(null);
                throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey()", e);
            } catch (ObjectNotFoundException e) {
                // A missing record keeps the current helper and is reported with the requested
                // OID.
                throw new DAOException("Can not found Object from WebServicesApplication OID:" + pOID, e);
            } catch (Exception e) {
                throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey()", e);
            }
        }
    }

    /**
     * Retrieves the Tiptop model from backing storage.
     *
     * @return <code>TIPTOPModel</code> if a model is available, else <code>null</code>.
     */
    public TiptopModel getModel() throws DAOException {
        String tOQL = "select o from com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel";
        Collection tCol = null;

        try {
            if (log.isInfoEnabled()) {
                log.info("Get TIPTOP model...");
            }
            tCol = this.getObjectHelper().findCollection(tOQL);

            // An empty result returns null, which updateModel treats as "no model". A null
            // collection instead raises a NullPointerException, which the catch below turns into a
            // DAOException.
            if (tCol.size() <= 0) {
                if (log.isInfoEnabled()) {
                    log.info("Get no TIPTOP model!");
                }
                return null;
            } else {

                // Only the first element is used; with several stored models, which one that is
                // depends on the collection's order.
                TiptopModel tTmp = (TiptopModel) tCol.toArray()[0];

                // Called before getAppList is read in the loop below.
                tTmp.generatePropertyFromPersistenceFields();

                Iterator it = tTmp.getAppList().keySet().iterator();

                while (it.hasNext()) {
                    Object tKey = it.next();
                    Object tValue = tTmp.getAppList().get(tKey);

                    WebServicesApplication tDef = null;

                    // An entry may hold a definition object or a plain OID string. Both are
                    // reloaded by OID, for example value "X" leads to getWebServiceDefByOID("X").
                    if (tValue instanceof ApplicationDefinition) {
                        tDef = this.getWebServiceDefByOID(((ApplicationDefinition) tValue).getOID());
                    } else {
                        tDef = this.getWebServiceDefByOID(tValue.toString());
                    }

                    // The reloaded definition is stored under the key's string form.
                    tTmp.addAppDef(tKey.toString(), tDef);
                }

                if (log.isInfoEnabled()) {
                    log.info("Get TIPTOP model successed!");
                }
                return tTmp;
            }

        } catch (Exception e) {
            // Any failure, including an OID that has no matching global application, discards the
            // helper and becomes a DAOException. An error is therefore thrown, never returned as
            // null.
            setObjectHelper(null);
            if (log.isDebugEnabled()) {
                // When debug is enabled the message is still logged at info level, but with the
                // stack trace.
                log.info("Can not get TIPTOP model (It's OK if you are not integrated with TIPTOP).", e);
            } else if (log.isInfoEnabled()) {
                log.info("Can not get TIPTOP model (It's OK if you are not integrated with TIPTOP).");
            }
            throw new DAOException("Get TIPTOP model error(this is debug message, " +
                    "it is all right if your are checking the existence of TIPTOP Integration. ", e);
        }
    }

    /**
     * Updates tiptop model from backing storage.
     *
     * @param pModelDTO TiptopModel.
     * @param pRemoveWSAppList List of WebServiceList
     * @throws NullPointerException <code>pModelDTO == null</code>.
     */
    public synchronized void updateModel(TiptopModel pModelDTO, List pRemoveWSAppList)
            throws ObjectNotFoundException {
        try {

            if (log.isInfoEnabled()) {
                log.info("Start to update TIPTOP model...");
            }
            // getModel runs here only to confirm that a model exists. It runs again further down
            // to obtain the persistent instance that gets locked.
            if (this.getModel() == null) {
                throw new ServiceException("There is no TIPTOP model to update!");
            }

            Iterator it;

            it = pModelDTO.getAppList().values().iterator();

            while (it.hasNext()) {
                Object tObj = it.next();
                // Only WebServicesApplication values are written, and other value types are left
                // as they are.
                if (tObj instanceof WebServicesApplication) {
                    String tOID = updateWSApp((WebServicesApplication) tObj);
                    // A newly created application gets its OID here, so the app list copied onto
                    // the stored model refers to the saved record.
                    if (((WebServicesApplication) tObj).getOID() == null) {
                        ((WebServicesApplication) tObj).setOID(tOID);
                    }
                }
            }


            // A null or empty list skips removal, and entries that are not Strings are ignored.
            if (pRemoveWSAppList != null && pRemoveWSAppList.size() > 0) {

                it = pRemoveWSAppList.iterator();

                while (it.hasNext()) {
                    Object tObj = it.next();

                    if (tObj instanceof String) {
                        this.removeWSApp(tObj.toString());
                    }
                }
            }

            // Refreshes the DTO's persistence fields before its getters are copied below.
            pModelDTO.updateAllPersistenceFields();

            TiptopModel tTmp = this.getModel();
            // The values are copied field by field onto this write-locked loaded instance instead
            // of storing the DTO object itself.
            this.getObjectHelper().lock(tTmp, LockType.WRITE);
            tTmp.setDescription(pModelDTO.getDescription());
            tTmp.setId(pModelDTO.getId());
            tTmp.setTiptopServerUserID(pModelDTO.getTiptopServerUserID());
            tTmp.setWorkflowServerID(pModelDTO.getWorkflowServerID());
            tTmp.setTPServerIPsMap(pModelDTO.getTPServerIPsMap());
            tTmp.setTPServerUserIDsMap(pModelDTO.getTPServerUserIDsMap());
            tTmp.setTPServerDescriptionsMap(pModelDTO.getTPServerDescriptionsMap());
            tTmp.setAppList(pModelDTO.getAppList());
            tTmp.setFrmFldAcsDefMap(pModelDTO.getFrmFldAcsDefMap());
            tTmp.setMemoConfigMap(pModelDTO.getMemoConfigMap());
            tTmp.setModelConfigMap(pModelDTO.getModelConfigMap());
            tTmp.setThisMapping(pModelDTO.getThisMapping());
            tTmp.setWsdlMap(pModelDTO.getWsdlMap());
            // Called after all the setters so the stored form reflects the copied values.
            tTmp.updateAllPersistenceFields();


            if (log.isInfoEnabled()) {
                log.info("Update TIPTOP model successed!");
            }

        } catch (DAOException e) {
            // A DAOException from either getModel call ends up here, discards the helper and is
            // rethrown as a ServiceException.
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
        } catch (PersistenceException e) {
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
        }
    }

    synchronized private void removeWSApp(String pOID) throws PersistenceException {

        // A null OID is ignored rather than passed to remove.
        if (pOID != null) {
            this.getObjectHelper().remove(WebServicesApplication.class, pOID);
        }
    }

    synchronized private String updateWSApp(WebServicesApplication pWSApp)
            throws PersistenceException, ObjectNotFoundException {

        // no valid 32-character OID: create a new global application
        if (pWSApp.getOID() == null || pWSApp.getOID().trim().length() != 32) {

            // Ids must be unique among global applications, so an existing global record with the
            // same id aborts the call before anything is created.
            String tOQL = "select o from com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication " +
                    " where ( id = \"" + toQueryLiteral(String.valueOf(pWSApp.getId())) + "\" and globalApplication = 1 )";

            Collection tCol = this.getObjectHelper().findCollection(tOQL);

            if (tCol != null && tCol.size() > 0) {
                throw new ServiceException("There is the same id existed!");
            }

            // The OID returned below is whatever pWSApp holds after create.
            this.getObjectHelper().create(pWSApp);

            tCol = this.getObjectHelper().findCollection(tOQL);

            log.debug("NEW WebServicesApplication:" + pWSApp.getId() + "OID ='" + pWSApp.getOID());
            return pWSApp.getOID();
        }

        // Unlike getWebServiceDefByOID, this lookup does not filter on globalApplication.
        String tOQL = "select o from com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication" +
                " where ( OID = \"" + toQueryLiteral(pWSApp.getOID()) + "\" )";

        // The loaded record is write-locked, then the setters below overwrite it with the DTO
        // values. Its OID is not among the copied fields.
        WebServicesApplication tWsApp =
                (WebServicesApplication) this.getObjectHelper().findSingleton(tOQL, LockType.WRITE);

        tWsApp.setDefaultApplication(pWSApp.isDefaultApplication());
        tWsApp.setDescription(pWSApp.getDescription());
        tWsApp.setExternalReferenceOID(pWSApp.getExternalReferenceOID());
        tWsApp.setFormalParameters(pWSApp.getFormalParameters());
        tWsApp.setGlobalApplication(pWSApp.getGlobalApplication());
        tWsApp.setId(pWSApp.getId());
        tWsApp.setIsDefault(pWSApp.getIsDefault());
        tWsApp.setName(pWSApp.getName());
        tWsApp.setOperationName(pWSApp.getOperationName());
        tWsApp.setPortName(pWSApp.getPortName());
        tWsApp.setWsdlURL(pWSApp.getWsdlURL());

        return tWsApp.getOID();
    }

    /**
     * Not synchronized itself; the synchronized callers serialize access on this instance.
     */
    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }
        return objectHelper;
    }

    private void setObjectHelper(PersistentObjectHelper objectHelper) {
        this.objectHelper = objectHelper;
    }

    /**
     * Values are embedded between double quotes in OQL, so any double quote or backslash is
     * rejected. For example, ab"c throws, while null and abc are returned unchanged.
     */
    private static String toQueryLiteral(String pValue) {
        if (pValue != null && (pValue.indexOf('"') >= 0 || pValue.indexOf('\\') >= 0)) {
            throw new IllegalArgumentException("The value '" + pValue + "' contains characters not allowed in a query literal!");
        }
        return pValue;
    }


}
