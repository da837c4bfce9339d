/*
 * Gives the domain package its own exception type built on BaseException; each constructor passes
 * its arguments unchanged to the matching superclass constructor, including the class-name,
 * method-name and cause form.
 */
package com.welrivel.nana.domain;

import com.welrivel.nana.util.BaseException;

public class DomainException extends BaseException
{
    public DomainException()
    {
        super();
    }
    public DomainException(String pMessage)
    {
        super(pMessage);
    }
    public DomainException(String pMessage, Throwable pCause)
    {
        super(pMessage, pCause);
    }
    public DomainException(Throwable pCause)
    {
        super(pCause);
    }
    public DomainException(String pClassName, String pMethodName, Throwable pCause)
    {
        super(pClassName, pMethodName, pCause);
    }
}
