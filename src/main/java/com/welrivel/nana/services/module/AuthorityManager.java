package com.welrivel.nana.services.module;

import com.welrivel.nana.domain.module.AuthorityGroup;
import com.welrivel.nana.domain.module.AuthorityRight;
import com.welrivel.nana.domain.module.AuthorityRightType;
import com.welrivel.nana.domain.module.AuthorityScope;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * Remote component interface for authority groups, scopes and rights. Every call crosses RMI, so
 * arguments and results travel by value and must be serializable, and each method can fail with
 * RemoteException on top of its service exceptions. Changes to an object returned here do not
 * reach the server until it is passed back through an update method.
 */
public interface AuthorityManager extends EJBObject {

    /**
     * 
     * 重新载入cache
     * 
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    void reloadCache() 
        throws ServiceException, RemoteException;
    
    /**
     * 查找用户具有的权限(RequestContext)
     * 
     * 没有主键值的PO可以传递null进入
     * 
     * @param pUserIds 用户ID
     * @param pOrgRoleIds 用户的 OrgnizationUnit的roleId列表, Set
     * @param pOrgUnitIds 用户的 OrgnizationUnit的unitId列表, Set
     * @param pPositionIds 用户的 Position的ID列表, Set
     * @return 权限列表, String[]
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    String[] findAuthorityByUser(Set pUserIds, 
                                   Set pOrgRoleIds, 
                                   Set pOrgUnitIds, 
                                   Set pPositionIds) 
        throws ServiceException, RemoteException;
    
    /**
     * 重新 load 某些 pGroups 缓存
     * 
     * @param pGroupOIDs 权限的OIDs
     * @throws NotFoundException 找不到指定的对象
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    void reloadGroupCache(String[] pGroupOIDs) 
        throws NotFoundException, ServiceException, RemoteException;
    
    /**
     * 批量更新
     * 
     * @param pGroups
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    Set batchUpdate(List pGroups) 
        throws ServiceException, RemoteException;
    
    /**
     * 创建一个新的授权组
     * 
     * @param pGroup
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     * @throws CannotCreateException 无法创建对象
     */
    String createAuthorityGroup(AuthorityGroup pGroup) 
        throws CannotCreateException, ServiceException, RemoteException;
    
    /**
     * 更新一个现有的授权组
     * 
     * @param pGroup
     * @throws CannotUpdateException 无法更新
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    void updateAuthorityGroup(AuthorityGroup pGroup) 
        throws CannotUpdateException, ServiceException, RemoteException;

    /**
     * 删除一个现有的授权组
     * 
     * @param pGroupOID
     * @throws NotFoundException 找不到指定的对象
     * @throws CannotDeleteException 无法删除
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    void removeAuthorityGroup(String pGroupOID) 
        throws NotFoundException, CannotDeleteException, ServiceException, RemoteException;
        
    /**
     * 获得所有的授权组
     * 
     * @return 所有的授权组(按权限的顺序排列) List
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    List listAllGroups() 
        throws ServiceException, RemoteException;
    
    /**
     * 批量更新权限作用域
     * 
     * @param pScopes
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    Set batchUpdateScopes(List pScopes) 
        throws ServiceException, RemoteException;

    /**
     * 创建一个新的权限作用域
     * 
     * @param pScope
     * @throws CannotCreateException 无法创建对象
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    String createAuthorityScope(AuthorityScope pScope) 
        throws CannotCreateException, ServiceException, RemoteException;
            
    /**
     * 更新一个现有的权限作用域
     * 
     * @param pScope
     * @throws CannotUpdateException 无法更新
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    void updateAuthorityScope(AuthorityScope pScope) 
        throws CannotUpdateException, ServiceException, RemoteException;

    /**
     * 删除一个现有的权限作用域
     * 
     * @param pScopeOID
     * @throws NotFoundException 找不到指定的对象
     * @throws CannotDeleteException 无法删除
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    void removeAuthorityScope(String pScopeOID) 
        throws NotFoundException, CannotDeleteException, ServiceException, RemoteException;

    /**
     * 获得所有的权限作用域
     * 
     * @return 所有的权限作用域(按权限的顺序排列) List
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    List listAllScopes() 
        throws ServiceException, RemoteException;
    
    /**
     * 根据OIDs批量查找权限
     * 
     * @param pOIDs 权限的主键OIDs
     * @param pAuthorityRightType 权限类型
     * @throws NotFoundException 找不到指定的对象
     * @throws ServiceException 所有异常的基类
     * @throws RemoteException 远程异常的基类
     */
    Set<AuthorityRight> findAuthorityRightByOIDs(String[] pOIDs, AuthorityRightType pAuthorityRightType) 
        throws NotFoundException, ServiceException, RemoteException;

}
