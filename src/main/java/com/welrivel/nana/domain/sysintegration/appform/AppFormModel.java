/*
 * AppForm integration model that persists three XML strings (mapping set, model configuration and
 * server list) and rebuilds live objects from them. Each object is parsed lazily by its getter, or
 * all at once by generatePropertyFromPersistenceFields. A blank or unparsable string gives an
 * empty default instead of an error. updateAllPersistenceFields goes the other way, serializing
 * each object back into its string and marking the model altered, so changes made through the add,
 * remove and put methods reach the string fields only after it runs.
 */
package com.welrivel.nana.domain.sysintegration.appform;

import com.welrivel.nana.domain.PersistentObject;
import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.AbstractProcessMapping;
import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.persistence.DtoStateType;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Map;

public class AppFormModel extends PersistentObject implements IModel
{

	private static final long serialVersionUID = 1L;

	private static final NaNaLog log = NaNaLogFactory.getLog(AppFormModel.class);

	/** 模型设置Map **/
	private Map modelConfigMap = null;

	/** 模型设置字符串 **/
	private String modelConfig = null;

	/** Mapping设置 **/
	private AbstractProcessMapping formMapping = null;

	/** Mapping设置字符串 **/
	private String mappingSet = null;

	/** APPFORM服务器列表 **/
	private AppFormSysServers servers=null;

	private String serversString = null;

	private String description;

	private String id;

	public String getDescription()
	{
		return description;
	}

	/**
	 * Parses mappingSet on the first call only; later calls return the cached object even if
	 * setMappingSet has changed the string since.
	 */
	public AbstractProcessMapping getFormMapping()
	{
		if (this.formMapping == null)
		{
			iniMapping();
		}
		return formMapping;
	}

	public String getId()
	{
		return id;
	}

	public String getMappingSet()
	{
		return mappingSet;
	}

	public String getModelConfig()
	{
		return modelConfig;
	}

	public String getServersString()
	{
		return serversString;
	}

	public void setDescription(String pDescription)
	{
		this.description = pDescription;
	}

	public void setId(String pId)
	{
		this.id = pId;
	}

	public void setMappingSet(String pMappingSet)
	{
		this.mappingSet = pMappingSet;
	}

	public void setModelConfig(String pModelConfig)
	{
		this.modelConfig = pModelConfig;
	}

	public void setServersString(String pServersString)
	{
		this.serversString = pServersString;
	}

	/**
	 * Rebuilds all three objects from their strings, replacing any in-memory changes not yet
	 * written back.
	 */
	public void generatePropertyFromPersistenceFields()
	{
		this.iniMapping();
		this.iniServers();
		this.iniModelConfigMap();
	}

	/**
	 * If any step throws a SystemException, it is logged and rethrown unchecked and the later
	 * steps are skipped, so the string fields can end up partly updated.
	 */
	public void updateAllPersistenceFields()
	{
		try
		{
			this.updateMappinSet();
			this.updateModelConfig();
			this.updateServers();
		}
		catch (SystemException e)
		{
			log.error(e);
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public void addMappingEntity(AbstractMappingEntity pEty)
	{
		// Goes through getFormMapping so the stored XML is parsed first and the entity joins that
		// mapping rather than a fresh one.
		this.getFormMapping().addMappingEntity(pEty);
	}

	public void removeMappingEntity(AbstractMappingEntity pEty)
	{
		this.getFormMapping().removeMappingEntity(pEty);
	}

	public void removeMappingEntity(String pKey)
	{
		this.getFormMapping().removeMappingEntity(pKey);
	}

	/**
	 * add a AppFormSysServerCfg
	 * 
	 * @param pCfg
	 */
	public void addServer(AppFormSysServerCfg pCfg)
	{
		this.getServers().addServer(pCfg);
	}

	/**
	 * remove the specific AppFormSysServerCfg
	 * 
	 * @param pCfg
	 */
	public void removeServer(AppFormSysServerCfg pCfg)
	{
		// Delegates to removerServer on the server list, loading the list first if needed.
		this.getServers().removerServer(pCfg);
	}

	/**
	 * put a model configuration value into map. The key and value can be any object that can use xml to save.
	 * 
	 * @param pKey
	 * @param pValue
	 */
	public void putConfigValue(Object pKey, Object pValue)
	{
		this.getModelConfigMap().put(pKey, pValue);
	}

	/**
	 * return the value represented by the key, if it doesn't exist, return a empty string "".
	 * 
	 * @param pKey
	 * @return java.lang.Object
	 */
	public Object getConfigByKey(Object pKey)
	{
		// A key mapped to null also gives the empty string, so callers cannot tell it apart from a
		// missing key.
		Object tValue = this.getModelConfigMap().get(pKey);
		if (tValue == null)
		{
			tValue = "";
		}
		return tValue;
	}

	/**
	 * @param pKey
	 *            : key of the application definition
	 * @param pAppDef
	 *            : newly added application definition
	 * @return void
	 */
	public void addAppDef(String pKey, ApplicationDefinition pAppDef)
	{
		// do nothing.
	}

	public void removeAppDef(String pKey)
	{
		// do nothing.
	}

	/**
	 * @return Map
	 */
	private Map getModelConfigMap()
	{
		if (this.modelConfigMap == null)
		{
			this.iniModelConfigMap();
		}
		return this.modelConfigMap;
	}

	/**
	 * @return AppFormSysServers
	 */
	private AppFormSysServers getServers()
	{
		if (this.servers==null)
		{
			this.iniServers();
		}
		return this.servers;
	}

	/**
	 * Blank means null or only whitespace. That case and any parse failure, including a
	 * ClassCastException when the XML holds some other type, both give a new AppFormMapping with
	 * the ID New Mapping.
	 */
	private void iniMapping()
	{
		if (this.mappingSet != null && mappingSet.trim().length() > 0)
		{
			AbstractProcessMapping tMapping = null;
			try
			{
				tMapping = (AbstractProcessMapping) XmlHelper.getInstance().xml2Object(mappingSet);
				this.formMapping = tMapping;
			}
			catch (Exception e)
			{
				if (log.isWarnEnabled())
				{
					log.warn("Can not convert xml into " + AbstractProcessMapping.class, e);
				}

				this.formMapping = new AppFormMapping("New Mapping");
			}
		}
		else
		{
			if (log.isDebugEnabled())
			{
				log.debug("this.mappingSet is null or empty, create new ProcessMapping.");
			}

			this.formMapping = new AppFormMapping("New Mapping");
		}
	}

	/**
	 * Same pattern for the configuration map: a blank string or a failed parse or cast gives an
	 * empty HashMap.
	 */
	private void iniModelConfigMap()
	{
		if (modelConfig != null && modelConfig.trim().length() > 0)
		{
			Map tMap = null;
			try
			{
				tMap = (Map) XmlHelper.getInstance().xml2Object(modelConfig);
				this.modelConfigMap = tMap;

			}
			catch (Exception e)
			{
				if (log.isWarnEnabled())
				{
					log.warn("Can not convert xml into " + Map.class, e);
				}
				this.modelConfigMap = new HashMap();
			}
		}
		else
		{
			this.modelConfigMap = new HashMap();
		}
	}

	/**
	 * Same pattern for the server list, falling back to an empty AppFormSysServers.
	 */
	private void iniServers()
	{
		if (this.serversString != null && serversString.trim().length() > 0)
		{
			AppFormSysServers tTiptopSysServers = null;
			try
			{
				tTiptopSysServers = (AppFormSysServers) XmlHelper.getInstance().xml2Object(serversString);
				this.servers = tTiptopSysServers;
			}
			catch (Exception e)
			{
				if (log.isWarnEnabled())
				{
					log.warn("Can not convert xml into " + AppFormSysServers.class, e);
				}

				this.servers = new AppFormSysServers();
			}
		}
		else
		{
			this.servers = new AppFormSysServers();
		}
	}

	/**
	 * A null formMapping, meaning it was never loaded, writes an empty string even if mappingSet
	 * held XML; the state becomes ALTERED_STATE in both branches.
	 */
	private void updateMappinSet() throws SystemException
	{
		if (formMapping == null)
		{
			this.mappingSet = "";
		}
		else
		{
			this.mappingSet = XmlHelper.getInstance().object2Xml(formMapping);
		}
		this.setDtoState(DtoStateType.ALTERED_STATE);
	}

	/**
	 * Same rule as updateMappinSet: an unloaded map writes an empty string over modelConfig.
	 */
	private void updateModelConfig() throws SystemException
	{
		if (this.modelConfigMap == null)
		{
			this.modelConfig = "";
		}
		else
		{
			this.modelConfig = XmlHelper.getInstance().object2Xml(modelConfigMap);
		}
		this.setDtoState(DtoStateType.ALTERED_STATE);
	}

	/**
	 * Same rule again: an unloaded server list writes an empty string over serversString.
	 */
	private void updateServers() throws SystemException
	{
		if (this.servers == null)
		{
			this.serversString = "";
		}
		else
		{
			this.serversString = XmlHelper.getInstance().object2Xml(this.servers);
		}
		this.setDtoState(DtoStateType.ALTERED_STATE);
	}

}
