/*
 * Carries one form value between layers: its OID and object version, the data graph whose root
 * object supplies the data-object OID, the definition entity that supplies the item id and
 * version, the OID of the containing object, a value mode and a change state. The form-value
 * interface it implements is answered from these fields, with fallbacks to null or 0 where the
 * graph or the definition is missing. Equality and hashing go by OID, so two instances with the
 * same non-null OID count as the same value even when their contents differ.
 */
package com.welrivel.nana.data_transfer.dmm;

import com.welrivel.nana.domain.dmm.access_control.DefEntity;
import com.welrivel.nana.domain.dmm.dataobject.QDataGraph;
import com.welrivel.nana.domain.workflow_engine.IQFormValue;
import com.welrivel.nana.persistence.DtoStateType;

public class QFormValueTO implements IQFormValue {

	//-----------------------------------------------------------------------
	// Implementation of java.io.Serializable
	//-----------------------------------------------------------------------
	
	/** Serial Version UID be used for Serialization */
	private static final long serialVersionUID = 1L;

	//-----------------------------------------------------------------------
	// Properties Field
	//-----------------------------------------------------------------------
	
	private int objectVersion;
	/**
	 * Set through setOID and compared with the OID of any IQFormValue implementation, not only of
	 * this class.
	 */
	private String OID;
	private QDataGraph dataGraph;
	private DefEntity defEntity;
	private String containerOID;
	/**
	 * setValueMode accepts only 0 or 1, and new instances start at 1.
	 */
	private int valueMode = 1;
	/**
	 * Drives isNew, isAltered and isDeleted; with the default UNCHANGED_STATE all three return
	 * false.
	 */
	private DtoStateType dtoState = DtoStateType.UNCHANGED_STATE;
	
	//-----------------------------------------------------------------------
	// Implementation of IIdentifier
	//-----------------------------------------------------------------------

	@Override
	public boolean equals(Object valueObject) {
		// Object identity is checked first, so an instance with a null OID still equals itself and
		// nothing else.
		boolean rtn = super.equals(valueObject);
		if(rtn) {
			return rtn;
		}
		if(valueObject instanceof IQFormValue) {
			// A value with no OID never matches; if only this instance's OID is null, the equals
			// call below returns false.
			if(((IQFormValue)valueObject).getOID() == null) {
				return false;
			}
			rtn = ((IQFormValue)valueObject).getOID().equals(getOID());
		} else {
			return false;
		}
		return rtn;
	}

	@Override
	public int hashCode() {
		// Matches equals: the OID decides when present, otherwise identity.
		if(getOID() != null) {
			return getOID().hashCode();
		}
		return super.hashCode();
	}
	
	//-----------------------------------------------------------------------
	// Implementation of IQFormValue
	//-----------------------------------------------------------------------
	
	@Override
	public void detach() {
		// Only the container link is cleared; the OID, graph and definition stay, so the value
		// keeps its identity.
		this.containerOID = null;
	}

	@Override
	public String getCmItemId() {
		if(this.defEntity != null) {
			return this.defEntity.getCmItemId();
		}
		return null;
	}

	@Override
	public int getCmItemVersion() {
		if(this.defEntity != null) {
			// With no definition attached, the version reads as 0, just as the item id above reads
			// as null.
			return this.defEntity.getVersion();
		}
		return 0;
	}

	@Override
	public String getContainerOID() {
		return this.containerOID;
	}

	public QDataGraph getDataGraph() {
		return this.dataGraph;
	}

	@Override
	public String getDataObjectOID() {
		// Both the graph and its root object must be present; otherwise null is returned instead
		// of failing.
		if(this.dataGraph != null && this.dataGraph.getRootObject() != null) {
			return this.dataGraph.getRootObject().getOID();
		}
		return null;
	}

	public DefEntity getDefEntity() {
		return this.defEntity;
	}

	public DtoStateType getDtoState() {
		return this.dtoState;
	}

	@Override
	public int getObjectVersion() {
		return this.objectVersion;
	}

	@Override
	public String getOID() {
		return this.OID;
	}

	@Override
	public int getValueMode() {
		return this.valueMode;
	}

	@Override
	public boolean isAltered() {
		return DtoStateType.ALTERED_STATE.equals(getDtoState());
	}

	@Override
	public boolean isDeleted() {
		return DtoStateType.DELETED_STATE.equals(getDtoState());
	}

	@Override
	public boolean isNew() {
		return DtoStateType.NEW_STATE.equals(getDtoState());
	}

	//-----------------------------------------------------------------------
	// Properties Operate
	//-----------------------------------------------------------------------
	
	public void setDtoState(DtoStateType dtoState) {
		this.dtoState = dtoState;
	}
	
	public void setContainerOID(String containerOID) {
		this.containerOID = containerOID;
	}
	
	public void setDataGraph(QDataGraph dataGraph) {
		this.dataGraph = dataGraph;
	}

	public void setDefEntity(DefEntity defEntity) {
		this.defEntity = defEntity;
	}

	public void setObjectVersion(int objectVersion) {
		this.objectVersion = objectVersion;
	}

	public void setOID(String oid) {
		this.OID = oid;
	}

	public void setValueMode(int valueMode) throws IllegalArgumentException {
		switch (valueMode) {
		case 0:
		case 1:
			break;
		default:
			// A rejected mode leaves the current value unchanged.
			throw new IllegalArgumentException("ValueMode of " + getClass().getSimpleName()
					+ " should be either " + 1
					+ " or " + 0);
		}
		this.valueMode = valueMode;
	}

	//-----------------------------------------------------------------------
	// Override methods
	//-----------------------------------------------------------------------

	@Override
	public String toString() {
		// With OID A1 this gives QFormValueTO(A1) of <definition> is <graph>, leaving out each
		// part whose field is null.
		StringBuilder tMsg = new StringBuilder();
		tMsg.append(getClass().getSimpleName());

		if(OID != null) {
			tMsg.append('(').append(OID).append(')');
		}
		if(defEntity != null) {
			tMsg.append(" of ").append(defEntity);
		}
		if(dataGraph != null) {
			tMsg.append(" is ").append(dataGraph);
		}
		
		return tMsg.toString();
	}

}
