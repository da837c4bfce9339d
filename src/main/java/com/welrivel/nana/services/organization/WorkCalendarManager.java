/*
 * Remote business contract for work calendars: create, update, delete, clone, lookup by id, and a
 * name-duplicate check. Clients first obtain an instance through WorkCalendarManagerHome.create().
 * Because the interface extends EJBObject, every method also declares RemoteException, so each
 * call can fail at the remote boundary.
 */
package com.welrivel.nana.services.organization;

import com.welrivel.nana.domain.organization.WorkCalendar;
import com.welrivel.nana.services.exception.CannotCreateException;
import com.welrivel.nana.services.exception.CannotDeleteException;
import com.welrivel.nana.services.exception.CannotUpdateException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;

/**
 * Under RMI, WorkCalendar arguments and results must be serializable, or calls fail at the remote
 * boundary. isNameDuplicate takes the current id as well as the name.
 */
public interface WorkCalendarManager extends javax.ejb.EJBObject 
{
    /**
     * 创建工作日历
     * @param workCalendarDTO
     */
    public void create(WorkCalendar workCalendarDTO) 
            throws ServiceException, CannotCreateException, RemoteException;
    
    /**
     * 与指定ID不同的工作日历是否有重复名称
     * @param name 名称
     * @param id 当前工作日历ID
     * @return 是否有重复名称
     */
    public boolean isNameDuplicate(String name, String id) 
            throws ServiceException, RemoteException;
    
    /**
     * 删除工作日历
     * @param id
     */
    public void delete(String id) 
            throws ServiceException, CannotDeleteException, RemoteException;

    /**
     * 更新工作日历
     */
    public void update(WorkCalendar update)
        throws CannotUpdateException, NotFoundException, ServiceException, RemoteException;

    /**
     * 复制工作日历
     * @param referName
     * @param newName
     * @param creatorId  creator id
     */
    public void clone(
        String referName,
        String newName,
        String creatorId)
        throws ServiceException, CannotCreateException, RemoteException;
        
    /**
         * 查询工作日历
         * @param id
         * @return WorkCalendar
         */
    public WorkCalendar findWorkCalendar(String id) throws NotFoundException,
        ServiceException, RemoteException;
}
