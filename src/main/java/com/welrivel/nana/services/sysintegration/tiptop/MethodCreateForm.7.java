package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ProcessPackage;
import com.welrivel.nana.domain.workflow_definition.RelevantDataDefinition;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.organization.OrganizationManagerLocal;
import com.welrivel.nana.services.sysintegration.tiptop.util.TiptopUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.configuration.PropertyKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class MethodCreateForm extends AbstractTiptopMethod
{
	/**Get the ContentText element of the request.
	 * @param pRequest
	 * @return
	 */
	private Element getContentText(Element pRequest)
	{
		NodeList pList = pRequest.getElementsByTagName("ContentText");
		// Exactly one <ContentText> is required. Zero or several matches anywhere under the
		// request both throw.
		if (pList.getLength() != 1)
		{
			throw new IllegalArgumentException("Do not have tag:<ContentText>");
		}
		return ((Element) pList.item(0));
	}
	
	/**Get process Import status 
	 * @param pRequest
	 * @return yes(Y)/no(N)
	 */
	private String getStatSlip(Element pRequest)
	{
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "StatSlip", 0);
		// Only the first StatSlip text value is returned.
		return tTmp[0];
	}
	
	/**
	 * Get tiptop server IP 
	 * @param pRequest
	 * @return is tiptop server IP 
	 */
	private String getTPServerIP(Element pRequest) throws NotFoundException
	{
		Map tMap = new HashMap();
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "TPServerIP", 0);
		// A non-blank request value wins and is returned untrimmed. Nothing is stored in the pool
		// on this path.
		if(tTmp[0] != null && !tTmp[0].trim().equals(""))
			return tTmp[0];
		
		//Map key format: [TIPTOPIP]_[ENV]
		tMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
		// The server can only be inferred when exactly one is configured. With zero or several,
		// the request must carry TPServerIP, or a ServiceException is thrown. Inferring also
		// stores both IP and env in the pool as a side effect.
		if(tMap.size() == 1)
		{
			//if there is only one TIPTOP server to use, we don't need TPServerIP in request data
			Iterator iter = tMap.keySet().iterator();
			String tKey = (String)iter.next();
			String[] tStr = tKey.split("_");
			setTPServerIP(tStr[0]); 
			// The environment is everything from the second "_"-separated segment to the end, so
			// underscores inside it are kept. For example, key "hostA_ENV_1" gives IP "hostA" and
			// env "ENV_1". A key with no "_" gives an empty env.
			setTPServerEnv((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : "");
			if (getLog().isDebugEnabled()) 
			{
				getLog().debug("setTPServerIP=" + tStr[0]);
				getLog().debug("setTPServerEnv=" + ((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : ""));
			}			
			return tStr[0];			
		}
		else
		{
			if(getLog().isErrorEnabled())
				getLog().error("Element(TPServerIP) can't be null or empty!");
			throw new ServiceException("Element(TPServerIP) can't be null or empty!");
		}	
	}
	
	/**
	 * Get tiptop server ENV 
	 * @param pRequest
	 * @return is tiptop server ENV 
	 */
	private String getTPServerEnv(Element pRequest) throws NotFoundException
	{
		Map tMap = new HashMap();
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "TPServerEnv", 0);
		if(tTmp[0] != null && !tTmp[0].trim().equals(""))
			return tTmp[0];
		
		//Map key format: [TIPTOPIP]_[ENV]
		tMap = TiptopModelManager.getInstance().getModel().getTPServerUserIDsMap();
		// This mirrors getTPServerIP. Inferring the env here also overwrites the pooled TPServerIP
		// with the single configured server's IP.
		if(tMap.size() == 1)
		{
			//if there is only one TIPTOP server to use, we don't need TPServerEnv in request data
			Iterator iter = tMap.keySet().iterator();
			String tKey = (String)iter.next();
			String[] tStr = tKey.split("_");
			setTPServerIP(tStr[0]); 
			setTPServerEnv((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : "");
			if (getLog().isDebugEnabled()) 
			{
				getLog().debug("setTPServerIP=" + tStr[0]);
				getLog().debug("setTPServerEnv=" + ((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : ""));
			}			
			return ((tStr.length>1) ? tKey.substring(tKey.indexOf(tStr[1])) : "");			
		}
		else
		{
			if(getLog().isErrorEnabled())
				getLog().error("Element(TPServerEnv) can't be null or empty!");
			throw new ServiceException("Element(TPServerEnv) can't be null or empty!");
		}		
	}
	
	/**
	 * Get tiptop Importance
	 * @param pRequest
	 * @return is tiptop Importance
	 */
	private String getTPImportance(Element pRequest) throws NotFoundException
	{
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "Importance", 0);
		return tTmp[0]; 
	}
	
	/**Get process attachment message. 
	 * @param pRequest
	 * @return attachment message 
	 */
	private List<Node> getAttachment (Element pRequest)
	{
		List<Node> tTotalList = new ArrayList<Node>();
		NodeList tListAtt = pRequest.getElementsByTagName("attachment");
		//Skip when there is not exactly one <attachment>
		if (tListAtt.getLength() != 1)
		{
			getLog().debug("This process does not have Attachment.");
			return null;
		}
		
		NodeList tListDoc = ((Element)tListAtt.item(0)).getElementsByTagName("document");
		NodeList tListFile = ((Element)tListAtt.item(0)).getElementsByTagName("file");
		// Returns null rather than an empty list when there are no attachments. Callers must
		// handle null.
		if((tListDoc.getLength() <=0) && (tListFile.getLength() <=0))
		{
			getLog().debug("This process does not have Attachment.");
			return null;
		}
		
		// Document nodes are listed before file nodes, regardless of their order in the request.
		for(int i=0; i< tListDoc.getLength(); i++)
		{
			tTotalList.add(tListDoc.item(i));
		}
		
		for(int i=0; i< tListFile.getLength(); i++)
		{
			tTotalList.add(tListFile.item(i));
		}
		
		// The logged count includes documents only, not files.
		getLog().debug("This process have " + tListDoc.getLength() + " Attachments.");
		return tTotalList;
	}
	
	/**Check if TIPTOP's UnitID is configed and belongs to this User.
	 * @param pRequesterID
	 * @param pRequesterUnitID
	 * @param pRelationID
	 * @throws NotFoundException
	 */
	private void checkUserUnit(String pRequesterID, String pRequesterUnitID, String pRelationID) throws NotFoundException
	{
		// The unit ID may arrive with an XML-escaped ampersand. It is unescaped before it is
		// compared with organization unit IDs.
		pRequesterUnitID = pRequesterUnitID.replaceAll("&amp;", "&");
		getLog().debug("checkUserUnit pRequesterID : " + pRequesterID);
		getLog().debug("checkUserUnit pRequesterUnitID : " + pRequesterUnitID);
		getLog().debug("checkUserUnit pRelationID : " + pRelationID);
		OrganizationManagerLocal tOrganizationManagerLocal = ServiceLocator.getInstance().getOrgManagerLocal();
		User tUser = tOrganizationManagerLocal.getUserDTOById(pRequesterID);
		User tOwner = tOrganizationManagerLocal.getUserDTOById(pRelationID);
		User CheckedUser = null;
		if(tUser.isLeave())
			throw new ServiceException("User(EFGP's Requester):"+ tUser.getId() +" has left his/her job on:"+ tUser.getLeaveDate());		
		if(tOwner.isLeave())
			throw new ServiceException("User(EFGP's Relation):" + tOwner.getId() + " has left his/her job on:" + tOwner.getLeaveDate());
			
		// Both users must be pooled before the unit lookup, because getRequester() and
		// getRelation() read back from the pool.
		setRequester(tUser);
		setRelation(tOwner);

		// Configuration decides whose functions are searched. "CFG_PROCESS_REQUESTER" checks the
		// requester; any other value checks the relation.
		if(TiptopModelManager.getInstance().getOrgUnitIDBelongToWho().equals("CFG_PROCESS_REQUESTER"))
			CheckedUser = getRequester();
		else 
			CheckedUser = getRelation();
		boolean tMain = false;
		String tPropertyIsMainValue = null;
		// A failure to read the property is only logged, and main-unit mode then stays off.
		try 
		{
			tPropertyIsMainValue = NaNaPropertiesTable.getInstance()
					.getPropertyValue(NaNaPropertiesType.INT_SYS,
							PropertyKey.TIPTOP_CREATEFORM_ISMAIN);
		} catch (SystemException se) {
			getLog().error("get NaNaIntSys Property Error. : " + se);
		}
		
		// Only the exact string "true" enables main-unit mode; "TRUE" or " true" do not.
		if (tPropertyIsMainValue != null
				&& tPropertyIsMainValue.equals("true")) {
			getLog().debug("tPropertyIsMainValue = " + tPropertyIsMainValue);
			tMain = true;
		}
		setUnitOID(checkUpperUnits(CheckedUser.getOccupiedFunctions().toArray(), pRequesterUnitID, getPlantID(), tMain));
		if (getRequester() == null)
			throw new NotFoundException("Can not find Requester! User ID:" + getRequester().getId() +" does not exist or incorrect!");
		if (getRelation() == null)
			throw new NotFoundException("Can not find Relation! User ID:" + getRelation().getId() +" does not exist or incorrect!");
		// A null or blank unit OID means no unit was found. The message depends on which lookup
		// mode was used.
		if (getUnitOID() == null || getUnitOID().trim().length() == 0)
		{
			if(tMain)
				throw new NotFoundException("User (id=" + CheckedUser.getId() +") does not occupy a main OrganizationUnit.");
			else
				throw new NotFoundException("Org's UnitID '" + pRequesterUnitID + "' does not contains this employee:" + CheckedUser.getId());
		}
	}
	/**Find the unit OID that matches the TIPTOP unit among the user's functions, or the main unit's OID.
	 * @param tFunctions
	 * @param tTiptopUnitID
	 * @param tTiptopOrgID
	 * @param tMain
	 * @return
	 */
	private String checkUpperUnits(Object []tFunctions, String tTiptopUnitID, String tTiptopOrgID, boolean tMain) throws NotFoundException
	{		
		// Returns null when nothing matches.
		String tUnitOID = null;
		// Functions are tried in the order returned by getOccupiedFunctions(). The first one whose
		// unit, or any ancestor of it, matches the TIPTOP unit wins.
		if (!tMain)
		{
			for (int i=0; i<tFunctions.length; i++)
			{
				getLog().debug("There are " + tFunctions.length + " Function(s) to check, now we check " + i);
				OrganizationUnit tOrgUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(((Function)tFunctions[i]).getOrganizationUnit().getOID());
				tUnitOID =  rcsCheck(tOrgUnit, tTiptopUnitID, tTiptopOrgID);
				if(tUnitOID != null && !tUnitOID.trim().equals(""))
					return tUnitOID;
			}
		}	
		else
		{
			// In main-unit mode, the TIPTOP unit and organization IDs are ignored. The first
			// function flagged as main supplies the unit OID.
			Function tFunction = null;
			for (int i=0; i<tFunctions.length; i++)
			{
				getLog().debug("There are " + tFunctions.length + " Function(s) to check, now we check " + i);
				tFunction = (Function)tFunctions[i];
				if (tFunction.getIsMain())
				{
					OrganizationUnit tOrgUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(tFunction.getOrganizationUnit().getOID());
					tUnitOID =  tOrgUnit.getOID();
					break;
				}
			}
		}
		return tUnitOID;
	}
	
	/**Recursive check
	 * @param pOrgUnit
	 * @param tTiptopUnitID
	 * @param tTiptopOrgID
	 * @return
	 */
	private String rcsCheck(OrganizationUnit pOrgUnit, String tTiptopUnitID, String tTiptopOrgID) throws NotFoundException
	{
		// Walks from this unit up through its super units until one matches or the top is reached.
		if (pOrgUnit.getId().equals(tTiptopUnitID))
		{
			getLog().debug("Check Unit OK, Unit:" + tTiptopUnitID);
			if(!TiptopModelManager.getInstance().isCheckOrgID())
			{
				return pOrgUnit.getOID();
			}			
			else
			{
				String tOrgID = ServiceLocator.getInstance().getOrgManagerLocal().getOrganizationIdByOID(pOrgUnit.getOrganizationOID());
				// When the organization check is on, a unit with the right ID in another
				// organization is not accepted. The walk continues to the parent.
				if(tOrgID.equals(tTiptopOrgID))
				{
					getLog().debug("Check Unit OK, Unit:" + tTiptopUnitID + " in Organization:" + tTiptopOrgID);
					return pOrgUnit.getOID();
				}
				else
				{
					getLog().debug("Found a match unit but organization id doesn't match, Unit:" + tTiptopUnitID + " in Organization:" + pOrgUnit.getOrganizationOID());
				}
			}
		}
		else
		{
			getLog().debug("This Unit Not match, tiptopUnit IDUnit:" + tTiptopUnitID + " in Organization:" + tTiptopOrgID + ", checked UnitID:"
					+ pOrgUnit.getId());			
		}
		String tSuOIO = pOrgUnit.getSuperUnitOID();
		// A unit with no super unit OID ends the walk without a match.
		if (tSuOIO == null || "".equals(tSuOIO.trim()))
		{
			getLog().debug("Check this Unit Failed, can't find match one in his parent, tiptop UnitID:" + tTiptopUnitID + " in Organization:" + tTiptopOrgID + " EFGP UnitID:" + pOrgUnit.getId());	
			return null;
		}
		OrganizationUnit tUnit = ServiceLocator.getInstance().getOrgManagerLocal().getOrgUnitDTO(tSuOIO);			
		return rcsCheck(tUnit, tTiptopUnitID, tTiptopOrgID);
	}
	
	
	private ProcessPackage getProcessPackage() throws NotFoundException
	{
		// The package is looked up once and then cached in the pool under a class-name-prefixed
		// key. Later calls return the cached object.
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSPKG");
		if (tObj == null)
		{
			tObj = getProcessPackageByProcessID(this.getThisMappingEntity().getTotalValueString());
			this.putDataToPool(this.getClass().getName() + "PRSPKG", tObj);
		}
		return (ProcessPackage)tObj;
	}
	
	/**Get process package MAIN Process definition's Replace data set.
	 * 
	 * @return
	 * @throws Exception
	 */
	private List<Node> getReplaceElementList() throws Exception
	{
		List<Node> tResult = new ArrayList<Node>();
		Collection<?> tReleData = this.getProcessPackage().fetchMainProcessDef().getRelevantDataDefinitions();
		Iterator<?> itReleData = tReleData.iterator();
		RelevantDataDefinition tRel = null;
		getLog().debug("RelevantDataDefinition size:" + tReleData.size());
		while(itReleData.hasNext())
		{
			Object tObj = itReleData.next();
			if (((RelevantDataDefinition)tObj).getId().equals("TIPTOP_PROCESS_VARIABLE"))
			{
				tRel = (RelevantDataDefinition)tObj;
				break;
			}
			getLog().debug("RelevantDataDefinition ID" + ((RelevantDataDefinition)tObj).getId());
		}
		// A non-empty initial value on the TIPTOP_PROCESS_VARIABLE definition takes priority.
		// Otherwise the mapping entity's property string is used.
		String tPty = "";
		if (tRel != null && tRel.getInitialValue() != null && !"".equals(tRel.getInitialValue()))
		{
			tPty = tRel.getInitialValue();
		}
		else
		{
			tPty = this.getThisMappingEntity().getProperty();
		}
		
		// A property string that cannot be parsed is only logged. The result is then an empty
		// list, not an exception.
		try
		{ 
			getLog().debug("Replace data:'" + tPty + "', begin to process data if necessary.");
			if (tPty != null && !tPty.trim().equals(""))
			{
				Document tDoc = TiptopUtil.getInstance().convertAsDom(tPty);
				NodeList tIniList = tDoc.getElementsByTagName("REPLACE_PARA");
				for(int i=0; i< tIniList.getLength(); i++)
				{
					tResult.add(tIniList.item(i));
				}
			}
		}
		catch (Exception e)
		{
			getLog().debug("Replace property string is not a valid W3C Document.");
		}
		return tResult;
	}
	
	/**Get EFGP process definition's data form Id set.
	 * @return
	 * @throws Exception
	 */
	private List<Node> getDataFormList() throws Exception
	{
		List<Node> tResult = new ArrayList<Node>();
		// Unlike the replace list, this always reads the mapping entity's property string, never a
		// relevant data definition.
		String tPty = this.getThisMappingEntity().getProperty();
		try
		{ 
			Document tDoc = TiptopUtil.getInstance().convertAsDom(tPty);
			NodeList tIniList = tDoc.getElementsByTagName("DATA_FORM_ID");
			for(int i=0; i< tIniList.getLength(); i++)
			{
				tResult.add(tIniList.item(i));
			}
		}
		catch (Exception e)
		{
			getLog().debug("DataForm property string is not a valid W3C Document.");
		}
		// When no DATA_FORM_ID is configured, a single one is synthesized. Its text and its memoid
		// attribute are both the mapping entity's ProgramID key attribute. It belongs to a fresh
		// empty document.
		if(tResult.size() <= 0)
		{
			/**
			 * This process can't get Configuration in TiptopMappingEntity(shall have 1 or more DataFormID), set TiptopMappingEntity's keyAtt[ProgramID] one as default one.
			 */
			String tDefaultProgramID = this.getThisMappingEntity().getKeyAtt("ProgramID");
			getLog().info("Can not get DataFormID configuration in tiptop mapping entity, we take default action, set ProgramID:" + tDefaultProgramID);
			Document tDoc = XmlHelper.getInstance().createEmptyDoc();
			Element tEle = tDoc.createElement("DATA_FORM_ID");
			Text tText = tDoc.createTextNode(tDefaultProgramID);
			tEle.setAttribute("memoid", tDefaultProgramID);
			tEle.appendChild(tText);
			tResult.add(tEle);
		}
		return tResult;
	}
	
	/**Retrieve memo data from input element.
	 * @return
	 * @throws Exception
	 */
	private Element getMemoData() throws Exception
	{
		NodeList tList = this.getInputEle().getElementsByTagName("memo");
		// Only the first <memo> anywhere under the input element is used. Returns null when there
		// is none.
		if(tList.getLength() > 0)
		{
			getLog().debug("Get meno data:" + tList.item(0).getNodeName());
			return (Element)tList.item(0);
		}
		else
		{
			return null;
		}
	}
	
	private void setRequester(User tUser)
	{
		this.putDataToPool(this.getClass().getName() + "CREATOR", tUser);
	}
	
	private User getRequester()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "CREATOR");
		return (tObj != null) ? (User)tObj : null;
	}
	
	private List<Node> getAttachment ()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "ATTACH");
		// Returns null both when nothing is pooled and when the pooled value is not a List.
		return (tObj != null && tObj instanceof List<?>) ? (List<Node>)tObj : null;
	}
	
	private void setAttachment(List<Node> pAttachment)
	{
		this.putDataToPool(this.getClass().getName() + "ATTACH", pAttachment);
	}
	
	private Element getContentText()
	{
		// Stored under the plain key "ContentText", with no class-name prefix, unlike the
		// requester, relation and unit OID entries.
		Object tObj = this.getDataInPool("ContentText");
		return (tObj != null) ? (Element)tObj : null;
	}
	
	private void setContentText(Element pContentText)
	{
		this.putDataToPool("ContentText", pContentText);
	}
	
	private User getRelation()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "OWNER");
		if (tObj == null)
			return null;
		else
			return (User)tObj;
	}
	private void setRelation(User pOwner)
	{
		this.putDataToPool(this.getClass().getName() + "OWNER", pOwner);
	}
	
	private String getPlantID()
	{
		// PlantID is also stored under a plain, unprefixed key. checkUserUnit passes it to
		// checkUpperUnits as the TIPTOP organization ID, so it should be set before that call.
		Object tObj = this.getDataInPool("PlantID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	
	private void setPlantID(String pPlantID)
	{
		this.putDataToPool("PlantID", pPlantID);
	}
	
	private String getProcessInstanceOID()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSINSOID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	
	private void setProcessInstanceOID(String pProcessInstanceOID)
	{
		this.putDataToPool(this.getClass().getName() + "PRSINSOID", pProcessInstanceOID);
	}
	
	private String getProcessSerilaNo()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSINSSNO");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	
	private void setProcessSerilaNo(String pProcessSerilaNo)
	{
		this.putDataToPool(this.getClass().getName() + "PRSINSSNO", pProcessSerilaNo);
	}
	
	private String getProcessSubject()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "PRSSUB");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	
	private void setProcessSubject(String pProcessSubject)
	{
		this.putDataToPool(this.getClass().getName() + "PRSSUB", pProcessSubject);
	}
	
	private String getProgramID()
	{
		Object tObj = this.getDataInPool("ProgramID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setProgramID(String pProgramID)
	{
		this.putDataToPool("ProgramID", pProgramID);
	}
	
	private String getRelationID()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "RELID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setRelationID(String pRelationID)
	{
		this.putDataToPool(this.getClass().getName() + "RELID", pRelationID);
	}
	
	private String getRequesterID()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "REQID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setRequesterID(String pRequesterID)
	{
		this.putDataToPool(this.getClass().getName() + "REQID", pRequesterID);
	}
	
	private String getSourceFormID()
	{
		Object tObj = this.getDataInPool("SourceFormID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setSourceFormID(String pSourceFormID)
	{
		this.putDataToPool("SourceFormID", pSourceFormID);
	}
	
	private String getSourceFormNum()
	{
		Object tObj = this.getDataInPool("SourceFormNum");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setSourceFormNum(String pSourceFormNum)
	{
		this.putDataToPool("SourceFormNum", pSourceFormNum);
	}
	
	private String getStatSlip()
	{
		Object tObj = this.getDataInPool("StatSlip");
		// Per the request-side getter's description, the stored StatSlip is expected to be "Y" or
		// "N". This getter returns whatever string was stored.
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setStatSlip(String pStatSlip)
	{
		this.putDataToPool("StatSlip", pStatSlip);
	}
	
	private String getUnitID()
	{
		Object tObj = this.getDataInPool("OrgUnitID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setUnitID(String pUnitID)
	{
		this.putDataToPool("OrgUnitID", pUnitID);
	}
	
	private String getUnitOID()
	{
		// The unit OID is set by checkUserUnit after the organization lookup. It is null until
		// then.
		Object tObj = this.getDataInPool(this.getClass().getName() + "UNITOID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setUnitOID(String pUnitOID)
	{
		this.putDataToPool(this.getClass().getName() + "UNITOID", pUnitOID);
	}
	
	private String getActionStatus()
	{
		Object tObj = this.getDataInPool("ActionStatus");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setActionStatus(String pActionStatus)
	{
		this.putDataToPool("ActionStatus", pActionStatus);
	}
	
	private String getActionDescribe()
	{
		Object tObj = this.getDataInPool("ActionDescribe");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setActionDescribe(String pActionDescribe)
	{
		this.putDataToPool("ActionDescribe", pActionDescribe);
	}
	
	private String getTPServerIP()
	{
		// This reads what getTPServerIP(Element) or getTPServerEnv(Element) stored when inferring
		// a single configured server. Those methods never store a value taken from the request
		// itself.
		Object tObj = this.getDataInPool("TPServerIP");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setTPServerIP(String pTPServerIP)
	{
		this.putDataToPool("TPServerIP", pTPServerIP);
	}
	
	private String getTPServerEnv()
	{
		Object tObj = this.getDataInPool("TPServerEnv");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setTPServerEnv(String pTPServerEnv)
	{
		this.putDataToPool("TPServerEnv", pTPServerEnv);
	}
	
	private String getTPImportance()
	{
		Object tObj = this.getDataInPool("Importance");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setTPImportance(String pTPImportance)
	{
		this.putDataToPool("Importance", pTPImportance);
	}
	/**
	 * Get Tiptop Web Service login userid
	 * @param pRequest
	 * @return is DotJLogonID
	 */
	private String getDotJLogonID(Element pRequest)
	{
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJLogonID", 0);
		return tTmp[0];
	}
	private String getDotJLogonID()
	{
		// The logon ID is kept under a class-name-prefixed key, separate from the plain keys used
		// for the TIPTOP server settings.
		Object tObj = this.getDataInPool(this.getClass().getName() + "DotJLogonID");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setDotJLogonID(String pDotJLogonID)
	{
		this.putDataToPool(this.getClass().getName() + "DotJLogonID", pDotJLogonID);
	}
	
	/**
	 * Get Tiptop Web Service SOAP address
	 * @param pRequest
	 * @return is DotJWsdlSoapAddress
	 */
	private String getDotJWsdlSoapAddress(Element pRequest)
	{
		String[] tTmp = TiptopUtil.getInstance().getTextNodeValueByTag(pRequest, "DotJWsdlSoapAddress", 0);
		return tTmp[0];
	}
	private String getDotJWsdlSoapAddress()
	{
		Object tObj = this.getDataInPool(this.getClass().getName() + "DotJWsdlSoapAddress");
		if(tObj == null)
			return null;
		else
			return (String)tObj.toString();
	}
	private void setDotJWsdlSoapAddress(String pDotJWsdlSoapAddress)
	{
		this.putDataToPool(this.getClass().getName() + "DotJWsdlSoapAddress", pDotJWsdlSoapAddress);
	}
}
