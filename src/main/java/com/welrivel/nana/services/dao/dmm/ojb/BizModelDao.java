/*
 * Stores and reads business models (AbsBizModel) that are not bound to a CmItem, and checks them
 * for duplicates. create and update refuse models that carry a cmItemId, run isDuplicate,
 * serialize the model to XSD text with QModelSerializer, and then work through a
 * PersistentObjectHelper that is created on first use. findById maps a typeId to an OID with a
 * JDBC query on the table for the implementation class, then hands the OID to findByPK. findByPK
 * loads the row and rebuilds the model from its stored XSD. isDuplicate opens one Statement and
 * shares it, along with a set of visited object identities, with the recursive isDuplicateInner.
 */
package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.datamodel_layout.QViewModel;
import com.welrivel.nana.domain.dmm.enumTypes.RecoverStatusType;
import com.welrivel.nana.domain.dmm.helper.OrmTypeHelper;
import com.welrivel.nana.domain.dmm.report.ICheckReport;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.persistence.CannotGenerateOIDException;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.dmm.IBizModelDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dao.dmm.helper.QModelSerializer;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Both instance fields are filled on first use by their getters, so the no-argument constructor is
 * the only setup an instance needs.
 */
public class BizModelDao implements IBizModelDao {
	private static final NaNaLog log = NaNaLogFactory.getLog(BizModelDao.class);
	
	/**
	 * Created by getObjectHelper on its first call, then reused for every create, find and remove
	 * made through this instance.
	 */
	private PersistentObjectHelper objectHelper = null;
	
	/**
	 * Built by getSupportedClasses with QBizModel then QViewModel, and used only to describe the
	 * allowed classes when a class has no mapped table.
	 */
	private ArrayList<Class<? extends AbsBizModel>> supportedClasses = null;

	public BizModelDao() {
		super();
	}
	
	/**
	 * Runs in a fixed order: CmItem guard, duplicate check, serialization, store. It returns the
	 * OID read from the model after the helper's create has run.
	 */
	@Override
	public String create(
			AbsBizModel pAbsBizModelDTO 
	) throws QDaoException {
		StringBuilder tMsg = new StringBuilder();
		
		// Models bound to a CmItem are refused here, so this DAO only ever writes rows whose
		// cmItemId is null.
		if (pAbsBizModelDTO.getCmItemId() != null) {
			tMsg.append("The CmItemId:").append(pAbsBizModelDTO.getCmItemId()).append(" of AbsBizModel:").append(pAbsBizModelDTO.getClass()).
				 append(" exists, can not be created throw this dao, try IQCmItemDao.");
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(pAbsBizModelDTO, 
					DaoExceptionCode.DA_CMN_CAN_NOT_HANDLE_MODEL_WITH_CM_ITEM,
					null, pAbsBizModelDTO.getCmItemId(), tMsg.toString());
		}
		
		if (log.isInfoEnabled()) {
			log.info("Start to create AbsBizModel without CmItem:" + pAbsBizModelDTO);
		}
	
		// With isForCreate true, no OID is excluded, so any existing row matching the model's
		// typeId under the duplicate rules makes the check fail.
		ICheckReport tReport = isDuplicate(pAbsBizModelDTO, true);
		if (!tReport.isPassed()) {
			tMsg.append("TypeId+CmItemId:").append(pAbsBizModelDTO.getTypeId()).append("/").append(pAbsBizModelDTO.getCmItemId()).append(" of AbsBizModel:").append(pAbsBizModelDTO.getClass()).
				 append(" is duplicate, can not be updated.");
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(pAbsBizModelDTO,
					DaoExceptionCode.DA_CMN_DUPLICATE_OBJECTS,
					null, tReport, tMsg.toString());
		}
		
		try {
			// The model is wrapped as a one-element list of Types, and its serialized XSD is
			// stored on the model itself. That way the persisted row carries the schema that
			// findByPK later parses to rebuild the model.
			List<Type> tList = new ArrayList<Type>();
			tList.add(pAbsBizModelDTO);
			String tSerializedXSD = QModelSerializer.getInstance().serialize(tList, null, null);
			pAbsBizModelDTO.setSerializedXSD(tSerializedXSD);
			
			getObjectHelper().create(pAbsBizModelDTO);
			if (log.isInfoEnabled()) {
				log.info("AbsBizModel without CmItem:" + pAbsBizModelDTO + " has been created, OID:" + pAbsBizModelDTO.getOID());
			}
			
			return pAbsBizModelDTO.getOID();
		}
		catch (CannotGenerateOIDException e) {
			tMsg.append("Can not generate OID for AbsBizModel:").append(pAbsBizModelDTO);
			if (log.isErrorEnabled()) { log.error(tMsg, e); }
			throw new QDaoException(pAbsBizModelDTO, 
					DaoExceptionCode.DA_CMN_CAN_NOT_GENERATE_OID, 
					null,
					null,
					tMsg.toString(), e);
		}
		catch (PersistenceException pe) {
			tMsg.append("Error occur while create AbsBizModel:").append(pAbsBizModelDTO).append(", cause message:" + pe.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, pe); }
			throw new QDaoException(pAbsBizModelDTO, 
					DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT, 
					null,
					null,
					tMsg.toString(), pe);
		}
	}

	/**
	 * Loads the row without a lock first, so it can tell whether the row exists and whether it has
	 * a CmItem. A missing OID is logged as a warning and treated as already deleted, not as an
	 * error.
	 */
	@Override
	public void deleteByPK(
			String pAbsBizModelOID
	) throws QDaoException {
		AbsBizModel tModel = null;
		
		StringBuilder tMsg = new StringBuilder();
		
		if (log.isInfoEnabled()) {
			log.info("Start to delete AbsBizModel, OID:" + pAbsBizModelOID);
		}
		
		try {
			tModel = (AbsBizModel)getObjectHelper().findByPrimaryKey(AbsBizModel.class, pAbsBizModelOID, LockType.NOLOCK);
		}
		catch (ObjectNotFoundException e) {
			tMsg.append("AbsBizModel to delete not exist, ignore it, OID:").append(pAbsBizModelOID).append(", cause message:" + e.getMessage());
			if (log.isWarnEnabled()) { log.warn(tMsg, e);}
			return;
		}
		catch (PersistenceException pe) {
			tMsg.append("Error occur while select AbsBizModel for delete:").append(pAbsBizModelOID).append(", cause message:" + pe.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, pe); }
			throw new QDaoException(AbsBizModel.class, 
					DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, 
					null,
					pAbsBizModelOID,
					tMsg.toString(), pe);
		}
		
		// Rows bound to a CmItem are refused before removal, matching the guard in create and
		// update.
		if (tModel.getCmItemId() != null) {
			tMsg = new StringBuilder();
			tMsg.append("The CmItemId:").append(tModel.getCmItemId()).append(" of AbsBizModel:").append(pAbsBizModelOID).
				 append(" exists, can not be deleted throw this dao, try IQCmItemDao.");
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(tModel, 
					DaoExceptionCode.DA_CMN_CAN_NOT_HANDLE_MODEL_WITH_CM_ITEM,
					null, tModel.getCmItemId(), tMsg.toString());
		}
		
		try {
			// Removal goes by class and OID rather than by the loaded instance; the instance is
			// only used for the checks and the log line.
			getObjectHelper().remove(AbsBizModel.class, pAbsBizModelOID);
			if (log.isInfoEnabled()) {
				log.info("AbsBizModel:" + tModel + ", OID:" + pAbsBizModelOID + " has been deleted.");
			}
		}
		catch (PersistenceException pe) {
			tMsg = new StringBuilder();
			tMsg.append("Error occur while delete AbsBizModel:").append(pAbsBizModelOID).append(", cause message:").append(pe.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, pe); }
			throw new QDaoException(AbsBizModel.class, 
					DaoExceptionCode.DA_OJB_FAIL_TO_REMOVE_OBJECT, 
					null,
					pAbsBizModelOID,
					tMsg.toString(), pe);
		}
		
	}

	/**
	 * Works in two steps: typeId to OID through plain JDBC, then findByPK with the same
	 * isForCmItem flag. The CmItem group is therefore checked by the SQL and again by findByPK.
	 */
	@Override
	public AbsBizModel findById(
			String pAbsBizModelID, 
			Class<? extends AbsBizModel> pImplClass,
			boolean isForCmItem
	) throws QDaoException {
		if (log.isInfoEnabled()) {
			log.info("Start to find AbsBizModel by" + 
					" typeId:" + pAbsBizModelID + 
					", Class:" + pImplClass.getName() +
					", forCmItem:" +  isForCmItem);
		}
		
		StringBuilder tSQL = new StringBuilder();
		// A null table name means the class has no mapped table, which leads to the
		// unsupported-class branch below.
		String tTableName = OrmTypeHelper.getModelTableNameByClass(pImplClass);
		if (tTableName != null) {
			tSQL.append(" SELECT ").append("OID").
				 append(" FROM ").append(tTableName); 
			
			// the typeId is bound as a statement parameter
			tSQL.append(" WHERE ").append("typeId").append(" = ").append("?");
			
			// For table T and isForCmItem true, the SQL reads " SELECT OID FROM T WHERE typeId = ?
			// AND cmItemId IS  NOT NULL". With false it ends in "IS NULL", so only rows in the
			// requested group can match.
			tSQL.append(" AND ").append("cmItemId").append(" IS ");
			if (isForCmItem) {
				tSQL.append(" NOT ");
			}
			tSQL.append("NULL");
			
            // The outer try exists so that its finally releases the result set and the helper's
            // resources whether the lookup returns or throws from any inner catch.
            JDBCReadingHelper tHelper = new JDBCReadingHelper();
            PreparedStatement tStat = null;
            ResultSet tRS = null;
            try {
                try {
                    tStat = tHelper.createPrepareStatement(tSQL.toString());
                    tStat.setString(1, pAbsBizModelID);
                    tRS = tStat.executeQuery();
                }
                catch (PersistenceException pe) {
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("Error occur while find AbsBizModel:").append(pAbsBizModelID)
                        .append(", Class:").append(pImplClass).append(", cause message:")
                        .append(pe.getMessage()).append(", SQL:").append(tSQL);
                    
                    if (log.isErrorEnabled()) { 
                    	log.error(tMsg, pe); 
                    }
                    throw new QDaoException(pImplClass,
                            DaoExceptionCode.DA_OTH_OTHER_EXCEPTION,
                            null,
                            pAbsBizModelID, tMsg.toString(), pe);
                }
                catch (SQLException se) {
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("Error occur while execute SQL for looking no cm Model, ID:").
                                  append(pAbsBizModelID).append(", Class:").append(pImplClass).
                                  append(", cause message:").append(se.getMessage());
                    if (log.isErrorEnabled()) {
                        log.error(tMsg, se);
                    }

                    throw new QDaoException(pImplClass,
                            DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR,
                            se.getErrorCode(),
                            tSQL.toString(), tMsg.toString(), se);
                }

                String tOID = null;
                try {
                    // If several rows match, the OID kept is the last one read. The query has no
                    // ORDER BY, so which row comes last is up to the database.
                    while (tRS.next()) {
                        tOID = tRS.getString("OID");
                    }
                }
                catch (SQLException se) {
                    StringBuilder tMsg = new StringBuilder();

                    tMsg.append("Error occur while operate ResultSet for looking no cm Model, ID:").append(pAbsBizModelID).
                          append(", Class:").append(pImplClass).
                          append(", cause message:").append(se.getMessage());
                    if (log.isErrorEnabled()) {
                        log.error(tMsg, se);
                    }

                    throw new QDaoException(pImplClass,
                            DaoExceptionCode.DA_SQL_RESULT_SET_ERROR,
                            se.getErrorCode(),
                            tSQL.toString(), tMsg.toString(), se);
                }

                // No matching row gives an object-not-found error, with the SQL text attached as
                // the detail value.
                if (tOID == null) {
                    StringBuilder tMsg = new StringBuilder();
                    tMsg.append("AbsBizModel not exist, ID:").append(pAbsBizModelID).
                                  append(", Class:").append(pImplClass);
                    if (log.isErrorEnabled()) {
                        log.error(tMsg);
                    }
                    throw new QDaoException(pImplClass,
                            DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
                            null,
                            tSQL.toString(), tMsg.toString());
                }
                
            	// This return sits inside the try, so the finally block releases the JDBC
            	// resources before findByPK's result reaches the caller.
            	return findByPK(tOID, isForCmItem);
            }
            finally {
                JDBCReadingHelper.releaseResultSet(tRS);
                tHelper.releaseResource();
            }
		}
		else {
			// The exception carries the list of supported classes and the rejected class. The
			// message lists the classes through getSupportedClassesString.
			StringBuilder tMsg = new StringBuilder();
			tMsg.append("Unsupported Implementation Class of ").
			append(AbsBizModel.class.getName()).append(", we only support ").
				 append(getSupportedClassesString() + " for now.");
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(pImplClass, 
					DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS,
					getSupportedClasses(), pImplClass, tMsg.toString());
		}
		
	}

	/**
	 * Loads the row without a lock, checks that its CmItem binding matches isForCmItem, and
	 * returns a model rebuilt from the stored XSD rather than the loaded row object.
	 */
	@Override
	public AbsBizModel findByPK(
			String pAbsBizModelOID,
			boolean isForCmItem
	) throws QDaoException {
		if (log.isInfoEnabled()) {
			log.info("Start to find AbsBizModel by OID:" + pAbsBizModelOID + ", forCmItem:" + isForCmItem);
		}
		
		Type tType = null;
		AbsBizModel tModel = null;
		StringBuilder tMsg = null;
		
		try {
			tModel = (AbsBizModel)getObjectHelper().findByPrimaryKey(AbsBizModel.class, pAbsBizModelOID, LockType.NOLOCK);
		}
		catch (ObjectNotFoundException e) {
			tMsg = new StringBuilder();
			tMsg.append("AbsBizModel not exist, OID:").append(pAbsBizModelOID).append(", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, e);}
			throw new QDaoException(AbsBizModel.class, 
					DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, 
					null,
					pAbsBizModelOID,
					tMsg.toString(), e);
		}
		catch (PersistenceException pe) {
			tMsg = new StringBuilder();
			tMsg.append("Error occur while find AbsBizModel:").append(pAbsBizModelOID).append(", cause message:" + pe.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, pe); }
			throw new QDaoException(AbsBizModel.class, 
					DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, 
					null,
					pAbsBizModelOID,
					tMsg.toString(), pe);
		}
		
		// A row in the wrong CmItem group is reported with the same not-found code as a missing
		// row. For example, asking with isForCmItem false for a row whose cmItemId is "C1" fails
		// here.
		if (isForCmItem && tModel.getCmItemId() == null) {
			tMsg = new StringBuilder();
			tMsg.append("Found AbsBizModel:").append(tModel).append(", is not bound with CmItem:").append(tModel.getCmItemId()).
				 append(", but you need one with CmItem, OID:").append(pAbsBizModelOID);
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(AbsBizModel.class, 
					DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
					null, pAbsBizModelOID, tMsg.toString());
		}
		else if (!isForCmItem && tModel.getCmItemId() != null) {
			tMsg = new StringBuilder();
			tMsg.append("Found AbsBizModel:").append(tModel).append(", is bound with CmItem:").append(tModel.getCmItemId()).
				 append(", but you need one without CmItem.").append(pAbsBizModelOID);
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(AbsBizModel.class, 
					DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND,
					null, pAbsBizModelOID, tMsg.toString());
		}
		
		// The stored XSD text is parsed, and the type with the stored typeId is looked up. This
		// rebuilt object, not tModel, is what callers receive.
		tType = QModelSerializer.getInstance().defineAndFind(tModel.getSerializedXSD(), null, tModel.getTypeId());
		// The OID and object version of the persisted row are saved and copied onto the rebuilt
		// model. A later update compares that version with the stored one at its dirty check.
		String tOriginalOID = tModel.getOID();
		int tOriginalObjectVersion = tModel.getObjectVersion();
		
		if (tType instanceof AbsBizModel) {
			
			// The OID is copied only when it is non-null. The version is always copied.
			if (tOriginalOID != null) {
				((AbsBizModel)tType).setOID(tOriginalOID);
			}
			((AbsBizModel)tType).setObjectVersion(tOriginalObjectVersion);
			
			return (AbsBizModel)tType;
		}
		else {
			// If the rebuilt type is not an AbsBizModel, the exception carries the expected class
			// and the actual class. The type itself is passed through ExceptionHelper before being
			// attached.
			tMsg = new StringBuilder();
			
			Serializable tObjToThrow = ExceptionHelper.toSerializableForThrow(tType);
			
			throw new QDaoException(
					tObjToThrow,
					DaoExceptionCode.DA_CMN_WRONG_FOUND_MAINTYPE,
					AbsBizModel.class, tType.getClass(), tMsg.toString());
		}
	}
	
	/**
	 * Public entry point for duplicate checks. It creates one Statement that every recursive query
	 * reuses and a fresh identity set for each call, and releases both in the finally block.
	 */
	@Override
	public ICheckReport isDuplicate(
			AbsBizModel pAbsBizModel,
			boolean isForCreate
	) throws QDaoException {
        JDBCReadingHelper tHelper = new JDBCReadingHelper();
        Statement tStatement = null;
        try {
        	tStatement = tHelper.createStatement();
    		return isDuplicateInner(pAbsBizModel, isForCreate, new HashSet<Integer>(), tHelper, tStatement);
        }
        catch (PersistenceException e) {
        	StringBuilder tMsg = new StringBuilder();
			tMsg.append("Fail to create Statement for isDuplicate, ").
				 append(" AbsBizModel:").append(pAbsBizModel).
				 append(", isForCreate:").append(isForCreate);
			
			throw new QDaoException(
					null,
					DaoExceptionCode.DA_SQL_CAN_NOT_CREATE_STATEMENT,
					null,
					null,
					tMsg.toString(), e);
        }
        finally {
        	JDBCReadingHelper.releaseStatement(tStatement);
        	tHelper.releaseResource();
        }
	}
	
	/**
	 * Builds a report for one model: a record for each kind of duplicate found in its table and,
	 * for CmItem-bound models, the sub-reports of contained models that failed.
	 */
	private ObjectCheckReport isDuplicateInner(
			AbsBizModel pAbsBizModel,
			boolean isForCreate,
			Set<Integer> pCheckedObjHashCode,
			JDBCReadingHelper pHelper,
			Statement pStatement
	) throws QDaoException {
		ObjectCheckReport tReport = null;
		StringBuilder tMsg = null;
		
		// The identity hash is used instead of equals, so two equal but distinct models are both
		// checked. Each model is added to the set before any query, so containment that leads back
		// to an ancestor returns HAS_BEEN_CHECKED_REPORT instead of recursing forever.
		Integer tIdHashCode = System.identityHashCode(pAbsBizModel);
		if (pAbsBizModel == null) {
			if (log.isDebugEnabled()) {
				log.debug("AbsBizModel to check is null, nothing to do~");
			}
			return ObjectCheckReport.NOTHING_TO_CHECK_REPORT;
		}
		else if (pCheckedObjHashCode.contains(tIdHashCode) ) {
			return ObjectCheckReport.HAS_BEEN_CHECKED_REPORT;
		}
		else {
			if (log.isInfoEnabled()) {
				log.info("Start to check duplicate for AbsBizModel:" + pAbsBizModel + " forCreate:" + isForCreate);
			}
			pCheckedObjHashCode.add(tIdHashCode);
			
			tReport = new ObjectCheckReport(pAbsBizModel);
		}
		
		tMsg = new StringBuilder();
		// The table comes from the model's runtime class. An unmapped class throws even when the
		// call comes from the recursion over contained models.
		String tTableName = OrmTypeHelper.getModelTableNameByClass(pAbsBizModel.getClass());
		if (tTableName == null) {
			tMsg.append("Unsupported Implementation Class of ").
					 append(AbsBizModel.class.getName()).append(", we only support ").
					 append(getSupportedClassesString()).append("for now.");
			if (log.isErrorEnabled()) { log.error(tMsg); }
			throw new QDaoException(pAbsBizModel,
					DaoExceptionCode.DA_CMN_UNSUPPORTED_IMPL_CLASS,
					getSupportedClasses(), pAbsBizModel.getClass(), tMsg.toString());
		}
		
		boolean isForCmItem = pAbsBizModel.getCmItemId() != null;
		// Example: typeId "A", cmItemId "C1", entityVersion 3, update with OID "O9" gives " SELECT
		// OID FROM T WHERE typeId = 'A' AND (cmItemId <> 'C1' OR (cmItemId = 'C1' AND
		// entityVersion = 3) OR cmItemId IS NULL) AND OID <> 'O9'". AND binds tighter than OR, so
		// the parenthesized part has three alternatives.
		StringBuilder tCheckTypeSQL = new StringBuilder();
		tCheckTypeSQL.append(" SELECT ").append("OID").
					  append(" FROM ").append(tTableName).append(" WHERE ").
					  append("typeId").append(" = ").append("'").append(escapeSqlLiteral(pAbsBizModel.getTypeId())).append("'").
					  append(" AND ");

		tCheckTypeSQL.append("(");
		
		// same typeId bound to another CmItem, to the same CmItem with the same entity version, or without CmItem
		if (isForCmItem) {
			tCheckTypeSQL.append("cmItemId").append(" <> ").append("'").append(escapeSqlLiteral(pAbsBizModel.getCmItemId())).append("'").
						  append(" OR ");
		}
		
		tCheckTypeSQL.append("(").append("cmItemId").append(" = ").append("'").append(escapeSqlLiteral(pAbsBizModel.getCmItemId())).append("'").
					  append(" AND ").append("entityVersion").append(" = ").append(pAbsBizModel.getEntityVersion()).append(")").
					  append(" OR ").append("cmItemId").append(" IS ").append("NULL");
		
		tCheckTypeSQL.append(")");
		
		// For updates the model's own row is excluded, so it is not reported as its own duplicate.
		if (!isForCreate && (pAbsBizModel.getOID() != null)) {
			tCheckTypeSQL.append(" AND ").
						  append("OID").append(" <> ").append("'").append(escapeSqlLiteral(pAbsBizModel.getOID())).append("'");
		}
		
		ResultSet tResultSet = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug("Prepare to execute query for check duplicate for Model:" + pAbsBizModel + ", SQL:" + tCheckTypeSQL);
			}
			tResultSet = pStatement.executeQuery(tCheckTypeSQL.toString());
			
		}
		catch(SQLException se) {
			tMsg.append("Error occur while check isDuplicate, SQL:").append(tCheckTypeSQL.toString()).append(", cause message:" + se.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, se); }
			throw new QDaoException(pAbsBizModel, 
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, 
					se.getErrorCode(),
					tCheckTypeSQL.toString(), tMsg.toString(), se);
		}
		
		try {
			// Only the first matching row is recorded; one match is enough to fail the report. The
			// record is marked UNRECOVERABLE under the table name.
			if (tResultSet.next()) {
				String tDuplicateOID = tResultSet.getString("OID");
				
				tReport.addValidateRecord(tTableName,
						DaoExceptionCode.DA_CMN_DUPLICATE_OBJECT, 
						null, 
						tDuplicateOID,
						RecoverStatusType.UNRECOVERABLE);
			}
		}
		catch(SQLException se) {
			tMsg.append("Error occur while check isDuplicate, CmItem:").append(pAbsBizModel).append(", cause message:" + se.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, se); }
			throw new QDaoException(pAbsBizModel, 
					DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, 
					se.getErrorCode(),
					tCheckTypeSQL.toString(), tMsg.toString(), se);
		}
		finally {
			// The result set is released here because tResultSet is reused for the second query
			// below.
			JDBCReadingHelper.releaseResultSet(tResultSet);
		}
		
		// This check runs only for the QBizModel table when cusInsTableName is not blank after
		// trimming. For example, a model with typeId "A" and cusInsTableName "T1" fails if a row
		// with typeId "B" already uses "T1".
		if ("QBizModel".equals(tTableName) && 
			(pAbsBizModel.getCusInsTableName() != null) &&
			(pAbsBizModel.getCusInsTableName().trim().length() > 0)) {
			
			StringBuilder tCheckCusTableNameSQL = new StringBuilder();
			tCheckCusTableNameSQL.append(" SELECT ").append("OID").
						  append(" FROM ").append(tTableName).append(" WHERE ").
						  append("typeId").append(" <> ").append("'").append(escapeSqlLiteral(pAbsBizModel.getTypeId())).append("'");
			tCheckCusTableNameSQL.append(" AND ").
								  append("cusInsTableName").append(" = ").append("'").append(escapeSqlLiteral(pAbsBizModel.getCusInsTableName())).append("'");
			
			if (!isForCreate && (pAbsBizModel.getOID() != null)) {
				tCheckCusTableNameSQL.append(" AND ").append("OID").append(" <> ").append("'").append(escapeSqlLiteral(pAbsBizModel.getOID())).append("'");
			}
			
			try {
				tResultSet = pStatement.executeQuery(tCheckCusTableNameSQL.toString());	
			}
			catch(SQLException se) {
				tMsg.append("Error occur while check CusInsTableName Duplicate, SQL:").append(tCheckCusTableNameSQL.toString()).
					append(", cause message:" + se.getMessage());
				if (log.isErrorEnabled()) { log.error(tMsg, se); }
				throw new QDaoException(pAbsBizModel, 
						DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, 
						se.getErrorCode(),
						tCheckCusTableNameSQL.toString(), tMsg.toString(), se);
			}
			
			try {
				if (tResultSet.next()) {
					String tDuplicateOID = tResultSet.getString("OID");
					
					tReport.addValidateRecord(tTableName,
							DaoExceptionCode.DA_CMN_CUSINS_TABLE_NAME_DUPLICATE, 
							null, 
							tDuplicateOID,
							RecoverStatusType.UNRECOVERABLE);
					
				}
			}
			catch(SQLException se) {
				tMsg.append("Error occur while check CusInsTableName, CmItem:").append(pAbsBizModel).
						  append(", cause message:" + se.getMessage());
					if (log.isErrorEnabled()) { log.error(tMsg, se); }
					throw new QDaoException(pAbsBizModel, 
							DaoExceptionCode.DA_SQL_RESULT_SET_ERROR, 
							se.getErrorCode(),
							tCheckCusTableNameSQL.toString(), tMsg.toString(), se);
			}
			finally {
				JDBCReadingHelper.releaseResultSet(tResultSet);
			}
		}
		
		// The recursion runs only for CmItem-bound models. Each contained property whose type is
		// an AbsBizModel is checked with the same Statement and visited set, and only failing
		// sub-reports are attached. The parent's result sets are released before this point. That
		// matters because JDBC closes a statement's open result set when the statement executes
		// again.
		if (isForCmItem) {
			List tPropList = pAbsBizModel.getDeclaredProperties();
			for (int i = 0; i < tPropList.size(); i++) {
				Property tProp = (Property)tPropList.get(i);
				if (tProp.isContainment()) {
					if (tProp.getType() instanceof AbsBizModel) {
						ObjectCheckReport tSubReport = isDuplicateInner(
								(AbsBizModel)tProp.getType(),
								isForCreate,
								pCheckedObjHashCode, 
								pHelper,
								pStatement);
						if (!tSubReport.isPassed()) {
							tReport.addContainedObjRecord(tSubReport);
						}
					}
				}
			}
		}
		
		return tReport;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String pValue) {
		// A null value returns null. StringBuilder.append writes null as the text null, so the SQL
		// then compares the column with that text inside the quotes.
		return pValue == null ? null : pValue.replace("'", "''");
	}

	/**
	 * Updates only models without a CmItem. It runs the duplicate check excluding the model's own
	 * OID, loads the stored row under a WRITE lock, and applies an optimistic version check. Then
	 * it copies the new XSD and typeId onto the loaded instance; no separate store call follows.
	 */
	@Override
	public void update(
			AbsBizModel pAbsBizModelDTO
	) throws QDaoException {
		StringBuilder tMsg = new StringBuilder();
		
		if (pAbsBizModelDTO.getCmItemId() != null) {
			tMsg.append("The CmItemId:" + pAbsBizModelDTO.getCmItemId() + 
					" of AbsBizModel:" + pAbsBizModelDTO.getClass() + 
					" exists, can not be created throw this dao, try IQCmItemDao.");
			if (log.isErrorEnabled()) { log.error(tMsg); }
			throw new QDaoException(pAbsBizModelDTO, 
					DaoExceptionCode.DA_CMN_CAN_NOT_HANDLE_MODEL_WITH_CM_ITEM,
					null, pAbsBizModelDTO.getCmItemId(), tMsg.toString());
		}
		
		ICheckReport tReport = isDuplicate(pAbsBizModelDTO, false);
		if (!tReport.isPassed()) {
			tMsg.append("TypeId+CmItemId:" + pAbsBizModelDTO.getTypeId() + " " + pAbsBizModelDTO.getCmItemId() + 
					" of AbsBizModel:" + pAbsBizModelDTO.getClass() + 
					" is duplicat, can not be updated.");
			if (log.isErrorEnabled()) { log.error(tMsg); }
			throw new QDaoException(pAbsBizModelDTO, 
					DaoExceptionCode.DA_CMN_DUPLICATE_OBJECTS,
					null, tReport, tMsg.toString());
		}
		
		AbsBizModel tModel = null;
		
		try {
			// The WRITE lock is taken before the version comparison, so the comparison and the
			// field changes act on the locked instance.
			tModel = (AbsBizModel)getObjectHelper().findByPrimaryKey(AbsBizModel.class, pAbsBizModelDTO.getOID(), LockType.WRITE);
		}
		catch (ObjectNotFoundException e) {
			tMsg.append("AbsBizModel not exist, OID:" + pAbsBizModelDTO.getOID() + ", cause message:" + e.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, e); }
			throw new QDaoException(AbsBizModel.class, 
					DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, 
					null,
					pAbsBizModelDTO.getOID(),
					tMsg.toString(), e);
		}
		catch (PersistenceException pe) {
			tMsg.append("Error occur while find for update AbsBizModel:").append(pAbsBizModelDTO.getOID()).append(", cause message:" + pe.getMessage());
			if (log.isErrorEnabled()) { log.error(tMsg, pe); }
			throw new QDaoException(pAbsBizModelDTO, 
					DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, 
					null,
					pAbsBizModelDTO.getOID(),
					tMsg.toString(), pe);
		}
		
		// Example: a DTO read at version 4 while the stored row is at 5 is rejected as dirty, with
		// 5 and 4 attached. This method never changes the version itself.
		if (pAbsBizModelDTO.getObjectVersion() != tModel.getObjectVersion()) {
			tMsg.append("AbsBizModel:" + pAbsBizModelDTO + " is dirty, version:" + pAbsBizModelDTO.getObjectVersion() + ", expected version is:" + tModel.getObjectVersion());
			if (log.isErrorEnabled()) {
				log.error(tMsg);
			}
			throw new QDaoException(pAbsBizModelDTO,
					DaoExceptionCode.DA_CMN_DIRTY_OBJECT,
					tModel.getObjectVersion(), pAbsBizModelDTO.getObjectVersion(), tMsg.toString());
		}
		
		{
			// The incoming DTO is what gets serialized, but the result is written to tModel, the
			// instance returned by findByPrimaryKey. Only the XSD text and typeId change on it.
			List<Type> tList = new ArrayList<Type>();
			tList.add(pAbsBizModelDTO);
			String tSerializedXSD = QModelSerializer.getInstance().serialize(tList, null, null);
			
			tModel.setSerializedXSD(tSerializedXSD);

			tModel.setTypeId(pAbsBizModelDTO.getTypeId());
		}
	}

	/**
	 * Creates the helper on first call and returns the same instance afterwards. All persistence
	 * calls in this class go through here.
	 */
	private PersistentObjectHelper getObjectHelper() {
		if (this.objectHelper == null) {
			this.objectHelper = new PersistentObjectHelper();
		}
		
		return this.objectHelper;
	}
	
	/**
	 * Each name is prefixed with a space, and names after the first are preceded by a comma. With
	 * the two supported classes this gives " ...QBizModel, ...QViewModel", leading space included.
	 */
	private String getSupportedClassesString() {
		String tResult = "";
		for (int i = 0; i < getSupportedClasses().size(); i++) {
			Class tClass = (Class)getSupportedClasses().get(i);
			if (i > 0) {
				tResult += ",";
			}
			tResult += " " + tClass.getName();
		}

		return tResult;
	}
	
	/**
	 * Fills the list on first call and returns the same list instance on every call. Changes a
	 * caller makes to it show up in later error messages and exceptions.
	 */
	public ArrayList<Class<? extends AbsBizModel>> getSupportedClasses() {
		if (this.supportedClasses == null) {
			this.supportedClasses = new ArrayList<Class<? extends AbsBizModel>>();
			this.supportedClasses.add(QBizModel.class);
			this.supportedClasses.add(QViewModel.class);
		}
		
		return this.supportedClasses;
	}

}
