/*
 * Remote EJB interface for exporting form data. It lists export table info for a form ID and
 * version and parses field values for a form definition. It exports a list of form instances to a
 * database, optionally with a DataAccessDefinition, and searches exported rows by selected
 * columns, where-columns and values, sort order, version and user roles.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.services.exception.CannotExportFormException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

public interface FormDataMigrateHandler extends javax.ejb.EJBObject {

    /**
     * Declares EJBException explicitly next to RemoteException.
     */
    public Map listExportDataTableInfo(String pFormID, String pVersion) throws
            java.rmi.RemoteException, EJBException;

    public Map parseFormFieldValues(String pFormDefOID, String pOwnerID) throws
            RemoteException, NotFoundException;

    /**
     * The force-delete flag and the export log map are passed through to the export, with or
     * without a DataAccessDefinition.
     */
    public void exportFormInstanceToDB(List pFormInstances, boolean pForceDelete,
            DataAccessDefinition pDataAccessDefinition, Map pFormDataExportLogMap) throws
            RemoteException, CannotExportFormException;

    public void exportFormInstanceToDB(List pFormInstances, boolean pForceDelete,
                                       Map pFormDataExportLogMap) throws
                    RemoteException, CannotExportFormException;

    /**
     * pOrderIsAsc and pOrderByList match the arguments ExportedFormComparator takes.
     */
    public List searchExportedFormData(String pFormID, 
					List pSelectColumns, 
					List pWhereColumns, 
					List pWhereValues, 
					boolean pOrderIsAsc, 
					List pOrderByList, 
					String pVersion, 
					List pUserRoleList) throws RemoteException;
    
}
