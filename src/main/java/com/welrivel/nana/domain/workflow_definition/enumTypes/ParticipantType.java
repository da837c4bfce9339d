/*
 * Nineteen participant kinds, each a shared instance over a string code. Every instance is put
 * into a static map under its code when the class loads, valueOf reads that map, and getValue or
 * toString give the code back, so a code written out can be read back into the same instance.
 */
package com.welrivel.nana.domain.workflow_definition.enumTypes;

import java.util.HashMap;

public final class ParticipantType implements java.io.Serializable {

  public static final String RESOURCE_SET_TYPE = "RESOURCE_SET";
  public static final String RESOURCE_TYPE = "RESOURCE";
  public static final String GROUP_TYPE = "GROUP";
  /**
   * The code for USER is "HUMAN", not "USER": valueOf("USER") returns null, and USER prints as
   * HUMAN.
   */
  public static final String USER_TYPE = "HUMAN";
  public static final String ORGANIZATION_UNIT_TYPE = "ORGANIZATION_UNIT";
  public static final String SYSTEM_TYPE = "SYSTEM";
  public static final String MANAGER_TYPE = "MANAGER";
  public static final String UNIT_MANAGER_TYPE = "UNIT_MANAGER";
  public static final String FUNCTIONDEFINITION_TYPE = "FUNCTIONDEFINITION";
  public static final String TITLEDEFINITION_TYPE = "TITLEDEFINITION";
  public static final String ROLEDEFINITION_TYPE = "ROLEDEFINITION";
  public static final String ORGANIZATION_UNIT_PROPERTY_TYPE = "ORGANIZATION_UNIT_PROPERTY";
  public static final String STRATEGY_ASSIGN_TYPE = "STRATEGY_ASSIGN";
  public static final String PROCESS_RELATIONAL_TYPE = "PROCESS_RELATIONAL";
  public static final String PROCESS_REQUESTER_TYPE = "PROCESS_REQUESTER";
  public static final String DEFAULT_SUBSTITUTE_TYPE = "DEFAULT_SUBSTITUTE";
  public static final String PERSONAL_RELATION_MAN_TYPE = "PERSONAL_RELATION_MAN";
  public static final String FORM_FIELD_DATA_TYPE = "FORM_FIELD_DATA";
  /**
   * Adding a kind needs three matching steps: a code constant, an instance built from it, and a
   * put in the static block; without the put, valueOf returns null for the new code.
   */
  public static final String MANAGER_OF_ORGANIZATION_UNIT_TYPE = "MANAGER_OF_ORGANIZATION_UNIT";

  public static final ParticipantType RESOURCE_SET = new ParticipantType(RESOURCE_SET_TYPE);

  public static final ParticipantType RESOURCE = new ParticipantType(RESOURCE_TYPE);

  public static final ParticipantType GROUP = new ParticipantType(GROUP_TYPE);

  public static final ParticipantType USER = new ParticipantType(USER_TYPE);

  public static final ParticipantType ORGANIZATION_UNIT = new ParticipantType(ORGANIZATION_UNIT_TYPE);

  public static final ParticipantType SYSTEM = new ParticipantType(SYSTEM_TYPE);

  /**
   * UNIT_MANAGER is built before MANAGER, the reverse of their code constants above; the order has
   * no effect, since each instance holds only its own code and lookup goes by key.
   */
  public static final ParticipantType UNIT_MANAGER = new ParticipantType(UNIT_MANAGER_TYPE);

  public static final ParticipantType MANAGER = new ParticipantType(MANAGER_TYPE);

  public static final ParticipantType FUNCTIONDEFINITION = new ParticipantType(FUNCTIONDEFINITION_TYPE);

  public static final ParticipantType TITLEDEFINITION = new ParticipantType(TITLEDEFINITION_TYPE);

  public static final ParticipantType ROLEDEFINITION = new ParticipantType(ROLEDEFINITION_TYPE);

  public static final ParticipantType ORGANIZATION_UNIT_PROPERTY = new ParticipantType(ORGANIZATION_UNIT_PROPERTY_TYPE);

  public static final ParticipantType STRATEGY_ASSIGN = new ParticipantType(STRATEGY_ASSIGN_TYPE);

  public static final ParticipantType PROCESS_RELATIONAL = new ParticipantType(PROCESS_RELATIONAL_TYPE);

  public static final ParticipantType PROCESS_REQUESTER = new ParticipantType(PROCESS_REQUESTER_TYPE);

  public static final ParticipantType DEFAULT_SUBSTITUTE = new ParticipantType(DEFAULT_SUBSTITUTE_TYPE);

  public static final ParticipantType PERSONAL_RELATION_MAN = new ParticipantType(PERSONAL_RELATION_MAN_TYPE);

  public static final ParticipantType FORM_FIELD_DATA = new ParticipantType(FORM_FIELD_DATA_TYPE);

  public static final ParticipantType MANAGER_OF_ORGANIZATION_UNIT = new ParticipantType(MANAGER_OF_ORGANIZATION_UNIT_TYPE);

  /**
   * All nineteen instances are put here by the static block below, which has to follow this line
   * so the map already exists; a repeated code in a put would replace the earlier instance.
   */
  private static HashMap enumMap = new HashMap();

  private String value;

  public java.lang.String getValue() {
    return this.value;
  }

  public static ParticipantType valueOf(java.lang.String pValue) {
    Object tKey = pValue;
    // Lookup is exact text: "human" or " HUMAN" with a leading space return null, as does null, so
    // callers must handle a null result.
    return (ParticipantType) enumMap.get(tKey);
  }

  private ParticipantType(java.lang.String pValue) {
    this.value = pValue;
  }

  static {
    enumMap.put(RESOURCE_SET_TYPE, RESOURCE_SET);
    enumMap.put(RESOURCE_TYPE, RESOURCE);
    enumMap.put(GROUP_TYPE, GROUP);
    enumMap.put(USER_TYPE, USER);
    enumMap.put(ORGANIZATION_UNIT_TYPE, ORGANIZATION_UNIT);
    enumMap.put(SYSTEM_TYPE, SYSTEM);
    enumMap.put(UNIT_MANAGER_TYPE, UNIT_MANAGER);
    enumMap.put(MANAGER_TYPE, MANAGER);
    enumMap.put(FUNCTIONDEFINITION_TYPE, FUNCTIONDEFINITION);
    enumMap.put(TITLEDEFINITION_TYPE, TITLEDEFINITION);
    enumMap.put(ROLEDEFINITION_TYPE, ROLEDEFINITION);
    enumMap.put(ORGANIZATION_UNIT_PROPERTY_TYPE, ORGANIZATION_UNIT_PROPERTY);
    enumMap.put(STRATEGY_ASSIGN_TYPE, STRATEGY_ASSIGN);
    enumMap.put(PROCESS_RELATIONAL_TYPE, PROCESS_RELATIONAL);
    enumMap.put(PROCESS_REQUESTER_TYPE, PROCESS_REQUESTER);
    enumMap.put(DEFAULT_SUBSTITUTE_TYPE, DEFAULT_SUBSTITUTE);
    enumMap.put(PERSONAL_RELATION_MAN_TYPE, PERSONAL_RELATION_MAN);
    enumMap.put(FORM_FIELD_DATA_TYPE, FORM_FIELD_DATA);
    enumMap.put(MANAGER_OF_ORGANIZATION_UNIT_TYPE, MANAGER_OF_ORGANIZATION_UNIT);
  }

  public java.lang.String toString() {
    return this.value;
  }

  public boolean equals(Object pObject) {
    // Two participants are equal when their codes match; anything that is not a ParticipantType,
    // null included, is never equal.
    return pObject instanceof ParticipantType && this.getValue().equals(((ParticipantType) pObject).getValue());
  }

}
