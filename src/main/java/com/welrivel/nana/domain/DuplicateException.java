/*
 * A DomainException subtype that callers can catch on its own; its five constructors mirror
 * DomainException's and forward their arguments unchanged.
 */
package com.welrivel.nana.domain;

public class DuplicateException extends DomainException
{
    public DuplicateException()
    {
        super();
    }
    public DuplicateException(String pMessage)
    {
        super(pMessage);
    }
    public DuplicateException(String pMessage, Throwable pCause)
    {
        super(pMessage, pCause);
    }
    public DuplicateException(Throwable pCause)
    {
        super(pCause);
    }
    public DuplicateException(String pClassName, String pMethodName, Throwable pCause)
    {
        super(pClassName, pMethodName, pCause);
    }
}
