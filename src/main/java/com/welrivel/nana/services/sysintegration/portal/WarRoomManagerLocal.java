/*
 * Local EJB interface for WarRoomManager that declares no business methods.
 */
package com.welrivel.nana.services.sysintegration.portal;

import javax.ejb.EJBLocalObject;

public interface WarRoomManagerLocal extends EJBLocalObject {
}
