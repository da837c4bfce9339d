/*
 * Sends an XML document to a workflow server's organization-import web service through Axis and
 * reports whether the call completed. The single instance reads host and port from the sync
 * configuration once, when first created; each call then checks the configuration's import switch,
 * builds the endpoint from those cached values and posts the document serialized as a string. Any
 * reply other than an empty list is written to the error-data log. The method returns false only
 * when the call throws.
 */
package com.welrivel.nana.services.sysintegration.syncorg.ws;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;
import com.welrivel.nana.services.sysintegration.syncorg.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.w3c.dom.Document;

/**
 * Class Name: WsInvoker.java <br>
 * File Location: com.welrivel.nana.services.sysintegration.syncorg.ws.WsInvoker <br>
 * Description: Facade for Invoking Workflow Services. <br>
 */

public class WsInvoker {

	private static NaNaLog 		log 				= NaNaLogFactory.getLog(WsInvoker.class);
	
	/**
	 * Created on the first getInstance call and reused afterwards, so host and port are read only
	 * once.
	 */
	private static WsInvoker	instance;
	private String				nanaServerHost;
	private String				nanaServerPort;
	
	/**
	 * Constructor for WsInvoker
	 * @throws IOException
	 */
	private WsInvoker() throws IOException{
		initConnectionParams();
	}
	
	/**
	 * get the only instance of <code>WsInvoker</code>
	 * @return <code>WsInvoker</code> instance
	 * @throws IOException
	 */
	public static WsInvoker getInstance() throws IOException{
		// If the constructor throws IOException, instance stays null and the next call tries
		// again.
		if( instance==null){
	      instance=new WsInvoker();
	    }
	    return instance;
	}
	/**
	 * Initiate other knowledge of Connection.
	 * @throws IOException
	 */
	protected void initConnectionParams() throws IOException{
		nanaServerHost 	= SyncOrgCfg.getInstance().getGlobalCfg().getNanaServerHost();
		nanaServerPort 	= SyncOrgCfg.getInstance().getGlobalCfg().getNanaServerPort();
	}
	
    /**
     * Invoke Import Process/Organization Service.
     * @return result
     * @throws IOException
     */
    public boolean invokeImportOrgWS(Document pXmlDocument, int pTimeout) throws IOException{
        // The import switch is read from configuration on every call, unlike host and port.
        if(SyncOrgCfg.getInstance().getGlobalCfg().isExeImportCommand()){
         	Service tService;
        	Call    tCall;
        	tService =new Service();
                try {
                	tCall = (Call) tService.createCall();
                	tCall.setTargetEndpointAddress("http://" + nanaServerHost + ":" +nanaServerPort+"/NaNaWeb/services/WorkflowService?wsdl");
                	tCall.setOperationName(new QName("WorkflowService", "ImportOrganizationData"));
                	tCall.setTimeout(new Integer(pTimeout));
                	
        		        log.debug("XML " + XmlHelper.getXmlString(pXmlDocument));
        		
                    Object[] tParams = 
                    {
                        XmlHelper.getXmlString(pXmlDocument)
                    };
                    Object tWSReturn = tCall.invoke(tParams);

                    // A null reply fails at equals, and a non-String reply fails this cast; both
                    // land in the generic catch and make the method return false.
                    String tReturnMsg = (String)tWSReturn;
                    log.debug(tReturnMsg);
                    // "<list/>" counts as no errors; any other reply is logged as error data, yet
                    // the method still returns true.
                    if(!tReturnMsg.equals("<list/>")){
                        ErrorDataLogUtil.getInstance().error(tReturnMsg);
                    }
                } catch (IOException ex) {
                    log.error("IOException: " + ex.getMessage(), ex);
                    return false;
                } catch (Exception ex) {
                	log.error("Exception: " + ex.getMessage(), ex);
                	return false;
                }
    	} else {
    		log.info("Command Execution has been disabled. If you want to enable, set ExeImportCommand in SyncTable.properties to 'true'.");
    	}
        // Reached both after a completed call and when import is disabled.
        return true;
      }
    
    
}
