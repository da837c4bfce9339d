/*
 * Three-letter code constants, one each for process, activity, transition, activity set,
 * participant and formal parameter definition ids.
 */
package com.welrivel.nana.domain.workflow_definition;

public interface IDefinitionIdAbbrs {
  public static final String PROCESS_ID = "PCS";
  public static final String ACTIVITY_ID = "ACT";
  public static final String TRANSITION_ID = "TRN";
  public static final String ACTIVITY_SET_ID = "ATS";
  public static final String PARTICIPANT_ID = "PTT";
  public static final String FORMAL_PARAMETER_ID = "FMP";
  
}
