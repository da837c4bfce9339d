/*
 * Remote EJB view for authority settings. It covers a single WizardAuthority looked up by
 * WizardType, batches of organization scope records filtered by OrgManageableScope and server id,
 * and access-right collections attached to form or package categories.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.domain.organization.OrgManageableScope;
import com.welrivel.nana.domain.organization.WizardAuthority;
import com.welrivel.nana.domain.organization.WizardType;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;

public interface WizardAuthorityManager extends javax.ejb.EJBObject {	
	public WizardAuthority getWizardAuthorityDTO(WizardType type) throws NotFoundException, ServiceException, RemoteException;
	
	public void update(WizardAuthority dto) throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;

	/**
	 * Takes the whole batch as one Collection, and this signature does not fix the element type.
	 */
	public void updateOrgWizardAuthorityScopes(Collection dtos) throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
    public Collection getOrgWizardAuthorityScopeDTOs(OrgManageableScope scope, String serverId) throws ServiceException, java.rmi.RemoteException;
    
    /**
     * Updates the rights of one category id and returns a Collection. The package variant below
     * has the same shape, while the local variants take no category id and return nothing.
     */
    public Collection updateFormCategoryAccessRights(String categoryId, Collection rights) throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
    public Collection updatePackageCategoryAccessRights(String categoryId, Collection rights) throws ServiceException, CannotUpdateException, NotFoundException, RemoteException;
    
    public Collection getFormCategoryAccessRights(String categoryId) throws ServiceException, java.rmi.RemoteException;
    public Collection getPackageCategoryAccessRights(String categoryId) throws ServiceException, java.rmi.RemoteException;
}
