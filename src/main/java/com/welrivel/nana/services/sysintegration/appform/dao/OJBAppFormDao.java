/*
 * Implements the app-form model contract: getModel returns null and updateModel does nothing.
 */
package com.welrivel.nana.services.sysintegration.appform.dao;

import com.welrivel.nana.domain.sysintegration.appform.AppFormModel;

public class OJBAppFormDao implements IAppFormDao {

	public AppFormModel getModel() {
		return null;
	}

	public void updateModel(AppFormModel pModelDTO) {
	}

}
