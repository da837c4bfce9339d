package com.welrivel.nana.services.cust.synnex;

import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.form.FormInstance;

import java.lang.reflect.InvocationTargetException;

import javax.naming.InitialContext;

/**
 * Calls a session bean as a process's session-bean tool (SessionBeanToolAgent) does: the home is
 * looked up by its JNDI name and created, the method is found by name and argument types (a form
 * as IFormInstance) and invoked by reflection.
 */
public final class ToolCall {

    private ToolCall() {
    }

    public static Object call(String pJndiName, String pMethod, Object... pArgs) throws Throwable {
        Object tHome = new InitialContext().lookup(pJndiName);
        Object tBean = tHome.getClass().getMethod("create").invoke(tHome);
        Class[] tTypes = new Class[pArgs.length];
        for (int i = 0; i < pArgs.length; i++) {
            tTypes[i] = pArgs[i] instanceof IFormInstance ? IFormInstance.class : String.class;
        }
        try {
            return tBean.getClass().getMethod(pMethod, tTypes).invoke(tBean, pArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** A form with the serial number and the plain fields, given as id, value pairs. */
    public static FormInstance form(String pSerialNumber, String... pIdsAndValues) {
        StringBuilder tValues = new StringBuilder("<FormData>");
        for (int i = 0; i < pIdsAndValues.length; i += 2) {
            tValues.append('<').append(pIdsAndValues[i]).append('>').append(pIdsAndValues[i + 1])
                    .append("</").append(pIdsAndValues[i]).append('>');
        }
        FormInstance tForm = new FormInstance();
        tForm.setFieldValues(tValues.append("</FormData>").toString());
        tForm.setSerialNumber(pSerialNumber);
        tForm.setOID(com.welrivel.nana.services.program.MiscSeed.oid("Form" + pSerialNumber));
        return tForm;
    }
}
