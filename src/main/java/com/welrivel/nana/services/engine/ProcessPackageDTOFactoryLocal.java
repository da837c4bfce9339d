/*
 * Local EJB component interface adding no business methods to EJBLocalObject.
 */
package com.welrivel.nana.services.engine;

public interface ProcessPackageDTOFactoryLocal extends javax.ejb.EJBLocalObject {
}
