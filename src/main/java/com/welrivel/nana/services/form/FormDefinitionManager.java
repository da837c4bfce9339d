/*
 * Remote EJB interface for the form definition lifecycle. Checkout returns a FormDefinition, and
 * update takes a check-in OID with the edited definition. Create returns a FormDefinitionCmItem
 * and has an overload with an assigned version. The interface also covers delete, temporary and
 * save-as-new saves, publish and abolish, and lookups of definitions, scripts, images and IDs by
 * OID or form ID.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.services.exception.CannotCheckoutException;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.sql.Timestamp;

public interface FormDefinitionManager extends javax.ejb.EJBObject
{
    /**
     * Checkout
     * @param pOID
     * @param pOwnerOID
     * @throws NotFoundException
     * @throws CannotCheckoutException
     * @throws ServiceException
     * @throws RemoteException
     */
    public FormDefinition checkout(String pOID, String pOwnerOID)
            throws com.welrivel.nana.services.exception.NotFoundException, 
			       com.welrivel.nana.services.exception.CannotCheckoutException,
                   com.welrivel.nana.services.exception.ServiceException,
                   java.rmi.RemoteException;
    /**
     * Identifies the target by a check-in OID rather than by the definition's own OID.
     */
    public void update(String pCheckInOID, FormDefinition pFormDefinition)
            throws com.welrivel.nana.services.exception.NotFoundException, 
			       com.welrivel.nana.services.exception.CannotUpdateException,
                   com.welrivel.nana.services.exception.ServiceException,
                   java.rmi.RemoteException;
    /**
     * Create
     * @param pFormDefinition
     * @throws CannotCreateException
     * @throws ServiceException
     * @throws RemoteException
     */
    public FormDefinitionCmItem create(FormDefinition pFormDefinition)
		throws com.welrivel.nana.services.exception.CannotCreateException,
		       com.welrivel.nana.services.exception.ServiceException,
			   java.rmi.RemoteException;
	/**
	 * 
	 * @param pFormDefinition
	 * @param pAssignedVersion
	 * @throws CannotCreateException
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public FormDefinitionCmItem create(FormDefinition pFormDefinition, String pAssignedVersion)
	       throws com.welrivel.nana.services.exception.CannotCreateException,
	        	  com.welrivel.nana.services.exception.ServiceException,
	        	  java.rmi.RemoteException;
    /**
     * Delete
     * @param pOID
     * @throws NotFoundException
     * @throws CannotDeleteException
     * @throws ServiceException
     * @throws RemoteException
     */
    public void delete(String pOID)
			throws com.welrivel.nana.services.exception.NotFoundException, 
			       com.welrivel.nana.services.exception.CannotDeleteException, 
                   com.welrivel.nana.services.exception.ServiceException,
			       java.rmi.RemoteException;  
    /**
     * Takes both an owner OID and a user OID and declares only ServiceException and
     * RemoteException, with no NotFoundException or create failure.
     */
    public void saveAsTemp(FormDefinition pFormDefinition, String pOwnerOID, String pUserOID)
    		throws com.welrivel.nana.services.exception.ServiceException,
    		       java.rmi.RemoteException;
    /**
     * Unlike the create overloads, it declares NotFoundException as well as CannotCreateException
     * and returns nothing.
     */
    public void saveAsNew(FormDefinition pFormDefinition, String pUserOID)
            throws com.welrivel.nana.services.exception.CannotCreateException, 
			       com.welrivel.nana.services.exception.NotFoundException,
                   com.welrivel.nana.services.exception.ServiceException,
                   java.rmi.RemoteException;
    /**
     * Counterpart of checkout that reads from a temp file. It takes the same OID and owner OID but
     * does not declare CannotCheckoutException.
     */
    public FormDefinition checkoutFromTempFile(String pOID, String pOwnerOID)
            throws com.welrivel.nana.services.exception.NotFoundException, 
                   com.welrivel.nana.services.exception.ServiceException,
                   java.rmi.RemoteException;
    /**
     * Takes a due-date range as two Timestamps and declares only NotFoundException besides
     * RemoteException.
     */
    public void publish(String pOID, Timestamp pDueDateFr, Timestamp pDueDateTo)
            throws com.welrivel.nana.services.exception.NotFoundException, 
                   java.rmi.RemoteException;
    /**
     * Takes only an OID; unlike publish, it also declares ServiceException.
     */
    public void abolish(String pOID)
            throws com.welrivel.nana.services.exception.NotFoundException,
                   com.welrivel.nana.services.exception.ServiceException,
                   java.rmi.RemoteException;
    /**
     * Returns the full FormDefinition for an OID.
     */
    public FormDefinition findFormDefinition(String pOID)
		throws com.welrivel.nana.services.exception.NotFoundException, 
			   com.welrivel.nana.services.exception.ServiceException,
			   java.rmi.RemoteException;
 
	/**
	 * Takes the definition OID and a user OID.
	 */
	public void undoCheckout(String pOID, String pUserOID)
    		throws com.welrivel.nana.services.exception.NotFoundException,
    		       com.welrivel.nana.services.exception.ServiceException,
    		       java.rmi.RemoteException;
    /**
     * Replaces only the script text of the definition with this OID.
     */
    public void updateFormScript(String pOID, String pFormScript) 
            throws com.welrivel.nana.services.exception.ServiceException,
                   com.welrivel.nana.services.exception.NotFoundException,
                   java.rmi.RemoteException;
    /**
     * Returns the image as a raw byte array.
     */
    public byte[] getFormImage(String pOID)
            throws com.welrivel.nana.services.exception.NotFoundException,
                   java.rmi.RemoteException;
    /**
     * Declares NotFoundException for an unknown OID.
     */
    public void removeDesignTempFile(String pOID)
            throws com.welrivel.nana.services.exception.NotFoundException,
                   java.rmi.RemoteException;
    /**
     * Read counterpart of updateFormScript, keyed by the same OID.
     */
    public String findFormScript(String pOID) 
            throws com.welrivel.nana.services.exception.NotFoundException,
                   java.rmi.RemoteException;
    
    /**
     * Maps a definition OID to its form ID, the reverse direction of the two lookups below.
     */
    public String getFormId(String pOID) 
    		throws com.welrivel.nana.services.exception.NotFoundException,
    		   	   com.welrivel.nana.services.exception.ServiceException,
    		   	   java.rmi.RemoteException;
    
    /**
     * Returns just the OID for a form ID, while the next method returns the whole FormDefinition.
     */
    public String fetchTheLastVersionFormDefOIDById(String pFormId)
                throws com.welrivel.nana.services.exception.NotFoundException,
                   	   com.welrivel.nana.services.exception.ServiceException,
                   	   java.rmi.RemoteException;
    
    /**
     * Keyed by form ID, not OID, and declares the same exceptions as the OID-returning lookup.
     */
    public FormDefinition fetchTheLastVersionFormDefById(String pFormId)
                throws com.welrivel.nana.services.exception.NotFoundException,
                   	   com.welrivel.nana.services.exception.ServiceException,
                   	   java.rmi.RemoteException;
}
