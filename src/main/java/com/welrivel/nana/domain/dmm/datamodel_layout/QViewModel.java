/*
 * A business model for views built on AbsBizModel. The no-argument constructor gives each instance
 * a generated type id made of "ViewModel", an underscore and the value of StaticHelper.getStamp().
 * The other constructor passes a given id to the superclass. The base model is kept in the
 * superclass's base type slot.
 */
package com.welrivel.nana.domain.dmm.datamodel_layout;

import com.welrivel.nana.domain.dmm.AbsBizModel;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

public class QViewModel extends AbsBizModel {

    private final static String DEFUALT_VIEWMODEL_NAME_PREFIX = "ViewModel";

    public QViewModel() {
        super();
        this.setTypeId(DEFUALT_VIEWMODEL_NAME_PREFIX + "_" + StaticHelper.getStamp());
    }

    public QViewModel(String pTypeId) throws QDomainException {
        super(pTypeId);
    }

    @Override
    public String getURI() {
        // The URI is computed from the QViewModel class on the first call and cached in the type
        // URI, so later calls return the stored value.
        if(this.getTypeURI() == null) {
            this.setTypeURI(StaticHelper.getURI(QViewModel.class));
        }
        return this.getTypeURI();
    }

    @Override
    public Class getInstanceClass() {
        return null;
    }

    public QViewModel getBaseModel() {

        // The cast throws ClassCastException if the base type was set through setBaseType to
        // something that is not a QViewModel.
        return (QViewModel) this.getBaseType();
    }

    public void setBaseModel(QViewModel pBaseModel) {

        super.setBaseType(pBaseModel);
    }

}
