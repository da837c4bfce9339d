/*
 * Local EJB view of form data migration that keeps field parsing and both export overloads. It
 * adds deleteFormInstanceExportedDataFromDB and leaves out the table info listing and the
 * exported-data search.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.DataAccessDefinition;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotExportFormException;
import com.welrivel.nana.services.exception.NotFoundException;

import java.util.List;
import java.util.Map;

public interface FormDataMigrateHandlerLocal extends javax.ejb.EJBLocalObject {

    public Map parseFormFieldValues(String pFormDefOID, String pVersion) throws
            NotFoundException;

    public void exportFormInstanceToDB(List pFormInstances, boolean pForceDelete,
            DataAccessDefinition pDataAccessDefinition, Map pFormDataExportLogMap) throws
            CannotExportFormException;

    public void exportFormInstanceToDB(List pFormInstances, boolean pForceDelete,
                                        Map pFormDataExportLogMap) throws				
			CannotExportFormException;
            
    /**
     * Mirrors the export signature without a DataAccessDefinition, but declares
     * CannotDeleteException instead.
     */
    public void deleteFormInstanceExportedDataFromDB(List pFormInstances, boolean pForceDelete, 
                                       Map pFormDataExportLogMap) throws
                  			CannotDeleteException;
            
}
