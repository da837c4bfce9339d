/*
 * Holds organization units in an ArrayList; whole lists are appended in order and read back
 * through an iterator.
 */
package com.welrivel.nana.services.webservice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrganizationUnitCollection {

  private List organizationUnits = new ArrayList();

  public void addALLOrganizationUnits(List pMembers){
    // ArrayList.addAll throws NullPointerException for a null list.
    organizationUnits.addAll(pMembers);
  }

  public Iterator getALLOrganizationUnitsIterator(){
    return organizationUnits.iterator();
  }
}
