/*
 * Declares the remote client view of the paged list facade bean, which clients obtain through
 * create() on PageListReaderFacadeHome. Each method is a query for one kind of list, and every
 * method except getReassignInfoRecords returns a ListResultsTO. Most list methods come in
 * overloaded pairs: one takes an extra Map of filter or fetch conditions and the other does not.
 * Because the interface extends EJBObject, every method declares RemoteException as well as
 * Exception.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.ejb.EJBObject;

/**
 * <p>
 * This class defines the method signatures for a facade bean that will provide
 * paged cached lists.
 */
public interface PageListReaderFacade extends EJBObject {

	/**
	 * Returns a <code>ListResultsTO<code> for all the AbortableProcessInstance of current 
	 * <code>Performer<code>
	 * @return ListResultsTO
	 */
	ListResultsTO getAbortableProcessInstList(int pageNumber, int pageSize,
			String orderByBuf, Map filterToTypeMap, Locale displayLocale)
			throws Exception, RemoteException;

	/**
	 * Overload of the previous method without the filter map; the page number, page size, ordering
	 * string and display locale are passed in the same positions.
	 */
	ListResultsTO getAbortableProcessInstList(int pageNumber, int pageSize,
			String orderByBuf, Locale displayLocale) throws Exception,
			RemoteException;

	/**
	 * System-integrated counterpart of the abortable process instance list; the SysIntegrated
	 * methods appear only in this remote interface and not in PageListReaderFacadeLocal.
	 */
	ListResultsTO getAbortableProcessInstSysIntegratedList(int pageNumber,
			int pageSize, String orderByBuf, Locale displayLocale)
			throws Exception, RemoteException;

	/**
	 * Same query with an added filter map, which sits before the Locale as in the other filtered
	 * overloads.
	 */
	ListResultsTO getAbortableProcessInstSysIntegratedList(int pageNumber,
			int pageSize, String orderByBuf, Map filterToTypeMap,
			Locale displayLocale) throws Exception, RemoteException;

	/**
	 * Unlike most list methods, the activity notification lists take no Locale, only paging, an
	 * ordering string and, in this overload, a fetch-type map.
	 */
	ListResultsTO getActNotiList(int pNumber, int pSize, String pOrderBy,
			Map pFetchTypeMap) throws Exception, RemoteException;

	ListResultsTO getActNotiList(int pNumber, int pSize, String pOrderBy)
			throws Exception, RemoteException;

	/**
	 * Has a single signature with no filter map, unlike the neighbouring list methods, which are
	 * overloaded in pairs.
	 */
	ListResultsTO getDoneWorkItemList(int pNumber, int pSize, String pOrderBy,
			Locale pDesiredLocale) throws Exception, RemoteException;

	/**
	 * Returns a <code>ListResultsTO<code> for all the validate FormDefinitions
	 * in database, filter by formDefinitionNameType.
	 * 
	 * @param filterNameTypes
	 *            The name types of the FormDefinitionNameType. (a collection of
	 *            String). Set to <code>null</code> to disable this filter.
	 */
	ListResultsTO getFormDefinitionList(int pNumber, int pSize,
			List filterNameTypes) throws Exception, RemoteException;

	/**
	 * Returns a <code>ListResultsTO<code> for all the FormDefinitions in
	 * database.
	 * 
	 */
	ListResultsTO getFormDefinitionList(int pNumber, int pSize)
			throws Exception, RemoteException;

	/**
	 * Notice work item lists follow the common five-parameter shape of page number, page size,
	 * ordering string, fetch-type map and locale; the four-parameter overload drops the map.
	 */
	ListResultsTO getNoticeWorkItemList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	ListResultsTO getNoticeWorkItemList(int pNumber, int pSize,
			String pOrderBy, Locale pDesiredLocale) throws Exception,
			RemoteException;

	ListResultsTO getNoticeWorkItemSysIntegratedList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	ListResultsTO getNoticeWorkItemSysIntegratedList(int pNumber, int pSize,
			String pOrderBy, Locale pDesiredLocale) throws Exception,
			RemoteException;

	/**
	 * Scoped to one work item OID instead of a page, so no page number or size is passed.
	 */
	ListResultsTO getNoticeWorkItemForWorkItemOID(String pWorkItemOID,
			String pOrderBy, Locale pDesiredLocale) throws Exception,
			RemoteException;

	/**
	 * Filters by a ParticipantType plus a condition map; no ordering string or locale is passed.
	 */
	ListResultsTO getParticipantList(int pNumber, int pSize,
			ParticipantType participantType, Map filterCondition)
			throws Exception, RemoteException;

	ListResultsTO getPerformableWorkItemList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	ListResultsTO getPerformableWorkItemList(int pNumber, int pSize,
			String pOrderBy, Locale pDesiredLocale) throws Exception,
			RemoteException;

	ListResultsTO getPerformableWorkItemSysIntegratedList(int pNumber,
			int pSize, String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	ListResultsTO getPerformableWorkItemSysIntegratedList(int pNumber,
			int pSize, String pOrderBy, Locale pDesiredLocale)
			throws Exception, RemoteException;

	ListResultsTO getPerformableWorkItemForWorkItemOID(String pWorkItemOID,
			String pOrderBy, Locale pDesiredLocale) throws Exception,
			RemoteException;

	/**
	 * The ordering string comes before the work item OID; both are Strings, so swapped arguments
	 * would still compile and must be kept in this order by callers.
	 */
	public ListResultsTO getReassignableUserList(int pNumber, int pSize,
			String pOrderBy, String pWorkItemOID, Map pFetchTypeMap)
			throws Exception, RemoteException;

	/**
	 * Selects users by two collections, OIDs and organization ids, with no ordering string or
	 * locale.
	 */
	public ListResultsTO getUserList(int pNumber, int pSize, Collection pOIDs,
			Collection pOrganIds) throws Exception, RemoteException;

	public ListResultsTO getWfNotificationList(int pNumber, int pSize,
			String pOrderBy) throws Exception, RemoteException;

	public ListResultsTO getWfNotificationList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap) throws Exception,
			RemoteException;

	public ListResultsTO getTraceProcInstList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	/**
	 * Draft lists, like the workflow notification lists, take no Locale.
	 */
	public ListResultsTO getDraftList(int pNumber, int pSize, String pOrderBy,
			Map pFetchTypeMap) throws Exception, RemoteException;

	public ListResultsTO getDraftList(int pNumber, int pSize, String pOrderBy)
			throws Exception, RemoteException;

	public ListResultsTO getReassignedWorkItemList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getReassignedWorkItemList(int pNumber, int pSize,
			String pOrderBy, Locale pDesiredLocale) throws Exception,
			RemoteException;

	/**
	 * The only method here that does not return a ListResultsTO: it takes a single OID and returns
	 * a TreeMap, so its entries come back sorted by key.
	 */
	public TreeMap getReassignInfoRecords(String OID) throws Exception,
			RemoteException;

	public ListResultsTO getReassignedWorkItemSysIntegratedList(int pNumber,
			int pSize, String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getReassignedWorkItemSysIntegratedList(int pNumber,
			int pSize, String pOrderBy, Locale pDesiredLocale) throws Exception,
			RemoteException;

	/**
	 * Rollbackable lists are keyed by a work item OID and, like the other OID-scoped lists, take
	 * no paging arguments.
	 */
	public ListResultsTO getRollbackableWorkItemSysIntegratedList(
			String pWorkItemOID, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getRollbackableWorkItemSysIntegratedList(
			String pWorkItemOID, Locale pDesiredLocale) throws Exception,
			RemoteException;

	public ListResultsTO getRollbackableWorkItemList(String pWorkItemOID,
			Map pFetchTypeMap, Locale pDesiredLocale) throws Exception,
			RemoteException;

	public ListResultsTO getRollbackableWorkItemList(String pWorkItemOID,
			Locale pDesiredLocale) throws Exception, RemoteException;

	/**
	 * Accepts the user OID or OIDs as a String array rather than a Collection, unlike getUserList.
	 */
	public ListResultsTO getAuthorizedProcessInstList(int pNumber, int pSize,
			String[] pUserOIDorOIDs, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getSuspendedInvokeActList(int pNumber, int pSize,
			Map pFetchTypeMap, Locale pDesiredLocale) throws Exception,
			RemoteException;

	public ListResultsTO getProcessMappingKeyList(int pNumber, int pSize,
			Map pFetchTypeMap, Locale pDesiredLocale) throws Exception,
			RemoteException;

	/**
	 * This method and getTotalLicenseStatRcd take only the page number and size, with no ordering,
	 * filter or locale.
	 */
	public ListResultsTO getConnectedUserInfoList(int pNumber, int pSize)
			throws Exception, RemoteException;

	public ListResultsTO getTotalLicenseStatRcd(int pNumber, int pSize)
			throws Exception, RemoteException;

	/**
	 * The Map parameter here is named pint but sits in the same position as the fetch-type maps of
	 * the other methods.
	 */
	public ListResultsTO getFormDataObjectsList(int pNumber, int pSize,
			Map pint, Locale pDesiredLocale) throws Exception, RemoteException;

	/**
	 * The Group and Mcloud methods, including getMcloudBatchWorkItemList at the end, share one
	 * shape: page number, page size, an ordering string named order, a fetch-type map and a
	 * locale.
	 */
	public ListResultsTO getGroupWorkItemList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getGroupNoticeList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getMcloudWorkItemList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getMcloudNoticeList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getGroupTraceProcssList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getMcloudTraceProcessList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	/**
	 * These two name the first argument pageNumber rather than pNumber, but it occupies the same
	 * position as in the other paged methods.
	 */
	public ListResultsTO getGroupRejectableList(int pageNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	public ListResultsTO getMcloudRejectableList(int pageNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

	/**
	 * Report definition lists have no ordering argument; the second overload adds a fetch-type map
	 * before the locale.
	 */
	public ListResultsTO getReportDefinitionList(int pNumber, int pSize,
			Locale pDesiredLocale) throws Exception, RemoteException;

	public ListResultsTO getReportDefinitionList(int pNumber, int pSize,
			Map pFetchTypeMap, Locale pDesiredLocale) throws Exception,
			RemoteException;

	public ListResultsTO getMcloudBatchWorkItemList(int pageNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception, RemoteException;

}
