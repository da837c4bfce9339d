package com.welrivel.nana.domain.sysintegration;

import com.welrivel.nana.domain.PersistentObject;

import java.sql.Timestamp;

/**
 * Title: ProcessInstance与对应表单单号的关联。
 */
public class ProcessMappingKey extends PersistentObject implements Comparable {
	/**
	 * 重复可能的标识。
	 */
	public static final String ENUM_PRSMAPPINGKEY_DUNPLICATE="0";
	
	/**
	 * 新加的标识。
	 */
	public static final String ENUM_PRSMAPPINGKEY_NEW="1";

	private String wfRuntimeValueOID;
	/**
	 * 单号。
	 */
	private String processSerialNumber;

	/**
	 * 系统Key，对应entry_oid
	 */
	private String systemKey;
	/**
	 * 对接系统
	 */
	private String targetSystem;
	/**
	 * 对接版本。
	 */
	private String targetSystemVersion;
	/**
	 * Defaults to construction time. It may later be set to null, which compareTo accounts for.
	 */
	private Timestamp createdTime = new Timestamp(System
			.currentTimeMillis());
	
	/**
	 * 状态，对应<code>ProcessMappingKey#ENUM_PRSMAPPINGKEY_DUNPLICATE</code>
	 */
	private String status;
	
	private String programId;
	/**
	 * 原表单号。
	 */
	private String sourceFormNum;

  /**
   * 比较，子系统+版本,创建时间,系统Key,过程单号,WfOID
   * 
   * @param pO
   * @return
   */
  public int compareTo(Object pO) {
    // Only when super.equals holds is 0 returned. Otherwise keys are ordered by target system,
    // version, created time, system key, serial number and runtime OID, with nulls after set
    // values.
    if (super.equals(pO)) {
      return 0;
    } else if (pO instanceof ProcessMappingKey) {
      ProcessMappingKey tMapping = (ProcessMappingKey) pO;
      int tResult = this.compareString(getTargetSystem(), tMapping.getTargetSystem());
      if (tResult == 0) {
        tResult = this.compareString(getTargetSystemVersion(), tMapping
            .getTargetSystemVersion());
      }

      if (tResult == 0) {
        // A missing created time sorts after a present one, matching compareString's null rule.
        if (getCreatedTime() != null && tMapping.getCreatedTime() != null) {
          tResult = getCreatedTime().compareTo(tMapping.getCreatedTime());
        } else if (getCreatedTime() != null) {
          tResult = -1;
        } else if (tMapping.getCreatedTime() != null) {
          tResult = 1;
        }
      }

      if (tResult == 0) {
        tResult = this.compareString(getSystemKey(), tMapping.getSystemKey());
      }

      if (tResult == 0) {
        tResult = this.compareString(getProcessSerialNumber(), tMapping.getProcessSerialNumber());
      }

      if (tResult == 0) {
        tResult = this.compareString(getWfRuntimeValueOID(), tMapping.getWfRuntimeValueOID());
      }

      // Field-wise ties that fail super.equals are ordered by identity hash code, so such keys are
      // not treated as duplicates by sorted collections.
      if (tResult == 0) {// 均相等,但不是同一对象,按对象标识排序
        int tThisHash = System.identityHashCode(this);
        int tOtherHash = System.identityHashCode(pO);
        tResult = tThisHash < tOtherHash ? -1 : (tThisHash > tOtherHash ? 1 : -1);
      }
      return tResult;
    }else if(pO != null){
    	// Objects of other classes are ordered by class name, and null gives -1.
    	return this.getClass().getName().compareTo(pO.getClass().getName());
    }else{
    	return -1;
    }
  }

	/**
	 * @return the createdTime
	 */
	public Timestamp getCreatedTime() {
		return createdTime;
	}

	/**
	 * @return the processSerialNumber
	 */
	public String getProcessSerialNumber() {
		return processSerialNumber;
	}

	/**
	 * @return the systemKey
	 */
	public String getSystemKey() {
		return systemKey;
	}

	/**
	 * @return the targetSystem
	 */
	public String getTargetSystem() {
		return targetSystem;
	}

	/**
	 * @return the targetSystemVersion
	 */
	public String getTargetSystemVersion() {
		return targetSystemVersion;
	}

	/**
	 * @return the wfRuntimeValueOID
	 */
	public String getWfRuntimeValueOID() {
		return wfRuntimeValueOID;
	}
	
	/**
	 * 状态。
	 * @return the status
	 */
	public String getStatus() {
		return this.status;
	}
	
	
	/**
	 * @return the programId
	 */
	public String getProgramId() {
		return programId;
	}
	

	/**
	 * @return the sourceFormNum
	 */
	public String getSourceFormNum() {
		return sourceFormNum;
	}

	/**
	 * @param pCreatedTime
	 *          the createdTime to set
	 */
	public void setCreatedTime(Timestamp pCreatedTime) {
		this.createdTime = pCreatedTime;
	}

	/**
	 * @param pSNO
	 *          the processSerialNumber to set
	 */
	public void setProcessSerialNumber(String pSNO) {
		this.processSerialNumber = pSNO;
	}

	/**
	 * @param pSystemKey
	 *          the systemKey to set
	 */
	public void setSystemKey(String pSystemKey) {
		this.systemKey = pSystemKey;
	}

	/**
	 * @param pTargetSystem
	 *          the targetSystem to set
	 */
	public void setTargetSystem(String pTargetSystem) {
		this.targetSystem = pTargetSystem;
	}

	/**
	 * @param pTargetSystemVersion
	 *          the targetSystemVersion to set
	 */
	public void setTargetSystemVersion(String pTargetSystemVersion) {
		this.targetSystemVersion = pTargetSystemVersion;
	}

	/**
	 * @param pWfRuntimeValueOID
	 *          the wfRuntimeValueOID to set
	 */
	public void setWfRuntimeValueOID(String pWfRuntimeValueOID) {
		this.wfRuntimeValueOID = pWfRuntimeValueOID;
	}
	
	/**
	 * 状态。
	 * @param pStatus the status to set
	 */
	public void setStatus(String pStatus) {
		this.status = pStatus;
	}

	
	
	/**
	 * @param pProgramId the programId to set
	 */
	public void setProgramId(String pProgramId) {
		this.programId = pProgramId;
	}

	/**
	 * @param pSourceFormNum
	 *          the sourceFormNum to set
	 */
	public void setSourceFormNum(String pSourceFormNum) {
		this.sourceFormNum = pSourceFormNum;
	}

	public String toString() {
		StringBuilder tResult = new StringBuilder(this.getClass().getSimpleName());
		// The OID is shown only once it has been assigned.
		if (this.OID != null) {
			tResult.append('(').append(this.OID).append(')');
		}
		// System and version are appended with no separator, e.g. "TIPTOP" and "5.1" give
		// "TIPTOP5.1". Null fields print as "null".
		tResult.append(" of ").append(targetSystem).append(targetSystemVersion).append(':').append(
				systemKey).append(" in ProcessInstance:").append(processSerialNumber);
		return tResult.toString();
	}

  /**
   * Two nulls compare equal, and a null string sorts after any non-null one.
   */
  private int compareString(String pFirst, String pSecond) {
    if (pFirst != null && pSecond != null) {
      return pFirst.compareTo(pSecond);
    } else if (pFirst != null) {
      return -1;
    } else if (pSecond != null) {
      return 1;
    }
    return 0;
  }
}
