package com.welrivel.nana.services.statistics;

import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Statistician remote-interface - consists functions which can be called from
 * a client.
 */
public interface Statistician extends EJBObject
{

/**全单位(企业或组织)流程过程实例统计 **/
public Map getEntireProcStatInfo(EntireProcStatInfoType pType, Map pCriterionMap, Map pResultMap)
    throws RemoteException, NotFoundException, ServiceException;
    
/**个体流程过程实例统计 **/
public Map getIndividProcStatInfo(IndividProcStatInfoType pType, String pProcessPackageId, Map pCriterionMap, Map pResultMap)
    throws NotFoundException, ServiceException, RemoteException;

/**个体工作执行统计**/
public Map getIndividActivityStatInfo(IndividActivityStatInfoType pType, String pProcessPackageId, String pProcessDefVersionId, String pActivityDefId, Map pCriterionMap, Map pResultMap)
    throws RemoteException;
    
/**全单位(企业或组织)工作执行者或执行角色统计**/
public Map getEntirePerformerStatInfo(EntirePerformerStatInfoType pType, Map pCriterionMap, Map pResultMap)
    throws NotFoundException, ServiceException, RemoteException;
    
/**个体工作执行者或执行角色统计 **/
public Map getIndividPerformerStatInfo(IndividPerformerStatInfoType pType, String pPerformer, Map pCriterionMap, Map pResultMap)
    throws NotFoundException, ServiceException, RemoteException;

}
