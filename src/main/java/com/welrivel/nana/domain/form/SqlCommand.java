package com.welrivel.nana.domain.form;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class SqlCommand implements java.io.Serializable{

	public String getDescription() {
		return description;
	}
	/**
	 * 唯一ID
	 */
	public String getId() {
		return id;
	}
	public String getStatement() {
		return statement;
	}
	
	public String getDataAcsDefId() {
		return dataAcsDefId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStatement(String statement) {
		this.statement = statement;
	}
	public void setDataAcsDefId(String dataAcsDefId) {
		this.dataAcsDefId = dataAcsDefId;
	}
	private String id ;
	private String statement; 
	private String description;	
	private String dataAcsDefId = null;
	/**
	 * 是否是查询语句
	 */
	private boolean query = true ;
	public boolean isQuery() {
		return query;
	}
	public void setQuery(boolean pQuery) {
		query = pQuery;
	}
	/**
	 * 是否是静态的
	 */
	private boolean statical = true;
	/**
	 * 保存参数 
	 */
	private Object[] parameters ;
	
	/**
	 * 类型名称
	 */
	private String[] sqlTypes ;
	
	/**
	 * @return boolean 是否是静态的
	 */
	public boolean isStatical() {
		return statical;
	}
	public void setStatical(boolean pStatical) {
		statical = pStatical;
	}

	/**
	 * 获取参数
	 * @return Object[] 参数
	 */
	public Object[] getParameters() {
		return parameters;
	}
	/**
	 * 设置参数
	 * @param pParameters
	 */
	public void setParameters(Object[] pParameters) {
		parameters = pParameters;
	}
	
	/**
	 * 取得 SQL 类型名称
	 * @return String[]
	 */
	public String[] getSqlTypes() {
		return sqlTypes;
	}
	/**
	 * 设定 SQL 类型名称
	 * @param pSqlTypes
	 */
	public void setSqlTypes(String[] pSqlTypes) {
		sqlTypes = pSqlTypes;
	}
	/**
	 * 类型转换,按 java.sql.Types 的字段名(不区分大小写)取得类型代码
	 * 
	 * @param pSqlTypes
	 * @return int[]
	 */
	public static int[] convertTypes( String[] pSqlTypes ){
	   	int[] tTypeCodes = null ;
    	if( pSqlTypes != null ){
       		tTypeCodes = new int[pSqlTypes.length];
       		try{
	       		// An instance is built through the private constructor when the runtime allows it, and passed to Field.get.
	       		// The fields read are static, so the values do not depend on it.
	       		Class tClazz = Class.forName( java.sql.Types.class.getName() );
	       		java.sql.Types tTypeInst = null;
	       		try{
	       			Constructor tTypesConstructor = tClazz.getDeclaredConstructor( (Class[])null );
	       			tTypesConstructor.setAccessible( true );
	       			tTypeInst = (java.sql.Types)tTypesConstructor.newInstance( (Object[])null );
	       		}catch( Exception e ){
	       			tTypeInst = null;
	       		}
	       		Field[] tTypesFields = java.sql.Types.class.getDeclaredFields();
	       			       		
	       		for( int i = 0 ; i < pSqlTypes.length ; i++ ){
	       			for( int j = 0 ; j < tTypesFields.length ; j++ ){
	       				String tSqlTypeName = tTypesFields[j].getName();
	       				// Null or unmatched names leave their slot at 0.
	       				if( pSqlTypes[i] != null && tSqlTypeName.equalsIgnoreCase( pSqlTypes[i] )){	 
	       					tTypeCodes[i] = ((Integer)tTypesFields[j].get( tTypeInst )).intValue();
	       					break;
	       				}
	       			}
	       		}        		
       		}catch( Exception e ){ 
       			e.printStackTrace();
       		}
    	}		
		return tTypeCodes;
	}
}
