/*
 * Extends the SDO Type contract with Serializable and with hooks that read property settings from
 * a dom4j element and later receive the resolved instance class and base type.
 */
package com.welrivel.nana.domain.dmm;

import com.welrivel.nana.domain.dmm.exception.QDomainException;

import commonj.sdo.Type;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public interface IORMType extends Type, Serializable {

    public List defineProperties();

    public Map setPropertiesAndReturnForTypeRequireToDefine(Element pTypeElement) throws QDomainException;

    public void setPropertiesAfterDefine(Class pInstanceClass, AbsType pBaseType) throws QDomainException;

    public String getCustomToString();
}
