package com.welrivel.nana.services.security;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;

import javax.ejb.EJBLocalObject;

/** 
 * CryptoManager client-interface - consists functions which can be called from
 * a client with the same JVM.
 */
public interface CryptoManagerLocal extends EJBLocalObject
{
    /**
     * Only the work item and form checks are offered locally; process instance verification is on
     * the remote interface alone.
     */
    public boolean verifyWorkItem(WorkItem pWorkItem);
    public boolean verifyFormInstance(IFormInstance pFormInst);
}
