/*
 * Remote EJB interface that builds form-instance objects and reads form field values. It loads an
 * IFormInstance by OID and wraps one in a FormInstanceForPerformDTO for a given user. It reads a
 * field value by instance OID, optionally with a form ID and version, or by form ID and serial
 * number.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.data_transfer.FormInstanceForPerformDTO;
import com.welrivel.nana.domain.dmm.IFormInstance;

/**
 * <p>Title: Nana</p>
 * <p>Description: n GATE Project</p>
 */
public interface FormDTOFactory extends javax.ejb.EJBObject
{
	public IFormInstance getFormInstanceDTO(String pFormInstanceOID)
            throws com.welrivel.nana.services.exception.NotFoundException,
				   java.rmi.RemoteException;
	public FormInstanceForPerformDTO getFormInstanceForPerformDTO(
	        IFormInstance pFormInstance, String pUserOID)
	        throws com.welrivel.nana.services.exception.NotFoundException, 
	               java.rmi.RemoteException;
	/**
	 * Returns the field value as a String, taking an extra form ID and version argument that the
	 * next overload omits.
	 */
	public String fetchFormFieldValue(String pFormInstanceOID, 
									  String pFormFieldName, 
									  String pFormID_Version)
	        throws com.welrivel.nana.services.exception.NotFoundException, 
				   com.welrivel.nana.services.exception.ServiceException,
				   java.rmi.RemoteException;
	public String fetchFormFieldValue(String pFormInstanceOID, 
									  String pFormFieldName)
	        throws com.welrivel.nana.services.exception.NotFoundException, 
				   com.welrivel.nana.services.exception.ServiceException, 
				   java.rmi.RemoteException;
	/**
	 * Locates the value by form ID and serial number instead of by instance OID.
	 */
	public String fetchFormFieldValueBySerialNo(String pFormID, String pSerialNo)
	        throws com.welrivel.nana.services.exception.NotFoundException, 
				   com.welrivel.nana.services.exception.ServiceException, 
				   java.rmi.RemoteException;
	/**
	 * Works on an instance the caller already holds and returns Object rather than String.
	 */
	public Object fetchFormFieldValue(IFormInstance pFormInstance, 
										String pFormFieldName, 
										String pFormID_Version)
	        	throws com.welrivel.nana.services.exception.NotFoundException,
	        	       com.welrivel.nana.services.exception.ServiceException,
	        	       java.rmi.RemoteException;
}
