package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.data_transfer.dmm.QFormInstanceTO;
import com.welrivel.nana.data_transfer.dmm.QFormTypeTO;
import com.welrivel.nana.data_transfer.dmm.QFormValueTO;
import com.welrivel.nana.domain.attachment.QAttachmentInstance;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.domain.dmm.access_control.RefBizModel;
import com.welrivel.nana.domain.dmm.datamodel_definition.QBizModel;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.workflow_engine.QFormInstance;
import com.welrivel.nana.domain.workflow_engine.QFormValue;
import com.welrivel.nana.services.exhandler.ServiceExceptionCode;

import java.util.Iterator;

/**
 * Converts QForm domain objects to and from their transfer objects.
 */
public class QFormTransformer {

    /**
     * Declared volatile so that a thread reading it after the unlocked check in getInstance sees a
     * fully constructed object, not one whose constructor has not finished.
     */
    private static volatile QFormTransformer instance = null;

    public static final QFormTransformer getInstance() {
        // The first check skips locking once the instance exists, which is the common case after
        // the first call.
        if (instance == null) {
            synchronized (QFormTransformer.class) {
                // Checked again under the lock because two threads can both pass the outer check,
                // and only the first to enter may create the instance.
                if (instance == null) {
                    instance = new QFormTransformer();
                }
            }
        }
        return instance;
    }

    /**
     * Constructor with accessibility: <code>private</code><br>
     * 
     */
    private QFormTransformer() {
        super();
    }

    /**
     * Convert QFormTransferObject to QFormIns domain object.
     *
     * @param pQFormInsTO
     * @return
     */
    public QFormInstance toDomain(QFormInstanceTO pQFormInsTO) {

        if (pQFormInsTO == null) {
            return null;
        }

        QFormInstance tIns = new QFormInstance();
        tIns.markDto();
        tIns.setOID(pQFormInsTO.getOID());
        tIns.setObjectVersion(pQFormInsTO.getObjectVersion());

        for (QFormValueTO tValueTO : pQFormInsTO.getValues()) {
            QFormValue tValue = toDomain(tValueTO);
            tIns.addValue(tValue);
        }

        // Attachment objects are added as they are, not converted, so the domain instance and the
        // transfer object receive the same attachment references.
        for (QAttachmentInstance tAtt : pQFormInsTO.getAttachments()) {
            tIns.addAttachment(tAtt);
        }

        return tIns;
    }

    public QFormInstanceTO toQFormInstanceTOWithoutValues(QFormInstance pQFormIns) {

        QFormInstanceTO tTO = new QFormInstanceTO();
        tTO.setOID(pQFormIns.getOID());
        tTO.setObjectVersion(pQFormIns.getObjectVersion());

        Iterator it = pQFormIns.getAttachments().iterator();
        while (it.hasNext()) {
            // The raw iterator needs a cast, which throws ClassCastException if the attachment
            // collection holds any other type.
            QAttachmentInstance tAtt = (QAttachmentInstance) it.next();
            tTO.addAttachment(tAtt);
        }

        return tTO;
    }

    /**
     * Builds a RefBizModel from a form type transfer object, copying the class name, version,
     * generation mode and container OID, and returns null for null input.
     */
    public RefBizModel toDomain(QFormTypeTO pTO) {
        if (pTO == null) {
            return null;
        }
        RefBizModel tType = new RefBizModel();
        tType.markDto();
        tType.setOID(pTO.getOID());
        tType.setObjectVersion(pTO.getObjectVersion());
        tType.setCmItemClassName(pTO.getCmItemClassName());
        tType.setVersion(pTO.getVersion());
        tType.setInstanceGenerationMode(pTO.getInstanceGenerationMode());
        tType.setContainerOID(pTO.getContainerOID());
        return tType;
    }

    /**
     * Convert QFormType to QFormTypeTO object.<br>
     * 
     * @param pType - The QFormType to convert
     * @param pEntity - The LayoutEntity to match this QFormType
     * @return QFormTypeTO
     * @throws QIllegalArgumentException : If data is not provided enough to create a valid QFormTypeTO.<br>
     */
    public QFormTypeTO toDTO(RefBizModel pType, LayoutEntity pEntity) throws QIllegalArgumentException {
        // A null type returns null before the entity is looked at, so a null entity is only an
        // error when a type is given.
        if (pType == null) {
            return null;
        } else if (pEntity == null) {
            throw new QIllegalArgumentException(getClass().getSimpleName() + ".toDTO()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, LayoutEntity.class, "pEntity",
                    "LayoutEntity for QFormTypeTO can not be null!");
        } else if (pEntity.getOID() == null) {
            throw new QIllegalArgumentException("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class,
                    pEntity, "OID of LayoutEntity for QFormTypeTO can not be null!");
        } else if (!pEntity.getCmItemId().equals(pType.getCmItemId())) {
            throw new QIllegalArgumentException(pType, ServiceExceptionCode.SV_CMN_MODEL_OF_INSTANCE_NOT_MATCH,
                    pType.getCmItemId(), pEntity.getCmItemId(),
                    "OID of LayoutEntity for QFormTypeTO should be equal to LayoutEntityOID of QFormType!");
        } else if (pType.getVersion() > 0 && (pType.getVersion() != pEntity.getVersion())) {
            throw new QIllegalArgumentException(pType, ServiceExceptionCode.SV_CMN_MODEL_OF_INSTANCE_NOT_MATCH,
                    pType.getVersion(), pEntity.getVersion(),
                    "OID of LayoutEntity for QFormTypeTO should be equal to LayoutEntityOID of QFormType!");
        }

        QFormTypeTO tTO = null;

        // Only container OID, generation mode, entity, OID and object version are set. The type's
        // class name and version are not copied onto the transfer object.
        tTO = new QFormTypeTO();
        tTO.setContainerOID(pType.getContainerOID());
        tTO.setInstanceGenerationMode(pType.getInstanceGenerationMode());
        tTO.setLayoutEntity(pEntity);
        tTO.setOID(pType.getOID());
        tTO.setObjectVersion(pType.getObjectVersion());

        return tTO;
    }

    /**
     * Convert QFormValue to QFormValueTO object.<br>
     *
     * @param pQFormValue - The QFormValue to convert
     * @param pEntity - The DefEntity to match this QFormValue
     * @param pDataGraph - The DataGraph to match this QFormValue
     * @return QFormValueTO
     * @throws QIllegalArgumentException : If data is not provided enough to create a valid QFormValueTO.<br>
     */
    public QFormValueTO toDTO(QFormValue pQFormValue, DefEntity pEntity, QDataGraph pDataGraph)
            throws QIllegalArgumentException {
        // A null value returns null before the graph and entity are checked, so null arguments
        // alongside it are accepted.
        if (pQFormValue == null) {
            return null;
        }

        // Checks run in a fixed order: graph present, entity present, entity OID present, matching
        // cmItemId, then the root object checks below. The first failure determines which
        // exception is thrown.
        if (pDataGraph == null) {
            throw new QIllegalArgumentException(getClass().getSimpleName() + ".toDTO()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, QDataGraph.class, "pDataGraph",
                    "QDataGraph for QFormValueTO can not be null!");
        } else if (pEntity == null) {
            throw new QIllegalArgumentException(getClass().getSimpleName() + ".toDTO()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, DefEntity.class, "pEntity",
                    "DefEntity for QFormValueTO can not be null!");
        } else if (pEntity.getOID() == null) {
            throw new QIllegalArgumentException("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL, String.class,
                    pEntity, "OID of DefEntity for QFormValueTO can not be null!");
        } else if (!pEntity.getCmItemId().equals(pQFormValue.getCmItemId())) {
            throw new QIllegalArgumentException("cmItemId", ServiceExceptionCode.SV_CMN_MODEL_OF_INSTANCE_NOT_MATCH,
                    pQFormValue.getCmItemId(), pEntity.getCmItemId(),
                    "CmItemId of DefEntity for QFormValueTO should be equal to ModelId of QFormType!");
        }

        if (pDataGraph != null) {
            // The graph's root object must exist, have an OID, and that OID must equal the value's
            // data object OID. For example, root OID "A" with data object OID "B" throws.
            if (pDataGraph.getRootObject() == null) {
                throw new QIllegalArgumentException("rootObject", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,
                        AbsDataObject.class, pDataGraph,
                        "RootObject of QDataGraph for QFormValueTO can not be null!");
            } else if (pDataGraph.getRootObject().getOID() == null) {
                throw new QIllegalArgumentException("OID", OtherExceptionCode.OT_CMN_FIELD_CAN_NOT_BE_NULL,
                        String.class, pDataGraph.getRootObject(),
                        "OID of RootObject for QFormValueTO can not be null!");
            } else if (!pDataGraph.getRootObject().getOID().equals(pQFormValue.getDataObjectOID())) {
                throw new QIllegalArgumentException("cmItemId", ServiceExceptionCode.SV_CMN_INSTANCE_NOT_MATCH,
                        String.class, null,
                        "OID of DataObject for QFormValueTO should be equal to DataObjectOID of QFormType!");
            }
        }

        // The transfer object receives the graph and entity objects themselves. The value's data
        // object OID, cmItem id and version, and dto state are not copied here.
        QFormValueTO tIns = new QFormValueTO();
        tIns.setContainerOID(pQFormValue.getContainerOID());
        tIns.setDataGraph(pDataGraph);
        tIns.setDefEntity(pEntity);
        tIns.setObjectVersion(pQFormValue.getObjectVersion());
        tIns.setOID(pQFormValue.getOID());
        tIns.setValueMode(pQFormValue.getValueMode());

        return tIns;
    }

    /**
     * Convert QFormValueTO to QFormValue object.
     *
     * @param pQFormValueTO
     * @return
     */
    private QFormValue toDomain(QFormValueTO pQFormValueTO) {

        // Mirrors toDTO in reverse but needs no graph or entity: it copies data object OID, cmItem
        // id and version, and dto state directly from the transfer object.
        if (pQFormValueTO == null) {
            return null;
        }

        QFormValue tIns = new QFormValue();
        tIns.markDto();
        tIns.setOID(pQFormValueTO.getOID());
        tIns.setContainerOID(pQFormValueTO.getContainerOID());
        tIns.setDataObjectOID(pQFormValueTO.getDataObjectOID());
        tIns.setDtoState(pQFormValueTO.getDtoState());

        tIns.setCmItemId(pQFormValueTO.getCmItemId());
        tIns.setCmItemVersion(pQFormValueTO.getCmItemVersion());
        tIns.setObjectVersion(pQFormValueTO.getObjectVersion());
        tIns.setValueMode(pQFormValueTO.getValueMode());

        return tIns;
    }

    /**
     * Transform FormDefinition into QBizModel
     * 
     * @param pFormDef
     * @return QBizModel
     */
    public QBizModel toBizModel(FormDefinition pFormDef) {
        if (pFormDef == null) {
            return null;
        }
        QBizModel tRst = null;
        // No transformation is performed; the result is always null.
        return tRst;
    }
}
