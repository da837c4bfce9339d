/*
 * Process-wide holder of the DAO implementations and of a cached ServiceConfig. Construction first
 * creates the service-config DAO and loads the configuration through it. It then uses the config's
 * proxy switch to decide whether each of the other DAOs is wrapped by ProxyFactory or used
 * directly. The config is loaded lazily in getConfigInner, dropped and re-read by reload, and
 * changed in place by apply, which can also persist it through save. apply, reload and the lazy
 * load all synchronize on the provider, so they never run at the same time.
 */
package com.welrivel.nana.services.dao.dmm;

import com.welrivel.nana.domain.dmm.ServiceConfig;
import com.welrivel.nana.domain.dmm.exception.QRuntimeExcetpion;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.services.dao.dmm.helper.ProxyFactory;
import com.welrivel.nana.services.dao.dmm.ojb.BizModelDao;
import com.welrivel.nana.services.dao.dmm.ojb.CustomQueryDao;
import com.welrivel.nana.services.dao.dmm.ojb.FormDataObjectPureDao;
import com.welrivel.nana.services.dao.dmm.ojb.QCategoryDao;
import com.welrivel.nana.services.dao.dmm.ojb.QCmItemDao;
import com.welrivel.nana.services.dao.dmm.ojb.QDataSourceDao;
import com.welrivel.nana.services.dao.dmm.ojb.RuntimePlatformDao;
import com.welrivel.nana.services.dao.dmm.rdb.QInstanceDao;
import com.welrivel.nana.services.dao.dmm.rdb.QServiceConfigDao;
import com.welrivel.nana.services.dmm.exception.QServiceException;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Map;

public class QDaoProvider {

    /**
     * volatile makes the fully constructed provider visible to threads that read it without taking
     * the lock in getInstance.
     */
    private static volatile QDaoProvider instance;

    private final static NaNaLog log = NaNaLogFactory.getLog(QDaoProvider.class);

    public static QDaoProvider getInstance() {
        if (instance == null) {
            synchronized (QDaoProvider.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a provider and loading the config twice.
                if (instance == null) {
                    instance = new QDaoProvider();
                }
            }
        }
        return instance;
    }

    private IBizModelDao bizModelDao = null;

    /**
     * Null until the first load; reload sets it back to null to force a fresh read from the
     * database.
     */
    private ServiceConfig config = null;

    private ICustomQueryDao customQueryDao = null;

    private IQCategoryDao qCategoryDao = null;

    private IQCmItemDao qCmItemDao = null;

    private IQDataSourceDao qDataSourceDao = null;

    private IQInstanceDao qInstanceDao = null;

    private IQServiceConfigDao qServiceConfigDao = null;

    private IRuntimePlatformDao runtimePlatformDao = null;

    private IFormDataObjectPureDao formDataObjectPureDao = null;

    /**
     * Building the provider does database work, so a failed config load surfaces from getInstance
     * as a QRuntimeExcetpion, which must be unchecked since no throws clause covers it.
     */
    private QDaoProvider() {
        iniMembers();
    }

    /**
     * Apply the setting of pConfigDTO, to overwrite the setting of current ServiceConfig.
     * A null pConfigDTO clears the current ServiceConfig.
     *
     * @param pConfigDTO  The ServiceConfig to be applied
     * @param isSaveToDB The switch to indicate if the applied ServiceConfig will be saved to database.
     * @throws QDaoException anything wrong goes
     */
    public synchronized void apply(ServiceConfig pConfigDTO, boolean isSaveToDB)
                    throws QDaoException {
        if (log.isInfoEnabled()) {
            log.info("Start to apply ServiceConfig, isSaveToDB:" + isSaveToDB);
        }
        // A null DTO calls clear on the live config instead of replacing the object, so references
        // obtained from getConfig see the result.
        if (pConfigDTO == null) {
            getConfig().clear();
        } else {
            // applyCurrentCacheToPersistentProperties runs on the DTO before its map is read and
            // merged into the existing config with the flag true.
            pConfigDTO.applyCurrentCacheToPersistentProperties();
            getConfig().iniConfig(pConfigDTO.getConfig(), true);
        }
        // Saving from here always passes true as the clear flag to saveServiceConfig.
        if (isSaveToDB) {
            save(true);
        }
        if (log.isInfoEnabled()) {
            log.info("Apply ServiceConfig complete, isSaveToDB:" + isSaveToDB);
        }
    }

    /**
     * @return the cmItemDao
     */
    public IQCmItemDao getCmItemDao() {
        return qCmItemDao;
    }

    /**
     * Return the reference of internal ServiceConfig.
     *
     * @return the config The internal ServiceConfig
     * @throws QRuntimeExcetpion If loading the config fails
     */
    public ServiceConfig getConfig() {
        // Not synchronized itself, but it delegates to the synchronized loader. The first caller
        // triggers the database read, and later callers get the cached object.
        return getConfigInner();
    }

    /**
     * @return the customQueryDao
     */
    public ICustomQueryDao getCustomQueryDao() {
        return customQueryDao;
    }

    /**
     * @return the qInstanceDao
     */
    public IQInstanceDao getInstanceDao() {
        return qInstanceDao;
    }

    /**
     * @return the qCategoryDao
     */
    public IQCategoryDao getIQCategoryDao() {
        return qCategoryDao;
    }

    /**
     * @return the qDataSourceDao
     */
    public IQDataSourceDao getIQDataSourceDao() {
        return qDataSourceDao;
    }

    /**
     * @return the bizModelDao
     */
    public IBizModelDao getNoCmModelDao() {
        return bizModelDao;
    }

    /**
     * @return the runtimePlatformDao
     */
    public IRuntimePlatformDao getRuntimePlatformDao() {
        return runtimePlatformDao;
    }

    public IFormDataObjectPureDao getFormDataObjectPureDao() {
        return this.formDataObjectPureDao;
    }

    /**
     * Reload the ServiceConfig from database.
     *
     * @return The reloaded ServiceConfig
     */
    public synchronized ServiceConfig reload() throws QServiceException {
        // Clearing first makes getConfigInner take its load branch; both methods lock the same
        // provider, so no other thread sees the null in between.
        config = null;
        return getConfigInner();
    }

    /**
     * Get configuration info, loading it from database on first use.
     */
    private synchronized ServiceConfig getConfigInner() throws QRuntimeExcetpion {
        try {
            if (config == null) {
                // The new config is filled in a local and stored in the field only after iniConfig
                // succeeds, so a failed read leaves config null and the next call tries again.
                ServiceConfig tConfig = new ServiceConfig();
                // Depends on qServiceConfigDao being set; iniMembers assigns it before the first
                // call.
                Map<String, String> tCfgData = this.getIQServiceConfigDao().getServiceConfig();
                if (log.isDebugEnabled()) {
                    String tLineSep = StaticHelper.SYS_LINE_SEPARATOR;
                    StringBuilder tCfg = new StringBuilder("Map to Apply:").append(tLineSep);
                    for (String tKey : tCfgData.keySet()) {
                        String tValue = tCfgData.get(tKey);
                        tCfg.append(tKey).append('=').append(tValue).append(tLineSep);
                    }
                    log.debug(tCfg);
                }
                tConfig.iniConfig(tCfgData, true);
                config = tConfig;
            }
            return config;
        } catch (final QDaoException e) {
            // The checked DAO exception becomes a QRuntimeExcetpion with the same message, so
            // getConfig and the constructor need no throws clause.
            throw new QRuntimeExcetpion(e, e.getMessage());
        }
    }

    private IQServiceConfigDao getIQServiceConfigDao() {
        return this.qServiceConfigDao;
    }

    /**
     * Initialize the class members properly.
     */
    private void iniMembers() {
        if (log.isDebugEnabled()) {
            log.debug("Start to initialize Members of QDaoProvider...");
        }
        // Must come first, because getConfig reads through this DAO and the proxy decision below
        // needs the loaded config. This DAO is created directly in both branches.
        qServiceConfigDao = new QServiceConfigDao();
        getConfig();
        if (config.isEnableProxy()) {
            if (log.isDebugEnabled()) {
                log.debug("Proxy is enabled!");
            }
            // Each DAO is built as a concrete instance and handed to ProxyFactory. The result is
            // cast back to its interface, so the proxy must implement that interface or the cast
            // fails.
            bizModelDao = (IBizModelDao) ProxyFactory.getInstance().packageByProxy(new BizModelDao
            ());
            qCategoryDao = (IQCategoryDao) ProxyFactory.getInstance().packageByProxy(new QCategoryDao
            ());
            qCmItemDao = (IQCmItemDao) ProxyFactory.getInstance().packageByProxy(new QCmItemDao
            ());
            qDataSourceDao = (IQDataSourceDao) ProxyFactory.getInstance().packageByProxy(new QDataSourceDao
            ());
            qInstanceDao = (IQInstanceDao) ProxyFactory.getInstance().packageByProxy(new QInstanceDao
            ());
            runtimePlatformDao = (IRuntimePlatformDao) ProxyFactory.getInstance()
                            .packageByProxy(new RuntimePlatformDao());
            customQueryDao = (ICustomQueryDao) ProxyFactory.getInstance().packageByProxy(new CustomQueryDao
            ());
            formDataObjectPureDao = (IFormDataObjectPureDao) ProxyFactory.getInstance()
                            .packageByProxy(new FormDataObjectPureDao());
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Proxy is disabled!");
            }
            // Without proxying the concrete classes are used as they are; both branches assign the
            // same eight DAOs.
            bizModelDao = new BizModelDao();
            qCategoryDao = new QCategoryDao();
            qCmItemDao = new QCmItemDao();
            qDataSourceDao = new QDataSourceDao();
            qInstanceDao = new QInstanceDao();
            runtimePlatformDao = new RuntimePlatformDao();
            customQueryDao = new CustomQueryDao();
            formDataObjectPureDao = new FormDataObjectPureDao();
        }
        if (log.isDebugEnabled()) {
            log.debug("Complete initializing Members of QDaoProvider");
        }
    }

    /**
     * Save config info into database.
     */
    private void save(boolean isClear) throws QDaoException {
        // With debug enabled, the start message also carries toStringDetail(0) of the live config;
        // otherwise only the clear flag is logged.
        if (log.isDebugEnabled()) {
            log.info("Start to save QServiceConfig, isClear:" + isClear + " Config:"
                            + getConfig().toStringDetail(0));
        } else if (log.isInfoEnabled()) {
            log.info("Start to save QServiceConfig, isClear:" + isClear);
        }
        // The same step that apply runs on the DTO is run on the live config before its map is
        // written.
        getConfig().applyCurrentCacheToPersistentProperties();
        // Called only from apply, so it runs under the provider lock; isClear goes straight to
        // saveServiceConfig.
        getIQServiceConfigDao().saveServiceConfig(getConfig().getConfig(), isClear);
        if (log.isInfoEnabled()) {
            log.info("Complete to apply QServiceConfig, isClear:" + isClear);
        }
    }

}
