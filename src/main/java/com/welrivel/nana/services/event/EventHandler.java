package com.welrivel.nana.services.event;

import javax.jms.Message;

/**
 * Every handler named in the dispatch config must extend this; verifyHandler enforces it at
 * registration and parse time.
 */
public abstract class EventHandler
{

   /**
    * handle the given <code>pEvent</code>.
    * It can also be used to re-handle a void event.
    * @param pEvent
    * @throws Exception
    * @see EventBroker
    */
   public abstract void  handleEvent(Message pEvent) throws Exception;
}
