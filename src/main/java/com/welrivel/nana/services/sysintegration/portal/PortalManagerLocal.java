/*
 * Local EJB interface for creating and updating a User, each operation signalling failure with its
 * own checked exception.
 */
package com.welrivel.nana.services.sysintegration.portal;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;

import javax.ejb.EJBLocalObject;

public interface PortalManagerLocal extends EJBLocalObject {
    public void createUser(final User user) throws CannotCreateException;

    public void updateUser(final User user) throws CannotUpdateException;
}
