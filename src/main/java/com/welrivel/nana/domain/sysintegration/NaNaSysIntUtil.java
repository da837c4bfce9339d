package com.welrivel.nana.domain.sysintegration;

import com.welrivel.nana.domain.workflow_engine.ProcessInstance;
import com.welrivel.nana.util.configuration.PropertyKey;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

/**
 * Title: Compute the int value for a {@link IntegratedSys}.
 * 
 * @Description: This NaNaSysIntUtil is implemented in singleton pattern.
 */

public final class NaNaSysIntUtil {

  private static NaNaLog log = NaNaLogFactory.getLog(NaNaSysIntUtil.class);

  /**
   * The positive constants are single bits (1, 2, 4, 8), so one int records several systems at
   * once. UNKNOWN (-1) is only a lookup result and is rejected before any value is changed. NONE
   * (0) is what a null name maps to.
   */
  public static final int SYS_INT_CONS_UNKNOWN = -1;
  public static final int SYS_INT_CONS_NONE = 0;
  public static final int SYS_INT_CONS_TIPTOP = 1;
  public static final int SYS_INT_CONS_WORKFLOWERP = 2;
  public static final int SYS_INT_CONS_PORTAL = 4;
  public static final int SYS_INT_CONS_DOTJ = 8;

  private static volatile NaNaSysIntUtil instance = null;

  /**
   * Double-checked locking; the volatile field keeps other threads from seeing a partly
   * constructed instance.
   */
  public static NaNaSysIntUtil getInstance() {
    if (instance == null) {
      synchronized (NaNaSysIntUtil.class) {
        if (instance == null) {
          instance = new NaNaSysIntUtil();
        }
      }
    }
    return instance;
  }

  private NaNaSysIntUtil() {

  }

  /**
   * Apply a {@link PropertyKey} to a integer of SysIntegrated. If the value is true, then the bit
   * of the corresponding int constant of pKey is set in the original value, otherwise it is cleared.
   * 
   * @param pOriginalValue
   *          Original integer value of SysIntegrated.
   * @param pKey
   *          the System Key to apply.
   * @param isIntegrated
   *          true if it is integrated with pKey.
   * @return The modified value of integer.
   * @throws IllegalArgumentException
   *           If pKey is an unknown key.
   */
  public int applySysIntWith(int pOriginalValue, PropertyKey pKey, boolean isIntegrated)
      throws IllegalArgumentException {
    // A null key becomes a null name, which maps to NONE (0) rather than UNKNOWN, so it is
    // accepted without an exception.
    String tSystemName = (pKey == null ? null : pKey.getValue());
    return applySysIntWith(pOriginalValue, tSystemName, isIntegrated);
  }

  /**
   * Apply a System Name to a integer of SysIntegrated. If the value is true, then the bit of the
   * corresponding int constant of pSystemName is set in the original value, otherwise it is cleared.
   * 
   * @param pOriginalValue
   *          Original integer value of SysIntegrated.
   * @param pSystemName
   *          the System Name to apply.
   * @param isIntegrated
   *          true if it is integrated with pSystemName.
   * @return The modified value of integer.
   * @throws IllegalArgumentException
   *           If pSystemName is an unknown name.
   */
  public int applySysIntWith(int pOriginalValue, String pSystemName, boolean isIntegrated)
      throws IllegalArgumentException {

    // Get int value of this system.
    int tConstant = getConsBySysString(pSystemName);
    // Unknown names throw before any value is computed.
    if (SYS_INT_CONS_UNKNOWN == tConstant) {
      throw new IllegalArgumentException("Input System Name is unknown:" + pSystemName);
    }

    // Calculate the value.
    int tNewValue = pOriginalValue;
    if (isIntegrated) {
      // Example: integrating DotJ into Tiptop-only 1 gives 1 | 8 = 9.
      tNewValue = tConstant | pOriginalValue;
    } else {
      // Example: clearing Portal from 13 (1+4+8) masks it with MAX_VALUE-4 = 0x7FFFFFFB, giving 9.
      // The mask also clears bit 31, so a negative original comes back non-negative. For NONE the
      // mask is MAX_VALUE, which leaves non-negative values unchanged.
      tNewValue = (Integer.MAX_VALUE - tConstant) & pOriginalValue;
    }
    return tNewValue;
  }

  /**
   * Apply ProcessInstance and it's specified <code>SysIntegratedWith</code> with the
   * {@link IntegratedSys} which is got from {@link PropertyKey}.
   * 
   * @param pProcessInstance
   * @param pKey
   *          the System Key to applied.
   * @param isIntegrated
   *          true if it is integrated with pKey.
   * @throws IllegalArgumentException
   *           If pProcessInstance is null or pKey is an unknown key.
   */
  public void applySysIntWith(ProcessInstance pProcessInstance, PropertyKey pKey,
      boolean isIntegrated) throws IllegalArgumentException {
    // A null instance throws here, whereas isSysIntWith returns false for a null instance.
    if (pProcessInstance == null) {
      throw new IllegalArgumentException("Input pProcessInstance can not be null!");
    }

    // Get corresponding constant of PropertKey.
    int tConstant = getConsByPropertyKey(pKey);
    // Checked before reading the instance, so an unknown key leaves it untouched; the nested call
    // checks again.
    if (SYS_INT_CONS_UNKNOWN == tConstant) {
      throw new IllegalArgumentException("Input System Key is unknown:" + pKey);
    }

    int tOriginalValue = pProcessInstance.getSysIntegratedWith();
    int tNewValue = applySysIntWith(tOriginalValue, pKey, isIntegrated);
    pProcessInstance.setSysIntegratedWith(tNewValue);

    if (log.isDebugEnabled()) {
      log.debug("Set ProcessInstance integrated with " + pKey + ", Original Value:"
          + tOriginalValue + ", New Value:" + tNewValue);
    }
  }

  /**
   * Apply ProcessInstance and it's specified <code>SysIntegratedWith</code> with the
   * {@link IntegratedSys} name,which the named {@link IntegratedSys} is unique.
   * 
   * @param pProcessInstance
   * @param pSystemName
   * @param isIntegrated
   *          true if it is integrated with pSystemName.
   * @throws IllegalArgumentException
   *           If pProcessInstance is null or pSystemName is an unknown name.
   */
  public void applySysIntWith(ProcessInstance pProcessInstance, String pSystemName,
      boolean isIntegrated) throws IllegalArgumentException {

    if (pProcessInstance == null) {
      throw new IllegalArgumentException("Input pProcessInstance can not be null!");
    }

    // Get corresponding constant of the system name.
    int tConstant = getConsBySysString(pSystemName);
    if (SYS_INT_CONS_UNKNOWN == tConstant) {
      throw new IllegalArgumentException("Input System Name is unknown:" + pSystemName);
    }

    int tOriginalValue = pProcessInstance.getSysIntegratedWith();
    int tNewValue = applySysIntWith(tOriginalValue, pSystemName, isIntegrated);
    pProcessInstance.setSysIntegratedWith(tNewValue);

    if (log.isDebugEnabled()) {
      log.debug("Set ProcessInstance integrated with " + pSystemName + ", Original Value:"
          + tOriginalValue + ", New Value:" + tNewValue);
    }
  }

  /**
   * Get the corresponding int constant of {@link PropertyKey}.
   * 
   * @param pKey
   * @return
   */
  public int getConsByPropertyKey(PropertyKey pKey) {
    String tStr = (pKey == null ? null : pKey.getValue());
    return getConsBySysString(tStr);
  }

  /**
   * Get the corresponding int constant of the name of {@link IntegratedSys}.
   * 
   * @param pSystemName
   * @return
   */
  public int getConsBySysString(String pSystemName) {
    // Matching is case-insensitive and uses short names that differ from the IntegratedSys names;
    // for example "TIPTOP_GP" or "DOT_J" returns UNKNOWN.
    if (pSystemName == null) {
      return SYS_INT_CONS_NONE;
    } else if ("Tiptop".equalsIgnoreCase(pSystemName)) {
      return SYS_INT_CONS_TIPTOP;
    } else if ("WorkFlowERP".equalsIgnoreCase(pSystemName)) {
      return SYS_INT_CONS_WORKFLOWERP;
    } else if ("Portal".equalsIgnoreCase(pSystemName)) {
      return SYS_INT_CONS_PORTAL;
    } else if ("DotJ".equalsIgnoreCase(pSystemName)) {
      return SYS_INT_CONS_DOTJ;
    } else {
      return SYS_INT_CONS_UNKNOWN;
    }
  }

  /**
   * Check is the pSysIntegratedWith is integrated with the {@link PropertyKey}.
   * 
   * @param pSysIntegratedWith
   *          The integer value of <code>ProcessInstance.getSysIntegratedWith()</code>
   * @param pKey
   *          the {@link PropertyKey} of {@link IntegratedSys}.
   * @return Return true only if one of integrated {@link IntegratedSys} equals with pKey,otherwise
   *         return false.
   */
  public boolean isSysIntWith(int pSysIntegratedWith, PropertyKey pKey) {
    int tConstant = getConsByPropertyKey(pKey);
    // A null key gives 0, so the result is false.
    return (tConstant & pSysIntegratedWith) > 0;
  }

  /**
   * Check is the pSysIntegratedWith is integrated with the name of {@link IntegratedSys}.
   * 
   * @param pSysIntegratedWith
   *          The integer value of <code>ProcessInstance.getSysIntegratedWith()</code>
   * @param pSystemName
   *          the name of {@link IntegratedSys}.
   * @return Return true only if one of integrated {@link IntegratedSys} equals with pSystemName,
   *         otherwise return false.
   */
  public boolean isSysIntWith(int pSysIntegratedWith, String pSystemName) {
    int tConstant = getConsBySysString(pSystemName);
    return (tConstant & pSysIntegratedWith) > 0;
  }

  /**
   * Check is the <code>pPrsInstance.getSysIntegratedWith()</code> is integrated with the
   * {@link PropertyKey} of {@link IntegratedSys}.
   * 
   * @param pPrsInstance
   * @param pKey
   *          the {@link PropertyKey} of {@link IntegratedSys}.
   * @return Return true only if one of integrated {@link IntegratedSys} equals with pKey,otherwise
   *         return false.
   */
  public boolean isSysIntWith(ProcessInstance pPrsInstance, PropertyKey pKey) {
    // A null instance counts as not integrated rather than throwing.
    if (pPrsInstance == null) {
      return false;
    }
    return isSysIntWith(pPrsInstance.getSysIntegratedWith(), pKey);
  }

  /**
   * Check is the <code>pPrsInstance.getSysIntegratedWith()</code> is integrated with the name of
   * {@link IntegratedSys}.
   * 
   * @param pPrsInstance
   * @param pSystemName
   *          the name of {@link IntegratedSys}.
   * @return Return true only if one of integrated {@link IntegratedSys} equals with pSystemName,
   *         otherwise return false.
   */
  public boolean isSysIntWith(ProcessInstance pPrsInstance, String pSystemName) {
    if (pPrsInstance == null) {
      return false;
    }
    return isSysIntWith(pPrsInstance.getSysIntegratedWith(), pSystemName);
  }
}
