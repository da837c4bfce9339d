/*
 * Holds the service settings read from an external key/value map. iniConfig checks each entry,
 * sets the matching typed field, and puts integer values for keys starting with ByClass (or the
 * statistic key) into a sorted per-class cache. It also records every accepted pair, trimmed, in a
 * Properties object. The per-class getters build their key as key + "." + class name and fall back
 * to constants when no entry exists. applyCurrentCacheToPersistentProperties writes the typed
 * fields and the cache back into the Properties, clear restores every field initializer value, and
 * toStringDetail renders the fields, the cache and the raw pairs as indented text.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.access_control.AbsEntity;
import com.welrivel.nana.domain.dmm.exception.DefaultRsrcExceptionParser;
import com.welrivel.nana.domain.dmm.exception.IRsrcExceptionParser;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * DMM Service config object, filled from an external key/value map.<br>
 */
public class ServiceConfig implements Serializable,
		IStringDisplay {

	private static final long serialVersionUID = 1L;
	/**
	 * Only the number is stored: iniConfig and setAlterModel accept any integer, not just these
	 * two values.
	 */
	public static final int ALTER_MODE_PRECISELY = 1;

	public static final int ALTER_MODE_TOLERATE = 0;

	public static final int DEFAULT_ALTER_MODE = ALTER_MODE_TOLERATE;
	public static final int DEFAULT_DEPTH = 3;
	/**
	 * getMaxDescriptionLength returns this value when no per-class entry exists and the class is
	 * not an AbsEntity. AbsEntity subclasses get 300 instead.
	 */
	public static final int DEFAULT_DESCRIPTION_LENGTH = -1;
	public static final int DEFAULT_DESCRIPTION_LENGTH_ABSENTITY = 300;

	public static final int DEFAULT_ID_LENGTH = 100;
	public static final int DEFAULT_PROCESS_SNO_LENGTH = 100;

	/**
	 * iniConfig sends any trimmed key that begins with this prefix into byClassIntCache, including
	 * ByClass keys that are not declared here, provided the value parses as an integer.
	 */
	public static final String PREFIX_BY_CLASS = "ByClass";

	public static final String KEY_ALTER_MODE = "AlterMode";
	public static final String KEY_AUTO_CREATE_TABLE_WHILE_CREATE_MODEL = "AutoCreateTableWhileCreateModel";
	/**
	 * This key extends the table key with ".Index". Keys are compared with equals, so the two
	 * never match each other.
	 */
	public static final String KEY_AUTO_CREATE_INDEX_WHILE_CREATE_TABLE = "AutoCreateTableWhileCreateModel.Index";

	public static final String KEY_AUTO_CREATE_PRIMARY_KEY_WHILE_CREATE_TABLE = "AutoCreateTableWhileCreateModel.PrimaryKey";
	public static final String KEY_AUTO_RECOVER_PROBLEM_IF_POSSIBLE = "AutoRecoverProblemIfPossible";
	public static final String KEY_BY_CLASS_MAX_DESCRIPTION_LENGTH = "ByClass.MaxDescriptionLength";

	public static final String KEY_BY_CLASS_MAX_REFERENCE_MODEL_DEPTH = "ByClass.MaxReferenceModelDepth";
	public static final String KEY_ENABLE_CHANGE_SUMMARY = "EnableChangeSummary";
	public static final String KEY_ENABLE_MULTI_NON_CLUSTER_WF_SERVERS = "EnableMultiNonClusterWFServers";

	public static final String KEY_ENABLE_PROXY = "EnableProxy";

	public static final String KEY_ENABLE_SEQUENCE = "EnableSequence";

	/**
	 * Evaluates to "EnableProxy.ByClass.EnableStatistic". It does not begin with "ByClass", so
	 * iniConfig matches it in a separate test that requires a trailing dot and a class name, e.g.
	 * "EnableProxy.ByClass.EnableStatistic.com.a.Svc".
	 */
	public static final String KEY_BY_CLASS_ENABLE_STATISTIC = KEY_ENABLE_PROXY
			+ "." + PREFIX_BY_CLASS + ".EnableStatistic";
	public static final String KEY_FORCE_ALL_VERSION_NAME_THE_SAME_IN_CMITEM = "ForceAllVersionNameTheSameInCmItem";
	public static final String KEY_LOAD_ALL_MODEL_DEFINITIONS_INTO_CACHE_AT_FIRST_CALL = "LoadAllModelDefinitionsIntoCacheAtFirstCall";
	/**
	 * Evaluates to "EnableMultiNonClusterWFServers.LoadObjectForClientService".
	 */
	public static final String KEY_LOAD_OBJECT_FOR_CLIENT_SERVICE = KEY_ENABLE_MULTI_NON_CLUSTER_WF_SERVERS
			+ ".LoadObjectForClientService";

	public static final String KEY_EXCEPTION_PARSER_CLAZZ = "ExceptionParserClazz";

	private static final NaNaLog log = NaNaLogFactory
			.getLog(ServiceConfig.class);

	/**
	 * Returns the shared static set itself, so a change made by one caller is seen by all later
	 * callers. iniConfig does not consult this set when accepting keys.
	 */
	public static SortedSet<String> getSupportedKeys() {
		return SUPPORTED_KEYS;
	}

	/**
	 * Builds the set of supported configuration keys.
	 */
	private static SortedSet<String> iniSupportedKeys() {
		// The TreeSet keeps the ten keys in natural string order.
		SortedSet<String> tSet = new TreeSet<String>();
		tSet.add(KEY_ALTER_MODE);
		tSet.add(KEY_AUTO_CREATE_PRIMARY_KEY_WHILE_CREATE_TABLE);
		tSet.add(KEY_AUTO_CREATE_TABLE_WHILE_CREATE_MODEL);
		tSet.add(KEY_AUTO_RECOVER_PROBLEM_IF_POSSIBLE);
		tSet.add(KEY_BY_CLASS_MAX_DESCRIPTION_LENGTH);
		tSet.add(KEY_BY_CLASS_MAX_REFERENCE_MODEL_DEPTH);
		tSet.add(KEY_FORCE_ALL_VERSION_NAME_THE_SAME_IN_CMITEM);
		tSet.add(KEY_LOAD_ALL_MODEL_DEFINITIONS_INTO_CACHE_AT_FIRST_CALL);
		tSet.add(KEY_EXCEPTION_PARSER_CLAZZ);
		tSet.add(KEY_ENABLE_PROXY);
		return tSet;
	}

	/**
	 * Initialized after the method above is declared; this works because every key it adds is a
	 * compile-time constant.
	 */
	private static final SortedSet<String> SUPPORTED_KEYS = iniSupportedKeys();
	/**
	 * These initial values must stay in step with the values restored by clear.
	 */
	private int alterMode = DEFAULT_ALTER_MODE;
	private boolean autoCreateIndexWhileCreatingTables = false;
	private boolean autoCreatePrimaryKeyWhileCreatingTables = true;
	private boolean autoCreateTableWhileCreatingModel = true;
	private boolean autoRecoverProblemIfPossible = true;
	/**
	 * Integer values of by-class keys, keyed as key + "." + class name.
	 */
	private TreeMap<String, Integer> byClassIntCache = new TreeMap<String, Integer>();

	/**
	 * Accepted raw key/value pairs.
	 */
	private Properties config = new Properties();
	private boolean enableChangeSummary = false;

	private boolean enableMultiNonClusterWFServers = false;

	private boolean enableProxy = false;

	private boolean enableSequence = false;

	private boolean forceAllVersionNameTheSameInCmItem = true;

	private boolean loadAllModelDefinitionsIntoCacheAtFirstCall = false;
	private boolean loadObjectForClientService = false;
	/**
	 * Stored as a class name string. iniConfig loads the class to check it, while the setter takes
	 * a typed Class.
	 */
	private String exceptionParserClazz = DefaultRsrcExceptionParser.class
			.getName();

	/**
	 * call this method to update(replace) exist Properties 'config' field's content
	 */
	public void applyCurrentCacheToPersistentProperties() {
		// config can be null after setConfig(null), so it is recreated here before writing.
		if (config == null) {
			config = new Properties();
		}
		// Typed values overwrite any raw pair under the same key. For example, if iniConfig
		// rejected AlterMode="x", config gains AlterMode=0 at this point. The index,
		// change-summary, multi-server, sequence and load-object flags are not written.
		config.put(KEY_ALTER_MODE, Integer.toString(alterMode));
		config.put(KEY_AUTO_CREATE_PRIMARY_KEY_WHILE_CREATE_TABLE,
				Boolean.toString(autoCreatePrimaryKeyWhileCreatingTables));
		config.put(KEY_AUTO_CREATE_TABLE_WHILE_CREATE_MODEL,
				Boolean.toString(autoCreateTableWhileCreatingModel));
		config.put(KEY_AUTO_RECOVER_PROBLEM_IF_POSSIBLE,
				Boolean.toString(autoRecoverProblemIfPossible));
		config.put(KEY_FORCE_ALL_VERSION_NAME_THE_SAME_IN_CMITEM,
				Boolean.toString(forceAllVersionNameTheSameInCmItem));
		config.put(KEY_LOAD_ALL_MODEL_DEFINITIONS_INTO_CACHE_AT_FIRST_CALL,
				Boolean.toString(loadAllModelDefinitionsIntoCacheAtFirstCall));
		config.put(KEY_ENABLE_PROXY, Boolean.toString(enableProxy));

		config.put(KEY_EXCEPTION_PARSER_CLAZZ, exceptionParserClazz);
		// Cache entries are copied under their full key, e.g.
		// "ByClass.MaxReferenceModelDepth.com.a.B"=5. TreeMap allows null values, so null entries
		// are skipped.
		for (String tKey : byClassIntCache.keySet()) {
			Integer tValue = byClassIntCache.get(tKey);
			if (tValue != null) {
				config.put(tKey, tValue.toString());
			}
		}
	}

	/**
	 * Replaces the Properties and the map with new objects. References obtained earlier from
	 * getConfig or getByClassIntCache keep their old contents and are no longer linked to this
	 * config.
	 */
	public void clear() {
		this.config = null;
		config = new Properties();
		alterMode = DEFAULT_ALTER_MODE;
		autoCreateIndexWhileCreatingTables = false;
		autoCreatePrimaryKeyWhileCreatingTables = true;
		autoCreateTableWhileCreatingModel = true;
		autoRecoverProblemIfPossible = true;
		byClassIntCache = null;
		byClassIntCache = new TreeMap<String, Integer>();
		enableChangeSummary = false;
		enableMultiNonClusterWFServers = false;

		enableProxy = false;
		enableSequence = false;
		forceAllVersionNameTheSameInCmItem = true;
		loadAllModelDefinitionsIntoCacheAtFirstCall = false;
		loadObjectForClientService = false;
		exceptionParserClazz = DefaultRsrcExceptionParser.class.getName();
	}

	public int getAlterMode() {
		return alterMode;
	}

	public String getExceptionParserClazz() {
		return exceptionParserClazz;
	}

	/**
	 * The lookup uses the exact class name. An entry for a superclass does not apply to a
	 * subclass, which falls back to 300 or -1 depending on whether it extends AbsEntity.
	 */
	public int getMaxDescriptionLength(Class<?> pClass) {
		String tKey = getKey(KEY_BY_CLASS_MAX_DESCRIPTION_LENGTH, pClass);
		Integer tLen = byClassIntCache.get(tKey);
		if (tLen == null) {
			if (AbsEntity.class.isAssignableFrom(pClass)) {
				return DEFAULT_DESCRIPTION_LENGTH_ABSENTITY;
			} else {
				return DEFAULT_DESCRIPTION_LENGTH;
			}
		} else {
			return tLen;
		}
	}

	/**
	 * Same exact-name lookup as above. With no entry for the class, the default depth of 3
	 * applies.
	 */
	public int getMaxReferenceModelDepth(Class<?> pClass) {
		String tKey = getKey(KEY_BY_CLASS_MAX_REFERENCE_MODEL_DEPTH, pClass);
		Integer tLen = byClassIntCache.get(tKey);
		if (tLen == null) {
			return DEFAULT_DEPTH;
		} else {
			return tLen;
		}
	}

	/**
	 * Maybe called multi times
	 */
	public void iniConfig(Map<?, ?> pCfgData, boolean isClear) {
		if (isClear || config == null) {
			this.config = null;
			config = new Properties();
			this.byClassIntCache = null;
			byClassIntCache = new TreeMap<String, Integer>();
		}
		/**
		 * null keys or values are skipped; values that fail validation are not put into config.<br>
		 * every key start with ByClass should be an Integer-Formatted string.
		 */
		if (pCfgData == null || pCfgData.size() <= 0) {
			return;
		}
		// Named keys are matched with String.equals on the untrimmed key. A key " AlterMode"
		// therefore leaves alterMode unchanged, fails the ByClass test, and is still stored in
		// config as "AlterMode".
		for (Object pKey : pCfgData.keySet()) {
			Object pValue = pCfgData.get(pKey);
			// Each pair is logged at warn level, but only while debug logging is enabled.
			if (log.isDebugEnabled()) {
				log.warn("Config Value:" + pKey + "=" + pValue);
			}
			if (pKey == null || pValue == null) {
				continue;
			} else {
				boolean isOK = true;
				// For example, AlterMode="abc" throws NumberFormatException: alterMode keeps its
				// previous value and the pair is not stored.
				if (KEY_ALTER_MODE.equals(pKey)) {
					try {
						alterMode = Integer.parseInt(pValue.toString());
					} catch (NumberFormatException e) {
						if (log.isDebugEnabled()) {
							log.warn(
									"Config Value for Key:"
											+ KEY_ALTER_MODE
											+ " should be an Integer-Formatted string, not:"
											+ pValue, e);
						} else if (log.isWarnEnabled()) {
							log.warn("Config Value for Key:" + KEY_ALTER_MODE
									+ " should be an Integer-Formatted string, not:"
									+ pValue);
						}
						isOK = false;
					}
				} else if (KEY_AUTO_CREATE_INDEX_WHILE_CREATE_TABLE
						.equals(pKey)) {
					// accepted into config, but has no effect
				} else if (KEY_AUTO_CREATE_PRIMARY_KEY_WHILE_CREATE_TABLE
						.equals(pKey)) {
					// Only "false", trimmed and in any case, turns the flag off. Any other text,
					// such as "no" or "0", sets it to true.
					if ("false".equalsIgnoreCase(pValue.toString().trim())) {
						autoCreatePrimaryKeyWhileCreatingTables = false;
					} else {
						autoCreatePrimaryKeyWhileCreatingTables = true;
					}

				} else if (KEY_AUTO_CREATE_TABLE_WHILE_CREATE_MODEL
						.equals(pKey)) {

					if ("false".equalsIgnoreCase(pValue.toString().trim())) {
						autoCreateTableWhileCreatingModel = false;
					} else {
						autoCreateTableWhileCreatingModel = true;
					}
				} else if (KEY_AUTO_RECOVER_PROBLEM_IF_POSSIBLE.equals(pKey)) {

					if ("false".equalsIgnoreCase(pValue.toString().trim())) {
						autoRecoverProblemIfPossible = false;
					} else {
						autoRecoverProblemIfPossible = true;
					}
				} else if (KEY_ENABLE_PROXY.equals(pKey)) {
					// Boolean.parseBoolean is true only for "true" in any case, and the value is
					// not trimmed. So " true" with a leading space gives false, unlike the
					// "false"-test keys above.
					this.enableProxy = Boolean.parseBoolean(pValue.toString());
				} else if (KEY_ENABLE_CHANGE_SUMMARY.equals(pKey)
						|| KEY_ENABLE_MULTI_NON_CLUSTER_WF_SERVERS.equals(pKey)
						|| KEY_ENABLE_SEQUENCE.equals(pKey)) {
					// accepted into config, but has no effect
				} else if (KEY_FORCE_ALL_VERSION_NAME_THE_SAME_IN_CMITEM
						.equals(pKey)) {
					if ("false".equalsIgnoreCase(pValue.toString().trim())) {
						forceAllVersionNameTheSameInCmItem = false;
					} else {
						forceAllVersionNameTheSameInCmItem = true;
					}
				} else if (KEY_LOAD_ALL_MODEL_DEFINITIONS_INTO_CACHE_AT_FIRST_CALL
						.equals(pKey)) {
					// Parsed the same way as EnableProxy: anything other than untrimmed "true" in
					// any case gives false.
					loadAllModelDefinitionsIntoCacheAtFirstCall = Boolean
							.parseBoolean(pValue.toString());
				} else if (KEY_LOAD_OBJECT_FOR_CLIENT_SERVICE.equals(pKey)) {
					// accepted into config, but has no effect
				} else if (KEY_EXCEPTION_PARSER_CLAZZ.equals(pKey)) {
					try {
						// Class.forName loads and initializes the named class. The name is kept
						// only if the class is assignable to IRsrcExceptionParser; otherwise the
						// previous parser name stays and the pair is rejected.
						Class tClazz = Class.forName(pValue.toString());
						if (!IRsrcExceptionParser.class.isAssignableFrom(tClazz)) {
							if (log.isWarnEnabled()) {
								log.warn("Config Value for Key:"
										+ KEY_EXCEPTION_PARSER_CLAZZ
										+ " must implements Interface:"
										+ IRsrcExceptionParser.class.getName());
							}
							isOK = false;
						} else {
							this.exceptionParserClazz = pValue.toString();
						}
					} catch (ClassNotFoundException e) {
						if (log.isDebugEnabled()) {
							log.warn(
									"Config Value for Key:"
											+ KEY_EXCEPTION_PARSER_CLAZZ
											+ " should be an existed Full Class Name, not:"
											+ pValue, e);
						} else if (log.isWarnEnabled()) {
							log.warn(
									"Config Value for Key:"
											+ KEY_EXCEPTION_PARSER_CLAZZ
											+ " should be an existed Full Class Name, not:"
											+ pValue, e);
						}
						isOK = false;
					}
				} else if (pKey.toString().trim().indexOf(PREFIX_BY_CLASS) == 0
						|| pKey.toString().trim().startsWith(KEY_BY_CLASS_ENABLE_STATISTIC + ".")) {
					try {
						int tLen = Integer.parseInt(pValue.toString());
						byClassIntCache.put(pKey.toString().trim(), tLen);
					} catch (NumberFormatException e) {
						if (log.isDebugEnabled()) {
							log.warn("Config Value for Key:" + pKey
									+ " should be an Integer-Formatted string.",
									e);
						} else if (log.isWarnEnabled()) {
							log.warn("Config Value for Key:" + pKey
									+ " should be an Integer-Formatted string.");
						}
						isOK = false;
					}
				}
				// Keys that match no branch, including unknown ones, are still accepted and stored
				// with both key and value trimmed.
				if (isOK) {
					config.put(pKey.toString().trim(), pValue.toString().trim());
				}
			}
		}
	}

	public boolean isAutoCreateIndexWhileCreatingTables() {
		return autoCreateIndexWhileCreatingTables;
	}

	public boolean isAutoCreatePrimaryKeyWhileCreatingTables() {
		return autoCreatePrimaryKeyWhileCreatingTables;
	}

	public boolean isAutoCreateTableWhileCreatingModel() {
		return autoCreateTableWhileCreatingModel;
	}

	public boolean isAutoRecoverProblemIfPossible() {
		return autoRecoverProblemIfPossible;
	}

	public boolean isEnableChangeSummary() {
		return enableChangeSummary;
	}

	public boolean isEnableMultiNonClusterWFServers() {
		return enableMultiNonClusterWFServers;
	}

	public boolean isEnableProxy() {
		return enableProxy;
	}

	public boolean isEnableSequence() {
		return enableSequence;
	}

	/**
	 * check by class
	 */
	public boolean isEnableStatictic(Class<?> pInterface) {
		String tKey = getKey(KEY_BY_CLASS_ENABLE_STATISTIC, pInterface);
		Integer tLen = byClassIntCache.get(tKey);
		if (tLen == null || tLen <= 0) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isForceAllVersionNameTheSameInCmItem() {
		return forceAllVersionNameTheSameInCmItem;
	}

	public boolean isLoadAllModelDefinitionsIntoCacheAtFirstCall() {
		return loadAllModelDefinitionsIntoCacheAtFirstCall;
	}

	public boolean isLoadObjectForClientService() {
		return loadObjectForClientService;
	}

	/**
	 * No range check is made, and config does not reflect the new value until
	 * applyCurrentCacheToPersistentProperties runs.
	 */
	public void setAlterModel(int pMode) {
		this.alterMode = pMode;
	}

	public void setAutoCreateIndexWhileCreatingTables(
			boolean pAutoCreateIndexWhileCreatingTables) {
		// intentionally ignored
	}

	public void setAutoCreateTableWhileCreatingModel(
			boolean isAutoCreateTableWhileCreatingModel) {
		// The new value reaches config only through applyCurrentCacheToPersistentProperties.
		this.autoCreateTableWhileCreatingModel = isAutoCreateTableWhileCreatingModel;
	}

	public void setAutoRecoverProblemIfPossible(boolean isAutoRecover) {
		this.autoRecoverProblemIfPossible = isAutoRecover;
	}

	public void setEnableChangeSummary(boolean pEnableChangeSummary) {
		// intentionally ignored
	}

	public void setEnableMultiNonClusterWFServers(
			boolean pEnableMultiNonClusterWFServers) {
		// intentionally ignored
	}

	public void setEnableProxy(boolean pEnableProxy) {
		this.enableProxy = pEnableProxy;
	}

	public void setEnableSequence(boolean pEnableSequence) {
		// intentionally ignored
	}

	/**
	 * Passing null keeps the current parser name.
	 */
	public void setExceptionParserClazz(Class<? extends IRsrcExceptionParser> pClass) {
		if (pClass != null) {
			this.exceptionParserClazz = pClass.getName();
		}
	}

	public void setForceAllVersionNameTheSameInCmItem(
			boolean isForceAllVersionNameTheSameInCmItem) {
		this.forceAllVersionNameTheSameInCmItem = isForceAllVersionNameTheSameInCmItem;
	}

	public void setLoadAllModelDefinitionsIntoCacheAtFirstCall(
			boolean isLoadAllModelDefinitionsIntoCacheAtFirstCall) {
		this.loadAllModelDefinitionsIntoCacheAtFirstCall = isLoadAllModelDefinitionsIntoCacheAtFirstCall;
	}

	public void setLoadObjectForClientService(
			boolean isLoadObjectForClientService) {
		// intentionally ignored
	}

	/**
	 * getKey maps a null class to java.lang.Object, so setMaxDescriptionLength(null, 10) stores
	 * under "ByClass.MaxDescriptionLength.java.lang.Object".
	 */
	public void setMaxDescriptionLength(Class<?> pClass, int pLength) {
		String tKey = getKey(KEY_BY_CLASS_MAX_DESCRIPTION_LENGTH, pClass);
		this.byClassIntCache.put(tKey, pLength);
	}

	/**
	 * Overwrites any depth that iniConfig loaded for the same class key.
	 */
	public void setMaxReferenceModelDepth(Class<?> pClass, int pDepth) {
		String tKey = getKey(KEY_BY_CLASS_MAX_REFERENCE_MODEL_DEPTH, pClass);

		this.byClassIntCache.put(tKey, pDepth);
	}

	@Override
	public String toString() {
		return this.toStringSimple().toString();
	}

	/**
	 * Uses Class.getName, so a nested class yields a key such as
	 * "ByClass.MaxDescriptionLength.com.a.Outer$Inner". Config keys must use that form to match.
	 * Reassigning pClass here does not change the caller's argument.
	 */
	private String getKey(String pKey, Class<?> pClass) {
		if (pClass == null) {
			pClass = Object.class;
		}
		return pKey + "." + pClass.getName();
	}

	/**
	 * Creates the Properties lazily and returns the live object. Edits go straight into the stored
	 * pairs and do not update the typed fields or the cache.
	 */
	public Properties getConfig() {
		if (config == null) {
			config = new Properties();
		}
		return config;
	}

	/**
	 * Replaces only the raw pairs. Typed fields and byClassIntCache are unchanged, and null is
	 * accepted.
	 */
	public void setConfig(Properties pConfig) {
		this.config = pConfig;
	}

	@Override
	public int getNextLevelSpaceCount() {
		return 3;
	}

	@Override
	public StringBuilder toStringDetail(int pPrefixSpaceSize, String pLineWarp) {
		return this.toStringDetailInner(pPrefixSpaceSize, pLineWarp);
	}

	@Override
	public StringBuilder toStringDetail(int pPrefixSpaceSize) {
		return this.toStringDetailInner(pPrefixSpaceSize,
				StaticHelper.SYS_LINE_SEPARATOR);
	}

	/**
	 * The header lines are indented once by pPrefixSpaceSize spaces, and the typed and cached
	 * entries twice. For example, a size of 2 indents the header by 2 and the entries by 4.
	 */
	private StringBuilder toStringDetailInner(int pPrefixSpaceSize,
			String pLineSep) {
		StringBuilder tPrefix = new StringBuilder();
		for (int i = 0; i < pPrefixSpaceSize; i++) {
			tPrefix.append(' ');
		}

		StringBuilder tResult = new StringBuilder(tPrefix).append(
				this.getClass().getSimpleName()).append(pLineSep);
		tResult.append(tPrefix)
				.append("Current Config Cache:--------------------------------------------------------------------------------")
				.append(pLineSep);
		tResult.append(tPrefix).append(tPrefix).append(KEY_ALTER_MODE)
				.append('=').append(this.alterMode).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_AUTO_CREATE_INDEX_WHILE_CREATE_TABLE).append('=')
				.append(this.autoCreateIndexWhileCreatingTables)
				.append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_AUTO_CREATE_PRIMARY_KEY_WHILE_CREATE_TABLE)
				.append('=')
				.append(this.autoCreatePrimaryKeyWhileCreatingTables)
				.append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_AUTO_CREATE_TABLE_WHILE_CREATE_MODEL).append('=')
				.append(this.autoCreateTableWhileCreatingModel).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_AUTO_RECOVER_PROBLEM_IF_POSSIBLE).append('=')
				.append(this.autoRecoverProblemIfPossible).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_ENABLE_CHANGE_SUMMARY).append('=')
				.append(this.enableChangeSummary).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_ENABLE_MULTI_NON_CLUSTER_WF_SERVERS).append('=')
				.append(this.enableMultiNonClusterWFServers).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix).append(KEY_ENABLE_PROXY)
				.append('=').append(this.enableProxy).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix).append(KEY_ENABLE_SEQUENCE)
				.append('=').append(this.enableSequence).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_FORCE_ALL_VERSION_NAME_THE_SAME_IN_CMITEM)
				.append('=').append(this.forceAllVersionNameTheSameInCmItem)
				.append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_LOAD_ALL_MODEL_DEFINITIONS_INTO_CACHE_AT_FIRST_CALL)
				.append('=').append(this.loadAllModelDefinitionsIntoCacheAtFirstCall)
				.append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_LOAD_OBJECT_FOR_CLIENT_SERVICE).append('=')
				.append(this.loadObjectForClientService).append(pLineSep);
		tResult.append(tPrefix).append(tPrefix)
				.append(KEY_EXCEPTION_PARSER_CLAZZ).append('=')
				.append(this.exceptionParserClazz).append(pLineSep);
		// The cached entries print in sorted key order after the fixed typed fields.
		for (String tKey : byClassIntCache.keySet()) {
			Integer tValue = byClassIntCache.get(tKey);
			if (tValue != null) {
				tResult.append(tPrefix).append(tPrefix).append(tKey)
						.append('=').append(tValue).append(pLineSep);
			}
		}
		// Raw pairs print in Properties iteration order, which is not sorted. Properties rejects
		// null values, so toString on each value cannot meet a null.
		if (this.config != null && this.config.size() > 0) {
			tResult.append(tPrefix).append("(property size:")
					.append(config.size())
					.append(")---------------------").append(pLineSep);
			Iterator it = config.keySet().iterator();
			while (it.hasNext()) {
				Object tKey = it.next();
				Object tValue = config.get(tKey);
				tResult.append(tPrefix).append(tKey.toString()).append('=')
						.append(tValue.toString()).append(pLineSep);
			}
		} else {
			tResult.append(tPrefix).append("(no properties).").append(pLineSep);
		}
		tResult.append(tPrefix)
				.append("-----------------------------------------------------------------------------------------------------");
		return tResult;
	}

	@Override
	public StringBuilder toStringSimple() {
		// Holds only the class name, and toString uses it, so toString never shows values;
		// toStringDetail does.
		return new StringBuilder(this.getClass().getSimpleName());
	}

	/**
	 * Returns the live map: a put here changes the per-class getters at once. clear and iniConfig
	 * with isClear replace the map with a new one.
	 */
	public TreeMap<String, Integer> getByClassIntCache() {
		return byClassIntCache;
	}

	public void setByClassIntCache(
			TreeMap<String, Integer> pByClassIntCache) {
		// Replaces the per-class cache that the getters read; config is not updated until
		// applyCurrentCacheToPersistentProperties runs.
		this.byClassIntCache = pByClassIntCache;
	}
}
