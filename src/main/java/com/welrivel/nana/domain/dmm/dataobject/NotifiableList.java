/*
 * A Vector that holds the values of one many-valued Property and announces each change to
 * registered INotifiable receivers. Each mutating method checks bounds and the property's
 * read-only flag. It then builds a Notification, sets the changed flag and calls callNotifiable,
 * and only after that changes the elements. Receivers therefore see the list as it was before the
 * change, and a receiver that throws stops the change. The Vector-style methods addElement, clear,
 * remove(Object), removeElementAt and setElementAt route through the List-style ones, so they
 * share a single notify path. The changed flag is shared state: setChanged arms it, and
 * callNotifiable consumes it.
 */
package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QIndexOutOfBoundsException;
import com.welrivel.nana.domain.dmm.exception.QUnsupportedOperationExcpetion;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;

import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * every non-single type of property will use this class to create the object for this property to store it's data<br/>
 * So, please avoid to use the method which will break the relation with property<br/>
 * {@link Property#isMany()} must be true when property create this list to store data
 *
 * @see INotifier
 * @see INotifiable
 * @see Notification
 * @see Property#isMany()
 *
 */
public class NotifiableList extends Vector implements INotifier , IStringDisplay {

    private static final long serialVersionUID = 1L;

    /**
     * Set by each mutator just before it calls callNotifiable, which clears it again. While it is
     * false, callNotifiable delivers nothing.
     */
    private boolean changed = false;

    /**
     * Receivers in registration order, created in init. Delivery runs over a snapshot in reverse
     * order.
     */
    private Vector notifiables;

    /**
     * Must have isMany() true at construction. Supplies the read-only flag checked by every
     * mutator and the name shown by the toString methods.
     */
    private Property ownedProperty;

    public NotifiableList(Property pProperty) {

        super();

        this.init(pProperty);

    }

    /**
     * A negative initial capacity makes the Vector constructor throw before init runs.
     */
    public NotifiableList(int pInitialCapacity , Property pProperty) {

        super(pInitialCapacity);

        this.init(pProperty);
    }

    public NotifiableList(int pInitialCapacity , int pCapacityIncrement , Property pProperty) {

        super(pInitialCapacity , pCapacityIncrement);

        this.init(pProperty);
    }

    /**
     * Every constructor runs this after super, so the receiver vector and the property exist
     * before any element operation can run.
     */
    private void init(Property pProperty) {

        if(pProperty == null) {
            throw new QIllegalArgumentException(this.getClass().getSimpleName() + ".init()",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
                    Property.class , "pProperty" , "Property of NotifiableList can not be null.");
        }

        // A single-valued property cannot own a list, so construction fails here with
        // DM_OBJ_CAN_NOT_GENERATE_LIST_FOR_SINGLE_PROP.
        if(!pProperty.isMany()) {
            throw new QIllegalArgumentException(ExceptionHelper.toSerializableForThrow(pProperty),
                    DomainExceptionCode.DM_OBJ_CAN_NOT_GENERATE_LIST_FOR_SINGLE_PROP,
                    null , null , "Property.isMany() must be true, property:" + pProperty);
        }

        this.notifiables = new Vector();
        this.ownedProperty = pProperty;
    }

    @Override
    public synchronized boolean add(Object pObj) {

        // The read-only check comes first, so a read-only property rejects the add before any
        // notification is sent.
        if(this.getOwnedProperty().isReadOnly()) {
            throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                    DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                    null , null);
        }

        // Receivers are told before super.add runs. If update throws, the element is not added.
        Notification tNoti = Notification.createAddElementToPropertyNofication(this.ownedProperty, pObj);
        this.setChanged();
        this.callNotifiable(tNoti);
        return super.add(pObj);
    }

    @Override
    public synchronized void add(int pIndex, Object pObj) {

        // An index equal to size is allowed and appends. For example, on a list of 3, index 3 is
        // accepted and index 4 throws. The bounds check comes before the read-only check.
        if(pIndex >= 0 && pIndex <= this.size()) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null , null);
            }

            Notification tNoti = Notification.createAddElementToPropertyNofication(this.ownedProperty, pObj, pIndex);
            this.setChanged();
            this.callNotifiable(tNoti);
            super.add(pIndex, pObj);
            return;
        }

        throw new QIndexOutOfBoundsException(this,
                DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND,
                (this.size() - 1), pIndex,
                "Index out of bound:" + pIndex + "/" + this.size());
    }

    /**
     * Appends a whole collection and announces it as one notification rather than one per element.
     */
    @Override
    public synchronized boolean addAll(Collection pCol) {

        if(this.getOwnedProperty().isReadOnly()) {
            throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                    DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                    null , null);
        }

        // A null or empty collection returns false without notifying. The read-only check above
        // still runs first, so a read-only list throws even for an empty collection.
        if((pCol != null) && pCol.size() > 0) {

            // Copies pCol once, so the notification and the insertion use the same snapshot of
            // elements in the same order.
            List tList = new ArrayList();
            tList.addAll(pCol);
            Notification tNoti = Notification.createAddElementsToPropertyNofication(this.ownedProperty, tList);
            this.setChanged();
            this.callNotifiable(tNoti);
            return super.addAll(tList);
        }

        return false;
    }

    @Override
    public synchronized boolean addAll(int pIndex, Collection pCol) {

        // As in add(int, Object), the valid range is 0 to size inclusive. Here bounds are checked
        // first, then read-only, then emptiness.
        if(pIndex >= 0 && pIndex <= this.size()) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null, null);
            }

            if((pCol != null) && (pCol.size() > 0)) {

                List tList = new ArrayList();
                tList.addAll(pCol);

                Notification tNoti = Notification.createAddElementsToPropertyNofication(this.ownedProperty, tList, pIndex);
                this.setChanged();
                this.callNotifiable(tNoti);
                return super.addAll(pIndex, tList);
            }

            return false;
        }

        throw new QIndexOutOfBoundsException(this,
                DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND,
                (this.size() - 1), pIndex,
                "Index out of bound:" + pIndex + "/" + this.size());
    }

    @Override
    public synchronized void addElement(Object pObj) {

        // Goes through add(Object), so Vector-style appends get the same read-only check and
        // notification.
        this.add(pObj);
    }

    @Override
    public synchronized void clear() {

        // Goes through removeAllElements, which announces a single remove-property notification
        // rather than one per element.
        this.removeAllElements();
    }

    @Override
    public synchronized void insertElementAt(Object pObj, int pIndex) {

        // Same bounds rule, 0 to size inclusive, and the same notify-then-insert order as add(int,
        // Object).
        if(pIndex >= 0 && pIndex <= this.size()) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null, null);
            }

            Notification tNoti = Notification.createAddElementToPropertyNofication(this.ownedProperty, pObj, pIndex);
            this.setChanged();
            this.callNotifiable(tNoti);
            super.insertElementAt(pObj, pIndex);
            return;
        }

        throw new QIndexOutOfBoundsException(this,
                DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND,
                (this.size() - 1), pIndex,
                "Index out of bound:" + pIndex + "/" + this.size());
    }

    @Override
    public synchronized boolean remove(Object pObj) {

        // Goes through removeElement, which removes only the first element equal to pObj.
        return this.removeElement(pObj);
    }

    @Override
    public synchronized Object remove(int pIndex) {

        // Removal needs an existing element, so the range is 0 to size - 1. On a list of 3, index
        // 3 throws here even though add accepts it.
        if(pIndex >= 0 && pIndex < this.size()) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null , null);
            }

            this.setChanged();
            this.callNotifiable(Notification.createRemoveElementFromPropertyNofication(this.ownedProperty, pIndex));
            return super.remove(pIndex);
        }

        throw new QIndexOutOfBoundsException(this,
                DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND,
                (this.size() - 1), pIndex,
                "Index out of bound:" + pIndex + "/" + this.size());
    }

    /**
     * Removes every element equal to any value of pCol and announces all their positions in one
     * notification.
     */
    @Override
    public synchronized boolean removeAll(Collection pCol) {

        // A null or empty pCol returns false before the read-only check, so a read-only list does
        // not throw in this case.
        if((pCol != null) && (pCol.size() > 0)) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null , null);
            }

            // Collects every index that holds a value of pCol. Example: for [a,b,c,a] with pCol
            // [a,c,a] it gets indices 0, 2 and 3, giving [b].
            List tList = new ArrayList();

            Iterator it = pCol.iterator();
            while(it.hasNext()) {
                Object tValue = it.next();
                // indexOf matches by equals. The inner loop restarts one past each hit to find
                // every occurrence, not only the first.
                int tIndex = this.indexOf(tValue);
                while(tIndex >= 0) {
                    // each index only once, so duplicates in pCol do not list an index twice
                    if(!tList.contains(Integer.valueOf(tIndex))) {
                        tList.add(tIndex);
                    }
                    tIndex = this.indexOf(tValue, tIndex + 1);
                }
            }

            // Nothing of pCol is in the list: nothing to announce or remove.
            if(tList.isEmpty()) {
                return false;
            }

            // Sorted ascending, so the notification lists positions in list order whatever order
            // pCol had.
            Collections.sort(tList);

            this.setChanged();
            this.callNotifiable(Notification.createRemoveElementsFromPropertyNofication(this.ownedProperty, tList));

            // Removes from the highest index down. Removing index 0 first would shift the element
            // at index 2 to index 1, so later stored indices would point at the wrong elements.
            for(int i = tList.size() - 1; i >= 0; i--) {
                Integer tIndex = (Integer) tList.get(i);
                // Calls super directly, because this.removeElementAt goes through remove(int) and
                // would send one more notification for each element.
                super.removeElementAt(tIndex.intValue());
            }

            // tList is non-empty at this point, so this returns true.
            return (tList.size() > 0);
        }

        return false;
    }

    @Override
    public synchronized void removeAllElements() {

        if(this.getOwnedProperty().isReadOnly()) {
            throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                    DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                    null , null);
        }

        this.setChanged();
        this.callNotifiable(Notification.createRemovePropertyNotification(this.ownedProperty));

        super.removeAllElements();
    }

    @Override
    public synchronized boolean removeElement(Object pObj) {

        int tIndex = this.indexOf(pObj);
        if(tIndex >= 0) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null , null);
            }

            this.setChanged();
            this.callNotifiable(Notification.createRemoveElementFromPropertyNofication(this.ownedProperty, tIndex));
            super.removeElementAt(tIndex);
            return true;
        }
        return false;
    }

    @Override
    public synchronized void removeElementAt(int pIndex) {

        this.remove(pIndex);
    }

    @Override
    public synchronized boolean retainAll(Collection pCol) {

        // An empty pCol keeps nothing, so every element is removed.
        if(pCol != null) {

            // A null pCol returns false above without a read-only check. Any non-null collection,
            // including an empty one, is checked here.
            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null , null);
            }

            // Starts with every index and drops each index that holds a kept value, every
            // occurrence of it. What remains are the positions announced for removal.
            List tIndexList = new ArrayList();
            // Example: for [a,b,a,c] with pCol [a], the list starts as 0,1,2,3. Dropping both
            // positions of a leaves 1 and 3, and those are announced.
            for(int i = 0; i < this.size(); i++) {
                tIndexList.add(new Integer(i));
            }

            Iterator it = pCol.iterator();
            while(it.hasNext()){
                Object tKept = it.next();
                int t = this.indexOf(tKept);
                while(t >= 0) {
                    // new Integer(t) selects List.remove(Object), so this drops the value t from
                    // the index list, not the entry at position t.
                    tIndexList.remove(new Integer(t));
                    t = this.indexOf(tKept, t + 1);
                }
            }

            // Every element is kept: nothing to announce or remove.
            if(tIndexList.isEmpty()) {
                return false;
            }

            // The positions come from the ascending start list, so they are already in order
            // without sorting.
            Notification tNoti = Notification.createRemoveElementsFromPropertyNofication(this.ownedProperty, tIndexList);
            this.setChanged();
            this.callNotifiable(tNoti);
            return super.retainAll(pCol);
        }

        return false;
    }

    @Override
    public synchronized Object set(int pIndex, Object pObj) {

        // Replacement needs an existing element, so the range is 0 to size - 1.
        if(pIndex >= 0 && pIndex < this.size()) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null , null);
            }

            // The notification carries the new value and its index. super.set returns the element
            // that was replaced.
            Notification tNoti = Notification.createUpdateElementToPropertyNofication(this.ownedProperty, pObj, pIndex);
            this.setChanged();
            this.callNotifiable(tNoti);
            return super.set(pIndex, pObj);
        }

        throw new QIndexOutOfBoundsException(this,
                DomainExceptionCode.DM_OBJ_PROPERTY_INDEX_OUT_OF_BOUND,
                (this.size()), pIndex,
                "Index out of bound:" + pIndex + "/" + this.size());
    }

    @Override
    public synchronized void setElementAt(Object pObj, int pIndex) {

        // Note the argument swap: Vector's setElementAt takes the object first, while set takes
        // the index first.
        this.set(pIndex, pObj);
    }

    @Override
    public synchronized void setSize(int pNewSize) {

        // A negative size or the current size returns at once, with no notification and no
        // read-only check.
        if(pNewSize < 0 || (pNewSize == this.size())) {
            return;
        }

        // Only shrinking is announced. The indices from pNewSize to the end are reported as
        // removed.
        if(pNewSize < 0 || (pNewSize < this.size())) {

            if(this.getOwnedProperty().isReadOnly()) {
                throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                        DomainExceptionCode.DM_OBJ_CAN_NOT_CHANGE_READ_ONLY_PROPERTY,
                        null, null);
            }

            List tIndexList = new ArrayList();
            // Example: shrinking a list of 5 to 2 announces indices 2, 3 and 4.
            for(int i = pNewSize; i < this.size(); i++) {
                tIndexList.add(new Integer(i));
            }

            Notification tNoti = Notification.createRemoveElementsFromPropertyNofication(this.ownedProperty, tIndexList);
            this.setChanged();
            this.callNotifiable(tNoti);
        }

        // When growing, Vector pads with null elements, and this happens without a read-only check
        // or any notification.
        super.setSize(pNewSize);
    }

    @Override
    public synchronized List subList(int fromIndex, int toIndex) {

        // Always throws DM_OBJ_CAN_NOT_SUBLIST_IN_LIST; this list never returns a sublist view.
        throw new QUnsupportedOperationExcpetion(ExceptionHelper.toSerializableForThrow(this.getOwnedProperty()),
                DomainExceptionCode.DM_OBJ_CAN_NOT_SUBLIST_IN_LIST,
                null , null);
    }

    public Property getOwnedProperty() {
        return ownedProperty;
    }

    /**
     * Unlike init, this takes the property without the null or isMany checks. Later read-only
     * checks, notifications and toString output use the new one.
     */
    public synchronized void setOwnedProperty(Property pOwnedProperty) {
        this.ownedProperty = pOwnedProperty;
    }


    /**
     * Ignores null, a receiver already registered, and any receiver equal to this list, so the
     * list cannot register itself.
     */
    public void addNotifiable(INotifiable pNotifiable) {

        if((pNotifiable != null) && (!this.notifiables.contains(pNotifiable)) && !this.equals(pNotifiable)) {
            this.notifiables.addElement(pNotifiable);
        }
    }

    /**
     * Removes a notifiable from the set of notifiables of this object
     *
     * @param pNotifiable the notifiable to remove
     */
    public void removeNotifiable(INotifiable pNotifiable) {

        // Matches by equals. A receiver that is not registered is ignored.
        this.notifiables.removeElement(pNotifiable);
    }

    /**
     * If this object has changed,
     * clear the changed state and
     * call update() method for every notifiable.
     *
     * @param pNotification the notification to deliver
     */
    public void callNotifiable(Notification pNotification) {

        // A null notification returns before the changed flag is read, so the flag stays set.
        if(pNotification == null) return;

        Object[] arrLocal;

        // The check, the snapshot and the flag reset happen under one lock, so concurrent callers
        // deliver each setChanged only once. When the call comes from a mutator, that mutator is
        // synchronized, so the lock is still held while update runs.
        synchronized(this) {
            if (!changed){
                return;
            }
            // Copying the receivers lets update add or remove receivers without disturbing this
            // loop.
            arrLocal = notifiables.toArray();
            // The flag is cleared before delivery, so a second call without a new setChanged
            // delivers nothing.
            this.clearChanged();
        }
        // Delivers in reverse registration order: the receiver added last is called first.
        for (int i = arrLocal.length-1; i>=0; i--)
            (((INotifiable)arrLocal[i])).update(this , pNotification);

    }

    public void clearNotifiable(){

        // Drops all receivers. Later changes are still applied but reach no one.
        this.notifiables.removeAllElements();
    }

    /**
     * 设置对象状态,改变状态
     */
    protected synchronized void setChanged() {
        this.changed = true;
    }

    /**
     * 清除改变信息
     */
    protected synchronized void clearChanged() {
        this.changed = false;
    }

    /**
     * 读取对象状态
     */
    public synchronized boolean hasChanged() {
        return this.changed;
    }

    public int countNotifiable() {
        // Counts registered receivers, not elements.
        return this.notifiables.size();
    }

    public String toString() {

        // Uses the short form, for example "NotifiableList(property:tags), size:3" for a property
        // named tags holding three elements.
        return this.toStringSimple().toString();
    }

    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {

        return this.toStringDetailInner(pPrefixSpaceSize, pLineWarp);
    }

    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize) {

        // Uses the system line separator from StaticHelper.
        return this.toStringDetailInner(pPrefixSpaceSize, StaticHelper.SYS_LINE_SEPARATOR);
    }

    /**
     * Builds a multi-line dump: a header, each element, the receiver count with each receiver, and
     * an end marker, all indented by pPrefixSpaceSize spaces plus three more.
     */
    private StringBuilder toStringDetailInner(int pPrefixSpaceSize, String pLineSep) {

        StringBuilder tBuilder = new StringBuilder();

        String tSep = pLineSep;

        String tObjSepLing = "";

        // Builds the indent one space at a time. For example, 2 gives two spaces, and 0 or a
        // negative value gives none.
        for(int i = 0; i < pPrefixSpaceSize; i++) {
            tObjSepLing = tObjSepLing + " ";
        }

        // Each line starts with the separator, so the output begins with a line break rather than
        // ending with one.
        tBuilder.append(tSep).append(tObjSepLing).append(this.toStringSimple());

        //for entries
        tBuilder.append(tSep).append(tObjSepLing)
        .append(" ").append(" ")
        .append(" ")
        .append("---content-of-");
        if(this.ownedProperty != null) tBuilder.append(this.ownedProperty.getName());
        else tBuilder.append("none");
        tBuilder.append("-begin---");

        // Elements are read from a snapshot array, so a nested dump does not iterate the live
        // vector.
        Object[] tAry = this.toArray();
        for(int i = 0; i < tAry.length; i++) {

            Object tObj = tAry[i];

            // Nested IStringDisplay elements render their own detail, indented by this prefix plus
            // getNextLevelSpaceCount. For example, prefix 2 gives 5. They are called with the
            // one-argument form, which does not receive pLineSep.
            if(tObj instanceof IStringDisplay) {

                tBuilder.append(((IStringDisplay) tObj).toStringDetail(
                        (pPrefixSpaceSize + this.getNextLevelSpaceCount())));

            } else {

                tBuilder.append(tSep).append(tObjSepLing)
                .append(" ").append(" ")
                .append(" ")
                .append(tObj);
            }
        }

        //for notifiables
        Object[] tAryx = this.notifiables.toArray();

        tBuilder.append(tSep).append(tObjSepLing)
        .append(" ").append(" ")
        .append(" ")
        .append("------notifiable, size:" + tAryx.length);

        for(int i = 0; i < tAryx.length; i++) {

            Object tObj = tAryx[i];

            // Receivers print only their short form, which keeps the dump from expanding the
            // objects that listen to this list.
            if(tObj instanceof IStringDisplay) {

                tBuilder.append(tSep).append(tObjSepLing)
                .append(" ").append(" ")
                .append(" ")
                .append(((IStringDisplay) tObj).toStringSimple());

            } else {

                tBuilder.append(tSep).append(tObjSepLing)
                .append(" ").append(" ")
                .append(" ")
                .append(tObj);
            }
        }

        // The footer repeats the property name, or "none" when it is null, so a nested dump can be
        // matched to its header.
        tBuilder.append(tSep).append(tObjSepLing)
        .append(" ").append(" ")
        .append(" ")
        .append("---content-of-");
        if(this.ownedProperty != null) tBuilder.append(this.ownedProperty.getName());
        else tBuilder.append("none");
        tBuilder.append("---end---");

        return tBuilder;
    }

    /**
     * Shows the class simple name, the property name or "none", and the element count.
     */
    @Override
    public StringBuilder toStringSimple() {

        StringBuilder tBuilder = new StringBuilder();

        tBuilder.append(this.getClass().getSimpleName()).append("(property:");

        if(this.ownedProperty != null) tBuilder.append(this.ownedProperty.getName());
        else tBuilder.append("none");

        tBuilder.append("), size:").append(this.size());

        return tBuilder;
    }

    @Override
    public int getNextLevelSpaceCount() {

        // Nested detail output is indented three spaces deeper than this list's own lines.
        return 3;
    }
}
