/*
 * Reads and writes the single CRM model and the global web-service application definitions it
 * refers to, through a PersistentObjectHelper created on first use. getModel loads the first
 * stored CrmModel and resolves each app-list entry into a WebServicesApplication with
 * getWebServiceDefByOID. updateModel requires an existing model, creates or updates each
 * web-service app in the DTO, deletes the OIDs it is given, then copies the DTO's fields onto a
 * freshly loaded, write-locked model. After persistence errors the helper is dropped, so the next
 * call gets a new one.
 */
package com.welrivel.nana.services.sysintegration.crm.dao;

import com.welrivel.nana.domain.sysintegration.crm.model.CrmModel;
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
 * <p>
 * OJB Crm DAO
 * </p>
 */
public class OJBCrmDAO implements ICrmDao {

  /**
   * Accessed only through getObjectHelper and setObjectHelper, so a helper reset to null is
   * rebuilt on the next access.
   */
  private PersistentObjectHelper objectHelper;

  // Get a logging object for this class
  private NaNaLog log = NaNaLogFactory.getLog(OJBCrmDAO.class);

  /**
   * the method will get the global WebServicesApplication by its OID
   * 
   * @param pOID
   *          the apps oid
   * @return WebServicesApplication Definition
   * @throws DAOException
   */
  public WebServicesApplication getWebServiceDefByOID(String pOID)
      throws DAOException {
    // Checked outside the try, so this IllegalArgumentException reaches the caller unwrapped.
    if (pOID == null || "".equals(pOID))
      throw new IllegalArgumentException(
          "The arguement 'pOID' can not be null neither empty!");
    WebServicesApplication tDef = null;
    try {
      // Matches only definitions flagged global (globalApplication = 1), binding pOID as $1; a
      // non-global app with this OID does not match.
      String tOQL = "select o from "
          + WebServicesApplication.class.getName()
          + "  where ( OID = $1 and globalApplication = 1 )";
      tDef = (WebServicesApplication) getObjectHelper().findSingleton(tOQL,
          LockType.NOLOCK, pOID);
    } catch (PersistenceException e) {
      // Drop the helper so the next access builds a new one; the other two catches keep it.
      setObjectHelper(null);
      throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey()", e);
    } catch (ObjectNotFoundException e) {
      // A missing definition becomes a DAOException naming the OID, which getModel in turn wraps
      // in its own DAOException.
      throw new DAOException("Can not found Object from " + WebServicesApplication.class.getName() + " OID:" + pOID, e);
    } catch (Exception e) {
    	throw new ServiceException("PersistentObjectHelper", "findByPrimaryKey()", e);
    }
    return tDef;
  }

  /**
   * Returns null when no CrmModel is stored; with several, only the first in collection order is
   * used. Any failure, including one missing app definition, ends in a DAOException.
   */
  public CrmModel getModel()
      throws DAOException {
    // try to get the crm model
    String tOQL = "select o" + " from " + CrmModel.class.getName();
    Collection tCol = null;
    try {
      if (log.isInfoEnabled())
        log.info("Get CRM model...");
      tCol = getObjectHelper().findCollection(tOQL);
      // there is only one model can be existed.
      if (tCol.size() <= 0) {
        if (log.isInfoEnabled())
          log.info("Get no CRM model!");
        return null;
      }
      CrmModel tTmp = (CrmModel) tCol.toArray()[0];
      // Rebuilds the model's properties from its persisted fields before the app list is read.
      tTmp.generatePropertyFromPersistenceFields();
      // Find and add the application definitions.
      Iterator it = tTmp.getAppList().keySet().iterator();
      while (it.hasNext()) {
        Object tKey = it.next();
        Object tValue = tTmp.getAppList().get(tKey);
        WebServicesApplication tDef = null;
        // An entry may hold an ApplicationDefinition, whose OID is used, or any other value, whose
        // toString() is taken as the OID; a null value throws and fails the whole load.
        if (tValue instanceof ApplicationDefinition) {
          tDef = getWebServiceDefByOID(((ApplicationDefinition) tValue).getOID());
        }
        else {
          tDef = getWebServiceDefByOID(tValue.toString());
        }
        // Stores the resolved definition under the entry's key as a string.
        tTmp.addAppDef(tKey.toString(), tDef);
      }
      if (log.isInfoEnabled())
        log.info("Get CRM model successed!");

      return tTmp;
    } catch (Exception e) {
      setObjectHelper(null);
      // With debug enabled the stack trace is logged too, still at info level.
      if (log.isDebugEnabled())
        log.info("Can not get CRM model (It's OK if you are not integrated with CRM).", e);
      else if (log.isInfoEnabled())
        log.info("Can not get CRM model (It's OK if you are not integrated with CRM).");
      throw new DAOException(
                             "Get CRM model error" + "(this is debug message, it is all right if your are checking the existence of CRM Integration. ",
                             e);
    }
  }

  /**
   * Synchronized per DAO instance. Only DAOException and PersistenceException are caught, the
   * helper dropped and a ServiceException thrown; other exceptions pass through unchanged.
   */
  public synchronized void updateModel(CrmModel pModelDTO, List pRemoveWSAppList)
      throws ObjectNotFoundException {
    try {
      if (log.isInfoEnabled())
        log.info("Start to update CRM model...");
      // This load only proves a model exists; its result is not kept, and the model is loaded
      // again below after the apps are written and removed.
      if (getModel() == null)
        throw new ServiceException("There is no CRM model to update!");
      // Update all WebServicesApplication
      Iterator it = pModelDTO.getAppList().values().iterator();
      while (it.hasNext()) {
        Object tObj = it.next();
        if (tObj instanceof WebServicesApplication) {
          String tOID = updateWSApp((WebServicesApplication) tObj);
          // A newly created app gets its OID set back on the DTO object, so the app list holds it
          // when the DTO's persistence fields are rebuilt below.
          if (((WebServicesApplication) tObj).getOID() == null)
            ((WebServicesApplication) tObj).setOID(tOID);
        }
      }
      // Remove the WebServicesApplication list.
      if (pRemoveWSAppList != null && pRemoveWSAppList.size() > 0) {
        // A null or empty removal list skips this step; only String entries are taken as OIDs to
        // delete.
        it = pRemoveWSAppList.iterator();
        while (it.hasNext()) {
          Object tObj = it.next();
          if (tObj instanceof String) {
            removeWSApp(tObj.toString());
          }
        }
      }
      pModelDTO.updateAllPersistenceFields();
      // Prepare data for updating.
      CrmModel tTmp = getModel();
      // Takes a write lock on the reloaded model before its fields are overwritten from the DTO.
      getObjectHelper().lock(tTmp, LockType.WRITE);
      tTmp.setDescription(pModelDTO.getDescription());
      tTmp.setId(pModelDTO.getId());
      tTmp.setCrmServerUserID(pModelDTO.getCrmServerUserID());
      tTmp.setWorkflowServerID(pModelDTO.getWorkflowServerID());
      tTmp.setCrmServerIPsMap(pModelDTO.getCrmServerIPsMap());
      tTmp.setCrmServerUserIDsMap(pModelDTO.getCrmServerUserIDsMap());
      tTmp.setCrmServerDescriptionsMap(pModelDTO.getCrmServerDescriptionsMap());
      tTmp.setAppList(pModelDTO.getAppList());
      tTmp.setFrmFldAcsDefMap(pModelDTO.getFrmFldAcsDefMap());
      tTmp.setMemoConfigMap(pModelDTO.getMemoConfigMap());
      tTmp.setModelConfigMap(pModelDTO.getModelConfigMap());
      tTmp.setThisMapping(pModelDTO.getThisMapping());
      tTmp.setWsdlMap(pModelDTO.getWsdlMap());
      // Rebuilds the persisted fields from the properties just copied.
      tTmp.updateAllPersistenceFields();
      if (log.isInfoEnabled())
        log.info("Update Crm model successed!");
    } catch (DAOException e) {
      // Both caught types drop the helper and become a ServiceException.
      setObjectHelper(null);
      throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
    } catch (PersistenceException e) {
      setObjectHelper(null);
      throw new ServiceException("PersistentObjectHelper", "findSingleton()", e);
    }
  }

  /**
   * A null OID is ignored; otherwise the WebServicesApplication with that OID is removed.
   */
  private synchronized void removeWSApp(String pOID)
      throws PersistenceException {
    if (pOID != null) {
      getObjectHelper().remove(WebServicesApplication.class, pOID);
    }
  }

  /**
   * the methods updates the webservices definition if webservice definition is
   * not exist, we create a new one
   * 
   * @param pWSApp
   *          Webservices need be updated
   * @return the OID of the updated or created webservices definition
   * @throws PersistenceException
   */
  private synchronized String updateWSApp(WebServicesApplication pWSApp)
      throws PersistenceException, ObjectNotFoundException {
  	// An OID counts as existing only if its trimmed length is exactly 32; null, empty or any other
  	// length, such as a 10-character value, takes the create path.
  	if (pWSApp.getOID() == null || pWSApp.getOID().trim().length() != 32) {
  		// If the lengh of string is not 32, then it is not a correct OID.
  		String tOQL = "select o from " + WebServicesApplication.class.getName()
        + "  where ( id = $1 and globalApplication = 1 )";
  		// Ids must be unique among global apps: any match throws ServiceException before anything
  		// is created.
  		Collection tCol = getObjectHelper().findCollection(tOQL, pWSApp.getId());
  		if (tCol != null && tCol.size() > 0) {
  			throw new ServiceException("There is the same id existed!");
  		}
  		// The OID returned below is whatever create leaves on pWSApp.
  		getObjectHelper().create(pWSApp);
  		tCol = getObjectHelper().findCollection(tOQL, pWSApp.getId());
          log.debug("NEW WebServicesApplication:" + pWSApp.getId() + "OID ='" + pWSApp.getOID());
          return pWSApp.getOID();
  	} else {
      // The pWSApp has the correct OID, then try to retrieve it and update it.
        String tOQL = "select o from " + WebServicesApplication.class.getName()
            + " where ( OID = $1 )";
        // Loads the stored app by OID alone, without the global filter, under a write lock, then
        // copies each field from pWSApp onto it.
        WebServicesApplication tWsApp = (WebServicesApplication) getObjectHelper()
            .findSingleton(tOQL, LockType.WRITE, pWSApp.getOID());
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
  }

	/**
	 * Gets the object helper
	 * @return the objectHelper
	 */
	private PersistentObjectHelper getObjectHelper() {
		// Creates the helper on first use, or again after a failure reset it to null.
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

	/**
	 * Sets the object helper
	 * @param 	pObjectHelper	the objectHelper to set
	 */
	private void setObjectHelper(PersistentObjectHelper pObjectHelper) {
		// Only called with null in this class, which makes the next access build a new helper.
		this.objectHelper = pObjectHelper;
	}
}
