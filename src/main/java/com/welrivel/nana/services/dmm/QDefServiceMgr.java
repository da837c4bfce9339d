package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.enumTypes.EntityStatusType;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Remote interface. Most operations come in pairs, X and XClient, and each XClient takes an OID or
 * key rather than the full DTO.
 */
public interface QDefServiceMgr extends javax.ejb.EJBObject {
	public static final String JNDI_NAME = "QDefServiceMgr";

	/*
	 * the following methods: 1. createCmItem 2. removeCmItem 3.
	 * removeLastVersion 4. updateCmItemOnly
	 * :these are used to orchestrate session transaction 5. removeLastVersionClient 6.
	 * checkOutClient 7. checkInClient 8. undoCheckOutClient :these are only
	 * used to monitor an session transaction, it only acquire or release lock
	 * from Cache.
	 */
	public String createCmItem(AbsCmItem pCfgItem)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public void removeCmItem(String pCfgItemOID)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Unlike removeCmItem, this declares no QBizLogicException. Its callers only see EJB or remote
	 * failures.
	 */
	public void removeCmItemClient(String pCfgItemOID)
			throws QEJBException, java.rmi.RemoteException;

	public void updateCmItemOnly(AbsCmItem pUpdateCfgItem)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Takes only the item OID, not the changed item.
	 */
	public void updateCmItemOnlyClient(String pCfgItemOID)
			throws QEJBException, java.rmi.RemoteException;

	public void removeLastVersion(String pLastVersionDTOOID)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Identifies the item by key plus version number, not by OID. It declares only
	 * RemoteException, so it cannot report a QEJBException.
	 */
	public void removeLastVersionClient(String pDefCmItemPK, int pVersion)
			throws java.rmi.RemoteException;

    /**
     * Dates arrive as java.util.Date here. The TestQBizModelDao counterpart takes
     * java.sql.Timestamp instead.
     */
    public void updateEntityValidDurationAndStatus(String pVersionDTOOID,
            Date pStartDate, Date pEndDate, EntityStatusType pStatus)
            throws QBizLogicException, QEJBException, java.rmi.RemoteException;
    
    /**
     * Takes only the entity OID. The dates and status are not passed.
     */
    public void updateEntityValidDurationAndStatusClient(String pVersionDTOOID)
	throws QEJBException, java.rmi.RemoteException;

	/**
	 * Each lookup has a ByPK and a ById form. Passing an id where a PK is expected still compiles,
	 * because both are Strings.
	 */
	public DefEntity findLastVersionOfDefCmItemByPK(String pDefCmItemPK, boolean pWithSQL)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public DefEntity findLastVersionOfDefCmItemById(
			String pDefCmItemId, boolean pWithSQL)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public LayoutEntity findLastVersionOfLayoutCmItemByPK(
			String pLayoutCmItemPK, boolean pWithSQL)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public LayoutEntity findLastVersionOfLayoutCmItemById(
			String pLayoutCmItemId, boolean pWithSQL)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * loadCmItem and loadEntity each have a Client twin with the same parameters.
	 */
	public void loadCmItem(String pCfgItemOID)
			throws QEJBException, java.rmi.RemoteException;

	public void loadCmItemClient(String pCfgItemOID)
			throws QEJBException, java.rmi.RemoteException;

	public void loadEntity(String pEntityOID)
			throws QEJBException, java.rmi.RemoteException;

	public void loadEntityClient(String pEntityOID)
			throws QEJBException, java.rmi.RemoteException;

	/**
	 * The Class argument selects which CM item type is listed.
	 */
	public List listAllCmItemsOnly(Class pCmItemClass)
			throws QEJBException, java.rmi.RemoteException;

	/**
	 * here we check out the last version of entity: 1. check if the last
	 * version has been checked out 2. if no, just return the last version
	 * remind: do not touch splitted model tables
	 */
	public AbsEntity checkOut(String pLastVersionOID, String pOperator)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Carries pLockDate, which checkOut does not. The parameters match
	 * QDefServiceMgrLocal.checkOutForNewTX.
	 */
	public void checkOutClient(String pLastVersionOID, String pOperator,
			Date pLockDate) throws QEJBException, java.rmi.RemoteException;

	/**
	 * here we check in the version just before last version: 1. promote the
	 * locked version to last version 2. save a copy of a just-archieved version
	 * 3. save the modified business data 4. update the last version with the
	 * locked version do touch splitted model tables
	 */
	public String checkIn(String pLastVersionOID, String pOperator,
			AbsEntity pMainVersionDTO)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Also carries pLockDate. The parameters match QDefServiceMgrLocal.checkInForNewTX apart from
	 * the entity DTO.
	 */
	public void checkInClient(String pLastVersionOID, String pOperator,
			Date pLockDate) throws QEJBException, java.rmi.RemoteException;

	public void undoCheckOut(String pLastVersionOID, String pOperator)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Unlike checkOutClient and checkInClient, this takes no lock date.
	 */
	public void undoCheckOutClient(String pLastVersionOID, String pOperator)
			throws QEJBException, java.rmi.RemoteException;

    /**
     * pWithHistory decides whether historical versions are included.
     */
    public List listMetaDataOfAllVersions(String pCmItemOID,
            boolean pWithHistory) throws QEJBException, java.rmi.RemoteException;

    /**
     * These methods handle biz models outside the CM item and version flow.
     */
    public String createNoCmBizModel(AbsBizModel pNewBizModel)
            throws QBizLogicException, QEJBException, java.rmi.RemoteException;
    
    public void updateNoCmBizModel(AbsBizModel pBizModel)
            throws QBizLogicException, QEJBException, java.rmi.RemoteException;
    
    public void removeNoCmBizModel(String pBizModelOID)
            throws QBizLogicException, QEJBException, java.rmi.RemoteException;
    
    /**
     * Lookup by ID needs the form definition class. Lookup by PK does not.
     */
    public AbsBizModel findNoCmBizModelByID(String pBizModelOID,
            Class pFormDefinitionClass) throws QEJBException, RemoteException;
   
    public AbsBizModel findNoCmBizModelByPK(String pBizModelPK)
            throws QEJBException, RemoteException;

    public AbsEntity findEntityByPK(String pEntityPK)
            throws QEJBException, RemoteException;
    
	/**
	 * Each monitor method returns a Map built by the implementation from its cache.
	 */
	public Map monitorCmItemOnlyInCache() throws QEJBException,
			RemoteException;

	public Map monitorLastUsableVersionInCache() throws QEJBException,
			RemoteException;

	public Map monitorModelsInCache() throws RemoteException,
			QEJBException;
	
	public void clearCache() throws QEJBException, RemoteException;

	/**
	 * Looks up the entity by OID and takes pIsWithDetail. The overload below takes the entity
	 * itself and has no detail flag.
	 */
	public SchemaCheckReport checkTablesByEntityOID(String pDefEntityOID,
			boolean pIsWithDetail) throws QBizLogicException, QEJBException,
			java.rmi.RemoteException;
	
    public SchemaCheckReport checkTablesByEntity(AbsEntity pDefEntity)
    throws QBizLogicException, QEJBException,
            java.rmi.RemoteException;
    
    /**
     * Get the service configuration object.
     * 
     * @return the service configuration object.
     */
    public ServiceConfig getQServiceCfg() 
            throws QEJBException, RemoteException;
    
    /**
     * Update the service configuration object.
     * 
     * <p>
     * If <code>pIsForce</code>is set to <code>false</code>, this method will 
     * response to the DB version to the version of service configuration on the 
     * server. That is, for each service configuration object, this method won't 
     * update the version of object to <code>pCfgDTO</code>'s. On the contrary, 
     * this method will increase the version of the configuration object on the
     * server by 1.
     * </p>
     * <p>
     * If <code>pIsForce</code>is set to <code>true</code>, this method will  
     * force to set the both version of service configuration to 
     * <code>pCfgDTO</code>'s version. That is, for each service configuration 
     * object, this method will explicitly set its version to 
     * <code>pCfgDTO</code>'s.
     * </p>
     * 
     * @param pCfgDTO 
     *          the service configuration object
     * @param pIsForce 
     *          set to <code>true</code> if force version;<code>false</code> if not. 
     */
    void updateQServiceCfg(ServiceConfig pCfgDTO, boolean pIsForce)
            throws QEJBException, RemoteException;
    
    /**
     * Reload service configuration object.
     * 
     * @return the service configuration object.
     */
    public ServiceConfig reloadQServiceCfg()
    		throws QEJBException, RemoteException;
    
}
