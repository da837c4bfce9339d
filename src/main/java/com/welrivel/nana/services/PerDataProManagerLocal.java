/*
 * Declares the local EJB view of the personal data protection manager. It covers column-mask
 * storage and lookup, PerDataPro lookup by id, and mask value computation, with no
 * RemoteException.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.personalDataProtection.PerDataPro;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * Obtained from PerDataProManagerLocalHome.create(). Each method has the same signature as its
 * remote counterpart, minus RemoteException.
 */
public interface PerDataProManagerLocal extends EJBLocalObject {
    /**
     * 
     * save formColumnList
     */
    void addFormColumnMask(List<FormColumnMask> pFormColumnMaskList) throws ServiceException;
    /**
     * 
     * get formColumnDO
     */
    FormColumnMask getFormColumnMaskById(String pFormDefinitionId, String pFormVersion, 
                                         String pColumnName) throws ServiceException;

    /**
     * 
     * get perDataProDO
     */
    PerDataPro findPerDataProByID(String pId) throws ServiceException;
    
    /**
     * Declares no checked exceptions.
     */
    String getChangeMaskValue(String pFormDefinitionID, String pFormVersion,
                                     String pColumnName, String pPerDataProId, int pApType,
                                     String pColumnValue, String pForm);
}
