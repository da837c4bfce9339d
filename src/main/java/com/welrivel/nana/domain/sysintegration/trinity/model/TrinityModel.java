package com.welrivel.nana.domain.sysintegration.trinity.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.AbstractProcessMapping;
import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.tree.BaseElement;

/**
 * <p>Title: TRINITY INTERFACE
 * @Type TrinityModel
 * <p>Description: This class maintains the transform data and forms for
 * interaction with TRINITY OA engine.
 * </p>
 */
public class TrinityModel implements IModel {

  private static final long serialVersionUID = 1L;

  private static NaNaLog log = NaNaLogFactory.getLog(TrinityModel.class);

  /**
   * One factory shared by all instances for building the persistence document.
   */
  private static DocumentFactory docFactory = new DocumentFactory();

  /**
   * These elements hold the persisted XML form of the data below; update methods rebuild them and
   * ini methods read them back.
   */
  private Element serverElement;
  private Element modelCfgElement;
  private Element appElement;
  private Element mappingElement;

  /**
   * appMap is a HashMap with no fixed order; modelConfig is a TreeMap, so unless replaced by a
   * setter its entries come out in sorted key order.
   */
  private Map appMap;
  private Map modelConfig;

  private TrinitySysServers servers;
  private AbstractProcessMapping processMapping;

  public TrinityModel() {
  }

  /**
   * Update all persistence data fields.
   * <p/>
   */
  public void updateAllPersistenceFields() {
    // Each update replaces its element with a new one built from the in-memory data, so changes
    // made to the old elements are discarded.
    updateModelConfig();
    updateAppConfig();
    updateProcessMapping();
    updateServersConfig();
  }

  /**
   * Generate property data from persistence data fields.
   * <p/>
   */
  public void generatePropertyFromPersistenceFields() {
    // Maps are only added to, never cleared, so keys missing from the elements survive; mapping
    // and servers are replaced only when their element has a child.
    iniModelConfig();
    iniAppConfig();
    iniProcessMapping();
    iniServersConfig();
  }

  /**
   * Obtain model persistence XML string.
   * <p/>
   * @return
   */
  public String getPersistenceXml() {
    //sync all data
    updateAllPersistenceFields();

    // Child order in the document is apps, mapping, model config, servers.
    Document tDoc = docFactory.createDocument();
    final Element tRoot = new BaseElement(TrinityXmlTag.TRINITY_CONFIG);
    tRoot.add(this.getAppElement());
    tRoot.add(this.getMappingElement());
    tRoot.add(this.getModelCfgElement());
    tRoot.add(this.getServerElement());
    tDoc.add(tRoot);
    return tDoc.asXML();
  }

  /**
   * Get default Trinity server.
   * <p/>
   * @return TrinityServerCfg or null.
   */
  public TrinityServerCfg getDefaultServer() {
    // The cast relies on the servers list holding TrinityServerCfg objects.
    return (TrinityServerCfg) getServers().getDefaultServer();
  }

  /**
   * Set default Trinity server.
   * <p/>
   * @param pServerID
   */
  public void setDefaultServer(final String pServerID) {
    getServers().setDefaultServer(pServerID);
  }

  /**
   * Add AbsSysServerCfg to servers cfg.
   * <p/>
   * @param pServer
   */
  public void addServer(final TrinityServerCfg pServer) {
    getServers().addServer(pServer);
  }

  /**
   * Remove Trinity Server.
   * <p/>
   * @param pServer Trinity Server to be removed.
   */
  public void removerServer(final TrinityServerCfg pServer) {
    // pServer must not be null; removal goes by its server ID.
    removerServer(pServer.getServerID());
  }

  /**
   * Remove Trinity Server.
   * <p/>
   * @param pServerID Trinity Server id
   */
  public void removerServer(final String pServerID) {
    getServers().removerServer(pServerID);
  }

  /**
   * Get TrinitySysServers. Initialize it to empty if necessary.
   * <p/>
   * @return TrinitySysServers
   */
  public TrinitySysServers getServers() {
    // Created lazily so callers never receive null.
    if (servers == null) {
      servers = new TrinitySysServers();
    }
    return servers;
  }

  /**
   * Set pServers to servers list.
   * <p/>
   * @param pServers TrinitySysServers
   */
  public void setServers(final TrinitySysServers pServers) {
    servers = pServers;
  }

  /**
   * Update Servers Configuration
   */
  private void updateServersConfig() {
    try {
      log.debug("Begin to update servers cfg...");
      // A new SERVERS_CONFIG element each time; the serialized servers object becomes its single
      // child.
      serverElement = new BaseElement(TrinityXmlTag.SERVERS_CONFIG);
      if (this.getServers() != null) {
        final String tPrsString = XmlHelper.getInstance().object2Xml(this.
            getServers());
        //convert prsString into DOM style element
        final Document tDoc = Dom4jUtil.buildXmlDoc(tPrsString);
        final Element tEle = tDoc.getRootElement();
        // The copy has no parent, so it can be added under serverElement; dom4j rejects adding an
        // element that still belongs to another document.
        final Element tCloned = tEle.createCopy();

        this.serverElement.add(tCloned);
      }
      log.debug("Update servers cfg complete.");
    }
    catch (DocumentException e) {
      // Both failures are rethrown as RuntimeException carrying only the message.
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (SystemException e1) {
      e1.printStackTrace();
      throw new RuntimeException(e1.getMessage());
    }
  }

  /**
   * Initialize servers config.
   */
  private void iniServersConfig() {
    if (this.getServerElement() != null) {
      log.debug("Begin to initialize servers cfg...");
      // Only the first child is read; it is the serialized servers object written by
      // updateServersConfig.
      List tList = this.getServerElement().elements();
      if (tList.size() > 0) {
        final Element tEle = (Element) tList.get(0);
        final String tXml = tEle.asXML();
        // A failure here is printed and rethrown, as in iniProcessMapping.
        try {
          servers = (TrinitySysServers) XmlHelper.getInstance().xml2Object(tXml);
        }
        catch (SystemException ex) {
          ex.printStackTrace();
          throw new RuntimeException(ex.getMessage());
        }
      }
      log.debug("Initialize update servers complete.");
    }
  }

  /**
   * Gets config map. Generate a new config map if necessary.
   * <p/>
   * @return Map Object.
   */
  public Map getModelConfig() {
    if (modelConfig == null) {
      // TreeMap needs mutually comparable keys and keeps the MODEL_CONFIG children in key order.
      modelConfig = new TreeMap();
    }
    return modelConfig;
  }

  /**
   * Set modelConfig to pModelConfig.
   * <p/>
   * @param pModelConfig Map
   */
  public void setModelConfig(final Map pModelConfig) {
    modelConfig = pModelConfig;
  }

  /**
   * Figure data by config key.
   * <p/>
   * @param pKey key
   * @return Object. Usually it is String type.
   */
  public Object getConfigByKey(final Object pKey) {
    return getModelConfig().get(pKey);
  }

  /**
   * Puts Key-value pair into model config.
   * <p/>
   * @param pKey some config key
   * @param pValue some config value
   */
  public void putConfigValue(final Object pKey, final Object pValue) {
    getModelConfig().put(pKey, pValue);
  }

  /**
   * Converts model configuration into modelCfgElement.
   * <p/>
   */
  private void updateModelConfig() {
    // Each key's toString becomes an element name, so it must be a valid XML name; values must be
    // non-null because toString is called on them.
    modelCfgElement = new BaseElement(TrinityXmlTag.MODEL_CONFIG);
    Iterator it = this.getModelConfig().keySet().iterator();
    while (it.hasNext()) {
      final Object tKey = it.next();
      final Object tValue = this.getModelConfig().get(tKey);
      final Element tEntityEle = new BaseElement(tKey.toString());
      // Only the text survives, so after iniModelConfig every value is a String, whatever type was
      // stored.
      tEntityEle.setText(tValue.toString());

      modelCfgElement.add(tEntityEle);
    }
  }

  /**
   * Initialize model config map.
   * <p/>
   */
  private void iniModelConfig() {
    if (this.getModelCfgElement() != null) {
      List tList = this.getModelCfgElement().elements();
      for (int i = 0; i < tList.size(); i++) {
        final Element tEle = (Element) tList.get(i);
        // Element name becomes the key and text the value; a repeated name keeps the last value.
        getModelConfig().put(tEle.getName(), tEle.getText());
      }
    }
  }

  /**
   * Get mapping rules.
   * <p/>
   * @return processMapping
   */
  public AbstractProcessMapping getProcessMapping() {
    if (processMapping == null) {
      // Default mapping, used when none has been set or read.
      processMapping = new TrinityProcessMapping("Trinity Process Mapping");
    }
    return processMapping;
  }

  /**
   * Sets processMapping to pProcessMapping.
   * <p/>
   * @param pProcessMapping processMapping to set
   */
  public void setProcessMapping(final AbstractProcessMapping pProcessMapping) {
    this.processMapping = pProcessMapping;
  }

  /**
   * Add mapping entity to mapping.
   * <p/>
   * @param pEty entity to add.
   */
  public void addMappingEntity(final AbstractMappingEntity pEty) {
    getProcessMapping().addMappingEntity(pEty);
  }

  /**
   * Remove mapping entity to mapping.
   * <p/>
   * @param pEty entity to remove.
   */
  public void removeMappingEntity(final AbstractMappingEntity pEty) {
    getProcessMapping().removeMappingEntity(pEty);
  }

  /**
   * Remove mapping entity from entitySet by pKey.
   * <p/>
   * @param pKey provided key.
   */
  public void removeMappingEntity(final String pKey) {
    getProcessMapping().removeMappingEntity(pKey);
  }

  /**
   * Update processMapping to XML string and put it into mappingElement.
   * <p/>
   */
  private void updateProcessMapping() {
    try {
      mappingElement = new BaseElement(TrinityXmlTag.PROCESS_MAPPING_CONFIG);
      if (this.getProcessMapping() != null) {
        String tPrsString = XmlHelper.getInstance().object2Xml(this.
            getProcessMapping());
        //convert prsString into DOM style element
        final Document tDoc = Dom4jUtil.buildXmlDoc(tPrsString);
        final Element tEle = tDoc.getRootElement();
        // Detached copy, for the same reason as in updateServersConfig.
        final Element tCloned = tEle.createCopy();

        mappingElement.add(tCloned);
      }
    }
    catch (DocumentException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
    catch (SystemException e1) {
      e1.printStackTrace();
      throw new RuntimeException(e1.getMessage());
    }
  }

  /**
   * Update mapping config from mappingElement.
   * <p/>
   */
  private void iniProcessMapping() {
    if (this.getMappingElement() != null) {
      final List tList = this.getMappingElement().elements();
      // An empty PROCESS_MAPPING_CONFIG leaves the current mapping unchanged.
      if (tList.size() > 0) {
        final Element tEle = (Element) tList.get(0);
        final String tXml = tEle.asXML();
        try {
          this.processMapping =
              (AbstractProcessMapping) XmlHelper.getInstance().
              xml2Object(tXml);
        }
        catch (SystemException ex) {
          ex.printStackTrace();
          throw new RuntimeException(ex.getMessage());
        }
      }
    }
  }

  /**
   * Get existing App map. Generate a new one if necessary.
   * <p/>
   * @return appMap
   */
  public Map getAppMap() {
    if (appMap == null) {
      appMap = new HashMap();
    }
    return appMap;
  }

  /**
   * Sets appMap to pAppMap
   * <p/>
   * @param pAppMap pAppMap to set
   */
  public void setAppMap(final Map pAppMap) {
    this.appMap = pAppMap;
  }

  /**
   * Add an app defination.
   * <p/>
   * @param pKey config key
   * @param pAppDef app defination
   */
  public void addAppDef(final String pKey, final ApplicationDefinition pAppDef) {
    // pKey becomes an element name in APP_CONFIG, so it must be a valid XML name.
    getAppMap().put(pKey, pAppDef);
  }

  /**
   * Removes an App Def by pKey.
   * <p/>
   * @param pKey provided key to be removed.
   * @see java.util.HashMap.remove(Object)
   */
  public void removeAppDef(final String pKey) {
    getAppMap().remove(pKey);
  }

  /**
   * Update App config.
   * <p/>
   */
  private void updateAppConfig() {
    appElement = new BaseElement(TrinityXmlTag.APP_CONFIG);
    Iterator it = this.getAppMap().keySet().iterator();
    while (it.hasNext()) {
      final Object tKey = it.next();
      final Object tValue = this.getAppMap().get(tKey);
      final Element tEntityEle = new BaseElement(tKey.toString());
      // An ApplicationDefinition is stored by OID only; after iniAppConfig the map holds that OID
      // string, not the definition object.
      if (tValue instanceof ApplicationDefinition) {
        tEntityEle.setText(((ApplicationDefinition) tValue).getOID());
      }
      else {
        tEntityEle.setText(tValue.toString());
      }

      appElement.add(tEntityEle);
    }
  }

  /**
   * Read App config from appElement.
   * <p/>
   */
  private void iniAppConfig() {
    if (this.getAppElement() != null) {
      final List tList = this.getAppElement().elements();
      for (int i = 0; i < tList.size(); i++) {
        final Element tEle = (Element) tList.get(i);
        // Values come back as text, so entries are Strings after a round trip.
        getAppMap().put(tEle.getName(), tEle.getText());
      }
    }
  }

  /**
   * Get app Element.
   * <p/>
   * @return appEle
   */
  public Element getAppElement() {
    return appElement;
  }

  /**
   * Sets appElement to pAppElement.
   * <p/>
   * @param pAppElement pAppElement to set
   */
  public void setAppElement(final Element pAppElement) {
    this.appElement = pAppElement;
  }

  /**
   * Gets mapping Element
   * <p/>
   * @return mappingElement
   */
  public Element getMappingElement() {
    return mappingElement;
  }

  /**
   * Sets mappngElement to pMappingElement.
   * <p/>
   * @param pMappingElement mappingElement to set
   */
  public void setMappingElement(final Element pMappingElement) {
    this.mappingElement = pMappingElement;
  }

  /**
   * Gets model config Element
   * <p/>
   * @return modelCfgElement
   */
  public Element getModelCfgElement() {
    return modelCfgElement;
  }

  /**
   * Sets model config element.
   * <p/>
   * @param pModelCfgElement modelCfgElement to set.
   */
  public void setModelCfgElement(final Element pModelCfgElement) {
    this.modelCfgElement = pModelCfgElement;
  }

  /**
   * Gets server element
   * <p/>
   * @return serverElement
   */
  public Element getServerElement() {
    return serverElement;
  }

  /**
   * Sets server element .
   * <p/>
   * @param pServerElement serverElement to set.
   */
  public void setServerElement(final Element pServerElement) {
    this.serverElement = pServerElement;
  }
}
