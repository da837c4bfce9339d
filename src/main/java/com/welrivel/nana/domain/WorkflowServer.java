/*
 * A persistent record of one workflow server: its id, application and web server addresses, a
 * default document server held both by OID and as an object, a default flag, and the OID of the
 * configuration that contains it.
 */
package com.welrivel.nana.domain;

import com.welrivel.nana.domain.document.DocServer;

public class WorkflowServer extends PersistentObject {

    /** 儲存實體工作伺服器的名稱 */
    private String id;
    
    /**
     * Set independently of defaultDocServer; the setters do not keep the OID and the object in
     * step.
     */
    private String defaultDocServerOID;

    private DocServer defaultDocServer;

    /** 實體工作伺服器的IP位址 */
    private String appServerAddress;
    
    /** Web 位址 */    
    private String webServerAddress;
    
    /**
     * SystemConfig.addWorkflowServer fills this in with the configuration's OID, and removal does
     * not clear it.
     */
    private String containerOID;
    
    /** 是否預設的工作伺服器 */
    private boolean isDefault;

    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }
    
    /**
     * @param pNewValue The id to set.
     */    
    public void setId(String pNewValue) {
        id = pNewValue;
    }   

    public String getDefaultDocServerOID() {
        return defaultDocServerOID;
    }
    public void setDefaultDocServerOID(String pNewValue) {
        this.defaultDocServerOID = pNewValue;
    }
    
    public DocServer getDefaultDocServer() {
        return defaultDocServer;
    }
    public void setDefaultDocServer(DocServer pNewValue) {
        this.defaultDocServer = pNewValue;
    }

    /**
     * @param pNewValue
     */
    public void setAppServerAddress(String pNewValue) {
        this.appServerAddress = pNewValue;
    }
    
    public String getAppServerAddress() {
        return appServerAddress;
    }
    
    public void setWebServerAddress(String pNewValue) {
        this.webServerAddress = pNewValue;
    }

    public String getWebServerAddress() {
        return webServerAddress;
    }    
    
    public String getContainerOID() {
        return containerOID;
    }
    /**
     * @param pNewValue
     */    
    public void setContainerOID(String pNewValue) {
        containerOID = pNewValue;
    }
    
    /**
     * @return Returns the isDefault.
     */
    public boolean getIsDefault() {
        // SystemConfig.getDefaultWorkflowServer chooses a server by this flag, and nothing here
        // stops several servers from having it set.
        return isDefault;
    }
    /**
     * @param pNewValue The isDefault to set.
     */
    public void setIsDefault(boolean pNewValue) {
        this.isDefault = pNewValue;
    }
}
