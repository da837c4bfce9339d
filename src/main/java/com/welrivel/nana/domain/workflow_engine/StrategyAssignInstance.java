package com.welrivel.nana.domain.workflow_engine;

import com.welrivel.nana.domain.PersistentObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Schema:StrategyAssignInstance
 */
public class StrategyAssignInstance extends PersistentObject {
    /** Total assignments in StrategyAssignInstance. */
    private int total;

    /** Collection of instances of AssignmentNoPerPerson */
    private Collection assignmentNoPerPersons;

    /**
     * Getter of the property <tt>total</tt>
     *
     * @return Returns the total.
     */
    public int getTotal() {
        return total;
    }

    /**
     * Setter of the property <tt>total</tt>
     *
     * @param pNewValue The total to set.
     */
    public void setTotal(int pNewValue) {
        this.total = pNewValue;
    }

    /**
     * Getter for the collection children entities: AssignmentNoPerPersons.
     *
     * @return Returns a list of children entity: AssignmentNoPerPersons.
     */
    public Collection getAssignmentNoPerPersons() {
        if (assignmentNoPerPersons == null) {
            if (super.isDto()) {
                assignmentNoPerPersons = new ArrayList();
            } else {
                try {
                    assignmentNoPerPersons = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableList").newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return assignmentNoPerPersons;
    }

    /**
     * Setter for the collection children entities: AssignmentNoPerPersons.
     *
     * @param pNewValue A collection of children entity: AssignmentNoPerPersons.
     */
    public void setAssignmentNoPerPersons(Collection pNewValue) {
        this.assignmentNoPerPersons = pNewValue;
    }

    /**
     * Adding a AssignmentNoPerPerson into AssignmentNoPerPerson.
     * @param pMember The AssignmentNoPerPerson element to be added
     */
    public void addAssignmentNoPerPerson(AssignmentNoPerPerson pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        }

        // Duplicates are decided by userOID, not by object equality. A member with a null or blank
        // userOID makes isOneOfAssignee throw, so it is never added.
        if (isOneOfAssignee(pMember.getUserOID())) {
            String tKeyValue = pMember.getUserOID();
            log.debug("The argument 'pMember' is duplicate. The assigneeOID value of 'pMember' is " + tKeyValue);
        } else {
            getAssignmentNoPerPersons().add(pMember);
            // The container is set only for a newly added member.
            pMember.setContainer(this);
        }
    }

    /**
     * Removing a AssignmentNoPerPerson from AssignmentNoPerPerson.
     * @param pMember an instance of AssignmentNoPerPerson to remove.
     */
    public void removeAssignmentNoPerPerson(AssignmentNoPerPerson pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }

        // A missing member is only logged. A removed member keeps its container link.
        boolean tResult = getAssignmentNoPerPersons().remove(pMember);

        if (!tResult) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    /**
     * Getting an iterator over the AssignmentNoPerPersons
     */
    public Iterator iteratorAssignmentNoPerPersons() {
        return this.getAssignmentNoPerPersons().iterator();
    }

    /**
     * Add task number by one
     */
    public void addAnAssignment() {
        // Only total changes here, and the per-person numbers are not touched. A later
        // recountAmount overwrites total.
        this.setTotal(this.getTotal() + 1);
    }

    /**
     * @param pUserOID
     * @return boolean
     */
    public boolean isOneOfAssignee(String pUserOID) {
        // Stops at the first entry with this userOID. A null or blank argument throws instead of
        // returning false.
        if (pUserOID != null &&
                !"".equals(pUserOID.trim())) {
            Iterator tIterAssignmentNoPerPersons = iteratorAssignmentNoPerPersons();
            boolean tRtn = false;
            AssignmentNoPerPerson tAssignmentNoPerPerson = null;
            while (tIterAssignmentNoPerPersons.hasNext() && !tRtn) {
                tAssignmentNoPerPerson = (AssignmentNoPerPerson)tIterAssignmentNoPerPersons.next();
                if (pUserOID.equals(tAssignmentNoPerPerson.getUserOID()))
                   tRtn = true;
            }
            return tRtn;
        }
        throw new IllegalArgumentException("The argument 'pUserOID' cannot be null or empty.");
    }

    /**
     * @param pUserOID
     * @return AssignmentNoPerPerson(dto)
     */
    public AssignmentNoPerPerson getAssignmentNoPerPerson(String pUserOID) {
        if (pUserOID != null &&
                !"".equals(pUserOID.trim())) {
            Iterator tIterAssignmentNoPerPersons = iteratorAssignmentNoPerPersons();
            AssignmentNoPerPerson tRtn = null;
            AssignmentNoPerPerson tAssignmentNoPerPerson = null;
            while (tIterAssignmentNoPerPersons.hasNext() && tRtn == null) {
                tAssignmentNoPerPerson = (AssignmentNoPerPerson)tIterAssignmentNoPerPersons.next();
                if (pUserOID.equals(tAssignmentNoPerPerson.getUserOID()))
                   tRtn = tAssignmentNoPerPerson;
            }

            // An unknown user gets a new entry with assignmentNo 0. That entry is not added to the
            // collection, so callers must add it themselves.
            if (tRtn == null) {
                tRtn = new AssignmentNoPerPerson();
                tRtn.setAssignmentNo(0);
                tRtn.setUserOID(pUserOID);
            }

            return tRtn;

        }
        throw new IllegalArgumentException("The argument 'pUserOID' cannot be null or empty.");
    }

    /**
     * recount amount of AssignmentNoPerPersons
     */
    public void recountAmount() {
        // Rebuilds total as the sum of the per-person numbers, so 2 and 3 give 5 and an empty
        // collection gives 0. Earlier addAnAssignment increments are replaced.
        Iterator tIterAssignmentNoPerPersons = iteratorAssignmentNoPerPersons();
        int tAmount = 0;
        AssignmentNoPerPerson tAssignmentNoPerPerson = null;
        while (tIterAssignmentNoPerPersons.hasNext()) {
            tAssignmentNoPerPerson = (AssignmentNoPerPerson)tIterAssignmentNoPerPersons.next();
            tAmount += tAssignmentNoPerPerson.getAssignmentNo();
        }
        this.setTotal(tAmount);

    }
}
