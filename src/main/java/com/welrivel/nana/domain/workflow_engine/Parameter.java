/*
 * Abstract base for parameters kept in a ProcessContext, holding the container both as a reference
 * and as an OID string, plus a validated id. Interface methods not defined here are left to
 * subclasses. The id-taking constructor validates the id at once but leaves the container unset
 * until setContainer is called.
 */
package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;

public abstract class Parameter
        extends PersistentObject
        implements ILocalRelevantData
{

    /**
     *containerOID
     */
    private String containerOID;

    /**
     *  取得containerOID
     */
    public String getContainerOID() {
        return this.containerOID;
    }

    /**
     *  儲存containerOID
     *  @param pNewValue
     */
    public void setContainerOID(String pNewValue) {
        this.containerOID = pNewValue;
    }

    /**
     *  container
     */
    private ProcessContext container;

    /**
     *  container
     */
    public ProcessContext getContainer() {
        return this.container;
    }

    /**
     *  container 為null時，會擲回IllegalArgumentException
     *    儲存
     */
    public void setContainer(ProcessContext pNewValue) {
        // Rejects null, though the constructors never set a container, so it remains null until
        // this is called.
        if (pNewValue == null) {
            throw new IllegalArgumentException("The attribute 'ProcessContext' cannot be null.");
        }
        this.container = pNewValue;
    }


    /**
     *  id
     */
    private String id;

    /**
     *  取得id
     *  用來標示每一個Relevantdata獨特的識別碼，雖然可以和Program-Parameter一樣，但仍須要有自己的ID
     */
    public String getId() {
        return this.id;
    }

    /**
     *  儲存id
     *  @param pNewValue
     */
    public void setId(String pNewValue) {
        // The id must be non-empty and no longer than 50 characters; 50 passes, 51 throws.
        if ((pNewValue == null) || ("".equals(pNewValue))) {
            throw new IllegalArgumentException(
                    "The attribute 'id' cannot be null or empty string.");
        }
        if (pNewValue.length() > 50) {
            throw new IllegalArgumentException("The length of attribute 'id'" +
                    " must be less than 50.");
        }
        this.id = pNewValue;
    }

    /**
     *  constructor
     */
    public Parameter() {
        super();
    }

    /**
     * Goes through setId, so a null, empty or over-50-character id fails construction.
     */
    public Parameter(String pParameterId) {
        super();
        setId(pParameterId);
    }
}
