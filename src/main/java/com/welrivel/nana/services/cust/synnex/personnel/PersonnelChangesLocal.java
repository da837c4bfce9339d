/*
 * Local EJB view of the personnel-changes bean, declaring no business methods.
 */
package com.welrivel.nana.services.cust.synnex.personnel;

import javax.ejb.EJBLocalObject;

public interface PersonnelChangesLocal extends EJBLocalObject 
{
}
