/*
 * Remote EJB interface for form categories: it updates a whole category or only its name, creates
 * and deletes categories, moves a form definition from a source category to a target category, and
 * checks whether an OID is already used.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.FormCategory;

public interface FormCategoryManager extends javax.ejb.EJBObject
{
    public void update(FormCategory pFormCategory)
        throws com.welrivel.nana.services.exception.CannotUpdateException,
               com.welrivel.nana.services.exception.NotFoundException,
               com.welrivel.nana.services.exception.ServiceException, 
               java.rmi.RemoteException;
    /**
     * Takes only the category OID and new name rather than a FormCategory, yet declares the same
     * exceptions as update.
     */
    public void updateCategoryName(String pOID, String pCategoryName)
        throws com.welrivel.nana.services.exception.CannotUpdateException,
               com.welrivel.nana.services.exception.NotFoundException, 
               com.welrivel.nana.services.exception.ServiceException, 
               java.rmi.RemoteException;
    /**
     * Unlike update and delete, it does not declare NotFoundException.
     */
    public void create(FormCategory pFormCategory)
        throws com.welrivel.nana.services.exception.CannotCreateException,
               com.welrivel.nana.services.exception.ServiceException,
               java.rmi.RemoteException;
    public void delete(String pOID)
        throws com.welrivel.nana.services.exception.CannotDeleteException,
               com.welrivel.nana.services.exception.NotFoundException, 
               com.welrivel.nana.services.exception.ServiceException, 
               java.rmi.RemoteException;
    /**
     * Identifies the form definition, its source category and its target category by OID. It
     * declares NotFoundException and ServiceException but no CannotUpdateException.
     */
    public void moveFormDefinition(String pFormDefinitionOID, 
                                   String pSourceCategoryOID, 
                                   String pTargetCategoryOID)
        throws com.welrivel.nana.services.exception.NotFoundException, 
               com.welrivel.nana.services.exception.ServiceException, 
               java.rmi.RemoteException;
    /**
     * Declares only RemoteException, so callers get either a boolean or a remote failure.
     */
    public boolean isOIDDuplicate(String pOID)
    throws  java.rmi.RemoteException;
}
