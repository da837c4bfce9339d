package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.report.ICheckReport;

/**
 * This interface define the standard interface for basic operations on
 * any subclasses of {@link AbsBizModel}.<br>
 */
public interface IBizModelDao {

    /**
     * Create the BizModel, that supports both the entity without
     * corresponding CmItem, and the entity that bound to a CmItem.
     *
     * @param pBizModel The BizModel to be created
     * @return The UUID of created BizModel returned
     * @throws QDaoException if pBizModel is null
     *                    if pBizModel.oid is not null
     *                    if pBizModel.name is null
     *                    if pBizModel has duplicated oid or name
     */
    public String create(AbsBizModel pBizModel) throws QDaoException;

    /**
     * Physically delete the no-CmItem model, which also delete its
     * belonging attributes.<br>
     *
     * @param pOID OID of the model to be deleted
     * @throws QDaoException if pOID is null, or pOID doesn't exist
     */
    public void deleteByPK(String pOID) throws QDaoException;

    /**
     * Find by PK of the exact type, the returned will be very shallow.<br>
     *
     * Possible subclasses of the returned AbsBizModel: QModel,
     * QService, QEnumModel
     *
     * @param pOID       The OID of the model to be found
     * @param isLazyload The switch for lazyload
     * @throws QDaoException The exception
     */
    public AbsBizModel findByPK(String pOID, boolean isLazyload) throws QDaoException;

    /**
     * Find the belonging BizModel instance, by its id and must be also
     * the exact type.<br>
     *
     * Possible subclasses of the returned AbsBizModel: QModel,
     * QService, QEnumModel, QDatasource
     *
     * @param pID         The ID of the model to be found
     * @param pReturnType The expected return type, which can be QModel,
     *                    QService, QEnumModel, or QDatasource
     * @param isLazyload  The switch for lazyload
     * @return The found model
     * @throws QDaoException if the returned type is not expected
     */
    public AbsBizModel findById(String pID, Class<? extends AbsBizModel> pReturnType, boolean
                    isLazyload)
                    throws QDaoException;

    /**
     * Find out duplicated BizModels, return the duplicated keys. Only
     * ID and name will be inspected as duplicate key source.<br>
     *
     * @param pBizModel       The BizModel to be checked
     * @param pIsInspectPDAll The switch for pre and past duplicate
     *                        model inspection
     * @return The report details the duplicated property keys as well
     * as some nested info for further use.
     * @throws QDaoException The QDaoException
     */
    public ICheckReport isDuplicate(AbsBizModel pBizModel, boolean pIsInspectPDAll) throws
                    QDaoException;

    /**
     * Update a BizModel's basic model info, but not the attributes
     *
     * @param pBizModel The BizModel instance to be updated
     * @throws QDaoException it is thrown after any of the following
     *                    criteria is met:
     *                    - When pBizModel is null
     *                    - When pBizModel's OID is null
     *                    - When it uses wrong pessimistic lock key
     *                    - Other possible failure at persistent layer
     */
    public void update(AbsBizModel pBizModel) throws QDaoException;


}
