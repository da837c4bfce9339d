/*
 * Serves paged lists of workflow data (process instances, work items, notices, drafts, users,
 * participants, definitions, license and connection statistics) through one facade. Every public
 * method builds a lambda that constructs a list reader and makes a single call on it, then hands
 * that lambda and an operation name to read. The class holds no state besides its serialization
 * id, so each request works only from its arguments and the reader it creates. Overloads of the
 * same list differ only in which optional arguments (condition map, locale) they forward, and each
 * one calls the reader overload of the same shape. The trace process list is the one path that
 * calls readTraceList instead of building a reader here.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ParticipantType;
import com.welrivel.nana.services.listreader.MOffice.GroupNoticeListReader;
import com.welrivel.nana.services.listreader.MOffice.GroupRejectableListReader;
import com.welrivel.nana.services.listreader.MOffice.GroupTraceProcessListReader;
import com.welrivel.nana.services.listreader.MOffice.GroupWorkItemListReader;
import com.welrivel.nana.services.listreader.MOffice.McloudNoticeListReader;
import com.welrivel.nana.services.listreader.MOffice.McloudRejectableListReader;
import com.welrivel.nana.services.listreader.MOffice.McloudTraceProcessListReader;
import com.welrivel.nana.services.listreader.MOffice.McloudWorkItemListReader;
import com.welrivel.nana.services.listreader.sysintegration.PrsMappingKeyListReader;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Session bean of PageListReaderFacade and its local view: each method reads one page through a
 * new list reader, the arguments passed in the reader's order (page size, page number, user OID,
 * conditions, locale).
 */
public class PageListReaderFacadeBean extends AbstractListReaderFacadeBean {

    /**
     * Fixed id for Java serialization; this is the only field, so no value carries over from one
     * call to the next.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Abortable process instances for one user; the condition map and locale are forwarded
     * unchanged, in the reader's argument order.
     */
    public ListResultsTO getAbortableProcessInstList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // The reader is constructed inside the lambda body, so no reader exists until read invokes
        // the lambda, and each invocation gets a fresh instance that shares nothing with other
        // requests.
        return read("getAbortableProcessInstList", () -> new AbortableProcessInstListReader()
                .getAbortableProcessInstList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    /**
     * Form without conditions: it calls the reader's four-argument overload instead of passing a
     * null or empty map to the five-argument one, so what "no conditions" means is up to the
     * reader.
     */
    public ListResultsTO getAbortableProcessInstList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Locale pLocale) throws Exception {
        return read("getAbortableProcessInstList", () -> new AbortableProcessInstListReader()
                .getAbortableProcessInstList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    /**
     * The facade name reads InstSysIntegrated while the reader method reads SysIntegratedInst; the
     * operation name given to read follows the facade's spelling.
     */
    public ListResultsTO getAbortableProcessInstSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Locale pLocale) throws Exception {
        return read("getAbortableProcessInstSysIntegratedList", () -> new AbortableProcessInstListReader()
                .getAbortableProcessSysIntegratedInstList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    /**
     * Five-argument form of the system-integrated abortable list; pConditionMap sits between the
     * user OID and the locale, as in the reader.
     */
    public ListResultsTO getAbortableProcessInstSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Map pConditionMap, final Locale pLocale) throws Exception {
        return read("getAbortableProcessInstSysIntegratedList", () -> new AbortableProcessInstListReader()
                .getAbortableProcessSysIntegratedInstList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    /**
     * Neither activity notification overload takes a locale; the condition map is the only
     * optional argument.
     */
    public ListResultsTO getActNotiList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap) throws Exception {
        return read("getActNotiList",
                () -> new ActivityNotiListReader().getActNotiList(pPageSize, pPageNo, pUserOID, pConditionMap));
    }

    public ListResultsTO getActNotiList(final int pPageSize, final int pPageNo, final String pUserOID)
            throws Exception {
        // Three-argument form, which calls the reader's overload that takes no map.
        return read("getActNotiList", () -> new ActivityNotiListReader().getActNotiList(pPageSize, pPageNo, pUserOID));
    }

    /**
     * Done work items have a single entry point: it always passes a locale and never a condition
     * map.
     */
    public ListResultsTO getDoneWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Locale pLocale) throws Exception {
        return read("getDoneWorkItemList",
                () -> new DoneWorkItemListReader().getDoneWorkItemList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    /**
     * Form definitions are not tied to a user: this overload narrows by a plain list of process
     * ids, passed to the reader as is.
     */
    public ListResultsTO getFormDefinitionList(final int pPageSize, final int pPageNo, final List pProcessIds)
            throws Exception {
        return read("getFormDefinitionList",
                () -> new FormDefinitionListReader().getFormDefinitionList(pPageSize, pPageNo, pProcessIds));
    }

    public ListResultsTO getFormDefinitionList(final int pPageSize, final int pPageNo) throws Exception {
        // Page-only form, which calls the reader's two-argument overload.
        return read("getFormDefinitionList",
                () -> new FormDefinitionListReader().getFormDefinitionList(pPageSize, pPageNo));
    }

    /**
     * Notice work items for a user, with conditions; the same reader also serves the
     * system-integrated and single-work-item variants below.
     */
    public ListResultsTO getNoticeWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        return read("getNoticeWorkItemList", () -> new NoticeWorkItemListReader()
                .getNoticeWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getNoticeWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Locale pLocale) throws Exception {
        // Four-argument form, which calls the reader overload without a condition map.
        return read("getNoticeWorkItemList", () -> new NoticeWorkItemListReader()
                .getNoticeWorkItemList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    public ListResultsTO getNoticeWorkItemSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Map pConditionMap, final Locale pLocale) throws Exception {
        // System-integrated notice list with conditions, reached through a separately named reader
        // method rather than a flag.
        return read("getNoticeWorkItemSysIntegratedList", () -> new NoticeWorkItemListReader()
                .getNoticeWorkItemSysIntegratedList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getNoticeWorkItemSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Locale pLocale) throws Exception {
        return read("getNoticeWorkItemSysIntegratedList", () -> new NoticeWorkItemListReader()
                .getNoticeWorkItemSysIntegratedList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    /**
     * Reads the notices of one work item rather than a page: no page size or number is passed,
     * only the user OID, the work item OID and the locale, yet the result still comes back as a
     * ListResultsTO.
     */
    public ListResultsTO getNoticeWorkItemForWorkItemOID(final String pUserOID, final String pWorkItemOID,
            final Locale pLocale) throws Exception {
        return read("getNoticeWorkItemForWorkItemOID", () -> new NoticeWorkItemListReader()
                .getNoticeWorkItemForWorkItemOID(pUserOID, pWorkItemOID, pLocale));
    }

    /**
     * A ParticipantType takes the place of the user OID, and no locale is passed; pCondition is
     * forwarded unchanged.
     */
    public ListResultsTO getParticipantList(final int pPageSize, final int pPageNo,
            final ParticipantType pParticipantType, final Map pCondition) throws Exception {
        return read("getParticipantList", () -> new ParticipantListReader()
                .getParticipantList(pPageSize, pPageNo, pParticipantType, pCondition));
    }

    public ListResultsTO getPerformableWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // Performable work items for a user; this reader, like the notice reader, has plain,
        // system-integrated and single-work-item methods.
        return read("getPerformableWorkItemList", () -> new PerformableWorkItemListReader()
                .getPerformableWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getPerformableWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Locale pLocale) throws Exception {
        return read("getPerformableWorkItemList", () -> new PerformableWorkItemListReader()
                .getPerformableWorkItemList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    public ListResultsTO getPerformableWorkItemSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Map pConditionMap, final Locale pLocale) throws Exception {
        // System-integrated performable list with conditions, reached through its own reader
        // method.
        return read("getPerformableWorkItemSysIntegratedList", () -> new PerformableWorkItemListReader()
                .getPerformableWorkItemSysIntegratedList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getPerformableWorkItemSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Locale pLocale) throws Exception {
        return read("getPerformableWorkItemSysIntegratedList", () -> new PerformableWorkItemListReader()
                .getPerformableWorkItemSysIntegratedList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    public ListResultsTO getPerformableWorkItemForWorkItemOID(final String pUserOID, final String pWorkItemOID,
            final Locale pLocale) throws Exception {
        // Same unpaged, single-work-item shape as getNoticeWorkItemForWorkItemOID, on the
        // performable reader.
        return read("getPerformableWorkItemForWorkItemOID", () -> new PerformableWorkItemListReader()
                .getPerformableWorkItemForWorkItemOID(pUserOID, pWorkItemOID, pLocale));
    }

    /**
     * The only paged call here that passes both a user OID and a work item OID, which come ahead
     * of the conditions.
     */
    public ListResultsTO getReassignableUserList(final int pPageSize, final int pPageNo, final String pUserOID,
            final String pWorkItemOID, final Map pConditions) throws Exception {
        return read("getReassignableUserList", () -> new ReassignableUserListReader()
                .getReassignableUserList(pPageSize, pPageNo, pUserOID, pWorkItemOID, pConditions));
    }

    /**
     * Conditions and sort orders arrive as two Collections rather than a Map, and neither a user
     * OID nor a locale is passed.
     */
    public ListResultsTO getUserList(final int pPageSize, final int pPageNo, final Collection pConditions,
            final Collection pOrderBys) throws Exception {
        return read("getUserList",
                () -> new UserListReader().getUserList(pPageSize, pPageNo, pConditions, pOrderBys));
    }

    public ListResultsTO getWfNotificationList(final int pPageSize, final int pPageNo, final String pUserOID)
            throws Exception {
        // The facade name says WfNotification while the reader method is getNotificationList; the
        // operation name passed to read is the facade's.
        return read("getWfNotificationList",
                () -> new WfNotificationListReader().getNotificationList(pPageSize, pPageNo, pUserOID));
    }

    public ListResultsTO getWfNotificationList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap) throws Exception {
        return read("getWfNotificationList", () -> new WfNotificationListReader()
                .getNotificationList(pPageSize, pPageNo, pUserOID, pConditionMap));
    }

    /**
     * The role in pConditions (TracerRoleType) picks the reader; see readTraceList.
     */
    public ListResultsTO getTraceProcInstList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditions, final Locale pLocale) throws Exception {
        // No reader is built in this class here: the lambda calls readTraceList with all five
        // arguments in the facade's order, so which reader runs is settled only when read invokes
        // the lambda.
        return read("getTraceProcInstList",
                () -> readTraceList(pPageSize, pPageNo, pUserOID, pConditions, pLocale));
    }

    public ListResultsTO getDraftList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap) throws Exception {
        // Drafts take no locale in either overload.
        return read("getDraftList",
                () -> new DraftListReader().getDraftList(pPageSize, pPageNo, pUserOID, pConditionMap));
    }

    public ListResultsTO getDraftList(final int pPageSize, final int pPageNo, final String pUserOID)
            throws Exception {
        return read("getDraftList", () -> new DraftListReader().getDraftList(pPageSize, pPageNo, pUserOID));
    }

    public ListResultsTO getReassignedWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // Reassigned work items for a user, with conditions; the same reader also supplies the
        // reassignment records and the system-integrated lists.
        return read("getReassignedWorkItemList", () -> new ReassignedWorkItemListReader()
                .getReassignedWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getReassignedWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Locale pLocale) throws Exception {
        return read("getReassignedWorkItemList", () -> new ReassignedWorkItemListReader()
                .getReassignedWorkItemList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    /**
     * Returns a TreeMap rather than a ListResultsTO, and this compiles without a cast only because
     * read is generic in its result type; the lookup uses just the work assignment OID, with no
     * paging.
     */
    public TreeMap getReassignInfoRecords(final String pWorkAssignmentOID) throws Exception {
        return read("getReassignInfoRecords",
                () -> new ReassignedWorkItemListReader().getReassignInfoRecords(pWorkAssignmentOID));
    }

    public ListResultsTO getReassignedWorkItemSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Map pConditionMap, final Locale pLocale) throws Exception {
        // System-integrated reassigned list with conditions, through its own reader method.
        return read("getReassignedWorkItemSysIntegratedList", () -> new ReassignedWorkItemListReader()
                .getReassignedWorkItemSysIntegratedList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getReassignedWorkItemSysIntegratedList(final int pPageSize, final int pPageNo,
            final String pUserOID, final Locale pLocale) throws Exception {
        return read("getReassignedWorkItemSysIntegratedList", () -> new ReassignedWorkItemListReader()
                .getReassignedWorkItemSysIntegratedList(pPageSize, pPageNo, pUserOID, pLocale));
    }

    public ListResultsTO getRollbackableWorkItemSysIntegratedList(final String pUserOID, final Map pConditionMap,
            final Locale pLocale) throws Exception {
        // Rollbackable lists take no page size or page number; this facade passes none, so any
        // paging is left to the reader.
        return read("getRollbackableWorkItemSysIntegratedList", () -> new RollbackableWorkListReader()
                .getRollbackableWorkItemSysIntegratedList(pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getRollbackableWorkItemSysIntegratedList(final String pUserOID, final Locale pLocale)
            throws Exception {
        return read("getRollbackableWorkItemSysIntegratedList", () -> new RollbackableWorkListReader()
                .getRollbackableWorkItemSysIntegratedList(pUserOID, pLocale));
    }

    public ListResultsTO getRollbackableWorkItemList(final String pUserOID, final Map pConditionMap,
            final Locale pLocale) throws Exception {
        // Plain rollbackable list with conditions; same unpaged shape as the system-integrated
        // form.
        return read("getRollbackableWorkItemList", () -> new RollbackableWorkListReader()
                .getRollbackableWorkItemList(pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getRollbackableWorkItemList(final String pUserOID, final Locale pLocale) throws Exception {
        return read("getRollbackableWorkItemList",
                () -> new RollbackableWorkListReader().getRollbackableWorkItemList(pUserOID, pLocale));
    }

    /**
     * Takes an array of authority group OIDs in place of a user OID and hands it to the reader as
     * is.
     */
    public ListResultsTO getAuthorizedProcessInstList(final int pPageSize, final int pPageNo,
            final String[] pAuthorityGroupOIDs, final Map pConditions, final Locale pLocale) throws Exception {
        return read("getAuthorizedProcessInstList", () -> new AuthorizedPrsInsListReader()
                .getAuthorizedProcessInstList(pPageSize, pPageNo, pAuthorityGroupOIDs, pConditions, pLocale));
    }

    /**
     * Suspended invoke activities are not scoped by a user OID; only the condition map and locale
     * are forwarded with the paging values.
     */
    public ListResultsTO getSuspendedInvokeActList(final int pPageSize, final int pPageNo, final Map pConditionMap,
            final Locale pLocale) throws Exception {
        return read("getSuspendedInvokeActList", () -> new SuspendedInvokeActListReader()
                .getSuspendedInvokeActList(pPageSize, pPageNo, pConditionMap, pLocale));
    }

    public ListResultsTO getProcessMappingKeyList(final int pPageSize, final int pPageNo, final Map pConditionMap,
            final Locale pLocale) throws Exception {
        // The mapping-key reader comes from the sysintegration subpackage, unlike most readers
        // built here.
        return read("getProcessMappingKeyList", () -> new PrsMappingKeyListReader()
                .getProcessMappingKeyList(pPageSize, pPageNo, pConditionMap, pLocale));
    }

    public ListResultsTO getConnectedUserInfoList(final int pPageSize, final int pPageNo) throws Exception {
        // Connected user info takes only the page size and page number.
        return read("getConnectedUserInfoList",
                () -> new ConnectedUserInfoListReader().getConnectedUserInfoList(pPageSize, pPageNo));
    }

    public ListResultsTO getTotalLicenseStatRcd(final int pPageSize, final int pPageNo) throws Exception {
        // License statistics likewise take only the paging values.
        return read("getTotalLicenseStatRcd",
                () -> new LicenseStatRcdAllListReader().getTotalLicenseStatRcd(pPageSize, pPageNo));
    }

    public ListResultsTO getFormDataObjectsList(final int pPageSize, final int pPageNo, final Map pConditions,
            final Locale pLocale) throws Exception {
        // The facade name getFormDataObjectsList maps to the reader method findFormDataObjecs; the
        // operation name follows the facade.
        return read("getFormDataObjectsList", () -> new FormDataObjectListReader()
                .findFormDataObjecs(pPageSize, pPageNo, pConditions, pLocale));
    }

    public ListResultsTO getGroupWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // The Group and Mcloud readers come from the MOffice subpackage, and each one takes the
        // full five-argument set.
        return read("getGroupWorkItemList", () -> new GroupWorkItemListReader()
                .getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getGroupNoticeList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        return read("getGroupNoticeList", () -> new GroupNoticeListReader()
                .getGroupNoticeList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getMcloudWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        return read("getMcloudWorkItemList", () -> new McloudWorkItemListReader()
                .getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getMcloudNoticeList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        return read("getMcloudNoticeList", () -> new McloudNoticeListReader()
                .getMcloudNoticeList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getGroupTraceProcssList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // GroupTraceProcessListReader is called through a method named getGroupWorkItemList, the
        // same name as on GroupWorkItemListReader; the facade's own name, spelled
        // getGroupTraceProcssList, is what is passed to read.
        return read("getGroupTraceProcssList", () -> new GroupTraceProcessListReader()
                .getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getMcloudTraceProcessList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // McloudTraceProcessListReader is likewise called through getMcloudWorkItemList.
        return read("getMcloudTraceProcessList", () -> new McloudTraceProcessListReader()
                .getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getGroupRejectableList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // GroupRejectableListReader is also called through getGroupWorkItemList; which list comes
        // back depends on the reader class, not on the method name.
        return read("getGroupRejectableList", () -> new GroupRejectableListReader()
                .getGroupWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getMcloudRejectableList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // McloudRejectableListReader follows the same pattern, through getMcloudWorkItemList.
        return read("getMcloudRejectableList", () -> new McloudRejectableListReader()
                .getMcloudWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getReportDefinitionList(final int pPageSize, final int pPageNo, final Locale pLocale)
            throws Exception {
        // Report definitions take a locale but no user OID; this form passes no conditions.
        return read("getReportDefinitionList",
                () -> new ReportDefinitionListReader().getReportDefinitionList(pPageSize, pPageNo, pLocale));
    }

    public ListResultsTO getReportDefinitionList(final int pPageSize, final int pPageNo, final Map pConditionMap,
            final Locale pLocale) throws Exception {
        // Form with a condition map, which calls the reader's four-argument overload.
        return read("getReportDefinitionList", () -> new ReportDefinitionListReader()
                .getReportDefinitionList(pPageSize, pPageNo, pConditionMap, pLocale));
    }

    public ListResultsTO getMcloudBatchWorkItemList(final int pPageSize, final int pPageNo, final String pUserOID,
            final Map pConditionMap, final Locale pLocale) throws Exception {
        // Uses the same reader class as getMcloudWorkItemList but calls its batch method, with the
        // same five arguments in the same order.
        return read("getMcloudBatchWorkItemList", () -> new McloudWorkItemListReader()
                .getMcloudBatchWorkItemList(pPageSize, pPageNo, pUserOID, pConditionMap, pLocale));
    }
}
