/*
 * Remote EJB component interface for the report configuration operations. Each method matches a
 * public ReportDefMgr method by name and parameters, and adds RemoteException for remote calls.
 */
package com.welrivel.nana.services.report;

import com.welrivel.nana.domain.report.ReportDefinition;
import com.welrivel.nana.domain.report.ReportUploadDefinition;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBObject;

public interface ReportDefinitionManager extends EJBObject  {

    public void createReportConfig(
            ReportUploadDefinition pReportUploadDef,
            String pUploadFileName,
            byte[] pByteArray)
        throws ServiceException, CannotCreateException, RemoteException;

    public Collection getAllReportConfig() 
        throws ServiceException, RemoteException;

    public ReportUploadDefinition getReportConfigByOID(String pReportConfigOID) 
        throws NotFoundException, ServiceException, RemoteException;
    
    public List getFormDefByProPkgOID(String pPKGOID) 
        throws NotFoundException, ServiceException, RemoteException;

    public void createReportDefinition(ReportDefinition pReportDefinition) 
        throws NotFoundException, ServiceException, CannotCreateException, RemoteException;
    
    /**
     * This is the only method here without ServiceException. In ReportDefMgr, per-OID failures
     * come back as FALSE values in the map.
     */
    public Map deleteReportDefinitions(Set pReportDefinitionOIDs) 
        throws RemoteException;
    
    public void deleteReportDefinition(String pReportDefOID) 
        throws ServiceException, RemoteException;

    /**
     * In ReportDefMgr this returns null when no report is mapped to the pair. Otherwise it returns
     * the report name, with a PDF produced as a side effect.
     */
    public String isPrintforReportDefinition(
            String pProcessDefId,
            String pFormDefOID)
        throws NotFoundException, ServiceException, RemoteException;

    public List getReportConfigList() 
        throws ServiceException, RemoteException;
    
    public void deleteReportConfig(String pReportUploaderDefOID) 
        throws ServiceException, RemoteException;
}
