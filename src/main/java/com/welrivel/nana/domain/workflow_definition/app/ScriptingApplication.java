package com.welrivel.nana.domain.workflow_definition.app;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;

/**
 * <p>
 * 脚本类型的应用.
 * language: the language for excuting the script, acceptable values are mapping to a subset of
 * "scripting system" class names </p>
 * 
 */
public class ScriptingApplication extends ApplicationDefinition {
    /**
     * These constants are the accepted values for the language property.
     */
    public final static String JAVA_SCRIPT = "javascript";

    public final static String JAVA = "beanshell";

    public final static String PYTHON = "jython";

    /**
     * The constant named JAVA holds "beanshell", so a new instance defaults to beanshell.
     * setLanguage does not check its argument against these constants.
     */
    private String language = JAVA;

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String pNewValue) {
        this.language = pNewValue;
    }

    private String script = null;

    public String getScript() {
        return this.script;
    }

    public void setScript(String pNewValue) {
        this.script = pNewValue;
    }

}
