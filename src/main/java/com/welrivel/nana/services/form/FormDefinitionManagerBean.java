/*
 * Session bean that manages form definitions and the container items that hold their versions: it
 * finds, checks out, creates, versions, publishes, abolishes and deletes definitions, and keeps
 * per-user temporary design copies. Almost all work is passed to one lazily created
 * form-definition DAO. The container item read by checkout goes through direct JDBC instead, and
 * images come from a persistent-object helper. The saved session context lets the write operations
 * mark the container transaction rollback-only when a DAO write fails. Checkout records the caller
 * as the item's checkout user, undoCheckout clears it only for that same user, and update retires
 * the current latest version before adding the new one as released.
 */
package com.welrivel.nana.services.form;

import com.welrivel.nana.domain.form.DesignTempFile;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormDefinitionCmItem;
import com.welrivel.nana.domain.form.FormDefinitionCmItemForJDBC;
import com.welrivel.nana.domain.form.FormDefinitionStyle;
import com.welrivel.nana.domain.form.ImageElementDefinition;
import com.welrivel.nana.domain.form.PublicationStatusType;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dmm.bizlogic.IFormInsMaintainService;
import com.welrivel.nana.services.dmm.bizlogic.QServiceProvider;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.exception.CannotCheckoutException;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class FormDefinitionManagerBean implements SessionBean {
	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set by the container in setSessionContext and used only to call setRollbackOnly when a DAO
	 * write fails, so the surrounding transaction is undone instead of committed.
	 */
	private SessionContext ctx;
	/**
	 * Created on first use by getFormDefDAO and then reused by every call on this bean instance.
	 */
	private IFormDefinitionDAO formDefDAO;
	
	private PersistentObjectHelper objectHelper = null;
	private NaNaLog log;
	
	/**
	 * Creates the logger on demand, so logging still works after ejbRemove has cleared the field
	 * through setLog(null).
	 */
	private NaNaLog getLog() {
		if ( log == null ) {
			log = NaNaLogFactory.getLog(getClass());
		}
		return log;
	}
	private PersistentObjectHelper getObjectHelper() {
		if ( objectHelper == null ) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}
	
	private void setLog(NaNaLog pNewValue) {
		log = pNewValue;
	}
	
	/**
	 * The DAO comes from the OJB factory, not from the JDBC path that getFormDefinitionCmItem
	 * uses.
	 */
	private IFormDefinitionDAO getFormDefDAO() {
		if (formDefDAO == null) {
			formDefDAO = DAOFactory
					.getDAOFactory(DAOFactory.OJB_FACTORY)
					.getFormDefinitionDAO();
		}
		
		return formDefDAO;
	}

	public void ejbCreate() throws CreateException {
		getLog().info("Session bean "+getClass().getName()+" created.");
		
	}



	public void ejbRemove() {
		getLog().info("Session bean "+getClass().getName()+" removed.");
		setLog(null);	
	}

	public void ejbActivate() throws EJBException {
		getLog().info("Session bean "+getClass().getName()+" activated.");
		

	}

	public void ejbPassivate() throws EJBException {
		getLog().info("Session bean "+getClass().getName()+" passivated.");
		

	}

	public void setSessionContext(SessionContext context)
			throws EJBException {
		this.ctx = context;
		

	}
	
	/**
	 * Loads the full definition by OID with the DAO's true flag, and logs the elapsed time at
	 * debug level. For example, 1530 ms is logged as 1.53 sec because the difference is divided by
	 * 1000.0. A DAOException is logged and rethrown as a ServiceException.
	 */
	public FormDefinition findFormDefinition(String pFormDefinitionOID) 
					throws NotFoundException, ServiceException {
		long tStartTime = System.currentTimeMillis();
		FormDefinition tRtnFormDef = null;
		IFormDefinitionDAO tFormDefDAO = getFormDefDAO();
		
		try {
			tRtnFormDef = tFormDefDAO.getFormDefDTO(pFormDefinitionOID,true);
		} catch ( DAOException ex ) {
			getLog().error(ex);
			throw new ServiceException(ex);
		}
		//獲得結束時間  
		long tEndTime = System.currentTimeMillis();  
		//輸出程序運行時間  
		double tDurTime = ((tEndTime-tStartTime)/1000.0);
		//輸出查詢時間
		getLog().debug("Finding the FormDefinition spent "+tDurTime+" sec.");
		
		return tRtnFormDef;
	}
	
	public String findFormScript(String pFrmDefOID) throws NotFoundException {
		return getFormDefDAO().findFormScript(pFrmDefOID);
	}
	
	/**
	 * Looks up the definition with findFormDef and returns only its id. A DAOException becomes a
	 * ServiceException.
	 */
	public String getFormId(String pFormDefinitionOID) 
			throws NotFoundException, ServiceException {
		FormDefinition tRtnFormDef = null;
		try {
			tRtnFormDef = getFormDefDAO().findFormDef(pFormDefinitionOID);
		} catch (DAOException ex) {
			getLog().error(ex);
			throw new ServiceException(ex);
		}
		return tRtnFormDef.getId();
	}
	
	/**
	 * Loads the design copy saved by this user for this definition OID and turns it into a
	 * FormDefinition. Checkout calls it to prefer a user's unsaved work over the stored version.
	 */
	private FormDefinition fetchFormDefFromTempFile
			(String pFormDefinitionOID, String pCheckoutUserOID) 
					throws ServiceException, NotFoundException {
		IFormDefinitionDAO tFormDefDAO = getFormDefDAO();
		DesignTempFile tDesignTempFile = null;
		try {
			tDesignTempFile = tFormDefDAO.findFormDesignTempFile
					(pFormDefinitionOID, pCheckoutUserOID);	
		} catch ( DAOException ex ) {
			getLog().error(ex);
			throw new ServiceException(ex);
		}
		
		return tDesignTempFile.convertTempFileToFormDefinition();
	}
	
	/**
	 * Returns the definition the caller should edit and, if the item is free, records the caller
	 * as its checkout user. Both arguments must be non-null, otherwise IllegalArgumentException is
	 * thrown. The container item is read through JDBC so that its current checkout user can be
	 * seen.
	 */
	public FormDefinition checkout (String pFormDefCmItemOID,
				String pCheckoutUserOID) throws NotFoundException, 
				CannotCheckoutException, ServiceException {
		IFormDefinitionDAO tFormDefinitionDAO = getFormDefDAO();
		DateFormat formatter ; 
        formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
		
		FormDefinition tFormDefinition  = null;
		FormDefinition tFormDefinitionDTO = null;
		
		
		if ( pFormDefCmItemOID == null ) {
			String tErrMsg = "The argument 'pFormDefCmItemOID' cannot be null.";
			getLog().error(tErrMsg);
			throw new IllegalArgumentException(tErrMsg);
		}
		
		if ( pCheckoutUserOID == null ) {
			String tErrMsg = "The argument 'pCheckoutUserOID' cannot be null.";
			getLog().error(tErrMsg);
			throw new IllegalArgumentException(tErrMsg);
		}
		
		FormDefinitionCmItemForJDBC tFormDefinitionCmItemForJDBC = getFormDefinitionCmItem(pFormDefCmItemOID);
		// These warn-level lines only time the steps of checkout, using the GMT clock formatted
		// down to milliseconds.
		log.warn("FindFormDefCmItem End : " +  formatter.format( new Date(DateTimeUtil.getGMTNow().getTime())));
		
		// A non-empty checkout user means the item is already checked out. Only that same user
		// gets past this branch. A null or empty checkout user goes to the else branch and checks
		// the item out for the caller.
		if ( tFormDefinitionCmItemForJDBC.getCheckoutUserOID() != null 
									&& !tFormDefinitionCmItemForJDBC.getCheckoutUserOID().equals("")) {
			// Already checked out: only the same user may continue
			String tCheckoutUserOID = tFormDefinitionCmItemForJDBC.getCheckoutUserOID();
			if(!pCheckoutUserOID.equals(tCheckoutUserOID)) {
				String tErrMsg = "Checkout error!!The formDefintion has been checkout by anthor user. User OID = '"
					+tFormDefinitionCmItemForJDBC.getCheckoutUserOID()+"'.";
				getLog().error(tErrMsg);
				throw new CannotCheckoutException(tErrMsg);
			}
			
			// find the latest version FormDefinition
			String tFormDefinitionOID = null;
			try{
				tFormDefinition = tFormDefinitionDAO.findTheLatestVersion(
	 					tFormDefinitionCmItemForJDBC.getOID(), 
	 					tFormDefinitionCmItemForJDBC.getId(), 
	 					tFormDefinitionCmItemForJDBC.getLastVersion());
				tFormDefinitionOID = tFormDefinition.getOID();
			} catch (DAOException ex) {
				String tErrMsg = "Fail to find the latest version FormDefinition of FormDefinitionCmItem."
					+" FormDefinitionCmItem OID = '"+tFormDefinitionCmItemForJDBC.getOID()+"'";
				getLog().error(tErrMsg,ex);
					throw new NotFoundException(tErrMsg,ex);
			} 
			
//			 fetch FormDefinition from DesignTempFile
			try {
				// For a user who re-enters checkout, their own saved temp design comes first. A
				// NotFoundException or any other failure here is only logged, and the code falls
				// through to the stored definition below.
				tFormDefinitionDTO =  fetchFormDefFromTempFile(tFormDefinitionOID,pCheckoutUserOID);
			} catch (NotFoundException e) {
				getLog().info("Can not find FormDefFromTempFile of FormDefinition that saved by user."
						+"FormDefinitionOID = " + tFormDefinitionOID + ", UserOID = " + pCheckoutUserOID);
				tFormDefinitionDTO = null;
			} catch (Exception e ) {
				getLog().warn("Fetch FormDefFromTempFile error.ErrMessage : " +  e.getMessage() + ".\n"
						+"FormDefinitionOID = " + tFormDefinitionOID + ", UserOID = " + pCheckoutUserOID);
			tFormDefinitionDTO = null;
			}
			
			
			
			// fetch FormDefinition from FormDefinitionTable
			if ( tFormDefinitionDTO == null ) {
				try {
					tFormDefinitionDTO =  tFormDefinitionDAO.getFormDefDTO
									(tFormDefinition.getOID(),true);
				} catch ( DAOException ex ) {
				getLog().error(ex);
				throw new ServiceException(ex);
				}
			}
		} else {
			//find the latest version FormDefinition
			
			log.warn("FindLatestVer Begin : " +  formatter.format( new Date(DateTimeUtil.getGMTNow().getTime())));
			// The latest version is looked up before the item is marked as checked out, so a
			// missing version throws NotFoundException and the item stays unmarked.
			try{
				tFormDefinition = tFormDefinitionDAO.findTheLatestVersion(
	 					tFormDefinitionCmItemForJDBC.getOID(), 
	 					tFormDefinitionCmItemForJDBC.getId(), 
	 					tFormDefinitionCmItemForJDBC.getLastVersion());
			} catch (DAOException ex) {
				String tErrMsg = "Fail to find the latest version FormDefinition of FormDefinitionCmItem."
					+" FormDefinitionCmItem OID = '"+tFormDefinitionCmItemForJDBC.getOID()+"'";
				getLog().error(tErrMsg,ex);
					throw new NotFoundException(tErrMsg,ex);
			} 
			
			//update FormDefinitionCmItem for checkout
			Timestamp tNow = DateTimeUtil.getGMTNow();
			tFormDefinitionDAO.updateFormCmItemForCheckout(tFormDefinitionCmItemForJDBC.getOID(), pCheckoutUserOID, tNow);
			
			log.warn("UpFormCmItem End : " +  formatter.format( new Date(DateTimeUtil.getGMTNow().getTime())));
			//fetch FormDefinition
			try {
				log.warn("GetFormDefDTO Begin : " +  formatter.format( new Date(DateTimeUtil.getGMTNow().getTime())));
				tFormDefinitionDTO =  tFormDefinitionDAO.getFormDefDTO
											(tFormDefinition.getOID(),true);
				
				log.warn("GetFormDefDTO End : " +  formatter.format( new Date(DateTimeUtil.getGMTNow().getTime())));
			} catch ( DAOException ex ) {
							getLog().error(ex);
							throw new ServiceException(ex);
			}
		}
		
		return tFormDefinitionDTO;
	}
	
	/**
	 * Releases a checkout by setting the item's checkout user and time to null. This happens only
	 * when the stored checkout user equals pCheckoutUserOID. If nobody holds the item, or the
	 * caller passes null, the equality check fails and a ServiceException is thrown.
	 */
	public void undoCheckout(String pFormDefCmItemOID,
						String pCheckoutUserOID) 
							throws NotFoundException,  ServiceException {
			
		FormDefinitionCmItem tFormDefCmItem = null;
		if ( pFormDefCmItemOID == null ) {
			String tErrMsg = "The arguement 'pFormDefCmItemOID' cannot be null.";
			getLog().error(tErrMsg);
			throw new IllegalArgumentException(tErrMsg);
		}
		
		
		IFormDefinitionDAO tFormDefDAO = getFormDefDAO();
		
		

		try {
			tFormDefCmItem = tFormDefDAO.findFormDefCmItem(pFormDefCmItemOID);
		} catch ( DAOException ex ) {
			log.error(ex);
			throw new ServiceException(ex);
		}
		if ( tFormDefCmItem.getCheckoutUserOID() != null
				&& tFormDefCmItem.getCheckoutUserOID().equals(pCheckoutUserOID) ) {
			tFormDefDAO.updateFormCmItemForCheckout(pFormDefCmItemOID,null,null);
		} else {
			// error
			String tErrMsg = "FormDefinition has been checkout by the other user (OID = "
				+tFormDefCmItem.getCheckoutUserOID()+"). Cannot undoCheckout by the user ( OID = "+pCheckoutUserOID+")";
			getLog().error(tErrMsg);
			throw new ServiceException(tErrMsg);
		}
	}
	
	/**
	 * Creates the definition under the fixed default category OID also used by saveAsTemp and
	 * saveAsNew.
	 */
	public FormDefinitionCmItem create (FormDefinition pFormDefinition) 
			throws  CannotCreateException, ServiceException {
		return create(pFormDefinition, "9999999999999999FormCategoryRoot");
	}

	/**
	 * Checks the arguments, then makes sure the form's tables still fit any DMM form instances,
	 * then creates the container item and its first definition. A missing definition, an empty
	 * category or an empty author name throws IllegalArgumentException before anything is written.
	 */
	public FormDefinitionCmItem create (FormDefinition pFormDefinition,
				String pFormCategoryOID) throws  CannotCreateException, 
				ServiceException {
		long tStartTime = System.currentTimeMillis();
		if ( pFormDefinition == null ) {
			String tErrMsg = "The argument 'pFormDefinition' cannot be null.";
			throw new IllegalArgumentException(tErrMsg);
		}
	
	
		if ( pFormCategoryOID == null || "".equals(pFormCategoryOID)) {
			String tErrMsg = "The argument 'pFormCateogryOID' cannot be null or empty.";
			throw new IllegalArgumentException(tErrMsg);
		}
		
		if ( pFormDefinition.getAuthorName() == null || "".equals(pFormDefinition.getAuthorName())) {
			String tErrMsg = "AuthorName of the argument 'pFormDefinition' cannot be null or empty.";
			throw new IllegalArgumentException(tErrMsg);
		}
		
//		 編輯表單，需要檢查是否有變動表格欄位
		try {
			// If form instances of the DMM type already use this form id, the new definition's
			// table fields are checked against them. A QServiceException from that check is
			// rethrown as a ServiceException, and creation stops.
			boolean isUsed = getFormInsMaintainService().checkIsFormDefUsedByType(pFormDefinition.getId(), IProcessPackage.FORM_INSTANCE_TYPE_DMM);
			if (isUsed) {
				getFormInsMaintainService().checkTablesForNewFormDefinition(pFormDefinition, false);
			}
		} catch (QServiceException e) {
			throw new ServiceException(e.getMessage(),e);
		}
		
		IFormDefinitionDAO tFormDefDAO = getFormDefDAO();
		FormDefinitionCmItem tFormDefCmItem = null;
	
		
		try {
			tFormDefCmItem = tFormDefDAO.createFormDef(pFormDefinition,pFormCategoryOID);
		} catch ( DAOException e) {
			getLog().error(e);
			// The DAO failure marks the transaction rollback-only so that no partly created item
			// or definition is committed.
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		
		}
		//獲得結束時間  
		long tEndTime = System.currentTimeMillis();  
		//輸出程序運行時間  
		double tDurTime = ((tEndTime - tStartTime)/1000.0);
		//輸出查詢時間
		log.info("Creating the FormDefinition spent "+tDurTime+" sec.");
		
		
		return tFormDefCmItem;	
	}
	
	/**
	 * Deletes the temp design files kept for the definition OID. A DAOException marks the
	 * transaction rollback-only and becomes a ServiceException.
	 */
	public void removeDesignTempFile(String pFormDefinitionOID) throws NotFoundException {
		try {
			getFormDefDAO().removeDesignTempFile(pFormDefinitionOID);
		} catch ( DAOException ex) {
			log.error(ex);
			ctx.setRollbackOnly();
			throw new ServiceException(ex);
		}
	}
	
	
	/**
	 * Stores pFormDefinition as a new released version of the given container item. The DMM table
	 * check runs first. Then the current latest version is set under revision, and the temp design
	 * for this definition's OID is removed. The order matters: the old latest version is abolished
	 * before the new one is added as released.
	 */
	public void update (String pFormDefinitionCmItemOID, 
			FormDefinition pFormDefinition) throws NotFoundException, 
				 CannotUpdateException, ServiceException {
		
			// 編輯表單，需要檢查是否有變動表格欄位
			try {
				boolean isUsed = getFormInsMaintainService().checkIsFormDefUsedByType(pFormDefinition.getId(), IProcessPackage.FORM_INSTANCE_TYPE_DMM);
				if (isUsed) {
					getFormInsMaintainService().checkTablesForNewFormDefinition(pFormDefinition, false);
				}
			} catch (QServiceException e) {
				throw new ServiceException(e.getMessage(),e);
			}
		
		abolishTheLatestVersion(pFormDefinition.getId());
		removeDesignTempFile(pFormDefinition.getOID());
		// The new version is always stored as released, whatever status the caller put on it.
		pFormDefinition.setPublicationStatus(PublicationStatusType.RELEASED);
	
		try {
			getFormDefDAO().addFormDef(pFormDefinitionCmItemOID, pFormDefinition);
		} catch ( DAOException ex ) {
			getLog().error(ex);
			ctx.setRollbackOnly();
			throw new ServiceException(ex);
		}
		
		
		
		
	}
	
	
	public void updateFormScript (String pFormDefinitionOID,
			String pEventScript) throws NotFoundException {
		getFormDefDAO().updateFormScript(pFormDefinitionOID,pEventScript);
	}
	
	/**
	 * Deletes one definition version if canDelete allows it, along with its temp design. If it was
	 * the item's only version, the container item is deleted too. Otherwise the item's
	 * last-version number is reset to the highest remaining version.
	 */
	public void delete(String pFormDefinitionOID) 
	throws CannotDeleteException, NotFoundException, ServiceException {
		FormDefinition tFormDefinition = null;
		FormDefinitionCmItem tFormDefCmItem = null;
		
	
		try {
			tFormDefinition = getFormDefDAO().findFormDef(pFormDefinitionOID);
		} catch ( DAOException ex ) {
			getLog().error(ex);
			throw new ServiceException(ex);
		}
		
		boolean tCanDelete = false;
		tCanDelete = canDelete(pFormDefinitionOID,tFormDefinition.getId());
		
		if ( tCanDelete ) {
		//	 remove designTempFile in the FormDefinitionCmItem
			removeDesignTempFile(pFormDefinitionOID);
			try {
				tFormDefCmItem = getFormDefDAO().findFormDefCmItem
										(tFormDefinition.getContainerOID());
			} catch ( DAOException ex ) {
				getLog().error(ex);
				throw new ServiceException(ex);
			}
			
			// Example: with versions 1, 2 and 3, deleting version 3 leaves 1 and 2. The TreeMap
			// sorts them by version number, the last key is 2, and 2 is written as the item's new
			// last version.
			if ( tFormDefCmItem.getVersions().size() > 1 ) {
					tFormDefCmItem.removeVersion(tFormDefinition);
					TreeMap tTreeMap = new TreeMap();
					Iterator tIterFormDefCmItem = tFormDefCmItem.getVersions().iterator();
					while(tIterFormDefCmItem.hasNext()) {
						FormDefinition tFormDefinitionItem = (FormDefinition)tIterFormDefCmItem.next();
						tTreeMap.put(new Integer(tFormDefinitionItem.getVersion()), tFormDefinitionItem);
					}
					Set tKeys = tTreeMap.keySet(); 
				  	Integer tVerNo =  (Integer)tKeys.toArray()[tKeys.size()-1];
					getFormDefDAO().updateFormCmItemForAddVer
											(tFormDefCmItem.getOID(), null, tVerNo);
				} else {
					// This was the only version, so the whole container item is deleted before the
					// definition row.
					try {
						getFormDefDAO().deleteFormDefCmItem
								(tFormDefCmItem.getOID());
					} catch ( DAOException ex) {
						getLog().error(ex);
						ctx.setRollbackOnly();
						throw new ServiceException(ex);
					}
			}
			// The definition row is deleted last, after the container item has been adjusted or
			// removed.
			try {
				getFormDefDAO().deleteFormDef(pFormDefinitionOID);
			} catch (DAOException ex) {
				getLog().error(ex);
				ctx.setRollbackOnly();
				throw new ServiceException(ex);
			}
			
		} else {
			String tErrMsg = "Cannot remove because of FormDefinition has been " +
					"referenced by FormInstance or FormType of the workflow_definition."; 
			getLog().error(tErrMsg);
			throw new CannotDeleteException(tErrMsg);
		}
	}
	
	/**
	 * Returns the OID of the newest definition for a form id. A DAOException is logged only if
	 * error logging is enabled, and is then wrapped with the form id in the message.
	 */
	public String fetchTheLastVersionFormDefOIDById(String pFormId) 
						throws NotFoundException, ServiceException {
		try {
			return getFormDefDAO().fetchTheLastVersionFormDefOIDById(pFormId);
		} catch(DAOException e) {
			String tMsg = "Fail to fetchTheLastVersionFormDefOIDById:"+pFormId+", message:"+e.getMessage();
			if( getLog().isErrorEnabled() ) {
				getLog().error(tMsg, e);
			}
			throw new ServiceException(tMsg,e);
		}
	}
	
	public FormDefinition fetchTheLastVersionFormDefById(String pFormId) 
					throws NotFoundException, ServiceException {
		FormDefinition tRtnFormDef = null;
		
		try {
			tRtnFormDef = getFormDefDAO().fetchTheLastVersionFormDefById(pFormId);
		} catch ( DAOException ex ) {
			getLog().error(ex);
			throw new ServiceException(ex);
		}
	
		return tRtnFormDef;
	}
	
	
	/**
	 * Decides whether a definition version may be deleted. Any form instance of this OID blocks
	 * deletion. If form types refer to the form id, only the latest version is blocked: an older
	 * version returns true, the latest returns false. If no latest version can be found, deletion
	 * is allowed. With no instances and no form types, deletion is allowed.
	 */
	private boolean canDelete(String pFormDefinitionOID, String pFormDefinitionId) {
		Collection tFormInstances = null;
		Collection tFormTypes = null;
		
		tFormInstances = getFormDefDAO().fetchFormInstances(pFormDefinitionOID);
		if ( tFormInstances != null ) {
			if ( tFormInstances.size() > 0 ) {
				return false;
			}
		}
		
		tFormTypes = getFormDefDAO().fetchFormTypes(pFormDefinitionId);
		if ( tFormTypes != null ) {
			if ( tFormTypes.size() > 0 ){
				try {
					String tLastVersionFormDefOID = 
						fetchTheLastVersionFormDefOIDById(pFormDefinitionId);
					if ( !tLastVersionFormDefOID.equals(pFormDefinitionOID) )
						return true;
					else 
						return false;
				} catch ( NotFoundException e ) {
	
					getLog().warn("Cannot find the FormType reference this FormDefinition,"
							+" this FormDefinition can be deleted.");
					return true;
				}
			}
		}
		
		return true;

	}
		
	/**
	 * Saves the definition as the user's temp design. An empty category is replaced by the default
	 * category OID, while null is passed to the DAO unchanged.
	 */
	public void saveAsTemp(FormDefinition pFormDefinition, 
			String pUserOID, String pCategoryOID) 
							throws ServiceException {
		
		if ( pCategoryOID != null ) {
			if ( "".equals(pCategoryOID) ) {
				pCategoryOID = "9999999999999999FormCategoryRoot";
			}
		}
		
		try {
			getFormDefDAO().createFormDesignTemp(pFormDefinition,
								pCategoryOID, pUserOID);
		}  catch (DAOException ex) {
			getLog().error(ex);
			ctx.setRollbackOnly();
			throw new ServiceException(ex);
		}
		
	}
	
	
	/**
	 * Creates another definition in the same category as the container item named by the
	 * definition's container OID, or in the default category if the item has none. The same DMM
	 * table check as create and update runs first.
	 */
	public void saveAsNew(FormDefinition pFormDefinition, String pUserOID) 
	throws CannotCreateException, NotFoundException, ServiceException {
//		編輯表單，需要檢查是否有變動表格欄位
		try {
			boolean isUsed = getFormInsMaintainService().checkIsFormDefUsedByType(pFormDefinition.getId(), IProcessPackage.FORM_INSTANCE_TYPE_DMM);
			if (isUsed) {
				getFormInsMaintainService().checkTablesForNewFormDefinition(pFormDefinition, false);
			}
		} catch (QServiceException e) {
			throw new ServiceException(e.getMessage(), e);
		}
		
		
		FormDefinitionCmItem tFormDefCmItem = null;
		IFormDefinitionDAO tFormDefDAO = getFormDefDAO();
		String  tFormDefCmItemOID = pFormDefinition.getContainerOID();
		try {
			tFormDefCmItem = tFormDefDAO.findFormDefCmItem(tFormDefCmItemOID);
		} catch (DAOException e) {
			log.error(e);
			throw new ServiceException(e);
		}
		String tCategroyOID = null;
		if ( tFormDefCmItem.getCategoryOID() == null ) {
			tCategroyOID = "9999999999999999FormCategoryRoot";
		} else {
			tCategroyOID = tFormDefCmItem.getCategoryOID();
		}
		
		
		
		
		try {
			tFormDefDAO.createFormDef(pFormDefinition, tCategroyOID);
		} catch (DAOException e) {
			getLog().error(e);
			ctx.setRollbackOnly();
			throw new ServiceException(e);
		}
		
	}

	
	
	
	/**
	 * Returns the user's temp design for the definition. It does not change the item's checkout
	 * state.
	 */
	public FormDefinition checkoutFromTempFile( String pFormDefinitionOID, 
		String pCheckoutUserOID) throws NotFoundException, ServiceException {
		FormDefinition tReturnForm = null;

		tReturnForm = fetchFormDefFromTempFile(pFormDefinitionOID,pCheckoutUserOID);
	
		return tReturnForm;
	}
	
	/**
	 * Sets the definition to released and stores the given validity period.
	 */
	public void publish(String pFormDefinitionOID, 
		Timestamp pValidFrom, Timestamp pValidTo) 
			throws ServiceException, NotFoundException {
		getFormDefDAO().updateFormDef(pFormDefinitionOID, 
			PublicationStatusType.RELEASED, pValidFrom, pValidTo);
		}
	
	/**
	 * Sets the definition's status to under revision. update relies on this to retire the previous
	 * latest version.
	 */
	public void abolish(String pFormDefinitionOID) 
			throws NotFoundException {
		getFormDefDAO().updateFormDef(pFormDefinitionOID,
					PublicationStatusType.UNDER_REVISION);
	}
	
	
	/**
	 * Finds the container item by form id, resolves its latest version from the item's
	 * last-version number, and abolishes that version. A missing latest version is reported as
	 * NotFoundException with the item OID.
	 */
	private void abolishTheLatestVersion(String pFormDefId) 
				throws ServiceException, NotFoundException {
		FormDefinition tFormDef = null;
		FormDefinitionCmItem tFormDefCmItem = null;
		try {
			tFormDefCmItem = getFormDefDAO().findFormDefCmItemById(pFormDefId);
		} catch ( DAOException ex ) {
			getLog().error(ex);
			throw new ServiceException(ex);
		}
		
		try {
			tFormDef = getFormDefDAO().findTheLatestVersion(tFormDefCmItem.getOID(), 
					tFormDefCmItem.getId(), 
					tFormDefCmItem.getLastVersion());
		} catch (DAOException ex) {
			String tErrMsg = "Fail to find the latest version FormDefinition of FormDefinitionCmItem."
				+" FormDefinitionCmItem OID = '"+tFormDefCmItem.getOID()+"'";
			getLog().error(tErrMsg,ex);
				throw new NotFoundException(tErrMsg,ex);
		}
		
		
		abolish(tFormDef.getOID());
	}
	
	/**
	 * The OID is looked up first as a form style, which returns its background image, and then as
	 * an image element. Any exception in the first lookup, including a failed cast or a missing
	 * row, leads to the second lookup. If both fail, NotFoundException is thrown.
	 */
	public byte[] getFormImage(String pImageOID) throws NotFoundException {
		byte[] tImageData = null;
		try {
//			1st. be a background image element
			FormDefinitionStyle tFormDefinitionStyle = (FormDefinitionStyle)getObjectHelper().findByPrimaryKey(FormDefinitionStyle.class, pImageOID, LockType.NOLOCK);
			tImageData = tFormDefinitionStyle.getBackgroundImageSerialize();
		} catch (Exception e) {
//			2nd. be a image element
			try {
				ImageElementDefinition tImageElement = (ImageElementDefinition)getObjectHelper().findByPrimaryKey(ImageElementDefinition.class, pImageOID, LockType.NOLOCK);
				tImageData = tImageElement.getImageSerialize();
			} catch (Exception ne) {
//				3rd. get Image fail
				throw new NotFoundException("Fail to find the image data by OID, OID = '"+pImageOID+"'.");
			}
		}
		return tImageData;
	}
	
	/**
	 * Asks the provider singleton for the service on each call, without caching it in this bean.
	 */
	private IFormInsMaintainService getFormInsMaintainService() {
		return QServiceProvider.getInstance().getFormInsMaintainService();
	}
	
	private FormDefinitionCmItemForJDBC getFormDefinitionCmItem(String pFormDefCmItemOID) {
		// Read the CmItem directly through JDBC; any failure is thrown as a ServiceException
		FormDefinitionCmItemForJDBC tFormDefinitionCmItemForJDBC = new FormDefinitionCmItemForJDBC();
		
		JDBCReadingHelper tJdbcHelper = new JDBCReadingHelper();
		try {
			// Reads only the four columns that checkout needs. The OID is bound as a parameter. If
			// several rows matched, the loop would leave the values of the last one.
			String tSqlCmd = "select OID, id, lastVersion, checkoutUserOID from FormDefinitionCmItem"
				+ " where OID =  ? ";
			Statement tStatement = tJdbcHelper.createStatement();
			PreparedStatement tPrepStatement = tStatement.getConnection().prepareStatement(tSqlCmd);
			try {
				tPrepStatement.setString(1, pFormDefCmItemOID);
				ResultSet tRS = tPrepStatement.executeQuery();
				
				while(tRS.next()) {
					tFormDefinitionCmItemForJDBC.setOID(tRS.getString("OID"));
					tFormDefinitionCmItemForJDBC.setId(tRS.getString("id"));
					tFormDefinitionCmItemForJDBC.setLastVersion(tRS.getInt("lastVersion"));
					tFormDefinitionCmItemForJDBC.setCheckoutUserOID(tRS.getString("checkoutUserOID"));
				}
				tRS.close();
			} finally {
				// The prepared statement is closed even if the query fails. The helper's resources
				// are released in the outer finally. Any failure, including an SQLException, is
				// logged and rethrown as a ServiceException.
				tPrepStatement.close();
			}
		} catch (Exception e) {
			getLog().error(e);
			throw new ServiceException(e);
		}finally {
			tJdbcHelper.releaseResource();
		}
		return tFormDefinitionCmItemForJDBC;
	}
}
