/*
 * Applies a ColumnSet call-in request by turning each named Program element of the input into
 * personal-data column masks and a memo column configuration. iniRequestForCallIn must run first,
 * because it stores the language and a map from Program name to Program element in the shared data
 * pool, and runTiptopMethod reads that map back. For each entry, runTiptopMethod loads the latest
 * form definition, collects masks from the Head and Body columns into formColumnMaskList, and puts
 * any memo configuration into a cloned TIPTOP model. After the loop the whole mask list is sent to
 * the PerDataProManager EJB, and the clone is handed to the model manager and reloaded.
 */
package com.welrivel.nana.services.sysintegration.tiptop;

import com.welrivel.nana.domain.DomainException;
import com.welrivel.nana.domain.form.AttachmentElementDefinition;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.personalDataProtection.FormColumnMask;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMemoCfgEntity;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopModel;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccess;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccessDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.FormFieldAccessType;
import com.welrivel.nana.services.PerDataProManagerHome;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.form.FormDefinitionManagerHome;
import com.welrivel.nana.services.sysintegration.exception.FailToCreateXmlException;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;
import com.welrivel.nana.util.EJBHomeFactory;
import com.welrivel.nana.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is an implementation of TiptopMethod:ColumnSet 
 * Purpose:
 * 	For every "Program" element of the input, the SecurityType attributes of the
 * 	columns under its "Head" and "Body" tags are collected as form column masks,
 * 	and its memo column configuration is put into the TIPTOP model.
 * How to call:
 * 	USE a tiptopMethod named "ColumnSet", this class deals with the data.
 */
public class MethodColumnSet extends AbstractTiptopMethod {			

	// form element column mask list
	private List<FormColumnMask>	formColumnMaskList = new ArrayList<FormColumnMask>();
	
	/**
	 * iniDirection - ColumnSet Method is a CallIn Method.
	 */
	protected void iniDirection() {
		
		setIsIn(true);
	}
	
	/**
	 * iniMethodTag - use "ColumnSet" as the name of Method.
	 */
	protected void iniMethodTag() {
		
		setMethodTab("ColumnSet");
	}
	
	/**
	 * iniRequiredTags - Need Language|Program|Head|Body Tag to get data to run ColumnSet
	 */
	protected void iniRequiredTags() {
		
		// Language and Program are read by iniRequestForCallIn, while Head and Body are read for
		// each Program by formColumnMaskToList.
		addInTags("Language");
		addInTags("Program");
		
		addInTags("Head");
		addInTags("Body");
	}
	
	/**
	 * generateOutputContentText - This function is not used in CallIn Method, return a "ContentText" tag Element.
	 * @throws FailToCreateXmlException
	 */
	@SuppressWarnings("unused")
	protected Element generateOutputContentText() throws FailToCreateXmlException {
		
		return getOutputDoc().createElement("ContentText");
	}

	/**
	 * runTiptopMethod - Get Prepared data, dealwith it and update the template.
	 * @throws FailToInvokeAppException
	 */
	protected void runTiptopMethod() throws FailToInvokeAppException {
		
		try{
			// Edits go to a clone, and the manager receives it only through updateModel after the
			// masks are saved; if any step fails first, updateModel is not called.
			TiptopModel tModel = (TiptopModel)TiptopModelManager.getInstance().getModel().clone();
			tModel.setDto(true);
			// Form field access definitions are cleared on the copy, and nothing in this method
			// adds access definitions back; only memo configs are added.
			tModel.clearFormFieldAccessDef();
			
			// This needs iniRequestForCallIn to have stored the map: if it is missing,
			// getColumnSetMap returns null and the resulting NullPointerException is wrapped by
			// the last catch below. The map is a HashMap, so Programs are processed in no
			// particular order.
			Iterator it = getColumnSetMap().keySet().iterator();
			getLog().debug("ColumnSet:Begin to update template, language:" + getLanguage() );  
			while (it.hasNext()) {
				Object	tKey = it.next();
				Element tEle =(Element)getColumnSetMap().get(tKey);
				
				try{
					getLog().debug("columnMask This key = " + tKey.toString());
					// The map key is the Program's name attribute, and it is used here as the form
					// definition ID.
					FormDefinition tFormDef = getFormDefByID(tKey.toString());
					
					getLog().debug("columnMask FormDefinitionId = " + tFormDef.getId());
					
					// Any failure here, such as an unknown form ID, is only logged, so one bad
					// Program stops neither the others nor the memo step below; masks added before
					// the failure stay in the list.
					formColumnMaskToList(tEle, tFormDef);
					
				} catch(Exception e) {
					e.getStackTrace();
					getLog().debug("This is not a valid element for a columnMask config, we skip it:" + tEle.getNodeName());
				}
				
				try{
					getLog().debug("Config Memo Entity:" + tEle.getNodeName());
					TiptopMemoCfgEntity tMemoEntity = new TiptopMemoCfgEntity();
					// The memo step runs on the same Program element whether or not the mask step
					// succeeded, and its failures are also only logged.
					tMemoEntity.iniConfig(tEle);
					
					getLog().debug("After Config Memo Entity:" + tMemoEntity.getProgramID() + ", count:" + tMemoEntity.getColumnCount());
					
					// Only entries with at least one memo column are put into the model; a count
					// of 0 is logged and the entity is dropped.
					if( 0 < tMemoEntity.getColumnCount() ) {
						getLog().info("There are " + tMemoEntity.getColumnCount() + " memo element(s) in data:" + tMemoEntity.getProgramID());
						tModel.putMemoConfig(tMemoEntity);
					} else {
						getLog().info("There are no memo element in data, we skip it:" + tMemoEntity.getProgramID());
					}
				} catch (Exception e) { 
					getLog().debug("This is not a valid element for a memo config, we skip it:" + tEle.getNodeName());
				}
			
			}
			
			// Runs once after the loop and sends every mask collected into formColumnMaskList in a
			// single call, even when the list is empty.
			PerDataProManagerHome tEJBHome = (PerDataProManagerHome) EJBHomeFactory.getInstance()
				.lookUpHome( PerDataProManagerHome.class, "PerDataProManager" );
			
			tEJBHome.create().addFormColumnMask(formColumnMaskList);
			
			// The model is updated only after the masks have been saved, and reloadModel follows
			// it.
			TiptopModelManager.getInstance().updateModel(tModel);
			TiptopModelManager.getInstance().reloadModel();

			getLog().debug("ColumnSet:Update template successful.");
			
		} catch(NotFoundException nfe){
			
			// All three catches wrap into ServiceException; the final catch takes every other
			// exception from the block, including unchecked ones from the model update.
			throw new ServiceException("ColumnSet:Update template failed!", nfe);
			
		} catch (CloneNotSupportedException e) {
			
			throw new ServiceException("Can not clone TiptopModel!", e);
		}
		catch (Exception e) {
			
			throw new ServiceException("EJB PerDataProManager error!", e);
		}
	}

	/**
	 * Adds one mask per element child of the first Head and of the first Body under the Program,
	 * keeping only columns with a non-blank SecurityType. The form ID is the Program's name
	 * attribute, the column ID is the column's tag name and the data protection ID is the
	 * SecurityType value. Example: Program name F1 with Head child colA carrying SecurityType P1
	 * gives form F1, column colA, ID P1. pFormDef is used only for logging and for the grid of
	 * Body columns.
	 */
	private void formColumnMaskToList(Element pEle, FormDefinition pFormDef) throws com.welrivel.nana.services.exception.NotFoundException {
		
		NodeList tHeadEleList = pEle.getElementsByTagName("Head");
		// getElementsByTagName also matches nested tags, and only item(0) is used, so any further
		// Head in the same Program is ignored.
		if (tHeadEleList != null && tHeadEleList.getLength() > 0){
			NodeList tColEleList = tHeadEleList.item(0).getChildNodes();
			getLog().debug("formColumnMaskToList - HeadEleList ChildNodes length = " + tColEleList.getLength() + " , FormDefinitionId = " + pFormDef.getId());
			
			for(int i = 0; i < tColEleList.getLength(); i++){
				Node tNode = tColEleList.item(i);
				
				// Text and comment nodes between the column elements fail this check and are
				// skipped.
				if(tNode instanceof Element){
					Element tEle = (Element)tNode;
					String tSecurityType = tEle.getAttribute("SecurityType");
					if(!StringHelper.getInstance().isEmptyOrSpace(tSecurityType)){
						getLog().debug("formColumnMaskToList - Node = " + tEle.getNodeName() + " , SecurityType = " + tSecurityType + " , FormDefinitionId = " + pFormDef.getId());
						
						FormColumnMask tFormColumnMask = new FormColumnMask();
						tFormColumnMask.setFormId(pEle.getAttribute("name"));
						tFormColumnMask.setColumnId(tEle.getNodeName());
						tFormColumnMask.setPerDataProId(tSecurityType);
						formColumnMaskList.add(tFormColumnMask);
					}
				}
			}
		}
		
		
		NodeList tBodyEleList = pEle.getElementsByTagName("Body");
		if (tBodyEleList != null && tBodyEleList.getLength() > 0){
			NodeList tColEleList = tBodyEleList.item(0).getChildNodes();
			getLog().debug("formColumnMaskToList - BodyEleList length = " + tColEleList.getLength() + " , FormDefinitionId = " + pFormDef.getId());
		
			for (int i = 0; i < tColEleList.getLength(); i++) {
				Node tNode = tColEleList.item(i);
				
				if(tNode instanceof Element){
					Element   tBodyEle   = (Element)tColEleList.item(i);
					// The columns of the first Body belong to the first grid.
					ListElementDefinition tListEle = getListEleAt(0,pFormDef);
					
					String tSecurityType = tBodyEle.getAttribute("SecurityType");
					if(!StringHelper.getInstance().isEmptyOrSpace(tSecurityType)){
						getLog().debug("formColumnMaskToList - BodyElement = " + tBodyEle.getNodeName() + " , SecurityType = " + tSecurityType  + " , FormDefinitionId = " + pFormDef.getId());
						
						FormColumnMask tFormColumnMask = new FormColumnMask();
						tFormColumnMask.setFormId(pEle.getAttribute("name"));
						tFormColumnMask.setColumnId(tBodyEle.getNodeName());
						// A form without any ListElementDefinition gives null, and the Body mask
						// is then saved without a grid ID.
						if(tListEle != null){
							tFormColumnMask.setGridId(tListEle.getId());
						}
						tFormColumnMask.setPerDataProId(tSecurityType);
						formColumnMaskList.add(tFormColumnMask);
					}
				}
			}
		}
	}

	/**
	 * Looks up the EJB home on every call and returns the latest version of the form with this ID;
	 * any exception, including one raised while building the log line, reaches the catch in
	 * runTiptopMethod that skips the Program.
	 */
	private FormDefinition getFormDefByID(String pFormDefID) throws Exception{
		
		FormDefinitionManagerHome tEJBHome = (FormDefinitionManagerHome) EJBHomeFactory.getInstance()
		.lookUpHome( FormDefinitionManagerHome.class, "FormDefinitionManager" );
		
		FormDefinition tDef = tEJBHome.create().fetchTheLastVersionFormDefById(pFormDefID);
		getLog().debug("Get FormDefinition, ID:" + pFormDefID + ", Ele counts:" + tDef.getElementDefinitions().size());
		
		return tDef;
	}

	@SuppressWarnings("unused")
	private List getBodyFrmFldAcsDef( Element pEle, FormDefinition pFormDef ){
		
		ArrayList tBodyList = new ArrayList();
		NodeList tBodyEleList = pEle.getElementsByTagName("Body");
		ListElementDefinition tNewListDef = null;
		
		boolean tIsModified = false;
		// Body number i is paired with the i-th grid of the form through getListEleAt, and a Body
		// with no such grid is skipped.
		for (int i = 0; i < tBodyEleList.getLength(); i++) {
			Element   tBodyEle   = (Element)tBodyEleList.item(i);
			ListElementDefinition tListEle = getListEleAt(i,pFormDef);
			if( null != tListEle ) {
				tNewListDef = new ListElementDefinition();
				tNewListDef.setId(tListEle.getId());
				tNewListDef.setName(tListEle.getName());

				Object[] tListArray = tListEle.getListItems().toArray();
				int tCount = 0;

				for (int j = 0; j < tListArray.length; j++) {		
					ListItem tListItem =(ListItem) tListArray[j];

					try{
						// The call serves only as an existence test. Items whose ID appears as a
						// tag in the Body are copied with consecutive orders, and setItemOrder is
						// called on the form's own ListItem. Example: items a, b, c with only a
						// and c present give a at 0 and c at 1, and b raises NotFoundException.
						getFirstElementByTag(tBodyEle, tListItem.getId());
						tListItem.setItemOrder(tCount);
						tCount++;
						tNewListDef.addListItem(tListItem);
					} catch (NotFoundException nfe){

						tIsModified = true;
					}
				}
				if( tIsModified ){
					tBodyList.add( tNewListDef );
				}
			}			
		}
		

		return tBodyList;
	}


	/**
	 * Collects the IDs of head fields that are neither grids nor attachments, do not start with
	 * Label or lbl_, and have no matching tag among the Head's children. The lbl_ companion of
	 * such a field is added when the form defines one. Example: field qty missing from the Head
	 * with lbl_qty defined yields qty and lbl_qty, and updateHeadFldAcsItem then marks both
	 * INVISIBLE.
	 */
	private FormFieldAccessDefinition getHeadFrmFldAcsDef( Element pEle, FormDefinition pFormDef ) throws NotFoundException {
		getLog().debug("Updating template, form ID:"+pFormDef.getId());
		
		ArrayList tList = new ArrayList();
		FormFieldAccessDefinition tFormAcsDef = new FormFieldAccessDefinition();
		
		// A NotFoundException from getFirstElementByTag, when there is no Head, propagates to the
		// caller as declared.
		NodeList tHeadEle = getFirstElementByTag(pEle,"Head").getChildNodes();
		
		
		for( Iterator it = pFormDef.getElementDefinitions().iterator(); it.hasNext(); ){
			ElementDefinition tEle = (ElementDefinition)it.next();
			if( ( tEle instanceof ListElementDefinition ) || ( tEle instanceof AttachmentElementDefinition ) ){
				continue;
			}
			
			String  tEleID = tEle.getId(); 
			if( !(tEleID.startsWith("Label") || tEleID.startsWith("lbl_")) 
					&& !checkNodeListHasEleByID( tHeadEle, tEleID )  )
			{
				
				tList.add( tEleID );
				
				/*
				 * Add a label field access also
				 */
				try {
					// findElementDefinition signals a missing label with the domain
					// NotFoundException, so only existing labels are added.
					pFormDef.findElementDefinition("lbl_"+tEleID);
					tList.add("lbl_"+tEleID);
				} catch (com.welrivel.nana.domain.NotFoundException ne){
					//do nothing, this is ignore
				}
			}
		}
		tFormAcsDef = updateHeadFldAcsItem(tFormAcsDef,tList,pFormDef.getId());
		return tFormAcsDef;
	}


	/**
	 * For each field ID, an existing access entry in the definition is switched to INVISIBLE and
	 * updated. When the lookup reports not found, a new INVISIBLE entry linked to the definition
	 * and its OID is added instead. A DomainException caught after that case is rethrown as
	 * ServiceException.
	 */
	private FormFieldAccessDefinition updateHeadFldAcsItem(
			FormFieldAccessDefinition tFormAcsDef, List pFieldList, String pFormDefID ) {
		
		FormFieldAccess tAcs = null;
		for( int i=0;i<pFieldList.size();i++ ){
			getLog().debug("Set Element to INVISIBLE, ID:"+pFieldList.get(i).toString());
			try {
				tAcs= tFormAcsDef.fecthFormFieldAccessByFormAndFieldId( pFormDefID, pFieldList.get(i).toString() );
				tAcs.setAccessType( FormFieldAccessType.INVISIBLE );
				tFormAcsDef.updateFormFieldAccessItem( tAcs );
				
			} catch (com.welrivel.nana.domain.NotFoundException e) {

				tAcs = new FormFieldAccess();
				tAcs.setAccessType( FormFieldAccessType.INVISIBLE );
				tAcs.setContainer( tFormAcsDef );
				tAcs.setContainerOID( tFormAcsDef.getOID() );
				tAcs.setFieldId( pFieldList.get(i).toString() );
				tAcs.setFormId( pFormDefID );
				tFormAcsDef.addFormFieldAccessItem(tAcs);
				
			} catch (DomainException e) {
			
				throw new ServiceException( "Can not update FormFieldAccessDefinition.",e );
			}
			
		}
		return tFormAcsDef;
	}

	/**
	 * Compares node names, so only element children can match an ID, because text nodes carry
	 * names such as #text.
	 */
	private boolean checkNodeListHasEleByID( NodeList tList, String pID ) {

		for( int i=0; i < tList.getLength(); i++ ) {
			if( tList.item(i).getNodeName().equals(pID) ){
				return true; 
			}
		}
		return false;
	}

	/**
	 * iniRequestForCallIn - Get the required data from input , save into Local Pool for many used.
	 */
	protected void iniRequestForCallIn() throws NotFoundException{
		
		// The language and the column-set map go into the data pool here and runTiptopMethod reads
		// them from there, so this must run before it.
		setLanguage(getFirstTextByTag(getInputEle(),"Language",1));
		setColumnSetMap(iniColumnSetMap(getInputEle()));
	}
	
	/**
	 * Programs without a name attribute are left out. When two Programs share a name, the later
	 * one replaces the earlier in the map, so only the later one is processed.
	 */
	private Map iniColumnSetMap(Element pEle) {
	
		Map    tMap = new HashMap();
		NodeList tList = pEle.getElementsByTagName("Program");
		for( int i = 0; i < tList.getLength(); i++ ) {
			
			String  tName = null;
			Element tProgram = (Element) tList.item(i);
			if( tProgram.hasAttribute("name") ) {
				tName = tProgram.getAttribute("name");
				tMap.put( tName, tProgram ); 
			}
		}
		return tMap;
	}
	
	/**
	 * The ListElementDefinition at that position among the form's grids, or null.
	 */
	private ListElementDefinition getListEleAt(int pPostition, FormDefinition pFormDef ) {
		
		// Only ListElementDefinitions advance pos. Example: elements text, gridA, text, gridB with
		// position 1 give gridB, and position 2 gives null.
		int pos = 0;
		ListElementDefinition pListEleDef = null;
		for( Iterator it = pFormDef.getElementDefinitions().iterator(); it.hasNext(); ){
		
			Object o = it.next();
			if( o instanceof ListElementDefinition ) {
				if( pos == pPostition ) {
					pListEleDef = (ListElementDefinition)o;
					break;
				}
				pos +=1;
			}
		}
		
		return pListEleDef;
	}
	
	/**
	 * iniInputForCallOut - This function is not used in CallIn Method, return a null.
	 * @throws NotFoundException
	 */
	@SuppressWarnings("unused")
	protected Element iniInputForCallOut( Map pMap ) throws NotFoundException{
		
		return null;	
	}
	
	/**
	 * handleProperty - This function is not used in CallIn Method, nothing to do.
	 */
	@SuppressWarnings("unused")
	protected void handleProperty( Element pPropertEle, Map pData ){
		
	}
	
	/**
	 * iniMappinEntity - This function is not used in CallIn Method, return a null MappingEntity
	 * @throws NotFoundException
	 */
	@SuppressWarnings("unused")
	protected void iniMappinEntity() throws NotFoundException{
		
		setThisMappingEntity(null);
	}
	
	private String getLanguage() {
		
		Object tObj = getDataInPool("Language");
		// Returns null when no language has been stored yet, instead of failing on toString.
		if( tObj == null ) return null;
		return tObj.toString();
	}

	private void setLanguage(String language) {
		
		putDataToPool("Language",language);
	}
	
	private Map getColumnSetMap() {
	
		// The pool key is the runtime class name plus "COLMAP", for example
		// "com.welrivel.nana.services.sysintegration.tiptop.MethodColumnSetCOLMAP". A subclass
		// therefore gets its own slot.
		Object tObj = getDataInPool(getClass().getName()+"COLMAP");
		if( tObj == null ) return null;
		return (Map)tObj;
	}
	
	private void setColumnSetMap( Map columnSetMap ) {
	
		putDataToPool(getClass().getName()+"COLMAP",columnSetMap);
	}
	
}
