/*
 * Gathers the constant keys, default values and element tags for the TRINITY integration.
 * TrinityMappingTags, TrinityServerCfg, TrinitySysServers and TrinityModel read them, so changing
 * a value changes the keys they write and check.
 */
package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.workflow_definition.enumTypes.ApplicationServerType;

/**
 * <p>Title: TRINITY INTERFACE
 * @Type TrinityXmlTag
 * <p>Description: This class will contain some read-only field and contents
 * about interaction with TRINITY OA engine.
 * </p>
 */
public interface TrinityXmlTag {
  public static final String DISTRIBUTED_TRINITY_SERVER =
      "DISTRIBUTED_TRINITY_SERVER";
  //TRINITY Servers TAGS
  public static final String SERVER_ID = "SERVER_ID";
  /**
   * TrinityMappingTags uses these two as the mapping keys and SERVER_ID as the mapped value.
   */
  public static final String ORGANIZATION_ID = "ORGANIZATION_ID";
  public static final String DEPARTMENT_ID = "DEPARTMENT_ID";

  /**
   * TrinitySysServers.isAddable requires these four keys in a server config; HOME_CLASS and
   * ERP_MODE are not checked there.
   */
  public static final String JNDI_NAME = "JNDI_NAME";
  public static final String PROVIDER_IP = "PROVIDER_IP";
  public static final String PROVIDER_PORT = "PROVIDER_PORT";
  public static final String SERVER_TYPE = "SERVER_TYPE";
  public static final String HOME_CLASS = "HOME_CLASS";
  /**
   * The constant is ERP_MODE but its text is ERP_MODES, so stored configs carry the plural key.
   */
  public static final String ERP_MODE = "ERP_MODES";
  /**
   * TrinityServerCfg.getTemplate fills the server keys with these defaults, and HOME_CLASS with an
   * empty string.
   */
  public static final String DEFAULT_JNDI_NAME = "sys_nanaorgwizejb";
  public static final String DEFAULT_IP = "jnp://127.0.0.1";
  public static final String DEFAULT_SERVER_TYPE =
      ApplicationServerType.JBOSS.toString();
  public static final String DEFAULT_PORT = "1099";
  public static final String DEFAULT_ERP_MODE = "1";

  /**元素标签*/
  public static final String TRINITY_CONFIG = "TRINITY_CONFIG";
  /**
   * TrinityModel.getPersistenceXml puts these under a TRINITY_CONFIG root in the order APP,
   * PROCESS_MAPPING, MODEL, SERVERS.
   */
  public static final String APP_CONFIG = "APP_CONFIG";
  public static final String MODEL_CONFIG = "MODEL_CONFIG";
  public static final String SERVERS_CONFIG = "SERVERS_CONFIG";
  public static final String PROCESS_MAPPING_CONFIG = "PROCESS_MAPPING_CONFIG";
  public static final String CONFIG_KEY = "CONFIG_KEY";
  public static final String CONFIG_VALUE = "CONFIG_VALUE";

  //转换器使用的元素标签
  public static final String PATTERN_TRANSFORM_CLASS = "PATTERN_TRANSFORM_CLASS";
  public static final String PATTERN_SEPERATOR = "PATTERN_SEPERATOR";
  public static final String DEFAULT_PATTERN_SEPARATOR = ";";

  //权限管理中用到的regex标签
  public static final String PERMISSION_HIDDEN_TAGS_PATTERN = "pattern_hidden_tags";
  public static final String PERMISSION_ENABLE_TAGS_PATTERN = "pattern_enable_tags";
}
