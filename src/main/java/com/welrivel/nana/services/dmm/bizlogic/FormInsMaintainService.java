package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.data_transfer.dmm.DataObjectForListDTO;
import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.access_control.CustomQuery;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.dmm.helper.FormDefConvertor;
import com.welrivel.nana.domain.dmm.helper.QObjectCopyHelper;
import com.welrivel.nana.domain.dmm.report.ICheckRecord;
import com.welrivel.nana.domain.dmm.report.ICheckReport;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.dmm.report.StringReportParser;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.form.ElementDefinition;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormInstance;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.persistence.JDBCReadingHelper;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.IFormDefinitionDAO;
import com.welrivel.nana.services.dao.dmm.IFormDataObjectPureDao;
import com.welrivel.nana.services.dao.dmm.IQInstanceDao;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.dmm.helper.QRelationCheckHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.services.listreader.ListResultsTO;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The services used for Form Maintain, which support both IFormInstance <br>
 * and the new domain object FormDataObject. <br>
 */
public class FormInsMaintainService implements IFormInsMaintainService {

	private static final NaNaLog log = NaNaLogFactory.getLog(FormInsMaintainService.class);

	private PersistentObjectHelper objectHelper;

	/*******************************************
	 * DM Service Bean Constructor. *
	 ********************************************/

	public FormInsMaintainService() {
		super();
	}

	/**
	 * Check if a FormDefinition is used by any Process Definition with the given form instance type. <br>
	 * 
	 * @param pFormId : ID of the FormDefinition to check.
	 * @param pProcessFormInsType : form instance type of the ProcessPackage to match.
	 * @return true if the definition is used or false.
	 * @throws QServiceException
	 */
	@Override
	public boolean checkIsFormDefUsedByType(String pFormId, int pProcessFormInsType) throws QServiceException {
		// Counts links from ProcessPackages of the given formInstanceType, through their
		// ProcessDefinitions and RelevantDataDefinitions, to a FormType with this formId.
		if (log.isInfoEnabled()) {
			log.info("Start to checkIsFormDefUsedByType:" + pFormId + ", FormInstanceType:" + pProcessFormInsType); //$NON-NLS-1$
		}
		StringBuilder tSQL = new StringBuilder("SELECT COUNT(*) AS CNT "); //$NON-NLS-1$
		tSQL.append("FROM ProcessPackage, FormType, ProcessDefinition, RelevantDataDefinition, ProcessPackage_ProcessDef "); //$NON-NLS-1$
		tSQL.append("WHERE ProcessPackage.OID = ProcessPackage_ProcessDef.ProcessPackageOID "); //$NON-NLS-1$
		tSQL.append("AND ProcessPackage_ProcessDef.ProcessDefinitionOID = ProcessDefinition.OID "); //$NON-NLS-1$
		tSQL.append("AND RelevantDataDefinition.containerOID = ProcessDefinition.OID "); //$NON-NLS-1$
		tSQL.append("AND RelevantDataDefinition.dataTypeOID = FormType.OID "); //$NON-NLS-1$
		tSQL.append("AND FormType.formDefinitionId = ? "); //$NON-NLS-1$
		// pProcessFormInsType is an int, so appending it puts only digits into the SQL; pFormId is
		// bound as a parameter.
		tSQL.append("AND ProcessPackage.formInstanceType = ").append(pProcessFormInsType); //$NON-NLS-1$
		JDBCReadingHelper tHelper = new JDBCReadingHelper();

		PreparedStatement tStat = null;
		ResultSet tRS = null;
		try {
			tStat = tHelper.getConnection().prepareStatement(tSQL.toString());
			tStat.setString(1, pFormId);
			tRS = tStat.executeQuery();
			// COUNT(*) without GROUP BY always returns exactly one row, so the result of next() is
			// not checked.
			tRS.next();
			int tCount = tRS.getInt("CNT"); //$NON-NLS-1$

			// Closed on the success path; the release calls in finally cover the exception paths.
			tRS.close();
			tStat.close();
			// Any count above 0 means the definition is used.
			boolean isUsed = (tCount > 0);
			if (log.isInfoEnabled()) {
				log.info("CheckIsFormDefUsedByType:" + pFormId + ", FormInstanceType:" + pProcessFormInsType //$NON-NLS-1$ //$NON-NLS-2$
						+ " isUsed:" + isUsed); //$NON-NLS-1$
			}
			return isUsed;

		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error while checkIsFormDefUsedByDMM, SQL:"); //$NON-NLS-1$
			tMsg.append(tSQL).append(", Msg:").append(e.getMessage()); //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QServiceException(this.getClass().getSimpleName() + ".checkIsFormDefUsedByDMM()", //$NON-NLS-1$
					DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, tSQL, tMsg.toString(), e);
		} catch (SQLException e) {
			StringBuilder tMsg = new StringBuilder("Error while checkIsFormDefUsedByDMM, SQL:"); //$NON-NLS-1$
			tMsg.append(tSQL).append(", Msg:").append(e.getMessage()); //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QServiceException(this.getClass().getSimpleName() + ".checkIsFormDefUsedByDMM()", //$NON-NLS-1$
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, Integer.valueOf(e.getErrorCode()), tSQL.toString(), tMsg.toString(), e);
		} finally {
			JDBCReadingHelper.releaseResultSet(tRS);
			JDBCReadingHelper.releaseStatement(tStat);
			tHelper.releaseResource();
		}
	}

	/**
	 * Check creation or update of target FormDefinition to decide changes of database tables, <br>
	 * the action parameter tells the checking method to execute the change of the table schema or just a check. <br>
	 * 
	 * @param pNewDef : new FormDefinition object, created or updated.
	 * @param isCheckOnly : is simulate or real execution of SQLs to change schema of database target tables. <br>
	 * @return a check report of the table schema for the FormDefinition. <br>
	 * @throws QServiceException
	 */
	@Override
	public SchemaCheckReport<IRDBSchema> checkTablesForNewFormDefinition(FormDefinition pNewDef, boolean isCheckOnly) throws QServiceException {
		if (log.isInfoEnabled()) {
			log.info("Start to checkTablesForNewFormDefinition:" + pNewDef + ", isCheckOnly:" + isCheckOnly); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			// Converted directly from the given object rather than from the cache, so the
			// definition need not be stored yet.
			DefEntity tEty = FormDefConvertor.getInstance().convert(pNewDef);
			SchemaCheckReport<IRDBSchema> tResult = this.getQInstanceDao().checkTables(tEty.getEntityModel(), null, isCheckOnly, true);
			String tMsg = "checkTablesForNewFormDefinition complete, FormDefinition:" + pNewDef + ", isCheckOnly:" + isCheckOnly + //$NON-NLS-1$ //$NON-NLS-2$
					", report:" + tResult; //$NON-NLS-1$
			if (log.isDebugEnabled()) {
				// The detailed report is built only at debug level; info gets the short form.
				log.debug(tMsg + tResult.toStringDetail(3));
			} else if (log.isInfoEnabled()) {
				log.info(tMsg + tResult.toStringSimple());
			}
			return tResult;
		} catch (QDomainException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		} catch (QDaoException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * Check and create new table to support FormDataObject which based on target FormDefinition, or update <br>
	 * exiting table to support new field configuration in updated target FormDefinition. <br>
	 * If this Service is for create a new table for target FormDefinition at first time, <br>
	 * you must guarantee it has been stored in DB. <br>
	 * It depends on the action parameter to check only or real modify tables. <br>
	 * 
	 * @param pFormDefOID : OID of FormDefinition Object which is target for new table creation or update.
	 * @param isCheckOnly : is simulate or real execution of SQLs to change schema of database target tables.
	 * @return a check report of the table schema for the FormDefinition. <br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public SchemaCheckReport<IRDBSchema> checkTablesForFormDefinition(String pFormDefOID, boolean isCheckOnly) throws QBizLogicException,
			QServiceException {
		// Null and whitespace-only OIDs are rejected.
		if (pFormDefOID == null || pFormDefOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".checkTablesForFormDefinition()", //$NON-NLS-1$
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pFormDefOID", //$NON-NLS-1$
					"Input Parameter:'pFormDefOID' for update CustomQuery can not be null."); //$NON-NLS-1$
		}
		if (log.isInfoEnabled()) {
			log.info("Start to checkTablesForFormDefinition:" + pFormDefOID + ", isCheckOnly:" + isCheckOnly); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			// The model comes from the cache by OID, so the definition must already be stored.
			AbsBizModel tModel = DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(pFormDefOID);
			SchemaCheckReport<IRDBSchema> tResult = this.getQInstanceDao().checkTables(tModel, null, isCheckOnly, true);
			String tMsg = "checkTablesForFormDefinition complete, CmItem OID:" + pFormDefOID + ", isCheckOnly:" +//$NON-NLS-1$ //$NON-NLS-2$
					isCheckOnly + ", report:" + tResult; //$NON-NLS-1$
			if (log.isDebugEnabled()) {
				log.debug(tMsg + tResult.toStringDetail(3));
			} else if (log.isInfoEnabled()) {
				log.info(tMsg + tResult.toStringSimple());
			}
			return tResult;
		} catch (QIllegalArgumentException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		} catch (QDaoException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * @see com.welrivel.nana.services.dmm.bizlogic.IFormInsMaintainService#clone(com.welrivel.nana.domain.dmm.IFormInstance)
	 */
	@Override
    public IFormInstance clone(IFormInstance pFormInsToClone) throws QServiceException {
        // A null input gives null.
        if (pFormInsToClone == null) {
            return null;
        }
        if (pFormInsToClone instanceof FormDataObject) {
            try {
                FormDataObject tOld = (FormDataObject) pFormInsToClone;
                // An unsaved object (OID null) is copied as it is. A stored one whose DataObject
                // is not yet loaded is loaded first, so the copy carries its data.
                boolean isNew = (pFormInsToClone.getOID() == null) ? true : false;
            
                if (!tOld.isInit() && !isNew) {
                    this.findDataObjectDTO(tOld);
                }
            
                return QObjectCopyHelper.getInstance().clone(pFormInsToClone);
            } catch (QRuntimeExcetpion e) {
                throw new QServiceException(e, e.getMessage());
            } catch (QBizLogicException e) {
                throw new QServiceException(e, e.getMessage());
            } catch (QDomainException e) {
                throw new QServiceException(e, e.getMessage());
            }
        } else {
            // Other IFormInstances are copied with BeanUtil; a failure maps to
            // DM_CMN_CLONE_OBJECT_ERROR.
            BeanUtil tBeanUtil = new BeanUtil();
            try {
                return (IFormInstance) tBeanUtil.cloneObject(pFormInsToClone, null);
            } catch (SystemException e) {
                if (log.isErrorEnabled()) {
                    log.error("BeanUtil clone IFormInstance failed.", e); //$NON-NLS-1$
                }
                throw new QServiceException("FormInsMaintainService.clone(IFormInstance)", //$NON-NLS-1$
                        DomainExceptionCode.DM_CMN_CLONE_OBJECT_ERROR, null, pFormInsToClone, e.getMessage(), e);
            }
        }
    }

	/**
	 * Convert from Old IFormInstance into DMM FormDataObject form, or from DMM FormDataObject into IFormInstance, <br>
	 * the target object carries the FormDefinition. <br>
	 * 
	 * @param pFormInsToConvertDTO : object to convert from.
	 * @param pToFormInstanceMode : 0 to convert from new domain object(FormDataObject) to Old domain object(IFormInstance), <br>
	 *            1 for in the opposite direction. <br>
	 * @return : object after conversion, may be null.
	 */
	@Override
    public IFormInstance convert(IFormInstance pFormInsToConvertDTO, int pToFormInstanceMode) throws QServiceException {
        // A null input gives null.
        if (pFormInsToConvertDTO == null) {
            return null;
        }
        // Only mode 1 is tested. Any other value, not just 0, selects the reverse direction. Input
        // already in the target form falls through unchanged.
        if ((IProcessPackage.FORM_INSTANCE_TYPE_DMM == pToFormInstanceMode) && !(pFormInsToConvertDTO instanceof FormDataObject)) {
            // The definitionOID is required because it selects the model used to initialize the
            // new DataObject.
            if (pFormInsToConvertDTO.getDefinitionOID() == null) {
                throw new QServiceException("definitionOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, //$NON-NLS-1$
                        pFormInsToConvertDTO);
            }
            if (log.isInfoEnabled()) {
                log.info("Start to convert:" + pFormInsToConvertDTO + " from:" + pFormInsToConvertDTO.getClass().getSimpleName() + //$NON-NLS-1$ //$NON-NLS-2$
                        " into:" + FormDataObject.class.getSimpleName()); //$NON-NLS-1$
            }
            FormDataObject tFObj = null;
            try {
                AbsBizModel tModel = this.findConvertedModel(pFormInsToConvertDTO.getDefinitionOID());
                // The new FormDataObject is marked as a DTO and initialized from the model before
                // syncObject copies fields into it.
                tFObj = new FormDataObject();
                tFObj.markDto();
                tFObj.iniDataObject(tModel);
                syncObject(pFormInsToConvertDTO, tFObj);
                if (log.isInfoEnabled()) {
                    log.info("Convert complete for:" + tFObj + " from:" + pFormInsToConvertDTO.getClass().getSimpleName() + //$NON-NLS-1$ //$NON-NLS-2$
                            " into:" + FormDataObject.class.getSimpleName()); //$NON-NLS-1$
                }
                return tFObj;
            } catch (QBizLogicException e) {
                throw new QServiceException(e, e.getMessage());
            } catch (QDomainException e) {
                throw new QServiceException(e, e.getMessage());
            } catch (DAOException e) {
                throw new QServiceException("convert(IFormInstance, int)", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, //$NON-NLS-1$
                        null, e.getMessage(), e);
            } catch (NotFoundException e) {
                throw new QServiceException(FormDefinition.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null,
                        pFormInsToConvertDTO.getDefinitionOID(), e.getMessage(), e);
            }
        } else if ((IProcessPackage.FORM_INSTANCE_TYPE_DMM != pToFormInstanceMode) && (pFormInsToConvertDTO instanceof FormDataObject)) {
            try {
                if (log.isInfoEnabled()) {
                    log.info("Start to convert:" + pFormInsToConvertDTO + " from:" + FormDataObject.class.getSimpleName() + //$NON-NLS-1$ //$NON-NLS-2$
                            " into:" + pFormInsToConvertDTO.getClass().getSimpleName()); //$NON-NLS-1$
                }
                FormDataObject tFObj = (FormDataObject) pFormInsToConvertDTO;
                // Data is loaded only for a stored object whose DataObject is not yet loaded.
                if (!tFObj.isInit() && (tFObj.getOID() != null)) {
                    this.findDataObjectDTO(tFObj);
                }
            
                IFormInstance tForm = new FormInstance();
                tForm.markDto();
                syncObject(tFObj, tForm);
            
                if (log.isInfoEnabled()) {
                    log.info("Convert complete for:" + tForm + " from:" + FormDataObject.class.getSimpleName() + //$NON-NLS-1$ //$NON-NLS-2$
                            " into:" + pFormInsToConvertDTO.getClass().getSimpleName()); //$NON-NLS-1$
                }
                return tForm;
            } catch (QBizLogicException e) {
                throw new QServiceException(e, e.getMessage());
            } catch (DAOException e) {
                throw new QServiceException("convert(IFormInstance, int)", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, //$NON-NLS-1$
                        null, e.getMessage(), e);
            } catch (NotFoundException e) {
                throw new QServiceException(FormDefinition.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null,
                        pFormInsToConvertDTO.getDefinitionOID(), e.getMessage(), e);
            } catch (QDomainException e) {
                throw new QServiceException(e, e.getMessage());
            }
        }
        // The same reference is returned when no conversion applies, for example a FormDataObject
        // passed with mode 1.
        return pFormInsToConvertDTO;
    }

	/**
	 * Creates a flavor of FormInstance. <br>
	 * A FormDataObject is created with the given ProcessInstance OID, other IFormInstances are <br>
	 * persisted only if isForInvokeProces is false. <br>
	 * 
	 * @param pIFormInstance : new IFormInstance to insert.
	 * @param isForInvokeProces : true to skip persisting an IFormInstance which is not a FormDataObject. <br>
	 * @param pProcessInsOID : OID of ProcessInstance which contains the IFormInstance. <br>
	 * @return OID of the created object, or null if nothing was created.
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
    public String createForServer(IFormInstance pIFormInstance, boolean isForInvokeProces, String pProcessInsOID) 
            throws QBizLogicException, QServiceException {
		if (log.isInfoEnabled()) {
			log.info("Start to createForServer:" + pIFormInstance + " isForInvokeProces:" + isForInvokeProces
                    + " pProcessInsOID:" + pProcessInsOID); //$NON-NLS-1$
		}
		// A FormDataObject is always created, whatever isForInvokeProces says, after taking
		// pProcessInsOID. Other IFormInstances are created through the ORM helper only when
		// isForInvokeProces is false; otherwise nothing is written and null is returned.
		if (pIFormInstance instanceof FormDataObject) {
            ((FormDataObject) pIFormInstance).applyProcessInstanceOID(pProcessInsOID);
            return this.create((FormDataObject) pIFormInstance);
		} else {
			if (!isForInvokeProces) {
				try {
					this.getObjectHelper().create(pIFormInstance);
					return pIFormInstance.getOID();
				} catch (PersistenceException e) {
					if (log.isErrorEnabled()) {
						log.error(e.getMessage(), e);
					}
					throw new QServiceException(pIFormInstance, DaoExceptionCode.DA_OJB_FAIL_TO_CREATE_OBJECT, null, null, e.getMessage(),
							e);
				}
			}
		}
		return null;
	}

	/**
	 * Create a new instance structure including DataObject and FormDataObject, <br>
	 * which is already initialized and with data in Attributes. <br>
	 * 
	 * @param pCompleteObj : new FormDataObject to create, already initialized and with data.
	 * @return OID of FormDataObject which is already created in DB.
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public String create(FormDataObject pCompleteObj) throws QBizLogicException, QServiceException {
		if (pCompleteObj == null) {
			throw new QServiceException(this.getClass().getSimpleName() + ".create()", //$NON-NLS-1$
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, FormDataObject.class, "pCompleteObj", //$NON-NLS-1$
					"Input Parameter:'pCompleteObj' for create FormDataObject can not be null."); //$NON-NLS-1$
		}
		if (log.isInfoEnabled()) {
			log.info("Start to create FormDataObject:" + pCompleteObj); //$NON-NLS-1$
		}
		/* Check if we can create the FormDataObject to DB */
		ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCompleteObj, true);
		// Validated with isForCreate true. Nothing is written when the report fails; the report is
		// carried in the QBizLogicException thrown below.
		if (tReport.isPassed()) {
			if (log.isDebugEnabled()) {
				log.debug(" FormDataObject to Create is Valid, we start to create it:" + pCompleteObj); //$NON-NLS-1$
				log.debug(" detail:" + pCompleteObj.getDataObject().toStringDetail(3)); //$NON-NLS-1$
			}
			QDataGraph tDummy = new QDataGraph(pCompleteObj.getDataObject());
			try {
				DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(pCompleteObj.getDefinitionOID());
				// The DataObject is created first because its OID becomes the FormDataObject's
				// valueOID, which must be set before the FormDataObject row is created.
				String tOID = this.getQInstanceDao().createDataObject(tDummy, null, true);
				if (log.isDebugEnabled()) {
					log.debug(" DataObject has been created, OID:" + tOID); //$NON-NLS-1$
				}
				pCompleteObj.setValueOID(tOID);
				String tFOID = this.getFormDataObjectPureDao().create(pCompleteObj);
				if (log.isDebugEnabled()) {
					log.debug(" FormDataObject has been created via ORM, OID:" + tFOID); //$NON-NLS-1$
				}
				// The returned OID is that of the FormDataObject, not of the DataObject.
				return tFOID;
			} catch (QDaoException e) {
				if (log.isErrorEnabled()) {
					log.error(e.getMessage(), e);
				}
				throw new QServiceException(e, e.getMessage());
			}
		} else {
			StringBuilder tMsg = new StringBuilder("FormDataObject:").append(pCompleteObj); //$NON-NLS-1$
			tMsg.append(" is unable to be Created, we throw a ERROR REPORT:").append(tReport); //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg.toString());
			}
			throw new QBizLogicException(pCompleteObj, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
		}
	}

	/**
	 * Delete a FormDataObject instance, which will not only delete associated data in Attributes <br>
	 * in FormDataObject, but also related data records in DB. <br>
	 * 
	 * @param pFormDataObjectOID : OID of FormDataObject Object which is target for delete.
	 * @param isFromProcessInstance : true if the FormDataObject is deleted together with its ProcessInstance, <br>
	 *            which skips the reference check. <br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public void deleteDataObject(String pFormDataObjectOID, boolean isFromProcessInstance) throws QBizLogicException, QServiceException {
		// Only null is rejected here; a blank OID goes on to findByPK.
		if (pFormDataObjectOID == null) {
			throw new QServiceException(this.getClass().getSimpleName() + ".deleteDataObject()", //$NON-NLS-1$
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pFormDataObjectOID", //$NON-NLS-1$
					"Input Parameter:'pFormDataObjectOID' for delete FormDataObject can not be null."); //$NON-NLS-1$
		}
		if (log.isInfoEnabled()) {
			log.info("Start to delete FormDataObject by OID:" + pFormDataObjectOID); //$NON-NLS-1$
		}
		/* If the object is not found, the delete is skipped without an exception */

		try {
			// The FormDataObject is read first because its valueOID and definitionOID drive the
			// data delete.
			FormDataObject tObjToDelete = this.getFormDataObjectPureDao().findByPK(pFormDataObjectOID);
            AbsBizModel tModel = DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(tObjToDelete.getDefinitionOID());
            // The reference check runs only when the object is deleted on its own. If it is
            // referenced, a QBizLogicException carrying the report is thrown and nothing is
            // deleted.
            if (!isFromProcessInstance) {
                ObjectCheckReport tRpt = QRelationCheckHelper.getInstance().isReferenced(tObjToDelete);
                if (!tRpt.isPassed()) {
                    String tMsg = "FormDataObject, OID:" + pFormDataObjectOID + //$NON-NLS-1$
                            " can not be deleted, we throw a ERROR REPORT:" + tRpt; //$NON-NLS-1$
                    if (log.isErrorEnabled()) {
                        log.error(tMsg);
                    }
                    throw new QBizLogicException(FormDataObject.class, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tRpt, tMsg);
                }
            }
			// The data rows are removed using the valueOID read above, then the FormDataObject row
			// itself. The count covers rows that are pending until commit.
			int tDeletedCnt = this.getQInstanceDao().deleteDataObject(tObjToDelete.getValueOID(), tModel, false, null, true);
			this.getFormDataObjectPureDao().removeByPK(pFormDataObjectOID);
			if (log.isInfoEnabled()) {
				log.info("Delete FormDataObject by OID:" + pFormDataObjectOID + " completed, " + //$NON-NLS-1$ //$NON-NLS-2$
						tDeletedCnt + " rows will be deleted from DB after commited."); //$NON-NLS-1$
			}
		} catch (QDaoException e) {
			// Any not-found code ends the method without error, including one raised by the data
			// delete; other DAO failures are wrapped.
			if (DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND.equals(e.getExceptionCode())) {
				String tMsg = "Fail to find DataObject by OID:" + pFormDataObjectOID + " we skip delete."; //$NON-NLS-1$ //$NON-NLS-2$
				if (log.isInfoEnabled()) {
					log.info(tMsg, e);
				}
				return;
			}
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		}
	}
    
	/**
	 * Delete a FormInstance record, or a FormDataObject together with its data, <br>
	 * as part of deleting the ProcessInstance. <br>
	 * 
	 * @param pIFormInstance : the IFormInstance to delete, with PK only, MAYBE.
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
    public void deleteForServer(IFormInstance pIFormInstance) throws QBizLogicException, QServiceException {
		if (log.isInfoEnabled()) {
			log.info("Start to delete deleteForServer for IFormInstance:" + pIFormInstance); //$NON-NLS-1$
		}
		try {
			// A FormDataObject is deleted with isFromProcessInstance true, so the reference check
			// is skipped. Other instances are removed by class and OID only, so an instance
			// holding just its PK is enough. pIFormInstance must not be null, because getClass()
			// is called on it.
			if (pIFormInstance instanceof FormDataObject) {
                this.deleteDataObject(((FormDataObject) pIFormInstance).getOID(), true);
			} else {
				this.getObjectHelper().remove(pIFormInstance.getClass(), pIFormInstance.getOID());
			}
		} catch (PersistenceException e) {
			throw new QServiceException("FormInsMaintainService.deleteForServer", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, //$NON-NLS-1$
					pIFormInstance, e.getMessage(), e);
		}
	}

	/**
	 * Fill in the FormDefinition object for an IFormInstance for later use of it. <br>
	 * 
	 * @param pFormIns : object to fill in.
	 * @param isFetchScript : true if we need all of Scripts in all FormElements for FormDefinition to fetch. <br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public void fillDefinition(IFormInstance pFormIns, boolean isFetchScript) throws QBizLogicException, QServiceException {
		// A null input is a no-op.
		if (pFormIns == null) {
			return;
		}
		if (log.isInfoEnabled()) {
			log.info("Start to fillDefinition for IFormInstance:" + pFormIns + ", isFetchScript:" + isFetchScript); //$NON-NLS-1$ //$NON-NLS-2$
		}

		// The definition is loaded only when absent, with scripts as isFetchScript asks. An
		// existing definition is never replaced; a mismatched OID is only logged, and only when
		// warn logging is on.
		if (pFormIns.getDefinition() == null) {
			if (pFormIns.getDefinitionOID() == null) {
				// Without a definition or its OID there is nothing to load from.
				throw new QServiceException("definitionOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, pFormIns); //$NON-NLS-1$
			}
			try {
				FormDefinition tDef = this.getFormDefDao().getFormDefDTO(pFormIns.getDefinitionOID(), isFetchScript);
				pFormIns.setDefinition(tDef);
			} catch (NotFoundException e) {
				String tMsg = "Could not found FormDefinition by OID:" + pFormIns.getDefinitionOID(); //$NON-NLS-1$
				if (log.isErrorEnabled()) {
					log.error(tMsg, e);
				}
				throw new QServiceException(FormDefinition.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pFormIns.getDefinitionOID(),
						tMsg, e);
			} catch (DAOException e) {
				String tMsg = "Fail to find FormDefinition by OID:" + pFormIns.getDefinitionOID(); //$NON-NLS-1$
				if (log.isErrorEnabled()) {
					log.error(tMsg, e);
				}
				throw new QServiceException("FormInsMaintainService.fillDefinition", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, //$NON-NLS-1$
						null, tMsg, e);
			}
		} else {
			if (log.isWarnEnabled()) {
				if ((pFormIns.getDefinitionOID() != null) && !pFormIns.getDefinitionOID().equals(pFormIns.getDefinition().getOID())) {
					log.warn("Definition OID in FormInstance and Definition are not equals to each other:" + //$NON-NLS-1$
							pFormIns.getDefinitionOID() + "/" + pFormIns.getDefinition().getOID()); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Fill in both FormDefinition and DataObject for IFormInstance, which is an alias method to execute the service fillDefinition() <br>
	 * and findDataObjectDTO() in sequence. <br>
	 * 
	 * @param pFormIns : IFormInstance to fill in. <br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public void fillDefinitionAndDataForServer(IFormInstance pFormIns) throws QBizLogicException, QServiceException {
		// The definition is filled without scripts. pFormIns must not be null here: fillDefinition
		// returns quietly for null, but getOID() below is called on it.
		this.fillDefinition(pFormIns, false);
		if (pFormIns.getOID() != null) { // a FormDataObject without OID is not created yet
			if (pFormIns instanceof FormDataObject) {
				// Data is loaded only once; an already initialized object is left as it is.
				if (!((FormDataObject) pFormIns).isInit()) {
					this.findDataObjectDTO((FormDataObject) pFormIns);
				}
			}
		}
	}

	/**
	 * Fetch the Converted Model for DataObject from the cache by the OID of its FormDefinition. <br>
	 * 
	 * @param pFormDefOID : OID of FormDefinition Object.
	 * @return the converted AbsBizModel instance.
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public AbsBizModel findConvertedModel(String pFormDefOID) throws QBizLogicException, QServiceException {
		// Rejects null and whitespace-only OIDs, for example "  ".
		if (pFormDefOID == null || pFormDefOID.trim().length() <= 0) {
			throw new QServiceException(this.getClass().getSimpleName() + ".findConvertedModel()", //$NON-NLS-1$
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pFormDefOID", //$NON-NLS-1$
					"Input Parameter:'pFormDefOID' for findConvertedModel can not be null."); //$NON-NLS-1$
		}
		if (log.isDebugEnabled()) {
			log.debug("Start to findConvertedModel for FormDefinition OID:" + pFormDefOID); //$NON-NLS-1$
		}
		AbsBizModel tModel = DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(pFormDefOID);
		if (log.isDebugEnabled()) {
			log.debug("Found ConvertedModel by FormDefinition OID:" + pFormDefOID + ", model:" + tModel); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return tModel;
	}

	/**
	 * Find a DataObject by valueOID from PO FormDataObject, the resulting DataObject will be set <br>
	 * into the FormDataObject, and the FormDefinition is filled in if missing. <br>
	 * 
	 * @param pUnInitializedObj : partially filled in object whose DataObject is not initialized.
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
	public void findDataObjectDTO(FormDataObject pUnInitializedObj) throws QBizLogicException, QServiceException {
		if (pUnInitializedObj == null) {
			throw new QServiceException(this.getClass().getSimpleName() + ".findDataObjectDTO()", //$NON-NLS-1$
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, FormDataObject.class, "pUnInitializedObj", //$NON-NLS-1$
					"Input Parameter:'pUnInitializedObj' for findDataObjectDTO can not be null."); //$NON-NLS-1$
		}
        // Both valueOID and definitionOID are required: the first locates the data, the second
        // selects the model.
        if(pUnInitializedObj.getValueOID() == null) {
            throw new QServiceException("valueOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, //$NON-NLS-1$
                    pUnInitializedObj);
        }
		if (pUnInitializedObj.getDefinitionOID() == null) {
			throw new QServiceException("definitionOID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class, //$NON-NLS-1$
					pUnInitializedObj);
		}
		if (log.isInfoEnabled()) {
			log.info("Start to findDataObjectDTO by FormDataObject:" + pUnInitializedObj); //$NON-NLS-1$
		}
        
		// The model is fetched outside the try, so its failures are not mapped by the handlers
		// below.
		AbsBizModel tModel = DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(pUnInitializedObj.getDefinitionOID());
		try {
			AbsDataObject tObj = this.getQInstanceDao()
					.findDataObjectByPK(pUnInitializedObj.getValueOID(), tModel, false, false, null, true);
			pUnInitializedObj.setDataObject(tObj);
			// The definition is filled only when absent, without scripts; an existing one is kept
			// even if its OID differs.
			if (pUnInitializedObj.getDefinition() == null) {
				FormDefinition tDef = this.getFormDefDao().findFormDef(pUnInitializedObj.getDefinitionOID());
				pUnInitializedObj.setDefinition(tDef);
			}
			if (log.isDebugEnabled()) {
				log.debug("Found FormDataObject:" + pUnInitializedObj.toStringDetail(3)); //$NON-NLS-1$
			} else if (log.isInfoEnabled()) {
				log.info("Found FormDataObject:" + pUnInitializedObj); //$NON-NLS-1$
			}
		} catch (QDaoException e) {
			// Missing data maps to QBizLogicException; any other DAO failure maps to
			// QServiceException.
			if (DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND.equals(e.getExceptionCode())) {
				String tMsg = "Fail to find DataObject by OID:" + pUnInitializedObj.getValueOID() + " and Model:" + tModel; //$NON-NLS-1$ //$NON-NLS-2$
				if (log.isErrorEnabled()) {
					log.error(tMsg, e);
				}
				throw new QBizLogicException(e, e.getMessage());
			}
			if (log.isErrorEnabled()) {
				log.error(e.getMessage(), e);
			}
			throw new QServiceException(e, e.getMessage());
		} catch (DAOException e) {
			String tMsg = "Fail to find FormDefinition by OID:" + pUnInitializedObj.getDefinitionOID(); //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QServiceException("FormInsMaintainService.findDataObjectDTO", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, //$NON-NLS-1$
					null, tMsg, e);
		} catch (NotFoundException e) {
			String tMsg = "Could not found FormDefinition by OID:" + pUnInitializedObj.getDefinitionOID(); //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QServiceException(FormDefinition.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null,
					pUnInitializedObj.getDefinitionOID(), tMsg, e);
		}
	}

	/**
	 * Find a FormDataObject by its OID, together with its DataObject. <br>
	 * 
	 * @param pFormDataObjectOID : OID of FormDataObject Object to find.
	 * @return The FormDataObject found.
	 * @throws QBizLogicException if no FormDataObject or DataObject is found.
	 * @throws QServiceException
	 */
	@Override
	public FormDataObject findDataObjectDTO(String pFormDataObjectOID) throws QBizLogicException, QServiceException {
		if (pFormDataObjectOID == null) {
			throw new QServiceException(this.getClass().getSimpleName() + ".findDataObjectDTO()", //$NON-NLS-1$
					OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pFormDataObjectOID", //$NON-NLS-1$
					"Input Parameter:'pFormDataObjectOID' for findDataObjectDTO can not be null."); //$NON-NLS-1$
		}
		if (log.isInfoEnabled()) {
			log.info("Start to findDataObjectDTO by OID:" + pFormDataObjectOID); //$NON-NLS-1$
		}

		try {
			// A missing FormDataObject becomes a QBizLogicException. A missing DataObject in the
			// nested call is already a QBizLogicException and passes through unchanged.
			FormDataObject tObj = this.getFormDataObjectPureDao().findByPK(pFormDataObjectOID);
			this.findDataObjectDTO(tObj);

			if (log.isInfoEnabled()) {
				log.info("Found DataObjectDTO:" + tObj); //$NON-NLS-1$
			}
			return tObj;
		} catch (QDaoException e) {
			String tMsg = "Fail to find FormDataObject by OID:" + pFormDataObjectOID; //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			if (DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND.equals(e.getExceptionCode())) {
				throw new QBizLogicException(e, e.getMessage());
			}
			throw new QServiceException(e, e.getMessage());
		}
	}

	/**
	 * Checks if a IFormInstance is valid for persisting in backend store, note that the pInsToCheck may be for DTO or PO. <br>
	 * 
	 * @param pInsToCheck : IFormInstance to check.
	 * @param isForCreate : true if the check is done for an insert.
	 * @return the validation result. <br>
	 *         result.isPassed() will be true if the check was successful.
	 * @throws QServiceException
	 */
	@Override
    public ObjectCheckReport isValid(IFormInstance pInsToCheck, boolean isForCreate) throws QServiceException {
        if (log.isInfoEnabled()) {
            log.info("Start to validate:" + pInsToCheck); //$NON-NLS-1$
        }
        if (pInsToCheck instanceof FormDataObject) {
            QDataGraph tDummy = new QDataGraph(((FormDataObject) pInsToCheck).getDataObject());
            try {
                ObjectCheckReport tResult = null;
                // Both validators always run, even when the first fails, so a caller gets every
                // problem in one report.
                ObjectCheckReport tRpt1 = QObjectValidateHelper.getInstance().isValid((FormDataObject) pInsToCheck, isForCreate);
                ObjectCheckReport tRpt2 = this.getQInstanceDao().isValid(tDummy, null, true);
                boolean is1Passed = tRpt1.isPassed();
                boolean is2Passed = tRpt2.isPassed();
                // When both fail, the records of tRpt2 are merged into tRpt1, which is changed in
                // place and returned. A nested ICheckReport is appended into the tRpt1 sub-report
                // with an equal target, or added whole if none matches. If several targets match,
                // the last one wins. A flat ICheckRecord is re-added field by field. Records of
                // any other type are dropped.
                if (!is1Passed && !is2Passed) {
                    /* Merge */
                    for (Object tRcd : tRpt2.getRecords()) {
                        if (tRcd instanceof ICheckReport) {
                            ICheckReport tFound = null;
                            for (Object tRcdIn1 : tRpt1.getRecords()) {
                                if (tRcdIn1 instanceof ICheckReport) {
                                    if (((ICheckReport) tRcdIn1).getTarget().equals(((ICheckReport) tRcd).getTarget())) {
                                        tFound = (ICheckReport) tRcdIn1;
                                    }
                                }
                            }
                            if (tFound != null) {
                                tFound.getRecords().addAll(((ICheckReport) tRcd).getRecords());
                            } else {
                                tRpt1.getRecords().add((ICheckReport) tRcd);
                            }
                        } else if (tRcd instanceof ICheckRecord) {
                            ICheckRecord tRead = (ICheckRecord) tRcd;
                            tRpt1.addValidateRecord(tRead.getTarget(), tRead.getExceptionCode(), tRead.getExpectedValue(),
                                    tRead.getActualValue(), tRead.getStatus());
                        }
                    }
                    tResult = tRpt1;
                } else if (!is1Passed) {
                    tResult = tRpt1;
                } else if (!is2Passed) {
                    tResult = tRpt2;
                } else {
                    // When both pass, the shared EVERYTHING_IS_OK_REPORT instance is returned, the
                    // same object for every caller.
                    return ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
                }
                if (log.isInfoEnabled()) {
                    log.info("Validate IFormInstance completed:" + tResult); //$NON-NLS-1$
                }
                return tResult;
            } catch (QDaoException e) {
                String tMsg = "Fail to validate IFormInstance:" + pInsToCheck; //$NON-NLS-1$
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QServiceException(e, e.getMessage());
            }
        } else {
            // A non-FormDataObject IFormInstance is never validated here and always passes.
            if (log.isInfoEnabled()) {
                log.info("no need to Validate OLD IFormInstance:" + pInsToCheck); //$NON-NLS-1$
            }
            return ObjectCheckReport.EVERYTHING_IS_OK_REPORT;
        }
    }

	/**
	 * Gets a page of DataObjects by a CustomQuery, using the latest version of the FormDefinition <br>
	 * which has been used by any FormDataObject. <br>
	 * The final conditions are the Fixed Conditions from the CustomQuery Object as well as the input conditions, <br>
	 * together with the given Process Conditions. <br>
	 *<br>
	 * If no such FormDefinition exists, an empty result is returned with total size, page size and page no set to 0. <br>
	 *<br>
	 * @param pCustomQueryID : CustomQuery object ID.
	 * @param pConditions : additional conditions, can be null or size 0 if no additional input conditions.
	 * @param pProcessConds : Process Conditions.
	 * @param pPageSize
	 * @param pPageNo
	 * @return A ListResultsTO object containing a list of DTO for Process Conditions.
	 * @throws QServiceException
	 */
	@Override
    public ListResultsTO<DataObjectForListDTO> findDataObjects(String pCustomQueryID, Collection<QueryCondition> pConditions,
            Map<String, Object> pProcessConds, int pPageSize,
            int pPageNo) throws QServiceException {
        if (pCustomQueryID == null || pCustomQueryID.trim().length() <= 0) {
            throw new QServiceException(this.getClass().getSimpleName() + ".findDataObjects()", //$NON-NLS-1$
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pCustomQueryID", //$NON-NLS-1$
                    "Input Parameter:'pCustomQueryID' for findDataObjects can not be null."); //$NON-NLS-1$
        }
        String tFomrId = null;
        try {
            if (log.isInfoEnabled()) {
                log.info("Start to findDataObjects for Process Condition, CustomQuery ID:" + pCustomQueryID); //$NON-NLS-1$
            }
            
            CustomQuery tQry = this.getCustomQueryService().findById(pCustomQueryID);
            // Only model type 0 is accepted; any other value throws SV_CMN_UNSUPPORTED_QUERY_MODE.
            if (CustomQuery.MODEL_TYPE_FORM != tQry.getModelType()) {
                String tMsg = "Model Type of CustomQuery must be:" + CustomQuery.MODEL_TYPE_FORM + " this is the only type supported for now."; //$NON-NLS-1$ //$NON-NLS-2$
                if (log.isErrorEnabled()) {
                    log.error(tMsg);
                }
                throw new QServiceException(tQry, ServiceExceptionCode.SV_CMN_UNSUPPORTED_QUERY_MODE, CustomQuery.MODEL_TYPE_FORM, tQry.getModelType(), tMsg);
            }
            tFomrId = tQry.getDataModelId();
            // Queries run against the model of the highest FormDefinition version that already has
            // FormDataObject rows, not the newest definition overall.
            String tOID = this.findLastestVersionFormDefOIDhasBeenInvoked(tFomrId);
            if (tOID != null) {
                AbsBizModel tModel = DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(tOID);
                Collection<QueryCondition> tConds = new ArrayList<QueryCondition>();
                // Fixed conditions come first, then the input conditions. A null or empty
                // pConditions adds nothing.
                tConds.addAll(tQry.getFixedConds());
                if (pConditions != null && pConditions.size() > 0) {
                    tConds.addAll(pConditions);
                }
                if (log.isDebugEnabled()) {
                    log.debug("--- findDataObjects for Process Condition, QueryConditions:" + tConds); //$NON-NLS-1$
                }

                // LinkedHashMap keeps the column order of the CustomQuery. Null keys are skipped
                // and Boolean values are used as they are. Other values go through
                // Boolean.parseBoolean, so "TRUE" gives true and "yes" gives false. A null value
                // defaults to true.
                Map<String, Boolean> tOrderBy = new LinkedHashMap<String, Boolean>();
                for (Object tObj : tQry.getQueryOrderByCols().keySet()) {
                    if (tObj != null) {
                        Object tValue = tQry.getQueryOrderByCols().get(tObj);
                        if (tValue instanceof Boolean) {
                            tOrderBy.put(tObj.toString(), (Boolean) tValue);
                        } else if (tValue != null) {
                            tOrderBy.put(tObj.toString(), Boolean.parseBoolean(tValue.toString()));
                        } else {
                            tOrderBy.put(tObj.toString(), true);
                        }
                    }
                }
                if (log.isDebugEnabled()) {
                    log.debug("Start to invoke DAO findDataObjects for Process Condition, CustomQuery ID:" + pCustomQueryID); //$NON-NLS-1$
                }
                ListResultsTO<DataObjectForListDTO> tResult = this.getQInstanceDao().findDataObjects(tModel, tQry.getQueryResultCols(), tConds,
                        tOrderBy, null, pPageSize, pPageNo, true, false, false, pProcessConds, true);
                if (log.isInfoEnabled()) {
                    log.info("Found DataObjects for Process Condition, size:" + tResult.getResults().size()); //$NON-NLS-1$
                }
                return tResult;
            } else {
                // When no definition is in use, an empty page with page no, page size and total
                // size all 0 is returned instead of an exception.
                ListResultsTO<DataObjectForListDTO> tTo = new ListResultsTO<DataObjectForListDTO>();
                tTo.setPageNo(0);
                tTo.setPageSize(0);
                tTo.setResults(new ArrayList<DataObjectForListDTO>());
                tTo.setTotalSize(0);
                return tTo;
            }
        } catch (QBizLogicException e) {
            throw new QServiceException(e, e.getMessage());
        } catch (QDaoException e) {
            throw new QServiceException(e, e.getMessage());
        }
    }

	/**
	 * Instantiate a new empty IFormInstance object for the latest version of the FormDefinition with the given formId. <br>
	 *<br>
	 * @param pFormInsType : 1 for DataObject instance or 0 for FormInstance.
	 * @param pFormId : application domain object FormId.
	 * @param isAppendDefaultValue : for FormInstance, if default value will be simply appended into fieldValues or not.
	 * @return an empty IFormInstance.
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
    public IFormInstance prepareEmptyInstance(int pFormInsType, String pFormId, boolean isAppendDefaultValue) throws QBizLogicException,
            QServiceException {
        // Uses the last version by formId. A missing definition gives QBizLogicException; other
        // DAO failures give QServiceException.
        if (pFormId == null || pFormId.trim().length() <= 0) {
            throw new QServiceException(this.getClass().getSimpleName() + ".prepareEmptyInstance()", //$NON-NLS-1$
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pFormId", //$NON-NLS-1$
                    "Input Parameter:'pFormId' for prepareEmptyInstance can not be null."); //$NON-NLS-1$
        }
        try {
            FormDefinition tForDef = this.getFormDefDao().fetchTheLastVersionFormDefById(pFormId);
            return prepareEmptyInstanceByDef(pFormInsType, tForDef, isAppendDefaultValue);
        } catch (NotFoundException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
            throw new QBizLogicException(FormDefinition.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pFormId, e.getMessage(), e);
        } catch (DAOException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
            throw new QServiceException(FormDefinition.class, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, e.getMessage(), e);
        }
    }
    
    @Override
    public IFormInstance prepareEmptyInstanceByDefOID(int pFormInsType, String pFormDefOID, boolean isAppendDefaultValue)
            throws QBizLogicException, QServiceException {
        if (pFormDefOID == null || pFormDefOID.trim().length() <= 0) {
            throw new QServiceException(this.getClass().getSimpleName() + ".prepareEmptyInstanceByDefOID()", //$NON-NLS-1$
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pFormDefOID", //$NON-NLS-1$
                    "Input Parameter:'pFormDefOID' for prepareEmptyInstanceByDefOID can not be null."); //$NON-NLS-1$
        }
        try {
            // Uses exactly the definition with this OID, not the last version. The same failure
            // mapping applies as for prepareEmptyInstance.
            FormDefinition tForDef = this.getFormDefDao().findFormDef(pFormDefOID);
            return prepareEmptyInstanceByDef(pFormInsType, tForDef, isAppendDefaultValue);
        } catch (NotFoundException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
            throw new QBizLogicException(FormDefinition.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, pFormDefOID, e.getMessage(), e);
        } catch (DAOException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
            throw new QServiceException(FormDefinition.class, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, e.getMessage(), e);
        }
    }

	/**
	 * Synchronize the unsynchronized FormInstance data of a FormDefinition to DMM DataObjects. <br>
	 * 
	 * @param pFormDefOID : OID of FormDefinition Object which is target for sync.
	 * @return set of serial numbers of the synchronized FormInstances. <br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
    public synchronized Set<String> syncFormInstanceData(String pFormDefOID) throws QBizLogicException, QServiceException {
        // Copies every FormInstance the DAO reports as unsynchronized for this definition into a
        // new DataObject. The method is synchronized, so calls on the same service instance run
        // one at a time and their find-then-create loops do not interleave. A null or
        // whitespace-only OID is rejected.
        if (pFormDefOID == null || pFormDefOID.trim().length() <= 0) {
            throw new QServiceException(this.getClass().getSimpleName() + ".syncFormInstanceData()", //$NON-NLS-1$
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, String.class, "pFormDefOID", //$NON-NLS-1$
                    "Input Parameter:'pFormDefOID' for syncFormInstanceData can not be null."); //$NON-NLS-1$
        }
        if (log.isInfoEnabled()) {
            log.info("Start to syncFormInstanceData for FormDefinition, OID:" + pFormDefOID); //$NON-NLS-1$
        }
        // Tables are checked and changed for real (isCheckOnly false) before any row is written,
        // so the target tables match the definition when createDataObject runs.
        this.checkTablesForFormDefinition(pFormDefOID, false);
        AbsBizModel tModel = this.findConvertedModel(pFormDefOID);

        // Kept outside the loop so the ObjectNotFoundException handler can name the FormInstance
        // that was being read.
        String tFormInsOID = null;
        try {
            Set<String> tSNOResult = new HashSet<String>();
            /* Map of FormInstance OID to ProcessInstance OID */
            Map<String, String> tOIDMap = this.getQInstanceDao().findUnsyncFormInstanceOID(tModel, null, true);
            for (Iterator<String> it = tOIDMap.keySet().iterator(); it.hasNext();) {
                tFormInsOID = it.next();
                String tPrsInsOID = tOIDMap.get(tFormInsOID);
                FormInstance tFormInstance = (FormInstance) this.getObjectHelper().findByPrimaryKey(FormInstance.class, tFormInsOID,
                        LockType.NOLOCK);
                // The result is a set, so equal serial numbers collapse and its size can be
                // smaller than the number of DataObjects created.
                tSNOResult.add(tFormInstance.getSerialNumber());
                // The definition is filled first because convert(..., FORM_INSTANCE_TYPE_DMM) requires a definitionOID,
                // and syncObject then reuses the loaded definition instead of reading it again.
                // The DataObject loading part is skipped because a FormInstance is not a
                // FormDataObject.
                this.fillDefinitionAndDataForServer(tFormInstance);
                FormDataObject tNew = (FormDataObject) this.convert(tFormInstance, IProcessPackage.FORM_INSTANCE_TYPE_DMM);
                // syncObject does not carry the ProcessInstance OID, so it is set from the map
                // after conversion.
                tNew.getDataObject().setProcessInstanceOID(tPrsInsOID);
                QDataGraph tDummy = new QDataGraph(tNew.getDataObject());
                // Only the DataObject graph is written here; this method creates no FormDataObject
                // row.
                this.getQInstanceDao().createDataObject(tDummy, null, true);
            }
            if (log.isDebugEnabled()) {
                log.debug("Complete syncFormInstanceData for FormDefinition, OID:" + pFormDefOID + ", cloned FormInstance SNO:" + tSNOResult); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (log.isInfoEnabled()) {
                log.info("Complete syncFormInstanceData for FormDefinition, OID:" + pFormDefOID + //$NON-NLS-1$
                        ", result size:" + tSNOResult.size()); //$NON-NLS-1$
            }
            return tSNOResult;
        } catch (QDaoException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
            throw new QServiceException(e, e.getMessage());
        } catch (ObjectNotFoundException e) {
            StringBuilder tMsg = new StringBuilder("Fail to find FormInstance by OID:").append(tFormInsOID); //$NON-NLS-1$
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(FormInstance.class, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, null, tFormInsOID, tMsg.toString(), e);
        } catch (PersistenceException e) {
            StringBuilder tMsg = new StringBuilder("Error while syncFormInstanceData, Msg:").append(e.getMessage()); //$NON-NLS-1$
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(this.getClass().getSimpleName() + ".syncFormInstanceData()", //$NON-NLS-1$
                    DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, null, tMsg.toString(), e);
        }
    }
    
    /**
     * Updates a AbsDataObject record in DB by copying the property values of the given object <br>
     * onto the stored one, after checking the object version. <br>
     * 
     * @param pDataObject : AbsDataObject with the new values, its OID must not be null. <br>
     * @return count of updated data.
     * @throws QBizLogicException
     * @throws QServiceException
     */
    @Override
    public int updateDataObjectForSMS(AbsDataObject pDataObject) throws QBizLogicException, QServiceException {
        if (pDataObject == null) {
            throw new QServiceException(this.getClass().getSimpleName() + ".updateDataObjectForSms()", //$NON-NLS-1$
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, AbsDataObject.class, "pDataObject", //$NON-NLS-1$
                    "Input Parameter:'pDataObject' for updateDataObjectForSms can not be null."); //$NON-NLS-1$
        }
        if (pDataObject.getOID() == null) {
            throw new QServiceException("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, AbsDataObject.class, pDataObject, //$NON-NLS-1$
                    "OID of DataObject for updateDataObjectForSms can not be null."); //$NON-NLS-1$
        }
        if (log.isInfoEnabled()) {
            log.info("Start to updateDataObjectForSMS:" + pDataObject); //$NON-NLS-1$
        }
        
        // The converted model is looked up by the OID of the DataObject's type, used here as the
        // FormDefinition OID. No FormDefinition OID is passed in separately.
        String tForDefOID = pDataObject.getType().getOID();
        AbsBizModel tModel = DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(tForDefOID);
        
        try {
            AbsDataObject tDomain = this.getQInstanceDao().findDataObjectByPK(pDataObject.getOID(), tModel, false, false, null, true);
            // The stored copy is read first so its version can be compared. A mismatch throws a
            // QDaoException with DA_CMN_DIRTY_OBJECT, which the catch at the end of this method
            // wraps in a QServiceException, and then no property is copied.
            if (tDomain.getObjectVersion() != pDataObject.getObjectVersion()) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("AbsBizModel:").append(pDataObject).append(" is dirty, version:").append(pDataObject.getObjectVersion()) //$NON-NLS-1$ //$NON-NLS-2$
                        .append(", expected version is:").append(tDomain.getObjectVersion()); //$NON-NLS-1$
                if (log.isErrorEnabled()) {
                    log.error(tMsg);
                }
                throw new QDaoException(pDataObject, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, tDomain.getObjectVersion(),
                        pDataObject.getObjectVersion(), tMsg.toString());
            }
            // Properties are walked on the stored object's type. Only properties the stored model
            // knows are copied; anything extra on pDataObject is ignored.
            List tPropList = tDomain.getType().getProperties();
            for (Object tObj : tPropList) {
                if (tObj instanceof Property) {
                    Property tProp = (Property) tObj;
                    if (tProp.getType().isDataType()) {
                        Object tNewValue = pDataObject.get(tProp.getName());
                        if (log.isDebugEnabled()) {
                            log.debug("...update simple data type Property:" + tProp.getName() + " new Value:" + tNewValue); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                        // For a multi-valued simple property, null, a non-List value or an empty
                        // list all unset the property, so an empty list is never stored.
                        if (tProp.isMany()) {
                            if (tNewValue == null || !(tNewValue instanceof List) || (((List) tNewValue).size() <= 0)) {
                                tDomain.unset(tProp.getName());
                            } else {
                                tDomain.set(tProp.getName(), tNewValue);
                            }
                        } else {
                            // For a single-valued simple property, null unsets the property rather
                            // than storing a null value.
                            if (tNewValue != null) {
                                tDomain.set(tProp.getName(), tNewValue);
                            } else {
                                tDomain.unset(tProp.getName());
                            }
                        }
                    } else if (tProp.isMany()) {
                        if (log.isDebugEnabled()) {
                            log.debug("...update BizModel type Property:" + tProp.getName()); //$NON-NLS-1$
                        }
                        /* mark the old records in the list as deleted and add the new records to the same list */
                        List tDataList = tDomain.getList(tProp.getName());
                        // Old entries stay in the list marked deleted instead of being removed, so
                        // the update receives them together with their deleted state. Entries that
                        // are not AbsDataObject are left untouched.
                        for (Object tDObj : tDataList) {
                            if (log.isDebugEnabled()) {
                                log.debug("...mark old DataObject as deleted, Property:" + tProp.getName() + ", old value:" + tDObj); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            if (tDObj instanceof AbsDataObject) {
                                ((AbsDataObject) tDObj).setDtoState(DtoStateType.DELETED_STATE);
                            }
                        }
                        List tDTOList = pDataObject.getList(tProp.getName());
                        // Only AbsDataObject entries are taken over, each marked new, so every
                        // child is inserted again even if it equals an old one. For example, 2 old
                        // and 2 new entries leave a list of 4: 2 deleted and 2 new.
                        for (Object tDObj : tDTOList) {
                            if (log.isDebugEnabled()) {
                                log.debug("...add new DataObject to List, Property:" + tProp.getName() + ", new value:" + tDObj); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            if (tDObj instanceof AbsDataObject) {
                                ((AbsDataObject) tDObj).setDtoState(DtoStateType.NEW_STATE);
                                tDataList.add(tDObj);
                            }
                        }
                    } else {
                        DataObject tSingObj = pDataObject.getDataObject(tProp.getName());
                        DataObject tSinDObj = tDomain.getDataObject(tProp.getName());
                        // Both sides present: the new child takes over the stored child's OID and
                        // is marked altered, so it is written against the existing record.
                        if (tSingObj != null && tSinDObj != null) {
                            if (log.isDebugEnabled()) {
                                log.debug("...update single value DataObject, Property:" + tProp.getName() + ", new value:" + tSingObj); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            if (tSingObj instanceof AbsDataObject) {
                                ((AbsDataObject) tSingObj).setDtoState(DtoStateType.ALTERED_STATE);
                                if (tSinDObj instanceof AbsDataObject) {
                                    ((AbsDataObject) tSingObj).setOID(((AbsDataObject) tSinDObj).getOID());
                                }
                            }
                            tDomain.set(tProp.getName(), tSingObj);
                        } else if (tSingObj != null) {
                            if (log.isDebugEnabled()) {
                                log.debug("...add single value DataObject, Property:" + tProp.getName() + ", new value:" + tSingObj); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            if (tSingObj instanceof AbsDataObject) {
                                ((AbsDataObject) tSingObj).setDtoState(DtoStateType.NEW_STATE);
                            }
                            tDomain.set(tProp.getName(), tSingObj);
                        } else if (tSinDObj != null) {
                            if (log.isDebugEnabled()) {
                                log.debug("...delete single value DataObject, Property:" + tProp.getName() + ", new value:" + tSinDObj); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                            if (tSinDObj instanceof AbsDataObject) {
                                ((AbsDataObject) tSinDObj).setDtoState(DtoStateType.DELETED_STATE);
                            }
                        }
                    }
                }
            }
            // The root is always submitted as altered, even when no property value differed.
            tDomain.setDtoState(DtoStateType.ALTERED_STATE);
            QDataGraph tDummy = new QDataGraph(tDomain);
            int tCount = this.getQInstanceDao().updateDataObject(tDummy, null, true);
            if (log.isInfoEnabled()) {
                log.info("UpdateDataObjectForSMS:" + pDataObject + " completed, updated data count:" + tCount); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return tCount;
        } catch (QDaoException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
            throw new QServiceException(e, e.getMessage());
        }
    }
    
    /**
     * Update a FormDataObject instance, which will not only update associated data in Attributes in FormDataObject, <br>
     * but also related data records in DB. <br>
     * 
     * @param pCompleteObj : FormDataObject to update with data.
     * @throws QBizLogicException
     * @throws QServiceException
     */
    @Override
    public void updateDataObject(FormDataObject pCompleteObj) throws QBizLogicException, QServiceException {
        if (pCompleteObj == null) {
            throw new QServiceException(this.getClass().getSimpleName() + ".updateDataObject()", //$NON-NLS-1$
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, FormDataObject.class, "pCompleteObj", //$NON-NLS-1$
                    "Input Parameter:'pCompleteObj' for update FormDataObject can not be null."); //$NON-NLS-1$
        }
        if (log.isInfoEnabled()) {
            log.info("Start to update FormDataObject:" + pCompleteObj); //$NON-NLS-1$
        }
        
        /* Check if we can update the FormDataObject to DB */
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pCompleteObj, false);
        if (tReport.isPassed()) {
            if (log.isDebugEnabled()) {
                log.debug(" FormDataObject to update is Valid, we start to update it:" + pCompleteObj); //$NON-NLS-1$
            }
            DModelSingltonMap.getInstance().fetchConvertedEtyFromCache(pCompleteObj.getDefinitionOID());
            QDataGraph tDummy = new QDataGraph(pCompleteObj.getDataObject());
            try {
                int tCount = this.getQInstanceDao().updateDataObject(tDummy, null, true);
                if (log.isDebugEnabled()) {
                    log.debug(" DataObject has been updated, updated DB row count:" + tCount); //$NON-NLS-1$
                }

                this.getFormDataObjectPureDao().update(pCompleteObj);
                if (log.isDebugEnabled()) {
                    log.debug(" FormDataObject has been updated via ORM:" + pCompleteObj); //$NON-NLS-1$
                }
            } catch (QDaoException e) {
                if (log.isErrorEnabled()) {
                    log.error(e.getMessage(), e);
                }
                throw new QServiceException(e, e.getMessage());
            }
        } else {
            StringBuilder tMsg = new StringBuilder("FormDataObject:").append(pCompleteObj); //$NON-NLS-1$
            tMsg.append(" is unable to be Updated, we throw a ERROR REPORT:").append(tReport); //$NON-NLS-1$
            if (log.isDebugEnabled()) {
                StringReportParser tParser = new StringReportParser();
                String tDMsg = tParser.parsingToObject((ICheckReport) tReport, Locale.getDefault(), (Map) null);
                log.error(tMsg.append(tDMsg).toString());
            } else if (log.isErrorEnabled()) {
                log.error(tMsg.toString());
            }
            throw new QBizLogicException(pCompleteObj, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
        }
    }
    
    /**
	 * Update the domain IFormInstance with the field values of the DTO, after checking the object version. <br>
	 *<br>
	 * @param pDTO : IFormInstance carrying the updated field values.<br>
	 * @param pDomain : the IFormInstance to update.<br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 * @throws DirtyObjectException
	 */
	@Override
    public void updateForServer(IFormInstance pDTO, IFormInstance pDomain) throws QBizLogicException, QServiceException,
            DirtyObjectException {
        if (log.isDebugEnabled()) {
            log.debug("---start to updateForServer for IFormInstance:" + pDomain + " dto:" + pDTO); //$NON-NLS-1$
        }
        // A domain version of 0 or 1 is never treated as dirty; above that, the DTO version must
        // match exactly. For example, domain 3 with DTO 2 throws DirtyObjectException, while
        // domain 1 with DTO 7 passes.
        if (pDomain.getObjectVersion() != 1 && pDomain.getObjectVersion() != 0
                && (pDTO.getObjectVersion() != pDomain.getObjectVersion())) {
            StringBuilder tBuilder = new StringBuilder();
            tBuilder.append("The DTO Object is Dirty! "); //$NON-NLS-1$
            tBuilder.append("DTO Object Version is " + pDTO.getObjectVersion() + ", "); //$NON-NLS-1$ //$NON-NLS-2$
            tBuilder.append("Domain Object Version is " + pDomain.getObjectVersion() + " !"); //$NON-NLS-1$ //$NON-NLS-2$
            throw new DirtyObjectException(tBuilder.toString());
        }
        try {
            // The serial number is read before the field values are replaced, so it can be written
            // back afterwards.
            String tSerialNo = pDomain.getSerialNumber();
            if (pDomain instanceof FormDataObject) {
                ((FormDataObject) pDomain).setFieldValues(pDTO.getFieldValues());
                pDomain.setLastModifiedUserOID(pDTO.getLastModifiedUserOID());
                pDomain.setDtoState(DtoStateType.ALTERED_STATE);
                // Only a non-blank serial number is restored. fillDefinition runs first so the
                // definition is present when the number is written back.
                if (tSerialNo != null && tSerialNo.trim().length() > 0) {
                    this.fillDefinition(pDomain, false);
                    pDomain.setSerialNumber(tSerialNo);
                }
                if (log.isDebugEnabled()) {
                    log.debug("Before update to DB Domain/DTO SNO:" + pDomain.getSerialNumber() + "/" + pDTO.getSerialNumber()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                this.updateDataObject((FormDataObject) pDomain);
            } else {
                // For other IFormInstances, a write lock is taken before any field changes; a lock
                // failure surfaces as DA_OJB_FAIL_TO_LOCK_OBJECT. This path copies masked and
                // signed values but not the last-modified user.
                this.getObjectHelper().lock(pDomain, LockType.WRITE);
                pDomain.setFieldValues(pDTO.getFieldValues());
                pDomain.setMaskFieldValues(pDTO.getMaskFieldValues());
                pDomain.setSignedFieldValues(pDTO.getSignedFieldValues());
                /* keep the original serial number */
                if (tSerialNo != null && tSerialNo.trim().length() > 0) {
                    this.fillDefinition(pDomain, false);
                    pDomain.setSerialNumberValue(tSerialNo);
                }
            }
            if (log.isDebugEnabled()) {
                log.debug("---start to updateForServer for IFormInstance complete:" + pDomain); //$NON-NLS-1$
            }
        } catch (QDomainException e) {
            throw new QServiceException(e, e.getMessage());
        } catch (PersistenceException e) {
            throw new QServiceException(pDomain, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pDomain.getOID(), e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new QServiceException("FormInsMaintainService.updateForServer", ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, //$NON-NLS-1$
                    ExceptionHelper.toSerializableForThrow(pDomain), ExceptionHelper.toSerializableForThrow(pDTO), e.getMessage(), e);
        }
    }
    
    /**
	 * Update the field values of the domain IFormInstance from a Map of field ID to value, without version check.<br>
	 *<br>
	 * @param pDomain : the IFormInstance to update.<br>
	 * @param pFieldAndValueMap : Form Field's Values to Update<br>
     * @param isSetEmptyIfNotExisted : true to set an empty value for fields which are not in the Map<br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
    @Override
    public void updateForServer(IFormInstance pDomain, Map pFieldAndValueMap, boolean isSetEmptyIfNotExisted)
            throws QBizLogicException, QServiceException {
        if (log.isDebugEnabled()) {
            log.debug("---start to updateForServer for IFormInstance:" + pDomain + " Map:" + pFieldAndValueMap); //$NON-NLS-1$
        }
        try {
            // For a FormDataObject the definition is not filled here, so it must already carry
            // one. Other instances get their definition filled and a write lock taken before any
            // change.
            boolean isForDataObject = (pDomain instanceof FormDataObject);
            if (!isForDataObject) {
                this.fillDefinition(pDomain, false);
                this.getObjectHelper().lock(pDomain, LockType.WRITE);
            }
            // The loop is driven by the definition's elements, so map keys that match no element
            // ID are ignored.
            for (Iterator it3 = pDomain.getDefinition().getElementDefinitions().iterator(); it3.hasNext();) {
                String tValue = "";
                ElementDefinition tEleDef = (ElementDefinition) it3.next();
                String tFieldID = tEleDef.getId();
                boolean tHasKey = pFieldAndValueMap.containsKey(tFieldID);
                // A missing key is skipped, or written as "" when isSetEmptyIfNotExisted is true.
                // A key present with a null value is also written as "".
                if(!tHasKey && !isSetEmptyIfNotExisted) {
                    continue;
                }
                Object tObj = pFieldAndValueMap.get(tFieldID);
                if (log.isDebugEnabled()) {
                    log.debug("Check FormData, field ID:" + tFieldID + ", field value:" + tObj); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // Non-null values are stored as their toString() text; for example, Integer 42
                // becomes "42".
                if (tObj != null) {
                    tValue = tObj.toString();
                }
                try {
                    pDomain.configureFieldValue(tFieldID, tValue);
                    if (log.isDebugEnabled()) {
                        log.debug("Update Form Element:" + tFieldID + ", set TEXT to:" + tValue); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                } catch (Exception e) {
                    if (log.isDebugEnabled()) {
                        log.debug("Update Form Element:" + tFieldID + " failed, we skip it. Cause by" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
            }
            // Only a FormDataObject is saved here, with validation; other instances are changed in
            // memory while holding the lock.
            if (isForDataObject) {
                this.updateDataObject((FormDataObject) pDomain);
            }
        } catch (PersistenceException e) {
            throw new QServiceException(pDomain, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pDomain.getOID(), e.getMessage(), e);
        }
    }

	/**
	 * Update the field values of the domain IFormInstance.<br>
	 *<br>
	 * @param pDomain : the IFormInstance to update.<br>
	 * @param pFieldValues : the updated field values.<br>
	 * @throws QBizLogicException
	 * @throws QServiceException
	 */
	@Override
    public void updateForServer(IFormInstance pDomain, String pFieldValues) throws QBizLogicException, QServiceException {
        if (log.isDebugEnabled()) {
            log.debug("---start to updateForServer for IFormInstance:" + pDomain + " pFieldValues:" + pFieldValues); //$NON-NLS-1$
        }
        try {
            if (pDomain instanceof FormDataObject) {
                // The DataObject is loaded first, if stored and not yet loaded, so the new values
                // apply to a complete object. The serial number is read only after that load.
                this.fillDefinitionAndDataForServer((FormDataObject) pDomain);
                String tSerialNo = pDomain.getSerialNumber();
                ((FormDataObject) pDomain).setFieldValues(pFieldValues);
                if (tSerialNo != null && tSerialNo.trim().length() > 0) {
                    this.fillDefinition(pDomain, false);
                    pDomain.setSerialNumber(tSerialNo);
                }
                this.updateDataObject((FormDataObject) pDomain);
                if (log.isDebugEnabled()) {
                    log.debug("---updateForServer for FormDataObject complete."); //$NON-NLS-1$
                }
            } else {
                // The serial number is read before locking and before the values are replaced, so
                // the original can be written back.
                String tSerialNo = pDomain.getSerialNumber();
                this.getObjectHelper().lock(pDomain, LockType.WRITE);
                pDomain.setFieldValues(pFieldValues);
                if (tSerialNo != null && tSerialNo.trim().length() > 0) {
                    this.fillDefinition(pDomain, false);
                    pDomain.setSerialNumberValue(tSerialNo);
                }
                if (log.isDebugEnabled()) {
                    log.debug("---updateForServer for IFormInstance complete."); //$NON-NLS-1$
                }
            }
        } catch (QDomainException e) {
            throw new QServiceException(e, e.getMessage());
        } catch (PersistenceException e) {
            throw new QServiceException(pDomain, DaoExceptionCode.DA_OJB_FAIL_TO_LOCK_OBJECT, null, pDomain.getOID(), e.getMessage(), e);
        }
    }

	/*******************************************
	 * Private methods. *
	 ********************************************/

	/**
	 * Find OID of the latest version FormDefinition by formId, which is joined by any record of FormDataObject in DB. <br>
	 * 
	 * @param pFormId : formId to check.
	 * @return the OID of the latest version FormDefinition which HAS ALREADY BEEN USED BY ANY FormDataObject, <br>
	 *         the result may be NULL if no such FormDefinition exists.
	 * @throws QServiceException
	 */
	private String findLastestVersionFormDefOIDhasBeenInvoked(String pFormId) throws QServiceException {
		// DISTINCT collapses the join, so each definition appears once however many
		// FormDataObjects use it. DESC on version puts the highest first, and only that row is
		// read. For example, if versions 1 and 3 are used and 4 is not, the OID of version 3 is
		// returned.
		StringBuilder tSQL = new StringBuilder(
				"SELECT DISTINCT FormDefinition.OID, FormDefinition.version FROM FormDefinition"); //$NON-NLS-1$
		tSQL.append(" INNER JOIN FormDataObject ON FormDataObject.definitionOID = FormDefinition.OID"); //$NON-NLS-1$
		tSQL.append(" WHERE FormDefinition.id = ? ORDER BY FormDefinition.version DESC"); //$NON-NLS-1$
		JDBCReadingHelper tHelper = new JDBCReadingHelper();
		PreparedStatement tStat = null;
		ResultSet tRS = null;
		try {
			tStat = tHelper.getConnection().prepareStatement(tSQL.toString());
			tStat.setString(1, pFormId);
			tRS = tStat.executeQuery();
			String tOID = null;
			// -1 only appears in the log, when no row matched.
			int tVer = -1;
			if (tRS.next()) {
				tOID = tRS.getString("OID"); //$NON-NLS-1$
				tVer = tRS.getInt("version"); //$NON-NLS-1$
			}
			tRS.close();
			tStat.close();
			if (log.isInfoEnabled()) {
				log.info("findLastestVersionFormDefOIDhasBeenInvoked:" + pFormId + " is:" + tOID + ", version:" + tVer); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Null when no FormDataObject uses any version of this formId.
			return tOID;
		} catch (PersistenceException e) {
			StringBuilder tMsg = new StringBuilder("Error while findLastestVersionFormDefOIDhasBeenInvoked, SQL:"); //$NON-NLS-1$
			tMsg.append(tSQL).append(", Msg:").append(e.getMessage()); //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QServiceException(this.getClass().getSimpleName() + ".findLastestVersionFormDefOIDhasBeenInvoked()", //$NON-NLS-1$
					DaoExceptionCode.DA_OTH_OTHER_EXCEPTION, null, tSQL, tMsg.toString(), e);
		} catch (SQLException e) {
			StringBuilder tMsg = new StringBuilder("Error while findLastestVersionFormDefOIDhasBeenInvoked, SQL:"); //$NON-NLS-1$
			tMsg.append(tSQL).append(", Msg:").append(e.getMessage()); //$NON-NLS-1$
			if (log.isErrorEnabled()) {
				log.error(tMsg, e);
			}
			throw new QServiceException(this.getClass().getSimpleName() + ".findLastestVersionFormDefOIDhasBeenInvoked()", //$NON-NLS-1$
					DaoExceptionCode.DA_SQL_SQL_STATEMENT_ERROR, Integer.valueOf(e.getErrorCode()), tSQL.toString(), tMsg.toString(), e);
		} finally {
			JDBCReadingHelper.releaseResultSet(tRS);
			JDBCReadingHelper.releaseStatement(tStat);
			tHelper.releaseResource();
		}
	}

	private IFormDataObjectPureDao getFormDataObjectPureDao() {
		return QDaoProvider.getInstance().getFormDataObjectPureDao();
	}

	/**
	 * Get FormDefinition DAO. <br>
	 * 
	 * @return the FormDefinition DAO.
	 */
	private IFormDefinitionDAO getFormDefDao() {
		return DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY).getFormDefinitionDAO();
	}

	/**
	 * DAO of DMM Form Data.
	 * 
	 * @return the instance DAO.
	 */
	private IQInstanceDao getQInstanceDao() {
		return QDaoProvider.getInstance().getInstanceDao();
	}

	private IFormInstance prepareEmptyInstanceByDef(int pFormInsType, FormDefinition pFormDef, boolean isAppendDefaultValue)
			throws QBizLogicException, QServiceException {
	    try {
            IFormInstance tResult = null;
            // Type 1 gives a FormDataObject; any other value gives a FormInstance.
            // isAppendDefaultValue only affects a FormInstance.
            if (IProcessPackage.FORM_INSTANCE_TYPE_DMM == pFormInsType) {
                AbsBizModel tModel = this.findConvertedModel(pFormDef.getOID());
                FormDataObject tFormInstance = new FormDataObject();
                tFormInstance.markDto();
                tFormInstance.iniDataObject(tModel);
                tResult = tFormInstance;
            } else {
                tResult = new FormInstance();
                if (isAppendDefaultValue) {
                    // replaceAll takes a regex, but "defaultValue" has no special characters, so
                    // every literal occurrence anywhere in the template is removed.
                    String tFieldValueTempldate = pFormDef.constructFiledValue();
                    /* remove the "defaultValue" text from the field value template */
                    tFieldValueTempldate = tFieldValueTempldate.replaceAll("defaultValue", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    tResult.setFieldValues(tFieldValueTempldate);
                }
            }
            // Both kinds get the definition OID and the definition object.
            tResult.setDefinitionOID(pFormDef.getOID());
            tResult.setDefinition(pFormDef);
            return tResult;
        } catch (QDomainException e) {
            if (log.isErrorEnabled()) {
                log.error(e.getMessage(), e);
            }
            throw new QServiceException(e, e.getMessage());
        }
	}

	/**
	 * Copies header data between two IFormInstances in either direction. The ProcessInstance OID
	 * and the masked field values are not copied.
	 */
	private void syncObject(IFormInstance pFromObj, IFormInstance pToObj) throws DAOException, NotFoundException, QDomainException {
		pToObj.setCreator(pFromObj.getCreator());
		pToObj.setCreatorOID(pFromObj.getCreatorOID());
		FormDefinition tDef = pFromObj.getDefinition();
		// The definition is read by OID only when the source carries none.
		if (tDef == null) {
			tDef = this.getFormDefDao().findFormDef(pFromObj.getDefinitionOID());
		}
		pToObj.setDefinition(tDef);
		pToObj.setDefinitionOID(pFromObj.getDefinitionOID());
        // New takes precedence over deleted, and deleted over altered; if none applies, the state
        // is unchanged.
        if(pFromObj.isNew()) {
            pToObj.setDtoState(DtoStateType.NEW_STATE);
        } else if(pFromObj.isDeleted()) {
            pToObj.setDtoState(DtoStateType.DELETED_STATE);
        } else if(pFromObj.isAltered()) {
            pToObj.setDtoState(DtoStateType.ALTERED_STATE);
        } else {
            pToObj.setDtoState(DtoStateType.UNCHANGED_STATE);
        }
		pToObj.setObjectVersion(pFromObj.getObjectVersion());
		pToObj.setOID(pFromObj.getOID());
		pToObj.setSerialNumber(pFromObj.getSerialNumber());
		pToObj.setSerialNumberValue(pFromObj.getSerialNumberValue());
		pToObj.setSignedFieldValues(pFromObj.getSignedFieldValues());
		pToObj.setFieldValues(pFromObj.getFieldValues());
	}

	/**
	 * Lazily creates the PersistentObjectHelper.
	 * 
	 * @return the PersistentObjectHelper.
	 */
	private PersistentObjectHelper getObjectHelper() {
		// Created on first use and then reused by this service instance.
		if (objectHelper == null) {
			objectHelper = new PersistentObjectHelper();
		}
		return objectHelper;
	}

    /**
     * Gets the CustomQueryService.
     * 
     * @return the CustomQueryService.
     */
    private ICustomQueryService getCustomQueryService() {
        return QServiceProvider.getInstance().getCustomQueryService();
    }

}
