/*
 * Local home whose create() returns TemplateTranslatorLocal references for in-container callers.
 */
package com.welrivel.nana.services.engine.notification;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface TemplateTranslatorLocalHome extends EJBLocalHome {
	public TemplateTranslatorLocal create() throws CreateException;
}
