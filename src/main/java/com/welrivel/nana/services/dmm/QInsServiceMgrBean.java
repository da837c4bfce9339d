package com.welrivel.nana.services.dmm;

import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.data_transfer.dmm.enumTypes.QueryOperatorType;
import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.data_source.IQDataSource;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.services.dmm.bizlogic.IQInstanceService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QEJBException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.listreader.ListResultsTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Session bean of the model data (remote QInsServiceMgr) on IQInstanceService. Callers name the
 * model by its type name, the CM item id followed by the six-digit entity version (e.g.
 * "Order000001"); only definition entities keep data, so the CM item class is DefCmItem. A
 * graph's root object carries its model, which gives the class itself.
 */
public class QInsServiceMgrBean extends AbsQSessionBean {

	private static final long serialVersionUID = 1L;

	private static final String DESC = " DESC";

	private IQInstanceService getService() {
		return QServiceProvider.getInstance().getInsService();
	}

	private Class<? extends AbsCmItem> getCmItemClass(QDataGraph pBizGraph) {
		if (pBizGraph == null || pBizGraph.getRootObject() == null) {
			return null;
		}
		return OrmTypeHelper.findCmItemClassByObject(pBizGraph.getRootObject().getType());
	}

	public Serializable createBizObject(QDataGraph pBizGraph) throws QBizLogicException, QEJBException {
		try {
			return getService().createDataObject(getCmItemClass(pBizGraph), pBizGraph);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * Atomic: the first failure undoes the whole batch and is thrown. Otherwise a graph refused by
	 * the business rules leaves its QBizLogicException in its place of the returned list and the
	 * others are kept; a service failure still ends the batch.
	 */
	public List createBizObjectBatch(List pBizGraphList, boolean pIsAtomic) throws QBizLogicException, QEJBException {
		List<Serializable> tResult = new ArrayList<Serializable>();
		for (Object tGraph : pBizGraphList) {
			try {
				tResult.add(getService().createDataObject(getCmItemClass((QDataGraph) tGraph), (QDataGraph) tGraph));
			} catch (QServiceException e) {
				throw wrap(e);
			} catch (QBizLogicException e) {
				if (pIsAtomic) {
					throw rollback(e);
				}
				getLog().warn("Graph " + tResult.size() + " of the batch is refused: " + e.getMessage());
				tResult.add(e);
			}
		}
		return tResult;
	}

	public int updateBizObject(QDataGraph pBizGraph) throws QBizLogicException, QEJBException {
		try {
			return getService().updateDataObject(getCmItemClass(pBizGraph), pBizGraph);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * A depth of 1 or less reads the root row only (shallow). The service reads without a lock and
	 * always as one call, so pIsAtomic and pLock change nothing.
	 */
	public QDataGraph findBizObjectByPK(Serializable pPK, String pClsName, int pDepth, boolean pIsAtomic,
			boolean pLock) throws QBizLogicException, QEJBException {
		try {
			return getService().findByPK(pPK, DefCmItem.class, OrmTypeHelper.decodeEntityCmItemId(pClsName),
					OrmTypeHelper.decodeEntityVersion(pClsName), pDepth <= 1, false);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * Each criteria entry becomes "property = value"; each order-by entry is a property name,
	 * ascending unless it ends with " DESC". Paging: page size and page number (from 1), 0 reads
	 * all. The list is shallow and of the named version only, so pDepth, pEager and pIsDistinct
	 * have no part in it.
	 */
	public ListResultsTO findBizObjectsShallow(String pClsName, int pDepth, Collection pPropName,
			Collection pOrderBy, Map pCriteria, int pPageSize, int pStartIndex, boolean pEager,
			boolean pIsDistinct) throws QBizLogicException, QEJBException {
		List<QueryCondition> tConds = new ArrayList<QueryCondition>();
		if (pCriteria != null) {
			for (Object tKey : pCriteria.keySet()) {
				tConds.add(new QueryCondition<String>(tKey.toString(), QueryOperatorType.EQUAL,
						(Serializable) pCriteria.get(tKey)));
			}
		}
		Map<String, Boolean> tOrders = new LinkedHashMap<String, Boolean>();
		if (pOrderBy != null) {
			for (Object tOrder : pOrderBy) {
				String tName = tOrder.toString().trim();
				boolean tIsDesc = tName.toUpperCase().endsWith(DESC);
				tOrders.put(tIsDesc ? tName.substring(0, tName.length() - DESC.length()).trim() : tName, !tIsDesc);
			}
		}
		try {
			return getService().findDataObjectsShallow(DefCmItem.class, OrmTypeHelper.decodeEntityCmItemId(pClsName),
					OrmTypeHelper.decodeEntityVersion(pClsName), pPropName, tConds, tOrders, pPageSize, pStartIndex,
					false, false, true);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * Removes the row of the key; rows below it go by the database's cascade, so pCascadeLevel
	 * is not used.
	 */
	public int removeBizObjectByPK(String pClsName, String pPK, int pCascadeLevel)
			throws QBizLogicException, QEJBException {
		try {
			return getService().removeByPK(pPK, DefCmItem.class, OrmTypeHelper.decodeEntityCmItemId(pClsName),
					OrmTypeHelper.decodeEntityVersion(pClsName), null);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}

	/**
	 * @return one row of text for each connection of the pool
	 */
	public List monitorPool() {
		return QServiceProvider.getInstance().getQServiceCfgService().monitorConnection();
	}

	/**
	 * Runs the select in the data source (blank: the system database). With a page size, the rows
	 * are counted by a select around it, without its ORDER BY when pHasOrderBy says it has one.
	 * The query and set names only go to the log.
	 */
	public ListResultsTO queryBySQL(String pQueryName, String pSetName, String pQuerySQL, IQDataSource pDataSource,
			int pPageSize, int pStartIndex, boolean pHasOrderBy) throws QBizLogicException, QEJBException {
		getLog().info("Query " + pQueryName + ", set " + pSetName + ": " + pQuerySQL);
		String tCountSQL = null;
		if (pQuerySQL != null) {
			String tSelect = pQuerySQL;
			int tOrderBy = tSelect.toUpperCase().lastIndexOf("ORDER BY");
			if (pHasOrderBy && tOrderBy > 0) {
				tSelect = tSelect.substring(0, tOrderBy);
			}
			tCountSQL = "SELECT COUNT(*) CNT FROM (" + tSelect + ") TCOUNT";
		}
		try {
			return getService().queryBySQL(pQuerySQL, tCountSQL, "CNT", pDataSource, pPageSize, pStartIndex, false);
		} catch (QServiceException e) {
			throw wrap(e);
		} catch (QBizLogicException e) {
			throw rollback(e);
		}
	}
}
