/*
 * Maps question-form transfer objects to domain objects and back, and stores them through a form
 * DAO and an instance service. Create, update and remove of a form instance first validate the
 * transfer object and stop with a QBizLogicException that carries the check report. Each value is
 * then handled by its value mode: composition values create, update or remove a data object
 * through the instance service, and aggregation values are only logged. The form instance, its
 * attachments or its values are then written through the DAO. Fetch-by-key methods load the domain
 * object, then delegate to the matching fetch-by-domain method. DAO failures are rewrapped as
 * QServiceException with the cause kept. The only per-instance state is the DAO, which is created
 * on first use.
 */
package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.data_transfer.dmm.QFormInstanceTO;
import com.welrivel.nana.data_transfer.dmm.QFormTypeTO;
import com.welrivel.nana.data_transfer.dmm.QFormValueTO;
import com.welrivel.nana.domain.attachment.QAttachmentInstance;
import com.welrivel.nana.domain.dmm.access_control.DefCmItem;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutCmItem;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.workflow_engine.IQFormValue;
import com.welrivel.nana.domain.workflow_engine.QFormInstance;
import com.welrivel.nana.domain.workflow_engine.QFormValue;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.services.dao.IQFormDAO;
import com.welrivel.nana.services.dao.OJBQFormDAO;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.dmm.helper.QObjectValidateHelper;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Iterator;

/**
 * Implements IQFormService. Every public method logs a start message and a completion message at
 * debug level, and logs at error level before it throws.
 */
public class DMMQFormService implements IQFormService {

    /**
     * One static logger is shared by all instances of the service.
     */
    private static final NaNaLog log = NaNaLogFactory.getLog(DMMQFormService.class);

    /**
     * Stays null until getQFormDao is first called. Always read it through that getter, never
     * directly.
     */
    private IQFormDAO qFormDao;

    public DMMQFormService() {
        super();
    }


    /**
     * Validates first, so an invalid instance never reaches the value or DAO steps. Then it
     * creates a data object for each composition-mode value, and only after that converts the
     * instance to a domain object and stores it. A failure in any value stops the method before
     * the instance row is written.
     */
    public void createQFormIns(QFormInstanceTO pInstance) throws QServiceException, QBizLogicException {

        if (log.isDebugEnabled()) {
            log.debug("Start to create QFormInstanceTO:" + pInstance);
        }

        // The second argument is true here, while removeQFormIns and updateFormIns pass false.
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pInstance, true);
        if (!tReport.isPassed()) {
            // throw ERROR REPORT
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("QFormInstanceTO:");
            tMsg.append(pInstance);
            tMsg.append(" is unable to be created, we throw a ERROR REPORT:");
            tMsg.append(tReport);
            if (log.isErrorEnabled()) {
                log.error(tMsg.toString());
            }
            // The report is passed into the exception, so callers can read each failed check and
            // do not have to parse the message.
            throw new QBizLogicException(pInstance, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
        }

        // process values
        QFormValueTO tValue = null;
        // Every value goes through createQFormValueInner whatever its DTO state. An empty value
        // list goes straight on to storing the instance.
        Iterator<QFormValueTO> it = pInstance.getValues().iterator();
        while (it.hasNext()) {
            tValue = it.next();
            createQFormValueInner(tValue);
        }

        // create qform instance
        QFormInstance tDomain = QFormTransformer.getInstance().toDomain(pInstance);
        try {
            // Only DAOException is caught here. It is rethrown with the generic other-exception
            // code, and the original exception is kept as its cause.
            getQFormDao().createQFormInstance(tDomain);
        } catch (DAOException e) {
            String tMsg = "Fail to create QFormInstance, message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(pInstance, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, tMsg, e);
        }

        if (log.isDebugEnabled()) {
            log.debug(" Create QFormInstanceTO completed:" + pInstance);
        }
    }



    /**
     * Unlike createQFormIns, it runs no validation and writes no error log. The DAO failure is
     * wrapped using the converted domain object, not the transfer object.
     */
    public void createQFormType(QFormTypeTO pTypeTO) throws QServiceException, QBizLogicException {

        if (log.isDebugEnabled()) {
            log.debug("Start to create QFormTypeTO:" + pTypeTO);
        }

        RefBizModel tType = QFormTransformer.getInstance().toDomain(pTypeTO);

        try {
            getQFormDao().createQFormType(tType);
        } catch (DAOException e) {
            throw new QServiceException(tType, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null
                    , "Fail to create QFormType, message:" + e.getMessage(), e);
        }
    }



    /**
     * Converts the instance header without its values, then converts each domain value through
     * toValueTOInner and adds it to the result. If isIncludeFormValue is false, each value gets a
     * placeholder graph that holds only its data-object OID, so no data-object lookup is made.
     */
    public QFormInstanceTO fetchQFormInsByDomain(QFormInstance pQFormIns, boolean isIncludeFormValue) throws QServiceException, QBizLogicException {
        if (log.isDebugEnabled()) {
        	log.debug("Start to fetchQFormInsByDomain:" + pQFormIns);
        }

        QFormInstanceTO tTO = QFormTransformer.getInstance().toQFormInstanceTOWithoutValues(pQFormIns);
        QFormValue tValue = null;
        QFormValueTO tValueTO = null;

        // entry values
        Iterator it = pQFormIns.getValues().iterator();

        while (it.hasNext()) {
            // The raw iterator needs this cast. Each element of the domain value collection is
            // expected to be a QFormValue.
            tValue = (QFormValue) it.next();
            tValueTO = toValueTOInner(tValue, isIncludeFormValue);
            tTO.addValue(tValueTO);
        }

        if (log.isDebugEnabled()) {
            log.debug("FetchQFormInsByDomain completed:" + tTO);
        }
        return tTO;
    }



    /**
     * Loads the domain instance by OID and then reuses fetchQFormInsByDomain. The two catch blocks
     * differ only in the error code and target class they report.
     */
    public QFormInstanceTO fetchQFormInsByPK(String pQFormInsOID, boolean isIncludeFormValue) throws QServiceException, QBizLogicException {

        if (log.isDebugEnabled()) {
            log.debug("Start to fetchQFormInsByPK:" + pQFormInsOID);
        }

        QFormInstance tIns = null;
        try {
            tIns = getQFormDao().findQFormInstanceByPK(pQFormInsOID);
        } catch (ObjectNotFoundException e) {
            String tMsg = "Fail to find QFormInstance by OID:" + pQFormInsOID + ", message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(pQFormInsOID, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, QFormInstance.class, null
                , tMsg, e);
        } catch (DAOException e) {
            String tMsg = "Fail to find QFormInstance by OID:" + pQFormInsOID + ", message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(pQFormInsOID, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, tMsg, e);
        }

        QFormInstanceTO tTO = fetchQFormInsByDomain(tIns, isIncludeFormValue);

        if (log.isDebugEnabled()) {
            log.debug("FetchQFormInsByPK completed:" + tTO);
        }
        return tTO;
    }



    /**
     * Resolves the layout entity that a type model points to. A version greater than zero selects
     * that exact version. For example, version 3 looks up layout version 3 of the item id. Zero or
     * a negative version selects the latest version of the item.
     */
    public QFormTypeTO fetchQFormTypeByDomain(RefBizModel pRefBizModel) throws QServiceException, QBizLogicException {

        if (log.isDebugEnabled()) {
            log.debug("Start to fetchQFormTypeByDomain:" + pRefBizModel);
        }

        LayoutEntity tEntity = null;
        if (pRefBizModel.getVersion() > 0) {
            tEntity = (LayoutEntity) DModelSingltonMap.getInstance().findEntityByIdAndVersion(LayoutCmItem.class
                , pRefBizModel.getCmItemId(), pRefBizModel.getVersion(), true);
        } else {
            tEntity = (LayoutEntity) DModelSingltonMap.getInstance().findLastVersionDTOByID(pRefBizModel.getCmItemId(),
                LayoutCmItem.class, true, true);
        }

        // The transformer combines the reference model with the resolved layout entity into one
        // transfer object.
        QFormTypeTO tTO = QFormTransformer.getInstance().toDTO(pRefBizModel, tEntity);

        if (log.isDebugEnabled()) {
            log.debug("FetchQFormTypeByDomain completed:" + tTO);
        }
        return tTO;
    }



    /**
     * Same lookup-then-delegate pattern as fetchQFormInsByPK, applied to form types and
     * RefBizModel.
     */
    public QFormTypeTO fetchQFormTypeByPK(String pQFormTypeOID) throws QServiceException, QBizLogicException {

        if (log.isDebugEnabled()) {
            log.debug("Start to fetchQFormTypeByPK:" + pQFormTypeOID);
        }

        RefBizModel tType = null;
        try {
            tType = getQFormDao().findQFormTypeByPK(pQFormTypeOID);
        } catch (ObjectNotFoundException e) {
            String tMsg = "Fail to find QFormType by OID:" + pQFormTypeOID + ", message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(pQFormTypeOID, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, RefBizModel.class, null, tMsg, e);
        } catch (DAOException e) {
            String tMsg = "Fail to find QFormType by OID:" + pQFormTypeOID + ", message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            // Unlike the instance fetch, the generic-failure branch here also passes
            // RefBizModel.class.
            throw new QServiceException(pQFormTypeOID, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, RefBizModel.class, null, tMsg, e);
        }

        QFormTypeTO tTO = fetchQFormTypeByDomain(tType);

        if (log.isDebugEnabled()) {
            log.debug("FetchQFormTypeByPK completed:" + tTO);
        }
        return tTO;
    }



    /**
     * Passes true to toValueTOInner, so the returned value always carries its full data graph, not
     * a placeholder.
     */
    public QFormValueTO fetchQFormValueByPK(String pQFormValueOID) throws QServiceException, QBizLogicException {

        if (log.isDebugEnabled()) {
            log.debug("Start to fetchQFormValueByPK:" + pQFormValueOID);
        }

        QFormValue tValue = null;
        try {
            tValue = getQFormDao().findQFormValueByPK(pQFormValueOID);
        } catch (ObjectNotFoundException e) {
            String tMsg = "Fail to find QFormValue by OID:" + pQFormValueOID + ", message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(pQFormValueOID, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, QFormValue.class, null, tMsg, e);
        } catch (DAOException e) {
            String tMsg = "Fail to find QFormValue by OID:" + pQFormValueOID + ", message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(pQFormValueOID, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, QFormValue.class, null, tMsg, e);
        }

        QFormValueTO tTO = toValueTOInner(tValue, true);

        if (log.isDebugEnabled()) {
            log.debug("FetchQFormValueByPK completed:" + tTO);
        }
        return tTO;
    }



    /**
     * Validates with false, then calls removeQFormValueInner on every listed value regardless of
     * its DTO state. The form instance is deleted by OID only after all its values are processed.
     */
    public void removeQFormIns(QFormInstanceTO pInsTO, String pProcessSerialNumber) throws QServiceException, QBizLogicException {

        // log
        if (log.isDebugEnabled()) {
            log.debug("Start to removeQFormIns:" + pInsTO);
        }

        // validate
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pInsTO, false);
        if (!tReport.isPassed()) {
            // throw ERROR REPORT
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("QFormInstanceTO:");
            tMsg.append(pInsTO);
            tMsg.append(" is unable to be removed, we throw a ERROR REPORT:");
            tMsg.append(tReport);
            if (log.isErrorEnabled()) {
                log.error(tMsg.toString());
            }
            throw new QBizLogicException(pInsTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
        }

        // remove values
        QFormValueTO tTO = null;
        Iterator<QFormValueTO> it = pInsTO.getValues().iterator();
        while (it.hasNext()) {
            tTO = it.next();
            // The process serial number is passed through to the instance service when a
            // composition data object is removed.
            removeQFormValueInner(tTO, pProcessSerialNumber);
        }

        // remove form instance
        try {
            // If this fails, data objects already removed in the loop above are not restored by
            // this method.
            getQFormDao().removeQFormInstance(pInsTO.getOID());
        } catch (DAOException e) {
            String tMsg = "Fail to remove QFormInstance by OID:" + pInsTO.getOID() + ", message:" + e.getMessage();
            if (log.isErrorEnabled()) {
                log.error(tMsg, e);
            }
            throw new QServiceException(pInsTO, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, QFormInstance.class, null, tMsg, e);
        }

        // log
        if (log.isDebugEnabled()) {
            log.debug("RemoveQFormIns completed:" + pInsTO);
        }
    }



    /**
     * Validation comes before the start log here. The values are then dispatched by DTO state, and
     * after that the whole transfer object is converted once to a domain object. Its attachments
     * and its values are written through the DAO in that order.
     */
    public void updateFormIns(QFormInstanceTO pInsTO, String pProcessSerialNumber) throws QServiceException, QBizLogicException {

        // validate
        ObjectCheckReport tReport = QObjectValidateHelper.getInstance().isValid(pInsTO, false);
        if (!tReport.isPassed()) {
            // throw ERROR REPORT
            StringBuilder tMsg = new StringBuilder();
            tMsg.append("QFormInstanceTO:");
            tMsg.append(pInsTO);
            tMsg.append(" is unable to be update, we throw a ERROR REPORT:");
            tMsg.append(tReport);
            if (log.isErrorEnabled()) {
                log.error(tMsg.toString());
            }
            throw new QBizLogicException(pInsTO, ServiceExceptionCode.SV_CMN_ERROR_REPORT, null, tReport, tMsg.toString());
        }

        // log
        if (log.isDebugEnabled()) {
            log.debug("Start to updateFormIns:" + pInsTO);
        }

        // process values
        QFormValueTO tValue = null;
        Iterator<QFormValueTO> it = pInsTO.getValues().iterator();
        while (it.hasNext()) {
            tValue = it.next();

            // The state checks run in order: new, then altered, then deleted. A value reporting
            // more than one state is handled by the first check that matches.
            if (tValue.isNew()) {
                createQFormValueInner(tValue);
            } else if (tValue.isAltered()) {
                updateQFormValueInner(tValue);
            } else if (tValue.isDeleted()) {
                removeQFormValueInner(tValue, pProcessSerialNumber);
            } else {
                // A value with none of the three states is left alone and only logged at info
                // level.
                if (log.isInfoEnabled()) {
                    log.info(tValue + " is unchanged, we will do nothing to it.");
                }
            }
        }

        // update attachment instance
        QAttachmentInstance tAtt = null;
        // The domain conversion runs after the value loop, so any changes the loop makes to the
        // transfer values are visible to it.
        QFormInstance tIns = QFormTransformer.getInstance().toDomain(pInsTO);
        String tOID = null;
        Iterator<QAttachmentInstance> itAtt = tIns.getAttachments().iterator();
        while (itAtt.hasNext()) {
            tAtt = itAtt.next();
            tOID = tAtt.getOID();
            try {
                // Each attachment is updated on its own. The first failure throws and stops the
                // loop, and later attachments and all values are left unwritten.
                getQFormDao().updateQAttachmentInstance(tAtt);
            } catch (DAOException e) {
                String tMsg = "Fail to find QAttachmentInstance by OID:" + tOID + ", message:" + e.getMessage();
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QServiceException(tOID, ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, tMsg, e);
            } catch (ObjectNotFoundException e) {
                String tMsg = "Fail to find QAttachmentInstance by OID:" + tOID + ", message:" + e.getMessage();
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QServiceException(tOID, DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, QAttachmentInstance.class, null, tMsg, e);
            } catch (DirtyObjectException e) {
                String tMsg = "QAttachmentInstance OID:" + tOID + " is dirty, message:" + e.getMessage();
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                // On a version conflict, the exception gets the attachment itself, the
                // dirty-object code, an Integer 0, and the attachment's current object version.
                throw new QServiceException(tAtt, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, Integer.valueOf(0), Integer.valueOf(tAtt.getObjectVersion()), tMsg, e);
            }
        }

        // update form value
        QFormValue tValueInner = null;
        Iterator<QFormValue> itValueInner = tIns.getValues().iterator();
        while (itValueInner.hasNext()) {
            tValueInner = itValueInner.next();
            tOID = tValueInner.getOID();
            try {
                // Every domain value is written through the DAO, including values the loop above
                // marked deleted or left unchanged.
                getQFormDao().updateQFormValue(tValueInner);
            } catch (DAOException e) {
                String tMsg = "Fail to find QFormValue by OID:" + tOID + ", message:" + e.getMessage();
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QServiceException(tValueInner.getOID(), ServiceExceptionCode.SV_OTH_OTHER_EXCEPTION, null, null, tMsg, e);
            } catch (ObjectNotFoundException e) {
                String tMsg = "Fail to find QFormValue by OID:" + tOID + ", message:" + e.getMessage();
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                throw new QServiceException(tValueInner.getOID(), DaoExceptionCode.DA_CMN_OBJECT_NOT_FOUND, QFormValue.class, null, tMsg, e);
            } catch (DirtyObjectException e) {
                String tMsg = "QFormValue OID:" + tOID + " is dirty, message:" + e.getMessage();
                if (log.isErrorEnabled()) {
                    log.error(tMsg, e);
                }
                // Built the same way as the attachment conflict, with the value's own object
                // version as the last numeric argument.
                throw new QServiceException(tValueInner, DaoExceptionCode.DA_CMN_DIRTY_OBJECT, Integer.valueOf(0), Integer.valueOf(tValueInner.getObjectVersion()), tMsg, e);
            }
        }

        // log
        if (log.isDebugEnabled()) {
            log.debug("UpdateFormIns completed:" + pInsTO);
        }
    }



    /**
     * For composition mode, the data graph is created as a new data object under DefCmItem. For
     * aggregation mode, no data object is created and only the root OID is logged. Any other mode
     * value does nothing.
     */
    private void createQFormValueInner(QFormValueTO pValueTO)
        throws QBizLogicException, QServiceException {

        String tOID = null;
        QDataGraph tGraph = pValueTO.getDataGraph();

        int tMode = pValueTO.getValueMode();
        if (IQFormValue.MODE_COMPOSITION == tMode) {
            tOID = (String) getQInstanceService().createDataObject(DefCmItem.class, tGraph);
            if (log.isDebugEnabled()) {
                log.debug(" DataObject created:" + tOID);
            }
        } else if (IQFormValue.MODE_AGGREGRATION == tMode) {
            if (log.isInfoEnabled()) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("Value Mode of QFormValue:");
                tMsg.append(pValueTO);
                tMsg.append(" is NOT ");
                tMsg.append(IQFormValue.MODE_COMPOSITION);
                tMsg.append(", we will only record OID of DataGraph:");
                // This reads the graph's root object only when info logging is on. With logging
                // off, the aggregation branch never touches the graph.
                tMsg.append(tGraph.getRootObject().getOID());
                log.info(tMsg.toString());
            }
        }
    }



    /**
     * For composition mode, it deletes the data object by OID under the value's model id and
     * version, and returns a deleted-record count. Aggregation values keep their data object,
     * because the form does not own it.
     */
    private void removeQFormValueInner(QFormValueTO pValueTO, String pProcessSerialNumber)
        throws QBizLogicException, QServiceException {

        int tMode = pValueTO.getValueMode();
        String tDataObjectOID = pValueTO.getDataObjectOID();

        if (IQFormValue.MODE_COMPOSITION == tMode) {
            int tDeletedCnt = getQInstanceService().removeByPK(tDataObjectOID, DefCmItem.class
                , pValueTO.getCmItemId(), pValueTO.getCmItemVersion(), pProcessSerialNumber);

            if (log.isDebugEnabled()) {
                log.debug(tDeletedCnt + " records has been deleted for DataObject:" + tDataObjectOID);
            }
        } else if (IQFormValue.MODE_AGGREGRATION == tMode) {
            if (log.isInfoEnabled()) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("Value Mode of QFormValue:");
                tMsg.append(pValueTO);
                tMsg.append(" is NOT ");
                tMsg.append(IQFormValue.MODE_COMPOSITION);
                tMsg.append(", we will not remove DataObject:");
                tMsg.append(tDataObjectOID);
                log.info(tMsg.toString());
            }
        }
    }



    /**
     * Only composition-mode values cause a data-object update. Aggregation values are logged and
     * left unchanged.
     */
    private void updateQFormValueInner(QFormValueTO pValueTO)
        throws QBizLogicException, QServiceException {

        int tMode = pValueTO.getValueMode();
        String tDataObjectOID = pValueTO.getDataObjectOID();

        if (IQFormValue.MODE_COMPOSITION == tMode) {

        	// The state is set only when both the graph and its root exist. The update call below
        	// still runs when either is null.
        	if(pValueTO.getDataGraph()!=null && pValueTO.getDataGraph().getRootObject()!=null){
        		//TODO 如果rootObject是内部元数据对象(如用户，团队等)如何设置值修改状态？
        		pValueTO.getDataGraph().getRootObject().setDtoState(DtoStateType.ALTERED_STATE);
        	}
            // The returned count is used only in the debug log.
            int tUpdatedCnt = getQInstanceService().updateDataObject(DefCmItem.class, pValueTO.getDataGraph());

            if (log.isDebugEnabled()) {
                log.debug(tUpdatedCnt + " records has been updated for DataObject:" + tDataObjectOID);
            }
        } else if (IQFormValue.MODE_AGGREGRATION == tMode) {
            if (log.isInfoEnabled()) {
                StringBuilder tMsg = new StringBuilder();
                tMsg.append("Value Mode of QFormValue:");
                tMsg.append(pValueTO);
                tMsg.append(" is NOT ");
                tMsg.append(IQFormValue.MODE_COMPOSITION);
                tMsg.append(", we will do nothing to DataObject:");
                tMsg.append(tDataObjectOID);
                log.info(tMsg.toString());
            }
        }
    }


    /**
     * Looked up from the provider on every call instead of being cached in a field.
     */
    private IQInstanceService getQInstanceService() {
        return QServiceProvider.getInstance().getInsService();
    }



    /**
     * Resolves the value's definition entity by model id and version; this lookup runs even when
     * no data is loaded. With isIncludeValue true, it loads the real data graph by OID. Otherwise
     * it builds an empty graph from the entity model and sets only the root OID. The transformer
     * then combines the value, the entity and the graph.
     */
    private QFormValueTO toValueTOInner(QFormValue pValue, boolean isIncludeValue)
        throws QServiceException, QBizLogicException {

        String tModelId = pValue.getCmItemId();
        int tModelVer = pValue.getCmItemVersion();
        DefEntity tEntity = (DefEntity) DModelSingltonMap.getInstance().findEntityByIdAndVersion(DefCmItem.class
            , tModelId, tModelVer, true);
        String tDataObjectOID = pValue.getDataObjectOID();

        QDataGraph tDataGraph = null;
        if (isIncludeValue) {
            tDataGraph = getQInstanceService().findByPK(tDataObjectOID, DefCmItem.class, tModelId, tModelVer, false, true);
        } else {
            tDataGraph = new QDataGraph(tEntity.getEntityModel());
            tDataGraph.getRootObject().setOID(tDataObjectOID);
        }

        return QFormTransformer.getInstance().toDTO(pValue, tEntity, tDataGraph);
    }

    private IQFormDAO getQFormDao() {
        if (null == qFormDao) {
            // Created once per service instance and reused by later calls.
            qFormDao = new OJBQFormDAO();
        }
        return qFormDao;
    }
}
