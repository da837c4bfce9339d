package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.services.dmm.exception.QServiceException;

import java.util.List;

/**
 * Only apply, getConfigDTO and reload declare QServiceException. The remaining accessors declare
 * no checked exception, so a caller of those cannot be told through QServiceException that the
 * configuration failed to load. The ServiceConfig passed to apply is parsed when it is loaded, not
 * by apply itself. isPersist is passed in separately from the config.
 */
public interface IQServiceCfgService {
    
    /**
     * Apply the new ServiceConfig to the server. Parsing works will be done while loading the object from the entity-server
     */
    public void apply(ServiceConfig serviceConfig, boolean isPersist) throws QServiceException;

    /**
     * @return int
     */
    public int getAlterMode();

    /**
     * Get the current ServiceConfig.
     * @return ServiceConfig
     */
    public ServiceConfig getConfigDTO() throws QServiceException;

    /**
     * Get parser class name which stand for a category of RDBs.
     * @return String
     */
    public String getExceptionParserClazz();

    /**
     * Get configured maximum description length for the given class
     *
     * @param clazz Class<?>
     * @return int
     */
    public int getMaxDescriptionLength(Class<?> clazz);

    /**
     * Get configured maximum reference model depth for the given class
     *
     * @param clazz Class<?>
     * @return int
     */
    public int getMaxReferenceModelDepth(Class<?> clazz);

    /**
     * whether to auto create index while creating tables
     *
     * @return boolean - true if auto-create indices
     */
    public boolean isAutoCreateIndexWhileCreatingTables();

    /**
     * whether to auto create primary key while creating tables
     *
     * @return boolean - true if auto-create primary key
     */
    public boolean isAutoCreatePrimaryKeyWhileCreatingTables();

    /**
     * whether to auto create table while creating model
     *
     * @return boolean - true if auto-create data table
     */
    public boolean isAutoCreateTableWhileCreatingModel();

    /**
     * If auto-recover the server when the jvm crashed, if the memory DB is
     * ready to use. Just do the repair automatically!!!
     *
     * @return boolean - true if when server restarted, do auto-recover too
     */
    public boolean isAutoRecoverProblemIfPossible();

    /**
     * Get whether enable ChangeSummary to store data changed
     *
     * @return boolean
     */
    public boolean isEnableChangeSummary();

    /**
     * to support multiple workFlowServers in the cluster, set true either
     * @return boolean
     */
    public boolean isEnableMultiNonClusterWFServers();

    /**
     * to make com.welrivel.nana.delegate.ProxyProvider effective or not, set true
     * either
     *
     * @return boolean
     */
    public boolean isEnableProxy();

    /**
     * If enable IdGeneratorSingleton cache, in which saved and fetch
     * id range for singleton instance.
     *
     * @return boolean
     */
    public boolean isEnableSequence();

    /**
     * Get if force all entities within a CmItem has the same version name. If true, server will throw exception
     * if inserted entity's version name is not equal to some one in the CmItem.
     */
    public boolean isForceAllVersionNameTheSameInCmItem();
    
    /**
     * DMM will load all existed BizModels' definitions, layouts or both of them into memory at the first call of one of reflection operations,
     * like beanBuilt, dataSchemaGenerator etc...
     */
    public boolean isLoadAllModelDefinitionsIntoCacheAtFirstCall();

    /**
     * Get if server will load dataObject for client service
     *
     * @return boolean
     */
    public boolean isLoadObjectForClientService();

    /**
     * Return all monitored Connection info in a List<List<String>>
     * @return List<List<String>>
     */
    public List<List<String>> monitorConnection();

    /**
     * Reload the configDto
     * @return ServiceConfig
     * @throws QServiceException
     */
    public ServiceConfig reload() throws QServiceException;
}
