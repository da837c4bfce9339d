/*
 * Contract for objects that supply maps of fields to serialize or deserialize and take back the
 * resulting XML or objects, either step possibly failing with QDomainException.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.exception.QDomainException;

import java.io.Serializable;
import java.util.Map;

public interface IXMLSerializedType extends Serializable {

    public Map getFieldsAndObjectsNeedToSerialized();

    public void setSerializedXML(Map pFieldsAndXMLs) throws QDomainException;

    public Map getFieldsAndObjectNeedToDeserialized();

    public void setDeserializedObject(Map pFieldsAndObjects) throws QDomainException;
}
