/*
 * Turns an organization change set into an ordered list of XML import documents. Each document has
 * an ImportOrganizationData root that wraps one element named by the transaction type. The order
 * is: user documents, substitute documents, one organization document, and then, for each
 * organization entry not marked "remove", a fixed sequence of remove, new, modify, status and
 * manager documents. The split flag and split data count are read from SyncOrgCfg in the
 * constructor. With the flag set, most steps get their own document; without it, the steps are
 * merged into fewer documents. Every document is filled through static DomainObjOperation calls
 * that take the document and return it.
 */
package com.welrivel.nana.services.sysintegration.syncorg.ws;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgEntry;
import com.welrivel.nana.services.sysintegration.syncorg.domain.data_structure.OrgEntryMap;
import com.welrivel.nana.services.sysintegration.syncorg.util.ImportOrgXML;
import com.welrivel.nana.services.sysintegration.syncorg.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The only instance state is the two split settings, so a change made through the setters affects
 * every later build made with this instance.
 */
public class ImportOrgDocBuilder
{
	private static NaNaLog		log				= NaNaLogFactory.getLog( ImportOrgDocBuilder.class );

	// whether each step and action is built into its own transaction document
	private boolean				isSplit			= false;
	/**
	 * Passed, together with the split flag, only to the user and substitute operations; the
	 * per-organization documents never read it.
	 */
	private int					splitDataCount	= 0;

	/**
	 * Reads both settings from the global SyncOrgCfg at construction time. Later changes to the
	 * configuration do not reach an existing builder unless the setters are called.
	 */
	public ImportOrgDocBuilder() throws IOException
	{
		this.setSplit( SyncOrgCfg.getInstance().getGlobalCfg().isSplitTransactionForEachStepAndAction() );
		this.setSplitDataCount( SyncOrgCfg.getInstance().getGlobalCfg().getSplitDataCount() );
	}

	/**
	 * The caller's transaction type string is used unchanged as the transaction element name in
	 * the user, substitute and organization documents. Per-organization documents instead receive
	 * an ImportOrgXML constant chosen from that string.
	 */
	public List<Document> buildImportDoc( OrgEntryMap pEntryMap, String pTransactionType ) throws ParserConfigurationException, IOException
	{
		log.info( pEntryMap.toString() );

		log.info( "Building ImportOrg Commands..." );

		List<Document> tResult = new ArrayList<Document>();

		log.debug( "  Building users..." );

		// User documents come first in the result, ahead of substitutes, organizations and every
		// per-organization step.
		List<Document> tUserDocs = buildUserDoc( pEntryMap, pTransactionType );// add new/modify user transaction elements
		tResult.addAll( tUserDocs );

		log.debug( "  Building default substitutes..." );
		List<Document> tSubsDocs = buildSubsDoc( pEntryMap, pTransactionType );// add remove/new substitute transaction elements
		tResult.addAll(tSubsDocs);

		log.debug( "  Building new organizations..." );

		// This document is added even when no entry qualifies. In that case it is a bare base
		// document whose type attribute is still "org_Tx".
		Document tNewOrgDoc = buildNewOrgDoc( pEntryMap, pTransactionType );	// add new-org transaction to doc array
		tResult.add( tNewOrgDoc );

		// Entries are processed in the order getEntryList returns them, so the documents for one
		// organization are contiguous and appear in the same order as the entries.
		for ( OrgEntry tOrgEntry : pEntryMap.getEntryList() )
		{
			if ( tOrgEntry.getAction().equals( "remove" ) )
			{
				log.warn( "'remove' of Organization action is not supported in this verion, org id:" + tOrgEntry.getOrgId() );
				continue;
			}
			List<Document> tDocs = new ArrayList<Document>();
			// Only "Normal" and "Transaction" are mapped. Any other value leaves tDocs as the
			// empty list, so that organization adds no documents and no error is raised.
			if ( pTransactionType.equals( "Normal" ) )
			{
				tDocs = this.buildImportDoc( tOrgEntry, ImportOrgXML.TRANSACTION_NORMAL );
			}
			else if ( pTransactionType.equals( "Transaction" ) )
			{
				tDocs = this.buildImportDoc( tOrgEntry, ImportOrgXML.TRANSACTION_TRANSACTION );
			}
			tResult.addAll( tDocs );
		}

		log.info( "Building ImportOrg Commands complete." );

		return tResult;
	}

	/**
	 * Builds the ordered per-organization documents. Any exception from a step is logged and
	 * rethrown as an IOException, so a partial document list is never returned.
	 */
	private List<Document> buildImportDoc( OrgEntry pOrgEntry, String pTransactionType ) throws IOException
	{
		List<Document> tResult = new ArrayList<Document>();
		// Read once so that the remove, new and modify phases for this entry all follow the same
		// mode.
		boolean isSplit = this.isSplit();

		log.info( "  Building Removing Commands..." );

		try
		{
			Document tRemoveDoc = null;
			// In split mode each remove step gets its own base document and a type attribute that
			// carries the organization id. For org id "A1" the first document is tagged
			// "remove_UserGrpRel_Tx_for_Org_A1". A document is appended even if its builder found
			// nothing to remove.
			if ( isSplit )
			{
				tRemoveDoc = this.buildImportDocBase( pTransactionType );
				// 1. Group-User 2.Employee
				tRemoveDoc = this.buildRemoveGroupUserElement( pTransactionType, pOrgEntry, tRemoveDoc );
				tRemoveDoc.getDocumentElement().setAttribute( "type", "remove_UserGrpRel_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tRemoveDoc );

				tRemoveDoc = this.buildImportDocBase( pTransactionType );
				tRemoveDoc = this.buildRemoveEmpElement( pTransactionType, pOrgEntry, tRemoveDoc );
				tRemoveDoc.getDocumentElement().setAttribute( "type", "remove_Emp_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tRemoveDoc );

				// 3.Definitions 4.Dep
				tRemoveDoc = this.buildImportDocBase( pTransactionType );
				tRemoveDoc = this.buildRemoveDefElement( pTransactionType, pOrgEntry, tRemoveDoc );
				tRemoveDoc.getDocumentElement().setAttribute( "type", "remove_Def_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tRemoveDoc );

				tRemoveDoc = this.buildImportDocBase( pTransactionType );
				tRemoveDoc = this.buildRemoveDeptElement( pTransactionType, pOrgEntry, tRemoveDoc );
				tRemoveDoc.getDocumentElement().setAttribute( "type", "remove_OrgUnit_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tRemoveDoc );

				// 5.Group
				tRemoveDoc = this.buildImportDocBase( pTransactionType );
				tRemoveDoc = this.buildRemoveGroupElement( pTransactionType, pOrgEntry, tRemoveDoc );
				tRemoveDoc.getDocumentElement().setAttribute( "type", "remove_Grp_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tRemoveDoc );

			}
			else
			{
				// In non-split mode the five remove steps write into one shared document in the
				// same order, which is tagged "remove_Tx_for_Org_" plus the org id.
				tRemoveDoc = this.buildImportDocBase( pTransactionType );
				// 1. Group-User 2.Employee
				tRemoveDoc = this.buildRemoveGroupUserElement( pTransactionType, pOrgEntry, tRemoveDoc );

				tRemoveDoc = this.buildRemoveEmpElement( pTransactionType, pOrgEntry, tRemoveDoc );

				// 3.Definitions 4.Dep
				tRemoveDoc = this.buildRemoveDefElement( pTransactionType, pOrgEntry, tRemoveDoc );

				tRemoveDoc = this.buildRemoveDeptElement( pTransactionType, pOrgEntry, tRemoveDoc );

				// 5.Group
				tRemoveDoc = this.buildRemoveGroupElement( pTransactionType, pOrgEntry, tRemoveDoc );

				tRemoveDoc.getDocumentElement().setAttribute( "type", "remove_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tRemoveDoc );

			}
			log.info( "  Building New Commands..." );

			Document tNewDoc = null;
			// New.Definitions
			if ( isSplit )
			{
				tNewDoc = this.buildImportDocBase( pTransactionType );
				tNewDoc = this.buildNewDefElement( pTransactionType, pOrgEntry, tNewDoc );

				tNewDoc.getDocumentElement().setAttribute( "type", "new_Def_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tNewDoc );

				// New.Group
				tNewDoc = this.buildImportDocBase( pTransactionType );
				tNewDoc = this.buildNewGroupElement( pTransactionType, pOrgEntry, tNewDoc );
				tNewDoc.getDocumentElement().setAttribute( "type", "new_Grp_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tNewDoc );
			}
			else
			{
				tNewDoc = this.buildImportDocBase( pTransactionType );
				tNewDoc = this.buildNewDefElement( pTransactionType, pOrgEntry, tNewDoc );
				// New.Group
				tNewDoc = this.buildNewGroupElement( pTransactionType, pOrgEntry, tNewDoc );
				tNewDoc.getDocumentElement().setAttribute( "type", "new_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tNewDoc );

			}
			// New.Dep
			Document tNewDeptDoc = this.buildImportDocBase( pTransactionType );
			tNewDeptDoc = this.buildNewDeptElement( pTransactionType, pOrgEntry, tNewDeptDoc );
			tNewDeptDoc.getDocumentElement().setAttribute( "type", "new_dept_Tx_for_Org_" + pOrgEntry.getOrgId() );
			tResult.add( tNewDeptDoc );

			// New.Employee
			Document tNewEmpDoc = this.buildImportDocBase( pTransactionType );
			tNewEmpDoc = this.buildEmpUserElement( pTransactionType, pOrgEntry, tNewEmpDoc );
			tNewEmpDoc.getDocumentElement().setAttribute( "type", "new_Emp_Tx_for_Org_" + pOrgEntry.getOrgId() );
			tResult.add( tNewEmpDoc );

			Document tModifyDoc = null;

			log.info( "  Building Modify Commands..." );

			// Split mode produces seven modify documents in the order listed below, each tagged
			// with its own "update_..._Tx_for_Org_" type.
			if ( isSplit )
			{
				// separate update transactions:
				// 1.Update.Lv;
				// 2.Update.Dep;
				// 3.Update.Group;
				// 4.Update.Employee;
				// 5.Update.relation-units-units
				// 6.Update.Group_User_Relation
				// 7.Function/Title/Role Assignment

				//modify lvs
				log.info( "  Building Modify Commands:Lvls" );

				tModifyDoc = this.buildImportDocBase( pTransactionType );
				tModifyDoc = this.buildModifyLvDefElement( pTransactionType, pOrgEntry, tModifyDoc );		
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_LvDef_Tx_for_Org_" + pOrgEntry.getOrgId() );			
				tResult.add( tModifyDoc );

				//modify units
				log.info( "  Building Modify Commands:OrgUnits" );

				tModifyDoc = this.buildImportDocBase( pTransactionType );
				tModifyDoc = this.buildModifyDeptElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_OrgUnit_Tx_for_Org_" + pOrgEntry.getOrgId() );
			
				tResult.add( tModifyDoc );

				//modify groups
				log.info( "  Building Modify Commands:Groups" );

				tModifyDoc = this.buildImportDocBase( pTransactionType );
				tModifyDoc = this.buildModifyGroupElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_Grp_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tModifyDoc );

				//modify employees
				tModifyDoc = this.buildImportDocBase( pTransactionType );
				log.info( "  Building Modify Commands:Employees" );

				tModifyDoc = this.buildModifytEmpElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_Emp_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tModifyDoc );

				//create relations between units
				tModifyDoc = this.buildImportDocBase( pTransactionType );
				log.info( "  Building Modify Commands:OrgUnit_Relations" );

				tModifyDoc = this.buildDeptRelationElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_UnitRel_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tModifyDoc );

				//create new relations between groups and user
				tModifyDoc = this.buildImportDocBase( pTransactionType );
				log.info( "  Building Modify Commands:Group_User_Relations" );

				tModifyDoc = this.buildNewGroupUserElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_GrpUser_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tModifyDoc );

				//function/title/role assignment
				log.info( "  Building Function Commands..." );
				// Function, title and role changes share a single document tagged
				// "update_UserUnitRel_Tx_for_Org_". For each kind, the removes are written before
				// the adds. This grouping is the same in both modes.
				tModifyDoc = this.buildImportDocBase( pTransactionType );
				tModifyDoc = this.buildRemoveFunctionElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc = this.buildNewFunctionElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_UserUnitRel_Tx_for_Org_" + pOrgEntry.getOrgId() );

				log.info( "  Building Title Commands..." );

				tModifyDoc = this.buildRemoveTitleElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc = this.buildNewTitleElement( pTransactionType, pOrgEntry, tModifyDoc );

				log.info( "  Building Role Commands..." );

				tModifyDoc = this.buildRemoveRoleElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc = this.buildNewRoleElement( pTransactionType, pOrgEntry, tModifyDoc );

				tResult.add( tModifyDoc );

			}
			else
			{
				// Non-split mode writes the six modify steps, levels through group-user relations,
				// into one "update_Tx_for_Org_" document. Function, title and role changes then
				// follow in a separate document.
				tModifyDoc = this.buildImportDocBase( pTransactionType );

				log.info( "  Building Modify Commands:Lvls" );
				tModifyDoc = this.buildModifyLvDefElement( pTransactionType, pOrgEntry, tModifyDoc );

				log.info( "  Building Modify Commands:OrgUnits" );

				tModifyDoc = this.buildModifyDeptElement( pTransactionType, pOrgEntry, tModifyDoc );

				log.info( "  Building Modify Commands:Groups" );
				tModifyDoc = this.buildModifyGroupElement( pTransactionType, pOrgEntry, tModifyDoc );
				log.info( "  Building Modify Commands:Employees" );

				tModifyDoc = this.buildModifytEmpElement( pTransactionType, pOrgEntry, tModifyDoc );

				log.info( "  Building Modify Commands:OrgUnit_Relations" );

				tModifyDoc = this.buildDeptRelationElement( pTransactionType, pOrgEntry, tModifyDoc );

				log.info( "  Building Modify Commands:Group_User_Relations" );

				tModifyDoc = this.buildNewGroupUserElement( pTransactionType, pOrgEntry, tModifyDoc );

				tModifyDoc.getDocumentElement().setAttribute( "type", "update_Tx_for_Org_" + pOrgEntry.getOrgId() );
				tResult.add( tModifyDoc );

				log.info( "  Building Function Commands..." );
				tModifyDoc = this.buildImportDocBase( pTransactionType );
				tModifyDoc = this.buildRemoveFunctionElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc = this.buildNewFunctionElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc.getDocumentElement().setAttribute( "type", "update_UserUnitRel_Tx_for_Org_" + pOrgEntry.getOrgId() );

				log.info( "  Building Title Commands..." );

				tModifyDoc = this.buildRemoveTitleElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc = this.buildNewTitleElement( pTransactionType, pOrgEntry, tModifyDoc );

				log.info( "  Building Role Commands..." );

				tModifyDoc = this.buildRemoveRoleElement( pTransactionType, pOrgEntry, tModifyDoc );
				tModifyDoc = this.buildNewRoleElement( pTransactionType, pOrgEntry, tModifyDoc );

				tResult.add( tModifyDoc );

			}

			// The unit status document is always appended, even when buildDeptStatus adds nothing
			// to it.
			Document tStatusDoc = this.buildImportDocBase( pTransactionType );

			log.info( "  Building Modify Commands:OrgUnit_Status" );

			tStatusDoc = this.buildDeptStatus( pTransactionType, pOrgEntry, tStatusDoc );
			tStatusDoc.getDocumentElement().setAttribute( "type", "update_UnitStatus_Tx_for_Org_" + pOrgEntry.getOrgId() );
			tResult.add( tStatusDoc );


			// Manager changes come last for each organization, after the unit status document.
			Document tMgrDoc = this.buildImportDocBase( pTransactionType );

			log.info( "  Building OrgUnit Manager Commands..." );
			tMgrDoc = this.buildModifyDeptManagerElement( pTransactionType, pOrgEntry, tMgrDoc );
			tMgrDoc.getDocumentElement().setAttribute( "type", "unit_mgr_Tx_for_Org_" + pOrgEntry.getOrgId() );
			tResult.add( tMgrDoc );

			
		}

		catch ( Exception e )
		{
			log.error( e );
			e.printStackTrace();
			throw new IOException( "Building import documents failed for org " + pOrgEntry.getOrgId(), e );
		}

		// Each kept entry yields a fixed number of documents whatever its lists contain. Split
		// mode gives 5 remove + 2 new + 1 department + 1 employee + 7 modify + 1 status + 1
		// manager = 18. Non-split mode gives 1 + 1 + 1 + 1 + 2 + 1 + 1 = 8.
		return tResult;
	}

	/**
	 * Collects organization-level elements for every entry into one shared document. This is
	 * separate from the per-organization documents that buildImportDoc produces later.
	 */
	private Document buildNewOrgDoc( OrgEntryMap pEntryMap, String pTransactionType ) throws ParserConfigurationException
	{
		Document tDoc = null;

		tDoc = this.buildImportDocBase( pTransactionType );
		for ( OrgEntry tEntry : pEntryMap.getEntryList() )
		{
			// "add" entries use the four-argument orgOperation with true, while qualifying
			// "modify" entries pass false. "add".equals also means an entry with a null action is
			// skipped here.
			if ( "add".equals( tEntry.getAction() ) )
			{
				DomainObjOperation.orgOperation( tEntry.getOrgId(), tEntry.getOrgName(), tDoc, true );
			}
			else if ( "modify".equals( tEntry.getAction() ) )
			{
				// A "modify" entry contributes an organization element only when isEmpty and
				// isOrgChanged are both true.
				if ( tEntry.isEmpty() )
				{

					if ( tEntry.isOrgChanged() )
					{
						DomainObjOperation.orgOperation( tEntry.getOrgId(), tEntry.getOrgName(), tDoc, false );
					}
				}
			}
		}

		tDoc.getDocumentElement().setAttribute( "type", "org_Tx" );

		return tDoc;

	}

	/**
	 * Without split, the add and modify operations write into the same base document. The add
	 * result is kept only when the modify list is empty; when both lists are non-empty, only the
	 * list returned by the modify call is added. When both lists are empty the result is an empty
	 * list, not a document.
	 */
	private List<Document> buildUserDoc( OrgEntryMap pEntryMap, String pTransactionType ) throws ParserConfigurationException, IOException
	{
		List<Document> tDocAry = new ArrayList<Document>();
		List<Document> tDocAryTmp = new ArrayList<Document>();
		Document tDoc = this.buildImportDocBase( pTransactionType );
		if ( pEntryMap.getNewUserList().size() > 0 )
		{
			tDocAryTmp = DomainObjOperation.userOperation( "add", tDoc, pEntryMap.getNewUserList(), this.getSplitDataCount(), isSplit() );
		}

		// In split mode the add result is kept as soon as it is produced, and modify users get a
		// fresh base document so the two operations never share one.
		if ( isSplit() )
		{
			tDocAry.addAll( tDocAryTmp );
			tDoc = this.buildImportDocBase( pTransactionType );
		}

		if ( pEntryMap.getModifyUserList().size() > 0 )
		{
			tDocAryTmp = DomainObjOperation.userOperation( "modify", tDoc, pEntryMap.getModifyUserList(), this.getSplitDataCount(), isSplit() );
			tDocAry.addAll( tDocAryTmp );
		}
		else
		{
			// This covers non-split mode with no modify users, where tDocAryTmp still holds the
			// add result, or an empty list if there were no new users.
			if ( !isSplit() )
			{
				tDocAry.addAll( tDocAryTmp );
			}
		}

		return tDocAry;
	}

	/**
	 * Follows the same rules as buildUserDoc, with removes in the place of adds and adds in the
	 * place of modifies. Removed substitutes are therefore placed ahead of new ones, and without
	 * split both write into one base document.
	 */
	private List<Document> buildSubsDoc( OrgEntryMap pEntryMap, String pTransactionType ) throws ParserConfigurationException, IOException
	{
		List<Document> tDocAry = new ArrayList<Document>();
		List<Document> tDocAryTmp = new ArrayList<Document>();

		Document tDoc = this.buildImportDocBase( pTransactionType );
		
		if ( pEntryMap.getRemoveSubstitueList().size() > 0 )
		{
			if(log.isDebugEnabled())
				log.debug( "build remove substitute definition, size:" + pEntryMap.getRemoveSubstitueList().size());
			tDocAryTmp = DomainObjOperation.subsOperation( "remove", tDoc, pEntryMap.getRemoveSubstitueList(), this.getSplitDataCount(), isSplit() );		
		}

		if ( isSplit() )
		{
			tDocAry.addAll( tDocAryTmp );
			tDoc = this.buildImportDocBase( pTransactionType ); 
		}
		
		if ( pEntryMap.getNewSubstitueList().size() > 0 )
		{
			if(log.isDebugEnabled())
				log.debug( "build new substitute definition, size:" + pEntryMap.getNewSubstitueList().size());
			tDocAryTmp = DomainObjOperation.subsOperation( "add", tDoc, pEntryMap.getNewSubstitueList(), this.getSplitDataCount(), isSplit() );
			tDocAry.addAll( tDocAryTmp );

		}else{
			if(!isSplit())
				tDocAry.addAll( tDocAryTmp );
		}
		
		// Serializes every substitute document at debug level, prefixed with its index from zero,
		// e.g. "0-" for the first.
		if(log.isDebugEnabled())
		{
			log.debug( "build substitute definition complete" );
			int i=0;
			for(Document tDoc2 : tDocAry)
			{
				log.debug(i+"-"+XmlHelper.getXmlString( tDoc2));
				i++;
			}
		}

		return tDocAry;
	}

	/**
	 * If any of the five new-definition lists is non-empty, all five add operations run, including
	 * those for empty lists. They follow an organization "modify" element in the order function,
	 * title, role, function level, department level. If all five lists are empty the document is
	 * returned untouched.
	 */
	private Document buildNewDefElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{

		boolean isNewOrg = false;
		if ( pOrgEntry.getNewFunctionDefList().size() > 0 || pOrgEntry.getNewTitleDefList().size() > 0 || pOrgEntry.getNewFuncLvDefList().size() > 0
		      || pOrgEntry.getNewDeptLvDefList().size() > 0 || pOrgEntry.getNewRoleDefList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );

			pDoc = DomainObjOperation.funcDefOperation( "add", pDoc, pOrgEntry.getNewFunctionDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
			pDoc = DomainObjOperation.titleDefOperation( "add", pDoc, pOrgEntry.getNewTitleDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );

			pDoc = DomainObjOperation.roleDefOperation( "add", pDoc, pOrgEntry.getNewRoleDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
			pDoc = DomainObjOperation.funcLvDefOperation( "add", pDoc, pOrgEntry.getNewFuncLvDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
			pDoc = DomainObjOperation.deptLvDefOperation( "add", pDoc, pOrgEntry.getNewDeptLvDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );

		}
		return pDoc;
	}

	/**
	 * Writes an organization "modify" element and then the new departments, passing false as the
	 * fourth deptOperation argument. An empty list leaves the document unchanged.
	 */
	private Document buildNewDeptElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getNewDepartmentList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );
			pDoc = DomainObjOperation.deptOperation( "add", pDoc, pOrgEntry.getNewDepartmentList(), false, isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Has the same shape as buildNewDeptElement but uses the "modify" operation on the modified
	 * department list.
	 */
	private Document buildModifyDeptElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getModifyDepartmentList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );
			pDoc = DomainObjOperation.deptOperation( "modify", pDoc, pOrgEntry.getModifyDepartmentList(), false, isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes an organization "modify" element and then the new groups, but only when the new group
	 * list is non-empty.
	 */
	private Document buildNewGroupElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;


		if ( pOrgEntry.getNewGroupList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );
			pDoc = DomainObjOperation.grpOperation( "add", pDoc, pOrgEntry.getNewGroupList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Has the same shape as buildNewGroupElement but uses the "modify" operation on the modified
	 * group list.
	 */
	private Document buildModifyGroupElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getModifyGroupList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );
			pDoc = DomainObjOperation.grpOperation( "modify", pDoc, pOrgEntry.getModifyGroupList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes an organization "modify" element and then the new employees; an empty list leaves the
	 * document unchanged.
	 */
	private Document buildEmpUserElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getNewEmpList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );
			pDoc = DomainObjOperation.empOperation( "add", pDoc, pOrgEntry.getNewEmpList(), isNewOrg, pOrgEntry.getOrgId(), pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Has the same shape as buildEmpUserElement but uses the "modify" operation on the modified
	 * employee list.
	 */
	private Document buildModifytEmpElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getModifyEmpList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );
			pDoc = DomainObjOperation.empOperation( "modify", pDoc, pOrgEntry.getModifyEmpList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Employees on the leave list are written with the "remove" operation, after an organization
	 * "modify" element.
	 */
	private Document buildRemoveEmpElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getLeaveEmpList().size() > 0 )
		{
			pDoc = DomainObjOperation.orgOperation( "modify", pOrgEntry.getOrgId(), pOrgEntry.getOrgName(), pDoc, isNewOrg );
			pDoc = DomainObjOperation.empOperation( "remove", pDoc, pOrgEntry.getLeaveEmpList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;

	}

	/**
	 * Unlike the department and employee builders, this one writes no organization element before
	 * the unit-to-unit relations.
	 */
	private Document buildDeptRelationElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getNewDeptRelationList().size() > 0 )
		{
			pDoc = DomainObjOperation.unit2Unitoperation( pDoc, pOrgEntry.getNewDeptRelationList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes function removals straight into the document, with no organization element before
	 * them. buildImportDoc calls it before buildNewFunctionElement on the same document.
	 */
	private Document buildRemoveFunctionElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getRemoveFunctionList().size() > 0 )
		{
			pDoc = DomainObjOperation.functionOperation( "remove", pDoc, pOrgEntry.getRemoveFunctionList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes title removals with no organization element before them; in buildImportDoc it runs
	 * before the title adds.
	 */
	private Document buildRemoveTitleElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getRemoveTitleList().size() > 0 )
		{
			pDoc = DomainObjOperation.titleOperation( "remove", pDoc, pOrgEntry.getRemoveTitleList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes role removals with no organization element before them; in buildImportDoc it runs
	 * before the role adds.
	 */
	private Document buildRemoveRoleElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getRemoveRoleList().size() > 0 )
		{
			pDoc = DomainObjOperation.roleOperation( "remove", pDoc, pOrgEntry.getRemoveRoleList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes group-user relation removals through Grp2User. This is the first remove step in
	 * buildImportDoc.
	 */
	private Document buildRemoveGroupUserElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getRemoveGroupUserList().size() > 0 )
		{
			pDoc = DomainObjOperation.Grp2User( "remove", pDoc, pOrgEntry.getRemoveGroupUserList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;

	}

	/**
	 * Writes function additions into the document already used for function removals.
	 */
	private Document buildNewFunctionElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getNewFunctionList().size() > 0 )
		{
			pDoc = DomainObjOperation.functionOperation( "add", pDoc, pOrgEntry.getNewFunctionList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes title additions after the title removals in the shared function/title/role document.
	 */
	private Document buildNewTitleElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getNewTitleList().size() > 0 )
		{
			pDoc = DomainObjOperation.titleOperation( "add", pDoc, pOrgEntry.getNewTitleList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes role additions as the last step of the shared function/title/role document.
	 */
	private Document buildNewRoleElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getNewRoleList().size() > 0 )
		{
			pDoc = DomainObjOperation.roleOperation( "add", pDoc, pOrgEntry.getNewRoleList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes new group-user relations through Grp2User. It runs after the group and employee
	 * modify steps in both modes.
	 */
	private Document buildNewGroupUserElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getNewGroupUserList().size() > 0 )
		{
			pDoc = DomainObjOperation.Grp2User( "add", pDoc, pOrgEntry.getNewGroupUserList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;

	}

	/**
	 * This is the only department call that passes true as deptOperation's fourth argument; the
	 * new, modify and remove department builders pass false.
	 */
	private Document buildModifyDeptManagerElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getModifyDeptManagerList().size() > 0 )
		{

			pDoc = DomainObjOperation.deptOperation( "modify", pDoc, pOrgEntry.getModifyDeptManagerList(), true, isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * The two level lists are checked independently, so either or both may be written. Department
	 * levels are always written before function levels.
	 */
	private Document buildModifyLvDefElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getModifyDeptLvDefList().size() > 0) {
			pDoc = DomainObjOperation.deptLvDefOperation( "modify", pDoc, pOrgEntry.getModifyDeptLvDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}
		if ( pOrgEntry.getModifyFuncLvDefList().size() > 0) {

			pDoc = DomainObjOperation.funcLvDefOperation( "modify", pDoc, pOrgEntry.getModifyFuncLvDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}
	
	/**
	 * If any of the five remove-definition lists is non-empty, all five remove operations run,
	 * including those for empty lists. No organization element is written first.
	 */
	private Document buildRemoveDefElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getRemoveFunctionDefList().size() > 0 || pOrgEntry.getRemoveTitleDefList().size() > 0
		      || pOrgEntry.getRemoveFuncLvDefList().size() > 0 || pOrgEntry.getRemoveDeptLvDefList().size() > 0
		      || pOrgEntry.getRemoveRoleDefList().size() > 0 )
		{

			pDoc = DomainObjOperation.funcDefOperation( "remove", pDoc, pOrgEntry.getRemoveFunctionDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
			pDoc = DomainObjOperation.titleDefOperation( "remove", pDoc, pOrgEntry.getRemoveTitleDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );

			pDoc = DomainObjOperation.roleDefOperation( "remove", pDoc, pOrgEntry.getRemoveRoleDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
			pDoc = DomainObjOperation.funcLvDefOperation( "remove", pDoc, pOrgEntry.getRemoveFuncLvDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
			pDoc = DomainObjOperation.deptLvDefOperation( "remove", pDoc, pOrgEntry.getRemoveDeptLvDefList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes department removals with false as the fourth deptOperation argument and no
	 * organization element before them.
	 */
	private Document buildRemoveDeptElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getRemoveDepartmentList().size() > 0 )
		{

			pDoc = DomainObjOperation.deptOperation( "remove", pDoc, pOrgEntry.getRemoveDepartmentList(), false, isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Writes group removals. This is the last remove step, after departments and definitions.
	 */
	private Document buildRemoveGroupElement( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.getRemoveGroupList().size() > 0 )
		{

			pDoc = DomainObjOperation.grpOperation( "remove", pDoc, pOrgEntry.getRemoveGroupList(), isNewOrg, pOrgEntry.getOrgId(),
			      pOrgEntry.getOrgName() );
		}

		return pDoc;
	}

	/**
	 * Both conditions must hold: isUnitStatusValidOK must be true and the status change list must
	 * be non-empty. Otherwise the document is returned as it came in.
	 */
	private Document buildDeptStatus( String pTranxType, OrgEntry pOrgEntry, Document pDoc ) throws Exception
	{
		boolean isNewOrg = false;

		if ( pOrgEntry.isUnitStatusValidOK() )
		{
			if ( pOrgEntry.getDeptStatusChangeList().size() > 0 )
			{
				pDoc = DomainObjOperation.deptStatusOperation( pDoc, pOrgEntry.getDeptStatusChangeList(), isNewOrg, pOrgEntry.getOrgId(),
				      pOrgEntry.getOrgName() );
			}
		}

		return pDoc;
	}

	/**
	 * Creates a new factory and a new document on each call, so no document is shared unless a
	 * caller passes it on. For a type of "X" the result is an ImportOrganizationData element
	 * holding one empty X element.
	 */
	private Document buildImportDocBase( String pTranxType ) throws ParserConfigurationException
	{
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document tDoc = builder.newDocument();
		Element tRoot = tDoc.createElement( "ImportOrganizationData" );
		Element tTransaction = tDoc.createElement( pTranxType );
		tRoot.appendChild( tTransaction );
		tDoc.appendChild( tRoot );

		return tDoc;
	}

	/**
	 * Declares IOException although it only returns the field, so every caller in this class must
	 * run where IOException is allowed.
	 */
	public boolean isSplit() throws IOException
	{
		return isSplit;
	}

	/**
	 * Changes the mode only for builds made after this call; documents already built keep their
	 * layout.
	 */
	public void setSplit( boolean pIsSplit )
	{
		this.isSplit = pIsSplit;
	}

	public int getSplitDataCount()
	{
		return splitDataCount;
	}

	/**
	 * The new count reaches only later user and substitute operations.
	 */
	public void setSplitDataCount( int pSplitDataCount )
	{
		this.splitDataCount = pSplitDataCount;
	}

}
