package com.welrivel.nana.domain.dmm.datamodel_definition;

import com.welrivel.nana.domain.dmm.AbsProperty;
import com.welrivel.nana.domain.dmm.AbsType;
import com.welrivel.nana.domain.dmm.exception.QDomainException;
import com.welrivel.nana.domain.dmm.helper.StaticHelper;

/**
 *<p>A property of a type; its name is its property id.</p>
 *
 */
public class QProperty extends AbsProperty {

	
	
	private static final long serialVersionUID = 1L;
	
	public QProperty(){
		// Default id is "BizProperty_" followed by a stamp, which also becomes the name.
		this.setPropertyId(DEFUALT_BIZ_PROPERTY_NAME_PREFIX+"_"+StaticHelper.getStamp());
	};

	private static final String DEFUALT_BIZ_PROPERTY_NAME_PREFIX = "BizProperty";
	public QProperty(String pName) throws QDomainException {
		super(pName);
	}
	
	

	/**
	 * Sets the given type as container; the default value is left unchanged.
	 */
	public void attach(AbsType pType) throws QDomainException {
			// Only the container changes; the default value is left as it is.
			setContainer(pType);
		}

	
	public void detach() {
		setContainer(null);
	}
	
	public Object getDefault() {
		return this.getDefaultValue();
	}
	
	/**
	 * @See {@link Property}
	 */
	public String getName() {
		// The name is the property id, so setting the property id renames the property.
		return this.getPropertyId();
	}
	

}
