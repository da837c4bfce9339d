/*
 * String option keys in two groups: one led by ORG_ONLY with INCLUDE_ keys, and one led by
 * ORG_UNIT_ONLY with INCLUDE_UNIT_ keys. Each value equals its constant's name. A class
 * implementing this interface can use them unqualified.
 */
package com.welrivel.nana.domain.organization;

public interface OrgManagerConstants {

  public static final String ORG_ONLY = "ORG_ONLY";
  public static final String INCLUDE_APPROVEL_LEVELS = "INCLUDE_APPROVEL_LEVELS";
  public static final String INCLUDE_FUNCTION_DEFS = "INCLUDE_FUNCTION_DEFS";
  public static final String INCLUDE_GROUPS = "INCLUDE_GROUPS";
  public static final String INCLUDE_ORG_UNITS = "INCLUDE_ORG_UNITS";
  public static final String INCLUDE_ORG_UNIT_PROPERTIES =
      "INCLUDE_ORG_UNIT_PROPERTIES";
  public static final String INCLUDE_RESOURCES = "INCLUDE_RESOURCES";
  public static final String INCLUDE_ROLE_DEFS = "INCLUDE_ROLE_DEFS";
  public static final String INCLUDE_TITLE_DEFS = "INCLUDE_TITLE_DEFS";
  public static final String INCLUDE_EMPLOYEES = "INCLUDE_EMPLOYEES";

  /**
   * Unit keys carry a UNIT_ infix, so INCLUDE_UNIT_PROPERTIES and INCLUDE_ORG_UNIT_PROPERTIES are
   * different strings.
   */
  public static final String ORG_UNIT_ONLY = "ORG_UNIT_ONLY";
  public static final String INCLUDE_UNIT_ORG_ONLY = "INCLUDE_UNIT_ORG_ONLY";
  public static final String INCLUDE_UNIT_PROPERTIES =
      "INCLUDE_UNIT_PROPERTIES";
  public static final String INCLUDE_UNIT_FUNCTIONS =
      "INCLUDE_UNIT_FUNCTIONS";
  public static final String INCLUDE_UNIT_ROLES = "INCLUDE_UNIT_ROLES";
  public static final String INCLUDE_UNIT_SUB_UNITS =
      "INCLUDE_UNIT_SUB_UNITS";
  public static final String INCLUDE_UNIT_TITLES = "INCLUDE_UNIT_TITLES";
} // end of OrgManagerConstants
