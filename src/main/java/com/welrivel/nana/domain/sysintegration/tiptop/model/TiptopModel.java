/*
 * Keeps a persistable integration model whose nested data (process mapping, application OIDs,
 * WSDLs, model and memo settings, form field access rules, server lists and per-server IPs, user
 * IDs and descriptions) is stored as XML strings and worked on as lazily built objects. Each
 * string has a private ini method that parses it through XmlHelper into a cached map or object,
 * falling back to an empty one when the string is blank or parsing throws. Each public update
 * method serializes a cache back into its string and marks the object ALTERED_STATE.
 * generatePropertyFromPersistenceFields rebuilds the caches from the strings, and
 * updateAllPersistenceFields writes them back.
 */
package com.welrivel.nana.domain.sysintegration.tiptop.model;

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
 * Every cache field starts null, and its getter builds it on first use, so callers should go
 * through getters rather than the fields.
 */
public class TiptopModel extends PersistentObject implements IModel,Cloneable{
    private String id;
    private String description;
    /**
     * XML of the process mapping object; parsed into ThisMapping.
     */
    private String mappingSet = null;
    /**
     * XML of a map from key to application OID; parsed into AppMap.
     */
    private String appOIDMap = null;
    private String wsdlSet = null;
    /**
     * XML of the model settings map; parsed into ModelConfigMap.
     */
    private String modelConfig = null; 
    /**
     * XML of a map from program ID to memo config entity; parsed into MemoConfigMap.
     */
    private String memoConfig = null; 
    
    private String serversString = null; 
    
    private String workflowServerID; 
    /**
     * Besides being set as a plain string, this field receives the XML of the server user ID map
     * from the map-based setters.
     */
    private String tiptopServerUserID; 
    /**
     * Holds the XML of the server IP map; kept in step with tiptopServerIPsMap by
     * setTPServerIPsMap and setTiptopServerIP(String).
     */
    private String tiptopServerIP = null; 
    
    private TiptopSysServers servers;
    /**
     * Cache for tiptopServerIP; the three server maps are keyed by a String key chosen by the
     * caller.
     */
    private Map tiptopServerIPsMap = null; 
    /**
     * Cache whose XML is stored in the description field, so description carries either plain text
     * or this serialized map.
     */
    private Map tiptopServerDescriptionsMap = null; 
    private Map tiptopServerUserIDsMap = null; 

    
    /**
     * Cache for mappingSet; getProcessMapping casts it to TiptopProcessMapping.
     */
    private AbstractProcessMapping ThisMapping = null;
    /**
     * Values are ApplicationDefinition objects when added through addAppDef and the parsed OIDs
     * after iniAppMap.
     */
    private Map AppMap = null;
    private Map WsdlMap = null;
    private Map FrmFldAcsDefMap = null;
    private Map ModelConfigMap = null;
    private Map MemoConfigMap = null;
    /**
     * XML of FrmFldAcsDefMap, which mixes plain form IDs and body keys built by getBodyIDString.
     */
    private String templateFieldAccessDefMap = null; 
    
    public TiptopModel() {
        super();

    }
    /**
     * With tNew true, sets a default id and description; both setters mark the object
     * ALTERED_STATE.
     */
    public TiptopModel(boolean tNew)
    {
        if(tNew)
        {
            setId("TIPTOP Model");
            setDescription("Model for TIPTOP integration.");
        }
    }
        public TiptopModel(String pId, String pDes) {
            setId(pId);
            setDescription(pDes);
        }
    
    
    
    public String getModelConfig() {
        return modelConfig;
    }

    public void setModelConfig(String pStr) {
        this.modelConfig = pStr;
    }

    /**
     * Builds the map from modelConfig on first call; it stays null only after
     * setModelConfigMap(null).
     */
    public Map getModelConfigMap() 
    {
        if (ModelConfigMap == null)
        {
            iniModelConfigMap();
        }

        return ModelConfigMap;
    }

    public void setModelConfigMap(Map tMap) 
    {
        ModelConfigMap = tMap;
    }

    /**
     * A blank or null modelConfig yields an empty map without the reexecute default. If parsing
     * throws, including any exception from the default check, the warning is logged and an empty
     * map is used.
     */
    private void iniModelConfigMap() {
        if(modelConfig!=null&&modelConfig.trim().length()>0)
        {
            Map tMap = null;
            try {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.modelConfig);
                // Fills CFG_REEXECUTE_FIRST_ACT_ACTION with Boolean false when the key is missing
                // or holds an empty string, so callers reading it after a successful parse find a
                // value.
                if(tMap.get("CFG_REEXECUTE_FIRST_ACT_ACTION")==null||tMap.get("CFG_REEXECUTE_FIRST_ACT_ACTION").equals("")){
                    tMap.put("CFG_REEXECUTE_FIRST_ACT_ACTION", false);                    
                }
                
                setModelConfigMap(tMap);
            } catch (Exception e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("Can not convert xml into " + Map.class,e);
                }
                
                setModelConfigMap(new HashMap());
            }
        }
        else
        {
            setModelConfigMap(new HashMap());
        }
    }

    /**
     * The null branch is reached only after setModelConfigMap(null); otherwise the getter first
     * parses modelConfig so an untouched config round-trips through XML.
     */
    public void updateModelConfig() throws SystemException 
    {
        if(getModelConfigMap()==null)
        {
            setModelConfig("");
        }
        else
        {
            setModelConfig(XmlHelper.getInstance().object2Xml(getModelConfigMap()));
        }
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * Reads from the lazily parsed model config map; the value comes straight from that map.
     */
    @Override
    public Object getConfigByKey(Object pKey)
    {
        Object tValue = getModelConfigMap().get(pKey);
        if(tValue==null){
            tValue = "";
        }
        return getModelConfigMap().get(pKey);
    }

    @Override
    public void putConfigValue(Object pKey,Object pValue)
    {
        getModelConfigMap().put(pKey, pValue);
    }
    public String getMemoConfig() {
        return memoConfig;
    }
    public void setMemoConfig(String pMemoConfig) {
        this.memoConfig = pMemoConfig;
    }
    public Map getMemoConfigMap() 
    {
        if (MemoConfigMap == null)
        {
            iniMemoConfigMap();
        }

        return MemoConfigMap;
    }

    public void setMemoConfigMap(Map memoConfigMap) 
    {
        MemoConfigMap = memoConfigMap;
    }
    /**
     * Same parsing rule as the model config: blank input or a failed parse gives an empty map.
     */
    private void iniMemoConfigMap() {
        if(memoConfig!=null&&memoConfig.trim().length()>0)
        {
            Map tMap = null;
            try {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.memoConfig);
                
                setMemoConfigMap(tMap);
            } catch (Exception e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("Can not convert xml into " + Map.class,e);
                }
                
                setMemoConfigMap(new HashMap());
            }
        }
        else
        {
            setMemoConfigMap(new HashMap());
        }
    }

    public void updateMemoConfig() throws SystemException 
    {
        if(getMemoConfigMap()==null)
        {
            setMemoConfig("");
        }
        else
        {
            setMemoConfig(XmlHelper.getInstance().object2Xml(getMemoConfigMap()));
        }
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * Returns null when no entry exists for the program ID; a stored value that is not a
     * TiptopMemoCfgEntity makes the cast throw ClassCastException.
     */
    public TiptopMemoCfgEntity getMemoConfigByProgramID(String pID)
    {
        if(getMemoConfigMap().containsKey(pID))
        {
            return (TiptopMemoCfgEntity)getMemoConfigMap().get(pID);
        }
        else
        {
            return null;
        }
    }

    /**
     * Entries are keyed by program ID, so a second entity with the same ID replaces the first. A
     * null entity, a null ID or an empty ID all raise IllegalArgumentException.
     */
    public void putMemoConfig(TiptopMemoCfgEntity pEntity)
    {
        if(pEntity!=null&&pEntity.getProgramID()!=null&&!pEntity.getProgramID().equals(""))
        {
            getMemoConfigMap().put(pEntity.getProgramID(), pEntity);
        }
        else
        {
            throw new IllegalArgumentException("The argument 'pEntity' can not be null!");
        }
    }
    
    
    public Map getFrmFldAcsDefMap() {
        if (FrmFldAcsDefMap == null)
        {
            iniFrmFldAcsDefMap();
        }

        return FrmFldAcsDefMap;
    }

    public void setFrmFldAcsDefMap(Map pMap) 
    {
        FrmFldAcsDefMap = pMap;
    }

    /**
     * Blank templateFieldAccessDefMap or a failed parse gives an empty map.
     */
    private void iniFrmFldAcsDefMap() {
        if(templateFieldAccessDefMap!=null&&templateFieldAccessDefMap.trim().length()>0)
        {
            Map tMap = null;
            try {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.templateFieldAccessDefMap);
                
                setFrmFldAcsDefMap(tMap);
            } catch (Exception e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("Can not convert xml into " + Map.class,e);
                }
                
                setFrmFldAcsDefMap(new HashMap());
            }
        }
        else
        {
            setFrmFldAcsDefMap(new HashMap());
        }
    }

    /**
     * Returns toString of whatever is stored, so for a body key the result is the
     * ListElementDefinition's toString; null when the key is absent.
     */
    public String getFormFieldAccessDef(String pFormID)
    {
        Object tTmp = getFrmFldAcsDefMap().get(pFormID);
        if(tTmp!=null)
        {
            return tTmp.toString();
        }
        return null;
    }
    
    /**
     * Line breaks are stripped before storing, so "a\r\nb" is saved as "ab"; a null access control
     * string is stored as null. A null pDef throws NullPointerException.
     */
    public void setFormFieldAccessDef(String pFormID,FormFieldAccessDefinition pDef)
    {
        String tTmp = pDef.getFormFieldAccessControl();
        if(tTmp!=null)
        {
            tTmp = tTmp.replaceAll("\n","");
            tTmp = tTmp.replaceAll("\r","");
        }
        
        getFrmFldAcsDefMap().put(pFormID, tTmp);
    }
    
    
    public void setFormFieldAccessDef(String pFormID,String pFormFieldAccessControl)
    {   
        getFrmFldAcsDefMap().put(pFormID, pFormFieldAccessControl);
    }
    
    /**
     * Stores the list element itself under a composite key, so the same form ID can have one entry
     * per list element alongside its plain entry.
     */
    public void setBodyFormFieldAccessDef(String pFormID,ListElementDefinition pListEle)
    {
        getFrmFldAcsDefMap().put(getBodyIDString(pFormID, pListEle.getId()), pListEle);
    }
    
    /**
     * Collects form IDs only from composite body keys; plain form ID keys split into one part and
     * are skipped. The list is not deduplicated, so a form with two list elements appears twice,
     * in key set order.
     */
    public List getModifiedFormIDs()
    {
        ArrayList tList = new ArrayList();
        for(Iterator it = getFrmFldAcsDefMap().keySet().iterator();it.hasNext();)
        {
            String tFormID = getFormIDFromKeyString(it.next().toString());
            if(tFormID!=null)
            {
                tList.add(tFormID);
            }
        }
        return tList;
    }
    
    // Key format: COLUMNSET_FORM_BODY_lInK_<formID>_lInK_<listElementID>
    public static String getBodyIDString(String pFormID,String pListEleId)
    {
        return "COLUMNSET_FORM_BODY_lInK_" + pFormID + "_lInK_" + pListEleId;
    }
    
    /**
     * Splitting the example key yields ["COLUMNSET_FORM_BODY", "F1", "L2"], so "F1" is returned. A
     * form ID that itself contains the separator gives more than three parts and returns null, and
     * an empty list element ID gives two parts, since split drops trailing empty strings, so it
     * also returns null.
     */
    private String getFormIDFromKeyString(String pKeyString)
    {
        String[] tStrArray = pKeyString.split("_lInK_");
        if(tStrArray.length==3)
        {
            return tStrArray[1];
        }
        return null;
    }
    
    /**
     * Removes only the plain form entry; composite body keys for that form stay in the map.
     */
    public void removeFormFieldAccessDef(String pFormID)
    {
        getFrmFldAcsDefMap().remove(pFormID);
    }

    public void clearFormFieldAccessDef()
    {
        getFrmFldAcsDefMap().clear();
    }
    public void updateTemplateFieldAccessDefMap() throws SystemException 
    {
        if(getFrmFldAcsDefMap()==null)
        {
            this.setTemplateFieldAccessDefMap("");
        }
        else
        {
            this.setTemplateFieldAccessDefMap(XmlHelper.getInstance().object2Xml(getFrmFldAcsDefMap()));
        }
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    
    
    
    /**
     * Throws ClassCastException if mappingSet deserialized into another AbstractProcessMapping
     * subclass.
     */
    public TiptopProcessMapping getProcessMapping()
    {
        return (TiptopProcessMapping)getThisMapping();
    }
    
    
    private void iniWsdlMap() {
        
        if(wsdlSet!=null&&wsdlSet.trim().length()>0)
        {
            Map tMap = null;
            try {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.wsdlSet);
                setWsdlMap(tMap);
            } catch (Exception e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("Can not convert xml into " + Map.class,e);
                }
                
                setWsdlMap(new HashMap());
            }
        }
        else
        {
            setWsdlMap(new HashMap());
        }
    }

    public void updateWsdlMap() throws SystemException 
    {
        if(getWsdlMap()==null)
        {
            setWsdlSet("");
        }
        else
        {
            this.setWsdlSet(XmlHelper.getInstance().object2Xml(getWsdlMap()));
        }
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }
    
    /**
     * A blank mappingSet or a failed parse both end with a fresh TiptopProcessMapping named "New
     * Mapping", so getThisMapping never returns null after this runs.
     */
    private void iniThisMapping() {
        
        if(mappingSet!=null&&mappingSet.trim().length()>0)
        {
            AbstractProcessMapping tMapping = null;
            try {
                tMapping = (AbstractProcessMapping)XmlHelper.getInstance().xml2Object(this.mappingSet);
            } catch (Exception e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("Can not convert xml into " + AbstractProcessMapping.class,e);
                }
                
                tMapping = new TiptopProcessMapping("New Mapping");
            }
            setThisMapping(tMapping);
        }
        else
        {
            if(log.isDebugEnabled())
            {
                log.debug("this.mappingSet is null or empty, create new ProcessMapping.");
            }
            
            setThisMapping(new TiptopProcessMapping("New Mapping"));
        }
    }
    
    /**
     * Parsed maps are passed through setTPServerIPsMap, which serializes them back into
     * tiptopServerIP, so the string is normalized to XmlHelper's output.
     */
    private void iniTPServerIPsMap() {
        if(tiptopServerIP!=null&&tiptopServerIP.trim().length() > 0)
        {
            Map tMap = new HashMap();
            try 
            {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.tiptopServerIP);
                setTPServerIPsMap(tMap);
            } catch (Exception e) 
            {
                if(log.isErrorEnabled())
                {
                    log.error("Can not convert xml into " + Map.class,e);
                }
                setTPServerIPsMap(new HashMap());
            }
        }
        else
        {
            setTPServerIPsMap(new HashMap());
        }
    }
    /**
     * A null argument is stored as an empty map. Only the XML string is replaced through
     * setTiptopServerIP(Map); the cached tiptopServerIPsMap keeps its contents until
     * iniTPServerIPsMap parses the string again.
     */
    public void updateTPServerIPsMap(Map pTPServerIPsMap) throws SystemException 
    {
        if(pTPServerIPsMap==null)
        {
            pTPServerIPsMap = new HashMap();
        }        
        setTiptopServerIP(pTPServerIPsMap);
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * Same flow as the IP map, with setTPServerUserIDsMap rewriting tiptopServerUserID from the
     * parsed map.
     */
    private void iniTPServerUserIDsMap() {
        if(tiptopServerUserID!=null&&tiptopServerUserID.trim().length() > 0)
        {
            Map tMap = new HashMap();
            try 
            {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.tiptopServerUserID);
                setTPServerUserIDsMap(tMap);
            } catch (Exception e) 
            {
                if(log.isErrorEnabled())
                {
                    log.error("Can not convert xml into " + Map.class,e);
                }
                setTPServerUserIDsMap(new HashMap());
            }
        }
        else
        {
            setTPServerUserIDsMap(new HashMap());
        }
    }
    /**
     * A null argument becomes an empty map, and only the tiptopServerUserID string is replaced;
     * the cached user ID map is not touched.
     */
    public void updateTPServerUserIDsMap(Map pTPServerUserIDsMap) throws SystemException 
    {
        if(pTPServerUserIDsMap==null)
        {
            pTPServerUserIDsMap = new HashMap();
        }        
        setTiptopServerUserID(pTPServerUserIDsMap);
        setDtoState(DtoStateType.ALTERED_STATE);
    }
    public void updateMappinSet() throws SystemException 
    {
        
        
        if(getThisMapping()==null)
        {
            this.setMappingSet("");
        }
        else
        {
            this.setMappingSet(XmlHelper.getInstance().object2Xml(getThisMapping()));
        }
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * A failed parse leaves tMap null, so the result is an empty map. Entries are copied into a
     * fresh HashMap that replaces any earlier AppMap.
     */
    private void iniAppMap() {
        
        if(appOIDMap!=null&&appOIDMap.trim().length()>0)
        {
            Map tMap = null;
            try {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.appOIDMap);
            } catch (Exception e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("Can not convert xml into " + Map.class,e);
                }
            }
            setAppList(new HashMap());
            
            if(tMap!=null&&tMap.size()>0)
            {
                for(Iterator it = tMap.keySet().iterator();it.hasNext();)
                {
                    Object tKey = it.next();
                    Object tOID = tMap.get(tKey);
                    this.getAppList().put(tKey, tOID);
                }
            }
        }
        else
        {
            setAppList(new HashMap());
        }
    }

    
    /**
     * Writes the server description map as XML into description and leaves the cached descriptions
     * map unchanged; SystemException from serialization propagates.
     */
    public void setDescription(Map pTiptopServerDescriptionsMap) throws SystemException{
        
        String tTiptopServerDescriptionsStr = null;
        
        tTiptopServerDescriptionsStr = XmlHelper.getInstance().object2Xml(pTiptopServerDescriptionsMap);
        this.description = tTiptopServerDescriptionsStr;
        
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }
    
    public Object getTPServerDescriptionByKey(String pKey)
    {   
        return getTPServerDescriptionsMap().get(pKey);
    }
    
    public void addTPServerDescription(String pKey,String pTiptopServerDescriptionXml)
    {
        getTPServerDescriptionsMap().put(pKey, pTiptopServerDescriptionXml);
    }
    
    public void removeTPServerDescription(String pKey)
    {
        getTPServerDescriptionsMap().remove(pKey);
    }
    
    public Map getTPServerDescriptionsMap() 
    {
        if(this.tiptopServerDescriptionsMap == null)
            iniTPServerDescriptionsMap();
        return this.tiptopServerDescriptionsMap;
    }

    /**
     * The map is serialized first, and both the description string and the cache are assigned only
     * if that succeeds. On SystemException the error is logged and both keep their old values, so
     * a first-time failure leaves the cache null.
     */
    public void setTPServerDescriptionsMap(Map pTPServerDescriptionsMap) 
    {
        if(pTPServerDescriptionsMap==null){
            throw new IllegalArgumentException("The argument 'ptiptopServerDescriptionsMap' can not be null!");                
        }
        
        try{
            this.description = XmlHelper.getInstance().object2Xml(pTPServerDescriptionsMap);
            tiptopServerDescriptionsMap = pTPServerDescriptionsMap;
        }
        catch (SystemException e) {
            if(log.isErrorEnabled())
            {
                log.error("Failed to set tiptopServerDescription(tiptopServerDescriptionsMap)! Exception:"+e);
            } 
        }
    }
    
    /**
     * A parse failure installs an empty map through setTPServerDescriptionsMap, which also
     * rewrites description with that empty map's XML.
     */
    private void iniTPServerDescriptionsMap() {
        
        if(description!=null&&description.trim().length() > 0)
        {
            Map tMap = new HashMap();
            try 
            {
                tMap = (Map)XmlHelper.getInstance().xml2Object(this.description);
                setTPServerDescriptionsMap(tMap);
            } catch (Exception e) 
            {
                if(log.isErrorEnabled())
                {
                    log.error("Can not convert xml into " + Map.class,e);
                }
                
                setTPServerDescriptionsMap(new HashMap());
            }
        }
        else
        {
            setTPServerDescriptionsMap(new HashMap());
        }
    }
    
    public void updateTPServerDescriptionsMap(Map pTPServerDescriptionsMap) throws SystemException 
    {
        if(pTPServerDescriptionsMap==null)
        {
            pTPServerDescriptionsMap = new HashMap();
        }
        this.setDescription(pTPServerDescriptionsMap);

        setDtoState(DtoStateType.ALTERED_STATE);
    }
    
    
    
    /**
     * Converts each value to a storable OID: an ApplicationDefinition contributes getOID(), and
     * any other value its toString. A null value throws NullPointerException. Example: {"A":
     * appDef with OID "x1", "B": "y2"} is stored as XML of {"A": "x1", "B": "y2"}.
     */
    public void updateAppMap() throws SystemException 
    {
    
        Map tTmp = new HashMap();
        for(Iterator it = this.getAppList().keySet().iterator();it.hasNext();)
        {
            
            Object tKey = it.next();
            Object tValue = this.getAppList().get(tKey);
            
            if(tValue instanceof ApplicationDefinition){
                ApplicationDefinition tXValue = (ApplicationDefinition)tValue;
                tTmp.put(tKey, tXValue.getOID());
            }else{
                tTmp.put(tKey, tValue.toString());
            }
        }

        this.setAppOIDList(XmlHelper.getInstance().object2Xml(tTmp));
        setDtoState(DtoStateType.ALTERED_STATE);
    }
    /**
     * Walks every mapping entity in key iterator order and collects its TargetSheetNo attribute
     * when it carries the given tag value. Each entity must be a TiptopMappingEntity or the cast
     * fails.
     */
    public List getPKGIDListByTagName(String pTagName,String pTagValue)
    {
        List tList = new ArrayList();
        
        for(Iterator it = getProcessMapping().getKeyIterator();it.hasNext();)
        {
            Object tKey = it.next();
            TiptopMappingEntity tEntity = (TiptopMappingEntity)getProcessMapping().getMappingEntity(tKey.toString());
            if(tEntity.containsTagValue(pTagName, pTagValue))
            {
                tList.add(tEntity.getValueAtt("TargetSheetNo"));
            }
        }
        
        return tList;
    }
    
    /**
     * Builds the mapping from mappingSet on first use; iniThisMapping ensures a non-null result.
     */
    public AbstractProcessMapping getThisMapping() 
    {
        if (ThisMapping == null)
        {
            iniThisMapping();
        }

        return ThisMapping;
    }

    public void setThisMapping(AbstractProcessMapping pMapping) 
    {
        ThisMapping = pMapping;
    }

    @Override
    public void addMappingEntity(AbstractMappingEntity pEty) {
        getThisMapping().addMappingEntity(pEty);
    }

    @Override
    public void removeMappingEntity(AbstractMappingEntity pEty) {
        getThisMapping().removeMappingEntity(pEty);
    }
    @Override
    public void removeMappingEntity(String pKey) {
        getThisMapping().removeMappingEntity(pKey);
    }

    @Override
    public void addAppDef(String pKey,ApplicationDefinition pAppDef) {
        getAppList().put(pKey, pAppDef);
    }

    @Override
    public void removeAppDef(String pKey) {
        getAppList().remove(pKey);
    }

    public Object getWsdlByKey(String pKey) {
        return getWsdlMap().get(pKey);
    }

    public void addWsdl(String pKey,String pWsdlXml) {
        getWsdlMap().put(pKey, pWsdlXml);
    }
    public void removeWsdl(String pKey)
    {
        getWsdlMap().remove(pKey);
    }
    public Map getWsdlMap() 
    {
        if (WsdlMap == null)
        {
            iniWsdlMap();
        }

        return WsdlMap;
    }

    /**
     * Null is rejected so the getter's null check stays a first-use marker.
     */
    public void setWsdlMap(Map pWsdlMap) 
    {
        if(pWsdlMap==null){
            throw new IllegalArgumentException("The argument 'pWsdlMap' can not be null!");                
        }
        WsdlMap = pWsdlMap;
    }

    public Map getAppList() 
    {
        if (AppMap == null)
        {
            iniAppMap();
        }

        return AppMap;
    }

    public void setAppList(Map pAppMap) 
    {
        if(pAppMap==null){
            throw new IllegalArgumentException("The argument 'pApp' can not be null!");                
        }
        AppMap = pAppMap;
    }

    /**
     * Delegates to the process mapping's sequence, so these sequence methods all build the mapping
     * from mappingSet if it is not loaded yet.
     */
    public Iterator getMappingSeqIt() 
    {
        return getProcessMapping().getMappingSequence().getSeqIterator();
    }

    public void addSeq(SortedSet pSet) 
    {
        getProcessMapping().getMappingSequence().addSeq(pSet);
    }
    public void removeSeq(int pSeqIndex)
    {
        getProcessMapping().getMappingSequence().removeSeq(pSeqIndex);
    }
    
    public void moveSeq(int pCurrentPos,boolean isUp)
    {
        getProcessMapping().moveSeq(pCurrentPos,isUp);
    }
    
    public void clearSeq()
    {
        getProcessMapping().getMappingSequence().clearSeq();
    }
    

    public Object getTPServerIPByKey(String pKey) {
        return getTPServerIPsMap().get(pKey);
    }

    public void addTPServerIP(String pKey,String pTiptopServerIPXml) {
    	getTPServerIPsMap().put(pKey, pTiptopServerIPXml);
    }

    public void removeTPServerIP(String pKey) {
    	getTPServerIPsMap().remove(pKey);
    }
    
    public Map getTPServerIPsMap() 
    {
        if(this.tiptopServerIPsMap == null)
            iniTPServerIPsMap();
        return this.tiptopServerIPsMap;
    }

    /**
     * Serializes before caching, keeping tiptopServerIP and the cache in step; on SystemException
     * both stay unchanged and the error is only logged.
     */
    public void setTPServerIPsMap(Map pTPServerIPsMap) 
    {
        if(pTPServerIPsMap==null){
            throw new IllegalArgumentException("The argument 'ptiptopServerIPsMap' can not be null!");                
        }
        
        try{
            this.tiptopServerIP = XmlHelper.getInstance().object2Xml(pTPServerIPsMap);
            tiptopServerIPsMap = pTPServerIPsMap;
        }
        catch (SystemException e) {
            if(log.isErrorEnabled()){
                log.error("Failed to set tiptopServerIP(tiptopServerIPsMap)! Exception:"+e);
            }
        }
    }

    public Object getTPServerUserIDByKey(String pKey) {
        return getTPServerUserIDsMap().get(pKey);
    }

    public void addTPServerUserID(String pKey,String pTiptopServerUserIDXml) {
    	getTPServerUserIDsMap().put(pKey, pTiptopServerUserIDXml);
    }

    public void removeTPServerUserID(String pKey) {
    	getTPServerUserIDsMap().remove(pKey);
    }
    
    public Map getTPServerUserIDsMap() 
    {
        if(this.tiptopServerUserIDsMap == null)
            iniTPServerUserIDsMap();
        return this.tiptopServerUserIDsMap;
    }

    /**
     * Same contract as setTPServerIPsMap, for tiptopServerUserID and its cache.
     */
    public void setTPServerUserIDsMap(Map pTPServerUserIDsMap) 
    {
        if(pTPServerUserIDsMap==null){
            throw new IllegalArgumentException("The argument 'ptiptopServerUserIDsMap' can not be null!");                
        }
        
        try{
            this.tiptopServerUserID = XmlHelper.getInstance().object2Xml(pTPServerUserIDsMap);
            tiptopServerUserIDsMap = pTPServerUserIDsMap;
        }
        catch (SystemException e) {
            if(log.isErrorEnabled()){
                log.error("Failed to set tiptopServerUserID(tiptopServerUserIDsMap)! Exception:"+e);
            }
        }
    }
    
    
    /**
     * Builds the copy from persisted strings, so caches are left null and rebuild lazily in the
     * copy; edits held only in this object's caches are not copied unless
     * updateAllPersistenceFields ran first. Server IPs are the exception: they are taken from the
     * current IP map and serialized into the copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        TiptopModel tModel = new TiptopModel();
        tModel.setId(this.getId());
        tModel.setDescription(this.getDescription());
        tModel.setWorkflowServerID(this.getWorkflowServerID());
        tModel.setTiptopServerUserID(this.getTiptopServerUserID());
        try {
            tModel.setTiptopServerIP(this.getTPServerIPsMap());
        } catch (SystemException e) {
            throw new CloneNotSupportedException(e.toString());
        }
        tModel.setAppOIDList(this.getAppOIDList());
        tModel.setMappingSet(this.getMappingSet());
        tModel.setWsdlSet(this.getWsdlSet());
        tModel.setModelConfig(this.getModelConfig());
        tModel.setMemoConfig(this.getMemoConfig());
        tModel.setTemplateFieldAccessDefMap(this.getTemplateFieldAccessDefMap());
        
        return tModel;
    }




    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getMappingSet() {
        return mappingSet;
    }

    public String getAppOIDList() {
        return appOIDMap;
    }

    public String getWsdlSet() {
        return wsdlSet;
    }


    public String getWorkflowServerID() {
        return workflowServerID;
    }

    public String getTiptopServerUserID() {
        return tiptopServerUserID;
    }

    public String getTiptopServerIP() {
        return tiptopServerIP;
    }

    public String getTemplateFieldAccessDefMap() {
        return templateFieldAccessDefMap;
    }

    /**
     * Unlike the XML string setters further down, this marks the object ALTERED_STATE.
     */
    public void setId(String pId) {
        this.id = pId;
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    public void setDescription(String pDes) {
        this.description = pDes;
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * Does not change the DTO state or clear ThisMapping; a loaded mapping keeps its contents
     * until iniThisMapping runs again.
     */
    public void setMappingSet(String pSet) {
        this.mappingSet = pSet;
    }

    public void setAppOIDList(String pOIDList) {
        this.appOIDMap = pOIDList;
    }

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

    public void setTiptopServerUserID(String pTiptopServerUserID) {
        this.tiptopServerUserID = pTiptopServerUserID;
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * Parses the string into the cache as well. On SystemException the stack trace is printed and
     * the cache keeps its previous map while the string is already replaced.
     */
    public void setTiptopServerIP(String pTiptopServerIP) {
        this.tiptopServerIP = pTiptopServerIP;
        try {
            this.tiptopServerIPsMap = (Map)XmlHelper.getInstance().xml2Object(pTiptopServerIP==null?"":pTiptopServerIP);
        } catch (SystemException e) {
            e.printStackTrace();
        }
        this.setDtoState(DtoStateType.ALTERED_STATE);
    }

    /**
     * Replaces only the XML string; the cached IP map is not updated.
     */
    public void setTiptopServerIP(Map pTiptopServerIPsMap) throws SystemException{
        
        String tTiptopServerIPsStr = null;
        
        tTiptopServerIPsStr = XmlHelper.getInstance().object2Xml(pTiptopServerIPsMap);
        this.tiptopServerIP = tTiptopServerIPsStr;
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    public void setTiptopServerUserID(Map pTiptopServerUserIDsMap) throws SystemException{
        
        String tTiptopServerUserIDsStr = null;
        
        tTiptopServerUserIDsStr = XmlHelper.getInstance().object2Xml(pTiptopServerUserIDsMap);
        this.tiptopServerUserID = tTiptopServerUserIDsStr;
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }
    public void checkMappingTags() {
        getProcessMapping().checkMappingTags();
       
    }
    /**
     * Serializes every cache in turn; each getter parses its string first if the cache was never
     * built, so untouched data round-trips unchanged. The first SystemException stops the sequence
     * and is rethrown as RuntimeException, leaving earlier strings already rewritten.
     */
    @Override
    public void updateAllPersistenceFields() {
        try {
            updateAppMap();
            updateMappinSet();
            updateTemplateFieldAccessDefMap();
            updateWsdlMap();
            updateModelConfig();
            updateMemoConfig();
            
            updateServers();
            setDtoState(DtoStateType.ALTERED_STATE);
        } catch (SystemException e) {
            log.error(e);
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    /**
     * Re-parses every string unconditionally, discarding unsaved edits held in the caches. The
     * three server map ini methods also rewrite tiptopServerIP, tiptopServerUserID and description
     * with re-serialized XML.
     */
    @Override
    public void generatePropertyFromPersistenceFields() {
        iniAppMap();
        iniFrmFldAcsDefMap();
        iniMemoConfigMap();
        iniModelConfigMap();
        iniThisMapping();
        iniWsdlMap();
        
        iniServers();
        
        iniTPServerIPsMap();
        iniTPServerUserIDsMap();
        iniTPServerDescriptionsMap();
    }

    
    
    public TiptopSysServers getServers() {
        if(servers==null){
            iniServers();
        }
        return servers;
    }
    public void setServers(TiptopSysServers pTiptopServers) {
        this.servers = pTiptopServers;
    }
    public String getServersString() {
        return serversString;
    }
    public void setServersString(String pServersString) {
        this.serversString = pServersString;
    }
    
    /**
     * A blank serversString or a failed parse gives an empty TiptopSysServers, so getServers
     * returns non-null after this runs.
     */
    private void iniServers() {
        
        if(serversString!=null&&serversString.trim().length()>0)
        {
            TiptopSysServers tTiptopSysServers = null;
            try {
                tTiptopSysServers = (TiptopSysServers)XmlHelper.getInstance().xml2Object(this.serversString);
                setServers(tTiptopSysServers);
            } catch (Exception e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("Can not convert xml into " + TiptopSysServers.class,e);
                }
                setServers(new TiptopSysServers());
            }
        }
        else
        {
            setServers(new TiptopSysServers());
        }
    }

    /**
     * Private, so it runs only from updateAllPersistenceFields; the null branch needs
     * setServers(null) to have been called.
     */
    private void updateServers() throws SystemException 
    {
        if(getServers()==null)
        {
            setServersString("");
        }
        else
        {
            setServersString(XmlHelper.getInstance().object2Xml(getServers()));
        }
        
        setDtoState(DtoStateType.ALTERED_STATE);
    }

    
    
}
