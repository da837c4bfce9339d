package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

import org.apache.bsf.BSFManager;

public class ScriptingToolAgent extends AbstractToolAgent
{
    private static NaNaLog log = NaNaLogFactory.getLog(ScriptingToolAgent.class);

    /**
     * Execute the script of the given <code>ScriptingApplication</code> through BSF.
     *
     * @param pApp The scripting application to execute.
     * @param pParamsTypeList The list of parameters with specified data types.
     * @param pParamsValueList The list of parameters with defined values.
     */
    public void invoke(ApplicationDefinition pApp, List pParamsTypeList,
                       List pParamsValueList) throws FailToInvokeAppException
    {
        // Unchecked cast: any other definition type throws ClassCastException before any script
        // runs.
        ScriptingApplication tScriptingApp = (ScriptingApplication) pApp;

        // A new manager per call, so no script state carries over between invocations.
        BSFManager tBSFMgr = new BSFManager();

        log.debug("**********************************************");
        log.debug("Language: " + tScriptingApp.getLanguage());
        log.debug("Executing:\n" + tScriptingApp.getScript() + "\n");
        log.debug("**********************************************\n");

        //Execute the script
        try
        {
            // The script sees the parameter values as the List "parameters" (index = formal
            // parameter index - 1); what it sets there is returned for the OUT parameters. The
            // source name, line and column serve only BSF error reporting.
            if (pParamsValueList != null)
            {
                tBSFMgr.declareBean("parameters", pParamsValueList, List.class);
            }
            tBSFMgr.exec(tScriptingApp.getLanguage(),
                         ScriptingToolAgent.class.toString() /*source name*/,
                         0 /*line number*/, 0 /*column number*/,
                         tScriptingApp.getScript());
        } catch (Exception ex)
        {
            // Every failure, including an unsupported language, is wrapped with the language name
            // in the message.
            throw new FailToInvokeAppException("Failed to execute the given script of laugeage:"+tScriptingApp.getLanguage(),ex);
        }
    }
}
