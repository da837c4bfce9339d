package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.WorkflowServer;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.SystemConfigManagerLocal;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class Name: AbstractMethodGetUrl.java <br>
 * File Location: com.welrivel.nana.services.sysintegration.tiptop.AbstractMethodGetUrl <br>
 * Description: Get tiptop url from nana system, for both local and distributed server . <br>
 */

public abstract class AbstractMethodGetUrl extends AbstractTiptopMethod {

	private String	URL	            = null;

	private String ProcessInstOID = null;
      
    // default Tiptop Account
    private static final String TIPTOP = "tiptop";
      
	private PersistentObjectHelper objectHelper = null;
	

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniRequestForCallIn()
	 */
	protected void iniRequestForCallIn() throws NotFoundException {
		// prepare QueryTarget.
		this.ProcessInstOID = this.getProcessInstOID(getInputEle());
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniInputForCallOut(Map)
	 */
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
		// must not be called.
		return null;
	}
    
	private String getProcessInstOID(Element pRequest) {
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "TargetSheetNo", 1);
        return tTmp[0];
	}
    

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniDirection()
	 */
	protected void iniDirection() {
		this.setIsIn(true);
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#iniRequiredTags()
	 */
	protected void iniRequiredTags() {
		// get ProcessSerial Number
		this.addInTags("TargetSheetNo");
		// generate url.
		this.addOutTags("URL");
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#runTiptopMethod()
	 */
	protected void runTiptopMethod() throws FailToInvokeAppException {
		try {
			// first step, get url on local server
			String tTmpURL = getURL(getInputEle());

			// second step, if the target is located locate server , return tTmpURL
			// otherwise.
			String tRealResult = null;
			if (isRequestTargetExisted()) {
				// in this server.
				tRealResult = tTmpURL;
			} else {
				// not in this server, try to call other NaNa Server. 
                // at the same time, check if the incoming xml has 'EMBEDED_PARAMETER',
                // if not, means the inoming xml is already from anohter NaNa Server, so
                // this Server do not call other NaNa.
                boolean needToCallOtherNaNa = needToCallOtherNaNa();
				if(needToCallOtherNaNa){
	
					SystemConfigManagerLocal tLocal = ServiceLocator.getInstance().getSystemCfgManagerLocal();
	
					Collection tServers = tLocal.getSystemConfigDTO().getWorkflowServers();
					Iterator it = tServers.iterator();
					while (it.hasNext()) {
						WorkflowServer tServer = (WorkflowServer) it.next();
    
						try {
	
							// invoke WebService
							Object tObj = invokeWebServiceForNaNa(tServer);
                            if (tObj != null && tObj instanceof String) {
                                Document tDoc = XmlHelper.getInstance().convertAsDOM(tObj.toString());
                                String tStatus = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(), "ReturnStatus", 1)[0];
                                // if status is "Y" means URL is found.
                                if (tStatus.equals("Y")) {
                                    tRealResult = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(), "URL", 1)[0];
                                    // find URL, stop trying
                                    getLog().info("Collaborate Service for TIPTOP " + getMethodTag() + "return status is :" + tStatus + ", get URL:" + tRealResult);
                                    break;
                                } else {
                                    // continue
                                    getLog().debug("Collaborate Service for TIPTOP " + getMethodTag() + "return status is :" + tStatus + ", target Web URL:" + tServer.getWebServerAddress());
                                }
                            } else {
                                // invalid result, continue.
                                getLog().debug("Collaborate Service for TIPTOP " + getMethodTag() + ", return value is not expected:" + tObj);
                            }
						} catch (FailToInvokeAppException e) {
							getLog().warn("Invoke Collaborate Service for TIPTOP failed :" + getMethodTag() + ", target Web URL:" + tServer.getWebServerAddress(), e);
							// do nothing continue;
						} catch (SystemException e) {
							getLog().warn("Can not generate Input Document for Collaborate Service for TIPTOP:" + getMethodTag(), e);
							// do nothing continue;
						}
	
					}
				} else {
					throw new FailToInvokeAppException("Query Target does not exist in this Server, process serial number:" + getProcessInstOID());
				}

			}

			URL = tRealResult;
		} catch (NotFoundException e) {
			throw new ServiceException(e);
		}
	}

	/**
	 * @see com.welrivel.nana.services.sysintegration.tiptop.AbstractTiptopMethod#generateOutputContentText()
	 */
	protected Element generateOutputContentText() throws FailToCreateXmlException {
		Document tDoc = getOutputDoc();
		Element tContentText = tDoc.createElement("ContentText");
		Element tURL = TiptopUtil.getInstance().createTextNode(URL, "URL", tDoc);
		tContentText.appendChild(tURL);

		return tContentText;
	}

	/**
	 * Get target URL. Actual implementation class can decide to call getAppURL() or
	 * getURL()
	 * 
	 * @param pRequest - incoming xml.
	 * @return result url
	 */
	protected abstract String getURL(Element pRequest) throws NotFoundException;

	/**
     * check if the process instance(TargetSheetNo) is exist in this server.
	 * @return <code>true</code> if it is exist, <code>false</code> otherwise.
	 */
	protected abstract boolean isRequestTargetExisted();
    
    /**
     * Check if need to call other NaNa.
     * 
     * @return 'true' if need to call, 'false' otherwise.
     */
    private boolean needToCallOtherNaNa() {
        Element tEle = this.getInputEle();
        NodeList tList = tEle.getElementsByTagName("EMBEDED_PARAMETER");
        if (tList.getLength() > 0) {
            return false;
        }
        return true;
    }

	/**
	 * Method to generate tiptop hyper link.
	 * @throws NotFoundException
	 */
	protected String transTemplate(String pTemplate, Element pRequest) throws NotFoundException {
		String tRtn = "";
		String tUserId = "";
		String tEFGPHostPort = this.getDefaultWebServerAddress();
        try {
            tUserId = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "EFLogonID", 1)[0];
        } catch (Exception e) {
            if (this.getLog().isDebugEnabled()){
                this.getLog().debug("Exception occurred while geting text node value of 'EFLogonID'. "+e.toString());
            }
            tUserId = null;
        }

		// the id is put into a quoted OQL literal, so ids that could break out of it are refused
		if (tUserId != null && (tUserId.indexOf('"') >= 0 || tUserId.indexOf('\\') >= 0)) {
			this.getLog().info("User id contains illegal characters.");
			tUserId = null;
		}

		if (tUserId != null) {
			String tOql = "select o from com.welrivel.nana.domain.organization.User where id = \"" + tUserId + "\"";
			User tUser = null;
			try {
				this.getLog().debug("Begin find user by oql. Oql : " + tOql);
				tUser = (User) this.getObjectHelper().findSingleton(tOql, LockType.NOLOCK);
				this.getLog().debug("User found OID : " + tUser.getOID());
				if (tUser.isLeave()) {
					this.getLog().debug(tUserId + "is Leaved");
					tUserId = null;
				}
			}
			catch (ObjectNotFoundException exc) {
				this.getLog().info("User cannot be found. Id = " + tUserId);
				tUserId = null;
			}
			catch (PersistenceException exc2) {
				this.getLog().info("PersistentObjectHelper happen PersistenceException");
				tUserId = null;				
			}
		}
		if (tUserId == null) {
			this.getLog().info("User is null , using default Account number tiptop");
			tUserId = TIPTOP;
		}
		if (!tEFGPHostPort.startsWith("http://") && !tEFGPHostPort.startsWith("https://"))
			tRtn = "http://"
					+ this.getDefaultWebServerAddress()
					+ "/GP/WMS/TraceProcess/TraceProcessMain?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID="
					+ this.getProcessInstOID() + "&hdnCurrentUserId=" + tUserId;
		else
			tRtn = this.getDefaultWebServerAddress()
					+ "/GP/WMS/TraceProcess/TraceProcessMain?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID="
					+ this.getProcessInstOID() + "&hdnCurrentUserId=" + tUserId;
                
		return tRtn;
	}

	public String getProcessInstOID() {
		return ProcessInstOID;
	}
	public void setProcessInstOID(String p) {
		ProcessInstOID = p;
	}

private PersistentObjectHelper getObjectHelper() {
	if (objectHelper == null) {
		objectHelper = new PersistentObjectHelper();
	}
	return objectHelper;
}
}
