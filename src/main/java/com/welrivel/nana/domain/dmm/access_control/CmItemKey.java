/*
 * Identifies a content-manager item by its class, item id and OID, and can be built from the item
 * itself, from an entity, or from explicit parts. Equality rests on the OID when both keys have
 * one and otherwise on item id plus class. Ordering goes by OID, then id, then class name.
 */
package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.dmm.helper.StaticHelper;

import java.io.Serializable;

/**
 *  Key for identification the Access Right Control Item
 *  
 */
public class CmItemKey implements Comparable<CmItemKey>, Serializable {
	private static final long serialVersionUID = 1L;
	
	
	private Class<? extends AbsCmItem> CmItemClazz = null;
	private String cmItemId = null;
	private String OID = null;
	
	
	public CmItemKey(AbsCmItem pCmItem){
		this.CmItemClazz = pCmItem.getClass();
		this.cmItemId = pCmItem.getCmItemId();
		this.OID = pCmItem.getOID();
	}
	public CmItemKey(AbsEntity pEntity){
		// A DefEntity maps to the DefCmItem class and every other entity to LayoutCmItem; the OID
		// taken is the entity's container OID, not its own.
		if(DefEntity.class.isInstance(pEntity) )
			this.CmItemClazz = DefCmItem.class;
		else
			this.CmItemClazz = LayoutCmItem.class;
		
		this.cmItemId = pEntity.getCmItemId();
		this.OID = pEntity.getContainerOID();
	}

	public CmItemKey(Class<? extends AbsCmItem> pCmItemClazz, String pOID, String pId){
		this.CmItemClazz = pCmItemClazz;
		
		this.cmItemId = pId;
		this.OID = pOID;
	}
	
	/**
	 * @param pObj
	 * @return int 
	 */
	public int compareTo(CmItemKey pObj) {
		// Keys that are not equal compare by OID, then id, then class name; a null argument gives
		// 1.
		if(this.equals(pObj)) return 0;
		
		if( pObj != null) {
			int tResult = StaticHelper.compareString(this.getOID(), pObj.getOID());
		
			if(tResult == 0){
				tResult = StaticHelper.compareString(this.getCmItemId(), pObj.getCmItemId());
				if (tResult == 0 )
					tResult = this.getCmItemClazz().getName().compareTo(pObj.getCmItemClazz().getName());
			}
			return tResult;
		}
		return 1;
	}

	public boolean equals(Object pObj) {
		if( pObj instanceof CmItemKey) {
			CmItemKey tKey = (CmItemKey)pObj;
			// When both OIDs are set, only they count and the class and id are ignored. A key
			// whose OID and id are both null equals no key, itself included.
			if(OID != null && tKey.OID != null)
				return this.OID.equals(tKey.OID);
			else if(cmItemId !=null && tKey.cmItemId != null){
				if(cmItemId.equals(tKey.cmItemId))
					return StaticHelper.compareObjectByToString(this.getCmItemClazz(), ((CmItemKey)pObj).getCmItemClazz()) == 0;
				else return false;
			} else
				return false;
		}
		return false;
	}

	public Class<? extends AbsCmItem> getCmItemClazz() {
		return CmItemClazz;
	}

	public String getCmItemId() {
		return cmItemId;
	}

	public String getOID() {
		return OID;
	}

	/**
	 * @return a constant per CmItem type
	 */
	public int hashCode() {
	   int tresult = -1;
		
	       // The hash is one of three fixed values, picked by whether the class is assignable to
	       // DefCmItem, to LayoutCmItem, or to neither, so all keys of one family share a hash.
	       if(DefCmItem.class.isAssignableFrom(CmItemClazz))
	            tresult = 17221722;
	       else if(LayoutCmItem.class.isAssignableFrom(CmItemClazz))
		        tresult = 17221723;
	       else 
	    	    tresult = 17221724;
	       
	       return tresult;	
	}

	/**
	 * 
	 * @param pCmItemId
	 */
	protected void setCmItemId(String pCmItemId) {
		cmItemId = pCmItemId;
	}
	
	/**
	 * 
	 * @param pOid void
	 */
	protected  void setOID(String pOid){
		OID = pOid;
	}

	public String toString(){
		
		// Yields, for example, "CmItemKey:X1(77)", with empty text in place of a null id or OID.
		return this.getClass().getSimpleName() 
				+ ":" 
				+ (this.getCmItemId() != null ? this.getCmItemId() : "")
				+ "("
				+ (this.getOID() != null ? this.getOID() : "")
				+ ")";
	}
	
}
