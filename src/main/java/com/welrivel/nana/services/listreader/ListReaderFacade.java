package com.welrivel.nana.services.listreader;

import com.welrivel.nana.domain.SysResourceBundle;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.domain.organization.OrganizationUnitType;
import com.welrivel.nana.services.listreader.enumTypes.SearchParameterType;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * ListReaderFacade defines the business methods for list readers in system.
 *
 */
public interface ListReaderFacade extends EJBObject
{


    /**
     * Get the available activity definition list.
     *
     * @param processPkgOID
     *            The Process Definition OID.
     * @return The available activity definition list, list item type is ProcessPackageDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getActDefList(String processPkgOID) throws Exception, RemoteException;

    /**
     * Get application definition list.
     *
     * @return application definition list, list item type is AppWrapperDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getAppDefList() throws Exception, RemoteException;

    /**
     * Get the Category list by category id.
     *
     * @param categoryId
     *            category id
     * @return The Category list, list item type is FormCategoryDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getFormCategoryList(String categoryId) throws Exception, RemoteException;

    /**
     * Get form category list by publication type
     *
     * @param pType
     *            The PublicationStatus
     * @return ListResultsTO(form category list),it's list element type is FormCategoryDTO.
     * @throws Exception
     *             Unexpected exception
     */
    public ListResultsTO getFormCategoryList(PublicationStatusType pType) throws Exception, RemoteException;

    /**
     * Get form category list
     *
     * @return ListResultsTO(form category list),it's list element type is AppWrapperDTO.List element is FolderWrapperDTO.
     * @throws Exception
     *             Unexpected exception
     */
    public ListResultsTO getFormCategoryList() throws Exception, RemoteException;

    /**
     * Get form's exported data which match with given conditions for search. This method is used for searching in FDM.
     *
     * @param formDefId
     *            Form definition Id.
     * @param pagingIndex
     *            Paging index.
     * @param searchOptionMap
     *            Search criteria. Key is the search conditions,
     *            value is the list of those search conditions.
     *            For example:
     *            Key as FormInstanceSearchConditionKey.FORM_FIELD_CONDITION,
     *            value as list of FormFieldCondition
     *            Key as FormInstanceSearchConditionKey.SERIALNUMBER_CONDITION,
     *            value as list of searching serial number
     *            Key as FormInstanceSearchConditionKey.SUBJECT_CONDITION,
     *            value as list of searching subject
     *            Key as FormInstanceSearchConditionKey.CURSTATE_CONDITION,
     *           value as list of searching current state
     *            Key as FormInstanceSearchConditionKey.SERIALNUMBER_ORDER,
     *            value ad the sorting sequence for serial number
     *            Key as FormInstanceSearchConditionKey.SUBJECT_ORDER,
     *            value as the sorting sequence for subject
     *
     * @return The result list of FormInstance TO matching with search conditions.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getFormDataSearchList(String formDefId, int pagingIndex, Map searchOptionMap)
                                        throws Exception, RemoteException;

    /**
     *  Fetching history list data of form definition
     *
     *  @param pFormDefOID the specified form definition.
     *  @return the ListResultsTO contains history list of form definition
     *  @throws RemoteException
     *  @throws Exception
     */
    public ListResultsTO getFormDefHistoryList(String pFormDefOID) throws Exception,RemoteException;

    /**
     * Locating function definition list according to role definition identifier.
     *
     * @param basePackageOIDs The base package OIDs specify the location of parent process package.
     * @param roleDefOIDs The role definition OIDs.
     *
     * @return ListItem's type is FunctionDefTO.
     * @throws RemoteException
     * @throws Exception
     */
	public ListResultsTO getFunctionDefinitionList(Collection basePackageOIDs, Collection roleDefOIDs) throws Exception,RemoteException;

	 /**
     * Locating role names list.
     *
     * @param roleDefOIDs first search collection
     * @param roleDefOIDs1 second search collection
     *
     * @return ListItem's type is RoleDefTO.
     * @throws RemoteException
     * @throws Exception
     */
	public ListResultsTO getRoleDefinitionList(Collection roleDefOIDs, Collection roleDefOIDs1) throws Exception, RemoteException;

	 /**
     * Locating function level list.
     *
     * @param scopeIds Scope ids
     * @param funcName function name
     *
     * @return ListItem's type is FunctionLevelTO.
     * @throws RemoteException
     * @throws Exception
     */
	public ListResultsTO getFunctionLevelList(Collection scopeIds, Collection funcName) throws Exception, RemoteException;

	 /**
     * Locating group list.
     *
     * @param scopeIds Scope ids
     * @param funcName function name
     *
     * @return ListItem's type is GroupTO.
     * @throws RemoteException
     * @throws Exception
     */
	public ListResultsTO getGroupList(Collection scopeIds, Collection funcName) throws Exception, RemoteException;

    /**
     * Get available org unit list for a user.
     * Only those root units in the organization unit tree which contain org units that the user is allowed to invoke packages into are involved in Invokable Organiztion List.
     *
     * @param pUserID   The user id.
     * @return The available org unit list, list item type is OrganizationUnitWrapperDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getInvokableOUList(String pUserID) throws Exception, RemoteException;

    /**
     * Get available process package list for a user.
     *
     * @param pUserID
     *            The user id.
     * @param pLocale
     *            The current user locale.
     * @return The available process package list, list item type is ProcessPackageDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getInvokableProcessPkgList(String pUserID, Locale pLocale) throws Exception, RemoteException;

    /**
     * Get available organization list.
     *
     * @return The available organization list, list item type is OrganizationDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getOrganizationList() throws Exception, RemoteException;

    /**
     * Get organization member list according to search criterias. It can be used
     * to display organization member selection dialog.
     *
     *@param searchCriteria List of searching criterias.
     *        Key is search criteria name, value is searchcriteria string value.
     *        Currently, contained keys are: all, employeeId, employeeName, employeeTitle, divisionId
     *
     * @return The organization member list, list item type is OrganizationDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getOrgMemberList(Map searchCriteria) throws Exception, RemoteException;

    /**
     * Get organization unit list. The list does not contain organization unit members.
     *
     * @param scopeIds Scope ids
     * @param funcName function name
     * @param orgunittype organization unit type
     *
     * @return The organization member list, list item type is OrganizationUnitWrapperDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getOrgUnitList(Collection scopeIds, Collection funcName, OrganizationUnitType orgunittype) throws Exception, RemoteException;;

    /**
     * Get the corresponding Parameter List for a Conditional Invoking Triger with idStr.
     *
     * @param pProcessPkgId
     *            The ProcessPkg's ID.
     * @return The corresponding Parameter List, list item type is ModuleParameterDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getParamForProcInvokingListById(String pProcessPkgId) throws Exception, RemoteException;

    /**
     * Get the corresponding Parameter List for a Conditional Invoking Triger with pOID.
     *
     * @param pProcessPkgOID
     *            The ProcessPkg's OID.
     * @return The corresponding Parameter List, list item type is ModuleParameterDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getParamForProcInvokingListByOID(String pProcessPkgOID) throws Exception, RemoteException;

    /**
     * Get the Phrases list according to search criterias.
     *
     * @param pSearchType The search type.
     *  SearchParameterType.SEARCH_BY_CATEGORY : Used to find phrases by on/multiple categories.
     *  SearchParameterType.SEARCH_BY_CODWORD : Used to find phrases by on/multiple keywords.
     *  SearchParameterType.SEARCH_BY_KEY: Used to find phrases by one specified key value.
     *
     * @param pValue The key for searching phrases.
     *         When search by SEARCH_BY_CATEGORY, the value of key should be category OID.
     *         When search by SEARCH_BY_CODEWORD, the value of key is the keyword for searching.
     *         When search by SEARCH_BY_KEY, the value of key is the phrase OID.
     *
     * @return The phrases list, list item type is PhraseTO.
     *
     * @throws Exception  Unexpected exception.
     */
    public ListResultsTO getPhraseList(SearchParameterType pSearchType,String pValue)
                                                                throws Exception, RemoteException;


    /**
     * Get the ProcessPackageTO list by publication status.
     *
     * @param pStatus The Publication Status, can be PNULL(return all), PDRAFT, PFORMAL_RELEASE.
     * @param pLocale The request locale, if null, no object used by Category Translator is used.
     * @return ListResultsTO(process package list),it's list element type is ProcessPackageDTO
     * @throws Exception Unexpected Exception.
     */
    public ListResultsTO getProcessPackageList(
            com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType pStatus, Locale pLocale)
                                                        throws Exception, RemoteException;

    /**
     * Get the ProcessPackageTO list by publication status, in which the user can assign this process.
     *
     * @param pStatus The Publication Status, can be PNULL(return all), PDRAFT, PFORMAL_RELEASE.
     * @param pLocale The request locale, if null, no object used by Category Translator is used.
     * @return ListResultsTO(process package list),it's list element type is ProcessPackageDTO
     * @throws Exception Unexpected Exception.
     */
    public ListResultsTO getProcessPackageList(
            com.welrivel.nana.domain.workflow_definition.enumTypes.PublicationStatusType pStatus, String assigneeOID,
            Locale pLocale)
                                                  throws Exception, RemoteException;
    /**
     * Get all the ProcessPackageTO list, in which the user can assign this process.
     *
     * @param pLocale The request locale, if null, no object used by Category Translator is used.
     * @return ListResultsTO(process package list),it's list element type is ProcessPackageDTO
     * @throws Exception Unexpected Exception.
     */
    public ListResultsTO getProcessPackageList(Locale pLocale) throws Exception, RemoteException;

    /**
     * Get the process exists in the process package list.
     *
     * @param pLocale
     *            The request locale, if null, no object used by Category Translator is used.
     * @param ids
     *            The List of ProcessPackageOIDs, if null, no object will be returned.
     * @return The ProcessPackageTO list , it's list element is ProcessPackageDTO .
     * @throws Exception  unexpected exception
     */
    public ListResultsTO getExistProcessPackageList(Locale pLocale, List ids) throws Exception, RemoteException;

    /**
     * Get ProcessPackage list for specified process package.
     *
     * @param pProcessPackageOID The ProcessPackage OID.
     * @return List item type is ProcessPackageHistoryDTO.
     * @throws  Exception Unexpected Exception.
     */
    public ListResultsTO getProcessPkgHistoryList(String pProcessPackageOID)
                                        throws Exception, RemoteException;

    /**
     * Get the Category list of Process Definition.
     *
     * @return The Category list, list item type is ProcessPkgCategoryDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getProcessPkgCategoryList() throws Exception, RemoteException;

    /**
     * Get the Category list of Process Definition.
     * @param pUserID The UseOID who need to be invoked the category.
     * @return The Category list, list item type is ProcessPkgCategoryDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getProcessPkgCategoryList(String pUserID, Locale pLocale) throws Exception, RemoteException;

    /**
     * Get the Category list by category Ids.
     *
     * @param  categoryIds
     *         category list
     * @return The Category list, list item type is category id list.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getProcessPkgCategoryList(List categoryIds) throws Exception, RemoteException;

    /**
     * Get reassignment list for specified reassigned work item.
     *
     * @param processInstanceOID The work process instance OID.
     * @param reassignedWorkOID The specified ReassignedWork OID.
     * @param userOID The UserOID.
     *
     * @return List item type is ReassignTrackDTO.
     * @throws Exception Unexpected exception.
     */
    public ListResultsTO getReassignTrackList(String processInstanceOID, String reassignedWorkOID, String userOID)
            throws Exception, RemoteException;

    /**
     * Get the completed activity list of a work process instance.
     *
     * @param processInstanceOID
     *            the work process instance OID
     *
     * @return The available activity definition list, list item type is ActInstWrapperDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getReexecutableActInstList(String processInstanceOID)
                        throws Exception, RemoteException;

    /**
     * Get the rollbackable list of a user.
     *
     * @param pUserID
     *            the user id
     * @param pConditionMap
     *            the search conditions
     * @param locale
     *            the request locale
     *
     * @return The available activity definition list, list item type is ActInstWrapperDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getRollbackableList(String pUserID, Map pConditionMap, Locale locale)
                        throws Exception, RemoteException;

    /**
     * Get the rollbackable list of a user.
     *
     * @param pUserID
     *            the user id
     * @param locale
     *            the request locale
     *
     * @return The available activity definition list, list item type is ActInstWrapperDTO.
     * @throws Exception
     *             Unexpected exception.
     */
    public ListResultsTO getRollbackableList(String pUserID, Locale locale) throws Exception, RemoteException;

    /**
     * Get the UserSubstitute List of a user.
     *
     * @param OID
     *            Employee OID
     * @param delegateTypes
     *            This parameter is not used. Just give an Empty Collection.
     * @return list of UserSubstitutes
     *         The type of list element is WorkAssignmentDTO.
     *
     * @throws Exception
     *            Unexpected Exception.
     */
    public ListResultsTO getUserSubstituteList(String OID, Collection delegateTypes) throws Exception, RemoteException;

    /**
     * Get work calendar according to search criteria.
     *
     * @param searchKey
     *          The search criteria, includes two kinds of search:
     *          The case of searching by input user id.
     *          The null search case - search for all user's calendar record.
     * @param name
     *          can be User ID.
     * @return ListResultsTO which contains the list of all search results.
     *         search results type is WorkCalendarDTO.
     *
     * @throws Exception
     *         Unexpected exception.
     */
    public ListResultsTO getWorkCalendarList (SearchParameterType searchKey, String name)
        throws Exception, RemoteException;

    /**
     * Get the WorkAssignmentDTO list of a ProcessInstance.
     *
     * @param pProcessInstanceOID  ProcessInstance OID
     *
     * @return ListResultsTO The WorkAssignmentDTO list of the designated Process Instance
     *            WorkAssignmentDTO is an AUDIT TRAIL entity.
     *         The list is returned as a collection with WorkAssignmentDTO elements in it.
     *
     * @throws Exception
     *           Unexpected Exception.
     */
    public ListResultsTO getWorkOfProcessList(String pProcessInstanceOID)
        throws Exception, RemoteException;

    /**
     * Get all the left Employees List
     *
     * @return ListResultsTO The resulting list is returned as a collection
     *         with elements as EmployeeDTO.
     * @throws Exception Unexpected Exception.
     */
    public ListResultsTO getLeftEmployeeList() throws Exception, RemoteException;


    /**
     * This is a remote EJB call, so pConditionMap and locale travel to the bean by RMI. The Map's
     * keys and values must therefore be serializable. The signature uses a raw Map, so the allowed
     * condition keys are agreed with the bean, not enforced here.
     */
    public ListResultsTO getReassignableWorkItemList(Map pConditionMap, Locale locale)
                                     throws Exception, RemoteException;

    /**
     * RemoteException is a subclass of Exception, so a caller catching Exception also catches it.
     * It is still listed because every method of an EJB remote interface must declare
     * RemoteException.
     */
    public ListResultsTO getDocServerList() throws Exception,RemoteException;

    /**
     * Takes a raw Collection of resource ids and returns a list. The three-argument
     * getRsrcValueList of the same name returns a single SysResourceBundle instead. Java picks
     * between them by parameter list, so a call with one Collection argument always reaches this
     * list form.
     */
    public ListResultsTO getRsrcValueList(Collection rsrcIds) throws Exception,RemoteException;

    /**
     * Same raw Collection argument as getRsrcValueList. The signature does not fix the element
     * type, so caller and bean must agree on what the collection holds, and every element must be
     * serializable for the remote call.
     */
    public ListResultsTO getRsrcList(Collection rsrcIds)throws Exception,RemoteException;

    /**
     * Also takes rsrcIds as a raw Collection, with the same serializable-element rule as the other
     * resource lookups in this interface.
     */
    public ListResultsTO getLanguageList(Collection rsrcIds) throws Exception,RemoteException;

    /**
     * Primitive boolean, so no null can be passed. This is the only language lookup here that
     * takes no id collection.
     */
    public ListResultsTO getAllLanguageDTOList(boolean defaultFlag) throws Exception,RemoteException;

    /**
     * Overload of getRsrcValueList that differs in return type as well as parameters. Java allows
     * this only because the parameter lists differ. An overload with the same parameters and a
     * different return type would not compile.
     */
    public SysResourceBundle getRsrcValueList(String rsrcId,String key,Locale locale) throws Exception,RemoteException;

    /**
     * Search exported form data according to criterias.
     * Note: Before invoke the method, you should make sure the search field is set as "Exported".
     *
     * @param formDefId   FormDef id of the searched form data.
     * @param fieldNames  Searched field names. The collection elements' types are String.
     *                    The field names and values should be matched by index.
     * @param fieldValues Searched field values. The collection elements' types are String.
     * @param isAnd       Search operation, true--AND operation, false--OR operation.
     * @param isDesc      Order category, true--descendent, false--ascendent.
     * @param orderFields The fields for ORDER BY to sort the result.
     *                    The TO elements in the collection are OrderFieldTO.
     *                    If it is null, then it will not sort the result.
     *
     * @return The ListResultsTO to which the searched exported form data stored.
     *
     * @throws RemoteException
     * @throws Exception
     **/
    public ListResultsTO searchExportedFormData(String formDefId,
                                                List fieldNames,
                                                List fieldValues,
                                                List operator,
                                                boolean isAnd,
                                                boolean isDesc,
                                                List orderFields,
                                                String notInProcessPkgIds)
    throws RemoteException, Exception;

    /**
     * Counterpart of the formDefId overload, taking the FormDefinition itself, which must be
     * serializable to cross the remote call. The final modifiers on these parameters do not bind
     * implementations; the implementing method may declare them without final.
     */
    public ListResultsTO searchExportedFormData(FormDefinition formDef,
                final List fieldNames,
                final List fieldValues,
                final List operator,
                final boolean isAnd,
                final boolean isDesc,
                final List orderFields,
                String notInProcessPkgIds) throws RemoteException, Exception;

    /**
     * No-argument form; the overload below takes a relID. Both return a ListResultsTO rather than
     * a single name.
     */
    public ListResultsTO getRelationshipName() throws RemoteException, Exception;

    /**
     * Takes relID as a String. The signature puts no format on it, so an unknown or null id is
     * handled however the bean chooses.
     */
    public ListResultsTO getRelationshipName(String relID) throws RemoteException, Exception;

    /**
     * Same parameters as NotifierListReader.getWorkAssignmentCount. There, isNotice picks notice
     * or non-notice assignments, and a viewTimes below 0 drops the viewTimes filter. The result is
     * a primitive int, so there is no null for "no data"; an empty match comes back as 0.
     */
    public int getWorkAssignmentCount(boolean isNotice, String userId, Date startTime, int viewTimes)
                        throws RemoteException, Exception;

    /**
     * NotifierListReader's method with the same parameters returns null when the user has no
     * matching assignment. A caller reading a result of that kind must allow for a null Date.
     */
    public Date getNewestAssignmentCreateTime(boolean isNotice, String userId)
                        throws RemoteException, Exception;

    /**
     * Paged form: startIndex and pageSize select the slice returned. criteria is a raw Map whose
     * keys are not fixed by this signature. Like every Map passed through this interface, its
     * contents must be serializable for the remote call.
     */
    public ListResultsTO getProcessMappingKeyList(int startIndex, int pageSize, Map criteria, Locale locale)
                        throws RemoteException, Exception;

    /**
     * Returns a primitive int, so a failure arrives as an exception, never as a null count.
     */
    public int getTotalConnectedUserInfoCount() throws RemoteException, Exception;

    /**
     * No arguments; the whole result comes back in one ListResultsTO, with no paging parameters.
     */
    public ListResultsTO getLicenseRegAll()throws RemoteException, Exception;

}
