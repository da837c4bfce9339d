/*
 * Declares the local client view of the paged list facade bean, obtained through create() on
 * PageListReaderFacadeLocalHome. Because it extends EJBLocalObject, its methods declare only
 * Exception and not RemoteException. It offers a subset of the remote PageListReaderFacade methods
 * with the same parameter orders. The SysIntegrated, draft, reassigned, rollbackable and trace
 * lists, among others, are reachable only through the remote interface.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBLocalObject;

/**
 * <p>
 * This class defines the method signatures for a facade bean that will provide
 * paged cached lists.
 */
public interface PageListReaderFacadeLocal extends EJBLocalObject {

	/**
	 * Returns a <code>ListResultsTO<code> for all the AbortableProcessInstance of current 
	 * <code>Performer<code>
	 * @return ListResultsTO
	 */
	ListResultsTO getAbortableProcessInstList(int pageNumber, int pageSize,
			String orderByBuf, Map filterToTypeMap, Locale displayLocale)
			throws Exception;

	/**
	 * Same query as the method above, without the filter map.
	 */
	ListResultsTO getAbortableProcessInstList(int pageNumber, int pageSize,
			String orderByBuf, Locale displayLocale) throws Exception;

	/**
	 * No Locale is taken for activity notifications, matching the remote signature.
	 */
	ListResultsTO getActNotiList(int pNumber, int pSize, String pOrderBy,
			Map pFetchTypeMap) throws Exception;

	ListResultsTO getActNotiList(int pNumber, int pSize, String pOrderBy)
			throws Exception;

	ListResultsTO getDoneWorkItemList(int pNumber, int pSize, String pOrderBy,
			Locale pDesiredLocale) throws Exception;

	/**
	 * Returns a <code>ListResultsTO<code> for all the validate FormDefinitions
	 * in database, filter by formDefinitionNameType.
	 * 
	 * @param filterNameTypes
	 *            The name types of the FormDefinitionNameType. (a collection of
	 *            String). Set to <code>null</code> to disable this filter.
	 */
	ListResultsTO getFormDefinitionList(int pNumber, int pSize,
			List filterNameTypes) throws Exception;

	/**
	 * Returns a <code>ListResultsTO<code> for all the FormDefinitions in
	 * database.
	 * 
	 */
	ListResultsTO getFormDefinitionList(int pNumber, int pSize) throws Exception;

	/**
	 * Five-parameter form with the fetch-type map placed before the locale; the next overload
	 * omits the map.
	 */
	ListResultsTO getNoticeWorkItemList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	ListResultsTO getNoticeWorkItemList(int pNumber, int pSize,
			String pOrderBy, Locale pDesiredLocale) throws Exception;

	/**
	 * Participants are filtered by ParticipantType and a condition map, without an ordering string
	 * or locale.
	 */
	ListResultsTO getParticipantList(int pNumber, int pSize,
			ParticipantType participantType, Map filterCondition)
			throws Exception;

	ListResultsTO getPerformableWorkItemList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	ListResultsTO getPerformableWorkItemList(int pNumber, int pSize,
			String pOrderBy, Locale pDesiredLocale) throws Exception;

	/**
	 * The ordering string precedes the work item OID; both are Strings, so swapped arguments would
	 * still compile.
	 */
	public ListResultsTO getReassignableUserList(int pNumber, int pSize,
			String pOrderBy, String pWorkItemOID, Map pFetchTypeMap)
			throws Exception;

	/**
	 * Users are chosen by a collection of OIDs and a collection of organization ids.
	 */
	public ListResultsTO getUserList(int pNumber, int pSize, Collection pOIDs,
			Collection pOrganIds) throws Exception;

	public ListResultsTO getWfNotificationList(int pNumber, int pSize, String pOrderBy)
			throws Exception;

	public ListResultsTO getWfNotificationList(int pNumber, int pSize,
			String pOrderBy, Map pFetchTypeMap) throws Exception;

	/**
	 * The Group and Mcloud list methods, down to getMcloudBatchWorkItemList, share the shape of
	 * page number, page size, order, fetch-type map and locale.
	 */
	public ListResultsTO getGroupWorkItemList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	public ListResultsTO getGroupNoticeList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	public ListResultsTO getMcloudWorkItemList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	public ListResultsTO getMcloudNoticeList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	public ListResultsTO getGroupTraceProcssList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	public ListResultsTO getMcloudTraceProcessList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	public ListResultsTO getGroupRejectableList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	public ListResultsTO getMcloudRejectableList(int pNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

	/**
	 * Report definitions take no ordering string; the second overload inserts a fetch-type map
	 * before the locale.
	 */
	public ListResultsTO getReportDefinitionList(int pNumber, int pSize,
			Locale pDesiredLocale) throws Exception;

	public ListResultsTO getReportDefinitionList(int pNumber, int pSize,
			Map pFetchTypeMap, Locale pDesiredLocale) throws Exception;

	public ListResultsTO getMcloudBatchWorkItemList(int pageNumber, int pSize,
			String order, Map pFetchTypeMap, Locale pDesiredLocale)
			throws Exception;

}
