package com.welrivel.nana.services.engine.orgAnalyze;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

/**
 * Local home; create() returns the local interface and declares only CreateException.
 */
public interface OrgAnalyzeManagerLocalHome extends EJBLocalHome
{
   /**
    * Creates and returns a new OrgAnalyzeManagerLocal.
    * @return OrgAnalyzeManagerLocal the local interface of component OrgAnalyzeMgr.
    * @throws CreateException as its names suggest.
    */
   public OrgAnalyzeManagerLocal create()
      throws CreateException;
}
