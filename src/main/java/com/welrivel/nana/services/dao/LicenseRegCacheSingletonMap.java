/*
 * Keeps one shared, lazily created instance holding license registration objects keyed by OID,
 * plus a customer-state code, per-module license flags, a counter and a timestamp. putToCache
 * derives the customer state from the install serial number of the entry stored into an empty map,
 * and removeLicenseRegCache resets it to an empty string once the map empties. monitorCache
 * returns a set of copies made by cloneDef rather than the cached objects, while
 * findLicenseRegByOID hands back the cached object itself. clearCache, removeLicenseRegCache and
 * monitorCache synchronize on the instance; the other methods rely on the map's own per-call
 * locking.
 */
package com.welrivel.nana.services.dao;

import com.welrivel.nana.data_transfer.license.LicenseRegTO;
import com.welrivel.nana.util.BeanUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LicenseRegCacheSingletonMap {
  
  private static final NaNaLog log = NaNaLogFactory.getLog(LicenseRegCacheSingletonMap.class);

  public static final LicenseRegCacheSingletonMap getInstance() {
    // The second null check runs inside the class lock, so two threads that both saw null do not
    // each build and publish an instance.
    if (instance == null) synchronized (LicenseRegCacheSingletonMap.class) {
      if (instance == null) instance = new LicenseRegCacheSingletonMap();
    }
    return instance;
  }

  public String LICENSEREQ_OLD_CUSTOMER  = "te";

  public String LICENSEREQ_NEW_CUSTOMER  = "oi";
  
  private static LicenseRegCacheSingletonMap instance             = null;

  private int ttlCount = 0;
  
  /**
   * Empty while no entry has been stored; clearCache empties the map but leaves this value as it
   * was.
   */
  private String customerState = "";
  
  private Timestamp lastCreateTime;

  public String getCustomerState() {
    return customerState;
  }



  public void setCustomerState(String customerState) {
    this.customerState = customerState;
  }



  public int getTtlCount() {
    return ttlCount;
  }



  public void setTtlCount(int ttlCount) {
    this.ttlCount = ttlCount;
  }



  public Timestamp getLastCreateTime() {
    return lastCreateTime;
  }



  public void setLastCreateTime(Timestamp lastCreateTime) {
    this.lastCreateTime = lastCreateTime;
  }


  private boolean DMSLicense = false;

  public void setDMSLicense(boolean isDMS) {
    this.DMSLicense = isDMS;
  }
  
  public boolean isDMSLicence(){
    return DMSLicense;
  }
  
  private boolean OSMLicense = false;
  public void setOSMLicense(boolean isOSM) {
    this.OSMLicense = isOSM;
  }
  
  public boolean isOSMLicence(){
    return OSMLicense;
  }
  
  private boolean CAMLicense = false;
  public void setCAMLicense(boolean isCAM) {
    this.CAMLicense = isCAM;
  }
  
  public boolean isCAMLicence(){
    return CAMLicense;
  }
  
  private boolean ADMLicense = false;
  public void setADMLicense(boolean isADM) {
    this.ADMLicense = isADM;
  }
  
  public boolean isADMLicence(){
    return ADMLicense;
  }
  
  private boolean MTSLicense = false;
  public void setMTSLicense(boolean isMTS) {
    this.MTSLicense = isMTS;
  }
  
  public boolean isMTSLicence(){
    return MTSLicense;
  }
  
  private boolean FBMLicense = false;
  public void setFBMLicense(boolean isFBM) {
    this.FBMLicense = isFBM;
  }
  
  public boolean isFBMLicence(){
    return FBMLicense;
  }
  
  private boolean TTSLicense = false;
  public void setTTSLicense(boolean isTTS) {
    this.TTSLicense = isTTS;
  }
  
  public boolean isTTSLicence(){
    return TTSLicense;
  }
  /**
   * Hashtable locks each single call and rejects null keys and values with NullPointerException,
   * so an entry whose OID is null cannot be stored.
   */
  private Map<String,LicenseRegTO>       defKeyCache             = new Hashtable<String,LicenseRegTO>();

  private LicenseRegCacheSingletonMap() {
  }

  /**
   * Returns the cached object itself, or null when the OID is absent; unlike monitorCache, no copy
   * is made here.
   */
  public LicenseRegTO findLicenseRegByOID(String pLicenseRegOID) {
    LicenseRegTO tLicenseReg   = defKeyCache.get(pLicenseRegOID);
    if (log.isDebugEnabled()) {
      if (tLicenseReg != null) {
        log.debug(" Found a LicenseReg in Cache:" + tLicenseReg);
      } else {
        log.debug(" LicenseReg not in Cache:" + pLicenseRegOID);
      }
    }
    return tLicenseReg;
  }

  public synchronized void clearCache() {
    defKeyCache.clear();
    if (log.isDebugEnabled()) log.debug("LicenseReg Cache cleared.");
  }

  public void putToCache(LicenseRegTO pLicenseReg) {
    
    // the customer state is taken from the serial number of the first cached entry
    if(defKeyCache.isEmpty()) {
      // Requires a non-null serial of at least 9 characters, or substring throws; for a serial
      // "ABCDEFGoiXY", indexes 7 and 8 give "oi", so the state becomes LICENSEREQ_NEW_CUSTOMER,
      // and any other pair selects LICENSEREQ_OLD_CUSTOMER.
      String tSerNo = pLicenseReg.getInstallSerNo();
      String tCustomerStateForLicenseReq = tSerNo.substring(7, 9);
      if(tCustomerStateForLicenseReq.equals("oi")){
        setCustomerState(LICENSEREQ_NEW_CUSTOMER);
      } else {
        setCustomerState(LICENSEREQ_OLD_CUSTOMER);
      }
    }
    
    // Runs after the emptiness check, so the state comes only from the entry that fills an empty
    // map; a repeated OID replaces the earlier entry without changing the state.
    defKeyCache.put(pLicenseReg.getOID(), pLicenseReg);
    if (log.isDebugEnabled()) log.debug(" put a LicenseReg in Cache:" + pLicenseReg.getOID());
  }

  /**
   * Removal and the emptiness check run under the instance lock, so the state is cleared only when
   * this removal leaves the map empty.
   */
  public synchronized void removeLicenseRegCache(String pOID) {
   removeLicenseRegCacheInner(pOID);
    if(defKeyCache.isEmpty()) {
      setCustomerState("");
    }

  }

  private LicenseRegTO removeLicenseRegCacheInner(String pOID) {
    if (log.isDebugEnabled()) log.debug(" Remove a LicenseReg from Cache:" + pOID);
    // Returns the removed entry, or null when the OID was not cached.
    return defKeyCache.remove(pOID);
  }

  public boolean isEmpty() {
    return defKeyCache.isEmpty();
  }

  public synchronized Set<LicenseRegTO> monitorCache() throws SystemException {
    Set<LicenseRegTO> tRtn = new HashSet<LicenseRegTO>();
    // Copying the values into an array first means the loop walks a snapshot rather than the live
    // map view.
    LicenseRegTO[] tAry = new LicenseRegTO[0];
    tAry = defKeyCache.values().toArray(tAry);
    // Used only for the time shown in the debug message.
    long tNow = System.currentTimeMillis();
    for (LicenseRegTO tDef : tAry) {
      tRtn.add(cloneDef(tDef));
    }
    if (log.isDebugEnabled()) {
      StringBuilder tMsg = new StringBuilder("------ Monitor LicenseReg In Cache size:").append(tRtn.size()).append(", time:").append(new Date(tNow));
      for (LicenseRegTO tDef : tRtn) {
        tMsg.append("   ").append(tDef.getMac()).append(" ").append(tDef.getInstallSerNo());
      }
      tMsg.append("-----------------------------------------------------------------------------");
      log.debug(tMsg);
    }
    return tRtn;
  }

  /**    Creates a deep copy of the given license registration, or null if none is given.    */
  public LicenseRegTO cloneDef(LicenseRegTO pDef) throws SystemException {
    // A null argument yields null, which monitorCache would then add to its result set.
    if (pDef != null) {
      List tPropertyNames = new ArrayList();
      BeanUtil tBeanUtil = new BeanUtil();
      LicenseRegTO tNewLicenseRegDef = (LicenseRegTO) tBeanUtil.cloneNestObject(pDef, tPropertyNames);
      return tNewLicenseRegDef;
    } else {
      return null;
    }
  }
}
