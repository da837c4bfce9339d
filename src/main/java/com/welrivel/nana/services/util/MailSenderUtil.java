/*
 * Chooses the sender address for mail about a process instance. It starts from the system
 * configuration's default sender, then tests the instance's process definition ID against two
 * comma-separated regex lists from the EJB properties. A match in the requester list makes the
 * requester's address the sender; failing that, a match in the relational-man list uses the
 * relational man's address. Every lookup goes through ServiceLocator, and any lookup failure
 * surfaces as ServiceException. One shared instance is created on the first getInstance call.
 */
package com.welrivel.nana.services.util;

import com.welrivel.nana.domain.SystemConfig;
import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.exception.NotFoundException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Properties;
import java.util.regex.Pattern;

public class MailSenderUtil
{
    private final static NaNaLog log = NaNaLogFactory.getLog(MailSenderUtil.class);
    private static MailSenderUtil Instance = null;

    public static MailSenderUtil getInstance()
    {
        if (Instance == null)
        {
            Instance = new MailSenderUtil();
        }
        return Instance;
    }

    public String getMailSender(ProcessInstance pProcessInstance)
    {
        SystemConfig tCfg = null;
        try
        {
            // Both exception types are rewrapped into one ServiceException with the same message,
            // so callers handle only ServiceException.
            tCfg = ServiceLocator.getInstance().getSystemCfgManagerLocal().getSystemConfigDTO();
        }
        catch (ServiceException e)
        {
            throw new ServiceException("SystemConfigDTO is not found!", e);
        }
        catch (NotFoundException e)
        {
            throw new ServiceException("SystemConfigDTO is not found!", e);
        }
        String tSender = tCfg.getDefaultSender();
        Properties tEJBProperties = null;
        try
        {
            tEJBProperties = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.EJB);
        }
        catch (SystemException e)
        {
            throw new ServiceException("tEJBProperties is not found!", e);
        }

        String[] tRequesterAry = null;
        String[] tRelationalManAry = null;
        // A missing property leaves its array null, and the matching block is skipped. split keeps
        // spaces, so "A.*, B" yields the pattern " B" with a leading space.
        if (tEJBProperties.getProperty("System.MailSender.requester") != null)
            tRequesterAry = tEJBProperties.getProperty("System.MailSender.requester").split(",");
        if (tEJBProperties.getProperty("System.MailSender.relationalMan") != null)
            tRelationalManAry = tEJBProperties.getProperty("System.MailSender.relationalMan").split(",");
        boolean tboolean = false;
        User tUser = null;
        //check if use requester to be the mail sender.
        if (!tboolean && tRequesterAry != null && tRequesterAry.length > 0)
        {
            for (int i = 0; i < tRequesterAry.length; i++)
            {
                // Pattern.matches needs the whole ID to match: with patterns "HR_.*,FIN01" and ID
                // "HR_Leave", "HR_.*" matches, but a pattern "HR" alone would not. Any matching
                // pattern gives the same sender; the first match ends the loop.
                tboolean = Pattern.matches(tRequesterAry[i], pProcessInstance.getProcessDefinitionId());
                if (tboolean)
                {
                    if (log.isDebugEnabled())
                        log.debug("processID:" + pProcessInstance.getProcessDefinitionId() + "ID patten:" + tRequesterAry[i] +
                                "  Can't be initiated as new process!");
                    try
                    {
                        // A user that cannot be found aborts the whole call with ServiceException
                        // instead of falling back to the default sender.
                        tUser = ServiceLocator.getInstance().getOrgManagerLocal().findUser(pProcessInstance.getRequesterOID());
                    }
                    catch (NotFoundException e)
                    {
                        throw new ServiceException("User is not found! Get User by RequesterOID:" +
                                pProcessInstance.getRequesterOID(), e);
                    }
                    tSender = tUser.getMailAddress();
                    if (log.isInfoEnabled())
                        log.info("Find the setting of Mail Sender is Requester!  Set the mail sender:" + tUser.getId() +
                                tUser.getName());
                    break;
                }
            }
        }
        //check if use relationalMan to be the mail sender.
        if (!tboolean && tRelationalManAry != null && tRelationalManAry.length > 0)
        {
            for (int i = 0; i < tRelationalManAry.length; i++)
            {
                tboolean = Pattern.matches(tRelationalManAry[i], pProcessInstance.getProcessDefinitionId());
                if (tboolean)
                {
                    if (log.isDebugEnabled())
                        log.debug("processID:" + pProcessInstance.getProcessDefinitionId() + "ID patten:" +
                                tRelationalManAry[i] + "  Can't be initiated as new process!");
                    try
                    {
                        tUser = ServiceLocator.getInstance().getOrgManagerLocal().findUser(
                                pProcessInstance.getRelationalManOID());
                    }
                    catch (NotFoundException e)
                    {
                        throw new ServiceException("User is not found! Get User by RelationalManOID:" +
                                pProcessInstance.getRelationalManOID(), e);
                    }
                    tSender = tUser.getMailAddress();
                    if (log.isInfoEnabled())
                        log.info("Find the setting of Mail Sender is RelationalMan!  Set the mail sender:" +
                                tUser.getId() + tUser.getName());
                    break;
                }
            }
        }
        // This is still the default sender when neither list matches, including when both
        // properties are absent.
        return tSender;

    }
}
