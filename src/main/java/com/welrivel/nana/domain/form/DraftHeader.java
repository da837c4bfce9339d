/*
 * Holds the header of a saved draft: the process name, version and package it belongs to, its
 * owner, a subject and a last-saved timestamp, plus the Draft objects under it. The drafts
 * collection is created lazily on first access. It is a HashSet when the object is a DTO and
 * otherwise a ManageableSet loaded by reflection. addDraft links each new member back to this
 * header through setContainer, and findDraft scans the same collection by id.
 */
package com.welrivel.nana.domain.form;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DraftHeader extends PersistentObject {

    private int processVersion;
    private String processName;
    private String processPackageOID;
    private String ownerOID;
    private String subject;
    private Collection drafts;
    private Timestamp lastSavedTime;

    //setter & getter
    public int getProcessVersion() {
        return processVersion;
    }
    public void setProcessVersion(int pNewValue) {
        this.processVersion = pNewValue;
    }
    
    public String getProcessName() {
        return processName;
    }
    public void setProcessName(String pNewValue) {
        this.processName = pNewValue;
    }
    
    public String getProcessPackageOID() {
        return processPackageOID;
    }
    public void setProcessPackageOID(String pNewValue) {
        this.processPackageOID = pNewValue;
    }
    
    public String getOwnerOID() {
        return ownerOID;
    }    
    public void setOwnerOID(String pNewValue) {
        this.ownerOID = pNewValue;
    }
    
    public String getSubject() {
        // A null subject is replaced by an empty string and stored that way, so this getter never
        // returns null.
        if(subject==null) subject="";
        return subject;
    }    
    public void setSubject(String pNewValue) {
        this.subject=pNewValue;
    }
    
    public Collection getDrafts() {
        if(drafts==null){
            if (super.isDto()) {
                //service端 実装はHashSetを使う
                drafts = new HashSet();
            } else {
                try {
                    // The class is loaded by name through reflection, and any failure to find or
                    // instantiate it is rethrown unchecked, so the first getDrafts call can fail
                    // at runtime.
                    drafts = (Collection)Class.forName("com.welrivel.nana.persistence.collections.ManageableSet").newInstance();
                } catch (Exception ex) {
                    throw new RuntimeException("Fail to initialize collection-attribute.", ex);
                }
            }            
        }
        return this.drafts;
    }
    public void setDrafts(Collection pNewValue) {
        this.drafts = pNewValue;
    }
    public void addDraft(Draft pMember){
        if(pMember == null) throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
        // Membership is decided by the collection's contains. A duplicate is only logged at debug
        // level; it is neither added again nor re-linked.
        if(this.getDrafts().contains(pMember)){
            //既に追加されている場合は処理をしない
            String tKeyValue=pMember.getOID();
            log.debug("The argument 'pMember' is duplicate. The key value of 'pMember' is "+tKeyValue);
        }else{
            this.getDrafts().add(pMember);
            pMember.setContainer(this);
        }        
    }    
    public void removeDraft(Draft pMember){
        if(pMember==null) throw new IllegalArgumentException("The argument 'pMember' cannot be null");
        boolean tResult = getDrafts().remove(pMember);
        if(tResult == false){
            String tKeyValue=pMember.getOID();
            log.debug("The argument 'pMember' does not exist. The key of the 'pMember' is " + tKeyValue);
        }         
    }
  
    public Timestamp getLastSavedTime(){
        return this.lastSavedTime;
    }
    public void setLastSavedTime(Timestamp pNewValue){
        this.lastSavedTime=pNewValue;
    }
 
    /*
     * IDが一致するDraftを返す(複数一致する場合は最後のもの、なければnull)
     */
    public Draft findDraft(java.lang.String pId){
        java.util.Iterator tIterDrafts = this.getDrafts().iterator();
        Draft tDraft=null,tTmpDraft=null;
        while(tIterDrafts.hasNext()){
            tTmpDraft=(Draft)tIterDrafts.next();
            // Later matches overwrite earlier ones, so when several drafts share an id the result
            // is the one met last in the collection's iteration order, which for a HashSet is not
            // insertion order.
            if(tTmpDraft.getId().equals(pId)){
                tDraft=tTmpDraft;
            }
        }
        return tDraft;
    } 
}
