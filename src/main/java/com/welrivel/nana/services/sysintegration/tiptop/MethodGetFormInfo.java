/*
 * Answers an inbound request for one page of a user's inbox, notice list or sent-process list.
 * iniRequestForCallIn reads the form kind, an optional SearchCondition, the page number and the
 * page size into fields. runTiptopMethod passes them to the page-list reader chosen by kind and
 * stores the result and the total page count. generateOutputContentText writes the page numbers
 * and then one Record per result, with attributes depending on the result's type. If
 * runTiptopMethod has not filled ListDTO, the reply holds an empty Form.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.data_transfer.ProcessInstanceForListDTO;
import com.welrivel.nana.data_transfer.WorkItemForListDTO;
import com.welrivel.nana.data_transfer.WorkflowNotificationForListDTO;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMethods;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.services.listreader.PageListReaderFacadeLocal;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * TC calls TP to get information. This method will return a searched result
 * according to the searchCondition configuered in the inputed message.
 */
public class MethodGetFormInfo extends AbstractTiptopMethod {

  /** target form kind */
  private String TargetFormKind = null;

  /** search condition */
  private Map SearchCondition = null;

  /** the returned ListResultsTOlist */
  private ListResultsTO ListDTO = null;

  /** the current page number */
  private int TargetCurrentPage = 0;

  /** the page size */
  private int TargetPageSize = 0;

  /** total page size of the records found */
  private int TargetTotalPage = 0;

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
    setMethodTab(TiptopMethods.METHODGETFORMINFO.getTagName());
  }

  /*
   * @see AbstractMethod#iniRequiredTags()
   */
  protected void iniRequiredTags() {
    addInTags("PlantID");
    addInTags("TargetFormKind");
    addInTags("TargetCurrentPage");
    addInTags("TargetPageSize");
    addOutTags("Form");
    addOutTags("TargetCurrentPage");
    addOutTags("TargetPageSize");
    addOutTags("Record");
  }

  /*
   * @see AbstractMethod#generateOutputContentText()
   */
  protected Element generateOutputContentText()
      throws FailToCreateXmlException {
	        Document tDoc=getOutputDoc();
	        Element tContentText=tDoc.createElement("ContentText");
	        Element tForm=tDoc.createElement("Form");
	        if (ListDTO == null) {
	        	// no list read (the request failed before): the N reply has an empty Form
	        	tContentText.appendChild(tForm);
	        	return tContentText;
	        }
	        // The current page echoed back is the reader's page number, not the requested
	        // TargetCurrentPage.
	        Element tTarCurPage=TiptopUtil.getInstance().createTextNode(Integer.toString(ListDTO.getPageNo()),"TargetCurrentPage",tDoc);
	        Element tTarTotalPage=TiptopUtil.getInstance().createTextNode(Integer.toString(TargetTotalPage),"TargetTotalPage",tDoc);
	        tContentText.appendChild(tForm);
	        tForm.appendChild(tTarCurPage);
	        tForm.appendChild(tTarTotalPage);
	        
	        // Records follow the reader's result order.
	        Iterator it=ListDTO.getResults().iterator();
	        while(it.hasNext())
	        {
	        	Element tEle=getOneRecord(it.next(),TargetFormKind,tDoc);
	        	tForm.appendChild(tEle);
	        }
	        return tContentText;

  }

	/**
	 * Picks the Record layout by the result's runtime type; any other type yields null.
	 */
	private Element getOneRecord(Object pOneRecord, String pFormKind, Document pDoc) {
		if(pOneRecord instanceof WorkItemForListDTO){
			return generateWorkItemForList((WorkItemForListDTO)pOneRecord,pDoc);
		}else if(pOneRecord instanceof WorkflowNotificationForListDTO){
			return generateWorkflowNotificationForListDTO((WorkflowNotificationForListDTO)pOneRecord,pDoc);
		}else if(pOneRecord instanceof ProcessInstanceForListDTO){
			return geterateProcessInstanceForListDTO((ProcessInstanceForListDTO)pOneRecord,pDoc);
		}else{
			return null;
		}
		
	}

	/**
	 * Flattens a work item into attributes. Enum-like fields are written as their numeric getValue
	 * and times through the shared TimeFormat.
	 */
	private Element generateWorkItemForList(WorkItemForListDTO pOneRecord,Document pDoc) {
		
		Element tRecord=pDoc.createElement("Record");		
		
		tRecord.setAttribute("OID",pOneRecord.getOID());
		tRecord.setAttribute("assignmentType",Integer.toString(pOneRecord.getAssignmentType().getValue()));
		tRecord.setAttribute("createdTime",TiptopUtil.TimeFormat.format(pOneRecord.getCreatedTime()));
		tRecord.setAttribute("completedTime",TiptopUtil.TimeFormat.format(pOneRecord.getCompletedTime()));
		tRecord.setAttribute("currentState",Integer.toString(pOneRecord.getCurrentState().getValue()));
		tRecord.setAttribute("name",pOneRecord.getName());
		tRecord.setAttribute("noticeType",Integer.toString(pOneRecord.getNoticeType().getValue()));
		tRecord.setAttribute("passedWorkingTime",Long.toString(pOneRecord.getPassedWorkingTime()));
		tRecord.setAttribute("processId",pOneRecord.getProcessId());
		tRecord.setAttribute("processName",pOneRecord.getProcessName());
		tRecord.setAttribute("processSerialNumber",pOneRecord.getProcessSerialNumber());
		// Without reassignment info, the four reassignment attributes are still written as empty
		// strings, so every work-item Record has the same attribute set.
		if(pOneRecord.getReassignmentInfo()!=null)
		{
			tRecord.setAttribute("comment",pOneRecord.getReassignmentInfo().getComment());
			tRecord.setAttribute("reassignFromUserId",pOneRecord.getReassignmentInfo().getReassignFromUserId());
			tRecord.setAttribute("reassignFromUserName",pOneRecord.getReassignmentInfo().getReassignFromUserName());
			tRecord.setAttribute("reassignmentType",Integer.toString(pOneRecord.getReassignmentInfo().getReassignmentType().getValue()));					
		}else
		{
			tRecord.setAttribute("comment","");
			tRecord.setAttribute("reassignFromUserId","");
			tRecord.setAttribute("reassignFromUserName","");
			tRecord.setAttribute("reassignmentType","");			
		}
		tRecord.setAttribute("relationshipName",pOneRecord.getRelationshipName());
		tRecord.setAttribute("requesterName",pOneRecord.getRequesterName());
		tRecord.setAttribute("subject",pOneRecord.getSubject());
		// A null source form number becomes an empty attribute.
		tRecord.setAttribute("sourceFormNum",(pOneRecord.getSourceFormNum()==null)?"":(pOneRecord.getSourceFormNum()));
		
		return tRecord;
	}

	/**
	 * Notification records carry only six attributes; noticeType comes from the int notification
	 * type.
	 */
	private Element generateWorkflowNotificationForListDTO(WorkflowNotificationForListDTO pOneRecord, Document pDoc) {
		Element tRecord=pDoc.createElement("Record");		
		
		tRecord.setAttribute("OID",pOneRecord.getOID());
		tRecord.setAttribute("createdTime",TiptopUtil.TimeFormat.format(pOneRecord.getCreatedTime()));
		tRecord.setAttribute("message",pOneRecord.getMessage());
		tRecord.setAttribute("noticeType",Integer.toString(pOneRecord.getNotificationType()));
		tRecord.setAttribute("processSerialNumber",pOneRecord.getProcessSerialNumber());
		tRecord.setAttribute("subject",pOneRecord.getSubject());
		
		return tRecord;
	}

	private Element geterateProcessInstanceForListDTO(ProcessInstanceForListDTO pOneRecord, Document pDoc) {
		//ProcessInstanceForListDTO
		Element tRecord=pDoc.createElement("Record");		
		
		tRecord.setAttribute("OID",pOneRecord.getOID());
		tRecord.setAttribute("createdTime",TiptopUtil.TimeFormat.format(pOneRecord.getCreatedTime()));
		tRecord.setAttribute("currentState",Integer.toString(pOneRecord.getCurrentState().getValue()));
		tRecord.setAttribute("name",pOneRecord.getName());
		tRecord.setAttribute("requester",pOneRecord.getRequesterName());
		
		String tRunningActNames="";
		// Joins the running activity names with commas, for example ["A","B"] becomes "A,B"; an
		// empty list gives "".
		for(int i=0;i<pOneRecord.getRunningActNames().size();i++)
		{
			if(i>0) tRunningActNames+=",";
			tRunningActNames+=pOneRecord.getRunningActNames().get(i).toString();
		} 
		tRecord.setAttribute("runningActNames",tRunningActNames);
		tRecord.setAttribute("processSerialNumber",pOneRecord.getSerialNumber());
		tRecord.setAttribute("subject",pOneRecord.getSubject());
		
		return tRecord;
	}

	/*
   * @see AbstractMethod#runTiptopMethod()
   */
  protected void runTiptopMethod() throws FailToInvokeAppException {
    // readList also sets TargetTotalPage, which generateOutputContentText reads afterwards.
    ListDTO = readList(TargetFormKind);
  }

  /*
   * @see AbstractMethod#iniRequestForCallIn()
   */
  protected void iniRequestForCallIn() throws NotFoundException {
    TargetFormKind = getFirstTextByTag(getInputEle(), "TargetFormKind",
        0);
    // SearchCondition is optional; when the tag is absent the field keeps its previous value.
    Element tTmp = getFirstElementByTag(getInputEle(), "SearchCondition");
    if (tTmp != null) {
      SearchCondition = TiptopUtil.getInstance().transSearchCondition(
          tTmp);
    }
    // Non-numeric page values throw NumberFormatException here.
    TargetCurrentPage = Integer.parseInt(getFirstTextByTag(
        getInputEle(), "TargetCurrentPage", 1));
    TargetPageSize = Integer.parseInt(getFirstTextByTag(getInputEle(),
        "TargetPageSize", 1));
  }

  /*
   * @see AbstractTiptopMethod#iniMappinEntity()
   */
  protected void iniMappinEntity() throws NotFoundException {
    //nothing will be done
  }

	@Override
	protected Element iniInputForCallOut(Map pMap) throws NotFoundException {
		// No outbound input is built for this method; it returns null.
		return null;
	}


  /**
   * Reading list of worklist according to current forum kind.
   */
  private ListResultsTO readList(String pFormKind) {
    // Looks up the page-list reader each call and passes the same page size, page number, user
    // OID, search condition and default locale to each list type.
    try {
      ListResultsTO tResult = null;
      PageListReaderFacadeLocal tPageListReader = ServiceLocator.getInstance()
          .getPageListReaderFacadeLocal();
      // Form_Inbox reads performable work items, Form_Info reads notice work items and Form_Sent
      // reads abortable process instances. A null kind throws NullPointerException, which is
      // wrapped below.
      if (pFormKind.equals("Form_Inbox")) {
        tResult = tPageListReader.getPerformableWorkItemList(
            TargetPageSize, TargetCurrentPage, getUserOID(),
            SearchCondition, Locale.getDefault());
      } else if (pFormKind.equals("Form_Info")) {
        tResult = tPageListReader.getNoticeWorkItemList(
            TargetPageSize, TargetCurrentPage, getUserOID(),
            SearchCondition, Locale.getDefault());
      } else if (pFormKind.equals("Form_Sent")) {
        tResult = tPageListReader.getAbortableProcessInstList(
            TargetPageSize, TargetCurrentPage, getUserOID(),
            SearchCondition, Locale.getDefault());
      } else {
        // An unsupported kind also ends up wrapped in ServiceException by the catch below.
        throw new IllegalArgumentException("This 'FormKind':" + pFormKind
            + " is not supported!");
      }
      //calculate the total page size of the ListResultsTO from the listReader
      TargetTotalPage = tResult.getTotalSize() / tResult.getPageSize()
          + (tResult.getTotalSize() % tResult.getPageSize() == 0 ? 0 : 1);
      // The total page count computed just above is ceiling division. For example, 25 records at
      // 10 per page give 2+1=3 pages, and 20 records give 2. A page size of zero raises
      // ArithmeticException, which is wrapped below.
      return tResult;
    } catch (ServiceException e) {
      // ServiceException is rethrown unchanged so it is not wrapped twice.
      throw e;
    } catch (Exception e) {
      throw new ServiceException(e);
    }
  }

}
