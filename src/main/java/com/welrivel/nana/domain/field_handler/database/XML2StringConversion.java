package com.welrivel.nana.domain.field_handler.database;

import com.welrivel.nana.domain.XMLRsrcBundleContainerImpl;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;

import org.apache.ojb.broker.accesslayer.conversions.ConversionException;
import org.apache.ojb.broker.accesslayer.conversions.FieldConversion;

/**
 * Stores objects as XML text via XmlHelper; absent or empty content is written as "" and read back
 * as null.
 */
public class XML2StringConversion implements FieldConversion {

	private static final long serialVersionUID = 1L;

	/*
	 * -------------------------------------------------------------------------
	 * Will called BEFORE a Java object is persisted
	 * -------------------------------------------------------------------------
	 */
	public Object javaToSql(Object pObject) throws ConversionException {
		Object tResult = null;

		try {
			if (pObject == null) {
				tResult = "";
			} else {
				// Empty_String is provided as the alternate for NULL
				// during the process of inserting data into database.
				if (pObject instanceof XMLRsrcBundleContainerImpl) {
					XMLRsrcBundleContainerImpl tTempObject = (XMLRsrcBundleContainerImpl) pObject;
					// A container with an empty bundle map is also written as "", so it loads back
					// as null, not as an empty container.
					if (tTempObject.getBundleMap().size() > 0)
						tResult = XmlHelper.getInstance().object2Xml(pObject);
					else
						tResult = "";
				} else {
					tResult = XmlHelper.getInstance().object2Xml(pObject);
				}

			}
		} catch (SystemException e) {
			throw new ConversionException(e);
		}

		return tResult;
	}

	/*
	 * -------------------------------------------------------------------------
	 * Will called AFTER a Java object was loaded from the database
	 */
	public Object sqlToJava(Object pObject) throws ConversionException {
		if (pObject == null) {
			return null;
		}

		if (pObject.toString().trim().equals("")) {
			return null;
		}
		
		// pass to XML2Object Conversion

		try {
			return XmlHelper.getInstance().xml2Object(pObject.toString());
		} catch (SystemException e) {
			// Stored text that XmlHelper cannot parse raises ConversionException.
			throw new ConversionException(e);
		}
	}

}
