package com.welrivel.nana.services.cuzProgram;

import javax.ejb.EJBLocalObject;

/**
 *  @see CuzProgramDefManager
 *  
*/

public interface CuzProgramDefManagerLocal extends EJBLocalObject {

}
