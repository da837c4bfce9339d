/*
 * Extends Participant with per-user settings: cost, whether the user can be substituted and over
 * which period, authentication type, locale, mail and phone details, mailing frequency, LDAP uid
 * and several dates. Some defaults are set at construction: substitution enabled, DEFAULT
 * verification, US locale and the system-default mailing frequency. The intermission date and the
 * last password update date are normalized through DateTimeUtil when set, while the other dates
 * are stored as given.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_engine.notification.MailingFrequencyType;

import java.sql.Timestamp;
import java.util.Locale;

public class SimpleUser extends Participant {

    /**
     * 表示參與者能夠畫的簽數
     */
    private int cost;

    public int getCost() {
        return this.cost;
    }

    /**
     * @param pCost
     *            The cost to set.
     */
    public void setCost(int pCost) {
        // Any int is accepted, including zero or negative values.
        this.cost = pCost;
    }

    /**
     * 指示此人能否被代理
     */
    private boolean enableSubstitute = true;

    /**
     * @return boolean
     */
    public boolean getEnableSubstitute() {
        return this.enableSubstitute;
    }

    /**
     * @param pEnableSubstitute
     */
    public void setEnableSubstitute(boolean pEnableSubstitute) {
        this.enableSubstitute = pEnableSubstitute;
    }

    /**
     * 代理時段結束時間
     */
    private Timestamp endSubstituteTime;

    public Timestamp getEndSubstituteTime() {
        return endSubstituteTime;
    }

    /**
     * Set only through setLastUptPwdDate, which normalizes non-null values with
     * DateTimeUtil.eraseTime.
     */
    private Timestamp lastUptPwdDate;

    public Timestamp getLastUptPwdDate() {
        return lastUptPwdDate;
    }

    /**
     * Stored as given; it is not compared with startSubstituteTime here.
     */
    public void setEndSubstituteTime(Timestamp pNewValue) {
        this.endSubstituteTime = pNewValue;
    }

    /**
     * 此參與者的認證方式
     */
    private VerifyPasswordType identificationType = VerifyPasswordType.DEFAULT;

    /**
     * @return VerifyPasswordType
     */
    public VerifyPasswordType getIdentificationType() {
        return identificationType;
    }

    /**
     * @param pIdentificationType
     */
    public void setIdentificationType(VerifyPasswordType pIdentificationType) {
        this.identificationType = pIdentificationType;
    }

    /**
     * 離職日期
     */
    private Timestamp intermissionDate;

    /**
     * @return Timestamp
     */
    public Timestamp getIntermissionDate() {
        // Null passes straight through. Otherwise the stored value, already normalized by the
        // setter, is passed through eraseMilliSecond again before it is returned.
        if (this.intermissionDate == null) {
            return null;
        }
        return DateTimeUtil.eraseMilliSecond(this.intermissionDate);
    }

    /**
     * @param pNewValue
     */
    public void setIntermissionDate(Timestamp pNewValue) {
        // Null clears the date. Any other value is normalized with eraseMilliSecond before it is
        // stored.
        if (pNewValue == null) {
            this.intermissionDate = null;
        } else {
            this.intermissionDate = DateTimeUtil.eraseMilliSecond(pNewValue);
        }
    }

    private String ldapUid;

    public String getLdapUid() {
        return ldapUid;
    }

    public void setLdapUid(String pLdapUid) {
        ldapUid = pLdapUid;
    }

    /** 離職日期 */
    private java.sql.Timestamp leaveDate;

    /**
     * Getter for property leaveDate.
     *
     * @return Value of property leaveDate.
     */
    public java.sql.Timestamp getLeaveDate() {
        return leaveDate;
    }

    /**
     * Setter for property leaveDate.
     *
     * @param pLeaveDate
     *            New value of property leaveDate.
     */
    public void setLeaveDate(java.sql.Timestamp pLeaveDate) {
        // Unlike intermissionDate, this date is stored without normalization.
        leaveDate = pLeaveDate;
    }

    /**
     * 本地化參數
     */
    private Locale locale = Locale.US;

    /**
     * @return Locale
     */
    public Locale getLocale() {
        // A null locale, for example after setLocale(null), is replaced by Locale.US and stored,
        // so this getter never returns null.
        if (locale == null) {
            locale = Locale.US;
        }
        return locale;
    }

    /**
     * @param pNewValue
     */
    public void setLocale(Locale pNewValue) {
        locale = pNewValue;
    }

    /**
     * 郵件地址
     */
    private String mailAddress;

    /**
     * @return String
     */
    public String getMailAddress() {
        return mailAddress;
    }

    /**
     * @param pMailAddress
     */
    public void setMailAddress(String pMailAddress) {
        mailAddress = pMailAddress;
    }

    /**
     * 使用者期望的郵件送信頻率
     */
    private MailingFrequencyType mailingFrequencyType = MailingFrequencyType.SYSTEM_DEFAULT;

    /**
     * @return MailingFrequencyType
     */
    public MailingFrequencyType getMailingFrequencyType() {
        return mailingFrequencyType;
    }

    /**
     * @param pMailingFrequencyType
     */
    public void setMailingFrequencyType(MailingFrequencyType pMailingFrequencyType) {
        mailingFrequencyType = pMailingFrequencyType;
    }

    /**
     * 電話號碼
     */
    private String phoneNumber;

    /**
     * @return String
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * @param pPhoneNumber
     */
    public void setPhoneNumber(String pPhoneNumber) {
        phoneNumber = pPhoneNumber;
    }

    /**
     * 代理時段開始時間
     */
    private Timestamp startSubstituteTime;

    public Timestamp getStartSubstituteTime() {
        return startSubstituteTime;
    }

    /**
     * Stored as given; no check against endSubstituteTime.
     */
    public void setStartSubstituteTime(Timestamp pStartSubstituteTime) {
        startSubstituteTime = pStartSubstituteTime;
    }

    /**
     * @param pLastUptPwdDate
     */
    public void setLastUptPwdDate(Timestamp pLastUptPwdDate) {
        // Null clears the date. Any other value goes through DateTimeUtil.eraseTime before it is
        // stored.
        if (pLastUptPwdDate == null) {
            lastUptPwdDate = null;
        } else {
            lastUptPwdDate = DateTimeUtil.eraseTime(pLastUptPwdDate);
        }
    }
}
