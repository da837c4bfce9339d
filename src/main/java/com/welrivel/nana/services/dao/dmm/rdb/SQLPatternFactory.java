/*
 * Fills the bracketed placeholders in SQL templates with names, types and nullability taken from
 * schema and column metadata. One lazily created shared instance holds three things: the default
 * templates keyed by name, the simple placeholder names, and a map from each collection name to
 * the per-column sub-template it expands into. replateCollectionPattern expands every [#NAME] into
 * a comma-joined list by calling replaceSimplePattern once per column. It leaves top-level simple
 * placeholders such as [TABLE_NAME] untouched. A separate replaceSimplePattern pass with the
 * schema fills those, so both passes are needed to produce finished SQL.
 */
package com.welrivel.nana.services.dao.dmm.rdb;

import com.welrivel.nana.domain.dmm.dao.IColMetaData;
import com.welrivel.nana.domain.dmm.dao.IRDBSchema;
import com.welrivel.nana.domain.dmm.dataobject.AbsDataObject;
import com.welrivel.nana.domain.dmm.exception.QIllegalArgumentException;
import com.welrivel.nana.domain.exhandler.ExceptionHelper;
import com.welrivel.nana.services.dao.dmm.enumTypes.DaoExceptionCode;
import com.welrivel.nana.services.dmm.helper.PreparedStatementValueHandler;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL语句模式获取工厂
 * <p>它主要做两件事情<br>
 * 1，提供SQL模式的Map，key为其名称，value为模式语句<br>
 * 2，提供模式中的变量的名称,包括简单变量和复合变量<br>
 */
public class SQLPatternFactory
{
	/**静态唯一实例*/
	private static volatile SQLPatternFactory instance = null;
	/**
	 * 获取该类的唯一实例
	 */
	public static SQLPatternFactory getInstance()
	{ 
		// Double-checked locking: the volatile field makes the fully built instance visible to
		// other threads. The second null check inside the lock stops two threads that both saw
		// null from each creating an instance.
		if(instance == null) 
		{ 
			synchronized (SQLPatternFactory.class) 
			{ 
				if(instance == null) 
				{ 
					instance = new SQLPatternFactory();
				} 
			} 
		} 
		return instance; 
	}
	
	//{{常量定义
	/**简单模式正则模式*/
	public static Pattern SIMPLE_PATTERN = Pattern.compile("\\[(\\w+)\\]") ;
	/**逻辑模式正则模式*/
	public static Pattern LOGIC_PATTERN = Pattern.compile("\\[(#?(\\w+))\\]") ;
	//}}
	
	//{{SQL名称直接定义
	/**用于增加列的SQL的整体模式的名称*/
	public static final String KEY_SQL_ADD_COLUMN = "addCol" ;
	/**用于修改列的SQL的整体模式的名称*/
	public static final String KEY_SQL_ALTER_COLUMN = "alterCol" ;
	/**用于删除列的SQL的整体模式的名称*/
	public static final String KEY_SQL_DROP_COLUMN = "dropCol" ;
	/**用于更新列的SQL的整体模式的名称*/
	public static final String KEY_SQL_UPDATE_COLUMN = "updateCol" ;
	/**用于创建表的SQL的整体模式的名称*/
	public static final String KEY_SQL_CREATE_TABLE = "createTable" ;
	/**用于删除表的SQL的整体模式的名称*/
	public static final String KEY_SQL_DROP_TABLE = "dropTable" ;
	/**用于增加表的主键的SQL的整体模式的名称*/
	public static final String KEY_SQL_ADD_PRIMARY_KEY = "addPK" ;
	/**用于删除表的主键的SQL的整体模式的名称*/
	public static final String KEY_SQL_DROP_PRIMARY_KEY = "dropPK" ;
	/**用于增加表的联合唯一键索引的SQL的整体模式的名称*/
	public static final String KEY_SQL_ADD_UNIQUE_KEY = "addUK" ;
	/**用于删除表的联合唯一键索引的SQL的删除操作的整体模式的名称*/
	public static final String KEY_SQL_DROP_UNIQUE_KEY = "dropUK" ;
	/**用于检测一条记录的唯一键的SQL的操作的整体模式的名称*/
	public static final String KEY_SQL_CHECK_UNIQUE = "checkUK" ;
	/**用于新增表中数据的SQL的整体模式的名称*/
	public static final String KEY_SQL_INSERT_RECORD = "insertRec" ;
	/**用于删除表中一条数据的SQL的整体模式的名称*/
	public static final String KEY_SQL_DELETE_RECORD = "deleteRec" ;
	/**用于按反向索引键删除表中数据的SQL的整体模式的名称*/
	public static final String KEY_SQL_DELETE_RECORD_BY_RK = "deleteRecByRK" ;
	//}}

	//{{封装后的SQL整体语句
	/**用于增加列的SQL的整体模式*/
	public static final String SQL_ADD_COLUMN = "ALTER TABLE [TABLE_NAME] ADD [COL_NAME] [TYPE]" ;
	/**用于修改列的SQL的整体模式*/
	public static final String SQL_ALTER_COLUMN = "ALTER TABLE [TABLE_NAME] ALTER COLUMN [COL_NAME] [TYPE] [NULL]" ;
	/**用于删除列的SQL的整体模式*/
	public static final String SQL_DROP_COLUMN = "ALTER TABLE [TABLE_NAME] DROP COLUMN [COL_NAME]" ;
	/**用于更新列的SQL的整体模式*/
	public static final String SQL_UPDATE_COLUMN = "UPDATE [TABLE_NAME] SET [#COL_VALUE_PAIRS] WHERE [#PK_COL_VALUE_PAIRS]" ;
	/**用于创建表的SQL的整体模式*/
	public static final String SQL_CREATE_TABLE = "CREATE TABLE [TABLE_NAME] ([#COLUMNS])" ;
	/**用于删除表的SQL的整体模式*/
	public static final String SQL_DROP_TABLE = "DROP TABLE [TABLE_NAME]" ;
	/**用于增加表的主键的SQL的整体模式*/
	public static final String SQL_ADD_PRIMARY_KEY = "ALTER TABLE [TABLE_NAME] ADD CONSTRAINT [PK_INDEX_NAME] PRIMARY KEY ([#PK_COL_NAMES])" ;
	/**用于删除表的主键的SQL的整体模式*/
	public static final String SQL_DROP_PRIMARY_KEY = "ALTER TABLE [TABLE_NAME] DROP CONSTRAINT [PK_INDEX_NAME]" ;
	/**用于增加表的联合唯一键索引的SQL的整体模式*/
	public static final String SQL_ADD_UNIQUE_KEY = "CREATE UNIQUE INDEX [UK_INDEX_NAME] ON [TABLE_NAME] ([#UK_COL_NAMES])" ;
	/**用于删除表的联合唯一键索引的SQL的删除操作的整体模式*/
	public static final String SQL_DROP_UNIQUE_KEY = "DROP INDEX [TABLE_NAME].[UK_INDEX_NAME]" ;
	/**用于检测一条记录的唯一键的SQL的操作的整体模式*/
	public static final String SQL_CHECK_UNIQUE = "SELECT COUNT(*) FROM [TABLE_NAME] WHERE [#UK_COL_VALUE_PAIRS]" ;
	/**用于新增表中数据的SQL的整体模式*/
	public static final String SQL_INSERT_RECORD = "INSERT INTO [TABLE_NAME] ([#COL_NAMES]) VALUES ([#VALUES])" ;
	/**用于删除表中一条数据的SQL的整体模式*/
	public static final String SQL_DELETE_RECORD = "DELETE FROM [TABLE_NAME] WHERE [#PK_COL_VALUE_PAIRS]" ;
	/**用于按反向索引键删除表中数据的SQL的整体模式*/
	public static final String SQL_DELETE_RECORD_BY_RK = "DELETE FROM [TABLE_NAME] WHERE [#RK_COL_VALUE_PAIRS]" ;
	//}}
	
	//{{简单变量的名称
	/**字段名*/
	public static final String SIMPLE_COL_NAME = "COL_NAME" ;
	/**字段类型*/
	public static final String SIMPLE_TYPE = "TYPE" ;
	/**字段是否可为空*/
	public static final String SIMPLE_NULL = "NULL" ;
	/**表名*/
	public static final String SIMPLE_TABLE_NAME = "TABLE_NAME" ;
	/**主键索引名*/
	public static final String SIMPLE_PK_INDEX_NAME = "PK_INDEX_NAME" ;
	/**唯一键索引名*/
	public static final String SIMPLE_UK_INDEX_NAME = "UK_INDEX_NAME" ;
	//}}
	
	//{{复合变量的名称
	/**用于值列表的名称*/
	public static final String COLLECTION_VALUES = "VALUES" ;
	/**用于列的定义列表的名称*/
	public static final String COLLECTION_COLUMNS = "COLUMNS" ;
	/**用于列名列表的名称*/
	public static final String COLLECTION_COL_NAMES = "COL_NAMES" ;
	/**用于主键列名列表的名称*/
	public static final String COLLECTION_PK_COL_NAMES = "PK_COL_NAMES" ;
	/**用于唯一键列名列表的名称*/
	public static final String COLLECTION_UK_COL_NAMES = "UK_COL_NAMES" ;
	/**用于列名值对的的列表的名称*/
	public static final String COLLECTION_COL_VALUE_PAIRS = "COL_VALUE_PAIRS" ;
	/**用于主键的列名值对列表的名称*/
	public static final String COLLECTION_PK_COL_VALUE_PAIRS = "PK_COL_VALUE_PAIRS" ;
	/**用于唯一键的列名值对列表的名称*/
	public static final String COLLECTION_UK_COL_VALUE_PAIRS = "UK_COL_VALUE_PAIRS" ;
	/**用于反向索引键的列名值对列表的名称*/
	public static final String COLLECTION_RK_COL_VALUE_PAIRS = "RK_COL_VALUE_PAIRS" ;
	//}}
	
	//{{具体值得内容
	/**复合变量拼接时使用的分隔符*/
	public static final String VALUE_SEPARATOR = "," ;
	/**复合变量COLLECTION_VALUES的预变量的占位符*/
	public static final String PATTERN_COLLECTION_VALUES = "?" ;
	/**复合变量COLLECTION_COLUMNS的预变量的占位符*/
	public static final String PATTERN_COLLECTION_COLUMNS = "[COL_NAME] [TYPE] [NULL]" ;
	/**复合变量COLLECTION_COL_NAMES的预变量的占位符*/
	public static final String PATTERN_COLLECTION_COL_NAMES =  "[COL_NAME]" ;
	/**复合变量COLLECTION_PK_COL_NAMES的预变量的占位符*/
	public static final String PATTERN_COLLECTION_PK_COL_NAMES =  "[COL_NAME]" ;
	/**复合变量COLLECTION_UK_COL_NAMES的预变量的占位符*/
	public static final String PATTERN_COLLECTION_UK_COL_NAMES =  "[COL_NAME]" ;
	/**复合变量COLLECTION_COL_VALUE_PAIRS的预变量的占位符*/
	public static final String PATTERN_COLLECTION_COL_VALUE_PAIRS =  "[COL_NAME]=?" ;
	/**复合变量COLLECTION_PK_COL_VALUE_PAIRS的预变量的占位符*/
	public static final String PATTERN_COLLECTION_PK_COL_VALUE_PAIRS =  "[COL_NAME]=?" ;
	/**复合变量COLLECTION_UK_COL_VALUE_PAIRS的预变量的占位符*/
	public static final String PATTERN_COLLECTION_UK_COL_VALUE_PAIRS =  "[COL_NAME]=?" ;
	/**复合变量COLLECTION_RK_COL_VALUE_PAIRS的预变量的占位符*/
	public static final String PATTERN_COLLECTION_RK_COL_VALUE_PAIRS =  "[COL_NAME]=?" ;
	//}}
	
	//{{成员变量
	/**
	 * 可以使用的简单语句中的关键字<br>
	 * [TABLE_NAME]	- 表名<br>
	 * [COL_NAME]	- 字段名<br>
	 * [TYPE]		- 字段类型<br>
	 * [NULL]		- 是否可为空<br>
	 * [PK_INDEX_NAME]	- 主键索引名<br>
	 * [UK_INDEX_NAME]	- 唯一键索引名<br>
	 */
	private TreeSet<String> usableSimplePatternString = null ;
	
	/**
	 * 可以使用的复合语句中的关键字<br>
	 * #COL_NAMES					- 多个字段名拼成字符串<br>
	 * #COL_VALUE_PAIRS				- 多个字段名-字段值对拼成字符串，字段值为占位符<br>
	 * #COLUMNS						- 创建表时候使用的字段定义<br>
	 * #PK_COL_NAMES				- 创建主键时候使用的字段定义，注意,主键只有一个,此时只会拼接一次<br>
	 * #UK_COL_NAMES				- 创建唯一键时候使用的字段定义<br>
	 * #PK_COL_VALUE_PAIRS			- 多个字段名-字段值对拼成字符串，但是仅仅针对单个主键<br>
	 * #UK_COL_VALUE_PAIRS			- 多个字段名-字段值对拼成字符串，针对唯一键的字段<br>
	 * #RK_COL_VALUE_PAIRS			- 多个字段名-字段值对拼成字符串，但是仅仅针对单个反向索引键<br>
	 * #VALUES						- 多个字段值占位符拼接，适用于insert<br>
	 */
	private TreeMap<String,String> usableCollectionPatternString = null ;
	
	/**
	 * 缺省的集合内容<br>
	 * 键		- 模式名称<br>
	 * 值		- 模式语句<br>
	 */
	private Map<String,String> defaultSQLPattern = null ;
	//}}
	
	/**
	 * 构造方法,显示设置为私有
	 */
	private SQLPatternFactory()
	{
		
	}
	
	/**
	 * 返回默认的SQL模式集合
	 */
	public synchronized Map<String,String> getDefaultSQLPattern()
	{
		// Built once, on the first call; the method's lock keeps two threads from filling separate
		// maps. The returned map is the field itself, so a caller's changes are seen by every
		// later lookup, including getDefaultPatternByKey.
		if(defaultSQLPattern == null)
		{
			defaultSQLPattern = new HashMap<String, String>() ;
			defaultSQLPattern.put(KEY_SQL_ADD_COLUMN, SQL_ADD_COLUMN) ;
			defaultSQLPattern.put(KEY_SQL_ADD_PRIMARY_KEY, SQL_ADD_PRIMARY_KEY) ;
			defaultSQLPattern.put(KEY_SQL_ADD_UNIQUE_KEY, SQL_ADD_UNIQUE_KEY) ;
			defaultSQLPattern.put(KEY_SQL_ALTER_COLUMN, SQL_ALTER_COLUMN) ;
			defaultSQLPattern.put(KEY_SQL_CREATE_TABLE, SQL_CREATE_TABLE) ;
			defaultSQLPattern.put(KEY_SQL_DROP_COLUMN, SQL_DROP_COLUMN) ;
			defaultSQLPattern.put(KEY_SQL_DROP_PRIMARY_KEY, SQL_DROP_PRIMARY_KEY) ;
			defaultSQLPattern.put(KEY_SQL_DROP_TABLE, SQL_DROP_TABLE) ;
			defaultSQLPattern.put(KEY_SQL_DROP_UNIQUE_KEY, SQL_DROP_UNIQUE_KEY) ;
			defaultSQLPattern.put(KEY_SQL_INSERT_RECORD, SQL_INSERT_RECORD) ;
			defaultSQLPattern.put(KEY_SQL_DELETE_RECORD, SQL_DELETE_RECORD) ;
			defaultSQLPattern.put(KEY_SQL_UPDATE_COLUMN, SQL_UPDATE_COLUMN) ;
			defaultSQLPattern.put(KEY_SQL_CHECK_UNIQUE, SQL_CHECK_UNIQUE) ;
			defaultSQLPattern.put(KEY_SQL_DELETE_RECORD_BY_RK, SQL_DELETE_RECORD_BY_RK) ;
		}
		return this.defaultSQLPattern ;
	}
	
	/**
	 * 返回参数的模式集合
	 */
	public TreeSet<String> getUsableSimplePatternString()
	{
		// Filled on first call with the six names replaceSimplePattern handles; the TreeSet keeps
		// them sorted, and this set is what the unsupported-pattern exception carries.
		if(usableSimplePatternString == null)
		{
			this.usableSimplePatternString = new TreeSet<String>() ;
			this.usableSimplePatternString.add(SIMPLE_COL_NAME) ;//字段名
			this.usableSimplePatternString.add(SIMPLE_NULL) ;//字段是否可为空
			this.usableSimplePatternString.add(SIMPLE_PK_INDEX_NAME) ;//主键名
			this.usableSimplePatternString.add(SIMPLE_TABLE_NAME) ;//表名
			this.usableSimplePatternString.add(SIMPLE_TYPE) ;//字段类型
			this.usableSimplePatternString.add(SIMPLE_UK_INDEX_NAME) ;//唯一键名
		}
		
		return this.usableSimplePatternString ;
	}
	
	/**
	 * 返回参数的模式集合
	 */
	public TreeMap<String,String> getUsableCollectionPatternString()
	{
		// Keys are collection names without the leading #, values the sub-template expanded once
		// per column. replateCollectionPattern reads its sub-template here and reports this key
		// set for an unknown name. Several names share one sub-template and differ only in which
		// columns they run over.
		if(usableCollectionPatternString == null)
		{
			this.usableCollectionPatternString = new TreeMap<String, String>() ;
			this.usableCollectionPatternString.put(COLLECTION_COL_NAMES, PATTERN_COLLECTION_COL_NAMES) ;
			this.usableCollectionPatternString.put(COLLECTION_COL_VALUE_PAIRS, PATTERN_COLLECTION_COL_VALUE_PAIRS) ;
			this.usableCollectionPatternString.put(COLLECTION_COLUMNS, PATTERN_COLLECTION_COLUMNS) ;
			this.usableCollectionPatternString.put(COLLECTION_PK_COL_NAMES, PATTERN_COLLECTION_PK_COL_NAMES) ;
			this.usableCollectionPatternString.put(COLLECTION_PK_COL_VALUE_PAIRS, PATTERN_COLLECTION_PK_COL_VALUE_PAIRS) ;
			this.usableCollectionPatternString.put(COLLECTION_UK_COL_NAMES, PATTERN_COLLECTION_UK_COL_NAMES) ;
			this.usableCollectionPatternString.put(COLLECTION_UK_COL_VALUE_PAIRS, PATTERN_COLLECTION_UK_COL_VALUE_PAIRS) ;
			this.usableCollectionPatternString.put(COLLECTION_RK_COL_VALUE_PAIRS, PATTERN_COLLECTION_RK_COL_VALUE_PAIRS) ;
			this.usableCollectionPatternString.put(COLLECTION_VALUES, PATTERN_COLLECTION_VALUES) ;
		}
		return this.usableCollectionPatternString ;
	}

	/**
	 * 获取本类中指定关键字对应的缺省语句模式
	 * @param pKey 对应语句模式的关键字，比如addCol，表示在表中添加一个字段
	 * @see SQLPatternFactory#getDefaultSQLPattern()
	 */
	public String getDefaultPatternByKey(String pKey)
	{
		// Returns null for any name that is not one of the fourteen keys loaded by
		// getDefaultSQLPattern.
		return this.getDefaultSQLPattern().get(pKey) ;
	}
	
	/**
	 * 替换对应的Collection模式
	 * @param pSqlTemplate 语句模板
	 * @param isForUpdate 用来判定该模式随后是否会进行更新使用	
	 * @return 替换复合模式后的语句
	 */
	public StringBuilder replateCollectionPattern(String 					pSqlTemplate 
												, IRDBSchema 				pDbSchema 
												, AbsDataObject 			pDataObject
												, boolean 					isForUpdate
												, PreparedStatementValueHandler pHandler) throws QIllegalArgumentException
	{
		// A null template gives an empty builder instead of an exception, and the schema is not
		// read.
		if(pSqlTemplate == null)
		{
			return new StringBuilder() ;
		}
		StringBuilder tResult = new StringBuilder(pSqlTemplate) ;
		//{{需要替换的字段MAP
		List<StringEntry> tPatternList = new ArrayList<StringEntry>() ;
		//}}
		
		Matcher tMatcher = LOGIC_PATTERN.matcher(tResult) ;
		// The matcher reads tResult live, so the text must not change while searching;
		// replacements are gathered in tPatternList and applied only after the loop.
		boolean tFound = tMatcher.find() ;
		while (tFound)
		{
			//简单模式不在此处替换
			if(!tMatcher.group(1).startsWith("#"))
			{
				// A match such as [TABLE_NAME] has no # in group 1 and stays in the text for a
				// later replaceSimplePattern pass.
				tFound = tMatcher.find() ;
				continue ;
			}
			String tGrp0 = tMatcher.group(0) ;
			String tGrp2 = tMatcher.group(2) ;//复合模式的名称,不含#
			
			Collection<IColMetaData> tCols = Collections.emptySet() ; 
			// For an unknown name this lookup yields null, but the final else branch throws before
			// tPattern is used.
			String tPattern = this.getUsableCollectionPatternString().get(tGrp2) ;
			if(tGrp2.equals(SQLPatternFactory.COLLECTION_COL_VALUE_PAIRS))
			{
				//数据库模式中的所有字段
				tCols = pDbSchema.getColumns() ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_PK_COL_VALUE_PAIRS))
			{
				//只需将本地主键唯一
				tCols = new HashSet<IColMetaData>() ;
				// Primary-key names expand over a one-element set, so they give a single entry
				// with no separator, e.g. ID=? in the WHERE clause of deleteRec.
				tCols.add(pDbSchema.getPrimaryKey()) ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_COL_NAMES))
			{
				// Column names, insert values and create-table definitions each produce one entry
				// per column returned by getColumns.
				tCols = pDbSchema.getColumns() ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_VALUES))
			{
				tCols = pDbSchema.getColumns() ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_COLUMNS))
			{
				tCols = pDbSchema.getColumns() ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_PK_COL_NAMES))
			{
				//只需将本地主键唯一
				tCols = new HashSet<IColMetaData>() ;
				tCols.add(pDbSchema.getPrimaryKey()) ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_UK_COL_NAMES))
			{
				// Unique-key names run over every column from getUniqueKeys; for keys A and B,
				// #UK_COL_VALUE_PAIRS becomes A=?,B=?.
				tCols = pDbSchema.getUniqueKeys() ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_UK_COL_VALUE_PAIRS))
			{
				tCols = pDbSchema.getUniqueKeys() ;
			}
			else if(tGrp2.equals(SQLPatternFactory.COLLECTION_RK_COL_VALUE_PAIRS))
			{
				tCols = new HashSet<IColMetaData>() ;
				// Like the primary-key case, this is a one-element set, here holding the column
				// from getReverseForiegnKey.
				tCols.add(pDbSchema.getReverseForiegnKey()) ;
			}
			else
			{
				// Any # name outside the nine handled above ends here; the exception carries the
				// template, the supported key set and the unknown name.
				throw new QIllegalArgumentException(pSqlTemplate
													, DaoExceptionCode.DA_SQL_UNSUPPORTED_COLLECTION_PATTERN
													, ExceptionHelper.toSerializableForThrow(this.getUsableCollectionPatternString().keySet())
													, tGrp2
													, "Unsupported Pattern Key:" + tGrp2 
												 ) ;
			}
			
			//每次循环新增加一个StringBuilder接受替换值
			StringBuilder tBuilder = new StringBuilder() ;
			int tCount = 0 ;
			// Each column fills the sub-template through replaceSimplePattern, and the results are
			// joined by commas. For #COL_NAMES over A and B this gives A,B; #VALUES gives ?,?
			// since its sub-template has no placeholders. An empty column collection leaves the
			// builder empty, e.g. INSERT INTO T () VALUES ().
			for(IColMetaData tCol:tCols)
			{
				// The separator goes before every entry except the first.
				if(tCount > 0)
				{
					tBuilder.append(VALUE_SEPARATOR) ;
				}
				//将普通模式替换
				tBuilder.append(this.replaceSimplePattern(tPattern, pDbSchema, tCol,isForUpdate)) ;
				tCount++ ;
			}
			tPatternList.add(new StringEntry(tGrp0, tBuilder)) ;
			tFound = tMatcher.find() ;
		}
		
		// Each entry replaces the first remaining occurrence of its matched text. Entries are in
		// match order and earlier ones are already replaced, so a placeholder written twice is
		// filled by its two entries in turn. Traced for the insert template with columns A and B,
		// the result is INSERT INTO [TABLE_NAME] (A,B) VALUES (?,?).
		for(StringEntry tEntry:tPatternList)
		{
			String tKey = tEntry.getKey() ;
			StringBuilder tValue = tEntry.getValue() ;
			int tBeginIndex = tResult.indexOf(tKey) ;
			int tEndIndex = tBeginIndex + tKey.length() ;
			tResult.replace(tBeginIndex, tEndIndex, tValue.toString()) ;
		}
		
		return tResult ;
	}

	/**
	 * 替换语句模板中的简单模式
	 * @param pSqlTemplate 语句模板
	 * @param isForUpdate 用来判定该模式随后是否会进行更新使用
	 * @return 替换简单模式后的语句
	 */
	public StringBuilder replaceSimplePattern(String 				pSqlTemplate
											, IRDBSchema 			pDbSchema
											, IColMetaData 			pColMetaData
											, boolean 				isForUpdate) throws QIllegalArgumentException
	{
		// A null template gives an empty builder, before any metadata is checked.
		if(pSqlTemplate == null)
		{
			return new StringBuilder() ;
		}
		StringBuilder tResult = new StringBuilder(pSqlTemplate) ;
		//{{需要替换的字段MAP
		List<StringEntry> tPatternList = new ArrayList<StringEntry>() ;
		//}}
		
		Matcher tMatcher = SIMPLE_PATTERN.matcher(tResult) ;
		// SIMPLE_PATTERN accepts only word characters inside the brackets, so [#NAME] collection
		// placeholders are never matched here and stay in the text.
		boolean tFound = tMatcher.find() ;
		while (tFound)
		{
			StringEntry tEntry = null ;
			String tGrp0 = tMatcher.group(0) ;
			String tGrp1 = tMatcher.group(1) ;
			//{{将模式替换
			StringBuilder tValue = null ;
			// Table and index names need the schema, while column name, type and nullability need
			// the column. A required argument that is null throws with the expected metadata
			// class, even if the other argument is present.
			if(SQLPatternFactory.SIMPLE_TABLE_NAME.equals(tGrp1))
			{
				if(pDbSchema == null)
				{
					throw new QIllegalArgumentException(pSqlTemplate
														, DaoExceptionCode.DA_SQL_VALUE_NOT_FOUND_BY_PATTERN
														, IRDBSchema.class
														, null
														, "Can not found Value by Pattern:" + tGrp1 
												) ;
				}
				// The table name is inserted exactly as the schema returns it, with no quoting.
				tValue = new StringBuilder(pDbSchema.getTableName()) ;
			}
			else if(SQLPatternFactory.SIMPLE_COL_NAME.equals(tGrp1))
			{
				if(pColMetaData == null)
				{
					throw new QIllegalArgumentException(pSqlTemplate
														, DaoExceptionCode.DA_SQL_VALUE_NOT_FOUND_BY_PATTERN
														, IColMetaData.class
														, null
														, "Can not found Value by Pattern:" + tGrp1 
												) ;
				}
				tValue = new StringBuilder(pColMetaData.getColumnName()) ;
			}
			else if(SQLPatternFactory.SIMPLE_TYPE.equals(tGrp1))
			{
				if(pColMetaData == null)
				{
					throw new QIllegalArgumentException(pSqlTemplate
														, DaoExceptionCode.DA_SQL_VALUE_NOT_FOUND_BY_PATTERN
														, IColMetaData.class
														, null
														, "Can not found Value by Pattern:" + tGrp1 
												) ;
				}
				tValue = new StringBuilder(pColMetaData.getColumnTypeName()) ;
				
				
				//{{添加精度和小数点
				int tScale = pColMetaData.getScale() ;
				int tPrecision = pColMetaData.getPrecision() ;
				// Integer.MIN_VALUE marks an absent scale or precision. DECIMAL with precision 10
				// and scale 2 gives DECIMAL(10,2); VARCHAR with precision 50 and no scale gives
				// VARCHAR(50); with neither, only the type name is used.
				if(Integer.MIN_VALUE != tScale)
				{
					//有小数点
					tValue.append("(").append(tPrecision).append(",").append(tScale).append(")") ;
				}
				else if(Integer.MIN_VALUE != tPrecision)
				{
					//只有精度
					tValue.append("(").append(tPrecision).append(")") ;
				}
				//}}
			}
			else if(SQLPatternFactory.SIMPLE_NULL.equals(tGrp1))
			{
				// In the COLUMNS sub-template [COL_NAME] [TYPE] [NULL], a non-nullable INT column
				// A becomes A INT followed by a space and then NOT NULL. A column that is not
				// columnNoNulls ends with a single trailing space.
				if(pColMetaData == null)
				{
					throw new QIllegalArgumentException(pSqlTemplate
														, DaoExceptionCode.DA_SQL_VALUE_NOT_FOUND_BY_PATTERN
														, IColMetaData.class
														, null
														, "Can not found Value by Pattern:" + tGrp1 
												) ;
				}
				// The value carries its own leading space. It is empty unless isNullable() returns
				// columnNoNulls.
				tValue = new StringBuilder((DatabaseMetaData.columnNoNulls == pColMetaData.isNullable())?" NOT NULL":"") ;
			}
			else if(SQLPatternFactory.SIMPLE_PK_INDEX_NAME.equals(tGrp1))
			{
				if(pDbSchema == null)
				{
					throw new QIllegalArgumentException(pSqlTemplate
														, DaoExceptionCode.DA_SQL_VALUE_NOT_FOUND_BY_PATTERN
														, IRDBSchema.class
														, null
														, "Can not found Value by Pattern:" + tGrp1 
												) ;
				}
				tValue = new StringBuilder(pDbSchema.getPrimaryKeyIndexName()) ;
			}
			else if(SQLPatternFactory.SIMPLE_UK_INDEX_NAME.equals(tGrp1))
			{
				if(pDbSchema == null)
				{
					throw new QIllegalArgumentException(pSqlTemplate
														, DaoExceptionCode.DA_SQL_VALUE_NOT_FOUND_BY_PATTERN
														, IRDBSchema.class
														, null
														, "Can not found Value by Pattern:" + tGrp1 
												) ;
				}
				tValue = new StringBuilder(pDbSchema.getUniqueKeyIndexName()) ;
			}
			else
			{
				// Any other bracketed word, for example [FOO], is rejected along with the sorted
				// set of supported names.
				throw new QIllegalArgumentException(pSqlTemplate
													, DaoExceptionCode.DA_SQL_UNSUPPORTED_SIMPLE_PATTERN
													, this.getUsableSimplePatternString()
													, tGrp1
													, "Unsupported Pattern Key:" + tGrp1 
												 ) ;
			}
			//}}
			tEntry = new StringEntry(tGrp0, tValue) ;
			tPatternList.add(tEntry) ;
			//{{循环条件处理
			if(tMatcher.end() + 1 > pSqlTemplate.length())
			{
				// Stops once a match ends at the template's last character. tResult still equals
				// pSqlTemplate here because replacements are deferred, so their positions agree.
				// find(int) resets the matcher and resumes searching at the end of the last match.
				break ;
			}
			//}}
			tFound = tMatcher.find(tMatcher.end()) ;
		}
		
		// Same first-occurrence replacement as in replateCollectionPattern. For ALTER TABLE
		// [TABLE_NAME] DROP COLUMN [COL_NAME] with table T and column C, the result is ALTER TABLE
		// T DROP COLUMN C.
		for(StringEntry tEntry:tPatternList)
		{
			String tKey = tEntry.getKey() ;
			StringBuilder tValue = tEntry.getValue() ;
			int tBeginIndex = tResult.indexOf(tKey) ;
			int tEndIndex = tBeginIndex + tKey.length() ;
			tResult.replace(tBeginIndex, tEndIndex, tValue.toString()) ;
		}
		
		return tResult ;
	}

	/**模式文本与其替换值的键值对*/
	public class StringEntry implements Serializable
	{
		/**序列化版本号*/
		private static final long serialVersionUID = 1L ;
		
		/**键*/
		private String key ;
		
		/**值*/
		private StringBuilder value ;
		
		/**
		 * Pairs the exact matched text, brackets included, with the builder holding its
		 * replacement. Both replace loops use the key to find the text and the value as the new
		 * content.
		 */
		public StringEntry(String pKey,StringBuilder pValue)
		{
			this.key = pKey ;
			this.value = pValue ;
		}

		/**
		 * @return the key
		 */
		public String getKey()
		{
			return this.key ;
		}

		/**
		 * @return the value
		 */
		public StringBuilder getValue()
		{
			return this.value ;
		}
	}
}
