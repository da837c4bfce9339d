package com.welrivel.nana.services.event;

import com.welrivel.nana.domain.workflow_engine.ActivityInstance;

/**
 * Plain holder pairing an activity instance with the object that raised the event; the no-arg
 * constructor leaves both null. Serializable, since the remote ActivityEventHandler takes it.
 */
public class ActivityEvent implements java.io.Serializable
{

   private ActivityInstance activityInstance;

   public ActivityInstance getActivityInstance()
   {
      return activityInstance;
   }

   public void setActivityInstance(ActivityInstance pNewValue)
   {
      activityInstance = pNewValue;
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

   public ActivityEvent()
   {
   }

   public ActivityEvent (Object pSource, ActivityInstance pActivityInstance)
   {
      setActivityInstance(pActivityInstance);
      setSource(pSource);
   }
}
