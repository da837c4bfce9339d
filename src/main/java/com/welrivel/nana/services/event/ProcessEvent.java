/*
 * Plain holder pairing a process instance with the object that raised the event. The no-argument
 * constructor leaves both fields null. Unlike ActivityEvent it does not implement Serializable.
 */
package com.welrivel.nana.services.event;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;

public class ProcessEvent
{

   private ProcessInstance processInstance;

   public ProcessInstance getProcessInstance()
   {
      return processInstance;
   }

   public void setProcessInstance(ProcessInstance pNewValue)
   {
      processInstance = pNewValue;
   }

   private Object source;

   public Object getSource()
   {
      return source;
   }

   public void setSource(Object pNewValue)
   {
      source = pNewValue;
   }

   public ProcessEvent()
   {
   }

   public ProcessEvent (Object pSource, ProcessInstance pProcessInstance)
   {
      setProcessInstance(pProcessInstance);
      setSource(pSource);
   }
}
