/*
 * Pairs a user id with a substitute's id and an ordering number used by compareTo. Both ids must
 * be non-blank at construction, and the order stays zero until setSubstitutiveOrder is called.
 * getUserId and getSubId lower-case their ids when the global ignore-user-id-case setting is on.
 * equals compares through those getters and also compares the order, so two entries can match
 * despite different id case. copyFieldsAndNewInstance uses the same setting to choose which
 * object's original ids go into the copy.
 */
package com.welrivel.nana.services.sysintegration.syncorg.domain;

import com.welrivel.nana.services.sysintegration.syncorg.cfg.SyncOrgCfg;
import com.welrivel.nana.services.sysintegration.syncorg.excption.MissingAttrExcpetion;
import com.welrivel.nana.services.sysintegration.syncorg.excption.WrongDomainObjException;
import com.welrivel.nana.services.sysintegration.syncorg.util.ErrorDataLogUtil;

import java.io.IOException;
import java.util.Set;

public class Substitue extends AbsDomainObj implements Comparable<Substitue> {
    private String userId;
    private String subId;
    /**
     * 替代Order
     */
    private int substitutiveOrder;

    /**
     * The order defaults to 0 here, and the exception message carries both raw values for the log.
     */
    public Substitue(String pUserId, String pSubId) throws MissingAttrExcpetion {
        // 替代不需要设定Order值
        if ((pUserId == null || pUserId.trim().equals("")) || (pSubId == null || pSubId.trim().equals(""))) {
            throw new MissingAttrExcpetion("Unable to new Substitue obj, missing attribute, UserID/SubId:"
                    + pUserId + "/" + pSubId);
        }
        this.userId = pUserId;
        this.subId = pSubId;
    }

    public String getUserId() {
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        } catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }

        if (tIsIgnoreIdCase) {
            return this.userId.toLowerCase();
        } else {
            return this.userId;
        }
    }

    public String getOriginalUserId() {
        return this.userId;
    }

    public String getSubId() {
        // Uses the user-id case setting as well, so substitute ids follow the same rule as user
        // ids. On IOException the stored value is returned as is.
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        } catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }

        if (tIsIgnoreIdCase) {
            return this.subId.toLowerCase();
        } else {
            return this.subId;
        }
    }

    public String getOriginalSubId() {
        return this.subId;
    }

    public int getSubstitutiveOrder() {
        return substitutiveOrder;
    }

    public void setSubstitutiveOrder(int pSubstitutiveOrder) {
        this.substitutiveOrder = pSubstitutiveOrder;
    }

    public boolean equals(Object pObj) {
        return equals(pObj, null);
    }

    /**
     * pNoSyncFields is unused. Ids match through the possibly lower-cased getters and the orders
     * must be equal, so entries with orders 1 and 2 never match.
     */
    public boolean equals(Object pDomainObj, Set<String> pNoSyncFields) {
        if (!(pDomainObj instanceof Substitue)) {
            return false;
        }

        Substitue tSubstitue = (Substitue) pDomainObj;
        if (!this.getUserId().equals(tSubstitue.getUserId())) {
            return false;
        }
        if (!this.getSubId().equals(tSubstitue.getSubId())) {
            return false;
        }
        if (this.substitutiveOrder != tSubstitue.getSubstitutiveOrder()) {
            return false;
        }

        return true;
    }

    public Substitue copyFieldsAndNewInstance(AbsDomainObj pDomainObj,
                                              Set<String> pFieldsToCopy) throws WrongDomainObjException {
        Boolean tIsIgnoreIdCase = false;
        try {
            tIsIgnoreIdCase = SyncOrgCfg.getInstance().getGlobalCfg().isIgnoreUserIdCase();
        } catch (IOException e) {
            ErrorDataLogUtil.getInstance().warn("Can not get 'IsIgnoreUserIdCase' cfg, we will not ignore case while comparing user ID.");
        }

        // When pDomainObj is a Substitue and ignore-case is on, its original ids are kept. For
        // example, "JDoe" here and "jdoe" there give "jdoe". Otherwise this object's originals are
        // used.
        if (pDomainObj instanceof Substitue) {
            Substitue tDomainSub = (Substitue) pDomainObj;
            String tUserID = null;
            String tSubID = null;

            if (tIsIgnoreIdCase) {
                tUserID = tDomainSub.getOriginalUserId();
                tSubID = tDomainSub.getOriginalSubId();
            } else {
                tUserID = this.getOriginalUserId();
                tSubID = this.getOriginalSubId();
            }

            // The order is not passed on, so the new instance has order 0.
            return new Substitue(tUserID, tSubID);
        }

        // For any other argument type, this object's ids go through the getters, so with
        // ignore-case on they are copied lower-cased.
        return new Substitue(this.getUserId(), this.getSubId());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    @Override
    public int compareTo(Substitue pSub) {
        // A null argument returns -1, which places this entry before null. Integer.compare gives
        // orders 2 and 5 a negative result without subtraction overflow.
        if (pSub == null) {
            return -1;
        }
        // Non-null substitutes are ordered by substitutiveOrder
        return Integer.compare(this.substitutiveOrder, pSub.getSubstitutiveOrder());
    }
}
