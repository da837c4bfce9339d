package com.welrivel.nana.services.security;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/** 
 * CryptoManager client-interface - consists functions which can be called from
 * a client.
 */
public interface CryptoManager extends EJBObject
{

/** 
 * @J2EE_METHOD  --  verifyWorkItem
 * 检查pWorkItem是否可用
 */
public boolean verifyWorkItem(WorkItem pWorkItem) throws RemoteException;
/** 
 * @J2EE_METHOD  --  verifyFormInstance
 * 检查pFormInst是否可用
 */
public boolean verifyFormInstance(IFormInstance pFormInst) throws RemoteException;
/** 
 * @J2EE_METHOD  --  verifyProcessInstance
 * 检查pProcInst是否可用
 */
public boolean verifyProcessInstance(ProcessInstance pProcInst) throws RemoteException;
}
