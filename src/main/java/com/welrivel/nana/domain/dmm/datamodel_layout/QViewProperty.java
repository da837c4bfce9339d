/*
 * A view property on AbsProperty whose constructors only forward to the superclass. attach and
 * detach leave all state untouched, and getDefault and getName both return null, so callers get no
 * name or default value from this type.
 */
package com.welrivel.nana.domain.dmm.datamodel_layout;

import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;

public class QViewProperty extends AbsProperty {

    private static final long serialVersionUID = 1L;

    public QViewProperty() {
        super();
    }

    public QViewProperty(String pPropertyId) throws QDomainException {
        super(pPropertyId);
    }

    @Override
    public void attach(AbsType pType) throws QDomainException {

    }

    @Override
    public void detach() {

    }

    @Override
    public Object getDefault() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
