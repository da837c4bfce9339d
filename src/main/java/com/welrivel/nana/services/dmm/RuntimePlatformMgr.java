package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.SortedSet;

/**
 * Remote interface for runtime platforms. Every call can also fail with RemoteException.
 */
public interface RuntimePlatformMgr extends javax.ejb.EJBObject
{
    public static final String JNDI_NAME = "RuntimePlatformMgr";

	/**
	 * The argument is the platform OID.
	 */
	public RuntimePlatform findById(String pRuntimePlatformOID) 
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public String createRuntimePlatform(RuntimePlatform pNewRuntimePlatform) throws QBizLogicException,QEJBException, java.rmi.RemoteException;

	public void updateRuntimePlatform(RuntimePlatform pUpdateRuntimePlatform) 
		throws QBizLogicException,QEJBException,java.rmi.RemoteException;  

	public void removeRuntimePlatform(String pRuntimePlatformOID) 
		throws QBizLogicException,QEJBException,java.rmi.RemoteException;  
	
	/**
	 * The result is a SortedSet, so platform objects must be mutually comparable or the set must
	 * carry a comparator.
	 */
	public SortedSet listAllRuntimePlatforms()
		throws QEJBException, java.rmi.RemoteException;
	
	/**
     * Given a platform oid, return a list of entity objects those using this
     * platform.
     * 
     * @param pRuntimePlatformOID
     * @return list of entity objects using this platform
     * @exception QEJBException
     * @exception RemoteException
     */
    public List listEntitiesWhoUseThisPlatform(
            String pRuntimePlatformOID) throws QEJBException, RemoteException;
    
}
