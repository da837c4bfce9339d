package com.welrivel.nana.persistence.collections;

import org.apache.ojb.broker.util.collections.ManageableHashSet;

/**
 * The set type OJB fills for the 1:n and m:n collections of persistent objects
 * (<code>collection-class</code> in the repository). Domain classes also create it by name as their
 * non-DTO collection; <code>AbstractPersistentObject</code> swaps it for a <code>HashSet</code> when
 * the object is serialized as a DTO.
 */
public class ManageableSet extends ManageableHashSet {
    private static final long serialVersionUID = 1L;

    /**
     * Returns a new and empty ManageableSet.
     */
    public ManageableSet() {
        super();
    }
}
