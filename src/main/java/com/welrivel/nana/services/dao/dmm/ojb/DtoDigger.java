package com.welrivel.nana.services.dao.dmm.ojb;

import com.welrivel.nana.domain.dmm.access_control.AbsCmItem;
import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.access_control.CmItemCategory;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.QObjectCopyHelper;
import com.welrivel.nana.persistence.AbstractPersistentObject;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Turns the categories, CM items and entities the DMM DAOs load into DTOs: detached copies made
 * with QObjectCopyHelper (or BeanUtil where parts are left out), marked as DTOs in the unchanged
 * state, as java serialization would mark them. The stored objects are never changed.
 */
public class DtoDigger {

    private static final NaNaLog log = NaNaLogFactory.getLog(DtoDigger.class);

    private static final DtoDigger instance = new DtoDigger();

    public static DtoDigger getInstance() {
        return instance;
    }

    private DtoDigger() {
    }

    /**
     * @param pCate           the stored category
     * @param isToDTO         false returns pCate itself
     * @param isIncludeCmItems true copies the category's CM items too (without their versions)
     * @return the category DTO, its access rights copied; null for null
     */
    public CmItemCategory transCategoryToDTO(CmItemCategory pCate, boolean isToDTO,
                                             boolean isIncludeCmItems) throws QDaoException {
        if (pCate == null || !isToDTO) {
            return pCate;
        }
        CmItemCategory tDTO = (CmItemCategory) cloneWithout(pCate, "cmItems");
        markDto(tDTO);
        for (Object tRight : tDTO.getAccessRights()) {
            markDto((AbstractPersistentObject) tRight);
        }
        if (isIncludeCmItems) {
            for (Object tItem : pCate.getCmItems()) {
                tDTO.addCmItem(transAbsCmItemToDTO((AbsCmItem) tItem, true, false));
            }
        }
        return tDTO;
    }

    /**
     * @param pItem            the stored CM item
     * @param isToDTO          false returns pItem itself
     * @param isIncludeVersions true copies the versions (entities with their models) too
     * @return the CM item DTO; null for null
     */
    public AbsCmItem transAbsCmItemToDTO(AbsCmItem pItem, boolean isToDTO,
                                         boolean isIncludeVersions) throws QDaoException {
        if (pItem == null || !isToDTO) {
            return pItem;
        }
        AbsCmItem tDTO;
        if (isIncludeVersions) {
            try {
                tDTO = QObjectCopyHelper.getInstance().clone(pItem);
            } catch (QDomainException e) {
                throw new QDaoException(e, e.getMessage());
            }
            for (Object tVersion : tDTO.getVersions()) {
                markDto((AbstractPersistentObject) tVersion);
            }
        } else {
            tDTO = (AbsCmItem) cloneWithout(pItem, "versions");
            tDTO.setVersions(new ArrayList());
        }
        markDto(tDTO);
        return tDTO;
    }

    /**
     * @param pEntity         the stored entity
     * @param isIncludeCmItem true sets a DTO of the entity's CM item (without versions) as its
     *                        container
     * @return the entity DTO with a copy of its model; null for null
     */
    public AbsEntity transAbsEntityToDTO(AbsEntity pEntity, boolean isIncludeCmItem) throws QDaoException {
        if (pEntity == null) {
            return null;
        }
        AbsEntity tDTO;
        try {
            tDTO = QObjectCopyHelper.getInstance().clone(pEntity);
        } catch (QDomainException e) {
            throw new QDaoException(e, e.getMessage());
        }
        markDto(tDTO);
        if (isIncludeCmItem && pEntity.getContainer() != null) {
            tDTO.setContainer(transAbsCmItemToDTO(pEntity.getContainer(), true, false));
        }
        return tDTO;
    }

    /**
     * Copy of pObj with the named property (at every depth) left out.
     */
    private Object cloneWithout(Serializable pObj, String pPropertyName) throws QDaoException {
        try {
            return new BeanUtil().cloneNestObject(pObj, Collections.singletonList(pPropertyName));
        } catch (SystemException e) {
            String tMsg = "Fail to clone:" + pObj + " without " + pPropertyName + ", cause message:"
                          + e.getMessage();
            if (log.isErrorEnabled()) log.error(tMsg, e);
            throw new QDaoException(pObj, DaoExceptionCode.DA_CMN_BEAN_UTIL_CLONE_ERROR, null,
                                    pPropertyName, tMsg, e);
        }
    }

    /**
     * A fresh copy is a DTO of an unchanged stored object.
     */
    private void markDto(AbstractPersistentObject pObj) {
        pObj.setDto(true);
        pObj.setDtoState(DtoStateType.UNCHANGED_STATE);
    }
}
