package com.welrivel.nana.services.tool_agent;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.FormalParameter;
import com.welrivel.nana.domain.workflow_definition.app.MailApplication;
import com.welrivel.nana.domain.workflow_definition.app.ScriptingApplication;
import com.welrivel.nana.domain.workflow_definition.app.SessionBeanApplication;
import com.welrivel.nana.domain.workflow_definition.app.WebApplication;
import com.welrivel.nana.domain.workflow_definition.app.WebServicesApplication;
import com.welrivel.nana.util.StringHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>ApplicationToolAgent</code> is the central agent which dispatches
 * the different <code>ApplicationDefinition</code> to their handling Tool Agent.
 */
public class ApplicationToolAgent
{
    /*---FIELDS--------------------------------------*/
    public static ApplicationToolAgent appAgent;
    private static NaNaLog log = NaNaLogFactory.getLog(
        ApplicationToolAgent.class);

    /*---CONSTRUCTORS--------------------------------*/
    private ApplicationToolAgent()
    {
        super();
    }

    /*---METHODS-------------------------------------*/
    /**
     * Retrieve a single instance of <code>ApplicationToolAgent</code>.
     * <p>
     * @return the only one instances of <code>ApplicationToolAgent</code> class.
     */
    public static synchronized ApplicationToolAgent getInstance()
    {
        // Synchronized so concurrent first calls create only one instance.
        if (appAgent == null) appAgent = new ApplicationToolAgent();
        return appAgent;
    }

    /**
     * Execute the given <code>Application</code> with the list of
     * parameters.
     *
     * @param pAppDefinition The application to execute.
     * @param pParamsTypeList The list of parameters with specified data types.
     * @param pParamsValueList The list of parameters with defined values.
     */
    public void execute(ApplicationDefinition pAppDefinition,
                        List pParamsTypeList,
                        List pParamsValueList) throws FailToInvokeAppException
    {
        if (pAppDefinition == null){
            throw new IllegalArgumentException("Input parameter'pAppDefinition' cannot be null.");
        }else if(pParamsValueList!=null && pParamsValueList.size()>0 && pAppDefinition.getFormalParameters().size()!=
                   pParamsValueList.size()){
            throw new UnsupportedOperationException("The size of 'pParamsValueList' doesn't match that of FormalParameters.");
        }
        //Decide which ToolAgent to handle this application.
        if (pAppDefinition instanceof SessionBeanApplication)
        {
            SessionBeanToolAgent tSessionBeanToolAgent = SessionBeanToolAgent.getInstance();
            tSessionBeanToolAgent.invoke(pAppDefinition, pParamsTypeList, pParamsValueList);
        } else if (pAppDefinition instanceof WebApplication)
        {
			// Placeholders are substituted only when a value list is given; with a null list the
			// URL is passed on as it stands.
			String tDefinedUrl = ((WebApplication)pAppDefinition).getUrlString();
			if( pParamsValueList != null )
			{
            	String tVariableName = null;
				String tVariableValue = null;
				
            	String tUrlString = ((WebApplication)pAppDefinition).getUrlString();
            	String tRtn = tUrlString;
            	
				// Matches <#name>, where name is word characters, and group 1 is the name. For
				// example, "p?id=<#DMCFlow1>" with DMCFlow1 at index 1 and values ["42"] becomes
				// "p?id=42".
				String tSimpleVariablePattern = "\\<\\#((\\w+))\\>";
            	//Only simple variables such as <#DMCFlow1> are replaced, and their values are substituted as plain strings.
            	Pattern tVariableDefinePattern = Pattern.compile(tSimpleVariablePattern);
            	
            	
				Matcher tSimpleMatcher = tVariableDefinePattern.matcher(tUrlString);
				
				// The scan runs over the original URL while replacements go into tRtn, so
				// substituted values are never rescanned for placeholders.
				while( tSimpleMatcher.find() )
				{
					tVariableValue = "";
					tVariableName = tSimpleMatcher.group(1);
					
					FormalParameter tPara = pAppDefinition.findFormalParameterById(tVariableName);
					if( tPara != null )
					{
						// Formal parameter indexes are 1-based: index 1 reads list element 0.
						int tIndex = tPara.getIndex();
						
						// An index beyond the list end leaves the placeholder in the URL
						// unchanged.
						if( tIndex <= pParamsValueList.size() )
						{
							// String concatenation turns a null value into the text "null".
							tVariableValue = "" + pParamsValueList.get(tIndex-1);
							
							if( log.isDebugEnabled() )
								log.debug("Replace URL String for ID:" + tVariableName + ", before:" + tRtn);
							tRtn =StringHelper.getInstance().replaceAll(tRtn,"<#" + tVariableName + ">",tVariableValue);
							if( log.isDebugEnabled() )
								log.debug("Replace URL String for ID:" + tVariableName + ", after:" + tRtn);
						}
						
					}
					else
					{
						//Variables without a matching formal parameter are replaced by an empty string
						tRtn = StringHelper.getInstance().replaceAll(tRtn,"<#" + tVariableName + ">","");
					}
				}
				
				((WebApplication)pAppDefinition).setUrlString(tRtn);
			}
			
            // The agent sees the substituted URL; the definition gets its placeholders back
            // afterwards, so the next call substitutes its own values.
            try {
                WebApplicationAgent.getInstance().invoke(pAppDefinition, pParamsTypeList, pParamsValueList);
            } finally {
                ((WebApplication)pAppDefinition).setUrlString(tDefinedUrl);
            }
        } else if (pAppDefinition instanceof WebServicesApplication)
        {
            WebServiceToolAgent tWebServiceToolAgent = WebServiceToolAgent.getInstance();
            log.info("test WebServiceToolAgent.execute()....");
            tWebServiceToolAgent.invoke(pAppDefinition, pParamsTypeList, pParamsValueList);
        } else if (pAppDefinition instanceof ScriptingApplication)
        {
            // ScriptingToolAgent has no shared instance; a fresh one is made per call.
            ScriptingToolAgent tScriptingToolAgent = new ScriptingToolAgent();
            tScriptingToolAgent.invoke(pAppDefinition, pParamsTypeList, pParamsValueList);
        } else if (pAppDefinition instanceof MailApplication)
        {
            MailToolAgent tMailToolAgent = MailToolAgent.getInstance();
            tMailToolAgent.invoke(pAppDefinition, pParamsTypeList, pParamsValueList);
        } else
        {
            // Any other definition type is rejected with the checked exception rather than
            // IllegalArgumentException.
            throw new FailToInvokeAppException(
                "Cannot handle the ApplicationDefinition. Class:" +
                pAppDefinition.getClass());
        }
    }
}
