/*
 * Wraps a typed business data object (an AbsDataObject, built as a QBizObject from a converted
 * form model) behind the IFormInstance contract, translating between loosely typed or string field
 * values and the model's typed properties. Writes go through configureFieldValue, which parses
 * date and time strings with fixed patterns, splits comma lists for many-valued simple fields and
 * hands dialog fields to FormDefConvertor; setFieldValues feeds it from an XML document, rebuilds
 * grids and extracts an attachment element. Reads go through fetchFieldValue and convertToDOM,
 * which render the same values back as strings or as XML in a model-named or a uniform
 * "form/field/grid" layout. Field reads and writes generally call checkInit first, so the instance
 * must be set up by the DefEntity constructor, iniDataObject or setDataObject before use. Creator,
 * last-modifier and process instance OIDs are pushed recursively into every contained object.
 */
package com.welrivel.nana.domain.dmm.dataobject;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.DataType;
import com.welrivel.nana.domain.dmm.IFormInstance;
import com.welrivel.nana.domain.dmm.StdSimpleTypeTable;
import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.enumTypes.OtherExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QClassCastException;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.dmm.exception.QUnsupportedOperationExcpetion;
import com.welrivel.nana.domain.dmm.helper.FormDefConvertor;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.form.AttachmentElementInstance;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.organization.SimpleUser;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.tree.DefaultDocument;
import org.dom4j.tree.DefaultElement;

/**
 * Wrapper of a DataObject for callers that work with the FormInstance interface.
 */
public class FormDataObject extends PersistentObject implements IFormInstance, 
                                                                Serializable, 
                                                                IStringDisplay{
    private static final long serialVersionUID = 1L;
    
    /**
     * Parsed attachment list, built lazily from attachmentXML by getAttachments; null means not
     * parsed yet. Only setFieldValues resets it to null, so the next getAttachments call parses
     * again.
     */
    private List attachments = null;
    /** <code>attachmentXML</code> XML for List<AttachmentElementInstance> */
    private String attachmentXML;
    /**
     * Set through setCreator, which also copies the user's OID into creatorOID when the user is
     * non-null.
     */
    private SimpleUser creator ;
    /**
     * Kept even while uninitialized; setCreatorOID also pushes it into the data object tree once
     * init is true.
     */
    private String creatorOID;
    /**
     * The wrapped model instance that holds every field value; only meaningful while init is true.
     */
    private AbsDataObject dataObject;
    /**
     * Transient, so it is null after deserialization; getDateFormat recreates it with the short
     * date pattern on first use.
     */
    private transient SimpleDateFormat dateFormat = null; 
    
    /**
     * Set through setDefinition, which also copies the definition's OID into definitionOID.
     */
    private FormDefinition definition;
    private String definitionOID ;
    /**
     * Transient like dateFormat; getFullDateFormat recreates it on demand.
     */
    private transient SimpleDateFormat fullDateFormat = null;
    /**
     * Transient; holds the seconds-precision pattern in which time properties are stored inside
     * the data object.
     */
    private transient SimpleDateFormat fullTimeFormat = null;

    /**
     * Set to true by iniDataObject and setDataObject and never set back to false here; checkInit
     * throws while it is false.
     */
    private boolean init = false ; 
    /**
     * Cached serial number; updated by setSNOInner and by configureFieldValue when the field id is
     * exactly "SerialNumber", independent of the value inside the data object.
     */
    private String serialNumber;
    /**
     * Transient; holds the minute-precision pattern used for time values going in and out of this
     * class.
     */
    private transient SimpleDateFormat timeFormat = null;
    private String valueOID;
    
    /**
     * Leaves the instance uninitialized: iniDataObject or setDataObject must be called before any
     * method that runs checkInit, or those methods throw.
     */
    public FormDataObject(){
        
    }
    
    /**
     * Initialize from the model of a converted form definition.
     */
    public FormDataObject(DefEntity pConvertedFormDef) throws QIllegalArgumentException, 
                                                        QDomainException{
        super();
        // A null definition is rejected up front, before any data object is created.
        if(pConvertedFormDef == null){
            throw new QIllegalArgumentException("FormDataObject)",
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, 
                    DefEntity.class, 
                    "pConvertedFormDef", 
                    "DefEntity to init FormDataObject can not be null.");
        }
        // Builds a fresh, empty QBizObject from the definition's entity model and marks the
        // instance initialized.
        iniDataObject(pConvertedFormDef.getEntityModel());
    }
        
    /**
     * Apply the process instance OID to the data object and all contained objects.
     */
    public void applyProcessInstanceOID(String pPrsInsOID){
        // checkInit guarantees dataObject is set; the recursion then stamps the OID on the root
        // and on every nested object, grid rows included.
        checkInit();
        applyProcessInstanceOIDInner(dataObject, pPrsInsOID);
    }
    
    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#configureFieldValue(java.lang.String, java.lang.Object)
     */
    @Override
    public void configureFieldValue(String pFieldId, Object pNewValue) throws QDomainException {
        // Unknown field ids and grid properties are ignored without error; grid cells are set
        // through the five-argument overload. Dialog properties take the string form of the value;
        // all others are converted by their base simple type below.
        checkInit();
        AbsBizModel tModel = dataObject.getType();
        Property tProp = tModel.getProperty(pFieldId);
        
        if(tProp == null){
            //Unknown field, nothing to set
        }else if(isPropertyGrid(tProp)){
            //Grid values are not configured here
        }else if(isProperyDialog(tProp)){
            // The label and hidden parts are passed as null, so only the visible text of the
            // dialog is set from this path.
            configureFieldValueForDialog(
                    tProp, 
                    pNewValue == null ? null : pNewValue.toString(), 
                    null,
                    null);
        }else{
            // Resolves the property's type down to its basic standard type so derived types follow
            // the same date, time or default branch as their base.
            DataType tBaseType = StaticHelper.traceBasicBaseTypeOfType(tProp.getType());
            Object tConvertedValue = null;
            // Date strings are tried first against "yyyy/MM/dd HH:mm:ss" and then against
            // "yyyy/MM/dd"; a day without a time fails the first pattern and is then parsed as
            // midnight of that day.
            if(StdSimpleTypeTable.getInstance().getDateType().equals(tBaseType)){
                if(pNewValue instanceof String){
                    // A blank or whitespace-only string becomes null, which unsets the field below
                    // rather than storing an empty value.
                    if(pNewValue.toString().trim().length() <= 0){
                        tConvertedValue = null;
                    }else{
                        //try to convert into full format first
                        try {
                            tConvertedValue = getFullDateFormat().parse(pNewValue.toString());
                        } catch (ParseException e) {
                            //Convert in simple format....
                            try {
                                tConvertedValue = getDateFormat().parse(pNewValue.toString());
                            } catch (ParseException e2) {
                                // The error reports the short pattern only, since that is the last
                                // one tried.
                                throw new QDomainException(
                                        ExceptionHelper.toSerializableForThrow(tProp),
                                        DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,  
                                        getDateFormat().toPattern(), 
                                        pNewValue.toString(), 
                                        "Can not convert value:"
                                            + pNewValue
                                            + " into Date(" 
                                            + getDateFormat().toPattern()  
                                            + ") for Property:"
                                            + tProp,
                                        e2);
                            }
                        }
                    }
                }else if (pNewValue instanceof Date){
                    // A Date object is stored as given, keeping its time of day.
                    tConvertedValue = pNewValue;
                }else{
                    // Any other value type, a number for example, is turned into null and so
                    // clears the field.
                    tConvertedValue = null;
                }
            }else if(StdSimpleTypeTable.getInstance().getTimeType().equals(tBaseType)){
                // Time properties are stored as "HH:mm:ss" strings, while input strings are read
                // with "HH:mm". DateFormat.parse(String) ignores trailing text, so "09:30" is
                // stored as "09:30:00" and "09:30:45" also becomes "09:30:00".
                if(pNewValue instanceof String){
                    if(pNewValue.toString().trim().length() <= 0){
                        tConvertedValue = null;
                    }else{
                        try{
                            Date tDate = getTimeFormat().parse(pNewValue.toString());
                            tConvertedValue = getFullTimeFormat().format(tDate);
                        }catch(ParseException e){
                            throw new QDomainException(
                                    ExceptionHelper.toSerializableForThrow(tProp),
                                    DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,  
                                    getTimeFormat().toPattern(), 
                                    pNewValue.toString(), 
                                    "Can not convert value:"
                                        + pNewValue
                                        + " into Time(" 
                                        + getTimeFormat().toPattern()  
                                        + ") for Property:"
                                        + tProp,
                                    e);
                        }
                    }
                }else if (pNewValue instanceof Date){
                    //Time properties are stored as formatted strings
                    tConvertedValue = getFullTimeFormat().format((Date)pNewValue);
                }else{
                    // Any other value type clears the time field.
                    tConvertedValue = null;
                }
            }else if (tProp.isMany()){
                //One list cell value
                if(pNewValue == null || pNewValue.toString().trim().length() <= 0){
                    tConvertedValue = null;
                }else{
                    // The string is split on commas and empty pieces are dropped, but pieces are
                    // not trimmed: "a, ,b" gives [a, b] while "a, b" gives [a, " b"].
                    String[] tAry = pNewValue.toString().split(",");
                    List tList = new ArrayList();
                    for(String tStrInAry : tAry){
                        if(tStrInAry != null && tStrInAry.trim().length() > 0){
                            tList.add(tStrInAry);
                        }
                    }
                    tConvertedValue = tList;
                }
            }else{
                // All other simple types are passed unchanged; any conversion or type error comes
                // from the data object's set and is rethrown below.
                tConvertedValue = pNewValue;
            }
            
            if(tConvertedValue == null){
                //Clear all values
                dataObject.unset(pFieldId);
            }else{
                // The three data object exceptions are rewrapped so callers only need to handle
                // QDomainException.
                try {
                    dataObject.set(pFieldId, tConvertedValue);
                } catch (QIllegalArgumentException e) {
                    throw new QDomainException(e, e.getMessage());
                } catch (QClassCastException e) {
                    throw new QDomainException(e, e.getMessage());
                } catch (QUnsupportedOperationExcpetion e) {
                    throw new QDomainException(e, e.getMessage());
                }   
            }
            
            // Keeps the cached serialNumber in step when the literal "SerialNumber" field is
            // written this way; the cache gets the converted value's string form.
            if("SerialNumber".equals(pFieldId)){
                this.serialNumber = (tConvertedValue == null ? null : tConvertedValue.toString());
            }
        }
    }
    
    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#configureFieldValue(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.Object)
     */
    @Override
    public void configureFieldValue(String pGridID,
                                    String pColID, 
                                    String pTargetColID, 
                                    String pTargetColValue, 
                                    Object pValue) 
                                                    throws QDomainException, 
                                                            QIllegalArgumentException{
        // Both the grid id and the column id must be non-blank; the target column and value are
        // optional filters. Rows marked deleted and list entries that are not AbsDataObject are
        // skipped.
        if(pGridID == null || pGridID.trim().length() <= 0){
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".configureFieldValue()", 
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, 
                    String.class, 
                    "pGridID", 
                    "pGridID to configureFieldValue can not be null.");
        }else if(pColID == null || pColID.trim().length() <= 0){
            throw new QIllegalArgumentException(
                    this.getClass().getSimpleName() + ".configureFieldValue()", 
                    OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL, 
                    String.class, 
                    "pColID", 
                    "pColID to configureFieldValue can not be null.");
        }else{
            // Parameter checks run before checkInit, so a blank id fails with a parameter error
            // even on an uninitialized instance.
            checkInit();
            AbsBizModel tModel = dataObject.getType();
            Property tProp = tModel.getProperty(pGridID);
            // An unknown id or a property that is not a grid returns quietly, matching the
            // single-field overload.
            if(tProp == null){
                return ;
            }else if(!isPropertyGrid(tProp)){
                return ;
            }else{
                try {
                    List tList = dataObject.getList(pGridID);
                    for(Object tObj : tList){
                        if(tObj instanceof AbsDataObject){
                            if(((AbsDataObject)tObj).isDeleted()){
                                continue;
                            }
                        }else{
                            continue;
                        }
                        
                        AbsDataObject tDObj = (AbsDataObject)tObj;
                        
                        // A row is updated only when the target column's string value equals
                        // pTargetColValue; if either filter argument is null every live row gets
                        // the new value.
                        if(pTargetColID != null && pTargetColValue != null){
                            String tTgtColValue = tDObj.getString(pTargetColID);
                            if(pTargetColValue.equals(tTgtColValue)){
                                tDObj.set(pColID, pValue);
                                // Rows that are already persisted are flagged ALTERED so the
                                // change is stored; rows still new keep their NEW state.
                                if(!tDObj.isNew()){
                                    tDObj.setDtoState(DtoStateType.ALTERED_STATE);
                                }
                            }
                        }else{
                            tDObj.set(pColID, pValue);
                            if(!tDObj.isNew()){
                                tDObj.setDtoState(DtoStateType.ALTERED_STATE);
                            }
                        }
                    }
                } catch (QIllegalArgumentException e) {
                    throw new QDomainException(e, e.getMessage());
                } catch (QClassCastException e) {
                    throw new QDomainException(e, e.getMessage());
                } catch (QUnsupportedOperationExcpetion e) {
                    throw new QDomainException(e, e.getMessage());
                }
            }
        }
    }
    
    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#fetchFieldValue(java.lang.String)
     */
    @Override
    public String fetchFieldValue(String pFieldId) throws QIllegalArgumentException {
        // Always returns a string, never null; an unknown field id yields "".
        checkInit();
        
        AbsBizModel tModel = dataObject.getType();
        Property tProp = tModel.getProperty(pFieldId);
        StringBuilder tResult = new StringBuilder();
        DataType tBaseType = null;
        // The base type is only looked up for simple data types, so dialogs backed by complex
        // types and grids never enter the date or time branches.
        if(tProp != null && tProp.getType().isDataType()){
            tBaseType = StaticHelper.traceBasicBaseTypeOfType(tProp.getType());
        }
        if(tProp == null){
            //return empty string...
        }else if(isProperyDialog(tProp)){
            tResult.append(fetchFieldValueForDialog(tProp));
        }else if(tBaseType != null && StdSimpleTypeTable.getInstance().getDateType().equals(tBaseType)){
            // Midnight values use the short "yyyy/MM/dd" pattern, all others "yyyy/MM/dd
            // HH:mm:ss"; milliseconds are ignored. This mirrors configureFieldValue, which accepts
            // both patterns, so the output can be set back unchanged.
            Date tDate = dataObject.getDate(tProp);
            if(tDate != null){
                Calendar tCal = Calendar.getInstance();
                tCal.setTime(tDate);
                if(tCal.get(Calendar.HOUR_OF_DAY) <= 0
                        && tCal.get(Calendar.MINUTE) <= 0
                        && tCal.get(Calendar.SECOND) <= 0){
                    //Use short  date format for "yyyy/MM/dd"
                    tResult.append(getDateFormat().format(tDate));
                }else{
                    //Use full format for "yyyy/MM/dd HH:mm:ss"
                    tResult.append(getFullDateFormat().format(tDate));
                }
            }
        }else if(tBaseType != null && StdSimpleTypeTable.getInstance().getTimeType().equals(tBaseType)){
            // The stored "HH:mm:ss" string is shown as "HH:mm", e.g. "09:30:00" becomes "09:30"; a
            // stored string that does not parse raises an exception instead of being shown raw.
            String tStr = dataObject.getString(tProp);
            if(tStr != null && tStr.trim().length() > 0){
                try {
                    Date tDate = getFullTimeFormat().parse(tStr);
                    tResult.append(getTimeFormat().format(tDate));
                } catch (ParseException e) {
                    throw new QIllegalArgumentException(
                            ExceptionHelper.toSerializableForThrow(tProp),
                            DomainExceptionCode.DM_OBJ_DATATYPE_CONVERTION_NOT_SUPPORTED,  
                            getFullTimeFormat().toPattern(), 
                            tStr, 
                            "Can not convert value:"
                                + tStr 
                                + " into Time(" 
                                + getFullTimeFormat().toPattern() 
                                + ") for Property:"
                                + tProp,
                            e);
                }
            }
        }else{
            // Remaining values are either lists (many-valued simple fields or grids) or single
            // values rendered with toString.
            Object tObj = dataObject.get(tProp);
            if(tObj instanceof List){
                List tList = (List)tObj;
                if(tList.size() > 0){
                    // Many-valued simple fields are joined with commas and null entries are
                    // skipped, the same comma form configureFieldValue splits on input.
                    if(tProp.getType().isDataType()){
                        for(int i = 0; i < tList.size(); i++){
                            Object tItem = tList.get(i);
                            if(tItem == null){
                                continue;
                            }else{
                                if(i > 0 ){
                                    tResult.append(",");
                                }
                                tResult.append(tItem);
                            }
                        }
                    }else{
                        //One grid
                        char tL = '[';
                        char tR = ']';
                        char tD = ',';
                        char tS = '\'';
                        // A grid renders as a bracketed list of rows, each a bracketed list of
                        // single-quoted cells in model column order, e.g. [['a','1'],['b','']].
                        // Cell text is not escaped. An empty list gives "" while a list holding
                        // only deleted rows gives "[]".
                        tResult.append(tL);   //List Invoke '['
                        int i = 0;
                        for(Object tItem : tList){
                            if(tItem instanceof AbsDataObject){
                                if(((AbsDataObject)tItem).isDeleted()){
                                    //Removed rows are only marked as deleted,
                                    //they are not physically removed.
                                    continue;
                                }
                            }else{
                                continue;
                            }
                            // i counts only rendered rows, so skipped deleted rows never produce
                            // doubled commas.
                            if(i > 0){
                                tResult.append(tD);
                            }
                            tResult.append(tL);   //Grid row Invoke '['
                            // Columns come from the grid's type, so every row lists the same cells
                            // in the same order and null cells appear as ''.
                            List tPropList = tProp.getType().getProperties();
                            for(int j = 0; j < tPropList.size(); j++){
                                if(j > 0){
                                    tResult.append(tD);    //Grid cell Invoke ','
                                }
                                Property tPropInner = (Property)tPropList.get(j);
                                Object tValue = ((AbsDataObject)tItem).get(tPropInner);
                                tResult.append(tS).append(tValue == null ? "" : tValue.toString()).append(tS); //String Invoke '
                            }
                            tResult.append(tR);  //Grid row Invoke ']'
                            i++;
                        }
                        tResult.append(tR);  //List Invoke ']'
                    }
                }else{
                    //Do nothing, just return empty string.
                }
            }else{
                // A null single value gives "".
                tResult.append(tObj == null ? "" : tObj.toString());
            }
        }
        
        return tResult.toString();
    }
    
    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#fetchFieldValueAndLebel(java.lang.String)
     */
    @Override
    public String fetchFieldValueAndLebel(String pFieldId) throws QIllegalArgumentException {
        // Only dialogs of the label type differ from fetchFieldValue: they return the text and the
        // label joined by "_".
        checkInit();
        AbsBizModel tModel = dataObject.getType();
        Property tProp = tModel.getProperty(pFieldId);
        int tType = FormDefConvertor.getInstance().getDialogType(tProp);
        //Dialog type 3 carries a label value
        if(DIALOG_TYPE_LABEL == tType){
            return fetchFieldAndLabelValueForDialogLabel(tProp);
        }else{
            return fetchFieldValue(pFieldId);
        }
    }
    
    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#fetchFieldValueObject(java.lang.String)
     */
    @Override
    public Object fetchFieldValueObject(String pFieldId)
            throws QIllegalArgumentException {
        // Returns typed values for boolean, int, float and double properties and the
        // fetchFieldValue string for everything else, including dates, times, dialogs and grids.
        // An unknown field id gives null rather than "".
        checkInit();
        AbsBizModel tModel = dataObject.getType();
        Property tProp = tModel.getProperty(pFieldId);
        if(tProp == null){
            return null;
        }else{
            Object tResult = null;
            if(tProp.getType().isDataType()){
                Type tBasicType = StaticHelper.traceBasicBaseTypeOfType(tProp.getType());
                if(StdSimpleTypeTable.getInstance().getBooleanType().equals(tBasicType)){
                    // The primitive returned by the data object is boxed into the result.
                    tResult = dataObject.getBoolean(tProp);
                }else if(StdSimpleTypeTable.getInstance().getIntType().equals(tBasicType)){
                    tResult = dataObject.getInt(tProp);
                }else if(StdSimpleTypeTable.getInstance().getFloatType().equals(tBasicType)){
                    // Float properties are read with getDouble, so both float and double fields
                    // come back as Double.
                    tResult = dataObject.getDouble(tProp);
                }else if(StdSimpleTypeTable.getInstance().getDoubleType().equals(tBasicType)){
                    tResult = dataObject.getDouble(tProp);
                }else{
                    tResult = fetchFieldValue(pFieldId);
                }
            }else{
                tResult = fetchFieldValue(pFieldId);
            }

            return tResult;
        }
    }
    
    /**
     * convert from old attachments XML with attachments to new attachments list
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getAttachments()
     */
    @Override
    public List getAttachments() {
        // Parses once and caches: the attachment XML is expected to hold an "attachments" element
        // under its root, with one "attachment" child per entry, each filled through
        // AttachmentElementInstance.toObject. A blank XML or a parse failure leaves an empty list
        // cached, not null.
        if(attachments == null){
            attachments = new ArrayList();
            try
            {
                //use attachmentXML  old attachments XML
                if(attachmentXML!=  null && attachmentXML.trim().length() > 0 )
                {
                    Document tDoc = Dom4jUtil.buildXmlDoc(attachmentXML);
                    Element tRootElement = tDoc.getRootElement();
                    Element tAttachmentsElement = tRootElement.element("attachments");           
                    if(tAttachmentsElement!= null && tAttachmentsElement.elements().size() > 0 )
                    {
                        AttachmentElementInstance tAttachment=null;
                        Element tAttachmentElement = null;
                        List tAttachmentElements = tAttachmentsElement.elements("attachment");
                        if(log.isDebugEnabled())
                        {   
                            log.debug("Total size of uploaded attachments = " +tAttachmentElements.size());
                        }
                        for(int i=0; i<tAttachmentElements.size(); i++)
                        {
                            tAttachmentElement = (Element)tAttachmentElements.get(i);
                            tAttachment = new AttachmentElementInstance();                      
                            tAttachment.toObject(tAttachmentElement);
                            attachments.add(tAttachment);
                        }
                    }
                }
            }catch (DocumentException e) 
            {
                // The stack trace is logged only when debug logging is enabled; otherwise only the
                // message is logged at warn level.
                String tMsg = "Error while try to convert XML into DOM:" + attachmentXML;
                if(log.isDebugEnabled()){
                    log.warn(tMsg, e);
                }else if(log.isWarnEnabled()){
                    log.warn(tMsg);
                }
            }
        }
        return attachments;
    }
    
    /**
     * Getter of attachmentXML field.
     *
     * @return Returns the value of attachmentXML.
     */
    public String getAttachmentXML() {
        return attachmentXML;
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getCreator()
     */
    @Override
    public SimpleUser getCreator() {
        return creator;
    }

    /**
     * @return Returns the creatorOID.
     */
    @Override
    public String getCreatorOID() {
        return creatorOID;
    }

    /**
     * Getter of dataObject field.
     *
     * @return Returns the value of dataObject
     */
    public AbsDataObject getDataObject() {
        return dataObject;
    }

    /**
     * @return Returns the definition.
     */
    @Override
    public FormDefinition getDefinition() {
        return definition;
    }

    /**
     * @return Returns the definitionOID.
     */
    @Override
    public String getDefinitionOID() {
        return definitionOID;
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getFieldValueAsDOM()
     */
    @Override
    public org.w3c.dom.Document getFieldValueAsDOM() throws QRuntimeExcetpion {
        // The XML string from getFieldValues is converted into a W3C DOM; a conversion failure is
        // rethrown as a runtime QRuntimeExcetpion carrying the source string.
        String tStr = getFieldValues();
        try {
            return XmlHelper.getInstance().convertAsDOM(tStr);
        } catch (SystemException e) {
            throw new QRuntimeExcetpion(
                    tStr,
                    OtherExceptionCode.OT_DOM_STRING_CONVERTION_ERROR,
                    org.w3c.dom.Document.class.getName(),
                    String.class.getName(),
                    "Error converting DataObject into old-format FormInstance:"
                         + e.getMessage(),
                    e);
        }
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getFieldValues()
     */
    @Override
    public String getFieldValues() throws QRuntimeExcetpion {
        // Returns null when there is no data object, or when it is empty and holds no attachments;
        // an empty object with attachments is still written out so the attachment XML is kept.
        // This call runs getAttachments and so fills its cache as a side effect.
        if(dataObject == null || dataObject.isEmpty()){
            //Still build the XML when attachments exist, so they are not lost
            if(dataObject != null && getAttachments().size() > 0)
            {
                // Uses the model-named layout, the same one setFieldValues reads back.
                Document tDoc = convertToDOM(false);
                String tStr = null;
    		    try
    		    {
    		        tStr = Dom4jUtil.toPrettyXml(tDoc);
    		    } catch (IOException e)
    		    {
    		        throw new QRuntimeExcetpion(
    		                tStr,
    		                OtherExceptionCode.OT_DOM_STRING_CONVERTION_ERROR,
    		                String.class.getName(),
    		                Document.class.getName(),
    		                "Error converting DataObject into old-format FormInstance.",
    		                e);
    		    }
           
               return tStr;
            }else
            {
                return null;
            }
        } else {
            // Same conversion as the attachment-only case: model-named layout, pretty-printed.
            Document tDoc = convertToDOM(false);
    		String tStr = null;
    		try
    		{
    		    tStr = Dom4jUtil.toPrettyXml(tDoc);
    		} catch (IOException e)
    		{
    		    throw new QRuntimeExcetpion(
    		            tStr,
    		            OtherExceptionCode.OT_DOM_STRING_CONVERTION_ERROR,
    		            String.class.getName(),
    		            Document.class.getName(),
    		            "Error converting DataObject into old-format FormInstance.",
    		            e);
    		}
        
            return tStr;
        }
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getFormID()
     */
    @Override
    public String getFormID() {
        // The form id is the model's CmItemId, not its type id.
        checkInit();
        return dataObject.getType().getCmItemId();
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getGridValueByID(java.lang.String)
     */
    @Override
    public List getGridValueByID(String pGridID)
            throws QIllegalArgumentException {
        // Returns one map per live grid row, keyed by column name with string values. Unknown ids
        // and properties that are not grids give Collections.EMPTY_LIST, a shared immutable list,
        // so callers must not add to the result.
        checkInit();
        Property tProp = dataObject.getType().getProperty(pGridID);
        if(tProp != null && isPropertyGrid(tProp)){
            List tResult = new ArrayList();
            List tGridValues = dataObject.getList(tProp);
            for(Object tObj : tGridValues){
                if(tObj instanceof AbsDataObject){
                    if(((AbsDataObject)tObj).isDeleted()){
                        //Removed rows are only marked as deleted,
                        //they are not physically removed.
                        continue;
                    }
                }else{
                    continue;
                }
                
                Map tRMap = new HashMap();
                List tPropList = tProp.getType().getProperties();
                for(Object tPObj : tPropList){
                    Property tPropItem = (Property)tPObj;
                    // Every column is read as a string whatever its model type, matching the
                    // String dataType that createOneGridRow writes.
                    String tValue = ((DataObject)tObj).getString(tPropItem);
                    tRMap.put(tPropItem.getName(), tValue);
                }
                tResult.add(tRMap);
            }
            return tResult;
        }else{
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getLastModifiedUserOID()
     */
    @Override
    public String getLastModifiedUserOID() {
        // Unlike most field accessors this returns null on an uninitialized instance instead of
        // throwing.
        if(isInit()){
            return dataObject.getLastModifiedUserOID();
        }else{
            return null ;
        }
    }
    
    /**
     *
     * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#getNextLevelSpaceCount()
     */
    @Override
    public int getNextLevelSpaceCount() {
        // Indentation step that toStringDetail adds for the nested data object's lines.
        return 3;
    }

    /**
     * Getter of serialNumber field.
     *
     * @return Returns the value of serialNumber.
     */
    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getSerialNumberValue()
     */
    @Override
    public String getSerialNumberValue() {
        // Reads the value straight from the data object through findSerialNoProperty, which throws
        // when the model has no serial property; the cached serialNumber field is not consulted.
        checkInit();
        Property tSProp = findSerialNoProperty();
        return dataObject.getString(tSProp);
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getSignedFieldValues()
     */
    @Override
    public String getSignedFieldValues() {
        // No signed values are kept, so this always returns null.
        return null;
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getUniFormatFormFieldValue()
     */
    @Override
    public String getUniFormatFormFieldValue() throws QRuntimeExcetpion {
        // Builds the uniform layout, where the root is "form" and elements are named "field" and
        // "grid" with the real ids in attributes. There is no checkInit here, so the data object
        // must already be set.
        Document tDoc = convertToDOM(true);
		String tStr = null;
		try
		{
		    tStr = Dom4jUtil.toPrettyXml(tDoc);
		} catch (IOException e)
		{
		    throw new QRuntimeExcetpion(
		            tStr,
		            OtherExceptionCode.OT_DOM_STRING_CONVERTION_ERROR,
		            String.class.getName(),
		            Document.class.getName(),
		            "Error converting DataObject into old-format FormInstance:"
		                + e.getMessage(),
		            e);
		}
    
        return tStr;
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#getValueByElementID(java.lang.String)
     */
    @Override
    public String getValueByElementID(String pFieldId) {
        // Grid fields and unknown ids both give ""; every other field gets the formatted text of
        // fetchFieldValue.
        checkInit();
        Property tProp = dataObject.getType().getProperty(pFieldId);
        if(tProp == null){
            return "";
        }else if(isPropertyGrid(tProp)){
            return "";
        }else{
            return fetchFieldValue(pFieldId);
        }
    }

    /**
     * Getter of valueOID field.
     *
     * @return Returns the value of valueOID.
     */
    public String getValueOID() {
        return valueOID;
    }

    /**
     * Replaces any existing data object with a new empty one for the model, discarding all field
     * values; attachmentXML and serialNumber are left as they are. The constructor and
     * setFieldValues on blank input both use it.
     */
    public void iniDataObject(AbsBizModel pConvertedDefModel) throws QDomainException {
        dataObject = null;
        dataObject = new QBizObject(pConvertedDefModel);
        init  = true;    
    }

    /**
     * Getter of init field.
     *
     * @return Returns the value of init.
     */
    public boolean isInit() {
        return init;
    }

    /**
     * Setter for attachmentXML field.
     *
     * @param attachmentXML
     *            The attachmentXML to set.
     */
    @Override
    public void setAttachmentXML(String attachmentXML) {
        this.attachmentXML = attachmentXML;
    }
    
    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#setCreator(SimpleUser)
     */
    @Override
    public void setCreator(SimpleUser pNewValue) {
        // A null user clears creator but leaves the previous creatorOID, and unlike setCreatorOID
        // nothing is pushed into the data object.
        creator = pNewValue;
        if(creator  != null){
            creatorOID = creator.getOID();
        }
    }

    /**
     * @param pNewValue The creatorOID to set.
     */
    @Override
    public void setCreatorOID(String pNewValue) {
        this.creatorOID = pNewValue;
        // When uninitialized only the field is stored; a later iniDataObject does not reapply it
        // to the new data object.
        if(isInit() && pNewValue != null){
            applyCreateorOIDInner(dataObject, pNewValue);
        }
    }

    /**
     * Setter of dataObject field.
     *
     * @param pDataObject
     *            The dataObject to set.
     */
    public void setDataObject(AbsDataObject pDataObject) {
        // Adopts an existing data object, such as one loaded from storage, and marks the instance
        // initialized without any check against a model.
        dataObject = pDataObject;
        init = true;
    }

    /**
     * @param pNewValue The definition to set.
     */
    @Override
    public void setDefinition(FormDefinition pNewValue) {
        // A null definition clears the reference but keeps the previous definitionOID.
        definition = pNewValue;
        if(definition != null){
            definitionOID = definition.getOID();
        }
    }

    /**
     * @param pNewValue The definitionOID to set.
     */
    @Override
    public void setDefinitionOID(String pNewValue) {
        this.definitionOID = pNewValue;
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#setFieldValues(java.lang.String)
     */
    @Override
    public void setFieldValues(String pNewValue) throws QDomainException {
        // Blank input resets the instance to an empty data object for the same model. Otherwise
        // each model property without a related property id is read from the root child element
        // named after it, so the layout from getFieldValues reads back while the uniform
        // "field"/"grid" layout does not. The attachment cache is cleared first in both cases.
        checkInit();
        attachments = null;
        AbsBizModel tModel = dataObject.getType();
        if(pNewValue == null || pNewValue.trim().length() <= 0){
            try {
                // The model is reused, so only the values are dropped; attachmentXML stays as it
                // was.
                iniDataObject(tModel);
            } catch (QIllegalArgumentException e) {
               
                throw new QDomainException(e, e.getMessage());
            }
        }else{
            try {
                
                Document tDoc = Dom4jUtil.buildXmlDoc(pNewValue);
                // Attachments are taken from the document before the fields, and attachmentXML is
                // replaced or set to null.
                setAttachmentValue(tDoc);
                for (Object tObj : tModel.getProperties()) {
                    // Entries that are not AbsProperty are skipped, as are properties with a
                    // related property id, so those are neither cleared nor set here.
                    if(tObj instanceof AbsProperty){ 
                        AbsProperty tProp = (AbsProperty)tObj;

                        if(tProp.getRelatedPropertyId() == null){
                            String tId = ((Property)tObj).getName();
                            Element tEle = tDoc.getRootElement()
                                        .element(tId);
                            if(tEle == null){ 
                                //No element for this property in the XML: clear its value
                                dataObject.unset(tId);
                            }else if(isProperyDialog(tProp)){
                                // Dialog, grid and plain branches are checked in the same order as
                                // in configureFieldValue, so dialogs win over grids.
                                setDialogValue(tProp, tEle);
                            }else if(isPropertyGrid(tProp)){
                                setGridValues(tProp, tEle);
                            }else{                    
                                String tText = tEle.getText();
                                // The element text is passed untrimmed and then goes through the
                                // same date, time and comma-list conversion as any caller's value.
                                configureFieldValue(tId, tText);
                            }   
                        }
                    }

                }
                // Persisted objects are flagged ALTERED after a full reload; new objects keep
                // their NEW state.
                if(!dataObject.isNew()){
                    dataObject.setDtoState(DtoStateType.ALTERED_STATE);
                }
            } catch (DocumentException e) {
                throw new QDomainException(
                        pNewValue, 
                        OtherExceptionCode.OT_DOM_STRING_CONVERTION_ERROR, 
                        Document.class.getName(), 
                        String.class.getName(), 
                        "Fail to convert String into DOM object, String:" + pNewValue, 
                        e);
            }
        }
    }
    
    /**
	 * @see com.welrivel.nana.domain.dmm.IFormInstance#getMaskFieldValues()
	 */
    @Override
    public String getMaskFieldValues() throws QRuntimeExcetpion {
		// No masked values are kept, so this always returns null.
		return null;
    }

    /**
	 * @see com.welrivel.nana.domain.dmm.IFormInstance#setMaskFieldValues(java.lang.String)
	 */
    @Override
    public void setMaskFieldValues(String pNewValue) {
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#setLastModifiedUserOID(java.lang.String)
     */
    @Override
    public void setLastModifiedUserOID(String pUserOID) {
        // When uninitialized the OID is dropped, since no field on this class stores it.
        if(isInit()){
            applyModifiedUserOIDInner(dataObject, pUserOID);
        }
    }
    
    /**
     * Masked grid cells are not supported by this class; the call is accepted and does nothing.
     */
    @Override
    public void configureMaskFieldValue(String pGridID,
								        String pColID, 
								        String pTargetColID, 
								        String pTargetColValue, 
								        Object pValue,
								        String pPerDataProId) 
								                               throws IllegalArgumentException, 
                                                                	  QDomainException{
    }


    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#setSerialNumber(java.lang.String)
     */
    @Override
    public void setSerialNumber(String pSerialNumber) {
        // Works before initialization by only caching the value; once initialized the value is
        // also written into the serial property.
        setSNOInner(pSerialNumber);
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#setSerialNumberValue(java.lang.String)
     */
    @Override
    public void setSerialNumberValue(String pSerialNumber) {
        // Unlike setSerialNumber this throws on an uninitialized instance instead of only caching
        // the value.
        checkInit();
        setSNOInner(pSerialNumber);
    }

    /**
     * @see com.welrivel.nana.domain.dmm.IFormInstance#setSignedFieldValues(java.lang.String)
     */
    @Override
    public void setSignedFieldValues(String pNewValue) {

    }

    /**
     * Setter of valueOID field.
     *
     * @param valueOID
     *            The valueOID to set.
     */
    public void setValueOID(String valueOID) {
        this.valueOID = valueOID;
    }
    
    @Override
    public String toString(){
        // Gives the one-line summary, never the nested detail.
        return toStringSimple().toString();
    }
    
    /**
     *
     * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#toStringDetail(int)
     */
    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize) {
        // The summary line is followed by the data object's detail, indented by the caller's
        // prefix plus getNextLevelSpaceCount.
        StringBuilder tMsg = toStringSimple().append(StaticHelper.SYS_LINE_SEPARATOR);
        if(dataObject != null)
            tMsg.append(dataObject.toStringDetail(pPrefixSpaceSize + getNextLevelSpaceCount())).append(StaticHelper.SYS_LINE_SEPARATOR);
        return tMsg;
    }
    
    /**
     *
     * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#toStringDetail(int, java.lang.String)
     */
    @Override
    public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
        // Same as the one-argument form but with the caller's line separator in place of the
        // system one.
        StringBuilder tMsg = toStringSimple().append(pLineWarp);
        if(dataObject != null)
            tMsg.append(dataObject.toStringDetail(pPrefixSpaceSize + getNextLevelSpaceCount(), pLineWarp)).append(pLineWarp);
        return tMsg;
    }
    
    /**
     *
     * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#toStringSimple()
     */
    @Override
    public StringBuilder toStringSimple() {
        // Yields text such as "FormDataObject(<OID>)-<data object summary>", or "-Uninitialized"
        // when no data object has been set up; the OID part is left out while OID is null.
        StringBuilder tMsg = new StringBuilder(getClass().getSimpleName());
        if(OID != null)
            tMsg.append('(').append(OID).append(')');
        if(init)
            tMsg.append('-').append(dataObject.toStringSimple());
        else
            tMsg.append("-Uninitialized");
        
        return tMsg;
    }

    /**
     * Depth-first over the contained objects map: a direct child object recurses, a list recurses
     * into each AbsDataObject it holds, and other values are ignored. Recursion depth equals the
     * nesting depth of the model.
     */
    private void applyCreateorOIDInner(AbsDataObject pDataObject, String pCreatorOID){
        pDataObject.setCreatorOID(pCreatorOID);
        for(Iterator it = pDataObject.getContainedObjects().values().iterator(); 
                it.hasNext(); ){
            Object tObj = it.next();
            if(tObj instanceof AbsDataObject){
                applyCreateorOIDInner((AbsDataObject)tObj, pCreatorOID);
            }else if(tObj instanceof List){
                for(Object tSub : (List)tObj){
                    if(tSub instanceof AbsDataObject){
                        applyCreateorOIDInner((AbsDataObject)tSub, pCreatorOID);
                    }
                }
            }
        }
    }

    /**
     * Same walk as applyCreateorOIDInner, stamping the last-modified user OID on each object
     * reached.
     */
    private void applyModifiedUserOIDInner(AbsDataObject pDataObject, String pLastModifiedUserOID){
        pDataObject.setLastModifiedUserOID(pLastModifiedUserOID);
        for(Iterator it = pDataObject.getContainedObjects().values().iterator(); 
                it.hasNext(); ){
            Object tObj = it.next();
            if(tObj instanceof AbsDataObject){
                applyModifiedUserOIDInner((AbsDataObject)tObj, pLastModifiedUserOID);
            }else if(tObj instanceof List){
                for(Object tSub : (List)tObj){
                    if(tSub instanceof AbsDataObject){
                        applyModifiedUserOIDInner((AbsDataObject)tSub, pLastModifiedUserOID);
                    }
                }
            }
        }
    }
    
    /**
     * Same walk again, stamping the process instance OID.
     */
    private void applyProcessInstanceOIDInner(AbsDataObject pDataObject, String pPrsInsOID){
        pDataObject.setProcessInstanceOID(pPrsInsOID);
        for(Iterator it = pDataObject.getContainedObjects().values().iterator(); 
                it.hasNext(); ){
            Object tObj = it.next();
            if(tObj instanceof AbsDataObject){
                applyProcessInstanceOIDInner((AbsDataObject)tObj, pPrsInsOID);
            }else if(tObj instanceof List){
                for(Object tSub : (List)tObj){
                    if(tSub instanceof AbsDataObject){
                        applyProcessInstanceOIDInner((AbsDataObject)tSub, pPrsInsOID);
                    }
                }
            }
        }
    }
    
    /**
     * QIllegalArgumentException must be unchecked, since callers such as getValueByElementID
     * declare no throws clause yet reach this check.
     */
    private void checkInit() throws QIllegalArgumentException{
        if(init == false){
            throw new QIllegalArgumentException(
                    FormDataObject.class,
                    DomainExceptionCode.DM_OBJ_FORM_DATAOBJECT_NOT_INIT,
                    null,
                    null, 
                    "FormDataObject must be initialize by invoke iniDataObject(AbsBizModel) " +
                    "or by construct from FormDataObject(DefEntity).");
        }
    }
    
    /**
     * FormDefConvertor decides how text, label and hidden parts are stored in the data object;
     * null parts are passed on as given.
     */
    private void configureFieldValueForDialog(
            Property pProp, 
            String pText, 
            String pLabelValue,
            String pHiddenValue){
        FormDefConvertor.getInstance().configureFieldValueForDialog(
                dataObject, 
                pProp, 
                pText, 
                pLabelValue, 
                pHiddenValue);
    }
    
    /**
     * The root is named "form" in uniform mode or the model type id otherwise, and always carries
     * the type id in an "id" attribute. Each property without a related property id becomes either
     * a grid element holding "records" or a field element with "id" and "dataType" attributes. Any
     * attachment XML is appended as the last child.
     */
    private Document convertToDOM(boolean isUniFormat){
        
        Document tDoc = new DefaultDocument();
        String tRootId = null;
        if(isUniFormat){
            tRootId = "form";
        }else{
            tRootId = dataObject.getType().getTypeId();
        }
        Element tRoot = new DefaultElement(tRootId);
        tRoot.addAttribute("id", dataObject.getType().getTypeId());
        tDoc.setRootElement(tRoot);
        
        List tPropList = dataObject.getType().getProperties();
        for(Object tObj : tPropList){
            if(tObj instanceof Property){
                //create a element 
                Property tProp = (Property)tObj;
                // Properties tied to a related property are left out of the document, matching
                // setFieldValues, which also skips them on input.
                if((tProp instanceof AbsProperty) 
                        && (((AbsProperty)tProp).getRelatedPropertyId() != null)){
                    continue;
                }
                
                String tTypeId = tProp.getName();
                if(isPropertyGrid(tProp)){
                    //Static grid
                    String tEleId = null;
                    if(isUniFormat){
                        tEleId = "grid";
                    }else{
                        tEleId = tTypeId;
                    }
                    Element tGridEle = new DefaultElement(tEleId);
                    tGridEle.addAttribute("id", tTypeId);
                    tRoot.add(tGridEle);
                    
                    Element tRcds = new DefaultElement("records");
                    tGridEle.add(tRcds);
                    
                    List tRcdList = dataObject.getList(tProp);
                    Type tGridModel = tProp.getType();
                    // tCount counts only written rows, so record ids stay consecutive: live,
                    // deleted, live rows give ids grid_0 and grid_1.
                    int tCount = 0;
                    for(Object tRcdObj : tRcdList){
                        if(tRcdObj instanceof AbsDataObject){
                            if(((AbsDataObject)tRcdObj).isDeleted()){
                                //Removed rows are only marked as deleted,
                                //they are not physically removed.
                                continue;
                            }
                        }else{
                            continue;
                        }
                        Element tOneRcd = createOneGridRow(tTypeId, tCount, tGridModel, (DataObject)tRcdObj);
                        tRcds.add(tOneRcd);
                        tCount++;
                    }
                }else{
                    //Normal field or dialog feld
                    String tEleId = null;
                    if(isUniFormat){
                        tEleId = "field";
                    }else{
                        tEleId = tTypeId;
                    }
                    Element tEle = new DefaultElement(tEleId);
                    tEle.addAttribute("id", tTypeId);
                    tEle.addAttribute("dataType", getColDataType(tProp));
                    
                    // Dialog fields take their text, hidden value and, for the label type, their
                    // label from FormDefConvertor instead of fetchFieldValue.
                    int tDiaType = FormDefConvertor.getInstance().getDialogType(tProp);
                    switch(tDiaType){
                    case DIALOG_TYPE_SINGLE:
                    case DIALOG_TYPE_MULTI:
                    case DIALOG_TYPE_LABEL:
                        Map<String, String> tValues = FormDefConvertor.getInstance().fetchFieldValueForDialog(dataObject, tProp);
                        String tTxtValue = tValues.get("txtValue");
                        if(tTxtValue != null){
                            tEle.setText(tTxtValue);
                        }
                        String tHiddenValue = tValues.get("hidden");
                        // The hidden attribute is always written, empty when no value exists, so
                        // readers can rely on it being present.
                        tEle.addAttribute("hidden", (tHiddenValue == null) ? "" : tHiddenValue); 
                        //Dialog type 3 carries a label value
                        if(DIALOG_TYPE_LABEL == tDiaType){
                            String tLabel = tValues.get("label");
                            tEle.addAttribute("label", (tLabel == null) ? "" : tLabel); 
                        }
                        break;
                        
                    default:
                        // Plain fields use the formatted text of fetchFieldValue, which
                        // configureFieldValue accepts back; empty text leaves the element with no
                        // text node.
                        String tTValue = fetchFieldValue(tTypeId);
                        if(tTValue != null && tTValue.length() > 0){
                            tEle.setText(tTValue);
                        }
                        break;
                    }
                    
                    tRoot.add(tEle);
                }
            }
        }
        
        // A parse failure only logs and leaves the attachment out; the rest of the document is
        // still returned.
        if(attachmentXML != null && attachmentXML.trim().length() > 0){
            try{
                Document tAttDoc = Dom4jUtil.buildXmlDoc(attachmentXML);
                Element tAttRoot = tAttDoc.getRootElement();
                // createCopy makes a detached copy, since the parsed root still belongs to its own
                // document.
                tRoot.add(tAttRoot.createCopy());
            }catch (DocumentException e) {
                //do not throw anything, just log it
                String tMsg = "Fail to convert AttachmentXML into DOM, XML:" + attachmentXML;
                if(log.isDebugEnabled()){
                    log.warn(tMsg, e);
                }else if(log.isWarnEnabled()){
                    log.warn(tMsg);
                }
            }
        }
        
        return tDoc;
    }

    /**
     * Builds one "record" element with one "item" per grid column, ids taken from the column
     * names. Every item is declared as String, and null values or a null row give items with no
     * text.
     */
    private Element createOneGridRow(String pTypeId, int pCount, Type pGridModel, DataObject pRcdObj){
        Element tOneRcd = new DefaultElement("record");
        tOneRcd.addAttribute("id", pTypeId + "_" + pCount);
        
        //create records for each column
        for(Object tCol : pGridModel.getProperties()){
            if(tCol instanceof Property){
                Element tOneItem = new DefaultElement("item");
                tOneItem.addAttribute("id", ((Property)tCol).getName());
                //Column type is always written as String
                tOneItem.addAttribute("dataType", String.class.getName());
                if(pRcdObj != null){
                    Object tValue = pRcdObj.get((Property)tCol);
                    if(tValue != null){
                        tOneItem.setText(tValue.toString());
                    }
                }
                tOneRcd.add(tOneItem);
            }
        }
        return tOneRcd;
    }
    
    /**
     * Joins text and label with "_": text "A01" with label "Alpha" gives "A01_Alpha", a missing
     * label gives "A01_", and missing text gives "" even when a label exists.
     */
    private String fetchFieldAndLabelValueForDialogLabel(Property pProp){
        Map<String, String> tValues = FormDefConvertor.getInstance().fetchFieldValueForDialog(dataObject, pProp);
        
        String tTxt = tValues.get("txtValue");
        String tLabel = tValues.get("label");
        if(tTxt != null){
            //Split with "_"  
            return tTxt + "_" + (tLabel == null ? "" : tLabel);
        }else{
            return "";
        }
    }
    
    /**
     * Only the visible text is returned; label and hidden parts are dropped, and a missing text
     * gives "".
     */
    private String fetchFieldValueForDialog(Property pProp){
        Map<String, String> tValues = FormDefConvertor.getInstance().fetchFieldValueForDialog(dataObject, pProp);
        String tTxt = tValues.get("txtValue");
        return (tTxt == null) ? "" : tTxt;
    }
    
    /**
     * Try to find a property that take as serial number: the property whose
     * id is "SerialNumber", otherwise the last unique key property.
     * @pre dataObject model=AbsBizModel
     */
    private Property findSerialNoProperty() throws QIllegalArgumentException{
        // A property with id "SerialNumber" is returned as soon as it is met; otherwise the last
        // unique-key property in model order wins, so unique keys Code then No give No. Matching
        // uses getPropertyId, not the property name.
        List tPropList = dataObject.getType().getProperties();
        Property tD = null;
        for(Object tObj : tPropList){
            if(tObj instanceof AbsProperty){
                if("SerialNumber".equals(((AbsProperty)tObj).getPropertyId())){
                    return (AbsProperty)tObj;
                }else if(((AbsProperty)tObj).isUniqueKey()){
                    tD = (AbsProperty)tObj;
                }
            }
        }
        if(tD == null){
            throw new QIllegalArgumentException(
                    this, 
                    DomainExceptionCode.DM_DAO_NO_SERIALNO, 
                    "SerialNumber",
                    null,
                    "Could not found Serial Number property in converted Model:" 
                         + dataObject.getType());
        }
        return tD;
    }
   
    /**
     * Get the Java class name used as data type of the given property.
     *
     * @return Returns the class name of the property's data type
     */
    private String getColDataType(Property pProp) {
        // Maps the basic type to the class name written in the dataType attribute: float and
        // double both report Float, time reports java.sql.Time, and any other type, complex ones
        // included, reports String.
        Type tBasicType = StaticHelper.traceBasicBaseTypeOfType(pProp.getType());
        if(StdSimpleTypeTable.getInstance().getBooleanType().equals(tBasicType)){
            return Boolean.class.getName();
        }else if(StdSimpleTypeTable.getInstance().getDateType().equals(tBasicType)){
            return Date.class.getName();
        }else if(StdSimpleTypeTable.getInstance().getIntType().equals(tBasicType)){
            return Integer.class.getName();
        }else if(StdSimpleTypeTable.getInstance().getFloatType().equals(tBasicType)
                || StdSimpleTypeTable.getInstance().getDoubleType().equals(tBasicType)){
            return Float.class.getName();
        }else if(StdSimpleTypeTable.getInstance().getTimeType().equals(tBasicType)){
            return Time.class.getName();
        }else{
            return String.class.getName();
        }
    }
        
    /**
     * Getter of dateFormat field.
     *
     * @return Returns the value of dateFormat.
     */
    private SimpleDateFormat getDateFormat() {
        // Created lazily because the field is transient; the same instance is reused for both
        // parsing and formatting.
        if(dateFormat == null){
            dateFormat = new SimpleDateFormat("yyyy/MM/dd"); 
        }
        return dateFormat;
    }

    /**
     * Getter of fullDateFormat field.
     *
     * @return Returns the value of fullDateFormat.
     */
    private SimpleDateFormat getFullDateFormat() {
        // Lazily created; tried first when parsing date strings and used for dates that have a
        // time of day.
        if(fullDateFormat == null){
            fullDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
        }
        return fullDateFormat;
    }
    /**
     * Getter of fullTimeFormat field.
     *
     * @return Returns the value of fullTimeFormat.
     */
    private SimpleDateFormat getFullTimeFormat() {
        // Lazily created; this is the storage form of time values inside the data object.
        if(fullTimeFormat == null){
            fullTimeFormat = new SimpleDateFormat("HH:mm:ss"); 
        }
        return fullTimeFormat;
    }
    
    /**
     * Getter of timeFormat field.
     *
     * @return Returns the value of timeFormat.
     */
    private SimpleDateFormat getTimeFormat() {
        // Lazily created; this is the display and input form of time values.
        if(timeFormat == null){
            timeFormat = new SimpleDateFormat("HH:mm"); 
        }
        return timeFormat;
    }

   
    /**
     * A grid is a many-valued property of a complex type that is not a dialog; many-valued simple
     * properties are comma lists instead.
     */
    private boolean isPropertyGrid(Property pProp){
        return  pProp.isMany() 
                   && !pProp.getType().isDataType()
                   && !isProperyDialog(pProp);
    }
    
    private boolean isProperyDialog(Property pProp){
        // Every dialog type other than DIALOG_TYPE_NONE counts as a dialog, and this check runs
        // before the grid check everywhere in this class.
        int tType = FormDefConvertor.getInstance().getDialogType(pProp);
        //Dialog type 0 is a normal field
        return (tType != DIALOG_TYPE_NONE);
    }
    
    /**
     * try to take out attachment xml element from XML DOM.
     * @param pDoc
     */
    private void setAttachmentValue(Document pDoc){
        // Prefers a root child named "Attachment"; otherwise takes the last root child that itself
        // holds an "attachments" element. That child's XML becomes attachmentXML, and when none is
        // found attachmentXML is set to null, so a document without attachments clears earlier
        // ones.
        Element tAttEle = pDoc.getRootElement()
                .element("Attachment");
        if(tAttEle == null){
            List tSubEles = pDoc.getRootElement().elements();
            for(Object tSub : tSubEles){
                Element tEle = (Element)tSub;
                if(tEle != null && tEle.element("attachments") != null){
                    tAttEle = tEle;
                }
            }
        }
        if(tAttEle != null){
            this.attachmentXML = tAttEle.asXML();
        }else{
            this.attachmentXML = null;
        }
    }
    
    /**
     * The text is trimmed; label and hidden come from attributes and are null when absent.
     */
    private void setDialogValue(Property pProp, Element pDiaElement) throws QRuntimeExcetpion{
        String tText = pDiaElement.getTextTrim();
        String tLabel = pDiaElement.attributeValue("label");
        String tHidden = pDiaElement.attributeValue("hidden");
        configureFieldValueForDialog(pProp, tText, tLabel, tHidden);
        
    }
    
    /**
     * Every existing row is flagged DELETED rather than removed, so persistence can delete it, and
     * each "record" then becomes a new row flagged NEW. Two stored rows plus three records leave
     * five entries, of which readers see only the three new ones. A missing "records" element just
     * empties the grid.
     */
    private void setGridValues(Property pProp, Element pGridElement)
    {
        Element tEle = pGridElement.element("records");
        List tGridValue = dataObject.getList(pProp);
        for(Object tObj : tGridValue){
            //Existing rows are marked as deleted instead of being removed
            if(tObj instanceof AbsDataObject){
              ((AbsDataObject)tObj).setDtoState(DtoStateType.DELETED_STATE);
            }
        }
        if(tEle != null){
            List tRcds = tEle.elements("record");
            for(int i = 0; i < tRcds.size(); i++){
                Element tRcdEle = (Element)tRcds.get(i);
                List tItems = tRcdEle.elements("item");
                // The row is created through the parent data object for this grid property, which
                // gives it the grid's column model.
                DataObject tNewRow = dataObject.createDataObject(pProp);
                if(tNewRow instanceof AbsDataObject){
                    ((AbsDataObject)tNewRow).setDtoState(DtoStateType.NEW_STATE);
                }
                
                for(int j = 0; j < tItems.size(); j++){
                    Element tItemEle = (Element)tItems.get(j);
                    String tColId = tItemEle.attributeValue("id");
                    
                    // Cell text is trimmed and set as a string, leaving any conversion to the
                    // row's own set.
                    String tColValue = tItemEle.getTextTrim();   
                    
                    Property tSubProp = pProp.getType().getProperty(tColId);
                    if(tSubProp != null){
                        //Configure a field in current column
                        tNewRow.set(tSubProp, tColValue);
                    }else{
                        // Unknown column ids are skipped with a warning, and the other cells of
                        // the row are still set.
                        if(log.isWarnEnabled())
                            log.warn("Property:" + tColId 
                                    + " for setGridValues not exist in DataModel:"
                                    + dataObject.getType() );
                    }
                }
            }
        }
        
        
    }

    /**
     * The cached value is always updated; once initialized the value is also written into the
     * property from findSerialNoProperty, which throws when the model has none.
     */
    private void setSNOInner(String pSerialNumber) {
        this.serialNumber = pSerialNumber;
        if(isInit()){
            Property tProp = findSerialNoProperty();
            this.dataObject.set(tProp, pSerialNumber);
            this.serialNumber = pSerialNumber;
        }
        
    }

	/**
	 * Masked single fields are not supported by this class; the call is accepted and does nothing.
	 */
	@Override
	public void configureMaskFieldValue(String pFieldId, Object pNewValue,
			String pPerDataProId) throws QDomainException {
	}
}
