package com.welrivel.nana.services;

import com.welrivel.nana.domain.organization.Phrase;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * <p>
 * Phrase layer of business.
 * </p>
 * 
 */
public interface PhraseManager extends EJBObject {
    /**
     * <p>
     * Create a new phrase.
     * </p>
     * 
     * @param pPhrase new phrase
     * @throws CannotCreateException cannot create the new phrase
     * @throws RemoteException The RemoteException.
     * @throws ServiceException on service exception.
     */
    void create(Phrase pPhrase) throws CannotCreateException, ServiceException, RemoteException;

    /**
     * <p>
     * Upadate a phrase.
     * </p>
     * 
     * @param pPhrase pPhrase with data that should
     *            overwite existing data
     * @throws NotFoundException the phrase is not found
     * @throws CannotUpdateException cannot create the upodated new phrase
     * @throws RemoteException The RemoteException.
     * @throws ServiceException on service exception.
     */
    void update(Phrase pPhrase) throws NotFoundException, CannotUpdateException, ServiceException, RemoteException;

    /**
     * <p>
     * Delete a phrase.
     * </p>
     * 
     * @param pPhraseId     the id of the phrase
     * @throws NotFoundException the phrase is not found
     * @throws RemoteException The RemoteException.
     * @throws ServiceException on service exception.
     */
    void delete(String pPhraseId) throws NotFoundException, ServiceException, RemoteException;

    /**
     * <p>
     * Copy phrase to the specified category.
     * </p>
     * 
     * @param pPhrases the phrase list to be copied
     * @param pDestContainerOid the target category id
     * @throws NotFoundException the phrase is not found   
     * @throws RemoteException The RemoteException.
     * @throws ServiceException on service exception.
     */
    void copyTo(List pPhrases, String pDestContainerOid) throws NotFoundException, ServiceException, RemoteException;
}
