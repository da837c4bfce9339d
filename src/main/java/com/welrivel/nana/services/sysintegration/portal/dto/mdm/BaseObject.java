/*
 * Serializable base that forces every subclass to implement its own toString, equals and hashCode.
 */
package com.welrivel.nana.services.sysintegration.portal.dto.mdm;

import java.io.Serializable;

public abstract class BaseObject implements Serializable {
    @Override
    public abstract String toString();

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
