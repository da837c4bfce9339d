package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.attachment.QAttachmentInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Schema:QFormInstance
 */
public class QFormInstance extends PersistentObject
                           implements IQFormInstance {

    /** List of instances of QAttachmentInstance */
    private Collection attachments;

    /** A hashset of instances of QFormValue */
    private Collection values;


    /**
     * Adding a QAttachmentInstance into the attachments.
     *
     * @param pMember an instance of QAttachmentInstance to add.
     * @throws IllegalArgumentException
     */
    public void addAttachment(QAttachmentInstance pMember) throws IllegalArgumentException {
        // Null is rejected. A member already present by equals is only logged at debug level and
        // is not added again.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }

        //Add this member to the list.
        if (getAttachments().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            if (log.isDebugEnabled())
                log.debug(new StringBuilder().append("The QAttachmentInstance for QFormInstance:").append(this).
                          append(" is duplicate. ").
                          append("The key value of 'pMember' is ").append(tKeyValue).toString());
        } else {
            getAttachments().add(pMember);
        }
    }

    /**
     * Adding a QFormValue into the values.
     * @param pValue The QFormValue element to be added
     */
    public void addValue(QFormValue pValue) throws IllegalArgumentException {
        if (pValue == null) {
            throw new IllegalArgumentException("QFormValue to add into QFormInstance can not be null!");
        }
        // A duplicate value is logged and skipped, and its containerOID is left as it was.
        if (getValues().contains(pValue)) {
            String tKeyValue = pValue.getOID();
            log.debug(new StringBuilder().append("The QFormValue for QFormInstance:").append(this).
                      append(" is duplicate. ").
                      append("The key value of 'pValue' is ").append(tKeyValue).toString());
        } else {
            // The value takes this instance's current OID. Adding it before this instance has an
            // OID leaves the link null.
            pValue.setContainerOID(this.OID);
            getValues().add(pValue);
        }
    }

    /**
     * @param pObject An object to compare
     * @return true if the specified object has the same OID, false otherwise.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object pObject) {
        // Equality is by OID. The same object is always equal. Otherwise the other object must be
        // an IQFormInstance with a non-null OID matching this one.
        boolean tRtn;
        tRtn = (this == pObject);
        if (tRtn) {
            return tRtn;
        }
        if (pObject instanceof IQFormInstance) {
            if (((IQFormInstance) pObject).getOID() == null) {
                return false;
            }
            tRtn = ((IQFormInstance) pObject).getOID().equals(this.getOID());
            return tRtn;
        } else {
            return false;
        }
    }

    /**
     * Getter of the property <tt>attachments</tt>
     *
     * @return Returns the collection of QAttachmentInstance.
     */
    public Collection getAttachments() {
        if (attachments == null) {
            // A DTO gets a plain ArrayList. Otherwise the persistence list is loaded by class name
            // at runtime, and any failure to create it is rethrown as a RuntimeException.
            if (super.isDto()) {
                attachments = new ArrayList();
            } else {
                try {
                    attachments = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute:" + "attachments" + " in class:" + this.getClass().getName(), e);
                }
            }
        }
        return attachments;
    }

    /**
     * Getter for the collection children entities: values.
     *
     * @return Returns a set of children entity: values.
     */
    public Collection getValues() {
        if (values == null) {
            // A DTO gets a HashSet. Duplicates are then decided by QFormValue equality, and
            // iteration order is not defined.
            if (super.isDto()) {
                values = new HashSet();
            } else {
                try {
                    values = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute:" + "entities" + " in class:" + this.getClass().getName(), e);
                }
            }
        }
        return values;
    }

    /**
     * @param pLayoutCmItemId
     * @return List
     */
    public List findAttachmentsByLayoutCmItemId(String pLayoutCmItemId) {
        // A null or blank id yields the shared immutable empty list. Otherwise a new list of
        // matches is returned in collection order.
        if (pLayoutCmItemId != null && pLayoutCmItemId.trim().length() > 0) {
            List tResult = new ArrayList();
            for (Iterator it = this.getAttachments().iterator();it.hasNext();) {
                QAttachmentInstance tAtt = (QAttachmentInstance) it.next();
                if (pLayoutCmItemId.equals(tAtt.getLayoutCmItemId())) {
                    tResult.add(tAtt);
                }
            }
            return tResult;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Find a value whose "cmItemId" attribute equals "pDefCmItemId".
     *
     * @param pDefCmItemId
     * @return QFormValue
     */
    public QFormValue findFormValueByDefCmItemId(String pDefCmItemId) {
        // Returns the first match, or null if none. When several values share a cmItemId, which
        // one is returned depends on the collection's iteration order.
        if (pDefCmItemId != null && pDefCmItemId.trim().length() > 0) {
            for (Iterator it = this.getValues().iterator();it.hasNext();) {
                QFormValue tValue = (QFormValue) it.next();
                if (pDefCmItemId.equals(tValue.getCmItemId())) {
                    return tValue;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Removing a QAttachmentInstance from the attachments.
     *
     * @param pMember an instance of QAttachmentInstance to remove.
     * @return boolean  True if this collection contained the specified element or false otherwise.
     */
    public boolean removeAttachment(QAttachmentInstance pMember) {
        if (pMember == null) {
            return false;
        }
        boolean tHasIt = getAttachments().remove(pMember);
        // The link is cleared only if it still points at this instance, so a member that was moved
        // to another container keeps its new link.
        if (tHasIt && this.OID != null && this.OID.equals(pMember.getContainerOID())) {
            pMember.setContainerOID(null);
        }
        return tHasIt;
    }

    /**
     * Removing a QFormValue from QFormInstance.
     *
     * @param pValue an instance of QFormValue to remove.
     * @return boolean  True if this collection contained the specified element or false otherwise.
     */
    public boolean removeValue(QFormValue pValue) {
        if (pValue == null) {
            return false;
        }
        boolean tHasIt = getValues().remove(pValue);
        // Uses the same rule as removeAttachment: containerOID is cleared only when it names this
        // instance.
        if (tHasIt && this.OID != null && this.OID.equals(pValue.getContainerOID())) {
            pValue.setContainerOID(null);
        }
        return tHasIt;
    }

    /**
     * Setter of the property <tt>attachments</tt>
     *
     * @param pAttachments The value to set.
     */
    public void setAttachments(Collection pAttachments) {
        // The collection is stored as given, and no containerOID is set on its elements.
        this.attachments = pAttachments;
    }

    /**
     * Setter for the collection children entities: values.
     */
    public void setValues(Collection pValues) {
        this.values = pValues;
    }

}
