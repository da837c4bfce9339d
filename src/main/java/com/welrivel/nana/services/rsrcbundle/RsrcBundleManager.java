/*
 * Remote EJB component interface exposing the same resource bundle and language operations as
 * ISysRsrcBundleManager. Because it extends EJBObject, every method also declares RemoteException,
 * which a caller must handle for communication failures between client and container. Instances
 * come from RsrcBundleManagerHome.create. Arguments and results cross the remote boundary and are
 * passed by value under RMI, so changes a caller makes to a bundle after sending it do not reach
 * the server's copy.
 */
package com.welrivel.nana.services.rsrcbundle;

import com.welrivel.nana.domain.RsrcBundle;
import com.welrivel.nana.domain.SysLanguage;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBObject;

public interface RsrcBundleManager extends EJBObject {

    public abstract Collection getAllRsrcBundle() throws ServiceException ,RemoteException;

    public abstract void createRsrcBundle(RsrcBundle bundle) throws CannotCreateException, ServiceException ,RemoteException;

    public abstract void updateRsrcBundle(RsrcBundle bundle) throws NotFoundException, CannotUpdateException,
			        ServiceException ,RemoteException;

    public abstract List fixRsrcbundle(boolean automatic) throws ServiceException ,RemoteException;

    public abstract void deleteRsrcBundle(String rsrcBundleOID) throws NotFoundException, ServiceException ,RemoteException;

    /**
     * Batch form of the single update; sending the whole list in one remote call costs one round
     * trip instead of one per bundle.
     */
    public abstract void updateRsrcBundleList(List rsrcBundles) throws CannotCreateException, CannotUpdateException,
			        NotFoundException, ServiceException ,RemoteException;

    public abstract void createLanguage(SysLanguage lang) throws CannotCreateException, ServiceException ,RemoteException;

    public abstract void updateLanguage(SysLanguage lang) throws NotFoundException, CannotUpdateException,
			        ServiceException ,RemoteException;

    public abstract void deleteLanguage(String langOID) throws NotFoundException, ServiceException ,RemoteException;

    public abstract void updateLangList(List languages) throws CannotCreateException, CannotUpdateException,
			        NotFoundException, ServiceException ,RemoteException;

    public abstract Collection getAllLanguage() throws ServiceException ,RemoteException;

}
