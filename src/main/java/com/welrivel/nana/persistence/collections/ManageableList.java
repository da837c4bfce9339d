package com.welrivel.nana.persistence.collections;

import org.apache.ojb.broker.util.collections.ManageableArrayList;

/**
 * The list type OJB fills for the ordered 1:n and m:n collections of persistent objects
 * (<code>collection-class</code> in the repository). Domain classes also create it by name as their
 * non-DTO collection; <code>AbstractPersistentObject</code> swaps it for an <code>ArrayList</code>
 * when the object is serialized as a DTO.
 */
public class ManageableList extends ManageableArrayList {
    private static final long serialVersionUID = 1L;

    /**
     * Returns a new and empty ManageableList.
     */
    public ManageableList() {
        super();
    }
}
