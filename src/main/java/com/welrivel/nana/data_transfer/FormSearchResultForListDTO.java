/*
 * Row object for a form search result list. Each field holds one column of a matched form, pairing
 * raw keys (form id, process instance and form instance OIDs, requester and related OIDs and ids)
 * with display names, so a list page can show a row without further lookups. Every setter stores
 * its argument as given, with no checks or conversion. Every getter except getSubject returns the
 * stored value unchanged. No serialVersionUID is declared, so the serialized form uses the default
 * identifier Java computes from the class structure.
 */
package com.welrivel.nana.data_transfer;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

import java.io.Serializable;

/**
 * 表單查詢頁面List使用的結果物件>包含查詢結果的必要欄位
 */
public class FormSearchResultForListDTO implements Serializable {
    /**
     * The public no-argument constructor leaves every field null, so a row is filled entirely
     * through the setters in any order.
     */
    public FormSearchResultForListDTO() {
        super();
    }

    /**
     * 表單定義
     */
    private String formId;
    public String getFormId() {
        return formId;
    }
    public void setFormId(String pNewValue) {
        formId = pNewValue;
    }
    
    /**
     * 表單名稱
     */
    private String formName;
    public String getFormName() {
        return formName;
    }
    public void setFormName(String pNewValue) {
        formName = pNewValue;
    }
    
    /**
     * 流程定義id
     */
    private String processPackageId;
    public String getProcessPackageId() {
        return processPackageId;
    }
    public void setProcessPackageId(String pNewValue) {
        processPackageId = pNewValue;
    }
    
    /**
     * 流程定義名稱
     */
    private String processPackageName;
    public String getProcessPackageName() {
        return processPackageName;
    }
    public void setProcessPackageName(String pNewValue) {
        processPackageName = pNewValue;
    }
    
    /**
     * 所屬Process Instance OID
     */
    private String processInstaceOID;
    public String getProcessInstaceOID() {
        return processInstaceOID;
    }
    public void setProcessInstaceOID(String pNewValue) {
        processInstaceOID = pNewValue;
    }
    
    /**
     * requester oid
     */
    private String requesterOID;
    public String getRequesterOID() {
        return requesterOID;
    }
    public void setRequesterOID(String pNewValue) {
        requesterOID = pNewValue;
    }
    
    /**
     * requester id
     */
    private String requesterId;
    public String getRequesterId() {
        return requesterId;
    }
    public void setRequesterId(String pNewValue) {
        requesterId = pNewValue;
    }
    
    /**
     * requester 顯示名稱
     */
    private String requesterName;
    public String getRequesterName() {
        return requesterName;
    }
    public void setRequesterName(String pNewValue) {
        requesterName = pNewValue;
    }
    
    /**
     * 關連資料OID
     */
    private String relationalOID;
    public String getRelationalOID() {
        return relationalOID;
    }
    public void setRelationalOID(String pNewValue) {
        relationalOID = pNewValue;
    }
    
    /**
     * 關連資料人員id
     */
    private String relationalId;
    public String getRelationalId() {
        return relationalId;
    }
    public void setRelationalId(String pNewValue) {
        relationalId = pNewValue;
    }
    
    /**
     * 關連資料顯示名稱
     */
    private String relationalName;
    public String getRelationalName() {
        return relationalName;
    }
    public void setRelationalName(String pNewValue) {
        relationalName = pNewValue;
    }
    
    /**
     * Process 目前狀態
     */
    private ProcessInstanceStateType processCurrentState;
    public ProcessInstanceStateType getProcessCurrentState() {
        return processCurrentState;
    }
    
    /**
     * Form Instance OID
     */
    private String formInstanceOID;
    public String getFormInstanceOID() {
        return formInstanceOID;
    }
    
    /**
     * 取得表單主旨，未設定時傳回空字串
     */
    private String subject;
    /**
     * Lazily replaces a null subject with the empty string and stores it, so after the first call
     * the field itself is no longer null. A later setSubject(null) clears it again, and the next
     * call again returns the empty string.
     */
    public String getSubject() {
        if (subject == null) {
            subject = "";
        }
        return subject;
    }
    
    /**
     * 取得流程序號
     */
    private String processSerialNumber;
    /**
     * Unlike the subject, a serial number that was never set is returned as null.
     */
    public String getProcessSerialNumber() {
        return processSerialNumber;
    }
    
    
    /**
     * 設定Process 目前狀態
     */
    public void setProcessCurrentState(ProcessInstanceStateType pNewValue) {
        processCurrentState = pNewValue;
    }
    
    /**
     * 設定Form Instance OID
     */
    public void setFormInstanceOID(String pNewValue) {
        formInstanceOID = pNewValue;
    }
    
    /**
     * 設定流程主旨
     */
    public void setSubject(String pNewValue) {
        subject = pNewValue;
    }
    
    /**
     * 設定流程序號
     */
    public void setProcessSerialNumber(String pNewValue) {
        processSerialNumber = pNewValue;
    }
}
