package com.welrivel.nana.services.sysintegration.mcloud;

import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.AbstractSysIntBean;

import java.util.List;

/**
 * Session bean of McloudManager (remote and local view): pushes a notice to the Mcloud devices of
 * each mail's receiver (McloudMgr; nothing is sent while Mcloud push is not integrated).
 */
public class McloudManagerBean extends AbstractSysIntBean {

	private static final long serialVersionUID = 1L;

	/** @param pMailContainer the MailDTO of each notice */
	public void McloudPushInvoke(List pMailContainer) throws ServiceException {
		Boolean tPushed = McloudMgr.getInstance().McloudPushInvoke(pMailContainer);
		getLog().debug("Mcloud push of " + pMailContainer.size() + " mails, integrated: " + tPushed);
	}
}
