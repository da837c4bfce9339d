package com.welrivel.nana.domain.field_handler.xml;

import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang.LocaleUtils;
import org.exolab.castor.mapping.ConfigurableFieldHandler;
import org.exolab.castor.mapping.GeneralizedFieldHandler;
import org.exolab.castor.mapping.ValidityException;

/**
 * Castor field handler (a field-handler of xpdl/XPDLMapping.xml with the param "type") of a value
 * written as text: an enumeration coded by an int (getValue() and static valueOf(int)) or a Locale.
 */
public class CommValueFieldHandler extends GeneralizedFieldHandler implements ConfigurableFieldHandler {

	private Class type;

	public void setConfiguration(Properties pConfig) throws ValidityException {
		try {
			type = Class.forName(pConfig.getProperty("type"));
		} catch (ClassNotFoundException e) {
			throw new ValidityException(e.getMessage(), e);
		}
	}

	public Class getFieldType() {
		return type;
	}

	public Object convertUponGet(Object pValue) {
		try {
			return pValue == null ? null : type == Locale.class ? pValue.toString()
					: String.valueOf(type.getMethod("getValue").invoke(pValue));
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}

	public Object convertUponSet(Object pValue) {
		try {
			return type == Locale.class ? LocaleUtils.toLocale(pValue.toString())
					: type.getMethod("valueOf", int.class).invoke(null, Integer.valueOf(pValue.toString().trim()));
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		}
	}
}
