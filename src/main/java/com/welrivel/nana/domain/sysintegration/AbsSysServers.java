/*
 * Keeps server configurations in a map sorted by server ID and tracks which of them is the
 * default; setDefaultServer sets the flag on the named entry and clears it on all others.
 * Subclasses decide through isAddable which servers may join and through generateDefaultServer
 * what to create when no default exists.
 */
package com.welrivel.nana.domain.sysintegration;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class AbsSysServers implements Serializable {
   private SortedMap serverMap;

   public abstract boolean isAddable(AbsSysServerCfg pServer);

   public AbsSysServerCfg getDefaultServer() {
      // Scans in ascending ID order and returns the first entry flagged as default.
      for (Iterator it = this.getServerMap().keySet().iterator(); it.hasNext();) {
         Object tKey = it.next();
         AbsSysServerCfg tServer = (AbsSysServerCfg)this.getServerMap().get(tKey);
         if (tServer.isDefault()) {
            return tServer;
         }
      }
      // With no default present, a generated server is added and marked default, and this call
      // returns the entry held under its ID, if any. A later call returns that server only if
      // isAddable accepted it.
      AbsSysServerCfg tCfg = this.generateDefaultServer();
      this.addServer(tCfg);
      this.setDefaultServer(tCfg.getServerID());
      return (AbsSysServerCfg)this.getServerMap().get(tCfg.getServerID());
   }

   public void setDefaultServer(String pServerID) {
      // An unknown ID changes no flag, so the current default stays as it is.
      if (!this.getServerMap().containsKey(pServerID)) {
         return;
      }
      for (Iterator it = this.getServerMap().keySet().iterator(); it.hasNext();) {
         Object tKey = it.next();
         AbsSysServerCfg tServer = (AbsSysServerCfg)this.getServerMap().get(tKey);
         if (tKey.equals(pServerID)) {
            tServer.setDefault(true);
         }
         else {
            tServer.setDefault(false);
         }
      }
   }

   public boolean addServer(AbsSysServerCfg pServer) {
      if (!this.isAddable(pServer)) {
         return false;
      }
      // An existing entry with the same ID is replaced, and a new server already flagged default
      // takes the flag away from all others.
      this.getServerMap().put(pServer.getServerID(), pServer);
      if (pServer.isDefault()) {
         this.setDefaultServer(pServer.getServerID());
      }
      return true;
   }

   public void removerServer(AbsSysServerCfg pServer) {
      this.removerServer(pServer.getServerID());

   }

   public void removerServer(String pServerID) {
      String tNewDefaultServerID = null;
      Object tObj = this.getServerMap().get(pServerID);
      if (tObj != null && ((AbsSysServerCfg)tObj).isDefault()) {
         // The loop keeps overwriting, so the successor is the last other ID in ascending order;
         // for example, removing default B from A, B, C makes C the default. If the removed server
         // was the only entry, no default remains.
         for (Iterator it = this.getServerMap().keySet().iterator(); it.hasNext();) {
            String tServerID = it.next().toString();
            if (!tServerID.equals(pServerID)) {
               tNewDefaultServerID = tServerID;
            }
         }
      }
      if (tNewDefaultServerID != null) {
         // The flag moves before removal, and setDefaultServer also clears the flag on the server
         // that is about to be removed.
         this.setDefaultServer(tNewDefaultServerID);
      }
      this.getServerMap().remove(pServerID);

   }

   public SortedMap getServerMap() {
      if (serverMap == null) {
         serverMap = new TreeMap();
      }
      return serverMap;
   }

   public void setServerMap(SortedMap pServerMap) {
      this.serverMap = pServerMap;
   }

   protected abstract AbsSysServerCfg generateDefaultServer();

}
