/*
 * Answers an inbound request for the approval history of one process instance. iniRequestForCallIn
 * stores the request's TargetSheetNo as the process instance OID. runTiptopMethod fetches that
 * instance's full XML from ProcessInstanceService and turns it into the PrsInfo field.
 * generateOutputContentText then walks PrsInfo's activity instances to build the reply. Each
 * activity becomes an ApproveLog element holding its name, its state mapped to a TiptopStatus, and
 * one PerFormDetail per recorded performance. The two fields carry state between these calls, so
 * the reply is only filled when they run in that order.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMethods;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopStatus;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.exception.WSException;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.services.webservice.ActInstanceInfo;
import com.welrivel.nana.services.webservice.PerformDetail;
import com.welrivel.nana.services.webservice.PerformInfo;
import com.welrivel.nana.services.webservice.ProcessInfo;
import com.welrivel.nana.services.webservice.ProcessInstanceService;
import com.welrivel.nana.util.SystemException;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MethodGetApproveLog extends AbstractTiptopMethod {

	  /**
	   * Sheet number taken from the request and used directly as the process instance OID; null
	   * until iniRequestForCallIn runs.
	   */
	  private String ProcessInstanceOID = null;
	  /**
	   * Deserialized process instance set by setProcessInfo; stays null until runTiptopMethod has
	   * run.
	   */
	  private ProcessInfo PrsInfo = null;

	  /*
	   * @see AbstractMethod#iniDirection()
	   */
	  protected void iniDirection() {
	    setIsIn(true);
	  }

	  /*
	   * @see AbstractMethod#iniMethodTag()
	   */
	  protected void iniMethodTag() {
	    setMethodTab(TiptopMethods.METHODGETAPPROVELOG
	        .getTagName());
	  }

	  /*
	   * @see AbstractMethod#iniRequiredTags()
	   */
	  protected void iniRequiredTags() {
	    // The request must carry Form and TargetSheetNo; the reply declares the Form and
	    // ApproveLog elements that generateOutputContentText builds.
	    addInTags("Form");
	    addInTags("TargetSheetNo");
	    addOutTags("Form");
	    addOutTags("ApproveLog");
	  }

	  /*
	   * @see AbstractMethod#generateOutputContentText()
	   */
	  protected Element generateOutputContentText() throws FailToCreateXmlException {
	    Document tDoc = getOutputDoc();
	    Element tContentText = tDoc.createElement("ContentText");
	    Element tForm = tDoc.createElement("Form");
	    
	    // With no process read (e.g. none has the sheet number) the Form of the N reply stays empty.
	    Iterator it=PrsInfo == null ? new java.util.ArrayList().iterator() : PrsInfo.getActInstanceIterator();
	    while(it.hasNext())
	    {
	    	ActInstanceInfo tActInfo=(ActInstanceInfo)it.next();
	    	// One ApproveLog per activity instance, appended in the iterator's order.
	    	Element tOneAppreoveLog=getOneApproveLog(tActInfo,tDoc);
	    	tForm.appendChild(tOneAppreoveLog);
	    }
	    
	    tContentText.appendChild(tForm);
	    return tContentText;
	  }

	/**
	 * Builds one activity's log with ActName and ApprovalResult, then one PerFormDetail for each
	 * detail of every PerformInfo; an activity with no performers gets only the first two
	 * children. Element names such as EmpolyeeName and PerFormDetail are written exactly as they
	 * stand, so changing them changes the reply format.
	 */
	private Element getOneApproveLog(ActInstanceInfo pActInfo,Document pDoc) {
		Element tApproveLog=pDoc.createElement("ApproveLog");
		Element tActName=TiptopUtil.getInstance().createTextNode(pActInfo.getActivityName(),"ActName",pDoc);
		// transStatus throws on an unknown state, so a single unexpected activity state aborts the
		// whole reply.
		Element tStatus=TiptopUtil.getInstance().createTextNode(transStatus(pActInfo.getState()).getStatus(),"ApprovalResult",pDoc);
		
		tApproveLog.appendChild(tActName);
		tApproveLog.appendChild(tStatus);
		
	    Iterator it=pActInfo.getPerformInfoIterator();
	    while(it.hasNext())
	    {
	    	PerformInfo tInfo=(PerformInfo)it.next();
	    	
	    	Iterator itDetail=tInfo.getPerformDetailIterator();
	    	while(itDetail.hasNext())
	    	{
	    		PerformDetail tDetail=(PerformDetail)itDetail.next();
	    		Element tPerFormDetail=pDoc.createElement("PerFormDetail");
	    		Element tPerformName=TiptopUtil.getInstance().createTextNode(tDetail.getPerformerName(),"EmpolyeeName",pDoc);
	    		Element tComment=TiptopUtil.getInstance().createTextNode(tDetail.getcomment(),"ApprovalOpinion",pDoc);
	    		// Both timestamps are rendered through transTimeStamp with the shared
	    		// TiptopUtil.TimeFormat.
	    		Element tCreatedTime=TiptopUtil.getInstance().createTextNode(TiptopUtil.getInstance().transTimeStamp(tDetail.getCreatedTime(),TiptopUtil.TimeFormat),"CreatedTime",pDoc);
	    		Element tPerformedTime=TiptopUtil.getInstance().createTextNode(TiptopUtil.getInstance().transTimeStamp(tDetail.getPerformedTime(),TiptopUtil.TimeFormat),"PerformedTime",pDoc);
	    	    	
	    		tPerFormDetail.appendChild(tPerformName);
	    		tPerFormDetail.appendChild(tComment);
	    		tPerFormDetail.appendChild(tCreatedTime);
	    		tPerFormDetail.appendChild(tPerformedTime);
	    		tApproveLog.appendChild(tPerFormDetail);
	    	}
	    }
	    return tApproveLog;
	}

	/**
	 * The three open running or not-started states map to INVOKED, suspended and terminated map to
	 * DISAGREED, completed maps to AGREED and aborted maps to ABORTED. Any other string throws
	 * IllegalArgumentException, and a null state throws NullPointerException from equals.
	 */
	private TiptopStatus transStatus(String pStatusOfNaNa) {
		if(pStatusOfNaNa.equals("open.not_running.not_started")) return TiptopStatus.INVOKED;
		if(pStatusOfNaNa.equals("open.running.not_performed")) return TiptopStatus.INVOKED;
		if(pStatusOfNaNa.equals("open.running.performing")) return TiptopStatus.INVOKED;
		if(pStatusOfNaNa.equals("open.not_running.suspended")) return TiptopStatus.DISAGREED;
		if(pStatusOfNaNa.equals("closed.completed")) return TiptopStatus.AGREED;
		if(pStatusOfNaNa.equals("closed.aborted")) return TiptopStatus.ABORTED;
		if(pStatusOfNaNa.equals("closed.terminated")) return TiptopStatus.DISAGREED;
		throw new IllegalArgumentException("The argment pStatusOfNaNa dosen't belone to six states of NaNa:"+pStatusOfNaNa);
	}

	/*
	   * @see AbstractMethod#runTiptopMethod()
	   */
	  protected void runTiptopMethod() throws FailToInvokeAppException {
	    // Relies on iniRequestForCallIn having set ProcessInstanceOID first.
	    setProcessInfo(ProcessInstanceOID);
	  }

	  /*
	   * @see AbstractMethod#iniRequestForCallIn()
	   */
	  protected void iniRequestForCallIn() throws NotFoundException {
	    ProcessInstanceOID = getFirstTextByTag(getInputEle(), "TargetSheetNo",
	        1);
	  }

	  /*
	   * @see AbstractTiptopMethod#iniMappinEntity()
	   */
	  protected void iniMappinEntity() throws NotFoundException {
	  }

	@Override
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
		// No outbound input is built for this method; it returns null.
		return null;
	}
	
    /**
     * Fetches the instance's full XML by OID and deserializes it with TiptopUtil, replacing
     * PrsInfo. WSException and SystemException are both wrapped in ServiceException, and the cast
     * fails if the XML holds another type.
     */
    private void setProcessInfo(String pOID) {
        try {
        	ProcessInstanceService tService=new ProcessInstanceService();
			String tInforString=tService.fetchFullProcInstanceWithOID(pOID);
			PrsInfo=(ProcessInfo)TiptopUtil.getInstance().getObjectFromXML(tInforString);
        } catch (WSException e) {
            throw new ServiceException(e);
        } catch (SystemException e) {
            throw new ServiceException(e);
		}

    }

}
