package com.welrivel.nana.services.sysintegration.easyflow;

import com.welrivel.nana.domain.sysintegration.easyflow.model.EasyFlowModel;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;

/**
 * Session bean of EasyFlowManager (remote and local view): the EasyFlow integration model that
 * EasyFlowModelManager keeps in $nana.home/conf/easyflow_cfg.xml.
 */
public class EasyFlowManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	public EasyFlowModel getModel() {
		try {
			return EasyFlowModelManager.getInstance().getThisModel();
		} catch (Exception e) {
			throw new ServiceException("Can not read the EasyFlow model.", e);
		}
	}

	/** Stores the model; the next getModel still answers the one read before (see reloadModel). */
	public void updateModel(EasyFlowModel pModel) {
		try {
			EasyFlowModelManager.getInstance().updateModel(pModel);
		} catch (Exception e) {
			throw new ServiceException("Can not store the EasyFlow model.", e);
		}
	}

	public EasyFlowModel reloadModel() {
		try {
			EasyFlowModelManager.getInstance().reloadModel();
		} catch (Exception e) {
			throw new ServiceException("Can not read the EasyFlow model.", e);
		}
		return getModel();
	}
}
