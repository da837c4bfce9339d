/*
 * Remote EJB component interface adding no business methods to EJBObject.
 */
package com.welrivel.nana.services.engine;

public interface ProcessPackageDTOFactory extends javax.ejb.EJBObject {
}
