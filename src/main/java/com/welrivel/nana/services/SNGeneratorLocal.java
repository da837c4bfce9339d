/*
 * Local EJB view declaring the two serial-number operations with the same parameters as
 * SNGenerator's process and form methods, for callers in the same container.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.services.exception.ServiceException;

import java.text.Format;

import javax.ejb.EJBLocalObject;

/**
 * SNGeneratorLocal
 */
public interface SNGeneratorLocal extends EJBLocalObject {
    
    public String getProcessSerialNumber(java.lang.String pDefinitionId, java.text.Format pBitFormat) throws ServiceException;

    public String getFormSerialNumber(String pDefinitionId, String pPrefixValueTemplete, String pOrganizationUnitId, boolean pClassified, Format pBitFormat, IFormInstance pFormInstance) throws ServiceException;
}
