/*
 * Names the JMS message property keys that EventBroker sets and checks on system events.
 * EVENT_NAME_PROP must be present for verifyEvent to accept a message, and the void-related keys
 * are stamped when an event is voided.
 */
package com.welrivel.nana.services.event;

public interface EventPropertyNames
{

   public static final String EVENT_NAME_PROP = "event_name";
   public static final String EVENT_TYPE_PROP = "event_type";

   public static final String IS_VOID_EVENT_PROP = "is_void";
   public static final String VOID_TIMESTAMP_PROP = "void_tim_stamp";
   public static final String HANDLE_EXCEPTION_PROP = "handle_exception";

   public static final String PROCESS_CONTROLL_TYPE = "pros_crl";
   public static final String BUSINESS_OPERATION_TYPE = "bus_oper";
   public static final String PROCESS_EXCEPTION_TYPE = "pros_excp";
   public static final String SYSTEM_EXCEPTION_TYPE = "sys_excp";

}
