/*
 * Builds the XML request payloads sent to the AppForm service, reads its replies, turns AppForm
 * form layouts and field values into this system's form definitions, and keeps AppForm activity
 * records. Every outbound call has the same shape: a payload element holding a servicename param
 * and a data param, and the data param's CDATA carries the serialized request built from the small
 * element helpers near the top. Replies arrive as strings, and getCDATAContent and
 * convertMenuDataList cut the CDATA body out by index before parsing it with convertAsDom. Locale
 * mappings come from properties whose names start with "Appform.Locale". Activity records go
 * through the OJB DAO factory, and process instances are looked up through a lazily created
 * PersistentObjectHelper held by the one shared instance.
 */
package com.welrivel.nana.services.sysintegration.appform;

import com.welrivel.nana.data_transfer.appform.MenuDataDTO;
import com.welrivel.nana.domain.form.ClientDeviceType;
import com.welrivel.nana.domain.form.ElementAlignType;
import com.welrivel.nana.domain.form.ElementStyle;
import com.welrivel.nana.domain.form.FormDefinition;
import com.welrivel.nana.domain.form.FormFieldDataType;
import com.welrivel.nana.domain.form.InputControlType;
import com.welrivel.nana.domain.form.InputElementDefinition;
import com.welrivel.nana.domain.form.ListElementDefinition;
import com.welrivel.nana.domain.form.ListItem;
import com.welrivel.nana.domain.sysintegration.appform.AppFormActivityRecord;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopMappingEntity;
import com.welrivel.nana.domain.util.DateTimeUtil;
import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.persistence.LockType;
import com.welrivel.nana.persistence.ObjectNotFoundException;
import com.welrivel.nana.persistence.PersistenceException;
import com.welrivel.nana.persistence.PersistentObjectHelper;
import com.welrivel.nana.services.dao.DAOFactory;
import com.welrivel.nana.services.dao.OJBDAOFactory;
import com.welrivel.nana.services.exception.DAOException;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.configuration.NaNaPropertiesTable;
import com.welrivel.nana.util.configuration.NaNaPropertiesType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.CDATA;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Callers reach this through getInstance. Most builders also call getInstance() for each text node
 * they create, so every call works through the same lazily created object.
 */
public class AppFormUtil {

    /** the logger instance */
    private static final NaNaLog log = NaNaLogFactory.getLog(AppFormUtil.class);

    /**
     * Null until the first getInstance call, then reused for the life of the class.
     */
    private static AppFormUtil Instance = null;

    /**
     * Created on first use by getObjectHelper. It is set back to null after a
     * PersistenceException, so the next lookup starts with a new helper.
     */
    private PersistentObjectHelper objectHelper;

    /**
     * Opening and closing markers that getCDATAContent and convertMenuDataList find by plain
     * string index, not by XML parsing.
     */
    private static final String CDATA_TOKEN1 = "<![CDATA[";

    private static final String CDATA_TOKEN2 = "]]>";

    /**
     * Markers getNewDataSetContent uses to cut the NewDataSet block out of a raw reply, with both
     * tags kept.
     */
    private static final String NEWDATASET_TOKEN1 = "<NewDataSet>";

    private static final String NEWDATASET_TOKEN2 = "</NewDataSet>";

    /**
     * Markers getRootContent uses to cut the root block out of a raw reply, with both tags kept.
     */
    private static final String ROOT_TOKEN1 = "<root>";

    private static final String ROOT_TOKEN2 = "</root>";

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static AppFormUtil getInstance() {
        if (Instance == null) {
            Instance = new AppFormUtil();
        }

        return Instance;
    }

    /**
     * The new document has no root element. convertAsDom returns it for blank input, so callers of
     * either method can get a null from getRootElement.
     */
    public Document createEmptyDocument() throws ParserConfigurationException {

        return DocumentHelper.createDocument();
    }

    /**
     * Root of every outbound request. The callAppForm builders add the servicename param first and
     * the data param last.
     */
    public Element creatPayloadElement() {

        return DocumentHelper.createElement("payload");
    }

    /**
     * Null, empty or whitespace-only input gives an empty document instead of a parse error. Any
     * other text goes to Dom4jUtil.buildXmlDoc, and its failures surface as the declared
     * exceptions.
     */
    public Document convertAsDom(String pStr) throws SystemException,
            DocumentException, ParserConfigurationException {

        if ((pStr == null) || (pStr.trim().equals(""))) {
            return createEmptyDocument();
        }
        return Dom4jUtil.buildXmlDoc(pStr);
    }

    /**
     * Returns the text from the first "<NewDataSet>" through the end of the first "</NewDataSet>",
     * tags included. For "x<NewDataSet><A/></NewDataSet>y" the result is
     * "<NewDataSet><A/></NewDataSet>". If the opening tag is absent, indexOf gives -1 and
     * substring throws StringIndexOutOfBoundsException. A null argument throws
     * NullPointerException at the substring call.
     */
    public String getNewDataSetContent(String pContent) {
        if (log.isDebugEnabled()) {
            log.debug("before get NewDataContent::" + pContent);
        }
        String tRtnString = pContent.substring(
                pContent.indexOf(NEWDATASET_TOKEN1), pContent
                        .indexOf(NEWDATASET_TOKEN2)
                        + NEWDATASET_TOKEN2.length());

        if (log.isDebugEnabled()) {
            log.debug("after get NewDataContent::" + pContent);
        }
        return tRtnString;
    }

    /**
     * Slices like getNewDataSetContent, but from the first "<root>" through the end of the first
     * "</root>". The same missing-tag and null cases apply.
     */
    public String getRootContent(String pContent) {
        if (log.isDebugEnabled()) {
            log.debug("before get root::" + pContent);
        }
        String tRtnString = pContent.substring(
                pContent.indexOf(ROOT_TOKEN1), pContent.indexOf(ROOT_TOKEN2)
                        + ROOT_TOKEN2.length());

        if (log.isDebugEnabled()) {
            log.debug("after get root::" + pContent);
        }
        return tRtnString;
    }

    /**
     * Builds an element of the form <param key="..." type="...">text</param>. Text is added only
     * when it is non-null and non-empty, so passing "" leaves the element bare. The data params
     * rely on this: their only child is the CDATA section added later. dom4j's addAttribute and
     * addText return the element they act on, so reassigning tParamElement keeps the same element.
     */
    public Element creatParamElement(String pKey, String pType,
            String pTextValue) {
        Element tParamElement = DocumentHelper
                .createElement("param");
        tParamElement = tParamElement.addAttribute("key",
                pKey);
        tParamElement = tParamElement.addAttribute("type",
                pType);
        if ((pTextValue != null) && !("".equals(pTextValue))) {
            tParamElement = tParamElement.addText(pTextValue);
        }
        return tParamElement;
    }

    /**
     * Null text becomes "", so a key missing from the caller's map still produces an element with
     * that tag. This keeps the child layout of each request fixed whether or not the value is
     * known.
     */
    public Element createTextNode(String pTag, String pText) {
        if (pText == null) {
            pText = "";
        }
        Element tType = DocumentHelper.createElement(pTag);
        tType.addText(pText);
        return tType;
    }

    /**
     * Produces a payload whose servicename is getMenuData and whose data CDATA holds
     * Request/RequestContent with one ModuleCode element per list entry, in list order. An empty
     * list gives an empty RequestContent. Each entry must be a String, or the cast throws
     * ClassCastException.
     */
    public Object callAppFormToGetMenuData(Map pMap, List pModuleCode) {

        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "getMenuData");
        // The empty text keeps this param bare until the serialized request is added to it as
        // CDATA below.
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tRequest = DocumentHelper.createElement("Request");
        Element tRequestContent = DocumentHelper.createElement("RequestContent");

        Element tModuleCode = null;
        Iterator tIter = pModuleCode.iterator();
        while (tIter.hasNext()) {
            tModuleCode = AppFormUtil.getInstance().createTextNode("ModuleCode",
                    (String) tIter.next());
            tRequestContent.add(tModuleCode);
        }

        tRequest.add(tRequestContent);
        // The request tree is serialized to text and wrapped in CDATA, so it travels as one string
        // inside the data param instead of as nested elements of the payload.
        CDATA tCDATA = DocumentHelper.createCDATA(tRequest.asXML());
        tParam2.add(tCDATA);
        tPayload.add(tParam1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Builds a setUserData payload whose UserData holds UserInfo, AuthData and FieldsData.
     * SuperUser is always Y and the three rights sections are sent empty. Every other UserInfo
     * value is copied from pMap under the same key, and missing keys become empty elements through
     * createTextNode. pMap must contain LoginId, because equals is called on its value and a
     * missing key throws NullPointerException.
     */
    public Object callAppFormToSetSuperUserData(Map<String, String> pMap) {

        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "setUserData");
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tUserData = DocumentHelper.createElement("UserData");

        // UserInfo tag
        Element tUserInfo = DocumentHelper.createElement("UserInfo");

        Element tCompany = AppFormUtil.getInstance().createTextNode(
                "Company", pMap.get("Company"));
        Element tCompanyField = AppFormUtil.getInstance().createTextNode(
                "CompanyField",
                pMap.get("CompanyField"));
        Element tCreateField = AppFormUtil.getInstance().createTextNode(
                "CreateField", pMap.get("CreateField"));
        Element tDataGroup = AppFormUtil.getInstance().createTextNode(
                "DataGroup", pMap.get("DataGroup"));
        // Only the exact, case-sensitive value "administrator" is shortened to "admin". Any other
        // login id is passed through unchanged, whatever its length.
        Element tLoginId;
        // AppForm LoginId can not exceed 10 characters
        if (pMap.get("LoginId").equals("administrator")) {
            tLoginId = AppFormUtil.getInstance().createTextNode(
                    "LoginId", "admin");
            if (log.isInfoEnabled()) {
                log
                        .info("AppForm LoginId can not exceed 10 characters, replaces the 'administrator' with 'admin'");
            }
        } else {
            tLoginId = AppFormUtil.getInstance().createTextNode(
                    "LoginId",
                    pMap.get("LoginId"));
        }

        Element tLoginName = AppFormUtil.getInstance().createTextNode(
                "LoginName", pMap.get("LoginName"));
        Element tEmployeeId = AppFormUtil.getInstance().createTextNode(
                "EmployeeId",
                pMap.get("EmployeeId"));
        Element tDepartmentId = AppFormUtil.getInstance().createTextNode(
                "DepartmentId",
                pMap.get("DepartmentId"));
        Element tDepartmentName = AppFormUtil.getInstance().createTextNode(
                "DepartmentName",
                pMap.get("DepartmentName"));
        Element tSaleRole = AppFormUtil.getInstance().createTextNode(
                "SaleRole", pMap.get("SaleRole"));
        Element tSaleGroupId = AppFormUtil.getInstance().createTextNode(
                "SaleGroupId", pMap.get("SaleGroupId"));
        Element tSaleGroupName = AppFormUtil.getInstance().createTextNode(
                "SaleGroupName",
                pMap.get("SaleGroupName"));
        Element tCustomerLevel = AppFormUtil.getInstance().createTextNode(
                "CustomerLevel",
                pMap.get("CustomerLevel"));
        Element tLanguage = AppFormUtil.getInstance().createTextNode(
                "Language", pMap.get("Language"));
        Element tToken = AppFormUtil.getInstance().createTextNode(
                "TOKEN", pMap.get("TOKEN"));
        Element tLoginTime = AppFormUtil.getInstance().createTextNode(
                "LoginTime", pMap.get("LoginTime"));
        Element tLangCode = AppFormUtil.getInstance().createTextNode(
                "LangCode", pMap.get("LangCode"));
        // Fixed at Y in this builder. callAppFormToSetUserData sets Y only for the administrator
        // login.
        Element tSuperUser = AppFormUtil.getInstance().createTextNode(
                "SuperUser", "Y");
        Element tSessionTime = AppFormUtil.getInstance().createTextNode(
                "SessionTime",
                pMap.get("SessionTime"));
        Element tSubUserInfoClass = AppFormUtil.getInstance()
                .createTextNode("SubUserInfoClass",
                        pMap.get("SubUserInfoClass"));
        Element tAccessibleDataGroup = AppFormUtil
                .getInstance()
                .createTextNode(
                        "AccessibleDataGroup",
                        pMap.get("AccessibleDataGroup"));
        Element tClientIP = AppFormUtil.getInstance().createTextNode(
                "ClientIP", pMap.get("ClientIP"));

        // This is the order of UserInfo children in the serialized request.
        // callAppFormToSetUserData and getUserDataXML use the same order, while
        // convertAppFormActRcdToAppFormMap reads the children back by name, not by position.
        tUserInfo.add(tCompany);
        tUserInfo.add(tCompanyField);
        tUserInfo.add(tCreateField);
        tUserInfo.add(tDataGroup);
        tUserInfo.add(tLoginId);
        tUserInfo.add(tLoginName);
        tUserInfo.add(tEmployeeId);
        tUserInfo.add(tDepartmentId);
        tUserInfo.add(tDepartmentName);
        tUserInfo.add(tSaleRole);
        tUserInfo.add(tSaleGroupId);
        tUserInfo.add(tSaleGroupName);
        tUserInfo.add(tCustomerLevel);
        tUserInfo.add(tLanguage);
        tUserInfo.add(tToken);
        tUserInfo.add(tLoginTime);
        tUserInfo.add(tLangCode);
        tUserInfo.add(tSuperUser);
        tUserInfo.add(tSessionTime);
        tUserInfo.add(tSubUserInfoClass);
        tUserInfo.add(tAccessibleDataGroup);
        tUserInfo.add(tClientIP);

        // AuthData tag
        Element tAuthData = DocumentHelper.createElement("AuthData");
        Element tTaskId = AppFormUtil.getInstance().createTextNode(
                "TaskId", pMap.get("TaskId"));
        // ExecutionRights and DataControl are constants, not read from pMap. TaskId goes into
        // AuthData here and again into FieldsData below.
        Element tExecutionRights = AppFormUtil.getInstance().createTextNode(
                "ExecutionRights", "Y");
        Element tDataControl = AppFormUtil.getInstance().createTextNode(
                "DataControl", "N");
        Element tBasicRights = AppFormUtil.getInstance().createTextNode(
                "BasicRights", "");
        Element tGroupRights = AppFormUtil.getInstance().createTextNode(
                "GroupRights", "");
        Element tOtherGroupPermissions = AppFormUtil.getInstance()
                .createTextNode("OtherGroupPermissions",
                        "");

        tAuthData.add(tTaskId);
        tAuthData.add(tExecutionRights);
        tAuthData.add(tDataControl);
        tAuthData.add(tBasicRights);
        tAuthData.add(tGroupRights);
        tAuthData.add(tOtherGroupPermissions);

        // FieldsData tag
        Element tFieldsData = DocumentHelper.createElement("FieldsData");
        Element tIdentifier = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tTaskId2 = AppFormUtil.getInstance().createTextNode(
                "TaskId", pMap.get("TaskId"));
        // NoVisible and NoEnabled default to "" here. For null, createTextNode would give the same
        // result.
        Element tNoVisible = AppFormUtil.getInstance().createTextNode(
                "NoVisible",
                (pMap.get("NoVisible") == null ? "" : pMap.get("NoVisible")));
        Element tNoEnabled = AppFormUtil.getInstance().createTextNode(
                "NoEnabled",
                (pMap.get("NoEnabled") == null ? "" : pMap.get("NoEnabled")));

        tFieldsData.add(tIdentifier);
        tFieldsData.add(tTaskId2);
        tFieldsData.add(tNoVisible);
        tFieldsData.add(tNoEnabled);

        // add the three xml tag to userdata tag
        tUserData.add(tUserInfo);
        tUserData.add(tAuthData);
        tUserData.add(tFieldsData);

        // The whole UserData tree is serialized once into the CDATA, so later changes to these
        // elements do not reach the payload.
        CDATA tCDATA = DocumentHelper.createCDATA(tUserData.asXML());
        tParam2.add(tCDATA);
        tPayload.add(tParam1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Builds the setUserData payload for an ordinary or an administrator login, and the login id
     * decides the path. "administrator" becomes "admin" and takes the super-user path: SuperUser
     * is Y and the rights sections are empty. Any other id sends SuperUser N and fully filled
     * rights tables. Unlike callAppFormToSetSuperUserData, CreateField and EmployeeId carry the
     * login id instead of their own map entries. LoginId must be in pMap, or equals throws
     * NullPointerException.
     */
    public Object callAppFormToSetUserData(Map<String, String> pMap) {
        String tUserId;
        // AppForm LoginId can not exceed 10 characters
        boolean tIsSuperUser = false;
        if (pMap.get("LoginId").equals("administrator")) {
            // tUserId feeds LoginId, CreateField and EmployeeId below, so the shortened value
            // appears in all three.
            tUserId = "admin";
            // This flag selects SuperUser Y and the empty rights sections further down.
            tIsSuperUser = true;
            if (log.isInfoEnabled()) {
                log
                        .info("AppForm LoginId can not exceed 10 characters, replaces the 'administrator' with 'admin'");
            }
        } else {
            tUserId = pMap.get("LoginId");
        }

        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "setUserData");
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tUserData = DocumentHelper.createElement("UserData");

        // UserInfo tag
        Element tUserInfo = DocumentHelper.createElement("UserInfo");

        Element tCompany = AppFormUtil.getInstance().createTextNode(
                "Company", pMap.get("Company"));
        Element tCompanyField = AppFormUtil.getInstance().createTextNode(
                "CompanyField",
                pMap.get("CompanyField"));
        // Holds the resolved login id, not pMap's CreateField entry.
        Element tCreateField = AppFormUtil.getInstance().createTextNode(
                "CreateField", tUserId);
        Element tDataGroup = AppFormUtil.getInstance().createTextNode(
                "DataGroup", pMap.get("DataGroup"));
        Element tLoginId = AppFormUtil.getInstance().createTextNode(
                "LoginId", tUserId);
        Element tLoginName = AppFormUtil.getInstance().createTextNode(
                "LoginName", pMap.get("LoginName"));
        // Holds the resolved login id, not pMap's EmployeeId entry.
        Element tEmployeeId = AppFormUtil.getInstance().createTextNode(
                "EmployeeId",
                tUserId);
        Element tDepartmentId = AppFormUtil.getInstance().createTextNode(
                "DepartmentId",
                pMap.get("DepartmentId"));
        Element tDepartmentName = AppFormUtil.getInstance().createTextNode(
                "DepartmentName",
                pMap.get("DepartmentName"));
        Element tSaleRole = AppFormUtil.getInstance().createTextNode(
                "SaleRole", pMap.get("SaleRole"));
        Element tSaleGroupId = AppFormUtil.getInstance().createTextNode(
                "SaleGroupId", pMap.get("SaleGroupId"));
        Element tSaleGroupName = AppFormUtil.getInstance().createTextNode(
                "SaleGroupName",
                pMap.get("SaleGroupName"));
        Element tCustomerLevel = AppFormUtil.getInstance().createTextNode(
                "CustomerLevel",
                pMap.get("CustomerLevel"));
        Element tLanguage = AppFormUtil.getInstance().createTextNode(
                "Language", pMap.get("Language"));
        Element tToken = AppFormUtil.getInstance().createTextNode(
                "TOKEN", pMap.get("TOKEN"));
        Element tLoginTime = AppFormUtil.getInstance().createTextNode(
                "LoginTime", pMap.get("LoginTime"));
        Element tLangCode = AppFormUtil.getInstance().createTextNode(
                "LangCode", pMap.get("LangCode"));
        // Y only on the administrator path; every other login sends N.
        Element tSuperUser;
        if (tIsSuperUser) {
            tSuperUser = AppFormUtil.getInstance().createTextNode(
                    "SuperUser", "Y");
        } else {
            tSuperUser = AppFormUtil.getInstance()
                    .createTextNode("SuperUser", "N");
        }
        Element tSessionTime = AppFormUtil.getInstance().createTextNode(
                "SessionTime",
                pMap.get("SessionTime"));
        Element tSubUserInfoClass = AppFormUtil.getInstance()
                .createTextNode("SubUserInfoClass",
                        pMap.get("SubUserInfoClass"));
        Element tAccessibleDataGroup = AppFormUtil
                .getInstance()
                .createTextNode(
                        "AccessibleDataGroup",
                        pMap.get("AccessibleDataGroup"));
        Element tClientIP = AppFormUtil.getInstance().createTextNode(
                "ClientIP", pMap.get("ClientIP"));

        tUserInfo.add(tCompany);
        tUserInfo.add(tCompanyField);
        tUserInfo.add(tCreateField);
        tUserInfo.add(tDataGroup);
        tUserInfo.add(tLoginId);
        tUserInfo.add(tLoginName);
        tUserInfo.add(tEmployeeId);
        tUserInfo.add(tDepartmentId);
        tUserInfo.add(tDepartmentName);
        tUserInfo.add(tSaleRole);
        tUserInfo.add(tSaleGroupId);
        tUserInfo.add(tSaleGroupName);
        tUserInfo.add(tCustomerLevel);
        tUserInfo.add(tLanguage);
        tUserInfo.add(tToken);
        tUserInfo.add(tLoginTime);
        tUserInfo.add(tLangCode);
        tUserInfo.add(tSuperUser);
        tUserInfo.add(tSessionTime);
        tUserInfo.add(tSubUserInfoClass);
        tUserInfo.add(tAccessibleDataGroup);
        tUserInfo.add(tClientIP);

        // AuthData tag
        Element tAuthData = DocumentHelper.createElement("AuthData");
        Element tTaskId = AppFormUtil.getInstance().createTextNode(
                "TaskId", pMap.get("TaskId"));
        Element tExecutionRights = AppFormUtil.getInstance().createTextNode(
                "ExecutionRights", "Y");
        Element tDataControl = AppFormUtil.getInstance().createTextNode(
                "DataControl", "N");
        // Declared here and filled in one of the two branches, so both paths add them to AuthData
        // afterwards in the same order.
        Element tBasicRights;
        Element tGroupRights;
        Element tOtherGroupPermissions;
        // The super-user branch sends the three sections as empty text elements. The other branch
        // builds nested Y/N flag elements under each one.
        if (tIsSuperUser) {
            tBasicRights = AppFormUtil.getInstance().createTextNode(
                    "BasicRights", "");
            tGroupRights = AppFormUtil.getInstance().createTextNode(
                    "GroupRights", "");
            tOtherGroupPermissions = AppFormUtil.getInstance().createTextNode(
                    "OtherGroupPermissions", "");
        } else {
            tBasicRights = DocumentHelper
                    .createElement("BasicRights");
            tGroupRights = DocumentHelper
                    .createElement("GroupRights");
            tOtherGroupPermissions = DocumentHelper
                    .createElement("OtherGroupPermissions");
            // In BasicRights, Query, Modify, Delete, Confirmation, CancelConfirmation, Export,
            // Insert, Voided, Post, UndoPost and Reservations2 are Y. Cost, Price and
            // Reservations3 to 5 are N.
            Element tBasicQuery = AppFormUtil.getInstance().createTextNode(
                    "Query", "Y");
            Element tBasicModify = AppFormUtil.getInstance().createTextNode(
                    "Modify", "Y");
            Element tBasicDelete = AppFormUtil.getInstance().createTextNode(
                    "Delete", "Y");
            Element tBasicConfirmation = AppFormUtil.getInstance().createTextNode(
                    "Confirmation", "Y");
            Element tBasicCancelConfirmation = AppFormUtil.getInstance().createTextNode(
                    "CancelConfirmation", "Y");
            Element tBasicExport = AppFormUtil.getInstance().createTextNode(
                    "Export", "Y");
            Element tBasicCost = AppFormUtil.getInstance().createTextNode(
                    "Cost", "N");
            Element tBasicPrice = AppFormUtil.getInstance().createTextNode(
                    "Price", "N");
            Element tBasicInsert = AppFormUtil.getInstance().createTextNode(
                    "Insert", "Y");
            Element tBasicUploadAttachment;
            // UploadAttachment and Reservations1 are the only BasicRights flags that depend on
            // pMap. They are Y when processType is exactly "Initiate", and N otherwise, including
            // when processType is missing.
            if ("Initiate".equals(pMap.get("processType"))) {
                tBasicUploadAttachment = AppFormUtil.getInstance().createTextNode(
                        "UploadAttachment", "Y");
            } else {
                tBasicUploadAttachment = AppFormUtil.getInstance().createTextNode(
                        "UploadAttachment", "N");
            }
            Element tBasicVoided = AppFormUtil.getInstance().createTextNode(
                    "Voided", "Y");
            Element tBasicPost = AppFormUtil.getInstance().createTextNode(
                    "Post", "Y");
            Element tBasicUndoPost = AppFormUtil.getInstance().createTextNode(
                    "UndoPost", "Y");
            Element tBasicReservations1;
            if ("Initiate".equals(pMap.get("processType"))) {
                tBasicReservations1 = AppFormUtil.getInstance().createTextNode(
                        "Reservations1", "Y");
            } else {
                tBasicReservations1 = AppFormUtil.getInstance().createTextNode(
                        "Reservations1", "N");
            }
            Element tBasicReservations2 = AppFormUtil.getInstance().createTextNode(
                    "Reservations2", "Y");
            Element tBasicReservations3 = AppFormUtil.getInstance().createTextNode(
                    "Reservations3", "N");
            Element tBasicReservations4 = AppFormUtil.getInstance().createTextNode(
                    "Reservations4", "N");
            Element tBasicReservations5 = AppFormUtil.getInstance().createTextNode(
                    "Reservations5", "N");

            // Children are added in the order the flags were created, so this sequence is the tag
            // order inside BasicRights.
            tBasicRights.add(tBasicQuery);
            tBasicRights.add(tBasicModify);
            tBasicRights.add(tBasicDelete);
            tBasicRights.add(tBasicConfirmation);
            tBasicRights.add(tBasicCancelConfirmation);
            tBasicRights.add(tBasicExport);
            tBasicRights.add(tBasicCost);
            tBasicRights.add(tBasicPrice);
            tBasicRights.add(tBasicInsert);
            tBasicRights.add(tBasicUploadAttachment);
            tBasicRights.add(tBasicVoided);
            tBasicRights.add(tBasicPost);
            tBasicRights.add(tBasicUndoPost);
            tBasicRights.add(tBasicReservations1);
            tBasicRights.add(tBasicReservations2);
            tBasicRights.add(tBasicReservations3);
            tBasicRights.add(tBasicReservations4);
            tBasicRights.add(tBasicReservations5);

            // GroupRights allows only Query and sets every other flag to N. Its order differs from
            // BasicRights: Reservations6 to 8 follow CancelConfirmation, and Export, Cost and
            // Price are absent.
            Element tGroupQuery = AppFormUtil.getInstance().createTextNode(
                    "Query", "Y");
            Element tGroupModify = AppFormUtil.getInstance().createTextNode(
                    "Modify", "N");
            Element tGroupDelete = AppFormUtil.getInstance().createTextNode(
                    "Delete", "N");
            Element tGroupConfirmation = AppFormUtil.getInstance().createTextNode(
                    "Confirmation", "N");
            Element tGroupCancelConfirmation = AppFormUtil.getInstance().createTextNode(
                    "CancelConfirmation", "N");
            Element tGroupReservations6 = AppFormUtil.getInstance().createTextNode(
                    "Reservations6", "N");
            Element tGroupReservations7 = AppFormUtil.getInstance().createTextNode(
                    "Reservations7", "N");
            Element tGroupReservations8 = AppFormUtil.getInstance().createTextNode(
                    "Reservations8", "N");
            Element tGroupInsert = AppFormUtil.getInstance().createTextNode(
                    "Insert", "N");
            Element tGroupUploadAttachment = AppFormUtil.getInstance().createTextNode(
                    "UploadAttachment", "N");
            Element tGroupVoided = AppFormUtil.getInstance().createTextNode(
                    "Voided", "N");
            Element tGroupPost = AppFormUtil.getInstance().createTextNode(
                    "Post", "N");
            Element tGroupUndoPost = AppFormUtil.getInstance().createTextNode(
                    "UndoPost", "N");
            Element tGroupReservations1 = AppFormUtil.getInstance().createTextNode(
                    "Reservations1", "N");
            Element tGroupReservations2 = AppFormUtil.getInstance().createTextNode(
                    "Reservations2", "N");
            Element tGroupReservations3 = AppFormUtil.getInstance().createTextNode(
                    "Reservations3", "N");
            Element tGroupReservations4 = AppFormUtil.getInstance().createTextNode(
                    "Reservations4", "N");
            Element tGroupReservations5 = AppFormUtil.getInstance().createTextNode(
                    "Reservations5", "N");
            tGroupRights.add(tGroupQuery);
            tGroupRights.add(tGroupModify);
            tGroupRights.add(tGroupDelete);
            tGroupRights.add(tGroupConfirmation);
            tGroupRights.add(tGroupCancelConfirmation);
            tGroupRights.add(tGroupReservations6);
            tGroupRights.add(tGroupReservations7);
            tGroupRights.add(tGroupReservations8);
            tGroupRights.add(tGroupInsert);
            tGroupRights.add(tGroupUploadAttachment);
            tGroupRights.add(tGroupVoided);
            tGroupRights.add(tGroupPost);
            tGroupRights.add(tGroupUndoPost);
            tGroupRights.add(tGroupReservations1);
            tGroupRights.add(tGroupReservations2);
            tGroupRights.add(tGroupReservations3);
            tGroupRights.add(tGroupReservations4);
            tGroupRights.add(tGroupReservations5);

            // OtherGroupPermissions uses the same eighteen tags in the same order as BasicRights,
            // with every flag N.
            Element tOtherGroupQuery = AppFormUtil.getInstance().createTextNode(
                    "Query", "N");
            Element tOtherGroupModify = AppFormUtil.getInstance().createTextNode(
                    "Modify", "N");
            Element tOtherGroupDelete = AppFormUtil.getInstance().createTextNode(
                    "Delete", "N");
            Element tOtherGroupConfirmation = AppFormUtil.getInstance().createTextNode(
                    "Confirmation", "N");
            Element tOtherGroupCancelConfirmation = AppFormUtil.getInstance().createTextNode(
                    "CancelConfirmation", "N");
            Element tOtherGroupExport = AppFormUtil.getInstance().createTextNode(
                    "Export", "N");
            Element tOtherGroupCost = AppFormUtil.getInstance().createTextNode(
                    "Cost", "N");
            Element tOtherGroupPrice = AppFormUtil.getInstance().createTextNode(
                    "Price", "N");
            Element tOtherGroupInsert = AppFormUtil.getInstance().createTextNode(
                    "Insert", "N");
            Element tOtherGroupUploadAttachment = AppFormUtil.getInstance().createTextNode(
                    "UploadAttachment", "N");
            Element tOtherGroupVoided = AppFormUtil.getInstance().createTextNode(
                    "Voided", "N");
            Element tOtherGroupPost = AppFormUtil.getInstance().createTextNode(
                    "Post", "N");
            Element tOtherGroupUndoPost = AppFormUtil.getInstance().createTextNode(
                    "UndoPost", "N");
            Element tOtherGroupReservations1 = AppFormUtil.getInstance().createTextNode(
                    "Reservations1", "N");
            Element tOtherGroupReservations2 = AppFormUtil.getInstance().createTextNode(
                    "Reservations2", "N");
            Element tOtherGroupReservations3 = AppFormUtil.getInstance().createTextNode(
                    "Reservations3", "N");
            Element tOtherGroupReservations4 = AppFormUtil.getInstance().createTextNode(
                    "Reservations4", "N");
            Element tOtherGroupReservations5 = AppFormUtil.getInstance().createTextNode(
                    "Reservations5", "N");
            tOtherGroupPermissions.add(tOtherGroupQuery);
            tOtherGroupPermissions.add(tOtherGroupModify);
            tOtherGroupPermissions.add(tOtherGroupDelete);
            tOtherGroupPermissions.add(tOtherGroupConfirmation);
            tOtherGroupPermissions.add(tOtherGroupCancelConfirmation);
            tOtherGroupPermissions.add(tOtherGroupExport);
            tOtherGroupPermissions.add(tOtherGroupCost);
            tOtherGroupPermissions.add(tOtherGroupPrice);
            tOtherGroupPermissions.add(tOtherGroupInsert);
            tOtherGroupPermissions.add(tOtherGroupUploadAttachment);
            tOtherGroupPermissions.add(tOtherGroupVoided);
            tOtherGroupPermissions.add(tOtherGroupPost);
            tOtherGroupPermissions.add(tOtherGroupUndoPost);
            tOtherGroupPermissions.add(tOtherGroupReservations1);
            tOtherGroupPermissions.add(tOtherGroupReservations2);
            tOtherGroupPermissions.add(tOtherGroupReservations3);
            tOtherGroupPermissions.add(tOtherGroupReservations4);
            tOtherGroupPermissions.add(tOtherGroupReservations5);
        }

        // AuthData always ends with the three rights sections from whichever branch ran, after
        // TaskId, ExecutionRights and DataControl.
        tAuthData.add(tTaskId);
        tAuthData.add(tExecutionRights);
        tAuthData.add(tDataControl);
        tAuthData.add(tBasicRights);
        tAuthData.add(tGroupRights);
        tAuthData.add(tOtherGroupPermissions);

        // FieldsData tag
        Element tFieldsData = DocumentHelper.createElement("FieldsData");
        Element tIdentifier = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tTaskId2 = AppFormUtil.getInstance().createTextNode(
                "TaskId", pMap.get("TaskId"));
        Element tNoVisible = AppFormUtil.getInstance().createTextNode(
                "NoVisible",
                (pMap.get("NoVisible") == null ? "" : pMap.get("NoVisible")));
        Element tNoEnabled = AppFormUtil.getInstance().createTextNode(
                "NoEnabled",
                (pMap.get("NoEnabled") == null ? "" : pMap.get("NoEnabled")));

        tFieldsData.add(tIdentifier);
        tFieldsData.add(tTaskId2);
        tFieldsData.add(tNoVisible);
        tFieldsData.add(tNoEnabled);

        // add the three xml tag to userdata tag
        tUserData.add(tUserInfo);
        tUserData.add(tAuthData);
        tUserData.add(tFieldsData);

        // Serialized here, after every section is complete, for the same reason as in
        // callAppFormToSetSuperUserData.
        CDATA tCDATA = DocumentHelper.createCDATA(tUserData.asXML());
        tParam2.add(tCDATA);
        tPayload.add(tParam1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Builds a logout or taskIdlogout payload. Both variants send LoginId and ClientIP inside
     * LogoutUserData. Only the task variant, with isTask true, appends Identifier and TaskId after
     * them. Unlike the setUserData builders, LoginId is sent as given, so "administrator" is not
     * shortened here.
     */
    public Element callAppFormToLogoutData(Map<String, String> pMap, boolean isTask) {

        Element tPayload = creatPayloadElement();
        String tMethod = null;
        if (isTask) {
            tMethod = "taskIdlogout";
        } else {
            tMethod = "logout";
        }
        Element tParam1 = creatParamElement("servicename", "string", tMethod);

        Element tParam2 = creatParamElement("data", "xml", "");

        Element tLogoutUserData = DocumentHelper.createElement("LogoutUserData");
        Element tLoginId = AppFormUtil.getInstance().createTextNode("LoginId", pMap.get("LoginId"));
        Element tClientIP = AppFormUtil.getInstance().createTextNode("ClientIP", pMap.get("ClientIP"));

        tLogoutUserData.add(tLoginId);
        tLogoutUserData.add(tClientIP);

        // The same flag that chose the service name also decides whether the task fields are sent,
        // so the two always agree.
        if (isTask) {
            Element tIdentifier = AppFormUtil.getInstance().createTextNode("Identifier", pMap.get("Identifier"));
            Element tTaskId = AppFormUtil.getInstance().createTextNode("TaskId", pMap.get("TaskId"));
            tLogoutUserData.add(tIdentifier);
            tLogoutUserData.add(tTaskId);
        }

        CDATA tCDATA = DocumentHelper.createCDATA(tLogoutUserData.asXML());
        tParam2.add(tCDATA);
        tPayload.add(tParam1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Builds a getTableSchemaCustomXml payload with one TaskId per list entry inside
     * Request/RequestContent. Identifier goes out as an extra param element, not as a plain
     * element. A missing or empty Identifier leaves that param without text. Entries of pTaskIds
     * must be Strings, or the cast throws ClassCastException.
     */
    public Object callAppFormToGetTableSchema(Map pMap, List pTaskIds) {

        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "getTableSchemaCustomXml");
        Element tIdentifier1 = creatParamElement("Identifier", "string",
                ((pMap.get("Identifier") == null) ? "" : ((String) pMap.get("Identifier"))));
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tRequest = DocumentHelper.createElement("Request");
        Element tRequestContent = DocumentHelper.createElement("RequestContent");

        Element tTaskId = null;
        Iterator tIter = pTaskIds.iterator();
        while (tIter.hasNext()) {
            tTaskId = AppFormUtil.getInstance().createTextNode("TaskId",
                    (String) tIter.next());
            tRequestContent.add(tTaskId);
        }

        tRequest.add(tRequestContent);
        CDATA tCDATA = DocumentHelper.createCDATA(tRequest.asXML());
        tParam2.add(tCDATA);
        tPayload.add(tParam1);
        // The payload order is servicename, then Identifier, then data.
        tPayload.add(tIdentifier1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Builds a getFormXml payload. Identifier appears twice: as a plain Identifier child of
     * payload beside the params, and inside RequestContent with Action and ProcessSerialNumber,
     * all taken from pMap. Missing entries become empty elements.
     */
    public Object callAppFormToGetFormXml(Map<String, String> pMap) {

        // <payload>
        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "getFormXml");
        Element tIdentifier1 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tRequest = DocumentHelper.createElement("Request");
        Element tRequestContent = DocumentHelper.createElement("RequestContent");

        // <RequestContent><Identifier></Identifier><Action></Action><ProcessSerialNumber></ProcessSerialNumber></RequestContent>
        Element tIdentifier2 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tAction = AppFormUtil.getInstance().createTextNode("Action",
                pMap.get("Action"));
        Element tProcessSerialNumber = AppFormUtil.getInstance().createTextNode(
                "ProcessSerialNumber", pMap.get("ProcessSerialNumber"));
        tRequestContent.add(tIdentifier2);
        tRequestContent.add(tAction);
        tRequestContent.add(tProcessSerialNumber);

        tRequest.add(tRequestContent);
        CDATA tCDATA = DocumentHelper.createCDATA(tRequest.asXML());
        tParam2.add(tCDATA);

        tPayload.add(tParam1);
        // The plain Identifier sits between the two params, so the payload's children are
        // servicename, Identifier, data.
        tPayload.add(tIdentifier1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Same layout as callAppFormToGetFormXml with servicename getTempFormXml. The difference is
     * that Action is always the literal "04" and any Action in pMap is ignored.
     */
    public Object callAppFormToGetTempFormXml(Map<String, String> pMap) {

        // <payload>
        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "getTempFormXml");
        Element tIdentifier1 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tRequest = DocumentHelper.createElement("Request");
        Element tRequestContent = DocumentHelper.createElement("RequestContent");

        // <RequestContent><Identifier></Identifier><Action></Action><ProcessSerialNumber></ProcessSerialNumber></RequestContent>
        Element tIdentifier2 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tAction = AppFormUtil.getInstance().createTextNode("Action",
                "04");
        Element tProcessSerialNumber = AppFormUtil.getInstance().createTextNode(
                "ProcessSerialNumber", pMap.get("ProcessSerialNumber"));
        tRequestContent.add(tIdentifier2);
        tRequestContent.add(tAction);
        tRequestContent.add(tProcessSerialNumber);

        tRequest.add(tRequestContent);
        CDATA tCDATA = DocumentHelper.createCDATA(tRequest.asXML());
        tParam2.add(tCDATA);

        tPayload.add(tParam1);
        tPayload.add(tIdentifier1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Builds a setSaveStatus payload. RequestContent carries the login and company context as well
     * as the form identity, in the order listed below. Unlike most builders here, it returns
     * Element rather than Object.
     */
    public Element callAppFormToSetSaveStatus(Map<String, String> pMap) {

        // <payload>
        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "setSaveStatus");
        Element tIdentifier1 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tRequest = DocumentHelper.createElement("Request");
        Element tRequestContent = DocumentHelper.createElement("RequestContent");

        // <RequestContent>
        // <LoginId></LoginId>
        // <ClientIP></ClientIP>
        // <CompanyField></CompanyField>
        // <DataGroup></DataGroup>
        // <Identifier></Identifier>
        // <Action></Action>
        // <ProcessSerialNumber></ProcessSerialNumber>
        // <TaskId></TaskId> (only when given)
        // </RequestContent>
        String tLogInIdTxt = pMap.get("LoginId");
        // AppForm LoginId can not exceed 10 characters
        if (tLogInIdTxt != null && tLogInIdTxt.trim().length() > 10) {
            // The length test uses the trimmed value, but the cut is taken from the original
            // string and keeps its first 10 characters. For example, "abcdefghijk" (11 characters)
            // becomes "abcdefghij". A null LoginId skips the cut and becomes an empty element.
            tLogInIdTxt = tLogInIdTxt.substring(0, 10);
        }
        Element tLoginId = AppFormUtil.getInstance().createTextNode("LoginId",
                tLogInIdTxt);
        Element tClientIP = AppFormUtil.getInstance().createTextNode(
                "ClientIP", pMap.get("ClientIP"));
        Element tCompanyField = AppFormUtil.getInstance().createTextNode(
                "CompanyField", pMap.get("CompanyField"));
        Element tDataGroup = AppFormUtil.getInstance().createTextNode(
                "DataGroup", pMap.get("DataGroup"));
        Element tIdentifier2 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tAction = AppFormUtil.getInstance().createTextNode("Action",
                pMap.get("Action"));
        Element tProcessSerialNumber = AppFormUtil.getInstance().createTextNode(
                "ProcessSerialNumber", pMap.get("ProcessSerialNumber"));

        tRequestContent.add(tLoginId);
        tRequestContent.add(tClientIP);
        tRequestContent.add(tCompanyField);
        tRequestContent.add(tDataGroup);
        tRequestContent.add(tIdentifier2);
        tRequestContent.add(tAction);
        tRequestContent.add(tProcessSerialNumber);
        // TaskId is added last, and only when it has non-whitespace content. A blank or missing
        // value leaves out the TaskId element entirely, while the other fields always appear.
        String tTaskId = pMap.get("TaskId");
        if (tTaskId != null
                && tTaskId.trim().length() > 0) {
            Element tTaskIdEle = AppFormUtil.getInstance().createTextNode(
                    "TaskId", tTaskId);
            tRequestContent.add(tTaskIdEle);
        }

        tRequest.add(tRequestContent);
        CDATA tCDATA = DocumentHelper.createCDATA(tRequest.asXML());
        tParam2.add(tCDATA);

        tPayload.add(tParam1);
        tPayload.add(tIdentifier1);
        tPayload.add(tParam2);

        return tPayload;
    }

    /**
     * Builds a getSaveStatus payload with the same shape as callAppFormToGetFormXml: a
     * payload-level Identifier, then Identifier, Action and ProcessSerialNumber from pMap inside
     * RequestContent.
     */
    public Object callAppFormToGetSaveStatus(Map<String, String> pMap) {

        // <payload>
        Element tPayload = creatPayloadElement();
        Element tParam1 = creatParamElement("servicename",
                "string", "getSaveStatus");
        Element tIdentifier1 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tParam2 = creatParamElement("data",
                "xml", "");
        Element tRequest = DocumentHelper.createElement("Request");
        Element tRequestContent = DocumentHelper.createElement("RequestContent");

        // <RequestContent><Identifier></Identifier><Action></Action><ProcessSerialNumber></ProcessSerialNumber></RequestContent>
        Element tIdentifier2 = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tAction = AppFormUtil.getInstance().createTextNode("Action",
                pMap.get("Action"));
        Element tProcessSerialNumber = AppFormUtil.getInstance().createTextNode(
                "ProcessSerialNumber", pMap.get("ProcessSerialNumber"));
        tRequestContent.add(tIdentifier2);
        tRequestContent.add(tAction);
        tRequestContent.add(tProcessSerialNumber);

        tRequest.add(tRequestContent);
        CDATA tCDATA = DocumentHelper.createCDATA(tRequest.asXML());
        tParam2.add(tCDATA);

        tPayload.add(tParam1);
        tPayload.add(tIdentifier1);
        tPayload.add(tParam2);
        return tPayload;
    }

    /**
     * get content form CDATA tag.
     */
    public String getCDATAContent(Object pObj) throws ServiceException {
        // Returns the text between the first "<![CDATA[" and the first "]]>", found by index. For
        // "<a><![CDATA[<X/>]]></a>" the result is "<X/>". If either marker is missing, the indices
        // no longer frame the content and substring can throw StringIndexOutOfBoundsException.
        // Null or a non-String argument throws ServiceException instead.
        String tCDATAContent = "";

        if ((pObj != null) && (pObj instanceof String)) {
            tCDATAContent = pObj.toString();

            // get the content form <![CDATA[ ... ]]>
            tCDATAContent = tCDATAContent.substring(tCDATAContent
                    .indexOf(CDATA_TOKEN1)
                    + CDATA_TOKEN1.length(), tCDATAContent.indexOf(CDATA_TOKEN2));
            return tCDATAContent;
        } else {
            throw new ServiceException(
                    "The parameter 'pObj' can not be null and not String Type.");
        }
    }

    /**
     * Turns a getMenuData reply into a map from MenuID to MenuDataDTO. The CDATA body is cut out
     * of pResult by index and parsed, and its root must contain ResponseContent/NewDataSet. For
     * each name in pModuleList, the NewDataSet children with that tag are read in document order.
     * A menu is kept only if the form-definition DAO's isFormDefDuplicate returns true for its
     * MenuID. A repeated MenuID overwrites the earlier entry.
     */
    public Map convertMenuDataList(String pResult, List pModuleList) throws ServiceException, SystemException {
        // Rejects null and "" up front; a reply without the CDATA markers fails later, in the
        // substring call.
        if (pResult == null || "".equals(pResult)) {
            throw new ServiceException(
                    "the string 'pResult' can not be null or empty string...");
        }
        Document tRtnDoc = null;

        // pResult is replaced by the CDATA body, so both the parse and the debug log below work on
        // the inner XML, not the raw reply.
        pResult = pResult.substring(pResult.indexOf(CDATA_TOKEN1) + CDATA_TOKEN1.length(), pResult.indexOf(CDATA_TOKEN2));
        try {
            tRtnDoc = convertAsDom(pResult);
            if (log.isDebugEnabled()) {
                log.debug("CDATA content:\n" + Dom4jUtil.toPrettyXml(tRtnDoc, 4, true));
                log.debug("pModuleList size:" + pModuleList.size());
            }
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.debug("The input elements(form fields string) is not wellformed! Inputed string : \n" + pResult.replaceAll("><", ">\n<"));
            }
            // Catching Exception also wraps runtime errors from parsing, so every parse failure
            // reaches the caller as one ServiceException carrying the original exception's text.
            throw new ServiceException("The input elements(form fields string) is not wellformed! Exception : " + e);
        }

        Iterator tModuleIter = pModuleList.iterator();
        String tModuleName = "";
        Element tRequestElement = null;
        Element tResponseContentElement = null;
        List tDataSetElements = new ArrayList();
        Iterator tElementIter = null;
        Element tElement = null;
        Map tMenuDataMap = new HashMap();
        MenuDataDTO tMenuDataDTO = null;
        Map tLanguageMap = null;
        String tMenuId = "";
        TiptopMappingEntity tTiptopMappingEntity = null;

        tRequestElement = tRtnDoc.getRootElement();
        Element tResponseElement = tRtnDoc.getRootElement();

        // Throws NullPointerException if the parsed root lacks ResponseContent or that element
        // lacks NewDataSet. An empty CDATA body gives an empty document, whose null root fails the
        // same way.
        Element tNewDataSetElement = tResponseElement.element("ResponseContent")
                .element("NewDataSet");

        // used to check whether the FormDefinition exists
        DAOFactory tFormDefDAOFactory = null;
        tFormDefDAOFactory = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY);
        boolean tFormDefIsDuplicate = false;

        while (tModuleIter.hasNext()) {
            tModuleName = (String) tModuleIter.next();
            // elements(name) returns only direct children with exactly that tag, so module names
            // must match the NewDataSet child tags exactly.
            tDataSetElements = tNewDataSetElement.elements(tModuleName);

            if (log.isDebugEnabled()) {
                log.debug("get the tModuleName:" + tModuleName
                        + ", and the Module size => " + tDataSetElements.size()
                        + "...");
            }

            // A module with no matching rows is skipped before any DAO call.
            if (tDataSetElements.size() == 0) {
                if (log.isDebugEnabled()) {
                    log.debug("the size of Module ('" + tModuleName
                            + "') is zero, then get next module...");
                }
                continue;
            }

            tElementIter = tDataSetElements.iterator();
            while (tElementIter.hasNext()) {

                tElement = (Element) tElementIter.next();
                tMenuId = tElement.elementText("MenuID");

                // skip menus whose FormDefinition does not exist
                if (tFormDefDAOFactory == null) {
                    tFormDefDAOFactory = DAOFactory.getDAOFactory(DAOFactory.OJB_FACTORY);
                }
                try {
                    // One DAO lookup per row. A DAO failure stops the whole conversion with a
                    // ServiceException, and menus already collected are discarded.
                    tFormDefIsDuplicate = tFormDefDAOFactory.getFormDefinitionDAO().isFormDefDuplicate(tMenuId);
                } catch (DAOException e) {
                    log.error(e.getMessage(), e);
                    throw new ServiceException(e);
                }
                // Only menus for which isFormDefDuplicate reports true go into the result. The
                // rest are dropped with a debug message.
                if (tFormDefIsDuplicate == false) {
                    if (log.isDebugEnabled()) {
                        log.debug("WARNING!!!!!!  Can not get tFormDef by ID:" + tMenuId);
                    }
                    continue;
                }

                tMenuDataDTO = new MenuDataDTO();
                tMenuDataDTO.setMenuId(tElement.elementText("MenuID"));
                tMenuDataDTO.setUrl(tElement.elementText("Url"));
                tMenuDataDTO.setParentMenu(tElement.elementText("ParentMenu"));
                tLanguageMap = new HashMap();
                // Fills tLanguageMap from the configured Appform.Locale entries. Each key is a
                // locale string and each value is this row's text for the mapped tag.
                getAppFormLocale(tLanguageMap, tElement);
                tMenuDataDTO.setLanguage(tLanguageMap);

                if (log.isDebugEnabled()) {
                    log.debug("put MenuId ("
                            + tMenuDataDTO.getMenuId() + ") in MenuDataMap");
                }

                // Keyed by MenuID, so when two modules return the same MenuID, the one read later
                // wins.
                tMenuDataMap.put(tMenuDataDTO.getMenuId(), tMenuDataDTO);
            }
        }

        return tMenuDataMap;
    }

    /**
     * Reads every INT_SYS property whose name starts with "Appform.Locale" and splits its value on
     * commas. Part 0 names a child tag of pElement, and part 1 is the key it is stored under. For
     * the value "LabelX,en_US", the map gets "en_US" with the text of pElement's LabelX child, or
     * null if there is none. A value without a comma throws ArrayIndexOutOfBoundsException. The
     * map passed in is filled and returned.
     */
    private Map getAppFormLocale(Map<String, String> pLanguageMap, Element pElement) throws SystemException {

        Properties tNaNaIntSys = null;
        try {
            tNaNaIntSys = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.INT_SYS);
        } catch (SystemException e) {
            // The lookup failure is rewrapped with a message naming the properties file.
            throw new SystemException("Can not find NaNaIntSys.properties...", e);
        }

        // propertyNames includes default properties and has no fixed order. If two values share
        // the same part 1, the one stored last is not predictable.
        Enumeration tAllPropertyNames = tNaNaIntSys.propertyNames();
        List tAppFormLocaleList = new ArrayList();

        while (tAllPropertyNames.hasMoreElements()) {
            String tPropertyName = (String) tAllPropertyNames.nextElement();
            // Only the property name is tested for the prefix; the value is what gets split below.
            if (tPropertyName.startsWith("Appform.Locale")) {
                tAppFormLocaleList.add(tNaNaIntSys.getProperty(tPropertyName));
            }
        }

        String tLocale[] = null;
        Iterator tIter = tAppFormLocaleList.iterator();
        while (tIter.hasNext()) {
            tLocale = ((String) tIter.next()).split(",");
            pLanguageMap.put(tLocale[1], pElement.elementText(tLocale[0]));

            if (log.isDebugEnabled()) {
                log.debug("put locale(" + tLocale[1] + "), value==>" + pElement.elementText(tLocale[0]));
            }
        }

        return pLanguageMap;
    }

    /**
     * Builds the reverse table used when reading form layouts, from the same Appform.Locale
     * property values. Part 0, the AppForm tag name, maps to a Locale built from part 1 split on
     * underscores. For "LabelX,en_US" the entry is "LabelX" with new Locale("en", "US"). The value
     * needs a comma and part 1 needs an underscore, or ArrayIndexOutOfBoundsException is thrown.
     * Anything after a second underscore is ignored.
     */
    public Map getAppFormLocaleTable() throws SystemException {

        Properties tNaNaIntSys = null;
        try {
            tNaNaIntSys = NaNaPropertiesTable.getInstance().getProperties(NaNaPropertiesType.INT_SYS);
        } catch (SystemException e) {
            throw new SystemException("Can not find NaNaIntSys.properties...", e);
        }

        Enumeration tAllPropertyNames = tNaNaIntSys.propertyNames();
        List tAppFormLocaleList = new ArrayList();

        while (tAllPropertyNames.hasMoreElements()) {
            String tPropertyName = (String) tAllPropertyNames.nextElement();
            if (tPropertyName.startsWith("Appform.Locale")) {
                tAppFormLocaleList.add(tNaNaIntSys.getProperty(tPropertyName));
            }
        }

        String[] tLocaleAry = null;
        Locale tLocale = null;
        Map tLocaleMap = new HashMap();
        Iterator tIter = tAppFormLocaleList.iterator();
        while (tIter.hasNext()) {
            tLocaleAry = ((String) tIter.next()).split(",");
            String[] tAry = tLocaleAry[1].split("_");
            tLocale = new Locale(tAry[0], tAry[1]);
            // Keyed by tag name, so updateFormHeadElement and updateFormBodyElement can look up a
            // child element's name directly.
            tLocaleMap.put(tLocaleAry[0], tLocale);
            if (log.isDebugEnabled()) {
                log.debug("put locale(" + tLocaleAry[0] + "), value==>" + tLocale.getCountry());
            }
        }
        return tLocaleMap;
    }

    /**
     * Turns the Head section of an AppForm layout into input definitions, one per child of its
     * Data element. For each item, the first child's text becomes id, name and hint. Each later
     * child whose tag is a key of pLocaleMap, as built by getAppFormLocaleTable, adds a label
     * under that Locale; unknown tags only log a warning. Every definition gets the same fixed
     * type, length, validation flags and single PC style. pHeadElement must have a Data child, or
     * NullPointerException is thrown.
     */
    public List updateFormHeadElement(Element pHeadElement, Map pLocaleMap) {
        List tElementDefinitions = new ArrayList();
        Element tDataElement = pHeadElement.element("Data");
        List tItemElementList = tDataElement.elements();
        Iterator tItemIter = tItemElementList.iterator();
        Element tItemElement = null;
        List tItemChildElementList = new ArrayList();
        InputElementDefinition tInputElementDefinition = null;
        Element ItemChildElement = null;
        Locale tLocale = null;
        Map pZhMap = new HashMap();

        String tElementId = "";
        while (tItemIter.hasNext()) {
            tItemElement = (Element) tItemIter
                    .next();
            tItemChildElementList = tItemElement.elements();
            tInputElementDefinition = new InputElementDefinition();
            // A new label map for each item, so labels never carry over between definitions.
            pZhMap = new HashMap();
            for (int j = 0; j < tItemChildElementList.size(); j++) {
                // Position, not tag name, marks the id: the first child's text is used whatever
                // that child is called.
                if (j == 0) {
                    ItemChildElement = (Element) tItemChildElementList.get(j);
                    tElementId = ItemChildElement.getText();
                    if (log.isDebugEnabled()) {
                        log.debug("Get Element id:" + tElementId);
                    }

                    tInputElementDefinition.setId(tElementId);
                    tInputElementDefinition.setName(tElementId);
                } else {
                    ItemChildElement = (Element) tItemChildElementList.get(j);
                    // Labels are keyed by Locale. Two children that map to the same Locale leave
                    // the later one's text.
                    if (pLocaleMap.containsKey(ItemChildElement.getName())) {
                        tLocale = (Locale) pLocaleMap.get(ItemChildElement.getName());
                        pZhMap.put(tLocale, ItemChildElement.getText());
                    } else {
                        log.warn("Do not set Appform.Locale mapping in file : NaNaIntSys.properties");
                    }

                }
                // These setters run once per child and store the same values each time, so the
                // state after the last pass is what remains. An item with no children skips all of
                // them and is added without id, labels or style.
                tInputElementDefinition.setMultiZhMap(pZhMap);
                tInputElementDefinition.setDataType(FormFieldDataType.STRING);
                tInputElementDefinition
                        .setControlType(InputControlType.INPUT_TEXTAREA);
                tInputElementDefinition.setLength(10);
                tInputElementDefinition.setHint(tElementId);
                tInputElementDefinition.setTextValue(null);
                tInputElementDefinition.setIsRequired(true);
                tInputElementDefinition.setIsValidateDataRequire(true);
                tInputElementDefinition.setIsValidateDataType(true);
                tInputElementDefinition.setIsValidateDataLength(true);

                // Input TextBox 's style
                ArrayList tStyleOfTextBox = new ArrayList();
                ElementStyle tTextBoxStyle = new ElementStyle();
                tTextBoxStyle.setIsShowOnDevice(true);
                tTextBoxStyle.setHeight(200);
                tTextBoxStyle.setWidth(130);
                tTextBoxStyle.setCoordinateX(100);
                tTextBoxStyle.setCoordinateY(200);
                tTextBoxStyle.setAlignType(ElementAlignType.LEFT);
                tTextBoxStyle.setDevice(ClientDeviceType.PC);
                tStyleOfTextBox.add(tTextBoxStyle);
                tInputElementDefinition.setElementStyles(tStyleOfTextBox);
            }
            if (log.isDebugEnabled()) {
                log.debug("add new InputElementDefinition into FormDefinition where ElementID is ==>" + tElementId);
            }
            // Added after all its children are read, so the order of the list follows the Data
            // children.
            tElementDefinitions.add(tInputElementDefinition);
        } // end while
        return tElementDefinitions;
    }

    /**
     * Rebuilds each grid of an AppForm Body section as a ListElementDefinition. For each child of
     * pBodyElement, the BOID text gives the grid id and name. A definition with that id is passed
     * to pFormDefinition.removeElementDefinition, and each child of the grid's Data element
     * becomes one ListItem. The rebuilt grids are returned for the caller to add; this method does
     * not put them back into pFormDefinition. A grid without BOID or Data throws
     * NullPointerException.
     */
    public List updateFormBodyElement(FormDefinition pFormDefinition, Element pBodyElement, Map pLocaleMap) {
        List tElementDefinitions = new ArrayList();

        // 取得所有Grid(table)
        List tGridList = pBodyElement.elements();
        if (log.isDebugEnabled()) {
            log.debug("pFormDefinition  "
                    + pFormDefinition.getId() + "   "
                    + "body item element size = " + tGridList.size());
        }

        Iterator tGridIter = tGridList.iterator();
        Element tBodyItemElement = null;
        Element tDataElement = null;
        List tBodyItemChildList = new ArrayList();
        Element tBodyItemChildElement = null;
        List tItemList = new ArrayList();
        Element tItemElement = null;
        Element tItemChildElement = null;
        String tGridId = "";
        ListElementDefinition tGridElement = null;
        List tGridItemList = new ArrayList();
        ListItem tItem = null;
        Locale tLocale = null;
        Map pZhMap = new HashMap();
        while (tGridIter.hasNext()) {
            tBodyItemElement = (Element) tGridIter.next();
            tGridElement =
                    new ListElementDefinition();
            tGridItemList =
                    new ArrayList();
            // A grid without a BOID child fails here with NullPointerException, before anything is
            // removed.
            tGridId = tBodyItemElement.element("BOID").getText();
            tGridElement.setId(tGridId);
            tGridElement.setName(tGridId);

            // remove the existing grid before it is rebuilt
            pFormDefinition.removeElementDefinition(tGridElement);
            tDataElement = tBodyItemElement.element("Data");
            tBodyItemChildList = tDataElement.elements();

            Iterator tBodyItemChildIter = tBodyItemChildList.iterator();
            while (tBodyItemChildIter.hasNext()) {
                tBodyItemChildElement = (Element) tBodyItemChildIter.next();
                tItemList = tBodyItemChildElement.elements();
                List tGridListItems = new ArrayList();
                tItem = new ListItem();
                // A new label map for each item, so labels never leak from one row to the next.
                pZhMap = new HashMap();

                // As in updateFormHeadElement, the first child's text is the item id, and later
                // children are locale labels looked up by tag name in pLocaleMap.
                for (int j = 0; j < tItemList.size(); j++) {
                    if (j == 0) {
                        tItemChildElement = (Element) tItemList.get(j);
                        tItem.setId(tItemChildElement.getText());
                    } else {
                        tItemChildElement = (Element) tItemList.get(j);
                        // 根據Tiptop locale找FormDefinition Locale
                        if (pLocaleMap.containsKey(tItemChildElement.getName())) {
                            tLocale = (Locale) pLocaleMap.get(tItemChildElement.getName());
                            pZhMap.put(tLocale, tItemChildElement.getText());
                        } else {
                            log.warn("Do not set Appform.Locale mapping in file : NaNaIntSys.properties");
                        }
                    }
                    tItem.setMultiZhMap(pZhMap);

                    // item 內contol
                    InputElementDefinition tGridItemControl =
                            new InputElementDefinition();
                    tGridItemControl.setId("gridItem" + tItem.getId());
                    tGridItemControl.setName("gridItem" + tItem.getId());
                    tGridItemControl.setDataType(FormFieldDataType.STRING);
                    tGridItemControl.setControlType(InputControlType.INPUT);
                    tGridItemControl.setLength(10);
                    tGridItemControl.setIsRequired(false);
                    tGridItemControl.setIsValidateDataRequire(false);
                    tGridItemControl.setIsValidateDataType(false);
                    tGridItemControl.setIsValidateDataLength(false);
                    tItem.setElementDefinition(tGridItemControl);
                    // This sets an empty list on each pass. The collected items are set after this
                    // loop and replace it.
                    tGridElement.setListItems(tGridListItems);
                } // end for
                tGridItemList.add(tItem);

                if (log.isDebugEnabled()) {
                    log.debug("add GridItem["
                            + tItem.getId() + "] " + "into Grid where GridID is ==>" + tGridId);
                }
            }

            // Replaces the placeholder list with the collected items, in Data order.
            tGridElement.setListItems(tGridItemList);

            // Grid 之style
            ElementStyle tGridStyle = new ElementStyle();
            // Every grid gets the same single PC style with a fixed size and position, and both
            // colours set to 0.
            tGridStyle.setIsShowOnDevice(true);
            tGridStyle.setHeight(300);
            tGridStyle.setWidth(500);
            tGridStyle.setCoordinateX(400);
            tGridStyle.setCoordinateY(0);
            tGridStyle.setForegroundColor(0);
            tGridStyle.setBackgroundColor(0);
            tGridStyle.setDevice(ClientDeviceType.PC);

            ArrayList tStyleOfGrid = new ArrayList();
            tStyleOfGrid.add(tGridStyle);
            tGridElement.setElementStyles(tStyleOfGrid);

            // Grids are returned in the order they appear in the body.
            tElementDefinitions.add(tGridElement);
        } // end while
        return tElementDefinitions;
    }

    /**
     * Reshapes a NewDataSet reply into field values. Each child tag is split on "_". The first
     * part names the root element, taken from the first child only. Two parts mean a header row,
     * whose children are copied straight under the root as elements with the same tag, an id
     * attribute equal to the tag, dataType java.lang.String, and the same text. Three parts mean a
     * grid row, grouped by the middle part. Any other part count throws ServiceException.
     */
    public Document convertNewFormFieldValues(Element pNewDataSetElement) throws ServiceException {

        Document tDoc = DocumentHelper.createDocument();
        Element tFieldValuesElement = null;
        List tNewDataSetElementList = pNewDataSetElement.elements();
        Iterator tNewDataSetElementIter = tNewDataSetElementList.iterator();
        Element tDataSetElement = null;

        String[] tArry = new String[0];
        Iterator tIter = null;
        Element tTagElement = null;

        // Both maps are keyed by the middle part of the tag name: tGridMap counts the rows read
        // for each grid, and tGridElementMap holds that grid's element while it is built.
        Map<String, Integer> tGridMap = new HashMap<String, Integer>();
        Integer tItemNum = 0;
        Map<String, Element> tGridElementMap = new HashMap<String, Element>();

        while (tNewDataSetElementIter.hasNext()) {
            tDataSetElement = (Element) tNewDataSetElementIter.next();
            log.debug("convertNewFormFieldValues text" + tDataSetElement.getName());
            tArry = tDataSetElement.getName().split("_");
            // Only the first child's prefix names the root, so children "F_H" and "G_H" both land
            // under F.
            if (tFieldValuesElement == null) {
                tFieldValuesElement = DocumentHelper.createElement(tArry[0]);
                tDoc.add(tFieldValuesElement);
            }

            // Header rows go straight under the root. Grids are held back and attached after the
            // loop.
            if (tArry.length == 2) {
                tIter = tDataSetElement.elements().iterator();
                while (tIter.hasNext()) {
                    tTagElement = (Element) tIter.next();
                    Element tNewTagElement = DocumentHelper.createElement(tTagElement.getName());
                    if (log.isDebugEnabled()) {
                        log.debug("id=" + tTagElement.getName()
                                + ", " + "text=" + tTagElement.getText());
                    }
                    tNewTagElement.addAttribute("id", tTagElement.getName());
                    tNewTagElement.addAttribute("dataType", "java.lang.String");
                    tNewTagElement.setText(tTagElement.getText());
                    tFieldValuesElement.add(tNewTagElement);
                }
            } else if (tArry.length == 3) {
                Element tNewGridElement = null;
                Element tRecordElement = null;
                Element tNewItemElement = null;

                // A later row of a known grid gets the next number. For children "F_G1_R",
                // "F_G1_R", "F_G2_R", the result is grid G1 with records G1_1 and G1_2, and grid
                // G2 with record G2_1, each inside a records element.
                if (tGridMap.containsKey(tArry[1])) {
                    tNewGridElement = tGridElementMap.get(tArry[1]);

                    tItemNum = tGridMap.get(tArry[1]);
                    tItemNum++;
                    tRecordElement = DocumentHelper.createElement("record");
                    tRecordElement.addAttribute("id", tArry[1] + "_" + tItemNum);

                    Iterator tItemIter = tDataSetElement.elements().iterator();
                    while (tItemIter.hasNext()) {
                        Element tItemElement = (Element) tItemIter.next();
                        tNewItemElement = DocumentHelper.createElement("item");
                        tNewItemElement.addAttribute("id", tItemElement.getName());
                        tNewItemElement.addAttribute("dataType", "java.lang.String");
                        tNewItemElement.setText(tItemElement.getText());
                        log.debug("id=" + tItemElement.getName()
                                + ", " + "text=" + tItemElement.getText());
                        tRecordElement.add(tNewItemElement);
                    }
                    tNewGridElement.element("records").add(tRecordElement);
                    tGridElementMap.put(tArry[1], tNewGridElement);
                    tGridMap.put(tArry[1], tItemNum);


                } else {
                    // First row of a new grid: create the grid element with its id attribute and
                    // records child, number this record 1, and remember the grid for later rows.
                    tItemNum = 1;
                    tNewGridElement = DocumentHelper.createElement(tArry[1]);
                    tNewGridElement.addAttribute("id", tArry[1]);
                    Element tRecordsElement = DocumentHelper.createElement("records");
                    tRecordElement = DocumentHelper.createElement("record");
                    tRecordElement.addAttribute("id", tArry[1] + "_" + tItemNum);

                    Iterator tItemIter = tDataSetElement.elements().iterator();
                    while (tItemIter.hasNext()) {
                        Element tItemElement = (Element) tItemIter.next();
                        tNewItemElement = DocumentHelper.createElement("item");
                        tNewItemElement.addAttribute("id", tItemElement.getName());
                        tNewItemElement.addAttribute("dataType", "java.lang.String");
                        tNewItemElement.setText(tItemElement.getText());
                        tRecordElement.add(tNewItemElement);
                    }
                    tRecordsElement.add(tRecordElement);
                    tNewGridElement.add(tRecordsElement);
                    tGridElementMap.put(tArry[1], tNewGridElement);
                    tGridMap.put(tArry[1], tItemNum);
                }
            } else {
                throw new ServiceException(
                        "Error tag name format, the tag name splited by '_' to array that the array length is must be 2 or 3.");
            }
        }
        // Grids are attached only after every row is read, so each grid appears once with all its
        // records. They come from HashMap values, so their order among themselves is not fixed.
        Element tGridElement = null;
        // With no children at all, the root is never created and this loop has nothing to attach,
        // so the returned document is empty.
        Iterator tGridElementIter = tGridElementMap.values().iterator();
        while (tGridElementIter.hasNext()) {
            tGridElement = (Element) tGridElementIter.next();
            tFieldValuesElement.add(tGridElement);
        }

        log.debug("NewFormFieldValues=" + tDoc.asXML());
        return tDoc;
    }

    /**
     * Returns everything after the first underscore: "P01_T05" gives "T05" and "A_B_C" gives
     * "B_C". Null, an id with no underscore, or a trailing underscore each give "".
     */
    public String getTaskId(String pProcessDefinitionId) {
        if (pProcessDefinitionId != null
                && pProcessDefinitionId.indexOf("_") >= 0) {
            String tTaskId = pProcessDefinitionId.substring(pProcessDefinitionId
                    .indexOf("_") + 1,
                    pProcessDefinitionId.length());
            return tTaskId;
        } else {
            return "";
        }
    }

    /**
     * Add AppForm activity record in "AppFormActivityRecord" table .
     * @param pMap(include Identifier, LoginId, Action, ProcessSerialNumber)
     */
    public void addAppFormActivityRecord(Map<String, String> pMap)
            throws ServiceException {
        // Builds the record from pMap and inserts it through the OJB DAO. Identifier, LoginId and
        // Action are copied as given, together with the full UserData XML from getUserDataXML. The
        // modified and created times come from two separate getGMTNow calls.
        AppFormActivityRecord tAppFormActRcd = new AppFormActivityRecord();
        // action "01" does not carry a process serial number
        if (!"01".equals(pMap.get("Action"))) {
            tAppFormActRcd.setProcessSerialNumber(pMap.get("ProcessSerialNumber"));
        }
        tAppFormActRcd.setIdentifier(pMap.get("Identifier"));
        tAppFormActRcd.setUserID(pMap.get("LoginId"));
        tAppFormActRcd.setActionCode(pMap.get("Action"));
        tAppFormActRcd.setActionModifiedTime(DateTimeUtil.getGMTNow());
        // "actionFinished" marks whether the action has been completed
        if ("Y".equals(pMap.get("actionFinished"))) {
            // Only the exact string "Y" marks the record finished. A missing value or any other
            // text stores "N".
            tAppFormActRcd.setActionFinished("Y");
        } else {
            tAppFormActRcd.setActionFinished("N");
        }
        tAppFormActRcd.setDataCreatedTime(DateTimeUtil.getGMTNow());
        // getUserDataXML needs LoginId in pMap. A missing one throws NullPointerException here,
        // before anything is written.
        tAppFormActRcd.setUserDataXML(getUserDataXML(pMap));
        try {
            OJBDAOFactory.getDAOFactory(OJBDAOFactory.OJB_FACTORY)
                    .getAppFormActivityRecordDAO().addAppFormActRcd(tAppFormActRcd);
        } catch (DAOException e) {
            if (log.isInfoEnabled()) {
                log.info("insert AppFormActivityRecord Fail.");
            }
            // The DAO failure is logged at info level and rethrown wrapped, so the caller sees
            // only ServiceException.
            throw new ServiceException(e);
        }
    }

    /**
     * Decide is old AppForm Process Insance or not.
     * Returns false when the process already has an activity record with action code "03".
     * @param pProcessSN(from AppForm)
     */
    public boolean isOldAppFormProcess(String pProcessSN) {
        // The action code is passed as a one-element list, the same form
        // getAppFormActRcdByCondition uses for its actionCode condition.
        Map tConditionMap = new HashMap();
        tConditionMap.put("processSerialNumber", pProcessSN);
        List tActionCodeList = new ArrayList();
        tActionCodeList.add("03");
        tConditionMap.put("actionCode", tActionCodeList);
        Collection tAppFormActRcdCollection = null;
        try {
            tAppFormActRcdCollection =
                    OJBDAOFactory.getDAOFactory(OJBDAOFactory.OJB_FACTORY)
                            .getAppFormActivityRecordDAO()
                            .getAppFormActRcdByCondition(tConditionMap);

        } catch (DAOException e) {
            if (log.isInfoEnabled()) {
                log.info("Can't find AppFormActivityRecord By processSerialNumber:"
                        + pProcessSN);
            }
            // This method declares no throws clause, so ServiceException must be unchecked. A DAO
            // failure propagates instead of returning a boolean.
            throw new ServiceException(e);            
        }
        // A null collection from the DAO counts as no match, so the method returns true.
        if (tAppFormActRcdCollection != null
                && tAppFormActRcdCollection.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * get unfinished AppForm activity records by process serial number and action codes,
     * ordered by creation time.
     * @param pProcessSN(from AppForm)
     * @param pActionCodeList
     */
    public Collection getAppFormActRcdByCondition(String pProcessSN,
            List pActionCodeList) {
        // Condition keys are processSerialNumber, the caller's action code list, actionFinished
        // fixed to "N", and orderByColumn as a one-element list naming dataCreatedTime. The DAO
        // turns this map into its query.
        Map tConditionMap = new HashMap();
        tConditionMap.put("processSerialNumber", pProcessSN);
        tConditionMap.put("actionCode", pActionCodeList);
        tConditionMap.put("actionFinished", "N");
        List tOrderByColumn = new ArrayList();
        tOrderByColumn.add("dataCreatedTime");
        tConditionMap.put("orderByColumn", tOrderByColumn);
        Collection tAppFormActRcdCollection = null;

        try {
            tAppFormActRcdCollection =
                    OJBDAOFactory.getDAOFactory(OJBDAOFactory.OJB_FACTORY)
                            .getAppFormActivityRecordDAO()
                            .getAppFormActRcdByCondition(tConditionMap);
        } catch (DAOException e) {
            if (log.isInfoEnabled()) {
                log.info("Can't find AppFormActivityRecord By processSerialNumber:"
                        + pProcessSN);
            }
            throw new ServiceException(e);
        }
        // Returned as the DAO gives it; callers should expect that it may be empty.
        return tAppFormActRcdCollection;
    }

    /**
     * Update AppForm activity log by Identifier (and Process Serial Number for "03").
     * @param pMap
     */
    public void updateAppFormActRcd(Map<String, String> pMap) {
        // Fills only the fields the update uses: Action, modified time, Identifier and the
        // finished flag. ProcessSerialNumber is added only for action "03". Unlike
        // addAppFormActivityRecord, no user id, user XML or creation time is set. Which row is
        // matched and which columns change is decided by the DAO's updateAppFormActRcd.
        AppFormActivityRecord tAppFormActRcd = new AppFormActivityRecord();
        // only action "03" sets the process serial number
        if ("03".equals(pMap.get("Action"))) {
            tAppFormActRcd.setProcessSerialNumber(pMap.get("ProcessSerialNumber"));
        }
        tAppFormActRcd.setActionCode(pMap.get("Action"));
        tAppFormActRcd.setActionModifiedTime(DateTimeUtil.getGMTNow());
        tAppFormActRcd.setIdentifier(pMap.get("Identifier"));
        // "actionFinished" marks whether the action has been completed
        if ("Y".equals(pMap.get("actionFinished"))) {
            // Same rule as on insert: only "Y" counts as finished.
            tAppFormActRcd.setActionFinished("Y");
        } else {
            tAppFormActRcd.setActionFinished("N");
        }
        try {
            OJBDAOFactory.getDAOFactory(OJBDAOFactory.OJB_FACTORY)
                    .getAppFormActivityRecordDAO().updateAppFormActRcd(tAppFormActRcd);
            if (log.isInfoEnabled()) {
                log.info("update AppFormActivityRecord success.");
            }
        } catch (DAOException e) {
            if (log.isErrorEnabled()) {
                log.error("update AppFormActivityRecord Fail.");
            }
            // Logged at error level, then rethrown wrapped as an unchecked ServiceException.
            throw new ServiceException(e);
        }
    }

    /**
     * Fetch the ProcessInstance by its serial number.
     * 
     * @param pProcessInsSN
     *            serial number of ProcessInstance
     * 
     * @return ProcessInstance which hold the specify serial number
     * 
     * @throws ServiceException
     *             when the ProcessInstance is not found or the lookup fails
     * @throws IllegalArgumentException
     *             if pProcessInsSN is null or empty
     */
    public ProcessInstance fetchProcessInsOIDByProcessInsSN(String pProcessInsSN)
            throws ServiceException {
        // Rejects null or "" before any query. A whitespace-only serial number is still queried.
        if (pProcessInsSN == null || "".equals(pProcessInsSN)) {
            throw new IllegalArgumentException(
                    "Argument pProcessInsSN cannot be null or empty.");
        }

        // The serial number is placed between double quotes in the OQL text and matched against
        // the serialNumber field.
        String tOQL =
                "select o from com.welrivel.nana.domain.workflow_engine.ProcessInstance where serialNumber = \""
                        + pProcessInsSN + "\"";

        ProcessInstance tProcessInstance = null;

        try {
            // Despite the method name, the whole ProcessInstance is returned, and its OID only
            // appears in the log.
            tProcessInstance =
                    (ProcessInstance) getObjectHelper().findSingleton(tOQL,
                            LockType.NOLOCK);
            if (log.isInfoEnabled()) {
                log.info("Fetch ProcessInstance OID:"
                        + tProcessInstance.getOID()
                        + " by ProcessInstance serialNumber:"
                        + pProcessInsSN);
            }
        } catch (ObjectNotFoundException e) {
            // A missing instance gets its own message naming the serial number. Other persistence
            // errors take the next branch.
            throw new ServiceException("Cannot find ProcessInstance by serialNumber:"
                    + pProcessInsSN + ".", e);
        } catch (PersistenceException e) {
            // The helper is dropped so that getObjectHelper builds a new one on the next call,
            // instead of reusing the one that just failed.
            setObjectHelper(null);
            throw new ServiceException("PersistentObjectHelper", "findSingleton()",
                    e);
        }

        return tProcessInstance;
    }

    /**
     * Builds the UserData XML stored with each activity record. It uses the same
     * UserInfo/AuthData/FieldsData layout as callAppFormToSetSuperUserData, with SuperUser fixed
     * to Y, empty rights sections and "administrator" shortened to "admin". The result is a plain
     * string, not wrapped in a payload or CDATA. convertAppFormActRcdToAppFormMap later reads it
     * back by tag name.
     */
    private String getUserDataXML(Map<String, String> pMap) {

        Element tUserData = DocumentHelper.createElement("UserData");

        // UserInfo tag
        Element tUserInfo = DocumentHelper.createElement("UserInfo");

        Element tCompany = AppFormUtil.getInstance().createTextNode(
                "Company", pMap.get("Company"));
        Element tCompanyField = AppFormUtil.getInstance().createTextNode(
                "CompanyField",
                pMap.get("CompanyField"));
        Element tCreateField = AppFormUtil.getInstance().createTextNode(
                "CreateField", pMap.get("CreateField"));
        Element tDataGroup = AppFormUtil.getInstance().createTextNode(
                "DataGroup", pMap.get("DataGroup"));
        // Only the exact value "administrator" is replaced. A missing LoginId throws
        // NullPointerException on equals.
        Element tLoginId;
        // AppForm LoginId can not exceed 10 characters
        if (pMap.get("LoginId").equals("administrator")) {
            tLoginId = AppFormUtil.getInstance().createTextNode(
                    "LoginId", "admin");
            if (log.isInfoEnabled()) {
                log
                        .info("AppForm LoginId can not exceed 10 characters, replaces the 'administrator' with 'admin'");
            }
        } else {
            tLoginId = AppFormUtil.getInstance().createTextNode(
                    "LoginId",
                    pMap.get("LoginId"));
        }
        Element tLoginName = AppFormUtil.getInstance().createTextNode(
                "LoginName", pMap.get("LoginName"));
        Element tEmployeeId = AppFormUtil.getInstance().createTextNode(
                "EmployeeId",
                pMap.get("EmployeeId"));
        Element tDepartmentId = AppFormUtil.getInstance().createTextNode(
                "DepartmentId",
                pMap.get("DepartmentId"));
        Element tDepartmentName = AppFormUtil.getInstance().createTextNode(
                "DepartmentName",
                pMap.get("DepartmentName"));
        Element tSaleRole = AppFormUtil.getInstance().createTextNode(
                "SaleRole", pMap.get("SaleRole"));
        Element tSaleGroupId = AppFormUtil.getInstance().createTextNode(
                "SaleGroupId", pMap.get("SaleGroupId"));
        Element tSaleGroupName = AppFormUtil.getInstance().createTextNode(
                "SaleGroupName",
                pMap.get("SaleGroupName"));
        Element tCustomerLevel = AppFormUtil.getInstance().createTextNode(
                "CustomerLevel",
                pMap.get("CustomerLevel"));
        Element tLanguage = AppFormUtil.getInstance().createTextNode(
                "Language", pMap.get("Language"));
        Element tToken = AppFormUtil.getInstance().createTextNode(
                "TOKEN", pMap.get("TOKEN"));
        Element tLoginTime = AppFormUtil.getInstance().createTextNode(
                "LoginTime", pMap.get("LoginTime"));
        Element tLangCode = AppFormUtil.getInstance().createTextNode(
                "LangCode", pMap.get("LangCode"));
        Element tSuperUser = AppFormUtil.getInstance().createTextNode(
                "SuperUser", "Y");
        Element tSessionTime = AppFormUtil.getInstance().createTextNode(
                "SessionTime",
                pMap.get("SessionTime"));
        Element tSubUserInfoClass = AppFormUtil.getInstance()
                .createTextNode("SubUserInfoClass",
                        pMap.get("SubUserInfoClass"));
        Element tAccessibleDataGroup = AppFormUtil
                .getInstance()
                .createTextNode(
                        "AccessibleDataGroup",
                        pMap.get("AccessibleDataGroup"));
        Element tClientIP = AppFormUtil.getInstance().createTextNode(
                "ClientIP", pMap.get("ClientIP"));

        tUserInfo.add(tCompany);
        tUserInfo.add(tCompanyField);
        tUserInfo.add(tCreateField);
        tUserInfo.add(tDataGroup);
        tUserInfo.add(tLoginId);
        tUserInfo.add(tLoginName);
        tUserInfo.add(tEmployeeId);
        tUserInfo.add(tDepartmentId);
        tUserInfo.add(tDepartmentName);
        tUserInfo.add(tSaleRole);
        tUserInfo.add(tSaleGroupId);
        tUserInfo.add(tSaleGroupName);
        tUserInfo.add(tCustomerLevel);
        tUserInfo.add(tLanguage);
        tUserInfo.add(tToken);
        tUserInfo.add(tLoginTime);
        tUserInfo.add(tLangCode);
        tUserInfo.add(tSuperUser);
        tUserInfo.add(tSessionTime);
        tUserInfo.add(tSubUserInfoClass);
        tUserInfo.add(tAccessibleDataGroup);
        tUserInfo.add(tClientIP);

        // AuthData tag
        Element tAuthData = DocumentHelper.createElement("AuthData");
        Element tTaskId = AppFormUtil.getInstance().createTextNode(
                "TaskId", pMap.get("TaskId"));
        Element tExecutionRights = AppFormUtil.getInstance().createTextNode(
                "ExecutionRights", "Y");
        Element tDataControl = AppFormUtil.getInstance().createTextNode(
                "DataControl", "N");
        // Empty rights sections here mean these keys come back from
        // convertAppFormActRcdToAppFormMap as empty strings.
        Element tBasicRights = AppFormUtil.getInstance().createTextNode(
                "BasicRights", "");
        Element tGroupRights = AppFormUtil.getInstance().createTextNode(
                "GroupRights", "");
        Element tOtherGroupPermissions = AppFormUtil.getInstance()
                .createTextNode("OtherGroupPermissions",
                        "");

        tAuthData.add(tTaskId);
        tAuthData.add(tExecutionRights);
        tAuthData.add(tDataControl);
        tAuthData.add(tBasicRights);
        tAuthData.add(tGroupRights);
        tAuthData.add(tOtherGroupPermissions);

        // FieldsData tag
        Element tFieldsData = DocumentHelper.createElement("FieldsData");
        Element tIdentifier = AppFormUtil.getInstance().createTextNode(
                "Identifier", pMap.get("Identifier"));
        Element tTaskId2 = AppFormUtil.getInstance().createTextNode("TaskId",
                pMap.get("TaskId"));
        Element tNoVisible = AppFormUtil.getInstance().createTextNode(
                "NoVisible",
                (pMap.get("NoVisible") == null ? "" : pMap.get("NoVisible")));
        Element tNoEnabled = AppFormUtil.getInstance().createTextNode(
                "NoEnabled",
                (pMap.get("NoEnabled") == null ? "" : pMap.get("NoEnabled")));

        tFieldsData.add(tIdentifier);
        tFieldsData.add(tTaskId2);
        tFieldsData.add(tNoVisible);
        tFieldsData.add(tNoEnabled);

        // add the three xml tag to userdata tag
        tUserData.add(tUserInfo);
        tUserData.add(tAuthData);
        tUserData.add(tFieldsData);

        // Serialized without an XML declaration, because asXML on an element writes only that
        // element.
        return tUserData.asXML();
    }

    /**
     * Convert AppFormActivityRecord instance to AppForm Map.
     * @param pAppFormActRcd AppForm activity record
     * @return App form information by Map
     */
    public Map convertAppFormActRcdToAppFormMap(
            AppFormActivityRecord pAppFormActRcd) {
        Map tAppFormMap = new HashMap();
        Document tDocument = null;

        //create Element instance, use Dom4j to operation XML data
        try {
            // Each parse exception type is wrapped separately in a ServiceException that names the
            // exception kind and the conversion step.
            tDocument = convertAsDom(pAppFormActRcd.getUserDataXML());
        } catch (SystemException e) {
            throw new ServiceException("SystemException",
                    "ConvertUserDataXMLToAppFormMap()", e);
        } catch (DocumentException e) {
            throw new ServiceException("DocumentException",
                    "ConvertUserDataXMLToAppFormMap()", e);
        } catch (ParserConfigurationException e) {
            throw new ServiceException("ParserConfigurationException",
                    "ConvertUserDataXMLToAppFormMap()", e);
        }
        tDocument.getText();
        Element tRootElement = tDocument.getRootElement();

        // get  UserInfo Element  information
        Element tUserInfoElement = Dom4jUtil.findElementByName(tRootElement,
                "UserInfo");
        Iterator tUserInfoIt = tUserInfoElement.elementIterator();
        // Each child's text is stored under its tag name. A tag repeated within a section keeps
        // its last value.
        while (tUserInfoIt.hasNext()) {
            Element tElementNode = (Element) tUserInfoIt.next();
            tAppFormMap.put(tElementNode.getName(), tElementNode.getText());
        }

        // get AuthData Element information
        Element tAuthDataElement = Dom4jUtil.findElementByName(tRootElement,
                "AuthData");
        Iterator tAuthDataIt = tAuthDataElement.elementIterator();
        // AuthData's TaskId is stored here and then replaced by FieldsData's TaskId in the next
        // loop.
        while (tAuthDataIt.hasNext()) {
            Element tElementNode = (Element) tAuthDataIt.next();
            tAppFormMap.put(tElementNode.getName(), tElementNode.getText());
        }

        // get FiledsData Element information
        Element tFiledsDataElement = Dom4jUtil.findElementByName(tRootElement,
                "FieldsData");
        Iterator tFiledsDataIt = tFiledsDataElement.elementIterator();
        while (tFiledsDataIt.hasNext()) {
            Element tElementNode = (Element) tFiledsDataIt.next();
            tAppFormMap.put(tElementNode.getName(), tElementNode.getText());
        }

        // Put other information into Map object
        tAppFormMap.put("Identifier", pAppFormActRcd.getIdentifier());
        // Taken from the record, not the XML, because getUserDataXML does not write Action into
        // the stored XML.
        tAppFormMap.put("Action", pAppFormActRcd.getActionCode());

        // Process Serial Number
        tAppFormMap.put("ProcessSerialNumber",
                pAppFormActRcd.getProcessSerialNumber());
        return tAppFormMap;
    }

    /**
     * Creates the helper on first use and again after setObjectHelper(null); otherwise it returns
     * the cached one.
     */
    private PersistentObjectHelper getObjectHelper() {
        if (objectHelper == null) {
            objectHelper = new PersistentObjectHelper();
        }

        return objectHelper;
    }

    /**
     * In this class it is called only with null, after a persistence failure, to force a new
     * helper.
     */
    private void setObjectHelper(PersistentObjectHelper pNewValue) {
        objectHelper = pNewValue;
    }

}
