package com.welrivel.nana.services;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;

import javax.ejb.EJBLocalObject;

/**
 * <p>
 * Local interface for Application manager.
 * </p>
 * 
 */
public interface ApplicationManagerLocal extends EJBLocalObject {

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
     */
    void createAppDefinitioin(ApplicationDefinition pAppDefinition)
        throws CannotCreateException, ServiceException;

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
     */
    void updateAppDefinitioin(ApplicationDefinition pAppDefinition)
        throws NotFoundException, CannotUpdateException;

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
     */
    void deleteAppDefinitioin(String pAppDefinitionId)
        throws NotFoundException, CannotDeleteException, ServiceException;

    /**
     * <p>
     * This method will find all the applications.
     * </p>
     *
     * @return List of Application
     * @throws ServiceException find error.
     */
    List findAppDefinitions() throws ServiceException;

    /**
     * Gets the ApplicationDefinition base on the container OID.
     * 
     * @param pContainerOID container OID
     * @param pAppId application id
     * @return ApplicationDefinition
     * @throws NotFoundException if the application definition cannot be found
     */
    ApplicationDefinition getApplicationDefinitionByContainerOIDDTO(String pContainerOID, String pAppId) throws NotFoundException;

    /**
     * This method get an ApplicationDefinition
     * @param pAppDefinition the ApplicationDefinition
     */
    void getApplicationDefinitionDTO(ApplicationDefinition pAppDefinition);
}
