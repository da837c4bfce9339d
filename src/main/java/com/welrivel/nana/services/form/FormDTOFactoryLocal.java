/*
 * Local EJB view of FormDTOFactory that keeps the instance lookup, the perform DTO and the
 * Object-returning field read. It drops the OID-based and serial-number field reads.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.data_transfer.FormInstanceForPerformDTO;
import com.welrivel.nana.domain.dmm.IFormInstance;

/**
 * <p>Title: Nana</p>
 * <p>Description: n GATE Project</p>
 */
public interface FormDTOFactoryLocal extends javax.ejb.EJBLocalObject
{
	public IFormInstance getFormInstanceDTO(String pFormInstanceOID)
            throws com.welrivel.nana.services.exception.NotFoundException;
	/**
	 * Unlike the remote version, this also declares ServiceException.
	 */
	public FormInstanceForPerformDTO getFormInstanceForPerformDTO(
	        IFormInstance pFormInstance, String pUserOID)
	        throws com.welrivel.nana.services.exception.NotFoundException, 
	               com.welrivel.nana.services.exception.ServiceException;
	public Object fetchFormFieldValue(IFormInstance pFormInstance, 
										String pFormFieldName, 
										String pFormID_Version)
	        throws com.welrivel.nana.services.exception.NotFoundException, 
	        	   com.welrivel.nana.services.exception.ServiceException;
}
