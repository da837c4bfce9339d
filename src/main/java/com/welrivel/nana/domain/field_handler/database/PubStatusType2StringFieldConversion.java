/*
 * Converts the publication status type from the dmm enumTypes package, separate from the form and
 * workflow_definition types of the same name. The status is stored as its string value, and a
 * String read back is turned into the status through that package's valueOf. Other inputs, null
 * included, pass through unchanged.
 */
package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.dmm.enumTypes.PublicationStatusType;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 发布状态的字段值转换类
 */
public class PubStatusType2StringFieldConversion implements FieldConversion {

	private static final long serialVersionUID = 1L;

	public Object javaToSql(Object pSource) throws ConversionException {
		if (pSource instanceof PublicationStatusType) {
			return ( (PublicationStatusType)pSource ).getValue();
		}
		return pSource;
	}

	public Object sqlToJava(Object pSource) throws ConversionException {
		if (pSource instanceof String) {
			return PublicationStatusType.valueOf( ( (String)pSource ) );
		}
		return pSource;
	}

}
