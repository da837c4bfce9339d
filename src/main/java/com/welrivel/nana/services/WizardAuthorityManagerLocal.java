/*
 * Local view limited to updating form and package category access rights. Unlike the remote
 * methods, these take only the rights Collection, with no separate category id, and return
 * nothing.
 */
package com.welrivel.nana.services;

import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;

public interface WizardAuthorityManagerLocal extends javax.ejb.EJBLocalObject {
    public void updateFormCategoryAccessRights(Collection rights) throws ServiceException, CannotUpdateException, NotFoundException;
    public void updatePackageCategoryAccessRights(Collection rights) throws ServiceException, CannotUpdateException, NotFoundException;
}
