/*
 * Holds the settings of one CRM integration model and keeps each setting in two forms: a persisted
 * XML string and an in-memory map or object decoded from it through XmlHelper. Each getter of a
 * decoded form builds it lazily on first use from its string, falling back to an empty map or a
 * new default object when the string is blank or cannot be decoded. Callers change the decoded
 * forms, then call the matching update method, or updateAllPersistenceFields, to write them back
 * into the strings and mark the object altered. generatePropertyFromPersistenceFields goes the
 * other way and rebuilds the decoded forms from the strings, dropping unsaved in-memory edits.
 */
package com.welrivel.nana.domain.sysintegration.crm.model;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.AbstractProcessMapping;
import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.FormFieldAccessDefinition;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Persisted state is the set of String fields; the maps and objects below are caches where null
 * means "not decoded yet". Cloneable is served by a hand-written clone that copies strings, not
 * caches.
 */
public class CrmModel extends PersistentObject implements IModel, Cloneable {
    //--------------------------------persistence member
    /**
     * id of the model
     */
    private String id;
    /**
     * description of this model
     */
    private String description;
    /**
     * After updateMappinSet this holds the XML of the whole process mapping; iniThisMapping
     * decodes it back into an AbstractProcessMapping.
     */
    private String mappingSet = null; //mapping table
    /**
     * XML of a map from application key to application OID string, written by updateAppMap and
     * read by iniAppMap.
     */
    private String appOIDMap = null; // applications id-oid list
    private String wsdlSet = null;
    /**
     * Model Configure
     */
    private String modelConfig = null;
    /**
     * Memo Configure
     */
    private String memoConfig = null;
    /**
     * all server id list
     */
    private String serversString = null;
    /**
     * Workflow Server Id
     */
    private String workflowServerID;
    /**
     * CRM Servers User ID list
     */
    private String crmServerUserID;
    /**
     * CRM Servers  IP list
     */
    private String crmServerIP = null;

    //--------------------------------non persistence member
    private CrmSysServers servers;
    /**
     * Decoded form of crmServerIP; setCrmServerIPsMap keeps the two in step, but add and remove
     * calls change only this map until the string is rewritten.
     */
    private Map crmServerIPsMap = null;
    /**
     * Decoded from the description field, not from a field of its own, so server descriptions and
     * the model description share one persisted string.
     */
    private Map crmServerDescriptionsMap = null;
    
    private Map crmServerUserIDsMap = null;

    /**
     * Decoded form of mappingSet; getProcessMapping expects it to be a CrmProcessMapping, which is
     * what the fallbacks in iniThisMapping create.
     */
    private AbstractProcessMapping ThisMapping = null;
    /**
     * After loading, values are OID strings; addAppDef may put ApplicationDefinition objects here,
     * and updateAppMap reduces either kind to a string.
     */
    private Map AppMap = null;
    private Map WsdlMap = null;
    /**
     * Keys are either plain form IDs, whose values are strings, or body keys built by
     * getBodyIDString, whose values are ListElementDefinition objects.
     */
    private Map FrmFldAcsDefMap = null; // MAP from FormID To list field name which would be hidden.
    private Map ModelConfigMap = null; // Model Configure Map
    private Map MemoConfigMap = null; // Memo Configure Map
    /**
     * xsomap which collect all form field access definition
     */
    private String templateFieldAccessDefMap = null;

    public CrmModel() {
        super();
    }

    /**
     * With true, the new model gets a default id and description, each setter marking it altered;
     * with false, no field is set.
     */
    public CrmModel(boolean tNew) {
        if (tNew){
            this.setId("Crm Model");
            this.setDescription("Model for CRM integration.");            
        }

    }

    /**
     * Both setters mark the new object altered, so the model starts out in the altered state.
     */
    public CrmModel(String pId, String pDes) {
        this.setId(pId);
        this.setDescription(pDes);
    }

    /**
     * @return Returns the modelConfig.
     */
    public String getModelConfig() {
        return modelConfig;
    }

    /**
     * set/update the model config
     * @param pStr
     */

    public void setModelConfig(String pStr) {
        modelConfig = pStr;
    }

    /**
     * @return Returns the modelConfigMap.
     */
    public Map getModelConfigMap() {
        // A null cache triggers decoding from modelConfig; after that the same map instance is
        // returned until setModelConfigMap replaces it.
        if (ModelConfigMap == null) {
            iniModelConfigMap();
        }
        return ModelConfigMap;
    }

    /**
     * @param tMap The modelConfigMap to set.
     */
    public void setModelConfigMap(Map tMap) {
        ModelConfigMap = tMap;
    }

/**
     * @return Returns the memoConfig.
     */
    public String getMemoConfig() {
        return memoConfig;
    }

    /**
     * @param pMemoConfig The memoConfig to set.
     */
    public void setMemoConfig(String pMemoConfig) {
        this.memoConfig = pMemoConfig;
    }

    private void iniModelConfigMap() {
        // Blank or whitespace-only XML gives an empty map without trying to decode it.
        if (modelConfig != null && modelConfig.trim().length() > 0) {
            Map tMap = null;
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(modelConfig);
                // A missing key or an empty-string value is replaced with Boolean false, so
                // readers of this flag get a value after loading. If decoding yields null, the get
                // call throws, and the catch below installs an empty map instead.
                if (tMap.get("CFG_REEXECUTE_FIRST_ACT_ACTION")==null || tMap.get("CFG_REEXECUTE_FIRST_ACT_ACTION").equals("") )
                    tMap.put("CFG_REEXECUTE_FIRST_ACT_ACTION", false);
                
                setModelConfigMap(tMap);
            }
            catch (Exception e) {
                // Decoding failures are only logged; the model keeps working with an empty map,
                // and the bad XML is overwritten by the next updateModelConfig.
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert xml into " + Map.class, e);
                }
                setModelConfigMap(new HashMap());
            }
        }
        else {
            setModelConfigMap(new HashMap());
        }
    }

    /**
     * update model config
     * @throws SystemException
     */
    public void updateModelConfig() throws SystemException {
        // The iniModelConfigMap paths always install a non-null map, so the empty-string branch is
        // reached only after setModelConfigMap(null).
        if (this.getModelConfigMap() == null) {
            this.setModelConfig("");
        }
        else {
            String tStr = XmlHelper.getInstance().object2Xml(this.getModelConfigMap());
            this.setModelConfig(tStr);
        }
        // Each update method marks the object altered even when the XML text did not change.
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    public Object getConfigByKey(Object pKey) {
        Object tValue = this.getModelConfigMap().get(pKey);
        if( tValue == null ) {
            tValue = "";
        }
        return this.getModelConfigMap().get(pKey);
    }

    public void putConfigValue(Object pKey, Object pValue) {
        this.getModelConfigMap().put(pKey, pValue);
    }

///////////////////////////////////////////////////////////////////////////
///////// Begin Memo Configuration
    private void iniMemoConfigMap() {
        // Same decode-or-empty pattern as the model config, but without default keys.
        if (memoConfig != null && memoConfig.trim().length() > 0) {
            Map tMap = null;
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(memoConfig);
                setMemoConfigMap(tMap);
            }
            catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert xml into " + Map.class, e);
                }
                setMemoConfigMap(new HashMap());
            }
        }
        else {
            setMemoConfigMap(new HashMap());
        }
    }

    /**
     * @return Returns the memoConfigMap.
     */
    public Map getMemoConfigMap() {
        if (MemoConfigMap == null) {
            iniMemoConfigMap();
        }
        return MemoConfigMap;
    }

    /**
     * @param memoConfigMap The memoConfigMap to set.
     */
    public void setMemoConfigMap(Map memoConfigMap) {
        MemoConfigMap = memoConfigMap;
    }

    /**
     * Returns null for an unknown program ID; values are expected to be CrmMemoCfgEntity
     * instances, as putMemoConfig stores them.
     */
    public CrmMemoCfgEntity getMemoConfigByProgramID(String pID) {
        if( this.getMemoConfigMap().containsKey(pID) ){
            return (CrmMemoCfgEntity) this.getMemoConfigMap().get(pID);
        }
        return null;
    }

    public void putMemoConfig(CrmMemoCfgEntity pEntity) {
        // A null entity and a null or empty program ID are both rejected, because the program ID
        // is the map key; a second entity with the same ID replaces the first.
        if (pEntity == null || pEntity.getProgramID() == null || pEntity.getProgramID().equals("")) {
            throw new IllegalArgumentException("The argument 'pEntity' can not be null!");
        }
        this.getMemoConfigMap().put(pEntity.getProgramID(), pEntity);
    }

    /**
     * Writes the memo map back into memoConfig; until this runs, putMemoConfig changes exist only
     * in memory.
     */
    public void updateMemoConfig() throws SystemException {
        if (this.getMemoConfigMap() == null) {
            this.setMemoConfig("");
        }
        else {
            String tStr = XmlHelper.getInstance().object2Xml(this.getMemoConfigMap());
            this.setMemoConfig(tStr);
        }
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }
///////// End Memo Configuration
///////////////////////////////////////////////////////////////////////////
    


    public Map getFrmFldAcsDefMap() {
        // Lazily decodes templateFieldAccessDefMap, the persisted string behind this map.
        if (FrmFldAcsDefMap == null) {
            iniFrmFldAcsDefMap();
        }
        return FrmFldAcsDefMap;
    }

    public void setFrmFldAcsDefMap(Map pMap) {
        FrmFldAcsDefMap = pMap;
    }

    private void iniFrmFldAcsDefMap() {
        if (templateFieldAccessDefMap != null && templateFieldAccessDefMap.trim().length() > 0) {
            Map tMap = null;
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(templateFieldAccessDefMap);
                setFrmFldAcsDefMap(tMap);
            }
            catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert xml into " + Map.class, e);
                }
                setFrmFldAcsDefMap(new HashMap());
            }
        }
        else {
            setFrmFldAcsDefMap(new HashMap());
        }
    }

    /**
     * Returns the stored value's toString, so for a body key this is the text of a
     * ListElementDefinition; unknown keys give null.
     */
    public String getFormFieldAccessDef(String pFormID) {
        Object tTmp = this.getFrmFldAcsDefMap().get(pFormID);
        if( tTmp != null ) {
            return tTmp.toString();
        }
        return null;
    }

    /**
     * replace "\n" and "\r" char with empty string.
     * @param pFormID
     * @param pDef
     */
    public void setFormFieldAccessDef(String pFormID, FormFieldAccessDefinition pDef) {
        // Line breaks are removed before storing; for example "a\r\nb" becomes "ab". A null
        // control string is stored as null.
        String tTmp = pDef.getFormFieldAccessControl();
        if (tTmp != null) {
            tTmp = tTmp.replaceAll("\n", "");
            tTmp = tTmp.replaceAll("\r", "");
        }
        this.getFrmFldAcsDefMap().put(pFormID, tTmp);
    }

    public void setFormFieldAccessDef(String pFormID, String pFormFieldAccessControl) {
        // Stores the text exactly as given, unlike the overload taking a
        // FormFieldAccessDefinition, which strips line breaks.
        this.getFrmFldAcsDefMap().put(pFormID, pFormFieldAccessControl);
    }

    public void setBodyFormFieldAccessDef(String pFormID, ListElementDefinition pListEle) {
        // The entry goes under a composite body key, so it never clashes with the plain form-ID
        // entry of the same form.
        this.getFrmFldAcsDefMap().put(getBodyIDString(pFormID, pListEle.getId()), pListEle);
    }

    /**
     * Only body keys yield a form ID, so forms with only a plain entry are not listed. A form with
     * several list elements appears once per element, and the order follows the map's key
     * iteration.
     */
    public List getModifiedFormIDs() {
        List tList = new ArrayList();
        Iterator it = this.getFrmFldAcsDefMap().keySet().iterator();
        while (it.hasNext()) {
            String tFormID = getFormIDFromKeyString(it.next().toString());
            if (tFormID != null) {
                tList.add(tFormID);
            }
        }
        return tList;
    }

    /**
     * Builds the composite key of a list element inside a form; for example ("F1", "L2") gives
     * "COLUMNSET_FORM_BODY_lInK_F1_lInK_L2".
     */
    public static String getBodyIDString(String pFormID, String pListEleId) {
        final String F = "COLUMNSET_FORM_BODY_lInK_";
        return F + pFormID + "_lInK_" + pListEleId;
    }

    private String getFormIDFromKeyString(String pKeyString) {
        final String T = "_lInK_";
        // The key is split on the separator, and only a key that splits into exactly three parts
        // counts as a body key: "COLUMNSET_FORM_BODY_lInK_F1_lInK_L2" gives
        // ["COLUMNSET_FORM_BODY", "F1", "L2"] and returns "F1", while a plain key "F1" gives one
        // part and returns null. A form ID that itself contains the separator breaks this count.
        String[] tStrArray = pKeyString.split(T);
        if (tStrArray.length == 3) {
            return tStrArray[1];
        }
        return null;
    }

    public void removeFormFieldAccessDef(String pFormID) {
        // Removes only the plain form-ID entry; body keys built for that form stay in the map.
        this.getFrmFldAcsDefMap().remove(pFormID);
    }

    public void clearFormFieldAccessDef() {
        this.getFrmFldAcsDefMap().clear();
    }

    /**
     * Serializes the whole field-access map, including ListElementDefinition values, into
     * templateFieldAccessDefMap.
     */
    public void updateTemplateFieldAccessDefMap() throws SystemException {
        if (this.getFrmFldAcsDefMap() == null) {
            this.setTemplateFieldAccessDefMap("");
        }
        else {
            String tStr = XmlHelper.getInstance().object2Xml(this.getFrmFldAcsDefMap());
            this.setTemplateFieldAccessDefMap(tStr);
        }
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    public CrmProcessMapping getProcessMapping() {
        // The cast requires the decoded mapping to be a CrmProcessMapping; otherwise it throws
        // ClassCastException.
        return (CrmProcessMapping) this.getThisMapping();
    }

    private void iniWsdlMap() {
        // A decode result of null reaches setWsdlMap, which throws IllegalArgumentException; the
        // catch below turns that into an empty map as well.
        if (wsdlSet != null && wsdlSet.trim().length() > 0) {
            Map tMap = null;
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(wsdlSet);
                setWsdlMap(tMap);
            }
            catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert xml into " + Map.class, e);
                }
                setWsdlMap(new HashMap());
            }
        }
        else {
            setWsdlMap(new HashMap());
        }
    }

    public void updateWsdlMap() throws SystemException {
        if (this.getWsdlMap() == null) {
            this.setWsdlSet("");
        }
        else {
            String tStr = XmlHelper.getInstance().object2Xml(this.getWsdlMap());
            this.setWsdlSet(tStr);
        }
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * initial the process mapping from the mapping set xml.
     */
    private void iniThisMapping() {
        // Blank XML and decode failures both produce a fresh CrmProcessMapping named "New
        // Mapping", so getThisMapping never returns null after this runs.
        if (mappingSet != null && mappingSet.trim().length() > 0) {
            AbstractProcessMapping tMapping = null;
            try {
                tMapping = (AbstractProcessMapping) XmlHelper.getInstance().xml2Object(mappingSet);
                setThisMapping(tMapping);
            }
            catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert xml into " + AbstractProcessMapping.class, e);
                }
                setThisMapping(new CrmProcessMapping("New Mapping"));
            }
        }
        else {
            if (log.isDebugEnabled()) {
                log.debug("this.mappingSet is null or empty, create new ProcessMapping.");
            }
            setThisMapping(new CrmProcessMapping("New Mapping"));
        }
    }

    private void iniCrmServerIPsMap() {
        // setCrmServerIPsMap serializes the decoded map straight back into crmServerIP, so loading
        // also normalizes the stored XML. A null decode result makes that setter throw, which the
        // catch turns into an empty map.
        if (crmServerIP != null && crmServerIP.trim().length() > 0) {
            Map tMap = new HashMap();
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(crmServerIP);
                setCrmServerIPsMap(tMap);
            }
            catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("Can not convert xml into " + Map.class, e);
                }
                setCrmServerIPsMap(new HashMap());
            }
        }
        else {
            setCrmServerIPsMap(new HashMap());
        }
    }

    /**
     * A null argument is stored as the XML of an empty map. Only the crmServerIP string is
     * rewritten; an already decoded crmServerIPsMap keeps its old content until it is reset or
     * rebuilt by generatePropertyFromPersistenceFields.
     */
    public void updateCrmServerIPsMap(Map pCrmServerIPsMap) throws SystemException {
        if (pCrmServerIPsMap == null) {
            pCrmServerIPsMap = new HashMap();
        }
        this.setCrmServerIP(pCrmServerIPsMap);
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    private void iniCrmServerUserIDsMap() {
        // Same pattern as the IP map: decode, then re-serialize through setCrmServerUserIDsMap,
        // with an empty map on any failure.
        if (crmServerUserID != null && crmServerUserID.trim().length() > 0) {
            Map tMap = new HashMap();
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(crmServerUserID);
                setCrmServerUserIDsMap(tMap);
            }
            catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("Can not convert xml into " + Map.class, e);
                }
                setCrmServerUserIDsMap(new HashMap());
            }
        }
        else {
            setCrmServerUserIDsMap(new HashMap());
        }
    }

    /**
     * Like updateCrmServerIPsMap, this writes only the crmServerUserID string and leaves a cached
     * user-ID map unchanged.
     */
    public void updateCrmServerUserIDsMap(Map pCrmServerUserIDsMap) throws SystemException {
        if (pCrmServerUserIDsMap == null) {
            pCrmServerUserIDsMap = new HashMap();
        }
        this.setCrmServerUserID(pCrmServerUserIDsMap);
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * Calling getThisMapping here decodes the mapping first if it was never loaded, so the string
     * is rewritten from its own decoded form even when nothing changed.
     */
    public void updateMappinSet() throws SystemException {
        if (this.getThisMapping() == null) {
            this.setMappingSet("");
        }
        else {
            String tStr = XmlHelper.getInstance().object2Xml(this.getThisMapping());
            this.setMappingSet(tStr);
        }
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * initial application OID map.
     */
    private void iniAppMap() {

        // If decoding fails, tMap stays null and the app map ends up empty. Entries are copied one
        // by one into a fresh HashMap, so the decoded map itself is not kept.
        if (appOIDMap != null && appOIDMap.trim().length() > 0) {
            Map tMap = null;
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(appOIDMap);
            }
            catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert xml into " + Map.class, e);
                }
            }
            this.setAppList(new HashMap());
            if (tMap != null && tMap.size() > 0) {
                Iterator it = tMap.keySet().iterator();
                while (it.hasNext()) {
                    Object tKey = it.next();
                    Object tOID = tMap.get(tKey);
                    this.getAppList().put(tKey, tOID);
                }
            }
        }
        else {
            this.setAppList(new HashMap());
        }
    }

    /**
     * set all Crm Server's description
     * @param pCrmServerDescriptionsMap
     * @throws SystemException
     */
    public void setDescription(Map pCrmServerDescriptionsMap) throws SystemException {
        // Serializes the map into the description field, replacing the model's description text.
        // The cached crmServerDescriptionsMap is not updated here.
        String tCrmServerDescriptionsStr = null;
            tCrmServerDescriptionsStr = XmlHelper.getInstance().object2Xml(pCrmServerDescriptionsMap);
            this.description = tCrmServerDescriptionsStr;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }



    public Object getCrmServerDescriptionByKey(String pKey) {
        return this.getCrmServerDescriptionsMap().get(pKey);
    }

    /**
     * Changes only the cached map; the description string reflects it after
     * setCrmServerDescriptionsMap or updateCrmServerDescriptionsMap.
     */
    public void addCrmServerDescription(String pKey, String pTiptopServerDescriptionXml) {
        this.getCrmServerDescriptionsMap().put(pKey, pTiptopServerDescriptionXml);
    }

    public void removeCrmServerDescription(String pKey) {
        this.getCrmServerDescriptionsMap().remove(pKey);
    }

    public Map getCrmServerDescriptionsMap() {
        if (crmServerDescriptionsMap == null) {
            iniCrmServerDescriptionsMap();
        }
        return crmServerDescriptionsMap;
    }

    public void setCrmServerDescriptionsMap(Map pCrmServerDescriptionsMap) {
        // Rejects null, then writes the XML into description and caches the map. If serialization
        // throws, the error is logged and both fields keep their old values.
        if (pCrmServerDescriptionsMap == null) {
            throw new IllegalArgumentException("The argument 'pCrmServerDescriptionsMap' can not be null!");
        }
        try {
            this.description = XmlHelper.getInstance().object2Xml(pCrmServerDescriptionsMap);
            this.crmServerDescriptionsMap = pCrmServerDescriptionsMap;
        }
        catch (SystemException e) {
            if (log.isErrorEnabled()) {
                log.error("Failed to set CrmServerDescriptionsMap(CrmServerDescriptionsMap)! Exception:" + e);
            }
        }
    }

    private void iniCrmServerDescriptionsMap() {
        // Decodes the description string as a server-description map. Plain description text that
        // is not decodable XML lands in the catch, which installs an empty map and writes its XML
        // over description.
        if (description != null && description.trim().length() > 0) {
            Map tMap = new HashMap();
            try {
                tMap = (Map) XmlHelper.getInstance().xml2Object(description);
                setCrmServerDescriptionsMap(tMap);
            }
            catch (Exception e) {
                if (log.isErrorEnabled()) {
                    log.error("Can not convert xml into " + Map.class, e);
                }
                setCrmServerDescriptionsMap(new HashMap());
            }
        }
        else {
            setCrmServerDescriptionsMap(new HashMap());
        }
    }

    /**
     * A null argument becomes an empty map, whose XML then replaces description.
     */
    public void updateCrmServerDescriptionsMap(Map pCrmServerDescriptionsMap) throws SystemException {
        if (pCrmServerDescriptionsMap == null) {
            pCrmServerDescriptionsMap = new HashMap();
        }
        this.setDescription(pCrmServerDescriptionsMap);
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }



    /**
     * update application list
     * serialize application definition map
     */
    public void updateAppMap() throws SystemException {

        // Each value is reduced to a string: ApplicationDefinition values to their OID, and any
        // other value through toString. For example {"A1": def with OID "x9", "A2": "y7"} is
        // stored as {"A1": "x9", "A2": "y7"}.
        Map tTmp = new HashMap();
        Iterator it = this.getAppList().keySet().iterator();
        while (it.hasNext()) {
            Object tKey = it.next();
            Object tValue = this.getAppList().get(tKey);
            if (tValue instanceof ApplicationDefinition) {
                ApplicationDefinition tXValue = (ApplicationDefinition) tValue;
                tTmp.put(tKey, tXValue.getOID());
            }
            else {
                tTmp.put(tKey, tValue.toString());
            }
        }
        this.setAppOIDList(XmlHelper.getInstance().object2Xml(tTmp));

        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * return List of ( PACKAGE NO )
     * @param pTagName
     * @param pTagValue
     * @return
     */
    public List getPKGIDListByTagName(String pTagName, String pTagValue) {
        // Walks every key of the process mapping and keeps the TargetSheetNo attribute of each
        // entity containing the given tag value. Entities must be CrmMappingEntity instances for
        // the cast to succeed. The result follows the mapping's key order and may hold duplicates.
        List tList = new ArrayList();
        Iterator it = this.getProcessMapping().getKeyIterator();

        while (it.hasNext()) {
            Object tKey = it.next();
            CrmMappingEntity tEntity = (CrmMappingEntity) this.getProcessMapping().getMappingEntity(tKey.toString());

            if (tEntity.containsTagValue(pTagName, pTagValue)) {
                tList.add(tEntity.getValueAtt("TargetSheetNo"));
            }
        }
        return tList;
    }


    public AbstractProcessMapping getThisMapping() {
        // Decodes lazily from mappingSet; every mapping-entity and sequence method below goes
        // through this, so they all operate on the same cached mapping.
        if (this.ThisMapping == null) {
            iniThisMapping();
        }
        return this.ThisMapping;
    }

    public void setThisMapping(AbstractProcessMapping pMapping) {
        this.ThisMapping = pMapping;
    }

    public void addMappingEntity(AbstractMappingEntity pEty) {
        // Changes only the cached mapping; updateMappinSet must run before the change reaches
        // mappingSet.
        this.getThisMapping().addMappingEntity(pEty);
    }

    public void removeMappingEntity(AbstractMappingEntity pEty) {
        this.getThisMapping().removeMappingEntity(pEty);
    }

    public void removeMappingEntity(String pKey) {
        this.getThisMapping().removeMappingEntity(pKey);
    }

    public void addAppDef(String pKey, ApplicationDefinition pAppDef) {
        this.getAppList().put(pKey, pAppDef);
    }

    public void removeAppDef(String pKey) {
        this.getAppList().remove(pKey);
    }

    public Object getWsdlByKey(String pKey) {
        return this.getWsdlMap().get(pKey);
    }

    public void addWsdl(String pKey, String pWsdlXml) {
        this.getWsdlMap().put(pKey, pWsdlXml);
    }

    public void removeWsdl(String pKey) {
        this.getWsdlMap().remove(pKey);
    }

    public Map getWsdlMap() {
        if (WsdlMap == null) {
            iniWsdlMap();
        }
        return WsdlMap;
    }

    public void setWsdlMap(Map pWsdlMap) {
        // Rejecting null keeps getWsdlMap's invariant that a loaded WSDL map is never null.
        if (pWsdlMap == null) {
            throw new IllegalArgumentException("The argument 'pWsdlMap' can not be null!");
        }
        this.WsdlMap = pWsdlMap;
    }

    public Map getAppList() {
        if (AppMap == null) {
            iniAppMap();
        }
        return AppMap;
    }

    public void setAppList(Map pAppMap) {
        // Rejecting null keeps getAppList non-null once initialized; iniAppMap relies on this when
        // it fills the map right after setting it.
        if (pAppMap == null) {
            throw new IllegalArgumentException("The argument 'pApp' can not be null!");
        }
        this.AppMap = pAppMap;
    }

    public Iterator getMappingSeqIt() {
        // The sequence methods below delegate to the mapping's sequence; their changes reach
        // mappingSet only through updateMappinSet.
        return this.getProcessMapping().getMappingSequence().getSeqIterator();
    }

    public void addSeq(SortedSet pSet) {
        this.getProcessMapping().getMappingSequence().addSeq(pSet);
    }

    public void removeSeq(int pSeqIndex) {
        this.getProcessMapping().getMappingSequence().removeSeq(pSeqIndex);
    }

    public void moveSeq(int pCurrentPos, boolean isUp) {
        this.getProcessMapping().moveSeq(pCurrentPos, isUp);
    }

    public void clearSeq() {
        this.getProcessMapping().getMappingSequence().clearSeq();
    }

    public Object getCrmServerIPByKey(String pKey) {
        return this.getCrmServerIPsMap().get(pKey);
    }

    public void addCrmServerIP(String pKey, String pCrmServerIPXml) {
        // Changes only the cached map; the crmServerIP string keeps its old XML until
        // setCrmServerIPsMap or an update method rewrites it.
        this.getCrmServerIPsMap().put(pKey, pCrmServerIPXml);
    }

    public void removeTPServerIP(String pKey) {
        this.getCrmServerIPsMap().remove(pKey);
    }

    public Map getCrmServerIPsMap() {
        if (crmServerIPsMap == null) {
            iniCrmServerIPsMap();
        }
        return crmServerIPsMap;
    }

    public void setCrmServerIPsMap(Map pCrmPServerIPsMap) {
        // Keeps crmServerIP and crmServerIPsMap in step by writing both together. If serialization
        // fails, the error is logged and neither field changes.
        if (pCrmPServerIPsMap == null) {
            throw new IllegalArgumentException("The argument 'pCrmPServerIPsMap' can not be null!");
        }
        try {
            this.crmServerIP = XmlHelper.getInstance().object2Xml(pCrmPServerIPsMap);
            this.crmServerIPsMap = pCrmPServerIPsMap;
        }
        catch (SystemException e) {
            if (log.isErrorEnabled()) {
                log.error("Failed to set crmServerIP(crmServerIPsMap)! Exception:" + e);
            }
        }
    }

    public Object getCrmServerUserIDByKey(String pKey) {
        return this.getCrmServerUserIDsMap().get(pKey);
    }

    public void addCrmServerUserID(String pKey, String pTiptopServerUserIDXml) {
        this.getCrmServerUserIDsMap().put(pKey, pTiptopServerUserIDXml);
    }

    public void removeTPServerUserID(String pKey) {
        this.getCrmServerUserIDsMap().remove(pKey);
    }

    public Map getCrmServerUserIDsMap() {
        if (crmServerUserIDsMap == null) {
            iniCrmServerUserIDsMap();
        }
        return crmServerUserIDsMap;
    }

    public void setCrmServerUserIDsMap(Map pCrmServerUserIDsMap) {
        // Same contract as setCrmServerIPsMap, applied to the user-ID string and map.
        if (pCrmServerUserIDsMap == null) {
            throw new IllegalArgumentException("The argument 'pcrmServerUserIDsMap' can not be null!");
        }
        try {
            this.crmServerUserID = XmlHelper.getInstance().object2Xml(pCrmServerUserIDsMap);
            this.crmServerUserIDsMap = pCrmServerUserIDsMap;
        }
        catch (SystemException e) {
            if (log.isErrorEnabled()) {
                log.error("Failed to set crmServerUserID(crmServerUserIDsMap)! Exception:" + e);
            }
        }
    }




    ////////////////////////Regular Method
    public Object clone() throws CloneNotSupportedException {
        // Builds a new instance through the no-argument constructor instead of Object.clone, so
        // only the fields set below carry over. The caches start empty and are rebuilt lazily from
        // the copied strings.
        CrmModel tModel = new CrmModel();

        tModel.setId(this.getId());
        tModel.setDescription(this.getDescription());
        tModel.setWorkflowServerID(this.getWorkflowServerID());
        tModel.setCrmServerUserID(this.getCrmServerUserID());
        try {
            // The IP string is re-serialized from this model's decoded map, so unsaved additions
            // to the IP map are copied. All other settings are copied as their stored strings.
            tModel.setCrmServerIP(this.getCrmServerIPsMap());
        }
        catch (SystemException e) {
            throw new CloneNotSupportedException(e.toString());
        }
        tModel.setAppOIDList(this.getAppOIDList());
        tModel.setMappingSet(this.getMappingSet());
        tModel.setWsdlSet(this.getWsdlSet());
        tModel.setModelConfig(this.getModelConfig());
        tModel.setMemoConfig(this.getMemoConfig());
        tModel.setTemplateFieldAccessDefMap(this.getTemplateFieldAccessDefMap());
        tModel.setServersString(this.getServersString());

        return tModel;
    }

    //////////////////////////persistence member method

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getMappingSet() {
        return this.mappingSet;
    }

    public String getAppOIDList() {
        return this.appOIDMap;
    }

    public String getWsdlSet() {
        return this.wsdlSet;
    }

    public String getWorkflowServerID() {
        return workflowServerID;
    }

    public String getCrmServerUserID() {
        return crmServerUserID;
    }

    public String getCrmServerIP() {
        return crmServerIP;
    }

    public String getTemplateFieldAccessDefMap() {
        return templateFieldAccessDefMap;
    }

    public void setId(String pId) {
        this.id = pId;
        // Marks the object altered even when the new id equals the old one.
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * this method would be invoked, if user change description
     * even through this method's argument is - the same with the exist description.
     * @param pDes
     */
    public void setDescription(String pDes) {
        this.description = pDes;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * @param pSet
     */
    public void setMappingSet(String pSet) {
        // Plain setters like this one do not mark the object altered, and they leave any decoded
        // cache untouched until it is reset or rebuilt.
        this.mappingSet = pSet;
    }

    /**
     * @param pOIDList
     */
    public void setAppOIDList(String pOIDList) {
        this.appOIDMap = pOIDList;
    }

    /**
     * @param pWsdl
     */
    public void setWsdlSet(String pWsdl) {
        this.wsdlSet = pWsdl;
    }

    public void setTemplateFieldAccessDefMap(String pTemplateFieldAccessDef) {
        this.templateFieldAccessDefMap = pTemplateFieldAccessDef;
    }

    public void setWorkflowServerID(String pWorkflowServerID) {
        this.workflowServerID = pWorkflowServerID;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    public void setCrmServerUserID(String pCrmServerUserID) {
        this.crmServerUserID = pCrmServerUserID;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    public void setCrmServerIP(String pCrmServerIP) {
        this.crmServerIP = pCrmServerIP;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    public void setCrmServerIP(Map pCrmServerIPsMap) throws SystemException {
        String tCrmServerIPsStr = null;
        // Serializes the map into the IP string; unlike setCrmServerIPsMap, it neither caches the
        // map nor catches SystemException.
        tCrmServerIPsStr = XmlHelper.getInstance().object2Xml(pCrmServerIPsMap);
        this.crmServerIP = tCrmServerIPsStr;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    public void setCrmServerUserID(Map pCrmServerUserIDsMap) throws SystemException {
        String tCrmServerUserIDsStr = null;
        tCrmServerUserIDsStr = XmlHelper.getInstance().object2Xml(pCrmServerUserIDsMap);
        this.crmServerUserID = tCrmServerUserIDsStr;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /////////////////////////////////////////////////////////////////////////////
    public void checkMappingTags() {
        this.getProcessMapping().checkMappingTags();
    }

    ////END//////////////////////////////////////////////////////////////////////

    public void updateAllPersistenceFields() {
        // The update methods run in sequence, and any cache that was never loaded is decoded from
        // its string first and then written back. The CRM server IP, user-ID and description
        // strings are not rewritten here. A SystemException stops the remaining steps, leaving the
        // earlier strings already updated, and is rethrown unchecked.
        try {
            this.updateAppMap();
            this.updateMappinSet();
            this.updateTemplateFieldAccessDefMap();
            this.updateWsdlMap();
            this.updateModelConfig();
            this.updateMemoConfig();
            this.updateServers();
            this.setDtoState(DtoStateType.ALTERED_STATE);
        }
        catch (SystemException e) {
            log.error(e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public void generatePropertyFromPersistenceFields() {
        // Each cache is rebuilt from its persisted string, discarding in-memory changes not yet
        // written back. The server-description map is not rebuilt here and stays lazy.
        this.iniAppMap();
        this.iniFrmFldAcsDefMap();
        this.iniMemoConfigMap();
        this.iniModelConfigMap();
        this.iniThisMapping();
        this.iniWsdlMap();
        this.iniServers();
        this.iniCrmServerIPsMap();
        this.iniCrmServerUserIDsMap();
        
        this.getCrmServerIPsMap();
       
    }


    //*********************All Servers
    public CrmSysServers getServers() {
        // Decodes lazily from serversString, falling back to an empty CrmSysServers, so this
        // getter returns a non-null value after initialization.
        if (servers == null) {
            iniServers();
        }
        return servers;
    }

    public void setServers(CrmSysServers pCrmServers) {
        servers = pCrmServers;
    }

    public String getServersString() {
        return serversString;
    }

    public void setServersString(String pServersString) {
        serversString = pServersString;
    }

    private void iniServers() {
        // Same decode-or-default pattern: blank text or a failed decode gives a new CrmSysServers.
        if (serversString != null && serversString.trim().length() > 0) {
            CrmSysServers tCrmSysServers = null;
            try {
                tCrmSysServers = (CrmSysServers) XmlHelper.getInstance().xml2Object(serversString);
                setServers(tCrmSysServers);
            }
            catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Can not convert xml into " + CrmSysServers.class, e);
                }
                setServers(new CrmSysServers());
            }
        }
        else {
            setServers(new CrmSysServers());
        }
    }

    /**
     * Only updateAllPersistenceFields calls this method; it writes the servers object back into
     * serversString.
     */
    private void updateServers() throws SystemException {
        if (this.getServers() == null) {
            this.setServersString("");
        }
        else {
            String tStr = XmlHelper.getInstance().object2Xml(this.getServers());
            this.setServersString(tStr);
        }
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }



}
