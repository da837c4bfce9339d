/*
 * Holds the EasyFlow integration settings as a sorted key/value map plus a server list, and
 * converts both to and from dom4j elements for persistence. A caller sets modelCfgElement and
 * serverElement, then calls generatePropertyFromPersistenceFields to load them into the map and
 * the EasyFlowSysServers object. updateAllPersistenceFields goes the other way and rebuilds both
 * elements from the current state. getPersistenceXml runs that rebuild first, so its text reflects
 * the latest map and servers. The application-definition and mapping-entity methods of IModel have
 * empty bodies here.
 */
package com.welrivel.nana.domain.sysintegration.easyflow.model;

import com.welrivel.nana.domain.sysintegration.AbstractMappingEntity;
import com.welrivel.nana.domain.sysintegration.IModel;
import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.util.Dom4jUtil;
import com.welrivel.nana.util.SystemException;
import com.welrivel.nana.util.XmlHelper;
import com.welrivel.nana.util.logging.NaNaLog;
import com.welrivel.nana.util.logging.NaNaLogFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.tree.BaseElement;

public class EasyFlowModel implements IModel {
	private static final long serialVersionUID = 1L;
	
	private static NaNaLog log = NaNaLogFactory.getLog(EasyFlowModel.class);
	/**
	 * Shared by all instances and used only to create the outer document in getPersistenceXml.
	 */
	private static DocumentFactory docFactory = new DocumentFactory();
	
	private Element modelCfgElement;
	private Element serverElement;
	
	private EasyFlowSysServers servers;
	/**
	 * Created lazily as a TreeMap, so entries are written out sorted by key, and keys must be
	 * mutually comparable or put throws ClassCastException.
	 */
	private Map<Object,Object> modelConfig;
	


	@Override
	public void addAppDef(String pKey, ApplicationDefinition pAppDef) {}


	@Override
	public void addMappingEntity(AbstractMappingEntity pEty) {}


	@Override
	public void generatePropertyFromPersistenceFields() {
		iniModelConfig();
		iniServersConfig();
	}


	@Override
	public void removeAppDef(String pKey) {}


	@Override
	public void removeMappingEntity(AbstractMappingEntity pEty) {}


	@Override
	public void removeMappingEntity(String pKey) {}


	@Override
	public void updateAllPersistenceFields() {
		updateModelConfig();
		updateServersConfig();
	}


	public Element getModelCfgElement() {
		return modelCfgElement;
	}
	public void setModelCfgElement(Element pModelCfgElement) {
		modelCfgElement = pModelCfgElement;
	}


	public String getPersistenceXml() {
		// Must run first: it replaces both elements with new parentless ones, which dom4j requires
		// before they can be added under tRoot.
		updateAllPersistenceFields();
		Document tDoc = docFactory.createDocument();
		Element tRoot = new BaseElement(EasyFlowXmlTag.EASYFLOW_CONFIG);
		tRoot.add(getModelCfgElement());
		tRoot.add(getServerElement());
		tDoc.add(tRoot);
		return tDoc.asXML();
	}


	public Map<Object,Object> getModelConfig() {
		if(modelConfig==null){
			modelConfig=new TreeMap<Object,Object>();
		}
		return modelConfig;
	}
	public void setModelConfig(Map<Object,Object> pModelConfig) {
		this.modelConfig = pModelConfig;
	}
	
	@Override
	public Object getConfigByKey(Object pKey){
		return getModelConfig().get(pKey);
	}
	@Override
	public void putConfigValue(Object pKey,Object pValue){
		getModelConfig().put(pKey, pValue);
	}


	private void updateModelConfig() {
		// A new element is built on each call, so keys removed from the map also vanish from the
		// output. Example: {port=80, host=h} gives
		// <MODEL_CONFIG><host>h</host><port>80</port></MODEL_CONFIG>. Each key's toString must be
		// a legal element name, and a null value makes toString throw NullPointerException.
		modelCfgElement=new BaseElement(EasyFlowXmlTag.MODEL_CONFIG);
		Iterator it=getModelConfig().keySet().iterator();
		while(it.hasNext()){
			Object tKey=it.next();
			Object tValue=getModelConfig().get(tKey);
			Element tEntityEle=new BaseElement(tKey.toString());
			tEntityEle.setText(tValue.toString());
			modelCfgElement.add(tEntityEle);
		}
		
	}
	private void iniModelConfig() {
		if(getModelCfgElement()!=null){
			// Each direct child becomes a String entry named by its tag. It overwrites an existing
			// key and keeps the others, and a null element leaves the map untouched.
			List tList=getModelCfgElement().elements();
			for(int i=0;i<tList.size();i++){
				Element tEle=(Element)tList.get(i);
				getModelConfig().put(tEle.getName(),tEle.getText());
			}
		}
	}

	/**
	 * 获取默认服务
	 */
	public EasyFlowServerCfg getDefaultServer() {
		// Throws ClassCastException if the default server held is not an EasyFlowServerCfg.
		return (EasyFlowServerCfg)getServers().getDefaultServer();
	}

	/**
	 * 设置默认服务
	 */
	public void setDefaultServer(String pServerID) {
		getServers().setDefaultServer(pServerID);
	}

	/**
	 * 增加服务servers的元素
	 * @param pServer 服务信息
	 */
	public void addServer(EasyFlowServerCfg pServer) {
		getServers().addServer(pServer);
	}

	/**
	 * 删除服务servers的元素
	 * @param pServer 服务信息
	 */
	public void removerServer(EasyFlowServerCfg pServer) {
		removerServer(pServer.getServerID());
	}
	public void removerServer(String pServerID) {
		getServers().removerServer(pServerID);
	}
	
	public EasyFlowSysServers getServers() {
		if(servers==null){
			servers=new EasyFlowSysServers();
		}
		return servers;
	}
	public void setServers(EasyFlowSysServers pServers) {
		servers = pServers;
	}

	private void updateServersConfig() {
		try {
		log.debug("Begin to update servers cfg...");
			serverElement=new BaseElement(EasyFlowXmlTag.SERVERS_CONFIG);

			if(getServers()!=null){
				// The servers object is serialized to text and parsed back. createCopy then gives
				// a detached copy of the root that can be added under serverElement.
				String tPrsString=XmlHelper.getInstance().object2Xml(getServers());
				Document tDoc=Dom4jUtil.buildXmlDoc(tPrsString);
				Element tEle=tDoc.getRootElement();
				Element tCloned=tEle.createCopy();
				serverElement.add(tCloned);
			}
		log.debug("Update servers cfg complete.");
		} catch (DocumentException e) {
			// Both checked exceptions are rethrown as RuntimeException carrying only the message,
			// not the cause.
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (SystemException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	/**
	 * Only the first child of SERVERS_CONFIG is read, and any further children are ignored. If
	 * conversion fails, the trace is printed and the error is rethrown unchecked.
	 */
	private void iniServersConfig() {
		if(getServerElement()!=null){
		log.debug("Begin to initialize servers cfg...");
			List tList=getServerElement().elements();
			if(tList.size()>0)
			{
				// Reads back the single child that updateServersConfig writes, so the two methods
				// round-trip. An empty SERVERS_CONFIG leaves servers as it was.
				Element tEle=(Element)tList.get(0);
				String tXml=tEle.asXML();
				try {
					servers=(EasyFlowSysServers)XmlHelper.getInstance().xml2Object(tXml);
				} catch (SystemException e) {
					e.printStackTrace();
					throw new RuntimeException(e.getMessage());
				}
			}
		log.debug("Initialize update servers complete.");
		}
	}

	/**
	 * @return the server element
	 */
	public Element getServerElement() {
		return serverElement;
	}
	/**
	 * @param pServerElement the server element to set
	 */
	public void setServerElement(Element pServerElement) {
		this.serverElement = pServerElement;
	}


}
