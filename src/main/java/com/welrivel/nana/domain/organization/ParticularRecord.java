/*
 * Holds one dated entry of a working calendar: the day, a description, an absence flag, the OID of
 * its container and a set of WorkingHour entries. The working-hour set is created lazily on first
 * read, as a plain HashSet for DTOs or as a reflectively loaded persistence set otherwise. Adding
 * a WorkingHour also points that entry's containerOID at this record, and countWorkingTime adds up
 * what every entry reports for a given interval.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ParticularRecord extends PersistentObject {

    static private final NaNaLog log = NaNaLogFactory.getLog(ParticularRecord.class);

    /**
     * Only stored and returned; no method in this class reads it.
     */
    private boolean isAbsence;

    /**
     * 容器OID
     */
    private String containerOID;

    /**
     * @param pNewValue
     */
    public void setIsAbsence(boolean pNewValue) {
        this.isAbsence = pNewValue;
    }

    /**
     * @return boolean
     */
    public boolean getIsAbsence() {
        return this.isAbsence;
    }

    /**
     * @return String
     */
    public String getContainerOID() {
        return this.containerOID;
    }

    /**
     * @param pNewValue
     */
    public void setContainerOID(String pNewValue) {
        this.containerOID = pNewValue;
    }

    private String description;

    public void setDescription(String pNewValue) {
        this.description = pNewValue;
    }

    private Timestamp particularDay;

    public void setParticularDay(Timestamp pNewValue) {
        this.particularDay = pNewValue;
    }

    public Timestamp getParticularDay() {
        return particularDay;
    }

    private Collection workingHours;

    public void setWorkingHours(Collection pNewValue) {
        this.workingHours = pNewValue;
    }

    /**
     * @return Collection
     */
    public Collection getWorkingHours() {
        // Creates the collection on first access, so callers never see null from this getter. When
        // the reflective load or instantiation fails, the checked exception is wrapped in a
        // RuntimeException and the field stays null, so the next call tries again.
        if (workingHours == null) {
            if (super.isDto()) {
                workingHours = new HashSet();
            } else {
                try {
                    workingHours = (Collection) Class.forName("com.welrivel.nana.persistence.collections.ManageableSet")
                            .newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", e);
                }
            }
        }
        return this.workingHours;
    }

    /**
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param pMember
     */
    public void addWorkingHour(WorkingHour pMember) {
        // A null member is rejected before any lookup, so the collection never holds null from
        // this path.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pWorkingHour' cannot be null");
        }

        // A duplicate is logged at debug level and otherwise ignored, and its containerOID is left
        // as it was. Whether two entries count as duplicates depends on the set's contains check.
        if (this.getWorkingHours().contains(pMember)) {
            String tKey = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);

        } else {
            this.getWorkingHours().add(pMember);
            // The back-reference is set only on a real add. It copies this record's current OID,
            // so a record without an OID yet passes that on unchanged.
            pMember.setContainerOID(this.getOID());
        }
    }

    /**
     * @param pMember
     */
    public void removeWorkingHour(WorkingHour pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        }

        boolean tResult = this.getWorkingHours().remove(pMember);

        // Removing an entry that is not present is not an error; it only writes a debug line.
        if (!tResult) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }
    }

    public long countWorkingTime(Timestamp pFromTime, Timestamp pToTime) {
        DateTimeUtil tDateTimeUtil = new DateTimeUtil();
        Iterator tIterWorkingHour = this.getWorkingHours().iterator();
        WorkingHour tWorkingHour = null;
        long tRtn = 0;
        // Sums each entry's own count for the same interval; an empty set returns 0. For example,
        // two entries returning 30 and 45 give 75.
        while (tIterWorkingHour.hasNext()) {
            tWorkingHour = (WorkingHour) tIterWorkingHour.next();
            tRtn += tWorkingHour.countWorkingTime(pFromTime, pToTime);
        }
        return tRtn;
    }
}
