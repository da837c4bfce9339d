/*
 * Named, described group of users within one organization, with members kept in a lazily created
 * collection. Adding or removing a member also calls the user's addGroup or removeGroup, so both
 * sides stay linked. Null members throw, while repeated adds and removals of absent members are
 * logged at debug and ignored. Every member accessor goes through getMembers, so the collection
 * exists once any of them runs.
 */
package com.welrivel.nana.domain.organization;

import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class Group extends Participant {
  public Group() {
  } // end of constructor

  public Organization getOrganization() {
    return this.organization;
  } // end of getOrganization

  public void setOrganization(Organization pNewValue) {
    if (pNewValue == null)
      throw new IllegalArgumentException("The attribute 'organization' cannot be null.");
    this.organization = pNewValue;
  } // end of setOrganization

  public String getDescription() {
    return this.description;
  } // end of getDescription

  public void setDescription(String pNewValue) {
    this.description = pNewValue;
  } // end of setDescription

  /**
   * The collection kind is chosen by isDto at first access. A DTO gets a plain HashSet; otherwise
   * a ManageableSet is built by reflection from its class name, and any failure becomes a
   * RuntimeException. Passing null to setMembers brings back this first-access creation.
   */
  public Collection getMembers() {
    if (this.members == null) {
      if (super.isDto() == true) {
        // non-instance-enabled
        this.members = new HashSet();
      }
      else {
        // instance-enabled
        try {
          this.members = (Collection)
              Class.forName(
                  "com.welrivel.nana.persistence.collections.ManageableSet")
              .newInstance();
        }
        catch (Exception e) {
          throw new RuntimeException("Fail to initialize collection-attribute.", e);
        }
      }
    }
    return this.members;
  } // end of getMembers

  public void setMembers(Collection pNewValue) {
    this.members = pNewValue;
  } // end of setMembers

  public void addMember(User pMember) {
    if (pMember == null) throw new IllegalArgumentException(
        "The argument 'pMember' cannot be null");
    // Membership is decided by contains, so what counts as a duplicate follows the collection's
    // and User's equality.
    if (this.getMembers().contains(pMember)) {
      String tKey = pMember.getOID();
      log.debug("The argument 'pMember' is duplicate. "
                + "The key value of 'pMember' is " + tKey);
      return;
    }
    this.getMembers().add(pMember);
    // Runs only on the non-duplicate path, after the member is already in the collection.
    pMember.addGroup(this);
  } // end of addMember

  public void removeMember(User pMember) {
    if (pMember == null) throw new IllegalArgumentException(
        "The argument 'pMember' cannot be null");
    if (this.getMembers().contains(pMember)) {
      this.getMembers().remove(pMember);
      pMember.removeGroup(this);
    }
    else {
      String tKey = pMember.getOID();
      log.debug("The argument 'pMember' does not exist. "
                + "The key of the 'pMember' is " + tKey);
      return;
    }
  } // end of removeMember

  public String getOrganizationOID() {
    return this.organizationOID;
  } // end of getOrganizationOID

  public void setOrganizationOID(String pNewValue) {
    this.organizationOID = pNewValue;
  } // end of setOrganizationOID

  public int howManyMembers() {
    return this.getMembers().size();
  } // end of howManyMembers

  public Iterator iteratorMembers() {
    return this.getMembers().iterator();
  } // end of iteratorMembers

  private Organization organization;
  private Collection members;
  private String description;
  private String organizationOID;

  //--------------------------------------------------------------
  // private members
  //   & methods required by private members
  //--------------------------------------------------------------
  private static final NaNaLog log =
      NaNaLogFactory.getLog(Group.class);
} // end of Group
