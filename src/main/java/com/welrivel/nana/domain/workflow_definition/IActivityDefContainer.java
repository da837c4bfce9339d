/*
 * Contract for an object that owns activity and transition definitions. It covers lookup by id,
 * which throws NotFoundException when nothing matches, iteration over all, first and last
 * activities, and adding and deleting members.
 */
package com.welrivel.nana.domain.workflow_definition;

import com.welrivel.nana.domain.NotFoundException;

import java.util.Iterator;
import java.util.Set;

public interface IActivityDefContainer {
  public String getOID();
  
  public ActivityDefinition findActivityDefinition(String pActivityID) throws NotFoundException;
  public TransitionDefinition findTransitionDefinition(String pTransitionID) throws NotFoundException;

  public Iterator iteratorActivityDefinitions();
  public Iterator iteratorTransitionDefinitions();
  
  public Iterator iteratorFirstActivityDefinitions();
  public Iterator iteratorLastActivityDefinitions();
  
  public void addTransitionDefinition(TransitionDefinition pMember);
  public void addActivityDefinition(ActivityDefinition pMember);

  public Set fetchLastActivityDefinitions();
  
  public void deleteActivityDefinition(ActivityDefinition pMember);
  public void deleteTransitionDefinition(TransitionDefinition pMember);
  
}
