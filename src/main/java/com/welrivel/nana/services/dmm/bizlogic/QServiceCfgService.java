package com.welrivel.nana.services.dmm.bizlogic;

import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.dmm.helper.QObjectCopyHelper;
import com.welrivel.nana.services.dao.dmm.QDaoException;
import com.welrivel.nana.services.dao.dmm.QDaoProvider;
import com.welrivel.nana.services.dao.dmm.rdb.RDBDaoProvider;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.List;

/**
 * The configuration topics for PlatForm, like enableSequence or not, or enableProxy or not
 * @see IQServiceCfgService
 * @see com.welrivel.nana.domain.dmm.ServiceConfig
 */
public final class QServiceCfgService implements IQServiceCfgService{
	/** Logger */
	private final static NaNaLog log = NaNaLogFactory.getLog(QServiceCfgService.class);
	
	/**
	 * constructor
	 */
	QServiceCfgService(){
		// Package-private, so only code in this package can create this service.
		super();
	}//End of Constructor
	
	///////////////////////////////////////Change and read configuration parameters//////////////////////////////////////////
	/**
	 * Apply Configuration parameters
	 * @param pConfigDTO ServiceConfig, the configuration DTO
	 * @param pIsSaveToDB boolean, whether to save the service configuration DTO to the database
	 * @throws QServiceException
	 */
	@Override
	public void apply(final ServiceConfig pConfigDTO, final boolean pIsSaveToDB) throws QServiceException{
		try{
			// Whether the configuration is also saved to the database depends only on pIsSaveToDB.
			// DAO failures are rewrapped as QServiceException with the cause kept.
			QDaoProvider.getInstance().apply(pConfigDTO, pIsSaveToDB);
		}catch(QDaoException e){
			throw new QServiceException(e, e.getMessage());
		}
	}//End to Apply Configuration parameters
	
	/**
	 * Get Alter Mode
	 * @return int, the alter mode
	 */
	@Override
	public int getAlterMode(){
		// No getter in this class keeps a copy of the configuration. Each call reads it from the
		// provider again, so a value reflects the provider's state at call time.
		return this.getConfig().getAlterMode();
	}//End to Get Alter Mode
	
	/**
	 * get the service configuration DTO
	 * <p/>Note: this api is a little different with getConfig(), getConfig() may throw Exceptions.
	 * @return ServiceConfig, the service configuration DTO
	 * @throws QServiceException when load service configuration occurs
	 */
	@Override
	public ServiceConfig getConfigDTO() throws QServiceException{
		if(log.isInfoEnabled()){
			log.info("Start to get QServiceConfigDTO...");
		}
		// getConfig is called outside the try, so anything it throws passes out unconverted. Only
		// a QDomainException from the copy step is wrapped as QServiceException.
		ServiceConfig tCfg = this.getConfig();
		try{
			if(log.isDebugEnabled()){
				log.info("Got QServiceConfig DTO, Cfg in Server:" + tCfg.toStringDetail(0));
			}
			//Clone Entity for DTO
			ServiceConfig tCfgDTO = QObjectCopyHelper.getInstance().clone(tCfg);
			
			// At debug level the full detail of the returned object is written. At info level only
			// its short toString is written.
			if(log.isDebugEnabled()){
				log.info("Got QServiceConfig DTO, cloned Cfg:" + tCfgDTO.toStringDetail(0));
			}else if(log.isInfoEnabled()){
				log.info("Got QServiceConfig DTO, cloned Cfg:" + tCfgDTO);
			}
			
			return  tCfgDTO;
		}catch(QDomainException e){
			throw new QServiceException(e, e.getMessage());
		}//Clone Entity
	}//End to get the service configuration DTO

	/**
	 * Get Exception Parser Class
	 * @return String, the exception parser class name
	 */
	@Override
	public String getExceptionParserClazz(){
		return this.getConfig().getExceptionParserClazz();
	}//End to Get Exception Parser Class
	
	/**
	 * Get configuration parameter, Return maximum length of given class.
	 * @param pClass Class, given Class to find length
	 * @return int, the max description length of given Class
	 */
	@Override
	public int getMaxDescriptionLength(final Class<?> pClass){
		return this.getConfig().getMaxDescriptionLength(pClass);
	}//End to get configuration parameter,  Return maximum length of given class.
	
	/**
	 * Get configuration parameter, Return Maximum reference model definition depth
	 * @param pClass Class, class type to find
	 * @return int, the Maximum model reference depth
	 */
	@Override
	public int getMaxReferenceModelDepth(Class<?> pClass){
		return this.getConfig().getMaxReferenceModelDepth(pClass);
	}//End to get configuration parameter, Return Maximum reference model definition depth
	
	/**
	 * Get configuration parameter, Automatically create index when creating storage tables
	 * @return boolean, isAutoCreateIndexWhileCreatingTables
	 */
	@Override
	public boolean isAutoCreateIndexWhileCreatingTables() {
		return this.getConfig().isAutoCreateIndexWhileCreatingTables();
	}//End to get configuration parameter, Automatically create index when creating storage tables
	
	/**
	 * Get configuration parameter, Automatically create primary key when creating storage tables
	 * @return boolean, isAutoCreatePrimaryKeyWhileCreatingTables
	 */
	@Override
	public boolean isAutoCreatePrimaryKeyWhileCreatingTables() {
		return this.getConfig().isAutoCreatePrimaryKeyWhileCreatingTables();
	}//End to get configuration parameter, Automatically create primary key when creating storage tables
	
	/**
	 * Get configuration parameter, Automatically Create Tables when create a model
	 * @return boolean, isAutoCreateTableWhileCreatingModel
	 */
	@Override
	public boolean isAutoCreateTableWhileCreatingModel() {
		return this.getConfig().isAutoCreateTableWhileCreatingModel();
	}//End to get configuration parameter, Automatically Create Tables when create a model
	
	/**
	 * Get configuration parameter, Need to recover problems automatically if possible or not
	 * @return boolean, enable recover problem
	 */
	@Override
	public boolean isAutoRecoverProblemIfPossible(){
		return this.getConfig().isAutoRecoverProblemIfPossible();
	}//End to get configuration parameter, Need to recover problems automatically

	/**
	 * Get configuration parameter, Returns if need to enable recording change summary or not
	 * @return boolean, enableChangeSummary
	 */
	@Override
	public boolean isEnableChangeSummary(){
		return this.getConfig().isEnableChangeSummary();
	}//End to get configuration parameter, Returns if need to enable recording change summary

	/**
	 * Get configuration parameter, Returns if need to enable multi WF servers in none cluster mode
	 * @return boolean, is MultiNonClusterWFServers is true
	 */
	@Override
	public boolean isEnableMultiNonClusterWFServers(){
		return this.getConfig().isEnableMultiNonClusterWFServers();
	}//End to get configuration parameter, Returns if need to enable multi WF servers in none cluster mode

	/**
	 * Get configuration parameter, Returns if need to enable object proxy mode or not
	 * @return boolean, enableEnableProxy
	 */
	@Override
	public boolean isEnableProxy(){
		return this.getConfig().isEnableProxy();
	}//End to get configuration parameter, Returns if need to enable object proxy mode or not

	/**
	 * Get configuration parameter, use sequence or not.
	 * @return boolean, is enable sequence
	 */
	@Override
	public boolean isEnableSequence(){
		return this.getConfig().isEnableSequence();
	}//End to get configuration parameter, use sequence or not

	/**
	 * Get configuration parameter, Force to end user that version name in cmItem is the same when function Copy Extended Entity to next version
	 * @return boolean, isForceAllVersionNameTheSameInCmItem
	 */
	@Override
	public boolean isForceAllVersionNameTheSameInCmItem(){
		return this.getConfig().isForceAllVersionNameTheSameInCmItem();
	}//End to get configuration parameter, Return Force to end user that version name in cmItem is the same when function Copy Extended Entity to next version or not

	/**
	 * Get configuration parameter, if loading all model definitions into cache at the first call.
	 * @return boolean, isLoadAllModelDefinitionsIntoCacheAtFirstCal
	 */
	@Override
	public boolean isLoadAllModelDefinitionsIntoCacheAtFirstCall(){
		return this.getConfig().isLoadAllModelDefinitionsIntoCacheAtFirstCall();
	}//End to get configuration parameter, if loading all model definitions into cache at the first call.

	/**
	 * Get configuration parameter, if LoadObjectForClientService or not
	 * @return boolean, isLoadObjectForClientService
	 */
	@Override
	public boolean isLoadObjectForClientService(){
		return this.getConfig().isLoadObjectForClientService();
	}//End to get configuration parameter, if LoadObjectForClientService or not

	/**
	 * Monitor database connection pool
	 * @return List&lt;List&lt;String&gt;&gt;, the result List of List of String. 
	 *            The outer list is list collection of rows, the inner list is string can seperator to single value.
	 */
	@Override
	public List<List<String>> monitorConnection() {
		// This goes straight to RDBDaoProvider instead of QDaoProvider, so the rows describe the
		// relational connection pool.
		return RDBDaoProvider.getInstance().monitorPool();
	}//End to monitor database connection pool
	
	/**
	 * Reload service configuration.
	 * @return ServiceConfig, the reloaded ServiceConfig
	 * @throws QServiceException when reload configuration occur
	 */
	@Override
	public ServiceConfig reload() throws QServiceException{
		// The result is returned as the provider gives it. This class holds no cached
		// configuration that would need refreshing afterwards.
		return QDaoProvider.getInstance().reload();
	}//End to reload service configuration.
	
	/**
	 * Get Service configuration
	 * @return ServiceConfig, the service configuration
	 * @throws QRuntimeExcetpion  if load configuration occurs
	 */
	private ServiceConfig getConfig() throws QRuntimeExcetpion{
		// This is the single access point all getters use. The declared QRuntimeExcetpion from the
		// provider is passed on to callers unchanged.
		return QDaoProvider.getInstance().getConfig();
	}//End to Get Service configuration
}
