/*
 * Declares the local EJB view for managing report configurations and report definitions, each
 * addressed by a string OID. Clients get an instance from the local home's create method and call
 * it in-process, so no method declares RemoteException. Collection, List, Map and Set are raw
 * types here, so their element types are not stated.
 */
package com.welrivel.nana.services.report;

import com.welrivel.nana.domain.report.ReportDefinition;
import com.welrivel.nana.domain.report.ReportUploadDefinition;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBLocalObject;

public abstract interface ReportDefinitionManagerLocal extends EJBLocalObject
{
	/**
	 * The uploaded content travels as a separate byte array next to the configuration object and
	 * the creator's name.
	 */
	public abstract void createReportConfig(ReportUploadDefinition config, String createdBy, byte[] binaryData) throws ServiceException, CannotCreateException;

	public abstract Collection getAllReportConfig() throws ServiceException;

	public abstract ReportUploadDefinition getReportConfigByOID(String oid) throws NotFoundException, ServiceException;

	public abstract List getFormDefByProPkgOID(String oid) throws NotFoundException, ServiceException;

	public abstract void createReportDefinition(ReportDefinition rptDef) throws NotFoundException, ServiceException,
	        CannotCreateException;
	
	/**
	 * Unlike the single-OID delete below, this bulk delete declares no checked exceptions and
	 * returns a raw Map.
	 */
	public abstract Map deleteReportDefinitions(Set rptDefList);
	
	public abstract void deleteReportDefinition(String oidReportDefinition) throws ServiceException;

	public abstract String isPrintforReportDefinition(String reportConfigOID, String formDefOID) throws NotFoundException, ServiceException;
	
	public abstract List getReportConfigList() throws ServiceException;

	public abstract void deleteReportConfig(String reportConfigOID) throws ServiceException;
	
}
