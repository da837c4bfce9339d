package com.welrivel.nana.services.webservice;

import com.welrivel.nana.domain.workflow_engine.ProcessInstanceStateType;

import java.sql.Timestamp;
import java.util.Calendar;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.ser.BaseDeserializerFactory;
import org.apache.axis.encoding.ser.CalendarDeserializer;

/**
 * Axis deserializer of the parameters of ProcessInstanceService that SOAP has no type for
 * (server-config.wsdd): an xsd:dateTime as java.sql.Timestamp, an xsd:int as ProcessInstanceStateType.
 */
public class ParameterDeserializer extends CalendarDeserializer {

	private static final long serialVersionUID = 1L;

	public ParameterDeserializer(Class pJavaType, QName pXmlType) {
		super(pJavaType, pXmlType);
	}

	public Object makeValue(String pSource) {
		if (javaType == Timestamp.class) {
			return new Timestamp(((Calendar) super.makeValue(pSource)).getTimeInMillis());
		}
		return ProcessInstanceStateType.valueOf(Integer.parseInt(pSource.trim()));
	}

	/** The factory server-config.wsdd names. */
	public static class Factory extends BaseDeserializerFactory {

		private static final long serialVersionUID = 1L;

		public Factory(Class pJavaType, QName pXmlType) {
			super(ParameterDeserializer.class, pXmlType, pJavaType);
		}
	}
}
