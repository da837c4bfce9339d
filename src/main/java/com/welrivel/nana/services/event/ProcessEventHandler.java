/*
 * Remote EJB interface that declares no operations beyond those inherited from EJBObject.
 */
package com.welrivel.nana.services.event;

import javax.ejb.EJBObject;

public interface ProcessEventHandler extends EJBObject
{
}
