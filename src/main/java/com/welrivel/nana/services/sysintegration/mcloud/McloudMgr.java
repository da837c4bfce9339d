/*
 * Sends Mcloud push notifications for pending work items, configured once from INT_SYS properties
 * when the lazily created singleton is built. McloudPushInvoke walks a list of MailDTO objects,
 * loads each receiving User by OID through PersistentObjectHelper, skips mails without a work item
 * OID or Mcloud type, and passes the rest to getPushXML to build a PushMsg document.
 * invokeWebService then encodes that XML with CodeUtil and sends it either through the Cross
 * integration entry or straight to the push SOAP service at McloudWSDL, depending on whether Cross
 * is integrated. Failures are logged per mail and never stop the loop.
 */
package com.welrivel.nana.services.sysintegration.mcloud;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.sysintegration.cross.IntegrationEntry_ServiceLocator;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.crm.util.CodeUtil;
import com.welrivel.nana.services.sysintegration.cross.CrossInvokeServiceXMLUtil;
import com.welrivel.nana.services.sysintegration.mcloud.ws.PushServiceLocator;
import com.welrivel.nana.services.sysintegration.mcloud.ws.PushServiceSoap;
import com.welrivel.nana.services.sysintegration.tiptop.util.IllegalDataException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class McloudMgr {

    /**
     * Form-kind names for notice and performable work items; the keyfield built in getPushXML
     * takes its TargetFormKind from MailDTO.getMcloudType, not from these constants.
     */
    public static final String FormKind_Notice = "NoticeWorkItems";
    public static final String FormKind_Perform = "PerformableWorkItems";
    /**
     * Default push texts in three languages; in this class only WorkMessage_TW is used, as the
     * alert when a mail has no subject.
     */
    public static final String WorkMessage_TW = "您有一待辦通知";
    public static final String WorkMessage_CN = "您有一待办通知";
    public static final String WorkMessage_EN =
            "You have something wait to do.";

    /**
     * Shared instance built on the first getInstance call; properties are read once in the
     * constructor, so later property changes do not reach it.
     */
    private static McloudMgr instance = null;
    /**
     * Built lazily by getObjectHelper unless setObjectHelper has already supplied one.
     */
    private PersistentObjectHelper objectHelper = null;
    private static final NaNaLog log =
            NaNaLogFactory.getLog(McloudMgr.class);

    /**
     * Singleton pattern, so only one instance will be created.
     * @return McloudMgr singleton instance.
     */
    public static McloudMgr getInstance() {
        if (instance == null) {
            instance = new McloudMgr();
        }

        return instance;
    }

    //是否整合Mcloud
    private boolean isMcloudIntegrated;
    //Mcloud Host
    private String McloudHost;
    //Mcloud WSDL
    private String McloudWSDL;

    /**
     * Starts as not integrated with empty host and WSDL, then overrides each value only when its
     * property is non-null. Reads go flag, WSDL, host; a SystemException stops the remaining
     * reads, so values already read are kept and the rest keep their defaults.
     */
    private McloudMgr() {
        isMcloudIntegrated = false;
        McloudHost = new String("");
        McloudWSDL = new String("");
        try {
            String tSync =
                NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS,
                                                                   PropertyKey.SYS_INT_MCLOUDPUSH);
            if (tSync != null) {
                // parseBoolean gives true only for "true" in any letter case: "TRUE" turns the
                // push on, while "yes" or "1" leaves it off.
                isMcloudIntegrated = Boolean.parseBoolean(tSync);
            }
            //Mcloud WSDL
            String tWSDL =
                NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS,
                                                                   PropertyKey.Mcloud_WSDL);
            if (tWSDL != null) {
                McloudWSDL = tWSDL;
            }
            //Mcloud HOST
            String tHOST =
                NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS,
                                                                   PropertyKey.Mcloud_HOST );
            if (tHOST != null) {
                // The host is only logged in McloudPushInvoke; the direct push endpoint comes from
                // McloudWSDL.
                McloudHost = tHOST;
            }

        } catch (SystemException e) {
            if (log.isWarnEnabled()) {
                log.warn("Fail to get Property in " +
                         NaNaPropertiesType.INT_SYS +
                         ", we consider APP FORM is not integrated.", e);
            }
        }
    }

    /**
     * Creates the helper on first use, so a helper set through setObjectHelper beforehand is kept.
     */
    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }

        return objectHelper;
    }

    /**
     * Pushes a notification to Mcloud for each mail in the container.
     * @param pMailContainer the list of MailDTO objects to push.
     * @return false if Mcloud push is not integrated, otherwise true.
     * @throws ServiceException throw exception object while any error occurs.
     */
    public Boolean McloudPushInvoke(List pMailContainer) throws ServiceException {
        log.debug("==START TO McloudPushInvoke==");
        log.debug("McloudHost : " + McloudHost);
        log.debug("McloudWSDL : " + McloudWSDL);

        String tSubject = "";

        //若非Mcloud整合模式则不执行
        if (!isMcloudIntegrated) {
            // With integration off the list is never touched, so even a null list gives false;
            // with it on, the list must be non-null because iterator() is called on it directly.
            return false;
        }

        // 泛雲推播整合,傳遞相關資訊給泛雲取用
        Iterator iterator = pMailContainer.iterator();
         
        // An empty list runs no iteration and still returns true; each element is cast to MailDTO,
        // and a ClassCastException from another type is not caught here.
        while (iterator.hasNext()) {
            MailDTO tMailDtl = (MailDTO) iterator.next();
            //取出User的相關資料,並最後封裝成XML
           User tUser = null;
           StringBuilder tOQL = new StringBuilder(100);
           // Example: receiver OID u1 gives select o from
           // com.welrivel.nana.domain.organization.User where ( OID = "u1").
           tOQL.append("select o from com.welrivel.nana.domain.organization.User where ( OID = \"")
               .append(tMailDtl.getReceiverOID()).append("\")");

            log.debug("GetUser OQL : " + tOQL);

            try {
                // The user is loaded before the checks below, so an unknown receiver is logged as
                // not found even for a mail that would be skipped anyway.
                tUser = (User)getObjectHelper().findSingleton(tOQL.toString(), LockType.NOLOCK);
                
                log.debug ("getRefWorkItemOID : " +tMailDtl.getRefWorkItemOID());
                // This mail is skipped and the loop goes on to the next one.
                if ("".equals(tMailDtl.getRefWorkItemOID()) || tMailDtl.getRefWorkItemOID() == null) {
                    log.debug("RefWorkItemOID is empty !!");
                    continue;
                }                   
                if ("".equals (tMailDtl.getMcloudType()) ||  tMailDtl.getMcloudType() == null ) {
                    log.debug("McloudType is empty !!");
                    continue;
                }                
                // Mail的主旨作為推播訊息
                if ("".equals (tMailDtl.getSubject()) ||  tMailDtl.getSubject() == null )  {
                    log.debug("Subject is empty !!");
                    // Example: a mail whose subject is null or "" is pushed with WorkMessage_TW as
                    // its alert text; any other subject is sent unchanged.
                    tSubject = WorkMessage_TW;
                }else {
                    tSubject = tMailDtl.getSubject();
                }
           
                // The user's ID serves both as TargetUser in the XML and as the user passed to the
                // Cross call.
                String tRequestXML = getPushXML (tMailDtl.getRefWorkItemOID(), tUser.getId(), tSubject, tMailDtl.getMcloudType ());
                // invokeWebService logs and swallows its own failures, so a failed send neither
                // stops the loop nor changes the true result.
                invokeWebService (tUser.getId(), tRequestXML);
            } catch (ObjectNotFoundException e) {
                String tErrMsg =
                    "User cannot be found. UserId = " + tMailDtl.getReceiverOID();
                log.error(tErrMsg, e);
                e.printStackTrace();
                continue;
            } catch (PersistenceException e) {
                log.error("PersistentObjectHelper in findByPrimaryKey() got some error", e);
                e.printStackTrace();
                continue;
            }
        }      
        
        log.debug("==FINISH TO McloudPushInvoke==");
        return true;
    }
    
   
   /**
    * Builds PushMsg with From set to EASYFLOWGP, TargetUser set to the user ID, and a Message
    * holding the alert text and a keyfield that packs the program codes, form kind and work item
    * OID into one string.
    */
   private String getPushXML(String pWorkItemOID, String pUserID, String pSubject,String pTargetFormKind) {
           
        log.debug("Start to getPushXML : ");
        Document tXMLDoc = DocumentHelper.createDocument();
        String tMM_PT =           "EASYFLOWGP";
        String tMM_PID =           "EFGP01_02";
        String tForm =             "EASYFLOWGP";
        String tKeyfield=         "";
        log.debug("tTargetFormKind : "+ pTargetFormKind);
        
        Element tPushMsgElem = DocumentHelper.createElement("PushMsg");
        Element tFromElem = DocumentHelper.createElement("From");
        Element tTargetUserElem = DocumentHelper.createElement("TargetUser");
        Element tMessageElem = DocumentHelper.createElement("Message");
        Element talertElem = DocumentHelper.createElement("alert");
        Element tkeyfieldElem = DocumentHelper.createElement("keyfield");
 
        tFromElem.addText(tForm);
        tPushMsgElem.add(tFromElem);       
        tTargetUserElem.addText(pUserID);
        tPushMsgElem.add(tTargetUserElem);
        talertElem.addText (pSubject);
        // Fields are joined with the ├ character; for form kind NoticeWorkItems and OID w1 the
        // text is MM_PT=EASYFLOWGP├MM_PID=EFGP01_02├TargetFormKind=NoticeWorkItems├WorkitemOID=w1.
        tKeyfield = "MM_PT="+tMM_PT+"├"+"MM_PID="+tMM_PID+"├"+"TargetFormKind="+ pTargetFormKind +"├"+"WorkitemOID="+ pWorkItemOID ;
        tkeyfieldElem.addText (tKeyfield);
        tMessageElem.add(talertElem);
        tMessageElem.add(tkeyfieldElem);
        tPushMsgElem.add(tMessageElem);                      
        tXMLDoc.add(tPushMsgElem);
        
        log.debug ("tXMLDoc : "+ tXMLDoc.asXML());

        // asXML is called again to produce the returned string.
        return tXMLDoc.asXML();
    }
    
   /**
    * Sends one push request and returns nothing; the reply, when one arrives, is only logged.
    */
   private void invokeWebService(String pUserID,
                                  String pRequestXML) {
           
        log.debug ("Start to invokeWebService : ");
        boolean isCrossSysIntegrated = false;
        Object tRtnValue = null;
        String tRequestXML = "";

        // The route is chosen afresh on every call, so switching Cross integration takes effect
        // for the next mail.
        isCrossSysIntegrated =
                ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegrated(IntegratedSys.SYS_CROSS);
        log.debug("Message from webServiceForCrm isCrossSysIntegrated=" + isCrossSysIntegrated);

        try {
            CodeUtil cu = new CodeUtil();
            // The XML is encoded once and the encoded form is what both branches send.
            tRequestXML = CodeUtil.encodeMessage(pRequestXML);
            
            if (isCrossSysIntegrated){
                // 透過Cross整合
            
                log.debug("Integrate without Cross");
                String tOperationName = "pushDevicePMG";
                String isBase64InCross = "false";                
                String tCallCrossXML = "";
                String tCrossSoapAddress ="";
                Object[] tInputParamTypes = new Object[1];
                CrossInvokeServiceXMLUtil tcallCrossInvokeService = new CrossInvokeServiceXMLUtil();
                // The Cross endpoint is read from CROSS_WSDL on every call and applied to a new
                // locator.
                tCrossSoapAddress = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS, PropertyKey.CROSS_WSDL);
                log.debug("call Cross web Service" + " Soap Address==" + tCrossSoapAddress);

                IntegrationEntry_ServiceLocator tLocator = new IntegrationEntry_ServiceLocator();
                tLocator.setEndpointAddress("IntegrationEntry", tCrossSoapAddress);

                // parseBoolean treats a missing flag as false, so the reply is then left
                // undecoded.
                isBase64InCross = NaNaPropertiesTable.getInstance().getPropertyValue(NaNaPropertiesType.INT_SYS, PropertyKey.CROSS_IN_BASE64);
                InetAddress address = InetAddress.getLocalHost();          
                log.debug("Host Address : " + address.getHostAddress());
                
                tInputParamTypes[0] = tRequestXML;
               
                // Wraps the encoded XML as a single sync request to the MCLOUD system, operation
                // pushDevicePMG, marked with this host's IP and the user ID.
                tCallCrossXML =
                    tcallCrossInvokeService.callCrossInvokeService("sync", address.getHostAddress().toString(), pUserID,
                                                                   "MCLOUD", tOperationName, tInputParamTypes, isBase64InCross);
                log.debug("call Cross web Service" + " tCallCrossXML==" + tCallCrossXML);
              
                tRtnValue = tLocator.getIntegrationEntry().invokeSrv(tCallCrossXML);
                log.debug("call Cross web Service" + " tRtnValue==" + tRtnValue);
                
                if (Boolean.parseBoolean(isBase64InCross)) {
                    // Only the decoded form is kept, and only for logging, since the method
                    // returns nothing.
                    tRtnValue = cu.decodeMessage(tRtnValue.toString());
                }                  
            
            }else{
                log.debug("Integrate without Cross");
                
                log.debug("Wait to send XML :" + pRequestXML);
                log.debug("Wait to send enCode XML :" + tRequestXML);
                PushServiceLocator tLocator = new PushServiceLocator();
                // The direct endpoint is McloudWSDL, which stays empty when its property was
                // missing.
                tLocator.setPushServiceSoapEndpointAddress(McloudWSDL);
                PushServiceSoap tWS = tLocator.getPushServiceSoap ();               
                // An empty first argument is passed together with the encoded XML as the second.
                tWS.pushDeviceONEWAYPMG ("", tRequestXML);                  
            }
            
        } catch (java.net.UnknownHostException e) {
            // Every exception caught below is logged and swallowed, so the method returns normally
            // and the caller counts the mail as handled.
            log.error("Can't find Host IP for : ", e);
            e.printStackTrace(); 
        } catch (SystemException e) {
            log.error("Can not got NaNaPropertiesTable for : ", e);
            e.printStackTrace(); 
        }catch (FailToInvokeAppException e) {
            log.error("callCrossInvokeService Error for : ", e);
            e.printStackTrace(); 
        }catch (javax.xml.rpc.ServiceException e) {
            log.error("Create WebService Agent Error for : ", e);
            e.printStackTrace();          
        }catch (java.rmi.RemoteException e) {
            log.error("WebService getIntegrationEntry Invoke Error for : ", e);
            e.printStackTrace(); 
        }catch (UnsupportedEncodingException e) {
            log.error("CodeUtil decodeMessage Error for : ", e);
            e.printStackTrace(); 
        }catch (IllegalDataException e) {
            log.error("CodeUtil encodeMessage Error for : ", e);
            e.printStackTrace(); 
        }

    }

    /**
     * Replaces the helper; after this, getObjectHelper returns the given object instead of
     * building one, unless it is null.
     */
    @SuppressWarnings("unused")
    private void setObjectHelper(PersistentObjectHelper pNewValue) {
        this.objectHelper = pNewValue;
    }

}
