/*
 * Runs TIPTOP form creation for a process serial number, optionally with an integrated system.
 */
package com.welrivel.nana.services.sysintegration.tiptop.executor;

public interface ICreateFormToTPExecutor {
    public void execute(String pProcessSerialNum) throws Exception;
    
    public void execute(String pProcessSerialNum,String pIntegratedSystem) throws Exception;

}
