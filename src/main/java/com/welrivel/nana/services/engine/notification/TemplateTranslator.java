/*
 * Remote view of the template translator, which fills a notification template with values from a
 * process instance, its package, an activity, a work item and a user.
 */
package com.welrivel.nana.services.engine.notification;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_definition.IProcessPackage;
import com.welrivel.nana.domain.workflow_engine.ActivityInstance;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.domain.workflow_engine.WorkItem;
import com.welrivel.nana.services.exception.ServiceException;

import java.rmi.RemoteException;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * Template Translator
 * 
 */
public interface TemplateTranslator extends EJBObject {

	/**
	 * Remote counterpart of the seven-argument transTemplet in TemplateTranslatorLocal, returning
	 * the translated text.
	 */
	public String transTemplet(String templet, ProcessInstance processInstance,
			IProcessPackage procPackage, ActivityInstance activityInstance,
			WorkItem workItem, User user, Set inputVariables)
			throws ServiceException,RemoteException;

}
