/*
 * Plain Java contract for maintaining resource bundles and system languages: listing, creating,
 * updating, deleting by OID, batch updates and a fix operation. It carries the same operations as
 * the remote RsrcBundleManager interface but extends no EJB type and declares no RemoteException,
 * so callers handle only the service exceptions.
 */
package com.welrivel.nana.services.rsrcbundle;

import com.welrivel.nana.domain.RsrcBundle;
import com.welrivel.nana.domain.SysLanguage;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;
import java.util.List;

public interface ISysRsrcBundleManager {

    public abstract Collection getAllRsrcBundle() throws ServiceException;

    public abstract void createRsrcBundle(RsrcBundle bundle) throws CannotCreateException, ServiceException;

    public abstract void updateRsrcBundle(RsrcBundle bundle) throws NotFoundException, CannotUpdateException,
			        ServiceException;

    public abstract List fixRsrcbundle(boolean automatic) throws ServiceException;

    public abstract void deleteRsrcBundle(String rsrcBundleOID) throws NotFoundException, ServiceException;

    /**
     * The batch update declares CannotCreateException as well as CannotUpdateException, so a
     * single call on a list may end in either kind of failure.
     */
    public abstract void updateRsrcBundleList(List rsrcBundles) throws CannotCreateException, CannotUpdateException,
			        NotFoundException, ServiceException;

    public abstract void createLanguage(SysLanguage lang) throws CannotCreateException, ServiceException;

    public abstract void updateLanguage(SysLanguage lang) throws NotFoundException, CannotUpdateException,
			        ServiceException;

    public abstract void deleteLanguage(String langOID) throws NotFoundException, ServiceException;

    /**
     * The language batch declares the same four exceptions as the bundle batch above.
     */
    public abstract void updateLangList(List languages) throws CannotCreateException, CannotUpdateException,
			        NotFoundException, ServiceException;

    public abstract Collection getAllLanguage() throws ServiceException;

}
