package com.welrivel.nana.services.module;

import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.List;
import java.util.Set;

import javax.ejb.EJBLocalObject;

/**
 * Local counterpart reachable only within the same application. Arguments pass by reference, so
 * callers should not rely on the bean leaving passed objects untouched. It exposes only the
 * reload, update, batch and remove operations under ForNewTX names; creating groups or scopes and
 * the read operations exist only on the remote interface.
 */
public interface AuthorityManagerLocal extends EJBLocalObject {
    
    /**
     * 重新载入cache
     * 
     * @throws ServiceException 所有异常的基类
     */
    void reloadCacheForNewTX() 
        throws ServiceException;
    
    /**
     * 批量更新
     * 
     * @param pGroups
     * @throws ServiceException 所有异常的基类
     */
    Set batchUpdateForNewTX(List pGroups) 
    throws ServiceException;

    /**
     * 更新一个现有的授权组
     * 
     * @param pGroup
     * @throws CannotUpdateException 无法更新
     * @throws ServiceException 所有异常的基类
     */
    void updateAuthorityGroupForNewTX(AuthorityGroup pGroup) 
        throws CannotUpdateException, ServiceException;

    /**
     * 删除一个现有的授权组
     * 
     * @param pGroupOID
     * @throws NotFoundException 找不到指定的对象
     * @throws CannotDeleteException 无法删除
     * @throws ServiceException 所有异常的基类
     */
    void removeAuthorityGroupForNewTX(String pGroupOID) 
        throws NotFoundException, CannotDeleteException, ServiceException;
    
    /**
     * 批量更新权限作用域
     * 
     * @param pScopes
     * @throws ServiceException 所有异常的基类
     */
    Set batchUpdateScopesForNewTX(List pScopes) 
        throws ServiceException;

    /**
     * 更新一个现有的权限作用域
     * 
     * @param pScope
     * @throws CannotUpdateException 无法更新
     * @throws ServiceException 所有异常的基类
     */
    void updateAuthorityScopeForNewTX(AuthorityScope pScope) 
        throws CannotUpdateException, ServiceException;

    /**
     * 删除一个现有的权限作用域
     * 
     * @param pScopeOID
     * @throws NotFoundException 找不到指定的对象
     * @throws CannotDeleteException 无法删除
     * @throws ServiceException 所有异常的基类
     */
    void removeAuthorityScopeForNewTX(String pScopeOID) 
        throws NotFoundException, CannotDeleteException, ServiceException;


}
