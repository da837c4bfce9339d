package com.welrivel.nana.services.sysintegration.tiptop;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.document.DocType;
import com.welrivel.nana.domain.form.AttachmentElementDefinition;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.sysintegration.IntegratedSys;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tyrex.services.UUID;

public class MethodCreateForm extends AbstractTiptopMethod {
	private int AttFileSize = 0;
	private boolean isWFIntegrated = false;
	/**
	 * Tiptop attachment
	 * @param pFormIns
	 * @param pAttEleDef
	 * @return
	 * @throws Exception
	 */
	private int procceedAttachment(IFormInstance pFormIns, AttachmentElementDefinition pAttEleDef)
	throws Exception{
		int tCount = 0;
		if(getAttachment() != null && getAttachment().size() > 0){
			Document tDoc = TiptopUtil.getInstance().convertAsDom(pFormIns.getFieldValues());
			Document tMaskDoc = TiptopUtil.getInstance().convertAsDom(pFormIns.getMaskFieldValues());
			Element tAttRoot = findOrCreateRootAttachmentElement(tDoc,pAttEleDef.getId());
			Element tMaskAttRoot = findOrCreateRootAttachmentElement(tMaskDoc,pAttEleDef.getId());
			// createAttachement
			for(int i=0;i < getAttachment().size();i++){
				Element tTmp = ((Element)getAttachment().get(i));
				String tType = null;
				String tContent = null;
				String tDesc = "";
                String tOriginalFileName = "";
                User tAttOwnerUser = null;
                if(tTmp.hasAttribute("owner")){
                	String tOwner = tTmp.getAttribute("owner");
                	OrganizationManagerLocal tOrganizationManagerLocal = ServiceLocator.getInstance().getOrgManagerLocal();
                	try
                	{
                		tAttOwnerUser = tOrganizationManagerLocal.getUserDTOById(tOwner);
                	}
                	catch(Exception e)
                	{
                		getLog().debug("This User is not in Org , userId = "+tOwner);
                		tAttOwnerUser = null;
                	}
                }
				if(tTmp.hasAttribute("content") && tTmp.hasAttribute("type")){
					tType = tTmp.getAttribute("type");
					if(tTmp.hasAttribute("filename")){
						tContent = tTmp.getAttribute("filename");
					}else{
						tContent = tTmp.getAttribute("content");
					}
					tOriginalFileName = tTmp.getAttribute("content");
					if(tTmp.hasAttribute("desc")){
						tDesc = tTmp.getAttribute("desc");
						if(tContent == null||tContent.trim().length() <= 0){
							tContent = tTmp.getAttribute("desc");
						}
					}
					if (tType.equals("TXT"))
					{
						tContent = tTmp.getAttribute("content");
					}
				}else if (tTmp.hasAttribute("location")){
					 tType = "DOC";
					 tContent = tTmp.getAttribute("location");
					 tOriginalFileName = tTmp.getAttribute("location");
				}
				else{
					 if(getLog().isInfoEnabled()){
						 getLog().info("An attachment do not have enough information to be processed.");
					 }
					 continue;
				}
				AttFileSize = 0;
				getLog().debug("Infomation of tiptop's attachment : Type = '" + tType + ", " +
						"Content = '" + tContent + "', OriginalFileName = '" + tOriginalFileName + "'");
				
				// 建立附件并且获得附件oid
				String tNoCmDocOID = createOneAttachment(tType,tContent,tOriginalFileName, tDesc,tAttOwnerUser);
				if (getLog().isDebugEnabled())
	            {
					if (tNoCmDocOID != null)
					{
						getLog().debug("One NoCmDocuments(OID='" + tNoCmDocOID + "') is created!");
					}
					else
					{
						getLog().debug("One NoCmDocuments is created, but it's null!");
					}
	            }
				addFormAttachment(pFormIns.getFormID(), tNoCmDocOID);
				
				if(getLog().isDebugEnabled()){
					getLog().debug("---Create an attachment for tiptop, OID:" + tNoCmDocOID);
				}

				Element tOneAtt = createOneAttachElement(tNoCmDocOID,tDoc, tDesc,AttFileSize,tAttOwnerUser,tType);
				Element tMaskOneAtt = createOneAttachElement(tNoCmDocOID,tMaskDoc, tDesc,AttFileSize,tAttOwnerUser,tType);
				tAttRoot.appendChild(tOneAtt);
				tMaskAttRoot.appendChild(tMaskOneAtt);
				tCount++;
			}
			String tFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tDoc);
			String tMaskFieldValue = TiptopUtil.getInstance().getXMLStringFromDom(tMaskDoc);
			pFormIns.setFieldValues(tFieldValue);
			pFormIns.setMaskFieldValues(tMaskFieldValue);
		}
		else{
			if(getLog().isInfoEnabled()){
				getLog().info("This process:" + getProcessInstanceOID() +  " does not have attachment.");
			}
		}
		return tCount;
	}

    /**
     * Create an attachment.
     * @param pType, String, attachment type
     * @param pContent, String
     * @param pOriginalFileName, String, attachment original file name.
     * @param pDesc, String
     * @param pAttOwnerUser User
     * @return String, NoCMDocuments oid
     * @throws Exception
     */
    private String createOneAttachment(String pType, String pContent, String pOriginalFileName, String pDesc,User pAttOwnerUser) throws Exception
    {        
    	String tNewFileName = null;
        String tOldFileName = null;
        byte[] tFileData = null;
        
        tNewFileName = getNewFileName(pType);
        pOriginalFileName = pOriginalFileName.replaceAll("&amp;","&");
        tNewFileName = tNewFileName.replaceAll("&amp;","&");
        pContent = pContent.replaceAll("&amp;","&");
        if("URL".equals(pType)||"FILE".equals(pType)){
        	
        }else{
        	tFileData = getFileData(pType,tNewFileName,pContent,pOriginalFileName);
        }
        System.out.println("pOriginalFileName IS : " + pOriginalFileName);
        
        
        AttFileSize = tFileData == null ? 0 : tFileData.length;
        if(pContent == null||pContent.trim().length() == 0){
        	pContent = tNewFileName;
        }
        if (pType.equals("DOC")){
        	File tFile = new File(pContent);
        	tOldFileName = tFile.getName();
        }
        if (pType.equals("URL")){
        	tOldFileName = pOriginalFileName;
        }
        else if (pType.equals("TXT"))
        {
            String tTmpFileName = null;
            if(pDesc != null && !("".equals(pDesc))){
            	tTmpFileName = pDesc;
            }else{
            	tTmpFileName = pContent;
            }
            if (tTmpFileName.length() >= 32)
            	tOldFileName = tTmpFileName.substring(0,31);
            else
            	tOldFileName = tTmpFileName;
            tOldFileName = tOldFileName + ".txt";
        }
        else if(pType.equals("FILE")){
        	File tFile = new File(pContent);
        	tOldFileName = tFile.getName();
        }
        if (getLog().isDebugEnabled() )
        {
        	getLog().debug("Attachment's type is '" + pType + "'");
        	getLog().debug("Attachment's context is '" + pContent + "'");
        	getLog().debug("Attachment's original filename is '" + pOriginalFileName + "'");
        	getLog().debug("Attachment's final filename is '" + tOldFileName + "'");
        }        	
        List tNoCmDocument = new ArrayList();
        String tNoCmDocumentOID = UUID.create().replaceAll("-","");
        Timestamp tCreatedTime = DateTimeUtil.getGMTNow();
        tNoCmDocument.add(tCreatedTime);
        tNoCmDocument.add(tFileData);
        tNoCmDocument.add(tNewFileName);
        if (pType.equals("URL")){
        	tNoCmDocument.add(tOldFileName);
        }else{
        	tNoCmDocument.add(new File(tOldFileName).getName());
        }
        if(pAttOwnerUser != null){
        	tNoCmDocument.add(pAttOwnerUser.getOID());
        }else{
        	tNoCmDocument.add(getRequester().getOID());
        }
        if (pType.equals("URL")){
        	tNoCmDocument.add(DocType.URL_DOCTYPE_OID);
        	tNoCmDocument.add(tOldFileName);
        }else if(pType.equals("FILE")){
        	tNoCmDocument.add(DocType.URL_DOCTYPE_OID);
        	String tKey = getTPServerIP() + "_" + getTPServerEnv();
        	if(getLog().isDebugEnabled())
        	{
        		getLog().debug("(GetFileData)TPServerIP='"+getTPServerIP()+"', TPServerEnv='"+getTPServerEnv()+"'");
        	}
        	Map tTPServerUserIDsMap = new HashMap();
        	tTPServerUserIDsMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
        	if(getLog().isDebugEnabled())
        	{
        		getLog().debug("(GetFileData)TPServerUserIDsMap='"+tTPServerUserIDsMap+"'");
        		getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID(getTPServerUserIDByKey) = '" + TiptopModelManager.getInstance().getModel().getTPServerUserIDByKey(tKey));
        		getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID = '" + tTPServerUserIDsMap.get(tKey));
        		getLog().debug("Start to get file data ...(Input parameters: " +
                           "TPServerIP=" +  getTPServerIP() +
                           ", OriFileName=" + pOriginalFileName +
                           ", NewFileName=" + tNewFileName +
                           ", TiptopServerUserID=" + (tTPServerUserIDsMap == null ? null : tTPServerUserIDsMap.get(tKey).toString()) + ")");
        	}
            String tTPServerUserID = tTPServerUserIDsMap == null ? null : tTPServerUserIDsMap.get(tKey).toString();
        	tNoCmDocument.add(getTPServerIP() + "#" + tTPServerUserID + "#" +pOriginalFileName);
            if (getLog().isDebugEnabled())
            {
            	getLog().debug("URL IS : " + getTPServerIP() + "#" + tTPServerUserID + "#" +pOriginalFileName);
            }
        } 
        else{
        	tNoCmDocument.add(DocType.ATTACHMENT_DOCTYPE_OID);
        	tNoCmDocument.add("");
        }
        getNoCmDocumentsMap().put(tNoCmDocumentOID,tNoCmDocument);
        return tNoCmDocumentOID;
    }
    
    /**
     * 
     * genarete NewFile name according to file type.
     * @param pType
     * @return String the new file name
     */
    private String getNewFileName(String pType){
    	String tName = UUID.create().replaceAll("-","");
    	if(pType.equals("DOC") || pType.equals("FILE")){
        	tName = tName + ".tmp";
        }
    	else if (pType.equals("URL")){
    		tName = tName + ".htm";
    	}
        else{
        	tName = tName + ".txt";
        }
        return tName;
    }
    
    private byte[] getFileData(String pType, String pNewFileName, String pContent, String pOriginalFileName) throws Exception{
    	byte[] tFileData = null;
    	File tFile = null;
    	FileInputStream tFileInputStream = null;
    	if(getLog().isDebugEnabled()){
            getLog().debug("(Information of tiptop's attachment) " +
            		"tiptop's attachment file name : " + pOriginalFileName + ", " +
            		"tiptop's attachment type : " + pType + ", " +
            		"tiptop's attachment content : " + pContent);
            getLog().debug("pContent = " + pContent);
            getLog().debug("pOriginalFileName = " + pOriginalFileName);
        }
        // type = 'DOC'
        if(pType.equals("DOC")){	
	        if (isWFIntegrated) {		// Integrate with WorkFlow ERP
	        	if (getLog().isDebugEnabled()) {
	        		getLog().debug("Integrated System is : " + IntegratedSys.SYS_WORKFLOW_ERP.toString());
	        	}
	            // get Attachment stream
	        	try {
	        		String tEncodedURL = TiptopUtil.getInstance().encodeURLForFileInURL(pOriginalFileName);
	        		URL url = new URL(tEncodedURL);
	        		int length = url.openConnection().getContentLength();
	        		int numRead = 0;
	        		tFileData = new byte[length];
	        		InputStream tInputStream = url.openStream();
	        		int offset = 0;
	        		while (offset < tFileData.length
		        		&& (numRead = tInputStream.read(tFileData, offset,
	    	        				tFileData.length - offset)) >= 0) {
	        			offset += numRead;
	        		}
	    	
	        	} catch (MalformedURLException e) {
	    			String tMsg = "Exception occurred while getting file from WorkFlow ERP! "
	        		+ "Url might be malformed. url : "  + pOriginalFileName + ", "
		        		+ "Exception : " + e.getMessage();
	        		if (getLog().isErrorEnabled()) {
	        			getLog().error(tMsg, e);
	        		}
	        		throw new ServiceException(tMsg, e);
	        	
	        	}catch (IOException e) {
	        		String tMsg = "Exception occurred while getting file from WorkFlow ERP! "
	    	        + "Can't get url connection or inputstream. url : "
	    	        + pOriginalFileName + ", "
	    	        + "Exception : " + e.getMessage();
	    			if (getLog().isErrorEnabled()) {
	    				getLog().error(tMsg, e);
	    			}
	    			throw new ServiceException(tMsg, e);
	        	}catch (Exception e) {		// catch unexpected exception
	    			String tMsg = "Unexpected exception occurred while getting file from WorkFlow ERP! "
	    				+ "url : " + pOriginalFileName + ", "
	    				+ "Exception : " + e.getMessage();
	    			if (getLog().isErrorEnabled()) {
	    				getLog().error(tMsg, e);				
	    			}
	    			throw new ServiceException(tMsg, e);	
	        	}
	        	if(tFileData.length > 0){
	        		if (getLog().isDebugEnabled()) {
	    	    		getLog().debug("Success to get file from WorkFlow ERP. (" + pOriginalFileName + ")");
	    	    	}
	        	}else{
	        		String tMsg = "Unexpected exception occurred while getting attachment file from WorkFlow ERP! "
	    				+ "url : " + pOriginalFileName + ", "
	    				+ "Exception : the attachment file has no content!(length = 0) ";
	    			if (getLog().isErrorEnabled()) {
	    				getLog().error(tMsg);				
	    			}
	    			throw new ServiceException(tMsg);
	        	}
	        }else{			// Integrate as Tiptop Data
	        	String tKey = getTPServerIP() + "_" + getTPServerEnv();
	        	if (getLog().isDebugEnabled())
	            {
	        		getLog().debug("(GetFileData)TPServerIP='"+getTPServerIP()+"', TPServerEnv='"+getTPServerEnv()+"'");
	            }
	        	Map tTPServerUserIDsMap = new HashMap();
	        	tTPServerUserIDsMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
	        	if (getLog().isDebugEnabled())
	        	{
	        		getLog().debug("(GetFileData)TPServerUserIDsMap='"+tTPServerUserIDsMap+"'");
		            getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID(getTPServerUserIDByKey) = '" + TiptopModelManager.getInstance().getModel().getTPServerUserIDByKey(tKey));
		            getLog().debug("TargetTiptopServerIP = " + getTPServerIP() + ", TargetTiptopServerUserID = '" + tTPServerUserIDsMap.get(tKey));
		            getLog().debug("Start to get file data ...(Input parameters: " +
			            "TPServerIP=" +  getTPServerIP() +
			            ", OriFileName=" + pOriginalFileName +
			            ", NewFileName=" + pNewFileName +
			            ", TiptopServerUserID=" + (tTPServerUserIDsMap == null ? null : tTPServerUserIDsMap.get(tKey).toString()) + ")");
	        	}
	        	tFile = TiptopUtil.getInstance().getFile(getTPServerIP(),pOriginalFileName,
	        				  pNewFileName,tTPServerUserIDsMap == null ? null : tTPServerUserIDsMap.get(tKey).toString());
	            if (getLog().isDebugEnabled())
	            {
	                getLog().debug("Get file data from tiptop = " + tFile.getCanonicalPath());
	                getLog().debug("Finished get file from tiptop.");
	            }
	        	try
	        	{
	        		tFileInputStream = new FileInputStream(tFile);
	        		tFileData = new byte[tFileInputStream.available()];
	        		tFileInputStream.read(tFileData);
	        		tFileInputStream.close();
	                getLog().debug("Success to read the attachment file : '"  + tFile.getCanonicalFile().getAbsolutePath() + "'");
	        	}
	        	catch (IOException e)
	        	{
	                if (getLog().isErrorEnabled())
	                {
	                	getLog().error("Fail to read the attachment file : '" +
	                			tFile.getCanonicalFile().getAbsolutePath() + "'  ", e);
	                }
	        		throw new FileNotFoundException("Fail to read file:"+ tFile.getCanonicalFile().getAbsolutePath());
	        	}
	        	getLog().debug("(get attachment successfully) tiptop's attachment(type=" +  pType + ") also exists in efgp");
	        }	        
        }
        else {
            if(!pType.equals("URL")&& !pType.equals("FILE")){
            	tFileData = pContent.getBytes();
            	getLog().debug("(get attachment successfully) tiptop's attachment(type=" +  pType + ") : " + pContent);
            }
	   }
        return tFileData;
    }
    
    /**
     * Create/get an attachment root element and initialize the attribute 'id'
     * @param pDoc, Document
     * @param pID, String
     * @return Element the sub element (named 'attachments')
     */
    private Element findOrCreateRootAttachmentElement(Document pDoc, String pID){
    	NodeList tList = pDoc.getElementsByTagName(pID);
    	Element tAttEle = null;
    	if(tList.getLength() <= 0){
    		tAttEle = pDoc.createElement(pID);
    		pDoc.getDocumentElement().appendChild(tAttEle);
    	}else if(tList.getLength() != 1){
    		throw new IllegalArgumentException("There are more than 1 elemenet named in:"+pID);
    	}else{
    		tAttEle = (Element)tList.item(0);
    	}
    	tAttEle.setAttribute("id", pID);
    	Element tAttachments = null;
    	tList = tAttEle.getElementsByTagName("attachments");
    	if(tList.getLength() <= 0){
    		tAttachments = pDoc.createElement("attachments");
    		tAttEle.appendChild(tAttachments);
    	}else if(tList.getLength() != 1){
    		throw new IllegalArgumentException("There are more than 1 elemenet named in:attachments");
    	}else{
    		tAttachments = (Element)tList.item(0);
    	}
    	return tAttachments;
    }
    
    /**
     * Create an attachment element
     * @param pNoCmDocOID, String
     * @param pDoc, Document
     * @param pDesc, String
     * @param pFileSize, int
     * @param tAttOwnerUser, User
     * @param pType, String
     * @return Element
     */
    private Element createOneAttachElement(String pNoCmDocOID, Document pDoc, String pDesc, int pFileSize ,User tAttOwnerUser, String pType)
    	throws Exception{
    
    List tNoCmDocument = (List)getNoCmDocumentsMap().get(pNoCmDocOID);
    Iterator iter = tNoCmDocument.iterator();
    java.sql.Timestamp tCreatedTime = (java.sql.Timestamp)iter.next();
    iter.next();
    String tDocId = (String)iter.next();
    String tLogicalName = (String)iter.next();
    String tExtentionName = "";
    if(!pType.equals("URL")){
    	int tStartIndex = tLogicalName.lastIndexOf(".");
        if(tStartIndex >= 0){
        	tExtentionName = tLogicalName.substring(tStartIndex+1,tLogicalName.length());	
        }
    }else{
    	tExtentionName = "html";
    }
    // skip the creator OID and the doc type OID
    iter.next();
    iter.next();
    String tUrlLink = (String)iter.next();
    Element tAttachment = pDoc.createElement("attachment");
    tAttachment.setAttribute("OID", pNoCmDocOID);
    tAttachment.setAttribute("id", tDocId);
    tAttachment.setAttribute("name", tDocId);
    tAttachment.setAttribute("originalFileName", tLogicalName);
    tAttachment.setAttribute("fileType", tExtentionName);
    tAttachment.setAttribute("fileSize", Integer.toString(pFileSize));
    tAttachment.setAttribute("uploadTime", Long.toString(tCreatedTime.getTime()));
    tAttachment.setAttribute("type", pType);
    tAttachment.setAttribute("link",tUrlLink);
    if(tAttOwnerUser != null){
    	tAttachment.setAttribute("creatorOID", tAttOwnerUser.getOID());
        tAttachment.setAttribute("creatorName", tAttOwnerUser.getName());
    }else{
    	tAttachment.setAttribute("creatorOID", getRequester().getOID());
    }
    Element tDescription = TiptopUtil.getInstance().createTextNode(pDesc,"description",pDoc);
    Element tPermission = pDoc.createElement("permission");
    Element tUser = pDoc.createElement("user");
    if(tAttOwnerUser != null){
    	tUser.setAttribute("OID", tAttOwnerUser.getOID());
    	tUser.setAttribute("restriction", "1");
    }else{
    	tUser.setAttribute("OID", getRequester().getOID());
    	tUser.setAttribute("restriction", "0");
    }
    tPermission.appendChild(tUser);
    
    tAttachment.appendChild(tDescription);
    tAttachment.appendChild(tPermission);
    return tAttachment;
    }
    /**
     * Returns the ProcessSubject by a specified tiptop request.
     * @param pRequest Element the TIPTOP request.
     * @return String the process subject.
     * @throws NotFoundException Throws while required information can not be found. 
     */
    private String getProcessSubject(Element pRequest) throws NotFoundException {
        return TiptopModelManager.getInstance().getProcessSubjectByPlantID(isWFIntegrated, getPlantID(),getSourceFormNum(), pRequest);
    }
    
    /**
     * Returns the Requester ID by a specified tiptop request.
     * @param pRequest Element
     * @return String the requester ID.
     * @throws NotFoundException Throws while required information can not be found. 
     */
    private String getRequesterID(Element pRequest) throws NotFoundException {
    	String tLogOnID =  getFirstTextByTag(pRequest, TiptopModelManager.getInstance().getRequesterCfg(),1);	
	    return tLogOnID;
    }
    
    /**
     * Returns the Relation ID by a specified tiptop request. 
     * @param pRequest Element
     * @return String the relation ID.
     * @throws NotFoundException Throws while required information can not be found. 
     */
    private String getRelationID(Element pRequest) throws NotFoundException {
    	String tTmp = getFirstTextByTag(pRequest,TiptopModelManager.getInstance().getRelationCfg(),1);
    	return tTmp;
    }
    
    /**
     * Returns the Unit ID by a specified tiptop request.
     * @param pRequest Element
     * @return String the Unit ID.
     */
    private String getUnitID(Element pRequest){
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"OrgUnitID",1);
    	return tTmp[0];
    }
    
    /**
     * Returns the Plant ID by a specified tiptop request.
     * @param pRequest Element
     * @return String the Plant ID, it returns an empty string while it is null or blank.
     */
    private String getPlantID(Element pRequest){
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"PlantID",1);
        if ((tTmp[0] == null) || (tTmp[0].trim().length() <= 0))
            {
                tTmp[0] = "";
            }
    	return tTmp[0];
    }
    
    /**
     * Returns the ProgramID by a specified tiptop request.
     * @param pRequest Element
     * @return String the program ID.
     * @throws NotFoundException Throws while the program ID is null or empty. 
     */
    private String getProgramID(Element pRequest) throws NotFoundException{
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"ProgramID",1);
    	if(tTmp[0] != null && tTmp[0].trim().length() > 0){
	    	return tTmp[0];
    	}
    	else{
    		throw new NotFoundException("The ProgramID can not be null nor empty!");
    	}
    }
    
    /**
     * Returns SourceFormID by a specified tiptop request.
     * @param pRequest Element
     * @return String the SourceFormID, it returns an empty string while it is null or blank.
     */
    private String getSourceFormID(Element pRequest){
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"SourceFormID",1);
    	if ((tTmp[0] == null) || (tTmp[0].trim().length() <= 0))
        {
            tTmp[0] = "";
        }
    	return tTmp[0];
    }

    /**
     * Returns the SourceFormNum by a specified tiptop request.
     * @param pRequest Element
     * @return String the SourceFormNum.
     */
    private String getSourceFormNum(Element pRequest){
    	String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest,"SourceFormNum",1);
    	return tTmp[0];
    }
}
