/*
 * Remote contract for working with model data as QDataGraph objects. It covers creating one object
 * or a batch, updating, finding by primary key or by criteria with paging, removing by key with a
 * cascade level, running named SQL against a given data source, and inspecting a pool.
 */
package com.welrivel.nana.services.dmm;

import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.listreader.ListResultsTO;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This session bean handles the CRUD of model data.
 * 
 */
public interface QInsServiceMgr extends javax.ejb.EJBObject {
	public static final String JNDI_NAME = "QInsServiceMgr";

	/**
	 * The new object's key comes back as a Serializable, the same type that findBizObjectByPK
	 * accepts as its key.
	 */
	public Serializable createBizObject(QDataGraph pBizGraph)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public List createBizObjectBatch(List pBizGraphList, boolean pIsAtomic)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public int updateBizObject(QDataGraph pBizGraph)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	public QDataGraph findBizObjectByPK(Serializable pPK, String pClsName,
			int pDepth, boolean pIsAtomic, boolean pLock)
			throws QBizLogicException, QEJBException, java.rmi.RemoteException;

	/**
	 * Both paged searches here take the page size before the start index and return a
	 * ListResultsTO.
	 */
	public ListResultsTO findBizObjectsShallow(final String pClsName,
			final int pDepth, final Collection pPropName,
			final Collection pOrderBy, final Map pCriteria,
			final int pPageSize, final int pStartIndex, boolean pEager,
			boolean pIsDistinct) throws QBizLogicException, QEJBException,
			java.rmi.RemoteException;

	/**
	 * Unlike findBizObjectByPK, this method takes the key as a String.
	 */
	public int removeBizObjectByPK(String pClsName, String pPK,
			int pCascadeLevel) throws QBizLogicException, QEJBException,
			java.rmi.RemoteException;

	/**
	 * The only method here that declares neither QBizLogicException nor QEJBException.
	 */
	public List monitorPool() throws java.rmi.RemoteException;

	public ListResultsTO queryBySQL(final String pQueryName,
			final String pSetName, final String pQuerySQL,
			IQDataSource pDataSource, int pPageSize, int pStartIndex,
			boolean pHasOrderBy) throws QBizLogicException, QEJBException,
			RemoteException;

}
