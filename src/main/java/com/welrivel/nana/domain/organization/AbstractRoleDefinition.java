package com.welrivel.nana.domain.organization;

import com.welrivel.nana.domain.PersistentObject;

/**
 * Base class for named definitions such as FunctionDefinition. It is concrete, and none of its
 * fields are validated, so any of them may be null.
 */
public class AbstractRoleDefinition extends PersistentObject {
  public AbstractRoleDefinition() {
  } // end of constructor

  public String getDescription() {
    return this.description;
  } // end of getDescription

  public void setDescription(String pNewValue) {
    this.description = pNewValue;
  } // end of setDescription

  public String getName() {
    return this.name;
  } // end of getName

  public void setName(String pNewValue) {
    this.name = pNewValue;
  } // end of setName

  public String getShortName() {
    return this.shortName;
  } // end of getShortName

  public void setShortName(String pNewValue) {
    this.shortName = pNewValue;
  } // end of setShortName

  private String description;
  private String shortName;
  private String name;
} // end of AbstractRoleDefinition
