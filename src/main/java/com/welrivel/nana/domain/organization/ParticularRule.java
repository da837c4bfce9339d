/*
 * Describes a recurring calendar rule: an application period, a day-of-week and week-of-month
 * order, a vacation flag, a container OID and a set of WorkingHour entries. The working-hour set
 * is created lazily, as a HashSet for DTOs or as a reflectively loaded persistence set otherwise.
 * addWorkingHour and removeWorkingHour go through that getter, and countWorkingTime and
 * hasWorkingHour read it. Adding an entry sets its containerOID to this rule's OID.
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

public class ParticularRule extends PersistentObject {

    static private final NaNaLog log = NaNaLogFactory.getLog(ParticularRule.class);

    /**
     * 描述
     */
    private String description;
    /**
     * The setters store both bounds as given; nothing here compares them or checks for null.
     */
    private Timestamp applyStart;
    private Timestamp applyEnd;
    /**
     * Plain ints with no range check; a new rule holds 0 until a setter runs.
     */
    private int dayOrderPerWeek;
    private boolean isVacation;

    /**
     * 容器OID
     */
    private String containerOID;

    public ParticularRule() {
    }

    public Timestamp getApplyStart() {
        return applyStart;
    }

    /**
     * @return int
     */
    public int getDayOrderPerWeek() {
        return dayOrderPerWeek;
    }

    private Collection workingHours;

    /**
     * @return Collection
     */
    public Collection getWorkingHours() {
        // Lazy creation means the getter never returns null. A failed reflective load throws a
        // RuntimeException with the cause and leaves the field null, so the next access tries
        // again.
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
     * @return int
     */
    public int getWeekOrderPerMonth() {
        return weekOrderPerMonth;
    }

    /**
     * @return boolean
     */
    public boolean getIsVacation() {
        return isVacation;
    }

    /**
     * @param pNewValue
     */
    public void setIsVacation(boolean pNewValue) {
        this.isVacation = pNewValue;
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
    public void setApplyStart(Timestamp pNewValue) {
        this.applyStart = pNewValue;
    }

    private int weekOrderPerMonth;

    /**
     * @param pNewValue
     */
    public void setWeekOrderPerMonth(int pNewValue) {
        this.weekOrderPerMonth = pNewValue;
    }

    /**
     * @param pNewValue
     */
    public void setApplyEnd(Timestamp pNewValue) {
        this.applyEnd = pNewValue;
    }

    /**
     * @param pNewValue
     */
    public void setContainerOID(String pNewValue) {
        this.containerOID = pNewValue;
    }

    /**
     * @param pNewValue
     */
    public void setWorkingHours(Collection pNewValue) {
        this.workingHours = pNewValue;
    }

    /**
     * @param pNewValue
     */
    public void setDayOrderPerWeek(int pNewValue) {
        this.dayOrderPerWeek = pNewValue;
    }

    /**
     * @return Timestamp
     */
    public Timestamp getApplyEnd() {
        return applyEnd;
    }

    /**
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param pNewValue
     */
    public void setDescription(String pNewValue) {
        this.description = pNewValue;
    }

    /**
     * @param pMember
     */
    public void addWorkingHour(WorkingHour pMember) {
        // A null member fails fast with an IllegalArgumentException before the collection is
        // touched.
        if (pMember == null) {
            throw new IllegalArgumentException("The argument 'pWorkingHour' cannot be null");
        }

        // Duplicates are only logged; the existing entry and its containerOID stay as they are.
        if (this.getWorkingHours().contains(pMember)) {
            String tKey = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is " + tKey);

        } else {
            this.getWorkingHours().add(pMember);
            // Sets the entry's back-reference only when it was really added, using this rule's OID
            // at that moment.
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

        // The return value of remove decides the log. A missing entry produces a debug line and no
        // exception.
        boolean tResult = this.getWorkingHours().remove(pMember);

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
        // Adds up each entry's result for the same interval. No entries gives 0, and entries
        // returning 60 and 120 give 180.
        while (tIterWorkingHour.hasNext()) {
            tWorkingHour = (WorkingHour) tIterWorkingHour.next();
            tRtn += tWorkingHour.countWorkingTime(pFromTime, pToTime);
        }

        return tRtn;

    }

    /**
     * Goes through getWorkingHours, so on a rule whose set is still null it creates an empty one
     * and then returns false.
     */
    public boolean hasWorkingHour() {
        if (this.getWorkingHours().size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
