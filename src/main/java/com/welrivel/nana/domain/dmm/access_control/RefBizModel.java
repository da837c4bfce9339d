/*
 * A persistent reference to a particular version of a cm item. The item is identified by container
 * OID, cm item class name, cm item id and version. Ordering and equality are both derived from
 * compareTo over those fields. The cm item class is resolved lazily from its name and cached in a
 * transient field.
 */
package com.welrivel.nana.domain.dmm.access_control;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.dmm.enumTypes.DomainExceptionCode;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.workflow_definition.IQFormType;

/***
 * IQFormType 实例
 * 
 */
public class RefBizModel extends PersistentObject implements IQFormType,
		Comparable {

	private String containerOID;

	public String getContainerOID() {
		return containerOID;
	}

	public void setContainerOID(String pContainerOID) {
		containerOID = pContainerOID;
	}

	private int instanceGenerationMode = 0;

	public int getInstanceGenerationMode() {
		return instanceGenerationMode;
	}

	public void setInstanceGenerationMode(int pInstanceGenerationMode) {
		instanceGenerationMode = pInstanceGenerationMode;
	}

	private String cmItemClassName;
	/**
	 * Because the field is transient, it is null after deserialization and is rebuilt from
	 * cmItemClassName on the next getCmItemClass call.
	 */
	private transient Class cmItemClass;

	private String cmItemId;

	private int version;

	/**
	 * Fields are compared in order: containerOID, then cmItemClassName, then cmItemId, then
	 * version. Versions of zero or below on both sides count as equal; for example, 0 against -1
	 * gives 0, but 0 against 2 gives -1.
	 */
	public int compareTo(Object pObj) {
		if (pObj instanceof RefBizModel) {
			int tResult = StaticHelper.compareString(containerOID,
					((RefBizModel) pObj).containerOID);
			if (tResult == 0) {
				tResult = StaticHelper.compareString(cmItemClassName,
						((RefBizModel) pObj).cmItemClassName);
				if (tResult == 0) {
					tResult = StaticHelper.compareString(cmItemId,
							((RefBizModel) pObj).cmItemId);
					if (tResult == 0) {
						if (version <= 0 && ((RefBizModel) pObj).version <= 0) {
							return 0;
						} else {
							if (version > ((RefBizModel) pObj).version) {
								return 1;
							} else if (version < ((RefBizModel) pObj).version) {
								return -1;
							} else {
								return 0;
							}
						}
					} else {
						return tResult;
					}
				} else {
					return tResult;
				}
			} else {
				return tResult;
			}
		}

		// Any other IQFormType compares as 0 when it is the same object or shares a non-null OID,
		// and as 1 otherwise. It is never negative, and objects of any other kind also give 1.
		if (pObj instanceof IQFormType) {
			boolean tRtn = (this == pObj);
			if (tRtn)
				return 0;
			if (((IQFormType) pObj).getOID() == null)
				return 1;
			else {
				tRtn = ((IQFormType) pObj).getOID().equals(this.getOID());
				return tRtn ? 0 : 1;
			}
		}

		return 1;
	}

	/***
	 * 以compareTo的结果判断是否相等：<br>
	 * 1）RefBizModel之间比较containerOID、cmItemClassName、cmItemId、version<br>
	 * 2）其他IQFormType以==或OID判断<br>
	 * 
	 * @param pObj
	 * @return Boolean
	 */
	public boolean equals(Object pObj) {
		int tResult = this.compareTo(pObj);
		return tResult == 0;
	}

	public Class getCmItemClass() throws QRuntimeExcetpion {
		// The class is resolved only when it is not cached and a name is set, so a null name
		// returns null. A ClassNotFoundException is wrapped in a QRuntimeExcetpion carrying
		// DM_CMI_REF_CLASS_NOT_FOUND and the name.
		if (cmItemClass == null && cmItemClassName != null) {
			try {
				cmItemClass = Class.forName(cmItemClassName);
			} catch (ClassNotFoundException e) {
				throw new QRuntimeExcetpion(
						this,
						DomainExceptionCode.DM_CMI_REF_CLASS_NOT_FOUND,
						null,
						cmItemClassName,
						" Class not found by Name:" + cmItemClassName
								+ " for RefBizModel:" + this, e);
			}
		}

		return cmItemClass;
	}

	public String getCmItemClassName() {
		return cmItemClassName;
	}

	public String getCmItemId() {
		return cmItemId;
	}

	public int getVersion() {
		return version;
	}

	/***
	 * 判断 pObj 是否是 CmItem 的 instance
	 */
	public boolean isRefInstance(Object pObj) throws QRuntimeExcetpion {
		if (pObj == null) {
			return false;
		}
		Class tClass = this.getCmItemClass();
		// Returns false when no class name is set, because the class then resolves to null.
		return tClass != null && tClass.isInstance(pObj);
	}

	/**
	 * 判断 RefBizModel 是否属于同一个CmItem <br>
	 */
	public boolean isTheSameCmItem(RefBizModel pModel) {
		// Matches on id and class name only and ignores containerOID and version; for example,
		// references to versions 1 and 2 of the same item return true.
		if (pModel != null) {
			int tResult = StaticHelper.compareString(cmItemId,
					pModel.cmItemId);
			if (tResult == 0) {
				tResult = StaticHelper.compareString(cmItemClassName,
						pModel.cmItemClassName);
				if (tResult == 0)
					return true;
				else
					return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public void setCmItemClass(Class pClass) {
		// A null class is ignored, and the previous name and cached class are kept.
		if (pClass != null) {
			this.cmItemClassName = pClass.getName();
			this.cmItemClass = pClass;
		}
	}

	/***
	 * 直接设定cmItemClassName，不通过pClass.getName()来初始。<br>
	 * 
	 * @param pCmItemClassName
	 * @throws QRuntimeExcetpion
	 */
	public void setCmItemClassName(String pCmItemClassName)
			throws QRuntimeExcetpion {
		// The cached cmItemClass is cleared here, so getCmItemClass reloads it from the new name.
		cmItemClassName = pCmItemClassName;
		cmItemClass = null;
	}

	public void setCmItemId(String pCmItemId) {
		cmItemId = pCmItemId;
	}

	public void setVersion(int pVersion) {
		version = pVersion;
	}

	public String toString() {
		StringBuilder tBuilder = new StringBuilder(this.getClass()
				.getSimpleName());
		if (cmItemId != null) {
			tBuilder.append(" RefCmItemId:").append(cmItemId);
		}
		if (cmItemClassName != null)
			tBuilder.append(":").append(cmItemClassName);

		// The version is appended only when positive, and the OID in parentheses only when set.
		if (version > 0)
			tBuilder.append(":").append(version);

		if (this.getOID() != null) {
			tBuilder.append("(").append(this.getOID()).append(")");
		}

		return tBuilder.toString();
	}

}
