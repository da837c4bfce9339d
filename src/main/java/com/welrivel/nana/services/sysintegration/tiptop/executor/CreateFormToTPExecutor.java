/*
 * Pushes the main form of a workflow process instance to TIPTOP as a new form and writes TIPTOP's
 * answer back into the process. execute loads the instance by serial number and runs a fixed chain
 * of steps. checkRequiredFieldsAndValueExist validates the variables and fills the instance fields
 * (program id, form instance, SOAP address, IP, environment, user id, batch flag), and
 * generateReqeustXml and invokeWebService read those fields, so the check must run first. The SOAP
 * reply is checked for a failure status and then parsed again twice: writeToProcessVariable stores
 * a TIPTOP_PROCESS_VARIABLE XML document as relevant data, and writeToFormVariable copies the
 * TIPTOP form id, number and optional cqg02 into the form's field values. Per-run results live in
 * instance fields, so concurrent calls on one executor would share them.
 */
package com.welrivel.nana.services.sysintegration.tiptop.executor;

import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.sysintegration.NaNaSysIntUtil;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.domain.workflow_engine.ILocalRelevantData;
import com.welrivel.nana.domain.workflow_engine.ProcessContext;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.StringWorkflowRuntimeValue;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.engine.PerformWorkItemHandler;
import com.welrivel.nana.services.engine.ProcessInstanceDTOFactory;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.tiptop.TiptopModelManager;
import com.welrivel.nana.services.sysintegration.tiptop.util.FormUtil;
import com.welrivel.nana.services.sysintegration.tiptop.util.ServiceUtil;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.sysintegration.tiptop.ws.TIPTOPGateWayLocator;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Creates a form in TIPTOP from a process instance. The information returned by
 * TIPTOP is saved into the process relevant data (TIPTOP_PROCESS_VARIABLE) and
 * into the form field values.
 */
public class CreateFormToTPExecutor implements ICreateFormToTPExecutor {

    private static final NaNaLog log = NaNaLogFactory
            .getLog(CreateFormToTPExecutor.class);
          
    /**
     * Sent to TiptopUtil.generateRequestXmlTemplate as the request's method name.
     */
    public final static String REQUEST_METHOD = "CreateForm"; 
    
    /**
     * Cached by getTpModel on first use; the check step reads it through getTpModel and then
     * directly for the user id lookup, so that lookup depends on getTpModel having run just
     * before.
     */
    private TiptopModel tpModel;
    
    /**
     * Created lazily by getObjHelper; the same helper loads the process instance in execute and
     * later write-locks the form instance.
     */
    private PersistentObjectHelper objHelper = null;
    /**
     * Value of the ProgramID process variable, required to be non-empty; sent in the request and
     * written into TIPTOP_PROCESS_VARIABLE.
     */
    private String programId;
    
    /**
     * IP and environment come from splitting the matched TiptopModel key at its first underscore:
     * the IP is the part before it and the environment is the rest.
     */
    private String tiptopIP;
    private String tiptopEnv;
    /**
     * Raw TipTopModel form field value; it both selects the TiptopModel entry and becomes the
     * endpoint of the SOAP call.
     */
    private String tiptopSoapAddress;
    /**
     * User id looked up in TiptopModel by the matched key; sent as EFLogonID and stored in the
     * process variable.
     */
    private String tiptopUserId;
    
    /**
     * Form instance chosen in the check step: the first one holding a SourceFormID field, or the
     * last one visited when none does.
     */
    private FormInstance formInstance;
    /**
     * Filled from the response by both write methods; getSourceFormNum exposes the number after
     * execute.
     */
    private String sourceFormId;
    private String sourceFormNum;
    /**
     * OID of the process instance, sent to TIPTOP as TargetSheetNo.
     */
    private String processInstanceOID;
    /**
     * Assigned only when an ISBATCH variable is present, so otherwise it keeps its current value,
     * which is false for a fresh executor. When true the request content is split into Head and
     * Body.
     */
    private boolean isBatch = false;
    
    @Override
    public void execute(String pProcessSerialNum) throws Exception{
        // A null integrated system makes the other overload skip the system integration step.
        execute(pProcessSerialNum, null);
    }
    
    @Override
    public void execute(String pProcessSerialNum,String pIntegratedSystem) throws Exception{
        log.info("Start to create form to TIPTOP, ");
        log.info("ProcessSerialNumber: " + pProcessSerialNum);
        log.info("IntegratedSystem: " + pIntegratedSystem);
                
        // Both null and "" are rejected before any lookup.
        if(StringUtils.isEmpty(pProcessSerialNum)){
            throw new IllegalArgumentException("Process serial number can not be null or empty.");
        }

        ProcessInstanceDTOFactory tPInsObject = ServiceUtil.getProcessInstanceDTOFactory();
        
        ProcessInstance tPIns = null;        
        String tOQL = "select o from com.welrivel.nana.domain.workflow_engine.ProcessInstance where " +
                      "(serialNumber = \"" + pProcessSerialNum + "\")";
        // Loads the single process instance with this serial number, requesting a WRITE lock on
        // it.
        tPIns = (ProcessInstance) getObjHelper().findSingleton(tOQL, LockType.WRITE);
        
        // Order matters: this step fills the fields that request generation and the SOAP call
        // read.
        checkRequiredFieldsAndValueExist(tPIns);
        
        String tRequestXml = generateReqeustXml(tPIns);
        
        String tResponseXml = invokeWebService(tRequestXml);
        
        /** Start to process the Response XML */
        checkResponse(tResponseXml);
        
        // Write TIPTOP_PROCESS_VARIABLE and values to ProcessRelevantData
        writeToProcessVariable(tPIns, tResponseXml); 

        // write SourceFormID, SourceFormNum and ContentText/cqg02 to TIPTOP form, if it exist. 
        writeToFormVariable(tPIns, tPInsObject, tResponseXml);
        
        // Apply the NaNa system integration for the given integrated system
        if(StringUtils.isNotEmpty(pIntegratedSystem)){            
            // Runs only after TIPTOP accepted the form and both write-backs completed; an
            // exception in any earlier step skips it.
            NaNaSysIntUtil.getInstance().applySysIntWith(tPIns, pIntegratedSystem, true);
        }
        
        log.info("End of creating form to TIPTOP");
    }

    /**
     * Checks that the process variables TIPTOP_PROCESS_VARIABLE and ProgramID and
     * the form variables SourceFormID, SourceFormNum and TipTopModel exist, and
     * resolves the TIPTOP IP, environment and user id from the TiptopModel.
     * @param pPins
     */
    private void checkRequiredFieldsAndValueExist(ProcessInstance pPins) throws DocumentException, NotFoundException{
        log.info("Start to check required fields.");
        
        boolean isTpProcessVariableExist = false;
        boolean isProgramIdExist = false;
        boolean isTiptopModelExist = false;
        
        boolean isSourceFormIdExist = false;
        boolean isSourceFormNumExist = false;
        
        // 1. Check if TIPTOP_PROCESS_VARIABLE exist
        // 2. Check if ProgramID exist
        ProcessContext tPCtx = pPins.getContext();
        // The ids TIPTOP_PROCESS_VARIABLE and ProgramID must match exactly, but ISBATCH is
        // compared case-insensitively, so isBatch or IsBatch also count.
        for(Iterator tIts = tPCtx.getLocalRelevantData().iterator(); tIts.hasNext() ; ){
            ILocalRelevantData tData = (ILocalRelevantData)tIts.next();
            if(tData.getId().equals("TIPTOP_PROCESS_VARIABLE")){
                isTpProcessVariableExist = true;
            } else if(tData.getId().equals("ProgramID")){
                isProgramIdExist = true;
                StringWorkflowRuntimeValue tValue =
                    (StringWorkflowRuntimeValue)tData.getValue();
                programId = tValue.getStringValue();
            }
            else if(tData.getId().toUpperCase().equals("ISBATCH"))
            {
            	// When isBatch is true, the content is formatted into Head and Body
            	StringWorkflowRuntimeValue tValue =
					(StringWorkflowRuntimeValue)tData.getValue();
	            String tIsBatchStr = tValue.getStringValue();
	            try{
	            	// Boolean.valueOf gives true only for "true" in any letter case; null or any
	            	// other text gives false.
	            	isBatch = Boolean.valueOf(tIsBatchStr);
	            }
	            catch(Exception e)
	            {
	            	isBatch = false;
	            }
            }
        }
        
        if(!isTpProcessVariableExist){
            throw new ServiceException("Process Variable [TIPTOP_PROCESS_VARIABLE] does not exist."); 
        }
        log.debug("Process Variable [TIPTOP_PROCESS_VARIABLE] ok!!");
        
        if(!isProgramIdExist){
            throw new ServiceException("Process Variable [ProgramID] does not exist."); 
        }
        log.debug("Process Variable [ProgramID] ok!!");
        
        // A ProgramID variable that exists but holds null or "" fails here.
        if(StringUtils.isEmpty(programId)){
            throw new ServiceException("Process Variable [ProgramID] value cat not be null or empty.");
        }
        
        // 3. Check whether form instance exists
        Map tFInsMap= pPins.fetchFormInstancs();
        Set tKeySet = tFInsMap.keySet();
        
        Iterator tIt = tKeySet.iterator();
        
        // An empty form map is rejected before the loop, so tIds is non-null after it.
        if(!tIt.hasNext()){
            throw new ServiceException("Process must have a main form instance.");
        }
        
        String tKey = null;
        List tIds = null;
        // Stops at the first form whose fields include SourceFormID. SourceFormNum and TipTopModel
        // are then checked only in that form's ids. For example, with form A holding only
        // SourceFormID and form B holding all three, A is chosen if it is visited first, and the
        // SourceFormNum check fails.
        while(tIt.hasNext()){
            tKey = (String) tIt.next();
            
            formInstance = (FormInstance) tFInsMap.get(tKey); // formInstance
            
            tIds = FormUtil.getIds(formInstance.getFieldValues());
            
            // 4. Check whether form variable [SourceFormID] exists
            if(tIds.contains("SourceFormID")){
                isSourceFormIdExist = true;
                break;
            }
        }
        
        // 5. Check whether form variable [SourceFormNum] exists        
        if(tIds.contains("SourceFormNum")){
            isSourceFormNumExist = true;
        }
        
        // 6. Check whether form variable [TipTopModel] exists 
        if(tIds.contains("TipTopModel")){
            isTiptopModelExist = true;
        }
        
        if(!isSourceFormIdExist){
            throw new ServiceException("Form Variable [SourceFormID] does not exist."); 
        }
        log.debug("Form Variable [SourceFormID] ok!!");
        
        if(!isSourceFormNumExist){
            throw new ServiceException("Form Variable [SourceFormNum] does not exist.");
        }
        log.debug("Form Variable [SourceFormNum] ok!!");
        
        if(!isTiptopModelExist){
            throw new ServiceException("Form Variable [TiptopModel] does not exist.");
        }
        log.debug("Form Variable [TiptopModel] ok!!");
        
        // 7. Get TIPTOP SOAP Address from Form Variable [TiptopModel] value 
        //    Set TIPTOP IP and TIPTOP ENV and USER ID to local variables by
        //    TIPTOP key in TiptopModel's TP Server IPs Map: 
        tiptopSoapAddress = FormUtil.getValues(formInstance.getFieldValues(), 
                "TipTopModel");
        
        // The TipTopModel field holds the SOAP address itself, not a key; it must be non-empty to
        // be matched against the server map.
        if(StringUtils.isEmpty(tiptopSoapAddress)){
            throw new ServiceException("The TiptopModel field value can not be null or empty.");
        }
        
        if(log.isDebugEnabled()){
        	log.debug("表單取得的soap address: " + tiptopSoapAddress);
        }
        
        /**
         * Key: TIPTOP IP _ TIPTOP ENV (ex: 203.0.113.32_prod)
         * Value: TIPTOP SOAP ADDRESS (ex: http://tiptop.example/proddeal/TIPTOPGateWay.asmx)
         */
        TiptopModel tTpModel = this.getTpModel();
        
        // Scans the server map for the entry whose trimmed address equals the form's trimmed
        // address. Each mismatch resets tTPKey to null, so after the loop it is non-null only if a
        // match broke out. For example, entries a->X and b->Y with form address Y leave tTPKey as
        // "b".
        String tTPKey = null; // TiptopModel's Key
        Map tIPsMap = tTpModel.getTPServerIPsMap(); // TiptopModel's Map
        Iterator tKeys = tIPsMap.keySet().iterator();
        
        int tIndex = 0;
        while(tKeys.hasNext()){
            tIndex++;
            if(log.isDebugEnabled()){
                log.debug("TiptopModel Server IP Map, 第" + tIndex + "筆資料");
            }
            tTPKey = (String) tKeys.next(); // key
            
            String tSoapAddress = (String)tIPsMap.get(tTPKey); // soap address
            
            if(log.isDebugEnabled()){
                log.debug("Key: " + tTPKey);
                log.debug("SoapAddress from DB: " + tSoapAddress);
            }
            
            if(!tSoapAddress.trim().equals(tiptopSoapAddress.trim())){
            	if(log.isDebugEnabled()){
            	    log.debug("Not match!! continue...");
            	}
            	tTPKey = null;
                continue;
            }else{
            	if(log.isDebugEnabled()){
            	    log.debug("Match!! break...");
            	}
            	break;
            }
        }
        
        // Also reached when the server map is empty.
        if(StringUtils.isEmpty(tTPKey)){
            throw new ServiceException("TIPTOP IP and TIPTOP Env can not be found.");
        }
        
        // Split tTPKey into two substring
        int tFirstUnderLineIndex = tTPKey.indexOf("_");
        
        tiptopIP = tTPKey.substring(0, tFirstUnderLineIndex);        
        tiptopEnv = tTPKey.substring(tFirstUnderLineIndex + 1);
        
        if(log.isDebugEnabled()){
        	log.debug("Tiptop ip: " + tiptopIP);
        	log.debug("toptop env: " + tiptopEnv);
        }
        
        // Reads the tpModel field, which the getTpModel call above has set.
        tiptopUserId = (String)tpModel.getTPServerUserIDByKey(tTPKey);
               
        // ProcessInstance OID
        processInstanceOID = pPins.getOID();
        
        // 8. All required information exists
        log.info("Finish checking required fields.");
    }
    
    /**
     * Generate the XML not the XML Template for request 
     * @param pPins
     * @return a String for reqeust XML to TIPTOP web service
     */
    private String generateReqeustXml(ProcessInstance pPins) throws
                SystemException, ParserConfigurationException, DocumentException, NotFoundException{
                
        /** Start to process XML for ContentText element, formatted into Head and Body for a batch */
        log.info("Start to generate request xml.");
        
        log.info("Process instance id: " + pPins.getSerialNumber());
        log.info("Form instance id: " + formInstance.getSerialNumber());
        log.info("Form field values: \r\n" + formInstance.getFieldValues());
        
        // The ContentText document built here later supplies, through its child nodes, the content
        // of the request template.
        Document tNewDoc = DocumentHelper.createDocument();
        
        //<ContentText> 
        Element tContentTextElement = tNewDoc.addElement("ContentText");        
        
        // Batch layout walks the form's field XML directly. A top-level element without child
        // elements becomes a Head entry named by its id attribute. One with children is treated as
        // a grid, and each of its record elements becomes a Body/Record entry.
        if(isBatch)
        {
        	Element tHead = tContentTextElement.addElement("Head");
        	Element tBody = tContentTextElement.addElement("Body");
        	 SAXReader tReader = createSafeReader();
             
        	 //form doc
             Document tDoc = tReader.read(new StringReader(formInstance.getFieldValues()));
             Element tRoot = tDoc.getRootElement();
             for(Iterator tRootIt = tRoot.elementIterator(); tRootIt.hasNext();)
             {
            	 Element tEle = (Element)tRootIt.next();
            	 // elements() lists only child elements, so a field holding only text goes to
            	 // Head.
            	 List<Element> tSubEleList = tEle.elements();
            	 
            	 if(tSubEleList != null && tSubEleList.size() > 0)
            	 {
            		 System.out.println("單身");
            	 	// Each child is a records container; only its children named record are
            	 	// copied, and any others are ignored.
            	 	for(Element tRecordsEle : tSubEleList)
            	 	{
            	 		for(Iterator<Element> tRecordEleIt = tRecordsEle.elementIterator(); tRecordEleIt.hasNext();)
            	 		{
            	 			Element tRecordEle = tRecordEleIt.next();
	            	 		if(tRecordEle.getName().equals("record"))
	            	 		{
	            	 			Element tTargetRecord = tBody.addElement("Record");
	            	 			
	            	 			for(Iterator tRecordIt = tRecordEle.elementIterator(); tRecordIt.hasNext();)
	            	 			{
	            	 				Element tRecordSubEle = (Element)tRecordIt.next();
	            	 				
	            	 				// Each column becomes an element named by its id attribute,
	            	 				// holding text passed through changeSpecialValue with mode 1.
	            	 				// For example, a column with id qty and text 5 becomes
	            	 				// <qty>5</qty>.
	            	 				tTargetRecord.addElement(tRecordSubEle.attributeValue("id")).addText(TiptopUtil.getInstance().changeSpecialValue(tRecordSubEle.getText(),
	            	 						1));
	            	 			}
	            	 		}
            	 		}
            	 	}
            	 }
            	 else
            	 {
            		 // Head entries use the same naming and value conversion as the non-batch
            		 // layout.
            		 tHead.addElement(tEle.attributeValue("id")).addText(TiptopUtil.getInstance().changeSpecialValue(tEle.getText(),
        					1));
            	 }
             }
             log.info("ContentText XML: " + tNewDoc.asXML());
        }
        else
        {
        	// List all field IDs of the form
            List tIds = FormUtil.getIds(formInstance.getFieldValues());        
            // Non-batch layout adds one flat ContentText child per form field id, in the order
            // FormUtil.getIds returns them. For example, field cqg07 with value book becomes
            // <cqg07>book</cqg07>.
            for(int i=0; i<tIds.size(); i++){
                /**
                 * ids: 
                 * <cqg01>A</cqg01>
                 * <cqg06></cqg06>
                 * <cqg07>book</cqg07>
                 * <cqg02></cqg02>
                 */ 
                String tId = (String)tIds.get(i);
                String tValue = FormUtil.getValues(formInstance.getFieldValues(), tId);
                
                tContentTextElement.addElement(tId).addText(TiptopUtil.getInstance().changeSpecialValue(tValue,
                                    1));
            }
            
            log.info("ContentText XML: " + tNewDoc.asXML());
        }
        /** End of formating ContentText */
                
        /** Data Mapping of delivering to TIPTOP */
        Map tParaMap = new HashMap();
        
        log.info("TP IP: " + tiptopIP);
        tParaMap.put("ReceiverIP", tiptopIP);
        
        log.info("EFLogonID: " + tiptopUserId);
        tParaMap.put("EFLogonID", tiptopUserId); 
        
        // PlantID comes from the hdnPlantID field: under Head in the batch layout and directly
        // under ContentText otherwise. Without that field selectSingleNode returns null and the
        // getText call fails.
        if(isBatch)
        {
        	log.info("Plant ID: " + tNewDoc.selectSingleNode("//ContentText/Head/hdnPlantID").getText());
            tParaMap.put("PlantID", tNewDoc.selectSingleNode("//ContentText/Head/hdnPlantID").getText());   
        }
        else
        {
        	 log.info("Plant ID: " + tNewDoc.selectSingleNode("//ContentText/hdnPlantID").getText());
             tParaMap.put("PlantID", tNewDoc.selectSingleNode("//ContentText/hdnPlantID").getText());
        }
       
        log.info("Program ID: " + programId);
        tParaMap.put("ProgramID", programId);        
        
        log.info("Status: " + TiptopStatus.INVOKED.getStatus());
        // The map holds the TiptopStatus constant itself; only the log line uses its status
        // string.
        tParaMap.put("Status", TiptopStatus.INVOKED); 
        
        log.info("Form Creator ID: " + pPins.getRequester().getId());
        tParaMap.put("FormCreatorID", pPins.getRequester().getId());        
        
        log.info("Form Owner ID: " + pPins.getRelationalMan().getId());
        tParaMap.put("FormOwnerID", pPins.getRelationalMan().getId());
        
        log.info("Target Form ID: " + formInstance.getFormID());
        tParaMap.put("TargetFormID", formInstance.getFormID());        
        
        log.info("Target Sheet No: " + processInstanceOID);
        tParaMap.put("TargetSheetNo", processInstanceOID);
        
        // TPServerIP repeats the value sent as ReceiverIP; TPServerEnv carries the environment
        // half of the matched key.
        tParaMap.put("TPServerIP", this.tiptopIP);
        
        tParaMap.put("TPServerEnv", this.tiptopEnv);
        
        /** Generate Request */
        
        String tRequestXml = XmlHelper.getInstance().getXmlString(TiptopUtil.getInstance().
                                generateRequestXmlTemplate(REQUEST_METHOD, 
                                                             tParaMap,
                                                             XmlHelper.getInstance().convertAsDOM(tNewDoc.asXML()).getFirstChild().getChildNodes()));
        
        log.info("Finish generating request xml.");
        return tRequestXml;
    }
    
    /**
     * Invoke TIPTOP web service for creating Main Form to TIPTOP 
     * @param pRequest
     * @return the response XML of the TIPTOP web service
     */
    private String invokeWebService(String pRequest)
                                    throws NotFoundException,SystemException, 
                                            RemoteException, javax.xml.rpc.ServiceException {
        
        log.info("Start to invoke TIPTOP web service."); 
        
        String tResponse = null;
        
        log.info("Request XML: \r\n" + pRequest);      
        // The real TIPTOP WebSerice
        TIPTOPGateWayLocator tLocator = new TIPTOPGateWayLocator();
        // Set the SOAP address to different server
        
        tLocator.setTIPTOPGateWaySoapEndpointAddress(tiptopSoapAddress);
        // The stub is obtained after the endpoint was set, so this call goes to the form's SOAP
        // address. The whole request is sent as one string and the reply comes back as one string.
        tResponse = tLocator.getTIPTOPGateWaySoap().TIPTOPGateWay(pRequest);
        
        log.info("Response XML: \r\n" + tResponse);        
        
        log.info("Finish invoking TIPTOP web service.");
        
        return tResponse;
    }
    
    /**
     * Fails only when ReturnStatus, trimmed and upper-cased, equals N, so a lower-case n also
     * fails. Any other value, including an empty one, passes. ReturnDescribe's text goes into the
     * exception message.
     */
    private void checkResponse(String pResponse) throws DocumentException {
        SAXReader tReader = createSafeReader();
        
        Document tDoc = tReader.read(new StringReader(pResponse));
        
        Node tStatusNode = tDoc.selectSingleNode("//Response/ResponseContent/ReturnInfo/ReturnStatus");
        Node tDescripNode = tDoc.selectSingleNode("//Response/ResponseContent/ReturnInfo/ReturnDescribe");
        
        if(tStatusNode.getText().trim().toUpperCase().equals("N")){
            String tDescp = tDescripNode.getText();
            throw new ServiceException("Invoke TIPTOP web service fail. the description: " + tDescp);
        }
    }

    /**
     * Writes the TIPTOP_PROCESS_VARIABLE process relevant data from the response XML.
     * @param pPIns
     * @param pResponseXml
     */
    private void writeToProcessVariable(ProcessInstance pPIns, 
                                        String pResponseXml
                                        ) 
                                                                            throws DocumentException,
                                                                                    NotFoundException, 
                                                                                    NamingException, 
                                                                                    ServiceException,
                                                                                    RemoteException {
        // The response is parsed again here; the parse done in checkResponse is not reused.
        log.info("Start to write process variable[TIPTOP_PROCESS_VARIABLE].");
        
        SAXReader tReader = createSafeReader();
        
        Document tResponseDoc = tReader.read(new StringReader(pResponseXml));
    
        // Assigns the shared fields; writeToFormVariable assigns them again from the same
        // response.
        sourceFormId = tResponseDoc.selectSingleNode("//Response/ResponseContent/Form/SourceFormID").getText();
        log.info("SourceForm ID: " + sourceFormId);
        
        sourceFormNum = tResponseDoc.selectSingleNode("//Response/ResponseContent/Form/SourceFormNum").getText();
        log.info("SourceForm Num: " + sourceFormNum);
        
        // cqg02 is optional; when it is absent, it is left out of the variable rather than written
        // empty.
        Node tCqg02Node = tResponseDoc.selectSingleNode("//Response/ResponseContent/Form/ContentText/cqg02");
                
        String tCqg02 = null;
        if(tCqg02Node != null){
            tCqg02 = tCqg02Node.getText().trim();
            log.info("cqg02: " + tCqg02);
        }
        else{
            log.info("Field[cqg02] does not exist, skip it!!");
        }
        
        // TIPTOP_PROCESS_VARIABLE XML with source from and plant id and source sheet no
        Document tDoc = DocumentHelper.createDocument();
        // Children are added in a fixed order: SourceFormNum, SenderIP, ReceiverIP, PlantID,
        // ProgramID, SourceFormID, an empty StatSlip, TPServerIP, TPServerEnv, EFLogonID, then
        // cqg02 when present. PlantID here is the one TIPTOP returned, not the form's hdnPlantID.
        Element tRoot = tDoc.addElement("TIPTOP_PROCESS_VARIABLE");
        
        // <SourceFormNum>
        tRoot.addElement("SourceFormNum").setText(sourceFormNum);
        
        // <SenderIP>
        log.debug("getTpModel().getTiptopServerIP(): " + getTpModel().getTiptopServerIP());
        log.debug("tiptopIp: " + tiptopIP);
        log.debug("toptopEnv: " + tiptopEnv);
        // The sender is the EFGP host IP
        tRoot.addElement("SenderIP").setText(TiptopUtil.getInstance().getEfgpHostIP()); 
        
        // <ReceiverIP>
        tRoot.addElement("ReceiverIP").setText(tiptopIP);
        
        // <PlantID>
        tRoot.addElement("PlantID").setText(tResponseDoc.selectSingleNode("//Response/ResponseContent/Form/PlantID").getText());
        
        // <ProgramID>
        tRoot.addElement("ProgramID").setText(programId);
        
        // <SourceFormID>
        tRoot.addElement("SourceFormID").setText(sourceFormId);
        
        // <StatSlip> is left empty
        tRoot.addElement("StatSlip");
        
        tRoot.addElement("TPServerIP").setText(tiptopIP);
        tRoot.addElement("TPServerEnv").setText(tiptopEnv);
        
        tRoot.addElement("EFLogonID").setText(tiptopUserId);
        
        // If ContentText/cqg02 exists, then write cqg02 to process relevant data
        if(tCqg02 != null){
            tRoot.addElement("cqg02").setText(tCqg02);
        }
        
        PerformWorkItemHandler tHandler = ServiceUtil.getPerformWorkItemHandler();
        
        // The whole document is stored as one XML string under the TIPTOP_PROCESS_VARIABLE id of
        // the process with this OID.
        tHandler.assignRelevantData(pPIns.getOID(), // ProcessID
                "TIPTOP_PROCESS_VARIABLE",
                tDoc.asXML() );
    }
    
    /**
     * Write SourceFormID, SourceFormNum and ContentText/cqg02 to 
     * the field values of the form instance.
     */
    private void writeToFormVariable(ProcessInstance pPIns, 
                                    ProcessInstanceDTOFactory pPInsObject, 
                                    String pResponseXml
                                    ) throws DocumentException, ServiceException, RemoteException, 
                                             XPathExpressionException, PersistenceException, SystemException {
        
        // Parses the response independently of writeToProcessVariable, so each method depends only
        // on the response string and the fields set by the check step.
        SAXReader tReader = createSafeReader();
        
        Document tDoc = tReader.read(new StringReader(pResponseXml));
    
        sourceFormId = tDoc.selectSingleNode("//Response/ResponseContent/Form/SourceFormID").getText();
        sourceFormNum = tDoc.selectSingleNode("//Response/ResponseContent/Form/SourceFormNum").getText();
        
        Node tCqg02Node = tDoc.selectSingleNode("//Response/ResponseContent/Form/ContentText/cqg02");
        
        String tCqg02 = null;
        if(tCqg02Node != null){
            tCqg02 = tCqg02Node.getText().trim();
            log.info("cqg02: " + tCqg02);
        }
        else{
            log.info("Field[cqg02] does not exist, skip it!!");
        }
          
        // assign formInstance
        getObjHelper().lock(formInstance, LockType.WRITE);
        
        /**
         * If WRITE lock has been succeed, then formInstance field value will be configured
         * or preassigned.
         */
        formInstance.configureFieldValue("SourceFormID", sourceFormId);
        // Values are set only after the WRITE lock on the form instance has been requested; the
        // form instance is the one chosen during the check step.
        formInstance.configureFieldValue("SourceFormNum", sourceFormNum);
        
        // cqg02 is written only when the response carries it, so without it the form's existing
        // cqg02 value is left as it is.
        if(tCqg02Node != null){
            formInstance.configureFieldValue("cqg02", tCqg02);
        }
    }     
    
    /**
     * Loads the model from TiptopModelManager once and caches it. A NotFoundException on the first
     * try triggers exactly one more attempt. If that also fails, the exception reaches the caller
     * and the field stays null, so the next call tries again.
     */
    public TiptopModel getTpModel() throws NotFoundException {
        if(tpModel == null){
            TiptopModelManager tTPModelManager = null;
            try {
                tTPModelManager = TiptopModelManager.getInstance();
                tpModel = tTPModelManager.getModel();
            } catch (NotFoundException tEx) {
                // Try once more
                tTPModelManager = TiptopModelManager.getInstance();
                tpModel = tTPModelManager.getModel();
            }
        }
        
        return tpModel;
    }

    /** The number TIPTOP gave the form (after execute). */
    public String getSourceFormNum() {
        return sourceFormNum;
    }

    public PersistentObjectHelper getObjHelper() {
        if(objHelper == null){
            objHelper = new PersistentObjectHelper();
        }
        return objHelper;
    }
    
    /**
     * Creates a SAX reader that refuses DOCTYPE declarations, so no external
     * entities are resolved.
     */
    private SAXReader createSafeReader() {
        SAXReader tReader = new SAXReader();
        try {
            // This Xerces feature makes the parser reject any document that has a DOCTYPE. If the
            // underlying parser does not support it, the error is only logged and the reader is
            // returned without the setting.
            tReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            log.info("Can not disable DOCTYPE declarations: " + e.getMessage());
        }
        return tReader;
    }
    
    /**
     * Reads a response from a fixed local file and joins its lines with no separator. A missing or
     * unreadable file prints a stack trace, and whatever was read, possibly an empty string, is
     * returned. The reader is closed in finally either way.
     */
    private String getTestResponse(){
        StringBuffer tResponse = new StringBuffer();
        String tLine = null;
        BufferedReader tReader = null;
        try {
            tReader = new BufferedReader(new FileReader("C://response.txt"));
            while((tLine=tReader.readLine()) != null){
                tResponse.append(tLine);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(tReader != null){
                try {
                    tReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        log.debug("Test Response: \r\n" + tResponse);
        
        return tResponse.toString();
    }
}
