/*
 * Schedules a mail instead of sending it. invoke checks that the definition is a MailApplication,
 * takes the send time from the first parameter value and wraps the application's MailDTO in a
 * MailTask. It then registers that task with the timer work handler found through ServiceLocator.
 * One shared instance is handed out by getInstance.
 */
package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.app.MailApplication;
import com.welrivel.nana.services.ServiceLocator;
import com.welrivel.nana.services.schedule.MailTask;
import com.welrivel.nana.util.MailDTO;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * <code>MailToolAgent</code> is the <code>AbstractToolAgent</code>
 * which handles the sending mail to the mail server.
 */
public class MailToolAgent extends AbstractToolAgent
{
    private static NaNaLog log = NaNaLogFactory.getLog(MailToolAgent.class);
    public static MailToolAgent toolAgent;

    /**
     * Synchronized, so concurrent first calls create only one agent.
     */
    public static synchronized MailToolAgent getInstance()
    {
        if (toolAgent == null)
        {
            toolAgent = new MailToolAgent();
        }
        return toolAgent;
    }

    public void invoke(ApplicationDefinition pAppDefinition,List pParamsTypeList, List pParamsValueList) throws FailToInvokeAppException
    {
        if (pAppDefinition == null)
        {
            log.error("The argument 'pAppDefinition' cannot be null.");
            throw new IllegalArgumentException(
                "The argument 'pAppDefinition' cannot be null.");
        }
        // The type is checked before the cast below, so a wrong definition fails with
        // IllegalArgumentException rather than ClassCastException.
        if (!(pAppDefinition instanceof MailApplication))
        {
            log.error("The argument 'pAppDefinition' must be MailApplication.");
            throw new IllegalArgumentException(
                "The argument 'pAppDefinition' must be MailApplication.");
        }
        //The first parameter value is the sending time
        Date tDate = ((Date) (pParamsValueList.get(0)));
        MailApplication tMailApp = (MailApplication) pAppDefinition;

        MailDTO tMailDTO = tMailApp.getMailDTO();
        // The Date becomes a Timestamp for the scheduler; a null value list or a non-Date first
        // value fails before anything is scheduled.
        Timestamp tSendingTime = new Timestamp(tDate.getTime());
        //Create MailTask
        MailTask tMailTask = new MailTask(null, null, tMailDTO);
        //Generating taskID
        StringBuffer sb = new StringBuffer();
        sb.append("MailTask");
        sb.append(System.currentTimeMillis());
        // The ID is "MailTask" followed by the current time in milliseconds, for example
        // MailTask1234 at millisecond 1234.
        String tTaskID = sb.toString();

        try
        {
            ServiceLocator.getInstance().getTimerWorkHandlerLocal().
            startTimerWorkSchedule(tTaskID, tMailTask, tSendingTime, 0);
        } catch (Exception ex)
        {
            // Any scheduling error, including failure to look up the handler, surfaces as
            // FailToInvokeAppException with the original cause attached.
            throw new FailToInvokeAppException("Fail to schedule the mail task.", ex);
        }
    }
}
