/*
 * Exposes each list query of the session bean as one method that builds a fresh reader inside a
 * Read lambda and hands it to the inherited read, so a failing query is logged under the method's
 * name, marks the container transaction for rollback and is rethrown unchanged. Arguments are
 * passed to the reader as given and its result comes back as is, except that the two count methods
 * box the number into an Integer to fit Read's type parameter. The only state shared between calls
 * is the per-locale process package entry in ProcessPackageTOCache, which only
 * getProcessPackageList(Locale) uses, and only with a non-null locale.
 */
package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.SysResourceBundle;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.services.listreader.enumTypes.SearchParameterType;
import com.welrivel.nana.services.listreader.sysintegration.PrsMappingKeyListReader;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session bean of ListReaderFacade: each method reads through a new list reader, the arguments
 * passed in the reader's order. The whole process package list of a locale is kept in
 * ProcessPackageTOCache.
 */
public class ListReaderFacadeBean extends AbstractListReaderFacadeBean {

    private static final long serialVersionUID = 1L;

    /**
     * pProcessPkgId is not checked here, so a null or empty id is left to the reader to handle.
     */
    public ListResultsTO getActDefList(final String pProcessPkgId) throws Exception {
        return read("getActDefList", () -> new ActivityDefListReader().getActivityDefList(pProcessPkgId));
    }

    public ListResultsTO getAppDefList() throws Exception {
        return read("getAppDefList", () -> new ApplicationDefListReader().getAppDefList());
    }

    /**
     * This and the next two overloads each open their own FormCategoryListReader but log under the
     * same label, so a logged failure does not tell which of the three overloads failed.
     */
    public ListResultsTO getFormCategoryList(final String pManagerOID) throws Exception {
        return read("getFormCategoryList", () -> new FormCategoryListReader().getFormCategoryList(pManagerOID));
    }

    public ListResultsTO getFormCategoryList(final PublicationStatusType pType) throws Exception {
        return read("getFormCategoryList", () -> new FormCategoryListReader().getFormCategoryList(pType));
    }

    public ListResultsTO getFormCategoryList() throws Exception {
        return read("getFormCategoryList", () -> new FormCategoryListReader().getFormCategoryList());
    }

    /**
     * The form id, version and criteria map go straight to the reader; no argument is checked or
     * copied here.
     */
    public ListResultsTO getFormDataSearchList(final String pFormId, final int pFormVersion, final Map pCriteria)
            throws Exception {
        return read("getFormDataSearchList",
                () -> new FormDataSearchListReader().getFormDataSearchList(pFormId, pFormVersion, pCriteria));
    }

    public ListResultsTO getFormDefHistoryList(final String pFormCmItemOID) throws Exception {
        return read("getFormDefHistoryList",
                () -> new FormDefinitionHistoryListReader().getFormDefinitionHistoryList(pFormCmItemOID));
    }

    /**
     * Conditions and order-bys are untyped Collections; their element types are whatever the
     * reader expects, since nothing here looks inside them.
     */
    public ListResultsTO getFunctionDefinitionList(final Collection pConditions, final Collection pOrderBys)
            throws Exception {
        return read("getFunctionDefinitionList",
                () -> new FunctionDefinitionListReader().getFunctionDefinitionList(pConditions, pOrderBys));
    }

    public ListResultsTO getRoleDefinitionList(final Collection pConditions, final Collection pOrderBys)
            throws Exception {
        return read("getRoleDefinitionList",
                () -> new RoleDefinitionListReader().getRoleDefinitionList(pConditions, pOrderBys));
    }

    public ListResultsTO getFunctionLevelList(final Collection pConditions, final Collection pOrderBys)
            throws Exception {
        return read("getFunctionLevelList",
                () -> new FunctionLevelListReader().getFunctionLevelList(pConditions, pOrderBys));
    }

    public ListResultsTO getGroupList(final Collection pConditions, final Collection pOrderBys) throws Exception {
        return read("getGroupList", () -> new GroupListReader().getGroupList(pConditions, pOrderBys));
    }

    /**
     * Like most methods here, one reader call with one argument, and its ListResultsTO is returned
     * without change.
     */
    public ListResultsTO getInvokableOUList(final String pUserOID) throws Exception {
        return read("getInvokableOUList", () -> new InvokableOUListReader().getInvokableOUList(pUserOID));
    }

    public ListResultsTO getInvokableProcessPkgList(final String pUserOID, final Locale pLocale) throws Exception {
        return read("getInvokableProcessPkgList",
                () -> new InvokableProcessPkgListReader().getInvokableProcessPkgList(pUserOID, pLocale));
    }

    public ListResultsTO getOrganizationList() throws Exception {
        return read("getOrganizationList", () -> new OrganizationListReader().getOrganizationList());
    }

    public ListResultsTO getOrgMemberList(final Map pCondition) throws Exception {
        return read("getOrgMemberList", () -> new OrgMemberListReader().getOrgMemberList(pCondition));
    }

    /**
     * pOrgUnitType is passed on beside the conditions and order-bys, in the reader's own parameter
     * order.
     */
    public ListResultsTO getOrgUnitList(final Collection pConditions, final Collection pOrderBys,
            final OrganizationUnitType pOrgUnitType) throws Exception {
        return read("getOrgUnitList",
                () -> new OrgUnitListReader().getOrgUnitList(pConditions, pOrderBys, pOrgUnitType));
    }

    /**
     * This and the OID variant below use the same reader class but call different methods on it,
     * keyed by id or by OID.
     */
    public ListResultsTO getParamForProcInvokingListById(final String pProcessPkgId) throws Exception {
        return read("getParamForProcInvokingListById",
                () -> new ParamForProcInvokingListReader().getParamForProcInvokingListById(pProcessPkgId));
    }

    public ListResultsTO getParamForProcInvokingListByOID(final String pProcessPkgOID) throws Exception {
        return read("getParamForProcInvokingListByOID",
                () -> new ParamForProcInvokingListReader().getParamForProcInvokingListByOID(pProcessPkgOID));
    }

    public ListResultsTO getPhraseList(final SearchParameterType pSearchType, final String pUserOID)
            throws Exception {
        return read("getPhraseList", () -> new PhraseListReader().getPhraseList(pSearchType, pUserOID));
    }

    /**
     * Written with its full package name because the imported PublicationStatusType is the form
     * one, and the two types share a simple name.
     */
    public ListResultsTO getProcessPackageList(
            final com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType pStatus,
            final Locale pLocale) throws Exception {
        return read("getProcessPackageList",
                () -> new ProcessPackageListReader().getProcessPackageList(pStatus, pLocale));
    }

    public ListResultsTO getProcessPackageList(
            final com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType pStatus,
            final String pManagerOID, final Locale pLocale) throws Exception {
        return read("getProcessPackageList",
                () -> new ProcessPackageListReader().getProcessPackageList(pStatus, pManagerOID, pLocale));
    }

    /**
     * The cache is looked up by locale, so a null locale skips it and reads the whole list anew on
     * every call; either path runs inside read, so a failure in the cache path is logged and rolls
     * back too.
     */
    public ListResultsTO getProcessPackageList(final Locale pLocale) throws Exception {
        return read("getProcessPackageList", () -> (pLocale == null)
                ? new ProcessPackageListReader().getProcessPackageList(pLocale)
                : getCachedProcessPackageList(pLocale));
    }

    /**
     * The whole process package list of a locale from ProcessPackageTOCache. It is read again once
     * it is older than LIFE_CYCLE; while one call reads it again, the others get the older list
     * until it is older than LIFE_CYCLE_LIMIT.
     */
    private ListResultsTO getCachedProcessPackageList(Locale pLocale) throws Exception {
        // Each cached entry is a map holding the list, the time its read started and a flag for a
        // read in progress, all under ProcessPackageTOCache keys.
        ProcessPackageTOCache tCache = ProcessPackageTOCache.getInstance();
        // A null entry means nothing is cached for this locale yet; the age checks are skipped and
        // this call reads the list.
        ConcurrentHashMap<String, Object> tEntry = tCache.fetchProcessPackageTOByLocale(pLocale);
        // Taken before the read, so the stored time is the start of the read and the list's age
        // includes how long the read took.
        long tNow = System.currentTimeMillis();
        if (tEntry != null) {
            // Both times come from System.currentTimeMillis, so the age and the two limits it is
            // compared with are in milliseconds.
            long tAge = tNow - ((Long) tEntry.get(ProcessPackageTOCache.LAST_UPDATE_TIME)).longValue();
            // Boolean.TRUE.equals makes a missing or null flag count as not updating.
            boolean tUpdating = Boolean.TRUE.equals(tEntry.get(ProcessPackageTOCache.IS_UPDATING));
            // With, for instance, LIFE_CYCLE at 10 and LIFE_CYCLE_LIMIT at 30: an age of 8 returns
            // the cached list; an age of 12 returns it only while another call is updating,
            // otherwise this call reads; an age of 35 makes this call read either way.
            if (tAge < ProcessPackageTOCache.LIFE_CYCLE
                    || (tUpdating && tAge < ProcessPackageTOCache.LIFE_CYCLE_LIMIT)) {
                // The ListResultsTO held in the entry is returned itself, not a copy, so every
                // caller for this locale gets the same object.
                return (ListResultsTO) tEntry.get(ProcessPackageTOCache.LIST_RESULTS_TO);
            }
            // Sets the flag on the old entry so that calls arriving during the read take the
            // updating branch above and get the older list.
            tEntry.put(ProcessPackageTOCache.IS_UPDATING, Boolean.TRUE);
        }
        try {
            // If this read throws, nothing is stored; the exception passes through the finally
            // block to read, which logs it and marks the rollback.
            ListResultsTO tResults = new ProcessPackageListReader().getProcessPackageList(pLocale);
            // A new map instead of changing tEntry in place, so anyone still holding tEntry keeps
            // a matching old list and time.
            ConcurrentHashMap<String, Object> tNewEntry = new ConcurrentHashMap<String, Object>();
            tNewEntry.put(ProcessPackageTOCache.LAST_UPDATE_TIME, Long.valueOf(tNow));
            tNewEntry.put(ProcessPackageTOCache.IS_UPDATING, Boolean.FALSE);
            tNewEntry.put(ProcessPackageTOCache.LIST_RESULTS_TO, tResults);
            // The new entry goes into the cache under pLocale, with its flag already false.
            tCache.updateDefaultProcessPackageTOMap(pLocale, tNewEntry);
            return tResults;
        } finally {
            // Runs whether the read worked or failed; after a failure the old entry no longer has
            // its flag set, so the next caller past LIFE_CYCLE tries the read again rather than
            // taking the older list until LIFE_CYCLE_LIMIT.
            if (tEntry != null) {
                tEntry.put(ProcessPackageTOCache.IS_UPDATING, Boolean.FALSE);
            }
        }
    }

    /**
     * pIds is handed to the reader as given; no check for null or empty happens here.
     */
    public ListResultsTO getExistProcessPackageList(final Locale pLocale, final List pIds) throws Exception {
        return read("getExistProcessPackageList",
                () -> new ProcessPackageListReader().getExistProcessPackageList(pLocale, pIds));
    }

    public ListResultsTO getProcessPkgHistoryList(final String pPackageCmItemOID) throws Exception {
        return read("getProcessPkgHistoryList",
                () -> new ProcessPkgHistoryListReader().getProcessPkgHistoryList(pPackageCmItemOID));
    }

    /**
     * Three overloads share one reader class and one log label, told apart only by their
     * parameters: none, manager OID and locale, or a list of category ids.
     */
    public ListResultsTO getProcessPkgCategoryList() throws Exception {
        return read("getProcessPkgCategoryList", () -> new ProcessPkgCategoryListReader().getProcessPkgCategoryList());
    }

    public ListResultsTO getProcessPkgCategoryList(final String pManagerOID, final Locale pLocale) throws Exception {
        return read("getProcessPkgCategoryList",
                () -> new ProcessPkgCategoryListReader().getProcessPkgCategoryList(pManagerOID, pLocale));
    }

    public ListResultsTO getProcessPkgCategoryList(final List pCategoryIds) throws Exception {
        return read("getProcessPkgCategoryList",
                () -> new ProcessPkgCategoryListReader().getProcessPkgCategoryList(pCategoryIds));
    }

    /**
     * The three OIDs are passed in the reader's order: user, work item, requester.
     */
    public ListResultsTO getReassignTrackList(final String pUserOID, final String pWorkItemOID,
            final String pRequesterOID) throws Exception {
        return read("getReassignTrackList",
                () -> new ReassignTrackListReader().getReassignTrackList(pUserOID, pWorkItemOID, pRequesterOID));
    }

    public ListResultsTO getReexecutableActInstList(final String pWorkItemOID) throws Exception {
        return read("getReexecutableActInstList",
                () -> new ReexecutableActInstListReader().getReexecutableActInstList(pWorkItemOID));
    }

    /**
     * Variant with a condition map; the overload below passes only user OID and locale to the
     * reader.
     */
    public ListResultsTO getRollbackableList(final String pUserOID, final Map pConditionMap, final Locale pLocale)
            throws Exception {
        return read("getRollbackableList",
                () -> new RollbackableWorkListReader().getRollbackableWorkItemList(pUserOID, pConditionMap, pLocale));
    }

    public ListResultsTO getRollbackableList(final String pUserOID, final Locale pLocale) throws Exception {
        return read("getRollbackableList",
                () -> new RollbackableWorkListReader().getRollbackableWorkItemList(pUserOID, pLocale));
    }

    /**
     * The reader's method is getResultList, not named after this facade method.
     */
    public ListResultsTO getUserSubstituteList(final String pUserOID, final Collection pOrderBys) throws Exception {
        return read("getUserSubstituteList", () -> new UserSubstituteListReader().getResultList(pUserOID, pOrderBys));
    }

    public ListResultsTO getWorkCalendarList(final SearchParameterType pSearchKey, final String pOID)
            throws Exception {
        return read("getWorkCalendarList", () -> new WorkCalendarListReader().getWorkCalendarList(pSearchKey, pOID));
    }

    public ListResultsTO getWorkOfProcessList(final String pUserOID) throws Exception {
        return read("getWorkOfProcessList", () -> new WorkOfProcessListReader().getWorkOfProcessList(pUserOID));
    }

    public ListResultsTO getLeftEmployeeList() throws Exception {
        return read("getLeftEmployeeList", () -> new LeftEmployeeListReader().getLeftEmployeeList());
    }

    public ListResultsTO getReassignableWorkItemList(final Map pConditionMap, final Locale pLocale)
            throws Exception {
        return read("getReassignableWorkItemList",
                () -> new ReassignableWorkItemListReader().getReassignableWorkItemList(pConditionMap, pLocale));
    }

    public ListResultsTO getDocServerList() throws Exception {
        return read("getDocServerList", () -> new DocServerListReader().getDocServerList());
    }

    public ListResultsTO getRsrcValueList(final Collection pConditions) throws Exception {
        return read("getRsrcValueList", () -> new RsrcListReader().getRsrcValueList(pConditions));
    }

    public ListResultsTO getRsrcList(final Collection pConditions) throws Exception {
        return read("getRsrcList", () -> new RsrcListReader().getRsrcList(pConditions));
    }

    public ListResultsTO getLanguageList(final Collection pConditions) throws Exception {
        return read("getLanguageList", () -> new RsrcListReader().getLanguageList(pConditions));
    }

    /**
     * pForceReadFromDB is passed on as given; what it changes is up to the reader.
     */
    public ListResultsTO getAllLanguageDTOList(final boolean pForceReadFromDB) throws Exception {
        return read("getAllLanguageDTOList", () -> new RsrcListReader().getAllLanguageDTOList(pForceReadFromDB));
    }

    /**
     * Overload of getRsrcValueList by parameter list; it returns a SysResourceBundle, so read's
     * type parameter is inferred as SysResourceBundle here.
     */
    public SysResourceBundle getRsrcValueList(final String pProgramCond, final String pOperator,
            final Locale pLocale) throws Exception {
        return read("getRsrcValueList", () -> new RsrcListReader().getRsrcValueList(pProgramCond, pOperator, pLocale));
    }

    /**
     * The form definition is given by OID here and as a FormDefinition in the overload below; the
     * other seven arguments go to the reader in the same order in both.
     */
    public ListResultsTO searchExportedFormData(final String pFormDefOID, final List pSelectCols,
            final List pEleConditions, final List pOrderByList, final boolean pForWebUse,
            final boolean pSeparatedByVersion, final List pProcessConds, final String pPerformerOID)
            throws Exception {
        return read("searchExportedFormData", () -> new ExportedFormListReader().searchExportedFormData(pFormDefOID,
                pSelectCols, pEleConditions, pOrderByList, pForWebUse, pSeparatedByVersion, pProcessConds,
                pPerformerOID));
    }

    public ListResultsTO searchExportedFormData(final FormDefinition pFormDef, final List pSelectCols,
            final List pEleConditions, final List pOrderByList, final boolean pForWebUse,
            final boolean pSeparatedByVersion, final List pProcessConds, final String pPerformerOID)
            throws Exception {
        return read("searchExportedFormData", () -> new ExportedFormListReader().searchExportedFormData(pFormDef,
                pSelectCols, pEleConditions, pOrderByList, pForWebUse, pSeparatedByVersion, pProcessConds,
                pPerformerOID));
    }

    /**
     * Variant without an owner; the overload below passes pOwnerOID.
     */
    public ListResultsTO getRelationshipName() throws Exception {
        return read("getRelationshipName", () -> new RelationshipNameListReader().getRelationshipName());
    }

    public ListResultsTO getRelationshipName(final String pOwnerOID) throws Exception {
        return read("getRelationshipName", () -> new RelationshipNameListReader().getRelationshipName(pOwnerOID));
    }

    /**
     * Read's type parameter cannot be the primitive int, so Integer.valueOf turns the reader's
     * count into an Integer and intValue unwraps it after read returns.
     */
    public int getWorkAssignmentCount(final boolean pIsNotice, final String pUserId, final Date pStartTime,
            final int pViewTimes) throws Exception {
        return read("getWorkAssignmentCount", () -> Integer.valueOf(
                new NotifierListReader().getWorkAssignmentCount(pIsNotice, pUserId, pStartTime, pViewTimes)))
                .intValue();
    }

    /**
     * The Date comes back from the reader as it is, with no boxing needed.
     */
    public Date getNewestAssignmentCreateTime(final boolean pIsNotice, final String pUserId) throws Exception {
        return read("getNewestAssignmentCreateTime",
                () -> new NotifierListReader().getNewestAssignmentCreateTime(pIsNotice, pUserId));
    }

    /**
     * Paging is left to the reader: pPageSize and pPageNo are not checked here, unlike page in the
     * base class, which needs both to be 1 or more.
     */
    public ListResultsTO getProcessMappingKeyList(final int pPageSize, final int pPageNo, final Map pConditionMap,
            final Locale pLocale) throws Exception {
        return read("getProcessMappingKeyList", () -> new PrsMappingKeyListReader().getProcessMappingKeyList(
                pPageSize, pPageNo, pConditionMap, pLocale));
    }

    /**
     * The number of distinct users connected now, over all users.
     */
    public int getTotalConnectedUserInfoCount() throws Exception {
        // getTtlCnt gets null as its only argument, and the count is boxed and unboxed as in
        // getWorkAssignmentCount.
        return read("getTotalConnectedUserInfoCount",
                () -> Integer.valueOf(new ConnectedUserInfoListReader().getTtlCnt(null))).intValue();
    }

    /**
     * A reader call with no arguments, its result returned as is.
     */
    public ListResultsTO getLicenseRegAll() throws Exception {
        return read("getLicenseRegAll", () -> new LicenseRegListReader().getLicenseRegAll());
    }
}
