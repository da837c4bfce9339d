package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Schema:StringWorkflowRuntimeValue
 */
public class StringWorkflowRuntimeValue extends PersistentObject
    implements IWorkflowRuntimeValue {

    /** The value. */
    private String stringValue;


    /**
     * Getter of the property <tt>stringValue</tt>
     *
     * @return Returns the value.
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * Setter of the property <tt>stringValue</tt>
     *
     * @param pNewValue The value to set.
     */
    public void setStringValue(String pNewValue) {
        this.stringValue = pNewValue;
    }

    /**
     * The constructor.
     */
    public StringWorkflowRuntimeValue() {
    }

    /**
     * @param pStringValue String
     */
    public StringWorkflowRuntimeValue(String pStringValue) {
        // Goes through the setter, so an override of setStringValue also applies here.
        this.setStringValue(pStringValue);
    }
    public String toString() {
        // An unset value prints as "StringWorkflowRuntimeValue:null".
        return "StringWorkflowRuntimeValue:"+this.stringValue;
    }

    

}
