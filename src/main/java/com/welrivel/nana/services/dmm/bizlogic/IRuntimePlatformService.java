package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.RuntimePlatform;
import com.welrivel.nana.domain.dmm.access_control.LayoutEntity;
import com.welrivel.nana.services.dmm.exception.QBizLogicException;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.List;
import java.util.SortedSet;

/**
 * 提供和平台有关的楼块信息查询和维护服务
 */
public interface IRuntimePlatformService {
    
    /**
     * Create a platform.DTO is orso.DTO, attached Cms content but not accomplished Cms.
     * Throws exception in following cases:
     *     1. When a same ID has already existed.
     *     2. When PlatformType is null or empty.
     * @param pRuntimePlatformDTO
     * @return String - OID
     */
    public String createRuntimePlatform(RuntimePlatform pRuntimePlatformDTO)
        throws QBizLogicException, QServiceException;

    /**
     * Look up GlobalCache first. If not found, then search the corresponding PO in DB, if found, return its DTO.
     * @param pPlatformId
     * @return RuntimePlatform
     */
    public RuntimePlatform findById(String pPlatformId)
        throws QBizLogicException, QServiceException;

    /**
     * List all RDMS platforms from Global Cache. If it can't be found, put all platforms into cache, then do it again.
     * @return SortedSet<RuntimePlatform>
     */
    public SortedSet<RuntimePlatform> listAllRuntimePlatforms()
        throws QServiceException;

    /**
     * List all LayoutDefinitions who use this platform.
     * @param pPlatformOid
     * @return List a list of LayoutEntity
     */
    public List<LayoutEntity> listEntitiesWhoUseThisPlatform(String pPlatformOid)
        throws QServiceException;

    /**
     * Remove the platform, throws exception in following cases:
     * 1. When the platform has already related with some RefBizModelVersions
     * 2. When user does NOT have sufficient access right.
     * No caller should use this method directly, or the GLOBAL CACHE will not be able to be taken effective.
     * In additional, the Platform in the parameter also will be updated if in-consistent matters existed.
     * @param pPlatformOid
     */
    public void removeRuntimePlatform(String pPlatformOid)
        throws QBizLogicException, QServiceException;

    /**
     * Update a platform. Throws exception in following cases:
     *     1. When the NEW id has NOT exist;
     *     2. When PlatformType is Null.
     * @param pRuntimePlatformDTO - just update the object in-dto. The caller maybe does not reflect the changes by this method
     */    
    public void updateRuntimePlatform(RuntimePlatform pRuntimePlatformDTO)
        throws QBizLogicException, QServiceException;

}
