/*
 * Base for CRM web-service methods that answer with a URL for a requested process instance. The
 * inbound TargetSheetNo becomes the process instance OID, and subclasses supply the local URL and
 * say whether the target exists here. runCrmMethod either uses that local URL or, when the target
 * is not local, polls each configured workflow server until one replies with status Y. The chosen
 * URL is kept in a field and written into the ContentText output element, so runCrmMethod must run
 * before generateOutputContentText.
 */
package com.welrivel.nana.services.sysintegration.crm;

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
import com.welrivel.nana.services.sysintegration.crm.util.CrmUtil;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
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
 * Webservice Method which want to return URL to other.
 */
public abstract class AbstractMethodGetUrl extends AbstractCrmMethod {
    /**
     * Result of runCrmMethod; it stays null when no server supplied a URL.
     */
    private String URL = null;
    /**
     * Set from the request by iniRequestForCallIn and read back by transTemplate through
     * getProcessInstOID.
     */
    private String ProcessInstOID = null;
    /**
     * User id placed in the trace link when the request's logon id cannot be resolved to an active
     * user.
     */
    private static final String CRMDS = "CRMDS";
    private PersistentObjectHelper objectHelper = null;

    protected void iniRequestForCallIn() throws NotFoundException {
        ProcessInstOID = getProcessInstOID(getInputEle());
    }

    /**
     * Returns no outbound input element; iniDirection marks these methods as inbound only.
     */
    protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
        return null;
    }

    /**
     * Uses the first value returned for the TargetSheetNo tag.
     */
    private String getProcessInstOID(Element pRequest) {
        String[] tTmp = CrmUtil.getInstance().getTextNodeValueByTag(pRequest,
                "TargetSheetNo", 1);
        return tTmp[0];
    }

    protected void iniDirection() {
        this.setIsIn(true);
    }

    /**
     * Declares TargetSheetNo as required input and URL as output, matching what
     * iniRequestForCallIn reads and generateOutputContentText writes.
     */
    protected void iniRequiredTags() {
        this.addInTags("TargetSheetNo");
        this.addOutTags("URL");
    }

    protected void runCrmMethod() throws FailToInvokeAppException {
        try {
            // The local URL is computed first, even when it goes unused because the target lives
            // on another server; a NotFoundException here is rethrown as ServiceException.
            String tTmpURL = this.getURL(getInputEle());
            String tRealResult = null;

            // IF CurrentNaNa cannot handle request && can also can call other
            // NaNa
            // IF CurrentNaNa can handle, return the tTmpURL directly
            if (!isRequestTargetExisted()) {

                // IF It is need to call other NaNa, make a loop which calls all
                // of the other NaNas. If anyone returns "Y", use it return the
                // URL, then break the loop.
                if (this.needToCallOtherNaNa()) {
                    // Each workflow server from the system configuration is asked in turn. A
                    // failed call or input that cannot be generated is logged as a warning, and
                    // the loop moves on to the next server.
                    SystemConfigManagerLocal tLocal = ServiceLocator
                            .getInstance().getSystemCfgManagerLocal();
                    Collection tServers = tLocal.getSystemConfigDTO()
                            .getWorkflowServers();
                    for (Iterator it = tServers.iterator(); it.hasNext();) {

                        WorkflowServer tServer = (WorkflowServer) it.next();
                        try {
                            Object tObj = invokeWebServiceForNaNa(tServer);
                            // Only a String reply is parsed as XML, and its first ReturnStatus
                            // value decides whether this server owns the target.
                            if (tObj != null && tObj instanceof String) {
                                Document tDoc = XmlHelper.getInstance()
                                        .convertAsDOM(tObj.toString());
                                String tStatus = CrmUtil.getInstance()
                                        .getTextNodeValueByTag(
                                                tDoc.getDocumentElement(),
                                                "ReturnStatus", 1)[0];
                                // The first server answering Y supplies the URL and ends the loop;
                                // if none does, tRealResult stays null and a null URL is stored.
                                if (tStatus.equals("Y")) {
                                    tRealResult = CrmUtil.getInstance()
                                            .getTextNodeValueByTag(
                                                    tDoc.getDocumentElement(),
                                                    "URL", 1)[0];
                                    this.getLog().info(
                                            "Collaborate Service for CRM "
                                                    + this.getMethodTag()
                                                    + "return status is :"
                                                    + tStatus + ", get URL:"
                                                    + tRealResult);
                                    break;
                                } else {
                                    this.getLog().debug(
                                            "Collaborate Service for CRM "
                                                    + this.getMethodTag()
                                                    + "return status is :"
                                                    + tStatus
                                                    + ", target Web URL:"
                                                    + tServer
                                                            .getWebServerAddress());
                                }
                            } else {
                                this
                                        .getLog()
                                        .debug(
                                                "Collaborate Service for CRM "
                                                        + this
                                                                .getMethodTag()
                                                        + ", return value is not expected:"
                                                        + tObj);

                            }
                        } catch (FailToInvokeAppException e) {
                            this.getLog().warn(
                                    "Invoke Collaborate Service for CRM failed :"
                                            + this.getMethodTag()
                                            + ", target Web URL:"
                                            + tServer.getWebServerAddress(), e);
                        } catch (SystemException e) {
                            this
                                    .getLog()
                                    .warn(
                                            "Can not generate Input Document for Collaborate Service for CRM:"
                                                    + this.getMethodTag(), e);
                        }
                    } // End for Loop

                } else {
                    // Reached when the target is not local and the input carries an
                    // EMBEDED_PARAMETER element, so no other server is asked.
                    throw new FailToInvokeAppException(
                            "Query Target does not exist in this Server, process serial number:"
                                    + this.getProcessInstOID());
                }
            } else {
                tRealResult = tTmpURL;
            }
            this.URL = tRealResult;
        } catch (NotFoundException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Writes the URL field as a URL text node inside ContentText, so the output reflects the last
     * runCrmMethod call.
     */
    protected Element generateOutputContentText() throws FailToCreateXmlException {
        Document tDoc = getOutputDoc();
        Element tContentText = tDoc.createElement("ContentText");
        Element tURL = CrmUtil.getInstance().createTextNode(URL, "URL", tDoc);
        tContentText.appendChild(tURL);
        return tContentText;
    }

    protected abstract String getURL(Element pRequest)
            throws NotFoundException;

    protected abstract boolean isRequestTargetExisted();

    /**
     * Returns true when the input has no EMBEDED_PARAMETER element anywhere below it; a single
     * such element stops calls to other servers.
     */
    private boolean needToCallOtherNaNa() {
        Element tEle = getInputEle();
        NodeList tList = tEle.getElementsByTagName("EMBEDED_PARAMETER");
        if (tList.getLength() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the trace-process link for the request's logon user. The EFLogonID value is dropped,
     * and CRMDS used instead, in any of these cases: reading it fails; it contains a double quote
     * or backslash that would break the quoted OQL literal; no User has that id; the user has
     * left; or the lookup raises a PersistenceException.
     */
    protected String transTemplate(String pTemplate, Element pRequest)
            throws NotFoundException {
        String tRtn = "";
        String tUserId = "";

        String tEFGPHostPort = getDefaultWebServerAddress();
        try {
            tUserId = CrmUtil.getInstance().getTextNodeValueByTag(pRequest,
                    "EFLogonID", 1)[0];
        } catch (Exception e) {
            if (this.getLog().isDebugEnabled()) {
                this
                        .getLog()
                        .debug(
                                "Exception occurred while geting text node value of 'EFLogonID'. "
                                        + e.toString());
            }
            tUserId = null;
        }

        if (tUserId != null
                && (tUserId.indexOf('"') >= 0 || tUserId.indexOf('\\') >= 0)) {
            getLog().info("User cannot be found. Id = " + tUserId);
            tUserId = null;
        }

        if (tUserId != null) {
            String tOql = "select o from "
                    + User.class.getName() + " where id = \"" + tUserId + "\"";
            User tUser = null;
            try {
                getLog().debug("Begin find user by oql. Oql : " + tOql);
                tUser = (User) this.getObjectHelper().findSingleton(tOql,
                        LockType.NOLOCK);
                getLog().debug("User found OID : " + tUser.getOID());
                // A user who has left is handled like an unknown one, so the link is issued for
                // the default account.
                if (tUser.isLeave()) {
                    getLog().debug(tUserId + "is Leaved");
                    tUserId = null;
                }
            } catch (ObjectNotFoundException e) {
                getLog().info("User cannot be found. Id = " + tUserId);
                tUserId = null;
            } catch (PersistenceException e) {
                getLog().info("PersistentObjectHelper happen PersistenceException");
                tUserId = null;
            }
        }
        if (tUserId == null) {
            getLog().info("User is null , using default Account number crm");
            tUserId = CRMDS;
        }

        if (!tEFGPHostPort.startsWith("http://")
                && !tEFGPHostPort.startsWith("https://")) {
            tRtn = "http://"
                    + getDefaultWebServerAddress()
                    + "/GP/WMS/TraceProcess/TraceProcessMain?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID="
                    + getProcessInstOID() + "&hdnCurrentUserId=" + tUserId;
        } else {
            tRtn = getDefaultWebServerAddress()
                    + "/GP/WMS/TraceProcess/TraceProcessMain?hdnMethod=traceProcessFromExternalWeb&hdnProcessInstOID="
                    + getProcessInstOID() + "&hdnCurrentUserId=" + tUserId;
        }

        return tRtn;

    }

    public String getProcessInstOID() {
        return ProcessInstOID;
    }

    public void setProcessInstOID(String p) {
        ProcessInstOID = p;
    }

    /**
     * @return Returns the objectHelper.
     */
    private PersistentObjectHelper getObjectHelper() {
        // Created on first use and reused by every later user lookup in this instance.
        if (this.objectHelper == null) {
            this.objectHelper = new PersistentObjectHelper();
        }

        return this.objectHelper;
    }

}
