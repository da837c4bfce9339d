package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.data_transfer.dmm.DataObjectForListDTO;
import com.welrivel.nana.data_transfer.dmm.QueryCondition;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.dataobject.FormDataObject;
import com.welrivel.nana.domain.dmm.report.ObjectCheckReport;
import com.welrivel.nana.domain.dmm.report.SchemaCheckReport;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.persistence.DirtyObjectException;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.services.listreader.ListResultsTO;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Description FormInstance is a special type of Data-Constraint-and-RefModel
 * Combination, it could be treated as a new Model and saved in
 * FormInstanceTable, it could be assigned to users and ought to be removed
 * after co-responding WorkItem and related WorkFlow execute done; in this
 * context, FormInstance is a versionless instance of
 * IFormDef(RefBizModel+FormConstrainDefinition). All persistent FormInstance
 * hold different oid but same value with their predecessor, which means it do
 * not hold its real deep-clone version as we do in BizModelVersions.
 */
public interface IFormInsMaintainService {

    /**
     * Answers with a plain boolean, so a caller learns only whether some use of this form
     * definition exists under the given type, not which uses they are.
     */
    public boolean checkIsFormDefUsedByType(String formDefOid, int type) throws QServiceException;

    /**
     * according to formDefOid to check related DataTables have any change for
     * this new FormDefinition
     * 
     * @param formDefOid
     *            String
     * @param isCheckData
     *            boolean
     * @return SchemaCheckReport; or null, if instance haven't any attribute
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public SchemaCheckReport<IRDBSchema> checkTablesForFormDefinition(String formDefOid, boolean isCheckData)
            throws QBizLogicException, QServiceException;

    /**
     * according to new FormDefinition to check related DataTables have any
     * change
     * 
     * @param newFormDef
     *            FormDefinition
     * @param isCheckData
     *            boolean
     * @return SchemaCheckReport; or null, if instance haven't any attribute
     * @throws QServiceException
     */
    public SchemaCheckReport<IRDBSchema> checkTablesForNewFormDefinition(FormDefinition newFormDef,
            boolean isCheckData) throws QServiceException;

    /**
     * clone a new instance with all identical properties; all PK should be
     * refreshed if contains
     * 
     * @param sourceFormIns
     *            IFormInstance
     * @return IFormInstance
     * @throws QServiceException
     */
    public IFormInstance clone(IFormInstance sourceFormIns) throws QServiceException;

    /**
     * according to new targetType to convert new instance; all PK should be
     * refreshed if contains
     * 
     * @param sourceFormIns
     *            IFormInstance
     * @param targetType
     *            int
     * @return IFormInstance
     * @throws QServiceException
     */
    public IFormInstance convert(IFormInstance sourceFormIns, int targetType) throws QServiceException;

    /**
     * From server; persist this instance.
     * 
     * @param formIns
     *            IFormInstance
     * @param isValidate
     *            boolean
     * @param operatorId
     * @return OId
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public String createForServer(IFormInstance formIns, boolean isValidate, String operatorId)
            throws QBizLogicException, QServiceException;

    /**
     * according to the FormDataObject to create and record it without validate
     * the dataObjct
     * 
     * @param formDataObject
     *            FormDataObject
     * @return String
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public String create(FormDataObject formDataObject) throws QBizLogicException, QServiceException;

    /**
     * delete dataObject and the related values
     * 
     * @param oid
     *            String - FormDataObject oid
     * @param isPhysical
     *            boolean - mark a delete action to clear logically or physically
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public void deleteDataObject(String oid, boolean isPhysical) throws QBizLogicException, QServiceException;

    /**
     * Server-side counterpart of createForServer. It takes the whole instance rather than an oid.
     * Besides the service exception it can also fail with a QBizLogicException for a business-rule
     * refusal.
     */
    public void deleteForServer(IFormInstance formIns) throws QBizLogicException, QServiceException;

    /**
     * For Client call: Fill formInstance definition.
     * 
     * @param formIns
     *            IFormInstance
     * @param isFillDefaultValue
     *            boolean
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public void fillDefinition(IFormInstance formIns, boolean isFillDefaultValue) throws QBizLogicException,
            QServiceException;

    /**
     * From client; fill formInstance definition and data from server.
     * 
     * @param formIns
     *            IFormInstance
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public void fillDefinitionAndDataForServer(IFormInstance formIns) throws QBizLogicException, QServiceException;

    /**
     * According to oid to look for target form instance and convert this
     * instance into AbsBizModel
     * 
     * @param oid
     *            String - dataOid as well
     * @return AbsBizModel
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public AbsBizModel findConvertedModel(String oid) throws QBizLogicException, QServiceException;

    /**
     * According to oid to find a dataObject without set any domain into DTO, like the IRDBSchema
     * would be set null, and related attributes' domain object would be set null as well.
     * 
     * @param formDataObject FormDataObject
     * @throws QServiceException 
     * @throws QBizLogicException 
     */
    public void findDataObjectDTO(FormDataObject formDataObject) throws QBizLogicException, QServiceException;

    /**
     * Overload of the void findDataObjectDTO. This one starts from a data oid and returns the
     * object instead of filling in one the caller passes.
     */
    public FormDataObject findDataObjectDTO(String dataOid) throws QBizLogicException, QServiceException;

    /**
     * According to formDefOid as the main criteria and other conditions as the other criteria to find out a list of dataObject
     * 
     * @param formDefOid String
     * @param conditionList Collection<QueryCondition>
     * @param advisorMap Map<String, Object>
     * @param pageIndex int
     * @param pageSize int
     * @return ListResultsTO<DataObjectForListDTO>
     * @throws QServiceException 
     */
    public ListResultsTO<DataObjectForListDTO> findDataObjects(
        String formDefOid,
        Collection<QueryCondition> conditionList,
        Map<String, Object> advisorMap,
        int pageIndex,
        int pageSize) throws QServiceException;

    /**
     * Check Bcos if any BCO of BPO or any attribute within this form instance
     * is NOT configured properly, this operation would return a Error Report to
     * show this error list. When calling this method in server, isFromServer
     * should be set true in order not to load and prepare constraint definition
     * once again.
     * 
     * @param formIns
     *            IFormInstance
     * @param isFormServer
     *            boolean
     * @return ObjectCheckReport
     * @throws QServiceException
     */
    public ObjectCheckReport isValid(IFormInstance formIns, boolean isFormServer) throws QServiceException;

    /**
     * prepare empty FormInstance without any value-object but only fill-in
     * BizModel and Definition
     * 
     * @param formType
     *            int
     * @param bizModelOid
     *            AbsBizModel.getOid()
     * @param isFillDefinition
     *            boolean
     * @return IFormInstance
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public IFormInstance prepareEmptyInstance(int formType, String bizModelOid, boolean isFillDefinition)
            throws QBizLogicException, QServiceException;

    /**
     * prepare empty FormInstance without any value-object but only fill-in
     * BizModel and Definition, based on FormDefinition oid
     * 
     * @param formType
     *            int
     * @param formDefOid
     *            FormDefinition oid
     * @param isFillDefinition
     *            boolean
     * @return IFormInstance
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public IFormInstance prepareEmptyInstanceByDefOID(int formType, String formDefOid, boolean isFillDefinition)
            throws QBizLogicException, QServiceException;

    /**
     * Update data as well
     * 
     * @param formDataOid String
     * @return Set String - could be references attribute Oids, need to refresh these related AbsDataObjects further;
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public Set<String> syncFormInstanceData(String formDataOid) throws QBizLogicException, QServiceException;

    /**
     * Update counterpart of create(FormDataObject). It returns nothing, so callers needing the
     * stored state must read it back, for example through findDataObjectDTO.
     */
    public void updateDataObject(FormDataObject formDataObject) throws QBizLogicException, QServiceException;

    /**
     * update values of a AbsDataObject for SMS, the properties would be parsed into String
     * @param absDataObject The AbsDataObject
     * @return int
     */
    public int updateDataObjectForSMS(AbsDataObject absDataObject) throws QBizLogicException, QServiceException;

    /**
     * The only method here that declares DirtyObjectException. It takes both the new and the old
     * instance, so a caller must supply the old copy and handle a dirty-object failure apart from
     * the two service exceptions.
     */
    public void updateForServer(IFormInstance newFormIns, IFormInstance oldFormIns) throws QBizLogicException,
            QServiceException, DirtyObjectException;

    /**
     * From server; update formIns by valueMap. The keys should be
     * AttributeDefinition.attrName and the values should be object indeed
     * 
     * @param formIns
     *            IFormInstance
     * @param valueMap
     *            Map
     * @param isValidate
     *            boolean
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public void updateForServer(IFormInstance formIns, Map valueMap, boolean isValidate) throws QBizLogicException,
            QServiceException;

    /**
     * 
     * @param formIns
     *            IFormInstance
     * @param formDataOid
     *            String
     * @throws QBizLogicException
     * @throws QServiceException
     */
    public void updateForServer(IFormInstance formIns, String formDataOid) throws QBizLogicException, QServiceException;

}
