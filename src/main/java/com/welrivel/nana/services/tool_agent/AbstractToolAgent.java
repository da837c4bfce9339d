package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

/**
 * <code>AbstractToolAgent</code> is the abstract base class that
 * every supported <code>Application</code> type must extend.
 */
public abstract class AbstractToolAgent
{
    /**
     * Implementations such as MailToolAgent and ScriptingToolAgent receive the definition and both
     * parameter lists from ApplicationToolAgent.execute.
     */
    private static NaNaLog log = NaNaLogFactory.getLog(AbstractToolAgent.class);
    
    /**
     * Execute the given <code>Application</code> with the list of
     * parameters.
     * 
     * @param pAppDefinition The application to execute.
     * @param pParamsTypeList The list of parameters with specified data types.
     * @param pParamsValueList The list of parameters with defined values.
     */
    public abstract void invoke(ApplicationDefinition pAppDefinition,
                                List pParamsTypeList,
                                List pParamsValueList) throws FailToInvokeAppException;
}
