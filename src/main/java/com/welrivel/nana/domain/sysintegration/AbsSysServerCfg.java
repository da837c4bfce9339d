/*
 * Holds one server's configuration: a required ID, a description, a default flag and a sorted
 * key-value map created on first use. Instances sort by ID, then by default flag, then by map
 * size, and print as their ID.
 */
package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public abstract class AbsSysServerCfg implements Serializable, Comparable {
   private static final long serialVersionUID = 1L;
   private String serverID;

   private String description;

   /**
    * Created lazily as a TreeMap, so all keys must be mutually comparable.
    */
   private Map serverCfg;

   private boolean isDefault = false;

   public void putCfgValue(Comparable pKey, Object pValue) {
      this.getServerCfg().put(pKey, pValue);
   }

   public void removeCfgValue(Object pKey) {
      this.getServerCfg().remove(pKey);
   }

   public Object getCfgValue(Comparable pKey) {
      return this.getServerCfg().get(pKey);
   }

   public boolean isDefault() {
      return isDefault;
   }

   public void setDefault(boolean pIsDefault) {
      this.isDefault = pIsDefault;
   }

   public Map getServerCfg() {
      if (serverCfg == null) {
         serverCfg = new TreeMap();
      }
      return serverCfg;
   }

   public void setServerCfg(Map pServerCfg) {
      this.serverCfg = pServerCfg;
   }

   public String getServerID() {
      // An unset ID reads as the empty string and is stored as such, so compareTo and toString
      // never see null.
      if (serverID == null) {
         serverID = "";
      }
      return serverID;
   }

   public void setServerID(String pServerID) {
      // Null, empty or whitespace-only IDs throw IllegalArgumentException and leave the previous
      // ID in place.
      if (pServerID != null && pServerID.trim().length() > 0) {
         this.serverID = pServerID;
      }
      else {
         throw new IllegalArgumentException("Server ID can not be null neither empty.");
      }
   }

   public int compareTo(Object pObj) {
      if (pObj instanceof AbsSysServerCfg) {
         // When IDs and default flags are equal, the instance with more config entries sorts
         // later; for example, sizes 3 against 2 return 1.
         int i = this.getServerID().compareTo(((AbsSysServerCfg)pObj).getServerID());
         if (i == 0) {
            //如果之前被设置为Default，那么其肯定要比同ID的非Default更大
            if (isDefault != ((AbsSysServerCfg)pObj).isDefault()) {
               return isDefault ? 1 : -1;
            }
            if (this.getServerCfg().size() > ((AbsSysServerCfg)pObj).getServerCfg().size()) {
               return 1;
            }
            else if (this.getServerCfg().size() < ((AbsSysServerCfg)pObj).getServerCfg().size()) {
               return -1;
            }
            else {
               return 0;
            }
         }
         else {
            return i;
         }

      }
      else {
         // Any other object, including null, compares as smaller than this one.
         return 1;
      }
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String pDescription) {
      this.description = pDescription;
   }

   public String toString() {
      return this.getServerID();
   }

   public boolean containsCfgKey(Object pObj) {
      return this.getServerCfg().containsKey(pObj);
   }
}
