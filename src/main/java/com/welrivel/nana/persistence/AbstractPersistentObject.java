package com.welrivel.nana.persistence;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.beans.PropertyDescriptor;
import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * すべてのPersistentObjectは本クラスを継承する。
 * 
 * 本クラスは、<code>Serializable</code>インターフェースを実装している。<br>
 * 
 * 本クラスを継承したオブジェクトがDTOになる場合に、OJBおよびnanaの<code>ManageableCollection</code>系のコレクションタイプをJavaのコレクションに置換するために<code>Serializable</code>インターフェースを実装している。<br>
 *
 */
public abstract class AbstractPersistentObject implements Serializable {

	/**
	 * OJBに定義されているコレクションタイプを判別識別しnanaのコレクションタイプに変換する時に利用
	 */
	protected static final String MANAGEABLE_SET_CLASS_NAME = "com.welrivel.nana.persistence.collections.ManageableSet";
	protected static final String MANAGEABLE_LIST_CLASS_NAME = "com.welrivel.nana.persistence.collections.ManageableList";
	/**
	 * Proxy and manageable types are matched against the runtime class name exactly. Subclasses of
	 * these types are not matched.
	 */
	protected final String SET_PROXY_CLASS_NAME = "org.apache.ojb.broker.core.proxy.SetProxyDefaultImpl";
	protected final String LIST_PROXY_CLASS_NAME = "org.apache.ojb.broker.core.proxy.ListProxyDefaultImpl";

	/**
		* OID(object identifer) is used to uniquely identify other objects.
		* To support many database products, OID is defined as String type here.<br>
		*/
	public static final int OID_LENGTH = 32;

	/** Please get the instance of NaNaLog from this field only */
	protected static final transient NaNaLog log = NaNaLogFactory.getLog(AbstractPersistentObject.class);

	/**
	 * The value of this field indicates whether this object is DTO or not.
	 * In another words, if this object is a real domain object, the value will be <code>false</code>.
	 * If this object is a data transfer object that has not been converted to domain object,
	 * the value will be <code>true</code>.
	 * <p/>
	 * NOTE : The logic about setting the right value has been written into
	 * method <code>writeReplace()</code>, so please never call setter of this field.
	 */
	protected boolean dto = false;

	/**
	 * Null until writeReplace or markDto sets it. After that it moves only along the transitions
	 * allowed by fetchValidDtoStates.
	 */
	protected DtoStateType dtoState;

	/** Persistent object identifier (OID). */
	protected String OID;

	/**
	 * object version for OJB optimistic locking.<br>
	 */
	protected int objectVersion;

	protected DtoStateType getDtoState() {
		return dtoState;
	}

	public void setDtoState(DtoStateType pNewValue) {
		this.dtoState = pNewValue;
	}

	public boolean isDto() {
		return dto;
	}

	/**
	 * 渡されたトリガにより、DTOかどうかの属性を設定する。<br>
	 * このメソッドは、フレームワーク内部でのみで利用される。
	 * 
	 * @param pDto DTOかどうかの判定
	 */
	public void setDto(boolean pDto) {
		this.dto = pDto;
	}

	/**
		* @return Returns the oID.
		*/
	public String getOID() {
		return OID;
	}

	/**
		* (defensive validation)
		*
		* @param pNewValue The oID to set.
		* @throws IllegalArgumentException if the length of the argument is not 32.
		*/
	public void setOID(String pNewValue) {
		// Null is accepted. Any other value must be exactly OID_LENGTH (32) characters long.
		if (pNewValue != null) {
			if (pNewValue.length() != OID_LENGTH) {
				throw new IllegalArgumentException("The length of attribute 'OID' must be " + OID_LENGTH + ".");
			}
		}
		this.OID = pNewValue;
	}

	/**
		* @return Returns the objectVersion.
		*/
	public int getObjectVersion() {
		return objectVersion;
	}

	/**
		* @param pNewValue The objectVersion to set.
		*/
	public void setObjectVersion(int pNewValue) {
		this.objectVersion = pNewValue;
	}

	/**
	 * (ObjectOutputStreamにより書き出される時に呼び出される)
	 * @param pAttributeObj instance of <code>ManageableSet</code> or <code>ManageableList</code>
	 * @param pAttributeName
	 * @param pColTypeName : MANAGEABLE_SET_CLASS_NAME or MANAGEABLE_LIST_CLASS_NAME
	 * @throws PersistenceException
	 */
	protected void replaceManageableColType(Object pAttributeObj,
		String pAttributeName,
		String pColTypeName)
		throws PersistenceException {

		final String ITERATOR_METHOD_NAME = "iterator";

		boolean tIsSetType = true;

		Class[] tParamTypes = null;
		Object[] tParameters = null;

		Method tMethod = null;
		Object tReturnValue = null;

		// Any name other than the list type produces a HashSet, so duplicates collapse and element
		// order is not kept.
		if (MANAGEABLE_LIST_CLASS_NAME.equals(pColTypeName)) {
			tIsSetType = false;
		}

		Collection tSubstituteCol = null;

		if (tIsSetType) {
			tSubstituteCol = new HashSet();
		} else {
			tSubstituteCol = new ArrayList();
		}

		try {
			tParamTypes = new Class[0];
			// getMethod finds only public methods, so the collection must expose a public
			// no-argument iterator().
			tMethod = pAttributeObj.getClass().getMethod(ITERATOR_METHOD_NAME, tParamTypes);

			tParameters = new Object[0];
			tReturnValue = tMethod.invoke(pAttributeObj, tParameters);

			while (((Iterator) tReturnValue).hasNext()) {
				tSubstituteCol.add(((Iterator) tReturnValue).next());
			}

			// Requires a writable bean property that accepts the new Collection. Any failure is
			// wrapped with the attribute name.
			PropertyUtils.setSimpleProperty(this, pAttributeName, tSubstituteCol);

		} catch (Exception e) {

			throw new PersistenceException(
				"Fail to replace ManageableCollection type. Attribute name is " + pAttributeName,
				e);
		}

	}

	/**
	 * (ObjectOutputStreamにより書き出される時に呼び出される)
	 * Replace OJB Collection into Java Collection
	 * 
	 * @param pAttributeObj Object may be OJB SetProxy object,or ListProxy object
	 * @param pAttributeName the property name which is defined in Java Class 
	 * @param pColTypeName 
	 */
	protected void replaceColProxyType(Object pAttributeObj,
		String pAttributeName,
		String pColTypeName)
		throws PersistenceException {

		final String IS_LOAD_METHOD_NAME = "isLoaded";
		final String GET_DATA_METHOD_NAME = "getData";

		boolean tIsSetType = true;
		Class[] tParamTypes = null;
		Object[] tParameters = null;
		Method tMethod = null;
		Object tReturnValue = null;

		if (LIST_PROXY_CLASS_NAME.equals(pColTypeName)) {
			tIsSetType = false;
		}

		try {
			tParamTypes = new Class[0];
			tMethod = pAttributeObj.getClass().getMethod(IS_LOAD_METHOD_NAME, tParamTypes);

			tParameters = new Object[0];
			tReturnValue = tMethod.invoke(pAttributeObj, tParameters);

			// A proxy that has not been loaded is replaced by an empty collection. Its elements
			// are never fetched during serialization.
			boolean tIsLoaded = ((Boolean) tReturnValue).booleanValue();
			Collection tSubstituteCol = null;

			if (tIsSetType) {
				tSubstituteCol = new HashSet();
			} else {
				tSubstituteCol = new ArrayList();
			}

			if (tIsLoaded) {
				tParamTypes = new Class[0];
				tMethod = pAttributeObj.getClass().getMethod(GET_DATA_METHOD_NAME, tParamTypes);

				tParameters = new Object[0];
				tReturnValue = tMethod.invoke(pAttributeObj, tParameters);

				// The proxy's data is copied into a plain Java collection, so the copy no longer
				// depends on the proxy classes.
				tSubstituteCol.addAll((Collection) tReturnValue);

			}

			PropertyUtils.setSimpleProperty(this, pAttributeName, tSubstituteCol);
		} catch (Exception e) {
			throw new PersistenceException(
				"Fail to replace CollectionProxy type. Attribute name is " + pAttributeName,
				e);
		}

	}

	/**
	 * (ObjectOutputStreamにより書き出される時に呼び出される)
	 * If the object is a domain-object, <code>writeReplace()</code> replace OJB
	 * Collection types and nana collection types of field levels with Java collection types.<br>
	 * 
	 * @see java.io.ObjectOutputStream
	 * @see Serializable
	 * 
	 */
	protected Object writeReplace() throws ObjectStreamException {
		// dto is set before the collections are replaced. A second serialization of the same
		// object skips the replacement, and replaceColType is called with false, so no warnings
		// are logged.
		if (!isDto()) {
			//mark dto state
			setDto(true);

			//replace the collections types of field levels
			try {
				replaceColType(false);
			} catch (PersistenceException e) {
				if (log.isErrorEnabled()) {
					log.error("Exception occured when called replaceColType().", e);
				}
				// The cause is written only to the log. The thrown exception carries just the
				// message.
				throw new InvalidObjectException("Exception occured when called replaceColType().");
			}
		}

		//we must mark the initial dto state in 'writeReplace()' when using java serialization mechanism
		if (getDtoState() == null) {
			// Safe to call here because dto is already true. The table allows a move from null to
			// UNCHANGED.
			changeDtoState(DtoStateType.UNCHANGED_STATE);
		}
		// The instance itself is written, so after serialization the original object is a DTO
		// holding Java collections.
		return this;
	}

	/**
	 * 
	 * Depends on the current state, fetch the valid states list.
	 * (defensive implementation)
	 * 
	 * <pre>
	 * ------------------------------------------------------------
	 * |     current state     |    valid states                  |
	 * ------------------------------------------------------------
	 * |      NEW_STATE        |    (none)                        |
	 * |      UNCHANGED_STATE  |    DELETED_STATE|ALTERED_STATE   |
	 * |      ALTERED_STATE    |    DELETED_STATE                 |
	 * |      DELETED_STATE    |    (none)                        |
	 * |      null             |    NEW_STATE|UNCHANGED_STATE     |
	 * </pre>
	 */
	protected List fetchValidDtoStates() {
		// Starts from all four states and removes the invalid ones. The values are copied, so
		// removing them does not change DtoStateType.enumMap.
		ArrayList tPossibleStates = new ArrayList(DtoStateType.enumMap.values());
		DtoStateType tCurrentState = getDtoState();

		// NEW and DELETED are terminal states: no transition out of them is allowed.
		if (DtoStateType.NEW_STATE.equals(tCurrentState) || DtoStateType.DELETED_STATE.equals(tCurrentState)) {
			return new ArrayList();
		} else if (DtoStateType.UNCHANGED_STATE.equals(tCurrentState)) {
			tPossibleStates.remove(DtoStateType.NEW_STATE);
			tPossibleStates.remove(DtoStateType.UNCHANGED_STATE);
		} else if (DtoStateType.ALTERED_STATE.equals(tCurrentState)) {
			tPossibleStates.remove(DtoStateType.NEW_STATE);
			tPossibleStates.remove(DtoStateType.UNCHANGED_STATE);
			tPossibleStates.remove(DtoStateType.ALTERED_STATE);
		} else {
			// Covers the null state. Only NEW and UNCHANGED remain.
			tPossibleStates.remove(DtoStateType.ALTERED_STATE);
			tPossibleStates.remove(DtoStateType.DELETED_STATE);
		}

		if (log.isDebugEnabled()) {
			log.debug("tPossibleStates size=" + tPossibleStates.size());
		}

		return tPossibleStates;
	}

	/**
	 * For libarary development only, don't call this method directly.
	 * 
	 * replace every manageable-collection objects with java-collection one
	 */
	protected void replaceColType(boolean pIsDto) throws PersistenceException {
		final String JAVA_COLLECTION_CLASS_NAME = "java.util.Collection";

		Class tClass = getClass();
		String tAttributeName = null;
		PropertyDescriptor tDescriptor = null;
		Object tAttributeObj = null;

		String tAttributeDeclaredTypeName = null;
		String tAttributeInstTypeName = null;

		//fetch all superclass of this class (including AbstractPersistentObject class)
		while (!tClass.equals(Object.class)) {
			Field[] tFields = tClass.getDeclaredFields();

			//fetch all declared-fields from ClassA, from ClassB, from ...
			//それぞれのフィールドを反復オペレーション
			for (int i = 0; i < tFields.length; i++) {

				tAttributeName = tFields[i].getName();

				try {
					tDescriptor = PropertyUtils.getPropertyDescriptor(this, tAttributeName);

					// A field with only one accessor is skipped. A warning is logged only when its
					// declared type is exactly java.util.Collection, not List or Set.
					if ((tDescriptor != null) && (tDescriptor.getPropertyType() != null)) {

						if (PropertyUtils.isReadable(this, tAttributeName)
							&& PropertyUtils.isWriteable(this, tAttributeName)) {

							tAttributeObj = PropertyUtils.getSimpleProperty(this, tAttributeName);

							if (tAttributeObj != null) {

								tAttributeInstTypeName = tAttributeObj.getClass().getName();

								if (LIST_PROXY_CLASS_NAME.equals(tAttributeInstTypeName)
									|| SET_PROXY_CLASS_NAME.equals(tAttributeInstTypeName)) {

									replaceColProxyType(tAttributeObj, tAttributeName, tAttributeInstTypeName);

									// A true flag means the object is already a DTO, so an OJB
									// collection here is unexpected. It is still replaced, and a
									// warning is logged.
									if (pIsDto) {
										if (log.isWarnEnabled()) {
											StringBuilder tMsg =
												new StringBuilder("Object (OID=").append(this.getOID()).append(
														") "
														+ "is DTO but it had OJB collection instance.")
													.append(
														"(Type=").append(
														tAttributeInstTypeName).append(
														") Please check the code about this case.");
											log.warn(tMsg.toString());
										}
									}

								} else if (MANAGEABLE_SET_CLASS_NAME.equals(tAttributeInstTypeName)
									|| MANAGEABLE_LIST_CLASS_NAME.equals(tAttributeInstTypeName)) {
									replaceManageableColType(tAttributeObj, tAttributeName, tAttributeInstTypeName);

									if (pIsDto) {
										if (log.isWarnEnabled()) {
											StringBuilder tMsg =
												new StringBuilder("Object (OID=").append(this.getOID()).append(
														") "
														+ "is DTO but it had OJB collection instance.")
													.append(
														"(Type=").append(
														tAttributeInstTypeName).append(
														") Please check the code about this case.");
											log.warn(tMsg.toString());
										}
									}

								}
							}

						} else {
							tAttributeDeclaredTypeName = tDescriptor.getPropertyType().getName();
							if (JAVA_COLLECTION_CLASS_NAME.equals(tAttributeDeclaredTypeName)) {
								if (log.isWarnEnabled()) {
									log.warn(
										tAttributeName + "is collection attribute but has no public getter or seeter method.");
								}
							}

						}

					}

				} catch (Exception e) {
					// The first failure stops the walk. Fields already processed stay replaced.
					throw new PersistenceException(
						"Fail to replace OJB collection type. Attribute name is " + tAttributeName,
						e);
				}

			}

			//fetch attributes from its super class
			tClass = tClass.getSuperclass();
		}

	}

	/**
	 * 
	 * 注意 : メソッド<code>equals(Object)</code>を実装する場合、
	 * このメソッドもオーバーライドすること
	 */
	public int hashCode() {
		// If let system generate hashCode() for the objects, 
		// these different DTO objects of same persistent object will be deal with different objects.
		return (getOID() != null) ? getOID().hashCode() : super.hashCode();
	}

	/**
	 * When this object is a DTO, we can change dto-state through this method.<br>
	 * According whether the dto-state is a valid state or not, change is executed or not.<br>
	 * 
	 * <p/>
	 * Valid combination list of dto-states<br>
	 * <code>
	 * <pre>
	 * ------------------------------------------------------------
	 * |     current state     |    valid states                  |
	 * ------------------------------------------------------------
	 * |      NEW_STATE        |    (none)                        |
	 * |      UNCHANGED_STATE  |    DELETED_STATE|ALTERED_STATE   |
	 * |      ALTERED_STATE    |    DELETED_STATE                 |
	 * |      DELETED_STATE    |    (none)                        |
	 * |      null             |    NEW_STATE|UNCHANGED_STATE     |
	 * </pre>
	 * </code>
	 * 
	 * @param pNewState
	 * @throws IllegalStateException  when this method is called in non-DTO environment
	 * @throws IllegalArgumentException  when parameter 'pNewState' is null
	 * @return <code>true</code> : dto-state has be set  <code>false</code> ：current dto-state cannot be set to pNewState
	 */
	public boolean changeDtoState(DtoStateType pNewState) {

		// The DTO check comes before the argument check, so a non-DTO caller gets
		// IllegalStateException even when the argument is null.
		if (!isDto()) {
			throw new IllegalStateException("Method is only for DTO.");
		}

		if (pNewState == null) {
			throw new IllegalArgumentException("Parameter 'pNewState' cannot be null.");
		}

		if (log.isDebugEnabled()) {
			log.debug("Current dtoState=" + getDtoState() + ". New dtoState=" + pNewState);
		}

		//fetch the valid list of state according to current state
		List tValidDtoStates = fetchValidDtoStates();

		// An invalid transition leaves the state unchanged and returns false instead of throwing.
		if (tValidDtoStates.contains(pNewState)) {
			setDtoState(pNewState);
			return true;
		} else {
			if (log.isWarnEnabled()) {
				log.warn("Current dtoState cannot be changed to " + pNewState + ".");
			}
			return false;
		}
	}

	public boolean equals(Object pObject) {

		// Same instance first. After that, two objects are equal only when both have the same
		// non-null OID.
		boolean tRtn = super.equals(pObject);

		if (tRtn) {
			return tRtn;
		}

		if (pObject instanceof AbstractPersistentObject) {
			// A null OID on the other object means not equal, even when this object's OID is also
			// null.
			if (((AbstractPersistentObject) pObject).getOID() == null) {
				return false;
			}
			tRtn = ((AbstractPersistentObject) pObject).getOID().equals(getOID());
			return tRtn;
		} else {
			return false;
		}

	}

	public boolean isDeleted() {
		return DtoStateType.DELETED_STATE.equals(getDtoState());
	}

	public boolean isNew() {
		return DtoStateType.NEW_STATE.equals(getDtoState());
	}

	public boolean isAltered() {
		return DtoStateType.ALTERED_STATE.equals(getDtoState());
	}

	/**
	 * オブジェクトをDTOとしてマークする。
	 * 1、オブジェクトをDTOとしてマークする。 
	 * 2、DtoStateをNEW_STATEにする。
	 * 通常はライブラリでのみで利用される
	 */
	public void markDto() {
		// setDto must come first, because changeDtoState throws for non-DTOs. NEW is accepted only
		// from the null state. Otherwise the call returns false and the state is kept.
		setDto(true);
		changeDtoState(DtoStateType.NEW_STATE);
	}

	public String toString() {
		// For example, "com.x.Foo[null]" for an object that has no OID yet.
		return (new StringBuilder(getClass().getName())).append("[").append(getOID()).append("]").toString();
	}
}
