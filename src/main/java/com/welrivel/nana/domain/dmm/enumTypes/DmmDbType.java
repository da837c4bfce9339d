/*
 * Describes a database type paired with a version, plus the per-database settings used when
 * generating SQL and naming schema objects: SQL type metadata keyed by java.sql.Types codes, named
 * SQL templates, reserved words, case-sensitivity flags, a field converter and a free-form map of
 * extra settings. The extra settings, reserved words, templates and converter are created on first
 * access through their getters, so other code should read them through the getters rather than the
 * fields. The three name-length getters read the extra settings map, accept Number or String
 * values, drop entries they cannot use and fall back to 30. Equality and ordering compare the base
 * type value first and then the version, treating blank versions as absent.
 */
package com.welrivel.nana.domain.dmm.enumTypes;

import com.welrivel.nana.domain.dmm.dao.DefaultFieldConverter;
import com.welrivel.nana.domain.dmm.dao.IFieldConverter;
import com.welrivel.nana.domain.dmm.dao.SqlTypeMetaEntry;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;
import com.welrivel.nana.domain.dmm.report.IStringDisplay;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.domain.form.DataBaseType;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A new instance always has a non-blank version, because the constructor enforces it, but
 * setVersion can later change the version or make it blank.
 */
public class DmmDbType
extends DataBaseType
implements IStringDisplay, Comparable, Serializable {
	/**
	 * 缺省最大字段名长度：{@value}
	 */
	public static final int DEFAULT_CFG_MAX_COL_NAME_LEN = 30;

	/**
	 * 缺省最大索引/唯一约束名长度：{@value}
	 */
	public static final int DEFAULT_CFG_MAX_INDEX_NAME_LEN = 30;

	/**
	 * 缺省最大表名长度: {@value}
	 */
	public static final int DEFAULT_CFG_MAX_TABLE_NAME_LEN = 30;

	/**
	 * 最大字段名长度,在相关配置中使用的键值
	 */
	public static final String CFG_MAX_COL_NAME_LEN = "maxColumnNameLen";

	/**
	 * 最大索引/唯一约束名长度,在相关配置中使用的键值
	 */
	public static final String CFG_MAX_INDEX_NAME_LEN = "maxIndexNameLen";

	/**
	 * 最大表名长度,在相关配置中使用的键值
	 */
	public static final String CFG_MAX_TABLE_NAME_LEN = "maxTableNameLen";

	/**
	 * 对象日志操作记录器
	 */
	private static final NaNaLog log = NaNaLogFactory.getLog(DmmDbType.class);
	
	/**
	 * 版本序列化标识
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 附加配置参数
	 */
	private HashMap<String, Serializable> additionalCfg = null;
	
	/**
	 * 数据库相关的Sql类型元数据,以java.sql.Types为键
	 */
	private TreeMap<Integer, SqlTypeMetaEntry> dbMataData =
		new TreeMap<Integer, SqlTypeMetaEntry>();
	
	/**
	 * 类型转换器
	 */
	private IFieldConverter fieldConverter = null;

	/**
	 * 名字模式
	 */
	private String namePattern = null;

	/**
	 * 保留字列表
	 */
	private SortedSet<String> reserveWordings = null;

	/**
	 * Sql生成器的类名
	 */
	private String sqlGeneratorClazzName = null;

	/**
	 * Sql模板
	 */
	private HashMap<String, String> sqlPattern = null;

	/**
	 * 数据库在与表名相关时大小写是否敏感 - 默认不敏感
	 */
	private boolean tableNameCaseSensitive = false;

	/**
	 * 数据库版本信息
	 */
	private String version = null;
	
	/**
	 * 版本模式
	 */
	private String versionPattern = null;

	/**
	 * 数据库在与字段名相关时大小写是否敏感 - 默认敏感
	 */
	private boolean colNameCaseSensitive = true;

	/**
	 * 设置数据库类型，版本为必要字段
	 * @exception QIllegalArgumentException pType或pVersion为空
	 */
	public DmmDbType (DataBaseType pType, String pVersion)
		throws QIllegalArgumentException {
		super();

		// The exception carries every value from DataBaseType.getMap() as the set of accepted
		// inputs, so the caller can see which types are valid.
		if(pType == null || pType.getValue() == null) {
			throw new QIllegalArgumentException("DmmDbType()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				ExceptionHelper.toSerializableForThrow(
					DataBaseType.getMap().values()),
				"pType",
				"DataBaseType for new DmmDbType can not be null.");
		}
		
		// Whitespace-only versions are rejected here, although equals and toStringSimple treat a
		// blank version as no version.
		if(pVersion == null || pVersion.trim().length() <= 0) {
			throw new QIllegalArgumentException("DmmDbType()",
				OtherExceptionCode.OT_CMN_PARAM_CAN_NOT_BE_NULL,
				String.class,
				"pVersion",
				"Version for new DmmDbType can not be null.");
		}

		// Only the value string is taken from pType; no reference to pType itself is kept.
		setValue(pType.getValue());
		version = pVersion;
		return;
	}

	/**
	 * 添加保留字，如果存在不能添加，返回false
	 * @param pWording 不能为null，如果为null恒定返回false
	 * @return true 添加成功,false - 同名保留字存在或pWording为null
	 */
	public boolean addReserveWording(String pWording) {
		// With the default TreeSet, a duplicate returns false and matching is exact and
		// case-sensitive: "select" and "SELECT" are stored as two words.
		if(pWording != null) {
			return getReserveWordings().add(pWording);
		} else {
			return false;
		}
	}

	/**
	 * 清除附加配置表,返回值不能为null
	 * @return 此前的附加配置表的拷贝,不能为null
	 */
	public Map<String, Serializable> clearAdditionalCfg() {
		Map<String, Serializable> tOldMap = null;
		if(additionalCfg == null) {
			// When no map exists, none is created: the caller gets an empty map and additionalCfg
			// stays null until getAdditionalCfg runs.
			tOldMap = new HashMap<String, Serializable>();
		} else {
			// The copy is taken before clearing, so the caller keeps the old entries while this
			// object goes on using the same, now empty, map instance.
			tOldMap = new HashMap<String, Serializable>(additionalCfg);
			additionalCfg.clear();;
		}
		
		return tOldMap;
	}

	@Override
	public int compareTo (Object pO) {
		// equals runs first, so objects equal under the blank-version rule return 0 even when
		// their raw versions differ, e.g. null against "  ".
		final boolean isEqual = this.equals(pO);
		if(isEqual) {
			return 0;
		} else {
			if(pO instanceof DmmDbType) {
				// Two DmmDbType objects are ordered by value and then by version through
				// StaticHelper.compareString.
				int tResult = StaticHelper.compareString(
                        this.getValue(), ((DmmDbType)pO).getValue());
				
				if(tResult == 0) {
					tResult = StaticHelper.compareString(this.version,
						((DmmDbType)pO).version);
				}

				return tResult;
                
			} else if (pO instanceof DataBaseType){
				int tResult = StaticHelper.compareString(
                        this.getValue(), ((DataBaseType)pO).getValue());
				
				// A versioned DmmDbType with the same value as a plain DataBaseType sorts after
				// it, e.g. value "A" version "1" against a bare "A" gives 1.
				if(tResult == 0) {
					tResult = 1;//名称相同时,当前对象视为较大
				}

				return tResult;
                
			} else {
				// Any other object, including null, makes this object compare as the smaller one.
				return -1;
			}
		}
	}

	/**
	 * 判断指定模板是否存在，实际统一建议使用{@link #getSqlPatternByKey(String)}方法
	 * @param pKey 模板KEY
	 * @return true 指定模板存在，false - 指定模板不存在
	 */
	@Deprecated
	public boolean containsSqlPattern (String pKey) {
		// This call creates the template map if it does not exist yet.
		return getSqlPattern().containsKey(pKey);
	}
	
	/**
	 * 支持空版本的比较
	 * @see Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object pObject) {
		// Versions are only looked at once the base type comparison in the superclass has passed.
		boolean isEqual = super.equals(pObject);
		if(isEqual) {
			// 名称相同,比较版本；空白版本视为无版本
			if(pObject instanceof DmmDbType) {
				String tOVer = ((DmmDbType)pObject).version;
				String tTVer = this.version;
				// When both versions are null or blank, the objects are equal whatever their exact
				// strings are.
				if(!((tOVer == null || tOVer.trim().length() <= 0) &&
					(tTVer == null || tTVer.trim().length() <= 0))) {
					// 两者至少有一个需要比较
					if(tOVer != null && tTVer != null) {
						// The comparison is exact and untrimmed, so "10" and " 10" differ even
						// though only blankness is checked with trim.
						return tOVer.equals(tTVer);
					} else {
						// Reached when one version is null and the other is non-blank.
						return false;
					}
				} else {
					return true;
				}
				
			} else if(this.version == null || this.version.trim().length() <= 0) {
				return true;
			}
			// Reached when the other object is not a DmmDbType and this version is non-blank, so a
			// versioned type never equals its bare base type.
			return false;
		} else {
			return false;
		}
	}
	
	/**
	 * 取得附加配置表,返回值不能为null
	 * @return 附加配置表,不为null
	 */
	public HashMap<String, Serializable> getAdditionalCfg () {
		// Callers get the live map, so their changes are seen by the name-length getters and by
		// toStringDetail.
		if(additionalCfg == null) {
			additionalCfg = new HashMap<String, Serializable>();
		}
		return additionalCfg;
	}

	/**
	 * Returns the live map, not a copy, so writes through it change what getMaxLength, getTypeName
	 * and getStringLenMultiplier return.
	 */
	public SortedMap<Integer, SqlTypeMetaEntry> getDbMataData() {
		return dbMataData;
	}

	/**
	 * 取得当前数据库实现的字段类型转换器，返回值不允许为null，
	 * 如果没有初始化，返回默认的
	 * @return 类型转换器，不允许为null
	 */
	public IFieldConverter getFieldConverter () {
		// A null converter, including one set with setFieldConverter(null), is replaced with a new
		// DefaultFieldConverter here and kept for later calls.
		if(fieldConverter == null) {
			fieldConverter = new DefaultFieldConverter();
		}
		
		return fieldConverter;
	}
	
	/**
	 * 取得在附加配置中设置的最大字段长度，无设置返回
	 * {@link DmmDbType#DEFAULT_CFG_MAX_COL_NAME_LEN}
	 * @return 最大字段名长度,永远大于0
	 */
	public int getMaxColumnNameLen() {
		// 取得长度,支持Number或String
		Object tObj = getAdditionalCfg().get(CFG_MAX_COL_NAME_LEN);
		// Traced cases: Integer 40 gives 40; String "40" gives 40; "abc" removes the entry, logs
		// an error and gives 30; a Boolean removes the entry silently and gives 30; 0 or -5 gives
		// 30 but leaves the entry in place.
		int tLen = DEFAULT_CFG_MAX_COL_NAME_LEN;
		if(tObj instanceof Number) {
			// intValue truncates fractions, so 2.9 gives 2, and a long outside int range wraps,
			// possibly to a negative that is then replaced by the default.
			tLen = ((Number)tObj).intValue();
		} else if(tObj instanceof String) {
			try {
				tLen = Integer.parseInt(tObj.toString());
			} catch (NumberFormatException e) {
				// Removing the bad entry means later calls go straight to the default without
				// parsing or logging again.
				getAdditionalCfg().remove(CFG_MAX_COL_NAME_LEN);//不识别就去掉
				if(log.isErrorEnabled()) {
					log.error(CFG_MAX_COL_NAME_LEN + " format error for DB:"
						+ this + ", Value:" + tObj);
				}
			}
		} else if(tObj != null) {
			getAdditionalCfg().remove(CFG_MAX_COL_NAME_LEN);
		}

		// This check is what makes the result always positive.
		if(tLen <= 0) {
			tLen = DEFAULT_CFG_MAX_COL_NAME_LEN;
		}
		return tLen;
	}

	/**
	 * 取得在附加配置中设置的最大索引/唯一约束名长度，无设置返回
	 * {@link DmmDbType#DEFAULT_CFG_MAX_INDEX_NAME_LEN}
	 * @return 最大索引/唯一约束名长度,永远大于0
	 */
	public int getMaxIndexNameLen() {
		// 取得长度,支持Number或String
		Object tObj = getAdditionalCfg().get(CFG_MAX_INDEX_NAME_LEN);
		// Same rules as getMaxColumnNameLen; parseInt does not trim, so " 40" fails to parse and
		// the entry is removed.
		int tLen = DEFAULT_CFG_MAX_INDEX_NAME_LEN;
		if(tObj instanceof Number) {
			tLen = ((Number)tObj).intValue();
		} else if(tObj instanceof String) {
			try {
				tLen = Integer.parseInt(tObj.toString());
			} catch (NumberFormatException e) {
				getAdditionalCfg().remove(CFG_MAX_INDEX_NAME_LEN);//不识别就去掉
				if(log.isErrorEnabled()) {
					log.error(CFG_MAX_INDEX_NAME_LEN + " format error for DB:"
						+ this + ", Value:" + tObj);
				}
			}
		} else if(tObj != null) {
			getAdditionalCfg().remove(CFG_MAX_INDEX_NAME_LEN);
		}

		if(tLen <= 0) {
			tLen = DEFAULT_CFG_MAX_INDEX_NAME_LEN;
		}
		return tLen;
	}
	
	public int getMaxLength (int pJavaSqlType) {
		// The int argument is boxed to look up the map keyed by java.sql.Types codes.
		SqlTypeMetaEntry tEntry = dbMataData.get(pJavaSqlType);
		if(tEntry == null) {
			// Integer.MIN_VALUE marks a type with no metadata; callers must check for it before
			// using the result as a length.
			return Integer.MIN_VALUE;
		}

		return tEntry.getMaxLength();
	}

	/**
	 * 取得在附加配置中设置的最大表名长度，无设置返回
	 * {@link DmmDbType#DEFAULT_CFG_MAX_TABLE_NAME_LEN}
	 * @return 最大表名长度,永远大于0
	 */
	public int getMaxTableNameLen() {
		// 取得长度,支持Number或String
		Object tObj = getAdditionalCfg().get(CFG_MAX_TABLE_NAME_LEN);
		// Same parsing, removal and positive-fallback rules as the other two name-length getters.
		int tLen = DEFAULT_CFG_MAX_TABLE_NAME_LEN;
		if(tObj instanceof Number) {
			tLen = ((Number)tObj).intValue();
		} else if(tObj instanceof String) {
			try {
				tLen = Integer.parseInt(tObj.toString());
			} catch (NumberFormatException e) {
				getAdditionalCfg().remove(CFG_MAX_TABLE_NAME_LEN);//不识别就去掉
				if(log.isErrorEnabled()) {
					log.error(CFG_MAX_TABLE_NAME_LEN + " format error for DB:"
						+ this + ", Value:" + tObj);
				}
			}
		} else if(tObj != null) {
			getAdditionalCfg().remove(CFG_MAX_TABLE_NAME_LEN);
		}

		if(tLen <= 0) {
			tLen = DEFAULT_CFG_MAX_TABLE_NAME_LEN;
		}
		return tLen;
	}

	public String getNamePattern() {
		return namePattern;
	}

	@Override
	public int getNextLevelSpaceCount() {
		// toStringDetail indents each child line by this many spaces beyond the caller's prefix.
		return 3;
	}

	public SortedSet<String> getReserveWordings() {
		// After setReserveWordings(null), the next call creates a fresh empty set.
		if(reserveWordings == null) {
			reserveWordings = new TreeSet<String>();
		}
		return reserveWordings;
	}
	
	public String getSqlGeneratorClazzName() {
		return sqlGeneratorClazzName;
	}

	/**
	 * 根据模板KEY取得当前实现的SQL模板
	 * @param pKey 模板KEY
	 * @return SQL模板,如果KEY不存在,则返回null
	 */
	public String getSqlPatternByKey (String pKey) {
		// HashMap allows a null key, so a null pKey returns whatever template was stored under
		// null, if any.
		return getSqlPattern().get(pKey);
	}

	public int getStringLenMultiplier (int pJavaSqlType) {
		SqlTypeMetaEntry tEntry = dbMataData.get(pJavaSqlType);
		if(tEntry == null) {
			// Same Integer.MIN_VALUE marker as getMaxLength for a type with no metadata.
			return Integer.MIN_VALUE;
		}

		return tEntry.getStringLenMultiplier();
	}
	
	public String getTypeName (int pJavaSqlType) {
		SqlTypeMetaEntry tEntry = dbMataData.get(pJavaSqlType);
		// Returns the database column type name registered for the given java.sql.Types code, or
		// null when the code is not registered.
		if(tEntry != null) {
			return tEntry.getSqlColName();
		}

		return null;
	}

	public String getVersion () {
		return version;
	}

	public String getVersionPattern () {
		return versionPattern;
	}
	
	/**
	 * 比较基本数据库类型是否相等（不比较版本）
	 * @param pDbType 要比较的数据库类型
	 * @return true - 类型名称相同或两者都为空, false - 不同或pDbType为null
	 */
	public boolean isBaseEquals (DataBaseType pDbType) {
		// instanceof is false for null, so a null argument returns false.
		if(pDbType instanceof DataBaseType) {
            String tOValue = pDbType.getValue();
            String tTValue = this.getValue();
            
            // Applies the blank rule from equals to the type values: both blank gives true,
            // otherwise an exact comparison of the two values.
            if(!((tOValue == null || tOValue.trim().length() <= 0) &&
                 (tTValue == null || tTValue.trim().length() <= 0))) {
                
                if(tOValue != null && tTValue != null) {
                    return tOValue.equals(tTValue);
                } else {
                    return false;
                }
            } else {
                return true;
            }
		} else {
			return false;
		}
	}
	
	public boolean isReserveWording(String pWording) {
		if(pWording != null) {
			// Uses the set's own ordering; with the default TreeSet the match is exact and
			// case-sensitive.
			return getReserveWordings().contains(pWording);
		} else {
			return false;
		}
	}

	/**
	 * 取得数据库在与表名相关时大小写是否敏感 <br>
	 * 默认为不敏感
	 * @return true - 敏感, false - 不敏感
	 */
	public boolean isTableNameCaseSensitive() {
		return tableNameCaseSensitive;
	}
	
	public boolean removeReserveWording(String pWording) {
		if(pWording != null) {
			return getReserveWordings().remove(pWording);
		} else {
			return false;
		}
	}

	/**
	 * 设置附加配置参数
	 * @param pAdditionalCfg 附加配置参数，可以为空,如果主动设置参数，
	 *        将会导致前面取得的参数无效，如果需要动态添加，请调用
	 *        {@link #setAdditionalCfg(String, Serializable)} -
	 *        在此不进行检查操作
	 * @see #setAdditionalCfg(String, Serializable)
	 */
	public void setAdditionalCfg(HashMap<String, Serializable> pAdditionalCfg) {
		// The caller's map is stored, not copied, and null is allowed: the next getAdditionalCfg
		// call then creates an empty map.
		this.additionalCfg = pAdditionalCfg;
	}
	
	/**
	 * 设置附加配置参数，如果不想使用了，pValue设置为null即可，pKey不能为null，
	 * 否则直接返回null
	 * @param pKey 键值
	 * @param pValue 对应值
	 * @return 如果存在原来关联的值，返回该值；
	 * 		   如果不存在原来关联的值，返回null;
	 * 		   如果pKey为null，则返回null;
	 */
	public Object setAdditionalCfg(String pKey, Serializable pValue) {
		if(pKey != null) {
			// A null value removes the key, so null can never be stored through this method; the
			// previous value is returned either way.
			if(pValue == null) {
				return getAdditionalCfg().remove(pKey);
			} else {
				return getAdditionalCfg().put(pKey, pValue);
			}
		} else {
			return null;
		}
	}
	
	public void setDbMataData(TreeMap<Integer, SqlTypeMetaEntry> dbMataData) {
		// Null clears the current map in place instead of nulling the field, so getDbMataData
		// never returns null; any other map is adopted without a copy.
		if(dbMataData == null) {
			this.dbMataData.clear();
		} else {
			this.dbMataData = dbMataData;
		}
	}

	/**
	 * 设置字段类型转换器,根据不同数据库实际情况进行转换
	 * @param pFieldConverter 为null时取用默认转换器
	 */
	public void setFieldConverter (IFieldConverter pFieldConverter) {
		this.fieldConverter = pFieldConverter;
	}

	public void setNamePattern(String pNamePattern) {
		this.namePattern = pNamePattern;
	}

	public void setReserveWordings(SortedSet<String> pReserveWordings) {
		this.reserveWordings = pReserveWordings;
	}

	/**
	 * 设置Sql生成器的类名
	 * @param pSqlGeneratorClazzName Sql生成器的类名
	 */
	public void setSqlGeneratorClazzName (String pSqlGeneratorClazzName) {
		this.sqlGeneratorClazzName = pSqlGeneratorClazzName;
	}
	
	/**
	 * 向当前数据库中添加Sql模板
	 * @param pKey 模板KEY，已经存在则进行覆盖
	 * @param pPattern 模板
	 */
	public void setSqlPattern(String pKey, String pPattern) {
		// Existing keys are overwritten; HashMap accepts null keys and null templates.
		getSqlPattern().put(pKey, pPattern);
	}

	/**
	 * 设置数据库在与表名相关时大小写是否敏感
	 * @param pTableNameCaseSensitive - true 敏感，false - 不敏感
	 */
	public void setTableNameCaseSensitive(boolean pTableNameCaseSensitive) {
		this.tableNameCaseSensitive = pTableNameCaseSensitive;
	}
	
	/**
	 * 设置数据库版本，不为空时，版本不同将看做不同的数据库类型
	 * @param pVersion 数据库版本
	 */
	public void setVersion (String pVersion) {
		// A null or blank version makes this object equal to its bare base type and to other
		// unversioned DmmDbType objects.
		this.version = pVersion;
	}
	
	/**
	 * 设置版本模式
	 * @param pVersionPattern 可以为null
	 */
	public void setVersionPattern (String pVersionPattern) {
		this.versionPattern = pVersionPattern;
	}
	
	/**
	 * 字段名是否大小写敏感，默认为true，即大小写敏感
	 * @return true - 为区分, false - 不区分
	 */
	public boolean isColNameCaseSensitive() {
		return colNameCaseSensitive;
	}

	/**
	 * 设置字段名大小写是否敏感
	 * @param colNameCaseSensitive true - 敏感, false - 不敏感
	 */
	public void setColNameCaseSensitive(boolean colNameCaseSensitive) {
		this.colNameCaseSensitive = colNameCaseSensitive;
	}

	/**
	 * 输出简单表现形式
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		// toString and toStringSimple give the same text.
		return toStringSimple().toString();
	}

	@Override
	public StringBuilder toStringDetail (int pPrefixSpaceSize,
		String pLineWarp) {
		// pLineWarp is used as the line separator exactly as given.
		return toStringDetailInner(pPrefixSpaceSize, pLineWarp);
	}

	/**
	 * 使用系统换行符输出详细信息
	 * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#toStringDetail(int)
	 */
	@Override
	public StringBuilder toStringDetail (int pPrefixSpaceSize) {
		return toStringDetailInner(pPrefixSpaceSize, StaticHelper.SYS_LINE_SEPARATOR);
	}
	
	private StringBuilder toStringDetailInner (int pPrefixSpaceSize,
		String pLineSep) {
		String tLineSep = pLineSep;
		StringBuilder tBuilder = new StringBuilder();
		StringBuilder tPrefix = new StringBuilder();
		// A zero or negative pPrefixSpaceSize gives no indent.
		for(int i = 0; i < pPrefixSpaceSize; i++) {
			tPrefix.append(' ');
		}

		StringBuilder tNextLinePrefix = new StringBuilder();
		for(int i = 0; i < this.getNextLevelSpaceCount(); i++) {
			tNextLinePrefix.append(' ');
		}

		// The header line has the form "A(1.0):", and each following line is indented by the
		// prefix plus three spaces.
		tBuilder.append(tPrefix).append(this.toStringSimple()).append(':')
			.append(tLineSep);
		// getFieldConverter creates the default converter if none is set, so building the report
		// can change this object's state.
		tBuilder.append(tPrefix).append(tNextLinePrefix).append("Converter=")
			.append(getFieldConverter().getClass().getName()).append(tLineSep);

		tBuilder.append(tPrefix).append(tNextLinePrefix)
			.append("SQLGenerator=")
			.append(getSqlGeneratorClazzName()).append(tLineSep);
		tBuilder.append(tPrefix).append(tNextLinePrefix)
			.append("TableNameCaseSensitive=")
			.append(isTableNameCaseSensitive()).append(tLineSep);
		String tKey = null;
		Object tObj = null;
		// getAdditionalCfg creates the map if it is missing, and HashMap iteration order means the
		// entry order in the output is not fixed.
		for(Iterator<String> tI = getAdditionalCfg().keySet()
			.iterator(); tI.hasNext();) {
			tKey = tI.next();
			tObj = getAdditionalCfg().get(tKey);
			tBuilder.append(tPrefix).append(tNextLinePrefix).append(tKey)
				.append('=').append(tObj).append(tLineSep);
		}

		// Separator lines mark the start and the end of the SQL template section.
		tBuilder.append(tPrefix).append("-------------------------------")
			.append(tLineSep);
		String tValue = null;
		// Templates are listed in HashMap order, one "key=template" per line.
		for(Iterator<String> tI = getSqlPattern().keySet()
			.iterator(); tI.hasNext();) {
			tKey = tI.next();
			tValue = getSqlPattern().get(tKey);
			tBuilder.append(tPrefix).append(tNextLinePrefix).append(tKey)
				.append('=').append(tValue).append(tLineSep);
		}

		tBuilder.append(tPrefix).append("-------------------------------")
			.append(tLineSep);
		return tBuilder;
	}

	/**
	 * 输出类型名称，有版本时附加版本
	 * @see com.welrivel.nana.domain.dmm.report.IStringDisplay#toStringSimple()
	 * 
	 */
	@Override
	public StringBuilder toStringSimple() {
		StringBuilder tBuilder = new StringBuilder();
		// A null value is appended by StringBuilder as the text "null".
		tBuilder.append(this.getValue());
		// A blank version is left out, so value "A" with version "1.0" gives "A(1.0)", while "A"
		// with version "  " gives "A".
		if (version != null && version.trim().length() > 0) {
			tBuilder.append("(").append(version).append(")");
		}
		
		return tBuilder;
	}

	private Map<String, String> getSqlPattern() {
		// Every template method goes through this accessor, so the map is created on the first
		// template read or write.
		if(sqlPattern == null) {
			sqlPattern = new HashMap<String, String>();
		}
		return sqlPattern;
	}
}
