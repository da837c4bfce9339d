/*
 * Sends one stored mail message as scheduled timer work. When run fires, it reads the mail server
 * address, account, password and default sender from the system configuration through
 * ServiceLocator, puts the message in a one-element set and passes it all to the IMailUtil from
 * MailUtilFactory. run replaces TimerWork.run without calling it, so a mail task skips the JNDI
 * running-state handling and the workflow call. A missing configuration becomes a
 * ServiceException, while a send failure is only printed.
 */
package com.welrivel.nana.services.schedule;

import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.IMailUtil;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.MailUtilFactory;
import com.welrivel.nana.util.SystemException;

import java.util.HashSet;

public class MailTask extends TimerWork{

	private MailDTO mailDTO = null;
	public MailTask(String pApplicationDefId, String pParameterValue, MailDTO pMailDTO){
		super(pApplicationDefId, pParameterValue);

		// Rejecting null here means run never has to check for a missing message.
		if(pMailDTO == null ){
			throw new IllegalArgumentException("MailDTO cannot be null.");
		}

		this.mailDTO = pMailDTO;
	}

	public void run(){

		String tMailServer = null;
		String tUserId = null;
		String tPassword = null;
		String tDefaultSender = null;

		try{
			tMailServer
				= ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO().getMailServerAddress();

			tUserId = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO().getMailServerAccount();

			tPassword = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO().getMailServerPwd();

			tDefaultSender
				= ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO().getDefaultSender();
		}catch(NotFoundException e){
			throw new ServiceException("SystemConfig not found (getMailServerAddress)", e);
		}

		HashSet tTempSet = new HashSet();
		tTempSet.add(this.mailDTO);

		try{
			IMailUtil tMailUtil = MailUtilFactory.getMailUtil();
			tMailUtil.sendMail(tMailServer, tUserId, tPassword, tTempSet, tDefaultSender);
		}catch(SystemException ex){
			ex.printStackTrace();
		}

	}
}
