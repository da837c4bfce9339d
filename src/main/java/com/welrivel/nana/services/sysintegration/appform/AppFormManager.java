/*
 * Declares the remote EJB business interface for application-form integration, obtained through
 * AppFormManagerHome.create. Its calls fall into groups: form XML, menu data, save status, table
 * schema and user data requests that take a parameter map; process rollback and lifecycle calls;
 * absence record and default substitute updates driven by a form instance; EMS data sync and
 * upkeep; and organisation sync from HRM. Every method declares RemoteException, as EJB remote
 * interfaces require, and also ServiceException. The form and process calls add
 * AppFormWSException.
 */
package com.welrivel.nana.services.sysintegration.appform;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.sysintegration.appform.ems.Emsmb;
import com.welrivel.nana.services.exception.AppFormWSException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

import org.dom4j.Document;

public interface AppFormManager extends EJBObject
{
    /**
     * Returns the form as a dom4j Document rather than as a string.
     */
    public Document getFormXml(Map pParams)
            throws ServiceException, AppFormWSException, RemoteException;

    public Map getMenuData(Map pParams) throws ServiceException,
            AppFormWSException, RemoteException;

    public String getSaveStatus(Map pParams) throws ServiceException,
            AppFormWSException, RemoteException;

    /**
     * Besides service and web-service failures, callers must also handle NotFoundException and
     * CannotUpdateException here.
     */
    public String getTableSchemaCustomXml(Map pParams)
            throws ServiceException, NotFoundException, CannotUpdateException,
            AppFormWSException, RemoteException;

    public String setSaveStatus(Map pParams) throws ServiceException,
            AppFormWSException, RemoteException;

    public String setUserData(Map pParams) throws ServiceException,
            AppFormWSException, RemoteException;

    public void rollbackProcess(Map pParams) throws ServiceException,
            AppFormWSException, RemoteException;

    /**
     * The lifecycle calls take only a process id and return nothing, so a caller learns of success
     * only when no exception is thrown.
     */
    public void invokeProcess(String pProcessId) throws ServiceException,
            AppFormWSException, RemoteException;

    public void completeProcess(String pProcessId) throws ServiceException,
            AppFormWSException, RemoteException;

    public void abortProcess(String pProcessId) throws ServiceException,
            AppFormWSException, RemoteException;

    public void terminateProcess(String pProcessId) throws ServiceException,
            AppFormWSException, RemoteException;
    
    public void updateAbsenceRecordFromESSF07(IFormInstance pFormInstance)
    	throws ServiceException, RemoteException;

    public void updateAbsenceRecordFromESSF06(IFormInstance pFormInstance)
    	throws ServiceException, RemoteException;

    /**
     * Takes the status, the start and end dates, the absence type and the leave id as plain
     * strings, while the form-specific variants above take only the form instance.
     */
    public void updateAbsenceRecord(IFormInstance pFormInstance,
            String pStatus, String pStartDate, String pEndDate,
            String pAbsenceType, String pLeaveId) throws ServiceException,
            RemoteException;

    public void updateFirstOrderDefaultSubstituteFromESSF07(
            IFormInstance pFormInstance) throws ServiceException,
            RemoteException;

    public void updateFirstOrderDefaultSubstituteFromESSF06(
            IFormInstance pFormInstance) throws ServiceException,
            RemoteException;

    /**
     * Follows the same pattern as the absence update: the explicit process id and HRM serial
     * number are passed here, while the variants above take only the form instance.
     */
    public void updateFirstOrderDefaultSubstitute(IFormInstance pFormInstance,
            String pProcessID, String pHrm_SerialNumber)
            throws ServiceException, RemoteException;

    public String syncEmsData() throws ServiceException, RemoteException;

    public List getEmsmd(String pKey) throws ServiceException, RemoteException;

    public String insertEmsmcEmsmd(Map pParams) throws ServiceException,
            RemoteException;

    public String deleteEmsmcEmsmd(Map pParams) throws ServiceException,
            RemoteException;

    public void insertEmsmb(Emsmb emsmb) throws ServiceException,
            RemoteException;

    /**
     * Looked up through a parameter map, while deleteEmsmb removes an entry by OID.
     */
    public Emsmb getEmsmb(Map pParams) throws ServiceException, RemoteException;

    public void deleteEmsmb(String pOID) throws ServiceException,
            RemoteException;

    public void insertEFUrl(Map pParams) throws ServiceException,
            RemoteException;

    /**
     * Takes a requesting organisation code and a list of records and reports its result as a
     * String.
     */
    public String syncOrgFromHRM(String strRequestOrgCode, List emshList)
            throws ServiceException, RemoteException;

}
