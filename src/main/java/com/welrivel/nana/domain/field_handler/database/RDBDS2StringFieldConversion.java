/*
 * Converts a relational-database data source type from the dmm enumTypes package. When OJB writes
 * the field, the type is stored as its string value. On read, a String is parsed back through
 * RDBDataSourceType.valueOf. Any other value, null included, is returned unchanged in either
 * direction.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.dmm.enumTypes.RDBDataSourceType;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 *      <br>功能说明：针对关系型数据库数据源的字段值转换类
 */
public class RDBDS2StringFieldConversion implements FieldConversion {

	private static final long serialVersionUID = 1L;

	public Object javaToSql(Object pSource) throws ConversionException {
		if (pSource instanceof RDBDataSourceType) {
			return ( (RDBDataSourceType)pSource ).getValue();
		}
		return pSource;
	}

	public Object sqlToJava(Object pSource) throws ConversionException {
		if (pSource instanceof String) {
			return RDBDataSourceType.valueOf( ( (String)pSource ) );
		}
		return pSource;
	}

}
