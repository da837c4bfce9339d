package com.welrivel.nana.services.program;

import com.welrivel.nana.domain.organization.User;
import com.welrivel.nana.services.exception.ServiceException;

import java.util.Locale;
import java.util.Set;

import javax.ejb.EJBLocalObject;

/**
 * SessionBean for maintain ProgramDefinition.
 */
public interface ProgramDefManagerLocal extends EJBLocalObject {

	/**
	 * 讀取 module list。<br>
	 * 依據 pUser 找到可存取之 program 與 pattern<br>
	 * 並將這些 program 與 pattern 的 modules 塞到 set 裏回傳。
	 * @param pUser User
	 * @return Set
	 * @throws ServiceException
	 */
	public Set getAccessableModules(User pUser, Locale pLocale) 
    	throws ServiceException;	
	
	
	/**
	 * 讀取 pattern list。<br>
	 * 依據 pUser 找到可存取之 program<br>
	 * 並將這些 program 的 patterns 塞到 set 裏回傳。
	 * @param pUser User
	 * @param pLocale pattern-def locale
	 * @return Set
	 * @throws ServiceException
	 */	
	public Set getAccessablePatterns(User pUser, Locale pLocale) 
    	throws ServiceException;

	
}
