package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * 外部包。
 */
public class ExternalPackage extends PersistentObject {

    /** logging. */
    private static final transient NaNaLog log = NaNaLogFactory.getLog(ExternalPackage.class);

    /**
     * Specifies a URI which identifies an external package.
     * 指明了外部包路径
     */
    private String href;

    /** containerOID. */
    private String containerOID;

    /**
     * Constructor.
     *
     */
    public ExternalPackage() {
        super();
    }

    /** Gets the value of the href property. */
    public String getHref() {
        return this.href;
    }

    /**
     * Sets the value of the href property.
     *
     * @param pNewValue the href property.
     */
    public void setHref(String pNewValue) {
        this.href = pNewValue;
    }

    /** 
     * Get the containerOID.
     */
    public String getContainerOID() {
        // Null until setContainerOID succeeds, because the field has no default.
        return this.containerOID;
    }

    /**
     * Set the containerOID.
     *
     * @param pNewValue String
     */
    public void setContainerOID(String pNewValue) {
        // containerOID must be non-null, non-empty and exactly 32 characters long. Any other value
        // throws IllegalArgumentException and keeps the previous value. Only the length is
        // checked, not the characters.
        if (pNewValue != null && !"".equals(pNewValue)) {
            if (pNewValue.length() == 32) {
                this.containerOID = pNewValue;
            }
            else {
                throw new IllegalArgumentException("The length of attribute 'containerOID' must be 32.");
            }
        }
        else {
            throw new IllegalArgumentException("The attribute 'containerOID' cannot be null or empty.");
        }
    }

}
