package com.welrivel.nana.services.listreader;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote EJB interface, so each call can fail with RemoteException as well as with application
 * exceptions.
 */
public interface ListHandlerFacade extends EJBObject
{
    /**
     * 根据关键字获得TraceProcInst的列表
     * @param pFilters 根据pKeyword进行过滤的字段和值的列表
     * @return the List of TraceProcInst.
     * @throws RemoteException
     */
    ListResultsTO getTraceProcInstList(int pStart, int pLimit,
            boolean pDescending, String pKeyword, Map pFilters, Locale pLocale)
        throws Exception, RemoteException;
}
