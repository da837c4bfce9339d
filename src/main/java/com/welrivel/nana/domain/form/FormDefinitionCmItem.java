/*
 * Holds a category OID and a lazily created collection of FormDefinition versions, and finds the
 * definition whose version number equals getLastVersion(). getVersions builds the collection on
 * first use: a HashSet when isDto() is true, otherwise an instance created by class name through
 * reflection. addVersion, removeVersion and findLastVersionFormDef all go through getVersions, so
 * they get a collection even before one is set, and setVersions(null) makes the next call build a
 * new one. Adding a version also points it back at this item through its container OID.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.AbstractCmItem;
import com.welrivel.nana.domain.NotFoundException;
import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * for C.M. inputting/outputting
 */
public class FormDefinitionCmItem extends AbstractCmItem {
    /**
     * The logger is obtained for PersistentObject's class, so debug output from this class appears
     * under that logger's name.
     */
    private static final transient NaNaLog log = NaNaLogFactory
            .getLog(PersistentObject.class);

    public FormDefinitionCmItem() {
    }

    String categoryOID;

    private Collection versions;

    public Collection getVersions() {
        if (versions == null) {
            if (super.isDto()) {
                versions = new HashSet();
            } else {
                // 非Dto時以ManageableSet作為實際的儲存容器
                try {
                    versions = (Collection) Class.forName(
                            "com.welrivel.nana.persistence.collections.ManageableSet")
                            .newInstance();
                } catch (Exception e) {
                    // Any failure to load or instantiate the class is wrapped in an unchecked
                    // RuntimeException, which reaches every caller of getVersions.
                    throw new RuntimeException(
                            "Fail to initialize collection-attribute.", e);
                }
            }
        }
        return (versions);
    }

    public void setVersions(Collection pNewValue) {
        versions = pNewValue;
    }

    /**
     * 加入版本；若已存在相同的版本則只記錄log，不重複加入
     */
    public void addVersion(FormDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null.");
        } else if (getVersions().contains(pMember)) {
            String tKeyValue = pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "
                    + tKeyValue);
            // 已有重復的物件，這裡不作任何事情回去
        } else {
            getVersions().add(pMember);
            // The back-link is set only when the member is actually added.
            pMember.setContainerOID(getOID());
        }
    }

    public void removeVersion(FormDefinition pMember) {
        if (pMember == null) {
            throw new IllegalArgumentException(
                    "The argument 'pMember' cannot be null");
        } else {
            boolean tResult = getVersions().remove(pMember);
            // A member that was not in the collection is not an error; it is only logged.
            if (tResult == false) {
                String tKeyValue = pMember.getOID();
                log
                        .debug("The argument 'pMember' does not exist. The key of the 'pMember' is "
                                + tKeyValue);
            }
        }
    }

    /**
     * 根据最后的版本号找到相应版本的表单定义
     */
    public FormDefinition findLastVersionFormDef() throws NotFoundException {
        FormDefinition tRtnFormDefinition = null;
        // Linear scan for the first version equal to the last version number. Example: last
        // version 3 with stored versions 1, 2 and 3 returns the version-3 definition; with only 1
        // and 2 stored, or none, NotFoundException reports "Last version is '3'".
        int tLastVersion = getLastVersion();
        Iterator tIterVersions = getVersions().iterator();
        // The flag is needed because tRtnFormDefinition still holds the last element iterated even
        // when nothing matched.
        boolean tIsFound = false;
        while (tIterVersions.hasNext()) {
            tRtnFormDefinition = (FormDefinition) tIterVersions.next();
            if (tLastVersion == tRtnFormDefinition.getVersion()) {
                tIsFound = true;
                break;
            }
        }
        if (tIsFound) {
            return tRtnFormDefinition;
        } else {
            throw new NotFoundException(
                    "Cannot find last version FormDefinition. Last version is '"
                            + tLastVersion + "'");
        }
    }

    public String getCategoryOID() {
        return categoryOID;
    }

    public void setCategoryOID(String pNewValue) {
        categoryOID = pNewValue;
    }

}
