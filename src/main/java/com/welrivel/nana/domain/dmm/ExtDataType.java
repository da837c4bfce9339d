/*
 * Defines a data type derived from another data type. It must be built on a non-null base and
 * keeps an ordered, duplicate-free set of alias names. For instance checks and for the instance
 * class, it uses its own instance class name when one is set and otherwise defers to the base
 * type. The constructor routes the base through the overridden setBaseType, so the same DataType
 * check applies at construction and afterwards.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.DomainDataHelper;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ExtDataType extends DataType {

    /**
     * Created lazily by getAliasNameSet and reset to null by clearAliasName and setAliasNames; the
     * LinkedHashSet keeps insertion order and drops duplicates.
     */
    private Set aliasNameSet = null;

    /**
     * The null check runs before setBaseType because the override would report a null base as
     * QIllegalArgumentException rather than QDomainException.
     */
    public ExtDataType(String pName, DataType pBaseType) throws QDomainException {
        super(pName);
        setURI(StaticHelper.getURI(ExtDataType.class));
        if (pBaseType != null) {
            setBaseType(pBaseType);
        } else {
            throw new QDomainException(this, DomainExceptionCode.DM_DMD_INSTANCE_CLASS_NULL, null, null, "Base Type of DataType can not be null.");
        }
    }

    /**
     * Returns a new list in insertion order, so changing it leaves the aliases unchanged.
     */
    @Override
    public List getAliasNames() {
        List tList = new ArrayList();
        tList.addAll(getAliasNameSet());
        return tList;
    }

    public boolean containsAliasName(String pAliasName) {
        return this.getAliasNameSet().contains(pAliasName);
    }

    public void addAliasName(String pAliasName) throws QDomainException {
        DomainDataHelper.getInstance().checkAliasName(pAliasName);
        this.getAliasNameSet().add(pAliasName);
    }

    public boolean removeAliasName(String pAliasName) {
        return this.getAliasNameSet().remove(pAliasName);
    }

    public void clearAliasName() {
        this.aliasNameSet = null;
    }

    /**
     * Returns the live set itself, so additions made through it skip the checkAliasName call that
     * addAliasName performs.
     */
    public Set getAliasNameSet() {
        if (aliasNameSet == null) {
            aliasNameSet = new LinkedHashSet();
        }
        return aliasNameSet;
    }

    /**
     * Replaces all aliases. Entries are turned into trimmed strings and null or blank ones are
     * skipped, so [" a ", null, "", "a"] becomes the single alias "a", and a null list leaves the
     * set empty.
     */
    public void setAliasNames(List pAliasNames) {
        this.aliasNameSet = null;
        if (pAliasNames != null) {
            for (int i = 0; i < pAliasNames.size(); i++) {
                Object tObj = pAliasNames.get(i);
                if (tObj != null && tObj.toString().trim().length() > 0) {
                    this.getAliasNameSet().add(tObj.toString().trim());
                }
            }
        }
    }

    /**
     * With its own instance class name this answers through DataType; otherwise it asks the base
     * type, which may itself be an ExtDataType and defer again.
     */
    @Override
    public boolean isInstance(Object pObj) {
        if (this.getInstanceClassName() != null) {
            return super.isInstance(pObj);
        } else {
            return this.getBaseType().isInstance(pObj);
        }
    }

    @Override
    public Class getInstanceClass() {
        if (this.getInstanceClassName() != null) {
            return super.getInstanceClass();
        } else {
            return this.getBaseType().getInstanceClass();
        }
    }

    @Override
    public List getBaseTypes() {
        List tList = new ArrayList();
        tList.add(this.getBaseType());
        return tList;
    }

    /**
     * Declared without a throws clause, so QIllegalArgumentException must be unchecked; a null
     * argument fails the instanceof test and is rejected here too.
     */
    @Override
    public void setBaseType(AbsType pBaseType) {
        if (pBaseType instanceof DataType) {
            super.setBaseType(pBaseType);
        } else {
            throw new QIllegalArgumentException(this, DomainExceptionCode.DM_DMD_ILLEGAL_BASE_TYPE, DataType.class, pBaseType, "BaseType of " + this.getClass() + " must be an instance of " + DataType.class);
        }
    }
}
