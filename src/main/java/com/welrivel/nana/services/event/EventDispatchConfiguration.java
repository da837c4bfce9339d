/*
 * Holds one process-wide table mapping event names to EventHandler class names and per-event
 * message lifetimes, plus a single lifetime for voided events. The first getInstance call builds
 * the instance and fills it from an XML file under the nana.home directory. EventBroker then reads
 * TTLs from it when sending. Entries can also be added or removed at run time, and
 * rebuildConfigXML renders the current tables into a new DOM document laid out the way the parser
 * reads it.
 */
package com.welrivel.nana.services.event;

import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class EventDispatchConfiguration
{

   private static NaNaLog log = NaNaLogFactory.getLog(EventDispatchConfiguration.class);

   private EventDispatchConfiguration()
   {
   }

   private static EventDispatchConfiguration instance = null;
   /**
    * Synchronized so concurrent first calls build and parse only once. If parse throws, the error
    * is logged and the instance is still cached and returned, and parsing is never retried, so
    * lookups then see only what parse stored before failing.
    */
   public static synchronized EventDispatchConfiguration getInstance(){
      if(instance==null){
         instance = new EventDispatchConfiguration();
         try{
            instance.parse();
         }
         catch (Exception e){
            log.error("init config from event-dispatch-config.xml failed... " +
                      "using empty config table... ", e);
         }
      }

      return instance;
   }

   /**
    * Map between event names and handler class names.
    */
   private HashMap configMap = new HashMap();

   /**
    * Map between event names and maximum life time of an event.
    */
   private HashMap ttlMap = new HashMap();

   /**
    * Returns false, storing nothing, when the class cannot be loaded or does not extend
    * EventHandler. Registering an existing event name replaces both its handler and its TTL.
    */
   public boolean registerEventHandler(String pEventName, String pHandlerType, long pTTL)
   {
      if (verifyHandler(pHandlerType))
      {
         configMap.put(pEventName, pHandlerType);
         // Any negative TTL means "use the default". For example, -1 becomes defaultEventTTL,
         // which is 0 unless setDefaultEventTTL changed it.
         if (pTTL < 0)
            pTTL = getDefaultEventTTL();
         // TTLs are kept as strings, the same form parse stores from XML attributes, so
         // getEventTTL can read both the same way.
         ttlMap.put(pEventName, String.valueOf(pTTL));
         return true;
      }
      return false;
   }

   /**
    * remove the handler mapping from the given <code>pEventName</code>.
    * @param pEventName
    * @return
    */
   public boolean  deregisterEventHandler(String pEventName)
   {
      // Presence is judged by the handler map alone, and the TTL entry is removed alongside it so
      // the two maps keep the same keys.
      if (configMap.containsKey(pEventName))
      {
         configMap.remove(pEventName);
         ttlMap.remove(pEventName);
         return true;
      }
      return false;
   }

   /**
    * return the handler class name for the given <code>pEventName</code>
    * @param pEventName
    * @return the mapping handler type for event, <code>pEventName</code>;
    * if not found, throws UnsupportedOperationException
    * @throws UnsupportedOperationException
    */
   public String getMappingHandlerType(String pEventName)
   throws UnsupportedOperationException
   {
      // An unregistered name throws instead of returning null, so callers must register or
      // configure every event they dispatch.
      if (configMap.containsKey(pEventName))
         return (String)configMap.get(pEventName);
      throw new UnsupportedOperationException("cannot find mapping handler type " +
                                              "for event:" + pEventName);
   }

   /**
    * return the TTL for the given <code>pEventName</code>
    * @param pEventName
    * @return the TTL for event, <code>pEventName</code>;
    * if not found, throws UnsupportedOperationException
    * @throws UnsupportedOperationException
    */
   public long getEventTTL(String pEventName)
   throws UnsupportedOperationException
   {
      // An unknown event name throws, and EventBroker.triggerEvent calls this, so sending an
      // unconfigured event fails before anything is queued.
      if (ttlMap.containsKey(pEventName)){
         try{
            String tTTLStr = (String)ttlMap.get(pEventName);
            return Long.valueOf(tTTLStr).longValue();
         }
         catch (NumberFormatException ex){
            // A stored TTL string that does not parse as a long falls back to the current default
            // instead of failing the send.
            return defaultEventTTL;
         }                        
      }
      throw new UnsupportedOperationException("cannot find mapping handler type " +
                                              "for event:" + pEventName);
   }

   /**
    * In JMS a time-to-live of 0 means the message never expires, so events registered with the
    * default are kept indefinitely.
    */
   private long defaultEventTTL = 0;

   public long getDefaultEventTTL()
   {
      return defaultEventTTL;
   }

   public void setDefaultEventTTL(long pNewValue)
   {
      defaultEventTTL = pNewValue;
   }

   /******************** void event TTL ******************/
   private long voidEventTTL = 3 * 24 * 60 * 60 * 1000; // for 3 days

   public long getVoidEventTTL()
   {
      return voidEventTTL;
   }

   /******** for XML Parsing **************************/

   private static final String CONFIG_XML = "event-dispatch-config.xml";
   /**
    * The file is read from the nana.home system property joined with SUBDIR and CONFIG_XML.
    */
   private static final String PROPERTY_PATH_KEY_VALUE =
      "nana.home";
   private static final String SUBDIR
      = "conf/eventbroker";
   private Document confDoc = null;
   private Element defualtEventMappingElem = null;
   private Element deafaultVoidEventElem = null;

   private static final String DISPATCH_CONFIG_TAGNAME = "dispatch-config";
   private static final String EVENT_MAPPINGS_TAGNAME = "event-mappings";
   private static final String EVENT_CONFIG_TAGNAME = "event-config";
   private static final String VOID_EVENT_TAGNAME = "void-event";

   private static final String EVENT_ATTRNAME = "event";
   private static final String HANDLER_EVENT_ATTRNAME = "handler";
   private static final String EVENT_TTL_ATTRNAME = "ttl";

   private void parse() throws Exception
   {
      log.info("loading event-dispatch-config.xml");

      InputSource xmlInp = loadXMLInputSource();

      try
      {
         // External general and parameter entities are switched off so parsing the file cannot
         // pull in outside content.
         DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
         // do not resolve external entities
         docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
         confDoc = parser.parse(xmlInp);
      }
      finally
      {
         // The stream was opened in loadXMLInputSource, and closing it here releases the file even
         // when parsing fails.
         xmlInp.getByteStream().close();
      }
      //parse <event-mappings> only
      NodeList tEventMappingElems = confDoc.getDocumentElement().getElementsByTagName(EVENT_MAPPINGS_TAGNAME);
      // getElementsByTagName matches descendants at any depth, so every event-mappings element and
      // every event-config inside each is read, not only direct children.
      for(int i = 0; i < tEventMappingElems.getLength(); i++)
      {
         Element tEventMappingElem = (Element) tEventMappingElems.item(i);
         if (defualtEventMappingElem == null)
            defualtEventMappingElem = tEventMappingElem;
         //parse <event-config> only
         NodeList tEventConfigElems = tEventMappingElem.getElementsByTagName(EVENT_CONFIG_TAGNAME);
         for(int j = 0; j < tEventConfigElems.getLength(); j++)
         {
            Element tEventConfigElem = (Element) tEventConfigElems.item(j);
            String tEventName = null;
            String tHandlerType = null;
            String tTTL = null;
            try
            {
               tEventName = tEventConfigElem.getAttribute(EVENT_ATTRNAME);
               tHandlerType = tEventConfigElem.getAttribute(HANDLER_EVENT_ATTRNAME);
               tTTL = tEventConfigElem.getAttribute(EVENT_TTL_ATTRNAME);               
               // Loading the class first makes a missing handler class fail this entry before
               // anything is stored.
               Class tHandlerClass = Class.forName(tHandlerType);
               if (!verifyHandler(tHandlerType))
                  throw new IllegalArgumentException(tHandlerClass + " is not a subclass of " +
                                                     "com.welrivel.nana.services.event.EventHandler");
               // Later entries with the same event name overwrite earlier ones.
               configMap.put(tEventName, tHandlerType);
               ttlMap.put(tEventName, tTTL);
            }
            catch (Exception e)
            {
               // A failure is logged and only this entry is skipped, so one bad event-config does
               // not stop the others from loading.
               log.error("config event " + tEventName + " for handler" + tHandlerType + "failed...", e);
            }
         }
      }
      //parse void events
      NodeList tVoidEventTTLElems = confDoc.getDocumentElement().getElementsByTagName(VOID_EVENT_TAGNAME);
      for(int i = 0; i < tVoidEventTTLElems.getLength(); i++)
      {
         Element tVoidEventTTLElem = (Element) tVoidEventTTLElems.item(i);
         if (deafaultVoidEventElem == null)
            deafaultVoidEventElem = tVoidEventTTLElem;
         // Elements are tried in document order. A ttl that is not a number is printed and the
         // next void-event element is tried.
         if(tVoidEventTTLElem.getAttribute(EVENT_TTL_ATTRNAME)!=null){
             String tTTLStr = tVoidEventTTLElem.getAttribute(EVENT_TTL_ATTRNAME);
             try{
                voidEventTTL = Long.valueOf(tTTLStr).longValue();
                // The first void-event whose ttl parses sets voidEventTTL and ends parse, so any
                // later void-event elements are ignored.
                return;
             } catch (NumberFormatException ex){
                ex.printStackTrace();
             }
         }
      }
   }

   private InputSource loadXMLInputSource()
      throws SystemException
   {
      // With nana.home unset, a setup hint is printed to standard output and a SystemException is
      // thrown. No fallback location is tried.
      if (System.getProperty(PROPERTY_PATH_KEY_VALUE)!=null)
      {
         log.info("event-dispatch-config.xml path: " + System.getProperty(PROPERTY_PATH_KEY_VALUE) + "/" + SUBDIR + "/" + CONFIG_XML);

         // For example, nana.home set to /opt/nana gives
         // /opt/nana/conf/eventbroker/event-dispatch-config.xml.
         String tFullPropertyFileName = System.getProperty(PROPERTY_PATH_KEY_VALUE) + "/"
            + SUBDIR + "/" + CONFIG_XML;
         FileInputStream fis=null;
         InputSource xmlInp=null;

         try
         {
            log.info("Loading configuration file :"+tFullPropertyFileName);
            fis = new FileInputStream(tFullPropertyFileName);
            xmlInp = new InputSource(fis);
            log.info("Configuration file loaded successfully.");
         }
         catch (FileNotFoundException e)
         {
            log.error("File "+tFullPropertyFileName + " not found, please add this file.",e);
            // A missing file and any other open failure are both wrapped in SystemException, which
            // reaches getInstance and is logged there.
            throw new SystemException("File "+tFullPropertyFileName + " not found.",e);
         }
         catch (Exception e)
         {
            log.error("File "+tFullPropertyFileName + " not loaded, please check format of this file.",e);
            throw new SystemException("File "+tFullPropertyFileName + " not loaded.",e);
         }
         return xmlInp;
      }
      else
      {
         System.out.println("When your application is Jboss, concatenate \"-Dnana.home = %NANA_HOME%\" \n"
            + "to \"set JAVA_OPTS=%JAVA_OPTS% -Dprogram.name=%PROGNAME% \" in run.bat file of Jboss.\n"
            + "Don't forget set a env that its name is NANA_HOME and value is location of NaNa dir.");
      }

      throw new SystemException(CONFIG_XML + " not found.");
   }

   /**
    * Returns true only when the named class loads and is EventHandler or a subclass of it. An
    * unknown class name prints the stack trace and returns false.
    */
   private boolean verifyHandler(String pHandlerType)
   {
      Class tHandlerClass = null;
      try{
         tHandlerClass = Class.forName(pHandlerType);
         return EventHandler.class.isAssignableFrom(tHandlerClass);
      }         
      catch (ClassNotFoundException ex){
         ex.printStackTrace();
         return false;
      }
   }

   /**
    * Builds a new in-memory document and writes nothing to disk. Event-config elements follow
    * HashMap iteration order, not the order of registration or of the source file.
    */
   public Document rebuildConfigXML() throws Exception
   {

      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
      Document tNewDoc = parser.newDocument();
      Element tRoot = tNewDoc.createElement(DISPATCH_CONFIG_TAGNAME);      
      Element tEventMappingElem = tNewDoc.createElement(EVENT_MAPPINGS_TAGNAME);
      Iterator it = configMap.keySet().iterator();
      while(it.hasNext())
      {
         String tEventName = (String)it.next();
         String tHandlerType = (String)configMap.get(tEventName);
         // The TTL goes through getEventTTL, so a stored value that does not parse comes out as
         // the current default rather than as the original text.
         long tTTL = getEventTTL(tEventName);
         Element tEventConfigElem = tNewDoc.createElement(EVENT_CONFIG_TAGNAME);
         tEventConfigElem.setAttribute(EVENT_ATTRNAME, tEventName);
         tEventConfigElem.setAttribute(HANDLER_EVENT_ATTRNAME, tHandlerType);
         tEventConfigElem.setAttribute(EVENT_TTL_ATTRNAME, String.valueOf(tTTL));
         tEventMappingElem.appendChild(tEventConfigElem);
      }
      // The current voidEventTTL is always written, even when no void-event element was read, so
      // the output holds exactly one void-event element.
      Element tVoidEventTTLElem = tNewDoc.createElement(VOID_EVENT_TAGNAME);
      tVoidEventTTLElem.setAttribute(EVENT_TTL_ATTRNAME, String.valueOf(getVoidEventTTL()));
      tRoot.appendChild(tEventMappingElem);
      tRoot.appendChild(tVoidEventTTLElem);
      tNewDoc.appendChild(tRoot);
      return tNewDoc;
   }
}
