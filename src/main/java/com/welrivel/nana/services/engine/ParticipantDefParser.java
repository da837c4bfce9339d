package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * <p>Title: 参与者定义分析远程接口</p>
 *
 * <p>Description: 在引擎内外分析参与者中的角色、组织、职务等定义</p>
 *
 */

public interface ParticipantDefParser extends EJBObject{
    /**
     * 获取指定活动定义中的原职责接收人参与者定义的实例
     * 本方法外部可调用
     * @param processDefId 流程定义ID
     * @param activityDefId 活动定义ID
     * @return 原职责接收人
     * @throws NotFoundException 如果要获得的参与者实例在数据库中不存在
     * @throws RemoteException
     */

    public User findOriginalAssignee(String processDefId,String activityDefId) throws NotFoundException,RemoteException,ServiceException ;

	
	// 获取组织单位的逻辑主管
    public Map fetchLogicManager(OrganizationUnit group) throws NotFoundException,RemoteException;
}
