/*
 * Parses one Step element of the step configuration XML into per-step switches and can write them
 * back out. The constructor checks the step id against the fixed set STEP_IDS and reads the
 * optional enable attribute. It then lets iniCfg read the IsAddData, IsUpdateData, IsRemoveData
 * and FieldsNoSync child elements. asElement produces the same element shape, so a parsed step can
 * be serialized and read again. equals and hashCode cover the id, the four flags and the no-sync
 * field set, so two configs with the same content compare equal.
 */
package com.welrivel.nana.services.sysintegration.syncorg.cfg;

import java.util.HashSet;
import java.util.Set;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class StepCfgs
{
    /**
     * Child element names read by iniCfg and written by asElement.
     */
    public static final String IS_ADD_DATA = "IsAddData";
    public static final String IS_UPDATE_DATA = "IsUpdateData";
    public static final String IS_REMOVE_DATA = "IsRemoveData";
    /**
     * Field names a step may list under FieldsNoSync; iniCfg adds whatever names it finds without
     * checking them against these constants.
     */
    public static final String NO_SYNCABLE_FIELD_ORG_NAME = "orgName";
    public static final String NO_SYNCABLE_FIELD_USER_NAME = "userName";
    public static final String NO_SYNCABLE_FIELD_MAIL_ADDR = "mailAddress";
    public static final String NO_SYNCABLE_FIELD_PHONE_NO = "phoneNumber";
    public static final String NO_SYNCABLE_FIELD_LANGUAGE_TYPE = "languageType";
    public static final String NO_SYNCABLE_FIELD_LEAVE_DATE = "leaveDate";
    public static final String NO_SYNCABLE_FIELD_ENABLE_SUB = "enableSubstitute";
    public static final String NO_SYNCABLE_FIELD_LDAP_ID = "ldapid";
    public static final String NO_SYNCABLE_FIELD_UNIT_NAME = "unitName";
    public static final String NO_SYNCABLE_FIELD_UNIT_TYPE = "unitType";
    public static final String NO_SYNCABLE_FIELD_LEVEL_NAME = "levelName";
    public static final String NO_SYNCABLE_FIELD_ISVALID = "isValid";
    public static final String NO_SYNCABLE_FIELD_GROUP_NAME = "groupName";
    public static final String NO_SYNCABLE_FIELD_EMP_ID = "empId";
    public static final String NO_SYNCABLE_FIELD_FUNCTION_NAME = "functionName";
    public static final String NO_SYNCABLE_FIELD_IS_MAIN = "isMain";
    public static final String NO_SYNCABLE_FIELD_MGR_ID = "managerId";
    public static final String NO_SYNCABLE_FIELD_TITLE_NAME = "titleName";
    public static final String NO_SYNCABLE_FIELD_ROLE_NAME = "roleName";
    public static final String NO_SYNCABLE_FIELD_UNIT_ID = "unitId";
    
    /**
     * Element and attribute names of a step entry; the Step* values are the only ids the
     * constructor accepts.
     */
    public static final String STEP = "Step";
    public static final String ATT_ID = "id";
    public static final String ATT_ENABLE = "enable";
    public static final String STEP_ORG = "StepOrg";
    public static final String STEP_FUNDEF = "StepFunDef";
    public static final String STEP_TTLDEF = "StepTtlDef";
    public static final String STEP_ROLEDEF = "StepRoleDef";
    public static final String STEP_FUNLVL = "StepFunLvl";
    public static final String STEP_DEPTLVL = "StepDeptLvl";
    public static final String STEP_USERS = "StepUsers";
    public static final String STEP_UNIT = "StepUnit";
    public static final String STEP_GROUP = "StepGroup";
    public static final String STEP_UNIT_REL = "StepUnitRel";
    public static final String STEP_SUBDEF = "StepSubDef";
    public static final String STEP_EMP = "StepEmp";
    public static final String STEP_GROUP_USER = "StepGrpUsr";
    public static final String STEP_FUNS = "StepFuns";
    public static final String STEP_TTLS = "StepTtls";
    public static final String STEP_ROLES = "StepRoles";
    public static final String STEP_UNIT_MGR = "StepUnitMgr";
    public static final String STEP_TRINITY_BDEPT = "StepTrinityBDept";
    
    public static final String FIELDS_NO_SYNC = "FieldsNoSync";
    
    /**
     * Built once when the class loads; the constructor rejects any id outside it, and code that
     * iterates it gets HashSet order, not declaration order.
     */
    public static final Set<String> STEP_IDS = iniIds();
    private static Set<String> iniIds()
    {
        Set<String> tSet = new HashSet<String>();
        
        tSet.add(STEP_ORG);
        tSet.add(STEP_FUNDEF);
        tSet.add(STEP_TTLDEF);
        tSet.add(STEP_ROLEDEF);
        tSet.add(STEP_FUNLVL);
        tSet.add(STEP_DEPTLVL);
        tSet.add(STEP_USERS);
        tSet.add(STEP_UNIT);
        tSet.add(STEP_GROUP);
        tSet.add(STEP_UNIT_REL);
        tSet.add(STEP_SUBDEF);
        tSet.add(STEP_EMP);
        tSet.add(STEP_GROUP_USER);
        tSet.add(STEP_FUNS);
        tSet.add(STEP_TTLS);
        tSet.add(STEP_ROLES);
        tSet.add(STEP_UNIT_MGR);
        tSet.add(STEP_TRINITY_BDEPT);
        
        return tSet;
    }
    
    /**
     * Defaults used when a child element is absent: add and update on, remove off, step enabled.
     * fieldsNoSync stays null until getFieldsNoSync first creates it.
     */
    private String id = null;
    private boolean isAddData = true;
    private boolean isUpdateData = true;
    private boolean isRemoveData = false;
    private Set<String> fieldsNoSync = null;
    private boolean enable = true;
    
    public StepCfgs(Element pCfgElement)
    {
        /*
         * Step的ID分析,并验证其是否属于支持的List中,
         * 未配置的isAddData , isUpdateData , isRemoveData 按缺省值设置.
         */
        if (pCfgElement == null)
        {
            throw new IllegalArgumentException("Can initialize a StepCfg by null element.");
        }
        
        String tId = "";
        // A missing id attribute and an id not in STEP_IDS both throw IllegalArgumentException, so
        // every instance built here has a supported, non-null id.
        if(pCfgElement.attribute(ATT_ID) != null)
        {
            tId = pCfgElement.attribute(ATT_ID).getValue();
            if(!STEP_IDS.contains(tId))
                throw new IllegalArgumentException("The ID:"+tId+" is not a supported step.");
            // Boolean.parseBoolean yields true only for "true" in any letter case, so enable="yes"
            // disables the step; without the attribute the step stays enabled.
            if(pCfgElement.attribute(ATT_ENABLE) != null)
                setEnable(Boolean.parseBoolean(pCfgElement.attribute(ATT_ENABLE).getValue()));
            
            setId(tId);
            
            // Each call reads one child element; a missing child leaves that field's default in
            // place.
            iniCfg(IS_ADD_DATA , pCfgElement);
            iniCfg(IS_UPDATE_DATA , pCfgElement);
            iniCfg(IS_REMOVE_DATA , pCfgElement);
            iniCfg(FIELDS_NO_SYNC , pCfgElement);
        }
        else throw new IllegalArgumentException("The ID does not exist in input element.");
    }

    /**
     * @return 当前Step配置的Dom4j格式Element
     */
    public Element asElement()
    {
        // Writes the enable attribute and all four children even when the source element omitted
        // some, so the output shows the effective values.
        Element tEle = new DefaultElement(STEP);
        tEle.addAttribute(ATT_ID, getId());
        tEle.addAttribute(ATT_ENABLE ,Boolean.toString(isEnable()));
        
        Element tAddEle = new DefaultElement(IS_ADD_DATA);
        tAddEle.setText(Boolean.toString(isAddData()));
        tEle.add(tAddEle);
        
        Element tUpdateEle = new DefaultElement(IS_UPDATE_DATA);
        tUpdateEle.setText(Boolean.toString(isUpdateData()));
        tEle.add(tUpdateEle);
        
        Element tRemoveEle = new DefaultElement(IS_REMOVE_DATA);
        tRemoveEle.setText(Boolean.toString(isRemoveData()));
        tEle.add(tRemoveEle);
        
        Element tFieldsEle = new DefaultElement(FIELDS_NO_SYNC);
        // Puts MAIL_ADDR_SEEPARATOR only before the second and later names, e.g. names a and b
        // give "a,b" or "b,a" depending on HashSet order; an empty set gives empty text.
        int tCount = 0;
        StringBuffer tBuf = new StringBuffer();
        for(String tFieldNo : getFieldsNoSync())
        {
            if(tCount > 0)
                tBuf.append(SyncOrgCfg.MAIL_ADDR_SEEPARATOR);
            tBuf.append(tFieldNo);
            tCount ++;
        }
        tFieldsEle.setText(tBuf.toString());
        tEle.add(tFieldsEle);
        
        return tEle;
    }
    
    private void iniCfg(String pTagName , Element pCfgElement)
    {
        // An absent element returns early and keeps the default. A present but empty element gives
        // "", which parseBoolean turns into false and which the FieldsNoSync branch skips.
        Element tEle = pCfgElement.element(pTagName);
        String tValue = null;
        
        if (tEle != null)
            tValue = tEle.getTextTrim();
        else
            return; 

        if(IS_ADD_DATA.equals(pTagName))
            setAddData(Boolean.parseBoolean(tValue));
        else if(IS_UPDATE_DATA.equals(pTagName))
            setUpdateData(Boolean.parseBoolean(tValue));
        else if(IS_REMOVE_DATA.equals(pTagName))
            setRemoveData(Boolean.parseBoolean(tValue));
        else if(FIELDS_NO_SYNC.equals(pTagName)
                && tValue != null && !"".equals(tValue.trim()))
        {
            
            // Items are trimmed, so "orgName, userName" stores "userName" without its leading
            // space. Names are added to the existing set rather than replacing it.
            String[] tIDs = tValue.split(SyncOrgCfg.MAIL_ADDR_SEEPARATOR);
            for(int i = 0 ; i < tIDs.length ; i ++)
                getFieldsNoSync().add(tIDs[i].trim());
        }
    }
    
    @Override
    public boolean equals(Object pObj)
    {
        if(pObj instanceof StepCfgs)
        {
            StepCfgs tCfg = (StepCfgs)pObj;
            // Relies on a non-null id, which the constructor sets. ^ on two booleans is true when
            // they differ, so the first differing flag ends the comparison with false.
            if(!getId().equals(tCfg.getId()))
                return false;
            if(isAddData() ^ tCfg.isAddData())
                return false;
            if(isEnable() ^ tCfg.isEnable())
                return false;
            if(isRemoveData() ^ tCfg.isRemoveData())
                return false;
            if(isUpdateData() ^ tCfg.isUpdateData())
                return false;
            // Set.equals compares contents, so the order of names in the XML does not matter.
            if(!getFieldsNoSync().equals(tCfg.getFieldsNoSync()))
                return false;
            
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    public int hashCode()
    {
        // Mixes the same fields as equals with the multiplier 31, so equal configs hash alike; the
        // field set contributes its content-based hash.
        int tHash = (getId() == null) ? 0 : getId().hashCode();
        tHash = 31 * tHash + (isAddData() ? 1 : 0);
        tHash = 31 * tHash + (isEnable() ? 1 : 0);
        tHash = 31 * tHash + (isRemoveData() ? 1 : 0);
        tHash = 31 * tHash + (isUpdateData() ? 1 : 0);
        tHash = 31 * tHash + getFieldsNoSync().hashCode();
        return tHash;
    }
    
    public boolean isAddData()
    {
        return isAddData;
    }
    
    public void setAddData(boolean pIsAddData)
    {
        isAddData = pIsAddData;
    }
    
    public boolean isUpdateData()
    {
        return isUpdateData;
    }
    
    public void setUpdateData(boolean pIsUpdateData)
    {
        isUpdateData = pIsUpdateData;
    }
    
    public boolean isRemoveData()
    {
        return isRemoveData;
    }
    
    public void setRemoveData(boolean pIsRemoveData)
    {
        isRemoveData = pIsRemoveData;
    }
    
    /**
     * Creates the set on first use, so callers never see null. The returned set is the live one,
     * and adding to it changes this config and its equals result.
     */
    public Set<String> getFieldsNoSync()
    {
        if(fieldsNoSync == null)
            fieldsNoSync = new HashSet<String>();
        return fieldsNoSync;
    }
    
    /**
     * Passing null makes the next getFieldsNoSync call create a fresh empty set.
     */
    public void setFieldsNoSync(Set<String> pFieldsNoSync)
    {
        fieldsNoSync = pFieldsNoSync;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String pId)
    {
        id = pId;
    }

    public boolean isEnable()
    {
        return enable;
    }

    public void setEnable(boolean pEnable)
    {
        enable = pEnable;
    }
}
