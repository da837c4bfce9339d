/*
 * AppForm server configuration that adds only a factory for a template entry filled with sample
 * values.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.sysintegration.AbsSysServerCfg;

public class AppFormSysServerCfg extends AbsSysServerCfg {

    private static final long serialVersionUID = 1L;
    
    /***
     * use this method to get template.
     * @return a template configuration
     */
    public static AppFormSysServerCfg getTemplate()
    {
        // Builds a new object on each call, so a caller can edit the result without changing later
        // templates.
        AppFormSysServerCfg tCfg = new AppFormSysServerCfg();
        tCfg.setServerID("AppForm_Server01");
        // The template is not marked as the default server.
        tCfg.setDefault(false);
        tCfg.setDescription("AppForm Server configuration Template.");
       
        
        // These literal keys equal AppFormKey's KEY_APPFORM_HOST and KEY_APPFORM_ADMIN_ID.
        tCfg.putCfgValue("AppForm.Host",  "203.0.113.10");
        tCfg.putCfgValue("AppForm.AdminID",  "admin");
        // The four URL patterns are identical to AppFormKey's DEFAULT_URL_INVOKE,
        // DEFAULT_URL_PERFORM, DEFAULT_URL_TRACE and DEFAULT_URL_MANAGEMENT.
        tCfg.putCfgValue("AppForm.invokeURL.Patten",  "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&AFormType=<#AFormType>&AFormStatus=CREATE&ProductName=EFGP");
        tCfg.putCfgValue("AppForm.performURL.Patten",  "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&ProductEdit=false&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&ProcessSerialNumber=<#ProcessSerialNumber>&AFormType=<#AFormType>&AFormStatus=APPROVE&ProductName=EFGP");
        tCfg.putCfgValue("AppForm.traceURL.Patten",  "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&ProductEdit=false&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&ProcessSerialNumber=<#ProcessSerialNumber>&AFormType=<#AFormType>&AFormStatus=DISPLAY&ProductName=EFGP");
        tCfg.putCfgValue("AppForm.managementURL.Patten",  "/HRMESS/src/<#Task>/<#TaskId>/<#TaskId>.aspx?Product=true&LoginId=<#UserID>&TaskId=<#TaskId>&ClientIP=<#ClientIP>&Identifier=<#Identifier>&AFormType=PRM&ProductName=EFGP");
        // The WSDL entry uses the same host as the AppForm.Host entry.
        tCfg.putCfgValue("AppForm.WSDL",  "http://203.0.113.10/HRMESS/web_service/EntranceService.asmx");
        // Locale entries use the Appform.Locale key plus a numeric suffix; each value is a label
        // and a locale name joined by a comma.
        tCfg.putCfgValue("Appform.Locale.1",  "Lang01,zh_TW");
        tCfg.putCfgValue("Appform.Locale.2",  "Lang02,en_US");
        tCfg.putCfgValue("Appform.Locale.3",  "Lang03,zh_CN");
        return tCfg;
    }
}
