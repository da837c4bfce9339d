package com.welrivel.nana.services;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * <p>
 * Local interface of PhraseManager.
 * </p>
 * 
 */
public interface PhraseManagerLocal extends EJBLocalObject {
    /**
     * <p>
     * Copy phrase to the specified category.
     * </p>
     * 
     * @param pPhrases the phrase list to be copied
     * @param pDestId the target category id
     * @throws NotFoundException the phrase is not found   
     * @throws ServiceException on service exception.
     */
    void copyTo(List pPhrases, String pDestId) throws NotFoundException, ServiceException;
}
