package com.welrivel.nana.services.event;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Sends system events to the JMS queue bound as "EventQueue"; voided events go to
 * "VoidEventQueue". Each broker holds one connection and one session until it is closed.
 */
public class EventBroker
{

   public static final String EVENT_QUEUE_NAME = "EventQueue";
   public static final String VOID_EVENT_QUEUE_NAME = "VoidEventQueue";

   private Context jndiContext = null;
   private QueueConnectionFactory connectionFactory = null;
   private QueueConnection connection = null;
   private QueueSession session = null;
   private Queue dest = null;

   public EventBroker() throws Exception
   {
      jndiContext  =   new InitialContext();
      // Naming or JMS failures during lookup propagate out of the constructor, so no half-built
      // broker is returned.
      prepare();
   }

   public EventBroker(Hashtable pContextProperties) throws  Exception
   {
      jndiContext  =   new InitialContext(pContextProperties);
      prepare();
   }

   private void  prepare() throws Exception
   {
      connectionFactory =
      (QueueConnectionFactory)jndiContext.lookup("jms/QueueConnectionFactory");
      dest = (Queue)jndiContext.lookup(EVENT_QUEUE_NAME);
      connection = connectionFactory.createQueueConnection();
      // Non-transacted with auto-acknowledge, so each send takes effect at once without a commit.
      try
      {
         session = connection.createQueueSession(false,
         Session.AUTO_ACKNOWLEDGE);
      }
      catch (JMSException e)
      {
         connection.close();
         throw e;
      }
   }

   /**
    * Closes the broker's connection, and with it the session.
    * @throws JMSException
    */
   public void close() throws JMSException
   {
      connection.close();
   }

   /**
    * make an ordinary system event
    * @param  pEventName
    * @return
    * @throws JMSException
    * @throws IllegalArgumentException if pEventName is null or empty
    */
   public Message makeOrdinaryEvent(String pEventName)
   throws  JMSException
   {
      Message tEvent = null;
      // Trimming means a whitespace-only name is rejected as well as null or empty.
      if (pEventName==null || "".equals(pEventName.trim()))
         throw new IllegalArgumentException("event name could not be null or empty.");
      // No object body is set; the event is carried entirely by its properties.
      tEvent = session.createObjectMessage();
      tEvent.setStringProperty("MessageFormat", "SystemEvent");
      tEvent.setStringProperty(EventPropertyNames.EVENT_NAME_PROP, pEventName);
      tEvent.setJMSReplyTo(null);
      return tEvent;
   }

   /**
    *  marshal a Void event from a system event
    * @param pEvent
    * @return
    * @throws JMSException
    * @throws IllegalArgumentException if pEvent has no property "event_name".
    */
   public Message makeVoidEvent(Message pEvent) throws JMSException
   {

      verifyEvent(pEvent);

      // A fresh message: only the event name is copied from pEvent, and its other properties are
      // not carried over.
      Message tVoidEvent = session.createObjectMessage();
      tVoidEvent.setStringProperty("MessageFormat", "SystemEvent");
      String tEventName = pEvent.getStringProperty(EventPropertyNames.EVENT_NAME_PROP);
      long tCurrent = System.currentTimeMillis();
      tVoidEvent.setStringProperty(EventPropertyNames.EVENT_NAME_PROP, tEventName);
      tVoidEvent.setLongProperty(EventPropertyNames.VOID_TIMESTAMP_PROP, tCurrent);
      tVoidEvent.setBooleanProperty(EventPropertyNames.IS_VOID_EVENT_PROP, true);
      tVoidEvent.setJMSReplyTo(null);
      return tVoidEvent;

   }

   /**
    * sent an event to EventQueue
    * @param pEvent
    * @throws JMSException
    * @throws IllegalArgumentException if pEvent has no property "event_name".
    */
   public void triggerEvent(Message pEvent) throws  JMSException
   {
      verifyEvent(pEvent);
      // A new sender is created on every call. getEventTTL throws UnsupportedOperationException
      // for an event name with no registered handler, so only registered events can be sent. With
      // the default TTL of 0 the JMS message never expires.
      QueueSender producer = session.createSender(dest);
      try
      {
         String tEventName = pEvent.getStringProperty(EventPropertyNames.EVENT_NAME_PROP);
         long tTTL = EventDispatchConfiguration.getInstance().getEventTTL(tEventName);
         producer.setTimeToLive(tTTL);
         producer.send(pEvent);
      }
      finally
      {
         producer.close();
      }
   }

   /**
    * this method appends error message and stamp current time to the given event,
    * <code>pVoidEvent</code>, and send it to VoidEventQueue
    * @param pVoidEvent
    * @param pErrorMsg
    * @throws JMSException
    * @throws NamingException
    * @throws IllegalArgumentException if pVoidEvent has no property "event_name".
    */
   public void voidEvent(
           Message pVoidEvent,
           String pErrorMsg)
           throws  JMSException, NamingException
   {
      verifyEvent(pVoidEvent);
      //append exception reason
      HashMap tAllProps = readProperties(pVoidEvent);
      tAllProps.put(EventPropertyNames.HANDLE_EXCEPTION_PROP, pErrorMsg);
      long tCurrent = System.currentTimeMillis();
      tAllProps.put(EventPropertyNames.VOID_TIMESTAMP_PROP, new Long(tCurrent));
      tAllProps.put(EventPropertyNames.IS_VOID_EVENT_PROP, new Boolean(true));
      writeProperties(tAllProps, pVoidEvent);
      // The void queue is looked up on each call; NamingException if it is not bound.
      Queue tVoidQueue = (Queue)jndiContext.lookup(VOID_EVENT_QUEUE_NAME);
      QueueSender producer = session.createSender(tVoidQueue);
      try
      {
         long tTTL = EventDispatchConfiguration.getInstance().getVoidEventTTL();
         producer.setTimeToLive(tTTL);
         producer.send(pVoidEvent);
      }
      finally
      {
         producer.close();
      }

   }

   /**
    * Every property is read through getStringProperty, so JMS conversion turns numeric and boolean
    * values into their text form.
    */
   public static HashMap readProperties(Message pVoidEvent) throws JMSException
   {
      HashMap tProperties = new HashMap();
      Enumeration tPropNames = pVoidEvent.getPropertyNames();
      while (tPropNames.hasMoreElements())
      {
         String tPropName = (String)tPropNames.nextElement();
         String tValue = pVoidEvent.getStringProperty(tPropName);
         tProperties.put(tPropName, tValue);
      }
      return tProperties;
   }

   /**
    * clearProperties must come first, because it removes all old properties and makes a received
    * message's properties writable again. Every value in pProps must be non-null, since toString
    * is called on it.
    */
   public static void writeProperties(HashMap pProps, Message pEvent) throws JMSException
   {
      //clear properties
      pEvent.clearProperties();
      Iterator it = pProps.keySet().iterator();
      while(it.hasNext())
      {
         String tPropName = (String)it.next();
         Object tValue = pProps.get(tPropName);
         pEvent.setStringProperty(tPropName, tValue.toString());
      }
   }

   /**
    * An event is valid only if it is non-null and has an event_name property.
    */
   public static void verifyEvent(Message pEvent) throws IllegalArgumentException, JMSException
   {
      if (pEvent == null)
         throw new IllegalArgumentException("the event can not be null.");
      if (pEvent.getStringProperty(EventPropertyNames.EVENT_NAME_PROP) == null)
         throw new IllegalArgumentException("the event has no property " +
                                        EventPropertyNames.EVENT_NAME_PROP);
   }
}
