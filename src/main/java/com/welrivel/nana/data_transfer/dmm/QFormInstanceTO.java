/*
 * Transfer form of a form instance, holding a list of attachments and a set of form values under
 * an OID. Both collections are created lazily by their getters, so add, find, remove and toString
 * never see null. setAttachments and setValues can still install null, and the next getter call
 * then replaces it with an empty collection. Two instances are equal when they are the same object
 * or share a non-null OID with any IQFormInstance, and hashCode follows that. Removing a member
 * clears its container link only when that link points at this instance.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.domain.attachment.QAttachmentInstance;
import com.welrivel.nana.domain.workflow_engine.IQFormInstance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Form Instance TO
 */
public class QFormInstanceTO implements IQFormInstance {

  private static final long serialVersionUID = 1L;
  
  private int objectVersion;
  
  private String OID;
  
  /**
   * A list, so the same attachment may be added twice; remove drops only the first equal element.
   */
  private List<QAttachmentInstance> attachments;
  
  /**
   * A HashSet, so adding a value equal to one already present leaves the set unchanged and
   * addValue gives no sign of it.
   */
  private Set<QFormValueTO> values;
  
  public void addAttachment(QAttachmentInstance pMember) throws IllegalArgumentException {

	if (pMember == null) {
	  throw new IllegalArgumentException("The argument 'pMember' cannot be null.");
	}
    this.getAttachments().add(pMember);
  }

  /**
   * @exception IllegalArgumentException : pValue is null
   */
  public void addValue(QFormValueTO pValue) throws IllegalArgumentException {
    
    if(pValue == null){
      throw new IllegalArgumentException("QFormValue to add into QFormInstanceTO can not be null!");
    }
    
    this.getValues().add(pValue);
  }
  
  /**
   * When the two objects differ, equality rests on OID: with this OID null and the other "x",
   * "x".equals(null) is false, and when the other OID is null the result is false.
   */
  public boolean equals(Object pObject){
  	boolean tRtn = super.equals(pObject);
  	if(tRtn){
  		return tRtn;
  	}else if(pObject instanceof IQFormInstance){
  		if(((IQFormInstance) pObject).getOID()==null ){
  			return false;
  		}
         tRtn = ((IQFormInstance) pObject).getOID().equals(this.getOID());
         return tRtn;
    } else {
      return false;
    }
  }

  public int hashCode(){
    // Consistent with equals: OID-based when set, identity-based otherwise.
    return this.getOID() != null ? this.getOID().hashCode() : super.hashCode();
  }

  /**
   * A null or blank id such as "  " yields an empty list; otherwise a new list of matching
   * attachments is built in list order, and attachments whose layout id is null never match.
   */
  public List<QAttachmentInstance> findAttachmentsByLayoutCmItemId(String pLayoutCmItemId) {
    if(pLayoutCmItemId == null || pLayoutCmItemId.trim().length() <= 0){
      // The returned list is immutable, so callers that add to this result get
      // UnsupportedOperationException.
      return Collections.emptyList();
    }
    List<QAttachmentInstance> tResult = new ArrayList<QAttachmentInstance>();
    QAttachmentInstance tAtt;
    for(Iterator<QAttachmentInstance> it = this.getAttachments().iterator(); it.hasNext(); ){
      tAtt = it.next();
      if(pLayoutCmItemId.equals(tAtt.getLayoutCmItemId())){
        tResult.add(tAtt);
      }
    }
    return tResult;
  }
  
  /**
   * Returns the first value whose cmItemId matches, or null; HashSet iteration order is
   * unspecified, so when two values share an id, which one comes back is not fixed.
   */
  public QFormValueTO findFormValueByDefCmItemId(String pDefCmItemId) {
    if(pDefCmItemId == null || pDefCmItemId.trim().length() <= 0){
      return null;
    }
    QFormValueTO tValue;
    for(Iterator<QFormValueTO> it = this.getValues().iterator(); it.hasNext(); ){
      tValue= it.next();
      if(pDefCmItemId.equals(tValue.getCmItemId())){
        return tValue;
      }
    }
    return null;
  }

  public List<QAttachmentInstance> getAttachments() {
    if(attachments == null){
      attachments = new ArrayList<QAttachmentInstance>();
    }
    return this.attachments;
  }

  public int getObjectVersion() {
    return this.objectVersion;
  }

  public String getOID() {
    return this.OID;
  }

  public Set<QFormValueTO> getValues() {
    if(values == null){
      values = new HashSet<QFormValueTO>();
    }
    return this.values;
  }

  public boolean removeAttachment(QAttachmentInstance pMember) {
    if(pMember == null){
      return false;
    }
    boolean tHasIt = (this.getAttachments().remove(pMember));
    // The link is cleared only when this OID is set and equals the member's containerOID, so an
    // instance with no OID never changes the removed member.
    if(tHasIt && this.OID != null && this.OID.equals(pMember.getContainerOID())){
      pMember.setContainerOID(null);
    }
    return tHasIt; 
  }

  public boolean removeValue(QFormValueTO pValue) {
    if(pValue == null){
      return false;
    }
    boolean tHasIt = (this.getValues().remove(pValue));
    // Uses the same ownership test as removeAttachment before calling detach.
    if(tHasIt && this.OID != null && this.OID.equals(pValue.getContainerOID())){
      pValue.detach();
    }
    return tHasIt;
  }

  public void setAttachments(List<QAttachmentInstance> pAttachments) {
    this.attachments = pAttachments;
  }

  public void setObjectVersion(int pObjectVersion) {
    this.objectVersion = pObjectVersion;
  }

  public void setOID(String pOid) {
    this.OID = pOid;
  }

  public void setValues(Set<QFormValueTO> pValues) {
    this.values = pValues;
  }
  
  public String toString(){
    // The text begins with the platform line separator, for example a newline, then
    // "QFormInstanceTO(abc)", then one line each with the value count and the attachment count.
    String SYS_LINE_SEPARATOR = System.getProperty("line.separator");
    StringBuilder tMsg = new StringBuilder(SYS_LINE_SEPARATOR);
    tMsg.append(this.getClass().getSimpleName());
    if(this.getOID() != null){
      tMsg.append('(').append(this.getOID()).append(')');
    }
    tMsg.append(SYS_LINE_SEPARATOR);
    
    tMsg.append("   Value      size:").append(this.getValues().size()).append(SYS_LINE_SEPARATOR);
    tMsg.append("   Attachment size:").append(this.getAttachments().size()).append(SYS_LINE_SEPARATOR);
    return tMsg.toString();
  }

}
