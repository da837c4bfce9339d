/*
 * Turns a plain Throwable or a coded exception into result types chosen by the implementation,
 * given a locale and a parameter map.
 */
package com.welrivel.nana.domain.exhandler;

import java.util.Locale;
import java.util.Map;

public interface IExceptionParser<THROWABLE_RETURN_CLASS, IEX_RETURN_CLASS> {
		
	static final String  ADDITIONAL_INFO_LINE_WARP = "ADDITIONAL_INFO_LINE_WARP";
	
	public THROWABLE_RETURN_CLASS parsingToObject(Throwable pThrowable,Locale pLocale,Map pParams);

	public IEX_RETURN_CLASS parsingToObject(IExceptionCodeThrowable pIExceptionCodeThrowable,Locale pLocale,Map pParams);
}
