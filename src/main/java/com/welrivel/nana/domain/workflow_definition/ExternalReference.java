package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.PersistentObject;

/**
 * <p>
 * Java Models ExternalReference
 * <p>
 * 外部资源。
 *
 */
public class ExternalReference extends PersistentObject implements IDataType {

    /** location. */
    private String location;

    /** xref. */
    //引用的唯一标识
    private String xref;

    /**
     * Specifies a namespace for interpreting the meaning of the external resource.
     */
    //引用的外部资源内容描述方式的名称空间，
    // 如使用的外部资源内容描述语言。
    private String namespace;

    /**
     * Constructor.
     */
    public ExternalReference() {
        super();
    }

    /** Gets the value of the location property. */
    public String getLocation() {
        return this.location;
    }

    /**
     * Sets the value of the location property.
     *
     * @param pNewValue the location property.
     */
    public void setLocation(String pNewValue) {
        // location is required: null or the empty string throws IllegalArgumentException and keeps
        // the old value. A string of only spaces passes.
        if (pNewValue != null && !"".equals(pNewValue)) {
            this.location = pNewValue;
        }
        else {
            throw new IllegalArgumentException("The attribute 'location' cannot be null or empty.");
        }
    }

    /** Gets the value of the namespace property. */
    public String getNamespace() {
        return this.namespace;
    }

    /**
     * Sets the value of the namespace property.
     *
     * @param pNewValue the namespace property.
     */
    public void setNamespace(String pNewValue) {
        // Unlike location, namespace accepts any value, including null or empty.
        this.namespace = pNewValue;
    }

    /** Gets the value of the xref property. */
    public String getXref() {
        return this.xref;
    }

    /**
     * Sets the value of the xref property.
     *
     * @param pNewValue the xref property.
     */
    public void setXref(String pNewValue) {
        // xref is not checked either; null and empty are stored as given.
        this.xref = pNewValue;
    }

}
