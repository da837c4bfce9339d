/*
 * Declares the contract of a form instance that also serves as a workflow runtime value. It reads
 * and writes field values by field id or by grid cell, and exposes those values as serialized
 * strings or as a DOM document. It also tracks identity, creator, form definition, object version
 * and DTO state. The constants name the XML elements and attributes, separators, dialog kinds and
 * date patterns shared by implementations when they serialize form data.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.organization.SimpleUser;
import com.welrivel.nana.domain.workflow_engine.IWorkflowRuntimeValue;
import com.welrivel.nana.persistence.DtoStateType;

import java.io.Serializable;
import java.util.List;

import org.w3c.dom.Document;

public interface IFormInstance extends IWorkflowRuntimeValue, Serializable {

    final static String XML_ATT_PERDATAPRO_ID = "perDataProId";
    // DOM Element 名稱 - form
    final static String XML_ELE_FORM = "form";
    // DOM Attribute 名稱
    final static String XML_ATT_ID = "id";
    // DOM Element 名稱
    final static String XML_ELE_GRID = "grid";
    // DOM Element 名稱
    final static String XML_ELE_FIELD = "field";
    // DOM Element 名稱
    final static String XML_ELE_RECORDS = "records";
    // DOM Element名稱
    final static String XML_ELE_RECORD = "record";
    // DOM Attribute 名稱 - dataType
    final static String XML_ATT_DATATYPE = "dataType";
    // XML序列化後的刪格符號
    final static String XML_TEXT_SEPARATOR = ";";
    // XML序列化後的特殊節點名稱
    final static String XML_ELE_ATTACHMENT = "Attachment";
    // XML序列化後的刪格符號
    final static String XML_SEPARATOR = "~~";
    // XML序列化後的刪格符號
    final static String XML_SINGLE_SEPARATOR = ",";
	// Field id of serial number
    final static String DEFAULT_SERIAL_NO_ELE_ID = "SerialNumber";
    // Dialog Cloumn Id Default
    final static String DEFAULT_COL_DIALOG_HIDDEN = "hidden";
    /**
     * Default column ids for a dialog field, alongside the hidden column id above.
     */
    final static String DEFAULT_COL_DIALOG_LABEL = "label";
    final static String DEFAULT_COL_DIALOG_TXTVALUE = "txtValue";
    // suffix of Dialog Hidden Value and Name
    final static String DEFAULT_COL_DIALOG_HIDDEN_SUFFIX = "__hi";
    final static String DEFAULT_COL_DIALOG_LABEL_SUFFIX = "__la";
    // Dialog types
	final static int DIALOG_TYPE_NONE = 0;
	/**
	 * Dialog kinds are consecutive codes from 0 to 3, so comparisons should use these constants
	 * rather than literal numbers.
	 */
	final static int DIALOG_TYPE_SINGLE = 1;
	final static int DIALOG_TYPE_MULTI = 2;
	final static int DIALOG_TYPE_LABEL = 3;
	// Dialog Format typeID
	final static String TYPE_ID_FOR_DIA_INPUT = "DiaInstance";
	final static String TYPE_ID_FOR_DIA_INPUT_MULTI = "DiaMultiInstance";
	final static String TYPE_ID_FOR_DIA_INPUT_LABEL = "DiaLabelInstance";

	// 附檔輸出
	final static String XML_ELE_ATTACHMENTS = "attachments";
    final static String XML_ELE_SUB_ATTACHMENT = "attachment";
    final static String XML_ELE_ITEM = "item";

    /**
     * Patterns use java.text.SimpleDateFormat letters: year/month/day with slashes, and the full
     * form adds 24-hour time with seconds.
     */
    final static String DEFAULT_DATE_FORMAT 	= "yyyy/MM/dd";
    final static String DEFAULT_FULL_DATE_FORMAT= "yyyy/MM/dd HH:mm:ss";
    //  短時間格式:
    final static String DEFAULT_TIME_FORMAT 	= "HH:mm";
    //  長時間格式:
    final static String DEFAULT_TIME_FORMAT_SS 	= "HH:mm:ss";

    /**
     * Reports its outcome as a boolean, whereas setDtoState returns nothing.
     */
    public boolean changeDtoState(DtoStateType pDtoState);

    /**
     * The mask variants take a mask name next to the value. The grid overloads address one cell by
     * grid id, row index given as a string, column id and sub id, and may also throw
     * IllegalArgumentException.
     */
    public void configureMaskFieldValue(String pFieldId, Object pValue, String pMaskName) throws QDomainException;

    public void configureMaskFieldValue(String pGridId, String pRowIndex, String pColumnId, String pSubId, Object pValue, String pMaskName) throws IllegalArgumentException, QDomainException;

    public void configureFieldValue(String pFieldId, Object pValue) throws QDomainException;

    public void configureFieldValue(String pGridId, String pRowIndex, String pColumnId, String pSubId, Object pValue) throws IllegalArgumentException, QDomainException;

    /**
     * 用fieldID取得該欄位tag裡面的內容值(String)
     * @param pFieldId
     * @return
     * @throws IllegalArgumentException
     */
    public String fetchFieldValue(String pFieldId) throws IllegalArgumentException;
    /**
     * Declares IllegalArgumentException like fetchFieldValue and takes the same field id.
     */
    public String fetchFieldValueAndLebel(String pFieldId) throws IllegalArgumentException;
    /**
     * 用fieldID取得該欄位tag裡面的內容值 or Grid
     * @param pFieldId
     * @return
     * @throws IllegalArgumentException
     */
    public Object fetchFieldValueObject(String pFieldId) throws IllegalArgumentException;

    public List getAttachments();

    public SimpleUser getCreator();

    public String getCreatorOID();

    public FormDefinition getDefinition();

    public String getDefinitionOID();

    /**
     * The DOM, plain, mask and uniform-format getters declare only the unchecked RuntimeException,
     * so serialization failures need no throws clause at call sites.
     */
    public Document getFieldValueAsDOM() throws RuntimeException;

    public String getFieldValues() throws RuntimeException;

    public String getMaskFieldValues() throws RuntimeException;

    public String getFormID();

    /**
     * Rows of the named grid come back as a List, and IllegalArgumentException is declared for the
     * grid id.
     */
    public List getGridValueByID(String pGridId) throws IllegalArgumentException;

    public int getObjectVersion();

    public String getLastModifiedUserOID();

    public String getOID();

    public String getSerialNumber();

    public String getSerialNumberValue();

    public String getSignedFieldValues();

    public String getUniFormatFormFieldValue() throws RuntimeException;

    public String getValueByElementID(String pElementId);

    /**
     * Read-only state queries; markDto, setDtoState and changeDtoState are the state writers in
     * this contract.
     */
    public boolean isAltered();

    public boolean isDeleted();

    public boolean isDto();

    public boolean isNew();

    public void markDto();

    /**
     * Besides setFieldValues and setMaskFieldValues, this is the only setter here that declares an
     * exception.
     */
    public void setAttachmentXML(String pAttachmentXml) throws QRuntimeExcetpion;

    public void setCreator(SimpleUser pCreator);

    public void setCreatorOID(String pCreatorOid);

    public void setDefinition(FormDefinition pDefinition);

    public void setDefinitionOID(String pDefinitionOid);

    public void setDtoState(DtoStateType pDtoState);

    /**
     * Field and mask values are set from serialized strings and may be refused with the checked
     * QDomainException.
     */
    public void setFieldValues(String pFieldValues) throws QDomainException;

    public void setMaskFieldValues(String pMaskFieldValues) throws QDomainException;

    public void setLastModifiedUserOID(String pLastModifiedUserOid);

    public void setObjectVersion(int pObjectVersion);

    public void setOID(String pOid);

    public void setSerialNumber(String pSerialNumber);

    public void setSerialNumberValue(String pSerialNumberValue);

    public void setSignedFieldValues(String pSignedFieldValues);
}
