package com.welrivel.nana.services;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * <p>
 * Remote interface for ApplicationManagerBean. It provide the ability to manipulate
 * ApplicationDefinition, to list in a container all the ApplicationDefinition.
 * </p>
 */
public interface ApplicationManager extends EJBObject {

    /**
     * <p>
     * This method will create a ApplicationDefinition object in container.
     * Will throw a CannotCreateException when the creation fail.
     * </p>
     *
     * @param pAppDefinition The ApplicationDefinition that will be created.
     *
     * @throws CannotCreateException The creation fail.
     * @throws ServiceException on service exception.
     * @throws RemoteException on remote exception.
     */
    void createAppDefinitioin(ApplicationDefinition pAppDefinition)
            throws CannotCreateException, ServiceException, RemoteException;

    /**
     * <p>
     * This method will update a container. Will throw a NotFoundException
     * when the specified container not exist, and will throw a CannotUpdateException
     * when update it fail.
     * </p>
     *
     * @param pAppDefinition The ApplicationDefinition that will be updated in container.
     *
     * @throws NotFoundException The specified ApplicationDefinition not exist int container.
     * @throws CannotUpdateException An error occurs when update the container.
     * @throws RemoteException on remote exception.
     */
    void updateAppDefinitioin(ApplicationDefinition pAppDefinition)
                              throws NotFoundException, CannotUpdateException, RemoteException;

    /**
     * <p>
     * This method will delete the specified ApplicationDefinition from container.
     * Will throw a NotFoundException when the specified ApplicationDefinition not exist
     * in container, and will throw a CannotDeleteException when delete it fail.
     * </p>
     *
     * @param pAppDefinitionId The unique id of the ApplicationDefinition that will
     *        be deleted.
     *
     * @throws NotFoundException The ApplicationDefinition not exist.
     * @throws CannotDeleteException An error occurs when delete the ApplicationDefinition
     *         from container.
     * @throws ServiceException on service exception.
     * @throws RemoteException on remote exception.
     */
    void deleteAppDefinitioin(String pAppDefinitionId)
                              throws NotFoundException, CannotDeleteException, 
                              ServiceException, RemoteException;

    /**
     * <p>
     * This method will find all the applications in the domain.
     * </p>
     *
     * @return List of the active Application
     * @throws ServiceException Error by find the apps from database.
     * @throws RemoteException on remote exception.
     */
    List findAppDefinitions() throws ServiceException, RemoteException;
    
    /**
     * Gets the ApplicationDefinitionDTO.
     * 
     * @param pContainerOId the container OID
     * @param pDefinitionId the application definition id
     * @return the ApplicationDefinition
     * @throws NotFoundException if the container is not found
     * @throws RemoteException Wrapper for system-level exceptions.
     */
    ApplicationDefinition getApplicationDefinitionDTO(String pContainerOId, String pDefinitionId) 
            throws NotFoundException, RemoteException;    	
}
