/*
 * Contract for an integration mapping model. It covers adding and removing mapping entities (by
 * object or by key), registering application definitions under a name, and a key/value
 * configuration store. It also has two persistence hooks: one writes state into persistence
 * fields, the other rebuilds state from them. The direction constants are -1 for both, 0 for out
 * and 1 for in.
 */
package com.welrivel.nana.domain.sysintegration;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;

import java.io.Serializable;

/**
 * Title: 对接映射关系模型接口。
 */
public interface IModel extends Serializable{
	/**
	 * 双向
	 */
	public static final short DIRECTION_TYPE_BOTH=-1;
	/**
	 * 出
	 */
	public static final short DIRECTION_TYPE_OUT=0;
	
	/**
	 * 入
	 */
	public static final short DIRECTION_TYPE_IN=1;
	
	
	public abstract void addMappingEntity(AbstractMappingEntity pMapping);

	public abstract void removeMappingEntity(AbstractMappingEntity pMapping);

	public abstract void removeMappingEntity(String pMappingKey);

	public abstract void addAppDef(String tAppName,
			ApplicationDefinition pAppDefinition);

	public abstract void removeAppDef(String pAppDefId);

	public abstract Object getConfigByKey(Object pKey);

	public abstract void putConfigValue(Object key, Object value);

	

	public void updateAllPersistenceFields();



	public abstract void generatePropertyFromPersistenceFields();
}
