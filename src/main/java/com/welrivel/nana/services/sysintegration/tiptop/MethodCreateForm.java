package com.welrivel.nana.services.sysintegration.tiptop;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.dao.IPrsMappingKeyDAO;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import java.util.HashMap;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Create Form 方法用来触发流程.
 */
public class MethodCreateForm extends AbstractTiptopMethod{
        
    private static final long serialVersionUID = 1L;
    
    private PersistentObjectHelper objectHelper;
    
    private int AttFileSize = 0;
     
    private Map noCmDocumentsMap = new HashMap();
    
    // 是否有流程被集成
    private boolean isWFIntegrated = false;
    
    private IPrsMappingKeyDAO prsMappingKeyDAO;

	/**
	 * Returns the field itself, so changes made by callers show up in this object.
	 */
	public Map getNoCmDocumentsMap() {
		return noCmDocumentsMap;
	} 
    
    
    @Override
    protected void iniDirection() {
        setIsIn(true);
    }

    @Override
    protected void iniMethodTag() {
        setMethodTab("CreateForm");        
    }
    
    /**
     * In tags are the tags a CreateForm request must carry; out tags are the tags the reply
     * declares.
     */
    @Override
    protected void iniRequiredTags() {
        addInTags("OrgUnitID");
        addInTags("Form");
        addInTags("PlantID");
        addInTags("ProgramID");
        addInTags("SourceFormID");
        addInTags("SourceFormNum");
        addInTags("FormCreatorID");
        addInTags("FormOwnerID");
        
        addOutTags("Form");
        addOutTags("StatSlip");
        addOutTags("PlantID");
        addOutTags("ProgramID");
        addOutTags("SourceFormID");
        addOutTags("SourceFormNum");
        addOutTags("FormCreatorID");
        addOutTags("FormOwnerID");
        addOutTags("Date");
        addOutTags("Time");
        addOutTags("Status");
        addOutTags("TargetFormID");
        addOutTags("TargetSheetNo");
        addOutTags("Description");
        addOutTags("ActionStatus");
        addOutTags("ActionDescribe");
        // The TPServerIP and TPServerEnv out tags are declared only when the system is integrated
        // with Tiptop alone.
        if(ServiceLocator.getInstance().getSysGateWayLocal().isSysIntegratedOnlyWithTiptop()) {
            addOutTags("TPServerIP");
            addOutTags("TPServerEnv");
        }
    }

    /**
     * Builds ContentText holding one Form element whose children appear in the order they are
     * appended below, starting with StatSlip.
     */
    @Override
    protected Element generateOutputContentText() throws FailToCreateXmlException {
        Document tDoc = getOutputDoc();
                    
        Element tContentText = tDoc.createElement("ContentText");
        
        Element tForm = tDoc.createElement("Form");       
        Element tPlantID = TiptopUtil.getInstance().createTextNode(getPlantID(), "PlantID", tDoc);
        Element tProgramID = TiptopUtil.getInstance().createTextNode(getProgramID(), "ProgramID", tDoc);
        Element tSourceFormID = TiptopUtil.getInstance().createTextNode(getSourceFormID(), "SourceFormID", tDoc);
        Element tSourceFormNum = TiptopUtil.getInstance().createTextNode(getSourceFormNum(), "SourceFormNum", tDoc);
        Element tDate = TiptopUtil.getInstance().createTextNode(TiptopUtil.getInstance().getNowDateString(), "Date", tDoc);
        Element tTime = TiptopUtil.getInstance().createTextNode(TiptopUtil.getInstance().getNowTimeString(), "Time", tDoc);
        // Status is always the INVOKED value here, whatever happened during the run.
        Element tStatus = TiptopUtil.getInstance().createTextNode(TiptopStatus.INVOKED.getStatus(), "Status", tDoc);
        Element tFormCreatorID = TiptopUtil.getInstance().createTextNode(getRequesterID(), "FormCreatorID", tDoc);
        Element tFormOwnerID = TiptopUtil.getInstance().createTextNode(getRelationID(), "FormOwnerID", tDoc);
        Element tTargetFormID = tDoc.createElement("TargetFormID");
        // TargetSheetNo carries the process instance OID that runTiptopMethod stores, so the run
        // has to come first for it to hold a value.
        Element tTargetSheetNo = TiptopUtil.getInstance().createTextNode(getProcessInstanceOID(), "TargetSheetNo", tDoc);
        Element tSerialNo = TiptopUtil.getInstance().createTextNode(getProcessSerilaNo(), "ProcessSNo", tDoc);
        Element tDescription = TiptopUtil.getInstance().createTextNode(getProcessSubject(), "Description", tDoc);
        Element tActionStatus = TiptopUtil.getInstance().createTextNode(getActionStatus(), "ActionStatus", tDoc);
        Element tActionDescribe = TiptopUtil.getInstance().createTextNode(getActionDescribe(), "ActionDescribe", tDoc);
        Element tStatSlip = TiptopUtil.getInstance().createTextNode(getStatSlip(), "StatSlip", tDoc);
        Element tTPServerIP = TiptopUtil.getInstance().createTextNode(getTPServerIP(), "TPServerIP", tDoc);
        Element tTPServerEnv = TiptopUtil.getInstance().createTextNode(getTPServerEnv(), "TPServerEnv", tDoc);
        
        tForm.appendChild(tStatSlip);
        tForm.appendChild(tPlantID);
        tForm.appendChild(tProgramID);
        tForm.appendChild(tSourceFormID);
        tForm.appendChild(tSourceFormNum);
        tForm.appendChild(tDate);
        tForm.appendChild(tTime);
        tForm.appendChild(tStatus);
        tForm.appendChild(tFormCreatorID);
        tForm.appendChild(tFormOwnerID);
        tForm.appendChild(tTargetFormID);
        tForm.appendChild(tTargetSheetNo);
        tForm.appendChild(tSerialNo);
        tForm.appendChild(tDescription);
        tForm.appendChild(tActionStatus);
        tForm.appendChild(tActionDescribe);
        tForm.appendChild(tTPServerIP);
        tForm.appendChild(tTPServerEnv);
        
        tContentText.appendChild(tForm);

        return tContentText;
    }
    
    /**
     * Starts the Tiptop process and keeps its instance OID for the reply.
     */
    @Override
    protected void runTiptopMethod() throws FailToInvokeAppException {
    	try {
	        // The guard means the package OID is only fetched and the message only built when info
	        // logging is on.
	        if(getLog().isInfoEnabled()) {
	            getLog().info("Start to invoke a process for Tiptop, PKGID:" + getProcessPackage().getOID());
	        }
	        setProcessInstanceOID(invokeProcessForTiptop());
	        if(getLog().isInfoEnabled()) {
	            getLog().info("Invoke a process for Tiptop successful, OID:" + getProcessInstanceOID());
	        }
				
		} catch (NotFoundException e) {
			// A missing process surfaces as a ServiceException with the NotFoundException as its
			// cause, not as FailToInvokeAppException.
			throw new ServiceException("Can not found process.", e);
		}
    }
  
}
