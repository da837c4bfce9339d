/*
 * Local engine interface for turning participant definitions into concrete users. findAssignees
 * maps participant definitions to assignee collections. fetchLogicManager finds managers either
 * for an organization unit or for a user and function. parsRelationMan resolves relation-based
 * participants against a parent process instance.
 */
package com.welrivel.nana.services.engine;

import com.welrivel.nana.domain.organization.Function;
import com.welrivel.nana.domain.organization.OrganizationUnit;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.ParticipantDefinition;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.IActivityInstanceContainer;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.exception.CannotParserException;
import com.welrivel.nana.services.exception.CannotParserRelationalManException;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;

public interface ParticipantDefParserLocal extends EJBLocalObject{

	/**
	 * 根据参与者定义获得参与者列表集合
	 *
	 * @param partDefs
	 *            参与者的集合
	 * @param currentActivity
	 *            当前实例对象
	 * @param paRToUserId
	 * 父流程的发起人ID
	 * @return 与传入的参与者集合参数对应的参与者列表集合，如果源参与者为空，则不放入到结果集合中
	 * @throws ServiceException
	 * @throws CannotParserException
	 */
    public Map findAssignees(Collection partDefs, ActivityInstance currentActivity, List paRToUserId)
	throws ServiceException, CannotParserException;
    
    /**
     * Overload that takes an IActivityInstanceContainer instead of one ActivityInstance plus the
     * parent process initiator list.
     */
    public Map findAssignees(Collection partDefs, IActivityInstanceContainer actContainer)
    	throws ServiceException, CannotParserException;

	
	/**
	 * Same lookup as the remote ParticipantDefParser method, but without RemoteException.
	 */
	public User findOriginalAssignee(String processDefId, String activityDefId)
	throws NotFoundException, ServiceException;
	
	
	/**
	 * Returns a Map for a whole OrganizationUnit; the overload below returns one User for a user
	 * and Function and may also throw ServiceException.
	 */
	public Map fetchLogicManager(OrganizationUnit group) throws NotFoundException;
	
	
	
	public User fetchLogicManager(User user, Function function)
	throws NotFoundException, ServiceException;
	
	
	
	/**
	 * Returns a List and reports failures only as CannotParserRelationalManException.
	 */
	public List parsRelationMan(ProcessInstance parent,
			ParticipantDefinition participantDef, String flag)
	throws CannotParserRelationalManException;
    
}
