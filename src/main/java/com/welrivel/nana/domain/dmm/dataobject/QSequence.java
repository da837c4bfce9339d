package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * <p>
 * Sequence in SDO
 * </p>
 * <p>
 * A Sequence is an abstract list that is associated with a single data object.
 * The entries in the Sequence can be associated with a Property for the
 * DataObject or plain text. Use TEXT_NAME to determine whether the Sequence
 * entry is plain text. A property can appear only once, unless it is
 * many-valued or read-only.
 * </p>
 * <p>
 * The sequence is bound to the type of its container, which must be
 * sequenced. The container is registered as notifiable, and notifications
 * sent by the container are applied to the sequence.
 * </p>
 * 
 * @see commonj.sdo.Sequence
 */
public class QSequence extends PersistentObject implements Sequence, INotifier, INotifiable {
    private static final NaNaLog log = NaNaLogFactory.getLog(QSequence.class);

    /**
     * For SDO Sequence entry, the entry name for plain text values.
     */
    public static final String TEXT_NAME = "text";
    /**
     * Sequence Record is implemented as List of Entries
     */
    private List seqRecord;

    /**
     * reference to the corresponding type, taken from the container during creation.
     */
    private AbsType type;

    /*
     * for notifier
     */

    /**
     * The data object owning this sequence. Only notifications sent by this
     * container are applied to the sequence.
     */
    private AbsDataObject container;
    /**
     * Names of properties that already have an entry. isAddable uses it to reject a second entry
     * for a single-valued, writable property. Text entries are never recorded here.
     */
    private Set existedPropertyNames;

    /** indicate whether this instance has been changed */
    private boolean changed = false;
    /**
     * Receivers of callNotifiable. addNotifiable keeps it free of duplicates, nulls and this
     * sequence itself.
     */
    private Vector notifier;
    /*
     * <-- for notifier
     */

    /*
     * Persistent informations: serialized content and OIDs of the associated
     * objects.
     */
    private String serializedContent;
    private String typeOID;
    private String containerOID;

    /*
     * ------------------------------------------------------------------------
     * Constructor
     */

    /**
     * <p>
     * Erzeugt einen Sequenz für einen DataObject pContainer. Die in dieser
     * Sequenz enth. Items müssen Properties von pContainer.getType() sein.
     * Der Container wird als Empfänger von Benachrichtigungen registriert.
     * </p>
     * <p>
     * Der Typ von container muss sequenced sein
     * </p>
     * @param pContainer Object, der die Sequenz beinhaltet.
     * @exception QIllegalArgumentException der Container darf nicht null sein
     * @exception QIllegalArgumentException der Typ des Containers darf nicht
     *            null sein
     * @exception QIllegalArgumentException der Typ des Containers muss
     *            sequenced sein
     */
    public QSequence(AbsDataObject pContainer) {
        // Checks run in order: container, then its type, then sequenced. Each failure throws
        // before any field is set.
        if (pContainer == null) { throw new QIllegalArgumentException(this, DomainExceptionCode.DM_CMN_OBJECT_CAN_NOT_BE_NULL, null, null, "Container of QSequence can not be null!"); }
        if (pContainer.getType() == null) { throw new QIllegalArgumentException(this, DomainExceptionCode.DM_CMN_OBJECT_CAN_NOT_BE_NULL, null, null, "Container Type of QSequence can not be null!"); }
        if (!pContainer.getType().isSequenced()) { throw new QIllegalArgumentException(this, DomainExceptionCode.DM_SEQ_TYPE_MUST_BE_SEQUENCED, Boolean.TRUE, Boolean.FALSE, "Container Type of QSequence must be sequenced!"); }
        this.type = pContainer.getType();
        // The type and container OIDs are kept next to the object references for the persistent
        // form.
        this.typeOID = pContainer.getType().getOID();

        /*
         * for notifier
         */
        this.notifier = new Vector();
        this.container = pContainer;
        this.containerOID = pContainer.getOID();
        // register container to the notify list
        this.addNotifiable(pContainer);
        
    }

    /*
     * ------------------------------------------------------------------------
     * Modification operations
     */
    /**
     * <p>
     * Adds the property to the end of the sequence. The property must belong
     * to the type of the container of this sequence.
     * </p>
     * <p>
     * Identity: Identity in Sequence is on the basis of 'Property' instead of
     * 'value'. A property that is already in the sequence is not added again,
     * unless it is many-valued or read-only; such an add has no effect and
     * returns false.
     * </p>
     * @param pPropertyName
     * @param pValue
     * @return true if successful, false on failure.
     */
    public boolean add(String pPropertyName, Object pValue) {
        Property tProp = getType().getProperty(pPropertyName);
        return this.add(tProp, pValue);
    }

    public boolean add(int pPropertyIndex, Object pValue) {
        // The index refers to the property list of the sequence type, not to a position in the
        // sequence.
        Property tProp = (Property) getType().getProperties().get(pPropertyIndex);
        return this.add(tProp, pValue);
    }

    public boolean add(Property pProperty, Object pValue) {
        if (pProperty == null) { return false; }

        // The entry keeps only the property name. Later lookups resolve it again against the
        // sequence type.
        if (this.isAddable(pProperty)) { return this.addEntry(pProperty.getName(), pValue); }
        return false;
    }

    private boolean isAddable(Property pProperty) {
        // Matching is by name, so the property must be known to the sequence type under that name.
        if (getType().getProperty(pProperty.getName()) == null) { return false; }
        /*
         * do nothing, if contains, even the value is different. assume the
         * container can store only one value for one property
         */
        if (this.getExistedPropertyNames().contains(pProperty.getName())) {
            // only property in this list can be added to sequence multiple
            // times.
            if (pProperty.isMany() || pProperty.isReadOnly()) { return true; }
            // A repeated single-valued, writable property is rejected even when the value differs.
            // The sequence is left unchanged.
            return false;
        }
        return true;
    }

    private boolean addEntry(String pPropertyName, Object pValue) {
        Entry tEntry = new Entry(pPropertyName, pValue);
        // The name is recorded before the list add. ArrayList.add always returns true, so success
        // here means the entry was appended.
        this.getExistedPropertyNames().add(pPropertyName);
        return this.getSeqRecord().add(tEntry);
    }

    /**
     * Records inserted at a specific position in the sequence.
     * @param pIndex index in sequence at which the new record will be inserted
     *        at that position
     * @param pPropertyName
     * @param pValue
     */
    public void add(int pIndex, String pPropertyName, Object pValue) {
        Property tProp = getType().getProperty(pPropertyName);
        this.add(pIndex, tProp, pValue);
    }

    public void add(int pIndex, int pPropertyIndex, Object pValue) {
        Property tProp = (Property) getType().getProperties().get(pPropertyIndex);
        this.add(pIndex, tProp, pValue);
    }

    /**
     * Some Items might be ignored (see add(Property, Object)).
     * @param pIndex
     * @param pProperty
     * @param pValue
     */
    public void add(int pIndex, Property pProperty, Object pValue) {
        // Rejections are silent because this overload returns nothing.
        if (pProperty == null) { return; }
        // do not add, if behavour not proper.
        if (!this.isAddable(pProperty)) { return; }
        Entry tEntry = new Entry(pProperty.getName(), pValue);
        this.getExistedPropertyNames().add(pProperty.getName());
        // pIndex must lie in 0..size(), as required by List.add(int, Object).
        this.getSeqRecord().add(pIndex, tEntry);

    }

    /* plain text entries are stored under the entry name TEXT_NAME; empty text is ignored */

    public void add(String pText) {
        this.addText(pText);
    }

    public void add(int pIndex, String pText) {
        this.addText(pIndex, pText);
    }

    public void addText(String pText) {
        // Null or empty text is dropped. Text is not tracked by name, so any number of text
        // entries may be added.
        if (pText == null || pText.length() <= 0) { return; }
        Entry tEntry = new Entry(TEXT_NAME, pText);
        this.getSeqRecord().add(tEntry);

    }

    public void addText(int pIndex, String pText) {
        if (pText == null || pText.length() <= 0) { return; }
        Entry tEntry = new Entry(TEXT_NAME, pText);
        this.getSeqRecord().add(pIndex, tEntry);
    }

    /**
     * Returns the property at the given position, should the current Item be a
     * property else null
     * @param pIndex
     * @return
     */
    public Property getProperty(int pIndex) {
        Entry tEntry = (Entry) this.getSeqRecord().get(pIndex);
        // Text entries have no property. Callers must expect null here.
        if (TEXT_NAME.equals(tEntry.getEntryName())) { return null; }
        String tName = tEntry.getEntryName();
        return getType().getProperty(tName);
    }

    /**
     * Returns the value at the given index.
     * @param pIndex
     * @return
     */
    public Object getValue(int pIndex) {
        Entry tEntry = (Entry) this.getSeqRecord().get(pIndex);
        return tEntry.getEntryValue();
    }

    /**
     * Move the record at <code>fromIndex</code> to <code>toIndex</code>.
     * @param pToIndex
     * @param pFromIndex
     */
    public void move(int pToIndex, int pFromIndex) {
        // Reading first makes an invalid fromIndex throw before the list changes. toIndex is
        // applied to the list after removal. Example: size 3, move(2, 0) removes index 0, and the
        // entry then goes to index 2, the end.
        Entry tEntry = (Entry) this.getSeqRecord().get(pFromIndex);
        if (pFromIndex != pToIndex) {
            this.getSeqRecord().remove(pFromIndex);
            this.getSeqRecord().add(pToIndex, tEntry);
        }
    }

    /**
     * Removes the record at the given index from the sequence.
     * @param pIndex
     */
    public void remove(int pIndex) {
        Entry tEntry = (Entry) this.getSeqRecord().get(pIndex);
        this.getSeqRecord().remove(pIndex);
        if (!this.containsEntryName(tEntry.getEntryName())) {
            this.getExistedPropertyNames().remove(tEntry.getEntryName());
        }

    }

    private boolean containsEntryName(String pName) {
        for (int i = 0; i < this.getSeqRecord().size(); i++) {
            String tName = ((Entry) this.getSeqRecord().get(i)).getEntryName();
            if (pName == null ? tName == null : pName.equals(tName)) { return true; }
        }
        return false;
    }

    /**
     * Sets the value for the item at the given index. Text items store the
     * value as string. If the item corresponds to a Property, the value is
     * only set when it is an instance of the property type.
     * @param pIndex
     * @param pValue
     * @return the original value.
     */
    public Object setValue(int pIndex, Object pValue) {
        Entry tEntry = (Entry) this.getSeqRecord().get(pIndex);
        Object tValue = tEntry.getEntryValue();
        if (TEXT_NAME.equals(tEntry.getEntryName())) {
            // Text entries always hold strings; string concatenation turns 5 into "5" and null
            // into "null".
            tEntry.setEntryValue("" + pValue);
        } else {
            String tName = tEntry.getEntryName();
            Property tProp = getType().getProperty(tName);
            // A value of the wrong type is ignored without error. The old value is still returned,
            // so the caller cannot tell from the result whether anything changed.
            if (tProp.getType().isInstance(pValue)) {
                tEntry.setEntryValue(pValue);
            }

        }
        return tValue;

    }

    /*
     * ------------------------------------------------------------------------
     * other operations
     */
    /**
     * Returns the number of items in the sequence.
     * @return the number of items in the sequence.
     * @see commonj.sdo.Sequence#size()
     */
    public int size() {
        return this.getSeqRecord().size();
    }

    /*
     * ------------------------------------------------------------------------
     * Getter and Setter
     */
    public List getSeqRecord() {
        // Created lazily, which also covers a list that setSeqRecord has set to null.
        if (this.seqRecord == null) {
            this.seqRecord = new ArrayList();
        }
        return seqRecord;
    }

    public void setSeqRecord(List seqRecord) {
        this.seqRecord = seqRecord;
    }

    public AbsType getType() {
        return type;
    }
    public void setType(AbsType type) {
        this.type = type;
    }

    public String getSerializedContent() {
        return serializedContent;
    }
    public void setSerializedContent(String pSerializedContent) {
        this.serializedContent = pSerializedContent;
    }
    public String getTypeOID() {
        return typeOID;
    }

    public void setTypeOID(String pTypeOID) {
        this.typeOID = pTypeOID;
    }

    public Set getExistedPropertyNames() {
        if (this.existedPropertyNames==null) {
            this.existedPropertyNames = new HashSet();
        }
        return this.existedPropertyNames;
    }

    public void setExistedPropertyNames(Set pExistedPropertyNames) {
        this.existedPropertyNames = pExistedPropertyNames;
    }

    public DataObject getContainer() {
        return container;
    }
    public void setContainer(AbsDataObject container) {
        this.container = container;
    }
    public String getContainerOID() {
        return containerOID;
    }
    public void setContainerOID(String pContainerOID) {
        this.containerOID = pContainerOID;
    }
    /*
     * ------------------------------------------------------------------------
     * notifier(Observable)
     */
    
    @Override
    public void addNotifiable(INotifiable pNotifier) {
        if (!this.notifier.contains(pNotifier) && !this.equals(pNotifier) && pNotifier!=null) {
        	this.notifier.addElement(pNotifier);
        }
    }

    @Override
    public void removeNotifiable(INotifiable pNotifier) {
    	this.notifier.removeElement(pNotifier);
    }

    @Override
    public void callNotifiable(Notification pNotification) {
        // A null notification is dropped before the changed flag is read, so the flag stays set.
        if (pNotification==null)  return;
        Object[] tNot;

        // The receivers are copied and the flag cleared under the lock. Callbacks then run outside
        // it, so a receiver may register or unregister during dispatch without affecting this
        // round. Nothing is sent unless setChanged was called since the last dispatch.
        synchronized (this) {
            if (!changed) {
                return;    // nothing to do
            }
            tNot = notifier.toArray();
            clearChanged();
        }
        // Receivers are called in reverse order, the most recently registered first.
        for (int i = tNot.length - 1; i >= 0; i--) {
            ((INotifiable) tNot[i]).update(this, pNotification);
        }
    }

    @Override
    public void clearNotifiable() {
    	this.notifier.removeAllElements();
    }

    /*------------------------------------------------------------------------
     * Observeable
     * ------------------------------------------------------------------------
     */
    /**
     * Marks this object as having been changed; 
     * the <tt>hasChanged</tt> method will now return <tt>true</tt>.
     */
    protected synchronized void setChanged() {
        changed = true;
    }

    /**
     * Indicates that this object has no longer changed, or that it has
     * already notified all of its observers of its most recent change,
     */
    protected synchronized void clearChanged() {
        changed = false;
    }

    /**
     * Tests if this object has changed.
     *
     * @return  <code>true</code> if and only if the <code>setChanged</code>
     *          method has been called more recently than the
     *          <code>clearChanged</code> method on this object;
     *          <code>false</code> otherwise.
     */
    @Override
    public synchronized boolean hasChanged() {
        return changed;
    }

    /**
     * Returns the number of observers of this object.
     *  @return  the number of observers of this object.
     */
    @Override
    public int countNotifiable() {
        return notifier.size();
    }


    @Override
    public synchronized void update(INotifier pNotifier, Notification pNotification) {
        /*
         * Only notifications sent by the container are handled. Action 1 adds
         * a record for the property unless it is already in the sequence;
         * action 11 always tries to add a record. Other actions are ignored.
         */
        if (this.container == pNotifier && pNotification != null) {
            String tPropName = pNotification.getPropertyName();
            int tAction = pNotification.getAction();

            // The guard avoids building the message string when debug logging is off.
            if (log.isDebugEnabled()) {
                log.debug(" SEQUENCE(Notified by Notifier:" + pNotifier + "):" + pNotification);
            }

            switch (tAction) {
            case Notification.ACTION_SET_SINGLE_VALUE_PROPERTY:
                // Action 1 adds a record only the first time a property is seen.
                if (!this.getExistedPropertyNames().contains(tPropName)) {
                    this.add(pNotification.getPropertyName(), pNotification.getValue());
                }
                break;
            case Notification.ACTION_ADD_ELEMENT_TO_PROPERTY:
                // Action 11 goes straight to add, so many-valued or read-only properties gain
                // another entry while other repeats are still rejected by isAddable.
                this.add(pNotification.getPropertyName(), pNotification.getValue());
                break;
            default:

            }

        }

    }

}
