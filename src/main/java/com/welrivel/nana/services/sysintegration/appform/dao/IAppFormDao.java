/*
 * Contract for reading and replacing the single app-form model object.
 */
package com.welrivel.nana.services.sysintegration.appform.dao;

import com.welrivel.nana.domain.sysintegration.appform.AppFormModel;

public interface IAppFormDao {
	AppFormModel getModel()  ;
	
	void updateModel(AppFormModel pModelDTO)  ;
}
