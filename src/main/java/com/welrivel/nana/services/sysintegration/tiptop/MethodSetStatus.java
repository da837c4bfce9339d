/*
 * Sends a "SetStatus" request for one workflow process instance to a TipTop web service, checks
 * the reply, and records failures back into the process. iniInputForCallOut loads the process
 * instance, reads the TipTop values from its relevant data, and resolves the target server and
 * SOAP address from the TipTop model map. It pools the values that later steps need and builds the
 * Request XML. iniMappinEntity then uses the pooled PlantID, ProgramID, SourceFormID and StatSlip
 * to choose a mapping entity. runTiptopMethod takes its endpoint from that entity's property or
 * from the resolved address, then invokes and checks the service. On failure, updateExeResult
 * copies the reply text into relevant data, so input preparation must run before the other two
 * steps.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopFormFormat;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingEntity;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.GlobalRelevantData;
import com.welrivel.nana.domain.workflow_engine.ILocalRelevantData;
import com.welrivel.nana.domain.workflow_engine.IRelevantData;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.ParticipantActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.parahandler.AbsInstanceHandler;
import com.welrivel.nana.services.sysintegration.parahandler.HandlerFactory;
import com.welrivel.nana.services.sysintegration.tiptop.util.ProcessUtil;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 设置状态
 */
public class MethodSetStatus extends AbstractTiptopMethod
{

    private static final long serialVersionUID = 1L;
    //1-SOAPAddress
    private String targetTPServerSOAPAddress = null; //Target TipTop server's SOAP address
    //2-FormFormat
    private TiptopFormFormat formFormat = TiptopFormFormat.EFGP;    //default is EFGP format
    //3-TPServerIP
    private String targetTPServerIP = null;
    //4-TPServerEnv
    private String targetTPServerEnv = null;
    //5-Retry call
    private boolean tRetryCallWebservice = false;
    
    public String getTargetTPServerIP()
    {
        return targetTPServerIP;
    }

    public void setTargetTPServerIP(String pTPServerIP)
    {
        targetTPServerIP = pTPServerIP;
    }

    public String getTargetTPServerEnv()
    {
        return targetTPServerEnv;
    }

    public void setTargetTPServerEnv(String pTPServerEnv)
    {
        targetTPServerEnv = pTPServerEnv;
    }

    public TiptopFormFormat getFormFormat()
    {
        return formFormat;
    }

    public void setFormFormat(TiptopFormFormat pFormFormat)
    {
        formFormat = pFormFormat;
    }

    /**
     * Empty because iniDirection marks this method as not incoming, so there is no incoming
     * request to prepare.
     */
    protected void iniRequestForCallIn() throws NotFoundException{}

    /**
     * Reads Status and TargetSheetNo from pMap and loads the process instance by that serial
     * number. It resolves the target TipTop server and SOAP address and pools the keys that
     * iniMappinEntity needs. It then builds a Request holding RequestMethod, LogOnInfo and
     * RequestContent, where the content has a Form header and, unless the format is NONE, a Body
     * of form data. Returns the root element, or null when a required value is missing. A missing
     * TargetSheetNo entry fails at its toString call.
     */
    protected Element iniInputForCallOut(Map pMap) throws NotFoundException, ServiceException
    {
        //解析Para参数
        TiptopStatus tStatus = (TiptopStatus) pMap.get("Status");
        //有 targetSheetNO
        Object tProcessSNo = pMap.get("TargetSheetNo");
        // The instance and its serial number are pooled under class-specific keys, so
        // getMapForUpdate and updateExeResult can reach them after the web service call.
        ProcessInstance tPInstance = getProcessInsDTOBySerialNo(tProcessSNo.toString());
        setProcessInstance(tPInstance);
        setProcessSerilaNo(tProcessSNo.toString());
        // Computed up front so Description carries the comment of the newest work item, or "" when
        // there is none.
        String tLastComment = getLastComment(tPInstance);

        //此参数不能为空
        String tRequesterID = tPInstance.getRequester().getId();

        String tPID = null;
        String tProID = null;
        String tSrcFID = null;

        String tSIP = null;
        String tRIP = null;
        String tSNum = null;

        String tStatSlip = null;

        String tTPServerIP = null;
        String tTPServerEnv = null;

        //Get relative TiPTop's process variables from UI process
        try
        {
            // TIPTOP_PROCESS_VARIABLE holds one XML document with all the TipTop values, and each
            // lookup keeps only the first match ([0]). The first six lookups pass 1 as the third
            // argument and the last three pass 0.
            String tProcessVar = getRelevantDataByTag("TIPTOP_PROCESS_VARIABLE", tPInstance);
            Document tDoc = TiptopUtil.getInstance().convertAsDom(tProcessVar);
            tPID = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "PlantID", 1)[0];
            tProID = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "ProgramID", 1)[0];
            tSrcFID = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "SourceFormID", 1)[0];
            tSIP = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "SenderIP", 1)[0];
            tRIP = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "ReceiverIP", 1)[0];
            tSNum = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "SourceFormNum", 1)[0];
            tStatSlip = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "StatSlip", 0)[0];
            tTPServerIP = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "TPServerIP", 0)[0];
            tTPServerEnv = TiptopUtil.getInstance().getTextNodeValueByTag(tDoc.getDocumentElement(),
                    "TPServerEnv", 0)[0];
        }
        catch (Exception e)
        {
            // Any exception in the block above discards its partial results. That covers a missing
            // variable, XML that fails to parse, and a failed tag lookup. Every value is then
            // reread from its own relevant data entry, and these lookups can throw
            // NotFoundException out of this method. StatSlip has no entry of its own, so it
            // becomes "" on this path.
            getLog().warn(e);
            //Fall back to the individual relevant data entries
            tPID = getRelevantDataByTag("PlantID", tPInstance);
            tProID = getRelevantDataByTag("ProgramID", tPInstance);
            tSrcFID = getRelevantDataByTag("SourceFormID", tPInstance);

            tSIP = getRelevantDataByTag("SenderIP", tPInstance);
            tRIP = getRelevantDataByTag("ReceiverIP", tPInstance);
            tSNum = getRelevantDataByTag("SourceFormNum", tPInstance);

            tStatSlip = "";

            tTPServerIP = getRelevantDataByTag("TPServerIP", tPInstance);
            tTPServerEnv = getRelevantDataByTag("TPServerEnv", tPInstance);
        }

        //Get Target TipTop server's IP
        TiptopModel tModel = TiptopModelManager.getInstance().getModel();
        // The model map is keyed by "IP_Env" strings and its values are SOAP addresses. The new
        // HashMap on the line above is replaced at once by the model's own map.
        Map tMap = new HashMap();
        tMap = tModel.getTPServerIPsMap();

        if (getLog().isDebugEnabled())
        {
            getLog().debug("TPServerIPsMap(size=" + tMap.size() + ") info : " + tMap);
        }
        String tKey = null;

        //If TPServerIP is configured, use it.
        if (tTPServerIP != null && !tTPServerIP.trim().equals(""))
        {
            // Example: TPServerIP "hostA" with TPServerEnv "prod" gives the key "hostA_prod". A
            // null env gives "hostA_null", which only matches a map key spelled exactly that way.
            tKey = tTPServerIP + "_" + tTPServerEnv;
        }
        //If TPServerIP is not configured, and there is only one TPServerIP entry, use it as default value.
        else
        {
            // Without a configured IP, the key can only be inferred when the map holds exactly one
            // entry. Zero entries or several entries leave no single choice, so the method throws
            // NotFoundException.
            if (tMap.size() != 1)
            {
                if (getLog().isErrorEnabled())
                {
                    getLog().error("Element(TPServerIP) not found!(It might be null or empty.)");
                }
                throw new NotFoundException("Element(TPServerIP) not found!(It might be null or empty.)");
            }
            Iterator iter = tMap.keySet().iterator();
            tKey = (String) iter.next();

            // The lone key is split back into IP and env. "hostA_prod" gives "hostA" and "prod",
            // and "hostA" with no underscore gives env "". Any text after a second underscore is
            // dropped.
            String[] tStr = tKey.split("_");

            tTPServerIP = tStr[0];
            tTPServerEnv = tStr.length > 1 ? tStr[1] : "";
        }

        setTargetTPServerIP(tTPServerIP);
        setTargetTPServerEnv(tTPServerEnv);
        if (getLog().isDebugEnabled())
        {
            getLog().debug("(" + getClass().getName() + ")Target TPServerIP = " + tTPServerIP);
            getLog().debug("(" + getClass().getName() + ")Target TPServerEnv = " + tTPServerEnv);
            getLog().debug("(" + getClass().getName() + ")Target Key = " + tKey);
        }

        // Null when no map entry matches the key. runTiptopMethod's blank-address checks then
        // report the IP and env that were used.
        String tTPServerSOAPAddress = (String) tMap.get(tKey);
        setTargetTPServerSOAPAddress(tTPServerSOAPAddress);

        if (getLog().isDebugEnabled())
        {
            getLog().debug(
                    "(" + getClass().getName() + ")Target SOAPAddress = "
                            + getTargetTPServerSOAPAddress());
        }

        //参数非空检测
        if (tRequesterID == null || tSIP == null || tRIP == null || tSNum == null
                || tPInstance == null || tStatus == null || tPID == null || tProID == null
                || tSrcFID == null)
        {
            // This early return happens after the target IP, env and SOAP address fields are
            // already set but before anything is pooled. In that case iniMappinEntity finds none
            // of its four keys.
            return null;
        }

        //放入pool-将会用作后处理！
        putDataToPool("PlantID", tPID);
        // PlantID (pooled just above), ProgramID, SourceFormID and StatSlip together form the
        // lookup key for the mapping entity. Status, TPServerIP and TPServerEnv are pooled
        // alongside them.
        putDataToPool("ProgramID", tProID);
        putDataToPool("SourceFormID", tSrcFID);
        putDataToPool("StatSlip", tStatSlip);
        putDataToPool("Status", tStatus);
        putDataToPool("TPServerIP", tTPServerIP);
        putDataToPool("TPServerEnv", tTPServerEnv);

        //创建Request文档对象
        String tCreatorID = ServiceLocator.getInstance().getOrgManagerLocal().findUser(
                tPInstance.getRequesterOID()).getId();
        // FormCreatorID comes from the requester OID and FormOwnerID from the relational man OID.
        // The organization manager resolves both to user IDs.
        String tOwnerID = ServiceLocator.getInstance().getOrgManagerLocal().findUser(
                tPInstance.getRelationalManOID()).getId();

        Document tDoc = null;
        try
        {
            // ParserConfigurationException from building the empty document is rewrapped as
            // ServiceException, as for the Body's scratch document below.
            tDoc = TiptopUtil.getInstance().createEmptyDoc();
        }
        catch (ParserConfigurationException e)
        {
            throw new ServiceException(e);
        }
        Element tRequest = tDoc.createElement("Request");
        Element tMethod = TiptopUtil.getInstance().createTextNode("SetStatus", "RequestMethod",
                tDoc);
        Element tLogOnInfo = tDoc.createElement("LogOnInfo");
        Element tRequestContent = tDoc.createElement("RequestContent");

        Element tSIPEle = TiptopUtil.getInstance().createTextNode(tSIP, "SenderIP", tDoc);
        Element tRIPEle = TiptopUtil.getInstance().createTextNode(tRIP, "ReceiverIP", tDoc);
        // EFSiteName is always the constant "NaNaWeb", whatever the process or server.
        Element tEFSiteName = TiptopUtil.getInstance().createTextNode("NaNaWeb", "EFSiteName", tDoc);
        //Not use tRequesterID! use the last Item performerID instead
        String tLastPerformerID = "";
        try
        {
            // EFLogonID takes the last performer of the process. An empty result or any exception
            // from the lookup falls back to the requester's ID, which the null check above has
            // already guaranteed.
            tLastPerformerID = ProcessUtil.getInstance().getLastPerformerIDFromProcess(tPInstance);

            if ("".equals(tLastPerformerID))
            {
                getLog().error(
                        "Can't find Last PerformerID! Use 'RequesterID' instead ...[RequesterID="
                                + tRequesterID + "]");

                tLastPerformerID = tRequesterID;
            }
            else
            {
                getLog().debug("Find Last PerformerID! [LastPerformerID==>" + tLastPerformerID + "]");
            }
        }
        catch (Exception e)
        {
            getLog().error(
                    "Can't find Last PerformerID! Use 'RequesterID' instead ...[RequesterID="
                            + tRequesterID + "]", e);
            tLastPerformerID = tRequesterID;
        }
        Element tEFLogonID = TiptopUtil.getInstance().createTextNode(tLastPerformerID, "EFLogonID",
                tDoc);
        Element tContentText = tDoc.createElement("ContentText");

        Element tForm = tDoc.createElement("Form");
        int tFormNum = 0;
        // tFormNum counts form instances in local relevant data first, then in global relevant
        // data. On this first pass iniFormInstance also fills each form's definition and data.
        List<String> tFormIdList = new ArrayList<String>();

        //收集LocalRelevantData和GlobalRelevantData中的FormID
        Iterator tLocalRelevantDataIter = tPInstance.getContext().getLocalRelevantData().iterator();
        ILocalRelevantData tLocalRelevantData = null;
        while (tLocalRelevantDataIter.hasNext())
        {
            tLocalRelevantData = (ILocalRelevantData) tLocalRelevantDataIter.next();
            if (tLocalRelevantData.getValue() instanceof IFormInstance)
            {
                IFormInstance tFormInstance = iniFormInstance(tLocalRelevantData);
                tFormNum++;
                tFormIdList.add(tFormInstance.getFormID());
            }
        }
        Iterator tGlobalRelevantDataIter = tPInstance.getContext().getGlobalRelevantData()
                .iterator();
        GlobalRelevantData tGlobalRelevantData2 = null;
        while (tGlobalRelevantDataIter.hasNext())
        {
            tGlobalRelevantData2 = (GlobalRelevantData) tGlobalRelevantDataIter.next();
            if (tGlobalRelevantData2.getValue() instanceof IFormInstance)
            {
                IFormInstance tFormInstance = iniFormInstance(tGlobalRelevantData2);
                tFormNum++;
                tFormIdList.add(tFormInstance.getFormID());
            }
        }
        String tFormId = null;
        // TargetFormID gets a form ID only when exactly one form exists across both lists. With
        // zero forms, or two or more, tFormId stays null and is passed to createTextNode as null.
        if (tFormNum == 1)
        {
            tFormId = tFormIdList.get(0);
        }
        Element tPlantID = TiptopUtil.getInstance().createTextNode(tPID, "PlantID", tDoc);
        Element tProgramID = TiptopUtil.getInstance().createTextNode(tProID, "ProgramID", tDoc);
        Element tSrcFormID = TiptopUtil.getInstance().createTextNode(tSrcFID, "SourceFormID", tDoc);
        Element tSrcFormNo = TiptopUtil.getInstance().createTextNode(tSNum, "SourceFormNum", tDoc);
        Element tDate = TiptopUtil.getInstance().createTextNode(
                TiptopUtil.getInstance().getNowDateString(), "Date", tDoc);
        Element tTime = TiptopUtil.getInstance().createTextNode(
                TiptopUtil.getInstance().getNowTimeString(), "Time", tDoc);
        // Status is written using its toString value, the same object that was pooled for later
        // steps.
        Element tSts = TiptopUtil.getInstance().createTextNode(tStatus.toString(), "Status", tDoc);
        Element tFormCreator = TiptopUtil.getInstance().createTextNode(tCreatorID, "FormCreatorID",
                tDoc);
        Element tFormOwner = TiptopUtil.getInstance().createTextNode(tOwnerID, "FormOwnerID", tDoc);

        Element tTargetFormID = TiptopUtil.getInstance()
                .createTextNode(tFormId, "TargetFormID", tDoc);
        
        // TargetSheetNo in the request carries the process instance OID, not the serial number
        // that was read from pMap.
        Element tTargetSheetNo = TiptopUtil.getInstance().createTextNode(tPInstance.getOID(),
                "TargetSheetNo", tDoc);
        Element tDes = TiptopUtil.getInstance().createTextNode(tLastComment, "Description", tDoc);
        Element tStatSlipEle = TiptopUtil.getInstance().createTextNode(tStatSlip, "StatSlip", tDoc);
        Element tTPServerIPEle = TiptopUtil.getInstance()
                .createTextNode(tTPServerIP, "TPServerIP", tDoc);
        Element ttTPServerEnvEle = TiptopUtil.getInstance().createTextNode(tTPServerEnv,
                "TPServerEnv", tDoc);

        // The header children are appended in this fixed order, with StatSlip first and
        // TPServerIP/TPServerEnv last. Form is added to ContentText before any Body element.
        tForm.appendChild(tStatSlipEle);
        tForm.appendChild(tPlantID);
        tForm.appendChild(tProgramID);
        tForm.appendChild(tSrcFormID);
        tForm.appendChild(tSrcFormNo);
        tForm.appendChild(tDate);
        tForm.appendChild(tTime);
        tForm.appendChild(tSts);
        tForm.appendChild(tFormCreator);
        tForm.appendChild(tFormOwner);
        tForm.appendChild(tTargetFormID);
        tForm.appendChild(tTargetSheetNo);
        tForm.appendChild(tDes);
        tForm.appendChild(tTPServerIPEle);
        tForm.appendChild(ttTPServerEnvEle);
        Element tFormBody = tDoc.createElement("Body");

        tContentText.appendChild(tForm);
        // With format NONE only the Form header is sent. Otherwise a Body element is always
        // appended, even when no form adds anything to it.
        if (!this.getFormFormat().equals(TiptopFormFormat.NONE))
        {
            Document tmpDoc = null;
            try
            {
                tmpDoc = TiptopUtil.getInstance().createEmptyDoc();
            }
            catch (ParserConfigurationException e)
            {
                throw new ServiceException(e);
            }
            ProcessContext tProcessContext = tPInstance.getContext();
            Iterator tIterLocalRelevantData = tProcessContext.getLocalRelevantData().iterator();
            ILocalRelevantData tILocalRelevantData = null;

            String tPropertyIsFormValue = null;
            try
            {
                //获得是否添加FormValue标记
                tPropertyIsFormValue = NaNaPropertiesTable.getInstance().getPropertyValue(
                        NaNaPropertiesType.INT_SYS, PropertyKey.TIPTOP_FORMVALUE_ISADD);
            }
            catch (SystemException e)
            {
                getLog().error("get NaNaIntSys Property Error. : " + e);
            }
            // A missing property, or one that failed to load and was logged above, counts as
            // "true". Any other value than exactly "true" keeps EFGP forms out of Body, but the
            // TP-style branch ignores this setting.
            if (tPropertyIsFormValue == null)
            {
                tPropertyIsFormValue = "true";
                getLog().debug("tPropertyIsFormValue = " + tPropertyIsFormValue);
            }

            // Local relevant data is handled before global relevant data, so Body lists local
            // forms first. Both loops apply the same logic to each form.
            while (tIterLocalRelevantData.hasNext())
            {
                tILocalRelevantData = (ILocalRelevantData) tIterLocalRelevantData.next();

                if (tILocalRelevantData.getValue() instanceof IFormInstance)
                {
                    IFormInstance tFormInstance = iniFormInstance(tILocalRelevantData);
                    // getFieldValueAsDOM returns a separate document. Its first child is imported
                    // deeply into tDoc because a DOM node cannot be appended to a document other
                    // than its own.
                    tmpDoc = tFormInstance.getFieldValueAsDOM();

                    Node tImported = tDoc.importNode(tmpDoc.getFirstChild(), true);
                    //如果Form 是 EFGP 格式
                    if (this.getFormFormat().equals(TiptopFormFormat.EFGP))
                    {
                        //判断是否添加
                        if ("true".equals(tPropertyIsFormValue))
                        {
                            //把tImported节点下面的所有 【特殊值】 转换为原始值
                            for (int i = 0; i < tImported.getChildNodes().getLength(); i++)
                            {
                                // Only element children of the imported root are walked. Text and
                                // other node types directly under the root keep their values
                                // unchanged.
                                if (tImported.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)
                                {
                                    recursiveFieldValue(tImported.getChildNodes().item(i));
                                }
                            }
                            tFormBody.appendChild(tImported);
                        }
                    }
                    //否则Form 是 其他的格式如TP
                    else
                    {
                        try
                        {
                            // Each map entry becomes an element named after its key, whose text is
                            // the value's toString. That text then goes through changeSpecialValue
                            // with the same second argument 1 that recursiveFieldValue uses.
                            Map tTPFormatMap = TiptopUtil.getInstance().transFormInstToTPFormat(
                                    tImported);
                            Iterator iter = tTPFormatMap.keySet().iterator();
                            while (iter.hasNext())
                            {
                                String object = (String) iter.next();

                                Element tField = TiptopUtil.getInstance().createTextNode(
                                        tTPFormatMap.get(object).toString(), object, tDoc);
                                //把tField节点下面的所有 【特殊值】 转换为原始值
                                tField.getFirstChild().setNodeValue(TiptopUtil.getInstance().changeSpecialValue(
                                        tField.getFirstChild().getNodeValue(), 1));
                                tFormBody.appendChild(tField);
                            }
                        }
                        catch (ParserConfigurationException e)
                        {
                            // A failed transform aborts building the whole request with
                            // ServiceException, so no partial Body is returned.
                            if (getLog().isErrorEnabled())
                            {
                                getLog().error(
                                        "Exception occurred while transform EFGP FormInst format"
                                                + " into TP form format! Exception: " + e);
                            }
                            throw new ServiceException(
                                    "Exception occurred while transform EFGP FormInst format"
                                            + " into TP form format! Exception: " + e);
                        }
                    }
                }
            }

            // Repeats the local loop's logic for each form in global relevant data, so these forms
            // land after the local ones in Body.
            Iterator tIterGlobalRelevantData = tProcessContext.getGlobalRelevantData().iterator();
            GlobalRelevantData tGlobalRelevantData = null;
            while (tIterGlobalRelevantData.hasNext())
            {
                tGlobalRelevantData = (GlobalRelevantData) tIterGlobalRelevantData.next();

                if (tGlobalRelevantData.getValue() instanceof IFormInstance)
                {
                    IFormInstance tFormInstance = iniFormInstance(tGlobalRelevantData);
                    tmpDoc = tFormInstance.getFieldValueAsDOM();

                    Node tImported = tDoc.importNode(tmpDoc.getFirstChild(), true);
                    //如果Form 是 EFGP 格式
                    if (this.getFormFormat().equals(TiptopFormFormat.EFGP))
                    {
                        //判断是否添加
                        if ("true".equals(tPropertyIsFormValue))
                        {
                            //把tImported节点下面的所有 【特殊值】 转换为原始值
                            for (int i = 0; i < tImported.getChildNodes().getLength(); i++)
                            {
                                if (tImported.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)
                                {
                                    recursiveFieldValue(tImported.getChildNodes().item(i));
                                }
                            }
                            tFormBody.appendChild(tImported);
                        }
                    }
                    //否则Form 是 其他的格式如TP
                    else
                    {
                        try
                        {
                            Map tTPFormatMap = TiptopUtil.getInstance().transFormInstToTPFormat(
                                    tImported);
                            Iterator iter = tTPFormatMap.keySet().iterator();
                            while (iter.hasNext())
                            {
                                String object = (String) iter.next();

                                Element tField = TiptopUtil.getInstance().createTextNode(
                                        tTPFormatMap.get(object).toString(), object, tDoc);
                                //把tField节点下面的所有 【特殊值】 转换为原始值
                                tField.getFirstChild().setNodeValue(TiptopUtil.getInstance().changeSpecialValue(
                                        tField.getFirstChild().getNodeValue(), 1));
                                tFormBody.appendChild(tField);
                            }
                        }
                        catch (ParserConfigurationException e)
                        {
                            if (getLog().isErrorEnabled())
                            {
                                getLog().error(
                                        "Exception occurred while transform EFGP FormInst format"
                                                + " into TP form format! Exception: " + e);
                            }
                            throw new ServiceException(
                                    "Exception occurred while transform EFGP FormInst format"
                                            + " into TP form format! Exception: " + e);
                        }
                    }
                }
            }

            tContentText.appendChild(tFormBody);
        }
        tRequestContent.appendChild(tContentText);

        // LogOnInfo holds SenderIP, ReceiverIP, EFSiteName and EFLogonID in that order. The
        // Request then holds RequestMethod, LogOnInfo and RequestContent.
        tLogOnInfo.appendChild(tSIPEle);
        tLogOnInfo.appendChild(tRIPEle);
        tLogOnInfo.appendChild(tEFSiteName);
        tLogOnInfo.appendChild(tEFLogonID);

        tRequest.appendChild(tMethod);
        tRequest.appendChild(tLogOnInfo);
        tRequest.appendChild(tRequestContent);

        tDoc.appendChild(tRequest);
        
        // The finished document is serialized and parsed again, so the returned element belongs to
        // a newly built document. A SystemException here prints its stack trace and becomes
        // ServiceException.
        try
        {
            //序列化后重新解析文档
            tDoc = TiptopUtil.getInstance().convertAsDom(
                TiptopUtil.getInstance().getXMLStringFromDom(tDoc));
        }
        catch (SystemException e)
        {
            e.printStackTrace();
            throw new ServiceException("Exception change special value error: " + e);
        }

        return tDoc.getDocumentElement();
    }

    /**
     * 递归将【特殊值】转换成为【原始值】
     * @param pNode
     */
    private void recursiveFieldValue(Node pNode)
    {

        // Converts the node's first child when one exists; for an element with text content, that
        // child is its text node. The loop below then recurses into every element child, so each
        // element at every depth under the starting node gets its first child converted.
        if (pNode.getFirstChild() != null)
        {
            //【特殊值】 -》【原始值】
            pNode.getFirstChild().setNodeValue(
                    TiptopUtil.getInstance().changeSpecialValue(pNode.getFirstChild().getNodeValue(),
                            1));
        }
        NodeList tNodeList = pNode.getChildNodes();
        for (int i = 0; i < tNodeList.getLength(); i++)
        {
            if (tNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                recursiveFieldValue(tNodeList.item(i));
            }
        }
    }

    /**
     * Finds relevant data by id in the process context and returns its string only when the value
     * is a StringWorkflowRuntimeValue. Any other value type throws ServiceException naming the
     * tag. A missing entry turns the domain NotFoundException into the service-layer
     * NotFoundException.
     */
    private String getRelevantDataByTag(String pTag, ProcessInstance pPrsIns)
            throws NotFoundException
    {
        try
        {
            //pTag :SenderIP，ReceiverIP
            IRelevantData tSenderIPData = pPrsIns.getContext().findRelevantData(pTag);
            if (tSenderIPData.getValue() instanceof StringWorkflowRuntimeValue)
            {
                return ((StringWorkflowRuntimeValue) (tSenderIPData.getValue())).getStringValue();
            }
            else
            {
                throw new ServiceException("Relevant Data:" + pTag
                        + " is not definied to StringWorkflowRuntimeValue."
                        + tSenderIPData.getClass().getName() + tSenderIPData.getValue().toString());
            }
        }
        catch (com.welrivel.nana.domain.NotFoundException e)
        {
            throw new NotFoundException(e);
        }
    }

    /**
     * Uses two passes to pick the newest entries by created time. The first finds the participant
     * activity instance created last among all steps, and the second finds the work item created
     * last inside it. Comparisons are strict, so when times are equal the earlier-iterated entry
     * wins, and nothing created at or before the epoch is ever chosen. Returns "" when there is no
     * participant activity, no work item or no comment.
     */
    private String getLastComment(ProcessInstance pPrsIns)
    {
        String tComment = "";
        Timestamp tTimestamp = new Timestamp(0);
        ParticipantActivityInstance tLastIns = null;

        Iterator it = pPrsIns.iteratorSteps();
        while (it.hasNext())
        {
            ActivityInstance tActIns = (ActivityInstance) it.next();
            // Activities that are not participant activities are skipped even when they are newer.
            if (tTimestamp.compareTo(tActIns.getCreatedTime()) < 0
                    && tActIns instanceof ParticipantActivityInstance)
            {
                tTimestamp = tActIns.getCreatedTime();
                tLastIns = (ParticipantActivityInstance) tActIns;
            }
        }

        if (tLastIns != null)
        {
            WorkItem tLastItem = null;
            tTimestamp.setTime(0);
            Iterator tWorkItemIt = tLastIns.iteratorSteps();
            while (tWorkItemIt.hasNext())
            {
                WorkItem tWorkItem = (WorkItem) tWorkItemIt.next();
                if (tTimestamp.compareTo(tWorkItem.getCreatedTime()) < 0)
                {
                    tTimestamp = tWorkItem.getCreatedTime();
                    tLastItem = tWorkItem;
                }
            }

            if (tLastItem != null && tLastItem.getExecutiveComment() != null)
            {
                tComment = tLastItem.getExecutiveComment();
            }
        }
        return tComment;
    }

    /**
     * Sets the incoming flag to false, which matches the empty iniRequestForCallIn.
     */
    protected void iniDirection()
    {
        setIsIn(false);
    }

    protected void iniMethodTag()
    {
        // "SetStatus" is the same text that iniInputForCallOut writes into RequestMethod.
        setMethodTab("SetStatus");
    }

    /**
     * Registers Form and the header field names as in-tags, and TargetSheetNo as the only out-tag.
     */
    protected void iniRequiredTags()
    {
        addInTags("Form");
        addInTags("StatSlip");
        addInTags("ProgramID");
        addInTags("SourceFormID");
        addInTags("SourceFormNum");
        addInTags("Date");
        addInTags("Time");
        addInTags("Status");
        addInTags("FormCreatorID");
        addInTags("FormOwnerID");
        addInTags("TargetFormID");
        addInTags("TargetSheetNo");
        addInTags("TPServerIP");
        addInTags("TPServerEnv");

        addOutTags("TargetSheetNo");
    }

    /**
     * Picks the SOAP endpoint, invokes the web service, parses the reply into the output document
     * and checks ReturnStatus. The endpoint comes from the mapping entity's property when that
     * property mentions "soap", using an element named soap or else a WSDL soap:address location.
     * Otherwise it is the address resolved during input preparation. WSException,
     * FailToCreateXmlException and SystemException first run updateExeResult with tResult and are
     * then rethrown as FailToInvokeAppException.
     */
    protected void runTiptopMethod() throws FailToInvokeAppException
    {
        if(!tRetryCallWebservice) {
            getLog().debug("***First time process runTiptopMethod begin.***");
        } else {
            getLog().debug("===Second times process runTiptopMethod begin.===");
        }
        
        //* 设置默认返回结果
        Object tResult = "TipTop's web service is invoked, but nothing happened or Exception occurred!";
        // tResult is what updateExeResult receives on failure. It holds either the reply text or
        // the message set by the null/non-String check below.
        try
        {
            String tProperty = getThisMappingEntity().getProperty();
            //如果mappingEntity中的Property不为空
            if (tProperty != null && !tProperty.trim().equals(""))
            {
                // 如果Property没有设定相关内容，调用入参中的targetTPServerSOAPAddress。
                if (tProperty.toLowerCase().contains("soap".toLowerCase()))
                {

                    // The element name "soap" is matched in any case; the address text read
                    // from that element keeps its case.

                    //1.首先尝试按Node='soap'
                    String tSOAPAddress = null; //New SOAPAddress

                    // The earlier check is a case-insensitive substring test on the whole property
                    // text, so "soap" anywhere in it selects this branch, even inside an attribute
                    // value.
                    NodeList tSoapAddressList = null;

                    try
                    {
                        //* New XML转化
                        try
                        {
                            // The property is parsed as XML. The first element in document order
                            // whose name equals "soap", ignoring case, supplies the address text.
                            Document tDocument = XmlHelper.getInstance().convertAsDOMNotSingleton(
                                    tProperty);
                            tSoapAddressList = tDocument.getElementsByTagName("*");
                            Node tSoapNode = null;
                            for (int i = 0; i < tSoapAddressList.getLength(); i++)
                            {
                                if (tSoapAddressList.item(i).getNodeName().equalsIgnoreCase("soap"))
                                {
                                    tSoapNode = tSoapAddressList.item(i);
                                    break;
                                }
                            }
                            tSOAPAddress = XmlHelper.getInstance().getTextNodeValue(tSoapNode);
                            if (this.getLog().isDebugEnabled())
                            {
                                this.getLog()
                                        .debug("Node('soap') contains SOAP address(='" + tSOAPAddress
                                                + "').");
                            }
                        }
                        catch (Exception e)
                        {
                            //* 如果找不到soap节点,意味着找不到soap address。
                            Document tDocument = XmlHelper.getInstance().convertAsDOMNotSingleton(
                                    getThisMappingEntity().getProperty());

                            //2.按Node='soap:address'
                            if (tSOAPAddress == null || tSOAPAddress.equals(""))
                            {
                                //* 如果还是找不到soap address 尝试找为soap:address节点
                                try
                                {
                                    // Reached only when the first attempt threw. The property is
                                    // parsed again, and the first "address" element in the WSDL
                                    // SOAP namespace is checked for a "soap" prefix and a
                                    // "location" attribute, both matched ignoring case. When no
                                    // such element exists, item(0) returns null under DOM rules,
                                    // and the resulting exception is only logged at debug level,
                                    // leaving the address null.
                                    boolean tFlag = false;
                                    tSoapAddressList = tDocument.getElementsByTagNameNS(
                                            "http://schemas.xmlsoap.org/wsdl/soap/", "address");
                                    Node tNode = tSoapAddressList.item(0);
                                    if (tNode.getPrefix().toLowerCase().equals("soap".toLowerCase()))
                                    {
                                        //* 知道存在soap address 循环找到该属性
                                        if (tNode.hasAttributes() && !tFlag)
                                        {
                                            NamedNodeMap tNodeAttributesMap = tNode.getAttributes();
                                            for (int i = 0; i < tNodeAttributesMap.getLength(); i++)
                                            {
                                                Attr tAttribute = (Attr) tNodeAttributesMap.item(i);
                                                if (tAttribute.getNodeName().toLowerCase().equals(
                                                        "location".toLowerCase()))
                                                {
                                                    tSOAPAddress = tAttribute.getValue();
                                                    if (this.getLog().isDebugEnabled())
                                                    {
                                                        this
                                                                .getLog()
                                                                .debug(
                                                                        "Node('soap:address') of name space(='http://schemas.xmlsoap.org/wsdl/soap/') contains SOAP address(='"
                                                                                + tSOAPAddress + "').");
                                                    }
                                                    tFlag = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                catch (Exception e1)
                                {
                                    if (getLog().isDebugEnabled())
                                    {
                                        getLog()
                                                .debug(
                                                        "Node('soap:address') of name space(='http://schemas.xmlsoap.org/wsdl/soap/') does not exist in Property! Exception : "
                                                                + e1);
                                    }
                                }
                            }
                        }

                        // A blank address from both attempts falls back to the address that
                        // iniInputForCallOut resolved from the model map.
                        if (tSOAPAddress != null && !tSOAPAddress.trim().equals(""))
                        {
                            if (getLog().isDebugEnabled())
                            {
                                getLog().debug(
                                        "Using this new SOAP address(='" + tSOAPAddress
                                                + "') to invoke TipTop's web service.");
                            }
                            tResult = invokeWebService(tSOAPAddress);
                        }
                        else
                        {
                            if (getLog().isDebugEnabled())
                            {
                                getLog()
                                        .debug(
                                                "Element('soap' does not exist in Property!"
                                                        + " Using default SOAP address(="
                                                        + getTargetTPServerSOAPAddress()
                                                        + ") to invoke TipTop's web service.");
                            }
                            tResult = invokeWebService(getTargetTPServerSOAPAddress());
                        }
                    }
                    catch (Exception e)
                    {
                        // Every failure in this branch is logged and rethrown as
                        // FailToInvokeAppException with its cause, including parse errors and
                        // errors from invokeWebService.
                        getLog().error(
                                "Exception occurred while trying to invoke TipTop's web service! Exception :"
                                        + e);
                        throw new FailToInvokeAppException(
                                "Exception occurred while trying to invoke TipTop's web service!", e);
                    }
                }
                else
                {
                    if (getLog().isDebugEnabled())
                    {
                        getLog().debug("Property is null or empty!"
                                + " Using default SOAP address to invoke TipTop's web service.");
                    }
                    // A property that does not mention "soap" is handled like an empty one. A
                    // blank target address throws before any call is made, naming the IP and env
                    // behind it.
                    String tSOAPAddress = getTargetTPServerSOAPAddress();
                    if (tSOAPAddress == null || tSOAPAddress.trim().equals(""))
                    {
                        if (getLog().isErrorEnabled())
                        {
                            getLog().error(
                                    "Target TPServerSOAPAddress is null! Check TPServerIP(='"
                                            + getTargetTPServerIP() + "')/TPServerEnv(='"
                                            + getTargetTPServerEnv() + "').");
                        }
                        throw new FailToInvokeAppException("Can't find SOAPAddress by TPServerIP(='"
                                + getTargetTPServerIP() + "')/TPServerEnv(='"
                                + getTargetTPServerEnv() + "')!");
                    }
                    tResult = invokeWebService(tSOAPAddress);
                }

            }
            //mappingEntity中的Property为空
            else
            {
                if (getLog().isDebugEnabled())
                {
                    getLog().debug("Property is null or empty!"
                            + " Using default SOAP address to invoke TipTop's web service.");
                }
                //如果Property没有设定相关内容，调用入参中的targetTPServerSOAPAddress。
                String tSOAPAddress = getTargetTPServerSOAPAddress();
                if (tSOAPAddress == null || tSOAPAddress.trim().equals(""))
                {
                    if (getLog().isErrorEnabled())
                    {
                        getLog().error(
                                "Target TPServerSOAPAddress is null! Check TPServerIP(='"
                                        + getTargetTPServerIP() + "')/TPServerEnv(='"
                                        + getTargetTPServerEnv() + "').");
                    }
                    throw new FailToInvokeAppException("Can't find SOAPAddress by TPServerIP(='"
                            + getTargetTPServerIP() + "')/TPServerEnv(='" + getTargetTPServerEnv()
                            + "')!");
                }
                tResult = invokeWebService(tSOAPAddress);
            }
            // A null or non-String reply replaces tResult with a plain message. In the catch
            // below, updateExeResult fails to parse that message as XML and therefore stores the
            // whole text with fromType AllData.
            if (tResult == null || !(tResult instanceof String))
            {
                tResult = "TipTop's web service is invoked, "
                        + "but the TipTop's response XML is null or not a 'String' type.";

                throw new WSException(tResult.toString());
            }

            // setOutputDoc keeps the parsed reply, which is where the ReturnStatus and
            // ReturnDescribe lookups below read from.
            Document tDoc = TiptopUtil.getInstance().convertAsDom(tResult.toString());

            setOutputDoc(tDoc);

            // first get ReturnStatus
            String[] tStr = TiptopUtil.getInstance().getTextNodeValueByTag(
                    getOutputDoc().getDocumentElement(), "ReturnStatus", 1);
            // second get ReturnDescribe
            String[] tStr2 = TiptopUtil.getInstance().getTextNodeValueByTag(
                    getOutputDoc().getDocumentElement(), "ReturnDescribe", 0);
            // ReturnStatus "y" or "Y" counts as success. Otherwise the trimmed ReturnDescribe must
            // contain "9023" followed by at least one character that is not a letter, digit, "-"
            // or "^". For example "E9023: done" matches, while "90231" and a text ending in "9023"
            // do not.
            if (!tStr[0].toUpperCase().equals("Y"))
            {
                //如果ReturnDescribe符合TIPTOP错误代码是"9023"的话，这样当作成功处理
                if (tStr2[0].trim().matches(".*9023[^-^a-z^A-Z^0-9].*"))
                {
                    if (getLog().isDebugEnabled())
                    {
                        getLog()
                                .debug(
                                        "Element 'ReturnDescribe' matches TIPTOP's '9023' error code(recognized as success code): "
                                                + tStr[0]);
                    }
                }
                else
                {
                    // On the first failure the flag is set and this method calls itself once after
                    // sleeping 500 ms. The nested call throws on a second failure, and that
                    // exception leaves through this call too. If the sleep is interrupted, the
                    // thread's interrupt status is restored and a WSException is thrown, which the
                    // catch below handles.
                    if(tRetryCallWebservice)
                    {
                        throw new WSException("SetStatus for Tiptop failed:" + tStr2[0].toString());
                    }
                    else
                    {
                        //Sleep
                        try {
                            getLog().info("Call webservice failed and error message is" + tStr2[0].toString() + ".Sleep 500 milliseconds before retry call Webservice");
                            Thread.sleep(500);
                            //调用webservice发生错误拟sleep500毫秒，再同步调用相同webservice。
                            tRetryCallWebservice = true;
                            this.runTiptopMethod();
                        } catch (InterruptedException e1) {
                            Thread.currentThread().interrupt();
                            throw new WSException("SetStatus for Tiptop failed:" + tStr2[0].toString());
                        }
                    }
                }
            }

        }
        catch (WSException e)
        {
            // updateExeResult copies ReturnDescribe, or the whole text, into process data before
            // the exception is rethrown.
            updateExeResult(tResult);
            throw new FailToInvokeAppException(e);
        }
        catch (FailToCreateXmlException e)
        {
            updateExeResult(tResult);
            throw new FailToInvokeAppException(e);
        }
        catch (SystemException e)
        {
            updateExeResult(tResult);
            throw new FailToInvokeAppException(e);
        }
    }
    
    /**
     * Returns null because this method builds no output content text of its own.
     */
    protected Element generateOutputContentText() throws FailToCreateXmlException
    {
        return null;
    }

    /**
     * Reads the four pool keys set by iniInputForCallOut, which are absent when that method
     * returned null early. StatSlip may be "" when the values came from the relevant data
     * fallback, and it is still part of the entity lookup key.
     */
    protected void iniMappinEntity() throws NotFoundException
    {
        String tPlantID = getDataInPool("PlantID").toString();
        String tProgramID = getDataInPool("ProgramID").toString();
        String tSrcFormID = getDataInPool("SourceFormID").toString();
        String tStatSlip = getDataInPool("StatSlip").toString();
        TiptopMappingEntity tEntity = TiptopModelManager.getInstance().getEntityByKeys(tPlantID,
                tProgramID, tSrcFormID, tStatSlip);
        setThisMappingEntity(tEntity);
    }

    /**
     * Writes the outcome into process relevant data through the UPDATE_PARA handler. When no
     * handler is registered under that tag, nothing is written and the method returns at once.
     */
    private void updateExeResult(Object pReturn) throws FailToInvokeAppException
    {
        AbsInstanceHandler tHandler = HandlerFactory.getHandler("UPDATE_PARA");

        if (tHandler == null)
        {
            getLog().info("Can not get handler by tag:UPDATE_PARA, we skip update action.");
            return;
        }

        String tDataForUpdate = "";
        boolean isChangeToALL_DATA = false;
        // An Exception value gives a readable reason with fromType AllData. Any other value is
        // parsed as XML and only ReturnDescribe's first value is used. If parsing or the lookup
        // fails, the whole text is used instead, again with AllData.
        if (pReturn instanceof Exception)
        {
            isChangeToALL_DATA = true;
            tDataForUpdate = getRealExceptionReason((Exception) pReturn);
        }
        else
        {
            try
            {
                Document tDoc = TiptopUtil.getInstance().convertAsDom(pReturn.toString());
                // second get ReturnDescribe
                String[] tStr2 = TiptopUtil.getInstance().getTextNodeValueByTag(
                        tDoc.getDocumentElement(), "ReturnDescribe", 0);
                tDataForUpdate = tStr2[0];

            }
            catch (Exception e)
            {
                isChangeToALL_DATA = true;
                tDataForUpdate = pReturn.toString();
            }
        }

        // The map given to the handler holds every local relevant data value by id, plus
        // UPDATE_FROM_VALUE carrying the extracted text.
        Map tMapForUpdate = getMapForUpdate(tDataForUpdate);

        // Each UPDATE_PARA element in the mapping entity's property XML is passed to the handler
        // with the same map, and AllData overrides any fromType configured there. A blank property
        // processes no elements, leaving isDataChanged alone to decide whether anything is
        // written.
        String tPtyStr = getThisMappingEntity().getProperty();
        try
        {
            if (tPtyStr != null && !tPtyStr.trim().equals(""))
            {
                Document tDoc = XmlHelper.getInstance().convertAsDOMNotSingleton(tPtyStr);
                NodeList tIniList = tDoc.getElementsByTagName("UPDATE_PARA");

                for (int i = 0; i < tIniList.getLength(); i++)
                {
                    Element tEle = (Element) tIniList.item(i);
                    if (isChangeToALL_DATA)
                    {
                        tEle.setAttribute("fromType", "AllData");
                    }
                    tHandler.processData(tEle, tMapForUpdate);
                }
            }

            // The process instance is updated only when the handler reports a change. It is
            // located by the serial number pooled in iniInputForCallOut.
            if (tHandler.isDataChanged())
            {
                updateProcessInstanceByRelevantData(getProcessSerilaNo(), tMapForUpdate);
            }
        }
        catch (Exception e)
        {
            try
            {
                // Any failure above falls back to a built-in UPDATE_PARA element, such as when the
                // property XML cannot be parsed. That element has target TIPTOP_RELE_ID, tartype
                // RelevantData, from ReturnDescribe and fromType AllData. A SystemException while
                // creating its document becomes ServiceException.
                getLog().info(
                        "Can not get update configuration in tiptop mapping entity, we take default action, "
                                + e.getMessage());
                Document tDoc = XmlHelper.getInstance().createEmptyDoc();
                Element tEle = tDoc.createElement("UPDATE_PARA");
                tEle.setAttribute("target", "TIPTOP_RELE_ID");
                tEle.setAttribute("tartype", "RelevantData");
                tEle.setAttribute("from", "ReturnDescribe");
                tEle.setAttribute("fromType", "AllData");

                tHandler.processData(tEle, tMapForUpdate);

                if (tHandler.isDataChanged())
                {
                    updateProcessInstanceByRelevantData(getProcessSerilaNo(), tMapForUpdate);
                }
            }
            catch (SystemException ex)
            {
                throw new ServiceException("Can not create empty document.", ex);
            }

        }
    }

    /**
     * 要获取的数据结构是：Map(itemID, iwrt)
     * 
     * @param pDataForUpdate
     * @return
     */
    private Map getMapForUpdate(String pDataForUpdate)
    {
        // A later entry with the same id replaces an earlier one. UPDATE_FROM_VALUE is put last,
        // so it overrides any relevant data entry with that id.
        Map tMap = new HashMap();
        Iterator tIt = getProcessInstance().getContext().getLocalRelevantData().iterator();
        while (tIt.hasNext())
        {
            ILocalRelevantData tLRData = (ILocalRelevantData) tIt.next();
            tMap.put(tLRData.getId(), tLRData.getValue());
        }
        tMap.put("UPDATE_FROM_VALUE", pDataForUpdate);
        return tMap;
    }

    private String getRealExceptionReason(Exception e)
    {
        // Every exception gets the generic prefix by default. Only a FailToInvokeAppException
        // whose message contains "Server Error" gets the hint about TIPTOP configuration and
        // service status instead.
        String tReason = "Something wrong while execution:" + e.getMessage();
        if (e instanceof FailToInvokeAppException)
        {
            String tTmp = e.getMessage();
            if (tTmp.indexOf("Server Error") >= 0)
            {
                tReason = "Can not get TIPTOP WebService, please check system configuraction and service status of TIPTOP. Exception message : "
                        + tTmp;
            }
        }
        return tReason;

    }

    private String getProcessSerilaNo()
    {
        // Pool keys are prefixed with the runtime class name, so a subclass uses its own keys.
        // Returns null when nothing was pooled under the key.
        Object tObj = getDataInPool(this.getClass().getName() + "PRSINSSNO");
        if (tObj == null)
        {
            return null;
        }
        return tObj.toString();
    }

    private void setProcessSerilaNo(String pProcessSerilaNo)
    {
        // The serial number is trimmed before pooling, so " 123 " is stored as "123".
        putDataToPool(this.getClass().getName() + "PRSINSSNO", pProcessSerilaNo.trim());
    }

    private ProcessInstance getProcessInstance()
    {
        Object tObj = getDataInPool(this.getClass().getName() + "PRSINS");
        if (tObj == null)
        {
            return null;
        }
        return (ProcessInstance) tObj;
    }

    private void setProcessInstance(ProcessInstance pProcessInstance)
    {
        // The whole ProcessInstance is pooled so that getMapForUpdate can read its context after
        // the web service call.
        putDataToPool(this.getClass().getName() + "PRSINS", pProcessInstance);
    }

    public String getTargetTPServerSOAPAddress()
    {
        return targetTPServerSOAPAddress;
    }

    public void setTargetTPServerSOAPAddress(String pTPServerSOAPAddress)
    {
        targetTPServerSOAPAddress = pTPServerSOAPAddress;
    }

    /**
     * Fills the form's definition and data through the form instance maintenance service, then
     * returns the same object. Callers pass only values already checked to be IFormInstance.
     * QBizLogicException and QServiceException are both logged and rewrapped as ServiceException
     * with the same message.
     */
    private IFormInstance iniFormInstance(IRelevantData pLocalReleData)
            throws ServiceException
    {
        try
        {
            IWorkflowRuntimeValue tValue = pLocalReleData.getValue();
            if (tValue instanceof IFormInstance)
            {
                getFormInsMaintainService().fillDefinitionAndDataForServer((IFormInstance) tValue);
            }
            
            return (IFormInstance) tValue;
        }
        catch (QBizLogicException e)
        {
            if (getLog().isErrorEnabled())
            {
                getLog().error(e.getMessage(), e);
            }
            throw new ServiceException(e.getMessage(), e);
        }
        catch (QServiceException e)
        {
            if (getLog().isErrorEnabled())
            {
                getLog().error(e.getMessage(), e);
            }
            throw new ServiceException(e.getMessage(), e);
        }
    }
}
