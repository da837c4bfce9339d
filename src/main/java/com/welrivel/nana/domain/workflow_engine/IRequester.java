package com.welrivel.nana.domain.workflow_engine;

/**
 * 流程引擎發送通知訊息的目的地，為<code>INotificationReceiver</code>的型態
 */
public interface IRequester
        extends INotificationReceiver
{

}
