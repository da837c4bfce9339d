/*
 * Read-only access to an error code and its serializable expected value, actual value and target.
 */
package com.welrivel.nana.domain.exhandler;

import java.io.Serializable;

public interface IExceptionCodeThrowable extends Serializable {

	AbsExceptionCode getExceptionCode();

	Serializable getExpectedValue();

	Serializable getActualValue();

	Serializable getTarget();
	
}
